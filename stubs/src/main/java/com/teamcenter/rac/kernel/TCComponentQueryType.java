// Stand-in for the PLM server's saved query type ("ImanQuery").
package com.teamcenter.rac.kernel;

public class TCComponentQueryType extends TCComponentType {
	public TCComponentQueryType(TCSession session) {
		super(session, "ImanQuery");
	}

	/** The session's query of that name, or null. */
	public TCComponent find(String name) throws TCException {
		return session.getComponents().stream()
				.filter(c -> c instanceof TCComponentQuery && name.equals(c.getValue("query_name")))
				.findFirst().orElse(null);
	}

	/** The model keeps no query cache. */
	public void clearCache() throws TCException {
	}
}
