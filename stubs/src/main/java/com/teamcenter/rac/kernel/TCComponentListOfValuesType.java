// Stand-in for the PLM server's list-of-values type ("ListOfValues").
package com.teamcenter.rac.kernel;

public class TCComponentListOfValuesType extends TCComponentType {
	public TCComponentListOfValuesType(TCSession session) {
		super(session, "ListOfValues");
	}

	/** The session's lists of values of that name. */
	public TCComponentListOfValues[] find(String name) throws TCException {
		return session.getComponents().stream()
				.filter(c -> c instanceof TCComponentListOfValues && name.equals(c.getValue("lov_name")))
				.toArray(TCComponentListOfValues[]::new);
	}
}
