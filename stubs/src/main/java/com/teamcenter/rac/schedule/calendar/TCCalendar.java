// Stand-in for the PLM client's schedule calendar: the working minutes of each weekday.
package com.teamcenter.rac.schedule.calendar;

import java.util.Calendar;

public class TCCalendar {
	/** Indexed by Calendar.DAY_OF_WEEK (1 = Sunday); Monday to Friday have 8 hours. */
	private final int[] minutes = { 0, 0, 480, 480, 480, 480, 480, 0 };

	public int getMinutesOnDay(Calendar day) {
		return minutes[day.get(Calendar.DAY_OF_WEEK)];
	}

	public void setMinutesOnDay(int dayOfWeek, int value) {
		minutes[dayOfWeek] = value;
	}
}
