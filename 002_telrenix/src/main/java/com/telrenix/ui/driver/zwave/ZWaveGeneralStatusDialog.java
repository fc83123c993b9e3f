/*
 * Shows Z-Wave general status and error events as message dialogs whose text comes from localized
 * resources. Each resource is keyed by a prefix, the status id and an optional sub id. Each
 * instance registers itself with the shared event processor when built. getBody and getTitle build
 * their keys through getNLSStem and fall back from the sub-id key to the plain one.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class ZWaveGeneralStatusDialog extends ZWaveEventListener {
	UZW uzw;
	
	public ZWaveGeneralStatusDialog (UZW uzw) {
		this.uzw = uzw;
		ZWaveEventProcessor.getInstance().addEventListener(this);
	}
	
	@Override
	public void onGeneralError(UDProxyDevice device, String keyId, String subKeyId) {
		final String stem = "ZWAVE_GEN_ERR_";
		UDGuiUtil.errorDialog(getBody(stem, keyId, subKeyId), getTitle(stem, keyId, subKeyId));
		
	}
	
	@Override
	public void onGeneralStatus(UDProxyDevice device, String keyId, String subKeyId) {
		final String stem = "ZWAVE_GEN_STS_";
		UDGuiUtil.okDialog(getBody(stem, keyId, subKeyId), getTitle(stem, keyId, subKeyId));	
	}
	
	private String getBody(final String group, final String keyId, final String subKeyId) {
		// Example: stem "ZWAVE_GEN_ERR_", keyId "3" and subKeyId "2" always look up
		// ZWAVE_GEN_ERR_3_BODY, and look up ZWAVE_GEN_ERR_3_2_BODY as extra text, joined to it by
		// a blank line.
		final String descStrnull = getNLSStem(group, keyId, null);
		final String descStr = getNLSStem(group, keyId, subKeyId);
		final String description1 = UDDriversNLS.getString(descStrnull + "_BODY");
		// A sub id of null or "0" means there is no detail text, so only the base body is used.
		final String description2 = subKeyId != null && !subKeyId.equals("0") ? UDDriversNLS.getStringNull(descStr + "_BODY") : null;
		final String description = (description2 == null ? description1 : description1 + "\n\n" +description2) +"\n\n";
		return toHtml(description);
	}
	
	/**
	 * The title for the specific sub id wins when the lookup finds one. Otherwise the key without
	 * the sub id, such as ZWAVE_GEN_STS_4_TITLE, is used.
	 */
	private String getTitle(final String group, final String keyId, final String subKeyId) {
		final String descStr = getNLSStem(group, keyId, subKeyId);
		final String title1 = UDDriversNLS.getStringNull(descStr + "_TITLE");
		if (title1 == null) {
			final String descStrnull = getNLSStem(group, keyId, null);
			return UDDriversNLS.getString(descStrnull + "_TITLE");			
		}
		
		return title1;
	}
	
	private String toHtml(String in) {
		final StringBuilder buf = new StringBuilder();
		buf.append("<html>");
		// Newlines become <br> so that the blank-line separators survive in the HTML label.
		final String str = in.replace("\n", "<br>");
		buf.append(str);
		return buf.toString();
	}
	
	private String getNLSStem(final String group, final String keyId, final String subKeyId) {
		return group + keyId + (subKeyId==null ? "" : "_" + subKeyId);
	}

	/**
	 * Shows one dialog for each listed status and error id pair in turn, against the first device,
	 * to preview their resource strings.
	 */
	public void testAllMessages () {
		final UDProxyDevice device = UDControlPoint.firstDevice;
		this.onGeneralStatus(device, "1", "0");
		
		this.onGeneralStatus(device, "2", "0");
		this.onGeneralStatus(device, "3", "0");
		this.onGeneralStatus(device, "4", "0");

		this.onGeneralError(device, "1", "0");
		this.onGeneralError(device, "2", "0");

		this.onGeneralError(device, "3", "1");
		this.onGeneralError(device, "3", "2");
		this.onGeneralError(device, "3", "3");

		this.onGeneralError(device, "4", "1");
		this.onGeneralError(device, "4", "2");
		this.onGeneralError(device, "4", "3");
		this.onGeneralError(device, "4", "4");
		this.onGeneralError(device, "4", "5");
	}
}
