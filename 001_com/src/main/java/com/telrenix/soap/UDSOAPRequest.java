package com.telrenix.soap;

import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.upnp.UDProxyDevice;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A SOAP action sent to the device: a UPnP-style envelope POSTed to the control URL (or a web
 * service URL) with a SOAPACTION header. The device answers with the bare payload.
 */
public class UDSOAPRequest extends AbstractHTTPRequest {

	private final UDProxyDevice device;

	private UDSOAPRequest(boolean ssl, String hostName, InetSocketAddress address, String method, String path,
			String authHeaderLine, UDProxyDevice device) {
		super(ssl, hostName, address, method, path, authHeaderLine);
		this.device = device;
		// Responses to this request carry the device as their context.
		this.context = device;
	}

	public static UDSOAPRequest create(boolean ssl, String hostName, InetSocketAddress address, String method,
			String path, String authHeaderLine, UDProxyDevice device) {
		return new UDSOAPRequest(ssl, hostName, address, method, path, authHeaderLine, device);
	}

	/**
	 * Sends action with the argument fragments args (may be null). serviceType names the service of
	 * the action; null means the device's own. validation is the security level of the call (0 key
	 * exchange, 1 session keys, 2 normal); with no UPnP security (level 0) every call goes out
	 * plainly. httpCredentials marks arguments that carry credentials: they are kept out of the debug
	 * output. requiresEval keeps the connection open and hands it back in the response.
	 */
	public UDHTTPResponse submit(StringBuffer args, String action, String serviceType, short validation,
			boolean httpCredentials, boolean requiresEval) {
		String stype = serviceType != null ? serviceType : device.getServiceType();
		StringBuilder sb = new StringBuilder();
		sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		sb.append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		// Action, service type and args are inserted unescaped, so args must already be XML
		// fragments.
		sb.append("<u:").append(action).append(" xmlns:u=\"").append(stype).append("\">");
		if (args != null)
			sb.append(args);
		sb.append("</u:").append(action).append("></s:Body></s:Envelope>");

		if (UDDebugLevel.debug_SubmitCmd)
			System.out.println("SOAP " + action + " [" + (httpCredentials ? "..." : args) + "]");

		// SOAPACTION is "serviceType#action" in quotes. The charset matches the UTF-8 body.
		String headers = "Content-Type: text/xml; charset=\"utf-8\"\r\nSOAPACTION: \"" + stype + "#" + action + "\"\r\n";
		// The body is encoded first, so Content-Length counts bytes, not characters.
		return send(method, sb.toString().getBytes(StandardCharsets.UTF_8), headers, requiresEval, null);
	}
}
