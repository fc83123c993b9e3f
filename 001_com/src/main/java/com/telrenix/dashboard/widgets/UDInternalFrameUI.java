/*
 * Replaces the basic internal-frame look with a custom title pane and a content area that scrolls
 * only vertically. The constructor builds the title label and a transparent center panel inside a
 * scroll pane; installUI then sets the layout, installs the title pane as north pane and the
 * scroll pane as content pane, and adds drag listeners and a border. The inner title pane creates
 * the status label and the close, minimize, config and optional help buttons and stores them in
 * the outer class's fields, so setStatus, the disable methods and the decoration methods depend on
 * installUI having run.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class UDInternalFrameUI extends BasicInternalFrameUI {

	protected JPanel center = null;
	protected UDScrollPane centerSP = null;
	protected JLabel icon = null;
	protected UDButton close = null;
	protected UDButton minimize = null;
	protected JLabel status = null;
	protected UDButton help = null;
	protected UDButton portletConfig = null;
	
	protected UDBasicInternalFrameTitlePane titlePane = null;
	protected String helpId = null;
	protected Frame fowner  = null;
	
	protected String helpProviderId = null;
	protected ImageIcon panelIcon;
	protected PortletConfigListener portletConfigListener = null;
	
	public UDInternalFrameUI(Frame fowner, 
			JInternalFrame f, 
			String title, 
			ImageIcon panelIcon, 
			String helpId,
			String helpProviderId) {
		super(f);
		// frame is the inherited field used by installUI and the title pane; installUI does not
		// read its own argument, so this assignment is what ties the UI to the frame.
		this.frame = f;
		this.helpId = helpId;
		this.helpProviderId = helpProviderId;

		this.fowner = fowner;
		this.panelIcon = panelIcon;
		

		// The title text and the panel icon share this one label, which the title pane places at
		// its west edge.
		icon = new JLabel();
		icon.setFont(DbUI.UD_FONT_TITLE);
		icon.setText(title);
		
		center = new JPanel();
		center.setOpaque(false);
		
		centerSP = new UDScrollPane(center);
		centerSP.addVerticalScrollBar();
		centerSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		centerSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	}
	/**
	 * A null title or icon leaves the current text or icon in place; only visibility always
	 * changes.
	 */
	public void setStatus(boolean visible, String title, ImageIcon icon) {
		status.setVisible(visible);
		if (title != null) {
			status.setText(title);
		}
		if (icon != null) {
			status.setIcon(icon);
		}
	}
	public JPanel getCenterComponent() {
		return center;
	}
	public UDScrollPane getScrollPane() {
		return centerSP;
	}
	public UDButton getPortletConfigButton() {
		return portletConfig;
	}
	public void installUI(JComponent comp) {
		// The title pane is built here through createNorthPane, so its buttons and the status
		// label exist only once installUI has run.
		frame.setLayout(internalFrameLayout = createLayoutManager());
		setNorthPane(createNorthPane(frame));		

		// Callers add content to the panel returned by getCenterComponent; the scroll pane around
		// it becomes the frame's content pane.
		frame.setContentPane(centerSP);
	
		installListeners();

		// make sure we can move the windows by dragging.
		getNorthPane().addMouseListener(borderListener);
		getNorthPane().addMouseMotionListener(borderListener);

		// The frame border leaves out the top edge because the title pane draws its own top, left
		// and right edges, so the two join into one outline.
		Color c = Color.GRAY.brighter();
		frame.setBorder(new UDBevelBorder(1, c, c,
				UDBevelBorder.DRAW_BOTTOM | UDBevelBorder.DRAW_LEFT | UDBevelBorder.DRAW_RIGHT));
	}
	
	protected JComponent createNorthPane(JInternalFrame frame) {
		// Keeps the pane in titlePane as well as returning it to installUI.
		titlePane = new UDBasicInternalFrameTitlePane(frame, DbImages.getIcon("frameBackground"));
		return titlePane;
	}
	
	public void refreshPanelIcon(ImageIcon panelIcon) {
		this.panelIcon = panelIcon;
		// Always applies the untitled icon variant, even after largeDecoration had set the other
		// one.
		setNoTitlePanelIcon();
	}
	private void setPanelIcon() {
		icon.setIcon(DbImages.getPortletIcon(panelIcon));
	}
	private void setNoTitlePanelIcon() {
		icon.setIcon(DbImages.getNoTitlePortletIcon(panelIcon));		
	}
	public void disableClose() {
		close.setVisible(false);
	}
	public void disableMin() {
		minimize.setVisible(false);
	}
	public void disableHelp() {
		help.setVisible(false);
	}
	public class UDBasicInternalFrameTitlePane extends UDPanel {
		JInternalFrame frame = null;
		public UDBasicInternalFrameTitlePane(JInternalFrame f, ImageIcon background) {
			super(background);
			frame = f;
			setLayout(new BorderLayout());
			// UDInternalFrameUI.this.icon is the outer title label, placed here so it shows in the
			// title bar.
			add(UDInternalFrameUI.this.icon, BorderLayout.WEST);

			// The buttons and status label created here are stored in the outer class's fields,
			// where the outer methods reach them.
			close = UDButton.createCloseButton();
			status = new JLabel();
			status.setVisible(false);
			close.addActionListener(new CloseAction());

			minimize = UDButton.createMinimizeButton();
			minimize.addActionListener(new IconifyAction());
			
			JPanel buttons = new JPanel();
			buttons.setOpaque(false);
			
			portletConfig = UDButton.createConfigButton();
			portletConfig.addActionListener(new PortletConfigAction());
		
			buttons.add(status);
			// Fixed 85-pixel gap between the status label and the config button.
			buttons.add(Box.createHorizontalStrut(85));
			buttons.add(portletConfig);
			
			// The help button is created only when a help id was given; otherwise the help field
			// stays null.
			if (helpId != null) {
				help = UDButton.createHelpButton();
				help.addActionListener(new HelpAction());
				buttons.add(help);
			}
			
			buttons.add(minimize);
			buttons.add(close);
			add(buttons, BorderLayout.EAST);

			Color c = Color.GRAY.brighter();
			
			setBorder(new UDBevelBorder(1, c, c,
					UDBevelBorder.DRAW_TOP | UDBevelBorder.DRAW_LEFT | UDBevelBorder.DRAW_RIGHT));

			//modifies the title bar appearance based on the icon
			smallDecoration();			
		}
		public void disableClose() {
			close.setVisible(false);
		}
		public void disableMin() {
			minimize.setVisible(false);
		}
		public void disableHelp() {
			help.setVisible(false);
		}
		public JInternalFrame getFrame() {
			return frame;
		}
		public void setOwner(Frame owner) {
			// Changes the outer fowner, which HelpAction passes to HelpPopup as the owner window.
			fowner = owner;
			
		}		
		public class CloseAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {		    
				// Does nothing unless the frame is closable.
				if (frame.isClosable()) {
					frame.doDefaultCloseAction();
				}
			}
		}
		public class MoveAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				System.out.println("moving");
			}
		}
		public class RestoreAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// a maximized frame may also be iconified; restore it from the icon first
				if (frame.isMaximizable() && frame.isMaximum() && frame.isIcon()) {
					// Each call undoes one step: an iconified maximized frame is first restored
					// from the icon, and only a later call un-maximizes it. A vetoed change is
					// ignored and the frame keeps its state.
					try {
						frame.setIcon(false);
					}
					catch (PropertyVetoException pve) {
					}
				} 
				else if (frame.isMaximizable() && frame.isMaximum()) {
					try {
						frame.setMaximum(false);
					}
					catch (PropertyVetoException pve) {
					}
				}
				else if (frame.isIconifiable() && frame.isIcon()) {
					try {
						frame.setIcon(false);
					}
					catch (PropertyVetoException pve) {
					}
				}
			}
		}

		public class HelpAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				HelpPopup.showHelp(fowner, helpProviderId, helpId);
			}
		}
		public class IconifyAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Toggles between iconified and normal; does nothing if the frame is not
				// iconifiable.
				if (frame.isIconifiable()) {
					if (!frame.isIcon()) {
						try {
							frame.setIcon(true);
						}
						catch (PropertyVetoException pve) {
						}
					} else {
						try {
							frame.setIcon(false);
						}
						catch (PropertyVetoException pve) {
						}
					}
				}
			}
		}
		public class MaximizeAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				if (frame.isMaximizable()) {
					// An iconified maximized frame is only restored from the icon; otherwise each
					// call toggles the maximized state.
					if (frame.isMaximum() && frame.isIcon()) {
						try {
							frame.setIcon(false);
						}
						catch (PropertyVetoException pve) {
						}
					} else if (!frame.isMaximum()) {
						try {
							frame.setMaximum(true);
						}
						catch (PropertyVetoException pve) {
						}
					} else {
						try {
							frame.setMaximum(false);
						}
						catch (PropertyVetoException pve) {
						}
					}
				}
			}
		}
		public class PortletConfigAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// With no listener set, the config button does nothing; otherwise the menu is
				// fetched from the listener on each click and shown 10 pixels below the button's
				// top-left corner.
				if (portletConfigListener == null) return;

				JPopupMenu popupMenu = portletConfigListener.getPortletConfigMenu();
				popupMenu.show(portletConfig, 0, 10);
			}
		}
	}
	public void largeDecoration() {
		setPanelIcon();
		// largeDecoration and smallDecoration differ only in which panel-icon variant they apply.
		portletConfig.setIcons("portletConfig");
		portletConfig.setToolTipText(DbNLS.getString("SETTINGS_TT"));
	}
	public void smallDecoration() {
		setNoTitlePanelIcon();
		portletConfig.setIcons("portletConfig");
		portletConfig.setToolTipText(DbNLS.getString("SETTINGS_TT"));
	}
	public void setTitle(String title) {
		icon.setText(title);		
	}
	/**
	 * @param portletConfigListener the portletConfigListener to set
	 */
	public void setPortletConfigListener(PortletConfigListener portletConfigListener) {
		this.portletConfigListener = portletConfigListener;
	}
}
