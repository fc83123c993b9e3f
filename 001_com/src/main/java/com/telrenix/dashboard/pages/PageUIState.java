/*
 * Portlet layout state for one page, loaded or captured by the page's id through the
 * PortletsUIState helpers and then linked back to the page object.
 */
package com.telrenix.dashboard.pages;

import com.telrenix.dashboard.ui.PortletsUIState;
import com.telrenix.dashboard.ui.UDPage;

public class PageUIState extends PortletsUIState {
	
	private UDPage page = null;


	public static PageUIState load(UDPage page) {
		PageUIState out = (PageUIState) loadById(page.getId(), PageUIState.class);
		// Null means nothing is stored for this page id, and the caller decides on a fallback.
		if(out==null) {
			return null;
		}
		out.page = page;
		return out;
	}
	
	public static PageUIState getCurrent(UDPage page) {
		PageUIState out = (PageUIState) getCurrentById(page.getId(), PageUIState.class);
		// The captured current layout is tied to the page in the same way as a loaded one.
		out.page = page;
		return out;
	}

	public UDPage getPage() {
		return this.page;
	}

	public void setPage(UDPage page) {
		this.page = page;
	}

	
	
}
