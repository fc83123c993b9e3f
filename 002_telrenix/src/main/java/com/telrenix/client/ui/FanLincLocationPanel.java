/*
 * Shows one fan level widget bound to the device's ST control and sends each user change to the
 * current node as a DON request on a new thread. refresh sets the node and copies its ST value
 * into the widget with listeners off, so updates from the device are not sent back as requests.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.ui.widgets.WidgetChangeListener;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FanLincLocationPanel extends JPanel
{
	InsteonFanLevelWidget currStatus;
	private UDTreeNode curNode;
	final UDProxyDevice device;
	 
	public FanLincLocationPanel(final UDProxyDevice device)
	{
		this.device = device;
		UDControl control = this.device.controls.get("ST");
		// With no ST control the constructor returns here, leaving currStatus null and the panel
		// without a border or widget.
		if(control == null) return;
		this.setBorder(  BorderFactory.createTitledBorder("Properties") );
		currStatus = new InsteonFanLevelWidget(control, true);
		JComponent comp = currStatus.getComponent();
    	currStatus.setLabelText("Current State");
		this.add(comp);
		currStatus.addWidgetChangeListener(new WidgetChangeListener ( ) {
			public void widgetChanged(UDWidget widget) {
				final UDWidget w = widget;
				// submit request
			    final UDProxyDevice d = FanLincLocationPanel.this.device;
				new Thread()
				{
					public void run()
					{
				        // curNode is read when the thread runs, so refresh must have set it before
				        // the first change.
				        d.submitRequest ("DON", w.getValue().toString(), curNode.id);
					}
				}.start();
			}
			
		});
		
		currStatus.enableListeners();
		currStatus.setVisible(true);
	}
	
	public void updateCurrentLevel ()
	{
		UDNode node = curNode.device.getNode(curNode.id);
		// Nodes that are not the fan part of a FanLinc leave the widget unchanged.
		if(!InsteonOps.isFanLinc_Fan(node)) return;

		// update status
		currStatus.disableListeners();
		currStatus.setValue (node.getAction("ST"), node);
		currStatus.enableListeners();

	}
	public void refresh(UDTreeNode curNode)
	{
		this.curNode = curNode;
		updateCurrentLevel();
		currStatus.setVisible(true);
	}
}
