package com.telrenix.device.model.lists;

/**
 * A named value of a content list entry, e.g. the precision of a variable or the subject of a
 * notification.
 */
public class UDContentListValue {

	/** The value names of a notification's content. */
	public static class Notification {
		public static final String FROM = "from";
		public static final String SUBJECT = "subject";
		public static final String BODY = "body";
		public static final String MTYPE = "mtype";
	}

	private final String name;
	private String value;

	public UDContentListValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Name and value are Strings, so the copy shares nothing that can change.
	 */
	public UDContentListValue(UDContentListValue v) {
		this(v.name, v.value);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the value, or dflt when there is none
	 */
	public String getValue(String dflt) {
		// dflt is returned only for null; an empty value "" is returned as is.
		return value == null ? dflt : value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
