package com.telrenix.ui.driver.zwave;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.assertEquals;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.widgets.UD2TimeDuration;
import com.telrenix.common.ui.widgets.UD2TimeValue;
import com.telrenix.ui.StandIn;
import com.telrenix.upnp.UDControlPoint;

import org.junit.Test;

/**
 * A lock user's schedule as the schedule popups save it (Apply) and read it back from the lock's
 * answer when it is opened again (Edit): a worker's weekday slot (the Kwikset popup) and a
 * days-of-week schedule (the Yale popup).
 */
public class LockScheduleJobsTest {

	/**
	 * Parses the lock's answer for one user into the element that initSchedule reads, the way a
	 * reopened popup would get it.
	 */
	private static XMLElement query(UZW uzw, String lock, int user) {
		XMLElement e = new XMLElement();
		e.parseString(uzw.webServiceProcessor.securityUserQuery(lock, user));
		return e;
	}

	@Test
	public void savedSchedulesComeBackWhenReopened() throws Exception {
		StandIn stand = new StandIn("zmatter.zwave=false");
		try {
			stand.connect();
			// The driver is built before the UZW instance is asked for.
			new ZWaveProductDriver();
			UZW uzw = ZWaveProductDriver.getUZWInstance();

			ZWaveDoorLockUserSchedulePopupKwikset kwikset = new ZWaveDoorLockUserSchedulePopupKwikset(uzw,
					UDControlPoint.firstDevice.getNode("ZW004_1"));
			// The panel, user, role, day and start time are set in one event-thread task, and
			// invokeAndWait returns only when it has run, so Apply sees them all.
			onEdt(() -> {
				kwikset.getMainPanel();
				kwikset.setCurrentUser(kwikset.getUsers()[1]);
				kwikset.userRoleRadioButton.setValue(2);
				kwikset.weekdayWidgets[0].dowComboBox.getJComboBox().setSelectedIndex(4); // Wednesday
				kwikset.weekdayWidgets[0].fromTimeWidget.setValue(new UD2TimeValue(8, 15, 0));
			});
			kwikset.onApplyButton();
			// await counts a false result as not done yet, so it polls until exactly one
			// UserSetSchedule line has been logged.
			await("weekday slot sent", () -> stand.count("UserSetSchedule") == 1);

			ZWaveDoorLockUserSchedulePopupKwikset again = new ZWaveDoorLockUserSchedulePopupKwikset(uzw, kwikset.getNode());
			onEdt(again::getMainPanel);
			again.setCurrentUser(again.getUsers()[1]);
			// User index 1 in the list is user number 2 in the query; for the Yale lock below,
			// index 0 is user 1.
			again.initSchedule(query(uzw, "ZW004_1", 2));
			assertEquals(2, again.currentUser.userRole);
			assertEquals(4, again.weekdayWidgets[0].dowComboBox.getJComboBox().getSelectedIndex());
			assertEquals("08:15", again.currentUser.weekdayValues[0].fromTime.toHM24String());

			ZWaveDoorLockUserSchedulePopupYale yale = new ZWaveDoorLockUserSchedulePopupYale(uzw,
					UDControlPoint.firstDevice.getNode("ZW005_1"));
			onEdt(() -> {
				yale.getMainPanel();
				yale.setCurrentUser(yale.getUsers()[0]);
				yale.dowWidget.setValue(0x22); // Monday and Friday
				yale.fromTimeWidget.setValue(new UD2TimeValue(7, 45, 0));
				yale.durationWidget.setValue(new UD2TimeDuration(1, 30, 0));
			});
			yale.onApplyButton();
			// window waits up to Gui.WAIT for the dialog, and the click is queued so a modal
			// dialog cannot block the test.
			click(window("Patio Door Lock"), "OK"); // "Schedule updated"

			ZWaveDoorLockUserSchedulePopupYale yaleAgain = new ZWaveDoorLockUserSchedulePopupYale(uzw, yale.getNode());
			onEdt(yaleAgain::getMainPanel);
			yaleAgain.setCurrentUser(yaleAgain.getUsers()[0]);
			yaleAgain.initSchedule(query(uzw, "ZW005_1", 1));
			UZWLockUserYale user = (UZWLockUserYale) yaleAgain.getCurrentUser();
			assertEquals(0x22, user.getDowMask());
			assertEquals("07:45", user.startTime.toHM24String());
			// A duration of 1 h 30 min reads back as "01:30".
			assertEquals("01:30", user.duration.toHMString());
		} finally {
			// The finally block clears the static first device that connect set and kills the
			// subprocess, even when an assertion fails.
			UDControlPoint.firstDevice = null;
			stand.stop();
		}
	}
}
