/*
 * Drives KUtil's UI helpers on the test host: sending and opening components, message boxes,
 * scroll dialogs with export, and file choosers. Blocking calls run through drive from k.Swing,
 * with steps that act on the window each call opens. MessageBox records the type and text of the
 * last message for checks.
 */
package k.util;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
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

import k.KLocale;
import k.TestHost;

class KUtilUiTest {
	/**
	 * Files are written under the directory named by the TEMP environment variable, which is
	 * created once when the class loads.
	 */
	private static final File DIR = new File(System.getenv("TEMP"), "i9-ui");

	static {
		DIR.mkdirs();
	}

	@Test
	void navigation() throws Exception {
		TCComponentItem part = TestHost.newPart("i9 open");
		// With a null second argument, the part is sent to the navigator perspective, where it
		// becomes the first opened component.
		KUtil.sendTo(part, null);
		assertEquals("com.teamcenter.rac.ui.perspectives.navigatorPerspective", Activator.getDefault().getPerspective());
		assertSame(part, Activator.getDefault().getOpenedComponents()[0]);

		AIFDesktop desktop = AIFUtility.getActiveDesktop();
		KUtil.open(part);
		assertSame(part, desktop.getOpenedComponent());
		TCComponentScheduleDeliverable sd = new TCComponentScheduleDeliverable(TestHost.SESSION, "ScheduleDeliverable");
		sd.setProperty("deliverable_inst", part.getLatestItemRevision());
		// A schedule deliverable opens what its deliverable_inst points to, here the revision, not
		// the deliverable itself.
		KUtil.open(sd);
		assertSame(part.getLatestItemRevision(), desktop.getOpenedComponent());
		TCComponentFolder folder = new TCComponentFolder(TestHost.SESSION, "Folder", "i9 folder");
		TCComponentTaskDeliverable td = new TCComponentTaskDeliverable(TestHost.SESSION, "TaskDeliverable");
		td.setProperty("fnd0DeliverableInstance", folder);
		KUtil.open(td);
		assertSame(folder, desktop.getOpenedComponent());
		// A task deliverable with no instance opens nothing, so the folder stays open.
		KUtil.open(new TCComponentTaskDeliverable(TestHost.SESSION, "TaskDeliverable"));
		assertSame(folder, desktop.getOpenedComponent());

		// Windows' cmd is missing here: the failure is reported.
		File f = new File(DIR, "i9-open.txt");
		Files.writeString(f.toPath(), "x");
		KUtil.openFile(f);
		// Type 1 is the error type, as the calls in messages() show.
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
		// getImageBtn yields a 26 by 26 button for the named image.
		assertEquals(new Dimension(26, 26), KUtil.getImageBtn("blank.png").getPreferredSize());

		drive(Executors.callable(() -> KUtil.showScrollDialog(null, "i9 text", "i9 scroll")), d -> edt(() -> {
			assertEquals("i9 text", find(d, JTextArea.class, null).getText());
			// The OK label is looked up in the option pane's own locale, so the click finds the
			// button under any language.
			click(d, UIManager.getString("OptionPane.okButtonText", find(d, JOptionPane.class, null).getLocale()));
		}));

		File out = new File(DIR, "i9-export.txt");
		Files.deleteIfExists(out.toPath());
		// Export opens a save chooser that proposes the default name with a *.txt filter; the file
		// receives the text unchanged, line breaks included.
		drive(Executors.callable(() -> KUtil.showScrollDialogWithExport(null, "line 1\nline 2", "i9 export", "i9-default")),
				click(KLocale.getString("export")), chooser(c -> {
					assertEquals("i9-default", c.getSelectedFile().getName());
					assertEquals("*.txt", c.getFileFilter().getDescription());
					c.setSelectedFile(out);
					c.approveSelection();
				}));
		assertEquals("line 1\nline 2", Files.readString(out.toPath()));
	}

	@Test
	void fileChoosers() throws Exception {
		assertEquals(DIR, drive(() -> KUtil.chooseDirectory(null), chooser(c -> {
			assertEquals(JFileChooser.DIRECTORIES_ONLY, c.getFileSelectionMode());
			c.setSelectedFile(DIR);
			c.approveSelection();
		})));
		// Cancelling the chooser gives null.
		assertNull(drive(() -> KUtil.chooseFile(null), chooser(c -> {
			assertEquals("*.xlsx", c.getFileFilter().getDescription());
			c.cancelSelection();
		})));
		assertEquals("i9 save", drive(() -> KUtil.chooseSaveFile(null, "i9 save"), chooser(JFileChooser::approveSelection)).getName());
		// An empty extension argument leaves the accept-all filter selected, and the proposed name
		// is still used.
		assertEquals("i9 any", drive(() -> KUtil.chooseSaveFile(null, "i9 any", ""), chooser(c -> {
			assertSame(c.getAcceptAllFileFilter(), c.getFileFilter());
			c.approveSelection();
		})).getName());
	}
}
