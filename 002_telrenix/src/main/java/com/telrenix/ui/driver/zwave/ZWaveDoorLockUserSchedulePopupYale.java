/*
 * Acts as the schedule popup for Yale locks: it supplies 250 users, builds a panel for editing one
 * user's schedule (days of week, start time, duration), loads that schedule from a user-query XML
 * reply and sends edits back to the lock. ZWaveDoorLockUsersPopup sets the selected user through
 * setCurrentUser, and its edit button passes the parsed query reply to initSchedule. initSchedule
 * fills currentUser and then refresh copies those values into the widgets. The widget listeners
 * write each edit back into currentUser and set its changed flag, and onApplyButton sends the
 * schedule only while that flag is set. refresh uses the widgets without a null check, so
 * getMainPanel must have built them before initSchedule runs with a user selected.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2DaysOfWeekWidget;
import com.telrenix.common.ui.widgets.UD2TimeDuration;
import com.telrenix.common.ui.widgets.UD2TimeDurationWidget;
import com.telrenix.common.ui.widgets.UD2TimeSelectionWidget;
import com.telrenix.common.ui.widgets.UD2TimeValue;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZWaveDoorLockUserSchedulePopupYale extends ZWaveDoorLockUserSchedulePopup
{

	private UZWLockUserYale[] users;
	private UZWLockUserYale currentUser;
	private final int maxUsers = 250;

	public ZWaveDoorLockUserSchedulePopupYale(UZW uzw, UDNode node)
	{
		super (uzw, node);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getDescription()
	 */
	@Override
	public String getDescription() {
		// The users dialog shows this text as a label under its button panels.
		String d = "* For some Yale locks, when a schedule is disabled the access code is made available 24/7";
		return d;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getUsers()
	 */
	@Override
	public ZWaveDoorLockUser[] getUsers() {
		// Built on first call and then reused, so selections and edits stay on the same user
		// objects.
		if (users == null) {
			users = new UZWLockUserYale[maxUsers];
			for (int i = 0; i < users.length; i++) {
				users[i] = new UZWLockUserYale(i+1);
			}
		}
		return users;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getCurrentUser()
	 */
	@Override
	public ZWaveDoorLockUser getCurrentUser() {
		return currentUser;

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#setCurrentUser(com.telrenix.ui.driver.zwave.ZWaveDoorLockUser)
	 */
	@Override
	public void setCurrentUser(ZWaveDoorLockUser u) {
		// The cast needs a UZWLockUserYale; the users dialog fills its combo box from getUsers, so
		// its selections are of that type.
		currentUser = (UZWLockUserYale)u;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#supportsSchedule()
	 */

	@Override
	public boolean supportsSchedule() {
		// Returning true makes the users dialog add the Schedule panel with its enable, disable
		// and edit buttons.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onQueryButton()
	 */
	@Override
	public void onQueryButton()
	{

	}


	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onApplyButton()
	 */
	@Override
	public void onApplyButton()
	{
		// The web service call and the result dialogs run on a new thread instead of the Swing
		// event thread that delivered the button press.
		new Thread()
		{
			public void run()
			{
				String nodeAddr = getNode().address;
				int userNumber = currentUser.getUserNumber();

				// If nothing was edited since the last load or successful apply, only a notice is
				// shown and nothing is sent.
				if (currentUser.changed == false) {
					UDGuiUtil.okDialog(ZWaveDoorLockUserSchedulePopupYale.this, "No changes to Apply", node.name);
					return;
				}

				// Sends schedule id 1, the only entry initSchedule reads back, with the day mask,
				// the start as a 24-hour hours:minutes string, null for the next argument and the
				// duration as hours:minutes.
				if (uzw.webServiceProcessor.securityUserSetSchedule(nodeAddr, userNumber, 1, currentUser.getDowMask(),
						currentUser.startTime.toHM24String(),
						null,
						currentUser.duration.toHMString() ))
				{
					UDGuiUtil.okDialog(ZWaveDoorLockUserSchedulePopupYale.this, "Schedule updated", node.name);
					// The flag is cleared only on success, so after a failure the same edits can
					// be applied again.
					currentUser.changed = false;
				} else {
					UDGuiUtil.errorDialog(ZWaveDoorLockUserSchedulePopupYale.this, "Schedule may not have been updated", node.name);
				}

			}
		}.start();
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onScheduleEnabledComboBox(int)
	 */
	@Override
	public void onScheduleEnabledComboBox(int i) {

	}


	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onUserSelected(com.telrenix.ui.driver.zwave.ZWaveDoorLockUser)
	 */

	@Override
	public void onUserSelected(ZWaveDoorLockUser u) {

	}

	/**
	 * These stay null until getMainPanel first calls buildMainPanel.
	 */
	UD2DaysOfWeekWidget dowWidget;
	UD2TimeSelectionWidget fromTimeWidget;
	UD2TimeDurationWidget durationWidget;
	JPanel mainPanel;
	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getMainPanel()
	 */
	@Override
	public JPanel getMainPanel() {
		// The panel is built once and reused on later calls.
		if (mainPanel == null) {
			buildMainPanel();
		}
		return mainPanel;
	}

	/**
	 * Accepts only five-character text, taking hours from characters 0-1 and minutes from 3-4
	 * without checking the separator, so "01:30" gives 1 h 30 min. Non-digit characters throw
	 * NumberFormatException, and the only caller passes non-null text.
	 */
	private UD2TimeDuration parseTimeDuration(String startStr) {
		UD2TimeDuration td = null;
		if (startStr.length() == 5) {
			String hh_str = startStr.substring(0, 2);
			String mm_str;
			mm_str = startStr.substring(3, 5);
			int hour = Integer.parseInt(hh_str);
			int minute = Integer.parseInt(mm_str);
			td = new UD2TimeDuration(hour, minute, 0);
		}
		if (td != null) {
			return td;
		}
		// Any other length, for example "1:30", falls back to 2 h 0 min.
		return new UD2TimeDuration(2, 0, 0);
	}

	/**
	 * Parses the start time the same way, so "08:15" gives 08:15. "255:255" has seven characters
	 * and therefore falls back to the 10:45 default below.
	 */
	private UD2TimeValue parseTimeValue(String startStr) {
		UD2TimeValue td = null;
		if (startStr.length() == 5) {
			String hh_str = startStr.substring(0, 2);
			String mm_str;
			mm_str = startStr.substring(3, 5);
			int hour = Integer.parseInt(hh_str);
			int minute = Integer.parseInt(mm_str);
			td = new UD2TimeValue(hour, minute, 0);
		}
		if (td != null) {
			return td;
		}
		return new UD2TimeValue(10, 45, 0);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#initSchedule(com.nanoxml.XMLElement)
	 */

	@Override
	public void initSchedule(XMLElement ele) {

		// Follows the first-child chain until it finds a tag named user in any letter case. If it
		// reaches a leaf first, ele becomes null and only refresh runs.
		while (ele != null) {
			if (ele.getTagName().equalsIgnoreCase("user") == true) {
				break;
			}
			Vector children = ele.getChildren();
			if (children.size() == 0) {
				ele = null;
			} else {
				ele = (XMLElement) children.get(0);
			}
		}
		// ele should now be pointing to a <User> tag
		if (ele != null) {
			// A missing id or type attribute reads as -1, so no type-6 schedule is loaded.
			int userId = ele.getProperty("id", -1);
			int typeId = ele.getProperty("type", -1);
			XMLElement scheduleElem = null;
			if (userId != currentUser.getUserNumber()) {
			}
			// The old schedule is cleared before parsing, so a user with no schedule in the reply
			// shows cleared values.
			currentUser.clearSchedule();

			Vector children = ele.getChildren();
			// The schedule entries are read only when the user's first child is a sched tag;
			// otherwise children is set to null. A user element without children leaves the empty
			// vector, which fails the size check below.
			if (children.size() > 0) {
				scheduleElem = (XMLElement) children.get(0);
				if (scheduleElem.getTagName().equalsIgnoreCase("sched")) {
					children = scheduleElem.getChildren();
				} else {
					children = null;
				}
			}

			// only user type 6 carries a day-of-week schedule
			if (typeId == 6 && children != null && children.size() > 0) {
				// Get the first schedule entry
				ele = (XMLElement) children.get(0);

				// Only the first entry is read, and only when its id is 1 and both its start and
				// its duration are present; dowmask defaults to 0, meaning no days.
				int schedId = ele.getProperty("id", -1);
				String startStr 	= ele.getProperty("start", null);
				String durationStr 	= ele.getProperty("duration", null);
				int dowMask 		= ele.getProperty("dowmask", 0);

				if (schedId == 1 && startStr != null && durationStr != null) {
					UD2TimeValue st = parseTimeValue(startStr);
					UD2TimeDuration td = parseTimeDuration(durationStr);
					// Both parsers fall back to a default rather than returning null, so this test
					// always passes.
					if (st!=null && td!=null) {
						currentUser.setValue(dowMask, st, td);

						// a start of 255:255 means no restriction, which stays marked as changed
						if (startStr.equals("255:255") == false) {
							currentUser.setNoneChanged();
						}
					}

				}
			}
		}

		// Runs on every path, including when no user element was found, so the widgets show
		// whatever currentUser now holds.
		refresh();

	}

	/**
	 * Copies the current user's mask, start and duration into the three widgets; it does nothing
	 * when no user is selected.
	 */
	void refresh()
	{
		if (currentUser == null) {
			return;
		}

		dowWidget.setValueSilent(currentUser.getDowMask());
		fromTimeWidget.setValueSilent (currentUser.startTime);
		durationWidget.setValueSilent(currentUser.duration);

	}

	/**
	 * Lays out row 0 with the day widget spanning five columns and a 25-pixel gap below. Row 1
	 * holds From, the start time, For and the duration in columns 0-3. Row 2 holds a blank label
	 * in column 6 with weight 1, so that column and row take up any extra space.
	 */
	void buildMainPanel()
	{
		dowWidget = new UD2DaysOfWeekWidget();
		dowWidget.addValueChangeListener(new UD2WidgetListener<Integer>()
		{
			@Override
			public void onValueChange(UD2Widget<Integer> source, Integer newValue) {
				// Each listener ignores edits while no user is selected; otherwise it stores the
				// new value and sets changed so Apply will send it.
				if (currentUser == null) {
					return;
				}
				currentUser.setDowMask(newValue);
				currentUser.changed = true;
			}
		});

		fromTimeWidget = new UD2TimeSelectionWidget();
		fromTimeWidget.addValueChangeListener(new UD2WidgetListener<UD2TimeValue>()
		{
			@Override
			public void onValueChange(UD2Widget<UD2TimeValue> source, UD2TimeValue newValue) {
				if (currentUser == null) {
					return;
				}
				// Copies into the user's existing startTime object instead of keeping a reference
				// to the widget's value object.
				currentUser.startTime.copy(newValue);
				currentUser.changed=true;
			}
		});
		durationWidget = new UD2TimeDurationWidget();
		durationWidget.addValueChangeListener(new UD2WidgetListener<UD2TimeDuration>()
		{
			@Override
			public void onValueChange(UD2Widget<UD2TimeDuration> source, UD2TimeDuration newValue) {
				if (currentUser == null) {
					return;
				}
				currentUser.duration.copy(newValue);
				currentUser.changed=true;
			}
		});

		JLabel fromLabel = new JLabel("From");
		JLabel forLabel = new JLabel("For");

		mainPanel = new JPanel();
		final Container MainPanelContainer = mainPanel;
		MainPanelContainer.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.insets.right = 5;
		gbc.insets.bottom = 5;
		GUISystem.initComponent(fromLabel);
		GUISystem.initComponent(forLabel);

		gbc.gridwidth = 5;
		gbc.insets.bottom = 25;

		MainPanelContainer.add(dowWidget, gbc);

		gbc.insets.bottom = 5;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.CENTER;
		MainPanelContainer.add(fromLabel, gbc);
		gbc.gridx++;
		MainPanelContainer.add(fromTimeWidget, gbc);
		gbc.gridx++;

		MainPanelContainer.add(forLabel, gbc);
		gbc.gridx++;
		MainPanelContainer.add(durationWidget, gbc);

		gbc.gridx += 3;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		final JLabel spacingLabel = new JLabel(" ");

		MainPanelContainer.add(spacingLabel, gbc);

		// Size is the preferred size plus 132 pixels wide and 60 high, with a minimum height of
		// 132; for example, a preferred size of 300x100 gives 432x160 and a minimum of 432x132.
		final Dimension preferredSize = MainPanelContainer.getPreferredSize();
		final int width = preferredSize.width;
		final Dimension currentSize = new Dimension(width+132, preferredSize.height + 60);
		mainPanel.setMinimumSize(new Dimension(currentSize.width, 132));
		mainPanel.setSize(currentSize);
	}

}
