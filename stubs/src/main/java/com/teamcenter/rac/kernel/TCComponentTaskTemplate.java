// Stand-in for the PLM server's workflow template.
package com.teamcenter.rac.kernel;

public class TCComponentTaskTemplate extends TCComponent {
	public TCComponentTaskTemplate(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentTaskTemplate(TCSession session, String type, String name) {
		this(session, type);
		setProperty("template_name", name);
		setProperty("object_name", name);
	}
}
