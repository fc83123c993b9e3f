/*
 * Shows the given portlets in a scrollable list where the user picks any number to remove. Save
 * starts disabled and is enabled by the first selection change. ok and cancel do nothing here; the
 * caller reads getSelectedPortlets after the dialog closes. Every array element must be a
 * UDPortlet, because the renderer casts each one to draw its frame icon and title.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemovePortletsPopup 
	extends UDPopup 
	implements 
		UDPopupListener
{
	private static Dimension DIALOG_DIMENSION = new Dimension(275,200); 	

	JList portletsList = null;
 public RemovePortletsPopup(Frame parent, boolean modal, Object[] portlets)
 {
     super(parent, DbImages.getIcon("menuBackground"), false);
     DbUI.setHourGlass(parent, true);

     super.setPreferredSize(DIALOG_DIMENSION);
     super.setIcon(DbImages.getDialogIcon("removeAll"));
     super.setTitle(DbNLS.getString("REMOVE_PORTLETS"));
     super.addPopupListener(this);
     
     // Both save labels are set to the remove text, so the confirm button reads as a removal.
     super.setSaving(DbNLS.getString("REMOVE_PORTLETS"), DbNLS.getString("REMOVE_PORTLETS"));
     
     this.getBody().setLayout(new BorderLayout());
     
     portletsList = new JList(portlets);
     portletsList.setOpaque(false);
     UDScrollPane pane = new UDScrollPane(portletsList);
     pane.addVerticalScrollBar();
     pane.addHorizontalScrollBar();
     this.add(pane, BorderLayout.CENTER);
	
     // Once a selection change enables Save, it stays enabled even if the user later clears the
     // selection.
     ok.setEnabled(false);
     portletsList.addListSelectionListener(new ListSelectionListener() {
		
		public void valueChanged(ListSelectionEvent e) {
			ok.setEnabled(true);
		}
	});
     
     
     portletsList.setCellRenderer(new ListCellRenderer() {
			
			public Component getListCellRendererComponent(
					JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				
				UDLabel l = new UDLabel();
				UDPortlet ll = (UDPortlet) value;
				l.setOpaque(false);
				// The frame icon is cast to ImageIcon so it can be turned into a menu-sized icon.
				l.setIcon(DbImages.getMenuIcon((ImageIcon)ll.getFrameIcon()));
				l.setText(ll.getTitle());
				// A row is opaque only when selected, so selected rows show the tree-selection
				// colour and the others let the dialog background through.
				if (isSelected) {
					l.setOpaque(true);
					l.setBackground(DbUI.TREE_NODE_SELECTED_BACKGROUND);
				} else {
					l.setOpaque(false);
					l.setBackground(null);
				}
				return l;
			}
		});
     
      super.setBodyBorder(null);  
      pack();
      DbUI.setHourGlass(parent, false);
    }
		public void cancel() {
		}
		
		public void ok() {
		}
	
		public Object[] getSelectedPortlets()
		{
			// Returns the selected portlets in increasing list-index order, or an empty array when
			// none is selected.
			return portletsList.getSelectedValues();
		}
}
