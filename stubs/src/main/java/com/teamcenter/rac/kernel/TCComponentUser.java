// Stand-in for the PLM server's user: "user_id", "user_name" (the person's name) and optionally a
// "default_group" reference; its group members are those of the session that name it.
package com.teamcenter.rac.kernel;

public class TCComponentUser extends TCComponent {
	public TCComponentUser(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentUser(TCSession session, String type, String userId, String personName) {
		this(session, type);
		setProperty("user_id", userId);
		setProperty("user_name", personName);
		setProperty("object_string", personName + " (" + userId + ")");
	}

	public String getUserId() {
		return toText(getValue("user_id"));
	}

	public TCComponentGroupMember[] getGroupMembers() throws TCException {
		return session.getComponents().stream()
				.filter(c -> c instanceof TCComponentGroupMember && ((TCComponentGroupMember) c).getUser() == this)
				.toArray(TCComponentGroupMember[]::new);
	}

	public String toInternalString() {
		return getUserId();
	}
}
