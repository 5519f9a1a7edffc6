package k.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Keeps one current database connection with its last statement and result set.
 */
public class SqlUtil {

	private static Connection conn;
	private static PreparedStatement stmt;
	private static ResultSet rs;

	/**
	 * Opens a connection from the preference's values (JDBC URL, user, password) and makes it the
	 * current one.
	 */
	public static Connection getOracleConnection(String prefName) throws Exception {
		String[] vals = KUtil.getPrefVals(KUtil.session, prefName);
		conn = DriverManager.getConnection(vals[0], vals[1], vals[2]);
		return conn;
	}

	/**
	 * Runs the query on the current connection with params bound in order.
	 */
	public static ResultSet read(String sql, Object[] params) throws Exception {
		free();
		stmt = conn.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
		rs = stmt.executeQuery();
		return rs;
	}

	public static void free() throws Exception {
		if (rs != null) {
			rs.close();
			rs = null;
		}
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
	}

	public static void freeAll() throws Exception {
		free();
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}
}
