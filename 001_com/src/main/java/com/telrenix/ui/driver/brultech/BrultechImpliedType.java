/*
 * Builds a derived value type for a node and sets its UOM and precision from the node's dc code; a
 * node without a node def id is marked as an error.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

public class BrultechImpliedType extends UDImpliedType {
	
	public BrultechImpliedType(UDNode node, String prop, String dc, String uom) {
		super(node, prop, dc, uom);
		if(this.isError())return;

		if(node.getNodeDefId()==null) {			
			this.setError(true);
			return;
		}
		
		// Each check is independent; dc codes not listed keep whatever the base constructor set.
		if(this.isDC("ST") || this.isDC("PPW")) {
			this.setUomPrec("UOM=\"73\" PREC=\"2\"");
		}
		
		if(this.isDC("CC")) {
			this.setUomPrec("UOM=\"1\" PREC=\"2\"");
		}
		
		if(this.isDC("TPW")) {
			this.setUomPrec("UOM=\"33\" PREC=\"2\"");
		}
		
		if(this.isDC("CV")) {
			this.setUomPrec("UOM=\"72\" PREC=\"2\"");
		}
	}

}
