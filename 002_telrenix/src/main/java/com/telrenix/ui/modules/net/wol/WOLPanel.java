/*
 * Hosts the WOLGrid with Add, Delete, Reload, Save and Test buttons; the grid and buttons are
 * built lazily on the first refresh and torn down by stop. The Save button's enabled state doubles
 * as the unsaved-changes flag: grid edits, adds, deletes and confirmed dialogs enable it, save and
 * reload clear it, and isChanged reports it. A click while the selected column is 1 opens
 * SubnetEditorDialog for that row's rule. The panel itself serves as the grid's change listener
 * and mouse listener.
 */
package com.telrenix.ui.modules.net.wol;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.WOLRule;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetModulePanel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WOLPanel extends JPanel 
		implements MouseListener, INetGridChangeListener {
	
	/**
	 * Guards init so the components are built once per refresh cycle; stop resets it.
	 */
	private boolean isInit = false;		
	
	private WOLGrid grid = null;
	private JPanel ops = null;		
	private JButton save = null;	
	private JButton add = null;
	private JButton remove = null;
	private JButton reload = null;
	private JButton test = null;
		
	
	public WOLPanel () {
		super ();
		GUISystem.initComponent (this);
		setLayout(new BorderLayout ());
	}	
	
	private void init () {
		if (isInit)
			return;
		
		isInit = true;
		
		grid = new WOLGrid (this, this);
		JScrollPane sp = new JScrollPane (grid);
		sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		add (sp, BorderLayout.CENTER);
		
		ops = new JPanel();
		ops.setBorder(GUISystem.UD_BORDER);
		GUISystem.initComponent(ops);
		
		save = GUISystem.createButton("Save");
		add = GUISystem.createButton("Add");
		remove = GUISystem.createButton("Delete");
		reload = GUISystem.createButton("Reload");
		test = GUISystem.createButton("Test");
		
		ops.add(add);
		ops.add(remove);
		ops.add(reload);		
		ops.add(new JLabel("     "));
		ops.add(save);
		ops.add(new JLabel("     "));		
		ops.add(test);
		
		add(ops, BorderLayout.SOUTH);
		
		// Starts disabled because nothing has been edited yet.
		save.setEnabled(false);
		
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				grid.addNewRule ();
				save.setEnabled(true);
			}			
		});
		
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				grid.removeSelectedRow();	
				save.setEnabled(true);
			}			
		});
		
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				save ();
			}			
		});
				
		reload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Reload discards unsaved edits, so the dirty flag is cleared.
				grid.refresh ();
				save.setEnabled(false);
			}			
		});

		test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Saves first so that pending edits are stored before the test. The test call runs
				// on its own thread, keeping the Swing event thread free.
				save ();
				(new Thread () {
					public void run () {
						UDControlPoint.firstDevice.testNetworkResource(grid.getResourceID(), NetConfig.TEST_WOL_FLAG);
					}
				}).start();
			}
		});

	
	}

	public boolean refresh () {
		// After the first call init returns at once, so repeated refreshes only reload the grid.
		init ();
		grid.refresh();
		return true;
	}
	
	public void stop () {
		// Removes the grid and button bar; the next refresh builds them again.
		removeAll();
		isInit = false;
	}

	public void save () {
		
		// With no pending changes there is nothing to write.
		if (!save.isEnabled())
			return;
		
		GUISystem.setHourGlass(true);

		Vector list = grid.save() ;
		
		GUISystem.setHourGlass(false);
		save.setEnabled(false);

		// Listeners are notified only when grid.save returned a list.
		if (list != null)
			NetModulePanel.notifyWOLRulesChanged ( list);
	
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		// Only column 1 opens the editor; clicks on other columns fall through and just mark the
		// panel changed.
		if (grid.getSelectedColumn() == 1 && arg0 != null) {
			
			WOLRule rule = (WOLRule) grid.getNetRule();
			SubnetEditorDialog netConfig = new SubnetEditorDialog ();
						
			netConfig.populate (rule);
			// The dialog is modal, so this blocks until it closes; if isCanceled is set, the
			// method returns before the rule is stored or the panel is marked changed.
			netConfig.setVisible(true);		
			if (netConfig.isCanceled) {
				
				return;
			}	
			// The dialog edited the rule object in place; setNetRule pushes it back into the grid.
			grid.setNetRule(rule);
			
		}
		save.setEnabled(true);
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}

	public boolean isChanged () {
		return this.save.isEnabled();
	}
	
	
	@Override
	public void netGridChanged(int row, int col) {
		save.setEnabled(true);		
	}
	
	

	private static final long serialVersionUID = 3212609514359926459L;

}
