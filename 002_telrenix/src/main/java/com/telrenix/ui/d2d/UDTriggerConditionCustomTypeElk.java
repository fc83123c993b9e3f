/*
 * Builds and runs a Swing editor for one kind of trigger condition, where a condition picks a
 * control type, a control, a value type, an operator and a value. The constructor creates the
 * combo boxes and three integer spinners. initComponents then fills the lookup tables and lays out
 * the panel. Listeners on the control-type and value-type combos push changes down through
 * updateComboBox. setValuesFromWidget copies the choices into a Values object and
 * setWidgetFromValues copies them back, while appendXml writes an <elk> element and toSourceString
 * writes a readable line. The lookup maps and sets are static but filled by each instance's
 * initComboBoxes, so the static setValues and toSourceString need at least one instance built
 * first.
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
import com.telrenix.resources.nls.NLS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UDTriggerConditionCustomTypeElk extends UDTriggerConditionCustomType {
	
	/**
	 * The six control-type entries. setValues and updateComboBox compare them with ==, so these
	 * exact instances must be used. appendXml uses each one's getValue as the XML tag around the
	 * chosen control's value.
	 */
	final static public NCAEntry ncaArea = NCAEntry.create("Area", "ELK_CTLTYPE", "area");
	final static public NCAEntry ncaZone = NCAEntry.create("Zone", "ELK_CTLTYPE", "zone");
	final static public NCAEntry ncaKeypad = NCAEntry.create("Keypad", "ELK_CTLTYPE", "keypad");
	final static public NCAEntry ncaOutput = NCAEntry.create("Output", "ELK_CTLTYPE", "output");
	final static public NCAEntry ncaTstat = NCAEntry.create("Thermostat", "ELK_CTLTYPE", "tstat");
	final static public NCAEntry ncaSystem = NCAEntry.create("System", "ELK_CTLTYPE", "system");


	/**
	 * Pairs a spinner with the unit text shown after it. toSourceString appends uom right after
	 * the spinner's display string. updateComboBox puts the trimmed uom into unitsLabel, so
	 * humidity's "" gives an empty label.
	 */
	private static class IntSpin {
		public IntSpin(UD2SpinnerWidget<Integer> spinner, String uom) {
			this.spinner=spinner;
			this.uom=uom;
		}
		public final String uom;
		public final UD2SpinnerWidget<Integer> spinner;
	}

	/**
	 * One condition's choices. key is set only for keypad-key conditions: it holds the key entry,
	 * and valType becomes the key action or LED type. val is the chosen list entry, or null when a
	 * spinner supplies the number, and then strVal alone holds it.
	 */
	static public class Values {
		public Values() {
			clear();
		}

		/**
		 * Leaves strVal as it is; setValues always assigns strVal after calling this.
		 */
		public void clear() {
			ctlType = null;
			ctl = null;
			valType = null;
			val = null;
			op = null;
			key = null;
		}

		NCAEntry ctlType;
		NCAEntry ctl;
		NCAEntry valType;
		NCAEntry op;
		NCAEntry key;
		NCAEntry val;
		String strVal;
	}

	/**
	 * True while code changes combo contents or selection itself. The combo listener then returns
	 * at once instead of starting another cascade.
	 */
	boolean ignoreWidgetActions;
	
    /**
     * Filled only for the system commands "156" and "157", both mapped to ncaSystem. setValues
     * uses it when no control type is given.
     */
    final static Map<String, NCAEntry> valCmdToCtlType = new HashMap<String, NCAEntry>();
    /**
     * Maps "156" and "157" to "ELK_CT_S", so a stored system command resolves back to the single
     * system Status value type.
     */
    final static Map<String, String> valCmdToValTypes = new HashMap<String, String>();
    /**
     * Category needed to look up value entries that were created with a category. Only the
     * thermostat Mode, Fan and Hold commands have one.
     */
    final static Map<String, String> valCmdToValCat = new HashMap<String, String>();
	/**
	 * Entries for valComboBox. The key is the value type's value, or "ELK_KEY:" plus the key id
	 * for keypad keys.
	 */
	final static Map<String, NCAEntry[]> valTypeToValues = new HashMap<String, NCAEntry[]>();

	/**
	 * Keyed by the value-type entry's getKey. A value type listed here gets a numeric spinner in
	 * place of valComboBox.
	 */
	final static Map<String, IntSpin> useIntSpinner = new HashMap<String, IntSpin>();

	/**
	 * Value types that get NCA.stdStatusOps in the operator combo. All other value types get
	 * NCA.stdTrueFalseOps.
	 */
	final static SortedSet<String> stdOps = new TreeSet<String>();

	/**
	 * Keypad key value types. Choosing one makes setValuesFromWidget move it into Values.key.
	 */
	final static SortedSet<String> valTypeIsKeypadKey = new TreeSet<String>();

	/**
	 * Value types whose name toSourceString leaves out, such as zone Status and output Status.
	 */
	final static SortedSet<String> hideValType = new TreeSet<String>();

	/**
	 * Control types whose control name toSourceString leaves out; initComboBoxes adds only System.
	 */
	final static SortedSet<String> hideCtl = new TreeSet<String>();

	JComboBox ctlTypeComboBox;
	JComboBox ctlComboBox;
	JComboBox valTypeComboBox;
	JComboBox opComboBox;
	JComboBox valComboBox;
	JLabel unitsLabel;

	JPanel widgetPanel;

	/**
	 * Per-control-type arrays that updateComboBox copies into valTypeComboBox when the matching
	 * control type is selected.
	 */
	NCAEntry [] areaValueTypes;
	NCAEntry [] zoneValueTypes;
	NCAEntry [] tstatValueTypes;
	NCAEntry [] keypadValueTypes;
	NCAEntry [] outputValueTypes;
	NCAEntry [] systemValueTypes;
	
    final static String ELK_TSTAT_CAT="ELK_TSTAT_COND_CAT";

	
	/**
	 * Builds Values from parsed strings. It returns false if the control type is unknown or a
	 * required part cannot be found, and the partly filled values are kept. Example: ctlType null
	 * and valType "156" give ncaSystem from valCmdToCtlType, so ctlN is "ELKS" and typeN is
	 * "ELK_CT_S". The type remaps to the "ELK_CT_S" Status entry, and val is looked up as ("156",
	 * val).
	 */
	static public boolean setValues(Values values, NCAEntry ctlType, String ctl, String valType, NCAEntry op, String val, String key) {
		values.clear();

		if (ctlType == null)
			ctlType = valCmdToCtlType.get(valType);

		// ctlN is the category the control entries were created under ("ELKA" for areas and so
		// on). typeN is the category of the matching value-type entries.
		String ctlN=ctlType==ncaArea?"ELKA":ctlType==ncaZone?"ELKZ":ctlType==ncaKeypad?"ELKK":
					ctlType==ncaOutput?"ELKO":ctlType==ncaTstat?"ELKT":ctlType==ncaSystem?"ELKS":null;
		String typeN=ctlType==ncaArea?"ELK_CT_A":ctlType==ncaZone?"ELK_CT_Z":ctlType==ncaKeypad?"ELK_CT_K":
					ctlType==ncaOutput?"ELK_CT_O":ctlType==ncaTstat?"ELK_CT_T":ctlType==ncaSystem?"ELK_CT_S":null;

		if (ctlN == null)
			return false;

		values.ctlType = ctlType;
		values.ctl = NCAEntry.getNCAEntry(ctlN, ctl);
		if (key!=null)
			values.key = NCAEntry.getNCAEntry(typeN, key);
		// System commands are stored under their own command, so they are remapped to the shared
		// system Status value type here.
		String valTypeTmp = valCmdToValTypes.get(valType);
		if (valTypeTmp==null)
			values.valType = NCAEntry.getNCAEntry(typeN, valType);
		else
			values.valType = NCAEntry.getNCAEntry(typeN, valTypeTmp);

		// The thermostat value entries were created with ELK_TSTAT_CAT, so the lookup has to pass
		// the same category.
		String cat = valCmdToValCat.get(valType);
		if (cat != null)
			values.val = NCAEntry.getNCAEntry(valType, val, cat);
		else
			values.val = NCAEntry.getNCAEntry(valType, val);

		values.op = op;
		values.strVal = val;

		// A value is present if either strVal or val is set. Spinner types have no val entry, so
		// strVal alone passes.
		if ((values.ctlType == null) ||
			(values.ctl == null) ||
			(values.valType == null) ||
			(values.op == null) ||
			((values.strVal == null) && (values.val == null)))
			return false;
		return true;
	}

	/**
	 * The spinner editors set ranges of 0–250 for voltage, 1–99 for temperature and humidity, and
	 * -60–150 for zone and keypad temperature. The widgets must exist before initComponents,
	 * because initComboBoxes stores them in useIntSpinner and fills the entry vectors.
	 */
	public UDTriggerConditionCustomTypeElk() {
		super();

		setName("Elk");

		ctlTypeComboBox=new JComboBox();
		ctlComboBox=new JComboBox();
		valTypeComboBox=new JComboBox();
		opComboBox=new JComboBox();
		valComboBox=new JComboBox();
		unitsLabel = new JLabel(" --- ");

		areaEntries = new Vector<NCAEntry>();
		zoneEntries = new Vector<NCAEntry>();
		keypadEntries = new Vector<NCAEntry>();
		outputEntries = new Vector<NCAEntry>();
		tstatEntries = new Vector<NCAEntry>();

		voltSpinner = new UD2SpinnerWidget<Integer>();
		tempSpinner = new UD2SpinnerWidget<Integer>();
		temp2Spinner = new UD2SpinnerWidget<Integer>();
		voltSpinnerEditor = new UD2SpinnerIntEditor(voltSpinner.getJSpinner(), 0, 250, 1);
		tempSpinnerEditor = new UD2SpinnerIntEditor(tempSpinner.getJSpinner(), 1, 99, 0);
		temp2SpinnerEditor = new UD2SpinnerIntEditor(temp2Spinner.getJSpinner(), -60, 150, 0);

        initComponents();
	}

	/**
	 * Writes the condition in one of two forms. With no val entry, the value type's value goes in
	 * <type> and strVal in <val>. With a val entry, its command goes in <type> and its value in
	 * <val>. Example: thermostat 2 Mode "Heat" gives <type>191</type><val>1</val>, then the
	 * operator, then the control inside a tag named after ctlType.getValue(). Nothing is written
	 * when customValues is null.
	 */
	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition c) {

		Values customValues = (Values) c.customValues;
		if (customValues == null)
			return sb;

		String ctlType = customValues.ctlType == null ? null : customValues.ctlType.getValue();

		sb.append("<elk>");
		if (customValues.val == null) {
			if (customValues.valType != null) {
				sb.append("<type>").append(customValues.valType.getValue()).append("</type>");
			}
			if (customValues.strVal != null) {
				sb.append("<val>").append(customValues.strVal).append("</val>");
			}
			
		} else {
			sb.append("<type>").append(customValues.val.getCmd()).append("</type>");
			sb.append("<val>").append(customValues.val.getValue()).append("</val>");
		}
		if (customValues.key != null) 
			sb.append("<key>").append(customValues.key.getValue()).append("</key>");
		if (customValues.op != null)
			sb.append("<op>").append(customValues.op.getCmd()).append("</op>");
		// The control tag is written only when both the control and its type are known.
		if (customValues.ctl != null && ctlType != null) 
			sb.append(String.format("<%s>%s</%s>", ctlType, customValues.ctl.getValue(), ctlType));
		sb.append("</elk>");
		return sb;
	}

	/**
	 * Produces a line such as "Elk Zone 'Zone 3' 'Temperature' <op> 72" followed by the unit.
	 * System conditions leave out the control name, and hidden value types leave out the type
	 * name. Keypad-key conditions show the key name in place of the action type. The result goes
	 * through UDUtil.toXmlText before it is returned.
	 */
	@Override
	public String toSourceString(UDTriggerCondition c) {
		String output = null;
		Values customValues = (Values) c.customValues;
		if (customValues == null || customValues.valType==null) {
			output="Elk <Unknown>";
		} else {
			NCAEntry valTypeToUse;
			String valStrToUse = customValues.strVal;
			String x = "";
			// For spinner types, strVal is parsed as an int, with 0 used when parsing fails. The
			// number is formatted by that spinner and the unit is added directly after it.
			IntSpin sp = useIntSpinner.get(customValues.valType.getKey());
			if (sp != null) {
				Integer v = UDUtil.parseInteger(customValues.strVal, 0);
				x = String.format("%s%s", sp.spinner.getValueDisplayString(v), sp.uom);
			} else
				x = customValues.val == null ? customValues.strVal : customValues.val.getName();
			if (customValues.key != null)
				valTypeToUse = customValues.key;
			else
				valTypeToUse = customValues.valType;

			String ctlStr = "";

			// When valType is set, ctlType is read here without a null check.
			if(!hideCtl.contains(customValues.ctlType.getKey())) {
				ctlStr = String.format(" '%s'", NCAEntry.getName(customValues.ctl));
			}

			StringBuffer nameVal = new StringBuffer();
			if (!hideValType.contains(customValues.valType.getKey())) {
				nameVal.append(" '").append(NCAEntry.getName(valTypeToUse)).append("'");
			}
			output = String.format("Elk %s%s%s %s %s", NCAEntry.getName(customValues.ctlType),
													ctlStr,
													nameVal.toString(),
													NCAEntry.getName(customValues.op),
													x);
		}
		return UDUtil.toXmlText(output);
	}

	/**
	 * Copies the combo choices into the condition's Values, creating one if needed. The keypad
	 * remap runs first, so the spinner check below sees the remapped type. Example: choosing a
	 * function key and "LED On", which has command "112", sets key to the key entry. valType
	 * becomes the ("ELK_CT_K", "112") "Key LED" entry created in initComboBoxes.
	 */
	@Override
	public void setValuesFromWidget(UDTriggerCondition c) {
		if (c.customValues==null) {
			c.customValues = new Values();
		}
		Values customValues = (Values) c.customValues;
		
		customValues.ctlType = (NCAEntry) UDGuiUtil.getSelected(ctlTypeComboBox);
		customValues.ctl = (NCAEntry) UDGuiUtil.getSelected(ctlComboBox);
		customValues.op =  (NCAEntry) UDGuiUtil.getSelected(opComboBox);
		customValues.valType =  (NCAEntry) UDGuiUtil.getSelected(valTypeComboBox);

		NCAEntry iVal = (NCAEntry) UDGuiUtil.getSelected(valComboBox);

		if (valTypeIsKeypadKey.contains(customValues.valType.getKey())) {
			customValues.key = customValues.valType;
			customValues.valType = NCAEntry.getNCAEntry("ELK_CT_K", iVal.getCmd());
		} 

		// intSpinner is the spinner that updateComboBox last chose for the selected value type.
		if (useIntSpinner.containsKey(customValues.valType.getKey())) {
			customValues.strVal = intSpinner.getValue().toString();
			customValues.val = null;
		} else {
			customValues.strVal = iVal.getValue();
			customValues.val = iVal;
		}
	}

	/**
	 * The order matters. The control type is selected first, because filling the control and
	 * value-type combos reads it. The value type is selected before the operator, because its
	 * branch rebuilds opComboBox and picks the spinner. The flag is cleared at the end even if it
	 * was set before this call.
	 */
	public void setWidgetFromValues(Values c) {
		ignoreWidgetActions(true);

		// For keypad-key conditions the combo shows the key, not the stored action or LED type.
		NCAEntry valType = c.key==null ? c.valType : c.key;

		updateComboBox(ctlTypeComboBox, c.ctlType);
		updateComboBox(ctlComboBox, c.ctl);
		updateComboBox(valTypeComboBox, valType);
		updateComboBox(opComboBox, c.op);

		valType = c.valType;
		// An empty Values, as passed by populateComboBoxes, falls back to whatever value type
		// ended up selected.
		if (valType == null) 
			valType =  (NCAEntry) UDGuiUtil.getSelected(valTypeComboBox);
		if (useIntSpinner.containsKey(valType.getKey())) {
			intSpinner.setValue(UDUtil.parseInteger(c.strVal, 0));
		} else {

			updateComboBox(valComboBox, c.val);
		}
		ignoreWidgetActions(false);
	}
	
	@Override
	public void setWidgetFromValues(UDTriggerCondition c) {
		Values customValues = (Values) c.customValues;
		if (customValues == null)
			return;
		setWidgetFromValues(customValues);
	}
	
	/**
	 * Runs the whole cascade with nothing requested, so each combo is refilled from the current
	 * control type.
	 */
	@Override
	public void populateComboBoxes() {
		setWidgetFromValues(new Values());
	}
	
	/**
	 * Sets the flag and returns its old value while holding this object's lock. The combo listener
	 * reads the field directly.
	 */
	private synchronized boolean ignoreWidgetActions(boolean b) {
		boolean ret = ignoreWidgetActions;
		ignoreWidgetActions = b;
		return ret;
 	}

	
	@Override
	public JComponent getWidget() {
		return (JComponent)widgetPanel;
	}

	@Override
	public void populateSearchReplaceComboBoxes(JComboBox jCombo, JComboBox jComboDisplay) {
	}

	@Override
	public boolean updateReference(UDTriggerCondition c,
			AbstractReferenceUpdater updater) {
		return false;
	}

	@Override
	public String getRootName(Object obj) {
		return "Elk";
	}
	
	/**
	 * Fills the control-type combo, the value-type arrays, the static lookup tables and numbered
	 * default control lists: Area 1–7, Thermostat 1–3, Zone 1–208, Keypad 1–16 and Output 1–208.
	 * Because the tables are static, each new instance re-adds the same keys. Sets ignore the
	 * duplicates, and maps replace the old values, so useIntSpinner points at the spinners of the
	 * latest instance.
	 */
	private void initComboBoxes() {
		
		JComboBox comboBox;
		comboBox = ctlTypeComboBox;

		comboBox.addItem(ncaArea);
		comboBox.addItem(ncaZone);
		comboBox.addItem(ncaKeypad);
		comboBox.addItem(ncaOutput);
		comboBox.addItem(ncaTstat);
		comboBox.addItem(ncaSystem);
		hideCtl.add(ncaSystem.getKey());
		

		areaValueTypes = new NCAEntry[3];
		areaValueTypes[0] = NCAEntry.create("Alarm State", "ELK_CT_A", "1");
		areaValueTypes[1] = NCAEntry.create("Arm Up State", "ELK_CT_A", "2");
		areaValueTypes[2] = NCAEntry.create("Armed State", "ELK_CT_A", "3");

		outputValueTypes = new NCAEntry[1];
		outputValueTypes[0] = NCAEntry.create("Status", "ELK_CT_O", "121");
		hideValType.add(outputValueTypes[0].getKey());
		
		systemValueTypes = new NCAEntry[1];
		// The system Status type's value is its own category string. The same string is the key of
		// the system value list and the target of valCmdToValTypes.
		systemValueTypes[0] = NCAEntry.create("Status", "ELK_CT_S", "ELK_CT_S");
		hideValType.add(systemValueTypes[0].getKey());
		
		NCAEntry volt = NCAEntry.create("Voltage", "ELK_CT_Z", "53");
		zoneValueTypes = new NCAEntry[4];
		zoneValueTypes[0] = NCAEntry.create("Status", "ELK_CT_Z", "51");
		zoneValueTypes[1] = NCAEntry.create("Physical Status", "ELK_CT_Z", "52");
		zoneValueTypes[2] = volt;
		zoneValueTypes[3] = NCAEntry.create("Temperature", "ELK_CT_Z", "56");
		// Numeric value types get the status operators and a spinner. The zone and keypad
		// temperatures share temp2Spinner with its -60–150 range.
		stdOps.add(volt.getKey());
		useIntSpinner.put(volt.getKey(), new IntSpin(voltSpinner," Volts"));
		hideValType.add(zoneValueTypes[0].getKey());

		
		stdOps.add(zoneValueTypes[3].getKey());
		useIntSpinner.put(zoneValueTypes[3].getKey(), new IntSpin(temp2Spinner, "\u00B0"));

		String catStr = "ELK_CT_T";
		NCAEntry temp = NCAEntry.create("Temperature", catStr, "194");
		NCAEntry cool = NCAEntry.create("Cool Setpoint", catStr, "196");
		NCAEntry heat = NCAEntry.create("Heat Setpoint", catStr, "195");
		NCAEntry hum = NCAEntry.create("Humidity", catStr, "197");

		tstatValueTypes = new NCAEntry[7];
		tstatValueTypes[0] = NCAEntry.create("Mode", catStr, "191");
		tstatValueTypes[1] = NCAEntry.create("Fan", catStr, "193");
		tstatValueTypes[2] = NCAEntry.create("Hold", catStr, "192");
		tstatValueTypes[3] = temp;
		tstatValueTypes[4] = cool;
		tstatValueTypes[5] = heat;
		tstatValueTypes[6] = hum;
		
		stdOps.add(temp.getKey());
		stdOps.add(cool.getKey());
		stdOps.add(heat.getKey());
		stdOps.add(hum.getKey());
		
		useIntSpinner.put(temp.getKey(), new IntSpin(tempSpinner, "\u00B0"));
		useIntSpinner.put(cool.getKey(), new IntSpin(tempSpinner,"\u00B0"));
		useIntSpinner.put(heat.getKey(), new IntSpin(tempSpinner,"\u00B0"));
		// Humidity reuses the temperature spinner's 1–99 range but has no unit text.
		useIntSpinner.put(hum.getKey(), new IntSpin(tempSpinner,""));

		catStr="ELK_CT_K";
		Vector<NCAEntry> keypadValueTypes = new Vector<NCAEntry>();
		
		
		// These two types are not put in any combo. setValuesFromWidget looks them up by the
		// command of the chosen key value ("111" or "112").
		NCAEntry.create("Key Action", catStr, "111");
		NCAEntry.create("Key LED", catStr, "112");
		
		NCAEntry kTemp = NCAEntry.create("Temperature", catStr, "113");
		keypadValueTypes.add(NCAEntry.create("Access Code", catStr, "101"));
		keypadValueTypes.add(kTemp);
		
		stdOps.add(kTemp.getKey());
		useIntSpinner.put(kTemp.getKey(), new IntSpin(temp2Spinner,"\u00B0"));
		
		// NLS.ELK.keyNames and UDElk.keys are matched by index. Each key entry's value is the key
		// id, which later builds the "ELK_KEY:" lookup key.
		for(int i=0; i<NLS.ELK.keyNames.length; i++) {
			NCAEntry aKey =NCAEntry.create(NLS.ELK.keyNames[i], catStr, UDElk.keys[i].id);
			keypadValueTypes.add(aKey);
			valTypeIsKeypadKey.add(aKey.getKey());
		}

		// Copies the local vector into the field. toArray allocates a new array when the one
		// passed in is too small.
		this.keypadValueTypes = new NCAEntry[1];
		this.keypadValueTypes = keypadValueTypes.toArray(this.keypadValueTypes);
		String vCmd = "191"; //tstat mode
		NCAEntry.addCategoryMap(ELK_TSTAT_CAT, vCmd, ELK_TSTAT_CAT);
		valCmdToValCat.put(vCmd, ELK_TSTAT_CAT);
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Off", vCmd, "0", ELK_TSTAT_CAT),
				NCAEntry.create("Auto", vCmd, "3", ELK_TSTAT_CAT),
				NCAEntry.create("Cool", vCmd, "2", ELK_TSTAT_CAT),
				NCAEntry.create("Heat", vCmd, "1", ELK_TSTAT_CAT),
				NCAEntry.create("Emergency Heat", vCmd, "4", ELK_TSTAT_CAT)});
        
		vCmd = "193"; //tstat fan
		valCmdToValCat.put(vCmd, ELK_TSTAT_CAT);
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Auto", vCmd, "0", ELK_TSTAT_CAT),
				NCAEntry.create("On", vCmd, "1", ELK_TSTAT_CAT)});
		
		vCmd = "192"; //tstat hold
		valCmdToValCat.put(vCmd, ELK_TSTAT_CAT);
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Holding Temperature", vCmd, "1", ELK_TSTAT_CAT)});

		// Area value lists are keyed by the values "1", "2" and "3" of areaValueTypes.
		// updateComboBox uses the selected type's value as the key.
		vCmd = "3"; //area status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Disarmed", vCmd, "0"),
				NCAEntry.create("Armed Away", vCmd, "1"),
				NCAEntry.create("Armed Stay", vCmd, "2"),
				NCAEntry.create("Armed Stay Instant", vCmd, "3"),
				NCAEntry.create("Armed Night", vCmd, "4"),
				NCAEntry.create("Armed Night Instant", vCmd, "5"),
				NCAEntry.create("Armed Vacation", vCmd, "6")});

		vCmd = "2"; //area status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Not Ready To Arm", vCmd, "0"),
				NCAEntry.create("Ready To Arm", vCmd, "1"),
				NCAEntry.create("Ready To Arm w/ Zone Violated", vCmd, "2"),
				NCAEntry.create("Armed with Exit Timer", vCmd, "3"),
				NCAEntry.create("Armed Fully", vCmd, "4"),
				NCAEntry.create("Force Armed w/ Zone Violated", vCmd, "5"),
				NCAEntry.create("Armed with Bypass", vCmd, "6")});
        
		vCmd = "1"; //area status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("No Alarm Active", vCmd, "0"),
				NCAEntry.create("Entrance Delay Active", vCmd, "1"),
				NCAEntry.create("Alarm Abort Delay Active", vCmd, "2"),
				NCAEntry.create("Fire Alarm", vCmd, "3"),
				NCAEntry.create("Medical Alarm", vCmd, "4"),
				NCAEntry.create("Police Alarm", vCmd, "5"),
				NCAEntry.create("Burglar Alarm", vCmd, "6"),
				NCAEntry.create("Aux 1 Alarm", vCmd, "7"),
				NCAEntry.create("Aux 2 Alarm", vCmd, "8"),
				NCAEntry.create("Aux 3 Alarm", vCmd, "9"),
				NCAEntry.create("Aux 4 Alarm", vCmd, "10"),
				NCAEntry.create("Carbon Monoxide Alarm", vCmd, "11"),
				NCAEntry.create("Emergency Alarm", vCmd, "12"),
				NCAEntry.create("Freezer Alarm", vCmd, "13"),
				NCAEntry.create("Gas Alarm", vCmd, "14"),
				NCAEntry.create("Heat Alarm", vCmd, "15"),
				NCAEntry.create("Water Alarm", vCmd, "16"),
				NCAEntry.create("Fire Supervisory", vCmd, "17"),
				NCAEntry.create("Verify Fire", vCmd, "18")});
        


		vCmd = "2"; //area status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Not Ready To Arm", vCmd, "0"),
				NCAEntry.create("Ready To Arm", vCmd, "1"),
				NCAEntry.create("Ready To Arm w/ Zone Violated", vCmd, "2"),
				NCAEntry.create("Armed with Exit Timer", vCmd, "3"),
				NCAEntry.create("Armed Fully", vCmd, "4"),
				NCAEntry.create("Force Armed w/ Zone Violated", vCmd, "5"),
				NCAEntry.create("Armed with Bypass", vCmd, "6")});
        
		vCmd = "1"; //area status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("No Alarm Active", vCmd, "0"),
				NCAEntry.create("Entrance Delay Active", vCmd, "1"),
				NCAEntry.create("Alarm Abort Delay Active", vCmd, "2"),
				NCAEntry.create("Fire Alarm", vCmd, "3"),
				NCAEntry.create("Medical Alarm", vCmd, "4"),
				NCAEntry.create("Police Alarm", vCmd, "5"),
				NCAEntry.create("Burglar Alarm", vCmd, "6"),
				NCAEntry.create("Aux 1 Alarm", vCmd, "7"),
				NCAEntry.create("Aux 2 Alarm", vCmd, "8"),
				NCAEntry.create("Aux 3 Alarm", vCmd, "9"),
				NCAEntry.create("Aux 4 Alarm", vCmd, "10"),
				NCAEntry.create("Carbon Monoxide Alarm", vCmd, "11"),
				NCAEntry.create("Emergency Alarm", vCmd, "12"),
				NCAEntry.create("Freezer Alarm", vCmd, "13"),
				NCAEntry.create("Gas Alarm", vCmd, "14"),
				NCAEntry.create("Heat Alarm", vCmd, "15"),
				NCAEntry.create("Water Alarm", vCmd, "16"),
				NCAEntry.create("Fire Supervisory", vCmd, "17"),
				NCAEntry.create("Verify Fire", vCmd, "18")});
        
		vCmd = "121"; //output status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("On", vCmd, "1"),
				NCAEntry.create("Off", vCmd, "0")});
        
		String sysCmd = "ELK_CT_S"; //system
		// System values carry their own commands, "156" and "157", so appendXml writes those
		// commands as <type>. The two maps filled below let setValues turn them back into a system
		// condition.
		valTypeToValues.put(sysCmd, new NCAEntry[]{NCAEntry.create("Connected", "156", "1"),
				NCAEntry.create("Enabled", "157", "1")});

        valCmdToValTypes.put("156", sysCmd);
        valCmdToValTypes.put("157", sysCmd);
		
		for(NCAEntry e: valTypeToValues.get(sysCmd)) {
			valCmdToCtlType.put(e.getCmd(), ncaSystem);
		}

		vCmd = "51"; //zone status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Normal", vCmd, "0"),
				NCAEntry.create("Trouble", vCmd, "1"),
				NCAEntry.create("Violated", vCmd, "2"),
				NCAEntry.create("Bypassed", vCmd, "3")});

		vCmd = "52"; //zone phys status
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Not Configured", vCmd, "0"),
				NCAEntry.create("Open", vCmd, "1"),
				NCAEntry.create("EOL", vCmd, "2"),
				NCAEntry.create("Short", vCmd, "3")});

		vCmd = "101"; //code valid
		valTypeToValues.put(vCmd, new NCAEntry[]{NCAEntry.create("Valid", vCmd, "1")});

		// Function keys offer LED states plus Pressed, and other keys offer only Pressed. The
		// commands in these values pick the action or LED type in setValuesFromWidget.
		NCAEntry [] keyLEDValues = new NCAEntry []{NCAEntry.create("LED On", "112", "1"),
				NCAEntry.create("LED Off", "112", "0"),
				NCAEntry.create("LED Blinking", "112", "2"),
				NCAEntry.create("Pressed", "111", "1")};
		NCAEntry [] pressedOnly = new NCAEntry []{NCAEntry.create("Pressed", "111", "1")};

		for(int i=0; i<NLS.ELK.keyNames.length; i++) {
			valTypeToValues.put("ELK_KEY:"+UDElk.keys[i].id, UDElk.keys[i].isFuncKey?keyLEDValues:pressedOnly);
		}
		

		// Default numbered entries, shown until onTopologyChanged replaces them with the
		// controller's named ones.
		for(int i=1; i<8; i++) {
			areaEntries.add(NCAEntry.create("Area "+i, "ELKA", String.valueOf(i)));
		}

		for(int i=1; i<4; i++) {
			tstatEntries.add(NCAEntry.create("Thermostat "+i, "ELKT", String.valueOf(i)));
		}

		for (int i=1; i<=208; i++) {
			zoneEntries.add(NCAEntry.create("Zone "+i, "ELKZ", String.valueOf(i)));
		}

		for (int i=1; i<17; i++) {
			keypadEntries.add(NCAEntry.create("Keypad "+i, "ELKK", String.valueOf(i)));
		}

		for (int i=1; i<=208; i++) {
			outputEntries.add(NCAEntry.create("Output "+i, "ELKO", String.valueOf(i)));
		}

		// If no topology is loaded yet, it is requested. Otherwise the named lists are built right
		// away.
		UDElkValues.getInstance().addEventListener(elkValuesListener);
		if (!UDElkValues.getInstance().hasTopology() ) {
			UDElkValues.getInstance().ensureTopology();
		} else {
			elkValuesListener.onTopologyChanged();
		}
	}


	private Vector<NCAEntry> areaEntries;
	private Vector<NCAEntry> zoneEntries;
	private Vector<NCAEntry> keypadEntries;
	private Vector<NCAEntry> outputEntries;
	private Vector<NCAEntry> tstatEntries;

	UD2SpinnerWidget<Integer> intSpinner;
	UD2SpinnerWidget<Integer> voltSpinner;
	UD2SpinnerWidget<Integer> tempSpinner;
	UD2SpinnerWidget<Integer> temp2Spinner;
	UD2SpinnerIntEditor voltSpinnerEditor;
	UD2SpinnerIntEditor tempSpinnerEditor;
	UD2SpinnerIntEditor temp2SpinnerEditor;

      /**
       * Replaces each control list with the controller's named entries, sorted by name. Each list
       * is locked while it is rebuilt, and callers (start, Swing thread, panel thread) take turns.
       */
      final UDElkValuesListener elkValuesListener = new UDElkValuesListener() {
    	  // Each control list is rebuilt with ids turned into strings. That matches the control
    	  // value strings that setValues and appendXml use.
    	  @Override
    	  public synchronized void onTopologyChanged() {
    		  SortedSet<UDElkValues.Area> areas = UDElkValues.getInstance().getAreas();
    		  SortedSet<UDElkValues.Zone> zones = UDElkValues.getInstance().getZones();
    		  SortedSet<UDElkValues.Keypad> keypads = UDElkValues.getInstance().getKeypads();
    		  SortedSet<UDElkValues.Output> outputs = UDElkValues.getInstance().getOutputs();
    		  SortedSet<UDElkValues.Thermostat> tstats = UDElkValues.getInstance().getThermostats();

    		  synchronized (areaEntries) {
    			  areaEntries.removeAllElements();
    			  for(UDElkValues.Area a: areas) {
    				  areaEntries.add(NCAEntry.create(a.name, "ELKA", a.id+""));
    			  }
    			  NCAEntry.sortByName(areaEntries);
    		  }

    		  synchronized (zoneEntries) {
    			  zoneEntries.removeAllElements();
    			  for(UDElkValues.Zone a: zones) {
    				  zoneEntries.add(NCAEntry.create(a.name, "ELKZ", a.id+""));
    			  }
   				  NCAEntry.sortByName(zoneEntries);
    		  }

    		  synchronized (keypadEntries) {
    			  keypadEntries.removeAllElements();
    			  for(UDElkValues.Keypad a: keypads) {
    				  keypadEntries.add(NCAEntry.create(a.name, "ELKK", a.id+""));
    			  }
    			  NCAEntry.sortByName(keypadEntries);
    		  }

    		  synchronized (outputEntries) {
    			  outputEntries.removeAllElements();
    			  // outputs from id 65 up are kept unsorted after the sorted ones
    			  Vector<NCAEntry> auxEntries = new Vector<NCAEntry>();
    			  for(UDElkValues.Output a: outputs) {
    				  NCAEntry entry = NCAEntry.create(a.name, "ELKO", a.id+"");
    				  if (a.id < 65) 
    					  outputEntries.add(entry);
    				  else 
    					  auxEntries.add(entry);
    			  }
    			  NCAEntry.sortByName(outputEntries);
    			  for(NCAEntry e:auxEntries) {
    				  outputEntries.add(e);
    			  }
    		  }

    		  synchronized (tstatEntries) {
    			  tstatEntries.removeAllElements();
    			  for(UDElkValues.Thermostat a: tstats) {
    				  tstatEntries.add(NCAEntry.create(a.name, "ELKT", a.id+""));
    			  }
    			  NCAEntry.sortByName(tstatEntries);
    		  }

    		  // The control combo is refilled for the current control type. Passing null means the
    		  // previously chosen control is not reselected.
    		  updateComboBox(ctlComboBox, null);
    	  }

      };

      
      /**
       * Rebuilds one combo from the current choices above it. The control combo is filled from the
       * list for the selected control type, and hidden for System. The value-type combo gets the
       * type array, and that in turn resets the operators, the spinner and the units. The value
       * combo gets the list for the selected value type. At the end the requested entry is
       * selected, and selection also runs when nothing is selected.
       */
      private void updateComboBox(JComboBox comboBox, Object selectThis) {         


		  if (comboBox == ctlComboBox) {
			  comboBox.removeAllItems();
			  Object o = UDGuiUtil.getSelected(ctlTypeComboBox);
			  boolean visible = true;
			  if (o== ncaArea) {
				  for(NCAEntry a: areaEntries) {
					  comboBox.addItem(a);
				  }
			  } else if (o == ncaZone) {
				  for(NCAEntry a: zoneEntries) {
					  comboBox.addItem(a);
				  }
			  } else if (o == ncaKeypad) {
				  for(NCAEntry a: keypadEntries) {
					  comboBox.addItem(a);
				  }
			  } else if (o == ncaOutput) {
				  for(NCAEntry a: outputEntries) {
					  comboBox.addItem(a);
				  }
			  } else if (o == ncaTstat) {
				  for(NCAEntry a: tstatEntries) {
					  comboBox.addItem(a);
				  }
			  } else {
				  visible = false;
			  }

			  if (comboBox.isVisible() != visible)  
				  comboBox.setVisible(visible);
		  } else if (comboBox == valTypeComboBox) {
			  Object o = UDGuiUtil.getSelected(ctlTypeComboBox);
			  if (o == ncaArea) 
				  UDGuiUtil.replaceAll(comboBox, areaValueTypes);
			  else if (o == ncaZone)
				  UDGuiUtil.replaceAll(comboBox, zoneValueTypes);
			  else if (o == ncaKeypad)
				  UDGuiUtil.replaceAll(comboBox, keypadValueTypes);
			  else if (o == ncaOutput)
				  UDGuiUtil.replaceAll(comboBox, outputValueTypes);
			  else if (o == ncaTstat)
				  UDGuiUtil.replaceAll(comboBox, tstatValueTypes);
			  else if (o == ncaSystem)
				  UDGuiUtil.replaceAll(comboBox, systemValueTypes);
			  
			  else 
				  valTypeComboBox.removeAllItems();
			  
			  if (selectThis!=null) {
				  UDGuiUtil.setSelected(comboBox, selectThis);
			  }
			  // The value type was selected above, so the final block only acts if nothing ended
			  // up selected.
			  selectThis = null;
			  
			  NCAEntry vt = (NCAEntry)UDGuiUtil.getSelected(comboBox);
			  String k = vt==null? null : vt.getKey();
			  
			  NCAEntry [] ops = stdOps.contains(k) ? NCA.stdStatusOps : NCA.stdTrueFalseOps;
			  
			  UDGuiUtil.replaceAll(opComboBox, ops);
			  
			  boolean found = useIntSpinner.containsKey(k);
			  IntSpin sp = useIntSpinner.get(k);
			  
			  if (sp != null) {
				  unitsLabel.setText(sp.uom.trim());
			  }
			  
			  valComboBox.setVisible(!found);
			  // intSpinner is read by setValuesFromWidget and setWidgetFromValues, so this branch
			  // must run before them.
			  intSpinner = sp == null ? null : sp.spinner;
			  setSpinnersVisible(found);
			  unitsLabel.setVisible(found && sp != null);
			  
		  } else if (comboBox == valComboBox) {
			  NCAEntry vt = (NCAEntry)UDGuiUtil.getSelected(valTypeComboBox);
			  if (vt!=null) {
				  String k = vt.getValue();
				  
				  // Keypad key entries hold the key id, so the "ELK_KEY:" prefix is added to reach
				  // their value list.
				  if (valTypeIsKeypadKey.contains(vt.getKey())) {
					  k = "ELK_KEY:"+k;
				  }
				  
				  NCAEntry v[] = valTypeToValues.get(k);
				  UDGuiUtil.replaceAll(comboBox, v);
			  }
		  }

		  if (selectThis!=null || comboBox.getSelectedIndex() < 0) {
			  UDGuiUtil.setSelected(comboBox, selectThis);
		  }
	}



	/**
	 * The three spinners share one grid cell, so only the one equal to intSpinner is shown, and
	 * only when b is true.
	 */
	private void setSpinnersVisible(boolean b) {
		voltSpinner.setVisible(intSpinner==voltSpinner && b);
		tempSpinner.setVisible(intSpinner==tempSpinner && b);
		temp2Spinner.setVisible(intSpinner==temp2Spinner && b);
	}

	/**
	 * A control-type change refreshes the control list, the value types and the values. A
	 * value-type change refreshes only the value-type side, that is the operators, the spinner and
	 * the values. The flag stops the events fired by these rebuilds from calling back into the
	 * listener.
	 */
	private void initListeners() {
		ActionListener changeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreWidgetActions)
					return;
				ignoreWidgetActions(true);

				JComboBox src = (JComboBox) e.getSource();

				if (src == ctlTypeComboBox) {
					// Passing the source combo itself with null only reaches the final selection
					// check in updateComboBox.
					updateComboBox(ctlTypeComboBox,null);
					updateComboBox(ctlComboBox,null);
				} 
				
				if (src == ctlTypeComboBox || src == valTypeComboBox) {
					updateComboBox(valTypeComboBox,null);
					updateComboBox(valComboBox,null);
				} 

				ignoreWidgetActions(false);
			}
		};
		ctlTypeComboBox.addActionListener(changeListener);
		valTypeComboBox.addActionListener(changeListener);
	}

	

	/**
	 * The flag stays set during construction, and the listeners are added last, so filling the
	 * combos fires nothing. The voltage spinner starts at 0 and both temperature spinners at 70.
	 * Row 0 holds the control type and control. Row 1 holds the value type, operator, value or
	 * spinner, and units, and each row ends with a filler panel that takes spare width.
	 */
	private void initComponents() {
		ignoreWidgetActions(true);

		voltSpinner.setEditor(voltSpinnerEditor);
		voltSpinner.setValue(0);

		tempSpinner.setEditor(tempSpinnerEditor);
		tempSpinner.setValue(70);

		temp2Spinner.setEditor(temp2SpinnerEditor);
		temp2Spinner.setValue(70);
		
		
        UDGuiUtil.setMinPreferredWidth(ctlTypeComboBox, 160, true);
        UDGuiUtil.setMinPreferredWidth(ctlComboBox, 245, true);

        UDGuiUtil.setMinPreferredWidth(valTypeComboBox, 160, true);
        UDGuiUtil.setMinPreferredWidth(opComboBox, 80, true);
        UDGuiUtil.setMinPreferredWidth(valComboBox, 160, true);
        UDGuiUtil.setMinPreferredWidth(unitsLabel, 80, true);
        UDGuiUtil.setMinPreferredWidth(voltSpinner, 160, true);
        UDGuiUtil.setMinPreferredWidth(tempSpinner, 160, true);
        UDGuiUtil.setMinPreferredWidth(temp2Spinner, 160, true);

		initComboBoxes();

		GUISystem.initComponent(unitsLabel);

		opComboBox.setMaximumRowCount(25);
		ctlTypeComboBox.setMaximumRowCount(25);
		valTypeComboBox.setMaximumRowCount(25);
		ctlComboBox.setMaximumRowCount(25);
		valComboBox.setMaximumRowCount(25);

		widgetPanel=new JPanel();
		widgetPanel.setLayout( new GridBagLayout());

		GridBagConstraints c1 = new GridBagConstraints();
		GridBagConstraints c2 = new GridBagConstraints();

		c2.fill=GridBagConstraints.HORIZONTAL; 
		c2.gridx=0;
		c2.gridy=0;
		c2.weightx=0.0;
		c2.weighty=0.0;
		c2.anchor = GridBagConstraints.LINE_START;
		c2.insets=new Insets(0,0, 0, 5);

		c1.fill=GridBagConstraints.HORIZONTAL;  
		c1.weightx=0.0;
		c1.weighty=0.0;
		c1.anchor = GridBagConstraints.LINE_START;
		c1.insets=new Insets(0,0, 5, 0);
		c1.gridy=0; 
		c1.gridx=0;  

		JPanel aPanel = new JPanel (new GridBagLayout());

		c2.gridx=0;
		aPanel.add(ctlTypeComboBox, c2);
		c2.gridx++;

		aPanel.add(ctlComboBox, c2);
		c2.gridx++;
		c2.weightx=1.0;
		aPanel.add(new JPanel(), c2);


		widgetPanel.add(aPanel, c1);
		c1.gridy++;

		aPanel = new JPanel (new GridBagLayout());

		c2.gridx=0;
		c2.weightx=0.0;
		

		aPanel.add(valTypeComboBox, c2);
		c2.gridx++;

		aPanel.add(opComboBox, c2);
		c2.gridx++;
		aPanel.add(valComboBox, c2);
		c2.gridx++;
		// gridx is not advanced between these three, so all spinners share one cell.
		// setSpinnersVisible shows one at a time.
		aPanel.add(voltSpinner, c2);
		aPanel.add(tempSpinner, c2);
		aPanel.add(temp2Spinner, c2);

		c2.gridx++;
		aPanel.add(unitsLabel, c2);
		c2.gridx++;
		c2.weightx=1.0;
		aPanel.add(new JPanel(), c2);


		widgetPanel.add(aPanel, c1);
		c1.gridy++;

		c1.gridx=1;
		c1.weightx=1.0;
		c1.weighty=1.0;
		JPanel fillPanel = new JPanel();
		// The filler's preferred size is the panel's minimum size at this moment, with both rows
		// already added.
		fillPanel.setPreferredSize(widgetPanel.getMinimumSize());
		widgetPanel.add(fillPanel, c1);

		initListeners();
		
		ignoreWidgetActions(false);
	}
}
