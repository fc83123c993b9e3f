package com.telrenix.device.model.lists;

import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Vector;

/**
 * A content list kept on the device as the configuration file LOCATION/TYPLIST.CFG, read and written
 * through the first device and cached here; listeners hear of every read and save.
 */
public class UDManagedContentList {

	public static final String LOCATION = "/CONF";

	/**
	 * For ids 1 and 2 the list id doubles as the variable type. fileType "INT" names the file
	 * "/CONF/INTLIST.CFG".
	 */
	public static final UDManagedContentList intVariableContent = new UDManagedContentList(1, "INT", "VAR_INT");
	public static final UDManagedContentList stateVariableContent = new UDManagedContentList(2, "STA", "VAR_STATE");
	public static final UDManagedContentList notificationContent = new UDManagedContentList(3, "NOT", "NOTIFICATION");
	public static final UDManagedContentList elkExportContent = new UDManagedContentList(4, "ELK", "ELK_EXPORT");

	private final int listId;
	private final String fileType;
	private final String contentType;
	private UDContentList fullList = null;
	private final Vector<IManagedContentListChangeListener> listeners = new Vector<IManagedContentListChangeListener>();

	/**
	 * @param listId the list's id (for the variable lists, their variable type)
	 * @param fileType the three letters of the file name
	 * @param contentType the type the list carries
	 */
	private UDManagedContentList(int listId, String fileType, String contentType) {
		this.listId = listId;
		this.fileType = fileType;
		this.contentType = contentType;
	}

	public int getListId() {
		return listId;
	}

	private String getFileName() {
		// For example, fileType "NOT" gives "/CONF/NOTLIST.CFG".
		return String.format("%s/%sLIST.CFG", LOCATION, fileType);
	}

	public UDContentList getNewEmptyContentList() {
		UDContentList l = new UDContentList();
		l.setType(contentType);
		return l;
	}

	public void addManagedContentChangeListener(IManagedContentListChangeListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	private void notifyListeners(UDContentList l) {
		// This runs over a snapshot, so a listener may add listeners while being told.
		for (IManagedContentListChangeListener x : listeners.toArray(new IManagedContentListChangeListener[0]))
			x.onManagedContentChanged(l);
	}

	/**
	 * Reads the list from the device (the device makes the file when it has none yet). When it
	 * cannot be read, the list stays as it was.
	 *
	 * @return the list, empty when it was never read
	 */
	public UDContentList refreshFullContentList() {
		UDProxyDevice dev = UDControlPoint.firstDevice;
		// The device is read outside the lock, so a slow read does not hold the lock against other
		// threads.
		String xml = dev == null ? null : dev.getContentList(LOCATION, fileType, true);
		UDContentList l;
		synchronized (this) {
			if (xml != null) {
				fullList = new UDContentList(xml);
				// A type from the file wins; contentType is filled in only when the file has none.
				if (fullList.getType() == null)
					fullList.setType(contentType);
			} else if (fullList == null) {
				// Nothing cached and the read failed: the empty list is not cached, so the next
				// call asks the device again.
				return getNewEmptyContentList();
			}
			l = fullList;
		}
		// Listeners hear only of a successful read, and are told outside the lock.
		if (xml != null)
			notifyListeners(l);
		return l;
	}

	/**
	 * @return the list as last read or saved, read from the device the first time
	 */
	public UDContentList getFullContentList() {
		synchronized (this) {
			if (fullList != null)
				return fullList;
		}
		// Called outside the lock; refreshFullContentList takes the lock itself.
		return refreshFullContentList();
	}

	/**
	 * @return the ids and names of the entries only
	 */
	public UDContentList getSummaryContentList() {
		UDContentList full = getFullContentList();
		UDContentList l = getNewEmptyContentList();
		for (UDContentListEntry e : full.getEntries())
			l.addEntry(new UDContentListEntry(e.getId(), e.getName()));
		return l;
	}

	/**
	 * @return a copy of the entry with all its values, or null
	 */
	public UDContentListEntry getContentListEntry(int id) {
		// The cached entry itself is never handed out, only a new entry built from it.
		UDContentListEntry e = getFullContentList().getEntry(id);
		return e == null ? null : new UDContentListEntry(e);
	}

	/**
	 * Writes the list to the device, which then uses it.
	 *
	 * @return false when the device did not take it
	 */
	public boolean saveContentList(UDContentList l) {
		UDProxyDevice dev = UDControlPoint.firstDevice;
		// The type is set on the caller's own list before it is written.
		if (l.getType() == null)
			l.setType(contentType);
		// The cache and the listeners change only once the device has taken the file. On failure
		// the cached list stays as it was.
		if (dev == null || !dev.saveSystemConfigurationFile(getFileName(), l.toXml(), (char) 0x01))
			return false;
		synchronized (this) {
			// The caller's object becomes the cache, so later changes to l show in
			// getFullContentList.
			fullList = l;
		}
		notifyListeners(l);
		return true;
	}
}
