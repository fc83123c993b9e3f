package com.telrenix.resources.bundles;

/**
 * No properties file was found for a bundle name, in any of the locale forms UDBundleManager
 * tries.
 */
public class UDBundleNotFoundException extends Exception {
	/**
	 * This is a fixed Serializable version id; keep it unless the serialized form changes.
	 */
	private static final long serialVersionUID = -3851077236515304171L;

	public UDBundleNotFoundException(String message) {
		super(message);
	}
}
