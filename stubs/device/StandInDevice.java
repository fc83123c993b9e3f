// Stand-in for the controller (the home-automation device the console administers); not the device's own software.
//
// Start: java stubs/device/StandInDevice.java [port=8088] [user=admin] [password=admin] [ssdp.port=1900]
//        [heartbeat=60] [data=<dir>] [zmatter.zwave=true]   (each setting may also be given as a system property, -Dport=9000)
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
// zmatter.zwave=false shows the classic Z-Wave driver instead of the ZMatter Z-Wave one (they exclude
// each other).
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
				.replaceAll("(?s)<!--.*?-->", "").replaceAll(">\\s+<", "><").trim();
		loadNetwork(read("nodes.xml"));
		loadDrivers(read("drivers.xml"));
		loadPrograms(read("programs.xml"));
		loadVariables(read("variables.xml"));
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
		actions.put("GetISYConfig", (q, a) -> ok(config));
		actions.put("Authenticate", (q, a) -> user.equals(arg(a, "name")) && password.equals(arg(a, "id")) ? ok("")
				: new Reply(401, "Unauthorized", false));
		actions.put("SetUserCredentials", (q, a) -> setUserCredentials(a));
		actions.put("GetNodesConfig", (q, a) -> ok(nodesDocument()));
		actions.put("GetVariables", (q, a) -> getVariables(arg(a, "type")));
		actions.put("SetVariable", (q, a) -> setVariable(a));
		actions.put("GetAllD2D", (q, a) -> allPrograms());
		actions.put("GetAllD2DStatus", (q, a) -> allProgramStatus(arg(a, "key")));
		actions.put("D2DCommand", (q, a) -> programCommand(a));
		actions.put("GetSystemTime", (q, a) -> ok(systemTime()));
		actions.put("GetSystemStatus", (q, a) -> ok("<SystemStatus><status>10</status></SystemStatus>"));
		actions.put("GetSystemOptions", (q, a) -> ok(systemOptions));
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
		actions.put("QueryAll", (q, a) -> queryAll(arg(a, "id")));
		actions.put("AddNode", (q, a) -> addNode(arg(a, "id"), arg(a, "name"), arg(a, "ntype")));
		actions.put("RemoveNode", (q, a) -> removeNode(arg(a, "id")));
		actions.put("RenameNode", (q, a) -> rename(nodes.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "NN"));
		actions.put("AddGroup", (q, a) -> addGroup(arg(a, "id"), arg(a, "name"), Integer.parseInt(arg(a, "flag"))));
		actions.put("RemoveGroup", (q, a) -> remove(groups, arg(a, "id"), "GR"));
		actions.put("RenameGroup", (q, a) -> rename(groups.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "GN"));
		actions.put("AddFolder", (q, a) -> addFolder(arg(a, "id"), arg(a, "name")));
		actions.put("RemoveFolder", (q, a) -> remove(folders, arg(a, "id"), "FR"));
		actions.put("RenameFolder", (q, a) -> rename(folders.get(arg(a, "id")), arg(a, "id"), arg(a, "name"), "FN"));
		actions.put("MoveNode", (q, a) -> moveNode(arg(a, "id"), arg(a, "name"), arg(a, "flag")));
		actions.put("RemoveFromGroup", (q, a) -> removeFromGroup(arg(a, "id"), arg(a, "name")));
		actions.put("SetParent", (q, a) -> setParent(arg(a, "node"), arg(a, "parent"), arg(a, "parentType")));
		actions.put("RenameNetwork", (q, a) -> {
			networkName = arg(a, "name");
			nodesEvent("WR", null, "<newName>" + esc(networkName) + "</newName>");
			return ok("");
		});
		actions.put("SetNodeEnabled", (q, a) -> setEnabled(arg(a, "node"), "1".equals(arg(a, "flag"))));
		actions.put("GetNodeProps", (q, a) -> nodeProps(arg(a, "id")));
		actions.put("GetSysConf", (q, a) -> sysConf(arg(a, "name"), "1".equals(arg(a, "flag"))));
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
	}

	void registerRest() {
		rest.put("/rest/zmatter/zwave/", (q, a) -> zmatter("zmatter/zwave", q.path.substring("/rest/zmatter/zwave/".length())));
		rest.put("/rest/zmatter/zigbee/", (q, a) -> zmatter("zmatter/zigbee", q.path.substring("/rest/zmatter/zigbee/".length())));
		rest.put("/rest/profiles/family/0/enabled", (q, a) -> ok("<fs><enabled>" + familiesEnabled.replaceAll("(\\d+)\\s*", "<family id=\"$1\"/>")
				+ "</enabled></fs>"));
		rest.put("/rest/emon/", (q, a) -> emon(q.path.substring("/rest/emon/".length())));
		rest.put("/rest/nodes/", (q, a) -> restCommand(q.path.substring("/rest/nodes/".length())));
		rest.put("/rest/profiles/family/", (q, a) -> q.path.endsWith("/files") ? ok("<profiles/>") : null);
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
	 * lock users, monitor settings) is kept per node address.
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

	void loadDrivers(Element root) throws Exception {
		familiesEnabled = root.getAttribute("families");
		for (Element e : children(root)) {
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

	String configXml(String address, String param) {
		String[] sv = state(address).getOrDefault("cfg." + param, "1 0").split(" ");
		return "<config paramNum=\"" + param + "\" size=\"" + sv[0] + "\" value=\"" + sv[1] + "\"/>";
	}

	/** A lock user: code, role and schedules (slot=day,start,stop,duration) kept as one line each. */
	String userXml(String address, String slot) {
		Map<String, String> s = state(address);
		StringBuilder sb = new StringBuilder("<user slot=\"" + slot + "\" code=\"" + esc(s.getOrDefault("user." + slot + ".code", ""))
				+ "\" role=\"" + esc(s.getOrDefault("user." + slot + ".role", "")) + "\" schedule=\""
				+ s.getOrDefault("user." + slot + ".schedule", "disabled") + "\">");
		s.forEach((k, v) -> {
			if (k.startsWith("user." + slot + ".sched."))
				sb.append("<sched slot=\"").append(k.substring(k.lastIndexOf('.') + 1)).append("\">").append(esc(v)).append("</sched>");
		});
		return sb.append("</user>").toString();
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
		case "GetNodeDef":
			return nodeAction(id).status == 200 ? ok(r.nodeDefs) : nodeAction(id);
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
			s.put(user + "role", arg(a, "role"));
			return ok("");
		case "UserDelete":
			s.keySet().removeIf(k -> k.startsWith(user));
			return ok("");
		case "UserEnableSchedule": case "UserDisableSchedule":
			s.put(user + "schedule", action.contains("Enable") ? "enabled" : "disabled");
			return ok("");
		case "UserSetSchedule":
			s.put(user + "sched." + arg(a, "slot"), arg(a, "day") + "," + arg(a, "start") + "," + arg(a, "stop") + "," + arg(a, "duration"));
			return ok("");
		case "UserDeleteSchedule":
			s.remove(user + "sched." + arg(a, "slot"));
			return ok("");
		default: // the node actions: RemoveFailedNode, ReplaceFailedNode, UpdateNeighbors, ShowNode..., AddNode...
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
		if (cmd.equals("factoryReset") || cmd.equals("network/heal") || cmd.equals("ota/abandon") || cmd.startsWith("s2/"))
			return rest(ok(""));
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
		if (cmd.equals("dongle/backup")) {
			r.backupFile = true;
			event(null, r.event, "7.2.2", null, null, null, null);
			return rest(ok(""));
		}
		if (cmd.equals("dongle/restore")) {
			if (!r.backupFile)
				return rest(error("No backup of the dongle"));
			event(null, r.event, "7.4.2", null, null, null, null);
			return rest(ok(""));
		}
		if (cmd.equals("dongle/backup/get/options"))
			return ok("<options><files zmatter=\"" + r.backupFile + "\"/><dongle zmatter=\"" + r.dongle.get("connected") + "\"/></options>");
		if (cmd.startsWith("button/press/"))
			return rest(nodeAction(URLDecoder.decode(p[3].equals("node") ? p[4] : p[3], "UTF-8")));
		if (p.length >= 3 && (p[0].equals("db") || p[0].equals("dh"))) { // X-Ray: the node's kept state
			String address = URLDecoder.decode(p[p.length - 2].equals("file") ? p[p.length - 1] : p[p.length - 2], "UTF-8");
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
			return ok(r.nodeDefs);
		if (sub.startsWith("config/set/")) {
			s.put("cfg." + p[4], (p.length > 6 ? p[6] : "1") + " " + p[5]);
			return rest(ok(""));
		}
		if (sub.startsWith("config/query/"))
			return ok(configXml(a, p[4]));
		if (sub.startsWith("security/user/")) {
			String slot = p[4], user = "user." + slot + ".", op = p.length > 5 ? p[5] : "";
			if (op.equals("query"))
				return ok(userXml(a, slot));
			if (op.equals("delete") && p.length == 6)
				s.keySet().removeIf(k -> k.startsWith(user));
			else if (op.equals("set") && p[6].equals("code"))
				s.put(user + "code", URLDecoder.decode(p[7], "UTF-8"));
			else if (op.equals("set") && p[6].equals("role"))
				s.put(user + "role", URLDecoder.decode(p[7], "UTF-8"));
			else if (op.equals("set") && p[6].equals("schedule"))
				s.put(user + "sched." + p[7], URLDecoder.decode(query, "UTF-8"));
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
		return rest(ok("")); // remove, replace, sync, interview, refresh, neighbors, links/write, rewrite, show: done at once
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
	Reply deviceSpecific(Element a) {
		String command = arg(a, "command"), address = arg(a, "node"), id = arg(a, "p1");
		if (!nodes.containsKey(address))
			return error("Unknown node " + address);
		Map<String, String> s = state(address);
		switch (command) {
		case "SETPROP":
			String cdata = arg(a, "CDATA");
			s.put("prop." + id, cdata != null && !cdata.isEmpty() ? cdata : arg(a, "p2"));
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
		return new Reply(501, "<UPnPError><errorCode>501</errorCode><errorDescription>" + esc(reason)
				+ "</errorDescription></UPnPError>", false);
	}

	void serve(Socket s) {
		try {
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
				if (r.keep) {
					// the Subscribe reply: this connection now carries the events
					String sid = new String(r.body, StandardCharsets.UTF_8).replaceAll("</?SID>", "");
					subscribers.put(sid, new Subscriber(sid, s));
					heartbeat(subscribers.get(sid));
					radios.values().forEach(radio -> dongleEvent(subscribers.get(sid), radio));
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
		if (!authorized(q))
			return new Reply(401, "Unauthorized", false);
		if (q.method.equals("GET") && q.path.startsWith("/rest/")) {
			for (Map.Entry<String, Action> e : rest.entrySet()) {
				if (q.path.startsWith(e.getKey())) {
					Reply r = e.getValue().run(q, null);
					if (r != null)
						return r;
				}
			}
			return new Reply(404, "<RestResponse succeeded=\"false\"><status>404</status></RestResponse>", false);
		}
		if (q.method.equals("POST") && q.path.startsWith("/file/"))
			return file(q);
		if (q.method.equals("POST") && q.path.startsWith("/program/upload/"))
			return uploadProgram(q);
		return new Reply(404, "Not found", false);
	}

	boolean authorized(Request q) {
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
		return expected.equals(q.headers.get("authorization"));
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
				+ "</controlURL><eventSubURL>/eventing</eventSubURL><SCPDURL>/desc/ctl</SCPDURL></service></serviceList>"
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
				if (!m.startsWith("M-SEARCH") || st == null || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice")
						|| st.equals(deviceType) || st.equals(uuid)))
					continue;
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
		String text = n.level == 0 ? "Off" : n.level == 255 ? "On" : (n.level * 100 + 127) / 255 + "%";
		event(to, "ST", Integer.toString(n.level), "UOM=\"100\" PREC=\"0\"", n.address, null, text);
	}

	void nodesEvent(String action, String address, String eventInfo) {
		event(null, "_3", action, null, address, eventInfo, null);
	}

	Reply refreshStatus(String sid) {
		Subscriber s = subscribers.get(sid);
		if (s == null)
			return error("No subscription " + sid);
		for (NodeInfo n : nodes.values())
			status(s, n);
		return ok("");
	}

	/*
	 * The network: nodes, scenes (groups), folders
	 */

	static class NodeInfo {
		String address, name, kind, type, parent;
		String nodeDefId = "", extra = ""; // drivers' nodes: their node definition, and <family>/<custom>
		int parentType, flag = 128, level;
		boolean enabled = true;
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
				NodeInfo n = new NodeInfo();
				n.address = text(e, "address");
				n.name = text(e, "name");
				n.kind = e.getAttribute("kind");
				n.level = Integer.parseInt(e.getAttribute("level"));
				n.flag = Integer.parseInt(e.getAttribute("flag"));
				n.type = text(e, "type");
				n.enabled = !"false".equals(text(e, "enabled"));
				n.nodeDefId = e.getAttribute("nodedefid");
				for (String t : new String[] { "family", "custom" })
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
		for (GroupInfo g : groups.values())
			sb.append(xml(g));
		return sb.append("</nodes>").toString();
	}

	static String parentXml(String parent, int type) {
		return parent == null ? "" : "<parent type=\"" + type + "\">" + esc(parent) + "</parent>";
	}

	static String xml(NodeInfo n) {
		// nodedefid: the console's node definition of the kind (u7/def/f1/i1/nodedef/I_NDEFS.XML)
		return "<node flag=\"" + n.flag + "\" nodedefid=\"" + (!n.nodeDefId.isEmpty() ? n.nodeDefId : "dimmer".equals(n.kind) ? "Dimmer" : "Relay") + "\"><address>" + esc(n.address) + "</address><name>" + esc(n.name) + "</name><type>"
				+ n.type + "</type><enabled>" + n.enabled + "</enabled><pnode>" + esc(n.address) + "</pnode>"
				+ parentXml(n.parent, n.parentType) + n.extra + "</node>";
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

	/** A node command: DON [level], DOF, DFON, DFOF, BRT, DIM. Each changed node sends its status. */
	Reply command(String address, String control, String value) {
		List<NodeInfo> list = targets(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		for (NodeInfo n : list) {
			if (!n.enabled)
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
			}
		}
		return ok("");
	}

	Reply queryAll(String address) {
		List<NodeInfo> list = targets(address);
		if (list.isEmpty())
			return error("Unknown node " + address);
		for (NodeInfo n : list)
			status(null, n);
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
		Reply r = command(URLDecoder.decode(p[0], "UTF-8"), p[2], value);
		return ok("<RestResponse succeeded=\"" + (r.status == 200) + "\"><status>" + r.status + "</status></RestResponse>");
	}

	Reply addNode(String address, String name, String ntype) {
		if (address == null || nodes.containsKey(address))
			return error("Node exists or has no address: " + address);
		NodeInfo n = new NodeInfo();
		n.address = address;
		n.name = name == null || name.isEmpty() ? address : name;
		n.type = ntype == null ? "2.42.67.0" : ntype;
		n.kind = n.type.startsWith("1.") ? "dimmer" : "relay";
		nodes.put(address, n);
		nodesEvent("ND", address, xml(n));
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
	 * 4k to 4k+3). Running a program (Run If/Then/Else) evaluates its If (node status and variable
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
			if (targets.isEmpty())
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

	/** The link of a scene's responder: native with the on level (100%), or as last set. */
	String link(String scene, String responder) {
		NodeInfo n = nodes.get(responder);
		return links.getOrDefault(scene + "|" + responder, "<link type=\"native\" linkdef=\""
				+ ("dimmer".equals(n.kind) ? "I_RSP_LEVEL" : "I_RSP_ONOFF") + "\" node=\"" + esc(responder)
				+ "\"><p id=\"OL\"><val uom=\"51\" prec=\"0\">100</val></p></link>");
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
			return new Reply(404, "<RestResponse succeeded=\"false\"><status>404</status></RestResponse>", false);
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
			return new Reply(404, "<RestResponse succeeded=\"false\"><status>404</status></RestResponse>", false);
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
		if (!nodes.containsKey(address))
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

	Reply setUserCredentials(Element a) {
		if (!"0".equals(arg(a, "val")))
			return error("Only the admin user (0) is kept");
		user = arg(a, "name");
		password = arg(a, "id");
		return ok("");
	}

	/** Local time as seconds since 1900 (NTP), with the zone offset in seconds. */
	String systemTime() {
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset() / 1000;
		long ntp = (now + tz.getOffset(now)) / 1000 + 2208988800L;
		return "<DT><NTP>" + ntp + "</NTP><TMZOffset>" + offset + "</TMZOffset><DST>" + tz.inDaylightTime(new Date(now))
				+ "</DST><Lat>" + latitude + "</Lat><Long>" + longitude + "</Long><IsMilitary>false</IsMilitary><TzId>"
				+ tz.getID() + "</TzId></DT>";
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
