/*
 * A modal dialog for a node's LED brightness, with one spinner limited to 0 to 255. Call refresh
 * first. It stores the node and loads the current level with a "G_BL" device-specific request. ok
 * later sends the spinner's value to that same node with "S_BL".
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

public class InsteonSWLBacklightDialog extends UDDialog{
	private static final long serialVersionUID = 6172615913684551377L;
	private JSpinner onMode = null;
	private String node = null;
	
	
	public InsteonSWLBacklightDialog() throws Exception{
		super("LED Brightness");
		addKeyHandlers();
		body.setLayout(new GridLayout(1, 2));
		SpinnerNumberModel model = new SpinnerNumberModel();
	
		model.setMinimum(0);
		model.setMaximum(0x0FF);
		onMode = new JSpinner(model);
		UDLabel l = new UDLabel("On Level");
		body.add(l);
		GUISystem.initComponent(onMode);
		body.add(onMode);
		setModal(true);
		setSize(new Dimension(250, 200));
		GUISystem.centerComponent(this, 100, 100);
		
	}
	
	/**
	 * Returns false when the reply's root tag is not BLL. It throws when there is no reply, or
	 * when parsing the XML or its integer contents fails; that failure is caught, printed, and
	 * then falls through to the final throw.
	 */
	public boolean refresh(String node)  throws Exception{
		this.node = node;	
		String response = (String) UDControlPoint.firstDevice.sendDeviceSpecific("G_BL", node, null, (char)0, null);
		if (response == null) throw new Exception("");
		
		XMLElement xml = new XMLElement();
		
		try{
			xml.parseString(response);
			String root = xml.getTagName();
			if (!root.equals("BLL")) return false;
			
			String s = xml.getContents();
			
			int ibl = Integer.parseInt(s);
			
			onMode.setValue(ibl);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		 throw new Exception();
		
		
	}
	
	public boolean ok() {
		// The send runs on a new thread so the dialog does not block. ok returns true straight
		// away, whatever the send's outcome. The Integer is narrowed to a byte and then to a char
		// before it is sent.
		new Thread() {
			public void run() {
				Byte b = (Byte) ((Integer)onMode.getValue()).byteValue();
				char bl = (char)(int) b;
				UDControlPoint.firstDevice.sendDeviceSpecific("S_BL", node, null, bl, null);
			}
		}.start();
		return true;
	}
}
