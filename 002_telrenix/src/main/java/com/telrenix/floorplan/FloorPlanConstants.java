/*
 * Loads the floor plan images from the classpath once, when the class is first used.
 */
package com.telrenix.floorplan;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images of the floor plan window.
 */
public class FloorPlanConstants {
	public static final Image DEFAULT_FRAME_IMAGE = load("/com/telrenix/resources/images/floorplan.gif");
	/** The New Location button. */
	public static final Image DEFAULT_PHY_LOCATION_IMAGE = load("/com/telrenix/client/ui/location.gif");

	private static Image load(String resource) {
		URL url = FloorPlanConstants.class.getResource(resource);
		// A missing resource gives a null image instead of an exception, so users of these
		// constants must allow null.
		return url == null ? null : new ImageIcon(url).getImage();
	}
}
