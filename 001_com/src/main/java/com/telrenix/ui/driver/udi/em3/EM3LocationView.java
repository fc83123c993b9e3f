/*
 * Shows the selected device node in a location view: a header of status labels, a scrollable body
 * and an options button, with widget changes sent to the device on background threads. The
 * constructor records the device and a view type. startSpecific uses that type to pick the header
 * grid and how many labels to create, then calls buildViewPane and finally updateMainStatus(true),
 * which subclasses implement to fill the labels. refreshView sets the title and address text and,
 * for child refreshes, runs refresh on a new thread. refresh runs the base refresh and the status
 * update under one lock shared by every instance, while updateView re-runs the unforced status
 * update for each device event once a node and a selection exist.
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

public abstract class EM3LocationView extends LocationView  {
	/**
	 * Read only by startSpecific: CHANNEL gets a 2x3 header with five labels, PULSE a single row
	 * with three, and every other type a single row with two.
	 */
	protected static final int VIEW_TYPE_NONE = 0;
	protected static final int VIEW_TYPE_MAIN = 1;
	protected static final int VIEW_TYPE_CHANNEL = 2;
	protected static final int VIEW_TYPE_TEMP = 3;
	protected static final int VIEW_TYPE_PULSE = 4;
	protected static final int VIEW_TYPE_RELAY = 5;
	
	private int viewType = VIEW_TYPE_NONE;
	private JPanel viewBody = new JPanel();
	/**
	 * The scroll pane wraps viewBody, so content that subclasses add to getViewBody() scrolls
	 * inside the center area.
	 */
	private JScrollPane viewPanel = new JScrollPane(viewBody);
	private JPanel topPanel = null;
	/**
	 * Static, so refreshes of different EM3 views also wait for each other, not only repeated
	 * refreshes of one view.
	 */
	private static final Object refreshSynchLock = new Object();
	
	/**
	 * Handles the options button by opening EM3OptionDialog for the selected node.
	 */
	public class Actions implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			if (UDControlPoint.firstDevice == null) {
				return;
			}
		
			// The node is looked up in UDControlPoint.firstDevice's node map, not in this view's
			// device field, so a missing id simply ends the action.
			final UDNode node = UDControlPoint.firstDevice.nodes.get(selectedTreeNode.id);
			
				
			if (node == null) {
				return;
			}
			
			(new Thread() {

				@Override
				public void run() {
					// init fetches the node configuration over REST, so it runs on this new thread
					// with the hourglass on the view, and the dialog is only shown once the fetch
					// is done.
					GUISystem.setHourGlass(self, true);
					EM3OptionDialog opDialog = new EM3OptionDialog(UDControlPoint.firstDevice, node);
					opDialog.init();
					GUISystem.setHourGlass(self, false);
					opDialog.setVisible(true);
				}
			}).start();
		}
	}
	
	/**
	 * Adds the new button to the given panel; a null listener leaves the button with no handler.
	 */
	public JButton createButton(String text, String command, ActionListener actionListener, JPanel panel) {
		JButton button = GUISystem.createButton(text, command);
		if (actionListener != null)
			button.addActionListener(actionListener);
		panel.add(button);
		return button;
	}
	
	@Override
	public void widgetChanged(UDWidget widget) {
		// Control, value and node id are copied before the thread starts, so the request uses the
		// selection at the moment of the change; a widget value that is not a String throws
		// ClassCastException here.
		final String cmd = widget.getControl();
		final String val = (String) widget.getValue();		
		final String id = selectedTreeNode.id;
		
		(new Thread() {
			@Override
			public void run() {
				device.submitRequest(cmd, val, id);
			}}).start();
				
	}

	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	
	public EM3LocationView(String name, UDProxyDevice device, int viewType) {
		super(name);
		viewPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		viewPanel.setBorder(GUISystem.UD_BORDER);
		viewPanel.setViewportView(viewBody);
		this.show_management_tree = false;
		this.device = device;
		this.viewType = viewType;
		// self is the component that Actions marks with the hourglass.
		self = this;			
	}
	
	public JPanel getViewBody() {
		return this.viewBody;
	}
	
	/**
	 * Adds the options button to the inherited ops panel; startSpecific calls this before placing
	 * the header and body into center.
	 */
	public void buildViewPane() {
		Actions handler = new Actions();
		
		createButton(UDDriversNLS.getString("SET_OPTIONS"), "OPTIONS", handler, ops);	//$NON-NLS-1$
	}
	
	@Override
	public void startSpecific() {
		this.topPanel = new JPanel();
		topPanel.setOpaque(false);
		
		// Only CHANNEL differs; the other cases, including NONE through default, all get one row
		// of two cells.
		switch(this.viewType) {
		case VIEW_TYPE_MAIN:
			this.topPanel.setLayout(new GridLayout(1,2));
			break;
		case VIEW_TYPE_TEMP:
			this.topPanel.setLayout(new GridLayout(1,2));
			break;
		case VIEW_TYPE_CHANNEL:
			this.topPanel.setLayout(new GridLayout(2,3));
			break;
		case VIEW_TYPE_PULSE:
			this.topPanel.setLayout(new GridLayout(1,2));
			break;
		case VIEW_TYPE_RELAY:
			this.topPanel.setLayout(new GridLayout(1,2));
			break;
		default:
			this.topPanel.setLayout(new GridLayout(1,2));
			break;
		}
		
		// Label 2 is created only for CHANNEL or PULSE, so for other types majorStatusLab[2] stays
		// null. PULSE adds three labels to a one-row grid, which GridLayout spreads over three
		// columns.
		boolean createLowerStatus = viewType==VIEW_TYPE_CHANNEL;
		boolean isPulse = viewType==VIEW_TYPE_PULSE;
		for (int i=0; i<3; i++) {
			if (createLowerStatus || isPulse || i!=2) {
				majorStatusLab[i] = new JLabel();
				JPanel tmpP = new JPanel();
				tmpP.add(majorStatusLab[i]);
				this.topPanel.add(tmpP);
			}
		}
		
		// Only CHANNEL fills minorStatusLab[0] and [1]; slot 2 is never filled, and the other
		// types leave the whole array null.
		if (createLowerStatus) {
			for (int i=0; i< 2; i++) {
				this.minorStatusLab[i] = new JLabel();
				JPanel tmpP = new JPanel();
				tmpP.add(minorStatusLab[i]);
				this.topPanel.add(tmpP);
			}
		}	
		
		buildViewPane();
		
		this.center.add(topPanel, BorderLayout.NORTH);
		this.center.add(viewPanel, BorderLayout.CENTER);
		
		// Forces a first status fill as soon as the labels exist.
		updateMainStatus(true);
	}	
	
	/**
	 * Both arrays hold null entries until startSpecific runs, so updateMainStatus must not be
	 * called before then.
	 */
	public JLabel[] majorStatusLab = new JLabel[3];
	public JLabel[] minorStatusLab = new JLabel[3];
	
	private Component self;
	
	@Override
	public void refreshView(char refreshType) {
		// Both apply buttons are disabled on every refresh, whatever the refresh type.
		if (this.applyAll != null)
			this.setGroupApply();
		
		if (apply != null)
			apply.setEnabled(false);
		
		if (applyAll != null && applyAll.isVisible())
			applyAll.setEnabled(false);
		
		String label = null;
		String value = null;
		
		
		// Without a device, selection or node id, both label and value stay null and both header
		// fields are set from null.
		if (device != null && selectedTreeNode != null && selectedTreeNode.id != null) {
			UDNode udNode = device.getNode(selectedTreeNode.id);
			// A selected id that the device does not know shows the placeholder text instead of an
			// address.
			value = (udNode != null) ? udNode.address : "- unknown -";	//$NON-NLS-1$
			label = selectedTreeNode.name;
		}
		
		this.title.setText(GUISystem.getDisplayed(label, true));
		this.type.setText(value);
		
		// Only REFRESH_CHILD triggers a full refresh, and it runs on a separate thread that waits
		// for refreshSynchLock.
		if (refreshType == REFRESH_CHILD) {			
			(new Thread() {
				@Override
				public void run() {
					refresh();
				}
			}).start();
		}
	}	
	
	@Override
	public void refresh() {
		synchronized(EM3LocationView.refreshSynchLock) {
			super.refresh();
			updateMainStatus(true);
		}
	}
	
	@Override
	public void refreshMemberships() {
	}
	
	@Override
	public boolean updateView(UDProxyDevice device, UDControl control, Object eventData, UDNode node) {
		super.updateView(device, control, eventData, node);
		
		// super.updateView always runs first; the status update is skipped and false returned when
		// either the event node or the selection is null.
		if (node==null || this.selectedTreeNode==null)
			return false;
		
		updateMainStatus(false);
		
		return true;
	}
	
	public abstract void updateMainStatus(boolean refresh);
	
	public UDNode getSelectedNode() {
		// Returns null when there is no device, selection or id, or when the device does not know
		// the id.
		return (this.device != null && selectedTreeNode!=null && selectedTreeNode.id!=null) ? this.device.getNode(selectedTreeNode.id) : null;
	}
	
	JLabel setMajorStatusLabel(boolean forceUpdate, JLabel label, String value, String desc, String unit) {
		return EMonValueFormatter.setMajorStatusLabel(forceUpdate, label, value, desc, unit);
	}
	
	/**
	 * Same as above, but passes a tolerance through to the formatter.
	 */
	JLabel setMajorStatusLabel(boolean forceUpdate, JLabel label, String value, String desc, String unit, double tolerance) {
		return EMonValueFormatter.setMajorStatusLabel(forceUpdate, label, value, desc, unit, tolerance);
	}
}
