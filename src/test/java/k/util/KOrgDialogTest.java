package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.UIUtilities;

import k.TestHost;

/** KOrgDialog, KOrgDialog2 and KOrgDialog3 driven in code; the helpers drive the other modal dialogs too. */
public class KOrgDialogTest {
	static final TCSession S = TestHost.SESSION;
	static final TCComponentGroup g = new TCComponentGroup(S, "Group", "i7grp", "i7.grp");
	static final TCComponentRole r = new TCComponentRole(S, "Role", "i7designer"), r2 = new TCComponentRole(S, "Role", "i7checker");
	static final TCComponentUser a = new TCComponentUser(S, "User", "i7a", "Ann"), b = new TCComponentUser(S, "User", "i7b", "Bob"),
			c = new TCComponentUser(S, "User", "i7c", "Cid");
	static {
		new TCComponentGroupMember(S, g, r, a);
		new TCComponentGroupMember(S, g, r, b);
		new TCComponentGroupMember(S, g, r2, a);
		new TCComponentGroupMember(S, g, r2, c);
	}

	public interface Act {
		void run(Window d) throws Exception;
	}

	/** Runs the call on a thread, acts on the modal dialog it opens, and gives the call's result. */
	@SuppressWarnings("unchecked")
	public static <T> T drive(Callable<T> call, Act act) throws Throwable {
		Object[] res = new Object[2];
		Thread t = new Thread(() -> {
			try {
				res[0] = call.call();
			} catch (Throwable e) {
				res[1] = e;
			}
		});
		t.start();
		Window d = null;
		for (int i = 0; i < 500 && (d = UIUtilities.getCurrentModalDialog()) == null; i++) Thread.sleep(20);
		assertNotNull(d, "no modal dialog");
		Window w = d;
		boolean[] open = { true };
		try {
			act.run(w);
		} finally {
			edt(() -> {
				open[0] = w.isShowing();
				w.dispose();
			});
			t.join(10000);
		}
		assertFalse(open[0], "dialog left open");
		if (res[1] != null) throw (Throwable) res[1];
		return (T) res[0];
	}

	public static void edt(Runnable run) throws Exception {
		try {
			SwingUtilities.invokeAndWait(run);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (RuntimeException) e.getCause();
		}
	}

	/** The first component of the type (a button with the text, if given). */
	public static <T extends Component> T find(Container p, Class<T> type, String text) {
		for (Component x : p.getComponents()) {
			if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) return type.cast(x);
			T res = x instanceof Container ? find((Container) x, type, text) : null;
			if (res != null) return res;
		}
		return null;
	}

	public static void click(Window d, String text) {
		find(d, JButton.class, text).doClick();
	}

	public static Object[] p(Object... objs) {
		return objs;
	}

	/** Selects the tree nodes, each given by the user objects on its path's end. */
	public static void select(JTree t, Object[]... nodes) {
		TreePath[] paths = new TreePath[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			Enumeration<TreeNode> e = ((DefaultMutableTreeNode) t.getModel().getRoot()).depthFirstEnumeration();
			while (paths[i] == null && e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement(), q = n;
				int k = nodes[i].length - 1;
				for (; k >= 0 && q != null && q.getUserObject() == nodes[i][k]; k--) q = (DefaultMutableTreeNode) q.getParent();
				if (k < 0) paths[i] = new TreePath(n.getPath());
			}
			assertNotNull(paths[i], Arrays.toString(nodes[i]));
		}
		t.setSelectionPaths(paths);
	}

	/** Selects the nodes in the dialog's tree and presses the button. */
	public static Act pick(String button, Object[]... nodes) {
		return d -> edt(() -> {
			select(find(d, JTree.class, null), nodes);
			click(d, button);
		});
	}

	static void doubleClick(JTree t) {
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
	}

	@Test
	void orgDialogGivesTheSelectedUser() throws Throwable {
		assertSame(a, drive(() -> new KOrgDialog("old").getUser(), pick("OK", p(g, r, a))));
		assertArrayEquals(new TCComponent[] { a, r2, g }, drive(() -> new KOrgDialog("old").getUserRoleGroup(), pick("OK", p(g, r2, a))));
		assertEquals("i7b", drive(() -> new KOrgDialog("old").getUserId(), pick("OK", p(g, r, b))));
		assertEquals("Bob (i7b)", drive(() -> new KOrgDialog("old").getUserString(), pick("OK", p(g, r, b))));
	}

	@Test
	void orgDialogKeepsOldValueOnCancelAndGivesNoUserForOtherNodes() throws Throwable {
		assertEquals("old", drive(() -> new KOrgDialog("old").getUserId(), pick("Cancel", p(g, r, b))));
		assertEquals("old", drive(() -> new KOrgDialog("old").getUserString(), pick("Cancel", p(g, r, b))));
		assertEquals("", drive(() -> new KOrgDialog("old").getUserId(), pick("OK", p(g, r))));
		assertNull(drive(() -> new KOrgDialog("old").getUser(), pick("OK", p(g))));
	}

	@Test
	void orgDialogGivesDisplayStringsOfMultipleSelection() throws Throwable {
		Object[][] sel = { p(g, r, a), p(g, r2), p(g, r2, a), p(g, r2, c) };
		assertEquals(List.of("Ann (i7a)", "Cid (i7c)"), drive(() -> new KOrgDialog("old").getUserStrings(), pick("OK", sel)));
		assertEquals(List.of(), drive(() -> new KOrgDialog("old").getUserStrings(), pick("Cancel", sel)));
	}

	@Test
	void orgDialog2CollectsDisplayStrings() throws Throwable {
		List<String> old = Arrays.asList("x", "", "x", "y");
		List<String> res = drive(() -> new KOrgDialog2(old).getUserStrings(), d -> edt(() -> {
			JTree t = find(d, JTree.class, null);
			JList<?> list = find(d, JList.class, null);
			assertEquals(2, list.getModel().getSize());
			select(t, p(g, r, a), p(g, r2));
			click(d, "+");
			select(t, p(g, r2, a), p(g, r2, c));
			doubleClick(t);
			list.setSelectedIndices(new int[] { 0, 2 });
			click(d, "-");
			click(d, "OK");
		}));
		assertEquals(List.of("y", "Cid (i7c)"), res);
		assertSame(old, drive(() -> new KOrgDialog2(old).getUserStrings(), pick("Cancel", p(g, r, b))));
	}

	@Test
	void orgDialog3CollectsUsers() throws Throwable {
		List<TCComponent> old = Arrays.asList(b, null, b);
		List<TCComponent> res = drive(() -> new KOrgDialog3(old).getUsers(), d -> edt(() -> {
			JTree t = find(d, JTree.class, null);
			select(t, p(g, r, a), p(g, r2));
			click(d, "+");
			select(t, p(g, r2, c), p(g, r, b));
			doubleClick(t);
			click(d, "OK");
		}));
		assertEquals(List.of(b, a, c), res);
		assertSame(old, drive(() -> new KOrgDialog3(old).getUsers(), pick("Cancel", p(g, r, a))));
	}
}
