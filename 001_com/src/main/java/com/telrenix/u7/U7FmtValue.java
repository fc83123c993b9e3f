/*
 * Turns an integer value, its precision and uom id into display strings: the value text, the uom
 * name and both joined. The uom comes from u7.uomMgr; the value text is an index name from u7.nls
 * when allowed, else the uom's value name, else a decimal string. Results are fixed in final
 * fields.
 */
package com.telrenix.u7;

import com.telrenix.common.UDUtil;

public class U7FmtValue
{
    public final String fmtValUom;
    public final String fmtVal;
    public final String fmtUom;
    public final boolean noSpace;
    public final boolean showUomBelow;
    
    /**
     * Shared instance: all strings empty and both flags false.
     */
    private static final U7FmtValue blankValue = new U7FmtValue("", "", "", false, false);
    
    public static U7FmtValue getBlankValue()
    {
        return blankValue;
    }
    
    /**
     * showUomBelow comes before noSpace here, the reverse of the field order.
     */
    private U7FmtValue(String fmtValUom, String fmtVal, String fmtUom,  boolean showUomBelow, boolean noSpace)
    {
        this.fmtValUom = fmtValUom;
        this.fmtVal = fmtVal;
        this.fmtUom = fmtUom;
        this.showUomBelow = showUomBelow;
        this.noSpace = noSpace;
    }        
    
    private boolean allowNlsOverride(String uomId)
    {
        // Only these three uom ids may take the index-based names.
        return (uomId.equals("25") || uomId.equals("100") || uomId.equals("51"));
    }
    
    public U7FmtValue(U7 u7, U7Value v, String valueBase)
    {
        this(u7, v.getUomId(), v.getValue(), v.getPrecision(), valueBase);
    }        
        
    public U7FmtValue(U7 u7, String statusUomId, Integer statusValue, int statusPrc, String valueBase)
    {
        String fmtValTmp = "";
        String fmtUomTmp = "";
        String fmtTmp = "";
        boolean slfTmp = false;
        boolean nsTmp = false;
                     
        // With no u7 or no value every field stays empty or false, matching the blank value.
        if ( u7!=null && statusValue!=null )
        {
            U7Uom uom = null;
            if ( statusUomId!=null ) uom = u7.uomMgr.get(statusUomId);
            
            // Null marks that no value text has been chosen yet.
            fmtTmp = null;
            
            if ( uom!=null )
            {
                // index-based NLS value names replace the UOM formatting
                if ( valueBase!=null && statusPrc==0 && allowNlsOverride(statusUomId) )
                {
                    // Sets an empty uom name with noSpace true; if u7.nls gives no name, the next
                    // block overwrites these with the uom's own settings.
                    String key = valueBase;
                    fmtUomTmp = "";
                    slfTmp = false;
                    nsTmp = true; 
                    fmtTmp = u7.nls.getIndexValueName(key, statusValue);                
                }
                
                if ( fmtTmp==null )
                {
                    fmtUomTmp = uom.getName();                    
                    // showUomBelow is the inverse of the uom's same-line flag.
                    slfTmp = !uom.isSameLine();
                    nsTmp = uom.isNoSpace();

                    // Value names apply only when precision is 0.
                    if ( statusPrc==0 )
                            fmtTmp = uom.getValueName(statusValue);
                }
            }
            
            // Reached when the uom is unknown or no name was found.
            if ( fmtTmp==null )
            {
                fmtTmp = UDUtil.toDecimalString(statusValue,statusPrc);
            }

            // The uom name is appended only when both parts are non-empty; for value text "5", uom
            // name "x" and noSpace false the result is "5 x".
            if ( fmtUomTmp!=null && fmtUomTmp.length()>0  && fmtTmp.length()>0  )
            {
                fmtValTmp = fmtTmp + ((nsTmp)?"":" ") + fmtUomTmp;
            }
            else fmtValTmp = fmtTmp;
        }

        fmtValUom = fmtValTmp;
        fmtVal = fmtTmp;
        fmtUom = fmtUomTmp;
        noSpace = nsTmp;                                         
        showUomBelow = slfTmp;        
    }        
}
