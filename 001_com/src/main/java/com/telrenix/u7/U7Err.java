/*
 * Declares an empty class with no fields or methods.
 */
package com.telrenix.u7;

public class U7Err {
	
}
