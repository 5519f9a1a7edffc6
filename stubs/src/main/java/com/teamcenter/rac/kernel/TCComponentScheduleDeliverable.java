// Stand-in for the PLM server's schedule deliverable: "deliverable_inst" references the object it stands for.
package com.teamcenter.rac.kernel;

public class TCComponentScheduleDeliverable extends TCComponent {
	public TCComponentScheduleDeliverable(TCSession session, String type) {
		super(session, type);
	}
}
