// Stand-in for the PLM client's schedule service types of release 2007.06: a task deliverable to create.
package com.teamcenter.services.rac.projectmanagement._2007_06;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;

public interface ScheduleManagement {
	class TaskDeliverableContainer {
		public TCComponent scheduleDeliverable;
		public TCComponentScheduleTask scheduleTask;
		public int submitType;
	}
}
