/*
 * Holds a lock user's editable schedule, made up of a role, one date-range value and seven weekday
 * values, together with a changed flag for each part. clearSchedule resets all parts to shared
 * defaults and marks nothing changed. The constructor calls it, so a new user starts from those
 * defaults.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.widgets.UD2TimeValue;

import java.util.Date;

class UZWLockUserKwikset extends ZWaveDoorLockUser
{
		public int userRole;
		public UZWScheduleDateValue dateValue; 
		/**
		 * Seven slots, one per weekday, each with a parallel changed flag at the same index.
		 */
		public UZWScheduleWeekdayValue[] weekdayValues = new UZWScheduleWeekdayValue[7];

		public boolean userRoleChanged;
		public boolean dateValueChanged;
		public boolean[] weekdayValueChanged = new boolean[7];

		/**
		 * Built once at class load, so both dates are the load-time moment, and every cleared user
		 * shares these same objects. The default hours are 9:30 to 17:30.
		 */
		private static final UZWScheduleDateValue defaultDateValue = new UZWScheduleDateValue(new Date(), new Date(),
				new UD2TimeValue(9, 30, 0), new UD2TimeValue(17, 30,0));
		/**
		 * A dayOfWeek of -1 marks the shared default rather than a specific day.
		 */
		private static final UZWScheduleWeekdayValue defaultWeekdayValue = new UZWScheduleWeekdayValue(new UD2TimeValue(9, 30, 0), 
				new UD2TimeValue(17, 30, 0), -1);

		public void setNoneChanged()
		{
			userRoleChanged = false;
			dateValueChanged = false;
			for (int i=0; i<weekdayValueChanged.length; i++)
			{
				weekdayValueChanged[i] = false;
			}
		}

		public UZWLockUserKwikset(int userNumber)
		{
			super(userNumber);
			clearSchedule();
		}

		public void clearSchedule()
		{
			userRole = 0;
			dateValue = defaultDateValue; 
			for (int i=0; i<weekdayValues.length; i++)
			{
				weekdayValues[i] = defaultWeekdayValue;
			}
			// Clearing counts as the baseline, so the flags are reset after the defaults are
			// assigned.
			setNoneChanged();
		}
	}
