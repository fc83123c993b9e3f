/*
 * Process-wide static state for the program editor: shared icons, colors and fonts, references to
 * the trigger subsystem objects, and debug, repair and capability flags. init recolors from the
 * UD2 skin when that skin is active, freeAll drops all subsystem references at once, and
 * setTriggerManager allows only one manager at a time. Several capability checks read
 * UDControlPoint.firstDevice, so they need a device to be present. is27Compliant returns a cached
 * value that stays true until refresh27Compliant runs.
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

/*
 * global members and attributes  
 */

class d2d
{
	/**
	 * UIManager.getIcon returns null when the current look and feel has no entry for the key, so
	 * this field can be null.
	 */
	public static Icon folderIcon = getSystemIcon("Tree.openIcon");
	
	public static ImageIcon triggerIcon = GUISystem.triggerIcon;
	public static ImageIcon nodeIcon = GUISystem.nodeIcon;
	public static ImageIcon groupIcon = GUISystem.groupIcon;
	
	
	private static int showProgramStatusIcons = 1;
	private static boolean repairFlag = false;
	public static boolean inDebug = false;
	private static int debugLevel = 0;
	private static boolean v27Compliant = true;

	public static Map<Integer, IRCode> irMap;
	public static UDTriggerPlatform tp;
	public static UDTriggerManager tm;
	public static UDTriggerDevice td;
	public static UDTriggerTree tt;
	public static UDTriggerId tid;
	public static JTable ts;
	public static UDTriggerSummaryTableModel tsm;
	public static UDTriggerSearchReplace tsr;
	public static UDTriggerVar tvar;
	
	public static Color pcFolderColor = Color.BLUE;	
	public static Color pcSectionColor = Color.BLUE;
	public static Font pcSectionFont = new Font("Lucida Console", Font.BOLD, 12);
	public static Color pcEntryColor = Color.BLACK;
	public static Font pcEntryFont = new Font("Lucida Console", Font.PLAIN, 12);
	public static Color pcSchedColor = Color.DARK_GRAY;
	public static Font pcSchedFont = new Font("Lucida Console", Font.PLAIN, 12);
	
	public static Color bgColor = GUISystem.BACKGROUND_COLOR;
	public static Color fgColor = new Color(0x0, 0x33, 0xff);
	
	public static Dimension nodeComboBoxDimension = new Dimension(360, 22);

	
	private static Icon getSystemIcon( String name)
	{
		return UIManager.getIcon(name);
	}
	
	public static String getName( Object o )
	{
		// Below debug level 3, a UDNode is shown by its node path; at level 3 and above, or for
		// any other object, toString is used, and null gives "<null>".
		return ( d2d.debugLevel() < 3 && o instanceof UDNode ) ? ViewUtil.getNodePath((UDNode)o) : 
			o == null ? "<null>" : o.toString();
	}
	
	public static void freeAll()
	{
		// Only the subsystem references are cleared; icons, colors, flags and irMap keep their
		// values.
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
	
	public static int getShowProgramStatusIconsLevel()
	{
		return showProgramStatusIcons;
	}
	public static void setShowProgramStatusIconsLevel( int level)
	{
		showProgramStatusIcons  = level;
	}
	
	public static void toggleRepair()
	{
		repairFlag = !repairFlag;
	}
	
	public static boolean doRepair()
	{
		return repairFlag;
	}
	
	public static boolean isIsy99()
	{
		return ((UDControlPoint.firstDevice).isIsy99());
	}

    public static boolean isJava6OrHigher(){
 	   String jvmVersion = System.getProperty("java.version");
 	   // Only the first three characters are compared: "1.5.0_22" gives "1.5" and false, while
 	   // "17.0.2" gives "17." and true, so every version other than 1.4 and 1.5 counts as 6 or
 	   // higher.
 	   jvmVersion = jvmVersion.substring(0, Math.min(3, jvmVersion.length()));
 	   return (jvmVersion.equals("1.5")|| jvmVersion.equals("1.4")) ? false : true;
    }
    
    public static boolean isMac()
    {
    	// Lowercasing makes the substring test case-insensitive, so "Mac OS X" matches.
    	String OS = System.getProperty("os.name").toLowerCase();
    	if ( OS.indexOf("mac") != -1 )
    		return true;
    	
    	return false;
    }
    
    public static boolean isWindows()
    {
    	String OS = System.getProperty("os.name").toLowerCase();
    	if ( OS.indexOf("windows") != -1 )
    		return true;
    	
    	return false;
    }
    
	public static int debugLevel()
	{
		return debugLevel;
	}
	
	public static boolean isAdminExt()
	{
		return UPnPClientApplet.isAdminExt();
	}
	
	public static void setAdminExt(boolean f)
	{
		UPnPClientApplet.setAdminExt(f);
	}
	
	public static void setDebugLevel( int level )
	{
		// Negative levels clamp to 0, and inDebug is kept in step so that it is true for any level
		// above 0.
		if (level<0)
			level = 0;
		debugLevel = level;
		inDebug = debugLevel!=0;
	}
	
	public static boolean is27Compliant()
	{
		return v27Compliant;
	}
	
	public static void refresh27Compliant()
	{
		v27Compliant = UDControlPoint.firstDevice.is27Compliant();
	}
	
	public static boolean supportProperties()
	{
		return false;
	}
	
	public static boolean supportVariables()
	{
		return GUISystem.supportVariables();
	}
	
	public static boolean supportFullProgramVariables()
	{
		return GUISystem.supportFullProgramVariables();
	}
	
	public static void refreshSupportVariables()
	{
		// Copies the device's variables-enabled flag into GUISystem, which supportVariables then
		// reports.
		GUISystem.setSupportVariables( UDControlPoint.firstDevice.getProductInfo().isVariablesEnabled() );
	}
	
	public static void init()
	{
		// Outside the UD2 skin the colors keep their static defaults; fonts are not changed here
		// in either case.
		if (GUISystem.isUD2()) {
			
			pcFolderColor = UD2Skin.getColor("d2dFolderColor", UD2Skin.backgroundColor);
			pcSectionColor = UD2Skin.getColor("d2dSectionColor", UD2Skin.foregroundColor);
			pcEntryColor = UD2Skin.getColor("d2dEntryColor", UD2Skin.foregroundColor);			
			pcSchedColor = UD2Skin.getColor("d2dSchedColor", new Color(200,200,200));
			
			bgColor = UD2Skin.getColor("d2dBackgroundColor", UD2Skin.backgroundColor);
			fgColor = UD2Skin.getColor("d2dForeGroundColor", UD2Skin.foregroundColor);
		}
	}
	
	static synchronized void setTriggerManager( UDTriggerManager o )
	{
		// Setting the same manager again, or setting one when none is active, succeeds; replacing
		// an active manager with a different one, null included, throws, so tm must be cleared by
		// freeAll first.
		if (tm != null && tm != o) {
			throw new IllegalStateException("Trigger Manager already active");
		}
		tm = o;
	}
	
	static String encodeHtml(String s, boolean isAttribute)
	{
		return UDUtil.encodeXmlText(s, isAttribute);
	}
	
	static boolean verifyAction(String message, String title)
	{
		// Only an explicit Yes returns true; No, or closing the dialog, gives false.
		if (JOptionPane.showConfirmDialog(GUISystem.udFrame, message, title, JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION)
			return true;
		return false;
	}
}
