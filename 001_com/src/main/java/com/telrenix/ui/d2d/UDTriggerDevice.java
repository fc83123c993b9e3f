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
import com.telrenix.ui.sysconfig.notifications.NotificationsPanel;
import com.telrenix.upnp.UDControlPoint;

import java.text.SimpleDateFormat;
import java.util.Collection;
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

/**
 * The Class UDTriggerDevice.
 */
public abstract class UDTriggerDevice implements NotificationRulesChangeListener {

	/**
	 * The Enum T.
	 */
	enum T {
		
		/** The control. */
		control, 
 /** The respond. */
 respond, 
 /** The action. */
 action
	};
	
	/**
	 * Whether scene controllers share links.
	 *   
	 * @return false
	 */
	public boolean sceneControllersShareLinks() {
		// Always false here, so subclasses that need scene controllers to share links must
		// override this.
		return false;
	}
	
	/**
	 * Gets the selected.
	 *
	 * @param list the list
	 * @return the selected
	 */
	private Object getSelected(final JComboBox list) {
		// An empty box reports no selection, so refilling an empty box never restores a stale
		// item.
		if (list.getItemCount() <= 0) {
            return null;
        }
        return list.getSelectedItem();
	}
	
	/**
	 * Sets the selected.
	 *
	 * @param list the list
	 * @param selected the selected
	 */
	private static void setSelected(final JComboBox list, final Object selected) {
		if (list.getItemCount() <= 0) {
            return;
        }
        // A null selection leaves whatever the model chose while items were added, and the index
        // check below then applies.
        if (selected != null) {
            list.setSelectedItem(selected);
        }
        // If the saved item is not in the new items, fall back to the first entry so a non-empty
        // box never ends with index -1.
        if (list.getSelectedIndex() < 0) {
            list.setSelectedIndex(0);
        }
	}
	
	/**
	 * Compare the contents of a combo box to a collection and return true if they are different.
	 *
	 * @param currentList the current list
	 * @param collection the collection
	 * @return true, if successful
	 */
    public static boolean listIsDifferent(final JComboBox currentList, final Collection collection) {
    	
    	// A null on either side counts as different, and the size check keeps getItemAt inside
    	// range in the loop below.
    	if (currentList == null || collection == null || currentList.getItemCount() != collection.size()) {
    		return true;
    	}
    	
    	int ix = 0;
    	
    	for (Object object : collection) {
    		// Identity comparison, not equals: an equal but distinct object counts as a change and
    		// causes a full refill.
    		if (object != currentList.getItemAt(ix++)) {
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
	 * Test for differences and only replace list items if lists are different.
	 *
	 * @param list the list
	 * @param items Collection of new items
	 * @return true, if list was updated, false otherwise
	 */
    public static boolean populateIfDifferent(final JComboBox list, final Collection items) {
    	
    	if (!listIsDifferent(list, items)){
    		return false;
    	}
    	
    	// Read before removeAllItems, which clears the selection.
    	final Object selected = list.getSelectedItem();

        list.removeAllItems();
        
    	for (Object object : items) {
    		list.addItem(object);
    	}
        
        setSelected(list, selected);
        
        return true;
    }

    /**
	 * Populate all node combo box.
	 *
	 * @param list the list
	 */
    public void populateAllNodeComboBox(final JComboBox list) {
        
    	// Same save, clear, refill and restore pattern as the other populate methods.
    	final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        for (UDNode n : UDNodes.getSortedNodes()) {
            list.addItem(n);
        }

        setSelected(list, selected);
    }
    
    /**
	 * Populate all group combo box.
	 *
	 * @param list the list
	 */
    public void populateAllGroupComboBox(final JComboBox list) {
    	
        final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        for (UDGroup n : UDNodes.getSortedGroups(true)) {
            list.addItem(n);
        }
        
        setSelected(list, selected);
    } 
    
    /**
	 * Replace all.
	 *
	 * @param list the list
	 * @param items the items
	 */
    void replaceAll(final JComboBox list, final List items) {
    	if (items == null || list == null) {
    		return;
    	}
        
        // The new items may be different instances, so the old selection is matched by its
        // toString text instead.
        final Object selected = getSelected(list);
        
        String selectedString = null;
        
        if (selected != null) {
        	selectedString = selected.toString();
        }
        
        Object newSelected = null;
        
        list.removeAllItems();
        
        for (Object object : items) {
    		list.addItem(object);
    		// If several items share the same text, the last one wins.
    		if (object != null && selectedString != null && selectedString.equals(object.toString())) {
    			newSelected = object;
    		}
    	}
        
        setSelected(list, newSelected);
    }
    
    /**
	 * Gets the node map.
	 *
	 * @return the node map
	 */
    public Hashtable<String, UDNode> getNodeMap() {
    	// Reads the live table of the first device; nothing here copies it.
    	return UDControlPoint.firstDevice.nodes;
    }

    /**
	 * Gets the group map.
	 *
	 * @return the group map
	 */
    public Hashtable<String, UDGroup> getGroupMap() {
    	return UDControlPoint.groups;
    }
    
    /**
	 * Gets the node by address.
	 *
	 * @param address the address
	 * @return the node by address
	 */
    public UDNode getNodeByAddress(final String address) {
    	return UDControlPoint.firstDevice.nodes.get(address);
    }
    
    /**
	 * Gets the group by address.
	 *
	 * @param address the address
	 * @return the group by address
	 */
    public UDGroup getGroupByAddress(final String address) {
    	return UDControlPoint.groups.get(address);
    }
    
    /**
	 * Gets the node or group by address.
	 *
	 * @param address the address
	 * @return the node or group by address
	 */
    public UDNode getNodeOrGroupByAddress(final String address) {
    	// A node takes precedence over a group with the same address.
    	UDNode n = getNodeByAddress(address);
    	if (n == null) {
    		n =  getGroupByAddress(address);
    	}
    	return n;
    }
    
    /** The df. */
    SimpleDateFormat df;

	/**
	 * Instantiates a new UD trigger device.
	 */
	public UDTriggerDevice() {
		
		// One shared SimpleDateFormat per instance; that class is not thread-safe, so parseDate
		// must not be called concurrently.
		df = new SimpleDateFormat("yyyy/MM/dd");
		
		ncaEqual = NCAEntry.create("is", "=");
		
		ncaTrue = NCAEntry.create("True", "true");
		ncaFalse = NCAEntry.create("False", "false");
	
		
    	// Registered from the constructor, so rule-change callbacks can reach this object before a
    	// subclass constructor has run.
    	NotificationsPanel.addNotificationChangeListener(this);
	}
	

	/**
	 * Parses the date.
	 *
	 * @param dateString the date string
	 * @return the date
	 */
	public Date parseDate(final String dateString) {
		
		try {
			// Any parse failure, including a null string, yields null rather than an exception.
			return df.parse(dateString);
		}
		catch (final Exception e) {
			return null;
		}
	}
	
	/**
	 * Gets the selected node.
	 *
	 * @param list the list
	 * @return the selected node
	 */
	public UDNode getSelectedNode(final JComboBox list) {
		final Object udn = list.getSelectedItem();
		// instanceof is already false for null; anything that is not a UDNode gives null.
		if (udn != null && (udn instanceof UDNode)) {
			return (UDNode)udn;
		}
		return null;
	}
	
	/**
	 * Populate trigger ref combo box.
	 *
	 * @param list the list
	 * @param pTriggerConditionsOk whether entries that are not triggers are included too
	 */
	public void populateTriggerRefComboBox(final JComboBox list, final boolean pTriggerConditionsOk) {
		
		final Collection c = d2d.tm.getTriggerList();
        
        // The TreeSet orders triggers by natural order, so UDTrigger must be Comparable, and
        // triggers that compare equal collapse into one entry.
        final TreeSet ts = new TreeSet();
        
        ts.addAll(c);

        final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        for (final Iterator<UDTrigger> it = ts.iterator(); it.hasNext();) {
        	final UDTrigger triggerToTest = it.next();
        	// With pTriggerConditionsOk false only entries with isTrigger() are listed.
        	if (pTriggerConditionsOk || triggerToTest.isTrigger()) {
        		list.addItem(triggerToTest);
        	}
        }

        setSelected(list, selected);
	}

	/**
	 * Populate trigger ref combo box.
	 *
	 * @param list the list
	 */
	public void populateTriggerRefComboBox(final JComboBox list) {
		populateTriggerRefComboBox(list, false);
	}

	/** The nc a equal. */
	public NCAEntry ncaEqual;
	
	/** The nc a true. */
	public NCAEntry ncaTrue;
	
	/** The nc a false. */
	public NCAEntry ncaFalse;
	
	/**
	 * Populate condition trigger combo boxes.
	 *
	 * @param triggerCB the trigger combo box
	 * @param opCB the operator combo box
	 * @param valueCB the value combo box
	 */
	public void populateConditionTriggerComboBoxes(final JComboBox triggerCB, final JComboBox opCB, final JComboBox valueCB) {
		
		populateTriggerRefComboBox(triggerCB, true);
		
		Object selected = getSelected(opCB);
		opCB.removeAllItems();
		opCB.addItem(ncaEqual);
		setSelected(opCB, selected);
		
        selected = getSelected(valueCB);
		valueCB.removeAllItems();
		valueCB.addItem(ncaTrue);
		valueCB.addItem(ncaFalse);
        setSelected(valueCB, selected);
	}
	
	/**
	 * populate comboBox with list of trigger folders.
	 *
	 * @param list the list
	 */
	public void populateTriggerFolderRefComboBox(final JComboBox list) {
		
		// Kept in manager order, unlike the sorted trigger list.
		final Collection c = d2d.tm.getTriggerList();
        
        final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        for (final Iterator<UDTrigger> it = c.iterator(); it.hasNext();) {
        	final UDTrigger triggerToTest = it.next();
        	if (triggerToTest.isFolder()) {
        		list.addItem(triggerToTest);
        	}
        }

        setSelected(list, selected);
	}
	
	
	/**
	 * Populate notify combo box.
	 *
	 * @param list the list
	 */
	public void populateNotifyComboBox(final JComboBox list) {
        
        final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        final Map notificationRules = getNotificationRules();
        
        // A null map means the notification config could not be loaded, and the box is hidden
        // instead of shown empty.
        if (notificationRules == null) {
        	list.setVisible(false);
        	return;
        }
        
        list.setVisible(true);
        
        for (Iterator<NetRule> it = notificationRules.values().iterator(); it.hasNext();) {
        	list.addItem(it.next());
        }
        
        if (selected != null) {
        	setSelected(list, selected);
        }        
	}	
	
	/**
	 * get the content list entry corresponding to the index.
	 *
	 * @param index the index
	 * @return the notify content list entry
	 */
	public UDContentListEntry getNotifyContentListEntry(final int index) {
		final UDContentList cl = UDManagedContentList.notificationContent.getSummaryContentList();
		
		if (cl == null)
		{
			return null;
		}
		
		return cl.getEntry(index);
	}

	
	/**
	 * Populate notify content combo box.
	 *
	 * @param list the list
	 */
	public void populateNotifyContentComboBox(final JComboBox list) {
		final UDContentList cl = UDManagedContentList.notificationContent.getSummaryContentList();
        
        final Object selected = getSelected(list);
        
        list.removeAllItems();
        
        if (cl == null)
        {
        	list.setVisible(false);
        	return;
        }
        
        list.setVisible(true);

        // The "Default" string is always the first item, so content entries start at box index 1.
        list.addItem("Default");
        
        for (final UDContentListEntry clx : cl.getEntriesSortedByName()) {
        	list.addItem(clx);
        }
        
        if (selected != null)
        {
        	setSelected(list, selected);
        }
	}
	
	/**
	 * Gets the nCA entry.
	 *
	 * @param name the name
	 * @param path the path
	 * @return the nCA entry
	 */
	public NCAEntry getNCAEntry(final String name, final String path) {
		return NCAEntry.getNCAEntry(name, path);
	}
	
	/**
	 * Gets the nCA entry.
	 *
	 * @param name the name
	 * @return the nCA entry
	 */
	public NCAEntry getNCAEntry(final String name) {
		return NCAEntry.getNCAEntry(name, null);
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.model.notifications.NotificationRulesChangeListener#notificationRulesChanged(java.util.Vector)
	 */
	@Override
	public void notificationRulesChanged(final Vector<NetRule> pRules) {
		
		// Called for its side effect: the field is created before loading is attempted, so clear()
		// below has a map even when the load failed.
		this.getNotificationRules();
		
		notificationRules.clear();
		
		final Enumeration e = pRules.elements();
		
		while (e.hasMoreElements()) {
			final NetRule r = (NetRule)e.nextElement();
			notificationRules.put(r.getId(), r);
		}
		
		populateNotifyComboBox(d2d.tm.ui.responseNotifyComboBox);
	}

	/**
	 * Gets the notification rules.
	 *
	 * @return the notification rules
	 */
	public Map<String, NetRule> getNotificationRules() {
		// Only the first call reads the device file; later calls return the cached map, which
		// after a failed load may be empty or partly filled.
		if (notificationRules != null) {
			return notificationRules;
		}
		
		notificationRules = new HashMap<String, NetRule>();
		
		final byte[] notificationsFile = UDControlPoint.firstDevice.getSystemConfigurationFile(
				NotificationConfig.NOTIFICATION_CONFIG_FILE);
		
		try {
			// The bytes are decoded with the platform default charset.
			final WOLConfig wc = new WOLConfig(new String(notificationsFile));
			final Enumeration e = wc.getRules().elements();
			
			while (e.hasMoreElements()) {
				final NetRule r= (NetRule)e.nextElement();
				notificationRules.put(r.getId(), r);
			}			

		}
		catch (final Exception e) {
			// The field keeps the map assigned above, so this null is returned only on the failing
			// call.
			return null;
		}
		
		return notificationRules;
	}
	
	/** The notification rules. */
	Map<String, NetRule> notificationRules = null;

}
