/*
 * Edits a trigger response that adjusts a scene: the user picks a scene group, then a controller
 * in that group, then a responder, then link settings shown by a U7LinkPanelMgr. Each combo box's
 * action listener calls populateWidgets with itself as the source, and that fills the next box in
 * the chain. setWidgets rebuilds the chain from the group list and then selects the stored
 * entries. readValues collects the visible selections into a Values object kept in response.obj1.
 * appendXml writes an lp/ctl/rsp nesting, and parseXml reads it back, failing on duplicate
 * elements or addresses that don't resolve.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Util;
import com.telrenix.ui.u7.U7GuiUtil;
import com.telrenix.ui.u7.links.U7LinkPanelMgr;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class UDTriggerResponseTypeU7AdjustScene extends UDTriggerResponseType {

	final boolean cmdOnSameLine = false;

	final int INSET_WIDTH = 5;
	final int INSET_HEIGHT = 5;

	/**
	 * Orders groups before plain nodes, and entries of the same kind by name; a group named "Zone"
	 * therefore sorts ahead of a node named "Attic".
	 */
	Comparator<UDNode> nodeCompare = new Comparator<UDNode>() {

		@Override
		public int compare(UDNode A, UDNode B) {
			if(A instanceof UDGroup && !(B instanceof UDGroup)) return -1;
			if(!(A instanceof UDGroup) && (B instanceof UDGroup)) return 1;
			return A.name.compareTo(B.name);
		}

	};

	/**
	 * Empty spacer at the cycle button's width, so every row's control starts in column 2 with the
	 * same gap after its label.
	 */
	private JComponent newPad() {
		final JPanel	pad = new JPanel();
		UDGuiUtil.setMinPreferredWidth(pad, U7GuiUtil.getCycleButtonSize().width);
		return pad;
	}

	/**
	 * Gives every row label the same minimum width of 195 and right alignment, so the label column
	 * lines up.
	 */
	private JComponent newLab(String text) {
		final JLabel lab = new JLabel(text);
		lab.setHorizontalAlignment(SwingConstants.RIGHT);
		UDGuiUtil.setMinPreferredWidth(lab, 195);
		return lab;
	}

	/**
	 * Lays out rows Scene, Controller, Set and To, each with a label in column 0, a pad in column
	 * 1 and its control from column 2. Below them come the command card, the parameter panel and a
	 * stretching filler. The filler takes weight 1.0 in both directions, so the other rows keep
	 * their preferred size and stay packed at the top left.
	 */
	@Override
	public JComponent getWidget() {

		final JPanel panel = new JPanel();
		final JComponent w = null;
		panel.setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.weightx = 0.0d;
		constraints.weighty = 0.0d;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(0, 0, INSET_HEIGHT, INSET_WIDTH);
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 1;

		// LINE_END keeps the right-aligned label next to its pad.
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(newLab("Scene"), constraints);
		constraints.gridx++;
		panel.add(newPad(), constraints);
		constraints.gridx++;
		// The combo box spans two columns so it can be wider than the single-column cells below
		// it.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(grpComboBox, constraints);

		constraints.gridy = constraints.gridy + 1;

		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(newLab("Controller"), constraints);
		constraints.gridx++;
		panel.add(newPad(), constraints);
		constraints.gridx++;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(ctlComboBox, constraints);

		constraints.gridy = constraints.gridy + 1;

		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(newLab("Set"), constraints);
		constraints.gridx++;
		panel.add(newPad(), constraints);
		constraints.gridx++;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(rspComboBox, constraints);


		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(newLab("To"), constraints);
		constraints.gridx++;
		panel.add(newPad(), constraints);


		constraints.gridx++;


		constraints.gridwidth = 1;

		constraints.anchor = GridBagConstraints.LINE_START;

		// The "To" row holds only the link type selector, one column wide.
		panel.add(lpi.linkEditors.getLinkTypeComboBox(), constraints);


		constraints.gridy++;
		// The command card sits under the link type selector in column 2, with no label.
		constraints.gridx = 2;
		constraints.gridwidth = 1;

		constraints.anchor = GridBagConstraints.LINE_START;

		panel.add(lpi.linkEditors.getCmdCardPanel(), constraints);


		constraints.gridy++;
		constraints.gridx = 0;
		// The parameter panel starts at column 0 and spans four columns, so it can use the full
		// width under the labels.
		constraints.gridwidth = 4;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(lpi.linkEditors.getParamCardPanel(), constraints);


		constraints.gridy++;
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 5;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		// The filler spans five columns, one more than any other row, and absorbs all extra space.
		panel.add(new JPanel(), constraints);

		final JScrollPane sp = new JScrollPane(panel);
		// With horizontal scrolling off, the panel is squeezed to the viewport width instead of
		// scrolling sideways.
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		sp.setBorder(null);
		return sp;
	}

	private JComboBox newComboBox(Dimension d, boolean addActionListerner,
			boolean addRenderer) {
		final JComboBox b = new JComboBox();

		// Works on a copy so the shared dimension passed in is not changed. The height becomes the
		// larger of the requested height and the look-and-feel's preferred height.
		final Dimension d1 = (Dimension) d.clone();
		if(b.getPreferredSize() != null && b.getPreferredSize().height > d1.height) {
			d1.height = b.getPreferredSize().height;
		}
		b.setMinimumSize(d1);
		b.setPreferredSize(d1);
		b.setMaximumRowCount(20);
		if(addRenderer) b.setRenderer(new UDTriggerListCellRenderer());
		if(addActionListerner) {
			// Every selection change feeds back into populateWidgets with the box as the source,
			// which drives the group, controller and responder cascade.
			b.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					populateWidgets(e.getSource());
				}
			});
		}
		return b;
	}


	@Override
	public boolean updateReference(UDTriggerResponse response, AbstractReferenceUpdater updater) {
		// Returns true only if the updater returned a different object for grp, ctl or rsp. The
		// link's node id follows the remapped responder.
		final Values v = getEntries(response.obj1);
		if(v == null) return false;

		boolean updated = false;

		// Change is detected by reference identity, so an equal but distinct replacement object
		// still counts as updated.
		if(v.grp != null) {
			final UDNode x = (UDNode) updater.getNewReference(v.grp);
			updated = updated | (x != v.grp);
			v.grp = x;
		}

		if(v.ctl != null) {
			final UDNode x = (UDNode) updater.getNewReference(v.ctl);
			updated = updated | (x != v.ctl);
			v.ctl = x;
		}

		if(v.rsp != null) {
			final UDNode x = (UDNode) updater.getNewReference(v.rsp);
			updated = updated | (x != v.rsp);
			v.rsp = x;
			// The link's target is moved only when the new responder is non-null; otherwise the
			// link keeps its old node id.
			if(x != null && v.link != null) v.link.setNodeId(x.address);
		}
		return updated;
	}

	/**
	 * Taken from UDControlPoint.firstDevice at construction; every group membership and master
	 * query here is made against it.
	 */
	UDProxyDevice		proxyDevice = null;
	/**
	 * Owns the link type selector, the command and parameter card panels, and the formatting of a
	 * link for display.
	 */
	U7LinkPanelMgr		lpi = null;
	JComboBox			grpComboBox;
	JComboBox			ctlComboBox;
	JComboBox			rspComboBox;

	UDTriggerResponseTypeU7AdjustScene(int index, String s) {
		super(index, s);
		// The link panel width is the cycle button width plus 200, and its height is that of the
		// node combo box. With a 30-pixel cycle button this gives 230 pixels.
		final Dimension d = D2DFontUtil.nodeComboBoxDimension;
		final int extraW = U7GuiUtil.getCycleButtonSize().width + 200;
		final Dimension d1 = new Dimension(extraW,
				d.height);
		lpi = new U7LinkPanelMgr(d1, null, true);

		proxyDevice = UDControlPoint.firstDevice;

		grpComboBox = newComboBox(d, true, true);
		ctlComboBox = newComboBox(d, true, true);
		rspComboBox = newComboBox(d, true, true);
	}

	@Override
	public String toString(UDTriggerResponse response) {

		final Values v = getEntries(response.obj1);
		if(v == null) return "";
		final StringBuilder sb = new StringBuilder();

		sb.append("In '");
		sb.append(d2d.getName(v.ctl));
		sb.append("' ");

		sb.append("Set");
		sb.append(" '");
		sb.append(d2d.getName(v.rsp));
		sb.append("' ");

		if(v.link != null) {
			sb.append("To ");
			sb.append(lpi.formatLink(v.link));
		}

		return sb.toString();
	}

	/**
	 * Holds one adjust-scene response as stored in UDTriggerResponse.obj1. The responder's address
	 * is also kept as the link's node id.
	 */
	public static class Values {
		public UDNode		grp = null;
		public UDNode		ctl = null;
		public UDNode		rsp = null;
		public U7Cmd		link = null;
	}

	private Values getEntries(Object o) {
		if(o instanceof Values) return (Values) o;
		return null;
	}

	@Override
	public StringBuffer appendXml(final StringBuffer buffer,
			final UDTriggerResponse TU) {
		final Values v = getEntries(TU.obj1);
		if(v == null) return buffer;


		buffer.append("<lp group=\"").append(v.grp.address).append("\">");
		if(v.ctl != null) {
			buffer.append("<ctl id=\"").append(v.ctl.address).append("\">");
			buffer.append("<rsp>");

			final StringBuilder sb = new StringBuilder();
			if(v.link != null) v.link.appendXml(sb);
			buffer.append(sb);
			buffer.append("</rsp>");
			buffer.append("</ctl>");
		}
		buffer.append("</lp>");

		return buffer;
	}

	/**
	 * Returns null on a non-lp tag or an unknown group. It also returns null on a second ctl, an
	 * unresolvable controller, a second rsp, a second link, link values that are rejected, or a
	 * responder that isn't a known node. The responder is found only through the link's node id;
	 * other child tags are ignored. A ctl with no rsp or link still yields Values, with rsp and
	 * link null.
	 */
	public static Values parseXml(XMLElement element) {
		if(!element.getTagName().equalsIgnoreCase("lp")) return null;

		final Values v = new Values();

		final String gaddr = element.getProperty("group");
		v.grp = gaddr == null ? null : d2d.td.getGroupByAddress(gaddr);
		if(v.grp == null) return null;

		boolean parsed = false;
		for (final Iterator it = element.getChildren().iterator();it.hasNext();){
			final XMLElement c = (XMLElement) it.next();
			if(c.getTagName().equalsIgnoreCase("ctl")) {
				if (v.ctl != null) return null;
				final String caddr = c.getProperty("id");
				// A controller may be a node or a group, but a responder must be a node.
				v.ctl = caddr == null ? null : d2d.td.getNodeOrGroupByAddress(caddr);
				if(v.ctl == null) return null;

				for (final Iterator it2 = c.getChildren().iterator();it2.hasNext();){
					final XMLElement c2 = (XMLElement) it2.next();
					if(c2.getTagName().equalsIgnoreCase("rsp")) {
						if (parsed) return null;
						parsed = true;

						for (final Iterator it3 = c2.getChildren().iterator();it3.hasNext();){
							final XMLElement c3 = (XMLElement) it3.next();

							if(c3.getTagName().equalsIgnoreCase("link") ) {
								if (v.link != null) return null;
								v.link = new U7Cmd();
								if(!v.link.setLinkValues(c3)) {
									v.link = null;
									return null;
								}
								final String raddr = v.link.getNodeId();
								v.rsp = raddr == null ? null : d2d.td.getNodeByAddress(raddr);
								if(v.rsp == null) {
									return null;
								}
							}
						}
					}
				}
			}

		}
		return v;
	}

	/**
	 * A null collection hides the box. getIfSet then reads a hidden box as unset, so the later
	 * stages see nothing selected.
	 */
	private void populateAndShow(Collection nodes, JComboBox aCombo) {
		if (nodes == null) {
			aCombo.setVisible(false);
		} else {
			aCombo.setVisible(true);
			UDTriggerDevice.populateIfDifferent(aCombo, nodes);
		}
	}


	/**
	 * For a group, uses it directly. For a node, uses the first group, in sorted group order, in
	 * which the node is master. Returns that group's members that resolve in the node map, ordered
	 * by nodeCompare, or an empty list when no group applies.
	 */
	private ArrayList<UDNode> getAllResponders(UDNode x) {

		final ArrayList<UDNode> nodes = new ArrayList<UDNode>();
		final Hashtable ht = d2d.td.getNodeMap();

		UDGroup g = null;

		if(x != null) {
			if(x instanceof UDGroup) g = (UDGroup) x;
			else {
				for(final Iterator it = UDNodes.getSortedGroups(false).iterator();it.hasNext();) {
					final UDGroup g0 = (UDGroup) it.next();
					if(g0.isNodeMaster(x.address, proxyDevice)) {
						g = g0;
						break;
					}
				}
			}
		}

		if(g == null) {
			return nodes;
		}

		for(final Iterator it = g.getMembers(proxyDevice).iterator(); it.hasNext();) {
			final String a = (String) it.next();
			final UDNode n = (UDNode) ht.get(a);
			if(n != null) nodes.add(n);
		}

		Collections.sort(nodes, nodeCompare);

		return nodes;
	}

	/**
	 * Returns an empty list when the group has no members or none of them resolve. Otherwise
	 * returns the group itself plus each member that is master of it, sorted by node path.
	 * Choosing the group itself as the controller later lists all the group's members as
	 * responders.
	 */
	private ArrayList<UDNode> getAllSceneControllersForGroup(UDGroup grp) {

		final ArrayList<UDNode> nodes = new ArrayList<UDNode>();
		final Hashtable ht = d2d.td.getNodeMap();

		final Set<String> nodeIds = grp.getMembers(proxyDevice);

		if(nodeIds.isEmpty()) return nodes;

		final ArrayList<UDNode> responders = getAllResponders(grp);

		if(responders.isEmpty()) return nodes;

		nodes.add(grp);

		/* Add the group's controllers */

		for(final String nodeId : nodeIds) {
			if (!grp.isNodeMaster(nodeId, proxyDevice)) continue;
			final UDNode n = (UDNode) ht.get(nodeId);
			if(n != null) {
				nodes.add(n);
			}
		}

		Collections.sort(nodes, new U7Util.NodePathCmp(true));

		return nodes;
	}

	@Override
	public void populateWidgets() {
		populateWidgets(null);
	}


	/**
	 * A null source fills the group box with every group that has members on proxyDevice. A group
	 * change refills the controller box. A controller change refills the responder box and resets
	 * the link editors to lpi.rspNode with no stored link. A responder change retargets the link
	 * editors only when a responder is chosen.
	 */
	public void populateWidgets(Object e) {
		if (e == null) {
			final ArrayList<UDGroup> groups = UDNodes.getSortedGroups(false);
			final ArrayList<UDGroup> fNodes0 = new ArrayList<UDGroup>();
			for(final Iterator<UDGroup> it = groups.iterator(); it.hasNext();) {
				final UDGroup g = it.next();
				final Set<String> nodeIds = g.getMembers(proxyDevice);
				if(nodeIds == null || nodeIds.isEmpty()) continue;
				fNodes0.add(g);
			}
			Collections.sort(fNodes0, new U7Util.NodePathCmp(true));
			populateAndShow(fNodes0, grpComboBox);
		}
		else if (e == grpComboBox) {
			final UDGroup x = (UDGroup) getIfSet(grpComboBox);
			ArrayList<UDNode> fNodes = null;
			if(x != null) fNodes = getAllSceneControllersForGroup(x);
			populateAndShow(fNodes, ctlComboBox);
		}
		else if (e == ctlComboBox) {
			final UDNode x = (UDNode) getIfSet(ctlComboBox);
			// Records the chosen controller in the link manager before the responders and link
			// editors are refreshed.
			lpi.selectedNodeInTree = x;
			ArrayList<UDNode> fNodes = null;
			if(x != null) fNodes = getAllResponders(x);
			populateAndShow(fNodes, rspComboBox);
			lpi.refreshRspNodeChanged(lpi.rspNode, null);
			lpi.linkEditors.setCurrentLink();
		}

		else if (e == rspComboBox) {
			final UDNode x = (UDNode) getIfSet(rspComboBox);
			if(x != null) {
				lpi.refreshRspNodeChanged(x, null);
				lpi.linkEditors.setCurrentLink();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setWidgets(UDTriggerResponse response) {

		final Values v = getEntries(response.obj1);
		if(v == null) return;
		// Fills the group list first so the stored group can be selected.
		populateWidgets();

		setSelected(grpComboBox, v.grp);
		setSelected(ctlComboBox, v.ctl);
		setSelected(rspComboBox, v.rsp);

		/* Set responder link */
		lpi.refreshRspNodeChanged(v.rsp, v.link);
		lpi.linkEditors.setCurrentLink();
	}

	private Object getIfSet(JComboBox combo) {
		return (combo == null || !combo.isVisible()) ? null : combo.getSelectedItem();
	}

	@Override
	public void readValues(UDTriggerResponse response ) {

		Values v = getEntries(response.obj1);
		// Reuses the existing Values when present, so the same object stays in obj1.
		if(v == null) v = new Values();

		v.grp = (UDNode) getIfSet(grpComboBox);
		v.ctl = (UDNode) getIfSet(ctlComboBox);
		v.rsp = (UDNode) getIfSet(rspComboBox);

		/* find the params */
		v.link = lpi.linkEditors.toLink();
		// The link is always rebuilt from the editors, and its node id is forced to the selected
		// responder. With no responder, it keeps whatever id the editors produced.
		if(v.rsp != null) v.link.setNodeId(v.rsp.address);
		response.obj1 = v;
	}
}
