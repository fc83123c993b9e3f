/*
 * Builds the price-triggered settings panel: the shared enable, notify, setpoint and scene
 * controls from ZigbeeOptions plus a dollar threshold spinner. ZigbeeOptions.init calls makeGUI to
 * build the layout. refresh loads the price options config file, or a default EMeterOptions when
 * there is none, and hands it to refreshGUI. save asks getOptions to store the threshold in the
 * condition as whole cents.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ZigbeePriceOptions extends ZigbeeOptions {

	private JSpinner above;
	
	public ZigbeePriceOptions () {
		super (EMeterOptions.EMETER_PRICE_OPTIONS_CONFIG_FILE);
	}
	
	
	public JPanel makeGUI() {
		JPanel retValue = new JPanel ();
		GUISystem.initComponent(this);
		retValue.setLayout(new GridBagLayout ());
		GridBagConstraints c = new GridBagConstraints ();
		
		// Relabels the check box that init created, so makeGUI must run after init has built
		// enabled and notifyWhenAbove.
		enabled.setText("On price on or above $    ");
		
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx=0;
		c.gridy=0;
		
		retValue.add(enabled, c);
		

		// Dollars with two decimals from 0.01 to 100.00; the Double start value keeps getValue a
		// Double for the cast in getOptions.
		SpinnerNumberModel model= new SpinnerNumberModel();
		model.setValue(0.01);
		model.setStepSize(0.01);
		model.setMinimum(0.01);
		model.setMaximum(100.00);
		above = new JSpinner (model);
		
		above.setEditor(new JSpinner.NumberEditor(above, "#0.00"));
		c.gridx++;
		retValue.add (above,c);
		
		
		c.gridx=0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		retValue.add(notifyWhenAbove, c);
		
		getSetpointsPanel(retValue,c);
		getScenesPanel (retValue,c);
		
		notifyWhenAbove.addActionListener(this);
		((JSpinner.DefaultEditor)above.getEditor()).getTextField().addKeyListener(this);
		setBorder(BorderFactory.createTitledBorder("Price Options"));
		return retValue;
	}
	
	public boolean refreshGUI(EMeterOptions options) {
		if (options.condition != null) {
			try {
				// condition holds cents, so "125" shows as 1.25 and saves back as 125.
				int value = Integer.parseInt(options.condition);
				above.setValue (value/(double)100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
		}
		
		above.setEnabled(options.enabled);
		return true;
	}
	
	public EMeterOptions getOptions(EMeterOptions options) {
		options.condition = Integer.toString((int)(100* ((Double)above.getValue()).doubleValue()));
		return options;
	}
	
	public void updateGUI() {
		above.setEnabled(enabled.isSelected());
		
	}
}
