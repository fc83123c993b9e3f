/*
 * Writes the network topology as HTML to a file, then runs the system command built for that
 * file's path. On Vista a fixed topology path is used; elsewhere the user picks a file, and
 * cancelling returns with nothing changed. The status monitor is paused and the busy state set
 * around the write. Both are restored even when writing or launching throws, because exceptions
 * are only printed.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

public class UDTopologyGenerator {
	public static void generate () {
		File file = null;
		
		if (GUISystem.IS_VISTA) {
			file = new File(GUISystem.getTopologyFilePath());
		} else {
			file = FileUtils.getFile( GUISystem.getTopologyFileName(),  "Save Topology As (.html)", JFileChooser.SAVE_DIALOG, "html");
			if (file == null) {
				return;
			}
		}
		UPnPClientApplet.setEnableStatusMonitor(false);
		GUISystem.setBusy(true);
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(file);
			UPnPClientApplet.client.generateTopology(stream);
			stream.flush();
			stream.close();
	        Runtime.getRuntime().exec(GUISystem.getExecCommand(file.getAbsolutePath()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		GUISystem.setBusy(false);
		UPnPClientApplet.setEnableStatusMonitor(true);
	}
}
