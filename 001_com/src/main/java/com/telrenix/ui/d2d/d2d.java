/*
 * Keeps process-wide static state for the trigger editor: icons, the debug level, skin colors and
 * fonts, platform and device checks, and references to the open trigger components. Skin values
 * start as defaults and change only when init runs. The trigger references are cleared together by
 * freeAll, and setTriggerManager refuses a second manager. Several checks read
 * UDControlPoint.firstDevice, which must already be set.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.ir.IRCode;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

class d2d
{
	/**
	 * Returns null if the look and feel has no icon for the key; folderIcon gets the icon of the
	 * look and feel installed when this class loads.
	 */
	private static Icon getSystemIcon(String key)
	 {
		 Icon icon = UIManager.getIcon(key);
		 return icon;
	 }
	static public Icon folderIcon = getSystemIcon("Tree.openIcon");
	static public ImageIcon triggerIcon =  GUISystem.triggerIcon;
	static public ImageIcon nodeIcon = GUISystem.nodeIcon;
	static public ImageIcon groupIcon = GUISystem.groupIcon;
	static public boolean supportOld() { return false; }
	
	private static int showProgramStatusIcons = 2;
	static public boolean inDebug=false;
	private static int debugLevel = 0; 
	
	/**
	 * Below debug level 3 a UDNode is named by its node path; otherwise, and for any other object,
	 * toString is used, with "<null>" for null.
	 */
	static public String getName(Object obj) 
	{ 
		if (debugLevel < 3)
		{			
			if(obj instanceof UDNode)	
			{
				return ViewUtil.getNodePath((UDNode)obj);
			}
		}
		return obj==null?"<null>":obj.toString(); 
	}
	/**
	 * Clears the nine trigger references but not irMap, so setTriggerManager will accept a new
	 * manager afterwards.
	 */
	static public void freeAll()
	{
		tp = null;
		tm = null;
		td = null;
		tt = null;
		tid = null;
		ts = null;
		tsm = null;
		tsr = null;
		tvar = null;
	}
	
	static public int getShowProgramStatusIconsLevel()
	{
		return showProgramStatusIcons;
	}
	static public void setShowProgramStatusIconsLevel(int lvl)
	{
		showProgramStatusIcons=lvl;
	}
	
	public static Map<Integer, IRCode> irMap;
	
	
	static public boolean isIsy99() {			
		return UDControlPoint.firstDevice.isIsy99();
	}
	
	/**
	 * Compares only the first three characters: "1.5.0" gives false, while "1.8.0_292" gives "1.8"
	 * and "11.0.2" gives "11.", and both return true.
	 */
	static public boolean isJava6OrHigher () {
		String fullVersion = System.getProperty("java.version");
		// short version strings such as "17" have no minor part
		String javaVersion = fullVersion.length() >= 3 ? fullVersion.substring(0, 3) : fullVersion;
		if (javaVersion.equals("1.5") || javaVersion.equals("1.4")) {
			return false;
		}
		return true;
	}
	
	static public boolean isMac () {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") != -1) {
			return true;
		}
		return false;
	}

static public boolean isWindows() {
		
	    String os = System.getProperty("os.name").toLowerCase();
	    if (os.indexOf("windows") != -1) {
			return true;
		}
		return false;
	}
	static public int debugLevel() { return debugLevel; }
	public static boolean isAdminExt() 
	{
		return  UPnPClientApplet.isAdminExt();
	}
	
	public static void setAdminExt(boolean val)
	{
		 UPnPClientApplet.setAdminExt(val);
	}
	/**
	 * Negative levels clamp to 0, and inDebug is true exactly when the stored level is nonzero.
	 */
	public static void setDebugLevel(int level) { if (level < 0) level = 0; debugLevel=level; inDebug = (debugLevel != 0); }
	
	public static boolean supportU7() 
	{ 
		return UDControlPoint.firstDevice.supportsU7();		
	}
	public static boolean supportProperties() { return false; }
	public static boolean supportVariables() {return GUISystem.supportVariables(); }
	public static boolean supportFullProgramVariables() {return GUISystem.supportFullProgramVariables(); }
	
	public static void refreshSupportVariables() {
		 GUISystem.setSupportVariables(UDControlPoint.firstDevice.getProductInfo().isVariablesEnabled());	
	}
	
	public static UDTriggerPlatform tp;
	public static UDTriggerManager tm;
	public static UDTriggerDevice td;
	public static UDTriggerTree tt;
	public static UDTriggerId tid;
	public static JTable ts;
	public static UDTriggerSummaryTableModel tsm;
	public static UDTriggerSearchReplace tsr;
	public static UDTriggerVar tvar;
	
	//UD2 Skin
	public static Color pcFolderColor = Color.BLUE;
	public static Color pcSectionColor = Color.BLUE;
	public static Font pcSectionFont = new Font("Lucida Console", Font.BOLD,  GUISystem.FONT_SIZE);
	public static Color pcEntryColor = Color.BLACK;
	public static Font pcEntryFont = new Font("Lucida Console", Font.PLAIN,  GUISystem.FONT_SIZE);
	public static Color pcSchedColor = Color.DARK_GRAY;
	public static Font pcSchedFont = new Font("Lucida Console", Font.PLAIN, GUISystem.FONT_SIZE);	
	public static Color bgColor  = GUISystem.BACKGROUND_COLOR;
	public static Color fgColor  = new Color(0,0x33,0xff);
	public static Dimension nodeComboBoxDimension = new Dimension(600, 22); 

	
	/**
	 * Under the UD2 skin each color is read by key with a fallback. nodeComboBoxDimension is
	 * replaced under every skin, so the 600x22 default holds only until init runs.
	 */
	public static void init()
	{
		if(GUISystem.isUD2() == true) //if UD2 skin then set special colors
		{
			
			pcFolderColor = UD2Skin.getColor("d2dFolderColor", UD2Skin.backgroundColor);
			pcSectionColor = UD2Skin.getColor("d2dSectionColor", UD2Skin.foregroundColor);
			pcEntryColor = UD2Skin.getColor("d2dEntryColor", UD2Skin.foregroundColor);
			pcSchedColor = UD2Skin.getColor("d2dSchedColor", new Color(200,200,200));
			bgColor  = UD2Skin.getColor("d2dBackgroundColor", UD2Skin.backgroundColor);
			fgColor  = UD2Skin.getColor("d2dForeGroundColor", UD2Skin.foregroundColor);
			
			
		}
		
		nodeComboBoxDimension =  D2DFontUtil.nodeComboBoxDimension;
	}
	
	
	/**
	 * Passes only when no manager is set or the same one is passed again. Passing null while one
	 * is set also throws, so clearing goes through freeAll.
	 */
	static synchronized void setTriggerManager(UDTriggerManager tm)
	{
		if(d2d.tm != null && d2d.tm != tm)
		{
			//should never get here but ...
			throw new IllegalStateException("Trigger Manager already active");
		}
		
		d2d.tm = tm;
		
	}
	
	static String encodeHtml(String text,boolean isWriting)
	{
		return UDUtil.encodeXmlText(text, isWriting);
	}

	/**
	 * showConfirmDialog returns 0 for Yes, so No or closing the dialog (-1) gives false.
	 */
	static boolean verifyAction(String msg,String title)
	{
		int answer = JOptionPane.showConfirmDialog(GUISystem.udFrame, msg, title, JOptionPane.YES_NO_OPTION);
		if(answer != 0) return false;
		return true;
	}

}
