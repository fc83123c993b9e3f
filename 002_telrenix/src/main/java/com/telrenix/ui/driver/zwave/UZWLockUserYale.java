/*
 * Holds a lock user's single weekly schedule: a day-of-week mask, a start time and a duration.
 * changed starts true and is set true again by clearSchedule, while setNoneChanged clears it.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.widgets.UD2TimeDuration;
import com.telrenix.common.ui.widgets.UD2TimeValue;

class UZWLockUserYale extends ZWaveDoorLockUser
{
		private int dowMask = 0;
		UD2TimeValue startTime=  new UD2TimeValue(10, 0, 0);
		UD2TimeDuration duration = new UD2TimeDuration(2,0,0);
		
		/**
		 * A new user counts as changed until setNoneChanged is called.
		 */
		public boolean changed = true;

		private static final UD2TimeValue defaultTimeValue = new UD2TimeValue(10, 0, 0);
		private static final UD2TimeDuration defaultTimeDuration = new UD2TimeDuration(2,0,0);

		public UZWLockUserYale(int userNumber)
		{
			super(userNumber);
		}

		public void setNoneChanged()
		{
			changed = false;
		}

		public void clearSchedule()
		{
			dowMask = 0;
			// Copies the defaults into the current objects rather than replacing them. After
			// setValue these are the caller's objects, so the caller sees the reset too.
			startTime.copy(defaultTimeValue);
			duration.copy(defaultTimeDuration);
			changed = true;
		}
		
		/**
		 * Stores the given time objects by reference and masks dowMask, but does not set changed.
		 */
		public void setValue(int dowMask, UD2TimeValue startTime, UD2TimeDuration duration)
		{
			setDowMask(dowMask);

			this.startTime = startTime;
			this.duration = duration;
		}

		public void setDowMask(int mask)
		{
			// Keeps only the low seven bits, one per weekday. For example, 0xFF becomes 0x7F
			// (127).
			dowMask = mask&0x7F;
		}

		public int getDowMask()
		{
			return dowMask;
		}
	}
