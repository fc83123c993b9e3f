/*
 * Fills Swing combo boxes for a trigger editor with nodes, groups, triggers, comparison operators,
 * values, notification rules and notification content, and takes node capabilities from a catalog
 * entry. Each populate method saves the current selection, empties the box, adds the new items and
 * then restores the selection through setSelected, which falls back to the first item. A node with
 * a family id gets its catalog entry from its product driver; other nodes use the subclass's
 * catalog and group number. Notification rules are read once from the system configuration file
 * and cached, and a change reported by the notifications panel replaces them and refreshes the
 * response notify box.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.WOLConfig;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRulesChangeListener;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.sysconfig.notifications.NotificationsPanel;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;

public abstract class UDTriggerDevice implements NotificationRulesChangeListener {

	private static final long serialVersionUID = -206961151L;

	
	/**
	 * Chooses the capability test in populateNodeComboBox: control keeps nodes with control
	 * values, respond keeps nodes with status values and action keeps nodes with action values;
	 * action also appends every group.
	 */
	enum T {
		control,
		respond,
		action;
	};

	
	/**
	 * True only while populateNodeComboBox runs removeAllItems.
	 * populateCompareNodeValuesComboBoxes returns at once while it is set, so a call made during
	 * the clear does nothing.
	 */
	private boolean populatingNodes = false;

	/**
	 * Returns null for an empty box, which leaves callers no selection to restore.
	 */
	private Object getSelected(JComboBox cb) {
		if (cb.getItemCount() <= 0) {
			return null;
		}
		return cb.getSelectedItem();
	}

	/**
	 * Leaves an empty box alone. If the earlier item is not in the box, or is null, and nothing
	 * ends up selected, the first item is chosen so the box always shows a selection.
	 */
	private static void setSelected(JComboBox cb, Object selected) {
		if (cb.getItemCount() <= 0) {
			return;
		}
		if (selected != null) {
			cb.setSelectedItem(selected);
		}
		if (cb.getSelectedIndex() < 0 ) {
			cb.setSelectedIndex(0);
		}
	}

	/**
	 * Rebuilds the box with the nodes that pass the filter, ordered by node path, then restores
	 * the earlier selection.
	 */
	private void populateNodeComboBox(JComboBox cb, T filter) {
		Object selected = getSelected(cb);

		populatingNodes = true;
		cb.removeAllItems();
		populatingNodes = false;

		
		ArrayList nodes = UDNodes.getSortedNodes();
		// Re-sorts by path instead of keeping getSortedNodes order. Each sort builds a new
		// NodePathCmp, so its path cache lasts only for this sort.
		Collections.sort(nodes, new UDTriggerDevice.NodePathCmp());
		

		
		Iterator it = nodes.iterator();
		while(it.hasNext()) {
			UDNode node = (UDNode) it.next();

				// The filter chooses one catalog test; a node is added when its entry has a
				// non-empty list of the matching kind.
				if(filter == T.respond ? isResponder(node) : (filter == T.control ? isController(node) : isAction(node))) {
						cb.addItem(node);
				}
		}

		// Groups are offered only as action targets, and they come after all nodes.
		if(filter == T.action) {
			ArrayList groups = UDNodes.getSortedGroups(true);

			Collections.sort(groups, new UDTriggerDevice.NodePathCmp());
			it = groups.iterator();
			while(it.hasNext()) {

				UDGroup group = (UDGroup) it.next();
				cb.addItem(group);
			}
		}

		setSelected(cb, selected);

		if (cb.getItemCount() <= 0) {
			cb.addItem("");
			cb.removeAllItems();
		}
		

	}

	/*
	 * true if the list is different
	 */
	public static boolean listIsDifferent(JComboBox cb, Collection list) {
		// Compares by identity, item by item in iteration order. Equal but distinct objects, or
		// the same objects in another order, count as different, and so does a null box or list.
		boolean rc = false;

		if (cb == null)
			return true;
		if (list == null) {
			return true;
		}

		if (cb.getItemCount() != list.size()) {
			return true;
		}
		int i = 0;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object ln = it.next();
			Object cn = cb.getItemAt(i++);
			if (ln != cn) {
				rc = true;
				break;
			}
		}
		return rc;
	}

	/**
	 * Rebuilds only when listIsDifferent reports a change, so an unchanged list leaves the box and
	 * its selection as they are. Returns whether a rebuild happened.
	 */
	public static boolean populateIfDifferent(JComboBox cb, Collection list) {

		if (!listIsDifferent(cb, list))
			return false; // NO CHANGE, NOT DIFFERENT

		// DIFFERENT
		Object o = cb.getSelectedItem();
		cb.removeAllItems();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object ln = it.next();
			cb.addItem(ln);
		}

		setSelected(cb, o);

		return true; // CHANGE
	}

	/*
	 * the following populate the drop down combo box with respective
	 * controllers or responders.
	 */
	public void populateControllerNodeComboBox(JComboBox cb) {
		populateNodeComboBox(cb, T.control);
	}

	public void populateResponderNodeComboBox(JComboBox cb) {
		populateNodeComboBox(cb, T.respond);
	}

	public void populateActionNodeComboBox(JComboBox cb) {
		populateNodeComboBox(cb, T.action);
	}

	/**
	 * Lists every node in getSortedNodes order, with no capability filter and no path sort, unlike
	 * populateNodeComboBox.
	 */
	public void populateAllNodeComboBox(JComboBox cb) {
		Object selected = getSelected(cb);
		cb.removeAllItems();
		Iterator it = UDNodes.getSortedNodes().iterator();
		while (it.hasNext()) {

			UDNode node = (UDNode) it.next();
			cb.addItem(node);

		}
		setSelected(cb, selected);
	}

	/**
	 * Works like populateAllNodeComboBox, but for the groups from getSortedGroups(true).
	 */
	public void populateAllGroupComboBox(JComboBox cb) {
		Object selected = getSelected(cb);
		cb.removeAllItems();
		Iterator it = UDNodes.getSortedGroups(true).iterator();
		while (it.hasNext()) {

			UDGroup node = (UDGroup) it.next();
			cb.addItem(node);
		}
		setSelected(cb, selected);
	}

	/*
	 * This populates the combobox with the values in the list If the previous
	 * selection is in the list, it will be selected again
	 */
	void replaceAll(JComboBox cb, List list) {
		// Matches the earlier selection by toString instead of identity, so a new object that
		// prints the same is selected again. The last matching item wins, and with no match
		// setSelected picks the first item.
		if (list == null)
			return;
		if (cb == null)
			return;
		Object selected = getSelected(cb);
		String select = null;
		if (selected != null) {
			select = selected.toString();
			// Drops the old object so that only an item from the new list can be re-selected.
			selected = null;
		}
		cb.removeAllItems();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			cb.addItem(o);
			/*
			 * find out if the previous selection matches this item
			 */
			if (o != null) {
				if (select != null) {
					if (select.equals(o.toString()))
						selected = o;
				}
			}
		}

		setSelected(cb, selected);
		return;
	}

	public void populateCompareNodeValuesComboBoxes(JComboBox primaryNodeCB, JComboBox operatorCB, JComboBox valueCB, boolean myController) {
		/*
		 * populate the comparison operators along with the values
		 */
		/*
		 * avoid populating if we are switching the nodes
		 */
		if (populatingNodes == true)
			return;

		UDNode node = getSelectedNode(primaryNodeCB);
		UDTriggerCatalogEntry entry = getCatalogEntry(node);
		// No catalog entry for this node: both dependent boxes are emptied so they do not keep the
		// previous node's items.
		if (entry == null) {
			operatorCB.removeAllItems();
			valueCB.removeAllItems();
			return;
		}
		{
			// myController picks the control operators and values; otherwise the status ones are
			// used.
			replaceAll(operatorCB, myController?entry.controlOps : entry.statusOps);
			replaceAll(valueCB, myController?entry.controlValues : entry.statusValues);
		}

	}

	/**
	 * Fills actionCB with the catalog action values of the selected node, or empties it when the
	 * node has no entry.
	 */
	public void populateActionValuesComboBox(JComboBox primaryNodeCB, JComboBox actionCB) {
		UDNode node = getSelectedNode(primaryNodeCB);
		UDTriggerCatalogEntry entry = getCatalogEntry(node);
		if (entry == null) {
			actionCB.removeAllItems();
			return;
		}

		replaceAll(actionCB, entry.actionValues);

	}

	/**
	 * Works like populateActionValuesComboBox, but uses the entry's link properties.
	 */
	public void populateLinkPropertiesComboBox(JComboBox primaryNodeCB, JComboBox propertyCB) {
		UDNode node = getSelectedNode(primaryNodeCB);
		UDTriggerCatalogEntry entry = getCatalogEntry(node);
		if (entry == null) {
			propertyCB.removeAllItems();
			return;
		}

		replaceAll(propertyCB, entry.linkProperties);

	}

	/**
	 * Both maps belong to the shared UDControlPoint state and are keyed by address; these getters
	 * return the live tables themselves.
	 */
	public Hashtable<String, UDNode> getNodeMap() {
		return UDControlPoint.firstDevice.nodes;
	}

	public Hashtable<String, UDGroup> getGroupMap() {
		return UDControlPoint.groups;
	}

	public UDNode getNodeByAddress(String address) {
		return UDControlPoint.firstDevice.nodes.get(address);
	}

	public UDGroup getGroupByAddress(String address) {
		return UDControlPoint.groups.get(address);
	}

	/*
	 * end populate methods
	 */
	public abstract int getNodeGroupNumber(UDNode node);

	public boolean sceneControllersShareLinks() {
		return false;
	}

	
	/**
	 * Parses slash-separated year/month/day text. Any failure, including null input, gives null
	 * instead of an exception.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
	public Date parseDate(String date) {
		try {
			return df.parse(date);
		} catch (Exception ee) {
			return null;
		}
	}

	/**
	 * Returns null unless the selected item is a UDNode, so a group, a string or an empty box all
	 * give null.
	 */
	public UDNode getSelectedNode(JComboBox cb) {
		UDNode node = null;
		Object selected = cb.getSelectedItem();

		if ((selected != null) && (selected instanceof UDNode)) {
			node = (UDNode) selected;
		}
		return node;
	}

	/*
	 * begin product catalog
	 */
	UDTriggerCatalog cat; // see subclasses
	
	public abstract String getManufacturerName();

	/**
	 * Uses the product driver's catalog for a node with a family id. Falls back to the subclass
	 * catalog in cat when the node is null, has no family id or has no driver, or when the driver
	 * returns no catalog.
	 */
	public final UDTriggerCatalog getCatalog(UDNode node) {
		UDTriggerCatalog rc = null;
		
		if(node == null || node.getFamilyId() == null) {
			return cat;
		}
			
		UDProductDriver pd = UPnPClientApplet.client.productDrivers.getDriver(node);
		rc = (pd == null) ? null : pd.getTriggerCatalog(node);
		return (rc == null) ? cat : rc;
	}

	/**
	 * Looks the node up in the catalog chosen by getCatalog, using the subclass's group number for
	 * it.
	 */
	public UDTriggerCatalogEntry getMyCatalogEntry(UDNode node) {
		UDTriggerCatalog cat = getCatalog(node);
		return cat.getCatalogEntry(node,getNodeGroupNumber(node));
	}

	/*
	 * The toplevel call
	 */
	public final UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		// A node with a family id gets its entry only from its driver, with no fallback, so a
		// missing driver gives null. Other nodes, including null, go through getMyCatalogEntry,
		// which subclasses may override.
		if(node == null || node.getFamilyId() == null) {
			return getMyCatalogEntry(node) ;
		}

		UDProductDriver pd = UPnPClientApplet.client.productDrivers.getDriver(node);
		return (pd == null) ? null : pd.getCatalogEntry(node);

	}

	/**
	 * A node counts as a controller when its entry has any control values. isResponder and
	 * isAction test status and action values the same way, so one node can pass several tests.
	 */
	public boolean isController(UDNode node) {
		UDTriggerCatalogEntry entry = getCatalogEntry(node);

		if (entry != null) {
			if (!entry.controlValues.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isResponder(UDNode node) {
		UDTriggerCatalogEntry entry = getCatalogEntry(node);

		if (entry != null) {
			if (!entry.statusValues.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAction(UDNode node) {
		UDTriggerCatalogEntry entry = getCatalogEntry(node);

		if (entry != null) {
			if (!entry.actionValues.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the triggers into a TreeSet, so they appear in natural order and entries equal under
	 * compareTo collapse into one. Unless includeNonTriggers is set, entries whose isTrigger is
	 * false are skipped.
	 */
	public void populateTriggerRefComboBox(JComboBox cb, boolean includeNonTriggers) {
		Collection tlist = d2d.tm.getTriggerList();
		TreeSet ts = new TreeSet();
		ts.addAll(tlist);
		Object selected = getSelected(cb);
		cb.removeAllItems();
		Iterator it = ts.iterator();
		while (it.hasNext()) {
			UDTrigger p = (UDTrigger) it.next();
			if(!includeNonTriggers && !p.isTrigger()) {
				continue;
			}
			cb.addItem(p);
		}
		setSelected(cb, selected);
	}

	public void populateTriggerRefComboBox(JComboBox cb) {
		populateTriggerRefComboBox(cb, false);
	}

	/**
	 * Sets up a trigger condition: every trigger entry, including non-triggers, in cb, one
	 * operator and the two truth values. Each box keeps its earlier choice where possible.
	 */
	public void populateConditionTriggerComboBoxes(JComboBox cb, JComboBox op, JComboBox val) {
		populateTriggerRefComboBox(cb, true);

		Object selected = getSelected(op);
		op.removeAllItems();
		op.addItem(ncaEqual);
		setSelected(op, selected);
		
		selected = getSelected(val);
		val.removeAllItems();
		val.addItem(ncaTrue);
		val.addItem(ncaFalse);
		setSelected(val, selected);
	}

	/**
	 * Lists only folder entries, in getTriggerList order and unsorted.
	 */
	public void populateTriggerFolderRefComboBox(JComboBox cb) {
		Collection tlist = d2d.tm.getTriggerList();

		Object selected = getSelected(cb);
		cb.removeAllItems();
		Iterator it = tlist.iterator();
		while (it.hasNext()) {
			UDTrigger p = (UDTrigger) it.next();
			if(p.isFolder()) {
				cb.addItem(p);
			}
		}
		setSelected(cb, selected);
	}

	public void populateNotifyComboBox(JComboBox cb) {
		Object selected = getSelected(cb);
		cb.removeAllItems();
		Map<String,NetRule> rules = getNotificationRules();
		// A null rule map means the config could not be read, so the box is hidden instead of
		// being shown empty.
		if(rules == null) {
			cb.setVisible(false);
			return;
		}
		cb.setVisible(true);
		// Rules appear in HashMap iteration order, not sorted by id or name.
		Iterator<NetRule> it = rules.values().iterator();
		while(it.hasNext()) {
			NetRule rule = it.next();
			cb.addItem(rule);
		}
		if(selected != null) {
			setSelected(cb, selected);
		}
	}

	
	/**
	 * Returns null when no summary content list exists; otherwise returns whatever the list's
	 * getEntry gives for the index.
	 */
	public UDContentListEntry getNotifyContentListEntry(int index) {
		UDContentList list = UDManagedContentList.notificationContent.getSummaryContentList();
		if(list == null) {
			return null;
		}
		return list.getEntry(index);
	}

	
	
	public void populateNotifyContentComboBox(JComboBox cb) {

		UDContentList list = UDManagedContentList.notificationContent.getSummaryContentList();
		
		Object selected = getSelected(cb);
		cb.removeAllItems();
		// The box is hidden when there is no summary list. Otherwise the string Default comes
		// first, ahead of entries sorted by name, so index 0 holds that string and not a list
		// entry.
		if(list == null) {
			cb.setVisible(false);
			return;
		}
		cb.setVisible(true);
		cb.addItem("Default");
		Iterator<UDContentListEntry> it = list.getEntriesSortedByName().iterator();
		while(it.hasNext()) {
			UDContentListEntry entry = it.next();
			cb.addItem(entry);
		}
		if(selected != null) {
			setSelected(cb, selected);
		}
}


	/**
	 * Condition and action lookups differ only in the last flag passed to NCAEntry.getNCAEntry:
	 * true for conditions, false for actions. Both pass the catalog that getCatalog picks for the
	 * node.
	 */
	public NCAEntry getConditionNCAEntry(String name, String value, UDNode node) {
		return NCAEntry.getNCAEntry(name, value, node, getCatalog(node), true);
	}

	public NCAEntry getActionNCAEntry(String name, String value, UDNode node) {
		return NCAEntry.getNCAEntry(name, value, node, getCatalog(node), false);
	}

	public NCAEntry getNCAEntry(String scene, String translation) {
		return NCAEntry.getNCAEntry(scene,translation);
	}

	public NCAEntry getNCAEntry(String scene) {
		return NCAEntry.getNCAEntry(scene, null);
	}

	/**
	 * Instance fields, so populateConditionTriggerComboBoxes adds the same objects each time and
	 * setSelected can find the earlier choice again.
	 */
	public NCAEntry ncaEqual = NCAEntry.create("is", "=");
	public NCAEntry ncaTrue = NCAEntry.create("True", "true");
	public NCAEntry ncaFalse = NCAEntry.create("False", "false");

	/**
	 * Orders nodes by the string from ViewUtil.getNodePath and caches each node's path in nameMap,
	 * so the path is computed once per node during a sort.
	 */
	private static class NodePathCmp implements Comparator<UDNode> {
		public HashMap<UDNode,String> nameMap = new HashMap<UDNode,String>();
		
		public NodePathCmp() {
			nameMap.clear();
		}
		public int compare(UDNode n1, UDNode n2) {
			String s1 = nameMap.get(n1);
			String s2 = nameMap.get(n2);
			if(s1  == null) {
				s1 =  ViewUtil.getNodePath(n1);
				nameMap.put(n1, s1);
			}
			if(s2 == null) {
				s2 = ViewUtil.getNodePath(n2);
				nameMap.put(n2, s2);
			}

			return (s1 .compareTo(s2)); 
		}
		/**
		 * Two comparators are equal only when they are the same object.
		 */
		public boolean equals(Object o) {
			if(o == this) return true;
			return false;
		}
	}

	
	/**
	 * Cache of rules keyed by rule id; null until getNotificationRules first runs.
	 */
	Map<String, NetRule> notificationRules = null;

	/**
	 * Reads the notification config file, parses it as a WOLConfig and keys each rule by getId, so
	 * a later rule with the same id replaces an earlier one. Any exception while decoding or
	 * parsing makes this call return null.
	 */
	public Map<String, NetRule> getNotificationRules() {
		if(notificationRules != null) {
			return notificationRules;
		}
		notificationRules = new HashMap<String, NetRule>();
		byte[] data = UDControlPoint.firstDevice.getSystemConfigurationFile(NotificationConfig.NOTIFICATION_CONFIG_FILE);
		try {
			String xml = new String(data);
			WOLConfig wolConfig = new WOLConfig(xml);
			Enumeration e = wolConfig.getRules().elements();
			while(e.hasMoreElements()) {
				NetRule rule = (NetRule) e.nextElement();
				notificationRules.put(rule.getId(), rule);
			}
			return notificationRules;
		} catch (Exception ex) {
			return null;
		}
	}
	
	@Override
	public void notificationRulesChanged(Vector<NetRule> rules) {
		// Called first so the cache map exists before it is cleared and refilled with the rules
		// just reported. The response notify box is then rebuilt from the new map.
		getNotificationRules();
		notificationRules.clear();
		Enumeration e = rules.elements();
		while(e.hasMoreElements()) {
			NetRule rule = (NetRule) e.nextElement();
			notificationRules.put(rule.getId(), rule);
		}
		populateNotifyComboBox(d2d.tm.ui.responseNotifyComboBox);		
	}

	/**
	 * Registers with the notifications panel so rule changes reach notificationRulesChanged. cat
	 * is still null here and is set by subclass constructors after super().
	 */
	public UDTriggerDevice() {
		NotificationsPanel.addNotificationChangeListener(this);		
	}



}
