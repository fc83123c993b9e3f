package com.telrenix.ui.driver;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Base for a product driver's location view. The top panel holds the major status labels and sits
 * North, and the scrolled view body sits Center. Subclasses fill the body in buildViewPane and
 * refresh the labels in updateMainStatus.
 */
abstract public class UDProductDriverDefaultLocationView extends LocationView {	
	public UDTreeNode getSelectedTreeNode() {
		return super.selectedTreeNode;
	}
	
	private JPanel viewBody;
	private JScrollPane viewPanel;
	
	private JPanel topPanel = null; // top panel that holds the major status labels
								// of the app
	private static final Object refreshSynchLock = new Object();
	private boolean bIsStarted;
	
	/**
	 * Returns null when the node is not found or no driver is registered for it. Callers treat
	 * null as "no properties dialog".
	 */
	private UDProductDriverPropertiesDialogManager getPropertiesDialogManager(UDTreeNode selected) {
		UDNode node = selected.device.getNode(selected.id);
		if (node == null)
			return null;
		
		UDProductDriver driver = UDProductDrivers.getInstance().getDriver (node);
		return driver == null ? null : driver.getPropertiesDialogManager();
	}
	
	/***
	 * Overwrite this methods get number of major status lab rows.
	 * @return the number of major status label rows
	 */
	public int getNumMajorLabelRows() {
		return 1;
	}
	
	JButton optionsButton;
	public JButton createOptionsButton() {		
		return createButton(OPTIONS_BUTTON_NAME, "", optionsButtonListener, null);
	}
	
	private static final String OPTIONS_BUTTON_NAME = "Options";
	ActionListener optionsButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			// The selection is captured at click time. The dialog lookup then runs later on the
			// event thread against that captured node.
			final UDTreeNode selected = selectedTreeNode;			
			if (selected == null)
				return;
		
			SwingUtilities.invokeLater(new Runnable() {
		    	public void run() {
		    		UDProductDriverPropertiesDialogManager manager = getPropertiesDialogManager(selected);
		    		if(manager == null)
		    			return;
		    		
					// The node is looked up again here because the deferred run may happen after
					// it has been removed from the device.
					UDNode node = selected.device.getNode(selected.id);
					if (node == null)
						return;
	
					UDProductDriverPropertiesDialog dialog = manager.getPropertiesDialog(null, node);	
					if(dialog == null)
						return;
		    						
					dialog.openDialog(selected);
				}
			});
		}
	};
	
	public JButton createButton(String label, String actionCommand, ActionListener actionListener, JPanel container) {
		JButton button = GUISystem.createButton(label, actionCommand);
		if(actionListener != null)
			button.addActionListener(actionListener);
		
		if(container != null)
			container.add (button);
		return button;
	}
	
	
	/**
	 * Executes command on the server adapter
	 */

	public void widgetChanged (UDWidget widget) {
		// Command and value are read on the caller's thread. The request is sent on a new thread
		// so the UI is not held while it runs. selectedTreeNode is captured on the caller's
		// thread as well.
		final String cmd = widget.getControl ();
		final String val = widget.getValue ().toString();
		final UDTreeNode selected = selectedTreeNode;

		new Thread () {
			public void run () {				
				device.submitRequest(cmd, val, selected.id);
			}
		}.start();
	}
	
	public boolean addDefaultButtons() {
		return false;
	}
	
	/** 
	 *  Main constructor
	 *  
	 * @param title
	 *            title of the view
	 * @param device
	 *            the device this view belongs to
	 */
	public UDProductDriverDefaultLocationView(String title, UDProxyDevice device) {
		super (title);
		this.viewBody = new JPanel();
		this.viewPanel = new JScrollPane(this.viewBody);
		this.viewPanel.setBackground (GUISystem.BACKGROUND_COLOR);
		this.viewPanel.setBorder (GUISystem.UD_BORDER);
		this.viewPanel.setViewportView (this.viewBody);
		
		this.bIsStarted = false;
		// -1 never equals a real row count, so the first setNumMajorLabelRows call always builds
		// the labels, even for 0 rows.
		this.numMajorLabelRows = -1;
		this.show_management_tree = true;
		this.device = device;
	}
	
	public JPanel getViewBody(){
		return this.viewBody;
	}
	
	abstract public void buildViewPane ();
	
	public void startSpecific() {	
		getNumMajorLabelRows();
		// create the top panel
		topPanel = new JPanel();
		// make the top panel transparent
		topPanel.setOpaque(false);


		// create the major status labels and populate the view
		this.setNumMajorLabelRows (getNumMajorLabelRows());		
		// Runs after the top panel and the label array exist, so subclasses can fill
		// majorStatusLab here. setNumMajorLabelRows dereferences topPanel, so it must come after
		// topPanel is created.
		buildViewPane();
		center.add (topPanel, "North");
		center.add (this.viewPanel, "Center");
		// mark this view as started and show the initial status
		this.bIsStarted = true;
		
		// The started flag is set first, so implementations that check isStarted do the initial
		// update.
		updateMainStatus(true);
	

	}
	
	 /** Returns true if this panel is alive
	   * @return true, if this panel is alive
	 	*/
	public boolean isStarted () {
		return this.bIsStarted;
	}
	
	/**
	 * Sets number of lab rows of 3 labels each
	 * If this value is changed, all labels references need to be updated !
	 * @param labRows
	 */
	public void setNumMajorLabelRows(int labRows)  {
		// The same count keeps the existing labels. A new count replaces the array and empties the
		// panel, so label references held elsewhere no longer show.
		if (this.numMajorLabelRows == labRows)
			return;
		
		// Three labels per row; for example, 2 rows gives 6 labels in a 2×3 grid. Each label gets
		// its own bordered panel because setMajorStatusLabel sets the title and visibility on the
		// label's parent.
		this.majorStatusLab = new JLabel[labRows*3];
		this.topPanel.removeAll();
		
		this.topPanel.setLayout (new GridLayout (labRows, 3));
		
		for(int i= 0; i < labRows*3; i++) {
			this.majorStatusLab [i] = new JLabel();
			
			JPanel labParent = new JPanel();
			labParent.add(this.majorStatusLab[i]);
			labParent.setBorder(GUISystem.UD_BORDER);
			
			this.topPanel.add (labParent);
		}
		
		this.numMajorLabelRows = labRows;
	} // setNumMajorLabelRows
	
	public void refreshMemberships() {}
	
	public String getFormattedDeviceAddress (UDNode node) {
		if (node == null)
			return null;
		String value = node.getFormattedDeviceId();
		// Both null and an empty id return null, so callers fall back to the raw tree node id.
		return value != null && value.length() > 0 ? value : null;
	}
	
	/** 
	 * ====================================================================
	 * The view specific method 
	 * ====================================================================
	 */
	
	/** 
	 * Refreshes the entire view independently of an update
	 * 
	 * @param mode
	 *            the refreshing mode
	 */
	
	public void refreshView (char mode) {		
		if (applyAll != null)
			setGroupApply ();

		if (apply != null)
			apply.setEnabled (false);

		if (applyAll != null && applyAll.isVisible())
			applyAll.setEnabled (false);

		   
		String typeString = null;
		String titleString = null;
		String addressString = null;
		UDNode node = null;
		
		// Root group shows make / model. A group with an id shows its address (or id) plus
		// "Managed Scene". Other nodes show the address (or id) plus the device description.
		if (selectedTreeNode instanceof GroupNode) {
             titleString = selectedTreeNode.name;
             
             if (selectedTreeNode.isRoot) {
                 // if root, use the device Make
                 
            	 StringBuffer buffer = new StringBuffer(UD2Skin.getString("oem.company.name", selectedTreeNode.device.getMake()));                 
                 buffer.append(" / "); // make and model
                 buffer.append(selectedTreeNode.device.getModel()); 
                 typeString = buffer.toString();
             } else {
                 // if not root use the group id, and then append the group type
            	 
            	 if(selectedTreeNode.id != null) { // scene
	                 node = UDControlPoint.groups.get(selectedTreeNode.id);
	                 if (node != null)
	                 	addressString = this.getFormattedDeviceAddress(node);
	                 typeString = new StringBuffer(addressString != null ? addressString : selectedTreeNode.id)
	                		 .append(" - ").append("Managed Scene").toString();
            	 } else {
            		 typeString = "Managed Scene";
            	 }
             }
         } else {
            // get the address
        	 if (this.device != null && selectedTreeNode.id != null) {
	             node = this.device.getNode(selectedTreeNode.id);
	        	 if (node != null)
	        		 addressString = this.getFormattedDeviceAddress(node);
	             // now get the things we can append to the address
	             StringBuffer buffer = new StringBuffer(addressString != null ? addressString : selectedTreeNode.id);
	
	             if (node != null) {
	            	 buffer.append(" - ");
	            	 buffer.append(UPnPClientApplet.client.getDeviceDescription(node));	            	 
	             }
	             typeString = buffer.toString();
        	 }
        	 
	         titleString = selectedTreeNode.name;
         } // else
          
         String path = ViewUtil.getNodePathOnlyOrRoot(selectedTreeNode == null? null : selectedTreeNode.device, node, "N/A");
         this.titlePanel.setBorder( BorderFactory.createTitledBorder(path));
         
         this.title.setText(GUISystem.getDisplayed(titleString, true));
         this.type.setText(typeString);
		 		 
		// Only REFRESH_CHILD triggers the deferred full refresh. Exceptions are printed so they do
		// not propagate out of the event thread.
		if (mode == REFRESH_CHILD) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						refresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	

	
	/** 
	 * Refreshes the entire view independently of an update
	 */

	public void refresh() {
		// The lock is static, so refreshes of all location views run one at a time.
		synchronized (refreshSynchLock) {

			super.refresh();
			
			if(this.optionsButton != null) {
				UDProductDriverPropertiesDialogManager manager = getPropertiesDialogManager(this.selectedTreeNode);
				UDNode node = this.selectedTreeNode.device.getNode(this.selectedTreeNode.id);
				// Shown only when a manager exists, the node is found, and the manager supports a
				// properties dialog for it.
				this.optionsButton.setVisible (manager == null || node == null ? false : manager.supportsPropertiesDialog(null, node)); 
			}
			
			updateMainStatus (true);
		}
	}
	
	
	/** 
	 * Updates the view with event
	 * 
	 * @param device
	 *            the reference to device
	 * @param info
	 *            the reference Info Object containing the device and the node
	 * @param c
	 *            the control, if any
	 * @param v
	 *            the value , if any
	 * @param node
	 *            the node
	 */
	public boolean updateView (UDProxyDevice device, UDIEventProcessor.Info info, UDControl c, Object v, UDNode node) {
		super.updateView(device, info, c, v, node);		

		//don't refresh new view
		if (node == null || this.selectedTreeNode == null)
			return false;

		// Only events for this view's device and the selected node's address update the status.
		// Returning true reports that the event was applied.
		if (this.device == device && this.selectedTreeNode.id != null && this.selectedTreeNode.id.equals(node.address)) {
			updateMainStatus(false);
			return true;
		}
		
		return false;
	}
		
	abstract public void updateMainStatus(boolean forceUpdate); 
	
	public UDNode getSelectedNode() {
		if (this.device == null || this.selectedTreeNode == null || this.selectedTreeNode.id == null)
			return null;
			
		return this.device.getNode(this.selectedTreeNode.id);		
	}

	
	public JLabel majorStatusLab[]; // labels to display major status values, 
	private int numMajorLabelRows; // the (max) number of major Status element
	
	
	public JLabel setMajorStatusLabel (boolean noLabelUpdateIfNoChange,  JLabel lab, String value, String title) {
		return setMajorStatusLabel(noLabelUpdateIfNoChange, lab, value, title, null);
	}
	
	public JLabel setMajorStatusLabel (boolean noLabelUpdateIfNoChange, JLabel lab, String valueText,  String title, String secondaryValueText) {

		
		String valueStyle = UD2Skin.getString ("nodeMainPanelMajorValueStyle", "font-family:Arial;color:#5040FF;font-weight:bold;font-size:36;;");
		String subValueStyle = UD2Skin.getString ("nodeMainPanelMajorValueStyleSmall", "font-family:Arial;color:#5040FF;font-weight:bold;font-size:18;;");
		
		String labelStyle = UD2Skin.getString ("nodeMainPanelMajorLabelStyle", "font-family:Arial;color:#5040FF;font-size:12;;");
		
		String valString = valueText;
		// Values over 12 characters switch to the small style, which is 18 instead of 36 in the
		// defaults.
		if (valString != null && valString.length() > 12)
			valueStyle = subValueStyle;

		StringBuilder sb = new StringBuilder();
		sb.append("<html><center><font style=\"");
		sb.append(String.valueOf(valueStyle));
		sb.append("\">");
		// A non-breaking space keeps the value line's height when there is no value.
		sb.append(valString != null ? valString.toString() : "&nbsp;");
		if (secondaryValueText != null) {
			sb.append("</font><br><font style=\"");
			sb.append(String.valueOf(labelStyle));
			sb.append("\">");
			sb.append(secondaryValueText);
		}
		sb.append("</font></center></html>");

		
		((JPanel)lab.getParent()).setBorder(BorderFactory.createTitledBorder(title));
		
		// The cell is hidden only when both value and title are null or blank.
		boolean show = (valueText != null && valueText.trim().length() > 0) || (title != null && title.trim().length() > 0);
		((JPanel)lab.getParent()).setVisible(show);
		
		// When the HTML is unchanged, the text is first set to a blank, so the following setText
		// still registers as a change.
		if (noLabelUpdateIfNoChange && lab.getText() != null && lab.getText().equals(sb.toString()))
			lab.setText(" ");
		
		lab.setText(sb.toString());
		lab.setOpaque(false);
		lab.repaint();
		return lab;

	}
			
}
