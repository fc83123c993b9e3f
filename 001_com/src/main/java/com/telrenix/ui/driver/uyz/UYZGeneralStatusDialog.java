/*
 * Shows a dialog for each general status or general error event, after registering itself with
 * `uyz.eventProcessor` at construction. Message keys are built from a prefix, the event id and,
 * where relevant, the return code, for example UYZ_GEN_ERR_3_2.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class UYZGeneralStatusDialog extends UYZEventListener
{
	UYZ uyz;

	
	public UYZGeneralStatusDialog(UYZ uyz) {				
		this.uyz = uyz; 
		uyz.eventProcessor.addEventListener(this);
	}
	
	
	@Override
	public void onGeneralError(UDProxyDevice device, String id, String retcode) {
		String nlster="UYZ_GEN_ERR_";
		UDGuiUtil.errorDialog(getBody(nlster, id, retcode), getTitle(nlster, id, retcode));
	}
	

	@Override
	public void onGeneralStatus(UDProxyDevice device, String id, String retcode) {
		String nlster="UYZ_GEN_STS_";
		UDGuiUtil.okDialog(getBody(nlster, id, retcode), getTitle(nlster, id, retcode));
	}
	
	private String getBody(String nlster, String id, String retcode) {
		
		// The base body always comes from the key without the return code. When the return code is
		// neither null nor "0", optional extra text from the return-code key is appended after a
		// blank line. For id 3 and code 2, that means UYZ_GEN_ERR_3_BODY followed by
		// UYZ_GEN_ERR_3_2_BODY, if the latter is defined.
		String body = UDDriversNLS.getString(getNLSStem(nlster, id, null)+"_BODY");
		String additionalBody = (retcode != null) && !retcode.equals("0") 
				? UDDriversNLS.getStringNull(getNLSStem(nlster, id, retcode)+"_BODY") 
				: null;		
		return toHtml(body+ ((additionalBody==null) ? "" : "\n\n"+additionalBody)+"\n\n");
	}
	
	
	private String getTitle(String nlster, String id, String retcode) {		
		// Prefers a title specific to the return code, falling back to the title for the id alone.
		String title = UDDriversNLS.getStringNull(getNLSStem(nlster, id, retcode)+"_TITLE");
		return (title != null) ? title : UDDriversNLS.getString(getNLSStem(nlster, id, null)+"_TITLE");
	}
	
	private String toHtml(String text) {		
		// Newlines become `<br>` so the dialog renders the text as HTML line breaks.
		return "<html>"+text.replace("\n", "<br>");		
	}
	
	private String getNLSStem(String nlster, String id, String retcode) {
		return nlster+id+((retcode == null) ? "" : "_"+retcode);
	}




	/**
	 * Raises a fixed set of error ids and return codes in turn, showing one error dialog for each.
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
