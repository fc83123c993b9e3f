/*
 * Panel for message options that pairs the inherited enabled checkbox with a criticality combo box
 * and a Confirm checkbox. refreshGUI copies an EMeterOptions into the widgets and getOptions
 * copies them back. makeGUI has to run first, because it creates both widgets, and those two
 * methods and updateGUI all use them.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ZigbeeMessageOptions  extends ZigbeeOptions
{
	private JCheckBox confirm;
	private JComboBox above;
	
	//
	// constructor
	//
	public ZigbeeMessageOptions()
	{
		// The superclass gets the name of the config file that holds these options.
		super(EMeterOptions.EMETER_MESSAGE_OPTIONS_CONFIG_FILE);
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
		
		
		gc.fill = GridBagConstraints.HORIZONTAL;
	
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.LINE_START;
		enabled.setText("On criticality on or above");
		panel.add(enabled,gc);
		
		above = new JComboBox(message_criticality);
		gc.gridx++;
		panel.add(above,gc);

		confirm = cc("Confirm");
		gc.gridx = 0;
		gc.gridy++;
		gc.anchor = GridBagConstraints.LINE_START;
		panel.add(notifyWhenAbove,gc);
		gc.gridy++;
		gc.anchor = GridBagConstraints.LINE_START;
		panel.add(confirm,gc);
		
		notifyWhenAbove.addActionListener(this);
		confirm.addActionListener(this);
		above.addActionListener(this);
		
		setBorder(BorderFactory.createTitledBorder("Message Options"));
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
				// condition holds a combo index as text, so "2" selects the third criticality
				// entry. Non-numeric text or an index out of range throws, the exception is
				// printed, and the previous selection stays.
				int num = Integer.parseInt(options.condition);
				above.setSelectedIndex(num);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		confirm.setSelected(options.confirm);
		// Here enablement follows the loaded enabled flag, while updateGUI follows the live
		// checkbox.
		confirm.setEnabled(options.enabled);
		above.setEnabled(options.enabled);
	

		return true;
	}

	@Override
	public EMeterOptions getOptions(EMeterOptions options)
	{
		options.confirm = confirm.isSelected();
		// The index is saved as text, in the same form refreshGUI parses back.
		options.condition = Integer.toString(above.getSelectedIndex());
		return options;
	}

	@Override
	public void updateGUI()
	{
		above.setEnabled(enabled.isSelected());
		confirm.setEnabled(enabled.isSelected());	
	}
	
}
