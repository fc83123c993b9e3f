/*
 * Callback interface that UDPopup calls from doOk and doCancel.
 */
package com.telrenix.dashboard.widgets;

public interface UDPopupListener {
	public void ok ();
	public void cancel();
}
