// Stand-in for the PLM server's schedule task: dates and values are its properties.
package com.teamcenter.rac.kernel;

public class TCComponentScheduleTask extends TCComponent {
	public TCComponentScheduleTask(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentScheduleTask(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}
}
