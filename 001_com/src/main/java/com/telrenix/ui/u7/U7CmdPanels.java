/*
 * Pairs a node combo box with two card panels, one holding command combos and one holding
 * parameter panels, where every card is named by a node definition's global key string. Callers
 * register a U7CmdPanel per definition with addCmdPanel. Choosing a node then resolves its
 * definition and shows both cards under that key, recording the matching command panel as current.
 * The populate methods refill the node list, filtered by whether each definition has status,
 * controls or actions, and then append all groups. While the code changes the selection itself,
 * ignoreWidgetChanges mutes the listener and nodeChangedSync is called directly instead.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Util;
import com.telrenix.ui.renderer.UDBaseCellRenderer;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

 public class U7CmdPanels extends JPanel {
	/**
	 * Enables the console tracing of node selection below.
	 */
	private final static boolean debug = UDDebugLevel.debug_U7CmdPanels ;
	private JComboBox compareOpComboBox;
	private JComboBox nodeComboBox;
	private JPanel cmdCardPanel;
	private JPanel paramCardPanel;
	private boolean isConditionFlag;
	/**
	 * One command panel per node definition, keyed by its global key string, which is also the
	 * card name in both card panels.
	 */
	private Map< String, U7CmdPanel> cmdPanelMap = new TreeMap< String, U7CmdPanel>();
	/**
	 * Updated only when the selection is a UDNode.
	 */
	private volatile UDNode curNode;
	private volatile U7CmdPanel curCmdPanel;
	private volatile boolean ignoreWidgetChanges = false;
	private volatile Boolean nodeChangeSync = false;
	/**
	 * Height limit also read by U7CmdPanel.makeScrollPane when it decides whether to wrap a
	 * parameters panel in a scroll pane.
	 */
	public static final int MAX_D2D_PARAMETER_LIST_HEIGHT = 65;
	
	public boolean isCondition() {
		return this.isConditionFlag;
	}
	
	public JComboBox getCompareOpComboBox() {
		return this.compareOpComboBox;
    }
	
	public UDNode getNodeComboBoxSelection() {
		return (UDNode) UDGuiUtil.getSelected(this.nodeComboBox);
		
	}
	
	/**
	 * Selects n with the listener muted, then syncs the cards directly.
	 */
	public void setNodeComboBoxSelection(UDNode n) {
		this.ignoreWidgetChanges = true;
		if( debug ) System.out.println("\n  - setNodeComboBox - " + (n == null? "null" : n.name));
		UDGuiUtil.setSelected(this.nodeComboBox, n);
		if( debug ) {
			UDNode n1 = getNodeComboBoxSelection();
			System.out.println("\n  - setNodeComboBox - get -  " + (n1 == null? "null" : n1.name));
		}
		this.nodeChangedSync();
		this.ignoreWidgetChanges = false;		
	}
	
	public void populateNodeComboBoxForStatus() {
		populateNodeComboBox( this.nodeComboBox, true, false, false);
	}
	public void populateNodeComboBoxForControl() {
		populateNodeComboBox( this.nodeComboBox, false, true, false);
	}
	public void populateNodeComboBoxForAction() {
		populateNodeComboBox( this.nodeComboBox, false, false, true);
	}
	
	/*
	 * Initialize node combo box
	 */
	public void populateNodeComboBox(JComboBox nodeComboBox, boolean withStatus, boolean withControls, boolean withActions ) {
		// Nodes are re-sorted by path before being listed.
		ArrayList<UDNode> nodes =  UDNodes.getSortedNodes();
		Collections.sort(nodes, new U7Util.NodePathCmp());
		// The previous selection is remembered and reselected after the refill, so the user's
		// choice survives when it is still in the list.
		Object selected = UDGuiUtil.getSelected(nodeComboBox);
		this.ignoreWidgetChanges = true;
		nodeComboBox.removeAllItems();
		for( UDNode n : nodes ) {
			U7NodeDef d = U7Global.inst().getNodeDef(n);
			if( d == null )
				continue;
			// A node is listed when any requested kind has at least one entry. Nodes with no
			// definition are skipped.
			boolean addIt = false;
			if( withStatus && d.numStatus() > 0 )
				addIt = true;
			if( withControls && d.numControl() > 0 )
				addIt = true;
			if( withActions && d.numActions() > 0 )
				addIt = true;
			if( addIt ) nodeComboBox.addItem(n);
		}
		
		// Groups are appended after the nodes regardless of the three flags.
		ArrayList<UDGroup> groups =  UDNodes.getSortedGroups(true);
		Collections.sort(groups, new U7Util.NodePathCmp());
		for (UDGroup group : groups) {
			nodeComboBox.addItem(group);
		}

		UDGuiUtil.setSelected(nodeComboBox, selected);
		nodeChangedSync();
		this.ignoreWidgetChanges = false;
		
		//workaround for an empty combo box
		if(  nodeComboBox.getItemCount() <= 0 ) {
			nodeComboBox.addItem("");
			nodeComboBox.removeAllItems();
		}

		
		
	}

	/**
	 * If a panel is already registered for the same key, its components are removed first so that
	 * no card name is added twice. Revalidating then lays out the new cards.
	 */
	public void addCmdPanel(U7CmdPanel cp) {		
		String key = cp.getNodeDef().getGlobalKeyString();
		
		U7CmdPanel c= cmdPanelMap.get(key);
		if( c != null ) {
			this.cmdCardPanel.remove(c.getCmdComponent());
			this.paramCardPanel.remove(c.getParametersComponent());		
		}
		cmdPanelMap.put(key, cp); 
		
		cmdCardPanel.add(cp.getCmdComponent(),  key);
		paramCardPanel.add( cp.getParametersComponent(), key);
		this.cmdCardPanel.revalidate();
		this.paramCardPanel.revalidate();
    }

	public U7CmdPanels(Dimension size,	boolean isCondition ) {
		super();
		init(size, isCondition);
		// A fresh combo holds no UDNode, so this returns without changing any card.
		nodeChangedSync();
	}
	public void init(Dimension size,	boolean isCondition) {
		this.isConditionFlag = isCondition;
		nodeComboBox = new JComboBox();
		nodeComboBox.setRenderer(new UDBaseCellRenderer());
		// With a size given, the dropdown is fixed to that size, but its height is raised to the
		// combo's own preferred height when that is larger. For example, 200x15 with a preferred
		// height of 22 becomes 200x22.
		if( size != null ) {
			Dimension dropdownSize = (Dimension)size.clone();
			if( nodeComboBox.getPreferredSize() != null && nodeComboBox.getPreferredSize().height > dropdownSize.height  ) {
				dropdownSize.height = nodeComboBox.getPreferredSize().height;
			}
			nodeComboBox.setMaximumSize(dropdownSize );
			nodeComboBox.setMinimumSize(dropdownSize);
			nodeComboBox.setPreferredSize(dropdownSize);
		}
		else {
			// With no size, the combo is replaced by one holding a sample path string that sets
			// its width. The listener below is attached to this replacement.
			nodeComboBox = new JComboBox( new String[] { "1st Floor / Bedroom / Ceiling Light"});
			nodeComboBox.setRenderer(new UDBaseCellRenderer());
		}
		
		nodeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( ignoreWidgetChanges )
					return;
				nodeChangedSync();
			}
		});
		
		
		nodeComboBox.setMaximumRowCount(20);
					
		JPanel tmp;
		int row = 0;
		JPanel instance = this;
		GridBagConstraints cons = new GridBagConstraints();
		// Row 0 holds the label, the node combo and the command card panel; row 1 holds the
		// parameter card panel, spanning columns 1 and 2 and taking all extra space.
		instance.setLayout(new GridBagLayout());
		cons.weightx = 0;
		cons.anchor = GridBagConstraints.LINE_START;
		cons.insets.left = 5;
		cons.gridx = 0; cons.gridy = row; cons.weighty=0;
		cons.insets.top = 0;
		cons.insets.bottom = 3;
		instance.add(new JLabel( "Set"), cons );
		cons.gridx ++;
		instance.add(nodeComboBox, cons);
		cons.gridx ++;
		cmdCardPanel = new JPanel(new CardLayout());
		instance.add(cmdCardPanel, cons);
		
		
		/* parameter rows */
		cons.insets.left = 0; cons.gridx = 1; cons.gridwidth=2; cons.gridy++; cons.weightx =1; cons.weighty=1; cons.fill = GridBagConstraints.BOTH;
		tmp = new JPanel(new CardLayout()); instance.add(tmp, cons);
		paramCardPanel = tmp;							
	}
	private void nodeChangedSync() {
		synchronized(this.nodeChangeSync ) {
			nodeChanged();
		}
	}
	
	private void nodeChanged() {
		
		// A selection that is not a UDNode, such as a String item, leaves the cards and curNode
		// unchanged.
		Object nodeObj = UDGuiUtil.getSelected(nodeComboBox);
		if( nodeObj == null || ! (nodeObj instanceof UDNode ))
			return;
		UDNode node = (UDNode)nodeObj;		
		this.curNode = node;
		if( curNode == null )
			return;		
		U7NodeDef nodeDef = U7Global.inst().getNodeDef(node);
		if( debug ) System.out.println("nodeChange: ruleset : " +  (nodeDef == null ? "null" : nodeDef.getGlobalKeyString()));
		if( nodeDef == null )
			return;
		final String titleKey = nodeDef.getGlobalKeyString();
		// This is null when no panel is registered for the key. CardLayout.show ignores an unknown
		// name, so the previous cards stay visible.
		this.curCmdPanel = this.cmdPanelMap.get(titleKey);
		final CardLayout cl = (CardLayout)paramCardPanel.getLayout();
		cl.show(paramCardPanel, titleKey);
		final CardLayout cl1 = (CardLayout)this.cmdCardPanel.getLayout();
		cl1.show(cmdCardPanel, titleKey);
	}
		
	/**
	 * May be null until a node with a registered panel has been selected.
	 */
	public U7CmdPanel getCurCmdPanel() {
		return this.curCmdPanel;
	}
}
