/*
 * Abstract lookup that tells whether a device family and node have a properties dialog, and
 * supplies it.
 */
package com.telrenix.ui.driver;

import com.telrenix.device.model.UDNode;

public abstract class UDProductDriverPropertiesDialogManager
{
    public abstract boolean supportsPropertiesDialog(String family, UDNode node);
    public abstract UDProductDriverPropertiesDialog getPropertiesDialog(String family, UDNode node);
}
