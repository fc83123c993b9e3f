/*
 * Shows live electricity readings as read-only HTML status text. The constructor creates an
 * ElectricityData, registers it with the control point as a monitor listener, and then subscribes
 * this pane to its change events. Each change rebuilds the whole HTML from the data's getters and
 * replaces the pane's text.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UDEditorPane;
import com.telrenix.device.model.elec.ElectricityData;
import com.telrenix.upnp.UDControlPoint;

import javax.swing.BorderFactory;

public class ElectricityDataUI extends UDEditorPane implements ElectricityData.IElectricityChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Only source read by electricityChanged; its channel getters are indexed from 1.
	 */
	ElectricityData data = null;

	public ElectricityDataUI() {
        GUISystem.initComponent(this);
		this.setFont(GUISystem.UD_FONT_DELICATE);
		this.setForeground(GUISystem.FOREGROUND_COLOR);
		this.setEditable(false);
		// Needed so the tags built in electricityChanged render as formatting rather than literal
		// text.
		this.setContentType("text/html");
		
		data = new ElectricityData();
		
		UDControlPoint.getInstance().addEMonitorListener(data);
		
		data.addChangeListener(this);
		
		setBorder(BorderFactory.createTitledBorder("Status"));

	}

	@Override
	public void electricityChanged() {

		int numChannels = data.getNumChannels();
		
	    StringBuffer buf = new StringBuffer ("<html><body><p>");
	    
	    // An FYP error takes precedence, so it shows "Error" even if the data also reports active.
	    buf.append(String.format("<font color=\"red\">Flex Your Power</font>: %s<br>", data.isFYPError()?"Error":(data.isFYPActive()?"Active":"Not Active")));
	    
	    if(data.getBasePrice()!=null)
	    	buf.append(data.getBasePrice().toString("red", "Base Price"));
	    
	    if(data.getCurrentPrice()!=null)
	    	buf.append(data.getCurrentPrice().toString("red", "Current Price"));
	    if(data.getCurrentVoltage()!=null)
		    buf.append(data.getCurrentVoltage().toString("red", "Voltage, All Channels"));

	    // Current and polarized lines appear only with more than one channel and cover channels 1
	    // and 2. Channel 1 gets the "&nbsp;\t" separator only when channel 2 follows on the same
	    // line.
	    if(numChannels>1) {
	    	if(data.getCurrentCurrent(1)!=null) {
	    		buf.append("Current: ");
	    		if(data.getCurrentCurrent(2)!=null) {
	    			buf.append(data.getCurrentCurrent(1).toString("red", "Channel 1","&nbsp;\t"));	    		
	    			buf.append(data.getCurrentCurrent(2).toString("red", "Channel 2"));
	    		}
	    		else
	    			buf.append(data.getCurrentCurrent(1).toString("red", "Channel 1"));
	    	}
	    	
	    	if(data.getPolarizedUtilization(1)!=null) {
	    		buf.append("Polarized: ");
	    		if(data.getPolarizedUtilization(2)!=null) {
	    			buf.append(data.getPolarizedUtilization(1).toString("red", "Channel 1","&nbsp;\t"));	    		
	    			buf.append(data.getPolarizedUtilization(2).toString("red", "Channel 2"));
	    		}
	    		else
	    			buf.append(data.getPolarizedUtilization(1).toString("red", "Channel 1"));
	    	}
	    }
	    
	    // Channel numbers run from 1 to numChannels, e.g. 3 channels give Channel 1 to 3. Channels
	    // without a utilization value are skipped.
	    for(int i=0;i<numChannels;i++)
		    if(data.getCurrentUtilization(i+1)!=null) {
		    	buf.append(String.format("Channel %d: ", i+1));
			    buf.append(data.getCurrentUtilization(i+1).toString("red", "Power", "&nbsp;\t"));
			    if(data.getTotalUtilization(i+1)!=null)
			    	buf.append(data.getTotalUtilization(i+1).toString("red", "Energy Use"));
			    else
			    	buf.append("");
		    }
		    	
	    buf.append("</p></body></html>");
	    
	    this.setText(buf.toString());

	}

}
