/*
 * Lets the user pick a node and then shows the parameter editors that belong to that node's
 * definition, for one of three condition kinds fixed at construction: status, option or
 * send-command. For each node definition, addNodeDef builds the panel for that kind and adds it as
 * a card, named by the definition's global key, to the matching card panel, recording it in
 * entryMap. Choosing a node runs nodeChanged, which looks up the node's definition key and turns
 * every card panel to that card. Definitions replaced through U7GuiManager go back through
 * addNodeDef, and populateNodeComboBox lists only nodes whose entry has a panel for this kind, so
 * it depends on the entries already being added.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.u7.NCV;
import com.telrenix.u7.NCVEntry;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7NodeDefIter;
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
import javax.swing.JPanel;

/**
 * Condition panel: a node selector plus the status, option or send-command
 * parameters of the selected node's definition.
 */

public class U7ConditionPanel extends JPanel {
	private static final boolean debug=UDDebugLevel.debug_U7ConditionPanel;

	private final boolean allowStateVars = true;

    /**
     * Condition kind: it decides which parameter card panel is laid out, whether the comparison
     * combo exists, and which Entry panel a node needs in order to be listed.
     */
    public static final int COND_TYPE_STATUS = 1;
    public static final int COND_TYPE_OPTION = 2;    
    public static final int COND_TYPE_SEND_CMD = 3;
    
    public static final int MAX_D2D_PARAMETER_LIST_HEIGHT=80;
    
    private final int condType;

	/**
	 * Size passed to each send-command U7CmdPanel: the given width plus, when the comparison combo
	 * exists, its width plus 5; e.g. 200 and a 60-wide combo give 265.
	 */
	private Dimension pfxDim;

	private JComboBox nodeComboBox;
	private JComboBox opComboBox;

	private JPanel sendCmdCardPanel;
	private JPanel sendCmdParamCardPanel;
	private JPanel receiveCmdCardPanel;
	private JPanel receiveCmdParamCardPanel;
	private JPanel statusParamCardPanel;
	private JPanel optionParamCardPanel;

	/**
	 * Entry of the last selected node whose definition had one; stays null until such a node is
	 * chosen.
	 */
	private Entry curEntry;

	/**
	 * Panels built for one node definition. At most the one matching condType is non-null, and
	 * even that one is null when the definition has nothing to show or building it failed.
	 */
	private class Entry {
		final U7NodeDef nodeDef;
		final U7CmdPanel sendCmdPanel;
		final U7ConditionParametersPanel statusPanel;
		final U7ConditionParametersPanel optionPanel;
		

		Entry (U7NodeDef nodeDef, 
				U7CmdPanel sendCmdPanel, 
				U7ConditionParametersPanel statusPanel,
				U7ConditionParametersPanel optionPanel
				) {
			this.nodeDef = nodeDef;
			this.sendCmdPanel = sendCmdPanel;
			this.statusPanel = statusPanel;
			this.optionPanel = optionPanel;
		}

	};

	/**
	 * Keyed by the definition's global key string, which is also the card name in every card
	 * panel.
	 */
	private Map<String, Entry> entryMap = new TreeMap<String, Entry>();
	private volatile UDNode curNode;

	/**
	 * Set while this class changes the combo selection itself, so the action listener skips
	 * nodeChanged and the caller runs nodeChangedSync once on purpose.
	 */
	private volatile boolean ignoreWidgetChanges = false;
	private volatile Boolean nodeChangeSync = false;

	/**
	 * When the key already exists, the old entry's cards are removed before the new ones are added
	 * under the same name. The entry is always replaced, even with all panels null, which then
	 * hides the node from the combo. Always returns true.
	 */
	public boolean addNodeDef(U7NodeDef nodeDef) {
		String ruleSetKey = nodeDef.getGlobalKeyString();
		U7CmdPanel cmdPanel = null;
		U7ConditionParametersPanel statusPanel = null;
		U7ConditionParametersPanel optionPanel = null;

		Entry oldE = entryMap.get(ruleSetKey);

		// A U7CmdPanel adds two cards: the command selector goes in sendCmdCardPanel and its
		// parameters in sendCmdParamCardPanel.
		if (condType == COND_TYPE_SEND_CMD && nodeDef.getAllControls().length > 0)  {
			cmdPanel = new U7CmdPanel(nodeDef, pfxDim, true, false, true);

			if(oldE!=null && oldE.sendCmdPanel != null) {
				sendCmdCardPanel.remove(oldE.sendCmdPanel.getCmdComponent());
				sendCmdParamCardPanel.remove(oldE.sendCmdPanel.getParametersComponent());
			}

			sendCmdCardPanel.add(cmdPanel.getCmdComponent(), ruleSetKey);
			sendCmdParamCardPanel.add(cmdPanel.getParametersComponent(), ruleSetKey);
		}

		if ( condType == COND_TYPE_STATUS )  {
			U7DriverControl dc = nodeDef.getStatus();
			if(dc != null && dc.getParameters().length > 0) {
				// If the panel constructor throws, statusPanel stays null, so the definition gets
				// no status card and its nodes are left out of the combo.
				try {
					statusPanel = new U7ConditionParametersPanel(nodeDef, dc, true, 0, true);

					if (oldE != null && oldE.statusPanel != null ) {
						statusParamCardPanel.remove(oldE.statusPanel);
					}

					statusParamCardPanel.add(statusPanel, ruleSetKey);
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("Ignored incomplete status condition nodeDef ["+nodeDef.getId()+"] dc=["+dc.getId()+"]");
				}
			}
		}

		if ( condType == COND_TYPE_OPTION )  {
			U7DriverControl dc = nodeDef.getOptionsDef("");
			if(dc != null && dc.getParameters().length > 0) {
				// Same handling as status: a failed constructor leaves optionPanel null, and only
				// a message is printed.
				try {
					optionPanel = new U7ConditionParametersPanel(nodeDef, dc, false, 0, true);

					if (oldE != null && oldE.optionPanel != null ) {
						optionParamCardPanel.remove(oldE.optionPanel);
					}

					optionParamCardPanel.add(optionPanel, ruleSetKey);
				} catch (Exception e) {
					System.err.println("Ignored incomplete option condition nodeDef ["+nodeDef.getId()+"] dc=["+dc.getId()+"]");
				}
			}
		}

		Entry e = new Entry(nodeDef, cmdPanel, statusPanel, optionPanel);
		entryMap.put(ruleSetKey, e);
		return true;
	}

	/**
	 * Returns the selected comparison entry's value as text, or "" when nothing is selected.
	 */
	public String getCmdCompareOp() {
		NCVEntry e = (NCVEntry) UDGuiUtil.getSelected(opComboBox);
		if (e == null) {
			return "";
		} else {
			return e.getValue().toString();
		}
	}

	public UDNode getNodeComboBoxSelection() {
		return (UDNode)UDGuiUtil.getSelected(nodeComboBox);
	}

	/**
	 * Selects node without the listener firing, then runs nodeChangedSync once so the cards follow
	 * the new selection. The debug block reuses node only for printing.
	 */
	public void setNodeComboBoxSelection(UDNode node) {
		ignoreWidgetChanges = true;
		if(debug) System.out.println("\n  - setNodeComboBox - "+ (node==null ? "null" : node.name) );
		UDGuiUtil.setSelected(nodeComboBox, node);

		if(debug) {
			node = getNodeComboBoxSelection();
			System.out.println("\n  - setNodeComboBox - get -  "+ (node==null ? "null" : node.name) );
		}
		nodeChangedSync();
		ignoreWidgetChanges = false;
	}

	public void populateNodeComboBox() {
		populateNodeComboBox(nodeComboBox);
	}

	/**
	 * Nodes are sorted by U7Util.NodePathCmp, and a node is listed only if its definition has an
	 * entry holding a panel for this condition kind. The previous selection is restored when it is
	 * still listed, then the cards are synced.
	 */
	public void populateNodeComboBox(JComboBox nodeComboBox) {
		ArrayList<UDNode> nodes = UDNodes.getSortedNodes();
		Collections.sort(nodes, new U7Util.NodePathCmp());
		Object selNode = UDGuiUtil.getSelected(nodeComboBox);
		ignoreWidgetChanges = true;
		nodeComboBox.removeAllItems();
		for (UDNode node : nodes) {
			U7NodeDef nodeDef = U7Global.inst().getNodeDef(node);
			if(nodeDef != null) {
				Entry e = entryMap.get(nodeDef.getGlobalKeyString());
				if (e != null) {
					if (condType==COND_TYPE_STATUS && e.statusPanel == null) continue;
					if (condType==COND_TYPE_OPTION && e.optionPanel == null) continue;
					if (condType==COND_TYPE_SEND_CMD && e.sendCmdPanel == null) continue;
					nodeComboBox.addItem(node);
				}
			}
		}
		UDGuiUtil.setSelected(nodeComboBox, selNode);
		nodeChangedSync();
		ignoreWidgetChanges = false;

		if (nodeComboBox.getItemCount() <= 0) {
			nodeComboBox.addItem("");
			nodeComboBox.removeAllItems();
		}
	}

	/**
	 * init must run first because addNodeDef adds to the card panels it creates; then every known
	 * definition is added and the cards are synced to the current selection.
	 */
	public U7ConditionPanel(Dimension dimension, int condType) {
		this.condType = condType;
		init(dimension);

		int prefixWidth = dimension.width + 5;
		this.pfxDim = new Dimension(dimension.width, dimension.height);
		if (opComboBox != null ) pfxDim.width+= opComboBox.getPreferredSize().width + 5;

		for (U7NodeDef nodeDef : new U7NodeDefIter() ) {
			addNodeDef(nodeDef);
		}
		nodeChangedSync();

		U7GuiManager.mgr.addNodeDefChangeListener(new U7GuiNodeDefChangeListener() {
			@Override
			public void nodeDefReplaced(U7NodeDef nodedef) {
				addNodeDef(nodedef);
				nodeChangedSync();
			}
		});
	}


	/**
	 * With a null dimension the node combo becomes a one-item string combo; nodeChanged ignores
	 * selections that are not UDNode, so it never switches cards.
	 */
	public void init(Dimension dimension) {
		sendCmdCardPanel = new JPanel(new CardLayout());
		receiveCmdCardPanel = new JPanel(new CardLayout());
		sendCmdParamCardPanel = new JPanel(new CardLayout());
		receiveCmdParamCardPanel = new JPanel(new CardLayout());
		statusParamCardPanel = new JPanel(new CardLayout());
		optionParamCardPanel = new JPanel(new CardLayout());

        nodeComboBox = new JComboBox<UDNode>();
		nodeComboBox.setRenderer(new UDBaseCellRenderer());

		if (dimension != null) {
			// Width is kept and height raised to the combo's preferred height, e.g. 200x18 with a
			// preferred height of 24 becomes 200x24.
			Dimension d = (Dimension)dimension.clone();
			if (nodeComboBox.getPreferredSize() != null) {
				if (nodeComboBox.getPreferredSize().height > d.height) {
					d.height = nodeComboBox.getPreferredSize().height;
				}
			}
			
			nodeComboBox.setMaximumSize(d);
			nodeComboBox.setMinimumSize(d);
			nodeComboBox.setPreferredSize(d);
		} else {
			nodeComboBox = new JComboBox<String>(new String[] { "1st Floor / Bedroom / Ceiling Light" });
		}
        nodeComboBox.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
     			if (!ignoreWidgetChanges) {
         			nodeChangedSync();
     			}
             }
         });

        nodeComboBox.setMaximumRowCount(20);

		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.weightx = 0.0;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets.left = 5;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weighty = 0.0;
		gc.insets.top = 0;
		gc.insets.bottom = 3;

		this.add(nodeComboBox, gc);
		gc.gridx++;

		// Row 0 holds the node combo and, for send-command only, the comparison combo and the
		// command selector cards.
		if (condType == COND_TYPE_SEND_CMD) {
			opComboBox = new JComboBox<NCVEntry>(NCV.binaryComparisonOps);
			this.add(opComboBox, gc);
			gc.gridx++;

			this.add(sendCmdCardPanel, gc);
			gc.gridx++;
		}

		gc.insets.left = 0;

		gc.gridx = 0;
		// Row 1 spans four columns and holds the parameter card panel for this condition kind; the
		// filler at column 3 with weightx 1.0 takes the spare width.
		gc.gridwidth = 4;

		gc.gridy++;
		if (condType == COND_TYPE_SEND_CMD) {
			this.add(sendCmdParamCardPanel, gc);
		} else if (condType == COND_TYPE_STATUS) {
			this.add(statusParamCardPanel, gc);
		} else if (condType == COND_TYPE_OPTION) {
			this.add(optionParamCardPanel, gc);
		}

		gc.gridx = 3;
		gc.gridwidth = 1;
		gc.weightx = 1.0;
		this.add(new JPanel(), gc);

	}

	private void nodeChangedSync() {
		synchronized(nodeChangeSync) {
			nodeChanged();
		}
	}

	/**
	 * Returns without changing any card when the selection is not a UDNode, the node has no
	 * definition, or the definition has no entry; curNode is still updated in the last two cases.
	 */
	private void nodeChanged() {
		Object nodeObj = UDGuiUtil.getSelected(nodeComboBox);
		if (nodeObj == null || !(nodeObj instanceof UDNode)) {
			return;
		} else {
			UDNode n = (UDNode)nodeObj;

			curNode = n;
			if (curNode == null) return;

			U7NodeDef nodedef = U7Global.inst().getNodeDef(n);

			if(debug) System.out.println("nodeChange: ruleset : "+ (nodedef==null ? "null" : nodedef.getGlobalKeyString() ));
			if (nodedef == null)  return;

			String ruleSetKey = nodedef.getGlobalKeyString();
			Entry e = entryMap.get(ruleSetKey);

			if (e == null) return;
			curEntry = e;

			CardLayout cl;

			// All six card panels are switched whatever the kind; a panel that has no card by that
			// name keeps showing its current card, as CardLayout.show does nothing for unknown
			// names.
			cl = (CardLayout) sendCmdParamCardPanel.getLayout();
			cl.show(sendCmdParamCardPanel, ruleSetKey);
			cl = (CardLayout) sendCmdCardPanel.getLayout();
			cl.show(sendCmdCardPanel, ruleSetKey);
			cl = (CardLayout) receiveCmdParamCardPanel.getLayout();
			cl.show(receiveCmdParamCardPanel, ruleSetKey);

			cl = (CardLayout) receiveCmdCardPanel.getLayout();
			cl.show(receiveCmdCardPanel, ruleSetKey);
			cl = (CardLayout) statusParamCardPanel.getLayout();
			cl.show(statusParamCardPanel, ruleSetKey);
			cl = (CardLayout) optionParamCardPanel.getLayout();
			cl.show(optionParamCardPanel, ruleSetKey);
		}
	}

	/**
	 * Returns the current entry's panel for this condition kind, which can be null when that entry
	 * has none; callers cast the result.
	 */
	public Object getWidgetPanel() {
		if (condType == COND_TYPE_SEND_CMD) {
			return curEntry.sendCmdPanel;
		} else if (condType == COND_TYPE_STATUS) {
			return curEntry.statusPanel;
		} else if (condType == COND_TYPE_OPTION) {
			return curEntry.optionPanel;
		}
		return null;
	}
}
