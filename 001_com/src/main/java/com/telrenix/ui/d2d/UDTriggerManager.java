/*
 * Drives the program (trigger) editor. It registers condition and response types into combo boxes
 * and card panels, and tracks the current program tc and the list section ixListCur. It rebuilds
 * the content list triggerDisplay from the program's IF, THEN and ELSE lists, reads widget values
 * back into schedule, condition and response entries, and saves, copies, imports and exports
 * programs. State is shared through this object's fields and through the static holder d2d (tt,
 * ts, tsm, tsr, tp, tid), so the constructor must run first, then newTriggerTree and initValues,
 * before the other methods are used. The usual flow is tree selection → triggerTreeValueChanged →
 * changeEditCard → showEditCard, then list selection → triggerContentChanged to fill widgets, then
 * addProgramEntry or updateProgramEntry to read them back and call buildTriggerContent.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.common.ui.UDClipboard;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.util.UDBitMask;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.d2d.nls;
import com.telrenix.ui.UDProgressBar;
import com.telrenix.ui.variables.UDVariables;
import com.telrenix.upnp.UDControlPoint;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class 	UDTriggerManager
{

	private static final long	serialVersionUID	= -206960639L;

	/** List model backing the program content display. */
	DefaultListModel			triggerDisplay;

	/**
	 * Positions in tabPane. initValues inserts Summary at 0 and Details at 1, and inserts
	 * Variables at 2 only when variables are supported. tabChanged switches on these same values.
	 */
	final int	TAB_IX_SUMMARY			= 0;
	final int	TAB_IX_DETAILS			= 1;
	final int	TAB_IX_VARIABLES		= 2;

	/**
	 * Each index selects a border in programTypeBorders and is also the card name in editPane:
	 * showEditCard shows the card named by the decimal string of the index, so the response card
	 * is "3". IX_CARD_MAX sizes the border array.
	 */
	final int	IX_CARD_NO_TRIGGER		= 0;
	final int	IX_CARD_SCHEDULE		= 1;
	final int	IX_CARD_CONDITION		= 2;
	final int	IX_CARD_RESPONSE		= 3;
	final int	IX_CARD_COMMENT			= 4;
	final int	IX_CARD_MAX				= 5; // number of cards

	/**
	 * These are static and assigned by initValues in registration order through ++IX_RCARD_LAST.
	 * Each value is at once the item position in responseTypeComboBox, the card name in
	 * responseTypePanel (as a decimal string) and the key in responseTypeMap. Because they are
	 * static they keep their values across instances, which the "== 0" guards in initValues rely
	 * on.
	 */
	static int	IX_RCARD_DEVICE				= 0;
	static int	IX_RCARD_X10				= 0;
	static int	IX_RCARD_NOTIFY				= 0;
	static int	IX_RCARD_TRIGGER			= 0;
	static int	IX_RCARD_WAIT				= 0;
	static int	IX_RCARD_REPEAT				= 0;
	static int	IX_RCARD_LAST				= 0;
	static int	IX_RCARD_ADJUST				= 0;
	static int	IX_RCARD_SYS				= 0;
	static int	IX_RCARD_ELK				= 0;
	static int 	IX_RCARD_NET		= 0;
	static int 	IX_RCARD_ZSM 			= 0;
	static int 	IX_RCARD_IRR 		= 0;
	static int 	IX_RCARD_NUM_VAR 		= 0;
	public static int 	IX_RCARD_PROPERTIES  		= 0;
	public static int 	IX_RCARD_U7_CMD			 	= 0;
	public static int 	IX_RCARD_U7_UPDATE_NODE_STATUS  	= 0;
	public static int 	IX_RCARD_COMMENT   				 	= 0;

	/**
	 * Item positions in responseRepeatTypeComboBox. While has an item only when
	 * responseRepeatWhilePanel exists.
	 */
	static final int	IX_REPEAT_EVERY			= 0;
	static final int	IX_REPEAT_FOR			= 1;
	static final int	IX_REPEAT_WHILE			= 2;

	/**
	 * Indexes into a program's list array, triggerTitle and nls.d2dProgramContentSectionEmpty. IF
	 * holds schedules, conditions and parens. THEN and ELSE hold responses, and
	 * buildTriggerContent casts their entries to UDTriggerResponse.
	 */
	static final int	IX_LIST_IF				= 0;
	static final int	IX_LIST_THEN			= 1;
	static final int	IX_LIST_ELSE			= 2;
	static final int	IX_LIST_MAX				= 3;

	/**
	 * Indexes into triggerTitle. The constructor gives title i the id i, and triggerContentChanged
	 * compares title ids with the IX_LIST values, so the title at SET_BOTH (2) is the ELSE section
	 * title.
	 */
	final static int	IX_TITLE_SET_SCHEDULE	= 0;
	final static int	IX_TITLE_SET_CONDITIONS = 1;
	final static int	IX_TITLE_SET_BOTH		= 2;
	final static int	IX_TITLE_SET_MAX		= 3;

	JTabbedPane		tabPane		= null;

	/**
	 * conditionTypeKeyList fixes the combo box order. Names added straight to it, such as
	 * "Program" and "X10", have no map entry unless a type of that name is registered, so
	 * getConditionType returns null for them.
	 */
	ArrayList <String>			conditionTypeKeyList;
	Map <String, UDTriggerConditionType>	conditionTypeMap;
	/**
	 * Keyed by response index, which equals the item position in responseTypeComboBox.
	 */
	Map <Integer, UDTriggerResponseType>	responseTypeMap;

	final UDClipboard			tcb;
	UDTriggerStatusParser	triggerStatusParser;
	UDTriggerId				tid;
	UDTriggerPlatform		tp;
	UDTriggerTree			tt;
	UDTriggerDevice			td;
	UDTriggerUI				ui;
	UDTrigger				tc; // the currently displayed program
	UDTriggerTitle []		triggerTitle;
	Border []				programTypeBorders;
	/**
	 * currentProgramCardNum and ixProgramTypeCard both get the card last shown by showEditCard.
	 * ixProgramTypeCard decides what addProgramEntry and updateProgramEntry act on, and
	 * currentProgramCardNum lets triggerContentChanged restore that card. ixListCur selects which
	 * tc.list section new responses go into and which section showEditCard measures.
	 */
	int						currentProgramCardNum;
	int						currentResponseCardNum;
	int						ixProgramTypeCard;
	int						ixCurTitleSet;
	int						ixListCur;


	/**
	 * Copied into every IF entry on each buildTriggerContent pass. initValues sets lines off and
	 * indent on, and showLinesChanged toggles the lines flag.
	 */
	boolean					showParenLines;
	boolean					showParenIndent;

	/**
	 * Built in the constructor with start 0, range 0 to 9999 and step 1.
	 */
	SpinnerNumberModel		repeatSpinnerModel;

	Calendar				cal;

	/**
	 * Appends the name to the key list, so combo order is registration order. It then replaces any
	 * map entry of the same name and rebuilds the combo box. A custom type's widget is added to
	 * conditionCardPanel under its name, which is the card name conditionTypeChange shows.
	 */
	public void setConditionType(UDTriggerConditionType t) {
		String name = t.getName();
		conditionTypeKeyList.add(name);
		if (conditionTypeMap.containsKey(name))
		{
			conditionTypeMap.remove(name);
		}
		if (t instanceof UDTriggerConditionCustomType)
		{
			ui.conditionCardPanel.add(((UDTriggerConditionCustomType) t).getWidget(), name);
		}

		conditionTypeMap.put(name, t);
		setConditionTypeComboBox();
	}

	/**
	 * Returns null for names with no registered type object; callers then fall back to the X10,
	 * Program or standard handling.
	 */
	public UDTriggerConditionType getConditionType(String name)
	{
		return conditionTypeMap.get(name);
	}

	/**
	 * Rebuilds the items from scratch, so item positions always follow conditionTypeKeyList.
	 */
	public void setConditionTypeComboBox()
	{
		ui.conditionTypeComboBox.removeAllItems();

		String name;
		for (Iterator<String> i = conditionTypeKeyList.iterator(); i.hasNext();)
		{
			name = i.next();
			ui.conditionTypeComboBox.addItem(name);
		}
	}

	/**
	 * Registers a response type and adds its card to the response panel.
	 * 
	 * @param t
	 */
	public void setResponseType(UDTriggerResponseType t)
	{
		// The id serves as map key, combo position and response index stored in each
		// UDTriggerResponse.
		int id = t.getResponseIx();
		// On a repeated id only the map entry is swapped. No widget is added, so the card from the
		// first registration stays in responseTypePanel.
		if (responseTypeMap.containsKey(id))
		{
			responseTypeMap.remove(id);
		}
		else
		{
			JComponent widget = t.getWidget();
			// A type with no ready-made widget gets a fresh opaque panel filled by populatePanel.
			if (widget == null)
			{
				JPanel panel = new JPanel();
				panel.setOpaque (true);
				t.populatePanel(panel);
				widget = panel;
			}

			ui.responseTypePanel.add(widget, t.getCardName());
		}

		responseTypeMap.put(id, t);
		setResponseTypeComboBox();
	}

	public UDTriggerResponseType getResponseType(int id)
	{
		return responseTypeMap.get(id);
	}

	/**
	 * Removing and then inserting at the same index keeps the item count unchanged. An index
	 * outside the current items makes removeItemAt throw.
	 */
	private void replaceItemAt(JComboBox cb, Object item, int ix)
	{
		cb.removeItemAt(ix);
		cb.insertItemAt(item, ix);
	}

	/**
	 * Fills IX_RCARD_LAST + 1 blank placeholders, then overwrites the built-in slots by name and
	 * each registered type at its id. Combo position then equals the response index that
	 * readResponse and showResponseCard use. With seven indexes (LAST = 6) it adds seven blanks
	 * before the replacements. Calls made from setResponseType during initValues run while
	 * IX_RCARD_LAST is still growing. The call at the end of registration produces the final list.
	 */
	public void setResponseTypeComboBox()
	{
		JComboBox cb = ui.responseTypeComboBox;
		Set <Integer> keys = responseTypeMap.keySet();

		int id;
		cb.setMaximumRowCount(30);
		cb.removeAllItems();
		for (int i = 0; i <= IX_RCARD_LAST; i++)
		{
			cb.addItem("");
		}

		replaceItemAt(cb,"Send X10",IX_RCARD_X10);
		replaceItemAt(cb,"Notify",IX_RCARD_NOTIFY);
		replaceItemAt(cb,"Program",IX_RCARD_TRIGGER);
		replaceItemAt(cb,"Wait",IX_RCARD_WAIT);
		replaceItemAt(cb,"Repeat",IX_RCARD_REPEAT);

		for (Iterator<Integer> i = keys.iterator(); i.hasNext();)
		{
			id = i.next();
			String name = responseTypeMap.get(id).getName();
			replaceItemAt(cb,name,id);
		}
	}

	/** Frees memory used by triggers. */
	public void freeAll()
	{
		d2d.freeAll();
	}

	/** Refresh the summary table. */
	public void refreshSummaryTable()
	{
		d2d.tsm.fireTableDataChanged();
	}

	public UDTriggerStatusParser getTriggerStatusParser()
	{
		return triggerStatusParser;
	}

	public UDTriggerPlatform getTriggerPlatform()
	{
		return tp;
	}

	/**
	 * Non-validating version of replacing all node references.
	 * 
	 * @param oldNode
	 * @param newNode
	 * @see #replaceAllNodeReferences
	 */
	public void replaceAllNodeReferencesNoValidation(UDNode oldNode, UDNode newNode)
	{
		d2d.tsr.replaceAllNodeReferences(oldNode, newNode, false);
	}

	/**
	 * Replace all references to the oldNode in all program triggers with newNode, with validation.
	 * 
	 * @param oldNode
	 * @param newNode
	 * @see #replaceAllNodeReferencesNoValidation
	 */
	public void replaceAllNodeReferences(UDNode oldNode, UDNode newNode)
	{
		d2d.tsr.replaceAllNodeReferences(oldNode, newNode, true);
	}

	/**
	 * Inserts the component as a tab of the JTabbedPane at the given index.
	 * 
	 * @param component
	 * @param index
	 */
	private void addTab(JComponent component, String title, int index, ImageIcon icon)
	{
		tabPane.insertTab(title, icon, component, null /* tips */, index);
	}

	/**
	 * Returns the shared trigger variables, creating them on first use.
	 * 
	 * @return
	 */
	public static UDTriggerVar getTriggerVar()
	{
		if (d2d.tvar == null)
		{
			d2d.tvar = new UDTriggerVar();
		}
		
		return d2d.tvar;
	}

	/**
	 * Reads the saved program summary state as well as the current state of various control variables
	 * 
	 * @see #saveState
	 */
	public void initValues(UDProgressBar pbar)
	{
		// Read the user display preferences stored in a file.
		// Do this before attempting to restore settings
		this.readState();
		
		// Override default status icon level?
		d2d.setShowProgramStatusIconsLevel(UD2Skin.getInt("d2d.status.icon.level",2));

		// Runs once after the constructor. readState has already loaded the saved skin, so the
		// icon level read above uses the stored value and falls back to 2 when that entry is
		// absent or the file could not be read.
		ui.mainSummaryTable.getParent().setBackground(d2d.bgColor);
		
		// Sorting is enabled only on Java 6 or higher. summaryActionCommand and summaryActionEdit
		// make the same check before converting view rows to model rows.
		if (d2d.isJava6OrHigher()) {
			ui.mainSummaryTable.setAutoCreateRowSorter(true);
			ui.summaryActionSortInstructions.setText("Click Column Heading to Sort");
		} else ui.summaryActionSortInstructions.setText("");

		// getTriggerVar creates the shared instance on first call, so it exists even when the
		// Variables tab is not added.
		getTriggerVar(); // make sure it's initialized regardless of whether variables are on display
		
		// Publishes the summary table, its model and the search/replace object in d2d. saveState
		// and switchToSummaryTab test d2d.tsm for null, and tabChanged returns early until d2d.tsr
		// is set here.
		d2d.ts = ui.mainSummaryTable;
		d2d.tsm = (UDTriggerSummaryTableModel)d2d.ts.getModel();
		d2d.tsm.init(d2d.ts);
		d2d.tsr = new UDTriggerSearchReplace();

		// insertTab at fixed positions only works in this order: Summary must be at 0 before
		// Details goes to 1, and Variables is added later at 2.
		addTab(ui.mainSummaryPanel, "Summary", TAB_IX_SUMMARY, GUISystem.programSummaryIcon);
		addTab(ui.TreeConditionsSplitPane, "Details", TAB_IX_DETAILS, GUISystem.programDetailsIcon);
		tabPane.setSelectedIndex(TAB_IX_DETAILS);

		// One listener instance serves both the application tab pane and this tabPane. Each change
		// is forwarded to d2d.tm.tabChanged.
		ChangeListener changeListener = new ChangeListener()
		{
			public synchronized void stateChanged(ChangeEvent e)
			{
				d2d.tm.tabChanged();
			}

		};
		
		//Assign U7 conditionTypes:
		if (d2d.supportU7()) {
			pbar.setStatus("Create Condition Widgets");
			UDTriggerConditionCustomTypeU7Cmd status = new UDTriggerConditionCustomTypeU7Cmd(1,"Status");
			setConditionType(status);
			
			UDTriggerConditionCustomTypeU7Cmd control = new UDTriggerConditionCustomTypeU7Cmd(3,"Control");
			setConditionType(control );
			
		}
		
		UDTriggerConditionCustomType comment = new UDTriggerConditionCustomTypeComment("Comment");
		setConditionType (comment);
		
		if (d2d.supportOld()) {
			// These names go only into the key list, with no type object, so getConditionType
			// returns null for them.
			conditionTypeKeyList.add("Status (Old)");
			conditionTypeKeyList.add("Control (Old)");
		}	
		conditionTypeKeyList.add("Program");
		conditionTypeKeyList.add("X10");

		// listen for state changes
		GUISystem.udTabPane.addChangeListener(changeListener);
		tabPane.addChangeListener(changeListener);
		
		// Restarting at -1 makes the first ++IX_RCARD_LAST yield 0. With U7 support the sequence
		// is U7_CMD 0, X10 1, NOTIFY 2, TRIGGER 3, WAIT 4, REPEAT 5, COMMENT 6, then PROPERTIES,
		// NUM_VAR and ADJUST take the next free numbers when their blocks run.
		IX_RCARD_LAST = -1;
		
		// assign U7 responseTypes
		if (d2d.supportU7()) {
			pbar.setStatus("Create Response Widgets");
			
			IX_RCARD_U7_CMD = ++IX_RCARD_LAST;
			UDTriggerResponseType yourDevices = new UDTriggerResponseTypeU7Cmd(IX_RCARD_U7_CMD, "Your Devices");
			setResponseType(yourDevices);		
		}

		IX_RCARD_X10 = ++IX_RCARD_LAST;
		// Built-in cards are added directly under the decimal string of their index, the name
		// showResponseCard looks up. They get no responseTypeMap entry, so readResponse,
		// responseTypeChanged and triggerContentChanged handle them in their non-registered
		// branches.
		ui.responseTypePanel.add (ui.responseX10Card, new StringBuilder().append(IX_RCARD_X10).toString());

		IX_RCARD_NOTIFY = ++IX_RCARD_LAST;
		ui.responseTypePanel.add (ui.responseNotifyCard, new StringBuilder().append(IX_RCARD_NOTIFY).toString());

		IX_RCARD_TRIGGER = ++IX_RCARD_LAST;
		ui.responseTypePanel.add (ui.responseRunProgramCard, new StringBuilder().append(IX_RCARD_TRIGGER).toString());

		IX_RCARD_WAIT = ++IX_RCARD_LAST;
		ui.responseTypePanel.add (ui.responseWaitCard, new StringBuilder().append(IX_RCARD_WAIT).toString());

		IX_RCARD_REPEAT = ++IX_RCARD_LAST;
		ui.responseTypePanel.add (ui.responseRepeatCard, new StringBuilder().append(IX_RCARD_REPEAT).toString());	
		
		//Assign Comment Response Type
		IX_RCARD_COMMENT = ++IX_RCARD_LAST;
		UDTriggerResponseType commentXml = new UDTriggerResponseTypeComment((IX_RCARD_COMMENT), "Comment");
		setResponseType(commentXml);
		 
		if (d2d.supportProperties())  {
				// Reserves an index slot without adding a card or registering a type here.
				IX_RCARD_PROPERTIES  = ++IX_RCARD_LAST;				
		}
		d2d.supportU7();
		
		// assign dynamic-variable responseTypes
		if (d2d.supportVariables()) {
			// With variable support, a response type, a condition type and the Variables tab at
			// position 2 are added together.
			pbar.setStatus("Create Variable Widgets");
			IX_RCARD_NUM_VAR = ++IX_RCARD_LAST;
			UDTriggerResponseType rv = new UDTriggerResponseTypeNumVar(IX_RCARD_NUM_VAR, "Variable");
			setResponseType(rv);
			
			setConditionType(new UDTriggerConditionCustomTypeVar());
			addTab(UDVariables.getInstance(), "Variables", TAB_IX_VARIABLES, GUISystem.variablesIcon);
		}
		
		GUISystem.udTab_ProgramsPanel.add(tabPane);
		
		//Assign U7 responses
		pbar.setStatus("Create Scene Widgets");
		// Adjust Scene is registered whether or not any device feature is enabled.
		IX_RCARD_ADJUST = ++IX_RCARD_LAST;
		UDTriggerResponseType s = new UDTriggerResponseTypeU7AdjustScene(IX_RCARD_ADJUST, "Adjust Scene");
		setResponseType(s);
		
		//Assign Elk Response Type
		if ((UDControlPoint.firstDevice.getProductInfo().isELKSupported() && UDControlPoint.firstDevice.getProductInfo().isElkEnabled())) {	
			// X10 through Adjust Scene always take indexes first, so any later index is at least 6
			// and never 0. The "== 0" test therefore means "not yet registered" and stops a second
			// initValues from adding the Elk widgets again. The same applies to System,
			// Networking, SmartMeter and Irrigation below.
			if (IX_RCARD_ELK == 0) {
				pbar.setStatus("Create Elk Widgets");
				setConditionType(new UDTriggerConditionCustomTypeElk());
			
				IX_RCARD_ELK = ++IX_RCARD_LAST;
				UDTriggerResponseType   elkResp = new UDTriggerResponseTypeElk2(IX_RCARD_ELK, "Elk");
				setResponseType(elkResp);
			}	
		}
		
		//Assign OpenDR Response Type
		if (UDControlPoint.firstDevice.getProductInfo().isOpenDREnabled() && IX_RCARD_SYS == 0) {
			pbar.setStatus("Create OpenDR Widgets");
			IX_RCARD_SYS = ++IX_RCARD_LAST;
			UDTriggerResponseType sys = new UDTriggerResponseTypeSys(IX_RCARD_SYS, "System");
			setResponseType(sys);
		}

		//Assign Networking module Response Type
		if (UDControlPoint.firstDevice.getProductInfo().isWebModulesEnabled() && IX_RCARD_NET == 0) {
			pbar.setStatus("Create Network Widgets");
			IX_RCARD_NET = ++IX_RCARD_LAST;
			UDTriggerResponseType net = new UDTriggerResponseTypeNet(IX_RCARD_NET, "Networking");
			setResponseType(net);
		}
		

		//Assign Smart Meter Response Type
		if (UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled() && IX_RCARD_ZSM == 0) {
			pbar.setStatus("Create SEP Widgets");
			IX_RCARD_ZSM = ++IX_RCARD_LAST;
			UDTriggerResponseType zsm = new UDTriggerResponseTypeSmartMeter(IX_RCARD_ZSM, "SmartMeter");
			setResponseType(zsm);
		}

		//Assign Irrigation Response Type
		if (UDControlPoint.firstDevice.getProductInfo().isIrrigationEnabled() && IX_RCARD_IRR == 0) {
			pbar.setStatus("Create Irrigation Widgets");
			IX_RCARD_IRR = ++IX_RCARD_LAST;
			UDTriggerResponseType irr = new UDTriggerResponseTypeIrrigation(IX_RCARD_IRR, "Irrigation");
			setResponseType(irr);
		}
		
		// Takes the last assigned index only while IX_RCARD_DEVICE is still 0.
		if (IX_RCARD_DEVICE == 0) {
			IX_RCARD_DEVICE = IX_RCARD_LAST;
		}

		ui.conditionNodeComboBox.setRenderer(new UDTriggerListCellRenderer());
		ui.responseProgramActionComboBox.setRenderer(new UDTriggerListCellRenderer());
		ui.responseRunProgramComboBox.setRenderer(new UDTriggerListCellRenderer());
		ui.ftFromChooser.setTriggerRenderer(new UDTriggerListCellRenderer());
		ui.ftToChooser.setTriggerRenderer(new UDTriggerListCellRenderer());

		ui.conditionX10Message.showOp(true); // show not selector

		ui.summaryActionComboBox.removeAllItems();
		// These strings must match the literals in getActionCommandXml. "- Choose -" matches none,
		// so summaryActionCommand does nothing for it.
		ui.summaryActionComboBox.addItem("- Choose -");
		ui.summaryActionComboBox.addItem("Enable");
		ui.summaryActionComboBox.addItem("Disable");
		ui.summaryActionComboBox.addItem("Run (If)");
		ui.summaryActionComboBox.addItem("Run Then");
		ui.summaryActionComboBox.addItem("Run Else");
		ui.summaryActionComboBox.addItem("Stop");
		ui.summaryActionComboBox.addItem("Enable Run At Startup");
		ui.summaryActionComboBox.addItem("Disable Run At Startup");
		ui.summaryActionComboBox.setMaximumRowCount(32);

		/* If set , inserts a line to separate the different thens and elses */
		showParenLines = false;

		/* If set , enables/disables indenting for parens */
		showParenIndent = true;

		currentProgramCardNum = 0; // used to restore view after filling with Titles

		ui.ftFromChooser.initTimeTypeNames(nls.d2dTimeTypeNames);
		ui.ftToChooser.initTimeTypeNames(nls.d2dTimeTypeNames);

		// set arrays of values according to resources

		ui.ftToChooser.initDayOffsetNames(nls.d2dDayOffsetNames);
		ui.ftToChooser.setUseDayOffset(true);

		/* Conjunction values */
		ui.conditionConjunctionComboBox.removeAllItems();
		ui.conditionConjunctionComboBox.addItem("And");
		ui.conditionConjunctionComboBox.addItem("Or");

		ui.scheduleConjunctionComboBox.removeAllItems();
		ui.scheduleConjunctionComboBox.addItem("And");
		ui.scheduleConjunctionComboBox.addItem("Or"); 
		
		// Both type combo boxes are rebuilt only here, after every registration, so they hold the
		// complete lists.
		setConditionTypeComboBox();

		setResponseTypeComboBox();
		// These labels must match the strings readResponse(UDTriggerResponseTrigger) compares with
		// and the strings triggerContentChanged selects.
		ui.responseProgramActionComboBox.removeAllItems();
		ui.responseProgramActionComboBox.addItem("Run (If)");
		ui.responseProgramActionComboBox.addItem("Run Then");
		ui.responseProgramActionComboBox.addItem("Run Else");
		ui.responseProgramActionComboBox.addItem("Stop");
		ui.responseProgramActionComboBox.addItem("Enable");
		ui.responseProgramActionComboBox.addItem("Disable");
		ui.responseProgramActionComboBox.addItem("Enable Run At Startup");
		ui.responseProgramActionComboBox.addItem("Disable Run At Startup");

		/* Repeat Type Values */
		ui.responseRepeatTypeComboBox.removeAllItems();
		ui.responseRepeatTypeComboBox.addItem("Every");
		ui.responseRepeatTypeComboBox.addItem("For");
		// While is offered only when its panel exists, so IX_REPEAT_WHILE names a real item only
		// in that case.
		if (ui.responseRepeatWhilePanel != null) {
			ui.responseRepeatTypeComboBox.addItem("While"); 	
		}

		// populate start combo box
		ui.ftStartComboBox.removeAllItems();
		ui.ftStartComboBox.addItem("Time is");
		ui.ftStartComboBox.addItem("From");

		// populate stop combo box
		ui.ftStopComboBox.removeAllItems();
		ui.ftStopComboBox.addItem("To");
		ui.ftStopComboBox.addItem("For");

		// No program has been made current yet, so this shows the no-program card and fills the
		// list with the empty-screen text.
		triggerContentChanged(); // to restore triggerCard
		buildTriggerContent(null);

	}

	/**
	 * Refreshes the selected node of the program tree.
	 */
	public void refreshSelected()
	{
		d2d.tt.refreshSelected();
	}

	/**
	 * Creates a new UDTriggerManager.
	 * 
	 * @param ui
	 *            the UDTriggerUI object
	 * @param td 
	 * @param tp 
	 */
	public UDTriggerManager(UDTriggerUI ui, UDTriggerDevice td, UDTriggerPlatform tp)
	{
		// The constructor must run before initValues, which uses ui, the maps and the titles
		// created here. It also registers this manager with d2d after d2d.init.
		tabPane = new JTabbedPane();
		tabPane.setBackground(GUISystem.BACKGROUND_COLOR);
		tabPane.setForeground(GUISystem.FOREGROUND_COLOR);
		tabPane.setFont(GUISystem.UD_FONT_DELICATE);
		tabPane.setBorder(BorderFactory.createEmptyBorder());
		
		tcb = GUISystem.getClipboard();
		d2d.init();

		conditionTypeKeyList = new ArrayList<String> ();
		conditionTypeMap = new HashMap<String, UDTriggerConditionType> ();
		responseTypeMap = new HashMap<Integer, UDTriggerResponseType> ();
		cal = new GregorianCalendar();
		d2d.setTriggerManager(this);
		this.ui = ui;
		triggerDisplay = new DefaultListModel<Object>();
		// Title i gets id i and the i-th localized heading, which keeps title ids equal to the
		// IX_LIST values.
		triggerTitle = new UDTriggerTitle[IX_TITLE_SET_MAX];
		
		for (int i = 0; i < IX_TITLE_SET_MAX; i++)
		{
			triggerTitle[i] = new UDTriggerTitle(i, nls.d2dProgramContentTitles[i]);
		}

		triggerStatusParser = new UDTriggerStatusParser (this);

		repeatSpinnerModel = new SpinnerNumberModel(0, 0, 9999, 1);
		
		d2d.tp = tp;
		d2d.td = td;
		// The program id table is sized from the first device's maximum program count.
		// saveChangedTriggersTask scans its flags from index 1 upward.
		d2d.tid = new UDTriggerId(UDControlPoint.firstDevice.getProductInfo().getISYConfig().getMaxTriggers());
		this.tp = d2d.tp;
		this.td = td;
		this.tid = d2d.tid;

		// Borders are indexed by IX_CARD value. showEditCard puts the one for the shown card
		// around the selected-entry panel.
		programTypeBorders = new Border[IX_CARD_MAX];
		programTypeBorders[IX_CARD_NO_TRIGGER] = BorderFactory.createTitledBorder("No Current Program");
		programTypeBorders[IX_CARD_SCHEDULE] = BorderFactory.createTitledBorder("Schedule");
		programTypeBorders[IX_CARD_CONDITION] = BorderFactory.createTitledBorder("Condition");
		programTypeBorders[IX_CARD_RESPONSE] = BorderFactory.createTitledBorder("Action");
		programTypeBorders[IX_CARD_COMMENT] = BorderFactory.createTitledBorder("Comment");
	}

	/** Saves the state of the Summary's column configuration. */
	public void saveState()
	{
		try
		{
			// Writes a skin document in the form readState passes to UD2Skin.loadSkin. It holds
			// the summary model's column state when the model exists, followed by a line such as
			// <int id="d2d.status.icon.level" value="2" />. Any exception is caught and nothing is
			// reported.
			FileWriter writer = new FileWriter(GUISystem.TRIGGER_STATE_PATH);
			StringBuilder sb = new StringBuilder();
			
			sb.append("<skin>");
			if (d2d.tsm != null) {
				d2d.tsm.saveState(sb);
			}
			sb.append(String.format("<int id=\"d2d.status.icon.level\" value=\"%d\" />", d2d.getShowProgramStatusIconsLevel()));
			sb.append("</skin>");
			
			
			writer.write(sb.toString());
			writer.close();
		}
		catch (Exception e)
		{
		}
	}
	
	public void readState() {
		try
		{
			// Reads the whole state file in 1024-char chunks until read returns 0 or -1, then
			// loads it as a skin. A missing or unreadable file throws into the empty catch,
			// leaving skin defaults in place.
			FileReader reader = new FileReader(GUISystem.TRIGGER_STATE_PATH);
			StringBuilder sb = new StringBuilder();
			char [] buf = new char[1024];	

			int bytesRead = 0;
			while(true) {
				bytesRead = reader.read(buf);
				if (bytesRead <= 0) break;
				sb.append(buf,0,bytesRead);
			}
			
			reader.close();
			UD2Skin.loadSkin(sb.toString());
		}
		catch (Exception e)
		{
		}	
	}

	/** Accessor routine for returning the program content list model */
	public ListModel getTriggerContentListModel()
	{
		return triggerDisplay;
	}

	public JDateChooser createJDateChooser()
	{
		// Starts at the current date, hides week numbers and formats as year/month/day with
		// four-digit year.
		JDateChooser chooser = new JDateChooser(new Date());
		JCalendar jc = chooser.getJCalendar();
		jc.setWeekOfYearVisible(false);
		chooser.setDateFormatString("yyyy/MM/dd");

		return chooser;
	}

	/** Returns the trigger summary table */
	public JTable newSummaryTable()
	{
		// Returns the table published by initValues; before that call it is null.
		return d2d.ts;
	}
	
	/**
	 * Creates a new trigger tree.
	 * 
	 * @return the new trigger tree
	 */
	public JTree newTriggerTree()
	{
		// Creates the tree and publishes it in d2d.tt. It must run before any method that uses tt,
		// such as triggerTreeValueChanged or saveChangedTriggersTask.
		tt = new UDTriggerTree(this, this.ui);
		d2d.tt = tt;
		return tt.getTree();
	}

	public void expandAll()
	{
		tt.expandAll();
	}

	public void collapseAll()
	{
		tt.collapseAll();
	}

	/**
	 * Called when tree selection has changed. This can be due to user tree clicks or when the currently selected tree
	 * node changes due to, e.g., node deletion.
	 */
	public void triggerTreeValueChanged()
	{
		// Any selected UDTrigger, folder or program, becomes the current program tc. Its enabled
		// flag and HTML-encoded comment go to the widgets, and the schedule card is opened. Any
		// other selection clears tc and shows the empty card.
		UDTriggerTreeNode tn = tt.getSelectedNode();
		
		if ((tn != null) && (tn instanceof UDTrigger))
		{
			tc = (UDTrigger) tn; 
			ui.triggerIsEnabledCheckbox.setSelected(tc.getEnableTrigger());
			ui.programComment.setText((tc.comment==null)?"":d2d.encodeHtml(tc.comment, true));
			changeEditCard(IX_CARD_SCHEDULE);
		}
		else
		{
			tc = null;
			showEditCard(IX_CARD_NO_TRIGGER);
		}
		
		// Rebuilding moves focus to the content list, so focus is handed back to the tree
		// afterwards.
		buildTriggerContent(null);
		tt.getTree().requestFocus();
		ui.programTriggerPanel.repaint();
	}
	
	/** Applies the reference updater to all programs. */
	public void updateReference(AbstractReferenceUpdater ru)
	{
		// Every program applies the updater while the trigger map is locked. The display is
		// rebuilt only when the current program ends up marked changed.
		if (ru == null) return;

		synchronized (tt.triggerMap) {
			for (Iterator<UDTrigger> i=tt.triggerMap.values().iterator();i.hasNext();)
			{
				UDTrigger t = i.next();
				t.updateReference(ru);
			}
		}


		// If the current trigger has changed, rebuild trigger content
		if ((tc != null) && tc.changed)
		{
			buildTriggerContent(null);
		}
	}
	
	public void removeReference(final Object toRemove) {
		// The updater maps only the very object given (compared by reference) to null and returns
		// every other reference unchanged.
		updateReference(new AbstractReferenceUpdater() {
			Object removeRef;

			{
				removeRef = toRemove;
			}

			public Object getNewReference(Object o)
			{
				return (o == removeRef) ? null : o;
			}
		});
	}
	
	/* package */void removeSelectedNode()
	{
		tt.removeSelectedNode();
	}

	/* package */void addNewTrigger()
	{
		tt.addNewTrigger();
	}
	
	public void addNewFolder() {
		tt.addNewFolder();
	}

	/* package */void renameTreeNode()
	{
		tt.renameSelectedNode();
	}

	/** Returns the trigger object associated with the indicated triggerId or null if it doesn't exist */
	/* package */UDTrigger getTrigger(int triggerId)
	{
		return tt.triggerMap.get(triggerId);
	}

	/* package */void undoChangedTriggers()
	{
		tp.reloadTriggers (null); 
	}
	
	
	/**
	 * Cleared when a save starts and set in the worker's finally block. saveChangedTriggersWait
	 * polls it once per second until the background save ends, even after a failure.
	 */
	volatile boolean saveChangedTriggersFinished;
	public void saveChangedTriggersWait() {
		saveChangedTriggers();
		while (!saveChangedTriggersFinished) {
			UDUtil.sleep(1000);
		}
	}

	public void saveChangedTriggers()
	{
		// Opens a non-closeable, indeterminate progress bar and runs the save on a SwingWorker
		// background thread. The bar is closed and the finished flag set in finally, even if the
		// task throws.
		saveChangedTriggersFinished = false;
		final UDProgressBar pbar = new UDProgressBar("Save Programs", " ");
		pbar.setCloseable(false);
		pbar.setTitleIsStatus(false);
		pbar.open();
		pbar.setIndeterminate(true);
		
		SwingWorker<Void, Void> sw = new SwingWorker<Void,Void> () {

			@Override
			protected Void doInBackground() throws Exception {
				try {
					saveChangedTriggersTask (pbar);
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					pbar.close();
					saveChangedTriggersFinished = true;
				}
				return null;
			}
		};
		
		sw.execute();
	}
	
	public void saveChangedTriggersTask(UDProgressBar pbar)
	{	
		// The whole save holds the trigger map lock. It is bracketed by
		// sendNewKeySoapCommand(false) and sendNewKeySoapCommand(true), and nothing is sent when
		// the opening call returns false.
		synchronized (d2d.tt.triggerMap) {
			if (!tp.sendNewKeySoapCommand(false) ) {
				return; 
			}
			
			// When there is nothing to save, the status message is kept visible for 1.5 seconds
			// before the closing new-key call.
			final int MIN_PROCESS_TIME = 1500;  
			long startTime = System.currentTimeMillis();
			
	
			try {
				int numChanges = 0;
				
				for (Iterator<UDTrigger> tmIterator = tt.triggerMap.values().iterator(); tmIterator.hasNext();) {
					UDTrigger trigger = (UDTrigger) tmIterator.next();
					if (trigger.changed) {
						numChanges++;
					}
				}
	
				// collect deleted programs together for a single delete
				UDBitMask deleteData = new UDBitMask();
				int deleteIx = -1;
				int numDeletes = 0;
				// Index 0 of the id table is never scanned. deleteIx keeps only the first deleted
				// id, and its use below is just a test of whether any deletion exists.
				for (int i = 1; i < tid.flags.length; i++) {
					if (tid.isDeleted(i)) {
						if (deleteIx == -1) {
							deleteIx = i;
						}
						deleteData.add(i);
						numDeletes++;
					}
				}
		
				if ((numChanges == 0) && (numDeletes==0)) {
					pbar.setStatus("No Changes to Save");
					pbar.setMaximum(1);
					pbar.setValue(1);
					UDUtil.sleep(MIN_PROCESS_TIME);
					tp.sendNewKeySoapCommand(true);
					return;
				}
				
				// One step per changed program, plus two steps when deletions exist: one before
				// and one after the delete command. Three changed programs and two deletions give
				// a maximum of 5.
				pbar.setMaximum(numChanges + ((deleteIx >0)?2:0));
				
				// Every program in the map goes through toXml(true), and only those for which it
				// returns non-null are sent. Which programs are saved therefore depends on that
				// method, not on numChanges.
				for (Iterator<UDTrigger> tmIterator = tt.triggerMap.values().iterator(); tmIterator.hasNext();) {
					UDTrigger trigger = (UDTrigger) tmIterator.next();
					StringBuffer sb = null;
					
					try {
						sb = trigger.toXml(true);
		
		
					} catch (Exception e) {
						// An XML failure prints the program name and contents, skips that program
						// and lets the others continue.
						try {
							System.err.println("Program XML error : " + trigger.getName());
							System.err.println ("------");
							System.err.println (trigger.toString());
							System.err.println ("------");
						}	catch (Exception e2) {e2.printStackTrace ();}
						e.printStackTrace();
						continue;
					}
					if (sb != null) {
		
						pbar.setStatus("Saving : " + trigger.getName()); 
						pbar.increment();
		
						boolean success = false;
						try {
							success=tp.saveTrigger(trigger.getId(), sb);
						} catch (Exception e){
							e.printStackTrace();
						}
						if (success) {
		
							// After a successful save, the enabled state and the run-at-startup
							// state are each sent as a separate command. A program still marked
							// new always gets notRunAtReboot.
							String a1 = null;
							if (trigger.getEnableTrigger()) {
								a1 = "<enable />";
							} else {
								a1 = "<disable />";
							}
		
							tp.sendSoapCommand(a1, trigger.id);
		
		
		
							String a2 = null;
							if ((!trigger.isNewTrigger() ) && trigger.getRunOnReboot() ) {
								a2 = "<runAtReboot />";
							} else {
								a2 = "<notRunAtReboot />";
							}
		
							tp.sendSoapCommand(a2, trigger.id);
		
							// Flags are cleared only on success. A failed save leaves the program
							// changed, so the next save attempts it again.
							trigger.setIsNewTrigger(false);
							trigger.setChanged (false);
						} else {
		
							System.out.println("Error sending save program request: '" + trigger.getName() + "' id="
									+ trigger.getId());
							continue;
						}
					}
				}
		
				if (deleteIx >0) {
					pbar.setStatus("Deleting " + numDeletes + " programs");
					pbar.increment();
					
					// All deletions go in one command carrying the bitmask as a string. Ids are
					// released with setEmpty only when that command succeeds; otherwise they stay
					// marked deleted for the next save.
					if (tp.sendSoapCommandLongTimeout("<delete />", deleteData.toString())) {
						for (int i = 1; i < tid.flags.length; i++) {
							if (tid.isDeleted(i)) {
								tid.setEmpty (i);
							}
						}
					}	
					pbar.increment();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The closing new-key call is skipped only when the opening call failed, and an
			// exception in the save body still reaches it.
			if (! tp.sendNewKeySoapCommand(true) ) {
				return;
			}
		}
	}

	/* package */void setShow(JComponent component, boolean state, boolean visible)
	{
		// With visible true the state toggles visibility; otherwise it toggles enabled, leaving
		// the component on screen.
		if (visible)
		{
			component.setVisible(state);
		}
		else
		{
			component.setEnabled(state);
		}
	}
	
	void setConditionControlComboBoxVisibility(UDTriggerConditionType t) {				
		// A null type hides both the subcategory and control combos. Each spacer takes its combo's
		// place: the subcategory spacer only while the control combo is still shown, the control
		// spacer whenever the control combo is hidden. For t == null this leaves only the control
		// spacer visible.
		boolean showSubcat = (t!=null) && t.getUseSubcatComboBox ();
		boolean showControl = (t!=null) && t.getUseControlComboBox ();

		setShow(ui.conditionSubcatComboBox, showSubcat, true);
		setShow(ui.conditionSubcatSpacer, !showSubcat && showControl, true);
		setShow(ui.conditionControlComboBox, showControl, true);
		setShow(ui.conditionControlSpacer, !showControl, true);
	}

	/**
	 * Shows the appropriate card on editPane card layout. showEditCard is called when a new trigger is selected to
	 * adjust the initial view of the editPane and restores displays for the currently selected program component.
	 * 
	 * @param cardIndex
	 *            IX_CARD index of card
	 */
	/* package */void showEditCard(int cardIndex)
	{
		// Without a current program the empty card is forced, whatever index was requested.
		UDTrigger t = tc;

		if (t == null)
		{
			cardIndex = IX_CARD_NO_TRIGGER;
		}

		// Stored before the layout check, so add/update dispatch follows the requested card even
		// if editPane has no CardLayout.
		ixProgramTypeCard = cardIndex;

		LayoutManager layout = ui.editPane.getLayout();
			
		if (!(layout instanceof CardLayout))
		{
			return;
		}

		CardLayout c = (CardLayout) layout;

		ui.triggerContentSelectedPanel.setBorder(programTypeBorders[cardIndex]);

		c.show(ui.editPane, new StringBuilder().append(cardIndex).toString());
		
		currentProgramCardNum = cardIndex; // need to restore display when fill in details
		
		JList lst = ui.triggerContentJList;
		
		// Adjust list selected index if needed
		if ((ixListCur != 0) && (t!=null) && t.isFolder()) {
			ixListCur = 0;
			lst.setSelectedIndex(0);
		}
		
		Object listElement = 
			(lst!=null)?lst.getSelectedValue():null;
		
		boolean hasParenSelected = (listElement != null) &&
									(listElement instanceof UDTriggerParen);
		
		// Remove needs a real entry on a program card. Update appears on the comment card, or with
		// a non-paren entry selected.
		boolean showAddButtons = (cardIndex != IX_CARD_NO_TRIGGER) &&
								(listElement instanceof UDTriggerEntry); 
	
		boolean showUpdateButton = (cardIndex == IX_CARD_COMMENT) ||
									(showAddButtons && !hasParenSelected);
		
		ui.selectedUpdateButton.setVisible(showUpdateButton);
		ui.selectedRemoveButton.setVisible(showAddButtons);

		boolean hasIfEntrySelected = (ixListCur == 0);
		
		// Move buttons need an entry selected in a current section holding at least two entries; a
		// section with one entry hides them.
		int lstSz = (t!=null)?t.list[ixListCur].size():0;
		boolean isListEntrySelected = (cardIndex!=0) && 
									(listElement instanceof UDTriggerEntry);
		isListEntrySelected = isListEntrySelected && lstSz > 1;
		
		ui.selectedMoveUpButton.setVisible(isListEntrySelected);
		ui.selectedMoveDownButton.setVisible(isListEntrySelected);
		
		// And, Or and the show-lines box apply only to the IF section and only when it has more
		// than one entry.
		boolean enableAndOrButtons = (hasIfEntrySelected)  && ((t!= null)?(t.list[ixListCur].size() > 1):false);
		
		ui.andButton.setVisible(enableAndOrButtons);
		ui.orButton.setVisible(enableAndOrButtons);	
		ui.showLinesCheckbox.setVisible(enableAndOrButtons);
		
		ui.triggerIsEnabledCheckbox.setVisible((t!=null) && !(t.isFolder()));
		
		
		// Add is offered on the schedule and condition cards. The response card instead offers the
		// Then and Else variants, which addProgramEntry routes to the THEN or ELSE list.
		showAddButtons = (cardIndex == IX_CARD_SCHEDULE) ||
						(cardIndex == IX_CARD_CONDITION);
		
		ui.selectedAddButton.setVisible(showAddButtons);
		
		showAddButtons = (cardIndex == IX_CARD_RESPONSE);
		
		ui.selectedAddThenButton.setVisible(showAddButtons);
		ui.selectedAddFinallyButton.setVisible(showAddButtons);
		
		// Set other controls that appear or disappear based on whether a program is selected
		boolean show = (t != null);
		ui.addScheduleButton.setVisible(show);
		ui.addConditionButton.setVisible(show);
		// Folders cannot get responses, so Add Response requires isTrigger.
		ui.addResponseButton.setVisible((t!=null) && t.isTrigger());
		ui.changeCommentButton.setVisible(show);
		
		switch (cardIndex)
		{
		case IX_CARD_SCHEDULE:
			// Refreshes the start/stop widgets and the weekday enabling to match the values just
			// loaded.
			ftShow();
			allWeekdaysCheckBoxChanged();
			break;

		case IX_CARD_CONDITION:
			UDTriggerConditionType cct = null;
			if (listElement instanceof UDTriggerCondition) {
				UDTriggerCondition tcon = (UDTriggerCondition) listElement;
				cct = getConditionType(tcon.ntype);
			}
			// Lets the selected condition type re-sync its dependent combo boxes for the current
			// node.
			conditionNodeChanged();
			break;

		case IX_CARD_RESPONSE:
			// With no response entry selected, the type combo goes back to its first item. It is
			// set only when not already there, so no change event fires needlessly.
			if ( ! (listElement instanceof UDTriggerResponse) )
				if (ui.responseTypeComboBox.getSelectedIndex() != 0) {
					ui.responseTypeComboBox.setSelectedIndex(0);
				}
			break;

		case IX_CARD_COMMENT: {
			}break;

		default:
			;
		}
	}

	/**
	 * Shows the appropriate card in editPane and selects the matching list entry or title.
	 * 
	 * @param cardIx The index of the card to show
	 */
	/* package */void changeEditCard(int cardIx)
	{
		// first, show the requested cat or select program entry if present
		boolean showCard = false;
		
		// First picks the list section and decides whether the current selection already belongs
		// to the card; only after that does it show the card.
		JList lst = ui.triggerContentJList;
		Object listElement = lst.getSelectedValue();
		
		// A selected String is a section-empty placeholder. buildTriggerContent adds these very
		// nls objects to the list, so the reference comparison finds the section. Selecting the
		// THEN placeholder sets ixListCur to 1, and no match falls back to 0.
		if (listElement instanceof String) {
			// select First Title following empty selected
			for (ixListCur = 0; (ixListCur < IX_LIST_MAX) && 
							(listElement != nls.d2dProgramContentSectionEmpty[ixListCur]); ixListCur++);

			if (ixListCur == IX_LIST_MAX)
				ixListCur=0;
		}
		else
		{
			switch (cardIx)
			{
			case IX_CARD_SCHEDULE:
				// Schedules and conditions always live in IF. If the selection is not already an
				// entry of this kind, the widgets are reset and the IF title is selected.
				ixListCur = 0;
				showCard = listElement instanceof UDTriggerSchedule;
				if (!showCard)
					resetSchedule ();
				break;

			case IX_CARD_CONDITION:
				ixListCur = 0;
				showCard = listElement instanceof UDTriggerCondition;
				if (!showCard)
					ui.conditionTypeComboBox.setSelectedIndex(0);
				break;

			case  IX_CARD_RESPONSE:
				// The ELSE title sits at triggerTitle[2], so choosing it sends new responses to
				// ELSE; any other selection targets THEN.
				ixListCur = (listElement == triggerTitle[IX_TITLE_SET_BOTH]) ? IX_LIST_ELSE : IX_LIST_THEN;
				showCard = listElement instanceof UDTriggerResponse;
				if (!showCard)
					ui.responseTypeComboBox.setSelectedIndex(0);
				break;

			case IX_CARD_COMMENT:
				// The comment card keeps the current selection and ixListCur unchanged.
				showCard = true;
				break;

			default:
				ixListCur = 0;
				showCard = false;

			}
		}

		// When no matching entry is selected, the section title is selected so that the list and
		// ixListCur agree.
		if (!showCard)
		{
			lst.setSelectedValue(triggerTitle[ixListCur], true);
		}

		// second, show it
		showEditCard(cardIx);
	}

	/**
	 * When the user makes a selection in the triggerContentJList, the appropriate card is shown and the elements of the
	 * card are set with the stored trigger values. For Titles, the card for that section is shown.
	 */
	/* package */void triggerContentChanged()
	{
		JList lst = ui.triggerContentJList;
		Object listElement = lst.getSelectedValue();

		// Nothing can be edited without a current program, so only the empty card is shown.
		if (tc == null)
		{
			showEditCard(IX_CARD_NO_TRIGGER);
			return;
		}
		
		if (listElement instanceof UDTriggerTitle) {
			UDTriggerTitle title = (UDTriggerTitle)listElement;
			// IF titles open the condition card and THEN or ELSE titles the response card. Unknown
			// ids leave card at -1, and nothing happens. An ELSE title gives card 3, and
			// changeEditCard then sets ixListCur to ELSE.
			int card = -1;
			
			switch (title.id) {
				case IX_LIST_IF: card = IX_CARD_CONDITION; break;
				case IX_LIST_THEN: ;
				case IX_LIST_ELSE: card = IX_CARD_RESPONSE; break;
				default: break;
			}
			
			if (card >0) {
					changeEditCard(card); 
			}
			
		} else if (listElement instanceof UDTriggerSchedule)
		{
			// Copies the schedule into the widgets in the same mapping readSchedule uses. Start
			// item 1 is "From", meaning start/stop. Stop item 0 is "To" (stop at) and item 1 is
			// "For" (offset).
			ixListCur = 0;
			UDTriggerSchedule s = (UDTriggerSchedule) listElement;

			updateChooser(ui.ftFromChooser, s.from);
			updateChooser(ui.ftToChooser, s.to);
			updateChooser(ui.ftToOffsetChooser, s.toOffset);
			ui.ftTimeOnlyCheckbox.setSelected(s.from.timeOnly);
			ui.scheduleConjunctionComboBox.setSelectedItem(s.conjunction);
			ui.dowAllCheckbox.setSelected(s.dow.isAll);
			ui.dowSatCheckbox.setSelected(s.dow.isSat);
			ui.dowSunCheckbox.setSelected(s.dow.isSun);
			ui.dowMonCheckbox.setSelected(s.dow.isMon);
			ui.dowTueCheckbox.setSelected(s.dow.isTue);
			ui.dowWedCheckbox.setSelected(s.dow.isWed);
			ui.dowThuCheckbox.setSelected(s.dow.isThu);
			ui.dowFriCheckbox.setSelected(s.dow.isFri);
			ui.ftStartComboBox.setSelectedIndex((s.isStartStop) ? 1 : 0);
			ui.ftStopComboBox.setSelectedIndex((s.isStopAt) ? 0 : 1);
			showEditCard(IX_CARD_SCHEDULE);
		}
		else if (listElement instanceof UDTriggerCondition)
		{
			// The X10 widget is fed directly. A program condition whose node is still null is
			// resolved by id; that gives null if no program has that id.
			ixListCur = IX_LIST_IF;
			UDTriggerCondition c = (UDTriggerCondition) listElement;

			ui.conditionConjunctionComboBox.setSelectedItem(c.conjunction);

			UDTriggerConditionType t = getConditionType(c.ntype);

			if (c.ntype == "X10")
			{
				// propagate data into custom widgets
				ui.conditionX10Message.setMessage(c.x10.houseCode, c.x10.unitCode, c.x10.cmdCode);
				ui.conditionX10Message.setOp(c.x10.op);
			} else if (c.ntype == "Program" && (c.node == null)) {
				// restore program reference
				c.node = (UDTrigger)getTrigger(c.triggerRefid);		
			}

			// The type combo is set before the dependent widgets so that its change handling has
			// repopulated them when the values below are selected.
			ui.conditionTypeComboBox.setSelectedItem(c.ntype);

			JComboBox cb = ui.conditionNodeComboBox;

			if (t != null)
			{
				// get condition type and populate UI
				if (t instanceof UDTriggerConditionCustomType) {
					((UDTriggerConditionCustomType)t).setWidgetFromValues(c);
				} else {
					// Standard types select root, subcategory and control in that order, since
					// each later combo depends on the earlier choice.
					t.selectRoot(cb, c.node);
					t.selectSubcat(c.node, ui.conditionSubcatComboBox, c.subcat);
					t.selectControl(c.node, ui.conditionControlComboBox, c.ctlType);
				}
			}
			else
			{
				// must be a program condition - or something unknown
				cb.setSelectedItem(c.node);
			}

			// restore current card -- this has to come after setting the combo box values so the update can determine
			// correct components to hide and show
			showEditCard(IX_CARD_CONDITION);

			// These two are set only after showEditCard, which runs conditionNodeChanged and may
			// repopulate both combos through the type's onRootSelectionChange.
			ui.conditionValuesComboBox.setSelectedItem(c.ctlValue);
			ui.conditionOperatorComboBox.setSelectedItem(c.op);

		}
		else if (listElement instanceof UDTriggerResponse)
		{
			UDTriggerResponse r = (UDTriggerResponse) listElement;
			int respId = r.ixResponseType;
			UDTriggerResponseType rt = getResponseType(respId);
			
			// Registered types fill their own widgets. Built-in responses load wait, repeat,
			// notify and X10 widgets all at once, whatever the response kind.
			if (rt != null) {
				rt.setWidgets(r);
				ui.responseTypeComboBox.setSelectedIndex(respId);
			} else {	
				// set wait values
				ui.responseWaitIsRandomCheckBox.setSelected(r.wait.isRandom);
				ui.responseWaitTimeOffsetChooser.setOffset(r.wait.offset.hour, r.wait.offset.min, r.wait.offset.sec);
	
				// set repeat values
				ui.responseRepeatIsRandomCheckBox.setSelected(r.repeat.isRandom);
				ui.responseRepeatTimes.setValue(r.repeat.numTimes);
	
				ui.responseRepeatTimeOffsetChooser.setOffset(r.repeat.offset.hour, r.repeat.offset.min, r.repeat.offset.sec);
	
				// set repeat type based on isEvery
				ui.responseRepeatTypeComboBox.setSelectedIndex((r.repeat.isEvery) ? IX_REPEAT_EVERY
						: (r.repeat.isWhile ? IX_REPEAT_WHILE : IX_REPEAT_FOR));
				
				if (r.repeat.isWhile) {
					ui.responseRepeatWhilePanel.setWidgetFromValues(r.repeat.getWhileValues());
				}
	
				// set notify values
				if (r.notify.obj == null)
					UDGuiUtil.setSelectedIndex(ui.responseNotifyComboBox, 0);
				else
					ui.responseNotifyComboBox.setSelectedItem(r.notify.getEntry());
	
	
				if (r.notify.contentId == null ) 
					UDGuiUtil.setSelectedIndex(ui.responseNotifyContentComboBox,0);
				else 
					ui.responseNotifyContentComboBox.setSelectedItem(r.notify.getContent());
	
				// set X10 values
				ui.responseX10Message.setMessage(r.x10.houseCode, r.x10.unitCode, r.x10.cmdCode);
	
				// An index beyond the combo's items falls back to 0: a stored index 9 with seven
				// items selects item 0.
				int selectedIx = ((respId < ui.responseTypeComboBox.getItemCount()) ? respId : 0);
				ui.responseTypeComboBox.setSelectedIndex(selectedIx);
	
				// set trigger values
				if (respId == IX_RCARD_TRIGGER)
				{
					ui.responseRunProgramComboBox.setSelectedItem(r.trigger.tref);
	
					// The first flag set, in this order, picks the label. With no flag set the
					// label is "Stop", matching readResponse, which leaves all flags false for
					// Stop.
					final String s = (r.trigger.isRunIf ? "Run (If)" :
										(r.trigger.isRunThen ? "Run Then" :
																(r.trigger.isRunElse ? "Run Else" : 
																						(r.trigger.isEnable ? "Enable" :
																			(r.trigger.isDisable ? "Disable" :
																			(r.trigger.isRunAtReboot ? "Enable Run At Startup" :
																									(r.trigger.isNotRunAtReboot ? "Disable Run At Startup" : "Stop")))))));
					
					ui.responseProgramActionComboBox.setSelectedItem(s);
				}
			}
	
			// The section is recomputed from where the entry actually lives, so later adds and
			// moves use the right list.
			ixListCur = tc.list[IX_LIST_ELSE].contains(listElement) ? IX_LIST_ELSE : IX_LIST_THEN;
			showEditCard(IX_CARD_RESPONSE);
		} else if (listElement instanceof UDTriggerParen) {
			showEditCard(IX_CARD_CONDITION);
		}

		else
		{
			// reset cardId which could be off due to a Title Selection
			changeEditCard(currentProgramCardNum);
		}
	}

	void updateChooser(UDDateTimeChooser chooser, UDTriggerDate date)
	{
		// Time-only mode and time type are set before the date and time values. The last-run combo
		// is filled before a trigger is selected in it.
		chooser.setTimeOnly(date.timeOnly);
		chooser.setTimeType(date.getTimeType());
		chooser.setDate(date.date);
		chooser.setTimeInSeconds(date.time);
		chooser.setDayOffset(date.dayOffset);
		populateTriggerRef(chooser);
		chooser.setSelected(date.lastRunTrigger);
	}

	void updateChooser(UDTimeOffsetChooser chooser, UDTriggerTimeOffset to)
	{
		chooser.setOffset(to.hour, to.min, to.sec);
	}
	
	/**
	 * Append the printable content of a program to the string builder.
	 */
	private void appendPrintableTriggerContent(StringBuilder sb, UDTrigger trt)
	{
		UDTrigger t = trt;
		
		// A program named Lights with id 0x1A under parent 0x01 gives "Lights - [ID 001A][Parent
		// 0001]". Enabled and startup flags are added only for programs, not folders.
		sb.append(String.format("%s - [ID %04X][Parent %04X]",t.name,t.id,t.parentId));
		
		if (!t.isFolder()) {
			if (!t.isEnabled()) {
				sb.append ("[Not Enabled]");
			}
			if (t.runOnReboot) {
				sb.append ("[Run At Startup]");
			}
		}
		
		sb.append("\n\n");
		
		// fillDisp false writes only the text form, leaving the on-screen list and panel border
		// untouched.
		buildTriggerContent(sb, t, null, false);
	}
	
	private boolean appendPrintableFolderContent(StringBuilder sb, UDTrigger rootTrt)
	{
		// Holds the trigger map lock while walking the subtree from the given node. Folders get a
		// row of '=' and programs a row of '-' before their text. A null root or any exception
		// returns false, and the caller then copies nothing.
		synchronized (tt.triggerMap) {
			
			if (rootTrt == null) 
				return false;
			
			LinkedList <UDTriggerTreeNode> progs = tt.enumerateSubtree(rootTrt, true);
			
			try {
			
			for (Iterator <UDTriggerTreeNode> i=progs.iterator(); i.hasNext();){
				UDTriggerTreeNode p = i.next();
				
				if (p instanceof UDTrigger)
				{
					UDTrigger t = (UDTrigger) p;
					
					if (t.isFolder()) //This is a folder:
					{
						sb.append("===================================================================================\n");
					}
					else
					{
						 //This is a program:
						sb.append("-----------------------------------------------------------------------------------\n");
					}
					
					appendPrintableTriggerContent(sb, t);
					sb.append("\n\n");
				}
			}
			return true; //successful subtree export
			}catch(Exception e) 
			{
				return false;
			}
		}
	}

	public void copyPrintableFolderContentToClipboard()
	{
		StringBuilder sb = new StringBuilder();
		// Copies only when the whole subtree was rendered.
		if (appendPrintableFolderContent (sb, tc))
		{
			tcb.setClipboardContents(sb.toString());
		}
	}
	
	/**
	 * Copies the printable content of the current program to the clipboard.
	 */
	public void copyToClipboard()
	{
		// Does nothing when no program is current.
		if (tc == null)
			return;

		StringBuilder sb;
		sb = new StringBuilder();
		appendPrintableTriggerContent(sb, tc);
		tcb.setClipboardContents (sb.toString());

	}

	void addToContent(StringBuilder sb, Object o, boolean display)
	{
		// The list model gets the object itself, so its renderer can show it. The plain-text form
		// is built only when sb is given.
		if (display)
			triggerDisplay.addElement(o);
		if (sb == null)
			return;
		// Turns display HTML into text: <br> and closing heading tags become line breaks, </html>
		// and the "@Font" marker go, &nbsp; becomes a space, all other tags are dropped, and the
		// result goes through UDUtil.fromXmlText. "<html><h2>T</h2><p>a<br>b</html>" becomes T, a
		// and b on three lines.
		sb.append(UDUtil.fromXmlText(o.toString().replaceAll("\"@Font\"", "").replaceAll("<br>", "\r\n").replaceAll(
		"</html>", "").replaceAll("</h.*?>", "\r\n").replaceAll("&nbsp;", " ") // Replace non-breaking space with real space
		.replaceAll("<.*?>", "")));
		sb.append("\r\n");
	}

	/**
	 * 
	 * Fills the triggerContent display with the current trigger values.
	 * 
	 * @param requestedEntry
	 *            Optional - entry to select after the list is rebuilt; defaults to the current selection.
	 */
	synchronized void buildTriggerContent(UDTriggerEntry requestedEntry)
	{
		// Display-only rebuild of the current program that keeps the requested entry, or the
		// current one, selected.
		buildTriggerContent(null, tc, requestedEntry, true);
	}
	
	synchronized void buildTriggerContent(StringBuilder sb, UDTrigger trt, UDTriggerEntry requestedEntry, boolean fillDisp)
	{
		// Without an explicit entry the current selection is kept, so a rebuild does not lose the
		// user's place.
		if (requestedEntry == null)
		{	
			JList lst = ui.triggerContentJList;
			Object tElement = lst.getSelectedValue();
			if (tElement instanceof UDTriggerEntry)
				requestedEntry = (UDTriggerEntry)tElement;
		}
		
		if (fillDisp) {
			// Only the display rebuild clears the list; a text-only pass leaves it as it is.
			triggerDisplay.clear();
		}
		
		UDTrigger s = trt;

		if (s == null)
		{
			
			// With no program the panel shows a fixed heading and the localized empty-screen
			// lines.
			ui.programContentJPanel.setBorder(BorderFactory.createTitledBorder("Program Content (no program selected)"));
			
			for (int i = 0; i < nls.d2dProgramContentEmptyScreen.length; i++)
			{
				addToContent(sb, nls.d2dProgramContentEmptyScreen[i], fillDisp);
			}
			
			return;
		}
		
		// Sets per-entry display flags before rendering. For conditions A, B and C with no parens,
		// A shows no conjunction while B and C show theirs, and entries marked never-show are not
		// counted. An open paren raises the indent for the entries after it and restarts the
		// count, so the first entry inside a group shows none. A close paren is put back at the
		// outer level.
		int lineCount = 0;
		
		Vector<UDTriggerEntry> tempList = null;
		// temporarily set conjunction and showLine flags
		tempList = s.list[IX_LIST_IF];
		int indentLevel = 0;
		for (Iterator <UDTriggerEntry> i=tempList.iterator(); i.hasNext();)
		{
			UDTriggerEntry listEntry = i.next();
			
			listEntry.showConjunction = lineCount > 0 && !listEntry.getNeverShowConjunction();
			
			if (!listEntry.getNeverShowConjunction()) {
				++lineCount;
			}
			
			listEntry.showLines = showParenLines;
			listEntry.showIndent = showParenIndent;
			listEntry.indentLevel = indentLevel;
			
			if (listEntry instanceof UDTriggerParen) {
				if (((UDTriggerParen)listEntry).isOpen)  {
					++indentLevel;
					lineCount = 0;
				} else {
					--indentLevel;
					listEntry.indentLevel = indentLevel;
				}
			}
		}
		
		
		
		// In each of THEN and ELSE, every response after a Repeat response in that list is flagged
		// as inside the repeat. The flag is not reset within the list: for [Wait, Repeat, X, Y]
		// only X and Y are flagged.
		for (int j = 0; j < 2; j++) {
			int k = (j==0) ? IX_LIST_THEN : IX_LIST_ELSE;
			tempList = s.list[k];
			boolean nextIsUnderRepeat = false;
			for (Iterator <UDTriggerEntry> i=tempList.iterator(); i.hasNext();)
			{
				UDTriggerResponse listEntry = (UDTriggerResponse) i.next();
				listEntry.insideRepeat = nextIsUnderRepeat;
				if (listEntry.ixResponseType == IX_RCARD_REPEAT) {
					nextIsUnderRepeat = true;
				} 
			}
		}

		// title according to card
		String template = "";
		// A folder gets its heading as a list row; the display form adds an explanatory paragraph
		// and the text form only the heading. A program's title goes into the panel border
		// instead.
		if (s.isFolder()) {
			String folderTemplate = fillDisp ?
			
				s.list[IX_LIST_IF].isEmpty() ? "<html><body><h2>Folder Conditions for '%s'</h2><p>Add conditions to limit when programs in this folder are allowed to run.<br><br><hr><br></body></html>"
						: "<html><body><h2>Folder Conditions for '%s'</h2><p>Add conditions to limit when programs in this folder are allowed to run.<br><br><hr><br></body></html>"
						
				:s.list[IX_LIST_IF].isEmpty() ? "<html><body><h2>Folder Conditions for '%s'</h2></body></html>"
						: "<html><body><h2>Folder Conditions for '%s'</h2></body></html>";
			
			if (folderTemplate.length() > 0) 
				addToContent(sb, String.format(folderTemplate, s.getName()), fillDisp);
		}		
		else {
			template = "Program Content for '%s'";
		}
		
		String title = "";
		if (template.length() > 0)
			title = String.format(template, s.getName());
		
		// Debug mode appends hex ids. A missing parent shows as 0000 followed by "*".
		if (d2d.inDebug) {
			UDTrigger parent = (UDTrigger)s.getParent();
			title += String.format ("%04X p=%04X pa=%04X %s", s.id, s.parentId, (parent==null)?0:parent.id,(parent==null)?"*":"");
		}
		
		// fill display with program content checklist, If tab is active
		if (fillDisp) ui.programContentJPanel.setBorder(BorderFactory.createTitledBorder(title));

		// Each section gets a blank separator row, except the first, then its title. Folders skip
		// ELSE and show fixed text in place of their THEN entries. An empty section shows its
		// localized placeholder, the object changeEditCard matches by reference.
		for (int i = 0; i < s.list.length; i++)
		{
			if (s.isFolder() && (i == IX_LIST_ELSE)) { //folders have no else list
				continue;
			}
			// SUPPRESS TITLE IF THERE IS NO TITLE TEXT
			if (triggerTitle[i].desc.length() > 0)
			{
				if (i > 0) 
					addToContent(sb, " ", fillDisp);
				addToContent(sb, triggerTitle[i], fillDisp);
			}
			
			if (s.isFolder() && (i==IX_LIST_THEN)) { //"folder Then" indicates that the programs in the folder may run
				addToContent (sb, "   Allow the programs in this folder to run.", fillDisp);
			} else if (!s.isFolder() || (i==IX_LIST_IF)) {
			
				if (s.list[i].isEmpty() && (nls.d2dProgramContentSectionEmpty[i].length() > 0)) 
					addToContent (sb, nls.d2dProgramContentSectionEmpty[i], fillDisp);
				
				for (Iterator <UDTriggerEntry> j=s.list[i].iterator(); j.hasNext();)
				{
					addToContent (sb, j.next(), fillDisp);
				}
			}
		}
		
		if (d2d.inDebug) {
			
			// Debug mode shows the program XML reformatted by XMLElement in yellow. If building or
			// parsing fails, it is shown in red with whatever text was obtained, or "[Line
			// Error]".
			String dispText = null;
			String textColor = "yellow";
			try {
				dispText = s.toXml().toString();
				XMLElement x = new XMLElement ();
				x.parseString (dispText);
				dispText = x.toString();
				
			}catch(Exception e) {
				textColor = "red";
				if (dispText == null)
					dispText = "[Line Error]";
			}
			StringBuilder sb1 = new StringBuilder();

			sb1.append("<html><body>");
			sb1.append("<font color=\"").append(textColor).append("\">");
			sb1.append("<br>");
			sb1.append(d2d.encodeHtml(dispText, false).replaceAll("&#x0A;","<br>").replaceAll(" ","&nbsp;"));
			sb1.append("</font>");
			sb1.append("</body></html>");
			addToContent(sb, sb1.toString(), fillDisp);


		}
		
		// The green HTML row goes only to the display, since sb is passed as null. The clipboard
		// text gets the raw comment instead, so comment text is not put through the tag stripping.
		if (s.comment != null) {
			addToContent(sb, " ", fillDisp);
			// comment is displayed in green
			if (fillDisp) {
				StringBuilder sb1 = new StringBuilder();
	
				sb1.append("<html><body>");
				sb1.append("<font color=green>");
				sb1.append("<br>");
				sb1.append(d2d.encodeHtml(s.comment, false).replaceAll("&#x0A;","<br>"));
				sb1.append("</font>");
				sb1.append("</body></html>");
	
				addToContent(null, sb1.toString(), fillDisp);
			}
			
			if (sb!=null){ //for copying to clipboard
				sb.append(s.comment);
				sb.append("\r\n");
			}
		}

		ui.triggerContentScrollPane.revalidate(); 

		// Reselecting after the rebuild scrolls the entry into view; add, update, move and remove
		// all pass the entry to keep highlighted.
		if (requestedEntry != null)
		{
			ui.triggerContentJList.setSelectedValue(requestedEntry, true);
		}
		
		ui.triggerContentJList.requestFocus();

	}

	/* package */void removeTriggerContent()
	{
		JList lst = ui.triggerContentJList;		
		Object listElement = lst.getSelectedValue();
		
		// Parens are removed as a matched pair and other entries singly. Titles and placeholders
		// are ignored.
		if (listElement instanceof UDTriggerParen) {	
			removeTriggerContentParens ((UDTriggerParen)listElement);	
		} else if (listElement instanceof UDTriggerEntry) {			
			removeTriggerContentEntry ((UDTriggerEntry)listElement);		
		}
	}
	
	/* package */void removeTriggerContentParens(UDTriggerParen t)
	{		
			
		// selected item is open or close -- find the other
		int startIx = -1;
		int endIx = -1;
		
		// Parens exist only in the IF list. From an open paren the scan goes forward and from a
		// close paren backward, counting until the nesting balance returns to 0.
		Vector <UDTriggerEntry> listRef = tc.list[IX_LIST_IF];
		
		int selectedPos = listRef.indexOf(t);
		
		if (t.isOpen) {
			// pointer to the opening paren
			startIx = selectedPos;
			int i = startIx + 1;
			
			// +1 for the found one, -1 for closed = +0 for correct balance
			int parenBalance = 1;
			
			// For [(, A, (, B, ), )] with the first paren selected, the balance goes 1, 1, 2, 2,
			// 1, 0, so the matching close is at index 5.
			while ((i < listRef.size()) && (parenBalance > 0) ) {
				UDTriggerEntry parenCandidate = listRef.get(i);
				
				if (parenCandidate instanceof UDTriggerParen) {
					if ( ((UDTriggerParen)parenCandidate).isOpen) {
						parenBalance +=1;
					} else {
						parenBalance +=-1;
					}
				}
				
				i++;
			} 

			if (parenBalance == 0) {
				//pointer to the corresponding close paren
				endIx = i-1;
			}
		} else  {
			// pointer to the closing paren
			endIx = selectedPos;
			int i = endIx-1;	
			
			//-1 for the found closed one, +1 for open, -1 for closed
			int parenBalance = -1;
				
			while ((i>=0) && (parenBalance < 0)) {	
				UDTriggerEntry parenCandidate = listRef.get(i);
					
				if (parenCandidate instanceof UDTriggerParen) {
					
					if ( ((UDTriggerParen)parenCandidate).isOpen) {
						parenBalance += 1;
					} else {
						parenBalance += -1;
					}
				} 
				i--;
			}
	 
			if (parenBalance == 0) {
				//pointer to the corresponding open parens
				startIx = i+1;		
			}
		}
		
		tc.setChanged(true);
		
		// The later index is removed first so the earlier one still points at the same entry.
		// Without a match only the selected paren is removed, because the other index stays -1.
		if (endIx >= 0) {
			listRef.remove(endIx);
		}
		if (startIx >= 0) {
			listRef.remove(startIx);
		}
		
		// The selection keeps its position, clamped to the new last entry. Removing 0 and 5 from
		// the six-entry example leaves A selected.
		if (selectedPos >= listRef.size() ) {
			selectedPos = listRef.size()-1;
		}
		
		/*Select neighboring child */
		buildTriggerContent((listRef.size() > 0) ? listRef.elementAt(selectedPos) : null);
	}

	
	/**
	 * Deletes the given trigger entry from the current program and rebuilds triggerContentJList.
	 */
	/* package */void removeTriggerContentEntry(UDTriggerEntry t)
	{
		int b_index = -1;
		int i  = 0;
		// Lists are searched IF, THEN, ELSE. The counter moves one past the list where the entry
		// was found, hence the decrement below. An entry in no list ends the method.
		while (((b_index ==-1) && (i < tc.list.length))) {
			
			b_index = tc.list[i].indexOf(t);
			i++;
		}
		
		if (b_index < 0) {
			return;
		}
		
		i--; //Decrement to actual index:
		int selectedPos = b_index;
		
		Vector <UDTriggerEntry> listRef = tc.list[i];
		
		// remove selected entry
		tc.setChanged(true);
		
		listRef.remove(t);
		
		// determine last position
		if (selectedPos >= listRef.size() )
		{
			selectedPos = listRef.size() - 1;
		}
			
		// rebuild list display, possibly highlighting chosen element
		
		buildTriggerContent((listRef.size() > 0) ? listRef.elementAt(selectedPos) : null);
		
	}

	/* package */boolean checkMoveParen(Object listElement, boolean moveLeft) {
		// Non-paren entries can always move. An open paren moving up or a close paren moving down
		// is always allowed, because it only widens its group.
		if (!(listElement instanceof UDTriggerParen))
			return true;
	
		UDTriggerParen parenToMove = (UDTriggerParen)listElement;
		
		if (parenToMove.isOpen == moveLeft)
			return true;
		
		Vector<UDTriggerEntry> el = tc.list[IX_LIST_IF];
		Object currentEntry = null;
		int level = 0;
		
		int i = 0;
		// level is the nesting depth counted up to and including the paren itself.
		while ((parenToMove != currentEntry) && (i < el.size())) {
			currentEntry = el.get(i);
			if (currentEntry instanceof UDTriggerParen) {
				level += ((UDTriggerParen) currentEntry).isOpen ? 1 : -1;
			}
			i++;
		}

		i--;
		// A close paren cannot move above an open paren when that would leave the group empty. For
		// [(, )] the close sits at level 0, and 0 < 1 refuses the move.
		if (moveLeft) {
			if (i <= 0) return false;
			
			Object neighbor = el.get(i-1);

			if (neighbor instanceof UDTriggerParen) {
				UDTriggerParen p = (UDTriggerParen)neighbor;
				if (p.isOpen && level < 1)
					return false;
			}

		} else { //moveRight
			// An open paren cannot move below a close paren unless nested at least two deep. For
			// [(, )] the open sits at level 1, and 1 < 2 refuses the move.
			if (i+1 >= el.size()) return false;
		
			Object neighbor = el.get(i+1);
		
			if (neighbor instanceof UDTriggerParen) {
				UDTriggerParen p = (UDTriggerParen)neighbor;
				if (!p.isOpen && level < 2)
					return false;
			}
		}
		
		return true;
	}

	/**
	 * Moves the selected entry up or down in its list.
	 * 
	 * @param moveLeft
	 */
	/* package */void moveTriggerContentEntry(boolean moveLeft)
	{
		JList lst = ui.triggerContentJList;
		
		Object listElement = lst.getSelectedValue();
		
		if (!checkMoveParen(listElement, moveLeft))
			return;
		
		// this can be either an open/close condition type, or just a condition type entry
		if (listElement instanceof UDTriggerEntry) {
			int i = 0;
			while (i < tc.list.length) {
				if (tc.list[i].contains(listElement)) {
					break;
				}
		
				i++;
			}
			if (i >= tc.list.length) {
				return;
			}
			
			int selectedPos = tc.list[i].indexOf(listElement);
			// Up swaps the entry with its predecessor, down with its successor. Moving index 2 up
			// swaps 1 and 2, and down swaps 2 and 3. The first entry cannot move up nor the last
			// down.
			selectedPos = ((moveLeft)?selectedPos-1:selectedPos);
			
			
			boolean mayMove = (selectedPos >= 0) && (selectedPos+1 < tc.list[i].size()); 
			if (!mayMove) {
				return;
			}
			
			UDTrigger t = tc;
			t.setChanged(true);
			UDTriggerEntry entryToMove = t.list[i].get(selectedPos);
			t.list[i].set(selectedPos, t.list[i].get(selectedPos+1)); 
			t.list[i].set(selectedPos+1, 
					entryToMove);
			// The moved entry stays selected after the rebuild.
			buildTriggerContent((UDTriggerEntry)listElement);
		}
	}

	UDTrigger readLastRunTrigger(JComboBox cb)
	{
		Object selectedItem;

		selectedItem = cb.getSelectedItem();
		// Anything other than a program, such as a placeholder item, reads as no trigger.
		if ((selectedItem != null) && (selectedItem instanceof UDTrigger))
		{
			return (UDTrigger) selectedItem;
		}
		return null;
	}
	
	Date dateToday()
	{
		return new Date();
	}

	int timeToday()
	{
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Seconds since midnight from cal's fields: 13:05:20 gives 13*3600 + 5*60 + 20 = 47120.
		return hour * 60 * 60 + minute * 60 + second;
	}

	/**
	 * Extract fields from a UDDateTimeChooser and store in a UDTriggerDate.
	 *
	 * @param date The UDTriggerDate to fill with chooser data.
	 * @param chooser The UDDateTimeChooser to read.
	 */
	void readChooser(UDTriggerDate date, UDDateTimeChooser chooser)
	{
		date.timeOnly = chooser.getTimeOnly();
		date.setTimeType(chooser.getTimeType());
		date.date = chooser.getDate();
		date.time = chooser.getTimeInSeconds();
		date.lastRunTrigger = readLastRunTrigger (chooser.getComboBox());
		date.dayOffset = chooser.getDayOffset();
		date.useDayOffset = chooser.getUseDayOffset();
		// The stored id changes only when a program is selected; otherwise the previous id is
		// kept.
		if (date.lastRunTrigger != null) {
			date.lastRunTriggerRefid = date.lastRunTrigger.getId();
		}
	}

	void readChooser(UDTriggerTimeOffset to, UDTimeOffsetChooser chooser)
	{
		to.hour = chooser.getHours();
		to.min = chooser.getMinutes();
		to.sec = chooser.getSeconds();
	}
	
	void resetSchedule() {
		ui.ftFromChooser.reset();
		ui.ftToChooser.reset();
		// After reset, the time-only checkbox follows the from chooser and the start mode returns
		// to "Time is".
		ui.ftTimeOnlyCheckbox.setSelected(ui.ftFromChooser.isTimeOnly);
		ui.ftStartComboBox.setSelectedIndex(0);
	}

	/**
	 * Read the schedule dialog display and store in the trigger's schedule part.
	 */
	void readSchedule (UDTriggerSchedule s)
	{		
		readChooser(s.from, ui.ftFromChooser);
		readChooser(s.to, ui.ftToChooser);
		readChooser(s.toOffset, ui.ftToOffsetChooser);
		
		s.conjunction = (String)ui.scheduleConjunctionComboBox.getSelectedItem();
		// The shared time-only checkbox overrides whatever readChooser stored for from and to.
		s.from.timeOnly = ui.ftTimeOnlyCheckbox.isSelected();
		s.to.timeOnly = ui.ftTimeOnlyCheckbox.isSelected();

		s.dow.isAll = ui.dowAllCheckbox.isSelected();
		s.dow.isSat = ui.dowSatCheckbox.isSelected();
		s.dow.isSun = ui.dowSunCheckbox.isSelected();
		s.dow.isMon = ui.dowMonCheckbox.isSelected();
		s.dow.isTue = ui.dowTueCheckbox.isSelected();
		s.dow.isWed = ui.dowWedCheckbox.isSelected();
		s.dow.isThu = ui.dowThuCheckbox.isSelected();
		s.dow.isFri = ui.dowFriCheckbox.isSelected();

		s.isStartStop = ui.ftStartComboBox.getSelectedIndex() == 1;
		// The stop mode is read only for start/stop schedules; otherwise the previous isStopAt is
		// kept. "From … For" gives isStartStop true and isStopAt false.
		if (s.isStartStop)
		{
			s.isStopAt = ui.ftStopComboBox.getSelectedIndex() == 0;
		}
	}

	/** Constructs a new schedule. */
	/* package */UDTriggerSchedule newSchedule()
	{
		if (tc == null)
		{
			return null;
		}
		UDTriggerSchedule s = new UDTriggerSchedule();
		// New schedules are appended to the end of the IF list.
		tc.list[IX_LIST_IF].add(s);
		return s;
	}

	/**
	 * Add the schedule being displayed to the triggerContentJList.
	 */
	boolean addSchedule()
	{
		UDTriggerSchedule s;

		s = newSchedule();
		if (s == null)
		{
			return false;
		}

		// The widget values go into the appended schedule before the rebuild, which then selects
		// it.
		readSchedule(s);
		buildTriggerContent(s);

		return true;

	}

	/**
	 * Updates the current schedule with the displayed values.
	 */
	void updateSchedule()
	{
		JList lst = ui.triggerContentJList;
		
		if ((tc == null) || lst== null)
		{
			return;
		}

		Object listElement = lst.getSelectedValue();

		// Only a selected schedule is updated; any other selection leaves the program untouched.
		if (listElement instanceof UDTriggerSchedule)
		{
			UDTriggerSchedule s = (UDTriggerSchedule) listElement;
			readSchedule(s);
			buildTriggerContent(s);
		} 
	} 

	void showNewCondition()
	{
		showEditCard(IX_CARD_CONDITION);
	}

	/**
	 * Reads the displayed values into the given condition.
	 */
	void readCondition(UDTriggerCondition c)
	{
		// The type name is read first because it decides how the rest is read. Custom types read
		// their own widget and stop here.
		c.ntype = (String) ui.conditionTypeComboBox.getSelectedItem();
		UDTriggerConditionType t = getConditionType(c.ntype);

		c.conjunction = (String) ui.conditionConjunctionComboBox.getSelectedItem();
		
		// get custom type readwidgets
		if (t instanceof UDTriggerConditionCustomType) {
			((UDTriggerConditionCustomType) t).setValuesFromWidget (c);
			return;
		}
		
		// get combo box values
		c.node = ui.conditionNodeComboBox.getSelectedItem();
		c.ctlType = ui.conditionControlComboBox.getSelectedItem();

		// Registered standard types turn raw combo selections into stored values. For Program and
		// other unregistered names the raw node and control selections are kept.
		if (t != null)
		{
			// get condition type values
			c.node = t.getRootValue(c.node);
			c.subcat = t.getSubcatValue(ui.conditionSubcatComboBox.getSelectedItem());
			c.ctlType = t.getControlValue(c.ctlType);
		}

		c.op = (NCAEntry) ui.conditionOperatorComboBox.getSelectedItem();
		c.ctlValue = (NCAEntry)ui.conditionValuesComboBox.getSelectedItem();

		// get x10 values
		c.x10.houseCode = ui.conditionX10Message.getHouseCode();
		c.x10.unitCode = ui.conditionX10Message.getUnitCode();
		c.x10.cmdCode = ui.conditionX10Message.getCmdCode();
		c.x10.op = ui.conditionX10Message.getOp();
	}

	/**
	 * Constructs a new condition.
	 */
	/* package */UDTriggerCondition newCondition()
	{
		if (tc == null)
		{
			return null;
		}
		UDTriggerCondition c = new UDTriggerCondition();
		// New conditions are appended to the end of the IF list.
		tc.list[IX_LIST_IF].add(c);
		return c;
	}

	/**
	 * Adds the currently displayed condition to the triggerContentJList.
	 */
	boolean addCondition()
	{
		UDTriggerCondition c;

		c = newCondition();
		if (c == null)
		{
			return false;
		}

		// The widget values go into the appended condition before the rebuild, which then selects
		// it.
		readCondition(c);
		buildTriggerContent(c);
		return true;
	}

	/**
	 * Updates the current condition with the displayed values.
	 */
	void updateCondition()
	{
		JList lst = ui.triggerContentJList;
		
		if ((tc == null) || lst== null)
		{
			return;
		}

		Object listElement = lst.getSelectedValue();

		// Only a selected condition is updated; any other selection leaves the program untouched.
		if (listElement instanceof UDTriggerCondition)
		{
			UDTriggerCondition c = (UDTriggerCondition) listElement;

			readCondition(c);

			buildTriggerContent(c);
		}
	}

	/**
	 * Read the wait response display into the given wait.
	 */
	void readResponse (UDTriggerResponseWait t) {
		t.offset.hour = ui.responseWaitTimeOffsetChooser.getHours(); 
		t.offset.min =  ui.responseWaitTimeOffsetChooser.getMinutes(); 
		t.offset.sec =  ui.responseWaitTimeOffsetChooser.getSeconds();
		t.isRandom = ui.responseWaitIsRandomCheckBox.isSelected();
	}

	void readResponse (UDTriggerResponseRepeat t) {
		// Every and While follow the combo position; For is the case where both are false.
		t.isEvery 	= ui.responseRepeatTypeComboBox.getSelectedIndex() == IX_REPEAT_EVERY;
		t.isWhile 	= ui.responseRepeatTypeComboBox.getSelectedIndex() == IX_REPEAT_WHILE;
		
		// While values are read whenever the panel exists, even when Every or For is chosen.
		if (ui.responseRepeatWhilePanel != null)
			ui.responseRepeatWhilePanel.setValuesFromWidget (t.getWhileValues());
		
		t.offset.hour		= ui.responseRepeatTimeOffsetChooser.getHours (); 
		t.offset.min 		=  ui.responseRepeatTimeOffsetChooser.getMinutes (); 
		t.offset.sec 		= ui.responseRepeatTimeOffsetChooser.getSeconds ();
		t.numTimes 			= (Integer) ui.responseRepeatTimes.getValue();
		t.isRandom 			= ui.responseRepeatIsRandomCheckBox.isSelected ();

	}

	void readResponse (UDTriggerResponseNotify notify) {
		notify.obj = ui.responseNotifyComboBox.getSelectedItem();
		notify.setContentId(ui.responseNotifyContentComboBox.getSelectedItem()); 
		
	}

	void readResponse (UDTriggerX10 x) {
		x.houseCode = ui.responseX10Message.getHouseCode();
		x.unitCode = ui.responseX10Message.getUnitCode();
		x.cmdCode = ui.responseX10Message.getCmdCode();
	}
	
	void readResponse (UDTriggerResponseTrigger trig) {
		String programAction = (String)ui.responseProgramActionComboBox.getSelectedItem();
		
		// Each flag is true only when the selected label is that exact action. Stop leaves all
		// seven false.
		trig.isRunIf 			= programAction ==  "Run (If)";
		trig.isRunThen 			= programAction ==  "Run Then";
		trig.isRunElse 			= programAction ==  "Run Else";
		trig.isEnable 			= programAction ==  "Enable";
		trig.isDisable 			= programAction ==  "Disable";
		trig.isRunAtReboot 		= programAction ==  "Enable Run At Startup";
		trig.isNotRunAtReboot 	= programAction ==  "Disable Run At Startup";
		
		trig.tref  = (UDTrigger) ui.responseRunProgramComboBox.getSelectedItem();
		
	}

	void readResponse(UDTriggerResponse r)
	{
		// The combo position becomes the stored response index. Registered types read their own
		// widgets, and built-ins are read by index. Any other index, such as a blank placeholder,
		// leaves only the index set.
		int respIx = ui.responseTypeComboBox.getSelectedIndex();
		r.ixResponseType = respIx;
		
		UDTriggerResponseType rt = getResponseType(respIx);
		
		
		if (rt != null) {
			rt.readValues(r);
		}else if (respIx == IX_RCARD_TRIGGER){ 
			readResponse(r.trigger);
		} else if (respIx == IX_RCARD_WAIT){
			readResponse(r.wait);
		} else if (respIx == IX_RCARD_REPEAT) {
			readResponse(r.repeat);
		} else if (respIx == IX_RCARD_NOTIFY) {
			readResponse(r.notify);		
		} else if (respIx == IX_RCARD_X10) {
			readResponse(r.x10);
		} 
	}

	/** Constructs a new response. */
	/* package */UDTriggerResponse newResponse()
	{
		if (tc == null)
		{
			return null;
		}
		UDTriggerResponse r = new UDTriggerResponse();
		// The target list is ixListCur, which addProgramEntry sets to THEN or ELSE just before.
		tc.list[ixListCur].add(r);
		return r;
	}

	/**
	 * Adds the currently displayed response to the triggerContentJList.
	 */
	boolean addResponse()
	{
		UDTriggerResponse r;

		r = newResponse();
		if (r == null)
		{
			return false;
		}

		// The widget values go into the appended response before the rebuild, which then selects
		// it.
		readResponse(r);
		buildTriggerContent(r);
		return true;
	}

	/**
	 * Updates the current response with the displayed values.
	 */
	void updateResponse()
	{
		JList lst = ui.triggerContentJList;
		
		if ((tc == null) || lst== null)
		{
			return;
		}

		Object listElement = lst.getSelectedValue();

		// Only a selected response is updated; any other selection leaves the program untouched.
		if (listElement instanceof UDTriggerResponse)
		{
			UDTriggerResponse r = (UDTriggerResponse) listElement;

			readResponse(r);

			buildTriggerContent(r);
		}
	}

	void updateComment()
	{
		if (tc == null)
			return;
		
		// The comment text is taken as typed from the comment widget, and the rebuild shows it.
		tc.comment = ui.programComment.getText();
		buildTriggerContent(null);
	}

	/** Constructs a new paren. */
	/* package */ UDTriggerEntry newConjunction(boolean isOpen, boolean isFirst) {
		UDTriggerParen c;

		c = new UDTriggerParen(isOpen, isFirst);
		// Parens are appended to the end of the IF list.
		tc.list[IX_LIST_IF].add(c);
		return c;
	}

	/**
	 * Adds a pair of parens to the IF list.
	 */
	void addConjunction(boolean isOpen)
	{
		// Appends two paren entries, the first made with isFirst true, and selects the first of
		// them.
		tc.setChanged (true);
		UDTriggerEntry first = newConjunction (isOpen, 	true); 
		newConjunction (isOpen, false); 
		
		buildTriggerContent(first);
	}
	
	void addProgramEntry(boolean changeListCur) {
			if (tc == null) 
				return;
			// The program is marked changed before dispatch. What gets added depends on the card
			// last shown by showEditCard. For responses, changeListCur picks ELSE over THEN. Other
			// cards only print a message.
			tc.setChanged (true);
			switch (ixProgramTypeCard)
			{
		
			case IX_CARD_SCHEDULE:
				addSchedule();
				break;
		
			case IX_CARD_CONDITION:
				addCondition();
				break;
					
			case IX_CARD_RESPONSE:
				ixListCur = changeListCur ? IX_LIST_ELSE: IX_LIST_THEN;
				addResponse();
				break;
		
			default:
				System.out.println("* Unknown Program Type:  " + ixProgramTypeCard);
			}
	}
	
	/**
	 * Updates the current program with the displayed values.
	 */
	void updateProgramEntry()
	{
		if (tc == null) 
			return;
		
		// Marked changed before dispatch. The card last shown decides which kind of entry is
		// updated, and the comment card is handled here too.
		tc.setChanged (true);

		switch (ixProgramTypeCard)
		{

		case IX_CARD_SCHEDULE:
			updateSchedule();
			break;

		case IX_CARD_CONDITION:
			updateCondition();
			break;

		case IX_CARD_RESPONSE:
			updateResponse();
			break;
			
		case IX_CARD_COMMENT:
			updateComment();
			break;

		default:
			System.out.println("* Unknown Program Type:  " + ixProgramTypeCard);
		}

	}

	/**
	 * Shows the stop controls matching the selected start/stop state.
	 */
	void ftStartStopChanged()
	{
		// "Time is" hides all stop controls. "From" plus "To" shows the end-time chooser, and
		// "From" plus "For" shows the duration chooser.
		boolean isStartStop = ui.ftStartComboBox.getSelectedIndex() == 1;
		boolean isStopAt = ui.ftStopComboBox.getSelectedIndex() == 0;

		ui.ftStopComboBox.setVisible(isStartStop);
		ui.ftToChooser.setVisible(isStartStop && isStopAt);
		ui.ftToOffsetChooser.setVisible(isStartStop && !isStopAt);
	}

	void ftFromChooserChanged()
	{

		populateTriggerRef(ui.ftFromChooser);
	}

	void ftToChooserChanged()
	{
		populateTriggerRef(ui.ftToChooser);
	}

	void allWeekdaysCheckBoxChanged()
	{
		// Checking All disables the single days; their stored values are still read by
		// readSchedule.
		boolean enabled = !ui.dowAllCheckbox.isSelected();
		ui.dowSatCheckbox.setEnabled(enabled);
		ui.dowSunCheckbox.setEnabled(enabled);
		ui.dowMonCheckbox.setEnabled(enabled);
		ui.dowTueCheckbox.setEnabled(enabled);
		ui.dowWedCheckbox.setEnabled(enabled);
		ui.dowThuCheckbox.setEnabled(enabled);
		ui.dowFriCheckbox.setEnabled(enabled);
	}

	void populateTriggerRef(UDDateTimeChooser chooser)
	{
		// The program list is filled only for a chooser in last-run mode.
		if (chooser.isLastRun)
		{
			td.populateTriggerRefComboBox(chooser.getComboBox());
		}
	}

	void ftTimeOnlyChanged()
	{
		// Both choosers follow the single checkbox and are refreshed together.
		ui.ftFromChooser.setTimeOnly(ui.ftTimeOnlyCheckbox.isSelected());
		ui.ftToChooser.setTimeOnly(ui.ftTimeOnlyCheckbox.isSelected());
		ftShow();
	}

	/**
	 * Updates the schedule display.
	 */
	void ftShow()
	{
		ftStartStopChanged();
		ui.ftFromChooser.refresh();
		ui.ftToChooser.refresh();
	}

	/**
	 * Shows the widgets for the selected condition type and populates them.
	 */
	void conditionTypeChange() {	
		// Returns when nothing is selected, as when the combo box is empty.
		String conditionTypeName = (String) ui.conditionTypeComboBox.getSelectedItem();
		
		if (conditionTypeName == null) {
			return;
		}
		
		UDTriggerConditionType t = getConditionType(conditionTypeName);
		
		boolean showCustomWidget = false;
		boolean showStandardWidget = false;
		// X10 shows the X10 card and a custom type shows the card registered under its name. Every
		// other case hides the card panel and shows the standard node, operator and values combos.
		// Program therefore gets the standard combos, filled with programs below.
		boolean isX10 = conditionTypeName == "X10";
		showCustomWidget = (t!=null) && (t instanceof UDTriggerConditionCustomType);
		showStandardWidget = !isX10 && !showCustomWidget;
		
		ui.conditionCardPanel.setVisible(!showStandardWidget);
		CardLayout cl = (CardLayout)(ui.conditionCardPanel.getLayout());
		if (isX10) {
			cl.show(ui.conditionCardPanel, "X10");
		} else if (showCustomWidget) {
			cl.show(ui.conditionCardPanel, t.getName());
		}

		setShow(ui.conditionValuesComboBox, showStandardWidget, true);
		setShow(ui.conditionNodeComboBox, showStandardWidget, true);
		setShow(ui.conditionOperatorComboBox, showStandardWidget, true);
		setConditionControlComboBoxVisibility(t);
		
		if (t != null)
		{
			t.populateComboBoxes(ui.conditionNodeComboBox, ui.conditionSubcatComboBox, ui.conditionControlComboBox,
					ui.conditionOperatorComboBox, ui.conditionValuesComboBox);
			// Visibility is recomputed after population, since populating may change what the type
			// reports.
			setConditionControlComboBoxVisibility(t);
		}
		else if (conditionTypeName == "Program")
		{
			td.populateConditionTriggerComboBoxes(ui.conditionNodeComboBox, ui.conditionOperatorComboBox,
					ui.conditionValuesComboBox);
		}
	}

	/**
	 * Notifies the selected condition type that the condition node has changed.
	 */
	void conditionNodeChanged()
	{
		String conditionTypeName = (String) ui.conditionTypeComboBox.getSelectedItem();
		UDTriggerConditionType t = getConditionType(conditionTypeName);
		// Only registered types react; Program and X10 have no type object.
		if (t != null)
		{
			t.onRootSelectionChange(ui.conditionNodeComboBox, ui.conditionSubcatComboBox,
					ui.conditionControlComboBox, ui.conditionOperatorComboBox, ui.conditionValuesComboBox);
			setConditionControlComboBoxVisibility(t);
		}
	}

	/**
	 * Notifies the selected condition type that the condition control has changed.
	 */
	void conditionControlChanged()
	{
		String conditionTypeName = (String) ui.conditionTypeComboBox.getSelectedItem();
		UDTriggerConditionType t = getConditionType(conditionTypeName);
		if (t != null)
		{
			t.onControlSelectionChange(ui.conditionNodeComboBox, ui.conditionSubcatComboBox, ui.conditionControlComboBox,
					ui.conditionOperatorComboBox, ui.conditionValuesComboBox);
		}
	}

	/* package */ void showResponseCard(int r) {
		LayoutManager layout = ui.responseTypePanel.getLayout();
		
		if (!(layout instanceof CardLayout)) {
			return;
		}
		
		// The repeat card refreshes its widgets for the current repeat type before it is shown.
		if (r == IX_RCARD_REPEAT) responseRepeatTypeChanged();
		
		CardLayout c = (CardLayout) layout;
		c.show(ui.responseTypePanel, new StringBuilder().append(r).toString());
		
		currentResponseCardNum = r;
	}

	/**
	 * Shows the repeat widgets matching the selected repeat type.
	 */
	void responseRepeatTypeChanged()
	{
		// Every shows only the interval chooser, While only the while panel, and For the count,
		// its label and the random box.
		boolean hasEvery = ui.responseRepeatTypeComboBox.getSelectedIndex() == IX_REPEAT_EVERY;
		boolean hasWhile = ui.responseRepeatTypeComboBox.getSelectedIndex() == IX_REPEAT_WHILE;
		boolean hasFor = !hasEvery && !hasWhile;
		
		if (ui.responseRepeatWhilePanel != null)
			ui.responseRepeatWhilePanel.setVisible(hasWhile);
		
				ui.responseRepeatTimeOffsetChooser.setVisible(hasEvery);
		ui.responseRepeatTimes.setVisible(hasFor); 
		ui.responseRepeatTimesLabel.setVisible(hasFor);
		ui.responseRepeatIsRandomCheckBox.setVisible(hasFor);
	}

	/**
	 * Populates the widgets of the selected response type and shows its card.
	 */
	/* package */void responseTypeChanged()
	{
		String responseTypeName = (String) ui.responseTypeComboBox.getSelectedItem();
		
		// Returns when nothing is selected, as when the combo box is empty.
		if (responseTypeName == null ) {
			return;
		}
		
		UDTriggerResponseType t = getResponseType(ui.responseTypeComboBox.getSelectedIndex());
		// Registered types load their own widgets. The Notify and Program built-ins need their
		// combos filled, and Wait, Repeat and X10 have nothing to load.
		if (t != null) {
			t.populateWidgets();
		} else if ((responseTypeName == "Notify")) {
			td.populateNotifyComboBox(ui.responseNotifyComboBox);
			td.populateNotifyContentComboBox(ui.responseNotifyContentComboBox);
		} else if ((responseTypeName == "Program")) {
			td.populateTriggerRefComboBox(ui.responseRunProgramComboBox);
		}
		this.showResponseCard(ui.responseTypeComboBox.getSelectedIndex());
	}


	/**
	 * Updates whether parenthetical lines are displayed based on current state.
	 */
	/* package */void showLinesChanged()
	{
		// The new flag reaches the entries on the rebuild that follows.
		showParenLines = ui.showLinesCheckbox.isSelected();  
		buildTriggerContent(null);
	}

	public Collection<UDTrigger> getTriggerList()
	{
		return tt.triggerMap.values();
	}

	/**
	 * The enabled checkbox has been changed.
	 */
	/* package */void triggerIsEnabledChanged()
	{
		if (tc != null) {
			tc.setEnableTrigger(ui.triggerIsEnabledCheckbox.isSelected());
		}
	}

	/**
	 * Parses the program status xml.
	 */
	public boolean updateTriggerStatus(XMLElement xml)
	{
		// Reports true after parsing whatever the XML contains.
		triggerStatusParser.parse(xml);
		
		return true;
	}

	void setResponseList(boolean changeList)
	{
		ixListCur = ((changeList) ? IX_LIST_ELSE : IX_LIST_THEN);

	}

	String getConjunction(boolean isOrConjunction)
	{
		return isOrConjunction ? "Or" : "And";
	}

	void summaryActionButton() {
		summaryActionCommand((String)ui.summaryActionComboBox.getSelectedItem());
	}

	String getActionCommandXml(final String action) {
		String actionCmd = null;
		// Maps a summary or program-action label to its command tag. Any other label, such as "-
		// Choose -", gives null.
		if (action == "Disable") {
			actionCmd = "<disable />";
		} else if (action == "Enable") {
			actionCmd = "<enable />";
		} else if (action == "Run (If)") {
			actionCmd = "<runif />";
		} else if (action == "Run Then") {
			actionCmd = "<runthen />";
		} else if (action == "Run Else") {
			actionCmd = "<runelse />";
		} else if (action == "Stop") {
			actionCmd = "<stop />";
		} else if (action == "Enable Run At Startup") {
			actionCmd = "<runAtReboot />";
		} else if (action == "Disable Run At Startup") {
			actionCmd = "<notRunAtReboot />";
		}
		
		return actionCmd;
	}

	void triggerActionCommand(final String action, UDTrigger nodeToUpdate) {
		String actionCmd = getActionCommandXml(action);
		
		// Nothing is sent for an unknown action or a missing program.
		if ((actionCmd == null) || (nodeToUpdate == null)) return;
			
		tp.sendSoapCommand(actionCmd, nodeToUpdate.id);
	}
	
	void summaryActionCommand(final String action) {	
		String actionCmd = getActionCommandXml(action);
		
		if (actionCmd == null) return;
		
		int[] trigIxs = d2d.ts.getSelectedRows();

		if (trigIxs.length == 0)
			return;

		boolean isJava6OrHigher = d2d.isJava6OrHigher();

		UDBitMask rebootMask = new UDBitMask();

		// On Java 6 or higher, view rows are converted to model rows because sorting may reorder
		// the table. Programs still marked new have never been saved, so they are left out of the
		// mask.
		for (int row : trigIxs) { 
			int ix = isJava6OrHigher?d2d.ts.convertRowIndexToModel(row):row;
			UDTrigger node = d2d.tsm.getTriggerByIndex(ix); 

			if (!node.isNewTrigger()) {	// only programs that have been saved
				rebootMask.add(node.getId());
			}
		}

		StringBuffer id = new StringBuffer();
		// One command carries all selected ids as the mask's reversed string.
		tp.sendSoapCommand(actionCmd, (rebootMask.appendReverseString(id)).toString());

	}
	
	void searchReplace(boolean infield)
	{
		d2d.tsr.refreshAndShow(infield);
	}

	void summaryActionRefresh() {
		tp.refreshTriggerStatus();
	}

	void summaryActionEdit() {
		
		int[] trigIxs = d2d.ts.getSelectedRows();

		if (trigIxs.length == 0)
			return;

		boolean isJava6OrHigher = d2d.isJava6OrHigher();
		// Only the first selected row is opened. It is selected in the tree, then the Details tab
		// is shown.
		int ix = isJava6OrHigher?d2d.ts.convertRowIndexToModel(trigIxs[0]):trigIxs[0];
		UDTrigger node = d2d.tsm.getTriggerByIndex(ix); 
		
		tt.selectNode(node);
		tabPane.setSelectedIndex(TAB_IX_DETAILS);
	}
	
	public void switchToSummaryTab() {
		// Needs both a current program and the summary model.
		if (tc == null || d2d.tsm==null) {
			return;
		}

		d2d.tsm.selectTriggerById(tc.id);
		tabPane.setSelectedIndex(TAB_IX_SUMMARY);		
	}


	public void tabChanged() {
		if (d2d.tsr == null) return;
		
		int selTab = -1;
		
		//The Program Tab of UD Panel Tab is Selected
		if (GUISystem.udTabPane.getSelectedIndex() == 1)  
		{
			selTab = tabPane.getSelectedIndex();
		}
		
		boolean inSummaryTab = false; 
		
		switch(selTab) {
			// Summary falls through into the Details handling with inSummaryTab set, so both
			// refresh a visible search panel.
			case TAB_IX_SUMMARY: inSummaryTab = true; //fall through to next case
			case TAB_IX_DETAILS: if (d2d.tsr.isVisible()) {
										d2d.tsr.refreshButtons(inSummaryTab); 
									}
									break;
			default: 			d2d.tsr.setVisible(false); //Keep hidden when showing other tabs
		}
	}
	
	public void copyCurrentProgram() {
		if (tc == null) {
			return;
		}
		
		// Copies by XML round trip with a " Copy" suffix, placing the copy beside the current
		// program.
		importProgram(tc.toXml().toString(),
				" Copy",
				false);
		
		
	}

	public boolean importProgram(String xmlImport, String wantedSuffix, boolean setParentToCurrentProgram) {
		// The whole import holds the trigger map lock.
		synchronized (tt.triggerMap) {
			String tagIn = "<d2d>";
			String tagOut = "</d2d>";
			final String suffix = wantedSuffix;
	
			UDTriggerParser p = new UDTriggerParser(this);
			p.setCopyPrograms(true);
	
			int startIx = 0;
			int endIx = 0;
	
	
			boolean anotherProg = true;
	
			//Default new programs to the same parent as the current program
			int parentRef = ((tc != null) && (tc != tt.rootNode))?tc.parentId : tt.rootNode.id;
			
			if (setParentToCurrentProgram){
				if (tc != null && tc != tt.rootNode) {
					parentRef = tc.isFolder()?tc.id:tc.parentId; 
				}else {
					parentRef = tt.rootNode.id;
				}
			}
				
			
			// Each <d2d>…</d2d> segment is parsed in order, starting from where the previous one
			// ended. The loop stops when no further pair is found or a parse returns false.
			while (anotherProg && (startIx >= 0) && (endIx >= 0)) {
				startIx = xmlImport.indexOf(tagIn, endIx);
				endIx = xmlImport.indexOf(tagOut, startIx);
	
	
				if ((startIx >= 0) && (endIx >= 0)) {
					String newP = xmlImport.substring(startIx, endIx + tagOut.length());
					// tc is cleared before each parse, so a non-null tc afterwards is whatever
					// that parse made current, and only it gets the suffix.
					tc = null;
					anotherProg = p.parse(newP);
		
					if (p.xmlError && d2d.debugLevel() > 1)
					{
						System.out.println ("Program Import failed for\n------");
						System.out.println (newP);
						System.out.println ("------");
					}
	
					if ((tc != null) && (suffix != null)) {
						tc.setName(tc.getName() + suffix);
					}
				}
			}
	
			tc = null;
			// finishCopyPrograms places the parsed copies under parentRef. tc is cleared first so
			// any program it sets can be detected and renamed in the tree.
			p.finishCopyPrograms(parentRef);
	
	
			if (tc!=null){
	
				tt.renameNode(tc);
			}

			// tc is restored to the tree's selection rather than left on an imported program.
			UDTriggerTreeNode tn = tt.getSelectedNode();

			if (tn instanceof UDTrigger) {
				tc = (UDTrigger) tn; 
			}
		}
		// The summary table is refreshed after the lock is released. The method returns true
		// however the parse went.
		d2d.tsm.valuesUpdate();
		
		return true;
	}
	
	public boolean writeCurrentSubtree(Writer writer) {
	
		synchronized(tt.triggerMap) {
	
			// With no current program nothing is written, and the result is still success.
			if (tc == null) return true;  //Nothing being exported
			
			LinkedList <UDTriggerTreeNode> progs = tt.enumerateSubtree(tc);
			
			try {
				// Each node's XML follows an XML declaration inside a single triggers element. Any
				// write error returns false.
				writer.write("<?xml version=\"1.0\" ?><triggers>");	
				for (Iterator<UDTriggerTreeNode> i=progs.iterator(); i.hasNext();)
					{
					UDTriggerTreeNode p = i.next();
					
					if (p instanceof UDTrigger)
					{
						UDTrigger t = (UDTrigger) p;
						writer.write(t.toXml().toString());	
					}
					
					}
					writer.write("</triggers>");
			}catch(Exception e) {
				return false;
			}		
		}
		return true;
	}
	
	public void copyCurrentSubtree() {
		try{
			StringWriter buff = new StringWriter ();
			
			// Exports the subtree to memory and imports it back with a " Copy" suffix beside the
			// current program; a failed export imports nothing.
			boolean successful = writeCurrentSubtree (buff);
			buff.close();
					
			if (successful) {
					importProgram(buff.toString(), " Copy",false);
			}
		}catch(Exception e) {}
	
	}
	
	public void exportProgram(boolean toClipboard) {
		
		if (!toClipboard){
			// The suggested file name comes from the current program's name. A cancelled dialog
			// (null file) ends the export.
			File outputFile = FileUtils.getFile(GUISystem.getProgramExportFilePath(tc.name),"Save File To ...");
			if (outputFile == null) return;

			try {
				FileWriter w = new FileWriter (outputFile);
				writeCurrentSubtree (w);
				w.close();
				FileUtils.showFilePath(outputFile);
			}catch(Exception e) {}
		} else {
			try{
				StringWriter buff = new StringWriter ();
				writeCurrentSubtree (buff);
				buff.close(); 
				// The clipboard gets the same XML text a file export writes.
				tcb.setClipboardContents (buff.toString());
			}catch(Exception e) {}		
		}

	}
	
	public void importProgram() {
		
		File inputFile = FileUtils.getFile(null, "Select Import File", 0);
		// Nothing is imported without a chosen file and a current program.
		if (inputFile == null) return;
		if (tc != null) {
			importFile (inputFile);
		}
	}
	
	/**
	 * Writes the text to the given file.
	 * 
	 * @param outputFile
	 * @param text
	 * @return true on success
	 */
	@SuppressWarnings("unused")
	boolean saveFile(File outputFile, String text)
	{
		try
		{
			FileWriter w = new FileWriter(outputFile);
			w.write(text);
			w.close();
		}
		catch (Exception e)
		{
			// Any exception while writing gives false.
			return false;
		}

		return true;
	}

	boolean importFromClipboard() {
		try{

			String textToParse = tcb.getClipboardContents();
	
			// Empty clipboard text imports nothing. Otherwise the programs land under the current
			// folder or beside the current program.
			if (textToParse.length()>0){
				importProgram(textToParse, "", true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * @param f
	 * @return		Always true currently.
	 */
	boolean importFile(File f) {
		
		try{		
			// Reads the file in 64K-char chunks until read returns 0 or -1, then imports the text
			// relative to the current program. An empty file imports nothing, and errors are
			// printed.
			final int CHUNK_SIZE = 64*1024;
			char buf[] = new char[CHUNK_SIZE];
			
			FileReader r = new FileReader (f);
			StringWriter buff = new StringWriter ();
			
			int lenRead = 1;
			while (lenRead > 0){
				lenRead = r.read(buf);	
				if (lenRead > 0)
						buff.write (buf, 0, lenRead);
			}		
			r.close();
	
	
			if ((buff.toString().length() > 0)){
				importProgram(buff.toString(), "", true);
			}
		}catch(Exception e){
			e.printStackTrace(); 
			return true;
		}		
		
		return true;
		
	}
	
}
