package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds the console's windows and components as a user sees them and uses them.
 */
public class Gui {
	/**
	 * Every await gives up after this many milliseconds, 20 s, polling every 100 ms.
	 */
	public static final long WAIT = 20000;

	/** Waits until the supplier gives a non-null value. */
	public static <T> T await(String what, Supplier<T> s) {
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			T t = s.get();
			// A Boolean result counts as done only when true, so a check like "a != null && b" can
			// be awaited; the caller then gets Boolean.TRUE.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			sleep(100);
		}
		// The titles of the showing windows tell which dialog the test was stuck on.
		throw new AssertionError("Timed out waiting for " + what + " (windows showing: " + titles() + ")");
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The showing window (dialog or frame) titled so, or else whose title contains the text, once
	 * it has settled (an option pane takes an answer only after its shown event).
	 */
	public static Window window(String title) {
		// The window is looked for twice with a pause between, and the one found after the pause
		// is returned: an exact title that appeared meanwhile wins.
		await("window " + title, () -> find(title));
		sleep(500);
		return await("window " + title, () -> find(title));
	}

	private static Window find(String title) {
		Window found = null;
		for (Window w : Window.getWindows()) {
			String t = title(w);
			// An exact title replaces any earlier match; a partial one is taken only while nothing
			// is found yet, so among partial matches the first listed stays.
			if (w.isShowing() && t != null && t.contains(title) && (found == null || t.equals(title)))
				found = w;
		}
		return found;
	}

	private static String title(Window w) {
		// Windows other than dialogs and frames have no title here, so they are never matched and
		// titles() lists them as null.
		return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
	}

	private static String titles() {
		List<String> l = new ArrayList<String>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				l.add(title(w));
		return l.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> list = new ArrayList<T>();
		// A JMenu's items are not among its own children, so they are reached through
		// getMenuComponents.
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(k) && p.test((T) k))
				list.add((T) k);
			// Depth first, also inside matches, so nested matches all come out, each parent before
			// its children.
			if (k instanceof Container)
				list.addAll(all((Container) k, type, p));
		}
		return list;
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		// An empty task waited for on the event thread lets the events queued so far run first;
		// invokeAndWait cannot be called on that thread itself, hence the check.
		if (!SwingUtilities.isEventDispatchThread())
			onEdt(() -> { // the clicks sent before are handled first
			});
		return await(type.getSimpleName() + " in " + c.getName(), () -> {
			List<T> l = all(c, type, p);
			return l.isEmpty() ? null : l.get(0);
		});
	}

	public static AbstractButton button(Container c, String text) {
		// These texts only go into the timeout message; the search runs anew on every poll.
		List<String> l = new ArrayList<String>();
		for (AbstractButton b : all(c, AbstractButton.class, b -> true))
			l.add(b.getText());
		return await("button " + text + " among " + l, () -> {
			for (AbstractButton b : all(c, AbstractButton.class, b -> true))
				if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
					return b;
			return null;
		});
	}

	/** Clicks later on the event thread: a modal dialog the click opens does not block the test. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void click(Container c, String text) {
		click(button(c, text));
	}

	public static void type(JTextComponent t, String text) {
		onEdt(() -> t.setText(text));
	}

	public static void onEdt(Runnable r) {
		try {
			// A failure inside the task is rethrown unchecked, wrapped together with the exception
			// invokeAndWait gives.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The menu of the main window's menu bar. */
	public static JMenu topMenu(String name) {
		return find(GUISystem.udFrame.getJMenuBar(), JMenu.class, m -> name.equals(m.getText()));
	}

	public static void selectTab(Container c, String title) {
		JTabbedPane t = find(c, JTabbedPane.class, p -> p.indexOfTab(title) >= 0);
		onEdt(() -> t.setSelectedIndex(t.indexOfTab(title)));
	}

	/** Answers the login dialog. */
	public static void login(String user, String password) {
		Window w = window("Authenticat");
		type(find(w, JTextField.class, t -> !(t instanceof JPasswordField)), user);
		type(find(w, JPasswordField.class, t -> true), password);
		click(w, "Ok");
	}

	/** Opens the menu (which rebuilds its items) and clicks the item on the path under it. */
	public static void menu(JMenu menu, String... path) {
		// Any menu left open is closed first, so the path starts from this menu.
		onEdt(MenuSelectionManager.defaultManager()::clearSelectedPath);
		onEdt(menu::doClick);
		Container c = menu;
		for (String p : path) {
			JMenuItem item = find(c, JMenuItem.class, i -> p.equals(i.getText()));
			if (item instanceof JMenu) {
				onEdt(item::doClick);
				c = item;
			} else {
				// The menus are closed before the leaf item's click, which is queued and runs
				// later.
				onEdt(MenuSelectionManager.defaultManager()::clearSelectedPath);
				click(item);
			}
		}
	}

	/**
	 * Stops the console's exit, which would end the test's JVM, and sets the flag when it comes;
	 * System.setSecurityManager(null) lets it go again.
	 */
	public static void stopExit(AtomicBoolean exited) {
		// This replaces any security manager set before.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exited.set(true);
				throw new SecurityException("the console would end the test's JVM here");
			}

			// Every other permission is granted, so only the exit is stopped.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}
}
