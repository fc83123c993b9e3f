/*
 * Builds a dialog that collects a title, a portlet type and an icon for a new portlet, and returns
 * the choices through getters that fall back to defaults. The constructor lays out three labelled
 * rows in a fixed layout and starts with Save disabled. Any keystroke in the title field or any
 * selection change in either combo box enables Save. ok and cancel do nothing here, so a caller
 * reads getTitle, getPortletType and getIcon once the dialog closes. The parent shows an hourglass
 * cursor while the dialog is being built.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AddPortletPopup 
	extends UDPopup 
	implements 
		UDPopupListener
{
	/**
	 * Preferred size set on the dialog before its contents are packed.
	 */
	private static Dimension DIALOG_DIMENSION = new Dimension(275,200); 	

	UDTextField title = null;
	JComboBox icons = null;
	JComboBox types = null;
 public AddPortletPopup(Frame parent, boolean modal)
 {
     super(parent, DbImages.getIcon("menuBackground"), false);
     DbUI.setHourGlass(parent, true);

     super.setPreferredSize(DIALOG_DIMENSION);
     super.setIcon(DbImages.getDialogIcon("add"));
     super.setTitle(DbNLS.getString("NEW_PORTLET"));
     super.addPopupListener(this);
     super.setSaving(DbNLS.getString("SAVE"));
     
 	 UDFixedLayout layout = new UDFixedLayout(this.getBody());

     
     layout.add(new JLabel(DbNLS.getString("TITLE")) , 75);	
     title = new UDTextField(40);
     title.setText(DbNLS.getString("NEW_PORTLET"));
     // The default title is pre-filled and selected, so the first typed character replaces it.
     title.selectAll();
     layout.add(title ,155);
     layout.nextLine(this.getBody());
     
     layout.add(new JLabel(DbNLS.getString("PORTLET_TYPE")) , 75);
     // Items are PortletType objects, and getPortletType casts the selection back to that type.
     types =  new  JComboBox(PortletTypes.getSupportedPortletTypes().toArray());
     layout.add(types ,155);
     layout.nextLine(this.getBody());
     
     layout.add(new JLabel(DbNLS.getString("PORTLET_ICON")) , 75);
     // Items are JLabels whose text is the icon name that getIcon later returns.
     icons = new JComboBox(DbImages.getChooseableIcons().toArray());
     icons.setOpaque(false);
		// The renderer copies only the icon into a fresh label and drops the text, so the list
		// shows pictures without names.
		icons.setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(
					JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel l = new JLabel();
				JLabel ll = (JLabel) value;

				l.setOpaque(false);
				l.setIcon(ll.getIcon());

				l.setText(null);
				return l;
			}
		});
		
     layout.add(icons ,45);
     
     super.setBodyBorder(null);  
     // Save starts disabled; the listeners below enable it on the first change, and nothing here
     // disables it again.
     ok.setEnabled(false);
     
     title.addKeyListener(new KeyListener() {
		
		public void keyReleased(KeyEvent e) {
		}
		
		// keyPressed fires for any key, including arrows, so even a key that does not change the
		// text enables Save.
		public void keyPressed(KeyEvent e) {
			ok.setEnabled(true);
		}
		
		public void keyTyped(KeyEvent e) {
			ok.setEnabled(true);
		}
	});
     
     types.addItemListener(new ItemListener() {
		
		public void itemStateChanged(ItemEvent e) {
			ok.setEnabled(true);
		}
	});
     
     icons.addItemListener(new ItemListener() {
		
		public void itemStateChanged(ItemEvent e) {
			ok.setEnabled(true);
		}
	});
     
     pack();
     DbUI.setHourGlass(parent, false);
    }
		public void cancel() {
		}
		
		public void ok() {
		}
	
		public String getIcon()
		{
			// The selected JLabel's text is the icon name; with no selection, such as an empty
			// icon list, the name "portlets" is returned.
			JLabel label = ((JLabel)icons.getSelectedItem());
			
			if (label == null)
				return "portlets"; 
			
			return label.getText();
		}
		
		public int getPortletType()
		{
			PortletType portletType = ((PortletType)types.getSelectedItem());
			// With no selection, the devices-and-scenes type is used, so an int is always
			// returned.
			if (portletType == null) 
				portletType = PortletTypes.getDevicesAndScenesType();
			return portletType.getType();
		}
		
		public String getTitle()
		{
			String ttl = title.getText();
			// A null or cleared field yields the localized default title rather than an empty
			// name.
			if (ttl == null || ttl.equals(""))
				ttl = DbNLS.getString("NEW_PORTLET");
			return ttl;

		}
}
