/*
 * Holds the single registry of portlets keyed by id and of IPortletTemplate factories keyed by
 * portlet type. A PortletState restored by the page layer or built from the Add dialog goes
 * through createPortlet: default bounds are filled in, the template creates the portlet, register
 * adds it to the map, the UI container and the popup menu, and the template then populates it. The
 * manager listens to each registered portlet's move, resize, show and hide events and resizes the
 * container's preferred size so the scroll area covers the portlets. setPortletUIContainer has to
 * be called before any portlet is registered or moved, because register and the listener use the
 * container without a null check.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.IPortletManager;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class UDPortletManager extends IPortletManager implements
		ComponentListener {

	public static final String MY_DEVICES_PORTLET = "MyDevices";
	public static final String MY_WEATHER_PORTLET = "MyWeather";
	public static final String MY_SEP_PORTLET = "MySEP";
	public static final String MY_ENERGY_MONITOR = "MyEnergyMonitor";
	public static final String MY_FOLDERS_PORTLET = "MyFolders";
	public static final String MY_PROGRAMS_PORTLET = "MyPrograms";
	public static final String MY_OPEN_ADR_PORTLET = "MyOpenADR";
	
	/**
	 * Registered portlets by id; registerPortlet attaches this manager as each one's component
	 * listener and sets its id to the key.
	 */
	private Hashtable <String, UDPortlet> portlets = null;
	/**
	 * Keyed by the int type from PortletState.getType, autoboxed to Integer on put and get.
	 */
	private Hashtable <Integer, IPortletTemplate> templates = null;
	private IPortletUIContainer portletContainer = null;
	private PortletsMenu menu = null;
	private static UDPortletManager instance = null;
	
	@Override
	public void restorePortletState(PortletState state) {
		// An unknown id means the portlet is created from its type's template. With no template
		// the state is dropped silently; otherwise the existing or new portlet takes its bounds,
		// visibility and settings from the state.
		UDPortlet portlet = getPortletById(state.getId());
		if(portlet == null) {
			portlet = createPortlet(state);
			if(portlet == null)
				return;
		}
		portlet.restoreUIState(state);
	}

	@Override
	public Enumeration getPortlets() {
		return portlets.elements();
	}

	@Override
	public void setPortletVisible(PortletState state, boolean visible) {
		UDPortlet portlet = getPortletById(state.getId());
		if(portlet != null) {
			// Shows or hides the portlet as the visible argument says; ids not registered are
			// ignored.
			portlet.setVisible(visible);
		}
	}

	/**
	 * Class constructor
	 */
	private UDPortletManager() {
		portlets = new Hashtable<String, UDPortlet>();
		templates = new Hashtable<Integer, IPortletTemplate>();
		menu = new PortletsMenu();
	}

	/**
	 * Created on first use; every static helper below goes through this one instance.
	 */
	public static UDPortletManager getInstance() {
		if(instance == null)
			instance = new UDPortletManager();
		return instance;
	}
	
	public static void register(UDPortlet portlet) {
		UDPortletManager.getInstance().registerPortlet(portlet.getId(), portlet);
		// The id is set on the portlet before the container and the menu see it, and the menu item
		// later uses that id as its action command.
		UDPortletManager.getInstance().portletContainer.addPortletToUI(portlet);
		UDPortletManager.getInstance().menu.addPortlet(portlet);
	}

	public static UDPortlet getPortlet(String id) {
		return UDPortletManager.getInstance().getPortletById(id);
	}

	public static void registerPortletTemplate(int type, IPortletTemplate template) {
		UDPortletManager.getInstance().registerTemplate(type, template);
	}

	public static void setPortletUIContainer(IPortletUIContainer container) {
		UDPortletManager.getInstance().setPortletContainer(container);
	}
	public static void setVisible(String id) {
		UDPortletManager.getInstance().setPortletVisible(id);
	}
	
	public static boolean isVisible(String id) {
		return UDPortletManager.getInstance().isPortletVisible(id);
	}
	
	public static void showMenu(UDButton button) {
		UDPortletManager.getInstance().showPortletsMenu(button);
	}

	/**
	 * The stock portlets are the four ids checked here; MyFolders, MyPrograms and MyOpenADR are
	 * not among them, so the remove dialog offers them.
	 */
	public static boolean isStockPortlet(UDPortlet portlet) {
		if(portlet.getId().equals(MY_DEVICES_PORTLET)) {
			return true;
		}
		
		if(portlet.getId().equals(MY_ENERGY_MONITOR)) {
			return true;
		}
		
		if(portlet.getId().equals(MY_SEP_PORTLET)) {
			return true;
		}

		if(portlet.getId().equals(MY_WEATHER_PORTLET)) {
			return true;
		}
		
		return false;
	}
	
	private void setPortletContainer(IPortletUIContainer portletContainer) {
		this.portletContainer = portletContainer;
	}
	
	private void registerPortlet(String id, UDPortlet portlet) {
		this.portlets.put(id,portlet);
		// Listening here makes every move, resize, show or hide of this portlet go through
		// updateContainerDimensions.
		portlet.addComponentListener(this);
		portlet.setId(id);
	}

	private void registerTemplate(int type, IPortletTemplate template) {
		this.templates.put(type,template);
	}

	private IPortletTemplate getTemplate(PortletType type) {
		return templates.get(type);
	}

	private UDPortlet getPortletById(String id) {
		return this.portlets.get(id);
	}

	/**
	 * restoreToScreen de-iconifies and shows; unknown ids are ignored.
	 */
	private void setPortletVisible(String id) {
		UDPortlet portlet = getPortlet(id);
		if(portlet == null)
			return;
		portlet.restoreToScreen();
	}

	private boolean isPortletVisible(String id) {
		UDPortlet portlet = getPortlet(id);
		if(portlet == null)
			return false;

		// An iconified portlet counts as not visible, so its menu item stays enabled and clicking
		// it restores the frame.
		if(portlet.isVisible() && !portlet.isIcon())
			return true;
		return false;
	}
	
	private void showPortletsMenu(UDButton button) {
		menu.updateEnabledPortlets();
		// Enables only the items of portlets not shown right now, then opens the menu at the
		// button's x minus 30 and y plus 25.
		menu.show(button,button.getX()-30, button.getY()+25);		
	}
	
	private Object []getNonStockPortlets() {
		ArrayList <Object>al = new ArrayList<Object>();
		
		// Feeds the remove dialog, so that dialog lists no stock portlet.
		for(Enumeration <UDPortlet>e = portlets.elements(); e.hasMoreElements();) {
			UDPortlet portlet = e.nextElement();
			if(isStockPortlet(portlet))
				continue;
			al.add(portlet);
		}
		return al.toArray();
	}
	@Override
	public void componentHidden(ComponentEvent event) {
		updateContainerDimensions(event);		
	}

	@Override
	public void componentMoved(ComponentEvent event) {
		updateContainerDimensions(event);	
	}

	@Override
	public void componentResized(ComponentEvent event) {
		updateContainerDimensions(event);	
	}

	@Override
	public void componentShown(ComponentEvent event) {
		updateContainerDimensions(event);
	}

	private boolean allPortletsInBound() {
		// Checks each registered portlet, hidden ones included, against the container's visible
		// width and height, comparing positions as if the visible area started at 0,0.
		for(Enumeration <UDPortlet>e = portlets.elements(); e.hasMoreElements(); ) {
			UDPortlet portlet = e.nextElement();
			Point loc = portlet.getLocation();
			Dimension dm = portlet.getSize();
			Rectangle r = portletContainer.getVisibleRect();
			if( (loc.x+dm.width) > r.width || (loc.y+dm.height)>r.height)
				return false;
		}
		return true;
	}
	
	private int getNextX() {
		int nextX = 0;
		Point loc = null;
		
		for(Enumeration <UDPortlet>e = portlets.elements(); e.hasMoreElements(); ) {
			UDPortlet portlet = e.nextElement();
			
			if(!portlet.isVisible())
				continue;
			
			// Hidden portlets are skipped, and the next x is 5 pixels past the rightmost visible
			// portlet, in the container's coordinates.
			loc = portlet.getLocation();
			// A portlet moves the mark only when its left edge is at or right of the current mark.
			// Example: portlets at x=0 and x=380, each 375 wide, give 380 and then 760 when met in
			// that order.
			if(loc.x >= nextX) {
				nextX = loc.x + portlet.getSize().width + 5;
			}
		}
		return nextX;
	}
	
	public static Icon getComponentIcon(String deviceUdn) {
		// Asks each portlet in Hashtable order and returns the first non-null icon, or null when
		// no portlet has one for the device.
		for(Enumeration <UDPortlet>e = getInstance().portlets.elements(); e.hasMoreElements(); ) {
			UDPortlet portlet = e.nextElement();
			Icon icon = portlet.getComponentIcon(deviceUdn);
			if(icon != null)
				return icon;
		}
		return null;
	}

	private static String getUniquePortletId() {
		String id;
		
		// draw random ids until one is not yet registered
		do {
			// Example: a draw of 123456.7 truncates to 123456, and 123456 % 65536 gives 57920, so
			// the id is "57920"; ids thus range from 0 to 65535, and the loop draws again while
			// the id is already registered.
			Double d = Math.random()*1000000;
			id = new Integer(d.intValue()%65536).toString();
		}while(getInstance().portlets.containsKey(id));
		return id;
	}

	private void setPortletDimensions(PortletState state) {
		// A zero height or width means unset and becomes 400 by 375. An x or y at 0 or below also
		// counts as unset, so x takes getNextX and y becomes 15.
		if(state.getHeight() ==0)
			state.setHeight(400);

		if(state.getWidth() == 0)
			state.setWidth(375);

		if(state.getX() <= 0)
			state.setX(getNextX());

		if(state.getY() <= 0)
			state.setY(15);
	}
	
	private UDPortlet createPortlet(PortletState state) {
		// Bounds are filled in first so the template creates the portlet from a complete state.
		// The portlet is registered before populate, so during populate it already has its id,
		// listener, container slot and menu entry.
		setPortletDimensions(state);
		IPortletTemplate template = templates.get(state.getType());
		UDPortlet portlet;
		
		if(template == null)
			return null;
		portlet  = template.create(state);
		UDPortletManager.register(portlet);
		template.populate(portlet);
		return portlet;	
	}
	
	private void removePortletFromSystem(UDPortlet portlet) {
		// Teardown order: hide, drop from the map, the menu and the pages, then let the type's
		// template release the portlet if one is registered.
		portlet.setVisible(false);
		portlets.remove(portlet.getId());
		menu.removePortlet(portlet);
		UDPageManager.removePortlet(portlet);
		
		IPortletTemplate template = templates.get(portlet.getPortletType());
		if(template == null)
			return;
		template.remove(portlet);
	}
	
	private void updateContainerDimensions(ComponentEvent event) {
		Dimension newDim = portletContainer.getPreferredSize();
		Point loc = event.getComponent().getLocation();

		// Only one case runs per event. If the portlet's right edge passes the preferred width,
		// the width grows to it; else if its bottom passes the preferred height, the height grows;
		// else, when every portlet fits the visible area, the preferred size shrinks back to that
		// area. Example: preferred 800x600 and a portlet at x=500, 375 wide, give width 875 and
		// leave the height alone even if the bottom overflows too.
		if(	(loc.x  + event.getComponent().getWidth()) > newDim.width) {
			newDim.width = loc.x  + event.getComponent().getWidth();
			portletContainer.setPreferredSize(newDim);
		}else if((loc.y + event.getComponent().getHeight()) > newDim.height) {
			newDim.height = loc.y + event.getComponent().getHeight();
			portletContainer.setPreferredSize(newDim);
		}else if(allPortletsInBound()) {
			Rectangle r = portletContainer.getVisibleRect();
			Dimension d = new Dimension(r.width, r.height);
			portletContainer.setPreferredSize(d);
		}
		// Revalidating lets the enclosing scroll pane pick up the new preferred size.
		portletContainer.revalidate();
	}
	
	/**
	 * Two fixed items for adding and removing, a separator, then one item per registered portlet;
	 * the menu is the action listener for all of them.
	 */
	private class PortletsMenu extends UDPopupMenu implements ActionListener {
		JMenuItem add = null;
		JMenuItem remove = null;
		
		public PortletsMenu() {
			add = super.addItem(DbNLS.getString("NEW_PORTLET"), DbNLS.getString("NEW_PORTLET_TT"),DbImages.getMenuIcon(DbImages.add));
			add.addActionListener(this);

			remove = super.addItem(DbNLS.getString("REMOVE_PORTLETS"), DbNLS.getString("REMOVE_PORTLETS_TT"), DbImages.getMenuIcon(DbImages.removeAll));
			remove.addActionListener(this);
			
			super.addSeparator();
		}

		public void addPortlet(final UDPortlet portlet) {
			// The item is added later on the event thread, so it may appear in the menu after
			// register returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The portlet id becomes the item's action command, and removePortlet,
					// updateEnabledPortlets and actionPerformed match items by it.
					JMenuItem item = addItem(portlet.getTitle(), null, DbImages.getMenuIcon(portlet.getPortletIcon()));
					item.setActionCommand(portlet.getId());
					item.addActionListener(UDPortletManager.this.menu);
				}
			});
		}

		public void removePortlet(UDPortlet portlet) {
			// Every item whose command equals the portlet's id is removed; items without a command
			// are skipped.
			for(Component c: this.getComponents()) {
				if(!(c instanceof JMenuItem))
					continue;
				JMenuItem item = (JMenuItem)c;
				if(item.getActionCommand() == null)
					continue;
				if(item.getActionCommand().equals(portlet.getId())){
					this.remove(item);
				}
			}
		}
			
		public void updateEnabledPortlets() {
			for(Component c: this.getComponents()) {
				if(!(c instanceof JMenuItem))
					continue;
				JMenuItem item = (JMenuItem)c;
				if(item.getActionCommand() == null)
					continue;
				// Items whose command names no registered portlet stay enabled, because isVisible
				// reports false for unknown ids.
				item.setEnabled(!UDPortletManager.isVisible(item.getActionCommand()));
			}
		}
		@Override
		public void actionPerformed(ActionEvent aE) {
			// The Add dialog is modal, so isOk is read after the user closes it. The new state
			// gets a fresh random id and is marked neither closed nor iconified, so restoreUIState
			// shows the created portlet.
			if(aE.getSource() == add) {
				AddPortletPopup popup = new AddPortletPopup(DbUI.getWindow(), false);
				popup.setModal(true);
				popup.showAtCenter(0, 0);
				if(popup.isOk()){
					PortletState state = new PortletState(getUniquePortletId());
					state.setIcon(popup.getIcon());
					state.setTitle(popup.getTitle());
					state.setType(popup.getPortletType());
					state.setClosed(false);
					state.setIconified(false);
					
					UDPortlet portlet = createPortlet(state);
					if(portlet != null)
						portlet.restoreUIState(state);
				}
			}else if(aE.getSource() == remove) {
				// The dialog lists only non-stock portlets, and each selected one is torn down by
				// removePortletFromSystem.
				RemovePortletsPopup popup = new RemovePortletsPopup(DbUI.getWindow(), false, UDPortletManager.this.getNonStockPortlets());
				popup.setModal(true);
				popup.showAtCenter(0, 0);
				if(popup.isOk()){
					Object []portlets = popup.getSelectedPortlets();
					for(Object o:portlets)
						removePortletFromSystem((UDPortlet)o);
				}
			}else {
				// Any other item is a portlet entry whose action command is the portlet id, so
				// that portlet is de-iconified and shown.
				UDPortletManager.setVisible(aE.getActionCommand());
			}
		}
	}
}
