/*
 * Modal dialog that sets a device's timer value within 1 to 255 through a spinner, and offers two
 * buttons that send zone 8 commands straight to the device. init stores the address, starts a
 * background thread that reads the current value from the device into the spinner, then shows the
 * dialog. ok validates the spinner value and writes it back with a device-specific request. It
 * returns false when the value is out of range, the request returns null, or anything throws.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonEngineOps;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EZRainTimerDialog extends UDDialog
{
		private static final long serialVersionUID = -4597296813093806380L;
		/**
		 * Bounds shared by the spinner model, the value accepted in init and the check in ok;
		 * being public and non-final, changing them affects all three.
		 */
		public static int EZRAIN_MIN_TIMER = 1;
		public static int EZRAIN_MAX_TIMER=255;
		private JSpinner		timer = null;		
		private UDProxyDevice device = null;
		private String address = null;
		
		/**
		 * Allocates a <code>EZRainTimerDialog</code> object.
		 */
		public EZRainTimerDialog(UDProxyDevice device) {
			super("Confirm");
			super.addKeyHandlers();

			this.timer = new JSpinner(new SpinnerNumberModel(1,EZRAIN_MIN_TIMER,EZRAIN_MAX_TIMER,1));

			setResizable(true);

			body.setLayout(new GridLayout(2,1));

			
			JPanel p1 = new JPanel();
					
			p1.setOpaque(false);				
			p1.add(new  UDLabel(InsteonNLS.getTimeoutLabel(true))); //$NON-NLS-1$					
				
			p1.add(this.timer);				
			body.add(p1);

			this.device = device;
			
			JPanel p2 = new JPanel();
			JButton zone8PumpButton = new JButton("Zone 8: Pump");
			zone8PumpButton.addActionListener(new ActionListener() {						
				public void actionPerformed(ActionEvent event) {
					if(EZRainTimerDialog.this.device==null) return;
					
					// Both buttons use the address stored by init, so before init it is null.
					new InsteonEngineOps(EZRainTimerDialog.this.device).sendCommand(address,(byte) 0x44,(byte) 0x07);
				}
			});
			
			JButton zone8NormalButton = new JButton("Zone 8: Normal");
			zone8NormalButton.addActionListener(new ActionListener() {						
				public void actionPerformed(ActionEvent event) {
					if(EZRainTimerDialog.this.device==null) return;
					
					new InsteonEngineOps(EZRainTimerDialog.this.device).sendCommand(address,(byte) 0x44,(byte) 0x08);
				}
			});
			
			p2.add(zone8PumpButton);
			p2.add(zone8NormalButton);
			
			body.add(p2);
			
			
			setSize(new Dimension(GUISystem.getFontSize(35,false),GUISystem.getFontSize(17,false)));
			GUISystem.centerComponent(this, 10, 10);
			setModal(true);
			automaticDisposal = true;
		}

		/**
		 * inits the dialog
		 * 
		 * @param address
		 *            The device address
		 */
		public void init(String address) {
			
			this.address = address;

			// The read runs on its own thread because setVisible blocks for a modal dialog; a null
			// reply, non-numeric content or a value outside the bounds leaves the spinner at 1.
			new Thread() {
				public void run() {
					Object status = 
						device.sendDeviceSpecific("G_TV", address, null, (char) 0x00, null);
					if (status == null) {
						return;
					}

					XMLElement xmlResp = new XMLElement();
					try {
						xmlResp.parseString((String) status);
						Integer tv = new Integer(xmlResp.getContents());
						if(tv<EZRAIN_MIN_TIMER) return;
						if(tv>EZRAIN_MAX_TIMER) return;
						timer.setValue(tv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			
			setVisible(true);
		}
		
		public boolean ok() {
			try {				
				Integer tv = (Integer) timer.getValue();
				
				// The spinner model already limits the value, so these branches act as a guard;
				// each fires a cancel action on the dialog and shows error 600.
				if(tv<EZRAIN_MIN_TIMER) {
					super.actionPerformed(new ActionEvent(cancel,-1,"")); //$NON-NLS-1$
					Errors.showError(600, null);										
					return false;
				}
				if(tv>EZRAIN_MAX_TIMER) {
					super.actionPerformed(new ActionEvent(cancel,-1,"")); //$NON-NLS-1$
					Errors.showError(600, null);										
					return false;
				}
				// The value is sent as a char argument, e.g. 30 is passed as (char) 30; a null
				// reply counts as failure.
				Object status = device.sendDeviceSpecific("S_TV", address, null, (char) tv.intValue(), null);
							
				if (status == null) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		

}
