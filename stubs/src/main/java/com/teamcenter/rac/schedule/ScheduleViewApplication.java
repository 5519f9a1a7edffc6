// Stand-in for the PLM client's schedule view application: it shows one schedule in its panel.
package com.teamcenter.rac.schedule;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCSession;

public class ScheduleViewApplication extends AbstractAIFUIApplication {
	private final ScheduleViewApplicationPanel panel = new ScheduleViewApplicationPanel();

	public ScheduleViewApplication(TCSession session) {
		super(session);
	}

	public ScheduleViewApplicationPanel getApplicationPanel() {
		return panel;
	}
}
