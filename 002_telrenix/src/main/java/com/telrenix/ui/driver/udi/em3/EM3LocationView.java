/*
 * Provides the shared Swing location view for EM3 nodes; subclasses fill in readings by
 * implementing updateMainStatus. startSpecific builds a grid of status labels sized by the view
 * type, adds the option buttons through buildViewPane, places the panels and then fills the labels
 * for the first time. Labels are refreshed in full by refresh, which runs on a background thread
 * for child refreshes and holds a lock shared by every EM3 view, and in part by updateView on each
 * device update. Device requests and the option dialog are started on new threads rather than on
 * the calling thread.
 */
package com.telrenix.ui.driver.udi.em3;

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
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public abstract class EM3LocationView extends LocationView {

	/**
	 * View types choose the grid shape and how many status labels startSpecific creates.
	 */
	protected static final int VIEW_TYPE_NONE = 0;
	protected static final int VIEW_TYPE_MAIN = 1;
	protected static final int VIEW_TYPE_CHANNEL =2;
	protected static final int VIEW_TYPE_TEMP = 3;
	protected static final int VIEW_TYPE_PULSE = 4;
	protected static final int VIEW_TYPE_RELAY = 5;
	
	private int viewType = VIEW_TYPE_NONE;
	
	private JPanel viewBody;
	private JScrollPane viewPanel;
	
	private JPanel topPanel = null;
	
	/**
	 * Static, so refreshes of all EM3 views, not just this one, run one at a time.
	 */
	private static final Object refreshSynchLock = new Object();
	
	private Component component;
	
	/**
	 * Three slots are allocated in the constructor but filled only in startSpecific; slot 2 stays
	 * null unless the view type is channel.
	 */
	public JLabel[] majorStatusLab;
	
	public JLabel[] minorStatusLab;
	
	/**
	 * The listener is optional; the button is always appended to gridParent and returned.
	 */
	public JButton createButton (String caption, String imgFile, ActionListener actionListener, JPanel gridParent) {
		
		JButton btn = GUISystem.createButton(caption, imgFile);
		
		if (actionListener != null)
			btn.addActionListener(actionListener);
		
		gridParent.add(btn);
		return btn;
	}
	

	@Override
	public void widgetChanged(UDWidget w) {
		// Control and value are read before the thread starts; the value is cast to String.
		final String cmd = w.getControl();
		final String val = (String) (w.getValue());
		
		new Thread() {
			@Override
			public void run() {
				device.submitRequest(cmd, val, selectedNode.id);
			}
		}.start();
	}
	
	/**
	 * Label arrays are allocated here, but the labels are not created until startSpecific, so
	 * updateMainStatus must not run earlier.
	 */
	public EM3LocationView (String  name, UDProxyDevice device, int viewType){
		super (name);
		
		viewBody = new JPanel();
		viewPanel = new JScrollPane(viewBody);
		viewPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		viewPanel.setBorder(GUISystem.UD_BORDER);
		viewPanel.setViewportView(viewBody);
		
		majorStatusLab = new JLabel[3];
		minorStatusLab = new JLabel[3];
		
		this.show_management_tree = false;
		this.device = device;
		this.viewType = viewType;
		this.component = this;

	}

	public JPanel getViewBody() {
		return viewBody;
	}



	/**
	 * Adds the options button to the inherited ops panel; subclasses that add buttons call this
	 * first.
	 */
	public void buildViewPane(){
		
		Actions a = new Actions();
		
		createButton(UDDriversNLS.getString("SET_OPTIONS"), "OPTIONS", a, ops);
		
	}
	
	@Override
	public boolean addDefaultButtons() {
		return false;
	}


	@Override
	public void startSpecific() {
		
		topPanel = new JPanel();
		topPanel.setOpaque(false);
		
		
		// The channel grid has six cells for three major and two minor labels; other types use two
		// cells.
		switch (viewType) {
		case VIEW_TYPE_MAIN:
		case VIEW_TYPE_TEMP:
		case VIEW_TYPE_PULSE:
		case VIEW_TYPE_RELAY:
			topPanel.setLayout(new GridLayout(1,2));
			break;
		case VIEW_TYPE_CHANNEL:
			topPanel.setLayout(new GridLayout(2,3));
			break;
		default:
			topPanel.setLayout(new GridLayout(1,2));
		}
		
		boolean majorStats[] = new boolean[3];
		boolean useMinor = viewType == VIEW_TYPE_CHANNEL;
		
		// For non-channel types only slots 0 and 1 are marked; a channel view marks all three.
		for (int i=0; i < majorStatusLab.length; i++) {
			if (!(useMinor == false && i==2)) {
				majorStats[i] = true;
			}
		}
		
		for (int i=0; i < majorStats.length; i++) {
			
			if (majorStats[i] == false) continue;
			
			majorStatusLab[i] = new JLabel();
			JPanel p = new JPanel();
			p.add(majorStatusLab[i]);
			topPanel.add(p);
		}
		
		if (useMinor) {
			// Only the first two minor slots get labels, since the loop stops at length minus one.
			for (int i=0; i < minorStatusLab.length-1; i++) {
				minorStatusLab[i] = new JLabel();
				JPanel p = new JPanel();
				p.add(minorStatusLab[i]);
				topPanel.add(p);
			}
		}
		
		// Buttons are built and the panels placed before the first updateMainStatus call, which
		// writes into the labels created above.
		buildViewPane();
		 
		center.add(topPanel, BorderLayout.NORTH);
		center.add(viewPanel, BorderLayout.CENTER);
		
		 updateMainStatus(true);

	}
	
	@Override
	public void refreshView(char refreshType) {
		if (applyAll != null) {
			setGroupApply();
		}
		if (apply != null)
			apply.setEnabled(false);
		
		if (applyAll != null && applyAll.isVisible())
			applyAll.setEnabled(false);
		
		


		String name = null;
		String addr = null;

		// selectedNode is checked for null here, as in getSelectedNode.
		if (device != null && selectedNode != null && selectedNode.id != null) {
			UDNode node = device.getNode(selectedNode.id);
			addr = node != null ? node.address : "- unknown -";
			name = selectedNode.name;
		}

		
		title.setText(GUISystem.getDisplayed(name, true));
		type.setText(addr);
		
		// Only a child refresh reloads the labels, and it does so off the calling thread.
		if (refreshType == REFRESH_CHILD) {
			new Thread() {
				@Override
				public void run() {
					refresh();
				}
			}.start();
		}
	}
	
	
    @Override
    public void refresh() {
        
        synchronized (refreshSynchLock) {
        	super.refresh();
        	updateMainStatus(true);
        	
        }
    }
    
    
    @Override
	public boolean updateView (UDProxyDevice device, UDControl control, Object value, UDNode node) {
		super.updateView(device, control, value, node);
	    if (node!= null && selectedNode != null) {
	        updateMainStatus(false);
	        return true;
	    }
	    return false;
	}
	
    @Override
	public void refreshMemberships () {
		
	}
	
	public abstract void updateMainStatus(boolean forceLayout);
	
	/**
	 * Returns null when there is no device, no selection, no id, or the device has no node with
	 * that id.
	 */
	public UDNode getSelectedNode() {
		
		UDNode node = null;
		if (device != null && selectedNode != null && selectedNode.id != null) {
			node = device.getNode(selectedNode.id);
		}
		return node;
	}
	
	/**
	 * Opens the EM3 option dialog for the selected node, looked up in UDControlPoint.firstDevice
	 * rather than this view's device, and does nothing if either is absent. The busy cursor stays
	 * on while the dialog initialises and is cleared before the dialog is shown.
	 */
	public class Actions implements ActionListener {
		
	        @Override
			public void actionPerformed(ActionEvent event) {
	       
	        	if (UDControlPoint.firstDevice == null) return;
	        	
	        	final UDNode node = UDControlPoint.firstDevice.nodes.get(selectedNode.id);
	        	if (node == null) return;
	        	
		        	new Thread () {
		        		public void run (){
				        	GUISystem.setHourGlass(component, true);
				        	EM3OptionDialog dialog = new EM3OptionDialog(UDControlPoint.firstDevice, node);
				        	dialog.init();
				        	GUISystem.setHourGlass(component, false);
				        	dialog.setVisible (true);
		        		}
		        	}.start();
	        }
	}
	
	/**
	 * Both overloads hand the formatting to EMonValueFormatter.
	 */
	JLabel setMajorStatusLabel(boolean forceLayout, JLabel lab, String value, String name, String units) {
		
		return EMonValueFormatter.setMajorStatusLabel(forceLayout, lab, value, name, units);
	}

	JLabel setMajorStatusLabel(boolean forceLayout, JLabel lab, String value,
			String type, String units, double thres) {
		
		return EMonValueFormatter.setMajorStatusLabel(forceLayout, lab, value, type, units, thres);
	}

}
