package com.telrenix.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDControlPoint;

/**
 * this class provide all the U7 specific service for ISY, including tracking
 * nodes, storing variables, converting uoms start phrases etc.
 * 
 * 
 * 
 */
public class U7 {

	private final String nodeAddressPrefix;
	private final String familyId;
	private final String familyInstanceNumber; 
	private final String key;
	private final boolean bConvertEditorIds;
	private U7Custom u7Custom = null;
	
	/** maps values back to named entries */
	public final NCV ncv;
        public final U7Nls nls;
        public final U7Instance instance;
        public final U7Util util;
        public final U7EventMaps eventMaps;
        public final U7NodeDefs nodeDefs;
        public final U7UomMgr uomMgr;
        public final U7Global global;
        public final U7EditorCreator editorCreator;

	/* ids are case sensitive */
	public static final boolean IDS_NOT_CASE_SENSITIVE = false;
	
	/**
	 * IDS_NOT_CASE_SENSITIVE is false, so ids are returned unchanged.
	 */
	public static String idCase(String id) {
		if (IDS_NOT_CASE_SENSITIVE)
			return id == null ? null : id.toUpperCase();
		return id;
	}

	public static U7 createDefaultFamilyInstance(String profileNumber) {
		String prefix = "DF";
		// String.valueOf of a null Object yields the four-letter text "null", so the default
		// family id is that string.
		String familyId = String.valueOf((Object) null);
		return new U7(profileNumber, null, prefix, familyId, "1", false);
	}

	public static U7 create(String profileNumber, String prefix, String familyId, String familyInstanceNumber) {
		// Here the prefix must be exactly two characters and the family id must parse as an
		// integer.
		if (prefix == null || prefix.length() != 2 || familyId == null || familyInstanceNumber == null) 
			throw new IllegalArgumentException("U7 null ["+prefix+"] ["+ familyId + "] [" + familyInstanceNumber+"]");
		Integer v = UDUtil.parseInteger(familyId,null);
		if (v == null) 
			throw new IllegalArgumentException("U7 not an int ["+prefix+"] ["+ familyId + "] [" + familyInstanceNumber+"]");
		return new U7(profileNumber, null, prefix, familyId, familyInstanceNumber, false);
	}

	/**
	 * 
	 * creates the factory from the profile passed, without converting editor ids.
	 * 
	 * @param profileDirOrProfileNumber
	 * @param nodeAddressPrefixOverride
	 * @param familyIdOverride
	 * @param familyInstanceNumberOverride
	 * @return the new U7 instance
	 */
	public static U7 createFromProfile(String profileDirOrProfileNumber,
			String nodeAddressPrefixOverride, String familyIdOverride, 
			int familyInstanceNumberOverride) {
		return createFromProfile(profileDirOrProfileNumber, nodeAddressPrefixOverride, familyIdOverride, familyInstanceNumberOverride, false);
	}

	/**
	 * 
	 * creates the factory from the profile passed. If convertEditorIds is true, uses
	 * the new rules to assign editor ids.
	 * 
	 * @param profileDirOrProfileNumber
	 * @param prefix
	 * @param familyId
	 * @param familyInstanceNumber
	 * @param convertEditorIds
	 * @return the new U7 instance
	 */
	public static U7 createFromProfile(String profileDirOrProfileNumber, 
			String prefix, String familyId,
			int familyInstanceNumber, boolean convertEditorIds) {
		// Profile-based creation requires a one-character prefix, unlike create, which needs two.
		if (prefix == null || prefix.length() != 1 || familyId == null ) 
			throw new IllegalArgumentException("U7 null ["+prefix+"] ["+ familyId + "] [" + familyInstanceNumber+"]");
				return new U7(null, profileDirOrProfileNumber, prefix, familyId, (new Integer(familyInstanceNumber)).toString(), convertEditorIds);
	}
	
	public static U7 createFamilyInstance(String profileNumber, String prefix, String familyId,
			String familyInstanceNumber, boolean convertEditorIds) {
		return new U7(profileNumber, null, prefix, familyId ,familyInstanceNumber, convertEditorIds);
	}

	private U7(String profileNumber, String dirToUse, String prefix,
			String familyId, String familyInstanceNumber, boolean convertEditorIds) {
		bConvertEditorIds = convertEditorIds;
		// The instance number must be an integer in 0..999 so it fits the three-digit address
		// field.
		Integer v = UDUtil.parseInteger(familyInstanceNumber,null);
		if (v == null) 
			throw new IllegalArgumentException("U7 not an int ["+prefix+"] ["+ familyId + "] [" + familyInstanceNumber+"]");
		
		if (v < 0 || v > 999) 
			throw new IllegalArgumentException("U7 instance out of range ["+prefix+"] ["+ familyId + "] [" + familyInstanceNumber+"]");

		// Profile-directory instances get a generated profile number, e.g. prefix "A", family
		// "12", instance "3" gives "A_12_3".
		if (profileNumber == null && dirToUse != null)
			profileNumber = prefix + "_" + familyId + "_" + familyInstanceNumber;

		// The instance is zero-padded to three digits, e.g. "DF" and 1 give "DF001".
		nodeAddressPrefix = String.format("%s%03d", prefix, v);
		this.familyId = familyId;
		// The original string is kept, so "007" stays "007" here while the address uses 7.
		this.familyInstanceNumber = familyInstanceNumber;
		// The key uses the instance string as given, e.g. ("12", "3") gives U7[12].[3].
		key = makeKey(familyId, this.familyInstanceNumber);

		ncv = new NCV();
		// Sub-objects receive this partially built instance, so their constructors see fields
		// assigned above but not the ones set after them.
		nls = new U7Nls(this, profileNumber, dirToUse);
		instance = new U7Instance(this);
		util = new U7Util(this);
		nodeDefs = new U7NodeDefs(this);
		eventMaps = new U7EventMaps(this);
		// The UOM manager and global state are shared singletons, not per-family copies.
		uomMgr = U7Global.inst().uomMgr;
		global = U7Global.inst();
		editorCreator = new U7EditorCreator(this);
	}

	public static final String makeKey(String familyId, String familyInstance) {
		return "U7[" + familyId + "]." + "[" + familyInstance + "]";
	}

	public U7Custom getCustomInstance() {
		return u7Custom;
	}
	
	public void setCustomInstance(U7Custom u7Custom) {
		this.u7Custom = u7Custom;
	}
	public boolean convertEditorIds() {
		return bConvertEditorIds;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getNodeAddressPrefix() {
		return nodeAddressPrefix;
	}

	public String getFamilyInstanceNumber() {
		return familyInstanceNumber;
	}
	public String getKey() {
		return key;
	}

	/**
	 * 
	 * @return true if u7 programming for supported for currently connected device
	 * if not connected to any device, false is returned
	 */
	public static boolean isU7Supported() {
		try	{
			// Any failure, such as no connected device, is reported as unsupported.
			return UDControlPoint.firstDevice.getProductInfo().isU7Supported();
		} catch (Exception ex) {
			return false;
		}
	}
	
}
