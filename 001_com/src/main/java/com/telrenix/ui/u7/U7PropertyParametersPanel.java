/*
 * Shows one editor widget at a time for the parameters of a driver control: a combo box lists each
 * parameter's display name, and picking one brings up that parameter's widget in a card panel. A
 * blank spacer panel to the left of the combo box sizes the row from the wanted number-field
 * width. setParameters loads a command's first parameter into the widget with the same id and
 * selects it. getParameters appends the value of the widget last shown. The combo box listener
 * tracks that widget in currentKey.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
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
import java.util.Iterator;

import javax.swing.JPanel;

public class U7PropertyParametersPanel extends JPanel {

	Dimension prefSize;
	/**
	 * One widget per driver parameter, in the order given by dc.getParameters(); setParameters and
	 * getParameters both search this list.
	 */
	ArrayList<U7CmdParameterWidget>  params = new ArrayList<U7CmdParameterWidget>();
	JPanel 						optionCardPanel;
	UD2ComboBoxWidget<String>	optionComboBox;
	/**
	 * Display name of the card last shown by the combo box listener; stays null until a non-null
	 * selection fires, and getParameters adds nothing while it is null.
	 */
	String						currentKey;
	
	final U7DriverControl dc;
	final U7NodeDef nodeDef;
	final boolean includeStateVariables;
	
	
	public U7PropertyParametersPanel(
			U7NodeDef nodeDef,
			U7DriverControl dc,
			int preferredNumberFieldWidth,
			boolean includeStateVariables
	) {
		this.nodeDef = nodeDef;
		this.dc = dc;
		this.includeStateVariables = includeStateVariables;
		initComponents(preferredNumberFieldWidth);
	}        

	
	@SuppressWarnings("boxing")
	private void initComponents(int preferredNumberFieldWidth) {

		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints(); 
		gridBagConstraints.weightx = 0.0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.bottom = 3;
		gridBagConstraints.insets.left = 0;	
		gridBagConstraints.gridx = 0; gridBagConstraints.gridwidth = 1;
	
		JPanel optionCardPanel = new JPanel(new CardLayout());
		// The key and widget arrays are sized to the parameter count so that index i pairs a
		// display name with its card.
		String theKeys[] = new String[dc.getParameters().length];
		int rightJustify = 0;
		int i = 0;
		
		U7CmdParameterWidget[] value = new U7CmdParameterWidget[theKeys.length];

		for(U7Parm parm: dc.getParameters()) {

			U7CmdParameterWidget wid =  U7CmdParameterWidget.createForProgramProperties(nodeDef, parm, includeStateVariables);
			theKeys[i] = wid.getParamName();
			value[i] = wid;
			// Overwritten on each pass, so the spacer below uses the prefix length of the last
			// widget created, or 0 when the control has no parameters.
			rightJustify = wid.getPrefixPixelLength();
			++i;
			params.add(wid);
		}
		
		// Each widget is registered as a card under its display name, the same string the combo
		// box holds, so the listener can show a card straight from the combo value.
		for( i = 0; i < theKeys.length; ++i) {
			optionCardPanel.add(value[i], theKeys[i]);
		}
		
		this.optionCardPanel = optionCardPanel;
		optionComboBox = new UD2ComboBoxWidget<String>(theKeys, true, 10);
		Dimension dim = optionComboBox.getPreferredSize();
		optionComboBox.setMinimumSize(dim);
		// The measured size becomes the minimum, and the preferred size gets 25 extra pixels of
		// width.
		dim.width += 25;
		optionComboBox.setPreferredSize(dim);
		
		
		
		JPanel panel = new JPanel();
		dim = panel.getPreferredSize();
		// The spacer takes whatever is left of the field width after the widened combo box and the
		// widget prefix; e.g. 200 + 5 - 120 - 30 gives 55 pixels.
		dim.width = preferredNumberFieldWidth + 5 - optionComboBox.getPreferredSize().width - rightJustify;
		dim.height = optionComboBox.getPreferredSize().height;
		panel.setPreferredSize(dim);
		add(panel, gridBagConstraints);
		gridBagConstraints.gridx++;
		
		add(optionComboBox, gridBagConstraints);
		gridBagConstraints.gridx++;
		add(optionCardPanel, gridBagConstraints);
		gridBagConstraints.gridx++;
        
        // A filler on the next row takes all spare weight, keeping the controls pinned to the
        // top-left.
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(new JPanel(), gridBagConstraints); 
        
        optionComboBox.getJComboBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	String key = (String) optionComboBox.getValue();
            	// A null selection leaves both the visible card and currentKey unchanged.
            	if(key == null) return;
				CardLayout c1 = (CardLayout)(optionCardPanel.getLayout());
                c1.show(optionCardPanel, key);
                currentKey = key;
            	
            }
        });         
        
        // set the initial parameter
        UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
        
	}	
	
	public void setParameters(U7Cmd c) {
		
		// Every widget is first reset to its default value type, so only the widget matched below
		// carries the command's value.
		for(U7CmdParameterWidget param: params) 
			param.showDefaultValueType();
		
		// A command with no parameters just returns the selection to the first entry.
		if(c.getParameters().size() < 1) {
			UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
			return;
		}
			
		// Only the command's first parameter is used; the first widget whose id equals it gets the
		// value and its name is selected in the combo box, and if none match the selection is left
		// as it was.
		String id = c.getParameters().get(0).getId();
		
		for(U7CmdParameterWidget param: params) {				
			if( id.equals(param.getId()) ) {
				param.setValue(c.getParameters().get(0));
				optionComboBox.setValue(param.getParamName());
				break;
			}
		}
	}
	
	public void getParameters(U7Cmd c) {
		for(U7CmdParameterWidget param: params)  {
			// At most one parameter is appended: the value of the widget whose name equals
			// currentKey.
			if(currentKey == null) continue;
			String key = param.getParamName();
			if(!key.equals(currentKey)) continue;
				
			c.addParameter(param.getValue());
			break;
		}
	}	
}
