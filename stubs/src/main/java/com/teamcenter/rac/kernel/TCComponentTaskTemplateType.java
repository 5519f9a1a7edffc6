// Stand-in for the PLM server's workflow template type ("EPMTaskTemplate").
package com.teamcenter.rac.kernel;

public class TCComponentTaskTemplateType extends TCComponentType {
	public TCComponentTaskTemplateType(TCSession session) {
		super(session, "EPMTaskTemplate");
	}

	/** The session's template of that name, or null. The scope is not modelled. */
	public TCComponentTaskTemplate find(String name, int scope) throws TCException {
		return (TCComponentTaskTemplate) session.getComponents().stream()
				.filter(c -> c instanceof TCComponentTaskTemplate && name.equals(c.getValue("template_name")))
				.findFirst().orElse(null);
	}
}
