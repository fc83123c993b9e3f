package com.telrenix.floorplan;

import org.netbeans.api.visual.widget.Scene;

/**
 * A controller with several devices: its icon, with a widget for each device below it.
 */
public class UDCompositeIconNodeWidget extends UDIconNodeWidget {
	public UDCompositeIconNodeWidget(Scene scene) {
		// With a null name updateLabel sets no label, so the composite starts without one.
		super(scene, null, null);
	}
}
