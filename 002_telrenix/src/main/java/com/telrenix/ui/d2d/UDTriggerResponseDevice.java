package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;

/**
 * A response that sets a device node or a scene (UDGroup) using an action entry. It renders that
 * as display text and writes it as a <device> XML element: the address, the control command, and
 * an optional <action> that keeps the command's extra attributes.
 */
class UDTriggerResponseDevice {
    UDNode node;
    NCAEntry action;
    
    public boolean updateReference(AbstractReferenceUpdater updater) {
        // Compares references by identity. The same object returns false. Otherwise the new
        // reference, which may be null, is stored and the method returns true.
        UDNode n = (UDNode) updater.getNewReference(node);
        if( node==n ) return false;
        node=n;
        return true;
    }

    @Override
    public String toString (){
	StringBuffer a = new StringBuffer();
	
	a.append("Set ");
        if (node == null)
            a.append("&lt;Not Specified&gt;");
        else {
            if (node instanceof UDGroup)
                a.append("Scene ");
            a.append("'").append(d2d.getName(node)).append("'");
        }
	a.append(" ").append(action);
	return a.toString();
    }
    public StringBuffer appendXml(StringBuffer b){
	//<device><node>3C.FA.01</node>
	//<control>ALL_ON</control>
     //<action uom="83">1</action></device>

	b.append("<device>");
        // A null node writes an empty address, and it lands in the <node> branch because
        // instanceof is false for null.
        String nodeAddress = (node == null) ? "" : node.address;
        if (node instanceof UDGroup) {
            b.append("<group>").append(nodeAddress).append("</group>");
        } else
            b.append("<node>").append(nodeAddress).append("</node>");

	
	if( action!=null ){
            // Example: getCmd() "DON UOM=\"51\" PREC=\"-1\"" gives control DON. UOM="51" is kept
            // as an attribute and PREC="-1" is dropped.
            String[]	a = action.getCmd().trim().split(" ");
            String cmd =  a[0];
            
            b.append("<control>").append( cmd==null ? "":cmd).append("</control>");
            // Without a value, only <control> is written and no <action> element follows.
            if( action.getValue()!=null ){
                b.append("<action");
                // skip uom="0" and PREC="-1"
                for( int i=1;i< a.length;i++ ){
                    if( a[i].equalsIgnoreCase("UOM=\"0\"") ||
                        a[i].equalsIgnoreCase("PREC=\"-1\"") ){
                        continue;
                    }
                    b.append(" ").append(a[i]);
                }
                b.append(">");
                b.append(action.getValue()).append("</action>");
            }		    
	} 
	else b.append("<control />");
	b.append("</device>");
	return b;
    }
}
