/*
 * Holds the Zigbee coordinator settings in public fields, filled either from arguments or by
 * parsing the stored XML, and written back by toDIML. A null pan ID or key is left out of the
 * output. Enabled, RFChannels and Power are written every time.
 */
package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Vector;

/**
 * The coordinator settings kept on the device in ZIGBEE_CONFIG_FILE:
 * <ZigbeeConfig><Enabled/><PanID/><LinkKey/><NetworkKey/><RFChannels/><Power/></ZigbeeConfig>.
 * A key or PAN ID left null is not written (the device keeps or chooses its own).
 */
public class ZigbeeCoordinatorConfig {

	public static final String ZIGBEE_CONFIG_FILE = "/CONF/ZIGBEE.CFG";

	public boolean Enabled;
	public String panID, LinkKey, NetworkKey;
	public int RFChannels;
	/**
	 * The -7 default stays when parsing finds no Power tag or a non-numeric one; the explicit
	 * constructor replaces it.
	 */
	public int power = -7;

	public ZigbeeCoordinatorConfig(String panID, String linkKey, String networkKey, int channels, int power, boolean enabled) {
		this.panID = panID;
		this.LinkKey = linkKey;
		this.NetworkKey = networkKey;
		this.RFChannels = channels;
		this.power = power;
		this.Enabled = enabled;
	}

	public ZigbeeCoordinatorConfig(String xml) {
		XMLElement root = new XMLElement();
		root.parseString(xml);
		Vector<XMLElement> children = root.getChildren();
		for (XMLElement e : children) {
			// Tag names of the root's direct children match in any case, and unknown tags are
			// skipped.
			String tag = e.getTagName(), v = e.getContents();
			if (tag.equalsIgnoreCase("Enabled")) {
				Enabled = "true".equalsIgnoreCase(v);
			} else if (tag.equalsIgnoreCase("PanID")) {
				panID = v;
			} else if (tag.equalsIgnoreCase("LinkKey")) {
				LinkKey = v;
			} else if (tag.equalsIgnoreCase("NetworkKey")) {
				NetworkKey = v;
			} else if (tag.equalsIgnoreCase("RFChannels")) {
				// Unlike Power, RFChannels falls back to 0 rather than to its current value. A bad
				// body therefore resets it to 0 even after an earlier good tag.
				RFChannels = UDUtil.parseInteger(v, 0);
			} else if (tag.equalsIgnoreCase("Power")) {
				power = UDUtil.parseInteger(v, power);
			}
		}
	}

	public StringBuffer toDIML() {
		StringBuffer sb = new StringBuffer("<ZigbeeConfig><Enabled>").append(Enabled).append("</Enabled>");
		// Each optional element is written only when its field is non-null. For example, a parsed
		// document without LinkKey is written back still without it.
		if (panID != null) {
			sb.append("<PanID>").append(panID).append("</PanID>");
		}
		if (LinkKey != null) {
			sb.append("<LinkKey>").append(LinkKey).append("</LinkKey>");
		}
		if (NetworkKey != null) {
			sb.append("<NetworkKey>").append(NetworkKey).append("</NetworkKey>");
		}
		return sb.append("<RFChannels>").append(RFChannels).append("</RFChannels><Power>").append(power)
				.append("</Power></ZigbeeConfig>");
	}
}
