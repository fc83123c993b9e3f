package com.telrenix.device.model.elk;

/**
 * The keys of the security panel's keypads. A key's id is the number the panel reports for it (the
 * key of a keypad event) and the one sent to press it; keys lists them in the order of
 * NLS.ELK.keyNames.
 */
public class UDElk {

	public enum Key {
		F1("1", true), F2("2", true), F3("3", true), F4("4", true), F5("5", true), F6("6", true),
		STAY("7", false), EXIT("8", false), CHIME("9", false), BYPASS("10", false), ELK("11", false),
		DOWN("12", false), UP("13", false), RIGHT("14", false), LEFT("15", false);

		/**
		 * The id must parse as an int, since UDElkNls uses Integer.parseInt(id) as its map key.
		 */
		public final String id;
		/** A function key: it has an LED and a name of its own. */
		public final boolean isFuncKey;

		Key(String id, boolean isFuncKey) {
			this.id = id;
			this.isFuncKey = isFuncKey;
		}
	}

	/**
	 * values() keeps the declaration order, which must match the order of NLS.ELK.keyNames.
	 */
	public static final Key[] keys = Key.values();
}
