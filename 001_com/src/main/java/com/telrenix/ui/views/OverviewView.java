package com.telrenix.ui.views;

import com.telrenix.dashboard.widgets.grid.GridModel;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7Value;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Overview view. The entire view consists of a grid which displays
 * the properties of the nodes under the selected tree node.
 */

public class OverviewView extends DeviceView implements MouseListener {

    private static final long serialVersionUID = -4197848784761606821L;
    
    protected OverviewGrid grid;
    private String[][] columns;
    
    private int nodeNameColumn=0;
    private int nodeAddressColumn =0;
	
    protected JButton refresh_button=null;
    
    /**
     * Always column 0 here; subclasses may override to place the node path elsewhere.
     */
    public int getNodeNameColumn () {
    	return 0;
    }
    
    /**
     * Always column 1 here; updateView and getDeviceNodeMap read the DeviceNodeMap from this
     * column, so it must hold one in every filled row.
     */
    public int getNodeAddressColumn () {
    	return 1;
    }
    
    /**
     * The name and address column indexes are taken from the overridable getters here, so a
     * subclass that moves those columns must override both getters before construction finishes.
     */
    public OverviewView (String viewName, String[][] columnNames, UDProxyDevice device) {
    		super(viewName);
    		this.device = device;
    		this.columns = columnNames;
    		this.nodeNameColumn = getNodeNameColumn();
    		this.nodeAddressColumn = getNodeAddressColumn();
        	
    }

    /**
     * Builds the grid inside a scroll pane and adds the Query button; must run before refresh,
     * updateView or mouse handling, which all dereference grid.
     */
    public void startSpecific() {

    	center.setLayout(new GridLayout(1,1));
        grid = new OverviewGrid(new OverviewGridModel (columns), this);
        JScrollPane s = new JScrollPane (grid);
        s.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
        center.add(s);
   
        refresh_button = GUISystem.createButton("Query");
        ops.add(refresh_button);

        RefreshListener refresh_listener = new RefreshListener ();
        refresh_button.addActionListener(refresh_listener); 
      
    }
    /**
     * This is called by UPnPClient when the
     * application is starting.
     */
    public void  start(){
    	startSpecific();
    }
    
    
    protected void refreshView (boolean bRefreshBase) {
    	if (bRefreshBase) super.refresh ();
    	((GridModel)grid.getModel()).removeAll();
    }

    /**
     * Fills one grid row with the path, address and column labels of the given node.
     *
     * @return the index of the next free row
     */
    protected synchronized int refreshGrid (UDProxyDevice device, UDNode n, int row, boolean includeChildren) {
    	String nodePath = ViewUtil.getNodePath(n);
        grid.setValueAt(nodePath, row, nodeNameColumn);
        
        String address = n.address;
        
        //storing some data on this cell
        grid.setValueAt(new DeviceNodeMap (device, address), row, nodeAddressColumn);
        for (int i=0; i<columns.length; i++) {
 	    	// Skips the two fixed columns so the path and the DeviceNodeMap written above are not
 	    	// overwritten by labels.
 	    	if (i!=nodeNameColumn && i!= nodeAddressColumn) {
 	    		grid.setValueAt(getLabel(device, i, n),row,i);
 	    	} 
         }
        row++;
	    return row;
    }
    
    public void sort () {
    	grid.sort();
    }
    

	
	protected String subGetLabel (UDProxyDevice device, int modelColumnIndex, UDNode node) {
		return "";
	}

    
    /**
     * Column entries hold the control name at index 1; a name with no control on the device falls
     * back to subGetLabel, which yields an empty string unless a subclass overrides it.
     */
    private String getLabel (UDProxyDevice device, int modelColumnIndex, UDNode node) {
        UDControl ctrl = (UDControl) device.controls.get(columns[modelColumnIndex][1]);
        
		if (ctrl==null) return subGetLabel (device, modelColumnIndex, node);
        
        String value =  node.getAction(ctrl.name);
        
        Object obj = null;
        
        if (node!=null) {
			// A product driver for a non-default family gets the first chance to label the value;
			// a null label falls through to the generic handling below.
			if (!node.isDefaultFamilyId()) {
		        UDProductDriver driver = UPnPClientApplet.client.productDrivers.getDriver(node);
		        if (driver!=null) obj= driver.getLabel(node, ctrl, value);
		        if (obj!=null) return (String)obj;
			}

			// Nodes of this kind always show their mapped "ST" value, whatever control the column
			// names, and an unmapped value shows as empty.
			if (U7Global.inst().isU7(node)) {
	        	U7Value val = U7Global.inst().getInstance(node).util.toMappedValue(node, "ST"); 
				return val==null? "" : val.getFormattedValUom();
			}
        }
       
        String s_value = "";
                
        if (value == null) s_value = "";
        else if (ctrl.getFirstWidget() != null) {
        	// A widget may map the raw value to a label; when it returns null the raw value is
        	// shown instead.
        	s_value =  ctrl.getFirstWidget().getLabelForValue(value, node, (short) 8);
        	if (s_value == null)  s_value = value;
        }
        else s_value = value;
        
        obj = s_value;

        if (obj == null) return "";
        return (String)obj;
        
    }

    /**
     * This is called by the UPnPClient when a SubscriptionMessage
     * is received from the device. This is a notification that
     * a device has a variable and has calculated a new value.
     * So if the node's address is present in the table the variable will be
     * updated to show the new value.
     *
     * @param device - the device sending its new value
     * @param var  - the variable whose value has been changed
     * @param value - the new value
     * @param node - the node whose variable has been changed
     *
     * @return - whether this view uses the information.
     */
    public synchronized boolean updateView(UDProxyDevice device, UDControl var,
					    Object value, UDNode node) {
    	// Only the first row whose DeviceNodeMap matches the device and node address is updated;
    	// if none matches the loop ends at getRowCount and nothing changes. Synchronized like
    	// refresh, so the row found is still there when it is written.
    	UDTreeNode selNode = selectedTreeNode;
		if (selNode==null) return false; 
    	
        int row = 0;
        for (row=0; row<grid.getRowCount(); row++) {
            Object dataValue = null;
            DeviceNodeMap dmap;
        	try {
        		dmap = (DeviceNodeMap) grid.getModel().getValueAt(row, nodeAddressColumn);
        	}catch (Exception e) {
        		return false;
        	}
        	if (dmap == null || node == null) return false;
      
            if (dmap.equals(device, node.address) ) break;
        }

        if (row < grid.getRowCount() && var != null && value != null) {
        	OverviewGridModel gm = (OverviewGridModel) grid.getModel();
        	// Maps the control name to its grid column; -1 means this view has no column for that
        	// control.
        	int i=gm.getIndexForFieldName(var.name);
        	if (i==-1) return false;
        	grid.setValueAt(getLabel(device, i, node), row, i);
        	return true;
        }
        
        return false;
    }

        
	public DeviceNodeMap getDeviceNodeMap (int row) {
        // Returns null for an index at or past the end, and for a row whose address cell is not a
        // DeviceNodeMap.
        if (row >= grid.getRowCount()) return null;
        Object obj = grid.getModel().getValueAt(row, nodeAddressColumn);
        if (obj instanceof DeviceNodeMap) return (DeviceNodeMap) obj;
        else return null;
    }
      
    /**
     * Refreshes the grid for the currently selected tree node, on the event thread: the grid is
     * painted there, and emptied and refilled on another thread it is painted with missing rows.
     */
    public synchronized void refresh() {
    	if (!SwingUtilities.isEventDispatchThread()) {
    		SwingUtilities.invokeLater(this::refresh);
    		return;
    	}
    	refresh (this.selectedTreeNode);
	}
   
    /**
     * Fills the grid with the nodes under the given tree node,
     * provided the device can be communicated with.
     */
    public synchronized void refresh(UDTreeNode node) {
    	
    	// Nothing is cleared or filled while the device cannot be reached, so the grid keeps its
    	// previous contents.
    	if (node == null  || selectedTreeNode == null||
    			UDControlPoint.firstDevice == null||
    			!UDControlPoint.firstDevice.isCommunicatable()) {
    		return;
    	}
    	
    	 if (refresh_button != null) {
   			if (UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isCommunicatable()) refresh_button.setEnabled(true);
   			else refresh_button.setEnabled(false);    			
   		}
    	 
    	((OverviewGridModel)grid.getModel()).removeAll();
    	
    	int row= 0;
    	// The root shows every node of every known device, in enumeration order before the final
    	// sort.
    	if (node instanceof RootNode || node.isRoot) {
        	Enumeration<UDProxyDevice> e = UDControlPoint.devices.elements();
            while (e.hasMoreElements()){
            	UDProxyDevice device = e.nextElement();
		    	Enumeration<UDNode> nodes = device.nodes.elements();
		    	while (nodes.hasMoreElements()) {
		    		UDNode n = nodes.nextElement();
		    		row = refreshGrid(device, n, row, true);
		    	}
            }	     
    	} else if (node instanceof GroupNode) {
    		// Group members are looked up on the first device only; members with no matching node
    		// are skipped.
    		ArrayList<DeviceLocationNode> locationNodes = UPnPClientApplet.tree.getDeviceLocationNodes (node);
    		for (DeviceLocationNode dln:locationNodes) {
    			UDNode n  =UDControlPoint.firstDevice.getNode(dln.id);
    			if (n!=null) {
    				row = refreshGrid(UDControlPoint.firstDevice, n, row, true);
    			}
    		}
    	} else if (node instanceof FolderNode) {
    		UDFolder folder = (UDFolder) UDControlPoint.folders.get(node.id);
    		if (folder != null) {
    			
    			ArrayList<DeviceLocationNode> locationNodes = node.getDeviceLocationNodes ();
    			Hashtable <String, DeviceLocationNode> locationTable = new Hashtable <String, DeviceLocationNode>();
    			
    			// skip group members and nodes already listed
    			for (DeviceLocationNode dln: locationNodes) {
    				if (dln.getParent() instanceof GroupNode) continue;
    				if (locationTable.get(dln.id) != null) continue;
    				locationTable.put(dln.id, dln);
    				if (dln.isNodeEnabled()) {
    					UDNode n =UDControlPoint.firstDevice.nodes.get(dln.id);
    					if (n!=null) row = refreshGrid(UDControlPoint.firstDevice, n, row, true);
    				}
    			}
    		}
    	}
    	// Rows are sorted after filling, so row order does not follow insertion order.
    	sort ();
    }
    
   
    public void widgetChanged(UDWidget widget) {
        // do nothing
    }
    
	
	 /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // Only a double click on the grid itself selects the matching tree node.
        if (e.getSource() != grid ) {	
            return;
        }

      if (e.getClickCount() != 2 ) { 
            return;
        } 
                  
        DeviceNodeMap dmap =  getDeviceNodeMap (((OverviewGrid)e.getSource()).getSelectedRow() );
        if (dmap == null) return;
        
		UDTreeNode theNode = null;
		UDTreeNode parentNode =null;
		UDProxyDevice device = null;
		
		// The tree parent to search depends on the selection: the device's root node for the root,
		// the enclosing node for a location node, else the selection itself.
		if (selectedTreeNode instanceof RootNode) {
			parentNode = 	UPnPClientApplet.tree.getRootDeviceNode(dmap.device);
		} else if (selectedTreeNode instanceof DeviceLocationNode) {
			parentNode = (UDTreeNode) selectedTreeNode.getParent();
		}else {
			parentNode = (UDTreeNode)selectedTreeNode;
		}
		
		if (parentNode instanceof FolderNode) { 
			ArrayList <DeviceLocationNode>locationNodes = 
				UPnPClientApplet.tree.getDeviceLocationNodes();
		
   			// Group entries are skipped so the first non-group location with the clicked address
   			// is chosen.
   			for (DeviceLocationNode locNode: locationNodes) {
   				if (locNode.getParent() instanceof GroupNode) continue;
       				if (!locNode.id.equals(dmap.address)) continue;
       				
       				theNode = locNode;
   				break;
   			}
		} else {
				theNode =  (UDTreeNode) UPnPClientApplet.tree.getDeviceLocationNodes(parentNode, dmap.device).get(dmap.address);
		}
		
 		if (theNode == null) return;
		UPnPClientApplet.tree.selectNode(theNode);

    }
    
        /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        /* do nothing */
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        /* do nothing */
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        /* do nothing */
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        /* do nothing */
    }

    private class RefreshListener extends AbstractAction {
       
		private static final long serialVersionUID = 4666623209473303762L;

		/* (non-Javadoc)
		 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
		    if (UDControlPoint.firstDevice != null) {
		    	 // The query runs on its own thread so the button's event handler returns without
		    	 // waiting on the device.
		    	 Thread t = new Thread(){
				    	 public void run() {
							UDControlPoint.firstDevice.queryAll(UDControlPoint.getRootDeviceGroupAddress(UDControlPoint.firstDevice), true);			 
				    	 }
		    	 };
		    	 t.start();	    		    	 
		    }
		}
    }
}
