// Stand-in for the PLM client's message box: prints the message and shows it without a modal
// loop (only prints when there is no screen). The last message posted is kept for tests.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MessageBox {
	private static volatile String lastMessage;
	private static volatile String lastTitle;
	private static volatile int lastType;

	public static void post(String message, String title, int type) {
		post((Component) null, message, title, type);
	}

	/** type: 1 error, 2 information, 4 warning. */
	public static void post(Component parent, String message, String title, int type) {
		lastMessage = message;
		lastTitle = title;
		lastType = type;
		System.out.println("[MessageBox] " + title + ": " + message);
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		int kind = type == 1 ? JOptionPane.ERROR_MESSAGE
				: type == 2 ? JOptionPane.INFORMATION_MESSAGE : type == 4 ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE;
		SwingUtilities.invokeLater(() -> {
			// A modal dialog that is showing would block a box that it does not own.
			Component owner = parent == null ? UIUtilities.getCurrentModalDialog() : parent;
			JDialog dialog = new JOptionPane(message, kind).createDialog(owner, title);
			dialog.setModal(false);
			dialog.setVisible(true);
		});
	}

	public static void post(Throwable e) {
		post((Component) null, e);
	}

	public static void post(Component parent, Throwable e) {
		post(parent, e.getMessage() == null ? e.toString() : e.getMessage(), "Error", 1);
	}

	public static String getLastMessage() {
		return lastMessage;
	}

	public static String getLastTitle() {
		return lastTitle;
	}

	public static int getLastType() {
		return lastType;
	}
}
