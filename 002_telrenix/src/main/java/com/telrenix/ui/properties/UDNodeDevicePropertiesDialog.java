/*
 * Property dialog for one node's device properties. start resolves the node, fetches its
 * properties from the device and, if the onStart hook agrees, builds the form through startDialog.
 * isShowable records whether that succeeded. onSave writes changed properties back on a background
 * thread.
 */
package com.telrenix.ui.properties;

import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.properties.UDGuiProperty;
import com.telrenix.common.ui.properties.UDGuiPropertyFactory;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodeDeviceProperties;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Collection;
import java.util.Vector;

public class UDNodeDevicePropertiesDialog extends UDPropertiesDialog {
	UDProxyDevice device;
	String nodeId;	
	boolean isShowable;
	
	Vector<UDGuiProperty<?>> guiProps = new Vector <UDGuiProperty<?>>();


	/**
	 * Hook for subclasses; returning false stops the dialog from being built and makes start
	 * return false.
	 */
	public boolean onStart (UDNode node, UDNodeDeviceProperties properties) {
		return true;
	}
	

	@Override
	public void onSave(Collection<UDProperty<?>> props) {
		
		final UDNode node =  getNode ();
		final Collection<UDProperty<?>> properties = props;
	
		// props is null when no property changed, and it is still passed on to saveProperties; no
		// save runs when the node cannot be found.
		if(node != null){
			(new Thread () {
				public void run () {
					UDNodeDeviceProperties.saveProperties(node, properties);
				}
			}).start();
			
		}
		
	}
	
	private UDNode getNode () {
		// Looks the ID up among the device's nodes first, then among UDControlPoint's groups.
		UDNode node = device.getNode(nodeId);
		
		if (node == null)
			node = UDControlPoint.groups .get (nodeId);
		
		return node;
	}

	public UDNodeDevicePropertiesDialog () {
		isShowable = false;
	}
		
	public UDNodeDevicePropertiesDialog (UDProxyDevice device, String nodeId, String title, String requestText, UDGuiPropertyFactory guiPropertyFactory) {
		
		isShowable = start (device, nodeId, title, requestText, guiPropertyFactory);		
	}
	
	public boolean isShowable () {
		return isShowable;
	}
	
	
	public boolean start (UDProxyDevice device, String nodeId, String title, String requestText, UDGuiPropertyFactory guiPropertyFactory ) {
		this.device = device;
		this.nodeId = nodeId;		
		
		UDNode node = getNode ();
		
		if (node != null) {
			if (title == null)
				title = "Device Properties for " + node.name;
			
			// The fetch must succeed before the node's properties are read.
			if (!device.getNodeDeviceProperties(node.address))
				return false;

			UDNodeDeviceProperties props = node.getNodeDeviceProperties();
			
			if (props != null && onStart (node, props)) {
				
				startDialog(title, requestText, props.getProperties (), guiPropertyFactory);
			
				return true;
			}	
		}
		
		return false;
	}
	
}
