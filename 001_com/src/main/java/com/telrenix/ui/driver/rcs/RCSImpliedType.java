package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

/**
 * Implied-type defaults chosen by node definition id and control; node ids other than the two
 * listed get no defaults.
 */
public class RCSImpliedType extends UDImpliedType {

	public RCSImpliedType(UDNode node, String dc, String uom, String impliedType) {
		super(node,dc,uom,impliedType);
		if ( isError() ) {
			return;
		} 
		
		// getNodeDefId is called without a null check, so the node must carry a definition id.
		if ( node.getNodeDefId().equals("RelayLoadControl")) {
			if ( isDC("ST")) {
				setUomPrec("UOM=\"51\" PREC=\"0\""); //default for addition info is in level				
			} 			
		} else if ( node.getNodeDefId().equals("Thermostat")) {
			
			if ( isDC("ST")) {
				setUomPrec("UOM=\"14\" PREC=\"0\""); //default for addition info is in temperature
			} 
			// All four setpoint controls share the ST unit and precision.
			if (isDC("CLISPH") || isDC("CLISPC")  || isDC("CLISPHD") || isDC("CLISPCD")  ) {
				setUomPrec("UOM=\"14\" PREC=\"0\""); //default for addition info is in temperature
			} 
			if ( isDC("CLIMD")) {
				setUomPrec("UOM=\"67\" PREC=\"0\""); //default for addition info.							
			}
			if ( isDC("CLIFS")) {
				setUomPrec("UOM=\"68\" PREC=\"0\""); //default for addition info.							
			}
			if ( isDC("CLIFRS")) {
				setUomPrec("UOM=\"80\" PREC=\"0\""); //default for addition info.							
			}
			if ( isDC("CLIFRS")) {
				setUomPrec("UOM=\"80\" PREC=\"0\""); //default for addition info.							
			}
			if ( isDC("CLIHCS")) {
				setUomPrec("UOM=\"66\" PREC=\"0\""); //default for addition info				
			}				
			if ( isDC("CLISMD")) {
				setUomPrec("UOM=\"25\" PREC=\"0\""); //default for addition info.							
			}
		}
	}

}
