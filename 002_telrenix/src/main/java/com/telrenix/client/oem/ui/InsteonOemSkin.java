/*
 * An OEM skin that changes no client settings and supplies no skin XML.
 */
package com.telrenix.client.oem.ui;

import com.telrenix.common.ui.UD2SkinXml;

public class InsteonOemSkin extends UD2SkinXml {
	@Override
	public void overrideClientSettings() {	
	}

	@Override
	public String getSkinXml() {
		return null;
	}
}
