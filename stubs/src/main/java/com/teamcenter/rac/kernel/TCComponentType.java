// Stand-in for the PLM server's type: a name, a display name and the property definitions of its components.
package com.teamcenter.rac.kernel;

import java.util.LinkedHashMap;
import java.util.Map;

public class TCComponentType {
	protected final TCSession session;
	private final String typeName;
	private String displayTypeName;
	private final Map<String, TCPropertyDescriptor> descriptors = new LinkedHashMap<>();

	public TCComponentType(TCSession session, String typeName) {
		this.session = session;
		this.typeName = typeName;
		this.displayTypeName = typeName;
		session.addTypeComponent(this);
	}

	public String getTypeName() {
		return typeName;
	}

	public String getName() {
		return typeName;
	}

	public String getDisplayTypeName() {
		return displayTypeName;
	}

	public void setDisplayTypeName(String name) {
		displayTypeName = name;
	}

	public TCPropertyDescriptor getPropDesc(String name) {
		return descriptors.get(name);
	}

	public void addPropDesc(TCPropertyDescriptor desc) {
		descriptors.put(desc.getName(), desc);
	}

	@Override
	public String toString() {
		return displayTypeName;
	}
}
