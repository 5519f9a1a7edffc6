// Stand-in for the PLM server's item: its revisions are held by "revision_list", oldest first.
package com.teamcenter.rac.kernel;

public class TCComponentItem extends TCComponent {
	public TCComponentItem(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentItemRevision getLatestItemRevision() {
		TCComponent[] revs = getReferenceListProperty("revision_list");
		return revs.length == 0 ? null : (TCComponentItemRevision) revs[revs.length - 1];
	}
}
