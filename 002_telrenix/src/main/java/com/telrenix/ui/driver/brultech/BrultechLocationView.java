/*
 * Base location view for Brultech nodes, showing a row of status labels above a scrollable body,
 * plus an Options button. Subclasses pick the channel or mains layout through the constructor flag
 * and fill the labels in updateMainStatus. That method runs once at the end of startSpecific,
 * after each refresh, and whenever updateView reports a change to the selected node. Requests,
 * child refreshes and the options dialog run on new threads, and refresh is serialized through a
 * lock shared by every instance.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.driver.gemon.EMonValueFormatter;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class BrultechLocationView extends LocationView {
	private JPanel viewBody;
	private JScrollPane viewPanel;
	private JPanel topPanel = null;	
	private boolean isChannel = false;
	/**
	 * The lock is static, so refreshes of all Brultech views run one at a time, not only those of
	 * a single view.
	 */
	private final static Object refreshSynchLock = new Object();
	
	/**
	 * Kept because inside the dialog thread, this refers to the Thread rather than the view.
	 */
	private final BrultechLocationView locationView;
	
	/**
	 * A null listener leaves the button with no action; the button is added to container and also
	 * returned.
	 */
	public JButton createButton(String title, String cmd, ActionListener al, JPanel container) {
		 JButton btn = GUISystem.createButton(title, cmd);
		 if( al!=null )
			 btn.addActionListener(al); 
		 container.add(btn);
		 return btn;
	 }
	 
	@Override
	public void widgetChanged(UDWidget w) {		
		// Control, value and node id are read on the calling thread; only the request is sent on
		// a background thread.
		final String cmd = w.getControl();
		final String val = (String)w.getValue();
		final String id = selectedTreeNode.id;
		Thread t = new Thread(){
			@Override
			public void run(){
				device.submitRequest(cmd, val, id);
			}
		};
		t.start();		
	}
	
	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	
	public BrultechLocationView(String title, UDProxyDevice device, boolean isChannel) {
		super (title);
		
		this.viewBody = new JPanel();
		viewPanel = new JScrollPane(viewBody);
		viewPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		viewPanel.setBorder(GUISystem.UD_BORDER);
		viewPanel.setViewportView(viewBody);	
		
		// Only the arrays are made here; startSpecific creates the labels, so updateMainStatus
		// must not run before it.
		this.majorStatusLab = new JLabel[3];
		this.minorStatusLab = new JLabel[3];
		this.locationView = this;
		show_management_tree = false;

		this.device = device;
		this.isChannel = isChannel;		
	}
	
	public JPanel getViewBody() {
		return viewBody;
	}
	
	public void buildViewPane() {	
		Actions _actions = new Actions();
	 
		 // The button goes into the inherited ops panel.
		 createButton(UDDriversNLS.getString("SET_OPTIONS"), "OPTIONS", _actions, ops);
	}
	
	public JLabel majorStatusLab[];
	public JLabel minorStatusLab[];
	
	@Override
	public void startSpecific() {	
		
		topPanel = new JPanel();
		topPanel.setOpaque(false);
		
		// A channel view shows two labels in one row. The mains view puts three major and two
		// minor labels into a two-by-three grid, leaving one cell empty.
		if(isChannel) {
			topPanel.setLayout(new GridLayout(1,2));
		} else {
			topPanel.setLayout(new GridLayout(2,3));
		}
		
		for(int i=0; i<3; i++) {
			// Channels fill only majorStatusLab[0] and [1].
			if( isChannel && i==2) {
				break;
			}
			
			majorStatusLab[i] = new JLabel();
			JPanel p = new JPanel();
			p.add(majorStatusLab[i]);
			topPanel.add(p);
		}

		if(!isChannel) {
			// minorStatusLab[2] is never created.
			for(int i=0; i<2; i++) {
				minorStatusLab[i] = new JLabel();
				JPanel p = new JPanel();
				p.add(minorStatusLab[i]);
				topPanel.add(p);
			}
		}
		
		buildViewPane();
		center.add(topPanel, BorderLayout.NORTH);
		center.add(viewPanel, BorderLayout.CENTER);
		updateMainStatus(true);
	}	
	
	
	@Override
	public void refreshView(char refreshType) {
		// The apply buttons start disabled after every refresh.
		if(applyAll!= null) {
			setGroupApply();
		}
		
		if(apply != null) {
			apply.setEnabled(false);
		}
		
		if(applyAll!= null && applyAll.isVisible()) {
			applyAll.setEnabled(false);
		}
		
		String name = null, type = null;
		
		// selectedTreeNode is dereferenced without a null check here, unlike in getSelectedNode.
		if(device!= null && selectedTreeNode.id != null) {
			UDNode node =  device.getNode(selectedTreeNode.id);
			// The type label shows the node's address, or a placeholder when the device has no
			// such node.
			type = node!=null?node.address:"- unknown -";
			name = selectedTreeNode.name;
		}			
		
		title.setText(GUISystem.getDisplayed(name, true));			
		this.type.setText(type);		
		
		// Only child refreshes reload data, and they do it off the calling thread.
		if(refreshType == REFRESH_CHILD) {
			Thread t = new Thread() {
				public void run() {
					refresh();					
				}
			};
			t.start();
		}
	}
	
	@Override
	public void refresh() {
		synchronized(refreshSynchLock) {
			super.refresh();
			updateMainStatus(true);
		}
	}
	
	@Override
	public void refreshMemberships() { }
	
	@Override
	public boolean updateView(UDProxyDevice device, UDControl control, Object value, UDNode n) {	
		super.updateView(device, control, value, n);

		// Changes to other nodes are ignored and report false; the match is between the selected
		// tree node id and the changed node's address.
		if(n==null || selectedTreeNode==null || !selectedTreeNode.id.equals(n.address)) {
			return false;
		}	
		
		updateMainStatus(false);
		return true;
	}	
	
	public abstract void updateMainStatus(boolean force);
	public UDNode getSelectedNode(){
		return device!=null&&selectedTreeNode!=null && selectedTreeNode.id!=null?device.getNode(selectedTreeNode.id):null;
	}
	
	JLabel setMajorStatusLabel(boolean force, JLabel lab, String val, String title, String units ) {
		return EMonValueFormatter.setMajorStatusLabel(force, lab, val, title, units);
	}
	
	public class Actions implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Nothing happens when there is no first device or when the selected id is not among
			// its nodes.
			if(UDControlPoint.firstDevice==null) {
				return;
			}
			final UDNode node = UDControlPoint.firstDevice.nodes.get(selectedTreeNode.id);
			if(node == null) {
				return;
			}
			
			Thread t = new Thread() {
			
				public void run() {
					// The hour glass covers only init, and the dialog is shown after it is
					// cleared.
					GUISystem.setHourGlass(locationView, true);	
					BrultechOptionDialog d = new BrultechOptionDialog( UDControlPoint.firstDevice, node) ;
					d.init();							
					GUISystem.setHourGlass(locationView, false);
					d.setVisible(true);
				}				
			};
			t.start();
		}	
	}

}
