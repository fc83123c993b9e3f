/*
 * Surface that portlets are added to, exposing the size, visible-area and revalidate calls used
 * when placing them.
 */
package com.telrenix.dashboard.portlets;

import java.awt.Dimension;
import java.awt.Rectangle;

public interface IPortletUIContainer 
{
	public void		addPortletToUI		(UDPortlet 		portlet);
	public Dimension getPreferredSize	();
	public void		setPreferredSize	(Dimension		d);
	public Rectangle getVisibleRect		();
	public void		revalidate			();
}
