/*
 * Combo box that can select an item by equals() rather than by identity.
 */
package com.telrenix.dashboard.widgets;

import javax.swing.JComboBox;

public class UDComboBox <E> extends JComboBox <E> {
	
	public UDComboBox(E[] items){
		super(items);
	}
	
	/**
	 * Selects the first item equal to the argument. If nothing matches, the current selection
	 * stays as it is.
	 */
	public void findSetSelectedItem(Object item){
		for(int i = 0; i<getItemCount(); i++){
			if(getItemAt(i).equals(item)){
				setSelectedIndex(i);
				break;
			}
		}	
	}
}
