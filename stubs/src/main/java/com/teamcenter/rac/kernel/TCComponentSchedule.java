// Stand-in for the PLM server's schedule.
package com.teamcenter.rac.kernel;

public class TCComponentSchedule extends TCComponent {
	public TCComponentSchedule(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentSchedule(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}
}
