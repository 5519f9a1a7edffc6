// Stand-in for the PLM server's revision rule.
package com.teamcenter.rac.kernel;

public class TCComponentRevisionRule extends TCComponent {
	public TCComponentRevisionRule(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentRevisionRule(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}
}
