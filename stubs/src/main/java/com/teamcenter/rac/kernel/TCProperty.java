// Stand-in for the PLM server's property: one named value of a component of the in-memory model.
package com.teamcenter.rac.kernel;

import com.teamcenter.soa.client.model.LovValue;

public class TCProperty {
	private final TCComponent component;
	private final TCPropertyDescriptor descriptor;

	TCProperty(TCComponent component, TCPropertyDescriptor descriptor) {
		this.component = component;
		this.descriptor = descriptor;
	}

	public TCPropertyDescriptor getDescriptor() {
		return descriptor;
	}

	public String getPropertyDisplayName() {
		return descriptor.getDisplayName();
	}

	public String getStringValue() {
		return TCComponent.toText(component.getValue(descriptor.getName()));
	}

	/** With a list of values, the list's display value of the stored value (the value itself when the list lacks it). */
	public String getDisplayableValue() throws TCException {
		String v = getStringValue();
		if (descriptor.hasLOVAttached()) {
			for (LovValue l : descriptor.getLOV().getListOfValues().getValues()) {
				if (v.equals(l.getValue())) {
					return l.getDisplayValue();
				}
			}
		}
		return v;
	}

	public String[] getStringArrayValue() {
		Object v = component.getValue(descriptor.getName());
		if (v == null) {
			return new String[0];
		}
		if (v instanceof String[]) {
			return (String[]) v;
		}
		if (v instanceof java.util.List) {
			return ((java.util.List<?>) v).stream().map(TCComponent::toText).toArray(String[]::new);
		}
		return new String[] { TCComponent.toText(v) };
	}

	public TCComponent[] getReferenceValueArray() {
		return component.getReferenceListProperty(descriptor.getName());
	}
}
