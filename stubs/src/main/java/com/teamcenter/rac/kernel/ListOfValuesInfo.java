// Stand-in for the PLM server's list-of-values content: the entries of one list of values.
package com.teamcenter.rac.kernel;

import java.util.List;

import com.teamcenter.soa.client.model.LovValue;

public class ListOfValuesInfo {
	private final List<LovValue> values;

	public ListOfValuesInfo(List<LovValue> values) {
		this.values = values;
	}

	public List<LovValue> getValues() {
		return values;
	}
}
