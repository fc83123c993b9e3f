/*
 * Abstract Swing panel that shows one device node: a state label with icon and text on the west,
 * operation buttons on the east, a folder path button on the north and optional sub-panels on the
 * south, all under a titled border that carries the settings button. Subclasses supply sub-panels,
 * the properties panel and the update logic; the constructor calls getSubPanels and, for enabled
 * nodes, update, so both can run before subclass fields are set. Node events (enable, error,
 * rename, power, folder change) each adjust the icon, title or path and pass changes on to the
 * properties popup only while it is visible. The settings button opens a DeviceConfigMenu and its
 * properties item comes back here through showDeviceProperties.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class DevicePanel extends JPanel {

	protected JLabel state = null;
	protected UDButton path = null;
	protected JPanel statePanel = null;
	private UDNode node = null;
	protected TitledBorder border;
	protected JPanel opsPanel = null;
	protected UDButton settings = null;
	/**
	 * At most one properties popup is kept; showDevicePropertiesAt disposes the old one before
	 * making another.
	 */
	protected DevicePropertiesPanelBase properties;
	protected Frame fowner = null;

	protected Hashtable<UDNode, DevicePanel> subPanels;
	/**
	 * Collapsed panel width minus 20 pixels, 25 pixels high, so the path button fits inside a
	 * collapsed panel.
	 */
	protected static final Dimension pathMaxSize = new Dimension((int)DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM.width - 20, 25);

	/**
	 * Returns null here; subclasses with sub-panels can look one up by node.
	 */
	public DevicePanel getSubPanel (UDNode subNode) {
		return null;
	}

	public DevicePanel(Frame fowner, UDNode node, boolean showSettings) {


		this.fowner = fowner;
		setOpaque(false);
		this.node = node;

		setLayout(new BorderLayout());
		state = new JLabel();
		state.setFont(DbUI.UD_FONT_STATUS);
		// Runs before the path button exists, and for an enabled node may call the subclass update
		// from this constructor.
		if (node.isEnabled )
			onDeviceEnabled();
		else onDeviceDisabled();

		settings = UDButton.createConfigButton();

		statePanel = new JPanel();
		statePanel.setOpaque(false);

		opsPanel = new JPanel();
		opsPanel.setOpaque(false);

		JPanel pathPanel = new JPanel();
		pathPanel.setOpaque(false);
		pathPanel.setLayout(new BorderLayout());

		path = new UDButton();
		path.putTextOnRight();
		path.setFont(DbUI.UD_FONT_PATH);
		path.setForeground(DbUI.PATH_COLOR);
		path.setMaximumSize(pathMaxSize);
		pathPanel.add(path, BorderLayout.WEST);

		statePanel.add(state, BorderLayout.CENTER);

		add(statePanel, BorderLayout.WEST);
		add(opsPanel, BorderLayout.EAST);
		add(pathPanel, BorderLayout.NORTH);

		// When no sub-panels come back, the panel is capped at the collapsed size.
		JPanel subPanels = getSubPanels();
		if (subPanels != null) {
			add(subPanels, BorderLayout.SOUTH);
		} else {
			//none is visible, hence restrict the size
			setMaxSize();
		}

		// Needs the settings button created above, since the border embeds it next to the node
		// name.
		border = UDBorder.getCompTitledBorder(this, settings, node.name);

		settings.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DeviceConfigMenu deviceConfigMenu = getDeviceConfigMenu();
				
				if (deviceConfigMenu == null)
					return;
				
				// Shows the menu at the top right corner of the operations panel; a null menu
				// means nothing to show.
				deviceConfigMenu.show(opsPanel, opsPanel.getWidth(), 0);
			}

		});

		// Must follow creation of the path button, which setPath writes into.
		setPath();
		
		path.addActionListener(new ActionListener () {

			public void actionPerformed(ActionEvent e) {
			}

		});
		// Visibility is set last, after the border has taken the button.
		settings.setVisible(showSettings);

	}

	/**
	 * Puts the sub-panel in the south region; a null result adds nothing.
	 */
	public void addSubNode (UDNode subNode) {

		JPanel p = addDeviceSubPanel(subNode);
		if (p != null) {
			add(p, BorderLayout.SOUTH);
		}


	}
	public abstract JPanel addDeviceSubPanel (UDNode subNode);

	public abstract void  update(UDProxyDevice node, UDControl control, Object value);

	public DeviceConfigMenu getDeviceConfigMenu () {
		return new DeviceConfigMenu(this, true);

	}

	public void showDeviceProperties () {
		// Placed at the right edge of the operations panel, just below the height of the settings
		// button.
		showDevicePropertiesAt(opsPanel, opsPanel.getWidth(), settings.getHeight());
	}
	public void showDevicePropertiesAt (Component comp, int x, int y) {

		if (properties != null) {
			properties.dispose();
			properties = null;
		}

		// Asks the subclass for a fresh panel each time; a null return leaves no popup open.
		properties = getPropertiesPanel (false);
		if (properties == null)
			return;

		properties.showAt(comp, x, y);

	}

	public void addOpsButtons (ArrayList<UDOpsButton> ops) {
		if (ops == null)
			return;

		if (ops != null) {
			for (UDOpsButton op : ops) {
				opsPanel.add(op);
			}
			// On macOS a 20 pixel strut is added after the buttons.
			if (GUISystem.isMac()) {
				opsPanel.add(Box.createHorizontalStrut(20));
			}
		}
	}

	/**
	 * A disabled node always shows the disabled icon, whatever icon is passed; a null icon or
	 * color falls back to the unknown icon and unknown color.
	 */
	protected void onStatusChanged(ImageIcon icon, String status, Color color) {

		if (node.isEnabled )
			setIcon(icon == null? DbImages.unknown : icon);
        else setIcon(DbImages.disabled);


		setState(status, color == null? DbUI.UNKNOWN_COLOR : color);
	}

	protected void onPropertiesChanged(UDControl control, Object value, ImageIcon icon) {
		if (properties != null && properties.isVisible()) {
			properties.update(control, value, icon);
		}
	}

	public void setIcon (ImageIcon icon) {
		state.setIcon(icon);
	}

	public ImageIcon getIcon () {
		return (ImageIcon)state.getIcon();
	}

	public void setTitle (String title) {
		border.setTitle(title);
	}

	public String getTitle () {
		return border.getTitle();
	}

	public String getState () {
		return state.getText();
	}

	public void setState (String state, Color color) {
		this.state.setForeground(color);
		this.state.setText(state);
	}

	/**
	 * Shows the node's status (its ST value) again in place of the disabled icon.
	 */
	public void onDeviceEnabled () {
		setIcon(DbImages.unknown);
		// Reads the ST control from UDControlPoint.firstDevice, not from this panel's node, and
		// skips the update when that device or control is missing.
		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device != null && device.controls.get("ST") != null)
			update(device, device.controls.get("ST"), node.getAction("ST"));
	}

	public void onDeviceDisabled () {
		setIcon(DbImages.disabled);
	}

	public void onNodeError() {
		setIcon(DbImages.devError);
	}

	public void onNodeErrorCleared() {
		// Restores the icon that matches the current enabled flag, replacing the error icon.
		if (node.isEnabled) onDeviceEnabled(); else onDeviceDisabled();
	}

	public UDNode getNode() {
		return node;
	}

	public abstract DevicePropertiesPanelBase getPropertiesPanel (boolean inLoad);

	public abstract JPanel getSubPanels ();

	private void setMaxSize() {
		this.setMaximumSize(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM);
	}

	/**
	 * Updates the border title from the node's current name, then repaints so the border redraws.
	 */
	public void onNodeRenamed() {
		setTitle(this.node.name);
		if (properties != null && properties.isVisible()) {
			properties.onNodeRenamed();
		}

		repaint();
	}

	public JButton getSettingsButton() {

		return settings;
	}

	/**
	 * Forwarded only while the properties popup is showing; a hidden popup is not refreshed.
	 */
	public void onNodePowerInfoChanged () {
		if (properties != null && properties.isVisible()) {
			properties.updatePowerInfo();
		}
	}

	public void setShowSettings(boolean visible) {
		settings.setVisible(visible);

	}

	/**
	 * A null folder path leaves the button's visibility as it was, so a path hidden by clearPath
	 * stays hidden.
	 */
	public void setPath() {
		path.setText(ViewUtil.getFolderPath(node, false));
		
		if (path.getText () != null)
		{
			path.setToolTipText(path.getText());
			path.setIcons("folderOpened");
			path.setVisible(true);
		}
		
	
	}

	public void clearPath() {
		path.setVisible(false);
		
		
	}
	
	/**
	 * Folder changed in the tree - refresh path info
	 * @param newNode the node which has been selected in the tree
	 */
	public void onFolderChanged(UDTreeNodeBase newNode) {
		// Selecting a folder node hides the path; any other selection, including null, shows it
		// again.
		if (newNode == null || ! (newNode instanceof DbFolderNode)) {
			setPath();
		} else {
			clearPath();
		}

		
	}
}
