/*
 * Connects a Zigbee product family (family id "14") to the generic product-driver framework. The
 * constructor builds one UYB object around UDControlPoint.firstDevice and passes it to the node
 * menu, top menu, event registration, interview helper and dialogs, so they all share its REST
 * processor and event state. onInit records whether the feature is enabled and clears the cached
 * support answer, which isModuleSupported then computes lazily. onFinalInit, once the module is
 * supported, polls on a background thread for the family's U7 instance and its node definitions.
 * Menu and UI queries are forwarded to the menu objects or answered from U7Global node
 * definitions.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class UYBProductDriver extends UDProductDriver {
	final boolean supportReplaceDevice = true;
	/**
	 * Family id used to filter nodes in loadNodeDef, to load profiles and to look up the U7
	 * registry instance.
	 */
	static final String myFamilyId = "14";
	UYBNodeMenu nodeMenu;
	UYBTopMenu topMenu;

	/**
	 * Three states: null means not computed yet, and onInit resets it to null so the next
	 * isModuleSupported call recomputes it.
	 */
	Boolean bIsModuleSupported=null;
	boolean bIsUYBEnabled=false;

	private final UYB uyb;

	public UYBProductDriver() {
		super(myFamilyId);
		// The UYB object is bound to whichever device is first at construction time, and every
		// helper below receives this same instance.
		this.uyb = new UYB(this, UDControlPoint.firstDevice);
		this.nodeMenu = new UYBNodeMenu(uyb);
		this.topMenu = new UYBTopMenu(uyb);
		// Device events that arrive under the "UDIUYBWebServices" service name go to
		// uyb.eventProcessor, which also has uyb.values registered as a listener.
		UDControlPoint.getInstance().registerEventProcessor("UDIUYBWebServices", uyb.eventProcessor);
		uyb.eventProcessor.addEventListener(this.uyb.values);

		new UYBDeviceInterview (uyb);
		// The button-press detector and both dialogs are Swing objects, so they are built later on
		// the event dispatch thread rather than in the caller's thread.
		SwingUtilities.invokeLater(new Runnable (){
			public void run () {
				new UYBDetectButtonPress (uyb);
				AddDeviceDialog addDevice = new AddDeviceDialog("Add a device to the Zigbee network", "2");
				ExcludeDeviceDialog removeDevice = new ExcludeDeviceDialog("Remove a device from the Zigbee network", "3");
			}});
	
		
	}


	/**
	 * Progress dialog with a single Cancel button; pressing it sends the same node/cancel request
	 * that AddDeviceDialog sends.
	 */
	class ExcludeDeviceDialog extends UYBLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
	
		String title = "Remove Devices";

		/**
		 * Enables or disables the pending state of the Cancel button through the base class's
		 * setPending.
		 */
		public void setClosePending(boolean bPending) {
			setPending (cancelButton, bPending);
		}


		public ExcludeDeviceDialog(String msg, String familyID) {
			super (familyID);
			JButton[] buttons = new JButton[] {
					cancelButton
			};

			// Wrapping the message in HTML makes the Swing label show it bold and centred.
			StringBuffer msgB = new StringBuffer ();
			msgB.append("<html><center><b>")
			.append(msg)
			.append("</b><br></center></html>");
			initDialog(title, msgB.toString(), buttons);
		}
		@Override
		public void onAction(String command, JButton button, ActionEvent arg0) {
			// The REST call runs on its own thread so a slow device response does not freeze the
			// dialog.
			submitThreadedRestRequest (UYBRestProcessor.basePath+"node/cancel");		
		}
	};

	/**
	 * Same layout as ExcludeDeviceDialog but titled "Device Discovery"; its Cancel button also
	 * stops inclusion through node/cancel.
	 */
	class AddDeviceDialog extends UYBLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
	
		String title = "Device Discovery";

		public void setClosePending(boolean bPending) {
			setPending (cancelButton, bPending);
		}

		public AddDeviceDialog(String msg, String familyID) {
			super (familyID);
			JButton[] buttons = new JButton[] {
					cancelButton
			};

			StringBuffer msgB = new StringBuffer ();
			msgB.append("<html><center><b>")
			.append(msg)
			.append("</b><br></center></html>");
			initDialog(title, msgB.toString(), buttons);
		}

		@Override
		public void onAction(String command, JButton button, ActionEvent arg0) {
			submitThreadedRestRequest (UYBRestProcessor.basePath+"node/cancel");		
		}
	};
	@Override
	public boolean supportsNodeXRay(UDNode node) {
		return true;
	}
	/**
	 * Returns true at once, before the dialog exists; if building the dialog fails later, the
	 * error is only printed.
	 */
	@Override
	public boolean showNodeXRay(final UDNode un) {
		SwingUtilities.invokeLater (new Runnable (){
			public void run () {
				try {
					new UYBXRayDialog(uyb, un.address);
				} catch (Exception e) {
					System.err.println ("Zigbee X-Ray dialog failed");
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	@Override
	public void onTriggersLoaded() {
	}

	/**
	 * Does nothing unless the node exists and belongs to family "14", and leaves the node
	 * unchanged when the REST call returns no definition.
	 */
	public void loadNodeDef(String nodeAddress) {
		
		UDNode uzbNode = U7Global.inst().getNode(nodeAddress);
		if (uzbNode==null || uzbNode.getFamilyId().equals(UYBProductDriver.myFamilyId)==false) return;
		
		String newNodeDef = this.uyb.restProcessor.getNodeDef(nodeAddress);
		if (newNodeDef==null) return;
		
		U7 u7 = U7Global.inst().getInstance(uzbNode);
		if (u7!=null) {
			String oldNodeDefId = uzbNode.getNodeDefId();
			// Clearing the id first makes replaceNodeDef treat the definition as new for this
			// node.
			uzbNode.setNodeDefId(null); //force add
			U7Global.inst().replaceNodeDef(u7, newNodeDef, uzbNode);
		
			// If replaceNodeDef assigned no new id, the old id is restored so the node is not left
			// without one.
			if (uzbNode.getNodeDefId()==null)
				uzbNode.setNodeDefId(oldNodeDefId);
			}
	}

	@Override
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice node,
			String nodeAddress) {
		loadNodeDef(nodeAddress);
	}
	@Override
	public boolean overrideErrorMessage(LastError.Error error) {
		// Error -251006 is overridden only when param1 contains " 40 " or " 41 "; the spaces make
		// it match those numbers as separate tokens, not inside "140".
		if (error.code==-251006 && (error.param1.contains(" 40 ") || error.param1.contains(" 41 ")))
			return true;
		return false;
	}
	@Override
	public void onInit(boolean bIsUYBEnabled) {
		this.bIsUYBEnabled = bIsUYBEnabled;
		bIsModuleSupported = null;
	}


	/**
	 * The result is computed once and cached until onInit sets the driver up for the device again;
	 * if onInit has not run yet, false is cached until then.
	 */
	@Override
	public boolean isModuleSupported() {
		if (bIsModuleSupported==null) {
			if (bIsUYBEnabled) {
				SystemOptions so = UDControlPoint.firstDevice.getSystemOptions();
				bIsModuleSupported =  (so!=null && so.isZigbeeEnabled());
			} else bIsModuleSupported = false;
		} 
		return bIsModuleSupported;
	}

	@Override
	public void onDiscoveringNodes(UDProxyDevice node, String name, Integer val) {
	}
	
	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice node, String name, Integer val) {
	}
	// UI
	@Override
	public String getFormattedDeviceAddress(UDNode lightingDevice) {
		// A null node gives an empty string instead of an exception.
		return  (lightingDevice==null)?"": lightingDevice.address;
	}
	// UI
	@Override
	public String getProductType(UDNode node) {
		return node.type;
	}
	// UI
	@Override
	public String getReadableProductType(UDNode node) {
		return "Zigbee Device";
	}
	// UI
	@Override
	public String getStatus(UDNode node) {
		return null;
	}
	@Override
	public Boolean isController(UDNode node) {
		// Any failure, including a missing node definition, counts as not a controller.
		try {
			return U7Global.inst().getNodeDef(node).isSceneController();
		} catch (Exception e) {
			return false;
		}
	}
	// UI
	@Override
	public String getDeviceDescription(UDNode node) {
		String description = null;
		try {
			// Nodes without a device type get the generic label; otherwise the U7 NLS name is
			// tried, and typeReadable is used when that is null or throws.
			if (node.getDeviceType()==null)
				return "Zigbee Device";

			U7 u7 = U7Global.inst().getInstance(node);
			if (u7!=null) {
				description = u7.nls.getDeviceName(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (description==null)
			description =  node.typeReadable;
		return description;
	}
	@Override
	public void addNodeMenuItems(UDTreeNodeBase n, JPopupMenu menu, ActionListener al) {
		nodeMenu.addNodeMenuItems(n, menu, al);
	}
	@Override
	public void addNodeOtherMenuItems(UDTreeNodeBase n, JPopupMenu menu, ActionListener al) {
		nodeMenu.addNodeOtherMenuItems(n, menu, al);
	}
	@Override
	public boolean onNodeMenuAction(String actionCommand, UDTreeNode selectedNode) {
		return nodeMenu.onNodeMenuAction(actionCommand, selectedNode);
	}
	@Override
	public JMenu getDeviceMenu() {
		return topMenu.getDeviceMenu();

	}
	
	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) 	{
		topMenu.refreshDeviceMenuItems(menuSystem);
	}

	@Override
	public boolean onDeviceMenuAction(String actionCommand, UDMenuSystem menuSystem) {
		return topMenu.onDeviceMenuAction(actionCommand, menuSystem);
	}


	/**
	 * Fire-and-forget: the boolean result of submitSimpleRest is discarded.
	 */
	private void submitThreadedRestRequest(final String restCmd) {
		new Thread () {
			public void run () {
				uyb.restProcessor.submitSimpleRest(restCmd);
			}
		}.start();

	}


	@Override
	public UDPropertyFactory getPropertyFactory(UDNode proxy) {
		return null;
	}
	
	@Override
	public boolean loadStaticU7Profiles(U7Global u7Global) {
		U7ProfileDownloader downloader = new U7ProfileDownloader (u7Global);
		// Any non-null result from the mandatory profile load counts as success.
		if (downloader.loadAllProfilesMandatory("Y", UYBProductDriver.myFamilyId, "com.telrenix.resources.nls.U7Zigbee", true)!=null)
			return true;
		return false;
	}
	@Override
	public void onFinalInit() {
		if (this.isModuleSupported()==false)
			return;
		
		// start() is called, so this loop runs on a new thread and does not block the caller.
		// The loop makes up to 10 attempts with waits of 4, 5, ..., 13 seconds, about 85
		// seconds in all. The loop exits only once node definitions are non-empty, and it also
		// waits after the final failed attempt.
		new Thread () {
			public void run () {	
				
			int retry = 10;
			for (int i=0; i<retry; i++) {
				// Looks up the registry instance keyed by family "14" and 1; until it exists the
				// attempt only waits.
				U7 u7 = U7Global.inst().registry.getInstance(UYBProductDriver.myFamilyId, 1);
				if ( u7 != null) {
					uyb.u7 = u7;
					// A fresh custom instance is attached on every attempt that finds the U7
					// instance, even if node definitions are still empty.
					U7CustomUYB custom = new U7CustomUYB (uyb);
					u7.setCustomInstance(custom);
					
					String nodeDef = uyb.restProcessor.getAllNodeDefs();
					if (nodeDef!=null && nodeDef.length()>0) {
						// Passing null as the node loads the whole set here, unlike loadNodeDef,
						// which replaces the definition for a single node.
						U7Global.inst().replaceNodeDef(u7, nodeDef, null);
						break;
					}
				}
				// An interrupted sleep is swallowed and the next attempt starts at once.
				try {
					int seconds = 4+i;
					System.out.println("Retry attempt to get nodedefs in "+seconds+" seconds");
					Thread.sleep(seconds*1000);
				} catch (Exception E) {
				}
			}
			}}.start();
	}


};
