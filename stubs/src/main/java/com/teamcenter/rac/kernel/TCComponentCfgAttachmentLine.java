// Stand-in for the PLM client's attachment line: a line that shows another component.
package com.teamcenter.rac.kernel;

public class TCComponentCfgAttachmentLine extends TCComponent {
	public TCComponentCfgAttachmentLine(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentCfgAttachmentLine(TCSession session, String type, TCComponent underlying) {
		this(session, type);
		setProperty("underlying_object", underlying);
		setProperty("object_string", String.valueOf(underlying));
	}

	public TCComponent getUnderlyingComponent() {
		return ref("underlying_object");
	}
}
