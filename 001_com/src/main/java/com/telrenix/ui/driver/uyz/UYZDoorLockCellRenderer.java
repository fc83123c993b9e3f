/*
 * Draws door lock users in a list as a localized "User" word followed by the user number. Other
 * values keep the base renderer's text.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.renderer.UDBaseCellRenderer;

import java.awt.Component;

import javax.swing.JList;

class UYZDoorLockCellRenderer extends UDBaseCellRenderer {
    private String userString;

    public UYZDoorLockCellRenderer(){
        super();
        setOpaque(true);
        // The localized prefix and trailing space are built once per renderer. For example, user 3
        // renders as that prefix plus "3".
        userString = UDDriversNLS.getString("USER") + " ";
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        // The base call applies the selection and focus colors first. Only the text is replaced
        // afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof UYZDoorLockUser) {
            UYZDoorLockUser l = (UYZDoorLockUser)value;
            setText(userString + l.getUserNumber());
        }
        return this;
    }
}
