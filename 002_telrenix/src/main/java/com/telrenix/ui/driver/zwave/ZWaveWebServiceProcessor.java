/*
 * Builds XML parameter fragments for Z-Wave web service actions and sends them through the
 * inherited submitRequest or submitSimpleRequest under the service name "UDIZWaveWebServices".
 * Methods returning String pass on the reply from submitRequest, and boolean methods return the
 * result of submitSimpleRequest. Each action begins its payload with an <id> element naming the
 * node. All other values follow in a fixed order and are appended as given by StringBuffer.append,
 * with no escaping, so callers must pass text that can stand as XML element content.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDIWebServiceProcessor;

public class ZWaveWebServiceProcessor extends UDIWebServiceProcessor {
	
	private final UZW uzw;

	public ZWaveWebServiceProcessor(UZW uzw) {
		super("UDIZWaveWebServices",null);
		this.uzw = uzw;
	}

	public String getNodeInfo(String id) {
		StringBuffer params = new StringBuffer();

		params.append("<id>").append(id).append("</id>");
		
		return submitRequest("GetNodeInfo", params);
	}

	/**
	 * Sends the same GetNodeInfo action as getNodeInfo, but with a null parameter buffer instead
	 * of an <id> element; how null is sent is up to submitRequest.
	 */
	public String getAllNodeInfo() {
		return submitRequest("GetNodeInfo", null);
	}


	/**
	 * The payload reads id, paramNum, size, val in that order, e.g. id "5", param 3, size 1, val
	 * 255 gives <id>5</id><paramNum>3</paramNum><size>1</size><val>255</val>.
	 */
	public boolean setConfigParam(String id, int paramNum, int size, long val) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		
		payload.append("<paramNum>").append(paramNum).append("</paramNum>");
		payload.append("<size>").append(size).append("</size>");
		payload.append("<val>").append(val).append("</val>");

		return submitSimpleRequest("SetConfigParam", payload);
	}

	/**
	 * The reply is handed by innerZWaveConfigTableModel to Config.processUpdate, and a null reply
	 * makes that caller mark the row's value unknown.
	 */
	public String queryConfigParam(String id, int paramNum) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<paramNum>").append(paramNum).append("</paramNum>");

		return submitRequest("QueryConfigParam", payload);
	}

	public String securityUserQuery(String id, int userNum) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		
		return submitRequest("UserQuery", payload);
	}
	
	/**
	 * The user actions below share the <id><userNum> prefix and differ only in the action name and
	 * in any extra trailing elements.
	 */
	public boolean securityUserDelete(String id, int userNum) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		
		return submitSimpleRequest("UserDelete", payload);
	}
	
	public boolean securityUserSetCode(String id, int userNum, String code) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		payload.append("<code>").append(code).append("</code>");
		
		return submitSimpleRequest("UserSetCode", payload);
	}
	
	public boolean securityUserSetRole(String id, int userNum, String role) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		payload.append("<role>").append(role).append("</role>");
		
		return submitSimpleRequest("UserSetRole", payload);
	}

	public boolean securityUserEnableSchedule(String id, int userNum) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		
		return submitSimpleRequest("UserEnableSchedule", payload);
	}
	
	public boolean securityUserDisableSchedule(String id, int userNum) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		
		return submitSimpleRequest("UserDisableSchedule", payload);
	}
	
	public boolean securityUserDeleteSchedule(String id, int userNum, int slot) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		payload.append("<slot>").append(slot).append("</slot>");
		
		return submitSimpleRequest("UserDeleteSchedule", payload);
	}
	
	/**
	 * day is an Object, so its toString form is appended. Each null optional field is left out
	 * entirely rather than sent empty, so a call with only day set sends id, userNum, slot and
	 * day.
	 */
	public boolean securityUserSetSchedule(String id, int userNum, int slot, Object day, String startTime, String stopTime, String duration) {
		StringBuffer payload = new StringBuffer();
		
		payload.append("<id>").append(id).append("</id>");
		payload.append("<userNum>").append(userNum).append("</userNum>");
		payload.append("<slot>").append(slot).append("</slot>");
		if (day != null) {
			payload.append("<day>").append(day).append("</day>");
		}
		if (startTime != null) {
			payload.append("<start>").append(startTime).append("</start>");
		}
		if (stopTime != null) {
			payload.append("<stop>").append(stopTime).append("</stop>");
		}
		if (duration != null) {
			payload.append("<duration>").append(duration).append("</duration>");
		}
		
		
		return submitSimpleRequest("UserSetSchedule", payload);
	}
	
}
