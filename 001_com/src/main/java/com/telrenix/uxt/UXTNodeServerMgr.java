/*
 * Holds 100 node-server connection slots, filled mainly by set from the connections XML that the
 * REST processor fetches. Slot numbers are one-based, so profile n lives at index n-1. Methods
 * that read or write the slots lock the array, and every write drops the cached list so
 * getConnections rebuilds it. loadProfiles runs the profile downloader only on its first call,
 * under its own lock, and that download refreshes the slots before reading them.
 */
package com.telrenix.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.u7.U7Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class UXTNodeServerMgr {

	final UXT uxt;
	private ArrayList<UXTNodeServer> connectionsList;
	
	/**
	 * Always 100 entries; a null entry means the slot was never filled.
	 */
	private UXTNodeServer[] connections;
	
	Boolean profilesLoaded = false;
	private final Object profilesLock = new Object();

	public static final int CONNECTIONS_ARRAY_SIZE = 100;
	/**
	 * Starts at 100; set may lower it from the XML "max" attribute but never raise it above the
	 * array size.
	 */
	private int maxConnections = CONNECTIONS_ARRAY_SIZE;

	public int getMaxConnections() {
		return this.maxConnections;
	}

	public UXTNodeServerMgr(UXT uxt) {
		this.uxt = uxt;
		connections = new UXTNodeServer[CONNECTIONS_ARRAY_SIZE];
	}

	public boolean loadProfiles() {
		synchronized (this.profilesLock) {
			
			if (this.profilesLoaded == true) {
				return true;
			}
			
			// Set before downloading, so a failed download is never retried and later calls just
			// return true.
			this.profilesLoaded = true;
			
			UXTProfileDownloader downloader = new UXTProfileDownloader(uxt, U7Global.inst());
			return downloader.loadAllProfiles();
		}
	}
	
	public ArrayList<UXTNodeServer> getConnections() {
		synchronized (this.connections) {
			if (this.connectionsList == null) {
				this.connectionsList = new ArrayList<UXTNodeServer>();
				// Copies all 100 slots, nulls included; the same list is returned until
				// setConnection or set clears it.
				this.connectionsList.addAll(Arrays.asList(this.connections));
			}
			
			return this.connectionsList;
		}
	}
	
	public UXTNodeServer getConnection (int num) {
		synchronized (connections) {
			
			// Checks against the array length, not maxConnections, e.g. num 1 reads index 0 and
			// num 101 returns null.
			if ((num <= 0) || (num > this.connections.length)) {
				return null;
			}
			
			return this.connections[num - 1];
		}
	}

	public boolean setConnection (UXTNodeServer connection) {
		synchronized (connections) {
			Integer num = connection.getProfileNumber();

			// The null check comes first so a missing profile number never reaches unboxing.
			if ((num == null) || (num < 1) || (num > this.connections.length)) {
				return false;
			}

			this.connectionsList = null;
			this.connections[num - 1] = connection;

			return true;
		}	
	}
	
	public boolean removeConnection (int num) {
		
		if ((num < 1) || (num > this.connections.length)) {
			return false;
		}

		// The refresh in the next condition runs even when removal fails, because it is evaluated
		// before rc, so the slots are re-read from the device either way.
		boolean rc = uxt.rest.removeConnection(num);
		if (!uxt.rest.getAllConnections() || !rc ) {
			return false;
		}

		return true;
	}
	
	public void set(XMLElement xml) {
		set(xml, false);
	}	

	public void set(XMLElement xml, boolean setXtAdminPwds) {
		synchronized (connections) {
			
			if (null == xml) {
				throw new IllegalArgumentException("UXTConnection : xml==null");
			}
	
			if (!xml.getTagName().equalsIgnoreCase("connections"))
				throw new IllegalArgumentException(
						"UXTConnection : unknown tag [" + xml.getTagName()
								+ "]");
	
			// A positive max is clamped to the array size, e.g. 150 gives 100 and 20 gives 20; an
			// absent or non-positive max keeps the previous value.
			int max = xml.getProperty("max", -1);
			if (max > 0) {
				this.maxConnections = (max > this.connections.length) ? this.connections.length : max;
			}
			
			Boolean all = UDUtil.parseTrueFalse(
					xml.getProperty("all", "false"), false);
			
			this.connectionsList = null;
			
			// Without all=true, slots not named in the XML keep whatever they held before.
			if (all) {
				//initialize all 100 connections!
				for (int i=0; i < this.connections.length; i++) {
					connections[i] = new UXTNodeServerEmpty(i + 1);
				}
			}

			// Iterate through the XML and create our data structure.
			Vector<XMLElement> children = xml.getChildren();
			
			for (XMLElement child : children) {
	
				if (!(child.getTagName().equalsIgnoreCase("connection"))) {
					continue;
				}
	
				int num = child.getProperty("profile", -1);
	
				if ((num < 0) || (num > this.connections.length)) {
					throw new IllegalArgumentException(
							"UXTConnection: unsupported profile number '"
									+ num + "'");
				}
				
				boolean enabled = UDUtil.parseTrueFalse(
						child.getProperty("enabled", "true"), true);
	
				Vector<XMLElement> profileAndEnabledChildren = child.getChildren();
	
				try {
					
					UXTNodeServer connection = null;
					
					// A missing or "empty" type gives an empty server, "network" and "local" build
					// configured ones, and any other type leaves connection null, so that slot is
					// cleared.
					String type = child.getProperty("type", null);
					
					if ( type != null && !type.equalsIgnoreCase("empty")) {
						if (type.equalsIgnoreCase("network")) {
							connection = new UXTNodeServerNetwork(profileAndEnabledChildren, num, enabled, setXtAdminPwds);
						} else if (type.equalsIgnoreCase("local")) {
							connection = new UXTNodeServerLocal(profileAndEnabledChildren, num, enabled);
						} 
					} else {
						connection = new UXTNodeServerEmpty(num);
					}
			
					// add to list!
					this.connections[num - 1] = connection;
				} catch (IllegalArgumentException e) {
					// A constructor rejecting its XML only prints the trace: the slot keeps its
					// old content and parsing moves on, unlike the range check above, whose
					// exception ends the whole set.
					e.printStackTrace();
				}
	
			}
		}
	}
}
