/*
 * Builds the Swing editor for an Elk trigger response, and turns its selections into XML and
 * display text. A root combo picks area, zone, keypad, output, thermostat, audio or speak. For the
 * first four, a control combo lists devices and a command combo lists commands; an off timer, a
 * beep check box and an option combo appear only for commands in the static sets. For the other
 * three roots, widget handling, XML and text go to helper objects that share this panel's grid.
 * Device and notification lists are rebuilt by listeners. The ignoreWidgetActions flag keeps
 * programmatic combo changes from setting off the action listeners.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.elk.UDElk;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.device.model.lists.IManagedContentListChangeListener;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UDTriggerResponseTypeElk2 extends UDTriggerResponseType {
	/**
	 * Category passed when command entries are created and when setValues looks them up, so both
	 * sides must use this same string.
	 */
	private static final String	ELKCAT = "ELK_CAT";
	/**
	 * Category of notification content entries; optComboBoxCmdMap maps display text to it, so
	 * getOptNCAEntry finds content entries by their id.
	 */
	private static final String	ELK_NOTIFY = "ELK_NOTIFY";
	
	/**
	 * Root entries listed in rootComboBox. getKey indexes rootToCtls and rootToCmds, and appendXml
	 * uses getValue as the XML element name for the control.
	 */
	private static final NCAEntry ncaArea = NCAEntry.create("Area", "ELK_ROOT","area");
	private static final NCAEntry ncaZone = NCAEntry.create("Zone","ELK_ROOT","zone");
	private static final NCAEntry ncaKeypad = NCAEntry.create("Keypad", "ELK_ROOT","keypad");
	private static final NCAEntry ncaOutput = NCAEntry.create("Output", "ELK_ROOT","output");
	private static final NCAEntry ncaTstat = NCAEntry.create("Thermostat", "ELK_ROOT","tstat");
	private static final NCAEntry ncaAudio = NCAEntry.create("Audio", "ELK_ROOT","audio");
	private static final NCAEntry ncaSpeak = NCAEntry.create("Speak", "ELK_ROOT","speak");
	
	/**
	 * These command instances also go into the optional-widget sets in the static block, so
	 * membership of these exact commands decides which extra widgets show.
	 */
	private static final NCAEntry ncaOutputCmdOn = NCAEntry.create("On", "122",null, ELKCAT);
	private static final NCAEntry ncaOutputCmdOff = NCAEntry.create("Off", "123",null, ELKCAT);
	private static final NCAEntry ncaDisplayText = NCAEntry.create("Display Text on Keypads", "6", null, ELKCAT);

	/**
	 * Elk commands which use the optional widgets
	 */
	final static SortedSet<NCAEntry>	usesBeepCheckBox = new TreeSet<>();
	/**
	 * TreeSet membership goes through NCAEntry ordering, not through equals.
	 */
	final static SortedSet<NCAEntry>	usesOffTimer = new TreeSet<>();
	final static SortedSet<NCAEntry>	usesOptComboBox = new TreeSet<>();
	/**
	 * Label, entry list and lookup category for the option combo, keyed by command. initComponents
	 * fills them for display text only.
	 */
	final static Map<NCAEntry,String>	optComboBoxLabelMap = new HashMap<>();
	/**
	 * The value is an instance's notificationEntries vector, so later content refreshes show up
	 * without a new put. Each constructed instance replaces the previous one.
	 */
	final static Map<NCAEntry,Vector<NCAEntry>>	optComboBoxEntriesMap = new HashMap<>();
	final static Map<NCAEntry,String>	optComboBoxCmdMap = new HashMap<>();
	
	/**
	 * Filled in initComboBoxes, not in the static block, so setValues can resolve nothing until an
	 * instance has been constructed.
	 */
	final static Map<String,NCAEntry[]>			rootToCmds = new HashMap<>();
	/**
	 * Values are the live device vectors, which the listeners rebuild in place.
	 */
	final static Map<String,Vector<NCAEntry>>	rootToCtls = new HashMap<>();
	/**
	 * Maps a command id string, such as "2" or "122", to its root. setValues uses it to find a
	 * root from a numeric rootSelect.
	 */
	final static Map<String,NCAEntry>			ctlToRoot = new HashMap<>();
	/**
	 * Root entry to RootType. A root missing here gives a null rootType, which hides every widget
	 * group.
	 */
	final static Map<NCAEntry,RootType>			rootTypeMap= new HashMap<>();
	
	/**
	 * While true, both action listeners return at once. It is set around programmatic combo
	 * updates so the root listener does not reset ctl and cmd midway.
	 */
	boolean ignoreWidgetActions;
	
	/**
	 * BASE uses the ctl and cmd combos of this class; TSTAT, AUDIO and SPEAK hand the widgets to
	 * the matching helper.
	 */
	enum RootType { BASE, TSTAT,AUDIO,SPEAK };
	/**
	 * Recomputed by updateComboBox from the root combo's selection; a change calls setVisibility.
	 */
	RootType rootType;
	
	UDTriggerResponseElkThermostat 	elkTstat; 
	JComboBox 						tstatComboBox;
	JComboBox 						tstatCmdComboBox;
	UD2SpinnerWidget<Integer>  		tstatValueSpinner;
	JLabel 							tstatUnitsLabel;
	UDTriggerResponseElkAudio		elkAudio;
	JComboBox 						audioZoneComboBox;
	JComboBox 						audioSourceComboBox;
	JComboBox 						audioCmdComboBox;
	UD2SpinnerWidget<Integer> 		audioValueSpinner;
	
	UDTriggerResponseElkSpeak elkSpeak;
	JComboBox 	speakTypeComboBox;
	JComboBox 	speakWordComboBox;
	JComboBox	speakPhraseComboBox;
	
	JComboBox 	rootComboBox;
	JComboBox 	ctlComboBox;
	JComboBox 	cmdComboBox;
	JComboBox 	optComboBox;
	
	JCheckBox 	beepCheckBox;
	JCheckBox 	offTimerCheckBox;
	JLabel		optComboBoxLabel;
	JLabel		offTimerUnitsLabel;
	
	JPanel 		widgetPanel;
	JPanel		checkBoxPanel;
	
	UD2SpinnerWidget<Integer> 		offTimerSpinner;
	
	NCAEntry[]	areaValueTypes;
	NCAEntry[]	zoneValueTypes;
	NCAEntry[]	keypadValueTypes;
	NCAEntry[]	outputValueTypes;

	/**
	 * The same vector objects go into rootToCtls, so a rebuild here changes what updateComboBox
	 * copies into ctlComboBox. Each vector is locked while it is rebuilt.
	 */
	private Vector<NCAEntry>	areaEntries = new Vector<NCAEntry>();
	private Vector<NCAEntry>	zoneEntries =  new Vector<NCAEntry>();
	private Vector<NCAEntry>	keypadEntries =  new Vector<NCAEntry>();
	private Vector<NCAEntry>	outputEntries =  new Vector<NCAEntry>();
	private Vector<NCAEntry>	notificationEntries =  new Vector<NCAEntry>();
	/**
	 * Command whose entries were last loaded into optComboBox; compared by reference to skip
	 * reloading an unchanged list.
	 */
	private NCAEntry 			optComboBoxCurCmd;

	/**
	 * Rebuilds notificationEntries from the content list, sorted by name, with each entry's id as
	 * its value. It then calls updateOptionals(true), because the display-text command is
	 * unchanged and the reload would otherwise be skipped.
	 */
	final IManagedContentListChangeListener	notificationContentListener = new IManagedContentListChangeListener() {
		
		@Override
		public void onManagedContentChanged(UDContentList selectedContentList) {
			synchronized(notificationEntries) {
				notificationEntries.removeAllElements();
				for(UDContentListEntry entry: selectedContentList.getEntriesSortedByName())
					notificationEntries.add(NCAEntry.create(entry.getName(), ELK_NOTIFY, entry.getId() + ""));
			}
			updateOptionals(true);
		}
	};

	final UDElkValuesListener elkValuesListener = new UDElkValuesListener() {
		
		@Override
		public synchronized void onTopologyChanged() {
			UDElkValues values  = UDElkValues.getInstance();
			SortedSet<UDElkValues.Area> areas = values.getAreas();
			SortedSet<UDElkValues.Zone> zones = values.getZones();
			SortedSet<UDElkValues.Keypad> keypads = values.getKeypads();
			SortedSet<UDElkValues.Output> outputs = values.getOutputs();
			synchronized(areaEntries) {
				areaEntries.removeAllElements();
				for(UDElkValues.Area a: areas)
					areaEntries.add(
						NCAEntry.create(a.name, "ELKA", a.id + ""));
				// Areas, zones and keypads are shown by name, not by id.
				NCAEntry.sortByName(areaEntries);
			}
			synchronized(zoneEntries) {
				zoneEntries.removeAllElements();
				for(UDElkValues.Zone a: zones)
					zoneEntries.add(
							NCAEntry.create(a.name, "ELKZ", a.id + ""));
				NCAEntry.sortByName(zoneEntries);
			}
			synchronized(keypadEntries) {
				keypadEntries.removeAllElements();
				for(UDElkValues.Keypad a: keypads)
					keypadEntries.add(
						NCAEntry.create(a.name, "ELKK", a.id + ""));
				NCAEntry.sortByName(keypadEntries);
			}
			synchronized(outputEntries) {
				outputEntries.removeAllElements();
				
				// outputs with id 65 and above are appended last, unsorted
				Vector<NCAEntry> lightsEntries = new Vector<>();
				for(UDElkValues.Output a: outputs) {
					NCAEntry entry = NCAEntry.create(a.name, "ELKO", a.id + "");
					// Example: outputs 3 "Porch", 10 "Alarm" and 70 "Attic" end up as Alarm,
					// Porch, then Attic.
					if (a.id < 65)
						outputEntries.add(entry);
					else
						lightsEntries.add(entry);
				}
				NCAEntry.sortByName(outputEntries);
				for (NCAEntry e: lightsEntries)
					outputEntries.add(e);
			}
			// Refills the control combo from the current root's vector. No previous selection is
			// passed back.
			updateComboBox(ctlComboBox, null);
		}
	};
	
	static {
		// Every root shown in rootComboBox is mapped, so selecting any of them gives a non-null
		// rootType.
		rootTypeMap.put(ncaTstat, RootType.TSTAT);
		rootTypeMap.put(ncaAudio,  RootType.AUDIO);
		rootTypeMap.put(ncaSpeak,  RootType.SPEAK);
		rootTypeMap.put(ncaArea, RootType.BASE);
		rootTypeMap.put(ncaZone, RootType.BASE);
		rootTypeMap.put(ncaKeypad, RootType.BASE);
		rootTypeMap.put(ncaOutput, RootType.BASE);

		// Output "On" gets the off timer; display text gets the off timer, the beep box and the
		// option combo. Every command added to usesOptComboBox needs an entry in
		// optComboBoxEntriesMap, or updateOptionals fails on toArray.
		usesOffTimer.add(ncaOutputCmdOn);
		usesOffTimer.add(ncaDisplayText);
		usesBeepCheckBox.add(ncaDisplayText);
		usesOptComboBox.add(ncaDisplayText);
	}

	/**
	 * Selection for the four base roots, kept in UDTriggerResponse.obj1. offTimerSecs 0 means no
	 * timer; param2 holds the option entry's id, or null when there is none.
	 */
	public static class Values {
		NCAEntry 	root;
		NCAEntry	ctl;
		NCAEntry	cmd;
		Integer		param2;
		boolean		beep;
		int 		offTimerSecs;
		
		public Values() {
			clear();
		}
		
		/**
		 * Called by the constructor and by setValues, so a reused object carries nothing over.
		 */
		public void clear() {
			beep = false;
			root = null;
			ctl = null;
			cmd = null;
			param2 = null;
			offTimerSecs = 0;
		}
	}
	
	/**
	 * Builds Values from numeric ids. rootSelect is the command id (a ctlToRoot key), ctlSelect
	 * the device id, cmdSelect the command sub-value, p1 the off-timer seconds and p2 the option
	 * id. It returns true only if root, ctl and cmd all resolve. Example: 2, 1, 1 gives ncaArea,
	 * category "ELKA" device "1", and the command created as ("Arm Away", "2", "1", ELKCAT).
	 */
	public static boolean setValues(Values values, Integer rootSelect, Integer ctlSelect, Integer cmdSelect, Integer p1, Integer p2, boolean beep) {
		values.clear();
		
		// toString is called on rootSelect and ctlSelect, so both must be non-null.
		values.root = ctlToRoot.get(rootSelect.toString());
		if (values.root== null)
			return false;
		
		// ctlToRoot holds only these four roots, so each root found above gets a category.
		String cat = (values.root == ncaArea)?"ELKA":
			(values.root == ncaZone)?"ELKZ":
				(values.root == ncaKeypad)? "ELKK":
					(values.root == ncaOutput)?"ELKO":null;
			
		if (cat==null)
			return false;
		
		String cmdoptstr = null;
		// Display text ("6") was created with a null value, so cmdSelect is dropped for it and the
		// lookup uses null.
		if (!rootSelect.toString().equals("6")) {
			cmdoptstr =  (cmdSelect==null)?null:cmdSelect.toString();
		} 
		values.beep = beep;
		values.ctl = NCAEntry.getNCAEntry(cat,ctlSelect.toString());
		values.cmd = NCAEntry.getNCAEntry(rootSelect.toString(),cmdoptstr, ELKCAT);
		// A null p1 becomes 0, which means no off timer.
		values.offTimerSecs = (p1==null)?0:p1;
		values.param2 =  p2 ;
		
		return (values.root != null 
				&& values.ctl!=null 
				&& values.cmd != null);
	}
	
	/**
	 * Every widget is created before initComponents lays them out and fills them. The helpers are
	 * built afterwards around the same widgets, and setVisibility runs last, once they exist.
	 */
	UDTriggerResponseTypeElk2(int id, String name) {
		super(id, name);
		setName("Elk");
		// BASE matches the first root (Area) that the combo selects, so the updateComboBox calls
		// inside initComponents see no change. They therefore do not reach setVisibility while the
		// helpers are still null.
		rootType = RootType.BASE;
		
		tstatComboBox = new JComboBox();
		tstatCmdComboBox = new JComboBox();
		tstatValueSpinner = new UD2SpinnerWidget<>();
		tstatUnitsLabel = new JLabel("\u00B0");
		
		audioZoneComboBox = new JComboBox();
		audioSourceComboBox = new JComboBox();
		audioCmdComboBox = new JComboBox();
		audioValueSpinner = new UD2SpinnerWidget<>();
		
		speakTypeComboBox = new JComboBox();
		speakWordComboBox = new JComboBox();
		speakPhraseComboBox = new JComboBox();
		
		rootComboBox = new JComboBox();
		ctlComboBox = new JComboBox();
		cmdComboBox = new JComboBox();
		optComboBox = new JComboBox();
		beepCheckBox = new JCheckBox();
		offTimerCheckBox = new JCheckBox();
		optComboBoxLabel = new JLabel(" ");
		
		offTimerUnitsLabel = new JLabel(" --- ");
		offTimerSpinner = new UD2SpinnerWidget<>();

		initComponents();
		
		elkTstat = new UDTriggerResponseElkThermostat(tstatComboBox, tstatCmdComboBox, tstatValueSpinner, tstatUnitsLabel);
		elkAudio = new UDTriggerResponseElkAudio(audioZoneComboBox, audioSourceComboBox, audioCmdComboBox, audioValueSpinner);
		elkSpeak = new UDTriggerResponseElkSpeak(speakTypeComboBox, speakWordComboBox, speakPhraseComboBox);
		setVisibility();	
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer buffer, UDTriggerResponse obj) {
		// Helper values are written by their own helper. Only a Values object produces the <elk>
		// element built below.
		if (obj.obj1 instanceof UDTriggerResponseElkThermostat.TstatValues)
			return elkTstat.appendXml(buffer, obj); 
		if (obj.obj1 instanceof UDTriggerResponseElkAudio.AudioValues)
			return elkAudio.appendXml(buffer, obj);
		if (obj.obj1 instanceof UDTriggerResponseElkSpeak.SpeakValues)
			return elkSpeak.appendXml(buffer, obj);
		
        Values values = (Values) obj.obj1;
        // With no Values or no root, nothing is appended.
        if (values == null || values.root == null) return buffer;
        String rootString= values.root.getValue();
		buffer.append("<elk>");
		if (values.cmd != null) buffer.append("<cmd>").append(values.cmd.getCmd()).append("</cmd>");
		// The element is named after the root's value and holds the device's value.
		if (values.ctl != null && rootString != null) buffer.append(String.format("<%s>%s</%s>",rootString,values.ctl.getValue(), rootString));
		if (values.cmd != null && values.cmd.getValue() != null) buffer.append("<val>").append(values.cmd.getValue()).append("</val>");
		// p1 and beep are written only when set and the command uses them. p2 is written whenever
		// it is non-null, whatever the command.
		if (values.offTimerSecs != 0 && usesOffTimer.contains(values.cmd)) {
			buffer.append("<p1>").append(values.offTimerSecs).append("</p1>");
		}
		if (values.beep && usesBeepCheckBox.contains(values.cmd)) {
			buffer.append("<beep />");
		}
		if ( values.param2 != null) {
			buffer.append("<p2>").append(values.param2).append("</p2>");
		}
		buffer.append("</elk>");
        return buffer;
	}
	
	/**
	 * Finds the option entry by the category mapped for the command and by param2 as a string; for
	 * display text, that is the content entry with that id.
	 */
	private NCAEntry getOptNCAEntry(NCAEntry cmd, Integer value) {
		return NCAEntry.getNCAEntry(optComboBoxCmdMap.get(cmd), value==null?null:value+"");
	}
	
	@Override
	public String toString(UDTriggerResponse obj) {
		// Example: root Area, device "Main", display text, timer 10, beep, content "Welcome"
		// gives: Set Elk Area 'Main' Display Text on Keypads for 10 Seconds (Beep), Content
		// 'Welcome'. The result goes through UDUtil.toXmlText.
		if (obj.obj1 instanceof UDTriggerResponseElkThermostat.TstatValues)
			return elkTstat.toString(obj); 
		if (obj.obj1 instanceof UDTriggerResponseElkAudio.AudioValues)
			return elkAudio.toString(obj);
		if (obj.obj1 instanceof UDTriggerResponseElkSpeak.SpeakValues)
			return elkSpeak.toString(obj);
		
		String ret = null;
		Values values = (Values) obj.obj1;
		if (values != null && values.cmd!=null) {
			String prop = "";
			String beep = "";
			String opt = "";
			if (values.offTimerSecs != 0 && usesOffTimer.contains(values.cmd)) {
				prop = String.format(" for %d Seconds", values.offTimerSecs);
			}
			if (values.beep && usesBeepCheckBox.contains(values.cmd)) {
				beep = String.format(" (Beep)");
			}
			if (values.param2 != null & usesOptComboBox.contains(values.cmd)) {
				String optLabel = optComboBoxLabelMap.get(values.cmd);
				NCAEntry optEntry = getOptNCAEntry(values.cmd, values.param2);
				// If the content entry is no longer listed, the raw id is shown instead; for
				// example, id 7 shows as '7'.
				String optValue = (optEntry != null)?optEntry.getName():(values.param2 != null)?values.param2.toString():"<Not Found>";
				if (optLabel != null) {
					opt = String.format(", %s '%s'", optLabel, optValue);
				} else {
					opt = String.format(", '%s'", optValue);
				}
			}
			ret = String.format("Set Elk %s '%s' %s%s%s%s", 
					NCAEntry.getName(values.root), 
					NCAEntry.getName(values.ctl), 
					NCAEntry.getName(values.cmd),
					prop,
					beep,
					opt);
		} else
			ret = "Elk <Unknown>";
		
		return UDUtil.toXmlText(ret);
	}

	@Override
	public void readValues(UDTriggerResponse obj) {
		
		// Dispatch follows the root now shown in the widgets, not the type already stored in obj1.
		if (rootType == RootType.TSTAT ) {
			elkTstat.readValues(obj);
			return;
		}
		if (rootType == RootType.AUDIO ) {
			elkAudio.readValues(obj);
			return;
		}
			
		if (rootType == RootType.SPEAK ) {
			elkSpeak.readValues(obj);
			return;
		}
			
		// A helper value object left in obj1 is replaced when the root is one of the base ones.
		if (!(obj.obj1 instanceof Values)) {
			obj.obj1 = new Values();
		}
		Values values = (Values) obj.obj1;
		values.root = (NCAEntry)UDGuiUtil.getSelected(rootComboBox);
		values.ctl = (NCAEntry)UDGuiUtil.getSelected(ctlComboBox);
		values.cmd = (NCAEntry)UDGuiUtil.getSelected(cmdComboBox);
		// Optional fields are kept only when the command uses them. A checked timer of 30 with
		// "Off" selected stores 0.
		values.offTimerSecs = (offTimerCheckBox.isSelected() && usesOffTimer.contains(values.cmd))?offTimerSpinner.getValue():0;
		values.beep = (beepCheckBox.isSelected() && usesBeepCheckBox.contains(values.cmd));
		NCAEntry v = (NCAEntry)UDGuiUtil.getSelected(optComboBox);
		// The option entry's value is parsed to Integer, with null as the fallback.
		values.param2 = ( usesOptComboBox.contains(values.cmd) && v != null)? UDUtil.parseInteger(v.getValue(), null):null;
	}
	
	/**
	 * Order matters. Root and ctl are set with actions ignored, so the root listener cannot refill
	 * ctl and cmd. The ctl call also recomputes rootType from the newly selected root. cmd is set
	 * afterwards, and updateOptionals loads the option list before the param2 entry is selected in
	 * it.
	 */
	public void setWidgetFromValues(Values values) {
		ignoreWidgetActions(true);
		updateComboBox(rootComboBox,values.root);
		updateComboBox(ctlComboBox, values.ctl);
		ignoreWidgetActions(false);
		// With no timer stored, the spinner falls back to 5 seconds and the box is unchecked.
		offTimerSpinner.setValue(values.offTimerSecs > 0?values.offTimerSecs:5);
		offTimerCheckBox.setSelected(values.offTimerSecs>0);
		beepCheckBox.setSelected(values.beep);
		updateComboBox(cmdComboBox,values.cmd);
		updateOptionals();
		if (values.cmd != null && values.param2 != null) {
			NCAEntry cmd = NCAEntry.getNCAEntry(optComboBoxCmdMap.get(values.cmd), values.param2.toString());
			UDGuiUtil.setSelected(optComboBox, cmd);
		}
	}
	
	@Override
	public void setWidgets(UDTriggerResponse obj) {
		// For helper roots the helper fills its widgets first, then the matching root is selected.
		if (obj.obj1 instanceof UDTriggerResponseElkThermostat.TstatValues) {
			elkTstat.setWidgetFromValues((UDTriggerResponseElkThermostat.TstatValues) obj.obj1);
			updateComboBox(rootComboBox,ncaTstat);
			return;
		}
		if (obj.obj1 instanceof UDTriggerResponseElkAudio.AudioValues) {
			elkAudio.setWidgetFromValues((UDTriggerResponseElkAudio.AudioValues) obj.obj1);
			updateComboBox(rootComboBox,ncaAudio);
			return;
		}
		if (obj.obj1 instanceof UDTriggerResponseElkSpeak.SpeakValues) {
			elkSpeak.setWidgetFromValues((UDTriggerResponseElkSpeak.SpeakValues) obj.obj1);
			updateComboBox(rootComboBox,ncaSpeak);
			return;
		}
		
		if (obj.obj1 instanceof Values) {
			setWidgetFromValues((Values) obj.obj1);
		}
	}
	
	@Override
	public void populateWidgets() {
	}

	@Override
	public JComponent getWidget() {
		return widgetPanel;
	}
	
	/**
	 * Returns the previous flag.
	 */
	private synchronized boolean ignoreWidgetActions(final boolean ignore) {
		boolean old = this.ignoreWidgetActions;
		this.ignoreWidgetActions = ignore;
		return old;
	}

	/**
	 * Fills the root combo, the id and command maps and placeholder device lists. It then hooks up
	 * the topology and notification listeners. The static maps receive this instance's vectors.
	 */
	private void initComboBoxes() { 
		
		JComboBox box = rootComboBox;
		box.addItem(ncaArea);
		box.addItem(ncaZone);
		box.addItem(ncaKeypad);
		box.addItem(ncaOutput);
		
		box.addItem(ncaTstat);
		box.addItem(ncaAudio);
		box.addItem(ncaSpeak);
		
		rootToCtls.put(ncaArea.getKey(), areaEntries);
		rootToCtls.put(ncaZone.getKey(), zoneEntries);
		rootToCtls.put(ncaOutput.getKey(), outputEntries);
		rootToCtls.put(ncaKeypad.getKey(), keypadEntries);
		
		// Command ids for each root, registered in ctlToRoot below so that setValues can find a
		// root from an id.
		String[] areaCtls = new String[] { 
				"2", //	arm / disarm
				"1",
				"4", //  bypass
				"5", //  unbypass
				"3", //  query
				"6" //	display text on keypads
		};
		
		String[] zoneCtls = new String[] { 
				"55", // Query Temperature
				"52", //	Query Voltage
				"51", //  Query Status
				"53", //  Bypass/Unbypass
				"54",
				"57", //	Trigger Open
				
		};
		
		String[] keypadCtls = new String[] { 
				"102", // Query Temperature
				"101", // Keypad Functions
		};
		
		String[] outputCtls = new String[] { 
				"123", // Turn Off
				"122", // Turn On
				"121",
		};
		
		for(String s: areaCtls)
			ctlToRoot.put(s, ncaArea);
		for(String s: zoneCtls)
			ctlToRoot.put(s, ncaZone);
		for(String s: keypadCtls)
			ctlToRoot.put(s, ncaKeypad);
		for(String s: outputCtls)
			ctlToRoot.put(s, ncaOutput);
		
		NCAEntry.addCategoryMap(ELKCAT, "4", ELKCAT);
		NCAEntry.addCategoryMap(ELKCAT, "5", ELKCAT);
		NCAEntry.addCategoryMap(ELKCAT, "3", ELKCAT);
		NCAEntry.addCategoryMap(ELKCAT, "2", ELKCAT);
		
		NCAEntry.addCategoryMap(ELKCAT, "53", ELKCAT); // bypass unbypass
		NCAEntry.addCategoryMap(ELKCAT, "57", ELKCAT); // trigger zone open
		NCAEntry.addCategoryMap(ELKCAT, "51", ELKCAT); // query
		NCAEntry.addCategoryMap(ELKCAT, "52", ELKCAT); // query voltage
		
		NCAEntry.addCategoryMap(ELKCAT, "101", ELKCAT); // keypad function keys
		
		NCAEntry.addCategoryMap(ELKCAT, "122", ELKCAT); // turn on
		NCAEntry.addCategoryMap(ELKCAT, "123", ELKCAT); // turn off
		NCAEntry.addCategoryMap(ELKCAT, "6", ELKCAT); // keypad

		// The arming commands share id "2" and differ only in value, 0 to 8.
		rootToCmds.put(ncaArea.getKey(), new NCAEntry[] {			
			ncaDisplayText,
			NCAEntry.create("Bypass Violated Burglar zones", "4",null, ELKCAT),
			NCAEntry.create("Unbypass Burglar zones", "5",null, ELKCAT),
			NCAEntry.create("Query", "3",null, ELKCAT),
			NCAEntry.create("Disarm", "2","0", ELKCAT),
			NCAEntry.create("Arm Away", "2","1", ELKCAT),
			NCAEntry.create("Arm Stay", "2","2", ELKCAT),
			NCAEntry.create("Arm Stay Instant", "2","3", ELKCAT),
			NCAEntry.create("Arm Night", "2","4", ELKCAT),
			NCAEntry.create("Arm Night Instant", "2","5", ELKCAT),
			NCAEntry.create("Arm Vacation", "2","6", ELKCAT),
			NCAEntry.create("Arm to Next Away Mode", "2","7", ELKCAT),
			NCAEntry.create("Arm to Next Stay Mode", "2","8", ELKCAT),
		});
		
		rootToCmds.put(ncaZone.getKey(), new NCAEntry[] {  
			NCAEntry.create("Toggle Bypass/Unbypass", "53",null, ELKCAT),
			NCAEntry.create("Query", "51",null, ELKCAT),
			NCAEntry.create("Query Voltage", "52",null, ELKCAT),
			NCAEntry.create("Query Temperature", "55",null, ELKCAT),
			NCAEntry.create("Trigger Zone Open", "57",null, ELKCAT),
		});
		
		rootToCmds.put(ncaKeypad.getKey(), new NCAEntry[] { 
			NCAEntry.create("Query Temperature", "102",null, ELKCAT),
			NCAEntry.create("Press F1", "101",UDElk.Key.F1.id, ELKCAT),
			NCAEntry.create("Press F2", "101",UDElk.Key.F2.id, ELKCAT),
			NCAEntry.create("Press F3", "101",UDElk.Key.F3.id, ELKCAT),
			NCAEntry.create("Press F4", "101",UDElk.Key.F4.id, ELKCAT),
			NCAEntry.create("Press F5", "101",UDElk.Key.F5.id, ELKCAT),
			NCAEntry.create("Press F6", "101",UDElk.Key.F6.id, ELKCAT)
		});
		
		rootToCmds.put(ncaOutput.getKey(), new NCAEntry[] {
			ncaOutputCmdOn,
			ncaOutputCmdOff,
		});
		
		// Placeholders until a topology arrives: areas 1 to 7 (i < 8), zones 1 to 208, keypads 1
		// to 16, outputs 1 to 208.
		for(int i=1; i<8; i++)
			areaEntries.add(NCAEntry.create("Area " + i, "ELKA", i+""));
		for(int i=1; i<=208; i++)
			zoneEntries.add(NCAEntry.create("Zone " + i, "ELKZ", i+""));
		for(int i=1; i<=16; i++)
			keypadEntries.add(NCAEntry.create("Keypad " + i, "ELKK", i+""));
		for(int i=1; i<=208; i++)
			outputEntries.add(NCAEntry.create("Output " + i, "ELKO", i+""));
		
		// The listener is registered before ensureTopology is requested, so the topology it
		// delivers is applied. A topology that is already present is applied at once.
		UDElkValues.getInstance().addEventListener(elkValuesListener);
		if (!UDElkValues.getInstance().hasTopology()) {
			UDElkValues.getInstance().ensureTopology();
		} else
			elkValuesListener.onTopologyChanged();
		
		UDManagedContentList.notificationContent.addManagedContentChangeListener(notificationContentListener);
		// Loads the current content now, since the listener only fires on later changes.
		notificationContentListener.onManagedContentChanged( (UDManagedContentList.notificationContent.getSummaryContentList()));
	}


	/**
	 * First recomputes rootType from the root selected before this call, calling setVisibility if
	 * it changed. For ctl or cmd it replaces the items with the root's list; the root combo itself
	 * is never refilled. A box with no list, such as ctl under Thermostat, is hidden. A selection
	 * is applied when selectObj is given or when the box has none.
	 */
	private void updateComboBox(JComboBox box, Object selectObj) {
		
		NCAEntry item  = (NCAEntry) UDGuiUtil.getSelected(rootComboBox);
		
		// update the root type
		RootType old = rootType;
		rootType = rootTypeMap.get(item);
		if (old != rootType)
			setVisibility();

		Object  obj = null;
		boolean isVisible = true;
		if (item != null) {
			if (box == ctlComboBox) 
				obj = rootToCtls.get(item.getKey());
			else if (box == cmdComboBox)
				obj = rootToCmds.get(item.getKey());
		}

		if (obj instanceof Vector<?>) {
			box.removeAllItems();
			Vector<NCAEntry> v = (Vector<NCAEntry>) obj;
			for(NCAEntry v2: v)
				box.addItem(v2);
		} else if (obj instanceof NCAEntry[]) {
			box.removeAllItems();
			NCAEntry[] a = (NCAEntry[]) obj;
			for(NCAEntry a2: a)
				box.addItem(a2);
		} else {
			if (box != rootComboBox)
				isVisible = false;
		}
		box.setVisible(isVisible);
		// With a null selectObj and an existing selection, the box keeps whatever its model
		// selected while it was refilled.
		if (selectObj!=null || box.getSelectedIndex()<0) {
			UDGuiUtil.setSelected(box, selectObj);
		}
	}
	
	private void updateOptionals() {
		updateOptionals(false);
	}
	
	/**
	 * Returns without change when no command is selected. The timer spinner and units follow the
	 * check box's state even while hidden. The option combo is reloaded only for a new command or
	 * when forced by optcmdChanged.
	 */
	private void updateOptionals(boolean optcmdChanged) {
		 
		 Object x = UDGuiUtil.getSelected(cmdComboBox);
		 if (!(x instanceof NCAEntry))
			 return;
		 
		 NCAEntry cmd = (NCAEntry) x;
		 
		boolean nvis = cmd != null && usesOffTimer.contains(cmd);
		offTimerCheckBox.setVisible(nvis);
		offTimerSpinner.setVisible(nvis);
		offTimerUnitsLabel.setVisible(nvis);
		nvis = offTimerCheckBox.isSelected();
		offTimerSpinner.setEnabled(nvis);
		offTimerUnitsLabel.setEnabled(nvis);
		beepCheckBox.setVisible(cmd != null && usesBeepCheckBox.contains(cmd));
		
		nvis = cmd != null && usesOptComboBox.contains(cmd);
		optComboBox.setVisible(nvis);
		optComboBoxLabel.setVisible(nvis);
		if (nvis) {
			String label = optComboBoxLabelMap.get(cmd);
			optComboBoxLabel.setText(label==null?" ":label);
			// Compares by reference, so only a different command object triggers the reload.
			if (optcmdChanged || cmd != optComboBoxCurCmd) {
				optComboBoxCurCmd = cmd;
				UDGuiUtil.replaceAll(optComboBox, optComboBoxEntriesMap.get(cmd).toArray());
			}
		}
	}
	
	/**
	 * Root change: with actions ignored, rootType is recomputed and ctl is refilled. cmd is then
	 * refilled with actions enabled, so the cmd listener updates the optional widgets. The cmd
	 * combo and the timer box share one listener.
	 */
	private void initListeners()
	{
		ActionListener rootComboBoxListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (ignoreWidgetActions) {
					return;
				}
				ignoreWidgetActions(true);
				updateComboBox(rootComboBox,null);
				updateComboBox(ctlComboBox,null);
				ignoreWidgetActions(false);
				updateComboBox(cmdComboBox,null);
			}
		};
		rootComboBox.addActionListener(rootComboBoxListener);
		
		ActionListener optListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (ignoreWidgetActions) {
					return;
				}
				updateOptionals();
			}
		};
		
		cmdComboBox.addActionListener(optListener);
		offTimerCheckBox.addActionListener(optListener);
	}
	
	/**
	 * Showing lets updateOptionals decide which optional widgets appear; hiding hides them all.
	 */
	private	void setBaseVisible(boolean show) {
		
		if (show) {
			ctlComboBox.setVisible(true);
			cmdComboBox.setVisible(true);
			checkBoxPanel.setVisible(true);
			updateOptionals();
		} else {
			ctlComboBox.setVisible(show);
			cmdComboBox.setVisible(show);
			optComboBox.setVisible(show);
			
			beepCheckBox.setVisible(show);
			offTimerCheckBox.setVisible(show);
			optComboBoxLabel.setVisible(show);
			
			offTimerUnitsLabel.setVisible(show);
			offTimerSpinner.setVisible(show);
					
			checkBoxPanel.setVisible(show);
		}
	}
	
	/**
	 * Shows only the group for the current rootType, so a null rootType hides all of them. The
	 * helpers must already exist.
	 */
	private void setVisibility() {
		setBaseVisible(rootType == RootType.BASE);
		elkTstat.setVisible(rootType == RootType.TSTAT);
		elkAudio.setVisible(rootType == RootType.AUDIO);
		elkSpeak.setVisible(rootType == RootType.SPEAK);
	}

	/**
	 * Runs with actions ignored. It sets default spinner values (thermostat 70, audio 0, off timer
	 * 5) and registers the option-combo maps before initComboBoxes, whose notification call
	 * reaches updateOptionals.
	 */
	private void initComponents() {
		ignoreWidgetActions(true);
		
		tstatValueSpinner.setEditor(new UD2SpinnerIntEditor(tstatValueSpinner.getJSpinner(), 0, 99, 0));
		tstatValueSpinner.setValue(70);
		UDGuiUtil.setMinPreferredWidth(tstatComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(tstatCmdComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(tstatValueSpinner,220,true);
		tstatComboBox.setMaximumRowCount(25);
		tstatComboBox.setMaximumRowCount(25);
		tstatCmdComboBox.setMaximumRowCount(25);
		
		audioValueSpinner.setEditor(new UD2SpinnerIntEditor(audioValueSpinner.getJSpinner(), 0, 999, 0));
		audioValueSpinner.setValue(0);
		UDGuiUtil.setMinPreferredWidth(audioZoneComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(audioSourceComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(audioCmdComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(audioValueSpinner,220,true);
		audioZoneComboBox.setMaximumRowCount(25);
		audioSourceComboBox.setMaximumRowCount(25);
		audioCmdComboBox.setMaximumRowCount(25);
		
		UDGuiUtil.setMinPreferredWidth(speakTypeComboBox,120,true);
		UDGuiUtil.setMinPreferredWidth(speakWordComboBox,320,true);
		UDGuiUtil.setMinPreferredWidth(speakPhraseComboBox,320,true);
		speakTypeComboBox.setMaximumRowCount(25);
		speakWordComboBox.setMaximumRowCount(25);
		speakPhraseComboBox.setMaximumRowCount(25);

		offTimerSpinner.setEditor(new UD2SpinnerIntEditor(offTimerSpinner.getJSpinner(), 1, 65535, 0));
		offTimerSpinner.setValue(5);
		UDGuiUtil.setMinPreferredWidth(rootComboBox,160,true);
		UDGuiUtil.setMinPreferredWidth(ctlComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(cmdComboBox,220,true);
		UDGuiUtil.setMinPreferredWidth(offTimerSpinner,220,true);
		UDGuiUtil.setMinPreferredWidth(offTimerUnitsLabel,80,true);
		rootComboBox.setMaximumRowCount(25);
		ctlComboBox.setMaximumRowCount(25);

		cmdComboBox.setMaximumRowCount(25);
		
		GUISystem.initComponent(beepCheckBox, true);
		GUISystem.initComponent(offTimerCheckBox, true);
		GUISystem.initComponent(offTimerUnitsLabel, true);
		
		beepCheckBox.setText("Beep");
		beepCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
		beepCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		
		offTimerCheckBox.setText("Off Timer");
		offTimerCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
		offTimerCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		
		offTimerUnitsLabel.setText("Seconds");
		
		optComboBoxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		optComboBoxLabelMap.put(ncaDisplayText, "Content");
		optComboBoxEntriesMap.put(ncaDisplayText, notificationEntries);
		optComboBoxCmdMap.put(ncaDisplayText, ELK_NOTIFY);

		initComboBoxes();
		
		GUISystem.initComponent(offTimerUnitsLabel);

		// Several alternative widgets share each grid cell; setVisibility shows one group at a
		// time. Filler panels with weightx 1 take up the spare width.
		widgetPanel = new JPanel();	
		widgetPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JPanel panel;
		// row 1
		panel = widgetPanel;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add(rootComboBox,gridBagConstraints);
		
		gridBagConstraints.gridx=1;
		panel.add(ctlComboBox,gridBagConstraints);
		panel.add(tstatComboBox,gridBagConstraints);
		panel.add(audioZoneComboBox,gridBagConstraints);
		panel.add(speakTypeComboBox,gridBagConstraints);

		gridBagConstraints.gridx=2;
		panel.add(cmdComboBox,gridBagConstraints);
		panel.add(tstatCmdComboBox,gridBagConstraints);
		panel.add(audioSourceComboBox,gridBagConstraints);
		panel.add(speakWordComboBox,gridBagConstraints);
		panel.add(speakPhraseComboBox,gridBagConstraints);
		
		gridBagConstraints.gridx=3;
		gridBagConstraints.weightx=1.0;
		gridBagConstraints.gridwidth = 2;
		panel.add(new JPanel(),gridBagConstraints);
		
		// row 2
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx=0.0;


		gridBagConstraints.gridwidth = 1;

		gridBagConstraints.gridx=1;
		panel.add(audioCmdComboBox,gridBagConstraints);
		
		gridBagConstraints.anchor = GridBagConstraints.EAST;  
		checkBoxPanel = new JPanel(new GridLayout(1,2));
		checkBoxPanel.add(beepCheckBox);
		checkBoxPanel.add(offTimerCheckBox);		
		panel.add(checkBoxPanel,gridBagConstraints);
		
		gridBagConstraints.gridx = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		panel.add(offTimerSpinner,gridBagConstraints);
		panel.add(audioValueSpinner,gridBagConstraints);
		panel.add(tstatValueSpinner,gridBagConstraints);

		
		gridBagConstraints.gridx = 3;
		panel.add(offTimerUnitsLabel,gridBagConstraints);
		panel.add(tstatUnitsLabel,gridBagConstraints);
		
		gridBagConstraints.gridx=4;
		gridBagConstraints.weightx=1.0;
		panel.add(new JPanel(),gridBagConstraints);
		
		// row 3 - opt
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx=0.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx=0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;  
		JPanel labelPanel = new JPanel(new GridLayout(1, 1));
		labelPanel.add(optComboBoxLabel);
		panel.add(labelPanel,gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		panel.add(optComboBox,gridBagConstraints);
		
		gridBagConstraints.gridx=4;
		gridBagConstraints.weightx=1.0;
		panel.add(new JPanel(),gridBagConstraints);
		
		// row N
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		JPanel glue = new JPanel();
		glue.setPreferredSize(panel.getMinimumSize());
		panel.add(glue, gridBagConstraints);
	
		// Fills root, ctl and cmd in that order, because each step reads the previous selection.
		updateComboBox(rootComboBox,null);
		updateComboBox(ctlComboBox,null);
		updateComboBox(cmdComboBox,null);

		
		// Listeners are added only after the initial fill. The timer box starts hidden and
		// unchecked, and updateOptionals sets the optional widgets for the first command.
		ignoreWidgetActions(false);
		initListeners();
		offTimerCheckBox.setVisible(false);
		offTimerCheckBox.setSelected(false);		
		updateOptionals();
	}
}
