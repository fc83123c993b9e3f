/*
 * Builds a command chooser for one node definition: a combo box listing the definition's controls
 * or actions, plus an optional option entry, and a card panel holding one parameters panel per
 * command, with each card named by the command id. Selecting an item in the combo calls
 * cmdChanged, which flips the card panel to the matching card. setCmd loads an existing U7Cmd into
 * the widgets while the listener is muted, and getCmd writes the current selection and its
 * parameters back into a U7Cmd. The combo and the card panel are handed out separately so a
 * container such as U7CmdPanels can lay them out on its own.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class U7CmdPanel extends JPanel{
	
	private U7 u7; 
	private U7NodeDef nodeDef;
	private JComboBox cmdComboBox;
	private JPanel paramCardPanel;
	/**
	 * The last selection read by cmdChanged: either a U7DriverControl or the option label String,
	 * and getCmd branches on which type it is.
	 */
	private Object curObject;
	/**
	 * Keyed by command id, the same name used for the card. A command whose panel failed to build
	 * has no entry, so lookups here can return null.
	 */
	private Map<String, U7CmdParametersPanel> cmdMap = new TreeMap< String, U7CmdParametersPanel>();
	private U7PropertyParametersPanel optionsPanel;
	private String optionLabelName;
	/**
	 * Set by setCmd while it selects items itself, so the combo listener does not run cmdChanged
	 * halfway through an update.
	 */
	private volatile boolean ignoreWidgetChanges = false;
	
	public U7CmdPanel(U7NodeDef nodeDef, Dimension size, boolean showDetailedDescription, boolean showActionsAsDefaultCmd, boolean conditionMode ) {
		// Runs once after init so the visible card matches the combo's initial selection.
		init( nodeDef, size, showDetailedDescription, showActionsAsDefaultCmd, conditionMode);
		cmdChanged();
	}
	
	
	public U7NodeDef getNodeDef() {
		return this.nodeDef;
	}
	
	public JComponent getCmdComponent() {
		return cmdComboBox;
	}
	public JComponent getParametersComponent() {
		return paramCardPanel;
	}
	public void init(U7NodeDef nodeDef, Dimension size,	boolean showDetailedDescription, boolean showActionsAsDefaultCmd, boolean conditionMode) {
		this.nodeDef = nodeDef;
		this.u7 = nodeDef.getU7();
		// This label serves both as the extra combo item and as the card name of the options
		// panel, which lets cmdChanged show that card straight from the selected String.
		this.optionLabelName = u7.nls.getGlobalName( "sys-cmd-option", "Option");
		int parameterWidth;
		parameterWidth = size.width;
		parameterWidth += 5;
		// showDetailedDescription chooses between all controls and all actions. The same array
		// feeds both the combo and the card-building loop below.
		U7DriverControl[] cmds =null;
		
		/* prepare combos */
		if( showDetailedDescription ) {
			cmds = nodeDef.getAllControls();

		}
		else {
			cmds = nodeDef.getAllActions();
			
		}
		
		cmdComboBox = new JComboBox(cmds);
		cmdComboBox.setMaximumRowCount(20);
		
		// The option entry is appended after the commands, and only when the options definition
		// exists and has at least one parameter.
		if( showActionsAsDefaultCmd ) {
			U7DriverControl l = nodeDef.getOptionsDef("");
			if( l != null && l.getParameters().length > 0 ) {
				optionsPanel = new U7PropertyParametersPanel(nodeDef, l, parameterWidth, conditionMode);
				cmdComboBox.addItem( this.optionLabelName);
			}
		}
		
		cmdComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( ignoreWidgetChanges )
					return;
				cmdChanged();
				
			}
		});
		cmdComboBox.setMinimumSize(cmdComboBox.getPreferredSize());
		
		JPanel pane = new JPanel(new CardLayout());
		// Only commands get cards here; the options panel is added separately after the loop. A
		// command whose panel throws is logged and skipped, so it has no card.
		for( U7DriverControl cmd : cmds ) {
			try {
				U7CmdParametersPanel p = U7CmdParametersPanel.createForCmd(nodeDef, cmd, parameterWidth, conditionMode);
				pane.add( makeScrollPane (p), cmd.getId());
				cmdMap.put(cmd.getId(), p);
				
			} catch (Exception e) {
				System.err.println( cmd.getId() + " failed to initialize");
			}
			
		}
		if( optionsPanel != null ) {
			pane.add(optionsPanel, this.optionLabelName);
		}
		this.paramCardPanel = pane;
	}
	
	/**
	 * Wraps c in a vertical-only scroll pane when its preferred height minus 10 exceeds the shared
	 * 65-pixel limit. For example, a height of 70 gives 60, which is returned as is, while a
	 * height of 80 gives 70 and is wrapped.
	 */
	JComponent makeScrollPane (JComponent c) {
		final int REDUCTION_HEIGHT = 10;
		final int MAX_HEIGHT = U7CmdPanels.MAX_D2D_PARAMETER_LIST_HEIGHT;
		Dimension d = (Dimension)c.getPreferredSize().clone();
		if( d.height - REDUCTION_HEIGHT  <= MAX_HEIGHT  )
			return c;
		JScrollPane tmp = new JScrollPane(c);
		
		tmp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tmp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tmp.setBorder(null);
		return tmp;
		
	}
	private void cmdChanged() {
		this.curObject = UDGuiUtil.getSelected(cmdComboBox);
		String s = null;
		if( curObject instanceof String ) {
			s = (String)curObject;
		} else {
			paramCardPanel.setVisible(true);
			U7DriverControl d = (U7DriverControl)curObject;
			if( d != null ) {
				s = d.getId();
			}
		}
		if( s != null ) {
			CardLayout cl = (CardLayout)paramCardPanel.getLayout();
			cl.show(paramCardPanel, s);
		}
	}
	
	public void setCmd( U7Cmd cmd) {
		this.ignoreWidgetChanges = true;
		// With no command, the first combo item is selected.
		if( cmd == null )
			 UDGuiUtil.setSelectedIndex(cmdComboBox, 0);
		else if( cmd.isControlCondition() )
		{
			// Control conditions are looked up among controls, and their parameters are loaded
			// only when the global setting allows it.
			U7DriverControl d = nodeDef.getControl(cmd.getCmdId());
			UDGuiUtil.setSelected(cmdComboBox, d);
			if( U7Global.allowControlCondParms()) {
				U7CmdParametersPanel p = cmdMap.get( cmd.getCmdId());
				if( p != null)
					p.setParameters(cmd);
			}
		}
		else if( cmd.isActionCommand() || cmd.isStatusCondition() )
		{
			U7DriverControl d = nodeDef.getAction(cmd.getCmdId());
			UDGuiUtil.setSelected(cmdComboBox, d);
			U7CmdParametersPanel p = cmdMap.get( cmd.getCmdId());
			if( p != null)
				p.setParameters(cmd);
		} else {
			// Any other kind of command is treated as an option action.
			UDGuiUtil.setSelected(cmdComboBox, optionLabelName);
			if( optionsPanel != null)
				optionsPanel.setParameters(cmd);
		}		
		this.ignoreWidgetChanges = false;
		// Called directly because the listener was muted during the selection above.
		cmdChanged();
	}
	
	/**
	 * Reuses the given command after clearing it, or creates a new one. If nothing is selected,
	 * neither branch applies and a cleared command is returned.
	 */
	public U7Cmd getCmd( U7Cmd cmd ) {
		U7Cmd c = cmd;
		if( c!= null )
			c.clear();
		else
			c = new U7Cmd();
		
		if( this.curObject instanceof String )
        {
			// These lookups rely on the options definition and optionsPanel, both of which exist
			// whenever the option label was added to the combo.
			U7DriverControl d = nodeDef.getOptionsDef("");
			c.setCmdId(d.getId());
			c.setIsOptionAction(); 
			optionsPanel.getParameters( c);
        }
		else
			if( this.curObject instanceof U7DriverControl )
		{
			U7DriverControl d = (U7DriverControl)curObject;
				U7CmdParametersPanel p = cmdMap.get(d.getId());
				c.setIsCommand();
				c.setCmdId( d.getId());
				if( p != null)
					p.getParameters(c);
				
		}
		return c;
	}
}
