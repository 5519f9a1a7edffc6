/*
 * Static helpers for a rich-client plugin: creating and copying items, BOMs, folders, datasets and
 * schedule tasks through the server's SOA services, running saved queries, reading preferences and
 * LOVs, plus Swing and SWT dialogs and Excel import and export. The static session, text service
 * and registry are captured once when the class loads, and every method without a session
 * parameter uses that shared session. Service calls are followed by throwServiceDataError, which
 * turns any partial error into a single Exception. A small configuration syntax of
 * "LOCATION.property" pieces joined by '+' is parsed by initPropMap, getMarkedPropValue and the
 * getConfigProp methods to read or collect property values.
 */
package k.util;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.commands.open.OpenCommand;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentContextList;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemRevisionType;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentManager;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleDeliverable;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTCCalendar;
import com.teamcenter.rac.kernel.TCComponentTaskDeliverable;
import com.teamcenter.rac.kernel.TCComponentTaskTemplate;
import com.teamcenter.rac.kernel.TCComponentTaskTemplateType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTextService;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.schedule.ScheduleViewApplication;
import com.teamcenter.rac.schedule.ScheduleViewApplicationPanel;
import com.teamcenter.rac.schedule.calendar.TCCalendar;
import com.teamcenter.rac.schedule.componentutils.CalendarHelper;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.UIUtilities;
import com.teamcenter.rac.util.log.TcLogger;
import com.teamcenter.services.internal.rac.structuremanagement.StructureService;
import com.teamcenter.services.internal.rac.structuremanagement._2008_06.Structure.CopyRecursivelyResponse;
import com.teamcenter.services.rac.core.DataManagementService;
import com.teamcenter.services.rac.core._2006_03.DataManagement.Relationship;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedInfo;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedOutput;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedResponse;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateIn;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateInput;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateOut;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateResponse;
import com.teamcenter.services.rac.projectmanagement.ScheduleManagementService;
import com.teamcenter.services.rac.projectmanagement._2007_06.ScheduleManagement.TaskDeliverableContainer;
import com.teamcenter.services.rac.projectmanagement._2008_06.ScheduleManagement.ScheduleDeliverableData;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.AssignmentCreateContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.AttributeUpdateContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.CreatedObjectsContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.LaunchedWorkflowContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.TaskCreateContainer;
import com.teamcenter.soa.client.model.LovValue;
import com.teamcenter.soa.client.model.ServiceData;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;

import k.KLocale;
import k.word.KWordUtil;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class KUtil {
	/**
	 * Registry bound to this class, read by getReg(String) for resource strings.
	 */
	public static final Registry REG = Registry.getRegistry(KUtil.class);
	/**
	 * Captured from the current application when the class is initialised, so the class can only
	 * be loaded inside a running client with a session; all methods that do not take a session
	 * argument use this one.
	 */
	public static final TCSession session = (TCSession) AIFUtility.getCurrentApplication().getSession();
	/**
	 * Text service of the shared session; getText uses it to turn query entry keys into their
	 * localized names.
	 */
	public static final TCTextService textService = session.getTextService();
	/**
	 * System default time zone, used by the LocalDate and Date conversions so both directions
	 * agree on where a day starts.
	 */
	public static final ZoneId zoneId = ZoneId.systemDefault(); // 时区

	public static void printLogFile() {
		System.out.println("Log File: " + TcLogger.getCurrentLoggingFile());
	}

	/**
	 * Copies the whole structure under the window's top line into a new item with a fresh ID and
	 * revision from the item type, keeping the top item's name and description. Returns null when
	 * the window or top line is missing, or when the service reports no created objects. Otherwise
	 * the first created object is cast to a revision, which assumes the service lists the new top
	 * revision first.
	 */
	public static TCComponentItemRevision copyBOM(TCSession session, TCComponentBOMWindow bomWindow, String prefKey) throws Exception {
		if (bomWindow == null) {
			return null;
		}

		TCComponentBOMLine topLine = bomWindow.getTopBOMLine();

		if (topLine == null) {
			return null;
		}

		TCComponentItemRevision newRev = null;

		System.out.println("Copy Bom: " + topLine);

		// A blank key falls back to the default preference name, which the structure service reads
		// to decide how each child is cloned.
		if (isEmpty(prefKey)) {
			prefKey = "Product.Template.Cloning";
		}

		System.out.println("PrefKey: " + prefKey);

		StructureService ss = StructureService.getService(session);

		TCComponentItem topItem = topLine.getItem();
		TCComponentItemRevision topRev = topLine.getItemRevision();

		// A second window with the same revision rule receives the copy; it is only needed during
		// the call and is closed in the finally block.
		TCComponentBOMWindow newWindow = bomWindow.getTypeComponent().create(bomWindow.getRevisionRule());

		TCComponentItemType pt = (TCComponentItemType) topItem.getTypeComponent();

		String id = pt.getNewID(); // 新生成的ID
		String revId = pt.getNewRev(null); // 新生成的版本
		String name = topItem.getStringProperty("object_name"); // 新生成的名称与目前名称相同
		String desc = topItem.getStringProperty("object_desc");

		try {
			CopyRecursivelyResponse resp = ss.copyRecursively(topRev, prefKey, bomWindow, newWindow, name, desc, id, revId, false);
			// Partial errors are raised before the created objects are read, so a failed copy
			// never returns a half result.
			throwServiceDataError(resp.serviceData);

			if (resp.serviceData.sizeOfCreatedObjects() != 0) {
				newRev = (TCComponentItemRevision) resp.serviceData.getCreatedObject(0);
				System.out.println(">> Copy Result: " + newRev);
			}
		} finally {
			// The temporary window is closed with cache clearing so the copied lines are not kept
			// in the client, also when the copy fails.
			newWindow.setClearCacheOnClose(true);
			newWindow.close();
		}

		return newRev;
	}

	/**
	 * Drops the last len characters in place, typically a trailing separator. Example: "a,b," with
	 * len 1 becomes "a,b". If len exceeds the current length, the builder is left unchanged rather
	 * than emptied.
	 */
	public static void removeEnd(StringBuilder sb, int len) {
		if (sb == null || len <= 0) {
			return;
		}

		if (sb.length() >= len) {
			sb.setLength(sb.length() - len);
		}
	}

	/**
	 * Runs the "Objects in Projects" saved query by type and project ID; returns null without
	 * querying when either argument is blank. The entry keys go through getText so they match the
	 * query's localized entry names.
	 */
	public static TCComponentContextList objectsInProject(String type, String projId) throws Exception {
		if (isEmpty(type) || isEmpty(projId)) {
			return null;
		}

		String queryName = "Objects in Projects";
		String[] keys = new String[] { getText("Type"), getText("ProjectID") };
		String[] vals = new String[] { type, projId };

		return KUtil.query(session, queryName, keys, vals);
	}

	/**
	 * Same query as the two-argument overload, narrowed by object name; all three values must be
	 * non-blank or null is returned.
	 */
	public static TCComponentContextList objectsInProject(String type, String projId, String name) throws Exception {
		if (isEmpty(type) || isEmpty(projId) || isEmpty(name)) {
			return null;
		}

		String queryName = "Objects in Projects";
		String[] keys = new String[] { getText("Name"), getText("Type"), getText("ProjectID") };
		String[] vals = new String[] { name, type, projId };

		return KUtil.query(session, queryName, keys, vals);
	}

	/**
	 * Forwards with trigger "0" and no constraint; startDate null falls back to the parent task's
	 * start date.
	 */
	public static TCComponentScheduleTask createScheduleTask(String taskName, TCComponentSchedule schedule, TCComponentScheduleTask parentTask, TCComponentUser user,
			String workflowName, Date startDate, Date finishDate, boolean startWorkFlow, Map<String, String> stringProps, int workEstimate) throws Exception {
		return createScheduleTask(taskName, schedule, parentTask, user, workflowName, "0", null, startDate, finishDate, startWorkFlow, stringProps, workEstimate);
	}

	/**
	 * Creates one schedule task under parentTask, then in order assigns the user at 100%, sets the
	 * finish date, applies extra string properties and optionally launches its workflow. Each
	 * service response goes through throwServiceDataError, so any failure aborts the remaining
	 * steps while the task may already exist. A negative workEstimate becomes 480; a zero estimate
	 * is passed as is.
	 */
	public static TCComponentScheduleTask createScheduleTask(String taskName, TCComponentSchedule schedule, TCComponentScheduleTask parentTask, TCComponentUser user,
			String workflowName, String workflowTrigger, String constraint, Date startDate, Date finishDate, boolean startWorkFlow, Map<String, String> stringProps,
			int workEstimate) throws Exception {

		ScheduleManagementService smService = ScheduleManagementService.getService(session);

		TaskCreateContainer container = new TaskCreateContainer();
		container.name = taskName;
		container.desc = "";
		container.objectType = "ScheduleTask";
		container.parent = parentTask;

		Calendar start = Calendar.getInstance();
		// parentTask must be non-null whenever startDate is null, because its start_date supplies
		// the default.
		start.setTime(startDate == null ? parentTask.getDateProperty("start_date") : startDate);

		container.start = start;

		if (workEstimate < 0) {
			workEstimate = 480;
		}

		container.workEstimate = workEstimate;

		boolean addUser = (user != null);

		// prop
		if (!isEmpty(workflowName)) {
			// Prepare instantiation of a task template
			TCComponentTaskTemplateType taskTemplateType = (TCComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");

			if (taskTemplateType == null) {
				throw new Exception("Task Template type not found.");
			}

			TCComponentTaskTemplate template = taskTemplateType.find(workflowName, 0);

			if (template == null) {
				throw new Exception("Workflow template not found: " + workflowName);
			}

			List<AttributeUpdateContainer> attrList = new ArrayList<AttributeUpdateContainer>();

			AttributeUpdateContainer attr_triggerType = new AttributeUpdateContainer();
			attr_triggerType.attrName = "workflow_trigger_type";
			attr_triggerType.attrType = 4;
			System.out.println("trigger type: " + workflowTrigger);
			attr_triggerType.attrValue = workflowTrigger;
			attrList.add(attr_triggerType);

			// The constraint attribute is optional and omitted for a blank value, unlike the
			// trigger type which is always sent.
			if (!isEmpty(constraint)) {
				AttributeUpdateContainer attr_constraint = new AttributeUpdateContainer();
				attr_constraint.attrName = "constraint";
				attr_constraint.attrType = 4;
				System.out.println("constraint: " + constraint);
				attr_constraint.attrValue = constraint;
				attrList.add(attr_constraint);
			}

			AttributeUpdateContainer attr_workflow = new AttributeUpdateContainer();
			attr_workflow.attrName = "workflow_template";
			attr_workflow.attrValue = template.getUid();
			attr_workflow.attrType = 8;
			attrList.add(attr_workflow);

			// With a user, the same UID is set both as privileged user and as workflow owner of
			// the task.
			if (addUser) {
				AttributeUpdateContainer attr_priuser = new AttributeUpdateContainer();
				attr_priuser.attrName = "privileged_user";
				attr_priuser.attrValue = user.getUid();
				attr_priuser.attrType = 8;
				attrList.add(attr_priuser);

				AttributeUpdateContainer attr_workflowowner = new AttributeUpdateContainer();
				attr_workflowowner.attrName = "fnd0workflow_owner";
				attr_workflowowner.attrValue = user.getUid();
				attr_workflowowner.attrType = 8;
				attrList.add(attr_workflowowner);
			}

			container.otherAttributes = attrList.toArray(new AttributeUpdateContainer[0]);
		}

		CreatedObjectsContainer resp = smService.createTasks(schedule, new TaskCreateContainer[] { container });
		throwServiceDataError(resp.serviceData);

		int cnt = resp.serviceData.sizeOfCreatedObjects();

		TCComponentScheduleTask newTask = null;

		// Only the first created object is taken as the new task; an empty result is reported as a
		// failure at the end of the method.
		if (cnt > 0) {
			newTask = (TCComponentScheduleTask) resp.serviceData.getCreatedObject(0);

			if (user != null) {
				AssignmentCreateContainer assign = new AssignmentCreateContainer();

				assign.task = newTask;
				assign.user = user;
				assign.assignedPercent = 100.0;

				CreatedObjectsContainer assignResp = smService.assignResources(schedule, new AssignmentCreateContainer[] { assign });
				throwServiceDataError(assignResp.serviceData);
			}

			// 设置结束时间
			newTask.refresh();
			parentTask.refresh();

			if (finishDate != null) {
				newTask.setDateProperty("finish_date", finishDate);
				newTask.refresh();
			}

			// 其它属性
			if (stringProps != null) {
				newTask.setProperties(stringProps);
				newTask.refresh();
			}

			// start wf
			if (startWorkFlow && !isEmpty(workflowName)) {
				LaunchedWorkflowContainer lResp = smService.launchScheduledWorkflow(new TCComponentScheduleTask[] { newTask });
				throwServiceDataError(lResp.serviceData);
			}

			newTask.refresh();

			return newTask;
		} else {
			throw new Exception("Create schedule task failed: " + taskName);
		}
	}

	/**
	 * Convenience overload that fixes the work estimate at 480 minutes.
	 */
	public static TCComponentScheduleTask createScheduleTask(String taskName, TCComponentSchedule schedule, TCComponentScheduleTask parentTask, TCComponentUser user,
			String workflowName, Date startDate, Date finishDate, boolean startWorkFlow, Map<String, String> stringProps) throws Exception {
		return createScheduleTask(taskName, schedule, parentTask, user, workflowName, startDate, finishDate, startWorkFlow, stringProps, 480); // 480分钟
	}

	/**
	 * Returns true when any of the current user's group memberships has its group among the "G."
	 * tokens and its role among the "R." tokens of the colon-separated preference value. Groups
	 * and roles are collected into two independent lists, so pairing is not kept: with
	 * "G.Engineering:R.dba:G.Systems:R.designer" a member of Engineering with role designer also
	 * passes. Tokens without either prefix are ignored, and an empty or missing preference gives
	 * false.
	 */
	public static boolean checkGMPrivilegeFromPref(String prefName) throws Exception {
		boolean validityCanEdit = false;
		String validRoles = KUtil.getPrefVal(session, prefName);

		System.out.println(">> Check GroupMember Priv: " + validRoles); // G.Engineering:R.dba:G.Systems:R.dba

		if (!isEmpty(validRoles)) {
			List<String> groups = new ArrayList<String>();
			List<String> roles = new ArrayList<String>();
			for (String token : validRoles.split(":")) {
				if (token.startsWith("G.")) {
					groups.add(token.substring(2));
				} else if (token.startsWith("R.")) {
					roles.add(token.substring(2));
				}
			}

			TCComponentUser currentUser = session.getUser();
			System.out.println(">> Current User: " + currentUser);
			TCComponentGroupMember[] gms = currentUser.getGroupMembers();
			System.out.println(">> Current GroupMembers: " + Arrays.toString(gms));
			int len = getLen(gms);
			for (int i = 0; i < len; i++) {
				TCComponentGroupMember gm = gms[i];
				TCComponentGroup g = gm.getGroup();
				TCComponentRole r = gm.getRole();
				String gName = g.getGroupName();
				String rName = r.getRoleName();

				System.out.println((i + 1) + ". " + gName + " - " + rName);

				if (groups.contains(gName) && roles.contains(rName)) {
					validityCanEdit = true;
				}
			}
		}

		return validityCanEdit;
	}

	/**
	 * Treats null as the empty string, so compare(null, "") is true; the comparison is
	 * case-sensitive.
	 */
	public static boolean compare(String str1, String str2) {
		if (str1 == null) {
			str1 = "";
		}
		if (str2 == null) {
			str2 = "";
		}

		return str1.equals(str2);
	}

	/**
	 * Two nulls are equal, one null is not; otherwise equals of the first argument decides. Calls
	 * with two String arguments resolve to the String overload instead.
	 */
	public static boolean compare(Object str1, Object str2) {
		if (str1 == null) {
			if (str2 == null) {
				return true;
			}

			return false;
		}

		return str1.equals(str2);
	}

	/**
	 * Creates an item with the next ID and revision from the type, the type's own name as type,
	 * and an empty description; null type gives null.
	 */
	public static TCComponentItem createItem(TCComponentItemType itemType, String itemName) throws Exception {
		if (itemType == null) {
			return null;
		}

		String id = itemType.getNewID();
		String rev = itemType.getNewRev(null);
		return itemType.create(id, rev, itemType.getName(), itemName, "", null);
	}

	/**
	 * Calls one of two server user-service functions depending on val; any error is only printed,
	 * so callers cannot tell whether the switch took effect.
	 */
	public static void setByPass(boolean val) {
		try {
			session.getUserService().call(val ? "CONNOR_open_bypass" : "CONNOR_close_bypass", new Object[] { "" });
			System.out.println(val ? "Open Bypass" : "Close Bypass");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one nested create input: the item input holds a "revision" input, which in turn holds
	 * the revision master input under "IMAN_master_form_rev", so item, revision and master form
	 * come out of a single createObjects call. Blank itemId, revId or name are left out so the
	 * server assigns them. Returns the first Item found among the first output's objects, or null
	 * when any type name is blank or no item comes back.
	 */
	public static TCComponentItem createItemBySOA(String itemTypeName, String revTypeName, String revMasterTypeName, String itemId, String revId, String name,
			Map<String, String> stringProps, Map<String, Calendar> dateProps) throws Exception {

		if (isEmpty(itemTypeName) || isEmpty(revTypeName) || isEmpty(revMasterTypeName)) {
			return null;
		}

		// revision master input
		CreateInput revMasterInput = new CreateInput();
		revMasterInput.boName = revMasterTypeName;

		// The caller's maps become the master form input directly; null leaves the input's own
		// default.
		if (stringProps != null) {
			revMasterInput.stringProps = stringProps;
		}

		if (dateProps != null) {
			revMasterInput.dateProps = dateProps;
		}

		// revision input
		CreateInput revInput = new CreateInput();
		revInput.boName = revTypeName;
		Map<String, String> revPropMap = new HashMap<String, String>();

		if (!isEmpty(revId)) {
			revPropMap.put("item_revision_id", revId);
		}

		revInput.stringProps = revPropMap;

		Map<String, CreateInput[]> revMasterInfoMap = new HashMap<String, CreateInput[]>();

		revMasterInfoMap.put("IMAN_master_form_rev", new CreateInput[] { revMasterInput });

		revInput.compoundCreateInput = revMasterInfoMap;

		// item input
		CreateInput itemInput = new CreateInput();
		itemInput.boName = itemTypeName;

		Map<String, String> itemPropMap = new HashMap<String, String>();

		if (!isEmpty(itemId)) {
			itemPropMap.put("item_id", itemId);
		}

		if (!isEmpty(name)) {
			itemPropMap.put("object_name", name);
		}

		itemInput.stringProps = itemPropMap;

		Map<String, CreateInput[]> revInfoMap = new HashMap<String, CreateInput[]>();

		revInfoMap.put("revision", new CreateInput[] { revInput });

		itemInput.compoundCreateInput = revInfoMap;

		// create input
		CreateIn cI = new CreateIn();
		cI.clientId = "CreateItem";
		cI.data = itemInput;

		DataManagementService service = DataManagementService.getService(session);
		CreateResponse resp = service.createObjects(new CreateIn[] { cI });
		throwServiceDataError(resp.serviceData);

		CreateOut[] cOs = resp.output;

		if (cOs.length > 0) {
			for (TCComponent obj : cOs[0].objects) {
				if (obj instanceof TCComponentItem) {
					return (TCComponentItem) obj;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Creates a folder of the given type through the same createObjects path as createItemBySOA
	 * and returns the first Folder among the created objects, or null.
	 */
	public static TCComponentFolder createFolderBySOA(String folderTypeName, String folderName) throws Exception {
		if (isEmpty(folderTypeName)) {
			return null;
		}

		// folder input
		CreateInput itemInput = new CreateInput();
		itemInput.boName = folderTypeName;

		Map<String, String> itemPropMap = new HashMap<String, String>();
		itemPropMap.put("object_name", folderName);

		itemInput.stringProps = itemPropMap;

		// create input
		CreateIn cI = new CreateIn();
		cI.clientId = "CreateFolder";
		cI.data = itemInput;

		DataManagementService service = DataManagementService.getService(session);
		CreateResponse resp = service.createObjects(new CreateIn[] { cI });
		throwServiceDataError(resp.serviceData);

		CreateOut[] cOs = resp.output;

		if (cOs.length > 0) {
			for (TCComponent obj : cOs[0].objects) {
				if (obj instanceof TCComponentFolder) {
					return (TCComponentFolder) obj;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Collects every message of every partial error, one per line, and throws them as one
	 * Exception; a response without partial errors returns silently.
	 */
	public static void throwServiceDataError(ServiceData serviceData) throws Exception {
		if (serviceData.sizeOfPartialErrors() > 0) {
			StringBuilder errInfo = new StringBuilder();
			for (int i = 0; i < serviceData.sizeOfPartialErrors(); i++) {
				for (String msg : serviceData.getPartialError(i).getMessages()) {
					errInfo.append(msg + "\n");
				}
			}

			throw new Exception(errInfo.toString());
		}
	}

	/**
	 * Like the one-argument version, but when the partial errors carry only blank messages the
	 * given default message is thrown instead.
	 */
	public static void throwServiceDataError(ServiceData serviceData, String defaultErrorMsg) throws Exception {
		if (serviceData.sizeOfPartialErrors() > 0) {
			StringBuilder errInfo = new StringBuilder();
			for (int i = 0; i < serviceData.sizeOfPartialErrors(); i++) {
				for (String msg : serviceData.getPartialError(i).getMessages()) {
					errInfo.append(msg + "\n");
				}
			}

			if (isEmpty(errInfo.toString())) {
				throw new Exception(defaultErrorMsg);
			} else {
				throw new Exception(errInfo.toString());
			}
		}
	}

	/**
	 * Maps a calendar day to the Date at midnight of that day in the system zone; null stays null.
	 */
	public static Date localDateToDate(LocalDate localDate) {
		if (localDate == null) {
			return null;
		}
		ZonedDateTime zdt = localDate.atStartOfDay(zoneId);

		return Date.from(zdt.toInstant());
	}

	/**
	 * Inverse of localDateToDate in the same zone, so a round trip of a midnight date returns the
	 * same day.
	 */
	public static LocalDate dateToLocalDate(Date date) {
		if (date == null) {
			return null;
		}
		Instant instant = date.toInstant();
		return instant.atZone(zoneId).toLocalDate();
	}

	/**
	 * Looks up an object by UID in the shared session; a blank UID gives null without a server
	 * call.
	 */
	public static TCComponent stringToComponent(String uid) throws Exception {
		if (isEmpty(uid)) {
			return null;
		}

		return session.stringToComponent(uid);
	}

	// ----------------------------------------------------------------------
	// session
	// ----------------------------------------------------------------------

	public static String getText(String str) throws Exception {
		if (isEmpty(str)) {
			return str;
		}

		String res = textService.getTextValue(str);

		if (!isEmpty(res)) {
			return res;
		}

		return str;
	}

	/**
	 * Opens the perspective (the navigator by default) and shows the component in it.
	 */
	public static void sendTo(TCComponent comp, String perspectiveId) {
		if (comp == null) {
			return;
		}

		if (isEmpty(perspectiveId)) {
			perspectiveId = "com.teamcenter.rac.ui.perspectives.navigatorPerspective";
		}

		com.teamcenter.rac.common.Activator.getDefault().openPerspective(perspectiveId);
		com.teamcenter.rac.common.Activator.getDefault().openComponents(perspectiveId, new TCComponent[] { comp });
	}

	/**
	 * Opens a component with the standard open command, without blocking. Schedule and task
	 * deliverables are first replaced by the object they point to; if that reference is empty
	 * nothing opens, while an error reading it leaves the deliverable itself to be opened.
	 */
	public static void open(TCComponent comp) {
		if (comp == null) {
			return;
		}

		if (comp instanceof TCComponentScheduleDeliverable) {
			System.out.println(">> Open Schedule Deliverable: " + comp);
			try {
				comp = comp.getReferenceProperty("deliverable_inst");
				System.out.println(">> Open Schedule Deliverable Inst: " + comp);

				if (comp == null) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (comp instanceof TCComponentTaskDeliverable) {
			System.out.println(">> Open Task Deliverable: " + comp);
			try {
				comp = comp.getReferenceProperty("fnd0DeliverableInstance");
				System.out.println(">> Open Task Deliverable Inst: " + comp);

				if (comp == null) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			Registry registry = Registry.getRegistry("com.teamcenter.rac.commands.open.open");
			OpenCommand openCommand = (OpenCommand) registry.newInstanceForEx("openCommand", new Object[] { AIFUtility.getActiveDesktop(), comp });

			openCommand.executeModeless();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a 26 by 26 icon button from a classpath resource under /icons/.
	 */
	public static JButton getImageBtn(String iconName) {
		ImageIcon icon = new ImageIcon(KUtil.class.getResource("/icons/" + iconName));
		JButton btn = new JButton(icon);
		btn.setPreferredSize(new Dimension(26, 26));
		btn.setContentAreaFilled(true);
		btn.setFocusPainted(false);
		btn.setBorderPainted(true);

		return btn;
	}

	public static void info(Window dialog, String msg) {
		MessageBox.post(dialog, msg, "", 2);
	}

	public static void warn(Window dialog, String msg) {
		MessageBox.post(dialog, msg, "", 4);
	}

	public static void error(Window dialog, String msg) {
		MessageBox.post(dialog, msg, "", 1);
	}

	public static void error(Window dialog, String msg, String title) {
		MessageBox.post(dialog, msg, title, 1);
	}

	/**
	 * Shows long read-only text in a 500 by 300 wrapping scroll area; a null owner falls back to
	 * the current modal dialog.
	 */
	public static void showScrollDialog(Window dialog, String text, String title) {
		if (dialog == null) {
			dialog = UIUtilities.getCurrentModalDialog();
		}

		// Create a JTextArea with the text
		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textArea);

		// Set line wrap and wrap style word
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		// Set the preferred size of the scroll pane for better display
		scrollPane.setPreferredSize(new Dimension(500, 300));

		// Show the dialog with the scroll pane
		JOptionPane.showMessageDialog(dialog, scrollPane, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Same display as showScrollDialog but with OK and Export buttons; the option dialog returns
	 * the index of the chosen button, so 1 means Export. The export asks for a .txt target and
	 * overwrites it with the text; write errors are shown in a message box.
	 */
	public static void showScrollDialogWithExport(Window dialog, String text, String title, String exportFileName) {
		if (dialog == null) {
			dialog = UIUtilities.getCurrentModalDialog();
		}

		// Create a JTextArea with the text
		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textArea);

		// Set line wrap and wrap style word
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		// Set the preferred size of the scroll pane for better display
		scrollPane.setPreferredSize(new Dimension(500, 300));

		// Define custom button options
		String yesOption = KLocale.getString("ok");
		String exportOption = KLocale.getString("export");

		// Show the dialog with custom buttons and the scroll pane
		int op = JOptionPane.showOptionDialog(dialog, scrollPane, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				new String[] { yesOption, exportOption }, yesOption);

		if (op == 1) {
			System.out.println("Export");

			// choose file
			File saveFile = chooseSaveFile(dialog, exportFileName, "txt");

			if (saveFile != null) {
				try {
					BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile, false));

					writer.write(text);

					writer.flush();
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
					MessageBox.post(dialog, e);
				}
			}
		}
	}

	/**
	 * Shows a modal SWT error box with an OK button.
	 */
	public static void errorSWT(Shell shell, String message, String title) {
		showDialog(shell, message, title, SWT.ICON_ERROR);
	}

	/**
	 * type is OR-ed with SWT.OK, so it should be an icon style; open blocks until the user closes
	 * the box.
	 */
	public static void showDialog(Shell shell, String message, String title, int type) {
		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox(shell, SWT.OK | type);

		dialog.setText(title);
		dialog.setMessage(message);

		// open dialog and await user selection
		dialog.open();
	}

	/**
	 * Reads all values of a multi-valued preference; a blank name gives null without a lookup.
	 */
	public static String[] getPrefVals(TCSession session, String prefName) throws Exception {
		if (isEmpty(prefName)) {
			return null;
		}

		return session.getPreferenceService().getStringValues(prefName);
	}

	/**
	 * Reads a single preference value through the given session; a blank name gives null.
	 */
	public static String getPrefVal(TCSession session, String prefName) throws Exception {
		if (isEmpty(prefName)) {
			return null;
		}

		return session.getPreferenceService().getStringValue(prefName);
	}

	public static String getReg(Registry reg, String name) {
		return reg.getString(name);
	}

	public static String getReg(String name) {
		return getReg(REG, name);
	}

	/**
	 * Adds comp at column 0 of the next row with weightx 0. The constraints object is shared
	 * across calls and gridy is incremented before adding, so a caller that starts with gridy -1
	 * gets its first row at 0.
	 */
	public static void newRow(JPanel panel, Component comp, GridBagConstraints s, int width) {
		newRow(panel, comp, s, width, 0);
	}

	/**
	 * Starts a new GridBag row: resets gridx to 0, increments gridy, then adds the component
	 * spanning width columns with the given horizontal weight.
	 */
	public static void newRow(JPanel panel, Component comp, GridBagConstraints s, int width, double weightx) {
		s.weightx = weightx;
		s.gridwidth = width;
		s.gridx = 0;

		s.gridy++;
		panel.add(comp, s);
	}

	/**
	 * Dialog variant of newRow with weightx fixed at 0.
	 */
	public static void newRow(JDialog panel, Component comp, GridBagConstraints s, int width) {
		s.weightx = 0;
		s.gridwidth = width;
		s.gridx = 0;

		s.gridy++;
		panel.add(comp, s);
	}

	/**
	 * Places the next component to the right on the current row by incrementing gridx; after
	 * newRow the first addCol lands in column 1.
	 */
	public static void addCol(JPanel panel, Component comp, GridBagConstraints s, int width, double weightx) {
		s.gridx++;
		s.gridwidth = width;
		s.weightx = weightx;

		panel.add(comp, s);
	}

	/**
	 * Returns the first object under the relation whose type equals dsType and whose display
	 * string equals dsName, cast to a dataset. The owner is refreshed first so objects attached
	 * since the last load are seen.
	 */
	public static TCComponentDataset getDataset(TCComponent rev, String dsType, String dsName, String rel) throws Exception {
		if (rev == null || isEmpty(dsName)) {
			return null;
		}

		rev.refresh();

		TCComponent[] kids = rev.getRelatedComponents(rel);

		for (TCComponent c : kids) {
			if (c.getType().equals(dsType) && c.toString().equals(dsName)) {
				return (TCComponentDataset) c;
			}
		}

		return null;
	}

	/**
	 * Collects all objects of exactly type dsType under the relation, after a refresh; null owner
	 * gives null, no match gives an empty list.
	 */
	public static List<TCComponentDataset> getDatasets(TCComponent rev, String dsType, String rel) throws Exception {
		if (rev == null) {
			return null;
		}

		rev.refresh();

		List<TCComponentDataset> res = new ArrayList<TCComponentDataset>();

		TCComponent[] kids = rev.getRelatedComponents(rel);

		for (TCComponent c : kids) {
			if (c.getType().equals(dsType)) {
				res.add((TCComponentDataset) c);
			}
		}

		return res;
	}

	/**
	 * Like getChildComponents but also requires object_name to start with the prefix.
	 */
	public static List<TCComponent> getChildComponents(TCComponent rev, String dsType, String rel, String dsNamePrefix) throws Exception {
		if (rev == null) {
			return null;
		}

		rev.refresh();

		List<TCComponent> res = new ArrayList<TCComponent>();

		TCComponent[] kids = rev.getRelatedComponents(rel);

		for (TCComponent c : kids) {
			if (c.getType().equals(dsType) && c.getProperty("object_name").startsWith(dsNamePrefix)) {
				res.add(c);
			}
		}

		return res;
	}

	/**
	 * Like the prefix variant but matches a substring; a null substring becomes "" and so every
	 * object of the type matches.
	 */
	public static List<TCComponent> getChildComponentsContainsStr(TCComponent rev, String dsType, String rel, String dsNameSubStr) throws Exception {
		if (rev == null) {
			return null;
		}

		if (dsNameSubStr == null) {
			dsNameSubStr = "";
		}

		rev.refresh();

		List<TCComponent> res = new ArrayList<TCComponent>();

		TCComponent[] kids = rev.getRelatedComponents(rel);

		for (TCComponent c : kids) {
			if (c.getType().equals(dsType) && c.getProperty("object_name").contains(dsNameSubStr)) {
				res.add(c);
			}
		}

		return res;
	}

	/**
	 * All related objects of exactly the given type, in relation order, after refreshing the
	 * owner.
	 */
	public static List<TCComponent> getChildComponents(TCComponent rev, String dsType, String rel) throws Exception {
		if (rev == null) {
			return null;
		}

		rev.refresh();

		List<TCComponent> res = new ArrayList<TCComponent>();

		TCComponent[] kids = rev.getRelatedComponents(rel);

		for (TCComponent c : kids) {
			if (c.getType().equals(dsType)) {
				res.add(c);
			}
		}

		return res;
	}

	/**
	 * Returns the first direct child folder whose object_name equals the given name exactly, or
	 * null.
	 */
	public static TCComponentFolder getChildFolder(TCComponentFolder folder, String cFolderName) throws Exception {
		if (folder == null || cFolderName == null) {
			return null;
		}

		AIFComponentContext[] cc = folder.getChildren();

		InterfaceAIFComponent c;

		for (int i = 0, len = getLen(cc); i < len; i++) {
			c = cc[i].getComponent();

			if (c instanceof TCComponentFolder && cFolderName.equals(c.getProperty("object_name"))) {
				return (TCComponentFolder) c;
			}
		}
		return null;
	}

	/**
	 * Reuses the dataset with the same type and name under the relation, or creates one and
	 * attaches it when rev is given, then replaces its named reference with the file. With a null
	 * rev a new unattached dataset is created each time, because getDataset returns null for it.
	 */
	public static TCComponentDataset uploadFile(TCSession session, TCComponent rev, File newFile, String dsName, String dsTypeName, String refName, String rel)
			throws Exception {
		TCComponentDataset ds = getDataset(rev, dsTypeName, dsName, rel);

		if (ds == null) {
			TCComponentDatasetType dsType = (TCComponentDatasetType) session.getTypeComponent(dsTypeName);

			ds = dsType.create(dsName, "", dsTypeName);

			if (rev != null) {
				rev.add(rel, ds);
				rev.refresh(); // update
			}
		}

		setDsFile(ds, refName, newFile);

		return ds;
	}

	/**
	 * Refuses a checked-out dataset with a localized error, then replaces the named reference with
	 * the file and reloads the dataset.
	 */
	public static void setDsFile(TCComponentDataset ds, String refName, File newFile) throws Exception {
		if (ds.isCheckedOut()) {
			throw new Exception(String.format(KLocale.getString("uploadfilewhencheckout.ERROR1"), ds.toString()));
		}

		String[] refs = new String[] { refName };
		String[] files = new String[] { newFile.getAbsolutePath() };
		ds.setFiles(files, refs);

		ds.refresh();
	}

	/**
	 * Same as setDsFile without the check-out test.
	 */
	public static void setDsFile2(TCComponentDataset ds, String refName, File newFile) throws Exception {
		String[] refs = new String[] { refName };
		String[] files = new String[] { newFile.getAbsolutePath() };
		ds.setFiles(files, refs);

		ds.refresh();
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}

		return false;
	}

	/**
	 * Index of the first equal element, or -1; a null array behaves as empty.
	 */
	public static int inArray(int target, int[] arr) {
		int len = (arr == null) ? 0 : arr.length;

		for (int i = 0; i < len; i++) {
			if (target == arr[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Splits arr with splitter as a regular expression and tests membership. A blank arr or
	 * splitter gives false, and then a blank str gives true. Example: ("B", "A,B,C", ",") is true.
	 */
	public static boolean inArray(String str, String arr, String splitter) {
		if (isEmpty(arr) || isEmpty(splitter)) {
			return false;
		}

		if (isEmpty(str)) {
			return true;
		}

		return KUtil.inArray(str, arr.split(splitter)) >= 0;
	}

	/**
	 * Index of the first element equal to target, or -1; a null array behaves as empty.
	 */
	public static int inArray(String target, String[] arr) {
		int len = (arr == null) ? 0 : arr.length;

		for (int i = 0; i < len; i++) {
			if (target.equals(arr[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Advances from currentIndex by cols positions, not counting indexes in skipColIndex. Example:
	 * from 2 with skip {4} and cols 2, the steps land on 3, then 4 (skipped, the step is
	 * repeated), then 5, so 5 is returned.
	 */
	public static int getNextColNumber(int currentIndex, int[] skipColIndex, int cols) {
		int res = currentIndex;
		for (int i = 0; i < cols; i++) {
			res++;

			if (KUtil.inArray(res, skipColIndex) >= 0) {
				i--;
			}
		}

		return res;
	}

	/**
	 * Inserts gap copies of gapFiller between consecutive items, then cuts the result into pages
	 * of at most maxCount entries; maxCount of 0 or less gives a single page. A filler that would
	 * open a page is dropped, matched by identity. Example: [a,b,c] with gap 1 and maxCount 2
	 * gives [[a,F],[b,F],[c]]; with maxCount 1 it gives [[a],[b],[c]]. Empty input yields one
	 * empty page.
	 */
	public static <E> List<List<E>> groupList(List<E> originList, int maxCount, int gap, E gapFiller) {
		List<List<E>> res = new ArrayList<List<E>>();

		int cnt = (originList == null) ? 0 : originList.size();

		List<E> list = new ArrayList<E>();

		for (int i = 0; i < cnt; i++) {
			list.add(originList.get(i));

			if (i != cnt - 1) {
				for (int j = 0; j < gap; j++) {
					list.add(gapFiller);
				}
			}
		}

		// ---------------------------------

		cnt = (list == null) ? 0 : list.size();

		if (maxCount <= 0) {
			maxCount = cnt;
		}

		// 分页
		int pageCounter = 0;

		List<E> cList = new ArrayList<E>();
		res.add(cList);

		for (int i = 0; i < cnt; i++) {
			if (pageCounter == maxCount) {
				cList = new ArrayList<E>();
				res.add(cList);
				pageCounter = 0;
			}

			if (cList != null) {
				E item = list.get(i);

				if (cList.size() == 0 && item == gapFiller) {

				} else {
					cList.add(list.get(i));
					pageCounter++;
				}
			}
		}

		list.clear();
		list = null;

		return res;
	}

	/**
	 * Pages a list whose gaps are already present, with the same filler-skipping rule as
	 * groupList. The caller's list is cleared before returning, so it is empty afterwards.
	 */
	public static <E> List<List<E>> groupListWithGapAdded(List<E> list, int maxCount, E gapFiller) {
		List<List<E>> res = new ArrayList<List<E>>();

		// ---------------------------------

		int cnt = (list == null) ? 0 : list.size();

		if (maxCount <= 0) {
			maxCount = cnt;
		}

		// 分页
		int pageCounter = 0;

		List<E> cList = new ArrayList<E>();
		res.add(cList);

		for (int i = 0; i < cnt; i++) {
			if (pageCounter == maxCount) {
				cList = new ArrayList<E>();
				res.add(cList);
				pageCounter = 0;
			}

			if (cList != null) {
				E item = list.get(i);

				if (cList.size() == 0 && item == gapFiller) {

				} else {
					cList.add(list.get(i));
					pageCounter++;
				}
			}
		}

		list.clear();
		list = null;

		return res;
	}

	/**
	 * Map version of groupList: a gap goes before the next item only when gapKey is blank or that
	 * next item contains gapKey, so rows without the key stay attached to the previous row. A null
	 * next item gets no gap when gapKey is set. Paging and filler skipping follow the other
	 * groupList.
	 */
	public static <E> List<List<Map<String, E>>> groupList(List<Map<String, E>> originList, int maxCount, int gap, Map<String, E> gapFiller, String gapKey) {
		List<List<Map<String, E>>> res = new ArrayList<List<Map<String, E>>>();

		int cnt = (originList == null) ? 0 : originList.size();

		List<Map<String, E>> list = new ArrayList<Map<String, E>>();

		boolean addGap = false;

		for (int i = 0; i < cnt; i++) {
			Map<String, E> item = originList.get(i);

			list.add(item);

			if (i != cnt - 1) {
				Map<String, E> nextItem = originList.get(i + 1);

				addGap = isEmpty(gapKey) || (nextItem != null && nextItem.containsKey(gapKey));

				for (int j = 0; j < gap; j++) {
					if (addGap) {
						list.add(gapFiller);
					}
				}
			}
		}

		// ---------------------------------

		cnt = (list == null) ? 0 : list.size();

		if (maxCount <= 0) {
			maxCount = cnt;
		}

		// 分页
		int pageCounter = 0;

		List<Map<String, E>> cList = new ArrayList<Map<String, E>>();
		res.add(cList);

		for (int i = 0; i < cnt; i++) {
			if (pageCounter == maxCount) {
				cList = new ArrayList<Map<String, E>>();
				res.add(cList);
				pageCounter = 0;
			}

			if (cList != null) {
				Map<String, E> item = list.get(i);

				if (cList.size() == 0 && item == gapFiller) {

				} else {
					cList.add(list.get(i));
					pageCounter++;
				}
			}
		}

		list.clear();
		list = null;

		return res;
	}

	/**
	 * Loads a dataset by UID, typically read from the named preference; any failure to resolve it,
	 * or a type other than dsType, is reported with an error naming the preference. Returns the
	 * first downloaded file.
	 */
	public static File getFileFromDataset(TCSession session, String dsType, String uid, String prefName) throws Exception {
		TCComponent comp = null;
		try {
			comp = session.stringToComponent(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (comp == null) {
			throw new Exception(String.format(KLocale.getString("dsuidinpref.ERROR1"), prefName));
		}

		String type = comp.getType();

		System.out.println("Dataset: " + comp + "|Type: " + type);

		if (!dsType.equals(type)) {
			throw new Exception(String.format(KLocale.getString("dsuidinpref.ERROR1"), prefName));
		}

		// download file from dataset
		return getDatasetFile((TCComponentDataset) comp);
	}

	/**
	 * Downloads the dataset's files into the directory from the TEMP environment variable and
	 * returns only the first; no files raises a localized error.
	 */
	public static File getDatasetFile(TCComponentDataset dataset) throws Exception {
		File[] files = dataset.getFiles("", System.getenv("TEMP"));

		if (files == null || files.length == 0) {
			throw new Exception(String.format(KLocale.getString("norefindataset.ERROR1"), dataset.toString()));
		} else {
			System.out.println(">> Download file (" + files.length + "): " + files[0].getAbsolutePath());
			return files[0];
		}
	}

	/**
	 * Same download into a caller-given existing directory; a missing or non-directory target
	 * throws first.
	 */
	public static File getDatasetFile(File dir, TCComponentDataset dataset) throws Exception {
		if (dir == null || !dir.isDirectory()) {
			throw new Exception("Directory not found.");
		}

		File[] files = dataset.getFiles("", dir.getAbsolutePath());

		if (files == null || files.length == 0) {
			throw new Exception(String.format(KLocale.getString("norefindataset.ERROR1"), dataset.toString()));
		} else {
			System.out.println(">> Download file (" + files.length + "): " + files[0].getAbsolutePath());
			return files[0];
		}
	}

	/**
	 * Reads a string-array property of a form; a property unknown to the form raises a localized
	 * error, a null form gives null.
	 */
	public static String[] getStringArrayProp(TCComponentForm form, String propName) throws Exception {
		if (form == null) {
			return null;
		}

		TCProperty prop = form.getFormTCProperty(propName);

		if (prop == null) {
			throw new Exception(String.format(KLocale.getString("nopropintype.ERROR2"), form.getDisplayType(), propName));
		}

		return prop.getStringArrayValue();
	}

	/**
	 * Directory picker starting in the home directory reported by FileSystemView; returns null
	 * when cancelled.
	 */
	public static File chooseDirectory(Component parent) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String deskPath = fsv.getHomeDirectory().getPath();

		JFileChooser fileChooser = new JFileChooser(); // 文件选择器
		fileChooser.setCurrentDirectory(new File(deskPath));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int state = fileChooser.showOpenDialog(parent); // 此句是打开文件选择器界面的触发语句

		if (state == JFileChooser.CANCEL_OPTION) {
			return null;
		}

		return fileChooser.getSelectedFile();
	}

	/**
	 * Calls the server function "K_add_release_status" with the UID and status name; true only
	 * when the result's text equals "true", ignoring case.
	 */
	public static boolean addReleaseStatus(TCSession session, String uid, String status) throws Exception {
		TCUserService userservice = session.getUserService();
		Object[] obj = new Object[2];
		obj[0] = uid;
		obj[1] = status;

		Object res = userservice.call("K_add_release_status", obj);

		if (res != null && res.toString().equalsIgnoreCase("true")) {
			return true;
		}

		return false;
	}

	/**
	 * File picker limited by filter to .xlsx files, starting in the home directory; null on
	 * cancel.
	 */
	public static File chooseFile(Component parent) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String deskPath = fsv.getHomeDirectory().getPath();

		JFileChooser fileChooser = new JFileChooser(); // 文件选择器
		fileChooser.setCurrentDirectory(new File(deskPath));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileNameExtensionFilter filter = new FileNameExtensionFilter("*.xlsx", "xlsx");

		fileChooser.setFileFilter(filter);

		int state = fileChooser.showOpenDialog(parent); // 此句是打开文件选择器界面的触发语句

		if (state == JFileChooser.CANCEL_OPTION) {
			return null;
		}

		return fileChooser.getSelectedFile();
	}

	/**
	 * Save dialog preselecting defaultFile with an .xlsx filter; the filter only affects the
	 * listing, so the returned file gets no extension added.
	 */
	public static File chooseSaveFile(Component parent, String defaultFile) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String deskPath = fsv.getHomeDirectory().getPath();

		JFileChooser fileChooser = new JFileChooser(); // 文件选择器
		fileChooser.setCurrentDirectory(new File(deskPath));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileNameExtensionFilter filter = new FileNameExtensionFilter("*.xlsx", "xlsx");

		fileChooser.setFileFilter(filter);
		fileChooser.setSelectedFile(new File(defaultFile)); // 默认的文件名

		int state = fileChooser.showSaveDialog(parent); // 此句是打开文件选择器界面的触发语句

		if (state == JFileChooser.CANCEL_OPTION) {
			return null;
		}

		return fileChooser.getSelectedFile();
	}

	/**
	 * Save dialog variant with a configurable extension filter; a blank extension shows all files.
	 */
	public static File chooseSaveFile(Component parent, String defaultFile, String ext) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String deskPath = fsv.getHomeDirectory().getPath();

		JFileChooser fileChooser = new JFileChooser(); // 文件选择器
		fileChooser.setCurrentDirectory(new File(deskPath));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (!isEmpty(ext)) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("*." + ext, ext);

			fileChooser.setFileFilter(filter);
		}

		fileChooser.setSelectedFile(new File(defaultFile)); // 默认的文件名

		int state = fileChooser.showSaveDialog(parent); // 此句是打开文件选择器界面的触发语句

		if (state == JFileChooser.CANCEL_OPTION) {
			return null;
		}

		return fileChooser.getSelectedFile();
	}

	/**
	 * Fills the table from the first sheet of a chosen .xlsx file. Titles in row 0 are read left
	 * to right until the first blank cell; each title found in header maps that table column to
	 * the Excel column. The table model is emptied first, then rows from 1 are added until the
	 * first missing row; table columns without a matching title stay null.
	 */
	public static void importBZK(JTable table, String[] header) throws Exception {
		File impFile = chooseFile(null);

		if (impFile == null) {
			return;
		}

		if (!impFile.exists()) {
			throw new Exception(String.format(KLocale.getString("filenotexist.ERROR1"), impFile.getAbsolutePath()));
		}

		// -----------------------------------------------------------------

		InputStream in = new FileInputStream(impFile);

		XSSFWorkbook wb;
		try {
			wb = new XSSFWorkbook(in);
		} finally {
			in.close();
		}

		XSSFSheet sheet = wb.getSheetAt(0);

		// get title line
		XSSFRow title = sheet.getRow(0);

		if (title == null) {
			throw new Exception(KLocale.getString("excelnotitle.ERROR"));
		}

		// 表格列 -- excel列
		Map<Integer, Integer> titleMap = new HashMap<Integer, Integer>();

		for (int i = 0; i < title.getLastCellNum(); i++) {
			String val = POIUtil.getValue(title, i);
			if (isEmpty(val)) {
				break;
			}

			int col = inArray(val, header);

			if (col >= 0) {
				titleMap.put(col, i);
			}
		}

		if (titleMap.size() == 0) {
			throw new Exception(KLocale.getString("exceltitlenorelateinfo.ERROR"));
		}

		// 导入
		DefaultTableModel dm = (DefaultTableModel) table.getModel();
		// Selection is cleared before the rows are removed so no selection points at rows that no
		// longer exist.
		table.clearSelection();
		dm.getDataVector().clear();

		table.revalidate();
		table.repaint();

		for (int i = 1; i <= sheet.getLastRowNum(); i++) {
			XSSFRow row = sheet.getRow(i);

			if (row == null) {
				break;
			}

			String[] data = new String[header.length];

			for (Integer tableCol : titleMap.keySet()) {
				Integer excelCol = titleMap.get(tableCol);

				data[tableCol] = POIUtil.getValue(row, excelCol);
			}

			dm.addRow(data);
		}

		table.revalidate();
		table.repaint();
	}

	/**
	 * Writes the header and every table cell to a new .xlsx in a chosen folder, named after title
	 * and numbered if the name is taken. Cells are read through the JTable, so they follow the
	 * table's view order, and null cells become empty strings. Columns are auto-sized and the
	 * title row frozen.
	 */
	public static void exportBZK(JTable table, String[] header, String title) throws Exception {
		File folder = chooseDirectory(null);

		if (folder == null) {
			return;
		}

		if (!folder.isDirectory()) {
			throw new Exception(String.format(KLocale.getString("foldernotexist.ERROR1"), folder.getAbsolutePath()));
		}

		// get export file and check
		File file = getNewFile(folder, title, "xlsx");
		System.out.println("Export: " + file.getAbsolutePath());

		// export
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		XSSFRow titleRow = POIUtil.getRow(sheet, 0);

		// 标题
		int len = (header == null) ? 0 : header.length;
		for (int i = 0; i < len; i++) {
			POIUtil.setValue(titleRow, i, header[i]);
		}

		int rowCnt = table.getRowCount();
		int colCnt = table.getColumnCount();

		for (int i = 0; i < rowCnt; i++) {
			XSSFRow row = POIUtil.getRow(sheet, i + 1);
			for (int j = 0; j < colCnt; j++) {
				Object val = table.getValueAt(i, j);

				POIUtil.setValue(row, j, val == null ? "" : val.toString());
			}
		}

		// 调整列宽
		for (int i = 0; i < colCnt; i++) {
			sheet.autoSizeColumn(i);
		}

		sheet.createFreezePane(0, 1);

		// Write the output to a file
		OutputStream os = new FileOutputStream(file);

		wb.write(os);

		os.flush();
		os.close();

		MessageBox.post(KLocale.getString("exportsuccess.INFO"), "", 2);
	}

	/**
	 * Appends "(1)", "(2)" and so on until the name is free. Example: if Report.xlsx exists the
	 * result is Report(1.xlsx written as Report(1).xlsx, and Report(2).xlsx if that exists too.
	 */
	public static File getNewFile(File folder, String fileName, String ext) {
		File file = new File(folder.getAbsolutePath() + "\\" + fileName + "." + ext);

		int index = 1;

		while (file.exists()) {
			file = new File(folder.getAbsolutePath() + "\\" + fileName + "(" + (index++) + ")." + ext);
		}
		return file;
	}

	/**
	 * Formats with the given pattern; an invalid pattern or a null date is caught and gives "".
	 */
	public static String getDateStr(Date date, String format) {
		String res = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);

			res = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	// ---------------------------------------------------------------------
	// Query
	// ---------------------------------------------------------------------

	public static TCComponentContextList query(TCSession session, String queryName, Map<String, String> fields) throws Exception {
		String[] keys = fields.keySet().toArray(new String[0]);
		String[] vals = fields.values().toArray(new String[0]);

		return query(session, queryName, keys, vals);
	}

	/**
	 * Finds a saved query by name, throws a localized error when it does not exist, clears the
	 * type and query caches and reloads the query so its current definition is used, then runs it
	 * with the entry names and values.
	 */
	public static TCComponentContextList query(TCSession session, String queryName, String[] keys, String[] vals) throws Exception {
		System.out.println("Query: " + queryName);
		System.out.println("keys = " + Arrays.toString(keys));
		System.out.println("vals = " + Arrays.toString(vals));

		TCComponentQueryType queryType = (TCComponentQueryType) session.getTypeComponent("ImanQuery");
		TCComponentQuery query = (TCComponentQuery) queryType.find(queryName);

		if (query == null) {
			throw new Exception(String.format(KLocale.getString("querynotexist.ERROR1"), queryName));
		}

		queryType.clearCache();
		query.clearCache();
		query.refresh();

		return query.getExecuteResultsList(keys, vals);
	}

	/**
	 * Same as query but returns the plain result array from execute.
	 */
	public static TCComponent[] query2(TCSession session, String queryName, String[] keys, String[] vals) throws Exception {
		System.out.println("Query: " + queryName);
		System.out.println("keys = " + Arrays.toString(keys));
		System.out.println("vals = " + Arrays.toString(vals));

		TCComponentQueryType queryType = (TCComponentQueryType) session.getTypeComponent("ImanQuery");
		TCComponentQuery query = (TCComponentQuery) queryType.find(queryName);

		if (query == null) {
			throw new Exception(String.format(KLocale.getString("querynotexist.ERROR1"), queryName));
		}

		queryType.clearCache();
		query.clearCache();
		query.refresh();

		return query.execute(keys, vals);
	}

	/**
	 * Merges several result lists into one by reading each list's private "m_compUids" field and
	 * calling a private constructor through reflection; duplicates are kept in list order. This
	 * depends on those internal members existing in the client library and fails with a reflection
	 * exception otherwise.
	 */
	public static TCComponentContextList combineContext(TCSession session, TCComponentQuery query, TCComponentContextList... contexts) throws Exception {
		Class<TCComponentContextList> c = TCComponentContextList.class;
		Field uidsField = c.getDeclaredField("m_compUids");
		uidsField.setAccessible(true);

		List<String> compUids = new ArrayList<String>();

		for (TCComponentContextList cc : contexts) {
			String[] uids = (String[]) uidsField.get(cc);

			System.out.println(Arrays.toString(uids));

			compUids.addAll(Arrays.asList(uids));
		}

		Constructor<?> constructor = c.getDeclaredConstructor(TCComponentManager.class, TCComponent.class, String[].class, String[].class, String.class);
		constructor.setAccessible(true);

		return (TCComponentContextList) constructor.newInstance(new TCComponentManager(session), query, compUids.toArray(new String[0]), null, "");
	}

	public static int getLen(Object[] arr) {
		return arr == null ? 0 : arr.length;
	}

	/**
	 * Returns "" for a null array or an index at or beyond the length.
	 */
	public static String getValueInArray(String[] arr, int index) {
		int len = arr == null ? 0 : arr.length;

		if (index >= len) {
			return "";
		}

		return arr[index];
	}

	/**
	 * Splits with limit -1 so trailing empty fields are kept. Example: "a,,c," split on "," has
	 * four fields and index 3 gives ""; out-of-range indexes also give "".
	 */
	public static String getValueInArray(String arrStr, int index, String splitter) {
		if (isEmpty(arrStr)) {
			return "";
		}

		String[] split = arrStr.split(splitter, -1);

		int len = KUtil.getLen(split);

		if (len > index && index >= 0) {
			return split[index];
		}

		return "";
	}

	/**
	 * Builds a bracketed list of display type names, e.g. "[Item, Project]". TC_Project uses the
	 * localized project label; any lookup failure falls back to the raw type string.
	 */
	public static String getTypeNames(TCSession session, Object[] types) {
		int len = types == null ? 0 : types.length;

		if (len == 0) {
			return "";
		}

		String[] names = new String[len];

		for (int i = 0; i < len; i++) {
			try {
				if ("TC_Project".equals(types[i].toString())) {
					// project
					names[i] = KLocale.getString("project");
				} else {
					names[i] = session.getTypeComponent(types[i].toString()).getDisplayTypeName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (names[i] == null) {
				names[i] = types[i].toString();
			}
		}

		return Arrays.toString(names);
	}

	/**
	 * Single-type version of getTypeNames; blank gives "", failures return the type string itself.
	 */
	public static String getTypeName(TCSession session, String type) {
		if (isEmpty(type)) {
			return "";
		}

		try {
			if ("TC_Project".equals(type)) {
				// project
				return KLocale.getString("project");
			}

			return session.getTypeComponent(type).getDisplayTypeName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	/**
	 * True when the object has at least one release status.
	 */
	public static boolean isReleased(TCComponent comp) throws Exception {
		TCComponent[] status = comp.getReferenceListProperty("release_status_list");

		if (status == null || status.length == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Accepts either "Display Name (u001)" or a bare ID or name. Text inside the last parentheses
	 * is treated as the user ID; the opening parenthesis must not be the first character. Without
	 * parentheses the string is tried as an ID, then as a person name.
	 */
	public static TCComponentUser getUserFromStr(String str) throws Exception {
		System.out.println("Search User: " + str);

		if (isEmpty(str)) {
			return null;
		}

		int ind1 = str.lastIndexOf('(');
		int ind2 = str.lastIndexOf(')');

		TCComponentUser user = null;

		if (ind1 > 0 && ind2 > ind1) {
			String userId = str.substring(ind1 + 1, ind2);

			if (isEmpty(userId)) {
				System.out.println("No Id between '(' and ')'");
				user = null;
			} else {
				user = queryUserById(userId);
			}
		} else {
			user = queryUserById(str);

			if (user == null) {
				user = queryUserByName(str);
			}
		}

		return user;
	}

	/**
	 * Runs the employee information query by user ID; no match gives null and more than one throws
	 * a localized error.
	 */
	public static TCComponentUser queryUserById(String userId) throws Exception {
		System.out.println("Search User By Id: " + userId);

		if (isEmpty(userId)) {
			return null;
		}

		String queryName = "Admin - Employee Information";
		String[] keys = new String[] { getText("UserId") };
		String[] vals = new String[] { userId };
		TCComponentContextList res = query(session, queryName, keys, vals);

		if (res.getListCount() == 0) {
			return null;
		} else if (res.getListCount() > 1) {
			throw new Exception(String.format(KLocale.getString("multiuserbyid.ERROR1"), userId));
		} else {
			return (TCComponentUser) res.get(0).getComponent();
		}
	}

	/**
	 * Same lookup by person name, with the same zero and multiple-match rules.
	 */
	public static TCComponentUser queryUserByName(String userName) throws Exception {
		System.out.println("Search User By Name: " + userName);

		if (isEmpty(userName)) {
			return null;
		}

		String queryName = "Admin - Employee Information";
		String[] keys = new String[] { getText("PersonName") };
		String[] vals = new String[] { userName };
		TCComponentContextList res = query(session, queryName, keys, vals);

		if (res.getListCount() == 0) {
			return null;
		} else if (res.getListCount() > 1) {
			throw new Exception(String.format(KLocale.getString("multiuserbyname.ERROR1"), userName));
		} else {
			return (TCComponentUser) res.get(0).getComponent();
		}
	}

	/**
	 * Collects the group memberships of all given users, without duplicates and skipping those
	 * whose display string is blank.
	 */
	public static TCComponent[] getGroupMember(List<TCComponentUser> privMembers) throws Exception {
		if (privMembers == null) {
			return null;
		}

		List<TCComponent> res = new ArrayList<TCComponent>();

		for (TCComponentUser user : privMembers) {
			TCComponentGroupMember[] gms = user.getGroupMembers();

			for (int i = 0, len = getLen(gms); i < len; i++) {
				TCComponentGroupMember gm = gms[i];
				if (!isEmpty(gm.toString())) {
					if (!res.contains(gm)) {
						System.out.println("Add Group Member: " + gm);
						res.add(gm);
					} else {
						System.out.println("Added: " + gm);
					}
				}
			}
		}

		return res.toArray(new TCComponent[0]);
	}

	/**
	 * In the schedule view application the current schedule comes from its panel; in other
	 * applications it is the selected target when that is a schedule, otherwise null.
	 */
	public static TCComponentSchedule getCurrentSchedule() {
		AbstractAIFUIApplication aifApp = AIFUtility.getCurrentApplication();

		if (aifApp == null) {
			return null;
		} else if (aifApp instanceof ScheduleViewApplication) {
			// sep
			ScheduleViewApplication app = (ScheduleViewApplication) aifApp;
			ScheduleViewApplicationPanel panel = (ScheduleViewApplicationPanel) app.getApplicationPanel();

			if (panel == null) {
				return null;
			}

			return panel.getCurrentProject();
		} else {
			//cws
			InterfaceAIFComponent target = aifApp.getTargetComponent();

			if (target != null && target instanceof TCComponentSchedule) {
				return (TCComponentSchedule) target;
			}
		}

		return null;
	}

	/**
	 * Compares dotted WBS codes segment by segment as integers; a blank code sorts first. Example:
	 * "1.2.10" against "1.2.9" returns 10 - 9 = 1, and "1.2" against "1.2.1" returns 2 - 3 = -1
	 * because the shared segments are equal. A segment that fails to parse counts as 0.
	 */
	public static int compareWBS(String wbsCode, String wbsCode2) {
		if (isEmpty(wbsCode) && isEmpty(wbsCode2)) {
			return 0;
		} else if (isEmpty(wbsCode)) {
			return -1;
		} else if (isEmpty(wbsCode2)) {
			return 1;
		}

		String[] a = wbsCode.split("\\.");
		String[] b = wbsCode2.split("\\.");

		int lenA = a.length;
		int lenB = b.length;

		for (int i = 0; i < lenA && i < lenB; i++) {
			String aa = a[i];
			String bb = b[i];

			int ai = 0;
			int bi = 0;

			try {
				ai = Integer.parseInt(aa);
				bi = Integer.parseInt(bb);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ai != bi) {
				return ai - bi;
			}
		}

		return lenA - lenB;
	}

	/**
	 * First list of values with the given name, or null when none is found or the lookup fails.
	 */
	public static TCComponentListOfValues getLov(String lovName) {
		try {
			TCComponentListOfValuesType lovType = (TCComponentListOfValuesType) session.getTypeComponent("ListOfValues");
			TCComponentListOfValues[] lov = lovType.find(lovName);

			if (lov.length <= 0) {
				return null;
			}

			return lov[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Converts a value to its stored LOV value, with the preference-based translation enabled.
	 */
	public static String getLovValue(TCComponentListOfValues lov, String str) throws Exception {
		return getLovValue(lov, str, true);
	}

	/**
	 * Turns a stored or display value into the stored value. First the preference "LOV_TRANS_"
	 * plus the LOV name is checked for "stored=display" entries; matching either side returns the
	 * stored side, so with "A=Alpha" both "A" and "Alpha" give "A". Then the LOV entries are
	 * checked the same way. A value found nowhere throws; a null LOV or blank value is returned
	 * unchanged.
	 */
	public static String getLovValue(TCComponentListOfValues lov, String str, boolean translate) throws Exception {
		if (lov == null || isEmpty(str)) {
			return str;
		}

		// 翻译
		if (translate) {
			String prefName = "LOV_TRANS_" + lov.getStringProperty("lov_name");
			String[] prefVals = getPrefVals(session, prefName);

			for (int i = 0, len = getLen(prefVals); i < len; i++) {
				String pref = prefVals[i];

				int ind = pref.indexOf('=');

				if (ind > 0) {
					String realVal = pref.substring(0, ind);
					String disVal = pref.substring(ind + 1);

					if (str.equals(realVal) || str.equals(disVal)) {
						return realVal;
					}
				}
			}
		}

		ListOfValuesInfo info = lov.getListOfValues();

		if (info == null) {
			return str;
		}

		@SuppressWarnings("unchecked")
		List<LovValue> v = info.getValues();

		int size = (v == null) ? 0 : v.size();

		for (int i = 0; i < size; i++) {
			LovValue vv = v.get(i);

			String realValue = vv.getValue() == null ? "" : vv.getValue().toString();

			if (str.equals(realValue)) {
				return str;
			}

			String disValue = vv.getDisplayValue();
			if (str.equals(disValue)) {
				return realValue;
			}
		}

		throw new Exception(String.format(KLocale.getString("valuenotinlov.ERROR2"), lov.toString(), str));
	}

	/**
	 * Inverse of getLovValue using only the LOV entries: a stored value returns its display value,
	 * a display value returns itself, anything else throws.
	 */
	public static String getLovDisplayableValue(TCComponentListOfValues lov, String str) throws Exception {
		if (lov == null || isEmpty(str)) {
			return str;
		}

		ListOfValuesInfo info = lov.getListOfValues();

		if (info == null) {
			return str;
		}

		@SuppressWarnings("unchecked")
		List<LovValue> v = info.getValues();

		int size = (v == null) ? 0 : v.size();

		for (int i = 0; i < size; i++) {
			LovValue vv = v.get(i);

			String realValue = vv.getValue() == null ? "" : vv.getValue().toString();

			if (str.equals(realValue)) {
				return vv.getDisplayValue();
			}

			String disValue = vv.getDisplayValue();
			if (str.equals(disValue)) {
				return str;
			}
		}

		throw new Exception(String.format(KLocale.getString("valuenotinlov.ERROR2"), lov.toString(), str));
	}

	/**
	 * Opens a file with its associated program by running it through the Windows command shell; a
	 * missing file is ignored and errors are shown in a message box.
	 */
	public static void openFile(File file) {
		try {
			if (file == null || !file.exists()) {
				return;
			}

			Runtime.getRuntime().exec("cmd /c start /b call \"" + file.getAbsolutePath() + "\"");
		} catch (Exception e) {
			e.printStackTrace();

			MessageBox.post(e);
		}
	}

	/**
	 * Creates a dataset named after the file, attaches the file under refName and relates it to
	 * parent when both parent and relation are given. Missing file, type or reference name do
	 * nothing.
	 */
	public static void importDataset(TCComponent parent, String rel, File f, String dsType, String refName) throws Exception {
		if (f == null || !f.exists() || isEmpty(dsType) || isEmpty(refName)) {
			return;
		}

		TCComponentDatasetType datasetType = (TCComponentDatasetType) session.getTypeComponent(dsType);

		TCComponentDataset dataset = datasetType.create(f.getName(), "", dsType);

		String[] paths = new String[] { f.getAbsolutePath() };
		String[] refs = new String[] { refName };
		dataset.setFiles(paths, refs);

		if (parent != null && !isEmpty(rel)) {
			parent.add(rel, dataset);
		}
	}

	public static void initPropMap(String propConfig, String value, Map<String, String> itemPropMap, Map<String, String> itemMasterPropMap,
			Map<String, String> revPropMap, Map<String, String> revMasterPropMap) throws Exception {
		initPropMap(propConfig, value, itemPropMap, itemMasterPropMap, revPropMap, revMasterPropMap, null);
	}

	/**
	 * Puts value into the map chosen by a "LOCATION.property" config, where LOCATION is ITEM, REV,
	 * ITEMMASTER, REVMASTER or BOMLINE in any case. Example: "revmaster.user_data_1" with "X" puts
	 * user_data_1=X into revMasterPropMap. Configs without exactly one dot are ignored, unknown
	 * locations throw, and a null target map drops the value.
	 */
	public static void initPropMap(String propConfig, String value, Map<String, String> itemPropMap, Map<String, String> itemMasterPropMap, Map<String, String> revPropMap,
			Map<String, String> revMasterPropMap, Map<String, String> bomlinePropMap) throws Exception {

		if (isEmpty(propConfig)) {
			return;
		}

		String propFrom = null;
		String propName = null;

		String[] split = propConfig.split("\\.");

		if (getLen(split) == 2) {
			propFrom = split[0].trim().toUpperCase();
			propName = split[1].trim();
		}

		if (isEmpty(propFrom) || isEmpty(propName)) {
			return;
		}

		Map<String, String> target;

		if ("ITEM".equals(propFrom)) {
			target = itemPropMap;
			System.out.println(">> ITEM PROP: " + propName + " = " + value);
		} else if ("REV".equals(propFrom)) {
			System.out.println(">> REV PROP: " + propName + " = " + value);
			target = revPropMap;
		} else if ("ITEMMASTER".equals(propFrom)) {
			System.out.println(">> ITEMMASTER PROP: " + propName + " = " + value);
			target = itemMasterPropMap;
		} else if ("REVMASTER".equals(propFrom)) {
			System.out.println(">> REVMASTER PROP: " + propName + " = " + value);
			target = revMasterPropMap;
		} else if ("BOMLINE".equals(propFrom)) {
			System.out.println(">> BOMLINE PROP: " + propName + " = " + value);
			target = bomlinePropMap;
		} else {
			throw new Exception(String.format(KLocale.getString("proplocationnotdefined.ERROR1"), propFrom));
		}

		if (target == null) {
			return;
		}

		target.put(propName, value);
	}

	public static String getMarkedPropValue(String config, Map<String, TCComponent> markedComponents) throws Exception {
		return KUtil.getMarkedPropValue(config, markedComponents, null);
	}

	/**
	 * Joins the values of '+'-separated pieces. A piece "LOC.prop" or "LOC.prop.default" reads
	 * prop from the component stored under the upper-cased LOC; other pieces are literal text,
	 * with "\n" turned into a newline. A location missing from the map and starting with "T" makes
	 * the whole result "", other missing ones go to loadSpecialLocations. Example:
	 * "REV.item_revision_id+/+ITEM.object_name" gives the revision ID, "/", then the item name.
	 */
	public static String getMarkedPropValue(String config, Map<String, TCComponent> markedComponents, Map<TCComponent, List<TCComponent>> relatedComponents)
			throws Exception {
		if (markedComponents == null || isEmpty(config)) {
			return "";
		}

		StringBuilder res = new StringBuilder();

		String[] propConfigSplit = config.split("\\+");

		for (int i = 0, len = KUtil.getLen(propConfigSplit); i < len; i++) {
			String propConfig = propConfigSplit[i];

			String propFrom = null;
			String propName = null;
			String defaultValue = "";

			String[] split = propConfig.split("\\.");

			if (getLen(split) >= 2) {
				propFrom = split[0].trim().toUpperCase();
				propName = split[1].trim();
			}

			if (getLen(split) >= 3) {
				defaultValue = split[2].trim();
			}

			if (isEmpty(propFrom) || isEmpty(propName)) {
				if (propConfig.contains("\\n")) {
					propConfig = propConfig.replace("\\n", "\n");
				}

				res.append(propConfig);

				continue;
			} else if (!markedComponents.containsKey(propFrom)) {
				if (propFrom.startsWith("T")) {
					// 这个函数遇到模板参数就直接返回结果
					return "";
				}

				KUtil.loadSpecialLocations(propFrom, propName, res, markedComponents, relatedComponents);
			} else {
				TCComponent comp = markedComponents.get(propFrom);

				int ind = propName.indexOf('-');

				// "table-column" reads column from every row of a table property; an optional
				// "-sep" after the column sets the row separator instead of "#ROW#". Example:
				// "rows-name-;" joins each row's name with ";".
				if (ind > 0) {
					// table
					String tableProp = propName.substring(0, ind).trim(); // Table Prop
					String tableRowProp = propName.substring(ind + 1).trim(); // Table Row

					if (isEmpty(tableProp) || isEmpty(tableRowProp)) {
						continue;
					}

					TCProperty prop = comp.getTCProperty(tableProp.trim());

					if (prop == null) {
						throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), comp.getType(), propName));
					}

					String rowSplitter = "#ROW#"; // default splitter

					ind = tableRowProp.indexOf('-');

					if (ind > 0) {
						rowSplitter = tableRowProp.substring(ind + 1);
						tableRowProp = tableRowProp.substring(0, ind);
					}

					TCComponent[] tableRows = prop.getReferenceValueArray();

					int rowCnt = KUtil.getLen(tableRows);

					String[] value = new String[rowCnt];

					for (int j = 0; j < rowCnt; j++) {
						value[j] = tableRows[j].getPropertyDisplayableValue(tableRowProp);
					}

					res.append(String.join(rowSplitter, value));
				} else {
					TCProperty prop = comp.getTCProperty(propName.trim());

					if (prop == null) {
						throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), comp.getType(), propName));
					}

					String value = prop.getDisplayableValue();

					// A default of "NAME" outputs the property's display name instead of its
					// value; any other default only replaces an empty value.
					if ("NAME".equalsIgnoreCase(defaultValue)) {
						value = prop.getPropertyDisplayName();
					} else if (value == null || "".equals(value)) {
						value = defaultValue;
					}

					res.append(value);
				}
			}
		}

		return res.toString();
	}

	/**
	 * Handles locations not found in the marked map. With a BOMLINE, "#TYPE1|TYPE2#LOC" reads a
	 * property from the first child line whose item type is listed, at LOC or the child line
	 * itself, and "PLINE" reads from the parent line. With a CBOMLINE, "PARENT" and "GRANDPARENT"
	 * walk up one or two levels. With a REV, "PAGECOUNT" gives the page count of the newest Word
	 * dataset whose name contains the property name, and "SP" joins a property of the revision's
	 * related components with ";".
	 */
	private static void loadSpecialLocations(String propFrom, String propName, StringBuilder res, Map<String, TCComponent> markedComponents,
			Map<TCComponent, List<TCComponent>> relatedComponents) throws Exception {
		/*
		 * -----------------------------------------------------------------
		 * 这里写特殊模板
		 * -----------------------------------------------------------------
		 */

		if (markedComponents.containsKey("BOMLINE")) {
			// EBOM
			if (propFrom.startsWith("#")) {
				propFrom = propFrom.substring(1);
				// propFrom was upper-cased by the caller, so the type list is upper case and is
				// matched against upper-cased child item types. Example: "#PART|ASM#REV" gives
				// types [PART, ASM] and location REV.
				String[] targetTypes = propFrom.split("#")[0].split("\\|");

				// 指定位置
				int ind = propFrom.indexOf('#');

				if (ind > 0) {
					propFrom = propFrom.substring(ind + 1).toUpperCase();
				} else {
					propFrom = "BOMLINE";
				}

				TCComponent bomLine = markedComponents.get("BOMLINE");
				AIFComponentContext[] cc = bomLine.getChildren();

				int cLineCnt = KUtil.getLen(cc);

				for (int j = 0; j < cLineCnt; j++) {
					TCComponentBOMLine cLine = (TCComponentBOMLine) (cc[j].getComponent()); // 子行

					System.out.println(">>>>> " + cLine + "|" + cLine.getStringProperty("bl_item_object_type"));

					String cItemType = cLine.getStringProperty("bl_item_object_type");
					if (KUtil.inArray(cItemType.toUpperCase(), targetTypes) < 0) {
						continue;
					} else {
						// 找到目标类型
						Map<String, TCComponent> markedComponents2 = new HashMap<String, TCComponent>();
						PropLocation.initLocationMap(markedComponents2, cLine);

						if (markedComponents2.containsKey(propFrom)) {
							// 位置在里面
							String value = markedComponents2.get(propFrom).getPropertyDisplayableValue(propName);

							System.out.println(propName + " = " + value);

							res.append(value);
						}

						// Only the first child with a matching type is used, whether or not it
						// provides the location.
						break;
					}
				}
			} else if (propFrom.equalsIgnoreCase("pline")) {
				// 父行
				TCComponent bomLine = markedComponents.get("BOMLINE");
				TCComponentBOMLine pLine = ((TCComponentBOMLine) bomLine).parent(); // 父层
				if (pLine != null) {
					res.append(pLine.getProperty(propName));
				}
			}
		}

		if (markedComponents.containsKey("CBOMLINE")) {
			// 父件
			if (propFrom.equalsIgnoreCase("parent")) {
				TCComponent bomLine = markedComponents.get("CBOMLINE");
				TCComponentBOMLine pLine = ((TCComponentBOMLine) bomLine).parent(); // 父层
				if (pLine != null) {
					res.append(pLine.getProperty(propName));
				}
			} else if (propFrom.equalsIgnoreCase("grandparent")) {
				// 爷爷
				TCComponent bomLine = markedComponents.get("CBOMLINE");
				TCComponentBOMLine pLine = ((TCComponentBOMLine) bomLine).parent(); // 父层
				if (pLine != null && pLine.parent() != null) {
					res.append(pLine.parent().getProperty(propName));
				}
			}
		}

		if (markedComponents.containsKey("REV")) {
			if (propFrom.equalsIgnoreCase("pagecount")) {
				// 文件页数

				String dsNameSubStr = propName;

				if (!isEmpty(dsNameSubStr)) {
					TCComponent rev = markedComponents.get("REV");

					System.out.println("read page count: " + rev + " -> " + dsNameSubStr);

					List<TCComponent> datasets = getChildComponentsContainsStr(rev, "MSWordX", "IMAN_specification", dsNameSubStr);

					System.out.println(">> find datasets: " + datasets);

					TCComponent latestDataset = getLatestComponent(datasets);

					System.out.println(">> latest: " + latestDataset);

					if (latestDataset != null) {
						res.append(String.valueOf(KWordUtil.getPageCnt((TCComponentDataset) latestDataset)));
					}
				}
			} else if ("sp".equalsIgnoreCase(propFrom)) {
				// related components of the revision
				TCComponent rev = markedComponents.get("REV");

				if (relatedComponents != null && relatedComponents.containsKey(rev)) {
					List<TCComponent> relatedComps = relatedComponents.get(rev);

					int size = (relatedComps == null) ? 0 : relatedComps.size();

					for (int j = 0; j < size; j++) {
						TCComponent relatedComp = relatedComps.get(j);

						res.append(relatedComp.getProperty(propName));

						if (j != size - 1) {
							res.append(";");
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the component with the latest creation_date; ties keep the earlier one in the list. If
	 * reading a date fails, the best found so far is returned.
	 */
	public static TCComponent getLatestComponent(List<TCComponent> comps) {
		int size = (comps == null) ? 0 : comps.size();

		if (size == 0) {
			return null;
		} else if (size == 1) {
			return comps.get(0);
		}

		TCComponent res = comps.get(0);

		try {
			Date maxDate = res.getDateProperty("creation_date");

			for (int i = 1; i < size; i++) {
				TCComponent temp = comps.get(i);
				Date tempDate = temp.getDateProperty("creation_date");

				if (tempDate.after(maxDate)) {
					maxDate = tempDate;
					res = temp;
				}
			}

			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns item, revision, item master and revision master types in that order. Master types
	 * are tried as name plus "Master" and then with a space, e.g. "ItemMaster" then "Item Master";
	 * any type not found throws a localized error.
	 */
	public static TCComponentType[] getComponentTypes(String itemTypeName) throws Exception {
		TCComponentItemType itemType = null;
		try {
			itemType = (TCComponentItemType) session.getTypeComponent(itemTypeName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (itemType == null) {
			throw new Exception(String.format(KLocale.getString("typenotfound.ERROR1"), itemTypeName));
		}

		TCComponentItemRevisionType revType = itemType.getItemRevisionType();

		if (revType == null) {
			throw new Exception(String.format(KLocale.getString("typenotfound.ERROR1"), itemTypeName + "Revision"));
		}

		TCComponentType itemMasterType = null;

		try {
			itemMasterType = session.getTypeComponent(itemTypeName + "Master");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (itemMasterType == null) {
			try {
				itemMasterType = session.getTypeComponent(itemTypeName + " Master");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (itemMasterType == null) {
			throw new Exception(String.format(KLocale.getString("typenotfound.ERROR1"), itemTypeName + "Master"));
		}

		TCComponentType revMasterType = null;

		try {
			revMasterType = session.getTypeComponent(revType.getTypeName() + "Master");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (revMasterType == null) {
			try {
				revMasterType = session.getTypeComponent(revType.getTypeName() + " Master");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (revMasterType == null) {
			throw new Exception(String.format(KLocale.getString("typenotfound.ERROR1"), revType.getTypeName() + "Master"));
		}

		return new TCComponentType[] { itemType, revType, itemMasterType, revMasterType };
	}

	public static String getPropertyDisplayName(TCComponentType type, String propName) throws Exception {
		if (type == null || isEmpty(propName)) {
			return propName;
		}

		TCPropertyDescriptor desc = type.getPropDesc(propName);

		if (desc == null) {
			throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), type.getDisplayTypeName(), propName));
		}

		return desc.getDisplayName();
	}

	/**
	 * Reads raw string values for '+'-separated "LOC.prop" pieces relative to a revision, where
	 * LOC is ITEM, REV, ITEMMASTER or REVMASTER. Pieces without exactly one dot are copied as
	 * literal text, unknown locations and properties throw.
	 */
	public static String getConfigPropValue(TCComponentItemRevision rev, String propConfigStr) throws Exception {
		if (rev == null || isEmpty(propConfigStr)) {
			return "";
		}

		StringBuilder res = new StringBuilder();

		String[] propConfigSplit = propConfigStr.split("\\+");

		for (int i = 0, len = KUtil.getLen(propConfigSplit); i < len; i++) {
			String propConfig = propConfigSplit[i];

			String propFrom = null;
			String propName = null;

			String[] split = propConfig.split("\\.");

			if (getLen(split) == 2) {
				propFrom = split[0].trim().toUpperCase();
				propName = split[1].trim();
			}

			if (isEmpty(propFrom) || isEmpty(propName)) {
				res.append(propConfig);
				continue;
			}

			TCComponent item;

			if ("ITEM".equals(propFrom)) {
				item = rev.getItem();
			} else if ("REV".equals(propFrom)) {
				item = rev;
			} else if ("ITEMMASTER".equals(propFrom)) {
				item = rev.getItem().getRelatedComponent("IMAN_master_form");
			} else if ("REVMASTER".equals(propFrom)) {
				item = rev.getRelatedComponent("IMAN_master_form_rev");
			} else {
				throw new Exception(String.format(KLocale.getString("proplocationnotdefined.ERROR1"), propFrom));
			}

			TCProperty prop = item.getTCProperty(propName.trim());

			if (prop == null) {
				throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), item.getType(), propName));
			}
			res.append(prop.getStringValue());
		}

		return res.toString();
	}

	/**
	 * Same parsing as getConfigPropValue but appends display values instead of raw string values.
	 */
	public static String getConfigPropDisplayableValue(TCComponentItemRevision rev, String propConfigStr) throws Exception {
		if (rev == null || isEmpty(propConfigStr)) {
			return "";
		}

		StringBuilder res = new StringBuilder();

		String[] propConfigSplit = propConfigStr.split("\\+");

		for (int i = 0, len = KUtil.getLen(propConfigSplit); i < len; i++) {
			String propConfig = propConfigSplit[i];

			String propFrom = null;
			String propName = null;

			String[] split = propConfig.split("\\.");

			if (getLen(split) == 2) {
				propFrom = split[0].trim().toUpperCase();
				propName = split[1].trim();
			}

			if (isEmpty(propFrom) || isEmpty(propName)) {
				res.append(propConfig);
				continue;
			}

			TCComponent item;

			if ("ITEM".equals(propFrom)) {
				item = rev.getItem();
			} else if ("REV".equals(propFrom)) {
				item = rev;
			} else if ("ITEMMASTER".equals(propFrom)) {
				item = rev.getItem().getRelatedComponent("IMAN_master_form");
			} else if ("REVMASTER".equals(propFrom)) {
				item = rev.getRelatedComponent("IMAN_master_form_rev");
			} else {
				throw new Exception(String.format(KLocale.getString("proplocationnotdefined.ERROR1"), propFrom));
			}

			TCProperty prop = item.getTCProperty(propName.trim());

			if (prop == null) {
				throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), item.getType(), propName));
			}
			res.append(prop.getDisplayableValue());
		}

		return res.toString();
	}

	/**
	 * Finds every object directly referencing comp and deletes each of those relations in a single
	 * call, with the referencer as primary and comp as secondary. Errors from either the lookup or
	 * the deletion are raised.
	 */
	public static void removeAllParents(DataManagementService dm, TCComponent comp) throws Exception {
		comp.refresh();

		System.out.println("Remove from parent: " + comp);

		WhereReferencedResponse refResp = dm.whereReferenced(new TCComponent[] { comp }, 1);
		throwServiceDataError(refResp.serviceData);

		int len = KUtil.getLen(refResp.output);

		List<Relationship> datas = new ArrayList<Relationship>();

		for (int i = 0; i < len; i++) {
			WhereReferencedOutput ref = refResp.output[i];

			int cnt = KUtil.getLen(ref.info);

			for (int j = 0; j < cnt; j++) {
				WhereReferencedInfo info = ref.info[j];

				Relationship data = new Relationship();
				data.primaryObject = info.referencer;
				data.secondaryObject = comp;
				data.relationType = info.relation;

				System.out.println(">> " + info.relation + " | " + info.referencer);

				datas.add(data);
			}
		}

		ServiceData resp = dm.deleteRelations(datas.toArray(new Relationship[0]));

		throwServiceDataError(resp);
	}

	/**
	 * Creates one object of the given type from string and date property maps and returns the
	 * first created object, or null when none is reported.
	 */
	public static TCComponent newTableRow(DataManagementService dmService, String type, Map<String, String> rowStringProps, Map<String, Calendar> rowDateProps)
			throws Exception {
		CreateIn rowIn = new CreateIn();

		CreateInput rowInput = new CreateInput();
		rowInput.boName = type;

		if (rowStringProps != null) {
			rowInput.stringProps = rowStringProps;
		}

		if (rowDateProps != null) {
			rowInput.dateProps = rowDateProps;
		}

		rowIn.data = rowInput;

		CreateResponse res = dmService.createObjects(new CreateIn[] { rowIn });

		throwServiceDataError(res.serviceData);

		if (res.serviceData.sizeOfCreatedObjects() > 0) {
			return res.serviceData.getCreatedObject(0);
		}

		return null;
	}

	/**
	 * Opens the URL in the default browser; when the desktop or browse action is unsupported
	 * nothing happens and no error is raised.
	 */
	public static void openUrl(String url) throws Exception {
		System.out.println("Open Url: " + url);

		if (isEmpty(url)) {
			return;
		}

		if (Desktop.isDesktopSupported()) {
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// 时间
	// -----------------------------------------------------------------------------------

	// 天数相加
	public static Date addDay(Date day, int cnt) {
		if (day == null) {
			return null;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.add(Calendar.DATE, cnt);

		return c.getTime();
	}

	// 通过日历和时间计算之后几分钟
	public static Date calTime(TCCalendar calendar, Date date, int minutes) {
		if (calendar == null || date == null) {
			return null;
		}

		int diff = minutes > 0 ? 1 : -1; // 步长
		if (minutes < 0) {
			minutes = -minutes; // 分钟数
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		int counter = 0;

		while (counter < minutes) {
			counter += calendar.getMinutesOnDay(c);

			c.add(Calendar.DATE, diff);
		}

		return c.getTime();
	}

	/**
	 * Sums each day's calendar minutes from start while the running day is still before end,
	 * counting whole days only; any null argument gives 0.
	 */
	public static int getMinutesBetween(TCCalendar calendar, Date start, Date end) {
		if (calendar == null || start == null || end == null) {
			return 0;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(start);

		int res = 0;

		while (c.getTime().before(end)) {
			res += calendar.getMinutesOnDay(c);

			c.add(Calendar.DATE, 1);
		}

		return res;
	}

	/**
	 * Returns the schedule's calendar, or null for a null schedule.
	 */
	public static TCComponentTCCalendar getScheduleCalendar(TCComponentSchedule schedule) throws Exception {

		if (schedule == null) {
			return null;
		}

		return CalendarHelper.getScheduleCalendar(schedule, session);
	}

	/**
	 * First creates a schedule deliverable template for the object, then links it to the task as a
	 * task deliverable with the submit type from KSql. No created template raises an error before
	 * the second call; any null argument makes the method do nothing.
	 */
	public static void createScheduleTaskDeliverable(TCComponentSchedule schedule, TCComponent deliverable, TCComponentScheduleTask task) throws Exception {
		if (schedule == null || deliverable == null || task == null) {
			return;
		}

		System.out.println("Create Task Deliverable: " + schedule + "|" + task + "|" + deliverable);

		ScheduleDeliverableData[] data = new ScheduleDeliverableData[1];
		data[0] = new ScheduleDeliverableData();
		data[0].deliverableName = deliverable.toString();
		data[0].deliverableReference = deliverable;
		data[0].deliverableType = deliverable.getType();
		data[0].schedule = schedule;

		ScheduleManagementService smService = ScheduleManagementService.getService(session);
		com.teamcenter.rac.kernel.ServiceData resp = smService.createScheduleDeliverableTemplates(data);
		KUtil.throwServiceDataError(resp);

		int size = resp.sizeOfCreatedObjects();

		if (size == 0) {
			throw new TCException(String.format(KLocale.getString("createscheduledeliverable.ERROR2"), schedule.toString(), deliverable.toString()));
		}

		System.out.println(">> schedule deliverable: " + resp.getCreatedObject(0));

		// para2
		TaskDeliverableContainer[] taskData = new TaskDeliverableContainer[1];
		taskData[0] = new TaskDeliverableContainer();

		taskData[0].scheduleDeliverable = resp.getCreatedObject(0);
		taskData[0].submitType = KSql.DELIVERABLE_SUBMIT_TYPE_TARGET;

		taskData[0].scheduleTask = task;

		com.teamcenter.rac.kernel.ServiceData taskResp = smService.createTaskDeliverableTemplates(taskData);

		KUtil.throwServiceDataError(taskResp);
	}
}
