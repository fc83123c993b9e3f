package com.telrenix.client.ui;

import com.telrenix.soap.UDHTTPResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDDeviceStateListener;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Test helper: a device whose network is the given nodes document, that keeps the SOAP requests
 * sent to it ("Action payload") and answers each with answer(request).
 */
public class InsteonTestDevice extends UDProxyDevice {
	public final List<String> requests = new ArrayList<String>();
	public Function<String, String> answer = r -> "";
	private final String nodes;

	public InsteonTestDevice(String nodes) {
		super((UDDeviceStateListener) null);
		this.nodes = nodes;
		setFriendlyName("Home");
		UDControlPoint.firstDevice = this;
		refreshNodes();
	}

	@Override
	public String getNodesConfig() {
		return nodes;
	}

	@Override
	public UDHTTPResponse submitSOAPRequest(String command, StringBuffer data, String p1, short validation,
			boolean credentials, boolean eval, boolean infinite) {
		String r = command + " " + (data == null ? "" : data);
		requests.add(r);
		UDHTTPResponse res = new UDHTTPResponse(200, this);
		res.body = answer.apply(r);
		res.opStat = res.body != null;
		return res;
	}

	/** The requests sent, from the index on, one a line */
	public String sent(int from) {
		return String.join("\n", requests.subList(from, requests.size()));
	}
}
