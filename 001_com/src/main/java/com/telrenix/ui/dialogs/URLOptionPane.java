/*
 * Wraps an HTML message in a read-only pane styled like a label and shows it through the standard
 * JOptionPane dialogs. A clicked link is opened with the system command that GUISystem builds for
 * it.
 */
package com.telrenix.ui.dialogs;

import com.telrenix.common.ui.GUISystem;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * JOptionPane dialogs whose HTML message may hold links: a click on a link opens it in the
 * browser.
 */
public class URLOptionPane {

	private static JEditorPane toPane(String html) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.setFont(new JLabel().getFont());
		// Without this property, the HTML would use the editor's own default font instead of the
		// label font set above.
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click (ACTIVATED) opens a link; entering or leaving a link does nothing.
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
				try {
					// getURL is null when the href does not form a valid URL, so the raw href text
					// is opened instead.
					Runtime.getRuntime().exec(GUISystem.getExecCommand(e.getURL() != null ? e.getURL().toString() : e.getDescription()));
				} catch (Exception ex) {
					System.err.println("Cannot open " + e.getDescription() + ": " + ex);
				}
			}
		});
		return pane;
	}

	public static void showMessageDialog(Component parent, String html, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, toPane(html), title, messageType);
	}

	public static int showConfirmDialog(Component parent, String html, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, toPane(html), title, optionType);
	}
}
