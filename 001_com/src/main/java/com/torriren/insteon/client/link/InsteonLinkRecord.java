/*
 * Plain record for one link entry as reported by the link parser. The State and ErrCode enums map
 * the numeric strings of the wire format to constants through static lookup tables. clone(),
 * clear() and update() let a caller snapshot the parser's reused row, reset it, or merge partial
 * updates into an existing record.
 */
package com.torriren.insteon.client.link;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class InsteonLinkRecord {
	/**
	 * Link state
	 */
	public static
	enum State {
		TO_BE_ADDED("1", "To be Added"),
		ALREADY_ADDED("2", "Already Added"),
		ADDING("3", "Adding"),
		ADD_SUCCESS("4", "Added"),
		ADD_FAILED("5", "Add Failed");
	
		/**
		 * Filled once in the static block with each constant's value string. get() returns null
		 * both for a null argument and for a code not in the table, such as "6".
		 */
		private static final Map<String, State> valueMap = new HashMap<String, State>();
		static {
			// Initialize map from value to enum constant
			for (State op : EnumSet.allOf(State.class)) {
				valueMap.put(op.getValue(), op);
			}
		}
		/**
		 * Returns the wire code rather than the constant name, so printing ADD_SUCCESS gives "4";
		 * use getDesc() for readable text.
		 */
		public String toString() {
			return value;
		}

		public String getValue() { return value; }
		public String getDesc() { return desc; }
		public static State get(String value) { return (value != null) ? InsteonLinkRecord.State.valueMap.get(value) : null; }
		private String value;
		private String desc;
		
		State(String value, String desc) {
			this.value = value;
			this.desc = desc;
		}
	};
	
	/**
	 * Link error type
	 */
	public static
	enum ErrCode {
		NONE("0", "Success"),
		UNDEFINED("1", "Cannot add Insteon Device"),
		DEVICE_TYPE("2", "Cannot determine Insteon Device Type"),
		ENGINE("3", "Cannot determine Insteon Engine"),
		SETUP("4", "Device not set up properly"),
		COMM("5", "Cannot communicate with the device"),
		DB("6", "Cannot create a device database file"),
		OUT_OF_NODES("7", "No more nodes are available"),
		OLD_PLM("8", "Device is an old PLM, do Restore Modem and try again."),
		LINK_ADDR("9", "Cannot determine device link table address"),
		UNSUPPORTED("10", "Device is not currently supported");

		private static final Map<String, ErrCode> valueMap = new HashMap<String, ErrCode>();
		static {
			// Initialize map from value to enum constant
			for (ErrCode op : EnumSet.allOf(ErrCode.class)) {
				valueMap.put(op.getValue(), op);
			}
		}
		public String toString() {
			return value;
		}
			
		public String getValue() { return value; }
		public String getDesc() { return desc; }
		/**
		 * Codes run "0" to "10" as strings, so "10" resolves to UNSUPPORTED; a value like "010"
		 * returns null.
		 */
		public static ErrCode get(String value) { return (value != null) ? InsteonLinkRecord.ErrCode.valueMap.get(value) : null; }
		private String value;
		private String desc;
			
		ErrCode(String value, String desc) {
			this.value = value;
			this.desc = desc;
		}
	};

	public State state; // link state
	
	public ErrCode errCode; // link error
	
	public String address;  // insteon address
	
	public String type;		// insteon device type
	
	public String typeName;	// the description of the type
	
	/**
	 * Cloning method
	 */
	public InsteonLinkRecord clone() {
		// Builds a new record and copies all five fields by reference; those references are enums
		// or Strings.
		InsteonLinkRecord snapshot = new InsteonLinkRecord();
		snapshot.state = state;
		snapshot.errCode = errCode;
		snapshot.address = address;
		snapshot.type = type;
		snapshot.typeName = typeName;

		return snapshot;
	}

	/**
	 * Clear contents
	 */
	public void clear() {
		state = null;
		address = null;
		type = null;
		typeName = null;
		errCode = null;
	}
		
	/**
	 * Update link info with the non-null fields of another record.
	 *  
	 * @param data record holding the new values
	 */
	public void update(InsteonLinkRecord data) {
		if (data.state != null) 
			state = data.state;
		if (data.errCode != null)
			errCode = data.errCode;
		if (data.address != null)
			address = data.address;
		// typeName is copied together with type, even when the incoming typeName is null, because
		// the name describes that type. A null type in data leaves both fields unchanged.
		if (data.type != null) {
			type = data.type;
			typeName = data.typeName;
		}
	}
};
