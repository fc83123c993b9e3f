/*
 * A modal progress dialog that backs up a device's user directory to local storage, uploads local
 * files into the device tree, and moves or removes device entries. Each public entry point
 * (backup, doLocalLoad, doISYMove, removeDirectories) starts a worker thread before calling
 * setVisible(true). The modal call blocks, so the worker must already be running, and the dialog
 * closes when the worker disposes it. Backups go through saveThread, which uses saveToZip per
 * device or saveToFileSystem for the first device. Uploads recurse through copyToISY and
 * copyObjectToISY, which share the copyRoot and copyOption fields.
 */
package com.telrenix.ui.modules.net.web;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.modules.net.Util;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class BackupRestore extends ProgressBarDialog {
	
	private static final long serialVersionUID = 6347965668616034360L;

	/**
	 * One entry of the device listing: its name as the listing gives it, and whether its tag was
	 * "dir".
	 */
	private class BRFile {
		boolean isFolder = false;
		String name = null;
		public BRFile(String name, boolean isFolder) {
			this.name = name;
			this.isFolder = isFolder;
		}
	}
	
	/**
	 * Rebuilt from the device listing at the start of each save; each save clears it first.
	 */
	Vector<BRFile> files;
	/**
	 * The tree node that receives the current uploaded object; copyObjectToISY moves it down into
	 * directories, and copyToISY restores it after each subtree.
	 */
	private WebDirNode copyRoot = null;
	
	/**
	 * Values 0 to 3 match the positions of the option strings in NLS.WEB_MODULE_COPY_OPTIONS,
	 * because getCopyOption returns that index; -1 means no choice or a cancelled prompt.
	 */
	private static final int COPY_OPTION_NONE = -1;
	private static final int COPY_OPTION_COPY_ONE = 0;
	private static final int COPY_OPTION_COPY_ALL = 1;
	private static final int COPY_OPTION_SKIP_ONE = 2;
	private static final int COPY_OPTION_SKIP_ALL = 3;
	
	
	/**
	 * Reset to NONE per load; NONE and the "one" answers make the next name conflict prompt again,
	 * while the "all" answers hold for the rest of the load.
	 */
	private int copyOption = COPY_OPTION_NONE;


	/**
	 * OK and Cancel are hidden, so the dialog closes only when worker code calls dispose.
	 */
	public BackupRestore () {
		super("Retrieving System Configuration", "<html>Please do <b>not</b> power off/unplug the system or make adjustments to linked/attached devices</html>");
		super.setModal(true);
		super.setBounds(0,0, 400, 135);
		GUISystem.centerComponent(this, 10, 10);
		files = new Vector<BRFile> ();
		super.cancel.setVisible(false);
		super.setResizable(true);
		super.ok.setVisible(false);
		
	}
	
	/**
	 * Returns the zip as bytes, or null after showing an error; the success path does not dispose
	 * the dialog, because saveThread may call it once per device and disposes at the end.
	 */
	public byte[] saveToZip(UDProxyDevice device, String directory, String fileFilter) {
		files.clear();
		String file = null;

		try {
			String dirEntries = device.getUserDirectoryListing(directory, fileFilter);
			if (dirEntries == null) {
				Errors.showError(2000, null);
				return null;
			}

			try {
				XMLElement xml = new XMLElement();
				xml.parseFromReader(new StringReader(dirEntries));

				Enumeration<?> allElements = xml.getChildren().elements();
				while (allElements.hasMoreElements()) {
					XMLElement anElement = (XMLElement) allElements
							.nextElement();
					// A child tag of "dir" in any case marks a folder; every other child tag is
					// treated as a file.
					files.add( new BRFile(anElement.getProperty("name"), anElement.getTagName().equalsIgnoreCase("dir")));
					
				}
			} catch (Exception e) {
				Errors.showError(2003, null);
				return null;
			}
			
			super.setMinimum(0);
			// The bar advances by one per listed entry, folders included.
			super.setMaximum(files.size());
			

			// backup
			int filesCopied = 0;
			byte[] buffer = new byte[1024];
 			ByteArrayOutputStream os 	= new ByteArrayOutputStream();
			ZipOutputStream zs 			= new ZipOutputStream(os);
			
			Enumeration<BRFile> all = files.elements();
			while (all.hasMoreElements()) {
				BRFile brFile = all.nextElement();
				file = brFile.name;
				super.setMessage(getMoveCopyMessage(file, null));
				int retry = 0;
				
				if (!brFile.isFolder) {
					byte[] contents			= null;
					// retry++<3 tests 0, 1 and 2, so getUserFile is tried three times, with a
					// one-second pause after each null result.
					while (retry++<3) {
						contents = device.getUserFile(file);
						if (contents != null) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
					
					// After three misses the zip is closed and null is returned, so the entries
					// after this one are not processed.
					if (contents == null) {
						Errors.showError(2001, file );
						zs.close();
						return null;
					}
					
					zs.putNextEntry(new ZipEntry(file));
					ByteArrayInputStream is = new ByteArrayInputStream(contents);
					int len;
					while ((len = is.read(buffer)) > 0) {
						zs.write(buffer, 0, len);
					}
					is.close();
				} else {
					// In the zip format, a name ending in "/" is what marks a directory entry.
					if (!file.endsWith("/")) file += "/";
					ZipEntry ze = new ZipEntry(file);
					zs.putNextEntry(ze);
				}
				zs.closeEntry();
				
				filesCopied++;
				super.setValue(filesCopied);
			}

			zs.close();

			return os.toByteArray();

		} catch (Exception e) {
			Errors.showError(2000, file );
		}

		// Reached only after an exception, which is reported above.
		super.dispose();
		return null;

	}

	/**
	 * Writes the listing into <otherThanBackupDir>/USER, with USER/WEB created up front; returns
	 * false when setup, listing, parsing or a file fetch fails.
	 */
	public boolean saveToFileSystem(UDProxyDevice device, String otherThanBackupDir, String directory, String fileFilter) {
		
		files.clear();
		
		File backupDir = new File(otherThanBackupDir);
		if (backupDir == null) {
			return false;
		}
		
		String backupDirPath = backupDir.getAbsolutePath();
		File backupDirUSER = new File(backupDirPath+"/USER");
		// An older USER tree is deleted so the result holds only this listing's entries.
		if(backupDirUSER.exists()) {
			FileUtils.deleteDirectory(backupDirUSER);
		}
		
		if (!backupDirUSER.mkdir()) {
			dispose();
			return false;
		}
		
		File webDirInUserFolder = new File(backupDirPath+"/USER/WEB");
		if(!webDirInUserFolder.exists() && !webDirInUserFolder.mkdir()) {
			dispose();
			return false;
		}
		
		String file = null;

		try {
			String dirEntries = device.getUserDirectoryListing(directory, fileFilter);
			if (dirEntries == null) {
				Errors.showError(2000, null);
				dispose();
				return false;
			}

			try {
				XMLElement xml = new XMLElement();
				xml.parseFromReader(new StringReader(dirEntries));

				Enumeration<?> allElements = xml.getChildren().elements();
				while (allElements.hasMoreElements()) {
					XMLElement anElement = (XMLElement) allElements
							.nextElement();
					files.add( new BRFile(anElement.getProperty("name"), anElement.getTagName().equalsIgnoreCase("dir")));
					
				}
			} catch (Exception e) {
				Errors.showError(2003, null);
				dispose();
				return false;
			}
			
			super.setMinimum(0);
			super.setMaximum(files.size());
			

			// backup
			int filesCopied = 0;
			File backupBase = new File(backupDirPath);
			
			Enumeration<BRFile> all = files.elements();
			while (all.hasMoreElements()) {
				BRFile brFile = all.nextElement();
				file = brFile.name;
				super.setMessage(getMoveCopyMessage(file, null));
				int retry = 0;
				
				// The entry name is appended with no separator, so a name such as
				// "/USER/WEB/a.htm" lands at <base>/USER/WEB/a.htm.
				File target = new File(backupDirPath+brFile.name);
				// Entries whose canonical path leaves the backup base are not written, but they
				// are still counted so the bar reaches its maximum.
				if (!isWithin(backupBase, target)) {
					filesCopied++;
					super.setValue(filesCopied);
					continue;
				}
				
				if (!brFile.isFolder) {
					byte[] contents			= null;
					while (retry++<3) {
						contents = device.getUserFile(file);
						if (contents != null) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
					
					if (contents == null) {
						Errors.showError(2001, file );
						dispose();
						return false;
					}
									
					File outStream = target;
					if(outStream.exists()) {
						outStream.delete();
					}
					
					FileOutputStream fos = new FileOutputStream(outStream);
					try {
						fos.write(contents);  
					} finally {
						fos.close();
					}
					
				} else {
					File dir = target;
					// mkdir creates one level only and fails when the parent is missing; its
					// result is not checked.
					dir.mkdir();
				}
				
				filesCopied++;
				super.setValue(filesCopied);
			}			
			
		} catch (Exception e) {
			Errors.showError(2000, file );
			super.dispose();
		}

		dispose();
		return true;
	}


	/**
	 * Runs on its own thread so the modal dialog opened by backup() can show progress. With
	 * saveAllDevices, one outer zip is written to file, holding each device's zip as an entry
	 * named after its uuid with ':' replaced by '.'. For example, "a:b" becomes "a.b.zip".
	 * Otherwise only the first device is saved, into the parent folder of file.
	 */
	public void saveThread(final File file, final String directory, final String fileFilter, final boolean saveAllDevices) {
		new Thread() {
			public void run() {
				try {
					if (saveAllDevices) {
						ZipOutputStream zs 			= new ZipOutputStream(new FileOutputStream(file));
						byte[] buffer = new byte[1024];
						Enumeration<UDProxyDevice> e = UDControlPoint.devices.elements();
						while(e.hasMoreElements()) {
							UDProxyDevice d = e.nextElement();
							byte[] bytes = saveToZip(d, directory, fileFilter);
							String zipFileName 		= d.uuid.replace(':', '.');
							zipFileName += ".zip";
							zs.putNextEntry(new ZipEntry(zipFileName));
							ByteArrayInputStream is = new ByteArrayInputStream(bytes);
							int len;
							while ((len = is.read(buffer)) > 0) {
								zs.write(buffer, 0, len);
							}
							
							zs.closeEntry();
							is.close();
						}
						zs.close();
						// The zip path disposes here; the file-system path disposes inside
						// saveToFileSystem.
						dispose();
					} else {
						saveToFileSystem(UDControlPoint.firstDevice, file.getParent(), directory, fileFilter);
					}

					FileUtils.showFilePath(file.getAbsolutePath());
				} catch (Exception e) {
					Errors.showError(2007, e.toString() );
					dispose();
				}
				
				// Points the panel's chooser at the backup folder; any failure here is ignored.
				try { WebModulePanel.jfc.setCurrentDirectory(new File(file.getParent())); WebModulePanel.jfc.repaint();} catch (Exception e1){}

			}
		}.start();		
	}

	/**
	 * Returns false when the file picker is cancelled; the worker starts before setVisible because
	 * the modal call blocks until the worker disposes the dialog.
	 */
	public boolean backup(String directory, String fileFilter, boolean saveAllDevices) {
		super.setTitle("Backing Up Files ...");
		
		
		File file 								= FileUtils.getFile(GUISystem.getWebModuleBackupFileName(), "Save File To ...");
		
		if (file == null) {
			return false;
		}

		saveThread(file, directory, fileFilter, saveAllDevices);
		super.setVisible(true);
			
		return true;
	}

	/**
	 * Maps the chosen option string back to its index; closing the prompt gives COPY_OPTION_NONE.
	 */
	private int getCopyOption(String uid) {
		Object selectedOption = JOptionPane.showInputDialog(GUISystem.getActiveFrame(), NLS.getExistsMessage(uid, true), "Choose", JOptionPane.QUESTION_MESSAGE, null, NLS.WEB_MODULE_COPY_OPTIONS, NLS.WEB_MODULE_COPY_OPTIONS[0]);
		if (selectedOption == null) {
			return COPY_OPTION_NONE;
		}
		
		for (int i=0;i<NLS.WEB_MODULE_COPY_OPTIONS.length;i++) {
			if (NLS.WEB_MODULE_COPY_OPTIONS[i].equals(selectedOption)) {
				return i;
			}
		}
		return COPY_OPTION_NONE;
	}
	
	/**
	 * Returns true to continue the load and false to abort it. A name rejected by
	 * Util.validateName is skipped silently. When a node of the same name already exists under
	 * copyRoot, the copy options either replace it or skip it. A skip points copyRoot at the
	 * existing node, so a skipped directory's children are merged into it by copyToISY.
	 */
	private boolean copyObjectToISY (File file) {
		String name = file.getName();
		
		if (!Util.validateName(name)) {
			return true;
		}
		WebDirNode webnode = null;
		if ((webnode = (WebDirNode) WebModulePanel.ISYtree.findNode(copyRoot, name, false)) != null) {
				if (copyOption ==COPY_OPTION_NONE || copyOption == COPY_OPTION_COPY_ONE || copyOption == COPY_OPTION_SKIP_ONE) {
				copyOption = getCopyOption(webnode.getFullPath());
			}
			
			
			switch (copyOption) {
			case COPY_OPTION_NONE:
				return false;
			case COPY_OPTION_COPY_ALL:
			case COPY_OPTION_COPY_ONE:
				WebModulePanel.ISYtree.removeNode(webnode);
				break;
				
			case COPY_OPTION_SKIP_ALL:
			case COPY_OPTION_SKIP_ONE:
				copyRoot = webnode;
				return true;
			}
		}
		
		// The device path is the parent's full path plus "/" plus the local name.
		String dir 		= copyRoot.getFullPath();
		String path 	= dir + "/" + name;
		byte[] bytes    = null;
		
		// copy it
		if (!file.isDirectory()) {
			// The whole file is read into memory, sized by its length cast to int, in a single
			// read call.
			bytes = new byte[(int)file.length()];
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					fis.read(bytes);
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
		} 
		
		super.setMessage(getMoveCopyMessage(file.getAbsolutePath(), path));

		boolean success = file.isDirectory() ? 
				UDControlPoint.firstDevice.makeUserDirectory(path) : UDControlPoint.firstDevice.addUserFile(path, bytes);
		
		if (success) {
			// Marking the new node as saved makes removeDirectory delete it on the device, not
			// just in the tree.
			WebDirNode newDir = new WebDirNode(name, copyRoot.getFullPath(), file.isDirectory());
			WebModulePanel.ISYtree.addObject(copyRoot, newDir, true);
			newDir.setSaved(true);
			if (file.isDirectory()) {
				// Moving copyRoot down makes this directory's children upload into it.
				copyRoot = newDir;
			}
		}
		
		return success;
		
	}
	
	/**
	 * Depth-first upload that stops at the first failure. copyRoot is restored after each subtree,
	 * so siblings land in the same parent.
	 */
	public boolean copyToISY (File file) {
		WebDirNode currentCopyRoot = copyRoot;
		if (!copyObjectToISY(file)) {
			return false;
		}
		
		if (file.isDirectory()) {
			File[] files;
			int len = (files = file.listFiles()).length;
			for (int i=0;i<len;i++) {
				if (!copyToISY(files[i])) {
					copyRoot = currentCopyRoot;
					return false;
				}
			}
		} 
		
		copyRoot = currentCopyRoot;		
		return true;		
	}
	

	/**
	 * Uploads each selected local file under the hovered tree node. It stops early if the hover
	 * node becomes null, and stops on the first failed copy.
	 */
	public void localLoadThread() {
		copyOption = COPY_OPTION_NONE;
		UDFileChooser jfc = WebModulePanel.jfc;
		
		copyRoot = WebModulePanel.ISYtree.getHoveredNode();
		
		
		File[] files =jfc.getSelectedFiles() ;
		super.setMinimum(0);
		// The range is set to 20 steps per selection, though doLocalLoad shows the bar as
		// indeterminate.
		super.setMaximum(files.length*20);
		
		for (File file : jfc.getSelectedFiles()) {
			
			if (WebModulePanel.ISYtree.getHoveredNode() == null) {
				this.complete();
				return;
			}

			if (!copyToISY(file)) {
				break;
			}
		}	
		
		this.complete();
		
		WebModulePanel.instance.refreshFSStats();
	}
	

	public void doLocalLoad() {
		super.setIndeterminate(true);
		super.setTitle("Copying Files ...");
		super.setPainted(false);
		new Thread () {
			public void run() {
				localLoadThread();
			}
		}.start();

		super.setVisible(true);

	}	
	

	/**
	 * Re-parents the tree nodes of a folder the device has already moved, updating each node's
	 * directory path. A child folder recurses with itself as both arguments, because it now sits
	 * under newDir.
	 */
	private void copyChildren(WebDirNode file, WebDirNode newDir) {
		WebDirTree ISYtree = WebModulePanel.ISYtree;
		
		super.setMessage(getMoveCopyMessage(file.getFullPath(), newDir.getFullPath()));
		
		for (UDTreeNodeBase theChild : ISYtree.getChildren(file)) {
			WebDirNode webChild = (WebDirNode) theChild;
			ISYtree.removeNode(webChild);
			ISYtree.addObject(newDir, webChild, true);
			webChild.setSaved(true);
			webChild.setDirectoryPath(newDir.getFullPath());
			if (webChild.isFolder()) {
				copyChildren(webChild, webChild);
			}
		}	
	}	
		
	
	public void doISYMove() {
		super.setTitle("Moving Files ...");
		super.setIndeterminate(true);
		super.setPainted(false);
		new Thread () {
			public void run() {
				ISYMoveThread();
			}
		}.start();

		super.setVisible(true);
	}
	
	/**
	 * Moves each selected node under the hovered node. A name that already exists there is
	 * reported and skipped. The tree changes only when the device reports that the move succeeded.
	 */
	public void ISYMoveThread() {
		WebDirTree ISYtree = WebModulePanel.ISYtree;
		
		ArrayList<UDTreeNodeBase> nodes = ISYtree.getSelectedNodes();
		
		super.setMinimum(0);
		super.setMaximum(10*nodes.size());
		
		for (UDTreeNodeBase node : nodes) {
				
					WebDirNode webnode = (WebDirNode) node;
					
					// an object with the same name in the destination folder is reported and skipped
					WebDirNode newDir = new WebDirNode(webnode.name, ISYtree.getHoveredNode().getFullPath(), webnode.isFolder());
					
					super.setMessage(getMoveCopyMessage(webnode.getFullPath(), newDir.getFullPath()));
					
					if (ISYtree.findNode(ISYtree.getHoveredNode(), webnode.getName(), false) != null) {
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), NLS.getExistsMessage(webnode.name, false), "Error", JOptionPane.ERROR_MESSAGE);
					} else {
						if (UDControlPoint.firstDevice.moveUserObject(webnode.getFullPath(), newDir.getFullPath())) {
							if (webnode.isFolder()) {
								copyChildren(webnode, newDir);
							}
							ISYtree.removeNode(webnode);
							ISYtree.addObject(ISYtree.getHoveredNode(), newDir);
							newDir.setSaved(true);
						}
					}
			}
		
		this.complete();
		
		WebModulePanel.instance.refreshFSStats();

	}
	
	private void complete() {
		dispose();
	}
	
	/**
	 * Canonical paths resolve "." and ".." segments and links before comparing. For example, base
	 * /b and target /b/../x give /x, which is not within /b. The added separator keeps a sibling
	 * such as /bc from matching base /b.
	 */
	private static boolean isWithin(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}
	
	/**
	 * A single path is returned as plain text; with a destination, HTML shows the destination in
	 * red on a second line.
	 */
	private String getMoveCopyMessage (String source, String dest) {
		if (dest == null) {
			return source;
		}
		
		StringBuffer msg = new StringBuffer("<html>");
		msg.append(source);
		msg.append("<br><font color=\"red\">");
		msg.append(dest);
		msg.append("</font></html>");
		
		return msg.toString();
	}
	
	/**
	 * Unsaved nodes exist only in the tree, so only the tree copy is dropped. Saved nodes are
	 * removed on the device first; the tree copy goes only on success, otherwise error 16005 is
	 * shown.
	 */
	public void removeDirectory(WebDirNode node) {
		if (!node.isSaved()) {
			WebModulePanel.ISYtree.removeNode(node);
		} else {
			if (UDControlPoint.firstDevice.removeUserObject(node.getFullPath(), node.isFolder())) {
				WebModulePanel.ISYtree.removeNode(node);
			} else {
				Util.showError(16005, node.getFullPath());
			}
		}
	}
	
	/**
	 * Removes every selected node in turn, advancing the bar by one per node, then closes the
	 * dialog and refreshes the file-system statistics.
	 */
	public void removeDirectoriesThread() {
			
		ArrayList<UDTreeNodeBase> nodes = WebModulePanel.ISYtree.getSelectedNodes();
		super.setMinimum(0);
		super.setMaximum(nodes.size());
		
		for (UDTreeNodeBase node : nodes) {
			super.setMessage(getMoveCopyMessage(((WebDirNode) node).getFullPath(), null));
			removeDirectory((WebDirNode) node);
			increment();
		}
		complete();
		WebModulePanel.instance.refreshFSStats();
	}	
	
	public void removeDirectories() {
		super.setTitle("Removing Files ...");
		super.setIndeterminate(true);
		super.setPainted(false);
		new Thread () {
			public void run() {
				removeDirectoriesThread();
			}
		}.start();

		super.setVisible(true);
		
	}

	/**
	 * Always accepts; the OK button is hidden by the constructor.
	 */
	@Override
	public boolean ok() { return true;}
}
