/*
 * Holds the dashboard's colors, fonts and pixel sizes as static constants, and applies them to
 * Swing through UIManager. initLookAndFeel first calls saveLookAndFeel to copy a set of current
 * UIManager values into private static fields. It then installs the system look and feel and puts
 * the dashboard values over it. restoreLookAndFeel writes the saved values back and refreshes a
 * component tree. The main Frame and a serializer object sit in static fields set by callers, and
 * the no-component setHourGlass relies on that Frame. getUIDriverFile loads a classpath resource
 * as text.
 */
package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.InputStream;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** 
 * This class is a collection of UI properties 
 * used by the Dashboard application. 
 */
public class DbUI {

	/**
	 * Main application Frame; null until setWindow runs, and read by setHourGlass(boolean) through
	 * getWindow.
	 */
	private static Frame window = null;

	/**
	 * Kept as an untyped Object; this class only stores it and hands the same reference back.
	 */
	private static Object serializer = null;

	/**
	 * Dashboard blue, RGB (0, 83, 168); many constants below alias this object, so changing it
	 * also recolors text fields, combo boxes, menus, spinners, grid cells, scrollbars and progress
	 * bars.
	 */
	public static final Color   DEFAULT_BACKGROUND              = new Color (0, 83,168);
	/**
	 * Pale blue light counterpart; DEFAULT_FOREGROUND, LABEL_FOREGROUND, the text field, password,
	 * combo box, menu and spinner backgrounds and OFF_COLOR all alias it.
	 */
	public static final Color	FIELD_BACKGROUND                = new Color(231, 238, 255);
	/**
	 * The float constructor gives white with alpha 0.5, which maps to 128 of 255, so whatever is
	 * behind shows through by half.
	 */
	public static final Color	TRANSPARENT_BACKGROUND          = new Color(1f, 1f, 1f, .5f);
	/**
	 * Same RGB as DEFAULT_BACKGROUND but a separate Color, so it does not follow changes made to
	 * that constant.
	 */
	public static final Color	PORTLET_HEADING_BACKGROUND      = new Color(0, 83, 168); // blue
	public static final Color	DEFAULT_GRID_BACKGROUND         = Color.WHITE;

	/**
	 * Same object as FIELD_BACKGROUND, giving light text on the blue DEFAULT_BACKGROUND.
	 */
	public static final Color	DEFAULT_FOREGROUND              = FIELD_BACKGROUND;					// buttons and text
	public static final Color	LABEL_FOREGROUND                = FIELD_BACKGROUND;	
	public static final Color	TEXTFIELD_FOREGROUND            = DEFAULT_BACKGROUND;
	public static final Color	TEXTFIELD_BACKGROUND            = FIELD_BACKGROUND;
	public static final Color	PASSWORD_FOREGROUND             = DEFAULT_BACKGROUND;
	public static final Color	PASSWORD_BACKGROUND             = FIELD_BACKGROUND;

	public static final Color   PROPERTIES_TITLE_FOREGROUND     = Color.ORANGE;
	public static final Color   CONFIG_TITLE_FOREGROUND         = Color.ORANGE;
	public static final Color   DEVICE_TITLE_FOREGROUND         = Color.ORANGE;
	public static final Color   VALUE_FOREGROUND                = new Color (26, 218, 255);
	public static final Color   BUTTON_FOREGROUND               = FIELD_BACKGROUND;

	public static final Color	DISABLED_FOREGROUND             = Color.GRAY;

	public static final Color	COMBO_BOX_FOREGROUND            = DEFAULT_BACKGROUND;
	public static final Color	COMBO_BOX_BACKGROUND            = FIELD_BACKGROUND;

	public static final Color	MENU_ITEM_FOREGROUND           = Color.RED;
	public static final Color	MENU_ITEM_BACKGROUND           = DEFAULT_BACKGROUND;
	public static final Color	MENU_FOREGROUND                = DEFAULT_BACKGROUND;
	public static final Color	MENU_BACKGROUND                = FIELD_BACKGROUND;

	public static final Color	SPINNER_FOREGROUND             = DEFAULT_BACKGROUND;
	public static final Color	SPINNER_BACKGROUND             = FIELD_BACKGROUND;


	public static final Color   SLIDER_POPUP_COLOR              = Color.WHITE;               

	// all menu colors, looks like Windows drop down menu
	public static final Color	MENU_BORDER_COLOR              = Color.WHITE;
	public static final Color	MENU_HI_LITE_BACKGROUND_COLOR  = FIELD_BACKGROUND;
	public static final Color	MENU_HI_LITE_FOREGROUND_COLOR  = DEFAULT_BACKGROUND;
	public static final Color	MENU_SELECTED_COLOR            = new Color(26, 186, 241);

	/**
	 * brighter() divides each nonzero channel by 0.7 and caps at 255, so (0, 83, 168) becomes (0,
	 * 118, 240), a lighter bar on the blue track below.
	 */
	public static final Color	SCROLLBAR_BAR_COLOR            = DEFAULT_BACKGROUND.brighter();
	public static final Color	SCROLLBAR_BACKGROUND_COLOR     = DEFAULT_BACKGROUND;

	/**
	 * Width 500, height 1024 pixels.
	 */
	public static final Dimension PORTLET_MAX_SIZE              = new Dimension(500, 1024);

	public static final Color	ON_COLOR                       = Color.RED;
	public static final Color   OFF_COLOR                      = FIELD_BACKGROUND; 
	public static final Color   DIM_COLOR                      = Color.YELLOW;
	public static final Color   UNKNOWN_COLOR                  = Color.GRAY;
	public static final Color   TEMP_HI_COLOR                  = Color.RED;
	public static final Color   TEMP_LOW_COLOR                 = Color.GREEN;
	public static final Color   TEMP_MID_COLOR                 = Color.YELLOW;
	public static final Color   TEMP_UNKNOWN_COLOR             = Color.GRAY;

	public static final Color	HEAT_SETPOINT_COLOR            = Color.RED;
	public static final Color	COOL_SETPOINT_COLOR            = Color.CYAN;

	public static final Color   ERROR_MESSAGE_COLOR            = Color.ORANGE;
	public static final Color   WARNING_MESSAGE_COLOR          = Color.YELLOW;

	public static final Color   INPUT_FOCUSED_COLOR            = Color.WHITE;

	public static final Color   EVEN_ROW_COLOR                 = new Color(198, 210, 255);
	public static final Color   ODD_ROW_COLOR                  = Color.WHITE;
	public static final Color   ROW_SELECTED_COLOR             = Color.ORANGE;

	public static final Color   GRID_CELL_FOREGROUND           = DEFAULT_BACKGROUND;

	/**
	 * Same derivation as SCROLLBAR_BAR_COLOR, a distinct Color with the equal value (0, 118, 240).
	 */
	public static final Color   PROGRESS_BAR_FOREGROUND        = DEFAULT_BACKGROUND.brighter();
	public static final Color   PROGRESS_BAR_BACKGROUND        = DEFAULT_BACKGROUND;

	public static final Color   HELP_TITLE_FOREGROUND          = Color.YELLOW;

	public static final Color   TREE_NODE_COLOR                = LABEL_FOREGROUND;
	public static final Color   TREE_NODE_SELECTED_COLOR       = VALUE_FOREGROUND;
	public static final Color   TREE_NODE_CONTROLLER_COLOR     = Color.ORANGE;

	public static final Color   TABLE_TREE_NODE_SELECTED_COLOR  = Color.RED;
	/**
	 * White at alpha 0.3, which maps to 77 of 255, a fainter overlay than TRANSPARENT_BACKGROUND.
	 */
	public static final Color   TREE_NODE_SELECTED_BACKGROUND   = new Color(1f, 1f, 1f, .3f);

	public static final Color   PATH_COLOR                      = VALUE_FOREGROUND;
	public static final Color   BREADCRUMB_FOREGROUND           = Color.YELLOW;

	public static final Color   CONTROLLER_IN_SCENE_COLOR       = Color.RED;

	/**
	 * Row height in pixels.
	 */
	public static final int     OVERVIEW_GRID_ROW_HEIGHT        = 20;

	/**
	 * Face names passed straight to Font; when a face is not installed, Java substitutes a default
	 * font, so these do not guarantee the exact typeface.
	 */
	public static final String  DEFAULT_FONT_FACE              = "Sans Serif";
	public static final String  TITLE_FONT_FACE                = "Sans Serif";
	public static final String  FIXED_FONT_FACE                = "Lucida Console";
	public static final String  STATUS_FONT_FACE               = "Calibri";



	/**
	 * Base size in points; most fonts below are offsets from it, e.g. 12 - 2 = 10 for
	 * UD_FONT_SMALL and 12 + 13 = 25 for the temperature and electricity fonts.
	 */
	public static final int     DEFAULT_FONT_SIZE              = 12;
	public static final int     STATUS_FONT_SIZE               = 24;

	/**
	 * Bold 12 point; initLookAndFeel assigns it to buttons, toggle buttons, labels, text fields,
	 * text areas, menu items, combo boxes, check boxes and radio buttons.
	 */
	public static final Font UD_FONT                       = new Font(DEFAULT_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_DELICATE              = new Font(DEFAULT_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_FIXED                 = new Font(FIXED_FONT_FACE, Font.PLAIN,  DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_SMALL                 = new Font(DEFAULT_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE - 2);
	public static final Font UD_FONT_TITLE                 = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE + 2);
	public static final Font UD_FONT_TITLE_SMALL           = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_TEMPERARTURE          = new Font(STATUS_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE + 13);
	public static final Font UD_FONT_ELECT_TOTAL           = new Font(STATUS_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE + 13);
	public static final Font UD_FONT_ELECT_PRICE           = new Font(STATUS_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE + 13);
	public static final Font UD_FONT_CONFIG_TITLE          = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_ERROR                 = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE + 2);
	public static final Font UD_FONT_WARNING               = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE + 2);
	public static final Font UD_FONT_TOP_PANEL_BUTTON      = new Font(TITLE_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE - 2);
	public static final Font UD_FONT_STATUS                = new Font(STATUS_FONT_FACE, Font.PLAIN, STATUS_FONT_SIZE);
	public static final Font UD_FONT_PATH                  = new Font(STATUS_FONT_FACE, Font.PLAIN, DEFAULT_FONT_SIZE);
	public static final Font UD_FONT_SETPOINT              = new Font(STATUS_FONT_FACE, Font.BOLD,  DEFAULT_FONT_SIZE + 4);
	/**
	 * Font.BOLD + Font.ITALIC is 1 + 2 = 3, the same style as BOLD | ITALIC.
	 */
	public static final Font UD_FONT_TREE_NODE_CONTROLLER  = new Font(STATUS_FONT_FACE, Font.BOLD + Font.ITALIC, DEFAULT_FONT_SIZE + 4);
	public static final Font UD_FONT_TREE_NODE_SELECTED    = new Font(STATUS_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE + 4);
	/**
	 * Bold 11 point (12 - 1).
	 */
	public static final Font UD_FONT_NODE_INFO             = new Font(DEFAULT_FONT_FACE, Font.BOLD, DEFAULT_FONT_SIZE - 1);

	/**
	 * Overall dashboard size is 1024 x 768 pixels; the desktop area below is smaller at 950 x 695.
	 */
	public static final int DEFAULT_DASHBOARD_HEIGHT           = 768;
	public static final int DEFAULT_DASHBOARD_WIDTH            = 1024;

	public static final int DEFAULT_DESKTOP_HEIGHT = 695;
	public static final int DEFAULT_DESKTOP_WIDTH = 950;
	/**
	 * Built from the width and height just above, 950 x 695.
	 */
	public static final Dimension DEFAULT_DESKTOP_SIZE         = new Dimension(DbUI.DEFAULT_DESKTOP_WIDTH, 
			DbUI.DEFAULT_DESKTOP_HEIGHT);
	public static final int DEFAULT_TOP_PANEL_HEIGHT           = 60;
	public static final int DEFAULT_TOP_PANEL_WIDTH            = 1024;
	public static final int DEFAULT_PORTLET_WIDTH              = 375;
	public static final int DEFAULT_PORTLET_HEIGHT             = 400;
	/**
	 * Gap between portlets in pixels.
	 */
	public static final int DEFAULT_PORTLET_SPACKING           = 25;
	public static final int DEFAULT_ELECTRICITY_PORTLET_WIDTH  = 590;
	/**
	 * 25 pixels narrower than DEFAULT_ELECTRICITY_PORTLET_WIDTH (590 - 565).
	 */
	public static final int DEFAULT_ELECTRICITY_PORTLET_ELEMENT_WIDTH  = 565;
	public static final int DEFAULT_ELECTRICITY_PORTLET_HEIGHT = 575;
	public static final int DEFAULT_EMONITOR_PORTLET_HEIGHT    = 300;
	public static final int DEFAULT_WEATHER_PORTLET_WIDTH      = 465;
	public static final int DEFAULT_WEATHER_PORTLET_HEIGHT     = 425;
	public static final int DEFAULT_COLLAPSED_DEVICE_PANEL_HEIGHT = 110;
	public static final int DEFAULT_EXPANDED_DEVICE_PANEL_HEIGHT = 350;
	public static final int DEFAULT_DEVICE_PANEL_WIDTH         = 375;

	/**
	 * Not final, and Dimension is mutable, so any code can change these; width 375 with height 110
	 * collapsed or 350 expanded.
	 */
	public static Dimension MAX_DEVICE_PANEL_COLLAPSED_DIM     = new Dimension(DEFAULT_DEVICE_PANEL_WIDTH, DEFAULT_COLLAPSED_DEVICE_PANEL_HEIGHT);
	public static Dimension MAX_DEVICE_PANEL_EXPANDED_DIM      = new Dimension(DEFAULT_DEVICE_PANEL_WIDTH, DEFAULT_EXPANDED_DEVICE_PANEL_HEIGHT);

	/**
	 * Label size 85 x 15 pixels; public, non-final and mutable like the device panel sizes.
	 */
	public static Dimension PROPERTIES_LABELS_DIM              = new Dimension(85, 15);

	/**
	 * Snapshot filled by saveLookAndFeel; all null until it runs, and restoreLookAndFeel writes
	 * these back exactly as they are.
	 */
	private static Color OptionPane_background = null;
	private static Color OptionPane_foreground = null;
	private static Color OptionPane_messageForeground = null;
	private static Color Button_foreground = null;
	private static Font Button_font = null;
	private static Color ToggleButton_foreground = null;
	private static Font ToggleButton_font = null;
	private static Color Panel_background = null;
	private static Color Panel_foreground = null;

	private static Font MenuItem_font = null;
	private static Color MenuItem_foreground = null;
	private static Color MenuItem_background = null;
	private static Color MenuItem_disabledForeground = null;

	private static Color Menu_foreground = null;
	private static Color Menu_background = null;
	private static Color Menu_disabledForeground = null;

	private static Color Label_foreground = null;
	private static Color Label_background = null;
	private static Font Label_font = null;
	private static Font TextField_font = null;
	private static Color TextField_foreground = null;
	private static Color TextField_background = null;
	private static Font TextArea_font = null;
	private static Color TextArea_foreground = null;
	private static Color TextArea_background = null;
	private static Color PasswordField_foreground = null;
	private static Color PasswordField_background = null;
	private static Color Slider_background = null;
	private static Font CheckBox_font = null;
	private static Font ComboBox_font = null;
	private static Color ComboBox_foreground = null;
	private static Color ComboBox_background = null;
	private static Color CheckBox_background = null;
	private static Color CheckBox_foreground = null;
	private static Color RadioButton_background = null;
	private static Color RadioButton_foreground = null;
	private static Font RadioButton_font = null;

	/**
	 * Holds the tabbed pane UI delegate class name read from the "TabbedPaneUI" key.
	 */
	private static String TabbedPanel_UI = null;
	
	/**
	 * Absolute classpath prefix, with a leading slash, for weather icon images.
	 */
	public static final String HAM_WEATHER_ICONS_BASE          = "/com/telrenix/dashboard/resources/images/ham/";
	/**
	 * The leading slash makes getResourceAsStream resolve this from the classpath root rather than
	 * relative to the caller's package.
	 */
	public static final String UD_UI_PRODUCT_DRIVER_FILE        = "/com/telrenix/dashboard/oem/ui/DRIVER.XML";

	/**
	 * Only version strings starting with "1.5" or "1.4" count as older; for example "1.6.0_45"
	 * returns true.
	 */
	public static boolean isJava6OrHigher() {
		// Later runtimes report strings such as "11" or "17.0.1", which also fall through to true.
		String v = System.getProperty("java.version");

		if(v.startsWith("1.5") || v.startsWith("1.4"))
			return false;

		return true;
	}

	public static boolean isMac() {

		// Case-insensitive substring test: "Mac OS X" lowercases to "mac os x" and matches.
		if(System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
			return true;
		}

		return false;

	}
	
	/**
	 * Copies the current UIManager value of each styled key into the private fields, and must run
	 * before the dashboard values are put, or the snapshot would hold those instead. A key with no
	 * value is stored as null. The casts assume each key holds a Color, Font or String; any other
	 * type would throw ClassCastException.
	 */
	public static void saveLookAndFeel() {
		DbUI.OptionPane_background = (Color)UIManager.get("OptionPane.background");
		DbUI.OptionPane_foreground = (Color)UIManager.get("OptionPane.foreground");
		DbUI.OptionPane_messageForeground = (Color)UIManager.get("OptionPane.messageForeground");
		DbUI.Button_foreground = (Color)UIManager.get("Button.foreground");
		DbUI.Button_font = (Font)UIManager.get("Button.font");
		DbUI.ToggleButton_foreground = (Color)UIManager.get("ToggleButton.foreground");
		DbUI.ToggleButton_font = (Font)UIManager.get("ToggleButton.font");
		DbUI.Panel_background = (Color)UIManager.get("Panel.background");
		DbUI.Panel_foreground = (Color)UIManager.get("Panel.foreground");
		DbUI.MenuItem_font = (Font)UIManager.get("MenuItem.font");
		DbUI.MenuItem_foreground = (Color)UIManager.get("MenuItem.foreground");
		DbUI.MenuItem_background = (Color)UIManager.get("MenuItem.background");
		DbUI.MenuItem_disabledForeground = (Color)UIManager.get("MenuItem.disabledForeground");

		DbUI.Menu_foreground = (Color)UIManager.get("Menu.foreground");
		DbUI.Menu_background = (Color)UIManager.get("Menu.background");
		DbUI.Menu_disabledForeground = (Color)UIManager.get("Menu.disabledForeground");

		DbUI.Label_foreground = (Color)UIManager.get("Label.foreground");
		DbUI.Label_background = (Color)UIManager.get("Label.background");
		DbUI.Label_font = (Font)UIManager.get("Label.font");
		DbUI.TextField_font = (Font)UIManager.get("TextField.font");
		DbUI.TextField_foreground = (Color)UIManager.get("TextField.foreground");
		DbUI.TextField_background = (Color)UIManager.get("TextField.background");
		DbUI.TextArea_font = (Font)UIManager.get("TextArea.font");
		DbUI.TextArea_foreground = (Color)UIManager.get("TextArea.foreground");
		DbUI.TextArea_background = (Color)UIManager.get("TextArea.background");
		DbUI.PasswordField_foreground = (Color)UIManager.get("PasswordField.foreground");
		DbUI.PasswordField_background = (Color)UIManager.get("PasswordField.background");
		DbUI.Slider_background = (Color)UIManager.get("Slider.background");
		DbUI.CheckBox_font = (Font)UIManager.get("CheckBox.font");
		DbUI.ComboBox_font = (Font)UIManager.get("ComboBox.font");
		DbUI.ComboBox_foreground = (Color)UIManager.get("ComboBox.foreground");
		DbUI.ComboBox_background = (Color)UIManager.get("ComboBox.background");
		DbUI.CheckBox_background = (Color)UIManager.get("CheckBox.background");
		DbUI.CheckBox_foreground = (Color)UIManager.get("CheckBox.foreground");
		DbUI.RadioButton_background = (Color)UIManager.get("RadioButton.background");
		DbUI.RadioButton_foreground = (Color)UIManager.get("RadioButton.foreground");
		DbUI.RadioButton_font = (Font)UIManager.get("RadioButton.font");
		
		// Stored as the class name string the look and feel registered for tabbed panes.
		DbUI.TabbedPanel_UI = (String)UIManager.get("TabbedPaneUI");

	}

	/**
	 * Puts the saved values back into UIManager; the look and feel class installed by
	 * initLookAndFeel stays installed. A field still null, because saveLookAndFeel never ran or
	 * the key had no value, makes UIDefaults remove that key instead of setting it, so the look
	 * and feel's own default applies.
	 */
	public static void restoreLookAndFeel(Component component) {
		UIManager.put("OptionPane.background", OptionPane_background);
		UIManager.put("OptionPane.foreground", OptionPane_foreground);
		UIManager.put("OptionPane.messageForeground", OptionPane_messageForeground);
		UIManager.put("Button.foreground", Button_foreground);
		UIManager.put("Button.font", Button_font);
		UIManager.put("ToggleButton.foreground", Button_foreground);
		UIManager.put("ToggleButton.font", ToggleButton_font);
		UIManager.put("Panel.background", Panel_background);
		UIManager.put("Panel.foreground", Panel_foreground);
		UIManager.put("MenuItem.font", MenuItem_font);
		UIManager.put("MenuItem.foreground", MenuItem_foreground);
		UIManager.put("MenuItem.background",MenuItem_background);
		UIManager.put("MenuItem.disabledForeground", MenuItem_disabledForeground);

		UIManager.put("Menu.foreground", MenuItem_foreground);
		UIManager.put("Menu.background", MenuItem_background);
		UIManager.put("Menu.disabledForeground", MenuItem_disabledForeground);

		UIManager.put("Label.foreground", Label_foreground);
		UIManager.put("Label.background", Label_background);
		UIManager.put("Label.font", Label_font);
		UIManager.put("TextField.font", TextField_font);
		UIManager.put("TextField.foreground", TextField_foreground);
		UIManager.put("TextField.background", TextField_background);
		UIManager.put("TextArea.font", TextArea_font);
		UIManager.put("TextArea.foreground", TextArea_foreground);
		UIManager.put("TextArea.background", TextArea_background);
		UIManager.put("PasswordField.foreground", PasswordField_foreground);
		UIManager.put("PasswordField.background", PasswordField_background);
		UIManager.put("Slider.background", Slider_background);
		UIManager.put("CheckBox.font", CheckBox_font);

		UIManager.put("ComboBox.font", ComboBox_font);
		UIManager.put("ComboBox.foreground", ComboBox_foreground);
		UIManager.put("ComboBox.background", ComboBox_background);

		UIManager.put("CheckBox.background",CheckBox_background);
		UIManager.put("CheckBox.foreground",CheckBox_foreground);

		UIManager.put("RadioButton.background",RadioButton_background);
		UIManager.put("RadioButton.foreground",RadioButton_foreground);
		UIManager.put("RadioButton.font", RadioButton_font);
		
		UIManager.put("TabbedPaneUI", TabbedPanel_UI);
		
		// Without this, components already built keep the colors and fonts they were created with;
		// component and all its children re-read their defaults.
		SwingUtilities.updateComponentTreeUI(component);

	}

	/**
	 * Snapshots the current values, installs the platform look and feel, then overrides selected
	 * keys with dashboard colors and fonts. Only UnsupportedLookAndFeelException is caught here;
	 * the other three exceptions from setLookAndFeel reach the caller after the snapshot is
	 * already taken.
	 */
	public static void initLookAndFeel(Component component) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// The returned instance is discarded; the call is made before any look and feel state is
		// read or changed.
		DbNLS.getInstance();

		try {
			
			// Must precede setLookAndFeel so the snapshot holds the values in force before any
			// dashboard change.
			saveLookAndFeel();
			
			// Use the system look and feel, then apply the dashboard colors and fonts

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Values put into UIManager take effect for components created or refreshed after this
			// point.
			UIManager.put("OptionPane.background",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("Optionpane.foreground",DbUI.DEFAULT_FOREGROUND);
			UIManager.put("OptionPane.messageForeground",DbUI.DEFAULT_FOREGROUND);
			// Buttons get blue text, unlike labels and panels, which get the light foreground on
			// blue.
			UIManager.put("Button.foreground",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("Button.font",DbUI.UD_FONT);

			UIManager.put("ToggleButton.foreground",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("ToggleButton.font",DbUI.UD_FONT);

			UIManager.put("Panel.background",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("Panel.foreground",DbUI.DEFAULT_FOREGROUND);

			UIManager.put("MenuItem.font",DbUI.UD_FONT);
			// Menu items get red text on the blue MENU_ITEM_BACKGROUND, while menus get blue on
			// pale blue.
			UIManager.put("MenuItem.foreground",DbUI.MENU_ITEM_FOREGROUND);
			UIManager.put("MenuItem.background",DbUI.MENU_ITEM_BACKGROUND);
			UIManager.put("MenuItem.disabledForeground",DbUI.DISABLED_FOREGROUND);

			UIManager.put("Menu.foreground", DbUI.MENU_FOREGROUND);
			UIManager.put("Menu.background", DbUI.MENU_BACKGROUND);
			UIManager.put("Menu.disabledForeground", DbUI.DISABLED_FOREGROUND);

			UIManager.put("Label.foreground", DbUI.LABEL_FOREGROUND);
			UIManager.put("Label.background", DbUI.DEFAULT_BACKGROUND);
			UIManager.put("Label.font", DbUI.UD_FONT);

			UIManager.put("TextField.font", DbUI.UD_FONT);
			UIManager.put("TextField.foreground", DbUI.TEXTFIELD_FOREGROUND);
			UIManager.put("TextField.background", DbUI.TEXTFIELD_BACKGROUND);

			UIManager.put("TextArea.font", DbUI.UD_FONT);
			UIManager.put("TextArea.foreground", DbUI.TEXTFIELD_FOREGROUND);
			UIManager.put("TextArea.background", DbUI.TEXTFIELD_BACKGROUND);

			UIManager.put("PasswordField.foreground", DbUI.PASSWORD_FOREGROUND);
			UIManager.put("PasswordField.background", DbUI.PASSWORD_BACKGROUND);

			UIManager.put("Slider.background", DbUI.DEFAULT_BACKGROUND);
			UIManager.put("CheckBox.font", DbUI.UD_FONT);

			UIManager.put("ComboBox.font", DbUI.UD_FONT);
			UIManager.put("ComboBox.foreground", DbUI.COMBO_BOX_FOREGROUND);
			UIManager.put("ComboBox.background", DbUI.COMBO_BOX_BACKGROUND);

			UIManager.put("CheckBox.background",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("CheckBox.foreground",DbUI.DEFAULT_FOREGROUND);

			UIManager.put("RadioButton.background",DbUI.DEFAULT_BACKGROUND);
			UIManager.put("RadioButton.foreground",DbUI.DEFAULT_FOREGROUND);
			UIManager.put("RadioButton.font", DbUI.UD_FONT);
			
			// Replaces the tabbed pane delegate the system look and feel registered with the basic
			// one, by class name; restoreLookAndFeel puts the saved name back.
			UIManager.put("TabbedPaneUI", "javax.swing.plaf.basic.BasicTabbedPaneUI");
		} catch (UnsupportedLookAndFeelException e) {
			// The failure is only printed; since setLookAndFeel is the first call in the try, the
			// method returns normally with none of the dashboard values put.
			e.printStackTrace();
		}

	}

	/**
	 * Switches between the wait and default predefined cursors; comp must not be null.
	 */
	public static void setHourGlass(Component comp, boolean on) {
		comp.setCursor(Cursor.getPredefinedCursor(on ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Uses the Frame from setWindow; if none was set, getWindow returns null and the setCursor
	 * call throws NullPointerException.
	 */
	public static void setHourGlass( boolean on) {
		setHourGlass(getWindow(), on);
	}

	/**
	 * Bold 14 point title font.
	 */
	public static Font getTimeFont() {
		return DbUI.UD_FONT_TITLE;
	}

	/**
	 * Pale blue, the same Color object as FIELD_BACKGROUND.
	 */
	public static Color getTimeForeground() {
		return DbUI.FIELD_BACKGROUND;
	}

	/**
	 * Bold 12 point.
	 */
	public static Font getSunriseSunsetFont() {
		return DbUI.UD_FONT_CONFIG_TITLE;
	}

	public static Font getConfigInfoButtonFont() {
		return DbUI.UD_FONT_TOP_PANEL_BUTTON;
	}

	/**
	 * Same bold 12 point font object used across standard controls.
	 */
	public static Font getFirmwareAvailableFont() {
		return UD_FONT;
	}

	public static Color getFirmwareAvailableColor() {
		return Color.ORANGE;
	}


	/**
	 * Tests whether the pointer lies inside comp's on-screen rectangle, with both edges inclusive:
	 * with comp at x = 100 and width 50, both x = 100 and x = 150 count as inside. comp must be
	 * showing on screen, since getLocationOnScreen throws IllegalComponentStateException
	 * otherwise.
	 */
	public static boolean hasMouseFocus(Component comp) {
		// An invisible component returns false before any screen coordinates are read.
		if(!comp.isVisible())
			return false;

		Point mousePos = MouseInfo.getPointerInfo().getLocation();
		Point compPos = comp.getLocationOnScreen();

		if(mousePos.x < compPos.x || mousePos.x > compPos.x + comp.getWidth())
			return false;

		if(mousePos.y < compPos.y || mousePos.y > compPos.y + comp.getHeight())
			return false;

		return true;

	}


	public static Frame getWindow() {
		return window;
	}

	public static void setWindow(Frame window) {
		DbUI.window = window;
	}

	/**
	 * Stores any object, including null; getSerializer returns the same reference.
	 */
	public static void setSerializer(Object serializer) {
		DbUI.serializer = serializer;
	}

	public static Object getSerializer() {
		return DbUI.serializer;
	}
	
	/**
	 * Finds the resource through the runtime class of the object passed in and returns its bytes
	 * as text. Returns null if the resource is absent, empty or any read throws. At most 75000
	 * bytes are kept, decoded with the platform default charset.
	 */
	public static String getUIDriverFile(Object thisClass) {
		
		InputStream is = thisClass.getClass().getResourceAsStream(DbUI.UD_UI_PRODUCT_DRIVER_FILE);
		
		// The file is read into a fixed 75000-byte buffer.
		byte[] a = new byte[75000];
		int n = 0;

		if(is!=null) { 
			try {

				// A first read of 0 or -1 bytes means an empty stream, which gives null rather
				// than an empty string.
				if((n = is.read(a)) <= 0 ) {
					is.close();
					return null;
				}
				int r;
				// read may return fewer bytes than asked, so this keeps filling from offset n
				// until the buffer is full or read returns -1; e.g. a 1200-byte file read as
				// chunks of 1000 and 200 ends with n = 1200.
				while(n < a.length && (r = is.read(a, n, a.length - n)) > 0)
					n += r;
				
				is.close();

			} 	catch (Exception e) { 
				return null;
			}
			
			// Only the n filled bytes are decoded, so unused buffer space adds no characters.
			return new String(a, 0, n);
		}

		// Reached when the resource could not be found.
		return null;

	}


}
