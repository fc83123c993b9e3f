package com.telrenix.ui;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the controller topology as an HTML file and opens it with the system command; the status
 * monitor is paused and the UI marked busy while writing.
 */
public class UDTopologyGenerator {

    public static void generate()  {
        File file = null;
        
        // On Vista the file goes to a fixed path with no dialog; elsewhere the user picks it and
        // cancelling ends the call.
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
            	Runtime.getRuntime().exec (GUISystem.getExecCommand(file.getAbsolutePath()));

            } catch (Exception e) {
                    e.printStackTrace();
            }
        } finally {
            GUISystem.setBusy(false);
            UPnPClientApplet.setEnableStatusMonitor(true);
        }
    }
}
