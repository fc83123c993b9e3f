/*
 * A callback that receives the setSceneProfile calls that UDDropNodesInfo forwards.
 */
package com.telrenix.ui.tree;

public interface ISceneProfileHandler {
	
	public void setSceneProfile(UDTreeNodeBase dnode, UDTreeNodeBase snode, char type);
}
