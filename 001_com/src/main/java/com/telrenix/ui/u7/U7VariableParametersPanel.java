/*
 * Lets the user pick a unit of measure for one of a driver control's parameters and builds a
 * command from that choice. Each parameter gets a MyParameterWidget, which shows its units either
 * as a fixed label or as a combo box. A combo box of parameter names switches between these
 * widgets in a card panel and records the shown one in currentKey. getCmd clears or creates a
 * command and gives it the control's id and a status or option mark. It then appends a type-only
 * value for the shown parameter. setCmd loads a command's first parameter back into the matching
 * widget.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.u7.NCVEntry;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Editor;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Range;
import com.telrenix.u7.U7Uom;
import com.telrenix.u7.U7Value;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class U7VariableParametersPanel extends JPanel {

    Dimension prefSize;
    
    ArrayList<MyParameterWidget>  params = new ArrayList<MyParameterWidget>();
    JPanel 						optionCardPanel;
    UD2ComboBoxWidget<String>	optionComboBox;
    String						currentKey;
    
    /**
     * isStatus selects status names from nls for the labels and decides whether getCmd marks the
     * command as a status or an option.
     */
    boolean isStatus, includeStateVariables;
    final U7 u7;
    final U7DriverControl dc;
    final U7NodeDef nodeDef;

	
	
	public U7VariableParametersPanel(
			U7NodeDef nodeDef,
			Dimension listSize,
			U7DriverControl dc,
			boolean isStatus,
			int preferredNumberFieldWidth,
			boolean includeStateVariables
	) {
		this.u7 = nodeDef.getU7();
		this.nodeDef = nodeDef;
		this.dc = dc;
		this.isStatus = isStatus;
		this.includeStateVariables = includeStateVariables;
		initComponents(preferredNumberFieldWidth, listSize);
	}        

	
	private void initComponents(int prefferredNumberFieldWidth, Dimension listSize) {

		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints(); 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0; 
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.left = 5;	
		gridBagConstraints.insets.right = 0;
	
		JPanel optionCardPanel = new JPanel(new CardLayout());
		String theKeys[] = new String[dc.getParameters().length];
		
		int i = 0;
		
		MyParameterWidget[] value = new MyParameterWidget[theKeys.length];
		for(U7Parm parm: dc.getParameters()) {
	
			MyParameterWidget wid = new MyParameterWidget(nodeDef, parm, isStatus);
			
			theKeys[i] = wid.getParamName();
			value[i] = wid;
			++i;
			params.add(wid);
		}
		
		for( i = 0; i < theKeys.length; ++i) {
			// The card for each parameter is its unit widget, keyed by the same display name the
			// combo box lists.
			optionCardPanel.add(value[i].getWidget(), theKeys[i]);
		}
		
		this.optionCardPanel = optionCardPanel;
		optionComboBox = new UD2ComboBoxWidget<String>(theKeys, true, 10);
		Dimension dim = optionComboBox.getPreferredSize();
		
		optionComboBox.setMinimumSize(dim);
		dim.width += 25;
		
		// The combo box height is raised to the list height when smaller and never lowered; e.g. a
		// 22-pixel combo beside a 30-pixel list becomes 30 high.
		if( dim.height < listSize.height )
			dim.height = listSize.height;
		
		optionComboBox.setPreferredSize(dim);
		
		
		add(optionComboBox, gridBagConstraints);
		gridBagConstraints.gridx++;
		add(optionCardPanel, gridBagConstraints);
		gridBagConstraints.gridx++;
        
		// The filler spans two rows with full weight, soaking up spare space to the right of the
		// combo box and cards.
		gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(new JPanel(), gridBagConstraints); 
        
        optionComboBox.getJComboBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	String key = (String) optionComboBox.getValue();
            	if(key == null) return;
				CardLayout c1 = (CardLayout)(optionCardPanel.getLayout());
                c1.show(optionCardPanel, key);
                currentKey = key;
            	
            }
        });         
        
        // set the initial parameter
        UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
        
	}	
	
	public void setParameter(U7Cmd c) {
		
		if(c.getParameters().size() < 1) {
			UDGuiUtil.setSelectedIndex(optionComboBox.getJComboBox(), 0);
			return;
		}
			
		String id = c.getParameters().get(0).getId();
		
		for(MyParameterWidget param: params) {		
			// A null id skips every widget, so nothing is loaded or selected.
			if(id == null) continue;
			if(id.equals(param.getId())) {
				// Returns on the first widget whose id matches, so later widgets with the same id
				// are never touched.
				param.setValue(c.getParameters().get(0));
				optionComboBox.setValue(param.getParamName());
				return;
			}
		}
	}
	
	public void setCmd(U7Cmd c) {
		setParameter(c);
	}
	
	public void getParameter(U7Cmd c) {
		for(MyParameterWidget param: params) {
			if(currentKey == null) continue;
			String key = param.getParamName();
			if(!key.equals(currentKey)) continue;
				
			c.addParameter(param.getValue());
			break;
		}
	}

	/**
	 * Reuses dest after clearing it, or makes a new command when dest is null; the result holds
	 * the control id, the status or option mark and at most one parameter from getParameter.
	 */
	public U7Cmd getCmd(U7Cmd dest) {
		U7Cmd c = dest;
		if(c != null)
			c.clear();
		else
			c = new U7Cmd();
		
		c.setCmdId(dc.getId());
		if(isStatus)
			c.setIsVarParamStatus();
		else
			c.setIsVarParamOption();
		
		getParameter(c);
		return c;
	}
	
	
	/**
	 * Holds one parameter's display name, id and unit widget, built from the unit ids of the
	 * parameter editor's ranges.
	 */
	private static class MyParameterWidget {
	
		
		U7 u7;
		JComponent uomWidget;
		String paramName;
		String paramId;
		U7Editor editor;
		/**
		 * Fixed at construction for a single-unit label; for a combo box it is refreshed from the
		 * selection on every getValue call, and it stays null when there are no units.
		 */
		U7Uom curUom;
		
		JComponent getWidget() {
			return uomWidget;
		}
		
		String getId() {
			return paramId;
		}
		
		String getParamName() {
			return paramName;
		}

		/**
		 * Only a combo box takes a value, by selecting the entry looked up from the value's unit
		 * id; label widgets keep their fixed unit.
		 */
		public void setValue(U7Value value) {
			if( uomWidget instanceof JComboBox ) {
				UDGuiUtil.setSelected((JComboBox)uomWidget, u7.uomMgr.getNCV(value.getUomId()) );
			}
		}
		
		public U7Value getValue() {
			
			
			if( uomWidget instanceof JComboBox ) {
				// An empty selection makes curUom null, so getValue then returns
				// U7Value.nullValue().
				NCVEntry entry = (NCVEntry) UDGuiUtil.getSelected((JComboBox)uomWidget);
				this.curUom = entry == null ? null : (U7Uom) entry.getValue();
			}
			
			// Gives a value that carries only the parameter id and the unit id, with no number.
			return curUom == null ? U7Value.nullValue() : U7Value.newTypeOnly(paramId, curUom.getId());
		}
		
		MyParameterWidget(U7NodeDef nodeDef, U7Parm parm, boolean isStatus) {
			
			this.u7 = nodeDef.getU7();
			
			if( isStatus)
				paramName = this.u7.nls.getSTStatusName(nodeDef, parm.getId());
			else
				paramName = this.u7.nls.getParamName(nodeDef, parm);
			paramId = parm.getId();
			
			editor = nodeDef.getEditor(parm.getEditorId());
			
			ArrayList<String> uomList = new ArrayList<String>();
			
			// One unit id per range, in range order; repeated ids are kept, so two ranges with the
			// same unit still produce a combo box.
			for(U7Range range: editor.getRanges()) {
				uomList.add(range.getUomId());
			}
			
			// With one unit the label shows the unit's nice name when uomMgr knows it and the raw
			// id otherwise; curUom is set from the lookup and may be null.
			if(uomList.size() == 1) { // only displays text
				String uomNice = uomList.get(0);
				curUom = u7.uomMgr.get(uomNice);
				uomNice = curUom == null ? uomNice : curUom.getNiceName();
				JLabel uomLabel = new JLabel(uomNice);
				uomWidget = uomLabel;
				
				
			} else if( uomList.size() > 1 ) {
				JComboBox ucb = new JComboBox();
				U7Uom uom;
				String niceString;
				for(String s: uomList) {
					uom = u7.uomMgr.get(s);
					niceString = uom == null ? s : uom.getNiceName();
					// Unit ids that uomMgr does not know are left out, so the combo box can have
					// fewer entries than there are ranges.
					if(uom != null) {
						ucb.addItem(u7.uomMgr.ncv.create(uom.getNiceName(), uom, s));
					}
				}

				Dimension dim = ucb.getPreferredSize();
				
				ucb.setMinimumSize(dim);
				// As with the name combo box, the minimum keeps the measured size and the
				// preferred width gets 25 extra pixels.
				dim.width += 25;
				
				ucb.setPreferredSize(dim);
				
				uomWidget = ucb;
				
				
			} else { // no units: show an empty label
				// With no ranges the label is a single space and curUom stays null, so getValue
				// returns U7Value.nullValue().
				JLabel uomLabel = new JLabel(" ");
				uomWidget = uomLabel;
			}
		}
	}
}
