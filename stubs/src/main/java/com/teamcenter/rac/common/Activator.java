// Stand-in for the PLM client's UI plug-in: it opens perspectives and components in them.
package com.teamcenter.rac.common;

import java.util.Arrays;

import com.teamcenter.rac.kernel.TCComponent;

public class Activator {
	private static final Activator DEFAULT = new Activator();
	private volatile String perspective;
	private volatile TCComponent[] openedComponents;

	public static Activator getDefault() {
		return DEFAULT;
	}

	/**
	 * Only records and prints the id; the real plug-in switches the workbench perspective.
	 */
	public void openPerspective(String perspectiveId) {
		perspective = perspectiveId;
		System.out.println("Open perspective: " + perspectiveId);
	}

	public void openComponents(String perspectiveId, TCComponent[] comps) {
		openedComponents = comps;
		System.out.println("Open in " + perspectiveId + ": " + Arrays.toString(comps));
	}

	public String getPerspective() {
		return perspective;
	}

	public TCComponent[] getOpenedComponents() {
		return openedComponents;
	}
}
