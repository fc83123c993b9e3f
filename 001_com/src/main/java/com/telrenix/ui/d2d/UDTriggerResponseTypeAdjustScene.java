/*
 * Edits and renders an "adjust scene" response: a scene or scene controller, a responder in that
 * scene, and a parameter entry. The three choices live in a Values object stored in the response's
 * obj1, and all accessors ignore obj1 unless it is a Values. Three combo boxes collect them:
 * populateWidgets fills the controller list, and each action on the controller box fills the
 * responder list for the selected controller. readValues copies the visible selections back, and
 * toString and appendXml render the stored values as text and as an ldp element.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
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
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDTriggerResponseTypeAdjustScene extends UDTriggerResponseType
{
	/**
	 * Sorts plain devices before scene groups, and by name within each kind.
	 */
	Comparator<UDNode> nodeCompare = new Comparator<UDNode> () {
		@Override
		public int compare(UDNode obj1, UDNode obj2) {
			if (obj1 instanceof UDGroup && !(obj2 instanceof UDGroup))
				return 1;
			if (obj2 instanceof UDGroup && !(obj1 instanceof UDGroup))
				return -1;
			return obj1.name.compareTo(obj2.name);
		}		
	};
	
	/**
	 * These initial boxes are replaced in the constructor by configured ones from newComboBox.
	 */
	JComboBox ctlComboBox = new JComboBox();
	JComboBox respComboBox = new JComboBox();
	JComboBox parmComboBox = new JComboBox();
	
	int nodeWidth,parmWidth;
	
	/**
	 * Passed to every group membership and master query, so all lists reflect this one device's
	 * view.
	 */
	UDProxyDevice proxyDevice = null;
	
	/**
	 * Height is at least 22 pixels, or the box's own preferred height if larger. With
	 * populateOnChange each action on the box calls populateWidgets with the box as source.
	 */
	private JComboBox newComboBox(int width, boolean populateOnChange, boolean doRenderer) {
		JComboBox c = new JComboBox();
		Dimension d = new Dimension(width, 22);
		if (c.getPreferredSize()!=null && c.getPreferredSize().height>d.height)
			d.height = c.getPreferredSize().height;
		c.setMinimumSize(d);
		c.setPreferredSize(d);
		c.setMaximumRowCount(20);
		if (doRenderer)
			c.setRenderer(new UDTriggerListCellRenderer());
		if (populateOnChange) {
			c.addActionListener(new ActionListener () {
				@Override
				public void actionPerformed(ActionEvent e) {
					populateWidgets(e.getSource());
				}
			});
		}
		return c;
	}
	
	@Override
	public boolean updateReference(UDTriggerResponse r, AbstractReferenceUpdater rr)
	{
		// Only the controller and responder are remapped; the parameter entry is left as is.
		// Returns true if either node was replaced.
		Values v = getEntries(r.obj1);
		if (v==null) return false;
		boolean updated = false;
		if (v.ctl!=null)
		{
			UDNode n = (UDNode) rr.getNewReference(v.ctl);
			updated |= (n != v.ctl);
			v.ctl = n;
		}
		if (v.resp!=null)
		{
			UDNode n = (UDNode) rr.getNewReference(v.resp);
			updated |= (n != v.resp);
			v.resp = n;
		}
		
		return updated;
	}

	
	UDTriggerResponseTypeAdjustScene(int id, String name)
	{
		super(id, name);	
		
		// Captured once at construction; later changes to firstDevice do not reach this instance.
		proxyDevice = UDControlPoint.firstDevice;
		if (GUISystem.isMac())
		{
			this.nodeWidth = D2DFontUtil.nodeComboBoxDimension.width;
			this.parmWidth = 210;
		} else {
			this.nodeWidth = D2DFontUtil.nodeComboBoxDimension.width;
			this.parmWidth = 160;
		}
		// A skin setting, when present, overrides the node width; the platform choice only changes
		// the parameter box width (210 on Mac, 160 elsewhere).
		this.nodeWidth = UD2Skin.getInt("nodeComboBoxMinWidth", nodeWidth);
		this.ctlComboBox = newComboBox(nodeWidth, true, true);
		this.respComboBox = newComboBox(nodeWidth, true, true);
		this.parmComboBox = newComboBox(parmWidth, false, false);
	}
	
	@Override
	public String toString(UDTriggerResponse r)
	{
		// Produces e.g. "In Scene 'Kitchen' Set 'Lamp' " followed by the parameter's text.
		Values v = getEntries(r.obj1);
		if (v==null) return "";
		StringBuilder st = new StringBuilder();
		st.append("In Scene").append(" '").append(d2d.getName(v.ctl)).append("' ");
		st.append("Set").append(" '").append(d2d.getName(v.resp)).append("' ");
		st.append(v.parm);
		return st.toString();
	}
	
	static class Values {
		UDNode ctl = null;
		UDNode resp = null;
		NCAEntry parm = null;
	}
	
	/**
	 * Returns null for null or any object that is not a Values, and callers then skip their work.
	 */
	private Values getEntries(Object o)
	{
		if (o instanceof Values)
			return (Values)o;
		return null;
	}
		
	/**
	 * With a non-null tag the element is wrapped, e.g. <controller><group>G</group></controller>;
	 * a null node is written as an empty node element.
	 */
	private StringBuffer appendNodeXml(StringBuffer xml, UDNode n, String tag)
	{
		String address;
		if (n==null) address = "";
		else address = n.address;
		if (tag!=null) xml.append("<").append(tag).append(">");
		if(n instanceof UDGroup) 
			xml.append("<group>").append(address).append("</group>");
		else 
			xml.append("<node>").append(address).append("</node>");
		
		if (tag!=null) xml.append("</").append(tag).append(">");
		return xml;
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer xml, UDTriggerResponse r)
	{
		// Unlike the device response, the whole command text goes into control unsplit, and action
		// appears only when there is a value.
		Values v = getEntries(r.obj1);
		if (v==null) return xml;
		
		NCAEntry action = v.parm;		
		xml.append("<ldp>");
		this.appendNodeXml(xml, v.ctl, "controller");
		this.appendNodeXml(xml, v.resp, "responder");
		
		xml.append("<control>");
		if (action==null)
			xml.append("");
		else
			xml.append(action.getCmd());
		xml.append("</control>");
		if (action!=null && action.getValue()!=null)
			xml.append("<action>").append(action.getValue()).append("</action>");	
		xml.append("</ldp>");		
		return xml;
	}
	
	/**
	 * A null list hides the box, so getIfSet later reads null from it.
	 */
	private void populateAndShow(Collection list, JComboBox box)
	{
		if (list==null)
		{
			box.setVisible(false);
			return;
		}
		box.setVisible(true);
		d2d.td.populateIfDifferent(box, list);
	}
	
	/**
	 * A null node or a group is taken as the scene itself; any other node picks the first sorted
	 * group it is master of. Member addresses missing from the node map are dropped, and with no
	 * scene found the list is empty.
	 */
	private ArrayList<UDNode> getAllResponders(UDNode n)
	{
		ArrayList<UDNode> arr = new ArrayList<UDNode>();
		Hashtable<String, UDNode> nodeList = d2d.td.getNodeMap();		
				
		UDGroup g = null;
		if (n==null || (n instanceof UDGroup))
		{
			g = (UDGroup) n;
		} else {
			Collection<UDGroup> groups = UDNodes.getSortedGroups(false);
			for (Iterator i = groups.iterator(); i.hasNext();)
			{
				UDGroup group = (UDGroup) i.next();
				if (group.isNodeMaster(n.address, proxyDevice))
				{
					g = group;
					break;
				}
			}
		}
		
		if (g == null) return arr;
		Set<String> members = g.getMembers(proxyDevice);
		// Members are looked up and each one found in the node map is added.
		for (Iterator i = members.iterator(); i.hasNext(); )
		{
			String member = (String) i.next();
			UDNode node = nodeList.get(member);
			if (node != null)
				arr.add(node);
		}
		Collections.sort(arr, nodeCompare);
		return arr;
	}
	
	/**
	 * Lists each group that has members with at least one known responder. Unless scene
	 * controllers share links, each master member found in the node map is also listed, so a
	 * device mastering two scenes appears once per scene.
	 */
	private ArrayList<UDNode> getAllSceneControllers()
	{
		ArrayList<UDNode> arr = new ArrayList<UDNode>();
		Collection<UDGroup> groups = UDNodes.getSortedGroups(false);
		Hashtable<String, UDNode> nodeList = d2d.td.getNodeMap();
		
		for (Iterator i = groups.iterator(); i.hasNext(); )
		{
			UDGroup group = (UDGroup) i.next();
			Set<String> members = group.getMembers(proxyDevice);
			if (members.isEmpty()) continue;
			// Groups with no known responders are skipped here.
			if (getAllResponders(group).isEmpty()) continue;
			arr.add(group);
			if (d2d.td.sceneControllersShareLinks()) continue;
			
			for (Iterator j = members.iterator(); j.hasNext(); )
			{
				String memberAddr = (String) j.next();
				if (!group.isNodeMaster(memberAddr, proxyDevice))
					continue;

				UDNode controller = nodeList.get(memberAddr);
				if(controller != null)
				{
					arr.add(controller);
				}
				
			}			
		}	
		Collections.sort(arr, nodeCompare);
		return arr;
	}
	
	@Override
	public void populateWidgets()
	{
		populateWidgets(null);
	}
	
	/**
	 * A null source refills the controller list; an action from the controller box refills the
	 * responders for its selection; actions from other boxes are ignored. The parameter box is
	 * never filled here.
	 */
	public void populateWidgets(Object actionSource)
	{
		if (actionSource!=null && actionSource!=this.ctlComboBox)
			return;			

		if (actionSource==null)
			this.populateAndShow(this.getAllSceneControllers(), this.ctlComboBox);
		else
			this.populateAndShow(this.getAllResponders((UDNode) this.ctlComboBox.getSelectedItem()), this.respComboBox);
	}
	
	@Override
	public void setWidgets(UDTriggerResponse r)
	{
		Values v = getEntries(r.obj1);
		if (v==null) return;
		// Controllers are filled before selecting, so the stored controller can be found in the
		// list.
		this.populateWidgets();
		this.setSelected(this.ctlComboBox, v.ctl);
		this.setSelected(this.respComboBox, v.resp);
		this.setSelected(this.parmComboBox, v.parm);
	}
	
	/**
	 * Hidden boxes count as unset, so a hidden responder list stores null.
	 */
	private Object getIfSet(JComboBox c)
	{
		if (c==null || !c.isVisible()) return null;
		return c.getSelectedItem();
	}
	
	@Override
	public void readValues(UDTriggerResponse r)
	{
		Values v = getEntries(r.obj1);
		// A response whose obj1 is not yet a Values gets a fresh one.
		if (v==null) v = new Values();
		v.ctl = (UDNode)getIfSet(this.ctlComboBox);
		v.resp = (UDNode)getIfSet(this.respComboBox);
		v.parm = (NCAEntry)getIfSet(this.parmComboBox);
		r.obj1 = v;
	}
	
	/**
	 * Labels sit in a left column beside the controller and responder boxes, with the parameter
	 * box to the right of the responder row.
	 */
	@Override
	public void populatePanel(JPanel panel) 
	{	
            JLabel inLabel = new JLabel();
            JLabel setLabel = new JLabel();
            
            inLabel.setText("In Scene");
            setLabel.setText("Set");
            
            GroupLayout panelLayout = new GroupLayout(panel);
            panel.setLayout(panelLayout);
            panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(setLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(inLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(18, 18, 18)
                .add(panelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, respComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, ctlComboBox, 0, nodeWidth, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(parmComboBox, GroupLayout.PREFERRED_SIZE, parmWidth, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(29, Short.MAX_VALUE)));
            panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelLayout.createSequentialGroup()
                .add(panelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(inLabel)
                .add(ctlComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(respComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(parmComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(setLabel))
                .addContainerGap(61, Short.MAX_VALUE))
            );
	}
}
