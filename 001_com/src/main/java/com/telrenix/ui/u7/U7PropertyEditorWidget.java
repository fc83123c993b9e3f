/*
 * A Swing panel that edits one property of a node definition, offering the values allowed by an
 * editor's ranges. It can show the value as an omit hint, a literal (a combo box of enumerated
 * values or a per-UOM integer spinner) or a variable chosen from a combo box. These sit in card
 * layouts keyed by the VALUE_TYPE and UOM_TYPE strings, and a UOM combo box picks the literal
 * card. The construction order matters: initComponents and buildLiteralPanel create every widget
 * and the uomList/varUomList arrays, addListeners then hooks them, and updateValuePanel re-syncs
 * the cards after each state change. getValue turns the visible widget into a U7Value, and
 * setValue maps a U7Value back onto the widgets.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.common.util.UDIntSubset;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.u7.NCV;
import com.telrenix.u7.NCVEntry;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Editor;
import com.telrenix.u7.U7FmtValue;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Range;
import com.telrenix.u7.U7SystemEditorChangeListener;
import com.telrenix.u7.U7Uom;
import com.telrenix.u7.U7Value;
import com.telrenix.ui.d2d.UDTriggerVar;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Mode state lives in valueType, the remembered UOM choice per mode in ncvLitUom/ncvVarUom, and
 * the selected UOM id in uomCur.
 */
public class U7PropertyEditorWidget extends JPanel {
	/**
	 * Gates the console traces printed throughout the class.
	 */
	private static final boolean debug = UDDebugLevel.debug_U7PropertyEditorWidget;

	public static final boolean supportKeywordVariables = true;

	// ValueUOM Types - used to display the ValueUOM combo box
	public static final String UOM_TYPE_LABEL = "0";
	/**
	 * Card names in uomCardPanel, chosen by updateValuePanel: omit when the value is omitted,
	 * there are no UOMs, or the only literal widget is the combo box; label when exactly one UOM
	 * is listed; combo box otherwise.
	 */
	public static final String UOM_TYPE_COMBOBOX = "1";
	public static final String UOM_TYPE_OMIT = "2";

	// ValueControl Types - used to display either Value Combo box or 
	// value spinner
	public static final String VALUE_TYPE_OMIT = "0";
	/**
	 * Card names in valueCardPanel and also the states held in valueType; nextValueType cycles
	 * through them.
	 */
	public static final String VALUE_TYPE_LITERAL = "1";
	public static final String VALUE_TYPE_VARIABLE = "2";
	
	
	JPanel valueCardPanel;
	JPanel uomCardPanel;
	
	JLabel omitParameterLabel;
	UD2ComboBoxWidget<UDTriggerVar.VarEntry> varComboBox; // used if allowVariables==true
	UD2Widget<?> valueSpinner;
	
	JLabel uomLabel;
	JLabel uomOmitLabel;
	JComboBox uomComboBox;
	UD2Widget<NCVEntry> literalComboBox;
	
	
	/**
	 * Maps a UOM id to the spinner built for that range, and each key is also the spinner's card
	 * name in literalCardPanel. Stays null when no range became a spinner, and a later range with
	 * the same UOM overwrites the entry.
	 */
	Map<String,UD2Widget<?>> uomToLitWidget;
	
	String valueType;
	String uomType;
	/**
	 * UOM id of the uomComboBox selection, refreshed only by saveCurrentUom; getValue uses it for
	 * variable values and for the spinner lookup.
	 */
	String uomCur;
	
	/**
	 * Remembered UOM entry per mode, so switching between literal and variable restores the
	 * earlier choice.
	 */
	NCVEntry ncvVarUom;
	NCVEntry ncvLitUom;
	/**
	 * Single "Other" entry that stands for every UOM without a spinner; selecting it leads
	 * updateValuePanel to the "" card holding the literal combo box.
	 */
	NCVEntry ncvOther = null;
	
	/**
	 * The same list object that backs the literal combo box; replaceComboBoxListContent clears and
	 * refills it in place so that setValue searches the current entries.
	 */
	ArrayList<NCVEntry> literalComboBoxEntries = null;
	
	
	JPanel widgetPrefixPanel;
	JPanel widgetSuffixPanel;
	Dimension prefSize;

	boolean showOptionalCheckBox;
	boolean showUomComboBox;
	boolean showNumOrVarComboBox;

	boolean ignoreWidgetActions;
	/**
	 * True while updateValuePanel refills uomComboBox, so the combo box's action listener does not
	 * call saveCurrentUom and updateValuePanel again in the middle of a repopulation.
	 */
	volatile boolean uomIgnoreActions = false;

	Map<String, JComponent> valueWidgetMap = new TreeMap<String, JComponent>();

	/**
	 * Filled once by buildLiteralPanel: uomList holds the spinner UOMs plus ncvOther, and
	 * varUomList holds every UOM the manager knows.
	 */
	NCVEntry[] uomList;
	NCVEntry[] varUomList;

	// back pointers
	final U7 u7;
	final UDTriggerVar tvar;
	final U7NodeDef nodeDef;
	final U7Editor editor;
	final String propertyId;
	final boolean optional;
	final boolean allowVariables; // if true, this parameter can be a variable
	final boolean includeStateVariables;

	// value listeners
	private ArrayList<U7ValueChangeListener> listeners = null;

	/**
	 * Cards keyed by UOM id for spinners and by "" for the literal combo box.
	 */
	JPanel literalCardPanel = new JPanel(new CardLayout());
	ArrayList<JComponent> widgetList = new ArrayList<JComponent>();
	ArrayList<JComponent> literalWidgetList = new ArrayList<JComponent>();
	/**
	 * True when the combo box was the only widget buildLiteralPanel built (no spinners); the UOM
	 * card is then hidden in literal mode.
	 */
	boolean oneLiteralComboBox = false;

	
	/*
	 * Property Editor Widget is used to edit a single property of a node definition
	 * using the given editor
	 */
	public U7PropertyEditorWidget(U7NodeDef nodeDef, String propertyId, U7Editor editor, boolean optional, boolean allowVariables, boolean includeStateVariables) {
		// Only the editor is checked; a null nodeDef fails at the next line with a
		// NullPointerException.
		if ( editor == null )
			throw new IllegalArgumentException("Editor==null");
		this.u7 = nodeDef.getU7();
		this.tvar = U7GuiUtil.getTriggerVar();

		this.nodeDef = nodeDef;
		this.editor = editor;
		this.propertyId = propertyId;
		this.optional = optional;
		this.allowVariables = allowVariables;
		this.includeStateVariables = includeStateVariables;

		// Even optional properties start on the literal card; setDefaultValueType switches
		// optional ones to omit.
		this.valueType = VALUE_TYPE_LITERAL; // we default to showing value type

		// Must come first, since it creates literalComboBox; replaceComboBoxListContent returns
		// early while that is null.
		initComponents();
		
		// This is done only if the Editor id is _sys_notify_short or _sys_notify_full
		if(	((editor.getEditorId().equals("_sys_notify_short")) || (editor.getEditorId().equals("_sys_notify_full")))
			&& editor.getRanges().length==1){
			// Only applied when these special system editors have exactly one range
			replaceComboBoxListContent(editor.getRanges()[0]);			
		}

		// addListeners walks literalWidgetList, so it can only run after initComponents has filled
		// it.
		addListeners();
		updateValuePanel();
	}

	/**
	 * The list is created lazily, duplicates are kept, and listeners are notified in the order
	 * they were added.
	 */
	public void addValueChangeListener(U7ValueChangeListener listener) {
		if ( listeners == null )
			listeners = new ArrayList<U7ValueChangeListener>();
		listeners.add(listener);
	}

	/**
	 * Writes nothing for a null value, so an omitted optional property leaves no element;
	 * otherwise it writes <p id="propertyId"> around the value's own XML.
	 */
	public  void appendXml(StringBuilder buffer){
		U7Value value = getValue();
		if ( value.isNull() )
			return;
		buffer.append("<p id=\"").append(propertyId).append("\">");
		value.appendXml(buffer);
		buffer.append("</p>");
	}

	/**
	 * Tried in order: omit gives null; variable gives the selected variable with uomCur; otherwise
	 * the spinner registered for uomCur; otherwise the literal combo entry; and if all fail, null.
	 * For example, with uomCur "X" and a spinner for "X" showing 5, the result is
	 * createU7Value(propertyId, 5, "X").
	 */
	public U7Value getValue() {
		boolean nullValue = valueType.equals(VALUE_TYPE_OMIT);
		boolean varValue = valueType.equals(VALUE_TYPE_VARIABLE);
		if (nullValue)
			return U7Value.nullValue();
		if (varValue) {
			UDTriggerVar.VarEntry entry1 = varComboBox.getValue();
			if ( entry1 == null )
				return U7Value.nullValue();
			return editor.createU7Value(propertyId, entry1.getVarTypeId(), entry1.getVarId(), uomCur);
		}

		UD2Widget<?> litValueSpinner = uomToLitWidget==null||uomCur==null?null:uomToLitWidget.get(uomCur);
		if ( litValueSpinner != null ){
			Integer value = (Integer)(litValueSpinner.getValue());
			return editor.createU7Value(propertyId, value, uomCur);
		}


		if (literalComboBox != null ) {
			NCVEntry entry = literalComboBox.getValue();
			if ( entry != null ){
				// A combo entry carries its own UOM, so uomCur plays no part here.
				return editor.createU7Value(propertyId, (Integer)entry.getValue(), entry.getUomId());
			} else {
				if ( debug ) System.out.println("\n *** getValue() - NCV entry = null");
			}
		}

		return U7Value.nullValue();
	}

	/**
	 * A null or null-valued input returns at once, leaving the widgets and valueType as they were.
	 */
	public void setValue(U7Value value) {
		if ( value == null || value.isNull()){
			// TODO: decide whether to clear combo boxes
			if ( debug ) System.out.println(" ---- TODO: set value : null");
			return;
		}

		updateValuePanel();
		
		if ( value.isVariable() ) {
			// tvar may be null, in which case the selection is cleared. The loop keeps the last
			// matching UOM in varUomList, and if none matches, ncvVarUom keeps its earlier entry.
			UDTriggerVar.VarEntry entry = tvar == null ? null : tvar.getVarEntry(value.getVarType(), value.getVarId());
			varComboBox.setValue(entry);
			for ( NCVEntry entry2 : varUomList ){
				if(UDUtil.compare(entry2.getUomId(), value.getUomId()) == 0){
					ncvVarUom = entry2;
				}
			}			
			valueType = VALUE_TYPE_VARIABLE;
			updateValuePanel();
			return;
		}

		
		// search in NCV drop down
		if(literalComboBoxEntries!=null){ 	
			// The search considers only entries whose UOM is compatible without conversion. Each
			// time an entry's precision differs from the last one used, the original value is
			// converted again with UDUtil.toPrecInt from the value's own precision, so conversions
			// never stack.
			int prec = value.getPrecision();
			int valueInt = value.getValue();
			
			for ( NCVEntry entry : literalComboBoxEntries ){
				if ( ! u7.uomMgr.isCompatibleNoConversion(entry.getUomId(), value.getUomId()) )
					continue;
				if ( entry.getPrec() != prec ){
					valueInt = UDUtil.toPrecInt(value.getValue(), value.getPrecision(), entry.getPrec());
					prec = entry.getPrec();
				}
				if ( UDUtil.isEqual(entry.getValue(), valueInt) ) {
					literalComboBox.setValueSilent(entry);
					valueType = VALUE_TYPE_LITERAL;
					// Selecting ncvOther means updateValuePanel finds no spinner and falls back to
					// the "" card that shows the combo box.
					ncvLitUom = ncvOther;
					updateValuePanel();
					return;
				}
			}
			if(debug)
				System.err.println("U7PropertyEditorWidget - literal combobox entry not found");
		}

		// Fallback: the spinner is looked up by the value's exact UOM id. The value is converted
		// only when the spinner reports a precision, and it is set silently so no change listeners
		// fire.
		UD2Widget<?> litValueSpinner = uomToLitWidget==null||value.getUomId()==null?null:uomToLitWidget.get(value.getUomId());
		if ( litValueSpinner != null ) {
			Integer prec = litValueSpinner.getPrecision();
			int valueInt = value.getValue();
			if ( prec != null && prec != value.getPrecision() ){
				valueInt = UDUtil.toPrecInt(valueInt, value.getPrecision(), prec);
			}			
			litValueSpinner.setGenericValueSilent(valueInt);
			for ( NCVEntry entry : uomList ){
				if(debug) System.out.println("\n ===== ncv[" + entry.getUomId() + "] uom=[" + value.getUomId() + "]");
				if(UDUtil.compare(entry.getUomId(), value.getUomId()) == 0){
					valueType = VALUE_TYPE_LITERAL;
					ncvLitUom = entry;
				}
			}
		}
		
		
		// When neither the combo box nor a spinner matched, valueType is left unchanged and only
		// the display is refreshed.
		updateValuePanel();
	}

	/**
	 * Literal always counts, plus omit when optional, plus variable when allowed and at least one
	 * UOM exists. For example, an optional property with variables allowed and two UOMs gives 3.
	 */
	public int getNumValueTypes() {
		int ret = 1;
		if (optional)
			ret++;
		if ( varUomList.length > 0 && allowVariables ) 
			ret++;

		return ret;
	}


	private void updateValuePanel() {
		int valueTypeInt = valueType.equals(VALUE_TYPE_OMIT)?0:1;
		boolean valueIsVar = valueType.equals(VALUE_TYPE_VARIABLE);

		// Populate UOM Combo Box. Try to choose 
		// last UOM Combo Box selection as default

		uomIgnoreActions = true;
		// Refills the UOM combo box from the current mode's list and restores that mode's
		// remembered entry. saveCurrentUom then records whatever ended up selected into uomCur.
		NCVEntry selectedUOM = valueIsVar? ncvVarUom: ncvLitUom;		
		UDGuiUtil.replaceAll(uomComboBox, valueIsVar?varUomList:uomList);
		UDGuiUtil.setSelected(uomComboBox, selectedUOM);
		saveCurrentUom();
		uomIgnoreActions = false;
		
		

		((CardLayout)(valueCardPanel.getLayout())).show(valueCardPanel, valueType);


		CardLayout layout = (CardLayout)(uomCardPanel.getLayout());
		// Example: a literal value with two spinner UOMs shows the combo box card, with only one
		// it shows the label card, and in omit mode it always shows the blank label.
		if ( valueTypeInt == 0 
				|| (uomComboBox.getItemCount() == 0)
				|| ( oneLiteralComboBox && valueType.equals(VALUE_TYPE_LITERAL) )
				) {
			layout.show(uomCardPanel, UOM_TYPE_OMIT);
		} else {
			if ( uomComboBox.getItemCount() == 1) {
				layout.show(uomCardPanel, UOM_TYPE_LABEL);
			} else {
				layout.show(uomCardPanel, UOM_TYPE_COMBOBOX);	
			}						
		}

		// The spinner card named by the selected UOM is used only in literal mode when a spinner
		// exists for it; every other case shows the "" card, which holds the literal combo box if
		// one was built.
		String tableName = selectedUOM != null?selectedUOM.getUomId(): null;
		if ( valueIsVar 
				|| tableName == null 
				|| uomToLitWidget == null 
				|| uomToLitWidget.get(tableName) == null )
			tableName = null; // no table for UOM if not numeric value is selected
		if ( tableName == null )
			tableName = ""; // avoid NPE

		// lookup Widget and figure out if one exists
		((CardLayout)(literalCardPanel.getLayout())).show(literalCardPanel, tableName);

	}

	public String getValueType() {
		return this.valueType;
	}

	/**
	 * valType must be one of the VALUE_TYPE constants, because it is used as a card name and
	 * compared against them elsewhere.
	 */
	public void setValueType(String valType) {
		valueType = valType;
		updateValuePanel();
	}
	public void setDefaultValueType(){
		setValueType(optional?VALUE_TYPE_OMIT:VALUE_TYPE_LITERAL);
	}

	/**
	 * A null selection clears uomCur but keeps both remembered UOM entries.
	 */
	private void saveCurrentUom() {
		NCVEntry entry = (NCVEntry)UDGuiUtil.getSelected(uomComboBox);
		if ( entry == null )
			uomCur = null;
		else {
			uomCur = entry.getUomId();
			if(valueType.equals(VALUE_TYPE_VARIABLE))
				ncvVarUom = entry;
			else
				ncvLitUom = entry;
		}
		
	}



	/* 
	 * Convenience methods for smart adjustment of ranges - for special editors only
	 *  e.g. _sys_notify_xxx
	 * If any of the conditions listed after each step doesn't match then
	 * immediately return;
	 */
	public void replaceComboBoxListContent(U7Range range){
		NCV ncv = u7.ncv;
		Map<Integer,String> nlsMap = range.getNlsMap();
		if(literalComboBox == null ){			
			return;
		}
		if(range.getSubset() != null){			
			return;
		}
		if(!((range.getStep() == 1) && (range.getPrec() == 0))){			
			return;
		}		
		if (!("146".equals(range.getUomId()) || "148".equals(range.getUomId())) ){ 			
			return;			
		}
		if(nlsMap == null){ 			
			return;			
		}
		
		
		ArrayList<NCVEntry> literalComboBoxEntries = this.literalComboBoxEntries;
		// Clears the shared list rather than replacing it, so setValue's search sees the new
		// entries.
		literalComboBoxEntries.clear();
		for (int idx = range.getMin(); idx <= range.getMax(); idx += range.getStep() ){
			String label = nlsMap.get(idx);
			if ( label == null ) 
				label = idx + "";
			literalComboBoxEntries.add(ncv.create(label, idx, range.getUomId(), range.getPrec()));
		}
		
		((UD2ComboBoxWidget<NCVEntry>)literalComboBox).setValues(literalComboBoxEntries.toArray(new NCVEntry[literalComboBoxEntries.size()]));			
	}

	/**
	 * Each range becomes either enumerated entries or a spinner. The UOM's spinner flag or more
	 * than 500 steps selects a spinner, while a subset or cannotBeSpinner forces entries; the last
	 * rule checked wins. For example, 0..1000 step 1 gives 1000 steps and so a spinner, unless
	 * there is a subset.
	 */
	private void buildLiteralPanel() {
		uomComboBox = new JComboBox();
		NCV ncv = u7.ncv;
		
		literalComboBox = null;
		ArrayList<NCVEntry>	literalEntries = new ArrayList<NCVEntry>();

		
		if(debug) System.out.printf("[%s] Build Literals for %s pdef=%s\n", UDUtil.getTimestamp(), propertyId, editor==null?"null":editor.getEditorId());
		
		for ( U7Range range : editor.getRanges() ){
			if(debug) System.out.printf("[%s] Build Range %d .. %d step %d, prec=%d\n", UDUtil.getTimestamp(),range.getMin(),range.getMax(),range.getStep(),range.getPrec());
			UDIntSubset subset = range.getSubset();
			// Computed in double so that the division is not truncated to an integer.
			double numElementsInRange = ( (double)range.getMax() - range.getMin() ) / range.getStep();

			U7Uom uom = u7.uomMgr.get(range.getUomId());
			boolean forceSpinner = uom == null?false:uom.isSpinner();

			if ( numElementsInRange > 500 )
				forceSpinner = true;
			if(subset!=null)
				forceSpinner = false;
			if(uom != null && uom.cannotBeSpinner())
				forceSpinner = false;

			if ( !forceSpinner ){
				if(debug && subset!=null){
					System.out.println("subset [" + subset.toString() +  "]");
					System.out.println("");
				}
				// Entries from every non-spinner range are merged into one combo box list.
				for ( int idx = range.getMin(); idx <= range.getMax(); idx += range.getStep() )
					if(subset==null || subset.contains(idx)) {
						U7FmtValue fmt1 = new U7FmtValue(u7, range.getUomId(), idx, range.getPrec(), range.getNlsStem());
						literalEntries.add(ncv.create(fmt1.fmtValUom, idx, range.getUomId(), range.getPrec()));
					}
			} else {
				UD2SpinnerWidget<Integer> spinner = new UD2SpinnerWidget<Integer>();

				spinner.setEditor(
						new UD2SpinnerIntEditor(
								spinner.getJSpinner(), 
								range.getMin(), 
								range.getMax(), 
								range.getPrec()	));

				UDGuiUtil.setMinPreferredWidth(spinner, 100);

				literalCardPanel.add((JComponent)spinner,range.getUomId());
				widgetList.add(spinner);
				literalWidgetList.add(spinner);
				if ( uomToLitWidget == null )
					uomToLitWidget = new TreeMap<String,UD2Widget<?>>();
				uomToLitWidget.put(range.getUomId(), spinner);				
			}
		}

		// we have a list of NCVEntries, populate the literalCombobox
		if(literalEntries.size() > 0){
			if(debug) System.out.printf("[%s] Build Literal Combo Box %d entries\n", UDUtil.getTimestamp(), literalEntries.size()); 
			UD2ComboBoxWidget<NCVEntry> combobox = new UD2ComboBoxWidget<NCVEntry>(literalEntries,true);
			widgetList.add(combobox);
			literalWidgetList.add(combobox);
			// The "" card name matches the fallback name used in updateValuePanel.
			literalCardPanel.add((JComponent)combobox, "");
			literalComboBox = combobox;
			// At this point widgetList holds only literal widgets, so a size of 1 means no
			// spinners were built.
			oneLiteralComboBox = widgetList.size() == 1;
			literalComboBoxEntries = literalEntries;
		}


		// now insert the ranges UOMs into the UOM combo box

		ArrayList<String> allUoMs = new ArrayList<String>();
		for ( U7Range range : editor.getRanges() ){
			allUoMs.add(range.getUomId());
		}
		ncvOther = null;


		// UOMs that have a literal widget, and all UOMs for variables;
		// the UOM label shows the first UOM
		ArrayList<NCVEntry> listUom = new ArrayList<NCVEntry>();
		ArrayList<NCVEntry> varUomList = new ArrayList<NCVEntry>();

		// UOM ids the manager does not know are skipped entirely. Every known UOM goes into
		// varUomList and the UOM combo box, only spinner UOMs go into listUom, and the rest
		// collapse into ncvOther. Ranges sharing a UOM id produce duplicate entries.
		for ( String uomId1 : allUoMs ){
			if(debug) System.out.printf("[%s] Build UOM Entry [%s]\n", UDUtil.getTimestamp(), uomId1); 
			U7Uom uom1 = u7.uomMgr.get(uomId1);
			if ( uom1 == null )
				continue;
			
			String uomName = uom1.getNiceName();
			NCVEntry entry = u7.uomMgr.ncv.create(uomName, uom1, uomId1);

			if ( uomToLitWidget == null || uomToLitWidget.get(uomId1) == null ){
				if ( ncvOther == null ){
					ncvOther = ncv.create("Other", 0, "");

				}
			} else {
				listUom.add(entry);
			}

			varUomList.add(entry);

			// The label shows the first known UOM's name, or the text "null" when there is none.
			if ( uomLabel == null ) {
				uomLabel = new JLabel(uomName);
			}
			uomComboBox.addItem(entry);
		}
		if ( uomLabel == null ){
			uomLabel = new JLabel("null");
		}
		
		// The default literal UOM is ncvOther when it exists, otherwise the first spinner UOM.
		if ( ncvOther != null ){
			ncvLitUom = ncvOther;
			listUom.add(ncvOther);
		} else {
			if ( ! listUom.isEmpty() ) {
				ncvLitUom = listUom.get(0);
			}
		}
		
		if ( ! varUomList.isEmpty() ){
			ncvVarUom = varUomList.get(0);
		}

		this.uomList = listUom.toArray(new NCVEntry[listUom.size()]);
		this.varUomList = varUomList.toArray(new NCVEntry[varUomList.size()]);
	}


	/**
	 * Change reporting is switched off while the variable combo box is filled, so filling it fires
	 * no value events. buildLiteralPanel must run before the sizing and card setup because it
	 * creates uomComboBox and uomLabel.
	 */
	private void initComponents() {
		ignoreWidgetActions = true;

		JPanel pan = this;
		pan.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_END;
		c.insets.top = 0;
		c.insets.bottom = 0;
		c.insets.right = 5;
		c.weightx = 0;
		c.weighty = 0;

		omitParameterLabel = new JLabel("<- Click to Specify");

		varComboBox = new UD2ComboBoxWidget<UDTriggerVar.VarEntry>(false);
		if ( tvar != null ) {
			varComboBox.setReportWidgetValueChanges(false);
			tvar.populateComboBox(varComboBox.getJComboBox(), true, includeStateVariables);
			varComboBox.setReportWidgetValueChanges(true);
			// Refills the variable list whenever the variables change, again with change reporting
			// suppressed.
			tvar.addVarChangeListener(new UDTriggerVar.Listener() {

				@Override
				public synchronized void onVariablesChanged(UDTriggerVar tvar) {
					varComboBox.setReportWidgetValueChanges(false);
					tvar.populateComboBox(varComboBox.getJComboBox(), true, includeStateVariables);
					varComboBox.setReportWidgetValueChanges(true);
				}

			});
		}

		uomOmitLabel = new JLabel(" "); // shown when no UOM is displayed


		buildLiteralPanel();


		UDGuiUtil.setMinPreferredSize(new JComponent[]{uomComboBox, uomLabel, uomOmitLabel});

		// Added only after buildLiteralPanel has computed oneLiteralComboBox from widgetList's
		// size; here the list is used for sizing.
		widgetList.add(varComboBox);
		widgetList.add(omitParameterLabel);
		UDGuiUtil.setMinPreferredWidth(omitParameterLabel, 220);

		UDGuiUtil.setMinPreferredSize(widgetList.toArray(new JComponent[widgetList.size()]));



		JPanel valCard = new JPanel(new CardLayout());

		valCard.add(omitParameterLabel, VALUE_TYPE_OMIT);
		valCard.add(this.literalCardPanel, VALUE_TYPE_LITERAL);
		valCard.add(this.varComboBox, VALUE_TYPE_VARIABLE);

		// gridx starts at GridBagConstraints.RELATIVE (-1), so this places the value cards in
		// column 0 and the next increment puts the UOM cards in column 1.
		c.gridx++;
		c.anchor = GridBagConstraints.LINE_START;
		pan.add(valCard, c);

		valueCardPanel = valCard;

		JPanel uomCard = new JPanel(new CardLayout());
		uomCard.add(this.uomComboBox, UOM_TYPE_COMBOBOX);
		uomCard.add(this.uomLabel, UOM_TYPE_LABEL);
		uomCard.add(this.uomOmitLabel, UOM_TYPE_OMIT);

		c.gridx++;
		c.anchor = GridBagConstraints.LINE_START;
		pan.add(uomCard, c);

		uomCardPanel = uomCard;
	}

	/**
	 * Cycles omit to literal to variable (when variables are allowed and any UOM exists), then
	 * back to omit if optional or else to literal. For example, a non-optional property without
	 * variables stays on literal.
	 */
	public void nextValueType() {
		if ( valueType.equals(VALUE_TYPE_OMIT) )
			valueType = VALUE_TYPE_LITERAL;
		else if ( varUomList.length > 0 && allowVariables && valueType.equals(VALUE_TYPE_LITERAL) ) 
			valueType = VALUE_TYPE_VARIABLE;
		else
			valueType = optional?VALUE_TYPE_OMIT:VALUE_TYPE_LITERAL;
		updateValuePanel();
	}

	/**
	 * Only literal widgets forward changes to the value listeners; the variable combo box and the
	 * UOM combo box do not notify them.
	 */
	void addListeners(){
		
		this.uomComboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(uomIgnoreActions) return;
				saveCurrentUom();
				updateValuePanel();
			}
		});

		UD2WidgetListener<Object> widgetListener = new UD2WidgetListener<Object> () {
			@Override
			public void onValueChange(UD2Widget<Object> source, Object value ) {
				if (debug) System.out.println("Editor Widget:  "+value.toString());
				if ( listeners != null ) 
					for ( U7ValueChangeListener listener : listeners) 
						listener.onValueChange(value);
					
			}	
		};
		for ( JComponent widget : literalWidgetList )
			if ( widget instanceof UD2Widget<?> )
				((UD2Widget)widget).addValueChangeListener(widgetListener);
		
		
		// Keep special system editors (_sys_*) in sync when they are changed
		if(editor.getEditorId().startsWith("_sys_")){
			U7GuiManager.mgr.global.addSystemEditorChangeListener(new U7SystemEditorChangeListener(u7){
				@Override
				public void systemEditorChanged(U7Editor editor){					
					final U7Range[] rs = editor.getRanges();	
					if(rs == null || rs.length!=1)
						return;
					if(!U7PropertyEditorWidget.this.editor.getEditorId().equals(editor.getEditorId())){
						return;
					}
					if(SwingUtilities.isEventDispatchThread())
						replaceComboBoxListContent(rs[0]);
					else
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								replaceComboBoxListContent(rs[0]);
							}});
				}
			});
		}
	}






}
