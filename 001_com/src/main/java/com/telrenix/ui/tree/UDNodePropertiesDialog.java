/*
 * Edits the notes of a node, made up of its location, free-text notes, spoken name and load flag,
 * all held in a UDNodeProperties object. The constructor builds the form and fills it through
 * refresh. getProperties copies the current field values back into that same object and returns
 * it.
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
	private JTextField location=null;
	private JTextArea  description = null;
	private JTextField spokenName = null;
	private JCheckBox  isLoad = null;
	private UDNodeProperties props=null;

	public UDNodePropertiesDialog(UDNodeProperties properties) {
		super("Notes");
		super.addKeyHandlers();
		ok.setText("Save");
		location = new JTextField();
		description = new JTextArea(6,20);
		isLoad = new JCheckBox("Is Load");
		GUISystem.initComponent(isLoad); 
		
		// The body holds the load checkbox on top, the location row in the middle and the spoken
		// row at the bottom; the notes area goes into the content pane's center rather than into
		// the body.
		body.setLayout(new BorderLayout());		
		body.add(new UDLabel("Location"), BorderLayout.WEST);
		body.add(location, BorderLayout.CENTER);
		
		JPanel spokenPanel = new JPanel();
		JPanel notesPanel = new JPanel();
		UDLabel notesLabel= new UDLabel("Notes     ");
		notesPanel.setLayout(new BorderLayout());
		notesPanel.add(notesLabel,BorderLayout.WEST);
		JScrollPane jsp = new JScrollPane(description);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		notesPanel.add(jsp, BorderLayout.CENTER);
		getContentPane().add(notesPanel,BorderLayout.CENTER);
		description.setAutoscrolls(true);
		description.setBorder(GUISystem.UD_THIN_BORDER);
		
		spokenPanel.setLayout(new BorderLayout());
		spokenPanel.add(new UDLabel("Spoken  "), BorderLayout.WEST);
		spokenName = new JTextField();
		spokenPanel.add(spokenName, BorderLayout.CENTER);		
		body.add(spokenPanel, BorderLayout.SOUTH);
		body.add(isLoad, BorderLayout.NORTH);
		setSize(new Dimension(GUISystem.getFontFactor(30),GUISystem.getFontFactor(19)));
		GUISystem.centerComponent(this,  10,  10);
		setModal(true);
		automaticDisposal = true;
		refresh(properties);
	}
	
	public void refresh(UDNodeProperties props) {
		// Keeps the given object for getProperties to write into, so props must not be null. A
		// null description, location or spoken name leaves that field's current text in place.
		this.props = props;
		if (props.getDescription()!=null)
			description.setText(props.getDescription());
		if (props.getLocation()!=null)
			location.setText(props.getLocation());
		if (props.getSpoken()!=null)
			spokenName.setText(props.getSpoken());
		isLoad.setSelected(props.isLoad());
	}
	
	public UDNodeProperties getProperties() {
		// Overwrites all four values of the held object with the field contents, so empty fields
		// store empty strings rather than null. The caller gets back the same object that refresh
		// received, not a copy.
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
