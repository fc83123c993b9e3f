/*
 * Base Swing view for NCD nodes that wraps a body built by the subclass in a scroll pane and puts
 * a row of three status labels above it. Widget changes are sent to the proxy device as requests.
 * startSpecific must run first, because it creates the labels, calls buildViewPane and then
 * updateMainStatus. Later refreshes and device updates call updateMainStatus again, so subclasses
 * redraw the labels through setMajorStatusLabel. Refreshes from background threads are serialized
 * on one lock that every instance shares.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class NCDLocationView extends LocationView {
	
	/** main view body shown inside the scroll pane */
	private JPanel viewBody;
	
	/** scroll pane holding the view body */
	private JScrollPane viewPanel;
	
	/** top panel */
	private JPanel topPanel = null;
	
	/** serializes refreshes */
	private static final Object refreshSynchLock = new Object();
	
	/**
	 * Three status labels, one per grid cell of the top panel; the array is sized in the
	 * constructor, but its labels exist only after startSpecific.
	 */
	public JLabel[] majorStatusLab;
	
	/**
	 * Adds the button to the given panel and wires the listener only when one is given.
	 */
	public JButton createButton(String label, String actionCmd, ActionListener listener, JPanel ops) {
		JButton btn = GUISystem.createButton(label, actionCmd);
		if (listener != null) {
			btn.addActionListener(listener);
		}
		ops.add(btn);
		return btn;
		
	}

	@Override
	public void widgetChanged(final UDWidget widget)  {

		final String cmd = widget.getControl();
		final String val = (String) widget.getValue();
		final String  oldVal = (String) widget.getIsyValue();
		final UDNode un = selectedTreeNode.device.getNode(selectedTreeNode.id);
		final String id = selectedTreeNode.id;
		
		// Runs on a new thread so the request does not block the caller: the widget first gets
		// back its last device-reported value, and then the new value is sent as a request for the
		// selected node.
		new Thread() {

			public void run() {
				if (un != null) {
					widget.setWidgetValueSilent(oldVal, un);
				}
				device.submitRequest(cmd, val, id);
			}
		}.start();
	}

	@Override
	public void refreshMemberships() {
	}

	@Override
	public boolean addDefaultButtons() {
		return false;
	}



	public NCDLocationView(String name, UDProxyDevice device) {
		super(name);

		viewBody = new JPanel();

		viewPanel = new JScrollPane(viewBody);
		viewPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		viewPanel.setBorder(GUISystem.UD_BORDER);
		viewPanel.setViewportView(viewBody);

		majorStatusLab= new JLabel [3];
		
		show_management_tree = false;
		this.device = device;
	} 

	public JPanel getViewBody() {
		return viewBody;
	}

	public abstract void buildViewPane();
	
	public void startSpecific() {
		
		/* add the top status panel and the main view panel to the center pane */
		topPanel = new JPanel();
		topPanel.setOpaque(false);
		topPanel.setLayout(new GridLayout(1,3));
		for (int i=0; i<3; i++) {
			majorStatusLab[i] = new JLabel();
			JPanel majorStatus = new JPanel();				
			majorStatus.add(majorStatusLab[i]);
			majorStatus.setBorder(GUISystem.UD_BORDER);
			topPanel.add(majorStatus);
		}
		// buildViewPane runs before the panels are placed, and the labels are created before
		// updateMainStatus reads them.
		buildViewPane();
		center.add(topPanel, BorderLayout.NORTH);
		center.add(viewPanel, BorderLayout.CENTER);

		
		updateMainStatus(true);
	}
	
	/** refreshes the displayed values associated with addressableNode if not null */
	@Override
	public void refreshView(char refreshType) {

		if (applyAll != null) setGroupApply();

		/* all is dynamic refresh all panels */
		if (apply != null) {
			apply.setEnabled(false);
		}

		if (applyAll != null && applyAll.isVisible()) {
			applyAll.setEnabled(false);
		}


		String nickName =null;
		String desc = null;

		// Without a device or a selected id both texts stay null; a selected id whose node is
		// missing shows "- unknown -" as the type.
		if (device != null && selectedTreeNode.id!= null) {

			UDNode addNode = device.getNode(selectedTreeNode.id);
			desc = (addNode != null) ? addNode.address : "- unknown -";
			nickName =selectedTreeNode.name;
		}


		title.setText(GUISystem.getDisplayed(nickName, true));
		type.setText(desc);

		// Only child refreshes reload the values, and they do it on a separate thread.
		if (refreshType == REFRESH_CHILD) {
			new Thread() {

				public void run() {
					refresh();
				}

			}.start();

		}
	
	}

	public void refresh() {
		// The lock is static, so refreshes from all views of this class wait for each other
		// instead of updating the labels at the same time.
		synchronized (refreshSynchLock) {
			super.refresh();
			updateMainStatus(true);
		}
	}
	


	public boolean updateView (final UDProxyDevice device, final UDControl cmd, 
	final Object flag, final UDNode node) {

		super.updateView(device, cmd, flag, node);

		// Returns false when there is no node or no selection; otherwise it always redraws the
		// labels without a forced refresh and returns true.
		if (node == null || this.selectedTreeNode == null) {
			return false;
		}

		boolean updated = false;
			updateMainStatus(false);
			updated = true;

		return updated;

	}
	
	public abstract void updateMainStatus(boolean refresh);


	/** get the node associated with this folder */
	public UDNode getSelectedNode() {
		return (device == null || this.selectedTreeNode == null || this.selectedTreeNode.id == null) ? 
				null : device.getNode(this.selectedTreeNode.id);
	}
		
	/** set the major status based on default values */
	JLabel setMajorStatusLabel(boolean refresh, JLabel majorStatusLab, String mainValue, String suffix)  {
		// With the "titled" border style, the suffix becomes the title of the parent panel's
		// border and only the value is shown. Any other style puts the suffix on a second line in
		// the minor style. A null value becomes a non-breaking space.
		String majorStyle =  UD2Skin.getString("nodeMainPanelMajorValueStyle" ,"color:white;font-weight:bold;font-size:28;;");
		String minorStyle = UD2Skin.getString("nodeMainPanelMajorLabelStyle" , "color:white;font-size:14;;");
		String majorBorderStyle = UD2Skin.getString("nodeMainPanelMajorBorderStyle", "titled");		
		boolean bold = majorBorderStyle.equalsIgnoreCase("titled");
		
		StringBuilder sb = new StringBuilder();		
		sb.append("<html><center><font style=\"").append(majorStyle).append("\">");		
		
		Object value = (mainValue==null) ? "&nbsp;" : mainValue;
		
		sb.append(value);
		if (!bold) {
			sb.append("</font><br><font style=\"").append(minorStyle).append("\">");
			sb.append( (suffix==null) ? "&nbsp": suffix);
		}
		sb.append("</font></center></html>");
		
		if (bold) {
			JPanel dummy = (JPanel) majorStatusLab.getParent();
			dummy.setBorder(BorderFactory.createTitledBorder(suffix));			
		}
		
		if (majorStatusLab ==null) majorStatusLab = new JLabel();
		// When a forced refresh would set the same text again, a blank is set first so the label
		// sees a change and repaints.
		if (refresh && (majorStatusLab.getText() != null) && majorStatusLab.getText().equals(sb.toString())) {
			majorStatusLab.setText(" ");
		}
		majorStatusLab.setText(sb.toString());
		majorStatusLab.setOpaque(false);
		majorStatusLab.repaint();
		return majorStatusLab;
		
		
		
	}
		
}
