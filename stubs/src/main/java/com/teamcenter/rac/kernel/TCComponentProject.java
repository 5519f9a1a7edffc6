// Stand-in for the PLM server's project.
package com.teamcenter.rac.kernel;

public class TCComponentProject extends TCComponent {
	public TCComponentProject(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentProject(TCSession session, String type, String id, String name) {
		this(session, type);
		setProperty("project_id", id);
		setProperty("object_name", name);
	}
}
