// Stand-in for the PLM client's schedule calendar helper: finds the calendar that serves a schedule.
package com.teamcenter.rac.schedule.componentutils;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentTCCalendar;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class CalendarHelper {
	/** The session's calendar whose "schedule_tag" is the schedule, or null. */
	public static TCComponentTCCalendar getScheduleCalendar(TCComponentSchedule schedule, TCSession session) throws TCException {
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentTCCalendar && c.getReferenceProperty("schedule_tag") == schedule) {
				return (TCComponentTCCalendar) c;
			}
		}
		return null;
	}
}
