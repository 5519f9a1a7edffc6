/*
 * Dialog that shows one group, one role and that role's users in the group as a tree, with OK and
 * Cancel buttons. getUser shows it and returns the chosen user. The buttons record the outcome in
 * dialogResult before disposing the dialog, and getUser reads that field once showDialog returns.
 */
package k.swing;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.common.organization.OrgSelectionDialog;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import k.util.KUtil;

public class KGroupRoleUserDialog extends AbstractAIFDialog
{
    /**
     * Title and button labels come from the registry of the organization selection dialog.
     */
    private static Registry appReg = Registry.getRegistry(OrgSelectionDialog.class);

    /**
     * Starts at 0, is set to 1 by OK and back to 0 by Cancel, so closing the window without a
     * button also counts as cancel.
     */
    private int dialogResult = 0;
    
    private KGroupRoleUserTree tree;

    private TCComponentGroup group;
    
    private TCComponentRole role;
    
    public KGroupRoleUserDialog(TCComponentGroup group, TCComponentRole role)
    {
        super(true);
        this.group = group;
        this.role = role;
        initUI();
    }

    private void initUI()
    {
        setTitle(appReg.getString("orgSelectionDialog.TITLE"));
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(400, 470));
        setMinimumSize(new Dimension(300, 300));
        // The tree uses display names, not internal names, for the given group and role.
        tree = new KGroupRoleUserTree(KUtil.session, false, this.group, this.role);
        add("Center", tree.getScrollPane());
        final JButton okButton = new JButton(appReg.getString("ok"));
        JButton celButton = new JButton(appReg.getString("cancel"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        celButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				dialogResult = 1;
				KGroupRoleUserDialog.this.disposeDialog();
			}
		});
        
        celButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				dialogResult = 0;
				KGroupRoleUserDialog.this.disposeDialog();
			}
		});
        
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 6));
        btnPanel.add(okButton);
        btnPanel.add(celButton);
        add("South", btnPanel);
    }

    public TCComponentUser getUser()
    {
        this.showDialog();
        // Anything but OK gives null. After OK the result can still be null when a group or role
        // node is selected, or nothing is.
        if (this.dialogResult != 1) {
			return null;
		}
        return this.tree.getSelectedUser();
    }

}
