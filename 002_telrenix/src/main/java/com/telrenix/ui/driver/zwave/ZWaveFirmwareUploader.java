/*
 * Lets the user pick a local firmware image and confirm the upload, then reads the file on a
 * background thread and stores its bytes on the first controller device under /CODE/ with the
 * file's own name. showDialog drives the chooser, the confirmation and a progress bar. uploadData
 * does the blocking read and upload and reports failure through an error dialog posted back to the
 * Swing thread.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDProgressBar;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ZWaveFirmwareUploader {
	
	JFileChooser uploadTestFileChooser;
	/**
	 * This is the location the chooser opens on, and after an upload it holds the last uploaded
	 * file.
	 */
	File prevUploadDir = new File("/ZWave/454_01/data/DevKit/Product/Bin");
	
	public ZWaveFirmwareUploader () {
		JFileChooser pbFileChooser  = new JFileChooser();
		
		pbFileChooser.setDragEnabled(false);
		pbFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		pbFileChooser.setMultiSelectionEnabled( false ); 
		uploadTestFileChooser = pbFileChooser;
	}
	
	public void showDialog() {
		uploadTestFileChooser.setDialogTitle("Upload Firmware Image");
		uploadTestFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		uploadTestFileChooser.setSelectedFile(prevUploadDir);
		uploadTestFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		int approve = uploadTestFileChooser.showDialog(UPnPClientApplet.client, "Upload");
		if (approve != JFileChooser.APPROVE_OPTION)
			return;
		
		File uploadFile = uploadTestFileChooser.getSelectedFile();
		
		// Only the file name is kept, so a local image.bin in any folder is stored as
		// /CODE/image.bin.
		final String path = "/CODE/" + uploadFile.getName();

		if (!UDGuiUtil.verifyAction("Uploading Z-Wave Image [" + uploadFile.getPath() + "]  to [" + path +"]" 
   				,  "Confirm")) 
			return;
		
		final UDProgressBar pbar = new UDProgressBar("Uploading Data"
				, "<html><center>Uploading Z-Wave Image" + uploadFile.getPath() + "  to<br>" + path + "</center>");

		pbar.open();
		pbar.setIndeterminate(true);
		
		// The upload runs off the event thread so the indeterminate progress bar keeps animating.
		// The bar is closed after uploadData returns or throws.
		new Thread() {
			@Override
			public void run() {
				try {
					uploadData(path, uploadTestFileChooser.getSelectedFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				pbar.close();
			}
		}.start();
		
	}
	
	private void errorDialog (String error) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), error, "", JOptionPane.ERROR_MESSAGE);			
	}
	
	void uploadData (final String isyFilename, final File uploadFile) {
		// The file is read to its end, growing the buffer as needed, and the content is trimmed
		// to the count actually read.
		byte b[] = new byte[1024000];
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(uploadFile); 
			int bytes = 0;
			int n;
			// read returns -1 at end of file, which ends the loop. Because the buffer doubles as
			// soon as it is full, the length passed to read is never zero. Example: a
			// 1,500,000-byte file fills the first 1,024,000 bytes, the buffer grows to 2,048,000,
			// and the loop ends with bytes = 1,500,000.
			while ((n = fis.read(b, bytes, b.length - bytes)) > 0) {
				bytes += n;
				if (bytes == b.length)
					b = Arrays.copyOf(b, b.length * 2);
			}
			// An empty file uploads nothing and only logs a message.
			if ( bytes > 0 ) {
				System.out.printf("Writing [%s] To [%s] %d bytes\n", uploadFile.getPath(), isyFilename, bytes);
				byte content[] = Arrays.copyOf(b, bytes);
				UDControlPoint.firstDevice.addUserFile(isyFilename, content);			
			}else {
				System.out.printf("Cannot read content of [%s]\n", uploadFile.getPath());
			}
			if (uploadFile != null )
				prevUploadDir = uploadFile;
		} catch (Exception e) {
			// uploadData runs on a worker thread, so the error dialog is handed to the Swing event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					errorDialog("Cannot upload " + uploadFile.getPath() + " to " + isyFilename);			
				}
			} );
		}
		// The stream is closed after both success and failure, and any error from close is
		// ignored.
		try {
			if ( fis != null ) 
				fis.close();
		}catch (Exception e) {}
	}

}
