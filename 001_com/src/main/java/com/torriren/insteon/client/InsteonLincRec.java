/*
 * Holds one link-table record read from XML child elements and renders it for display. The
 * constructor fills the numeric fields and keeps the source element so that write() can echo it
 * back unchanged. A caller that compares two tables sets a synch mode with setSynchMode() or
 * maybeIgnored(), and toString() then switches from a plain indexed row to an HTML row prefixed
 * with a red status label.
 */
package com.torriren.insteon.client;

import com.nanoxml.XMLElement;
import com.telrenix.common.util.NumberOps;

import java.io.Writer;
import java.util.Enumeration;

public class InsteonLincRec {
	/**
	 * Default synch value; a record in this mode renders as a plain row with its index and no
	 * status label.
	 */
	public static final int LINKS_NOT_SYNCHED = 0;
	public static final int IDENTICAL_LINKS   = 1;
	public static final int MISSING_LINK      = 2;
	public static final int EXTRA_LINK        = 3;
	public static final int DIFFERENT_LINKS   = 4;
	public static final int IGNORE_LINK       = 5;
	public static final int IDENTICAL_IGNORE_LINKS = 6;
	
	/**
	 * Parsed from the "ad" child element, whose contents are trimmed before parsing.
	 */
	int		address = 0;
	short	flag	= 0;
	short   group	= 0;
	int		index   = 0;
	int		id		= 0;
	int		data	= 0;
	int		synch	= 0;
	/**
	 * Stays null when the constructor receives a null root, which turns write() into a no-op.
	 */
	XMLElement xml 	= null;

	public InsteonLincRec(XMLElement root_in) {
		if (root_in == null) {
			return;
		}
		
		// Tag names are matched case-insensitively, and unknown tags are skipped. Each parse
		// failure is printed and skipped, so the field keeps its earlier value and the remaining
		// children are still read.
		Enumeration<?> e = root_in.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement row_xml = (XMLElement) e.nextElement();
			
			try {
				if (row_xml.getTagName().trim().equalsIgnoreCase("ad")) {
					address = Integer.parseInt(row_xml.getContents().trim());
					continue;
				}

				if (row_xml.getTagName().equalsIgnoreCase("ix")) {
					// Unlike "ad", the "ix", "fl" and "gr" contents and tag names are parsed
					// without trimming, so surrounding whitespace makes parseInt throw and leaves
					// the field at 0.
					index = (short) Integer.parseInt(row_xml.getContents());
					continue;
				}
				
				if (row_xml.getTagName().equalsIgnoreCase("fl")) {
					flag = (short) Integer.parseInt(row_xml.getContents());
					continue;
				}
	
				if (row_xml.getTagName().equalsIgnoreCase("gr")) {
					group = (short) Integer.parseInt(row_xml.getContents());
					continue;
				}

				if (row_xml.getTagName().trim().equalsIgnoreCase("id")) {
					id = Integer.parseInt(row_xml.getContents());
					continue;
				}
				if (row_xml.getTagName().trim().equalsIgnoreCase("data")) {
					data = Integer.parseInt(row_xml.getContents());
					continue;
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		xml = root_in;
	}
	
	public String toString() {
		
		// Only elements 1 to 3 of each byte array are printed. %02X prints a negative byte as two
		// unsigned digits: (byte)0xAB, which is -85, prints as "AB".
		byte[] idbytes   = NumberOps.longToIntBytes(id);
		byte[] databytes = NumberOps.longToIntBytes(data);
		
		String retVal = null;
		if(synch == LINKS_NOT_SYNCHED) {
			retVal = String.format("%4d : %04X : %02X %02X %02X.%02X.%02X %02X %02X %02X", 
					index, address, flag, group, idbytes[1], idbytes[2], idbytes[3], databytes[1], databytes[2], databytes[3]);
		} else {
			
			String status = " ";
			switch (synch) {
				case IDENTICAL_LINKS:
					status = "Identical";
					break;
	
				case MISSING_LINK:
					status = "Missing this record";
					break;
					
				case EXTRA_LINK:
					status = "Extra record";
					break;
	
				case DIFFERENT_LINKS:
					status = "Record mismatch";
					break;
					
				case IGNORE_LINK:
					status = "Ignore";
					break;
					
				case IDENTICAL_IGNORE_LINKS:
					status = "Identical/Ignore";
					break;
			}

			
			// The HTML wrapper lets a Swing label or list cell show the status in red; the index
			// is left out of this form.
			String syncStr = String.format("<font color = \"red\">[%s]</font>", status);
			retVal = String.format("<html>%s %04X : %02X %02X %02X.%02X.%02X %02X %02X %02X</html>",
					syncStr, address, flag, group, idbytes[1], idbytes[2], idbytes[3], databytes[1], databytes[2], databytes[3]);
		}
		return retVal;
	}
	
	public void write(Writer pw) {
		
		// Nothing is written for a null writer or a record built from a null root; write errors
		// are printed, not rethrown.
		if((pw == null) || (xml == null)) {
			return;
		}
		
		try {
			xml.write(pw);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return;
	}

	public void setSynchMode(int synch_in) {
		synch = synch_in;
	}
	
	public int getSynchMode() {
		return synch;
	}
	
	public int getAddress() {
		return address;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Overloads rather than overrides equals(Object), so hash-based collections do not use it.
	 * Index and synch are ignored, so the same link at different table positions compares equal.
	 * other_in must be non-null.
	 */
	public boolean equals(InsteonLincRec other_in) {
		if ((this.address == other_in.address)
				&& (this.flag == other_in.flag)
				&& (this.group == other_in.group)
				&& (this.id == other_in.id)
				&& (this.data == other_in.data))
			return true;
		return false;
	}
	
	public boolean maybeIgnored() {

		// Flag 0x22 or 0 marks the record as ignorable, and synch is also changed as a side
		// effect. IDENTICAL_LINKS becomes IDENTICAL_IGNORE_LINKS and any other mode becomes
		// IGNORE_LINK. A second call on an already IDENTICAL_IGNORE_LINKS record therefore turns
		// it into IGNORE_LINK.
		boolean maybeIgnored = (flag == 0x22 || flag == 0);
		if(maybeIgnored) {
			if(synch == IDENTICAL_LINKS) {
				synch = IDENTICAL_IGNORE_LINKS;
			} else {
				synch = IGNORE_LINK;
			}
			
		}
		
		return maybeIgnored;
	}
}
