/*
 * Resolves the selected target to an item revision, plus its BOM line when the target is one, and
 * builds an edit form from the preference named prefPrefix plus the revision type. Each preference
 * value is either a directive (#TITLE=, #SIZE=, #COLUME=, #INFO=, #DONT_CLOSE_DIALOG) that sets
 * dialog behaviour, or a field definition that becomes a PrefComponent. A companion preference
 * ending in "_plus" lists component titles that accept only numbers, or that form SELECT groups.
 * It is loaded first so that checkPlusConfig can match each new component by title, and
 * addPlusListeners wires the matches only after all components exist. doEdit checks required
 * fields, sorts editable values into per-object maps, and writes each non-empty map.
 */
package k.edititem;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentCfgAttachmentLine;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.util.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.KDialogController;
import k.KLocale;
import k.bean.PrefComponent;
import k.util.KUtil;

public class EditItemDialogController extends KDialogController {
	public static Registry REG = Registry.getRegistry(EditItemDialogController.class);

	private static final String TITLE_FLAG = "#TITLE=";
	private static final String SIZE_FLAG = "#SIZE=";
	private static final String COL_FLAG = "#COLUME=";
	private static final String SUCCESSINFO_FLAG = "#INFO=";
	private static final String CLOSEDIALOG_FLAG = "#DONT_CLOSE_DIALOG";
	private static final String PLUS_NUMBER_FLAG = "NUMBER=";
	private static final String PLUS_SELECT_FLAG = "SELECT=";

	private String prefPrefix;
	protected List<PrefComponent> prefComponents = new ArrayList<PrefComponent>();
	// 对话框标题
	protected String dialogTitle = "Edit Item";
	// 对话框宽高
	protected int dialogWidth = 500;
	protected int dialogHeight = 300;
	// 列数
	protected int colCnt = 2;
	private TCComponentItemRevision rev;
	private TCComponentBOMLine bomline;
	private String successMsg;
	private boolean closeDialog = true;

	/**
	 * Titles from NUMBER= lines of the plus preference.
	 */
	private List<String> numberTitles = new ArrayList<String>();
	/**
	 * Maps a title to its SELECT group key, and the next map holds the components of each group.
	 */
	private Map<String, String> selectTitleKeyMap = new HashMap<String, String>();
	private Map<String, List<PrefComponent>> selectKeyCompMap = new HashMap<String, List<PrefComponent>>();
	
	private List<PrefComponent> numberComponents = new ArrayList<PrefComponent>();

	public EditItemDialogController(AbstractAIFApplication app, String prefPrefix) {
		super(app);
		this.prefPrefix = prefPrefix;
	}

	@Override
	public boolean init() throws Exception {
		Object targetComponent = app.getTargetComponent();
		System.out.println("Edit: " + targetComponent);
		if (targetComponent == null)
			return false;
		System.out.println("Type: " + ((InterfaceAIFComponent) targetComponent).getType());

		// An attachment line is unwrapped to its underlying component, which is then classified
		// like any other target.
		if (targetComponent instanceof TCComponentCfgAttachmentLine) {
			targetComponent = ((TCComponentCfgAttachmentLine) targetComponent).getUnderlyingComponent();
			System.out.println(">> " + targetComponent + " | " + (targetComponent == null ? "" : ((InterfaceAIFComponent) targetComponent).getType()));
		}

		if (targetComponent instanceof TCComponentBOMLine) {
			bomline = (TCComponentBOMLine) targetComponent;
			rev = bomline.getItemRevision();
		} else if (targetComponent instanceof TCComponentItemRevision) {
			rev = (TCComponentItemRevision) targetComponent;
		} else if (targetComponent instanceof TCComponentItem) {
			TCComponentItem item = (TCComponentItem)targetComponent;
			// When an Item is selected, its latest revision is the one edited.
			rev = item.getLatestItemRevision();
		} else {
			KUtil.info(aifDialog, KLocale.getString("functionnotavailable.INFO"));
			return false;
		}
		String type = rev.getType();
		System.out.println("Rev Type: "+ type);
		String prefName = prefPrefix + type;
		System.out.println("Pref Name: " + prefName);
		loadPlusConfig(prefName + "_plus");
		String[] configs = KUtil.getPrefVals(session, prefName);
		int len = KUtil.getLen(configs);
		if (len == 0) {
			KUtil.info(aifDialog, KLocale.getString("functionnotavailable.INFO"));
			return false;
		}
		for (int i = 0; i < len; i++) {
			String config = configs[i];

			System.out.println("Load Config: " + config);
			try {
				// Directive lines set dialog options and never become fields. A bad directive is
				// printed and skipped: "#SIZE=600,400" gives 600×400, "#SIZE=600" is ignored, and
				// "#COLUME=x" throws and leaves colCnt unchanged.
				if (checkSpecialConfig(config))
					continue;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			PrefComponent comp = new PrefComponent(config, bomline, rev, true);
			// A component whose init returns false is dropped and takes no part in any plus
			// configuration.
			if (!comp.init(session))
				continue;
			prefComponents.add(comp);

			checkPlusConfig(comp);
		}
		if (prefComponents.size() == 0) {
			KUtil.info(aifDialog, String.format(KLocale.getString("preferror.ERROR1"), prefName));
			return false;
		}
		
		addPlusListeners();
		
		return true;
	}
	
	private void addPlusListeners() throws Exception{
		//addNumberPlus
		for(PrefComponent comp : numberComponents){
			comp.setOnlyAcceptNumbers();
		}
		
		//addSelectPlus
		for(List<PrefComponent> compList:selectKeyCompMap.values()){
			int size = compList == null ? 0 : compList.size();
			boolean hasValue = false;
			for(int i = 0; i < size; i ++){
				PrefComponent comp = compList.get(i);
				comp.setDisableOthers(compList);
				String value = comp.getValue();
				if(value != null && (!"".equals(value))){
					hasValue = true;
				}
			}
			if(hasValue){
				for(int k = 0; k < size; k ++){
					PrefComponent comp = compList.get(k);
					comp.setDisableIfEmpty(false);
				}
			}
		}
	}

	private void checkPlusConfig(PrefComponent comp) throws Exception{
		String title = comp.getTitle();
		// The number and select checks are independent, so one title can be in both.
		if(numberTitles.contains(title)){
			numberComponents.add(comp);
		}
		if(selectTitleKeyMap.containsKey(title)){
			String titleKey = selectTitleKeyMap.get(title);
			List<PrefComponent> selectList = null;
			if(selectKeyCompMap.containsKey(titleKey)){
				selectList = selectKeyCompMap.get(titleKey);
			}else{
				selectList = new ArrayList<PrefComponent>();
				selectKeyCompMap.put(titleKey, selectList);
			}
			selectList.add(comp);
		}
	}
	
	private void loadPlusConfig(String prefName) throws Exception{
		System.out.println("Check for plus config: " + prefName);
		if(KUtil.isEmpty(prefName)){
			return;
		}
		String[] prefVals = KUtil.getPrefVals(session, prefName);
		int len = KUtil.getLen(prefVals);
		for(int i = 0; i < len; i ++){
			String config = prefVals[i];
			if(config.startsWith(PLUS_NUMBER_FLAG)){
				// Titles are split on ";" without trimming, so they must match component titles
				// exactly.
				String[] titles = config.substring(PLUS_NUMBER_FLAG.length()).split(";");
				System.out.println("Numbers: " + Arrays.toString(titles));
				for(String title : titles){
					numberTitles.add(title);
				}
			}else if(config.startsWith(PLUS_SELECT_FLAG)){
				String[] titles = config.substring(PLUS_SELECT_FLAG.length()).split(";");
				System.out.println("Select: " + Arrays.toString(titles));
				
				// The group key is the entry's index, so the titles on one SELECT= line share a
				// group. With entries ["NUMBER=Weight", "SELECT=A;B"], both A and B map to key
				// "1". A title listed on two SELECT lines ends up in the later group.
				String titleKey = i + "";
				for(String title : titles){
					selectTitleKeyMap.put(title, titleKey);
				}
			}else{
				System.out.println("unknown config: " + config);
			}
		}
	}

	private boolean checkSpecialConfig(String config) throws Exception {
		if (config.startsWith(TITLE_FLAG)) {
			dialogTitle = config.substring(TITLE_FLAG.length());
			return true;
		} else if (config.startsWith(SIZE_FLAG)) {
			String[] size = config.substring(SIZE_FLAG.length()).split(",");
			if (KUtil.getLen(size) == 2) {
				dialogWidth = Integer.parseInt(size[0]);
				dialogHeight = Integer.parseInt(size[1]);
			}
			return true;
		} else if (config.startsWith(COL_FLAG)) {
			// A count below 1, such as "#COLUME=0", falls back to 2.
			colCnt = Integer.parseInt(config.substring(COL_FLAG.length()));
			if (colCnt < 1)
				colCnt = 2;
			return true;
		} else if (config.startsWith(SUCCESSINFO_FLAG)) {
			successMsg = config.substring(SUCCESSINFO_FLAG.length());
			return true;
		} else if (config.equalsIgnoreCase(CLOSEDIALOG_FLAG)) {
			closeDialog = false;
			return true;
		}
		return false;
	}

	private boolean checkRequire() {
		List<String> requireTitles = new ArrayList<String>();
		for (PrefComponent prefComponent : prefComponents) {
			if (!prefComponent.checkRequire())
				requireTitles.add(prefComponent.getTitle().replace(" ", "").replace(":", "").replace(KUtil.getReg("CN_SYMBEL4"), "").replace(KUtil.getReg("CN_SYMBEL5"), ""));
		}
		if (requireTitles.size() > 0) {
			KUtil.info(aifDialog, String.format(KLocale.getString("requireprop.INFO1"), requireTitles.toString()));
			return false;
		}
		return true;
	}

	public void doEdit() throws Exception {
		if (!checkRequire())
			return;
		Map<String, String> revPropMap = new HashMap<String, String>();
		Map<String, String> revMasterPropMap = new HashMap<String, String>();
		Map<String, String> itemPropMap = new HashMap<String, String>();
		Map<String, String> itemMasterPropMap = new HashMap<String, String>();
		Map<String, String> bomlinePropMap = new HashMap<String, String>();
		for (PrefComponent prefComponent : prefComponents) {
			// Read-only components are never written back.
			if(prefComponent.isReadOnly())
				continue;
			KUtil.initPropMap(prefComponent.getPropConfig(), prefComponent.getValue(), itemPropMap, itemMasterPropMap, revPropMap, revMasterPropMap, bomlinePropMap);
		}
		// Writes go in this order: revision, item, revision master form, item master form, then
		// BOM line. BOM line values are dropped when the target was not a BOM line.
		if (revPropMap.size() > 0) {
			rev.setProperties(revPropMap);
		}
		if (itemPropMap.size() > 0) {
			rev.getItem().setProperties(itemPropMap);
			rev.getItem().refresh();
		}
		if (revMasterPropMap.size() > 0) {
			TCComponent form = rev.getRelatedComponent("IMAN_master_form_rev");
			form.setProperties(revMasterPropMap);
			form.refresh();
		}
		if (itemMasterPropMap.size() > 0) {
			TCComponent form = rev.getItem().getRelatedComponent("IMAN_master_form");
			form.setProperties(itemMasterPropMap);
			form.refresh();
		}
		if (bomlinePropMap.size() > 0 && bomline != null) {
			bomline.setProperties(bomlinePropMap);
			bomline.refresh();
		}
		rev.refresh();
		if (!KUtil.isEmpty(successMsg))
			KUtil.info(aifDialog, successMsg);
		// With #DONT_CLOSE_DIALOG the dialog stays open after a successful save.
		if (closeDialog)
			aifDialog.disposeDialog();
	}
}
