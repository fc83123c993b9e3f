package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.util.ArrayList;

/**
 * The reports the device sends the server, as REST /rest/oadr/report/status returns them:
 * <reports><report>..</report>...</reports> (see OADRReport).
 */
public class OADRReportsStatus {

	private final ArrayList<OADRReport> reports = new ArrayList<OADRReport>();

	public OADRReportsStatus(String body) {
		XMLElement e = new XMLElement();
		e.parseString(body);
		// The root tag is not checked. Only its direct <report> children are kept, in order.
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals("report"))
				reports.add(new OADRReport((XMLElement) o));
		}
	}

	public ArrayList<OADRReport> getReports() {
		return reports;
	}
}
