/*
 * Shows the integer variables of the first device on a single "Numbers" tab and keeps them
 * current. The constructor builds the panel, loads current values once through refreshValues, then
 * registers a trigger listener. Both paths end in updateStatus, which walks the XML down to its
 * var elements and passes each parsed value, timestamp and initial value to the shared integer
 * panel.
 */
package com.telrenix.ui.variables.v45;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

public class UDVariables extends JTabbedPane {
	
	private UDIntVariablesPanel integerPanel;
	
	/**
	 * Ignores the device argument; only statuses "6" and "7" cause an update, and every other
	 * status is dropped.
	 */
	private UPnPClientApplet.TriggerStatusListener triggerListener = new UPnPClientApplet.TriggerStatusListener() {
		public void onTriggerStatus(UDProxyDevice device, String status, XMLElement trigger) {
			if ( status.equals("6") || status.equals("7") )
				updateStatus(trigger);
		}
	};
	
	/**
	 * Tried in order, so a four-digit-year timestamp is matched before the two-digit-year pattern
	 * is tried.
	 */
	private final static DateFormat dfs[] = { new SimpleDateFormat("yyyyMMdd HH:mm:ss"), new SimpleDateFormat("yyMMdd HH:mm:ss")  };
	/**
	 * Returns the first successful parse, or null when neither pattern accepts the text, so a bad
	 * ts only leaves the timestamp empty.
	 */
	private Date parseDateTime(String in_var)
	{
		for (DateFormat df:dfs )
			try {
				return df.parse(in_var);
			} catch ( Exception ex ) {
				continue;
			}
			
		return null;
	}
	
	public void updateStatus(XMLElement trigger)
	{
		Vector searchVariables = trigger.getChildren();
		
		// Descends through first children only, until the first child at a level is a var element
		// or a level has no children; var elements under a later sibling are not reached.
		while ( !searchVariables.isEmpty() && !((XMLElement)searchVariables.get(0)).getTagName().equalsIgnoreCase("var") )
			searchVariables = ((XMLElement)searchVariables.get(0)).getChildren();
		
		for (Iterator it_var = searchVariables.iterator(); it_var.hasNext(); ) {
			XMLElement var = (XMLElement)it_var.next();
						
			if ( var.getTagName().equalsIgnoreCase("var") )
			{
				int id = var.getProperty("id", 0);
				int type = var.getProperty("type", 0);				
				
				
				// A missing id or type defaults to 0 and is skipped the same way as a negative
				// one.
				if ( id <= 0 || type<=0 ) {
					continue;
				}
				
				Integer val = null;
				Integer init = null;
				Date ts = null;
				// If a val, ts or init child repeats, the last one read wins.
				for ( Iterator it_subvar = var.getChildren().iterator(); it_subvar.hasNext(); ) {
					XMLElement sub_var = (XMLElement)it_subvar.next();
					if ( sub_var.getTagName().equalsIgnoreCase("val") ) {
						val = UDUtil.parseInteger(sub_var.getContents());
					}
					
					if ( sub_var.getTagName().equalsIgnoreCase("ts") ) {
						ts =  parseDateTime(sub_var.getContents());
					}
					
					if ( sub_var.getTagName().equalsIgnoreCase("init") ) {
						init = UDUtil.parseInteger(sub_var.getContents());
					}
					
				}
											
				if ( val != null ) {
					// The timestamp may still be null here when ts was absent or unparsable.
					integerPanel.updateValEntry(id, type, val, ts);
				}
				if ( init != null ) {
					integerPanel.updateInitEntry(id, type, init);
				}
								
				// Every var with positive id and type is applied per call; later var
				// elements are processed as well.
				continue;
			}
		}
	}
	
	public void refreshValues(int type)
	{
		UDProxyDevice firstDevice = UDControlPoint.firstDevice;
		// A null result leaves the panel unchanged; XML or update failures are printed and not
		// rethrown.
		String vars = firstDevice.getVariables(type);
		if ( vars != null ) {
			try {
				XMLElement xmlResponse = new XMLElement();
				xmlResponse.parseString(vars);
				updateStatus(xmlResponse);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	
	public UDVariables()
	{		
		this.integerPanel = new UDIntVariablesPanel(UDManagedContentList.intVariableContent, "Int_", this);
				
		this.integerPanel.refresh();
		
		int index = 0;
		
		setBackground(GUISystem.BACKGROUND_COLOR);
		setForeground(GUISystem.FOREGROUND_COLOR);
		setFont(GUISystem.UD_FONT_DELICATE);
		setBorder( BorderFactory.createEmptyBorder() );
		setOpaque(false);
		
		insertTab("Numbers", null,  integerPanel, null, index++);
		
		// 1 selects the integer variables
		refreshValues(1);
		
		// Registered last, after the panel exists and the first load has been applied.
		UPnPClientApplet.client.addTriggerStatusListener(triggerListener);
	}

	

}
