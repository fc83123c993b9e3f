package com.telrenix.ui.datetime;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A Calendar Picker Dialog
 * 
 */
public class ScheduleAndTimeConfiguratorDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -8179140855724109116L;

	public ScheduleConfiguratorPanel scp = null;

	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	public boolean isCanceled = false;
	public boolean isInit = false;

	/**
	 * Create a date time picker dialog.
	 * 
	 * 
	 */
	public ScheduleAndTimeConfiguratorDialog(boolean adjust) {

		// adjust true builds the single-date chooser with seconds; false builds the From/To
		// scheduler.
		this.scp = new ScheduleConfiguratorPanel(adjust);
		// Closing from the title bar does nothing, so only Ok or Cancel hides the dialog.
		super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Modal: setVisible(true) blocks the caller until Ok or Cancel hides the dialog, and
		// isCanceled then tells which was pressed.
		super.setModal(true);
		if(adjust)
			setTitle("Adjust Date & Time");
		else 
			setTitle("Schedule Configurator");

		Container contentPane = getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.setBackground(GUISystem.BACKGROUND_COLOR);

		contentPane.add(this.scp, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		GUISystem.initComponent(buttonPanel);

		JButton okButton = GUISystem.createButton("Ok");
		JButton cancelButton = GUISystem.createButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		super.setResizable(false);
		super.pack();
	}

	/**
	 * Action listener method.
	 * 
	 * Ok or cancel button pressed.
	 * 
	 * @param ae
	 *            event object that can indicate if ok or cancel button pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae == null)
			return;
		if (ae.getActionCommand().equals("Cancel")) {
			cancel();
			this.setVisible(false);
			return; 
		} else if (ae.getActionCommand().equals("Ok")) {
			// Reset here so a dialog reused after Cancel reports Ok.
			this.isCanceled = false;
			this.setVisible(false);
		}
	}

	private void cancel() {
		this.setVisible(false);
		this.isCanceled = true;
	}

	/**
	 * Uses dt itself as the From date, so calendar edits change the caller's object. The To row is
	 * hidden, and the calendar is redrawn without notifying listeners.
	 */
	public void refreshFromDateTime(DateTime dt) {
		this.scp.dtc.fromDateTime = dt;
		this.scp.dtc.doDateTime();
		this.scp.dtc.refresh(true);
	}
	/**
	 * Switch the date time picker to show a single date.
	 * 
	 * @param src
	 *            spawning calendar
	 */
	public void refresh(Object src) {
		// src is not read; this only switches to the single-date view.
		this.scp.dtc.doDateTime();
	}

	/**
	 * Return the DateTime based on type and fromDate.
	 * 
	 * Parse the date and time out of the calendar and build a date time object
	 * based on fromDate flag and type.
	 * @param fromDate from which input
	 * @param type the DateTime type
	 * @return date/time parsed from dialog box or null if error occurred
	 */
	public DateTime getDateTime(boolean fromDate, short type) {
		return this.scp.getDateTime(fromDate, type, true);
	}
}
