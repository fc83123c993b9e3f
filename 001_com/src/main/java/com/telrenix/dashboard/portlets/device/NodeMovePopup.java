package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.portlets.device.DbDropNodesInfo.DropNodeInfo;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDToggleButton;
import com.telrenix.resources.errormessages.ErrorEventListener;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public abstract class NodeMovePopup extends ListPopup implements ErrorEventListener {

	private DbDropNodesInfo dNodes = null;
	private boolean failures = false;
	private boolean isStarted = false;
	private UDToggleButton controller=null;
	private UDToggleButton responder=null;
	private UDButton remove=null;
	
	public abstract boolean isControllerOnly(UDTreeNodeBase node);
	public abstract boolean isResponderOnly(UDTreeNodeBase node);
	
	public NodeMovePopup(Frame parent) {					
		super(parent, DbNLS.getString("MOVE_NODES_TITLE"), true);
		setIcon(DbImages.getIcon("scenes"));
	}

	public void refresh(DbDropNodesInfo dNodes){
		this.dNodes = dNodes;
		clear();
		for ( int i = 0; i < this.dNodes.size(); i++) {	
			DropNodeInfo dropNode = this.dNodes.getDropNode(i);
			if(isControllerOnly(dropNode.getSelectedNode()))
				dropNode.setUserDropFlag('\u0010' /* controller */);
			else if(isResponderOnly(dropNode.getSelectedNode()))
				dropNode.setUserDropFlag('\uffef' /* responder */);
			insert(dropNode);
		}
		ok.setEnabled(true);
		selectIndex(0);
	}
	
	public void start() {
		this.setModal(false);
		
		super.showAtCenter(0,0);
		setVisible(true);
		isStarted = true;
	}
	
	
	public DbDropNodesInfo getDropNodesInfo() {
		return dNodes;
	}
	
	
	@Override
	public void makeBodyOpsPanel(){
		super.removeDefaultButtons();
		ops.setLayout(new BorderLayout());
		
		JPanel p = new JPanel();
		p.setOpaque(false);
		remove = new UDButton(DbNLS.getString("RECYCLE"), DbNLS.getString("RECYCLE_TT"), "recycle");
		controller = new UDToggleButton(DbNLS.getString("SCENE_CONTROLLER"), DbNLS.getString("SCENE_CONTROLLER_TT"), "controller");
		responder = new UDToggleButton(DbNLS.getString("SCENE_RESPONDER"), DbNLS.getString("SCENE_RESPONDER_TT"), "responder");
		ButtonGroup bg = new ButtonGroup();
		bg.add(controller);
		bg.add(responder);
		
		remove.putTextAtBottom();
		
		controller.putTextAtBottom();
		responder.putTextAtBottom();
	
		p.add(controller);
		p.add(Box.createHorizontalStrut(5));
		p.add(responder);
		p.add(Box.createHorizontalStrut(5));
		p.add(remove);
				
		ops.add(p,BorderLayout.CENTER);
		
		p = new JPanel();
		p.setOpaque(false);
		super.addDefaultButtons(p);
		ops.add(p,BorderLayout.SOUTH);
		MoveListener l = new MoveListener();

		controller.addActionListener(l);
		responder.addActionListener(l);
		remove.addActionListener(l);	
	}

	protected boolean isToggleable(){
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni == null ) return false;
		if(!isControllerOnly(ni.getSelectedNode()) && ni.getDropFlag()==DbDropNodesInfo.PROMPT_FOR_DROP_FLAG &&
			ni.getStatus() == 0)
			return true;
		return false;
	}
	
	protected boolean isRemoveable(){
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni == null ) return false;
		if(ni.getStatus() == 0 /* ready for move action */)
			return true;
		return false;
	}
	
	protected boolean isReinstateable(){
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni == null ) return false;
		if(ni.getStatus() == 2 /* marked for remove */)
			return true;
		return false;
	}

	protected void toggle(){
		int listIndex = listing.getSelectedIndex();
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni == null ) return;
		if(controller.isSelected())
			ni.setUserDropFlag('\u0010' /* controller */);
		else if (responder.isSelected())
			ni.setUserDropFlag('\uffef' /* responder */);
		
		listing.repaint();
		listing.selectIndex(listIndex);
	}

	protected void removeSelected(){
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni == null ) return;

		if(ni.getStatus() == 2 /* marked for remove */)
			ni.setStatus('\0' /* ready for move action */);
		else
			ni.setStatus('\u0002' /* marked for remove */);
		repaint();
	}
	
	private class MoveListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			 if(e.getSource() == controller || e.getSource() == responder)
				 toggle();
			 else if(e.getSource() == remove)
				 removeSelected();
		}
	}
	
	@Override
	public boolean errorOccured(int errorCode, String message, Object source) {
		DropNodeInfo ni = ((DropNodeInfo)listing.getSelectedValue());
		if ( ni != null )
			ni.setStatus('\u0004' /* Error*/);
		failures = true;
		return true;
	}

	public boolean hasFailures(){
		return failures;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.ListPopup#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		if(e.getValueIsAdjusting())
			return;
		DropNodeInfo ni = ((DropNodeInfo)super.getSelectedValue());
		if ( ni == null ) return;
		if(isResponderOnly(ni.getSelectedNode())){
			controller.setEnabled(false);
			responder.setSelected(true);
		}else if(isControllerOnly(ni.getSelectedNode())){
			controller.setEnabled(true);
			responder.setEnabled(false);
		}else{
			controller.setEnabled(true);
			responder.setEnabled(true);			
		}
		this.remove.setEnabled(isRemoveable() || isReinstateable());
	}
	

}
