/*
 * Contract for a visual library that is initialized from a path.
 */
package com.telrenix.ui;

public interface IVisualLibrary {

	public void init(String path);
	
}
