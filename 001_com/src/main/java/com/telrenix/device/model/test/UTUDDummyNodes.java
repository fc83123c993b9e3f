/*
 * Builds a fixed list of sample node elements for tests. It writes XML text for fifteen nodes into
 * one <nodes> document, parses it, and returns the parsed children in the order they were added.
 * Nodes added with no parent name themselves as parent, and each of the others points at the
 * address of a node added before it.
 */
package com.telrenix.device.model.test;

import com.nanoxml.XMLElement;

import java.util.Vector;

public class UTUDDummyNodes { 
    
    public Vector<XMLElement> getNodesXmlVector() {
        
        StringBuilder sb = new StringBuilder();
        sb.append("<nodes>");
        addNode(sb,"BRULTECH 1","BT 1",null,"9.39.0.0","BTMain","8", true);
        addNode(sb,"BRULTECH 2","BT 2","BT 1","9.39.0.0","BTChannel","8", true);
        addNode(sb,"GEM 1","GEM 1",null,"9.40.0.0","BTMain","8", true);
        addNode(sb,"GEM 3","GEM 3","GEM 1","9.40.0.0","BTChannel","8",true);
        addNode(sb,"EM3 Root 1","EMON 1",null,"9.38.0.1","EM3Main","7",false);
        addNode(sb,"EM3 Relay 4","EMON 4","EMON 1","9.38.0.1","EM3Relay","7",true);
        addNode(sb,"EM3 Ch1  5","EMON 5","EMON 1","9.38.0.1","EM3Channel","7",false);
        addNode(sb,"EM3 Ch2  6","EMON 6","EMON 1","9.38.0.1","EM3Channel","7",false);
        addNode(sb,"EM3 Ch32 36","EMON 36","EMON 1","9.38.0.1","EM3Channel","7",false);
        addNode(sb,"EM3 Temp1 40","EMON 40","EMON 1","9.38.0.1","EM3TempSensor","7",false);
        addNode(sb,"EM3 Temp2 41","EMON 41","EMON 1","9.38.0.1","EM3TempSensor","7",false);
        addNode(sb,"EM3 Pulse1 60","EMON 60","EMON 1","9.38.0.1","EM3PulseCounter","7",false);
        addNode(sb,"EM3 Pulse2 61","EMON 61","EMON 1","9.38.0.1","EM3PulseCounter","7",false);
        addNode(sb,"NCD Relay 1","NCD.1",null,"2.2.0.0","NCDRelay","9",true);
        addNode(sb,"NCD Relay 2","NCD.2",null,"2.2.0.0","NCDRelay","9",true);
        sb.append("</nodes>");
        
        // If the generated text fails to parse, the exception is swallowed and the caller gets
        // null instead of a vector.
        try {
            XMLElement root = new XMLElement();
            root.parseString(sb.toString());
       
            return root.getChildren();
        } catch (Exception e) {
            return null;
        }

    }
    
    /**
     * Appends one <node> element. The nodedefid attribute is written only when nodedefID is not
     * null, and flag is 128 when bIsLeaf is true and 0 otherwise. pnode takes parent, or the
     * node's own address when parent is null, so for NCD.1 pnode is NCD.1. The type argument goes
     * into <type>, and every child after <type> holds a fixed value. Arguments are inserted as
     * they are, so they must not contain XML markup characters.
     */
    void addNode(StringBuilder sb,String name, String address, String parent, String type, String nodedefID, String family, boolean bIsLeaf) {
        
        String s = "<node";
        if (nodedefID != null)
            s += " nodedefid=\"" + nodedefID + "\"";

        if (bIsLeaf)
            s+= " flag=\"128" + "\">";
        else
            s+= " flag=\"0" + "\">";
            
        sb.append(s);
        sb.append("<address>").append(address).append("</address>")
        .append("<pnode>").append((parent==null)?address:parent).append("</pnode>")
        .append("<name>").append(name).append("</name>")
        .append("<family>").append(family).append("</family>")
        .append("<type>").append(type).append("</type>")
        .append("<enabled>true</enabled>").append("<deviceClass>0</deviceClass>")
        .append("<wattage>0</wattage>").append("<dcPeriod>0</dcPeriod>")
        .append("<startDelay>0</startDelay>").append("<endDelay>0</endDelay>")
        .append("</node>");
        
    }
    
}
