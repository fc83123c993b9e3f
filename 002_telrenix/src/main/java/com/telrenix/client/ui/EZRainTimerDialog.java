/*
 * Modal dialog that reads and writes a device timeout value between 1 and 255 and offers two
 * buttons sending fixed commands to the device. init stores the address, starts a background G_TV
 * read that may update the spinner, then shows the dialog; ok writes the spinner value back with
 * S_TV. The address comes from init, so the buttons and ok send to whatever init last set.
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

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EZRainTimerDialog extends UDDialog {
	private static final long serialVersionUID = -4597296813093806380L;
	
	/**
	 * Bounds used by the spinner model, by the check on the value read in init and by the check in
	 * ok.
	 */
	public static int EZRAIN_MIN_TIMER =1;
	public static int EZRAIN_MAX_TIMER =255;
	
	private JSpinner timer= null;
	private UDProxyDevice device = null;
	private String address = null;
	public EZRainTimerDialog (UDProxyDevice device)
	{
		super ("Confirm");
		super.addKeyHandlers();
		timer = new JSpinner (new SpinnerNumberModel(1, EZRAIN_MIN_TIMER, EZRAIN_MAX_TIMER, 1) );
		this.setResizable(false);
		body.setLayout(new GridLayout(2, 1));
		
		//add timer label and field
		JPanel tp = new JPanel();
		tp.setOpaque(false);
		UDLabel timerLabel = new UDLabel(InsteonNLS.getTimeoutLabel(true));
		tp.add(timerLabel);
		tp.add(timer);
		this.body.add(tp);

		this.device = device;
		JPanel pp = new JPanel();
		JButton pb =  new JButton("Zone 8: Pump" );
		pb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the device passed to the constructor and the address field set by init,
				// sending the fixed pair 0x44, 0x07; the Normal button sends 0x44, 0x08.
				if(device == null) return ;
				new InsteonEngineOps(device).sendCommand(address, 0x44, 0x07);
			}
			
		});
		JButton nb =  new JButton("Zone 8: Normal" );
		nb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(device == null) return ;
				new InsteonEngineOps(device).sendCommand(address, 0x44, 0x08);
			}
			
		});
		pp.add(pb);
		pp.add(nb);
		this.body.add(pp);

		
		GUISystem.centerComponent(this, 10, 10);
		this.setModal(true);		
		this.automaticDisposal = true;
	}


	public void init(final String address)
	{
		this.address = address;
		
		new Thread()
		{
			public void run() 
			{
	    		// The reply is parsed as XML whose content is the number; a non-number throws and
	    		// is only printed, and an out-of-range value is dropped, so the spinner keeps its
	    		// default of 1.
	    		Object result = device.sendDeviceSpecific("G_TV", address, null, (char)0,  null);
	    		if(result==null) return ;
	    		XMLElement xml  = new XMLElement();
				try {
					xml.parseString((String)result);
					Integer value = new Integer ( xml.getContents());
					if(value.intValue() < EZRAIN_MIN_TIMER || value.intValue() >EZRAIN_MAX_TIMER)
						return ;
					timer.setValue(value);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
		
		// Called after the read thread starts; because the dialog is modal this blocks, and the
		// spinner may change while it is open.
		this.setVisible (true);
	}
	
	@Override
	public boolean ok() 
	{
		try    {
			Integer val = (Integer)timer.getValue();
			if(val.intValue() < EZRAIN_MIN_TIMER || val.intValue() >EZRAIN_MAX_TIMER) {
				// An out-of-range value runs the cancel button's action first, then shows error
				// 600.
				super.actionPerformed(new ActionEvent(cancel, -1, "") );
				Errors.showError(600, null);
				return false;
			}
			// The value is passed as a char, which holds 1 to 255 unchanged; a null reply or any
			// exception makes ok return false.
			Object result = device.sendDeviceSpecific("S_TV", address, null, (char)val.intValue(),  null);
			if(result==null) return false;
		} catch (Exception e) {
			return false;
		}
		
		
		return true;
	}
}
