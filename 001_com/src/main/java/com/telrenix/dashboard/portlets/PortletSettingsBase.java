/*
 * Builds a settings dialog for an existing portlet. A top panel holds the type, the icon and a
 * show-settings box. A titled panel holds three mutually exclusive view modes (always, current
 * folder, custom) and a Configure button that is active only in custom mode. The constructor lays
 * out both panels and calls refresh to copy the portlet's state into the controls. It attaches
 * listeners to the show-settings box and the combo boxes only after that, so loading values does
 * not enable Save. The view-mode boxes get their listener earlier, but it reacts to action events,
 * which user clicks fire and setSelected does not. ok writes every control back to the portlet,
 * passing false to each setter, and then calls refreshPortletView once.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class PortletSettingsBase 
	extends UDPopup 
	implements 
		UDPopupListener
{

 
 private JComboBox icons = null;
 private JComboBox types = null;
 /**
  * Portlet being edited: refresh reads from it and ok writes to it.
  */
 private UDPortlet devicePortlet = null;
 
 private JCheckBox showSettings = null;
 private JCheckBox viewCurrentFolder = null;
 private JCheckBox viewCustom = null;
 private JCheckBox viewAlways = null;
 private UDButton	configure = null;
 
 /**
  * Node selection passed to setCustomViewMode when custom mode is saved.
  */
 private SelectedDeviceListNodes selectedNodes = null;
 
 /**
  * Shared listener for all inputs; any change enables Save, and Configure follows the custom view
  * mode.
  */
 private class ViewModeAction 
 	extends AbstractAction
 	implements 
 		ItemListener
 {
 		public void actionPerformed(ActionEvent e){ 
 			ok.setEnabled(true);
 			configure.setEnabled(viewCustom.isSelected());
 		}
 		
 		public void itemStateChanged(ItemEvent e) {
 			ok.setEnabled(true);
 		}
 }
 
 public PortletSettingsBase(Frame parent, UDPortlet devicePortlet, boolean modal)
 {
     super(parent,  DbImages.getIcon("menuBackground"), modal);
     this.devicePortlet = devicePortlet;
     // The hourglass is shown on the portlet itself while the dialog is built and is cleared at
     // the end of the constructor.
     DbUI.setHourGlass(devicePortlet, true);
     super.setIcon(DbImages.getDialogIcon("settings"));
     super.setTitle(devicePortlet.getTitle());
     super.addPopupListener(this);
     this.getBody().setLayout(new BorderLayout());
     super.setSaving(DbNLS.getString("SAVE"));
     // Save stays disabled until a listener sees a user change.
     ok.setEnabled(false);
     
     showSettings = new JCheckBox(DbNLS.getString("PORTLET_SHOW_SETTINGS"));
     showSettings.setToolTipText(DbNLS.getString("PORTLET_SHOW_SETTINGS_TT"));
     showSettings.setOpaque(false);
     
     JPanel topPanel = new JPanel();
     Dimension d;
     // The top panel is 275 by 120 inside a body of 275 by 220, leaving about 100 pixels for the
     // view-mode panel.
     d = new Dimension(275,120); 
     	
     topPanel.setPreferredSize(d);
     d = new Dimension(275,220); 
     getBody().setPreferredSize(d);
     UDFixedLayout topFixedLayout = new UDFixedLayout(topPanel);
     topPanel.setOpaque(false);
     topPanel.setBorder(UDBorder.getDefaultBorder());
     topFixedLayout.add(new JLabel(DbNLS.getString("PORTLET_TYPE")) , 75);
     // Items are PortletType objects, which ok casts back and compares with the portlet's type.
     types =  new  JComboBox(PortletTypes.getSupportedPortletTypes().toArray());
     
     topFixedLayout.add(types ,155);
     
     topFixedLayout.nextLine(topPanel);
     
     topFixedLayout.add(new JLabel(DbNLS.getString("PORTLET_ICON")) , 75);
     icons = new JComboBox(DbImages.getChooseableIcons().toArray());
     icons.setOpaque(false);
		// Shows each icon item without its name text, as in the add dialog.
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
		
     topFixedLayout.add(icons ,45);
     
    topFixedLayout.nextLine(topPanel);
     
     topFixedLayout.add(showSettings,120);
        
     this.viewAlways = new JCheckBox(DbNLS.getString("PORTLET_VIEW_ALWAYS"));
     this.viewAlways.setToolTipText(DbNLS.getString("PORTLET_VIEW_ALWAYS_TT"));
     this.viewAlways.setOpaque(false);
     
     
     this.viewCurrentFolder = new JCheckBox(DbNLS.getString("PORTLET_VIEW_CURRENT_FOLDER"));
     this.viewCurrentFolder.setToolTipText(DbNLS.getString("PORTLET_VIEW_CURRENT_FOLDER_TT"));
     this.viewCurrentFolder.setOpaque(false);
     
     this.viewCustom = new JCheckBox(DbNLS.getString("PORTLET_VIEW_CUSTOM"));
     this.viewCustom.setToolTipText(DbNLS.getString("PORTLET_VIEW_CUSTOM_TT"));
     this.viewCustom.setOpaque(false);
     
	 // The group keeps at most one of the three view modes selected at a time.
	 ButtonGroup bg	= new ButtonGroup();
     JPanel viewPanel = new JPanel();
     viewPanel.setOpaque(false);
     UDFixedLayout viewFixedLayout = new UDFixedLayout(viewPanel);


     
     
     ViewModeAction action = new ViewModeAction();
     
     	viewCurrentFolder.addActionListener(action);
     	viewCustom.addActionListener(action);
     	viewAlways.addActionListener(action);
     	
     	bg.add(this.viewAlways);
     	bg.add(this.viewCurrentFolder);
     	bg.add(this.viewCustom);
     	
	    
    // Always and current folder each take their own line; custom shares the last line with
    // Configure.
    viewFixedLayout.add(this.viewAlways, 150);
	viewFixedLayout.nextLine(viewPanel);
    viewFixedLayout.add(this.viewCurrentFolder, 150);
    
    this.configure = new UDButton(DbNLS.getString("CONFIGURE_PORTLET_VIEW"), 
	        DbNLS.getString("CONFIGURE_PORTLET_VIEW_TT"),
	        "filter");
	this.configure.putTextOnRight();
	// Configure shares the same listener, so pressing it only enables Save and re-applies its own
	// enabled state.
	this.configure.addActionListener(action);
	    
	viewFixedLayout.nextLine(viewPanel);
	viewFixedLayout.add(this.viewCustom, 75);
	
    viewFixedLayout.add(this.configure, 150);
    
    
     
     viewPanel.setBorder(UDBorder.getDefaultTitledBorder(
    		 DbNLS.getString("PORTLET_VIEW_FILTER")));

   this.add(topPanel, BorderLayout.NORTH);
   this.add(viewPanel, BorderLayout.CENTER);

     
     pack();
     // Runs before the item and action listeners below are attached, so selecting the stored
     // values does not enable Save.
     refresh();
     showSettings.addActionListener(action);
     icons.addItemListener(action);
     types.addItemListener(action);
     
     DbUI.setHourGlass(devicePortlet, false);
    }
		public void cancel() {
		}
		
		public void ok() {
			
			// Show-settings is written on every save, whether or not it changed.
			devicePortlet.setShowSettings(showSettings.isSelected(),false);
			
			// Both combo boxes need a selection here, because equals is called on the selected
			// item; the icon name is written only when the selection differs from the portlet's
			// current icon.
			Object tmp = icons.getSelectedItem();
			if (!tmp.equals(devicePortlet.getPortletIcon()))
			devicePortlet.setPortletIconName(((JLabel)tmp).getText());
			
			PortletType tmpType = (PortletType)types.getSelectedItem();
			if (!tmpType.equals(devicePortlet.getPortletType()))
				devicePortlet.setPortletType(tmpType.getType(), false);
				  
			// Only one mode is applied, checked in the order current folder, custom, always; if
			// none is selected, no mode setter runs.
			if (viewCurrentFolder.isSelected()) {
				devicePortlet.setCurrentFolderViewMode(false);
			} else 
				if (viewCustom.isSelected()) {
					devicePortlet.setCustomViewMode(this.selectedNodes, false);
				} else 
					if (viewAlways.isSelected()) {
						devicePortlet.setAlwaysViewMode(false);
					}
			// Each setter above gets false, and this single call redraws the portlet with all the
			// changes.
			devicePortlet.refreshPortletView();
		}
		
		public void refresh()
		{
			// In a button group, setSelected(false) on the selected box has no effect, so the mode
			// whose getter returns true is the one left selected.
			this.showSettings.setSelected(this.devicePortlet.isShowSettings());
			this.viewCurrentFolder.setSelected(this.devicePortlet.isCurrentFolderViewMode());
			this.viewCustom.setSelected(this.devicePortlet.isCustomViewMode());
			this.viewAlways.setSelected(this.devicePortlet.isAlwaysViewMode());
			
			// Configure is usable only in custom view mode; choosing a mode later updates it.
			this.configure.setEnabled(this.viewCustom.isSelected());
			
			int index;
			Object tmp;
			Object tmpT;
				 
			// Selects the first icon item equal to the portlet's icon name; if none matches, the
			// current selection is kept.
			for (index =0; index < this.icons.getItemCount(); ++index) {
				tmp = this.icons.getItemAt(index);
				if (!tmp.equals(this.devicePortlet.getPortletIconName()))
					continue;
				this.icons.setSelectedIndex(index);
				break;
			}
			
			// Same search for the type; with no match, the combo keeps its current item.
			for (index =0; index < this.types.getItemCount(); ++index) {
				tmpT = this.types.getItemAt(index);
				if (!tmpT.equals(this.devicePortlet.getPortletType()))
					continue;
				this.types.setSelectedIndex(index);
				break;
			}
		}
		
		public void queryAll() {
			// The query runs off the calling thread, and it returns silently when no device is
			// configured.
			new Thread() {
				public void run() {
					UDProxyDevice dev = ConfigUtil.getDevice();
					if (dev == null)
						return;
					dev.queryAll();
				}
			}.start();
		}
		
		public void showSettings(boolean show) {
			this.showSettings.setVisible(show);
		}

		/**
		 * Lets a caller lock the type combo so the portlet's type cannot be changed from this
		 * dialog.
		 */
		public void enableTypes(boolean enable) {
			this.types.setEnabled(enable);
		}
}
