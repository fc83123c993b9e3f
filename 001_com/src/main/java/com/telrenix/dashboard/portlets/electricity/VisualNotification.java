/*
 * Blinks a component by switching its foreground between orange and the standard value colour
 * every second. An interrupt during either sleep ends the thread at once.
 */
package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Color;

import javax.swing.JComponent;

public class VisualNotification extends Thread{
	JComponent c = null;
	public VisualNotification(JComponent c) {
		this.c = c;
	}
	
	public void run() {
		while(!this.isInterrupted()) {
			c.setForeground(Color.ORANGE);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			c.setForeground(DbUI.VALUE_FOREGROUND);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
