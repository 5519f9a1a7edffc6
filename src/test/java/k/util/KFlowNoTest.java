/*
 * Checks KFlowNo's counters in the flow_numbers table of a local database named by the connection
 * preference. getFlowNo returns the next number for a key and starts again at 1 when the date
 * formatted by the key's format differs from the stored period. getFlowNoSFAE calls a named
 * procedure. Bad keys throw, while a null connection or a failing procedure gives an error value.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import k.KLocale;
import k.TestHost;

class KFlowNoTest {
	static final String URL = "jdbc:postgresql://localhost:5432/k";
	/**
	 * The nanoTime part keeps this run's keys apart from earlier rows, and clean deletes only keys
	 * with this prefix.
	 */
	static final String KEY = "KFlowNoTest-" + System.nanoTime() + "-";

	static {
		// The connection preference holds the URL, the user and the password, in that order.
		TestHost.pref(KFlowNo.PREF_FLOWNO_DB_CONN, URL, "k", "k");
	}

	/**
	 * Runs one update with positional parameters, outside KFlowNo, to set up or clear rows.
	 */
	static void sql(String sql, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "k", "k"); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i]);
			s.executeUpdate();
		}
	}

	@AfterAll
	static void clean() throws Exception {
		sql("DELETE FROM flow_numbers WHERE flow_key LIKE ?", KEY + "%");
	}

	@Test
	void nextNumberPerKeyWithEachFormat() throws Exception {
		// the secondly format is left to the reset test: two calls may straddle a second
		for (String f : new String[] { KFlowNo.DATEFORMAT_YEARLY, KFlowNo.DATEFORMAT_MONTHLY, KFlowNo.DATEFORMAT_DAILY,
				KFlowNo.DATEFORMAT_NO_RESET }) {
			assertEquals(1, KFlowNo.getFlowNo(KEY + f, f));
			assertEquals(2, KFlowNo.getFlowNo(KEY + f, f));
		}
		// A new key starts its own count at 1.
		assertEquals(1, KFlowNo.getFlowNo(KEY + "other", KFlowNo.DATEFORMAT_NO_RESET));
	}

	@Test
	void emptyKeyAndFailedCall() throws Exception {
		String msg = KLocale.getString("noflowkey.ERROR");
		// A blank key is refused before any database work, and so is a null key for the named
		// procedure.
		assertEquals(msg, assertThrows(Exception.class, () -> KFlowNo.getFlowNo(" ", "YYYY")).getMessage());
		assertEquals(msg, assertThrows(Exception.class, () -> KFlowNo.getFlowNoSFAE("get_flowno_sfae", null)).getMessage());
		// A null connection gives ERROR_CODE, and for getFlowNoSFAE a null result, instead of
		// throwing.
		assertEquals(KFlowNo.ERROR_CODE, KFlowNo.getFlowNo(null, KEY + "x", "YYYY"));
		assertNull(KFlowNo.getFlowNoSFAE(null, "get_flowno_sfae", KEY + "x"));
		Connection c = SqlUtil.getOracleConnection(KFlowNo.PREF_FLOWNO_DB_CONN);
		try {
			// the procedure fails (no key): swallowed, -1
			assertEquals(KFlowNo.ERROR_CODE, KFlowNo.getFlowNo(c, null, "YYYY"));
		} finally {
			c.close();
		}
		// An unknown procedure throws, and the message names the key.
		Exception e = assertThrows(Exception.class, () -> KFlowNo.getFlowNoSFAE("no_such_proc", KEY + "x"));
		assertEquals(String.format(KLocale.getString("getflowno.ERROR1"), KEY + "x"), e.getMessage());
	}

	@Test
	void namedProcedure() throws Exception {
		// The procedure appends a four-digit, zero-padded count to the key.
		assertEquals(KEY + "S0001", KFlowNo.getFlowNoSFAE("get_flowno_sfae", KEY + "S"));
		assertEquals(KEY + "S0002", KFlowNo.getFlowNoSFAE("get_flowno_sfae", KEY + "S"));
	}

	@Test
	void resetWhenFormattedDateChanges() throws Exception {
		for (String f : new String[] { KFlowNo.DATEFORMAT_YEARLY, KFlowNo.DATEFORMAT_MONTHLY, KFlowNo.DATEFORMAT_DAILY,
				KFlowNo.DATEFORMAT_SECONDLY }) {
			KFlowNo.getFlowNo(KEY + "R" + f, f);
			// An old period and count 41 make the stored period differ from the current formatted
			// date, so the next call gives 1 and not 42.
			sql("UPDATE flow_numbers SET period = '1999', flow_no = 41 WHERE flow_key = ?", KEY + "R" + f);
			assertEquals(1, KFlowNo.getFlowNo(KEY + "R" + f, f), f);
		}
		// an empty format never restarts
		KFlowNo.getFlowNo(KEY + "R", "");
		sql("UPDATE flow_numbers SET flow_no = 41 WHERE flow_key = ?", KEY + "R");
		// With an empty format the period never changes, so count 41 simply goes to 42.
		assertEquals(42, KFlowNo.getFlowNo(KEY + "R", ""));
	}
}
