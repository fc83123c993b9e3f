/*
 * Keeps one merged, name-sorted view of the integer and state variable lists and tells registered
 * listeners whenever either list changes. A change callback rebuilds a key map and a sorted list
 * under a lock on the sorted list, then notifies listeners; combo boxes are refilled from the
 * sorted list while keeping their selection. Entries are found by an "id:listId" key.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.IManagedContentListChangeListener;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;

public class UDTriggerVar
{	
	
	static public abstract class Listener
	{
		abstract public void onVariablesChanged(UDTriggerVar triggerVar);
	}

	/**
	 * Pairs a content-list entry with the id of its list, so entries with the same id in the two
	 * lists get different keys.
	 */
	static public class VarEntry
	{
		private UDContentListEntry listEntry;
		private int varTypeId;
		public VarEntry(UDContentListEntry listEntry, int varTypeId)
		{
			this.listEntry = listEntry;
			this.varTypeId = varTypeId;
		}
		public int getVarTypeId()
		{
			return varTypeId;
		}
		public int getVarId()
		{
			return listEntry.getId();
		}
		public String getKey()
		{
			return buildKey(getVarId(), varTypeId);
		}
		/**
		 * Example: id 5 in list 2 gives "5:2".
		 */
		public static String buildKey(int id, int listId)
		{
			return Integer.toString(id) + ":" + Integer.toString(listId);
		}
		@Override
		public String toString()
		{
			return listEntry.toString();
		}
	}

	public void addVarChangeListener(Listener listener)
	{
		listeners.add(listener);
	}


	public void removeVarChangeListener(Listener listener)
	{
		listeners.remove(listener);
	}


	

	public UDTriggerVar()
	{
		// contentLists must be filled before initListeners, whose first rebuild reads this vector
		// at once.
		contentLists.add(UDManagedContentList.intVariableContent);
		contentLists.add(UDManagedContentList.stateVariableContent);
		initListeners();
	}

	Vector<Listener>				listeners 				= new Vector<Listener>();
	Vector<UDManagedContentList> 	contentLists			= new Vector<UDManagedContentList>();
	Map<String, VarEntry>			varEntries				= new HashMap<String, VarEntry>();
	ArrayList<VarEntry>				varEntriesSorted		= new ArrayList<VarEntry>();




	public VarEntry getVarEntry(String key)
	{
		return varEntries.get(key);
	}


	public VarEntry getVarEntry(int id, int listId)
	{
		return getVarEntry(VarEntry.buildKey(id, listId));
	}

	public String getVariableName(int id, int listId)
	{
		String retVal = null;
		VarEntry varEntry = getVarEntry(id, listId);
		if (varEntry != null && varEntry.listEntry != null)
		{		
			retVal = varEntry.listEntry.getName();
		}
		else
		{
			// The placeholder puts the list id first, e.g. id 5 in list 2 reads "[Variable 2.5]".
			retVal = String.format("[Variable %d.%d]", listId, id);
		}		
		return retVal;		
	}

	public void populateComboBoxes(JComboBox varCB, JComboBox parmCB)
	{
		synchronized(varEntriesSorted)
		{
			populateComboBox(varCB);
			populateComboBox(parmCB);
		}

	}

	public void populateComboBox(JComboBox comboBox)
	{
		if (comboBox == null)
			return;
		synchronized(varEntriesSorted)
		{
			// The selection is remembered by key and looked up after the refill, so it survives if
			// the variable still exists; "nullKey" never matches an "id:listId" key, so an empty
			// selection stays empty.
			VarEntry selectedVarEntry 	= (VarEntry) UDGuiUtil.getSelected(comboBox);
			String	key			 	= getKey(selectedVarEntry);
			comboBox.removeAllItems();
			for (VarEntry varEntry : varEntriesSorted)
			{
				comboBox.addItem(varEntry);
			}
			UDGuiUtil.setSelected(comboBox, getVarEntry(key));
		}

	}

	public String	getKey(VarEntry varEntry)
	{
		return (varEntry == null) ? "nullKey" : varEntry.getKey();		
	}
	private void initListeners()
	{
		IManagedContentListChangeListener listener = new IManagedContentListChangeListener()
		{
			@Override
			public void onManagedContentChanged(UDContentList changedContentList)
			{
				synchronized(varEntriesSorted)
				{
					varEntries.clear();
					varEntriesSorted.clear();
					for (UDManagedContentList contentList : contentLists)
					{
						Vector<UDContentListEntry> listEntries = contentList.getSummaryContentList().getEntriesSortedByName();
						for (UDContentListEntry listEntry : listEntries)
						{
							VarEntry varEntry = new VarEntry(listEntry, contentList.getListId());
							varEntries.put(varEntry.getKey(), varEntry);
							varEntriesSorted.add(varEntry);
						}
					}

				}
				// Listeners run after the lock is released, with the rebuilt entries in place.
				for (Listener listener : listeners)
				{
					listener.onVariablesChanged(UDTriggerVar.this);
				}
			}
		};
		// Called once directly, with an argument the callback never reads, so entries exist before
		// any change arrives.
		listener.onManagedContentChanged(null);
		UDManagedContentList.intVariableContent.addManagedContentChangeListener(listener);
		UDManagedContentList.stateVariableContent.addManagedContentChangeListener(listener);				
	}

}
