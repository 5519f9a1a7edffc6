// Stand-in for the PLM server's workflow task: its type is its task type (e.g. "EPMReviewTask");
// its action handlers are held by "action_handlers", its signoffs by "valid_signoffs".
package com.teamcenter.rac.kernel;

public class TCComponentTask extends TCComponent {
	public TCComponentTask(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentTask(TCSession session, String type, String name) {
		this(session, type);
		setProperty("object_name", name);
	}

	public String getTaskType() {
		return getType();
	}

	/** The task's action handler of that name, or null. Only action handlers are modelled, for any action. */
	public TCComponent getHandler(int handlerType, int action, String name) throws TCException {
		for (TCComponent h : getReferenceListProperty("action_handlers")) {
			if (handlerType == TCHandlerType.ACTION && name.equals(h.getValue("handler_name"))) {
				return h;
			}
		}
		return null;
	}
}
