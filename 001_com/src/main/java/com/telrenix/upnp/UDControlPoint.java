package com.telrenix.upnp;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDDebug;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.dev.UDDevice;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.ISecuritySystemChangeListener;
import com.telrenix.device.model.ISystemAlertsListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodeDevicePropertiesProcessor;
import com.telrenix.device.model.climate.ClimateObservations;
import com.telrenix.device.model.elec.ElectricityData;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.device.model.portals.IPortalStateListener;
import com.telrenix.device.model.portals.PortalStatus;
import com.telrenix.device.model.zigbee.IZigbeeEventListener;

import java.awt.EventQueue;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The control point: the registry of the devices, and of the scenes (groups) and folders their
 * nodes documents hold, and the decoder of their events. A device is added by its description URL:
 * the control point reads the description and the configuration (configure), then tells the model
 * listeners onNewDevice and onDeviceOnLine. Every event a device receives comes here
 * (UDIDeviceStateListenerStd); it updates the model (node states, nodes, scenes, folders) and
 * tells the listeners, and hands it to the event processors that claim its id.
 */
public class UDControlPoint implements UDIDeviceStateListenerStd {

	/**
	 * Values of getAllDevicesStatus; 0 means neither.
	 */
	public static final char ALL_DEVICES_ON_LINE_AND_AUTHENTICATED = 0x01;
	public static final char SOME_DEVICES_UNAUTHENTICATED = 0x02;

	/**
	 * The first device added; the scene and folder commands and newAddress go to it, so a device
	 * must be added before they are used.
	 */
	public static volatile UDProxyDevice firstDevice = null;
	/**
	 * Keyed by uuid; a device without one is never registered.
	 */
	public static final Hashtable<String, UDProxyDevice> devices = new Hashtable<String, UDProxyDevice>();
	/**
	 * Scenes and folders are keyed by address alone, not by device.
	 */
	public static final Hashtable<String, UDGroup> groups = new Hashtable<String, UDGroup>();
	public static final Hashtable<String, UDFolder> folders = new Hashtable<String, UDFolder>();
	public static String deviceType = null;

	/** At most this many event listener sockets (LAN subscription mode) at a time. */
	private static int freePorts = 10;
	private static UDControlPoint instance = null;

	private final Vector<IModelChangeListener> modelListeners = new Vector<IModelChangeListener>();
	private final Vector<UDRawEventListener> rawEventListeners = new Vector<UDRawEventListener>();
	private final Hashtable<String, UDIEventProcessor> eventProcessors = new Hashtable<String, UDIEventProcessor>();
	// Listeners of the modules: the climate and energy monitor data decode their own events
	// (processEvent), the electricity listeners get the demand response event (demandResponse), the
	// security listeners the first-generation panel's event (securitySystem), the portal listeners the
	// portal state event; the alerts, meter and zigbee listeners are only kept: no event is decoded for them.
	private final Vector<IElectricityListener> electricityListeners = new Vector<IElectricityListener>();
	private final Vector<ISystemAlertsListener> systemAlertsListeners = new Vector<ISystemAlertsListener>();
	private final Vector<ClimateObservations> climateListeners = new Vector<ClimateObservations>();
	private final Vector<ElectricityData> emonitorListeners = new Vector<ElectricityData>();
	private final Vector<IEMeterListener> emeterListeners = new Vector<IEMeterListener>();
	private final Vector<IZigbeeEventListener> zigbeeListeners = new Vector<IZigbeeEventListener>();
	private final Vector<IPortalStateListener> portalStateListeners = new Vector<IPortalStateListener>();
	private final Vector<ISecuritySystemChangeListener> securityListeners = new Vector<ISecuritySystemChangeListener>();
	// the panel's last connection and arm-state actions (and its event info), told to a listener added later
	private String securityConnection = null, securityArmState = null;
	private XMLElement securityArmInfo = null;
	private Thread searchThread = null;
	private Thread servicesThread = null;
	private static final long RESEARCH_MILLIS = 10000;

	public static synchronized UDControlPoint getInstance() {
		if (instance == null)
			instance = new UDControlPoint();
		return instance;
	}

	public static void MinimalStart() {
		getInstance();
	}

	/**
	 * Events come on each device's subscription. The service started here looks for the devices
	 * that went off line: every RESEARCH_MILLIS it searches (UDDevice.find) while one is off line,
	 * and a device that answers is online again (onLine).
	 */
	public static void StartServices() {
		final UDControlPoint cp = getInstance();
		// Only one services thread is ever started; later calls do nothing.
		if (cp.servicesThread != null)
			return;
		cp.servicesThread = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(RESEARCH_MILLIS);
					boolean someOffLine = false;
					// Iterates a copy, since devices can be added while the thread loops.
					for (UDProxyDevice dev : new ArrayList<UDProxyDevice>(devices.values()))
						someOffLine |= !dev.isOnline;
					// The network is searched only while at least one device is off line.
					if (!someOffLine)
						continue;
					for (UDDevice d : UDDevice.find()) {
						// A found device without a uuid cannot be matched and is skipped.
						UDProxyDevice dev = d.getUUID() == null ? null : devices.get(d.getUUID());
						if (dev != null && !dev.isOnline)
							cp.onLine(dev);
					}
				}
			} catch (InterruptedException e) {
			}
		}, "UDControlPoint services");
		// A daemon, so it does not keep the VM running; the loop ends only when interrupted
		// (stopActiveThreads).
		cp.servicesThread.setDaemon(true);
		cp.servicesThread.start();
	}

	public static void setDeviceTypeFilter(String type) {
		deviceType = type;
	}

	public static void stopOnlineDevices() {
		// Each Stop is guarded, so one device that fails does not keep the rest from stopping.
		for (UDProxyDevice dev : new ArrayList<UDProxyDevice>(devices.values())) {
			try {
				if (dev.isOnline)
					dev.Stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopActiveThreads() {
		for (Thread t : new Thread[] { getInstance().searchThread, getInstance().servicesThread }) {
			if (t != null)
				t.interrupt();
		}
	}

	/**
	 * ALL_DEVICES_ON_LINE_AND_AUTHENTICATED when there are devices and all are online and logged in,
	 * else SOME_DEVICES_UNAUTHENTICATED when one is online and not logged in, else 0.
	 */
	public static char getAllDevicesStatus() {
		// Starts false with no devices, so an empty registry gives 0.
		boolean all = !devices.isEmpty();
		boolean someUnauthenticated = false;
		for (UDProxyDevice dev : new ArrayList<UDProxyDevice>(devices.values())) {
			if (!dev.isOnline || !dev.isAuthenticated)
				all = false;
			if (dev.isOnline && !dev.isAuthenticated)
				someUnauthenticated = true;
		}
		// E.g. one device online and logged in plus one off line gives 0; one online and not
		// logged in gives SOME_DEVICES_UNAUTHENTICATED.
		return all ? ALL_DEVICES_ON_LINE_AND_AUTHENTICATED : someUnauthenticated ? SOME_DEVICES_UNAUTHENTICATED : 0;
	}

	public static String getRootDeviceGroupAddress(UDProxyDevice dev) {
		UDNode root = dev == null ? null : dev.getRootNode();
		return root == null ? null : root.address;
	}

	/**
	 * The scenes (not the root group) the node is a member of.
	 */
	public static ArrayList<UDGroup> getNodeGroups(String nodeId, UDProxyDevice dev) {
		ArrayList<UDGroup> list = new ArrayList<UDGroup>();
		for (UDGroup g : new ArrayList<UDGroup>(groups.values())) {
			if (!g.isRootNode() && g.isMemberOf(nodeId, dev))
				list.add(g);
		}
		return list;
	}

	public static UDGroup getGroupWhereNodeIsMaster(String nodeId, UDProxyDevice dev) {
		for (UDGroup g : new ArrayList<UDGroup>(groups.values())) {
			if (!g.isRootNode() && g.isNodeMaster(nodeId, dev))
				return g;
		}
		return null;
	}

	public static void addGroup(UDGroup group, UDProxyDevice dev) {
		// The scene is tagged with its device's uuid and replaces any scene with the same address.
		group.uuid = dev.uuid;
		groups.put(group.address, group);
	}

	public static void addFolder(UDFolder folder, UDProxyDevice dev) {
		folder.uuid = dev.uuid;
		folders.put(folder.address, folder);
	}

	/*
	 * The user's scene and folder commands. They go to the device; its event (_3 GD, GN, GR, FD, FR)
	 * then changes the registry and tells the listeners.
	 */

	public static boolean addGroup(String name, String address, char flag) {
		return firstDevice.addGroup(address, name, flag);
	}

	public static boolean addGroup(String name, char flag) {
		return addGroup(name, newAddress(), flag);
	}

	public static boolean addFolder(String name) {
		return firstDevice.addFolder(newAddress(), name);
	}

	public static boolean renameGroup(String id, String name) {
		return firstDevice.renameGroup(id, name);
	}

	public static boolean removeGroup(String id) {
		return firstDevice.removeGroup(id);
	}

	public static boolean removeFolder(String id) {
		return firstDevice.removeFolder(id);
	}

	/**
	 * The smallest number not yet the address of a scene, folder or node.
	 */
	private static String newAddress() {
		// The first free number from 1; e.g. scenes 1 and 2 and node 3 taken gives "4".
		for (int i = 1;; i++) {
			String a = Integer.toString(i);
			if (!groups.containsKey(a) && !folders.containsKey(a) && firstDevice.getNode(a) == null)
				return a;
		}
	}

	public static synchronized int getFreePort() {
		// -1 once all ten are in use; otherwise 0, which lets the system choose the port.
		if (freePorts <= 0)
			return -1;
		freePorts--;
		return 0; // the system picks the port
	}

	public static synchronized void setFreePort(int port) {
		freePorts++;
	}

	public static void debugSubMsg(int level, String s) {
		if (UDDebugLevel.debug_SubscriptionLevel >= level)
			UDDebug.println(UDDebug.curTimeStr() + " " + s);
	}

	public static void debugSubTimeout(int level, String m, UDProxyDevice dev, int maxAge) {
		// Checked here too, so the message is only formatted when it will be printed.
		if (UDDebugLevel.debug_SubscriptionLevel >= level)
			debugSubMsg(level, String.format("[SUBSCRIPTION %s] %s: last event %d ms ago, max age %d ms", m, dev,
					Calendar.getInstance().getTimeInMillis() - dev.getLastAlive(), maxAge));
	}

	/*
	 * Devices
	 */

	/**
	 * Adds the device params names: "uuid&descriptionURL" (UDDevice.getLANDevice); url is the
	 * description URL when params holds none.
	 */
	public void addDevices(String params, URL url) {
		// Empty params give a null uuid, and url then supplies the description URL; a single token
		// is only the uuid.
		StringTokenizer tok = new StringTokenizer(params, "&");
		String uuid = tok.hasMoreTokens() ? tok.nextToken() : null;
		String descURL = tok.hasMoreTokens() ? tok.nextToken() : url == null ? null : url.toString();
		if (descURL != null)
			addDevice(uuid, descURL, true, null);
	}

	/**
	 * Searches the network (UDDevice.find) and adds the devices of the given type; in a thread of
	 * its own when background is set (stopActiveThreads ends it).
	 */
	public void search(final String type, boolean background) {
		Runnable r = () -> {
			for (UDDevice d : UDDevice.find()) {
				if (Thread.currentThread().isInterrupted())
					return;
				// Devices already registered by uuid are skipped; ones without a uuid are added
				// every time they are found.
				if (d.getUUID() == null || !devices.containsKey(d.getUUID()))
					addDevice(d.getUUID(), d.getDescriptionURL(), false, type);
			}
		};
		if (!background) {
			r.run();
			return;
		}
		// Kept so stopActiveThreads can interrupt it; the loop checks the flag before each device.
		searchThread = new Thread(r, "UDControlPoint search");
		searchThread.start();
	}

	/**
	 * Reads the description and the configuration, registers the device, and tells the listeners it
	 * is new and online. A device whose description cannot be read, or whose type is not the given
	 * one, is not added.
	 */
	private void addDevice(String uuid, String descURL, boolean showError, String type) {
		UDProxyDevice dev = new UDProxyDevice(this);
		// Nothing is registered until the description has been read.
		if (!UDProxyDevice.processDescriptionURL(descURL, dev, showError))
			return;
		if (type != null && !type.equals(dev.getDevicetype()))
			return;
		// A uuid from the description wins over the one given.
		if (dev.uuid == null)
			dev.uuid = uuid;
		// Registered, and made first device if none, before configure, so it can already be found
		// by uuid while it is configured.
		addDevice(dev);
		// The class lock makes two parallel adds choose only one first device.
		synchronized (UDControlPoint.class) {
			if (firstDevice == null)
				firstDevice = dev;
		}
		boolean configured = dev.configure();
		if (UDDebugLevel.debug_UDControlPoint)
			UDDebug.println("UDControlPoint: device " + dev + " at " + descURL + (configured ? "" : " not configured"));
		tell(l -> l.onNewDevice(dev));
		// An unconfigured device is not brought online here; onLine can still be called later,
		// e.g. by the services thread when a search finds it.
		if (configured)
			onLine(dev);
	}

	/**
	 * Registers a device (also the devices embedded in a description).
	 */
	public void addDevice(UDProxyDevice dev) {
		if (dev.uuid != null)
			devices.put(dev.uuid, dev);
	}

	@Override
	public void onLine(final UDProxyDevice dev) {
		// Check and change under the device lock, so two callers cannot both tell onDeviceOnLine;
		// listeners are told outside the lock.
		synchronized (dev) {
			if (dev.isOnline)
				return;
			dev.onLine();
		}
		tell(l -> l.onDeviceOnLine(dev));
	}

	@Override
	public void offLine(final UDProxyDevice dev) {
		boolean wasOnline;
		synchronized (dev) {
			// The device is always set off line, but listeners are told only when it was online.
			wasOnline = dev.isOnline;
			dev.offLine();
		}
		if (wasOnline)
			tell(l -> l.onDeviceOffLine(dev));
	}

	@Override
	public void upgradeStatus(final UDProxyDevice dev, final String status) {
		tell(l -> l.onUpgradeStatus(dev, status));
	}

	@Override
	public void systemStatus(final UDProxyDevice dev, final String status) {
		tell(l -> l.onSystemStatus(dev, status));
	}

	/*
	 * Events
	 */

	/**
	 * Each event comes here and then to the plain form below; it is decoded here only.
	 */
	@Override
	public void deviceStateChanged(final UDProxyDevice dev, final UDIEventProcessor.Info info, final String control,
			final String value, final String node, final XMLElement eventInfo, boolean isSOAPEvent) {
		// An exception here would end the device's event stream: it is only reported.
		try {
			decode(dev, info, control, value, node, eventInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deviceStateChanged(UDProxyDevice dev, String control, String value, String node, XMLElement xml,
			boolean fromPolling) {
	}

	private void decode(final UDProxyDevice dev, final UDIEventProcessor.Info info, final String control,
			final String value, final String node, final XMLElement eventInfo) {
		// Events without a control id are dropped.
		if (control == null)
			return;
		// Raw listeners see every event first; the last argument says whether node is a scene
		// address.
		for (UDRawEventListener l : rawEventListeners.toArray(new UDRawEventListener[0]))
			l.onEvent(control, dev.getSubscriptionID(), null, eventInfo, node != null && groups.containsKey(node));
		// Each processor is guarded, so one that fails does not stop the others or the decoding
		// below.
		for (UDIEventProcessor p : eventProcessors.values().toArray(new UDIEventProcessor[0])) {
			try {
				if (p.isOurEvent(control))
					p.processEvent(dev, info, control, value, node, eventInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (control.equals(IModelChangeListener.UD_TRIGGER_UPDATED_EVENT)) {
			tell(l -> l.onTriggerStatus(dev, value, eventInfo));
		} else if (control.equals(IModelChangeListener.UD_DEVICE_SPECIFIC_EVENT)) {
			// the event's sequence number is not handed on by the device
			tell(l -> l.onDeviceSpecific(dev, value, null, eventInfo));
		} else if (control.equals(IModelChangeListener.UD_NODES_UPDATED_EVENT)) {
			// For a _3 event value is the action; without one there is nothing to decode.
			if (value != null)
				nodesUpdated(dev, value, node, eventInfo);
		} else if (control.equals(IModelChangeListener.UD_SYS_CONFIG_UPDATED_EVENT)) {
			tell(l -> l.onSystemConfigChanged(dev, value, eventInfo));
		} else if (control.equals(IModelChangeListener.UD_INTERNET_ACCESS_EVENT)) {
			// eventInfo holds the external URL (none when access is disabled or failed)
			final String url = eventInfo == null || eventInfo.getContents().trim().length() == 0 ? null
					: eventInfo.getContents().trim();
			tell(l -> l.onInternetAccessUpdated(dev, url, value));
		} else if (control.equals(IModelChangeListener.UD_PROGRESS_UPDATED_EVENT)) {
			tell(l -> l.onProgress(dev, value, eventInfo));
		} else if (control.equals(IModelChangeListener.UD_LINKER_EVENT)) {
			tell(l -> l.onLinkerEvent(dev, value, eventInfo));
		} else if (control.equals(ClimateObservations.CLIMATE_EVENT)) {
			for (ClimateObservations o : climateListeners.toArray(new ClimateObservations[0]))
				o.processEvent(value, eventInfo);
		} else if (control.equals(ElectricityData.EMONITOR_EVENT)) {
			for (ElectricityData d : emonitorListeners.toArray(new ElectricityData[0]))
				d.processEvent(value, eventInfo);
		} else if (control.equals(IElectricityListener.DEMAND_RESPONSE_EVENT)) {
			demandResponse(value, eventInfo);
		} else if (control.equals(ISecuritySystemChangeListener.SECURITY_SYSTEM_EVENT)) {
			securitySystem(value, eventInfo);
		} else if (control.equals(IPortalStateListener.PORTAL_STATE_EVENT)) {
			final PortalStatus status = new PortalStatus(eventInfo);
			for (IPortalStateListener l : portalStateListeners.toArray(new IPortalStateListener[0]))
				l.onPortalStateChanged(status);
		} else if (!control.startsWith("_")) {
			nodeStateChanged(dev, info, control, value, node);
		}
	}

	/**
	 * Decodes a demand response event (IElectricityListener.DEMAND_RESPONSE_EVENT: _10, its actions and event
	 * info described there) into the IElectricityListener call its action stands for; the listeners, panels
	 * among them, are told on the event dispatch thread.
	 */
	private void demandResponse(final String action, XMLElement eventInfo) {
		final OpenADRState state = new OpenADRState(eventInfo);
		// Active only when the child holds exactly "true", case sensitive.
		final boolean active = "true".equals(child(eventInfo, "active"));
		// The state is decoded on the event thread and handed to listeners on the dispatch thread;
		// an unknown action calls nothing.
		EventQueue.invokeLater(() -> {
			for (IElectricityListener l : electricityListeners.toArray(new IElectricityListener[0])) {
				if (IElectricityListener.OPENADR_STATUS_ACTION.equals(action))
					l.onOpenADRStatus(state);
				else if (IElectricityListener.OPENADR_ERROR_ACTION.equals(action))
					l.onOpenADRError();
				else if (IElectricityListener.FYP_STATUS_ACTION.equals(action))
					l.onFYPStatus(active);
				else if (IElectricityListener.FYP_ERROR_ACTION.equals(action))
					l.onFYPError();
			}
		});
	}

	/**
	 * Decodes an event of the first-generation security panel
	 * (ISecuritySystemChangeListener.SECURITY_SYSTEM_EVENT, its actions described there) into the call its
	 * action stands for, told to the listeners on the event dispatch thread. The last connection and
	 * arm-state actions are kept: the panel's status bar is registered once logged in, after the
	 * subscription's first events.
	 */
	private void securitySystem(final String action, final XMLElement eventInfo) {
		// The kept actions are written on the dispatch thread too, so the replay in
		// addSecuritySystemChangeListener sees them in event order.
		EventQueue.invokeLater(() -> {
			if (ISecuritySystemChangeListener.CONNECTED_ACTION.equals(action)
					|| ISecuritySystemChangeListener.DISCONNECTED_ACTION.equals(action)) {
				securityConnection = action;
			} else {
				securityArmState = action;
				securityArmInfo = eventInfo;
			}
			for (ISecuritySystemChangeListener l : securityListeners.toArray(new ISecuritySystemChangeListener[0]))
				securitySystem(l, action, eventInfo);
		});
	}

	private static void securitySystem(ISecuritySystemChangeListener l, String action, XMLElement info) {
		// Null when nothing was kept yet; an action not listed calls nothing.
		if (action == null)
			return;
		switch (action) {
		case ISecuritySystemChangeListener.CONNECTED_ACTION:
			l.onSecuritySystemConnected();
			break;
		case ISecuritySystemChangeListener.DISCONNECTED_ACTION:
			l.onSecuritySystemDisconnected();
			break;
		case ISecuritySystemChangeListener.DISARMED_ACTION:
			l.onSecuritySystemDisarmed(info);
			break;
		case ISecuritySystemChangeListener.ARMED_AWAY_ACTION:
			l.onSecuritySystemArmedAway(info);
			break;
		case ISecuritySystemChangeListener.ARMED_STAY_ACTION:
			l.onSecuritySystemArmedStay(info);
			break;
		case ISecuritySystemChangeListener.ARMED_STAY_INSTANT_ACTION:
			l.onSecuritySystemArmedStayInstant(info);
			break;
		case ISecuritySystemChangeListener.ARMED_NIGHT_ACTION:
			l.onSecuritySystemArmedNight(info);
			break;
		case ISecuritySystemChangeListener.ARMED_NIGHT_INSTANT_ACTION:
			l.onSecuritySystemArmedNightInstant(info);
			break;
		case ISecuritySystemChangeListener.ARMED_VACATION_ACTION:
			l.onSecuritySystemArmedVacation(info);
			break;
		}
	}

	/**
	 * A control of a node (or scene) has a new value: the node keeps it, the listeners are told.
	 */
	private void nodeStateChanged(final UDProxyDevice dev, final UDIEventProcessor.Info info, String control,
			final String value, String node) {
		// The node can be a scene; an unknown address leaves n null and listeners are still told,
		// with a null node.
		final UDNode n = node == null ? null : dev.getNodeOrGroup(node);
		UDControl c = dev.controls.get(control);
		// A control the device does not list gets a stand-alone UDControl with only its name;
		// dev.controls is not changed.
		if (c == null) {
			c = new UDControl();
			c.name = control;
		}
		final UDControl ctrl = c;
		if (n != null && value != null)
			n.updateState(info, control, value);
		// Each listener gets both forms of onModelChanged, the one with info first.
		tell(l -> {
			l.onModelChanged(dev, info, ctrl, value, n);
			l.onModelChanged(dev, ctrl, value, n);
		});
	}

	/**
	 * Decodes a _3 event: action is the change, addr the node, scene or folder it is about, and
	 * eventInfo its data: the <node>, <group> or <folder> element (as in the nodes document) for one
	 * that is added or revised, <newName> for a rename, <enabled>, <status> (true|false), <parent
	 * type="n">, the power info or device id elements, and for scene members <movedNode>,
	 * <changedNode> or <removedNode> with <linkType>.
	 */
	private void nodesUpdated(final UDProxyDevice dev, String action, final String addr, XMLElement eventInfo) {
		final UDNode node = addr == null ? null : dev.getAnyNode(addr);
		final UDGroup group = addr == null ? null : groups.get(addr);
		final UDFolder folder = addr == null ? null : folders.get(addr);
		final String newName = child(eventInfo, "newName");
		XMLElement e;

		// action is never null here: decode calls this only with a value.
		switch (action) {
		case IModelChangeListener.UD_NODE_ADDED_ACTION:
		case IModelChangeListener.UD_NODE_REVISED_ACTION:
			if ((e = childElement(eventInfo, "node")) == null)
				return;
			UDNode n = dev.getNode(addr);
			// A revised event for an unknown node adds the node and is reported as added.
			if (n == null) {
				n = new UDNode(e, dev);
				n.uuid = dev.uuid;
				dev.nodes.put(n.address, n);
				action = IModelChangeListener.UD_NODE_ADDED_ACTION;
			} else {
				n.revise(e, dev);
			}
			if (e.getProperty("flag") != null)
				n.setNodeFlag((char) Integer.parseInt(e.getProperty("flag")), dev);
			final UDNode nn = n;
			if (action.equals(IModelChangeListener.UD_NODE_ADDED_ACTION))
				tell(l -> l.onNewNode(dev, nn));
			else
				tell(l -> l.onNodeRevised(dev, nn));
			return;
		case IModelChangeListener.UD_NODE_REMOVED_ACTION:
			// An unknown node tells nothing; a known one is also dropped from every scene's
			// members for this device.
			if (dev.nodes.remove(addr) == null)
				return;
			for (UDGroup g : new ArrayList<UDGroup>(groups.values()))
				g.getMembers(dev).remove(addr);
			tell(l -> l.onNodeRemoved(dev, addr));
			return;
		case IModelChangeListener.UD_NODE_RENAMED_ACTION:
			if (node == null || newName == null)
				return;
			node.name = newName;
			tell(l -> l.onNodeRenamed(dev, node));
			return;
		case IModelChangeListener.UD_NODE_IN_ERROR_ACTION:
		case IModelChangeListener.UD_NODE_CLEAR_ERROR_ACTION:
			if (node == null)
				return;
			node.setIsInError(action.equals(IModelChangeListener.UD_NODE_IN_ERROR_ACTION));
			if (node.isInError())
				tell(l -> l.onNodeError(dev, node));
			else
				tell(l -> l.onNodeErrorCleared(dev, node));
			return;
		case IModelChangeListener.UD_NODE_ENABLED_ACTION:
			if (node == null)
				return;
			node.isEnabled = "true".equalsIgnoreCase(child(eventInfo, "enabled"));
			tell(l -> l.onNodeEnabled(dev, node, node.isEnabled));
			return;
		case IModelChangeListener.UD_NODE_PARENT_CHANGED_ACTION:
			if (node == null)
				return;
			node.refresh(dev, eventInfo);
			// An empty parent means no parent.
			if (node.parent != null && node.parent.length() == 0)
				node.parent = null;
			// The parent is looked up in the table its type names; an unknown address gives null.
			final UDNode parent = node.parent == null ? null
					: node.parentType == UDNode.UD_HIERARCHY_NODE_TYPE_GROUP ? groups.get(node.parent)
					: node.parentType == UDNode.UD_HIERARCHY_NODE_TYPE_FOLDER ? folders.get(node.parent)
					: dev.getNode(node.parent);
			tell(l -> l.onNodeParentChanged(dev, node, parent));
			return;
		case IModelChangeListener.UD_NODE_HAS_PENDING_DEVICE_WRITES_ACTION:
			if (node == null)
				return;
			final boolean pending = "true".equalsIgnoreCase(child(eventInfo, "status"));
			node.setHasPendingDeviceWrites(pending);
			tell(l -> l.onNodeHasPendingDeviceWrites(dev, node, pending));
			return;
		case IModelChangeListener.UD_NODE_WRITING_TO_DEVICE_ACTION:
			if (node == null)
				return;
			final boolean writing = "true".equalsIgnoreCase(child(eventInfo, "status"));
			node.setIsWritingToDevice(writing);
			tell(l -> l.onNodeIsWritingToDevice(dev, node, writing));
			return;
		case IModelChangeListener.UD_NODE_POWER_INFO_CHANGED_ACTION:
			if (node == null)
				return;
			node.refresh(dev, eventInfo);
			tell(l -> l.onNodePowerInfoChanged(dev, node));
			return;
		case IModelChangeListener.UD_NODE_DEVICE_ID_CHANGED:
			if (node == null)
				return;
			node.refresh(dev, eventInfo);
			tell(l -> l.onNodeDeviceIdChanged(dev, node));
			return;
		case IModelChangeListener.UD_NODE_DEVICE_PROPERTY_CHANGED:
			if (node == null)
				return;
			// The node's device properties are read again before the listeners are told.
			dev.getNodeDeviceProperties(addr);
			tell(l -> l.onNodeDevicePropertiesRefreshed(dev, node));
			return;
		case IModelChangeListener.UD_NODE_SUPPORTED_TYPE_INFO_CHANGED:
			tell(l -> l.onNodeSupportedTypeInfoChanged(dev, addr));
			return;
		case IModelChangeListener.UD_NODE_LINK_UPDATED:
			final String ctl = child(eventInfo, "control");
			final String act = child(eventInfo, "action");
			tell(l -> l.onNodeLinkUpdated(dev, addr, ctl, act));
			return;
		case IModelChangeListener.UD_GROUP_ADDED_ACTION:
			if ((e = childElement(eventInfo, "group")) == null)
				return;
			final UDGroup g = new UDGroup(e, dev);
			if (e.getProperty("flag") != null)
				g.setNodeFlag((char) Integer.parseInt(e.getProperty("flag")), dev);
			addGroup(g, dev);
			tell(l -> l.onNewGroup(dev, g));
			return;
		case IModelChangeListener.UD_GROUP_RENAMED_ACTION:
			if (group == null || newName == null)
				return;
			group.name = newName;
			tell(l -> l.onGroupRenamed(dev, group));
			return;
		case IModelChangeListener.UD_GROUP_REMOVED_ACTION:
			if (group == null)
				return;
			groups.remove(addr);
			tell(l -> l.onGroupRemoved(dev, addr));
			return;
		case IModelChangeListener.UD_NODE_MOVED_ACTION:
		case IModelChangeListener.UD_NODE_CHANGE_LINK_ACTION:
			// a node joined the scene, or its role in it (link type) changed
			String moved = child(eventInfo, action.equals(IModelChangeListener.UD_NODE_MOVED_ACTION) ? "movedNode" : "changedNode");
			String lt = child(eventInfo, "linkType");
			if (group == null || moved == null)
				return;
			// linkType is a decimal number; none gives 0, so the node joins as a non-master
			// member.
			final char role = (char) (lt == null ? 0 : Integer.parseInt(lt));
			group.addNode(moved, dev, (role & UDGroup.LINK_TYPE_MASTER) != 0);
			final UDNode member = dev.getNode(moved);
			if (action.equals(IModelChangeListener.UD_NODE_MOVED_ACTION))
				tell(l -> l.onNodeMoved(dev, member, group, role));
			else
				tell(l -> l.onNodeToGroupRoleChanged(dev, member, group, role));
			return;
		case IModelChangeListener.UD_NODE_REMOVED_FROM_GROUP_ACTION:
			String removed = child(eventInfo, "removedNode");
			if (group == null || removed == null)
				return;
			group.getMembers(dev).remove(removed);
			final UDNode old = dev.getNode(removed);
			tell(l -> l.onNodeRemovedFromGroup(dev, old, group));
			return;
		case IModelChangeListener.UD_FOLDER_ADDED_ACTION:
			if ((e = childElement(eventInfo, "folder")) == null)
				return;
			final UDFolder f = new UDFolder(e, dev);
			addFolder(f, dev);
			tell(l -> l.onNewFolder(dev, f));
			return;
		case IModelChangeListener.UD_FOLDER_RENAMED_ACTION:
			if (folder == null || newName == null)
				return;
			folder.name = newName;
			tell(l -> l.onFolderRenamed(dev, folder));
			return;
		case IModelChangeListener.UD_FOLDER_REMOVED_ACTION:
			if (folder == null)
				return;
			folders.remove(addr);
			tell(l -> l.onFolderRemoved(dev, addr));
			return;
		case IModelChangeListener.UD_DISCOVERING_NODES_ACTION:
			dev.setDeviceInDiscovery(true);
			tell(l -> l.onDiscoveringNodes(dev));
			return;
		case IModelChangeListener.UD_DISCOVERING_NODES_COMPLETE_ACTION:
			dev.setDeviceInDiscovery(false);
			tell(l -> l.onNodeDiscoveryStopped(dev));
			return;
		case IModelChangeListener.UD_NETWORK_RENAMED_ACTION:
			tell(l -> l.onNetworkRenamed(dev, newName));
			return;
		}
	}

	private static XMLElement childElement(XMLElement e, String tag) {
		if (e == null)
			return null;
		// The first child with that tag; null when there is none or e is null.
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals(tag))
				return (XMLElement) o;
		}
		return null;
	}

	private static String child(XMLElement e, String tag) {
		XMLElement c = childElement(e, tag);
		return c == null ? null : c.getContents();
	}

	/*
	 * Listeners
	 */

	private interface Call {
		void on(IModelChangeListener l);
	}

	/**
	 * Tells each model listener; one that fails does not keep the others (or the event stream) from
	 * going on.
	 */
	private void tell(Call call) {
		// Iterates a copy, so a listener may add or remove listeners while it is told.
		for (IModelChangeListener l : modelListeners.toArray(new IModelChangeListener[0])) {
			try {
				call.on(l);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addUDModelChangeListener(IModelChangeListener l) {
		// A listener added twice is told once; the other lists keep duplicates.
		if (!modelListeners.contains(l))
			modelListeners.add(l);
	}

	public void removeUDModelChangeListener(IModelChangeListener l) {
		modelListeners.remove(l);
	}

	public void addRawEventListener(UDRawEventListener l) {
		rawEventListeners.add(l);
	}

	/**
	 * The processor gets the events whose id it claims (isOurEvent), e.g. the security panel's _19.
	 */
	public void registerEventProcessor(String webServiceName, UDIEventProcessor processor) {
		// Keyed by name: a second processor with the same name replaces the first; null is
		// ignored.
		if (processor != null)
			eventProcessors.put(webServiceName, processor);
	}

	public void addElectricityListener(IElectricityListener l) {
		electricityListeners.add(l);
	}

	public void removeElectricityListener(IElectricityListener l) {
		electricityListeners.remove(l);
	}

	public void addSystemAlertsListener(ISystemAlertsListener l) {
		systemAlertsListeners.add(l);
	}

	public void addClimateListener(ClimateObservations l) {
		climateListeners.add(l);
	}

	public void addEMonitorListener(ElectricityData l) {
		emonitorListeners.add(l);
	}

	public void addEMeterListener(IEMeterListener l) {
		emeterListeners.add(l);
	}

	public void addZigbeeListener(IZigbeeEventListener l) {
		zigbeeListeners.add(l);
	}

	public void addPortalStateListener(IPortalStateListener l) {
		portalStateListeners.add(l);
	}

	public void addSecuritySystemChangeListener(final ISecuritySystemChangeListener l) {
		securityListeners.add(l);
		// A new listener gets the last arm state, then the last connection, on the dispatch thread
		// after calls already queued; nothing when none was kept.
		EventQueue.invokeLater(() -> {
			securitySystem(l, securityArmState, securityArmInfo);
			securitySystem(l, securityConnection, null);
		});
	}

	/**
	 * No node device properties processor or default property factory is installed: node device
	 * properties are read only for the families whose driver gives a factory.
	 */
	public UDNodeDevicePropertiesProcessor getNodeDevicePropertiesProcessor() {
		return null;
	}

	public UDPropertyFactory getDefaultPropertyFactory() {
		return null;
	}
}
