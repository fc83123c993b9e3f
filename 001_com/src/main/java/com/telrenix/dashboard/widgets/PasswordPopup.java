/*
 * Modal popup that asks for one password and returns it as a char array. Both constructors build
 * the same label and field, set the given title and an icon, and call removeEnterListener, so that
 * Enter is handled by a key listener on the field that calls doOk(). The constructors differ only
 * in layout. One uses a 1x2 grid holding the label and field directly. The other uses a 2x1 grid
 * whose first row is a transparent panel holding both. Callers read the result through
 * getPassword.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class PasswordPopup extends UDPopup {
	private JLabel pLab;
	private UDPasswordField pwd;

	public PasswordPopup(Frame parent, String title) {
		super(parent,  DbImages.authBackground, false);
		super.removeEnterListener();
		super.setTitle(title);
		getBody().setLayout(new GridLayout(1,2));
		super.setModal(true);
		setIcon(DbImages.getDialogIcon("authIcon"));
		pLab = new JLabel(DbNLS.getString("PWD"));
		pwd = new UDPasswordField(15);
		add(pLab);
		add(pwd);
		
		// Only keyPressed acts: a VK_ENTER press confirms the popup through doOk, and the other
		// two callbacks are empty.
		pwd.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doOk();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyTyped(KeyEvent e) {

			}
		});
		
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		pack();
	}



	public PasswordPopup(Frame parent, String title, boolean verticalAlign) {
		super(parent,  DbImages.authBackground, false);
		super.removeEnterListener();
		super.setTitle(title);
		// Only one panel is added to this two-row grid, so the second row gets no component from
		// this constructor.
		getBody().setLayout(new GridLayout(2,1));
		super.setModal(true);
		setIcon(DbImages.getDialogIcon("authIcon"));
		JPanel p = new JPanel();
		// The panel is non-opaque so that whatever the popup paints behind the label and field
		// shows through.
		p.setOpaque(false);
		pLab = new JLabel(DbNLS.getString("PWD"));
		pwd = new UDPasswordField(15);
		p.add(pLab);
		p.add(pwd);
		add(p);
		pwd.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doOk();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyTyped(KeyEvent e) {

			}
		});
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		pack();

	}

	/**
	 * An empty field yields null rather than a zero-length array, so callers must test for null.
	 * Otherwise the field's array is returned unchanged.
	 */
	public char[] getPassword() {
		char[] pw = pwd.getPassword();
		return (pw.length==0)?null:pw;
	}

}
