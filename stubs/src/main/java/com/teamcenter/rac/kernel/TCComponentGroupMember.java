// Stand-in for the PLM server's group member: a user in a group with a role.
package com.teamcenter.rac.kernel;

public class TCComponentGroupMember extends TCComponent {
	public TCComponentGroupMember(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentGroupMember(TCSession session, TCComponentGroup group, TCComponentRole role, TCComponentUser user) {
		this(session, "GroupMember");
		setProperty("group", group);
		setProperty("role", role);
		setProperty("user", user);
		setProperty("object_string", group + "/" + role + "/" + user);
	}

	public TCComponentGroup getGroup() {
		return (TCComponentGroup) ref("group");
	}

	public TCComponentRole getRole() {
		return (TCComponentRole) ref("role");
	}

	public TCComponentUser getUser() {
		return (TCComponentUser) ref("user");
	}
}
