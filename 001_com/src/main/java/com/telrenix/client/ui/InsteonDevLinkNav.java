package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonLincRec;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.renderer.UDBaseCellRenderer;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionListener;

public class InsteonDevLinkNav extends InsteonLincNav implements ListSelectionListener 
{
	private static final long serialVersionUID = 1L;
	
	private boolean usingDLD = false;
	protected DevLinkDialog dld = null;
	protected JCheckBox check = null;
	private static boolean isComparing = false;
	private UDNode prevSelNode = null;
	
	public InsteonDevLinkNav ()
	{
		this ( "Device Links Table" );
	}
	
	public InsteonDevLinkNav (String title)
	{
		super (title);
	}
	
	protected String getDefaultTitle ()
	{
		return this instanceof InsteonISYLinkNav ? "ISY Links Table" : "Device Links Table";
	}

	public boolean ok() 
	{		
		selectedNode = null;
		start ();		
		return true;
	}

	private StringBuffer getAddressBoundaries ()
	{
		StringBuffer sb = new StringBuffer();
		int firstNum = 0;
		int numToRead = 0;
		int last = 0;
		
		try {
			firstNum = usingDLD ? ((Integer)dld.firstLinkNumberSpinner.getValue()).intValue() : 0;			
			numToRead = usingDLD ? ((Integer)dld.numToReadSpinner.getValue()).intValue() : 1;
			if (usingDLD) {
				last = firstNum + numToRead - 1;
			}			
		}
		catch (Exception e) {			
		}
		
		if (!usingDLD) {
			last = -1;
		}
		else if (check==null || !check.isSelected()) {
			last = -1;
		}
		
		sb.append (firstNum);
		sb.append (" ");
		sb.append (last);
		
		return sb;
	}
	
	
	private void compareThread ()
	{
		UDNode origNode;
		super.calculateNodeAddress();
		origNode = UDControlPoint.firstDevice.getNode(nodeAddress);
		if (origNode==null)
		{
			return;
		}
		GUISystem.setHourGlass(true);
		Enumeration e = events.getData().elements();
		while (e.hasMoreElements()) {
			Vector ev = (Vector)e.nextElement();
			InsteonLincRec lr = (InsteonLincRec)(ev.elementAt(0));
			lr.setSynchMode(0);
		}
		events.repaint();		
		if (Diagnostics.isyNav == null) {
			Diagnostics.makeISYNav();			
		}			
		Diagnostics.isyNav.clearEvents();
		Diagnostics.isyNav.lastEventTimeStamp = System.currentTimeMillis();
		Diagnostics.isyNav.updateTitle (origNode);			
		Diagnostics.isyNav.ok.setEnabled(true);
		Diagnostics.isyNav.cancel.setEnabled(false);
		Diagnostics.isyNav.setVisible(true);			
		try {
			UDControlPoint.firstDevice.sendDeviceSpecific("G_ISY_ALL", origNode.address, null, '\u0001', getAddressBoundaries());			
			Diagnostics.isyNav.setBounds(getX()-300, getY(), Diagnostics.isyNav.getWidth(), Diagnostics.isyNav.getHeight());
			Diagnostics.isyNav.requestFocus();
			
			//wait until the ISY links table has been read
			while (!Diagnostics.isyNav.isCompleted())
			{
				Thread.sleep(1000);
			}			
		} catch (Exception e1) {
			e1.printStackTrace();
		}			
		
		//Remove any records marked deleted
		ArrayList<InsteonLincRec> deletedRecs = new ArrayList<InsteonLincRec> ();
		e = events.getData().elements();
		while (e.hasMoreElements()) {
			Vector ev = (Vector)e.nextElement();
			InsteonLincRec lr = (InsteonLincRec)(ev.elementAt(0));
			if (lr.getSynchMode() == 2) {
				deletedRecs.add(lr);
			}
			else {
				lr.setSynchMode(0);
			}
		}
		for (InsteonLincRec lr : deletedRecs) {
			super.removeRow(lr);
		}
		events.repaint();
		//Update the status in events
		try {				
			e = Diagnostics.isyNav.events.getData().elements();
			while (e.hasMoreElements()) {
				Vector ev = (Vector)e.nextElement();
				InsteonLincRec lr = (InsteonLincRec)(ev.elementAt(0));
				boolean inEvents = false;
				Enumeration ee = events.getData().elements();
				while (ee.hasMoreElements()) {
					Vector lv = (Vector)(ee.nextElement());
					InsteonLincRec llr = (InsteonLincRec)(lv.elementAt(0));
					if (lr.getAddress() == llr.getAddress()) {
						inEvents = true;
						if (lr.equals(llr)) {
							llr.setSynchMode(1);
						}
						else {
							llr.setSynchMode(4);
						}
						break;
					}
				}
				if (!inEvents) {
					InsteonLincRec llr = lr;
					llr.setSynchMode(2);
					addEvent (llr, origNode.address, false);
				}
			}
			//Mark the remaining unmatched events
			e = events.getData().elements();
			while (e.hasMoreElements())
			{
				Vector ev = (Vector)e.nextElement();
				InsteonLincRec lr = (InsteonLincRec)(ev.elementAt(0));
				if (lr.maybeIgnored()) {
					continue;
				}
				if (lr.getSynchMode() == 0) {
					lr.setSynchMode(3);
				}
			}
			events.repaint();
			requestFocus();
		}
		catch (Exception e2) {
			e2.printStackTrace();
		}
		
		GUISystem.setHourGlass(false);
	}
	
	public void load() {
		super.load();
		compare.setEnabled(true);
	}
	
	public void compare () 
	{
		new Thread () {
			public void run() {
				if (isComparing)
				{
					return;
				}
				
				isComparing = true;
				compareThread ();
				isComparing = false;
			}
		}.start();
	}
	
	public void start ()
	{
		new Thread () {
			public void run() {
				UDNode selNode = null;
				StringBuffer sb = null;

				if (getSelectedNode () == null)
				{
					usingDLD = true;

					UDNode selectedNode = null;
					
					ArrayList<UDNode> nodes = new ArrayList<UDNode> ();
					
					if (UDControlPoint.firstDevice == null) {
						//not connected
						return;
					}
					
					for (Enumeration e=UDControlPoint.firstDevice.nodes.elements(); e.hasMoreElements();)
					{
						UDNode _nn = (UDNode)e.nextElement();
						if (InsteonOps.isEZIO6I(_nn)) {
							if (_nn.address.endsWith("9")) {
								if (prevSelNode != null && prevSelNode.address.equals(_nn.address)) {
									selectedNode = _nn;
								}
								nodes.add(_nn);
							}
						}
						else {
							if (_nn.address.endsWith("1")) {
								if (prevSelNode != null && prevSelNode.address.equals(_nn.address)) {
									selectedNode = _nn;
								}
								nodes.add(_nn);
							}
						}								
					}
					Collections.sort(nodes);
					dld = new DevLinkDialog(selectedNode, nodes, InsteonDevLinkNav.this instanceof InsteonISYLinkNav ? false : true);
					dld.setVisible(true);
					if (dld.node != null) {
						prevSelNode = dld.node;
					}
					if (dld.isCanceled || dld.node==null)
					{
						return;
					}
					selNode = dld.node;
					sb = getAddressBoundaries();					
				}
				else
				{
					usingDLD = false;
					selNode = selectedNode;
					sb = getAddressBoundaries();
				}
				events.clear();
				ok.setEnabled(false);			
				compare.setEnabled(false);
				cancel.setEnabled(true);
				if (InsteonOps.isBatteryPoweredDevice(selNode) && !(InsteonDevLinkNav.this instanceof InsteonISYLinkNav)
		        		&& JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
		        				"<html><b>One or more of your battery powered devices need to be put in communications mode" +
		        				"<br>to complete this operation.</b>" +
		        				"<br><br><b>" +
		        				"Door Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"until the LED starts flashing green (takes about 3 seconds)" +
		        				"</b>" +
		        				"<br><br><b>" +
		        				"Open/Close Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"until the LED starts flashing green (takes about 3 seconds)" +
		        				"</b>" +
		        				"<br><br><b>" +
		        				"Leak Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor" +
		        				"<br>&nbsp; &nbsp; " +
		        				"until the LED starts flashing green (takes about 3 seconds)" +
		        				"</b>" +
		        				"<br><br><b>" +
		        				"RemoteLinc 2" +
		        				"<br>&nbsp; &nbsp; " +
		        				"Ensure the on/off switch is in the On position." +
		        				"<br>&nbsp; &nbsp; " +
		    					"Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2" +
		    					"<br>&nbsp; &nbsp; " +
		    					"until the LED starts flashing green (takes about 3 seconds)" +
		    					"</b>" +
		    					"<br><br><b>" +
		        				"RemoteLinc" +
		    					"<br>&nbsp; &nbsp; " +
		    					"Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc" +
		    					"<br>&nbsp; &nbsp; " +
		    					"until the LED starts flashing (takes about 10 seconds)" +
		    					"</b>" +
		    					"<br><br><b>" +
		        				"Motion Sensor or Open/Close Sensor" +
		    					"<br>&nbsp; &nbsp; " +
		    					"Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)" +
		    					"</b>" +
		    					"<br><br><b>Click <font color=\"red\">Ok</font> when complete</html>",         				        				
		        						"Confirm", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
				{
					cancel.setEnabled(false);
					ok.setEnabled(true);
					return;
				}
				
				updateTitle (selNode);				
				
				if (InsteonDevLinkNav.this instanceof InsteonISYLinkNav)
				{
					UDControlPoint.firstDevice.sendDeviceSpecific("G_ISY_ALL", selNode.address, null, '\u0001', sb);
				}
				else
				{
					UDControlPoint.firstDevice.sendDeviceSpecific("G_DEV_ALL", selNode.address, null, '\u0001', sb);
				}
				cancel.setEnabled(false);
				compare.setEnabled(true);
				ok.setEnabled(true);								
			}   	
		}.start();
	}
	
	
	protected class DevLinkDialog extends UDDialog implements ItemListener {
		private static final long serialVersionUID = 6066699394384140626L;

		private JComboBox nodeComboBox              = null;

		protected UDNode node                        = null;
		
		protected JSpinner firstLinkNumberSpinner            = null;
		protected JSpinner numToReadSpinner            = null;
		
		private JSpinner createSpinner (int max, int step, int min, int v)
		{
			SpinnerModel model = new SpinnerNumberModel();
			((SpinnerNumberModel)model).setMaximum(max);
			((SpinnerNumberModel)model).setStepSize(step);
			((SpinnerNumberModel)model).setMinimum(min);
			JSpinner spinner = new JSpinner((SpinnerModel)model);
			spinner.setValue(v);
			return spinner;
		}

		public DevLinkDialog(UDNode selectedNode, ArrayList<UDNode> nodes, boolean showLinkOptions)
		{
			super ("Choose Device");
			firstLinkNumberSpinner = createSpinner(2048, 1, 0, 0);
			numToReadSpinner = createSpinner(2048, 1, 1, 1);
			
			body.setLayout(new BorderLayout ());
			nodeComboBox = new JComboBox (nodes.toArray());
			nodeComboBox.setRenderer(new UDBaseCellRenderer ());
			nodeComboBox.setMaximumRowCount(20);
			
			super.setBounds (0, 0, 350, 150);
			GUISystem.centerComponent(this, 100, 100);

			if (selectedNode != null)
			{
				UDGuiUtil.setSelected(nodeComboBox, selectedNode);
			}
			nodeComboBox.addItemListener(this);
			body.add(new UDLabel ("Device :"), BorderLayout.NORTH);
			body.add(nodeComboBox, BorderLayout.CENTER);
			if (showLinkOptions) {
				JPanel panel = new JPanel ();
				check = new JCheckBox ();
				GUISystem.initComponent(panel);
				GUISystem.initComponent(check);
				panel.add(check);
				check.addActionListener(new ActionListener () {

					@Override
					public void actionPerformed(ActionEvent arg0) {						
						firstLinkNumberSpinner.setEnabled(check.isSelected());
						numToReadSpinner.setEnabled(check.isSelected());
						if (!check.isSelected()) {
							firstLinkNumberSpinner.setValue(0);
							numToReadSpinner.setValue(1);
						}
					}					
				});
				panel.add(new UDLabel ("From Link"));
				panel.add(firstLinkNumberSpinner);
				panel.add(new UDLabel ("Read "));
				panel.add(numToReadSpinner);
				panel.add(new UDLabel ("Links"));
				body.add (panel, BorderLayout.SOUTH);
				check.setSelected(false);
				firstLinkNumberSpinner.setEnabled(false);
				numToReadSpinner.setEnabled(false);
			}
			
			setModal(true);
			if (nodeComboBox.getSelectedItem() == null && nodeComboBox.getItemCount() > 0)
			{
				nodeComboBox.setSelectedIndex(0);
			}
			this.node = (UDNode)nodeComboBox.getSelectedItem();
		}

		public boolean ok ()
		{
			return true;
		}

		public void itemStateChanged(ItemEvent arg0)
		{
			if (nodeComboBox.getSelectedItem() == null)
			{
				return;
			}
			this.node = (UDNode)nodeComboBox.getSelectedItem();
		}
	}

}
