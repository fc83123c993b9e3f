/*
 * Reads one report element: the specifier id is the trimmed text of its first reportSpecifierID
 * child, or null. Reporting is true only when that text is "true", in any case.
 */
package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

/**
 * A report the demand response server asked for:
 * <report><reportSpecifierID>node address</reportSpecifierID><reporting>true</reporting></report>.
 */
public class OADRReport {

	private String reportSpecifierID = null;
	private boolean reporting = false;

	public OADRReport(XMLElement e) {
		reportSpecifierID = EiEvents.text(e, "reportSpecifierID");
		reporting = "true".equalsIgnoreCase(EiEvents.text(e, "reporting"));
	}

	public String getReportSpecifierID() {
		return reportSpecifierID;
	}

	public boolean isReporting() {
		return reporting;
	}
}
