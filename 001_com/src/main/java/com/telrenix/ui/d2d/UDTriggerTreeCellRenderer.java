/*
 * Draws each row of the programs tree by choosing an icon, tooltip and colors from the node's
 * state. Program nodes use their changed flag, enabled flag and the two nibbles of their run
 * status. Folders use their changed flag, whether they have conditions, and the condition nibble.
 * The icon set is copied once from GUISystem in the constructor. JTree then calls
 * getTreeCellRendererComponent for each row it paints, and that method reconfigures and returns
 * this same label. When a node's stored parent id disagrees with its real tree parent, or the
 * debug level is above 1, the row text is replaced with a diagnostic string.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
class UDTriggerTreeCellRenderer extends DefaultTreeCellRenderer {
	ImageIcon triggerFolderOpenIcon;
	ImageIcon triggerFolderOpenTrueIcon;
	ImageIcon triggerFolderOpenFalseIcon;
	ImageIcon triggerFolderOpenConditionsIcon;
	ImageIcon triggerFolderOpenChangedIcon;
	ImageIcon triggerFolderClosedIcon;
	ImageIcon triggerFolderClosedTrueIcon;
	ImageIcon triggerFolderClosedFalseIcon;
	ImageIcon triggerFolderClosedConditionsIcon;
	ImageIcon triggerFolderClosedChangedIcon;
	ImageIcon triggerTrueNotEnabledIcon;
	ImageIcon triggerFalseNotEnabledIcon;
	ImageIcon triggerNotLoadedNotEnabledIcon;
	ImageIcon triggerTrueEnabledIcon;
	ImageIcon triggerFalseEnabledIcon;
	ImageIcon triggerNotLoadedEnabledIcon;
	ImageIcon triggerNotEnabledIcon;
	ImageIcon triggerTrueRunningIcon;
	ImageIcon triggerFalseRunningIcon;
	ImageIcon triggerLeafIcon;
	ImageIcon triggerChangedIcon;

	/**
	 * Making the label opaque lets JLabel fill in the background color chosen for each row below.
	 */
	public UDTriggerTreeCellRenderer() {
        super();
        super.setOpaque(true);

    	// These fields hold references taken at construction time, so reassigning a GUISystem icon
    	// afterwards is not seen by an existing renderer.
    	triggerFolderOpenIcon = GUISystem.triggerFolderOpenIcon;
    	triggerFolderOpenTrueIcon = GUISystem.triggerFolderOpenTrueIcon;
    	triggerFolderOpenFalseIcon = GUISystem.triggerFolderOpenFalseIcon;
    	triggerFolderOpenConditionsIcon = GUISystem.triggerFolderOpenConditionsIcon;
    	triggerFolderOpenChangedIcon = GUISystem.triggerFolderOpenChangedIcon;
    	triggerFolderClosedIcon = GUISystem.triggerFolderClosedIcon;
    	triggerFolderClosedTrueIcon = GUISystem.triggerFolderClosedTrueIcon;
    	triggerFolderClosedFalseIcon = GUISystem.triggerFolderClosedFalseIcon;
    	triggerFolderClosedConditionsIcon = GUISystem.triggerFolderClosedConditionsIcon;
    	triggerFolderClosedChangedIcon = GUISystem.triggerFolderClosedChangedIcon;
    	triggerTrueNotEnabledIcon = GUISystem.triggerTrueNotEnabledIcon;
    	triggerFalseNotEnabledIcon = GUISystem.triggerFalseNotEnabledIcon;
    	triggerNotLoadedNotEnabledIcon = GUISystem.triggerNotLoadedNotEnabledIcon;
    	triggerTrueEnabledIcon = GUISystem.triggerTrueEnabledIcon;
    	triggerFalseEnabledIcon = GUISystem.triggerFalseEnabledIcon;
    	triggerNotLoadedEnabledIcon = GUISystem.triggerNotLoadedEnabledIcon;
    	triggerNotEnabledIcon = GUISystem.triggerNotEnabledIcon;
    	triggerTrueRunningIcon = GUISystem.triggerTrueRunningIcon;
    	triggerFalseRunningIcon = GUISystem.triggerFalseRunningIcon;
    	triggerLeafIcon = GUISystem.triggerIcon;
		triggerChangedIcon = GUISystem.triggerChangedIcon;

    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
       							Object value, 
       							boolean sel, 
       							boolean expanded, 
       							boolean leaf, 
       							int row, 
       							boolean hasFocus) 
    {
      // The superclass call sets the text from the node's toString plus default colors and icon;
      // everything below overrides those, so this call must come first.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      UDTriggerTreeNode node = (UDTriggerTreeNode) value;
      
      // Only the background is reset for unselected rows; the foreground is left as the superclass
      // set it.
      if (sel) {
              setForeground(Color.BLUE);
              setBackground(Color.YELLOW);
      }
      else {
    	  setBackground(tree.getBackground());
      }
      
	  /**
	   * Set icon based on node type and status
	   */
      UDTrigger t = null;
      if (node instanceof UDTrigger)
    	  t = (UDTrigger)node;
      
	  // A node JTree reports as a leaf never gets an open-folder icon, even if it is expanded.
	  boolean expandedIcon =  leaf ? false : expanded;
	  // A level of 0 hides all status icons and a level of 1 hides only the false state; any other
	  // level shows everything.
	  boolean hideStatus = d2d.getShowProgramStatusIconsLevel() == 0;
	  boolean hideFalse = d2d.getShowProgramStatusIconsLevel() == 1;

	  setFont(GUISystem.UD_FONT_DELICATE);

	  // Nodes that are not UDTrigger get no icon and an empty tooltip, and they also skip the id
	  // label below.
	  if (t==null) {
		  setIcon(null);
		  setToolTipText("");
	  }
	  else if (t.isTrigger() && t.hasChanged()) {
		  setIcon(triggerChangedIcon);
		  setToolTipText("Trigger");
	  }
	  else if (t.isTrigger()) {
		  // Example: a status of 0x32 gives cond 3 and run 2, so the running-true icon wins,
		  // because run is tested before the enabled and cond checks.
		  int cond = (t.getRunStatus() >> 4) & 0x0F;			// Split high nibble into ones place eg, 0x21 -> 2
		  int run = t.getRunStatus() & 0x0F;						// Get ones place, eg 0x21 -> 1

		  // Order of precedence
		  if (hideStatus) 
			  setIcon(t.isEnabled() ? triggerLeafIcon : triggerNotEnabledIcon);
		  else if (run == 2)
			  setIcon(triggerTrueRunningIcon);
		  else if (run == 3)
			  setIcon(triggerFalseRunningIcon);
		  else if (t.isEnabled())
		  switch(cond) {
			  case 2: 
				  setIcon(triggerTrueEnabledIcon); 
				  break;
			  case 3:     
				  setIcon(hideFalse ? triggerLeafIcon : triggerFalseEnabledIcon); 
				  break;
			  // A high nibble of 0xF gives 15, which selects the icon named for not loaded.
			  case 15:      
				  setIcon(triggerNotLoadedEnabledIcon); 
				  break;
			  default: 
				  setIcon(triggerLeafIcon); 
				  break;
		  }
		  else 
		  switch(cond) {
			  case 2: 
				  setIcon(triggerTrueNotEnabledIcon); 
				  break;
			  case 3:     
				  setIcon(hideFalse ? triggerNotEnabledIcon : triggerFalseNotEnabledIcon); 
				  break;
			  case 15:      
				  setIcon(triggerNotLoadedNotEnabledIcon); 
				  break;
			  default: 
				  setIcon(triggerNotEnabledIcon); 
				  break;
		  }
		  setToolTipText("Trigger");
	  }
	  else if (t.hasChanged()) {
		  setIcon(expandedIcon ? triggerFolderOpenChangedIcon : triggerFolderClosedChangedIcon);
		  setToolTipText("Folder changed");
	  }
	  else if (t.hasConditions()) {
		  // Folders read only the condition nibble; the run nibble has no effect on folder icons.
		  int cond = (t.getRunStatus() >> 4) & 0x0F;			// Split high nibble into ones place eg, 0x21 -> 2
		  if (expandedIcon) 
		  switch(cond) {
		  case 2: 
			  setIcon(triggerFolderOpenTrueIcon); 
			  break;
		  case 3:     
			  setIcon(triggerFolderOpenFalseIcon); 
			  break;
		  default: 
			  setIcon(triggerFolderOpenConditionsIcon); 
			  break;
		  }
		  else
		  switch(cond) {
		  case 2: 
			  setIcon(triggerFolderClosedTrueIcon); 
			  break;
		  case 3:     
			  setIcon(triggerFolderClosedFalseIcon); 
			  break;
		  default: 
			  setIcon(triggerFolderClosedConditionsIcon); 
			  break;
		  }
		  setToolTipText("Folder Conditions");
	  }
	  else {
		  setIcon(expandedIcon ? triggerFolderOpenIcon : triggerFolderClosedIcon);
		  setToolTipText("Folder");
	  }

       //
       // show ids when the parent link is inconsistent or when debugging
       //
      if (t!= null) {
    	  int id = t.id;
    	  UDTrigger p =  null;
    	  if (t.getParent()!=null) {
    		  p = (UDTrigger)t.getParent();
    	   }
          // This is 0 when the node has no parent in the tree, as for the root.
          int parentIdFromParent = (p==null) ? 0 : p.id;
          // Example: id 0x1A with stored parentId 5 under a parent whose id is 3 shows "Name
          // (001A) p=(0005) pa=(0003) ** - - **".
          if (parentIdFromParent!=t.parentId || d2d.debugLevel() > 1) {
        	  setText(
    				String.format(
    						"%s (%04X) p=(%04X) pa=(%04X)%s%s%s"
    						,t.toString(), id, t.parentId
    						, parentIdFromParent, p==null ? "*" : "", t.changed ? " Ch" : ""
    						, t.parentId!=parentIdFromParent ? " ** - - **" : ""
    								)
        	  );
          }
          
      }
      
      // The one label is returned for every row, so every branch above must set the icon and
      // tooltip itself or a previous row's values would show.
      return this;
}

}
