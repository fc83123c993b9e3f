/*
 * Shows and edits an IOLinc node's options through named device properties rather than raw command
 * numbers. The constructor builds a timeout spinner with Save plus option check boxes and mode
 * radio buttons, then calls refresh to load the GETPROPS reply into them before showing the modal
 * dialog. Every control shares one listener, which turns a click into a SETPROP of LED, RELAY,
 * PLOCK, X10, REVERSE, BEEP, MHOLD or MTYPE on a new thread. It then calls refresh so the controls
 * show what the device reports back. curNode holds the node being edited and is replaced on each
 * refresh.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IOLincOptionsDialog extends UDDialog {
    /**
     * Bounds fixed into the timeout spinner's model when the dialog is built.
     */
    public static int IOLINC_MIN_TIMER = 2;
    public static int IOLINC_MAX_TIMER = 255;

    JSpinner timer;
    UDProxyDevice device;
    JButton applyTimerButton;

    JCheckBox pLockCheckBox;
    JCheckBox txLedCheckBox;
    JCheckBox sendX10CheckBox;
    JCheckBox triggerReverseCheckBox;
    JCheckBox beepCheckBox;
    JCheckBox inputRelayCheckBox;
    JRadioButton latch;
    JRadioButton momentaryA;
    JRadioButton momentaryB;
    JRadioButton momentaryC;

    /**
     * Node whose properties are shown; it is set by refresh and read by the listener and by the
     * no-argument refresh.
     */
    UDTreeNode curNode;

    public IOLincOptionsDialog(UDProxyDevice device, UDTreeNode curNode) {
        super("Confirm");

        super.addKeyHandlers();
        timer = new JSpinner(new SpinnerNumberModel(2, IOLINC_MIN_TIMER, IOLINC_MAX_TIMER, 1));
        timer.setValue(IOLINC_MIN_TIMER);
        setResizable(true);
        body.setLayout(new BorderLayout());
        {
            JPanel options = new JPanel();
            GUISystem.initComponent(options);
            options.add(new UDLabel(InsteonNLS.getIOLincTimeoutLabel(false)));
            options.add(timer);
            applyTimerButton = GUISystem.createButton("Save");
            // Save goes through the shared listener, which tells it apart from the option controls
            // by the event source.
            applyTimerButton.addActionListener(actionListener);
            options.add(applyTimerButton);
            body.add(options, BorderLayout.NORTH);
            body.add(getOptions(), BorderLayout.CENTER);
        }

        GUISystem.centerComponent(this, 10, 10);
        this.device = device;
        setModal(true);
        automaticDisposal = true;
        ok.setVisible(false);
        cancel.setText("Close");
        pack();
        // refresh runs GETPROPS on the constructing thread, so the controls hold the device's
        // values before the modal setVisible call blocks until Close.
        refresh(curNode);
        setVisible(true);
    }

    /**
     * Declared after the constructor, but as an instance field initializer it is assigned before
     * the constructor body runs. The addActionListener calls there and in getOptions therefore
     * receive a non-null listener.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionevent) {
            // The current node is captured in a final local so each worker thread sends to the
            // node shown when the click happened, even if curNode is replaced later.
            final UDTreeNode curNodeCopy = curNode;
            curNodeCopy.device.getNode(curNodeCopy.id);

            if(curNodeCopy == null || curNodeCopy.device == null)
                return;

            String pName, val;
            pName = null;

            // Check boxes map to a property name; any other source leaves pName null and falls
            // through to the timer and radio branches.
            if (actionevent.getSource() == txLedCheckBox) {
                pName = "LED";
            } else if (actionevent.getSource() == inputRelayCheckBox) {
                pName = "RELAY";
            } else if (actionevent.getSource() == pLockCheckBox) {
                pName = "PLOCK";
            } else if (actionevent.getSource() == sendX10CheckBox) {
                pName = "X10";
            } else if (actionevent.getSource() == triggerReverseCheckBox) {
                pName = "REVERSE";
            } else if (actionevent.getSource() == beepCheckBox) {
                pName = "BEEP";
            }
            if(pName != null) {
                // A check box sends 1 when ticked and 0 when cleared.
                val = ((JCheckBox) actionevent.getSource()).isSelected()? "1": "0";
                final String pName2 = pName;
                final String val2 = val;
                // SETPROP and the follow-up refresh run off the event thread, so the device round
                // trip does not hold up the dialog; refresh then reloads every property, not only
                // the one changed.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        curNodeCopy.device.sendDeviceSpecific("SETPROP", curNodeCopy.id, pName2, val2, null, null);
                        refresh();
                    }
                };

                t.start();
                return;
            } else if(actionevent.getSource() == applyTimerButton) {
                final UDTreeNode curNodeCopy2 = curNodeCopy;
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // MHOLD receives the spinner value as text, so 30 is sent as the string
                        // 30.
                        curNodeCopy2.device.sendDeviceSpecific("SETPROP", curNodeCopy2.id, "MHOLD", timer.getValue().toString(), null, null);
                        refresh();
                    }
                };
                t.start();
            } else if(actionevent.getSource() instanceof JRadioButton) {
                final JRadioButton source = (JRadioButton)actionevent.getSource();
                // Maps momentary A to 1, B to 2, C to 3 and any other radio button, that is
                // Latching, to 0, the same codes refresh decodes for MTYPE.
                val = (source == momentaryA)? "1": (source == momentaryB)? "2": (source == momentaryC)? "3": "0";
                final String val2 = val;
                if (val2 != null && source.isSelected()) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            curNodeCopy.device.sendDeviceSpecific("SETPROP", curNodeCopy.id, "MTYPE", val2, null, null);
                            refresh();
                        }
                    };
                    t.start();
                    return;
                }
            }
        }
    };


    /**
     * GridLayout(6, 1) with eleven components gives two columns filled row by row; the empty
     * JPanel fills the cell beside Trigger Reverse so Beep starts the last row on its own.
     */
    private JPanel getOptions() {
        JPanel options = new JPanel();
        GUISystem.initComponent(options);
        options.setLayout(new GridLayout(6, 1));
        {
            pLockCheckBox = new JCheckBox("Local programming lockout");
            txLedCheckBox = new JCheckBox("LED on TX");
            inputRelayCheckBox = new JCheckBox("Relay Follows Input");
            latch = new JRadioButton("<html>Latching: <font color=\"red\">Continuous</font></html>");
            momentaryA =  new JRadioButton("<html>Momentary A: <font color=\"red\">Triggered by either On or Off</font></html>");
            momentaryB =  new JRadioButton("<html>Momentary B: <font color=\"red\">Triggered by both On and Off</font></html>");
            momentaryC =  new JRadioButton("<html>Momentary C: <font color=\"red\">Trigger based on sensor input</font></html>");
            ButtonGroup bg = new ButtonGroup();
            bg.add(latch); bg.add(momentaryA); bg.add(momentaryB); bg.add(momentaryC);
            sendX10CheckBox = new JCheckBox("Send X10 Send On (or Off)");
            triggerReverseCheckBox = new JCheckBox("Trigger Reverse");
            beepCheckBox = new JCheckBox("Beep");

            GUISystem.initComponent(pLockCheckBox, true); GUISystem.initComponent(txLedCheckBox, true); GUISystem.initComponent(inputRelayCheckBox, true);
            GUISystem.initComponent(momentaryA, true); GUISystem.initComponent(momentaryB, true); GUISystem.initComponent(momentaryC, true); GUISystem.initComponent(latch, true);
            GUISystem.initComponent(sendX10CheckBox, true); GUISystem.initComponent(triggerReverseCheckBox, true); GUISystem.initComponent(beepCheckBox, true);

            pLockCheckBox.addActionListener(actionListener); txLedCheckBox.addActionListener(actionListener); inputRelayCheckBox.addActionListener(actionListener);
            latch.addActionListener(actionListener); momentaryA.addActionListener(actionListener); momentaryB.addActionListener(actionListener); momentaryC.addActionListener(actionListener);
            sendX10CheckBox.addActionListener(actionListener); triggerReverseCheckBox.addActionListener(actionListener); beepCheckBox.addActionListener(actionListener);

            options.add(pLockCheckBox); options.add(latch);
            options.add(txLedCheckBox); options.add(momentaryA);
            options.add(inputRelayCheckBox); options.add(momentaryB);
            options.add(sendX10CheckBox); options.add(momentaryC);
            options.add(triggerReverseCheckBox); options.add(new JPanel());
            options.add(beepCheckBox);
        }
        return options;
    }

    @Override
    public boolean ok() {
        return false;
    }

    /**
     * Rereads the node held in curNode; the worker threads call this after each SETPROP.
     */
    private void refresh() {
        refresh(curNode);
    }

    /**
     * Stores the node, fetches its properties with GETPROPS and sets each matching control. A null
     * reply returns early and leaves the controls as they were, though curNode has already
     * changed.
     */
    public void refresh(UDTreeNode curNodeIn) {
        curNode = curNodeIn;
        final UDNode node = curNodeIn.device.nodes.get(curNodeIn.id);
        String xmlString = (String)curNodeIn.device.sendDeviceSpecific("GETPROPS", curNodeIn.id, null, null, null, null);
        if(xmlString == null)
            return;

        String xmlResponse = xmlString;
        // Each child of the parsed reply is one property: its id attribute names it and the
        // contents of its first child hold the value, and properties with no children are skipped.
        XMLElement resElt = new XMLElement();
        resElt.parseString(xmlResponse);
        Vector propNodes =  resElt.getChildren();
        for(Object propNodeO: propNodes) {
            XMLElement propNode = (XMLElement)propNodeO;
            String pName = propNode.getProperty("id");

            Vector pValNodes = propNode.getChildren();
            if(pValNodes.isEmpty())
                continue;

            XMLElement pValNode =  (XMLElement)pValNodes.get(0);
            String value = pValNode.getContents();
            // Values are parsed as integers with 0 passed as the fallback, and for the flags any
            // non-zero value ticks the box. setSelected fires no ActionEvent, so loading values
            // here does not send SETPROP again.
            int value2 = UDUtil.parseInteger(value, Integer.valueOf(0));
            if(pName.equalsIgnoreCase("LED")) {
                this.txLedCheckBox.setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("PLOCK")) {
                this.pLockCheckBox.setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("RELAY")) {
                this.inputRelayCheckBox.setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("X10")) {
                this.sendX10CheckBox.setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("BEEP")) {
                this.beepCheckBox .setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("REVERSE")) {
                this.triggerReverseCheckBox.setSelected(value2 != 0);
            } else if(pName.equalsIgnoreCase("MHOLD")) {
                // MHOLD is placed into the spinner as an Integer.
                this.timer.setValue(value2);
            } else if(pName.equalsIgnoreCase("MTYPE")) {
                // MTYPE 1, 2 and 3 pick momentary A, B and C, and any other value picks Latching;
                // the ButtonGroup clears the rest, so MTYPE 2 leaves only momentaryB selected.
                if(value2 == 1) {
                    this.momentaryA.setSelected(true);
                } else if(value2 == 2) {
                    this.momentaryB.setSelected(true);
                } else if(value2 == 3) {
                    this.momentaryC.setSelected(true);
                } else {
                    this.latch.setSelected(true);
                }
            }
        }

    }

}
