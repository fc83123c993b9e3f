/*
 * Swing panel for picking an X10 message as a house code, unit code and command, plus an optional
 * is/is-not operator. initComponents builds the combo boxes and layout with built-in item lists.
 * The constructor then replaces the operator, unit and command items, while the house box keeps
 * its letters A to P. House codes are 0-based indexes, 0 for A up to 15 for P. Unit and command
 * codes are 1-based, so the getters add 1 to the selected index and setMessage subtracts it.
 */
package com.telrenix.ui.d2d;

import com.telrenix.resources.nls.d2d.nls;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UDX10Message extends JPanel {
	private static final long serialVersionUID = -206958079;
	
	static final int IX_UNIT_CODE = 0;
	static final int IX_CMD_CODE = 1;
	/**
	 * A unit or command value of 17 that toString treats as absent and leaves out of the text.
	 */
	static final int NULL_CODE = 0x11;
	static final String[] houseCodeToString = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P" };
	
    /**
     * Taken from NCA.is and NCA.isNot so that setOp and getOp map by reference identity.
     */
    private NCAEntry ncaIs;
    private NCAEntry ncaIsNot;
	
	public JComboBox houseCodeComboBox;
	public JLabel jLabel2;
	public JLabel jLabel3;
	public JLabel jLabel4;
    public JComboBox x10CmdCode;
	public JComboBox x10OpComboBox;
	public JComboBox x10UnitCode;
	
	/** Creates new form UDX10Message */

	public UDX10Message() {
		initComponents();

		// The operator box starts hidden; showOp(true) makes it visible.
		showOp(false);
		
		this.x10OpComboBox.removeAllItems();
		this.ncaIs = NCA.is;
		this.ncaIsNot = NCA.isNot;
		this.x10OpComboBox.insertItemAt("is Received", 0);
		this.x10OpComboBox.insertItemAt("is not Received", 1);
		this.x10OpComboBox.setSelectedIndex(0);
		 
		this.x10UnitCode.removeAllItems();
		int i=0;
		for( i=0; i < nls.d2dX10UnitCodes.length; i++ ) {
			this.x10UnitCode.insertItemAt(nls.d2dX10UnitCodes[i], i);
		}
		// The row count follows the nls array length, so the whole list shows without scrolling.
		this.x10UnitCode.setMaximumRowCount(i);
		this.x10UnitCode.setSelectedIndex(0);
		
		
		this.x10CmdCode .removeAllItems();
		
		for( i=0; i < nls.d2dX10Commands.length; i++ ) {
			this.x10CmdCode .insertItemAt(nls.d2dX10Commands[i], i);
		}
		this.x10CmdCode .setMaximumRowCount(i);
		this.x10CmdCode .setSelectedIndex(0);
		
	}

	public void showOp(boolean showNops) {
		this.x10OpComboBox.setVisible(showNops);
	}

	/**
	 * Only the exact ncaIs instance selects "is Received"; any other entry, null included, selects
	 * "is not Received".
	 */
	public void setOp(NCAEntry o) {
		this.x10OpComboBox.setSelectedIndex(o == ncaIs ? 0: 1);
	}

	public NCAEntry getOp() {
		// Any index other than 0 maps to ncaIsNot, including -1 when nothing is selected.
		return this.x10OpComboBox.getSelectedIndex() == 0 ? this.ncaIs: this.ncaIsNot;
		
	}
	
	/**
	 * houseCode is used directly as the index, while unit and cmd must be 1 or more: unitCode 3
	 * selects index 2.
	 */
	public void setMessage(int houseCode, int unitCode, int cmd) {
		
		this.houseCodeComboBox.setSelectedIndex(houseCode);
		this.x10UnitCode.setSelectedIndex(unitCode - 1);
		this.x10CmdCode.setSelectedIndex(cmd - 1);
	}
	
	public int getHouseCode() {
		return this.houseCodeComboBox.getSelectedIndex();
	}
	
	public int getUnitCode() {
		return this.x10UnitCode.getSelectedIndex() + 1;
	}

	public int getCmdCode() {
		return this.x10CmdCode.getSelectedIndex() + 1;
	}

	/**
	 * There is no range check: 3 gives "D", and values past 15 give characters after P.
	 */
	public static String toHouseCodeName(int house) {
		return new StringBuilder().append((char) ('A' + house)).toString();
	}
		
	
	/**
	 * Only the first non-blank character counts, so "C5" gives 2. Anything outside A to P,
	 * lowercase letters included, falls back to 0. A blank or empty string makes charAt throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int fromHouseCodeName(String s) {
		int i = s.trim().charAt(0) - 'A';

		return i >= 0 && i <= 15 ? i : 0;
	}
	
	public static String toString(int house, int unit, int cmd) {
		StringBuffer sb = new StringBuffer();
		// Both lookups run before the NULL_CODE checks, so unit and cmd must fall within the nls
		// arrays even when they equal NULL_CODE.
		String stringUnit = nls.d2dX10UnitCodes[unit -1];
		String stringCommand = nls.d2dX10Commands[cmd - 1];
		
		// Example: house 2 starts the text with " 'C", followed by the unit text, then "/" and the
		// command text, then a closing quote; the leading space is always present.
		sb.append(" '").append(houseCodeToString[house]);
		
		if( unit != NULL_CODE ) {
			sb.append(stringUnit);
		}
		
		if( cmd != NULL_CODE ) {
			sb.append("/");
			sb.append(stringCommand);
		}
		
		sb.append("'");
		
		return sb.toString();
	}
	
    private void initComponents() {

        x10CmdCode = new javax.swing.JComboBox<String>();
        x10UnitCode = new javax.swing.JComboBox<String>();
        houseCodeComboBox = new javax.swing.JComboBox<String>();
        x10OpComboBox = new javax.swing.JComboBox<String>();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        setBackground(getBackground());

        // The constructor replaces these 16-item lists for the unit and command boxes; only the
        // house box keeps its A to P items, whose index is the house code.
        x10CmdCode.setMaximumRowCount(16);
        x10CmdCode.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "1 - All Lights Off", "2 - Status = Off", "3 - On", "4 - Preset Dim", "5 - All Lights On", "6 - Hail Acknowledge", "7 - Bright", "8 - Status = On", "9 - Extended Code", "10 - Status Request", "11 - Off", "12 - Preset Dim", "13 - All Units off", "14 - Hail Request", "15 - Dim", "16 - Extended Data" }));

        x10UnitCode.setMaximumRowCount(16);
        x10UnitCode.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" }));

        houseCodeComboBox.setMaximumRowCount(16);
        houseCodeComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P" }));

        x10OpComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "is received", "is not received" }));
        x10OpComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                x10OpComboBoxActionPerformed(evt);
            }
        });

        jLabel2.setText("House");

        jLabel3.setText("Unit");

        jLabel4.setText("Command");

        // All labels and boxes sit in one row. Horizontally each label is followed by its box,
        // with gaps of 21 and 12 after the house and unit boxes. Vertically they share a baseline,
        // with labels 19 pixels high.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(houseCodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(x10UnitCode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(x10CmdCode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(x10OpComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(x10UnitCode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(x10CmdCode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(houseCodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(x10OpComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }

    private void x10OpComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    }
}
