package com.telrenix.common.ui;

/**
 * An OEM skin: its XML is loaded into UD2Skin over the client's default skin, and it may then
 * change client settings of its own.
 */
public abstract class UD2SkinXml {

	public UD2SkinXml() {
	}

	/**
	 * UD2ThemeManager calls this right after loading getSkinXml, so UD2Skin already holds the OEM
	 * values.
	 */
	public abstract void overrideClientSettings();

	/**
	 * @return the skin XML, or null for none
	 */
	public abstract String getSkinXml();
}
