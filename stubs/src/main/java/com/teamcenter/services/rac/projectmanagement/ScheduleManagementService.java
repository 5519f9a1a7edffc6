// Stand-in for the PLM client's schedule service: creates tasks, assignments and deliverables in the in-memory model.
package com.teamcenter.services.rac.projectmanagement;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleDeliverable;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTaskDeliverable;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.schedule.calendar.TCCalendar;
import com.teamcenter.services.rac.projectmanagement._2007_06.ScheduleManagement.TaskDeliverableContainer;
import com.teamcenter.services.rac.projectmanagement._2008_06.ScheduleManagement.ScheduleDeliverableData;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.AssignmentCreateContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.AttributeUpdateContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.CreatedObjectsContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.LaunchedWorkflowContainer;
import com.teamcenter.services.rac.projectmanagement._2012_02.ScheduleManagement.TaskCreateContainer;

public class ScheduleManagementService {
	private final TCSession session;

	private ScheduleManagementService(TCSession session) {
		this.session = session;
	}

	public static ScheduleManagementService getService(TCSession session) {
		return new ScheduleManagementService(session);
	}

	/**
	 * Each task goes into "child_task_taglist" of its parent task, or of the schedule when it has none, with
	 * "schedule_tag", "start_date", "work_estimate" (minutes) and "finish_date" (see finish). Other attributes are stored under their
	 * names: for attrType 8 the component whose UID is the value, else the text.
	 */
	public CreatedObjectsContainer createTasks(TCComponentSchedule schedule, TaskCreateContainer[] tasks) throws TCException {
		CreatedObjectsContainer resp = new CreatedObjectsContainer();
		for (TaskCreateContainer c : tasks) {
			Map<String, Object> attrs = new LinkedHashMap<>();
			for (AttributeUpdateContainer a : c.otherAttributes) {
				attrs.put(a.attrName, a.attrType == 8 ? session.stringToComponent(a.attrValue) : a.attrValue);
			}
			if (schedule == null || c.name == null || c.name.isEmpty() || c.start == null || attrs.containsValue(null)) {
				resp.serviceData.addPartialError("Invalid task input: " + c.name);
				continue;
			}
			TCComponentScheduleTask task = new TCComponentScheduleTask(session, c.objectType, c.name);
			task.setProperty("object_desc", c.desc);
			task.setProperty("object_type", c.objectType);
			task.setProperty("schedule_tag", schedule);
			task.setProperty("start_date", c.start.getTime());
			task.setProperty("work_estimate", c.workEstimate);
			task.setProperty("finish_date", finish(c.start, c.workEstimate));
			attrs.forEach(task::setProperty);
			(c.parent == null ? schedule : c.parent).add("child_task_taglist", task);
			resp.serviceData.addCreatedObject(task);
		}
		return resp;
	}

	/**
	 * The end of minutes of working time from start on the default calendar: working days are used up in turn,
	 * and the last one ends that many minutes after the start's time of day.
	 */
	private static Date finish(Calendar start, int minutes) {
		TCCalendar calendar = new TCCalendar();
		Calendar c = (Calendar) start.clone();
		while (minutes > calendar.getMinutesOnDay(c)) {
			minutes -= calendar.getMinutesOnDay(c);
			c.add(Calendar.DATE, 1);
		}
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	/** Each assignment is a "ResourceAssignment" component ("resource", "assigned_percent") in the task's "resource_assignment". */
	public CreatedObjectsContainer assignResources(TCComponentSchedule schedule, AssignmentCreateContainer[] assignments) throws TCException {
		CreatedObjectsContainer resp = new CreatedObjectsContainer();
		for (AssignmentCreateContainer a : assignments) {
			if (a.task == null || a.user == null) {
				resp.serviceData.addPartialError("Invalid assignment of " + a.user + " to " + a.task);
				continue;
			}
			TCComponent assignment = new TCComponent(session, "ResourceAssignment");
			assignment.setProperty("resource", a.user);
			assignment.setProperty("assigned_percent", a.assignedPercent);
			a.task.add("resource_assignment", assignment);
			resp.serviceData.addCreatedObject(assignment);
		}
		return resp;
	}

	/** Sets "workflow_launched" to "true" on each task that has a "workflow_template". */
	public LaunchedWorkflowContainer launchScheduledWorkflow(TCComponentScheduleTask[] tasks) throws TCException {
		LaunchedWorkflowContainer resp = new LaunchedWorkflowContainer();
		for (TCComponentScheduleTask t : tasks) {
			if (t.getReferenceProperty("workflow_template") == null) {
				resp.serviceData.addPartialError("No workflow template on task " + t);
			} else {
				t.setProperty("workflow_launched", "true");
			}
		}
		return resp;
	}

	/** Each deliverable goes into the schedule's "schedule_deliverable_list"; "deliverable_inst" is its reference. */
	public ServiceData createScheduleDeliverableTemplates(ScheduleDeliverableData[] data) throws TCException {
		ServiceData sd = new ServiceData();
		for (ScheduleDeliverableData d : data) {
			if (d.schedule == null || d.deliverableReference == null) {
				sd.addPartialError("Invalid schedule deliverable: " + d.deliverableName);
				continue;
			}
			TCComponentScheduleDeliverable del = new TCComponentScheduleDeliverable(session, "ScheduleDeliverable");
			del.setProperty("deliverable_name", d.deliverableName);
			del.setProperty("deliverable_type", d.deliverableType);
			del.setProperty("deliverable_inst", d.deliverableReference);
			del.setProperty("schedule_tag", d.schedule);
			d.schedule.add("schedule_deliverable_list", del);
			sd.addCreatedObject(del);
		}
		return sd;
	}

	/** Each task deliverable goes into the task's "task_deliverable_list", pointing at the schedule deliverable's object. */
	public ServiceData createTaskDeliverableTemplates(TaskDeliverableContainer[] data) throws TCException {
		ServiceData sd = new ServiceData();
		for (TaskDeliverableContainer c : data) {
			if (!(c.scheduleDeliverable instanceof TCComponentScheduleDeliverable) || c.scheduleTask == null) {
				sd.addPartialError("Invalid task deliverable: " + c.scheduleDeliverable + " for " + c.scheduleTask);
				continue;
			}
			TCComponentTaskDeliverable del = new TCComponentTaskDeliverable(session, "TaskDeliverable");
			del.setProperty("schedule_deliverable", c.scheduleDeliverable);
			del.setProperty("fnd0DeliverableInstance", c.scheduleDeliverable.getReferenceProperty("deliverable_inst"));
			del.setProperty("submit_type", c.submitType);
			c.scheduleTask.add("task_deliverable_list", del);
			sd.addCreatedObject(del);
		}
		return sd;
	}
}
