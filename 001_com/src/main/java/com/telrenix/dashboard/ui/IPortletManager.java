/*
 * Abstract base for a portlet manager: each subclass constructor records itself as the shared
 * instance that getInstance returns, null until one is built and replaced by later constructions.
 */
package com.telrenix.dashboard.ui;

import java.util.Enumeration;

/** 
 * This class contains methods to manage Portlets
 */
public abstract class IPortletManager {
	private static IPortletManager instance = null;
	
	protected IPortletManager() {
		instance = this;
	}
	
	protected static IPortletManager getInstance() {
		return instance;
	}

	public abstract Enumeration getPortlets();
	
	public abstract void setPortletVisible(PortletState p, boolean state);
	
	public abstract void restorePortletState(PortletState p);
}
