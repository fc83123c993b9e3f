/*
 * Base internal frame for dashboard portlets: the constructor installs a UDInternalFrameUI, which
 * supplies the title bar, center panel, scroll pane, status line and config button, and many
 * methods forward to that UI when it is installed. The portlet's settings (id, title, icon name,
 * type, view mode, selected nodes, Show Settings and the summary flag) live in a PortletState. The
 * setters change that state, mark it modified, tell UDPageManager through processPortletEvent and,
 * when asked, call refreshPortletView. getCurrentUIState and restoreUIState move the state out and
 * back in as copies, together with the frame's bounds, visibility and iconified flag.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.PortletConfigListener;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDInternalFrameUI;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.InternalFrameUI;

public abstract class UDPortlet extends JInternalFrame implements
	PortletConfigListener, UIStateSerializer {

	/**
	 * Taken from the UDInternalFrameUI in the constructor, before that UI is installed.
	 */
	protected JPanel center = null;
	protected JScrollPane scroller = null;
	protected ImageIcon portletIcon = null;
	/**
	 * Working state of this portlet; restoreUIState replaces it with a copy and getCurrentUIState
	 * returns a copy, so neither method hands this instance to the caller.
	 */
	protected PortletState state;
	/**
	 * Only stored and returned through its getter and setter; nothing in this class reads it.
	 */
	protected boolean previousVisibility = false;
	protected String helpId = null;
	protected String helpProviderId = null;
	
	public UDPortlet(String id, String title, ImageIcon frameIcon, ImageIcon portletIcon, String helpId, String helpProviderId) {
		// The state is created before setTitle runs because the overridden setTitle writes the
		// title into it and marks it modified.
		state = new PortletState(id);
		setTitle(title);
		super.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setMaximizable(false);
		setIconifiable(true);
		super.setClosable(true);
		super.setFrameIcon(frameIcon);
		setResizable(true);
		setMaximumSize(DbUI.PORTLET_MAX_SIZE);

		// The custom UI gets the title, icon and help ids directly, this portlet becomes its
		// config listener, and the center panel and scroll pane are read from it before setUI
		// installs it.
		UDInternalFrameUI ui = new UDInternalFrameUI(DbUI.getWindow(),this, title, portletIcon, helpId, helpProviderId);
		ui.setPortletConfigListener(this);
		center = ui.getCenterComponent();
		scroller = ui.getScrollPane();
		setUI(ui);
		this.portletIcon = portletIcon;
		this.helpId = helpId;
		this.helpProviderId = helpProviderId;
	}
	
	/**
	 * The three disable methods cast getUI() without a check, so the UDInternalFrameUI from the
	 * constructor must still be installed or a ClassCastException is thrown.
	 */
	public void disableClose() {
		((UDInternalFrameUI)getUI()).disableClose();			
	}
	
	public void disableMin() {
		((UDInternalFrameUI) getUI()).disableMin();			
		
	}
	
	public void disableHelp() {
		((UDInternalFrameUI) getUI()).disableHelp();			
	}

	/**
	 * Add a mouse motion listener to the portlet
	 *
	 * @param	changeListener
	 */
	public void addChangeListener(MouseMotionListener changeListener) {
		// The listener goes on the frame and on the title pane, because mouse motion over the
		// title pane is delivered to that pane and not to the frame.
		super.addMouseMotionListener(changeListener);
		InternalFrameUI ui = getUI();
		if(ui instanceof UDInternalFrameUI) {
			((UDInternalFrameUI)ui).getNorthPane().addMouseMotionListener(changeListener);			
		}
	}
	
	/**
	 * Gets the portlet icon
	 *
	 * @return	The icon
	 */
	public ImageIcon getPortletIcon() {
		return this.portletIcon;
	}

	/**
	 * Sets the icon for the portlet
	 *
	 * @param	icon	the new icon to apply to the portlet
	 */
	public void setPortletIcon(ImageIcon icon) {
		// Only the displayed image changes; the icon name in state stays as it was and the state
		// is not marked modified (setPortletIconName does both).
		this.portletIcon = icon;
		InternalFrameUI ui = getUI();
		if(ui instanceof UDInternalFrameUI) {
			((UDInternalFrameUI)ui).refreshPanelIcon(this.portletIcon);
		}
	}

	/**
	 * Set the status and message
	 *
	 * @param  error boolean
	 * @param  message String
	 * @param  icon ImageIcon
	 */
	public void setStatus(boolean error, String message, ImageIcon icon) {
		InternalFrameUI ui = getUI();
		if(ui instanceof UDInternalFrameUI) {
			((UDInternalFrameUI)ui).setStatus(error, message, icon);
		}
	}

	/**
	 * Sets the icon for the portlet
	 *
	 * @param	icon	the new icon to apply to the portlet
	 */
	public void setPortletIcon(String icon) {
		setPortletIcon(DbImages.getIcon(icon));
	}

	public void restoreToScreen() {
	     if (isIcon()) {
	        try {
	           // A vetoed de-iconify is printed, and the frame is still made visible.
	           super.setIcon(false);
	     	} catch (PropertyVetoException e) {
	     		e.printStackTrace();
	     	}
	     }
	     
	     this.setVisible(true);
	}

	public boolean getPreviousVisibility() {
		return previousVisibility;
	}

	public void setPreviousVisibility(boolean previousVisibility) {
		this.previousVisibility = previousVisibility;
	}

	public void scrollToNewComponent(JComponent component) {
		// scroll to the newly added component
		Rectangle unVisibleRect = component.getVisibleRect();
		// Example: a visible rect at y=0 with height 200 becomes y=110, so the enclosing viewport
		// scrolls until rows 110 to 310 of the component show, bringing up to 110 pixels below the
		// current view into sight.
		unVisibleRect.y += 110; // stretch the rectangle
		component.scrollRectToVisible(unVisibleRect);
	}
	
	@Override
	public UIState getCurrentUIState() {
		// Builds a copy, so reading leaves this.state and its modified flag untouched; closed is
		// recorded as not visible, so a hidden portlet saves as closed.
		PortletState ps = new PortletState(state);
		ps.setHeight(getHeight());
		ps.setWidth(getWidth());
		ps.setX(getX());
		ps.setY(getY());
		ps.setIconified(isIcon());
		ps.setClosed(!isVisible());
		
		return ps;
	}

	@Override
	public boolean restoreUIState(UIState state) {
		// Returns false only for null; any other argument must be a PortletState, or the casts
		// below throw ClassCastException.
		if(state == null) {
			return false;
		}
		boolean iconChanged = false;
		// Compared before the state is swapped in; afterwards both sides would hold the same icon
		// and the icon would never reload.
		if(!this.state.getIcon().equals(state.getIcon())) {
			iconChanged = true;
		}
		// Likewise a page whose type, Show Settings or view mode differ rebuilds the view at the end.
		PortletState incoming = (PortletState) state;
		boolean viewChanged = this.state.getType() != incoming.getType()
				|| this.state.isShowSettings() != incoming.isShowSettings() || this.state.getMode() != incoming.getMode();
		// The portlet keeps a copy of the incoming state, so later edits on this portlet differ from
		// the caller's PortletState (a page's saved layout) until the page takes them.
		this.state = new PortletState((PortletState) state); 
		
		// A null title keeps the current one.
		if(this.state.getTitle() != null) {
			setTitle(this.state.getTitle());
		}
		setBounds(state.getBounds());
		UDInternalFrameUI ui = (UDInternalFrameUI)getUI();
		if(this.state.isClosed()) {
			setVisible(false);
		}else {
			// An iconified portlet is first shown and then iconified.
			if(this.state.isIconified()) {
				try {
					setVisible(true);
					setIcon(true);
				}
				catch(Exception e) {
					//silently eat an exception.
				}
			}else {
				setVisible(true);
			}
		}
		
		// setTitle above marks the state modified, so the flag is cleared last and a freshly
		// restored portlet counts as unchanged.
		this.state.setModified(false);
		
		if(iconChanged) {
			new Thread(){
				public void run() {
					setPortletIcon(UDPortlet.this.state.getIcon());
				}
			}.start();
			
		}
		if(viewChanged) {
			refreshPortletView();
		}
		return true;
	}

	public void setId(String id) {
		this.state.setId(id);
	}
	
	public String getId() {
		return this.state.getId();
	}
	
	public boolean isShowSettings() {
		return this.state.isShowSettings();
	}
	
	/**
	 * setShowSettings, setSummaryOnly, setViewMode and setPortletType share one order: change the
	 * state, mark it modified, notify UDPageManager, and refresh only when refresh is true. A
	 * caller changing several settings can therefore pass false to all but the last call.
	 */
	public void setShowSettings(boolean value, boolean refresh) {
		state.setShowSettings(value);
		state.setModified(true);
		UDPageManager.getInstance().processPortletEvent(this,true);
		if(refresh) {
			refreshPortletView();
		}
	}
	
	public boolean isSummaryOnly() {
		return this.state.isSummaryOnly();
	}
	
	public void setSummaryOnly(boolean summaryOnly, boolean refresh) {
		state.setSummaryOnly(summaryOnly);
		state.setModified(true);
		UDPageManager.getInstance().processPortletEvent(this,true);
		if(refresh) {
			refreshPortletView();
		}
	}
	
	public String getPortletIconName() {
		return state.getIcon();
	}
	
	/**
	 * Updates the saved name and the displayed image together, with the name looked up through
	 * DbImages.
	 */
	public void setPortletIconName(String portletIcon) {
		state.setIcon(portletIcon);
		state.setModified(true);
		setPortletIcon(DbImages.getIcon(portletIcon));
		UDPageManager.getInstance().processPortletEvent(this,true);
	}
	
	public boolean isCurrentFolderViewMode() {
		if(state.getMode() == PortletState.VIEW_MODE_CURRENT_FOLDER)
			return true;
		return false;
	}
	
	public boolean isCustomViewMode() {
		if(state.getMode() == PortletState.VIEW_MODE_CUSTOM)
			return true;
		return false;		
	}

	public boolean isAlwaysViewMode() {
		if(state.getMode() == PortletState.VIEW_MODE_ALWAYS)
			return true;
		return false;		
	}

	public void setCurrentFolderViewMode(boolean refresh) {
		setViewMode(PortletState.VIEW_MODE_CURRENT_FOLDER, null, refresh);
	}

	public void setAlwaysViewMode(boolean refresh) {
		setViewMode(PortletState.VIEW_MODE_ALWAYS, null, refresh);
	}
	
	public void setCustomViewMode(SelectedDeviceListNodes nodes, boolean refresh){
		setViewMode(PortletState.VIEW_MODE_CUSTOM, nodes, refresh);
	}
	
	/**
	 * The selected nodes are overwritten on every mode change; the current-folder and always
	 * helpers pass null, so leaving custom mode drops the saved selection.
	 */
	public void setViewMode(int mode, SelectedDeviceListNodes nodes, boolean refresh) {
		state.setModified(true);
		this.state.setMode(mode);
		this.state.setSelectedNodes(nodes);
		UDPageManager.getInstance().processPortletEvent(this,true);
		if(refresh) {
			refreshPortletView();
		}
	}
	
	public int getPortletType() {
		return state.getType();
	}
	
	public void setPortletType(int type, boolean refresh) {
		state.setModified(true);
		state.setType(type);
		UDPageManager.getInstance().processPortletEvent(this,true);
		if(refresh) {
			refreshPortletView();
		}
	}

	public SelectedDeviceListNodes getViewSelectedNodes() {
		return state.getSelectedNodes();
	}

	public int getViewMode() {
		return state.getMode();
	}
	
    @Override
	public void setTitle(String title) {
		// The title goes to the custom title bar when it is installed, then to the state and the
		// frame. The state is marked modified on every call, including the calls from the
		// constructor and from restoreUIState.
		InternalFrameUI ui = getUI();
		if(ui instanceof UDInternalFrameUI) {
			((UDInternalFrameUI) ui).setTitle(title);
		}
		state.setTitle(title);
		super.setTitle(title);
		state.setModified(true);		
	}
	
	public void setViewSelectionVisible(boolean show) {
	}
	
	public void setViewSelectionListener(ActionListener listener) {
	}
	
	public UDButton getViewSelectionButton() {
		return null;
	}

	public void updatePortletConfigButton(String name,
			String tooltip) {
		// Only the tooltip is applied, and only when the UI supplies a config button.
		UDButton button = getPortletConfigButton();
		if(button != null) {
			button.setToolTipText(tooltip);
		}
	}
	
	public UDButton getPortletConfigButton() {
		InternalFrameUI ui = getUI();
		if(ui instanceof UDInternalFrameUI) {
			return ((UDInternalFrameUI) ui).getPortletConfigButton();
		}
		return null;
	}

	public void showPortletProperties() {
		
	}
	
	public UDPopupMenu getPortletConfigMenu() {
		// A new menu is built on each call, ending with a separator and the properties item.
		PortletConfigMenu portletCfg = new PortletConfigMenu(this);
		portletCfg.addSeparator();
		
		portletCfg.addPropertiesMenuItem();
		return portletCfg;
	}

	public Icon getComponentIcon(String name) {
		return null;
	}
	
	/**
	 * The base version does nothing and reports true; restoreUIState and the setters call it after
	 * a type, mode or settings change.
	 */
	public boolean refreshPortletView() {
		return true;
	}
}
