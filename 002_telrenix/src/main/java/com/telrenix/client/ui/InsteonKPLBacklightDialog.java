/*
 * Modal dialog for a KeypadLinc's LED brightness. refresh reads a packed byte from the device and
 * splits it into on and off levels, and ok packs the two spinners back and sends them on a
 * background thread. refresh must be called first, since it stores the node that ok writes to.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class InsteonKPLBacklightDialog extends UDDialog
{
	private static final long serialVersionUID = -7910435235345184928L;
	private JSpinner onMode = null;
	private JSpinner offMode = null;	
	private String node = null;

	public InsteonKPLBacklightDialog() throws Exception
	{
		super ("LED Brightness");
		super.addKeyHandlers();
		body.setLayout(new GridLayout(2, 2));

		SpinnerNumberModel numModel = new SpinnerNumberModel();
		numModel.setMinimum(0);
		// Off level range is 0 to 7; the on level below allows 0 to 15.
		numModel.setMaximum(7);
		offMode = new JSpinner(numModel);
        GUISystem.initComponent(offMode);
		
        UDLabel label = new UDLabel("Off Level");
		body.add(label);
	    body.add(offMode);
	    
	    numModel = new SpinnerNumberModel();
		numModel.setMinimum(0);
		numModel.setMaximum(15);
		onMode = new JSpinner(numModel);
		
		label = new UDLabel("On Level");
		body.add(label);
		GUISystem.initComponent(onMode);
		body.add(onMode);
	
	    super.setModal(true);	
		
		this.setSize(new Dimension(250, 200));
		GUISystem.centerComponent(this, 100, 100);
	}

	
	public boolean refresh(String cur) throws Exception
	{
		this.node = cur;
		String value = (String)UDControlPoint.firstDevice.sendDeviceSpecific("G_BL", cur, null, (char)0, null);
		
		// A null reply is thrown as an error; a reply with another tag returns false and leaves
		// the spinners as they were.
		if(value==null) throw new Exception("");
			
		XMLElement element = new XMLElement();

		try 
		{
			element.parseString(value);
			if(!element.getTagName().equals("BLL")) 
				return false;
			// Low four bits hold the on level and the next four the off level: 58 (0x3A) gives on
			// 10 and off 3.
			char i = (char)Integer.parseInt(element.getContents());
			onMode.setValue(i & 0xf);
			offMode.setValue(((char)(i >> 4)) & 0xf);
			
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception();
		}
	}

	public boolean ok()
	{
		new Thread()
		{
			public void run()
			{
				// Reverse of refresh: on 10 and off 3 pack into 0x3A, sent as the value argument
				// with no data.
				char level = (char)((
						(char)((Integer)onMode.getValue()).byteValue()) | 
						 ((char)((((Integer)offMode.getValue()).byteValue())<<4)));
				
				UDControlPoint.firstDevice.sendDeviceSpecific("S_BL", node, null, level, null);	
			}
		}.start();

		return true;
	}
}
