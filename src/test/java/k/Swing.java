package k;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.teamcenter.rac.util.UIUtilities;

/** Drives Swing dialogs in tests: a blocking call on its own thread, the modal dialogs it shows acted on in turn. */
public final class Swing {
	public interface Act {
		void run(Window d) throws Exception;
	}

	public interface Run {
		void run() throws Exception;
	}

	private Swing() {
	}

	/**
	 * Runs the call on a thread; for each act waits for the modal dialog the call shows and acts on it (acts go to the
	 * event thread themselves); fails, disposing the dialog, if an act leaves it open. Gives the call's result or throws its exception.
	 */
	public static <T> T drive(Callable<T> call, Act... acts) throws Exception {
		FutureTask<T> f = new FutureTask<>(call);
		new Thread(f).start();
		for (Act act : acts) {
			Window d = null;
			for (int i = 0; i < 500 && (d = UIUtilities.getCurrentModalDialog()) == null; i++) Thread.sleep(20);
			assertNotNull(d, "no modal dialog");
			Window w = d;
			boolean[] open = { true };
			try {
				act.run(w);
			} finally {
				edt(() -> {
					if (open[0] = w.isShowing()) w.dispose();
				});
			}
			assertFalse(open[0], "dialog left open");
		}
		return get(f);
	}

	private static <T> T get(FutureTask<T> f) throws Exception {
		try {
			return f.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/** Runs r on the event thread; what it throws is thrown here. */
	public static void edt(Run r) throws Exception {
		FutureTask<Object> f = new FutureTask<>(() -> {
			r.run();
			return null;
		});
		SwingUtilities.invokeAndWait(f);
		get(f);
	}

	/** The components of the type in c (c too), depth first. */
	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> res = new ArrayList<>();
		if (type.isInstance(c)) res.add(type.cast(c));
		if (c instanceof Container) for (Component x : ((Container) c).getComponents()) res.addAll(all(x, type));
		return res;
	}

	/** The first component of the type in c that passes the test (any, if null), or null. */
	public static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		return all(c, type).stream().filter(x -> test == null || test.test(x)).findFirst().orElse(null);
	}

	public static void click(Component d, String text) {
		find(d, JButton.class, b -> text.equals(b.getText())).doClick();
	}

	/** Presses the dialog's button with the text on the event thread. */
	public static Act click(String text) {
		return d -> edt(() -> click(d, text));
	}

	/** Answers the dialog's file chooser on the event thread. */
	public static Act chooser(Consumer<JFileChooser> act) {
		return d -> edt(() -> act.accept(find(d, JFileChooser.class, null)));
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
}
