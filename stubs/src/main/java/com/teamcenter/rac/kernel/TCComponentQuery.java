// Stand-in for the PLM server's saved query: each entry name maps to the property it matches
// ("*" is a wildcard, case is ignored, an empty value matches all, one value of a multi-valued
// property is enough); it searches the whole session.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TCComponentQuery extends TCComponent {
	private Map<String, String> entries = Map.of();

	public TCComponentQuery(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentQuery(TCSession session, String name, Map<String, String> entries) {
		this(session, "ImanQuery");
		this.entries = entries;
		setProperty("query_name", name);
		setProperty("object_string", name);
	}

	/** The model keeps no query cache. */
	public void clearCache() throws TCException {
	}

	public TCComponent[] execute(String[] keys, String[] vals) throws TCException {
		List<TCComponent> res = new ArrayList<>();
		for (TCComponent c : session.getComponents()) {
			if (matches(c, keys, vals)) {
				res.add(c);
			}
		}
		return res.toArray(new TCComponent[0]);
	}

	public TCComponentContextList getExecuteResultsList(String[] keys, String[] vals) throws TCException {
		return TCComponentContextList.of(this, Arrays.stream(execute(keys, vals)).map(TCComponent::getUid).toArray(String[]::new));
	}

	private boolean matches(TCComponent c, String[] keys, String[] vals) throws TCException {
		for (int i = 0; i < keys.length; i++) {
			String prop = entries.get(keys[i]);
			if (prop == null) {
				throw new TCException("Query " + this + " has no entry " + keys[i]);
			}
			if (vals[i] == null || vals[i].isEmpty()) {
				continue;
			}
			String regex = Arrays.stream(vals[i].split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			TCProperty p = c.getTCProperty(prop);
			if (p == null || Arrays.stream(p.getStringArrayValue()).noneMatch(v -> pattern.matcher(v).matches())) {
				return false;
			}
		}
		return true;
	}
}
