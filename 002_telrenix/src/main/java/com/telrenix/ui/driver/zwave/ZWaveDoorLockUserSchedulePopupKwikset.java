/*
 * Kwikset version of the schedule popup. It holds thirty user objects and one current user. The
 * user's role (0 owner, 1 guest, 2 worker) chooses a card: no schedule, one date-range widget, or
 * seven weekday widgets. Widget listeners write edits into the current user and set its changed
 * flags. initSchedule loads an XML reply into the current user, clears the flags and calls refresh
 * to push the values into the widgets. onApplyButton sends only the flagged parts through
 * uzw.webServiceProcessor on a background thread and clears each flag when its call succeeds.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2RadioButtonIndexWidget;
import com.telrenix.common.ui.widgets.UD2TimeValue;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZWaveDoorLockUserSchedulePopupKwikset extends ZWaveDoorLockUserSchedulePopup {
	/**
	 * These indices are the CardLayout keys and also the userRole values, in the same order as the
	 * radio button labels.
	 */
	private static final int OWNER_IX = 0;
	private static final int GUEST_IX = 1;
	private static final int WORKER_IX = 2;

	final int maxUsers = 30;

	JPanel mainPanel;
	JPanel userRoleCardPanel;
	UD2RadioButtonIndexWidget userRoleRadioButton;
	ZWaveDoorLockScheduleWeekdayWidget weekdayWidgets[];
	ZWaveDoorLockScheduleDateWidget dateWidget;

	UZWLockUserKwikset currentUser;
	UZWLockUserKwikset[] users;

	/**
	 * onApplyButton looks up a keyword at dayOfWeek - 1, so weekday values 1 to 7 map to SUN
	 * through SAT.
	 */
	private static final String[]dayKeywords = { "SUN","MON","TUE","WED","THU","FRI","SAT" };
	private final DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public ZWaveDoorLockUserSchedulePopupKwikset(UZW uzw, UDNode node) {
		super(uzw, node);
		if ((node != null) && (node.getFamilyId().equals("4"))){
			return;
		}
	}

	@Override
	public String getDescription() {
		return null ;
	}

	@Override
	public JPanel getMainPanel() {
		// Built lazily; the first call comes from the base constructor's initDialog.
		if (this.mainPanel == null) {
			this.buildMainPanel() ;
		}
		return mainPanel;
	}

	@Override
	public ZWaveDoorLockUser[] getUsers() {
		// Created once on first call; slot i holds user number i + 1, so the numbers run from 1 to
		// 30.
		if (this.users == null) {
			this.users = new UZWLockUserKwikset[this.maxUsers];
			for (int i = 0; i < this.users.length; i++) {
				this.users[i] = new UZWLockUserKwikset(i + 1);
			}
		}
		return this.users;
	}

	@Override
	public ZWaveDoorLockUser getCurrentUser() {
		return this.currentUser;
	}
	

	@Override
	public void setCurrentUser(ZWaveDoorLockUser currentUser) {
		// A user of any other type is ignored and the current user stays as it was. Unlike the
		// package-private overload, this version does not refresh the widgets.
		if (currentUser instanceof UZWLockUserKwikset) {
			this.currentUser = (UZWLockUserKwikset)currentUser;
		}
	}	

	@Override
	public void initSchedule(XMLElement xml) {
		// Follows first children down until it reaches a "user" element, as in a user element
		// nested under a root. If there is none, xml ends up null and only the flag reset and
		// refresh below run.
		while (xml != null) {
			if (xml.getTagName().equalsIgnoreCase("user")) {
				break;
			}
			Vector<XMLElement>children = xml.getChildren();
			xml = (children.size() == 0) ? null : children.get(0);
		}
		
		if (xml != null) {
			Vector<XMLElement>scheduleList = null;
			int uid = xml.getProperty("id", -1);
			int type = xml.getProperty("type", -1);

			if (uid != this.currentUser.getUserNumber()) {
			}
			
			// currentUser must already be set, because it is dereferenced here and after the
			// block. The schedule is cleared before loading, so slots missing from the reply are
			// not kept.
			this.currentUser.clearSchedule();
			
			Vector<XMLElement>children = xml.getChildren();
			// Schedules may sit under a "sched" child or directly under "user".
			if (children.size() > 0) {
				XMLElement child = children.get(0);
				if (child.getTagName().equalsIgnoreCase("sched")) {
					scheduleList = child.getChildren();
				} else {
					scheduleList = children;
				}
			} else {
				scheduleList = children;
			}

			// Type 5 is a guest: it reads one date-range schedule with id 1, whose start and
			// finish each have the form "yyyy-MM-ddTHH:mm".
			if (type == 5) {
				if (scheduleList.size() > 0) {
					XMLElement e = scheduleList.get(0);
					int id = e.getProperty("id", -1);
					String start = e.getProperty("start", null);
					String finish = e.getProperty("finish", null);

					if ((id == 1) && (start != null) && (finish != null)) {
						String[] parts1 = start.split("T");
						String[] parts2 = finish.split("T");
						// Each value must split on "T" into exactly a date part and a time part;
						// otherwise dateValue stays as cleared.
						if ((parts1.length == 2) && (parts2.length == 2)) {
							Date fromDate = this.parseDate(parts1[0]);
							Date toDate = this.parseDate(parts2[0]);
							UD2TimeValue fromTime = this.parseTimeValue(parts1[1]);
							UD2TimeValue toTime = this.parseTimeValue(parts2[1]);
							
							if (fromDate != null && toDate != null && fromTime != null && toTime != null) {
								this.currentUser.dateValue = new UZWScheduleDateValue(fromDate, toDate, fromTime, toTime);
							}
						}
					}
				}
				currentUser.userRole = 1;
			} else if (type == 4) {
				for (XMLElement e : scheduleList) {
					int id = e.getProperty("id", -1);
					String start = e.getProperty("start", null);
					String finish = e.getProperty("finish", null);
					String days = e.getProperty("day", null);
					
					if ((start == null) || (finish == null) || (days == null)) {
						continue;
					}
					// Elements with an id outside the widget range are skipped.
					if (id < 1 || id > this.weekdayWidgets.length) {
						continue;
					}
					
					int day = this.parseDayOfWeek(days);
					UD2TimeValue fromTime = this.parseTimeValue(start);
					UD2TimeValue toTime = this.parseTimeValue(finish);

					if ((fromTime != null) && (toTime != null) && (day >= 0)) {
						this.currentUser.weekdayValues[id - 1] = new UZWScheduleWeekdayValue(fromTime, toTime, day);
					}
				}
				currentUser.userRole = 2;
			} else if (type == 3) {
				currentUser.userRole = 0;
			}
		}

		// Runs even when no user element was found, so the widgets always reflect the current user
		// after a load.
		this.currentUser.setNoneChanged();
		this.refresh();
	}
	
	private Date parseDate(String date) {
		Date result = null;
		try {
			// Returns null on any parse failure.
			result = dateFmt.parse(date);
		} catch (Exception e) {
		}
		return result;
	}
	
	private UD2TimeValue parseTimeValue(String time1) {
		// Expects exactly "HH:mm", so "08:30" gives 8 hours and 30 minutes; non-digits throw
		// NumberFormatException. Any other length returns a fixed default time, so this never
		// returns null.
		if (time1.length() == 5) {
			int hours = Integer.parseInt(time1.substring(0, 2));
			int minutes = Integer.parseInt(time1.substring(3, 5));
			return new UD2TimeValue(hours, minutes, 0);
		}
		return new UD2TimeValue(10, 45, 0);
	}
	
	private int parseDayOfWeek(String dayString){
		// Tokens are four characters apart in this string, so "WED" is found at 8 and gives 8 / 4
		// = 2; a string that is not found gives -1.
		int ix = "SUN MON TUE WED THU FRI SAT".indexOf(dayString);
		return (ix < 0) ? -1 : ix / 4 ;
	}

	void buildMainPanel() {
		// initComponents must run first, because buildPanel adds the radio button and card panel
		// that it creates.
		initComponents(); 
		buildPanel(); 
	}

	JPanel testPanel(Color color) {
		final JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(80, 80));
		panel.setBackground(color);
		return panel;
	}

	/**
	 * onUserSelected reaches this overload through its cast; it pushes the user's values into the
	 * widgets and then clears the dialog's changed flag.
	 */
	void setCurrentUser(UZWLockUserKwikset user) {
		this.currentUser = user;
		this.refresh();
		this.setValuesChanged(false);
	}

	void refresh() {
		this.userRoleRadioButton.setValue(this.currentUser.userRole);
		// Loops over the user's weekday values, so their array must be no longer than the seven
		// widgets.
		for (int i = 0; i < this.currentUser.weekdayValues.length; i++) {
			this.weekdayWidgets[i].setValueSilent(this.currentUser.weekdayValues[i]);
			this.weekdayWidgets[i].refresh();
		}
		this.dateWidget.setValueSilent(this.currentUser.dateValue);
		this.dateWidget.refresh();

		refreshUserRoleCardPanel();
	}

	void initComponents() {
		// Each widget's number is its index; the listener uses that number to pick the
		// weekdayValues slot and its changed flag.
		weekdayWidgets = new ZWaveDoorLockScheduleWeekdayWidget[7];
		for (int i = 0; i < weekdayWidgets.length; i++) {
			weekdayWidgets[i] = new ZWaveDoorLockScheduleWeekdayWidget(uzw, i);
			weekdayWidgets[i].addValueChangeListener(new UD2WidgetListener<UZWScheduleWeekdayValue>() {
				@Override public void onValueChange(UD2Widget<UZWScheduleWeekdayValue> widget, UZWScheduleWeekdayValue value) {
					// Edits made before any user is selected are dropped.
					if (currentUser == null) {
						return;
					}
					int ix = ((ZWaveDoorLockScheduleWeekdayWidget)widget).getWidgetNumber();
					currentUser.weekdayValueChanged[ix] = true;
					currentUser.weekdayValues[ix] = value;
					setValuesChanged(true);
				}
			});
		}

		this.dateWidget = new ZWaveDoorLockScheduleDateWidget(uzw);
		this.dateWidget.addValueChangeListener(new UD2WidgetListener<UZWScheduleDateValue>() {
			@Override public void onValueChange(UD2Widget<UZWScheduleDateValue> widget, UZWScheduleDateValue value) {
				if (currentUser == null) {
					return;
				}
				currentUser.dateValue = value;
				currentUser.dateValueChanged = true;
				setValuesChanged(true);
			}
		});
		
		
		this.userRoleCardPanel = new JPanel(new CardLayout());
		this.userRoleCardPanel.add(createOwnerPanel(), Integer.toString(OWNER_IX));
		this.userRoleCardPanel.add(createGuestPanel(), Integer.toString(GUEST_IX));
		this.userRoleCardPanel.add(createWorkerPanel(), Integer.toString(WORKER_IX));
		// The radio button's index is used directly as the role value and as the card key.
		userRoleRadioButton = new UD2RadioButtonIndexWidget(new String[]{"Owner", "Guest", "Worker"}, true);
		userRoleRadioButton.addValueChangeListener(new UD2WidgetListener<Integer>() {
			public void onValueChange(UD2Widget<Integer> widget, Integer value) {
				if (currentUser == null) {
					return;
				}
				currentUser.userRole = value.intValue();
				currentUser.userRoleChanged = true;
				// A role change swaps the visible card but does not call setValuesChanged.
				refreshUserRoleCardPanel();
			}
		});
	}
	
	JPanel createWorkerPanel() {
		JPanel workerPanel = new JPanel();
		workerPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.insets.bottom = 10;
		gbc.insets.right = 5;

		// One row per weekday widget, starting at gridy 1.
		for (ZWaveDoorLockScheduleWeekdayWidget widget : this.weekdayWidgets) {
			gbc.gridy++;
			workerPanel.add(widget, gbc);
		}
		return workerPanel;
	}

	JPanel createGuestPanel() {
		JPanel guestPanel = new JPanel();
		guestPanel.add(this.dateWidget);
		return guestPanel;
	}

	JPanel createOwnerPanel() {
		JPanel ownerPanel = new JPanel();
		ownerPanel.add(new JLabel("No Schedule Required"));
		return ownerPanel;
	}
	
	void refreshUserRoleCardPanel() {
		// For example, a radio value of 2 gives the key "2" and shows the worker card.
		String key = String.valueOf(this.userRoleRadioButton.getValue());
		((CardLayout)this.userRoleCardPanel.getLayout()).show(this.userRoleCardPanel, key);	
	}

	void buildPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;

		// Added without constraints, so GridBagLayout uses its default constraints for this
		// component.
		mainPanel.add(this.userRoleRadioButton);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(10, 22));
		mainPanel.add(panel, gbc);

		gbc.gridy++;
		mainPanel.add(this.userRoleCardPanel, gbc);

		Dimension size = mainPanel.getPreferredSize();
		size = new Dimension(size.width + 12 * 11, size.height + 60);
		mainPanel.setMinimumSize(new Dimension(size.width, 132));
		mainPanel.setSize(size);
	}

	boolean queryUser(int uid) {
		return false;
	}

	@Override
	public void onQueryButton() {
		Thread t = new Thread() {
			public void run() {
				// Calls queryUser once for each user number from 1 to maxUsers, in order.
				for (int i = 1; i <= maxUsers; i++) {
					queryUser(i);
				}
			}
		};
		t.start();
	}
	
	private String toDateStr(Date date, UD2TimeValue timeValue) {
		// Produces the same "yyyy-MM-ddTHH:mm" form that initSchedule splits on "T".
		return df.format(date)+"T"+timeValue.toHM24String();
	}
	

	@Override
	public void onApplyButton() {
		Thread t = new Thread() {
			public void run() {
				String address = getNode().address;
				int userNo = currentUser.getUserNumber();

				// Owner: the role is sent only if it changed, and the flag is cleared only if the
				// call succeeds.
				if (currentUser.userRole == 0) {
					if (!currentUser.userRoleChanged) {
						UDGuiUtil.okDialog(ZWaveDoorLockUserSchedulePopupKwikset.this, "No changes to Apply", node.name);
					} else {
						if (uzw.webServiceProcessor.securityUserSetRole(address, userNo, "owner")) {
							currentUser.userRoleChanged = false;
						}
					}
				} else if (currentUser.userRole == 1) {
					UZWScheduleDateValue schedVal = currentUser.dateValue;
					// Guest: schedule id 1 is sent, with no day and no crontab, when either the
					// dates or the role changed; dateValue must be non-null.
					if (currentUser.dateValueChanged || currentUser.userRoleChanged) {
						int schedId = 1;
						String startDate = toDateStr(schedVal.fromDate, schedVal.fromTime);
						String endDate = toDateStr(schedVal.toDate, schedVal.toTime);
						String crontab = null;
						if (uzw.webServiceProcessor.securityUserSetSchedule(address, userNo, schedId, null, startDate, endDate, crontab)) {
							currentUser.dateValueChanged = false;
							currentUser.userRoleChanged = false;
						}
					} else {
						UDGuiUtil.okDialog(ZWaveDoorLockUserSchedulePopupKwikset.this, "No changes to Apply", node.name);
					}
				 } else if (currentUser.userRole == 2) {
					boolean valuesChanged = false;
					for (int i = 0; i < currentUser.weekdayValueChanged.length; i++) {
						boolean status = false;
						// Worker: each flagged slot i is sent as schedule id i + 1. A dayOfWeek of
						// 0 deletes the schedule. A dayOfWeek from 1 to 7 sets it, so 2 sends
						// "MON". A failed call keeps the slot's flag, so the next Apply tries it
						// again.
						if (currentUser.weekdayValueChanged[i]) {
							valuesChanged = true;
							UZWScheduleWeekdayValue schedVal = currentUser.weekdayValues[i];
							if (schedVal.dayOfWeek == 0) {
								status = uzw.webServiceProcessor.securityUserDeleteSchedule(address, userNo, i+1);
							} else if ((schedVal.dayOfWeek >0 ) && (schedVal.dayOfWeek <= dayKeywords.length)){
								int id = i+1;
								String crontab = null;
								status = uzw.webServiceProcessor.securityUserSetSchedule(address, userNo, id, dayKeywords[schedVal.dayOfWeek-1], schedVal.fromTime.toHM24String(), schedVal.toTime.toHM24String(), crontab);
							}
							if (status) {
								currentUser.weekdayValueChanged[i] = false; 
							}
						}
					}

					// The worker role is sent only when no weekday slot was flagged, and the role
					// flag is cleared whatever the result.
					if (currentUser.userRoleChanged) {
						if (!valuesChanged) {
							valuesChanged = true;
							uzw.webServiceProcessor.securityUserSetRole(address, userNo, "worker");
						}
					}
					currentUser.userRoleChanged = false;
					if (!valuesChanged) {
						UDGuiUtil.okDialog(ZWaveDoorLockUserSchedulePopupKwikset.this, "No changes to Apply",
							node.name );
					}
				}
				
			}
		};
		t.start();
	}
	
	
	@Override
	public void onScheduleEnabledComboBox(int index) {
		

	}

	@Override
	public void onUserSelected(ZWaveDoorLockUser user) {
		// Throws ClassCastException for any user that is not a UZWLockUserKwikset.
		this.setCurrentUser((UZWLockUserKwikset)user);
	}
}
