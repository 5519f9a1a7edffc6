// Stand-in for the PLM client's schedule service types of release 2012.02: tasks, attributes and assignments.
package com.teamcenter.services.rac.projectmanagement._2012_02;

import java.util.Calendar;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentUser;

public interface ScheduleManagement {
	class TaskCreateContainer {
		public String name;
		public String desc;
		public String objectType;
		public TCComponentScheduleTask parent;
		public Calendar start;
		public int workEstimate;
		public AttributeUpdateContainer[] otherAttributes = new AttributeUpdateContainer[0];
	}

	/** attrType 8: attrValue is the UID of a component; otherwise attrValue is the text itself. */
	class AttributeUpdateContainer {
		public String attrName;
		public String attrValue;
		public int attrType;
	}

	class AssignmentCreateContainer {
		public TCComponentScheduleTask task;
		public TCComponentUser user;
		public double assignedPercent;
	}

	class CreatedObjectsContainer {
		public ServiceData serviceData = new ServiceData();
	}

	class LaunchedWorkflowContainer {
		public ServiceData serviceData = new ServiceData();
	}
}
