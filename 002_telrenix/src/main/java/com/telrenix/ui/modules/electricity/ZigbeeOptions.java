package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.device.model.elec.EMeterOptions;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ZigbeeOptions extends JPanel implements ChangeListener, ActionListener, KeyListener {

	protected JCheckBox cc(String name) {
		JCheckBox cb = new JCheckBox(name);
		GUISystem.initComponent(cb);
		cb.setFont(GUISystem.UD_FONT_DELICATE);
		return cb;
		
	}

	private boolean isInit = false;
	protected JButton save=null;
	protected JComboBox scenes=null;
	protected JCheckBox activateScene=null;
	protected JCheckBox changeSetpoints=null;
	protected JCheckBox enabled;
	protected JCheckBox notifyWhenAbove;
	protected JSpinner setpoints=null;
	private String conf;
	protected static String[] criticality = new String[] {
		"0", 
		"Green", 
		"1",
		"2",
		"3",
		"4",
		"5",
		"Emergency", 
		"Planned Outage",
	  "Service Disconnect",
        "Any"
		};
	
	protected static String[] message_criticality = new String[] {
		 "Low"
		 ,"Medium"
		 ,"High"
		 ,"Critical"
		 ,"Any"
		};
	
	public ZigbeeOptions (String conf) {
		super();
		this.conf = conf;
	}
	
	public JPanel getScenesPanel(JPanel panel, GridBagConstraints gbc) {
		
		activateScene = cc("Activate scene");
		activateScene.addActionListener(this);
		scenes = new JComboBox (UDNodes.getSortedGroups(true).toArray());
		scenes.addActionListener(this);

		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(activateScene, gbc);
		gbc.gridx++;
		panel.add(scenes, gbc);

		activateScene.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scenes.setEnabled(activateScene.isSelected());
			} 
		});

		return panel;
	}
	
	public JPanel getLoadAdjustmentScenePanel(JPanel panel, GridBagConstraints gbc) {
		

		scenes = new JComboBox (UDNodes.getSortedGroups(true).toArray());
		scenes.addActionListener(this);

		gbc.gridx++;
		panel.add(scenes, gbc);

		return panel;
	}
	
	public JPanel getSetpointsPanel(JPanel panel, GridBagConstraints gbc) {

		changeSetpoints = cc("Change setpoints by");
		changeSetpoints.addActionListener(this);
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(changeSetpoints, gbc);
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(0);
		model.setMaximum(10);
		JPanel p = new JPanel ();
		setpoints = new JSpinner (model);
		setpoints.addChangeListener(this);
		gbc.gridx++;
		p.add(setpoints);
		p.add(new UDLabel(" \u00b0", true));
		panel.add(p, gbc);
		return panel;
	}
	
	public void setSetpointOffset (String value) {
		if(value==null) {
			if(setpoints!=null) setpoints.setEnabled(false);
			if(changeSetpoints!=null) changeSetpoints.setSelected(false);
			return;
		}
		
		try {	
			if(changeSetpoints!=null) changeSetpoints.setSelected(true);
			setpoints.setValue(Integer.parseInt(value));
		}catch  (Exception e) {}
		
	}
	
	public void setScene (String groupName) {
		
		if(groupName==null) {
			if (scenes != null)
				scenes.setEnabled(false);
			if (activateScene != null)
				activateScene.setEnabled(false);
			return;
		}
		if (activateScene!=null) activateScene.setSelected(true);
		scenes.setSelectedItem(UDControlPoint.groups.get(groupName));
	}
	
	public void stop () {
		isInit=false;
	}
	
	private void init() {
		if(isInit) return;
		setLayout (new BorderLayout ());
		GUISystem.setHourGlass(true);
		enabled = cc("tmp");
		notifyWhenAbove = cc("Notify me");
	
		this.add(makeGUI(), BorderLayout.CENTER);	
	
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		save = GUISystem.createButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Thread t = new Thread() {
					public void run () {
						save();
					}
				};
				t.start();
			}
		});
		p.add(save);
		this.add(p,BorderLayout.SOUTH);
		
		enabled.addActionListener(this);
		isInit = true;
		save.setEnabled(false);
		GUISystem.setHourGlass(false);
		
	}

	public boolean refresh() {
		init();
		/*
		 * String conf is opened here.
		 */
		byte[] buf = UDControlPoint.firstDevice.getSystemConfigurationFile(conf);

		EMeterOptions options = null;
		boolean b = false;
		if(buf!=null) {
			String s = new String (buf);
			
			options = new EMeterOptions (s);
			
			enabled.setSelected(options.enabled);
			notifyWhenAbove.setSelected(options.notify);
			setSetpointOffset(options.setpointOffset);
			setScene(options.scene);
		} else {
			options = new EMeterOptions ();
		}
		
		b = refreshGUI(options);
		
		notifyWhenAbove.setEnabled(enabled.isSelected());
		if (activateScene != null) {
			activateScene.setEnabled(enabled.isSelected());
			scenes.setEnabled(enabled.isSelected() && activateScene.isSelected());
		}
		if (changeSetpoints != null) {
			changeSetpoints.setEnabled(enabled.isSelected());
			setpoints.setEnabled(enabled.isSelected() && changeSetpoints.isSelected());
		}
		save.setEnabled(false);
		return b;
	}
	
	public abstract JPanel makeGUI();
	public abstract boolean refreshGUI(EMeterOptions options);
	public abstract EMeterOptions getOptions (EMeterOptions options);
	public abstract void updateGUI();
	

	public void actionPerformed(ActionEvent e) {
		save.setEnabled(true);
		if(e.getSource()==changeSetpoints) {
			if(setpoints!=null) setpoints.setEnabled(changeSetpoints.isSelected());
		} else if(e.getSource()==activateScene){
			if(scenes!=null) scenes.setEnabled(activateScene.isSelected());
		} else if(e.getSource()==enabled) {
			notifyWhenAbove.setEnabled(enabled.isSelected());
			if (activateScene != null) {
				activateScene.setEnabled(enabled.isSelected());;
				scenes.setEnabled(enabled.isSelected() && activateScene.isSelected());
			}
			if (changeSetpoints != null) {
				changeSetpoints.setEnabled(enabled.isSelected());;
				setpoints.setEnabled(enabled.isSelected() && changeSetpoints.isSelected());
			} 
			updateGUI();
		}
	}
	
	public void keyPressed(KeyEvent e) { save.setEnabled(true); }
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { save.setEnabled(true); }
	public void stateChanged(ChangeEvent e) {save.setEnabled(true); }
	
	
	public boolean save() {
		Object value=null;
		boolean retValue = false;
		Object group=null;
		if(changeSetpoints!=null && changeSetpoints.isSelected() && setpoints!=null)
			value = setpoints.getValue();
		
		if(activateScene!=null) {
			if(scenes!=null && activateScene.isSelected()) 
				group = scenes.getSelectedItem();
		} else if (scenes!=null){
			group = scenes.getSelectedItem();
		}
		
		EMeterOptions options = new EMeterOptions (
				enabled.isSelected(),
				null, 
				notifyWhenAbove.isSelected(), 
				value,
				(UDNode) group,	
				false,
				EMeterOptions.EMETER_DEFAULT_NOTIFICATION_ID
				);
		
		options = getOptions (options);

		retValue = UDControlPoint.firstDevice.saveSystemConfigurationFile(conf, options.toUDML (), '\u0001');

		save.setEnabled(!retValue);		
		
		return retValue;
	}
	

}
