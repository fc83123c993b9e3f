/*
 * Manages the list of portlet states that make up one homepage: it loads the list from storage,
 * captures the live portlets, compares against them, restores them on screen and saves changes.
 * The static factories build an instance of a caller-given class by reflection, and isModified
 * decides whether save writes anything. isLoading is true only while restorePortletsStates runs
 * its restore loop.
 */
package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

public class PortletsUIState {
	private ArrayList<PortletState> portletStates = null;
	private boolean isModified = false;
	private boolean isLoading = false;
	
	
	private String id = null;
	
	/**
	 * The StringBuffer is an output parameter filled by UIStateManager, and the text true marks
	 * the loaded list as modified. portletClass must be PortletsUIState or a subclass with a
	 * no-argument constructor; otherwise the stack trace is printed and null is returned.
	 */
	public static PortletsUIState loadById (String homepageId, Class portletClass) {
		StringBuffer isModified = new StringBuffer();
		ArrayList<PortletState> portletList = UIStateManager.loadPortletsUIStates(UDControlPoint.firstDevice, homepageId, isModified);
		
		try {
			PortletsUIState portlets = (PortletsUIState) portletClass.newInstance();
			portlets.setId(homepageId);
			portlets.setPortletStates(portletList);
			if (isModified.toString().equals("true")) portlets.setModified(true);
			return portlets;
		} catch (Exception e) { e.printStackTrace(); return null; }		
		
	}
	
	/**
	 * Captures the portlets currently shown, marks each one closed and flags the result as
	 * modified, so a later save writes it.
	 */
	public static PortletsUIState getCurrentById (String homepageId, Class portletClass) {
		
		ArrayList<PortletState> portletList = getAllCurrentUIStates ();
		for (PortletState ps: portletList) ps.setClosed(true);
		
		try {
			PortletsUIState portlets = (PortletsUIState) portletClass.newInstance();
			portlets.setId(homepageId);
			portlets.setPortletStates(portletList);
			portlets.setModified(true);
			return portlets;
		} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	
	
	public ArrayList<PortletState> getPortletStates() {
		return portletStates;
	}
	public void setPortletStates(ArrayList<PortletState> portletStates) {
		this.portletStates = portletStates;
	}	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}	
	public boolean isModified() {
		return isModified;
	}
	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
	public boolean isLoading() {
		return isLoading;
	}
	
	/**
	 * Returns right after removing the first match, so the for-each loop does not go on iterating
	 * over the changed list.
	 */
	public boolean removePortletState(String id) {
		for (PortletState ps: portletStates) {
			if (ps.getId().equals(id)) {
				portletStates.remove(ps);
				return true;
			}
		}
		return false;
	}
	

	public boolean equals(PortletsUIState portlets) {
		return equals (portlets.getPortletStates() );
	}
	
	/**
	 * Compares position by position, so the same states in a different order count as different.
	 */
	public boolean equals(ArrayList<PortletState> portletStates) {
		if (portletStates.size() != this.portletStates.size())
			return false;       
        for(int i=0;i<this.portletStates.size();i++) {
        	PortletState ps1 = this.portletStates.get(i);
        	PortletState ps2 = portletStates.get(i);      
        	if (!ps1.equals(ps2)) return false;        	
        }
        return true;
	}

	public boolean isIdenticalToCurrent() {
		return equals(getAllCurrentUIStates());	  
	}
	
	/**
	 * Does nothing when the saved list already equals the live one. Otherwise it hides every live
	 * portlet first. An empty saved list is replaced by the current states, so those portlets are
	 * restored rather than left hidden.
	 */
	public void restorePortletsStates() {
		
		if (isIdenticalToCurrent()) {
			return;
		}
		
		//first hide all the portlets
		getAllCurrentUIStates(true);
		
		isLoading = true;	       
        
        if (portletStates.size()==0 )
        	this.replaceWithCurrentState();
        
        for(PortletState portlet : this.portletStates)       	
        	IPortletManager.getInstance().restorePortletState(portlet);
     

		isLoading = false;
		
	}
	public void replaceWithCurrentState () {
		portletStates = getAllCurrentUIStates();	
		isModified = true;
	}
	
	/**
	 * An unmodified state counts as saved without contacting the device. The progress step does
	 * nothing unless the progress popup exists.
	 */
	public boolean save(String name) {
		if (!isModified) return true;		
		UIStateConfigProgress.increment(String.format("%s %s", DbNLS.getString("SAVING_PAGE_STATE"), name));
		return UIStateManager.savePortletsUIStates(UDControlPoint.firstDevice, id, portletStates);
	}
	
	
	
	private static ArrayList<PortletState> getAllCurrentUIStates(boolean hideFirst) {
        ArrayList<PortletState> currentPortletStates = UIStateManager.getCurrentPortletsStates();
        if (hideFirst) {
        	for (PortletState ps: currentPortletStates)
        		IPortletManager.getInstance().setPortletVisible(ps, false);
		 return currentPortletStates;                      
        }
        return currentPortletStates;
	}
	
	private static ArrayList<PortletState> getAllCurrentUIStates() {
		return getAllCurrentUIStates(false);
	}
	
}
