/*
 * Builds the control area of a Z-Wave location view. For each distinct node signature (the
 * ZWaveNodeInfo entries key) it builds a body card and a button card once, on demand, and keeps
 * them in two CardLayout panels under that key. Status updates run on the event dispatch thread,
 * refresh the labels and then show the selected node's card, building it first if the key is new.
 * Combo box and button choices send commands on a new thread. Before a card is shown, each of its
 * combo boxes is set to the node's current value with its listener detached, so setting it sends
 * nothing.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ZWaveLocationViewGeneric extends ZWaveLocationView {

	/**
	 * Opens the lock users dialog. The schedule popup is chosen by lock brand, checked in the
	 * order Kwikset, Yale, Schlage; any other lock gets no dialog.
	 */
	ActionListener lockUserButtonListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The selection is copied to a final local, so the deferred runnable uses the node
			// that was selected when the button was clicked.
			final UDTreeNode treeNode = selectedNode;
			if (treeNode == null) return;

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					UDNode node = treeNode.device.getNode(treeNode.id);
					if (node == null) return;

					ZWaveDoorLockUserSchedulePopup f = null;
					if (uzw.devInfo.isKwiksetDoorLock(node.getDeviceType())) {
						f = new ZWaveDoorLockUserSchedulePopupKwikset(uzw, node);						
					} else if (uzw.devInfo.isYaleDoorLock(node.getDeviceType())) {
						f = new ZWaveDoorLockUserSchedulePopupYale(uzw, node);		
					} else if (uzw.devInfo.isSchlageDoorLock(node.getDeviceType())) {
						f = new ZWaveDoorLockUserSchedulePopupSchlage(uzw, node);						
					}
					
					if (f == null) return;
					new ZWaveDoorLockUsersPopup(uzw, f).showDialog(true);					
				}
			});
		}
	};

	/**
	 * Shared by every NCAButton: the button's own entry is sent to the node selected at click
	 * time, and other sources are ignored.
	 */
	ActionListener buttonActionsListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent arg0) {

			UDNode node = getSelectedNode();
			if (node == null) return;
			if (arg0.getSource() instanceof NCAButton) {
				submitRequest(node, ((NCAButton)arg0.getSource()).getNCAEntry());
			}
		}
	};

	ActionListener comboBoxActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent ev) {
			if (!(ev.getSource() instanceof JComboBox<?>)) return;
			@SuppressWarnings("unchecked")
			JComboBox<Object> selectedJCB = (JComboBox<Object>)ev.getSource();

			// The user's choice is read before the combo box is reset below.
			ZWaveNCAMap.Entry de = (ZWaveNCAMap.Entry)UDGuiUtil.getSelected((JComboBox<Object>)ev.getSource());

			if (de == null || de.nca == null) return;

			//get the node
			UDNode node = getSelectedNode();
			if (node == null) return;

			// Puts the box back on the node's current reported value with no event fired; the
			// later status refresh moves it once the device reports the change.
			setComboBoxEntrySilent(node, selectedJCB);
			
			submitRequest(node, de.nca);
		}
	};

	/**
	 * Names passed to updateAllMainStatus as hidden.
	 */
	String[] hideNames = {"UAC", "UOM", "USRNUM", "DFOF", "DFON", "DOF", "DON", "DIM", "BRT", "BMAN", "BEEP", "ADRPST", "RESET"};
	
	static final String	BLANK_PANEL_CARD = "BlankPanelCard";
	/**
	 * Keys whose cards are already built; showCurrentBodyPanel checks it so each key is built once
	 * per view.
	 */
	SortedSet<String> cardNameSet = new TreeSet<String>();
	/**
	 * Combo boxes per card key, so they can be resynced whenever that card is shown. Cards without
	 * combo boxes have no entry.
	 */
	Map<String, ArrayList<JComboBox<?>>> jcbMap = new TreeMap<String, ArrayList<JComboBox<?>>>();
	/**
	 * Both card panels use the same card names, so body and buttons switch together.
	 */
	JPanel bodyCardPanel = new JPanel(new java.awt.CardLayout());
	JPanel buttonCardPanel = new JPanel(new java.awt.CardLayout());
	
	/**
	 * The blank card gives a null card name something to show, for example a node with no catalog
	 * entry.
	 */
	public ZWaveLocationViewGeneric(UZW uzw, UDProxyDevice device) {
		super(uzw, device);
		// The blank card is added to both the body panel and the button panel.
		bodyCardPanel.add(new JPanel(), BLANK_PANEL_CARD);
		buttonCardPanel.add(new JPanel(), BLANK_PANEL_CARD);
	}

	/**
	 * Always false: this view's buttons come from the per-node button card.
	 */
	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	
	@Override
	public void buildViewPane() {

		JPanel body = getViewBody();

		// A single-cell grid makes the card panel fill the whole body.
		body.setLayout(new GridLayout(1 ,1));
		GUISystem.initComponent(body);
		
		body.add(bodyCardPanel);

		GUISystem.initComponent(buttonCardPanel);
		ops.add(buttonCardPanel);  
	}

	/*
	 * send command to device
	 */
	void submitRequest(final UDNode node, final NCAEntry nca) {
		(new Thread() {
			// Runs off the UI thread. A command with a space carries an argument, so "X 5" becomes
			// command "X" with argument "5". A space at index 0 is not split.
			public void run() {
				String cmdVal = nca.getCmd();
				String v = nca.getValue();
				String a = null;
				if (cmdVal.indexOf(" ") > 0) {
					a = cmdVal.substring(cmdVal.indexOf(" ") + 1).trim();
					cmdVal = cmdVal.substring(0, cmdVal.indexOf(" "));
				}

				if (cmdVal.startsWith("@")) {
					// special processing for Device Specific commands
					int val = (v == null ? 0 : Integer.parseInt(v));
					device.sendDeviceSpecific(cmdVal.substring(1), node.address, null, (char)val, null);
					return;
				}
				device.submitRequest(cmdVal, v, a, node.address);
			}
		}
		).start();
	}
	
	public int getNumMajorLabelRows() {
		return 3;
	}

	@Override
	public void updateMainStatus(boolean forceRepaint) {

		// Already on the event dispatch thread, so update directly; from any other thread the
		// update is queued with invokeLater.
		if (SwingUtilities.isEventDispatchThread()) {
			updateMainStatusNoThread(forceRepaint);
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				updateMainStatusNoThread(forceRepaint);			
			}
		});
	};

	private void updateMainStatusNoThread(boolean forceRepaint) {
		// Passes no leading names, so only controlDisplayOrder sets the order. The card switch
		// follows the labels.
		updateAllMainStatus(ZWaveType.controlDisplayOrder, null, hideNames, false, forceRepaint);
		showCurrentBodyPanel();				
	}

	/**
	 * Finds the catalog name from the first word of the first item's command and reads the node's
	 * current value for it. If the node has no value, the box is left as it is. The matching entry
	 * is looked up with precision first, then without it. If no item matches, the selection is
	 * unchanged.
	 */
	void setComboBoxEntrySilent(final UDNode node, final JComboBox<?> jcbp) {
		if (node == null || jcbp == null) return;

		Object firstObj = jcbp.getItemAt(0);

		// Only the first item is type-checked; the loop below casts every item.
		if (!(firstObj instanceof ZWaveNCAMap.Entry)) return;

		ZWaveNCAMap.Entry entry = (ZWaveNCAMap.Entry)firstObj;
		if (entry == null || entry.nca == null) {
			return;			
		}

		String catalogNodeName = entry.nca.getCmd().split(" ")[0];
		String ac = node.getAction(catalogNodeName);
		if (ac == null) {
			return;
		}
		UDNode.ActionInfo ai = node.getActionInfo(catalogNodeName);
		// A missing unit defaults to "0", and a missing precision to -1, which means none.
		String uom = (ai == null || ai.getUomId() == null ? "0" : ai.getUomId()); 

		int precision = (ai == null || ai.getPrecision() == null ? -1 : ai.getPrecision());//if precision is not present, assume no precision
		String cmd = ZWaveTriggerCatalogBuilder.makeDCEntry(catalogNodeName, uom, precision);
		String cmdNoPrecision = ZWaveTriggerCatalogBuilder.makeDCEntry(catalogNodeName, uom, -1);


		//select the entry matching the node's current value
		jcbp.removeActionListener(comboBoxActionListener); //remove listeners while we change value
		int size = jcbp.getItemCount();

		NCAEntry currentNCA = uzw.triggerCat.getNCA(cmd, ac, node, false);
		if (currentNCA == null) {
			currentNCA = uzw.triggerCat.getNCA(cmdNoPrecision, ac, node, false);
		}

		for (int i = 0; i < size; i++) {
			ZWaveNCAMap.Entry de = (ZWaveNCAMap.Entry)jcbp.getItemAt(i);
			// Compares by identity. If neither lookup finds a catalog entry, currentNCA is null
			// and nothing is selected.
			if (de.nca == currentNCA) {
				UDGuiUtil.setSelected(jcbp, de);
				break;
			}
		}
		jcbp.addActionListener(comboBoxActionListener);  // add listeners back       
	}
	
	/**
	 * Does nothing for cards built without combo boxes or when no node is selected.
	 */
	void setComboBoxes(String cardName) {
		ArrayList<JComboBox<?>> jcbList =  jcbMap.get(cardName);
		
		if (jcbList == null) return;
		
		UDNode node = getSelectedNode();
		if (node == null) return; 
		
		for (JComboBox<?> jcb : jcbList) {
			setComboBoxEntrySilent(node, jcb);
		}
	}
	
	/**
	 * The combo boxes are synced before the card flips. A null name shows the blank card on both
	 * panels.
	 */
	void showBodyCardPanel(String cardName) {
		
		setComboBoxes(cardName);

		((CardLayout)bodyCardPanel.getLayout()).show(bodyCardPanel, cardName == null ? BLANK_PANEL_CARD : cardName); 
		((CardLayout)buttonCardPanel.getLayout()).show(buttonCardPanel, cardName == null ? BLANK_PANEL_CARD : cardName);		
	}
	
	/**
	 * Shows the selected node's card. A known key reuses the existing card. Otherwise the card is
	 * built, which needs both a catalog entry and node info; without either, the blank card is
	 * shown.
	 */
	void showCurrentBodyPanel () {

		UDNode node = getSelectedNode();
		if (node == null) return;

		if (uzw.triggerCat == null) {
			return;
		}

		// Controls are shown only for enabled nodes.
		this.bodyCardPanel.setVisible(node.isEnabled);
		this.buttonCardPanel.setVisible(node.isEnabled);

		ZWaveNodeInfo ni = uzw.values.getNodeInfo(node.address);
		// Nodes with the same entries key share one card.
		if (ni != null && cardNameSet.contains(ni.getEntriesKey())) {
			showBodyCardPanel(ni.getEntriesKey());
			return;
		}
		
		UDTriggerCatalogEntry catalogEntry = uzw.triggerCat.getCatalogEntry(node);
		ZWaveNodeInfo nodeInfo = uzw.values.getNodeInfo(node.address);

		if (catalogEntry == null || nodeInfo == null) {
			showBodyCardPanel(null);
			return;
		}

		String cardName = nodeInfo.getEntriesKey();
		buildBodyPanel(node, catalogEntry, cardName);
		// Recorded after building, so the next call for this key reuses the card.
		cardNameSet.add(cardName);
		showBodyCardPanel(cardName);
	}

	/**
	 * Key prefix for commands with no category. Each such command gets its own group, and its row
	 * label is left blank.
	 */
	private static final String	DC_CAT_PFX = "*DC_PFX:";
	
	NCAButton createNCAButton(NCAEntry nca, String name) {
		NCAButton button = new NCAButton(nca, name);
		button.addActionListener(buttonActionsListener);
		return button;
	}

	
	/**
	 * Groups the catalog's action values by category and keeps first-seen order in keyList, since
	 * the TreeMap would sort the keys. A group of two or more becomes a labelled combo box row,
	 * except SECMD groups; everything else becomes buttons. BRT, DIM, BMAN and SMAN entries are
	 * left out and replaced by press-and-hold brighten/dim buttons. Options and Users buttons are
	 * added when the node supports them.
	 */
	void buildBodyPanel(UDNode node, UDTriggerCatalogEntry catalogEntry, String cardName) {

		Map<String, ArrayList<ZWaveNCAMap.Entry>> catMap = new TreeMap<String, ArrayList<ZWaveNCAMap.Entry>>();
		ArrayList<String> keyList = new ArrayList<String>();
		boolean needSetAction = false;
		for (NCAEntry entry : catalogEntry.actionValues) {

			// createEntry also registers the wrapper in the shared map, including for the
			// brighten/dim entries skipped just below.
			ZWaveNCAMap.Entry de = uzw.locationViewNCAMap.createEntry(entry, uzw.triggerCatBuilder.getNameWithoutCategory(entry.toString()));

			String key = uzw.triggerCatBuilder.getCategoryWithoutName(entry.toString());
			if (key == null) {
				key = DC_CAT_PFX + entry.getCmd();
			}
			
			if (entry.getCmd().startsWith("BRT") || entry.getCmd().startsWith("DIM") || entry.getCmd().startsWith("BMAN") || entry.getCmd().startsWith("SMAN")) {
				//brighten/dim controls get dedicated buttons
				needSetAction = true;
				continue;
			} 

			ArrayList<ZWaveNCAMap.Entry> deRange = catMap.get(key);
			if (deRange == null) {
				deRange = new ArrayList<ZWaveNCAMap.Entry>();
				catMap.put(key, deRange);
				keyList.add(key);
			}

			deRange.add(de);
		}

		JPanel bodyJPane = new JPanel();
		bodyJPane.setLayout(new GridBagLayout());

		JPanel buttonJPane = new JPanel();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.insets.right = 5;
		constraints.insets.bottom = 8;

		ArrayList<JComboBox<?>> jcbpList = null;
		for (String key : keyList) 
		{
			ArrayList<ZWaveNCAMap.Entry> deRange = catMap.get(key);
			if (deRange == null) continue;
			// For example, a category with three entries gets a combo box, while one entry, or any
			// SECMD group, gets one button per entry.
			if (deRange.size() > 1 && !deRange.get(0).nca.getCmd().startsWith("SECMD")) {			
				//create jcombobox
				JComboBox<ZWaveNCAMap.Entry> jcb = new JComboBox<ZWaveNCAMap.Entry>();
				GUISystem.initComponent(jcb, true);
				for (ZWaveNCAMap.Entry de : deRange) {
					jcb.addItem(de);
				}
				
				jcb.addActionListener(comboBoxActionListener);

				UDGuiUtil.setMinPreferredWidth(jcb, 180);
				
				constraints.gridx = 0;
				// gridy starts at 0 and is incremented first, so the first row is 1.
				constraints.gridy++;
				bodyJPane.add(new UDLabel(key.startsWith(DC_CAT_PFX) ? "" : key), constraints);
				constraints.gridx++;
				bodyJPane.add(jcb, constraints);
				if (jcbpList == null) {
					jcbpList = new ArrayList<JComboBox<?>>();
				}
				jcbpList.add(jcb);
			} else {
				for (ZWaveNCAMap.Entry entry : deRange) {
					buttonJPane.add(createNCAButton(entry.nca, entry.toString()));					
				}
			}
		}

		if (needSetAction) {
			buttonJPane.add(createBrtButton());
			buttonJPane.add(createDimButton());
		}

		if (UPnPClientApplet.isAdminExt()) {
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 3;
			// Admin extension mode shows the card key for diagnosis.
			bodyJPane.add(new UDLabel("key=[" + cardName + "]"), constraints);			
		}
		
		if (uzw.propertiesDialogMgr.supportsPropertiesDialog(null, node)) {
			buttonJPane.add(createOptionsButton());
		}
		
		if (uzw.devInfo.isKnownDoorLock(node.getDeviceType())) {
			buttonJPane.add(createLockUserButton());
		}
		
		// Only cards that have combo boxes are registered for resyncing.
		if (jcbpList != null) {
			jcbMap.put(cardName, jcbpList);
		}
		
		//publish changes from this scope to underlying objects
		this.bodyCardPanel.add(bodyJPane, cardName);
		this.buttonCardPanel.add(buttonJPane, cardName);
	}

	JButton createBrtButton() {
		JButton b = new JButton(UDDriversNLS.getString("UZW_DC_BRT_NAME"));
		GUISystem.initComponent(b, true);
		// Press-and-hold: the listener starts the fade on press and stops it on release.
		b.addMouseListener(new FadeListener(true));
		return b;
	}

	JButton createDimButton() {
		JButton b = new JButton(UDDriversNLS.getString("UZW_DC_DIM_NAME"));
		GUISystem.initComponent(b, true);
		b.addMouseListener(new FadeListener(false));
		return b;		
	}


	JButton createLockUserButton() {
		JButton user = new JButton(UDDriversNLS.getString("USERS"));
		GUISystem.initComponent(user, true);
		user.addActionListener(lockUserButtonListener);
		return user;
	}
	/**
	 * Pressing sends BMAN with "1" for up or "0" for down; releasing sends SMAN. Both go out on
	 * the event thread with the node selected at that moment. Clicks, enters and exits do nothing.
	 */
	private class FadeListener implements MouseListener {

		boolean isUp;
		public FadeListener(boolean isUp) {
			this.isUp = isUp;
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {

		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			device.submitRequest("BMAN", isUp ? "1" : "0", selectedNode.id);

		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
			device.submitRequest("SMAN", null, selectedNode.id);
		}
	}
	
	/**
	 * Carries its catalog entry, so one shared listener knows what to send.
	 */
	private static class NCAButton extends JButton {
		final NCAEntry nca;

		public NCAButton(NCAEntry nca, String name) {
			super(name);
			this.nca = nca;
			setOpaque(false);
			GUISystem.initComponent(this, true);
		}

		public NCAEntry getNCAEntry() {
			return nca;
		}
	}
}
