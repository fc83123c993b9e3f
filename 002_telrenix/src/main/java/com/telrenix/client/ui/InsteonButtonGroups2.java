/*
 * Lays out a square grid of check boxes, one column per associated device, where checking a cell
 * in a column marks that row's device to be turned off when the column's heading device turns on.
 * The constructor loads the device list and builds the grid once. After that, update() fills cells
 * from BGNM elements, addMutex() and removeMutex() lock or unlock cells, and toDIML() writes the
 * unlocked checked cells back out. Every method indexes the shared nodes list and buttons array,
 * so both must keep the same size.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class InsteonButtonGroups2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private ArrayList<UDNode> nodes = null;
	/**
	 * Indexed as [row][column]; row 0 holds each column's heading, and rows 1 and up hold the
	 * other devices.
	 */
	private UDICheckBox[][] buttons = null;

	/**
	 * Matches by reference through equals(UDNode), so the node must be the same instance held in
	 * nodes; returns null when none matches.
	 */
	private UDICheckBox getHeading(UDNode node) {
		for (int i=0; i<nodes.size(); i++) {
			if (buttons[0][i].equals(node)) return buttons[0][i];
		}
		return null;
	}
	private UDICheckBox getHeading(String address) {
		for (int i=0; i<nodes.size(); i++) {
			if (buttons[0][i].equals(address)) return buttons[0][i];
		}
		return null;
	}
	private UDICheckBox getHeading(UDICheckBox box) {
		for (int i=0; i<nodes.size(); i++) {
			if (buttons[0][i].equals(box)) return buttons[0][i];
		}
		return null;
	}
   
	/**
	 * Starts at row 1 so the column's own heading is never returned; returns null when the address
	 * is not in that column.
	 */
	private UDICheckBox getRowForCol(int col, String address) {

		for (int i=1; i<nodes.size(); i++) {
			if (buttons[i][col].equals(address)) return buttons[i][col];
		}

		return null;
	}



	/**
	 * For devices A, B and C, column 1 reads B, A, C: the heading comes first, then the other
	 * devices in list order, skipping the heading itself.
	 */
	private void makeGUI() {
		buttons = new UDICheckBox[nodes.size()][nodes.size()];
		for (int i=0; i<nodes.size(); i++) {
			UDICheckBox b = new InsteonButtonGroups2.UDICheckBox(nodes.get(i),0, i);
			buttons[0][i] = b;
			int count=1;
			for (int j=0; j<nodes.size(); j++) {
				if (buttons[0][i].equals(nodes.get(j))) {
					continue;
				}
				buttons[count][i]= new InsteonButtonGroups2.UDICheckBox(nodes.get(j),count,i);
				count++;
			}
		}
		// Each column becomes a vertical panel, so the on-screen column matches the array column.
		this.setLayout(new GridLayout(1, nodes.size()));
		
		UDICheckBox b;
		for (int i=0; i<nodes.size(); i++) {
			JPanel p = new JPanel();
			GUISystem.initComponent(p);
			p.setLayout(new GridLayout(nodes.size(),1,1,0));
			p.setBorder(BorderFactory.createEtchedBorder());
			for (int j=0; j<nodes.size(); j++) {
				b =buttons[j][i];
				p.add(b);
			}
			this.add(p);
		}
	}

	public InsteonButtonGroups2(UDNode node, UDProxyDevice device, char modemLinked) {
		this.nodes= InsteonOps.getAssociatedDevices(node, device);
		this.setBounds(10,10, nodes.size()*150, nodes.size()*40 );
		GUISystem.centerComponent(this,0,20);
		makeGUI();
	}

	/**
	 * Builds one BGNM element per column that has any qualifying cell, for example
	 * <on>A</on><off>B</off>; columns with none add nothing.
	 */
	public ArrayList<XMLElement> toDIML() {
		ArrayList<XMLElement> children = new ArrayList<XMLElement>();

		for (int i=0; i<nodes.size(); i++) {
			XMLElement root = null;
			for (int j=1; j<nodes.size(); j++) {
				UDICheckBox b = buttons[j][i];
				// Locked cells are left out here; those groupings are written from the tree
				// instead.
				if (b.isSelected() && !b.isMutex()) {
					if (root==null) {
						root = new XMLElement();
						root.setTagName("BGNM");

						XMLElement ctrl = new XMLElement();
						ctrl.setTagName("on");
						ctrl.setContent(buttons[0][i].node.address);
						root.addChild(ctrl);
					}
					XMLElement ctrl = new XMLElement();
					ctrl.setTagName("off");
					ctrl.setContent(b.node.address);
					root.addChild(ctrl);
				}
			}
			if (root!=null) {
				children.add(root);
			}
		}

		return children;

	}
	/**
	 * Unchecks every cell below the headings; the lock flags and enabled state stay as they are.
	 */
	public void reset() {
		for (int j=1; j<nodes.size(); j++) {
			for (int i=0; i<nodes.size(); i++) {
				UDICheckBox b = buttons[j][i];
				b.setSelected(false);
			}
		}
	}
	/**
	 * Output keeps the order of the addresses; an entry is null when its address has no matching
	 * heading.
	 */
	private UDICheckBox [] getButtons(ArrayList<String> addresses) {
		UDICheckBox []c = new UDICheckBox[addresses.size()];
		int i=0;
		for (String a : addresses) {
			c[i++] = this.getHeading(UDControlPoint.firstDevice.getNode(a));
		}
		return c;
	}
	/**
	 * Locks every ordered pair: for three devices it marks the six cells where each device appears
	 * in another's column.
	 */
	public void addMutex(ArrayList<String> addresses) {
		UDICheckBox c[] = getButtons(addresses);
		
		for (int i=0; i< c.length; i++) {
			UDICheckBox a = c[i];
			a.select(true);
			a.setMutex(true);
			for (int j=0; j< c.length; j++) {
				if (c[i]==c[j]) continue;
				UDICheckBox b = a.getCross(c[j]);
				b.select(true);
				b.setMutex(true);
			}
		}
	}
	
	/**
	 * Clears both cells that link the given device with each listed device, in each other's
	 * columns.
	 */
	public void removeMutex(String address, ArrayList<String> addresses) {
		UDICheckBox c[] = getButtons(addresses);
		
		UDICheckBox a = getHeading( UDControlPoint.firstDevice.getNode(address) );
		
		for (int i=0; i< c.length; i++) {
			UDICheckBox b;
			b = a.getCross(c[i]);
			b.select(false);
			b.setMutex(false);
			b = c[i].getCross(a);
			b.select(false);
			b.setMutex(false);
		}
		
	}
	
	
	/**
	 * A leading "on" child picks the column, and each later "off" child checks its row there. It
	 * stops at the first address it cannot resolve, or at an "off" that comes before any "on".
	 */
	@SuppressWarnings("unchecked")
	public void update(XMLElement n) {
		
		Enumeration<XMLElement>e = n.enumerateChildren();
		int col=-1;
		while(e.hasMoreElements()) {
			XMLElement n2 = e.nextElement();
			if (n2.getTagName().equalsIgnoreCase("on")) {
				UDICheckBox h = getHeading(n2.getContents()) ;
				if (h==null) return;
				col = h.col;
				continue;
			}
			if (n2.getTagName().equalsIgnoreCase("off"))  {
				if (col==-1) return;
				UDICheckBox b = getRowForCol(col, n2.getContents());
				if (b==null) return;
				b.select(true);
			}
		}
	}

	/**
	 * Carries its grid position, so a heading's column can be read straight from it.
	 */
	private class UDICheckBox extends JCheckBox {
		private static final long serialVersionUID = 213260750875925150L;
		private UDNode node=null;
		private int row=0;
		private int col=0;

		private boolean isMutex = false;



		public UDICheckBox(UDNode node, int row, int col) {
			this.node = node;
			this.row=row;
			this.col=col;

			GUISystem.initComponent(this,true);
			if (row==0) {
				setForeground(Color.RED);
				setFont(GUISystem.UD_FONT);
				setSelected(true);
				setEnabled(false);
			}
			this.setText(node.name);
		}
		/**
		 * These overloads do not override Object.equals. The box and string forms compare
		 * addresses, while the node form compares references.
		 */
		public boolean equals(UDICheckBox b) {
			return b.node.address.equals(this.node.address);
		}
		public boolean equals(UDNode n) {
			if (this.node == n) return true;
			return false;
		}
		public boolean equals(String s) {
			return this.node.address.equals(s);
		}
		/**
		 * Disables a locked cell so it can't be toggled by hand while locked.
		 */
		public void setMutex(boolean mutex) {
			this.isMutex=mutex;
			this.setEnabled(!mutex);
		}
		public boolean isMutex() {
			return isMutex;
		}
		public void select(boolean b) {
			this.setSelected(b);
		}
		/**
		 * Returns the cell in the argument's column whose device matches this box, or null if none
		 * matches.
		 */
		public UDICheckBox getCross(UDICheckBox a) {
			UDICheckBox a1 = getHeading(a);
			if (a1==null) return null;
			int first=1;
			for (int r=first; r<nodes.size(); r++) {
				if (buttons[r][a1.col].equals(this)) return buttons[r][a1.col];
			}
			return null;
		}
	}

}
