/*
 * Drives the three organisation dialogs with a tree of group, role and user nodes. KOrgDialog
 * returns the user picked with OK in several shapes and keeps the old value on Cancel. KOrgDialog2
 * and KOrgDialog3 keep a list that "+" or a double-click on the tree adds to and "-" removes from,
 * and return it on OK or the list they were given on Cancel.
 */
package k.util;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCSession;

import k.TestHost;

/** KOrgDialog, KOrgDialog2 and KOrgDialog3 driven in code. */
class KOrgDialogTest {
	static final TCSession S = TestHost.SESSION;
	static final TCComponentGroup g = new TCComponentGroup(S, "Group", "i7grp", "i7.grp");
	/**
	 * User a holds both roles in g, so a appears under two role nodes.
	 */
	static final TCComponentRole r = new TCComponentRole(S, "Role", "i7designer"), r2 = new TCComponentRole(S, "Role", "i7checker");
	static final TCComponentUser a = new TCComponentUser(S, "User", "i7a", "Ann"), b = new TCComponentUser(S, "User", "i7b", "Bob"),
			c = new TCComponentUser(S, "User", "i7c", "Cid");
	static {
		new TCComponentGroupMember(S, g, r, a);
		new TCComponentGroupMember(S, g, r, b);
		new TCComponentGroupMember(S, g, r2, a);
		new TCComponentGroupMember(S, g, r2, c);
	}

	/**
	 * A click event with click count 2 on the tree, which the dialogs treat like "+".
	 */
	static void doubleClick(JTree t) {
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
	}

	@Test
	void orgDialogGivesTheSelectedUser() throws Throwable {
		assertSame(a, drive(() -> new KOrgDialog("old").getUser(), pick("OK", p(g, r, a))));
		// The array is ordered user, role, group.
		assertArrayEquals(new TCComponent[] { a, r2, g }, drive(() -> new KOrgDialog("old").getUserRoleGroup(), pick("OK", p(g, r2, a))));
		assertEquals("i7b", drive(() -> new KOrgDialog("old").getUserId(), pick("OK", p(g, r, b))));
		// The display string is the user's name followed by the id in parentheses.
		assertEquals("Bob (i7b)", drive(() -> new KOrgDialog("old").getUserString(), pick("OK", p(g, r, b))));
	}

	@Test
	void orgDialogKeepsOldValueOnCancelAndGivesNoUserForOtherNodes() throws Throwable {
		assertEquals("old", drive(() -> new KOrgDialog("old").getUserId(), pick("Cancel", p(g, r, b))));
		assertEquals("old", drive(() -> new KOrgDialog("old").getUserString(), pick("Cancel", p(g, r, b))));
		// OK on a role node gives an empty id rather than the old one, and on the group node a
		// null user.
		assertEquals("", drive(() -> new KOrgDialog("old").getUserId(), pick("OK", p(g, r))));
		assertNull(drive(() -> new KOrgDialog("old").getUser(), pick("OK", p(g))));
	}

	@Test
	void orgDialogGivesDisplayStringsOfMultipleSelection() throws Throwable {
		Object[][] sel = { p(g, r, a), p(g, r2), p(g, r2, a), p(g, r2, c) };
		// The role node yields nothing, and a, selected under both roles, is listed once.
		assertEquals(List.of("Ann (i7a)", "Cid (i7c)"), drive(() -> new KOrgDialog("old").getUserStrings(), pick("OK", sel)));
		// Cancel gives an empty list here, not the old value.
		assertEquals(List.of(), drive(() -> new KOrgDialog("old").getUserStrings(), pick("Cancel", sel)));
	}

	@Test
	void orgDialog2CollectsDisplayStrings() throws Throwable {
		List<String> old = Arrays.asList("x", "", "x", "y");
		List<String> res = drive(() -> new KOrgDialog2(old).getUserStrings(), d -> edt(() -> {
			JTree t = find(d, JTree.class, null);
			JList<?> list = find(d, JList.class, null);
			// Of the old x, "", x, y, only x and y are listed: empties and repeats are dropped.
			assertEquals(2, list.getModel().getSize());
			select(t, p(g, r, a), p(g, r2));
			click(d, "+");
			select(t, p(g, r2, a), p(g, r2, c));
			doubleClick(t);
			list.setSelectedIndices(new int[] { 0, 2 });
			// Before this removal the list holds x, y and one entry each for a and c, so dropping
			// indices 0 and 2 leaves y and c's entry.
			click(d, "-");
			click(d, "OK");
		}));
		assertEquals(List.of("y", "Cid (i7c)"), res);
		// Cancel returns the very list that was passed in.
		assertSame(old, drive(() -> new KOrgDialog2(old).getUserStrings(), pick("Cancel", p(g, r, b))));
	}

	@Test
	void orgDialog3CollectsUsers() throws Throwable {
		// The old null is dropped and b is kept once.
		List<TCComponent> old = Arrays.asList(b, null, b);
		List<TCComponent> res = drive(() -> new KOrgDialog3(old).getUsers(), d -> edt(() -> {
			JTree t = find(d, JTree.class, null);
			select(t, p(g, r, a), p(g, r2));
			click(d, "+");
			select(t, p(g, r2, c), p(g, r, b));
			doubleClick(t);
			click(d, "OK");
		}));
		// b, added again by the double-click, is not repeated, and new users follow in the order
		// they were first added.
		assertEquals(List.of(b, a, c), res);
		assertSame(old, drive(() -> new KOrgDialog3(old).getUsers(), pick("Cancel", p(g, r, a))));
	}
}
