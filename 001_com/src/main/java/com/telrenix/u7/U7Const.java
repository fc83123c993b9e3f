/*
 * Shared constants: directory names for link definitions, node definitions, editors and nls, a
 * maximum profile number, and string identifiers for link types.
 */
package com.telrenix.u7;

public class U7Const {

	public static final String	LINKDEFS_DIR_NAME		= "linkdef";
	public static final String	NODEDEFS_DIR_NAME		= "nodedef";
	public static final String	EDITORS_DIR_NAME		= "editor";
	public static final String	NLS_DIR_NAME			= "nls";	
	public static final int MAX_PROFILE_NUM 			= 255;
	/**
	 * The four link type identifiers are distinct strings, so a given identifier matches at most
	 * one of them.
	 */
	public static final String LINK_TYPE_NATIVE_ID 		= "native";
	public static final String LINK_TYPE_COMMAND_ID 	= "cmd";
	public static final String LINK_TYPE_DEFAULT_ID 	= "default";
	public static final String LINK_TYPE_IGNORE_ID 		= "ignore";
	

}
