// Stand-in for JACOB's Variant: the value passed to and returned from a Dispatch call.
package com.jacob.com;

public class Variant {
	final Object value;

	public Variant(boolean value) {
		this.value = value;
	}

	Variant(Object value) {
		this.value = value;
	}

	public Dispatch toDispatch() {
		if (value instanceof Dispatch)
			return (Dispatch) value;
		throw new IllegalStateException("toDispatch() only legal on Variants of type VariantDispatch, not " + value);
	}

	public int getInt() {
		return ((Number) value).intValue();
	}

	public boolean getBoolean() {
		return (Boolean) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
