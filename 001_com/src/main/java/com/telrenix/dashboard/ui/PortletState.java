/*
 * Holds the saved state of one dashboard portlet: its content type, its view mode, the selected
 * device tree nodes and flag bits kept in the inherited state field. An instance can be built
 * empty, from an id, by copying another state, or from an XML element whose child tags
 * processXMLElement reads. toSubUDML writes the same type, mode and nodes elements back out. Each
 * flag accessor owns one bit of state, so each flag can change without touching the others.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;

public class PortletState extends UIState {
	public static String PORTLET_STATE_TAG = "PortletState";
	
	/**
	 * These are masks for bits 3, 4 and 5 of state. For example, a state of 40 (32 + 8) reads as
	 * closed and summary-only, with settings hidden.
	 */
	private static int IS_CLOSED = 1 << 3;
	private static int SHOW_SETTINGS = 1 << 4;
	private static int SUMMARY_ONLY = 1 << 5;

	
	
    public static int VIEW_MODE_NOT_SET = 0;
    public static int VIEW_MODE_CURRENT_FOLDER = 1;
    public static int VIEW_MODE_CUSTOM = 2;
    public static int VIEW_MODE_ALWAYS = 3;
    
    private int type;
    private int mode;
    private SelectedDeviceListNodes selectedNodes;
	
    public PortletState(){
    	super(PORTLET_STATE_TAG);
    }
    
	public PortletState (String id) {
		super (id, PORTLET_STATE_TAG);
	}
	
	/**
	 * The scalar fields are copied, but the selected nodes object is shared with the source,
	 * because the same reference goes to the setter.
	 */
	public PortletState (PortletState portletState) {
		super (portletState.getId(), PORTLET_STATE_TAG);
		this.setIcon(portletState.getIcon());
		this.setTitle(portletState.getTitle());
		this.setType(portletState.getType());
		this.setMode(portletState.getMode());
		this.setState(portletState.getState());
		this.setSelectedNodes(portletState.getSelectedNodes());
	}
	
	public PortletState (XMLElement e) {
		super (e, PORTLET_STATE_TAG);
	}
	
	/**
	 * Handles one child element. Unparsable type or mode text falls back to PORTLET_TYPE_NO_TYPE
	 * or VIEW_MODE_NOT_SET, and tags other than type, mode and nodes are ignored.
	 */
	protected void processXMLElement (XMLElement e) {
		if (e.getTagName().equals("type"))		
			try { type = Integer.parseInt(e.getContents());	} 
			catch (Exception ex) { type = PortletTypes.PORTLET_TYPE_NO_TYPE; }
		else if (e.getTagName().equals("mode"))		
			try { mode = Integer.parseInt(e.getContents());	} 
			catch (Exception ex) { mode = VIEW_MODE_NOT_SET; }
		else if (e.getTagName().equals("nodes"))		
			selectedNodes = new SelectedDeviceListNodes(e);
	}
	
	
	public boolean isClosed() {
		if ( (state & IS_CLOSED) ==  IS_CLOSED) return true;
		return false;
	}
	public void setClosed(boolean isClosed) {
		if (isClosed)
			state |= IS_CLOSED;
		else 
			state &= ~IS_CLOSED;
	}
	public boolean isShowSettings() {
		if ( (state & SHOW_SETTINGS) ==  SHOW_SETTINGS) return true;
		return false;
	}
	public void setShowSettings(boolean showSettings) {
		if (showSettings)
			state |= SHOW_SETTINGS;
		else 
			state &= ~SHOW_SETTINGS;
	}
	public boolean isSummaryOnly() {
		if ( (state & SUMMARY_ONLY) ==  SUMMARY_ONLY) return true;
		return false;
	}
	public void setSummaryOnly(boolean summaryOnly) {
		if (summaryOnly)
			state |= SUMMARY_ONLY;
		else 
			state &= ~SUMMARY_ONLY;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
	public SelectedDeviceListNodes getSelectedNodes() {
		return selectedNodes;
	}
	public void setSelectedNodes(SelectedDeviceListNodes selectedNodes) {
		this.selectedNodes = selectedNodes;
	}
	public boolean isDevicesOnly() {
		if (type == PortletTypes.PORTLET_TYPE_DEVICES) return true;
		return false;
	}
	
	public boolean isThermostatOnly() {
		if (type == PortletTypes.PORTLET_TYPE_THERMOSTATS) return true;
		return false;
	}
	
	public boolean isScenesOnly() {
		if (type == PortletTypes.PORTLET_TYPE_SCENES) return true;
		return false;
	}
	
	public boolean isAllDevicesAndScenes() {
		if (type == PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES) return true;
		return false;
	}
	
	/**
	 * Falls back to the icon name portlets when none is set, and stores it so later calls return
	 * the same value.
	 */
	public String getIcon() {
		if (super.getIcon()==null) setIcon("portlets");
		return super.getIcon();
	}

	/**
	 * Emits only the portlet-specific elements. For type 3 and mode 1 with no nodes, the result is
	 * a type element holding 3 followed by a mode element holding 1.
	 */
	public StringBuffer toSubUDML() {
		StringBuffer buf = new StringBuffer ();
		buf.append(String.format("<type>%d</type>", type));
		buf.append(String.format("<mode>%d</mode>", mode));
		if (selectedNodes != null) buf.append(selectedNodes.toUDML());
		return buf;
	}
	
	/**
	 * Overloads rather than overrides Object.equals. Nodes are compared only when this state has
	 * nodes, so a state without nodes matches another state whatever that one's nodes are. Every
	 * other listed field must match as well.
	 */
	public boolean equals(PortletState portletState) {
		
		if (selectedNodes!=null 
				&& !selectedNodes.equals(portletState.getSelectedNodes()) ) return false;

		if (super.equals(portletState) &&
				type == portletState.type &&
				mode == portletState.mode &&
				state == portletState.state &&
				x == portletState.x &&
				y == portletState.y &&
				width == portletState.width &&
				height == portletState.height) return true;
		return false;
	}
}
