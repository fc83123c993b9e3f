package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDDropNodesInfo.DropNodeInfo;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

public class InsteonMoveDialog extends UDListDialog {

	private static final long serialVersionUID = 8458498559148991613L;
	private UDDropNodesInfo dNodes;

	public InsteonMoveDialog() {
		super();
		dNodes = null;
	}
	
	private boolean isControllerOnly (UDTreeNode tgtNode) {
		if (tgtNode == null || tgtNode.id == null) {
			return false;
		}
		UDNode node = UDControlPoint.firstDevice.getNode(tgtNode.id);
		if (node != null && InsteonOps.isControllerOnly(node)){
			return true;
		}
		
		return false;
	}
	
	private boolean isResponderOnly (UDTreeNode tgtNode) {
		if (tgtNode == null  || tgtNode.id == null) {
			return false;
		}
		
		UDNode node = UDControlPoint.firstDevice.getNode(tgtNode.id);
		if (node != null && InsteonOps.isResponderOnly(node)){
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean isToggleable () {
		DropNodeInfo n = (DropNodeInfo) listing.getSelectedValue();
		if (n == null) {
			return false;
		}
		
		if (!isControllerOnly(n.getSelectedNode()) && n.getDropFlag() == GUISystem.PROMPT_FOR_DROP_FLAG 
				&& n.getStatus() == '\0') {
			return true;
		}
		
		return false;
	}

	@Override
	protected boolean isRemoveable () {
		DropNodeInfo n = (DropNodeInfo) listing.getSelectedValue();
		if (n == null) {
			return false;
		}
		if (n.getStatus() == '\0') {
			return true;
		}
		
		return false;
	}
	@Override
	protected boolean isReinstateable () {
		DropNodeInfo n = (DropNodeInfo) listing.getSelectedValue();
		if (n == null) {
			return false;
		}
		if (n.getStatus() == '\u0002') {
			return true;
		}
		
		return false;
	}

	
	@Override
	protected void toggle() {
		int idx = listing.getSelectedIndex();
		DropNodeInfo n = (DropNodeInfo) listing.getSelectedValue();
		if (n == null) {
			return;
		}
		
		// switch between controller ('\u0010') and responder (its complement)
		if (n.getUserDropFlag() == '\u0010')	{
			n.setUserDropFlag('\uffef');
		}
		else {
			n.setUserDropFlag('\u0010');
		}
		
		listing.repaint();
		listing.selectIndex(idx);
		
	}
	
	@Override
	protected void removeSelected() {
	
		DropNodeInfo n = (DropNodeInfo) listing.getSelectedValue();
		if (n == null) {
			return;
		}
		if (n.getStatus() == '\u0002') {
			n.setStatus('\0');
		}
		else {
			n.setStatus('\u0002');
		}
		
		repaint();
	}
	
	
	@Override
	public void refresh(Object content) {
		super.setTitle("Confirm Add");
		this.toggle.setText("Controller/Responder");
		dNodes = (UDDropNodesInfo) content;
		this.label.setText(NLS.getMoveConfirmationMessage(dNodes.getDropTarget().name));
		this.listing.clear();
		for (int i = 0; i < dNodes.size(); i++) {
			DropNodeInfo n = dNodes.getDropNode(i);
			
			UDNode node = n.getSelectedNode().device.getNode(n.getSelectedNode().id); 
			
			if (node != null && !node.isDefaultFamilyId()) {
				//skip initialization of non insteon nodes
			}
			else {
				if (isControllerOnly(n.getSelectedNode())){
					n.setUserDropFlag('\u0010');
				}
				else if (isResponderOnly(n.getSelectedNode())) {
					n.setUserDropFlag('\uffef');
				}
			}
			this.listing.insert(n);
		}
		
		this.listing.selectIndex(0);
	}

	

	@Override
	public Object getContent() {	
		return dNodes;
	}
	

	@Override
	public boolean errorOccured (int currentIdx, String info, Object arg) {
		DropNodeInfo n = (DropNodeInfo) this.listing.getSelectedValue();

		if (n != null) {
			n.setStatus('\u0004');
		}
		return super.errorOccured(currentIdx, info, arg);	
	}
	
}
