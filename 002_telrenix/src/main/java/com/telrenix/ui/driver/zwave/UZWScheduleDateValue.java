/*
 * Immutable holder for a date range plus daily start and end times, used as one part of a lock
 * user's schedule.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.widgets.UD2TimeValue;

import java.util.Date;

class UZWScheduleDateValue
{
	public final Date fromDate;
	public final Date toDate;
	public final UD2TimeValue fromTime;
	public final UD2TimeValue toTime;
	
	public UZWScheduleDateValue(Date fromDate, Date toDate, UD2TimeValue fromTime, UD2TimeValue toTime)
	{
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}
}
