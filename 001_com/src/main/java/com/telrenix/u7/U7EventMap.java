/*
 * Builds, from one eventMap XML element, a lookup from a source uom id to a target uom id with an
 * optional precision, read from the uom children of its uomMap children. The constructor fills the
 * map once and getByUom only reads it afterwards.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class U7EventMap
{
    final U7 u7;
    final String id;
    /**
     * Keyed by the from attribute; keys compare case-sensitively, while tag names are matched
     * ignoring case.
     */
    Map<String,U7EventMapEntry> map = new TreeMap<>();
    
    public U7EventMap(U7 u7, XMLElement maps)
    {
        this.u7 = u7;
        
        this.id = maps.getProperty("id", null);
        
        if ( this.id == null )
            throw new IllegalArgumentException("U7EventMap id=null");

        // Children with any other tag, at either level, are ignored.
        for(XMLElement e:(Vector<XMLElement>)maps.getChildren() )
        {
            if ( e.getTagName().equalsIgnoreCase("uomMap")  )
            {
                for(XMLElement m:(Vector<XMLElement>)e.getChildren() )
                {
                    if ( m.getTagName().equalsIgnoreCase("uom") )
                    {
                        String fromUomId = m.getProperty("from");
                        String toUomId = m.getProperty("to");
                        String precision = m.getProperty("prec");
                        
                        Integer iPrecision = null;
                        if ( precision!=null ) iPrecision = UDUtil.parseInteger(precision, null);
                        
                        
                        // An entry is dropped when from or to is missing, or when prec is given
                        // but does not parse; with no prec the entry is kept with a null
                        // precision.
                        if ( 
                            fromUomId==null || toUomId==null || 
                            (precision!=null && iPrecision==null )
                        )
                        continue;
                        
                        // A repeated from id replaces the earlier entry.
                        map.put(fromUomId, new U7EventMapEntry(fromUomId, toUomId, iPrecision) );
                    }
                }
            }
        }   
    }
    
    public U7EventMapEntry getByUom(String fromUomId)
    {
        // Needed because TreeMap.get(null) throws NullPointerException under natural ordering.
        if ( fromUomId==null ) return null;
        return map.get(fromUomId);
    }
    
    public class U7EventMapEntry
    {
        public final String fromUomId;
        public final String toUomId;
        public final Integer toPrec;
        
        public U7EventMapEntry(String fromUomIdP, String toUomIdP, Integer toPrecP)
        {
            fromUomId = fromUomIdP;
            toUomId = toUomIdP;
            toPrec = toPrecP;
        }
    }
}
