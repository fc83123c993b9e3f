/*
 * Looks up the trigger catalog entry for a device node. A TreeMap keyed by the node's typeReadable
 * holds either one UDTriggerCatalogEntry or an array of them, picked by a 1-based trigger index.
 * Groups get a shared group entry, and unmatched types or indices fall back to a default entry
 * that callers can replace. The class also keeps one shared NCAEntry per operator and two operator
 * arrays built from them.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;

import java.util.Map;
import java.util.TreeMap;

public class UDTriggerCatalog
{
	private static final long serialVersionUID = -206961407L;

	Map<String ,Object> catalogMap;

	UDTriggerCatalogEntry groupCatalogEntry;
	UDTriggerCatalogEntry defaultCatalogEntry; 

	public final NCAEntry ncaAssignEq = NCAEntry.create(" =", "EQ");
	public final NCAEntry ncaAddEq = NCAEntry.create("+=", "ADD=");
	public final NCAEntry ncaSubtractEq = NCAEntry.create("-=", "SUB=");
	public final NCAEntry ncaMultiplyEq = NCAEntry.create("*=", "MUL=");
	public final NCAEntry ncaDivideEq = NCAEntry.create("/=", "DIV=");
	public final NCAEntry ncaRemainderEq = NCAEntry.create("%=", "REM=");
	public final NCAEntry ncaAndEq = NCAEntry.create("&=", "AND=");
	public final NCAEntry ncaOrEq = NCAEntry.create("|=", "OR=");
	public final NCAEntry ncaXorEq = NCAEntry.create("^=", "XOR=");
	public final NCAEntry ncaIs = NCAEntry.create("is", "IS");
	public final NCAEntry ncaIsNot = NCAEntry.create("is not", "ISNOT");
	public final NCAEntry ncaLT = NCAEntry.create("<", "LT");
	public final NCAEntry ncaGT = NCAEntry.create(">", "GT");
	public final NCAEntry ncaLE = NCAEntry.create("<=", "LE");
	public final NCAEntry ncaGE = NCAEntry.create(">=", "GE");
	public final NCAEntry ncaInitTo = NCAEntry.create("Init To", "INIT");

	/**
	 * Holds both is tests plus the four comparisons <, >, <= and >=, while stdTrueFalseOps below
	 * keeps only the two is tests.
	 */
	public final NCAEntry[] stdStatusOps =
	{
			ncaIs, ncaIsNot, ncaLT, ncaGT, ncaLE, ncaGE  
	};

	public final NCAEntry[] stdTrueFalseOps =
	{
			ncaIs, ncaIsNot 
	};

	/**
	 * Both entries use the no-argument constructor, which reads UDControlPoint.firstDevice, so
	 * that field must be set before a catalog is built.
	 */
	public UDTriggerCatalog()
	{
		catalogMap = new TreeMap<String, Object> ();
		groupCatalogEntry = new UDTriggerCatalogEntry();
		defaultCatalogEntry = new UDTriggerCatalogEntry();
	}

	public boolean useStandardNCA()
	{ 
		return true; 
	}

	public NCAEntry getNCA(String nca, String op, UDNode node)
	{
		return null; 
	}
	public NCAEntry getNCA(String nca, String op, UDNode node, boolean exactMatch)
	{
		return getNCA(nca, op, node);
	}

	public void setDefaultCatalogEntry(UDTriggerCatalogEntry entry)
	{
		defaultCatalogEntry = entry;
	}

	public UDTriggerCatalogEntry getDefaultCatalogEntry()
	{
		return defaultCatalogEntry;
	}

	public UDTriggerCatalogEntry getGroupCatalogEntry()
	{
		return groupCatalogEntry;
	}

	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		return getCatalogEntry(node, 1);
	}

	public String getCatalogMapKeyString(UDNode node)
	{
		return node.typeReadable;
	}

	/**
	 * Values of any other type are dropped silently, and a key already present has its value
	 * replaced.
	 */
	public final void addCatalogEntry(String nodeType, Object entry)
	{
		if ( (entry instanceof UDTriggerCatalogEntry)  || (entry instanceof UDTriggerCatalogEntry[]) )
		{
			catalogMap.put(nodeType, entry);
		}
	}

	/**
	 * Returns null for an unknown key, and a key stored with an array makes the cast throw
	 * ClassCastException.
	 */
	public final UDTriggerCatalogEntry getCatalogEntry(String key)
	{
		return (UDTriggerCatalogEntry) catalogMap.get(key);
	}

	/**
	 * Resolution order: a null node gives null and any UDGroup gives the group entry. An
	 * unregistered key gives the default, a single entry is returned for every index, and an array
	 * is indexed by triggerIndex.
	 */
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node, int triggerIndex)
	{
		if (node == null)
		{
			return null;
		}

		if ( node instanceof UDGroup)
		{
			return groupCatalogEntry;
		}

		Object entry = catalogMap.get( getCatalogMapKeyString(node) );

		if (entry == null)
		{
			return defaultCatalogEntry;
		}

		if (entry instanceof UDTriggerCatalogEntry)
		{
			return (UDTriggerCatalogEntry)entry;
		}

		// triggerIndex is 1-based
		triggerIndex--;

		// With a two-entry array, index 1 becomes 0 and returns the first entry, and index 3
		// becomes 2 and returns the default. Index 0 becomes -1, passes the length check and
		// throws ArrayIndexOutOfBoundsException, so callers must pass 1 or more.
		UDTriggerCatalogEntry[] catalogArray = (UDTriggerCatalogEntry[]) entry;
		if (triggerIndex >= catalogArray.length)
		{
			return defaultCatalogEntry;
		}

		return catalogArray[triggerIndex];
	}


}
