/*
 * A floor plan widget for one node. It keeps the node's address, device UUID, name, latest value
 * and controller flag, and shows the name and value in its label. The location field is
 * package-private so the floor plan scene can set it before the widget is placed.
 */
package com.telrenix.floorplan;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.general.IconNodeWidget;

/**
 * A node (device) on the floor plan: its icon, its name and its last value, e.g. "Lamp (On)". It
 * stands for the node with this address on the device with this UUID.
 */
public class UDIconNodeWidget extends IconNodeWidget {
	private String address;
	private String deviceUUID;
	private String name;
	private String value;
	private boolean controller;
	/**
	 * The location this widget belongs to, set by the floor plan scene before the widget is added
	 * to it.
	 */
	UDLocationWidget location;

	public UDIconNodeWidget(Scene scene, String address, String name) {
		this(scene, address, name, TextOrientation.BOTTOM_CENTER);
	}

	public UDIconNodeWidget(Scene scene, String address, String name, TextOrientation orientation) {
		super(scene, orientation);
		this.address = address;
		this.name = name;
		// Builds the label right away so a widget created with a name shows it at once.
		updateLabel();
	}

	/**
	 * Any icon: it is painted into an image.
	 */
	public void setImage(Icon icon) {
		// An absent or zero-sized icon clears the image, since a BufferedImage cannot be created
		// with zero width or height.
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
			setImage((Image) null);
			return;
		}
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The icon paints itself at the origin of an ARGB image, which keeps its transparency; no
		// component is passed.
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		setImage(image);
	}

	public void setLabelOnly(boolean labelOnly) {
		getImageWidget().setVisible(!labelOnly);
	}

	public boolean isController() {
		return controller;
	}

	public void setController(boolean controller) {
		this.controller = controller;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		updateLabel();
	}

	public void setValue(String value) {
		this.value = value;
		updateLabel();
	}

	private void updateLabel() {
		// With a null name the label is left untouched, so setValue on an unnamed widget, such as
		// a composite, changes nothing visible. Name "Lamp" with value "On" gives "Lamp (On)".
		if (name != null)
			setLabel(value == null ? name : name + " (" + value + ")");
	}
}
