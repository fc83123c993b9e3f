package com.telrenix.ui.sysconfig;

import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.soap.UDHTTPResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDDeviceStateListener;
import com.telrenix.upnp.UDProxyDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Test helper: the first device, which records every request ("Action payload", "upload flag path",
 * "url path content", "rest path"), keeps the files uploaded to it (GetSysConf serves them back) and
 * answers other SOAP actions (by name) and REST paths from answers, else SOAP requests by answer
 * (of the whole request); no answer (null) is a failed request.
 */
public class SysTestDevice extends UDProxyDevice {
	/**
	 * Requests kept in the order sent, as "Action payload", "upload flag path", "url path content"
	 * or "rest path"; tests index and filter this list.
	 */
	public final List<String> requests = new ArrayList<String>();
	public final Map<String, String> answers = new HashMap<String, String>();
	public final Map<String, byte[]> files = new TreeMap<String, byte[]>();
	/**
	 * The default answers every SOAP request with null, so any request not in answers fails.
	 */
	public Function<String, String> answer = r -> null;

	public SysTestDevice() {
		super((UDDeviceStateListener) null);
		// Each new instance replaces the previous first device, so a test's code reaches only the
		// device it made last.
		UDControlPoint.firstDevice = this;
	}

	/** The first device, named Home, whose network is the nodes document; it has read it, and records from then on. */
	public SysTestDevice(String nodes) {
		this();
		setFriendlyName("Home");
		answers.put("GetNodesConfig", nodes);
		// Reads the nodes through submitSOAPRequest using the GetNodesConfig answer above.
		refreshNodes();
		// Drops the node query so a test's own requests start at index 0.
		requests.clear();
	}

	private UDHTTPResponse reply(byte[] body) {
		// A missing answer becomes a response with status -1, a failed request.
		if (body == null)
			return new UDHTTPResponse(-1, this);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Content-Length counts bytes, not characters, so a UTF-8 body with multibyte characters
		// still parses whole.
		b.writeBytes(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		b.writeBytes(body);
		return UDHTTPResponse.parse(b, body.length, this);
	}

	@Override
	public UDHTTPResponse submitSOAPRequest(String command, StringBuffer data, String p1, short validation,
			boolean credentials, boolean eval, boolean infinite) {
		// A null payload is recorded as the command followed by a space.
		String r = command + " " + (data == null ? "" : data);
		requests.add(r);
		if (command.equals("GetSysConf")) {
			// Greedy ".*" keeps the last <name>, and "." does not cross line breaks. Without a
			// match the whole request is the key, which finds no file and fails.
			String name = r.replaceAll(".*<name>(.*)</name>.*", "$1");
			if (r.contains("<flag>1</flag>")) // the device makes the file when it has none
				files.putIfAbsent(name, new byte[0]);
			// A file never uploaded and not created by flag 1 gives null, a failed request.
			return reply(files.get(name));
		}
		// An action in answers wins even when its value is null; the function is asked only for
		// actions missing from answers.
		String a = answers.containsKey(command) ? answers.get(command) : answer.apply(r);
		return reply(a == null ? null : a.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean uploadFile(String path, byte[] data, char flags, IUpdaterClient client) {
		// The flags are recorded as a number, e.g. "upload 1 /path".
		requests.add("upload " + (int) flags + " " + path);
		// Null data is recorded and reported as success, but keeps any file already stored under
		// the path.
		if (data != null)
			files.put(path, data);
		return true;
	}

	@Override
	public boolean uploadFileUrl(String url, byte[] data, IUpdaterClient client) {
		// Null data throws NullPointerException here.
		requests.add("url " + url + " " + new String(data, StandardCharsets.UTF_8));
		return true;
	}

	@Override
	public UDRestResponse submitRESTRequest(String path) {
		requests.add("rest " + path);
		// REST paths are answered only from answers; the answer function is never consulted.
		return new UDRestResponse(answers.get(path));
	}

	/** The requests sent, from the index on, one a line. */
	public String sent(int from) {
		// from must lie between 0 and the request count, else subList throws
		// IndexOutOfBoundsException.
		return String.join("\n", requests.subList(from, requests.size()));
	}

	/** The requests that start with the prefix. */
	public List<String> sent(String prefix) {
		// Matches keep the order in which they were sent.
		List<String> l = new ArrayList<String>();
		for (String r : requests)
			if (r.startsWith(prefix))
				l.add(r);
		return l;
	}
}
