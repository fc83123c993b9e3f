/*
 * Placeholder scene profile with no widgets, whose hooks all do nothing. Its only contribution is
 * advancedLabel, which getAdvancedSceneProfile uses to label the advanced panel. The constructor
 * ignores label and node and does not call reset, so the component name stays unset until reset is
 * called.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

public class SceneProfileBlank extends SceneProfile {

	private final String advancedLabel;

	public SceneProfileBlank (final UDProxyDevice device, final AbstractView	 	view, final String label, final String	nodeAddress, final UDNode node, final String advancedLabel) {
		super(device, view, nodeAddress);
		this.advancedLabel = advancedLabel;		
	}
	@Override
	public String getAdvancedLabel() {
		return advancedLabel;
	}
	@Override
	public void onReset(UDProxyDevice device, AbstractView view, String label,
			String nodeAddress, UDNode node) {
	}

	@Override
	public void setValues(SceneProfileAttributes att) {		
	}

	public void widgetChanged(UDWidget widget) {
	}
	public void setControllerColor(boolean isInScene) {
	}
}
