/*
 * Holds one response line of a trigger, with ixResponseType choosing which of its parts renders,
 * serialises and updates references. Each operation first asks d2d.tm for a registered response
 * type at that index and hands the whole entry to it. Only when none is registered do the built-in
 * IX_RCARD_* indexes pick a part. toString builds an HTML line whose prefix comes from
 * UDTriggerEntry, and appendXml writes the chosen part's XML.
 */
package com.telrenix.ui.d2d;

/**
 * The Class UDTriggerResponse.
 */
class UDTriggerResponse extends UDTriggerEntry
{	

	/** The ix response type. */
	int ixResponseType;

	/** The wait. */
	UDTriggerResponseWait wait;

	/** The repeat. */
	UDTriggerResponseRepeat repeat;

	/** The notify. */
	UDTriggerResponseNotify notify;

	/** The x10. */
	UDTriggerX10 x10;

	/** The device. */
	UDTriggerResponseDevice device;

	/** The trigger. */
	UDTriggerResponseTrigger trigger;

	/** The obj1. */
	Object obj1;

	/** The obj2. */
	Object obj2;

	/** The obj3. */
	Object obj3;

	/** The is group. */
	boolean isGroup;

	/**
	 * When set, toString adds three extra spaces before any response other than a repeat,
	 * indenting it under its repeat.
	 */
	boolean insideRepeat;

	/** The newline prefix. */
	String newlinePrefix = "";

	/**
	 * Instantiates a new UD trigger response.
	 */
	public UDTriggerResponse()
	{
		super();

		// Every part is created here, so the dispatch below can switch type without null checks;
		// setResponseType does not clear or rebuild them.
		wait = new UDTriggerResponseWait();
		repeat = new UDTriggerResponseRepeat();
		notify = new UDTriggerResponseNotify();
		x10 = new UDTriggerX10();
		device = new UDTriggerResponseDevice();
		trigger = new UDTriggerResponseTrigger();

		ixResponseType = 0;
	}

	/**
	 * Sets the response type.
	 *
	 * @param ix
	 *            the new response type
	 */
	public void setResponseType(final int ix)
	{
		ixResponseType = ix;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerEntry#updateReference(com.telrenix.ui.d2d.AbstractReferenceUpdater)
	 */
	@Override
	public boolean updateReference(final AbstractReferenceUpdater ru) {
		boolean b = false;

		// A registered response type at this index wins over the built-in constants below.
		final UDTriggerResponseType rt = d2d.tm.getResponseType(ixResponseType);

		if (rt != null)
		{
			b=rt.updateReference(this, ru);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_DEVICE)
		{
			b = device.updateReference(ru);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_TRIGGER)
		{
			b = trigger.updateReference(ru);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_X10)
		{
			b = x10.updateReference(ru);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_REPEAT)
		{
			// Wait and notify have no branch here, so for them, as for unknown indexes, false is
			// returned.
			b = repeat.updateReference(ru);
		}
		return b;
	}

	/**
	 * Gets the newline prefix.
	 *
	 * @return the newline prefix
	 */
	public String getNewlinePrefix()
	{
		return newlinePrefix;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerEntry#toString()
	 */
	@Override
	public String toString()
	{
		final StringBuffer out = new StringBuffer();

		out.append("<html><body>");

		// Stored as a side effect so parts drawing several lines can read the same left margin
		// through getNewlinePrefix; it holds the value from the last toString call.
		newlinePrefix = this.getPrefix("") + " ";

		appendPrefix(out, "");
		out.append(" ");
		if (insideRepeat && ixResponseType != UDTriggerManager.IX_RCARD_REPEAT)
		{
			out.append("   ");
		}
		// Marks where the response text begins, so a failure can drop partial text and keep the
		// prefix.
		final int len = out.length();

		try
		{
			final UDTriggerResponseType rt = d2d.tm.getResponseType(ixResponseType);
			if (rt != null)
			{
				out.append(rt.toString(this));
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_DEVICE)
			{
				out.append(device);
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_TRIGGER)
			{
				out.append(trigger);
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_WAIT)
			{
				out.append(wait);
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_REPEAT)
			{
				out.append(repeat);
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_NOTIFY)
			{
				out.append(notify);
			}
			else if (ixResponseType == UDTriggerManager.IX_RCARD_X10)
			{
				// The X10 part's text follows "Send X10" directly, with no separator added here.
				out.append("Send X10").append(x10);
			}
			else
			{
				// An index with no registered type and no built-in case shows just its number.
				out.append("Response type=").append(ixResponseType);
			}
		}
		catch (final Exception e)
		{
			// Example: if a part throws after writing half its text, the buffer is cut back to len
			// and "Response type 7" is written for index 7.
			out.setLength(len);
			out.append("Response type " + ixResponseType);
		}

		out.append("</body></html>");

		// Every space becomes &nbsp;, including any inside markup the parts produced, so alignment
		// survives HTML rendering.
		return out.toString().replace(" ", "&nbsp;");
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerEntry#appendXml(java.lang.StringBuffer)
	 */
	@Override
	public StringBuffer appendXml(final StringBuffer out)
	{
		// An index with no registered type and no matching constant appends nothing.
		final UDTriggerResponseType rt = d2d.tm.getResponseType(ixResponseType);
		if (rt != null)
		{
			rt.appendXml(out,this);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_DEVICE)
		{
			device.appendXml(out);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_TRIGGER)
		{
			trigger.appendXml(out);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_WAIT)
		{
			wait.appendXml(out);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_REPEAT)
		{
			repeat.appendXml(out);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_NOTIFY)
		{
			notify.appendXml(out);
		}
		else if (ixResponseType == UDTriggerManager.IX_RCARD_X10)
		{
			x10.appendXml(out);
		}
		return out;
	}
}
