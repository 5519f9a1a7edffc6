// Stand-in for the PLM server's workflow signoff: "group_member" references who signs.
package com.teamcenter.rac.kernel;

public class TCComponentSignoff extends TCComponent {
	public TCComponentSignoff(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentSignoff(TCSession session, TCComponentGroupMember groupMember) {
		this(session, "Signoff");
		setProperty("group_member", groupMember);
	}

	public TCComponentGroupMember getGroupMember() throws TCException {
		return (TCComponentGroupMember) ref("group_member");
	}
}
