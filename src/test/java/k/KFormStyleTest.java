/*
 * Tests KFormStyle through ExampleFormStyle over a form on the test session. The rendering calls
 * (modified check, save, update, read-only and read-write) must reach the subclass's isModified,
 * saveData, updateData, setReadOnly and setReadWrite. Exceptions from loadUI and saveData must end
 * in message boxes with the forminit or formsave error titles rather than being thrown. The focus
 * request must leave the viewer view as the active part.
 */
package k;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.MessageBox;

import example.ExampleFormStyle;

class KFormStyleTest {
	private static TCComponentForm form(String desc) {
		var form = new TCComponentForm(TestHost.SESSION, "PartRevisionMaster", "style-i10");
		form.setProperty("object_desc", desc);
		return form;
	}

	@Test
	void renderingCallsReachTheSubclass() throws Exception {
		var form = form("d1");
		var r = new ExampleFormStyle(form);
		// The constructor has already run loadUI, so the field is the panel's first component and
		// already holds the form's description.
		var f = (JTextField) r.getComponent(0);
		assertEquals("d1", f.getText());
		assertFalse(r.isRenderingModified());
		f.setText("d2");
		assertTrue(r.isRenderingModified());
		r.saveRendering();
		assertEquals("d2", form.getProperty("object_desc"));
		// The form changes behind the rendering, so only updateRendering brings d3 into the field.
		form.setProperty("object_desc", "d3");
		r.updateRendering();
		assertEquals("d3", f.getText());
		r.setRenderingReadOnly();
		assertFalse(f.isEditable() || !r.isRenderingReadOnly());
		r.setRenderingReadWrite();
		assertTrue(f.isEditable() && !r.isRenderingReadOnly());
	}

	@Test
	void loadAndSaveErrorsAreShownNotThrown() throws Exception {
		ExampleFormStyle r = new ExampleFormStyle(form("d")) {
			@Override
			public void loadUI() throws Exception {
				throw new Exception("load-i10");
			}

			@Override
			public void saveData() throws Exception {
				throw new Exception("save-i10");
			}
		};
		// The load error is reported while the constructor runs, before any other call.
		assertEquals("load-i10", MessageBox.getLastMessage());
		assertEquals(KLocale.getString("forminit.ERRORTITLE"), MessageBox.getLastTitle());
		r.saveRendering();
		assertEquals("save-i10", MessageBox.getLastMessage());
		assertEquals(KLocale.getString("formsave.ERRORTITLE"), MessageBox.getLastTitle());
	}

	@Test
	void focusGoesToTheViewerView() throws Exception {
		var r = new ExampleFormStyle(form("d"));
		new JFrame().add(r); // a focus cycle root, never shown
		r.requestFoucusInViewer();
		// Dispatches pending SWT events until none remain, so any activation the request queued
		// has happened before the check.
		while (Display.getDefault().readAndDispatch()) {
		}
		var page = AIFUtility.getActiveDesktop().getDesktopWindow().getActivePage();
		assertSame(page.findView(AIFDesktop.VIEWER_VIEW), page.getActivePart());
	}
}
