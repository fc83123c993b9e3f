package com.telrenix.common.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers for loading and saving, and file helpers. A chooser opens in the folder last
 * chosen, unless the proposed file names its own folder.
 */
public class FileUtils {

	/**
	 * Shared by every chooser. While null, before any choice, a chooser opens in the user's
	 * default folder.
	 */
	private static File lastDir = null;

	/**
	 * Asks where to save, proposing initial.
	 * @return the chosen file, or null when cancelled
	 */
	public static File getFile(File initial, String title) {
		return choose(null, initial, title, JFileChooser.SAVE_DIALOG, null);
	}

	public static File getFile(String initial, String title) {
		return getFile(toFile(initial), title);
	}

	public static File getFile(Component parent, File initial, String title) {
		return choose(parent, initial, title, JFileChooser.SAVE_DIALOG, null);
	}

	public static File getFile(Component parent, String initial, String title) {
		return getFile(parent, toFile(initial), title);
	}

	/**
	 * @param mode JFileChooser.OPEN_DIALOG (0) or SAVE_DIALOG (1)
	 */
	public static File getFile(File initial, String title, int mode) {
		return choose(null, initial, title, mode, null);
	}

	/**
	 * @param ext the extension the chooser shows, and which a saved file name gets if it lacks it
	 */
	public static File getFile(String initial, String title, int mode, String ext) {
		return choose(null, toFile(initial), title, mode, ext);
	}

	private static File toFile(String path) {
		return path == null ? null : new File(path);
	}

	private static File choose(Component parent, File initial, String title, int mode, String ext) {
		JFileChooser fc = new JFileChooser(lastDir);
		fc.setDialogTitle(title);
		fc.setDialogType(mode);
		if (ext != null)
			fc.setFileFilter(new FileNameExtensionFilter(ext, ext));
		if (initial != null) {
			// A bare file name has no parent, so the chooser stays in the last folder.
			if (initial.getParentFile() != null)
				fc.setCurrentDirectory(initial.getParentFile());
			fc.setSelectedFile(initial);
		}
		// Without a parent, the chooser is placed over the active frame. The null button text
		// keeps the Open or Save text of the mode.
		if (fc.showDialog(parent == null ? GUISystem.getActiveFrame() : parent, null) != JFileChooser.APPROVE_OPTION)
			return null;
		File f = fc.getSelectedFile();
		// Only when saving; the check ignores case, so "a.XML" is kept and "a" becomes "a.xml".
		if (mode == JFileChooser.SAVE_DIALOG && ext != null && !f.getName().toLowerCase().endsWith("." + ext.toLowerCase()))
			f = new File(f.getParentFile(), f.getName() + "." + ext);
		// Remembered only on approval; a cancel keeps the previous folder.
		lastDir = f.getParentFile();
		return f;
	}

	/**
	 * Tells the user where a file was written.
	 */
	public static void showFilePath(File f) {
		showFilePath(f.getAbsolutePath());
	}

	public static void showFilePath(String path) {
		UDGuiUtil.okDialog(path, "File Saved");
	}

	/**
	 * Deletes dir and everything in it.
	 * @return true when dir is gone
	 */
	public static boolean deleteDirectory(File dir) {
		// Null when dir is not a folder or cannot be listed. Then only dir itself is deleted. A
		// file that fails to delete is passed over, and it leaves dir non-empty, so the result is
		// false.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory()) deleteDirectory(f);
				else f.delete();
		return dir.delete();
	}
}
