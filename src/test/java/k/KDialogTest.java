/*
 * Checks that a KDialog builds and shows itself only when its controller's init returns true, and
 * that an exception from init ends in a message box titled with the dialoginit.ERROR text instead
 * of a dialog.
 */
package k;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.util.MessageBox;

class KDialogTest {
	static class Dlg extends KDialog {
		boolean built;

		Dlg(Callable<Boolean> init) {
			super(new KDialogController(TestHost.APP) {
				public boolean init() throws Exception {
					return init.call();
				}
			});
		}

		protected void addListeners() {
		}

		protected void initUI() {
			built = true;
		}
	}

	/**
	 * Records whether run showed the dialog, disposes it on the event thread, and asserts initUI
	 * ran exactly when it was shown.
	 */
	private static Dlg run(Callable<Boolean> init) throws Exception {
		Dlg d = new Dlg(init);
		d.run();
		boolean shown = d.isVisible();
		Swing.edt(d::dispose);
		assertEquals(shown, d.built);
		return shown ? d : null;
	}

	@Test
	void controllerReadyShowsDialog() throws Exception {
		Dlg d = run(() -> true);
		assertNotNull(d);
		// The controller is linked back to the dialog it was handed to.
		assertSame(d, d.aifController.aifDialog);
	}

	@Test
	void controllerFalseShowsNothingThrowingIsReported() throws Exception {
		String before = MessageBox.getLastMessage();
		assertNull(run(() -> false));
		// The same last message object proves that false from init showed no message box.
		assertSame(before, MessageBox.getLastMessage());
		assertNull(run(() -> {
			throw new Exception("init-i10");
		}));
		assertEquals("init-i10", MessageBox.getLastMessage());
		assertEquals(KLocale.getString("dialoginit.ERROR"), MessageBox.getLastTitle());
	}
}
