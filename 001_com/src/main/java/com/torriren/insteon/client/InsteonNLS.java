/*
 * Supplies the text this client shows to users: static labels, HTML-formatted prompts and
 * warnings, small static builders that splice names and flags into HTML, and a decoder that turns
 * a device type code into a readable description. Constants that share a fragment are built by
 * concatenation, so an edit to the fragment reaches every message built from it. A description
 * request enters getDeviceDescription(String), which checks the code length, picks a per-category
 * lookup from the first character, and lets that lookup match the second character. It then
 * appends a version from an optional third character, or falls back to getNLSBadDevice. Every
 * method is static and builds its result only from its arguments and these constants, except the
 * UDNode overload, which reads UPnPClientApplet.client.
 */
package com.torriren.insteon.client;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;

/**
 * Most fields are static final Strings initialised from literals or other constants, so they are
 * compile-time constants and Java copies their values into every class that reads them. After
 * changing a text here, recompile those readers or they keep showing the old value.
 */
public class InsteonNLS {
	/**
	 * getLinkControLincRemoteLincMessage, getLinkIRLincRxMessage and getLinkEZX10Message insert
	 * this value into their prompts. getLinkEZSnSMessage spells the same words as a literal, so
	 * renaming this constant does not change that prompt.
	 */
	public static final String LINK_MANAGEMENT_NAME = "Link Management";

	public static final String LIGHT_NAME = "Name";
	public static final String LIGHT_ADDRESS = "Address";
	public static final String DEVICE_TYPE = "Type";

	public static final String ON_LEVEL = "On Level";
	public static final String OFF_LEVEL = "Off Level";
	public static final String RAMP_RATE = "Ramp Rate";
	public static final String STATUS = "Current State";
	/**
	 * Java interns compile-time constant strings, so constants with identical text, such as
	 * LIGHT_OFF and FANLINC_OFF, are the same String object. Neither equals nor == can tell which
	 * constant a displayed value came from.
	 */
	public static final String LIGHT_ON = "On";
	public static final String LIGHT_OFF = "Off";

	public static final String LIGHT_FAST_ON = "Fast On";
	public static final String LIGHT_FAST_OFF = "Fast Off";
	public static final String LIGHT_DIM = "Dim";
	public static final String LIGHT_BRIGHTEN = "Brighten";
	public static final String LIGHT_MOVE_UP = "Move Up";
	public static final String LIGHT_MOVE_DOWN = "Move Down";
	public static final String SETPOINT = "Setpoint";
	public static final String HUMIDITY = "Humidity";
	public static final String TEMPERATURE = "Temperature";
	
	/**
	 * LOCK_DOOR and UNLOCK_DOOR name the actions. LOCKED_DOOR and UNLOCKED_DOOR name the states
	 * and are reused by the coloured status strings further down.
	 */
	public static final String LOCK_DOOR = "Lock";
	public static final String UNLOCK_DOOR = "Unlock";
	public static final String LOCKED_DOOR = "Locked";
	public static final String UNLOCKED_DOOR = "Unlocked";
	

	

	
	public static final String ACCUMULATED_POWER = "Accumulated Power";
	public static final String RESET = "Reset";
	public static final String ADVANCED = "Advanced";
	public static final String LED_BRIGHTNESS = "LED Brightness";
	
	

	
	/**
	 * Builds from LOCKED_DOOR and UNLOCKED_DOOR so the coloured status follows any change to the
	 * plain labels. The locked state is red and the unlocked state is green.
	 */
	public static final String LOCKED_DOOR_ST = "<html><font color=\"RED\">" + LOCKED_DOOR + "</font></html>";
	public static final String UNLOCKED_DOOR_ST = "<html><font color=\"GREEN\">" + UNLOCKED_DOOR + "</font></html>";

	
	/**
	 * The values below keep any spaces exactly as written. SCENE_ONE_RETRY starts with two spaces
	 * and SCENE_N_RETRIES_SUFFIX has no leading space, so trimming or padding them changes what is
	 * displayed.
	 */
	public static final String SCENE_UNSUPPORTED_VALUE = "(Unsupported Value)";
	public static final String SCENE_NO_RETRIES = "No Retries";
	public static final String SCENE_ONE_RETRY = "  1 Retry";
	public static final String SCENE_N_RETRIES_SUFFIX = "Retries";
	public static final String SCENE_ADVANCED_PROPERTIES = "Show Advanced Properties";
	public static final String SCENE_DEVICE_COMMUNICATION_PROP = "Device Communication";

	/**
	 * The menu and title constants hold identical text but are separate fields, so one can be
	 * changed without affecting the other.
	 */
	public static final String PLM_COMMUNICATIONS_MENU = "PLM Communication";
	public static final String PLM_COMMUNICATIONS_TITLE = "PLM Communication";
	public static final String PLM_COMMUNICATIONS_DESC = "Communication to the PLM";


	public static final String FANLINC_OFF = "Off";
	public static final String FANLINC_LOW = "Low";
	public static final String FANLINC_MED = "Med";
	public static final String FANLINC_HIGH = "High";

	
	public static final String EZFLORA_ZONE_8_PUMP = "Zone 8: Pump";	
	public static final String EZFLORA_ZONE_8_NORMAL = "Zone 8: Normal";	

	public static final String RL2_LED_LABEL = "LED";
	public static final String RL2_BEEP_LABEL = "Beep";
	public static final String RL2_4_BUTTON_LABEL = "4-Scene";
	public static final String RL2_8_BUTTON_NON_TOG_LABEL = "8-Scene non-Toggle";
	public static final String RL2_8_BUTTON_TOG_LABEL = "8-Scene Toggle";
	public static final String RL2_1_BUTTON_LABEL = "1-Scene";
	public static final String RL2_2_BUTTON_NON_TOG_LABEL = "2-Scene non-Toggle";
	public static final String RL2_2_BUTTON_TOG_LABEL = "2-Scene Toggle";
	public static final String RL2_CHANGE_BUTTON_CONFIG_TITLE = "Change Button Configuration";

	/**
	 * This method is named like a constant. deviceName passes through UDUtil.toXmlText before it
	 * goes into the HTML, while newConfig is inserted as given. Both are format arguments, so a
	 * percent sign inside either is printed literally and is not read as a format directive.
	 */
	public static final String RL2_CHANGE_BUTTON_CONFIG_POPUP_TEXT(String deviceName, String newConfig) {
		return String.format("<html><b>This will change the button configuration<br>for %s to %s<br><br>Would you like to proceed?", UDUtil.toXmlText(deviceName), newConfig);

	}

	public static final String CLIMATE_INCREMENT_SETPOINT = "Setpoint Up 1\u00b0";
	public static final String CLIMATE_DECREMENT_SETPOINT ="Setpoint Down 1\u00b0";
	
	public static final String MASTER_CONTROLLER_LABEL = "Controller";
	public static final String SLAVE_LABEL = "Responder"; 
	public static final String SCENE_ATTRIBUTES = "Scene Attributes";
	public static final String COPYING_SCENE_ATTRIBUTES = "Copying Scene Attributes";
	public static final String GLOBALLY_CHANGE_SCENE_ATTRIBUTES = "Apply Changes To All Devices";

	public static final String NODE_LABEL = "INSTEON Device";
	public static final String A10_NODE_LABEL = "INSTEON/A10/X10 Device";
	

	
	public static final String LINK_SENSOR_LABEL = "Link a Sensor";
	public static final String LINK_HIDDEN_DOOR_SENSOR_LABEL = "Hidden Door Sensor";
	public static final String LINK_OPEN_CLOSE_SENSOR_LABEL = "Open/Close Sensor";
	public static final String LINK_LEAK_SENSOR_LABEL = "Leak Sensor";
	public static final String LINK_MOTION_SENSOR_LABEL = "Motion Sensor";
	public static final String LINK_MOTION_SENSOR_II_LABEL = "Motion Sensor II";
	public static final String LINK_REMOTELINC2_LABEL = "Link a RemoteLinc 2";
	public static final String LINK_REMOTELINC2_SWITCH_SUBLABEL = "Switch";
	public static final String LINK_REMOTELINC2_4SCENE_SUBLABEL = "4-Scene Keypad";
	public static final String LINK_REMOTELINC2_8SCENE_SUBLABEL = "8-Scene Keypad";

	public static final String LINK_CONTROLINC_LABEL = "Link a ControLinc";
	public static final String LINK_REMOTELINC_LABEL = "Link a RemoteLinc";
	public static final String LINK_IRLINC_RX_LABEL = "Add Button to IRLinc Receiver";
	public static final String LINK_IRLINC_TX_LABEL = "Add Button to IRLinc Transmitter";
	public static final String LINK_EZSNSRF_LABEL = "Add Sensor to EZSnSRF";
	public static final String LINK_EZX10RF_LABEL= "Add X10 Device to EZX10RF";
	

	/**
	 * Each ENTRY fragment is a bold block that ends in <br> and has no <html> wrapper, so it can
	 * be spliced into larger messages. The PROGRAMMING_MODE messages and both BATTERY_POWERED
	 * constants below are built from these fragments, so these fields must stay declared above
	 * them: Java rejects a simple-name forward reference in a static field initializer.
	 */
	public static final String DOOR_SENSOR_PROGRAMMING_MODE_ENTRY = "<b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>";
	public static final String OPEN_CLOSE_SENSOR_PROGRAMMING_MODE_ENTRY = "<b>Open/Close Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>";
	public static final String LEAK_SENSOR_PROGRAMMING_MODE_ENTRY = "<b>Leak Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>";
	public static final String REMOTELINC2_PROGRAMMING_MODE_ENTRY = "<b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>";
	public static final String REMOTELINC_PROGRAMMING_MODE_ENTRY = "<b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br>";
	public static final String MOTION_SENSOR_PROGRAMMING_MODE_ENTRY = "<b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br>";

	/**
	 * Each single-device message wraps exactly one ENTRY fragment between a shared header shape
	 * and a "Click Ok" footer. The fragment is followed by an extra <br>, which leaves a blank
	 * line before the footer.
	 */
	public static final String DOOR_SENSOR_PROGRAMMING_MODE = "<html><b>Your Door Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ DOOR_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";
	public static final String OPEN_CLOSE_SENSOR_PROGRAMMING_MODE = "<html><b>Your Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ OPEN_CLOSE_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";
	public static final String LEAK_SENSOR_PROGRAMMING_MODE = "<html><b>Your Leak Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ LEAK_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";
	public static final String REMOTELINC2_PROGRAMMING_MODE = "<html><b>Your RemoteLinc2 needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ REMOTELINC2_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";
	public static final String REMOTELINC_PROGRAMMING_MODE = "<html><b>Your RemoteLinc needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ REMOTELINC_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";

	/**
	 * The identifier differs from the fragment name (MOTIONSENSOR versus MOTION_SENSOR_), and the
	 * text covers two sensor kinds because the fragment it wraps names both.
	 */
	public static final String MOTIONSENSOR_PROGRAMMING_MODE = "<html><b>Your Motion Sensor or Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br>"
			+ MOTION_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + "<b>Click <font color=\"red\">Ok</font> when complete</html>";

	/**
	 * Joins all six ENTRY fragments, each followed by <br>, with no <html> wrapper and no footer.
	 * getRestoreDevicesWithLinksMessage and getSwapPLMMessage embed it inside their own <html>
	 * text.
	 */
	public static final String BATTERY_POWERED_PROGRAMMING_INSTRUCTIONS = DOOR_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + OPEN_CLOSE_SENSOR_PROGRAMMING_MODE_ENTRY
			+ "<br>" + LEAK_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + REMOTELINC2_PROGRAMMING_MODE_ENTRY + "<br>" + REMOTELINC_PROGRAMMING_MODE_ENTRY + "<br>"
			+ MOTION_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>";
	/**
	 * Lists the same six fragments in the same order, written out again rather than reusing
	 * BATTERY_POWERED_PROGRAMMING_INSTRUCTIONS. A new fragment must be added to both constants to
	 * keep them in step.
	 */
	public static final String BATTERY_POWERED_PROGRAMMING_MODE = "<html><b>One or more of your battery powered devices need to be put in communications mode<br>to complete this operation.</b><br><br>"
			+ DOOR_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + OPEN_CLOSE_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>" + LEAK_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>"
			+ REMOTELINC2_PROGRAMMING_MODE_ENTRY + "<br>" + REMOTELINC_PROGRAMMING_MODE_ENTRY + "<br>" + MOTION_SENSOR_PROGRAMMING_MODE_ENTRY + "<br>"
			+ "<b>Click <font color=\"red\">Ok</font> when complete</html>";

	public static final String A10_DEVICE_ADD_MESSAGE = "<html><b>On some A10 devices, you can programmatically assign an address. <br>If you so desire, please put your device into programming mode before clicking the <font color=\"red\">Ok</font> button";
	public static final String KEYPADLINC = "KeypadLinc";

	public static final String BUTTONS_GROUPING = "Buttons Grouping";
	public static final String MUTUALLY_EXCLUSIVE_BUTTONS = "Mutually Exclusive Buttons";
	public static final String BUTTON_TOGGLE = "Buttons Toggle Mode";
	/**
	 * An alias rather than a literal, so it is the same String as LED_BRIGHTNESS and follows any
	 * change to it.
	 */
	public static final String BUTTON_BACKLIGHT = LED_BRIGHTNESS;
	public static final String THERMOSTAT_HUMIDTY = "Report Humidty";
	public static final String PLM = "Modem (PLM)";
	public static final String TOGGLE_CONTROLLER_RESPONDER = "Controller/Responder";
	public static final String TOGGLE_BUTTON_TOGGLE = "Toggle On/Off";
	public static final String SET_TOGGLE_MODE = "Set Button Toggle Mode";
	public static final String TOGGLE_MODES = "Button Toggle Modes";
	public static final String ALL_TOGGLE_LABEL = "All Toggle";
	public static final String ALL_NON_TOGGLE_LABEL = "All Non-Toggle";
	public static final String SET_SCHEDULE = "Schedule";
	public static final String SET_OPTIONS = "Options";
	/**
	 * The leading space and brackets are part of the value, so it reads correctly when placed
	 * directly after other text with no separator.
	 */
	public static final String LOCAL_ONLY_LABEL = " [Applied Locally]";
	public static final String AUTO_DISCOVER_LABEL = "Auto Discover";
	public static final String CHOOSE_BRIDGE_TYPE = "Choose INSTEON Bridge";
	public static final String GET_PLM_STATUS = "PLM Info/Status";
	public static final String SHOW_PLM_LINKS = "Show PLM Links Table";
	public static final String SHOW_DEVICE_LINKS = "Show Device Links Table";
	public static final String SHOW_ISY_LINKS = "Show ISY Links Table";
	public static final String PLM_LINKS_TABLE = "PLM Links Table";
	public static final String DEVICE_LINKS_TABLE = "Device Links Table";
	public static final String ADVANCED_OPTIONS = "Advanced Options";
	public static final String SCENE_TEST = "Scene Test";
	public static final String ADVANCED_OPTIONS_ENGINE = "Configure INSTEON Messaging:";
	/**
	 * These three option texts each start with a bold keyword followed by a colon and an
	 * explanation, all inside <html> tags.
	 */
	public static final String USE_I1_ONLY = "<html><b>i1 Only</b>: ISY uses i1 messaging option</html>";
	public static final String CALBIRATE_ENGINE_VERSIONS = "<html><b>Automatic</b>: ISY tries to find the most suitable messaging option</html>";
	public static final String DEVICE_REPORTED_VERSION = "<html><b>Device Reported</b>: ISY uses the device reported messaging option</html>";
	public static final String ISY_LINK_TABLE = "ISY Links Table";
	public static final String DL_FROM_LINK = "From Link";
	/**
	 * The trailing space is part of the value, so text concatenated after it is already separated.
	 */
	public static final String DL_READ = "Read ";
	public static final String DL_LINKS = "Links";
	public static final String START_LINK_ADDRESS = "Start Address";
	public static final String END_LINK_ADDRESS = "End Address";

	public static final String SENSITIVITY_LEVEL = "Darkness Sensitivity";
	/**
	 * Each of these mode labels puts the checked meaning and the unchecked meaning on separate
	 * lines with <br>. The two CHECKED constants below are shorter, single-line variants.
	 */
	public static final String SENSING_MODE = "<html>Sensing mode:<br>As motion is sensed (checked)<br>Only after timeout (unchecked)</html>";
	public static final String NIGHT_ONLY_MODE = "<html>Night mode:<br>Always (checked)<br>At night only (unchecked)</html>";
	public static final String ON_ONLY_MODE = "<html>On only mode:<br>On/off commands (checked)<br>On commands only (unchecked)</html>";
	public static final String NIGHT_ONLY_MODE_CHECKED = "Night only mode";
	public static final String ON_ONLY_MODE_CHECKED = "On commands only";

	public static final String PROGRAM_LOCK = "Local programming lockout";
	public static final String LED_ON_TX = "LED on TX";

	public static final String RELAY_FOLLOWS_INPUT = "Relay Follows Input";
	/**
	 * These four texts are identical to the same-named constants in the nested class IPT but are
	 * declared separately. Editing one copy does not change the other, although while the texts
	 * match they are interned to the same object.
	 */
	public static final String MOMENTARY_A = "<html>Momentary A: <font color=\"red\">Triggered by either On or Off</font></html>";
	public static final String LATCH = "<html>Latching: <font color=\"red\">Continuous</font></html>";
	public static final String MOMENTARY_BOTH = "<html>Momentary B: <font color=\"red\">Triggered by both On and Off</font></html>";
	public static final String MOMENTARY_LOOK_AT_SENSOR = "<html>Momentary C: <font color=\"red\">Trigger based on sensor input</font></html>";
	public static final String SEND_X10 = "Send X10 Send On (or Off)";
	public static final String TRIGGER_OFF = "Trigger Reverse";

	public static final String BEEP = "Beep";

	public static final String TIMER_ENABLED = "Countdown Timer Enabled";
	public static final String TRIGGER_GROUP_ON = "Trigger Group";
	public static final String LED_ON = "LED On";
	public static final String ONE_MIN_LOCAL_WARNING = "1 Minute Warning";
	public static final String DEFAULT_TIMEOUT_VALUE = "Default Timeout (min)";

	/**
	 * Ends with its own </b></html>, so it is a complete message on its own.
	 */
	public static final String BUTTON_GROUPING_WARNING = "<html><b><font color=\"red\">WARNING:</font><br>It is highly recommended that button groupings are migrated/accomplished through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>."
			+ "<br>By doing so correct status of the buttons are also reflected in ISY regardless of their groupings.<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!</b></html>";
	/**
	 * A closing fragment: it ends bold and html elements it does not open. It only gives balanced
	 * markup when appended to text that opened <html><b> and has not yet closed them.
	 */
	public static final String ARE_YOU_SURE = "<br><br>Are you sure you would like to proceed with this operation?</b></html>";

	/**
	 * The flag picks the unit in parentheses. For example, true gives "Momentary hold time
	 * (minutes)" and false gives "Momentary hold time (10th of seconds)".
	 */
	public static String getIOLincTimeoutLabel(boolean minutes) {
		return String.format("Momentary hold time (%s)", minutes ? "minutes" : "10th of seconds");
	}

	public static String SCENE_TEST_WARNING = "<html><b>Programs may impact the outcome of this test!<br/>Please ensure all programs are disabled before running this test.<br/><br/>"
			+ "<font color=\"red\">Note:</font> This test will turn the scene on and then off.<br/><br/>Would you like to proceed?</b></html>";
	public static String SAFE_MODE_MESSAGE = "<html><font color=\"red\"><b>Your system is in Safe Mode!</b></font><br/><br/>This is normally caused when the system cannot communicate with the PLM.<br/>"
			+ "Please check the connections/wiring to the PLM and then reboot your system.<br/>"
			+ "If the problem persists, in all likelihood, the PLM is defective.</html>";

	/**
	 * Units are written into the labels, in parentheses, rather than added by callers.
	 */
	public static final String TRIGGER_THRESHOLD_WATTS = "Trigger Threshold (Watts)";
	public static final String HOLD_OFF_SECS = "Holdoff (Secs)";
	public static final String HYSTERESIS_WATTS = "Hysteresis (Watts)";
	public static final String MICRO_OPEN_CLOSE_MOMENTARY_TIMEOUT = "Momentary Mode Timeout";

	/**
	 * sceneName is appended unchanged inside a red font nested in a blue one, and both fonts are
	 * closed together. For example, "Kitchen" yields the blue prefix text followed by a red
	 * "Kitchen", then </font></font></b></html>.
	 */
	public static String copySceneAttributes(String sceneName) {
		StringBuffer buffer = new StringBuffer("<html><b><font color=\"blue\">Copy Scene Attributes From ");
		buffer.append("<font color=\"red\">");
		buffer.append(sceneName);
		buffer.append("</font></font></b></html>");
		return buffer.toString();
	}

	/**
	 * Both names are inserted unchanged by %s in the order deviceName, then sceneName, so any
	 * markup characters in them become part of the HTML.
	 */
	public static String deviceAlreadyInScene(String deviceName, String sceneName) {
		return String.format("<html><b><font color=\"red\">%s is already a member of scene %s.", deviceName, sceneName);
	}

	/**
	 * The button name is shown in blue inside the red sentence and is appended unchanged.
	 */
	public static String noButtonsFromTheSameControLinc(String buttonName) {
		StringBuffer buffer = new StringBuffer("<html><b><font color=\"red\">You cannot have two (or more) buttons of the same <font color=\"blue\">");
		buffer.append(buttonName);
		buffer.append("</font> in the same scene.</b></html>");
		return buffer.toString();
	}

	/**
	 * Like noButtonsFromTheSameControLinc, but the sentence is about controller/responder links
	 * and ends by pointing to another option in italics.
	 */
	public static String noKPLControllerResponderInTheSameScene(String buttonName) {
		StringBuffer buffer = new StringBuffer(
				"<html><b><font color=\"red\">You cannot have a controller/responder relationship between one or more buttons of the same <br> <font color=\"blue\">");
		buffer.append(buttonName);
		buffer.append("</font> in the same scene.Try <font color=\"blue\"> <i>Synchronized Buttons</i></font> instead.</b></html>");
		return buffer.toString();
	}

	/**
	 * true asks for the setpoint and false asks for the temperature. For example, false gives
	 * "<html><b>Enter the desired Temperature:</b></html>".
	 */
	public static String climateSettingMessage(boolean setpoint) {
		StringBuffer buffer = new StringBuffer("<html><b>Enter the desired ");
		buffer.append(setpoint ? "Setpoint" : "Temperature");
		buffer.append(":</b></html>");
		return buffer.toString();
	}

	/**
	 * Uses the same unit choice as getIOLincTimeoutLabel but a shorter prefix. true gives "Timeout
	 * (minutes)".
	 */
	public static String getTimeoutLabel(boolean minutes) {
		return String.format("Timeout (%s)", minutes ? "minutes" : "10th of seconds");
	}

	/**
	 * Returns fixed text. The menu path it names is written in red inside the bold body.
	 */
	public static String getRestoreFilesOnlyMessage() {
		return "<html><b>This action will replace all settings on ISY, reboot ISY, and close your browser.<br>If the restored settings do not match the settings in your INSTEON Devices,<br> please run"
				+ " <font color=\"red\">File->Restore Devices</font> in your next browser session.<br><br>Would you like to proceed?</b></html>";
	}

	/**
	 * Splices BATTERY_POWERED_PROGRAMMING_INSTRUCTIONS between the battery advice and the final
	 * question, so any edit to the ENTRY fragments also shows up here.
	 */
	public static String getRestoreDevicesWithLinksMessage() {
		return "<html><b>This action will reprogram all of your INSTEON Devices using the settings stored in ISY.<br>"
				+ "This will take 10 seconds to 2 minutes per device depending on the complexity of your network.<br><br>"
				+ "If you have any battery powered devices, make sure they are in Programming Mode <font color=\"red\">before</font> you proceed.<br><br>"
				+ BATTERY_POWERED_PROGRAMMING_INSTRUCTIONS + "<br>" + "Would you like to proceed?</b></html>";
	}

	/**
	 * Same shape as getRestoreDevicesWithLinksMessage but without the battery instructions, and
	 * with a different time estimate.
	 */
	public static String getRestoreDeviceMessage() {
		return "<html><b>This action will reprogram your INSTEON Devices using the settings stored in ISY.<br>"
				+ "This will take 10 seconds to several minutes depending on the complexity of your configuration.<br><br>"
				+ "Would you like to proceed?</b></html>";
	}

	/**
	 * Shares the battery advice and the spliced instruction block with
	 * getRestoreDevicesWithLinksMessage. Only the opening two sentences differ.
	 */
	public static String getSwapPLMMessage() {
		return "<html><b>This action will take all the settings currently in ISY and use them to reconfigure the currently attached PLM.<br>"
				+ "This action is most useful when ISY is started with a new PLM.<br><br>"
				+ "If you have any battery powered devices, make sure they are in Programming Mode <font color=\"red\">before</font> you proceed.<br><br>"
				+ BATTERY_POWERED_PROGRAMMING_INSTRUCTIONS + "<br>" + "Would you like to proceed?</b></html>";
	}

	/**
	 * Quotes the font attributes with single quotes, where most messages here use double quotes.
	 * HTML accepts either style.
	 */
	public static String getRemovePLMMessage() {
		return "<html><center><h2><font color='RED'>! Warning !</font></h2></center><br>" 
				+ "<b><font color='RED'>Do not do this unless you intend to permanently remove your ISY from your INSTEON network.</font></b><br><br>"			 
				+ "<b>This action will remove all the links to the PLM from all of your INSTEON devices and, thus, ISY's Triggers/Scheduler<br>will no longer work nor will ISY be in synch with the state of the INSTEON devices.<br><br>"
				+ "This action is most useful when ISY is being removed from the INSTEON Network.<br><br>"
				+ "To reattach an ISY to the INSTEON network, use the most current ISY backup to Restore ISY followed by Restore Devices.<br><br>"
				+ "Would you like to proceed?</html>";
	}
	
	/**
	 * Fixed text with no arguments.
	 */
	public static String getLinkOptionMessage() {
		return "<html><b>This operation may take anywhere from 10 seconds to 2 minutes per device depending on the complexity of your network.<br>"
				+ "If you have a very complex network, it's advised to run this operation overnight.</b></html>";
	}

	/**
	 * deviceName is appended unchanged inside a red font, and the question follows in the same
	 * bold block.
	 */
	public static String relayOnLevelMessage(String deviceName) {
		StringBuffer buffer = new StringBuffer("<html><b><font color=\"red\">");
		buffer.append(deviceName);
		buffer.append("</font> is a device that does not support On Level. What would you like it to do?</b></html>");
		return buffer.toString();
	}

	/**
	 * state is a char compared against numeric codes, not digit characters, so passing '1' (code
	 * 49) matches no branch. For example, action "Moving", nodeName "Lamp" and state 3 give
	 * "<html>Moving a <font color="red">Lamp</font> :<b> Completed</b></html>". A nonzero state
	 * other than 1 to 4 still adds " :<b> </b>" with no word inside.
	 */
	public static String getMoveNodeMessage(String action, String nodeName, char state) {
		StringBuffer buffer = new StringBuffer("<html>");
		buffer.append(action);
		buffer.append(" a <font color=\"red\">");
		buffer.append(nodeName);
		buffer.append("</font>");
		// state 0 shows no progress text
		if (state != 0) {
			buffer.append(" :<b> ");
			if (state == 3) {
				buffer.append("Completed");
			} else if (state == 2) {
				buffer.append("Removed");
			} else if (state == 4) {
				buffer.append("Failed");
			} else if (state == 1) {
				buffer.append("In Progress");
			}
			buffer.append("</b>");
		}
		buffer.append("</html>");
		return buffer.toString();
	}

	/**
	 * Declared to return Object although the only value it returns is the String from
	 * buffer.toString(), so a caller that needs a String has to cast.
	 */
	public static Object showNonToggleMessage(String buttonName, boolean toggleChoice) {
		StringBuffer buffer = new StringBuffer("<html><b>");
		// When toggleChoice is true, buttonName is not used at all and the text offers the two
		// non-toggle choices instead.
		if (toggleChoice) {
			buffer.append("Choose Toggle Mode:<br><font color=\"red\">Off</font> for Non-Toggle-Off<br><font color=\"red\">On</font> for Non-Toggle-On");
		} else {
			buffer.append("Physically click on <font color=\"red\">");
			buffer.append(buttonName);
			buffer.append("</font>, choose your desired state (on/off), and then click on Ok.");
		}

		buffer.append("</b></html>");
		return buffer.toString();
	}

	/**
	 * For example, "Button A" with mode 1 and modeLabel "On" gives "<html>Button A: <b>Non-Toggle
	 * [On]</b></html>". A mode value other than 0, 1 or 2, such as 3, still adds ": <b></b>" with
	 * no word inside.
	 */
	public static String getButtonToggleLabel(String buttonName, char mode, String modeLabel) {
		StringBuffer buffer = new StringBuffer("<html>");
		buffer.append(buttonName);
		// mode 0 is toggle, 1 is non-toggle; mode 2 shows the button name only
		if (mode != 2) {
			buffer.append(": <b>");
		}
		if (mode == 0) {
			buffer.append("Toggle");
		} else if (mode == 1) {
			buffer.append("Non-Toggle");
			// modeLabel is only read in the mode 1 branch, and a null label leaves out the
			// brackets.
			if (modeLabel != null) {
				buffer.append(String.format(" [%s]", modeLabel));
			}
		}

		if (mode != 2) {
			buffer.append("</b>");
		}

		buffer.append("</html>");
		return buffer.toString();
	}

	/**
	 * The parameter order is the reverse of the order in the sentence: targetName, whose settings
	 * are removed, comes first in the text, and sourceName follows.
	 */
	public static String getConfirmReplaceMessage(String sourceName, String targetName) {
		StringBuffer buffer = new StringBuffer(
				"<html><b>This operation removes all the settings for <font color=\"red\">"
		);
		
		buffer.append(targetName);
		buffer.append("</font> and replaces them with those of <font color=\"red\">");
		buffer.append(sourceName);
		buffer.append("</font>. <br>At the end of this operation, the application will close; you will have to start a new browser session.<br><br>Would you like to proceed?</b></html>");
		return buffer.toString();
	}

	/**
	 * The flag is tested in four places: the product name in the first sentence, the product name
	 * in the import advice, the button name to hold, and the device named at the end. A new
	 * product variant would need every branch changed.
	 */
	public static final String getLinkControLincRemoteLincMessage(boolean controlinc) {
		StringBuffer buffer = new StringBuffer("<html><b>Please Note: <font color=\"red\">ISY will clear all your ");
		buffer.append(controlinc ? "ControLinc" : "RemoteLinc");
		buffer.append(" links </font>and starts fresh.");
		buffer.append("<br>If you wish to import all of the existing links in the ");
		if (controlinc) {
			buffer.append("ControLinc");
		} else {
			buffer.append("RemoteLinc");
		}
		buffer.append(", choose <font color=\"red\">");
		buffer.append(LINK_MANAGEMENT_NAME);
		buffer.append("->New INSTEON Device</font> instead.</b>");
		buffer.append("<br><br><b>Click and hold the <font color=\"red\">");
		if (controlinc) {
			buffer.append("Channel 1");
		} else {
			buffer.append("Button 1");
		}
		buffer.append("</font> button on your");
		if (controlinc) {
			buffer.append(" ControLinc");
		} else {
			buffer.append(" RemoteLinc");
		}
		buffer.append(" for 10 seconds (or till its light starts flashing) and then click <font color=\"red\">Ok</font></b></html>");
		return buffer.toString();

	}

	/**
	 * Fixed text apart from LINK_MANAGEMENT_NAME. It gives two parallel step lists, one per remote
	 * type, and the step 3 and step 4 wording is the same in both.
	 */
	public static final String getLinkIRLincRxMessage() {
		StringBuffer buffer = new StringBuffer(
				"<html><b>Please Note: If this is the first button you are adding, <font color=\"red\">ISY will clear all your IRLinc links </font>and starts fresh.");
		buffer.append("<br>If you wish to import all of the existing links in the IRLinc, choose <font color=\"red\">");
		buffer.append(LINK_MANAGEMENT_NAME);
		buffer.append("->New INSTEON Device</font> instead.</b><br>");
		buffer.append("<br><b> ----- Using Credit Card (CC) Remote -----");
		buffer.append("<br>1. Click and hold the CC Remote's <font color=\"red\">TO SCENE </font>button for about 5 seconds and then release. IRLinc's blue LED will turn off");
		buffer.append("<br>2. Point the CC Remote at the IR Receiver and press the <font color=\"red\">SCENE </font>button you want learned");
		buffer.append("<br>3. Mode: For <font color=\"red\">Toggle</font> mode continue to step 4");
		buffer.append("<br>--For <font color=\"red\">Non-Toggle On</font> click the <font color=\"red\">Set</font> button once");
		buffer.append("<br>--For <font color=\"red\">Non-Toggle Off</font> click the <font color=\"red\">Set</font> button twice");
		buffer.append("<br>4. When the LED on the IRLinc starts blinking, click on <font color=\"red\">Ok</font> to link the learned button to ISY");
		buffer.append("<br><br><br> ----- Using Universal Remote (NEC) -----");
		buffer.append("<br>1. Click and hold the IRLinc <font color=\"red\">Set </font>button for about 5 seconds and then release");
		buffer.append("<br>2. Point the IR Remote at the IR Receiver and press the button you want learned");
		buffer.append("<br>3. Mode: For <font color=\"red\">Toggle</font> mode continue to step 4");
		buffer.append("<br>--For <font color=\"red\">Non-Toggle On</font> click the <font color=\"red\">Set</font> button once");
		buffer.append("<br>--For <font color=\"red\">Non-Toggle Off</font> click the <font color=\"red\">Set</font> button twice");
		buffer.append("<br>4. When the LED on the IRLinc starts blinking, click on <font color=\"red\">Ok</font> to link the learned button to ISY");
		buffer.append("</b></html>");
		return buffer.toString();
	}

	/**
	 * Builds fixed text with no inputs. The pattern </b> ... <b> switches bold off for the
	 * indented sub-notes and back on for the numbered steps.
	 */
	public static final String getLinkIRLincTxMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><b>1. Double click the set button on the 2411T<br> &nbsp; &nbsp; ");
		buffer.append("</b>- You should hear a beep and the LED will start flashing.");
		buffer.append("<b><br>2. Press the remote control button to be learned, aiming it at the base of the 2411T.<br> &nbsp; &nbsp; ");
		buffer.append("</b>- You should hear a beep and the LED will stop flashing.<b><br> &nbsp; &nbsp; </b>- If you hear 8 beeps, repeat steps 1-2.");
		buffer.append("<b><br>3. (Optional) Tap the Set button to test the learned IR Code<br> &nbsp; &nbsp; ");
		buffer.append("</b><font color='red'>*Note:</font> Although optional, it is <i>highly</i> recommended you follow this step.<b><br> &nbsp; &nbsp; </b>- IRLinc will beep.  IR emitters will blink red and device should respond to IR Command.");
		buffer.append("<b><br> &nbsp; &nbsp; </b>- Repeat if desired.<b><br> &nbsp; &nbsp; </b>- If the device does not respond to the IR command then repeat steps 1-2.");
		buffer.append("<b><br>4. Press and hold the set button on the 2411T for about 3 seconds<br> &nbsp; &nbsp; ");
		buffer.append("</b>- You should hear beep indicating it is linking to the PLM (and ISY).<b><br> &nbsp; &nbsp; </b>- You won't see the node in the tree.");
		buffer.append("<b><br>5. Wait for another beep from the 2411T indicating link is complete.<br> &nbsp; &nbsp; ");
		buffer.append("</b>-  This beep happens about 3-5 seconds after the beep in step 4.<b><br>6. Repeat steps 1-5 to add additional buttons.<br>7. Click 'Ok' when you are done");
		buffer.append("<br><br>After you press 'Ok', you should start seeing nodes appear in the tree, one for each button you linked.<br></b></html>");
		return buffer.toString();
	}

	/**
	 * Unlike the neighbouring link prompts, the menu name here is a literal rather than
	 * LINK_MANAGEMENT_NAME.
	 */
	public static final String getLinkEZSnSMessage() {
		return "<html><b>Please Note: If this is the first sensor you are adding, <font color=\"red\">ISY will clear all its links </font>and starts fresh.<br>"
				+ "If you wish to import all of the existing links in your EZSnSRF, choose <font color=\"red\">Link Management->New INSTEON Device</font> instead.</b>"
				+ "<br><br><b>"
				+ "1. Click and hold the EZSnSRF <font color=\"red\">Set </font>button for 4 seconds and then release.  The LED on EZSnSRF will blink slowly.<br>"
				+ "2. Use any method to activate the sensor to be linked; If linked successfully, the LED on EZSnSRF will blink more rapidly.<br>" + "3. Click on <font color=\"red\">Ok</font><br>"
				+ "4. Wait while the System Busy dialog is present (This is Important!)<br>" + "5. Hold the EZSnSRF Set button for 4 seconds at which point the LED will turn off<br>"
				+ "6. If you wish to set the timer, press the EZSnSRF Set button 1 to 31 times (each tap adds 30 seconds to the timer)<br>"
				+ "7. Press and hold the EZSnSRF Set button for 4 seconds to end the session" +

				"</b></html>";
	}

	/**
	 * Follows the same layout as getLinkEZSnSMessage but builds it with a buffer and takes the
	 * menu name from LINK_MANAGEMENT_NAME.
	 */
	public static final String getLinkEZX10Message() {
		StringBuffer buffer = new StringBuffer(
				"<html><b>Please Note: If this is the first X10 device you are adding, <font color=\"red\">ISY will clear all its links </font>and starts fresh.");
		buffer.append("<br>If you wish to import all of the existing links in your EZX10RF, choose <font color=\"red\">");
		buffer.append(LINK_MANAGEMENT_NAME);
		buffer.append("->New INSTEON Device</font> instead.</b>");
		buffer.append("<br><br><b>1. Click and hold the EZX10RF <font color=\"red\">Set </font>button for 4 seconds and then release");
		buffer.append("<br>2. Use any method to cause your X10 device to send an <font color=\"red\">On</font> command; If linked successfully, the LED on EZX10RF will flash more rapidly ");
		buffer.append("<br>3. Click on <font color=\"red\">Ok</font>");
		buffer.append("<br>4. Wait while the System Busy dialog is present (Important!)");
		buffer.append("<br>5. Click and hold the EZX10RF <font color=\"red\">Set </font>button for 4 seconds and then release");
		buffer.append("<br>6. The LED should be off on the EZX10RF");
		buffer.append("<br>7. If you wish to set the timer, press the EZX10RF Set button 1 to 31 times (each tap adds 30 seconds to the timer)");
		buffer.append("<br>8. Click and hold the EZX10RF <font color=\"red\">Set </font>button for 4 seconds to finish th process. The LED should return to steady dim glow");
		buffer.append("</b></html>");
		return buffer.toString();

	}

	/**
	 * Delegates to the client held in the static field UPnPClientApplet.client, so that field must
	 * be set before this overload is called; if it is null, the call throws NullPointerException.
	 * This overload does not go through the type-code decoding below.
	 */
	public static String getDeviceDescription(UDNode node) {
		return UPnPClientApplet.client.getDeviceDescription(node);
	}


	// typeCode: category char, sub-category char, optional version char
	public static String getDeviceDescription(String typeCode) {
		if (typeCode == null || typeCode.length() < 2) {
			return getNLSBadDevice(true, typeCode);
		}

		String desc = null;
		// Only the category char is read here; each per-category lookup reads index 1 itself,
		// which the length check above guarantees exists.
		char deviceClass = typeCode.charAt(0);

		// Each branch tests a different category value, so the order of the chain does not affect
		// the result, even though 0x05 is tested before 0x04. A category with no branch, such as
		// 0x06, leaves desc null.
		if (deviceClass == 0x00) {
			desc = getNLSControllerInfo(typeCode);
		} else if (deviceClass == 0x01) {
			desc = getNLSDimLightInfo(typeCode);
		} else if (deviceClass == 0x02) {
			desc = getNLSSwitchLightInfo(typeCode);
		} else if (deviceClass == 0x03) {
			desc = getNLSNetworkBridgeInfo(typeCode);
		} else if (deviceClass == 0x05) {
			desc = getNLSClimateControlInfo(typeCode);
		} else if (deviceClass == 0x04) {
			desc = getNLSIrrigationControlInfo(typeCode);
		} else if (deviceClass == 0x07) {
			desc = getNLSIOControlInfo(typeCode);
		} else if (deviceClass == 0x0F) {
			desc = getNLSAccessControlInfo(typeCode);
		} else if (deviceClass == 0x10) {
			desc = getNLSSHS(typeCode);
		} else if (deviceClass == 0x71) {
			desc = getNLSInsteonA10(typeCode);
		} else if (deviceClass == 0x09) {
			desc = getNLSEnergyManagement(typeCode);
		} else if (deviceClass == 0x0E) {
			desc = getNLSWindowsCovering(typeCode);
		}

		// desc is null both for an unlisted category and for a listed category whose lookup has no
		// match for the sub-category. Both cases are reported as "Unsupported", not "Unknown".
		if (desc == null) {
			return getNLSBadDevice(false, typeCode);
		}

		StringBuffer buffer = new StringBuffer(desc);
		// Only the third char becomes the version, printed as at least two upper-case hex digits,
		// and any chars after it are ignored. For example, a third char of 0x41 appends " v.41",
		// and 0x07 appends " v.07".
		if (typeCode.length() > 2) {
			buffer.append(" v.");
			buffer.append(String.format("%02X", (int) typeCode.charAt(2)));
		}
		return buffer.toString();

	}

	private static String getNLSBadDevice(boolean unknown, String typeCode) {
		StringBuffer buffer = new StringBuffer(unknown ? "Unknown " : "Unsupported ");
		buffer.append("Device");
		if (typeCode != null) {
	    	buffer.append(":");
	    	buffer.append((byte)typeCode.charAt(0));
	    	buffer.append(".");
	    	if (typeCode.length()>1) {
		    	buffer.append((byte)typeCode.charAt(1));
	    	} else {
	    		buffer.append("?");
	    	}
		}
		return buffer.toString();
	}

	/**
	 * InsteonA10ProductList is not imported, so it resolves in this package. A null result from it
	 * is turned into the "Unsupported" text by the caller.
	 */
	private static String getNLSInsteonA10(String typeCode) {
		return InsteonA10ProductList.getTypeDescription(typeCode);
	}

	/**
	 * A switch on a char accepts these int case labels because each fits the char range. A
	 * sub-category with no case falls through to null, which the caller reports as "Unsupported".
	 */
	private static String getNLSNetworkBridgeInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);
		switch (devSubCat) {
		case 0x01:
			return "(2414S) PowerLinc Serial";
		case 0x02:
			return "(2414U) PowerLinc USB";
		case 0x03:
			return "(2814S) Icon PowerLinc Serial";
		case 0x04:
			return "(2814U) Icon PowerLinc USB";
		case 0x05:
			return "(2412S) PowerLine Modem";
		case 0x06:
			return "(2411R) IRLinc Receiver";
		case 0x07:
			return "(2411T) IRLinc Transmitter";
		case 0x0B:
			return "(2412U) PowerLine Modem USB";
		case 0x4F:
			return "(12237DB) PowerLine Modem";
		case 0x0D:
			return "EZX10-RF";
		case 0x0F:
			return "EZX10-IR";

		}
		return null;
	}

	/**
	 * Only sub-category 0x00 is recognised for this category; every other value returns null.
	 */
	private static String getNLSIrrigationControlInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);
		if (devSubCat == 0x00)
			return "EZRain/EZFlora Irrigation Controller";
		return null;
	}

	/**
	 * Stacked case labels give two sub-codes the same text, for example 0x0D and 0x1A, or 0x1E and
	 * 0x2C. Sub-codes left out of the list, such as 0x1B or 0x24, return null.
	 */
	private static String getNLSSwitchLightInfo(String typeCode) {

		char devSubCat = typeCode.charAt(1);
		switch (devSubCat) {
		case 0x05:
			return "(2486S/WH8) KeypadLinc Relay (8 buttons)";
		case 0x06:
			return "(2456S3E) ApplianceLinc - Outdoor Plugin Module";
		case 0x07:
			return "(2456S3T) TimerLinc";
		case 0x08:
			return "(2473) OutletLinc";
		case 0x09:
			return "(2456S3) ApplianceLinc";
		case 0x0A:
			return "(2476ST) SwitchLinc Relay";
		case 0x0B:
			return "(2876S) Icon On/Off Switch";
		case 0x0C:
			return "(2856S3) Icon Appliance Adapter";
		case 0x0D:
		case 0x1A:
			return "(2466S) ToggleLinc Relay";
		case 0x0E:
		case 0x29:
			return "(2476ST) SwitchLinc Relay Timer";
		case 0x0F:
			return "(2486S/WH6) KeypadLinc Relay";
		case 0x10:
			return "(2475S) In-LineLinc Relay";
		case 0x11:
			return "EZSwitch30";
		case 0x12:
			return "(2474S) Companion Switch";
		case 0x13:
			return "Icon SwitchLinc Relay for Bell Canada";
		case 0x14:
			return "(B2475S) In-LineLinc Relay W/ Sense";
		case 0x15:
			return "(2476S) SwitchLinc Relay W/ Sense";
		case 0x16:
			return "(2876SB)  Icon Relay Switch";
		case 0x17:
			return "(2856S3B) Icon Relay 3-Pin";
		case 0x18:
			return "(2494S220) SwitchLinc Relay 220 V.";
		case 0x19:
			return "(2494S220) SwitchLinc Relay 220 V. w/Beeper";
		case 0x1C:
			return "(2476S) SwitchLinc Relay - Remote Control On/Off Switch";
		case 0x1E:
		case 0x2C:
			return "(2487S) Dual Band KeypadLinc Relay";
		case 0x1F:
			return "(2475SDB) Dual Band InlineLinc On/Off Switch";
		case 0x20:
			return "(2486S/WH6-SP) KeypadLinc Relay";
		case 0x21:
			return "(2473-SP) OutletLinc";
		case 0x22:
			return "(2475S-SP) In-LineLinc Relay";
		case 0x23:
			return "(2476S-SP) SwitchLinc Relay - Remote Control On/Off Switch";
		case 0x25:
			return "(2484S/WH8) KeypadLinc Timer Relay (8 buttons)";
		case 0x2A:
			return "(2477S) Dual Band SwitchLinc On/Off Switch";
		case 0x2D:
			return "(2633-422) Plugin Relay";
		case 0x2E:
			return "(2453-222) Din Rail Relay";
		case 0x2F:
			return "(2443-222) Micro Module On/Off";
		case 0x30:
			return "(2633-432) Plugin Relay";
		case 0x31:
			return "(2443-422) Micro Module On/Off";
		case 0x32:
		case 0x3C:
			return "(2443-522) Micro Module On/Off";
		case 0x33:
			return "(2453-422) Din Rail Relay";
		case 0x34:
		case 0x3D:
			return "(2453-522) Din Rail Relay";
		case 0x35:
			return "(2633-442) Plugin Relay";
		case 0x36:
			return "(2633-522) Plugin Relay";
		case 0x37:
			return "(2635-222) On/Off Module";
		case 0x38:
			return "(2634-222) On/Off Outdoor Module";
		case 0x39:
			return "(2663-222) On/Off Outlet";
		case 0x3F:
			return "I3 Outlet";

		}
		
		return null;
	}

	/**
	 * Sub-codes are matched exactly with no ranges, and gaps such as 0x08, 0x10 and 0x14 return
	 * null. Stacked labels like 0x37 with 0x54, or 0x39 with 0x53, share one text.
	 */
	private static String getNLSDimLightInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x00:
			return "(2456D3) LampLinc";
		case 0x01:
			return "(2476D) SwitchLinc Dimmer";
		case 0x02:
			return "(2475D) In-LineLinc Dimmable";
		case 0x03:
			return "(2876D3) Icon Switch Dimmer";
		case 0x04:
			return "(2476DH) SwitchLinc Dimmer";
		case 0x05:
			return "(2484DWH8) KeypadLinc Countdown Timer";
		case 0x06:
			return "(2456D2) LampLinc 2 Pin";
		case 0x07:
			return "(2856D2) Icon LampLinc 2 Pin";
		case 0x09:
			return "(2486D) KeypadLinc Dimmer";
		case 0x0A:
			return "(2886D) Icon In-Wall Controller";
		case 0x0B:
			return "(2632-422) Plugin Dimmer";
		case 0x0C:
			return "(2486DWH8) KeypadLinc Dimmer 8 Button";
		case 0x0D:
			return "(2454D) SocketLinc";
		case 0x0E:
			return "(B2457D2) LampLinc BiPhy";
		case 0x0F:
			return "(2632-432) Plugin Dimmer";
		case 0x11:
			return "(2632-442) Plugin Dimmer";
		case 0x12:
			return "(2632-522) Plugin Dimmer";
		case 0x13:
			return "Icon SwitchLinc Dimmer for Bell Canada";
		case 0x17:
		case 0x1F:
			return "(2466D) ToggleLinc Dimmer";
		case 0x18:
			return "(2474D) Companion Dimmer";
		case 0x19:
			return "(2476D) SwitchLinc Dimmer W/Beeper";
		case 0x1A:
			return "(2475D) InlineLinc Dimmer";
		case 0x1B:
			return "(2486D) KeypadLinc Dimmer 6 Buttons";
		case 0x1C:
			return "(2486D) KeypadLinc Dimmer 8 Buttons";
		case 0x1D:
			return "(2476DH) SwitchLinc Dimmer 1000W";
		case 0x1E:
			return "(2876DB) Icon Dimmer";
		case 0x20:
			return "(2477D) Dual Band SwitchLinc Dimmer";
		case 0x21:
			return "(2472D) Dual Band OutletLinc Dimmer";
		case 0x22:
			return "(2457D2X) LampLinc 2-Pin Dimmer";
		case 0x24:
			return "(2474DWH) SwitchLinc Dimmer 2-Wire";
		case 0x25:
			return "(2475DA2) Ballast Dimmer";
		case 0x27:
			return "(2477D-SP) Dual Band SwitchLinc Dimmer";
		case 0x29:
			return "(2486D-SP) KeypadLinc Dimmer 8 Buttons";
		case 0x2A:
			return "(2457D2X-SP) LampLinc 2-Pin Dimmer";
		case 0x2B:
			return "(2477DH-SP) Dual Band SwitchLinc Dimmer";
		case 0x2C:
			return "(2475D-SP) InlineLinc Dimmer";
		case 0x2D:
			return "(2477DH) Dual Band SwitchLinc Dimmer";
		case 0x2E:
			return "(2475F) FanLinc";
		case 0x30:
			return "(2476D) SwitchLinc Dimmer";
		case 0x31:
			return "(2478D) Dual Band SwitchLinc Dimmer (240V)";
		case 0x32:
			return "(2475DA1) InLineLinc Dimmer";
		case 0x34:
			return "(2452-222) Din Rail Dimmer";
		case 0x35:
			return "(2442-222) Micro Module Dimmer";
		case 0x36:
			return "(2452-422) Din Rail Dimmer";
		case 0x37:
		case 0x54:
			return "(2452-522) Din Rail Dimmer";
		case 0x38:
			return "(2442-422) Micro Module Dimmer";
		case 0x39:
		case 0x53:
			return "(2442-522) Micro Module Dimmer";
		case 0x3A:
			return "(2672-222) Insteon LED Bulb 8 Watt (60W)";
		case 0x3D:
			return "(2446-422) Ballast Dimmer";
		case 0x3E:
			return "(2446-522) Ballast Dimmer";
		case 0x41:
			return "(2334-2) KeypadLinc Dimmer 8 Buttons";
		case 0x42:
			return "(2334-2) KeypadLinc Dimmer 5 Buttons";
		case 0x49:
			return "(2674-222) Insteon LED Bulb PAR38 12 Watt";
		case 0x50:
			return "(2632-452) Plugin Dimmer";
		case 0x55:
			return "(2432-622) Dual Band Switchlinc Dimmer";
		case 0x56:
			return "(2334-632) KeypadLinc Dimmer 6 Buttons";
		case 0x57:
			return "I3 Switch";
		case 0x58:
			return "I3 Dial";
		case 0x59:
			return "I3 4-Button Keypad Dimmer";

		}

		return null;
	}

	/**
	 * Several sub-codes return identical text, for example 0x12 and 0x1A for a RemoteLinc 2
	 * 8-scene keypad, because each has its own case with the same literal.
	 */
	private static String getNLSControllerInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x00:
			return "(2430) ControLinc";
		case 0x05:
			return "(2440) RemoteLinc";
		case 0x06:
			return "(2830) Icon Tabletop";
		case 0x09:
			return "(2442) SignaLinc";
		case 0x0E:
			return "(2440EZ) RemoteLinc EZ";
		case 0x10:
			return "(2342-232) RemoteLinc 2 Keypad, 4 Scene";
		case 0x11:
			return "(2342-242) RemoteLinc 2 Switch";
		case 0x12:
			return "(2342-222) RemoteLinc 2 Keypad, 8 Scene";
		case 0x14:
			return "(2342-432) Mini Remote Keypad, 4 Scene";
		case 0x15:
			return "(2342-442) Mini Remote Switch";
		case 0x16:
			return "(2342-422) Mini Remote Keypad, 8 Scene";
		case 0x17:
			return "(2342-532) Mini Remote Keypad, 4 Scene";
		case 0x18:
			return "(2342-522) Mini Remote Keypad, 8 Scene";
		case 0x19:
			return "(2342-542) Mini Remote Switch";
		case 0x1A:
			return "(2342-222) Mini Remote Keypad, 8 Scene";
		case 0x1B:
			return "(2342-232) Mini Remote Keypad, 4 Scene";
		case 0x1C:
			return "(2342-242) Mini Remote Switch";

		}

		return null;
	}

	/**
	 * Each listed sub-code maps to exactly one text, and unlisted values such as 0x01 or 0x0A
	 * return null.
	 */
	private static String getNLSIOControlInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x00:
			return "(2450) IOLinc";
		case 0x02:
			return "Compacta EZIO8T: INSTEON I/O Controller";
		case 0x03:
			return "Compacta EZIO 2x4: INSTEON I/O Controller";
		case 0x04:
			return "Compacta EZIO8SA: INSTEON I/O Controller";
		case 0x05:
			return "Compacta EZSnSRF";
		case 0x06:
			return "Compacta EZSnSRF Interface";
		case 0x07:
			return "Compacta EZIO6I";
		case 0x08:
			return "Compacta EZIO4O";
		case 0x09:
			return "(2423A5) SynchroLinc";
		case 0x0D:
			return "(2450) IOLinc (Refurbished)";
		case 0x0E:
			return "(2248-222) I/O Module";
		case 0x0F:
			return "(2248-422) I/O Module";
		case 0x10:
			return "(2248-442) I/O Module";
		case 0x11:
			return "(2248-522) I/O Module";
		case 0x12:
			return "(2822-222) IOLinc";
		case 0x13:
			return "(2822-422) IOLinc";
		case 0x14:
			return "(2822-442) IOLinc";
		case 0x15:
			return "(2822-522) IOLinc";
		case 0x16:
			return "(2822-222) Contact Closure";
		case 0x17:
			return "(2822-422) Contact Closure";
		case 0x18:
			return "(2822-442) Contact Closure";
		case 0x19:
			return "(2822-522) Contact Closure";
		case 0x1A:
			return "(2867-222) Alert Module";
		case 0x1E:
			return "(2868-222) Siren";
		case 0x20:
			return "(2868-622) Siren";

		}

		return null;
	}

	/**
	 * Stacked labels give 0x07 with 0x19, 0x0E with 0x1A, and 0x15 with 0x1B the same text, so two
	 * sub-codes can show as the same model.
	 */
	private static String getNLSSHS(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x01:
			return "(2842-222) INSTEON Motion Sensor";
		case 0x02:
			return "(2421) TriggerLinc";
		case 0x03:
			return "(2420M-SP) INSTEON Motion Sensor";
		case 0x04:
			return "(2842-422) INSTEON Motion Sensor";
		case 0x05:
			return "(2842-522) INSTEON Motion Sensor";
		case 0x06:
			return "(2843-422) Open/Close Sensor";
		case 0x07:
		case 0x19:
			return "(2843-522) Open/Close Sensor";
		case 0x08:
			return "(2852-222) Leak Sensor";
		case 0x09:
			return "(2843-222) Open/Close Sensor";
		case 0x0A:
			return "INSTEON Smoke Sensor";
		case 0x0D:
			return "(2852-422) Leak Sensor";
		case 0x0E:
		case 0x1A:
			return "(2852-522) Leak Sensor";
		case 0x11:
			return "(2845-222) INSTEON Hidden Door Sensor";
		case 0x14:
			return "(2845-422) INSTEON Hidden Door Sensor";
		case 0x15:
		case 0x1B:
			return "(2845-522) INSTEON Hidden Door Sensor";
		case 0x16:
			return "(2844-222) Insteon Motion Sensor II";
		case 0x18:
			return "(2844-522) Insteon Motion Sensor II";
		
		}

		return null;
	}

	/**
	 * The explicit default break leaves the switch just as an omitted default would, so unmatched
	 * sub-codes return null like the other lookups.
	 */
	private static String getNLSClimateControlInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x00:
			return "BROAN SMSC080 Exhaust Fan";
		case 0x01:
		case 0x04:
			return "Compacta EZTherm";
		case 0x02:
			return "BROAN SMSC110 Exhaust Fan";
		case 0x03:
			return "(2441V) INSTEON Thermostat Adapter";
		case 0x05:
			return "BROAN, Venmar, Best Rangehoods";
		case 0x09:
			return "(2441V-SP) INSTEON Thermostat Adapter";
		case 0x0A:
			return "(2441ZTH) INSTEON Wireless Thermostat";
		case 0x0B:
			return "(2441TH) INSTEON Thermostat";
		case 0x0E:
			return "(2491T) All-In-One INSTEON Thermostat Adapter";
		case 0x0F:
			return "(2732-422) INSTEON Thermostat";
		case 0x10:
			return "(2732-522) INSTEON Thermostat";
		case 0x11:
			return "(2732-432) INSTEON Thermostat";
		case 0x12:
			return "(2732-532) INSTEON Thermostat";
		case 0x13:
			return "(2732-242) INSTEON Thermostat Heat Pump";
		case 0x14:
			return "(2732-442) INSTEON Thermostat Heat Pump for Europe";
		case 0x15:
			return "(2732-542) INSTEON Thermostat Heat Pump for Aus/NZ";
		case 0x16:
			return "(2732-222) INSTEON Thermostat 2.0 (HVAC/HP)";
		case 0x17:
			return "(2732-422) INSTEON Thermostat 2.0 (HVAC/HP) for Europe";
		case 0x18:
			return "(2732-522) INSTEON Thermostat 2.0 (HVAC/HP) for Aus/NZ";
		default:
			break;

		}

		return null;
	}

	/**
	 * The case order is not numeric, which does not matter because each label is distinct. Only
	 * two sub-codes are recognised.
	 */
	private static String getNLSAccessControlInfo(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x0A:
			return "Lock Controller";
		case 0x06:
			return "MorningLinc";

		}

		return null;
	}

	/**
	 * Recognises five sub-codes. Here the model number comes after the name in several texts,
	 * where most lookups put it first in parentheses.
	 */
	private static String getNLSEnergyManagement(String typeCode) {
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x00:
			return "ZBPCM (iMeter Solo compat.)";
		case 0x07:
			return "(2423A1) iMeter Solo";
		case 0x0A:
			return "Dual Band Normally Open 240V Load Controller (2477SA1)";
		case 0x0B:
			return "Dual Band Normally Closed 240V Load Controller (2477SA2)";
		case 0x0D:
			return "Energy Display (2448A2)";
		}

		return null;
	}

	/**
	 * 0x03 and 0x07 are separate cases that return identical literals, so both decode to the same
	 * model text.
	 */
	private static String getNLSWindowsCovering(String typeCode) 
	{
		char devSubCat = typeCode.charAt(1);

		switch (devSubCat) {
		case 0x01:
			return "(2444-222) Micro Module Open/Close";
		case 0x02:
			return "(2444-422) Micro Module Open/Close";
		case 0x03:
			return "(2444-522) Micro Module Open/Close";
		case 0x07:
			return "(2444-522) Micro Module Open/Close";
		}

		return null;
	}

	/**
	 * true gives the numbered steps for linking many devices, with the "choose an option, then
	 * Finish" steps nested under step 3. false gives only those two steps as 1 and 2. Both end
	 * with the same closing tags.
	 */
	public static String getLinkingMessage(boolean multipleDevices) {
		StringBuffer buffer = new StringBuffer();
		if (multipleDevices) {
			buffer.append("<html><b><br>&nbsp;1. Press and hold the <font color=\"red\">Set</font> button on your INSTEON device for 3-5 seconds&nbsp;&nbsp;&nbsp;");
			buffer.append("<br>&nbsp;2. Repeat step 1 for as many devices as you would like to link to ISY");
			buffer.append("<br>&nbsp;3. When you are done linking all your devices:");
			buffer.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;a. Choose one of the three options below");
			buffer.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;b. Click on the <font color=\"red\">Finish</font> button to start initializing the linked devices");
		} else {
			buffer.append("<html><b><br>1. Choose one of the three options below");
			buffer.append("<br>2. Click on <font color=\"red\">Finish</font> to continue");
		}
		buffer.append("<br><br></b></html>");
		return buffer.toString();
	}

	/**
	 * Builds the warning from fixed text in three appends.
	 */
	public static String getI1OnlyMessage() {
		StringBuffer buffer = new StringBuffer("<html><b><font color=\"red\">WARNING</font><br><br>");
		buffer
				.append("Using <font color=\"red\">i1 Only</font> messaging option shall cause inconsistent linking behavior at best and inoperable i2 devices at worst.");
		buffer
				.append("<br>Please use this option if you are sure you do not have any i2 devices in your network.<br><br>Would you like to proceed?");
		return buffer.toString();
	}

	/**
	 * In the non-exclusive branch the names are used twice in swapped order. For example,
	 * firstName "A" and secondName "B" give "When B is turned On A is turned Off and When A is
	 * turned On B is turned Off", with the On and Off words in red. Only that branch appends the
	 * closing </b></html>.
	 */
	public static String getMutexButtonMessage(String firstName, String secondName, boolean exclusive) {
		StringBuffer buffer = new StringBuffer("<html><b>");

		if (exclusive) {
			buffer.append(String.format(
					"<font color=\"red\">%s</font> and <font color=\"red\">%s</font> are Mutually Exclusive.<br> Would you like to break this relationship?", firstName, secondName));

		} else {
			buffer.append(String.format(
					"Would you like to make <font color=\"red\">%s</font> and <font color=\"red\">%s</font> Mutually Exclusive?<br>", firstName, secondName));

			buffer.append(String.format("When %s is turned <font color=\"red\"> On </font> %s is turned <font color=\"red\">Off</font> and<br>", secondName, firstName));
			buffer.append(String.format("When %s is turned <font color=\"red\"> On </font> %s is turned <font color=\"red\">Off</font><br>", firstName, secondName));
			buffer.append("</b></html>");
		}
		return buffer.toString();
	}

	/**
	 * hideAdvice true leaves out the On Level suggestion; the warning sentence is always included.
	 */
	public static String getMutexNotSupportedMessage(boolean hideAdvice) {
		StringBuffer buffer = new StringBuffer("<html>");

		buffer.append("<b>KeypadLinc local sub-buttons cannot turn off the load!<br>");
		if (!hideAdvice) {
			buffer.append("You may want to choose a <font color=\"red\">very low</font> On Level instead.");
		}
		buffer.append("</b></html>");
		return buffer.toString();
	}

	/**
	 * Groups labels for one sensor family. CONFIRM_MODE_CHANGE has the same text as
	 * BDIM.CONFIRM_MODE_CHANGE, and CLEANUP, ONE_NODE and TWO_NODES match LS, so each pair is
	 * interned to one object.
	 */
	public static class DS {
		public static final String CONFIRM_MODE_CHANGE = "<html><b>This will change the Device Mode<br><br>Would you like to proceed?";
		public static final String CLEANUP = "Send Cleanup Messages";
		public static final String CLOSEREP = "Repeat Sensor Closed Messages";
		public static final String OPENREP = "Repeat Sensor Open Messages";

		public static final String ONE_NODE = "One Node";
		public static final String TWO_NODES = "Two Nodes";

		public static final String LOW_BATT = "Low Battery Level";
		public static final String HEARTBEAT_INT = "Heartbeat Interval";

	}

	/**
	 * Shares CLEANUP, ONE_NODE and TWO_NODES text with DS but declares them separately, so editing
	 * one class's copy leaves the other unchanged.
	 */
	public static class LS {
		public static final String CLEANUP = "Send Cleanup Messages";
		public static final String WETREP = "Repeat Sensor Wet Messages";
		public static final String DRYREP = "Repeat Sensor Dry Messages";
		public static final String ONE_NODE = "One Node";
		public static final String TWO_NODES = "Two Nodes";
		public static final String IGNJUMPER = "Ignore Jumper";

	}

	/**
	 * The MOMENTARY_A, LATCH, MOMENTARY_BOTH, MOMENTARY_LOOK_AT_SENSOR and SEND_X10 texts repeat
	 * the top-level constants of the same names, and REVERSE and RELAY repeat TRIGGER_OFF and
	 * RELAY_FOLLOWS_INPUT.
	 */
	public static class IPT {
		public static final String BEEP = "Key Beep";
		public static final String LED_ON_TX = "LED on TX";
		public static final String LED = "LED";
		public static final String NO_LED = "No LED";
		public static final String LEDBL = "LED Backlight";
		public static final String PLOCK = "Program Lock";
		public static final String RDIM = "Resume Dim";
		public static final String RF = "RF Enabled";
		public static final String LSENSE = "Load Sense";
		public static final String LSENSETOP = "Load Sense (Top)";
		public static final String LSENSEBOT = "Load Sense (Bottom)";
		public static final String RELAY = "Relay Follows Input";
		public static final String SEND_X10 = "Send X10 Send On (or Off)";
		public static final String REVERSE = "Trigger Reverse";
		public static final String MOMENTARY_A = "<html>Momentary A: <font color=\"red\">Triggered by either On or Off</font></html>";
		public static final String LATCH = "<html>Latching: <font color=\"red\">Continuous</font></html>";
		public static final String MOMENTARY_BOTH = "<html>Momentary B: <font color=\"red\">Triggered by both On and Off</font></html>";
		public static final String MOMENTARY_LOOK_AT_SENSOR = "<html>Momentary C: <font color=\"red\">Trigger based on sensor input</font></html>";
		/**
		 * These three option labels put the checked meaning first and the unchecked meaning in red
		 * with an "(Off)" prefix.
		 */
		public static final String LATCH_G = "<html>Momentary: <font color=\"red\">(Off) Latching</font></html>";
		public static final String SLINE = "<html>Dual Line: <font color=\"red\">(Off) Single Line</font></html>";
		public static final String THREE_WAY = "<html>Line high always On; Line low always Off: <font color=\"red\">(Off) Act as 3Way</font></html>";
		/**
		 * Fixed to seconds, unlike getIOLincTimeoutLabel, which offers minutes or tenths of a
		 * second and does not return this text.
		 */
		public static final String MTYPE = "Momentary hold time (seconds)";
		public static final String REPHUM = "Report Humidity";

	}

	/**
	 * Status and error texts for adding devices. The field names do not always match the text:
	 * NONE holds "Success", and DEVICE_TYPE here differs from the top-level DEVICE_TYPE label.
	 */
	public static class ILR {
		public static final String TO_BE_ADDED = "To be Added";
		public static final String ALREADY_ADDED = "Already Added";
		public static final String ADDING = "Adding";
		public static final String ADD_SUCCESS = "Added";
		public static final String ADD_FAILED = "Add Failed";
		public static final String NONE = "Success";
		public static final String UNDEFINED = "Cannot add Insteon Device";
		public static final String DEVICE_TYPE = "Cannot determine Insteon Device Type";
		public static final String ENGINE = "Cannot determine Insteon Engine";
		public static final String SETUP = "Device not set up properly";
		public static final String COMM = "Cannot communicate with the device";
		public static final String DB = "Cannot create a device database file";
		public static final String OUT_OF_NODES = "No more nodes are available";
		public static final String OLD_PLM = "Device is an old PLM, do Restore Modem and try again.";
		public static final String LINK_ADDR = "Cannot determine device link table address";
		public static final String UNSUPPORTED = "Device is not currently supported";
	}

	/**
	 * Labels for another device's options. LED_ON_TX is spelled "LED on Tx" here but "LED on TX"
	 * at the top level and in IPT, so those are different strings.
	 */
	public static class BDIM {
		public static final String PLOCK = "Program Lock";
		public static final String LED_ON_TX = "LED on Tx";
		public static final String LED = "LED";
		public static final String BEEP = "Beep";
		public static final String RF = "RF";
		public static final String POWERLINE = "Powerline";
		public static final String TEND = "Ten_D";
		public static final String X10 = "X10";
		public static final String ERRBLINK = "Blink on Error";
		public static final String CLEANUP = "Send Cleanup Messages";
		public static final String CLEANUP_ERR = "Send Cleanup Errors";
		public static final String SMARTHOPS = "Smart Hops";
		public static final String DIM_MODE = "Dimmer Mode";
		public static final String DUAL_RELAY_MODE = "Dual Relay Mode";

		public static final String CONFIRM_MODE_CHANGE = "<html><b>This will change the Device Mode<br><br>Would you like to proceed?";

		public static final String G1_ENABLE = "Group 1 Enable";
		public static final String G2_ENABLE = "Group 2 Enable";
		public static final String G3_ENABLE = "Group 3 Enable";
		public static final String G4_ENABLE = "Group 4 Enable";

		public static final String MIN_VOLTS = "Min Volts";
		public static final String MAX_VOLTS = "Max Volts";
		/**
		 * The leading spaces in OL_RELAYS and OL_VOLTS are part of the values, so trimming them
		 * changes what is displayed.
		 */
		public static final String OL_RELAYS = "      Relays";
		public static final String OL_VOLTS = "      On Level Volts";

		public static final String RAMP_RATE = "Ramp Rate";
		/**
		 * Indexed 0 to 3, where bit 0 of the index turns R1 on and bit 1 turns R2 on. For example,
		 * index 2 is "R1 Off / R2 On" and index 3 is "R1 On  / R2 On".
		 */
		public static final String[] RELAY_OPTS = { "R1 Off / R2 Off", "R1 On  / R2 Off", "R1 Off / R2 On", "R1 On  / R2 On" };

	}
}
