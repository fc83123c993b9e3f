/*
 * A modal Swing dialog that edits one EM3 node's settings: debug, realtime and KYZ check boxes, a
 * temperature-unit combo, and six interval spinners that each have their own Save button. Each
 * control's listener sends its change to the device at once through EMonRequestProcessor, passing
 * the dialog, device and node, so nothing waits for a confirm step. init() is meant to run after
 * construction: it reads the node's current config over REST and fills the controls. If that read
 * fails, the controls keep their starting values. The OK button is relabelled to reboot the
 * device, and Cancel is relabelled to close the dialog.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.device.model.em3.EM3Config;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.driver.gemon.EMonRequestProcessor;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class EM3OptionDialog extends UDDialog {
	private static final long serialVersionUID = -4597296813093806380L;

	/**
	 * These are the bounds for the six interval spinners, and each spinner starts at MIN_INTERVAL.
	 * The fields are public, static and not final, so a change to them affects only dialogs built
	 * afterward.
	 */
	static public int MIN_INTERVAL = 1;
	static public int MAX_INTERVAL = 65535;
	
	/**
	 * These are the bounds for the trigger spinner.
	 */
	static public int MIN_TRIGGER = 1;
	static public int MAX_TRIGGER = 65535;
	
	
	private JSpinner     powerReportInterval = null;
	private JSpinner     voltageReportInterval = null;
	private JSpinner	 tempReportInterval = null;
	private JSpinner	 pulseReportInterval = null;
	
	private JSpinner     powerStorageInterval = null;
	private JSpinner	 pulseStorageInterval = null;
	private JSpinner	 trigger = null;
	
	
	private UDProxyDevice   device = null;
	private JLabel          version = null;
	
	private JCheckBox		debug = null;
	private JCheckBox		realtime = null;
	private JComboBox		tempUnit = null;
	private JCheckBox		kyzMode = null;
	private JButton			reboot = null;
	
	/**
	 * These are the combo's items. init selects one by equality with the config's unit, and a
	 * non-editable JComboBox ignores an item that is not in its list.
	 */
	static private String[]	tempUnits = new String[] { "C", "F" };
	
	private final UDNode		node;
	/**
	 * Inside the anonymous listeners `this` is the listener, so this field lets them pass the
	 * dialog itself to EMonRequestProcessor.
	 */
	private final EM3OptionDialog	dialog = this;

	/**
	 * The listeners capture the final device and node parameters, not the fields, so they work
	 * even though this.node is assigned only at the end.
	 */
	public EM3OptionDialog(final UDProxyDevice device, final UDNode node) {
		super(UDDriversNLS.getString("SET_OPTIONS"));
		super.addKeyHandlers();
		
		// SpinnerNumberModel built from int arguments holds Integer values, which is why the Save
		// listeners can cast getValue() to Integer.
		powerReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		powerReportInterval.setValue(MIN_INTERVAL);
		
		voltageReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		voltageReportInterval.setValue(MIN_INTERVAL);
		
		tempReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		tempReportInterval.setValue(MIN_INTERVAL);
		
		pulseReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		pulseReportInterval.setValue(MIN_INTERVAL);
		

		powerStorageInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		powerStorageInterval.setValue(MIN_INTERVAL);
		
		pulseStorageInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		pulseStorageInterval.setValue(MIN_INTERVAL);
		
		
		trigger = new JSpinner(new SpinnerNumberModel(1, MIN_TRIGGER, MAX_TRIGGER, 1));
		trigger.setValue(MIN_TRIGGER);
		
		setResizable(true);
		
		body.setLayout(new BorderLayout());
		
		
		JPanel controlsPanel = new JPanel();
		GUISystem.initComponent(controlsPanel);
		// With the row count fixed at 1, GridLayout ignores the column count, so the four
		// components added below share a single row.
		controlsPanel.setLayout(new GridLayout(1,3));
		debug = new JCheckBox(UDDriversNLS.getString("DEBUG_MODE"));
		GUISystem.initComponent(debug);
		debug.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						EMonRequestProcessor.setDebug(dialog, device, node, debug.isSelected());
					}
				}
		);
		
		realtime = new JCheckBox(UDDriversNLS.getString("REALTIME_MODE"));
		GUISystem.initComponent(realtime);
		realtime.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The check box is read after the click has toggled it, so a checked box
						// starts realtime mode and an unchecked box stops it.
						if ( realtime.isSelected()) {
							EMonRequestProcessor.startRT(dialog, device, node);
						} else {
							EMonRequestProcessor.stopRT(dialog, device, node);
						}
					}
				}
		);
		
		
		tempUnit = new JComboBox(tempUnits);
		GUISystem.initComponent(tempUnit);
		// JComboBox fires this listener for programmatic selections too, which is why init
		// detaches it before it sets the unit read from the device.
		tempUnit.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						EMonRequestProcessor.setTempUnit(dialog, device, node, (String) tempUnit.getSelectedItem());
					}
				}
		);
		
		kyzMode = new JCheckBox(UDDriversNLS.getString("KYZ_MODE"));
		GUISystem.initComponent(kyzMode);
		kyzMode.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						EMonRequestProcessor.setKYZMode(dialog, device, node, kyzMode.isSelected());
					}
				}
		);
		
		controlsPanel.add(debug);
		controlsPanel.add(realtime);
		controlsPanel.add(kyzMode);
		
		JPanel tempUnitPanel = new JPanel();
		GUISystem.initComponent(tempUnitPanel);
		tempUnitPanel.add(new UDLabel(UDDriversNLS.getString("TEMP_UNIT")));
		tempUnitPanel.add(tempUnit);
		controlsPanel.add(tempUnitPanel);
		
		body.add(controlsPanel, BorderLayout.NORTH);
		
		JPanel intervalsPanel = new JPanel();
		GUISystem.initComponent(intervalsPanel);
		// With six rows fixed and six panels added, GridLayout works out (6 + 6 - 1) / 6 = 1
		// column, so the panels stack vertically.
		intervalsPanel.setLayout(new GridLayout(6,2));
		
		JPanel powerReportPanel = new JPanel();
		GUISystem.initComponent(powerReportPanel);
		
		TitledBorder powerReportPanelTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("PW_R_INT"));
		powerReportPanel.setBorder(powerReportPanelTitle);
		powerReportPanel.add(powerReportInterval);
		
		JButton prSave = GUISystem.createButton("Save");
		prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The integer argument picks which interval is set. The code pairs 1 with the
					// power-report spinner, and 2 to 6 follow the panel order below. Each Save
					// sends only its own spinner's value.
					EMonRequestProcessor.setInterval(dialog, device, node, 1, (Integer) powerReportInterval.getValue());
				}
			}
		);
		powerReportPanel.add(prSave);
		
		intervalsPanel.add(powerReportPanel);
		
		
		JPanel voltageReportPanel = new JPanel();
		GUISystem.initComponent(voltageReportPanel);
		
		TitledBorder voltageReportPanelTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("VA_R_INT"));
		voltageReportPanel.setBorder(voltageReportPanelTitle);
		voltageReportPanel.add(voltageReportInterval);
		
		 // Reassigning prSave leaves earlier buttons untouched, because each was already added to
		 // its panel and its listener reads a spinner field, not this variable.
		 prSave = GUISystem.createButton("Save");
		 prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMonRequestProcessor.setInterval(dialog, device, node, 2, (Integer) voltageReportInterval.getValue());
				}
			}
		);
		voltageReportPanel.add(prSave);
		
		intervalsPanel.add(voltageReportPanel);
		
		JPanel tempReportPanel = new JPanel();
		GUISystem.initComponent(tempReportPanel);
		
		TitledBorder tempReportPaneTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("TEMP_R_INT"));
		tempReportPanel.setBorder(tempReportPaneTitle);
		tempReportPanel.add(tempReportInterval);
		
		 prSave = GUISystem.createButton("Save");
		 prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMonRequestProcessor.setInterval(dialog, device, node, 3, (Integer) tempReportInterval.getValue());
				}
			}
		);
		tempReportPanel.add(prSave);
		
		intervalsPanel.add(tempReportPanel);
		
		
		JPanel pulseReportPanel = new JPanel();
		GUISystem.initComponent(pulseReportPanel);
		
		TitledBorder pulseReportPaneTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("PLS_R_INT"));
		pulseReportPanel.setBorder(pulseReportPaneTitle);
		pulseReportPanel.add(pulseReportInterval);
		
		 prSave = GUISystem.createButton("Save");
		 prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMonRequestProcessor.setInterval(dialog, device, node, 4, (Integer) pulseReportInterval.getValue());
				}
			}
		);
		pulseReportPanel.add(prSave);
		
		intervalsPanel.add(pulseReportPanel);
		
		
		
		
		JPanel powerStoragePanel = new JPanel();
		GUISystem.initComponent(powerStoragePanel);
		
		TitledBorder powerStoragePaneTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("PW_S_INT"));
		powerStoragePanel.setBorder(powerStoragePaneTitle);
		powerStoragePanel.add(powerStorageInterval);
		
		 prSave = GUISystem.createButton("Save");
		 prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMonRequestProcessor.setInterval(dialog, device, node, 5, (Integer) powerStorageInterval.getValue());
				}
			}
		);
		powerStoragePanel.add(prSave);
		
		intervalsPanel.add(powerStoragePanel);
		
		
		
		
		JPanel pulseStoragePanel = new JPanel();
		GUISystem.initComponent(pulseStoragePanel);
		
		TitledBorder pulseStoragePaneTitle =  BorderFactory.createTitledBorder(UDDriversNLS.getString("PLS_S_INT"));
		pulseStoragePanel.setBorder(pulseStoragePaneTitle);
		pulseStoragePanel.add(pulseStorageInterval);
		
		 prSave = GUISystem.createButton("Save");
		 prSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMonRequestProcessor.setInterval(dialog, device, node, 6, (Integer) pulseStorageInterval.getValue());
				}
			}
		);
		pulseStoragePanel.add(prSave);
		
		intervalsPanel.add(pulseStoragePanel);
				
		body.add(intervalsPanel, BorderLayout.CENTER);
		
		
		GUISystem.centerComponent(this, 10, 10);


		this.device = device;
		
		setModal(true);
		this.automaticDisposal = true;
		
		// addActionListener adds a listener alongside any the ok button already has, so pressing
		// it asks the device to reboot.
		ok.setText("reboot"); 
		ok.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						EMonRequestProcessor.reboot(dialog, device, node);
					}
				}
		);
		
		// All changes have already been sent by the time the user closes the dialog, so Cancel
		// only closes it.
		cancel.setText("Close");
		
		this.node = node;
		pack();
	}


	/**
	 * init returns quietly when the device is missing or not reachable, or when the reply is null
	 * or failed, and the controls keep their defaults in those cases.
	 */
	public void init() {
		if ( device == null ||  device.isCommunicatable() == false ) {
			return;
		} 
		
		
		UDRestResponse r = device.submitRESTRequest(EMonitorCommands.getConfigCommand(node));
		if ( r == null || r.isSucceeded() == false ) {
			return;
		}
		// Any exception from parsing or from a setter is swallowed. Controls set before the
		// failure keep their new values, and the rest keep their defaults.
		try {
			EM3Config config = new EM3Config(r.getBody());
			// JCheckBox.setSelected fires no ActionEvent, so these calls send nothing back to the
			// device, and only the combo's listener needs detaching.
			debug.setSelected(config.isDebug());
			realtime.setSelected(config.isRealtime());
			kyzMode.setSelected(config.isKyzMode());
			
			// Detach the listener so selecting the unit here does not send it back to the device
			ActionListener al[] =  tempUnit.getActionListeners();
			// Only the first listener returned is removed and later restored. If the array were
			// empty, the ArrayIndexOutOfBoundsException would fall into the catch below.
			ActionListener new_al[]  = new ActionListener[1];
			new_al[0] = al[0];
			tempUnit.removeActionListener(al[0]);
		
			tempUnit.setSelectedItem(config.getTempUnit());
			// Adding the listener back means later selections made by the user are sent to the
			// device again.
			tempUnit.addActionListener(new_al[0]);
			
			// The spinners have no listeners, so these calls only update the display, and a value
			// reaches the device only through its Save button.
			powerReportInterval.setValue(config.getPowerReportInterval());
			voltageReportInterval.setValue(config.getVoltageReportInterval());
			tempReportInterval.setValue(config.getTempReportInterval());
			pulseReportInterval.setValue(config.getPulseReportInterval());
			powerStorageInterval.setValue(config.getPowerStorageInterval());
			pulseStorageInterval.setValue(config.getPulseStorageInterval());
		} catch (Exception ex) {
		}
	}

	
    /**
     * This returns false without sending anything, because each control sends its own change as
     * soon as it is used.
     */
    @Override
    public boolean ok() {
            return false;
    }
}
