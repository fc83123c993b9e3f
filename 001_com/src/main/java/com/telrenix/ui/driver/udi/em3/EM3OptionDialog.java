/*
 * Modal dialog that edits one node's monitor settings, where each control sends its own request
 * through EMonRequestProcessor as soon as it is used, instead of collecting changes for an OK
 * step. The constructor builds the controls with placeholder values and wires every listener to
 * the device and node it was given. init then asks the device for the node's configuration over
 * REST and loads it into the controls, and must run before the modal dialog is shown. The dialog's
 * ok and cancel buttons are repurposed as Reboot and Close, joined by two reset buttons.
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

public class EM3OptionDialog extends UDDialog  {
	private static final long serialVersionUID = -4597296813093806380L;
	/**
	 * Bounds for the six interval spinners; the spinner arrows stop at these limits.
	 */
	public static int MIN_INTERVAL=1;
	public static int MAX_INTERVAL=65535;
	
	public static int MIN_TRIGGER=1;
	public static int MAX_TRIGGER=65535;
	
	/**
	 * The factor steps by 0.001 but may go as low as 0.0001, so the lowest values are reached only
	 * by typing.
	 */
	public static double MIN_PULSE_COUNT_FACTOR=0.0001;
	public static double MAX_PULSE_COUNT_FACTOR=1000;
	public static double DEFAULT_PULSE_COUNT_FACTOR=1.0;
	
	private JSpinner powerReportInterval = null;
	private JSpinner voltageReportInterval = null;
	private JSpinner tempReportInterval = null;
	private JSpinner pulseReportInterval = null;
	private JSpinner powerStorageInterval = null;
	private JSpinner pulseStorageInterval = null;
	private JSpinner pulseCountFactor = null;
	private JSpinner trigger = null;
	private UDProxyDevice device = null;
		
	private JLabel version = null;
	
	private JCheckBox debug = null;
	private JCheckBox realtime = null;	
	
	private JComboBox tempUnit = null;
	private JCheckBox kyzMode = null;
	
	private JButton reboot = null;
	private JButton resetKWH = null;
	private JButton resetPulse = null;	
	
	/**
	 * Choices for the unit combo; if the configuration reports another value, setSelectedItem on
	 * this non-editable combo leaves the selection unchanged.
	 */
	private static String[] tempUnits = {"C", "F"};		//$NON-NLS-1$	//$NON-NLS-2$
	private final UDNode node;

	
	/**
	 * Passed to every EMonRequestProcessor call as the dialog that owns the request.
	 */
	private final EM3OptionDialog self = this;
	
	/**
	 * The listeners capture the device and node parameters directly, so they work even though the
	 * device and node fields are assigned only near the end of the constructor.
	 */
	public EM3OptionDialog(UDProxyDevice device, final UDNode node) {	
		super(UDDriversNLS.getString("SET_OPTIONS"));	//$NON-NLS-1$

		this.addKeyHandlers();

		
		// The starting values are placeholders until init loads the device configuration.
		this.powerReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		powerReportInterval.setValue(MIN_INTERVAL);
		
		
		this.voltageReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		voltageReportInterval.setValue(MIN_INTERVAL);
		
		this.tempReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		tempReportInterval.setValue(MIN_INTERVAL);
		
		this.pulseReportInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		pulseReportInterval.setValue(MIN_INTERVAL);
		
		this.powerStorageInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		powerStorageInterval.setValue(MIN_INTERVAL);
		
		this.pulseStorageInterval = new JSpinner(new SpinnerNumberModel(1, MIN_INTERVAL, MAX_INTERVAL, 1));
		pulseStorageInterval.setValue(MIN_INTERVAL);
		
		this.pulseCountFactor = new JSpinner(new SpinnerNumberModel(DEFAULT_PULSE_COUNT_FACTOR, MIN_PULSE_COUNT_FACTOR, MAX_PULSE_COUNT_FACTOR, 0.001));
		pulseCountFactor.setValue(DEFAULT_PULSE_COUNT_FACTOR);
		
		this.trigger = new JSpinner(new SpinnerNumberModel(1, MIN_TRIGGER, MAX_TRIGGER, 1));
		trigger.setValue(MIN_TRIGGER);
		
		this.setResizable(true);
		
		this.body.setLayout(new BorderLayout());
		
		JPanel options = new JPanel();
		GUISystem.initComponent(options);
		// Four components go into this one-row grid, which GridLayout spreads over four columns.
		options.setLayout(new GridLayout(1,3));
						
		this.debug = new JCheckBox(UDDriversNLS.getString("DEBUG_MODE"));	//$NON-NLS-1$
		GUISystem.initComponent(this.debug);
		// Every toggle sends the new debug state straight to the device.
		this.debug.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setDebug(self, device, node, debug.isSelected());
			}
		});
		
		this.realtime = new JCheckBox(UDDriversNLS.getString("REALTIME_MODE"));	//$NON-NLS-1$
		GUISystem.initComponent(this.realtime);
		this.realtime.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Checking starts realtime reporting and unchecking stops it, each with its own
				// request.
				if (realtime.isSelected()) {
					EMonRequestProcessor.startRT(self, device, node);
				} else {
					EMonRequestProcessor.stopRT(self, device, node);
				}
			}
		});
		
		this.tempUnit = new JComboBox(tempUnits);
		GUISystem.initComponent(this.tempUnit);
		// init detaches this listener while it sets the loaded unit, because setSelectedItem fires
		// action events.
		this.tempUnit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {				
				EMonRequestProcessor.setTempUnit(self, device, node, (String)tempUnit.getSelectedItem());
			}
		});
		
		this.kyzMode = new JCheckBox(UDDriversNLS.getString("KYZ_MODE"));	//$NON-NLS-1$
		GUISystem.initComponent(this.kyzMode);
		this.kyzMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setKYZMode(self, device, node, kyzMode.isSelected());
			}
		});

				
		options.add(this.debug);
		options.add(this.realtime);
		options.add(this.kyzMode);
		
		JPanel tmpP = new JPanel();
		GUISystem.initComponent(tmpP);
		tmpP.add(new UDLabel(UDDriversNLS.getString("TEMP_UNIT")));	//$NON-NLS-1$
		tmpP.add(this.tempUnit);
		
		options.add(tmpP);
		
		
		this.body.add(options, BorderLayout.NORTH);
		
		JPanel intervals = new JPanel();
		GUISystem.initComponent(intervals);
		
		// Holds seven titled panels; with six rows fixed, GridLayout uses two columns.
		intervals.setLayout(new GridLayout(6,2));
		
		JPanel intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PW_R_INT")));	//$NON-NLS-1$
		intPan.add(this.powerReportInterval);
		
		JButton save = GUISystem.createButton("Save");		//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The interval codes run 1 to 6 in the order power report, voltage report,
				// temperature report, pulse report, power storage and pulse storage. The spinner
				// models hold Integer values, so the cast matches them.
				EMonRequestProcessor.setInterval(self, device, node, 1, (Integer)powerReportInterval.getValue());
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("VA_R_INT")));	//$NON-NLS-1$
		intPan.add(this.voltageReportInterval);
		
		save = GUISystem.createButton("Save");		//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(self, device, node, 2, (Integer)voltageReportInterval.getValue());
			}
		});
		
		intPan.add(save);
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("TEMP_R_INT")));	//$NON-NLS-1$
		intPan.add(this.tempReportInterval);
		
		save = GUISystem.createButton("Save");	//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(self, device, node, 3, (Integer)tempReportInterval.getValue());
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PLS_R_INT")));	//$NON-NLS-1$
		intPan.add(this.pulseReportInterval);
		
		save = GUISystem.createButton("Save");	//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(self, device, node, 4, (Integer)pulseReportInterval.getValue());
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PLS_CNT_FACTOR")));	//$NON-NLS-1$
		intPan.add(this.pulseCountFactor);
		
		save = GUISystem.createButton("Save");	//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {				
				// Scales the factor by the divider and truncates toward zero, so a factor of 0.5
				// sends half the divider with any fraction dropped. This goes through setOption
				// with code 4, separate from the interval code 4 above.
				int ppk = (int)( (Double)pulseCountFactor.getValue()*EM3Config.UD_DEFAULT_EMON_PULSE_DIVIDER);
				EMonRequestProcessor.setOption(self, device, node, 4, ppk);
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PW_S_INT")));	//$NON-NLS-1$
		intPan.add(this.powerStorageInterval);
		
		save = GUISystem.createButton("Save");	//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(self, device, node, 5, (Integer)powerStorageInterval.getValue());
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		intPan = new JPanel();
		GUISystem.initComponent(intPan);
		intPan.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PLS_S_INT")));	//$NON-NLS-1$
		intPan.add(this.pulseStorageInterval);
		
		save = GUISystem.createButton("Save");	//$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.setInterval(self, device, node, 6, (Integer)pulseStorageInterval.getValue());
			}
		});
		
		intPan.add(save);
		
		intervals.add(intPan);
		
		this.body.add(intervals, BorderLayout.CENTER);
		
		// The dialog is modal, so showing it blocks its caller until it closes, and
		// automaticDisposal is set on it.
		GUISystem.centerComponent(this, 10, 10);
		this.device = device;
		this.setModal(true);
		this.automaticDisposal = true;
		
		// Removing and re-adding ok and cancel after the reset buttons gives the order Reset kWh,
		// Reset pulse, Reboot, Close.
		this.operations.remove(ok);
		this.operations.remove(cancel);
		
		// The inherited ok button becomes Reboot; the ok() override below returns false.
		ok.setText(UDDriversNLS.getString("EM3_REBOOT"));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.reboot(self, device, node);				
			}
		});
		
		resetKWH = GUISystem.createButton(UDDriversNLS.getString("EM3_RESET_KWH"));
		resetKWH.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Code 1 resets the kWh total; the pulse reset below sends code 8.
				EMonRequestProcessor.reset(self, device, node, 1);				
			}
		});
		
		resetPulse = GUISystem.createButton(UDDriversNLS.getString("EM3_RESET_PULSE"));
		resetPulse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				EMonRequestProcessor.reset(self, device, node, 8);				
			}
		});
		
				
		cancel.setText("Close");
		
		this.operations.add(resetKWH);
		this.operations.add(resetPulse);
		this.operations.add(ok);
		this.operations.add(cancel);
		
		// Assigned last; init reads this field to build the configuration request.
		this.node = node;
		// pack sizes the dialog to all the components added above.
		this.pack();
	}
	
	/**
	 * Returns silently, leaving the placeholder values, when there is no device, the device cannot
	 * communicate, or the response is null or failed.
	 */
	public void init() {
		if (this.device == null || !this.device.isCommunicatable())  {
			return;
		}
		
		UDRestResponse resp = this.device.submitRESTRequest(EMonitorCommands.getConfigCommand(this.node));
		
		if (resp == null || !resp.isSucceeded()) {
			return;
		}
		
		// Any exception while parsing or applying the configuration stops the loading silently,
		// and the controls set before the failure keep their new values.
		try {
			EM3Config config = new EM3Config(resp.getBody());
		
			// setSelected on a check box fires no action event, so loading these states sends
			// nothing back, unlike the combo box.
			this.debug.setSelected(config.isDebug());
			this.realtime.setSelected(config.isRealtime());
			this.kyzMode.setSelected(config.isKyzMode());
			
			// detach the listener so selecting the unit does not send it back to the device
			ActionListener unitAction = tempUnit.getActionListeners()[0];
			tempUnit.removeActionListener(unitAction);
			tempUnit.setSelectedItem(config.getTempUnit());
			tempUnit.addActionListener(unitAction);
			
			this.powerReportInterval.setValue(config.getPowerReportInterval());	
			this.voltageReportInterval.setValue(config.getVoltageReportInterval());				
			this.tempReportInterval.setValue(config.getTempReportInterval());				
			this.pulseReportInterval.setValue(config.getPulseReportInterval());	
			this.powerStorageInterval.setValue(config.getPowerStorageInterval());	
			this.pulseStorageInterval.setValue(config.getPulseStorageInterval());	
			// The factor shown here is multiplied by the divider again only when its Save button
			// is pressed.
			this.pulseCountFactor.setValue(config.getPulseCountFactor());				
		} catch (Exception e) {}
	}
	
	@Override
	public boolean ok() {
		return false;
	}
}
