/*
 * Organization picker that lets the user select users in the organization tree and returns them in
 * several forms. initUI builds the tree panel and the OK and Cancel buttons, whose listeners
 * record the choice in dialogResult before disposing of the dialog. Each public getter shows the
 * dialog itself and reads the tree selection once showDialog returns. getUserId and getUserString
 * return the constructor's oldValue on Cancel.
 */
package k.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.common.organization.OrgObject;
import com.teamcenter.rac.common.organization.OrgSelectionDialog;
import com.teamcenter.rac.common.organization.OrganizationPanel;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class KOrgDialog extends AbstractAIFDialog {
	/**
	 * Titles, button labels and mnemonics come from the registry of the standard organization
	 * selection dialog.
	 */
	private static Registry appReg = Registry.getRegistry(OrgSelectionDialog.class);
	private OrganizationPanel organizationPanel;
	private String oldValue;
	/** 对话框结果：1确定，0取消 */
	private int dialogResult = 0;
	/**
	 * 构造函数
	 * @param userId 字符：取消时返回的原值
	 */
	public KOrgDialog(String userId)
	{
		super(true);
		oldValue=userId;
		initUI();
	}
	/**
	 * 界面层
	 */
	private void initUI(){
		this.setTitle(appReg.getString("orgSelectionDialog.TITLE"));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(400, 470));// 调整Dialog大小
		this.setMinimumSize(new Dimension(300, 300));

		this.add(BorderLayout.CENTER, this.organizationPanel = new OrganizationPanel(KUtil.session));
		this.organizationPanel.hideDetailsInfoPanel();
		JButton okButton = new JButton(appReg.getString("ok"));
		JButton celButton = new JButton(appReg.getString("cancel"));
		// Each mnemonic is the first character of its registry string, so those entries must not
		// be empty.
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		celButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// dialogResult stays 0 unless OK is pressed, so closing the window in any other
				// way counts as Cancel.
				KOrgDialog.this.dialogResult = 1;
				KOrgDialog.this.disposeDialog();
			}
		});
		celButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				KOrgDialog.this.dialogResult = 0;
				KOrgDialog.this.disposeDialog();
			}
		});
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 6));
		btnPanel.add(okButton);
		btnPanel.add(celButton);
		this.add(BorderLayout.SOUTH, btnPanel);
	}
	/**
	 * 获取人员的相关信息
	 * @return 人员、角色、组
	 */
	public TCComponent[] getUserRoleGroup(){
		this.showDialog();
		// This does not consult dialogResult, so whatever is selected when the dialog closes is
		// returned, even after Cancel. Null is returned when nothing is selected.
		OrgObject obj=this.organizationPanel.getOrgTreePanel().getSelectedObject();
		if(obj!=null){
			//人、角色、组
			return new TCComponent[]{
					obj.getUser(),obj.getRole(),obj.getGroup()
			};
		}
		return null;
	}
	/**
	 * 获取用户组件
	 * @return
	 */
	public TCComponentUser getUser(){
		this.showDialog();
		// As in getUserRoleGroup, the selection is read whichever way the dialog was closed.
		OrgObject obj=this.organizationPanel.getOrgTreePanel().getSelectedObject();
		if(obj!=null){
			//人
			return obj.getUser();
		}
		return null;
	}
	/**
	 * 获取人员的ID
	 * @return
	 */
	public String getUserId(){	
		this.showDialog();
		// OK with a user selected gives that user's id. OK with no selection, with a node that has
		// no user, or with a failed lookup gives "". Cancel gives the value passed to the
		// constructor.
		if(this.dialogResult==1){
			OrgObject obj=this.organizationPanel.getOrgTreePanel().getSelectedObject();
			if(obj!=null){
				TCComponentUser user=obj.getUser();
				String res="";
				try {
					res= user==null ?"" : user.getUserId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
			return "";
		}
		return oldValue;
	}
	/**
	 * 获取人员的名字
	 * @return
	 */
	public String getUserString(){	
		this.showDialog();
		// Same outcomes as getUserId, but with the user's object_string display value.
		if(this.dialogResult==1){
			OrgObject obj=this.organizationPanel.getOrgTreePanel().getSelectedObject();
			if(obj!=null){
				TCComponentUser user=obj.getUser();
				String res="";
				try {
					res= user==null ?"" : user.getProperty("object_string");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
			return "";
		}
		return oldValue;
	}
	/**
	 * 获取所有选定人员的名字字符串
	 * @return
	 */
	public List<String> getUserStrings(){	
		this.showDialog();
		List<String> res=new ArrayList<String>();
		if(this.dialogResult==1){
			// Each selected node that has a user adds its display string once, in selection order.
			// Duplicates are dropped, and a failure on one user is printed and skipped. Cancel
			// returns an empty list.
			OrgObject[] objs=this.organizationPanel.getOrgTreePanel().getSelectedObjects();
			int len=KUtil.getLen(objs);
			for(int i=0; i<len; i++){
				OrgObject obj = objs[i];
				if(obj!=null){
					TCComponentUser user=obj.getUser();
					try {
						if(user!=null){
							String userString = user.getProperty("object_string");
							if(!res.contains(userString)){
								res.add(userString);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return res;
		}
		return res;
	}
}
