/*
 * A find-and-replace dialog for programs: it finds, or swaps, a device, scene, X10 address,
 * program reference, condition value or raw text inside the programs. The user picks a category in
 * cbType; refreshComboBoxes then fills or shows the matching value editors, and refreshButtons
 * shows only the buttons that fit that category and the current view. actionPerformed gathers the
 * target programs and either locates matches through Locator or runs an AbstractReferenceUpdater
 * over each program to swap references. cbType stays empty until refreshAndShow first fills it, so
 * that call comes before the dialog is used.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings({"serial","unchecked"})
public class UDTriggerSearchReplace extends JDialog implements ActionListener {

	private JButton closeButton = null; 
	private JButton findButton = null;
	private JButton replaceButton = null; 
	private JButton replaceFolderButton = null; 
	private JButton replaceSelectedButton = null; 
	private JButton replaceAllButton = null; 
	private JLabel replaceFolderSpace =null; 
	
	private JPanel body;
	private JPanel operations;
	
	private JComboBox cbType = null;
	
	private JComboBox cbFrom = null;
	private JComboBox cbTo = null;
	
	private UDX10Message  x10MsgFrom = null;
	private UDX10Message x10MsgTo = null;	
	
	private JComboBox cbTextFrom = null;
	private JCheckBox isExpressionCheckBox = null;
	private JLabel expressionError = null;

	
	private UDLabel findLabel = null;
	private UDLabel replaceLabel= null;
	
	// Id of the program last found in the detail view; 0 means the next Find starts from the top
	// of the tree instead of resuming after that program.
	private int curTriggerId = 0;
	
	// Dialog size from D2DFontUtil; newComboBox also derives each combo box width from baseWidth,
	// so it must be set before initDialog runs.
	private int baseWidth = 0;
	private int baseHeight = 0;
	
	// positions of the fixed entries in cbType
	private final int IX_TEXT = 0;
	private final int IX_NODE = 1;
	private final int IX_GROUP = 2;
	private final int IX_X10 = 3;
	// Indexes at or above this one are either "Program" or condition types; refreshComboBoxes
	// treats every non-condition entry past IX_TEXT..IX_X10 as a program reference.
	private final int IX_TRIGGER = 4;
	
	public UDTriggerSearchReplace () {
		super(GUISystem.getActiveFrame());
		baseWidth = D2DFontUtil.getSearchWidth();
		baseHeight = D2DFontUtil.getSearchHeight();
		
		initDialog("Find/Replace in Programs");
		
		// The folder button depends on which tree node is selected, so every selection change
		// re-evaluates the button set.
		d2d.tt.getTree().addTreeSelectionListener(new TreeSelectionListener(){
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				refreshButtons();
			}						
		});
	}
	
	private JButton newButton(String s, JPanel operations) {
		final JButton b = new JButton(s);
		b.setOpaque(false);
		b.setBackground(GUISystem.BACKGROUND_COLOR);
		b.addActionListener(this);
		operations.add(b);
		return b;
	}
	
	private JComboBox newComboBox(boolean doRenderer) {
		final JComboBox cb = new JComboBox();
		// Width is the base width minus a font-dependent offset; the height 22 is only a fallback
		// and is replaced by the combo box's own preferred height when it has one.
		final Dimension size = new Dimension(baseWidth-D2DFontUtil.getSearchComboBoxOffset(), 22);
		if (cb.getPreferredSize() != null) {
			size.height = cb.getPreferredSize().height;
		}
		cb.setOpaque(false);
		cb.setMinimumSize(size);
		cb.setPreferredSize(size);
		if (doRenderer) {
			cb.setRenderer(new UDTriggerListCellRenderer());
		}
		cb.addActionListener(this);
		cb.setMaximumRowCount(20);
		return cb;
	}

	private JComboBox newLabeledComboBox(UDLabel label, JPanel pane, GridBagConstraints c) {
		label.setFont(GUISystem.UD_FONT_DELICATE);
		final JComboBox cb = newComboBox(true);
		c.anchor = GridBagConstraints.LINE_START;
		pane.add(label, c);
		// The padding and anchor stay on the shared constraints object, so every later component
		// added with c inherits them.
		c.ipadx = D2DFontUtil.isSmallFont()? 8 : 0;
		c.gridx = 1;
		pane.add(cb, c);
		c.gridx = 0;
		return cb;
	}
	private JPanel newBodyPanel() {
		final JPanel pane = new JPanel(new GridBagLayout());
		GUISystem.initComponent(pane);

		findLabel = new UDLabel("Find");
		replaceLabel= new UDLabel("Replace with");
		
		GridBagConstraints c = new GridBagConstraints();
		c.ipady = 3;
		c.gridx = 0;
		c.gridy = 0;
		cbType = newLabeledComboBox(findLabel, pane, c);
		
		++c.gridy;
		// The blank label fills column 0 of this row so cbFrom sits in column 1 under cbType.
		cbFrom = newLabeledComboBox(new UDLabel("         "), pane, c);
		
		// The checkbox shares row 1, column 0 with the blank label, and cbTextFrom and x10MsgFrom
		// share cbFrom's cell; refreshComboBoxes keeps only one of each group visible.
		JCheckBox isExpressionCheckBox = new JCheckBox("Expression");
		GUISystem.initComponent(isExpressionCheckBox);
		isExpressionCheckBox.setFont(GUISystem.UD_FONT_DELICATE);
		
		this.isExpressionCheckBox = isExpressionCheckBox;
		pane.add(this.isExpressionCheckBox, c);
		c.gridx = 1;
		
		cbTextFrom = newComboBox(false);
		cbTextFrom.setEditable(true);
		cbTextFrom.setOpaque(false);		
		pane.add(cbTextFrom, c);
	
		x10MsgFrom = new UDX10Message();
		x10MsgFrom.showOp(false);
		pane.add(x10MsgFrom, c);
		
		c.gridx = 0;
		++c.gridy;
		pane.add(new JLabel(" "), c);
		
		++c.gridy;
		cbTo = newLabeledComboBox(replaceLabel, pane, c);
		
		c.gridx = 1;
		// expressionError and x10MsgTo share cbTo's cell in the replace row, shown or hidden by
		// the current category.
		this.expressionError = new JLabel();
		expressionError .setBackground(GUISystem.BACKGROUND_COLOR);
		expressionError.setFont(GUISystem.UD_FONT_FIXED);
		pane.add(expressionError,c);
		
		x10MsgTo = new UDX10Message();
		x10MsgTo.showOp(false);
		pane.add(x10MsgTo, c);
		
		return pane;
	}

	// Reads the selected category and decides which editors are visible: paired from/to combo
	// boxes, the raw-text box with its expression checkbox, or the two X10 message editors. Custom
	// condition types are tested before plain condition types; the fixed string entries fall
	// through to the index switch.
	private void refreshComboBoxes() {
		boolean showDouble = false;
		boolean showRawText = false;
		boolean showx10Msg = false;
		
		final Object o = cbType.getSelectedItem();
		if(o instanceof UDTriggerConditionCustomType) {
			UDTriggerConditionCustomType t = (UDTriggerConditionCustomType)o;
			cbFrom.removeAllItems();
			cbTo.removeAllItems();
			t.populateSearchReplaceComboBoxes(cbFrom, cbTo);
			showDouble = true;
		}
		else if(o instanceof UDTriggerConditionType) {
			UDTriggerConditionType t = (UDTriggerConditionType)o;
			t.populateComboBoxes(cbTo, null, null, null, null);
			t.populateComboBoxes(cbFrom, null, null, null,null);
			showDouble = true;
					
		} else {
			switch (cbType.getSelectedIndex()) {
			case IX_NODE:
				d2d.td.populateAllNodeComboBox(cbTo);
				d2d.td.populateAllNodeComboBox(cbFrom);
				showDouble = true;
				break;
			case IX_GROUP:
					d2d.td.populateAllGroupComboBox(cbTo);
					d2d.td.populateAllGroupComboBox(cbFrom);
					showDouble = true;
					break;
			case IX_X10:
					showx10Msg = true;
					break;
			case IX_TEXT:
					showRawText = true;
					break;
			// Reached for IX_TRIGGER, so both lists are filled with program references.
			default:
					d2d.td.populateTriggerRefComboBox(cbTo, true);
					d2d.td.populateTriggerRefComboBox(cbFrom, true);
					showDouble = true;
					break;
			}
		}

		cbTextFrom.setVisible(showRawText);
		this.isExpressionCheckBox.setVisible(showRawText);
		expressionError.setVisible(showRawText);
		// Raw text mode only searches, so the "Replace with" label is hidden along with cbTo.
		replaceLabel.setVisible(!showRawText);
		cbTo.setVisible(showDouble);
		cbFrom.setVisible(showDouble);
		x10MsgFrom.setVisible(showx10Msg);
		x10MsgTo.setVisible(showx10Msg);
		
		// Puts each X10 command code list on its last entry whenever the list has items, so both
		// editors start on the same command.
		for (int i=0; i<2; i++) {
			JComboBox cb = i==0? x10MsgFrom.x10CmdCode : x10MsgTo.x10CmdCode;
			if (cb.getItemCount()>0) cb.setSelectedIndex(cb.getItemCount()-1);			
		}	
		
		refreshButtons();
	}
	
	// True when the dialog works on the summary table rather than the tree; it picks between the
	// single-program and selected-programs replace buttons and between the two find strategies.
	private boolean isSummary = false;
	// Raw text hides every replace button. The folder button shows only when the selected tree
	// node is a folder program and not in summary mode; otherwise the blank spacer takes its place
	// so the button row keeps its width.
	public void refreshButtons() {
		final UDTriggerTreeNode n = ((UDTriggerTreeNode)d2d.tt.getSelectedNode());
		final boolean isContainer = (n instanceof UDTrigger)? ((UDTrigger)n).isFolder() : false;
		final boolean isRawText = (cbType.getSelectedIndex()==IX_TEXT);
		
		replaceAllButton.setVisible(!isRawText);
		replaceButton.setVisible(!isRawText && !isSummary);
		replaceSelectedButton.setVisible(!isRawText && isSummary);
		replaceFolderButton.setVisible(!isRawText && isContainer && !isSummary);
		replaceFolderSpace.setVisible(!isRawText && !isContainer && !isSummary);
	}
	
	public void refreshButtons(boolean isSummary) {
		this.isSummary = isSummary;
		refreshButtons();
	}
	
	public void refreshAndShow(boolean isSummary) {
		this.isSummary = isSummary;
		// On the first call the combo box is empty, so ix is -1 and the fill ends with "Your
		// Devices" selected; later calls skip this block and keep the user's choice.
		if (cbType.getItemCount()==0) {
			int ix = cbType.getSelectedIndex();
			cbType.removeAllItems();
			cbType.insertItemAt("Raw Text", IX_TEXT);
			cbType.insertItemAt("Your Devices", IX_NODE);
			cbType.insertItemAt("Scene", IX_GROUP);
			cbType.insertItemAt("X10", IX_X10);
			cbType.insertItemAt("Program", IX_TRIGGER);
			// Condition types are appended after the five fixed entries, and only those that
			// support search and replace are added.
			for (UDTriggerConditionType type : d2d.tm.conditionTypeMap.values()) {
				if (!type.getSupportsSearchReplace()) continue;
				cbType.addItem(type);
			}
			cbType.setSelectedIndex(ix>=0? ix : IX_NODE);
		}
		refreshButtons();
		refreshComboBoxes();
		setVisible(true);
		// Switching always-on-top on and off brings the dialog to the front without leaving it
		// pinned above other windows.
		setAlwaysOnTop(true);
		setAlwaysOnTop(false);
	}

	public void initDialog(String titletext) {
		this.setTitle(titletext);

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().setBackground(GUISystem.BACKGROUND_COLOR);
		       
        // For operations
        JPanel _operations = new JPanel();
        _operations.setOpaque(false);
        findButton = newButton("   Find   ",_operations);
        replaceButton =  newButton("Replace in Selected", _operations);
        replaceSelectedButton =  newButton("Replace in Selected Programs", _operations);
        replaceAllButton =  newButton("Replace in All Programs", _operations);
        replaceFolderButton =  newButton("Replace in All in Folder", _operations);
        
        // The spacer takes the folder button's preferred size so hiding that button does not shift
        // the buttons after it.
        replaceFolderSpace = new JLabel(" ");
        replaceFolderSpace .setMinimumSize(replaceFolderButton.getPreferredSize());
        replaceFolderSpace .setPreferredSize(replaceFolderButton.getPreferredSize());
        _operations.add(replaceFolderSpace);
        
		closeButton = newButton("Close", _operations);
        
        operations = _operations;
        body = newBodyPanel();
        
        // This GroupLayout replaces the earlier BorderLayout: the body stretches in both
        // directions and the button row stays at its preferred height below it.
        GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		getContentPane().setBackground(GUISystem.BACKGROUND_COLOR);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				  .add(body, GroupLayout.DEFAULT_SIZE, 1018, Short.MAX_VALUE)
				  .add(operations, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				  .add(layout.createSequentialGroup()
				    .add(body, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
				    .addPreferredGap(LayoutStyle.RELATED)
				    .add(operations, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
				);
        super.setSize(new Dimension(baseWidth, baseHeight));
        GUISystem.centerComponent(this, 0, 0);
	}
	

	
	// t1 is built fresh from the X10 editors, so it never equals a stored object; references are
	// instead matched by X10 address and replaced with t2.
	private void replaceX10(Collection<UDTrigger> triggers, final UDTriggerX10 t1, final UDTriggerX10 t2) {
		if (t1 == null || t2 == null) return;
		
		final AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			@Override
			public Object getNewReference(Object oldObject) {
				if(!(oldObject instanceof UDTriggerX10)) return oldObject;
				final UDTriggerX10 x10 = (UDTriggerX10)oldObject;
				return t1.matchesAddress(x10)? t2 : x10;
			}
		};
		
		for(UDTrigger t : triggers) {
			t.updateReference(updater);
		}		
	}
	
	// Used for condition types: only a reference that is the very same object as n1 is replaced
	// with n2.
	private void replaceGeneric(Collection<UDTrigger> triggers, final Object n1, final Object n2) {
		if (n1 == null || n2 == null) return;
		
		final AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			@Override
			public Object getNewReference(Object oldObject) {
				if(oldObject == n1) return n2;
				return oldObject;
			}
		};
		
		for(UDTrigger t : triggers) {
			t.updateReference(updater);
		}		
	}
	
	// Matches by node address rather than identity, so any UDNode object with n1's address becomes
	// n2; null and non-node values pass through unchanged.
	private Object updateNodeRef(Object o, UDNode n1, UDNode n2) {
		if (n1 != null && o !=null && o instanceof UDNode && ((UDNode)o).address.equals(n1.address)) {
			return n2;
		}
		return o;
	}
	
	private void replaceNodes(Collection<UDTrigger> triggers, final UDNode n1, final UDNode n2) {
		if (n1 == null || n2 == null) return;
		
		final AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			@Override
			public Object getNewReference(Object oldObject) {
				return updateNodeRef(oldObject, n1, n2);
			}
		};
		
		for(UDTrigger t : triggers) {
			t.updateReference(updater);
		}		
	}


	// Public entry that rewrites node references across every program in the trigger manager's
	// list, not a chosen subset. The validateChanges flag is handed back through validateChange so
	// the caller controls that step.
	public void replaceAllNodeReferences(final UDNode n1, final UDNode n2, final boolean validateChanges) {
		if (n1 == null || n2 == null) return;
		
		final AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			@Override
			public boolean validateChange() {
				return validateChanges;
			}
			@Override
			public Object getNewReference(Object oldObject) {
				return updateNodeRef(oldObject, n1, n2);
			}
		};
		
		for(UDTrigger t : d2d.tm.getTriggerList()) {
			t.updateReference(updater);
		}
	}
	

	// Program references are reached through getNewTriggerReference rather than getNewReference,
	// and they are compared by identity.
	private void replaceTriggerRefs(Collection<UDTrigger> triggers, final UDTrigger t1, final UDTrigger t2) {
		if (t1 == null || t2 == null) return;
		
		final AbstractReferenceUpdater updater = new AbstractReferenceUpdater() {
			@Override
			public Object getNewTriggerReference(UDTrigger trigger, int index) {
				return trigger == t1? t2 : trigger;
			}
		};
		
		for(UDTrigger t : triggers) {
			t.updateReference(updater);
		}		
	}	
	
	// Walks a program's references as an updater but always returns the old value, so nothing
	// changes; it only records in found whether findObj occurs, by identity or, for X10, by
	// matching address.
	private static class Locator extends AbstractReferenceUpdater{
		final Object findObj;
		public boolean found = false;
		public Locator(Object o) {
			findObj = o;
		}
		@Override
		public Object getNewReference(Object oldObject) {
			if(oldObject == findObj) {
				found = true;
			}
			if(findObj instanceof UDTriggerX10 && oldObject instanceof UDTriggerX10) {
				UDTriggerX10 x10 = (UDTriggerX10) findObj;
				UDTriggerX10 x10_old = (UDTriggerX10) oldObject;
				if(x10.matchesAddress(x10_old)) found = true; 
			}
			return oldObject;
		}
		@Override
		public Object getNewTriggerReference(UDTrigger trigger, int index) {
			if(trigger == findObj) {
				found = true;
			}
			return trigger;
		}
		
		/**
		 * Builds the program's name plus its content as text, HTML-encodes it, then either runs a
		 * regex find for a Pattern or a plain substring test for a String.
		 */
		void textSearch(UDTrigger trigger, Object o) {
			StringBuilder buf = new StringBuilder();
			buf.append(trigger.name).append("\r\n");
			d2d.tm.buildTriggerContent(buf, trigger, null, false);
			final String t = d2d.encodeHtml(buf.toString(), true);
			if (o instanceof Pattern) {
				final Matcher m = ((Pattern)o).matcher(t.subSequence(0,t.length()));
				if (m.find()) found = true;
			}
			else if (t.contains((String)o)) found = true;
		}
		
		// returns true if the trigger references or contains findObj
		boolean update(UDTrigger trigger, boolean checkText) {
			// found is reset per program so a hit from an earlier program does not leak into this
			// one.
			found = false;
			if (checkText) {
				textSearch(trigger, findObj);
			}
			else {
				trigger.updateReference(this);
			}
			return found;
		}
	}

	// Steps to the next match after curTriggerId. Example: ids 5, 7, 9 with curTriggerId 7 skip 5
	// and 7 and test only 9; a hit selects 9 and stores it. With no further hit, or when the
	// stored id is not in the list, the id resets to 0 so the next Find wraps to the top.
	private boolean locateTriggerInDetails(Collection<UDTrigger> trigCollection, Object n, boolean isText) {
		Locator locator = new Locator(n);
		
		boolean isLooking = (curTriggerId == 0);

		for(UDTrigger t : trigCollection) {
			if (isLooking) {
				if (locator.update(t, isText)) {
					curTriggerId = t.id;
					d2d.tt.selectNode(t);
					return true;
				}
				continue;
			}
			if (t.id == curTriggerId) {
				isLooking = true;
			}
		}
		
		curTriggerId = 0;
		return false;
	}
	
	// Selects every matching program in the summary table; the flag passed is false for the first
	// match and true for the rest. It returns true even when nothing matched.
	private boolean locateTriggersInSummary(Collection<UDTrigger> trigCollection, Object n, boolean isText) {
		Locator locator = new Locator(n);
		boolean isFirst = false;
		
		for(UDTrigger t : trigCollection) {
			if (locator.update(t, isText)) {
				d2d.tsm.selectTriggerById(t.id, isFirst);
				isFirst = true;
				locator.found = false;
			}
		}
		
		return true;
	}
	
	// A null start means the tree root; the subtree is flattened in enumerateSubtree order and any
	// non-program nodes are dropped.
	private Collection<UDTrigger> getSortedTriggerList(UDTrigger t) {
		if (t ==null) t = (UDTrigger)d2d.tt.getRootNode();
		if (t == null) return null;
		
		final LinkedList<UDTriggerTreeNode> ll = d2d.tt.enumerateSubtree(t, true);
		final LinkedList<UDTrigger> trigOnly = new LinkedList<UDTrigger>();
		
		for(UDTriggerTreeNode tn : ll) {
			if(tn instanceof UDTrigger) trigOnly.add((UDTrigger)tn);
		}
		
		return trigOnly;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Collection<UDTrigger> list = null;
		boolean doReplace = false;
		
		expressionError.setText(" ");
		
		// The checks below are independent ifs, so one event can take several branches. A tree
		// model change refreshes the value lists, but only while the dialog is showing.
		if (e.getSource() == d2d.tt.treeModel && isVisible()) {
			refreshComboBoxes();
		}
		if (e.getSource() == cbType) {
			curTriggerId = 0;
			refreshComboBoxes();
		}
		// Picking a "find" value preselects the entry at the same index in cbTo when that index
		// exists, and a new choice restarts the detail search.
		if (e.getSource() == cbFrom) {
			curTriggerId = 0;
			int ix = cbFrom.getSelectedIndex();
			if (ix>=0 && ix<cbTo.getItemCount()) cbTo.setSelectedIndex(ix);
		}
		if(e.getSource() == findButton) {
			list = getSortedTriggerList(null);
		}
		// Replace in Selected works on the current program alone, and only when there is one.
		if(e.getSource() == replaceButton && d2d.tm.tc != null) {
			list = new TreeSet<UDTrigger>();
			list.add(d2d.tm.tc);
			doReplace = true;
		}
		if(e.getSource() == replaceFolderButton && d2d.tm.tc != null && d2d.tm.tc.isFolder()) {
			list = getSortedTriggerList(d2d.tm.tc);
			doReplace = true;
		}
		if(e.getSource() == replaceSelectedButton) {
			list = d2d.tsm.getSelectedTriggerList();
			doReplace = true;
		}
		if(e.getSource() == replaceAllButton) {
			list = getSortedTriggerList(null);
			doReplace = true;
		}
		if(e.getSource() == closeButton) {
			this.setVisible(false);
		}
	
		// Only runs when a button chose a list, a category and a find value are selected, and, for
		// a replace, a target value too.
		if (list != null && cbType.getSelectedIndex() >= 0 
				&& cbFrom.getSelectedIndex() >= 0
				&& (!doReplace ||  cbTo.getSelectedIndex() >=0)) {
			
			Object n1, n2;
			boolean isText = (cbType.getSelectedIndex()==IX_TEXT);
			
			if (cbType.getSelectedIndex()==IX_X10) {
				n1 = new UDTriggerX10(x10MsgFrom);
				n2 = new UDTriggerX10(x10MsgTo);
			}
			else if (isText) {
				// Text mode never replaces, whichever button was pressed.
				doReplace = false;
				
				n2 = null;
				n1 = cbTextFrom.getSelectedItem();
				if (n1 == null) return;
				
				// Keeps a search history: up to ten earlier entries are kept and the current text
				// goes first with any duplicate dropped. Example: [a, b, c] searched with b
				// becomes [b, a, c].
				Vector<String> items = new Vector<String>();
				for (int i=0; i< 10 && i< cbTextFrom.getItemCount(); i++) {
					items.add((String)cbTextFrom.getItemAt(i));
				}
				
				cbTextFrom.removeAllItems();
				cbTextFrom.addItem(n1);
				for (String s : items) {
					if (!s.equals(n1)) cbTextFrom.addItem(s);
				}
				
				if (isExpressionCheckBox.isSelected()) {
					try {
						// If compiling fails, n1 stays the plain string, so the search still runs
						// as a substring match while the error is shown.
						n1 = Pattern.compile((String)n1);
					} catch (Exception e1) {
						StringBuilder buf = new StringBuilder();
						// The exception text is turned into HTML line breaks and non-breaking
						// spaces so the label keeps the message's multi-line layout.
						String msg = e1.getMessage().replace("\n", "<br>").replace("\r", "").replace(" ", "&nbsp;");
						buf.append("<html><body>Invalid Expression: ").append(msg).append("</body></html>");
						expressionError.setText(buf.toString());
					}
				}
				
			}			
			else {
				n1 = cbFrom.getSelectedItem();
				n2 = cbTo.getSelectedItem();
			}
			
			if (!doReplace) 
				if (isSummary) {
					locateTriggersInSummary(list, n1, isText);
				}
				else {
					locateTriggerInDetails(list, n1, isText);
				}
			else {			
				// Condition types take precedence over the index switch and use identity
				// replacement.
				if (cbType.getSelectedItem() instanceof UDTriggerConditionType) {
					replaceGeneric(list, n1, n2);
				} else {
					switch (cbType.getSelectedIndex()) {
					case IX_TRIGGER:
						replaceTriggerRefs(list, (UDTrigger)n1, (UDTrigger)n2);
						break;
					case IX_GROUP:
					// Scenes and devices are both UDNode values, so both go through address-based
					// node replacement.
					case IX_NODE:
						replaceNodes(list, (UDNode) n1, (UDNode) n2);
						break;
					case IX_X10:
						replaceX10(list,  (UDTriggerX10) n1,  (UDTriggerX10) n2);
						break;
					case IX_TEXT:
						break;
					default:
						break;
					}
				}
				
				// After a replace, the visible view is redrawn: every row of the summary table, or
				// the detail content of the current program.
				if (isSummary)
					d2d.tsm.fireTableRowsUpdated(0, d2d.tsm.getRowCount()-1);
				else
					d2d.tm.buildTriggerContent(null);
			}
		}
	}

}
