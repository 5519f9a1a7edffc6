/*
 * Checks KSql's queries against a local PostgreSQL database. rows() holds an advisory lock for the
 * whole class, clears any rows left for this run's UIDs, and inserts a schedule with its tasks,
 * deliverables, resource roles and a project. All rows are keyed by the in-memory components' UIDs
 * plus LOST, a UID that no component has. done() deletes the rows again and closes the lock
 * connection. Tests that pass a connection open it through SqlUtil and close it with freeAll in
 * finally; calls given null open their own.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTaskDeliverable;
import com.teamcenter.rac.kernel.TCComponentTaskTemplate;
import com.teamcenter.rac.kernel.TCSession;

import k.KLocale;
import k.TestHost;
import k.util.KSql.ProjInfo;
import k.util.KSql.SchTaskDelivarable;
import k.util.KSql.SchTaskInfo;

class KSqlTest {
	static final String URL = "jdbc:postgresql://localhost:5432/k";
	static final TCSession S = TestHost.SESSION;
	/**
	 * nanoTime makes the schedule's item ID and the task IDs unique to this run. LOST is built
	 * from it and serves as a task, deliverable and role UID that resolves to no component.
	 */
	static final String RUN = "KSqlTest-" + System.nanoTime(), LOST = RUN + "-lost";
	static final TCComponentSchedule SCH = new TCComponentSchedule(S, "Schedule", "Plan");
	static final TCComponentTaskTemplate WF = new TCComponentTaskTemplate(S, "EPMTaskTemplate", "Review");
	static final TCComponentScheduleTask SUM = new TCComponentScheduleTask(S, "ScheduleTask", "Design"),
			DRAW10 = new TCComponentScheduleTask(S, "ScheduleTask", "Draw"),
			DRAW2 = new TCComponentScheduleTask(S, "ScheduleTask", "Draw"),
			GATE = new TCComponentScheduleTask(S, "ScheduleTask", "Gate");
	static final TCComponentTaskDeliverable SPEC = new TCComponentTaskDeliverable(S, "SchTaskDeliverable"),
			REF = new TCComponentTaskDeliverable(S, "SchTaskDeliverable");
	static final TCComponentRole ROLE = new TCComponentRole(S, "Role", "Designer");
	static final TCComponentProject PROJ = new TCComponentProject(S, "TC_Project", "P01", "Demo");

	/**
	 * Kept open from rows() to done(): the advisory lock belongs to this connection's session and
	 * ends when the connection is closed.
	 */
	static Connection lock;

	/**
	 * Each call opens and closes its own connection, so no statement ever runs on the lock
	 * connection.
	 */
	static void sql(String sql, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "k", "k"); PreparedStatement s = c.prepareStatement(sql)) {
			// a String[] (the UIDs of this run) binds as a text array
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i] instanceof String[] ? c.createArrayOf("text", (String[]) params[i]) : params[i]);
			s.executeUpdate();
		}
	}

	static void clean() throws Exception {
		TestHost.pref(KSql.PREF_DB_CONN, URL, "k", "k");
		String[] m = Arrays.asList(SCH, WF, SUM, DRAW10, DRAW2, GATE, SPEC, REF, ROLE, PROJ).stream()
				.map(c -> c.getUid()).toArray(String[]::new);
		// The child tables are cleared through this subquery before schedule_tasks is, because
		// once the task rows are deleted the subquery could no longer find their UIDs.
		String tasks = "SELECT uid FROM schedule_tasks WHERE uid = ANY(?) OR schedule_uid = ANY(?)";
		sql("DELETE FROM task_resource_roles WHERE task_uid IN (" + tasks + ")", m, m);
		// Three parameters: m once for the deliverable's own UID, then twice for the task
		// subquery.
		sql("DELETE FROM task_deliverables WHERE uid = ANY(?) OR task_uid IN (" + tasks + ")", m, m, m);
		sql("DELETE FROM schedule_tasks WHERE uid = ANY(?) OR schedule_uid = ANY(?)", m, m);
		// The cast passes the array as one parameter; without it the String[] would be taken as
		// the varargs array itself.
		sql("DELETE FROM schedules WHERE uid = ANY(?)", (Object) m);
		sql("DELETE FROM workflow_templates WHERE uid = ANY(?)", (Object) m);
		sql("DELETE FROM project_objects WHERE project_uid = ANY(?) OR object_uid = ANY(?)", m, m);
		sql("DELETE FROM projects WHERE uid = ANY(?)", (Object) m);
	}

	@BeforeAll
	static void rows() throws Exception {
		// the session UIDs (uid1, ...) repeat in every test JVM: one run at a time on the shared database
		lock = DriverManager.getConnection(URL, "k", "k");
		lock.createStatement().execute("SELECT pg_advisory_lock(4)");
		// Cleaning first also removes rows left behind by a run that stopped before done().
		clean();
		sql("INSERT INTO schedules VALUES (?, ?, 'Plan')", SCH.getUid(), RUN);
		sql("INSERT INTO workflow_templates VALUES (?, 'Review')", WF.getUid());
		String t = "INSERT INTO schedule_tasks VALUES (?, ?, ?, ?, ?, ?, ?)";
		// The last two values are the WBS code and the workflow template UID. WBS codes 1, 1.10,
		// 1.2 and 2 are inserted in this order, and the sort tests below rely on it.
		sql(t, SUM.getUid(), SCH.getUid(), RUN + "-1", "Design", KSql.TASKTYPE_SUMMARY, "1", null);
		sql(t, DRAW10.getUid(), SCH.getUid(), RUN + "-2", "Draw", KSql.TASKTYPE_NORMAL, "1.10", WF.getUid());
		sql(t, DRAW2.getUid(), SCH.getUid(), RUN + "-3", "Draw", KSql.TASKTYPE_NORMAL, "1.2", null);
		sql(t, GATE.getUid(), SCH.getUid(), RUN + "-4", "Gate", KSql.TASKTYPE_MILESTONE, "2", null);
		// A second summary task named Design, with no WBS code and the LOST UID.
		sql(t, LOST, SCH.getUid(), RUN + "-5", "Design", KSql.TASKTYPE_SUMMARY, null, null);
		String d = "INSERT INTO task_deliverables VALUES (?, ?, ?, ?)";
		sql(d, SPEC.getUid(), DRAW10.getUid(), "Spec", KSql.DELIVERABLE_SUBMIT_TYPE_TARGET);
		sql(d, REF.getUid(), DRAW10.getUid(), "Ref", KSql.DELIVERABLE_SUBMIT_TYPE_REFERENCE);
		sql(d, LOST, DRAW2.getUid(), "Lost", KSql.DELIVERABLE_SUBMIT_TYPE_TARGET);
		// DRAW10 gets one real role and one LOST role.
		sql("INSERT INTO task_resource_roles VALUES (?, ?), (?, ?)", DRAW10.getUid(), ROLE.getUid(), DRAW10.getUid(), LOST);
		sql("INSERT INTO projects VALUES (?, 'P01', 'Demo')", PROJ.getUid());
		sql("INSERT INTO project_objects VALUES (?, ?)", PROJ.getUid(), SCH.getUid());
	}

	@AfterAll
	static void done() throws Exception {
		clean();
		lock.close();
	}

	@Test
	void queriesByGivenSql() throws Exception {
		Object[] p = { SCH.getUid(), KSql.TASKTYPE_SUMMARY };
		String where = " FROM schedule_tasks WHERE schedule_uid = ? AND task_type = ? ORDER BY task_id";
		// The ORDER BY is cut because PostgreSQL rejects ordering an aggregate count by a column
		// that is not grouped.
		assertEquals(2, KSql.queryCount(null, "SELECT count(*)" + where.replace(" ORDER BY task_id", ""), p));
		assertEquals(Arrays.asList("1", null), KSql.queryString(null, "SELECT wbs_code" + where, p));
		List<List<String>> rows = List.of(Arrays.asList(RUN + "-1", "1"), Arrays.asList(RUN + "-5", null));
		Connection c = SqlUtil.getOracleConnection(KSql.PREF_DB_CONN);
		try {
			// Asking for 2 columns turns each row into a String[] of task_id and wbs_code. lists
			// converts them so that assertEquals compares contents instead of array identity.
			assertEquals(rows, lists(KSql.queryStringData(c, "SELECT task_id, wbs_code" + where, 2, p)));
		} finally {
			SqlUtil.freeAll();
		}
		// This overload opens its own connection. Although the query also selects name, only the
		// first 2 columns come back.
		assertEquals(rows, lists(KSql.queryStringData("SELECT task_id, wbs_code, name" + where, 2, p)));
	}

	static List<List<String>> lists(List<String[]> rows) {
		return rows.stream().map(Arrays::asList).collect(Collectors.toList());
	}

	@Test
	void projectInfoByDataUid() throws Exception {
		List<ProjInfo> res = KSql.queryProjInfoByDataUID(SCH.getUid());
		assertEquals(1, res.size());
		assertEquals(PROJ.getUid(), res.get(0).getProjUid());
		assertEquals("P01-Demo", res.get(0).toString());
	}

	@Test
	void scheduleTasksByName() throws Exception {
		// the summary row whose UID is no component is dropped
		assertEquals(List.of(SUM), KSql.queryScheduleSummaryTaskByName(SCH, "Design"));
		// DRAW2 (WBS 1.2) is expected before DRAW10 (1.10), the reverse of their insertion and
		// task-ID order.
		assertEquals(List.of(DRAW2, DRAW10), KSql.queryScheduleTaskByName(SCH, "Draw"));
		assertEquals(List.of(GATE), KSql.queryScheduleMileStoneByName(SCH, "Gate"));
		// Gate exists only as a milestone and Design only as summary tasks, so a Design milestone
		// lookup gives an empty list.
		assertEquals(List.of(), KSql.queryScheduleMileStoneByName(SCH, "Design"));
	}

	@Test
	void rawTaskUidsByName() throws Exception {
		// queryScheduleTaskByName2 takes no connection, so one is opened through SqlUtil before
		// the call and freed after it.
		SqlUtil.getOracleConnection(KSql.PREF_DB_CONN);
		try {
			// Unlike queryScheduleSummaryTaskByName, this returns raw UIDs, so LOST stays in the
			// result.
			assertEquals(List.of(SUM.getUid(), LOST), KSql.queryScheduleTaskByName2(SCH.getUid(), "Design"));
		} finally {
			SqlUtil.freeAll();
		}
	}

	@Test
	void allTasksOfScheduleSortedByWbs() throws Exception {
		// inserted as 1, 1.10, 1.2, 2, none
		List<SchTaskInfo> all = KSql.queryAllScheduleTasksBySchItemID(null, RUN);
		// LOST, which has no WBS code, comes first, followed by 1, 1.2, 1.10 and 2, so 1.2
		// precedes 1.10.
		assertEquals(List.of(LOST, SUM.getUid(), DRAW2.getUid(), DRAW10.getUid(), GATE.getUid()),
				all.stream().map(SchTaskInfo::getTaskUid).collect(Collectors.toList()));
		assertEquals(List.of(2, 2, 0, 0, 1), all.stream().map(SchTaskInfo::getTaskType).collect(Collectors.toList()));
		List<SchTaskInfo> normal = KSql.queryAllScheduleTasksBySchItemID(null, RUN, KSql.TASKTYPE_NORMAL);
		assertEquals(List.of("1.2", "1.10"), normal.stream().map(SchTaskInfo::getWBSCode).collect(Collectors.toList()));
		// DRAW2 has no workflow template. DRAW10's template resolves to the WF component itself,
		// named Review.
		assertNull(normal.get(0).getProcess());
		assertSame(WF, normal.get(1).getProcess());
		assertEquals("Review", normal.get(1).getProcessName());
	}

	@Test
	void deliverablesByTaskUidAndId() throws Exception {
		// With a null connection this lookup gives null rather than opening a connection.
		assertNull(KSql.queryTaskDelivarableByTaskUid(null, DRAW10.getUid(), KSql.DELIVERABLE_SUBMIT_TYPE_TARGET));
		Connection c = SqlUtil.getOracleConnection(KSql.PREF_DB_CONN);
		try {
			List<SchTaskDelivarable> t = KSql.queryTaskDelivarableByTaskUid(c, DRAW10.getUid(),
					KSql.DELIVERABLE_SUBMIT_TYPE_TARGET);
			assertEquals(1, t.size());
			assertSame(SPEC, t.get(0).getDeliverable());
			List<SchTaskDelivarable> r = KSql.queryTaskDelivarableByTaskid(c, RUN + "-2",
					KSql.DELIVERABLE_SUBMIT_TYPE_REFERENCE);
			assertEquals("Ref", r.get(0).getDelivarableName());
			assertSame(REF, r.get(0).getDeliverable());
			// The LOST deliverable still comes back as a row. Only getDeliverable fails, with
			// loadCompFromUid.Error2 filled in with the name and the UID.
			SchTaskDelivarable lost = KSql.queryTaskDelivarableByTaskUid(c, DRAW2.getUid(), 0).get(0);
			assertEquals(String.format(KLocale.getString("loadCompFromUid.Error2"), "Lost", LOST),
					assertThrows(Exception.class, lost::getDeliverable).getMessage());
		} finally {
			SqlUtil.freeAll();
		}
	}

	@Test
	void resourceRolesByTaskUid() throws Exception {
		Connection c = SqlUtil.getOracleConnection(KSql.PREF_DB_CONN);
		try {
			// The role row with the LOST UID is left out, so only ROLE comes back.
			assertEquals(List.of(ROLE), KSql.queryResourceRoleByTaskUid(c, DRAW10.getUid()));
		} finally {
			SqlUtil.freeAll();
		}
	}

	@Test
	void emptySqlGivesNullOrMinusOne() throws Exception {
		// Empty or null SQL gives -1 or null, and so does asking for 0 columns. A query that
		// returns no rows gives -1 from queryCount but an empty list from queryString.
		assertEquals(-1, KSql.queryCount(null, "", null));
		assertNull(KSql.queryString(null, null, null));
		assertNull(KSql.queryStringData(null, "", 1, null));
		assertNull(KSql.queryStringData("SELECT 1", 0, null));
		assertEquals(-1, KSql.queryCount(null, "SELECT 1 WHERE false", null));
		assertEquals(List.of(), KSql.queryString(null, "SELECT 1 WHERE false", null));
	}

	@Test
	void connectionKeptByFreeClosedByFreeAll() throws Exception {
		Connection c = SqlUtil.getOracleConnection(KSql.PREF_DB_CONN);
		// read runs on the connection SqlUtil holds as current. free closes the result set but
		// keeps that connection for the two calls below.
		ResultSet rs = SqlUtil.read("SELECT ?", new Object[] { "x" });
		SqlUtil.free();
		assertTrue(rs.isClosed());
		assertEquals(7, KSql.queryCount(c, "SELECT 7", null));
		assertEquals(List.of("x"), KSql.queryString(c, "SELECT 'x'", null));
		assertFalse(c.isClosed());
		SqlUtil.freeAll();
		assertTrue(c.isClosed());
		// a query that opens its own connection leaves none current
		KSql.queryCount(null, "SELECT 1", null);
		// With no current connection, read throws.
		assertThrows(Exception.class, () -> SqlUtil.read("SELECT 1", null));
	}
}
