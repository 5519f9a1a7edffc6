/*
 * Runs SQL lookups against an Oracle database through the static helpers of SqlUtil and turns
 * result rows into ints, strings, small value holders or loaded Teamcenter components. Most query
 * text comes from the registry via KUtil.getReg, and the bind values go in an Object array whose
 * order must match the placeholders of that SQL. Methods that open their own connection, named by
 * PREF_DB_CONN, release it with SqlUtil.freeAll. Methods given a non-null Connection only call
 * SqlUtil.free, and the caller must already have opened the connection through SqlUtil, since the
 * Connection object itself is only checked for null. The holder classes turn their UIDs into
 * components lazily, on first access.
 */
package k.util;

import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTaskDeliverable;
import com.teamcenter.rac.kernel.TCComponentTaskTemplate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import k.KLocale;

public class KSql
{
    /**
     * Name of the preference passed to SqlUtil.getOracleConnection whenever a method here opens
     * its own connection.
     */
    public static final String PREF_DB_CONN = "Connor_DBConn_Oracle_TC";

    /* Task类型：里程碑 */
    public static final int TASKTYPE_MILESTONE = 0x1;

    /* Task类型：Summary Task */
    public static final int TASKTYPE_SUMMARY = 0x2;

    /* Task类型：普通任务 */
    public static final int TASKTYPE_NORMAL = 0x0;

    /* Task类型：Schedule */
    public static final int TASKTYPE_SCHEDULESUMMARY_TASK = 0x6;
    
    /* Deliverable提交类型：Target */
    public static final int DELIVERABLE_SUBMIT_TYPE_TARGET = 0x0;

    /* Deliverable提交类型：Reference */
    public static final int DELIVERABLE_SUBMIT_TYPE_REFERENCE = 0x1;
    

    /**
     * One row of the schedule task queries: task and workflow-template UIDs and names, WBS code
     * and task type. The WBS code is also handed to WBSCodeBean, and the query methods sort lists
     * of these with Collections.sort, so their order comes from that superclass.
     */
    public static class SchTaskInfo extends WBSCodeBean
    {
        private String taskUid;
        private String taskName;
        private String processUid;
        private String processName;
        /**
         * Cache for getProcess; it stays null until a lookup of processUid returns a component.
         */
        private TCComponentTaskTemplate process;
        private String wbsCode;
        /**
         * Read from the query row, or, in the typed query, copied from the type the caller asked
         * for.
         */
        private int taskType;

        public SchTaskInfo(String taskUid, String taskName, String processUid, String processName, String wbsCode,
                int taskType)
        {
            super(wbsCode);
            this.taskUid = taskUid;
            this.taskName = taskName;
            this.processUid = processUid;
            this.processName = processName;
            this.wbsCode = wbsCode;
            this.taskType = taskType;
        }

        public String getTaskUid()
        {
            return taskUid;
        }

        public String getTaskName()
        {
            return taskName;
        }

        public String getProcessName()
        {
            return processName;
        }

        public String getProcessUid()
        {
            return processUid;
        }

        public int getTaskType()
        {
            return taskType;
        }

        /**
         * Resolves processUid once and caches the result. An empty UID gives null, and a lookup
         * that returns null is tried again on the next call because the cache is still null.
         */
        public TCComponentTaskTemplate getProcess() throws Exception
        {
            if (process == null && !KUtil.isEmpty(processUid))
            {
                process = (TCComponentTaskTemplate) KUtil.stringToComponent(processUid);
            }
            return process;
        }

        public String getWBSCode()
        {
            return wbsCode;
        }

        @Override
        public String toString()
        {
            // Only the task name is returned, so anything that renders this object through
            // toString shows just that.
            return taskName;
        }
    }

    /**
     * Deliverable UID and name from the deliverable queries, with the component loaded when first
     * asked for.
     */
    public static class SchTaskDelivarable
    {
        private String delivarableUid;
        private String delivarableName;
        private TCComponentTaskDeliverable deliverable;

        public SchTaskDelivarable(String delivarableUid, String delivarableName)
        {
            this.delivarableUid = delivarableUid;
            this.delivarableName = delivarableName;
        }

        public String getDelivarableUid()
        {
            return delivarableUid;
        }

        public String getDelivarableName()
        {
            return delivarableName;
        }

        /**
         * Loads and caches the deliverable on the first call. Unlike SchTaskInfo.getProcess, a
         * null lookup throws an exception whose text is the localized loadCompFromUid.Error2
         * pattern, filled with the name and then the UID. An empty UID returns null without any
         * lookup.
         */
        public TCComponentTaskDeliverable getDeliverable() throws Exception
        {
            if (deliverable == null && !KUtil.isEmpty(delivarableUid))
            {
                deliverable = (TCComponentTaskDeliverable) KUtil.stringToComponent(delivarableUid);
                if (deliverable == null)
                    throw new Exception(
                            String.format(KLocale.getString("loadCompFromUid.Error2"), delivarableName, delivarableUid));
            }
            return deliverable;
        }

        @Override
        public String toString()
        {
            return delivarableName;
        }
    }

    /**
     * Project row holding UID, id and name, built from columns 1 to 3 by queryProjInfoByDataUID.
     */
    public static class ProjInfo
    {
        private String projUid;
        private String projId;
        private String projName;

        public ProjInfo(String projUid, String projId, String projName)
        {
            this.projUid = projUid;
            this.projId = projId;
            this.projName = projName;
        }

        public String getProjUid()
        {
            return projUid;
        }

        public String getProjId()
        {
            return projId;
        }

        public String getProjName()
        {
            return projName;
        }

        /**
         * E.g. id "P01" and name "Demo" give "P01-Demo".
         */
        @Override
        public String toString()
        {
            return projId + "-" + projName;
        }
    }

    /**
     * Runs caller-supplied SQL and returns the int in column 1 of the last row, so a one-row count
     * query yields its count. For example, rows 5 then 7 give 7, and no rows give -1. Empty SQL
     * also returns -1 without touching the database.
     */
    public static int queryCount(Connection conn, String sql, Object[] params) throws Exception
    {
        if (KUtil.isEmpty(sql))
        {
            return -1;
        }
        // Records whether this call opened the connection, so the finally block releases only what
        // it created: freeAll for its own connection, free for the caller's.
        boolean freeAll = false;
        if (conn == null)
        {
            freeAll = true;
            SqlUtil.getOracleConnection(PREF_DB_CONN);
        }
        int res = -1;
        try
        {
            System.out.println("SQL: \n" + sql);
            System.out.println("PARAM: " + Arrays.toString(params));
            // read takes no connection argument, so it relies on the connection SqlUtil keeps from
            // getOracleConnection, either here or from the caller's earlier call.
            ResultSet rs = SqlUtil.read(sql, params);

            while (rs.next())
            {
                res = rs.getInt(1);
                System.out.println("RES: " + res);
            }
        }
        finally
        {
            if (freeAll)
            {
                SqlUtil.freeAll();
            }
            else
            {
                SqlUtil.free();
            }
        }
        return res;
    }

    /**
     * Collects column 1 of every row as a string, in result order; SQL NULLs come back from
     * getString as null entries. Empty SQL returns null, and a query with no rows gives an empty
     * list.
     */
    public static List<String> queryString(Connection conn, String sql, Object[] params) throws Exception
    {
        if (KUtil.isEmpty(sql))
        {
            return null;
        }
        boolean freeAll = false;
        if (conn == null)
        {
            freeAll = true;
            SqlUtil.getOracleConnection(PREF_DB_CONN);
        }
        List<String> res = new ArrayList<String>();
        try
        {
            System.out.println("SQL: \n" + sql);
            System.out.println("PARAM: " + Arrays.toString(params));
            ResultSet rs = SqlUtil.read(sql, params);

            while (rs.next())
            {
                res.add(rs.getString(1));
            }
        }
        finally
        {
            if (freeAll)
            {
                SqlUtil.freeAll();
            }
            else
            {
                SqlUtil.free();
            }
        }
        System.out.println("RES: " + res);
        return res;
    }
    
    /**
     * Copies the first colCnt columns of each row into a String array, where JDBC columns start at
     * 1. For example, colCnt 3 fills data[0..2] from columns 1 to 3. colCnt must not exceed the
     * query's column count, because getString throws for an index out of range. Empty SQL, or
     * colCnt of zero or less, returns null.
     */
    public static List<String[]> queryStringData(Connection conn, String sql ,int colCnt, Object[] params) throws Exception
    {
        if (KUtil.isEmpty(sql) || colCnt <= 0)
        {
            return null;
        }
        boolean freeAll = false;
        if (conn == null)
        {
            freeAll = true;
            SqlUtil.getOracleConnection(PREF_DB_CONN);
        }
        List<String[]> res = new ArrayList<String[]>();
        try
        {
            System.out.println("SQL: \n" + sql);
            System.out.println("PARAM: " + Arrays.toString(params));
            ResultSet rs = SqlUtil.read(sql, params);

            while (rs.next())
            {
                String[] data = new String[colCnt];
                for (int i = 0; i < colCnt; i++)
                {
                    data[i] = rs.getString(i + 1);
                }
                res.add(data);
            }
        }
        finally
        {
            if (freeAll)
            {
                SqlUtil.freeAll();
            }
            else
            {
                SqlUtil.free();
            }
        }
        return res;
        
    }

    /**
     * Copies rows the same way as the overload that takes a Connection, but this one always opens
     * its own connection and always releases it with freeAll.
     */
    public static List<String[]> queryStringData(String sql ,int colCnt, Object[] params) throws Exception
    {
        if (KUtil.isEmpty(sql) || colCnt <= 0)
        {
            return null;
        }
        List<String[]> res = new ArrayList<String[]>();
        SqlUtil.getOracleConnection(PREF_DB_CONN);
        try
        {
            System.out.println("SQL: \n" + sql);
            System.out.println("PARAM: " + Arrays.toString(params));
            ResultSet rs = SqlUtil.read(sql, params);

            while (rs.next())
            {
                String[] data = new String[colCnt];
                for (int i = 0; i < colCnt; i++)
                {
                    data[i] = rs.getString(i + 1);
                }
                res.add(data);
            }
        }
        finally
        {
            SqlUtil.freeAll();
        }
        return res;
        
    }

    /**
     * Runs registry SQL SQL_QUERY_PROJINFO_BY_UID with the UID as the only bind value and builds a
     * ProjInfo from columns 1 to 3 of each row. It always opens and fully frees its own
     * connection; an empty UID gives null.
     */
    public static List<ProjInfo> queryProjInfoByDataUID(String uid) throws Exception
    {
        if (KUtil.isEmpty(uid))
        {
            return null;
        }

        List<ProjInfo> res = new ArrayList<ProjInfo>();
        SqlUtil.getOracleConnection(PREF_DB_CONN);
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_PROJINFO_BY_UID");
            System.out.println("Query ProjInfo by UID..." + uid);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { uid });

            while (rs.next())
            {
                String projUid = rs.getString(1);
                String projId = rs.getString(2);
                String projName = rs.getString(3);

                System.out.println(">> Find Proj: " + projUid + "|" + projId + "|" + projName);
                res.add(new ProjInfo(projUid, projId, projName));
            }
        }
        finally
        {
            SqlUtil.freeAll();
        }
        return res;
    }

    /**
     * Binds TASKTYPE_SUMMARY, the schedule UID and the name, in that order, into the shared
     * name-and-type SQL, which queryScheduleMileStoneByName also uses. Each UID in column 1 is
     * loaded as a component, and UIDs that load as null are dropped. A null schedule or empty name
     * gives null.
     */
    public static List<TCComponentScheduleTask> queryScheduleSummaryTaskByName(TCComponentSchedule schedule,
            String taskName) throws Exception
    {
        if (KUtil.isEmpty(taskName) || schedule == null)
        {
            return null;
        }

        List<TCComponentScheduleTask> tasks = new ArrayList<TCComponentScheduleTask>();
        SqlUtil.getOracleConnection(PREF_DB_CONN);
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_SCHEDULETASK_BY_NAME_AND_TYPE");
            System.out.println("Query Schedule Summary Task by name..." + schedule + " -> " + taskName);
            System.out.println("SQL: \n" + sql);
            String uid = schedule.getUid();
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { KSql.TASKTYPE_SUMMARY, uid, taskName });

            while (rs.next())
            {
                String taskUid = rs.getString(1);
                TCComponentScheduleTask task = (TCComponentScheduleTask) KUtil.stringToComponent(taskUid);
                System.out.println(">> Find Task: " + task);
                if (task != null)
                    tasks.add(task);
            }
        }
        finally
        {
            SqlUtil.freeAll();
        }
        return tasks;
    }

    /**
     * Works like the summary-task lookup, but its SQL binds only the schedule UID and the name,
     * with no task type.
     */
    public static List<TCComponentScheduleTask> queryScheduleTaskByName(TCComponentSchedule schedule, String taskName)
            throws Exception
    {
        if (KUtil.isEmpty(taskName) || schedule == null)
        {
            return null;
        }

        List<TCComponentScheduleTask> tasks = new ArrayList<TCComponentScheduleTask>();
        SqlUtil.getOracleConnection(PREF_DB_CONN);
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_SCHEDULETASK_BY_NAME");
            System.out.println("Query Scheduletask by name..." + schedule + " -> " + taskName);
            System.out.println("SQL: \n" + sql);
            String uid = schedule.getUid();
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { uid, taskName });

            while (rs.next())
            {
                String taskUid = rs.getString(1);
                TCComponentScheduleTask task = (TCComponentScheduleTask) KUtil.stringToComponent(taskUid);
                System.out.println(">> Find Task: " + task);
                if (task != null)
                    tasks.add(task);
            }
        }
        finally
        {
            SqlUtil.freeAll();
        }
        return tasks;
    }

    /**
     * Returns raw task UIDs instead of loaded components and opens no connection, so it runs on
     * one the caller already holds. Afterwards it calls only SqlUtil.free, as the other methods do
     * when given a caller's connection.
     */
    public static List<String> queryScheduleTaskByName2(String scheduleUid, String taskName) throws Exception
    {
        if (KUtil.isEmpty(taskName) || KUtil.isEmpty(scheduleUid))
        {
            return null;
        }
        List<String> tasks = new ArrayList<String>();

        // Uses the connection already opened by the caller
        final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_SCHEDULETASK_BY_NAME");

        ResultSet rs = SqlUtil.read(sql, new Object[]
        { scheduleUid, taskName });

        while (rs.next())
        {
            String taskUid = rs.getString(1);
            tasks.add(taskUid);
        }
        SqlUtil.free();
        return tasks;
    }

    /**
     * Same lookup as queryScheduleSummaryTaskByName, with TASKTYPE_MILESTONE as the type bind
     * value.
     */
    public static List<TCComponentScheduleTask> queryScheduleMileStoneByName(TCComponentSchedule schedule, String taskName)
            throws Exception
    {
        if (KUtil.isEmpty(taskName) || schedule == null)
        {
            return null;
        }

        List<TCComponentScheduleTask> tasks = new ArrayList<TCComponentScheduleTask>();
        SqlUtil.getOracleConnection(PREF_DB_CONN);
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_SCHEDULETASK_BY_NAME_AND_TYPE");
            System.out.println("Query Schedule MileStone by name..." + schedule + " -> " + taskName);
            System.out.println("SQL: \n" + sql);
            String uid = schedule.getUid();
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { KSql.TASKTYPE_MILESTONE, uid, taskName });

            while (rs.next())
            {
                String taskUid = rs.getString(1);
                TCComponentScheduleTask task = (TCComponentScheduleTask) KUtil.stringToComponent(taskUid);
                System.out.println(">> Find Task: " + task);
                if (task != null)
                    tasks.add(task);
            }
        }
        finally
        {
            SqlUtil.freeAll();
        }
        return tasks;
    }

    /**
     * Lists the tasks of one type for the schedule with the given item id, binding the type before
     * the item id. No type column is read; each SchTaskInfo gets the requested taskType.
     */
    public static List<SchTaskInfo> queryAllScheduleTasksBySchItemID(Connection conn, String itemID, int taskType)
            throws Exception
    {
        boolean freeAll = false;
        if (conn == null)
        {
            freeAll = true;
            SqlUtil.getOracleConnection(PREF_DB_CONN);
        }
        List<SchTaskInfo> res = new ArrayList<SchTaskInfo>();
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_ALL_TASKS_BY_SCH_ITEM_ID_WITH_TYPE");
            System.out.println("Query All Scheduletasks by Id..." + itemID + " -> " + taskType);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { taskType, itemID });

            while (rs.next())
            {
                String taskUid = rs.getString(1);
                String taskName = rs.getString(2);
                String processUid = rs.getString(3);
                String processName = rs.getString(4);
                String wbsCode = rs.getString(5);

                res.add(new SchTaskInfo(taskUid, taskName, processUid, processName, wbsCode, taskType));
            }
        }
        finally
        {
            if (freeAll)
            {
                SqlUtil.freeAll();
            }
            else
            {
                SqlUtil.free();
            }
        }

        // Sorting uses WBSCodeBean's ordering of the WBS codes and replaces the row order of the
        // SQL.
        Collections.sort(res);
        return res;
    }

    /**
     * Same as the typed overload, but reads each task's type from column 6, so tasks of different
     * types come back together in one sorted list.
     */
    public static List<SchTaskInfo> queryAllScheduleTasksBySchItemID(Connection conn, String itemID) throws Exception
    {
        boolean freeAll = false;
        if (conn == null)
        {
            freeAll = true;
            SqlUtil.getOracleConnection(PREF_DB_CONN);
        }
        List<SchTaskInfo> res = new ArrayList<SchTaskInfo>();
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_ALL_TASKS_BY_SCH_ITEM_ID");
            System.out.println("Query All Scheduletasks by Id..." + itemID);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { itemID });

            while (rs.next())
            {
                String taskUid = rs.getString(1);
                String taskName = rs.getString(2);
                String processUid = rs.getString(3);
                String processName = rs.getString(4);
                String wbsCode = rs.getString(5);
                int taskType = rs.getInt(6);

                res.add(new SchTaskInfo(taskUid, taskName, processUid, processName, wbsCode, taskType));
            }
        }
        finally
        {
            if (freeAll)
            {
                SqlUtil.freeAll();
            }
            else
            {
                SqlUtil.free();
            }
        }
        Collections.sort(res);
        return res;
    }

    /**
     * Needs the caller's connection and returns null without one. It binds the task UID, then
     * submitType, and afterwards calls only SqlUtil.free, so closing the connection stays with the
     * caller.
     */
    public static List<SchTaskDelivarable> queryTaskDelivarableByTaskUid(Connection conn, String taskUid, int submitType)
            throws Exception
    {
        if (conn == null)
            return null;
        List<SchTaskDelivarable> res = new ArrayList<SchTaskDelivarable>();
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_TASKDELIVERABLE_BY_TASKUID");
            System.out.println("Query Deliverable by task uid..." + taskUid + " -> " + submitType);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { taskUid, submitType });

            while (rs.next())
            {
                String deliverableUid = rs.getString(1);
                String deliverableName = rs.getString(2);
                res.add(new SchTaskDelivarable(deliverableUid, deliverableName));
            }
        }
        finally
        {
            SqlUtil.free();
        }
        return res;
    }

    /**
     * Identical to queryTaskDelivarableByTaskUid, except that the registry SQL is bound with the
     * task id in place of its UID.
     */
    public static List<SchTaskDelivarable> queryTaskDelivarableByTaskid(Connection conn, String taskId, int submitType)
            throws Exception
    {
        if (conn == null)
            return null;
        List<SchTaskDelivarable> res = new ArrayList<SchTaskDelivarable>();
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_TASKDELIVERABLE_BY_TASKID");
            System.out.println("Query Deliverable by task id..." + taskId + " -> " + submitType);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { taskId, submitType });

            while (rs.next())
            {
                String deliverableUid = rs.getString(1);
                String deliverableName = rs.getString(2);
                res.add(new SchTaskDelivarable(deliverableUid, deliverableName));
            }
        }
        finally
        {
            SqlUtil.free();
        }
        return res;
    }

    /**
     * Loads each role UID from column 1 as a TCComponentRole and skips nulls. Like the deliverable
     * queries, it needs the caller's connection and returns null when none is given.
     */
    public static List<TCComponentRole> queryResourceRoleByTaskUid(Connection conn, String taskUid) throws Exception
    {
        if (conn == null)
            return null;
        List<TCComponentRole> res = new ArrayList<TCComponentRole>();
        try
        {
            final String sql = KUtil.getReg(KUtil.REG, "SQL_QUERY_RESOURCE_ROLE_BY_TASKUID");
            System.out.println("Query Deliverable by task uid..." + taskUid);
            System.out.println("SQL: \n" + sql);
            ResultSet rs = SqlUtil.read(sql, new Object[]
            { taskUid });

            while (rs.next())
            {
                String roleUid = rs.getString(1);
                TCComponentRole role = (TCComponentRole) KUtil.stringToComponent(roleUid);
                System.out.println(">> Find Role: " + role);
                if (role != null)
                    res.add(role);
            }
        }
        finally
        {
            SqlUtil.free();
        }
        return res;
    }
}
