/*
 * Models one node read from an XML node element: its address, name, family, capability flags,
 * type, device type and a table of the latest control values. The constructors and revise first
 * clear the three capability flags and replace the value table, then refresh walks the element's
 * children in order, copies each known tag into a field and hands any other tag to processElement,
 * which is empty here and can be overridden. A char of bit flags holds the primary-node (0x80),
 * root (0x08) and error (0x10) states. updateState keeps deviceVariables, actionInfoMap and
 * preferredValues in step for one control at a time. getRootPrimaryNode walks primary-node links
 * through the node tables held by UDControlPoint.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.u7.U7Value;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Nodes compare by name in compareTo, which is how UDNodes sorts its lists.
 */
public class UDNode implements Comparable
{
	private String primaryNode;
	private String familyId;
    private String formattedDeviceId;
	private boolean hasPendingDeviceWrites;
	private boolean writingToDevice;
	
	public static final String UD_PRODUCT_FAMILY_DEFAULT = "0";
	public static final String UD_PRODUCT_FAMILY_INSTEON = "1";
	public static final String UD_PRODUCT_FAMILY_UPB 	= "2";
	public static final String UD_PRODUCT_FAMILY_RCS	= "3";
	public static final String UD_PRODUCT_FAMILY_ZWAVE = "4";
	public static final String UD_PRODUCT_FAMILY_ADR = "5";
	public static final String UD_PRODUCT_FAMILY_GNC = "6";
	public static final String UD_PRODUCT_FAMILY_UDI = "7";
    public static final String UD_PRODUCT_FAMILY_BRULTECH = "8";
    public static final String UD_PRODUCT_FAMILY_NCD = "9";

	
	public static final int UD_HIERARCHY_NODE_TYPE_NOTSET = 0;
	public static final int UD_HIERARCHY_NODE_TYPE_NODE = 1;
	public static final int UD_HIERARCHY_NODE_TYPE_GROUP = 2;
	public static final int UD_HIERARCHY_NODE_TYPE_FOLDER = 3;

	
	private String subgroup;
	/**
	 * Integer copy of subgroup, used by setDeviceType(XMLElement); in refresh an sgid child must
	 * come before devtype for the device type to get the subgroup, otherwise it gets the earlier
	 * value.
	 */
	private int iSubgroup;
	
	public boolean isEnabled = true;

	public int deviceClass;
	public int wattage;
	public int dcPeriod;
	public int startDelay;
	public int endDelay;

	private String nodeDefId;
	private String nlsKey;
	private String familyInstanceNumber;
	private int customNodeFlags;
	private int customVal1;
	private Map<String, U7Value> preferredValues = new Hashtable<String, U7Value>();

	public String uuid;
	
	public String address = null;
	public String name = null;
	public String type;
	public String parentName = null;
	public String parent;
	public int	parentType;
	public String typeReadable;
	
	/**
	 * Bit 0x80 is set or cleared from the pnode tag, 0x10 by setIsInError, and 0x08 only through
	 * setNodeFlag, which replaces every bit at once.
	 */
	private char flag=0;	

	private Map<String, ActionInfo> actionInfoMap = new TreeMap<String, ActionInfo>();
	/**
	 * Maps a control name to the last value string given to updateState; each constructor and
	 * revise start it empty.
	 */
	private Hashtable deviceVariables = null;
	UDDeviceType deviceType;
	private String customType;
	
	private boolean isControllerFlag = false;
	private boolean isResponderFlag = false;
	private boolean isQueryableFlag = false;
	private String responderType = null;
	
	
	private UDNodeDeviceProperties nodeDeviceProperties = null;
	long txEndpointMask;
	long rxEndpointMask;
	
	
	public String getSubgroup()
	{
		return this.subgroup;
	}
	
	public void setSubgroup(String subgroup)
	{
		this.subgroup = subgroup;
		// UDUtil.parseInteger gets 0 as its fallback, so a subgroup that does not parse gives an
		// iSubgroup of 0.
		this.iSubgroup = UDUtil.parseInteger(subgroup, 0);
	}


	public String getPrimaryNode() {
		return primaryNode;
	}

	public void setPrimaryNode(String primaryNode) {
		this.primaryNode = primaryNode;
	}
	
	/**
	 * True for the default family as well, because setFamilyId stores UD_PRODUCT_FAMILY_DEFAULT as
	 * null.
	 */
	public boolean isDefaultFamilyId() {
		if (this.getFamilyId() == null) {
			return true;
		} else {
			return false;
		}
	}

	public String getFamilyId() {
		return familyId;
	}

	/**
	 * @param familyId - one of the UD_PRODUCT_FAMILY_* values (found in a node
		definition); UD_PRODUCT_FAMILY_DEFAULT is stored as null.
	 */

	public void setFamilyId(String familyId) {
		if (familyId != null) {
			if (familyId.equals(UD_PRODUCT_FAMILY_DEFAULT)) {
				familyId = null;
			}
		}
		this.familyId = familyId;
	}	
	
	public String getFormattedDeviceId() {
        return formattedDeviceId;
    }

    public void setFormattedDeviceId(String formattedDeviceId) {
        this.formattedDeviceId = formattedDeviceId;
    }

	public boolean getHasPendingDeviceWrites() {
		return hasPendingDeviceWrites;
	}

	public void setHasPendingDeviceWrites(boolean hasPendingDeviceWrites) {
		this.hasPendingDeviceWrites = hasPendingDeviceWrites;
	}

	public boolean isWritingToDevice() {
		return writingToDevice;
	}

	public void setIsWritingToDevice(boolean writingToDevice) {
		this.writingToDevice = writingToDevice;
	}

	public UDNode(String address, String name)
	{
		// init resets only the controller, responder and queryable flags; every other field keeps
		// its Java default until set here or by refresh.
		this.init();
		this.name = name;
		this.address = address;
		this.deviceVariables = new Hashtable();
	}

	public UDNode(XMLElement e, Object context)
	{
		this.revise(e, context);
	}
	
	public UDNode()
	{
		this.init();
		this.deviceVariables = new Hashtable();
	}
	
	
	
	public void revise(XMLElement e, Object context)
	{
		this.init();
		// Only the value table is replaced; actionInfoMap and preferredValues keep whatever
		// entries they already hold.
		this.deviceVariables = new Hashtable();
		refresh(context, e);
	}
	
	/**
	 * Nothing is reset here, so calling refresh directly merges the element into the current
	 * state: tags that are absent keep their old values, and when a tag appears twice the later
	 * one wins.
	 */
	public void refresh(Object context, XMLElement e)
	{
		int i;
		XMLElement xmlElement;
		Vector v;
		
		v = e.getChildren();
		// The node definition and its NLS key come as attributes of the node element itself.
		if (e.getProperty("nodedefid") != null)
			this.setNodeDefId(e.getProperty("nodedefid"));
		if (e.getProperty("nls") != null)
			this.nlsKey = e.getProperty("nls");
		
		/* Fetch Info from this node */

		for (i = 0; i < v.size(); i++)
		{
			xmlElement = (XMLElement) v.elementAt(i);
			
			if (xmlElement.getTagName().equals("name"))
			{
				this.name = xmlElement.getContents();
			}
			else if (xmlElement.getTagName().equals("address"))
			{
				this.address = xmlElement.getContents();
			}
			else if (xmlElement.getTagName().equals("family"))
			{
				this.setFamilyId(xmlElement.getContents());
				this.familyInstanceNumber = xmlElement.getProperty("instance", null);
			}
			else if (xmlElement.getTagName().equals("custom"))
			{
				// <custom flags="n" val1="n"/>: family specific capability bits and value.
				this.customNodeFlags = UDUtil.parseInteger(xmlElement.getProperty("flags", null), 0);
				// A missing flags or val1 attribute gives 0.
				this.customVal1 = UDUtil.parseInteger(xmlElement.getProperty("val1", null), 0);
			}
			else if (xmlElement.getTagName().equals("ctl"))
			{
				this.setIsController(true);
			}
			else if (xmlElement.getTagName().equals("rsp"))
			{
				this.setIsResponder (true);
				this.setResponderType (xmlElement.getProperty("type", null));
			}
			else if (xmlElement.getTagName().equals("qry"))
			{
				this.setIsQueryable(true);
			}
			else if (xmlElement.getTagName().equals("sgid"))
			{
				this.setSubgroup (xmlElement.getContents());
			}
			else if (xmlElement.getTagName().equals("tx"))
			{
				this.setTxEndpointMask(UDUtil.parseInteger(xmlElement.getContents(), 0));
			}
			else if (xmlElement.getTagName().equals("rx"))
			{
				this.setRxEndpointMask(UDUtil.parseInteger(xmlElement.getContents(), 0));
			}			
			else if (xmlElement.getTagName().equals("pnode"))
			{
				this.setPrimaryNode (xmlElement.getContents()) ;
				// Compares against the address read so far, so the primary bit is set only when
				// the address child came first. Example: address "A1" then pnode "A1" sets 0x80,
				// while pnode "B2" clears it.
				if (this.getPrimaryNode().equals(this.address) )
					flag = (char)(flag | 0x80);
				else 
					flag = (char)(flag & (~0x80));				 
			}
			else if ( xmlElement.getTagName().equals("fmtDevId")) {
                this.setFormattedDeviceId(xmlElement.getContents());
            }
			else if (xmlElement.getTagName().equals("type"))
			{
				this.setType(xmlElement.getContents());
			}
			else if (xmlElement.getTagName().equals("devtype"))
			{
				this.setDeviceType(xmlElement);
			}		
			else if (xmlElement.getTagName().equals("enabled"))
			{
				// Any text other than "true", in any letter case, disables the node.
				this.isEnabled = xmlElement.getContents().equalsIgnoreCase("true");
			}		
			else if (xmlElement.getTagName().equals("deviceClass"))
			{
				try {
					// Text that is not a whole number sets deviceClass to 0; wattage and dcPeriod
					// below follow the same rule.
					deviceClass = Integer.parseInt(xmlElement.getContents());
				} catch (Exception e2) {
					deviceClass = 0;
				}
			}		
			else if (xmlElement.getTagName().equals("wattage"))
			{
				try {
					wattage = Integer.parseInt(xmlElement.getContents());
				} catch (Exception e2) {
					wattage = 0;
				}
			}
			else if (xmlElement.getTagName().equals("dcPeriod"))
			{
				try {
					dcPeriod = Integer.parseInt(xmlElement.getContents());
				} catch (Exception e2) {
					dcPeriod = 0;
				}
			}			
			else if (xmlElement.getTagName().equals("startDelay"))
			{
				startDelay = UDUtil.parseInteger(xmlElement.getContents(), 0);
			}
			else if (xmlElement.getTagName().equals("endDelay"))
			{
				endDelay = UDUtil.parseInteger(xmlElement.getContents(), 0);
			}
			else if (xmlElement.getTagName().equals("parent"))
			{
				this.parent = xmlElement.getContents();				
				// A missing or non-numeric type attribute makes parentType 0 (see setParentType).
				this.setParentType( xmlElement.getProperty("type") );				
			}
			else
			{
				// Every tag not matched above, including unknown ones, reaches the processElement
				// hook.
				this.processElement (xmlElement, context);
			}
		}
		
	}
	
	/**
	 * Replaces all flag bits, primary and error bits included; context is ignored.
	 */
	public void setNodeFlag(char c, Object context)
	{
		flag = c;
	}

	public char getNodeFlag()
	{
		return flag;
	}
	
    
	public void setParentType(String s)
	{
		try {
			this.parentType = Integer.parseInt(s);
		} catch (Exception e) {
			parentType = 0;
		}
	}
	
	public boolean isRootNode()
	{
		if ((this.flag & 0x08) > 0 )
			return true;
		return false;
	}
	
	public boolean isDevicePrimaryNode()
	{
		if ((this.flag & 0x80)!= 0)
			return true;
		return false;
	}	
	
	public boolean isInError()
	{
		if ((this.flag & 0x10)!= 0)
			return true;
		return false;
	}		

	public void setIsInError(boolean b)
	{
		if(b)
			flag |= 0x10;
		else
			flag &= 0xFFEF;
	}
	
    /**
     * @param controlName - get the value of a Control Action in this node
     */
	public String getAction(String controlName)
	{
		// Null when the control has had no value yet.
		return (String)deviceVariables.get(controlName);
	}

    /**
     * @param controlName - get the controlInfo of a Control Action in this node
     */
	public ActionInfo getActionInfo(String controlName) {
		return actionInfoMap.get(controlName);
	}
	
    public Enumeration getControls() {
        return deviceVariables.keys();
    }
    
    /* retrieve this node's name as a string */
	public String toString()
	{
		return this.name;
	}
	
	public Object updateState(UDIEventProcessor.Info info, String controlName, String actionData)
	{
		if( (String)deviceVariables.get (controlName) != null) {
			deviceVariables.remove(controlName);
		}

		// The marker "@#$&" is stored and shown as "N/A".
		if(actionData.equals("@#$&") )
			actionData = "N/A";

		// The numeric value uses null as its fallback: "255" gives 255, while "N/A" or "12.5"
		// gives null and only the text keeps the value.
		actionInfoMap.put(controlName, new ActionInfo(info.getUomId(), info.getPrecision(), UDUtil.parseInteger(actionData, null), info.getText()));
		// A fresh value from the node ends any preferred value for that control.
		preferredValues.remove(controlName);
		return deviceVariables.put(controlName, actionData);
	}
	
	public void setType(String st)
	{
		// Reads up to four dot-separated numbers, one per char; parts that are not numbers become
		// 0 and missing parts stay 0.
		StringTokenizer s = new StringTokenizer(st, ".");
		int i = 0, v;
		char t[] = new char[4];
		
		while(s.hasMoreTokens() && i< 4)
		{
			try {
				v = Integer.parseInt(s.nextToken() );
			} catch (Exception e) {
				v = 0;
			}

			t[i++] = (char)v;
		}
		this.type = new String(t);		
		this.typeReadable = String.format("%02X.%02X", new Object[] { t[0]&0xFF, t[1]&0xFF});			
	}
	
	public void setDeviceType(UDDeviceType dt)
	{
		this.deviceType = dt;
	}
	
	public void setCustomType(String customType)
	{
		this.customType = customType;
	}
	
	public String getCustomType()
	{
		return this.customType;
	}
	
	
	public UDDeviceType getDeviceType()
	{
		return this.deviceType;
	}
	
	/**
	 * Child tags match case-insensitively; gen or mfg left out stays null, and cat is trimmed.
	 */
	public void setDeviceType(XMLElement e)
	{	
		int[] genInts = null;
		int[] mfgInts = null;
		String category = null;
		
		for (XMLElement f : (Vector<XMLElement>)e.getChildren())
		{			
			if (f.getTagName().equalsIgnoreCase("gen"))
			{	
				genInts = UDUtil.getInts(f.getContents(),".",10,0);
			} 
			else if (f.getTagName().equalsIgnoreCase("mfg"))
			{	
				mfgInts = UDUtil.getInts(f.getContents(),".",10,0);
			}
			else if (f.getTagName().equalsIgnoreCase("cat"))
			{	
				category  = f.getContents().trim();
			}			
		}
		
		// Uses iSubgroup as it stands when this runs (see the note on iSubgroup).
		UDDeviceType dt = new UDDeviceType(genInts, mfgInts, category, iSubgroup);
		this.setDeviceType(dt);
	}
	
	/**
	 * Empty hook that refresh calls for every child tag it does not handle itself.
	 */
	public void processElement(XMLElement e, Object context)
	{
	}

	public String getNodeDefId() {
		return nodeDefId;
	}

	public void setNodeDefId(String nodeDefId) {
		this.nodeDefId = nodeDefId;
	}

	public String getNlsKey() {
		return nlsKey;
	}

	public String getFamilyInstanceNumber() {
		return familyInstanceNumber;
	}

	public int getCustomNodeFlags() {
		return customNodeFlags;
	}

	public int getCustomVal1() {
		return customVal1;
	}

	/**
	 * Follows the primary node of the primary node ... to the first one that is its own primary, so
	 * every node of a physical device gives the same address. Null when this node has no primary.
	 */
	public String getRootPrimaryNode() {
		// Without a uuid the first device's table is used; with no device found the direct primary
		// node is returned unchanged.
		String addr = primaryNode;
		UDProxyDevice dev = (uuid == null) ? UDControlPoint.firstDevice : UDControlPoint.devices.get(uuid);
		HashSet<String> seen = new HashSet<String>();
		// The seen set ends the walk on a loop. Example: C has primary B, B has A, A has A, so the
		// result is A; with B→A and A→B the walk stops when B comes round again and returns B.
		while (addr != null && dev != null && seen.add(addr)) {
			UDNode p = dev.nodes.get(addr);
			// The walk also stops at an address with no node in the table, and returns that
			// address.
			if (p == null || p.primaryNode == null || p.primaryNode.equals(addr))
				break;
			addr = p.primaryNode;
		}
		return addr;
	}

	/**
	 * The value last shown for a status, kept until the node's next value of that status comes.
	 */
	public U7Value getPreferredValue(String id) {
		return preferredValues.get(id);
	}

	public void setPreferredValue(String id, U7Value value) {
		// Passing null clears the preferred value instead of storing it.
		if (value == null)
			preferredValues.remove(id);
		else
			preferredValues.put(id, value);
	}
	
	public void init()
	{
		this.setIsResponder(false);
		this.setIsController(false);
		this.setIsQueryable(false);
	}

    /**
     * Something that is not a UDNode compares as 0, and a null name on either side gives -1.
     */
    public int compareTo(Object o1)
    {
    	UDNode node = null;
    	
    	try {
    		node = (UDNode)o1;
    	} catch(Exception e) {
    		return 0;
    	}

    	if( this.name == null || node.name == null)
    		return -1;

    	return this.name.compareTo(node.name);
    }

    
    /**
     * An overload rather than an override of Object.equals, so collections and equals(Object)
     * ignore it; it matches on address only.
     */
    public boolean equals(String address)
	{
    	if(this.address == null)
    		return false;
		return address.equals(this.address);
	}

    public boolean isController()
    {
    	return this.isControllerFlag;
    }
    
    public void setIsController(boolean isController)
    {
		this.isControllerFlag = isController;
    }	
	
    public boolean isResponder() 
    {
    	return this.isResponderFlag;
    }
    
    public void setIsResponder(boolean isResponder)
    {
    	this.isResponderFlag = isResponder;
    }

    public void setResponderType(String s)
    {
    	this.responderType = s;
    }

    public String getResponderType() 
    {
    	return this.responderType;
    }
    
    public boolean isQueryable()
    {
    	return this.isQueryableFlag;
    }
    
    public void setIsQueryable(boolean isQueryableFlag)
    {
    	this.isQueryableFlag = isQueryableFlag;
    }

    public UDNodeDeviceProperties getNodeDeviceProperties()
    {
    	return this.nodeDeviceProperties;
    }
    
    public void setNodeDeviceProperties(UDNodeDeviceProperties nodeDeviceProperties)
    {
    	this.nodeDeviceProperties = nodeDeviceProperties;
    }    

	public void setTxEndpointMask(long txEndpointMask) {
		this.txEndpointMask = txEndpointMask;
	}    

	public long getTxEndpointMask() {
		return this.txEndpointMask;
	}  

	public void setRxEndpointMask(long rxEndpointMask) {
		this.rxEndpointMask = rxEndpointMask;
	}  
	public long getRxEndpointMask() {
		return this.rxEndpointMask;
	}  

    
    /**
     * A fixed snapshot of one control, built by updateState from the event's unit id, precision
     * and text and the parsed number.
     */
    public static class ActionInfo {
    		
    	    /**
    	     * Initialise a new Action
    	     * @param newUomId - unit of measure id
    	     * @param newPrecision - precision
    	     */
    		public ActionInfo(String newUomId, Integer newPrecision) {
    			// Value and text are left null.
    			this(newUomId, newPrecision, null, null);
    		}

    	    /**
    	     * @param newValue - the value as a number, null when it is not one
    	     * @param newText - the value as the device formatted it
    	     */
    		public ActionInfo(String newUomId, Integer newPrecision, Integer newValue, String newText) {
    			this.uomId = newUomId;
    			this.precision = newPrecision;
    			this.value = newValue;
    			this.text = newText;
    		}


    	    /**
    	     * @return uomId
    	     */
    	    public String getUomId() {
    	        return uomId;
    	    }

    	    /**
    	     * @return precision
    	     */
    	    public Integer getPrecision() {
    	        return precision;
    	    }

    	    public Integer getValue() {
    	        return value;
    	    }

    	    public String getText() {
    	        return text;
    	    }

    	    private final String uomId;
    	    private final Integer precision;
    	    private final Integer value;
    	    private final String text;

    	}
}
