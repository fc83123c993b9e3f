/*
 * Builds and holds the shared state of the Swing client's main window: colours, fonts, sizes, icon
 * resource paths, the loaded icons, and the frame with its tab pane and two status bars.
 * initUIManager sets the look and feel and calls setDefaultFontSize, which fills the font and
 * row-height fields. makeSystemFrame calls createIcons, builds the tabs and labels, and registers
 * an instance as the Errors GUI handler. The label setters, tab helpers and centering helpers all
 * work on those static references and return early or fail while they are unset. Window bounds and
 * font size are written to Java-serialized files under the temp directory and read back on a later
 * start. Stop disposes the frame and clears the icons, labels and panels so the frame can be built
 * again.
 */
package com.telrenix.common.ui;

import com.telrenix.common.Constants;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.errormessages.GUIErrorHandler;
import com.telrenix.resources.nls.NLS;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;

/**
 * Static holder of the shared UI state; it has no instance state of its own. The only instance
 * made here is the GUIErrorHandler object passed to Errors, whose two showError methods route
 * error text into a dialog or onto stderr.
 */
public class GUISystem implements GUIErrorHandler {
	
	/**
	 * Tab positions in udTabPane. makeSystemFrame inserts Main, Programs and Configuration at 0, 1
	 * and 2, and addDeviceSpecificTab adds the device tab at 3, so these constants have to match
	 * that insertion order.
	 */
	public static final int UDTAB_IX_MAIN=0;
	public static final int UDTAB_IX_PROGRAMS=1;
	public static final int UDTAB_IX_CONFIG=2;
	public static final int UDTAB_IX_DEVICE=3;
	
	/**
	 * Starts at 18 and is overwritten by setDefaultFontSize with FONT_SIZE plus half of FONT_SIZE,
	 * the same value GRID_ROW_HEIGHT gets.
	 */
	public static int OVERVIEW_GRID_ROW_HEIGHT = 18;

	/**
	 * Null until makeSystemFrame runs with isSSL false, and null again after Stop. isProgramsTab
	 * and isConfigurationTab dereference it without a check, so they must only be called after the
	 * tab pane exists.
	 */
	public static JTabbedPane udTabPane = null;
	
	/**
	 * The Main tab holds this horizontal split pane, and makeSystemFrame puts the systemComponents
	 * card panel on its right side. saveState reads its divider position back into
	 * dividerLocation.
	 */
	public static JSplitPane udTab_MainSplitPane = null;
	public static JPanel udTab_MainPanel = null;
	public static JPanel udTab_ProgramsPanel = null;
	public static JPanel udTab_ConfigPanel = null;
	/**
	 * Stays null until the first addDeviceSpecificTab call, which uses the null test as its only
	 * guard against adding a second device tab.
	 */
	public static JPanel udTab_DevicePanel = null;
	
	/**
	 * Main window, used as the anchor for centering and for the hour-glass cursor. getActiveFrame
	 * returns it only while flplFrame is null, and setActiveFrame replaces this field rather than
	 * flplFrame.
	 */
	public static JFrame udFrame = null;
	public static JFrame flplFrame = null;
	/**
	 * Card layout set on the systemComponents panel by makeSystemFrame. Callers switch between the
	 * views registered under the short view names declared below.
	 */
	public static CardLayout viewManager=null;
	//handle a currently selected menu. This is usually set in the nodemenu class and used in the
	//tree and devicegrid
	public static JMenu selectedNodeMenu = null;
	
	/**
	 * Top status bar. It holds the time, sunrise and sunset labels and the update label, and
	 * addSecuritySystemPanel can put an extra panel in its centre.
	 */
	private static JPanel sysStatusPanel = null;
	/**
	 * Bottom status bar, holding the status text and the price label.
	 */
	private static JPanel infoPanel = null;
	/**
	 * These labels are created in makeSystemFrame and cleared by Stop. Each setter checks its
	 * label for null, so calls made before the frame exists or after Stop are ignored rather than
	 * throwing.
	 */
	private static JLabel time = null, sunrise, sunset, status, adrPrice, updateStatus = null;
	
	// static icons available throughout the app
	public static ImageIcon aboutIcon = null,
	addAllIcon=null,
	advancedIcon=null,
	alarmAbortDelayIcon=null,
	alarmActiveIcon=null,
	alarmDelayIcon=null,
	antennaIcon=null,	
	
	alarmIcon=null,
	armIcon=null,
	armedIcon=null,
	armUpGreenIcon=null,
	armUpGreenTimerIcon=null,
	armUpRedIcon=null,
	armUpWhiteIcon=null,
	armUpYellowIcon=null,
	armUpYellowTimerIcon=null,
	batchModeOffIcon=null,
	batchModeOnIcon=null,
	batteryDeviceWriteModeOffIcon=null,
	batteryDeviceWriteModeOnIcon=null,
	booleanOptionDefaultIcon=null,
	
	booleanOptionOffIcon=null,
	booleanOptionOnIcon=null,
	booleanOptionUnknownIcon=null,
	
	bulbNoChangeIcon=null,
	bulbOffOffIcon=null,
	bulbOffOnIcon=null,
	bulbOnOffIcon=null,
	bulbOnOnIcon=null,
	busyIcon = null,
	
	climateIcon=null,
	clipboardIcon=null,
	clockIcon=null,
	collapseAllIcon=null,
	controllerIcon=null,
	copyFolderIcon=null,
	copyIcon=null,
	credentialsIcon=null,
	cycleButtonHoverIcon=null,
	cycleButtonIcon=null,
	cycleButtonPressedIcon=null,
	
	deviceAddIcon=null,
	deviceAddSecureIcon=null,
	deviceRemoveIcon=null,
	deviceWriteHeldIcon=null,
	deviceWritePendingIcon=null,
	diagnostics = null,
	disableIcon=null,
	disarmedIcon=null,
	doorIcon=null,
	downloadIcon=null,
	
	editIcon=null,
	electricityIcon=null,
	elkDisconnectedIcon=null,
	eMonitorIcon=null,
	enabledIcon=null,
	enableIcon=null,
	errorIcon=null,
	errorLogClearIcon=null,
	errorLogIcon=null,
	eventViewerIcon=null,
	expandAllIcon=null,
	
	factoryResetIcon=null,
	firmUpgradeIcon=null,
	floorPlanIcon=null,
	folderChangedOverlayIcon=null,
	folderConditionsOverlayIcon=null,
	gasIcon=null,
	genericA10Icon=null,
	genericX10Icon=null,
	globeIcon=null,
	gotoIcon=null,
	groupIcon=null,
	groupsIcon=null,
	
	healNetworkIcon=null,
	heartbeatIcon=null,
	helpIcon=null,
	
	inputIcon=null,
	
	irIcon=null,
	irrigationIcon=null,
	isyIcon=null,
	
	ledNoChangeIcon=null,
	ledNodeIcon=null,
	ledOffIcon=null,
	ledOnIcon=null,
	ledOppIcon=null,
	linkingIcon=null,
	logClearIcon=null,
	logIcon=null,
	loginIcon=null,
	
	membershipIcon=null,
	menuNotesIcon=null,
	menuRenameIcon=null,
	modulesIcon=null,
	motionSensorIcon=null,
	
	ndpsIcon=null,
	networkingIcon=null,
	noAlarmActiveIcon=null,
	nodeConfigIcon=null,
	nodeCtlIcon=null,
	nodeCtlRspIcon=null,
	nodeIcon=null,
	nodePrimeCtlIcon=null,
	nodePrimeCtlRspIcon=null,
	nodePrimeRspIcon=null,
	nodeRspIcon=null,
	
	notifCustIcon=null,
	notificationsIcon=null,
	ntpActiveIcon=null,
	
	offlineIcon=null,
	onlineIcon=null,
	outputIcon=null,
	
	pasteIcon=null,
	pendingIcon=null,
	powerButtonIcon=null,
	programDetailsIcon=null,
	programsIcon=null,
	programSummaryIcon=null,
	protectedIcon=null,
	pulseCounterIcon=null,
	purchaseModulesIcon=null,

	queryIcon=null,
	
	refreshIcon=null,
	removeFromIcon=null,
	removeIcon=null,
	replaceIcon=null,	
	replicateRecvIcon=null,
	replicateSendIcon=null,
	restoreDeviceIcon=null,
	restoreFromDeviceIcon=null,
	restoreIcon=null,
	rootIcon=null,	
	
	sceneIcon=null,
	searchIcon=null,	
	securityIcon=null,
	sensorIcon=null, 
	sirenIcon=null,
	sleepIcon=null,
	smokeSensor = null,
	speedIcon=null,
	stopIcon=null,
	stopProgramIcon=null,
	sunriseIcon=null,
	sunsetIcon=null,
	synchronizeAllIcon=null,
	synchronizeIcon=null,
	synchronizeSomeIcon=null,
	systemIcon=null,
	
	tempSensor = null,
	thermostatIcon=null,
	toolsIcon=null,
	topologyIcon=null,
	
	triggerChangedIcon=null,
	triggerFalseEnabledIcon=null,
	triggerFalseNotEnabledIcon=null,
	triggerFalseRunningIcon=null,
	triggerFolderClosedChangedIcon=null,
	triggerFolderClosedConditionsIcon=null,
	triggerFolderClosedFalseIcon=null,
	triggerFolderClosedIcon=null,
	triggerFolderClosedTrueIcon=null,
	triggerFolderOpenChangedIcon=null,
	triggerFolderOpenConditionsIcon=null,	
	triggerFolderOpenFalseIcon=null,
	triggerFolderOpenIcon=null,
	triggerFolderOpenTrueIcon=null,
	triggerIcon=null,
	
	triggerNotEnabledIcon=null,
	triggerNotLoadedEnabledIcon=null,
	triggerNotLoadedNotEnabledIcon=null,
	triggerRunElseIcon=null,
	triggerRunIfIcon=null,
	triggerRunThenIcon=null,
	triggerTrueEnabledIcon=null,
	triggerTrueNotEnabledIcon=null,
	triggerTrueRunningIcon=null,
	
	unprotectedIcon=null,
	uploadIcon=null,
	variablesIcon=null,
	weatherIcon=null,
	workaroundsIcon=null,
	writingToDeviceIcon=null,
        zwaveplusIcon=null,
        
    openADR = null;
    
	/**
	 * Cleared by Stop. While it is true, addSecuritySystemPanel returns without touching the
	 * status bar.
	 */
	public static boolean sec_panel_added=false;
	/**
	 * Remembers the isSSL argument of the last makeSystemFrame call. When it is true, no tab pane,
	 * split pane or tab panels are built.
	 */
	private static boolean isSSLConfig = false;
	/**
	 * Divider position shared by three methods: restoreState loads it from the frame state file,
	 * setDividerLocation raises it to the minimum view width and applies it, and saveState
	 * refreshes it from the split pane before writing.
	 */
	private static int dividerLocation = 0;
	private static boolean isUD2Flag = false;
	private static boolean supportVariables = false;
	private static boolean supportFullProgramVariables = false;
	/**
	 * Starts as an empty clipboard. Stop swaps in a new empty one, so references obtained before
	 * Stop no longer see later copies.
	 */
	private static UDClipboard clipboard = new UDClipboard();

	/**
	 * Scales the icon's image to 20 by 20 pixels with smooth scaling and wraps it in a new
	 * ImageIcon. The icon passed in is left unchanged, and each call builds a fresh scaled copy.
	 */
	public static ImageIcon getMenuIcon(ImageIcon icon) {
	    Image newimg = icon.getImage().getScaledInstance( 20, 20, java.awt.Image.SCALE_SMOOTH ) ;  ;  
	    return new ImageIcon( newimg );  
	}
	/**
	 * Each platform flag lower-cases os.name once, at class load, and looks for a substring in it,
	 * so a value such as "Mac OS X" sets IS_MAC. isMac below repeats the same test on every call.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;
	public static final boolean IS_VISTA =
                System.getProperty("os.name").toLowerCase().indexOf("vista") != -1;
	public static final boolean IS_LINUX_OS =
                System.getProperty("os.name").toLowerCase().indexOf("linux") != -1;
	public static final boolean IS_FREEBSD_OS =
                System.getProperty("os.name").toLowerCase().indexOf("freebsd") != -1;
	/**
	 * True on Linux and on FreeBSD. getExecCommand tests os.name directly and does not use this
	 * flag.
	 */
	public static final boolean IS_LINUX = IS_LINUX_OS || IS_FREEBSD_OS ;
	/**
	 * These colours are not final. Components configured earlier keep the Color object they were
	 * handed, so reassigning the field only affects components styled after the change.
	 */
	public static Color
		BACKGROUND_COLOR	= new Color(150, 180, 255),
		FOREGROUND_COLOR	= new Color(0,0,180);

	public static final Color
		DISABLED_COLOR		= Color.GRAY,
		CELL_SELECTED_COLOR	= Color.WHITE,
		ROOT_NODE_COLOR	= new Color(70, 60,255);
	
	public static Color
		SUBTITLE_COLOR		= Color.white;
	
	/**
	 * Hex colour strings without a leading '#'. getDisplayed writes them straight into an HTML
	 * font tag.
	 */
	public static final String TITLE_COLOR="000000", VALUE_COLOR="5040FF";
	public static final String TITLE_SIZE="12";

	public static final Color UD_IN_FOCUS_BACKGROUND_COLOR = Color.CYAN;
	public static final Color UD_OUT_OF_FOCUS_BACKGROUND_COLOR = Color.WHITE;
	

 	public static final String IMAGE_ICON_RESOURCE_PATH = "/com/telrenix/resources/images";
 	
	/**
	 * Every path starts with '/', so Class.getResourceAsStream resolves it from the classpath root
	 * whatever class it is called through. Several names point at the same file, for example the
	 * NODE_PRIME entries reuse the NODE images and PROGRAMS and PROGRAM_DETAILS both load
	 * trigger.gif. WIDGET_ID at the end of this list is a plain tag, not a path.
	 */
	public static final String
	
        ROOT_ICON 						= "/com/telrenix/resources/images/root.gif",
        GROUP_ICON 						= "/com/telrenix/resources/images/group.gif",
        CONTROLLER_ICON 					= "/com/telrenix/resources/images/scene.gif",
        ROOT_DEVICE_ICON 					= "/com/telrenix/resources/images/rootdevice.gif",
        LOCATION_NODE_ICON 					= "/com/telrenix/client/ui/location.gif",
        NTP_ACTIVE_ICON 					= "/com/telrenix/resources/images/dates.gif",
        GENERIC_X10_ICON 					= "/com/telrenix/resources/images/GenericX10.gif",
        GENERIC_A10_ICON 					= "/com/telrenix/resources/images/GenericA10.gif",
        ANTENNA_ICON 						= "/com/telrenix/resources/images/antenna.png",
        HEARTBEAT_ICON 						= "/com/telrenix/resources/images/heartbeat.png",
        HEAL_NETWORK_ICON 					= "/com/telrenix/resources/images/healNetwork.png",
        ADVANCED_ICON 						= "/com/telrenix/resources/images/advanced.png",
        FACTORY_RESET_ICON					= "/com/telrenix/resources/images/factoryReset.png",
        SYNCHRONIZE_ICON					= "/com/telrenix/resources/images/sync.png",
        SYNCHRONIZE_SOME_ICON					= "/com/telrenix/resources/images/syncSome.png",
        SYNCHRONIZE_ALL_ICON					= "/com/telrenix/resources/images/syncAll.png",
        CYCLE_BUTTON_ICON					= "/com/telrenix/resources/images/cycleButton.png",
        CYCLE_BUTTON_HOVER_ICON					= "/com/telrenix/resources/images/cycleButtonHover.png",
        CYCLE_BUTTON_PRESSED_ICON					= "/com/telrenix/resources/images/cycleButtonPressed.png",
        
        DEVICE_ADD_ICON						= "/com/telrenix/resources/images/deviceAdd.png",
        DEVICE_ADD_SECURE_ICON				= "/com/telrenix/resources/images/deviceAddSecure.png",
        DEVICE_REMOVE_ICON					= "/com/telrenix/resources/images/deviceRemove.png",
        REPLICATE_SEND_ICON					= "/com/telrenix/resources/images/replicateSendPrimary.png",
        REPLICATE_RECV_ICON	    			= "/com/telrenix/resources/images/replicateLearnMode.png",
        LED_ON_ICON 						= "/com/telrenix/resources/images/ledOn.png",
        LED_OFF_ICON 						= "/com/telrenix/resources/images/ledOff.png",
        LED_OPP_ICON 						= "/com/telrenix/resources/images/ledOpp.png",
        LED_NO_CHANGE_ICON 					= "/com/telrenix/resources/images/ledNoChange.png",
        LED_NODE_ICON 						= "/com/telrenix/resources/images/ledNode.png",
        BULB_ON_ON_ICON 					= "/com/telrenix/resources/images/bulbOnOn.gif",
        BULB_ON_OFF_ICON 					= "/com/telrenix/resources/images/bulbOnOff.gif",
        BULB_OFF_ON_ICON 					= "/com/telrenix/resources/images/bulbOffOn.gif",
        BULB_OFF_OFF_ICON 					= "/com/telrenix/resources/images/bulbOffOff.gif",
        BULB_NO_CHANGE_ICON 				= "/com/telrenix/resources/images/bulbNoChange.gif",
        DOOR_ICON 							= "/com/telrenix/resources/images/door.png",
        EMONITOR_ICON 						= "/com/telrenix/resources/images/emonitor.png",
        POWER_BUTTON_ICON 					= "/com/telrenix/resources/images/powerButton.png",
        
        NODE_CTL_ICON 	 					= "/com/telrenix/resources/images/nodeCtl.gif",
        NODE_RSP_ICON 	 					= "/com/telrenix/resources/images/nodeRsp.gif",
        NODE_CTL_RSP_ICON 					= "/com/telrenix/resources/images/nodeCtlRsp.gif",
        
        NODE_PRIME_CTL_ICON		 			= "/com/telrenix/resources/images/nodeCtl.gif",
        NODE_PRIME_RSP_ICON 	 			= "/com/telrenix/resources/images/nodeRsp.gif",
        NODE_PRIME_CTL_RSP_ICON 			= "/com/telrenix/resources/images/nodeCtlRsp.gif",

        BOOLEAN_OPTION_DEFAULT_ICON			= "/com/telrenix/resources/images/booleanOptionDefault.png",
        BOOLEAN_OPTION_OFF_ICON				= "/com/telrenix/resources/images/boolOptOff.png",
        BOOLEAN_OPTION_ON_ICON				= "/com/telrenix/resources/images/boolOptOn.png",
        BOOLEAN_OPTION_UNKNOWN_ICON			= "/com/telrenix/resources/images/boolOptUnknown.png",
        ZWAVE_PLUS_LOGO_ICON				= "/com/telrenix/resources/images/zwaveplusLogo.png",
        
        WRITING_TO_DEVICE_ICON				= "/com/telrenix/resources/images/deviceWriting.gif",
        DEVICE_WRITE_PENDING_ICON			= "/com/telrenix/resources/images/deviceWritePending.gif",
        DEVICE_WRITE_HELD_ICON				= "/com/telrenix/resources/images/deviceWriteHeld.gif",
        CONFIGURATION_ICON 					= "/com/telrenix/resources/images/configs.gif",
        PROGRAM_SUMMARY_ICON 				= "/com/telrenix/resources/images/programSummary.gif",
        PROGRAM_DETAILS_ICON 				= "/com/telrenix/resources/images/trigger.gif",
        PROGRAMS_ICON 						= "/com/telrenix/resources/images/trigger.gif",
        VARIABLES_ICON 						= "/com/telrenix/resources/images/variables.png",
        EVENT_VIEWER_ICON 					= "/com/telrenix/resources/images/eventViewer.png",

        TRIGGER_ICON 						= "/com/telrenix/resources/images/trigger.gif",

        TRIGGER_FOLDER_OPEN_ICON			= "/com/telrenix/resources/images/triggerFolderOpen.png",
        TRIGGER_FOLDER_OPEN_TRUE_ICON		= "/com/telrenix/resources/images/triggerFolderOpenTrue.png",
        TRIGGER_FOLDER_OPEN_FALSE_ICON		= "/com/telrenix/resources/images/triggerFolderOpenFalse.png",
        TRIGGER_FOLDER_OPEN_CONDITIONS_ICON	= "/com/telrenix/resources/images/triggerFolderOpenConditions.png",
        TRIGGER_FOLDER_OPEN_CHANGED_ICON	= "/com/telrenix/resources/images/triggerFolderOpenChanged.png",

        TRIGGER_FOLDER_CLOSED_ICON			= "/com/telrenix/resources/images/triggerFolderClosed.png",
        TRIGGER_FOLDER_CLOSED_TRUE_ICON		= "/com/telrenix/resources/images/triggerFolderClosedTrue.png",
        TRIGGER_FOLDER_CLOSED_FALSE_ICON	= "/com/telrenix/resources/images/triggerFolderClosedFalse.png",
        TRIGGER_FOLDER_CLOSED_CONDITIONS_ICON="/com/telrenix/resources/images/triggerFolderClosedConditions.png",
        TRIGGER_FOLDER_CLOSED_CHANGED_ICON	= "/com/telrenix/resources/images/triggerFolderClosedChanged.png",
        
        TRIGGER_TRUE_NOT_ENABLED_ICON		= "/com/telrenix/resources/images/triggerTrueNotEnabled.png",
        TRIGGER_FALSE_NOT_ENABLED_ICON		= "/com/telrenix/resources/images/triggerFalseNotEnabled.png",
        TRIGGER_NOT_LOADED_NOT_ENABLED_ICON	= "/com/telrenix/resources/images/triggerNotLoadedNotEnabled.png",        
        TRIGGER_TRUE_ENABLED_ICON 			= "/com/telrenix/resources/images/triggerTrueEnabled.png",
        TRIGGER_FALSE_ENABLED_ICON 			= "/com/telrenix/resources/images/triggerFalseEnabled.png",
        TRIGGER_NOT_LOADED_ENABLED_ICON 	= "/com/telrenix/resources/images/triggerNotLoadedEnabled.png",
        TRIGGER_TRUE_RUNNING_ICON 			= "/com/telrenix/resources/images/triggerTrueRunning.png",
        TRIGGER_FALSE_RUNNING_ICON 			= "/com/telrenix/resources/images/triggerFalseRunning.png",
        TRIGGER_RUN_IF_ICON 				= "/com/telrenix/resources/images/runIf.png",
        TRIGGER_RUN_THEN_ICON 				= "/com/telrenix/resources/images/runThen.png",
        TRIGGER_RUN_ELSE_ICON 				= "/com/telrenix/resources/images/runElse.png",
        TRIGGER_NOT_ENABLED_ICON 			= "/com/telrenix/resources/images/triggerDisabled.gif",
        TRIGGER_CHANGED_ICON 				= "/com/telrenix/resources/images/triggerChanged.gif",
        
        FOLDER_CHANGED_OVERLAY_ICON			= "/com/telrenix/resources/images/folderChangedOverlay.gif",
        FOLDER_CONDITIONS_OVERLAY_ICON		= "/com/telrenix/resources/images/folderConditionsOverlay.gif",

        MENU_RENAME_ICON 					= "/com/telrenix/resources/images/rename.png",
        MENU_NOTES_ICON 					= "/com/telrenix/resources/images/menuNotesIcon.gif",
        COLLAPSE_ALL_ICON 					= "/com/telrenix/resources/images/c_all.gif",
        EXPAND_ALL_ICON	 					= "/com/telrenix/resources/images/e_all.gif",
        SORT_ICON 							= "/com/telrenix/resources/images/sort.gif",
        SCENE_ICON 							= "/com/telrenix/resources/images/scene.gif",
        ADD_ALL_ICON 						= "/com/telrenix/resources/images/addAll.png",
        IRRIGATION_ICON 					= "/com/telrenix/resources/images/irrigation.png",
        CLIMATE_ICON 						= "/com/telrenix/resources/images/thermostat.gif",

        VALUE_CHANGED_ICON 					= "/com/telrenix/resources/images/ok.gif",
        SPEED_ICON 							= "/com/telrenix/resources/images/speed.png",
        START_LINK_ICON 					= "/com/telrenix/resources/images/ok.gif",
        STOP_LINK_ICON 						= "/com/telrenix/resources/images/stop.gif",
        QUERY_ICON 							= "/com/telrenix/resources/images/search.gif",
        REMOVE_ICON 						= "/com/telrenix/resources/images/remove.png",
        REPLACE_ICON 						= "/com/telrenix/resources/images/replace.png",
        RESTORE_ICON 						= "/com/telrenix/resources/images/restore.png",
        RESTORE_DEVICE_ICON 				= "/com/telrenix/resources/images/restoreDevice.png",
        RESTORE_FROM_DEVICE_ICON 			= "/com/telrenix/resources/images/restoreFromDevice.png",
        REMOVE_FROM_ICON 					= "/com/telrenix/resources/images/removeFrom.gif",
        REMOVE_FILE_ICON 					= "/com/telrenix/resources/images/remove.png",
        PENDING_ICON 						= "/com/telrenix/resources/images/pending.gif",
        ERROR_ICON 							= "/com/telrenix/resources/images/error.gif",
        FLOOR_PLAN_ICON 					= "/com/telrenix/resources/images/floorplan.gif",
        CHART_ICON 							= "/com/telrenix/resources/images/chart.jpg",

        BATTERY_DEVICE_WRITE_MODE_ON_ICON 	= "/com/telrenix/resources/images/batteryWriteOn.jpg",
        BATTERY_DEVICE_WRITE_MODE_OFF_ICON 	= "/com/telrenix/resources/images/batteryWriteOff.jpg",
        BATCH_MODE_ON_ICON 					= "/com/telrenix/resources/images/batchModeOn.jpg",
        BATCH_MODE_OFF_ICON 				= "/com/telrenix/resources/images/batchModeOff.jpg",

        IO_DEVICE_INPUT_ICON 				= "/com/telrenix/resources/images/input.gif",
        MOTION_SENSOR_ICON 					= "/com/telrenix/resources/images/motion.gif",
        IO_DEVICE_OUTPUT_ICON 				= "/com/telrenix/resources/images/output.gif",

        DIAGNOSTICS_ICON 					= "/com/telrenix/resources/images/diag.png",
        ABOUT_ICON 							= "/com/telrenix/resources/images/about.png",
        MODULES_ICON 						= "/com/telrenix/resources/images/module.png",
        PURCHASE_MODULES_ICON 				= "/com/telrenix/resources/images/purchaseModules.png",
        SECURITY_ICON 						= "/com/telrenix/resources/images/security.png",
        PROTECTED_ICON 						= "/com/telrenix/resources/images/protectedTrue.png",
        UNPROTECTED_ICON 					= "/com/telrenix/resources/images/protectedFalse.png",
        SLEEP_ICON 							= "/com/telrenix/resources/images/sleep.png",
        UPLOAD_ICON 						= "/com/telrenix/resources/images/upload.png",
        DOWNLOAD_ICON 						= "/com/telrenix/resources/images/download.png",
        CREDENTIALS_ICON 					= "/com/telrenix/resources/images/credentials.png",
        GLOBE_ICON 							= "/com/telrenix/resources/images/globe.png",
        FIRM_UPGRADE_ICON 					= "/com/telrenix/resources/images/firmUpgrade.png",
        HELP_ICON 							= "/com/telrenix/resources/images/help.png",
        SYSTEM_ICON 						= "/com/telrenix/resources/images/system.png",
        NOTIFICATIONS_ICON 					= "/com/telrenix/resources/images/notifications.png",
        ELECTRICITY_ICON 					= "/com/telrenix/resources/images/electricity.png",
        WEATHER_ICON 						= "/com/telrenix/resources/images/weather.png",
        WORKAROUNDS_ICON 					= "/com/telrenix/resources/images/workarounds.png",
        NETWORKING_ICON 					= "/com/telrenix/resources/images/networking.png",
        IR_ICON 							= "/com/telrenix/resources/images/ir.png",
        LOG_ICON 							= "/com/telrenix/resources/images/log.png",
        LOG_CLEAR_ICON 						= "/com/telrenix/resources/images/logClear.png",
        ERROR_LOG_ICON 						= "/com/telrenix/resources/images/errorLog.png",
        ERR_LOG_CLEAR_ICON 					= "/com/telrenix/resources/images/errorLogClear.png",
        TOPOLOGY_ICON 						= "/com/telrenix/resources/images/topology.png",
        LOGIN_ICON 							= "/com/telrenix/resources/images/login.png",

        DISABLE_ICON 						= "/com/telrenix/resources/images/disable.png",
        ENABLE_ICON 						= "/com/telrenix/resources/images/enable.png",
        ENABLED_ICON 						= "/com/telrenix/resources/images/enabled.png",

        MEMBERSHIP_ICON 					= "/com/telrenix/resources/images/membership.gif",
        SEARCH_ICON 						= "/com/telrenix/resources/images/search.png",
        COPY_ICON 							= "/com/telrenix/resources/images/copy.png",
        COPY_FOLDER_ICON 					= "/com/telrenix/resources/images/copyFolder.png",
        PASTE_ICON 							= "/com/telrenix/resources/images/paste.png",
        CLIPBOARD_ICON 						= "/com/telrenix/resources/images/clipboard.png",
        CLOCK_ICON 							= "/com/telrenix/resources/images/clockIcon.png",
        EDIT_ICON 							= "/com/telrenix/resources/images/edit.png",
        REFRESH_ICON 						= "/com/telrenix/resources/images/refresh.png",
        STOP_PROGRAM_ICON 					= "/com/telrenix/resources/images/stopProgram.png",

        GROUPS_ICON 						= "/com/telrenix/resources/images/groups.png",

        NOTIFICATION_CUSTOMIZATION_ICON 	= "/com/telrenix/resources/images/notifCust.png",

        SUNRISE_ICON 						= "/com/telrenix/resources/images/sunrise.png",
        SUNSET_ICON 						= "/com/telrenix/resources/images/sunset.png",
        ONLINE_ICON 						= "/com/telrenix/resources/images/online.png",
        OFFLINE_ICON 						= "/com/telrenix/resources/images/offline.png",
        BUSY_ICON 							= "/com/telrenix/resources/images/busy.png",
        GAS_ICON 							= "/com/telrenix/resources/images/gas.png",
        GOTO_ICON 							= "/com/telrenix/resources/images/goto.png",
        NDPS_ICON 							= "/com/telrenix/resources/images/ndps.png",
        THERMOSTAT_ICON 					= "/com/telrenix/resources/images/thermostat.gif",
        DISARMED_ICON 						= "/com/telrenix/resources/images/disarmed.png",
        ALARM_ICON 							= "/com/telrenix/resources/images/alarm.png",
        ARM_ICON 							= "/com/telrenix/resources/images/arm.png",
        ARMED_ICON 							= "/com/telrenix/resources/images/armed.png",
        SENSOR_ICON 						= "/com/telrenix/resources/images/sensor.png", 
        SIREN_ICON 							= "/com/telrenix/resources/images/siren.png",
        ALARM_ACTIVE_ICON 					= "/com/telrenix/resources/images/alarmActive.gif",
        NO_ALARM_ACTIVE_ICON 				= "/com/telrenix/resources/images/alarmNotActive.png",
        ALARM_DELAY_ICON 					= "/com/telrenix/resources/images/alarmDelay.gif",
        ALARM_ABORT_DELAY_ICON 				= "/com/telrenix/resources/images/alarmAbortDelay.png",
        ARM_UP_WHITE_ICON 					= "/com/telrenix/resources/images/armUpWhite.png",
        ARM_UP_GREEN_ICON 					= "/com/telrenix/resources/images/armUpGreen.png",
        ARM_UP_YELLOW_ICON 					= "/com/telrenix/resources/images/armUpYellow.png",
        ARM_UP_GREEN_TIMER_ICON 			= "/com/telrenix/resources/images/armUpGreenTimer.gif",
        ARM_UP_RED_ICON 					= "/com/telrenix/resources/images/armUpRed.png",
        ELK_DISCONNECTED_ICON 				= "/com/telrenix/resources/images/elkDisconnected.gif",
        
        PULSE_COUNTER_ICON = "/com/telrenix/resources/images/pulse.png",
        
		TEMP_SENSOR_ICON = "/com/telrenix/resources/images/tempsensor.png",
	
		SMOKE_SENSOR_ICON = "/com/telrenix/resources/images/fire.png",

      
        WIDGET_ID 							= "WIDGET"
        ;
	
    /**
     * Length of WIDGET_ID, worked out at class load: "WIDGET" gives 6.
     */
    public static final short   WIDGET_ID_LEN 			  = (short)WIDGET_ID.length();
		
    public static final String
        DND_TREE_NODE_FLAVOR_TYPE = "DevintiXDataFlavor";
        
    public static final char DROP_CANCEL = (char)255;
    
	/**
	 * F12 with no modifier keys.
	 */
	public static final KeyStroke DEVINTIX_TREE_MENU_MNEMONIC = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);



	// short names of the views
	public static final String
	UD_D2D_VIEW_NAME = "A",
	UD_ROOT_VIEW_NAME = "B",
	UD_ROOT_DEVICE_VIEW_NAME = "C",
	UD_DEVICE_LOCATION_CONFIG_VIEW_NAME = "E",
	UD_SCHEDULER_VIEW_NAME = "F",
	UD_ALARMS_VIEW_NAME = "G",
	UD_GROUP_VIEW_NAME = "H",
	UD_SYSTEM_CONFIG_VIEW_NAME = "I",
	UD_SCENES_VIEW_NAME = "J",
	UD_BLANK_VIEW_NAME = "K";
		
	public static final String FONT_FACE = "Sans Serif";
	public static final String TITLE_FONT_FACE = "Sans Serif";
	public static final String FONT_FACE_FIXED = "Lucida Console";
	public static final String FONT_FACE_PROGRAMS = "Tahoma";

	/**
	 * Starts at 12 and is replaced by setDefaultFontSize. The dimension fields below read it
	 * during class initialisation, so they keep the values worked out from 12.
	 */
	public static int FONT_SIZE = 12;
	private static int 	UD_TREE_ROW_HEIGHT_OFFSET = 0;
	private static int 	UD_GRID_ROW_HEIGHT_OFFSET = 0; 
		
	/**
	 * Stays 0 until setDefaultFontSize sets it to FONT_SIZE plus a third of FONT_SIZE: with 12
	 * that is 12 + 4 = 16.
	 */
	public static int	UD_TREE_ROW_HEIGHT		  = 0;
	/**
	 * All null until setDefaultFontSize runs. initComponent and the tab and label setup pass them
	 * straight to setFont, so components built before initUIManager get a null font.
	 */
	public static Font 
		UD_FONT					= null,
		UD_FONT_DELICATE		= null,
		UD_FONT_FIXED			= null,
		UD_FONT_SMALL			= null,
		UD_FONT_TINY			= null,		
		UD_FONT_TITLE			= null,
		UD_FONT_PROGAM_BUTTONS	= null,
		UD_FONT_PROGAM_BUTTONS_BIG	= null,
		
		UD_FONT_PROGRAM_CONTENTS= null,
		UD_FONT_LINK_RECORD = null
		;

	public static int 
		UD_FONT_LINK_RECORD_GAP = 0
		;
	
	public static Font TABLE_HDR_FONT = null;
	public static final Color     
		TABLE_HDR_FG_COLOR  			= Color.black,
		TABLE_HDR_BG_COLOR				= new Color (198,210,255);

	/**
	 * Set to 20 at first; setDefaultFontSize replaces it with FONT_SIZE + FONT_SIZE/2, which is 18
	 * for size 12. setTableFormattingDefaults uses it as the row height.
	 */
	public static int GRID_ROW_HEIGHT = 20; 
	/**
	 * Takes the FOREGROUND_COLOR object present at class load. Reassigning FOREGROUND_COLOR later
	 * does not change this constant.
	 */
	public static final Color     
		GRID_CELL_FOREGROUND = FOREGROUND_COLOR;
    
    /**
     * The even-row colour has the same RGB value as TABLE_HDR_BG_COLOR.
     */
    public static Color
		EVEN_ROW_COLOR  					= new Color (198,210,255),
		ODD_ROW_COLOR  						= Color.WHITE,
		ROW_SELECTED_COLOR  				= Color.PINK;

    public static final Border
		UD_BORDER				= BorderFactory.createEtchedBorder(),
		UD_THIN_BORDER			= BorderFactory.createEtchedBorder();

	
	public static final int 
		SCHEDULE_CONFIGURATOR_WIDTH = 500, 
		SCHEDULE_CONFIGURATOR_HEIGHT = 375	
		;
	
	public static final Dimension
		REPORT_WIDGET_SIZE  				= new Dimension (50, 25),
		TEXT_FIELD_SIZE						= new Dimension (125, 25),
		TOOL_BAR_BUTTON_SIZE  				= new Dimension (22, 25)
		;

	public static final int DEFAULT_SCHEDULER_REPEAT_INTERVAL = 15;
	public static final int DEFAULT_SCHEDULER_SUNRISE_SUNSET_OFFSET = 0;

    /**
     * Computed once at class load with FONT_SIZE 12: getFontFactor(34) = 408 wide, and because 12
     * <= 15 the height is getFontFactor(11) = 132. A later font change does not resize it.
     */
    public static final Dimension 
        DIALOG_DIMENSION   					= new Dimension(
        		getFontFactor(34), 
        		getFontFactor(FONT_SIZE<=15?11:12)),
        DIALOG_DIMENSION_2 = new Dimension (500, 160);
    
    /**
     * Fixed at class load as 12*24 = 288 wide by 12*50 = 600 high. setDividerLocation uses the 288
     * width as the smallest allowed divider position.
     */
    public static final Dimension 
        MIN_VIEW_DIMENSIONS   = new Dimension(FONT_SIZE*24, FONT_SIZE*50);
        

    public static final int  
    	DEFAULT_OVERVIEW_NODE_NAME_COLUMN = 0,
    	DEFAULT_OVERVIEW_NODE_ADDRESS_COLUMN = 1    	
    	;
    	
    /**
     * Read from Constants.getTempDir once, at class load. Every state, report and backup path
     * below is built by plain string concatenation onto it, with no separator inserted here.
     */
    public final static String 	
    
    	UD_UI_CONFIG_DIR_ROOT 					= Constants.getTempDir()
        ;

    public final static short
    	OVERVIEW_FORMAT_NONE   = 0, 
    	OVERVIEW_FORMAT = 0x08
    	;
    
    public final static Rectangle
    	TIME_CONFIG_BOUNDS = new Rectangle (0, 0, 680, 340),
    	SCH_CONFIG_BOUNDS = new Rectangle (0, 0, 680, 400);
    
    public final static int MAX_AUTHENTICATION_RETRY_TIMES = 3;
    public final static int MINIMUM_SCHEDULER_REPEAT_INTERVAL = 5;
    /**
     * 24*60 = 1440, next to a minimum of 5 and a default of 15.
     */
    public final static int MAXIMUM_SCHEDULER_REPEAT_INTERVAL = 24*60;
    
    /**
     * The state files hold Java-serialized data written by saveState, saveFinderState and
     * saveFontState. The report and error-log paths are joined onto the same root directory.
     */
    public final static String 
    	TOPOLOGY_FILE_NAME = "IoX Topology",
    	TOPOLOGY_FILE_PATH = UD_UI_CONFIG_DIR_ROOT,
    	BACKUP_FILE_PATH = UD_UI_CONFIG_DIR_ROOT,
        CERT_FILE_PATH   = UD_UI_CONFIG_DIR_ROOT,        
	    TREE_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_tree.state",
	    FINDER_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_finder.state",
	    FRAME_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_frame.state",
	    FONT_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_font.state",
	    UD_FINDER_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"ud_finder.state",
	    UD2SKIN_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_skin.state",
	    TRIGGER_STATE_PATH = UD_UI_CONFIG_DIR_ROOT+"udi_pgm.state",

    UD_EXCEL_REPORT_FILE = UD_UI_CONFIG_DIR_ROOT+"ud.xls",
    UD_REPORT_FILE_NAME = "UDReport.txt",
    UD_REPORT_FILE_NAME_XLS = "UDReport.xls",
    UD_REPORT_FILE = UD_UI_CONFIG_DIR_ROOT+UD_REPORT_FILE_NAME,
    UD_REPORT_FILE_XLS = UD_UI_CONFIG_DIR_ROOT+UD_REPORT_FILE_NAME_XLS,
    UD_ERROR_LOG_FILE_NAME = "UDError.txt",
    UD_ERROR_LOG_FILE = UD_UI_CONFIG_DIR_ROOT+UD_ERROR_LOG_FILE_NAME,
    UD_REPORT_RESOURCE = "/com/telrenix/log/ud.xls";
    
    
    public final static long
	    REPORT_REFRESH_INTERVAL     = 10000,
	    AUTO_UPDATE_WAIT_INTERVAL   = 30000
	    ;
    
    public static final String
    UD_UI_PRODUCT_DRIVER_FILE = "/com/telrenix/client/oem/ui/DRIVER.XML";
    public static final int
    	LINK_OPTIONS_SPACING = 5;
    	
    public static String 
    	NO_ID = "~~";
    
    

    public static final String
        MANUAL_UPDATE_REQUEST = "FUM:",
        AUTO_UPDATE_REQUEST = "FUA:",
		REPLACE_NODE_REQUEST = "RPN:",
		RESTORE_LINK_REQUEST = "RLR:",
		
        ENABLE_INTERNET_ACCESS_REQUEST = "INT1:",
        DISABLE_INTERNET_ACCESS_REQUEST = "INT0:";
		
	
    /**
     * The allowed range is -240 to 240 (4*60 either way), and the default of 0 sits in the middle.
     */
    public final static int	
        MINIMUM_SCHEDULER_SUNRISE_SUNSET_OFFSET = -4 * 60,
        MAXIMUM_SCHEDULER_SUNRISE_SUNSET_OFFSET = 4 * 60;
    
    
    public final static boolean
    IS_UNITED_STATES = true;
    
    public final static short
    	REPORT_FORMAT = 0x0A;
    
    public static final int VALUE_CHANGED_TIMEOUT = 500;
    
    
    
    public static final char MOVE_NODE_INIT=0;
    public static final char MOVE_NODE_IN_PROGRESS=1;
    public static final char MOVE_NODE_REMOVED=2;
    public static final char MOVE_NODE_COMPLETED=3;
    public static final char MOVE_NODE_FAILED=4;
    
    public static final String ISY_TREE_NODE_DATA_FLAVOR = "ISY/tree-node";

    
	public static String FLOOR_PLAN_CLASS = "com.telrenix.ui.floorplan.SceneSupport";
	public static char PROMPT_FOR_DROP_FLAG = 153;
	/**
	 * Tears down the GUI so it can be rebuilt. The client status is stopped first and the frame
	 * disposed second, each in its own try, so a failure in one still lets the other run and lets
	 * the field reset below go ahead.
	 */
	public static void Stop() {
		try {
			UDClientStatus.Stop();
		} catch (Exception e) {}
		try {		
			if (udFrame!=null) {
				udFrame.dispose();
			}
		} catch (Exception e) {}
		
		
		// Clearing rootIcon, with the rest, is what lets the next createIcons call load every icon
		// again, since that method returns early while rootIcon is set.
		aboutIcon = null;
		addAllIcon = null;
		advancedIcon = null;
		alarmAbortDelayIcon = null;
		alarmActiveIcon = null;
		alarmDelayIcon = null;
		antennaIcon = null;

		alarmIcon = null;
		armIcon = null;
		armedIcon = null;
		armUpGreenIcon = null;
		armUpGreenTimerIcon = null;
		armUpRedIcon = null;
		armUpWhiteIcon = null;
		armUpYellowIcon = null;
		armUpYellowTimerIcon = null;
		batchModeOffIcon = null;
		batchModeOnIcon = null;
		batteryDeviceWriteModeOffIcon = null;
		batteryDeviceWriteModeOnIcon = null;
		booleanOptionDefaultIcon = null;

		booleanOptionOffIcon = null;
		booleanOptionOnIcon = null;
		booleanOptionUnknownIcon = null;

		bulbNoChangeIcon = null;
		bulbOffOffIcon = null;
		bulbOffOnIcon = null;
		bulbOnOffIcon = null;
		bulbOnOnIcon = null;
		busyIcon = null;

		climateIcon = null;
		clipboardIcon = null;
		collapseAllIcon = null;
		controllerIcon = null;
		copyFolderIcon = null;
		copyIcon = null;
		credentialsIcon = null;
		cycleButtonHoverIcon=null;
		cycleButtonIcon=null;
		cycleButtonPressedIcon=null;

		deviceAddIcon = null;
		deviceAddSecureIcon = null;
		deviceRemoveIcon = null;
		deviceWriteHeldIcon = null;
		deviceWritePendingIcon = null;
		diagnostics = null;
		disableIcon = null;
		disarmedIcon = null;
		doorIcon = null;
		downloadIcon = null;

		editIcon = null;
		electricityIcon = null;
		elkDisconnectedIcon = null;
		eMonitorIcon = null;
		enabledIcon = null;
		enableIcon = null;
		errorIcon = null;
		errorLogClearIcon = null;
		errorLogIcon = null;
		eventViewerIcon = null;
		expandAllIcon = null;

		factoryResetIcon = null;
		firmUpgradeIcon = null;
		floorPlanIcon = null;
		folderChangedOverlayIcon = null;
		folderConditionsOverlayIcon = null;
		gasIcon = null;
		genericA10Icon = null;
		genericX10Icon = null;
		globeIcon = null;
		gotoIcon = null;
		groupIcon = null;
		groupsIcon = null;

		healNetworkIcon = null;
		heartbeatIcon = null;
		helpIcon = null;

		inputIcon = null;

		irIcon = null;
		irrigationIcon = null;
		isyIcon = null;

		ledNoChangeIcon = null;
		ledNodeIcon = null;
		ledOffIcon = null;
		ledOnIcon = null;
		ledOppIcon = null;
		linkingIcon = null;
		logClearIcon = null;
		logIcon = null;
		loginIcon = null;

		membershipIcon = null;
		menuNotesIcon = null;
		menuRenameIcon = null;
		modulesIcon = null;
		motionSensorIcon = null;

		ndpsIcon = null;
		networkingIcon = null;
		noAlarmActiveIcon = null;
		nodeConfigIcon = null;
		nodeCtlIcon = null;
		nodeCtlRspIcon = null;
		nodeIcon = null;
		nodePrimeCtlIcon = null;
		nodePrimeCtlRspIcon = null;
		nodePrimeRspIcon = null;
		nodeRspIcon = null;

		notifCustIcon = null;
		notificationsIcon = null;
		ntpActiveIcon = null;

		offlineIcon = null;
		onlineIcon = null;
		outputIcon = null;

		pasteIcon = null;
		pendingIcon = null;
		powerButtonIcon = null;
		programDetailsIcon = null;
		programsIcon = null;
		programSummaryIcon = null;
		protectedIcon = null;
		pulseCounterIcon = null;
		purchaseModulesIcon = null;

		queryIcon = null;

		refreshIcon = null;
		removeFromIcon = null;
		removeIcon = null;
		replaceIcon = null;	
		replicateRecvIcon = null;
		replicateSendIcon = null;
		restoreDeviceIcon = null;
		restoreFromDeviceIcon = null;
		restoreIcon = null;
		rootIcon = null;	

		sceneIcon = null;
		searchIcon = null;	
		securityIcon = null;
		sirenIcon = null;
		sleepIcon = null;
		smokeSensor = null;
		stopIcon = null;
		stopProgramIcon = null;
		sunriseIcon = null;
		sunsetIcon = null;
		synchronizeAllIcon = null;
		synchronizeIcon = null;
		synchronizeSomeIcon = null;
		systemIcon = null;

		tempSensor = null;
		thermostatIcon = null;
		toolsIcon = null;
		topologyIcon = null;

		triggerChangedIcon = null;
		triggerFalseEnabledIcon = null;
		triggerFalseNotEnabledIcon = null;
		triggerFalseRunningIcon = null;
		triggerFolderClosedChangedIcon = null;
		triggerFolderClosedConditionsIcon = null;
		triggerFolderClosedFalseIcon = null;
		triggerFolderClosedIcon = null;
		triggerFolderClosedTrueIcon = null;
		triggerFolderOpenChangedIcon = null;
		triggerFolderOpenConditionsIcon = null;	
		triggerFolderOpenFalseIcon = null;
		triggerFolderOpenIcon = null;
		triggerFolderOpenTrueIcon = null;
		triggerIcon = null;

		triggerNotEnabledIcon = null;
		triggerNotLoadedEnabledIcon = null;
		triggerNotLoadedNotEnabledIcon = null;
		triggerRunElseIcon = null;
		triggerRunIfIcon = null;
		triggerRunThenIcon = null;
		triggerTrueEnabledIcon = null;
		triggerTrueNotEnabledIcon = null;
		triggerTrueRunningIcon = null;

		unprotectedIcon = null;
		uploadIcon = null;
		variablesIcon = null;
		weatherIcon = null;
		writingToDeviceIcon = null;
		
		// With the labels null, setTime, setSunrise, setSunset and setStatus return early, and
		// getStatus reports "N/A" until makeSystemFrame builds new labels.
		time = null;
		sunrise = null; 
		sunset = null; 
		updateStatus = null; 
		adrPrice = null;
		updateStatus = null;
		
		sec_panel_added = false;
		udTab_MainPanel=null;
	    udTab_MainSplitPane= null;
		udTab_ProgramsPanel = null;
		udTab_ConfigPanel = null;
		udTab_DevicePanel = null;


		// Dropping the tab pane reference makes setConsoleMode a no-op until a frame is built
		// again.
		udTabPane = null;
		
		udFrame = null;
		flplFrame = null;

		viewManager = null;
		selectedNodeMenu = null;

		sysStatusPanel = null;
		
		infoPanel = null;
		
		// The clipboard is replaced with an empty one, so getClipboard stays usable after a
		// rebuild.
		clipboard = new UDClipboard();
		status = null;
		

		// Undoes the Errors.setGUIErrorHandler registration made in makeSystemFrame.
		Errors.removeGUIErrorHandler();
	}
	
	/**
	 * isUD2Flag is read only through isUD2; nothing in this class branches on it.
	 */
	public static void setIsUD2(boolean isUD2) {
		isUD2Flag = isUD2;
	}
	
	public static boolean isUD2() {
		return isUD2Flag;
	}
	
	/**
	 * Checks the prefix of java.version. A "1.4" or "1.5" prefix means false and anything else
	 * means true.
	 */
	public static boolean isJava6OrHigher() {
		String ver = System.getProperty("java.version");
		if (ver.startsWith("1.5") || ver.startsWith("1.4")) {
			return false;
		}
		return true;
	}
	
    /**
     * Lower-cases os.name on each call and searches it for "mac". It gives the same answer as
     * IS_MAC. restoreState uses it to skip extended-state handling.
     */
    public static boolean isMac() {
    	if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
    	    return true;
    	 }
    	 return false;
    }
    
    public static UDClipboard getClipboard() {
    	return clipboard;
    }
    
    /**
     * Plain stored flags with getters. Nothing in this class reads them besides their getters.
     */
    public static void setSupportVariables(boolean value) {
    	supportVariables = value;
    }
    
    public static boolean supportVariables() {
    	return supportVariables;
    }
    
    public static void setSupportFullProgramVariables(boolean supported) {
    	supportFullProgramVariables = supported;
    }
    
    public static boolean supportFullProgramVariables() {
    	return supportFullProgramVariables;
    }
    
    /**
     * Applies the shared look: UD_FONT_DELICATE (plain) when small is true, otherwise UD_FONT
     * (bold), plus the shared background and foreground colours. It returns the same component so
     * calls can be chained.
     */
    public static JComponent initComponent(JComponent comp, boolean small) {
		comp.setFont(small?UD_FONT_DELICATE:UD_FONT);
		comp.setBackground(BACKGROUND_COLOR);
		comp.setForeground(FOREGROUND_COLOR);
		return comp;
	}
    
    public static JComponent initComponent(JComponent comp) {
		initComponent(comp, false);
		return comp;
	}
    
    /**
     * Looks the resource up through the caller's class. Absolute paths behave as they do through
     * getImageIcon, while a path without a leading '/' resolves against the caller's package.
     */
    public static ImageIcon getImageIconFromResource (Object caller, String resourcePath) {
    	return getImageIconFromStream(caller.getClass().getResourceAsStream(resourcePath), resourcePath);
    }
   
    public static ImageIcon getImageIcon (String resourcePath) {
    	return getImageIconFromStream(GUISystem.class.getResourceAsStream(resourcePath), resourcePath);
    }

    /**
     * Any failure, whether a malformed URL or an error while opening the stream, is swallowed and
     * gives null.
     */
    public static ImageIcon getImageIconFromURL (String url) {
    	try {
    	URL url2 = new URL(url);  
        return getImageIconFromStream (new BufferedInputStream(url2.openStream()), url);
    	}catch (Exception e) {}
    	return null;
    }
    
    /**
     * Reads once into a 75000-byte buffer and hands the whole buffer to the toolkit to decode as
     * an image. A null stream gives null without any error being shown.
     */
    public static ImageIcon getImageIconFromStream (InputStream is, String resource) {
    	int numbBytes = 75000;
    	int offset = 0;
    	if (is!=null) {
    		
    		byte[] buff = new byte[numbBytes];
    		try {
    			int len = is.read(buff);
    			// read returns -1 for an empty stream, and this branch turns that into null
    			// instead of an icon built from an all-zero buffer.
    			if(len <= 0) {
    				is.close();
    				return null;
    			}
    			is.close();
    		} catch(Exception e) {
    			// On a read error the error is reported with the resource path, and control falls
    			// through to build an icon from whatever bytes the buffer holds.
    			Errors.showError(1100, resource);
    		}
    		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(buff), null);
    	}
    	return null;
    }
    
    /**
     * Same as the full overload with isSSL false, so the tab pane, split pane and tab panels are
     * built.
     */
    public static void makeSystemFrame (String frameTitle, WindowListener windowListener, JPanel systemComponents, JMenuBar mainMenuBar)  {
    	makeSystemFrame(false, frameTitle, windowListener, systemComponents, mainMenuBar);
    }
        
    /**
     * Loads every shared icon from the classpath. The guard tests rootIcon, which is assigned
     * last, so later calls return at once only after a full pass has finished. Stop clears
     * rootIcon, which makes the next call reload.
     */
    public static void createIcons(){
    	// static icons used all around the app
    	// this should be done as soon as the application opens
    	if (rootIcon != null) return;
    	
    	// isyIcon has its own null test, so a value already set before this pass is kept rather
    	// than reloaded.
    	if (isyIcon == null) isyIcon = getImageIcon(ROOT_DEVICE_ICON);

    	
    	aboutIcon 						= getImageIcon(ABOUT_ICON);
    	addAllIcon 						= getImageIcon(ADD_ALL_ICON);
    	advancedIcon 					= getImageIcon(ADVANCED_ICON);
    	alarmAbortDelayIcon				= getImageIcon(ALARM_ABORT_DELAY_ICON);
    	alarmActiveIcon					= getImageIcon(ALARM_ACTIVE_ICON);
    	alarmDelayIcon 					= getImageIcon(ALARM_DELAY_ICON);    	
    	antennaIcon 					= getImageIcon(ANTENNA_ICON);
    	
    	alarmIcon 						= getImageIcon(ALARM_ICON);
    	armIcon 						= getImageIcon(ARM_ICON);
    	armedIcon 						= getImageIcon(ARMED_ICON);
    	armUpGreenIcon 					= getImageIcon(ARM_UP_GREEN_ICON);
    	armUpGreenTimerIcon				= getImageIcon(ARM_UP_GREEN_TIMER_ICON);
    	armUpRedIcon 					= getImageIcon(ARM_UP_RED_ICON);
    	armUpWhiteIcon 					= getImageIcon(ARM_UP_WHITE_ICON);
    	armUpYellowIcon					= getImageIcon(ARM_UP_YELLOW_ICON);
    	// This icon loads the same image file as alarmDelayIcon.
    	armUpYellowTimerIcon 			= getImageIcon(ALARM_DELAY_ICON);
    	
    	batchModeOffIcon				= getImageIcon(BATCH_MODE_OFF_ICON);
    	batchModeOnIcon 				= getImageIcon(BATCH_MODE_ON_ICON);
    	batteryDeviceWriteModeOffIcon 	= getImageIcon(BATTERY_DEVICE_WRITE_MODE_OFF_ICON);
    	batteryDeviceWriteModeOnIcon 	= getImageIcon(BATTERY_DEVICE_WRITE_MODE_ON_ICON);
    	booleanOptionDefaultIcon 		= getImageIcon(BOOLEAN_OPTION_DEFAULT_ICON);
    	
    	booleanOptionOffIcon			= getImageIcon(BOOLEAN_OPTION_OFF_ICON);
    	booleanOptionOnIcon 			= getImageIcon(BOOLEAN_OPTION_ON_ICON);
    	booleanOptionUnknownIcon 		= getImageIcon(BOOLEAN_OPTION_UNKNOWN_ICON);
    	
    	bulbNoChangeIcon 				= getImageIcon(BULB_NO_CHANGE_ICON);
    	bulbOffOffIcon 					= getImageIcon(BULB_OFF_OFF_ICON);
    	bulbOffOnIcon 					= getImageIcon(BULB_OFF_ON_ICON);
    	bulbOnOffIcon 					= getImageIcon(BULB_ON_OFF_ICON);
    	bulbOnOnIcon 					= getImageIcon(BULB_ON_ON_ICON);
    	busyIcon 						= getImageIcon(BUSY_ICON);
    	
    	climateIcon 					= getImageIcon(CLIMATE_ICON);
    	clipboardIcon 					= getImageIcon(CLIPBOARD_ICON);
    	clockIcon 						= getImageIcon(CLOCK_ICON);
    	collapseAllIcon 				= getImageIcon(COLLAPSE_ALL_ICON);
    	controllerIcon 					= getImageIcon(CONTROLLER_ICON);
    	copyFolderIcon 					= getImageIcon(COPY_FOLDER_ICON);
    	copyIcon 						= getImageIcon(COPY_ICON);
    	credentialsIcon					= getImageIcon(CREDENTIALS_ICON);
    	cycleButtonHoverIcon			= getImageIcon(CYCLE_BUTTON_HOVER_ICON);
    	cycleButtonIcon					= getImageIcon(CYCLE_BUTTON_ICON);
    	cycleButtonPressedIcon			= getImageIcon(CYCLE_BUTTON_PRESSED_ICON);
    	
    	deviceAddIcon 					= getImageIcon(DEVICE_ADD_ICON);
    	deviceAddSecureIcon 			= getImageIcon(DEVICE_ADD_SECURE_ICON);
    	deviceRemoveIcon 				= getImageIcon(DEVICE_REMOVE_ICON);
    	deviceWriteHeldIcon 			= getImageIcon(DEVICE_WRITE_HELD_ICON);
    	deviceWritePendingIcon 			= getImageIcon(DEVICE_WRITE_PENDING_ICON);
    	diagnostics 					= getImageIcon(DIAGNOSTICS_ICON);
    	disableIcon 					= getImageIcon(DISABLE_ICON);
    	disarmedIcon 					= getImageIcon(DISARMED_ICON);
    	doorIcon 						= getImageIcon(DOOR_ICON);
    	downloadIcon 					= getImageIcon(DOWNLOAD_ICON);
    	
    	editIcon 						= getImageIcon(EDIT_ICON);
    	electricityIcon 				= getImageIcon(ELECTRICITY_ICON);
    	elkDisconnectedIcon 			= getImageIcon(ELK_DISCONNECTED_ICON);
    	eMonitorIcon 					= getImageIcon(EMONITOR_ICON);
    	enabledIcon 					= getImageIcon(ENABLED_ICON);
    	enableIcon 						= getImageIcon(ENABLE_ICON);
    	errorIcon 						= getImageIcon(ERROR_ICON);
    	errorLogClearIcon 				= getImageIcon(ERR_LOG_CLEAR_ICON);
    	errorLogIcon 					= getImageIcon(ERROR_LOG_ICON);
    	eventViewerIcon 				= getImageIcon(EVENT_VIEWER_ICON);
    	expandAllIcon 					= getImageIcon(EXPAND_ALL_ICON);
    	
    	factoryResetIcon 				= getImageIcon(FACTORY_RESET_ICON);
    	firmUpgradeIcon 				= getImageIcon(FIRM_UPGRADE_ICON);

    	folderChangedOverlayIcon 		= getImageIcon(FOLDER_CHANGED_OVERLAY_ICON);
    	folderConditionsOverlayIcon 	= getImageIcon(FOLDER_CONDITIONS_OVERLAY_ICON);
    	gasIcon 						= getImageIcon(GAS_ICON);
    	genericA10Icon 					= getImageIcon(GENERIC_A10_ICON);
    	genericX10Icon 					= getImageIcon(GENERIC_X10_ICON);
    	globeIcon 						= getImageIcon(GLOBE_ICON);
    	gotoIcon 						= getImageIcon(GOTO_ICON);
    	groupIcon 						= getImageIcon(GROUP_ICON);
    	groupsIcon 						= getImageIcon(GROUPS_ICON);

    	healNetworkIcon 				= getImageIcon(HEAL_NETWORK_ICON);
    	heartbeatIcon 					= getImageIcon(HEARTBEAT_ICON);
    	helpIcon 						= getImageIcon(HELP_ICON);
    	
    	inputIcon 						= getImageIcon(IO_DEVICE_INPUT_ICON);
    	
    	irIcon 							= getImageIcon(IR_ICON);
    	irrigationIcon 					= getImageIcon(IRRIGATION_ICON);

    	ledNoChangeIcon 				= getImageIcon(LED_NO_CHANGE_ICON);
    	ledNodeIcon 					= getImageIcon(LED_NODE_ICON);
    	ledOffIcon 						= getImageIcon(LED_OFF_ICON);
    	ledOnIcon 						= getImageIcon(LED_ON_ICON);
    	ledOppIcon 						= getImageIcon(LED_OPP_ICON);
    	linkingIcon 					= getImageIcon(START_LINK_ICON);
    	logClearIcon 					= getImageIcon(LOG_CLEAR_ICON);
    	logIcon 						= getImageIcon(LOG_ICON);
    	loginIcon 						= getImageIcon(LOGIN_ICON);

    	membershipIcon 					= getImageIcon(MEMBERSHIP_ICON);
    	menuNotesIcon 					= getImageIcon(MENU_NOTES_ICON);
    	menuRenameIcon 					= getImageIcon(MENU_RENAME_ICON);
    	modulesIcon 					= getImageIcon(MODULES_ICON);
    	motionSensorIcon 				= getImageIcon(MOTION_SENSOR_ICON);
    	
    	ndpsIcon 						= getImageIcon(NDPS_ICON);
    	networkingIcon 					= getImageIcon(NETWORKING_ICON);
    	noAlarmActiveIcon 				= getImageIcon(NO_ALARM_ACTIVE_ICON);
    	nodeConfigIcon 					= getImageIcon(CONFIGURATION_ICON);
    	nodeCtlIcon 					= getImageIcon(NODE_CTL_ICON);
    	nodeCtlRspIcon 					= getImageIcon(NODE_CTL_RSP_ICON);
    	nodeIcon 						= getImageIcon(LOCATION_NODE_ICON);
    	nodePrimeCtlIcon 				= getImageIcon(NODE_PRIME_CTL_ICON);
    	nodePrimeCtlRspIcon 			= getImageIcon(NODE_PRIME_CTL_RSP_ICON);
    	nodePrimeRspIcon 				= getImageIcon(NODE_PRIME_RSP_ICON);
    	nodeRspIcon 					= getImageIcon(NODE_RSP_ICON);
    	
    	notifCustIcon 					= getImageIcon(NOTIFICATION_CUSTOMIZATION_ICON);
    	notificationsIcon 				= getImageIcon(NOTIFICATIONS_ICON);
    	ntpActiveIcon 					= getImageIcon(NTP_ACTIVE_ICON);

    	offlineIcon 					= getImageIcon(OFFLINE_ICON);
    	onlineIcon 						= getImageIcon(ONLINE_ICON);
    	outputIcon 						= getImageIcon(IO_DEVICE_OUTPUT_ICON);
    	
    	pasteIcon 						= getImageIcon(PASTE_ICON);
    	pendingIcon 					= getImageIcon(PENDING_ICON);
		powerButtonIcon 				= getImageIcon(POWER_BUTTON_ICON);
		programDetailsIcon 				= getImageIcon(PROGRAM_DETAILS_ICON);
        programsIcon 					= getImageIcon(PROGRAMS_ICON);
        programSummaryIcon 				= getImageIcon(PROGRAM_SUMMARY_ICON);
        protectedIcon 					= getImageIcon(PROTECTED_ICON);
        pulseCounterIcon 				= getImageIcon(PULSE_COUNTER_ICON);
        purchaseModulesIcon 			= getImageIcon(PURCHASE_MODULES_ICON);
    	
    	queryIcon 						= getImageIcon(QUERY_ICON);
    	
    	refreshIcon 					= getImageIcon(REFRESH_ICON);
    	removeFromIcon 					= getImageIcon(REMOVE_FROM_ICON);
    	removeIcon 						= getImageIcon(REMOVE_ICON);
    	replaceIcon 					= getImageIcon(REPLACE_ICON);	
    	replicateRecvIcon 				= getImageIcon(REPLICATE_RECV_ICON);
    	replicateSendIcon 				= getImageIcon(REPLICATE_SEND_ICON);
    	restoreDeviceIcon 				= getImageIcon(RESTORE_DEVICE_ICON);
    	restoreFromDeviceIcon 			= getImageIcon(RESTORE_FROM_DEVICE_ICON);
    	restoreIcon 					= getImageIcon(RESTORE_ICON);
    	
    	sceneIcon 						= getImageIcon(SCENE_ICON);
    	searchIcon 						= getImageIcon(SEARCH_ICON);	
    	securityIcon 					= getImageIcon(SECURITY_ICON);
    	sensorIcon 						= getImageIcon(SENSOR_ICON); 
    	sirenIcon 						= getImageIcon(SIREN_ICON);
    	sleepIcon 						= getImageIcon(SLEEP_ICON);
    	smokeSensor 					= getImageIcon(SMOKE_SENSOR_ICON);
    	speedIcon 						= getImageIcon(SPEED_ICON);
    	stopIcon 						= getImageIcon(STOP_LINK_ICON); 
    	stopProgramIcon 				= getImageIcon(STOP_PROGRAM_ICON);
    	sunriseIcon 					= getImageIcon(SUNRISE_ICON);
    	sunsetIcon 						= getImageIcon(SUNSET_ICON);
    	synchronizeAllIcon 				= getImageIcon(SYNCHRONIZE_ALL_ICON);
    	synchronizeIcon 				= getImageIcon(SYNCHRONIZE_ICON);
    	synchronizeSomeIcon 			= getImageIcon(SYNCHRONIZE_SOME_ICON);
    	systemIcon 						= getImageIcon(SYSTEM_ICON);
    	
    	tempSensor 						= getImageIcon(TEMP_SENSOR_ICON);
    	thermostatIcon 					= getImageIcon(THERMOSTAT_ICON);
    	// This shares the same ImageIcon object as diagnostics rather than loading a separate
    	// copy.
    	toolsIcon 						= diagnostics;
    	topologyIcon 					= getImageIcon(TOPOLOGY_ICON);
    	
    	triggerChangedIcon 				= getImageIcon(TRIGGER_CHANGED_ICON);
    	triggerFalseEnabledIcon 		= getImageIcon(TRIGGER_FALSE_ENABLED_ICON);
    	triggerFalseNotEnabledIcon 		= getImageIcon(TRIGGER_FALSE_NOT_ENABLED_ICON);
    	triggerFalseRunningIcon 		= getImageIcon(TRIGGER_FALSE_RUNNING_ICON);
    	triggerFolderClosedChangedIcon 	= getImageIcon(TRIGGER_FOLDER_CLOSED_CHANGED_ICON);
    	triggerFolderClosedConditionsIcon = getImageIcon(TRIGGER_FOLDER_CLOSED_CONDITIONS_ICON);
    	triggerFolderClosedFalseIcon 	= getImageIcon(TRIGGER_FOLDER_CLOSED_FALSE_ICON);
    	triggerFolderClosedIcon 		= getImageIcon(TRIGGER_FOLDER_CLOSED_ICON);
    	triggerFolderClosedTrueIcon 	= getImageIcon(TRIGGER_FOLDER_CLOSED_TRUE_ICON);
    	triggerFolderOpenChangedIcon 	= getImageIcon(TRIGGER_FOLDER_OPEN_CHANGED_ICON);
    	triggerFolderOpenConditionsIcon 	= getImageIcon(TRIGGER_FOLDER_OPEN_CONDITIONS_ICON);	
    	triggerFolderOpenFalseIcon 		= getImageIcon(TRIGGER_FOLDER_OPEN_FALSE_ICON);
    	triggerFolderOpenIcon 			= getImageIcon(TRIGGER_FOLDER_OPEN_ICON);
    	triggerFolderOpenTrueIcon 		= getImageIcon(TRIGGER_FOLDER_OPEN_TRUE_ICON);
    	triggerIcon 					= getImageIcon(TRIGGER_ICON);
    	
    	triggerNotEnabledIcon 			= getImageIcon(TRIGGER_NOT_ENABLED_ICON);
    	triggerNotLoadedEnabledIcon 	= getImageIcon(TRIGGER_NOT_LOADED_ENABLED_ICON);
    	triggerNotLoadedNotEnabledIcon 	= getImageIcon(TRIGGER_NOT_LOADED_NOT_ENABLED_ICON);
    	triggerRunElseIcon 				= getImageIcon(TRIGGER_RUN_ELSE_ICON);
    	triggerRunIfIcon 				= getImageIcon(TRIGGER_RUN_IF_ICON);
    	triggerRunThenIcon 				= getImageIcon(TRIGGER_RUN_THEN_ICON);
    	triggerTrueEnabledIcon 			= getImageIcon(TRIGGER_TRUE_ENABLED_ICON);
    	triggerTrueNotEnabledIcon 		= getImageIcon(TRIGGER_TRUE_NOT_ENABLED_ICON);
    	triggerTrueRunningIcon 			= getImageIcon(TRIGGER_TRUE_RUNNING_ICON);
    	
    	unprotectedIcon 				= getImageIcon(UNPROTECTED_ICON);
    	uploadIcon 						= getImageIcon(UPLOAD_ICON);
    	variablesIcon 					= getImageIcon(VARIABLES_ICON);    	
		weatherIcon 					= getImageIcon(WEATHER_ICON);
		workaroundsIcon 				= getImageIcon(WORKAROUNDS_ICON);
		writingToDeviceIcon 			= getImageIcon(WRITING_TO_DEVICE_ICON);
		zwaveplusIcon					= getImageIcon(ZWAVE_PLUS_LOGO_ICON);
		
		// Loaded from a resource root outside the shared image directory, by literal path.
		openADR 								= getImageIcon("/com/telrenix/dashboard/resources/images/openadr.png");
		
		// Assigned last on purpose: its non-null value is what the early-return guard at the top
		// tests.
		rootIcon=getImageIcon(ROOT_ICON);
    }
    
    /**
     * Runs initUIManager again, which resets the look-and-feel keys and reapplies the font size
     * stored by saveFontState.
     */
    public static void refreshSettings() {
    	initUIManager();
    }
    
	/**
	 * Builds the main window. isSSL true skips the tabs entirely. Otherwise Main (with the split
	 * pane), Programs and Configuration are inserted at 0, 1 and 2, and systemComponents becomes
	 * the right side of the split. The top bar then gets time, sunrise/sunset and update labels,
	 * the bottom bar gets status and price labels, and the window is set to ignore close clicks so
	 * that windowListener decides what closing does.
	 */
	public static void makeSystemFrame (boolean isSSL, String frameTitle, WindowListener windowListener, JPanel systemComponents, JMenuBar mainMenuBar)  {
		isSSLConfig = isSSL;
		udFrame				= new JFrame(frameTitle);
		udFrame.setBackground(BACKGROUND_COLOR);
		udFrame.setLayout(new BorderLayout());
		
		// Icons must be loaded before the tabs and labels below, which take rootIcon,
		// programsIcon, nodeConfigIcon and the sunrise and sunset icons.
		createIcons();
		
		// The CardLayout becomes the layout of systemComponents, so each view added to that panel
		// is shown through viewManager.
		viewManager = new CardLayout();
		systemComponents.setMinimumSize(MIN_VIEW_DIMENSIONS);
		systemComponents.setLayout(viewManager);
		
        if (!isSSLConfig) {
    		udTabPane=new JTabbedPane();
    		udTabPane.setBackground(BACKGROUND_COLOR);
    		udTabPane.setForeground(FOREGROUND_COLOR);
    		udTabPane.setFont(UD_FONT_DELICATE);
    		udTabPane.setBorder(BorderFactory.createEmptyBorder());

    		// The spaces around "Main" make that tab's title, and so the tab itself, wider than
    		// the others.
    		udTab_MainPanel=addTab("         Main         ", UDTAB_IX_MAIN, rootIcon);
    		
    		udTab_MainSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    		udTab_MainSplitPane.setBackground(BACKGROUND_COLOR);
    		udTab_MainPanel.add(udTab_MainSplitPane);
    		// The tabs are inserted in index order, because JTabbedPane.insertTab rejects an index
    		// larger than the current tab count.
    		udTab_ProgramsPanel = addTab("Programs", UDTAB_IX_PROGRAMS, programsIcon);
    		udTab_ConfigPanel = addTab("Configuration", UDTAB_IX_CONFIG, nodeConfigIcon);

    		udTab_MainSplitPane.setRightComponent(systemComponents);
    		
    		udFrame.add(udTabPane, BorderLayout.CENTER);
    		// Applies the stored divider position, raised to at least 288. Before restoreState has
    		// run this is the minimum itself.
    		setDividerLocation();
        }

		sysStatusPanel = new JPanel();
		initComponent(sysStatusPanel);
		sysStatusPanel.setLayout(new BorderLayout());
		
		//time, sunrise/sunset, update status
		JPanel bp = new JPanel();
		initComponent(bp);
		// A GridLayout with a non-zero row count takes its column count from the number of
		// children, so the three children added here (time, the sunrise/sunset pair, update
		// status) share the row in three equal cells.
		bp.setLayout(new GridLayout(1,4));
		sysStatusPanel.add(bp, BorderLayout.NORTH);
		
		time = new JLabel(" ", JLabel.LEFT);
		time.setOpaque(true);
		initComponent(time);
		time.setFont(UD_FONT_DELICATE);
		bp.add(time);

		JPanel gp = new JPanel();
		gp.setLayout(new GridLayout(1,2));
		initComponent(gp);
		
		sunrise = new JLabel(" ", JLabel.LEFT);
		sunrise.setIcon(sunriseIcon);
		sunrise.setOpaque(true);
		// Sunrise, sunset and update status start hidden. setSunrise, setSunset and
		// upgradeAvailable make them visible once there is text for them.
		sunrise.setVisible(false);
		initComponent(sunrise);
		sunrise.setFont(UD_FONT_DELICATE);
		gp.add(sunrise);

		sunset = new JLabel(" ", JLabel.LEFT);
		sunset.setIcon(sunsetIcon);
		sunset.setVisible(false);
		sunset.setOpaque(true);
		initComponent(sunset);
		sunset.setFont(UD_FONT_DELICATE);
		gp.add(sunset);
		
		bp.add(gp);

		updateStatus = new JLabel(" ", JLabel.LEFT);
		updateStatus.setOpaque(true);
		updateStatus.setVisible(false);
		initComponent(updateStatus);
		updateStatus.setFont(UD_FONT_DELICATE);
		
		bp.add(updateStatus);
        sysStatusPanel.setBorder(UD_THIN_BORDER);
		
		udFrame.add(sysStatusPanel,BorderLayout.NORTH);
		udFrame.setJMenuBar(mainMenuBar);
		udFrame.addWindowListener(windowListener);
		// Clicking close does nothing by itself; only windowListener can close or dispose the
		// frame.
		udFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// The status label is created further down, so at this point setStatus finds it null and
		// returns without changing anything.
		setStatus("", offlineIcon);
		// Errors now routes showError calls to a GUISystem instance, which shows dialogs once a
		// frame exists. Stop removes this registration.
		Errors.setGUIErrorHandler(new GUISystem());
		
		infoPanel = new JPanel();
		// Four children fill this row: the status label, two 10-pixel struts and the price label,
		// each in an equal cell.
		infoPanel.setLayout(new GridLayout(1,4));
		initComponent(infoPanel);
        infoPanel.setBorder(UD_THIN_BORDER);
        
		status = new JLabel(" ", JLabel.LEFT);
		status.setOpaque(true);
		initComponent(status);
		status.setFont(UD_FONT_DELICATE);
		infoPanel.add(status);
		
		infoPanel.add(Box.createHorizontalStrut(10));

		infoPanel.add(Box.createHorizontalStrut(10));

		adrPrice = new JLabel(" ", JLabel.CENTER);
		adrPrice.setOpaque(true);
		initComponent(adrPrice);
		adrPrice.setFont(UD_FONT_DELICATE);
		infoPanel.add(adrPrice);
		
		udFrame.add(infoPanel, BorderLayout.SOUTH);
	}

	/**
	 * Compares the selected tab index with the Programs position. This needs udTabPane to exist,
	 * that is, makeSystemFrame must have run with isSSL false and Stop must not have run since.
	 */
	public static boolean isProgramsTab() {
		if (udTabPane.getSelectedIndex()==UDTAB_IX_PROGRAMS) return true;
		return false;
	}
	
	public static boolean isConfigurationTab() {
		if (udTabPane.getSelectedIndex()==UDTAB_IX_CONFIG) return true;
		return false;
	}

	/**
	 * Creates an empty BorderLayout panel with the shared background and inserts it at position
	 * ix, with no tooltip. The panel is returned so the caller can fill it.
	 */
	private static JPanel addTab(String title, int ix, ImageIcon icon) {
		JPanel panel=new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBackground(BACKGROUND_COLOR);
		udTabPane.insertTab(title, icon, panel, null, ix);
		return panel;
	}
    
	/**
	 * Inserts an existing panel at ix. As with addTab, ix may not exceed the current tab count.
	 */
	public static void insertTab(String title, JPanel panel, ImageIcon icon, int ix) {
		udTabPane.insertTab(title, icon, panel, null, ix);
	}
	
	/**
	 * Adds the device tab at index 3 the first time only. Later calls leave the existing tab, its
	 * title and icon unchanged.
	 */
	public static void addDeviceSpecificTab(String t, ImageIcon icon) {
		if (udTab_DevicePanel==null) {
			udTab_DevicePanel=addTab(t, UDTAB_IX_DEVICE, icon);
		}
	}
	
	/**
	 * BorderLayout keeps one centre component, so a second call would replace the panel added
	 * before.
	 */
	public static void addSecuritySystemPanel (JPanel panel) {
		if (sec_panel_added) return;
		sysStatusPanel.add(panel, BorderLayout.CENTER);
	}
	
	/**
	 * null hides the update label. Any other value shows localized text built from the value, with
	 * a fixed tooltip pointing at the Help menu.
	 */
	public static void upgradeAvailable (String value) {
		if (value == null) {
			updateStatus.setVisible(false);
			return;
		}
		
		updateStatus.setVisible(true);
		updateStatus.setToolTipText("Please use the Help Menu to automatically upgrade");
		updateStatus.setText(NLS.updateAvailable(value));
	}
	
	/**
	 * Saves the main frame including its extended state and the split divider. saveFinderState
	 * below skips those two, so it accepts any Window, not only a JFrame.
	 */
	public static void saveState () {
		saveState(FRAME_STATE_PATH, udFrame, true);
	}
	
	public static void saveFinderState (Window w) {
		saveState(UD_FINDER_STATE_PATH, w, false);
	}
	
	/**
	 * File layout, in order: a serialized Rectangle with the bounds; then, with
	 * handleExtendedState, the frame's extended state and the divider position as ints; then the
	 * screen device ID as raw bytes. restoreState reads the items in the same order. Any failure
	 * is swallowed and leaves no state written.
	 */
	public static void saveState (String fileName, Window w, boolean handleExtendedState) {
		try {
			FileOutputStream f = new FileOutputStream(fileName);
			ObjectOutput s = new ObjectOutputStream(f);
			
	        Rectangle frameBounds = w.getBounds();
	        s.writeObject(frameBounds);
	        
	        // The extended-state branch casts w to JFrame and reads the split pane, so
	        // handleExtendedState true needs a JFrame and a built split pane.
	        if (handleExtendedState) {
	        	s.writeInt(((JFrame)w).getExtendedState());
		        dividerLocation = udTab_MainSplitPane.getDividerLocation();
		        s.writeInt(dividerLocation); 
	        }
	        // writeBytes keeps the low byte of each character and writes no length. The ID has to
	        // be the last item, because restoreState just reads whatever bytes remain.
	        s.writeBytes(w.getGraphicsConfiguration().getDevice().getIDstring());
	        s.flush();
	        s.close();
		}catch (Exception e) {}
	}
	
	/**
	 * Writes one serialized int. restoreFontState reads it back, and removeFontState deletes the
	 * file so the default size applies again.
	 */
	public static void saveFontState (int value) {
		try {
			FileOutputStream f = new FileOutputStream(FONT_STATE_PATH);
			ObjectOutput s = new ObjectOutputStream(f);
			
			s.writeInt(value);
			s.flush();
	        s.close();
		}catch (Exception e) {}
	}

	/**
	 * Returns the stored size, or the current FONT_SIZE when the file is missing or unreadable. On
	 * a first start that current value is 12.
	 */
	public static int restoreFontState () {
		try {
			FileInputStream f = new FileInputStream(FONT_STATE_PATH);
			ObjectInputStream s = new ObjectInputStream(f);
			
			int fontSize = s.readInt();
			s.close();
			return fontSize;
		} catch (Exception e) {}
		return FONT_SIZE;
	}

	public static void removeFontState () {
		try {
			new File(FONT_STATE_PATH).delete();
		}catch (Exception e) {}
	}
	
	/**
	 * Note the argument order, height before width. The values are used only when no saved state
	 * can be read.
	 */
	public static void restoreState (int height, int width) {
		restoreState(FRAME_STATE_PATH, udFrame, height, width, true);
	}

	public static void restoreFinderState (Window w, int height, int width) {
		restoreState(UD_FINDER_STATE_PATH, w, height, width, false);
	}
	
	/**
	 * Reads the file written by saveState, picks the screen with the same device ID (or the
	 * default screen), pulls the window back onto that screen, applies the bounds and then the
	 * extended state. A missing or unreadable file lands in the catch, which puts the window at
	 * (10,10) with the given size and, for the main frame, maximizes it.
	 */
	public static void restoreState (String fileName, Window w, int height, int width, boolean handleExtendedState) {
		try {
        	FileInputStream fi = new FileInputStream(fileName);
        	ObjectInputStream os = new ObjectInputStream(fi);
        	Rectangle f = (Rectangle)os.readObject();
        	int ext = 0;
        	
        	// The divider read has its own catch, so a file that ends after the extended state
        	// still loads, with dividerLocation left at 0; setDividerLocation later raises that to
        	// 288.
        	if (handleExtendedState) {
	        	ext = (Integer)os.readInt();
	        	dividerLocation = 0;
	        	try {
	        		dividerLocation = os.readInt();
	        	}catch (Exception e) {}
        	}
        	String screenId = null;
        	try {
        		// The remaining bytes are the screen ID. They are read into a 1024-byte zeroed
        		// buffer, and trim() below also drops the unused trailing zero bytes, because trim
        		// removes every character up to and including space.
        		byte [] buff = new byte [1024];
        		os.read(buff);
        		screenId = new String(buff);
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	os.close();
        	
        	Rectangle bounds = null;
        	if(screenId != null) {
        		screenId = screenId.trim();
        		GraphicsDevice[] gs = 
        			GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        		// Device IDs are compared after trimming on both sides. If no screen matches,
        		// bounds stays null and the default screen is used instead.
        		for (int i = 0; i < gs.length; ++ i) {
        			if (gs[i].getIDstring().trim().equals(screenId)) {
        				bounds = gs[i].getDefaultConfiguration().getBounds();
        				break;
        			}
        		}
        	}
        	
        	if(bounds == null)
        		bounds = GraphicsEnvironment.
			getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
			
        	// Only one edge is corrected: a right overflow moves x left, otherwise a bottom
        	// overflow moves y up. Example: screen x 0 and width 1920, saved x 1500 and width 600;
        	// 2100 > 1920, so x becomes 1320.
        	if(f.x + f.width > bounds.x + bounds.width)
        		f.x = bounds.x + bounds.width - f.width;
        	else if(f.y + f.height > bounds.y + bounds.height)
        		f.y = bounds.y + bounds.height - f.height;
        	
			w.setBounds(f);
        	
        	// On Mac the extended state is never applied. Elsewhere a saved iconified state is not
        	// restored; the frame is maximized instead, so the window does not open minimized.
        	if (!isMac()) {
        		if ((ext&JFrame.ICONIFIED)!=JFrame.ICONIFIED) {
        			if (handleExtendedState) {
        				((JFrame)w).setExtendedState(ext);
        			}
        		} else {
        			if (handleExtendedState) {
		        		((JFrame)w).setExtendedState(((JFrame)w).getExtendedState()|JFrame.MAXIMIZED_BOTH);
        			}
        		}
        	}

        	os.close();
        } catch (Exception e) {
            // Fallback when anything above throws. For example restoreState(600, 800) gives bounds
            // (10, 10, 800, 600).
            w.setBounds(10, 10, width, height);
        	if (handleExtendedState) {
        		((JFrame)w).setExtendedState(((JFrame)w).getExtendedState()|JFrame.MAXIMIZED_BOTH);
        	}
        }
	}

	/**
	 * Gives the table the shared header font and colour, grid lines in the background colour, no
	 * opaque background, and GRID_ROW_HEIGHT rows. A null table is returned unchanged.
	 */
	public static JTable setTableFormattingDefaults (JTable table) {
		if (table != null) {
			JTableHeader hdr = table.getTableHeader();
			if (table != null) {
				hdr.setFont(TABLE_HDR_FONT);
				hdr.setForeground(TABLE_HDR_FG_COLOR);
			}
			
			table.setShowGrid(true);
		    table.setGridColor(BACKGROUND_COLOR);
		    table.setOpaque(false);
		    table.setRowHeight(GRID_ROW_HEIGHT);
		}
		return table;
	}
	
	/**
	 * Styles a new tab pane the same way makeSystemFrame styles udTabPane, but does not attach it
	 * anywhere.
	 */
	public static JTabbedPane createTabbedPane() {
		JTabbedPane tabbedPane=new JTabbedPane();
		tabbedPane.setBackground(BACKGROUND_COLOR);
		tabbedPane.setForeground(FOREGROUND_COLOR);
		tabbedPane.setFont(UD_FONT_DELICATE);
		tabbedPane.setBorder(BorderFactory.createEmptyBorder());
		return tabbedPane;
	}

	public static JButton createButton(String label) {
		return createButton(label, null);
	}

	/**
	 * The action command is set only when one is given. Otherwise JButton falls back to the label
	 * text as its action command.
	 */
	public static JButton createButton(String label, String actionCommand) {
		JButton button=new JButton(label);
		button.setBackground(BACKGROUND_COLOR);
		button.setOpaque(false);
		if (actionCommand!=null)
			button.setActionCommand(actionCommand);
		return button;
	}

	/**
	 * Centres c over udFrame in screen coordinates and adds the offsets. Example: frame at
	 * (100,50) sized 800x600 and c sized 400x200 give x = 200 and y = 200, so c is placed at
	 * (300,250). A null or hidden frame makes getLocationOnScreen throw, which is caught and
	 * reported as "No frame".
	 */
	public static void centerComponent (Component c, int xOffset, int yOffset) {
		try {
			Point p = udFrame.getLocationOnScreen();
	        int x = (udFrame.getWidth()-c.getWidth())/2 + xOffset;
	        int y = (udFrame.getHeight()-c.getHeight())/2 + yOffset;
			c.setBounds(p.x+x, p.y+y, c.getWidth(), c.getHeight());			
		}
		catch (Exception e) {
			System.err.println("No frame");
		}
	}

	/**
	 * Same as centerComponent, except negative offsets from the frame are raised to 0. A component
	 * 1000 wide over an 800-wide frame would get x = -100, so it is aligned to the frame's left
	 * edge instead.
	 */
	public static void centerComponentInsideFrame (Component c, int xOffset, int yOffset) {
		try {
			Point p = udFrame.getLocationOnScreen();
	        int x = (udFrame.getWidth()-c.getWidth())/2 + xOffset;
	        int y = (udFrame.getHeight()-c.getHeight())/2 + yOffset;
	        
	        if(x < 0)
	        	x = 0;
	        if(y < 0)
	        	y = 0;
	        
			c.setBounds(p.x+x, p.y+y, c.getWidth(), c.getHeight());			
		}
		catch (Exception e) {
			System.err.println("No frame");
		}
	}
	
	public static boolean isBusy() {
		return UDClientStatus.isBusy();
	}
	
	public static void waitBusy() {
		UDClientStatus.waitBusy();
	}
	
	/**
	 * Static synchronized, so it shares the class monitor with setConsoleMode. The flag is stored
	 * first and read back, so the status text and icon (busy or online) match the state
	 * UDClientStatus now reports.
	 */
	public static synchronized void setBusy(boolean busy) {
		UDClientStatus.setBusy(busy);
		setStatus (isBusy()?NLS.getSystemStatus(3):NLS.getSystemStatus(10), isBusy()?busyIcon:onlineIcon);
	}

	/**
	 * Ignored while there is no main frame. The overload below sets the cursor on any component.
	 */
	public static void setHourGlass (boolean on) {
		if (udFrame==null) {
			return;
		}
		udFrame.setCursor(on?Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR):Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public static void setHourGlass (Component c, boolean on) {
		c.setCursor(on?Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR):Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Wraps value in an HTML font tag with the title or value face and colour and a fixed size of
	 * 12. Example: getDisplayed("On", false) gives <html><font face="Sans Serif" color="5040FF"
	 * size="12">On</font>. The value goes in as-is, so any markup in it is rendered.
	 */
	public static  String getDisplayed(String value, boolean title) {
		StringBuffer buf = new StringBuffer();
		buf.append("<html>");
		buf.append("<font face=\"");
		buf.append(title?TITLE_FONT_FACE:FONT_FACE);
		buf.append("\" ");
		buf.append("color=\"");
		if (title) {
			buf.append(TITLE_COLOR);
		}
		else {
			buf.append(VALUE_COLOR);
		}
		buf.append("\" size=\"");
		buf.append(TITLE_SIZE);
		buf.append("\"");
		buf.append(">");
		buf.append(value);
		buf.append("</font>");
		
		return buf.toString();
	}
	
	/**
	 * A name is valid when it contains neither '<' nor '>'. A null name throws here.
	 */
	public static boolean validateElement(String name, boolean isDialog) {
		boolean retVal = ((-1 == name.indexOf('<')) && (-1 == name.indexOf('>')));

		if(!retVal) {
			// In dialog mode the message text has its $minLength and $maxLength placeholders
			// filled with 3 and 10 and is shown in bold red HTML; otherwise the code-based error
			// is shown. Both paths then reset the error status.
			if(isDialog) {
				StringBuffer s = new StringBuffer();
				s.append("<html><b><font color=\"red\">");
				String str = Errors.getErrorMessage(4001);
				str = str.replace("$minLength", Integer.toString(3));
				str = str.replace("$maxLength", Integer.toString(10));
				s.append(str);
				s.append("</font></b></html>");
				Errors.showError(s.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			}else {
				Errors.showError(4000, null);
			}
			Errors.resetStatus();
		}
		return retVal;
	}
	
	/**
	 * Enables or disables the Programs and Configuration tabs together. Main stays enabled, and
	 * nothing happens without a tab pane.
	 */
	public static synchronized void setConsoleMode(boolean v) {
		if (udTabPane!=null) {
			udTabPane.setEnabledAt(UDTAB_IX_PROGRAMS, v);
			udTabPane.setEnabledAt(UDTAB_IX_CONFIG, v);
		}
	}
	
	/**
	 * "<" as a regular expression matches only itself, so both calls replace literally: "a<b>"
	 * becomes "a&lt;b&gt;". Ampersands are left as they are. A null value throws.
	 */
	public static String escape(String value) {
		String retVal = value.replaceAll("<", "&lt;");
		retVal = retVal.replace(">", "&gt;");
		return retVal;
	}

	/**
	 * flplFrame takes priority when set. Error dialogs and getFontSize use this frame.
	 */
	public static JFrame getActiveFrame() {
		return (flplFrame==null)?udFrame:flplFrame;
	}
	
	public static void setActiveFrame(JFrame f) {
		udFrame = f;
	}
	
	public static void setTime (String t) {
		if(time == null || t == null)
			return;
        time.setText(t);
	}

	/**
	 * Appends the bracketed word to the time, for example "6:45 [Sunrise]", and makes the label
	 * visible, since makeSystemFrame creates it hidden. Null text leaves the label unchanged.
	 */
	public static void setSunrise (String t) {
		if(sunrise == null || t == null)
			return;
		
		sunrise.setText(String.format("%s [%s]", t, "Sunrise"));
		sunrise.setVisible(true);
	}

	public static void setSunset (String t) {
		if(sunset == null || t == null)
			return;
        sunset.setText(String.format("%s [%s]", t, "Sunset"));
        sunset.setVisible(true);
	}
	
	/**
	 * Null text is ignored. A null icon keeps the current icon and only the text is replaced.
	 */
	public static void setStatus (String s, ImageIcon i) {
		if(status == null || s == null)
			return;
		
        status.setText(s);
        if (i!=null) {
            status.setIcon(i);
        }
	}
	
	/**
	 * "N/A" stands in while the label does not exist, before makeSystemFrame or after Stop.
	 */
	public static String getStatus () {
		if (status==null) {
			return "N/A";
		}
		return status.getText();
	}
	
	
	/**
	 * price is taken in hundredths: 1234 is shown as $12.34 and 5 as $0.05. error turns both
	 * coloured parts red instead of blue. The event line appears only when key and value are both
	 * non-null, and eventError shows "Error" in place of the key. The label must already exist.
	 */
	public static void setADRPrice (final String key, String value, int eventCount, int price, boolean error, boolean eventError) {
		String beginning = "<font color=\"blue\">";
		String end = "</font>";
		if (error) {
			beginning = "<font color=\"red\">";
		}
		StringBuffer eventstatus = new StringBuffer();
		if (key!=null && value!=null) {
			// With key "A" and value "B" this line is: <b>OpenADR:</b> <font color="blue">A |
			// B</font><br/>.
			eventstatus.append(String.format("<b>%s:</b> %s%s | %s%s<br/>", "OpenADR", beginning, eventError?"Error":key, value, end));
		}
		else {
			eventstatus.append(" ");
		}

		adrPrice.setText(String.format("<html>%s<b>%s:</b> %s$%2.2f%s</html>", eventstatus.toString(), "Price", beginning, price/100.0, end));
	}
	
	// reads the bundled UI driver file as text
	public static String getUIDriverFile(Object caller) {
    	// Reads the driver resource through the caller's class into a 75000-byte buffer and
    	// returns it as text. Unlike getImageIconFromStream, it keeps reading until the buffer is
    	// full or the stream ends, so at most 75000 bytes are kept. A missing resource gives null,
    	// and a read error shows the error and gives null.
    	InputStream is = caller.getClass().getResourceAsStream(UD_UI_PRODUCT_DRIVER_FILE);
    	int numbBytes = 75000;
    	int offset = 0;
    	if (is!=null) {
    		
    		byte[] buff = new byte[numbBytes];
    		int len;
    		try {
    			len = is.read(buff);
    			if(len <= 0) {
    				is.close();
    				return null;
    			}
    			int r;
    			// The length test keeps every requested read above zero bytes, so a result of 0 or
    			// less here means end of stream.
    			while(len < buff.length && (r = is.read(buff, len, buff.length - len)) > 0)
    				len += r;
    			is.close();
    		} catch(Exception e) {
    			Errors.showError(1100, UD_UI_PRODUCT_DRIVER_FILE);
    			return null;
    		}
    		// Decodes only the bytes actually read, using the platform default charset.
    		return new String(buff, 0, len);
    	}
    	return null;
	}
	
	/**
	 * Replaces each of \ / : * ? " < > | with replaceWith. Example: "a:b/c" with "." gives
	 * "a.b.c".
	 */
	public static final String replaceIllegalFilenameChars (String file, String replaceWith) {
		String ret = file.replace("\\", replaceWith);
		ret = ret.replace("/", replaceWith);
		ret = ret.replace(":", replaceWith);
		ret = ret.replace("*", replaceWith);
		ret = ret.replace("?", replaceWith);
		ret = ret.replace("\"", replaceWith);
		ret = ret.replace("<", replaceWith);
		ret = ret.replace(">", replaceWith);
		ret = ret.replace("|", replaceWith);
		return ret;
	}
	
	/**
	 * Builds name, then ".v" + version + "__" when a version is set (otherwise just "."), then the
	 * current date-time text, then "." + product. The whole string, extension included, then goes
	 * through replaceIllegalFilenameChars, so any of those characters in the name, version or date
	 * text become dots.
	 */
	public static final String getFileNameWithSystemDate (String fileName, String product) {
		StringBuffer fName = new StringBuffer(fileName);
		if (Constants.CURR_APP_VERSION!=null) {
			fName.append(".v");
			fName.append(Constants.CURR_APP_VERSION);
			fName.append("__");
		}
		else {
			fName.append(".");
		}
		fName.append(new DateTime().toLongInternationalDateTimeString());
		fName.append(".");
		fName.append(product);
		return replaceIllegalFilenameChars(fName.toString(), ".");
	}
	
	public static final String getTopologyFileName () {
		return getFileNameWithSystemDate(TOPOLOGY_FILE_NAME, "html");
	}
	
	/**
	 * The directory part is TOPOLOGY_FILE_PATH, which is the temp root, joined directly to the
	 * dated file name.
	 */
	public static final String getTopologyFilePath () {
		return TOPOLOGY_FILE_PATH + getTopologyFileName();
	}
    
	/**
	 * Builds "<acronym>-Backup", with the acronym looked up under oem.product.acronym and "IoX"
	 * passed as the fallback, then dates it and gives it a .zip extension.
	 */
	public static final String getBackupFileName() {
		return getStdFileName("-Backup", "zip");
	}
	
	public static final String getNetRulesFileName() {
		return getStdFileName("-NetRules-Backup", "zip");
	}	


	public static final String getWebModuleBackupFileName() {
		return getStdFileName("-WebModule-Backup", "zip");
	}
	
	/**
	 * The export name is the caller's name with the date and an "iox" extension.
	 */
	public static final String getProgramExportFileName(String name) {
		return getFileNameWithSystemDate(name, "iox");
	}
	
	/**
	 * Returns the bare file name; no directory is prefixed. getEventViewerFilePath below does the
	 * same.
	 */
	public static final String getProgramExportFilePath(String name) {
		return getProgramExportFileName(name);
	}
	
	public static final String getEventViewerFileName() {
		return getStdFileName("-EventViewer", "txt");
	}
	
	public static final String getEventViewerFilePath() {
		return getEventViewerFileName();
	}
	
	
	/**
	 * Shared by the backup, net-rules, web-module and event-viewer names: acronym + suffix, then
	 * dated with the product as extension.
	 */
	public static final String getStdFileName(String suffix, String product) {
		return getFileNameWithSystemDate(
				String.format("%s%s", 
						UD2Skin.getString("oem.product.acronym", "IoX"), suffix)
				, product);
	}
	
	public static final File getDefaultFile(String name, String product) {
		return new File(getFileNameWithSystemDate(name, product));
	}
	
	/**
	 * Builds a platform command that opens cmd. os.name is tested for windows, then mac, then
	 * linux; any other system, FreeBSD included, gets null, as does a null cmd.
	 */
	public static String getExecCommand(String cmd) {
		if(cmd == null)
			return null;
		
		String os = System.getProperty("os.name").toLowerCase();
		// On Windows a string that parses as a URL goes to the URL protocol handler. Anything that
		// does not parse, such as a plain file path, goes to the shell-execute entry instead.
		if(os.indexOf("windows") >= 0) {
			try {
				URL url = new URL(cmd);
				return "rundll32 url.dll,FileProtocolHandler " + url.toString();
			}
			catch(Exception e) {
				return "rundll32 SHELL32.DLL,ShellExec_RunDLL " + cmd;			
			}
		}else if(os.indexOf("mac") >= 0)
			return "open " + cmd;
		else if(os.indexOf("linux") >= 0)
			return "firefox -new-window " + cmd;							

		return null;
	}

	
	/**
	 * Needs a non-null msg. When any frame is available the message goes to an error dialog;
	 * otherwise only def is printed to stderr.
	 */
	@Override
	public void showError(int errorCode, StringBuffer msg, String def) {
		String msgText = msg.toString();
		if(getActiveFrame()!=null) {
			showError(msgText, "Error", JOptionPane.ERROR_MESSAGE);
		}else {
			System.err.println(def);
		}
	}
	
	@Override
	public void showError(String msgText, String title, int messageType) {
		UDGuiUtil.errorDialog(msgText, title, messageType);			
	}
	
	/**
	 * No-op before the split pane exists. The stored position is raised to at least the minimum
	 * view width, 288, and setDividerLocation is called only when the pane's position differs, so
	 * repeated calls do not fire needless divider changes.
	 */
	public static void setDividerLocation() {
		if (udTab_MainSplitPane==null) {
			return;
		}
		int w = (int)GUISystem.MIN_VIEW_DIMENSIONS.getWidth();
		if (dividerLocation<w) {
			dividerLocation = w;
		}
		if (udTab_MainSplitPane.getDividerLocation()!=dividerLocation) {
			udTab_MainSplitPane.setDividerLocation(dividerLocation);
		}	
	}
	
	/**
	 * Sets the system look and feel and the shared colour keys, then applies the saved font size.
	 * Any exception stops the remaining steps and is reported as an error.
	 */
	public static void initUIManager() {
        try {
        	// Tooltips stay up for 20000 ms, that is 20 seconds, before they are dismissed.
        	ToolTipManager.sharedInstance().setDismissDelay(20000);

        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        	UIManager.put("OptionPane.background", BACKGROUND_COLOR);
        	UIManager.put("Optionpane.foreground", FOREGROUND_COLOR);
        	UIManager.put("OptionPane.messageForeground", FOREGROUND_COLOR);
        	UIManager.put("Button.foreground", FOREGROUND_COLOR);

        	UIManager.put("Panel.background", BACKGROUND_COLOR);
        	UIManager.put("Panel.foreground", FOREGROUND_COLOR);

        	UIManager.put("MenuItem.foreground", FOREGROUND_COLOR);
        	UIManager.put("MenuItem.disabledForeground", DISABLED_COLOR);
        	UIManager.put("Menu.foreground", FOREGROUND_COLOR);
        	UIManager.put("Menu.disabledForeground", DISABLED_COLOR);

        	UIManager.put("Label.foreground", FOREGROUND_COLOR);
        	UIManager.put("Label.background", BACKGROUND_COLOR);

        	// Names the basic tabbed-pane UI class for the "TabbedPaneUI" key, in place of the one
        	// supplied by the system look and feel.
        	UIManager.put("TabbedPaneUI", "javax.swing.plaf.basic.BasicTabbedPaneUI");

        	// Runs last so the font keys it derives from belong to the look and feel set above.
        	// This is also where the fields behind UD_FONT and the row heights get their values.
        	setDefaultFontSize(GUISystem.restoreFontState());	
        } catch (Exception e) {
        	Errors.showError(1001, null);
        }
	}
	
	/**
	 * Returns 0 on both branches, so the two helpers below reduce to FONT_SIZE + val and FONT_SIZE
	 * * f. With size 12, getFontFactor(34) = 408.
	 */
	private static int getPlatformAdder() {
		return isMac()?0:0;
	}
	
	public static int getFontAdder(int val) {
		return FONT_SIZE+val+getPlatformAdder();
	}
	
	public static int getFontFactor(int f) {
		return FONT_SIZE*f+getPlatformAdder();
	}
	
	/**
	 * Measured text width plus padding based on the font size: under 19 the padding is size*2-2
	 * (12 gives 22), from 19 up it is the size itself (20 gives 20). This needs an active frame
	 * for the font metrics.
	 */
	public static int getFontSize (String label, boolean small) {
		int width = getActiveFrame().getFontMetrics(small?UD_FONT_DELICATE:UD_FONT).stringWidth(label);
		int s = (small?UD_FONT_DELICATE:UD_FONT).getSize();
		if (s>=19) {
			s = (small?UD_FONT_DELICATE:UD_FONT).getSize();
		}
		else {
			s = (small?UD_FONT_DELICATE:UD_FONT).getSize()*2-2;
		}
		return width+s+getPlatformAdder();
	}
	
	/**
	 * Estimates the width of numbChars characters by measuring that many 'Z's; 3 measures "ZZZ".
	 * Zero characters measure an empty string, so only the padding is returned.
	 */
	public static int getFontSize (int numbChars, boolean small) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<numbChars; ++i) {
			buf.append("Z");
		}
		return getFontSize(buf.toString(), small);
	}
	
	/**
	 * Derives every font-valued UIManager key to the new size, keeping face and style, then
	 * rebuilds the shared fonts and row heights from that size.
	 */
	public static void setDefaultFontSize (int value) {
		
	    Set<Object> keys = UIManager.getLookAndFeelDefaults().keySet();
	    // Loops over an array copy of the key set, so the UIManager.put calls in the body never
	    // run against a live view of the keys.
	    Object[] keyArray = keys.toArray(new Object[keys.size()]);
	    
	    for (Object key : keyArray) {
	        // Matches keys case-insensitively by the word "font", such as "Label.font". Entries
	        // whose value is not a Font come back null from getFont and are skipped.
	        if (key != null && key.toString().toLowerCase().contains("font")) {
	            Font font = UIManager.getDefaults().getFont(key);
	            if (font != null) {
	                font = font.deriveFont((float)value);
	                UIManager.put(key, font);
	            }
	        }
	        // This block sits inside the loop, so it is redone on each pass with the same value.
	        // With value 12: tree row 12+4 = 16, grid and overview rows 12+6 = 18, small font 10,
	        // tiny 9, title 14.
	        FONT_SIZE = value;
	        UD_TREE_ROW_HEIGHT_OFFSET = FONT_SIZE/3;
	        UD_GRID_ROW_HEIGHT_OFFSET = FONT_SIZE/2; 

	    	UD_TREE_ROW_HEIGHT		   = FONT_SIZE+UD_TREE_ROW_HEIGHT_OFFSET;
	    	UD_FONT					= new Font(FONT_FACE, Font.BOLD, FONT_SIZE);
	    	UD_FONT_DELICATE		= new Font(FONT_FACE, Font.PLAIN, (int)(FONT_SIZE));
	    	UD_FONT_FIXED			= new Font(FONT_FACE_FIXED, Font.PLAIN, FONT_SIZE);
	    	UD_FONT_SMALL			= new Font(FONT_FACE, Font.PLAIN, (int)(FONT_SIZE)-2);
	    	UD_FONT_TINY			= new Font(FONT_FACE, Font.PLAIN, (int)(FONT_SIZE)-3);		
	    	UD_FONT_TITLE			= new Font(FONT_FACE, Font.PLAIN, (int)(FONT_SIZE)+2);
	    	UD_FONT_PROGAM_BUTTONS	= new Font(FONT_FACE_PROGRAMS, Font.PLAIN, FONT_SIZE-2);
	    	UD_FONT_PROGAM_BUTTONS_BIG=new Font(FONT_FACE_PROGRAMS, Font.PLAIN, FONT_SIZE);
	    	
	    	UD_FONT_PROGRAM_CONTENTS= new Font(FONT_FACE_FIXED, Font.PLAIN, FONT_SIZE);
	    	// Integer arithmetic: 12*12/10 = 144/10 = 14, and size 16 gives 19. The gap below is
	    	// half the size, 6 for 12.
	    	UD_FONT_LINK_RECORD = new Font(FONT_FACE, Font.PLAIN, FONT_SIZE*12/10);
	    	UD_FONT_LINK_RECORD_GAP = FONT_SIZE/2;

	    	TABLE_HDR_FONT  			= new Font (FONT_FACE, Font.PLAIN, FONT_SIZE);

	    	GRID_ROW_HEIGHT 			= FONT_SIZE+UD_GRID_ROW_HEIGHT_OFFSET; 
	    	OVERVIEW_GRID_ROW_HEIGHT 	= FONT_SIZE+UD_GRID_ROW_HEIGHT_OFFSET;

	    }
	}

}
