/*
 * Writes text to the system clipboard and reads text back from it, becoming the clipboard owner on
 * each write.
 */
package com.telrenix.common.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Text on the system clipboard.
 */
public class UDClipboard implements ClipboardOwner {

	public void setClipboardContents(String text) {
		// Passing this as owner makes the toolkit call lostOwnership once other content replaces
		// this text.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), this);
	}

	/**
	 * @return the clipboard text, or "" when the clipboard holds no text
	 */
	public String getClipboardContents() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			Transferable t = clipboard.getContents(null);
			// The flavor check keeps non-text content, such as images, away from the String cast
			// below.
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
				return (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			// A busy clipboard or content that changes between the check and the read ends up
			// here.
			System.err.println("Cannot read the clipboard: " + e);
		}
		return "";
	}

	/**
	 * Nothing is held per write, so there is nothing to release.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
