/*
 * Swing panel for choosing an X10 message: a house letter, a unit, a command and an optional
 * is/is-not operator, each in its own combo box laid out on one row. The constructor builds the
 * combos in initComponents, then replaces their items with labels from nls and fixed operator
 * strings and selects the first entry of each. The getters and setMessage translate between combo
 * indexes and codes: the house is the 0-based index, and unit and command are the index plus one.
 * Static helpers convert house indexes to and from letters and format a message as text for
 * UDTriggerX10.
 */
package com.telrenix.ui.d2d;

import com.telrenix.resources.nls.d2d.nls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDX10Message extends JPanel {
	
	private static final long serialVersionUID = -206958079;
	static final int IX_UNIT_CODE = 0;
	static final int IX_CMD_CODE = IX_UNIT_CODE+1;
	/**
	 * One past the sixteen unit and command codes; toString leaves out the unit or command part
	 * when it carries this value.
	 */
	static final int NULL_CODE = 17;
	/**
	 * Indexed by house code, from 0 for A up to 15 for P.
	 */
	static final String[] houseCodeToString = { "A", "B", "C", "D", "E", "F", "G", "H", 
												"I", "J", "K", "L", "M", "N", "O", "P" };
	
	
	/**
	 * Both operator entries are looked up once from d2d.td in the constructor, so d2d.td must be
	 * set before a panel is built; getOp and setOp compare by reference against these two.
	 */
	private NCAEntry ncaIs, ncaIsNot ;
	
    public UDX10Message() {    	
    	initComponents();
    	
        // The operator combo stays hidden until showOp(true) is called.
        showOp(false);
        
        // Clearing and reinserting replaces the lowercase items set in initComponents, keeping
        // index 0 as "is" and index 1 as "is not" to match getOp and setOp.
        x10OpComboBox.removeAllItems();
        ncaIs = d2d.td.getNCAEntry("=");
        ncaIsNot = d2d.td.getNCAEntry("!=");
    	x10OpComboBox.insertItemAt("is Received", 0);
    	x10OpComboBox.insertItemAt("is not Received", 1);
    	x10OpComboBox.setSelectedIndex(0);
    	
        x10UnitCode.removeAllItems();
        for (int i=0; i < nls.d2dX10UnitCodes.length; i++)
        	x10UnitCode.insertItemAt(nls.d2dX10UnitCodes[i], i);
        // The row count follows the nls label count, so the whole list opens without scrolling.
        x10UnitCode.setMaximumRowCount(nls.d2dX10UnitCodes.length);
        x10UnitCode.setSelectedIndex(0);
        
        x10CmdCode.removeAllItems();
        for (int i=0; i < nls.d2dX10Commands.length; i++)
        	x10CmdCode.insertItemAt(nls.d2dX10Commands[i], i);
        x10CmdCode.setMaximumRowCount(nls.d2dX10Commands.length);
        x10CmdCode.setSelectedIndex(0);
    }
    
    public void showOp(boolean state)
    {
    	x10OpComboBox.setVisible(state);
    }
    
    public void setOp(NCAEntry op)
    {
    	// Any entry other than ncaIs, null included, selects "is not".
    	x10OpComboBox.setSelectedIndex( (op==ncaIs) ? 0 : 1);
    }
    
    public NCAEntry getOp()
    {
    	return x10OpComboBox.getSelectedIndex() == 0 ? ncaIs : ncaIsNot;
    }
    
    public void setMessage(int house, int unit, int cmd)
    {
    	houseCodeComboBox.setSelectedIndex(house);
    	// Codes are 1-based and indexes are 0-based, so unit 1 selects index 0 and unit 16 selects
    	// index 15.
    	x10UnitCode.setSelectedIndex(unit-1);
        x10CmdCode.setSelectedIndex(cmd-1);
    }
    
    public int getHouseCode()
    {
    	return houseCodeComboBox.getSelectedIndex();
    }
    
    public int getUnitCode()
    {
    	return x10UnitCode.getSelectedIndex()+1;
    }
    
    public int getCmdCode()
    {
    	return x10CmdCode.getSelectedIndex()+1;
    }
    
    public static String toHouseCodeName(int code)
    {
    	// 65 is the character 'A', so code 0 gives "A" and code 15 gives "P".
    	return "" + (char)(65+code);
    }
    
    public static int fromHouseCodeName(String houSe)
    {
    	// houSe needs at least one non-blank character, or charAt throws; only the first character
    	// counts, so "B1" gives 1.
    	char c = houSe.trim().charAt(0);
    	int code = (int) (c) - 65;
    	// Anything outside A..P maps to house 0, lowercase letters included: 'c' gives 34 and so
    	// falls back to 0.
    	return code>=0 && code <=15 ? code : 0;  
    }

    public static String toString(int houseCode, int unitCode, int cmdCode)
    {
    	StringBuffer b = new StringBuffer();
        String unit = nls.d2dX10UnitCodes[unitCode-1];
        String cmd = nls.d2dX10Commands[cmdCode-1];
         
        // The result is a space, a quote, the house letter, the unit label, a slash with the
        // command label, and a closing quote; the unit part or the slash-command part is dropped
        // when its code is NULL_CODE.
        b.append(" '").append(houseCodeToString[houseCode]);
        
        if (unitCode != NULL_CODE) {
        	b.append(unit);
        }
        
        if (cmdCode != NULL_CODE) {
        	b.append("/").append(cmd);
        }
        
        b.append("'");
        
        return b.toString();

    }
    
    private void initComponents() {
        x10CmdCode = new JComboBox<String>();
        x10UnitCode = new JComboBox<String>();
        houseCodeComboBox = new JComboBox<String>();
        x10OpComboBox = new JComboBox<String>();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        setBackground(getBackground());
        // Each of the three code combos gets sixteen items below, which matches a row count of 16
        // so the full list shows at once.
        x10CmdCode.setMaximumRowCount(16);
        x10CmdCode.setModel(new DefaultComboBoxModel<String>(new String[] { "1 - All Lights Off",
        		"2 - Status = Off", "3 - On", "4 - Preset Dim",
        		"5 - All Lights On", "6 - Hail Acknowledge", "7 - Bright", "8 - Status = On",
        		"9 - Extended Code", "10 - Status Request", "11 - Off", "12 - Preset Dim",
        		"13 - All Units off", "14 - Hail Request", "15 - Dim", "16 - Extended Data" }));

        x10UnitCode.setMaximumRowCount(16);
        x10UnitCode.setModel(new DefaultComboBoxModel<String>(new String[] { "1", "2", "3", "4",
        		"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" }));

        houseCodeComboBox.setMaximumRowCount(16);
        houseCodeComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "A", "B", "C", "D", "E",
        		"F", "G", "H", "I", "J", "K", "L",
        		"M", "N", "O", "P" }));

        x10OpComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "is received", "is not received" }));
        x10OpComboBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt) {
                x10OpComboBoxActionPerformed(evt);
            }
        });

        jLabel2.setText("House");

        jLabel3.setText("Unit");

        jLabel4.setText("Command");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All controls sit in one horizontal sequence: a label and its combo for house, unit and
        // command, with fixed gaps of 21 and 12 pixels between the groups, and then the operator
        // combo.
        layout.setHorizontalGroup(
        		layout.createParallelGroup(GroupLayout.LEADING)
        		.add(layout.createSequentialGroup()
        				.add(jLabel2)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(houseCodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.add(21, 21, 21)
        				.add(jLabel3)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(x10UnitCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.add(12, 12, 12)
        				.add(jLabel4)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(x10CmdCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(x10OpComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, every control shares one baseline in a single row, and the labels are held
        // at 19 pixels high.
        layout.setVerticalGroup(
        		layout.createParallelGroup(GroupLayout.LEADING)
        		.add(layout.createParallelGroup(GroupLayout.BASELINE)
        				.add(x10UnitCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.add(jLabel2, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
        				.add(jLabel3, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
        				.add(jLabel4, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
        				.add(x10CmdCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.add(houseCodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        				.add(x10OpComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private void x10OpComboBoxActionPerformed(ActionEvent evt) {
    }


    // Variables declaration - do not modify
    public JComboBox houseCodeComboBox;
    public JComboBox x10CmdCode;
    public JComboBox x10OpComboBox;
    public JComboBox x10UnitCode;
    public JLabel jLabel2;
    public JLabel jLabel3;
    public JLabel jLabel4;
    // End of variables declaration

}
