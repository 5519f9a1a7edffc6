// Stand-in for the PLM client's background operation.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.kernel.TCSession;

public abstract class AbstractAIFOperation {
	private TCSession session;

	public AbstractAIFOperation() {
		this(null, false);
	}

	public AbstractAIFOperation(String name, boolean modal) {
	}

	public abstract void executeOperation() throws Exception;

	public void setSession(TCSession session) {
		this.session = session;
	}

	public void setStatus(String status) {
		if (session != null) {
			session.setStatus(status);
		}
	}
}
