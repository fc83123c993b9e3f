/*
 * Swing panel showing the floor-plan scene under a toolbar with a single new-location button. The
 * constructor creates the scene, places the tree's root node as a label-only widget at (1,1),
 * builds the grid, adds the scene's view, installs the client's control filters and subscribes the
 * scene to model changes from the control point. refreshFromModel then pushes the first device's
 * saved plan, the current network, group and node names, and the filtered control states into the
 * scene; SceneSupport calls it before showing the window. The static fields floorPlan and view are
 * overwritten by each new panel.
 */
package com.telrenix.ui.floorplan;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.floorplan.FloorPlanConstants;
import com.telrenix.floorplan.UDIconNodeWidget;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UDFloorPlan extends JPanel implements ActionListener {
	private static final long serialVersionUID = 5831345265748049324L;
	private UDFloorPlanScene scene;
	public static JComponent view;
	
	public static UDFloorPlan floorPlan = null;
	

	public UDFloorPlan() {
		// initComponents sets the BorderLayout and puts the toolbar north before the view is added
		// to the center.
		initComponents();
		floorPlan = this;
		this.scene = new UDFloorPlanScene();
		UDTreeNode deviceNode = (UDTreeNode) UPnPClientApplet.tree.getRootNode();
		UDIconNodeWidget deviceWidget = new UDIconNodeWidget(scene, deviceNode.id, deviceNode.name, UDIconNodeWidget.TextOrientation.RIGHT_CENTER);
		deviceWidget.setImage(deviceNode.getIcon());
		deviceWidget.setPreferredLocation(new Point(1, 1));
		// The root node appears only as a label, not as a droppable device icon.
		deviceWidget.setLabelOnly(true);
		this.scene.addChild(deviceWidget);
		// Grid and layout are prepared before createView builds the component.
		this.scene.initGrids();
		this.scene.validate();
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
		view = scene.createView();
		add (view, BorderLayout.CENTER);
		// These filters drive the state replay in refreshFromModel and dropIntoLocation; with null
		// filters only names are replayed.
		this.scene.setControlFilters(UPnPClientApplet.client.getFloorPlanControlFilter());
		// From here on, model events reach the scene directly.
		UDControlPoint.getInstance().addUDModelChangeListener(scene);
	}
	
	public UDFloorPlanScene getScene() {
		return scene;
	}
	
	public void refreshFromModel() {
		// With no saved plan the scene keeps only what the constructor built.
		String floorPlan = (String) UDControlPoint.firstDevice.getFloorPlan();
		if(floorPlan!=null) {
			this.scene.loadDIML(floorPlan);
		}
		
		// After loading, the current network, group and node names are replayed into the scene.
		this.scene.onNetworkRenamed(UDControlPoint.firstDevice, UDControlPoint.firstDevice.getNetworkName());
		Enumeration e =UDControlPoint.groups.elements();
		while(e.hasMoreElements()) {
			UDGroup group = (UDGroup) e.nextElement();
			this.scene.onGroupRenamed(UDControlPoint.firstDevice, group);
		}
		
		e =UDControlPoint.devices.elements();
		while(e.hasMoreElements()) {
			UDProxyDevice device = (UDProxyDevice) e.nextElement();
			Enumeration e1 = device.nodes.elements();
			while(e1.hasMoreElements()) {
				UDNode node = (UDNode) e1.nextElement();
				this.scene.onNodeRenamed(device, node);
				if(this.scene.getControlFilters()==null)
					continue;
				Enumeration e2 = this.scene.getControlFilters().elements();
				while(e2.hasMoreElements()) {
					UDControl control = (UDControl) e2.nextElement();
					// Each filtered control's current action is read from the node and passed on,
					// as in dropIntoLocation.
					String action = node.getAction(control.name);
					this.scene.onModelChanged(device, control, action, node);
				}
			}
		}
	}
	
	private JButton MakeRoomButton;
	private JMenuBar jToolBar1;

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
	jToolBar1 = new JMenuBar();
	GUISystem.initComponent(jToolBar1);
	MakeRoomButton = new javax.swing.JButton();
	
	MakeRoomButton.setToolTipText("New Location");
	MakeRoomButton.setIcon(new javax.swing.ImageIcon(FloorPlanConstants.DEFAULT_PHY_LOCATION_IMAGE));

	setLayout(new java.awt.BorderLayout());

	MakeRoomButton.addActionListener(this);

	jToolBar1.add(MakeRoomButton);
	add(jToolBar1, java.awt.BorderLayout.NORTH);
	}

  //GEN-END:initComponents
  
  
  public static void createLocation(UDFloorPlanScene scene) {
	  // Asks for a name, offering "Unknown Location", with the floor-plan frame as parent.
	  String text =  JOptionPane.showInputDialog(SceneSupport.frame, 
				  "Location Name", "Unknown Location");
	  // The id is a random number as text, such as "0.731...", unlike group locations keyed by
	  // group id; the location starts at (15,15).
	  scene.makeLocation(text, Double.toString(Math.random()), new Point(15, 15), null, false);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
	  // The button is the only source this listener acts on.
	  if(e.getSource()==MakeRoomButton) {
		  // The input dialog and creating the location run here, on the event thread.
		  createLocation(scene);
	  }
  }
}
