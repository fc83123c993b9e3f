/*
 * Static helpers for a device control panel: makeInsteonButtons builds a fixed set of buttons,
 * each tagged with an action command string, and the set* methods later show or hide those buttons
 * for one node by matching on that command. Every visibility method walks the panel's current
 * children and skips anything that is not a JButton, so the buttons must be created before any of
 * them runs. setApplicableButtons hands three device kinds to dedicated setters and works out
 * visibility for all other nodes from InsteonOps predicates. The class also holds overview-table
 * settings, colors, icon getters that delegate to GUISystem, and two node filters.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Static methods/utilities used by various of the Insteon GUI components
 */
public class InsteonGUI {
	
	/**
	 * These five static fields are set back to null by cleanUp.
	 */
	private static ImageIcon sceneIcon = null;
	private static ImageIcon irrigationIcon = null;
	private static ImageIcon climateIcon = null;
	private static ImageIcon ioInputIcon = null;
	private static ImageIcon ioOutputIcon = null;
	
	public static final Color INSTEON_LIGHT_COLOR = Color.RED;
	public static final Font INSTEON_MASTER_CONTROLLER_FONT = new Font("Sans Serif", Font.BOLD | Font.ITALIC, 12);
	
	//Overview configuration
	public static final String overviewColumns[][] = {
		//column label, column property
		{"Name", "Name"},
	 	{"Current State", "ST"},
	 	{"Address", "Address"},
	 	{"Type", "Type"}
	};
	
	
	/**
	 * These indices follow the row order of overviewColumns, so the name column is 0 and the ST
	 * state column is 1; setupOverviewGrid sizes the same four positions by literal index.
	 */
	public static short OVERVIEW_NODE_NAME_COLUMN = 0;
	public static short OVERVIEW_STATUS_COLUMN = 1;
	public static short OVERVIEW_NODE_ADDRESS_COLUMN = 2;
	public static short OVERVIEW_DEVICE_TYPE_COLUMN = 3;

	public static final String PROGRAM_NAME = "Universal Devices Administrative Console";
	
	/**
	 * A node's role in a group may be Responder or Controller, while in a scene it may only be
	 * Responder.
	 */
	public static final String possibleGroupValues[] = {"Responder", "Controller"};
	public static final String possibleSceneValues[] = {"Responder"};
	
	/** the normal color for the text of a controller which isn't part of current scene */
	public static final Color CONTROLLER_COLOR = new Color(206, 19, 123);
	public static final Color CONTROLLER_IN_SCENE_COLOR = Color.RED;

	//==========================================================================
	//
	//	Button related methods
	//
	//==========================================================================
	/**
	 * Creates the Insteon control buttons and adds them to the panel
	 */
	public static void makeInsteonButtons(JPanel buttonPanel, Object insteonUI, boolean limited) {
		
		//cast for easy access
		ActionListener al = (ActionListener)insteonUI;
		// insteonUI must implement both ActionListener and MouseListener; otherwise one of these
		// casts throws ClassCastException before any button is added to the panel.
		MouseListener ml = (MouseListener)insteonUI;
		
		// The second argument is the action command that every visibility method below compares
		// against, so a command renamed here must be renamed in those checks too.
		JButton onButton = GUISystem.createButton("On", "DON");
		onButton.addActionListener(al);
		buttonPanel.add(onButton);

		JButton fastOnButton = GUISystem.createButton("Fast On", "DFON");
		fastOnButton.addActionListener(al);
		buttonPanel.add(fastOnButton);
		
		JButton offButton = GUISystem.createButton("Off", "DOF");
		offButton.addActionListener(al);
		buttonPanel.add(offButton);

		JButton fastOffButton = GUISystem.createButton("Fast Off", "DFOF");
		fastOffButton.addActionListener(al);
		buttonPanel.add(fastOffButton);

		// When limited is true, the setpoint step buttons with commands BRT and DIM are left out;
		// the management buttons in the second block are left out as well.
		if (!limited) {
			JButton bstepTStatButton = GUISystem.createButton("Setpoint Up 1\u00B0", "BRT");
			bstepTStatButton.addActionListener(al);
			buttonPanel.add(bstepTStatButton);

			JButton dstepTstatButton = GUISystem.createButton("Setpoint Down 1\u00B0", "DIM");
			dstepTstatButton.addActionListener(al);
			buttonPanel.add(dstepTstatButton);
		}
		
		// Brighten and Dim get only the MouseListener, so their commands "1" and "0" reach the UI
		// through mouse events rather than through action events.
		JButton startMButton = GUISystem.createButton("Brighten", "1");
		startMButton.addMouseListener(ml);
		buttonPanel.add(startMButton);

		JButton stopMButton = GUISystem.createButton("Dim", "0");
		stopMButton.addMouseListener(ml);
		buttonPanel.add(stopMButton);

		if (!limited) {
			JButton groupMButton = GUISystem.createButton("Buttons Grouping", "BUTG");
			groupMButton.addActionListener(al);
			buttonPanel.add(groupMButton);

			JButton toggleMButton = GUISystem.createButton("Buttons Toggle Mode", "BT");
			toggleMButton.addActionListener(al);
			buttonPanel.add(toggleMButton);

			JButton resetButtonS = GUISystem.createButton("Schedule", "S_SCHED");
			resetButtonS.addActionListener(al);
			buttonPanel.add(resetButtonS);

			JButton optionsButton = GUISystem.createButton("Options", "S_TV");
			optionsButton.addActionListener(al);
			buttonPanel.add(optionsButton);

			JButton resetButton = GUISystem.createButton("Reset", "RESET");
			resetButton.addActionListener(al);
			buttonPanel.add(resetButton);

			JButton ledBrightness = GUISystem.createButton("LED Brightness", "BLL");
			ledBrightness.addActionListener(al);
			buttonPanel.add(ledBrightness);
		}
	}
	
	/**
	 * Each button's visibility is worked out again from true, so earlier settings are overwritten.
	 * Only BRT, DIM, S_TV and S_SCHED can stay visible. For example, when isTempLinc is true and
	 * isTempLincZ is false, only BRT and DIM remain shown.
	 */
	public static void setClimateControlButtons(Container buttonPanel, UDNode node) {
		Component components[] = buttonPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (!(components[i] instanceof JButton)) {
				continue;
			}
			
			boolean enabled = true;
			
			String actionCommand = ((JButton)components[i]).getActionCommand();
			if (InsteonOps.isTempLincZ(node) && 
					(actionCommand.equals("BRT") || actionCommand.equals("DIM"))) {
				enabled = false;
			}
			if (InsteonOps.isTempLinc(node) && 
					(actionCommand.equals("S_TV") || actionCommand.equals("S_SCHED"))) {
				enabled = false;
			}
			
			if (actionCommand.equals("DON") ||
				actionCommand.equals("DOF") ||
				actionCommand.equals("DFON") ||
				actionCommand.equals("DFOF") ||
				actionCommand.equals("1") ||
				actionCommand.equals("0") ||
				actionCommand.equals("BUTG") ||
				actionCommand.equals("BT") ||
				actionCommand.equals("BLL") ||
				actionCommand.equals("RESET")) {
				
				enabled = false;
			}
			
			((JButton)components[i]).setVisible(enabled);
		}
	}
	
	/**
	 * Only the RESET button is shown. Its label is set back to "Reset" because
	 * setApplicableButtons may have renamed it to "Momentary Mode Timeout" for another node on the
	 * same panel.
	 */
	public static void setIMeterSoloButtons(Container buttonPanel) {
		Component components[] = buttonPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (!(components[i] instanceof JButton)) {
				continue;
			}
			if (((JButton)components[i]).getActionCommand().equals("RESET")) {
				((JButton)components[i]).setText("Reset");
				((JButton)components[i]).setVisible(true);
				continue;
			}
			((JButton)components[i]).setVisible(false);
		}
	}
	
	/**
	 * Only the Options button, with command S_TV, stays visible; every other button is hidden.
	 */
	public static void setSynchroLincButton(Container buttonPanel) {
		Component components[] = buttonPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (!(components[i] instanceof JButton)) {
				continue;
			}
			if (((JButton)components[i]).getActionCommand().equals("S_TV")) {
				((JButton)components[i]).setVisible(true);
				continue;
			}
			((JButton)components[i]).setVisible(false);
		}
	}

	/**
	 * Hides every button while leaving other child components untouched.
	 */
	public static void setButtonsInvisible(Container buttonPanel) {
		Component components[] = buttonPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (!(components[i] instanceof JButton)) {
				continue;
			}
			((JButton)components[i]).setVisible(false);
		}
	}
	
	/**
	 * Set buttons invisible or visible based on the device for
	 * which the buttons are created and displayed.
	 * 
	 * @param buttonPanel where the buttons are displayed
	 * @param node the node for which the buttons will be set
	 */
	public static void setApplicableButtons(Container buttonPanel, UDNode node) {
		
		// The checks run in order and the first match wins, so a node that is both a climate
		// device and a meter gets the climate layout.
		if (InsteonOps.isClimateControlDevice(node)) {
			setClimateControlButtons(buttonPanel, node);
			return;
		}
		if (InsteonOps.isIMeterSolo(node)) {
			setIMeterSoloButtons(buttonPanel);
			return;
		}
		
		if (InsteonOps.isSynchroLinc(node)) {
			setSynchroLincButton(buttonPanel);
			return;
		}
		
		Component components[] = buttonPanel.getComponents();
		
		// On, Off, Fast On and Fast Off are shown only when dimmerLinc is true. That requires
		// isDisplayable to pass and the node not to be a door, fan, input, trigger or smoke
		// device.
		boolean dimmerLinc = isDisplayable(node) &&
			 !InsteonOps.isAnyDoorSensor(node) &&
			!InsteonOps.isFanLinc_Fan(node) && 
			!InsteonOps.isIOInput(node) &&
			!InsteonOps.isTriggerLinc(node) && 
			!InsteonOps.isSmokeSensor(node);
		
		// Brighten and Dim are shown only when switchedLinc is false. A displayable node that is
		// neither switched, irrigation nor load controller gives dimmerLinc true and switchedLinc
		// false, so all six control buttons show. A motion sensor fails isDisplayable, so
		// dimmerLinc is false, switchedLinc is true, and all six are hidden.
		boolean switchedLinc = 
			InsteonOps.isSwitchedDevice(node) ||
			InsteonOps.isIrrigationDevice(node) ||
			InsteonOps.isLoadController(node) || 
			!dimmerLinc;
		
		for (int i = 0; i < components.length; i++) {
			if (!(components[i] instanceof JButton)) {
				continue;
			}
			
			// On this path the setpoint buttons are always hidden; only setClimateControlButtons
			// can leave them visible.
			if (((JButton)components[i]).getActionCommand().equals("BRT") || 
				((JButton)components[i]).getActionCommand().equals("DIM")) {

				((JButton)components[i]).setVisible(false);
			} else if (((JButton)components[i]).getActionCommand().equals("0")
				|| ((JButton)components[i]).getActionCommand().equals("1")) {

				((JButton)components[i]).setVisible(!switchedLinc);
			} else if (((JButton)components[i]).getActionCommand().equals("DON") || 
					   ((JButton)components[i]).getActionCommand().equals("DOF") ||
					   ((JButton)components[i]).getActionCommand().equals("DFON") || 
					   ((JButton)components[i]).getActionCommand().equals("DFOF")) {
				
				((JButton)components[i]).setVisible(dimmerLinc);
			} else if (((JButton)components[i]).getActionCommand().equals("BUTG")) {
				
				((JButton)components[i]).setVisible(InsteonOps.isKeypadLinc(node) && !InsteonOps.isKPLTimer(node));
			} else if (((JButton)components[i]).getActionCommand().equals("BT")) {
				
				((JButton)components[i]).setVisible(InsteonOps.isKeypadLinc(node) && !InsteonOps.isKPLTimer(node));
			} else if (((JButton)components[i]).getActionCommand().equals("S_SCHED")) {
				
				// Schedule appears only when both conditions hold: the properties dialog supports
				// the node and the node is a Venstar thermostat.
				boolean visible = false;
				visible = InsteonPropertiesDialog.isSupported(node)
					&& InsteonOps.isVenstarThermostat(node);
				
				((JButton)components[i]).setVisible(visible);
			} else if (((JButton)components[i]).getActionCommand().equals("S_TV")) {
				
				// Options appears when any one of these conditions holds, so a supported
				// properties dialog alone is enough.
				boolean visible = false;
				
				visible = InsteonPropertiesDialog.isSupported(node) 
					||
					InsteonOps.isIrrigationDevice(node)
					||
					InsteonOps.isIOLinc(node) 
					||
					InsteonOps.isMotionSensor(node)
					||
					InsteonOps.isSwitchLincTimer(node);
				
				((JButton)components[i]).setVisible(visible);
				
			} else if (((JButton)components[i]).getActionCommand().equals("BLL")) {
				//devices with adjustable LED brightness
				((JButton)components[i]).setVisible(
							InsteonOps.isSwitchLincV3(node) ||
							InsteonOps.isSwitchLincWSense(node) ||
							InsteonOps.isToggleLinc(node) ||
							(InsteonOps.isKeypadLinc(node) && !InsteonOps.isKPLTimer(node)));
			} else if (((JButton)components[i]).getActionCommand().equals("RESET")) {
				// The Reset button is reused and relabeled for this device; the label is restored
				// where Reset is shown for other nodes sharing the panel.
				if (InsteonOps.isMicroOpenClose(node)) {
					((JButton)components[i]).setVisible(true);
					((JButton)components[i]).setText("Momentary Mode Timeout");
				} else {
					((JButton)components[i]).setVisible(false);
				}
			}
		}
	}
	
	/**
	 * The grid must have at least four columns, because the column model throws an index exception
	 * when asked for a column it does not have.
	 */
	public static void setupOverviewGrid(OverviewGrid overviewGrid) {
		// A renderer registered for Object.class applies to every column that has no renderer for
		// a more specific class.
		overviewGrid.setDefaultRenderer(Object.class, new InsteonOverviewCellRenderer());
		overviewGrid.getColumnModel().getColumn(0).setMinWidth(175);
		overviewGrid.getColumnModel().getColumn(1).setMinWidth(50);
		overviewGrid.getColumnModel().getColumn(2).setMinWidth(50);
		//type column
		overviewGrid.getColumnModel().getColumn(3).setMinWidth(190);
	}
	
	/**
	 * Each icon getter returns a shared static icon held by GUISystem, so every caller gets the
	 * same ImageIcon instance.
	 */
	public static ImageIcon getSceneIcon(Component component) {
		return GUISystem.sceneIcon;
	}
	
	public static ImageIcon getIrrigationIcon(Component component) {
		return GUISystem.irrigationIcon;
	}
	

	public static ImageIcon getIOInputIcon(Component component) {
		return GUISystem.inputIcon;
	}
	
	public static ImageIcon getMotionSensorIcon(Component component) {
		return GUISystem.motionSensorIcon;
	}
	
	public static ImageIcon getIOOutputIcon(Component component) {
		return GUISystem.outputIcon;
	}
	
	public static ImageIcon getClimateIcon(Component component) {
		return GUISystem.climateIcon;
	}
	
	/**
	 * This device kind is drawn with GUISystem's door icon.
	 */
	public static ImageIcon getMorningLincIcon(Component component) {
		return GUISystem.doorIcon;
	}
	
	public static ImageIcon getIMeterSoloIcon(Component component) {
		return GUISystem.eMonitorIcon;
	}
	
	public static ImageIcon getSynchroLincIcon(Component component) {
		return GUISystem.powerButtonIcon;
	}
	
	public static ImageIcon getSmokeSensorIcon(Component component) {
		return GUISystem.smokeSensor;
	}
	
	/**
	 * Releases the cached icons
	 */
	public static void cleanUp() {
		sceneIcon = null;
		irrigationIcon = null;
		climateIcon = null;
		ioInputIcon = null;
		ioOutputIcon = null;
	}
	
	/**
	 * Returns true for any node that none of these checks recognizes. setApplicableButtons uses
	 * this result as the first condition of dimmerLinc.
	 */
	public static boolean isDisplayable(UDNode node) {
		if (InsteonOps.isKeypadLincButton(node)) {
			return false;
		}
		
		if (InsteonOps.isIMeterSolo(node)) {
			return false;
		}
		
		if (InsteonOps.isSynchroLinc(node)) {
			return false;
		}
		
		if (InsteonOps.isMotionSensor(node)) {
			return false;
		}
		
		if (InsteonOps.isTriggerLinc(node)) {
			return false;
		}
		
		if (InsteonOps.isControLinc(node)) {
			return false;
		}
		
		if (InsteonOps.isCompanion(node)) {
			return false;
		}
		
		if (InsteonOps.isClimateControllerNode(node)) {
			return false;
		}
		
		if (InsteonOps.isInsteonBridge(node)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Any node outside the default family is included. Within the default family, the bridge and
	 * IR checks run before the Companion and Bridge exclusions, so a node that matches both an
	 * earlier inclusion and a later exclusion is included. Nodes that match none of the checks are
	 * also included.
	 */
	public static boolean canIncludeInOverview(UDNode node) {
		if (!node.isDefaultFamilyId()) { 
			return true;
		}
		
		if (InsteonOps.isEZBridge(node)) { 
			return true;
		}
		
		if (InsteonOps.isIRLincTx(node)) { 
			return true;
		}
		
		if (InsteonOps.isIRLincReceiver(node)) { 
			return true;
		}
		
		if (InsteonOps.isCompanion(node)) {
			return false;
		}
		
		if (InsteonOps.isInsteonBridge(node)) {
			return false;
		}
		
		return true;
	}
}
