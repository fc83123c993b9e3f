package com.telrenix.floorplan;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

/**
 * A floor plan: locations (rooms) holding the widgets of nodes, drawn on a grid. Nodes and scenes
 * are dropped on it from the device tree (getDnDAction); widgets and locations are moved with the
 * mouse, locations resized, and both removed from their popup menu. The plan is saved to the
 * device as one document (saveScene, loadDIML):
 * {@code <FloorPlan><location id="" name="" group="true" x="" y="" w="" h=""><node uuid="" address="" name=""
 * controller="false" x="" y=""/><composite uuid="" address="" x="" y=""><node .../></composite></location></FloorPlan>}
 */
public abstract class UDAbstractFloorPlanScene extends Scene {
	/**
	 * Grid cell size in pixels; the texture tile is exactly one cell.
	 */
	private static final int GRID = 20;
	/**
	 * Height of one line inside a location, as used by animateTo.
	 */
	private static final int SLOT_HEIGHT = 45;

	private final LayerWidget locationLayer;
	private final WidgetAction moveAction = ActionFactory.createMoveAction();
	private final WidgetAction resizeAction = ActionFactory.createResizeAction();
	/**
	 * Set in createView. Locations made before the view exists get no drop action.
	 */
	private WidgetAction dndAction;
	private TexturePaint grid;

	public UDAbstractFloorPlanScene() {
		locationLayer = new LayerWidget(this);
		addChild(locationLayer);
	}

	/*
	 * What the subclass supplies
	 */

	/** The window closed. */
	public abstract void libraryClosed();

	/** The user picked a node widget; groupAddress is its location's scene, if it has one. */
	public abstract void widgetSelected(String uuid, String id, String groupAddress, boolean isMaster);

	/** The user picked a location. */
	public abstract void locationSelected(String id);

	/** What takes the nodes and scenes dropped on the plan and its locations. */
	public abstract WidgetAction getDnDAction(UDAbstractFloorPlanScene scene);

	/** The icon of a node, or null. */
	public abstract Image getImageForNode(String uuid, String nodeAddress);

	/** Stores the plan's document on the device(s). */
	public abstract void saveToDevice(StringBuffer xmlBuf);

	/*
	 * The view
	 */

	@Override
	public JComponent createView() {
		JComponent v = super.createView();
		// Only available once the view exists; makeLocation adds it to each later location.
		dndAction = getDnDAction(this);
		getActions().addAction(dndAction);
		return v;
	}

	/**
	 * Draws the plan on a grid, over its white background (which a drag that leaves the plan sets).
	 */
	public void initGrids() {
		// One white cell with a light line along its top and left edges; tiling the cell forms the
		// grid.
		BufferedImage tile = new BufferedImage(GRID, GRID, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tile.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, GRID, GRID);
		g.setColor(new Color(225, 230, 240));
		g.drawLine(0, 0, GRID, 0);
		g.drawLine(0, 0, 0, GRID);
		g.dispose();
		grid = new TexturePaint(tile, new Rectangle(0, 0, GRID, GRID));
	}

	@Override
	protected void paintWidget() {
		// Fills the whole scene with the tiled cell, beneath every widget.
		getGraphics().setPaint(grid);
		getGraphics().fill(getBounds());
	}

	/*
	 * Finding widgets
	 */

	public List<UDLocationWidget> getLocations() {
		List<UDLocationWidget> list = new ArrayList<UDLocationWidget>();
		// Only direct children of the location layer count as locations.
		for (Widget w : locationLayer.getChildren())
			if (w instanceof UDLocationWidget)
				list.add((UDLocationWidget) w);
		return list;
	}

	private UDLocationWidget getLocation(String id) {
		// Returns the first location with this id, or null.
		for (UDLocationWidget l : getLocations())
			if (l.getId().equals(id))
				return l;
		return null;
	}

	/**
	 * The node widgets under a widget, composites and their parts alike.
	 */
	private static void collect(Widget w, List<UDIconNodeWidget> list) {
		// Depth first through every child, so parts inside composites are found too.
		for (Widget c : w.getChildren()) {
			if (c instanceof UDIconNodeWidget)
				list.add((UDIconNodeWidget) c);
			collect(c, list);
		}
	}

	/**
	 * The widgets of a node (any device when uuid is null).
	 */
	public List<UDIconNodeWidget> getNodeWidgets(String uuid, String address) {
		List<UDIconNodeWidget> all = new ArrayList<UDIconNodeWidget>(), list = new ArrayList<UDIconNodeWidget>();
		collect(locationLayer, all);
		// A null address matches nothing, while a null uuid matches any device.
		for (UDIconNodeWidget w : all)
			if (address != null && address.equals(w.getAddress()) && (uuid == null || uuid.equals(w.getDeviceUUID())))
				list.add(w);
		return list;
	}

	public boolean alreadyRegistered(String id) {
		// The id is matched as a node address on any device.
		return !getNodeWidgets(null, id).isEmpty();
	}

	public boolean locationAlreadyExists(String id) {
		return getLocation(id) != null;
	}

	/*
	 * Building the plan
	 */

	/**
	 * Adds a location at the point (a default size when size is null); isGroup when it stands for
	 * the scene with this id.
	 */
	public UDLocationWidget makeLocation(final String name, final String id, final Point location, final Dimension size,
			final boolean isGroup) {
		// A null name makes no location.
		if (name == null)
			return null;
		if (!SwingUtilities.isEventDispatchThread()) { // widgets change on the Swing thread only
			// The one-element array carries the result out of the Runnable.
			final UDLocationWidget[] made = new UDLocationWidget[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						made[0] = makeLocation(name, id, location, size, isGroup);
					}
				});
			} catch (Exception e) {
				// An interruption or a failure on the Swing thread is rethrown unchecked.
				throw new IllegalStateException(e);
			}
			return made[0];
		}
		final UDLocationWidget l = new UDLocationWidget(this, id, name, size, isGroup);
		l.setPreferredLocation(location);
		l.getActions().addAction(ActionFactory.createSelectAction(new Selector()));
		l.getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
			public JPopupMenu getPopupMenu(Widget widget, Point point) {
				JPopupMenu menu = new JPopupMenu();
				JMenuItem rename = new JMenuItem("Rename");
				rename.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel returns null and keeps the old name.
						String n = JOptionPane.showInputDialog(getView(), "Location Name", l.getName());
						if (n != null)
							locationRenamed(l.getId(), n);
					}
				});
				menu.add(rename);
				menu.add(removeItem(l));
				return menu;
			}
		}));
		l.getActions().addAction(resizeAction);
		l.getActions().addAction(moveAction);
		if (dndAction != null)
			l.getActions().addAction(dndAction);
		locationLayer.addChild(l);
		validate();
		return l;
	}

	private JMenuItem removeItem(final Widget w) {
		JMenuItem remove = new JMenuItem("Remove");
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the widget together with its children; nothing reaches the device until
				// saveScene runs.
				w.removeFromParent();
				validate();
			}
		});
		return remove;
	}

	/**
	 * Readies a node widget for the location it goes in (addNode puts it there).
	 */
	public void prepareIconWidget(UDIconNodeWidget w, UDLocationWidget location) {
		// This only records where addNode will put the widget; it is not added here.
		w.location = location;
		w.getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
			public JPopupMenu getPopupMenu(Widget widget, Point point) {
				JPopupMenu menu = new JPopupMenu();
				menu.add(removeItem(widget));
				return menu;
			}
		}));
		w.getActions().addAction(moveAction);
	}

	/**
	 * Puts a node widget in its location (a part of a composite is in it already) and makes it
	 * selectable.
	 */
	public void addNode(Widget w) {
		// Only a widget without a parent is added, so parts already inside a composite stay there.
		if (w.getParentWidget() == null && w instanceof UDIconNodeWidget && ((UDIconNodeWidget) w).location != null)
			((UDIconNodeWidget) w).location.addChild(w);
		// Added at the head of the chain, ahead of the popup and move actions from
		// prepareIconWidget.
		w.getActions().addAction(0, ActionFactory.createSelectAction(new Selector()));
		validate();
	}

	/**
	 * Moves a widget to the n-th line of its location (line 1 is the location's title), making the
	 * location taller when needed.
	 */
	public void animateTo(Widget w, int n) {
		Point p = new Point(10, 25 + (n - 2) * SLOT_HEIGHT);
		Widget parent = w.getParentWidget();
		if (parent != null && parent.getPreferredBounds() != null) {
			Rectangle b = parent.getPreferredBounds();
			if (b.height < p.y + SLOT_HEIGHT + 10)
				parent.setPreferredBounds(new Rectangle(b.x, b.y, b.width, p.y + SLOT_HEIGHT + 10));
		}
		getSceneAnimator().animatePreferredLocation(w, p);
	}

	/*
	 * Changes of the device's model
	 */

	/** The device (network) was renamed: the plan's title widget shows the new name. */
	public void sceneRenamed(String name) {
		// Only direct children of the scene are looked at, so node widgets inside locations keep
		// their names.
		for (Widget w : getChildren())
			if (w instanceof UDIconNodeWidget)
				((UDIconNodeWidget) w).setName(name);
		validate();
	}

	public void locationRemoved(String id) {
		UDLocationWidget l = getLocation(id);
		if (l != null) {
			l.removeFromParent();
			validate();
		}
	}

	public void locationRenamed(String id, String name) {
		UDLocationWidget l = getLocation(id);
		if (l != null && name != null) {
			l.setName(name);
			validate();
		}
	}

	public void nodeWidgetRemoved(String uuid, String address) {
		for (UDIconNodeWidget w : getNodeWidgets(uuid, address))
			w.removeFromParent();
		validate();
	}

	/** The node left a scene: its widget leaves the location of that scene. */
	public void nodeWidgetRemovedFromLocation(String uuid, String address, String locationAddress) {
		UDLocationWidget l = getLocation(locationAddress);
		if (l == null)
			return;
		for (UDIconNodeWidget w : getNodeWidgets(uuid, address)) {
			// Checks every ancestor, so a part inside a composite in that location is removed too.
			for (Widget p = w.getParentWidget(); p != null; p = p.getParentWidget()) {
				if (p == l) {
					w.removeFromParent();
					break;
				}
			}
		}
		validate();
	}

	public void nodeWidgetRenamed(String uuid, String address, String name) {
		for (UDIconNodeWidget w : getNodeWidgets(uuid, address))
			w.setName(name);
		validate();
	}

	/** A node has a new value: its widgets show it. */
	public void valuesChanged(String uuid, String address, String label) {
		for (UDIconNodeWidget w : getNodeWidgets(uuid, address))
			w.setValue(label);
		validate();
	}

	/*
	 * Selection
	 */

	public void selectLocation(String id) {
		for (UDLocationWidget l : getLocations())
			l.setSelected(l.getId().equals(id));
		validate();
	}

	/**
	 * Marks the widgets of the node; keep leaves the others marked.
	 */
	public void selectWidget(String id, String uuid, boolean keep) {
		if (!keep) {
			// Clears every node widget, parts included, with an empty border of the same width so
			// the sizes stay the same.
			List<UDIconNodeWidget> all = new ArrayList<UDIconNodeWidget>();
			collect(locationLayer, all);
			for (UDIconNodeWidget w : all)
				w.setBorder(BorderFactory.createEmptyBorder(2));
		}
		for (UDIconNodeWidget w : getNodeWidgets(uuid, id))
			w.setBorder(BorderFactory.createLineBorder(2, UDLocationWidget.SELECTED));
		validate();
	}

	/** Clicking a node widget or a location selects it, and tells the subclass. */
	private class Selector implements SelectProvider {
		public boolean isAimingAllowed(Widget widget, Point localLocation, boolean invertSelection) {
			// Aiming is off, so a click selects at once.
			return false;
		}

		public boolean isSelectionAllowed(Widget widget, Point localLocation, boolean invertSelection) {
			return true;
		}

		public void select(Widget widget, Point localLocation, boolean invertSelection) {
			if (widget instanceof UDLocationWidget) {
				UDLocationWidget l = (UDLocationWidget) widget;
				selectLocation(l.getId());
				// Only group locations, which stand for a scene, are reported to the subclass.
				if (l.isGroup())
					locationSelected(l.getId());
			} else if (widget instanceof UDIconNodeWidget) {
				UDIconNodeWidget w = (UDIconNodeWidget) widget;
				selectWidget(w.getAddress(), w.getDeviceUUID(), false);
				UDLocationWidget l = locationOf(w);
				// groupAddress is the nearest enclosing location's id, and only when that location
				// is a group.
				widgetSelected(w.getDeviceUUID(), w.getAddress(), l != null && l.isGroup() ? l.getId() : null, w.isController());
			}
		}
	}

	private static UDLocationWidget locationOf(Widget w) {
		for (Widget p = w.getParentWidget(); p != null; p = p.getParentWidget())
			if (p instanceof UDLocationWidget)
				return (UDLocationWidget) p;
		return null;
	}

	/*
	 * The document
	 */

	/**
	 * The plan as a document.
	 */
	public StringBuffer toDIML() {
		StringBuffer sb = new StringBuffer("<FloorPlan>");
		for (UDLocationWidget l : getLocations()) {
			// Positions and sizes are the preferred values, the same ones loadDIML sets.
			Point p = l.getPreferredLocation();
			Rectangle b = l.getPreferredBounds();
			sb.append(String.format("<location id=\"%s\" name=\"%s\" group=\"%s\" x=\"%d\" y=\"%d\" w=\"%d\" h=\"%d\">",
					UDUtil.toXmlText(l.getId()), UDUtil.toXmlText(l.getName()), l.isGroup(), p.x, p.y, b.width, b.height));
			// Only direct node children are written here; appendNode writes the parts of a
			// composite inside it.
			for (Widget w : l.getChildren())
				if (w instanceof UDIconNodeWidget)
					appendNode(sb, (UDIconNodeWidget) w);
			sb.append("</location>");
		}
		return sb.append("</FloorPlan>");
	}

	private static void appendNode(StringBuffer sb, UDIconNodeWidget w) {
		// A widget without a preferred location is saved at 0,0.
		Point p = w.getPreferredLocation() == null ? new Point(0, 0) : w.getPreferredLocation();
		boolean composite = w instanceof UDCompositeIconNodeWidget;
		sb.append(String.format("<%s uuid=\"%s\" address=\"%s\"", composite ? "composite" : "node",
				UDUtil.toXmlText(String.valueOf(w.getDeviceUUID())), UDUtil.toXmlText(String.valueOf(w.getAddress()))));
		// Composites carry no name or controller flag, and loading always makes them controllers.
		if (!composite)
			sb.append(String.format(" name=\"%s\" controller=\"%s\"", UDUtil.toXmlText(String.valueOf(w.getName())), w.isController()));
		sb.append(String.format(" x=\"%d\" y=\"%d\"", p.x, p.y));
		if (!composite) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Widget c : w.getChildren())
			if (c instanceof UDIconNodeWidget)
				appendNode(sb, (UDIconNodeWidget) c);
		sb.append("</composite>");
	}

	public void saveScene() {
		saveToDevice(toDIML());
	}

	private static int number(XMLElement e, String name, int dflt) {
		return UDUtil.parseInteger(e.getProperty(name), dflt);
	}

	private UDIconNodeWidget makeNode(XMLElement e) {
		// Tag names are matched exactly here, unlike the case-blind parsing of the device model.
		UDIconNodeWidget w = e.getTagName().equals("composite") ? new UDCompositeIconNodeWidget(this)
				: new UDIconNodeWidget(this, e.getProperty("address"), e.getProperty("name"));
		w.setAddress(e.getProperty("address"));
		w.setDeviceUUID(e.getProperty("uuid"));
		// Every composite counts as a controller, whatever the attribute says.
		w.setController("true".equals(e.getProperty("controller")) || w instanceof UDCompositeIconNodeWidget);
		w.setImage(getImageForNode(w.getDeviceUUID(), w.getAddress()));
		w.setPreferredLocation(new Point(number(e, "x", 10), number(e, "y", 25)));
		return w;
	}

	/**
	 * Replaces the locations with those of the document; a document that cannot be read changes
	 * nothing.
	 */
	public void loadDIML(String diml) {
		XMLElement x = new XMLElement();
		try {
			x.parseString(diml);
		} catch (Exception e) {
			// Nothing has been removed yet, so an unreadable document leaves the plan as it was.
			return;
		}
		// A readable document with no locations leaves the plan empty.
		locationLayer.removeChildren();
		for (Enumeration<?> le = x.getChildren().elements(); le.hasMoreElements();) {
			XMLElement le1 = (XMLElement) le.nextElement();
			if (!le1.getTagName().equals("location"))
				continue;
			// A missing name becomes "", because makeLocation skips a null name.
			UDLocationWidget l = makeLocation(le1.getProperty("name", ""), le1.getProperty("id"),
					new Point(number(le1, "x", 0), number(le1, "y", 0)),
					new Dimension(number(le1, "w", UDLocationWidget.DEFAULT_SIZE.width), number(le1, "h", UDLocationWidget.DEFAULT_SIZE.height)),
					"true".equals(le1.getProperty("group")));
			for (Enumeration<?> ne = le1.getChildren().elements(); ne.hasMoreElements();) {
				XMLElement n = (XMLElement) ne.nextElement();
				UDIconNodeWidget w = makeNode(n);
				// Top-level nodes and composites get popup and move actions; parts get only
				// selection, through addNode.
				prepareIconWidget(w, l);
				if (w instanceof UDCompositeIconNodeWidget) {
					// The composite is placed directly, so it never goes through addNode and gets
					// no select action.
					l.addChild(w);
					for (Enumeration<?> ce = n.getChildren().elements(); ce.hasMoreElements();) {
						UDIconNodeWidget c = makeNode((XMLElement) ce.nextElement());
						// Parts are drawn without an icon.
						c.setImage((Image) null);
						// Each part has a parent before addNode runs, so addNode leaves it inside
						// the composite.
						w.addChild(c);
						addNode(c);
					}
				} else {
					addNode(w);
				}
			}
		}
		validate();
	}
}
