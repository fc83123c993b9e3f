/*
 * Shows the network resource rules in a grid with a row of buttons, and uses the Save button's
 * enabled state as its record of unsaved edits. Most buttons pass straight to the grid. Test,
 * export, import and restore run on their own threads. Export pulls the config file and each
 * rule's file from the first device into a zip. Import reads the config entry from a zip, adds
 * each rule to the grid with its file content, then saves. The components exist only after
 * refresh() has run init(), so refresh must come before any other use.
 */
package com.telrenix.ui.modules.net.resource;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.ResourceConfig;
import com.telrenix.device.model.net.ResourceRule;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetModulePanel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ResourcePanel extends JPanel implements MouseListener, INetGridChangeListener {

	private static final long serialVersionUID = 3212609514359926459L;
	/**
	 * Stops init() from building the components twice; stop() resets it so the next refresh
	 * rebuilds them after removeAll.
	 */
	private boolean isInit = false;

	private ResourceGrid grid = null;

	private JPanel ops = null;
	private JButton save = null;
	private JButton add = null;
	private JButton remove = null;
	private JButton reload = null;

	private JButton duplicate = null;
	private JButton test = null;
	private JButton exportRules = null;
	private JButton importRules = null;
	private JButton restore = null;

	public ResourcePanel() {
		GUISystem.initComponent(this);

		this.setLayout(new BorderLayout());
	}

	/**
	 * Builds the grid and buttons on the first call only; until then every component field is
	 * null.
	 */
	private void init() {
		if (this.isInit) return;

		this.isInit = true;

		// The panel implements both MouseListener and INetGridChangeListener, and its mouseClicked
		// and netGridChanged callbacks below set the button states.
		this.grid = new ResourceGrid(this,this);
		final JScrollPane bowsp = new JScrollPane(this.grid);
		bowsp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);

		add(bowsp, BorderLayout.CENTER);

		ops = new JPanel();
		ops.setBorder(GUISystem.UD_BORDER);
		GUISystem.initComponent(ops);
		save = GUISystem.createButton("Save");
		add = GUISystem.createButton("Add");
		remove = GUISystem.createButton("Delete");
		reload = GUISystem.createButton("Reload");
		test = GUISystem.createButton("Test");
		duplicate = GUISystem.createButton("Copy");

		exportRules = GUISystem.createButton("Export");
		importRules = GUISystem.createButton("Import");
		restore = GUISystem.createButton("Restore");

		ops.add(add);
		ops.add(remove);
		ops.add(reload);
		ops.add(new JLabel("     "));
		ops.add(duplicate);
		ops.add(new JLabel("     "));
		ops.add(save);
		ops.add(new JLabel("     "));
		ops.add(test);
		ops.add(new JLabel("     "));
		ops.add(restore);
		ops.add(importRules);
		ops.add(exportRules);

		add(ops, BorderLayout.SOUTH);

		// Save starts disabled because a clean grid has nothing to save; Test and Copy wait for a
		// save or a row click.
		save.setEnabled(false);
		test.setEnabled(false);
		duplicate.setEnabled(false);

		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				grid.addNewRule();
				save.setEnabled(true);
			}
		});

		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				grid.removeSelectedRow();
				save.setEnabled(true);
			}
		});

		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				save();
			}
		});

		reload.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				grid.refresh();
				save.setEnabled(false);
				test.setEnabled(false);
			}
		});

		test.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				// The device request runs off the event thread, so the non-modal dialog shows at
				// once and the UI keeps responding while the reply is awaited; a null reply is
				// shown as "N/A".
				Thread t = new Thread() {
					@Override
					public void run() {
						final ResponseDialog rd = new ResponseDialog();
						rd.setVisible(true);
						final byte[] data = UDControlPoint.firstDevice.testNetworkResource(grid.getResourceID(), NetConfig.TEST_NET_RESOURCE_FLAG);

						String body = "N/A";
						if (data != null) {
							body = new String(data);
						}

						rd.setText(body);
					}
				};

				t.start();
			}
		});

		duplicate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// A rule whose content has not been loaded yet first fetches its file from the
				// device, so the copy carries the file contents too.
				final ResourceRule rule = (ResourceRule) grid.getNetRule();
				if (rule.toFileContent() == null) {
					rule.setBinaryFileContent(UDControlPoint.firstDevice.getSystemConfigurationFile(rule.getRuleFilePath()));
				}
				grid.duplicateRule();

			}
		});

		exportRules.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Pending edits are saved first so that the exported files match what the grid
				// shows.
				save();
				Thread t = new Thread() {
					@Override
					public void run() {
						GUISystem.setHourGlass(true);
						save();
						exportRules();
						GUISystem.setHourGlass(false);
					}
				};

				t.start();
			}
		});

		importRules.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				save();
				Thread t = new Thread() {
					@Override
					public void run() {
						GUISystem.setHourGlass(true);
						importRules();
						GUISystem.setHourGlass(false);
					}
				};

				t.start();
			}
		});

		restore.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Restore clears every row and imports with preserveID true, so the rules keep the
				// IDs stored in the archive instead of taking new ones from the grid.
				File file = FileUtils.getFile(null,"Choose",0);
				if (file == null) {
					return;
				}
				final File f = file;

				Thread t = new Thread() {
					@Override
					public void run() {
						GUISystem.setHourGlass(true);
						grid.deleteAllRows();
						importRules(f,true);
						GUISystem.setHourGlass(false);
					}
				};

				t.start();
			}
		});
	}

	/**
	 * Builds the panel if needed, reloads the rows and clears the unsaved flag; it always returns
	 * true.
	 */
	public boolean refresh() {
		init();
		grid.refresh();
		save.setEnabled(false);

		return true;
	}

	/**
	 * Drops all child components and resets isInit, so the next refresh rebuilds the grid and
	 * buttons from scratch.
	 */
	public void stop() {
		removeAll();
		this.isInit = false;
	}

	/**
	 * Writes the grid to the device, clears the unsaved flag and enables Test; a non-null
	 * conflicts vector from grid.save is passed to NetModulePanel so other modules hear of the
	 * change.
	 */
	public void save() {
		GUISystem.setHourGlass(true);
		final Vector conflicts = grid.save();
		GUISystem.setHourGlass(false);
		save.setEnabled(false);
		test.setEnabled(true);
		//notify others
		if (conflicts != null) {
			NetModulePanel.notifyResourceRulesChanged(conflicts);
		}
	}

	/**
	 * Opens the editor on the selected rule and writes the edited rule back only when the dialog
	 * was not canceled; the result says whether the grid changed.
	 */
	private boolean showResourceEditor() {
		final ResourceEditorDialog requestRuleEditor = new ResourceEditorDialog();

		requestRuleEditor.populate ((ResourceRule)grid.getNetRule());
		requestRuleEditor.setVisible(true);
		if (requestRuleEditor.isCanceled) {
			return false;
		}
		grid.setNetRule(requestRuleEditor.getRule());

		return true;
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		// A click in column 1 opens the editor; a confirmed edit marks the panel unsaved and
		// disables Test until the next save.
		if (grid.getSelectedColumn() == 1 && event != null) {
			if (showResourceEditor()) {
				save.setEnabled(true);
				test.setEnabled(false);
			}
		} else {
			// Any other click makes Test follow the saved state: it is enabled only while there
			// are no unsaved edits.
			test.setEnabled(save.isEnabled()? false : true);
		}

		duplicate.setEnabled(true);
	}

	@Override
	public void mouseEntered(final MouseEvent event) {
	}

	@Override
	public void mouseExited(final MouseEvent event) {
	}

	@Override
	public void mousePressed(final MouseEvent event) {
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
	}

	/**
	 * Unsaved edits are tracked only through the Save button's enabled flag.
	 */
	public boolean isChanged() {
		return save.isEnabled();
	}

	/**
	 * Lists the device paths to export: the resource config file first, then one path for each row
	 * whose ID is not null.
	 */
	private Vector<String> getImportFiles() {
		final Vector<String> saveFiles = new Vector<String>();
		saveFiles.add("/CONF/NET/RES.CFG");

		for (int i = 0; i < grid.getRowCount(); i++) {
			final String id = grid.getResourceID(i);
			if (id != null) {
				saveFiles.add(ResourceConfig.getResourcePath(id));
			}
		}
		return saveFiles;
	}

	/**
	 * Each path is written as a zip entry named by that path and copied in 1 KB chunks. If a file
	 * still cannot be read after the retries, an error is shown, the zip is closed and the export
	 * stops.
	 */
	private void exportRules() {
		GUISystem.setHourGlass(true);
		Vector <String> fileNames = getImportFiles();
		if (fileNames.size() == 0) {
			return;
		}
		File zipFile = FileUtils.getFile(GUISystem.getNetRulesFileName(), "Save File To ...", 1, "zip");
		if (zipFile == null) {
			return;
		}

		try {
			final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
			final byte[] buffer = new byte[1024];

			final Enumeration<String> en = fileNames.elements();
			while (en.hasMoreElements()) {
				final String fileName = en.nextElement();

				int numTrys = 0;
				byte[] data = null;
				// The post-increment lets counts 0, 1 and 2 pass, so there are at most three
				// fetches, with a one-second pause after each failure.
				while (numTrys++ < 3) {
					data =UDControlPoint.firstDevice.getSystemConfigurationFile(fileName);
					if (data != null) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (final Exception e) {
					}
				}
				if (data == null) {
					Errors.showError(2001, fileName);
					zos.close();
					return;
				}

				zos.putNextEntry(new ZipEntry(fileName));
				final ByteArrayInputStream is = new ByteArrayInputStream(data);

				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				is.close();
			}

			zos.close();

			FileUtils.showFilePath(zipFile.getAbsolutePath());
		} catch (final Exception e) {
			Errors.showError(2000, null);
		}
	}

	/**
	 * Scans the archive for the config entry and parses it into a ResourceConfig; returns null
	 * when the entry is absent or cannot be read.
	 */
	private ResourceConfig getResourceConfigFromZip (ZipFile file) {
		final Enumeration<? extends ZipEntry> zipFileEntries = file.entries();
		while (zipFileEntries.hasMoreElements()) {
			final ZipEntry entry = zipFileEntries.nextElement();
			String currentEntry = entry.getName();
			// A leading slash is added when missing, so an entry named "CONF/NET/RES.CFG" matches
			// the same as "/CONF/NET/RES.CFG".
			if (!currentEntry.startsWith("/")) {
				currentEntry = "/".concat(currentEntry);
			}

			if (currentEntry.equals("/CONF/NET/RES.CFG")) {
				try {
					// The buffer is sized from the entry's declared size, and the loop keeps
					// reading because one read may return fewer bytes than asked.
					final byte[] data = new byte[(int) entry.getSize()];
					final InputStream is = file.getInputStream(entry);
					int rc = 0;
					for (int offset = 0; offset < data.length; offset += rc) {
						rc = is.read(data, offset, data.length - offset);
					}
					is.close();
					return (new ResourceConfig(new String(data)));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same name matching as above, but for the rule's own file path, and stores the bytes
	 * as the rule's binary content; returns false when no entry matches or reading fails.
	 */
	private boolean saveResourceFromZip (ResourceRule rule, ZipFile file, String ruleFile) {
		final Enumeration<? extends ZipEntry> zipFileEntries = file.entries();
		while (zipFileEntries.hasMoreElements()) {
			final ZipEntry entry = zipFileEntries.nextElement();
			String currentEntry = entry.getName();
			if (!currentEntry.startsWith("/")) {
				currentEntry = "/".concat(currentEntry);
			}

			if (currentEntry.equals(ruleFile)) {
				try {
					final byte[] data = new byte[(int) entry.getSize()];
					final InputStream is = file.getInputStream(entry);
					int rc = 0;
					for (int offset = 0; offset < data.length; offset += rc) {
						rc = is.read(data, offset, data.length - offset);
					}
					is.close();
					rule.setBinaryFileContent(data);
					return true;
				} catch (final Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Asks for an archive and imports it with fresh IDs from the grid.
	 */
	private void importRules() {
		File file = FileUtils.getFile(null,"Choose",0);
		if (file == null) {
			return;
		}

		importRules(file,false);
	}

	/**
	 * Synchronized so that imports and restores started on separate threads do not interleave
	 * their additions to the grid. Each rule in the config gets an ID, is added, is flagged
	 * modified and unsaved, and receives its file content from the archive. The whole set is then
	 * saved.
	 */
	private synchronized void importRules(File file, boolean preserveID) {
        try {
	        try {
		        final ZipFile zipFile = new  ZipFile(file);
				final ResourceConfig config = getResourceConfigFromZip (zipFile);
				if (config == null) {
					return;
				}

				// The grid stays in refreshing mode during the bulk add and leaves it before the
				// save, and also when an IOException occurs.
				grid.setRefreshing(true);

				final Enumeration<ResourceRule> e = config.getRules().elements();
				while (e.hasMoreElements()) {
					final ResourceRule newRule = e.nextElement();

					// The archive entry is looked up by the path the rule had before its ID was
					// reassigned.
					final String ruleFile = newRule.getRuleFilePath();
					if (preserveID) {
						newRule.setId(newRule.getId());
					} else {
						final String newID = grid.getNextID();
						newRule.setId(newID);
					}
					grid.addRule(newRule);
					newRule.setModified(true);
					newRule.setSaved(false);
					newRule.setModified(true);
					saveResourceFromZip(newRule, zipFile,ruleFile);
				}

				grid.setRefreshing(false);
				save();
	        } catch (IOException e) {
	        	grid.setRefreshing(false);
	        	Errors.showError(2002, file.getAbsolutePath());
	        }
		} catch (Exception e) {
			Errors.showError(1600, ":".concat(e.toString()));
		}
	}

	@Override
	public void netGridChanged(int row, int col) {
		// Changes reported with a negative row or column are ignored; any other change marks the
		// panel unsaved.
		if (row < 0 || col < 0) {
			return;
		}

		save.setEnabled(true);
	}

	/**
	 * This dialog will show text
	 * @see com.telrenix.dialog
	 */
	private class ResponseDialog extends UDDialog {
		JTextArea text;

		/**
		 * Shows the device reply in a 25-by-100 scrolling text area; Cancel is hidden, and the
		 * dialog is non-modal so the worker thread can fill it after it is shown.
		 */
		public ResponseDialog() {
			super ("Resource Response");
			super.addKeyHandlers();
			this.cancel.setVisible (false);

			this.text = new JTextArea(25, 100);
			final JScrollPane jps = new JScrollPane(this.text);
			this.body.add(jps);

			GUISystem.centerComponent (this, 25, 10);

			this.setModal (false);
			this.pack();
		}

		public void setText (String text) {
			this.text.setText(text);
		}

		@Override
		public boolean ok() {
			return false;
		}
	};


}
