// Stand-in for the PLM client's organization tree panel: groups > roles > users, from the session's group members.
package com.teamcenter.rac.common.organization;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCSession;

public class OrgTreePanel extends JPanel {
	private final JTree orgTree;

	public OrgTreePanel(TCSession session) {
		super(new BorderLayout());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Organization");
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentGroup) {
				root.add(new DefaultMutableTreeNode(c));
			}
		}
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentGroupMember) {
				TCComponentGroupMember m = (TCComponentGroupMember) c;
				try {
					child(child(child(root, m.getGroup()), m.getRole()), m.getUser());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		orgTree = new JTree(root);
		add(new JScrollPane(orgTree), BorderLayout.CENTER);
	}

	/** The parent's node for the object, added when missing. */
	private static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, Object obj) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (n.getUserObject() == obj) {
				return n;
			}
		}
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(obj);
		parent.add(n);
		return n;
	}

	/** The user, role and group on the path; null for the root. */
	private static OrgObject toOrgObject(TreePath path) {
		TCComponentUser user = null;
		TCComponentRole role = null;
		TCComponentGroup group = null;
		for (Object node : path.getPath()) {
			Object o = ((DefaultMutableTreeNode) node).getUserObject();
			if (o instanceof TCComponentUser) {
				user = (TCComponentUser) o;
			} else if (o instanceof TCComponentRole) {
				role = (TCComponentRole) o;
			} else if (o instanceof TCComponentGroup) {
				group = (TCComponentGroup) o;
			}
		}
		return group == null ? null : new OrgObject(user, role, group);
	}

	public JTree getOrgTree() {
		return orgTree;
	}

	public OrgObject getSelectedObject() {
		TreePath path = orgTree.getSelectionPath();
		return path == null ? null : toOrgObject(path);
	}

	public OrgObject[] getSelectedObjects() {
		TreePath[] paths = orgTree.getSelectionPaths();
		OrgObject[] res = new OrgObject[paths == null ? 0 : paths.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = toOrgObject(paths[i]);
		}
		return res;
	}
}
