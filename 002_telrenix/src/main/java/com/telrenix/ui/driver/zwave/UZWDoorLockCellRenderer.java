/*
 * Renders door-lock users in a Swing list. It shows each ZWaveDoorLockUser as the localized word
 * for user followed by its user number. Any other value keeps the base renderer's text.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.renderer.UDBaseCellRenderer;

import java.awt.Component;

import javax.swing.JList;

class UZWDoorLockCellRenderer extends UDBaseCellRenderer
{
		private String userString;

		public UZWDoorLockCellRenderer()
		{
			setOpaque(true);
			// The label is looked up once with a trailing space, so user 3 shows as that word
			// followed by " 3".
			userString = UDDriversNLS.getString("USER")+" ";
		}

		@Override
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			// The base call sets colours and default text first. The text is then overridden only
			// for lock users.
			super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

			if (value instanceof ZWaveDoorLockUser)
			{
				ZWaveDoorLockUser u = (ZWaveDoorLockUser) value;
				setText(userString + u.getUserNumber());
			}
			return this;
		}
	}
