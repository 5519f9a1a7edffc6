// Stand-in for the PLM client's schedule service types of release 2008.06: a schedule deliverable to create.
package com.teamcenter.services.rac.projectmanagement._2008_06;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentSchedule;

public interface ScheduleManagement {
	class ScheduleDeliverableData {
		public TCComponentSchedule schedule;
		public String deliverableName;
		public String deliverableType;
		public TCComponent deliverableReference;
	}
}
