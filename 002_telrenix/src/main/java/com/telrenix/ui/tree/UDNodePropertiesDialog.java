/*
 * A modal Swing dialog for editing a node's location, notes, spoken name and load flag. refresh
 * copies a UDNodeProperties object into the widgets. getProperties writes the widget values back
 * into that same object and returns it.
 */
package com.telrenix.ui.tree;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNodeProperties;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UDNodePropertiesDialog extends UDDialog {
	private static final long serialVersionUID = 3892554492773011961L;
	
	private JTextField location = null;
	private JTextArea description = null;
	private JTextField spokenName = null;
	private JCheckBox isLoad = null;
	private UDNodeProperties props = null;
	
	

	public UDNodePropertiesDialog(UDNodeProperties props) {
		super("Notes");

		this.addKeyHandlers();
		this.ok.setText("Save");

		location = new JTextField();
		description = new JTextArea(6, 20);
		isLoad = new JCheckBox("Is Load");
		GUISystem.initComponent(isLoad);
		body.setLayout(new BorderLayout());
		
		body.add(new UDLabel("Location"), BorderLayout.WEST);
		body.add(location, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		final UDLabel label = new UDLabel("Notes     ");
		panel.add(label, BorderLayout.WEST);
		JScrollPane scrollPane = new JScrollPane(this.description);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		

		panel.add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(panel, BorderLayout.CENTER);

		this.description.setAutoscrolls(true);
		this.description
				.setBorder(GUISystem.UD_THIN_BORDER);

		JPanel spokenPanel = new JPanel();
		spokenPanel.setLayout(new BorderLayout());
		spokenPanel.add(new UDLabel("Spoken  "), BorderLayout.WEST);
		spokenName = new JTextField();
		spokenPanel.add(spokenName, BorderLayout.CENTER);
		body.add(spokenPanel, BorderLayout.SOUTH);
		body.add(isLoad, BorderLayout.NORTH);

		this.setSize(new Dimension(350, 225));
		GUISystem.centerComponent(this, 10, 10);
		// Because the dialog is modal, showing it blocks the caller until the dialog closes.
		this.setModal(true);
		automaticDisposal = true;		
		
		// This must run after all four widgets exist, since refresh writes into them.
		refresh(props);
	}
	
	public void refresh(UDNodeProperties props) {
		this.props = props;
		// A null property leaves its field unchanged. After refreshing with description "a" and
		// then with a null description, the notes area still shows "a".
		if(props.getDescription()!=null) 
			description.setText(props.getDescription());		
		if(props.getLocation()!=null)
			location.setText(props.getLocation());		
		if(props.getSpoken()!=null) 
			spokenName.setText(props.getSpoken());		
		isLoad.setSelected(props.isLoad());		
	}	
	
	/**
	 * Changes the object passed to refresh rather than a copy. Empty fields come back from getText
	 * as "", so a property that was null is stored as "".
	 */
	public UDNodeProperties getProperties() {
		props.setLocation(location.getText());
		props.setDescription(description.getText());
		props.setLoad(isLoad.isSelected());
		props.setSpoken(spokenName.getText());
		return props;
	}

	@Override
	public boolean ok() {
		return false;
	}
}
