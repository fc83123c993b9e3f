/*
 * Lists the scene-controller attributes of the selected node. Each row shows the controlling
 * node's name beside its cleanup-option widget. refresh fetches the attributes, sorts them by id
 * and builds a two-column GridBag panel. It returns null when no row qualifies. The constructor
 * then shows an error and never opens the dialog. The nested View does nothing and only supplies
 * the owning view and the selected node to each SceneProfileAdvancedDefault.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.UDScrollDialog;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;

public class InsteonSceneProfilesDialog extends UDScrollDialog{
	
	public InsteonSceneProfilesDialog(UDProxyDevice device, UDTreeNode selectedNode) {
		JPanel wdgtpanel = this.refresh(device, selectedNode);
		
		// When refresh finds nothing, the constructor returns before startDialog, so no dialog is
		// shown.
		if (wdgtpanel==null) {
			UDGuiUtil.errorDialog("This device does not support PLM communication settings", "PLM Communications");
			return;
		}
		
		JButton d = new JButton("Done");
		d.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				dispose();
			}
			
		});
		
		JButton buttons[] = {d};
		// The single Done button only disposes the dialog.
		super.startDialog("PLM Communication", new UDLabel("Communication to the PLM"), wdgtpanel, buttons);
		this.setVisible(true);

	}

	private JPanel refresh(UDProxyDevice device, UDTreeNode selectedNode) {
		
		Hashtable<String, SceneProfileAttributes> c = SceneProfileAttributes.getSceneCtlAttributes(UDControlPoint.firstDevice, selectedNode.id);
		// The TreeSet gives the rows a stable, lexicographic order by id instead of Hashtable
		// iteration order.
		SortedSet<String> ss = new TreeSet<String>(); 
		ss.addAll(c.keySet());
		JPanel gridbagpanel = new JPanel();
		gridbagpanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.ipadx = 20;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		// A stub view that carries the selected node for the widgets built below.
		View _this = new View();
		_this.setSelectedNode(selectedNode);
		
		int i = 0;
		for(String id: ss) {
			SceneProfileAttributes p = c.get(id);
			// Entries without cleanupRetries, or whose id is not a known node, are skipped. i
			// counts only the rows actually added.
			if (p==null || p.cleanupRetries==null) continue;
			UDNode cnode = UDControlPoint.firstDevice.getNode(id);
			if (cnode==null) continue;
			SceneProfileAdvancedDefault n = new SceneProfileAdvancedDefault(
					device, 
					_this, 
					id, 
					cnode.name,
					true);
			n.setValues(p);
			gbc.gridx = 0;
			gridbagpanel.add(new UDLabel(cnode.name), gbc);
			gbc.gridx++;
			gridbagpanel.add(n.getCleanupOptionWidget(), gbc);
			// Each entry takes two grid rows: the label and widget, then a blank spacer with ipady
			// 12 for a vertical gap. ipady goes back to 0 so the next content row is not padded.
			gbc.gridy++;
			gbc.ipady = 12;
			gbc.gridx = 0;
			gridbagpanel.add(new UDLabel(""), gbc);
			gbc.ipady = 0;
			
			gbc.gridy++;
			i++;
			
		}
		
		// The width gets 100 extra. The height used for centering is capped at the maximum
		// viewport height. For example, a preferred size of 300x800 with a cap of 600 becomes a
		// width of 400 and offsets of -200 and -300. The panel keeps its full 800 height.
		Dimension dd = gridbagpanel.getPreferredSize();
		
		dd.width+=100;
		
		int hh = getMaxViewportHeight();
		if (dd.height<hh) {
			hh= dd.height;
		}
		
		int x = 0 - (dd.width)/2;
		int y = 0 - hh/2;
		GUISystem.centerComponent(this, x, y);
		gridbagpanel.setPreferredSize(dd);
		
		// null tells the constructor that nothing qualified.
		if (i>0) return gridbagpanel;
		return null;
	}
	
	
	private static class View extends AbstractView {

		public View() {
			super("InsteonSceneProfilesDialog");
		}
		@Override
		protected void start() {
		}
		@Override
		public void refresh() {
		}
		@Override
		public boolean updateView(UDProxyDevice proxyDevice, UDControl control, Object value, UDNode node){
			return true;
		}
	}
	
}
