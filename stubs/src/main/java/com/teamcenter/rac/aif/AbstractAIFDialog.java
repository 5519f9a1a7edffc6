// Stand-in for the PLM client's dialog base: a JDialog that is a Runnable.
package com.teamcenter.rac.aif;

import java.awt.Dialog;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class AbstractAIFDialog extends JDialog implements Runnable {

	public AbstractAIFDialog(boolean modal) {
		super((Frame) null, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public AbstractAIFDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	public void run() {
		showDialog();
	}

	/**
	 * Shows the dialog on the event thread. A modal dialog returns only when it is closed: on the
	 * event thread setVisible blocks in a secondary loop, from another thread the caller waits
	 * for it.
	 */
	public void showDialog() {
		Runnable show = () -> {
			if (!isDisplayable()) {
				pack();
				setLocationRelativeTo(getOwner());
			}
			setVisible(true);
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(show);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	public void disposeDialog() {
		dispose();
	}
}
