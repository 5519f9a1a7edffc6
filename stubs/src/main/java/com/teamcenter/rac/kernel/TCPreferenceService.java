// Stand-in for the PLM server's preferences: name -> values, held by the session.
package com.teamcenter.rac.kernel;

import java.util.HashMap;
import java.util.Map;

public class TCPreferenceService {
	private final Map<String, String[]> values = new HashMap<>();

	public String[] getStringValues(String name) {
		return values.get(name);
	}

	public String getStringValue(String name) {
		String[] v = values.get(name);
		return v == null || v.length == 0 ? null : v[0];
	}

	public void setStringValues(String name, String[] vals) {
		values.put(name, vals);
	}
}
