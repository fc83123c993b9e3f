/*
 * Buttons for dialog operations that take the shared preferred size PREF_SIZE on every platform
 * except Mac. The factory methods fill in a label from DbNLS when text is null and pick the base
 * icon name.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.DbNLS;

import javax.swing.ImageIcon;

public class UDOpsButton extends UDButton {

	public UDOpsButton(String text, String tt, ImageIcon icon, ImageIcon rollover) {
		super(text, tt, icon, rollover);
		if (!GUISystem.isMac())
			setPreferredSize(PREF_SIZE);
	}
	public UDOpsButton(String text, String tt, String baseIconName) {
		super(text,tt,baseIconName);
		if (!GUISystem.isMac())
			setPreferredSize(PREF_SIZE);
	}
	static public UDOpsButton createOKButton(String text, String toolTip) {
		return new UDOpsButton(
				(text==null?DbNLS.getString("OK"):text),
				toolTip, "ok");
	}
	static public UDOpsButton createCancelButton(String text, String toolTip) {
		return new UDOpsButton(
				(text==null?DbNLS.getString("CANCEL"):text),
				toolTip, "cancel");
	}
	static public UDOpsButton createRefreshButton(String text, String toolTip) {
		// The refresh button uses the "query" icon set.
		return new UDOpsButton(
				(text==null?DbNLS.getString("REFRESH"):text),
				toolTip, "query");
	}
	
}
