/*
 * Base Swing view for an RCS device: a top grid of HTML status labels, three per row, above a
 * scrollable body that subclasses fill. startSpecific builds the grid, has the subclass build its
 * body through buildViewPane, and then has it fill the labels through updateMainStatus. Later
 * device updates and refreshes call updateMainStatus again. Widget changes and child refreshes run
 * on new threads, and full refreshes from all instances are serialized on one static lock.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class RCSLocationView extends LocationView
{
    private JPanel topPanel = null;
    private JPanel         viewBody; 
    private JScrollPane     viewPanel;
    /**
     * Static, so refreshes of the thermostat view and the relay view never overlap.
     */
    private static final Object refreshSynchLock = new Object();
    
   	@Override
    public void widgetChanged ( UDWidget w)
	{	
	    // Command, new value, old value and node are read before the thread starts, so the thread
	    // works on values taken at change time.
	    final String cmd = w.getControl();
	    final String val = (String)w.getValue();
	    final String oldVal = (String)w.getIsyValue();
	    
	    final UDWidget widget = w;
	    final UDNode node = this.selectedTreeNode.device.getNode(this.selectedTreeNode.id);
        
	    new Thread()
        { 
	        @Override
			public void run( )
            {   
	            // Sets the widget back to the old value and then submits the new value for the
	            // selected id. If the node lookup returned null, the widget keeps the user's
	            // value, but the request is still sent.
	            if( node != null )
			        widget.setWidgetValueSilent(oldVal, node);
                device.submitRequest(cmd, val,  selectedTreeNode.id);
            }
        }.start();
	}

    @Override
    public boolean addDefaultButtons()
    {
    	return false;
    }
    /**
     * this is a 3 column layout 
     */
        
    public JLabel[] majorStatusLab = new JLabel[6];
    public RCSLocationView  (String id, UDProxyDevice device)
    {
      super(id);
      this.device = device;
      this.viewBody = new JPanel();
      this.viewPanel = new JScrollPane(viewBody);
   	  this.viewPanel.setBackground(GUISystem.BACKGROUND_COLOR);
      this.viewPanel.setBorder(GUISystem.UD_BORDER);  
      this.viewPanel.setViewportView(viewBody);   
      show_management_tree = false;
    }
    
    public JPanel getViewBody()
    {
    	return viewBody;
    }
    
    /**
     * panel must be non-null; a null listener gives a button with no handler.
     */
    public JButton createButton(String text, String actionCommand, ActionListener listener, JPanel panel)
    {
        JButton button = GUISystem.createButton(text, actionCommand);
        if (listener != null)
        	button.addActionListener(listener);
        panel.add(button);
        return button;
    }
    
    abstract public void buildViewPane ();
    /**
     * Subclasses override this to get more rows; each row adds three labels.
     */
    public int getNumMajorStatusRows()
    {
        return 1;
    }
    /**
     * builds the heading which is an array of labels that are formatted with HTML  
     */
    @Override
    public void startSpecific()
    {
           
        int numRows = getNumMajorStatusRows();
        
        this.topPanel = new JPanel();
        this.topPanel.setOpaque(false);        
        this.topPanel.setLayout(new GridLayout(numRows, 3));
        // For two rows this creates labels 0 to 5. Each is wrapped in its own bordered panel,
        // because setMajorStatusLabel may put a titled border on the label's parent.
        for (int i = 0; i < 3*numRows; i++)
        {
            majorStatusLab[i] = new JLabel();
            JPanel jp = new JPanel();
            jp.add(majorStatusLab[i]);
            jp.setBorder( GUISystem.UD_BORDER );
            topPanel.add(jp);
        }       
    	
        // The body is built before both panels go into center, and updateMainStatus runs last so
        // the labels and widgets it fills already exist.
        buildViewPane ();
        
        this.center.add(topPanel, "North");	
    	this.center.add(viewPanel,  "Center");
    	
    	updateMainStatus(true);
    } 
    
    
    
    @Override
    public void refreshMemberships()
    {
    	// lets not bother refreshing memberships
    }
    
    @Override
    public void refreshView(char kind)
    {
        if( applyAll != null )
        {
            setGroupApply();
        }
        
        if (apply != null) apply.setEnabled(false);
        if (applyAll != null && applyAll.isVisible() )
            applyAll.setEnabled(false);
        
        String id = null, type = null;
        if (device != null)
        {
            if (this.selectedTreeNode.id != null)
            {
                UDNode node = device.getNode(this.selectedTreeNode.id);
                
                id = this.selectedTreeNode.name;
                // The type line shows the node's address, or a placeholder when the node is not
                // found; both strings stay null when there is no device or no selected id.
                type = node != null ? node.address : "- unknown -";
            }  
        }     
        
        this.title.setText(GUISystem.getDisplayed(id, true));
        this.type.setText(type);
        
        // Only child refreshes reload data, on a new thread so that this call returns at once.
        if (kind == REFRESH_CHILD)
        {
        	new Thread(){
        		public void run() {
        			refresh();
        		}
        	}.start();
        }
 
    }
    @Override
    public void refresh()
    {
    	synchronized (refreshSynchLock)
        {
    		super.refresh();
    		// Runs inside the lock, after the base refresh, so the labels show the data just
    		// loaded.
    		updateMainStatus(true);  
    	}
    }
    
    @Override
    public boolean updateView(UDProxyDevice device, UDControl control,
            Object value, UDNode updatedNode)
    {
        super.updateView(device, control, value, updatedNode);
        // With no updated node or no selection, returns false and leaves the labels alone.
        // Otherwise it redraws the selected node's labels, even when the update was for another
        // node.
        if (updatedNode == null || selectedTreeNode == null)
            return false;

        updateMainStatus(false);
        return true;
    }
    
    

    public abstract void updateMainStatus(boolean reset);
        
    public UDNode getSelectedNode()
    {
        if (device == null || selectedTreeNode == null || selectedTreeNode.id == null)
            return null;
        return device.getNode (selectedTreeNode.id);
    }
    
    /**
     * Builds an HTML label with the major value in the large skin style. If the skin's border
     * style is "titled" (the default), minor becomes the title of the border on the label's parent
     * panel; otherwise it is a second, smaller line under the major value. A null major or minor
     * renders as a blank space.
     */
    JLabel setMajorStatusLabel(boolean reset, JLabel lab, String major, String minor)
    {
        String majorStyle = UD2Skin.getString("nodeMainPanelMajorValueStyle", "color:white;font-weight:bold;font-size:28;;");
        String minorStyle = UD2Skin.getString("nodeMainPanelMajorLabelStyle", "color:white;font-size:14;;");
        boolean titledBorder = UD2Skin.getString("nodeMainPanelMajorBorderStyle","titled").equalsIgnoreCase("titled");
        
        StringBuilder sb = new StringBuilder();
        
        sb.append("<html><center><font style=\"");
        sb.append(majorStyle);
        sb.append("\">");
        sb.append((major != null) ? major : "&nbsp;");
        if (!titledBorder)
        {
            sb.append("</font><br><font style=\"");
            sb.append(minorStyle);
            sb.append("\">");
            sb.append((minor != null) ? minor : "&nbsp");
        }
        sb.append("</font></center></html>");
        
        if (titledBorder)
        {
            JPanel panel = (JPanel)lab.getParent();
            panel.setBorder(BorderFactory.createTitledBorder(minor));
        }
        if (lab == null)
            lab = new JLabel();
        
        // JLabel repaints only when the text differs, so with reset set and unchanged text, the
        // label is first set to a space to force a change.
        if (reset && lab.getText() != null &&  lab.getText().equals(sb.toString())) {
            lab.setText(" ");
        }
        lab.setText(sb.toString());
        lab.setOpaque(false);
        lab.repaint();
        return lab;
        
       
    }
}
