// Stand-in for the PLM server's folder: its components are held by the "contents" relation.
package com.teamcenter.rac.kernel;

public class TCComponentFolder extends TCComponent {
	public TCComponentFolder(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentFolder(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}
}
