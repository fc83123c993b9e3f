package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

/**
 * Implied-type defaults for EM3 nodes, keyed on control and, for ST, on node definition id.
 */
public class EM3ImpliedType extends UDImpliedType {

	public EM3ImpliedType(UDNode node, String dc, String uom, String impliedType) {
		super(node,dc,uom,impliedType);
		if ( isError() ) {
			return;
		} 
		
		// Without a node definition id the ST mapping cannot be chosen, so the type is marked an
		// error.
		String nodeDefId = node.getNodeDefId();
		if ( nodeDefId == null ) {
			setError(true);
			return;
		}
		
		if ( isDC("ST")) {
			// An unknown node definition on ST marks the type an error, but the later non-ST
			// checks still run.
			if ( nodeDefId.equals("EM3Main") || nodeDefId.equals("EM3MainChannel") || nodeDefId.equals("EM3Channel")) {
				setUomPrec("UOM=\"73\" PREC=\"2\""); //default for addition info				
			} else if ( nodeDefId.equals("EM3Relay") ) {
				setUomPrec("UOM=\"51\" PREC=\"2\""); //default for addition info				
			} else if ( nodeDefId.equals("EM3TempSensor") ) {
				
				setUomPrec("UOM=\"14\" PREC=\"2\""); //default for addition info							 
				
			} else if (nodeDefId.equals("EM3PulseCounter")) {
				setUomPrec("UOM=\"55\" PREC=\"2\""); //default for addition info
			} else {
				setError(true);
			}
		} 
		
		if ( isDC("TPW")) {
			setUomPrec("UOM=\"33\" PREC=\"2\""); //default for addition info				
		} 
		
		if ( isDC("CPW")) {
			setUomPrec("UOM=\"73\" PREC=\"2\""); //default for addition info				
		} 
		
		if ( isDC("CV")) {
			setUomPrec("UOM=\"72\" PREC=\"2\""); //default for addition info				
		}
		
		if ( isDC("CC")) {
			setUomPrec("UOM=\"1\" PREC=\"2\""); //default for addition info				
		}
		if ( isDC("PF")) {
			setUomPrec("UOM=\"53\" PREC=\"2\""); //default for addition info				
		}
		
		
	}

}
