/*
 * Shows help text in a popup whose message label sits in a fixed 425x200 scroll pane that scrolls
 * vertically only. showHelp looks up the title and contents by provider and page id, then shows
 * the popup modally and centered.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbHelpNLS;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.ScrollPaneConstants;

public class HelpPopup extends MessagePopup {

    public HelpPopup(Frame parent) {
        // Null message, a cancel button only, the help styling, and a visible title bar.
        super(parent, null, MessagePopup.CANCEL_TYPE, MessagePopup.HELP_MESSAGE, false);
        // The label is taken out of the body before being wrapped, and a 1x1 grid lets the scroll
        // pane fill the body.
        super.body.remove(super.message);
        super.body.setLayout(new GridLayout(1, 1));
        setBodyBorder(null);
        super.message.setAutoscrolls(true);
        UDScrollPane scrollPane = new UDScrollPane(super.message);
        scrollPane.setFocusable(true);
        scrollPane.addVerticalScrollBar();
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(425, 200));
        scrollPane.setMaximumSize(new Dimension(425, 200));
        add(scrollPane);
    }

    public void setHelpContents(String contents) {
        super.setMessage(contents);
    }

    public static void showHelp(Frame parent, String providerId, String pageId) {
        if (providerId == null) {
            providerId = DbHelpNLS.DEFAULT_HELP_PROVIDER_ID;
        }
        HelpPopup popup = new HelpPopup(parent);
        String title = DbHelpNLS.getTitle(providerId, pageId);
        // A null title or null contents leaves the popup's existing values in place instead of
        // clearing them.
        if (title != null) {
            popup.setTitle(title);
        }
        String contents = DbHelpNLS.getContents(providerId, pageId);
        if (contents != null) {
            popup.setHelpContents(contents);
        }
        // pack runs after the text is set, so the dialog takes the scroll pane's preferred size.
        popup.pack();
        popup.setModal(true);
        popup.showAtCenter(0,0);
    }

    public static void showHelp(Frame parent, String pageId) {
        showHelp(parent, DbHelpNLS.DEFAULT_HELP_PROVIDER_ID, pageId);
    }

    public static void showDeviceHelp(Frame parent, String pageId) {
        showHelp(parent, DbHelpNLS.DB_DEVICE_PROVIDER_ID, pageId);
    }
}
