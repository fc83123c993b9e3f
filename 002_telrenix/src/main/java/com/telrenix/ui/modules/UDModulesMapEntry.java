/*
 * Holds one module's name, id and category id. Ordering and printing both use the name alone, so a
 * sorted collection of entries comes out alphabetical and a list shows each entry by its name.
 */
package com.telrenix.ui.modules;

public class UDModulesMapEntry implements Comparable<UDModulesMapEntry> {
	String entryName;
    int entryId;
    int categoryId;
	
	public UDModulesMapEntry() {
		
	}
	
	public UDModulesMapEntry (
			String entryName,
			int entryId,
			int categoryId) {
		this.entryName = entryName;
		this.entryId = entryId;
		this.categoryId = categoryId;	
	}
	
	public UDModulesMapEntry clone() {
		return new UDModulesMapEntry (
			this.entryName,
			this.entryId,
			this.categoryId);
	}
	
	public int getCategoryId() {
		return this.categoryId;
	}
	
	public int getEntryId() {
		return this.entryId;
	}
	
	public String getEntryName () {
		return this.entryName;
	}

	/**
	 * Uses case-sensitive String ordering. An entry made by the no-argument constructor has a null
	 * name and throws here.
	 */
	public int compareTo (UDModulesMapEntry another) {
		return this.entryName.compareTo(another.getEntryName());
	}
	
	public String toString () {
		return this.entryName;
	}
}
