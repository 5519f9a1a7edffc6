/*
 * Checks BoolCalculator.getResult on strings of "&", "|" and parentheses, with a subclass whose
 * getBoolStr turns "t" and "f" into "true" and "false" and records each call. Malformed input
 * yields null instead of a result.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BoolCalculatorTest {

	/** "t"/"f" stand for true/false; any other operand is passed on unchanged. */
	static class Calc extends BoolCalculator {
		/**
		 * Each getBoolStr call as "operand@property", in call order.
		 */
		final List<String> seen = new ArrayList<String>();

		@Override
		protected String getBoolStr(String cond, String propName) {
			seen.add(cond + "@" + propName);
			return "t".equals(cond) ? "true" : "f".equals(cond) ? "false" : cond;
		}
	}

	private final Calc calc = new Calc();

	@Test
	void andOr() {
		assertEquals(true, calc.getResult("t&t", "p"));
		assertEquals(false, calc.getResult("t&f", "p"));
		assertEquals(true, calc.getResult("f|t", "p"));
		assertEquals(false, calc.getResult("f|f", "p"));
		assertEquals(true, calc.getResult("true", "p"));
		// Spaces around operands and operators are ignored.
		assertEquals(false, calc.getResult(" t & f ", "p"));
	}

	@Test
	void andBindsTighterThanOr() {
		// With "&" first this is t|(f&f), which is true; reading left to right, (t|f)&f, would
		// give false, as the parenthesised form shows.
		assertEquals(true, calc.getResult("t|f&f", "p"));
		assertEquals(true, calc.getResult("f&f|t", "p"));
		assertEquals(false, calc.getResult("(t|f)&f", "p"));
		assertEquals(true, calc.getResult("f|(t&(f|t))", "p"));
	}

	@Test
	void operandsGoThroughGetBoolStr() {
		calc.getResult("t&f|t", "name");
		// Each operand goes to getBoolStr once, left to right, with the property name passed to
		// getResult.
		assertEquals(List.of("t@name", "f@name", "t@name"), calc.seen);
	}

	@Test
	void malformedGivesNull() {
		assertNull(calc.getResult("", "p"));
		assertNull(calc.getResult("t&", "p"));
		assertNull(calc.getResult("t&&f", "p"));
		assertNull(calc.getResult("|t", "p"));
		assertNull(calc.getResult("(t|f", "p"));
		assertNull(calc.getResult("t)", "p"));
		// An operand that getBoolStr does not turn into true or false makes the whole result null.
		assertNull(calc.getResult("t&maybe", "p"));
	}
}
