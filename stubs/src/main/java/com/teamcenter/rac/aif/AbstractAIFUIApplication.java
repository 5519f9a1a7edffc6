// Stand-in for the PLM client's application with a user interface.
package com.teamcenter.rac.aif;

import com.teamcenter.rac.kernel.TCSession;

public class AbstractAIFUIApplication extends AbstractAIFApplication {
	public AbstractAIFUIApplication(TCSession session) {
		super(session);
	}
}
