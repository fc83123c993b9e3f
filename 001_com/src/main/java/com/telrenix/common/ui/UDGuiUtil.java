package com.telrenix.common.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.JTextComponent;

/**
 * Dialogs, combo box selection helpers and sizing helpers. The dialogs may be called from any
 * thread: they are shown on the Swing thread, and the caller waits until the user closed them
 * (a plainDialog that is not modal excepted). Without a parent they are placed over the active
 * frame.
 */
public class UDGuiUtil {

	/* ------------------------------------------------------------------ sizing */

	/**
	 * Makes c at least w pixels wide where it asks for its size.
	 */
	public static void setMinPreferredWidth(JComponent c, int w) {
		setMinPreferredWidth(c, w, false);
	}

	/**
	 * @param alsoMinimum also keep the layout from making c narrower than that
	 */
	public static void setMinPreferredWidth(JComponent c, int w, boolean alsoMinimum) {
		Dimension d = c.getPreferredSize();
		if (d.width < w) d.width = w;
		// From here on the preferred size is fixed and no longer follows the content, e.g. a new
		// text.
		c.setPreferredSize(d);
		// The minimum height is kept as it was.
		if (alsoMinimum) c.setMinimumSize(new Dimension(d.width, c.getMinimumSize().height));
	}

	public static void setMinPreferredHeight(JComponent c, int h) {
		Dimension d = c.getPreferredSize();
		if (d.height < h) d.height = h;
		c.setPreferredSize(d);
	}

	/**
	 * Gives every component the largest preferred width and height among them, so that
	 * components shown in turn at one place take the same room.
	 */
	public static void setMinPreferredSize(JComponent[] comps) {
		// An empty array changes nothing.
		Dimension max = new Dimension(0, 0);
		for (JComponent c : comps) {
			Dimension d = c.getPreferredSize();
			max.width = Math.max(max.width, d.width);
			max.height = Math.max(max.height, d.height);
		}
		for (JComponent c : comps)
			c.setPreferredSize(new Dimension(max));
	}

	/* ------------------------------------------------------------------ combo boxes */

	public static Object getSelected(JComboBox cb) {
		return cb.getSelectedItem();
	}

	public static void setSelected(JComboBox cb, Object item) {
		cb.setSelectedItem(item);
	}

	/**
	 * @return the selected index, or dflt when nothing is selected
	 */
	public static int getSelectedIndex(JComboBox cb, int dflt) {
		int i = cb.getSelectedIndex();
		return i < 0 ? dflt : i;
	}

	/**
	 * Selects the item at index; an index out of range is ignored.
	 */
	public static void setSelectedIndex(JComboBox cb, int index) {
		// An out-of-range index is ignored; otherwise JComboBox would throw
		// IllegalArgumentException.
		if (index >= 0 && index < cb.getItemCount())
			cb.setSelectedIndex(index);
	}

	public static void replaceAll(JComboBox cb, Object[] items) {
		// Each removal and addition fires the listeners. The first addItem into the emptied box
		// selects that item.
		cb.removeAllItems();
		for (Object o : items)
			cb.addItem(o);
	}

	public static void replaceAll(JComboBox cb, Collection<?> items) {
		replaceAll(cb, items.toArray());
	}

	/* ------------------------------------------------------------------ dialogs */

	private static Component parent(Component parent) {
		return parent == null ? GUISystem.getActiveFrame() : parent;
	}

	/**
	 * Runs r on the Swing thread and returns after it ran.
	 */
	private static void onSwingThread(Runnable r) {
		// On the Swing thread, invokeAndWait would throw, so r runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			// Blocks until r has run. An exception inside r comes back as
			// InvocationTargetException; it is only logged, and the caller goes on.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			System.err.println(getStackTrace(e));
		}
	}

	/**
	 * Shows a question with the given options and waits for the answer.
	 * @return the JOptionPane answer (CLOSED_OPTION when the dialog was closed)
	 */
	private static int ask(final Component parent, final Object msg, final String title, final int optionType, final int messageType, final Object[] options) {
		// An array, so that the Runnable can store the answer; it stays CLOSED_OPTION if r never
		// ran.
		final int[] answer = {JOptionPane.CLOSED_OPTION};
		onSwingThread(new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showOptionDialog(parent(parent), msg, title, optionType, messageType, null, options, null);
			}
		});
		return answer[0];
	}

	private static void message(final Component parent, final Object msg, final String title, final int messageType) {
		onSwingThread(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent(parent), msg, title, messageType);
			}
		});
	}

	/**
	 * @return true when the user answers Yes
	 */
	public static boolean verifyAction(String msg, String title) {
		return verifyAction(null, msg, title);
	}

	public static boolean verifyAction(Component parent, String msg, String title) {
		return ask(parent, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION;
	}

	/**
	 * @return true when the user answers OK
	 */
	public static boolean okCancel(String msg, String title) {
		return okCancel(null, msg, title);
	}

	public static boolean okCancel(Component parent, String msg, String title) {
		return ask(parent, msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.OK_OPTION;
	}

	/**
	 * Offers two actions and Cancel.
	 * @return 1 for action1, 2 for action2, 0 for Cancel or a closed dialog
	 */
	public static int selectActionWithCancel(String msg, String title, String action1, String action2) {
		int i = ask(null, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				new Object[] {action1, action2, "Cancel"});
		// With options of its own, showOptionDialog returns the chosen index: 0 or 1 maps to 1 or
		// 2, while Cancel (2) and a closed dialog (-1) give 0.
		return i == 0 || i == 1 ? i + 1 : 0;
	}

	public static void errorDialog(String msg, String title) {
		errorDialog(null, msg, title);
	}

	public static void errorDialog(Component parent, String msg, String title) {
		message(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @param messageType a JOptionPane message type
	 */
	public static void errorDialog(String msg, String title, int messageType) {
		message(null, msg, title, messageType);
	}

	public static void okDialog(String msg, String title) {
		okDialog(null, msg, title);
	}

	public static void okDialog(Component parent, String msg, String title) {
		message(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void okDialogWait(Component parent, String msg, String title) {
		// okDialog already waits until the dialog is closed.
		okDialog(parent, msg, title);
	}

	/**
	 * An okDialog placed at the given offset from the centre of the main frame.
	 */
	public static void okDialogWait(final Component parent, final String msg, final String title, final int xOffset, final int yOffset) {
		onSwingThread(new Runnable() {
			public void run() {
				// createDialog makes a modal dialog, so setVisible blocks until it is closed;
				// dispose then frees it.
				JDialog d = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE).createDialog(parent(parent), title);
				GUISystem.centerComponent(d, xOffset, yOffset);
				d.setVisible(true);
				d.dispose();
			}
		});
	}

	/**
	 * Shows a long text in a scrolling area, an HTML text (starting with <html>) as HTML.
	 */
	public static void okDialogScroll(String text, String title) {
		JTextArea area = new JTextArea(text, 20, 60);
		// The text area is built even for HTML, only to size the viewport at 20 rows by 60
		// columns.
		JTextComponent shown = BasicHTML.isHTMLString(text) ? new JEditorPane("text/html", text) : area;
		shown.setEditable(false);
		JScrollPane pane = new JScrollPane(shown);
		pane.getViewport().setPreferredSize(area.getPreferredScrollableViewportSize());
		message(null, pane, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * A message without icon; when modal, returns once the user closed it.
	 */
	public static void plainDialog(final Component parent, final String msg, final String title, final boolean modal) {
		onSwingThread(new Runnable() {
			public void run() {
				JDialog d = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE).createDialog(parent(parent), title);
				d.setModal(modal);
				// When modal, this blocks until the dialog is closed; when not, it returns at once
				// and the dialog stays open.
				d.setVisible(true);
			}
		});
	}

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
