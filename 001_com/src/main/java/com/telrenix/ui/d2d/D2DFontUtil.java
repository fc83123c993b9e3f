/*
 * Computes pixel sizes for the program editor widgets from the configured font size and from
 * whether the OS name contains "mac". init fills the public static fields once, using Mac or
 * default base numbers, and then lets skin settings raise the node combo box size. The getters
 * below compute their value on every call from the same two inputs. Callers must run init before
 * reading the fields.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;

import java.awt.Dimension;

/**
 * Computes font dependent sizes for the program editor panels
 */
public class D2DFontUtil  {
	/**
	 * Filled only by init through initMac or initDefault, so these stay null until init has run.
	 */
	public static Dimension dimPanel;
	public static Dimension dimTimeChooser;
	public static Dimension dimTimeTypeComboBox;
	public static Dimension dimTriggerComboBox;
	public static Dimension dimDateChooser;
	public static Dimension dimDayOffsetComboBox;
	
	/**
	 * Grid widths set by init; the ones that depend on font grow with getWidthAdder.
	 */
	public static int gwPanel;
	public static int gwTimeChooser;
	public static int gwTimeTypeComboBox;
	public static int gwTriggerComboBox;
	public static int gwDateChooser;
	public static int gwDayOffsetComboBox;
	
	public static Dimension dimTimePanel;
	public static Dimension dim2Digits;
	public static Dimension dimAmPm;
	public static Dimension dimBeforeAfter;
	public static Dimension dimFromToType;
	public static Dimension dimEditPanel;
	public static Dimension nodeComboBoxDimension;
	
	/**
	 * Set only at the end of init, so later calls return at once.
	 */
	private static boolean isInit = false;

	/**
	 * Initializes correct font size, height, etc. for a given font
	 */
	public static void init() {
		if (isInit)
			return;

		if (isMac())
			initMac();
		else
			initDefault();
		// Must follow the platform init, because it reads nodeComboBoxDimension as its default and
		// that field is null before.
		initFromSkin();
		isInit = true;
	}
	private static void initFromSkin() {
		int w = UD2Skin.getInt("nodeComboBoxMinWidth", nodeComboBoxDimension.width);
		int h = UD2Skin.getInt("nodeComboBoxMinHeight", nodeComboBoxDimension.height);
		
		// Skin values are clamped to at least 100 by 10; e.g. a skin width of 80 becomes 100,
		// while an unset key keeps the computed size.
		w = w<100? 100: w;
		h = h<10? 10: h;
		
		nodeComboBoxDimension = new Dimension(w, h);
		
	}
	
	/**
	 * Offset from a 12 point base; FONT_SIZE 16 gives 4, and 10 gives -2.
	 */
	private static int getFontDiff() {
		return GUISystem.FONT_SIZE - 12;
	}
	
	/**
	 * True for every FONT_SIZE up to 14, including sizes below 12.
	 */
	public static boolean isSmallFont () {
		 return (getFontDiff() <=2);
	}

	/**
	 * @return (FONT_SIZE - 12)*2 for larger fonts, 0 for small fonts
	 */
	private static int getWidthAdder() {
		
		if (isSmallFont())
			return 0;
			
		// Worked example: FONT_SIZE 16 gives diff 4 and so 8; FONT_SIZE 14 counts as small and
		// gives 0.
		int rc = 0;
		
		int diff = getFontDiff();
		
		if (isMac())
			rc = diff*2;
		else
			rc = diff*2;
		
		
		return rc;
	}
	
	private static void initDefault() {
		
		// Every height in this block comes from getTimeHeight, so rows line up across panels.
		dimPanel = new Dimension(437, getTimeHeight());
		dimTimeChooser = new Dimension(187, getTimeHeight());
		dimTimeTypeComboBox = new Dimension(67, getTimeHeight());
		dimTriggerComboBox = new Dimension(103, getTimeHeight());
		dimDateChooser = new Dimension(91, getTimeHeight());
		dimDayOffsetComboBox = new Dimension(56, getTimeHeight());
		nodeComboBoxDimension = new Dimension(GUISystem.getFontSize(40, false), getNodeHeight());

		gwPanel = 420;
		// With FONT_SIZE 16 this is 250 + 8*6 = 298; with small fonts it stays 250.
		gwTimeChooser = 250 + getWidthAdder()*6;
		gwDayOffsetComboBox = 93 + getWidthAdder()*3;
		gwDateChooser = 106 + getWidthAdder()*2;
		gwTimeTypeComboBox =  97 + getWidthAdder()*2;
		
		dimTimePanel = new Dimension(200, getTimeHeight());
		dim2Digits = new Dimension(50+getWidthAdder(), getTimeHeight());
		dimAmPm = new Dimension(50+getWidthAdder(), getTimeHeight());
		dimBeforeAfter = new Dimension(60+getWidthAdder()*2, getTimeHeight());
		dimFromToType = new Dimension(70+getWidthAdder(), getTimeHeight());
		gwTriggerComboBox = 223;
		
		// Stays 131 for small fonts; larger fonts use three bands: up to 15, 16 to 17, and 18 or
		// more.
		int Height=131;
		
		if (!isSmallFont()) {
		    if (GUISystem.FONT_SIZE <=15)
		    	Height=19+GUISystem.getFontFactor(8);
		    else if (GUISystem.FONT_SIZE >15 && GUISystem.FONT_SIZE <18)
		    	Height=10+GUISystem.getFontFactor(9);
		    else
		    	Height=16+GUISystem.getFontFactor(8);
		}
		// Small fonts get a fixed width of 719; larger ones scale through getFontFactor(45).
		dimEditPanel = new Dimension( isSmallFont()?719: GUISystem.getFontFactor(45),Height);
	}

	private static void initMac() {
	
		dimPanel = new Dimension(500, getTimeHeight());
		dimTimeChooser = new Dimension(300, getTimeHeight());
		dimTimeTypeComboBox = new Dimension(90, getTimeHeight());
		dimTriggerComboBox = new Dimension(135, getTimeHeight());
		dimDateChooser = new Dimension(135, getTimeHeight());
		dimDayOffsetComboBox = new Dimension(90, getTimeHeight());
		nodeComboBoxDimension = new Dimension(GUISystem.getFontSize(36, false), getNodeHeight());

		gwPanel = 520;
		// The Mac time chooser grows by 7 steps of the adder instead of 6.
		gwTimeChooser = 375 + getWidthAdder()*7; 
		gwTimeTypeComboBox = 135 + getWidthAdder()*2;
		gwDayOffsetComboBox = 135 + getWidthAdder()*3;
		gwDateChooser = 120 + getWidthAdder()*2;
		
		dimTimePanel = new Dimension(320, getTimeHeight());
		dim2Digits = new Dimension(80+getWidthAdder(), getTimeHeight());
		dimAmPm = new Dimension(80+getWidthAdder(), getTimeHeight());
		dimBeforeAfter = new Dimension(90+getWidthAdder()*2, getTimeHeight());
		dimFromToType = new Dimension(100+getWidthAdder(), getTimeHeight());
		gwTriggerComboBox = 300;
		
	    int Height;
	    
	    // Unlike initDefault, the Mac bands start at 13, so FONT_SIZE 14 still counts as small
	    // (width 719) but gets a font-based height of 10 + getFontFactor(9).
	    if ( GUISystem.FONT_SIZE<=13)
	    	Height= 133;
	    else  if ( GUISystem.FONT_SIZE<=14)
	    	Height= 10+GUISystem.getFontFactor(9);
	    else   if (GUISystem.FONT_SIZE>=15 && GUISystem.FONT_SIZE <18)
	        Height=8+GUISystem.getFontFactor(9) ;
	    else 
	    	Height= 5+ GUISystem.getFontFactor(8);
	    
		dimEditPanel = new Dimension( isSmallFont()?719: GUISystem.getFontFactor(45),Height);
		

	}

	public static int getTimeOffsetHeight() {
		return 22;
	}
	
	public static int getCardTimeOffsetHeight() {
		return 22;
	}
	
	public static int getNodeHeight() {
		
		// Node rows are 7 pixels taller than time rows: 29 for small fonts, 32 on Mac and 30
		// elsewhere.
		int rc= getTimeHeight();
		rc += 7;
		return rc;
	}
	
	public static int getTimeHeight() {
		// 22 for small fonts on every platform; larger fonts get 27 on Mac and 25 otherwise.
		return isSmallFont()? (22):(isMac()?27:25);
	}
	
	/**
	 * Returns true if this is a Mac computer, false otherwise
	 * @return
	 */
	public static boolean isMac() {
		// Reads os.name on each call with no caching, and matches "mac" anywhere in it regardless
		// of case.
		String lcOSName = System.getProperty("os.name").toLowerCase();
		boolean MAC_OS_X = lcOSName.indexOf("mac") != -1;

		if (MAC_OS_X)
			return true;
		return false;
	}

	public static int getSearchWidth() {
		
		// Small fonts use fixed sizes; larger ones use a second fixed pair, and neither scales
		// further with font size.
		if (isSmallFont()) {
			
			return isMac()? 725:625;
		}
		
		return isMac()? 800:750;
			
		}
	
	public static int getSearchHeight() {
		if (isSmallFont()) {
			
			return isMac()? 225:200;
		}
		
		return isMac()? 235:230;
		
	}
	
	public static int getVariableWidth() {
		if (isSmallFont()) {
			
			return isMac()? 115:80;
		}
		
		return 10+GUISystem.getFontFactor(7);
	}

	public static int getSummaryActionComboBoxHeight() {
		if (isSmallFont()) {
			
			return 20;
		}
		
		return GUISystem.getFontAdder(10);
	}

	public static int getSummaryActionButtonHeight() {
		
		if (isSmallFont()) {
			
			return 17;
		}
		
		return GUISystem.getFontAdder(5);
		
	}

	public static int getDividerLocation() {
		return isMac()? GUISystem.getFontFactor(16)+20: GUISystem.getFontFactor(16);
	}
	
	public static int getOpsButtonsWidth() {
		
		// Width follows the program button font's size: 9 times it on Mac and 8 times elsewhere,
		// e.g. 108 or 96 for a 12 point font.
		return isMac()? 9*GUISystem.UD_FONT_PROGAM_BUTTONS.getSize(): 8*GUISystem.UD_FONT_PROGAM_BUTTONS.getSize();
	}
	
	public static int getFromToStartWidth () {
		if (isSmallFont()) {
			// Returns -1 instead of a computed width for small fonts.
			return  -1;
		}
		
		return isMac()? GUISystem.getFontFactor(7): 
			GUISystem.getFontFactor(6);
	}
	
	public static int getFromToSopWidth () {
		if (isSmallFont()) {
			return  -1;
		}
		
		return isMac()? GUISystem.getFontFactor(7): 
			GUISystem.getFontFactor(6);
	}
	
	public static int getOffsetChooserWidth() {
		// Returns -2 for every font and platform.
		return -2;
	}
	
	public static int getFromToPanelWidth() {
		if (isSmallFont()) {
			return  454;
		}
		
		return 600;
	}
	
	public static int getFromToChooserPanelWidth() {
		if (isSmallFont()) {
			return 742;
		}
		
		return 900;
	}
	
	public static int getNotifyLabelWidth() {
		if (isSmallFont()) {
			return 51;
		}
		
		return GUISystem.getFontFactor(4);
	}
	
	public static int getNotifyContentWidth() {
		if (isSmallFont()) {
			return 59;
		}
		
		return GUISystem.getFontFactor(5);
	}
	
	public static int getResponseRunProgramComboBoxWidth()  {
		if (isSmallFont()) {
			return isMac()? 260: 250;
		}
		
		return GUISystem.getFontFactor(20);
	}
	
	public static int getResponseRunProgramComboBoxPanelWidth() {
		if (isSmallFont()) {
			return isMac()?300: 289;
		}
		
		return GUISystem.getFontFactor(22);
	}
	
	public static int getResponseTypeComboBoxWidth() {
		if (isSmallFont()) {
			return isMac()? 218: 140;
		}
		
		return isMac()? 10 +GUISystem.getFontFactor(10): GUISystem.getFontFactor(10);
	}
	
	public static int getResponseTypePanelWidth() {
		if (isSmallFont()) {
			return isMac()?933: 900;
		}
		
		return GUISystem.getFontFactor(300);
	}
	
	public static int getTriggerContentWidth() {
		if (isSmallFont()) {
			return isMac()? 110: 104;
		}
		
		return 10 + GUISystem.getFontFactor(9);
	}
	
	public static int getMoveUpButtonWidth() {
		if (isSmallFont()) {
			return isMac()? 100: 94;
		}
		
		return GUISystem.getFontSize(10, false);
	}
	public static int getMoveDownButtonWidth() {
		if (isSmallFont()) {
			return isMac()? 125: 94;
		}
		
		return GUISystem.getFontSize(12, false);
	}
	
	public static int getTimeOffsetHourWidth() {
		// The quarter of the font size uses integer division, so the remainder is dropped;
		// getFontSize(12, true) of 30 adds 7.
		return isMac()? 52 +GUISystem.getFontSize(12, true)/4: 48+GUISystem.getFontSize(12, true)/4;
	}
	public static int getTimeOffsetMinuteWidth() {
		return isMac()?  48+GUISystem.getFontSize(12, true)/4:44+GUISystem.getFontSize(12, true)/4;
	}
	public static int getTimeOffsetSecondWidth() {
		return isMac()?  48+GUISystem.getFontSize(12, true)/4:44+GUISystem.getFontSize(12, true)/4;
	}
	
	 public static int getConditionTypeComboBoxWith() {
	 
		// Outside Mac the width is always 103; on Mac it is 110 up to 15, 120 from 16 to 18, and
		// 130 above.
		if (!isMac())
		   	return 103;
	
	    return( GUISystem.FONT_SIZE<=15)? 110:
	    		(GUISystem.FONT_SIZE<=18)? 120:130;
	   }
	 
	 public static int getSearchComboBoxOffset(){
		 // 125 on Mac or with small fonts, 130 only for larger fonts off Mac.
		 if ( isMac())
			 return 125;
		 else if ( isSmallFont())
			 return 125;
		 else 
			 return 130;
	 }
}
