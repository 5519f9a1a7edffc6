// Stand-in for the PLM service model's list-of-values entry: a value and its display value.
package com.teamcenter.soa.client.model;

public class LovValue {
	private final Object value;
	private final String displayValue;

	public LovValue(Object value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}

	public Object getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
