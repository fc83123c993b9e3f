/*
 * A program response that acts on another program: run its if, then or else part, enable or
 * disable it, set whether it runs at startup, or stop it. The target is held both as a UDTrigger
 * and as its numeric id, and setTriggerRef resolves the object from the id through d2d.tm on first
 * use, so each renderer calls it before reading tref. The boolean flags pick the verb; when none
 * is set the response means stop.
 */
package com.telrenix.ui.d2d;

class UDTriggerResponseTrigger 
{		
	/**
	 * May be null while trefid still holds an id waiting to be resolved.
	 */
	UDTrigger tref;
	/**
	 * Zero means no target program.
	 */
	int trefid;
	
	boolean isRunIf = false;
	boolean isRunThen = false;
	boolean isRunElse = false;
	boolean isEnable = false;
	boolean isDisable = false;
	boolean isRunAtReboot = false;
	boolean isNotRunAtReboot = false;
	
	UDTriggerResponseTrigger()
	{
		trefid = 0;
	}

	public boolean updateReference(AbstractReferenceUpdater r)
	{
		// Resolves first so the updater is given the object as well as the id.
		setTriggerRef();		
		UDTrigger p = (UDTrigger) r.getNewTriggerReference(tref, trefid);
		
		// Unchanged only when the object is the same and is either resolved or has no id. A
		// nonzero id that did not resolve counts as changed, and trefid is then reset to 0.
		if (tref==p && (p!=null || trefid == 0))
			return false;
		tref = p;
		trefid = (tref==null)?0:tref.id;
		
		return true;
	}

	public void setTriggerRef()
	{
		if (tref == null)
			tref = d2d.tm.getTrigger(trefid);
	}

	@Override
	public String toString()
	{
		StringBuffer st = new StringBuffer();
		
		setTriggerRef();
		
		// The verb is chosen by priority: any run flag, then the startup flags, enable, disable,
		// and otherwise stop.
		if(isRunIf || isRunThen || isRunElse)
			st.append ("Run Program ");
		else if(isRunAtReboot || isNotRunAtReboot)
			st.append ("Set Program ");
		else if(isEnable == true)
			st.append ("Enable Program ");
		else if(isDisable == true)
			st.append ("Disable Program ");
		else
			st.append ("Stop program ");
		
		if (tref==null) st.append("&lt;Not Specified&gt;");
		else st.append("'").append(tref).append("'");
		
		if(isRunAtReboot == true)
			st.append(" To Run At Startup");
		else if(isNotRunAtReboot == true)
			st.append(" To Not Run At Startup");
		
		if(isRunIf == true)
			st.append(" (If)");
		
		if(isRunThen == true)
			st.append(" (Then Path)");
		
		if(isRunElse == true)
			st.append(" (Else Path)");

		return st.toString();
	}
	
	public StringBuffer appendXml(StringBuffer xml)
	{
		setTriggerRef();
		
		// An unresolved target is written as id 0.
		int id = 0;
		if (tref!=null)
			id = tref.getId();
		String tag="";
		// The tag priority differs from toString: runthen is checked before runif, so with both
		// flags set the XML is <runthen>12</runthen> while the text shows both "(If)" and "(Then
		// Path)".
		if(isRunThen == true)
			tag = "runthen";
		else if(isRunIf == true)
			tag = "runif";
		else if(isRunElse == true)
			tag = "runelse";
		else if(isEnable == true)
			tag = "enable";
		else if(isDisable == true)
			tag = "disable";
		else if(isRunAtReboot == true)
			tag = "rebootrun";
		else if(isNotRunAtReboot == true)
			tag = "rebootnotrun";
		else
			tag = "stop";
			
		xml.append("<").append(tag).append(">").append(id).append("</").append(tag).append(">");			
		return xml;
	}	

}
