// Stand-in for the PLM server's group: "name" and "full_name" (dotted path, e.g. "Design.Eng").
package com.teamcenter.rac.kernel;

public class TCComponentGroup extends TCComponent {
	public TCComponentGroup(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentGroup(TCSession session, String type, String name, String fullName) {
		this(session, type);
		setProperty("name", name);
		setProperty("full_name", fullName);
		setProperty("object_string", fullName);
	}

	public String getGroupName() throws TCException {
		return getStringProperty("name");
	}

	public String toInternalString() {
		return toText(getValue("full_name"));
	}
}
