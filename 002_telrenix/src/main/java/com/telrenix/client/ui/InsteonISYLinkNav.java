/*
 * Names the inherited links navigator "ISY Links Table".
 */
package com.telrenix.client.ui;

public class InsteonISYLinkNav  extends InsteonDevLinkNav
{

	private static final long serialVersionUID = 1L;
	
	public InsteonISYLinkNav() 
	{
		super("ISY Links Table");	
	}
}
