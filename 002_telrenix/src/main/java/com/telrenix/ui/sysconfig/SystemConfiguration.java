/*
 * Backs up and restores device configuration through a modal progress dialog. save(d) reads a
 * device's file listing, fetches each listed file and packs them into an in-memory zip. saveThread
 * does this for each device in UDControlPoint.devices on a background thread and nests each
 * device's zip inside one outer zip file. Meanwhile save() picks the target file and blocks on the
 * modal dialog until that thread disposes it. loadSysConfiguration goes the other way: it opens
 * such an outer zip, matches each inner zip to a device by name, clears that device and hands the
 * inner zip to UDUpdaterUI.update. An optional AddFiles hook names the backup and appends extra
 * entries to each device zip.
 */
package com.telrenix.ui.sysconfig;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.autoupdate.UDUpdaterUI;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Modal progress bar dialog and support methods to load/save system configuration
 */
public class SystemConfiguration extends ProgressBarDialog {
    private static final long serialVersionUID = 6347965668616034360L;
    /**
     * Full paths of the files listed by the current device, cleared and rebuilt on every save(d)
     * call.
     */
    Vector<String> files;
    String dir = null;

    public SystemConfiguration() {
        super("Retrieving System Configuration",
                "<html>Please do <b>not</b> power off/unplug the system or make adjustments to linked/attached devices</html>"
        );

        setModal(true);
        GUISystem.centerComponent(this, 10, 10);

        files  = new Vector<String>();

        // Both buttons are hidden, so the dialog is closed by the save code calling dispose rather
        // than by the user.
        cancel.setVisible(false);
        setResizable(false);
        ok.setVisible(false);
    }

    /**
     * Files a caller adds to each device's backup zip (e.g. a migration marker), and the name the
     * backup file is offered under. Cancelled when no file was chosen.
     */
    public static abstract class AddFiles {
        /**
         * Set by save() when the user picks no file. Both a cancel and a failure make save()
         * return false, so this flag lets the caller tell them apart.
         */
        boolean cancelled = false;

        public abstract String getBackupFileName();

        /** False fails the backup. */
        public abstract boolean addFilesToZip(ZipOutputStream zos);

        public boolean wasCancelled() {
            return cancelled;
        }
    }

    AddFiles addFiles;
    /**
     * Written by the background thread on failure and read by save() after the modal dialog
     * returns.
     */
    boolean saveFailed = false;

    public SystemConfiguration(AddFiles addFiles) {
        this();
        this.addFiles = addFiles;
    }

    /**
     * Save system configuration
     * 
     * @param d UPnP proxy device
     * @return configuration in zip format
     */
    public byte [] save(UDProxyDevice d) {
        String file = null;
        super.setTitle(super.getTitle()+":"+d.getFriendlyName());
        files.clear();

        try {
            String flst = d.getSystemConfiguration();
            if (flst == null) {
                Errors.showError(2000,null);
                return null;
            }
            // The listing is XML whose root name attribute gives the directory and whose entry
            // children each name one file. For example, name CONF and an entry X.CFG give
            // CONF/X.CFG. Children with other tags are skipped, and any parse error ends the
            // backup with null.
            try {
                XMLElement xml = new XMLElement();
                xml.parseFromReader(new StringReader(flst));
                dir = xml.getProperty("name");
                Enumeration<?> e = xml.getChildren().elements();
                while (e.hasMoreElements()) {
                    XMLElement e1 = (XMLElement)e.nextElement();
                    if (e1.getTagName().equals("entry")) {
                        StringBuffer sb = new StringBuffer(dir);
                        sb.append('/');
                        sb.append(e1.getContents());
                        files.add(sb.toString());
                    }
                }
            } catch (Exception e1) {
                Errors.showError(2003,null);
                return null;
            }


            // Progress runs from 0 to the number of files and advances by one after each file is
            // written.
            super.setMinimum(0);
            super.setMaximum(files.size());

            int currentFileNo = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);

            byte [] data = new byte[1024];
            Enumeration<?> e =  files.elements();
            while (e.hasMoreElements()) {
                file = (String) e.nextElement();
                super.setTitle("Backing up: "+file);

                int count = 0;
                byte [] bytes = null;
                // Tries each file up to three times, sleeping a second after every null result:
                // count passes the test at 0, 1 and 2 and fails it at 3. A file still missing
                // after that aborts the whole device backup.
                while (count++ < 3) {
                    bytes  = d.getSystemConfigurationFile(file);
                    if (bytes != null) break;
                    try {Thread.sleep(1000);} catch (Exception e1) {}
                }

                if (bytes == null) {
                    Errors.showError(2001,file);
                    zos.close();
                    return null;
                }

                // Each file is stored under its full listed path and copied from memory in
                // 1024-byte chunks.
                zos.putNextEntry(new ZipEntry(file));

                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                int count1;
                while ((count1 =(bis.read(data))) > 0) {
                    zos.write(data, 0, count1);
                }

                zos.closeEntry();

                bis.close();
                currentFileNo++;
                super.setValue(currentFileNo);
            }
            // The hook's entries go after all device files. A false return from the hook discards
            // the zip and yields null.
            if (addFiles != null && !addFiles.addFilesToZip(zos)) {
                zos.close();
                return null;
            }
            zos.close();
            return bos.toByteArray();
        } catch (Exception e1) {
            Errors.showError(2000,file);
            super.dispose();
            return null;
        }
    }

    /**
     * Save system configuration in zipped file
     * 
     * @param ziptarget file to save to
     */
    public void saveThread(final File ziptarget ) {
        // This runs off the calling thread because save() blocks in setVisible on the modal
        // dialog. The thread disposes the dialog on both success and failure, which releases
        // save().
        new Thread() {
            public void run() {
                try {
                    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(ziptarget.getAbsolutePath()));
                    byte[] data = new byte[1024];

                    Enumeration<?> e = UDControlPoint.devices.elements();
                    while (e.hasMoreElements()) {
                        UDProxyDevice d = (UDProxyDevice) e.nextElement();
                        byte[]  bytes  = save(d);
                        // Entry names come from the device uuid with colons replaced by dots, so
                        // uuid:1:2 becomes uuid.1.2.zip. This is the form that
                        // loadSysConfiguration matches against.
                        String file = d.uuid.replace(':', '.');
                        file  +=".zip";
                        zos.putNextEntry(new ZipEntry(file));

                        // A null from save(d) makes this stream constructor throw, so one failed
                        // device ends the whole backup in the catch below.
                        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                        int count;
                        while ((count =(bis.read(data))) > 0) {
                            zos.write(data, 0, count);
                        }

                        zos.closeEntry();
                        bis.close();
                    }
                    zos.close();
                    dispose();
                    FileUtils.showFilePath(ziptarget.getAbsolutePath());
                } catch (Exception e1) {
                    saveFailed = true;
                    Errors.showError(2000,null);
                    dispose();
                }
            }
        }.start();
    }

    public boolean save() {
        // When the AddFiles hook is present it supplies the suggested file name; otherwise the
        // system default name is used.
        File ziptarget = FileUtils.getFile(addFiles != null ? addFiles.getBackupFileName() : GUISystem.getBackupFileName(),"Save File To ...", 1, "zip");
        if (ziptarget == null) {
            if (addFiles != null) addFiles.cancelled = true;
            return false;
        }
        saveThread(ziptarget);
        // setVisible blocks until the thread disposes the dialog, so saveFailed has its final
        // value when it is read.
        super.setVisible(true);
        return !saveFailed;
    }

    /**
     * Load system configuration
     */
    public static void loadSysConfiguration() {
        UDUpdaterUI ui = new UDUpdaterUI();

        ui.getCurrentNetworkConfig();

        try {

            // Returns silently when no file is chosen.
            File zipfile = FileUtils.getFile(null,"Choose",0);
            if (zipfile==null || zipfile.getName()==null) return;

            ZipFile fw;
            try {
                fw = new ZipFile(zipfile);
            } catch (IOException e1) {
                ui.dispose();
                Errors.showError(2002,zipfile.getAbsolutePath());
                return;
            }
            Enumeration<?> entries = fw.entries();

            byte[] data = null;
            // Each entry is expected to be a nested zip as written by saveThread, named from the
            // uuid of the device it was saved from. It is restored onto that device, or onto
            // firstDevice when no such device is known (a backup of another unit), and that
            // device's configuration is cleared first.
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Falls back to firstDevice when no uuid matches. If several devices match, later
                // matches overwrite earlier ones.
                UDProxyDevice device = UDControlPoint.firstDevice;
                for (UDProxyDevice d : UDControlPoint.devices.values()) {
                    if (entry.getName().equals(d.uuid.replace(':', '.') + ".zip")) device = d;
                }

                ui.Start(true);

                ui.setFileName("Clearing Old Configuration");
                // A failed clear stops the restore before any data is written, after resetting the
                // busy state and re-enabling the status monitor.
                if (!device.clearConfiguration()) {
                    ui.dispose();
                    GUISystem.setBusy(false);
                    UPnPClientApplet.setEnableStatusMonitor(true);
                    Errors.showError(2006,device.getFriendlyName());
                    return;
                }


                // The nested zip is copied to a temporary file because ZipFile opens archives from
                // a file, not from a stream.
                File temp = File.createTempFile("udz", ".zip");
                FileOutputStream tempOs= new FileOutputStream(temp);
                try {
                    // The entry is read in full into an array of its declared size. read may
                    // return fewer bytes than requested, so the loop keeps going until offset
                    // reaches length.
                    int length = (int)entry.getSize();
                    data = new byte[length];

                    InputStream is =fw.getInputStream(entry);
                    int offset = 0;
                    while (offset < length) {
                        offset +=is.read(data, offset,length-offset );
                    }
                    is.close();

                    tempOs.write(data);
                    tempOs.flush();
                    tempOs.close();
                } catch (Exception e2) {
                    ui.dispose();
                    Errors.showError(2005,e2.toString());
                    return;
                }

                ZipFile tempZip = new ZipFile(temp.getAbsolutePath());
                ui.update(device, tempZip);
            }
        } catch (Exception exception) {
            // Any other failure, such as an unreadable temp zip or an error inside update, shows
            // one error with the exception text and closes the updater window.
            Errors.showError(1600,":"+exception.toString());
            ui.dispose();
        }
    }

    /**
     * Always accepts the dialog.
     */
    public boolean ok() {
        return true;
    }
}
