/*
 * Mirrors the integer and state variable lists into a lookup map and a name-ordered list of
 * VarEntry wrappers, and fills combo boxes from them. initTriggerVar must run first: it registers
 * the two managed lists and a change handler. That handler rebuilds both collections under the
 * varEntriesSorted lock and then notifies every registered Listener. It runs once at once, so the
 * collections are filled before any change event arrives. Combo box filling takes the same lock,
 * so it never sees a half-built list.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.IManagedContentListChangeListener;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;

public class UDTriggerVar {
	public static abstract class Listener {
		public abstract void onVariablesChanged(UDTriggerVar trgVar);
	}

	Vector<Listener> listeners = new Vector<Listener>();
	
	public void addVarChangeListener(Listener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}

	}


	public void removeVarChangeListener(Listener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}

	}

	/**
	 * Wraps one content list entry with the id of the list it came from; isIntVar tests for type 1
	 * and isStateVar for type 2.
	 */
	public static class VarEntry {
		private UDContentListEntry e;
		private int varTypeId;

		public VarEntry(UDContentListEntry e, int varTypeId) {
			this.e = e;
			this.varTypeId = varTypeId;
		}

		public boolean isIntVar() {
			return this.varTypeId == 1;
		}

		public boolean isStateVar() {
			return this.varTypeId == 2;
		}

		public int getVarTypeId() {
			return varTypeId;
		}

		public int getVarId() {
			return e.getId();
		}

		/**
		 * Precision is 0 when the entry has no "prec" value; otherwise the text goes through
		 * UDUtil.parseInteger with 0 as the default.
		 */
		public int getPrec() {
			UDContentListValue  v = e.getValue("prec");
			
			return v == null ? 0 : (Integer)UDUtil.parseInteger(v.getValue(), 0); 
		}

		public String getKey() {
			return buildKey(this.varTypeId, getVarId());
		}

		/**
		 * The key is the variable id, then the type, e.g. id 5 of type 2 gives "5:2"; varEntries
		 * is keyed by this string.
		 */
		public static String buildKey(int varTypeId, int varId) {
			return Integer.toString(varId) + ":" + Integer.toString(varTypeId); 
		}
		@Override
		public String toString() {
			return e.getName();
		}

		public String getQualifiedName() {
			return "$" + e.getName();
		}
		
		/**
		 * The order here is type then id, the reverse of the key: type 2, id 5 gives "$[Var 2.5]".
		 */
		public static String getNotFoundName(int varTypeId, int varId ) {
			return String.format("$[Var %d.%d]", varTypeId, varId);
		}
		
		public static String getQualifiedName( VarEntry e, int varTypeId, int varId) {
			return e == null || e.e == null ? getNotFoundName(varTypeId, varId) : e.getQualifiedName();
		}
	}

	Vector<UDManagedContentList> contentLists = new Vector<UDManagedContentList>();
	Map<String, VarEntry> varEntries = new HashMap<String, VarEntry>();
	ArrayList<VarEntry> varEntriesSorted = new ArrayList<VarEntry>();
	
	boolean initialized = false;

	/**
	 * Repeat calls return at once, so the lists and the change handler are registered only once.
	 */
	public synchronized void initTriggerVar() {
		if (initialized) {
			return;
		}

		initialized = true;
		contentLists.add(UDManagedContentList.intVariableContent);
		contentLists.add(UDManagedContentList.stateVariableContent);

		initListeners();

		return;
	}

	public VarEntry getVarEntry(String key) {
		return this.varEntries.get(key);
	}
	
	public VarEntry getVarEntry(int varTypeId, int varId) {
		return this.varEntries.get(
				VarEntry.buildKey(varTypeId, varId));
	}
	
	public String getQualifiedVariableName(int varTypeId, int varId) {
		getVarEntry(varTypeId, varId);
		return VarEntry.getQualifiedName(getVarEntry(varTypeId, varId), varTypeId, varId);
	}

	public void populateComboBoxes(JComboBox boxInt, JComboBox boxState) {
		synchronized (this.varEntriesSorted) {
			populateComboBox(boxInt);
			populateComboBox(boxState);
		}
	}

	public void populateComboBox(JComboBox box) {
		populateComboBox(box, true, true);
	}
	
	/**
	 * Saves the selected entry's key before clearing, then reselects the entry with that key from
	 * the current map, so the choice survives a rebuild that replaced every VarEntry. With nothing
	 * selected the key is "nullKey", which buildKey never produces.
	 */
	public void populateComboBox(JComboBox box, boolean intVars, boolean stateVars) {
		if( box == null )
			return;
		
		synchronized (this.varEntriesSorted) {
			String key = getKey((VarEntry) UDGuiUtil.getSelected(box)) ;
			box.removeAllItems();
			for (VarEntry e : this.varEntriesSorted) {
				if ( ( intVars && e.isIntVar() ) || (stateVars && e.isStateVar() ) ) {
					box.addItem(e);
				}
			}
			UDGuiUtil.setSelected(box, this.getVarEntry(key));
		}
	}

	public String getKey(VarEntry e) {
		return e == null ? "nullKey" : e.getKey();
	}

	private void initListeners() {
		IManagedContentListChangeListener l = new IManagedContentListChangeListener() {

			@Override
			public void onManagedContentChanged(UDContentList contentList) {

				synchronized (UDTriggerVar.this.varEntriesSorted) {
					UDTriggerVar.this.varEntries.clear();
					UDTriggerVar.this.varEntriesSorted.clear();
					for (UDManagedContentList m : contentLists) {
						UDContentList l = m.getSummaryContentList();
						// Entries are appended list by list, so all entries of intVariableContent
						// come first by name, then those of stateVariableContent.
						for (UDContentListEntry e : l.getEntriesSortedByName()) {
							VarEntry vE  = new VarEntry(e, m.getListId()) ;
							UDTriggerVar.this.varEntries.put(vE.getKey(), 
									vE);
							UDTriggerVar.this.varEntriesSorted.add(vE);
						}
					}
				}
				
				synchronized (listeners) {
					for (Listener trgVarListener : listeners) {
						trgVarListener.onVariablesChanged(UDTriggerVar.this);
					}
				} 
			}
		};

		// The first rebuild runs here with a null list, which the handler ignores because it
		// rereads every list in contentLists; initTriggerVar fills contentLists before this call.
		l.onManagedContentChanged(null);

		UDManagedContentList.intVariableContent
				.addManagedContentChangeListener(l);
		UDManagedContentList.stateVariableContent
				.addManagedContentChangeListener(l);
	}
}
