// Stand-in for the PLM client's menu action: it knows its application and its name.
package com.teamcenter.rac.aif.common.actions;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

public abstract class AbstractAIFAction {
	protected AbstractAIFUIApplication application;
	protected String actionName;

	public AbstractAIFAction(AbstractAIFUIApplication application, String actionName) {
		this.application = application;
		this.actionName = actionName;
	}

	public abstract void run();
}
