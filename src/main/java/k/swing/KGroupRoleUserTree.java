/*
 * Shows a fixed three-level tree: the given group as root, the given role as its only child, and
 * that role's users within the group as leaves. A custom renderer picks the icon and label by the
 * node's object type, choosing internal or display names from the constructor flag. The tree
 * allows single selection only, and getSelectedUser returns the selected node's user or null.
 */
package k.swing;

import com.teamcenter.rac.common.organization.GroupRoleTree;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import k.util.KUtil;

public class KGroupRoleUserTree extends JTree {

	protected TCSession session;

	protected Registry appReg;

	private TCComponentGroup group;

	private TCComponentRole role;

	public KGroupRoleUserTree(TCSession tcSession, boolean internalNames, TCComponentGroup group,
			TCComponentRole role) {
		this.group = group;
		this.role = role;
		session = tcSession;
		appReg = Registry.getRegistry(GroupRoleTree.class);
		final boolean useInternalNames = internalNames;
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Labels follow the node type: internal strings when requested, otherwise display
				// strings. String nodes only get the organization icon and keep the default label.
				if (value instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
					Object userObject = node.getUserObject();
					if (userObject instanceof TCComponentGroup) {
						setIcon(appReg.getImageIcon("group.ICON"));
						if (useInternalNames) {
							this.setText(((TCComponentGroup) userObject).toInternalString());
						} else {
							this.setText(((TCComponentGroup) userObject).toDisplayString());
							// For groups, the display string is replaced by the group name, and it
							// stays if reading the name fails.
							try {
								this.setText(((TCComponentGroup) userObject).getGroupName());
							} catch (TCException e) {
								e.printStackTrace();
							}
						}
					} else if (userObject instanceof TCComponentRole) {
						setIcon(appReg.getImageIcon("role.ICON"));
						if (useInternalNames) {
							this.setText(((TCComponentRole) userObject).toInternalString());
						} else {
							this.setText(((TCComponentRole) userObject).toDisplayString());
						}
					} else if (userObject instanceof TCComponentUser) {
						setIcon(appReg.getImageIcon("user.ICON"));
						if (useInternalNames) {
							this.setText(((TCComponentUser) userObject).toInternalString());
						} else {
							this.setText(((TCComponentUser) userObject).toDisplayString());
						}
					} else if (userObject instanceof String) {
						setIcon(appReg.getImageIcon("organization.ICON"));
					}
				}
				return this;
			}

		});
		initializeTree();
	}

	private void initializeTree() {
		DefaultMutableTreeNode root = getNewTreeNode(this.group);

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		DefaultMutableTreeNode roleNode = getNewTreeNode(this.role);
		root.add(roleNode);
		
		try {
			// If fetching the users throws, the error is printed and posted, and the tree still
			// shows the group and an empty role.
			TCComponentUser[] users = this.role.getUsers(this.group);
			int len = KUtil.getLen(users);
			for (int i = 0; i < len; i++) {
				System.out.println(users[i]);
				DefaultMutableTreeNode userNode = getNewTreeNode(users[i]);
				roleNode.add(userNode);
			}
		}catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}

		// The model is set only after all nodes are added, and the role path is expanded so its
		// users are visible at once.
		setModel(new DefaultTreeModel(root));
		expandPath(new TreePath(roleNode.getPath()));
	}

	protected DefaultMutableTreeNode getNewTreeNode(Object userObject) {
		return new DefaultMutableTreeNode(userObject) {

			// Only user nodes are leaves, so group and role nodes keep an expand handle even with
			// no children.
			public boolean isLeaf() {
				return getUserObject() instanceof TCComponentUser;
			}

		};
	}

	public JScrollPane getScrollPane() {
		// Each call wraps the tree in a new scroll pane.
		return new JScrollPane(this);
	}

	public TCComponentUser getSelectedUser() {
		TCComponentUser user = null;
		TreePath path = getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			// Selecting the group or role node yields null, as does having no selection.
			if (node.getUserObject() instanceof TCComponentUser) {
				user = (TCComponentUser) node.getUserObject();
			}
		}
		return user;
	}

}
