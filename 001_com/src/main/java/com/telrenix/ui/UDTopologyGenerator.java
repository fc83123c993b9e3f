/*
 * Writes the client's topology as HTML to a file, then opens that file with the command the GUI
 * system supplies for it. On systems flagged as Vista the path is fixed; elsewhere the user picks
 * it in a save dialog, and cancelling returns before anything is written. The status monitor is
 * off and the GUI busy while this runs, and the finally block restores both.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class UDTopologyGenerator {

    public static void generate()  {
        File file = null;
        
        if (GUISystem.IS_VISTA) {
        	
        	file = new File (GUISystem.getTopologyFilePath());
        	
        } else {

	        file = FileUtils.getFile (GUISystem.getTopologyFileName(), "Save Topology As (.html)", FileDialog.SAVE, "html");
	
	        if (file == null)
	            return;
	        
        }

        try {
            UPnPClientApplet.setEnableStatusMonitor(false);
            GUISystem.setBusy(true);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                UPnPClientApplet.client.generateTopology(fos);
                fos.flush();
                fos.close();
            	String path = file.getAbsolutePath();
            	String cmd = GUISystem.getExecCommand(path);
            	// Strips the path from the end of the command and splits the rest on spaces, then
            	// adds the path back as one argument so spaces inside it survive; e.g. command
            	// "open /a b/t.html" with path "/a b/t.html" becomes {"open", "/a b/t.html"}. This
            	// relies on the command ending with the path.
            	String[] parts = cmd.substring(0, cmd.length() - path.length()).trim().split(" ");
            	String[] args = Arrays.copyOf(parts, parts.length + 1);
            	args[parts.length] = path;
            	Runtime.getRuntime().exec (args);

            } catch (Exception e) {
                    e.printStackTrace();
            }
        } finally {
            GUISystem.setBusy(false);
            UPnPClientApplet.setEnableStatusMonitor(true);
        }
    }
}
