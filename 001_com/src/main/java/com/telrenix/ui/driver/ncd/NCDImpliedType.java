/*
 * When the base constructor reports no error, an ST control gets a fixed UOM/PREC attribute
 * string, and other controls keep their base settings.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

public class NCDImpliedType extends UDImpliedType {

	public NCDImpliedType(UDNode node, String dc, String uom, String impliedType) {
		super(node,dc,uom,impliedType);
		if ( isError() ) {
			return;
		} 
		
		if ( isDC("ST")) {
			setUomPrec("UOM=\"51\" PREC=\"0\""); //default for addition info is in level				
		} 
		
	}

}
