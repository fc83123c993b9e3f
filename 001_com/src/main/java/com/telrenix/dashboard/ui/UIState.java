package com.telrenix.dashboard.ui;

import java.awt.Rectangle;
import java.util.Enumeration;

import com.nanoxml.XMLElement;

/**
 * Saved layout of one window of the dashboard (the dashboard itself or a portlet): id, title,
 * icon, screen, bounds and a bit mask of flags. Written as &lt;tag&gt; with one child per field,
 * followed by the fields of the subclass (toSubUDML); read back from the same element, handing
 * every child this class does not know to processXMLElement.
 */
public abstract class UIState {
	/**
	 * Bit 0 of state; setIconified keeps the other bits as they are.
	 */
	private static final int ICONIFIED = 1;

	private String tag;
	private String id = null;
	private String title = null;
	private String icon = null;
	private String screenId = null;
	private boolean modified = false;

	protected int state = 0;
	protected int x = 0;
	protected int y = 0;
	protected int width = 0;
	protected int height = 0;

	public UIState(String tag) {
		this.tag = tag;
	}

	public UIState(String id, String tag) {
		this(tag);
		this.id = id;
	}

	@SuppressWarnings("rawtypes")
	public UIState(XMLElement el, String tag) {
		this(tag);
		// A child named twice keeps its last value.
		for (Enumeration e = el.getChildren().elements(); e.hasMoreElements();) {
			XMLElement child = (XMLElement) e.nextElement();
			String name = child.getTagName();
			String value = child.getContents();
			if (name.equals("id")) {
				id = value;
			} else if (name.equals("title")) {
				title = value;
			} else if (name.equals("icon")) {
				icon = value;
			} else if (name.equals("screenId")) {
				screenId = value;
			} else if (name.equals("state")) {
				state = toInt(value);
			} else if (name.equals("x")) {
				x = toInt(value);
			} else if (name.equals("y")) {
				y = toInt(value);
			} else if (name.equals("width")) {
				width = toInt(value);
			} else if (name.equals("height")) {
				height = toInt(value);
			} else {
				// This runs from the constructor, before the subclass's own field initializers; a
				// field set here that also has an initializer in the subclass ends up with the
				// initializer's value.
				processXMLElement(child);
			}
		}
	}

	/**
	 * Missing or non-numeric text gives 0: " 12 " gives 12, "abc" gives 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String escape(String value) {
		// & goes first so the & of the later entities is not escaped again: "<" becomes "&lt;",
		// not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Called for each child element that is not a common field.
	 */
	protected abstract void processXMLElement(XMLElement el);

	/**
	 * The subclass's own fields, or null when it has none.
	 */
	protected abstract StringBuffer toSubUDML();

	public StringBuffer toUDML() {
		// Null text fields are left out; the numbers are always written, even when 0. The modified
		// flag is neither written nor read.
		StringBuffer buf = new StringBuffer(String.format("<%s>", tag));
		if (id != null) buf.append(String.format("<id>%s</id>", escape(id)));
		if (title != null) buf.append(String.format("<title>%s</title>", escape(title)));
		if (icon != null) buf.append(String.format("<icon>%s</icon>", escape(icon)));
		if (screenId != null) buf.append(String.format("<screenId>%s</screenId>", escape(screenId)));
		buf.append(String.format("<state>%d</state><x>%d</x><y>%d</y><width>%d</width><height>%d</height>",
				state, x, y, width, height));
		StringBuffer sub = toSubUDML();
		if (sub != null) buf.append(sub);
		buf.append(String.format("</%s>", tag));
		return buf;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Same id, title and icon; subclasses compare the rest.
	 */
	public boolean equals(UIState s) {
		// This overloads equals(Object) rather than overriding it, so collections and
		// equals(Object) calls still compare identity.
		if (s == null) return false;
		return same(id, s.id) && same(title, s.title) && same(icon, s.icon);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getScreenId() {
		return screenId;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isIconified() {
		// State 5 is iconified; setIconified(false) turns it into 4.
		return (state & ICONIFIED) == ICONIFIED;
	}

	public void setIconified(boolean iconified) {
		if (iconified)
			state |= ICONIFIED;
		else
			state &= ~ICONIFIED;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Rectangle getBounds() {
		// A new rectangle each call; changing it leaves the state alone.
		return new Rectangle(x, y, width, height);
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
