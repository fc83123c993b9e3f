/*
 * Shows an overview grid for a scene (or its parent group) in the upper half and a scrollable list
 * of per-device scene profile rows in the lower half. refresh switches between two modes. If a
 * group is selected, the grid shows that group and an "apply to all" checkbox appears. If a device
 * under a group is selected, the grid shows the parent group and a button appears that copies the
 * group's attributes into the device's scene on a background thread. refreshScenes rebuilds the
 * profile rows from the attributes stored for the selected node. startSpecific must run before
 * refresh, because refresh dereferences the buttons and checkboxes that startSpecific creates.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class InsteonGroupScenesView extends OverviewView  {

	private static final long serialVersionUID = -4197848784761606821L;

	/**
	 * Holds the profile rows in a GridBagLayout. refreshScenes empties and refills it, and the
	 * makeGlobal handler hides rows in it.
	 */
	private JPanel profiles = null;


	/**
	 * One listener serves both copyFromGroup and makeGlobal and tells them apart by event source.
	 */
	private SceneActionListener sl;

	protected LightActions actions;

	private JButton copyFromGroup;

	private JCheckBox makeGlobal;
	private JCheckBox advancedCheckBox;


	/**
	 * Lets inner listeners refresh only the inherited grid. This skips this class's refresh, which
	 * would uncheck makeGlobal and rebuild the profile rows.
	 */
	private void refreshSuper() {
		super.refresh();
	}

	/**
	 * Every widget stays null here. Only startSpecific builds them, so refresh or refreshScenes
	 * would fail with a NullPointerException if called first.
	 */
	public InsteonGroupScenesView(String zone, boolean allowCommands) {
		super(zone, InsteonGUI.overviewColumns, null);

		copyFromGroup = null;
		profiles = null;

		makeGlobal = null;
		advancedCheckBox = null;


		sl = new SceneActionListener();
		actions = new LightActions();

	}

    /**
     * GridLayout(2, 1) gives the grid scroll pane and the options-plus-profiles panel equal halves
     * of the center area, with ops docked below both.
     */
    public void startSpecific() {
        center.setLayout(new BorderLayout());
        JPanel outerPanelPair = new JPanel();
        outerPanelPair.setBackground(GUISystem.BACKGROUND_COLOR);
        outerPanelPair.setLayout(new GridLayout(2, 1));

        center.add(outerPanelPair, BorderLayout.CENTER);

        InsteonGUI.makeInsteonButtons(ops , actions, true);

        center.add(ops, BorderLayout.SOUTH);

        grid = new OverviewGrid(new OverviewGridModel(
        		InsteonGUI.overviewColumns) , this);

        JScrollPane scroll = new JScrollPane(grid);
        InsteonGUI.setupOverviewGrid(grid);

        scroll.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
        scroll.setBackground(GUISystem.BACKGROUND_COLOR);
        scroll.setBorder(GUISystem.UD_THIN_BORDER);
        outerPanelPair.add(scroll);

        JPanel oPanel2 = new JPanel();
        oPanel2.setLayout(new BorderLayout());
        JPanel optionsPanel = new JPanel();

        // The placeholder text is replaced in refresh with a label built from the parent node's
        // name.
        copyFromGroup = GUISystem.createButton(" ");
        copyFromGroup.addActionListener(sl);
        optionsPanel.add(copyFromGroup);

        makeGlobal = new JCheckBox("Apply Changes To All Devices");
        GUISystem.initComponent(makeGlobal);
        makeGlobal.addActionListener(sl);
        optionsPanel.add(makeGlobal);


        advancedCheckBox = new JCheckBox("Show Advanced Properties");
        GUISystem.initComponent(advancedCheckBox);
        // Toggling only recolors the box and refreshes. refreshScenes then reads isSelected to
        // decide whether the controller row and the advanced rows are laid out.
        advancedCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				advancedCheckBox.setForeground(
						advancedCheckBox.isSelected()?Color.RED:GUISystem.FOREGROUND_COLOR);
				refresh();
			}
        });

        optionsPanel.add(advancedCheckBox);
        oPanel2.add(optionsPanel, BorderLayout.NORTH);

        profiles =  new JPanel();

        JScrollPane profilesScroll = new JScrollPane(profiles);

        profilesScroll.setBackground(GUISystem.BACKGROUND_COLOR);
        profilesScroll.setBorder(GUISystem.UD_THIN_BORDER);
        profiles.setLayout(new GridBagLayout());
        oPanel2.add(profilesScroll, BorderLayout.CENTER);
        outerPanelPair.add(oPanel2);

        //on Mac, repaint the profiles panel while the scroll thumb is being dragged
        if (GUISystem.isMac()) {
            profilesScroll.getVerticalScrollBar().addAdjustmentListener( new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// Only events fired while the thumb is being dragged, with TRACK type, trigger
					// the repaint. Final settle events are ignored.
					if (!e.getValueIsAdjusting())
						return;

					if (e.getAdjustmentType() == AdjustmentEvent.TRACK)
						profiles.repaint();
				}
            });
        }
    }

	public void refresh()
	{

		// makeGlobal is disabled and cleared for the whole rebuild, so any refresh ends global
		// mode. It is enabled again only at the end.
		makeGlobal.setEnabled(false);
		makeGlobal.setSelected(false);
		if(this.selectedTreeNode instanceof GroupNode) {
			copyFromGroup.setVisible(false);
			makeGlobal.setVisible(true);
			advancedCheckBox.setVisible(false);
			super.refresh();

		}
		else {
			makeGlobal.setVisible(false);
			advancedCheckBox.setVisible(true);

			// Needs a non-null selection. A parentless node gets no copy button, and super.refresh
			// then receives null.
			UDTreeNode pn = (UDTreeNode) selectedTreeNode.getParent();
			if(pn != null) {

				String copyType = pn.name;
				copyFromGroup.setText(InsteonNLS.copySceneAttributes(copyType));
				copyFromGroup.setVisible(true);
			}
			else copyFromGroup.setVisible(false);

			super.refresh(pn);

			this.device.getNode(selectedTreeNode.id);
			InsteonGUI.setButtonsInvisible(ops);

		}
		// Runs in both branches, after the grid has been refreshed for the group or for the
		// parent.
		refreshScenes();
		makeGlobal.setEnabled(true);
	}

	/**
	 * Decides which group children copyToAll may write to. Example: with a group selected, a
	 * KeypadLinc button whose type has a third character below '@' returns false, and every other
	 * non-null node returns true. node.type must have at least three characters, or charAt(2)
	 * throws.
	 */
	private boolean displayDevice(
			UDNode node)
	{
		if(node == null) return false;
		if(!InsteonGUI.isDisplayable(node) || InsteonOps.isIOInput(node)) {
			char c = node.type.charAt(2);
			if(InsteonOps.isKeypadLincButton(node)) {
				if(c < '@') return false;

			}

		}
		if(selectedTreeNode instanceof GroupNode) {
			char c = node.type.charAt(2);
			if(InsteonOps.isKeypadLincButton(node)) {
				if(c < '@') return false;
			}
			return true;
		}

		// Only reached when a non-group node is selected. The selected node acts as the model: a
		// button is rejected when the model is not a KeypadLinc, and a model button rejects
		// itself.
		if(InsteonOps.isKeypadLinc(node)) {
			UDTreeNode modelTreeNode = (UDTreeNode) selectedTreeNode;
			UDNode modelNode = modelTreeNode.device.getNode(modelTreeNode.id);
			if(modelNode == null) return false;
			if(!InsteonOps.isKeypadLinc(modelNode) && InsteonOps.isKeypadLincButton(node)) {
				return false;
			}
			if(InsteonOps.isKeypadLincButton(modelNode)) {
				if(InsteonOps.isKeypadLincButton(node)) {
					if(modelNode.address.equals(node.address)) {
						return false;
					}
				}

				// For a non-V2 model button, only nodes whose Insteon group is not "1" are kept.
				if(!InsteonOps.isKeypadLincV2(modelNode)) {
					if(!"1".equals(InsteonOps.getInsteonGroup(node.address))) {
						return true;
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clears the rows and rebuilds them. The controller is the selected group itself or the
	 * selected device's parent.
	 */
	private void refreshScenes() {

		// The repaint after removeAll clears stale rows from the screen even when no new rows are
		// added.
		profiles.removeAll();
		profiles.repaint();
		boolean isAdvanced = advancedCheckBox.isSelected();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;

        UDTreeNode controller;
        if(this.selectedTreeNode instanceof GroupNode)
        	controller = this.selectedTreeNode;
        else controller = (UDTreeNode) this.selectedTreeNode.getParent();

        if(controller==null) return;
        // The attributes are keyed by node address. A profile is shown only if its address has an
        // entry here.
        Hashtable<String, SceneProfileAttributes> attributes = SceneProfileAttributes.getSceneAttributes(UDControlPoint.firstDevice, controller.id, selectedTreeNode.id);
        boolean isController=true;


        Vector<SceneProfile> isUsed = new Vector<SceneProfile>();
        // the first pass handles the controller itself (only shown in advanced mode), then its children
        for (Enumeration<?> e = controller.children(); isController ||e.hasMoreElements(); isController=false) {
            SceneProfile p = null;
            UDNode n = null;
            UDTreeNode c ;

            if (isController) {
				c = controller;
				// Outside advanced mode n stays null here, so the controller's own row is skipped.
				if (isAdvanced) {
					 n = UDControlPoint.groups.get(c.id);
				}
            }	else {
                c = (UDTreeNode) e.nextElement();
                n = UDControlPoint.firstDevice.getNode(c.id);
            }
            if (n == null) continue;
            // The controller's name is passed as the final argument only on the controller
            // iteration. The factory may return null, and such profiles are dropped.
            p = SceneProfileFactory.create(c.device, this, c.name, c.id, n, isController?c.name:null);

            if (p!=null && attributes.get(p.getNodeAddress()) !=null )
                isUsed.add(p);

        }

        int usedCount=0;
        // first pass lays out blank and climate profiles, second pass all the others
        for (int pass=0; pass <2; ++pass) {
            for (SceneProfile p: isUsed) {

                boolean isBroken =  p instanceof SceneProfileBlank ||
                                    p instanceof SceneProfileClimate  ||
                                    p instanceof SceneProfileTempLinc;

                if ( pass==0 && !isBroken || pass==1 && isBroken) continue;
                // Evaluated before usedCount increments, so the first pass-0 profile gets no
                // trailing spacer and each later pass-0 profile gets one.
                boolean needsSpace =  pass==0 && usedCount > 0;
                usedCount++;
		        SceneProfileAttributes sceneAttributes = attributes.get(p.getNodeAddress());

                p.setValues(sceneAttributes);
                // Highlights the row whose address equals the selected node, for example the
                // controller row when a group is selected.
                p.setControllerColor(p.getNodeAddress().equals(this.selectedTreeNode.id));
                profiles.add(p, constraints);
                constraints.gridy++;
                // The advanced block adds a 3-pixel padded blank label, then the advanced profile.
                // It then forces a 12-pixel spacer after that profile, even in pass 1.
                if(isAdvanced &&  sceneAttributes.hasAdvanced()) {
                	constraints.ipady = 3;
                	profiles.add(new UDLabel(""), constraints);
                	constraints.ipady = 0;
                    constraints.gridy++;
                	p.getAdvancedSceneProfile().setValues(sceneAttributes);
                	profiles.add(p.getAdvancedSceneProfile(), constraints);
                    constraints.gridy++;
                    needsSpace = true;
                }
                if(needsSpace) {
                   	constraints.ipady = 12;
                   	profiles.add(new UDLabel(""), constraints);
                	constraints.ipady = 0;
                    constraints.gridy++;
                }
            }
        }
	}

	/**
	 * Forwards ops button events to every device holding the selected group. A click sends the
	 * action command as the control. Mouse press and release on a JButton send "BMAN" with the
	 * button's command and "SMAN" with none.
	 */
	private class LightActions implements ActionListener, MouseListener {

		public void actionPerformed(ActionEvent e) {
			submitToGroup(e.getActionCommand(), null);

		}
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}


		public void mousePressed(MouseEvent e) {
			if(e.getSource() instanceof JButton) {
				submitToGroup("BMAN", ((JButton)e.getSource()).getActionCommand());
			}
		}

		public void mouseReleased(MouseEvent e) {
			if(e.getSource() instanceof JButton) {
				submitToGroup("SMAN", null);
			}
		}

		/**
		 * Each call starts its own thread, so simultaneous calls are not ordered relative to each
		 * other. The group is looked up inside run, by the selection current at that moment.
		 */
		public void submitToGroup(final String control, final String action) {

			Thread t = new Thread() {

				public void run() {

					UDGroup group = UDControlPoint.groups.get(selectedTreeNode.id);

					// Nothing is sent when no group is registered under the selected id.
					if (group==null) return;

					// The keys of deviceNodes are cast to UDProxyDevice. Each one receives the
					// request with the group id.
					for (Enumeration<?> e=group.deviceNodes.keys(); e.hasMoreElements(); ){
						UDProxyDevice device = (UDProxyDevice) e.nextElement();
						device.submitGroupRequest(control, action, selectedTreeNode.id);
					}

				}
			};
			t.start();

		}

	}

    /**
     * Writes one on-level (isRelay) or ramp-rate value to every displayable child of the selected
     * group. It does nothing for non-group selections. Switched devices are skipped for ramp
     * rates.
     */
    public synchronized void copyToAll(final boolean isRelay, final String level) {

		if(this.selectedTreeNode instanceof GroupNode) {
	         for (Enumeration<?> e = this.selectedTreeNode.children(); e.hasMoreElements();) {
		        UDTreeNode c = (UDTreeNode) e.nextElement();
		        UDNode n = UDControlPoint.firstDevice.getNode(c.id);
		        if(!displayDevice(n)) continue;
		        String copy = level;
		        if(InsteonOps.isSwitchedDevice(n)) {
		        	if(isRelay == false) continue;
		        	Object[] message = {InsteonNLS.relayOnLevelMessage(n.name)};
		        	Object[] options = {"On", "Off", "Cancel"};
		        	int buttonPressed = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(), message, "Confirm", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
		        	// Cancel stops the loop at once, and children already sent keep the new value.
		        	// Closing the dialog returns -1, so copy keeps level.
		        	if(buttonPressed == 2) return;
		        	if(buttonPressed == 0) copy = "255";
		        	if(buttonPressed == 1) copy = "0";
		        }
		        // The value is sent for child c within the scene identified by the selected group
		        // id.
		        UDControlPoint.firstDevice.sendDeviceSpecific(
		        		isRelay?"S_OL_SP":"S_RR_SP", c.id,
		        		selectedTreeNode.id, (char)1, new StringBuffer(copy));
	         }
		}
   }

	@Override
	public boolean updateView(final UDProxyDevice device, UDControl var, Object value, UDNode snode ) {
		// Nodes excluded from the overview are dropped before the inherited update, which then
		// reports false.
		if(!InsteonGUI.canIncludeInOverview(snode)) return false;
		return super.updateView(device, var, value, snode);
	}

	@Override
	public int refreshGrid(final UDProxyDevice device, UDNode snode, int startIndex, boolean includeStatusVariables) {
		// Returning startIndex unchanged means an excluded node uses no grid row, and the next
		// node starts at the same index.
		if(!InsteonGUI.canIncludeInOverview(snode)) return startIndex;
		return super.refreshGrid(device, snode, startIndex, includeStatusVariables);
	}

	@Override
	@SuppressWarnings("deprecation")
	public int getNodeNameColumn() {
		return InsteonGUI.OVERVIEW_NODE_NAME_COLUMN;
	}

	@SuppressWarnings("deprecation")
	public int getNodeAddressColumn() {
		return InsteonGUI.OVERVIEW_NODE_ADDRESS_COLUMN;
	}

	@Override
	protected String subGetLabel(UDProxyDevice device, int column, UDNode node) {
		if(column == InsteonGUI.OVERVIEW_DEVICE_TYPE_COLUMN)
			return InsteonNLS.getDeviceDescription(node);
		return "";
	}

	/**
	 * This reads the group's own scene attributes and writes each responder's values into the scene
	 * of node. It only acts when node is of the default family.
	 */
	public static void copyScenes(UDTreeNode node, UDTreeNode group){
        UDNode udNode =  node.device.getNode(node.id);
          
        // Returns silently for unknown nodes or nodes outside the default family.
        if(udNode==null || !udNode.isDefaultFamilyId()) return;
       
        // The group id is passed for both ids, so this reads the group's own scene. refreshScenes
        // instead passes the selected node as the second id.
        Hashtable<String, SceneProfileAttributes> attributes  = SceneProfileAttributes.getSceneAttributes(UDControlPoint.firstDevice, group.id, group.id);
        for (Enumeration<SceneProfileAttributes> f = attributes.elements(); f.hasMoreElements();) {
            SceneProfileAttributes sceneAttributes =  f.nextElement();    
            UDNode deviceNode =  UDControlPoint.firstDevice.getNode(sceneAttributes.node);
            // When there are several entries, a different sub-node with the same Insteon base
            // address as node is skipped, unless it is a KeypadLinc V2.
            if(attributes.size() > 1 && node.id.equals(sceneAttributes.node)==false &&
            		InsteonOps.getInsteonAddress(node.id, false).equals(InsteonOps.getInsteonAddress(sceneAttributes.node, false))) {
            	if(InsteonOps.isKeypadLincV2(deviceNode) == false)
            		continue;
            }
            // deviceNode can be null for an unknown address. The ramp and on-level branch then
            // handles it.
            if(deviceNode != null && InsteonOps.isClimateControlDevice(deviceNode)) {
            	// Climate responders get fan state, mode, cool and heat setpoints in this order.
            	// Only a TempLinc also gets an energy mode.
            	node.device.sendDeviceSpecific("S_CLIFS_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.fanState));
            	node.device.sendDeviceSpecific("S_CLIMD_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.thermostatMode));
            	node.device.sendDeviceSpecific("S_CLISPC_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.coolSetpoint));
            	node.device.sendDeviceSpecific("S_CLISPH_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.heatSetpoint));
            	if(InsteonOps.isTempLinc(deviceNode)) {
            		node.device.sendDeviceSpecific("S_CLIEMD_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.energyMode));
            	}
            }
            else {
	            node.device.sendDeviceSpecific("S_OL_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.onLevel));
	            node.device.sendDeviceSpecific("S_RR_SP", sceneAttributes.node,  node.id, (char)1, new StringBuffer(sceneAttributes.rampRate));
            }

        }


	}

	/**
	 * This copies from the parent group into node, which is the case the copy button handles.
	 */
	public static void copyScenes(UDTreeNode node) {

		if(node == null) return;
		UDTreeNode group = (UDTreeNode) node.getParent();
		copyScenes(node, group);
	}

	/**
	 * Handles the copy button and the "apply to all" checkbox.
	 */
	private class SceneActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == copyFromGroup) {

		        // The copy and the refresh that re-reads the attributes run on a new thread, so
		        // the sends do not hold up the click handler.
		        Thread t = new Thread() {

		            public void run() {
		    			copyScenes(selectedTreeNode);
		    	    	refresh();
		            }
		        };
		        t.start();

	        }
			else if(e.getSource() == makeGlobal) {
				// Checking the box hides every SceneProfileLight row and marks it unused. It then
				// shows the first one again, reset as a "Global" profile. Other components such as
				// spacer labels keep their visibility.
				if(makeGlobal.isSelected()) {
					Component[] cp = profiles.getComponents();

					Vector<SceneProfile> masterProfiles = new  Vector<SceneProfile>();
					SceneProfile master = null;
			        for(int i=0; i<cp.length; i++) {
			        	if(cp[i] instanceof SceneProfileLight ==false) continue;
			        	masterProfiles.add((SceneProfile)cp[i]);

			        	((SceneProfile)cp[i]).isUsed = false;
			        	((SceneProfile)cp[i]).setVisible(false);
			          	if(master == null)
			          		master = (SceneProfile)cp[i];
			        }
			        // Refreshes only the grid, so the hidden rows and the master stay in the
			        // panel. Unchecking the box runs the full refresh, which rebuilds every row.
			        refreshSuper();
			        if(master != null) {
		        		master.reset(UDControlPoint.firstDevice, master.getView(), selectedTreeNode.name, "Global", null);
			        	master.setVisible(true);
			        }

				}
				else refresh();
			}
		}

	}


}
