/*
 * A Swing file chooser set up for the web module: transparent, with the GUI background color on
 * its child components, drag enabled, allowing several files and directories to be selected, and
 * starting in the temp directory.
 */
package com.telrenix.ui.modules.net.web;

import com.telrenix.common.Constants;
import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class UDFileChooser extends JFileChooser {
	
	private static final long serialVersionUID = 8209052508978393785L;

	public UDFileChooser () {
		super();
		setOpaque(false);
		
		for(Component c : getComponents()) {
			c.setBackground(GUISystem.BACKGROUND_COLOR);
		}
		
		setDragEnabled(true);
		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		setMultiSelectionEnabled(true);
		setCurrentDirectory(new File(Constants.getTempDir()));
	}
}
