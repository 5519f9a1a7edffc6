// Stand-in for the PLM client's entry point: the application the host made current, and the desktop.
// With no host, a new session (preferences from "tc.prefs") becomes current.
package com.teamcenter.rac.aifrcp;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;

public class AIFUtility {
	private static AbstractAIFUIApplication current;
	private static final AIFDesktop desktop = new AIFDesktop();

	public static synchronized AbstractAIFUIApplication getCurrentApplication() {
		if (current == null) {
			current = new AbstractAIFUIApplication(new TCSession());
		}
		return current;
	}

	public static synchronized void setCurrentApplication(AbstractAIFUIApplication app) {
		current = app;
	}

	public static AIFDesktop getActiveDesktop() {
		return desktop;
	}
}
