// Stand-in for the PLM client's component manager: resolves components of a session.
package com.teamcenter.rac.kernel;

public class TCComponentManager {
	private final TCSession session;

	public TCComponentManager(TCSession session) {
		this.session = session;
	}

	public TCSession getSession() {
		return session;
	}
}
