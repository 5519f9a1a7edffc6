// Stand-in for the PLM server's property definition: a name, a display name and an optional list of values.
package com.teamcenter.rac.kernel;

public class TCPropertyDescriptor {
	private final String name;
	private final String displayName;
	private final TCComponentListOfValues lov;

	public TCPropertyDescriptor(String name, String displayName, TCComponentListOfValues lov) {
		this.name = name;
		this.displayName = displayName == null ? name : displayName;
		this.lov = lov;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean hasLOVAttached() {
		return lov != null;
	}

	public TCComponentListOfValues getLOV() {
		return lov;
	}
}
