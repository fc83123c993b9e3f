/*
 * A label that opens a text-operations menu at the mouse position when the platform's popup
 * trigger occurs, and can copy its text to the system clipboard. Both press and release are
 * checked because platforms differ on which of the two events reports isPopupTrigger. The putText
 * methods set where the text sits relative to the icon.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UDLabel extends JLabel implements ClipboardOwner {
	private Color background;
	
	public UDLabel(String text) {
		super(text);
		// Both constructors run init, so every instance gets the popup listener.
		init(this);
	}
	public UDLabel() {
		init(this);
	}
	private void init(final UDLabel label) {
		background = this.getBackground();
		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
				{
					// A new menu is built for each trigger, with this label passed in, and shown 5
					// pixels above the pointer.
					new TextOpsMenu(label).show(label, e.getX(), e.getY() - 5);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
				{
					new TextOpsMenu(label).show(label, e.getX(), e.getY() - 5);
				}
			}
		});
	}
	public void putTextOnLeft() {
		this.setVerticalTextPosition(SwingConstants.CENTER);
		this.setHorizontalTextPosition(SwingConstants.LEFT);
	}
	public void putTextOnRight() {
		this.setVerticalTextPosition(SwingConstants.CENTER);
		this.setHorizontalTextPosition(SwingConstants.RIGHT);
	}
	public void putTextAtBottom() {
		this.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	public void putTextAtTop() {
		this.setVerticalTextPosition(SwingConstants.TOP);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	public void copy()
	{
		StringSelection stringSelection = new StringSelection( this.getText() );
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Registers this label as clipboard owner; lostOwnership does nothing when another
		// application replaces the contents.
		clipboard.setContents( stringSelection, this );
	}

	public void lostOwnership(Clipboard arg0, Transferable arg1) {	
	}
}
