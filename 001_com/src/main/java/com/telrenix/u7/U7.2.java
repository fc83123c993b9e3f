package com.telrenix.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDControlPoint;

public class U7 {
	private final String nodeAddressPrefix, familyId, familyInstanceNumber, key;
	
	/* ids are case sensitive */
	public static final boolean IDS_NOT_CASE_SENSITIVE = false; 
	
	public static String idCase(String id) {
		// The flag is false, so ids are returned unchanged.
		return U7.IDS_NOT_CASE_SENSITIVE ? id.toUpperCase() : id;
	}
	
	public static U7 createDefaultFamilyInstance(String name) {
		String addressPrefix = "DF";
		// String concatenation with null gives the text "null", so the family id is that
		// four-letter string.
		String familyId = "" + null;
		return new U7(name, null, addressPrefix, familyId, "1");
	}
	
	public static U7 create(String name, String addressPrefix, String familyId, String familyInstanceNumber) {
		// Here the prefix must be exactly two characters, while createFromProfile requires one.
		if (addressPrefix==null || addressPrefix.length()!=2 || familyId == null || familyInstanceNumber == null) {
			throw new IllegalArgumentException("U7 null ["+addressPrefix+"] ["+familyId+"] ["+familyInstanceNumber+"]");
		}		
		Integer fi = UDUtil.parseInteger(familyId, null);
		if (fi == null) {
			throw new IllegalArgumentException("U7 not an int ["+addressPrefix+"] ["+familyId+"] ["+familyInstanceNumber+"]");
		}
		
		return new U7(name, null, addressPrefix, familyId, familyInstanceNumber);
	}
	
	public static U7 createFromProfile(String profile, String addressPrefix, String familyId, int familyInstanceNumber) {
		// The one-character prefix plus the three-digit instance makes a four-character address
		// prefix.
		if (addressPrefix==null || addressPrefix.length()!=1 || familyId == null) {
			throw new IllegalArgumentException("U7 null ["+addressPrefix+"] ["+familyId+"] ["+familyInstanceNumber+"]");
		}		
		return new U7(null, profile, addressPrefix, familyId, familyInstanceNumber+"");
	}
	
	private U7(String name, String profile, String addressPrefix, String familyId, String familyInstanceNumber) {
		Integer fi = UDUtil.parseInteger(familyInstanceNumber, null);
		if (fi == null) {
			throw new IllegalArgumentException("U7 not an int ["+addressPrefix+"] ["+familyId+"] ["+familyInstanceNumber+"]");
		}
		// Limited to 0..999 so the instance fits the three digits of the %03d format.
		if (fi<0 || fi>999) {
			throw new IllegalArgumentException("U7 instance out of range ["+addressPrefix+"] ["+familyId+"] ["+familyInstanceNumber+"]");			
		}
		
		// Profile-based instances get a generated name such as "n_5_12" when no name is given.
		if (name == null && profile != null) {
			name = addressPrefix+"_"+familyId+"_"+familyInstanceNumber;
		}
		
		// For example prefix "DF" and instance 1 give "DF001".
		this.nodeAddressPrefix=String.format("%s%03d", addressPrefix, fi);
		this.familyId=familyId;
		this.familyInstanceNumber=familyInstanceNumber;
		// The key is built from the raw instance text, so "1" and "001" give different keys even
		// though both format to the same address.
		this.key=makeKey(familyId, familyInstanceNumber);
		this.ncv=new NCV();
		this.nls=new U7Nls(this, name, profile);
		this.instance=new U7Instance(this);
		this.util=new U7Util(this);
		this.nodeDefs=new U7NodeDefs(this);
		this.eventMaps=new U7EventMaps(this);
		// uomMgr and global both come from the shared U7Global singleton, not from this instance.
		this.uomMgr=U7Global.inst().uomMgr;

		global=U7Global.inst();
	}
	
	/** maps values back to named entries */
	final public NCV ncv;
	
	public final U7Nls nls;
	
	public final U7Instance instance; 
	
	public final U7NodeDefs nodeDefs;
	
	public final U7Util util;
	
	public final U7EventMaps eventMaps;
	
	public final U7UomMgr uomMgr;
	
	public final U7Global global;
	
	public static final String makeKey(String familyId, String familyInstanceNumber) {
		return "U7["+familyId+"].["+familyInstanceNumber+"]";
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
		
	public static boolean isU7Supported() {
		try {
			// Any failure, including a missing first device, is reported as unsupported.
			return UDControlPoint.firstDevice.getProductInfo().isU7Supported();
		} catch (Exception e) {
			return false;
		}
	}
}
