// Stand-in for the PLM client's result list: the UIDs a query found, resolved through the session.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentContextList {
	private final TCComponentManager manager;
	private final TCComponent parent;
	private final String[] m_compUids;

	private TCComponentContextList(TCComponentManager manager, TCComponent parent, String[] compUids, String[] contexts, String title) {
		this.manager = manager;
		this.parent = parent;
		this.m_compUids = compUids;
	}

	static TCComponentContextList of(TCComponent parent, String[] uids) {
		return new TCComponentContextList(new TCComponentManager(parent.getSession()), parent, uids, null, "");
	}

	public int getListCount() {
		return m_compUids.length;
	}

	public AIFComponentContext get(int index) throws TCException {
		return new AIFComponentContext(parent, manager.getSession().stringToComponent(m_compUids[index]), null);
	}
}
