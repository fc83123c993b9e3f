/*
 * Builds the menu of diagnostic requests a dialog can issue: each Entry pairs a label with a URL
 * relative to the REST root and a flag saying whether the reply should be reformatted as XML.
 */
package com.telrenix.ui.driver.uyb;

public class UYBXRay {
	/**
	 * Immutable; toString returns only the label, so a combo box holding entries displays that
	 * text.
	 */
	public static class Entry {
		public final String desc;
		public final String url;
		public final boolean isXml;

		private Entry(String d, String u, boolean isXml) {
			this.desc = d;
			this.url = u;
			this.isXml = isXml;
		}

		public static Entry newXml(String d, String u) {
			return new Entry(d, u, true);
		}

		public static Entry newText(String d, String u) {
			return new Entry(d, u, false);
		}

		@Override
		public String toString() {
			return desc;
		}
	}

	/**
	 * A non-null address gives fourteen entries: twelve built from the address plus two
	 * node-independent ones. A null address gives three global entries. For address "A1" the
	 * definition entry becomes "zmatter/zigbee/node/A1/def/get?full=true".
	 */
	public Entry[] buildEntries(String nodeAddr) {
		// There is no leading slash because the caller prepends "/rest/"; the "nodes/" and "links"
		// entries sit outside this prefix.
		String urlRoot = "zmatter/zigbee/";
		if (nodeAddr != null) {
			Entry[] entries = { 
					Entry.newXml("Node Info", "nodes/" + nodeAddr),
					Entry.newXml("Node Definition", urlRoot  + "node/" + nodeAddr + "/def/get?full=true" ),
					Entry.newText("Node Object", "nodes/" + nodeAddr + "/xray"),
					Entry.newText("Node Status", "nodes/" + nodeAddr + "/xray/status"),
					Entry.newXml("Scene Links", "links/controllers/" + nodeAddr),
					Entry.newText("Scene Links Object", "links/controllers/" + nodeAddr + "/xray"),
					Entry.newText("Device/Channel Database Object", urlRoot + "db/" + nodeAddr + "/xray"),
					Entry.newText("Device/Channel Database File", urlRoot + "db/file/" + nodeAddr + "/xray"),
					Entry.newText("DH Clusters",  urlRoot + "dh/node/" + nodeAddr + "/cluster/0"),
					Entry.newText("DH Device",  urlRoot + "dh/node/" + nodeAddr + "/device"),
					Entry.newText("DH Endpoint",  urlRoot + "dh/node/" + nodeAddr + "/endpoint"),
					Entry.newText("DH All Endpoints",  urlRoot + "dh/node/" + nodeAddr + "/endpoints"),
					Entry.newText("DH All Devices",  urlRoot + "dh/devices?full=Y"),
					Entry.newText("DH Controller",  urlRoot + "dh/ctl/show")
			};
			return entries;
		} else {
			Entry[] entries = { 
					Entry.newXml("All Scene Links", "links"),
					Entry.newText("DH All Devices",  urlRoot + "dh/devices?full=Y"),
					Entry.newText("DH Controller",  urlRoot + "dh/ctl/show")
			};
			return entries;
		}
	}
}
