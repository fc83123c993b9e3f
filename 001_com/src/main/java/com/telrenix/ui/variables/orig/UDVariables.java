/*
 * Shows a device's integer and state variables as two tabs, each a UDIntVariablesPanel built from
 * its own managed content list. The constructor loads both panels, fills in their current values,
 * and then subscribes to trigger status events. Current values arrive as XML, either fetched on
 * demand through refreshValues or pushed by triggers whose class name is "6" or "7". Both paths go
 * through updateStatus, which routes each var element to the panel matching its type attribute.
 */
package com.telrenix.ui.variables.orig;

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

public class UDVariables extends JTabbedPane
{

	private UDIntVariablesPanel intVariablesPanel;
	private UDIntVariablesPanel stateVariablesPanel;
	/**
	 * Forwards the XML of matching trigger events to updateStatus and ignores every other class
	 * name.
	 */
	private UPnPClientApplet.TriggerStatusListener triggerListener = new UPnPClientApplet.TriggerStatusListener() {
		public void onTriggerStatus(UDProxyDevice proxyDevice, String className, XMLElement doc) {
			if (className.equals("6") || className.equals("7") )
			{
                updateStatus(doc);
			}		
		}
	};

	/**
	 * Formats are tried in this order, so a four-digit-year pattern gets the first chance at each
	 * timestamp.
	 */
	private static final DateFormat[] dfs = new DateFormat[] {
		new SimpleDateFormat("yyyyMMdd HH:mm:ss"),
		new SimpleDateFormat("yyMMdd HH:mm:ss"),
	};

	/**
	 * Returns the first successful parse, or null if no format matches; a null timestamp is still
	 * passed on with the value.
	 */
	private Date parseDateTime(String dts) {
		for (DateFormat df : dfs) 
			try {
				return df.parse(dts);
			} catch (Exception e) {
			}
		return null;
	}

	public void updateStatus(XMLElement doc) {
		Vector children = doc.getChildren();
		if (children.isEmpty() ) {
			return;
		}
		// Descends through first children until the first child at some level is a var element,
		// returning if any level is empty; e.g. root > vars > var... stops at the children of
		// vars.
		while (true) {
			if ( children.isEmpty() ) return;  // nothing to do here
			if ( ((XMLElement) children.get(0)).getTagName().equalsIgnoreCase("var")) break;
			children = ((XMLElement) children.get(0)).getChildren();
		} 
		
		// Only var siblings at the level found above are handled; other tags at that level are
		// skipped.
		for ( Object obj : children) {
			XMLElement var = (XMLElement) obj;
			if ( var.getTagName().equalsIgnoreCase("var") ) {
				// Both attributes default to 0, so an element missing either one is dropped by the
				// check below.
				Integer id = var.getProperty("id", 0);
				Integer type = var.getProperty("type", 0);
				if (id <= 0 || type <= 0) continue;
				// valid id and type
				Integer initVal = null, val = null;
				Date ts = null;
				// If a tag appears more than once, the last occurrence wins.
				for (Iterator jt=var.getChildren().iterator(); jt.hasNext(); ) {
					XMLElement cv = (XMLElement) jt.next();
					if ( cv.getTagName().equalsIgnoreCase("val") ) val = UDUtil.parseInteger(cv.getContents());
					if ( cv.getTagName().equalsIgnoreCase("ts") ) ts = parseDateTime(cv.getContents());
					if ( cv.getTagName().equalsIgnoreCase("init") ) initVal = UDUtil.parseInteger(cv.getContents());
				}

				// Types other than 1 and 2 are ignored.
				switch (type) {
					case 1: // integer variables
						if ( val != null ) {
							intVariablesPanel.updateValEntry(id, type, val, ts);
						}
						if ( initVal != null ) {
							intVariablesPanel.updateInitEntry(id, type, initVal);
						}
						break;
					case 2: // state variables
						if ( val != null ) {
							stateVariablesPanel.updateValEntry(id, type, val, ts);
						}
						if ( initVal != null ) {
							stateVariablesPanel.updateInitEntry(id, type, initVal);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Fetches the variables XML for the given type from UDControlPoint.firstDevice; a null reply
	 * changes nothing, and parse errors are printed and dropped.
	 */
	public void refreshValues(int type) {
		String s = UDControlPoint.firstDevice.getVariables(type);
		if ( s != null ) {
			try {
				XMLElement doc = new XMLElement();
				doc.parseString(s);
				updateStatus(doc);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}


	}

	public UDVariables()
	{
		// Both panels must exist before refreshValues runs below, because updateStatus writes into
		// them.
		intVariablesPanel = new UDIntVariablesPanel(UDManagedContentList.intVariableContent, "Int_", this);
		intVariablesPanel.refresh();

		stateVariablesPanel = new UDIntVariablesPanel(UDManagedContentList.stateVariableContent, "State_", this);
		stateVariablesPanel.refresh();


		setBackground(GUISystem.BACKGROUND_COLOR);
		setForeground(GUISystem.FOREGROUND_COLOR);
		setFont(GUISystem.UD_FONT_DELICATE);
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);

		int i=0;

		insertTab("Integer", null, intVariablesPanel, null, i++);
		insertTab("State", null, stateVariablesPanel, null, i++);

		// integer and state variable types
		int [] types = { 1, 2 };
		for ( int t : types ) {
			refreshValues(t);
		}

		// Registered last, so trigger updates only start once both panels and their tables are
		// built.
		UPnPClientApplet.client.addTriggerStatusListener(triggerListener);
	}
}
