/*
 * Shows a modal dialog holding one spinner, bounded 1 to 1200, and keeps it in step with a device
 * over extended commands. init reads the device's current value on a worker thread through refresh
 * and loads it into the spinner. ok writes the spinner value back on another thread, converting
 * with TICKS_PER_SECOND and a factor of ten.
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

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class MicroOnOffTimerDialog extends UDDialog {
	private static final long serialVersionUID = -4597296813093806380L;

	public static int EZRAIN_MIN_TIMER=1, EZRAIN_MAX_TIMER=1200;
	private static int MOF_READ_COMMAND = 0x2e;
	
	private static double TICKS_PER_SECOND = 0.0083333;

	private static int CMD2 = 0;
	
	private JSpinner timer = null;

	private UDProxyDevice device = null;
	private String address = null;

	public MicroOnOffTimerDialog(UDProxyDevice device) {
		super("Confirm");
		super.addKeyHandlers();

		timer = new JSpinner(new SpinnerNumberModel(
				1, 
				EZRAIN_MIN_TIMER,
				EZRAIN_MAX_TIMER, 1));

		setResizable(false);

		body.setLayout(new GridLayout(2,1));
		JPanel tempPanel = new JPanel();
		tempPanel.setOpaque(false);
		tempPanel.add(new UDLabel(InsteonNLS.getTimeoutLabel(false)));
		tempPanel.add(timer);

		body.add(tempPanel);
		this.device=device;

		GUISystem.centerComponent(this, 10, 10);

		setModal(true);
		automaticDisposal = true;
	}

	/**
	 * The address is set before the thread starts because refresh sends to the field, not to its
	 * argument. The modal setVisible blocks, so the spinner may change while it is shown, and it
	 * stays at 1 if the read returns nothing.
	 */
	public void init(final String address) {
		this.address=address;
		
		Thread t = new Thread() {
			public void run() {
				InsteonEngineOps.InsteonResponse response = refresh(address);
				
				if (response==null) {
					return;
				}
				
				ArrayList<Integer> data = response.getData();
				
				// Bytes 3 and 4 of the reply form a big-endian count; 120 gives 120 × 0.0083333 ×
				// 10 = 9.99996, which rounds to 10.
				long ticks = (((data.get(3) << 8) | ((int)data.get(4)&0xff)) );
				
				ticks = Math.round(ticks*(TICKS_PER_SECOND)*10);
				
	    		timer.setValue((int) ticks);				
	    	}
		};
		t.start();

		setVisible(true);
	}


	/**
	 * Returns true as soon as the thread starts, and doOk closes the dialog either way.
	 */
	public boolean ok() {
		try {
			Thread t = new Thread() {
				public void run() {

					int ticks = ((Integer)timer.getValue()).intValue();

					InsteonEngineOps theEngine = new InsteonEngineOps(device);
					theEngine.sendExtendedCommand(address, MOF_READ_COMMAND, CMD2, 1,
							false, getWriteData(ticks));
				}
			};
			t.start();
			return true;
		} 
		catch (Exception e) {

		}
		return false;
	}

	private  ArrayList<Integer> getReadData() {
		ArrayList<Integer> data = new ArrayList<Integer>();
		data.add(0x01);				
		data.add(0x00);
		
		data.add(0x04);
		
		for (int i=0; i<11; i++) {
			data.add(0x00);
		}
		return data;
	}
	
	/**
	 * This is the truncating inverse of the read: 10 gives 120.0005, so high is 0 and low is 120.
	 * The maximum of 1200 gives 14400, so high is 0x38 and low is 0x40, which still fits in two
	 * bytes.
	 */
	private ArrayList<Integer> getWriteData(int secondsAndTenths) 
	{
		double ticks = secondsAndTenths;
		ticks=ticks/TICKS_PER_SECOND/10;
		Integer iTicks=Double.valueOf(ticks).intValue();
		int low = (iTicks & 0xff);
		int high = ((iTicks>>8) & 0xff);
		
		ArrayList<Integer> data = new ArrayList<Integer>();
		data.add(0x01);				
		data.add(0x10);
		data.add(high);
		data.add(low);

		for (int i=0; i<10; i++) {
			data.add(0);
		}
		return data;
	}

	InsteonEngineOps.InsteonResponse refresh(String address) {
		InsteonEngineOps theEngine = new InsteonEngineOps(device);
		InsteonEngineOps.InsteonResponse response = theEngine.sendExtendedCommand(this.address,
				MOF_READ_COMMAND, CMD2, 1, getReadData());

		// A reply that carries no data is handled the same as no reply.
		if (response == null || response.getData()==null) {
			return null;
		}
		return response;
	}
}
