// Stand-in for the PLM client's group/role tree; only its registry is used.
package com.teamcenter.rac.common.organization;

public class GroupRoleTree {
}
