/*
 * Builds the Swing menus for managing plugin server slots and rebuilds their contents each time a
 * menu is opened. Opening the top menu walks slots 1 to the manager's maximum. Each enabled,
 * non-empty slot with a registered instance gets a submenu of its node definitions plus an Add All
 * Nodes item. The Configure submenu and, depending on the first device's product info, browser
 * launch items come after them. Opening Configure lists every non-null slot as an edit or
 * empty-network entry, grouped in ranges of twenty. Menu items carry their slot number in the
 * action command, which shared listeners parse to open dialogs or call the REST layer.
 */
package com.telrenix.ui.uxt;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7NodeDefIter;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;
import com.telrenix.uxt.UXT;
import com.telrenix.uxt.UXTNodeServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class UXTNodeServerMenu implements ActionListener {
	private static final boolean supportSerial = false;
	private static final boolean supportLocal = false;
	UXTGui uxtGui;
	UXT uxt;
	JMenu nodeServerMenu;
	JMenu connectionMenu;
	
	/**
	 * Rebuilds the top menu's items just before it is shown, so slot and device changes since the
	 * last opening appear.
	 */
	MenuListener nodeServerMenuListener = new MenuListener() {
		@Override
		public void menuCanceled(MenuEvent arg0) {
		}
		
		@Override
		public void menuDeselected(MenuEvent arg0) {
		}
		
		@Override
		public void menuSelected(MenuEvent arg0) {
			refreshTopLevelMenuItems();
		}
	};
	
	/**
	 * Rebuilds the Configure submenu separately whenever it is opened inside the top menu.
	 */
	MenuListener connectionMenuListener = new MenuListener() {
		@Override
		public void menuCanceled(MenuEvent arg0) {
		}
		@Override 
		public void menuDeselected(MenuEvent arg0) {
		}
		@Override
		public void menuSelected(MenuEvent arg0) {
			refreshConnectionMenuItems();
		}
	};
	
	/**
	 * Shared listeners assigned by createActionListeners; items built during a refresh register
	 * these fields, so they must be set before the first refresh.
	 */
	ActionListener configActionListener;
	ActionListener addNodeActionListener;
	ActionListener addAllNodesActionListener;
	
	public JMenu getTopLevelMenu() { return nodeServerMenu; }
	/**
	 * Builds both menus empty; their items appear only on the first refresh.
	 */
	public UXTNodeServerMenu(UXTGui uxtGui) {
		nodeServerMenu = new JMenu("Plugins");
		nodeServerMenu.addMenuListener(nodeServerMenuListener);
		nodeServerMenu.setMnemonic(KeyEvent.VK_N);
		
		connectionMenu = new JMenu("Configure");
		connectionMenu.addMenuListener(connectionMenuListener);
		this.uxtGui = uxtGui;
		// Relies on UXTGui declaring uxt before nodeServerMenu, so that field is already assigned
		// when this constructor reads it.
		this.uxt = uxtGui.uxt;
		createActionListeners();
	}

	/**
	 * Rebuilds the whole top menu from scratch, and removeAll drops the previous items. The menu
	 * listener is detached during the rebuild and reattached at the end of the method.
	 */
	public void refreshTopLevelMenuItems() {
		nodeServerMenu.removeMenuListener(nodeServerMenuListener);
		nodeServerMenu.removeAll();
		nodeServerMenu.setMnemonic(KeyEvent.VK_N);
		
		// Counts only slots that actually get a submenu, so the overflow grouping depends on shown
		// entries, not on slot numbers.
		int subMenuEntries = 0;
		int size = uxt.nodeServerMgr.getMaxConnections();
		int MAX_MENU_ENTRIES = 20;
		JMenu moreMenu=null;
		for (int i = 1; i <= size; i++) {
			UXTNodeServer profile = uxt.nodeServerMgr.getConnection(i);
			if (profile != null) {
				if(!profile.isEmpty() && profile.isProfileEnabled()) {
					// A slot without a registered instance is skipped even if its profile is
					// enabled.
					U7 nodeServer=U7Global.inst().registry.getInstance("10", ""+i);
					if(nodeServer != null) {
						// entries past the first MAX_MENU_ENTRIES go into "More" submenus of MAX_MENU_ENTRIES each
						if(++subMenuEntries >= MAX_MENU_ENTRIES && ((subMenuEntries-1)%MAX_MENU_ENTRIES) == 0) {
							// With 45 shown servers, entries 1-20 go straight into the top menu
							// and the 21st opens the first More menu. The 41st adds that menu to
							// the top level and opens a second one for entries 41-45, which is
							// added after the loop.
							if(moreMenu!=null) {
								nodeServerMenu.add(moreMenu);
							}
							moreMenu=new JMenu("... More ");
						}

						JMenu addNodeMenu = new JMenu("Add Node");
						addNodeMenu.setIcon(GUISystem.deviceAddIcon);
						U7NodeDefIter iter = new U7NodeDefIter(nodeServer);
						for(U7NodeDef nodeDef : iter) {
							// Falls back to the definition id when no localized name exists.
							String name = nodeServer.nls.getNodeDefName(nodeDef);
							if(name==null) {
								name = nodeDef.getId();
							}
							
							if(UDDebugLevel.debug_UXTNodeServerMenu) System.out.println("Nodedef ["+nodeDef.getGlobalKeyString()+"] = "+nodeDef.getId());
							JMenuItem menuItem = new JMenuItem(name);
							// The command "slot:defId", e.g. "3:switch", is split on ':' by
							// addNodeActionListener, which needs exactly two parts.
							menuItem.setActionCommand(""+(i)+":"+nodeDef.getId());
							menuItem.setMnemonic(KeyEvent.VK_A);
							menuItem.addActionListener(addNodeActionListener);
							addNodeMenu.add(menuItem);
						}
						JMenu menu1 = new JMenu(profile.getTitle());
						menu1.add(addNodeMenu);

						JMenuItem addAllNodesMenu = new JMenuItem("Add All Nodes");
				        addAllNodesMenu.setIcon(GUISystem.addAllIcon);
				        // The command is just the slot number, which addAllNodesActionListener
				        // parses.
				        addAllNodesMenu.setActionCommand(""+i);
				        addAllNodesMenu.setMnemonic(KeyEvent.VK_L);
						addAllNodesMenu.addActionListener(addAllNodesActionListener);
						menu1.add(addAllNodesMenu);
						if(moreMenu!=null) {
							moreMenu.add(menu1);
						} else {
							nodeServerMenu.add(menu1);
						}
					}
				}
			}
		}

		if(moreMenu!=null) {
			nodeServerMenu.add(moreMenu);
		}


		nodeServerMenu.add(new JSeparator());
		nodeServerMenu.add(connectionMenu);

		// Launch items depend on the first discovered device; with no device or no product info
		// both flags stay false and no launch item is added.
		UDProxyDevice dev = UDControlPoint.firstDevice;
		boolean isEisy = false;
		boolean isPolisy = false;
		if(dev!=null && dev.getProductInfo()!=null) {
			isEisy = dev.getProductInfo().isPolEisy();
		}
		if(dev!=null && dev.getProductInfo()!=null) {
			isPolisy = dev.getProductInfo().isPolisy();
		}
		if(isEisy) {
			nodeServerMenu.add(new JSeparator());
			/** open polyglot v2 over https on the device's host **/
			if(isPolisy) {
				JMenuItem item1 = new JMenuItem("Launch Polyglot V2 (Deprecated)");
				item1.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// dev is captured when the menu is built, so a click uses that device even
						// if UDControlPoint.firstDevice changes afterward.
						String urlBase = dev.getURLBase() != null ? dev.getURLBase().toString() : null;
						if (urlBase == null) {
							return;
						}
						try {
							URL url = new URL(urlBase);
							// Keeps only the base URL's host, with scheme https and the default
							// port, dropping its port and path.
							url = new URL("https", url.getHost(), "");
							String cmd = GUISystem.getExecCommand(url.toString());
							Runtime.getRuntime().exec(cmd); 

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				nodeServerMenu.add(item1);
			}

			/** open polyglot v3 over https on port 3000 of the device's host **/
			JMenuItem item1 = new JMenuItem("Launch Polyglot V3 (PG3)");
			item1.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					String urlBase = dev.getURLBase() != null ? dev.getURLBase().toString() : null;
					if (urlBase == null) {
						return;
					}
					// Failures to build the URL or run the command are printed and otherwise
					// ignored.
					try {
						URL url = new URL(urlBase);
						url = new URL("https", url.getHost(), 3000, "");
						String cmd = GUISystem.getExecCommand(url.toString());
						Runtime.getRuntime().exec(cmd); 

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			nodeServerMenu.add(item1);
		}

		
		nodeServerMenu.addMenuListener(nodeServerMenuListener);
	}
	
	/**
	 * Rebuilds Configure: a Query item, then one entry per non-null slot, grouped into range
	 * submenus of twenty by slot number.
	 */
	public void refreshConnectionMenuItems() {
		connectionMenu.removeMenuListener(connectionMenuListener);
		connectionMenu.removeAll();
		connectionMenu.setMnemonic(KeyEvent.VK_N);
		
		JMenuItem item = new JMenuItem("Query");
        item.setIcon(GUISystem.queryIcon);
        item.setActionCommand("QUERY");
        item.setMnemonic(KeyEvent.VK_Q);
		item.addActionListener(this);

		connectionMenu.add(item);
		connectionMenu.add(new JSeparator());
		int i;
		JMenu moreMenu=null;
		int MAX_MENU_ENTRIES = 20;
		int size = uxt.nodeServerMgr.getMaxConnections();
		for (i = 1; i <= size; i++) {
			UXTNodeServer profile = uxt.nodeServerMgr.getConnection(i);
			if (profile != null) {
				// Range menus start at slots 1, 21, 41 and so on, but only when the slot at that
				// boundary has a non-null profile. Otherwise entries land in the previous range
				// or, before any range exists, directly in Configure.
				if(((i-1)%MAX_MENU_ENTRIES)==0) {
					if( moreMenu!= null) {
						connectionMenu.add(moreMenu);
					}
					// The end is clamped to the last slot, e.g. size 45 gives "[41] to [45]".
					int endRange=i+MAX_MENU_ENTRIES-1;
					if(endRange > size) {
						endRange = size;
					}
					moreMenu = new JMenu(String.format("[%02d] to [%02d]", i, endRange));
				}
				// An empty slot only offers a network connection; the command "network.N" opens
				// the network dialog for slot N.
				if (profile.isEmpty()) {
					JMenu menu1 = new JMenu(String.format("[%02d] - Empty - ", i));
					item = new JMenuItem("Network Connection");
					item.setIcon(GUISystem.networkingIcon);

					item.setActionCommand("network." + i);
					item.setMnemonic(KeyEvent.VK_N);
					item.addActionListener(configActionListener);
					menu1.add(item);

					if(moreMenu != null) {
						moreMenu.add(menu1);
					} else {
						connectionMenu.add(menu1);
					}

				} else {
					// A configured slot gets one edit item; the listener picks the dialog type
					// from the profile, not from the command.
					item = new JMenuItem(profile.getConfigTitle());
					item.setIcon( profile.isNetwork() ? GUISystem.networkingIcon : null);

					item.setActionCommand("edit." + i);
					item.setMnemonic(KeyEvent.VK_E);
					item.addActionListener(configActionListener);
					if(moreMenu != null) {
						moreMenu.add(item);
					} else {
						connectionMenu.add(item);	
					}
				}
			}
		} 

		if(moreMenu != null) {
			connectionMenu.add(moreMenu);
		}

		connectionMenu.addMenuListener(connectionMenuListener);
	}

	void createActionListeners() {
		configActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The command is "action.slot": text before the first dot is the action, and the
				// rest must parse as an integer or the click is ignored.
				String command = e.getActionCommand();
				String action = command.substring(0, command.indexOf("."));
				Integer connectionId = UDUtil.parseInteger(command
						.substring(command.indexOf(".") + 1), null);
				if (action == null || connectionId == null) {
					return;
				}

				UXTNodeServer profile = uxt.nodeServerMgr.getConnection(connectionId);
				if (profile==null) {
					return;
				}

				// For any configured slot, the action is replaced by the profile's kind, and a
				// profile that is none of network, serial or local maps to an empty string that
				// opens nothing. An empty slot keeps "network" from its command.
				if (!profile.isEmpty() || action.equalsIgnoreCase("edit")) {
					action = profile.isNetwork() ? "network" :
						profile.isSerial() ? "serial" :
						profile.isLocal() ? "local": "";
				}
				if(action.equalsIgnoreCase("network") || action.equalsIgnoreCase("serial") 
						|| action.equalsIgnoreCase("local")) {
					UXTNodeServerConfigDialog.openDialogBox(action, connectionId);
				}
			}
		};
	
		addNodeActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String cmd = e.getActionCommand();
				// Commands starting with SYNC_NODES: are ignored here, as are commands that don't
				// split into exactly a slot and a node type.
				if(!cmd.startsWith("SYNC_NODES:")) {
					String params[] = cmd.split(":");
					if(params.length == 2) {
						String serverId = params[0];
						String nodeType = params[1];
						Integer id = UDUtil.parseInteger(serverId, null);
						if(id != null) {
							UXTNodeServerAddNodeDialog.openDialogBox(id, nodeType);
						}
					}
				}
			}
		};
		addAllNodesActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Asks for confirmation first; cancelling returns without contacting the plugin.
				String msg = "<html><center><b>This action asks the plugin to add all<br>of its nodes to IoX.<br><br>Would you like to proceed?<br><br></b></center>";
				String title = "Add All Nodes";
				boolean ok = UDGuiUtil.verifyAction(msg, title);
				if(!ok) {
					return;
				}

		        // A non-numeric command is ignored.
		        Integer id =UDUtil.parseInteger(e.getActionCommand(), null);
		        if(id != null) {
		        	uxt.rest.addAllNodes(id);
		        }
			}};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Query item uses this listener; it asks the REST layer for all connections.
		String cmd = e.getActionCommand();
		if(cmd.equals("QUERY")) {
			uxt.rest.getAllConnections();
		} 

	}
}
