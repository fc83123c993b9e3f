/*
 * Shows a modal dialog with one checkbox for whether a thermostat reports humidity. init sends
 * command 0x1f with 0x0f and sets the box from bit 0x04 of the reply's cmd2. ok sends command 0x20
 * with cmd2 0 when the box is checked and 1 when it is not. Each send runs on its own thread while
 * the hourglass cursor is shown.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * Dialog for managing  Thermostat Options. 
 *
 */
public class ThermostatOptionsDialog
extends UDDialog {
	private static final long serialVersionUID = -4597296813093806380L;
		
	private UDProxyDevice device = null;
	
	private javax.swing.JCheckBox reportHumidity = null;
		
	private String address = null;
	
	/**
	 * -1 means no reply has been read, either because init has not run or because it got no
	 * response; ok refuses to send while cmd2 holds that value.
	 */
	private int cmd2 = -1;
	
	public ThermostatOptionsDialog(UDProxyDevice device) {
		super("Confirm");
		addKeyHandlers();
		setResizable(false);
		body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));	
		javax.swing.JPanel row = new javax.swing.JPanel();
		GUISystem.initComponent(row);
		
		row.setLayout(new GridLayout(1,2));
		
		reportHumidity = new JCheckBox("Report Humidty");
		GUISystem.initComponent(reportHumidity);
		row.add(reportHumidity);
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
				GUISystem.setHourGlass(true);
				InsteonEngineOps db = new InsteonEngineOps(device);
				InsteonEngineOps.InsteonResponse response = db.sendCommand(address, 0x1f, 0, 0x0f);
				if(response == null) {
					cmd2 = -1;
				} else {				
					cmd2 = response.getCmd2();
					// Only bit 0x04 matters: a cmd2 of 0x06 checks the box, while 0x02 leaves it
					// clear.
					boolean bool = (cmd2 & 4) == 4;
					reportHumidity.setSelected(bool);				
				}
				GUISystem.setHourGlass(false);
			}
			
		}.start();
		setVisible(true);
		
	}
	public boolean ok() {
		try {
			if (cmd2 == -1) return false;
			if (reportHumidity.isSelected()) {
				// ok overwrites the stored reply with the value to send: 0 when checked, 1 when
				// not.
				cmd2 = 0;
			} else {
				cmd2 = 1;
			}
			final InsteonEngineOps db = new InsteonEngineOps(device);
			new Thread() {
				@Override
				public void run() {
					GUISystem.setHourGlass(true);
					db.sendCommand(address, 0x20, cmd2, 0x0f);
					GUISystem.setHourGlass(false);
				}
			}.start();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
}
