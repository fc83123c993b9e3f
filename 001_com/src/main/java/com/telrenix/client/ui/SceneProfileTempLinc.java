package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

/**
 * One scene row for a TempLinc: it takes no scene attributes, so the row only names it (in the
 * controller colour when it controls the scene).
 */
public class SceneProfileTempLinc extends SceneProfile {
	private static final long serialVersionUID = -6455407810736553197L;
	private UDLabel label = null;

	public SceneProfileTempLinc(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		super(d, v, ad);
		label = new UDLabel();
		// Three columns with only the label in them, so the name sits in the first column like the
		// other scene rows.
		setLayout(new GridLayout(1, 3, 12, 3));
		add(label);
		reset(d, v, t, ad, n);
	}

	@Override
	public void onReset(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		label.setText(t);
	}

	/**
	 * A TempLinc has no scene attributes to show.
	 */
	@Override
	public void setValues(SceneProfileAttributes att) {
	}

	/**
	 * There are no widgets to react to.
	 */
	public void widgetChanged(UDWidget widget) {
	}

	@Override
	public void setControllerColor(boolean on) {
		// Uses the controller colour while the device controls the scene.
		label.setForeground(on ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
	}
}
