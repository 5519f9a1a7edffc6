// Stand-in for the PLM server's schedule task deliverable: "fnd0DeliverableInstance" references the object it stands for.
package com.teamcenter.rac.kernel;

public class TCComponentTaskDeliverable extends TCComponent {
	public TCComponentTaskDeliverable(TCSession session, String type) {
		super(session, type);
	}
}
