/*
 * Shows one folder or file under the device's user area as a tree node, builds its right-click
 * menu and carries out the command picked from it. getMenu chooses items from whether this node is
 * a folder (or, when several rows are selected, whether any of them is a folder) and from its full
 * path, and every item routes back to actionPerformed on this node. actionPerformed starts a new
 * thread, so performAction and its device calls leave the event-delivering thread, working through
 * the panel's static tree and file chooser. clickCount is state shared by the two: getMenu stores
 * it and performAction reads it to turn a double click on a file into opening its URL.
 */
package com.telrenix.ui.modules.net.web;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class WebDirNode extends UDTreeNodeBase implements ActionListener {

	
	private static final long serialVersionUID = 6818002320751561804L;
	/**
	 * Fixed at construction; it decides the menu contents here, whether the tree takes drops on
	 * the node, and its icon.
	 */
	private boolean isFolder = false;
	/**
	 * Changed only through setRoot; a root node reports "/" as its full path whatever its name and
	 * directory path are.
	 */
	private boolean isRoot = false;
	/**
	 * Click count stored by the last getMenu call; performAction sets it back to 0 once it has
	 * opened a file or reached a command.
	 */
	private int clickCount = 0;
	
    /**
     * directoryPath is the path of the containing folder; getFullPath joins it with the name.
     */
    public WebDirNode(String name, String directoryPath, boolean isFolder) {
    	super(name, directoryPath);
		this.isFolder = isFolder;
	}
    
	protected boolean isWebRoot () {
		// Matches the tree root and /USER, the latter ignoring case; a single selection on either
		// gets no items from the folder branch of getMenu.
		if ( isRoot == true || getFullPath( ).equalsIgnoreCase("/USER")) return true;
		return false;
	}
    
	public JPopupMenu getMenu(int clickCount) {
		
		
		JPopupMenu menu = new JPopupMenu ();
        
        JMenuItem item;
        this.clickCount = clickCount;  
 
        // A double click opens the node instead of showing a menu, so callers must accept null.
        // The null event makes performAction open a file by URL and do nothing for a folder.
        if ( clickCount > 1 ) {
        	// open node
        	actionPerformed(null);
        	return null;
        }
        
        boolean multiSelected = false;
        boolean isSelectionsFolders = false;
        try {
        	// Any exception here, such as from a null selection array, leaves multiSelected false.
        	multiSelected =  (WebModulePanel.ISYtree.getSelectionRows().length > 1);
        } catch ( Exception e ) { }
		if ( multiSelected == true ) {
			// go through each selected item 
			int[] selRows = WebModulePanel.ISYtree.getSelectionRows();
		
			// One folder anywhere in the selection makes the whole selection count as folders. For
			// example, a file plus a folder selected takes the folder branch, which offers only
			// Delete for several rows.
			for ( int row : selRows ) {
				WebDirNode node = (WebDirNode) WebModulePanel.ISYtree.getNode(row);
				if ( node == null ) continue;
				if ( node.isFolder() ) {
					isSelectionsFolders = true;
					break;					
				}
			}
		} else {
	        isSelectionsFolders = isFolder(); // single folder selected
		}

		if (isSelectionsFolders == true) {
			
			// With several rows selected, the menu gets only Delete; the root and /USER get
			// nothing from this branch.
			if ( isWebRoot() || multiSelected == true ) {
				
				if ( multiSelected == true ) {

					item = new JMenuItem("Delete");
					item.setActionCommand("RMDIR");
			        item.addActionListener(this);
			        menu.add(item);
			        item.setIcon(GUISystem.removeIcon);
				}
				
			} else {
			
				// Upload is offered only while files are picked in the local chooser pane.
				if ( WebModulePanel.jfc.getSelectedFiles().length > 0 ) {
					item = new JMenuItem("Upload selected files");
					item.setActionCommand("COPY");
			        item.addActionListener(this);
			        item.setIcon(GUISystem.copyIcon);
			        menu.add(item);
			        menu.add(new JSeparator());
				} 
				item = new JMenuItem("New Folder");
				item.setActionCommand("MKDIR");
		        item.addActionListener(this);
		        item.setIcon(GUISystem.folderConditionsOverlayIcon);
		        menu.add(item);
		        item.setIcon(new DefaultTreeCellRenderer().getOpenIcon());		
		        
		        // /USER/WEB cannot be deleted or renamed; /USER never reaches this point because
		        // isWebRoot catches it.
		        if ( isRemoveable() ) {
			        item = new JMenuItem("Delete");
			        item.setActionCommand("RMDIR");
			        item.addActionListener(this);
			        menu.add(item);
			        item.setIcon(GUISystem.removeIcon);
			        item = new JMenuItem("Rename");
			        item.setActionCommand("RENAME");
			        item.addActionListener(this);
			        menu.add(item);
			        item.setIcon(GUISystem.menuRenameIcon);					
		        }
			}
		} else {
    		// Files always get Delete, and get Rename only for a single selection, since
    		// renameNode acts on this one node.
    		item = new JMenuItem("Delete");
	        item.setActionCommand("RMDIR");
	        item.addActionListener(this);
	        menu.add(item);
	        item.setIcon(GUISystem.removeIcon);
	        if (multiSelected == false ) {
		        item = new JMenuItem("Rename");
		        item.setActionCommand("RENAME");
		        item.addActionListener(this);
		        menu.add(item);
		        item.setIcon(GUISystem.menuRenameIcon);
	        }
        }
		
		if ( menu != null ) {
			// The backup items appear only on /USER/WEB, after whatever items were added above.
			if ( isUserWebDirectory () ) {
				menu.add(new JSeparator());
		        JMenuItem backup = new JMenuItem("Backup");
		        backup.setActionCommand("BACKUP");
		        backup.setIcon(GUISystem.downloadIcon);
		        backup.addActionListener(this);
		        menu.add(backup);
		        backup = new JMenuItem("Backup & Zip");
		        backup.setActionCommand("ZIP");
		        backup.addActionListener(this);
		        menu.add(backup);	        
			}
			// Uses this node's own flag, not the selection's, so a file clicked within a mixed
			// multi-selection still gets Homepage and Open for itself.
			if ( isFolder == false ) {
				menu.add(new JSeparator());				
		        item = new JMenuItem("Set as Homepage");
		        item.setActionCommand("HOME");
		        item.setIcon(GUISystem.isyIcon);
		        item.addActionListener(this);
		        menu.add(item);		        
		        item = new JMenuItem("Open ...");
		        item.setActionCommand("OPEN");
		        item.setIcon(GUISystem.programSummaryIcon);
		        item.addActionListener(this);
		        menu.add(item);
				
			}
		}
		
        return menu;
	}
		
	public boolean isFolder() {
		return isFolder;
	}

	/**
	 * False only for /USER and /USER/WEB, compared case-sensitively, unlike isWebRoot.
	 */
	public boolean isRemoveable () {
		if ( isUserWebDirectory() || isUserRootDirectory () ) {
			return false;
		}
		return true;
	}
	

	public boolean isUserRootDirectory () {
		return ( getFullPath().equals("/USER") );
	}
	
	public boolean isUserWebDirectory () {
		return ( getFullPath().equals("/USER/WEB") );
	}
	
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	// Each event gets its own thread and nothing orders these threads, so two quick commands
    	// may run at the same time.
    	new Thread () {
    		
    		public void run () {
    			performAction(e);
    		}
    	}.start();
    }
    
    /**
     * WebDirTree.newFolder also calls this directly, on its own thread, with an MKDIR event it
     * builds.
     */
    protected void performAction (final ActionEvent e ) {    	
    	// Double-click path: only a file opens. A folder falls through and, with the null event
    	// from getMenu, returns at the next check.
    	if ( clickCount > 1 && isFolder() == false  ) {
    		// open node
    		WebModulePanel.openURL(this);
    		clickCount = 0;
    		return;
    	}		
    	if ( e == null || e.getActionCommand() == null ) return;
    	
  
		clickCount = 0;
        DefaultTreeModel model = (DefaultTreeModel)WebModulePanel.ISYtree.getModel();

    	if ( e.getActionCommand().equals("MKDIR") ) {

    		// The new node is not marked saved here, so WebDirTree.treeNodesChanged creates it on
    		// the device when the name edit commits, even if the placeholder name is kept.
    		WebDirNode newNode = new WebDirNode("Folder.New", getFullPath(), true);
    		// Inserting through the model fires the insertion events; index 0 shows the node first
    		// under this folder.
    		model.insertNodeInto(newNode, this, 0);	
    		WebModulePanel.ISYtree.renameNode(newNode);
    		
    	} else if ( e.getActionCommand().equals("RMDIR") ) {

    		// Any answer other than Yes, including closing the dialog, cancels the delete.
    		if(JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
    				NLS.removeObjectFromISY(name, null), "Confirm",		
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION ) return;
    		(new BackupRestore()).removeDirectories();
			
    	} else if ( e.getActionCommand().equals("RENAME") ) {
    
            WebModulePanel.ISYtree.renameNode(this);
    		
    	} else if ( e.getActionCommand().equals("BACKUP") ) {
    
    		(new BackupRestore()).backup(null, null, false);
    		
    	} else if ( e.getActionCommand().equals("ZIP") ) {
        
    		(new BackupRestore()).backup(null, null, true);
    		
    	} else if ( e.getActionCommand().equals("OPEN") ) {
        
    		WebModulePanel.openURL(this);
    		
    	} else if ( e.getActionCommand().equals("HOME") ) {
        
    		WebModulePanel.setHomePage(getFullPath());

    	} else if ( e.getActionCommand().equals("COPY") ) {
    		
			(new Thread() {
				public void run() {
					(new BackupRestore()).doLocalLoad();
				}
			}).start();

    	}
    		
    }

	public String getDirectoryPath() {
		return id;
	}

	public void setDirectoryPath(String id) {
		this.id = id;
	}
	
	/**
	 * Joins the parent path and the name with exactly one slash: directory "/USER/" with name
	 * "WEB" gives "/USER/WEB", and directory "/USER" gives the same.
	 */
	public String getFullPath() {
		if ( isRoot  ) {
			return "/";
		} 
		
		String fullPath =getDirectoryPath();
		
		if ( fullPath.endsWith("/") == false ) fullPath = fullPath + "/";
		fullPath = fullPath + getName();
		return fullPath;

		
	}
	
	public boolean isRoot () {
		return this.isRoot;
	}

	public void setRoot( boolean val ) {
		this.isRoot = val;
	}
	
	/**
	 * An overload, not an override of Object.equals: it matches the name only, ignoring case, as
	 * WebDirTree.findNode needs.
	 */
	public boolean equals (String n) {
		return this.name.equalsIgnoreCase(n);
	}

	/**
	 * Also an overload; it compares full paths case-sensitively, and a null argument throws.
	 */
	public boolean equals (WebDirNode n) {
		return (n.getFullPath().equals(getFullPath()) );
	}


}
