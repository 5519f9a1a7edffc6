// Stand-in for the PLM server's workflow action handler: "handler_name" and its "arguments".
package com.teamcenter.rac.kernel;

public class TCComponentActionHandler extends TCComponent {
	public TCComponentActionHandler(TCSession session, String type) {
		super(session, type);
	}

	/** A handler of the task, added to its "action_handlers". */
	public TCComponentActionHandler(TCSession session, TCComponentTask task, String name, String[] arguments) throws TCException {
		this(session, "EPMHandler");
		setProperty("handler_name", name);
		setProperty("arguments", arguments);
		setProperty("object_string", name);
		task.add("action_handlers", this);
	}

	public String[] getArguments() {
		Object v = getValue("arguments");
		return v instanceof String[] ? (String[]) v : null;
	}
}
