/*
 * Shows a modal dialog of a timeout spinner, a sensitivity spinner and four mode check boxes for
 * one device address. init stores the address, starts a thread that reads the options block and
 * fills the controls from the reply, then shows the dialog. ok copies the block last read, or a
 * fresh one, puts the controls into it and sends it on another thread. vals carries the read block
 * from init to ok.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for managing Motion Sensor Options: read and written with one extended message
 * (0x2E): d1 = 1, d2 = 0 reads, d2 = 2 writes; d3 the timeout (minutes), d4 the darkness
 * sensitivity, d5 the mode flags.
 */
public class MotionSensorOptionsDialog extends UDDialog {
	private static final long serialVersionUID = 2480561340276311201L;

	/**
	 * Upper bound of both spinners, the largest value one data byte holds.
	 */
	public static final int MAX_VALUE = 0xff;
	/**
	 * Bits of the mode flags byte (d5); ok clears just these four and sets the checked ones, so
	 * any other bits read from the device are written back unchanged.
	 */
	public static final int LED_ON_FLAG = 0x08;
	public static final int NIGHT_ONLY_FLAG = 0x04;
	public static final int ON_ONLY_FLAG = 0x02;
	public static final int SENSING_MODE_FLAG = 0x10;

	private JSpinner timeout = null;
	private JSpinner sensitivity = null;
	private JCheckBox ledOn = null;
	private JCheckBox nightMode = null;
	private JCheckBox onOnlyMode = null;
	private JCheckBox sensingMode = null;

	private UDProxyDevice device = null;
	/**
	 * Set by init; ok writes to this address, so init must run first.
	 */
	private String address = null;

	/** The block last read, kept so that a write changes only what the dialog shows */
	private ArrayList<Integer> vals = null;

	public MotionSensorOptionsDialog(UDProxyDevice device) {
		super("Confirm");
		addKeyHandlers();
		// Timeout starts at 1 and sensitivity at 0, and they stay so if no reply comes.
		timeout = new JSpinner(new SpinnerNumberModel(1, 0, MAX_VALUE, 1));
		sensitivity = new JSpinner(new SpinnerNumberModel(0, 0, MAX_VALUE, 1));
		ledOn = new JCheckBox(InsteonNLS.LED_ON);
		nightMode = new JCheckBox(InsteonNLS.NIGHT_ONLY_MODE);
		onOnlyMode = new JCheckBox(InsteonNLS.ON_ONLY_MODE);
		sensingMode = new JCheckBox(InsteonNLS.SENSING_MODE);

		setResizable(false);
		body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
		addRow(new UDLabel(InsteonNLS.getTimeoutLabel(true)), timeout);
		addRow(new UDLabel(InsteonNLS.SENSITIVITY_LEVEL), sensitivity);
		addRow(ledOn, sensingMode);
		addRow(nightMode, onOnlyMode);

		GUISystem.centerComponent(this, 10, 10);
		this.device = device;
		setModal(true);
		automaticDisposal = true;
		pack();
	}

	/**
	 * Puts two components side by side in one two-column row of the body, so rows line up.
	 */
	private void addRow(javax.swing.JComponent left, javax.swing.JComponent right) {
		JPanel row = new JPanel();
		GUISystem.initComponent(row);
		row.setLayout(new GridLayout(1, 2));
		GUISystem.initComponent(left);
		GUISystem.initComponent(right);
		row.add(left);
		row.add(right);
		body.add(row);
	}

	public void init(final String address) {
		this.address = address;
		new Thread() {
			@Override
			public void run() {
				InsteonEngineOps db = new InsteonEngineOps(device);
				// The reply data is zero-based, so indexes 2, 3 and 4 hold d3, d4 and d5.
				InsteonEngineOps.InsteonResponse response = db.sendExtendedCommand(address, 0x2e, 0x00, 0x00, true, getReadData());
				// with no reply the controls keep their defaults
				if (response == null || response.getData() == null || response.getData().size() < 5)
					return;
				vals = response.getData();
				timeout.setValue(vals.get(2));
				sensitivity.setValue(vals.get(3));
				int flags = vals.get(4);
				// Flags 0x18 check LED on and sensing mode and uncheck night-only and on-only.
				ledOn.setSelected((flags & LED_ON_FLAG) != 0);
				nightMode.setSelected((flags & NIGHT_ONLY_FLAG) != 0);
				onOnlyMode.setSelected((flags & ON_ONLY_FLAG) != 0);
				sensingMode.setSelected((flags & SENSING_MODE_FLAG) != 0);
			}
		}.start();
		// For a modal dialog this call blocks until the dialog closes, so the read thread is
		// started before it.
		setVisible(true);
	}

	@Override
	public boolean ok() {
		try {
			// Copying leaves vals as read; with no reply the base block is d1 = 1 and zeros.
			final ArrayList<Integer> out = vals == null ? getReadData() : new ArrayList<Integer>(vals);
			// d1 = 1 with d2 = 2 turns the block into a write.
			out.set(0, 1);
			out.set(1, 2);
			out.set(2, (Integer) timeout.getValue());
			out.set(3, (Integer) sensitivity.getValue());
			// Read flags 0x81 with only LED checked: 0x81 & ~0x1E is 0x81, then OR 0x08 gives
			// 0x89.
			int flags = out.get(4) & ~(LED_ON_FLAG | NIGHT_ONLY_FLAG | ON_ONLY_FLAG | SENSING_MODE_FLAG);
			if (ledOn.isSelected())
				flags |= LED_ON_FLAG;
			if (nightMode.isSelected())
				flags |= NIGHT_ONLY_FLAG;
			if (onOnlyMode.isSelected())
				flags |= ON_ONLY_FLAG;
			if (sensingMode.isSelected())
				flags |= SENSING_MODE_FLAG;
			out.set(4, flags);
			final InsteonEngineOps db = new InsteonEngineOps(device);
			// The write runs off this thread and true comes back at once; the reply is not looked
			// at.
			new Thread() {
				@Override
				public void run() {
					db.sendExtendedCommand(address, 0x2e, 0x00, 0x00, false, out);
				}
			}.start();
			return true;
		} catch (Exception e) {
			// Any failure while building the block sends nothing.
			return false;
		}
	}

	/**
	 * Builds the read request, d1 = 1 followed by zeros up to EXTENDED_DATA_LENGTH values, which
	 * is also the base for a write when no block was read.
	 */
	private ArrayList<Integer> getReadData() {
		ArrayList<Integer> out = new ArrayList<Integer>();
		out.add(1);
		for (int i = 1; i < InsteonEngineOps.EXTENDED_DATA_LENGTH; i++)
			out.add(0);
		return out;
	}
}
