/*
 * Builds a modal dialog for a Brultech energy monitor node. It sets each current transformer's
 * type and range, the PT settings, the publish interval and the trigger, and it can stop or start
 * real-time reporting or reset counters. The constructor lays out the panels, and each Save or
 * action button at once sends its own request through EMonRequestProcessor, passing this dialog
 * and the device and node given to the constructor. init() must be called after construction: it
 * enables or disables controls by device kind and, for non-GEM nodes, fills the fields from the
 * device's current configuration. The OK button is hidden, so closing the dialog sends nothing
 * more.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.brultech.BrultechConfig;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.driver.gemon.EMonRequestProcessor;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class BrultechOptionDialog extends UDDialog {
    private static final long serialVersionUID = -4597296813093806380L;
    /**
     * Bounds for the two spinner models, so each spinner accepts 1 to 255 in steps of 1. These are
     * public and not final, so a change affects every dialog built afterwards.
     */
    public static int BRULTECH_MIN_TIMER = 1;
    public static int BRULTECH_MAX_TIMER = 255;
    public static int BRULTECH_MIN_TRIGGER = 1;
    public static int BRULTECH_MAX_TRIGGER = 255;

    private JSpinner timer = null;
    private JSpinner trigger = null;
    private UDProxyDevice device = null;
    private JTextField  ct1Type, ct1Range;
    private JTextField  ct2Type, ct2Range;
    private JTextField  ptType, ptRange; 
    private final UDNode  node;
    private JButton reset, ct1Save, ct2Save, tSave;
    private JPanel ct1, ct2;
    /**
     * The anonymous listeners pass this field because inside them `this` refers to the listener,
     * not the dialog.
     */
    private final BrultechOptionDialog dialog = this;

    /**
     * The listeners read device and node from the constructor parameters, not the fields. This is
     * why they work even though the fields are only assigned near the end of the constructor.
     */
    public BrultechOptionDialog(UDProxyDevice device, UDNode node) {
        super(UDDriversNLS.getString("SET_OPTIONS"));
        addKeyHandlers();
        // Both spinners start at their minimum until init() loads the values configured on the
        // device.
        timer = new JSpinner(new SpinnerNumberModel(1, BRULTECH_MIN_TIMER, BRULTECH_MAX_TIMER, 1));
        timer.setValue(BRULTECH_MIN_TIMER);
        trigger = new JSpinner(new SpinnerNumberModel(1, BRULTECH_MIN_TRIGGER, BRULTECH_MAX_TRIGGER, 1));
        trigger.setValue(BRULTECH_MIN_TRIGGER);

        setResizable(true);
        body.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        GUISystem.initComponent(panel);
        // Three rows (CT1, CT2 and PT) that go at the top of the dialog body; the misc settings go
        // in the centre and the action buttons at the bottom.
        panel.setLayout(new GridLayout(3, 1));

        // ** CT1 Panel **
        ct1 = new JPanel();
        GUISystem.initComponent(ct1);
        ct1.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("CT1_LABEL")));

        ct1Type = new JTextField(20); // visible no of characters
        ct1Range = new JTextField(20);

        ct1.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
        ct1.add(ct1Type);

        ct1.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
        ct1.add(ct1Range);

        // Each Save button sends only the values in its own panel, so changes in other panels are
        // not applied with it.
        ct1Save = GUISystem.createButton("Save");
        ct1Save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // Channel number 1 selects CT1. The text is sent exactly as typed, and nothing
                // here checks that it is numeric.
                EMonRequestProcessor.setCT(dialog, device, node, 1, ct1Type.getText(), ct1Range.getText());
            }
        });
        ct1.add(ct1Save);

        // ** CT2 Panel **
        ct2 = new JPanel();
        GUISystem.initComponent(ct2);
        ct2.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("CT2_LABEL")));

        ct2Type = new JTextField(20); // visible no of characters
        ct2Range = new JTextField(20);

        ct2.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
        ct2.add(ct2Type);

        ct2.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
        ct2.add(ct2Range);

        ct2Save = GUISystem.createButton("Save");
        ct2Save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                EMonRequestProcessor.setCT(dialog, device, node, 2, ct2Type.getText(), ct2Range.getText());
            }
        });
        ct2.add(ct2Save);

        JPanel pt = new JPanel();
        GUISystem.initComponent(pt);
        pt.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PT_SETTINGS")));

        ptType = new JTextField(20); // visible no of characters
        ptRange = new JTextField(20);

        pt.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
        pt.add(ptType);

        pt.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
        pt.add(ptRange);
        JButton ptSave = GUISystem.createButton("Save");
        ptSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // PT settings are sent with index 1, and, as with the CT saves, the typed text is
                // passed unchecked.
                EMonRequestProcessor.setPT(dialog, device, node, 1, ptType.getText(), ptRange.getText());
            }
        });
        pt.add(ptSave);
        panel.add(ct1);
        panel.add(ct2);
        panel.add(pt);
        body.add(panel, BorderLayout.NORTH);

        panel = new JPanel();
        GUISystem.initComponent(panel);
        panel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("MISC_SETTINGS")));
        panel.add(new UDLabel(UDDriversNLS.getString("PUBLISH_INTERVAL"), true));
        panel.add(timer);
        JButton intervalSave = GUISystem.createButton("Save");
        intervalSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // The cast holds because the spinner model was built from int arguments, so its
                // values are Integer objects.
                EMonRequestProcessor.setInterval(dialog, device, node, 1, ((Integer)timer.getValue()).intValue());
            }
        });
        panel.add(intervalSave);
        panel.add(new UDLabel(UDDriversNLS.getString("TRIGGER_LABEL"), true));
        panel.add(trigger);
        tSave = GUISystem.createButton("Save");
        tSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                EMonRequestProcessor.setTrigger(dialog, device, node, ((Integer)trigger.getValue()).intValue());
            }
        });
        panel.add(tSave);

        body.add(panel, BorderLayout.CENTER);

        panel = new JPanel();
        GUISystem.initComponent(panel);

        // Stopping and starting real-time reporting carry no settings and act on the node as soon
        // as the button is pressed.
        JButton stopRealTime = GUISystem.createButton(UDDriversNLS.getString("STOP_RT"));
        stopRealTime.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                EMonRequestProcessor.stopRT(dialog, device, node);
            }
        });
        JButton startRealTime = GUISystem.createButton(UDDriversNLS.getString("START_RT"));
        startRealTime.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                EMonRequestProcessor.startRT(dialog, device, node);
            }
        });
        reset = GUISystem.createButton(UDDriversNLS.getString("RESET_COUNTERS"));
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // The order of this array fixes the reset code sent, which is the chosen index
                // plus one. For example, pulse counter 1 sends 1, and "reset all counters", sixth
                // in the list, sends 6.
                final String[] options = {UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_1"),
                                    UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_2"),
                                    UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_3"),
                                    UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_4"),
                                    UDDriversNLS.getString("GEM_RESET_ALL_PULSE_COUNTERS"),
                                    UDDriversNLS.getString("GEM_RESET_ALL_COUNTERS"),
                                    UDDriversNLS.getString("GEM_RESET_ALL_SECONDS_COUNTERS"),
                                    UDDriversNLS.getString("GEM_RESET_CH_SECONDS_COUNTERS")
                                   };

                // Shows the options as a list with "reset all counters" preselected. It returns
                // null when the user cancels or closes the prompt.
                final String s = (String)JOptionPane.showInputDialog(
                                                                GUISystem.getActiveFrame(),
                                                                UDDriversNLS.getString("RESET_COUNTER_QUESTION"),
                                                                UDDriversNLS.getString("RESET_COUNTERS"),
                                                                JOptionPane.QUESTION_MESSAGE,
                                                                GUISystem.refreshIcon,
                                                                options,
                                                                UDDriversNLS.getString("GEM_RESET_ALL_COUNTERS"));
                if (s == null) {
                    return;
                }

                int ndx=0;
                // Finds the chosen option by string equality; if two translated labels were
                // identical, the first match would decide the code.
                for (ndx=0; ndx < options.length; ndx++) {
                    if (s.equals(options[ndx])) {
                        break;
                    }
                }
                // A choice that matched nothing leaves ndx equal to options.length, and nothing is
                // sent.
                if (ndx == options.length) {
                    return;
                }

                EMonRequestProcessor.reset(dialog, device, node, ndx+1);
            }
        });

        panel.add(stopRealTime);
        panel.add(startRealTime);
        panel.add(reset);
        body.add(panel, BorderLayout.SOUTH);

        GUISystem.centerComponent(this, 10, 10);
        this.device = device;
        // Modal, so the caller blocks until the user presses Close.
        setModal(true);
        automaticDisposal = true;
        // Only the Cancel button remains, relabelled Close; every change has already been sent by
        // its own Save button.
        ok.setVisible(false);
        cancel.setText("Close");
        this.node = node;

        // Sizes the window to the finished layout, so it must stay after all panels are added.
        pack();
    }

    /**
     * Enables controls by device kind, then loads the current configuration. With no device, or
     * one that cannot communicate, it returns at once and leaves every control as the constructor
     * built it.
     */
    public void init() {
        if (device == null || !device.isCommunicatable()) {
            return;
        }

        // GEM nodes keep only the PT fields, the interval spinner and counter reset active. The CT
        // fields, the trigger and their Save buttons are disabled, and reset is enabled only for
        // GEM.
        boolean isGEM = BrultechDeviceInfo.isGEM(node);
        UDRestResponse response;

        timer.setEnabled(true);
        ct1Type.setEnabled(!isGEM);
        ct1Range.setEnabled(!isGEM);
        ct2Type.setEnabled(!isGEM);
        ct2Range.setEnabled(!isGEM);
        
        ptType.setEnabled(true);
        ptRange.setEnabled(true);

        ct1Save.setEnabled(!isGEM);
        ct2Save.setEnabled(!isGEM);
        trigger.setEnabled(!isGEM);
        tSave.setEnabled(!isGEM);
        reset.setEnabled(isGEM);

        // GEM nodes skip the configuration query, so their fields keep their defaults.
        if (isGEM) {
            return;
        }

        // A missing or failed response leaves all fields as they are.
        response = device.submitRESTRequest(EMonitorCommands.getConfigCommand(node));
        if (response == null || !response.isSucceeded()) {
            return;
        }

        try {

            // Parsing the body and filling the fields share one try block. Any exception stops the
            // fill, and the fields after the failing step keep their earlier values.
            BrultechConfig brultechConfig = new BrultechConfig (response.getBody());

            timer.setValue(new Integer(brultechConfig.getRealTimeInterval()));
            trigger.setValue(new Integer(brultechConfig.getTrigger()));

            // Each transformer section may be absent from the config; an absent section leaves its
            // two fields untouched.
            if (brultechConfig.getCt1()!= null) {
                ct1Type.setText(Integer.toString(brultechConfig.getCt1().getType()));
                ct1Range.setText(Integer.toString(brultechConfig.getCt1().getRange()));
            }

            if (brultechConfig.getCt2() != null) {
                ct2Type.setText(Integer.toString(brultechConfig.getCt2().getType()));
                ct2Range.setText(Integer.toString(brultechConfig.getCt2().getRange()));
            }
            
            if (brultechConfig.getPt() != null) {
                ptType.setText(Integer.toString(brultechConfig.getPt().getType()));
                ptRange.setText(Integer.toString(brultechConfig.getPt().getRange()));
            }
        }
        catch (Exception e) {

        }


    }

    /**
     * Returns false for OK, which is hidden anyway; all changes go through the individual Save
     * buttons.
     */
    @Override
    public boolean ok() {
        return false;
    }
}
