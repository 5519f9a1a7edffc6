package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.common.Activator;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentScheduleDeliverable;
import com.teamcenter.rac.kernel.TCComponentTaskDeliverable;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.UIUtilities;

import k.KLocale;
import k.TestHost;

class KUtilUiTest {
	private static final File DIR = new File(System.getenv("TEMP"), "i9-ui");

	static {
		DIR.mkdirs();
	}

	private static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		for (Component k : c.getComponents()) {
			T r = type.isInstance(k) && p.test(type.cast(k)) ? type.cast(k) : k instanceof Container ? find((Container) k, type, p) : null;
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** Waits for the showing modal dialog to hold a T and acts on that on the event thread. */
	private static <T> void act(Class<T> type, Consumer<T> act) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window w = UIUtilities.getCurrentModalDialog();
			T c = w == null ? null : find(w, type, x -> true);
			if (c != null) {
				SwingUtilities.invokeAndWait(() -> act.accept(c));
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog with " + type.getSimpleName());
	}

	/** Runs call on a thread, acts on the T in the dialog it shows, and gives call's future. */
	private static <T> FutureTask<Object> run(Callable<Object> call, Class<T> type, Consumer<T> act) throws Exception {
		FutureTask<Object> f = new FutureTask<>(call);
		new Thread(f).start();
		act(type, act);
		return f;
	}

	private static File choose(Callable<Object> call, Consumer<JFileChooser> act) throws Exception {
		return (File) run(call, JFileChooser.class, act).get(10, TimeUnit.SECONDS);
	}

	private static Consumer<JOptionPane> click(String text) {
		return p -> find(p, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	@Test
	void navigation() throws Exception {
		TCComponentItem part = TestHost.newPart("i9 open");
		KUtil.sendTo(part, null);
		assertEquals("com.teamcenter.rac.ui.perspectives.navigatorPerspective", Activator.getDefault().getPerspective());
		assertSame(part, Activator.getDefault().getOpenedComponents()[0]);

		AIFDesktop desktop = AIFUtility.getActiveDesktop();
		KUtil.open(part);
		assertSame(part, desktop.getOpenedComponent());
		TCComponentScheduleDeliverable sd = new TCComponentScheduleDeliverable(TestHost.SESSION, "ScheduleDeliverable");
		sd.setProperty("deliverable_inst", part.getLatestItemRevision());
		KUtil.open(sd);
		assertSame(part.getLatestItemRevision(), desktop.getOpenedComponent());
		TCComponentFolder folder = new TCComponentFolder(TestHost.SESSION, "Folder", "i9 folder");
		TCComponentTaskDeliverable td = new TCComponentTaskDeliverable(TestHost.SESSION, "TaskDeliverable");
		td.setProperty("fnd0DeliverableInstance", folder);
		KUtil.open(td);
		assertSame(folder, desktop.getOpenedComponent());
		KUtil.open(new TCComponentTaskDeliverable(TestHost.SESSION, "TaskDeliverable"));
		assertSame(folder, desktop.getOpenedComponent());

		// Windows' cmd is missing here: the failure is reported.
		File f = new File(DIR, "i9-open.txt");
		Files.writeString(f.toPath(), "x");
		KUtil.openFile(f);
		assertEquals(1, MessageBox.getLastType());
		assertTrue(MessageBox.getLastMessage().contains("cmd"));
	}

	@Test
	void messages() throws Exception {
		KUtil.info(null, "i9 info");
		assertEquals(2, MessageBox.getLastType());
		KUtil.warn(null, "i9 warn");
		assertEquals(4, MessageBox.getLastType());
		KUtil.error(null, "i9 error", "i9 title");
		assertEquals(1, MessageBox.getLastType());
		assertEquals(new Dimension(26, 26), KUtil.getImageBtn("blank.png").getPreferredSize());

		run(Executors.callable(() -> KUtil.showScrollDialog(null, "i9 text", "i9 scroll")), JOptionPane.class, p -> {
			assertEquals("i9 text", find(p, JTextArea.class, x -> true).getText());
			click(UIManager.getString("OptionPane.okButtonText", p.getLocale())).accept(p);
		}).get(10, TimeUnit.SECONDS);

		File out = new File(DIR, "i9-export.txt");
		Files.deleteIfExists(out.toPath());
		FutureTask<Object> f = run(Executors.callable(() -> KUtil.showScrollDialogWithExport(null, "line 1\nline 2", "i9 export", "i9-default")),
				JOptionPane.class, click(KLocale.getString("export")));
		act(JFileChooser.class, c -> {
			assertEquals("i9-default", c.getSelectedFile().getName());
			assertEquals("*.txt", c.getFileFilter().getDescription());
			c.setSelectedFile(out);
			c.approveSelection();
		});
		f.get(10, TimeUnit.SECONDS);
		assertEquals("line 1\nline 2", Files.readString(out.toPath()));
	}

	@Test
	void fileChoosers() throws Exception {
		assertEquals(DIR, choose(() -> KUtil.chooseDirectory(null), c -> {
			assertEquals(JFileChooser.DIRECTORIES_ONLY, c.getFileSelectionMode());
			c.setSelectedFile(DIR);
			c.approveSelection();
		}));
		assertNull(choose(() -> KUtil.chooseFile(null), c -> {
			assertEquals("*.xlsx", c.getFileFilter().getDescription());
			c.cancelSelection();
		}));
		assertEquals("i9 save", choose(() -> KUtil.chooseSaveFile(null, "i9 save"), JFileChooser::approveSelection).getName());
		assertEquals("i9 any", choose(() -> KUtil.chooseSaveFile(null, "i9 any", ""), c -> {
			assertSame(c.getAcceptAllFileFilter(), c.getFileFilter());
			c.approveSelection();
		}).getName());
	}
}
