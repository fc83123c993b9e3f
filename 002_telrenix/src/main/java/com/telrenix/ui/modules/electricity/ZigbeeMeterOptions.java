/*
 * Panel for meter options: a demand threshold spinner labelled in KW sits beside the inherited
 * enabled checkbox, followed by the inherited setpoint and scene sections. The stored condition is
 * 1000 times the spinner value. refreshGUI divides by 1000 on load and getOptions multiplies by
 * 1000 on save.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.EMeterOptions;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ZigbeeMeterOptions  extends ZigbeeOptions
{
	private JSpinner    above; 
	
	//
	// Constructor
	//
	public ZigbeeMeterOptions()
	{
		super(EMeterOptions.EMETER_METER_OPTIONS_CONFIG_FILE);
	}
	
	//
	// makeGUI
	//
	@Override
	public  JPanel makeGUI()
	{
		JPanel panel = new JPanel();
		GUISystem.initComponent(this);	
	
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		
		enabled.setText("On demand on or above");
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.gridx = 0;
		gc.gridy = 0;
		panel.add(enabled,gc);

		SpinnerNumberModel sm = new SpinnerNumberModel();
		sm.setMinimum(Integer.valueOf(0));
		// With this upper bound the saved condition is at most 1,000,000,000, which still fits in
		// an int. No start value is set, so the model begins at 0.
		sm.setMaximum(Integer.valueOf(1000000));
		above = new JSpinner(sm);
		gc.gridx++;
		panel.add(above,gc);
		gc.gridx++;
		panel.add(new UDLabel(" KW",true), gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.anchor = GridBagConstraints.LINE_START;
		panel.add(notifyWhenAbove,gc);
		
		getSetpointsPanel(panel,gc);
		getScenesPanel(panel,gc);
		
		notifyWhenAbove.addActionListener(this); 
		above.addChangeListener(this);
		
		setBorder(BorderFactory.createTitledBorder("Meter Options"));
		return panel;
	}
	
	//
	// refreshGUI
	//
	@Override
	public boolean refreshGUI(EMeterOptions options)
	{
		if (options.condition != null)
		{
			try
			{
				int num = Integer.parseInt(options.condition);
				// Integer division drops the remainder, so condition "2500" shows 2 and is saved
				// back later as "2000". Non-numeric text throws, the exception is printed, and the
				// spinner keeps its current value.
				above.setValue(Integer.valueOf(num / 1000));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		above.setEnabled(options.enabled);

		return true;
	}
	
	@Override
	public void updateGUI()
	{
		above.setEnabled(enabled.isSelected());
	}
	
	@Override
	public EMeterOptions getOptions(EMeterOptions options)
	{
		// The cast needs the spinner model to hold Integer values; a spinner value of 5 becomes
		// "5000".
		options.condition = Integer.toString(((Integer)above.getValue()).intValue() * 1000);
		return options;
	}
	
}
