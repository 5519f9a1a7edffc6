// Stand-in for the PLM server's BOM window type ("BOMWindow").
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindowType extends TCComponentType {
	public TCComponentBOMWindowType(TCSession session) {
		super(session, "BOMWindow");
	}

	public TCComponentBOMWindow create(TCComponentRevisionRule rule) throws TCException {
		TCComponentBOMWindow window = new TCComponentBOMWindow(session, getTypeName());
		window.setProperty("revision_rule", rule);
		return window;
	}
}
