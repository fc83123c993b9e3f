/*
 * Edits a trigger response that sets a linked device inside a scene: the user picks a scene
 * controller, then a responder from that scene, then one of the responder's link properties. The
 * choices are held in a Values object stored in the response's obj1 field. readValues and
 * setWidgets copy them between that object and the three combo boxes. toString, appendXml and
 * updateReference read or rewrite the same object. Each combo box refills the one after it through
 * action listeners, so the controller list must be filled and chosen before the responder list has
 * content.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDTriggerResponseTypeAdjustScene extends UDTriggerResponseType {	
	/**
	 * Orders plain nodes before groups, then by name within each kind: a node "Zeta" sorts before
	 * a group "Alpha", and group "Alpha" before group "Beta".
	 */
	Comparator<UDNode>nodeCompare = new Comparator<UDNode>() {

		@Override
		public int compare(UDNode o1, UDNode o2) {
			if (o1 instanceof UDGroup && !(o2 instanceof UDGroup)) {
				return 1;
			} else if ((o2 instanceof UDGroup && !(o1 instanceof UDGroup))) {
				return -1;
			}
			return o1.name.compareTo(o2.name);
		}
		
	};
	
	JComboBox ctlComboBox=new JComboBox();
	JComboBox respComboBox=new JComboBox();
	JComboBox parmComboBox=new JComboBox();
	int nodeWidth;
	int parmWidth;
	/**
	 * Builds a fixed-width box that is 22 pixels high, or taller if the look and feel's preferred
	 * height is larger (for example 26). Only boxes built with addListeners refill the next box
	 * when their selection changes.
	 */
	private JComboBox newComboBox(int width, boolean addListeners, boolean addRenderer) {
		JComboBox ret;
		ret = new JComboBox();
		Dimension d = new Dimension(width,22);
		if (ret.getPreferredSize()!=null && ret.getPreferredSize().height > d.height) {
			d.height = ret.getPreferredSize().height;
		}
		ret.setMinimumSize(d);
		ret.setPreferredSize(d);
		ret.setMaximumRowCount(20);
		if (addRenderer) {
			ret.setRenderer(new UDTriggerListCellRenderer());
		}
		if (addListeners) {
			ret.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					populateWidgets(e.getSource());
				}
			});
		}
		return ret;
	}

	/**
	 * Device passed to every group membership and master query in this class.
	 */
	UDProxyDevice proxyDevice = null;
	@Override
	public boolean updateReference(UDTriggerResponse obj,
			AbstractReferenceUpdater dg) {
		// Rewrites the controller and responder in place in the stored Values and returns true if
		// either reference object changed; the property entry is left as it is.
		Values values = getEntries(obj.obj1);
		if (values == null) {
			return false;
		}
		boolean ret = false;
		if (values.ctl!=null) {
			UDNode newNode;
			newNode = (UDNode)dg.getNewReference(values.ctl);
			ret = ret || (newNode != values.ctl);
			values.ctl = newNode;
		}
		if (values.resp!=null) {
			UDNode newNode;
			newNode = (UDNode)dg.getNewReference(values.resp);
			ret = ret || (newNode != values.resp);
			values.resp = newNode;
		}
		return ret;
	}

	UDTriggerResponseTypeAdjustScene(int responseType, String name) {
		super(responseType, name);
		proxyDevice = UDControlPoint.firstDevice;
		
		if (GUISystem.isMac()) {
			// Both platforms share the node width; only the property box is wider on Mac (210
			// against 160).
			nodeWidth = d2d.nodeComboBoxDimension.width;
			parmWidth = 210;
		} else {
			nodeWidth = d2d.nodeComboBoxDimension.width;
			parmWidth = 160;
		}
		
		ctlComboBox = newComboBox(nodeWidth, true, true);
		respComboBox = newComboBox(nodeWidth, true, true);		
		parmComboBox = newComboBox(parmWidth, false, false);
	}

	@Override
	public String toString(UDTriggerResponse obj) {
		
		// Produces text such as "In Scene 'Kitchen' Set 'Lamp' " followed by the property entry.
		Values values = getEntries(obj.obj1);
		if (values == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("In Scene")
		.append(" '")
		.append(d2d.getName(values.ctl))
		.append("' ")
		.append("Set")
		.append(" '")
		.append(d2d.getName(values.resp))
		.append("' ")
		.append(values.parm);
		return sb.toString();
	}
	
	private Values getEntries(Object obj) {
		// A null obj gives null, which callers treat as "nothing stored"; any other type than
		// Values throws ClassCastException.
		return (Values)obj;
	}

	private StringBuffer appendNodeXml(StringBuffer sb, UDNode node, String elem) {
		// A null node falls into the non-group branch and writes an empty "<node></node>".
		String addr = (node==null)?"":node.address; 
		if (elem!=null) {
			sb.append("<").append(elem).append(">");
		}
		if (node instanceof UDGroup) {
			sb.append("<group>");
			sb.append(addr);
			sb.append("</group>");
		} else {
			sb.append("<node>");
			sb.append(addr);
			sb.append("</node>");
		}
		if (elem!=null) {
			sb.append("</").append(elem).append(">");
		}
		return sb;
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse obj) {
		// Writes, for example,
		// "<ldp><controller><group>addr</group></controller><responder><node>addr</node></responder><control>cmd</control><action>value</action></ldp>";
		// the action element is left out when there is no entry or it has no value.
		Values values = getEntries(obj.obj1);
		if (values == null) {
			return sb;
		}
		NCAEntry parm = values.parm;
		sb.append("<ldp>");
		appendNodeXml(sb, values.ctl, "controller");
		appendNodeXml(sb, values.resp, "responder");		
		sb.append("<control>").append((parm==null)?"":parm.getCmd()).append("</control>");
		if (parm != null && parm.getValue()!=null) {
			sb.append("<action>").append(parm.getValue()).append("</action>");
		}
		sb.append("</ldp>");
		
		return sb;
	}
	
	private void populateAndShow(Collection c, JComboBox cb ) {
		// A null collection hides the box, so getIfSet later reads it as null.
		if (c == null) {
			cb.setVisible(false);
			return;
		}
		cb.setVisible(true);
		UDTriggerDevice.populateIfDifferent(cb, c);		
	}

	//returns the members of the controller's scene that have link properties
	private ArrayList<UDNode> getAllResponders(UDNode ctl) {
		ArrayList<UDNode> ret = new ArrayList<UDNode>();
		Hashtable hash = d2d.td.getNodeMap();
		
		UDGroup group = null;
		// A null controller gives no group and so an empty list; a group is used directly.
		if (ctl == null || ctl instanceof UDGroup) {
			group = (UDGroup)ctl;
		} else {
			// For a plain node, the first sorted group that it is master of is taken as its scene.
			ArrayList <UDGroup> groups = UDNodes.getSortedGroups(false);
			for (UDGroup g: groups) {
				if (!g.isNodeMaster(ctl.address, proxyDevice)) {
					continue;
				}
				group = g;
				break;
			}
		}
		if (group == null) {
			return ret;

		}

		for (String member: group.getMembers(proxyDevice)) {
			// Member addresses with no entry in the node map are skipped.
			UDNode node = (UDNode) hash.get(member);
			if (node == null) {
				continue;
			}
			UDTriggerCatalogEntry catE = d2d.td.getCatalogEntry(node);
			// Only members whose catalog entry has a non-empty set of link properties count as
			// responders.
			if ((catE != null) && (catE.linkProperties != null) && (!catE.linkProperties.isEmpty())) {
				ret.add(node);
			}
		}

		Collections.sort(ret, nodeCompare);
		return ret;
	}
	
	private ArrayList<UDNode> getAllSceneControllers() {
		ArrayList<UDNode> res = new ArrayList<UDNode> ();
		ArrayList<UDGroup> groups = UDNodes.getSortedGroups(false);
		Hashtable hash = d2d.td.getNodeMap();
		for (UDGroup grp: groups) {
			Set<String> members = grp.getMembers(proxyDevice);
			// A group is offered only when it has members and at least one of them is a responder.
			if (members.isEmpty()) {
				//no members
				continue;
			}
			
			ArrayList<UDNode> responders = getAllResponders(grp);
			if (responders.isEmpty()) {
				continue;
			}
			
			res.add(grp);
			
			// When links are shared, only the group is listed; otherwise each master node of the
			// group is listed as well, so it can act as controller.
			if (d2d.td.sceneControllersShareLinks()) {
				continue;
			}
			
			for (String s: members) {
				if (!grp.isNodeMaster(s, proxyDevice)) {
					continue;
				}
				UDNode nd = (UDNode) hash.get(s);
				if (nd != null) {
					res.add(nd);
				}
			}
		}
		
		Collections.sort(res, nodeCompare);
		
		return res;
	}
	
	@Override
	public void populateWidgets() {
		populateWidgets(null);
	}
	
	/**
	 * A null source fills the controller list. The controller box's listener fills the responders.
	 * Any other source, in practice the responder box, fills the property box from the selected
	 * responder.
	 */
	public void populateWidgets(Object obj) {
		
		if ((obj == null) || (obj == ctlComboBox)) {
			if (obj==null) {
				populateAndShow(getAllSceneControllers(), ctlComboBox);
			} else {
				populateAndShow(getAllResponders((UDNode)ctlComboBox.getSelectedItem()), respComboBox);
			}
		} else {
			NCAEntry oldEntry = (NCAEntry)parmComboBox.getSelectedItem();
			d2d.td.populateLinkPropertiesComboBox(respComboBox, parmComboBox);
		}
	}
	
	@Override
	public void setWidgets(UDTriggerResponse obj) {		
		
		Values values = getEntries(obj.obj1);
		if (values == null) {
			return;
		}
		
		// The controller list has to be filled before the stored controller can be selected in it.
		populateWidgets();
		setSelected(ctlComboBox, values.ctl);
		setSelected(respComboBox, values.resp);
		setSelected(parmComboBox, values.parm);
	}
	
	private Object getIfSet(JComboBox cb) {
		// Hidden or missing boxes read as null, so stale selections in a hidden box are not saved.
		if (cb==null||!cb.isVisible()) {
			return null;
		}
		return cb.getSelectedItem();
	}

	@Override
	public void readValues(UDTriggerResponse obj) {
		// An existing Values object is reused and overwritten; a new one is made only when none is
		// stored.
		Values values = getEntries(obj.obj1);
		if (values == null) {
			values = new Values();
		}
				
		values.ctl = (UDNode)getIfSet(ctlComboBox);
		values.resp = (UDNode)getIfSet(respComboBox);
		values.parm = (NCAEntry)getIfSet(parmComboBox);
		
		obj.obj1 = values;
	}
	
	@Override
	public void populatePanel(JPanel panel) {
		JLabel sceneLabel = new JLabel("In Scene");
		JLabel setLabel = new JLabel("Set");

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		// Labels share a right-aligned column, the node boxes a stretchable column at least
		// nodeWidth wide, and the property box keeps a fixed parmWidth.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.TRAILING, false)
					.add(setLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(sceneLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.add(18, 18, 18)
				.add(layout.createParallelGroup(GroupLayout.TRAILING, false)
					.add(GroupLayout.LEADING, respComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, ctlComboBox, 0, nodeWidth, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.UNRELATED)
				.add(parmComboBox, GroupLayout.PREFERRED_SIZE, parmWidth, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(29, Short.MAX_VALUE))
		);
		// The first row holds the scene label and controller box. The second row holds the
		// responder and property boxes on one baseline, with the "Set" label beside them.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(sceneLabel)
					.add(ctlComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(respComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.add(parmComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.add(setLabel))
				.addContainerGap(61, Short.MAX_VALUE))
		);
	}

	/**
	 * Stored form of one response: controller, responder and the chosen link property; any of them
	 * may be null.
	 */
	static class Values{
		UDNode ctl = null;
		UDNode resp = null;
		NCAEntry parm = null;
	}
	
}
