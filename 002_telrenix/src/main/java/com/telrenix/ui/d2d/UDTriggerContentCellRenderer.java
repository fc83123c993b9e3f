/*
 * Renders entries in the trigger content list as labels, colored by kind and selection.
 */
package com.telrenix.ui.d2d;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class UDTriggerContentCellRenderer
extends JLabel
implements ListCellRenderer 
{
	private static final long serialVersionUID = -206960895L;

	public UDTriggerContentCellRenderer() {
		setOpaque(true);
	}
	
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,  int index, 
			boolean isSelected, boolean cellHasFocus) 
	{
		setFont(list.getFont());
		// Schedule text carries a quoted @Font marker, which becomes a FONT tag that is green on
		// white unless the row is selected.
		String label = value.toString();
		if (value instanceof UDTriggerSchedule)
			label = label.replaceAll("\"@Font\"", isSelected ? "<FONT>" : "<FONT color=GREEN bgcolor=WHITE>");
		if (isSelected) {
			setBackground(Color.BLUE);
			setForeground(Color.WHITE);
		}
		else
		{
			setBackground(list.getBackground()); 


			// Trigger entries use the entry color; other items use the folder or section color,
			// depending on whether the current trigger object is a folder.
			if (value instanceof UDTriggerEntry) 
				setForeground(d2d.pcEntryColor);
			else  
				setForeground(
						d2d.tm.tc != null && d2d.tm.tc.isFolder() ?
								d2d.pcFolderColor : d2d.pcSectionColor
				);

		}
		setText(label);
		return this;
	}
}
