/*
 * Callbacks that UDPageManager fires after a page is selected, added, renamed or removed.
 */
package com.telrenix.dashboard.pages;

import com.telrenix.dashboard.ui.UDPage;

public interface IPageChangedListener
{
	public void onPageSelected(UDPage folder);
	public void onPageAdded(UDPage folder);
	public void onPageRenamed(UDPage folder);	
	public void onPageRemoved(UDPage folder);	
}
