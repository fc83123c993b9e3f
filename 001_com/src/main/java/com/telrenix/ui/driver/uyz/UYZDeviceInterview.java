/*
 * Shows or hides a progress dialog driven by two kinds of events from the UYZ event processor.
 * Interview events of type "2" update the text and request display, and type "1" closes it. S2
 * process events can suppress display: the dialog is visible only while an interview is active and
 * the last S2 type seen was "1" or "2".
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.dialogs.UDProgressDialog;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class UYZDeviceInterview {

    UYZ uyz;
    InterviewDialog myDialog;

    UYZEventListener listener = new UYZEventListener() {

        // hideDialog tracks the last S2 state. shouldShow records whether an interview is active,
        // so the dialog comes back if S2 suppression lifts during an interview.
        boolean hideDialog = false;
        boolean shouldShow = false;
        @Override
        public void onS2Process(UDProxyDevice device, String type, XMLElement e) {
            boolean hide = !(type.equals("1") || type.equals("2"));
            // The dialog is only toggled when the S2 state flips, so repeated events of the same
            // kind do nothing.
            if (hide!=hideDialog) {
                hideDialog = hide;
                myDialog.showDialog(!hide && shouldShow);
            }
        }

        @Override
        public void onDeviceInterview(UDProxyDevice device, int node, String type) {
            if (type.equalsIgnoreCase("1")) {
                myDialog.showDialog(false);
                shouldShow = false;
            }
            if (type.equalsIgnoreCase("2")) {
                myDialog.updateProgress("<html><i>" +
                        " ... Interviewing Device " + node + " ..." +
                        "</i>", false);
                myDialog.showDialog(!hideDialog);
                shouldShow = true;
            }
        }
    };

    public UYZDeviceInterview(UYZ uyz) {
        this.uyz= uyz;
        uyz.eventProcessor.addEventListener(listener);
        myDialog = new InterviewDialog();
    }

    /**
     * A progress dialog with no buttons. Progress events append their element contents as text.
     */
    class InterviewDialog extends UDProgressDialog {


        public InterviewDialog(){
            super();
            this.initDialog("Z-Wave Device Interview", "<html>" +
                    "<center>" +
                    "<b>Performing Z-Wave Device Interview</b>" +
                    "</center>" +
                    "</html>", new JButton[0]);
        }

        final UDProgressListener progressListener = new UDProgressListener() {

            @Override
            public void onProgress(UDProxyDevice device, String tag, XMLElement element) {
                updateProgress(element.getContents(), true);
            }
        };

        @Override
        public void onAction(String action, JButton button, ActionEvent e) {

        }

        @Override
        public UDProgressListener getProgressListener() {
            return this.progressListener;
        }
    }

}
