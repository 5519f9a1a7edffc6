/*
 * Fetches sequence numbers from an Oracle stored procedure through JDBC callable statements. The
 * connection-taking overloads make the raw call: they bind the key as input, read one OUT
 * parameter and close the statement, turning execution failures into ERROR_CODE or null. The
 * key-only overloads check the key, open a connection from the flow-number preference, delegate to
 * those overloads, and raise a localized exception when no number came back. They close the
 * connection in finally. Each call uses its own connection and statement, so nothing is shared
 * between calls apart from the public static fields.
 */
package k.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Date;

import k.KLocale;

/**
 * 流水号获取工具
 * 
 */
public class KFlowNo {
	
	/**
	 * 错误代码
	 */
	public static int ERROR_CODE = -1;
	/**
	 * 专门用来取流水号的ORACLE数据库连接偏好
	 */
	public static final String PREF_FLOWNO_DB_CONN = "Connor_DBConn_Oracle_FlowNo";
	/**
	 * 日期格式：年YYYY
	 */
	public static final String DATEFORMAT_YEARLY = "YYYY";
	/**
	 * 日期格式：年月YYYYMM
	 */
	public static final String DATEFORMAT_MONTHLY = "YYYYMM";
	/**
	 * 日期格式：年月日YYYYMMDD
	 */
	public static final String DATEFORMAT_DAILY = "YYYYMMDD";
	/**
	 * 日期格式：年月日时分秒YYYYMMDDHH24MISS
	 */
	public static final String DATEFORMAT_SECONDLY = "YYYYMMDDHH24MISS";
	/**
	 * 日期格式：永不刷新
	 */
	public static final String DATEFORMAT_NO_RESET = "";

	/**
	 * 获取流水号（调用存储过程GET_FLOWNO）
	 * <br>Key指要获取流水号的键值，既信息编号的某一部分，如K1
	 * <br>resetTimeFormat是重置时间格式，如每年清空，则仅需写YYYY，如果设为DATEFORMAT_NO_RESET，则永不清空
	 * @param conn
	 * @param key
	 * @param resetTimeFormat
	 * @return
	 * @throws Exception
	 */
	public static int getFlowNo(Connection conn, String key, String resetTimeFormat) throws Exception {
		// With no connection the result is the error code, which the key-only overload then
		// reports as a failure.
		if(conn==null) return ERROR_CODE;
		String call="{call GET_FLOWNO(?,?,?)}";
		// The OUT parameter is registered before execute so that getInt(3) below can read the
		// INTEGER the procedure writes into position 3.
		CallableStatement statement=conn.prepareCall(call);
		statement.registerOutParameter(3, Types.INTEGER);
		statement.setString(1, key);      //设置第一个参数:Key
		statement.setString(2, resetTimeFormat);      //设置第二个参数:重置日期格式
		int res=ERROR_CODE;
		// Only execution and reading are guarded here. A failure is printed and leaves res at
		// ERROR_CODE, while a failure in prepareCall or binding above propagates to the caller.
		try{
			statement.execute();
			res=statement.getInt(3);  //得到out参数
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * Calls the procedure named by procedureName, with the key as parameter 1, and reads a VARCHAR
	 * from parameter 2. The name is inserted into the call text as given. A null connection or any
	 * execution failure yields null instead of a value.
	 */
	public static String getFlowNoSFAE(Connection conn, String procedureName, String key) throws Exception {
		if(conn==null) return null;
		String call="{call "+procedureName+"(?,?)}";
		CallableStatement statement=conn.prepareCall(call);
		statement.registerOutParameter(2, Types.VARCHAR);
		statement.setString(1, key);      //设置第一个参数:Key
		String res=null;
		try{
			statement.execute();
			res=statement.getString(2);  //得到out参数
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	public static int getFlowNo(String key, String resetTimeFormat) throws Exception {
		// A null, empty or blank key is rejected before any connection is opened.
		if(key==null||"".equals(key.trim())){
			throw new Exception(KLocale.getString("noflowkey.ERROR"));
		}
		long t1=new Date().getTime();
		Connection conn=SqlUtil.getOracleConnection(PREF_FLOWNO_DB_CONN);
		int flowno=ERROR_CODE;
		try {
			System.out.println("Start getting new flow no. key = "+key);
			
			flowno=getFlowNo(conn, key, resetTimeFormat);
			
			System.out.println("Return value: "+flowno);
			//如果返回的流水号<=错误代码，则报错
			if(flowno<=ERROR_CODE){
				throw new Exception(String.format(KLocale.getString("getflowno.ERROR1"), key));
			}
		} finally{
			try {
				// Closing in finally releases the connection whether a number was returned or an
				// exception was thrown above; a failure while closing is only printed.
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long t2=new Date().getTime();
		System.out.println("FlowNo Cost Time: " + (((t2-t1)/1000.0) + "ms"));
		return flowno;
	}
	
	public static String getFlowNoSFAE(String procedureName, String key) throws Exception {
		if(key==null||"".equals(key.trim())){
			throw new Exception(KLocale.getString("noflowkey.ERROR"));
		}
		long t1=new Date().getTime();
		Connection conn=SqlUtil.getOracleConnection(PREF_FLOWNO_DB_CONN);
		String flowno=null;
		try {
			System.out.println("Start getting new flow no. key = "+key);
			
			flowno=getFlowNoSFAE(conn, procedureName, key);
			
			System.out.println("Return value: "+flowno);
			//如果未返回流水号，则报错
			if(flowno==null){
				throw new Exception(String.format(KLocale.getString("getflowno.ERROR1"), key));
			}
		} finally{
			try {
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long t2=new Date().getTime();
		System.out.println("FlowNo Cost Time: " + (((t2-t1)/1000.0) + "ms"));
		return flowno;
	}
	
	
	
	
	//###### 一些测试过程
	public static void main(String[] args){
		
		try {
			// Requests a number for key K1, to be reset by the procedure each day.
			getFlowNo("K1", DATEFORMAT_DAILY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
