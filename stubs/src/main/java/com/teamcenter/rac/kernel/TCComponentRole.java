// Stand-in for the PLM server's role: "role_name"; its users are those of the session's group members.
package com.teamcenter.rac.kernel;

public class TCComponentRole extends TCComponent {
	public TCComponentRole(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentRole(TCSession session, String type, String roleName) {
		this(session, type);
		setProperty("role_name", roleName);
		setProperty("object_string", roleName);
	}

	public String getRoleName() throws TCException {
		return getStringProperty("role_name");
	}

	/** The users who have this role in the group. */
	public TCComponentUser[] getUsers(TCComponentGroup group) throws TCException {
		return session.getComponents().stream()
				.filter(c -> c instanceof TCComponentGroupMember && ((TCComponentGroupMember) c).getRole() == this
						&& ((TCComponentGroupMember) c).getGroup() == group)
				.map(c -> ((TCComponentGroupMember) c).getUser()).toArray(TCComponentUser[]::new);
	}

	public String toInternalString() {
		return toText(getValue("role_name"));
	}
}
