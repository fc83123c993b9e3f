/*
 * Holds one program-control action aimed at another trigger, kept either as a resolved UDTrigger
 * or as its numeric id. Flags choose run, enable, disable, startup or stop behaviour.
 * setTriggerRef resolves the id lazily before each use, and the text and XML outputs each pick one
 * action from the flags.
 */
package com.telrenix.ui.d2d;

class UDTriggerResponseTrigger {
	UDTrigger tref;		// if this = null, trefid contains the id
	/**
	 * 0 stands for no trigger, both here and in the XML output.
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
		super();
		trefid = 0;
	}

	/**
	 * Returns false when the updater hands back the same trigger, or no trigger where none was
	 * set; otherwise stores the new trigger and syncs trefid, to 0 when it is null.
	 */
	public boolean updateReference(AbstractReferenceUpdater upr)
	{
		setTriggerRef();
		UDTrigger t = (UDTrigger)upr.getNewTriggerReference(tref, trefid);
		
		// if we still don't have a trigger
		// and no last trefid, trigger reference has not changed
		if(t == tref && (t != null || trefid == 0))
			return false;
		
		tref = t;		
		trefid = tref == null? 0: tref.id;
		return true;
	}
	
	public void setTriggerRef()
	{
		if(tref == null)
		{
			tref = d2d.tm.getTrigger(trefid);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		setTriggerRef();

		if(isRunIf || isRunThen || isRunElse)
		{	
			buffer.append("Run Program ");
		}
		else if(isRunAtReboot ||isNotRunAtReboot)
		{	
			buffer.append("Set Program ");
		}
		else if(isEnable)
		{	
			buffer.append("Enable Program ");
		}
		else if(isDisable)
		{	
			buffer.append("Disable Program ");
		}

		else
			buffer.append("Stop program ");

		if(tref == null)
		{
			buffer.append("&lt;Not Specified&gt;");
		}
		else
		{
			buffer.append("'"+tref+"'");
		}
		if(isRunAtReboot) {
			buffer.append(" To Run At Startup");
		} else if(isNotRunAtReboot) {
			buffer.append(" To Not Run At Startup");
		}

		if(isRunIf)
			buffer.append(" (If)");
		if(isRunThen)
			buffer.append(" (Then Path)");
		if(isRunElse)
			buffer.append(" (Else Path)");
		return buffer.toString();
	}

	public StringBuffer appendXml(StringBuffer sb)
	{
		setTriggerRef();

		int id = tref==null?0:tref.getId();
		String str = "<run>%d</run>";
		// Flags are tested in this fixed order, so only the first set one counts; with isRunThen
		// and a d2d that is not 2.7 compliant, the plain run element is written. E.g. isRunElse
		// for trigger 7 writes <runelse>7</runelse>.
		if(isRunThen)
		{
			str = d2d.is27Compliant()?"<runthen>%d</runthen>" : "<run>%d</run>";
		}
		else if(isRunIf)
		{
			str = "<runif>%d</runif>";
		}
		else if(isRunElse)
		{
			str = "<runelse>%d</runelse>";
		}
		else if(isEnable)
		{
			str = "<enable>%d</enable>";
		}
		else if(isDisable)
		{
			str = "<disable>%d</disable>";
		}
		else if(isRunAtReboot)
		{
			str = "<rebootrun>%d</rebootrun>";
		}
		else if(isNotRunAtReboot)
		{
			str = "<rebootnotrun>%d</rebootnotrun>";
		}
		else 
		{
			str = "<stop>%d</stop>";
		}

		String s = String.format(str, id);
		sb.append(s);
		return sb;
	}
}
