package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDProxyDevice;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A scene (or the root group, flag 0x08) of the nodes document:
 * <group flag="n"><address/><name/><family/><parent type="n"/><members><link type="16">ADDR</link>...</members></group>.
 * A member link whose type has bit 0x10 is a controller (master) of the scene, any other a responder.
 */
public class UDGroup extends UDNode
{
	public static final int LINK_TYPE_MASTER = 0x10;

	/**
	 * Member addresses per device. A device is a key once the group was read from its nodes, even
	 * while the scene has no members. Made on first use: UDNode's constructor reads the element
	 * before the fields of this class would be initialised.
	 */
	public Hashtable<UDProxyDevice, Set<String>> deviceNodes;
	private Hashtable<UDProxyDevice, Set<String>> deviceMasters;

	public UDGroup(XMLElement e, Object context)
	{
		super(e, context);
		// The device gets an empty member set right away, so it counts as a key even when the
		// element has no <members>.
		if (context instanceof UDProxyDevice)
			getMemberSet((UDProxyDevice) context);
	}

	@Override
	public void processElement(XMLElement e, Object context)
	{
		if (!e.getTagName().equals("members") || !(context instanceof UDProxyDevice))
			return;
		UDProxyDevice dev = (UDProxyDevice) context;
		// A <members> element replaces the device's earlier lists rather than adding to them.
		getMemberSet(dev).clear();
		getMasterSet(dev).clear();
		for (Object o : e.getChildren()) {
			XMLElement link = (XMLElement) o;
			String addr = link.getContents();
			// Blank links are skipped; addresses are trimmed before use.
			if (addr == null || addr.trim().length() == 0)
				continue;
			// A link without a type is a responder.
			int type = link.getProperty("type", 0);
			addNode(addr.trim(), dev, (type & LINK_TYPE_MASTER) != 0);
		}
	}

	/**
	 * Both maps are made on first use; synchronized, so two threads cannot each make one and lose
	 * the other's sets.
	 */
	private synchronized Set<String> getMemberSet(UDProxyDevice dev)
	{
		if (deviceNodes == null)
			deviceNodes = new Hashtable<UDProxyDevice, Set<String>>();
		Set<String> s = deviceNodes.get(dev);
		if (s == null) {
			s = new HashSet<String>();
			deviceNodes.put(dev, s);
		}
		return s;
	}

	private synchronized Set<String> getMasterSet(UDProxyDevice dev)
	{
		if (deviceMasters == null)
			deviceMasters = new Hashtable<UDProxyDevice, Set<String>>();
		Set<String> s = deviceMasters.get(dev);
		if (s == null) {
			s = new HashSet<String>();
			deviceMasters.put(dev, s);
		}
		return s;
	}

	/**
	 * Adds the node as a responder (or makes a master a responder).
	 */
	public void addNode(String address, UDProxyDevice dev)
	{
		addNode(address, dev, false);
	}

	public void addNode(String address, UDProxyDevice dev, boolean isMaster)
	{
		getMemberSet(dev).add(address);
		// A node added again as a responder loses the master role.
		if (isMaster)
			getMasterSet(dev).add(address);
		else
			getMasterSet(dev).remove(address);
	}

	/**
	 * @return the addresses of the scene's members on that device (empty, never null)
	 */
	public Set<String> getMembers(UDProxyDevice dev)
	{
		Set<String> s = (deviceNodes == null || dev == null) ? null : deviceNodes.get(dev);
		// An existing set is the one kept, so changes to it change the group. The empty set made
		// for a missing device is not kept.
		return s == null ? new HashSet<String>() : s;
	}

	public boolean isMemberOf(String address, UDProxyDevice dev)
	{
		Set<String> s = (deviceNodes == null || dev == null) ? null : deviceNodes.get(dev);
		return s != null && s.contains(address);
	}

	/**
	 * True for a member that controls the scene; a node taken out of the members is no master.
	 */
	public boolean isNodeMaster(String address, UDProxyDevice dev)
	{
		Set<String> s = (deviceMasters == null || dev == null) ? null : deviceMasters.get(dev);
		// A master that is not in the members is not counted.
		return s != null && s.contains(address) && isMemberOf(address, dev);
	}

	/**
	 * Scenes are addressed by their group number, which is the address.
	 */
	public String getPhysicalGroupAddress()
	{
		return address;
	}
}
