/*
 * Runs Z-Wave dongle backup and restore, either as blocking calls that wait for a status event or
 * from confirmation dialogs that start the operation and return at once. The blocking path goes
 * through runAndWait: it registers a one-shot event listener, starts the operation on the REST
 * processor, then waits until the listener records a result or the timeout passes. The dialogs
 * read backup options from the shared UYZ values and only start a restore when a dongle is
 * connected and a backup file exists.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.upnp.UDProxyDevice;

public class UYZBackupRestore {

    UYZ uyz;
    String restoreWarning = "This will overwrite the Z-Wave Network on the ZMatter Dongle<br>" +
            "<br>" +
            "If you have added or removed devices since your last backup, you<br>" +
            "may have to add or remove them again after the restore completes.<br>" +
            "In general, you never want to restore a backup that does not match<br>" +
            "your actual Z-Wave network configuration.<br>";

    /**
     * Returns true only if the backup call is accepted and a status event for op "2" or "3" then
     * reports "2". It returns false on rejection, a "3" status or a 60 second timeout.
     */
    public boolean backupAndWait(boolean showProgress) {
        return runAndWait(new MyRunnable() {
            UYZEventListener listener = new UYZEventListener() {
                @Override
                public void onBackupRestoreStatus(UDProxyDevice device, String op, String status) {
                    // Events for other ops, and any status other than "2" or "3", are ignored, so
                    // the waiter keeps waiting.
                    if (op.equals("2") || op.equals("3")) {
                        if (status.equals("2")) {
                            // returnCode here is the enclosing MyRunnable's field, which is the
                            // field runAndWait polls.
                            returnCode = true;
                            synchronized (this) {
                                this.notify();
                            }

                        } else if (status.equals("3")) {
                            returnCode = false;
                            synchronized (this) {
                                this.notify();
                            }
                        }
                    }
                }
            };

            @Override
            public boolean run() {
                return uyz.restProcessor.backupDongle();
            }

            @Override
            public void addListeners() {
                uyz.eventProcessor.addEventListener(listener);
            }

            @Override
            public void removeListeners() {
                uyz.eventProcessor.removeEventListener(listener);
            }
        });
    }

    /**
     * Same contract as backupAndWait, but it matches ops "4" and "5" and starts a restore.
     */
    public boolean restoreAndWait(boolean showProgress) {
        return runAndWait(new MyRunnable() {
            UYZEventListener listener = new UYZEventListener() {

                @Override
                public void onBackupRestoreStatus(UDProxyDevice device, String op, String status) {
                    if (op.equals("4") || op.equals("5")) {
                        if (status.equals("2")) {
                            returnCode = true;
                            synchronized (this) {
                                this.notify();
                            }
                        } else if (status.equals("3")) {
                            returnCode = false;
                            synchronized (this) {
                                this.notify();
                            }
                        }
                    }
                }
            };

            @Override
            public boolean run() {
                return uyz.restProcessor.restoreDongle();

            }

            @Override
            public void addListeners() {
                uyz.eventProcessor.addEventListener(listener);
            }

            @Override
            public void removeListeners() {
                uyz.eventProcessor.removeEventListener(listener);
            }
        });
    }

    /**
     * Listeners are added before run() so a status event that arrives before the call returns is
     * still caught. They are removed on every exit path so the listener does not stay on the event
     * processor.
     */
    private boolean runAndWait(MyRunnable runnable) {

        runnable.addListeners();
        if (!runnable.run()) {
            runnable.removeListeners();
            return false;
        }
        synchronized (runnable) {
            // The deadline is 60 seconds from now. Each wait lasts at most 2 seconds, so
            // returnCode is re-checked at least that often even without a notify.
            long end = System.currentTimeMillis() + 60000;
            long delay = 2000;
            while (runnable.returnCode ==  null && (end > System.currentTimeMillis())) {
                try {
                    runnable.wait(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        runnable.removeListeners();
        // A null result means no matching event arrived before the deadline, and that counts as
        // failure.
        return runnable.returnCode != null ? runnable.returnCode : false;

    }
    public UYZBackupRestore(UYZ uyz) {
        this.uyz = uyz;

    }

    /**
     * Bundles the operation, its listener setup and teardown, and the result slot that the
     * listener fills: null while pending, true or false once done.
     */
    private abstract class MyRunnable {
        public Boolean returnCode = null;
        public abstract boolean run();
        public abstract void addListeners();
        public abstract void removeListeners();
    }

    private Boolean backupWaitObj = false;
    private Boolean backupWaitRC = null;

    /**
     * When verify is true the backup options are refreshed before they are read. The checks run in
     * order: first the dongle connection, then the backup file, and only then the confirmation
     * prompt.
     */
    public void showRestoreDialog(boolean verify) {

        if (verify)
            uyz.restProcessor.refreshBackupOptions();

        UYZValues.BackupOptions bo = uyz.values.getBackupOptions();
        if (!bo.isZMatterConnected()) {
            UDGuiUtil.okDialog("<html><br>" +
                    "No ZMatter Z-Wave dongle is plugged in or IoX hasn't connected to it<br>" +
                    "<br>", "Restore Z-Wave Network");
        } else if (!bo.haveZMatterBackupFile()) {
            UDGuiUtil.okDialog("<html><br>" +
                    "No Z-Wave backup file found in IoX<br>" +
                    "<br>", "Restore Z-Wave Network");
        } else if (UDGuiUtil.verifyAction("<html>" +
                        "Restore the ZMatter ZWave dongle using the backup<br>" +
                        "currently stored in IoX.<br>" +
                        "<br>" +
                        restoreWarning + "<br>" +
                        "Would you like to proceed?<br>" +
                        "<br>", "Restore Z-Wave Network")) {
                // Starts the restore without waiting. The call's return value is not used here.
                uyz.restProcessor.restoreDongle();

        }
    }

    public void showBackupDialog(boolean verify) {
        // The backup starts only after the user confirms. No status is awaited and no result is
        // shown.
        if (UDGuiUtil.verifyAction("<html>" +
                "Create a backup of the ZMatter Z-Wave dongle<br>" +
                "<br>" +
                "If a Z-Wave backup file exists in IoX then it is replaced.<br>" +
                "<br>" +
                "Would you like to proceed?<br>" +
                "<br>", "Backup Z-Wave Network")) {

            uyz.restProcessor.backupDongle();
        }
    }
}
