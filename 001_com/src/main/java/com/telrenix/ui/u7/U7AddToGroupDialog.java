package com.telrenix.ui.u7;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDDropNodesInfo.DropNodeInfo;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

public class U7AddToGroupDialog extends UDListDialog{
	private UDDropNodesInfo dNodes = null;
	
	private boolean isController(UDTreeNode node) {
		try {
			UDNode dn = UDControlPoint.firstDevice.getNode(node.id);
			U7NodeDef d = U7Global.inst().getNodeDef(dn);
			return d.isSceneController();
		} catch (Exception e) {
			return false;
		}
	}
	
	private boolean isResponder(UDTreeNode node) {
		try {
			UDNode dn = UDControlPoint.firstDevice.getNode(node.id);
			U7NodeDef d = U7Global.inst().getNodeDef(dn);
			return d.getLinkTypes().isResponder();
		} catch (Exception e) {
			return false;
		}
	}
	
	private boolean isControllerOnly(UDTreeNode node) {
		if( isController(node) && !isResponder(node))
			return true;
		else
			return false;
	}
	
	private boolean isResponderOnly(UDTreeNode node) {
		if( !isController(node) && isResponder(node))
			return true;
		else
			return false;
	}
	
	protected boolean isToggleable() {
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n == null )
			return false;
		return isController(n.getSelectedNode());
	}

	protected boolean isRemoveable() {
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n == null )
			return false;
		if( n.getStatus() == '\0' )
			return true;
		return false;
	}

	protected boolean isReinstateable() {
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n == null )
			return false;
		if( n.getStatus() == '\u0002' )
			return true;
		return false;
	}

	protected void toggle() {
		int i = listing.getSelectedIndex();
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n == null )
			return;
		if( n.getUserDropFlag() == '\u0010')
			n.setUserDropFlag('\uffef');
		else
			n.setUserDropFlag('\u0010');
		listing.repaint();
		listing.selectIndex(i);
	}

	protected void removeSelected() {
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n == null )
			return;
		if( n.getStatus() == '\u0002')
			n.setStatus('\0');
		else
			n.setStatus('\u0002');
		repaint();
	}

	public void refresh(Object contents) {
		
		/* set generic stuff */
		super.setTitle( "Confirm Add");
		toggle.setText("Controller/Responder");
		

		dNodes = (UDDropNodesInfo) contents;
						
		label.setText(NLS.getMoveConfirmationMessage (dNodes.getDropTarget().name));
		listing.clear();
		
		for( int i = 0; i < dNodes.size(); i++ ) {
			DropNodeInfo n;			
			n = dNodes.getDropNode(i);
			n.setDropFlag(GUISystem.PROMPT_FOR_DROP_FLAG);
			n.setUserDropFlag('\uffef');

			if( isControllerOnly(n.getSelectedNode()))
				n.setUserDropFlag('\u0010');
			else if( isResponderOnly(n.getSelectedNode()))
				n.setUserDropFlag('\uffef');
							
			listing.insert(n);
			
		}
		
		listing.selectIndex(0);		
		listing.repaint();
	}

	
	public Object getContent() {		
		return dNodes;
	}
	
	public boolean errorOccured(int errCode, String errMsg, Object content) {
		DropNodeInfo n = (DropNodeInfo)listing.getSelectedValue(); 
		if( n!= null ) {
			n.setStatus('\u0004');
		}
		return super.errorOccured(errCode, errMsg, content);
	}

	
}
