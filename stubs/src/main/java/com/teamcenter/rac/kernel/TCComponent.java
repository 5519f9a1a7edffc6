// Stand-in for the PLM server's business object: an in-memory component with a UID, a type,
// properties (name -> value) and relations (a property holding a list of components).
package com.teamcenter.rac.kernel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class TCComponent implements InterfaceAIFComponent {
	protected final TCSession session;
	private final String uid;
	private final String type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public TCComponent(TCSession session, String type) {
		this.session = session;
		this.type = type;
		this.uid = session.register(this);
		values.put("creation_date", new Date()); // the server stamps every object it makes
	}

	static String toText(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
		}
		if (v instanceof Object[]) {
			return String.join(",", Arrays.stream((Object[]) v).map(TCComponent::toText).toArray(String[]::new));
		}
		if (v instanceof List) {
			return toText(((List<?>) v).toArray());
		}
		return v.toString();
	}

	Object getValue(String name) {
		return values.get(name);
	}

	/** A property is defined when the type declares it or the component holds a value for it. */
	protected TCPropertyDescriptor getDescriptor(String name) {
		TCComponentType t = getTypeComponent();
		TCPropertyDescriptor d = t == null ? null : t.getPropDesc(name);
		if (d == null && values.containsKey(name)) {
			d = new TCPropertyDescriptor(name, name, null);
		}
		return d;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String getType() {
		return type;
	}

	public TCSession getSession() {
		return session;
	}

	public TCComponentType getTypeComponent() {
		return session.getTypeComponent(type);
	}

	public TCProperty getTCProperty(String name) throws TCException {
		TCPropertyDescriptor d = getDescriptor(name);
		return d == null ? null : new TCProperty(this, d);
	}

	public TCProperty getFormTCProperty(String name) throws TCException {
		return getTCProperty(name);
	}

	/**
	 * An undefined property gives null in this stub, where the real component throws a
	 * TCException.
	 */
	@Override
	public String getProperty(String name) throws TCException {
		return getDescriptor(name) == null ? null : toText(values.get(name));
	}

	public String getStringProperty(String name) throws TCException {
		return getProperty(name);
	}

	public String getPropertyDisplayableValue(String name) throws TCException {
		return getProperty(name);
	}

	public Date getDateProperty(String name) throws TCException {
		Object v = values.get(name);
		return v instanceof Date ? (Date) v : null;
	}

	public TCComponent getReferenceProperty(String name) throws TCException {
		TCComponent[] list = getReferenceListProperty(name);
		return list.length == 0 ? null : list[0];
	}

	/** The first component a reference or relation holds, or null. */
	TCComponent ref(String name) {
		TCComponent[] list = getReferenceListProperty(name);
		return list.length == 0 ? null : list[0];
	}

	public TCComponent[] getReferenceListProperty(String name) {
		Object v = values.get(name);
		if (v instanceof TCComponent) {
			return new TCComponent[] { (TCComponent) v };
		}
		if (v instanceof List) {
			return ((List<?>) v).toArray(new TCComponent[0]);
		}
		return v instanceof TCComponent[] ? (TCComponent[]) v : new TCComponent[0];
	}

	public TCComponent getRelatedComponent(String relation) throws TCException {
		return getReferenceProperty(relation);
	}

	public TCComponent[] getRelatedComponents(String relation) throws TCException {
		return getReferenceListProperty(relation);
	}

	/** Sets any value: text, date, string array, component or list of components. */
	public void setProperty(String name, Object value) {
		values.put(name, value);
	}

	public void setStringProperty(String name, String value) throws TCException {
		setProperty(name, value);
	}

	public void setDateProperty(String name, Date value) throws TCException {
		setProperty(name, value);
	}

	public void setProperties(Map<String, String> props) throws TCException {
		for (Map.Entry<String, String> e : props.entrySet()) {
			setProperty(e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	public void add(String relation, TCComponent comp) throws TCException {
		Object v = values.get(relation);
		List<TCComponent> list;
		if (v instanceof List) {
			list = (List<TCComponent>) v;
		} else {
			list = new ArrayList<>(Arrays.asList(getReferenceListProperty(relation)));
			values.put(relation, list);
		}
		list.add(comp);
	}

	public void remove(String relation, TCComponent comp) throws TCException {
		List<TCComponent> list = new ArrayList<>(Arrays.asList(getReferenceListProperty(relation)));
		list.remove(comp);
		values.put(relation, list);
	}

	/** The components of every relation, in the order the relations were set. */
	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> res = new ArrayList<>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() instanceof List || e.getValue() instanceof TCComponent[]) {
				for (TCComponent c : getReferenceListProperty(e.getKey())) {
					res.add(new AIFComponentContext(this, c, e.getKey()));
				}
			}
		}
		return res.toArray(new AIFComponentContext[0]);
	}

	/** The in-memory model is the server's state: there is nothing to reload. */
	public void refresh() throws TCException {
	}

	public String toDisplayString() {
		return toString();
	}

	@Override
	public String toString() {
		Object s = values.get("object_string");
		if (s == null) {
			s = values.get("object_name");
		}
		return s == null ? type + ":" + uid : s.toString();
	}
}
