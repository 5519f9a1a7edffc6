// Stand-in for the PLM client's organization tree entry: a user (or none) with a role and a group.
package com.teamcenter.rac.common.organization;

import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;

public class OrgObject {
	private final TCComponentUser user;
	private final TCComponentRole role;
	private final TCComponentGroup group;

	public OrgObject(TCComponentUser user, TCComponentRole role, TCComponentGroup group) {
		this.user = user;
		this.role = role;
		this.group = group;
	}

	public TCComponentUser getUser() {
		return user;
	}

	public TCComponentRole getRole() {
		return role;
	}

	public TCComponentGroup getGroup() {
		return group;
	}
}
