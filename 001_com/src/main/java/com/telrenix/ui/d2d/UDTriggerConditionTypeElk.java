/*
 * Builds trigger conditions on Elk areas and zones. The root box lists 8 areas and 208 zones as
 * NCAEntry items tagged "ELKA_C" or "ELKZ_C". Choosing a root refills the operator box with is and
 * is not, and refills the value box with the states offered for an area or for a zone. appendXml
 * writes the chosen root, state value and operator into an elk element. Every refill reads the
 * current selection first and hands it back to setSelected afterwards, so a rebuild tries to keep
 * what the user had chosen.
 */
package com.telrenix.ui.d2d;

import javax.swing.JComboBox;

public class UDTriggerConditionTypeElk extends UDTriggerConditionType {
    
    /**
     * Shared NCA.is and NCA.isNot entries, the only two operators offered for either areas or
     * zones.
     */
    private NCAEntry ncaEqual, ncaNotEqual;
    
    @Override
    public String getRootName(Object entryId) 
    {
	NCAEntry ncaEntry = (NCAEntry)entryId;
	// Root ids here are the NCAEntry objects themselves, and a missing root is shown as the text
	// "null".
	return (ncaEntry == null) ? "null": ncaEntry.getName();
    }

    public UDTriggerConditionTypeElk(String name)
    {
	setName(name);
	
	this.ncaEqual = NCA.is;
	this.ncaNotEqual = NCA.isNot;
    }
  
    @Override
    public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition v) 
    {
	// The condition's node holds the root NCAEntry, and its command picks the tag. A "Zone 12"
	// entry writes <zone>12</zone> and an "Area 3" entry writes <area>3</area>. An entry with any
	// other command writes neither tag.
	NCAEntry ncaEntry = (NCAEntry)v.node;
	sb.append("<elk>");
	if (ncaEntry != null) 
	{
	    if (ncaEntry.getCmd().equals("ELKZ_C"))
		sb.append("<zone>").append(ncaEntry.getValue()).append("</zone>");
	    else if (ncaEntry.getCmd().equals("ELKA_C"))
		sb.append("<area>").append(ncaEntry.getValue()).append("</area>");
	}
	
	if (v.ctlValue != null) 
	{
	    // The state is written by its value string. For example, choosing "Disarmed" for area 1
	    // gives <elk><area>1</area><parm>0100</parm> followed by the operator's command in an op
	    // element.
	    sb.append("<parm>").append(v.ctlValue.getValue()).append("</parm>");
	}
	if (v.op != null) 
	{
	    sb.append("<op>").append(v.op.getCmd()).append("</op>");	    
        }
	
	sb.append("</elk>");
	return sb;
    }

    @Override
    public void selectRoot(JComboBox rootComboBox, Object entry)
    {
        // A null or non-NCAEntry id leaves the selection unchanged.
        if (entry == null || !(entry instanceof NCAEntry)) return;
        setSelected(rootComboBox, (NCAEntry) entry);
    }
    @Override
    public void populateComboBoxes(JComboBox rootComboBox, JComboBox controlComboBox, JComboBox sourceNodeCmdComboBox, JComboBox opComboBox, JComboBox numComboBox) 
    {
	// The previous root is captured before the list is cleared, because removeAllItems drops the
	// selection.
	Object currentEntry = getSelected(rootComboBox);

	rootComboBox.removeAllItems();

	// Each entry's value is the loop index as text, so "Area 8" carries "8" and "Zone 208" carries
	// "208". That value is what appendXml writes inside the area or zone tag.
	for (int i = 1; i <= 8; i++) 
	{
	    NCAEntry ncaEntry = NCAEntry.create(String.format("Area %d", i), "ELKA_C", i+"");
	    rootComboBox.addItem(ncaEntry);
	}
	for (int i = 1; i <= 208; i++) 
	{
	    NCAEntry ncaEntry = NCAEntry.create(String.format("Zone %d", i), "ELKZ_C", i+"");
	    rootComboBox.addItem(ncaEntry);
	}

	// Entries are created anew on each call, so whether the old choice is reselected depends on
	// how setSelected matches it against the new items.
	setSelected(rootComboBox, currentEntry);
    }
    
    /**
     * Area states all carry the command "ELKC_C" and differ only in their value string, which
     * appendXml writes as parm. The operator list is rebuilt the same way each time, with its old
     * choice restored.
     */
    private void populateAreaControls(JComboBox opComboBox, JComboBox controlComboBox)
    {
        Object selOp = getSelected(opComboBox);
        opComboBox.removeAllItems();
        opComboBox.addItem(ncaEqual);
        opComboBox.addItem(ncaNotEqual);
        this.setSelected(opComboBox, selOp);
        
        Object selCtl = getSelected(controlComboBox);
        controlComboBox.removeAllItems();
	controlComboBox.addItem(NCAEntry.create("Disarmed", "ELKC_C", "0100"));
	controlComboBox.addItem(NCAEntry.create("Armed Away", "ELKC_C", "0101"));
	controlComboBox.addItem(NCAEntry.create("Armed Stay", "ELKC_C", "0102"));
	controlComboBox.addItem(NCAEntry.create("Armed Stay Instant", "ELKC_C", "0103"));
	controlComboBox.addItem(NCAEntry.create("Armed Night", "ELKC_C", "0104"));
	controlComboBox.addItem(NCAEntry.create("Armed Night Instant", "ELKC_C", "0105"));
	controlComboBox.addItem(NCAEntry.create("Armed Vacation", "ELKC_C", "0106"));

	controlComboBox.addItem(NCAEntry.create("Not Ready To Arm", "ELKC_C", "0200"));
	controlComboBox.addItem(NCAEntry.create("Ready To Arm", "ELKC_C", "0201"));
	controlComboBox.addItem(NCAEntry.create("Ready To Arm (Zone Violated)", "ELKC_C", "0202"));
	controlComboBox.addItem(NCAEntry.create("Armed With Exit Timer", "ELKC_C", "0203"));
	controlComboBox.addItem(NCAEntry.create("Armed Fully", "ELKC_C", "0204"));
	controlComboBox.addItem(NCAEntry.create("Force Armed", "ELKC_C", "0205"));
	controlComboBox.addItem(NCAEntry.create("Armed With Bypass", "ELKC_C", "0206"));

	controlComboBox.addItem(NCAEntry.create("No Alarm Active", "ELKC_C", "0300"));
	controlComboBox.addItem(NCAEntry.create("Entrance Delay Active", "ELKC_C", "0301"));
	controlComboBox.addItem(NCAEntry.create("Alarm Abort Delay Active", "ELKC_C", "0302"));
	controlComboBox.addItem(NCAEntry.create("Fire Alarm", "ELKC_C", "0303"));
	controlComboBox.addItem(NCAEntry.create("Medical Alarm", "ELKC_C", "0304"));
	controlComboBox.addItem(NCAEntry.create("Police Alarm", "ELKC_C", "0305"));
	controlComboBox.addItem(NCAEntry.create("Burglar Alarm", "ELKC_C", "0306"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 1", "ELKC_C", "0307"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 2", "ELKC_C", "0308"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 3", "ELKC_C", "0309"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 4", "ELKC_C", "030A"));
	controlComboBox.addItem(NCAEntry.create("Carbon Monoxide Alarm", "ELKC_C", "030B"));
	controlComboBox.addItem(NCAEntry.create("Emergency Alarm", "ELKC_C", "030C"));
	controlComboBox.addItem(NCAEntry.create("Freeze Alarm", "ELKC_C", "030D"));
	controlComboBox.addItem(NCAEntry.create("Gas Alarm", "ELKC_C", "030E"));
	controlComboBox.addItem(NCAEntry.create("Heat Alarm", "ELKC_C", "030F"));
	controlComboBox.addItem(NCAEntry.create("Water Alarm", "ELKC_C", "0310"));
	controlComboBox.addItem(NCAEntry.create("Fire Supervisory", "ELKC_C", "0311"));
	controlComboBox.addItem(NCAEntry.create("Verify Fire", "ELKC_C", "0312"));

	this.setSelected(controlComboBox, selCtl);
    }
    
    /**
     * Zone states use the same "ELKC_C" command as area states but a different set of value
     * strings. Because of this, the value box must be rebuilt whenever the root switches between
     * an area and a zone.
     */
    private void populateZoneControls(JComboBox opComboBox, JComboBox controlComboBox)
    {
        Object selOp = getSelected(opComboBox);
        opComboBox.removeAllItems();
        opComboBox.addItem(ncaEqual);
        opComboBox.addItem(ncaNotEqual);
        setSelected(opComboBox, selOp);
        
        Object selCtl = getSelected(controlComboBox);
        controlComboBox.removeAllItems();
	controlComboBox.addItem(NCAEntry.create("Disabled", "ELKC_C", "0400"));
	controlComboBox.addItem(NCAEntry.create("Burglar Entry/Exit 1", "ELKC_C", "0401"));
	controlComboBox.addItem(NCAEntry.create("Burglar Entry/Exit 2", "ELKC_C", "0402"));
	controlComboBox.addItem(NCAEntry.create("Burglar Perimeter Instant", "ELKC_C", "0403"));
	controlComboBox.addItem(NCAEntry.create("Burglar Interior", "ELKC_C", "0404"));
	controlComboBox.addItem(NCAEntry.create("Burglar Interior Follower", "ELKC_C", "0405"));
	controlComboBox.addItem(NCAEntry.create("Burglar Interior Night", "ELKC_C", "0406"));
	controlComboBox.addItem(NCAEntry.create("Burglar Interior Night Delay", "ELKC_C", "0407"));
	controlComboBox.addItem(NCAEntry.create("Burglar 24 Hour", "ELKC_C", "0408"));
	controlComboBox.addItem(NCAEntry.create("Burglar Box Tamper", "ELKC_C", "0409"));
	controlComboBox.addItem(NCAEntry.create("Fire Alarm", "ELKC_C", "040A"));
	controlComboBox.addItem(NCAEntry.create("Fire Verified", "ELKC_C", "040B"));
	controlComboBox.addItem(NCAEntry.create("Fire Supervisory", "ELKC_C", "040C"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 1", "ELKC_C", "040D"));
	controlComboBox.addItem(NCAEntry.create("Aux Alarm 2", "ELKC_C", "040E"));
	controlComboBox.addItem(NCAEntry.create("Carbon Monoxide", "ELKC_C", "0411"));
	controlComboBox.addItem(NCAEntry.create("Emergency Alarm", "ELKC_C", "0412"));
	controlComboBox.addItem(NCAEntry.create("Freeze Alarm", "ELKC_C", "0413"));
	controlComboBox.addItem(NCAEntry.create("Gas Alarm", "ELKC_C", "0414"));
	controlComboBox.addItem(NCAEntry.create("Heat Alarm", "ELKC_C", "0415"));
	controlComboBox.addItem(NCAEntry.create("Medical Alarm", "ELKC_C", "0416"));
	controlComboBox.addItem(NCAEntry.create("Police Alarm", "ELKC_C", "0417"));
	controlComboBox.addItem(NCAEntry.create("Police No Indication", "ELKC_C", "0418"));
	controlComboBox.addItem(NCAEntry.create("Water Alarm", "ELKC_C", "0419"));

	controlComboBox.addItem(NCAEntry.create("Logical Status Unconfigured", "ELKC_C", "0500"));
	controlComboBox.addItem(NCAEntry.create("Logical Status Open", "ELKC_C", "0501"));
	controlComboBox.addItem(NCAEntry.create("Logical Status EOL", "ELKC_C", "0502"));
	controlComboBox.addItem(NCAEntry.create("Logical Status Short", "ELKC_C", "0503"));

	controlComboBox.addItem(NCAEntry.create("Physical Status Normal", "ELKC_C", "0600"));
	controlComboBox.addItem(NCAEntry.create("Physical Status Trouble", "ELKC_C", "0601"));
	controlComboBox.addItem(NCAEntry.create("Physical Status Violated", "ELKC_C", "0602"));
	controlComboBox.addItem(NCAEntry.create("Physical Status Bypassed", "ELKC_C", "0603"));

	controlComboBox.addItem(NCAEntry.create("State Unbpassed", "ELKC_C", "0700"));
	controlComboBox.addItem(NCAEntry.create("State Bypassed", "ELKC_C", "0701"));

	this.setSelected(controlComboBox, selCtl);
    }

    @Override
    public void onRootSelectionChange(JComboBox rootComboBox, JComboBox controlComboBox, JComboBox sourceNodeCmdComboBox, JComboBox opComboBox, JComboBox numComboBox) {

	// Only NCAEntry roots are handled. "ELKA_C" loads the area states and "ELKZ_C" the zone
	// states, both into the box passed as numComboBox. A root with any other command leaves both
	// boxes as they were.
	Object entry = rootComboBox.getSelectedItem();
	System.out.println("rootSelChange: "+entry);
	if (!(entry instanceof NCAEntry)) return;
	NCAEntry ncaEntry = (NCAEntry)entry;
	if (ncaEntry.getCmd().equals("ELKA_C"))
	{
	    populateAreaControls(opComboBox, numComboBox);
	}
	else if (ncaEntry.getCmd().equals("ELKZ_C"))
	{
	    populateZoneControls(opComboBox, numComboBox);
	}
    }
    /**
     * The state lists depend only on the root, so choosing a state needs no further refill.
     */
    @Override
    public void onControlSelectionChange(JComboBox rootComboBox, JComboBox controlComboBox, JComboBox sourceNodeCmdComboBox, JComboBox opComboBox, JComboBox numComboBox) {
	// nothing for now
    }
    
}
