package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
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

public class U7VariablePanel
extends JPanel
{
	private static final boolean debug = UDDebugLevel.debug_U7VariablePanel;
	


	public static final int MAX_D2D_PARAMETER_LIST_HEIGHT = 80;

	// top panel - node selection combo box
	private JComboBox nodeComboBox;
	

	private JPanel paramCardPanel;
	private  boolean isStatusPanel;

	private final Dimension nodeDim;
	
	private final boolean allowStateVars;
	
	private U7VariableParametersPanel curEntry;
	private Map<String, U7VariableParametersPanel> entryMap;

	private volatile UDNode curNode;


	private volatile boolean ignoreWidgetChanges = false;

	private volatile Boolean nodeChangeSync = false;


	private void addNodeDef(U7NodeDef nodeDef)
	{
		String keyString = nodeDef.getGlobalKeyString();	
		
		U7VariableParametersPanel entry = null;
	
		// Status panels use the status driver control; other panels use the options def with an
		// empty id.
		U7DriverControl dc = isStatusPanel ? nodeDef.getStatus(): nodeDef.getOptionsDef("");
		
		if (dc!=null && dc.getParameters().length > 0) {
			try {
				U7VariableParametersPanel existingEntry = entryMap.get(keyString);
				if (existingEntry!=null) {
					// A replaced node def swaps out its old card so CardLayout keeps a single card
					// per key.
					paramCardPanel.remove(existingEntry);
				}
			
				entry = new U7VariableParametersPanel(nodeDef, nodeDim, dc, isStatusPanel, 0, allowStateVars);
				paramCardPanel.add(entry, keyString);		
			} catch (Exception e) {
				System.err.println("Ignored variable panel nodeDef ["+nodeDef.getId()+"] dc=["+dc.getId()+"]");
			}

		}
		// Stored even when null, so a node def with no parameters replaces any earlier panel
		// entry. populateNodeComboBox and nodeChanged treat a null entry as "no panel".
		entryMap.put(keyString, entry);

		// When the shown card was replaced, show the new card for the current node.
		if (curEntry != null && curEntry.getParent() != paramCardPanel) {
			nodeChangedSync();
		}
	}
	
	public U7VariablePanel(Dimension dimension, boolean allowStateVars, boolean isStatusPanel)
	{
		this.isStatusPanel = isStatusPanel;
		this.allowStateVars = allowStateVars;
		this.nodeDim = dimension;

		// init must run before the node defs are added, because addNodeDef puts cards into
		// paramCardPanel.
		init(dimension);

		int entryWidth = dimension.width+5;
		Dimension dimensionPlus = new Dimension(dimension.width, dimension.height);

		// paramCardPanel is the cards for the composite panels that are loaded,
		// one per node. The combo box selects which panel is active
		entryMap = new TreeMap<String, U7VariableParametersPanel>();
		
		U7NodeDefIter iter = new U7NodeDefIter();
		for (U7NodeDef nodeDef : iter) {
			addNodeDef(nodeDef);
		}
				
		// if the nodedef changes, we need to rebuild the panel
		U7GuiManager.mgr.addNodeDefChangeListener(new U7GuiNodeDefChangeListener() {
			
			@Override
			public void nodeDefReplaced(U7NodeDef nodeDef)
			{
				addNodeDef(nodeDef);
			}
		});
	
		
		nodeChangedSync();
	}

	// get the node from the node combo box

	public UDNode getNodeComboBoxSelection()
	{
		return (UDNode)UDGuiUtil.getSelected(nodeComboBox);
	}

	// set the node combo box selection to this node
	public void setNodeComboBoxSelection(UDNode defNode)
	{
		// Stops the combo box action listener from calling nodeChangedSync a second time while the
		// selection is set here.
		ignoreWidgetChanges = true;

		if (debug)
			System.out.println("\n  - setNodeComboBox - "+ (defNode==null ?  "null" : defNode.name));
		UDGuiUtil.setSelected(nodeComboBox, defNode);

		if (debug) {
			defNode = getNodeComboBoxSelection();
			System.out.println("\n  - setNodeComboBox - get -  "+ (defNode==null ?  "null" : defNode.name));	
		}

		// manually override the nodeChanged
		nodeChangedSync();

		ignoreWidgetChanges = false;
	}

	public void populateNodeComboBox()
	{
		populateNodeComboBox(nodeComboBox);
	}

	public void populateNodeComboBox(JComboBox comboBox)
	{
		ArrayList<UDNode> nodeList = UDNodes.getSortedNodes();
		Collections.sort(nodeList, new U7Util.NodePathCmp());

		// save whatever was previously selected
		Object orgNode = UDGuiUtil.getSelected(comboBox);

		// removeAllItems and addItem fire action events; this flag suppresses them until the
		// rebuild is finished.
		ignoreWidgetChanges = true;

		comboBox.removeAllItems();

		// add every node that has a nodeDef and a parameters panel
		for (UDNode node : nodeList) {
			U7NodeDef nd = U7Global.inst().getNodeDef(node);
			if (debug)
				System.out.println("populateNode: nodeDef : " + (nd==null ? "null" : nd.getGlobalKeyString()));
			if (nd==null) continue;			

			U7VariableParametersPanel entry = entryMap.get(nd.getGlobalKeyString());			
			if (entry==null) continue;
			// Only nodes whose node def has a parameters panel are listed, so any selection always
			// maps to a card.
			comboBox.addItem(node);
		}

		// re-select what was previously selected
		UDGuiUtil.setSelected(comboBox, orgNode);

		// sync with the new selction
		nodeChangedSync();
	

		ignoreWidgetChanges = false;

		if (comboBox.getItemCount()<=0) {
			// add and remove a placeholder item when the list is empty
			comboBox.addItem("");
 			// Adding and then removing a placeholder leaves the combo box empty while it still
 			// goes through an add/remove cycle.
 			comboBox.removeAllItems();
		}
	}

	public void init(Dimension dim)
	{
		


		paramCardPanel = new JPanel(new CardLayout());


		nodeComboBox = new JComboBox();
		nodeComboBox.setRenderer(new UDBaseCellRenderer());
		if (dim != null) {
			// Copied so that raising the height to the combo box's natural preferred height does
			// not change the caller's Dimension.
			Dimension cbSize = (Dimension)dim.clone();

			// determine the natural height of jcombobox
			if (nodeComboBox.getPreferredSize() != null && nodeComboBox.getPreferredSize().height > (cbSize.height)) {
				cbSize.height = nodeComboBox.getPreferredSize().height;
			}

			nodeComboBox.setMaximumSize(cbSize);
			nodeComboBox.setMinimumSize(cbSize);
			nodeComboBox.setPreferredSize(cbSize);
		}
		else {
			// no dimension given: size the combo box from a sample node path
			nodeComboBox = new JComboBox(new String[] {"1st Floor / Bedroom / Ceiling Light"} );
		}


		// refresh the panels based on the new node
		nodeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				if(ignoreWidgetChanges) return;
				nodeChangedSync();
			}
		});



		/* ------------------------------------
		 * layout...
		 */

		nodeComboBox.setMaximumRowCount(20); 

		// parent panel
		JPanel parent = this;
		parent.setLayout(new GridBagLayout());


		// constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets.left = 0;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.insets.top = 3;
		constraints.insets.bottom = 0;

		// add the node combobox
		parent.add(nodeComboBox, constraints);
		
		
		constraints.gridx++;

		// parameters panel
		parent.add(paramCardPanel, constraints);

		// glue
		constraints.gridx = 3;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		parent.add(new JPanel(), constraints);
	}


	private void nodeChangedSync()
	{
		// Locks on the Boolean object held in nodeChangeSync.
		synchronized(nodeChangeSync) {
			nodeChanged();
		}
	}

	private void nodeChanged()
	{
		Object o = UDGuiUtil.getSelected(nodeComboBox);

		// The instanceof check also rejects null and the String items used for sizing and as
		// placeholders.
		if (o == null || !(o instanceof UDNode)) {
			return;
		}

		UDNode node = (UDNode)o;
		curNode = node;

		if(curNode == null) return;

		U7NodeDef nd = U7Global.inst().getNodeDef(node);
	

		if (debug)
			System.out.println("nodeChange: nodeDef : " + (nd==null ? "null" : nd.getGlobalKeyString()));
		if (nd==null) return;

		String keyString = nd.getGlobalKeyString();

		U7VariableParametersPanel entry = entryMap.get(keyString);
		
		// A node def with no parameters panel leaves the previous card and curEntry showing.
		if (entry==null) return;

		curEntry = entry;

		CardLayout cardLayout = (CardLayout)paramCardPanel.getLayout();
		cardLayout.show(paramCardPanel, keyString);
	}

	public U7VariableParametersPanel getWidgetPanel()
	{

		return curEntry;
	}


}
