/*
 * Writes one XHTML report describing every node and scene known to UDControlPoint.firstDevice to a
 * caller-supplied stream. generate emits the page in document order: head with the embedded style,
 * a table with one row per sorted node, then one section per non-root scene. Rows and scene
 * sections cross-link: node rows link to "#S"+group address, which each scene heading declares as
 * a span id, and scene member entries link to "#N"+formatted Insteon address, which each node row
 * declares. All output goes through write, so a stream failure never interrupts generation. The
 * busy cursor is shown while the report is produced.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodeProperties;
import com.telrenix.device.model.UDNodes;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public class InsteonTopologyGenerator
{
    /**
     * Emitted first, before the html element, so the page is parsed against the XHTML 1.0
     * Transitional DTD.
     */
    private static String docType = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n";
    private static String html = "<html lang=\"en\" xml:lang=\"en\">\n";
    /**
     * Footer badge image link, written after the scene sections and just before the closing body
     * and html tags.
     */
    private static String tidy = "\n\n<br/><br/><a href=\"http://html-validator.example/mozilla/\"><img src=\"http://html-validator.example/mozilla/tidy_16.gif\" alt=\"Validated by HTML Validator (based on Tidy)\" height=\"16\" width=\"39\"/></a>";
    /**
     * Class names here match the class attributes written by generate. Header cells combine a
     * column class with "heading", for example "name heading". isloadYes makes load nodes red,
     * bold and italic.
     */
    private static String style =
        "<style type=\"text/css\">\n" +
         ".bodytext\n" +
         "{\n" +
         "\tfont: 12pt arial, verdana;\n" +
         "}\n" +
         "\n" +
         ".name\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".address\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".location\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".isloadYes\n" +
         "{\n" +
         "\tcolor: red;\n" +
         "\tfont-weight: bold;\n" +
         "\tfont-style: italic;\n" +
         "}\n" +
         "\n" +
         ".isloadNo\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".relation\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".type\n" +
         "{\n" +
         "\tfont: 12pt arial, verdana;\n" +
         "}\n" +
         "\n" +
         ".notes\n" +
         "{\n" +
         "}\n" +
         "\n" +
         ".heading\n" +
         "{\n" +
         "\tcolor: navy;\n" +
         "\tfont: 14pt arial, verdana;\n" +
         "\tfont-weight: bold;\n" +
         "}\n" +
         "\n" +
         "h1\n" +
         "{\n" +
         "\tcolor: red;\n" +
         "\tfont: 16pt arial, verdana;\n" +
         "\tfont-weight: bold;\n" +
         "}\n" +
         "\n" +
         "h2\n" +
         "{\n" +
         "\tcolor: purple;\n" +
         "\tfont: 14pt arial, verdana;\n" +
         "\tfont-weight: bold;\n" +
         "}\n" +
         "\n" +
         "</style>\n";

    /**
     * Encodes with the platform default charset. Every exception is swallowed, so a broken stream
     * yields truncated output with no error and generate keeps issuing writes. A null string makes
     * getBytes throw, which is caught, so nothing is written.
     */
    private static void write( OutputStream stream, String s )
    {
        try { stream.write( s.getBytes() ); }
        catch ( Exception e ) { }
    }

    /**
     * HTML-escapes the five markup-significant characters so names and notes cannot break tags or
     * attribute quotes. For example, a&"b becomes a&amp;&quot;b. Null in gives null out, and write
     * then emits nothing for it.
     */
    private static String escape( String s )
    {
        if ( s == null )
            return null;
        // The initial capacity is only a lower bound; the builder grows as entities lengthen the
        // text.
        StringBuilder sb = new StringBuilder( s.length() );
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            switch ( c )
            {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                // The apostrophe uses the numeric reference rather than a named entity.
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * The stream is neither flushed nor closed here, so the caller keeps ownership of it.
     */
    static public void generate( OutputStream stream )
    {
        GUISystem.setHourGlass(true);

        write( stream, docType );
        write( stream, html );

        //The head
        write( stream, "<head>\n" );
        write( stream, "<title>" );
        // The device's friendly name is used as both the page title and the top heading.
        write( stream, escape( UDControlPoint.firstDevice.getFriendlyName() ) );
        write( stream, "</title>\n" );
        write( stream, style );
        write( stream, "\n</head>\n" );

        //The body
        write( stream, "<body class=\"bodytext\">" );

        write( stream, "<hr/>\n" );
        write( stream, "<h1>" );
        write( stream, escape( UDControlPoint.firstDevice.getFriendlyName() ) );
        write( stream, "</h1>" );
        write( stream, "<hr/>\n" );

        //Table Header
        write( stream, "<table class=\"bodytext\" border=\"true\">\n" );
        write( stream, "<tr><td class=\"name heading\">" );
        write( stream, "Name" );
        write( stream, "</td><td class=\"address heading\">" );
        write( stream, "Address" );
        write( stream, "</td><td class=\"location heading\">" );
        write( stream, "Location" );
        write( stream, "</td><td class=\"isload heading\">" );
        write( stream, "Is Load" );
        write( stream, "</td><td class=\"relation heading\">" );
        write( stream, "Relationships" );
        write( stream, "</td><td class=\"type heading\">" );
        write( stream, "Type" );
        write( stream, "</td><td class=\"notes heading\">" );
        write( stream, "Spoken" );
        write( stream, "</td><td class=\"notes heading\">" );
        write( stream, "Notes" );
        write( stream, "</td></tr>\n" );

        //Process each node, sorted
        for ( UDNode node : UDNodes.getSortedNodes() )
        {
            write( stream, "\n<tr>" );

            //Obtain the node properties
            UDNodeProperties props =
                UDControlPoint.firstDevice.getNodeProperties( node.address );

            //Name of the node
            write( stream, "<td class=\"name\"><span id=\"" );
            // Anchor target for scene member links. It must use the same getInsteonAddress(…,
            // true) formatting as the href written in the scene section, or the links will not
            // resolve.
            write( stream, "N" + InsteonOps.getInsteonAddress( node.address, true ) );
            write( stream, "\">" );
            write( stream, escape( ViewUtil.getNodePath( node ) ) );

            //Address of the node
            write( stream, "</span></td><td class=\"address\">" );
            write( stream, InsteonOps.getInsteonAddress( node.address, true ) );

            //Location of the node
            write( stream, "</td><td class=\"location\">" );
            if ( props != null )
            {
                if ( props.getLocation() != null )
                    write( stream, escape( props.getLocation() ) );
                else
                    write( stream, "-" );
            }
            write( stream, "</td>" );

            //Is load node
            if ( props != null )
            {
                // The cell class selects the red, bold styling for load nodes. Without props the
                // cell is empty and unstyled.
                if ( props.isLoad() == true )
                    write( stream, "<td class=\"isloadYes\">" );
                else
                    write( stream, "<td class=\"isloadNo\">" );

                write( stream, ( props.isLoad() == true ) ? "Yes" : "No" );
                write( stream, "</td>" );
            }
            else
                write( stream, "<td class=\"isloadNo\"></td>" );

            //Relationships
            write( stream, "<td class=\"relation\"><p>" );
            // Counts the scenes this node belongs to, so the cell shows "-" when there are none.
            int nbRelation = 0;
            // Walks all groups in the collection's enumeration order (not the sorted order), so
            // relationships are listed in that order.
            Enumeration e = UDControlPoint.groups.elements();
            while( e.hasMoreElements() )
            {
                //Get the group of interest
                UDGroup group = (UDGroup) e.nextElement();

                // Skips the root node and tests membership against firstDevice only.
                if( !group.isRootNode() && group.isMemberOf( node.address, UDControlPoint.firstDevice ) )
                {
                    write( stream, "<a href=\"#" );
                    // Must match the span id "S"+address written in the scene section.
                    write( stream, escape( "S" + group.address ) );
                    write( stream, "\">" );
                    write( stream, escape( ViewUtil.getNodePath( group ) ) );
                    write( stream, "</a>: " );
                    // A node that is master in the group is labelled Controller; every other
                    // member is labelled Responder.
                    write( stream, group.isNodeMaster(node.address, UDControlPoint.firstDevice) ? "Controller" : "Responder" );
                    write( stream, "<br/>" );
                    nbRelation++;
                }
            }
            if( nbRelation == 0 )
                write( stream, "-" );
            write( stream, "</p></td>" );

            //Node's type
            write( stream, "<td class=\"type\">" );
            // The device description is written without escaping, unlike names, locations and
            // notes.
            write( stream, InsteonNLS.getDeviceDescription(node) );

            //Spoken
            write( stream, "</td><td class=\"notes\">" );
            if ( props != null )
            {
                if ( props.getSpoken() != null )
                    write( stream, escape( props.getSpoken() ) );
                else
                    write( stream, "-" );
            }

            //Description
            write( stream, "</td><td class=\"notes\">" );
            // The Notes column is filled from the node's description property.
            if ( props != null )
            {
                if ( props.getDescription() != null )
                    write( stream, escape( props.getDescription() ) );
                else
                    write( stream, "-" );
            }
            write( stream, "</td>" );

            write( stream, "</tr>\n" );
        }

        //End the table
        write( stream, "\n</table>\n" );

        // Scene section: one heading per non-root group, followed by links to its member nodes.
        write( stream, "<hr/>\n" );
        write( stream, "<h1>" );
        write( stream, String.format( "%s [%s]:", "Scenes", "Spoken" ) );
        write( stream, "</h1>" );
        write( stream, "<hr/>" );

        //Process each scene
        for ( UDGroup group : UDNodes.getSortedGroups( false ) )
        {
            if( group.isRootNode() )
                continue;

            // The span is self-closed and carries the id "S"+address that node rows link to.
            write( stream, "\n\n<h2><span id=\"" );
            write( stream, escape( "S" + group.address ) );
            write( stream, "\"/>" );
            write( stream, escape( ViewUtil.getNodePath( group ) ) );
            write( stream, " (" );
            write( stream, escape( group.address ) );
            write( stream, ")" );

            //Obtain the node properties
            UDNodeProperties props =
                UDControlPoint.firstDevice.getNodeProperties( group.address );
            // A spoken name adds a bracketed suffix; for example spoken "kitchen" gives the
            // heading "Name (addr) - [kitchen]:".
            if ( props != null && props.getSpoken() != null )
                write( stream, String.format( " - [%s]", escape( props.getSpoken() ) ) );

            write( stream, ":</h2>" );

            // The set holds the member addresses for firstDevice. An empty set prints N/A and
            // moves on to the next scene.
            Set nodes = (Set) group.deviceNodes.get( UDControlPoint.firstDevice );
            if( nodes.size() == 0 )
            {
                write( stream, "\n <p class=\"bodytext\">N/A</p><br/>" );
                continue;
            }

            //The nested nodes
            for ( Iterator j = nodes.iterator(); j.hasNext(); )
            {
                String nodeAddress = (String) j.next();
                // Skips member addresses that no longer resolve to a node.
                UDNode node = UDControlPoint.firstDevice.getNode( nodeAddress );

                if( node == null )
                    continue;

                write( stream, "\n<a href=\"#" );
                write( stream, "N" + InsteonOps.getInsteonAddress( node.address, true ) );
                write( stream, "\">" );
                write( stream, escape( ViewUtil.getNodePath( node ) ) );
                write( stream, "</a>: " );

                write( stream, group.isNodeMaster( nodeAddress, UDControlPoint.firstDevice ) ? "Controller" : "Responder" );
                write( stream, "<br/>" );
            }
        }

        write( stream, tidy );
        write( stream, "</body></html>" );

        // Restores the normal cursor only after the closing tags have been written.
        GUISystem.setHourGlass(false);
    }
}
