/*
 * Defines the Elk trigger condition type for the trigger editor. It fills the root combo box with
 * 8 areas and 208 zones. When a root is picked, it refills the operator and control combo boxes
 * with the area or zone state list. Each refill reads the current selection first and restores it
 * afterwards, so an edit survives repopulation. appendXml then writes the chosen root, operator
 * and control value as an <elk> XML fragment.
 */
package com.telrenix.ui.d2d;

import javax.swing.JComboBox;

public class UDTriggerConditionTypeElk extends UDTriggerConditionType {

	/**
	 * Root nodes here are NCAEntry items, and a null node is shown as the literal text "null"
	 * rather than failing.
	 */
	@Override
	public String getRootName(Object node) {
		final NCAEntry ncaEntry = (NCAEntry)node;
		return ncaEntry == null ? "null" : ncaEntry.getName();
	}

	/**
	 * Both operator items are built once per instance and re-added on every refill, so the object
	 * the user had selected is again among the items when its selection is restored.
	 */
	private NCAEntry ncaEqual;		
	private NCAEntry ncaNotEqual;	

	public UDTriggerConditionTypeElk(String name) {
		this.setName(name);

		ncaEqual	= NCAEntry.create("is",  	"=");
		ncaNotEqual	= NCAEntry.create("is not",	"!=");
	}

	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition cond) {
		// The root's cmd picks the child tag: ELKZ_C writes <zone> and ELKA_C writes <area>, each
		// holding the entry's value. A null root, or any other cmd, writes neither tag. For
		// example, a zone root with neither operator nor control set gives
		// <elk><zone>value</zone></elk>.
		NCAEntry ncaRoot =  (NCAEntry)cond.node;

		sb.append("<elk>");
		if (ncaRoot != null) {
			if (ncaRoot.getCmd().equals("ELKZ_C")) 
				sb.append("<zone>").append(ncaRoot.getValue()).append("</zone>");
			else if (ncaRoot.getCmd().equals("ELKA_C")) 
				sb.append("<area>").append(ncaRoot.getValue()).append("</area>");

		}

		// The control is written by its value, while the operator below is written by its cmd;
		// each tag is left out when its item is null.
		if (cond.ctlValue != null) 
			sb.append("<parm>").append(cond.ctlValue.getValue()).append("</parm>");
		if (cond.op != null) 
			sb.append("<op>").append(cond.op.getCmd()).append("</op>");

		sb.append("</elk>");
		return sb;
	}

	@Override
	public void selectRoot(JComboBox cb, Object root) {
		// Only an NCAEntry can be selected here; null or any other type leaves the combo box
		// unchanged.
		if (root == null || (root instanceof NCAEntry == false))
			return;
		setSelected(cb, root);
	}

	@Override
	public void populateComboBoxes(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, JComboBox cbOp, JComboBox cbCtlValue) {
		// Only the root list is built here; the operator and control lists are filled later by
		// onRootSelectionChange, once a root is chosen.
		Object oldRootSel = this.getSelected(cbRoot);

		cbRoot.removeAllItems();
		// Areas are added first, numbered 1 to 8, with cmd ELKA_C. Zones follow, numbered 1 to
		// 208, with cmd ELKZ_C, so the list holds 216 items in that order. That cmd is what
		// appendXml and onRootSelectionChange test to tell the two kinds apart.
		for (int i = 1; i <= 8; i++) 
			cbRoot.addItem(NCAEntry.create(String.format("Area %d", i), "ELKA_C", Integer.toString(i)));
		for (int i = 1; i <= 208; i++) 
			cbRoot.addItem(NCAEntry.create(String.format("Zone %d", i), "ELKZ_C", Integer.toString(i)));
		// Restores the root chosen before the rebuild, which was read before removeAllItems
		// cleared the list.
		setSelected(cbRoot, oldRootSel);
	}

	/**
	 * Fills the operator box with is / is not and the control box with the area state list, each
	 * state under cmd ELKC_C. Both boxes keep their prior selection across the rebuild.
	 */
	private void populateAreaControls(JComboBox rootOps, JComboBox controlOps) {
		Object oldRootOp = this.getSelected(rootOps);

		rootOps.removeAllItems();
		rootOps.addItem(ncaEqual);
		rootOps.addItem(ncaNotEqual);

		setSelected(rootOps, oldRootOp); 


		// The control entries are created anew on each call, so the saved selection is a different
		// object from any of the new items.
		Object oldControlSel = getSelected(controlOps);
		controlOps.removeAllItems();
		controlOps.addItem(NCAEntry.create("Disarmed",                     		"ELKC_C", "0100"));
		controlOps.addItem(NCAEntry.create("Armed Away",           	      		"ELKC_C", "0101"));
		controlOps.addItem(NCAEntry.create("Armed Stay",         	      		"ELKC_C", "0102"));
		controlOps.addItem(NCAEntry.create("Armed Stay Instant",         		"ELKC_C", "0103"));
		controlOps.addItem(NCAEntry.create("Armed Night", 				 		"ELKC_C", "0104"));
		controlOps.addItem(NCAEntry.create("Armed Night Instant",  			 	"ELKC_C", "0105"));
		controlOps.addItem(NCAEntry.create("Armed Vacation",         			"ELKC_C", "0106"));
		controlOps.addItem(NCAEntry.create("Not Ready To Arm",         			"ELKC_C", "0200"));
		controlOps.addItem(NCAEntry.create("Ready To Arm",		       			"ELKC_C", "0201"));
		controlOps.addItem(NCAEntry.create("Ready To Arm (Zone Violated)",       "ELKC_C", "0202"));
		controlOps.addItem(NCAEntry.create("Armed With Exit Timer",       		"ELKC_C", "0203"));
		controlOps.addItem(NCAEntry.create("Armed Fully",       					"ELKC_C", "0204"));
		controlOps.addItem(NCAEntry.create("Force Armed",       					"ELKC_C", "0205"));
		controlOps.addItem(NCAEntry.create("Armed With Bypass",     				"ELKC_C", "0206"));
		controlOps.addItem(NCAEntry.create("No Alarm Active",          			"ELKC_C", "0300"));
		controlOps.addItem(NCAEntry.create("Entrance Delay Active",  			"ELKC_C", "0301"));
		controlOps.addItem(NCAEntry.create("Alarm Abort Delay Active",       	"ELKC_C", "0302"));
		controlOps.addItem(NCAEntry.create("Fire Alarm",       					"ELKC_C", "0303"));
		controlOps.addItem(NCAEntry.create("Medical Alarm",   					"ELKC_C", "0304"));
		controlOps.addItem(NCAEntry.create("Police Alarm",       				"ELKC_C", "0305"));
		controlOps.addItem(NCAEntry.create("Burglar Alarm",       				"ELKC_C", "0306"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 1",       					"ELKC_C", "0307"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 2",       					"ELKC_C", "0308"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 3",       					"ELKC_C", "0309"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 4",       					"ELKC_C", "030A"));
		controlOps.addItem(NCAEntry.create("Carbon Monoxide Alarm",  			"ELKC_C", "030B"));
		controlOps.addItem(NCAEntry.create("Emergency Alarm",  					"ELKC_C", "030C"));
		controlOps.addItem(NCAEntry.create("Freeze Alarm",  						"ELKC_C", "030D"));
		controlOps.addItem(NCAEntry.create("Gas Alarm",  						"ELKC_C", "030E"));
		controlOps.addItem(NCAEntry.create("Heat Alarm",  						"ELKC_C", "030F"));
		controlOps.addItem(NCAEntry.create("Water Alarm",   						"ELKC_C", "0310"));
		controlOps.addItem(NCAEntry.create("Fire Supervisory",       			"ELKC_C", "0311"));
		controlOps.addItem(NCAEntry.create("Verify Fire",      					"ELKC_C", "0312"));
		setSelected(controlOps, oldControlSel);
	}

	/**
	 * Same layout as populateAreaControls, but the control list holds zone definition, logical
	 * status, physical status and bypass state entries, also under cmd ELKC_C.
	 */
	private void populateZoneControls(JComboBox rootOps, JComboBox controlOps) {
		Object oldRootOp = this.getSelected(rootOps);
		rootOps.removeAllItems();
		rootOps.addItem(ncaEqual);
		rootOps.addItem(ncaNotEqual);
		setSelected(rootOps, oldRootOp);

		Object oldControlSel = this.getSelected(controlOps);
		controlOps.removeAllItems();	
		controlOps.addItem(NCAEntry.create("Disabled",                 	   		"ELKC_C", "0400"));
		controlOps.addItem(NCAEntry.create("Burglar Entry/Exit 1",           	"ELKC_C", "0401"));
		controlOps.addItem(NCAEntry.create("Burglar Entry/Exit 2",           	"ELKC_C", "0402"));
		controlOps.addItem(NCAEntry.create("Burglar Perimeter Instant",         	"ELKC_C", "0403"));
		controlOps.addItem(NCAEntry.create("Burglar Interior",         			"ELKC_C", "0404"));
		controlOps.addItem(NCAEntry.create("Burglar Interior Follower",         	"ELKC_C", "0405"));
		controlOps.addItem(NCAEntry.create("Burglar Interior Night",         	"ELKC_C", "0406"));
		controlOps.addItem(NCAEntry.create("Burglar Interior Night Delay",       "ELKC_C", "0407"));
		controlOps.addItem(NCAEntry.create("Burglar 24 Hour",       				"ELKC_C", "0408"));
		controlOps.addItem(NCAEntry.create("Burglar Box Tamper",       			"ELKC_C", "0409"));
		controlOps.addItem(NCAEntry.create("Fire Alarm",      					"ELKC_C", "040A"));
		controlOps.addItem(NCAEntry.create("Fire Verified",       				"ELKC_C", "040B"));
		controlOps.addItem(NCAEntry.create("Fire Supervisory",       			"ELKC_C", "040C"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 1",       					"ELKC_C", "040D"));
		controlOps.addItem(NCAEntry.create("Aux Alarm 2",       					"ELKC_C", "040E"));
		controlOps.addItem(NCAEntry.create("Carbon Monoxide", 					"ELKC_C", "0411"));
		controlOps.addItem(NCAEntry.create("Emergency Alarm",  					"ELKC_C", "0412"));
		controlOps.addItem(NCAEntry.create("Freeze Alarm",  						"ELKC_C", "0413"));
		controlOps.addItem(NCAEntry.create("Gas Alarm",  						"ELKC_C", "0414"));
		controlOps.addItem(NCAEntry.create("Heat Alarm",  						"ELKC_C", "0415"));
		controlOps.addItem(NCAEntry.create("Medical Alarm",   					"ELKC_C", "0416"));
		controlOps.addItem(NCAEntry.create("Police Alarm",       				"ELKC_C", "0417"));
		controlOps.addItem(NCAEntry.create("Police No Indication", 				"ELKC_C", "0418"));
		controlOps.addItem(NCAEntry.create("Water Alarm",   						"ELKC_C", "0419"));
		controlOps.addItem(NCAEntry.create("Logical Status Unconfigured",       "ELKC_C", "0500"));
		controlOps.addItem(NCAEntry.create("Logical Status Open",       			"ELKC_C", "0501"));
		controlOps.addItem(NCAEntry.create("Logical Status EOL",       			"ELKC_C", "0502"));
		controlOps.addItem(NCAEntry.create("Logical Status Short",       		"ELKC_C", "0503"));
		controlOps.addItem(NCAEntry.create("Physical Status Normal",       		"ELKC_C", "0600"));
		controlOps.addItem(NCAEntry.create("Physical Status Trouble",       		"ELKC_C", "0601"));
		controlOps.addItem(NCAEntry.create("Physical Status Violated",       	"ELKC_C", "0602"));
		controlOps.addItem(NCAEntry.create("Physical Status Bypassed",       	"ELKC_C", "0603"));
		controlOps.addItem(NCAEntry.create("State Unbpassed",       				"ELKC_C", "0700"));
		controlOps.addItem(NCAEntry.create("State Bypassed",       				"ELKC_C", "0701"));
		setSelected(controlOps, oldControlSel);
	}

	/**
	 * Called when the root choice changes; swaps the operator and control lists to match the kind
	 * of root chosen.
	 */
	@Override
	public void onRootSelectionChange(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, JComboBox cbOp, JComboBox cbCtlValue) {

		Object entry = cbRoot.getSelectedItem();
		System.out.println("rootSelChange: " + entry);

		// Nothing selected, or an item that is not an NCAEntry, leaves the other boxes as they
		// are.
		if (!(entry instanceof NCAEntry)) return;
		final NCAEntry ncaRoot = (NCAEntry)entry;

		// An area root loads area states and a zone root loads zone states. A root with any other
		// cmd changes nothing, so the previous lists stay.
		if (ncaRoot.getCmd().equals("ELKA_C")) {
			populateAreaControls(cbOp, cbCtlValue);	
		}
		else if (ncaRoot.getCmd().equals("ELKZ_C")) {
			populateZoneControls(cbOp, cbCtlValue);	
		}
	}

	/**
	 * Control changes need no follow-up for this type, so this does nothing.
	 */
	@Override
	public void onControlSelectionChange(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, JComboBox cbOp, JComboBox cbCtlValue) {

	}

}
