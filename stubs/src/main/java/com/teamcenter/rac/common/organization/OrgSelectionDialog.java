// Stand-in for the PLM client's organization selection dialog; only its registry is used.
package com.teamcenter.rac.common.organization;

public class OrgSelectionDialog {
}
