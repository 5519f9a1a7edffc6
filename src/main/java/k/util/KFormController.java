/*
 * Works out boolean expressions for one form, such as whether a property may be edited, by
 * supplying the values of the condition tokens for the inherited BoolCalculator. readBoolConfig
 * rewrites word operators and hands the expression to the inherited getResult. getBoolStr is the
 * override that turns each condition into "true" or "false". Workflow conditions read handlerArgs,
 * a list of argument maps that initProcessData builds lazily, once per instance, from handler
 * arguments on the process stages of the form or its revision. The current user's department is
 * likewise looked up once and cached, so a controller reflects the state at its first use.
 */
package k.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentActionHandler;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentSignoff;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCHandlerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单控制器
 */
public class KFormController  extends BoolCalculator{

	/**当前表单*/
	private TCComponentForm form;
	/**处理器名称*/
	private static final String HANDLER="CONNOR-check-form-attribute";
	
	/**部门*/
	private String department=null;
	/**标记初始化是否完成*/
	private boolean initProcessFinished=false;
	/**存放参数表*/
	private List<Map<String, String>> handlerArgs=new ArrayList<Map<String, String>>();

	/**
	 * 记录是否处于流程中
	 */
	private boolean inProcess = false;
	
	/**
	 * 构造方法
	 * @param form
	 */
	public KFormController(TCComponentForm form){
		this.form=form;
	}
	/**
	 * 获取当前的部门
	 * @return
	 */
	private String getCurrentDepartment(){
		// The department is looked up only while it is null. A TCException leaves it null, so null
		// is returned and the next call tries again.
		if(department==null){
			try {
				//获取用户默认组
				TCComponent group= KUtil.session.getUser().getReferenceProperty("default_group");
				//获取属性
				String groupName=group.getStringProperty("full_name");
				//获取部门名称
				department=getDepartmentName(groupName);
			} catch (TCException e) {
				e.printStackTrace();
			}
			System.out.println("Current User Department: "+department);
		}
		return department;
	}
	/**
	 * 获取部门的名称
	 * @param group
	 * @return
	 */
	private String getDepartmentName(String group){
		if(KUtil.isEmpty(group))return "";
		//按.分割组全名
		String[] split= group.split("\\.");
		System.out.println("Read Department Name: "+group+"|"+split.length);
		// Keeps the text before the first dot of a group full name, so "R&D.Plant" gives "R&D".
		// Empty input gives "", and a name made only of dots splits into no elements and also
		// gives "".
		return split.length >=1 ? split[0] : "";
	}
	/*
	 * (non-Javadoc)
	 * @see k.util.BoolCalculator#getBoolStr(java.lang.String, java.lang.String)
	 */
	@Override
	protected String getBoolStr(String cond, String propName) {
		// An empty condition is passed back unchanged; every other token becomes "true" or
		// "false".
		if(KUtil.isEmpty(cond))return cond;
		boolean res=true;
		if("owner".equalsIgnoreCase(cond)){
			if(!isOwner()){
				res=false;
			}
		}else if("process".equalsIgnoreCase(cond)){
			if(!receiveProcess()){
				res=false;
			}
		}else if("inprocess".equalsIgnoreCase(cond)){
			// inProcess is only meaningful after initProcessData has run, so that is forced first.
			initProcessData();
			res = inProcess;
		}else if(cond.startsWith("-")){
			// A token starting with "-" names a handler argument. It holds only if an applicable
			// argument map lists propName under that name.
			if(!processAttrHasPropName(cond, propName)){
				res=false;
			}
		}else if(cond.startsWith("#")){
			//去掉#号
			String reqPart=cond.substring(1);
			// A "#" token passes when the current department contains the rest as a substring, so
			// "#R&D" matches a department "R&D Lab". If the department could not be read, the
			// token stays true.
			String part = getCurrentDepartment();
			if(part!=null&&!part.contains(reqPart)){
				res=false;
			}
		}else{
			// Any other token is parsed literally: only "true" in any letter case gives true, so a
			// word such as "yes" evaluates to false.
			res=Boolean.parseBoolean(cond);
		}
		return Boolean.toString(res);
	}
	/**
	 * 读取布尔配置
	 * @param edit
	 * @param propName
	 * @param defValue
	 * @return
	 * @throws Exception
	 */
	public boolean readBoolConfig(String edit, String propName, boolean defValue) throws Exception {
		// An empty expression, or one whose evaluation returns null, yields defValue.
		if(KUtil.isEmpty(edit))return defValue;
		// Example: "owner or -editable" becomes "owner|-editable". Only the words with a space on
		// each side are replaced.
		System.out.println("Read Bool Config: "+edit);
		//逻辑运算相关的符号转换
		edit=edit.replace(" and ", "&").replace(" or ", "|");
		//计算校验结果
		Boolean res=getResult(edit, propName);
		System.out.println("Result: "+res);
		return res==null?defValue:res;
	}
	/**
	 * 初始化流程配置数据
	 */
	protected void initProcessData(){
		// Runs once per instance. The flag is set after the loop even when an exception cut it
		// short, so whatever maps were collected before the failure are all that later checks see.
		if(initProcessFinished){
			return;
		}
		try {
			System.out.println(">> Init Process Info...");
			//获取流程阶段
			TCComponent[] procList;
			// Stages come from the form's revision when there is one, otherwise from the form
			// itself. inProcess is true whenever that list is non-empty, whatever handlers the
			// stages carry.
			TCComponentItemRevision rev=(TCComponentItemRevision) form.getRelatedComponent("item_revision");
			//获取流程阶段信息
			if(rev==null){
				procList= form.getReferenceListProperty("process_stage_list");
			}else{
				procList= rev.getReferenceListProperty("process_stage_list");
			}
			TCComponentUser currUser=KUtil.session.getUser();
			if(procList!=null){
				int len=procList.length;
				inProcess = len > 0 ? true : false;
				for(int i=0;i<len;i++){
					// Each stage entry is cast to a task. Only tasks carrying the HANDLER action
					// handler contribute arguments.
					TCComponentTask task=(TCComponentTask)procList[i];
					
					String taskType=task.getTaskType();
					System.out.println("Find Task: "+task+" |"+taskType);
					
					//获取处理器
					TCComponent handlerComp=task.getHandler(TCHandlerType.ACTION,2,HANDLER);					
					if(handlerComp==null){
						continue;
					}
					
					//判断任务类型
					if("EPMReviewTask".equals(taskType)){
						//获取审阅人信息
						TCComponent[] signoffs=task.getReferenceListProperty("valid_signoffs");
						System.out.println("Check Current User is Signoffs -> "+Arrays.toString(signoffs));
						// For review tasks the handler counts only if the current user is the user
						// of some valid signoff's group member; otherwise the task is skipped.
						int signoffCnt=signoffs==null ? 0 : signoffs.length;
						//判断是否为签名人
						boolean isSigner=false;
						for(int signoffIdx=0; signoffIdx<signoffCnt; signoffIdx++){
							if(signoffs[signoffIdx] instanceof TCComponentSignoff){
								TCComponentSignoff signoff=(TCComponentSignoff)signoffs[signoffIdx];
								TCComponentGroupMember groupMember = signoff.getGroupMember();
								if(groupMember!=null&&currUser.equals(groupMember.getUser())){
									isSigner=true;
									break;
								}
							}
						}
						if(isSigner){
							System.out.println("Current User is Signoff");
						}else{
							System.out.println("Current User isn't Signoff");
							continue;
						}
					}
					System.out.println("Find Handler: "+HANDLER);
					//获取参数信息
					TCComponentActionHandler handler= (TCComponentActionHandler)handlerComp;
					String[] args= handler.getArguments();
					if(args!=null){
						System.out.println(">> Checking Handler Params: "+task);
						//存放参数的MAP
						Map<String, String> argMap=new HashMap<String, String>();
						//判断是否为当前类型表单
						boolean isType=false;
						for(int argIdx=0; argIdx<args.length; argIdx++){
							System.out.println("handler param: "+args[argIdx]);
							// Arguments are name=value pairs. One with no "=", or starting with
							// "=", is ignored, and a repeated name keeps its last value.
							int ind=args[argIdx].indexOf("=");
							if(ind>0){
								String argName=args[argIdx].substring(0,ind);
								String argValue=args[argIdx].substring(ind+1);
								// A -formtype value is a semicolon-separated list of form types.
								// On a match the map is registered at once, and because the same
								// map object is stored, arguments parsed after -formtype still end
								// up in it. Two matching -formtype arguments register the map
								// twice.
								if("-formtype".equalsIgnoreCase(argName)){
									if(KUtil.inArray(form.getType(), argValue,  ";")){
										System.out.println("Find Current form type");
										handlerArgs.add(argMap);
										isType=true;
									}
								}else{
									System.out.println("#Add Param: "+argName+" = "+argValue);
									argMap.put(argName, argValue);
								}
							}
						}
						// When the handler matches this form but names no -department, the
						// departments of the task's valid signoffs are joined into
						// -department_auto, for example "R&D;QA;" for two signoffs.
						if(isType && !argMap.containsKey("-department")){
							TCComponent[] signoffs=task.getReferenceListProperty("valid_signoffs");
							if(signoffs==null||signoffs.length==0){
								System.out.println("No Valid Signoffs");
								// The map is already registered, so a task without signoffs leaves
								// a map with neither department key.
								continue;
							}
							System.out.println(">> Checking Signoffs: "+task);
							StringBuilder sb=new StringBuilder();
							for(int signoffNo=0;signoffNo<signoffs.length;signoffNo++){
								// Any exception here, such as a failed cast, aborts the remaining
								// tasks through the outer catch. A signoff with no group member yet
								// names no department and is passed over.
								TCComponentSignoff signoff=(TCComponentSignoff) signoffs[signoffNo];
								if(signoff.getGroupMember()==null){
									continue;
								}
								String groupName=signoff.getGroupMember().getGroup().getStringProperty("full_name");
								String partName=getDepartmentName(groupName);
								sb.append(partName).append(";");
								System.out.println("Signoff Department: "+partName);
							}
							System.out.println("#Add Param: "+"-departmnent_auto = "+sb);
							argMap.put("-department_auto", sb.toString());
						}
					}
				}
			}else{
				System.out.println("process_stage_list is empty: "+form);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initProcessFinished=true;
	}
	/**
	 * 检查流程的校验附加配置是否有指定属性值
	 * @param attr
	 * @param propName
	 * @return
	 */
	private boolean processAttrHasPropName(String attr, String propName){
		//初始化流程参数信息
		initProcessData();
		
		String part=getCurrentDepartment();
		//遍历相应的MAP参数
		int size=handlerArgs.size();
		for(int i=0;i<size;i++){
			Map<String, String> argMap = handlerArgs.get(i);
			// A map applies when it has the attr key. If it also has -department, the current
			// department must be in that list; -department_auto is not consulted here. Example:
			// {-editable="a;b", -department="R&D;QA"} with department QA and propName b returns
			// true.
			if(argMap.containsKey(attr)){
				if(argMap.containsKey("-department")){
					String department=argMap.get("-department");
					if(!KUtil.inArray(part, department, ";")){
						continue;
					}
				}
				String attrs=argMap.get(attr);
				//判断是否包含指定属性
				if(KUtil.inArray(propName, attrs, ";")){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 是否接收流程
	 * @return
	 */
	private boolean receiveProcess(){
		//初始化流程
		initProcessData();
		//遍历参数表，判断是否存在-department参数
		int size=handlerArgs.size();
		String part=getCurrentDepartment();
		// True if any registered map lists the current department: in -department when that key is
		// present, otherwise in -department_auto. Maps with neither key never match, and an empty
		// handlerArgs gives false.
		for(int i=0;i<size;i++){
			Map<String, String> argMap = handlerArgs.get(i);
			if(argMap.containsKey("-department")){
				String department=argMap.get("-department");
				if(KUtil.inArray(part, department, ";")){
					return true;
				}
			}else if(argMap.containsKey("-department_auto")){
				String department=argMap.get("-department_auto");
				if(KUtil.inArray(part, department, ";")){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否拥有者
	 * @return
	 */
	private boolean isOwner(){
		// A failed lookup leaves owner null, so the form then counts as not owned by the current
		// user.
		TCComponent owner=null;
		try {
			owner=form.getReferenceProperty("owning_user");
		} catch (TCException e) {
			e.printStackTrace();
		}
		if(owner!=null && owner.equals(KUtil.session.getUser())){
			return true;
		}
		return false;
	}
	
}
