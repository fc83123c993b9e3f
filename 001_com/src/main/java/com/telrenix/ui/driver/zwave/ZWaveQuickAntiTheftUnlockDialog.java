/*
 * Shows a dialog for reading and clearing the anti-theft lock of one Z-Wave node through calls on
 * uzw.webServiceProcessor. Query and Unlock each start a background thread; that thread calls the
 * web service, parses the XML reply in queryInfo and writes state, mode, hint, manufacturer and
 * entity text into the info labels. The constructor builds and shows the dialog only for a
 * non-null node whose family id is "4". Showing and hiding both go through showDialog, which
 * guards the isShowing flag with a lock and defers the actual show to the Swing event thread.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2HexStringWidget;
import com.telrenix.common.ui.widgets.UD2RadioButtonIndexWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class ZWaveQuickAntiTheftUnlockDialog extends JDialog implements ActionListener {

    /**
     * Pixel width handed to the access-code widget in initComponents.
     */
    private final int    WIDGET_WIDTH     = 300;

    /**
     * Each info label starts as " - " and keeps that text until a successful queryInfo overwrites
     * it.
     */
    UDLabel stateLabel = newInfoLabel();
    UDLabel modeLabel = newInfoLabel();
    UDLabel hintTextLabel = newInfoLabel();
    UDLabel hintHexLabel = newInfoLabel();
    UDLabel mfgLabel = newInfoLabel();
    UDLabel entityLabel = newInfoLabel();

    /**
     * True from a show request until a hide request; the deferred show in showDialog rechecks it
     * before making the dialog visible.
     */
    private boolean isShowing = false;
    /**
     * Lock object that serializes the show and hide branches of showDialog.
     */
    private Boolean syncObj = false;

    JButton unlockButton;
    JButton queryButton;
    JButton cancelButton;
    UD2RadioButtonIndexWidget stringTypeWidget;
    UD2HexStringWidget hexStringWidget;

    UDLabel paramLabel;
    UDLabel signedLabel;
    JToggleButton signedToggleButton;

    final UZW uzw;
    final UDNode node;

    @Override
	public void actionPerformed(ActionEvent e) {
        // Only the three buttons registered through createButton are handled; events from any
        // other source fall through without effect.
        if(!(e.getSource() instanceof JButton))
            return;

        JButton button = (JButton)e.getSource();
        if(button == cancelButton) {
            showDialog(false);
            return;
        }

        if(button == queryButton) {
            // The query runs off the event thread so the web-service round trip does not freeze
            // the dialog, and queryInfo then updates the labels from that worker thread.
            new Thread() {
                @Override
				public void run() {
                    queryInfo();
                }
            }.start();
            return;
        }

        if(button == unlockButton) {
            // A code is rejected when it has more than 20 characters or an odd, nonzero length.
            // For example "ABC" (3) and a 22-character code are refused, while "ABCD" (4) and an
            // empty code are sent.
            final String accessCode = hexStringWidget.getValue();
            int length = accessCode.length();
            if (length > 20 || (length > 0 && length % 2 != 0)) {
                UDGuiUtil.errorDialog(this, "<html>The access code must be 10 characters or less, or,<br>" +
                        "an even number of up to 20 hexadecimal digits<br><br>", "Access code");
                return;
            }
            System.out.println("\n AntiTheftUnlock");
            // After the unlock call returns, the node is queried again so the labels show the
            // resulting lock state.
            new Thread() {
                @Override
				public void run() {
                    uzw.webServiceProcessor.antiTheftUnlock_unlock(node.address, accessCode);
                    queryInfo();
                }
            }.start();
            return;
        }
    }

    /**
     * Shared styling for the read-only value cells, drawn opaque with the even-row background so
     * they read as filled boxes.
     */
    private UDLabel newInfoLabel() {
        UDLabel label = new UDLabel();
        label.setText(" - ");
        label.setFont(GUISystem.UD_FONT_DELICATE);
        label.setOpaque(true);
        label.setBackground(GUISystem.EVEN_ROW_COLOR);
        return label;
    }

    /**
     * Does nothing when the service returns null. Otherwise it parses the reply, maps the numeric
     * codes to words and sets every label in one pass; any failure during parsing or lookup is
     * caught below, so labels keep their earlier text.
     */
    void queryInfo() {
        String xml = uzw.webServiceProcessor.antiTheftUnlock_query(node.address);
        if (xml==null)
            return;
        if (UZW.debugLevel>0)
            System.out.println("Anti-Theft Unlock: ["+xml+"]");
        try {
            XMLElement xmlElement = new XMLElement();
            xmlElement.parseString(xml);
            // Descends through the first child at each level until it reaches the antitheftunlock
            // element. If no such element exists, get(0) eventually throws and the catch ends the
            // update.
            while (!xmlElement.getTagName().equalsIgnoreCase("antitheftunlock"))
                xmlElement = (XMLElement) xmlElement.getChildren().get(0);

            // "0" becomes Unlocked and "1" becomes Locked; any other value, including a missing
            // attribute (defaulted to ""), becomes Unknown.
            String stateStr = xmlElement.getProperty("state", "");
            if (stateStr.equals("0"))
                stateStr = "Unlocked";
            else if (stateStr.equals("1"))
                stateStr = "Locked";
            else
                stateStr = "Unknown";

            // Same mapping scheme as state: "0" and "1" get names, everything else reads Unknown.
            String modeStr = xmlElement.getProperty("mode", "");
            if (modeStr.equals("0"))
                modeStr = "Not restricted";
            else if (modeStr.equals("1"))
                modeStr = "Restricted";
            else
                modeStr = "Unknown";

            String hintHex = xmlElement.getProperty("hint", "");
            // A leading "0x" is stripped, so "0x0A0B" becomes "0A0B" both for the hex label and
            // for the text conversion.
            if (hintHex.startsWith("0x"))
                hintHex = hintHex.substring(2);
            // A single space stands in when there is no hint or the conversion yields an empty
            // string, which keeps the label from collapsing to zero text.
            String hintStr = " ";
            if (hintHex.length() > 0) {
                String hintTmp = UDUtil.convertHexToText(hintHex);
                if (hintTmp.length() > 0)
                    hintStr = hintTmp;
            }

            String INDENT = " ";
            stateLabel.setText(INDENT+stateStr);
            modeLabel.setText(INDENT+modeStr);
            hintHexLabel.setText(INDENT+hintHex);
            hintTextLabel.setText(INDENT+hintStr);
            mfgLabel.setText(INDENT+xmlElement.getProperty("mfg", ""));
            entityLabel.setText(INDENT+xmlElement.getProperty("entity", ""));
        }
        catch (Exception ex) {}
    }

    /**
     * Repeated show requests while already showing are ignored, so the dialog is centered and
     * scheduled only once. The deferred runnable rechecks isShowing, so a hide that arrives before
     * it runs cancels the show. super.setVisible is used because this class overrides setVisible
     * to call back into here.
     */
    public void showDialog(boolean show) {
        synchronized(syncObj) {
            if(show) {
                if(!isShowing) {
                    isShowing = true;
                    GUISystem.centerComponent(this, 10, 10);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
						public void run() {
                            if(isShowing)
                                ZWaveQuickAntiTheftUnlockDialog.super.setVisible(true);
                        }
                    });
                }
            } else {
                isShowing = false;
                // Hiding happens at once on the calling thread and clears the flag, which also
                // makes any still-pending deferred show do nothing.
                super.setVisible(false);
            }
        }
    }

    @Override
	public void setVisible(boolean show) {
        showDialog(show);
    }

    @Override
    public void setModal(boolean modal) {
        this.setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    }

    /**
     * Registers this dialog as listener, which is how actionPerformed can compare the source
     * against the three button fields.
     */
    public JButton createButton(String name) {
        JButton button = GUISystem.createButton(name);
        button.addActionListener(this);
        return button;
    }

    private void addListeners() {
        // Index 0 is the first option, "Hexadecimal", and switches the entry widget to hex input;
        // any other index, here only "Text", switches it to text input.
        stringTypeWidget.addValueChangeListener(new UD2WidgetListener<Integer>() {
            @Override
			public void onValueChange(UD2Widget<Integer> widget, Integer value) {
                if (value == 0)
                    hexStringWidget.setHexMode();
                else
                    hexStringWidget.setTextMode();
        }});
    }

    public ZWaveQuickAntiTheftUnlockDialog(UZW uzw,  UDNode node) {
        super(GUISystem.getActiveFrame());
        this.setAlwaysOnTop(true);
        stringTypeWidget = new UD2RadioButtonIndexWidget(new String[] { "Hexadecimal", "Text" });
        this.uzw = uzw;
        this.node = node;
        // For a null node or any other family id nothing is built or shown, and the widget fields
        // other than stringTypeWidget stay null.
        if(node != null
                && node.getFamilyId().equals("4")
                ) {
            initComponents();
            initDialog();
            setVisible(true);
        } else
            return;
    }

    /**
     * The widgets must exist before addListeners runs. The radio selection is synced to the entry
     * widget's current mode before the listener is attached, so this initial setValue cannot
     * trigger the mode-switching listener.
     */
    void initComponents() {
        stringTypeWidget = new UD2RadioButtonIndexWidget(new String[] { "Hexadecimal", "Text" });
        hexStringWidget = new UD2HexStringWidget(WIDGET_WIDTH, 1, 10);
        unlockButton = createButton(UDDriversNLS.getString("UNLOCK"));
        queryButton = createButton(UDDriversNLS.getString("QUERY"));
        cancelButton = createButton(UDDriversNLS.getString("CLOSE"));

        stringTypeWidget.setValue(hexStringWidget.isHex() ? 0 : 1);
        addListeners();
    }

    /**
     * Lays out a GridBagLayout in which each caption sits in column col and its value in column
     * col + 2. Fixed-height empty panels separate the groups, and the node name and button row
     * span four columns.
     */
    void initDialog() {
        this.setTitle("Z-Wave Anti-Theft Unlock");
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        final int ROW_HEIGHT = 22;
        int col = 0;

        // node name header
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.PAGE_START;

        gbc.gridx = col;

        int profileLabelCols = 4;
        gbc.gridwidth = profileLabelCols;
        gbc.anchor = GridBagConstraints.CENTER;
        // Reads node.name, which is why the constructor builds the layout only after checking node
        // for null.
        contentPane.add(GUISystem.initComponent(new JLabel(node.name)), gbc);
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.gridwidth = 1;

        gbc.gridy++;

        //  SPACER
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.PAGE_START;
        {
            JPanel p = new JPanel();
            p.setPreferredSize(new Dimension(10, ROW_HEIGHT));
            contentPane.add(p, gbc);
        }

        // The 5-pixel bottom and right insets space the caption/value rows and stay in effect
        // until they are reset before the last spacer.
        gbc.insets.bottom = 5;
        gbc.insets.right  = 5;
        gbc.gridy++;


        gbc.gridx = col;
        contentPane.add(new UDLabel("State"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(stateLabel, gbc);
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Mode"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(modeLabel, gbc);
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Manufacturer"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(mfgLabel, gbc);
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Z-Wave Alliance Entity ID"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(entityLabel, gbc);
        gbc.gridy++;

        // SPACER
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.PAGE_START;
        {
            JPanel p = new JPanel();
            p.setPreferredSize(new Dimension(10, ROW_HEIGHT));
            contentPane.add(p, gbc);
        }
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Hint (text)"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(hintTextLabel, gbc);
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Hint (hexadecimal)"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(hintHexLabel, gbc);
        gbc.gridy++;

        // SPACER
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.PAGE_START;
        {
            JPanel p = new JPanel();
            p.setPreferredSize(new Dimension(10, ROW_HEIGHT));
            contentPane.add(p, gbc);
        }
        gbc.gridy++;

        gbc.gridx = col;
        contentPane.add(new UDLabel("Access Code"), gbc);
        gbc.gridx = col + 2;
        contentPane.add(hexStringWidget, gbc);
        gbc.gridy++;
        gbc.gridx = col + 2;
        contentPane.add(stringTypeWidget, gbc);
        gbc.gridy++;

        // SPACER
        gbc.insets.bottom = 0;
        // Insets are cleared so the final spacer and the button row get no extra gap.
        gbc.insets.right  = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.PAGE_START;
        {
            JPanel p = new JPanel();
            p.setPreferredSize(new Dimension(10, ROW_HEIGHT));
            contentPane.add(p, gbc);
        }

        // Resets to the first column and widens the cell to four columns so the centered button
        // panel spans the whole form.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.CENTER;
        {
            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new FlowLayout());
            p.add(unlockButton);
            p.add(queryButton);
            p.add(cancelButton);
            contentPane.add(p, gbc);
        }

        final int HORIZONTAL_PADDING = 132;
        final int VERTICAL_PADDING = 10 * 6;

        // Final size is the content's preferred size plus fixed padding: a 400x300 preferred size
        // gives 532x360. The minimum keeps that width with a height of 22 * 6 = 132.
        Dimension ps = contentPane.getPreferredSize();
        int profileRows = 6;
        Dimension size = new Dimension(ps.width+HORIZONTAL_PADDING, ps.height+VERTICAL_PADDING);
        super.setMinimumSize(new Dimension(size.width, ROW_HEIGHT * profileRows));
        super.setSize(size);
    }
}
