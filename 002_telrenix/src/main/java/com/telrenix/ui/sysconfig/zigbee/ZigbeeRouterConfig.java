/*
 * Walks a USB-attached Zigbee router through a fixed configuration sequence over a
 * TelegesisProtocolHandler, showing each step's progress in the dialog's label. getInstance keeps
 * one shared dialog and overwrites its link key, network key, PAN ID and channels on every call.
 * Clicking OK runs configureRouter on a new thread. That method opens the handler, leaves any
 * current network, factory resets the router, writes the brand values, keys, PAN ID and registers,
 * then joins a network and closes the handler.
 */
package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.common.comm.telegesis.TelegesisProtocolHandler;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Dimension;

public class ZigbeeRouterConfig extends UDDialog {
	public final static String UDI_BRAND_ROUTER_PROFILE_ID = "EF26";
	public final static String UDI_BRAND_ROUTER_DEVICE_ID = "FF26";
	public final static String UDI_BRAND_ROUTER_DEVICE_VERSION = "0001";
	public final static String UDI_BRAND_PLUGIN_ROUTER_CLUSTER_ID = "0001";
	
	private static ZigbeeRouterConfig _instance = null;
	private int channels = 0xFFFF;
	private String linkKey = null;
	private String networkKey = null;
	private String panID = null;
	private boolean isConfiguring = false;
	
	private UDLabel message;
	

	/**
	 * Builds the dialog only on the first call; later calls reuse it. For example, a first call
	 * with panID "A" and a second with "B" leave one dialog holding "B", along with the second
	 * call's keys and channels.
	 */
	public static ZigbeeRouterConfig getInstance(String linkKey, String networkKey, String panID, int channels) {
		if(_instance==null) {			
			_instance = new ZigbeeRouterConfig();			
		}
		
		_instance.setLinkKey(linkKey);
		_instance.setNetworkKey(networkKey);
		_instance.setChannels(channels);
		_instance.setPanID(panID);
		
		return _instance;
	}
	
	private ZigbeeRouterConfig() {
		super("Configure Zigbee Routers");
		
		super.setSize(new Dimension(300, 150));
		automaticDisposal = false;
		super.addKeyHandlers();
		message = new UDLabel("<html>Please ensure the router is plugged into<br/>one of your computer's USB ports and<br/>then click on the Configure Router button</html>", true);		
		body.add(message);		
		ok.setText("Configure Router");
		cancel.setText("Done");
		GUISystem.centerComponent(this, 0, 0);
	}

	@Override
	public void doOk() {
		// The router exchange runs off the calling thread. Disabling ok until it ends stops a
		// second click from starting an overlapping run on the same dialog.
		new Thread() {
			public void run() {
				ok.setEnabled(false);
				configureRouter();
				ok.setEnabled(true);
			}
		}.start();
	}


	@Override
	public boolean ok() {
		return true;
	}


	public int getChannels() {
		return channels;
	}


	public void setChannels(int channels) {
		this.channels = channels;
	}


	public String getLinkKey() {
		return linkKey;
	}


	public void setLinkKey(String linkKey) {
		this.linkKey = linkKey;
	}


	public String getNetworkKey() {
		return networkKey;
	}


	public void setNetworkKey(String networkKey) {
		this.networkKey = networkKey;
	}

	/**
	* Shows or hides the dialog; when shown, marks the dialog as configuring
	*
	* @param visible If true the dialog will be visible. Otherwise won't
	*/
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible) configure();
	}
	
	private void configure() {		
		// Only the first show sets the flag; nothing in this class clears it, so later shows
		// return here at once.
		if(isConfiguring)return;
		isConfiguring = true;
		
	}
	
	private void setMessage(String s) {
		message.setText(s);
	}


	public String getPanID() {
		return panID;
	}


	public void setPanID(String zigBeePanID) {
		this.panID = zigBeePanID;
	}
	
	/**
	 * Returns false only when opening fails or a step throws, and closes the handler in both
	 * cases. A refused join still returns true, with its result shown only in the label.
	 */
	private boolean configureRouter() {
		TelegesisProtocolHandler handler = new TelegesisProtocolHandler();
		try {			
			setMessage("Finding Zigbee Router");
			if(!handler.open()) {
				setMessage("<html>Couldn't find Zigbee Router.<br/>Make sure it's plugged into a USB port<br/>on your computer");	
				handler.close();
				return false;
			}
			
			setMessage("Leaving network if any");
			// Leaving is attempted only when queryNetwork reports a network, so a router with no
			// network goes straight to the reset.
			if(handler.queryNetwork()) {
				handler.leaveNetwork();
			}
			
			setMessage("Factory resetting the router");
			handler.factoryReset();

			setMessage("Setting UDI values");
			handler.setUDIBrand();
			
			setMessage("Setting the channels");
			handler.setChannelMask(0xFFFF);
			
			setMessage("Setting the Link Key");
			handler.setLinkKey(this.getLinkKey());
			
			setMessage("Setting the Network Key");
			handler.setNetworkKey(this.getNetworkKey());					
			
			setMessage("Setting the PAN ID");			
			handler.setPANID(this.getPanID());		

			setMessage("Setting router parameters");
			handler.setRegister("0A", "0914", true);
			handler.setRegister("10", "1000", true);
			handler.setRegister("2D", "02D0", false);
			handler.setRegister("2E", "801E", false);
			handler.setRegister("2F", "00A0", false);
			handler.setRegister("30", "8015", false);
			
			setMessage("Setting router Profile ID");
			// These two values equal UDI_BRAND_ROUTER_PROFILE_ID and UDI_BRAND_ROUTER_DEVICE_ID,
			// and the next three are "0001", the value of both the version and cluster constants.
			handler.setRegister("48", "EF26", false);
			handler.setRegister("49", "FF26", false);
			handler.setRegister("4A", "0001", false);
			handler.setRegister("4B", "0001", false);
			handler.setRegister("4C", "0001", false);
			setMessage("Joining the network");
			if(handler.joinNetwork()) {				
				setMessage("Router configured successfully!");
				
			}
			else {				
				setMessage("Could not configure the router");
			}			
		}
		catch(Exception e) {			
			setMessage("Could not configure the router");
			handler.close();
			return false;
		}
		
		handler.close();
		return true;
	}
	
	
}
