/*
 * Placeholder class with only a no-argument constructor and no behaviour.
 */
package com.telrenix.ui.driver.uyz;

public class UYZWebServiceProcessor {

	public UYZWebServiceProcessor() {
	}
}
