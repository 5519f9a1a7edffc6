package k.util;

/**
 * Evaluates expressions such as "a&(b|c)": & binds tighter than |, each operand is turned into
 * "true" or "false" by getBoolStr.
 */
public abstract class BoolCalculator {

	private String expr;
	private int pos;
	private String propName;

	/**
	 * Turns one operand into "true" or "false"; any other text makes the expression malformed.
	 */
	protected abstract String getBoolStr(String cond, String propName);

	/**
	 * Returns the value of the expression, or null when it is malformed.
	 */
	public Boolean getResult(String expr, String propName) {
		this.expr = expr;
		this.pos = 0;
		this.propName = propName;
		try {
			boolean res = parseOr();
			return pos == expr.length() ? res : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private boolean parseOr() {
		boolean res = parseAnd();
		while (pos < expr.length() && expr.charAt(pos) == '|') {
			pos++;
			res |= parseAnd();
		}
		return res;
	}

	private boolean parseAnd() {
		boolean res = parseOperand();
		while (pos < expr.length() && expr.charAt(pos) == '&') {
			pos++;
			res &= parseOperand();
		}
		return res;
	}

	private boolean parseOperand() {
		skipSpaces();
		boolean res;
		if (pos < expr.length() && expr.charAt(pos) == '(') {
			pos++;
			res = parseOr();
			if (pos >= expr.length() || expr.charAt(pos) != ')') {
				throw new IllegalArgumentException("')' expected at " + pos);
			}
			pos++;
		} else {
			int start = pos;
			while (pos < expr.length() && "&|()".indexOf(expr.charAt(pos)) < 0) {
				pos++;
			}
			String val = getBoolStr(expr.substring(start, pos).trim(), propName);
			if (!"true".equals(val) && !"false".equals(val)) {
				throw new IllegalArgumentException("Not a boolean: " + val);
			}
			res = Boolean.parseBoolean(val);
		}
		skipSpaces();
		return res;
	}

	private void skipSpaces() {
		while (pos < expr.length() && expr.charAt(pos) == ' ') {
			pos++;
		}
	}
}
