/*
 * Exercises the schedule helpers on the test host: task creation with defaults, explicit values
 * and failures, deliverables, the current schedule and its calendar, working-minute arithmetic,
 * date conversions and WBS ordering. All tasks share one parent, whose child list shows that
 * failed calls add nothing.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTCCalendar;
import com.teamcenter.rac.kernel.TCComponentTaskTemplate;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.schedule.ScheduleViewApplication;
import com.teamcenter.rac.schedule.calendar.TCCalendar;

import k.TestHost;

class KUtilScheduleTest {
	private static final TCSession S = TestHost.SESSION;

	/** 1 March 2024 is a Friday. */
	private static Date day(int d) {
		// With the fixed 8:00 start, day(4) is Monday and day(5) is Tuesday, which the weekend
		// cases below rely on.
		return new GregorianCalendar(2024, Calendar.MARCH, d, 8, 0).getTime();
	}

	@Test
	void createScheduleTask() throws Exception {
		TCComponentSchedule sch = new TCComponentSchedule(S, "Schedule", "i9 plan");
		TCComponentScheduleTask parent = new TCComponentScheduleTask(S, "ScheduleTask", "i9 summary");
		parent.setDateProperty("start_date", day(1));
		TCComponentTaskTemplate tpl = new TCComponentTaskTemplate(S, "EPMTaskTemplate", "i9 review");

		// With no dates or estimate, t1 takes the parent's start and 480 minutes, so it ends
		// Friday at 8:00 plus 8 hours, 16:00.
		TCComponentScheduleTask t1 = KUtil.createScheduleTask("t1", sch, parent, null, null, null, null, false, null);
		assertEquals(day(1), t1.getDateProperty("start_date"));
		assertEquals("480", t1.getProperty("work_estimate"));
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1, 16, 0).getTime(), t1.getDateProperty("finish_date"));

		// The given finish is kept. The expected 480 is the working time from Monday 8:00 to
		// Tuesday 8:00, not the -5 passed last.
		TCComponentScheduleTask t2 = KUtil.createScheduleTask("t2", sch, parent, TestHost.USER, "i9 review", day(4), day(5), true,
				Map.of("object_desc", "d2"), -5);
		assertEquals("480", t2.getProperty("work_estimate"));
		assertEquals(day(5), t2.getDateProperty("finish_date"));
		assertEquals("d2", t2.getProperty("object_desc"));
		assertEquals("0", t2.getProperty("workflow_trigger_type"));
		assertNull(t2.getProperty("constraint"));
		assertSame(tpl, t2.getReferenceProperty("workflow_template"));
		assertSame(TestHost.USER, t2.getReferenceProperty("privileged_user"));
		assertSame(TestHost.USER, t2.getReferenceProperty("fnd0workflow_owner"));
		TCComponent assignment = t2.getReferenceProperty("resource_assignment");
		assertSame(TestHost.USER, assignment.getReferenceProperty("resource"));
		assertEquals("100.0", assignment.getProperty("assigned_percent"));
		assertEquals("true", t2.getProperty("workflow_launched"));

		// Without a start, t3 begins Friday 8:00. Its 960 minutes are Friday's 480, nothing on
		// Saturday or Sunday, then Monday's 480, so it ends Monday at 16:00.
		TCComponentScheduleTask t3 = KUtil.createScheduleTask("t3", sch, parent, null, "i9 review", "1", "2", null, null, false, null, 960);
		assertEquals("960", t3.getProperty("work_estimate"));
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 4, 16, 0).getTime(), t3.getDateProperty("finish_date")); // over the weekend
		assertEquals("1", t3.getProperty("workflow_trigger_type"));
		assertEquals("2", t3.getProperty("constraint"));
		assertNull(t3.getProperty("workflow_launched"));
		assertEquals(List.of(t1, t2, t3), List.of(parent.getReferenceListProperty("child_task_taglist")));

		// Errors are reported: an unknown template, and the service's refusal.
		Exception e = assertThrows(Exception.class, () -> KUtil.createScheduleTask("t4", sch, parent, null, "i9 none", null, null, true, null));
		assertTrue(e.getMessage().contains("i9 none"));
		assertThrows(Exception.class, () -> KUtil.createScheduleTask("", sch, parent, null, null, null, null, false, null));
		// Neither failed call leaves a child behind: the list still holds only t1 to t3.
		assertEquals(3, parent.getReferenceListProperty("child_task_taglist").length);

		TCComponent part = TestHost.newPart("i9 deliverable");
		KUtil.createScheduleTaskDeliverable(sch, part, t1);
		assertSame(part, sch.getReferenceProperty("schedule_deliverable_list").getReferenceProperty("deliverable_inst"));
		assertSame(part, t1.getReferenceProperty("task_deliverable_list").getReferenceProperty("fnd0DeliverableInstance"));
	}

	@Test
	void currentScheduleAndCalendar() throws Exception {
		TCComponentSchedule sch = new TCComponentSchedule(S, "Schedule", "i9 selected");
		TCComponentSchedule open = new TCComponentSchedule(S, "Schedule", "i9 open");
		TCComponentTCCalendar cal = new TCComponentTCCalendar(S, "TCCalendar", open);
		InterfaceAIFComponent target = TestHost.APP.getTargetComponent();
		ScheduleViewApplication view = new ScheduleViewApplication(S);
		view.getApplicationPanel().setCurrentProject(open);
		try {
			TestHost.APP.setTargetComponent(sch);
			// A selected schedule is returned as is. Any other target gives null unless the
			// schedule view is the current application, in which case its open project is
			// returned.
			assertSame(sch, KUtil.getCurrentSchedule());
			TestHost.APP.setTargetComponent(TestHost.USER);
			assertNull(KUtil.getCurrentSchedule());
			AIFUtility.setCurrentApplication(view);
			assertSame(open, KUtil.getCurrentSchedule());
		} finally {
			AIFUtility.setCurrentApplication(TestHost.APP);
			TestHost.APP.setTargetComponent(target);
		}
		// The calendar is found through the schedule it was created for; a schedule without one
		// gives null.
		assertSame(cal, KUtil.getScheduleCalendar(open));
		assertNull(KUtil.getScheduleCalendar(sch));
	}

	/** Working minutes: Mon-Fri 480, weekends 0; the result is the day after the last day consumed. */
	@Test
	void calendarMinutesAcrossNonWorkingDays() {
		TCCalendar cal = new TCCalendar();
		// Friday gives 480, Saturday and Sunday give nothing, and Monday gives the other 480; the
		// day after Monday is Tuesday, day(5).
		assertEquals(day(5), KUtil.calTime(cal, day(1), 960));
		assertEquals(day(1), KUtil.calTime(cal, day(1), 0));
		// A negative count moves backwards: 960 minutes back from Tuesday is expected to land on
		// Sunday, day(3).
		assertEquals(day(3), KUtil.calTime(cal, day(5), -960));
		// Friday and Monday give 480 each and the end day is not counted; a reversed range gives 0
		// rather than a negative number.
		assertEquals(960, KUtil.getMinutesBetween(cal, day(1), day(5)));
		assertEquals(0, KUtil.getMinutesBetween(cal, day(5), day(1)));
		cal.setMinutesOnDay(Calendar.SATURDAY, 240);
		// With Saturday set to 240, the same range gives 480 + 240 + 480 = 1200.
		assertEquals(1200, KUtil.getMinutesBetween(cal, day(1), day(5)));
	}

	@Test
	void dates() {
		// addDay counts calendar days, so Friday plus 3 is Monday at the same time.
		assertEquals(day(4), KUtil.addDay(day(1), 3));
		LocalDate d = LocalDate.of(2024, 3, 1);
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(), KUtil.localDateToDate(d));
		assertEquals(d, KUtil.dateToLocalDate(day(1)));
		assertEquals("2024-03-01 08:00", KUtil.getDateStr(day(1), "yyyy-MM-dd HH:mm"));
		// An unusable pattern such as "q" gives an empty string, not an exception.
		assertEquals("", KUtil.getDateStr(day(1), "q"));
	}

	@Test
	void wbsOrder() {
		// A code sorts before its own sub-codes, and null and blank count as equal.
		assertTrue(KUtil.compareWBS("1.2", "1.2.1") < 0);
		assertEquals(0, KUtil.compareWBS(null, " "));
		List<KSql.SchTaskInfo> tasks = new ArrayList<>();
		for (String wbs : new String[] { "2", "1.10", "", "1.9", "1" }) {
			tasks.add(new KSql.SchTaskInfo(null, wbs, null, null, wbs, 0));
		}
		// SchTaskInfo sorts by WBS code: the empty code comes first and 1.9 before 1.10, so
		// segments are compared as numbers, not as text.
		Collections.sort(tasks);
		assertEquals(List.of("", "1", "1.9", "1.10", "2"), tasks.stream().map(KSql.SchTaskInfo::getWBSCode).toList());
	}
}
