/*
 * Builds a one-line editor panel for a UDTriggerVarOpExpr: a variable panel, an operator combo
 * box, a cycle button, a parameter panel, and an optional type panel sit on the first row. The
 * parameter body panel spans the second row, and a weighted filler occupies the third.
 * setWidgetFromValues and setValuesFromWidget copy a Values object into and out of these widgets.
 * XML output, source text and reference updates are passed straight to the wrapped expression.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.u7.U7GuiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Editor widget for a variable / operator / parameter expression
 * backed by a UDTriggerVarOpExpr.
 */
public class UDTriggerWidgetNumVar extends JPanel {

	UDTriggerVarOpExpr opExpr;
	UDTriggerVarParamWidgetPanel varPanel;
	UDTriggerVarParamWidgetPanel varParmPanel;
	JComboBox <NCAEntry> opComboBox = new JComboBox<NCAEntry>();
	JPanel blankParm = new JPanel();

	boolean ignoreWidgetActions;

	/**
	 * Create a New Object 
	 * @param isAction set to true to initialize as an action, false as a condition
	 */
	public UDTriggerWidgetNumVar(boolean isAction) {
		// The expression must be initialised as an action or a condition before init, because init
		// reads its variable maps and operator list.
		UDTriggerVarOpExpr xOpExpr = new UDTriggerVarOpExpr();
		if(isAction)
			xOpExpr.initAsAction();
		else
			xOpExpr.initAsCondition();
		init(xOpExpr);
	}

	/**
	 * Create from provided UDTriggerVarOpExpr
	 * @param xOpExpr use xOpExpr for display & editing
	 */
	public UDTriggerWidgetNumVar (UDTriggerVarOpExpr xOpExpr) {
		init(xOpExpr);
	}

	
	private void init(UDTriggerVarOpExpr xOpExpr) {
		this.opExpr = xOpExpr;
		// The panels are built before initComponents, which lays out their line and body panels.
		varPanel = new UDTriggerVarParamWidgetPanel(xOpExpr.varMap);
		varParmPanel = new UDTriggerVarParamWidgetPanel(xOpExpr.varParmMap);
		initComponents();
	}

	StringBuffer appendXml(StringBuffer buf, UDTriggerVarOpExpr.Values values) {
		return opExpr.appendXml(buf, values);
	}

	public String toSourceString(UDTriggerVarOpExpr.Values values) {
		return opExpr.toSourceString(values);
	}

	/**
	 * Sets the flag and returns the previous value, so a caller can restore the earlier state
	 * afterwards.
	 */
	private synchronized boolean ignoreWidgetActions(boolean ignore) {
		boolean ignoreFlag = ignoreWidgetActions;
		ignoreWidgetActions = ignore;
		return ignoreFlag;
	}
	
	public boolean updateVarReferences (UDTriggerVarOpExpr.Values values, AbstractReferenceUpdater updater) {
		return opExpr.updateReferences(values, updater);
	}

	public void populateWidgets() {		
	}
	
	public void setWidgetFromValues(UDTriggerVarOpExpr.Values values) {
		if (values == null)  return;
		varPanel.setWidgetFromValues(values.varInfo);
		varParmPanel.setWidgetFromValues(values.varParmInfo);
		UDGuiUtil.setSelected(opComboBox,  values.op);		
	}

	public void setValuesFromWidget(UDTriggerVarOpExpr.Values values) {
		if(values == null)
			return;
		// Clears first so that no field from an earlier edit survives. Each panel may return a
		// different info object, and that object is stored back into values.
		values.clear();
		values.varInfo = varPanel.setValuesFromWidget(values.varInfo);
		values.varParmInfo = varParmPanel.setValuesFromWidget(values.varParmInfo);
		values.op = (NCAEntry) UDGuiUtil.getSelected(opComboBox);
	}


	private void initComboBoxes() {
		for (NCAEntry op : opExpr.ops) opComboBox.addItem(op);
	}

	private void initComponents() {
		// The flag stays raised while widgets are created and filled, then is lowered at the end
		// of the method.
		ignoreWidgetActions(true);
		UDGuiUtil.setMinPreferredWidth(varPanel.getLinePanel(), 220, true);
		UDGuiUtil.setMinPreferredWidth(varParmPanel.getLinePanel(), 220, true);
		initComboBoxes();
		UDGuiUtil.setMinPreferredWidth(opComboBox, 50, true);
		opComboBox.setMaximumRowCount(25);

		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);

		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;

		add(varPanel.getLinePanel(), gridBagConstraints);
		gridBagConstraints.gridx++;
		add(opComboBox, gridBagConstraints);

		gridBagConstraints.gridx++;
		// Each press switches the parameter panel to its next input widget.
		JButton cycleButton = U7GuiUtil.createCycleButton();
		cycleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				varParmPanel.showNextWidget();
			}
		});
		add(cycleButton, gridBagConstraints);

		gridBagConstraints.gridx++;
		add(varParmPanel.getLinePanel(), gridBagConstraints);

		JPanel typePanel = varParmPanel.getLineTypePanel();
		gridBagConstraints.gridx++;
		// The column is advanced even when there is no type panel, so the row always uses five
		// columns.
		if (typePanel != null) add(typePanel, gridBagConstraints);

		++gridBagConstraints.gridy;
		gridBagConstraints.gridx = 0;
		// A width of 5 spans the body panel under all five first-row columns; it is reset to 1 so
		// later cells are not widened.
		gridBagConstraints.gridwidth = 5;
		add(varParmPanel.getBodyPanel(), gridBagConstraints);
		gridBagConstraints.gridwidth = 1;

		++gridBagConstraints.gridy;
		// The filler sits past the last column with all the weight, so spare space collects there
		// and the editors stay packed to the top left.
		gridBagConstraints.gridx = 5;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		JPanel fillerPanel = new JPanel();
		fillerPanel.setPreferredSize(getMinimumSize());
		add(fillerPanel, gridBagConstraints);		
		ignoreWidgetActions(false);
	}

}
