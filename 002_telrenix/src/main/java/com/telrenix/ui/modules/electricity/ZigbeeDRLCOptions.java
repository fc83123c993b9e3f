/*
 * Builds the load-control options panel for an electricity meter on the ZigbeeOptions base,
 * reusing that base's enabled and notifyWhenAbove checkboxes, criticality list and scene panel.
 * makeGUI must run first, because it creates the combo box and checkboxes that refreshGUI,
 * getOptions and updateGUI read. refreshGUI copies an EMeterOptions into the controls, getOptions
 * copies them back, and updateGUI makes the other controls' enabled state follow the enabled
 * checkbox.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.EMeterOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ZigbeeDRLCOptions extends ZigbeeOptions {
    private JCheckBox confirm;
    private JCheckBox revert;
    private JComboBox above;
    
    public ZigbeeDRLCOptions() {
    	super(EMeterOptions.EMETER_DRLC_OPTIONS_CONFIG_FILE);
    }
    public JPanel makeGUI() {
        JPanel drPanel=new JPanel();        
        
        GUISystem.initComponent(this);
        drPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
                
        enabled.setText("On criticality on or above");
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        drPanel.add(enabled, gbc);
        
        gbc.gridx++;
        above = new JComboBox(criticality);
        drPanel.add(above, gbc);
    	
        gbc.gridx = 0; gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        drPanel.add(notifyWhenAbove, gbc);
        
        confirm = cc("Opt-In");
        gbc.gridx = 0; gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_START;
        drPanel.add(confirm, gbc);
        
        // The scene rows are placed between the Opt-In row and the revert row, on this panel and
        // with these constraints.
        getLoadAdjustmentScenePanel(drPanel, gbc);
        
    	revert = cc("<html>Revert to original<br/>settings when complete</html>"); gbc.gridx = 0; gbc.gridy++;
    	gbc.anchor = GridBagConstraints.LINE_START;
    	drPanel.add(revert, gbc);
        
    	notifyWhenAbove.addActionListener(this);
    	confirm.addActionListener(this);
    	// The combo box reports selection changes through an action listener.
    	above.addActionListener(this);
    	revert.addActionListener(this);
    	enabled.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				scenes.setEnabled(enabled.isSelected());	
			}
    		
    	});
    	
    	setBorder(BorderFactory.createTitledBorder("Load Control Options"));
    	return drPanel;
    }
    
    public boolean refreshGUI(EMeterOptions d) {
    	// The condition holds the criticality as an index into the combo box; a non-numeric string
    	// or an index outside the list throws, the stack trace is printed, and the current
    	// selection stays.
    	if (d.condition != null) {
    		try {
    			int i = Integer.parseInt(d.condition);
    			above.setSelectedIndex(i);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	confirm.setSelected(d.confirm);
    	confirm.setEnabled(d.enabled);
    	above.setEnabled(d.enabled);
    	revert.setSelected(d.revert);
    	revert.setEnabled(d.enabled);
    	
    	// Here the scenes follow only the enabled checkbox, while updateGUI also requires Opt-In
    	// to be checked.
    	scenes.setEnabled(enabled.isSelected());
    	return true;
    }
    
    public EMeterOptions getOptions(EMeterOptions d) {    	
    	// Only these three fields are written; every other field of d is returned as it was passed
    	// in. For example, choosing the third criticality stores "2", which refreshGUI turns back
    	// into index 2.
    	d.confirm = confirm.isSelected();
    	d.condition = Integer.toString(above.getSelectedIndex());
    	d.revert = revert.isSelected();    	    	  	
    	
    	return d;       
    }
    
    public void updateGUI() {
		above.setEnabled(enabled.isSelected());
		confirm.setEnabled(enabled.isSelected());
		revert.setEnabled(enabled.isSelected());
		// Scene selection can be used only when load control is on and Opt-In is checked.
		scenes.setEnabled(enabled.isSelected() && confirm.isSelected());
	}
}
