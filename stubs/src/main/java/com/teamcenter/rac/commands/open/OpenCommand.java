// Stand-in for the PLM client's open command: opens a component on the desktop.
package com.teamcenter.rac.commands.open;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.kernel.TCComponent;

public class OpenCommand {
	private final AIFDesktop desktop;
	private final TCComponent component;

	public OpenCommand(AIFDesktop desktop, TCComponent component) {
		this.desktop = desktop;
		this.component = component;
	}

	public void executeModeless() {
		desktop.setOpenedComponent(component);
		System.out.println("Open: " + component);
	}
}
