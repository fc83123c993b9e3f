/*
 * Tabbed pane, kept as one shared instance, that shows integer and state variables in two
 * UDIntVariablesPanel tabs and keeps their values current. Values arrive as XML by two routes:
 * refreshValues polls the first device, and trigger status events arrive with condition "6" or
 * "7". Both routes end in updateStatus, which finds the var elements, parses val, prec, ts and
 * init, and routes each by its type attribute to the matching panel. The constructor refreshes
 * both panels before it fetches values, because a panel's table model exists only after refresh.
 */
package com.telrenix.ui.variables;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDCleanup;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public class UDVariables
extends JTabbedPane
{
	private static final boolean debug = UDDebugLevel.debug_UDVariables;

	private UDIntVariablesPanel intVariablesPanel;
	private UDIntVariablesPanel stateVariablesPanel;

	/**
	 * Registered at the end of the constructor; only trigger conditions "6" and "7" reach
	 * updateStatus, and all others are ignored.
	 */
	private UPnPClientApplet.TriggerStatusListener triggerListener  = new UPnPClientApplet.TriggerStatusListener() {
		@Override
		public void onTriggerStatus(UDProxyDevice dev,
				String thisTriggerCondition, XMLElement e) {
			if(thisTriggerCondition.equals("6") || thisTriggerCondition.equals("7"))
				updateStatus(e);

		}
	};
	
	
    /**
     * Tried in order, the four-digit-year pattern first and then the two-digit-year one.
     */
    private static final DateFormat[] dfs = new DateFormat[] { 
                    new SimpleDateFormat("yyyyMMdd HH:mm:ss"),
                    new SimpleDateFormat("yyMMdd HH:mm:ss")
    };

	/**
	 * Returns null when neither format parses, so a var is still updated, just without a time
	 * stamp.
	 */
	private Date parseDateTime(String dateTime) {		
		for(DateFormat df : dfs) {
			try{
				return df.parse(dateTime);
			} catch(Exception e) {
				// try the next format
			}
		}
		return null;
	}
	private static UDVariables instance;
	/**
	 * Lock for the lazy creation in getInstance.
	 */
	private static Boolean syncObj = true;	
	
	public static UDVariables getInstance() {  		
		// Fast path without the lock; the second null check inside the lock stops two threads from
		// both creating an instance.
		if(instance != null)
			return instance;
		else {
			synchronized(syncObj){
				// No instance is created while UDCleanup reports closing, so getInstance returns
				// null then; the cleanup handler drops the instance, letting a later call build a
				// new one.
				if(instance == null && !UDCleanup.isClosing()) {
					instance = new UDVariables();
					UDCleanup.registerHandler(new UDCleanup.Handler("UDVariables") {						
						@Override
						public void cleanup() {						
							instance = null;
						}
					});
				}		
				return instance;	
			}
		}
	}
	
	
	public void updateStatus(XMLElement e) {
	
		if(debug) System.out.println(e.toString());
		
		Vector<XMLElement> nodes = null;
		nodes = e.getChildren();
		// Follows first children down until the first child is a var element, so vars may be
		// wrapped at any depth; if none is found the list ends up empty and nothing is updated.
		while(!nodes.isEmpty() && !nodes.get(0).getTagName().equalsIgnoreCase("var")) {
			nodes = nodes.get(0).getChildren();
		}
		
		int id;
		int type;
		Integer val;
		Integer precision;
		Integer init;
		Date timeStamp;
		
		for (XMLElement node:  nodes) {
			if(node.getTagName().equalsIgnoreCase("var")){	
				id = node.getProperty("id", 0);
				type =   node.getProperty("type", 0);
				// A missing id or type attribute reads as 0, so that element is skipped.
				if(id > 0 && type > 0) {
					// Reset for each element so a child missing from this var cannot carry over
					// the previous var's value.
					val = null;
					precision = null;
					init = null;
					timeStamp = null;
					for (XMLElement n : (Vector<XMLElement>) node.getChildren()) { 
						if(n.getTagName().equalsIgnoreCase("val"))
							val = UDUtil.parseInteger(n.getContents(), null);				
						else if(n.getTagName().equalsIgnoreCase("prec"))
							precision = UDUtil.parseInteger(n.getContents(), null);
						else if(n.getTagName().equalsIgnoreCase("ts"))
							timeStamp = parseDateTime((n.getContents()));	
						else if(n.getTagName().equalsIgnoreCase("init"))
							init = UDUtil.parseInteger(n.getContents(), null);
					}
					// A missing prec defaults to 0, while a missing val or init just skips that
					// update.
					if(precision == null) precision = 0;				
					// Type 1 updates the Integer tab and type 2 the State tab; any other type is
					// dropped.
					switch(type) {
					case 1:
						if(val != null)
							intVariablesPanel.updateValEntry(id, type, val, precision, timeStamp);
						if(init != null)
							intVariablesPanel.updateInitEntry(id, type, init, precision);
						break;
					case 2:
						if(val != null)
							stateVariablesPanel.updateValEntry(id, type, val, precision, timeStamp);
						if(init != null)
							stateVariablesPanel.updateInitEntry(id, type, init, precision);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	public void refreshValues(int varType) {
		// Panels pass their list id here as varType; a null reply leaves the tables unchanged, and
		// parse failures are printed rather than thrown.
		String varStatuses = UDControlPoint.firstDevice.getVariables(varType);
		if(varStatuses != null) {
			try {
				XMLElement iXMLE = new XMLElement();
				iXMLE.parseString(varStatuses);
				updateStatus(iXMLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				
	}

	public UDVariables() {
		super();
		
		// Refreshed right away so the panel's table model exists before refreshValues below pushes
		// values into it.
		intVariablesPanel = new UDIntVariablesPanel(UDManagedContentList.intVariableContent, "Int_", this);
		intVariablesPanel.refresh();

		stateVariablesPanel = new UDIntVariablesPanel(UDManagedContentList.stateVariableContent, "State_",this);		
		stateVariablesPanel.refresh();
		
		setBackground(GUISystem.BACKGROUND_COLOR);		
		setForeground(GUISystem.FOREGROUND_COLOR);
		setFont(GUISystem.UD_FONT_DELICATE);
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);

		int i = 0;
		insertTab("Integer", null, intVariablesPanel, null, i++);
		insertTab("State", null, stateVariablesPanel, null, i++);
		
		// Initial values for both types are fetched once both tabs exist.
		for(int type : new int[] {1,2})
			refreshValues(type);
		
		UPnPClientApplet.client.addTriggerStatusListener(triggerListener);	
	}
}
