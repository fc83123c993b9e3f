/*
 * Sets the implied unit and precision for commands on GNC nodes once the base class has parsed
 * them, changing nothing if that parse reported an error; a DON command instead gets no unit and a
 * null value.
 */
package com.telrenix.ui.driver.gnc;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

public class GNCImpliedType extends UDImpliedType {

	public GNCImpliedType(UDNode node, String cmdName, String newValue, String defType) {
		super(node, cmdName, newValue, defType);

		if (isError()) {
			return;
		}

		if (isDC("CLIMD")) {
			setUomPrec("UOM=\"67\" PREC=\"0\"");
		}
		
		if (isDC("CLIFS")) {
			setUomPrec("UOM=\"68\" PREC=\"0\"");
		}
		
		if (isDC("CLISPH") || isDC("CLISPC") || isDC("CLISPHD") || isDC("CLISPCD")) {
			setUomPrec("UOM=\"14\" PREC=\"0\"");
		}

		if (isDC("DON"))
		{
			setUomPrec("");
			setNewValue(null);
		}

	}

}
