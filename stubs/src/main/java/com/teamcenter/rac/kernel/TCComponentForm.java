// Stand-in for the PLM server's form: a component whose values are the form's fields.
package com.teamcenter.rac.kernel;

public class TCComponentForm extends TCComponent {
	public TCComponentForm(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentForm(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}

	/** The display name of the form's type, or the type name when the type is not registered. */
	public String getDisplayType() {
		TCComponentType t = getTypeComponent();
		return t == null ? getType() : t.getDisplayTypeName();
	}
}
