// Stand-in for the PLM client's schedule view panel: the schedule the user has open.
package com.teamcenter.rac.schedule;

import com.teamcenter.rac.kernel.TCComponentSchedule;

public class ScheduleViewApplicationPanel {
	private TCComponentSchedule currentProject;

	public TCComponentSchedule getCurrentProject() {
		return currentProject;
	}

	/** What opening a schedule in the view does. */
	public void setCurrentProject(TCComponentSchedule schedule) {
		currentProject = schedule;
	}
}
