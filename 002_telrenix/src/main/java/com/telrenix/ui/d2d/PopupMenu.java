/*
 * Context menu and keyboard handler for the program tree. A popup trigger, or F10 or the
 * context-menu key, selects the row, rebuilds the menu for the current selection and shows it.
 * Each menu item forwards to an action on d2d.tm, and the status-icon items change the display
 * level on d2d and repaint the tree. buildMenu reads the current selection's state (folder with
 * children, new program) to decide which sections appear, so it must run after selectNode. Delete
 * and F2 act on the selection directly without the menu.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class PopupMenu extends MouseAdapter implements KeyListener {
	/**
	 * A click outside every row yields a null path and does nothing; the menu is rebuilt before
	 * showing so its items match the row just selected.
	 */
	public void selectNodeAt(int x, int y, boolean showpop) {
		JTree tree = d2d.tt.tree;
		final TreePath path = tree.getPathForLocation(x, y);
		if (path != null) {
			d2d.tt.selectNode(path);
			if (showpop) {
				buildMenu();
				pMenu.show(tree, x, y);
			}
		}
	}


	/**
	 * The keyboard variant has no mouse point, so the menu opens at the right edge of the row's
	 * bounds, 10 pixels below the row's top.
	 */
	public void selectNodeAt(TreePath path, boolean showpop) {
		JTree tree = d2d.tt.tree;
		if (path != null) {
			d2d.tt.selectNode(path);
			if (showpop) { 
				buildMenu();
				
				Rectangle p = tree.getPathBounds(path);
				pMenu.show(tree, p.x+p.width, p.y+10);
			}
		}
	}

	/**
	 * On the remaining platforms the popup trigger is reported on release, so selection and menu
	 * happen here.
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		// on Mac and Linux the popup trigger is handled on press
		if (GUISystem.IS_MAC || GUISystem.IS_LINUX) { 
			return;
		}
		if (e.isPopupTrigger()) selectNodeAt(e.getX(), e.getY(), true);
	}

	/**
	 * Outside Mac and Linux, a non-left press only selects the row, so the selection is already
	 * set when the release shows the menu.
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
		if (GUISystem.IS_MAC || GUISystem.IS_LINUX) {
			if (e.isPopupTrigger()) {
				selectNodeAt(e.getX(), e.getY(), true);
			}
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1) selectNodeAt(e.getX(), e.getY(), false);
	}

	/**
	 * Builds the menu once up front so pMenu is never null, then listens to the tree for mouse and
	 * key events.
	 */
	public PopupMenu(JTree tree) {
		buildMenu();
		tree.addMouseListener(this);
		tree.addKeyListener(this);
	}
	
	
	/**
	 * Every item captures tc as it was when the menu was built and passes its own label as the
	 * command string.
	 */
	private void addProgramSettingsMenu(final UDTrigger tc) {
		JPopupMenu pm = pMenu;
		
		pm.add(new AbstractAction("Run (If)", GUISystem.triggerRunIfIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) { d2d.tm.triggerActionCommand("Run (If)", tc);}
		});
		pm.add(new AbstractAction("Run Then", GUISystem.triggerRunThenIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) { d2d.tm.triggerActionCommand("Run Then", tc);}
		});
		pm.add(new AbstractAction("Run Else", GUISystem.triggerRunElseIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) { d2d.tm.triggerActionCommand("Run Else", tc);}
		});
		pm.add(new AbstractAction("Stop", GUISystem.stopProgramIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) { d2d.tm.triggerActionCommand("Stop", tc);}
		});
		
		pMenu.add(new JSeparator());
		
		AbstractAction enableAction = new AbstractAction("Enable", GUISystem.enableIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				d2d.tm.triggerActionCommand("Enable", tc);
			}
		};
		pMenu.add(enableAction);
		AbstractAction disableAction = new AbstractAction("Disable", GUISystem.disableIcon) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.triggerActionCommand("Disable", tc);
			}
		};
		pMenu.add(disableAction);
		
		if (pm != pMenu) pMenu.add(pm);
	}
	
	/**
	 * A new JPopupMenu is made on each call. isFolder needs at least one child, so an empty folder
	 * counts as not a folder here: it gets no folder-copy items and is not kept out of the run and
	 * enable section.
	 */
	private void buildMenu() {
		final boolean  isNewTrigger = d2d.tm.tc!=null && d2d.tm.tc.isNewTrigger();
		final boolean  isFolder = (d2d.tm.tc!=null 
				&& d2d.tm.tc.isFolder() 
				&& d2d.tm.tc.getChildCount() > 0);
	
		pMenu = new JPopupMenu();

		AbstractAction aa = new AbstractAction("Status", GUISystem.programSummaryIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.switchToSummaryTab();
			}
		};
		
		pMenu.add(aa);

		
		
		JMenu show = new JMenu("Status Icons");
		
		// Each level entry shows the enabled icon only when it matches the current level; choosing
		// one stores the level and repaints the tree so the row icons redraw.
		show.setIcon(GUISystem.triggerTrueEnabledIcon);
		
		
		// status icon levels: 0 = folders only, 1 = simple, 2 = detailed
		AbstractAction aa2 = new AbstractAction("Folders Only",  d2d.getShowProgramStatusIconsLevel() == 0 ? GUISystem.enabledIcon : null) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				d2d.setShowProgramStatusIconsLevel(0);
				d2d.tt.tree.repaint();
			}
		};
		show.add(aa2);
		
		aa2 = new AbstractAction("Simple",  d2d.getShowProgramStatusIconsLevel() == 1 ? GUISystem.enabledIcon : null) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				d2d.setShowProgramStatusIconsLevel(1);
				d2d.tt.tree.repaint();
			}
		};
		show.add(aa2);
		
		aa2 = new AbstractAction("Detailed",  d2d.getShowProgramStatusIconsLevel() == 2 ? GUISystem.enabledIcon : null) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				d2d.setShowProgramStatusIconsLevel(2);
				d2d.tt.tree.repaint();
			}
		};
		show.add(aa2);
		

		
		
		pMenu.add(show);
		
		pMenu.add(new JSeparator());

		
		aa = new AbstractAction("New Folder", d2d.folderIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.addNewFolder();
			}
		};
		pMenu.add(aa);

		aa = new AbstractAction("New Program", d2d.triggerIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.addNewTrigger();
			}

		};
		pMenu.add(aa);
		pMenu.add(new JSeparator());


		aa = new AbstractAction("Rename", GUISystem.menuRenameIcon) {
			public void actionPerformed(ActionEvent ae) {

				d2d.tm.renameTreeNode();
			}
		};
		pMenu.add(aa);

		aa = new AbstractAction("Copy", GUISystem.copyIcon) {
			public void actionPerformed(ActionEvent ae) {

				d2d.tm.copyCurrentProgram();
			}
		};
		pMenu.add(aa);


		
		// The folder copy runs only after the user confirms in the dialog from verifyAction.
		if (isFolder) {
			aa = new AbstractAction("Copy Folder", GUISystem.copyFolderIcon) {
				public void actionPerformed(ActionEvent ae) {
					if (d2d.verifyAction("Do you want to copy '"+d2d.tm.tc+"' and all its contents ?", "Copy Tree"))
						d2d.tm.copyCurrentSubtree();
				}
			};
			pMenu.add(aa);
		}

		aa = new AbstractAction("Delete", GUISystem.removeIcon) {
			public void actionPerformed(ActionEvent ae) {

				d2d.tm.removeSelectedNode();
			}
		};
		pMenu.add(aa);

		pMenu.add(new JSeparator());


		// Run, stop, enable and disable are offered only for an existing program, not for folders
		// with children or programs not yet saved.
		if (!(isFolder || isNewTrigger)) {
			addProgramSettingsMenu(d2d.tm.tc);
			pMenu.add(new JSeparator());
		}

		aa = new AbstractAction("Import", GUISystem.uploadIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.importProgram();
			}
		};
		pMenu.add(aa);



		// The same export action is used for file and clipboard; the flag selects the clipboard,
		// as in the clipboard item below.
		aa = new AbstractAction("Export", GUISystem.downloadIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.exportProgram(false);
			}
		};
		pMenu.add(aa);

		aa = new AbstractAction("Import From Clipboard", GUISystem.uploadIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.importFromClipboard();
			}
		};
		pMenu.add(aa);

		aa = new AbstractAction("Export To Clipboard", GUISystem.downloadIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.exportProgram(true);
			}
		};
		pMenu.add(aa);


		pMenu.add(new JSeparator());

		aa = new AbstractAction("Find/Replace", GUISystem.searchIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.searchReplace(false);
			}
		};
		pMenu.add(aa);

		pMenu.add(new JSeparator());

		aa = new AbstractAction("Copy to Clipboard", GUISystem.clipboardIcon) {
			public void actionPerformed(ActionEvent ae) {
				d2d.tm.copyToClipboard();
			}
		};
		pMenu.add(aa);


		if (isFolder) {
			aa = new AbstractAction("Copy Folder to Clipboard", GUISystem.clipboardIcon) {
				public void actionPerformed(ActionEvent ae) {
					d2d.tm.copyPrintableFolderContentToClipboard();
				}
			};
			pMenu.add(aa);

		}

	}
	
	
	/**
	 * Keys are ignored when nothing is selected. Delete removes and F2 renames the selection, and
	 * F10 or the context-menu key opens the menu beside the selected row.
	 */
	@Override
	public void keyPressed(KeyEvent ev) {
		 JTree tree = d2d.tt.tree;
		 TreePath selection = tree.getSelectionPath();
		 if (selection == null) return;

		 if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
			 d2d.tm.removeSelectedNode();
		 } else if (ev.getKeyCode() == KeyEvent.VK_F2) {
			 d2d.tm.renameTreeNode();
		 }  else if (ev.getKeyCode() == KeyEvent.VK_F10 || ev.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
			 selectNodeAt(selection, true);
		 }
	 }

	/**
	 * Empty, but required by KeyListener.
	 */
	@Override
	public void keyReleased(KeyEvent arg0) {
		
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		
	}

	/**
	 * Replaced by each buildMenu call; holds the menu most recently built.
	 */
	private JPopupMenu pMenu;
}
