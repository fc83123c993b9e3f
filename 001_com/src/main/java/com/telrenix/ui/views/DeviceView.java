/*
 * Device-level view that binds widgets to device controls and keeps them in step with the node's
 * stored state. Subclasses register widgets, which ties each one to its control for this view and
 * makes the view its change listener. getWidgets finds them again by walking the panel tree for
 * components whose name is the widget prefix plus a control id. Both refresh and updateView detach
 * a widget's listeners while writing values and then restore them, so loading device state is not
 * reported back as a change.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.ui.widgets.WidgetChangeListener;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class DeviceView extends AbstractView implements
		WidgetChangeListener {
	public DeviceView(String name) {
		super(name);
	}
	
	public abstract void startSpecific();

	/**
	 * Returns false for a missing responder, or for a missing control or value in an event about
	 * the shown node. Events for other devices or nodes are ignored but still return true.
	 */
	public boolean updateView(UDProxyDevice device, UDControl control,
			Object value, UDNode responder) {
		if (responder == null) {
			return false;
		}
		if (this.device == device && selectedTreeNode.id != null
				&& selectedTreeNode.id.equals(responder.address)) {
			if (control == null || value == null) {
				return false;
			}
			UDWidget wi = control.getWidget(this);
			if (wi != null && value != null) {
				// The listeners are detached while the widget takes the device value and
				// acknowledges it, so this view does not treat the update as an edit.
				Vector listeners = wi.removeWidgetChangeListeners();
				wi.setIsyValue(value, responder);
				wi.setValue(value, responder);
				wi.ack();
				wi.setWidgetChangeListeners(listeners);
			}
		}
		return true;
	}

	/**
	 * Differs from registerDefaultWidget only in passing false rather than true to addWidget.
	 */
	protected void registerWidget(UDWidget wi) {
		wi.control.addWidget(this, wi, false);
		wi.addWidgetChangeListener(this);
	}

	protected void registerDefaultWidget(UDWidget wi) {
		wi.control.addWidget(this, wi, true);
		wi.addWidgetChangeListener(this);
	}

	/**
	 * Each found widget is cleared, then set and marked unchanged when the node holds a value for
	 * that control name; widgets without a value stay cleared.
	 */
	public void refresh() {
		if (selectedTreeNode.id == null)
			return;
		UDNode node = device.getNode(selectedTreeNode.id);

		if (node == null)
			return;

		ArrayList widgets = new ArrayList();
		getWidgets(this, widgets);
		for (int i = 0; i < widgets.size(); i++) {
			UDControl c = (UDControl) widgets.get(i);
			UDWidget wi = c.getWidget(this);
			Vector listeners = wi.removeWidgetChangeListeners();
			wi.clear();
			String state = node.getAction(c.name);
			if (state != null) {
				wi.setValue(state, node);
				wi.isChanged = false;
			}
			wi.setWidgetChangeListeners(listeners);
		}
	}

	/**
	 * Recurses only into unnamed JPanels. A named component counts when its first WIDGET_ID_LEN
	 * characters equal "WIDGET", the remainder is a known control id and that control has a widget
	 * in this view.
	 */
	protected void getWidgets(JPanel panel, ArrayList<UDControl> widgets) {
		Component[] comps = panel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JPanel && comps[i].getName() == null) {
				getWidgets((JPanel) comps[i], widgets);
			} else {
				String id = comps[i].getName();
				if (id == null) {
					continue;
				}
				if (id.length() >= GUISystem.WIDGET_ID_LEN
						&& id.substring(0, GUISystem.WIDGET_ID_LEN).equals(
								"WIDGET")) {
					id = id.substring(GUISystem.WIDGET_ID_LEN);
					UDControl c = device.controls.get(id);
					if (c == null)
						continue;
					UDWidget wi = c.getWidget(this);
					if (wi == null)
						continue;
					widgets.add(c);
				}
			}
		}
	}
}
