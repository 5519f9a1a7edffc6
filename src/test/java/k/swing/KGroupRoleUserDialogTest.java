/*
 * Opens KGroupRoleUserDialog for one group and role and checks its tree: the group at the root,
 * the role as its one child, and that role's members under it in the order they were added.
 * getUser returns the chosen user only when OK is pressed on a user node.
 */
package k.swing;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCSession;

import k.TestHost;

class KGroupRoleUserDialogTest {
	static final TCSession S = TestHost.SESSION;
	/**
	 * Only a and b hold role r in group g; c holds r2 in g and r in g2, so c must not appear under
	 * g/r.
	 */
	static final TCComponentGroup g = new TCComponentGroup(S, "Group", "i7sgrp", "i7.sgrp"), g2 = new TCComponentGroup(S, "Group", "i7s2", "i7.s2");
	static final TCComponentRole r = new TCComponentRole(S, "Role", "i7srole"), r2 = new TCComponentRole(S, "Role", "i7srole2");
	static final TCComponentUser a = new TCComponentUser(S, "User", "i7sa", "Ann"), b = new TCComponentUser(S, "User", "i7sb", "Bob"),
			c = new TCComponentUser(S, "User", "i7sc", "Cid");
	static {
		new TCComponentGroupMember(S, g, r, a);
		new TCComponentGroupMember(S, g, r2, c);
		new TCComponentGroupMember(S, g2, r, c);
		new TCComponentGroupMember(S, g, r, b);
	}

	@Test
	void getUserShowsTheGroupsRoleWithItsUsersAndGivesTheChosenOne() throws Throwable {
		// getUser blocks until the dialog closes, so the checks and clicks run in a separate step
		// against the shown dialog.
		TCComponentUser res = drive(() -> new KGroupRoleUserDialog(g, r).getUser(), d -> edt(() -> {
			JTree t = find(d, JTree.class, null);
			assertTrue(t.getParent().getParent() instanceof JScrollPane);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.getModel().getRoot();
			// The root is rendered with the group's name, "i7sgrp".
			assertEquals("i7sgrp", ((JLabel) t.getCellRenderer().getTreeCellRendererComponent(t, root, false, true, false, 0, false)).getText());
			assertEquals(1, root.getChildCount());
			DefaultMutableTreeNode role = (DefaultMutableTreeNode) root.getChildAt(0);
			assertSame(r, role.getUserObject());
			assertEquals(2, role.getChildCount());
			assertSame(a, ((DefaultMutableTreeNode) role.getChildAt(0)).getUserObject());
			assertSame(b, ((DefaultMutableTreeNode) role.getChildAt(1)).getUserObject());
			select(t, p(g, r, b));
			click(d, "OK");
		}));
		assertSame(b, res);
	}

	@Test
	void getUserGivesNullOnCancelOrWithoutAUser() throws Throwable {
		// Cancel gives null even with a user selected, and OK on the role node gives null because
		// no user is chosen.
		assertNull(drive(() -> new KGroupRoleUserDialog(g, r).getUser(), pick("Cancel", p(g, r, a))));
		assertNull(drive(() -> new KGroupRoleUserDialog(g, r).getUser(), pick("OK", p(g, r))));
	}
}
