/*
 * Shows an Insteon scene, or one controller within a scene, as an overview grid of its devices
 * above a panel of per-device scene profile editors. refresh picks the mode from whether
 * selectedNode is a GroupNode, refreshes the grid through the superclass, then rebuilds the
 * editors in refreshScenes from attributes fetched for the scene and controller pair. Buttons on
 * ops send group commands to each device of the group on a background thread. The copy button
 * pushes the scene's own values onto the selected controller, and the global check box swaps the
 * light editors for one shared editor. startSpecific must run before refresh, since refresh uses
 * the components it creates.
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

public class InsteonGroupScenesView extends OverviewView
{

	/**
	 * Rebuilt from scratch by refreshScenes as a GridBagLayout column, one component per row; the
	 * global check box handler also scans its children for light editors.
	 */
	private JPanel profiles = null;
	private SceneActionListener sceneActionListener = null;
	/**
	 * Registered on the ops buttons by InsteonGUI.makeInsteonButtons in startSpecific, so it must
	 * exist from construction onward.
	 */
	protected LightActions actions=null;
	/**
	 * Shown only when a scene member with a parent scene is selected; its text names that parent.
	 */
	private JButton copyFromGroup = null;
	/**
	 * Shown only when a scene itself is selected; refresh clears it, so global mode ends on every
	 * rebuild.
	 */
	private JCheckBox	makeGlobal = null;
	
	private static final long serialVersionUID = -4197848784761606821L;

	/**
	 * Lets the inner listener run only the superclass refresh, which updates the grid but leaves
	 * the profile panel and its hidden editors untouched.
	 */
	private void refreshSuper()
	{
		super.refresh();
	}
	
	public InsteonGroupScenesView(String title, boolean xmlDependent)
	{
		super(title, InsteonGUI.overviewColumns, null);
		// Created here because startSpecific attaches them to the components it builds.
		sceneActionListener = new SceneActionListener();
		actions = new LightActions();
	}
	
	public void startSpecific() 
	{
		center.setLayout(new java.awt.BorderLayout());
		JPanel p = new JPanel();
		p.setBackground(GUISystem.BACKGROUND_COLOR);
		// Two equal rows: the device grid above and the profile editors below.
		p.setLayout(new java.awt.GridLayout(2, 1));
		center.add(p, java.awt.BorderLayout.CENTER);
		
		InsteonGUI.makeInsteonButtons(ops, actions, true);
		
		center.add(ops, java.awt.BorderLayout.SOUTH);
		
		grid = new OverviewGrid(new OverviewGridModel(InsteonGUI.overviewColumns), this);
		JScrollPane scrollPane = new JScrollPane(grid);
		
		InsteonGUI.setupOverviewGrid(grid);
		
		scrollPane.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		scrollPane.setBackground(GUISystem.BACKGROUND_COLOR);

		scrollPane.setBorder(GUISystem.UD_THIN_BORDER);
		p.add(scrollPane);

		
		JPanel profilesPlaceHolder = new JPanel(); 
		profilesPlaceHolder.setLayout(new java.awt.BorderLayout());
		
		JPanel b = new JPanel();
		copyFromGroup = GUISystem.createButton(" ");
		copyFromGroup.addActionListener(sceneActionListener);
		b.add(copyFromGroup);
		
		makeGlobal = new JCheckBox("Apply Changes To All Devices");
		GUISystem.initComponent(makeGlobal);
		makeGlobal.addActionListener(this.sceneActionListener);
		b.add(makeGlobal);
		
		advancedCheckBox = new JCheckBox("Show Advanced Properties");
		GUISystem.initComponent(advancedCheckBox);
		advancedCheckBox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent arg0) 
			{
				// Red while advanced properties show; the full refresh adds or drops the advanced
				// rows.
				advancedCheckBox.setForeground(advancedCheckBox.isSelected() ? Color.RED : GUISystem.FOREGROUND_COLOR);
				InsteonGroupScenesView.this.refresh();
			}});
		
		b.add(advancedCheckBox);
		
		profilesPlaceHolder.add(b, BorderLayout.NORTH);
		
		profiles = new JPanel(); 
		scrollPane = new JScrollPane(profiles);
		scrollPane.setBackground(GUISystem.BACKGROUND_COLOR);
		scrollPane.setBorder(GUISystem.UD_THIN_BORDER);
		
		profiles.setLayout(new java.awt.GridBagLayout());
		
		profilesPlaceHolder.add(scrollPane, BorderLayout.CENTER);
		
		p.add(profilesPlaceHolder);
		
		/** these lines are needed for Mac Scroll Pane*/
		if(GUISystem.isMac())
		{
			scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
			{
	
				public void adjustmentValueChanged(AdjustmentEvent evt) 
				{
					// Only events fired while the knob is still being dragged get past this test,
					// and of those only track moves repaint the profile panel.
					if (!evt.getValueIsAdjusting()){return;}
	
					if (evt.getAdjustmentType() == AdjustmentEvent.TRACK )
						profiles.repaint();
				}
			});
		}
	}
	
	private JCheckBox   advancedCheckBox = null;
	public void refresh()
	{
		// Disabled and cleared while the view is rebuilt, and re-enabled only after refreshScenes
		// finishes.
		makeGlobal.setEnabled(false); 
		makeGlobal.setSelected(false);
		
		if(selectedNode instanceof GroupNode)
		{
			copyFromGroup.setVisible(false);
			makeGlobal.setVisible(true);
			
			advancedCheckBox.setVisible(false);
			super.refresh();
		} else
		{
			makeGlobal.setVisible(false);
			advancedCheckBox.setVisible(true);
			// For a member, the grid and the copy button work on the scene that contains it.
			UDTreeNode parentNode = (UDTreeNode)selectedNode.getParent();
		
			if(parentNode!=null )
			{
				copyFromGroup.setText(InsteonNLS.copySceneAttributes(parentNode.name));
				copyFromGroup.setVisible(true);
			} else copyFromGroup.setVisible(false);
			
			super.refresh(parentNode);
			
			device.getNode(selectedNode.id);
			InsteonGUI.setButtonsInvisible(ops);
		}
		refreshScenes();
		makeGlobal.setEnabled(true); 
	}
	
	
	/**
	 * Decides which children of a scene copyToAll touches. The type's third character is compared
	 * as a char code, so digits (such as '1' = 49) fall below 64 and letters (such as 'A' = 65) do
	 * not; KeypadLinc buttons below 64 are dropped when not displayable or an IO input, and in
	 * every case when a scene is selected.
	 */
	private boolean displayDevice(UDNode n)
	{
		
		if(n==null) return false;
		if(!InsteonGUI.isDisplayable(n) || InsteonOps.isIOInput(n))
		{
			int buttonNum = n.type.charAt(2);
		
			if( InsteonOps.isKeypadLincButton(n) && buttonNum<64) 
				return false;
		}
		
		if (!(selectedNode instanceof GroupNode))
		{	
			// With a member selected, KeypadLinc nodes are checked against the selected
			// controller: a button is hidden when the controller is not a KeypadLinc or is a
			// button sharing its address, and a non-V2 button controller shows only nodes whose
			// Insteon group is not "1".
			if(InsteonOps.isKeypadLinc((UDNode)n))
			{
				
				UDProxyDevice nodeDevice = selectedNode.device;
				UDNode selectedDeviceNode  = nodeDevice.getNode(selectedNode.id);
				if(selectedDeviceNode==null) return false;
				
				if(!InsteonOps.isKeypadLinc(selectedDeviceNode)  && InsteonOps.isKeypadLincButton(n))
					return false;
				
				
				if(InsteonOps.isKeypadLincButton(selectedDeviceNode) && InsteonOps.isKeypadLincButton(n) && selectedDeviceNode.address.equals(n.address))
					return false;
				
				if(InsteonOps.isKeypadLincButton(selectedDeviceNode) && !(InsteonOps.isKeypadLincV2(selectedDeviceNode)))
				{
					String group = InsteonOps.getInsteonGroup(((UDNode)n).address);
					if(!"1".equals(group)) return true;
					else return false;
				}
			}
		}else
		{
			int buttonNum = n.type.charAt(2);
			
			if( InsteonOps.isKeypadLincButton(n) && buttonNum<64) 
				return false;
		}
		return true;
	}

	/**
	 * Clears the panel and lays editors out top to bottom, with c.gridy as the running row.
	 */
	private void refreshScenes() 
	{
		profiles.removeAll();
		profiles.repaint();
		
		boolean newDisplay = advancedCheckBox.isSelected();
		
		int y = 0;		
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = y;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		UDTreeNode dnodeParent = (selectedNode instanceof GroupNode) ?
			(UDTreeNode)(selectedNode):(UDTreeNode)(selectedNode.getParent());
		
		// No containing scene means nothing to show, leaving the panel empty.
		if(dnodeParent==null ) return;
	
		// Attributes for each node in the scene as seen from this controller, keyed by node
		// address; a profile with no entry is left out.
		Hashtable allAttributes = SceneProfileAttributes.getSceneAttributes(
				UDControlPoint.firstDevice, dnodeParent.id, selectedNode.id);

		Vector profileList = new Vector();
		Enumeration children = dnodeParent.children();
		// the first pass handles the scene node itself, the rest its members
		for(boolean bTrue = true; bTrue || children.hasMoreElements();)
		{
			UDTreeNode deviceDNode = null;
			UDNode dnode = null;
			if(!bTrue)
			{
				deviceDNode = (UDTreeNode)children.nextElement();
				dnode = UDControlPoint.firstDevice.getNode(deviceDNode.id);
			}else
			{
				deviceDNode = dnodeParent;
				if(!newDisplay) {bTrue = false; continue;}
				dnode = UDControlPoint.groups.get(deviceDNode.id);
			}
			
			if(dnode==null) {bTrue = false; continue;}
			
				// Only the scene node's own editor gets a title; members pass null.
				SceneProfile profile = SceneProfileFactory.create(
						deviceDNode.device,
						this,
						deviceDNode.name,
						deviceDNode.id,
						dnode,
						bTrue?deviceDNode.name:null);
				
				if(profile ==null) {bTrue = false;continue;}
				
				SceneProfileAttributes attributes = 
					(SceneProfileAttributes)allAttributes.get(profile.getNodeAddress());
				
				if(attributes==null) {bTrue=false;continue;}
				
				profileList.add(profile);
				
				bTrue = false;	
		}
		
		int idx = 0;
		
		// Pass 0 skips all but climate, blank and TempLinc editors, and pass 1 takes the rest, so
		// thermostat-style editors come first.
		for(int i=0; i<2; i++)
		{
			boolean newCat = false;
			
			for(Object oo: profileList)
			{
				SceneProfile profile = (SceneProfile)oo;
				
				boolean isThermo = isThermo(profile);
				if((i==0 && !isThermo) || (i==1 && isThermo))
					continue;

			// In pass 0 each editor after the first gets a 12-pixel spacer below it; with
			// thermostats A and B then a light C the order is A, B, spacer, C.
			if(i==0 && idx>0)
				newCat = true;
			
				SceneProfileAttributes attributes = 
					(SceneProfileAttributes)allAttributes.get(profile.getNodeAddress());
				
				idx++;
				
				profile.setValues(attributes);
				
				
				// Marks the editor for the selected controller itself.
				profile.setControllerColor(profile.getNodeAddress().equals(selectedNode.id));
				
				profiles.add(profile, c);
				c.gridy++;
				boolean realNewCat = newCat;
				if(newDisplay)
				{
					
					// Advanced rows sit under their editor after a 3-pixel gap and are always
					// followed by a 12-pixel spacer.
					if(attributes.hasAdvanced())
					{
						c.ipady=3;
						profiles.add(new UDLabel(""), c);
						c.ipady=0;
						c.gridy++;
						profile.getAdvancedSceneProfile().setValues(attributes);
						profiles.add(profile.getAdvancedSceneProfile(), c);
						
						c.gridy++;
						realNewCat = true;
					}
				}
				
				if(realNewCat)
				{
					c.ipady=12;
					profiles.add(new UDLabel(""), c);
					c.ipady=0;
					c.gridy++;
					newCat = false;
				}
			}
		}
	}
	
	/**
	 * Acts only when a scene is selected. Each child passing displayDevice gets the level as
	 * on-level (onButton) or ramp rate; switched devices skip ramp rates and ask On, Off or Cancel
	 * for on-levels, On sending "255" and Off "0". Cancel stops the loop, keeping sends already
	 * made, while closing the dialog returns -1 and sends the given level unchanged.
	 */
	public synchronized void copyToAll(boolean onButton, String level)
	{
		if(selectedNode instanceof GroupNode)
		{
			for(Enumeration e = selectedNode.children(); e.hasMoreElements();)
			{
				// Reset per child so one dialog answer does not carry over to the next device.
				String level1 = level;
				
				UDTreeNode child = (UDTreeNode)e.nextElement(); 
				UDNode cNode = UDControlPoint.firstDevice.getNode(child.id);
				if(!displayDevice(cNode)) continue;
				
				if(InsteonOps.isSwitchedDevice((UDNode)cNode))
				{
					if(!onButton) continue;
					Object[] options = { "On", "Off", "Cancel"};
					Object message[] = { InsteonNLS.relayOnLevelMessage(cNode.name) };
					int dialogResult = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(),
					           message,
					           "Confirm",
					           JOptionPane.DEFAULT_OPTION, 
					           JOptionPane.QUESTION_MESSAGE,
					           null,     //do not use a custom Icon
					           options,  //the titles of buttons
					           options[2]); //default button title	
					if(dialogResult==2) return;
					if(dialogResult==0) level1="255";
					if(dialogResult==1) level1="0";
				}
				if(onButton)
				{
					 UDControlPoint.firstDevice.sendDeviceSpecific(
							"S_OL_SP", child.id, selectedNode.id, (char)1, new StringBuffer(level1));
				} else
				{
					UDControlPoint.firstDevice.sendDeviceSpecific(
							"S_RR_SP", child.id, selectedNode.id, (char)1, new StringBuffer(level1));
				}
			}
		}
	}

	public boolean updateView(UDProxyDevice device, UDControl control, Object value, UDNode udNode)
	{
		// Nodes rejected by InsteonGUI.canIncludeInOverview never reach the grid; refreshGrid
		// returns startRow so they take no rows.
		if(!InsteonGUI.canIncludeInOverview(udNode)) return false;
		return super.updateView(device, control, value, udNode);
	}
	
	public int refreshGrid(UDProxyDevice device, UDNode udNode, int startRow, boolean hasHeader)
	{
		if(!InsteonGUI.canIncludeInOverview(udNode))return startRow;
		return super.refreshGrid(device, udNode, startRow, hasHeader);
	}



	public int getNodeNameColumn() 
	{
		return InsteonGUI.OVERVIEW_NODE_NAME_COLUMN;
	}

	public int getNodeAddressColumn() 
	{
		return InsteonGUI.OVERVIEW_NODE_ADDRESS_COLUMN;
	}
	protected String subGetLabel(UDProxyDevice device, int column, UDNode node) 
	{
		// Only the device type column gets text; the others are blank.
		if (column == InsteonGUI.OVERVIEW_DEVICE_TYPE_COLUMN)
			return InsteonNLS.getDeviceDescription(node);
		else return "";
	}


	/**
	 * Drives group commands from the ops buttons: a click sends its action command, while press
	 * and release send "BMAN" with the button's command and then "SMAN", bracketing a held button.
	 */
	private class LightActions implements  ActionListener, MouseListener
	{

		public void actionPerformed(ActionEvent actionEvent) 
		{
			submitToGroup(actionEvent.getActionCommand(), null);
		}

		public void mouseClicked(MouseEvent e) 
		{

		}

		public void mouseEntered(MouseEvent e) 
		{
			
		}

		public void mouseExited(MouseEvent e) 
		{
			
		}

		public void mousePressed(MouseEvent e) 
		{
			if(!(e.getSource() instanceof JButton)) return;
			submitToGroup("BMAN", ((JButton)e.getSource()).getActionCommand());
			
		}

		public void mouseReleased(MouseEvent e)
		{
			if(!(e.getSource() instanceof JButton)) return;
			submitToGroup("SMAN", null);
			
		}

		public void submitToGroup(final String control, final String data)
		{
			// Looks up the group from selectedNode when the thread runs; when no group is found
			// for it, nothing is sent.
			Thread groupSubmitter = new Thread()
			{
				public void run()
				{
					UDGroup g = UDControlPoint.groups.get(selectedNode.id);
					if(g==null) return;
				    Enumeration dnodes = g.deviceNodes.keys();
				    
					while (dnodes.hasMoreElements()) 
				    {
						// Keys of deviceNodes are the proxy devices, and each receives the request
						// once.
						UDProxyDevice dnode = (UDProxyDevice)dnodes.nextElement();
						dnode.submitGroupRequest(control, data, selectedNode.id);
				    }
				}
			};
			groupSubmitter.start();
		}
	}
	
	private class SceneActionListener implements ActionListener
	{

	
		public void actionPerformed(ActionEvent e) 
		{
			if(e.getSource() == copyFromGroup)
			{
				// Copies on a background thread, then rebuilds the view.
				new Thread()
				{
					public void run()
					{
						InsteonGroupScenesView.copyScenes(selectedNode);
						InsteonGroupScenesView.this.refresh();
					}
				}.start();
			}else if(e.getSource()==makeGlobal)
			{
				// Global mode hides every light editor, marks it unused and reuses the first as a
				// single "Global" editor for the scene; other editor kinds stay as they were.
				// Unchecking rebuilds everything through refresh.
				if(makeGlobal.isSelected())
				{
					Component [] comp = profiles.getComponents();
					
					Vector comps = new Vector();
					SceneProfile global = null;
					
					for(int i=0; i<comp.length; i++)
					{
						if(comp [i] instanceof SceneProfileLight)
						{
							comps.add((SceneProfile)comp [i]);
							((SceneProfile)comp [i]).isUsed = false;
							((SceneProfile)comp [i]).setVisible(false);
							
							if(global ==null)
								global = (SceneProfile)comp [i];
						}
					}
					
					// Only the grid is refreshed, so the panel keeps the hidden editors.
					refreshSuper();
					
					if(global == null) return;
					
					 global.reset(UDControlPoint.firstDevice, 
							 global.getView(),
							 InsteonGroupScenesView.this.selectedNode.name, "Global", null);
					 
					 global.setVisible(true);
				} else refresh();
			}
		}
	}
	
	/**
	 * These editor kinds are drawn in the first layout pass.
	 */
	private boolean isThermo(SceneProfile p)
	{
		return p instanceof SceneProfileBlank ||
			p instanceof SceneProfileClimate ||
			p instanceof SceneProfileTempLinc;
	}
	/**
	 * Reads the scene's own attributes, passing the parent id as both scene and controller, and
	 * writes each one with dnode as controller. With more than one entry, other nodes on dnode's
	 * Insteon address are skipped unless KeypadLinc V2. Climate devices get fan state, mode and
	 * both setpoints, plus energy mode for TempLinc; the rest, including nodes not found, get
	 * on-level and ramp rate.
	 */
	public static void copyScenes(UDTreeNode dnode, UDTreeNode uDTreeParent)
	{
		Hashtable attributesList = SceneProfileAttributes.getSceneAttributes(
				UDControlPoint.firstDevice, uDTreeParent.id, uDTreeParent.id);
		
		for(Enumeration enumAttr = attributesList.elements(); enumAttr.hasMoreElements();)
		{
			SceneProfileAttributes atts = (SceneProfileAttributes)enumAttr.nextElement();
			UDNode udNode = UDControlPoint.firstDevice.getNode(atts.node);
			
			if(attributesList.size()>1 && !dnode.id.equals(atts.node) &&
					InsteonOps.getInsteonAddress(dnode.id, false).equals(
							InsteonOps.getInsteonAddress(atts.node, false))
							&& !InsteonOps.isKeypadLincV2(udNode))
				continue;
			
			if(udNode!=null && InsteonOps.isClimateControlDevice(udNode))
			{
				dnode.device.sendDeviceSpecific(
						"S_CLIFS_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.fanState));
				
				dnode.device.sendDeviceSpecific(
						"S_CLIMD_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.thermostatMode));

				dnode.device.sendDeviceSpecific(
						"S_CLISPC_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.coolSetpoint));
				
				dnode.device.sendDeviceSpecific(
						"S_CLISPH_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.heatSetpoint));

				if(InsteonOps.isTempLinc(udNode))	
				{
					dnode.device.sendDeviceSpecific(
							"S_CLIEMD_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.energyMode));
				}
			}
			else 
			{
				dnode.device.sendDeviceSpecific(
						"S_OL_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.onLevel));
				
				dnode.device.sendDeviceSpecific(
						"S_RR_SP", atts.node, dnode.id, (char)1, new StringBuffer(atts.rampRate));
			}
		}
	}
	public static void copyScenes(UDTreeNode dnode)
	{
		// A null node is ignored; otherwise its tree parent is taken as the scene.
		if(dnode==null) return;
		UDTreeNode uDTreeParent = (UDTreeNode)dnode.getParent();
		copyScenes(dnode, uDTreeParent);
	}
}
