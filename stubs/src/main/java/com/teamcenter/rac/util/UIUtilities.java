// Stand-in for the PLM client's UI helpers.
package com.teamcenter.rac.util;

import java.awt.Dialog;
import java.awt.Window;

public class UIUtilities {

	/** The modal dialog showing now (the one made last if there are several), or null. */
	public static Window getCurrentModalDialog() {
		Window res = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
				res = w;
			}
		}
		return res;
	}
}
