/*
 * Keeps one process-wide dashboard UI state and moves UI layout data between a device's /CONF
 * files and the running UI. Each load asks the device for a file, falls back to a bundled resource
 * when the device returns no bytes, parses the XML and keeps the child elements with the expected
 * tag. Each save builds a "<UIState>…</UIState>" document and uploads it. Dashboard state lives in
 * the singleton, while per-page portlet states are passed in and out as lists keyed by portlet id.
 * Every device method returns early when the device is null or reports it cannot communicate.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GraphicsDevice;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * UIState management
 *
 */
public class UIStateManager {
	
	public static final String DASHBOARD_STATE_FILE = "/CONF/DBUSTATE.CFG";
	public static final String DASHBOARD_STATE_PATH = "/CONF";
	public static final String DASHBOARD_STATE_EXT = "DBU";
	public static final String DASHBOARD_INIT_STATE_FILE = "/com/telrenix/dashboard/ui/dbustate.cfg";
	
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static UIStateManager instance = null;
	
	/**
	 * Null until a load or a setDashboardState call runs.
	 */
	private DashboardState dashboardState = null;
	
	private UIStateManager() {
	}
	
	public static UIStateManager getInstance() {
		
		if(instance == null) {
			instance = new UIStateManager();
		}
		
		return instance;
	}
	
	public void setDashboardState(XMLElement xml) {
		dashboardState = new DashboardState(xml);
	}
	
	//set the default dashboard state...
	public void setDashboardState() {
		dashboardState = new DashboardState();
	}
	
	public DashboardState getDashboardState() {
		return dashboardState;
	}

	public static boolean restoreDashboard(UIStateSerializer serializer) {
		
		UIStateConfigProgress.increment(DbNLS.getString("CONFIGURING_DASHBOARD")); 			

		DashboardState state = getInstance().getDashboardState();
		
		// loadDashboardStates must have stored a state first; otherwise this returns false without
		// asking the serializer.
		if(state == null) {
			return false;
		}
		
		return serializer.restoreUIState(state);	
	}
	
	public static boolean loadDashboardStates(UDProxyDevice dashboardDevice) {

		UIStateManager mgr = UIStateManager.getInstance();
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return false;
		}
		
		UIStateConfigProgress.increment(DbNLS.getString("LOADING_DASHBOARD")); 			
		
		//load UI state
		byte[] buf = dashboardDevice.getSystemConfigurationFile(DASHBOARD_STATE_FILE);

		// A null buffer means the device had no stored state. A missing bundled resource makes
		// getResourceAsStream return null, and the resulting exception turns into false.
		if(buf == null) {		
			//fall back to the bundled default state
			String resource = DASHBOARD_INIT_STATE_FILE;
			InputStream is = null;
			try {
				is = UIStateManager.class.getResourceAsStream(resource);
				// The buffer is sized from available() and filled by a single read call.
				buf = new byte[is.available()];
				is.read(buf);
			} catch (Exception e){
				return false;
			}
		} 
		
		try {
			// Bytes are decoded with the platform default charset.
			String s = new String(buf);
			XMLElement xml = new XMLElement();
				
			xml.parseFromReader(new StringReader(s));
			// Each matching child replaces the held state, so with several matches the last one
			// wins. With none, the previous state is kept and the method still returns true.
			for (Enumeration ec = xml.getChildren().elements(); ec.hasMoreElements();) {
				XMLElement sub = (XMLElement)ec.nextElement();
				if(sub.getTagName().equals(DashboardState.DASHBOARD_STATE_TAG)) {
					mgr.setDashboardState(sub);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;	
	}
	
	public static boolean saveDashboardStates(UDProxyDevice dashboardDevice, UIStateSerializer serializer) {
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return false;
		}
		
		UIStateConfigProgress.increment(
				DbNLS.getString("SAVING_DASHBOARD")); 			
		UIStateManager mgr = UIStateManager.getInstance();
		
		StringBuffer sb = new StringBuffer("<UIState>");
		// A default state is installed first so the equality check below always compares against a
		// stored state.
		if(mgr.getDashboardState() == null) {
			mgr.setDashboardState();
		}
		
		DashboardState state = (DashboardState) serializer.getCurrentUIState();
		GraphicsDevice device = DbUI.getWindow().getGraphicsConfiguration().getDevice();
		String idStr = device.getIDstring();
		// The screen id is stamped before comparing, so moving the window to another screen alone
		// counts as a change and forces an upload.
		state.setScreenId(idStr);
		
		//nothing changed, nothing to upload
		if(state.equals(mgr.getDashboardState())) {
			return true;
		}
		
		sb.append(state.toUDML());
		sb.append("</UIState>");
		
		byte[] buf = sb.toString().getBytes();
		dashboardDevice.uploadFile(DASHBOARD_STATE_FILE, buf, '\0', null);
				
		return true;

	}
	
	public static boolean savePortletsUIStates(UDProxyDevice targetDevice, String pageId, ArrayList<PortletState> previousPortletsUIStates) {
		
		if(targetDevice == null || targetDevice.isCommunicatable() == false) {
			return false;
		}
		
		String pageNodeId = UDPages.getPageNodeId(pageId);
		
		StringBuffer sb = new StringBuffer("<UIState>");
		
		IPortletManager portletManager = IPortletManager.getInstance(); 
		// Output follows the order of the live portlets, not the list. A portlet with no entry in
		// previousPortletsUIStates is left out, and the break keeps only the first entry with a
		// matching id.
		for (Enumeration e = portletManager.getPortlets(); e.hasMoreElements();) {
			UIStateSerializer portlet = (UIStateSerializer) e.nextElement();
			
			for(PortletState previousPortletState : previousPortletsUIStates) {
				
				if(previousPortletState.getId().equals(portlet.getId()) == false) {
					continue;
				}
				
				// A matched entry whose UDML is null writes nothing for that portlet.
				StringBuffer portletSb = previousPortletState.toUDML();
				if(portletSb != null) {
					sb.append(portletSb);
				}
				break;
			}
			
			
		}
		sb.append("</UIState>");
		byte[] buf = sb.toString().getBytes();
		// The uploaded file holds the states passed in, not the portlets' current states.
		targetDevice.uploadFile(getUIStateSystemPath(pageNodeId), (byte[]) buf, '\0', null);
		
		return true;
	}
	
	private static final  String getUIStateSystemPath(String pageNodeId) {
		// For example, a page node id of "root" gives "/CONF/root.DBU".
		return String.format("%s/%s.%s", DASHBOARD_STATE_PATH, pageNodeId, DASHBOARD_STATE_EXT);
	}
	
	/**
	 * 
	 * @param dashboardDevice
	 * @param pageId
	 * @param sb receives "true" when the bundled root state was used, "false" when the device had a stored state
	 * @return
	 */
	public static ArrayList<PortletState> loadPortletsUIStates(UDProxyDevice dashboardDevice, String pageId, StringBuffer sb) {
		
		ArrayList<PortletState> states = new ArrayList<PortletState>();
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return states;
		}
		
		String pageNodeId = UDPages.getPageNodeId(pageId);
		
		//load UI state
		byte[] buf = dashboardDevice.getSystemConfigurationFile(getUIStateSystemPath(pageNodeId));
		
		// Only the root page has a bundled fallback. Any other page with no stored file leaves sb
		// untouched and buf null, so an empty list is returned below.
		if(buf == null) {
			if(pageNodeId.equals("root")) {
				sb.append("true");
				InputStream is = null;
				try {
					is = UIStateManager.class.getResourceAsStream("/com/telrenix/dashboard/ui/root.dbu");
					buf = new byte[is.available()];
					is.read(buf);
				} catch (Exception e){
					return states;
				}				
			}
		} else {			
			sb.append("false");
		}
		
		if(buf == null) { 
			return states;				
		}
		
		try {
			String s = new String(buf);
			XMLElement xml = new XMLElement();
				
			xml.parseFromReader(new StringReader(s));
			for (Enumeration ec = xml.getChildren().elements(); ec.hasMoreElements();) {
				XMLElement sub = (XMLElement)ec.nextElement();

				if(sub.getTagName().equals(PortletState.PORTLET_STATE_TAG)) {
					PortletState state = new PortletState(sub);
					// Entries without an id are dropped.
					if(state != null && state.getId() != null) {
						states.add(state);
					}
				}
			
			}
		} catch (Exception e) {
			// After a parse error is printed, the states collected before it are still returned.
			e.printStackTrace();
		}
		
		return states;	
	}
	
	public static ArrayList<PortletState> getCurrentPortletsStates() {
		ArrayList<PortletState> states = new ArrayList<PortletState>();
		
		IPortletManager portletManager = IPortletManager.getInstance(); 
		for (Enumeration e = portletManager.getPortlets(); e.hasMoreElements();) {
			// Every portlet from the manager must implement UIStateSerializer and return a
			// PortletState, or these casts throw ClassCastException.
			UIStateSerializer portlet = (UIStateSerializer) e.nextElement();
			states.add( (PortletState) portlet.getCurrentUIState());
		}
		
		return states;
	}
	
	/**
	 * Returns the pages file as raw text, or the bundled default when the device has none. Returns
	 * null when the device is unusable or the resource can't be read.
	 */
	public static String getPagesConfig(UDProxyDevice dashboardDevice) {
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return null;
		}
		
		byte[] buf = dashboardDevice.getSystemConfigurationFile("/CONF/PAGES.DBU");
		
		if(buf == null) {		
			//fall back to the bundled default pages
			String resource = "/com/telrenix/dashboard/ui/pages.dbu";
			InputStream is = null;
			try {
				is = UIStateManager.class.getResourceAsStream(resource);
				buf = new byte[is.available()];
				is.read(buf);
			} catch (Exception e){
				return null;
			}
		} 
		
		try {
			return new String(buf);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static boolean removePage(UDProxyDevice dashboardDevice, String pageId) {
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return false;
		}

		String pageNodeId = UDPages.getPageNodeId(pageId);
		
		// The result is whatever the device reports for deleting /CONF/<pageNodeId>.DBU.
		return dashboardDevice.deleteFile(getUIStateSystemPath(pageNodeId), null);
	}
	
	public static boolean savePages(UDProxyDevice dashboardDevice) {
		
		if(dashboardDevice == null || dashboardDevice.isCommunicatable() == false) {
			return false;
		}
		
		// Unmodified pages count as saved, so nothing is uploaded and true is returned.
		if(UDPages.isModified() == false) {
			return true;
		}
		
		byte[] buf = UDPages.toUDML().toString().getBytes();
		dashboardDevice.uploadFile("/CONF/PAGES.DBU", (byte[]) buf, '\0', null);
				
		return true;
	}
	
	
}
