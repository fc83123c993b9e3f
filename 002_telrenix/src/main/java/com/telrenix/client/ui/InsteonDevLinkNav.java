/*
 * Reads a device's link table into the inherited event table and compares it with the ISY's copy.
 * start runs on a worker thread. With no preselected node it shows a modal DevLinkDialog to pick a
 * node and an optional link range; otherwise it uses selectedNode. It then clears the table and
 * sends a G_DEV_ALL or G_ISY_ALL request carrying the range string from getAddressBoundaries.
 * compare runs compareThread on another thread: that method loads the ISY table into the shared
 * Diagnostics.isyNav window, polls until it completes, then tags each row with a synch mode.
 * usingDLD, dld and check are set by start and the dialog and read by getAddressBoundaries.
 */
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionListener;

/**
 * The Device Navigation Dialog
 *
 */
public class InsteonDevLinkNav extends InsteonLincNav
	implements ListSelectionListener
{

	
	private static final long serialVersionUID = 1L;
	/**
	 * True when the last start took its node from DevLinkDialog; only then does
	 * getAddressBoundaries read the dialog's spinners.
	 */
	private boolean usingDLD = false;
	protected DevLinkDialog dld = null;
	/**
	 * Created by DevLinkDialog only when it shows range controls, so it stays null for the ISY
	 * view, which getAddressBoundaries treats as no range.
	 */
	protected JCheckBox check = null;
	/**
	 * Static, so a compare already running in any instance makes later compare calls return at
	 * once.
	 */
	private static boolean isComparing = false;
	/**
	 * The node chosen last time, used to preselect the same node when the chooser is shown again.
	 */
	private UDNode prevSelNode = null;
	/**
	 * Construct a new Link Navigation dialog
	 */
	public InsteonDevLinkNav (){
		this ("Device Links Table");		
	}
	
	/**
	 * Construct a new Link Navigation dialog with the specified title
	 * @param title The dialog title
	 */
	public InsteonDevLinkNav (String title)
	{
		super (title);
	}
	
	protected String getDefaultTitle()
	{
		if (this instanceof InsteonISYLinkNav)
		{
			return "ISY Links Table";
		}
		else
		{
			return "Device Links Table";	
		}
	}
	
	/**
	 * Clears selectedNode before start, which picks between the chooser dialog and selectedNode
	 * according to getSelectedNode.
	 */
	public boolean ok (){
		this.selectedNode = null;
		start ();
		return true;
	}
	
	/**
	 * Builds the "first last" range string sent with the table request. Without the dialog, or
	 * with the range box unchecked, the result is "0 -1". Exceptions from the spinner reads are
	 * swallowed, keeping whatever values were set before the failure.
	 */
	private StringBuffer getAddressBoundaries ()
	{
		StringBuffer sb = new StringBuffer ();
		int firstLinkNumber = 0;
		int lastLinkNumber = 0;
		
		try {
			firstLinkNumber = usingDLD?((Integer)dld.firstLinkNumberSpinner.getValue()).intValue():0;
			int linkCount = usingDLD?((Integer)dld.numToReadSpinner.getValue()).intValue():1;
			if (usingDLD)
			{
				// The last link is inclusive: from link 10 reading 5 links gives 10 + 5 - 1 = 14,
				// so the string is "10 14".
				lastLinkNumber =  ((firstLinkNumber + linkCount)-1);
			}

		} catch (Exception e) {
		}
		
		// A last value of -1 is sent whenever no range applies, even if the spinners hold other
		// numbers.
		if (!usingDLD)
		{
			lastLinkNumber = -1;
		}
		else if (check == null || !check.isSelected())
		{
			lastLinkNumber = -1;
		}
		sb.append(firstLinkNumber);
		sb.append(" ");
		sb.append(lastLinkNumber);
		return sb;

	}
	
	private void compareThread ()
	{
		// Resolves nodeAddress to a node; if none matches, nothing is compared and the hourglass
		// is never shown.
		super.calculateNodeAddress();
		UDNode selNode = UDControlPoint.firstDevice.getNode(nodeAddress);
		if (selNode == null)
		{
			return;
		}
		GUISystem.setHourGlass (true);		
	
		
		// Every device row is reset to synch mode 0 before the comparison starts, so marks from an
		// earlier run are cleared.
		Enumeration e = events.getData().elements();
		InsteonLincRec logRec;
		while (e.hasMoreElements())
		{
			Vector v = (Vector)e.nextElement();
			logRec = (InsteonLincRec)v.elementAt(0);
			logRec.setSynchMode(0);
		}
		events.repaint();
		
		
		// The ISY table window is created lazily and reused; it is cleared and reset on each
		// compare.
		if (Diagnostics.isyNav == null)
		{
			Diagnostics.makeISYNav ();
		}
		Diagnostics.isyNav.clearEvents();
		Diagnostics.isyNav.lastEventTimeStamp = System.currentTimeMillis();
		Diagnostics.isyNav.updateTitle(selNode);
		Diagnostics.isyNav.ok.setEnabled(true);
		Diagnostics.isyNav.cancel.setEnabled(false);
		
		Diagnostics.isyNav.setVisible(true);


		try {
			// Requests the ISY's table for the same node and the same range as the device table,
			// so both sides cover the same links.
			UDControlPoint.firstDevice.sendDeviceSpecific("G_ISY_ALL", selNode.address,null,
				'\1',getAddressBoundaries());
			Diagnostics.isyNav.setBounds(getX()-300, getY(), Diagnostics.isyNav.getWidth(), Diagnostics.isyNav.getHeight());
			Diagnostics.isyNav.requestFocus();
	
			// Blocks this worker thread, checking once a second, until the ISY window reports
			// completion.
			while (!Diagnostics.isyNav.isCompleted())
			{
				Thread.sleep(1000);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		InsteonLincRec iRec;
		
		// Rows still marked 2 were added by an earlier compare from the ISY side only. They are
		// collected first and removed after the loop, so the data being enumerated is not changed
		// mid-walk.
		ArrayList<InsteonLincRec> ignoredEvents = new ArrayList<InsteonLincRec>();
		
		e = events.getData().elements();
		while (e.hasMoreElements())
		{
			Vector v = (Vector)e.nextElement();
			iRec = (InsteonLincRec)v.elementAt(0);
			
			if (iRec.getSynchMode() == 2)
			{
				ignoredEvents.add(iRec);
			}
			else
				iRec.setSynchMode(0);
		}
		
		Iterator<InsteonLincRec> iter = ignoredEvents.iterator();
		while (iter.hasNext())
		{
			iRec = iter.next();
			super.removeRow(iRec);
		}
		
		events.repaint();
		
		try {
			// Each ISY record is matched against the first device row with the same address. An
			// equal record marks that row 1, a differing one marks it 4.
			Enumeration e1 = Diagnostics.isyNav.events.getData().elements();
			
			while (e1.hasMoreElements())
			{
				Vector v = (Vector)e1.nextElement();
				iRec = (InsteonLincRec)v.elementAt(0);

				boolean found = false;				
				Enumeration e2 = events.getData().elements();
				
				while (e2.hasMoreElements())
				{
					Vector v2 = (Vector)e2.nextElement();
					InsteonLincRec udRec = (InsteonLincRec)v2.elementAt(0);

					if (iRec.getAddress() != udRec.getAddress())
					{
						continue;
					}

					found = true;
					if (iRec.equals(udRec))
					{
						udRec.setSynchMode(1);
					}
					else 
					{
						udRec.setSynchMode(4);
					}
					break;						
				}
				//Did not find an entry in UD.
				if (!found)
				{
					iRec.setSynchMode(2);
					addEvent(iRec, selNode.address ,false);
				}
			}
			
			// Device rows still at 0 had no ISY counterpart and become 3, unless maybeIgnored
			// exempts them.
			e = events.getData().elements();
			while (e.hasMoreElements())
			{
				Vector v = (Vector)e.nextElement();
				iRec = (InsteonLincRec)v.elementAt(0);
				if (!iRec.maybeIgnored ()) {
					if( iRec.getSynchMode() == 0) {
						iRec.setSynchMode(3);
					}
				}
			}
			
			events.repaint();
			requestFocus();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		GUISystem.setHourGlass (false);		

			
	}
	public void load (){
		super.load();
		compare.setEnabled(true);
	}
	public void compare () {
		// Runs off the event thread because compareThread sleeps while waiting for the ISY table.
		Thread t = new Thread (){
			public void run ()
			{
				if (isComparing)
				{
					return;
				}
				isComparing = true;
				compareThread ();
				isComparing = false; 
			}
		};
		t.start();
	}

	public void start ()
	{
		// Runs on a worker thread because the modal chooser and the confirm prompt block until the
		// user answers.
		Thread t = new Thread ()
		{
			
			public void run ()
			{
				
				UDNode selNode = null;
				StringBuffer ltNTid = null;
				
				if (getSelectedNode () == null)
				{
					usingDLD = true;
					ArrayList<UDNode> dimmerNodeList = new ArrayList <UDNode> ();
					
					if ( UDControlPoint.firstDevice == null) return;
					selNode = null;
					UDNode n;
					for (Enumeration<UDNode> e=UDControlPoint.firstDevice.nodes.elements(); e.hasMoreElements ();){
						n= e.nextElement ();
						// Only one node per device is offered: addresses ending in "9" for EZIO6I
						// devices, in "1" for all others.
						if ( InsteonOps.isEZIO6I(n) ? n.address.endsWith("9") : n.address.endsWith("1")) {
							if (prevSelNode != null && prevSelNode.address.equals(n.address )) {
								selNode = n;
							}
							dimmerNodeList.add (n);
						}
					}
					
					Collections.sort (dimmerNodeList);
					// Range controls are shown only for the device table, not for the ISY view.
					dld = new DevLinkDialog (selNode, dimmerNodeList, !(InsteonDevLinkNav.this instanceof InsteonISYLinkNav));
					dld.setVisible (true);
					// The chosen node is remembered even when the dialog is canceled.
					if (dld.node != null) {
						prevSelNode = dld.node;
					}
					if (dld.isCanceled || dld.node == null)
						return;		
					
					selNode = dld.node;
					
					ltNTid = getAddressBoundaries ();
				}
				else
				{
					usingDLD = false;

					selNode = selectedNode;					
					ltNTid = getAddressBoundaries ();
				}
				
				// Buttons stay disabled while the request is built and sent, and are re-enabled
				// after the send call returns.
				events.clear();
				ok.setEnabled(false);
				compare.setEnabled(false);
				cancel.setEnabled(true);

				
				// Battery devices must be woken by hand first. This prompt is shown only for the
				// device table.
				if (InsteonOps.isBatteryPoweredDevice (selNode) && !(InsteonDevLinkNav.this instanceof InsteonISYLinkNav))
				{
					int ret = JOptionPane.showConfirmDialog (GUISystem.getActiveFrame (), 
					"<html><b>One or more of your battery powered devices need to be put in communications mode<br>"+
					"to complete this operation.</b><br><br>" +
					"<b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on "+
					"the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br>" +
					
					"<b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of "+
					"the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br>" +

					"<b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing "+
					"(takes about 10 seconds)</b><br><br>" +

					"<b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing "+
					"(takes about 5 seconds)</b><br><br>" +
							
					"<b>Click <font color=\"red\">Ok</font> when complete</html>",
					"Confirm", JOptionPane.OK_CANCEL_OPTION);
					
					// Only the Cancel button aborts; closing the prompt window gives CLOSED_OPTION
					// and the request is still sent.
					if (ret == JOptionPane.CANCEL_OPTION)
						return;							
				}
				updateTitle (selNode);
				if (InsteonDevLinkNav.this instanceof InsteonISYLinkNav)	
				{
					UDControlPoint.firstDevice.sendDeviceSpecific("G_ISY_ALL", selNode.address,null,'\1',ltNTid);
				}
				else {
					UDControlPoint.firstDevice.sendDeviceSpecific("G_DEV_ALL", selNode.address,null,'\1',ltNTid);
				}
				cancel.setEnabled(false);
				compare.setEnabled(true);
				ok.setEnabled(true);
					
			}
		};
		t.start ();

	}
	
	/**
	 * Modal chooser for the node, with optional "from link" and "read" spinners. Its node field
	 * always follows the combo box selection.
	 */
	protected class DevLinkDialog extends UDDialog implements ItemListener {

		private static final long serialVersionUID = 6066699394384140626L;
		private JComboBox nodeComboBox = null;
		protected UDNode node = null;
		/**
		 * The first link ranges 0..2048 and starts at 0; the count ranges 1..2048 and starts at 1.
		 */
		protected JSpinner firstLinkNumberSpinner = createSpinner (2048, 1, 0, 0);
		protected JSpinner numToReadSpinner = createSpinner (2048, 1, 1, 1);

		
		private JSpinner createSpinner (int max, int step, int min, int val)
		{
			JSpinner firstLinkNumberSpinner;
			SpinnerNumberModel snm = new SpinnerNumberModel();
			snm.setMaximum(max);
			snm.setStepSize(step);
			snm.setMinimum(min);
			firstLinkNumberSpinner = new JSpinner(snm);
			firstLinkNumberSpinner.setValue(val);
			return firstLinkNumberSpinner;
		}

		public DevLinkDialog (UDNode node, ArrayList <UDNode> nodeList, boolean bDoRange) {
			super ("Choose Device");
			body.setLayout( new BorderLayout ());
			nodeComboBox= new JComboBox<>(nodeList.toArray());
			nodeComboBox.setRenderer (new UDBaseCellRenderer ());
			nodeComboBox.setMaximumRowCount(20);
			
			super.setBounds(0,0,350,150);
			GUISystem.centerComponent(this, 100, 100);
			
			if ( node != null ) UDGuiUtil.setSelected (nodeComboBox, node);
			nodeComboBox.addItemListener (this);
			
			body.add (new UDLabel ("Device :"), BorderLayout.NORTH);
			body.add (nodeComboBox, BorderLayout.CENTER);
			if (bDoRange )
			{
				JPanel topRow = new JPanel ();
				// Assigns the outer class's check field, which getAddressBoundaries reads after
				// the dialog closes.
				check = new JCheckBox ();

				GUISystem.initComponent(topRow);
				GUISystem.initComponent(check);
				
				topRow.add (check);
				
				check.addActionListener( new ActionListener () {

					public void actionPerformed(ActionEvent arg0) {
						// Unchecking disables the spinners and restores the defaults 0 and 1.
						firstLinkNumberSpinner.setEnabled(check.isSelected());
						numToReadSpinner.setEnabled(check.isSelected());
						if (!check.isSelected())
						{
							firstLinkNumberSpinner.setValue(0);
							numToReadSpinner.setValue(1);
						}

					}
					
				});
											
				topRow.add (new UDLabel ("From Link"));				
				
				topRow.add (firstLinkNumberSpinner);

				topRow.add (new UDLabel ("Read "));

				topRow.add (numToReadSpinner);
				
				topRow.add (new UDLabel ("Links"));
				body.add (topRow, BorderLayout.SOUTH);
				check.setSelected(false);
				firstLinkNumberSpinner.setEnabled(false);
				numToReadSpinner.setEnabled(false);
			}
			
				
			this.setModal (true);
			// Falls back to the first entry when no node was preselected, so node is set even if
			// the user never changes the selection.
			if (nodeComboBox.getSelectedItem() == null) nodeComboBox.setSelectedIndex(0);
			this.node = (UDNode)nodeComboBox.getSelectedItem ();
		}

		public boolean ok (){
			return true;
		}
		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			if (nodeComboBox.getSelectedItem () == null) return;
			node = (UDNode)nodeComboBox.getSelectedItem ();
		}
		
	}
	
}
