/*
 * UI state record under the DashboardState tag that adds no XML content of its own: parsing
 * ignores the element and the sub-UDML is null. equals(DashboardState) compares state, position,
 * size and screen id, treating two null screen ids as equal.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;

public class DashboardState extends UIState {
	public static String DASHBOARD_STATE_TAG = "DashboardState";
	
	public DashboardState() {
		super(DASHBOARD_STATE_TAG);
	}
	
	public DashboardState(XMLElement el) {
		super(el, DASHBOARD_STATE_TAG);
	}
	
	protected void processXMLElement(XMLElement el) {
	
	}

	protected StringBuffer toSubUDML() {
		return null;
	}

	public boolean equals(DashboardState ds) {
		
		String scId = getScreenId();
		String scId1 = ds.getScreenId();
		boolean scre;
		
		if(scId == null && scId1 == null)
			scre = true;
		else if(scId == null && scId1 != null)
			scre = false;
		else if(scId != null && scId1 == null)
			scre = false;
		else 
			scre = scId.equals(scId1);
		
		if(state == ds.state && x == ds.x && y == ds.y && width == ds.width &&
				height == ds.height && scre)
			return true;
		else
			return false;
	}
}
