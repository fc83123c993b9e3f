/*
 * Immutable holder for one weekday schedule: a start time, an end time and a day index, where the
 * shared default uses -1.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.widgets.UD2TimeValue;

class UZWScheduleWeekdayValue
{
	public final UD2TimeValue fromTime;
	public final UD2TimeValue toTime;
	public final int dayOfWeek;

	public UZWScheduleWeekdayValue(UD2TimeValue fromTime, UD2TimeValue toTime, int dayOfWeek)
	{
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.dayOfWeek = dayOfWeek;
	}
}
