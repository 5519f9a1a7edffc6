/*
 * Checks the order of KOperation's steps and the status shown during each one. init runs under the
 * initop status, and execute runs only when init returns true, under the exeop status. An
 * exception from execute ends in a message box. KOperation2 adds clearCache, which still runs when
 * init returns false or execute throws. An exception from clearCache is reported the same way.
 */
package k;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.util.MessageBox;

class KOperationTest {
	static final String INIT = KLocale.getString("initop.STATUS"), EXE = KLocale.getString("exeop.STATUS");
	final List<String> calls = new ArrayList<>();

	/** Records the step with the status at that time; throws in the step named by fail. */
	private boolean step(String step, String fail) throws Exception {
		// Each entry joins the step name with the session status, so the lists check both the
		// order and the status at each step.
		calls.add(step + ":" + TestHost.SESSION.getStatus());
		if (step.equals(fail))
			throw new Exception(step + "-i10");
		return true;
	}

	private void op(boolean initOk, String fail) {
		new KOperation(TestHost.APP, "op-i10") {
			public boolean init() throws Exception {
				// step is called first, so init is recorded even when initOk is false.
				return step("init", fail) && initOk;
			}

			public void execute() throws Exception {
				step("execute", fail);
			}
		}.executeOperation();
	}

	private void op2(boolean initOk, String fail) {
		// op2 runs several times in one test, so each run starts from an empty list.
		calls.clear();
		new KOperation2(TestHost.APP, "op2-i10") {
			public boolean init() throws Exception {
				return step("init", fail) && initOk;
			}

			public void execute() throws Exception {
				step("execute", fail);
			}

			public void clearCache() throws Exception {
				step("clearCache", fail);
			}
		}.executeOperation();
	}

	@Test
	void operationRunsInitThenExecute() {
		op(true, null);
		assertEquals(List.of("init:" + INIT, "execute:" + EXE), calls);
	}

	@Test
	void initFalseEndsQuietlyExecuteErrorIsShown() {
		String before = MessageBox.getLastMessage();
		op(false, null);
		assertEquals(List.of("init:" + INIT), calls);
		// The same last message object shows that init returning false reports nothing.
		assertSame(before, MessageBox.getLastMessage());
		op(true, "execute");
		assertEquals("execute-i10", MessageBox.getLastMessage());
	}

	@Test
	void operation2ClearsCacheAlways() {
		op2(false, null);
		// clearCache still sees INIT because execute never ran to change the status.
		assertEquals(List.of("init:" + INIT, "clearCache:" + INIT), calls);
		op2(true, "execute");
		assertEquals(List.of("init:" + INIT, "execute:" + EXE, "clearCache:" + EXE), calls);
		assertEquals("execute-i10", MessageBox.getLastMessage());
		op2(true, "clearCache");
		assertEquals("clearCache-i10", MessageBox.getLastMessage());
	}
}
