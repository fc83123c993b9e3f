package com.telrenix.ui.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7LinkDef;
import com.telrenix.u7.U7LinkType;
import com.telrenix.u7.U7LinkTypes;
import com.telrenix.u7.U7NodeDef;

import java.util.ArrayList;

/**
 * Utility class to create a rendered output of all the link command/responder pairs for the specified controller
 */
public class U7RenderNativeLinks
{

	/**
	 * Renders a four-column table: one bold controller row, a row per controller link type, then
	 * one row per responder link.
	 */
	class HtmlRenderer extends Renderer
	{

		private void td(StringBuilder buf, String val)
		{
			// The value is inserted as is; callers must escape any node text with UDUtil.toXmlText
			// first.
			buf.append("<td>"+val+"</td>");
		}

		@Override
		public void renderLine(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode,
				U7LinkType rspLinkType, U7LinkDef rspLinkDef)
		{
			sb.append("<tr>");
			td(sb,  "");
			td(sb,  "");
			td(sb,  UDUtil.toXmlText(rspDeviceNode.name)+" (" + rspDeviceNode.address + ")");
			td(sb,   (rspLinkDef!=null && rspLinkDef.getDriverControl()!=null) ? UDUtil.toXmlText(rspLinkDef.getDriverControl().getName()) + " (" + rspLinkDef.getLinkDefId() + ")" : UDUtil.toXmlText(rspLinkType.getLinkDefId()));

			sb.append("</tr>");

		}

		@Override
		public void renderNextController(StringBuilder sb, UDNode ctlNode)
		{
			sb.append("<tr><td>&nbsp;</td></tr>");

			sb.append("<tr>");
			sb.append("<td colspan=\"4\"><b>" + UDUtil.toXmlText(ctlNode.name) + "</b> (" +  ctlNode.address + ")</td>");
			sb.append("</tr>");
		}

		@Override
		public void renderNextControlLinkType(StringBuilder sb, UDNode ctlNode,
				U7LinkType linkType, U7LinkDef linkDef)
		{
			String desc;
		    // Falls back to the raw link def id when the link def or its driver control is
		    // missing.
		    if (linkDef!=null && linkDef.getDriverControl()!=null) {
		    	desc = (linkDef.getDriverControl().getName() + " (" + linkDef.getLinkDefId() + ")");
		    } else {
		    	desc = linkType.getLinkDefId();
		    }
		      
		    sb.append("<tr>");
			sb.append("<td></td><td colspan=\"3\">")
			  .append("Controls ")
			  .append(UDUtil.toXmlText(desc))
			  .append("</td>");
			sb.append("</tr>");

			sb.append("<tr>");
			td(sb,  "&nbsp;&nbsp;&nbsp;");
			td(sb,  "&nbsp;&nbsp;&nbsp;");
			td(sb,  "<b>Responder</b>");
			td(sb,  "<b>Native Link Type</b>");
			sb.append("</tr>");
			
		}

		@Override
		public void renderNextResponder(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode)
		{
			// don't render
		}

		@Override
		public void start(StringBuilder sb)
		{
			// Only the table is closed in finish; the html element stays open.
			sb.append("<html><table>");			
		}

		@Override
		public void finish(StringBuilder sb)
		{
			sb.append("</table>");			
		}
	}

	/**
	 * Lists responder names under each controller and hides link-type details. This is the default
	 * output type.
	 */
	class HtmlSimpleRenderer extends Renderer
	{
		@Override
		public void renderLine(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode,
				U7LinkType rspLinkType, U7LinkDef rspLinkDef)
		{
			sb.append(" &nbsp; &nbsp; &nbsp; " + UDUtil.toXmlText(rspDeviceNode.name) + "<br>");
		}

		@Override
		public void renderNextController(StringBuilder sb, UDNode ctlNode)
		{
			sb.append("<br><b>" + UDUtil.toXmlText(ctlNode.name) + "</b> (Controller)<br>");
		}

		@Override
		public void renderNextControlLinkType(StringBuilder sb, UDNode ctlNode,
				U7LinkType linkType, U7LinkDef linkDef)
		{
			// don't render
		}

		@Override
		public void renderNextResponder(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode)
		{
			// don't render
		}

		@Override
		public void start(StringBuilder sb)
		{
			sb.append("<html>This shows the list of possible responders for a controller using native links.<br>");
			sb.append("<br>");
			sb.append("A native link is a direct link between a controller and a responder.  For example<br>in Z-Wave <i>associations</i> are native links<br><br>");
		}

		@Override
		public void finish(StringBuilder sb)
		{
			// nothing to do
		}
	}

	/**
	 * Writes nothing at all, but appendMatchingLinks still counts matches.
	 */
	class TextRenderer extends Renderer
	{
		@Override
		public void renderLine(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode,
				U7LinkType rspLinkType, U7LinkDef rspLinkDef)
		{
		}

		@Override
		public void renderNextController(StringBuilder sb, UDNode ctlNode)
		{
		}

		@Override
		public void renderNextControlLinkType(StringBuilder sb, UDNode ctlNode,
				U7LinkType linkType, U7LinkDef linkDef)
		{
		}

		@Override
		public void renderNextResponder(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode)
		{
		}

		public void start(StringBuilder sb) {}

		public void finish(StringBuilder sb) {}

	}

	/**
	 * Abstract class for the classes that use the visitor pattern
	 * to render the link output using html (either a table) or 
	 * as plain text
	 */
	public abstract class Renderer
	{
		
		public abstract void start(StringBuilder sb);
		
		public abstract void finish(StringBuilder sb);
		
		/**
		 * Render a single link entry for this controller and 
		 * responder
		 * 
		 * @param sb
		 * @param ctlNode
		 * @param rspDeviceNode
		 * @param rspLinkType
		 * @param rspLinkDef
		 */
		public abstract void renderLine(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode,
				U7LinkType rspLinkType, U7LinkDef rspLinkDef);

		/**
		 * Render a new controller for the series of responders
		 * 
		 * @param sb
		 * @param ctlNode
		 */
		public abstract void renderNextController(StringBuilder sb, UDNode ctlNode);
		
		/**
		 * Render the list of responders for all the command buttons on
		 * this controller that use the same link type
		 * 
		 * @param sb
		 * @param ctlNode
		 * @param linkType
		 * @param linkDef
		 */
		public abstract void renderNextControlLinkType(StringBuilder sb, UDNode ctlNode,
				U7LinkType linkType, U7LinkDef linkDef);
		
		/**
		 * Renders the next responder in a responder list
		 * 
		 * @param sb
		 * @param ctlNode
		 * @param rspDeviceNode
		 */
		public abstract void renderNextResponder(StringBuilder sb, UDNode ctlNode, UDNode rspDeviceNode);
		
	}

	Renderer renderer;


	/**
	 * Output as simple html
	 */
	public U7RenderNativeLinks()
	{
		// Simple html is the default, so renderer is never null unless a subclass changes it.
		setOutputTypeHtmlSimple();
	}

	/**
	 * Specify rendered output is simple html
	 */
	public void setOutputTypeHtmlSimple()
	{
		renderer = new HtmlSimpleRenderer();
	}

	/**
	 * Specify rendered output is html table
	 */
	public void setOutputTypeHtml()
	{
		renderer = new HtmlRenderer();
	}

	/**
	 * Specify rendered output is text
	 */
	public void setOutputTypeText()
	{
		renderer = new TextRenderer();
	}

	/**
	 * Given a multi-endpoint device and match all link command/response pairs
	 * 
	 * @param sb
	 * @param ctlMasterNode
	 * @return
	 */
	public int appendMatchingLinksForDevice(StringBuilder sb, UDNode ctlMasterNode)
	{
		return appendMatchingLinks(sb, UDNodes.getSortedNodesForDevice(ctlMasterNode));
	}

	/**
	 * Given a multi-endpoint device channel node and match all link command/response pairs for the channel 
	 * 
	 * @param sb
	 * @param channelNode
	 * @return
	 */
	public int appendMatchingLinksForDeviceChannel(StringBuilder sb, UDNode channelNode)
	{
		return appendMatchingLinks(sb, UDNodes.getSortedNodesForDeviceChannel(channelNode));
	}

	/**
	 * Find all matching link command/responder pairs for the nodes in the list
	 * 
	 * @param sb
	 * @param rspDeviceNodeList
	 * @return
	 */
	public int appendMatchingLinks(StringBuilder sb, ArrayList<UDNode> rspDeviceNodeList)
	{
		int found = 0;

		// A null renderer writes nothing, not even the start and finish markup, and reports zero
		// links.
		if (renderer==null) return found;
		renderer.start(sb);

		// Each node in the list is treated as a controller; its responders come from the full
		// sorted node list, not from this list.
		for (UDNode ctlNode: rspDeviceNodeList) {
			found += appendMatchingLinksForNode(sb, ctlNode);
		}

		renderer.finish(sb);

		return found;
	}

	/**
	 * Find all matching link command/responder pairs for the node
	 * 
	 * @param sb
	 * @param ctlNode
	 * @return
	 */
	public int appendMatchingLinksForNode(StringBuilder sb, UDNode ctlNode)
	{
		return appendMatchingLinksForNode(sb, ctlNode, UDNodes.getSortedNodes());
	}

	/**
	 * When true, every controller and each of its link types is listed even if no responders
	 * match.
	 */
	boolean bShowAllControllers = false;
	public void setShowAllControllers(boolean set)
	{
		bShowAllControllers = set;
	}

	/**
	 * Find all matching link command/responder pairs for the node
	 * 
	 * @param sb
	 * @param ctlNode
	 * @param rspDeviceNodeList
	 * @return
	 */
	public int appendMatchingLinksForNode(StringBuilder sb, UDNode ctlNode, ArrayList<UDNode> rspDeviceNodeList)
	{
		int found = 0;
		boolean bFirstController = true;
		boolean bFirstLinkType;

		// Every early return below happens before anything is rendered, so a controller with no
		// usable node def adds no text at all.
		if (renderer==null) return found;

		if (ctlNode==null) return found;

		// Root primary address of the controller, used below to skip responders that belong to the
		// same physical device.
		String ctlPrimaryAddress = ctlNode.getRootPrimaryNode();

		U7 u7 = U7Global.inst().getInstance(ctlNode);
		if (u7==null) return found;

		String ctlSiteId = ctlNode.getFamilyId();
		String ctlDeviceId = ctlNode.getFamilyInstanceNumber();
		// A missing family id or instance number counts as "1", so nodes without them are matched
		// as one site.
		if (ctlSiteId==null) ctlSiteId = "1";
		if (ctlDeviceId==null) ctlDeviceId = "1";		

		U7NodeDef ctlNodeDef = u7.nodeDefs.get(ctlNode);
		if (ctlNodeDef==null) return found;

		U7LinkTypes ctlLinkTypes = ctlNodeDef.getLinkTypes();
		if (ctlLinkTypes==null) return found;

		ArrayList<U7LinkType> ctlLinkTypeList = ctlLinkTypes.getCtlLinkTypes();
		if (ctlLinkTypeList==null) return found; 

		// Holds exactly one controller link type at a time, so responder support is checked per
		// link type rather than for all of them together.
		ArrayList<U7LinkType> tmp = new ArrayList<U7LinkType>();

		for (U7LinkType ctlLinkType: ctlLinkTypeList) {
			tmp.clear();
			tmp.add(ctlLinkType);

			bFirstLinkType = true;

			// With show-all on, the controller header is written even when no responder matches;
			// bFirstController then keeps the responder loop from writing it a second time.
			if (bShowAllControllers && bFirstController) {
				// show every controller, even one without responders
				renderer.renderNextController(sb, ctlNode);
				bFirstController = false;
			}

			// bFirstLinkType was just set to true, so with show-all on this header is written once
			// for every link type of the controller.
			if (bShowAllControllers && bFirstLinkType) {
				// this is a new controller link type (1st one for the ctlNode)
				// print the link type for the nodes
				U7LinkDef ctrlLinkDef = u7.instance.getLinkDef(ctlLinkType.getLinkDefId());
				renderer.renderNextControlLinkType(sb, ctlNode, ctlLinkType, ctrlLinkDef);
				bFirstLinkType = false;
			}

			for (UDNode rspDeviceNode: rspDeviceNodeList ) {
				String rspSiteId = rspDeviceNode.getFamilyId();
				String rspDeviceId = rspDeviceNode.getFamilyInstanceNumber();
				if (rspSiteId==null) rspSiteId = "1";
				if (rspDeviceId==null) rspDeviceId = "1";

				// Only responders in the same family as the controller can take a native link; the
				// instance number is read but does not affect the match.
				if (!rspSiteId.equals(ctlSiteId)) continue;

				U7NodeDef rspNodeDef = u7.nodeDefs.get(rspDeviceNode);
				if (rspNodeDef==null) continue;

				U7LinkTypes rspLinkTypes = rspNodeDef.getLinkTypes();
				if (rspLinkTypes==null) continue;

				String rspPrimaryAddress = rspDeviceNode.getRootPrimaryNode();
				// A responder under the same root primary node as the controller is part of the
				// same device and is skipped. If either address is null, the node is not skipped.
				if (rspPrimaryAddress!=null && ctlPrimaryAddress!=null && rspPrimaryAddress.equals(ctlPrimaryAddress)) {
					continue;
				}

				// we need to make sure that we have printed any header row info for a controller prior to writing
				// a responder
				boolean bFirstResponder = true;

				ArrayList<U7LinkType> rspLInkTypeList = rspLinkTypes.getRspLinkTypesSupported(tmp);
				for (U7LinkType rspLinkType: rspLInkTypeList) {

					// Headers are written lazily, only when the first matching responder link type
					// turns up, so controllers and link types with no responders produce no output
					// unless show-all is on.
					if (bFirstController) {
						// print the controller line information
						renderer.renderNextController(sb, ctlNode);
						bFirstController = false;
					}

					if (bFirstLinkType) {
						// print the link type for the nodes
						U7LinkDef ctrlLinkDef = u7.instance.getLinkDef(ctlLinkType.getLinkDefId());
						renderer.renderNextControlLinkType(sb, ctlNode, ctlLinkType, ctrlLinkDef);
						bFirstLinkType = false;
					}

					if (bFirstResponder) {
						renderer.renderNextResponder(sb, ctlNode, rspDeviceNode);
						bFirstResponder = false;
					}

					U7LinkDef rspLinkDef = u7.instance.getLinkDef(rspLinkType.getLinkDefId());
					renderer.renderLine(sb, ctlNode, rspDeviceNode, rspLinkType, rspLinkDef);

					// Counts rendered responder lines, so one responder that supports several link
					// types counts more than once.
					found++;
				}
			}

		}

		return found;
	}
}
