/*
 * Collects event maps by their id from an eventMaps XML document, given either as text or as a
 * parsed element, and lets callers look one up with getEventMap. Each call adds to the maps
 * already held.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class U7EventMaps
{
    final U7 u7;
    final Map<String,U7EventMap> eventMaps = new TreeMap<>();
    
    public U7EventMaps(U7 u7)
    {
        this.u7 = u7;    
    }
    
    public boolean addEventMaps(String xmlEventMaps)
    {
        try
        {
            XMLElement xml;
            xml = new XMLElement();
            xml.parseString(xmlEventMaps);
        
            return addEventMaps(xml);            
        }
        catch(Exception e) 
        {
            // Parse errors and anything the element overload throws, including a wrong root tag,
            // end here and give false.
            System.err.println("\naddEventMaps invalid XML\n----" + xmlEventMaps + "\n----"); 
            e.printStackTrace();
        }
        return false;        
    }    
    
    public boolean addEventMaps(XMLElement maps)
    {
        if ( !maps.getTagName().equalsIgnoreCase("eventMaps") )
            throw new IllegalArgumentException("U7EventMaps : unrecognized tag [" + maps.getTagName() + "]");
        
        for(XMLElement e:(Vector<XMLElement>)maps.getChildren() )
        {
            if ( e.getTagName().equalsIgnoreCase("eventMap")  )
            {
                String id = e.getProperty("id");
                // Entries without an id are skipped, so U7EventMap's id check never fires from
                // here; a repeated id replaces the earlier map.
                if ( id!=null )
                    eventMaps.put(id, new U7EventMap(u7,e) );
            }
        }   
                
        return true;
    }
    
    public U7EventMap getEventMap(String id)
    {
        // A null id throws NullPointerException from the TreeMap.
        return eventMaps.get(id);
    }
}
