/*
 * Shows a Swing view for the group or node selected in the tree, with its links and its one-click
 * actions. startSpecific fills the center panel with a link table, the link editors from
 * U7LinkPanelMgr and an ops row of buttons. refreshView sets the title, location and details, adds
 * the action buttons once, and on a child refresh reloads the link data through refresh. Buttons
 * and listeners send commands to proxy devices, mostly on new threads. updateView passes node
 * status changes to the table on the Swing event thread. All of these share selectedTreeNode,
 * device and lpi.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7Nls;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class U7GroupScenesView extends AbstractView 
{	
	
	public UDTreeNode getSelectedTreeNode()
	{
		return this.selectedTreeNode;
	}
	
	/**
	 * Looks up the selected id in the current device's nodes first, then falls back to the global
	 * group map. Returns null when there is no device, no selection or no id.
	 */
	public UDNode getSelectedCtlNode()
	{
		if ( device == null || selectedTreeNode == null || selectedTreeNode.id == null )
		{
			return null;
		}
		UDNode ctlNode = device.getNode(selectedTreeNode.id);
		if (ctlNode == null)
		{
			ctlNode = UDControlPoint.groups.get(selectedTreeNode.id);
		}
		return ctlNode;
	}
	
	/**
	 * Sends the request on a new thread so the caller does not wait on the device, addressed to
	 * ctlNode's address.
	 */
	void submitCommand(final UDNode ctlNode, final String cmd)
    {
	        new Thread() {
	            @Override          
			public void run() 
	            {
	                device.submitRequest(cmd, null, null, ctlNode.address);
	               
	            }
	        }.start();
    }
	/**
	 * Created only when the view is editable, in the constructor.
	 */
	SceneActionListener sl = null;
	
	private class SceneActionListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{	
	
            // The copy branch runs copyScenes and then refresh on a new thread, in that order, so
            // the table reloads after the copy.
            if ( e.getSource() == copyFromGroup )
			{
                new Thread() {
                    @Override          
				public void run() 
                    {
                    	SceneActionListener.this.copyScenes();
                    	refresh();
                    }
                }.start();
			} else 
			{
				// For a non-group selection the parent tree node is treated as the group, and
				// every device in that group gets the action command for the selected id. This
				// loop runs on the calling thread, unlike the copy branch.
				UDTreeNode groupNode = (selectedTreeNode instanceof GroupNode? selectedTreeNode : (UDTreeNode)selectedTreeNode.getParent());

				final UDGroup group = UDControlPoint.groups.get(groupNode.id);
				if (group != null)
				{
					Enumeration keys = group.deviceNodes.keys();
					while (keys.hasMoreElements())
					{
						UDProxyDevice device = (UDProxyDevice) keys.nextElement();
						device.submitRequest(e.getActionCommand(), null, selectedTreeNode.id);
					}
				}	
				
			}
			
		}
		
		public void copyScenes()
		{
		}
	}

	JButton copyFromGroup = null;
    
    
	/**
	 * Carries its NCAEntry so the shared buttonActionsListener can tell which command a click
	 * stands for.
	 */
	private static class NCAButton extends JButton {
		final NCAEntry nca;
		
		public NCAButton(final NCAEntry _nca,  final String title) {
			super(title);
			nca = _nca;
			this.setOpaque(false);
			GUISystem.initComponent(this, true);
		}
		
		public NCAEntry getNCAEntry() {
			return nca;
		}
	}
	
	/**
	 * Set by addButtons so refreshView builds the action buttons only once.
	 */
	boolean bButtonsAdded = false;    
	
	private class LightActions implements ActionListener, MouseListener {
		public void actionPerformed(ActionEvent e) {
			submitToGroup(e.getActionCommand(), null);
		}

		public void mouseClicked(MouseEvent arg0) {
			
		}

		public void mouseEntered(MouseEvent arg0) {
			
		}

		public void mouseExited(MouseEvent arg0) {
			
		}

		public void mousePressed(MouseEvent arg0) {
		}

		public void mouseReleased(MouseEvent arg0) { 
		}
		
		/**
		 * selectedTreeNode.id is read when the thread runs, not when this is called, so a
		 * selection change in between targets the new selection. Each device in the group's
		 * deviceNodes gets the same group request.
		 */
		public void submitToGroup(final String cmd, final String param) {
			new Thread() {
				@Override
				public void run() {
					final UDGroup group = UDControlPoint.groups.get(selectedTreeNode.id);
					if (group != null) {
						Enumeration keys = group.deviceNodes.keys();
						while (keys.hasMoreElements()) {
							UDProxyDevice device = (UDProxyDevice) keys.nextElement();
							
							device.submitGroupRequest(cmd, param, selectedTreeNode.id); 
						}	
					}			
				}
			}.start();
		}
		
		
	}
	protected LightActions actions = null;


/**
 * bEditable decides only whether the scene listener is created. The light actions are always
 * created.
 */
public U7GroupScenesView(String name, boolean bEditable) 
{
	super(name);
	if ( bEditable )
	{
		this.sl = new SceneActionListener();
	}
	this.actions = new LightActions();

}


protected void start() 
{
	// no op
}
/**
 * Resolves the control node at click time and ignores clicks when none is selected. Only NCAButton
 * sources send a command: the entry's cmd.
 */
ActionListener buttonActionsListener = new ActionListener()
   {
      public void actionPerformed(java.awt.event.ActionEvent actionEvent)
      {
         UDNode ctlNode = getSelectedCtlNode();
         if ( ctlNode == null )
         {
               return;
         }
         if ( actionEvent.getSource() instanceof NCAButton )
         {
            System.out.println ("\n Submit Group Command: " + "[" + ctlNode.address + "] [" + ((NCAButton)actionEvent.getSource()).getNCAEntry() +"]");
            submitCommand(ctlNode, ((NCAButton)actionEvent.getSource()).getNCAEntry().getCmd()); 
         }
      } 
   };
   
NCAButton createNCAButton(NCAEntry nca, String nlsId)
{
   NCAButton b = new NCAButton ( nca, nlsId);
   b.addActionListener(buttonActionsListener);
   return b;
}

/**
 * Adds a button only for actions whose parameters are all optional. For example, an action with
 * one optional and one required parameter counts missingRequired = 1 and gets no button.
 */
void addButtons(JPanel ops, U7NodeDef tgtNodeDef_) {
	if ( ops == null || tgtNodeDef_ == null)
	{
		return;
	}
	
	// Set before the loop, so a definition with no usable actions still stops later refreshes from
	// calling this again.
	this.bButtonsAdded = true;
	
	U7Nls nls = tgtNodeDef_.getU7().nls;
	
	// only actions without required parameters get a button
	for (U7DriverControl dc: tgtNodeDef_.getAllActions()) {
        int missingRequired = 0;
        for (U7Parm p: dc.getParameters()) {
            if (!p.isOptional()){
                missingRequired++;
            }
        }
        if (missingRequired == 0) {
        	String nlsName = nls.getCmdName(tgtNodeDef_, dc.getId());
            ops.add(createNCAButton(NCAEntry.create(dc.getId(), dc.getId(), null, "U7"), nlsName));
        }
		
	}
}

public static Dimension nodeComboBoxDimension = new Dimension(360, 22);


U7LinkPanelMgr lpi = null;


/**
 * Lays out the center panel as one GridBag column: the link table in row 0, the link editors in
 * row 1 and ops in row 2. This must run before refresh or updateView, which both use lpi.
 */
public synchronized void startSpecific() 
{
	lpi = new U7LinkPanelMgr(nodeComboBoxDimension, this);
	
	ops.setLayout( new FlowLayout());
		
	// The editor area is at least 50 px wide and 22 × 12 = 264 px high, the height of twelve combo
	// boxes.
	Dimension linkEditorsDimension = new Dimension( 50, nodeComboBoxDimension.height * 12);

	JPanel editPanel = lpi.linkEditors.getPanel();
	
	editPanel.setMinimumSize(linkEditorsDimension);
	editPanel.setPreferredSize(linkEditorsDimension);
	
	JPanel rightPanel = new JPanel();
	rightPanel.setLayout( new BorderLayout());
	rightPanel.add(editPanel, BorderLayout.NORTH);
	
	lpi.linkTable = new U7LinksTableModel(lpi);
	
	JPanel lf = this.center;
	lf.setLayout(new GridBagLayout());
	GridBagConstraints lfc = new GridBagConstraints();
	lfc.fill = GridBagConstraints.BOTH;
	lfc.anchor = GridBagConstraints.LINE_START;
	lfc.weightx = 0;
	lfc.weighty = 0;
	lfc.insets.left = 5;
	lfc.insets.top = 0;
	lfc.insets.bottom = 3;
	lfc.gridx = 0;
	lfc.gridy = 0;
	// Only the table row gets weighty 1, so it alone takes any extra vertical space. The rows
	// below keep their preferred heights.
	lfc.weightx = 1;
	lfc.weighty = 1;
	lf.add(lpi.linkTable.getScrollPane(), lfc);
	
	lfc.gridy++;
	lfc.weightx = 1;
	lfc.weighty = 0;
	lf.add(rightPanel, lfc);
	
	lfc.gridy++;
	lfc.weightx = 1;
	lfc.weighty = 0;
	lf.add(this.ops, lfc);
}

@Override
public synchronized void refreshView(char refreshType) 
{
	
	// Retried on each refresh until getGroupNodeDef returns a definition, after which
	// bButtonsAdded stops further attempts.
	if ( !bButtonsAdded)
	{
		U7NodeDef def = U7Global.inst().getGroupNodeDef();
		if (def != null)
		{
			addButtons(ops, def);
		}
	}
	
	if (applyAll != null)
	{
		this.setGroupApply();
		
	}
	if (apply != null)
	{
		apply.setEnabled(false);
	}
	
	if (applyAll != null)
	{
		if (applyAll.isVisible())
		{
			applyAll.setEnabled(false);
		}
	}
	
	String nodeName = null;
	UDNode groupNode = null;

	String nodeDetails = null;
	
    // Group selections show ops. The root shows make / model, other groups show "id - Managed
    // Scene". Non-group nodes hide ops and show the id plus the device description when the node
    // is found.
    if (selectedTreeNode instanceof GroupNode) 
    {
    	ops.setVisible(true);
    	if (selectedTreeNode.isRoot) 
    	{
    		nodeName = selectedTreeNode.name;
    		StringBuffer buf = new StringBuffer(UD2Skin.getString("oem.company.name", selectedTreeNode.device.getMake()));
    		buf.append(" / ");
    		buf.append(selectedTreeNode.device.getModel());
    		nodeDetails = buf.toString();
    		
		} 
    	else 
		{
			nodeName = selectedTreeNode.name;
			if (selectedTreeNode.id != null)
			{
				groupNode = UDControlPoint.groups.get(selectedTreeNode.id);
				nodeDetails = new StringBuffer(selectedTreeNode.id).append(" - ").append("Managed Scene").toString();
			}
			else
			{
				nodeDetails = "Managed Scene";
				
			}
		}
	} 
    else 
	{
		ops.setVisible(false);
		if (device != null && selectedTreeNode.id != null)
		{
			groupNode = device.getNode(selectedTreeNode.id);
			StringBuffer buf = new StringBuffer(selectedTreeNode.id);
			if (groupNode != null)
					{
				buf.append(" - ");
				buf.append(UPnPClientApplet.client.getDeviceDescription(groupNode));
					}
			nodeDetails = buf.toString();
		}
		
		nodeName = selectedTreeNode.name;
	}
	// Falls back to "N/A" when no path can be built.
	String location = ViewUtil.getNodePathOnlyOrRoot((selectedTreeNode == null ? null : selectedTreeNode.device), groupNode, "N/A");
	this.titlePanel.setBorder(BorderFactory.createTitledBorder(location));
	title.setText(GUISystem.getDisplayed(nodeName,true));
	type.setText(nodeDetails);

	// Only a child refresh reloads link data; other refresh types update just the header.
	if ( refreshType != this.REFRESH_CHILD)
	{
		return;
	}
	
	this.refresh();
}

@Override
public void refresh()
{
    final UDTreeNode sel = this.getSelectedTreeNode();
    // Selection and parent are captured before the runnable so that all steps use the same pair.
    final UDTreeNode selParent = (sel == null? null : (UDTreeNode) sel.getParent() );
	 // run() is called directly rather than start(), so the reload executes on the calling thread
	 // before refresh returns.
	 new Thread() {
	        @Override          
		public void run() 
	        {
		        	lpi.refreshTreeNodeChanged(sel, selParent);
		        	lpi.linkTable.fireTableDataChanged();
		        	lpi.linkTable.setSelectedNode();
		        	ops.setBorder(BorderFactory.createTitledBorder(lpi.selectedNodeInTree != null ? lpi.selectedNodeInTree.name : ""));
	        }
	    }.run();
}

/**
 * Refreshes only when the updated id matches the address of the node the link manager has
 * selected.
 */
public void onNodeLinkUpdated(UDProxyDevice device, String child, String id, String data) 
{
	if ( lpi.selectedNodeInTree == null || !id.equals(lpi.selectedNodeInTree.address) )
	{
		return;
	}
	this.refresh();
}


public void createWidgets() 
{
	startSpecific();
	
}

/**
 * Always returns true. The table update is queued on the Swing event thread because it touches the
 * table model.
 */
public boolean updateView(final UDProxyDevice device, final UDControl signal, final Object data, final UDNode node) 
{
		SwingUtilities.invokeLater(
		    		   new Runnable() 
		    		   {
		    			   public void run()
		    			   {
		    				   lpi.linkTable.statusChanged(node);
		    				  
		    			   }
		    		   });

		
	return true;
}

}
