/*
 * Shows a modal dialog with three spinners for a device's trigger threshold, holdoff and
 * hysteresis, fills them from a device reply, and sends the edited values back. init stores the
 * address and starts a thread that sends a 14-value extended command (0x2e, 0x00, 0x1f, flag
 * true). That thread unpacks reply bytes 2 to 5 into the spinners, and init then shows the dialog.
 * ok builds the same 14-value block with byte 1 set to 2, packs the spinner values into bytes 2 to
 * 5, and sends it on another thread with the flag false. It reuses the address init stored.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for managing SynchroLinc Options. 
 *
 */
public class SynchroLincOptionsDialog
extends UDDialog {
	private static final long serialVersionUID = -4597296813093806380L;

	public static int THRESHOLD_MIN_VALUE = 0;
	/**
	 * 0x708 is 1800, the upper bound of the threshold spinner in watts.
	 */
	public static int THRESHOLD_MAX_VALUE = 0x708;
	
	public static double HOLD_OFF_MIN_VALUE = 0.067;
	/**
	 * The maximum is 255 steps of 0.067 seconds (255 × 0.067 = 17.085), so the step count ok()
	 * computes fits the one byte it writes.
	 */
	public static double HOLD_OFF_MAX_VALUE = 17.085;
	public static double HOLD_OFF_STEP_SIZE= HOLD_OFF_MIN_VALUE;
	
	public static int HYSTERSIS_MIN_VALUE = 0;
	/**
	 * 0xff keeps hysteresis within the single value written at position 5.
	 */
	public static int HYSTERSIS_MAX_VALUE = 0xff;
	
	private javax.swing.JSpinner threshold= null;
	private javax.swing.JSpinner holdOff = null;
	private javax.swing.JSpinner hystersis = null;

	private UDProxyDevice device = null;

	private String address = null;
	
	private ArrayList<Integer> vals = null;

	public SynchroLincOptionsDialog(UDProxyDevice device) {
		super("Confirm");
		addKeyHandlers();
		threshold = new javax.swing.JSpinner(new SpinnerNumberModel(THRESHOLD_MIN_VALUE, THRESHOLD_MIN_VALUE, THRESHOLD_MAX_VALUE, 1));
		holdOff = new javax.swing.JSpinner(new SpinnerNumberModel(HOLD_OFF_MIN_VALUE, HOLD_OFF_MIN_VALUE, HOLD_OFF_MAX_VALUE, HOLD_OFF_STEP_SIZE));
		hystersis = new javax.swing.JSpinner(new SpinnerNumberModel(HYSTERSIS_MIN_VALUE, HYSTERSIS_MIN_VALUE, HYSTERSIS_MAX_VALUE, 1));

		setResizable(false);
		body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));	
		javax.swing.JPanel row = new javax.swing.JPanel();
		GUISystem.initComponent(row);
		
		row.setLayout(new GridLayout(1,2));
		row.add(new UDLabel("Trigger Threshold (Watts)"));
		row.add(threshold);
		body.add(row);
		
		row = new javax.swing.JPanel();
		GUISystem.initComponent(row);
		

		row.setLayout(new GridLayout(1,2));
		row.add(new UDLabel("Holdoff (Secs)"));
		row.add(holdOff);
		body.add(row);

		row = new javax.swing.JPanel();
		GUISystem.initComponent(row);


		row.setLayout(new GridLayout(1,2));
		row.add(new UDLabel("Hysteresis (Watts)"));
		row.add(hystersis);
		body.add(row);



		GUISystem.centerComponent(this,10,10);		  
		this.device = device;
		setModal(true);
		automaticDisposal = true;
		pack();
		
	}

	public void init(final String address) {
		this.address = address;
		new Thread(){
			@Override
			public void run() {
				InsteonEngineOps db = new InsteonEngineOps(device);
				ArrayList<Integer> out = getReadData();
				
				InsteonEngineOps.InsteonResponse response = db.sendExtendedCommand(address, 0x2e, 0x00, 0x1f, true, out);
				if(response == null)
					return;
				
				ArrayList<Integer> in = response.getData();
				
				// threshold: high byte, low byte
				int t = in.get(2) << 8;
				int t1 = in.get(3);
				t = t | t1;
				
				// Byte 4 holds the holdoff as a count of 0.067-second steps, and byte 5 holds the
				// hysteresis in watts.
				int ho = in.get(4);
				int h = in.get(5);
				
				threshold.setValue(t);
				// A zero step count is skipped, so the spinner keeps its 0.067 starting value
				// instead of being set to 0.
				if (ho != 0) {
					holdOff.setValue(ho * HOLD_OFF_STEP_SIZE);
				}
				hystersis.setValue(h);
				
			}
			
		}.start();
		// The dialog is modal, so this call blocks until it closes, while the thread above fills
		// the spinners once the reply arrives.
		setVisible(true);
		
	}
	public boolean ok() {
		try {
			final ArrayList<Integer> out = getReadData();
			// Byte 1 is 2 here, while the block sent by init leaves it 0.
			out.set(1, new Integer(2));
			Integer val = (Integer) threshold.getValue();
			
			int t = val & 0xff;
			// Splits the threshold into high and low bytes. For example, 300 is 0x012C, giving
			// byte 2 = 0x01 and byte 3 = 0x2C.
			int t1 = (val & 0xff00) >> 8;
			
			out.set(2, t1);
			out.set(3, t);
		
			
			// Turns seconds back into a step count, rounded to the nearest step: 0.201 / 0.067 gives 3.
			int ho = (int) Math.round((Double) holdOff.getValue() / HOLD_OFF_STEP_SIZE);
			out.set(4,(ho & 0xff));
			
			val = (Integer) hystersis.getValue();
			out.set(5, val);
			
			final InsteonEngineOps db = new InsteonEngineOps(device);
			
			// The send runs on its own thread, so ok returns true before the device answers, and a
			// failed send does not change the result.
			new Thread() {
				@Override
				public void run() {
					db.sendExtendedCommand(address, 0x2e, 0x00, 0x1f, false, out);
				}
			}.start();
			return true;
		} catch (Exception e) {
			// Any exception while reading or casting the spinner values makes ok report false, and
			// nothing is sent.
			return false;
		}
		
	}
	/**
	 * Returns a new list of 14 zeros, the block that both the read in init and the write in ok
	 * start from.
	 */
	private ArrayList<Integer> getReadData() {
		ArrayList<Integer> out= new ArrayList<Integer>();
		for (int i = 0; i < 14; i++) {
			out.add(0);
		}		
		return out;
	}
}
