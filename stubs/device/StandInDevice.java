// Stand-in for the controller (the home-automation device the console administers); not the device's own software.
//
// Start: java stubs/device/StandInDevice.java [port=8088] [user=admin] [password=admin] [ssdp.port=1900]
//        [heartbeat=60] [data=<dir>] [zmatter.zwave=true] [reboot.seconds=5] [product=1050] [modules=10] [secsys.version=2]   (each setting may also be given as a system property, -Dport=9000)
// It listens on 127.0.0.1 only: HTTP on port (description, SOAP actions, REST, uploads, event
// stream) and UDP on ssdp.port (answers to the UPnP search). Its network (nodes, scenes, folders),
// configuration and options are read from the XML files in data/ beside this file and kept in
// memory: commands change them and later reads show the change.
//
// Protocol (the one the console speaks): GET /desc gives the UPnP description. Every SOAP action is
// a POST to /services (UPnP envelope in, bare payload out), with Basic authentication except
// GetISYConfig. Subscribe keeps its connection and then writes the events on it, each an HTTP
// message (header block with Content-Length, blank line, <Event> body): the _0 heartbeat at once and
// every heartbeat seconds, a node status event (ST) whenever a node changes, a _3 event whenever
// nodes, scenes or folders change. A failed or unknown action gets status 501 and its reason is
// kept for GetLastError; a request without the right credentials gets 401.
// product: the product id it reports (1100-1299 is the P/E series, whose node menus offer Power Management).
// zmatter.zwave=false shows the classic Z-Wave driver and its nodes instead of the ZMatter Z-Wave ones
// (they exclude each other).
// secsys.version=1 reports a first-generation security panel (the console's status bar that sends
// SecuritySystemRequest and follows the _18 events) instead of the second-generation one.
// To add an action: one line in registerActions (SOAP) or registerRest (REST).

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInDevice {

	static final String CONTROL_PATH = "/services";

	// settings
	final Map<String, String> settings = new HashMap<>();
	final int port;
	final int ssdpPort;
	final int heartbeat;
	final File data;
	String user;
	String password;
	final Map<String, String> users = new HashMap<>(); // the user slots 1-9 (SetUserCredentials): slot -> "userid:password"

	// state
	final String deviceType;
	final String friendlyName;
	final String uuid;
	final String serviceType = "urn:telrenix-com:service:Controller:1";
	final String config;
	String systemOptions;
	boolean disclaimerAgreed;
	double latitude, longitude;
	String networkName;
	final Map<String, NodeInfo> nodes = new LinkedHashMap<>();
	final Map<String, GroupInfo> groups = new LinkedHashMap<>();
	final Map<String, FolderInfo> folders = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
	final Date startup = new Date();
	String programKey = Long.toHexString(System.currentTimeMillis());
	int debugLevel = 0;
	int nextSid = 1;
	int seqnum = 0;
	String lastError = null;

	interface Action {
		Reply run(Request q, Element args) throws Exception;
	}

	final Map<String, Action> actions = new HashMap<>();
	final Map<String, Action> rest = new LinkedHashMap<>(); // by path prefix

	public static void main(String[] args) throws Exception {
		new StandInDevice(args).start();
	}

	StandInDevice(String[] args) throws Exception {
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq > 0)
				settings.put(a.substring(0, eq), a.substring(eq + 1));
		}
		port = Integer.parseInt(setting("port", "8088"));
		ssdpPort = Integer.parseInt(setting("ssdp.port", "1900"));
		heartbeat = Integer.parseInt(setting("heartbeat", "60"));
		user = setting("user", "admin");
		password = setting("password", "admin");
		File src = new File(StandInDevice.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		data = new File(setting("data", new File(src.getParentFile(), "data").getPath()));

		Element device = read("device.xml");
		deviceType = text(device, "deviceType");
		friendlyName = text(device, "friendlyName");
		uuid = text(device, "UDN");
		disclaimerAgreed = "true".equals(text(device, "disclaimerAgreed"));
		latitude = Double.parseDouble(text(device, "latitude"));
		longitude = Double.parseDouble(text(device, "longitude"));
		systemOptions = xml(child(device, "SystemOptions"));
		systemOptions = systemOptions.replace("<ZMatterZWave>true<", "<ZMatterZWave>" + setting("zmatter.zwave", "true") + "<");
		config = new String(Files.readAllBytes(new File(data, "config.xml").toPath()), StandardCharsets.UTF_8)
				.replaceAll("(?s)<!--.*?-->", "").replaceAll(">\\s+<", "><").trim()
				.replaceFirst("<product><id>\\d+", "<product><id>" + setting("product", "1050"))
				.replaceFirst("<secsys version=\"\\d+\"", "<secsys version=\"" + setting("secsys.version", "2") + "\"");
		loadNetwork(read("nodes.xml"));
		loadDrivers(read("drivers.xml"));
		loadPrograms(read("programs.xml"));
		loadVariables(read("variables.xml"));
		loadNet(read("net.xml"));
		loadPanel(read("panel.xml"));
		registerActions();
		registerRest();
	}

	String setting(String name, String dflt) {
		return settings.getOrDefault(name, System.getProperty(name, dflt));
	}

	void start() throws Exception {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), ssdpPort));
		thread("ssdp", () -> answerSearches(ssdp));
		thread("heartbeat", this::heartbeats);
		thread("modules", this::moduleReadings);
		System.out.println("Stand-in controller on http://127.0.0.1:" + port + "/desc (search answered on udp "
				+ ssdpPort + ", user " + user + ")");
		while (true) {
			Socket s = server.accept();
			thread("http", () -> serve(s));
		}
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/*
	 * The actions (SOAP) and resources (REST): the one place to add one.
	 */

	void registerActions() {
		actions.put("GetISYConfig", (q, a) -> ok(internetUrl == null ? config
				: config.replace("</configuration>", "<internetAccessURL>" + esc(internetUrl) + "</internetAccessURL></configuration>")));
		actions.put("Authenticate", (q, a) -> known(arg(a, "name") + ":" + arg(a, "id")) ? ok("")
				: new Reply(401, "Unauthorized", false));
		actions.put("SetUserCredentials", (q, a) -> setUserCredentials(a));
		actions.put("GetNodesConfig", (q, a) -> elkIds(nodesDocument()));
		actions.put("GetVariables", (q, a) -> getVariables(arg(a, "type")));
		actions.put("SetVariable", (q, a) -> setVariable(a));
		actions.put("GetAllD2D", (q, a) -> allPrograms());
		actions.put("GetAllD2DStatus", (q, a) -> allProgramStatus(arg(a, "key")));
		actions.put("D2DCommand", (q, a) -> programCommand(a));
		actions.put("GetSystemTime", (q, a) -> ok(systemTime()));
		actions.put("GetSystemStatus", (q, a) -> ok("<SystemStatus><status>10</status></SystemStatus>"));
		actions.put("GetSystemOptions", (q, a) -> ok(systemOptions));
		actions.put("SetSystemOptions", (q, a) -> setSystemOptions(child(a, "SystemOptions"), false));
		actions.put("SetNTPOptions", (q, a) -> setSystemOptions(child(a, "SystemOptions"), true));
		actions.put("SynchWithNTS", (q, a) -> synchWithNts());
		actions.put("InternetAccess", (q, a) -> internetAccess(arg(a, "flag")));
		actions.put("SetBatchMode", (q, a) -> setMode("5", arg(a, "flag")));
		actions.put("SetBatteryDeviceWriteMode", (q, a) -> setMode("6", arg(a, "flag")));
		actions.put("SetDebugLevel", (q, a) -> {
			debugLevel = Integer.parseInt(arg(a, "option"));
			return ok("");
		});
		actions.put("GetDebugLevel", (q, a) -> ok("<DBG>" + debugLevel + "</DBG>"));
		actions.put("GetDisclaimerStatus", (q, a) -> disclaimerAgreed ? ok("") : new Reply(404, "Not agreed", false));
		actions.put("SetDisclaimerStatus", (q, a) -> {
			disclaimerAgreed = true;
			return ok("");
		});
		actions.put("Subscribe", (q, a) -> subscribe(a));
		actions.put("IsSubscribed", (q, a) -> ok("<r val=\"" + (subscribers.containsKey(arg(a, "SID")) ? 1 : 0) + "\"/>"));
		actions.put("SendHeartbeat", (q, a) -> {
			heartbeat(null);
			return ok("");
		});
		actions.put("Unsubscribe", (q, a) -> unsubscribe(arg(a, "SID")));
		actions.put("RefreshDeviceStatus", (q, a) -> refreshStatus(arg(a, "sid")));
		actions.put("UDIService", (q, a) -> command(arg(a, "node"), arg(a, "control"), arg(a, "action")));
		actions.put("AddNode", (q, a) -> addNode(arg(a, "id"), arg(a, "name"), arg(a, "ntype")));
		actions.put("RemoveNode", (q, a) -> removeNode(arg(a, "id")));
		actions.put("RenameNode", (q, a) -> rename(nodes.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "NN"));
		actions.put("AddGroup", (q, a) -> addGroup(arg(a, "id"), arg(a, "name"), Integer.parseInt(arg(a, "flag"))));
		actions.put("RemoveGroup", (q, a) -> remove(groups, arg(a, "id"), "GR"));
		actions.put("RenameGroup", (q, a) -> rename(groups.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "GN"));
		actions.put("AddFolder", (q, a) -> addFolder(arg(a, "id"), arg(a, "name")));
		actions.put("RemoveFolder", (q, a) -> removeFolder(arg(a, "id")));
		actions.put("RenameFolder", (q, a) -> rename(folders.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "FN"));
		// MoveNode and RemoveFromGroup name the node in id and the scene in name (as the console sends them)
		actions.put("MoveNode", (q, a) -> moveNode(arg(a, "name"), arg(a, "id"), arg(a, "flag")));
		actions.put("RemoveFromGroup", (q, a) -> removeFromGroup(arg(a, "name"), arg(a, "id")));
		actions.put("SetParent", (q, a) -> setParent(arg(a, "node"), arg(a, "parent"), arg(a, "parentType")));
		actions.put("RenameNetwork", (q, a) -> {
			networkName = arg(a, "name");
			nodesEvent("WR", null, "<newName>" + esc(networkName) + "</newName>");
			return ok("");
		});
		actions.put("SetNodeEnabled", (q, a) -> setEnabled(arg(a, "node"), "1".equals(arg(a, "flag"))));
		actions.put("GetNodeProps", (q, a) -> nodeProps(arg(a, "id")));
		actions.put("SetNodePowerInfo", (q, a) -> nodePowerInfo(a));
		actions.put("GetNetworkConfig", (q, a) -> networkConfig());
		actions.put("GetSysConf", (q, a) -> sysConf(arg(a, "name"), "1".equals(arg(a, "flag"))));
		actions.put("GetSysConfFiles", (q, a) -> sysConfFiles(arg(a, "name")));
		actions.put("ClearConfiguration", (q, a) -> clearConfiguration());
		actions.put("Reboot", (q, a) -> reboot(arg(a, "code")));
		actions.put("GetSMTPConfig", (q, a) -> smtpConfig());
		actions.put("SetSMTPConfig", (q, a) -> setSmtpConfig(child(a, "SMTPConfig")));
		actions.put("SendTestEmail", (q, a) -> sendTestEmail(arg(a, "id")));
		actions.put("GetFSStat", (q, a) -> fsStat());
		actions.put("GetStartupTime", (q, a) -> ok("<r val=\"" + new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(startup) + "\"/>"));
		actions.put("GetLastError", (q, a) -> ok("<LastError>" + (lastError == null ? ""
				: "<error><code>501</code><param1>" + esc(lastError) + "</param1></error>") + "</LastError>"));
		actions.put("ClearLastError", (q, a) -> {
			lastError = null;
			return ok("");
		});
		for (String z : ZWAVE_ACTIONS.split(" ")) // UDIZWaveWebServices
			actions.put(z, (q, a) -> zwave(z, a));
		actions.put("DeviceSpecific", (q, a) -> deviceSpecific(a));
		actions.put("DiscoverNodes", (q, a) -> discoverNodes(arg(a, "ntype")));
		actions.put("CancelNodesDiscovery", (q, a) -> cancelDiscovery());
		actions.put("SetDeviceLinkMode", (q, a) -> ok(""));
		actions.put("RestoreLink", (q, a) -> restoreLink(arg(a, "id"), arg(a, "name")));
		actions.put("ReplaceDevice", (q, a) -> replaceDevice(arg(a, "id"), arg(a, "name"), arg(a, "command")));
		actions.put("ReplaceModem", (q, a) -> modem(true));
		actions.put("RemoveModem", (q, a) -> modem(false));
		actions.put("RestoreDeviceFromNode", (q, a) -> restoreDevice(arg(a, "id")));
		actions.put("RestoreDevicesFromNodes", (q, a) -> restoreDevices());
		actions.put("RestoreNodesFromDevice", (q, a) -> restoreNodes(arg(a, "id")));
		actions.put("WriteDeviceUpdates", (q, a) -> writeUpdates(arg(a, "node")));

		actions.put("SetSystemTime", (q, a) -> setSystemTime(a));
		actions.put("TestNetResource", (q, a) -> testNetResource(arg(a, "id"), arg(a, "flag")));
		actions.put("GetUserDirectory", (q, a) -> userDirectory(arg(a, "name"), arg(a, "pattern")));
		actions.put("GetUserFile", (q, a) -> userFile(arg(a, "name")));
		actions.put("MakeUserDirectory", (q, a) -> makeUserDirectory(arg(a, "name")));
		actions.put("RemoveUserDirectory", (q, a) -> removeUserObject(arg(a, "name"), true));
		actions.put("RemoveUserFile", (q, a) -> removeUserObject(arg(a, "name"), false));
		actions.put("MoveUserObject", (q, a) -> moveUserObject(arg(a, "name"), arg(a, "newName")));
		actions.put("SetIrMode", (q, a) -> setIrMode(arg(a, "flag")));
		actions.put("GetReport", (q, a) -> text(log));
		actions.put("ResetReport", (q, a) -> {
			log.clear();
			return ok("");
		});
		actions.put("GetErrorLog", (q, a) -> text(errorLog));
		actions.put("ResetErrorLog", (q, a) -> {
			errorLog.clear();
			return ok("");
		});
		actions.put("GetFLPL", (q, a) -> getFloorPlan());
		actions.put("SaveFLPL", (q, a) -> streamed(arg(a, "ContentLength"), b -> floorPlan = new String(b, StandardCharsets.UTF_8)));
		actions.put("GetSecuritySysConfig", (q, a) -> ok(panelConfig));
		actions.put("ConfigureSecuritySys", (q, a) -> streamed(arg(a, "ContentLength"), this::configurePanel));
		actions.put("GetSecuritySysURLs", (q, a) -> ok("<urls><internal>http://127.0.0.1:" + port + "/desc</internal><external></external></urls>"));
		actions.put("SecuritySystemRequest", (q, a) -> securitySystemRequest(arg(a, "id"), arg(a, "code")));
		for (String p : PANEL_ACTIONS.split(" ")) // QueryAll: the node query has an id, the panel's (UDIELKWebServices) none
			actions.put(p, (q, a) -> p.equals("QueryAll") && arg(a, "id") != null ? queryAll(arg(a, "id")) : panelAction(p, a));
	}

	void registerRest() {
		rest.put("/rest/oadr", (q, a) -> oadr(q.path));
		rest.put("/rest/zmatter/zwave/", (q, a) -> zmatter("zmatter/zwave", q.path.substring("/rest/zmatter/zwave/".length())));
		rest.put("/rest/zmatter/zigbee/", (q, a) -> zmatter("zmatter/zigbee", q.path.substring("/rest/zmatter/zigbee/".length())));
		rest.put("/rest/zwave/migrate/update/info", (q, a) -> migrateInfo());
		rest.put("/rest/profiles/family/0/enabled", (q, a) -> ok("<fs><enabled>" + familiesEnabled.replaceAll("(\\d+)\\s*", "<family id=\"$1\"/>")
				+ "</enabled></fs>"));
		rest.put("/rest/emon/", (q, a) -> emon(q.path.substring("/rest/emon/".length())));
		rest.put("/rest/nodes/", (q, a) -> restCommand(q.path.substring("/rest/nodes/".length())));
		rest.put("/rest/portal", (q, a) -> portal(q.path.replaceAll("\\?.*", "")));
		rest.put("/rest/profiles/ns/", (q, a) -> nodeServers(q));
		rest.put("/rest/profiles/family/10/", (q, a) -> nodeServers(q));
		rest.put("/rest/ns/", (q, a) -> nodeServers(q));
		rest.put("/rest/profiles/family/", (q, a) -> profile(q.path.substring("/rest/profiles/family/".length()).split("/")));
		rest.put("/rest/system/editors", (q, a) -> ok("<editors/>"));
		rest.put("/rest/nodes", (q, a) -> restNodes(q.path.substring("/rest/".length())));
		rest.put("/rest/links", (q, a) -> restLinks(q.path.substring("/rest/".length())));
	}

	/*
	 * Product drivers (data/drivers.xml). Each radio keeps its dongle state, sent as its 1.3 event
	 * at subscribe and on every change: the Z-Wave radio (SOAP actions of UDIZWaveWebServices, event
	 * _21), the ZMatter Z-Wave and Zigbee radios (REST /rest/zmatter/zwave/ and /rest/zmatter/zigbee/,
	 * events _25 and _27). Energy monitors take REST /rest/emon/ADDR/...; other nodes keep properties
	 * (DeviceSpecific GETPROPS/QRYPROPS/SETPROP). Node state (configuration parameters, properties,
	 * lock users, monitor settings) is kept per node address. The driver families' profiles (node
	 * definitions and names) are served under /rest/profiles/family/F/.
	 */

	static final String ZWAVE_ACTIONS = "IncludeDevice ExcludeDevice StopIncludeExclude ReplicateSendPrimary StartLearnMode"
			+ " StartLearnModeNWI StartLearnModeNWE StartLearnModeExclude ProtectNetworkKey UnprotectNetworkKey SetNWIOn"
			+ " SetNWIOff SetAutoSleepOn SetAutoSleepOff SetNodeFreezeOn SetNodeFreezeOff SetActiveAntenna FactoryResetDongle"
			+ " BackupDongle RestoreDongle HealNetwork RepairLinks GetVersion UpgradeZWaveFirmware Sync SyncFull GetNodeDef"
			+ " RemoveFailedNode ReplaceFailedNode UpdateNeighbors ShowNode ShowNodeAll ShowNodeLinks ShowNodeNetwork"
			+ " AddNodeButtonPress AddNodeBasic QueryConfigParam SetConfigParam GetCommonNodeProperty SetCommonNodeProperty"
			+ " GetNodeProperty SetNodeProperty AntiTheftUnlockQuery AntiTheftUnlockUnlock UserQuery UserSetCode UserDelete"
			+ " UserSetRole UserEnableSchedule UserDisableSchedule UserSetSchedule UserDeleteSchedule";

	static class Radio {
		final String event;
		final Map<String, String> dongle = new LinkedHashMap<>();
		String nodeDefs = "<nodeDefs/>";
		boolean backupFile;

		Radio(String event) {
			this.event = event;
		}
	}

	final Map<String, Radio> radios = new LinkedHashMap<>(); // zwave, zmatter/zwave, zmatter/zigbee
	final Map<String, Map<String, String>> nodeState = new HashMap<>();

	String familiesEnabled = "";

	/** The profile files of the driver families: family -> "dir/name" -> content */
	final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();

	void loadDrivers(Element root) throws Exception {
		familiesEnabled = root.getAttribute("families");
		for (Element e : children(root)) {
			if (e.getTagName().equals("profile")) {
				Map<String, String> files = profiles.computeIfAbsent(e.getAttribute("family"), k -> new LinkedHashMap<>());
				for (Element f : children(e))
					files.put(f.getAttribute("dir") + "/" + f.getAttribute("name"), f.getTextContent().trim());
				continue;
			}
			if (e.getTagName().equals("props")) { // a node's properties as the device keeps them
				for (Element p : children(e))
					state(e.getAttribute("node")).put("prop." + p.getAttribute("id"), firstElement(p) != null ? xml(firstElement(p)) : p.getTextContent());
				continue;
			}
			Radio r = new Radio(e.getAttribute("event"));
			org.w3c.dom.NamedNodeMap at = child(e, "dongle").getAttributes();
			for (int i = 0; i < at.getLength(); i++)
				r.dongle.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
			r.nodeDefs = xml(child(e, "nodeDefs"));
			radios.put(e.getAttribute("name"), r);
		}
	}

	Map<String, String> state(String address) {
		return nodeState.computeIfAbsent(address, k -> new LinkedHashMap<>());
	}

	void dongleEvent(Subscriber to, Radio r) {
		StringBuilder sb = new StringBuilder("<dongle");
		r.dongle.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(esc(v)).append('"'));
		event(to, r.event, "1.3", null, null, sb.append("/>").toString(), null);
	}

	Reply dongle(Radio r, String name, String value) {
		r.dongle.put(name, value);
		dongleEvent(null, r);
		return ok("");
	}

	/** Discovery status: 1 inactive, 2 adding, 3 removing, 4 shifting primary, 5 learn mode. */
	Reply discovery(Radio r, String status) {
		event(null, r.event, "2." + status, null, null, null, null);
		return ok("");
	}

	/** A node action of a radio: the node must be one of the stand-in's; it is then done at once. */
	Reply nodeAction(String address) {
		return address != null && (address.equals("0") || nodes.containsKey(address)) ? ok("") : error("Unknown node " + address);
	}

	/** The node definitions of a radio: all of them for node 0, else the one the node names. */
	String nodeDefs(Radio r, String address) {
		if (address.equals("0"))
			return r.nodeDefs;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)<nodeDef\\b[^>]*\\bid=\"" + java.util.regex.Pattern.quote(
				nodes.get(address).nodeDefId) + "\"[^>]*>.*?</nodeDef>").matcher(r.nodeDefs);
		return "<nodeDefs>" + (m.find() ? m.group() : "") + "</nodeDefs>";
	}

	/** A driver family's profile 1: F/files lists its files, F/profile/1/download/DIR/NAME gives one. */
	Reply profile(String[] p) {
		Map<String, String> files = profiles.getOrDefault(p[0], Map.of());
		if (p.length == 2 && p[1].equals("files")) {
			StringBuilder sb = new StringBuilder("<profiles>");
			if (!files.isEmpty()) {
				sb.append("<profile family=\"").append(p[0]).append("\" id=\"1\">");
				files.keySet().stream().map(f -> f.substring(0, f.indexOf('/'))).distinct().forEach(dir -> {
					sb.append("<files dir=\"").append(dir).append("\">");
					files.keySet().stream().filter(f -> f.startsWith(dir + "/"))
							.forEach(f -> sb.append("<file name=\"").append(esc(f.substring(dir.length() + 1))).append("\"/>"));
					sb.append("</files>");
				});
				sb.append("</profile>");
			}
			return ok(sb.append("</profiles>").toString());
		}
		String f = p.length == 6 && p[1].equals("profile") && p[2].equals("1") ? files.get(p[4] + "/" + p[5]) : null;
		return f == null ? null : ok(f);
	}

	String configXml(String address, String param) {
		String[] sv = state(address).getOrDefault("cfg." + param, "1 0").split(" ");
		return "<config paramNum=\"" + param + "\" size=\"" + sv[0] + "\" value=\"" + sv[1] + "\"/>";
	}

	/**
	 * A lock user as the lock popups read it: <user id type><sched><e id day start finish duration
	 * dowmask/></sched></user>, from its kept role and schedules (slot -> day,start,stop,duration).
	 * type: 6 a days-of-week schedule (a start and a duration, day the days mask), 5 a guest (a date
	 * range, start yyyy-MM-ddTHH:MM), 4 a worker (weekday slots, day SUN..SAT), else from the role:
	 * 3 owner, 4 worker, 5 guest.
	 */
	String userXml(String address, String slot) {
		Map<String, String> s = state(address);
		String role = s.getOrDefault("user." + slot + ".role", "");
		int type = role.equals("owner") ? 3 : role.equals("worker") ? 4 : role.equals("guest") ? 5 : 0;
		StringBuilder e = new StringBuilder();
		for (int id = 1; id <= 255; id++) {
			String v = s.get("user." + slot + ".sched." + id);
			if (v == null)
				continue;
			String[] f = (v + ",,,").split(",", -1);
			type = 4 + List.of("week", "date", "dow").indexOf(scheduleKind(v));
			e.append("<e id=\"" + id + "\" day=\"" + esc(f[0]) + "\" start=\"" + esc(f[1]) + "\" finish=\"" + esc(f[2])
					+ "\" duration=\"" + esc(f[3]) + "\" dowmask=\"" + (f[0].matches("\\d+") ? f[0] : "0") + "\"/>");
		}
		return "<user id=\"" + slot + "\" type=\"" + type + "\" code=\"" + esc(s.getOrDefault("user." + slot + ".code", ""))
				+ "\" schedule=\"" + s.getOrDefault("user." + slot + ".schedule", "disabled") + "\"><sched>" + e + "</sched></user>";
	}

	/**
	 * Keeps a lock user's schedule slot (day,start,stop,duration); the user's schedules of another
	 * kind (days mask, date range, weekday) and its role give way to it.
	 */
	void setSchedule(Map<String, String> s, String user, String slot, String day, String start, String stop, String duration) {
		String v = String.join(",", day == null ? "" : day, start == null ? "" : start, stop == null ? "" : stop,
				duration == null ? "" : duration);
		s.entrySet().removeIf(k -> k.getKey().startsWith(user + "sched.") && !scheduleKind(k.getValue()).equals(scheduleKind(v)));
		s.remove(user + "role");
		s.put(user + "sched." + slot, v);
	}

	/** A kept schedule's kind: "dow" (a start and a duration), "date" (a date range) or "week" (a weekday slot). */
	static String scheduleKind(String schedule) {
		String[] f = (schedule + ",,,").split(",", -1);
		return !f[3].isEmpty() ? "dow" : f[1].contains("T") ? "date" : "week";
	}

	/** Sets a lock user's role; an owner has no schedule. */
	void setRole(Map<String, String> s, String user, String role) {
		s.put(user + "role", role);
		if (role.equals("owner"))
			s.keySet().removeIf(k -> k.startsWith(user + "sched."));
	}

	Reply zwave(String action, Element a) throws Exception {
		Radio r = radios.get("zwave");
		String id = arg(a, "id"), user = "user." + arg(a, "userNum") + ".";
		Map<String, String> s = id == null ? null : state(id);
		switch (action) {
		case "IncludeDevice":
			return discovery(r, "2");
		case "ExcludeDevice":
			return discovery(r, "3");
		case "ReplicateSendPrimary":
			return discovery(r, "4");
		case "StartLearnMode": case "StartLearnModeNWI": case "StartLearnModeNWE": case "StartLearnModeExclude":
			return discovery(r, "5");
		case "StopIncludeExclude":
			return discovery(r, "1");
		case "ProtectNetworkKey": case "UnprotectNetworkKey":
			return dongle(r, "keyProtected", Boolean.toString(action.startsWith("Protect")));
		case "SetNWIOn": case "SetNWIOff":
			return dongle(r, "nwi", Boolean.toString(action.endsWith("On")));
		case "SetAutoSleepOn": case "SetAutoSleepOff":
			return dongle(r, "autoSleep", Boolean.toString(action.endsWith("On")));
		case "SetNodeFreezeOn": case "SetNodeFreezeOff":
			return dongle(r, "nodeFreeze", Boolean.toString(action.endsWith("On")));
		case "SetActiveAntenna":
			return dongle(r, "extAntenna", Boolean.toString("1".equals(arg(a, "type"))));
		case "FactoryResetDongle":
			return dongle(r, "networkEmpty", "true");
		case "BackupDongle":
			r.backupFile = true;
			event(null, r.event, "3.1", null, null, null, null);
			return ok("");
		case "RestoreDongle":
			if (!r.backupFile)
				return error("No Z-Wave backup");
			event(null, r.event, "3.2", null, null, null, null);
			return ok("");
		case "HealNetwork":
			event(null, r.event, "3.3", null, null, null, null);
			return ok("");
		case "RepairLinks":
			event(null, r.event, "3.4", null, null, null, null);
			return ok("");
		case "GetVersion":
			return ok("<ZWaveVersion><version zwave=\"" + r.dongle.get("version") + "\" library=\"" + r.dongle.get("library")
					+ "\" bootloader=\"" + r.dongle.get("bootloader") + "\"/></ZWaveVersion>");
		case "UpgradeZWaveFirmware": case "Sync": case "SyncFull":
			return ok("");
		case "RemoveFailedNode":
			return removeNode(id);
		case "GetNodeDef":
			return nodeAction(id).status == 200 ? ok(nodeDefs(r, id)) : nodeAction(id);
		case "QueryConfigParam":
			return nodeAction(id).status == 200 ? ok(configXml(id, arg(a, "paramNum"))) : nodeAction(id);
		case "SetConfigParam":
			if (nodeAction(id).status != 200)
				return nodeAction(id);
			s.put("cfg." + arg(a, "paramNum"), arg(a, "size") + " " + arg(a, "val"));
			return ok("");
		case "GetCommonNodeProperty": case "GetNodeProperty":
			String v = s == null ? null : s.get("prop." + arg(a, "name"));
			return ok("<ps>" + (v == null ? "" : "<p id=\"" + esc(arg(a, "name")) + "\"><val>" + esc(v) + "</val></p>") + "</ps>");
		case "SetCommonNodeProperty": case "SetNodeProperty":
			if (nodeAction(id).status != 200)
				return nodeAction(id);
			s.put("prop." + arg(a, "name"), arg(a, "val"));
			return ok("");
		case "AntiTheftUnlockQuery":
			return ok("<antitheftunlock state=\"" + s.getOrDefault("antitheft", "0") + "\" mode=\"1\" hint=\"\" mfg=\"\" entity=\"\"/>");
		case "AntiTheftUnlockUnlock":
			s.put("antitheft", "0");
			return ok("");
		case "UserQuery":
			return nodeAction(id).status == 200 ? ok(userXml(id, arg(a, "userNum"))) : nodeAction(id);
		case "UserSetCode":
			s.put(user + "code", arg(a, "code"));
			return ok("");
		case "UserSetRole":
			setRole(s, user, arg(a, "role"));
			return ok("");
		case "UserDelete":
			s.keySet().removeIf(k -> k.startsWith(user));
			return ok("");
		case "UserEnableSchedule": case "UserDisableSchedule":
			s.put(user + "schedule", action.contains("Enable") ? "enabled" : "disabled");
			return ok("");
		case "UserSetSchedule":
			setSchedule(s, user, arg(a, "slot"), arg(a, "day"), arg(a, "start"), arg(a, "stop"), arg(a, "duration"));
			return ok("");
		case "UserDeleteSchedule":
			s.remove(user + "sched." + arg(a, "slot"));
			return ok("");
		default: // the node actions: ReplaceFailedNode, UpdateNeighbors, ShowNode..., AddNode...
			return nodeAction(id);
		}
	}

	/** REST under /rest/zmatter/zwave/ or /rest/zmatter/zigbee/ (radio); a simple command answers a RestResponse. */
	Reply zmatter(String name, String path) throws Exception {
		Radio r = radios.get(name);
		String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
		String[] p = (path.contains("?") ? path.substring(0, path.indexOf('?')) : path).split("/");
		String cmd = String.join("/", p);
		if (cmd.equals("node/include"))
			return rest(discovery(r, "2"));
		if (cmd.equals("node/exclude"))
			return rest(discovery(r, "3"));
		if (cmd.equals("node/cancel"))
			return rest(discovery(r, "1"));
		if (cmd.equals("factoryReset") || cmd.equals("network/heal") || cmd.startsWith("s2/"))
			return rest(ok(""));
		if (cmd.equals("ota/abandon")) { // the running upgrade stops before its next fragment
			otaAbandoned = otaNode != null;
			return rest(otaAbandoned ? ok("") : error("No firmware upgrade running"));
		}
		if (cmd.startsWith("secure/inclusion/set/level/"))
			return rest(dongle(r, "secureinc", p[4]));
		if (cmd.startsWith("detect/button/press/"))
			return rest(dongle(r, "cbp", Boolean.toString(p[3].equals("on"))));
		if (cmd.startsWith("device/relax/delay/set/"))
			return rest(dongle(r, "relaxdelay", p[4]));
		if (cmd.startsWith("interview/timeout/set/"))
			return rest(dongle(r, "interviewtimeout", p[3]));
		if (cmd.startsWith("port/name/override/"))
			return rest(dongle(r, "port", p[3].equals("set") ? URLDecoder.decode(p[4], "UTF-8") : ""));
		if (cmd.equals("dongle/backup")) { // done at once: its status (7.2, 2 success) and the general status 3.1
			r.backupFile = true;
			event(null, r.event, "7.2.2", null, null, null, null);
			event(null, r.event, "3.1", null, null, null, null);
			return rest(ok(""));
		}
		if (cmd.equals("dongle/restore")) { // 7.4, 2 success and 3.2; without a backup 7.4, 3 failed and error 4.4.2 (no backup)
			event(null, r.event, r.backupFile ? "7.4.2" : "7.4.3", null, null, null, null);
			event(null, r.event, r.backupFile ? "3.2" : "4.4.2", null, null, null, null);
			return rest(r.backupFile ? ok("") : error("No backup of the dongle"));
		}
		if (cmd.equals("migrate/norestore")) { // the ZMatter Z-Wave radio takes over (after the restart)
			systemOptions = systemOptions.replace("<ZMatterZWave>false<", "<ZMatterZWave>true<");
			return rest(ok(""));
		}
		if (cmd.equals("dongle/backup/get/options"))
			return ok("<options><files zmatter=\"" + r.backupFile + "\"/><dongle zmatter=\"" + r.dongle.get("connected") + "\"/></options>");
		if (cmd.startsWith("button/press/"))
			return rest(nodeAction(URLDecoder.decode(p[3].equals("node") ? p[4] : p[3], "UTF-8")));
		if (p.length >= 3 && (p[0].equals("db") || p[0].equals("dh"))) { // X-Ray: the node's kept state
			String address = URLDecoder.decode(p[p.length - 2], "UTF-8");
			return ok(address + " " + state(address));
		}
		if (p.length < 3 || !p[0].equals("node"))
			return null;
		String a = URLDecoder.decode(p[1], "UTF-8");
		Reply known = nodeAction(a);
		if (known.status != 200)
			return rest(known);
		Map<String, String> s = state(a);
		String sub = String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length));
		if (sub.equals("def/get"))
			return ok(nodeDefs(r, a));
		if (sub.equals("remove")) // the node leaves the network
			return rest(removeNode(a));
		if (sub.startsWith("config/set/")) {
			s.put("cfg." + p[4], (p.length > 6 ? p[6] : "1") + " " + p[5]);
			return rest(ok(""));
		}
		if (sub.startsWith("config/query/"))
			return ok(configXml(a, p[4]));
		if (sub.equals("security/antitheft/query"))
			return ok("<antitheftunlock state=\"" + s.getOrDefault("antitheft", "0") + "\" mode=\"1\" hint=\"\" mfg=\"\" entity=\"\"/>");
		if (sub.startsWith("security/antitheft/unlock/")) {
			s.put("antitheft", "0");
			return rest(ok(""));
		}
		if (sub.startsWith("security/user/")) {
			String slot = p[4], user = "user." + slot + ".", op = p.length > 5 ? p[5] : "";
			if (op.equals("query"))
				return ok(userXml(a, slot));
			if (op.equals("delete") && p.length == 6)
				s.keySet().removeIf(k -> k.startsWith(user));
			else if (op.equals("set") && p[6].equals("code"))
				s.put(user + "code", URLDecoder.decode(p[7], "UTF-8"));
			else if (op.equals("set") && p[6].equals("role"))
				setRole(s, user, URLDecoder.decode(p[7], "UTF-8"));
			else if (op.equals("set") && p[6].equals("schedule")) {
				Map<String, String> q = new HashMap<>();
				for (String kv : query.split("&"))
					q.put(kv.replaceAll("=.*", ""), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), "UTF-8"));
				setSchedule(s, user, p[7], q.get("day"), q.get("start"), q.get("stop"), q.get("duration"));
			}
			else if (op.equals("delete") && p[6].equals("schedule"))
				s.remove(user + "sched." + p[7]);
			else if (op.equals("enable") || op.equals("disable"))
				s.put(user + "schedule", op + "d");
			else
				return rest(error("Unknown user request " + sub));
			return rest(ok(""));
		}
		if (sub.startsWith("compat/mode/") || sub.startsWith("cc/assoc/validation/"))
			s.put(sub.substring(0, sub.lastIndexOf('/')), p[p.length - 1]);
		return rest(ok("")); // replace, sync, interview, refresh, neighbors, links/write, rewrite, show: done at once
	}

	/*
	 * OTA firmware upgrade of a ZMatter Z-Wave node: the file uploaded to /file/sysupload/zwave/ota/ADDR
	 * is sent to the node in fragments of OTA_FRAGMENT bytes, one every 200 ms, each step a _25 event
	 * 6.N with <info node uid curFrag totFrag reason>: 2 reading, 3 installing, 4 the fragments sent
	 * so far, then 5 installed (reason 255: the node restarts itself), 7 a file size it cannot take
	 * (empty) or 9 stopped (ota/abandon), and 1 inactive.
	 */

	static final int OTA_FRAGMENT = 1024;
	volatile String otaNode; // the node being upgraded
	volatile boolean otaAbandoned;

	Reply ota(String address, byte[] firmware) {
		if (!nodes.containsKey(address) || otaNode != null)
			return error(otaNode != null ? "A firmware upgrade is running for " + otaNode : "Unknown node " + address);
		otaNode = address;
		otaAbandoned = false;
		int total = (firmware.length + OTA_FRAGMENT - 1) / OTA_FRAGMENT;
		thread("ota", () -> {
			otaEvent("2", 0, total, "");
			otaEvent("3", 0, total, "");
			int sent = 0;
			otaEvent("4", sent, total, "");
			while (sent < total && !otaAbandoned) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				otaEvent("4", ++sent, total, "");
			}
			otaEvent(total == 0 ? "7" : otaAbandoned ? "9" : "5", sent, total, sent == total && total > 0 ? "255" : "");
			otaEvent("1", sent, total, "");
			otaNode = null;
		});
		return ok("");
	}

	void otaEvent(String status, int fragment, int total, String reason) {
		event(null, radios.get("zmatter/zwave").event, "6." + status, null, null, "<info node=\"" + esc(otaNode) + "\" uid=\""
				+ otaNode.replaceAll("^\\D*0*(\\d+)_.*$", "$1") + "\" curFrag=\"" + fragment + "\" totFrag=\"" + total
				+ "\" reason=\"" + reason + "\"/>", null);
	}

	/** Reads the Z-Wave network for a migration: prepared at once (the ZMatter radio's event 7.6, 2 done). */
	Reply migrateInfo() {
		if (!"true".equals(radios.get("zwave").dongle.get("connected")))
			return rest(error("No Z-Wave network"));
		event(null, radios.get("zmatter/zwave").event, "7.6.2", null, null, null, null);
		return rest(ok(""));
	}

	/** A simple command's RestResponse. */
	static Reply rest(Reply r) {
		return new Reply(r.status, "<RestResponse succeeded=\"" + (r.status == 200) + "\"><status>" + r.status
				+ "</status></RestResponse>", false);
	}

	/**
	 * Energy monitor: /rest/emon/ADDR/config, option/T/V, interval/T/S, trigger/T, realtime/start|stop,
	 * ct|pt/TYPE/RANGE (the clamp or probe of the node's index), reset/T, reboot/D. A monitor's settings
	 * are kept under its zone (the address's first part).
	 */
	Reply emon(String path) throws Exception {
		String[] p = path.split("/");
		String address = URLDecoder.decode(p[0], "UTF-8");
		if (!nodes.containsKey(address) || p.length < 2)
			return rest(error("Unknown monitor node " + address));
		String[] zi = address.split(" ");
		Map<String, String> s = state(zi[0]);
		switch (p[1]) {
		case "config":
			StringBuilder sb = new StringBuilder("<config>");
			s.forEach((k, v) -> {
				String[] kk = k.split("\\.");
				if (kk[0].equals("option") || kk[0].equals("interval"))
					sb.append('<').append(kk[0]).append(" type=\"").append(kk[1]).append("\">").append(v).append("</").append(kk[0]).append('>');
				else if (kk[0].equals("ct") || kk[0].equals("pt"))
					sb.append('<').append(kk[0]).append(" index=\"").append(kk[1]).append("\" type=\"").append(v.split(" ")[0])
							.append("\" range=\"").append(v.split(" ")[1]).append("\"/>");
				else
					sb.append('<').append(k).append('>').append(v).append("</").append(k).append('>');
			});
			return ok(sb.append("</config>").toString());
		case "option": case "interval":
			s.put(p[1] + "." + p[2], p[3]);
			break;
		case "trigger":
			s.put("trigger", p[2]);
			break;
		case "realtime":
			s.put("realtime", Boolean.toString(p[2].equals("start")));
			break;
		case "ct": case "pt":
			s.put(p[1] + "." + (zi.length > 1 ? zi[1] : "1"), p[2] + " " + p[3]);
			break;
		case "reset": case "reboot":
			break;
		default:
			return rest(error("Unknown monitor command " + p[1]));
		}
		return rest(ok(""));
	}

	/** DeviceSpecific: GETPROPS/QRYPROPS give a node's properties (or the one named in p1, as kept), SETPROP keeps one. */
	Reply deviceSpecific(Element a) throws Exception {
		Reply own = insteonSpecific(a);
		if (own != null)
			return own;
		String command = arg(a, "command"), address = arg(a, "node"), p1 = arg(a, "p1");
		String id = p1 == null || p1.isEmpty() ? arg(a, "p3") : p1; // the property: named in p1, else in p3
		if (!nodes.containsKey(address))
			return error("Unknown node " + address);
		Map<String, String> s = state(address);
		switch (command) {
		case "SETPROP":
			Element cdata = child(a, "CDATA");
			s.put("prop." + id, cdata != null && firstElement(cdata) != null ? xml(firstElement(cdata))
					: cdata != null && !cdata.getTextContent().isEmpty() ? cdata.getTextContent() : arg(a, "p2"));
			return ok("");
		case "GETPROPS": case "QRYPROPS":
			if (id != null && !id.isEmpty() && s.getOrDefault("prop." + id, "").startsWith("<"))
				return ok(s.get("prop." + id));
			StringBuilder sb = new StringBuilder("<props>");
			s.forEach((k, v) -> {
				if (k.startsWith("prop.") && (id == null || id.isEmpty() || k.equals("prop." + id)))
					sb.append("<prop id=\"").append(esc(k.substring(5))).append("\"><val>").append(esc(v)).append("</val></prop>");
			});
			return ok(sb.append("</props>").toString());
		default:
			return error("Unknown device specific command " + command);
		}
	}

	/*
	 * The default device family (INSTEON): linking, the modem and its link tables, the options
	 * the device dialogs read and write (device specific commands), raw messages (command DB).
	 * Its data: data/insteon.xml.
	 */

	Element insteon;
	boolean linking, modemLinked = true;
	int engineOption = 2; // messaging: 1 i1 only, 2 automatic, 4 device reported
	/** Scene attributes: "context|member|attribute" (context: the scene, or the controller) */
	final Map<String, String> sceneProfiles = new HashMap<>();
	/** The updates the controller holds for a node and has not written to its device yet: node -> state key -> value */
	final Map<String, Map<String, String>> pendingWrites = new LinkedHashMap<>();

	Element insteonData() throws Exception {
		if (insteon == null) {
			insteon = read("insteon.xml");
			for (Element e : children(insteon)) {
				if (e.getTagName().equals("props") || e.getTagName().equals("pending")) {
					Map<String, String> s = e.getTagName().equals("props") ? state(e.getAttribute("node"))
							: pendingWrites.computeIfAbsent(e.getAttribute("node"), k -> new LinkedHashMap<>());
					for (Element p : children(e))
						s.putIfAbsent("prop." + p.getAttribute("id"), p.getTextContent());
				}
			}
		}
		return insteon;
	}

	/** The device part of an address ("1A 2B 3C 1" -> "1A 2B 3C") */
	static String device(String address) {
		String[] p = address.trim().split("[ .]");
		return p.length >= 3 ? p[0] + " " + p[1] + " " + p[2] : address;
	}

	/** The device part of an address as a number (0x1A2B3C), 0 for another family's address */
	static int deviceId(String address) {
		try {
			return Integer.parseInt(device(address).replace(" ", ""), 16);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The type a device reports when it is added without one */
	String linkableType(String address) {
		try {
			for (Element e : children(insteonData())) {
				if (e.getTagName().equals("linkable") && device(e.getAttribute("address")).equals(device(address)))
					return e.getAttribute("type");
			}
		} catch (Exception e) {
		}
		return "2.42.67.0";
	}

	List<NodeInfo> insteonNodes() {
		List<NodeInfo> list = new ArrayList<>();
		for (NodeInfo n : nodes.values()) {
			if (n.extra.isEmpty() && deviceId(n.address) != 0)
				list.add(n);
		}
		return list;
	}

	void linkerEvent(String state, String address, String err, String type) {
		event(null, "_20", "1", null, null, "<ds><d><state>" + state + "</state><addr>" + esc(address) + "</addr><err>" + err
				+ "</err><type>" + esc(type) + "</type></d></ds>", null);
	}

	/** Linking mode: the devices waiting to be linked (of the type asked, if one is) are found and added */
	Reply discoverNodes(String ntype) throws Exception {
		List<Element> found = new ArrayList<>();
		for (Element e : children(insteonData())) {
			if (e.getTagName().equals("linkable") && !nodes.containsKey(e.getAttribute("address") + " 1")
					&& (ntype == null || ntype.isEmpty() || ntype.equals(e.getAttribute("type"))))
				found.add(e);
		}
		linking = true;
		nodesEvent("SN", null, null);
		event(null, "_20", "2", null, null, null, null);
		thread("linking", () -> {
			for (Element e : found) {
				String address = e.getAttribute("address"), type = e.getAttribute("type");
				linkerEvent("1", address, "0", type);
				linkerEvent("3", address, "0", type);
				synchronized (this) {
					if (!linking)
						return;
					addNode(address + " 1", e.getAttribute("name"), type);
				}
				linkerEvent("4", address, "0", type);
			}
		});
		return ok("");
	}

	Reply cancelDiscovery() {
		linking = false;
		nodesEvent("SC", null, null);
		return ok("");
	}

	Reply restoreLink(String address, String to) {
		if (!nodes.containsKey(address) || !(nodes.containsKey(to) || groups.containsKey(to)))
			return error("Unknown node " + address + " or " + to);
		return ok("");
	}

	/** The node takes the address (and type) of another device: scenes keep it */
	Reply replaceDevice(String address, String with, String type) {
		NodeInfo n = nodes.get(address);
		if (n == null || with == null || nodes.containsKey(with))
			return error("Cannot replace " + address + " with " + with);
		StringBuilder t = new StringBuilder();
		for (String b : type == null ? new String[0] : type.trim().split(" +"))
			t.append(t.length() > 0 ? "." : "").append(Integer.parseInt(b, 16));
		nodes.remove(address);
		nodesEvent("NR", address, null);
		n.address = with;
		if (t.length() > 0)
			n.type = t.toString();
		nodes.put(with, n);
		nodesEvent("ND", with, xml(n));
		for (GroupInfo g : groups.values()) {
			Integer link = g.members.remove(address);
			if (link != null)
				moveNode(g.address, with, Integer.toString(link));
		}
		return ok("");
	}

	/** Restore (rewrite the modem's links from the network) or remove the modem's links */
	Reply modem(boolean restore) {
		modemLinked = restore;
		return ok("");
	}

	/** The node's device is written: it takes the updates waiting for it (the console shows the writing, then no pending writes) */
	void writeToDevice(NodeInfo n) {
		nodesEvent("WD", n.address, "<status>true</status>");
		Map<String, String> w = pendingWrites.remove(n.address);
		if (w != null)
			state(n.address).putAll(w);
		nodesEvent("WH", n.address, "<status>false</status>");
		nodesEvent("WD", n.address, "<status>false</status>");
	}

	/** The nodes of the device the node is part of */
	List<NodeInfo> deviceNodes(String address) throws Exception {
		insteonData();
		List<NodeInfo> list = new ArrayList<>();
		for (NodeInfo n : nodes.values())
			if (address != null && device(n.address).equals(device(address)))
				list.add(n);
		return list;
	}

	/** Write Updates to Device: the node's waiting updates are written */
	Reply writeUpdates(String address) throws Exception {
		if (!nodes.containsKey(address))
			return error("Unknown node " + address);
		insteonData(); // the updates waiting since the start
		if (pendingWrites.containsKey(address))
			writeToDevice(nodes.get(address));
		return ok("");
	}

	/** Restore Device: the device is rewritten from its nodes (memory with their updates; its links follow the network) */
	Reply restoreDevice(String address) throws Exception {
		List<NodeInfo> list = deviceNodes(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		list.forEach(this::writeToDevice);
		return ok("");
	}

	/** Restore Devices: every device of the family is rewritten from its nodes */
	Reply restoreDevices() throws Exception {
		insteonData();
		insteonNodes().forEach(this::writeToDevice);
		return ok("");
	}

	/** Restore From Device: the device's nodes take what the device holds, their waiting updates are dropped */
	Reply restoreNodes(String address) throws Exception {
		List<NodeInfo> list = deviceNodes(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		for (NodeInfo n : list)
			if (pendingWrites.remove(n.address) != null)
				nodesEvent("WH", n.address, "<status>false</status>");
		return ok("");
	}

	/** On level / ramp rate of a node, kept and reported */
	Reply option(String address, String control, String value) {
		if (!nodes.containsKey(address) || value == null)
			return error("Unknown node " + address);
		state(address).put("opt." + control, value);
		optionEvent(null, address, control);
		return ok("");
	}

	/** The ramp rates by index, slowest first */
	static final String[] RAMP_RATES = ("9 min,8 min,7 min,6 min,5 min,4.5 min,4 min,3.5 min,3 min,2.5 min,2 min,1.5 min,1 min,47 s,43 s,"
			+ "38.5 s,34 s,32 s,30 s,28 s,26 s,23.5 s,21.5 s,19 s,8.5 s,6.5 s,4.5 s,2 s,0.5 s,0.3 s,0.2 s,0.1 s").split(",");

	/** Reports the kept on level (0-255) or ramp rate (an index 0-31); a dimmer's are 255 and 28 (0.5 s) until set */
	void optionEvent(Subscriber to, String address, String control) {
		boolean ol = control.equals("OL");
		int v = Integer.parseInt(state(address).getOrDefault("opt." + control, ol ? "255" : "28"));
		event(to, control, Integer.toString(v), "UOM=\"" + (ol ? 100 : 25) + "\" PREC=\"0\"", address, null,
				ol ? (v * 100 + 127) / 255 + "%" : RAMP_RATES[Math.max(0, Math.min(31, v))]);
	}

	/** A dimmer's status with its on level and ramp rate */
	void statusAndOptions(Subscriber to, NodeInfo n) {
		status(to, n);
		if ("dimmer".equals(n.kind))
			for (String c : new String[] { "OL", "RR" })
				optionEvent(to, n.address, c);
	}

	/** The scene's group number in link records */
	static int groupNumber(GroupInfo g) {
		try {
			return Integer.parseInt(g.address) & 0xff;
		} catch (Exception e) {
			return 0;
		}
	}

	String profile(String context, String member, String attribute, String dflt) {
		return sceneProfiles.getOrDefault(context + "|" + member + "|" + attribute, dflt);
	}

	/** The link records (flag, group, id, data) of the modem's table, or of one device's */
	List<int[]> links(String device) throws Exception {
		int modem = deviceId(insteonData().getElementsByTagName("modem").getLength() > 0
				? ((Element) insteon.getElementsByTagName("modem").item(0)).getAttribute("address") : "0");
		List<int[]> list = new ArrayList<>();
		if (device == null && !modemLinked)
			return list;
		for (NodeInfo n : insteonNodes()) {
			if (device == null && n.address.endsWith(" 1")) {
				list.add(new int[] { 0xE2, 0, deviceId(n.address), 0 });
				list.add(new int[] { 0xA2, 1, deviceId(n.address), 0 });
			} else if (device != null && n.address.equals(device + " 1")) {
				list.add(new int[] { 0xA2, 0, modem, 0 });
				list.add(new int[] { 0xE2, 1, modem, 0 });
			}
		}
		for (GroupInfo g : groups.values()) {
			if ((g.flag & 0x08) != 0)
				continue;
			for (Map.Entry<String, Integer> m : g.members.entrySet()) {
				if (deviceId(m.getKey()) == 0 || device != null && !device(m.getKey()).equals(device))
					continue;
				String[] p = m.getKey().split(" ");
				int button = p.length > 3 ? Integer.parseInt(p[3], 16) : 1;
				if (device == null)
					list.add(new int[] { 0xE2, groupNumber(g), deviceId(m.getKey()), 0 });
				else if (m.getValue() == 16)
					list.add(new int[] { 0xE2, button, modem, 0x030000 | button });
				else
					list.add(new int[] { 0xA2, groupNumber(g), modem,
							Integer.parseInt(profile(g.address, m.getKey(), "OL", "255")) << 16
									| Integer.parseInt(profile(g.address, m.getKey(), "RR", "28")) << 8 | button });
			}
		}
		return list;
	}

	/** Sends the records as events (sid 1 modem, 2 device, 3 the controller's copy): range "first last", last -1 for all */
	Reply linkTable(String sid, String address, String range) throws Exception {
		if (address != null && !nodes.containsKey(address))
			return error("Unknown node " + address);
		List<int[]> list = links(address == null ? null : device(address));
		String[] r = range == null || range.isBlank() ? new String[] { "0", "-1" } : range.trim().split(" +");
		int first = Integer.parseInt(r[0]), last = r.length > 1 ? Integer.parseInt(r[1]) : -1;
		thread("links", () -> {
			for (int i = first; i < list.size() && (last < 0 || i <= last); i++) {
				int[] l = list.get(i);
				event(null, "_2", sid, null, null, "<ix>" + i + "</ix><ad>" + (address == null ? 0 : 0x0FFF - 8 * i) + "</ad><fl>"
						+ l[0] + "</fl><gr>" + l[1] + "</gr><id>" + l[2] + "</id><data>" + l[3] + "</data>", null);
			}
		});
		return ok("");
	}

	/** The keypad's buttons and their toggle modes */
	String buttons(String address) {
		StringBuilder sb = new StringBuilder("<BTS>");
		for (NodeInfo n : insteonNodes()) {
			if (!device(n.address).equals(device(address)))
				continue;
			Map<String, String> s = state(n.address);
			String[] p = n.address.split(" ");
			sb.append("<BT><ID>").append(p.length > 3 ? p[3] : "1").append("</ID><TS>").append(s.getOrDefault("opt.TS", "T"))
					.append("</TS>").append(s.containsKey("opt.ST") ? "<ST>" + s.get("opt.ST") + "</ST>" : "").append("</BT>");
		}
		return sb.append("</BTS>").toString();
	}

	Reply setToggle(String address, int flag, String state) {
		for (NodeInfo n : insteonNodes()) {
			if (flag < 0xF0 ? n.address.equals(address) : device(n.address).equals(device(address))) {
				Map<String, String> s = state(n.address);
				s.put("opt.TS", flag == 0 || flag == 0xF1 ? "T" : "N");
				if (flag != 0 && flag != 0xF1 && state != null && !state.isEmpty())
					s.put("opt.ST", state.equals("1") ? "On" : "Off");
				else
					s.remove("opt.ST");
			}
		}
		return ok(buttons(address));
	}

	/** The scene attributes of the scene's members, for the scene or one of its controllers */
	Reply sceneAttributes(String context, String scene) {
		GroupInfo g = groups.get(scene);
		if (g == null)
			return error("Unknown scene " + scene);
		String ctx = context == null || context.equals("none") ? scene : context;
		StringBuilder sb = new StringBuilder("<SPs>");
		for (String m : g.members.keySet()) {
			if (m.equals(context))
				continue;
			sb.append("<SP><node>").append(esc(m)).append("</node><OL>").append(profile(ctx, m, "OL", "255")).append("</OL><RR>")
					.append(profile(ctx, m, "RR", "28")).append("</RR>");
			for (String c : new String[] { "CLIFS", "CLIMD", "CLISPH", "CLISPC", "CLIEMD", "CLNRT" }) {
				String v = profile(ctx, m, c, null);
				if (v != null)
					sb.append('<').append(c).append('>').append(esc(v)).append("</").append(c).append('>');
			}
			sb.append("</SP>");
		}
		return ok(sb.append("</SPs>").toString());
	}

	/** A raw message (command DB): the device's reply, computed from its options and memory */
	Reply engine(String address, String op, int flags, String cdata) {
		List<Integer> b = new ArrayList<>();
		for (String t : cdata == null ? new String[0] : cdata.trim().split(" +"))
			if (!t.isEmpty())
				b.add(Integer.parseInt(t));
		if (op.equals("RAW")) {
			// 0x02 0x61 group cmd1 cmd2: a scene command; cmd1 0x13 (a cleanup) is acknowledged by each member
			if (b.size() < 5 || b.get(0) != 2 || b.get(1) != 0x61)
				return error("Unknown modem command " + cdata);
			GroupInfo g = null;
			for (GroupInfo x : groups.values())
				if (x.address.equals(Integer.toString(b.get(2))))
					g = x;
			if (g == null)
				return error("Unknown scene group " + b.get(2));
			List<String> members = new ArrayList<>(g.members.keySet());
			int group = b.get(2);
			thread("scene", () -> {
				for (String m : members) {
					NodeInfo n = nodes.get(m);
					if (n != null && n.enabled && deviceId(m) != 0)
						event(null, "_7", "1", null, null, esc("[Std-Cleanup Ack] " + device(m).replace(' ', '.')
								+ "-->ISY/PLM Group=" + group + ", Max Hops=3, Hops Left=3"), null);
				}
			});
			return ok("<DB><cmd1>" + b.get(3) + "</cmd1><cmd2>" + b.get(4) + "</cmd2></DB>");
		}
		if (!nodes.containsKey(address) || b.size() < 2)
			return error("Unknown node or message " + address);
		Map<String, String> s = state(address);
		int cmd1 = b.get(0), cmd2 = b.get(1), opFlags = Integer.parseInt(s.getOrDefault("eng.flags", "0"));
		String data = null;
		switch (cmd1) {
		case 0x1F: // get operating flags
			cmd2 = opFlags & 0xff;
			break;
		case 0x20: // set operating flags: an even code sets bit code/2, the next odd code clears it
			s.put("eng.flags", Integer.toString(cmd2 % 2 == 0 ? opFlags | 1 << cmd2 / 2 : opFlags & ~(1 << cmd2 / 2)));
			break;
		case 0x28: // set the memory address (its high byte)
			s.put("eng.msb", Integer.toString(cmd2));
			break;
		case 0x2B: // peek
			cmd2 = Integer.parseInt(s.getOrDefault("eng.mem." + (Integer.parseInt(s.getOrDefault("eng.msb", "0")) << 8 | cmd2), "0"));
			break;
		case 0x2E: // extended get (d2 0) / set: d2 2 writes d3.. at d3.., another d2 sets the value(s) from d4 on
			String key = "eng.ext." + cmd2 + "." + (b.size() > 2 ? b.get(2) : 0);
			String[] block = s.getOrDefault(key, "0 0 0 0 0 0 0 0 0 0 0 0 0 0").split(" ");
			if (b.size() > 3 && b.get(3) != 0) {
				int at = b.get(3) == 2 ? 2 : 3;
				for (int i = 4; i < b.size() && at < block.length; i++, at++)
					block[at] = Integer.toString(b.get(i));
				s.put(key, String.join(" ", block));
			} else {
				block[0] = Integer.toString(b.size() > 2 ? b.get(2) : 0);
				data = String.join(" ", block);
			}
			break;
		default:
			break;
		}
		return ok("<DB><cmd1>" + cmd1 + "</cmd1><cmd2>" + cmd2 + "</cmd2>" + (data == null ? "" : "<data>" + data + "</data>") + "</DB>");
	}

	/** The device specific commands of this family, null for the others' */
	Reply insteonSpecific(Element a) throws Exception {
		String command = arg(a, "command"), address = arg(a, "node"), option = arg(a, "option"), cdata = arg(a, "CDATA");
		int flag = arg(a, "flag") == null || arg(a, "flag").isEmpty() ? 0 : Integer.parseInt(arg(a, "flag"));
		insteonData();
		if (address != null && address.isEmpty())
			address = null;
		switch (command) {
		case "DB":
			return engine(address, option, flag, cdata);
		case "G_PLM_INFO":
			Element m = (Element) insteon.getElementsByTagName("modem").item(0);
			return ok("Address: " + m.getAttribute("address").replace(' ', '.') + ", Firmware: v." + m.getAttribute("firmware")
					+ ", Links: " + links(null).size());
		case "G_PLM_ALL":
			return linkTable("1", null, null);
		case "G_DEV_ALL":
			return linkTable("2", address, cdata);
		case "G_ISY_ALL":
			return linkTable("3", address, cdata);
		case "STOP":
			return ok("");
		case "G_IEO":
			return ok("<IEO>" + engineOption + "</IEO>");
		case "S_IEO":
			if (flag != 1 && flag != 2 && flag != 4)
				return error("Unknown messaging option " + flag);
			engineOption = flag;
			return ok("");
		case "Q_IEO":
			return nodes.containsKey(address) ? ok("") : error("Unknown node " + address);
		case "GETPROPS":
		case "SETPROP":
		case "QRYPROPS":
			return null;
		}
		if (command.endsWith("_SP")) {
			if (command.equals("G_SP"))
				return sceneAttributes(address, option);
			if (command.equals("G_CTL_SP"))
				return nodes.containsKey(address) ? ok("<SPs><SP><node>" + esc(address) + "</node><CLNRT>"
						+ profile(address, "", "CLNRT", "255") + "</CLNRT></SP></SPs>") : error("Unknown node " + address);
			if (option == null || !(groups.containsKey(option) || nodes.containsKey(option)) || address != null && !nodes.containsKey(address))
				return error("Unknown scene or node " + option + " " + address);
			sceneProfiles.put(option + "|" + (address == null ? "" : address) + "|" + command.substring(2, command.length() - 3),
					cdata == null ? "" : cdata.trim());
			return ok("");
		}
		if (address == null || !nodes.containsKey(address))
			return null; // deviceSpecific answers: unknown node
		Map<String, String> s = state(address);
		switch (command) {
		case "G_BL":
			return ok("<BLL>" + s.getOrDefault("opt.BL", "0") + "</BLL>");
		case "S_BL":
			s.put("opt.BL", Integer.toString(flag));
			return ok("");
		case "G_TV":
			return ok("<TV>" + s.getOrDefault("opt.TV", "0") + "</TV>");
		case "S_TV":
			s.put("opt.TV", Integer.toString(flag));
			return ok("");
		case "G_BG":
			return ok(s.getOrDefault("opt.BG", "<BGS/>"));
		case "S_BG":
			Element groupsXml = firstElement(child(a, "CDATA")); // the groups come as XML
			s.put("opt.BG", groupsXml == null ? "<BGS/>" : xml(groupsXml));
			return ok("");
		case "G_BT":
			return ok(buttons(address));
		case "S_BT":
			return setToggle(address, flag, cdata);
		}
		return null;
	}

	/*
	 * HTTP
	 */

	static class Request {
		String method, path;
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
	}

	static class Reply {
		final int status;
		final byte[] body;
		final boolean keep;

		Reply(int status, String body, boolean keep) {
			this(status, body.getBytes(StandardCharsets.UTF_8), keep);
		}

		Reply(int status, byte[] body, boolean keep) {
			this.status = status;
			this.body = body;
			this.keep = keep;
		}
	}

	static Reply ok(String body) {
		return new Reply(200, body, false);
	}

	Reply error(String reason) {
		lastError = reason;
		logError(reason);
		return new Reply(501, "<UPnPError><errorCode>501</errorCode><errorDescription>" + esc(reason)
				+ "</errorDescription></UPnPError>", false);
	}

	void serve(Socket s) {
		try {
			if (System.currentTimeMillis() < offlineUntil) { // rebooting
				s.close();
				return;
			}
			InputStream in = new BufferedInputStream(s.getInputStream());
			Request q = readRequest(in);
			if (q == null) {
				s.close();
				return;
			}
			Reply r;
			synchronized (this) {
				r = handle(q);
				OutputStream out = s.getOutputStream();
				String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error")
						+ "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + r.body.length
						+ (r.keep ? "" : "\r\nConnection: close") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				out.write(r.body);
				out.flush();
				if (r instanceof StreamReply)
					((StreamReply) r).receive(s, in);
				else if (r.keep) {
					// the Subscribe reply: this connection now carries the events
					String sid = new String(r.body, StandardCharsets.UTF_8).replaceAll("</?SID>", "");
					subscribers.put(sid, new Subscriber(sid, s));
					heartbeat(subscribers.get(sid));
					radios.values().forEach(radio -> dongleEvent(subscribers.get(sid), radio));
					panelEvents(subscribers.get(sid));
					drEvents(subscribers.get(sid));
					modeEvents(subscribers.get(sid));
					return;
				}
			}
			s.close();
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException e2) {
			}
		}
	}

	static Request readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty())
			return null;
		Request q = new Request();
		String[] parts = line.split(" ");
		q.method = parts[0];
		q.path = parts.length > 1 ? parts[1] : "/";
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int c = line.indexOf(':');
			if (c > 0)
				q.headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
		}
		int len = Integer.parseInt(q.headers.getOrDefault("content-length", "0"));
		q.body = in.readNBytes(len);
		return q;
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r')
				b.write(c);
		}
		return c < 0 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	Reply handle(Request q) throws Exception {
		if (q.method.equals("GET") && q.path.equals("/desc"))
			return ok(description());
		if (q.method.equals("POST") && q.path.equals(CONTROL_PATH))
			return soap(q);
		if (q.method.equals("GET") && q.path.equals("/WEB/MAILTO.XML")) // a web page file, asked for without credentials
			return new Reply(200, Files.readAllBytes(new File(data, "mailto.xml").toPath()), false);
		if (!authorized(q))
			return new Reply(401, "Unauthorized", false);
		if (q.method.equals("GET") && q.path.startsWith("/rest/")) {
			System.out.println("[stand-in] GET " + q.path);
			for (Map.Entry<String, Action> e : rest.entrySet()) {
				if (q.path.startsWith(e.getKey())) {
					Reply r = e.getValue().run(q, null);
					if (r != null)
						return r;
				}
			}
			return rest(new Reply(404, "", false));
		}
		if (q.method.equals("POST") && q.path.startsWith("/file/"))
			return file(q);
		if (q.method.equals("POST") && q.path.startsWith("/program/upload/"))
			return uploadProgram(q);
		if (q.method.equals("POST") && q.path.startsWith("/rest/ns/")) // a node server profile upload
			return nodeServers(q);
		return new Reply(404, "Not found", false);
	}

	boolean authorized(Request q) {
		String given = q.headers.getOrDefault("authorization", "");
		return given.startsWith("Basic ") && known(new String(Base64.getMimeDecoder().decode(given.substring(6))));
	}

	/** Whether credentials ("userid:password") are the admin's or a user slot's. */
	boolean known(String credentials) {
		return credentials.equals(user + ":" + password) || users.containsValue(credentials);
	}

	Reply soap(Request q) throws Exception {
		Element body = child(parse(q.body), "Body");
		Element call = body == null ? null : firstElement(body);
		if (call == null)
			return new Reply(400, "No action", false);
		String name = call.getLocalName() != null ? call.getLocalName() : call.getTagName();
		name = name.substring(name.indexOf(':') + 1);
		System.out.println("[stand-in] " + name);
		if (!name.equals("GetISYConfig") && !authorized(q))
			return new Reply(401, "Unauthorized", false);
		Action a = actions.get(name);
		if (a == null)
			return error("Unknown action " + name);
		try {
			if (debugLevel > 0 && !name.equals("GetDebugLevel"))
				debugEvent(name, call);
			return a.run(q, call);
		} catch (Exception e) {
			return error(name + ": " + e);
		}
	}

	String description() {
		return "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
				+ "<URLBase>http://127.0.0.1:" + port + "/</URLBase><device><deviceType>" + deviceType + "</deviceType>"
				+ "<manufacturer>Stand-in</manufacturer><friendlyName>" + esc(friendlyName) + "</friendlyName>"
				+ "<modelName>Stand-in controller</modelName><modelVersion>1.0</modelVersion><UDN>" + uuid + "</UDN>"
				+ "<presentationURL>/index.htm</presentationURL><serviceList><service><serviceType>" + serviceType
				+ "</serviceType><serviceId>urn:telrenix-com:serviceId:Controller</serviceId><controlURL>" + CONTROL_PATH
				+ "</controlURL><eventSubURL>/eventing</eventSubURL><SCPDURL>/desc/ctl</SCPDURL></service><service><serviceType>urn:telrenix-com:service:UDIELKWebServices:1</serviceType>"
				+ "<serviceId>urn:telrenix-com:serviceId:UDIELKWebServices</serviceId><controlURL>" + CONTROL_PATH
				+ "</controlURL></service><service><serviceType>urn:telrenix-com:service:UDIZWaveWebServices:1</serviceType>"
				+ "<serviceId>urn:telrenix-com:serviceId:UDIZWaveWebServices</serviceId><controlURL>" + CONTROL_PATH
				+ "</controlURL></service></serviceList>"
				+ "</device></root>";
	}

	/*
	 * Search (SSDP)
	 */

	void answerSearches(DatagramSocket socket) {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String m = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
				String st = null;
				for (String line : m.split("\r\n")) {
					if (line.toUpperCase().startsWith("ST:"))
						st = line.substring(3).trim();
				}
				// Only these four search targets are answered; a UPnP device also answers a search
				// for each service type its description lists, and this description lists three.
				if (!m.startsWith("M-SEARCH") || st == null || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice")
						|| st.equals(deviceType) || st.equals(uuid)))
					continue;
				// The answer goes out at once and, for ssdp:all, as a single reply that echoes
				// ssdp:all. Under UPnP a device waits a random time of up to the search's MX
				// seconds, and answers ssdp:all with one reply per root device, device and
				// service, each naming its own type.
				String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:"
						+ port + "/desc\r\nSERVER: Stand-in UPnP/1.0\r\nST: " + st + "\r\nUSN: " + uuid + "::" + st + "\r\n\r\n";
				byte[] b = answer.getBytes(StandardCharsets.ISO_8859_1);
				socket.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Events
	 */

	static class Subscriber {
		final String sid;
		final Socket socket;

		Subscriber(String sid, Socket socket) {
			this.sid = sid;
			this.socket = socket;
		}
	}

	Reply subscribe(Element a) {
		if (!"REUSE_SOCKET".equals(arg(a, "reportURL")))
			return error("Only REUSE_SOCKET subscriptions are served");
		return new Reply(200, "<SID>uuid:" + (nextSid++) + "</SID>", true);
	}

	Reply unsubscribe(String sid) throws IOException {
		Subscriber s = subscribers.remove(sid);
		if (s == null)
			return error("No subscription " + sid);
		s.socket.close();
		return ok("");
	}

	/** Writes one event to one subscriber, or to all when to is null. */
	synchronized void event(Subscriber to, String control, String action, String attrs, String node, String eventInfo,
			String text) {
		for (Subscriber s : new ArrayList<>(subscribers.values())) {
			if (to != null && to != s)
				continue;
			String body = "<Event seqnum=\"" + (++seqnum) + "\" sid=\"" + s.sid + "\"><control>" + control + "</control><action"
					+ (attrs == null ? "" : " " + attrs) + ">" + action + "</action><node>" + (node == null ? "" : esc(node))
					+ "</node><eventInfo>" + (eventInfo == null ? "" : eventInfo) + "</eventInfo><text>"
					+ (text == null ? "" : esc(text)) + "</text></Event>";
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			String head = "POST /eventing HTTP/1.1\r\nHost: 127.0.0.1:" + port
					+ "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + b.length + "\r\n\r\n";
			try {
				OutputStream out = s.socket.getOutputStream();
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				out.write(b);
				out.flush();
			} catch (IOException e) {
				subscribers.remove(s.sid);
			}
		}
	}

	/** The _0 event: the value is the age (s) after which the client may take the device as gone. */
	void heartbeat(Subscriber to) {
		event(to, "_0", Integer.toString(2 * heartbeat), null, null, null, null);
	}

	void heartbeats() {
		while (true) {
			try {
				Thread.sleep(heartbeat * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			heartbeat(null);
		}
	}

	void status(Subscriber to, NodeInfo n) {
		if ("meter".equals(n.kind)) { // an energy monitor: its power in hundredths of a watt (UOM 73, watts)
			event(to, "ST", Integer.toString(n.level), "UOM=\"73\" PREC=\"2\"", n.address, null, String.format("%.2f Watts", n.level / 100.0));
			return;
		}
		String text = n.level == 0 ? "Off" : n.level == 255 ? "On" : (n.level * 100 + 127) / 255 + "%";
		event(to, "ST", Integer.toString(n.level), "UOM=\"100\" PREC=\"0\"", n.address, null, text);
	}

	void nodesEvent(String action, String address, String eventInfo) {
		event(null, "_3", action, null, address, eventInfo, null);
	}

	Reply refreshStatus(String sid) throws Exception {
		Subscriber s = subscribers.get(sid);
		if (s == null)
			return error("No subscription " + sid);
		for (NodeInfo n : nodes.values())
			statusAndOptions(s, n);
		insteonData();
		for (String p : pendingWrites.keySet())
			event(s, "_3", "WH", null, p, "<status>true</status>", null);
		return ok("");
	}

	/*
	 * The network: nodes, scenes (groups), folders
	 */

	static class NodeInfo {
		String address, name, kind, type, parent, pnode;
		String nodeDefId = "", extra = ""; // drivers' nodes: their node definition, and <family>/<custom>
		int parentType, flag = 128, level;
		boolean enabled = true;
		String power = ""; // the power information SetNodePowerInfo keeps (<deviceClass>..<endDelay>)
	}

	static class GroupInfo {
		String address, name, parent;
		int flag, parentType;
		final Map<String, Integer> members = new LinkedHashMap<>(); // address -> link type
	}

	static class FolderInfo {
		String address, name, parent;
		int parentType;
	}

	void loadNetwork(Element root) throws Exception {
		networkName = text(root, "root");
		for (Element e : children(root)) {
			if (e.getTagName().equals("node")) {
				// a Z-Wave node of the classic or the ZMatter radio is there only with that radio (zmatter.zwave)
				if (!e.getAttribute("zwave").isEmpty()
						&& e.getAttribute("zwave").equals("zmatter") != Boolean.parseBoolean(setting("zmatter.zwave", "true")))
					continue;
				NodeInfo n = new NodeInfo();
				n.address = text(e, "address");
				n.name = text(e, "name");
				n.kind = e.getAttribute("kind");
				n.level = Integer.parseInt(e.getAttribute("level"));
				n.flag = Integer.parseInt(e.getAttribute("flag"));
				n.type = text(e, "type");
				n.pnode = text(e, "pnode"); // the device's primary node, when not the node itself
				n.enabled = !"false".equals(text(e, "enabled"));
				n.nodeDefId = e.getAttribute("nodedefid");
				for (String t : new String[] { "family", "custom", "devtype", "sgid" })
					n.extra += child(e, t) == null ? "" : xml(child(e, t));
				Element p = child(e, "parent");
				if (p != null) {
					n.parent = p.getTextContent();
					n.parentType = Integer.parseInt(p.getAttribute("type"));
				}
				nodes.put(n.address, n);
			} else if (e.getTagName().equals("group")) {
				GroupInfo g = new GroupInfo();
				g.address = text(e, "address");
				g.name = text(e, "name");
				g.flag = Integer.parseInt(e.getAttribute("flag"));
				for (Element l : children(child(e, "members")))
					g.members.put(l.getTextContent(), Integer.parseInt(l.getAttribute("type")));
				groups.put(g.address, g);
			} else if (e.getTagName().equals("folder")) {
				FolderInfo f = new FolderInfo();
				f.address = text(e, "address");
				f.name = text(e, "name");
				folders.put(f.address, f);
			}
		}
	}

	String nodesDocument() {
		StringBuilder sb = new StringBuilder("<nodes><root>").append(esc(networkName)).append("</root>");
		for (FolderInfo f : folders.values())
			sb.append(xml(f));
		for (NodeInfo n : nodes.values())
			sb.append(xml(n));
		for (GroupInfo g : groups.values()) {
			if ((g.flag & 0x08) != 0) // the root group holds every node
				nodes.keySet().forEach(a -> g.members.putIfAbsent(a, 0));
			sb.append(xml(g));
		}
		return sb.append("</nodes>").toString();
	}

	static String parentXml(String parent, int type) {
		return parent == null ? "" : "<parent type=\"" + type + "\">" + esc(parent) + "</parent>";
	}

	static String xml(NodeInfo n) {
		// nodedefid: the console's node definition of the kind (u7/def/f1/i1/nodedef/I_NDEFS.XML)
		return "<node flag=\"" + n.flag + "\" nodedefid=\"" + (!n.nodeDefId.isEmpty() ? n.nodeDefId : "dimmer".equals(n.kind) ? "Dimmer" : "Relay") + "\"><address>" + esc(n.address) + "</address><name>" + esc(n.name) + "</name><type>"
				+ n.type + "</type><enabled>" + n.enabled + "</enabled><pnode>" + esc(n.pnode != null ? n.pnode : n.address) + "</pnode>"
				+ parentXml(n.parent, n.parentType) + n.extra + n.power + "</node>";
	}

	static String xml(GroupInfo g) {
		StringBuilder sb = new StringBuilder("<group flag=\"" + g.flag + "\"><address>" + esc(g.address) + "</address><name>"
				+ esc(g.name) + "</name>" + parentXml(g.parent, g.parentType) + "<members>");
		g.members.forEach((a, t) -> sb.append("<link type=\"").append(t).append("\">").append(esc(a)).append("</link>"));
		return sb.append("</members></group>").toString();
	}

	static String xml(FolderInfo f) {
		return "<folder><address>" + esc(f.address) + "</address><name>" + esc(f.name) + "</name>"
				+ parentXml(f.parent, f.parentType) + "</folder>";
	}

	/** The nodes a command or query to address reaches: the node, a scene's members, or all for the root. */
	List<NodeInfo> targets(String address) {
		List<NodeInfo> list = new ArrayList<>();
		GroupInfo g = groups.get(address);
		if (nodes.containsKey(address))
			list.add(nodes.get(address));
		else if (g != null && (g.flag & 0x08) != 0)
			list.addAll(nodes.values());
		else if (g != null)
			g.members.keySet().forEach(a -> list.add(nodes.get(a)));
		list.removeIf(n -> n == null);
		return list;
	}

	/**
	 * A node command: DON [level], DOF, DFON, DFOF, BRT, DIM, QUERY. Each changed (or queried) node sends its status;
	 * disabled nodes and energy monitors (which accept Query only) keep their level.
	 */
	Reply command(String address, String control, String value) {
		if (control.equals("OL") || control.equals("RR"))
			return option(address, control, value);
		if (control.equals("QUERY")) // the node view's Query: the node reports its status
			return queryAll(address);
		List<NodeInfo> list = targets(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		for (NodeInfo n : list) {
			if (!n.enabled || "meter".equals(n.kind))
				continue;
			boolean dimmer = "dimmer".equals(n.kind);
			int level;
			switch (control) {
			case "DON":
				level = dimmer && value != null && !value.isEmpty() ? Math.max(0, Math.min(255, Integer.parseInt(value))) : 255;
				break;
			case "DFON":
				level = 255;
				break;
			case "DOF":
			case "DFOF":
				level = 0;
				break;
			case "BRT":
				level = dimmer ? Math.min(255, n.level + 8) : 255;
				break;
			case "DIM":
				level = dimmer ? Math.max(0, n.level - 8) : n.level;
				break;
			default:
				return error("Unknown command " + control);
			}
			if (level != n.level) {
				n.level = level;
				status(null, n);
				logStatus(n);
			}
		}
		return ok("");
	}

	Reply queryAll(String address) {
		List<NodeInfo> list = targets(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		for (NodeInfo n : list)
			statusAndOptions(null, n);
		return ok("");
	}

	/** REST command: /rest/nodes/ADDR/cmd/CMD[/VALUE[/UOM]]. */
	Reply restCommand(String rest) throws Exception {
		String[] p = rest.split("/");
		if (p.length < 3 || !p[1].equals("cmd"))
			return null;
		String value = p.length > 3 ? p[3] : null;
		if (value != null && p.length > 4 && p[4].equals("51")) // a level in percent (UOM 51) is sent as 0-255
			value = Integer.toString((Integer.parseInt(value) * 255 + 50) / 100);
		return rest(command(URLDecoder.decode(p[0], "UTF-8"), p[2], value));
	}

	Reply addNode(String address, String name, String ntype) {
		if (address == null || nodes.containsKey(address))
			return error("Node exists or has no address: " + address);
		NodeInfo n = new NodeInfo();
		n.address = address;
		n.name = name == null || name.isEmpty() ? address : name;
		n.type = ntype == null || ntype.isEmpty() ? linkableType(address) : ntype;
		n.kind = n.type.startsWith("1.") ? "dimmer" : "relay";
		nodes.put(address, n);
		nodesEvent("ND", address, xml(n));
		statusAndOptions(null, n);
		return ok("");
	}

	Reply removeNode(String address) {
		if (nodes.remove(address) == null)
			return error("Unknown node " + address);
		groups.values().forEach(g -> g.members.remove(address));
		nodesEvent("NR", address, null);
		return ok("");
	}

	Reply addGroup(String address, String name, int flag) {
		if (address == null || groups.containsKey(address) || folders.containsKey(address) || nodes.containsKey(address))
			return error("Address in use: " + address);
		GroupInfo g = new GroupInfo();
		g.address = address;
		g.name = name;
		g.flag = flag;
		groups.put(address, g);
		nodesEvent("GD", address, xml(g));
		return ok("");
	}

	Reply addFolder(String address, String name) {
		if (address == null || groups.containsKey(address) || folders.containsKey(address) || nodes.containsKey(address))
			return error("Address in use: " + address);
		FolderInfo f = new FolderInfo();
		f.address = address;
		f.name = name;
		folders.put(address, f);
		nodesEvent("FD", address, xml(f));
		return ok("");
	}

	/** Removes a folder: each member moves to the folder's parent first, with the event SetParent sends. */
	Reply removeFolder(String address) {
		FolderInfo f = folders.get(address);
		if (f == null)
			return error("Unknown " + address);
		String type = Integer.toString(f.parentType);
		nodes.values().stream().filter(n -> address.equals(n.parent)).forEach(n -> setParent(n.address, f.parent, type));
		groups.values().stream().filter(g -> address.equals(g.parent)).forEach(g -> setParent(g.address, f.parent, type));
		folders.values().stream().filter(c -> address.equals(c.parent)).forEach(c -> setParent(c.address, f.parent, type));
		return remove(folders, address, "FR");
	}

	Reply remove(Map<String, ?> map, String address, String action) {
		if (map.remove(address) == null)
			return error("Unknown " + address);
		nodesEvent(action, address, null);
		return ok("");
	}

	/** Renames a node, scene or folder. */
	Reply rename(Object o, String address, String name, String action) {
		if (o == null || name == null)
			return error("Unknown " + address);
		if (o instanceof NodeInfo)
			((NodeInfo) o).name = name;
		else if (o instanceof GroupInfo)
			((GroupInfo) o).name = name;
		else
			((FolderInfo) o).name = name;
		nodesEvent(action, address, "<newName>" + esc(name) + "</newName>");
		return ok("");
	}

	Reply moveNode(String group, String node, String linkType) {
		GroupInfo g = groups.get(group);
		if (g == null || !nodes.containsKey(node))
			return error("Unknown scene or node " + group + " " + node);
		int type = linkType == null ? 32 : Integer.parseInt(linkType);
		boolean known = g.members.containsKey(node);
		g.members.put(node, type);
		nodesEvent(known ? "CL" : "MV", group, (known ? "<changedNode>" : "<movedNode>") + esc(node)
				+ (known ? "</changedNode>" : "</movedNode>") + "<linkType>" + type + "</linkType>");
		return ok("");
	}

	Reply removeFromGroup(String group, String node) {
		GroupInfo g = groups.get(group);
		if (g == null || g.members.remove(node) == null)
			return error("Not in scene " + group + ": " + node);
		nodesEvent("RG", group, "<removedNode>" + esc(node) + "</removedNode>");
		return ok("");
	}

	Reply setParent(String address, String parent, String parentType) {
		int type = parentType == null ? 0 : Integer.parseInt(parentType);
		if (nodes.containsKey(address)) {
			nodes.get(address).parent = parent;
			nodes.get(address).parentType = type;
		} else if (groups.containsKey(address)) {
			groups.get(address).parent = parent;
			groups.get(address).parentType = type;
		} else if (folders.containsKey(address)) {
			folders.get(address).parent = parent;
			folders.get(address).parentType = type;
		} else {
			return error("Unknown " + address);
		}
		nodesEvent("PC", address, "<parent type=\"" + type + "\">" + (parent == null ? "" : esc(parent)) + "</parent>");
		return ok("");
	}

	Reply setEnabled(String address, boolean enabled) {
		NodeInfo n = nodes.get(address);
		if (n == null)
			return error("Unknown node " + address);
		n.enabled = enabled;
		nodesEvent("EN", address, "<enabled>" + enabled + "</enabled>");
		return ok("");
	}

	/*
	 * Programs, variables, node links (data/programs.xml, data/variables.xml). A program is kept as
	 * the <d2d> document the console uploads, with its state (enabled, run at startup, status: high
	 * nibble the If (1 unknown, 2 true, 3 false), low nibble the run (1 idle, 2 Then, 3 Else)). Every
	 * program request carries the key of the last GetAllD2D; setKey changes it. A program command
	 * names one program (<id>) or a mask: hex digits, least significant first (digit k holds the ids
	 * 4k to 4k+3), but most significant first for delete. Running a program (Run If/Then/Else) evaluates its If (node status and variable
	 * conditions; others count as false) and does its node commands and variable actions. Changes
	 * are sent as _1 events: 0 a program's status, 2 the new key of a broadcast, 6 and 7 a
	 * variable's value and init value. Variables are defined by the console's lists
	 * /CONF/INTLIST.CFG and /CONF/STALIST.CFG (type 1 and 2), values are integers at the list's
	 * precision. A scene keeps the link of each responder (REST /rest/links/...).
	 */

	static class ProgramInfo {
		int id, parent, status = 0x11;
		String name, xml;
		boolean folder, enabled = true, runAtReboot;
		Date lastRun, lastFinish;
	}

	static final String INT_LIST = "/CONF/INTLIST.CFG", STATE_LIST = "/CONF/STALIST.CFG";
	final Map<Integer, ProgramInfo> programs = new java.util.TreeMap<>();
	final Map<String, Integer> variables = new HashMap<>(); // "type.id" and "type.id.init" -> value
	final Map<String, Date> variableTimes = new HashMap<>();
	final Map<String, String> links = new HashMap<>(); // "scene|responder" -> <link .../>

	void loadPrograms(Element root) throws Exception {
		java.util.regex.Matcher d2d = java.util.regex.Pattern.compile("(?s)<d2d>.*?</d2d>")
				.matcher(new String(Files.readAllBytes(new File(data, "programs.xml").toPath()), StandardCharsets.UTF_8)
						.replaceAll("(?s)<!--.*?-->", ""));
		for (Element e : children(root)) {
			d2d.find(); // the program as written, not as parsed
			ProgramInfo p = program(d2d.group());
			p.enabled = !"false".equals(e.getAttribute("enabled"));
			p.runAtReboot = "true".equals(e.getAttribute("runAtReboot"));
			programs.put(p.id, p);
		}
	}

	/** A program from its <d2d><trigger> document. */
	static ProgramInfo program(String xml) throws Exception {
		Element t = child(parse(xml.getBytes(StandardCharsets.UTF_8)), "trigger");
		ProgramInfo p = new ProgramInfo();
		p.xml = xml;
		p.id = Integer.parseInt(text(t, "id").trim());
		p.parent = Integer.parseInt(text(t, "parent").trim());
		p.name = text(t, "name");
		p.folder = child(t, "folder") != null;
		return p;
	}

	void loadVariables(Element root) {
		StringBuilder[] lists = { new StringBuilder("<contentList type=\"VAR_INT\">"), new StringBuilder("<contentList type=\"VAR_STATE\">") };
		for (Element v : children(root)) {
			String type = v.getAttribute("type"), id = v.getAttribute("id");
			lists[type.equals("1") ? 0 : 1].append("<entry id=\"" + id + "\" name=\"" + esc(v.getAttribute("name"))
					+ "\"><value name=\"prec\">" + v.getAttribute("prec") + "</value></entry>");
			variables.put(type + "." + id, Integer.valueOf(v.getAttribute("val")));
			variables.put(type + "." + id + ".init", Integer.valueOf(v.getAttribute("init")));
		}
		files.put(INT_LIST, lists[0].append("</contentList>").toString().getBytes(StandardCharsets.UTF_8));
		files.put(STATE_LIST, lists[1].append("</contentList>").toString().getBytes(StandardCharsets.UTF_8));
	}

	Reply allPrograms() {
		StringBuilder sb = new StringBuilder("<triggers><key>").append(programKey).append("</key>");
		programs.values().forEach(p -> sb.append(p.xml));
		return ok(sb.append("</triggers>").toString());
	}

	static final SimpleDateFormat PROGRAM_TIME = new SimpleDateFormat("yyMMdd HH:mm:ss");

	static String programStatus(ProgramInfo p) {
		return "<id>" + Integer.toHexString(p.id) + "</id><s>" + Integer.toHexString(p.status) + "</s>"
				+ (p.enabled ? "<on />" : "<off />") + (p.runAtReboot ? "<rr />" : "<nr />")
				+ (p.lastRun == null ? "" : "<r>" + PROGRAM_TIME.format(p.lastRun) + "</r>")
				+ (p.lastFinish == null ? "" : "<f>" + PROGRAM_TIME.format(p.lastFinish) + "</f>") + "<nsr></nsr>";
	}

	Reply allProgramStatus(String key) {
		if (!programKey.equals(key))
			return error("Unknown program key " + key);
		StringBuilder sb = new StringBuilder("<d2d><all />");
		programs.values().forEach(p -> sb.append("<status>").append(programStatus(p)).append("</status>"));
		return ok(sb.append("</d2d>").toString());
	}

	void programEvent(ProgramInfo p) {
		event(null, "_1", "0", null, null, programStatus(p), null);
	}

	/** POST /program/upload/IIII?key=K: the program with hex id IIII, as <d2d> document. */
	Reply uploadProgram(Request q) throws Exception {
		String key = q.path.contains("?key=") ? q.path.substring(q.path.indexOf("?key=") + 5) : null;
		if (!programKey.equals(key))
			return error("Unknown program key " + key);
		int id = Integer.parseInt(q.path.replaceAll("\\?.*", "").substring("/program/upload/".length()), 16);
		ProgramInfo p = program(new String(q.body, StandardCharsets.UTF_8));
		if (p.id != id)
			return error("Program " + p.id + " uploaded as " + id);
		ProgramInfo old = programs.get(id);
		if (old != null) {
			p.enabled = old.enabled;
			p.runAtReboot = old.runAtReboot;
			p.lastRun = old.lastRun;
			p.lastFinish = old.lastFinish;
		}
		programs.put(id, p);
		return ok("");
	}

	/** D2DCommand: <id>, <key>, <CDATA><cmd><COMMAND />[<mask>M</mask>]</cmd></CDATA>. */
	Reply programCommand(Element a) throws Exception {
		if (!programKey.equals(arg(a, "key")))
			return error("Unknown program key " + arg(a, "key"));
		Element cmd = child(child(a, "CDATA"), "cmd");
		List<ProgramInfo> targets = new ArrayList<>();
		String mask = text(cmd, "mask");
		int id = Integer.parseInt(arg(a, "id").trim());
		if (mask != null && child(cmd, "delete") != null) // the delete mask comes most significant digit first
			mask = new StringBuilder(mask).reverse().toString();
		if (mask != null) {
			for (int i = 0; i < mask.length(); i++) {
				int digit = Character.digit(mask.charAt(i), 16);
				for (int b = 0; b < 4; b++) {
					if ((digit & (1 << b)) != 0 && programs.containsKey(4 * i + b))
						targets.add(programs.get(4 * i + b));
				}
			}
		} else if (programs.containsKey(id)) {
			targets.add(programs.get(id));
		}
		for (Element c : children(cmd)) {
			String name = c.getTagName();
			if (name.equals("mask") || name.equals("broadcast"))
				continue;
			if (name.equals("setKey")) {
				programKey = c.getTextContent();
				if (child(cmd, "broadcast") != null)
					event(null, "_1", "2", null, null, esc(programKey), null);
				return ok("");
			}
			if (targets.isEmpty() && !name.equals("delete")) // ids never saved are deleted as they are
				return error("No program " + (mask != null ? "in mask " + mask : id));
			for (ProgramInfo p : targets) {
				switch (name) {
				case "enable": case "disable":
					p.enabled = name.equals("enable");
					break;
				case "runAtReboot": case "notRunAtReboot":
					p.runAtReboot = name.equals("runAtReboot");
					break;
				case "runif": case "runthen": case "runelse":
					runProgram(p, name);
					break;
				case "stop":
					p.status = (p.status & 0xF0) | 1;
					break;
				case "delete":
					programs.remove(p.id);
					continue;
				default:
					return error("Unknown program command " + name);
				}
				programEvent(p);
			}
			return ok("");
		}
		return error("No program command");
	}

	/** Runs the program: runif takes Then or Else by its If, the others the one named. */
	void runProgram(ProgramInfo p, String how) throws Exception {
		Element t = child(parse(p.xml.getBytes(StandardCharsets.UTF_8)), "trigger");
		boolean then = how.equals("runthen");
		if (how.equals("runif")) {
			then = evaluate(child(t, "if"));
			p.status = (then ? 0x20 : 0x30) | (p.status & 0x0F);
		}
		p.status = (p.status & 0xF0) | (then ? 2 : 3);
		p.lastRun = new Date();
		programEvent(p);
		for (Element action : children(child(t, then ? "then" : "else")))
			doAction(action);
		p.status = (p.status & 0xF0) | 1;
		p.lastFinish = new Date();
	}

	/** The If: and binds before or; paren groups; an empty If is true. */
	boolean evaluate(Element list) {
		boolean any = false, all = true, inGroup = false, empty = true;
		for (Element c : children(list)) {
			String tag = c.getTagName();
			if (tag.equals("or")) {
				any |= inGroup && all;
				all = true;
				inGroup = false;
			} else if (!tag.equals("and")) {
				all &= tag.equals("paren") ? evaluate(c) : condition(c);
				inGroup = true;
				empty = false;
			}
		}
		return empty || any || (inGroup && all);
	}

	boolean condition(Element c) {
		String op = c.getTagName().equals("var") ? text(c, "op") : c.getAttribute("op");
		Integer left = null, right = null;
		if (c.getTagName().equals("status") && nodes.containsKey(c.getAttribute("node"))) {
			Element val = child(c, "val");
			left = nodes.get(c.getAttribute("node")).level;
			right = Integer.parseInt(val.getTextContent().trim());
			if (!"100".equals(val.getAttribute("uom")))
				left = (left * 100 + 127) / 255; // the status in percent
		} else if (c.getTagName().equals("var")) {
			left = variables.get(c.getAttribute("type") + "." + c.getAttribute("id"));
			right = operand(c, Integer.parseInt("0" + c.getAttribute("type")), Integer.parseInt(c.getAttribute("id")));
		}
		if (left == null || right == null)
			return false;
		int d = Integer.compare(left, right);
		switch (op == null ? "" : op) {
		case "IS": return d == 0;
		case "ISNOT": return d != 0;
		case "LT": return d < 0;
		case "GT": return d > 0;
		case "LE": return d <= 0;
		case "GE": return d >= 0;
		default: return false;
		}
	}

	int precision(int type, int id) {
		try {
			Element list = parse(files.get(type == 1 ? INT_LIST : STATE_LIST));
			for (Element e : children(list)) {
				if (e.getAttribute("id").equals(Integer.toString(id)))
					for (Element v : children(e))
						if (v.getAttribute("name").equals("prec"))
							return Integer.parseInt(v.getTextContent().trim());
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/** The second operand of a variable condition or action (a number or a variable), at the variable's precision. */
	Integer operand(Element c, int type, int id) {
		Element val = child(c, "val"), var = children(c).get(children(c).size() - 1);
		if (val != null) {
			int prec = val.getAttribute("prec").isEmpty() ? 0 : Integer.parseInt(val.getAttribute("prec"));
			return new java.math.BigDecimal(val.getTextContent().trim()).movePointLeft(prec)
					.movePointRight(precision(type, id)).setScale(0, java.math.RoundingMode.HALF_UP).intValue();
		}
		return var.getTagName().equals("var") ? variables.get(var.getAttribute("type") + "." + var.getAttribute("id")) : null;
	}

	/** A program action: a node command (<cmd node id>) or a variable action; others are not done here. */
	void doAction(Element a) throws Exception {
		if (a.getTagName().equals("cmd") && nodes.containsKey(a.getAttribute("node"))) {
			Element val = child(child(a, "p"), "val");
			String value = val == null ? null : val.getTextContent().trim();
			if (value != null && "51".equals(val.getAttribute("uom")))
				value = Integer.toString((Integer.parseInt(value) * 255 + 50) / 100);
			command(a.getAttribute("node"), a.getAttribute("id"), value);
		} else if (a.getTagName().equals("var")) {
			int type = Integer.parseInt("0" + a.getAttribute("type")), id = Integer.parseInt(a.getAttribute("id"));
			String key = type + "." + id;
			Integer v = variables.getOrDefault(key, 0), r = operand(a, type, id);
			String op = text(a, "op");
			if (r == null && !"INIT".equals(op))
				return;
			switch (op) {
			case "EQ": v = r; break;
			case "ADD=": v += r; break;
			case "SUB=": v -= r; break;
			case "MUL=": v = (int) ((long) v * r / (long) Math.pow(10, precision(type, id))); break;
			case "DIV=": v = r == 0 ? v : (int) ((long) v * (long) Math.pow(10, precision(type, id)) / r); break;
			case "INIT": variables.put(key + ".init", v); variableEvent(type, id, true); return;
			default: return;
			}
			variables.put(key, v);
			variableEvent(type, id, false);
		}
	}

	Reply getVariables(String type) {
		StringBuilder sb = new StringBuilder("<vars>");
		try {
			for (Element e : children(parse(files.get("1".equals(type) ? INT_LIST : STATE_LIST))))
				sb.append(variableXml(Integer.parseInt(type), Integer.parseInt(e.getAttribute("id")), true));
		} catch (Exception e) {
			return error("No variables of type " + type);
		}
		return ok(sb.append("</vars>").toString());
	}

	String variableXml(int type, int id, boolean both) {
		String key = type + "." + id;
		Date ts = variableTimes.getOrDefault(key, startup);
		return "<var type=\"" + type + "\" id=\"" + id + "\">" + (both ? "<init>" + variables.getOrDefault(key + ".init", 0) + "</init>" : "")
				+ "<prec>" + precision(type, id) + "</prec><val>" + variables.getOrDefault(key, 0) + "</val><ts>"
				+ new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(ts) + "</ts></var>";
	}

	void variableEvent(int type, int id, boolean init) {
		String key = type + "." + id;
		if (!init)
			variableTimes.put(key, new Date());
		String info = init ? "<var type=\"" + type + "\" id=\"" + id + "\"><init>" + variables.get(key + ".init") + "</init><prec>"
				+ precision(type, id) + "</prec></var>" : variableXml(type, id, false);
		event(null, "_1", init ? "7" : "6", null, null, info, null);
	}

	/** SetVariable: <id>, <type>, <val> (decimal), <flag>1</flag> for the init value. */
	Reply setVariable(Element a) {
		int type = Integer.parseInt(arg(a, "type")), id = Integer.parseInt(arg(a, "id"));
		boolean init = "1".equals(arg(a, "flag"));
		int value;
		try {
			value = new java.math.BigDecimal(arg(a, "val").trim()).movePointRight(precision(type, id))
					.setScale(0, java.math.RoundingMode.HALF_UP).intValueExact();
		} catch (Exception e) {
			return error("Not a value: " + arg(a, "val"));
		}
		variables.put(type + "." + id + (init ? ".init" : ""), value);
		variableEvent(type, id, init);
		return ok("");
	}

	/** The link of a scene's responder: native with the on level (100%) and a dimmer's ramp rate (0.5 s), or as last set. */
	String link(String scene, String responder) {
		NodeInfo n = nodes.get(responder);
		return links.getOrDefault(scene + "|" + responder, "<link type=\"native\" linkdef=\""
				+ ("dimmer".equals(n.kind) ? "I_RSP_LEVEL" : "I_RSP_ONOFF") + "\" node=\"" + esc(responder)
				+ "\"><p id=\"OL\"><val uom=\"51\" prec=\"0\">100</val></p>"
				+ ("dimmer".equals(n.kind) ? "<p id=\"RR\"><val uom=\"25\" prec=\"0\">28</val></p>" : "") + "</link>");
	}

	/**
	 * A scene's links: <group id><ctl id><link type="native" linkdef="I_CTL"/><rsp>links</rsp></ctl>...</group>,
	 * of its controllers or of the one named (the scene itself controls all its members).
	 */
	String sceneLinks(GroupInfo g, String controller) {
		StringBuilder sb = new StringBuilder("<group id=\"" + esc(g.address) + "\">");
		Map<String, Integer> ctls = new LinkedHashMap<>(g.members);
		ctls.put(g.address, 16);
		ctls.forEach((c, type) -> {
			if (type != 16 || (controller != null ? !controller.equals(c) : c.equals(g.address)))
				return;
			sb.append("<ctl id=\"").append(esc(c)).append("\"><link type=\"native\" linkdef=\"I_CTL\" node=\"").append(esc(c))
					.append("\" /><rsp>");
			g.members.keySet().forEach(r -> {
				if (!r.equals(c) && nodes.containsKey(r))
					sb.append(link(g.address, r));
			});
			sb.append("</rsp></ctl>");
		});
		return sb.append("</group>").toString();
	}

	/**
	 * GET /rest/links[/controllers/C[/xray]], /rest/links/groups/S/controllers/C and
	 * .../responders/R/update/default|ignore or .../update[/linkdef/L][/cmd/X][/VALUE/UOM][?ID.UOM=VALUE&...].
	 */
	Reply restLinks(String path) throws Exception {
		String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
		String[] p = path.replaceAll("\\?.*", "").split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], "UTF-8");
		if (p.length <= 3) {
			StringBuilder sb = new StringBuilder("<groups>");
			for (GroupInfo g : groups.values())
				if (p.length < 3 || g.members.getOrDefault(p[2], 0) == 16)
					sb.append(sceneLinks(g, p.length < 3 ? null : p[2]));
			return ok(sb.append("</groups>").toString());
		}
		if (p[1].equals("controllers") && p[3].equals("xray"))
			return restLinks(p[0] + "/controllers/" + p[2]);
		GroupInfo g = groups.get(p[2]);
		if (!p[1].equals("groups") || g == null || p.length < 5 || !(g.members.containsKey(p[4]) || p[4].equals(g.address)))
			return rest(new Reply(404, "", false));
		if (p.length == 5)
			return ok(sceneLinks(g, p[4]));
		if (p.length < 9 || !p[5].equals("responders") || !p[7].equals("update") || !nodes.containsKey(p[6]))
			return rest(error("Unknown link request " + path));
		String r = p[6];
		StringBuilder link = new StringBuilder("<link node=\"" + esc(r) + "\"");
		int i = 8;
		if (p[8].equals("default") || p[8].equals("ignore")) {
			link.append(" type=\"").append(p[8]).append("\" />");
			links.put(g.address + "|" + r, link.toString());
			nodesEvent("LU", r, "<control>" + esc(p[4]) + "</control>");
			return rest(ok(""));
		}
		if (p[i].equals("linkdef")) {
			link.append(" type=\"native\" linkdef=\"").append(esc(p[i + 1])).append('"');
			i += 2;
		}
		if (i + 1 < p.length && p[i].equals("cmd")) {
			link.append(link.indexOf("type=") < 0 ? " type=\"cmd\"" : "").append(" cmd=\"").append(esc(p[i + 1])).append('"');
			i += 2;
		}
		link.append('>');
		if (i + 1 < p.length)
			link.append(linkParam("", p[i + 1], p[i]));
		for (String param : query.isEmpty() ? new String[0] : query.split("&")) {
			String[] kv = param.split("=", 2), iu = kv[0].split("\\.");
			link.append(linkParam(iu[0], iu[1], URLDecoder.decode(kv[1], "UTF-8")));
		}
		links.put(g.address + "|" + r, link.append("</link>").toString());
		nodesEvent("LU", r, "<control>" + esc(p[4]) + "</control>"); // the link updated: the console reads it again
		return rest(ok(""));
	}

	/** A link parameter: the decimal value as an integer with its precision (21.5 is 215, prec 1). */
	static String linkParam(String id, String uom, String value) {
		java.math.BigDecimal v = new java.math.BigDecimal(value);
		int prec = Math.max(0, v.scale());
		return "<p id=\"" + esc(id) + "\"><val uom=\"" + esc(uom) + "\" prec=\"" + prec + "\">" + v.movePointRight(prec).intValue()
				+ "</val></p>";
	}

	/** GET /rest/nodes (all), /rest/nodes/A (its node document), /rest/nodes/A/xray[/status] (as text). */
	Reply restNodes(String path) throws Exception {
		String[] p = path.replaceAll("\\?.*", "").split("/");
		if (p.length <= 1 || p[1].isEmpty())
			return ok(nodesDocument());
		String address = URLDecoder.decode(p[1], "UTF-8");
		NodeInfo n = nodes.get(address);
		Object o = n != null ? n : groups.containsKey(address) ? groups.get(address) : folders.get(address);
		if (o == null)
			return rest(new Reply(404, "", false));
		String doc = n != null ? xml(n) : o instanceof GroupInfo ? xml((GroupInfo) o) : xml((FolderInfo) o);
		if (p.length == 2)
			return ok("<nodeInfo>" + doc + (n == null ? "" : "<properties><property id=\"ST\" value=\"" + n.level
					+ "\" formatted=\"" + (n.level * 100 + 127) / 255 + "%\" uom=\"100\" /></properties>") + "</nodeInfo>");
		if (p[2].equals("xray") && p.length == 3)
			return ok(doc + (n == null ? "" : "\nkind=" + n.kind + " enabled=" + n.enabled + " level=" + n.level));
		if (p[2].equals("xray") && p[3].equals("status"))
			return ok(n == null ? "" : "ST=" + n.level + " (" + (n.level * 100 + 127) / 255 + "%)");
		return null;
	}

	/*
	 * Files, options, system
	 */

	Reply file(Request q) throws Exception {
		String path = URLDecoder.decode(q.path.replaceAll("\\?.*", ""), "UTF-8");
		if (path.startsWith("/file/upload/"))
			files.put(path.substring("/file/upload".length()), q.body);
		if (path.startsWith("/file/upload/"))
			netConfigSaved(path.substring("/file/upload".length()));
		else if (path.startsWith("/file/sysupload/zwave/ota/"))
			return ota(path.substring("/file/sysupload/zwave/ota/".length()), q.body);
		else if (path.startsWith("/file/sysupload/"))
			files.put(path.substring("/file/sysupload".length()), q.body);
		else if (path.startsWith("/file/delete/"))
			files.remove(path.substring("/file/delete".length()));
		else if (!path.startsWith("/file/mkdir/"))
			return error("Unknown file request " + path);
		return ok("");
	}

	Reply sysConf(String name, boolean create) {
		String key = name == null ? "" : name.startsWith("/") ? name : "/" + name;
		byte[] b = files.get(key);
		if (b == null && create)
			files.put(key, b = new byte[0]);
		if (b == null)
			return error("No file " + name);
		return new Reply(200, b, false);
	}

	Reply nodeProps(String address) {
		if (!nodes.containsKey(address) && !groups.containsKey(address))
			return error("Unknown node " + address);
		byte[] notes = files.get("/nodenotes/" + address);
		return ok(notes != null ? new String(notes, StandardCharsets.UTF_8) : "<NodeProperties/>");
	}

	Reply fsStat() {
		long total = 64L << 20, used = 0;
		for (byte[] b : files.values())
			used += b.length;
		return ok("<FSStat active=\"true\"><total>" + total + "</total><free>" + (total - used) + "</free><used>" + used
				+ "</used><bad>0</bad><reserved>0</reserved></FSStat>");
	}

	/**
	 * SetSystemOptions, SetNTPOptions: each option sent replaces the kept one, which GetSystemOptions answers;
	 * an NTP save without a host clears it. INSTEONSupport, ZWaveSetting and ZigbeeSetting are the radio
	 * settings of the P/E series (product 1100-1299): other products keep theirs.
	 */
	synchronized Reply setSystemOptions(Element sent, boolean ntp) throws Exception {
		if (sent == null)
			return error("No SystemOptions");
		int product = Integer.parseInt(setting("product", "1050"));
		Element kept = parse(systemOptions.getBytes(StandardCharsets.UTF_8));
		if (ntp && child(sent, "NTPHost") == null)
			child(kept, "NTPHost").setTextContent("");
		for (Element c : children(sent)) {
			if ((product < 1100 || product > 1299) && c.getTagName().matches("INSTEONSupport|ZWaveSetting|ZigbeeSetting"))
				continue;
			Element k = child(kept, c.getTagName());
			if (k == null)
				k = (Element) kept.appendChild(kept.getOwnerDocument().createElement(c.getTagName()));
			k.setTextContent(c.getTextContent());
		}
		systemOptions = xml(kept);
		return ok("");
	}

	/** SynchWithNTS: the time server the stand-in reaches is this machine's clock; the last synchronization worked. */
	synchronized Reply synchWithNts() throws Exception {
		clockOffset = 0;
		Element kept = parse(systemOptions.getBytes(StandardCharsets.UTF_8));
		child(kept, "NTPActive").setTextContent("true");
		systemOptions = xml(kept);
		return ok("");
	}

	/**
	 * Internet access (File > Internet Access): flag 24 opens it, 38 closes it. The external URL (the
	 * stand-in's own: it has no router to open a port on) is reported in GetISYConfig (internetAccessURL) and
	 * sent as the _6 event, action 1 with the URL, 0 when closed.
	 */
	volatile String internetUrl;

	Reply internetAccess(String flag) {
		if ("24".equals(flag))
			internetUrl = "http://127.0.0.1:" + port;
		else if ("38".equals(flag))
			internetUrl = null;
		else
			return error("Unknown internet access flag " + flag);
		event(null, "_6", internetUrl == null ? "0" : "1", null, null, esc(internetUrl), null);
		return ok("");
	}

	/** The batch mode (_4 action 5) and the battery device write mode (_4 action 6), 1 on or 0 off: kept and sent as _4 events, on subscribing too. */
	final Map<String, String> modes = new java.util.TreeMap<>(Map.of("5", "0", "6", "0"));

	Reply setMode(String action, String flag) {
		if (!"0".equals(flag) && !"1".equals(flag))
			return error("Not a mode: " + flag);
		modes.put(action, flag);
		modeEvents(null);
		return ok("");
	}

	void modeEvents(Subscriber to) {
		modes.forEach((action, mode) -> event(to, "_4", action, null, null, "<status>" + mode + "</status>", null));
	}

	Reply setUserCredentials(Element a) {
		if (!"0".equals(arg(a, "val"))) {
			users.put(arg(a, "val"), arg(a, "name") + ":" + arg(a, "id"));
			return ok("");
		}
		user = arg(a, "name");
		password = arg(a, "id");
		return ok("");
	}

	/** Local time as seconds since 1900 (NTP), the kept zone (offset in whole seconds) and place, today's sunrise and sunset. */
	synchronized String systemTime() {
		return "<DT><NTP>" + ntpNow() + "</NTP><TMZOffset>" + tmzOffset + "</TMZOffset><DST>" + dst + "</DST>"
				+ (dstRule.isEmpty() ? "" : "<DSTRule>" + esc(dstRule) + "</DSTRule>") + "<Lat>" + latitude + "</Lat><Long>"
				+ longitude + "</Long>" + sun(System.currentTimeMillis() + clockOffset) + "<IsMilitary>" + military
				+ "</IsMilitary><TzId>" + esc(tzId) + "</TzId></DT>";
	}

	/** A zone that keeps each DST rule of the console (its DSTRules.XML): US, EU, AU, NZ; with no rule, the kept zone id. */
	static final Map<String, String> DST_ZONES = Map.of("US", "America/New_York", "EU", "Europe/Paris", "AU", "Australia/Sydney",
			"NZ", "Pacific/Auckland");

	/** The local time (ms) of an instant: the kept offset, and the rule's saving while DST is on and the rule is in it. */
	long local(long utc) {
		TimeZone zone = TimeZone.getTimeZone(DST_ZONES.getOrDefault(dstRule, tzId));
		long standard = utc + tmzOffset * 1000L;
		return standard + (dst && zone.inDaylightTime(new Date(standard - zone.getRawOffset())) ? zone.getDSTSavings() : 0);
	}

	/**
	 * Sunrise and sunset (local seconds since 1900) of the local day of the instant at the kept place, by the
	 * usual solar formula (NOAA: fractional year, equation of time, declination, hour angle of a 90.833 degree
	 * zenith); the longitude is west-positive, as the console gives it. None in a polar day or night.
	 */
	String sun(long utc) {
		long day = Math.floorDiv(local(utc), 86400000L);
		double g = 2 * Math.PI / 365 * (java.time.LocalDate.ofEpochDay(day).getDayOfYear() - 1);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g)
				- 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double lat = Math.toRadians(latitude);
		double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
		if (Math.abs(cosHa) > 1)
			return "";
		double ha = Math.toDegrees(Math.acos(cosHa));
		StringBuilder sb = new StringBuilder();
		for (int sign = -1; sign <= 1; sign += 2) { // minutes after 0:00 UTC of that day
			double minutes = 720 + 4 * (longitude + sign * ha) - eqTime;
			String tag = sign < 0 ? "Sunrise" : "Sunset";
			sb.append("<" + tag + ">" + (local(day * 86400000L + Math.round(minutes * 60000)) / 1000 + 2208988800L) + "</" + tag + ">");
		}
		return sb.toString();
	}

	/*
	 * Modules: the weather (data/climate.xml) every "modules" seconds (default 10) and, while the meter
	 * settings (/CONF/EMETER.CFG, saved by the console) say Enabled, the energy monitor (data/emeter.xml)
	 * every PollingInterval seconds, sent as climate (_8) and energy monitor (_9) events.
	 */

	final Map<String, Double> meterWh = new HashMap<>();

	void moduleReadings() {
		int every = Integer.parseInt(setting("modules", "10"));
		for (long t = 1;; t++) {
			try {
				Thread.sleep(1000);
				if (t % every == 0)
					climateEvent();
				meterEvents(t);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void climateEvent() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Element e : children(read("climate.xml")))
			sb.append(xml(e));
		sb.append("<LastUpdatedTimestamp>" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())
				+ "</LastUpdatedTimestamp>");
		event(null, "_8", "1", null, null, sb.toString(), null);
	}

	synchronized void meterEvents(long t) throws Exception {
		byte[] cfg = files.get("/CONF/EMETER.CFG");
		Element m = cfg == null || cfg.length == 0 ? null : parse(cfg);
		if (m == null || !"true".equals(text(m, "Enabled"))) {
			meterWh.clear();
			return;
		}
		int poll = Math.max(1, Integer.parseInt(text(m, "PollingInterval")));
		if (t % poll != 0)
			return;
		Element meter = read("emeter.xml");
		double volts = Double.parseDouble(meter.getAttribute("volts"));
		double price = Double.parseDouble(meter.getAttribute("price"));
		for (Element c : children(meter)) {
			String ch = c.getAttribute("id");
			double watts = Double.parseDouble(c.getAttribute("watts"));
			double wh = meterWh.merge(ch, watts * poll / 3600, Double::sum);
			meterEvent("2", ch, Math.round(watts), watts / 1000 * price, "W");
			meterEvent("1", ch, Integer.parseInt(ch), 0, null);
			meterEvent("3", ch, Math.round(wh), wh / 1000 * price, "Wh");
			meterEvent("6", ch, watts / volts, 0, "A");
		}
		meterEvent("4", "1", volts, 0, "V");
	}

	void meterEvent(String action, String channel, double value, double rate, String unit) {
		event(null, "_9", action, null, null, "<channel>" + channel + "</channel><value>" + value + "</value><rate>"
				+ rate + "</rate><unit>" + (unit == null ? "" : unit) + "</unit>", null);
	}

	/*
	 * The dashboard: node power information, the network settings, OpenADR (demand response)
	 */

	/** With a debug level set, each action is told to the event viewers (_1 event 3: a message). */
	void debugEvent(String name, Element call) {
		StringBuilder sb = new StringBuilder(name);
		for (Element c : children(call))
			sb.append(' ').append(c.getTextContent().trim());
		event(null, "_1", "3", null, null, esc(sb.toString()), null);
	}

	/** The node keeps its power information, sent with the node and in a PI event. */
	Reply nodePowerInfo(Element a) {
		NodeInfo n = nodes.get(arg(a, "node"));
		if (n == null)
			return error("Unknown node " + arg(a, "node"));
		StringBuilder sb = new StringBuilder();
		for (String tag : new String[] { "deviceClass", "wattage", "dcPeriod", "startDelay", "endDelay" })
			sb.append("<").append(tag).append(">").append(Integer.parseInt(arg(a, tag).trim())).append("</").append(tag).append(">");
		n.power = sb.toString();
		nodesEvent("PI", n.address, n.power);
		return ok("");
	}

	/** The network settings last saved (/CONF/NETWORK.CFG), else those of this stand-in. */
	Reply networkConfig() {
		byte[] b = files.get("/CONF/NETWORK.CFG");
		if (b != null)
			return new Reply(200, b, false);
		return ok("<NetworkConfig><Interface isDHCP=\"true\" isUPnP=\"true\"><ip>127.0.0.1</ip></Interface><WebServer><httpPort>"
				+ port + "</httpPort><httpsPort>443</httpsPort></WebServer></NetworkConfig>");
	}

	Element oadr; // data/oadr.xml: <oadr><events>..</events><reports>..</reports></oadr>

	/**
	 * /rest/oadr: the events; /rest/oadr/report/status: the reports; /rest/oadr/opt/in|out/ID: opts
	 * the event in or out.
	 */
	Reply oadr(String path) throws Exception {
		if (oadr == null)
			oadr = read("oadr.xml");
		path = URLDecoder.decode(path.replaceAll("\\?.*", ""), "UTF-8");
		if (path.equals("/rest/oadr"))
			return ok(xml(child(oadr, "events")));
		if (path.equals("/rest/oadr/report/status"))
			return ok(xml(child(oadr, "reports")));
		if (path.startsWith("/rest/oadr/opt/in/") || path.startsWith("/rest/oadr/opt/out/")) {
			boolean in = path.startsWith("/rest/oadr/opt/in/");
			String id = path.substring(path.lastIndexOf('/') + 1);
			for (Element ev : children(child(oadr, "events"))) {
				if (id.equals(text(ev, "id"))) {
					child(ev, "optStatus").setTextContent(in ? "optIn" : "optOut");
					drEvents(null);
					return rest(ok(""));
				}
			}
			return rest(new Reply(404, "", false));
		}
		return null;
	}

	/**
	 * The demand response state as _10 events (the console decodes them in UDControlPoint.demandResponse):
	 * action 1 the OpenADR state of the first opted-in event that is neither completed nor cancelled (else
	 * Inactive): its status, the mode of its level signal's active (else first) interval, its price signal's
	 * price and the basePrice in cents, its active period in the console's time format, and the profile of
	 * the OpenADR settings saved (/CONF/OADR/OADR.CFG; 1, profile 2, when none, as the events here are);
	 * action 3 the Flex Your Power state (flexAlert). Sent on subscribing and after an opt in or out.
	 */
	void drEvents(Subscriber to) {
		try {
			if (oadr == null)
				oadr = read("oadr.xml");
			String status = "Inactive", mode = "", start = "", end = "", price = "0";
			for (Element ev : children(child(oadr, "events"))) {
				String st = text(ev, "status");
				if (!"optIn".equals(text(ev, "optStatus")) || st.equals("completed") || st.equals("cancelled"))
					continue;
				status = st.substring(0, 1).toUpperCase() + st.substring(1);
				SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat out = new SimpleDateFormat(military ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd hh:mm:ss a");
				start = out.format(in.parse(text(child(ev, "activePeriod"), "startTime")));
				end = out.format(in.parse(text(child(ev, "activePeriod"), "endTime")));
				for (Element sig : children(ev)) {
					if (!sig.getTagName().equals("signal"))
						continue;
					Element iv = child(sig, "interval");
					for (Element i : children(sig))
						if (i.getTagName().equals("interval") && "active".equals(text(i, "status")))
							iv = i;
					if ("price".equals(text(sig, "type")))
						price = text(iv, "value");
					else if (mode.isEmpty())
						mode = text(iv, "mode");
				}
				break;
			}
			byte[] cfg = files.get("/CONF/OADR/OADR.CFG");
			String profile = cfg == null || cfg.length == 0 ? null : text(parse(cfg), "profile");
			event(to, "_10", "1", null, null, "<status>" + status + "</status><mode>" + mode + "</mode><basePrice>"
					+ cents(text(oadr, "basePrice")) + "</basePrice><currentPrice>" + cents(price) + "</currentPrice><startTime>"
					+ start + "</startTime><endTime>" + end + "</endTime><profile>" + (profile == null ? "1" : profile.trim())
					+ "</profile>", null);
			event(to, "_10", "3", null, null, "<active>" + text(oadr, "flexAlert").trim() + "</active>", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static int cents(String dollars) {
		return new java.math.BigDecimal(dollars.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).intValue();
	}

	/*
	 * System configuration: the SMTP settings (a /CONF file) and test e-mails (recorded in mailsSent and printed,
	 * never sent; the group's recipients come from the notification groups file the console saved),
	 * the configuration files for backup and restore (GetSysConfFiles lists the files of a directory,
	 * /CONF by default, the network among them as /CONF/NODES/UN0001.BIN, which holds its nodes
	 * document; ClearConfiguration drops the /CONF files, the network stays), Reboot (the stand-in is
	 * off line for reboot.seconds, default 5: its event streams close and it answers nothing), the
	 * portal link and its accounts (data/portal.xml) and the node servers (data/nodeservers.xml).
	 */

	static final String NOTIFICATIONS_FILE = "/CONF/MAIL.CFG", SMTP_FILE = "/CONF/SMTP.CFG";
	final List<String> mailsSent = new ArrayList<>();
	volatile long offlineUntil;

	/** The SMTP settings last saved (kept as SMTP_FILE); an empty server means the device's default one. */
	Element smtp() throws Exception {
		byte[] b = files.get(SMTP_FILE);
		return parse(b != null ? b : "<SMTPConfig><SMTPServer></SMTPServer><SMTPPort>25</SMTPPort><SMTPUID></SMTPUID><SMTPPWD></SMTPPWD><SMTPFrom></SMTPFrom><SMTPTimeout>1000</SMTPTimeout><UseTLS>false</UseTLS></SMTPConfig>".getBytes(StandardCharsets.UTF_8));
	}

	Reply smtpConfig() throws Exception {
		Element smtp = smtp();
		StringBuilder sb = new StringBuilder("<SMTPConfig><UseDefaultSMTP>" + text(smtp, "SMTPServer").isEmpty() + "</UseDefaultSMTP>");
		for (Element e : children(smtp))
			sb.append(xml(e));
		return ok(sb.append("</SMTPConfig>").toString());
	}

	Reply setSmtpConfig(Element c) throws Exception {
		if (c == null || text(c, "SMTPServer") == null)
			return error("No SMTPConfig");
		files.put(SMTP_FILE, xml(c).getBytes(StandardCharsets.UTF_8));
		return ok("");
	}

	/** The test e-mail to a notification group: recorded, not sent. */
	Reply sendTestEmail(String group) throws Exception {
		Element smtp = smtp();
		byte[] cfg = files.get(NOTIFICATIONS_FILE);
		List<String> to = new ArrayList<>();
		for (Element r : cfg == null || cfg.length == 0 ? new ArrayList<Element>() : children(parse(cfg))) {
			String id = r.getAttribute("id");
			for (Element e : children(r))
				id = e.getTagName().equalsIgnoreCase("id") ? e.getTextContent() : id;
			for (Element e : children(r))
				if (e.getTagName().equalsIgnoreCase("email") && id.equals(group))
					to.add(e.getTextContent());
		}
		if (to.isEmpty())
			return error("No recipients in notification group " + group);
		String server = text(smtp, "SMTPServer");
		String mail = new Date() + ": test e-mail to " + String.join(", ", to) + " through "
				+ (server.isEmpty() ? "the default server" : server + ":" + text(smtp, "SMTPPort"));
		mailsSent.add(mail);
		System.out.println("[stand-in] " + mail + " (recorded, not sent)");
		return ok("");
	}

	/** The files of a directory (/CONF by default), names relative to it. */
	Reply sysConfFiles(String dir) {
		dir = dir == null || dir.isEmpty() ? "/CONF" : dir.startsWith("/") ? dir : "/" + dir;
		if (dir.equals("/CONF"))
			files.put("/CONF/NODES/UN0001.BIN", nodesDocument().getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder("<files name=\"" + esc(dir) + "\">");
		for (String f : new java.util.TreeSet<>(files.keySet()))
			if (f.startsWith(dir + "/"))
				sb.append("<entry>").append(esc(f.substring(dir.length() + 1))).append("</entry>");
		return ok(sb.append("</files>").toString());
	}

	Reply clearConfiguration() {
		files.keySet().removeIf(f -> f.startsWith("/CONF/"));
		return ok("");
	}

	/** Answers, then goes off line: the event streams close and no request is answered until it is back. */
	Reply reboot(String code) {
		int seconds = Integer.parseInt(setting("reboot.seconds", "5"));
		System.out.println("[stand-in] rebooting" + (code == null ? "" : " (" + code + ")") + ", back in " + seconds + " s");
		thread("reboot", () -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				offlineUntil = System.currentTimeMillis() + 1000L * seconds;
				for (Subscriber s : subscribers.values()) {
					try {
						s.socket.close();
					} catch (IOException e) {
					}
				}
				subscribers.clear();
			}
		});
		return ok("");
	}

	Element portal; // data/portal.xml

	/**
	 * /rest/portal/status; /rest/portal-server/active (registered accounts), /requests (pending ones),
	 * /approve/ID (registers a pending account), /revoke/ID (removes an account); each change is sent as the
	 * portal state event _23, its eventInfo the status.
	 */
	Reply portal(String path) throws Exception {
		if (portal == null)
			portal = read("portal.xml");
		String state = "<connected>" + portal.getAttribute("connected") + "</connected><registered>" + portal.getAttribute("registered")
				+ "</registered>";
		if (path.equals("/rest/portal/status"))
			return ok("<portal>" + state + "</portal>");
		if (!path.startsWith("/rest/portal-server/"))
			return null;
		String[] p = path.substring("/rest/portal-server/".length()).split("/");
		if (p.length == 1 && (p[0].equals("active") || p[0].equals("requests"))) {
			String status = p[0].equals("active") ? "registered" : "pending";
			StringBuilder sb = new StringBuilder("<accounts>");
			for (Element e : children(portal))
				if (status.equals(e.getAttribute("status")))
					sb.append("<account><id>").append(esc(e.getAttribute("id"))).append("</id><name>").append(esc(text(e, "name")))
							.append("</name><status>").append(status).append("</status></account>");
			return ok(sb.append("</accounts>").toString());
		}
		if (p.length == 2 && (p[0].equals("approve") || p[0].equals("revoke"))) {
			String id = URLDecoder.decode(p[1], "UTF-8");
			for (Element e : children(portal)) {
				if (!id.equals(e.getAttribute("id")))
					continue;
				if (p[0].equals("revoke"))
					portal.removeChild(e);
				else if ("pending".equals(e.getAttribute("status")))
					e.setAttribute("status", "registered");
				else
					break;
				event(null, "_23", "1", null, null, state, null); // the portal state event, after each change
				return rest(ok(""));
			}
			return rest(error("No account to " + p[0] + ": " + id));
		}
		return null;
	}

	/** A node server connection slot: its type, the fields it was saved with, the nodes it reports (address -> node def, name). */
	static class NodeServer {
		String type;
		final Map<String, String> fields = new LinkedHashMap<>();
		final Map<String, String[]> nodes = new LinkedHashMap<>();
	}

	Map<Integer, NodeServer> nodeServers; // data/nodeservers.xml; the profile files are kept under /NS/<profile>/<dir>/<file>
	int nodeServerSlots;

	void loadNodeServers(Element root) {
		nodeServers = new java.util.TreeMap<>();
		nodeServerSlots = Integer.parseInt(root.getAttribute("max"));
		for (Element c : children(root)) {
			int n = Integer.parseInt(c.getAttribute("profile"));
			NodeServer s = new NodeServer();
			s.type = c.getAttribute("type");
			s.fields.put("enabled", c.getAttribute("enabled"));
			for (Element f : children(c)) {
				if (f.getTagName().equals("file"))
					files.put("/NS/" + n + "/" + f.getAttribute("dir") + "/" + f.getAttribute("name"), f.getTextContent().getBytes(StandardCharsets.UTF_8));
				else if (f.getTagName().equals("node"))
					s.nodes.put(f.getAttribute("address"), new String[] { f.getAttribute("nodedef"), f.getTextContent() });
				else
					s.fields.put(f.getTagName(), f.getTextContent());
			}
			nodeServers.put(n, s);
		}
	}

	/**
	 * GET /rest/profiles/ns/0/connection (all slots), /rest/profiles/ns/N/connection/set/TYPE?FIELDS,
	 * /rest/profiles/ns/N/connection/remove, /rest/profiles/ns/N/files/remove, /rest/profiles/family/10/files,
	 * /rest/profiles/family/10/profile/N/download/DIR/FILE, /rest/ns/N/add/nodes,
	 * /rest/ns/N/nodes/NODEDEF/add/ADDRESS?name=&primary=; POST /rest/ns/N/profile/upload/DIR/FILE.
	 */
	Reply nodeServers(Request q) throws Exception {
		if (nodeServers == null)
			loadNodeServers(read("nodeservers.xml"));
		Map<String, String> query = new LinkedHashMap<>();
		if (q.path.contains("?"))
			for (String kv : q.path.substring(q.path.indexOf('?') + 1).split("&"))
				if (kv.contains("="))
					query.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		String[] p = q.path.replaceAll("\\?.*", "").substring("/rest/".length()).split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], "UTF-8");
		String cmd = String.join("/", p);
		if (cmd.equals("profiles/ns/0/connection")) {
			StringBuilder sb = new StringBuilder("<connections max=\"" + nodeServerSlots + "\" all=\"true\">");
			nodeServers.forEach((n, s) -> {
				sb.append("<connection profile=\"").append(n).append("\" type=\"").append(s.type).append("\" enabled=\"")
						.append(s.fields.getOrDefault("enabled", "true")).append("\">");
				s.fields.forEach((k, v) -> {
					if (!k.equals("enabled") && !k.equals("nspwd")) // the password stays on the device
						sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
				});
				sb.append("</connection>");
			});
			return ok(sb.append("</connections>").toString());
		}
		if (cmd.equals("profiles/family/10/files")) {
			StringBuilder sb = new StringBuilder("<profiles>");
			for (Integer n : nodeServers.keySet()) {
				sb.append("<profile family=\"10\" id=\"").append(n).append("\">");
				for (String dir : new String[] { "editor", "linkdef", "nodedef", "nls" }) {
					String prefix = "/NS/" + n + "/" + dir + "/";
					StringBuilder list = new StringBuilder();
					for (String f : new java.util.TreeSet<>(files.keySet()))
						if (f.startsWith(prefix))
							list.append("<file name=\"").append(esc(f.substring(prefix.length()))).append("\"/>");
					if (list.length() > 0)
						sb.append("<files dir=\"").append(dir).append("\">").append(list).append("</files>");
				}
				sb.append("</profile>");
			}
			return ok(sb.append("</profiles>").toString());
		}
		if (cmd.startsWith("profiles/family/10/profile/") && p.length == 8 && p[5].equals("download")) {
			byte[] b = files.get("/NS/" + p[4] + "/" + p[6] + "/" + p[7]);
			return b == null ? rest(error("No profile file " + cmd)) : new Reply(200, b, false);
		}
		int n = Integer.parseInt(p[0].equals("ns") ? p[1] : p[2]);
		if (n < 1 || n > nodeServerSlots)
			return rest(error("No slot " + n));
		NodeServer s = nodeServers.get(n);
		if (p.length == 6 && cmd.startsWith("profiles/ns/" + n + "/connection/set/")) {
			if (!p[5].matches("network|local|serial"))
				return rest(error("Unknown connection type " + p[5]));
			NodeServer c = new NodeServer();
			c.type = p[5];
			c.fields.putAll(query);
			if (s != null)
				c.nodes.putAll(s.nodes);
			nodeServers.put(n, c);
			return rest(ok(""));
		}
		if (s == null)
			return rest(error("No node server in slot " + n));
		if (cmd.equals("profiles/ns/" + n + "/connection/remove")) {
			nodeServers.remove(n);
			return rest(ok(""));
		}
		if (cmd.equals("profiles/ns/" + n + "/files/remove")) {
			files.keySet().removeIf(f -> f.startsWith("/NS/" + n + "/"));
			return rest(ok(""));
		}
		if (q.method.equals("POST") && p.length == 6 && p[2].equals("profile") && p[3].equals("upload")) {
			files.put("/NS/" + n + "/" + p[4] + "/" + p[5], q.body);
			return ok("");
		}
		if (cmd.equals("ns/" + n + "/add/nodes")) {
			for (Map.Entry<String, String[]> e : s.nodes.entrySet())
				if (!nodes.containsKey(String.format("n%03d_%s", n, e.getKey())))
					addNodeServerNode(n, e.getValue()[0], e.getKey(), e.getValue()[1]);
			return rest(ok(""));
		}
		if (p.length == 6 && p[0].equals("ns") && p[2].equals("nodes") && p[4].equals("add")) {
			String primary = query.get("primary");
			if (primary != null && !nodes.containsKey(String.format("n%03d_%s", n, primary)))
				return rest(error("No primary node " + primary));
			return rest(addNodeServerNode(n, p[3], p[5], query.get("name")));
		}
		return null;
	}

	/** A node of node server n, address n00N_ADDRESS, of one of the node definitions of its profile. */
	Reply addNodeServerNode(int n, String nodeDef, String address, String name) {
		String a = String.format("n%03d_%s", n, address);
		boolean defined = false;
		for (Map.Entry<String, byte[]> f : files.entrySet())
			defined |= f.getKey().startsWith("/NS/" + n + "/nodedef/")
					&& new String(f.getValue(), StandardCharsets.UTF_8).toLowerCase().contains("id=\"" + nodeDef.toLowerCase() + "\"");
		if (!defined || nodes.containsKey(a))
			return error(defined ? "Node exists: " + a : "No node definition " + nodeDef + " in profile " + n);
		NodeInfo x = new NodeInfo();
		x.address = a;
		x.name = name == null || name.isEmpty() ? address : name;
		x.type = "1.1.0.0";
		x.kind = "relay";
		x.nodeDefId = nodeDef;
		x.extra = "<family instance=\"" + n + "\">10</family>";
		nodes.put(a, x);
		nodesEvent("ND", a, xml(x));
		return ok("");
	}

	/*
	 * Networking, web server, IR, logs, floor plan (data/net.xml) and the security panel (data/panel.xml).
	 * Network rules are the configuration files /CONF/NET/WOL.CFG and RES.CFG (<NetConfig><NetRule><id>..),
	 * a resource's request its file /CONF/NET/<id>.RES; a saved configuration's <Deleted><id>n</id></Deleted>
	 * entries remove those rules' files. TestNetResource computes its answer from the rule and sends nothing:
	 * a Wake-on-LAN rule gives the magic packet it stands for, a resource the answer of this stand-in to its
	 * request when the rule names 127.0.0.1 at this port (anything else cannot be reached from here). User
	 * files are the files under /USER (uploaded with /file/upload), user directories are kept beside them.
	 * The log (GetReport) records every node status change (node, control, value, time, user, type), the
	 * error log (GetErrorLog) the start and every failed request. Uploads streamed after the reply
	 * (SaveFLPL, ConfigureSecuritySys) are answered with the number of bytes read.
	 */

	final java.util.TreeSet<String> userDirs = new java.util.TreeSet<>();
	final List<String> irRemote = new ArrayList<>();
	volatile boolean irLearning;
	final List<String> log = new ArrayList<>(), errorLog = new ArrayList<>();
	String floorPlan;

	void loadNet(Element root) {
		for (Element e : children(root)) {
			if (e.getTagName().equals("file"))
				files.put(e.getAttribute("path"), e.getTextContent().getBytes(StandardCharsets.UTF_8));
			else if (e.getTagName().equals("dir"))
				userDirs.add(e.getAttribute("path"));
			else if (e.getTagName().equals("remote"))
				children(e).forEach(c -> irRemote.add(c.getTextContent().trim()));
		}
		errorLog.add(ntpNow() + "\t0\t1\tStand-in controller started");
	}

	/** The device's local time as seconds since 1900, as the logs give it. */
	long ntpNow() {
		return local(System.currentTimeMillis() + clockOffset) / 1000 + 2208988800L;
	}

	synchronized void logStatus(NodeInfo n) {
		log.add(n.address + "\tST\t" + n.level + "\t" + ntpNow() + "\t1\t5");
		if (log.size() > 1000)
			log.remove(0);
	}

	synchronized void logError(String reason) {
		errorLog.add(ntpNow() + "\t1\t3\t" + reason.replace('\n', ' '));
		if (errorLog.size() > 1000)
			errorLog.remove(1);
	}

	static Reply text(List<String> lines) {
		return ok(String.join("\n", lines) + (lines.isEmpty() ? "" : "\n"));
	}

	/** The rule with this id of a saved network configuration, or null. */
	Element netRule(String config, String id) throws Exception {
		byte[] b = files.get(config);
		if (b != null)
			for (Element r : children(parse(b)))
				if (r.getTagName().equals("NetRule") && id != null && id.equals(text(r, "id")))
					return r;
		return null;
	}

	/** A configuration file was saved: its Deleted entries remove the files of those rules. */
	void netConfigSaved(String path) throws Exception {
		if (!path.startsWith("/CONF/NET/") || !path.endsWith(".CFG"))
			return;
		Element root = parse(files.get(path));
		for (Element d : children(root)) {
			if (d.getTagName().equals("Deleted")) {
				files.remove("/CONF/NET/" + text(d, "id") + ".RES");
				root.removeChild(d);
			}
		}
		files.put(path, xml(root).getBytes(StandardCharsets.UTF_8));
	}

	/** TestNetResource: flag 5 a Wake-on-LAN rule, 6 a network resource. */
	Reply testNetResource(String id, String flag) throws Exception {
		if ("5".equals(flag)) {
			Element r = netRule("/CONF/NET/WOL.CFG", id);
			if (r == null)
				return error("No Wake-on-LAN rule " + id);
			return ok("Magic packet of 102 bytes (6 x FF, 16 x " + text(r, "mac") + ") for " + text(r, "subnet")
					+ ":9, not sent by the stand-in");
		}
		Element r = netRule("/CONF/NET/RES.CFG", id);
		byte[] request = files.get("/CONF/NET/" + id + ".RES");
		if (!"6".equals(flag) || r == null || request == null)
			return error("No network resource " + id);
		Element info = child(r, "ControlInfo");
		String host = text(info, "host"), protocol = text(info, "protocol");
		if (!("127.0.0.1".equals(host) || "localhost".equals(host)) || !Integer.toString(port).equals(text(info, "port"))
				|| !"http".equals(protocol))
			return error(protocol + "://" + host + ":" + text(info, "port") + " cannot be reached from the stand-in");
		if ("C Escaped".equals(text(info, "mode")))
			request = unescape(new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		Request q = readRequest(new ByteArrayInputStream(request));
		if (q == null)
			return error("Resource " + id + " holds no request");
		Reply a = handle(q);
		String head = "HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Error") + "\r\nContent-Length: " + a.body.length
				+ "\r\n\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(a.body);
		return new Reply(200, out.toByteArray(), false);
	}

	/** Decodes the C escapes \r \n \t \\ \xHH. */
	static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length()) {
				sb.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'x' && i + 2 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				sb.append(e == 'r' ? '\r' : e == 'n' ? '\n' : e == 't' ? '\t' : e);
		}
		return sb.toString();
	}

	/*
	 * The user directory (/USER)
	 */

	boolean isUserDir(String path) {
		if (userDirs.contains(path))
			return true;
		for (String f : files.keySet())
			if (f.startsWith(path + "/") && f.startsWith("/USER"))
				return true;
		return false;
	}

	/** GetUserDirectory: the directories and files under name (all of /USER when empty), by pattern (* and ?). */
	Reply userDirectory(String name, String pattern) {
		String dir = name == null || name.isEmpty() || name.equals("/") ? "/USER" : name.replaceAll("/$", "");
		if (!isUserDir(dir))
			return error("No user directory " + dir);
		String glob = pattern == null || pattern.isEmpty() ? ".*"
				: pattern.replace(".", "\\.").replace("*", ".*").replace("?", ".");
		java.util.TreeSet<String> dirs = new java.util.TreeSet<>(), list = new java.util.TreeSet<>();
		for (String d : userDirs)
			if (d.startsWith(dir + "/") || (d.equals(dir) && dir.equals("/USER")))
				dirs.add(d);
		for (String f : files.keySet()) {
			if (!f.startsWith(dir + "/"))
				continue;
			for (int i = f.indexOf('/', dir.length() + 1); i > 0; i = f.indexOf('/', i + 1))
				dirs.add(f.substring(0, i));
			if (f.substring(f.lastIndexOf('/') + 1).matches(glob))
				list.add(f);
		}
		StringBuilder sb = new StringBuilder("<UserDirectory>");
		dirs.forEach(d -> sb.append("<dir name=\"").append(esc(d)).append("\"/>"));
		list.forEach(f -> sb.append("<file name=\"").append(esc(f)).append("\" size=\"").append(files.get(f).length).append("\"/>"));
		return ok(sb.append("</UserDirectory>").toString());
	}

	Reply userFile(String name) {
		byte[] b = name == null || !name.startsWith("/USER/") ? null : files.get(name);
		return b == null ? error("No user file " + name) : new Reply(200, b, false);
	}

	Reply makeUserDirectory(String name) {
		String parent = name == null ? "" : name.substring(0, Math.max(0, name.lastIndexOf('/')));
		if (name == null || !name.startsWith("/USER/") || !isUserDir(parent) || isUserDir(name) || files.containsKey(name))
			return error("Cannot make the directory " + name);
		userDirs.add(name);
		return ok("");
	}

	/** Removes a file, or a directory with all it holds (/USER and /USER/WEB stay). */
	Reply removeUserObject(String name, boolean dir) {
		if (name == null || name.equals("/USER") || name.equals("/USER/WEB") || !name.startsWith("/USER/"))
			return error("Cannot remove " + name);
		if (!dir)
			return files.remove(name) == null ? error("No user file " + name) : ok("");
		if (!isUserDir(name))
			return error("No user directory " + name);
		userDirs.removeIf(d -> d.equals(name) || d.startsWith(name + "/"));
		files.keySet().removeIf(f -> f.startsWith(name + "/"));
		return ok("");
	}

	/** Renames or moves a file or a directory (with all it holds). */
	Reply moveUserObject(String name, String newName) {
		if (name == null || newName == null || !name.startsWith("/USER/") || !newName.startsWith("/USER/")
				|| isUserDir(newName) || files.containsKey(newName))
			return error("Cannot move " + name + " to " + newName);
		if (files.containsKey(name)) {
			files.put(newName, files.remove(name));
			return ok("");
		}
		if (!isUserDir(name))
			return error("No user object " + name);
		for (String d : new ArrayList<>(userDirs))
			if (d.equals(name) || d.startsWith(name + "/")) {
				userDirs.remove(d);
				userDirs.add(newName + d.substring(name.length()));
			}
		for (String f : new ArrayList<>(files.keySet()))
			if (f.startsWith(name + "/"))
				files.put(newName + f.substring(name.length()), files.remove(f));
		return ok("");
	}

	/*
	 * IR
	 */

	/** SetIrMode: flag 2 enters learning mode, in which the remote's codes arrive as _1 action 4 events; 1 leaves it. */
	Reply setIrMode(String flag) {
		boolean learn = "2".equals(flag);
		if (!learn && !"1".equals(flag))
			return error("Unknown IR mode " + flag);
		if (learn && !irLearning)
			thread("ir", () -> {
				for (int i = 0; irLearning || i == 0; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					if (!irLearning || irRemote.isEmpty())
						return;
					String code = irRemote.get(i % irRemote.size());
					event(null, "_1", "4", null, null, "<ba><code>" + code + "</code><raw>" + code + "</raw><act>PRE</act></ba>", null);
				}
			});
		irLearning = learn;
		return ok("");
	}

	/*
	 * Uploads streamed after the reply
	 */

	/** A reply after which the client streams length bytes on the connection (UDUpdater.doUpdate). */
	static class StreamReply extends Reply {
		final int length;
		final java.util.function.Consumer<byte[]> then;

		StreamReply(int length, java.util.function.Consumer<byte[]> then) {
			super(200, "", true);
			this.length = length;
			this.then = then;
		}

		/** Reads the bytes, answers their count and takes the client's closing byte. */
		void receive(Socket s, InputStream in) throws IOException {
			s.setSoTimeout(10000);
			byte[] b = in.readNBytes(length);
			OutputStream out = s.getOutputStream();
			out.write(Integer.toString(b.length).getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			in.read();
			if (b.length == length)
				then.accept(b);
		}
	}

	Reply streamed(String length, java.util.function.Consumer<byte[]> then) {
		try {
			return new StreamReply(Integer.parseInt(length.trim()), then);
		} catch (Exception e) {
			return error("No ContentLength");
		}
	}

	/**
	 * SetSystemTime: the clock (local seconds since 1900) is set by keeping its offset from this machine's;
	 * the zone (offset in seconds, DST on or off, its rule, zone id: the console sends N/A except on the P/E
	 * series), the place and the 24-hour format are kept as sent (until then this machine's zone) and
	 * GetSystemTime answers them.
	 */
	long clockOffset;
	boolean military;
	int tmzOffset = TimeZone.getDefault().getRawOffset() / 1000;
	boolean dst = TimeZone.getDefault().useDaylightTime();
	String dstRule = "", tzId = TimeZone.getDefault().getID();

	synchronized Reply setSystemTime(Element a) {
		long ntp;
		try {
			ntp = Long.parseLong(arg(a, "NTP").trim());
			int offset = (int) Math.round(Double.parseDouble(arg(a, "TMZOffset").trim())); // sent as "3600.0"
			double lat = Double.parseDouble(arg(a, "Lat").trim()), lng = Double.parseDouble(arg(a, "Long").trim());
			tmzOffset = offset;
			latitude = lat;
			longitude = lng;
		} catch (Exception e) {
			return error("Not a time and place: NTP " + arg(a, "NTP") + ", TMZOffset " + arg(a, "TMZOffset"));
		}
		dst = "true".equals(arg(a, "DST"));
		dstRule = arg(a, "DSTRule") == null ? "" : arg(a, "DSTRule").trim();
		if (arg(a, "TzId") != null)
			tzId = arg(a, "TzId").trim();
		for (int i = 0; i < 2; i++) // twice: the time set may be on the other side of a DST change
			clockOffset += (ntp - ntpNow()) * 1000;
		military = "true".equals(arg(a, "IsMilitary"));
		return ok("");
	}

	Reply getFloorPlan() {
		return floorPlan == null ? error("No floor plan") : ok(floorPlan);
	}

	/*
	 * The security panel: its parts and values by kind ("area", "zone", "keypad", "output", "tstat"), each
	 * part an attribute map. Changes go out as _19 events: action 1 the topology, 2 an area, 3 a zone, 4 a
	 * keypad, 5 an output, 7 a thermostat, 0 the panel (type 156 connected, 157 enabled).
	 */

	static final String PANEL_ACTIONS = "ArmArea BypassArea UnbypassArea QueryAreaArmStatus QueryAll KeypadPressFuncKey"
			+ " QueryKeypadTemperature SetOutputOn SetOutputOff QueryOutputs BypassZoneToggle QueryZoneVoltage"
			+ " QueryZoneTemperature QueryZoneStatus TriggerZone ThermostatCmd QueryThermostat GetTopology RefreshTopology"
			+ " GetAllStatus GetAreaStatus GetZoneStatus GetKeypadStatus GetOutputStatus GetThermostatStatus";
	final Map<String, Map<Integer, Map<String, String>>> panel = new LinkedHashMap<>();
	String panelConfig;
	boolean panelEnabled;

	void loadPanel(Element root) throws Exception {
		panelConfig = text(root, "config");
		panelEnabled = "true".equals(text(parse(panelConfig.getBytes(StandardCharsets.UTF_8)), "Enabled"));
		for (String kind : new String[] { "area", "zone", "keypad", "output", "tstat" })
			panel.put(kind, new java.util.TreeMap<>());
		for (Element e : children(root)) {
			if (!panel.containsKey(e.getTagName()))
				continue;
			Map<String, String> p = new LinkedHashMap<>();
			org.w3c.dom.NamedNodeMap at = e.getAttributes();
			for (int i = 0; i < at.getLength(); i++)
				p.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
			for (Element f : children(e))
				p.put("fkey" + f.getAttribute("id"), f.getAttribute("name"));
			panel.get(e.getTagName()).put(Integer.parseInt(p.get("id")), p);
		}
	}

	/**
	 * The panel's state as events: enabled and connected (connected while enabled); a first-generation
	 * panel (secsys.version below 2) also sends its _18 events: connected (7) or not (8), and the arm state.
	 */
	void panelEvents(Subscriber to) {
		event(to, "_19", "0", null, null, "<se type=\"157\" val=\"" + (panelEnabled ? 1 : 0) + "\"/>", null);
		event(to, "_19", "0", null, null, "<se type=\"156\" val=\"" + (panelEnabled ? 1 : 0) + "\"/>", null);
		if (Integer.parseInt(setting("secsys.version", "2")) >= 2)
			return;
		event(to, "_18", panelEnabled ? "7" : "8", null, null, null, null);
		armStateEvent(to);
	}

	/** The first-generation panel's arm state (that of its first area) as an _18 event: action the armed state, info the arm-up state. */
	void armStateEvent(Subscriber to) {
		Map<String, String> area = part("area", "1");
		event(to, "_18", area.get("armed"), null, null, "<armUp>" + area.get("armUp") + "</armUp>", null);
	}

	/**
	 * SecuritySystemRequest of the first-generation panel: with the panel's access code (SCode), a0
	 * disarms, a7 arms away and a8 arms stay its first area (as ArmArea); a wrong code is refused.
	 */
	Reply securitySystemRequest(String id, String code) throws Exception {
		if (!panelEnabled)
			return error("The security panel is not connected");
		if (code == null || !code.equals(text(parse(panelConfig.getBytes(StandardCharsets.UTF_8)), "SCode")))
			return error("Wrong access code");
		String armType = "a0".equals(id) ? "0" : "a7".equals(id) ? "1" : "a8".equals(id) ? "2" : null;
		if (armType == null)
			return error("Unknown security system request " + id);
		Reply r = panelAction("ArmArea", parse(("<a><area>1</area><armType>" + armType + "</armType></a>").getBytes(StandardCharsets.UTF_8)));
		armStateEvent(null);
		return r;
	}

	Map<String, String> part(String kind, String id) {
		try {
			return panel.get(kind).get(Integer.parseInt(id.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	static final String[][] PANEL_VALUES = { // kind, element, event action, then value attribute and type pairs
			{ "area", "ae", "2", "alarm", "1", "armUp", "2", "armed", "3" },
			{ "zone", "ze", "3", "logical", "51", "physical", "52", "volts", "53", "temp", "56" },
			{ "keypad", "ke", "4", "temp", "113" },
			{ "output", "oe", "5", "on", "121" },
			{ "tstat", "te", "7", "mode", "191", "hold", "192", "fan", "193", "temp", "194", "heat", "195", "cool", "196",
					"humidity", "197" } };

	String[] values(String kind) {
		for (String[] v : PANEL_VALUES)
			if (v[0].equals(kind))
				return v;
		return null;
	}

	/** The elements of a part's values (of one of them when only is given). */
	String valueElements(String kind, Map<String, String> p, String only) {
		String[] v = values(kind);
		StringBuilder sb = new StringBuilder();
		for (int i = 3; i < v.length; i += 2) {
			if (only != null && !only.equals(v[i]))
				continue;
			sb.append('<').append(v[1]).append(" type=\"").append(v[i + 1]).append("\" val=\"").append(p.get(v[i]))
					.append("\" ").append(kind).append("=\"").append(p.get("id")).append('"')
					.append(v[i].equals("volts") ? " uom=\"dV\"" : "").append("/>");
			if (kind.equals("keypad"))
				for (int k = 1; k <= 6; k++)
					if (p.containsKey("led" + k))
						sb.append("<ke type=\"112\" val=\"").append(p.get("led" + k)).append("\" keypad=\"").append(p.get("id"))
								.append("\" key=\"").append(k).append("\"/>");
		}
		return sb.toString();
	}

	/** Sets a value and sends its event. */
	void setPanel(String kind, Map<String, String> p, String name, Object value) {
		p.put(name, String.valueOf(value));
		event(null, "_19", values(kind)[2], null, null, valueElements(kind, p, name), null);
	}

	/** Sends the events of all values of the kind's parts (of one part when id is given and not 0). */
	Reply queryPanel(String kind, String id) {
		for (Map<String, String> p : panel.get(kind).values())
			if (id == null || id.trim().equals("0") || p.get("id").equals(id.trim()))
				event(null, "_19", values(kind)[2], null, null, valueElements(kind, p, null), null);
		return ok("");
	}

	String panelStatus(String... kinds) {
		StringBuilder sb = new StringBuilder("<status>");
		for (String kind : kinds)
			for (Map<String, String> p : panel.get(kind).values())
				sb.append(valueElements(kind, p, null));
		return sb.append("</status>").toString();
	}

	String topology() {
		StringBuilder sb = new StringBuilder("<topology>");
		String[][] groups = { { "areas", "area" }, { "zones", "zone" }, { "keypads", "keypad" }, { "outputs", "output" },
				{ "thermostats", "tstat" } };
		for (String[] g : groups) {
			sb.append('<').append(g[0]).append('>');
			for (Map<String, String> p : panel.get(g[1]).values()) {
				sb.append('<').append(g[1]).append(" id=\"").append(p.get("id")).append("\" name=\"").append(esc(p.get("name")))
						.append('"');
				if (p.containsKey("area"))
					sb.append(" area=\"").append(p.get("area")).append('"');
				if (p.containsKey("def"))
					sb.append(" alarmDef=\"").append(p.get("def")).append('"');
				sb.append('>');
				for (int k = 1; k <= 6; k++)
					if (p.containsKey("fkey" + k))
						sb.append("<fkey id=\"").append(k).append("\" name=\"").append(esc(p.get("fkey" + k))).append("\"/>");
				sb.append("</").append(g[1]).append('>');
			}
			sb.append("</").append(g[0]).append('>');
		}
		return sb.append("</topology>").toString();
	}

	/** The arm-up state of a disarmed area: ready (1), or ready with a zone violated (2). */
	void updateArmUp(Map<String, String> area) {
		if (!"0".equals(area.get("armed")))
			return;
		boolean violated = false;
		for (Map<String, String> z : panel.get("zone").values())
			violated |= z.get("area").equals(area.get("id")) && "2".equals(z.get("logical"));
		String armUp = violated ? "2" : "1";
		if (!armUp.equals(area.get("armUp")))
			setPanel("area", area, "armUp", armUp);
	}

	Reply panelAction(String action, Element a) {
		if (!panelEnabled)
			return error("The security panel is not connected");
		Map<String, String> area = part("area", String.valueOf(arg(a, "area"))), zone = part("zone", String.valueOf(arg(a, "zone")));
		switch (action) {
		case "GetTopology": case "RefreshTopology":
			return ok(topology());
		case "GetAllStatus":
			return ok(panelStatus("area", "zone", "keypad", "output", "tstat"));
		case "GetAreaStatus": case "GetZoneStatus": case "GetKeypadStatus": case "GetOutputStatus":
			return ok(panelStatus(action.substring(3, action.length() - 6).toLowerCase()));
		case "GetThermostatStatus":
			return ok(panelStatus("tstat"));
		case "QueryAll":
			panel.keySet().forEach(kind -> queryPanel(kind, null));
			return ok("");
		case "QueryAreaArmStatus":
			return queryPanel("area", null);
		case "QueryZoneStatus": case "QueryZoneVoltage": case "QueryZoneTemperature":
			return queryPanel("zone", arg(a, "zone"));
		case "QueryKeypadTemperature":
			return queryPanel("keypad", arg(a, "keypad"));
		case "QueryOutputs":
			return queryPanel("output", null);
		case "QueryThermostat":
			return queryPanel("tstat", null);
		case "ArmArea": // armType 0 disarm, 1 away, 2 stay
			if (area == null)
				return error("No area " + arg(a, "area"));
			String armType = arg(a, "armType");
			if ("0".equals(armType)) {
				setPanel("area", area, "alarm", 0);
				setPanel("area", area, "armed", 0);
				updateArmUp(area);
			} else if (!"1".equals(area.get("armUp")) && !"2".equals(area.get("armUp"))) {
				return error("Area " + area.get("id") + " is not ready to arm");
			} else {
				setPanel("area", area, "armed", armType);
				setPanel("area", area, "armUp", "2".equals(area.get("armUp")) ? 5 : 4);
			}
			return ok("");
		case "BypassArea": case "UnbypassArea":
			if (area == null)
				return error("No area " + arg(a, "area"));
			for (Map<String, String> z : panel.get("zone").values())
				if (z.get("area").equals(area.get("id")) && (action.equals("BypassArea") ? "2" : "3").equals(z.get("logical")))
					setPanel("zone", z, "logical", action.equals("BypassArea") ? 3 : "1".equals(z.get("physical")) ? 2 : 0);
			updateArmUp(area);
			return ok("");
		case "BypassZoneToggle":
			if (zone == null)
				return error("No zone " + arg(a, "zone"));
			setPanel("zone", zone, "logical", "3".equals(zone.get("logical")) ? "1".equals(zone.get("physical")) ? 2 : 0 : 3);
			updateArmUp(part("area", zone.get("area")));
			return ok("");
		case "TriggerZone": // the zone opens; an armed area goes into burglar alarm
			if (zone == null)
				return error("No zone " + arg(a, "zone"));
			setPanel("zone", zone, "physical", 1);
			if (!"3".equals(zone.get("logical")))
				setPanel("zone", zone, "logical", 2);
			Map<String, String> za = part("area", zone.get("area"));
			if (!"0".equals(za.get("armed")) && "2".equals(zone.get("logical")))
				setPanel("area", za, "alarm", 6);
			updateArmUp(za);
			return ok("");
		case "KeypadPressFuncKey": // a function key toggles its LED
			Map<String, String> k = part("keypad", arg(a, "keypad"));
			String key = arg(a, "funcKey");
			if (k == null || key == null)
				return error("No keypad " + arg(a, "keypad"));
			event(null, "_19", "4", null, null, "<ke type=\"111\" val=\"1\" keypad=\"" + k.get("id") + "\" key=\"" + key + "\"/>", null);
			if (Integer.parseInt(key) <= 6) {
				k.put("led" + key, "1".equals(k.get("led" + key)) ? "0" : "1");
				event(null, "_19", "4", null, null, "<ke type=\"112\" val=\"" + k.get("led" + key) + "\" keypad=\"" + k.get("id")
						+ "\" key=\"" + key + "\"/>", null);
			}
			return ok("");
		case "SetOutputOn": case "SetOutputOff":
			Map<String, String> o = part("output", arg(a, "output"));
			if (o == null)
				return error("No output " + arg(a, "output"));
			setPanel("output", o, "on", action.equals("SetOutputOn") ? 1 : 0);
			String secs = arg(a, "offTimerSeconds");
			if (action.equals("SetOutputOn") && secs != null)
				thread("output timer", () -> {
					try {
						Thread.sleep(Long.parseLong(secs.trim()) * 1000);
					} catch (Exception e) {
						return;
					}
					synchronized (this) {
						setPanel("output", o, "on", 0);
					}
				});
			return ok("");
		case "ThermostatCmd": // tstatCmd 1 mode, 2 hold, 3 fan, 5 cool setpoint, 6 heat setpoint, 99 query
			Map<String, String> t = part("tstat", arg(a, "id"));
			String[] names = { null, "mode", "hold", "fan", null, "cool", "heat" };
			int cmd = Integer.parseInt("0" + arg(a, "tstatCmd"));
			if (t == null)
				return error("No thermostat " + arg(a, "id"));
			if (cmd == 99)
				return queryPanel("tstat", t.get("id"));
			if (cmd >= names.length || names[cmd] == null)
				return error("Unknown thermostat command " + cmd);
			setPanel("tstat", t, names[cmd], Integer.parseInt(arg(a, "val").trim()));
			return ok("");
		default:
			return error("Unknown security panel action " + action);
		}
	}

	/** The nodes document with the panel's id (ELK_ID) of each node in the panel's export list (/CONF/ELKLIST.CFG). */
	Reply elkIds(String doc) throws Exception {
		byte[] list = files.get("/CONF/ELKLIST.CFG");
		if (list == null || list.length == 0)
			return ok(doc);
		for (Element e : children(parse(list))) {
			String address = "<address>" + esc(e.getAttribute("name")) + "</address>";
			doc = doc.replace(address, address + "<ELK_ID>" + e.getAttribute("id") + "</ELK_ID>");
		}
		return ok(doc);
	}

	/** ConfigureSecuritySys: the new settings; Enabled connects or disconnects the panel. */
	void configurePanel(byte[] b) {
		try {
			panelConfig = new String(b, StandardCharsets.UTF_8);
			panelEnabled = "true".equals(text(parse(b), "Enabled"));
			panelEvents(null);
		} catch (Exception e) {
			logError("Unreadable security panel settings");
		}
	}

	/*
	 * XML
	 */

	Element read(String file) throws Exception {
		return parse(Files.readAllBytes(new File(data, file).toPath()));
	}

	static Element parse(byte[] b) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
		return d.getDocumentElement();
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				list.add((Element) n);
		}
		return list;
	}

	static Element firstElement(Element e) {
		List<Element> c = children(e);
		return c.isEmpty() ? null : c.get(0);
	}

	/** The child element with the tag (any namespace prefix). */
	static Element child(Element e, String tag) {
		for (Element c : children(e)) {
			String t = c.getTagName();
			if (t.equals(tag) || t.endsWith(":" + tag))
				return c;
		}
		return null;
	}

	static String text(Element e, String tag) {
		Element c = child(e, tag);
		return c == null ? null : c.getTextContent();
	}

	static String arg(Element action, String name) {
		return text(action, name);
	}

	/** The element written back as XML text. */
	static String xml(Element e) throws Exception {
		java.io.StringWriter w = new java.io.StringWriter();
		javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(w));
		return w.toString();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
