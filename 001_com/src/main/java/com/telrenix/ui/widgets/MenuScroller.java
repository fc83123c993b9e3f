package com.telrenix.ui.widgets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a long menu scroll: it shows scrollCount of its items between an up and a down arrow;
 * resting the mouse on an arrow, or turning the wheel, moves the items. The first
 * topFixedCount and last bottomFixedCount items stay in place. Set it up after the items were
 * added.
 */
public class MenuScroller {

	private final JPopupMenu popup;
	private final Component[] items;
	private final int scrollCount, topFixedCount, bottomFixedCount;
	private final JLabel up, down;
	private int first = 0;

	/**
	 * @param interval the time in ms between two steps while the mouse rests on an arrow
	 */
	public static MenuScroller setScrollerFor(JMenu menu, int scrollCount, int interval, int topFixedCount, int bottomFixedCount) {
		return new MenuScroller(menu.getPopupMenu(), scrollCount, interval, topFixedCount, bottomFixedCount);
	}

	private MenuScroller(JPopupMenu popup, int scrollCount, int interval, int topFixedCount, int bottomFixedCount) {
		this.popup = popup;
		// The items are taken once, here: refresh removes everything and adds back only these, so
		// items added later are lost.
		this.items = popup.getComponents();
		this.scrollCount = scrollCount;
		this.topFixedCount = topFixedCount;
		this.bottomFixedCount = bottomFixedCount;
		up = arrow("\u25B2", -1, interval);
		down = arrow("\u25BC", 1, interval);
		// When all items fit (no room to scroll), no listener is added and the menu keeps its
		// plain layout; e.g. 12 items, 2 top, 1 bottom, 9 shown gives 0.
		if (getMaxFirst() <= 0) return;
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				refresh();
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		popup.addMouseWheelListener(new MouseAdapter() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				scroll(e.getWheelRotation());
			}
		});
		refresh();
	}

	private JLabel arrow(String text, final int step, int interval) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		final Timer timer = new Timer(interval, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scroll(step);
			}
		});
		label.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				scroll(step);
				// One step at once on entering the arrow, then one per interval until the mouse
				// leaves.
				timer.start();
			}
			public void mouseExited(MouseEvent e) {
				timer.stop();
			}
		});
		return label;
	}

	private int getMaxFirst() {
		// The largest first window index; e.g. 30 items, 2 top, 1 bottom, 10 shown gives 17, so
		// first runs 0 to 17.
		return items.length - topFixedCount - bottomFixedCount - scrollCount;
	}

	private void scroll(int step) {
		// Clamped to 0..getMaxFirst(); a wheel turn of several notches moves that many items.
		int f = Math.max(0, Math.min(getMaxFirst(), first + step));
		if (f == first) return;
		first = f;
		refresh();
	}

	private void refresh() {
		// Rebuilt in a fixed order: top items, up arrow, the scrollCount items from first, down
		// arrow, bottom items.
		popup.removeAll();
		for (int i = 0; i < topFixedCount; i++)
			popup.add(items[i]);
		popup.add(up);
		for (int i = topFixedCount + first; i < topFixedCount + first + scrollCount; i++)
			popup.add(items[i]);
		popup.add(down);
		for (int i = items.length - bottomFixedCount; i < items.length; i++)
			popup.add(items[i]);
		// Each arrow is disabled at its end of the list.
		up.setEnabled(first > 0);
		down.setEnabled(first < getMaxFirst());
		popup.revalidate();
		popup.repaint();
	}
}
