/*
 * Checks ProgressBar on the event dispatch thread: one bar with a progress bar and one made from
 * it without one, their text and values, and closing by cancel or by the Escape key.
 */
package k.util;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class ProgressBarTest {
	@Test
	void showsTextAndProgressClosedByEscapeOrCancel() throws Exception {
		edt(() -> {
			ProgressBar bar = new ProgressBar(new Dimension(300, 50), true);
			ProgressBar plain = new ProgressBar(bar, null);
			bar.startProgress();
			plain.startProgress();
			// Values above 100 are shown as 100: here 150, and later 130.
			bar.setText("Copying", 150);
			JProgressBar pb = find(bar, JProgressBar.class, null);
			assertEquals("Copying", find(bar, JLabel.class, null).getText());
			assertEquals(100, pb.getValue());
			bar.setProgress(4, 10);
			assertEquals(50, pb.getValue());
			bar.setProgress(130);
			assertEquals(100, pb.getValue());
			plain.setText("Waiting");
			assertEquals("Waiting", find(plain, JLabel.class, null).getText());
			assertNull(find(plain, JProgressBar.class, null));
			assertTrue(plain.isShowing() && bar.isShowing());
			plain.cancel();
			assertFalse(plain.isDisplayable());
			// Escape is bound on the root pane and closes the window just as cancel does.
			bar.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null);
			assertFalse(bar.isDisplayable());
		});
	}
}
