/*
 * Keeps the latest controller ("dongle") state reported through Z-Wave events and ignores the
 * other event callbacks. onDongleUpdated copies the incoming Dongle's fields into one instance
 * owned here. A reference from getDongle therefore shows later updates without being fetched
 * again. Dongle stores the reported values, turns null strings into "" and derives series flags
 * from the series text.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDProxyDevice;

public class ZWaveValues extends ZWaveEventListener {

	UZW uzw;
	/**
	 * One instance for the listener's lifetime; updates change it in place and never replace it.
	 */
	private Dongle dongle = new Dongle();
	public ZWaveValues(UZW uzw) {
		this.uzw = uzw;
	}

	public Dongle getDongle() {
		return dongle;
	}
	
	@Override
	public void onDiscoveryStatus(UDProxyDevice device, String status) {
	}

	@Override
	public void onDongleUpdated(UDProxyDevice device, Dongle dongle) {
		// Copies field by field instead of keeping the argument, so later changes to the passed
		// object do not appear here.
		this.dongle.set(dongle);
	}

	@Override
	public void onConnectionEvent(UDProxyDevice device, boolean connected) {
	}

	@Override
	public void onEnabledEvent(UDProxyDevice device, boolean enabled) {
	}

	/**
	 * Fields are package-private and are filled only through set; the getters just read them.
	 */
	public static class Dongle {
		String	homeId;
		int	nodeId;
		int sisNodeId;
		boolean bIsS0Security;
		boolean bIsCentralController;
		boolean bIsPrimary;
		boolean bIsNetworkEmpty;
		boolean bIsConnected;
		boolean bIsSUC;
		boolean bNetworkHasSIS;
		boolean bIsAutoSleep;
		boolean bIsExternalAntenna;
		boolean bIsNetworkKeyProtected;
		boolean bIsNodeFreeze;
		String series;
		boolean bIs300Series;
		boolean bIs500Series;
		boolean bIs700Series;
		boolean bIsNWI;

		public String getHomeId() {
			return homeId;
		}

		public int getNodeId() {
			return nodeId;
		}

		public int getSISNodeId() {
			return sisNodeId;
		}

		public boolean isNodeFreeze() {
			return bIsNodeFreeze;
		}

		public boolean isS0Security() {
			return bIsS0Security;
		}

		public boolean isCentralController() {
			return bIsCentralController;
		}

		public boolean isPrimary() {
			return bIsPrimary;
		}
		public boolean isNetworkEmpty() {
			return bIsNetworkEmpty;
		}
		
		public boolean isSUC() { 
			return bIsSUC;
		}
		
		public boolean networkHasSIS() { 
			return bNetworkHasSIS;
		}
		public  boolean isConnected() {
			return bIsConnected;
		}

		public  boolean isAutoSleep() {
			return bIsAutoSleep;
		}

		public  boolean isExternalAntenna() {
			return bIsExternalAntenna;
		}

		public  boolean isNetworkKeyProtected() {
			return bIsNetworkKeyProtected;
		}
		
		public String getSeries() {
			return series;
		}
		
		public boolean is300Series() {
			return bIs300Series;
		}

		public boolean is500Series() {
			return bIs500Series;
		}
		
		public boolean is700Series() {
			return bIs700Series;
		}
		
		public boolean isNWI() {
			return bIsNWI;
		}
	
		/**
		 * Null homeId and series are stored as "", so their getters do not return null after any
		 * set. The series is compared ignoring case, e.g. "500" sets only bIs500Series, and any
		 * other text sets none of the three.
		 */
		public void set(String homeId, int nodeId, int sisNodeId,
				boolean bIsS0Security, boolean bIsCentralController, boolean bIsPrimary, 
				boolean bIsSUC, boolean bNetworkHasSIS, boolean bIsNetworkEmpty,
				boolean bIsConnected, boolean bIsExternalAntenna, boolean bIsNetworkKeyProtected, boolean bIsAutoSleep,
				boolean bIsNodeFreeze, String series, boolean bIsNWI) {
			
			if (homeId == null)
				homeId = "";

			if (series == null) {
				series = "";
			}
			
			this.homeId = homeId;
			this.nodeId = nodeId;
			this.sisNodeId = sisNodeId;
			this.bIsS0Security = bIsS0Security;
			this.bIsCentralController = bIsCentralController;
			this.bIsPrimary = bIsPrimary;
			this.bIsSUC = bIsSUC;
			this.bNetworkHasSIS = bNetworkHasSIS;
			this.bIsNetworkEmpty = bIsNetworkEmpty;
			this.bIsConnected = bIsConnected;
			this.bIsExternalAntenna = bIsExternalAntenna;
			this.bIsNetworkKeyProtected = bIsNetworkKeyProtected;
			this.bIsAutoSleep = bIsAutoSleep;
			this.bIsNodeFreeze = bIsNodeFreeze;

			this.series = series;
			this.bIs300Series = series.equalsIgnoreCase("300");
			this.bIs500Series = series.equalsIgnoreCase("500");
			this.bIs700Series = series.equalsIgnoreCase("700");
			
			this.bIsNWI = bIsNWI;
		}
		
		/**
		 * Goes through the full set, so the series flags are derived again from the other dongle's
		 * series rather than copied.
		 */
		void set(Dongle dongle)  {
			set(dongle.homeId, dongle.nodeId, dongle.sisNodeId, dongle.bIsS0Security,
					dongle.bIsCentralController,
					dongle.bIsPrimary,
					dongle.bIsSUC,
					dongle.bNetworkHasSIS,
					dongle.bIsNetworkEmpty,
					dongle.bIsConnected,
					dongle.bIsExternalAntenna,
					dongle.bIsNetworkKeyProtected,
					dongle.bIsAutoSleep,
					dongle.bIsNodeFreeze,
					dongle.series, dongle.bIsNWI);
		}
	}
}
