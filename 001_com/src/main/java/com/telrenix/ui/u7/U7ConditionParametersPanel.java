/*
 * Builds one row for editing a program condition: a padding panel, a combo box of parameter names,
 * a comparison-operator combo box and a card panel holding one parameter widget per driver-control
 * parameter. Picking a name shows that widget's card and records the name in currentKey.
 * setParameter (and setCmd) loads a command's operator and first parameter into the widgets, while
 * getCmd writes the id, operator, status/control flag and the shown widget's value back.
 * initComponents must run from the constructor first, because every other method relies on params,
 * opComboBox and the selection listener it sets up.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.u7.NCV;
import com.telrenix.u7.NCVEntry;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Value;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class U7ConditionParametersPanel extends JPanel {

	Dimension prefSize;
	/**
	 * Widgets in the same order as dc.getParameters(); setParameter matches them by id and
	 * getParameter by name.
	 */
	ArrayList <U7CmdParameterWidget>params = new ArrayList<U7CmdParameterWidget>();
	JPanel optionCardPanel;
	UD2ComboBoxWidget<String>optionComboBox;
	/**
	 * Name of the card now shown, set only by the selection listener; while it is null,
	 * getParameter adds no parameter.
	 */
	String currentKey;
	boolean isStatus;
	boolean includeStateVariables;
	final U7DriverControl dc;
	final U7NodeDef nodeDef;
	
	public U7ConditionParametersPanel (U7NodeDef nodeDef, U7DriverControl dc, boolean isStatus, int panelWidth, boolean includeStateVariables) {
		this.nodeDef = nodeDef;
		this.dc = dc;
		this.isStatus = isStatus;
		this.includeStateVariables = includeStateVariables;
		initComponents(panelWidth);
	}
	

	JComboBox opComboBox;
	private void initComponents (int panelWidth) {
		
		final JPanel thisPanel = this;
		thisPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.insets.top = 0;
		c.insets.bottom = 3;
		c.insets.left = 0;
		c.gridx=0;
		c.gridwidth=1;
		
		JPanel cardPanel = new JPanel(new CardLayout ());
		String[] parameterNames = new String[dc.getParameters().length];
		U7CmdParameterWidget[] parameterWidgets = new U7CmdParameterWidget[parameterNames.length];
	
		int counter = 0;
		int prefixLength = 0;
	
		for (U7Parm parameter: dc.getParameters()) {
		
			// Card names come from getParamName, so the combo entries, the card names and
			// currentKey all use the same strings.
			U7CmdParameterWidget w = U7CmdParameterWidget.createForProgramCondition(nodeDef, parameter, includeStateVariables);
			parameterNames[counter] = w.getParamName();
			parameterWidgets[counter] = w;
			// Only the last widget's prefix length survives the loop, and that value feeds the
			// padding width below.
			prefixLength = w.getPrefixPixelLength();
			++counter;
			params.add(w);
			
		}
		U7CmdParameterWidget w;
		for (int i = 0;i<parameterNames.length; ++i) {
			w = parameterWidgets[i];
			cardPanel.add(w, parameterNames[i]);
		} 
		
		optionCardPanel = cardPanel;
		optionComboBox = new UD2ComboBoxWidget<String>(parameterNames,true,10);
		// The minimum width is the combo's natural width, and its preferred width is 25 pixels
		// wider.
		Dimension d = optionComboBox.getPreferredSize();
		optionComboBox.setMinimumSize(d);
		d.width+=25;
		optionComboBox.setPreferredSize(d);
		
		opComboBox = new JComboBox (NCV.allComparisonOps);
		JPanel padPanel = new JPanel();
		Dimension padD = padPanel.getPreferredSize();
		// Padding fills what the combos and prefix leave of panelWidth, e.g. 400 + 5 - 150 - 20 -
		// (60 + 5) = 170; a negative result falls back to 5.
		int padW = panelWidth+5;
		padW -= optionComboBox.getPreferredSize().width;
		padW -= prefixLength;
		padW -= (opComboBox.getPreferredSize().width+5);
		
		if (padW<0) {
			padW = 5;
		}
		padD.width = padW;
		// Matching the option combo's height keeps the padding from making the row taller.
		padD.height = optionComboBox.getPreferredSize().height;
		padPanel.setPreferredSize(padD);
		
		
		thisPanel.add(padPanel, c);
		++c.gridx;
		thisPanel.add(optionComboBox, c);
		++c.gridx;
		c.insets.left = 5;
		thisPanel.add(opComboBox, c);
		c.insets.left = 0;
		
		++c.gridx;
		thisPanel.add(optionCardPanel, c);
		++c.gridx;
		++c.gridy;
		// A weighted filler one column right and one row down takes all spare space, so the row's
		// controls stay packed at the top left instead of being centred.
		c.weightx = 1.0;
		c.weighty = 1.0;
		thisPanel.add(new JPanel(), c);
		
		// Switches the visible card to the chosen name and remembers it; a null selection changes
		// nothing.
		optionComboBox.getJComboBox().addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				
				String cardName = optionComboBox.getValue();
				if (cardName!=null) {
					CardLayout cards = (CardLayout)optionCardPanel.getLayout();
					cards.show(optionCardPanel, cardName);
					currentKey = cardName;
				}
					
			}
		});
		
		// Runs after the listener is added so the listener can show the first card and set
		// currentKey.
		UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
		
	}
	
	public void setParameter (U7Cmd cmd) {
		
		
		UDGuiUtil.setSelected(opComboBox,NCV.getGlobal(cmd.getCompareOp ()));
		
		// Every widget is reset before any value is loaded, even when the command has no
		// parameters.
		for (U7CmdParameterWidget param:params) {
			param.showDefaultValueType ();
		}
		
		// With no parameters the first option is selected and the operator set above is kept.
		if(cmd.getParameters().size()<1) {
			UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
			return;
		}
		
		// Only the first parameter is read, and it is cast to U7Value; a null id leaves the
		// current selection as it is.
		final String pid = ((U7Value) cmd.getParameters().get(0)).getId();
		if (pid == null) {
			return;
		}
		
		for (U7CmdParameterWidget param:params) {
			
			// The first widget with a matching id gets the value and is selected; if no id
			// matches, the widgets keep their defaults.
			if (pid.equals (param.getId())) {
				param.setValue ((U7Value) cmd.getParameters().get(0));
				optionComboBox.setValue(param.getParamName());
				break;
			}
		}
	}
	
	public void setCmd (U7Cmd cmd) {
		
		setParameter(cmd);
	}
	
	public void getParameter (U7Cmd cmd) {
		
		
		for (U7CmdParameterWidget param:params) {
			
			
			// Adds at most one parameter, from the widget whose name equals the shown card's name.
			if (currentKey!=null && param.getParamName().equals(currentKey)) {
				cmd.addParameter(param.getValue());
				break;
			}
		}
	}
	

	/**
	 * A passed command is cleared and reused; with null a new one is created, and either way the
	 * same object is returned.
	 */
	public U7Cmd getCmd(U7Cmd cmd) {
		
		if (cmd!=null) {
			cmd.clear();
		}
		else {
			cmd = new U7Cmd();
		}
		
		
		cmd.setCmdId(dc.getId());
		
		NCVEntry entry = (NCVEntry) UDGuiUtil.getSelected (opComboBox);
		// With no operator selected, the command gets no compare op.
		if (entry!=null) {
			cmd.setCompareOp(entry.getValue().toString());
		} 
		
		if (isStatus) cmd.setIsStatusCondition ();
		else cmd.setIsControlCondition ();
		
		getParameter (cmd);
		return cmd;
	}

}
