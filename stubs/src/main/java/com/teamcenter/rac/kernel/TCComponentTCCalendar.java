// Stand-in for the PLM server's schedule calendar: "schedule_tag" references the schedule it serves.
package com.teamcenter.rac.kernel;

public class TCComponentTCCalendar extends TCComponent {
	public TCComponentTCCalendar(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentTCCalendar(TCSession session, String type, TCComponentSchedule schedule) {
		this(session, type);
		setProperty("schedule_tag", schedule);
	}
}
