/*
 * Collects a list of nodes, renders their native controller/responder link pairs into a
 * StringBuilder through U7RenderNativeLinks, and shows the result in a scrolling OK dialog. Each
 * entry point builds a fresh renderer, which defaults to simple HTML output, so no state carries
 * over between calls; showDialog chooses the dialog body from the count of link lines found.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;

import java.util.ArrayList;

public class U7ShowNativeLinks
{

	public void showAllInsteonLinks()
	{
		ArrayList<UDNode> devNodeList = UDNodes.getSortedFamilyNodes(null);
		// Passes false, so controllers with no matching responders are left out of the list.
		showMatchingLinks(devNodeList, "Insteon", false); 
	}

	public void showAllUYBLinks(boolean bShowAll)
	{
		ArrayList<UDNode> devNodeList = UDNodes.getSortedFamilyNodes("14");
		showMatchingLinks(devNodeList, "ZMatter Zigbee", bShowAll); 
	}

	public void showAllUYZLinks(boolean bShowAll)
	{
		ArrayList<UDNode> devNodeList = UDNodes.getSortedFamilyNodes("12");
		showMatchingLinks(devNodeList, "ZMatter Z-Wave", bShowAll); 
	}

	public void showAllZWaveLinks(boolean bShowAll)
	{
		ArrayList<UDNode> devNodeList = UDNodes.getSortedFamilyNodes("4");
		showMatchingLinks(devNodeList, "Z-Wave", bShowAll); 
	}

	public void showMatchingLinks(ArrayList<UDNode> devNodeList, String desc, boolean bShowAll)
	{
		U7RenderNativeLinks nl = new U7RenderNativeLinks();
		nl.setShowAllControllers(bShowAll);
		StringBuilder sb = new StringBuilder();
		int found = nl.appendMatchingLinks(sb, devNodeList);
		showDialog(sb, desc, found);
	}

	public void showMatchingLinksForDevice(UDNode deviceNode)
	{
		// Show-all keeps its default of false, and each sorted node of this device is taken as a
		// controller.
		U7RenderNativeLinks nl = new U7RenderNativeLinks();
		StringBuilder sb = new StringBuilder();
		int found = nl.appendMatchingLinksForDevice(sb, deviceNode);
		showDialog(sb, deviceNode.name + " (" + deviceNode.address+")", found);
	}

	private void showDialog(StringBuilder sb, String title, int found)
	{
		String desc = "Native Links available for " + title;
		// A count of zero shows the fixed message instead, even though sb still holds the intro
		// text the renderer wrote in start.
		if (found > 0) {
			UDGuiUtil.okDialogScroll(sb.toString(), desc);
		} else {
			UDGuiUtil.okDialogScroll("No native links available", desc);	
		}
	}

}
