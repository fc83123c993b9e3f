/*
 * Drives a thermostat response editor: a thermostat list rebuilt from UDElkValues on each topology
 * change, a fixed command list, and a spinner with a unit label shown only for the two setpoint
 * commands. Choices are kept in a TstatValues stored in the response's obj1. setValues resolves
 * saved ids into entries. setWidgetFromValues and readValues move values between that object and
 * the widgets, and appendXml and toString render it.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class UDTriggerResponseElkThermostat {

    final UD2SpinnerWidget <Integer> valueSpinner;
    final JLabel uomLabel;

    final JComboBox tstatComboBox;
    final JComboBox cmdComboBox;

	private Vector<NCAEntry> tstatEntries;
	private static final String ELK_TSTAT_CAT="ELK_TSTAT_CAT";
	
    public UDTriggerResponseElkThermostat(JComboBox tstatComboBox, JComboBox cmdComboBox, UD2SpinnerWidget<Integer> valueSpinner, JLabel uomLabel) {
		super();
		
		// Created before the listener is registered and first called, since the listener locks on
		// and fills this list.
		this.tstatEntries=new Vector<NCAEntry> ();
		
        this.tstatComboBox=tstatComboBox;
        this.cmdComboBox=cmdComboBox;
        this.valueSpinner=valueSpinner;
        this.uomLabel=uomLabel;

    	NCAEntry.addCategoryMap(ELK_TSTAT_CAT, "191", ELK_TSTAT_CAT);

        UDElkValues.getInstance().addEventListener(elkValuesListener);
        
        initComboBoxes();
       
        elkValuesListener.onTopologyChanged();
    }
    
	/**
	 * Each thermostat becomes an entry with code ELK_TSTAT_ID and its id as value; the entries are
	 * sorted by name and the list widget is refilled.
	 */
	final UDElkValuesListener elkValuesListener = new UDElkValuesListener() {
		@Override
		public void onTopologyChanged() {
			// update thermostat list
			SortedSet<UDElkValues.Thermostat> t = UDElkValues.getInstance().getThermostats();		
			synchronized (tstatEntries){
				tstatEntries.removeAllElements();
				for(UDElkValues.Thermostat t1:t) {
					tstatEntries.add(NCAEntry.create(t1.name, "ELK_TSTAT_ID", t1.id+""));
				}
				NCAEntry.sortByName(tstatEntries);
			}
			updateComboBoxes();
		}
	};

    static boolean usesSpinner (NCAEntry entry)  {
        return entry != null && usesSpinner(entry.getCmd());
    }	
    
    /**
     * Codes 5 and 6, the cool and heat setpoint rows of ncaTstatCmds, take their number from the
     * spinner; every other command carries a fixed value.
     */
    static boolean usesSpinner (String icmd)  {
        return icmd!=null && (icmd.equals("5") || icmd.equals("6"));   
    }

    private void updateOptionals() {
        NCAEntry se = (NCAEntry) UDGuiUtil.getSelected(cmdComboBox);
        valueSpinner.setVisible(usesSpinner(se));
        uomLabel.setVisible(usesSpinner(se));
    }

    /**
     * Each row pairs a command code with a fixed value, e.g. Auto is code 1 value 3 and Fan On is
     * code 3 value 1; setpoint rows have no value because the spinner supplies it. As a field
     * initializer it is built before the constructor body calls initComboBoxes.
     */
    NCAEntry[] ncaTstatCmds = {
        NCAEntry.create("Query", "99", "0", ELK_TSTAT_CAT),
        NCAEntry.create("Heat Setpoint", "6", null, ELK_TSTAT_CAT),
        NCAEntry.create("Cool Setpoint", "5", null, ELK_TSTAT_CAT),
        NCAEntry.create("Auto", "1", "3", ELK_TSTAT_CAT),
        NCAEntry.create("Off", "1", "0", ELK_TSTAT_CAT),
        NCAEntry.create("Heat", "1", "1", ELK_TSTAT_CAT),
        NCAEntry.create("Cool", "1", "2", ELK_TSTAT_CAT),
        NCAEntry.create("Emergency Heat", "1", "4", ELK_TSTAT_CAT),
        NCAEntry.create("Fan Auto", "3", "0", ELK_TSTAT_CAT),
        NCAEntry.create("Fan On", "3", "1", ELK_TSTAT_CAT),   
        NCAEntry.create("Hold Temperature", "2", "1", ELK_TSTAT_CAT),   
        NCAEntry.create("Do Not Hold Temperature", "2", "0", ELK_TSTAT_CAT)   
    };
    
    /**
     * Setup initial widgets in combo boxes and initiate listeners
     */

    private void initComboBoxes() {
        // populate select combo box
        UDGuiUtil.replaceAll(cmdComboBox, ncaTstatCmds);
        cmdComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateOptionals();
            }
        });
    }
    
    /**
     * tstatId and cmd must be non-null, and value too unless cmd is 5 or 6, since each is turned
     * into a string. A setpoint is found by code alone with value kept as val; otherwise code and
     * value pick the row, e.g. cmd 1 with value 2 gives the pair the Cool row was built with.
     * Returns false if either lookup finds nothing.
     */
    public static boolean setValues (TstatValues values, Integer tstatId, Integer cmd, Integer value) {
        values.clear();      
        values.tstat=NCAEntry.getNCAEntry("ELK_TSTAT_ID", tstatId.toString());
        if (usesSpinner(cmd.toString())){
        	values.cmd=NCAEntry.getNCAEntry(cmd.toString(), null, ELK_TSTAT_CAT);
        	values.val=value;
        }else{
        	values.cmd=NCAEntry.getNCAEntry(cmd.toString(), value.toString(), ELK_TSTAT_CAT);
        }
        return values.tstat!=null && values.cmd!=null;
    }

    public void setWidgetFromValues(TstatValues values) {
    	
        UDGuiUtil.setSelected(tstatComboBox, values.tstat);

        UDGuiUtil.setSelected(cmdComboBox, values.cmd);

        // A missing val shows 70 in the spinner.
        valueSpinner.setValue(values.val == null?70:(int)values.val);
    }

    public void readValues(UDTriggerResponse response) {
        if (!(response.obj1 instanceof TstatValues)) {
            response.obj1 = new TstatValues();
        }

        TstatValues tstat = (TstatValues) response.obj1;
        tstat.tstat= (NCAEntry) UDGuiUtil.getSelected(tstatComboBox);
        tstat.cmd= (NCAEntry) UDGuiUtil.getSelected(cmdComboBox);
        // val is kept only while the spinner is shown, i.e. for a setpoint command; otherwise it
        // is null.
        tstat.val=valueSpinner.isVisible()?valueSpinner.getValue():null;
    }

    public void setVisible (boolean visible) {
        tstatComboBox.setVisible(visible);
        cmdComboBox.setVisible(visible);
        // Hiding also hides the spinner and label; showing lets updateOptionals decide them from
        // the chosen command.
        if (!visible) {
            valueSpinner.setVisible(false);
            uomLabel.setVisible(false);
        }else{
        	updateOptionals();
        }
    }

    public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse response) {
        TstatValues skip = (TstatValues)response.obj1;
        // Nothing is written unless both the thermostat and the command are set.
        if(skip==null || skip.tstat==null || skip.cmd==null){
        	return sb;
        }
        sb.append("<elktstat>");
        sb.append("<id>"); 
        sb.append(skip.tstat.getValue());
        sb.append("</id>");
        sb.append("<cmd>"); 
        sb.append(skip.cmd.getCmd());
        sb.append("</cmd>");
        sb.append("<val>"); 
        // E.g. Heat Setpoint at 68 writes <cmd>6</cmd><val>68</val>, while Auto writes
        // <cmd>1</cmd><val>3</val>.
        if(usesSpinner(skip.cmd)){
        	sb.append(skip.val);
        }else{
        	sb.append(skip.cmd.getValue());
        }
        sb.append("</val>");
        sb.append("</elktstat>");
        return sb;
    }

    public String toString(UDTriggerResponse response) {
    	TstatValues skip=(TstatValues)response.obj1;
    	if(skip==null || skip.tstat==null || skip.cmd==null){
    		return "<Unknown Thermostat Action>";
    	}
    			
    	StringBuffer sb=new StringBuffer();
    	// A spinner value adds a suffix, e.g. "Set Elk Thermostat 'Hall' Heat Setpoint To 68°".
    	if(skip.val!=null){
    		sb.append(" To ");
    		sb.append(skip.val.toString());
    		sb.append("\u00b0");
    	}
        String tmp =(String.format("Set Elk Thermostat '%s' %s%s", NCAEntry.getName(skip.tstat), NCAEntry.getName(skip.cmd), sb.toString()));
        return UDUtil.toXmlText(tmp);
    }

	private void updateComboBoxes() {
		UDGuiUtil.replaceAll(tstatComboBox, tstatEntries);
	}
	
	
    public static class TstatValues {
    	NCAEntry tstat; // thermostat
    	NCAEntry cmd; // tstat command
    	Integer val; // spinner value

        public TstatValues() {
            clear();
        }

        public void clear() {
        	tstat=null;
        	cmd=null;
        	val=null;
        }
    }
}
