/*
 * Builds a Swing panel for RTU power calculations and moves data and test case files between this
 * machine and the remote device reached through UDControlPoint.firstDevice, or a local directory
 * when local mode is on. createPanel lays out two titled sub-panels, sets the mode through
 * updateLocalCheckBox and wires the button listeners; each long transfer runs on a new thread
 * behind an indeterminate progress bar. The shared fields uploadLocally, rootDir and webRootDir
 * decide whether helpers such as mkdir, rmdir, getDirListing, readFile and uploadData touch the
 * local file system or call the device. Uploading splits a CSV into one file per day, downloading
 * data concatenates daily files over a date range, and downloading results rebuilds each result
 * listing into a CSV grid through reconstructWorksheet.
 */
package com.telrenix.ui.rtu;

import com.nanoxml.XMLElement;
import com.toedter.calendar.JDateChooser;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDProgressBar;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Holds the widgets and the current mode; createPanel must run before any button does anything,
 * and each call to it registers another set of listeners.
 */
public class UDRtuUploader {
	boolean supportUploadLocally = false; //change me to enable uploading locally
	/**
	 * Mode flag read by every file helper; the constructor and updateLocalCheckBox force it to
	 * false unless supportUploadLocally is set.
	 */
	boolean uploadLocally = true; 
	
	String newEntryKey = "@@";
	
	JPanel mainPanel;
	/**
	 * Kept after createPanel as references to the "Current Data" and "Test Data" sub-panels.
	 */
	JPanel oldPanel;
	JPanel testPanel;
	
	JCheckBox localCheckBox = new JCheckBox("Local upload/download");;
	JButton downloadDataButton = newButton("Download Data");
	JDateChooser startDateChooser = new JDateChooser();
	JDateChooser endDateChooser = new JDateChooser();
	JComboBox dataComboBox = new JComboBox();
	JButton downloadOldResultsButton = newButton("Download Results");
	JComboBox testCaseIdComboBox;
	JButton computeTestButton = newButton("Compute");
	JButton setDownloadBaseDirButton = newButton("Set Download Directory");
	JButton downloadTestResultsButton = newButton("Download Results");
	JButton uploadTestDataButton = newButton("Upload Test Data");
	JButton deleteTestDataButton = newButton("Delete Test Data");
	JCheckBox sendEvents = new JCheckBox("Send Events to Portal");
	
	JFileChooser uploadTestFileChooser;
	JFileChooser downloadDirFileChooser;
	JFileChooser downloadDataFileChooser;
	
	JFileChooser localDirFileChooser;
	
	/**
	 * Initial selection for the upload chooser; replaced by the last uploaded file only when its
	 * parse finishes without an exception.
	 */
	File   prevUploadDir = new File("C:/RTU");	
	
	/**
	 * Set by updateLocalCheckBox: "/USER/WEB" remotely or "C:/" locally; used for test data upload
	 * and deletion, while webRootDir serves device listing and result downloads.
	 */
	String rootDir;
	/**
	 * Base directory on this machine for downloaded results, changed by the "Set Download
	 * Directory" button.
	 */
	String localDownloadRootDir = "C:/RTU";
	/**
	 * Remembers the folder of the last data download target so the next save dialog opens there.
	 */
	String dataDownloadDir = "C:/RTU";
	String webRootDir;


	public UDRtuUploader() {
		super();
		 testCaseIdComboBox = new JComboBox();
		// Offers test case ids 1 to 49 as strings; getTestCaseIdName pads the chosen one to eight
		// digits.
		for (int i=1; i<50; ++i) {
            testCaseIdComboBox.addItem(i+""); //$NON-NLS-1$
        }
		GUISystem.initComponent(dataComboBox);
		
		{
			// All four choosers allow one selection and no dragging; this one and the data
			// download chooser pick files, the other two pick directories.
			JFileChooser f = new JFileChooser();
			f.setDragEnabled(false);
			f.setFileSelectionMode(JFileChooser.FILES_ONLY);
			f.setMultiSelectionEnabled(false);
			uploadTestFileChooser = f;
		}
		
		{
			JFileChooser f = new JFileChooser();
			f.setDragEnabled(false);
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			f.setMultiSelectionEnabled(false);
			downloadDirFileChooser = f;
		}
		
		{
			JFileChooser f = new JFileChooser();
			f.setDragEnabled(false);
			f.setFileSelectionMode(JFileChooser.FILES_ONLY);
			f.setMultiSelectionEnabled(false);
			downloadDataFileChooser = f;
		}
		
		{
			JFileChooser f = new JFileChooser();
			f.setDragEnabled(false);
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			f.setMultiSelectionEnabled(false);
			localDirFileChooser = f;
		}

		
		GUISystem.initComponent(localCheckBox);
		// With supportUploadLocally false the panel stays in remote mode even though uploadLocally
		// starts true.
		if( !supportUploadLocally ) {
			uploadLocally = false; 
		}
	}
	
	private JButton newButton(String title) {
		JButton btn = GUISystem.createButton(title);
		return btn;
	}
	
	private JPanel newPanel(String title) {
		JPanel p  = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(title));
		GridBagLayout layout = new GridBagLayout(); 
		p.setLayout(layout);
		return p;
	}
	
	/**
	 * Places a component in cell 0,0 spanning one cell, filling horizontally with full horizontal
	 * weight and left aligned; callers advance gridx and gridy themselves.
	 */
	private GridBagConstraints defaultConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_START;
		return c;
	}
	

	public JComponent createPanel() {
		mainPanel = newPanel("RTU Power Calculations");
		GridBagConstraints mainPanelConstraints = defaultConstraints();
		// Centres each sub-panel in the single column; the sub-panels stack because gridy is
		// increased after each add.
		mainPanelConstraints.anchor = GridBagConstraints.CENTER;
		JPanel p = newPanel("Current Data");
		GridBagConstraints c = defaultConstraints();
		
		p.add(new JLabel("Start Date"), c);
		c.gridx++;
		p.add(startDateChooser, c);
		c.gridx =0;	c.gridy++;
		p.add(new JLabel("End Date"), c);
		c.gridx++;
		p.add(endDateChooser, c);
		c.gridx =0;	c.gridy++;
		p.add(new JLabel("Device"), c);
		c.gridx++;
		p.add(dataComboBox, c);
		
		c.gridx =0;	c.gridy++;
		// The download button spans both label and field columns.
		c.gridwidth =2;
		p.add(downloadDataButton, c);
		
		mainPanel.add(p, mainPanelConstraints);
		
		
		mainPanelConstraints.gridy++;
		oldPanel = p;
		
		p = newPanel("Test Data");
		c = defaultConstraints();
		c.gridwidth = 2;
		p.add(setDownloadBaseDirButton, c);
		c.gridy++;
		c.gridwidth = 1;
		
		p.add(new JLabel("Testcase ID"), c);
		c.gridx++;
		p.add(testCaseIdComboBox, c);
		c.gridx =0;	c.gridy++;
		c.gridwidth = 2;

		p.add(computeTestButton, c);
		c.gridy++;
		p.add(downloadTestResultsButton, c);
		c.gridy++;
		p.add(uploadTestDataButton, c);
		c.gridy++;
		p.add(deleteTestDataButton, c);
		c.gridy++;
		p.add(sendEvents, c);
		c.gridy++;
		// The local mode check box is shown only when local uploading is supported, so the
		// remaining rows shift up otherwise.
		if( supportUploadLocally ) {
			p.add(localCheckBox, c);
			c.gridy++;
		} 
		mainPanel.add(p, mainPanelConstraints);
		mainPanelConstraints.gridy++;
		testPanel = p;
		if( supportUploadLocally ) {
			localCheckBox.setSelected(uploadLocally);
		}
		// Sets the root directories and fills the device combo through refresh before the panel is
		// returned.
		updateLocalCheckBox();

		addListeners();
		
		return mainPanel;
	}
	
	
	/**
	 * An item of a directory listing; toString returns the title, so combo boxes show only the
	 * last path segment, and length is -1 for directories.
	 */
	private static class Entry {
		public final String title;
		public final String filePath;
		public final int length;
		public final boolean isDir;
		
		public Entry(String title, String filePath, int length, boolean isDir) {
			this.title = title; this.filePath = filePath; this.length = length; this.isDir=isDir;
		}
		
		@Override
		public String toString() {
			return title;
		}
	}
	
	/**
	 * Parses the XML from getDirListing and keeps children whose tag is "dir" or "file" (any case)
	 * as requested; files whose size is missing or not positive are dropped. A null listing yields
	 * an empty vector. Example: name "/WEB/RTU/A/7" gives title "7".
	 */
	private Vector<Entry> getDirContents(String rootDir, String filter, boolean isDir) {
		Vector<Entry> v = new Vector<Entry>();
		String s = getDirListing(rootDir, filter);
		if (s==null)
			return v;
		XMLElement filesXml = new XMLElement();
		filesXml.parseString(s);
		Vector<XMLElement> vs = filesXml.getChildren();
		String tagName = isDir ? "dir" : "file";
		for (XMLElement e : vs) {
			if( !e.getTagName().equalsIgnoreCase(tagName) ) continue;
			String fn = e.getProperty("name");
			int len = -1;
			if( !isDir ) {
				len = e.getProperty("size", -1);
				if (len<=0) continue;
			}
			v.add( new Entry( fn.substring(fn.lastIndexOf("/")+1), fn, len, isDir ) );
		}
		return v;
	}

	/**
	 * Clears the device combo, then, only in remote mode with an authenticated first device, lists
	 * model directories under webRootDir/RTU and each model's device directories; in any other
	 * case the combo stays empty.
	 */
	public void refresh() {

		JComboBox dc = dataComboBox;
		dc.removeAllItems();

		if( uploadLocally ) return;
		if (UDControlPoint.firstDevice==null || !UDControlPoint.firstDevice.isAuthenticated) 
			return;
		
		String rootPath = webRootDir + "/RTU";
		Vector<Entry> models = getDirContents(rootPath, null, true);
		for (Entry model : models) {
			String mf = model.filePath;
			String modelName = mf.substring(mf.lastIndexOf("/")+1);
			
			Vector<Entry> devices = getDirContents(rootPath+"/" + modelName, null, true);
			for (Entry device : devices) {
				String df = device.filePath;
				String deviceName = df.substring(df.lastIndexOf("/")+1);
				// The title joins model and device names with no separator, so model "A" and
				// device "7" show as "A7"; the path is the device directory, and length and isDir
				// are copied from the model entry.
				dc.addItem( new Entry(modelName+deviceName, df, model.length, model.isDir) );
			
			}
			
		}
		
	}

	private void errorDialog(String msgText) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
				msgText,
				"", 
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns the result of File.mkdir, which is false when the directory exists or its parent is
	 * missing.
	 */
	private boolean mkLocalDir(String path) {
		File f = new File(path);
		return f.mkdir();
	}
	
	/**
	 * Dispatches on the mode: local file system or the device's user directory call.
	 */
	private boolean mkdir(String path) {
		if (uploadLocally) {
			return mkLocalDir(path);
		} else {
			return UDControlPoint.firstDevice.makeUserDirectory(path);
		}
	}
	
	/**
	 * Locally deletes the directory through File.delete and recreates it when recusive is set,
	 * always returning true; remotely the device does the removal.
	 */
	private boolean rmdir(String path, boolean recusive) {
		if (uploadLocally) {
			File dir = new File(path);
			dir.delete();
			if (recusive) {
				dir.mkdir();
			}
			return true;
		} else {
			return UDControlPoint.firstDevice.removeUserDirectory(path, recusive);
		}
	}
	
	/**
	 * Left-pads the selected id to eight characters, so "7" becomes "00000007".
	 */
	private String getTestCaseIdName() {
		String id = "00000000" + (String) testCaseIdComboBox.getSelectedItem();
		return id.substring(id.length()-8);
	}
	
	/**
	 * Builds base/RTU/TESTCASE/<padded id>, for example "/USER/WEB" and id 7 give
	 * "/USER/WEB/RTU/TESTCASE/00000007". With makeIfMissing each level is created parent first,
	 * then OUTPUT, CFG and DATA below it; mkdir results are ignored, so existing folders are fine.
	 * The result has no trailing slash, so callers append "/DATA" and the like.
	 */
	private StringBuffer getCurrentPath(String baseDirectory, boolean makeIfMissing) {
		StringBuffer td = new StringBuffer();
		td.append(baseDirectory);
		
		if (!baseDirectory.endsWith("/")) { //$NON-NLS-1$
			td.append("/"); //$NON-NLS-1$
		}
		td.append("RTU"); //$NON-NLS-1$
		if (makeIfMissing)
			mkdir(td.toString());
		td.append("/TESTCASE"); //$NON-NLS-1$
		if (makeIfMissing)
			mkdir(td.toString());
		td.append("/").append(getTestCaseIdName()); //$NON-NLS-1$
		if (makeIfMissing) {
			mkdir(td.toString());
			mkdir(td.toString() + "/OUTPUT"); //$NON-NLS-1$
			mkdir(td.toString() + "/CFG"); //$NON-NLS-1$
			mkdir(td.toString() + "/DATA"); //$NON-NLS-1$
		}
		return td;
	}

	/**
	 * Builds base/TESTCASE/<padded id>/OUTPUT on this machine whatever the mode, with no RTU
	 * level, and returns the path including OUTPUT.
	 */
	private StringBuffer getLocalPath(String baseDirectory, boolean makeIfMissing) {
		StringBuffer td = new StringBuffer();
		td.append(baseDirectory);
		
		if (!baseDirectory.endsWith("/")) { //$NON-NLS-1$
			td.append("/"); //$NON-NLS-1$
		}
		td.append("TESTCASE"); //$NON-NLS-1$
		if (makeIfMissing)
			mkLocalDir(td.toString());
		td.append("/").append(getTestCaseIdName()); //$NON-NLS-1$
		if (makeIfMissing) {
			mkLocalDir(td.toString());
		}
		td.append("/OUTPUT"); //$NON-NLS-1$
		if (makeIfMissing) mkLocalDir(td.toString());
		return td;
	}

	private StringBuffer getCurrentTestPath(boolean makeIfMissing) {
		return getCurrentPath(rootDir, makeIfMissing);
	}
	
	private StringBuffer getCurrentDownloadPath(boolean makeIfMissing) {
		return getLocalPath(localDownloadRootDir, makeIfMissing);
	}
	
	private StringBuffer getCurrentWebPath(boolean makeIfMissing) {
		return getCurrentPath(webRootDir, makeIfMissing);
	}

	/**
	 * Recomputes the mode from the check box, sets both roots, enables Compute only in remote mode
	 * since it sends a request to the device, and reloads the device list.
	 */
	private void updateLocalCheckBox() {
		if( !supportUploadLocally ) {
			uploadLocally = false;
		} else {
			uploadLocally = localCheckBox.isSelected();
		}
		if( uploadLocally ) {
			rootDir = "C:/";
			webRootDir = "C:/";
			computeTestButton.setEnabled(false);
		} else {
			rootDir = "/USER/WEB";
			webRootDir = "/WEB";
			computeTestButton.setEnabled(true);
		} 
		refresh();
	}
	
	
	
	private void addListeners() {
		localCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				updateLocalCheckBox();
			}
		});  
		downloadDataButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				// An empty device combo gives no selection, and the download does nothing.
				final Entry selectedFile = (Entry) dataComboBox.getSelectedItem();
				if (selectedFile==null) {
					return;
				}
				downloadDataFileChooser.setDialogTitle("Data Download File"); //$NON-NLS-1$
				// Proposes the entry title plus ".csv" in the last used folder, for example
				// "A7.csv".
				downloadDataFileChooser.setSelectedFile( new File( dataDownloadDir, selectedFile.title + ".csv" ) );
				int result = downloadDataFileChooser.showDialog(UPnPClientApplet.client, "Save");
				if ( result != javax.swing.JFileChooser.APPROVE_OPTION) {
					return;
				} 
				final File outFile = downloadDataFileChooser.getSelectedFile();
				dataDownloadDir = outFile.getParent();
				
				String fn = selectedFile.filePath;
				// Strips a leading "/user" in any case, so "/USER/WEB/RTU/A/7" becomes
				// "/WEB/RTU/A/7" before "/DATA" is appended.
				if (fn.toLowerCase().startsWith("/user")) {
					fn = fn.substring("/user".length());
				}
				final String fSrcPath = fn + "/DATA";
				// Either date may be null; downloadData then uses the earliest or latest day
				// found.
				final Date dtStart = startDateChooser.getDate();
				final Date dtEnd = endDateChooser.getDate();
				
				final UDProgressBar pbar = new UDProgressBar("Download Data", "<html><center>Downloading data to<br>"+outFile.getPath()+"</center>");
				pbar.open();
				pbar.setIndeterminate(true);
				// The worker prints any exception and closes the progress bar in every case
				// because the close follows the try block.
				new Thread() {
					public void run() {
						try {
							downloadData( pbar, fSrcPath, outFile, dtStart, dtEnd );
						} catch( Exception e ) {
							e.printStackTrace();
						}
						pbar.close();
					}
				}.start();
			
				
			}
		});
		computeTestButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				// Sends the unpadded id, for example "<id>7</id><flag>3</flag>" when events go to
				// the portal and flag 1 otherwise, as an RTUTest request.
				String id = (String) testCaseIdComboBox.getSelectedItem();
				StringBuffer data = new StringBuffer();
				data.append("<id>").append(id).append("</id>");
				data.append("<flag>").append(sendEvents.isSelected() ? "3" : "1").append("</flag>");
				UDControlPoint.firstDevice.submitSOAPRequest("RTUTest", data);
			}
		});
		setDownloadBaseDirButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				String id = (String) testCaseIdComboBox.getSelectedItem();
				if (id==null) 
					return;
				// The user confirms before the chooser opens; cancelling either dialog leaves the
				// directory unchanged.
				if (!UDGuiUtil.verifyAction("Change base download directory of [" + localDownloadRootDir + "] ?", "Directory"))
					return;
				localDirFileChooser.setDialogTitle("Results Download directory"); //$NON-NLS-1$
				localDirFileChooser.setSelectedFile( new File( localDownloadRootDir ) );
				int result = localDirFileChooser.showDialog(UPnPClientApplet.client, "Update");
				if ( result != javax.swing.JFileChooser.APPROVE_OPTION) {
					return;
				} 
				localDownloadRootDir = localDirFileChooser.getSelectedFile().getPath();
			}
		});
		deleteTestDataButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				String id = (String) testCaseIdComboBox.getSelectedItem();
				if (id==null) 
					return;
				if (!UDGuiUtil.verifyAction("Delete Data for Testcase " +id+"?", "Delete"))
					return;
				// getCurrentTestPath(true) first creates any missing test case folders, then each
				// of DATA, CFG and OUTPUT is removed recursively on the device; local mode skips
				// the removal.
				for (String subDir : new String[] {"/DATA", "/CFG", "/OUTPUT"} ) {
					String path = getCurrentTestPath(true).append(subDir).toString();
					if (uploadLocally) {
						continue;
					} else {
						UDControlPoint.firstDevice.removeUserDirectory(path, true);
					}
					
				}
			}
		});
		downloadTestResultsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				// Results are read from the web root without creating folders, while the local
				// destination folder is created.
				final String fSrcPath = getCurrentWebPath(false).append("/OUTPUT").toString();
				final File dstDir = new File(getCurrentDownloadPath(true).toString());
				final UDProgressBar pbar = new UDProgressBar("Download Results", "<html><center>Downloading results to<br>"+dstDir.getPath()+"</center>");
				pbar.open();
				pbar.setIndeterminate(true);
				new Thread() {
					public void run() {
						try {
							downloadResults(fSrcPath, dstDir);
						} catch( Exception e ) {
							e.printStackTrace();
						}
						pbar.close();
					}
				}.start();
			}
		});
		uploadTestDataButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent _e) {
				final String id = (String) testCaseIdComboBox.getSelectedItem();
				if (id==null) 
					return;
				uploadTestFileChooser.setDialogTitle("Upload Data for Testcase " + id); //$NON-NLS-1$
				uploadTestFileChooser.setSelectedFile( prevUploadDir );
				int result = uploadTestFileChooser.showDialog(UPnPClientApplet.client, "Upload");
				if ( result != javax.swing.JFileChooser.APPROVE_OPTION) {
					return;
				} 
				// The DATA folder under rootDir is computed here; uploadData creates and clears
				// it.
				final String path = getCurrentTestPath(false).append("/DATA").toString();
				final UDProgressBar pbar = new UDProgressBar("Uploading Data", "<html><center>Uploading RTU Testcase " + id +" data to<br>"+path+"</center>");
				pbar.open();
				pbar.setIndeterminate(true);
				new Thread() {
					public void run() {
						try {
							// The chooser's file is read on the worker thread after the dialog has
							// closed.
							uploadData(path, uploadTestFileChooser.getSelectedFile() );
						} catch( Exception e ) {
							e.printStackTrace();
						}
						pbar.close();
					}
				}.start();
				
				
				
			}
		});
	}
	
	// Splits the source CSV into one file per day (yyyyMMdd.CSV) in dstDir
	void uploadData(String dstDir, File file) {
		// Creates the whole test case tree, then empties DATA so only the new daily files remain.
		getCurrentTestPath(true);
		rmdir(dstDir, true);
		
		File srcFile = file;
		// The first column is parsed as month/day/year or, when a dash sits at index 4, as
		// year-month-day, both with hours and minutes.
		DateFormat dfFlat = new SimpleDateFormat("M/d/y H:m");
		DateFormat dfSquare = new SimpleDateFormat("y-M-d H:m");
		Date fileDate = null;
		String fileName = null;

		StringBuilder sb = new StringBuilder();
		
		try {
			FileReader fr = new FileReader(srcFile);
			BufferedReader br = new BufferedReader(fr);
		
			String line = "";
			boolean writeMode = false;
			// The loop runs one more pass after the end of input (line null) so the last day's
			// rows are written.
			while (line!=null) {
				String saveString = null;
				Date date = null;
				String sLine3 = null;
				line = br.readLine();
				if (line!=null) {
					String[] split = line.split(",");
					// Only rows with exactly three comma fields and a parsable timestamp are kept;
					// others are skipped without notice.
					if (split==null || split.length!=3) continue;
					String s = split[0];
					DateFormat df = s.indexOf('-')==4 ? dfSquare: dfFlat;
					try {
						date = df.parse(s);
					} catch( Exception e ) {}
					if (date==null) continue;
					// Day file name: four-digit year, two-digit month and day, then ".CSV".
					sLine3 = String.format("%1$tY%1$tm%1$td.CSV", date);
					if (fileDate==null) {
						fileDate = date;
						fileName = sLine3;
					}
					// Each row is rewritten as year-month-day, 24-hour hour:minute, then the two
					// value fields.
					saveString = String.format("%1$tF %1$tR,%2$s,%3$s\n", date, split[1], split[2]);
					// Rows of the current day accumulate; a row from another day sets writeMode so
					// the buffered day is written first and this row starts the next buffer. Rows
					// must be grouped by day for each day to end up in one write.
					if (sLine3.equals(fileName)) {
						sb.append(saveString);
					} else {
						writeMode = true;
					}
				} else if (fileDate!=null) {
					writeMode = true;
				}
			
				if( writeMode ) {
					System.out.printf("Writing [%s/%s] %d bytes (%s)\n", dstDir, fileName, sb.length(), fileDate.toString());
					if (uploadLocally ) {
						File localFile = new File(dstDir, fileName);
						FileWriter fw = new FileWriter(localFile);
						fw.write(sb.toString());
						fw.flush();
						fw.close();
					} else {
						byte[] b = (String.valueOf(sb)).getBytes();
						String remoteFileName = String.format("%s/%s", dstDir, fileName);
						UDControlPoint.firstDevice.addUserFile(remoteFileName, b);
					}
					sb.setLength(0);
					if (saveString!=null) {
						sb.append(saveString);
					}
					writeMode = false;
					// After a write, the new row's date and file name become those of the next
					// buffered day.
					fileDate = date;
					fileName = sLine3;
				}
				
			}
		} catch(Exception _e) {
			errorDialog("Cannot upload " + file.getPath() + " to " + dstDir);
			return;
		}
		if( srcFile!=null) { 
			prevUploadDir = srcFile;
		}
	}

	/**
	 * Locally builds a "<files>" document of "fn" elements for regular files ending with the
	 * filter, each with a fixed size of 1000; remotely a filter such as ".CVL" becomes "*.CVL"
	 * before the device lists the directory.
	 */
	String getDirListing(String dirPath, String filter) {
		if( uploadLocally ) {
			filter = filter.toLowerCase();
			StringBuffer sb = new StringBuffer();
			sb.append("<files>");
			File directory = new File(dirPath);
			File[] files = directory.listFiles();
			if( files !=null ) {
				for (File file : files) {
					if (!file.isFile()) continue;
					String n = file.getName();
					if (n==null || !n.toLowerCase().endsWith(filter)) continue;
					sb.append("<fn name=\"").append(file.getName()).append("\" size=\"1000\" />");
				}
			}
			sb.append("</files>");
			return sb.toString();
		} else {
			if (null!=filter && filter.startsWith("."))
				filter = "*" + filter;
			return UDControlPoint.firstDevice.getUserDirectoryListing(dirPath, filter, false);
		}
	}
	
	/**
	 * Locally does one read into a 64M-character buffer and returns null on failure; remotely dir
	 * is ignored and the device returns the file named by fileName.
	 */
	String readFile(String dir, String fileName) {
		if( uploadLocally ) {
			try {
				File file = new File(dir, fileName);
				FileReader fr = new FileReader(file);
				char[] data = new char[1024 * 1024 * 64];
				int len = fr.read(data);
				return new String(data, 0, len);
			} catch(Exception _e) {
				return null;
			}
		} else {
			byte[] b = UDControlPoint.firstDevice.getUserFile(fileName);
			return new String(b);
		}
	}
	
	/**
	 * Maps each daily file name, lowercased, to its path, finds the earliest and latest days,
	 * clamps the requested range to them, then appends every existing day's contents in date order
	 * to one output file.
	 */
	void downloadData(UDProgressBar pbar, String fSrcPath, File file, Date fStart, Date fEnd) {
		// Daily names are eight digits of year, month and day followed by ".csv", matching the
		// lowercased names from the listing.
		SimpleDateFormat dataFile = new SimpleDateFormat("yyyyMMdd.'csv'");
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, String> map = new TreeMap<String, String>();
		
		Vector<Entry> d = getDirContents(fSrcPath, "*.CSV", false);
		Date firstDate = null;
		Date lastDate = null;
		for (Entry e : d) {
			String filterPath = e.filePath;
			String dataFileName = filterPath.substring(filterPath.lastIndexOf("/")+1);
			if( e.length<=0) continue;
			String dfn = dataFileName.toLowerCase();
			try {
				// Names that do not parse as dates throw and are skipped.
				Date dfnDate = dataFile.parse(dfn);
				if (firstDate==null || dfnDate.compareTo(firstDate)<0) {
					firstDate = dfnDate;
				}
				if (lastDate==null || dfnDate.compareTo(lastDate)>0) {
					lastDate = dfnDate;
				}
				map.put(dfn, e.filePath);
			} catch( Exception _e ) {
				continue;
			}
		}
		// With no parsable daily file nothing is written and the progress bar just closes.
		if( firstDate==null || lastDate==null) return;
		if( fStart==null || fStart.compareTo(firstDate)<0) {
			fStart = firstDate;
		}
		if( fEnd==null || fEnd.compareTo(lastDate)>0) {
			fEnd = lastDate;
		}
		
		pbar.setStatus("Downloading data from "+dateFmt.format(fStart)+" to " + dateFmt.format(fEnd));
		StringBuffer buf = new StringBuffer();
		Calendar enc = new  GregorianCalendar();
		enc.setTime(fEnd);
		Calendar stc = new  GregorianCalendar();
		stc.setTime(fStart);
		// The start is moved to midnight to match the parsed file dates; a start day D and end day
		// D+2 give three lookups, and days with no file are skipped.
		stc.set(Calendar.HOUR_OF_DAY, 0);
		stc.set(Calendar.MINUTE, 0);
		stc.set(Calendar.SECOND, 0);
		stc.set(Calendar.MILLISECOND, 0);
		while (stc.compareTo(enc)<=0) {
			String fn = map.get(dataFile.format(stc.getTime()));
			if (fn!=null) {
				pbar.setStatus("Downloading data for " + dateFmt.format(stc.getTime()));
				String s = readFile(null, fn);
				// A failed read shows an error and stops before the output file is written.
				if (null==s) {
					errorDialog("Cannot download data for " + dateFmt.format(stc.getTime()));
					return;
				}
				buf.append(s);
			}
			stc.add(Calendar.DATE, 1);
		}
		
		try {
			FileWriter fw = new FileWriter(file);
			fw.write(buf.toString());
			fw.flush();
			fw.close();
		} catch( IOException e ) {
			errorDialog("Cannot save file "+ file.getPath());
		}
		
	}
	
	/**
	 * Lists the ".CVL" files under fSrcPath, reads each one, and writes it rebuilt as dstDir/<base
	 * name>.CSV, so ".../OUTPUT/R1.CVL" becomes R1.CSV; the loop stops at the first file that
	 * cannot be saved.
	 */
	void downloadResults(String fSrcPath, File dstDir) {
		String listing = getDirListing(fSrcPath, ".CVL");
		XMLElement filesXml = new XMLElement();
		filesXml.parseString(listing);
		Vector<XMLElement> c = filesXml.getChildren();
		for (XMLElement e : c) {
			String fn = e.getProperty("name");
			int len= e.getProperty("size", -1);
			if (len<=0) 
				continue;
			String s;
			if( uploadLocally ) {
				File f = null;
				try {
					f = new File(fSrcPath, fn);
					FileReader fr = new FileReader(f);
					char[] data = new char[1024 * 1024 * 64];
					int l = fr.read(data);
					fr.close();
					s = new String(data, 0, l);
				} catch (Exception ie) {
					errorDialog("Cannot read file " + (f==null?"":f.getPath()));
					// A local read failure reports an error and continues with empty content,
					// which produces an empty CSV.
					s="";
				}
			} else {
				byte[] b = UDControlPoint.firstDevice.getUserFile(fn);
				s = new String(b);
			}
			fn = fn.substring(fn.lastIndexOf("/")+1);
			// Drops the extension; the ".CVL" filter guarantees a dot.
			fn = fn.substring(0, fn.lastIndexOf("."));
			StringBuilder destPath = new StringBuilder();
			destPath.append(dstDir.getPath()).append(File.separator).append( fn ).append(".CSV");
			if( !reconstructWorksheet(destPath.toString(), s )) 
				break;
		}
	}
		
	/**
	 * Map key for a cell, for example row 3 column 5 gives "3,5".
	 */
	private String toKey(int row, int col) {
		return String.format("%d,%d", row, col);
	}
	
	/**
	 * Rebuilds a grid from a result listing: "@[row:col]" lines move the cursor, plain lines put
	 * comma-separated cells across the columns from the cursor and move it one row down to the
	 * starting column, and clear directives remove a rectangle. Rows 1 to totalRows and columns 1
	 * to totalCols are then written as CSV. Returns false after an error dialog if the file cannot
	 * be written.
	 */
	boolean reconstructWorksheet(String writeToFile, String data) {
		Map<String, String> m = new TreeMap<String, String>();
		int totalRows = 0;
		int totalCols = 0;
		int currRow = 0;
		int currCol = 0;
		// Splits on line feeds with an optional carriage return on either side.
		String[] lines = data.split("\\r?\\n\\r?");
		for (String line : lines) {
			if (line.length()==0) continue;
			String[] s;
			if (line.startsWith(newEntryKey)) {
				s = line.split(",");
				if (s.length>=6) {
					int startRow = UDUtil.parseInteger(s[2], -2);
					int startCol = UDUtil.parseInteger(s[3], -2);
					int endRow = UDUtil.parseInteger(s[4], -2);
					int endCol = UDUtil.parseInteger(s[5], -2);
					// -2 marks an unparsable number, so a directive with such a field is ignored,
					// while other values below 1 are clamped.
					if (startRow!=-2 && startCol!=-2 && endRow!=-2 && endCol!=-2) {
						if (s[1].equalsIgnoreCase("@CLEAR")) {
							if (startRow<1) startRow = 1;
							// An end below 1 or beyond the extent means "to the last row"; with 10
							// rows an endRow of 0 becomes 10.
							if (endRow<1 || endRow>totalRows) endRow = totalRows;
							if (startCol<1) startCol = 1;
							if (endCol<1 || endCol>totalCols) endCol = totalCols;
							for (int row = startRow; row<=endRow; ++row) {
								for (int col = startCol; col<=endCol; ++col) {
									m.remove(toKey(row, col));
								}
							}
						} 
					}
				}
			} else if (line.startsWith("@[")) {
				// "@[row:col]" sets the cell where the following lines start
				s = line.substring(2, line.indexOf(']')).split(":");
				currRow = UDUtil.parseInteger(s[0], 0);
				currCol = UDUtil.parseInteger(s[1], 0);
			} else {
				// Data lines before any cursor, or with a cursor of 0, are ignored.
				if( currRow==0 || currCol==0 ) continue;
				int currColStart = currCol;
				String[] cells = line.split(",");
				for( int k=0; k<cells.length; ++k ) {
					String cell = cells[k].trim();
					// An empty cell only advances the column, so ",x" puts x one column right of
					// the cursor.
					if (cell.length()==0) {
						++currCol;
						continue;
					}
					// A quoted cell split by commas is rejoined up to the part ending with a
					// quote, so parts "a and b" become one cell "a,b" with its quotes kept.
					if (cell.startsWith("\"") && !cell.endsWith("\"")) {
						StringBuilder sbCell = new StringBuilder();
						sbCell.append(cell);
						while (++k<cells.length) {
							cell = cells[k].trim();
							sbCell.append(',').append(cell);
							if (cell.endsWith("\"")) {
								break;
							}
						}
						cell = sbCell.toString();
					}
					// The extents grow with every stored cell; clearing does not shrink them.
					if( currRow>totalRows ) totalRows = currRow;
					if( currCol>totalCols ) totalCols = currCol;
					m.put(toKey(currRow, currCol), cell);
					++currCol;
				}
				++currRow;
				currCol = currColStart;
			}
		}
		
		try {
			File file = new File(writeToFile);
			FileWriter fw = new FileWriter(file);
			// Every row up to totalRows is written, so a row with no cells becomes an empty line.
			for (int row = 1; row<=totalRows; ++row) {
				StringBuilder sb = new StringBuilder();
				for (int col = 1; col<=totalCols; ++col) {
					String cell = m.get(toKey(row, col));
					if (cell!=null)
						sb.append(cell);
					sb.append(",");
				}
				// Trailing commas are trimmed, so a row "a" followed by two empty cells, built as
				// "a,,,", is written as "a".
				int k = sb.length()-1;
				while (k>=0) {
					if (sb.charAt(k)==',') --k;
					else break;
				}
				sb.setLength(k+1);
				sb.append("\n");
				fw.write(sb.toString());
			}
			fw.flush();
			fw.close();
		}catch( Exception e ) {
			errorDialog("Cannot save worksheet file " + writeToFile );
			return false;
		}
		return true;
	}
	
}
