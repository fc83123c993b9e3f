/*
 * Handles dragging tree items onto the floor-plan scene. No handler reads the dragged data from
 * the event; each takes the tree's current selection, so the drag must start from the selected
 * node. dragOver decides acceptance: device-location nodes may land only on a location widget not
 * already holding that device, and non-root group nodes only on the scene itself when no location
 * for that group exists. drop then either places one device into the target location or creates a
 * location for a group and fills it with the group's unplaced device children, both through
 * dropIntoLocation. Every non-drag event is rejected so other actions on the widget can handle it.
 */
package com.telrenix.ui.floorplan;

import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.floorplan.UDAbstractFloorPlanScene;
import com.telrenix.floorplan.UDCompositeIconNodeWidget;
import com.telrenix.floorplan.UDIconNodeWidget;
import com.telrenix.floorplan.UDLocationWidget;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.Widget;

public class UDDnDAction implements WidgetAction {
    /**
     * The scene is both where widgets are registered and, by identity, the only valid target for
     * group drops in dragOver.
     */
    UDFloorPlanScene scene = null;
    public UDDnDAction(UDFloorPlanScene scene) {
	this.scene = scene;
    }
    
    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#dragEnter(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetDropTargetDragEvent)
     */
    @Override
    public State dragEnter(Widget widget, WidgetDropTargetDragEvent event) {
	// Entering accepts any drag; the real filtering happens in dragOver on every move.
	event.acceptDrag(event.getDropAction());
	return State.CONSUMED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#dragExit(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetDropTargetEvent)
     */
    @Override
    public State dragExit(Widget widget, WidgetDropTargetEvent event) {
	// Leaving resets the hovered widget's background to white.
	widget.setBackground(Color.WHITE);
	return State.CONSUMED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#dragOver(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetDropTargetDragEvent)
     */
    @Override
    public State dragOver(Widget widget, WidgetDropTargetDragEvent event) {
	// The candidate is the tree's selected node, not the transferred data.
	UDTreeNode node = (UDTreeNode) (UPnPClientApplet.tree.getSelectedNode());
	if (node instanceof DeviceLocationNode) {
	    if(!(widget instanceof UDLocationWidget)) {
		return State.REJECTED;
	    } else if(scene.alreadyRegistered(node.id)) {
		return State.REJECTED;
	    }
	    event.acceptDrag(event.getDropAction());
	    return State.CONSUMED;
	} else if (node instanceof GroupNode) {
	    // The root group cannot become a location.
	    if (node.isRoot) { // root
		return State.REJECTED;
	    } else if (widget!=scene) {
		return State.REJECTED;
	    } else if(scene.locationAlreadyExists(node.id)) {
		return State.REJECTED;
	    }
	    event.acceptDrag(event.getDropAction());
	    return State.CONSUMED;
	}
	// Any other kind of tree node is never accepted.
	return State.REJECTED;
    }

    /**
     * Builds the widget for one device node at preferredLocation inside the given location,
     * registers it with the scene, replays the filtered control states and returns the top-level
     * widget; refresh false lets a caller do a single repaint after several calls.
     */
    private Widget dropIntoLocation(UDTreeNode node, Widget widget, Point preferredLocation, boolean refresh) {
	UDIconNodeWidget deviceWidget = null;
	
	if (node.isController()) {
	    ArrayList associatedDevices = UPnPClientApplet.client.getAssociatedDevices(node);
	    // A controller with more than one associated device becomes a composite holding one
	    // right-labelled, imageless child per associated node; with one, none or a null list it is
	    // a single icon marked as controller.
	    if (associatedDevices != null && associatedDevices.size()>1) {
		deviceWidget = new UDCompositeIconNodeWidget(scene);
		deviceWidget.setAddress(node.id);
		Iterator iter = associatedDevices.iterator();
		// add children
		while(iter.hasNext()) {
		    UDNode cnode = (UDNode) iter.next();
		    UDIconNodeWidget iconWidget = new UDIconNodeWidget(scene, cnode.address, cnode.name, UDIconNodeWidget.TextOrientation.RIGHT_CENTER);
		    iconWidget.setImage((Image)null);
		    iconWidget.setController(true);
		    iconWidget.setDeviceUUID(node.device.uuid);
		    iconWidget.setPreferredLocation(preferredLocation);
		    deviceWidget.addChild(iconWidget);
		}		
	    } else {
		deviceWidget = new UDIconNodeWidget(scene, node.id, node.name);
		deviceWidget.setController(true);
	    }
	    
	} else {
	    deviceWidget = new UDIconNodeWidget(scene, node.id, node.name);
	    deviceWidget.setController(false);
	}

	deviceWidget.setDeviceUUID(node.device.uuid);
	deviceWidget.setImage(node.getIcon());
	scene.getView().requestFocusInWindow();
	
	deviceWidget.setPreferredLocation(preferredLocation);
	// The cast needs a location widget: drop checks this for device nodes, and the group path
	// passes the location it just made.
	scene.prepareIconWidget(deviceWidget, (UDLocationWidget)widget);
	
	// For a composite, the composite is added to the location and only its icon children go to
	// addNode; a plain icon goes to addNode alone.
	if(deviceWidget instanceof UDCompositeIconNodeWidget) {
	    widget.addChild(deviceWidget);
	    Iterator iter = deviceWidget.getChildren().iterator();
	    while(iter.hasNext()) {	    	
	    	Widget wi = (Widget) iter.next();
	    	if(wi instanceof UDIconNodeWidget) {
	    		scene.addNode(wi);
	    	}
	    }
	} else {
	    scene.addNode(deviceWidget);
	}
	
	// Pushes the node's current action for each filtered control into the scene, so a new icon
	// shows present state at once; if the device has no node with this id, nothing is replayed.
	if(scene.getControlFilters()!=null) {
	    Enumeration e = scene.getControlFilters().elements();
	    while(e.hasMoreElements()) {
		UDControl control = (UDControl) e.nextElement();
		UDNode cnode = node.device.getNode(node.id);
		if(cnode!=null) {
		    String action = cnode.getAction(control.name);
		    scene.onModelChanged(node.device, control, action, cnode);
		}
	    }
	}
	// Layout is validated before the optional repaint so the new widget is drawn in place.
	scene.validate();
	if(refresh) {
	    scene.getView().repaint();
	}
	return deviceWidget;
    }
    
    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#drop(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetDropTargetDropEvent)
     */
    @Override
    public State drop(Widget widget, WidgetDropTargetDropEvent event) {
	UDTreeNode node = (UDTreeNode) (UPnPClientApplet.tree.getSelectedNode());
	UDLocationWidget roomWidget = null;
	// drop checks only the target type for each node kind; a group may land on any floor-plan
	// scene here.
	if (node instanceof DeviceLocationNode) {
	    if(!(widget instanceof UDLocationWidget)) {
		return State.REJECTED;
	    } 
	} else if (node instanceof GroupNode) {
	    if (!(widget instanceof UDAbstractFloorPlanScene)) {
		return State.REJECTED;
	    } 
	}
	
	if (node instanceof DeviceLocationNode) {
	    Point preferredLocation = event.getPoint();
	    dropIntoLocation(node, widget, preferredLocation, true);
	} else if (node instanceof GroupNode) {
	    if(scene.locationAlreadyExists(node.id)) {
		return State.REJECTED;
	    }
	    Point preferredLocation = event.getPoint();
	    // The new location uses the group's name and id, which locationAlreadyExists checks above.
	    roomWidget = scene.makeLocation(node.name, node.id, preferredLocation, null, true);
	    // Slots start at 2 and advance only for non-composite devices: children A, composite B, C
	    // give A slot 2, B none, C slot 3.
	    int nextLocation = 2;
	    // Every device is first placed at (10,10) inside the new location before animateTo moves
	    // it.
	    Point nextLocationPt = new Point(10, 10);
	    Enumeration devices = node.children();
	    while (devices.hasMoreElements()) {
		UDTreeNode deviceNode = (UDTreeNode) devices.nextElement();
		// Non-device children and devices already on the plan are skipped.
		if (deviceNode instanceof DeviceLocationNode == false) {
		    continue;
		}
		if(scene.alreadyRegistered(deviceNode.id)) {
		    continue;
		}
		// refresh is false so the whole group is repainted once after the loop.
		Widget deviceWidget = dropIntoLocation(deviceNode, roomWidget, nextLocationPt, false);
		if(!(deviceWidget instanceof UDCompositeIconNodeWidget)) {
		    scene.animateTo(deviceWidget, nextLocation++);    
		}
	    }
	    
	    scene.getView().repaint();
	} else {
	    // A drop of any other node kind is refused.
	    return State.REJECTED;
	}
	
	return State.CONSUMED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#dropActionChanged(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetDropTargetDragEvent)
     */
    @Override
    public State dropActionChanged(Widget widget, WidgetDropTargetDragEvent event) {
	// A change of drop action keeps the current acceptance.
	return State.CONSUMED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#focusGained(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetFocusEvent)
     */
    @Override
    public State focusGained(Widget widget, WidgetFocusEvent event) {
	// Focus, key and mouse events are all rejected, leaving them to other actions in the widget's
	// chain.
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#focusLost(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetFocusEvent)
     */
    @Override
    public State focusLost(Widget widget, WidgetFocusEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#keyPressed(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetKeyEvent)
     */
    @Override
    public State keyPressed(Widget widget, WidgetKeyEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#keyReleased(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetKeyEvent)
     */
    @Override
    public State keyReleased(Widget widget, WidgetKeyEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#keyTyped(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetKeyEvent)
     */
    @Override
    public State keyTyped(Widget widget, WidgetKeyEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseClicked(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseClicked(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseDragged(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseDragged(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseEntered(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseEntered(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseExited(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseExited(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseMoved(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseMoved(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mousePressed(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mousePressed(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseReleased(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseEvent)
     */
    @Override
    public State mouseReleased(Widget widget, WidgetMouseEvent event) {
	return State.REJECTED;
    }

    /* (non-Javadoc)
     * @see org.netbeans.api.visual.action.WidgetAction#mouseWheelMoved(org.netbeans.api.visual.widget.Widget, org.netbeans.api.visual.action.WidgetAction.WidgetMouseWheelEvent)
     */
    @Override
    public State mouseWheelMoved(Widget widget, WidgetMouseWheelEvent event) {
	return State.REJECTED;
    }
}
