// Stand-in for the PLM server's list of values: "lov_values" and their "lov_value_descriptions".
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.soa.client.model.LovValue;

public class TCComponentListOfValues extends TCComponent {
	public TCComponentListOfValues(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentListOfValues(TCSession session, String name, String[] values, String[] displayValues) {
		this(session, "ListOfValues");
		setProperty("lov_name", name);
		setProperty("object_string", name);
		setProperty("lov_values", values);
		setProperty("lov_value_descriptions", displayValues);
	}

	/** Each value with its display value (the value itself when it has none). */
	public ListOfValuesInfo getListOfValues() throws TCException {
		TCProperty values = getTCProperty("lov_values");
		TCProperty descs = getTCProperty("lov_value_descriptions");
		String[] v = values == null ? new String[0] : values.getStringArrayValue();
		String[] d = descs == null ? new String[0] : descs.getStringArrayValue();
		List<LovValue> res = new ArrayList<>();
		for (int i = 0; i < v.length; i++) {
			res.add(new LovValue(v[i], i < d.length && d[i] != null ? d[i] : v[i]));
		}
		return new ListOfValuesInfo(res);
	}
}
