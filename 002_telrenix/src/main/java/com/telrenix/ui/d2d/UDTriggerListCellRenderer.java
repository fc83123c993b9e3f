package com.telrenix.ui.d2d;

import com.telrenix.ui.renderer.UDBaseCellRenderer;

import java.awt.Component;

import javax.swing.JList;

class UDTriggerListCellRenderer extends UDBaseCellRenderer
	{
	public UDTriggerListCellRenderer()
	{
		super();
		setOpaque(true);
	}

    public Component getListCellRendererComponent(
        JList list,
        Object value,            // value to display
        int index,               // cell index
        boolean isSelected,      // is the cell selected
        boolean cellHasFocus)    // the list and the cell have the focus
    {
    	// The base renderer sets the text and colors first; only the icon is replaced here, for
    	// triggers.
    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof UDTrigger)
		{
			UDTrigger udt = (UDTrigger)value;
			if (udt.isFolder())
			{
				setIcon(d2d.folderIcon);
			}
			else
			{
				setIcon(d2d.triggerIcon);
			}
		}

    	return this;
    }
}
