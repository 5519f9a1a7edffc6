// Stand-in for the PLM client's application: it knows its session and its target component.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;

public abstract class AbstractAIFApplication {
	private final TCSession session;
	private InterfaceAIFComponent target;

	protected AbstractAIFApplication(TCSession session) {
		this.session = session;
	}

	public TCSession getSession() {
		return session;
	}

	public InterfaceAIFComponent getTargetComponent() {
		return target;
	}

	/** What the client's selection does: makes a component the target. */
	public void setTargetComponent(InterfaceAIFComponent target) {
		this.target = target;
	}
}
