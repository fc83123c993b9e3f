/*
 * Builds the menu entries for an xray view of a node, where each Entry pairs a label with a
 * relative URL path and a flag telling whether the response is XML or plain text. The address is
 * URL-encoded before it is joined into each path. A null address yields the two entries for all
 * scene links and all nodes.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDControlPoint;

public class U7XRay
{

	public static class Entry
	{
		public final String desc;
		public final String url;
		public final boolean isXml;

		/**
		 * The constructor is private, so entries are only made through newXml and newText, which
		 * fix the isXml flag.
		 */
		private Entry(String desc, String url, boolean isXml)
		{
			this.desc = desc;
			this.url = url;
			this.isXml = isXml;
		}

		public static Entry newXml(String desc, String url)
		{
			return new Entry(desc, url, true);
		}
		public static Entry newText(String desc, String url)
		{
			return new Entry(desc, url, false);
		}

		/**
		 * Define this as the UI description, so that these entries
		 * appear in xray menus
		 */
		public String toString(){ return desc; }
	}

	public Entry[] buildFolderEntries(String address)
	{
		Entry[] list;
		
			if (address != null) {
				address = UDUtil.toUrlText(address );
				list = new Entry[] {
						Entry.newText("Node Object", "nodes/" + address +"/xray"),
						Entry.newXml("Node Info",  "nodes/" + address )
				};
			} else {
				list = new Entry[] {
						Entry.newXml("All Scene Links",  "links" ),
						Entry.newXml("All Nodes",  "nodes" )
				};			
			}
			return list;
	}
	
	public Entry[] buildEntries(String address)
	{
		Entry[] list;
		boolean bIsFolder = false;
			if (address != null) {
				// The folder lookup uses the raw address, so it must run before the address is
				// encoded; a folder gets no scene link entries.
				bIsFolder = UDControlPoint.folders != null && UDControlPoint.folders.get(address)!=null;
				address = UDUtil.toUrlText(address );
				if (bIsFolder) {
					list = new Entry[] {
							Entry.newXml("Node Info",  "nodes/" + address ),
							Entry.newText("Node Object", "nodes/" + address +"/xray"),
							Entry.newText("Node Status", "nodes/" + address +"/xray/status"),
					};						
				} else {
					// Array order is menu order: for an address that encodes unchanged as A, the
					// paths are nodes/A, nodes/A/xray, nodes/A/xray/status,
					// links/controllers/A/xray and links/controllers/A.
					list = new Entry[] {
							Entry.newXml("Node Info",  "nodes/" + address ),
							Entry.newText("Node Object", "nodes/" + address +"/xray"),
							Entry.newText("Node Status", "nodes/" + address +"/xray/status"),
							Entry.newText("Scene Links Object", "links/controllers/" + address +"/xray"),
							Entry.newXml("Scene Links",  "links/controllers/" + address ),
					};
				}
			} else {
				list = new Entry[] {
						Entry.newXml("All Scene Links",  "links" ),
						Entry.newXml("All Nodes",  "nodes" )
				};			
			}
			return list;
	}


}
