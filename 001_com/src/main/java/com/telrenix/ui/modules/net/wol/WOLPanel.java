/*
 * Shows a scrollable grid of WOL rules above a bar of Add, Delete, Reload, Save and Test buttons,
 * and uses the Save button's enabled state as the unsaved-changes flag. The components are built
 * lazily on the first refresh. stop removes them and clears the init flag, so the next refresh
 * builds them again. Add, Delete, grid edits and the rule dialog enable Save, and edits also
 * disable Test. Saving turns Save off and Test on, and Reload turns both off. Test runs the device
 * check on a background thread.
 */
package com.telrenix.ui.modules.net.wol;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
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

/**
 * WOLPanel Container for WOLGrid and operations
 */
public class WOLPanel extends JPanel
implements MouseListener,INetGridChangeListener {
    /**
     * Guards init so the grid and buttons are created only once; stop sets it back to false.
     */
    private boolean isInit = false;
    private WOLGrid grid = null;
    private JPanel ops = null;
    private JButton 
    	save = null,
    	add = null,
    	remove = null,
    	reload = null,
    	test = null;
	private static final long serialVersionUID = 3212609514359926459L;

	/**
	 * Constructor 
	 */
	public WOLPanel() {
		GUISystem.initComponent(this);
		setLayout (new BorderLayout());
	}
	
	/**
	 * Builds the grid first because the button listeners below call into it and into the save and
	 * test fields.
	 */
	private void init() {
		if (isInit)
			return;
		
		isInit = true;
		
		grid = new WOLGrid(this, this);		
        JScrollPane scroll = new JScrollPane(grid);
        scroll.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);        
        add (scroll, BorderLayout.CENTER);
        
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
        ops.add (new JLabel("     "));
        ops.add(save);
        ops.add (new JLabel("     "));
        ops.add (test);
        add(ops, BorderLayout.SOUTH);
        // Save starts off because nothing has changed yet; isChanged and save both read this
        // state.
        save.setEnabled(false);  
        test.setEnabled(false);
		
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				grid.addNewRule();
				save.setEnabled(true);
			}
		});
		
		remove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				grid.removeSelectedRow();
				save.setEnabled(true);	
			}
		});
		
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				save();
			}
		});
		
		reload.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				grid.refresh();
				save.setEnabled(false);
				test.setEnabled(false);
			}
		});
		
		test.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {			
				// The network test runs on a new thread so the call does not block the Swing event
				// thread while the device responds.
				new Thread () {
					public void run () {
						UDControlPoint.firstDevice.testNetworkResource(grid.getResourceID(), NetConfig.TEST_WOL_FLAG);
					}
				}.start();
			}
		});
	}
	
	/**
	 * init must run first so that grid is non-null; this always returns true.
	 */
	public boolean refresh () {
		init();
		grid.refresh();
		return true;
	}
	
	/**
	 * After this, the next refresh creates a fresh grid and button bar rather than reusing the
	 * removed ones.
	 */
	public void stop () {
		removeAll();
		this.isInit = false;
	}
	
	/**
	 * Does nothing when Save is disabled, so calling it with no pending edits sends nothing. The
	 * hourglass shows only around the grid's own save, and listeners are notified only when the
	 * grid returns a non-null rule list.
	 */
	public void save () {
		if (!save.isEnabled())
			return;
		GUISystem.setHourGlass(true);
		Vector <NetRule>rules = grid.save();
		GUISystem.setHourGlass(false);
		save.setEnabled(false);	
		test.setEnabled(true);
		if (rules != null)
			NetModulePanel.notifyWOLRulesChanged(rules);
	}
	
	/**
	 * A click in column 1 opens the rule editor; a click in any other column only enables Test.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// column 1 holds the rule, edited in a separate dialog
		if (grid.getSelectedColumn() == 1 && e!=null) {
			
			WOLRule r = (WOLRule) grid.getNetRule();
			
			SubnetEditorDialog d = new SubnetEditorDialog();
			d.populate(r);			
			d.setVisible(true);
			
			// A cancelled dialog leaves the grid and button states untouched.
			if (d.isCanceled) {
				return;
			}
			
			//edit rule
			grid.setNetRule(r);
			save.setEnabled(true);
			test.setEnabled(false);
		}
		else {
			test.setEnabled(true);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	public boolean isChanged() {
		return save.isEnabled();
	}
	
	/**
	 * Any cell edit marks the panel dirty, and Test stays off until save turns it back on.
	 */
	@Override
	public void netGridChanged(int row, int col) {
		save.setEnabled(true);
		test.setEnabled(false);
	}
	
}
