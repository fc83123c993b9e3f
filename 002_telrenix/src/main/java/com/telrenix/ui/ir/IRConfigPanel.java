/*
 * Builds the IR settings panel, with a button bar for importing default codes and toggling
 * learning mode above a table of received IR codes. Received codes pass through irCodeReceived
 * into the table model, which behaves differently depending on the learning flag kept here.
 * resetConfig, saveConfig and loadConfig lock on the table and move the model's XML to and from a
 * configuration file on the first device, then give the model's code map to the client.
 * importDefaultIRConfig downloads an XML file, checks its root tag, writes it to the same device
 * path and reboots the device.
 */
package com.telrenix.ui.ir;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.soap.UDHTTPUtil;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;

public class IRConfigPanel extends javax.swing.JPanel {
	private boolean inLearningMode = false;
	/**
	 * Device-side path shared by loading, saving and importing, so all three read or write one
	 * file.
	 */
	final String configName = "/CONF/IR.CFG";

	public IRConfigPanel() {
		initComponents();
		

		learnIrButton.setBackground(GUISystem.BACKGROUND_COLOR);
		// Must follow initComponents, because init needs this model installed and the table
		// already inside the scroll pane, since it colors the table's parent.
		IRSummaryTableModel myModel = (IRSummaryTableModel)irSummaryTable.getModel();
		myModel.init(irSummaryTable);
		
	}

	private void initComponents() {
		irEntryPanel = new JPanel();
		learnIrButton = new JButton();
		irSummaryPanel = new JPanel();
		irSummaryScrollPane = new JScrollPane();
		irSummaryTable = new JTable();

		irEntryPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		JButton importIrConfigButton = GUISystem.createButton ("Import Default IR Codes"); 
		importIrConfigButton.addActionListener (new ActionListener() {  
			public void actionPerformed(ActionEvent evt) {  
				importDefaultIRConfig();
			}
		});  

		irEntryPanel.add (importIrConfigButton);

		learnIrButton.setText("Enter Learning Mode");
		learnIrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				learnIrButtonPressed(evt);
			}
		});
		irEntryPanel.add(learnIrButton);
		irSummaryPanel.setBackground(new Color(153, 255, 153));

		irSummaryScrollPane.setBackground(GUISystem.BACKGROUND_COLOR);

		irSummaryTable.setBackground(GUISystem.BACKGROUND_COLOR);
		irSummaryTable.setForeground(GUISystem.FOREGROUND_COLOR);
		irSummaryTable.setModel(new IRSummaryTableModel());
		irSummaryScrollPane.setViewportView(irSummaryTable);

		GroupLayout irSummaryPanelLayout = new GroupLayout(irSummaryPanel);
		this.irSummaryPanel.setLayout(irSummaryPanelLayout);
		irSummaryPanelLayout
		.setHorizontalGroup(irSummaryPanelLayout
				.createParallelGroup(1).add(
						irSummaryScrollPane, -1, 906, 32767));
		irSummaryPanelLayout
		.setVerticalGroup(irSummaryPanelLayout
				.createParallelGroup(1).add(2,
						irSummaryScrollPane, -1, 696, 32767));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1)
				.add(irEntryPanel, -1, 906, 32767).add(2, irSummaryPanel, -1,
						-1, 32767));
		layout.setVerticalGroup(layout.createParallelGroup(1)
				.add(layout.createSequentialGroup()
						.add(irEntryPanel, -2, -1, -2).addPreferredGap(0)
						.add(irSummaryPanel, -1, -1, 32767)));
	}

	private void learnIrButtonPressed(ActionEvent evt) {
		StringBuffer arguments = new StringBuffer();
		// Sends flag 1 while in learning mode and 2 otherwise, so each press requests the opposite
		// of the current mode.
		arguments.append("<").append("flag").append(">").append(inLearningMode ? "1" : "2").append("</").append("flag").append(">");
		// The local flag flips only when the request succeeds, so after a failed call the flag and
		// the button label stay as they were.
		if ( UDControlPoint.firstDevice.submitSOAPRequest("SetIrMode", arguments) ) {
			inLearningMode = !inLearningMode;
		}
		learnIrButton.setText(inLearningMode ? "Leave Learning Mode" : "Enter Learning Mode");
	}

	/**
	 * Passes a received IR code on to the summary table.
	 * 
	 * @param irCode
	 */
	public void irCodeReceived( IRCode irCode ) {
		IRSummaryTableModel myModel = (IRSummaryTableModel)(irSummaryTable.getModel());
		// In learning mode unknown codes are added as new rows; otherwise only codes already in
		// the table are updated.
		myModel.irButtonAction(irCode, inLearningMode);

	}

	public boolean resetConfig() {
		// Reset, save and load all lock on the table, so they never run interleaved with each
		// other.
		synchronized(irSummaryTable){
			IRSummaryTableModel myModel = (IRSummaryTableModel)(irSummaryTable.getModel());
			myModel.clearTable();	
			return true;
		}
	}

	public boolean saveConfig() {
		synchronized(irSummaryTable){
			IRSummaryTableModel myModel = (IRSummaryTableModel)(irSummaryTable.getModel());
			String irConfigData = myModel.toXml();
			UDProxyDevice firstDevice = UDControlPoint.firstDevice;
			// On a failed write, false is returned and the client's map is left as it was.
			if ( !firstDevice.saveSystemConfigurationFile(configName,irConfigData)) {
				return false;
			}
			UPnPClientApplet.client.setIrMap(myModel.getIrMap());
			return true;
		}
	}

	public boolean loadConfig() {
		synchronized(irSummaryTable){
			UDProxyDevice firstDevice = UDControlPoint.firstDevice;
			byte[] content = firstDevice.getSystemConfigurationFile(configName);
			// With no file on the device, the current table is kept and the load still counts as
			// success.
			if ( content == null ) return true;
			IRSummaryTableModel myModel = (IRSummaryTableModel)(irSummaryTable.getModel());
			IRCodeParser irParser = new IRCodeParser();
			if ( content != null && irParser != null ) {
				// The table is cleared before parsing so the parser fills an empty model, and the
				// client receives the map only after parsing finishes.
				myModel.clearTable();
				irParser.setTableModel(myModel);
				irParser.parse(new String(content));
				UPnPClientApplet.client.setIrMap(myModel.getIrMap());
			}
			return true;

		}
	}

	public boolean importDefaultIRConfig() {
		// Declining returns false before the hourglass is set, so there is nothing to undo.
		int choice = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), NLS.IR_CONFIG_IMPORT_WARNING, "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if ( choice!=JOptionPane.YES_OPTION ) 
			return false;



		boolean ret = false;
		// Every return path after this point switches the hourglass back off.
		GUISystem.setHourGlass(true);
		String content = null;
		try {
			String url = "https://updates.example/ir/99/IR.CFG";
			InputStream in = UDHTTPUtil.getRemoteStream(url, null, null);
			if ( in == null )  {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(),"Invalid IR Configuration File", "Error", 
						JOptionPane.ERROR_MESSAGE);
				GUISystem.setHourGlass(false);
				return false;
			}

			int bRead=0;
			byte[] buf =  new byte[64*1024-4];
			ByteArrayOutputStream aout = new ByteArrayOutputStream();
			// Reads the whole stream in chunks; a read of 0 bytes writes nothing, and only -1 ends
			// the loop.
			do {
				bRead = in.read(buf);
				if ( bRead > 0 ) aout.write(buf, 0, bRead);
			}
			while ( bRead != -1 );
			content = new String(aout.toByteArray());
			XMLElement xml = new XMLElement();
			xml.parseFromReader(new StringReader(content));
			// A download, read or parse exception, or any root tag other than ir, leads to the
			// same error dialog below.
			ret = xml.getTagName().equals("ir");
		}
		catch (Exception ex) {
			ret = false;
		}

		if ( !ret ) 
		{
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(),"Invalid IR Configuration File", "Error", 
					JOptionPane.ERROR_MESSAGE);
			GUISystem.setHourGlass(false);
			return false;
		}
		UDProxyDevice firstDevice = UDControlPoint.firstDevice;
		if (firstDevice == null ) { 
			GUISystem.setHourGlass(false);
			return false;
		}
		ret = true;

		try {
			// Writes the checked text to the device's IR config file; the device is rebooted only
			// if this throws nothing.
			UDUpdater.updateProgram(new ByteArrayInputStream(content.getBytes()), content.length(), configName, firstDevice, null);
		}
		catch (Exception ex) {
			ret = false;
		}
		if ( ret ) UPnPClientApplet.rebootISY();
		GUISystem.setHourGlass(false);

		return ret;
	}
	public JPanel irEntryPanel;
	public JPanel irSummaryPanel;
	public JScrollPane irSummaryScrollPane;
	public JTable irSummaryTable;
	public JButton learnIrButton;
	// End of variables declaration
}
