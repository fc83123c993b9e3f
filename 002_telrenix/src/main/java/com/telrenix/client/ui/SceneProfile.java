/*
 * Abstract panel that shows one node's scene settings for a device and view. reset replaces the
 * device, view and address, sets the component name to the address, and then hands the label and
 * node to the subclass through onReset. Subclasses fill their widgets in setValues and send user
 * edits from widgetChanged. Subclasses read the address back with getName as the target of their
 * commands. getAdvancedSceneProfile lazily builds one SceneProfileAdvancedDefault for each
 * instance.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.ui.widgets.WidgetChangeListener;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JPanel;

public abstract class SceneProfile extends JPanel implements WidgetChangeListener {

	private static final long serialVersionUID = 6731597753794654693L;
	private UDProxyDevice		device = null;
	private AbstractView	 	view = null;
	private String				nodeAddress = null;
	
	public boolean isUsed = false;
	
	private SceneProfile advancedSceneProfile = null;

	/**
	 * A single static lock object shared by every SceneProfile, so lazy creation is serialized
	 * across all instances.
	 */
	static Boolean synchObj = false;
	
	public SceneProfile (final UDProxyDevice device, final AbstractView	 	view, final String	nodeId) {
		this.device = device;
		this.view = view;
		nodeAddress = nodeId;
	}
	public void reset(final UDProxyDevice device, final AbstractView	 	view, final String label, final String	nodeAddress, final UDNode node) {
		super.setName(nodeAddress);			
		this.nodeAddress = nodeAddress;
		this.device = device;
		this.view = view;
		onReset(device, view, label, nodeAddress, node);
	}
	
	abstract public void onReset(final UDProxyDevice device, final AbstractView	 	view, final String label, final String	nodeAddress, final UDNode node);
	public abstract void setValues(final SceneProfileAttributes att);
	
	abstract public void widgetChanged(final UDWidget widget) ;
	

	/**
	 * Subclasses override this to give the advanced panel a label. The default null gives an empty
	 * label.
	 */
	public String getAdvancedLabel() {return null ;};
	public SceneProfile getAdvancedSceneProfile() {
		synchronized (synchObj) {
			if (advancedSceneProfile == null) {
				// Built from the fields as they stand on the first call. A later reset does not
				// update the cached advanced profile.
				advancedSceneProfile = new SceneProfileAdvancedDefault(device, view, nodeAddress, getAdvancedLabel());
			}
		}
		return advancedSceneProfile;
	}
	/**
	 * @return the nodeAddress
	 */
	public String getNodeAddress() {
		return nodeAddress;
	}
	/**
	 * @return the device
	 */
	public UDProxyDevice getDevice() {
		return device;
	}
	/**
	 * @return the view
	 */
	public AbstractView getView() {
		return view;
	}
	public abstract void setControllerColor(boolean isInScene);
}
