/*
 * Connects one Z-Wave device family to the desktop UI. The constructor builds a shared UYZ context
 * that the node menu, the top menu, the event processor and every dialog use. Node definitions are
 * fetched over REST and handed to U7Global, either for one node (loadNodeDef) or for all nodes on
 * a retrying background thread (onFinalInit). onInit must run before isModuleSupported gives a
 * fresh answer, because it clears the cached result that onFinalInit checks.
 */
package com.telrenix.ui.driver.uyz;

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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class UYZProductDriver extends UDProductDriver {
	final boolean supportReplaceDevice = true;
	/**
	 * The family id filters nodes in loadNodeDef, selects the U7 registry instance in onFinalInit
	 * and is passed to the profile download.
	 */
	final static String myFamilyId = "12";

	UYZOTADialog otaDialog;
	UYZNodeMenu nodeMenu;
	UYZTopMenu topMenu;
	
	/**
	 * This UYZ instance is created once and shared by the menus, the dialogs, the event listener
	 * and the REST calls below.
	 */
	private final UYZ uyz;

	public UYZProductDriver() {
		super(myFamilyId);
		uyz = new UYZ(this, UDControlPoint.firstDevice);
		this.nodeMenu= new UYZNodeMenu(uyz);
		this.topMenu = new UYZTopMenu(uyz);
	
		// The event processor is registered before uyz.values subscribes to it, so device events
		// reach the shared values store through this processor.
		UDControlPoint.getInstance().registerEventProcessor("UDIUYZWebServices", this.uyz.eventProcessor);
		this.uyz.eventProcessor.addEventListener(this.uyz.values);
		
		new UYZDeviceInterview(uyz);
		// The dialogs are built later on the Swing event thread; only the OTA dialog is kept in a
		// field, and the others are created only for their constructor's effects.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				new UYZDetectButtonPress(uyz);
				new UYZS2GrantDialog(uyz);
				new UYZS2VerifyDialog(uyz);
				otaDialog = new UYZOTADialog(uyz);
				
				new ReplaceDeviceDialog("Replace a failed device in the Z-Wave network", "6");
				new AddDeviceDialog("Add a device to the Z-Wave network", "2");
				new AddDeviceDialog("Shift Z-Wave Primary from ISY to another Controller", "4");
				new AddDeviceDialog("Z-Wave Learn Mode", "5");
				new ExcludeDeviceDialog(
						"Remove a device from the Z-Wave network", "3");
			}			
		});
		
	}	


	@Override
	public boolean supportsNodeXRay(UDNode node) {
		return true;
	}


	@Override
	public boolean showNodeXRay(final UDNode node) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {				
				try {
					// Failures are caught and printed inside the Runnable, so an error while
					// building the dialog does not escape on the event thread.
					new UYZXRayDialog(uyz, node.address);
				} catch (Exception e) {
					System.err.println("Z-Wave X-Ray dialog failed");
					e.printStackTrace();
				}
			}
		});
		
		// Returns true at once, before the dialog exists, because the dialog is only queued.
		return true;
	}


	@Override
	public void onTriggersLoaded() {
		// not using this yet
	}
	
	/**
	 * Returns without doing anything when the node is unknown, belongs to another family, or the
	 * REST call returns no definitions.
	 */
	public void loadNodeDef(String address) {
		UDNode node = U7Global.inst().getNode(address);
		if (node==null || !node.getFamilyId().equals(UYZProductDriver.myFamilyId)) {
			return;
		}
		
		String nodeDefs = uyz.restProcessor.getNodeDef(address);
		if (nodeDefs == null) {
			return;
		}
		
		U7 u7 = U7Global.inst().getInstance(node);
		
		if (u7!=null) {
			String nodeDefId = node.getNodeDefId();
			// The id is cleared before replaceNodeDef so that a null afterwards shows no new id
			// was assigned; the previous id is then put back, and the node never ends up without
			// one.
			node.setNodeDefId(null);
			U7Global.inst().replaceNodeDef(u7, nodeDefs, node);
			if (node.getNodeDefId()==null) {
				node.setNodeDefId(nodeDefId);
			}
			
		}
	}
	
	
	@Override
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice proxy, String address) {
		loadNodeDef(address);
	}


	@Override
	public boolean overrideErrorMessage(LastError.Error e) {
		boolean result;

		result = false;
		
		// Returns true only for code -251006 when param1 holds " 40 " or " 41 " with a space on
		// each side; for example "x 40 y" matches but "x40y" does not.
		if (e.code==-251006) {
			if (e.param1.contains(" 40 ") || e.param1.contains(" 41 ")) {
				result = true;
			}
		}
		
		return result;

	}
	
	
	boolean bIsUYZEnabled;
	
	@Override
	public void onInit(boolean isUYZEnabled) {
		this.bIsUYZEnabled = isUYZEnabled;
		// Clearing the cache makes the next isModuleSupported call compute the result again with
		// the new enabled flag.
		bIsModuleSupported = null;
	}

	Boolean bIsModuleSupported=null;

	/**
	 * The result is cached on the first call, and asked again once onInit has set the driver up
	 * for the device.
	 */
	@Override	
	
	public boolean isModuleSupported() {
		if (bIsModuleSupported==null) {
			if (this.bIsUYZEnabled) {
				// Support needs non-null system options with Z-Wave enabled and
				// zwaveZMatterSupport set; a false result stays cached until onInit runs again.
				SystemOptions s = UDControlPoint.firstDevice.getSystemOptions();
				bIsModuleSupported = (s!=null && s.isZWaveEnabled() && s.zwaveZMatterSupport);
			} else {
				bIsModuleSupported = false;
			}
		}
		return bIsModuleSupported.booleanValue();
	}

	@Override
	public void onDiscoveringNodes(UDProxyDevice proxy, String address,
			Integer flag) {
		// ignore for now
		
	}

	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice proxy, String address,
			Integer flag) {
		// ignore for now
		
	}

	@Override
	public String getFormattedDeviceAddress(UDNode n) {
		return n==null ? "" : n.address;
	}

	@Override
	public String getProductType(UDNode n) {
		return n.type;
	}

	@Override
	public String getReadableProductType(UDNode n) {
		return n.typeReadable;
	}

	@Override
	public String getStatus(UDNode n) {
		return null;
	}

	@Override
	public Boolean isController(UDNode n) {
		try {
			// Any exception, such as a node with no node definition, falls through to false.
			return U7Global.inst().getNodeDef(n).isSceneController();
		} catch (Exception e) {
			//ignore
		}
		
		return false;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		String result;
		result = null;
		
		try {
			// A node with no device type returns "(Placeholder)" straight away, with no security
			// tags added.
			if (node.getDeviceType()==null) return "(Placeholder)";
			U7 instance = U7Global.inst().getInstance(node);
			if (instance!=null) {
				result = instance.nls.getDeviceName(node);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the name lookup failed or gave null, typeReadable is used. For example, "Lock" with
		// S2 Access and S0 set becomes "Lock [S2 Access] [S0]".
		if (result==null) {
			result = node.typeReadable;
		}
		
		if (uyz.devInfo.isS2Any(node)) {
			result += " [S2";
			if (uyz.devInfo.isS2Access(node)) {
				result += " Access";					
			}
			
			if (uyz.devInfo.isS2Auth(node)) {
				result += " Auth";					
			}

			if (uyz.devInfo.isS2Unauth(node)) {
				result += " Unauth";					
			}
			
			
			result += "]";	
		}
		
		if (uyz.devInfo.isS0(node)) {
			result += " [S0]";	
		}
		return result;
	}


	/**
	 * The menu methods below only delegate to the node menu or the top menu built in the
	 * constructor.
	 */
	@Override
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener l) {
		nodeMenu.addNodeMenuItems(node, menu, l);
	}


	@Override
	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener listener) {
		nodeMenu.addNodeOtherMenuItems(node, menu, listener);
	}


	@Override
	public boolean onNodeMenuAction(String action, UDTreeNode n) {
		return nodeMenu.onNodeMenuAction(action, n);
	}


	@Override
	public JMenu getDeviceMenu() {
		return topMenu.getDeviceMenu();
	}

	
	@Override
	public void refreshDeviceMenuItems (UDMenuSystem menuSystem) {
		topMenu.refreshDeviceMenuItems(menuSystem);
	}

			
	@Override
	public boolean onDeviceMenuAction(String action, UDMenuSystem system) {		
		return topMenu.onDeviceMenuAction(action, system);
	}

	/**
	 * Runs the REST call on a new thread so a Cancel click does not block the Swing thread; the
	 * reply is not used.
	 */
	private void submitThreadedRestRequest(final String req) {
		Thread t = new Thread() {
			public void run() {
				uyz.restProcessor.submitSimpleRest(req);
			}
		};
		
		t.start();
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}


	@Override
	public boolean loadStaticU7Profiles(U7Global u7Global) {
		U7ProfileDownloader downloader = new U7ProfileDownloader(u7Global);
		// Any non-null map counts as success, even an empty one.
		Map<Integer, U7> result = downloader.loadAllProfilesMandatory("Y", myFamilyId, "com.telrenix.resources.nls.U7ZWave", true);
		if (result != null) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onFinalInit() {
		if (!isModuleSupported()) return;

		// Background retry loop with at most 10 attempts. Each attempt looks up instance 1 of this
		// family, attaches it to uyz with a custom instance, and stops once a non-empty
		// node-definition set has been applied.
		new Thread() {
			public void run() {
				U7 u7 = null;

				for (int count=0; count<10; count++) {
					u7 = U7Global.inst().registry.getInstance(UYZProductDriver.myFamilyId, 1);					
					if (u7!=null) {
						uyz.u7 = u7;
						u7.setCustomInstance(new U7CustomUYZ(uyz));				
						String nodeDefs = uyz.restProcessor.getAllNodeDefs();
						if (nodeDefs!=null && nodeDefs.length()>0) {
							U7Global.inst().replaceNodeDef(u7, nodeDefs, null);
							break;
						}
					} 					
					
					try {
						// The delay grows by one second per attempt, from 4 s to 13 s, so up to 85
						// s of sleeping in total; it also sleeps after the last failed attempt.
						int delay = count + 4;
						System.out.println("Retry attempt to get nodedefs in "+delay+" seconds");
						Thread.sleep(delay*1000);
					} catch (Exception e) {
						//ignore
					}
				}
			}
		}.start();
		
	}


	/**
	 * Dialog for adding devices; Cancel sends the node-cancel REST request on its own thread.
	 */
	class AddDeviceDialog extends UYZLinkProgressDialog {

		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Device Discovery";
		
		/**
		 * Marks the cancel button as pending or not through setPending.
		 */
		public void setClosePending(boolean status) {
			setPending(cancelButton, status);
		}
		
		public AddDeviceDialog(String message, String result) {
			super(result);
			final JButton b[] = { cancelButton };
			StringBuilder b1 = new StringBuilder();
			// The message is wrapped in HTML so it shows bold and centered.
			b1.append("<html><center><b>").append(message).append("</b><br></center></html>");
			message = b1.toString();
			initDialog(title, message, b);
		}
		
		@Override
		public void onAction(String actionCommand, JButton b, ActionEvent evt) {
			submitThreadedRestRequest("/rest/zmatter/zwave/node/cancel");	
		}
		
	}
	
	/**
	 * Cancel here calls cancelIncludeExcludeDevice directly on the calling thread, unlike the add
	 * and remove dialogs, which use a separate thread.
	 */
	class ReplaceDeviceDialog extends UYZLinkProgressDialog {

		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Replace Device";
		
		public void setClosePending(boolean status) {
			setPending(cancelButton, status);
		}
		
		public ReplaceDeviceDialog(String message, String result) {
			super(result);
			final JButton b[] = { cancelButton };
			StringBuilder b1 = new StringBuilder();
			b1.append("<html><center><b>").append(message).append("</b><br></center></html>");
			message = b1.toString();
			initDialog(title, message, b);
		}
		
		@Override
		public void onAction(String actionCommand, JButton b, ActionEvent evt) {
			uyz.restProcessor.cancelIncludeExcludeDevice();
		}
		
	}
	
	
	/**
	 * Dialog for removing devices; it shares the add dialog's cancel request.
	 */
	class ExcludeDeviceDialog extends UYZLinkProgressDialog {

		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Remove Devices";
		
		public void setClosePending(boolean status) {
			setPending(cancelButton, status);
		}
		
		public ExcludeDeviceDialog(String message, String result) {
			super(result);
			final JButton b[] = { cancelButton };
			StringBuilder b1 = new StringBuilder();
			b1.append("<html><center><b>").append(message).append("</b><br></center></html>");
			message = b1.toString();
			initDialog(title, message, b);
		}
		
		@Override
		public void onAction(String actionCommand, JButton b, ActionEvent evt) {
			submitThreadedRestRequest("/rest/zmatter/zwave/node/cancel");	
		}
		
	}

	
	/**
	 * A dialog with no buttons, and its onAction does nothing.
	 */
	class FinishLearnDialog extends UYZLinkProgressDialog {

		String title = "Device Discovery";
		
		public FinishLearnDialog(String message, String result) {
			super(result);
			final JButton b[] = { };
			StringBuilder b1 = new StringBuilder();
			b1.append("<html><center><b>").append(message).append("</b><br></center></html>");
			message = b1.toString();
			initDialog(title, message, b);
		}
		
		@Override
		public void onAction(String actionCommand, JButton b, ActionEvent evt) {
		}
		
	}

	/**
	 * A dialog with no buttons; both onAction and setClosePending do nothing.
	 */
	class VerifyFailedNodeDialog extends UYZLinkProgressDialog {

		String title = "Verify Failed Node";
		
		public VerifyFailedNodeDialog(String message, String result) {
			super(result);
			final JButton b[] = { };
			StringBuilder b1 = new StringBuilder();
			b1.append("<html><center><b>").append(message).append("</b><br></center></html>");
			message = b1.toString();
			initDialog(title, message, b);
		}
		
		@Override
		public void onAction(String actionCommand, JButton b, ActionEvent evt) {
		}
		
		
		public void	setClosePending(boolean closePending) {
		}
		
	}


}
