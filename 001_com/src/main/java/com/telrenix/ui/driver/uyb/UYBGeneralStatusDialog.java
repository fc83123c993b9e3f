/*
 * Turns general error and status events from the UYB event processor into dialogs whose text comes
 * from message keys. The constructor registers the instance as a listener, so each such event from
 * then on opens an error or OK dialog. Keys are built from a stem, the event id and an optional
 * sub code. The body adds sub-specific text to the base text, and the title prefers a sub-specific
 * key.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class UYBGeneralStatusDialog extends UYBEventListener {
	
	UYB uyb;

	public UYBGeneralStatusDialog(UYB uyb) {
		this.uyb = uyb;
		uyb.eventProcessor.addEventListener(this);
	}
	

	@Override
	public void onGeneralError(UDProxyDevice device, String error, String sub) {
		final String NLS_STEM = "UYB_GEN_ERR_";
		UDGuiUtil.errorDialog(getBody(NLS_STEM, error, sub), getTitle(NLS_STEM, error, sub));
	}
	
	@Override
	public void onGeneralStatus(UDProxyDevice device, String status, String sub) {
		final String NLS_STEM = "UYB_GEN_STS_";
		UDGuiUtil.okDialog(getBody(NLS_STEM, status, sub), getTitle(NLS_STEM, status, sub));
	}
	

	/**
	 * The base body always comes from the key without the sub code. The sub body is looked up only
	 * when sub is neither null nor "0", and is left out when that lookup gives null. For stem
	 * "UYB_GEN_ERR_", id "3" and sub "2", the keys are "UYB_GEN_ERR_3_BODY" and
	 * "UYB_GEN_ERR_3_2_BODY".
	 */
	private String getBody(final String NLS_STEM, String id, String sub) {
		String body = UDDriversNLS.getString(getNLSStem(NLS_STEM, id, null)+"_BODY");
		String subBody = sub != null && !sub.equals("0") ? UDDriversNLS.getStringNull(getNLSStem(NLS_STEM, id, sub)+"_BODY") : null;
		String all = subBody == null ? body : body+"\n\n"+subBody;
		return toHtml(all+"\n\n");
	}
	
	/**
	 * The sub-specific title is tried first, even for sub "0" (for example
	 * "UYB_GEN_ERR_1_0_TITLE"). When it gives null, the key without the sub is used.
	 */
	private String getTitle(final String NLS_STEM, String id, String sub) {
		String title = UDDriversNLS.getStringNull(getNLSStem(NLS_STEM, id, sub)+"_TITLE");
		if (title == null) {
			title = UDDriversNLS.getString(getNLSStem(NLS_STEM, id, null)+"_TITLE");
		}
		return title;
	}
	
	private String toHtml(String body) {
		return "<html>"+body.replace("\n", "<br>");
	}
	
	private String getNLSStem(final String NLS_STEM, String id, String sub) {
		return NLS_STEM+id+(sub == null ? "" : ("_"+sub));
	}
	
	/**
	 * Fires a fixed list of error ids and sub codes against the first device, and each one opens
	 * its dialog.
	 */
	public void testAllMessages() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		onGeneralError(device, "1", "0");
		onGeneralError(device, "2", "0");
		onGeneralError(device, "3", "1");
		onGeneralError(device, "3", "2");
		onGeneralError(device, "3", "3");
		
		onGeneralError(device, "4", "1");
		onGeneralError(device, "4", "2");
		onGeneralError(device, "4", "3");
		onGeneralError(device, "4", "4");
		onGeneralError(device, "4", "5");
	}
}
