package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * A folder of the nodes document: <folder><address/><name/><parent type="n"/></folder>.
 */
public class UDFolder extends UDNode
{
	public UDFolder(XMLElement e, Object context)
	{
		// UDNode reads the whole element; a folder keeps nothing more.
		super(e, context);
	}
}
