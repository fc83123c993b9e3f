/*
 * Negative error codes used by upload results, where a file count is never negative.
 */
package com.telrenix.uxt;

public class UXTConst {

	public static class UploadErr {
		public static final int CANNOT_REMOVE_OLD_PROFILE 	= -1;
		public static final int INVALID_ZIP_FILE 			= -2;
		public static final int FILE_UPLOAD_FAILED 			= -3;
		public static final int CANNOT_READ_FILE 			= -4;
	}

}
