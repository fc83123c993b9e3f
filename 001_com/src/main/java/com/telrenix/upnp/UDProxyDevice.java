/*
 * Client-side proxy for one networked controller device reached over HTTP. processDescriptionURL
 * reads the device's UPnP description and derives the base, control, eventing and presentation
 * addresses; configure and refreshNodes then load the configuration, controls and node tree, and a
 * long list of command methods send SOAP requests, plain HTTP uploads and GETs, all carrying the
 * stored HTTP credentials. Event delivery runs on a nested EventsHandler thread, which subscribes,
 * reads event messages and forwards them to the device state listener, while its monitor thread
 * marks the device offline when no message arrives within the announced max age. isOnline and
 * isAuthenticated together decide isCommunicatable, and the subscriptionState monitor coordinates
 * subscribeToEvents with the handler thread.
 */
package com.telrenix.upnp;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.IUpdateHandler;
import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.autoupdate.IUpdaterResponse;
import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.UDDebug;
import com.telrenix.common.UDUtil;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.common.util.UDHTTPRequestParser;
import com.telrenix.common.xml.UDXmlParser;
import com.telrenix.device.model.DDNSHost;
import com.telrenix.device.model.FileSystemStat;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.SystemStatus;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodeDevicePropertiesParser;
import com.telrenix.device.model.UDNodeDevicePropertiesProcessor;
import com.telrenix.device.model.UDNodeProperties;
import com.telrenix.device.model.UDNodes;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.model.notifications.SMTPConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.security.upnp.UPnPSecurity;
import com.telrenix.soap.AbstractHTTPRequest;
import com.telrenix.soap.UDHTTPResponse;
import com.telrenix.soap.UDHTTPUtil;
import com.telrenix.soap.UDSOAPRequest;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDrivers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.channels.ClosedByInterruptException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Implements IUpdateHandler so the update code can upload files, verify packages and reboot
 * through this same connection, host address and credentials.
 */
public class UDProxyDevice implements IUpdateHandler {

	/**
	 * Read once at class load; when true the raw configuration and most incoming UDI events are
	 * dumped to the console.
	 */
	private static final boolean debug = UDDebugLevel.debug_UDProxyDevice;

	/**
	 * Values callers pass as the char controllerFlag or flags arguments; each is sent as a decimal
	 * number inside a flag element, so 0x03 goes on the wire as 3.
	 */
	public static char ADD_NODE_AND_RESET = 0x01;
	public static char ADD_NODE_AND_CRAWL_WITH_LINKS = 0x03;
	public static char ADD_NODE_AND_CRAWL_NO_LINKS = 0x04;

	/**
	 * The DISCOVER_ values reuse the numbers of the ADD_ set, so either name produces the same
	 * wire value.
	 */
	public static char DISCOVER_NODE_AND_RESET = 0x01;
	public static char DISCOVER_NODE_AND_CRAWL_WITH_LINKS = 0x03;
	public static char DISCOVER_NODE_AND_CRAWL_NO_LINKS = 0x04;
	/**
	 * discoverNodes writes flags as (int), so this goes out as 16.
	 */
	public static char DISCOVER_NODE_FAMILY_RCS_ZIGBEE = 0x10; // RCS or Zigbee
																					// only
	public static char DISCOVER_NODE_FAMILY_ZWAVE_INCLUDE = 'A'; // Zwave include
																						// only
	public static char DISCOVER_NODE_FAMILY_ZWAVE_EXCLUDE = 'B'; // Zwave exclude
																						// only

	public static char RESTORE_NETWORK_WITH_LINKS = 0x00;
	/**
	 * Restore flag values; restoreDevicesFromNodes sends them as integers, so
	 * RESTORE_CONF_FILES_ONLY goes out as 16 and RESTORE_NETWORK_WITH_LINKS as 0.
	 */
	public static char RESTORE_NETWORK_WITHOUT_LINKS = 0x01;
	public static char RESTORE_CONF_FILES_ONLY = 0x10;

	/**
	 * Set from the constructor argument, then overwritten by the UDN element when the description
	 * is processed; toString returns it.
	 */
	public String uuid = null;
	/**
	 * Volatile because the events handler thread and its monitor read it while other threads call
	 * authenticate, reboot or offLine.
	 */
	public volatile boolean isAuthenticated = false;
	/**
	 * Volatile for the same reason; set by onLine and cleared by offLine and reboot, and checked
	 * before subscribing or unsubscribing.
	 */
	public volatile boolean isOnline = false;

	/**
	 * Controls keyed by name; processConfig fills it from the configuration and configure then
	 * adds the controls "_1" and "_4".
	 */
	public Hashtable<String, UDControl> controls = null;
	/**
	 * Nodes keyed by address and rebuilt by refreshNodes; getNode and getPrimaryNode lock on this
	 * table while reading.
	 */
	public Hashtable<String, UDNode> nodes = null;
	/**
	 * Stays null unless securityLevel is at least 1 when configure runs; the session key methods
	 * rely on it only when the level is non-zero.
	 */
	public UPnPSecurity upnpSecurity = null;
	/**
	 * Copied from the configuration; 0 skips every session key step, and only level 3 also fetches
	 * public keys.
	 */
	public short securityLevel = 0;

	/**
	 * Taken from whether the description request itself used SSL, and reused for every later
	 * request.
	 */
	private boolean useSSL = false;

	/**
	 * Null until getConfiguration succeeds; the getters that read it return null, false or a
	 * default until then.
	 */
	private ISYConfig isyConfig = null;
	private String dtype = null;
	private String stype = null;
	private String friendlyName = null;
	private String networkName = null;

	private boolean isViewable = false;
	
	/**
	 * Monitor object for the wait and notify handshake between subscribeToEvents and
	 * EventsHandler.run; the flag says whether the current handler has finished subscribing.
	 */
	private class SubscriptionState {
		private volatile boolean bIsSubscribed = false;
		
		public void setSubscribed(boolean b) {
			bIsSubscribed=b;
		}
		
		public boolean isSubscribed() {
			return bIsSubscribed;
		}
	}
	
	/**
	 * One instance per device, shared by every EventsHandler this device creates, so a new handler
	 * resets the flag in its constructor.
	 */
	private SubscriptionState subscriptionState = new SubscriptionState();

	/**
	 * Taken from the first service's SCPDURL element in the description.
	 */
	private String SCPDURL = null;

	private ProductInfo productInfo = null;

	/**
	 * Set by processConfig when the configuration defines a control named "ERR".
	 */
	private boolean supportsErrorDriverControl = false;
	/**
	 * Filled by ISYConfig.init; getDriverVersion reports 0 for a driver that is not listed.
	 */
	private Map<String, Integer> driverVersionMap = new TreeMap<String, Integer>();
	private UDAutoUpdate.UDPlatform updateCode = null;

	/**
	 * Holds the serviceId from the description at first, then the subscription ID returned by
	 * Subscribe; incoming events are accepted only when their sid matches it.
	 */
	private String sid = null;
	/**
	 * Authorization header built from the user name and password; passed to every SOAP, upload and
	 * GET request, and cleared when authenticate fails.
	 */
	private String httpCredentials = null;

	private Vector configControls = null;

	/**
	 * Local address written into the LAN report URL so the device can connect back to this client.
	 */
	private String local_host;
	/**
	 * URLBase from the description, rewritten to the host actually contacted when the two differ;
	 * relative URLs and upload paths are resolved against its file part.
	 */
	private URL _url_base = null;
	private URL control_url;
	private URL eventing_url;

	private String presentation_url = null;
	private String descriptionURL = null;
	/**
	 * Resolved address of the base host; used for sub-devices, for relative control and eventing
	 * URLs, and for the site-local check.
	 */
	private InetSocketAddress _host_address = null;
	private String _host_name = null;
	private InetSocketAddress control_host_address = null;
	private InetSocketAddress eventing_host_address = null;

	/**
	 * String form of control_url, kept for the freshness setup in getLifetimeSequenceBase.
	 */
	private String fullyQualifiedControlURL = null;

	private UDDeviceStateListener deviceListener = null;

	private EventsHandler eventsHandler = null;
	private DateTime dt = null;

	/**
	 * True means events arrive on the socket kept from the Subscribe response, false means the
	 * device connects to a local server socket.
	 */
	private boolean reuseSocketForSubscription;
	private boolean isInDiscovery = false;
	private boolean isResetting = false;

	/**
	 * Millisecond time of the last sign of life; 0 after offLine.
	 */
	private long lastAlive = 0;
	/**
	 * In milliseconds, although the device announces seconds; 0 means no announcement yet, and the
	 * monitor does no timeout check while it is 0.
	 */
	private int max_age = 0;

	private UDNode rootNode = null;
	private String config_url = null;
	private UDControl sysUpdatedControl = null;
	/**
	 * Decides whether a leading slash is stripped from relative URLs so joining with the base file
	 * does not yield a double slash.
	 */
	private boolean ubase_ends_with_slash = false;

	/**
	 * Filled by getNumPendingNotifications or setNumNotifications and read by getNumNotifications.
	 */
	private int numPendingNotifications;

	private UDIWebServices webServices = null;
	/**
	 * Incremented by the handler thread for every event and compared by proveSubscription before
	 * and after a heartbeat.
	 */
	private volatile long rawMessageCount = 0;
	private String firmwareVersion = null;
	/**
	 * Both versions come from description elements; a missing or non-numeric element leaves 0.
	 */
	private int currOSVersion=0; 
	private int upgradeOSVersion=0;
	/**
	 * Suffix is the current millisecond time modulo 10000, so a time ending in 1712345 yields
	 * "ProxyDevice-2345".
	 */
	public String thisId = "ProxyDevice-" + System.currentTimeMillis() % 10000;
	/**
	 * Sent in Subscribe as <send>T</send> when true and <send>F</send> when false.
	 */
	boolean sendSubscriptionFeedImmediately = true; 
	
	/**
	 * Static, so ensureSubscription runs for only one device at a time across the whole process.
	 */
	static final Object ensureSubscriptionSynchObj = new Object(); 
	
	public boolean supportsErrorDriverControl() {
		return supportsErrorDriverControl;
	}

	/**
	 * A driver missing from the map reports version 0.
	 */
	public int getDriverVersion(String driverName) {
		Integer v = driverVersionMap.get(driverName);
		return v == null ? 0 : v;
	}	
	
	/**
	 * True only when the announced upgrade version is strictly higher; with both left at 0 the
	 * result is false, with current 5 and upgrade 6 it is true.
	 */
	public boolean osUpgradeAvailable() {
		if (upgradeOSVersion > currOSVersion) return true;
		return false;
	}

	public int getCurrOSVersion() {
		return currOSVersion;
	}

	public int getUpgradeOSVersion() {
		return upgradeOSVersion;
	}	
	/**
	 * Package-private counter read by proveSubscription to detect any event arriving after the
	 * heartbeat.
	 */
	long getRawMessageCount() {
		return rawMessageCount;
	}
	
	void incrementRawMessageCount() {
		rawMessageCount++;
	}
	
	/**
	 * Forwards to UDControlPoint so subscription messages share one level-based output.
	 */
	public void debugSubMsg (int level, String s) {
		UDControlPoint.debugSubMsg(level, s);
	}
	
	private void debugSubTimeout(int level, String m, UDProxyDevice proxyDevice, int max_age) {
		UDControlPoint.debugSubTimeout(level, m, proxyDevice, max_age);
	}
	
	/**
	 * Prepares the empty tables, product info, web service list and an initial alive time; always
	 * returns true.
	 */
	private boolean init(UDDeviceStateListener deviceListener) {

		try {
			// The local address ends up in the LAN report URL; if the lookup fails error 1200 is
			// shown and the loopback address is used instead.
			local_host = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			Errors.showError(1200, null, this);
			local_host = "127.0.0.1";
		}
		
		this.deviceListener = deviceListener;

		// Fresh tables for every instance; refreshNodes and processConfig fill them later.
		this.nodes = new Hashtable<String, UDNode>();
		this.controls = new Hashtable<String, UDControl>();
		if (securityLevel >= 1) {
			upnpSecurity = new UPnPSecurity();
		}
		productInfo = new ProductInfo();
		// Gives the monitor a start time so the first age check does not see 0.
		setLastAlive("init");
		webServices = new UDIWebServices();
		
		return true;
	}

	/**
	 * Used for devices embedded in another device's description; the caller copies the URL base
	 * and host address in afterwards.
	 */
	public UDProxyDevice(UDDeviceStateListener deviceListener) {
		init(deviceListener);
	}

	/**
	 * Any failure in init or description processing is swallowed, so the object is returned even
	 * then; callers see the failure only through unset fields such as control_url.
	 */
	public UDProxyDevice(String uuid, String descriptionURL,
			UDDeviceStateListener deviceListener) {

		try {

			if (!init(deviceListener)) {
				throw new Exception();
			}
			
			this.uuid = uuid;
			// Fetches and parses the description, showing errors, and fills the URL and service
			// fields.
			if (!UDProxyDevice.processDescriptionURL(descriptionURL, this)) {
				throw new Exception();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Must run after authentication, since getISYConfig goes through the authenticated request
	 * path; processConfig comes first so securityLevel is known before UPnPSecurity is created.
	 */
	public boolean configure() {

		try {
			// A failed configuration read returns false before any control is added.
			if (!processConfig())
				return false;

			if (securityLevel >= 1) {
				upnpSecurity = new UPnPSecurity();
			}
			// The "_1" and "_4" controls are added after the configured ones, so a configured
			// control with either name is replaced.
			UDControl control = new UDControl();
			control.name = "_1";
			controls.put(control.name, control);

			// Kept in a field so getSysUpdateControl can return the same object stored in the
			// table.
			sysUpdatedControl = new UDControl();
			sysUpdatedControl.name = "_4";
			controls.put(sysUpdatedControl.name, sysUpdatedControl);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Loads the node tree: first from the device, then, if that text cannot be parsed, from a
	 * built-in one-group tree; the result is true only when the device's own tree was used.
	 */
	public boolean refreshNodes() {

		// Fallback tree with one root and one group carrying flag 12, so the node tables and root
		// are never left empty after a failed fetch.
		String defaultNodeXml = "<nodes><root/><group flag=\"12\"><address>ISY</address><name>ISY</name><family>6</family><members /></group></nodes>";
		XMLElement e = new XMLElement();
		String nds = null;
		int type = 0;

		// Two attempts: i 0 uses the device response, i 1 the fallback; a null device response
		// makes the StringReader throw and moves on to the fallback.
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) {
					nds = getNodesConfig();
					type = 0;
				} else {
					nds = defaultNodeXml;
					type = 1;
				}
				StringReader sr = new StringReader(nds);
				e.parseFromReader(sr);
				sr.close();
				break;
			} catch (Exception ex) {

				// A failed first attempt only logs and falls through to the fallback.
				if (UDDebugLevel.debug_ShowExceptionStackTrace)
					ex.printStackTrace();
				System.out.println("----\n" + nds + "\n---\n");
				// A failure while parsing the fallback ends the method with false.
				if (type != 0)
					return false;
			}
		}
		try {

			// A SOAP envelope is unwrapped to the first child of its first child, the element
			// inside the body.
			if (e.getTagName().equals("s:Envelope")) {
				e = (XMLElement) ((XMLElement) e.getChildren().elementAt(0))
						.getChildren().elementAt(0);
			}
			// Anything other than a nodes root is rejected before the tables are cleared.
			if (!e.getTagName().equals("nodes"))
				return false;

			/* clear all nodes */
			nodes.clear();
			// Groups and folders live in shared UDControlPoint tables, so they are cleared here
			// together with this device's nodes.
			UDControlPoint.groups.clear();
			UDControlPoint.folders.clear();

			Vector v = null;
			UDGroup udGroup = null;
			XMLElement node;

			// 0: process real nodes
			// 1: process fake (dummy) nodes, if any
			for (int ii = 0; ii < 2; ii++) {

				// On the second pass nodes come from the dummy list only when debug_addDummyNodes
				// is set; otherwise the pass is skipped.
				boolean isDummyPass = false;
				if (ii == 0) {
					v = e.getChildren();
					isDummyPass = false;
				} else {
					v = null;
					isDummyPass = true;
					
					try {
						if (UDDebugLevel.debug_addDummyNodes)
							v = UDNodes.getDummyNodesXmlVector();
					} catch(Exception ex) {
						
					}

					// An empty or missing dummy list skips the second pass.
					if (v == null || v.isEmpty()) {
						continue;
					}
				}

				for (int i = 0; i < v.size(); i++) {
					node = (XMLElement) v.elementAt(i);

					UDNode udNode = null;

					// The root element carries the network name.
					if (node.getTagName().equals("root")) {
						networkName = node.getContents();
						continue;
					} else if (node.getTagName().equals("node")) {
						try {
							udNode = new UDNode(node, this);
							UDNode dupNode = null;
							// For a duplicate address only the name is updated; the first node
							// keeps its flag and uuid.
							if ((dupNode = nodes.get(udNode.address)) != null) {
								dupNode.name = udNode.name;
							} else {
								nodes.put(udNode.address, udNode);
								udNode.uuid = this.uuid;
								String s = node.getProperty("flag");
								if (s != null) {
									// The flag attribute is decimal text converted to char, so
									// "12" becomes 12; a non-numeric value throws and is caught
									// below, skipping only this node.
									char iFlag = (char) Integer.parseInt(s);
									udNode.setNodeFlag(iFlag, this);
								}
							}
							// Dummy nodes are added as members of the flag-12 group found during
							// the real pass.
							if(isDummyPass && udGroup != null) {
								udGroup.addNode(udNode.address, this);
							}
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}

						continue;
					} else if (node.getTagName().equals("group")) {
						UDGroup udNodeGroup = null;
						udNode = udNodeGroup = new UDGroup(node, this);
						String s = node.getProperty("flag");
						if (s != null) {
							// The group with flag "12" is remembered for the dummy pass.
							if (s.equalsIgnoreCase("12")) {
								udGroup = udNodeGroup;
							}
							char iFlag = (char) Integer.parseInt(s);
							udNode.setNodeFlag(iFlag, this);
						}
						UDControlPoint.addGroup(udNodeGroup, this);
						// The root is read back from the shared groups table after addGroup rather
						// than taken from the parsed object.
						if (udNodeGroup.isRootNode() && udNodeGroup.address != null) {
							rootNode = UDControlPoint.groups.get(udNodeGroup.address);
						}
						continue;
					} else if (node.getTagName().equals("folder")) {
						UDFolder udFolder = new UDFolder(node, this);
						// Folders are added to the shared table with no flag handling.
						UDControlPoint.addFolder(udFolder, this);
					}
				}
			}

			// Property fetch for the root address; a null root group throws here and the catch
			// returns false.
			if (!getNodeDeviceProperties(getRootNode().address)) {
				return false;
			}

			// Second property fetch for the empty address; both fetches return true without any
			// request when firstDevice has no node at the address.
			if (!getNodeDeviceProperties("")) {
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		// False when the fallback tree was used, even though the tables were filled.
		return type == 0;

	}

	public int refreshDeviceStatus() {
		return refreshDeviceStatus(false);
	}

	/**
	 * Returns -1 when a subscription cannot be ensured, otherwise 1 or 0 for the success of
	 * RefreshDeviceStatus.
	 */
	public int refreshDeviceStatus(boolean ensureSubscribed) {
		
		if (ensureSubscribed) {
			if (!ensureSubscription()) return -1;
		}
		
		StringBuffer cmd = new StringBuffer();

		// Sends whatever sid currently holds, which is the subscription ID once subscribing has
		// succeeded.
		cmd.append("<sid>" + sid + "</sid>");
		

		return submitSOAPRequest("RefreshDeviceStatus", cmd) ? 1 : 0;

	}

	/**
	 * Drops the event handler and session credentials state but leaves isOnline as it is, unlike
	 * offLine.
	 */
	public void lostSession(){
		if(this.eventsHandler != null) {
			 this.eventsHandler.interrupt();
		}
		eventsHandler = null;
		// sid is cleared too, so a later forceUnsubscribeFromEvents does nothing until a new
		// subscription sets it.
		isAuthenticated = false;
		sid = null;
		
		System.gc();
	}
	
	/**
	 * Turns each configured control element into a UDControl keyed by name; a later element with
	 * the same name replaces an earlier one.
	 */
	private boolean processConfig() {

		try {
			if (!getConfiguration()) {
				return false;
			}
			// A configuration without controls is accepted.
			if (configControls == null) {
				return true; // not an error
			}
			// prepare controls
			for (short i = 0; i < configControls.size(); i++) {
				XMLElement sv = (XMLElement) configControls.elementAt(i);
				UDControl control = new UDControl(sv);
				
				controls.put(control.name, control);
				// The presence of a control named "ERR" switches on supportsErrorDriverControl.
				if (control.name.equals("ERR")) supportsErrorDriverControl = true; 
			}

		} catch (Exception e) {
			e.printStackTrace();
			Errors.showError(1000, "ProxyDevice:processConfig", this);
			return false;
		}

		return true;
	}

	private void setProductId(int productId) {
		productInfo.setProductId(productId);
	}
	
	public int getProductId() {
		return productInfo.getProductId();
	}
	
	
	public String getProductDescription() {
		return productInfo.getDesc();
	}

	public boolean isIsyPro() {
		return productInfo.isISYPro();
	}
	
	public boolean isIsy99() {
		return productInfo.isISY99();
	}

	public boolean isIsy26() {
		return productInfo.isISY26();
	}

	/**
	 * Reads the raw configuration, lets ISYConfig.init fill productInfo and driverVersionMap, then
	 * copies out the security level and control list.
	 */
	private boolean getConfiguration() {
		String input = getISYConfig();

		if (input == null)
			return false;

		this.isyConfig = new ISYConfig();
		// A configuration that ISYConfig rejects leaves the new isyConfig object in place but
		// returns false.
		if (!isyConfig.init(input, this.productInfo, this.driverVersionMap))
			return false;

		securityLevel = isyConfig.getSecurityLevel();
		configControls = isyConfig.getConfigControls();

		// Static setting on AbstractHTTPRequest, so it affects every request made afterwards, not
		// only this device's.
		AbstractHTTPRequest.setSendBufferSize(true);
		return true;
	}

	/**
	 * False until a configuration is loaded.
	 */
	public boolean supportsU7() {
		if (this.isyConfig != null && this.isyConfig.supportsU7()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Nodes are searched before groups, so a node and a group sharing an address resolve to the
	 * node.
	 */
	public UDNode getNodeOrGroup(String address) {
		UDNode node = getNode(address);
		if(node == null) {
			node = UDControlPoint.groups.get(address);
		}
		return node;
	}
	
	/**
	 * Lookup order is nodes, groups, then folders; the first match wins.
	 */
	public UDNode getAnyNode(String address) {
		UDNode node = getNode(address);
		if(node == null) {
			node = UDControlPoint.groups.get(address);
		}
		
		if(node == null) {
			node = UDControlPoint.folders.get(address);
		}
		
		return node;
	}

	public UDNode getNode(String address) {
		synchronized (nodes) {
			try {
				return nodes.get(address);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Follows the primary-node reference one step only; if the primary is missing from the table
	 * the node itself is returned.
	 */
	public UDNode getPrimaryNode(String address) {
		synchronized (nodes) {
			try {
				UDNode node = nodes.get(address);
				// Only secondary nodes with a primary address are redirected.
				if (node != null
						&& !node.isDevicePrimaryNode()
						&& (node.getPrimaryNode()) != null) {
					UDNode pnode = nodes.get(node.getPrimaryNode());
					if (pnode != null)
						node = pnode;
				}
				return node;
			} catch (Exception e) {
				return null;
			}
		}

	}

	@Override
	public String toString() {
		return uuid;
	}

	/**
	 * Session-bound clean-up runs only while authenticated, because each step is a request on the
	 * live session; offLine runs in every case.
	 */
	public void Stop() {

		// Debug level is reset to 0 before unsubscribing and expiring the session keys.
		if (isAuthenticated) {
			setDebugLevel(0);
			unsubscribeFromEvents();
			expireSessionKeys();
		}
		offLine();
	}
	
	/**
	 * Synchronized so two callers cannot interleave the handler shutdown and flag reset.
	 */
	protected synchronized void offLine() {

		if (this.eventsHandler != null)
			this.eventsHandler.interrupt();
		
		this.eventsHandler = null;
		this.isOnline = false;
		this.isAuthenticated = false;
		// Zero marks the device as never seen alive.
		this.lastAlive = 0;
		
		System.gc();
		
		
	}

	protected void onLine() {
		this.isOnline = true;
	}

	public void setReuseSocketForSubscription(boolean isReuse) {
		this.reuseSocketForSubscription = isReuse;
	}
	
	public void setSendSubscriptionFeedImmediately(boolean flag) {
		this.sendSubscriptionFeedImmediately = flag; 
	}

	/**
	 * The handler thread is started while subscriptionState is held. wait() releases the monitor
	 * so run() can subscribe, and the caller blocks until the first event socket is ready
	 * or subscribing has failed.
	 */
	public void subscribeToEvents(boolean reuseSocketForSubscription) {
		// Stored even when offline, so a later ensureSubscription reuses the choice.
		this.reuseSocketForSubscription = reuseSocketForSubscription;
		
		// Offline devices return at once without a handler or a wait.
		if(!isOnline) return; 
		
		// An existing handler is unsubscribed and stopped first so its port and monitor thread are
		// released.
		if(eventsHandler != null) unsubscribeFromEvents();
		
		synchronized(subscriptionState) {
			// The handler gets isLAN as the opposite of socket reuse, so reuse false means a local
			// server socket.
			eventsHandler = new EventsHandler(this, !reuseSocketForSubscription, this.sendSubscriptionFeedImmediately);
			eventsHandler.setPriority(Thread.MAX_PRIORITY);
			eventsHandler.start();
			try {
				// The wait has no timeout; in LAN mode the notify comes only after the device's
				// first connection is accepted, or when subscribing fails.
				subscriptionState.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		

	}

	/**
	 * Treats the subscription as alive when the device confirms it and any event arrives within
	 * ten seconds after a heartbeat request.
	 */
	public boolean proveSubscription() {
		
		/* the subscription is alive if it sends any feed at all within 10 seconds */
		
		if(!isSubscribed()) return false;
		
		// Snapshot of the event counter taken before the heartbeat so any event after it changes
		// the count.
		long rr = getRawMessageCount() ;
		int nSecs=10;
		int interval=100;
		
		
		// A failed heartbeat request means not alive.
		UDHTTPResponse response = this.submitSOAPRequest("SendHeartbeat", null, (short)2, false, false);
		
		if(!response.opStat) return false;
		
		// Polls every 100 ms; 10 * 1000 / 100 gives 100 polls, about ten seconds in all.
		for(int i=0; i < nSecs * 1000 / interval; i++) {
			if (rr != getRawMessageCount()) {
				return true;
			}
			try {
				Thread.sleep(interval);
			} catch (Exception e) { }
		}
		
		return false;
		
		
		
	}
	
	/**
	 * forceFlag adds <flag>1</flag> to the Unsubscribe request; with no subscription ID nothing is
	 * sent and the handler is left running.
	 */
	private void forceUnsubscribeFromEvents(boolean forceFlag) {

		// No subscription ID means nothing to cancel on the device side.
		if (sid == null) {
			return;
		}
		
		if (eventsHandler != null) {
			eventsHandler.unsubscribe(forceFlag);
			eventsHandler.interrupt();
			
			// Waits up to 20 ticks of 50 ms, one second in all, for the handler to end, then drops
			// the reference whether it ended or not.
			int nTicks=20;
			int tickIntervalInMillis=50;
			while( nTicks-- > 0 && eventsHandler.isAlive()) {
				try {Thread.sleep(tickIntervalInMillis);} catch (Exception e) { e.printStackTrace(); }
			}
			
			// Cleared so the next subscribeToEvents creates a new handler.
			eventsHandler = null;
		}

	}

	/**
	 * Offline devices are not contacted, since the request would fail.
	 */
	public void unsubscribeFromEvents() {
		if (isOnline) {
			forceUnsubscribeFromEvents(false);
		}
	}

	/**
	 * Returns true at once when a live handler proves its subscription; otherwise it forces an
	 * unsubscribe, subscribes again and asks the device whether it now holds the subscription.
	 */
	public boolean ensureSubscription() {
 
		// Class-wide lock; the checks and resubscription form one step across all devices.
		synchronized(ensureSubscriptionSynchObj) {
			if (!isCommunicatable()) return false;
			
			// Only a present handler is tested; with none the code goes straight to subscribing.
			if (eventsHandler != null) {
				if (proveSubscription()) {
					return true;
				}
				
				// Forced so the device drops the old subscription even if it disagrees about its
				// state.
				forceUnsubscribeFromEvents(true);
			}
			
			// Blocks until the new handler is ready or has failed, then asks the device.
			subscribeToEvents(reuseSocketForSubscription);
			return isSubscribed();

		}
	}
	
	
	/**
	 * Walks the children of one device element, storing identity and version fields, recursing
	 * into embedded devices, then resolving the first service's control, eventing and presentation
	 * URLs.
	 */
	private static boolean processDescriptionElement(Vector av,
			String descriptionURL, UDProxyDevice proxyDevice) {

		XMLElement e;

		Vector vServiceList = null;
		Vector vDeviceList = null;
		Vector v = null;
		String presURL = null;

		// Fields are matched by tag name without regard to case, except SCPDURL below.
		for (short i = 0; i < av.size(); i++) {
			e = (XMLElement) av.elementAt(i);

			if (e.getTagName().equalsIgnoreCase("deviceType")) {
				proxyDevice.dtype = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase(
					"friendlyName")) {
				proxyDevice.friendlyName = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase("modelVersion")) {
				proxyDevice.firmwareVersion = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase("UDN")) {
				proxyDevice.uuid = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase(
					"presentationURL")) {
				presURL = (e.getContents());
			} else if (e.getTagName().equalsIgnoreCase(
					"serviceList")) {
				vServiceList = e.getChildren();
				
				// The web service list is filled from the same serviceList element so named
				// services can be used by the service overloads of submitSOAPRequest.
				proxyDevice.webServices.initFromUPnP(e);
				
			} else if (e.getTagName().equalsIgnoreCase("currOSVersion")) {
				try {
					proxyDevice.currOSVersion = Integer.parseInt(e.getContents());
				} catch (Exception e1) {
					
				}
				
			} else if (e.getTagName().equalsIgnoreCase("upgradeOSVersion")) {
				try {
					proxyDevice.upgradeOSVersion = Integer.parseInt(e.getContents());
				} catch (Exception e1) {
					
				}

			} else if (e.getTagName().equalsIgnoreCase("__CU")) {
				proxyDevice.config_url = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase("deviceList")) {
				vDeviceList = e.getChildren();
				// Embedded devices share the parent's URL base and host address, since their
				// relative URLs resolve against the same base.
				UDProxyDevice proxyDevice2 = new UDProxyDevice(
						proxyDevice.deviceListener);
				// Copied before the recursion so the embedded device's URL resolution finds a
				// base.
				proxyDevice2._url_base = proxyDevice._url_base;
				proxyDevice2._host_address = proxyDevice._host_address;

				for (int j = 0; j < vDeviceList.size(); j++) {
					XMLElement e2 = (XMLElement) vDeviceList.get(j);
					processDescriptionElement(e2.getChildren(),
							descriptionURL, proxyDevice2);
					UDControlPoint.getInstance().addDevice(proxyDevice2);

				}
			}
		}

		// Only the first service in the list is used; a description without serviceList throws
		// here, out of the method.
		XMLElement avcs = (XMLElement) vServiceList.elementAt(0);
		v = avcs.getChildren();

		String ctrlURL = null;
		String evtURL = null;

		// Service type, ID, URLs and SCPD are read from that first service.
		for (short i = 0; i < v.size(); i++) {
			e = (XMLElement) v.elementAt(i);
			if (e.getTagName().equalsIgnoreCase(
					"serviceType")) {
				proxyDevice.stype = (e.getContents());
			} else if (e.getTagName().equalsIgnoreCase("serviceId")) {
				proxyDevice.sid = (e.getContents());
			} else if (e.getTagName()
					.equalsIgnoreCase("controlURL")) {
				ctrlURL = e.getContents();
			} else if (e.getTagName().equalsIgnoreCase(
					"eventSubURL")) {
				evtURL = e.getContents();
			} else if (e.getTagName().equals("SCPDURL")) {
				proxyDevice.SCPDURL = (e.getContents());
			}

		}
		try {
			// The scheme of the base decides which default port UDHTTPUtil.getPort supplies.
			boolean useSSL = proxyDevice._url_base.getProtocol()
					.equalsIgnoreCase("https");

			// A value containing "http:" or "https:" is used as an absolute URL with its own host;
			// anything else is joined to the base file.
			if (ctrlURL.indexOf("http:") >= 0
					|| ctrlURL.indexOf("https:") >= 0) {

				proxyDevice.control_url = new URL(ctrlURL);
				proxyDevice.control_host_address = new InetSocketAddress(
						InetAddress.getByName(proxyDevice.control_url
								.getHost()), proxyDevice.control_url.getPort());
			} else {
				if (proxyDevice.ubase_ends_with_slash == true
						&& ctrlURL.charAt(0) == '/' && ctrlURL.length() > 1) {
					ctrlURL = ctrlURL.substring(1);
				}
				// Relative URLs keep the base's scheme and host, with the port filled in by
				// UDHTTPUtil.getPort.
				ctrlURL = proxyDevice._url_base.getFile() + ctrlURL;
				proxyDevice.control_url = new URL(
						proxyDevice._url_base.getProtocol(),
						proxyDevice._url_base.getHost(), UDHTTPUtil.getPort(
								useSSL, proxyDevice._url_base.getPort()),
						ctrlURL);
				// Relative URLs reuse the base host address instead of resolving again.
				proxyDevice.control_host_address = proxyDevice._host_address;
			}

			if (evtURL.indexOf("http:") >= 0
					|| evtURL.indexOf("https:") >= 0) {
				proxyDevice.eventing_url = new URL(evtURL);
				proxyDevice.eventing_host_address = new InetSocketAddress(
						InetAddress.getByName(proxyDevice.eventing_url
								.getHost()), proxyDevice.eventing_url.getPort());
			} else {
				if (proxyDevice.ubase_ends_with_slash == true
						&& evtURL.charAt(0) == '/' && evtURL.length() > 1) {
					evtURL = evtURL.substring(1);
				}

				evtURL = proxyDevice._url_base.getFile() + evtURL;
				proxyDevice.eventing_url = new URL(
						proxyDevice._url_base.getProtocol(),
						proxyDevice._url_base.getHost(), UDHTTPUtil.getPort(
								useSSL, proxyDevice._url_base.getPort()),
						evtURL);
				proxyDevice.eventing_host_address = proxyDevice._host_address;
			}

			// An absolute presentation URL is rebuilt with its port filled in by
			// UDHTTPUtil.getPort.
			if (presURL.indexOf("http:") >= 0
					|| presURL.indexOf("https:") >= 0) {
				URL url2 = new URL(presURL);
				proxyDevice.presentation_url = new URL(
						url2.getProtocol(),
						url2.getHost(), UDHTTPUtil.getPort(url2.getProtocol()
								.equalsIgnoreCase("https"),
								url2.getPort()), url2.getFile())
						.toExternalForm();
			} else {
				if (proxyDevice.ubase_ends_with_slash == true
						&& presURL.charAt(0) == '/') {
					presURL = presURL.substring(1);
				}
				presURL = proxyDevice._url_base.getFile() + presURL;

				// A relative presentation URL's port is computed and set to -1 when it is 80 or
				// 443, so the external form leaves the default port out.
				int port = UDHTTPUtil.getPort(useSSL,
						proxyDevice._url_base.getPort());
				if (port == 443 || port == 80) {
					port = -1;
				}
				// A base without an explicit port also yields -1 whatever was computed.
				proxyDevice.presentation_url =new URL(
						proxyDevice._url_base.getProtocol(),
						proxyDevice._url_base.getHost(),
						proxyDevice._url_base.getPort() == -1 ? -1 : port,
						presURL).toExternalForm();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Errors.showError(1000,
					"ProxyDevice:processDescriptionElement", proxyDevice);
		}

		// Computed after the try, from whatever control_url holds at that point.
		proxyDevice.fullyQualifiedControlURL = proxyDevice.control_url
				.toString();

		return true;
	}

	/**
	 * Guards against processing the same device's description while already doing so; a nested
	 * call returns true at once.
	 */
	private boolean is_processing_desc = false;
	/**
	 * The static synchronized lock is held for the class and is reentrant, so the flag is what
	 * stops a nested call on the same device from the same thread.
	 */
	public synchronized static boolean processDescriptionURL(String descriptionURL,
			UDProxyDevice proxyDevice, boolean showError) {
		// Returns true without work when a call for this device is still in progress.
		if(proxyDevice.is_processing_desc) return true; 
		proxyDevice.is_processing_desc = true; 
		String xmlString = null;

		XMLElement e = null;
		XMLElement a = null;
		Vector v = null;
		boolean status = false;

		// Also derives _host_name from the description URL.
		proxyDevice.setDescriptionURL(descriptionURL);

		try {
			e = new XMLElement();

			AbstractHTTPRequest r = AbstractHTTPRequest.create(descriptionURL,
					null);
			xmlString = r.get();

			StringReader sr = new StringReader(xmlString);

			e.parseFromReader(sr);
			sr.close();

			v = (Vector) e.getChildren();

			// Following the UPnP description layout, the second child of the root is URLBase and
			// the third is the device element.
			a = (XMLElement) v.elementAt(1);
			String base = a.getContents();
			
			// Remembered so relative URLs can drop their leading slash.
			proxyDevice.ubase_ends_with_slash = base.endsWith("/");
			proxyDevice._url_base = new URL(base);
			proxyDevice.useSSL = r.isSSL();
			
			// When URLBase names a different host than the one contacted, the base is rebuilt from
			// the request's scheme, host and port, keeping the base path.
			if (!proxyDevice._url_base.getHost().equals(r.getHost())) {
				proxyDevice._url_base = new URL(r.isSSL() ? "https" : "http", r.getHost(), UDHTTPUtil.getPort(r.isSSL(), r.getPort()),
						proxyDevice._url_base.getPath());
			}
			
			// The scheme is taken again because the base may have been rebuilt above.
			boolean useSSL = proxyDevice._url_base.getProtocol()
					.equalsIgnoreCase("https");
			// Resolved now so later requests reuse one socket address.
			proxyDevice._host_address = new InetSocketAddress(
					InetAddress.getByName(proxyDevice._url_base.getHost()),
					UDHTTPUtil.getPort(useSSL, proxyDevice._url_base.getPort()));
			// The device element's children are handed to processDescriptionElement.
			a = (XMLElement) v.elementAt(2);
			v = (Vector) a.getChildren();
			status = processDescriptionElement(v, descriptionURL, proxyDevice);
		} catch (Exception ex) {
			proxyDevice.is_processing_desc = false;
			if (showError)	{
				// Timeouts report error 1301 and other failures 1000, only when showError is set;
				// the flag is cleared before returning false.
				if(ex instanceof SocketTimeoutException) {
					Errors.showError(1301,
							descriptionURL, proxyDevice);
				} else {
					Errors.showError(1000,
							descriptionURL, proxyDevice);
				}
				
			}
			
			return false;
		}

		proxyDevice.is_processing_desc = false;
		return status;
	}

	public static boolean processDescriptionURL(String descriptionURL,
			UDProxyDevice proxyDevice) {
		return processDescriptionURL(descriptionURL, proxyDevice, true);
	}

	/**
	 * Core SOAP path: posts to the control URL's file on the control host with the stored
	 * credentials; any exception becomes a response with status -1.
	 */
	public UDHTTPResponse submitSOAPRequest(String command, StringBuffer data,
			String p1, short validation, boolean http_credentials,
			boolean requiresEval, boolean isInfiniteTimeout) {

		UDHTTPResponse response = null;
		try {

			UDSOAPRequest r = UDSOAPRequest.create(useSSL,
					_host_name, control_host_address,
					"POST", control_url.getFile(),
					httpCredentials 
					,this
					);
			// The long setting is 300000 ms, five minutes, not unbounded.
			if (isInfiniteTimeout) {
				r.setSocketTimeoutMillis(300000);// 5 minutes
			}

			// p1, validation, http_credentials and requiresEval are handed unchanged to
			// UDSOAPRequest.submit.
			response = r.submit(data, command, p1, validation,
					http_credentials, requiresEval);
		} catch (Exception ex) {
			// The -1 response lets callers read opStat without a separate exception path.
			response = new UDHTTPResponse(-1, this); // empty response
		}

		return response;
	}

	public UDHTTPResponse submitSOAPRequest(String command, StringBuffer data,
			short validation, boolean http_credentials, boolean requiresEval,
			boolean isInfiniteTimeout) {
		return submitSOAPRequest(command, data, null, validation,
				http_credentials, requiresEval, isInfiniteTimeout);
	}

	/**
	 * Like the core path but targeted at a named web service; the path is the control URL's
	 * directory plus the service URL.
	 */
	public UDHTTPResponse submitSOAPRequest(String serviceName, String command,
			StringBuffer data, String p1, short validation,
			boolean http_credentials, boolean requiresEval,
			boolean isInfiniteTimeout) {
		UDHTTPResponse response = null;
		
		// Returns null for an unknown service, unlike the core path, so callers reading opStat
		// fall into their catch.
		UDIWebService service = this.webServices.getService(serviceName);
		if (service == null)
			return null;

		// Drops the last segment: "/a/control" becomes "/a", then "/a/" plus service "svc" gives
		// "/a/svc".
		String cpath = control_url.getPath();
		cpath = cpath.substring(0, cpath.lastIndexOf('/'));
		// A slash is added only when neither side has one; with control path "/control" the base
		// is "" and service "svc" becomes "/svc".
		if (!cpath.endsWith("/") && !service.getUrl().startsWith("/")) {
			cpath += "/";
		}
		
		// A service URL with its own leading slash is appended as is.
		cpath += service.getUrl();

		try {

			UDSOAPRequest r = UDSOAPRequest.create(useSSL,
					_host_name, control_host_address,
					"POST", cpath,
					httpCredentials
					,this
					);
			if (isInfiniteTimeout) {
				r.setSocketTimeoutMillis(300000);// 5 minutes
			}

			response = r.submit(data, command, p1, validation,
					http_credentials, requiresEval);
		} catch (Exception ex) {
			response = new UDHTTPResponse(-1, this); // empty response
		}

		return response;
	}

	public UDHTTPResponse submitSOAPRequest(String serviceName, String command,
			StringBuffer data, short validation, boolean http_credentials,
			boolean requiresEval, boolean isInfiniteTimeout) {
		return submitSOAPRequest(serviceName, command, data, null, validation,
				http_credentials, requiresEval, isInfiniteTimeout);
	}

	public UDHTTPResponse submitSOAPRequest(String command, StringBuffer data,
			short validation, boolean http_credentials, boolean requiresEval) {
		return submitSOAPRequest(command, data, validation, http_credentials,
				requiresEval, false);
	}

	public UDHTTPResponse submitSOAPRequest(String serviceName, String command,
			StringBuffer data, short validation, boolean http_credentials,
			boolean requiresEval) {
		return submitSOAPRequest(serviceName, command, data, validation,
				http_credentials, requiresEval, false);
	}

	/**
	 * Shortcut with validation 2 and no credentials flag; false on a missing response.
	 */
	public boolean submitSOAPRequest(String command, StringBuffer data) {

		UDHTTPResponse response = submitSOAPRequest(command, data, (short) 2,
				false, false);

		// A null response counts as failure.
		if (response != null)
			return response.opStat;

		return false;

	}

	public boolean submitUDMLRequest(String node, String command,
			String params, char flags) {
		return submitUDMLRequest(node, command, null, params, flags);
	}

	/**
	 * Builds a control and action message and sends it to the "UDIService" web service; returns
	 * false when the service is unknown or the call throws.
	 */
	public boolean submitUDMLRequest(String node, String command,
			String params, String targetNode, char flags) {

		StringBuffer sb = new StringBuffer("<control>");
		sb.append(node);
		
		sb.append("</control><action");

		// params is inserted as raw attribute text inside the action tag, so node "DON" with
		// command "255" and no params gives "<control>DON</control><action>255</action>".
		if(params != null) sb.append(" " + params);
		
		sb.append(">");
		
		if(command != null) sb.append(command);
		
		sb.append("</action>");
		// Flag and target node elements are added only when a target node is given; otherwise
		// flags is not sent.
		if(targetNode != null) {
			sb.append("<flag>");
			// The char is written as a decimal number, so 0xFFFB appears as 65531.
			sb.append(new Integer(flags));
			sb.append("</flag>");
			sb.append("<node>");
			sb.append(targetNode);
			sb.append("</node>");
		}

		UDHTTPResponse response = null;
		try {
			response = submitSOAPRequest("UDIService", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Sends with flag 0xFFFB, written as 65531.
	 */
	public boolean submitRequest(String node, String command, String params,
			String address) {
		return submitUDMLRequest(node, command, params, address,
				(char) 0xFFFB);
	}

	/**
	 * Same request without parameters.
	 */
	public boolean submitRequest(String node, String command, String address) {
		return submitRequest(node, command, null, address);
	}

	public boolean submitGroupRequest(String node, String command,
			String address) {
		return submitUDMLRequest(node, command, address,
				(char) 0x04);
	}

	/**
	 * Builds "/file/sysupload/<category>/<name>"; only spaces in the name are escaped, as %20, so
	 * "my pic.png" becomes "my%20pic.png".
	 */
	public  boolean uploadSystemFile(String category,
			String picName, byte[] data, IUpdaterClient client) {
		StringBuffer baseLocation = new StringBuffer("/file/sysupload/").append(category);
		if (picName != null) {
			picName = picName.replace(" ", "%20");
			baseLocation =baseLocation.append("/" + picName);
		}
		return uploadFileUrl(baseLocation.toString(), data, client);
	}

	/**
	 * flags 0x02 and 0x03 choose the delete and mkdir paths, anything else uploads; flags 0 also
	 * appends "?load=n", so "a.txt" becomes "/file/upload/a.txt?load=n".
	 */
	@Override
	public boolean uploadFile(String picName, byte[] data,
			char flags, IUpdaterClient client) {
		StringBuffer baseLocation = null;
		// Delete and mkdir go through the same POST helper, here with null data.
		if (flags == 0x02) {
			baseLocation = new StringBuffer("/file/delete");
		} else if (flags == 0x03) {
			baseLocation = new StringBuffer("/file/mkdir");
		} else {
			baseLocation = new StringBuffer("/file/upload");
		}

		if (!picName.startsWith("/")) {
			baseLocation.append("/");
		}

		baseLocation.append(picName);

		// Only flag value 0 gets the query; flag 1 uploads to the bare path.
		if (flags == 0) {
			baseLocation.append("?load=n");
		}
		return uploadFile(baseLocation, data, client);
	}

	public  boolean uploadFileUrl(String baseLocation,
			byte[] data, IUpdaterClient client) {
		return uploadFile(new StringBuffer(baseLocation), data, client);
	}

	/**
	 * Delete reuses the upload path with flag 0x02 and no body.
	 */
	public boolean deleteFile(String picName, IUpdaterClient client) {

		return uploadFile(picName, null, (char) 0x02, client);
	}

	private boolean mkDir(String picName, IUpdaterClient client) {
		return uploadFile(picName, null, (char) 0x03, client);
	}
	
	/**
	 * A base path starting with "/isy" marks access through a portal, which gets longer socket
	 * timeouts.
	 */
	public boolean isPortalClient() {
		if(_url_base.getPath().startsWith("/isy")) return true;
		else return false;
	}

	/**
	 * POSTs data to a path placed under the base URL's path, with the stored credentials, and
	 * returns the response's opStat.
	 */
	private boolean uploadFile(StringBuffer baseLocation, byte[] data,
			 IUpdaterClient client) {
		UDHTTPResponse response = null;
		try {

			// Base path "/isy/abc" and location "/file/upload/a" give "/isy/abc/file/upload/a";
			// one slash separates the parts.
			if(_url_base.getPath() != null && _url_base.getPath() != "") {
				String loc = baseLocation.toString();
				baseLocation = new StringBuffer(_url_base.getPath());
				
				if(!baseLocation.toString().endsWith("/")) baseLocation.append("/"); 
				
				if(loc.startsWith("/")) baseLocation.append(loc.substring(1)); 
				else {
					baseLocation.append(loc);
				}
			}				
				
			AbstractHTTPRequest r = AbstractHTTPRequest.create(useSSL, _host_name,control_host_address,
			 	"POST", baseLocation.toString(), httpCredentials);

			// Portal connections wait up to 300000 ms, five minutes.
			if(isPortalClient()) {
				r.setSocketTimeoutMillis(300000);
			}

			response = r.post(data, false, client);
		} catch (Exception ex) {
			response = new UDHTTPResponse(-1, this);
		}

		// A missing response counts as failure.
		if (response == null )
			return false;

		return response.opStat;

	}

	/**
	 * With a null name the request carries no body; the response is cast to IUpdaterResponse,
	 * which the caller then uses to stream the content.
	 */
	public IUpdaterResponse requestUserFileUpdate(String picName,
			int contentLength) {
		StringBuffer data = null;
		if (picName != null) {
			data = new StringBuffer("<name>");
			data.append(picName);
			data.append("</name>");
			data.append("<ContentLength>");
			data.append(contentLength);
			data.append("</ContentLength>");
		}

		IUpdaterResponse response = null;

		// requiresEval is true here, as in the other streaming requests, unlike the plain
		// commands.
		response = (IUpdaterResponse) submitSOAPRequest(
				"AddUserFile", data, (short) 2, false,
				true);

		return response;

	}

	public boolean addNode(String nodeName, String nodeFamily,
			String deviceType, char controllerFlag) {
		return addNode(nodeName, nodeFamily, deviceType, null, controllerFlag);
	}

	/**
	 * nodeFamily is sent in the name element and groups in the family element; a non-empty
	 * nodeFamily must pass node name validation.
	 */
	public boolean addNode(String nodeName, String nodeFamily,
			String deviceType, String groups, char controllerFlag) {
		UDHTTPResponse response = null;

		// An empty nodeFamily skips validation and is still sent as an empty name element.
		if (nodeFamily != null) {
			if (!nodeFamily.equals("") && !UDUtil.validateNodeName(nodeFamily))
				return false;
		}

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeName);
		sb.append("</id>");

		if (nodeFamily != null) {
			sb.append("<name>");
			sb.append(nodeFamily);
			sb.append("</name>");
		}

		// Optional elements are appended only when given.
		if (groups != null) {
			sb.append("<family>").append(groups).append("</family>");
		}

		if (deviceType != null) {
			sb.append("<ntype>");
			sb.append(deviceType);
			sb.append("</ntype>");
		}

		// The controller flag is written as a decimal number.
		sb.append("<flag>");
		sb.append(new Integer(controllerFlag));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("AddNode", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean removeNode(String nodeName) {

		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeName);
		sb.append("</id>");

		try {
			response = submitSOAPRequest("RemoveNode",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean renameNode(String nodeName, String newNodeName) {
		UDHTTPResponse response = null;

		// An invalid new name fails locally without a request.
		if (!UDUtil.validateNodeName(newNodeName))
			return false;
		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeName);
		sb.append("</id><name>");
		sb.append(newNodeName);
		sb.append("</name>");

		try {
			response = submitSOAPRequest("RenameNode",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean addGroup(String groupName, String deviceType,
			char controllerFlag) {
		UDHTTPResponse response = null;

		// The second argument goes into the name element, so it is the value validated.
		if (!UDUtil.validateNodeName(deviceType))
			return false;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(groupName);
		sb.append("</id><name>");
		sb.append(deviceType);
		sb.append("</name>");

		sb.append("<flag>");
		sb.append(new Integer(controllerFlag));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("AddGroup", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean addFolder(String folderName, String deviceType) {
		UDHTTPResponse response = null;

		if (!UDUtil.validateNodeName(deviceType))
			return false;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(folderName);
		sb.append("</id><name>");
		sb.append(deviceType);
		sb.append("</name>");

		try {
			response = submitSOAPRequest("AddFolder", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean removeGroup(String groupName) {

		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<id>");
		sb.append(groupName);
		sb.append("</id>");

		try {
			response = submitSOAPRequest("RemoveGroup",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean removeFolder(String folderName) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(folderName);
		sb.append("</id>");

		try {
			response = submitSOAPRequest("RemoveFolder",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean renameGroup(String groupName, String name) {
		UDHTTPResponse response = null;

		if (!UDUtil.validateNodeName(name))
			return false;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(groupName);
		sb.append("</id><name>");
		sb.append(name);
		sb.append("</name>");

		try {
			response = submitSOAPRequest("RenameGroup",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean renameFolder(String folderName, String name) {
		UDHTTPResponse response = null;

		if (!UDUtil.validateNodeName(name))
			return false;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(folderName);
		sb.append("</id><name>");
		sb.append(name);
		sb.append("</name>");

		try {
			response = submitSOAPRequest("RenameFolder",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * wildcardFlags is sent as a decimal number in the flag element.
	 */
	public boolean moveNode(String node, String group, char wildcardFlags) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(node);
		sb.append("</id><name>");
		sb.append(group);
		sb.append("</name>");
		sb.append("<flag>");
		sb.append(new Integer(wildcardFlags));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("MoveNode", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean removeFromGroup(String node,
			String group) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(node);
		sb.append("</id><name>");
		sb.append(group);
		sb.append("</name>");

		try {
			response = submitSOAPRequest(
					"RemoveFromGroup", sb, (short) 2,
					false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean renameNetwork(String name) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<name>");
		sb.append(name);
		sb.append("</name>");

		try {
			response = submitSOAPRequest("RenameNetwork",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * fullQuery sends flag 4, otherwise 0xFFFB written as 65531.
	 */
	public boolean queryAll(String ntypes, boolean fullQuery) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(ntypes);
		sb.append("</id><flag>");
		// Both values are Integer objects, so the append writes decimal text.
		sb.append(fullQuery ? new Integer(0x04) : new Integer(0xFFFB));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("QueryAll", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Queries everything under the root group; false when no root is known or the device is not
	 * online and authenticated.
	 */
	public boolean queryAll() {
		if (this.rootNode == null)
			return false;

		if (!this.isCommunicatable())
			return false;

		return queryAll(this.rootNode.address, true);
	}

	public boolean discoverNodes(String nodeType) {
		return discoverNodes(nodeType, (char) 0);
	}

	public boolean discoverNodes(String nodeType, char flags) {
		return discoverNodes(nodeType, flags, "0");
	}

	/**
	 * Every element is optional: a null type, flags 0 or family "0" are left out, so
	 * discoverNodes(null) sends an empty body.
	 */
	public boolean discoverNodes(String nodeType, char flags, String family) {
		UDHTTPResponse response = null;

		try {

			StringBuffer sb = new StringBuffer();

			if (nodeType != null) {
				sb.append("<ntype>").append(nodeType).append("</ntype>");
			}
			// flags is written by its numeric value, so 'A' gives <flag>65</flag>.
			if (flags != 0) {
				sb.append("<flag>").append((int) flags).append("</flag>");
			}
			// A family of "0" is treated the same as none.
			if (family != null && !family.equals("0")) {
				sb.append("<family>").append(family).append("</family>");
			}

			response = submitSOAPRequest("DiscoverNodes",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean cancelNodesDiscovery(char flags) {
		return cancelNodesDiscovery(flags, null);
	}

	/**
	 * The flag element is sent in every case, even for 0; family follows the same "0" rule as
	 * discovery.
	 */
	public boolean cancelNodesDiscovery(char flags, String family) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<flag>");
		sb.append(new Integer(flags));
		sb.append("</flag>");
		if (family != null && !family.equals("0")) {
			sb.append("<family>").append(family).append("</family>");
		}

		try {
			response = submitSOAPRequest(
					"CancelNodesDiscovery", sb,
					(short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The body is taken as raw bytes from getBody; any failure or cast problem yields null.
	 */
	public byte[] getSystemConfigurationFile(String iconFile) {
		StringBuffer sb = new StringBuffer();

		sb.append("<name>").append(iconFile).append("</name>");
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"GetSysConf", sb, (short) 2,
					false, false);
			if (response.opStat == false)
				return null;

			return (byte[]) response.getBody();

		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Reads a list file named "<location>/<type>LIST.CFG" and returns its text, or null on any
	 * failure.
	 */
	public String getContentList(String location, String type, boolean createIfNotFound) {
		
		// type must be exactly three characters; with location "CONF" and type "NET" the name is
		// "CONF/NETLIST.CFG".
		if(type.length() != 3) return null;
		
		String filename="";
		filename = String.format("%s/%sLIST.CFG", location, type);

		StringBuffer sb = new StringBuffer();

		sb.append("<name>").append(filename).append("</name>");
		// Flag 1 asks for the file to be created when missing, 0 otherwise.
		sb.append("<flag>").append(createIfNotFound ? "1" : "0").append("</flag>");
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"GetSysConf", sb, (short) 2,
					false, false);
			if (response == null || !response.opStat)return null;

			return response.body;

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Passes the flag straight to uploadFile, so 0 uploads with "?load=n", 2 deletes and 3 makes a
	 * folder.
	 */
	public boolean saveSystemConfigurationImage(String filename, byte[] data, char flag) {
		int size = (data != null) ? data.length : 0;

		try {
			return uploadFile(filename, data != null ? data : null, flag,  null);
		} catch (Exception ex) {
			return false;
		}
	}
	/**
	 * Strings are converted with the platform default charset; a null string uploads no body.
	 */
	public boolean saveSystemConfigurationFile(String filename, String data, char flag) {
		byte[] bytes = null; 
		if(data != null) bytes = data.getBytes();
		
		return saveSystemConfigurationImage (filename, bytes, flag);
	}

	@Override
	public boolean saveAndProcessSystemConfigurationFile(String filename, String data) {
		return saveSystemConfigurationFile(filename, data, (char)0x01);
	}
	
	/**
	 * Flag 0 adds "?load=n" to the upload path.
	 */
	public boolean saveSystemConfigurationFile(String filename, byte[] data) {
		return saveSystemConfigurationImage(filename, data, (char)0);
	}
	
	public boolean saveSystemConfigurationFile(String filename, String data) {
		return saveSystemConfigurationFile(filename, data, (char)0);
	}
	
	/**
	 * Lists all configuration files; the request uses the normal timeout.
	 */
	public String getSystemConfiguration() {
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"GetSysConfFiles", null,
					(short) 2, false, false, false);
			if (response.opStat == false)
				return null;

			return response.body;

		} catch (Exception ex) {
			return null;
		}

	}
	/**
	 * Null folder or pattern becomes an empty element.
	 */
	public String getSystemConfiguration(String folder, String type) {
		UDHTTPResponse response = null;
		try {
			StringBuffer sb = new StringBuffer("<name>");
			if(folder != null) sb.append(folder);
			sb.append("</name><pattern>");
			if(type != null) sb.append(type);
			sb.append("</pattern>");
			response = this.submitSOAPRequest(
					"GetSysConfFiles", sb,
					(short) 2, false, false, false);
			if (response == null || !response.opStat) return null;

			return response.body;

		} catch (Exception ex) {
			return null;
		}
		
	}

	public boolean internetAccess(char flag) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<flag>");
		sb.append(new Integer(flag));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("InternetAccess",
					sb, (short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public boolean SetDeviceLinkingMode(char flag) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<flag>");
		sb.append(new Integer(flag));
		sb.append("</flag>");

		try {
			response = submitSOAPRequest("SetDeviceLinkMode",
					sb, (short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	public SystemStatus getSystemStatus() {
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"GetSystemStatus", null, (short) 2,
					false, false, false);
			if (response.opStat == false)
				return null;

			return new SystemStatus(response.body);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Serializes the date-time settings: DST as "true" or "false", the rule ID empty when null,
	 * coordinates via Double.toString and TzId only when set.
	 */
	public boolean setSystemDateTime(DateTime dt) {

		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<NTP>");
		sb.append(dt.ntp);
		sb.append("</NTP><TMZOffset>");
		sb.append(dt.tmzOffset);
		sb.append("</TMZOffset><DST>");
		sb.append(dt.isDST() ? "true" : "false");
		// The format call closes the DST element and opens DSTRule in one step.
		sb.append(String.format("</DST><DSTRule>%s</DSTRule>", dt.dstRuleId == null ? "" : dt.dstRuleId));		
		sb.append("<Lat>");
		sb.append(Double.toString(dt.latitude));
		sb.append("</Lat>");
		sb.append("<Long>");
		sb.append(Double.toString(dt.longitude));
		sb.append("</Long>");
		sb.append("<IsMilitary>");
		sb.append(DateTime.isMilitary() ? "true" : "false");
		sb.append("</IsMilitary>");
		
		// The zone ID element is optional.
		if (dt.tzId != null) {
			sb.append("<TzId>");
			sb.append(dt.tzId);
			sb.append("</TzId>");
		}

		try {
			response = submitSOAPRequest("SetSystemTime",
					sb, (short) 2, false, false);
			return response.opStat;

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Reuses one cached DateTime, updating it in place after the first call, so earlier returned
	 * references also see the new values.
	 */
	public DateTime getSystemDateTime() {

		UDHTTPResponse response = this.submitSOAPRequest(
				"GetSystemTime", null, (short) 2, false,
				false, false);
		if (response == null)
			return null;
		if (response.opStat == false)
			return null;

		// Created on the first successful call; later calls update it.
		if (dt == null)
			dt = new DateTime(response.body);
		else
			dt.update(response.body);

		return dt;

	}

	public SystemOptions getSystemOptions() {

		UDHTTPResponse response = this.submitSOAPRequest(
				"GetSystemOptions", null, (short) 2, false,
				false, false);

		if (response == null || response.opStat == false)
			return null;

		return new SystemOptions(response.body);
	}

	public boolean setSystemOptions(SystemOptions options) {

		UDHTTPResponse response = null;

		try {

			response = submitSOAPRequest(
					"SetSystemOptions", options.toDIML(),
					(short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}
	
	public SMTPConfig getSMTPConfig() {

		UDHTTPResponse response = this.submitSOAPRequest(
				"GetSMTPConfig", null, (short) 2, false,
				false, false);

		if (response == null || response.opStat == false)
			return null;

		return new SMTPConfig(response.body);
	}
	
	public boolean setSMTPConfig(SMTPConfig config) {

		UDHTTPResponse response = null;
		
		try {
			
			response = submitSOAPRequest(
					"SetSMTPConfig", config.toDIML(),
					(short) 2, false, false);
			
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	
	public boolean sendTestEmail(String emailAddr) {

		try {
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("<id>%s</id>", emailAddr));
			UDHTTPResponse response = submitSOAPRequest(
					"SendTestEmail", sb,
					(short) 2, false, false);
			
			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean setNTP(SystemOptions options) {

		UDHTTPResponse response = null;

		try {

			response = submitSOAPRequest("SetNTPOptions",
					options.toDIML(), (short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean resetAllNotifications() {

		UDHTTPResponse response = null;

		try {

			response = submitSOAPRequest("ResetNot", null,
					(short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns whether the count was read, not the count; the value is stored for
	 * getNumNotifications.
	 */
	public boolean getNumPendingNotifications() {

		String valiableStr1 = "<NumPendingNot>";
		String valiableStr1_end = "</NumPendingNot>";

		UDHTTPResponse response = null;

		response = this.submitSOAPRequest(
				"GetNumPendNot", null, (short) 2, false,
				false);
		if (response == null || response.opStat == false)
			return false;

		int start = -1;
		int end = -1;
		start = response.body.indexOf(valiableStr1);

		// The body must start with the tag: "<NumPendingNot>3</NumPendingNot>" gives start 0, then
		// 15 after the tag, end 16, and the text "3".
		if (start != 0)
			return false;

		// Moves past the 15-character opening tag.
		start += valiableStr1.length();

		end = response.body.indexOf(valiableStr1_end);
		// A closing tag at or before the value start is rejected.
		if (end <= start)
			return false;

		try {
			this.numPendingNotifications = Integer.parseInt(response.body
					.substring(start, end));
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * Uses the five-minute timeout since the report can be long.
	 */
	public String getLog() {

		UDHTTPResponse response = null;
		try {
			response = this
					.submitSOAPRequest("GetReport", null,
							(short) 2, false, false, true);
			if (response == null)
				return null;
			if (response.opStat == false)
				return null;

			return response.body;
		}

		catch (Exception ex) {
			return null;
		}

	}

	public boolean resetLog() {
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest("ResetReport",
					null, (short) 2, false, false);

			return response.opStat;
		}
		catch (Exception ex) {
			return false;
		}

	}

	public String getErrorLog() {
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"GetErrorLog", null, (short) 2,
					false, false, true);
			if (response == null)
				return null;
			if (response.opStat == false)
				return null;

			return response.body;
		}

		catch (Exception ex) {
			return null;
		}

	}

	public boolean resetErrorLog() {
		UDHTTPResponse response = null;
		try {
			response = this.submitSOAPRequest(
					"ResetErrorLog", null, (short) 2,
					false, false);

			return response.opStat;
		}
		catch (Exception ex) {
			return false;
		}

	}

	/**
	 * Appends the key found between key tags to triggerKey, then hands each "<d2d>...</d2d>" block
	 * after it to triggerProcessor; returns true once the request succeeded.
	 */
	public boolean loadTriggers(StringBuffer triggerKey,
			UDXmlParser triggerProcessor) {
		UDHTTPResponse response = null;
		response = this.submitSOAPRequest(
				"GetAllD2D", null, (short) 2,
				false, false, true);

		if (response == null || response.opStat == false)
			return false;

		if (response.body != null) {
			int keyStartIdx;
			String keyStart = "<key>";
			int triggerStartIdx = 0;
			String triggerStart = "<d2d>";

			int keyEndIdx;
			String keyEnd = "</key>";
			int triggerEndIdx;
			String triggerEnd = "</d2d>";

			String toProcess = response.body;

			// Without a key tag keyStartIdx is -1 and the loop below never runs, so no triggers
			// are parsed.
			keyStartIdx = toProcess.indexOf(keyStart, 0);
			keyEndIdx = toProcess.indexOf(keyEnd, keyStartIdx);

			// The key is appended, so a caller passing a non-empty buffer gets both texts joined.
			if (keyStartIdx >= 0 && keyEndIdx >= 0)
				triggerKey.append(toProcess.substring(keyStartIdx
						+ keyStart.length(), keyEndIdx));

			triggerStartIdx = keyStartIdx;
			triggerEndIdx = keyEndIdx;
			// Each search starts at the previous closing tag; the loop ends once either tag is not
			// found.
			while (triggerStartIdx >= 0 && triggerEndIdx >= 0) {
				// After the last block the start becomes -1, the end search scans from the
				// beginning, and the condition below fails.
				triggerStartIdx = toProcess.indexOf(triggerStart, triggerEndIdx);
				triggerEndIdx = toProcess.indexOf(triggerEnd, triggerStartIdx);

				// Each passed block includes both its opening and closing tags.
				if (triggerStartIdx >= 0 && triggerEndIdx >= 0)
					triggerProcessor.parse(toProcess.substring(triggerStartIdx,
							triggerEndIdx + triggerEnd.length()));
			}
		}

		return true;
	}

	/**
	 * A missing body still counts as success.
	 */
	public boolean getAllTriggerStatus(String triggerKey,
			UDXmlParser triggerStatusProcessor) {
		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<key>");
		params.append(triggerKey).append("</key>");
		response = this.submitSOAPRequest(
				"GetAllD2DStatus", params,
				(short) 2, false, false);

		if (response == null || response.opStat == false)
			return false;

		if (response.body != null) {
			triggerStatusProcessor.parse(response.body);
		}

		return true;
	}

	/**
	 * Uploads the trigger XML as UTF-8 to "/program/upload/<id>?key=<key>" with the ID as four hex
	 * digits, so 26 becomes "001A".
	 */
	public boolean saveTrigger(String triggerKey, int triggerId,
			StringBuffer triggerXml) {

		byte[] data;

		try {
			// UTF-8 is always present in Java, so the fallback to the default charset is only
			// formal.
			data = triggerXml.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			data = triggerXml.toString().getBytes();
		}

		StringBuffer location = new StringBuffer("/program/upload/");
		// Upper-case hex padded to four digits.
		location.append(String.format("%04X", triggerId));
		location.append("?key=");
		location.append(triggerKey);

		return uploadFile(location, data, null);
	}

	/**
	 * Wraps the command and optional extra XML inside a CDATA element together with the ID and
	 * key.
	 */
	private boolean sendD2DCommand(String key, String command, int id,
			String extra, boolean isInfiniteTimeout) {
		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<id>").append(id).append("</id>");
		params.append("<key>").append(key).append("</key>");
		params.append("<CDATA><cmd>");
		params.append(command);

		if (extra != null) {
			params.append(extra);
		}

		params.append("</cmd></CDATA>");

		try {
			response = this.submitSOAPRequest(
					"D2DCommand", params, (short) 2,
					false, false, isInfiniteTimeout);
			return response.opStat;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean sendD2DCommand(String key, String command, int id, String extra) {
		return sendD2DCommand(key, command, id, extra, false);
	}

	public boolean sendD2DCommand(String key, String command, int id) {
		return sendD2DCommand(key, command, id, null);
	}

	/**
	 * Mask variant: sends ID 0 with the mask as extra XML.
	 */
	private boolean sendD2DCommand(String key, String command, String mask, boolean isInfiniteTimeout) {
		StringBuffer extra = new StringBuffer();
		extra.append("<mask>").append(mask).append("</mask>");

		return sendD2DCommand(key, command, 0, extra.toString(), isInfiniteTimeout);
	}

	public boolean sendD2DCommand(String key, String command, String mask) {
		return sendD2DCommand(key, command, mask, false);
	}
	
	/**
	 * Same mask command with the five-minute timeout.
	 */
	public boolean sendD2DCommandLongTimeout(String key, String command, String mask) {
		return sendD2DCommand(key, command, mask, true);
	}

	/**
	 * Two steps: SaveFLPL announces the byte count, then UDUpdater.doUpdate streams the bytes over
	 * the socket and streams carried by the response.
	 */
	public boolean saveFloorPlan(StringBuffer flplFile) {
		IUpdaterResponse response = null;
		byte[] data;

		data = flplFile.toString().getBytes();

		StringBuffer extra = new StringBuffer("<ContentLength>");
		extra.append(data.length);
		extra.append("</ContentLength>");

		try {
			// The response is cast to IUpdaterResponse to reach its socket and streams.
			response = (IUpdaterResponse) submitSOAPRequest(
					"SaveFLPL", extra, (short) 2,
					false, true);

			if (response.hasSucceeded() == false)
				return false;

			// The announced ContentLength and the streamed data come from the same byte array, so
			// they always agree.
			return UDUpdater.doUpdate(response.getSocket(), response.getInputStream(),
					response.getOutputStream(), data, null);
		} catch (Exception ex) {
			return false;
		}
	}

	public Object getFloorPlan() {
		UDHTTPResponse response = null;
		response = this.submitSOAPRequest("GetFLPL",
				null, (short) 2, false, false);

		if (response == null)
			return null;
		if (response.opStat == false)
			return null;

		return response.body;
	}

	public boolean synchWithNTS() {
		UDHTTPResponse response = null;
		try {
			response = submitSOAPRequest("SynchWithNTS", null,
					(short) 2, false, false);

			return response.opStat;
		} catch (Exception exc) {
			return false;
		}

	}

	/**
	 * Only security level 3 needs device keys; all other levels return true at once.
	 */
	public boolean getPublicKeys() {
		if (securityLevel != 3)
			return true;

		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetPublicKeys",
				null, (short) 0, false, false);
		if (response == null)
			return false;

		if (!response.opStat)
			return false;
		XMLElement e = new XMLElement();

		StringReader sr = new StringReader(response.body);
		try {
			e.parseFromReader(sr);

			// Descends to the first child of the first child, then reads its first two children as
			// the CA key and the signature key.
			e = (XMLElement) ((XMLElement) e.getChildren().elementAt(0))
					.getChildren().elementAt(0);
			String deviceCAPublicKey = ((XMLElement) e.getChildren().elementAt(
					0)).getContents();
			String deviceSignaturePublicKey = ((XMLElement) e.getChildren()
					.elementAt(1)).getContents();

			// Key installation failure is reported as false, not as an exception.
			if (!upnpSecurity.setDevicePublicKey(deviceCAPublicKey,
					deviceSignaturePublicKey))
				return false;
		} catch (Exception ex) {
			Errors.showError(1025, "ProxyDevice:getPublicKeys", this);
			return false;
		}

		return response.opStat;

	}

	/**
	 * No exchange is made; always true.
	 */
	public boolean getAlgorithmsAndProtocols() {
		return true;
	}

	/**
	 * Fetches the lifetime sequence base and passes it with the full control URL to the security
	 * layer; skipped at level 0.
	 */
	public boolean getLifetimeSequenceBase() {
		if (securityLevel == 0)
			return true;

		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetLifetimeSequenceBase", null,
				(short) 0 , false, false);
		if (response == null)
			return false;

		if (!response.opStat)
			return false;

		XMLElement e = new XMLElement();

		StringReader sr = new StringReader(response.body);
		try {
			e.parseFromReader(sr);

			String lifetimeSequenceBase = e.getContents();

			// The freshness is tied to fullyQualifiedControlURL, so description processing must
			// have run first.
			upnpSecurity.setFreshness(lifetimeSequenceBase,
					fullyQualifiedControlURL);
		} catch (Exception ex) {
			Errors.showError(1000, "ProxyDevice:lifetimeSeq", this);
			return false;
		}

		return response.opStat;
	}

	/**
	 * Creates a session, sends its body with validation 1 and stores the returned key and session
	 * ID; skipped at level 0.
	 */
	public boolean setSessionKeys() {

		if (securityLevel == 0)
			return true;

		if (this.upnpSecurity == null) {
			return false;
		}

		UDHTTPResponse response = null;

		// Session creation and body construction must both succeed before anything is sent.
		if (!upnpSecurity.createSecuritySession(this.securityLevel)) {
			return false;
		}
		StringBuffer request = upnpSecurity
				.getSecuritySessionBody(this.securityLevel);
		if (request == null) {
			return false;
		}

		// Validation 1 here, unlike the usual 2 for ordinary commands.
		response = submitSOAPRequest("SetSessionKeys",
				request, (short) 1, false, false);
		if (response == null)
			return false;

		if (!response.opStat) {
			// A failed call with status 801 also unsubscribes from events before returning false.
			if (response.status == 801) {
				unsubscribeFromEvents();
			}
			return false;
		}
		XMLElement e = new XMLElement();

		StringReader sr = new StringReader(response.body);
		try {
			e.parseFromReader(sr);

			// The first child is the encrypted key and the second the session ID.
			String encryptedKey = ((XMLElement) e.getChildren().elementAt(0))
					.getContents();
			String sessionId = ((XMLElement) e.getChildren().elementAt(1))
					.getContents();

			upnpSecurity.updateSession(sessionId, encryptedKey);
		} catch (Exception ex) {
			Errors.showError(1000, null, this);
			return false;
		}

		return true;

	}

	/**
	 * Asks the device to drop the current session key; returns true without a request at level 0
	 * or when the session is already expired.
	 */
	public boolean expireSessionKeys() {
		if (securityLevel == 0)
			return true;

		// Already expired sessions need no request.
		if (upnpSecurity.isExpired)
			return true;

		StringBuffer request = new StringBuffer("<DeviceKeyID>");
		request.append(upnpSecurity.devSessionId);
		request.append("</DeviceKeyID>");

		UDHTTPResponse response = null;
		try {
			response = submitSOAPRequest(
					"ExpireSessionKeys", request,
					(short) 2, false, false);

			if (response == null || !response.opStat)
				return false;

			return upnpSecurity.expire();
		} catch (Exception ex) {
			return false;
		}

	}

	/**
	 * Missing responses and exceptions count as resetting; in every case the device is then
	 * treated as offline and unauthenticated.
	 */
	@Override
	public boolean reboot(String userPassWord) {
		UDHTTPResponse response = null;
		StringBuffer request = null;
		if (userPassWord != null) {
			request = new StringBuffer("<code>");
			request.append(userPassWord);
			request.append("</code>");
		}
		try {
			response = submitSOAPRequest("Reboot", request,
					(short) 2, true, false);
			// A null response is read as a reboot in progress.
			isResetting = (response != null) ? response.opStat : true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isResetting = true;
		}
		// Cleared regardless of the outcome, so callers must reconnect and authenticate
		// afterwards.
		this.isAuthenticated = false;
		this.isOnline = false;

		return isResetting;
	}

	/**
	 * Stores the header before sending, since the Authenticate request itself goes out with these
	 * credentials; the header is cleared again on failure.
	 */
	public boolean authenticate(String username, String password) {

		// The same user name and password are also sent in the body.
		httpCredentials = UDHTTPUtil
				.getAuthenticationHeader(username, password);

		StringBuffer str = new StringBuffer("<name>");
		str.append(username);
		str.append("</name><id>");
		str.append(password);
		str.append("</id>");
		isAuthenticated = false;
		try {
			UDHTTPResponse response = submitSOAPRequest(
					"Authenticate", str, (short) 2, true,
					false);

			// Only a successful response marks the session authenticated.
			if (response != null && response.opStat)
				this.isAuthenticated = true;
			else
				httpCredentials = null;

			return this.isAuthenticated;
		} catch (Exception ex) {
			return false;
		}

	}

	public boolean setUserCredentials(String username, String password) {
		return setUserCredentials(0, username, password);
	}

	/**
	 * creds is sent in the val element; only credential set 0 also replaces the header used for
	 * later requests.
	 */
	public boolean setUserCredentials(int creds, String username, String password) {
		StringBuffer str = new StringBuffer();

		str.append("<val>").append(creds).append("</val>");
		str.append("<name>").append(username).append("</name>");
		str.append("<id>").append(password).append("</id>");

		try {
			UDHTTPResponse response = submitSOAPRequest(
					"SetUserCredentials", str,
					(short) 2, true, false);

			if (response == null || !response.opStat) {
				return false;
			}

			// Other credential sets change data on the device but not what this client sends.
			if (creds == 0) {
				// default creds, also set httpCredentials
				httpCredentials = UDHTTPUtil.getAuthenticationHeader(username,
						password);
			}

			return true;

		} catch (Exception ex) {
		}

		return false;

	}

	/**
	 * Null fields become empty elements and the flag is always 0; the body text is returned on
	 * success and null otherwise.
	 */
	public Object sendDeviceSpecific(String command, String pruid,
			String p1, String p2, String p3, StringBuffer CDATA) {
		UDHTTPResponse response = null;
		StringBuffer data = new StringBuffer();
		data.append("<command>").append(command == null ? "" : command).append("</command>");

		data.append("<node>").append(pruid == null ? "" : pruid).append("</node>");
		data.append("<p1>").append(p1 == null ? "" : p1).append("</p1>");
		data.append("<p2>").append(p2 == null ? "" : p2).append("</p2>");
		data.append("<p3>").append(p3 == null ? "" : p3).append("</p3>");
		data.append("<flag>").append(0).append("</flag>");
		data.append("<CDATA>").append(CDATA == null ? "" : CDATA).append("</CDATA>");

		response = submitSOAPRequest("DeviceSpecific",
				data, (short) 2, false, false);

		if (response == null)
			return null;
		if (response.opStat == false)
			return null;

		return response.body;

	}

	/**
	 * Variant with an option element and caller flag instead of p1 to p3.
	 */
	public Object sendDeviceSpecific(String command, String nodeId,
			String paramString, char flag, StringBuffer extra) {
		UDHTTPResponse response = null;
		StringBuffer data = new StringBuffer("<command>");
		if(command != null) data.append(command);
		
		data.append("</command><node>");
		if(nodeId != null) data.append(nodeId);
		
		data.append("</node><option>");
		if(paramString != null) data.append(paramString);
		
		data.append("</option><flag>");
		data.append(new Integer(flag));
		data.append("</flag><CDATA>");
		if(extra != null) data.append(extra);
		data.append("</CDATA>");

		response = submitSOAPRequest("DeviceSpecific",
				data, (short) 2, false, false);

		if (response == null)
			return null;
		if (response.opStat == false)
			return null;

		return response.body;

	}

	/**
	 * Uses the five-minute timeout.
	 */
	public boolean clearConfiguration() {

		UDHTTPResponse response = null;
		response = submitSOAPRequest("ClearConfiguration",
				null, (short) 2, false, false, true);

		return response.opStat;
	}

	/**
	 * flag is written as a decimal number, so RESTORE_CONF_FILES_ONLY goes out as 16.
	 */
	public boolean restoreDevicesFromNodes(char flag) {

		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<flag>");
		params.append(new Integer(flag));
		params.append("</flag>");

		response = submitSOAPRequest(
				"RestoreDevicesFromNodes", params,
				(short) 2, false, false);

		return response.opStat;
	}

	public boolean restoreDeviceFromNode(String address) {

		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<id>");
		params.append(address);
		params.append("</id><flag>0</flag>");

		response = submitSOAPRequest(
				"RestoreDeviceFromNode", params,
				(short) 2, false, false);

		return response.opStat;
	}

	public boolean restoreNodesFromDevice(String address) {

		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<id>");
		params.append(address);
		params.append("</id><flag>0</flag>");

		response = submitSOAPRequest(
				"RestoreNodesFromDevice", params,
				(short) 2, false, false);

		return response.opStat;
	}

	public boolean writeUpdatesToDevice(String address) {
		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<node>");
		params.append(address);
		params.append("</node>");

		response = submitSOAPRequest(
				"WriteDeviceUpdates", params, (short) 2,
				false, false);

		return response.opStat;
	}

	public boolean replaceModem() {
		UDHTTPResponse response = null;
		response = submitSOAPRequest("ReplaceModem",
				null, (short) 2, false, false);
		if (response != null && response.opStat) {
			return true;
		}
		return false;
	}

	public boolean removeModem() {
		UDHTTPResponse response = null;
		response = submitSOAPRequest("RemoveModem", null,
				(short) 2, false, false);
		return response.opStat;
	}

	public boolean replaceDevice(String deviceType, String nodeId,
			String nodelinkCount) {
		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<id>");
		params.append(deviceType);
		params.append("</id><name>");
		params.append(nodeId);
		params.append("</name>");
		params.append("<command>");
		params.append(nodelinkCount);
		params.append("</command>");

		response = submitSOAPRequest("ReplaceDevice",
				params, (short) 2, false, false);

		return response.opStat;
	}

	public boolean restoreLink(String nodeId, String deviceType) {
		UDHTTPResponse response = null;
		StringBuffer params = new StringBuffer("<id>");
		params.append(deviceType);
		params.append("</id><name>");
		params.append(nodeId);
		params.append("</name>");
		params.append("<flag>3</flag>");

		response = submitSOAPRequest("RestoreLink",
				params, (short) 2, false, false);

		return response.opStat;
	}

	/**
	 * Fetches node device properties and runs the caller's parser on the body under the parser's
	 * lock; a null address sends no id element and uses the five-minute timeout.
	 */
	public boolean getNodeDeviceProperties(String nodeAddr,
			UDNodeDevicePropertiesParser ndpp) {

		StringBuffer params = new StringBuffer();
		// Only a null address counts as the full request; refreshNodes passes "" instead, which
		// sends an empty id with the normal timeout.
		boolean isRoot = (nodeAddr == null) ? true : false;
		if (nodeAddr != null) {
			params.append("<id>").append(nodeAddr).append("</id>");
		}

		UDDebug.println(UDDebug.curTimeStr() + "-- get NPDS [" + nodeAddr
				+ "] -- Start");

		// isRoot doubles as the long-timeout switch.
		UDHTTPResponse response = submitSOAPRequest(
				"GetNodeDeviceProps", params,
				(short) 2, false, false, isRoot);

		if (response == null || !response.opStat)
			return false;

		UDDebug.println(UDDebug.curTimeStr() + "-- get NPDS [" + nodeAddr
				+ "] End -- len=" + response.body.length());

		if (response.body != null) {
			UDDebug.println(UDDebug.curTimeStr() + "-- get NPDS [" + nodeAddr
					+ "] Parse Start");
			// Debug levels above 4 also print the parsed tree.
			if(UDDebug.getLevel() > 4) {
				XMLElement e = new XMLElement();
				e.parseString(response.body);
				System.out.println("------");
				System.out.println(e);
				System.out.println("------");

				
			}
			
			// The lock keeps two fetches sharing one parser from interleaving setProxyDevice and
			// parse.
			synchronized(ndpp) {
				ndpp.setProxyDevice(this);
				ndpp.parse(response.body);
			}
			
			UDDebug.println(UDDebug.curTimeStr() + "-- get NPDS [" + nodeAddr
					+ "] Parse End");
		}

		return true;
	}
	
	
	/**
	 * Picks a property factory for the node and parses its device properties; true means nothing
	 * to do or success, false means no driver, no authentication or a failed fetch.
	 */
	public boolean getNodeDeviceProperties(String nodeAddr) {
		// The node is looked up in UDControlPoint.firstDevice's table, not in this device's own
		// nodes.
		UDNode node = UDControlPoint.firstDevice.getNode(nodeAddr);
		
		if(node == null) return true;
		
		UDNodeDevicePropertiesProcessor ndp = UDControlPoint.getInstance().getNodeDevicePropertiesProcessor();
		UDPropertyFactory f = null;
		// Default-family nodes use the shared factory; others need a product driver, and none
		// found gives false.
		if(node.isDefaultFamilyId()) {
			f = UDControlPoint.getInstance().getDefaultPropertyFactory();
		} else {
			UDProductDriver d = UDProductDrivers.getInstance().getDriver(node);
			
			if(d == null) return false;
			
			f = d.getPropertyFactory(node);
		}

		// A missing factory or processor is treated as nothing to do.
		if(f == null || ndp == null) return true;

		// Checked after the factory lookup, so unauthenticated calls for unknown nodes still
		// return true.
		if(!this.isAuthenticated) return false;
		
		UDNodeDevicePropertiesParser ndpp = new UDNodeDevicePropertiesParser(f, ndp);

		return this.getNodeDeviceProperties(nodeAddr, ndpp);
	}

	/**
	 * The argument is sent inside a CDATA element.
	 */
	public boolean setNodeDeviceProperties(String nodeAddr) {
		UDHTTPResponse response = null;
		StringBuffer ndpus = new StringBuffer();

		ndpus.append("<CDATA>");
		ndpus.append(nodeAddr);
		ndpus.append("</CDATA>");

		try {
			response = submitSOAPRequest(
					"SetNodeDeviceProps", ndpus,
					(short) 2, false, false);

			return response.opStat;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns null only for a missing response; a failed response is still turned into a
	 * properties object.
	 */
	public UDNodeProperties getNodeProperties(String nodeAddr) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeAddr);
		sb.append("</id>");

		response = submitSOAPRequest("GetNodeProps",
				sb, (short) 2, false, false);

		if (response == null)
			return null;

		return new UDNodeProperties(response.body);

	}

	/**
	 * Stored as "/file/sysupload/nodenotes/<address>" with default charset bytes.
	 */
	public boolean saveNodeProperties(String nodeAddress, StringBuffer data) {

		return uploadSystemFile("nodenotes", nodeAddress,
				data.toString().getBytes(), null);
	}

	/**
	 * Two steps like saveFloorPlan: announce the node and length, then stream the bytes on the
	 * response's socket.
	 */
	public boolean configureSecuritySystem(String nodeAddress, StringBuffer data) {
		IUpdaterResponse response = null;
		byte[] d = data.toString().getBytes();
		StringBuffer params = new StringBuffer("<id>");
		params.append(nodeAddress);
		params.append("</id>");

		params.append("<ContentLength>");
		params.append(d.length);
		params.append("</ContentLength>");

		try {
			response = (IUpdaterResponse) submitSOAPRequest(
					"ConfigureSecuritySys", params,
					(short) 2, false, true);

			if (response.hasSucceeded() == false)
				return false;

			return UDUpdater.doUpdate(response.getSocket(), response.getInputStream(),
					response.getOutputStream(), d, null);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSecuritySystemConfig(String nodeAddress) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeAddress);
		sb.append("</id>");

		response = submitSOAPRequest(
				"GetSecuritySysConfig", sb, (short) 2,
				true, false);

		if (response == null)
			return null;

		return response.body;

	}

	public String getSecuritySystemURLs(String nodeAddress) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeAddress);
		sb.append("</id>");

		response = submitSOAPRequest(
				"GetSecuritySysURLs", sb, (short) 2,
				true, false);

		if (response == null)
			return null;

		return response.body;

	}

	public boolean processSecurityRequest(String nodeAddress, String request) {
		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<id>");
		sb.append(nodeAddress);
		sb.append("</id><code>");
		sb.append(request);
		sb.append("</code>");

		response = submitSOAPRequest(
				"SecuritySystemRequest", sb, (short) 2, true,
				false);

		if (response == null)
			return false;

		return response.opStat;

	}

	public String getDebugLevel() {
		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetDebugLevel",
				null, (short) 2, true, false);

		if (response == null)
			return null;

		return response.body;

	}

	public boolean setDebugLevel(int level) {
		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<option>");
		sb.append(level);
		sb.append("</option>");

		response = submitSOAPRequest("SetDebugLevel", sb,
				(short) 2, true, false);

		if (response == null)
			return false;

		return response.opStat;

	}

	/**
	 * isXML adds <flag>1</flag>; command is sent as the value text.
	 */
	public boolean setVariable(int var_id, int var_type, String command,
			boolean isXML) {

		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer();
		sb.append("<id>").append(var_id).append("</id>");
		sb.append("<type>").append(var_type).append("</type>");
		sb.append("<val>").append(command).append("</val>");

		if (isXML == true)
			sb.append("<flag>1</flag>");

		response = submitSOAPRequest("SetVariable", sb,
				(short) 2, true, false);

		if (response == null)
			return false;

		return response.opStat;

	}

	public String getVariables(int var_type) {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer();
		sb.append("<type>").append(var_type).append("</type>");

		response = submitSOAPRequest("GetVariables", sb,
				(short) 2, true, false);

		if (response == null)
			return null;

		else
			return response.body;

	}

	public String getNodesConfig() {
		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetNodesConfig", null,
				(short) 2, false, false);

		if (response == null)
			return null;

		else if (response.body == null)
			return null;

		return response.body;

	}

	/**
	 * Tries a plain GET at the base file plus the __CU path from the description first, then falls
	 * back to the GetISYConfig SOAP call.
	 */
	public String getISYConfig() {
		String localServiceUrl = null;
		// The GET path is used only when the description carried __CU.
		if (config_url != null) {
			localServiceUrl = _url_base.getFile() + config_url;

			String res = AbstractHTTPRequest
					.create(useSSL, _host_name, _host_address,
							_host_name, localServiceUrl, null).get();

			if (res != null) {
				return res;
			}
		}
		UDHTTPResponse response = null;

		// The fallback is reached when there is no such path or the GET returned null.
		response = submitSOAPRequest("GetISYConfig", null,
				(short) 2, false, false);

		if (response == null)
			return null;

		else if (response.body == null)
			return null;
		else {
			if (debug)
				System.out.println("config\n----\n" + response.body
						+ "\n----");

			return response.body;
		}

	}
	
	/**
	 * False when the body is missing even if the call itself succeeded.
	 */
	public boolean manageModules() {
		UDHTTPResponse response = null;
		
		response = submitSOAPRequest("ManageModules", null, (short)2,
				false, false);

		if (response == null)
			return false;

		else if (response.body == null)
			return false;
		else {
			return response.opStat;
		}
		
	}
	
	public boolean installModule(String id) {
		UDHTTPResponse response = null;
		
		StringBuffer sb = new StringBuffer ("<id>");
		sb.append(id);
		sb.append("</id>");
		
		response = submitSOAPRequest("InstallModule", sb, (short)2,
				false, false);

		if (response == null)
			return false;

		else if (response.body == null)
			return false;
		else {
			return response.opStat;
		}
		
	}

	public String getUserDirectoryListing(String folderName, String filepattern) {
		return getUserDirectoryListing(folderName, filepattern, true);
	}
	public String getUserDirectoryListing(String folderName, String filepattern, boolean filesfirst) {

		UDHTTPResponse response = null;

		StringBuffer data = new StringBuffer("<name>");
		if(folderName != null) data.append(folderName);
		data.append("</name><pattern>");
		if(filepattern != null) data.append(filepattern);
		data.append("</pattern>");
		// Flag 1 asks for folders before files; the default call omits it.
		if(!filesfirst) {
			data.append("<flag>1</flag>");
		}
		
		
		response = submitSOAPRequest("GetUserDirectory", data,
				(short) 2, false, false);

		if (response == null)
			return null;

		else if (response.body == null)
			return null;
		else
			return response.body;

	}

	public boolean makeUserDirectory(String folderName) {
		StringBuffer data = new StringBuffer("<name>");
		if(folderName != null) data.append(folderName);
		data.append("</name>");

		UDHTTPResponse response = null;
		
		response = submitSOAPRequest("MakeUserDirectory",
				data, (short) 2, false, false);
		
		if (response == null)
			return false;

		return response.opStat;
	}

	public boolean removeUserDirectory(String folderName, boolean recursive) {
		StringBuffer data = new StringBuffer("<name>");
		if(folderName != null) data.append(folderName);
		data.append("</name>");
		data.append("<flag>").append(recursive ? "1" : "0").append("</flag>");

		UDHTTPResponse response = null;
		
		response = submitSOAPRequest(
				"RemoveUserDirectory", data, (short) 2, false,
				false);
		
		if (response == null)
			return false;

		return response.opStat;
	}

	public boolean removeUserObject(String objectName, boolean isFolder) {
		StringBuffer data = new StringBuffer("<name>");
		if(objectName != null) data.append(objectName);
		data.append("</name>");
		
		UDHTTPResponse response = null;

		// The request name depends on whether a folder or a file is removed.
		response = submitSOAPRequest(isFolder == true ? "RemoveUserDirectory" : 
				"RemoveUserFile", data, (short) 2, false, false);

		if (response == null)
			return false;

		return response.opStat;
	}

	public byte[] getUserFile(String fileName) {
		StringBuffer sb = new StringBuffer("<name>");
		sb.append(fileName);
		sb.append("</name>");

		try {
			UDHTTPResponse response = (UDHTTPResponse) submitSOAPRequest(
					"GetUserFile", sb, (short) 2, false,
					false);
			if (response.opStat == false)
				return null;

			return (byte[]) response.getBody();

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Flag 0 uploads with "?load=n".
	 */
	public boolean addUserFile(String fileName, byte[] data) {
		return uploadFile ( fileName, data,
				(char) 0, null);
	}

	public boolean moveUserObject(String oldName, String newName) {
		StringBuffer data = new StringBuffer("<name>");
		if(oldName != null) data.append(oldName);
		data.append("</name><newName>");
		if(newName != null) data.append(newName);
		data.append("</newName>");

		UDHTTPResponse response = submitSOAPRequest("MoveUserObject",
				data, (short) 2, false, false);
		
		if (response == null)
			return false;

		return response.opStat;
	}

	/**
	 * Failures return an empty FileSystemStat instead of null.
	 */
	public FileSystemStat getFileSystemStatus() {
		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetFSStat",
				null, (short) 2, false, false);
		if (response == null)
			return new FileSystemStat();
		if (response.opStat == false)
			return new FileSystemStat();

		try {
			return new FileSystemStat(response.body);
		} catch (Exception e) {
			return new FileSystemStat();
		}

	}

	/**
	 * Returns the body bytes without checking opStat; exceptions give null.
	 */
	public byte[] testNetworkResource(String address, char networkResourceId) {
		StringBuffer sb = new StringBuffer("<id>");
		sb.append(address);
		sb.append("</id><flag>");
		sb.append(new Integer(networkResourceId));
		sb.append("</flag>");

		try {
			UDHTTPResponse response = (UDHTTPResponse) submitSOAPRequest(
					"TestNetResource", sb, (short) 2,
					false, false);
			return (byte[]) response.getBody();
		}

		catch (Exception ex) {
			return null;
		}
	}

	public boolean setBatchMode(int type) {
				
		StringBuffer data = new StringBuffer();
		data.append("<flag>").append(type).append("</flag>");
		
		UDHTTPResponse response = null;
		
		response = submitSOAPRequest("SetBatchMode", data, (short) 2, false, false);

		if (response == null)
			return false;

		return response.opStat;
	}
	

	public boolean setBatteryDeviceWriteMode(int type) {
		
		StringBuffer data = new StringBuffer();
		data.append("<flag>").append(type).append("</flag>");
		
		UDHTTPResponse response = null;
		
		response = submitSOAPRequest("SetBatteryDeviceWriteMode", data, (short) 2, false, false);

		if (response == null)
			return false;

		return response.opStat;
	}
	

	/**
	 * Requests need both an online device and an authenticated session.
	 */
	public boolean isCommunicatable() {
		if (isOnline && isAuthenticated)
			return true;

		return false;
	}

	@Override
	public boolean isClientAuthenticated() {
		return isAuthenticated;
	}

	public boolean isIrEnabled() {
		return this.productInfo.isIrEnabled();
	}

	public int getNumNotifications() {
		return this.numPendingNotifications;
	}

	protected void setNumNotifications(int num) {
		this.numPendingNotifications = num;
	}

	public boolean isDeviceInDiscoveryMode() {
		return this.isInDiscovery;
	}

	protected void setDeviceInDiscovery(boolean isInDiscovery) {
		this.isInDiscovery = isInDiscovery;
	}

	public String getSCPDURL() {
		return SCPDURL;
	}
	public String getArchivePath() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getArchivePath();
	}
	public boolean isD2dEnabled() {
		return this.productInfo.isD2dEnabled();
	}

	public UDControl getSysUpdateControl() {
		return sysUpdatedControl;
	}

	protected boolean isResetting() {
		return this.isResetting;
	}

	protected void setResetting(boolean isResetting) {
		this.isResetting = isResetting;
	}

	protected long getLastAlive() {
		return this.lastAlive;
	}

	/**
	 * Stamps the current time; the reason is only logged.
	 */
	protected void setLastAlive(String reason) {
		setLastAlive(reason, Calendar.getInstance().getTimeInMillis());
	}

	protected void setLastAlive(String reason, long milli_secs) {
		debugSubMsg( 3, "setLastPing " + milli_secs + " [" + reason + "]");
		this.lastAlive = milli_secs;
	}

	protected int getMaxAge() {
		return max_age;
	}

	/**
	 * Stores milliseconds and only increases: 120 gives 120000, and a later 60 leaves it at
	 * 120000.
	 */
	protected void setMaxAge(int sec) {
		if (max_age < (sec * 1000)) {
			max_age = sec * 1000;
		}
	}

	/**
	 * @return the dtype
	 */
	public String getDevicetype() {
		return dtype;
	}

	public String getApplication() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getApp();
	}

	public String getAppVersion() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getAppVersion();
	}

	public String getPlatform() {
		if (this.isyConfig == null) return null;

		return this.isyConfig.getPlatform();
	}

	public String getBuildTimestamp() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getBuildTimestamp();
	}
	public String getMake() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getMake();
	}
	public String getModel() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getModel();
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	protected void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getManufacturerURL() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getManufacturerURL();
	}

	public String getIcon() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getIcon();
	}

	/**
	 * @return the Type
	 */
	public String getServiceType() {
		return stype;
	}

	public String getSubscriptionID() {
		return this.sid;
	}
	
	public void clearSubscriptionID() {
		this.sid = null;
	}

	public String getExternalURL() {
		if (this.isyConfig == null) return null;
		return this.isyConfig.getExternalURL();
	}

	public String getInternalURL() {
		return this.presentation_url;
	}

	public void setExternalURL(String url) {
		if (this.isyConfig == null) return;
		this.isyConfig.setExternalURL(url);
	}

	public boolean isViewable() {
		return isViewable;
	}

	public void setViewable(boolean isEmbedded) {
		this.isViewable = isEmbedded;
	}

	public URL getURLBase() {
		return _url_base;
	}
	
	public InetSocketAddress getHostAddress() {
		return _host_address;
	}
	
	public String getHostName() {
		return _host_name;
	}
	

	/**
	 * Takes the host name from the URL; a malformed URL leaves the previous host name and prints
	 * the error.
	 */
	public void setDescriptionURL(String url) {
		this.descriptionURL = url;
		try {
			this._host_name = (new URL(url)).getHost();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDescriptionURL() {
		return descriptionURL; 
	}

	public String getNetworkName() {

		return networkName;
	}

	public UDAutoUpdate.UDPlatform getAutoUpdateCode() {
		return updateCode;
	}

	public void setAutoUpdateCode(UDAutoUpdate.UDPlatform code) {
		this.updateCode = code;
	}

	public boolean isUXTSupported() {
		if(this.supportsU7() && productInfo != null && this.productInfo.isUXTEnabled()) return true;
		return false;
	}

	/**
	 * @return the security
	 */
	public boolean isSecurityEnabled() {
		if (this.isyConfig == null) return false;
		return this.isyConfig.isSecurityEnabled();
	}

	/**
	 * @return the useSSL
	 */
	public boolean isUsingSSL() {
		return useSSL;
	}

	@Override
	public boolean verifyUpdatePackage(InputStream is, long len) {
		return productInfo.verifyUpdatePackage(is, len);
	}

	/**
	 * Portal access and local addresses both return false before the configuration is consulted.
	 */
	public boolean isDefaultCert() {
		// The portal check comes first, so the site-local test is skipped for portals.
		if (this.isPortalClient()) return false; 
		try {
			if (!isRemotelyAccessed())
				return false;
		} catch (Exception e) {

		}

		if (this.isyConfig == null) return false;
		return this.isyConfig.isDefaultCert();
	}

	public boolean isElk2() {
		if (this.isyConfig == null) return false;
		return this.isyConfig.isElkVersion2();
	}
	public int getMaxSSLStrength() {
		if (this.isyConfig == null) return ISYConfig.DEFAULT_MAX_SSL_STRENGTH;
		return this.isyConfig.getMaxSSLStrength();
	}

	@Override
	public boolean isTLSSupported() {
		if (this.isyConfig == null) return false;
		return this.isyConfig.isTLSSupported();
	}

	public boolean isRemotelyAccessed() {
		return !_host_address.getAddress().isSiteLocalAddress();
	}

	public ProductInfo getProductInfo() {

		return this.productInfo;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * Tri-state: val 0 is false, a positive val is true, and a missing attribute, read as -1, or
	 * any failure is null.
	 */
	public Boolean getIsSubscribed() {
		UDHTTPResponse response = null;

		StringBuffer sb = new StringBuffer("<SID>");
		sb.append(this.sid);
		sb.append("</SID>");

		response = submitSOAPRequest("IsSubscribed", sb,
				(short) 2, false, false);
		if (response == null || !response.opStat)
			return null;

		try {
			XMLElement e = new XMLElement();
			e.parseString(response.body);
			int val = e.getProperty("val", -1);
			// Negative values, including the -1 default, map to null.
			return val == 0 ? false : val > 0 ? true : null;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Unknown state counts as not subscribed.
	 */
	public boolean isSubscribed() {
		Boolean v = getIsSubscribed();
		if (v == null || !v)
			return false;

		return true;

	}

	public String getIsyStartupTime() {

		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetStartupTime",
				null, (short) 2, false, false);
		if (response == null || !response.opStat)
			return null;

		try {
			XMLElement e = new XMLElement();
			e.parseString(response.body);
			return e.getProperty("val", null);

		}

		catch (Exception ex) {
			return null;
		}
	}

	public LastError getLastError() {
		UDHTTPResponse response = submitSOAPRequest(
				"GetLastError", null, (short) 2, false,
				false);
		if (response == null || !response.opStat)
			return null;

		try {
			return new LastError(response.body);
		}

		catch (Exception ex) {
			return null;
		}
	}

	public boolean clearLastError() {
		UDHTTPResponse response = submitSOAPRequest("ClearLastError",
				null, (short) 2, false, false);
		return response.opStat;
	}

	@Override
	public NetworkConfig getNetworkConfig() {
		UDHTTPResponse response = null;

		response = submitSOAPRequest("GetNetworkConfig",
				null, (short) 2, false, false);
		if (response == null || !response.opStat)
			return null;

		try {
			return new NetworkConfig(response.body, this.isTLSSupported());
		}

		catch (Exception ex) {
			return null;
		}
	}

	public DDNSHost getDDNSHost() {
		UDHTTPResponse response = null;

		response = submitSOAPRequest(
				"GetDDNSHost", null, (short) 2, false,
				false);

		if (response == null || !response.opStat)
			return null;

		try {
			return new DDNSHost(response.body);
		}

		catch (Exception ex) {
			return null;
		}

	}

	public boolean isDDNSHostAvailable(String host) {

		DDNSHost h = new DDNSHost();
		h.host = host;

		UDHTTPResponse response = submitSOAPRequest(
				"IsDDNSHostAvail", h.toUDML(),
				(short) 2, false, false);

		if (response != null && response.opStat)
			return true;

		return false;
	}

	public boolean addDDNSHost(String host, String ip) {
		DDNSHost h = new DDNSHost();
		h.host = host;
		h.ip = ip;

		UDHTTPResponse response = submitSOAPRequest(
				"AddDDNSHost", h.toUDML(), (short) 2,
				false, false);
		if (response != null && response.opStat)
			return true;

		return false;

	}

	public boolean removeDDNSHost(String host) {

		DDNSHost h = new DDNSHost();
		h.host = host;

		UDHTTPResponse response = submitSOAPRequest(
				"RemoveDDNSHost", h.toUDML(), (short) 2,
				false, false);
		if (response != null && response.opStat)
			return true;

		return false;

	}

	/**
	 * Enabled is sent as 1 and disabled as 0.
	 */
	public boolean setNodeEnabled(String nodeAddress, boolean isEnabled) {
		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer("<node>");
		sb.append(nodeAddress);
		sb.append("</node><flag>");
		if (isEnabled) {
			sb.append("1");
		} else {
			sb.append("0");
		}
		sb.append("</flag>");
		response = submitSOAPRequest(
				"SetNodeEnabled", sb, (short) 2, false,
				false);
		return response.opStat;
	}

	/**
	 * The parent elements are added only when a parent is given.
	 */
	public boolean setParent(String node, int nodeType, String parent, int parentType) {
		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("<node>%s</node><nodeType>%d</nodeType>", node, nodeType));
		if (parent != null) sb.append(String.format("<parent>%s</parent><parentType>%d</parentType>", parent, parentType));
		response = submitSOAPRequest(
				"SetParent", sb, (short) 2, false,
				false);
		return response.opStat;
	}
	
	/**
	 * Both delays are formatted with %s, which prints the int values as decimal text like %d does.
	 */
	public boolean setNodePowerInfo(String node, int deviceClass, int wattage, int dcPeriod, int startDelay, int endDelay) {
		UDHTTPResponse response = null;
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("<node>%s</node><deviceClass>%d</deviceClass><wattage>%d</wattage>", node, deviceClass, wattage));
		sb.append(String.format("<dcPeriod>%d</dcPeriod>", dcPeriod));
		sb.append(String.format("<startDelay>%s</startDelay>", startDelay));
		sb.append(String.format("<endDelay>%s</endDelay>", endDelay));
		response = submitSOAPRequest(
				"SetNodePowerInfo", sb, (short) 2, true,
				false);
		return response.opStat;
	}
	
	public UDNode getRootNode() {
		return rootNode;
	}

	public boolean isDisclaimerAgreedTo() {

		UDHTTPResponse response = submitSOAPRequest("GetDisclaimerStatus", null, (short) 2, false,
				false);
		if (response != null && response.opStat)
			return true;

		return false;
	}
	
	public boolean setDisclaimerAgreedTo() {

		UDHTTPResponse response = submitSOAPRequest("SetDisclaimerStatus", null, (short) 2, false,
				false);
		if (response != null && response.opStat)
			return true;

		return false;
	}
	

	/**
	 * Builds, but does not send, a GET for a path placed under the base URL's path; returns null
	 * when building fails.
	 */
	public AbstractHTTPRequest getFileContent(StringBuffer baseLocation) {
		try {
			// Same path joining as uploadFile: base "/isy/x" and "/rest/nodes" give
			// "/isy/x/rest/nodes".
			if(_url_base.getPath() != null && _url_base.getPath() != "") {
				String loc = baseLocation.toString();
				baseLocation = new StringBuffer(_url_base.getPath());
				
				if(!baseLocation.toString().endsWith("/")) baseLocation.append("/"); 
				
				if(loc.startsWith("/")) baseLocation.append(loc.substring(1)); 
				else {
					baseLocation.append(loc);
				}
			}			
			
			if (UDDebugLevel.debug_SubmitCmd) {
				System.out.println("Submit GET [" + baseLocation.toString()	+ "] host=[" + _host_name + "][" + control_host_address + "]");
			}

			AbstractHTTPRequest r = AbstractHTTPRequest.create(useSSL, _host_name, control_host_address,
					"GET", baseLocation.toString(), httpCredentials);
			
			// Portal connections get the five-minute socket timeout.
			if(isPortalClient()) {
				r.setSocketTimeoutMillis(300000);
			}			

			return r;

		} catch (Exception ex) {
			if (UDDebugLevel.debug_ShowExceptionStackTrace)
				ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A null request from getFileContent makes the get call throw, and the catch returns null.
	 */
	public String getFile(StringBuffer baseLocation) {
		try {
			return getFileContent(baseLocation).get();
		} catch (Exception ex) {
			if (UDDebugLevel.debug_ShowExceptionStackTrace)
				ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The response object is built even when the body is null.
	 */
	public UDRestResponse submitRESTRequest(String baseLocation) {

		String body = getFile(new StringBuffer(baseLocation));

		return new UDRestResponse(body);
	}
	
	/**
	 * Requests all programs including subfolders; null when the GET fails.
	 */
	public UDPrograms getPrograms() {
	
		String baseLocation = "/rest/programs?subfolders=true";
		String body = getFile(new StringBuffer(baseLocation));
		if(body == null)  return null;
		
		XMLElement e = new XMLElement();
		e.parseString(body);
		
		return new UDPrograms(e);
	}

	@Override
	public IUpdaterResponse requestProgramUpdate(String programPathName, int contentLength) {
		return null;
	}

	/**
	 * Uses the base's scheme and host with port 8443 when the base has none; if building fails, a
	 * fixed address is chosen by the product-type checks on ProductInfo, else null.
	 */
	public String getReleaseNotesURL() {
		try {

		return (new URL(_url_base.getProtocol(), _url_base.getHost(), _url_base.getPort() == -1 ? 8443 : _url_base.getPort(), "/WEB/pkg.upgrade.htm")).toExternalForm();
		} catch (Exception e) {
			if (getProductInfo().isEisy()) return "https://controller-a.example:8443/WEB/pkg.upgrade.htm";
			else if (getProductInfo().isPolisy()) return "https://controller-b.example:8443/WEB/pkg.upgrade.htm";
		}
		return null;
	}

	/**
	 * Same port rule as the release notes URL, with a fixed-address fallback chosen by product
	 * type.
	 */
	public String getUpgradeURL() {
		
		try {
			return (new URL(_url_base.getProtocol(), _url_base.getHost(), _url_base.getPort() == -1 ? 8443 : _url_base.getPort(),"/rest/upgrade-polisy")).toExternalForm();
		} catch (Exception e) {
			if (getProductInfo().isEisy()) return "https://controller-a.example:8443/rest/upgrade-polisy";
			else if (getProductInfo().isPolisy()) return "https://controller-b.example:8443/rest/upgrade-polisy";
			else return null;
		}		
	}	
	
	/**
	 * Thread owning one subscription: it subscribes, obtains the event socket, reads and
	 * dispatches messages, and releases its port and streams when it ends.
	 */
	private class EventsHandler extends Thread {

		/**
		 * Taken from the shared free-port pool when the handler is created and returned to the
		 * pool in closePorts.
		 */
		public int port = UDControlPoint.getFreePort();
		/**
		 * Listening socket, created only in LAN mode.
		 */
		private ServerSocket ts = null;
		private Socket s = null;
		/**
		 * True when the device connects back to the local listening socket; false when events
		 * arrive on the socket kept from Subscribe.
		 */
		public boolean isLAN = false;
		private OutputStream os = null;
		private InputStream is = null;
		/**
		 * The owning device; events are checked against its sid.
		 */
		private UDProxyDevice dev = null;
		
		/**
		 * Interrupting the handler also stops its life monitor thread and ends the input of its
		 * event connection (a socket read does not end on an interrupt), so the read loop meets
		 * the end of the stream and closes the connection. A new handler therefore never leaves
		 * an old monitor or connection running.
		 */
		@Override
		public void interrupt() {
			// The monitor is stopped first so it cannot mark the device offline after the handler
			// has been told to stop.
			deviceLifeMonitor.interrupt();
			super.interrupt();
			try {
				// Shutting down input makes a blocked read see end of stream.
				if (s != null)
					s.shutdownInput();
			} catch (IOException e) {
			}
		}
		
		/**
		 * Checks every five seconds whether the device has been heard from within max_age and
		 * reports it offline or online to the control point.
		 */
		private Thread deviceLifeMonitor = new Thread() {
			final private int WAIT_INTERVAL_MILLIS = 5000;

			@Override
			public void run() {

				UDProxyDevice d = UDProxyDevice.this;

				debugSubMsg(2, "[SUBSCRIPTION MONITOR] START");
				d.setLastAlive("monitor-start");
				while (!isInterrupted()) {
					try {
						sleep(WAIT_INTERVAL_MILLIS);
					} catch (InterruptedException e) {
						break;
					}

					// No age check is made until the device has announced a max age.
					if(d.getMaxAge() == 0)  {
						// still waiting for the heartbeat that sets the max age
						continue; 
					}
					long now = Calendar.getInstance().getTimeInMillis();

					// Example: max_age 120000 and last alive 121000 ms ago gives long_offed true;
					// an offline device is long_offed regardless of age.
					boolean long_offed = isOnline && (now - d.getLastAlive()) <= d.getMaxAge() ? false : true ;

					if (long_offed) {
						// When the client is busy, a system status check can clear the timeout
						// instead of marking the device offline.
						if (isOnline) {
							//we might be busy
							if (UDClientStatus.isBusy()) {
								debugSubTimeout(1, "TIMEOUT", d, max_age);
								SystemStatus status = d.getSystemStatus();

								if (status != null) {									
									// Any status other than 10 counts as alive and refreshes the
									// alive time.
									if (status.getStatus() != 10) {
										long_offed=false;
										d.setLastAlive("monitor-new");
									}
								}
							}
						}
						// Once reported offline the monitor ends.
						if(long_offed) {
							debugSubTimeout(1, "OFFLINE", d, max_age);
							UDControlPoint.getInstance().offLine(d);
							break;
						}
					}

					debugSubTimeout(2, "ONLINE", d, max_age);
					// Reported online on every tick that passes the age check.
					UDControlPoint.getInstance().onLine(d);
				}
				debugSubMsg(2, "[SUBSCRIPTION MONITOR] STOPPED");
			}
		};
		
		/**
		 * Copied into the Subscribe request as the send flag.
		 */
		private final boolean sendFeedImmediately;

		
		public EventsHandler(UDProxyDevice dev, boolean isLAN, boolean sendFeedImmediately) {
			this.dev = dev;

			this.isLAN = isLAN;
			this.sendFeedImmediately = sendFeedImmediately;

			// Only LAN mode opens a listening socket; failures show error 1020 and leave ts null,
			// which makes accept throw later and ends the handler.
			if (isLAN) {
				try {
					if (port < 0)
						throw new Exception("no port");

					// Bound to the local host address with a backlog of 50.
					ts = new ServerSocket(port, 50, InetAddress.getLocalHost());
					// Read back from the socket so a port of 0, chosen by the system, ends up in
					// the report URL.
					port = ts.getLocalPort();

				} catch (Exception ex) {
					
					ex.printStackTrace();
					Errors.showError(1020, null, dev);
				}
			}
			
			// The shared flag is reset so run subscribes afresh for this handler.
			synchronized(subscriptionState) {
				subscriptionState.setSubscribed(false);
			}

		}

		/**
		 * Sends Subscribe with an unbounded duration and stores the returned subscription ID; on
		 * success it starts the life monitor, on failure it clears sid and returns false.
		 */
		public boolean subscribe() {

			// Offline devices are not subscribed.
			if(!isOnline) return false; 
			
			StringBuffer cmd = new StringBuffer();

			cmd.append("<reportURL>");
			if (isLAN) {
				cmd.append("http://");
				cmd.append(local_host);
				cmd.append(':');
				cmd.append(port);
				cmd.append("/eventing");
			} else {
				// Socket reuse asks the device to push events on the same connection.
				cmd.append("REUSE_SOCKET");
			}
			cmd.append("</reportURL>");
			cmd.append("<duration>");
			cmd.append("infinite");
			cmd.append("</duration>");
			
			// T asks for an immediate feed and F for none.
			if(this.sendFeedImmediately) {
				cmd.append("<send>T</send>");
			} else {
				cmd.append("<send>F</send>");
			}
			
			
			debugSubMsg( 2, "[START-SUBSCRIPTION] " + cmd);

			// requiresEval is true only for socket reuse, so the response keeps its socket and
			// streams; the five-minute timeout also applies.
			UDHTTPResponse response = submitSOAPRequest(
					"Subscribe", cmd, (short) 2,
					false, !isLAN, true);

			// A missing body counts as failure, since the subscription ID comes from it.
			if (response == null || !response.opStat
					|| response.body == null) {
				debugSubMsg( 1, "[START-SUBSCRIPTION] FAILED 1" + (response != null?" rc="+response.status:""));
				if (response != null)
					Errors.showError(response.status, null, dev);
				dev.sid = null; /* clear subscription ID */
				return false;
			}

			XMLElement e = new XMLElement();

			try {
				StringReader sr = new StringReader(response.body);
				e.parseFromReader(sr);

				// A SOAP envelope is unwrapped three levels to the element holding the
				// subscription ID.
				if (e.getTagName().equals("s:Envelope")) {
					e = (XMLElement) ((XMLElement) e.getChildren().elementAt(0))
							.getChildren().elementAt(0);
					e = (XMLElement) e.getChildren().elementAt(0);

				}

			} catch (Exception ex) {
				debugSubMsg( 1, "[START-SUBSCRIPTION] FAILED 2" + (response != null?" rc="+response.status:""));
				Errors.showError(response.status, null, dev);
				ex.printStackTrace();
				dev.sid = null; /* clear subscription ID */
				return false;
			}
			debugSubMsg(2, "[START-SUBSCRIPTION] SUCCESS");
			// Replaces the serviceId or earlier ID; incoming events are checked against this
			// value.
			dev.sid = e.getContents();
			// In reuse mode the socket and streams are taken over from the response for event
			// reading.
			if (!isLAN) {
				s = response.s;
				os =  response.os;
				is =  response.is;
			}
			
			// A thread can be started only once; run calls subscribe at most once per handler,
			// because the flag is set after success and a failure ends the thread.
			this.deviceLifeMonitor.start();
			
			return true;
		}

		/**
		 * Sends Unsubscribe for the current sid, with <flag>1</flag> when forced; offline devices
		 * or a missing sid count as success without a request.
		 */
		public boolean unsubscribe(boolean force) {
			
			if(!isOnline) {
				debugSubMsg(2, "[STOP-SUBSCRIPTION] Not Online, nothing to do");
				return true; 
			}
			// No subscription ID means nothing to cancel.
			if (dev == null || dev.sid == null) {
				debugSubMsg(2, "[STOP-SUBSCRIPTION] Subscription node found, nothing to do");
				return true;
			}
			
			debugSubMsg(2, "[STOP-SUBSCRIPTION] START");

			StringBuffer cmd = new StringBuffer();

			cmd.append("<SID>");
			cmd.append(dev.sid);
			cmd.append("</SID>");
			// The force flag is added only when requested.
			if(force) {
				cmd.append("<flag>1</flag>");
			}


			UDHTTPResponse response = submitSOAPRequest(
					"Unsubscribe", cmd, (short) 2,
					false, false);

			if (response == null || !response.opStat) {
				debugSubMsg( 1, "[STOP-SUBSCRIPTION] FAILED " + (response != null?" rc="+response.status:""));
				Errors.showError(response == null ? -1 :response.status, null, dev);
				return false;
			}
			debugSubMsg( 2, "[STOP-SUBSCRIPTION] SUCCESS");
			
			return true;
		}
		
		public boolean unsubscribe() {
			return unsubscribe(false);
		}

		/**
		 * Every event counts as a sign of life; control "_0" sets the max age, "_5" and "_26" go
		 * to dedicated listener calls, and all others go to deviceStateChanged.
		 */
		private void commonEventsHandling( final UDIEventProcessor.Info udiEventInfo, final String control, String value, String node, XMLElement eventInfo) {
			boolean isSOAPEvent=false;

			incrementRawMessageCount();
			setLastAlive("commonEventsHandling");
			
			// The value is seconds as decimal text; a non-numeric value throws out to run, which
			// stops the handler.
			if(control.equals("_0")) {				
				setMaxAge(Integer.parseInt(value));
				return; 				
			} else if(control.equals("_5")) {
				
				// System status events stop here and skip the general state callback.
				deviceListener.systemStatus(dev, value);
				return;
			} else if(control.equals("_26")) {
				
				// Upgrade status events likewise skip the general state callback.
				deviceListener.upgradeStatus(dev, value);
				return;
			}
				
			// Listeners of the extended type also get the unit, precision and text info, before
			// the plain call below.
			if(UDProxyDevice.this.deviceListener instanceof UDIDeviceStateListenerStd) {
				((UDIDeviceStateListenerStd) UDProxyDevice.this.deviceListener).deviceStateChanged(dev, udiEventInfo, control, value, node, eventInfo, isSOAPEvent);
			}
			
			// isSOAPEvent stays false on both paths.
			UDProxyDevice.this.deviceListener.deviceStateChanged(dev, control, value, node, eventInfo, isSOAPEvent);
			
		}
		

		/**
		 * Handles events that arrived with a session ID: verifies it against sid, then reads node,
		 * eventInfo and text plus one control value and dispatches a single event.
		 */
		private void processUPnPEvent(String xml, String deviceSessionId) {

			// A mismatched session ID shows error 906 and drops the event.
			if (!deviceSessionId.equals(dev.sid)) {
				Errors.showError(906, null, dev);
				return;
			}

			XMLElement parentElement = new XMLElement();
			StringReader sr = new StringReader(xml);

			try {

				parentElement.parseFromReader(sr);

			} catch (Exception ex) {
				Errors.showError(1000, "ProxyDevice:ProcessEvent", dev);

				System.err.println("XML Error ---\n" + xml  + "\n------\n"); 
				UDDebug.eprintln(ex.getStackTrace().toString()); 

				return;
			}

			{

				XMLElement vc;
				Vector v;
				Vector vs;

				v = parentElement.getChildren();
				String control = null;
				XMLElement element = null;
				String node = null;
				String value = null;
				String text = null;
				String uom = null;
				Integer prec = null;
				XMLElement eventInfo=null;
				
				// Each child's first child is examined.
				for (short i = 0; i < v.size(); i++) {

					vc = (XMLElement) v.elementAt(i);
					vs = vc.getChildren();

					// Only the first grandchild of each child is looked at.
					element = (XMLElement) vs.elementAt(0);

					// node, eventInfo and text fill their own fields; any other tag becomes the
					// control.
					if (element.getTagName().equals("node")) {
						node = element.getContents();
						continue;
					} else if (element.getTagName().equals("eventInfo")) {
						eventInfo = element;
						continue;
					}
					if (element.getTagName().equals("text")) {
						text = element.getContents();
						continue;
					}
						// When several controls appear, the last one wins, since only one event is
						// dispatched.
						control = element.getTagName();						
						value = element.getContents();
						uom = element.getProperty("UOM", null);
						prec = element.getProperty("PREC", -1);
						// A missing PREC attribute reads as -1 and becomes null.
						if(prec < 0) prec = null;

					
				}

				// A message with no control tag dispatches with a null control, which throws in
				// commonEventsHandling and ends the handler.
				commonEventsHandling(new UDIEventProcessor.Info(uom, prec, text), control, value, node, eventInfo); 

			}

		}

		/**
		 * Handles events whose subscription ID is an attribute of the XML root; reads control,
		 * action with UOM and PREC, text, node and eventInfo, then dispatches one event.
		 */
		private void processUDIEvent(String xml) {
			XMLElement e = new XMLElement();
			StringReader sr = new StringReader(xml);
			try {
				e.parseFromReader(sr);
				
				if (debug) {
					String rrs = e.toString();
					// Messages containing ">_7<" are left out of the debug dump.
					if(!rrs.contains(">_7<"))
					System.out.println("UDIEvent\n" + e.toString());
				}
			} catch (Exception ex) {
				Errors.showError(1000, "ProxyDevice:ProcessEvent", dev);
				UDDebug.eprintln(ex.getStackTrace().toString());
				UDDebug.eprintf("[%s]", xml);
				return;
			}

			// The root's sid attribute must match the current subscription ID; otherwise error 906
			// and the event is dropped.
			if (!e.getProperty("sid").equals(dev.sid)) {
				Errors.showError(906, null, dev);
				return;
			}
			XMLElement node_attr;
			Vector v;

			v = e.getChildren();
			String control = null;
			String action = null;
			String node = null;
			String val = null;
			String text = null;
			
			String uom = null;
			Integer prec = null;			
			XMLElement eventInfo = null;

			// Children with other tags are ignored.
			for (short i = 0; i < v.size(); i++) {
				
				node_attr = (XMLElement) v.elementAt(i);
				
				// Repeated tags overwrite earlier values.
				if (node_attr.getTagName().equals("control")) {
					control = node_attr.getContents();
					continue;
				} else if (node_attr.getTagName().equals("action")) {
					action = node_attr.getContents();
					
					uom = node_attr.getProperty("UOM", null);
					// A missing PREC reads as -1 and becomes null.
					prec = node_attr.getProperty("PREC", -1);
					if(prec < 0) prec = null;
					val = action; 
					continue;
				} else if (node_attr.getTagName().equals("text")) {
					text = node_attr.getContents();
					continue;

				} else if (node_attr.getTagName().equals("node")) {
					node = node_attr.getContents();
					continue;

				} else if (node_attr.getTagName().equals("eventInfo")) {
					eventInfo = node_attr;
					continue;
				}
			}

			commonEventsHandling(new UDIEventProcessor.Info (uom, prec, text), control, val, node, eventInfo); 
		}

		/**
		 * Subscribes once under the subscriptionState lock, then reads one message per iteration
		 * until interrupted, end of stream or an error, and finally releases its port and streams.
		 */
		@Override
		public void run() {

			// Set after a successful subscribe so the waiting caller is woken only once an event
			// socket is ready.
			boolean notifyOnSubscribe = false;
			// Interrupt ends the loop at the next check; a blocked read is ended by interrupt
			// shutting down the input.
			while (!isInterrupted()) {

				// Holding the lock during subscribe keeps subscribeToEvents waiting until a notify
				// releases it.
				synchronized(subscriptionState) {
					if (!subscriptionState.isSubscribed()) {
		
						/* try to subscribe */
						if (!subscribe()) {
							// If subscribing fails, the handler clears itself from the device and
							// exits, waking the thread blocked in subscribeToEvents().
							dev.eventsHandler = null;
							subscriptionState.notify();
							closePorts();
							return;
						} else {							
							notifyOnSubscribe = true;
						}
						
						// The socket s is set only in the REUSE_SOCKET case, from the response to
						// Subscribe. In LAN mode it is set later by accept(). If it is missing in
						// reuse mode, the thread releases its ports and returns before the
						// subscribed state is set, waking the waiting thread too.
						if (!isLAN && s == null) {
							subscriptionState.notify();
							closePorts();
							return;
						} 
						
						// Set only after the socket check, so the waiting caller sees the
						// subscribed state together with a usable socket.
						subscriptionState.setSubscribed(true);
					}					
				}
				
				// subscribed successfully

				try {
					// In LAN mode every iteration accepts a new connection from the device, so
					// each message can come on a fresh socket.
					if (isLAN) {
						// Blocks until the device connects; in reuse mode the same socket is read
						// on every iteration.
						s = ts.accept();
					}

					// A missing socket retries the loop.
					if (s == null)
						continue;

					// Streams are replaced for each accepted LAN connection.
					if (isLAN) {
						is = s.getInputStream();
						os = s.getOutputStream();
					}
					
					// The notify is done under the monitor, as wait and notify require.
					if(notifyOnSubscribe) {
						synchronized(subscriptionState) {
							notifyOnSubscribe=false;
							subscriptionState.notify();
						}						
					}
					

					// Receives one raw HTTP message per iteration.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// The parser reads from the current input stream into the buffer.
					UDHTTPRequestParser reader = new UDHTTPRequestParser(is, baos);
					// The handler reports timeouts as 1023 and plain IO errors as 1024, prints
					// other exceptions, and never asks for an exception to be ignored.
					reader.setExceptionHandler(new UDHTTPRequestParser.ExceptionHandler() {

						@Override
						public boolean ignoreException(Exception ex) {
							if (ex.getClass() == InterruptedIOException.class) {
								Errors.showError(1023,
										null, dev);
							}

							else if (ex.getClass() == IOException.class) {
								Errors.showError(
										1024, null, dev);
							} else if (ex.getClass() == ClosedByInterruptException.class) {
								
							}

							else {
								ex.printStackTrace();
							}
							// Returning false means no exception is ignored.
							return false;
						}
						
					});


					// messages with zero bytes are ignored
					if (reader.readAll() || !reader.readZeroBytes()) {
						UDHTTPResponse resp = UDHTTPResponse.parse(baos,
								reader.getContentLen(), dev);
						
						if(resp != null) {
													
							byte[] b = (byte[]) resp.getBody();
							// A parsed sid selects the session-ID event path; otherwise the ID is
							// read from the XML itself.
							if(resp.sid != null) {
								processUPnPEvent(new String(b, "UTF-8"), resp.sid);
							} else {
								this.processUDIEvent(new String(b, "UTF-8"));
							}
						}
					}

					// End of stream stops the handler.
					if (reader.isEndOfFile())
						break;

					reader = null; // be nice to the GC

				} catch (Exception ex) {
					// Error 1023 for an interrupted read, 1024 for a plain IO error.
					if (ex.getClass() == InterruptedIOException.class) {
						Errors.showError(1023,
								null, dev);

						break;
					}

					else if (ex.getClass() == IOException.class) {
						Errors.showError(
								1024, null, dev);

						break;
					} else if (ex.getClass() == ClosedByInterruptException.class) {
						break;
					}

					else {
						ex.printStackTrace();
						break;
					}

				}

			}

			closePorts();

		}

		/**
		 * Returns the port to the pool, then closes the listening socket, streams and socket; a
		 * failure during closing shows error 1026.
		 */
		private void closePorts() {
			// The port is returned first so it reaches the pool even when a close throws.
			UDControlPoint.setFreePort(port);
			try {
				if (ts != null)
					ts.close();
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (s != null && !s.isClosed())
					s.close();
			} catch (Exception ex) {
				Errors.showError(1026, null, dev);
			}

		}
	}

}
