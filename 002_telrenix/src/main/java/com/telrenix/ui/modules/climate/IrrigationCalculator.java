/*
 * Dialog that computes an allowable depletion as the product of a soil-type value, a root depth
 * and a managed allowable depletion percentage, and shows the result in a fourth spinner. The
 * constructor builds four label and control rows, wires every control to one shared
 * IrrigationChangeListener, and then loads the first zone of the given ClimateConfig through
 * refresh. Each edit funnels into calculate, which works in inches and shows the result either in
 * inches or passed through inchesToMillimeters, depending on the config's UnitType. Callers read
 * the inputs back as a one-zone IrrigationZonesConfig, or read the result alone.
 */
package com.telrenix.ui.modules.climate;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.IrrigationConstants;
import com.telrenix.device.model.climate.IrrigationConstants.IrrigationValue;
import com.telrenix.device.model.climate.IrrigationZonesConfig;
import com.telrenix.device.model.climate.IrrigationZonesConfig.IrrigationZone;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IrrigationCalculator extends UDDialog{

    private static final long serialVersionUID = 1767709862677921046L;

    /*
     * Soil type
     */
    private JComboBox soilType;

    /*
     * Root Depth
     */
    private JSpinner rootDepth;

    /*
     * Managed Allowable Depletion
     */
    private JSpinner managedAllowableDepletion;

    /*
     * Calculated Allowable Depletion
     */
    private JSpinner calculatedAllowableDepletion;

    /*
     * Internal change listener class
     */
    private IrrigationChangeListener icl = null;

    /*
     * Unit Type of Calculator
     */
	private int unitType = -1;

    public IrrigationCalculator(ClimateConfig climateConfig) {
        super("Irrigation Cycle Calculator");
        super.addKeyHandlers();
        this.setModal(true);
        this.automaticDisposal = false;
        this.managedAllowableDepletion = null;
        this.soilType = null;
        this.rootDepth = null;
        this.calculatedAllowableDepletion = null;
        // The listener is created before any control exists, so each add*Listener call below
        // registers this same instance, and calculate can detach and re-attach it through this
        // field.
        this.icl = new IrrigationChangeListener();
        // A UnitType of 0 selects inches for the labels and spinner ranges; any other value
        // selects millimetres.
        this.unitType = climateConfig.UnitType;

        setBounds(0, 0, 400, 350);
        GUISystem.centerComponent(this, 100, -100);

        JPanel wrapper = new JPanel();
        JPanel editorPanel = new JPanel();
        GUISystem.initComponent(wrapper);
        GUISystem.initComponent(editorPanel);
        wrapper.setLayout(new GridLayout(2, 1));
        body.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Soil Type/Water Available
        gbc.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so this first increment puts the row
        // at 0, and the later increments put the rows at 1, 2 and 3.
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        body.add(new UDLabel("Water Available/Soil Type", true), gbc);
        gbc.gridx = 1;
        this.soilType = new JComboBox<IrrigationValue>(IrrigationConstants.IRRIGATION_SOIL_TYPES);
        this.soilType.addActionListener(this.icl);
        this.soilType.addKeyListener(this.icl);
        body.add(this.soilType, gbc);

        // Root Depth
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        body.add(new UDLabel(String.format("%s (%s)", "Root Depth", this.unitType == 0 ? "inches" : "mm"), true), gbc);
        gbc.gridx = 1;
        // The .01 step makes Java pick the double SpinnerNumberModel constructor, so the value is
        // a Double, which the casts in getZonesConfig and calculate rely on; the range is 0 to 100
        // in inches or 0 to 10000 in mm.
        this.rootDepth = new JSpinner(this.unitType == 0 ? new SpinnerNumberModel(0, 0, 100, .01) : new SpinnerNumberModel(0, 0, 10000, .01));
        this.rootDepth.addChangeListener(this.icl);
        this.rootDepth.addKeyListener(this.icl);
        body.add(this.rootDepth, gbc);

        // Managed Allowable Depletion
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        body.add(new UDLabel("Managed Allowable Depletion (%)", true), gbc);
        gbc.gridx = 1;
        // The percentage starts at its floor of 20 and moves in steps of 10 up to 100.
        this.managedAllowableDepletion = new JSpinner(new SpinnerNumberModel(20.0, 20.0, 100.0, 10.0));
        this.managedAllowableDepletion.addChangeListener(this.icl);
        this.managedAllowableDepletion.addKeyListener(this.icl);
        body.add(this.managedAllowableDepletion, gbc);

        // Calculated Allowable Depletion
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        body.add(new UDLabel(String.format("%s (%s)", "Calculated Allowable Depletion", this.unitType == 0 ? "inches" : "mm"), true), gbc);
        gbc.gridx = 1;
        this.calculatedAllowableDepletion = new JSpinner(this.unitType == 0 ? new SpinnerNumberModel(0, 0, 999, .01) : new SpinnerNumberModel(0, 0, 99999, .01));
        this.calculatedAllowableDepletion.addKeyListener(this.icl);
        this.calculatedAllowableDepletion.addChangeListener(this.icl);
        body.add(this.calculatedAllowableDepletion, gbc);

        // pack resizes the dialog to the rows' preferred sizes in place of the 400x350 from
        // setBounds. refresh runs only after every listener is attached, so the value changes it
        // makes trigger calculate and fill in the result.
        this.pack();
        // Refresh irrigation data
        this.refresh(climateConfig);
    }

    /**
     * Builds a new config holding a single zone taken from the current soil value, root depth and
     * percentage. The root depth is returned as entered, in the dialog's unit, and the calculated
     * value is not included.
     */
    public IrrigationZonesConfig getZonesConfig() {
        IrrigationZonesConfig zones = new IrrigationZonesConfig();
        Double soilType = ((IrrigationValue)this.soilType.getSelectedItem()).getValue();
        Double rootDepth = (Double)this.rootDepth.getValue();
        Double mad = (Double)this.managedAllowableDepletion.getValue();
        IrrigationZone zone = new IrrigationZone(0, soilType, rootDepth, mad);
        zones.getZones().add(zone);
        return zones;
    }

    /**
     * The value is whatever calculate last set: inches when UnitType is 0, otherwise the inch
     * result passed through inchesToMillimeters; it stays 0.0 if nothing has been computed yet.
     */
    public Double getCalculatedValue() {
        return (Double)this.calculatedAllowableDepletion.getValue();
    }

    /**
     * Refresh Dialog
     */
    private void refresh(ClimateConfig climateConfig) {
        // Returns early and leaves the defaults in place when there is no config, no zone list, an
        // empty list or a null first zone; only zone 0 is ever loaded.
        if(climateConfig == null || climateConfig.IrrigationZonesConfig == null) {
            return;
        }

        ArrayList zones = climateConfig.IrrigationZonesConfig.getZones();
        if(zones.size() == 0) {
            return;
        }

        IrrigationZone irrigationZone = (IrrigationZone)zones.get(0);
        if(irrigationZone == null) {
            return;
        }

        // Set combo box to current soil type
        for(int i = 0; i < this.soilType.getItemCount(); i++) {
            // Selects the first item that equals the stored soil type; with no match, the
            // selection stays as it was.
            if(this.soilType.getItemAt(i).equals(new Double(irrigationZone.getSoilType()))) {
                // Changing the selection fires actionPerformed, so calculate runs and, if the
                // index moved, writes that soil's default percentage. Because the stored
                // percentage is set after this, it replaces that default.
                this.soilType.setSelectedIndex(i);
                break;
            }
        }
        
        // Set Root Depth
        this.rootDepth.setValue(new Double(irrigationZone.getRootDepth()));
        
        // Set Management Allowable Depletion
        this.managedAllowableDepletion.setValue(new Double(irrigationZone.getMad()));
    }

    @Override
    public boolean ok() {
        return false;
    }

    /**
     * Action listener for irrigation calculator dialog UI components
     */
    private class IrrigationChangeListener implements ActionListener, KeyListener, ChangeListener {
        private int soilIndex = 0; // the soil type of the last calculate; the combo starts on the first
        @Override
        public void actionPerformed(ActionEvent event) {
            // Every event from every control ends in calculate, so one keystroke in a spinner can
            // recalculate up to three times (pressed, typed, released).
            this.calculate();
        }
        @Override
        public void keyTyped(KeyEvent event) {
            this.calculate();
        }
        @Override
        public void stateChanged(ChangeEvent event) {
            this.calculate();
        }
        @Override
        public void keyPressed(KeyEvent event) {
            this.calculate();
        }
        @Override
        public void keyReleased(KeyEvent event) {
            this.calculate();
        }

        /**
         * Recomputes the allowable depletion as soil value times root depth in inches times
         * percentage over 100, for example 0.15 x 20 x 50/100 = 1.5 inches, and writes it to the
         * result spinner.
         */
        private void calculate() {
            /*
             * Change Managed Allowable Depletion to reasonable default when the soil type changes
             */
            IrrigationCalculator.this.managedAllowableDepletion.removeChangeListener(icl);
            IrrigationCalculator.this.calculatedAllowableDepletion.removeChangeListener(icl);
            // The listener is detached first so that the setValue calls below do not fire
            // stateChanged and re-enter calculate; it is re-attached at the end. The lookup uses the
            // soil-type index, so the depletion array needs an entry for every soil-type item.
            if(IrrigationCalculator.this.soilType.getSelectedIndex() != this.soilIndex) {
                // soilIndex is updated before the default is applied, so the default is written
                // once per soil change, not on every later recalculation; this lets a hand-set
                // percentage survive edits to root depth.
                this.soilIndex = IrrigationCalculator.this.soilType.getSelectedIndex();
                IrrigationCalculator.this.managedAllowableDepletion.setValue(IrrigationConstants.IRRIATION_MANAGED_ALLOWABLE_DEPLETION[IrrigationCalculator.this.soilType.getSelectedIndex()]);
            }
            Double _soil_type = ((IrrigationValue)IrrigationCalculator.this.soilType.getSelectedItem()).getValue();
            Double _root_depth = (Double)IrrigationCalculator.this.rootDepth.getValue();

            // If MM, convert to inches
            if(IrrigationCalculator.this.unitType == 1) {
            	// In millimetre mode the root depth is converted to inches, so the formula always
            	// works in inches; the result is converted back below.
            	_root_depth  = IrrigationValue.millimetersToInches(_root_depth);
            }

            // Turns the percentage into a fraction, so 50 becomes 0.5.
            Double _management_allowable_depletion = (Double)IrrigationCalculator.this.managedAllowableDepletion.getValue() / 100d;

            /*
             * Calculate
             */
            Double _allowable_depletion = _soil_type * _root_depth * _management_allowable_depletion;

            // Only UnitType 0 shows inches; every other value goes through inchesToMillimeters.
            if(IrrigationCalculator.this.unitType == 0) {
            	IrrigationCalculator.this.calculatedAllowableDepletion.setValue(_allowable_depletion);
            } else {
            	IrrigationCalculator.this.calculatedAllowableDepletion.setValue(IrrigationValue.inchesToMillimeters(_allowable_depletion));
            }

            IrrigationCalculator.this.managedAllowableDepletion.addChangeListener(icl);
            IrrigationCalculator.this.calculatedAllowableDepletion.addChangeListener(icl);
        }
    }

}
