package com.telrenix.uxt;

import com.telrenix.common.UDUtil;

/**
 * One node server connection slot (profile). The subclasses say how the device reaches the node
 * server and give the query string that saves the connection on the device.
 */
public abstract class UXTNodeServer {

	/**
	 * Boxed, so getProfileNumber hands out an Integer, but the constructor and setter always store
	 * a value.
	 */
	private Integer profileNumber;
	private String profileName;
	private boolean profileEnabled;

	public UXTNodeServer(int num, boolean enabled) {
		this.profileNumber = num;
		this.profileEnabled = enabled;
	}

	public abstract String getRestSaveString();
	public abstract String getDescription();
	public abstract String getConnectionType();
	public abstract String getConnectionTypeName();

	public Integer getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(int profileNumber) {
		this.profileNumber = profileNumber;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public boolean isProfileEnabled() {
		return profileEnabled;
	}

	public void setProfileEnabled(boolean profileEnabled) {
		this.profileEnabled = profileEnabled;
	}

	/**
	 * These compare against the subclass's getConnectionType, so a new subclass must return one of
	 * these strings to be classified.
	 */
	public boolean isEmpty() {
		return getConnectionType().equals("empty");
	}

	public boolean isNetwork() {
		return getConnectionType().equals("network");
	}

	public boolean isSerial() {
		return getConnectionType().equals("serial");
	}

	public boolean isLocal() {
		return getConnectionType().equals("local");
	}

	/**
	 * The profile name, or "Profile n" while it has none.
	 */
	public String getTitle() {
		// An empty name counts as none, so profile 3 shows "Profile 3".
		return (profileName == null || profileName.length() == 0) ? "Profile " + profileNumber : profileName;
	}

	/**
	 * For example "[03] - Hue (Network: 10.0.0.5/ns)".
	 */
	public String getConfigTitle() {
		// %02d pads to two digits: profile 3 gives [03], while 123 stays [123].
		return String.format("[%02d] - %s (%s: %s)", profileNumber, getTitle(), getConnectionTypeName(), getDescription());
	}

	/**
	 * Appends "name=value" to the query, with '&' before every field but the first; a null value
	 * leaves the field out.
	 */
	protected void addRestStr(StringBuilder buf, String name, String value) {
		if (value == null) {
			return;
		}
		// Tests the buffer, not a flag, so a buffer passed in non-empty also gets '&' before its
		// first field.
		if (buf.length() > 0) {
			buf.append('&');
		}
		// Only the value goes through UDUtil.toUrlText; the name is appended as it is.
		buf.append(name).append('=').append(UDUtil.toUrlText(value));
	}

	protected void addRestInt(StringBuilder buf, String name, Integer value) {
		addRestStr(buf, name, value == null ? null : value.toString());
	}

	/**
	 * A non-null Boolean is written as "true" or "false".
	 */
	protected void addRestBool(StringBuilder buf, String name, Boolean value) {
		addRestStr(buf, name, value == null ? null : value.toString());
	}
}
