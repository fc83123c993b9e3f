/*
 * Single dashboard portlet that shows the device's OpenADR demand-response state as rows of
 * panels. getInstance creates and registers one shared instance only when the first device's
 * product info enables OpenADR, and it forwards each OpenADRState to that instance. A profile-1
 * state is shown in one OpenADR1EventPanel. For other profiles, refreshAllEvents fetches the event
 * list from /rest/oadr into the events field, and refreshEvents keeps one OpenADREventPanel per
 * event ID, adding, refreshing and removing rows as needed. Registration, report and opt callbacks
 * only mark the portlet online, an OpenADR error marks it offline, and the other listener
 * callbacks do nothing.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.ISystemAlertsListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.resources.errormessages.ErrorEventListener;
import com.telrenix.resources.errormessages.GUIErrorHandler;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MyOpenADR extends UDGridPortlet implements IElectricityListener, ErrorEventListener, GUIErrorHandler, ISystemAlertsListener, IModelChangeListener{

	/**
	 * Latest event list parsed from the device, and null until the first successful fetch.
	 * refreshAllEvents replaces it while holding the portlet's monitor; refreshEvents and
	 * removeNonExisting read it.
	 */
	private EiEvents events=null;
	/**
	 * Private, so instances come only from getInstance. The minimize, close and help controls are
	 * disabled, and the config button is relabelled for OpenADR settings.
	 */
	private MyOpenADR(String title) {
		super(title, DbNLS.getString("MY_OPEN_ADR"), DbImages.getIcon("openADR"), DbImages.getIcon("openADR"), "MY_OPEN_ADR", null);
		this.setBounds(5, 5, 590, 575);
	    this.setMaximumSize(null);
	    updatePortletConfigButton(DbNLS.getString("OPEN_ADR_SETTINGS"), DbNLS.getString("OPEN_ADR_SETTINGS_TT"));
	    disableMin();
		disableClose();
		disableHelp();
	}
	
	/**
	 * Each call builds a new OpenADRSettingsMenu anchored to the config button; if there is no
	 * button, no menu is returned.
	 */
	@Override public UDPopupMenu getPortletConfigMenu() {
		UDButton button = getPortletConfigButton();
		if(button == null) {
			return null;
		}
		return new OpenADRSettingsMenu(MyOpenADR.this, button);
	}

	/**
	 * Any status report marks the portlet online, before the profile is checked. Profile 1 uses
	 * one fixed panel; other profiles go through the REST event fetch.
	 */
	@Override
	public void onOpenADRStatus(OpenADRState state) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);
		if(state.isProfile1()) {
			onOpenADR1Status(state);
			return;
		}
		// Threaded, so the REST fetch runs off the calling thread and then has the panels
		// refreshed on the event thread.
		refreshAllEvents(true);
	}
	
	/**
	 * @param state
	 */
	private void onOpenADR1Status(OpenADRState state) {
		// The profile-1 panel is stored under the fixed OPEN_ADR_1_ID key, so repeated status
		// updates refresh a single row instead of adding new ones.
		OpenADR1EventPanel p = (OpenADR1EventPanel) getPanel(OpenADR1EventPanel.OPEN_ADR_1_ID);
		if(p == null) {
			p = new OpenADR1EventPanel();
			super.addRow(OpenADR1EventPanel.OPEN_ADR_1_ID, p, true);
		}
		p.refresh(state);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.resources.errormessages.GUIErrorHandler#showError(int, java.lang.StringBuffer, java.lang.String)
	 */
	@Override
	public void showError(int errorCode, StringBuffer interpreted, String raw) {
		
	}

	/* (non-Javadoc)
	 * @see com.telrenix.resources.errormessages.GUIErrorHandler#showError(java.lang.String, java.lang.String, int)
	 */
	@Override
	public void showError(String title, String message, int errorType) {
		
	}

	/* (non-Javadoc)
	 * @see com.telrenix.resources.errormessages.ErrorEventListener#errorOccured(int, java.lang.String, java.lang.Object)
	 */
	@Override
	public boolean errorOccured(int errorCode, String message, Object data) {

		// Always returns false and takes no action.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.device.model.elec.IElectricityListener#onOpenADRError()
	 */
	@Override
	public void onOpenADRError() {
		// Only the status indicator changes; existing event panels are left as they are.
		setStatus(true, DbNLS.getString("OFFLINE"), DbImages.offLine);
	}
	
	@Override
	public void onFYPError(){
		
	}
	
	@Override
	public void onFYPStatus(boolean enabled){
		
	}
	
	/**
	 * With orig true, it clears every row, refetches synchronously on the calling thread, then
	 * rebuilds. With orig false, it keeps the current rows, drops those whose event has gone, and
	 * refreshes the rest from the events already fetched. A null or empty list clears all rows.
	 * Example: events A and B with existing rows A and C, and orig false, removes C, refreshes A
	 * and adds a panel for B.
	 */
	protected void refreshEvents(boolean orig) {
		if(events == null || events.size()==0) {
			super.clear();
		}
		if(orig) {
			super.clear();
			refreshAllEvents(false);
		}else {
			removeNonExisting();
		}
		if(events == null) {
			super.clear();
			return;
		}
		
		// Panels are keyed by event ID, so an event seen again updates its existing panel rather
		// than adding a duplicate row.
		for(EiEvent e: events) { 
			OpenADREventPanel p = (OpenADREventPanel) getPanel(e.getId());
			if(p == null) {
				p = new OpenADREventPanel();
				super.addRow(e.getId(), p, true);
			}
			p.refresh(e);
		}
		// Rows may have been added or removed since the last layout, so the portlet is invalidated
		// and repainted.
		invalidate();
		repaint();
	}
	/**
	 * threaded true starts a new thread that also has refreshEvents(false) run on the event thread;
	 * false runs the same body on the caller and only updates events, leaving the redraw to the caller.
	 */
	protected void refreshAllEvents(final boolean threaded) {
		// Without a configured device, nothing is fetched and events keeps its previous value.
		final UDProxyDevice pd = ConfigUtil.getDevice();
		if(pd == null){
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Holding the portlet's monitor serializes fetches, so two responses cannot
				// interleave their updates of events and the hourglass.
				synchronized (MyOpenADR.this) {
					DbUI.setHourGlass(MyOpenADR.this, true);
					UDRestResponse response = pd.submitRESTRequest("/rest/oadr");
					if(response != null && response.isSucceeded()){
						try {
							XMLElement xml = new XMLElement();
							xml.parseString(response.getBody());
							// If parsing or building EiEvents throws, the exception is printed and
							// events keeps its old value, because the assignment happens only
							// after both succeed.
							events = new EiEvents(xml);
							if(threaded) {
								// The redraw is queued to the Swing event thread because panels
								// are being changed from a worker thread. It passes false so the
								// redraw does not start another fetch.
								SwingUtilities.invokeLater(() -> refreshEvents(false));
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					DbUI.setHourGlass(MyOpenADR.this, false);
				}
			}
		};
		// Calling run() executes the body on the current thread without starting the thread, which
		// keeps the non-threaded case synchronous.
		if(threaded) {
			thread.start();
		}else {
			thread.run();
		}
	}
	/**
	 * Rows are collected first and removed afterwards, so rows is not changed while it is being
	 * enumerated. A row with a null ID is kept; any other row whose ID has no entry in events is
	 * removed.
	 */
	private void removeNonExisting() {
		ArrayList<IOpenADRPanel> removals = new ArrayList<IOpenADRPanel>();
		Enumeration<?> i = rows.elements();
		while(i.hasMoreElements()) {
			IOpenADRPanel p = (IOpenADRPanel) i.nextElement();
			if(p.getId() != null && null== events.get(p.getId())) {
				removals.add(p);
			}
		}
		for(IOpenADRPanel r: removals) {
			super.removeRow((JComponent) r, r.getId());
		}
	}
	@Override
	public void onOADRRegistrationChanged(OADRRegistrationEvent evt) {
		// Only a successful registration updates the status; a deregistration leaves the current
		// status shown.
		if(evt.isRegistered()) {
			setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);
		}
	}

	@Override
	public void onOADRReportChanged(OADRReport report) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);
	}

	@Override
	public void onOADROptChanged(OADROpt opt) {
		setStatus(true, DbNLS.getString("ONLINE"), DbImages.onLine);
	}

	private void initializeServices() {
		UDControlPoint.getInstance().addElectricityListener(this);
	}
	/**
	 * Shared portlet, created on the first getInstance call that finds OpenADR enabled.
	 */
	private static MyOpenADR _instance = null;
	
	/**
	 * Returns null whenever the first device's product info has OpenADR disabled, even if an
	 * instance already exists. Each call refreshes the portlet view. Given a non-null state, it
	 * routes that state to onOpenADRError or onOpenADRStatus, so a caller can pass null just to
	 * obtain the portlet.
	 */
	public static MyOpenADR getInstance(OpenADRState state){
		if(!UDControlPoint.firstDevice.getProductInfo().isOpenDREnabled()) {
			return null;
		}
		if(_instance == null){
			_instance = new MyOpenADR("MyOpenADR");
			// Closing and iconifying are turned off so the shared portlet stays open in the
			// dashboard.
			_instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			_instance.setClosable(false);
			_instance.setIconifiable(false);
    		
			// The electricity listener is registered only here, at creation, so later getInstance
			// calls do not register it again.
			_instance.initializeServices();
			
			UDPortletManager.register(_instance);
		}
		
		_instance.refreshPortletView();
		
		if(state != null) {
			if(state.inError()){
				_instance.onOpenADRError();
			}else {
				_instance.onOpenADRStatus(state);
			}
		}
		
		return _instance;
    }

	/**
	 * This callback and the remaining ones from the alert and model-change listener interfaces are
	 * empty, so the portlet reacts only to OpenADR callbacks.
	 */
	@Override
	public void onElectricityPeakDemandAlert(int peakAmount, int threshold) {
		
	}
	@Override
	public void onModelChanged(UDProxyDevice device, UDControl control,
			Object userInfo, UDNode node) {
		
	}

	@Override
	public void onDeviceOffLine(UDProxyDevice deviceOffLine) {
		
	}

	@Override
	public void onDeviceOnLine(UDProxyDevice deviceOnLine) {
	
	}

	@Override
	public void onNewDevice(UDProxyDevice newDevice) {

	}

	@Override
	public void onInternetAccessUpdated(UDProxyDevice device, String enabled,
			String url) {

		
	}

	@Override
	public void onDeviceSpecific(UDProxyDevice device, String event, String str,
			XMLElement content) {
	
		
	}

	@Override
	public void onProgress(UDProxyDevice device, String str,
			XMLElement content) {
		
	}

	@Override
	public void onLinkerEvent(UDProxyDevice device, String str,
			XMLElement content) {
		
	}

	@Override
	public void onTriggerStatus(UDProxyDevice device, String str,
			XMLElement content) {
		
	}

	@Override
	public void onDiscoveringNodes(UDProxyDevice sourceDevice) {
		
	}

	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice sourceDevice) {
		
	}

	@Override
	public void onNetworkRenamed(UDProxyDevice sourceDevice, String newName) {
		
	}

	@Override
	public void onNewNode(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeRevised(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeRenamed(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeRemoved(UDProxyDevice sourceDevice, String nodeAddress) {
		
	}

	@Override
	public void onNodeDeviceIdChanged(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice sourceDevice,
			String nodeAddress) {
		
	}

	@Override
	public void onNodeLinkUpdated(UDProxyDevice sourceDevice, String linkType,
			String groupNumber, String linkID) {
		
	}

	@Override
	public void onNodeDefChanged(UDProxyDevice sourceDevice,
			String nodeAddress) {
		
	}

	@Override
	public void onNodeError(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeErrorCleared(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onNodeEnabled(UDProxyDevice sourceDevice, UDNode node,
			boolean enabled) {
		
	}

	@Override
	public void onNodeParentChanged(UDProxyDevice sourceDevice,
			UDNode fromParent, UDNode toParent) {
		
	}

	@Override
	public void onNodeHasPendingDeviceWrites(UDProxyDevice sourceDevice, UDNode node,
			boolean hasPendingDeviceWrites) {
		
	}

	@Override
	public void onNodeIsWritingToDevice(UDProxyDevice sourceDevice, UDNode node,
			boolean isWriting) {
		
	}

	@Override
	public void onNodeDevicePropertyChanged(UDProxyDevice sourceDevice,
			UDNode node, UDProperty<?> property) {
		
	}

	@Override
	public void onNodeDevicePropertiesRefreshed(UDProxyDevice sourceDevice,
			UDNode node) {
		
	}

	@Override
	public void onNodeDevicePropertiesRefreshedComplete(
			UDProxyDevice sourceDevice) {
		
	}

	@Override
	public void onNewGroup(UDProxyDevice sourceDevice, UDGroup group) {
		
	}

	@Override
	public void onGroupRenamed(UDProxyDevice sourceDevice, UDGroup group) {
		
	}

	@Override
	public void onGroupRemoved(UDProxyDevice sourceDevice, String groupNumber) {
		
	}

	@Override
	public void onNodeRemovedFromGroup(UDProxyDevice sourceDevice,
			UDNode removedNode, UDGroup group) {
		
	}

	@Override
	public void onNodeMoved(UDProxyDevice sourceDevice, UDNode node,
			UDGroup group, char direction) {
		
	}

	@Override
	public void onNewFolder(UDProxyDevice sourceDevice, UDFolder folder) {
		
	}

	@Override
	public void onFolderRenamed(UDProxyDevice sourceDevice, UDFolder folder) {
		
	}

	@Override
	public void onFolderRemoved(UDProxyDevice sourceDevice, String folderNumber) {
		
	}

	@Override
	public void onNodeToGroupRoleChanged(UDProxyDevice sourceDevice, UDNode node,
			UDGroup group, char oldRole) {
		
	}

	@Override
	public void onSystemStatus(UDProxyDevice sourceDevice, String status) {
		
	}

	@Override
	public void onSystemConfigChanged(UDProxyDevice sourceDevice,
			String attribute, XMLElement content) {
		
	}

	@Override
	public void onNodePowerInfoChanged(UDProxyDevice sourceDevice, UDNode node) {
		
	}

	@Override
	public void onUpgradeStatus(UDProxyDevice sourceDevice, String message) {
		
	}

	@Override
	public void onElectricityMaxUtilizedAlert(int amount) {
		
	}

	@Override
	public void onGasMaxUtilizedAlert(int amount) {
		

	}

	@Override
	public void onWaterMaxUtilizedAlert(int amount) {
		
	}

}
