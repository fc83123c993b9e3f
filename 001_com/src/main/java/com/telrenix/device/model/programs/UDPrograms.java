package com.telrenix.device.model.programs;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * The programs and program folders the device lists under /rest/programs.
 */
public class UDPrograms {

	private final Vector<XMLElement> programs = new Vector<XMLElement>();

	public UDPrograms(XMLElement e) {
		// Every direct child is kept as raw XML, folders and programs alike, in document order.
		for (Object o : e.getChildren())
			programs.add((XMLElement) o);
	}
}
