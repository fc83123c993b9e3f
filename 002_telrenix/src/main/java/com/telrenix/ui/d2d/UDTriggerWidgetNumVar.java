/*
 * A panel that edits one variable expression: a variable box, an operator box, and a right-hand
 * side that is either an integer spinner or a second variable, chosen by a type box. Values holds
 * the same data in plain fields; setWidgetFromValues and setValuesFromWidget copy between them,
 * appendXml writes XML and toSourceString readable text. Variable choices come from d2d.tvar and
 * are refilled whenever it reports a change, while a flag mutes widget events caused by the code
 * itself.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UDTriggerWidgetNumVar extends JPanel
{
	
	/**
	 * Read and set only through ignoreWidgetActions(boolean).
	 */
	boolean ignoreWidgetActions;

	
	JComboBox				varComboBox  		= new JComboBox();
	JComboBox				opComboBox  		= new JComboBox();
	JComboBox				varParmComboBox		= new JComboBox();
	UD2SpinnerWidget<Integer>	intSpinner		= new UD2SpinnerWidget<Integer>();
	JComboBox				parmTypeComboBox	= new JComboBox();
	
	boolean					isCopy;
	
	private static final String PTYPE_NUMBER	= "Number";
	private static final String PTYPE_CONST		= "Constant";
	private static final String PTYPE_VARIABLE	= "Variable";
	
	/**
	 * varTypeId and varParmListId are the list ids of the two variables, matching
	 * VarEntry.getVarTypeId; clear resets every field but op.
	 */
	public static class Values
	{
		boolean 		isNumber;
		int				intValue;
		int				varId;
		int				varTypeId;
		int				varParmId;
		int				varParmListId;
		NCAEntry		op;
		
		public Values()
		{
			clear();
		}
		
		public void clear()
		{
			isNumber		= true;
			intValue 		= 0;
			varId      		= 0;
			varTypeId 		= 0;
			varParmId 		= 0;
			varParmListId	= 0;
		}
	}
	
	
	public UDTriggerWidgetNumVar(boolean forCopy)
	{
		this.isCopy = forCopy;
		initComponents();
	}
	
	/**
	 * The type attribute is left out when typeId is 0, and varSuffix either continues the tag
	 * (">") or closes it (" />").
	 */
	private StringBuffer appendValueXml(StringBuffer sb, int id, int typeId, String varSuffix)
	{
		if (typeId == 0)
			sb.append(String.format("<var id=\"%d\"", id));
		else
			sb.append(String.format("<var id=\"%d\" type=\"%d\"", id, typeId));

		sb.append(varSuffix);
		return sb;
	}
	
	/**
	 * Example: varId 3, varTypeId 2, an op and the number 7 give <var id="3"
	 * type="2"><op>…</op><val>7</val></var>; with a variable on the right a self-closed <var
	 * id="…" /> replaces the val element.
	 */
	StringBuffer appendXml(StringBuffer sb, Values valueEntry)
	{	
		if (valueEntry == null)
			return sb;
			
		appendValueXml(sb, valueEntry.varId, valueEntry.varTypeId, ">");
		
		if (valueEntry.op != null)
			sb.append("<op>").append(valueEntry.op.getCmd()).append("</op>");
			
		if (valueEntry.isNumber)
			sb.append(String.format("<val>%d</val>", (int)valueEntry.intValue));
		else
			appendValueXml(sb, valueEntry.varParmId, valueEntry.varParmListId, " />");
			
		sb.append("</var>");
		return sb;	
	}

	public String toSourceString(Values valueEntry)
	{
		if (valueEntry == null)
			return "Var [Null Variable Entry]";
		
		
		// Names come from d2d.tvar, so an unknown variable shows its placeholder; both names get a
		// "$" prefix and a missing op shows as "--", e.g. "$x -- 7".
		String varName 	= d2d.tvar.getVariableName(valueEntry.varId, valueEntry.varTypeId);
		String opName	= UDUtil.toXmlText((valueEntry.op == null) ? "--" : valueEntry.op.getName());
		String value;
		
		varName 	= new StringBuilder().append("$").append(varName).toString();
		
		
		if (valueEntry.isNumber)
		{
			value = String.format("%s %s %d", varName, opName, valueEntry.intValue);
		}
		else
		{
			String varParmName	= d2d.tvar.getVariableName(valueEntry.varParmId, valueEntry.varParmListId);
			
			varParmName = new StringBuilder().append("$").append(varParmName).toString();
			
			value = String.format("%s %s %s", varName, opName, varParmName);
		}
		
		
		
		return value;
	}
	
	/**
	 * Returns the previous value after setting it, so a caller that sees true knows an update is
	 * already running and backs off without clearing the flag; synchronized so read and write
	 * happen as one step.
	 */
	private synchronized boolean ignoreWidgetActions(boolean val)
	{
		boolean rslt = ignoreWidgetActions;
		ignoreWidgetActions = val;
		return rslt;
	}
	
	public boolean updateVarReferences(Values valueEntry, AbstractReferenceUpdater references)
	{
		if (valueEntry == null)
			return false;
		
		boolean 	retVal		= false;
		Object		newRef;
		
		// Each of the two references is passed to the updater; only a different VarEntry result
		// replaces the ids, and the result is true if either was replaced. The right-hand variable
		// is checked even when isNumber is set.
		UDTriggerVar.VarEntry oldVarEntry  = d2d.tvar.getVarEntry(valueEntry.varId, valueEntry.varTypeId);
		newRef = references.getNewReference(oldVarEntry);
		if (newRef != oldVarEntry && newRef instanceof UDTriggerVar.VarEntry)
		{
			UDTriggerVar.VarEntry newVarEntry = (UDTriggerVar.VarEntry)newRef;
			retVal					= true;
			valueEntry.varId = newVarEntry.getVarId();
			valueEntry.varTypeId = newVarEntry.getVarTypeId();
		}
		
		
		oldVarEntry  = d2d.tvar.getVarEntry(valueEntry.varParmId, valueEntry.varParmListId);
		newRef = references.getNewReference(oldVarEntry);
		if (newRef != oldVarEntry && newRef instanceof UDTriggerVar.VarEntry)
		{
			UDTriggerVar.VarEntry newVarEntry = (UDTriggerVar.VarEntry)newRef;
			retVal						= true;
			valueEntry.varParmId = newVarEntry.getVarId();
			valueEntry.varParmListId = newVarEntry.getVarTypeId();
		}				
		return retVal;

	}	
	
	
		
	public void setWidgetFromValues(Values valueEntry)
	{
		if (valueEntry == null)
			return;
		
		UDGuiUtil.setSelected(varComboBox, d2d.tvar.getVarEntry(valueEntry.varId, valueEntry.varTypeId));
		UDGuiUtil.setSelected(opComboBox, valueEntry.op);
		UDGuiUtil.setSelected(parmTypeComboBox, (valueEntry.isNumber) ? PTYPE_NUMBER : PTYPE_VARIABLE);
		UDGuiUtil.setSelected(varParmComboBox, d2d.tvar.getVarEntry(valueEntry.varParmId, valueEntry.varParmListId));
		intSpinner.setValue(valueEntry.intValue);
	}

	public void setValuesFromWidget(Values valueEntry)
	{
		if (valueEntry == null)
			return;
		
		// Clearing first leaves ids at 0 when a box has no selection.
		valueEntry.clear();
		
		UDTriggerVar.VarEntry varEntry;
		
		varEntry = (UDTriggerVar.VarEntry)UDGuiUtil.getSelected(varComboBox);
		if (varEntry != null)
		{
			valueEntry.varId = varEntry.getVarId();
			valueEntry.varTypeId = varEntry.getVarTypeId();
		}
		
		// == works because the type box holds the very PTYPE constants added in initComboBoxes.
		valueEntry.isNumber = ((String)UDGuiUtil.getSelected(parmTypeComboBox)) == PTYPE_NUMBER;
		
		valueEntry.op		= (NCAEntry)UDGuiUtil.getSelected(opComboBox);
		
		
		if (valueEntry.isNumber)
		{
			valueEntry.intValue = intSpinner.getValue();
		}
		else
		{
			varEntry = (UDTriggerVar.VarEntry)UDGuiUtil.getSelected(varParmComboBox);
			if (varEntry != null)
			{
				valueEntry.varParmId 		= varEntry.getVarId();
				valueEntry.varParmListId 	= varEntry.getVarTypeId();
			}
		}
	}
	
	
	private void initListeners()
	{
		
		d2d.tvar.addVarChangeListener(new UDTriggerVar.Listener()
		{
			@Override
			public synchronized void onVariablesChanged(UDTriggerVar triggerVar)
			{
				// Refilling the boxes fires their action events, so the guard is raised around it.
				ignoreWidgetActions(true);
				triggerVar.populateComboBoxes(varComboBox, varParmComboBox);
				ignoreWidgetActions(false);				
			}			
		});
		
		ActionListener comboListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// An event arriving while the guard is up returns at once and leaves clearing the
				// guard to its holder.
				if (ignoreWidgetActions(true)) return;
				if (e.getSource() == varComboBox)
				{

				}
				else if (e.getSource() == parmTypeComboBox)
				{
					Object selected = UDGuiUtil.getSelected(parmTypeComboBox);
					// With nothing selected the spinner is shown, as for Number.
					boolean isNumber = (selected == null || selected == PTYPE_NUMBER);

					intSpinner.setVisible(isNumber);
					varParmComboBox.setVisible(!isNumber);
				}
				ignoreWidgetActions(false);
			}
		};
		varComboBox.addActionListener(comboListener);
		parmTypeComboBox.addActionListener(comboListener);		
	}

	private void initComboBoxes()
	{
		
		//
		// Parm types
		//
		JComboBox combo = parmTypeComboBox;
		combo.addItem(PTYPE_NUMBER);
		combo.addItem(PTYPE_VARIABLE);

		// The copy form gets arithmetic operators plus randomEq and initTo; otherwise status
		// operators are listed.
		NCAEntry[] opArray = this.isCopy ? NCA.stdArithmeticOps : NCA.stdStatusOps;
		combo = opComboBox;
		for (NCAEntry entry : opArray)
		{
			combo.addItem(entry);
		}
		if (isCopy)
		{
			combo.addItem(NCA.randomEq);
			combo.addItem(NCA.initTo);
		}		
	}
	private void initComponents()
	{
		// The guard stays up for the whole build so events from filling the boxes are ignored.
		ignoreWidgetActions(true);
		
		intSpinner.setEditor(new UD2SpinnerIntEditor(intSpinner.getJSpinner(), Integer.MIN_VALUE, Integer.MAX_VALUE));
		intSpinner.setValue((int)0);	

		int minWidth = 220;
		UDGuiUtil.setMinPreferredWidth(varComboBox, minWidth, true);
		UDGuiUtil.setMinPreferredWidth(intSpinner, minWidth, true);
		UDGuiUtil.setMinPreferredWidth(varParmComboBox, minWidth, true);
		UDGuiUtil.setMinPreferredWidth(parmTypeComboBox, 80, true);		

		initComboBoxes();
		
		UDGuiUtil.setMinPreferredWidth(opComboBox,				50, true);
		// Hidden at start because Number, the first type item, becomes the initial selection.
		varParmComboBox.setVisible(false);
		
		opComboBox.setMaximumRowCount(25);
		varComboBox.setMaximumRowCount(25);
		varParmComboBox.setMaximumRowCount(25);
		
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0,0,0,5);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		add(varComboBox, gridBagConstraints);
		gridBagConstraints.gridx++;
		add(opComboBox, gridBagConstraints);
		gridBagConstraints.gridx++;
		// the variable combo and the number spinner share one cell; only one is visible
		add(varParmComboBox, gridBagConstraints);
		add(intSpinner, gridBagConstraints);
		gridBagConstraints.gridx++;
		add(parmTypeComboBox, gridBagConstraints);
		gridBagConstraints.gridx++;
		// The trailing blank panels take all extra width and height, keeping the controls at the
		// top left.
		gridBagConstraints.weightx = 1;
		JPanel blank = new JPanel();
		blank.setPreferredSize(this.getMinimumSize());
		add(blank, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weighty = 1;
		blank = new JPanel();
		blank.setPreferredSize(this.getMinimumSize());
		add(blank, gridBagConstraints);
		
		// Registering here keeps the variable boxes current; they are filled once here directly.
		initListeners();
		d2d.tvar.populateComboBoxes(varComboBox, varParmComboBox);
		
		ignoreWidgetActions(false);
	}

}
