/*
 * Abstract applet base that marks the GUI as UD2 and builds one theme manager from the subclass's
 * OEM skin and default skin XML; the theme save, restore, remove and set calls and the file-menu
 * entries are all handed to that manager.
 */
package com.telrenix.client.ud2.ui;

import com.telrenix.common.UDDebug;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2SkinXml;
import com.telrenix.common.ui.UD2ThemeManager;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;

import javax.swing.JMenu;

public abstract class UD2ClientApplet extends UPnPClientApplet {
	private UD2ThemeManager themeManager = null;
	public abstract String getDefaultSkinXml();
	public abstract UD2SkinXml getOemSkin();
	
	public UD2Theme getTheme() {
		return UD2DefaultSkin.getTheme();
	}

	public UD2ClientApplet() {
		super();
		GUISystem.setIsUD2(true);
		// Both abstract getters run here, during construction of the superclass part, so subclass
		// implementations must not rely on the subclass's own fields, which are not yet
		// initialized.
		themeManager = new UD2ThemeManager(getOemSkin(),getDefaultSkinXml());
	}
	
	public void saveTheme() {
		themeManager.saveTheme();
	}
	
	public void saveGuiState() {
	}
	
	public void restoreGuiState() {	
		themeManager.restoreGuiState();
	}
	
	public void removeTheme() {
		themeManager.removeTheme();
	}
	
	public void setTheme() {
		themeManager.setTheme();
	}
	
	public void onGuiTestMode(boolean on) {
		UDDebug.println("Switch OEM Test On : " + on);
		UDMenuSystem.menuSystem.updateFileMenu();
	}
	
	public void addFileMenuEntries(JMenu frameMenu) {
		themeManager.addFileMenuEntries(frameMenu);
	}	
}
