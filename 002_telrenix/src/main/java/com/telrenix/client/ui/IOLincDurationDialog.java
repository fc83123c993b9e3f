/*
 * Lets the user view and change an IOLinc module's timeout and option flags by sending Insteon
 * commands through InsteonEngineOps for the stored device. The constructor builds a modal panel
 * with a timeout spinner and Save button above option check boxes and mode radio buttons. init
 * must then be called with the module address: it stores the address, starts a background thread
 * that reads the current flags and timeout into the controls, and shows the dialog. Each click on
 * an option control goes through CheckBoxListener and sends one command at once, while Save sends
 * the spinner value as an extended command on its own thread.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/*
 * Dialog used to populate & send configuration parameters for
 * IOLinc modules. The parameters include duration timeout and
 * option bits.
 *
 */
public class IOLincDurationDialog extends UDDialog {
    private static final long serialVersionUID = -4597296813093806380L;
    /**
     * Bounds for the spinner model and for the range check in updateTimeout; being non-final
     * statics, changing them after a dialog is built alters the check but not that dialog's
     * spinner model.
     */
    public static int IOLINC_MIN_TIMER = 2;
    public static int IOLINC_MAX_TIMER = 255;

    private JSpinner timer = null;
    private UDProxyDevice device = null;
    /**
     * Module address used by every command sent from this dialog; it is null until init runs, so
     * init must come before any control is clicked.
     */
    private String address = null;

    private JCheckBox pLock = null;
    private JCheckBox ledOnTx = null;
    private JCheckBox inputRelay = null;
    private JRadioButton latch = null;
    private JRadioButton momentaryA = null;
    private JRadioButton momentaryB = null;
    private JRadioButton momentaryC = null;
    private JCheckBox xSendOnOff = null;
    private JCheckBox triggOff = null;

    public IOLincDurationDialog(UDProxyDevice device) {
        super("Confirm");

        super.addKeyHandlers();
        // The model starts at 2 and steps by 1 within 2 to 255, so the spinner itself keeps values
        // inside the bounds that updateTimeout checks again.
        timer = new JSpinner(new SpinnerNumberModel(2, IOLINC_MIN_TIMER, IOLINC_MAX_TIMER, 1));
        timer.setValue(IOLINC_MIN_TIMER);
        setResizable(true);
        body.setLayout(new BorderLayout());
        {
            JPanel options = new JPanel();
            GUISystem.initComponent(options);
            options.add(new UDLabel(InsteonNLS.getIOLincTimeoutLabel(false)));
            options.add(timer);
            JButton applyTimeout = GUISystem.createButton("Save");
            // Save only writes the timeout; option changes are sent on each click instead.
            applyTimeout.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            updateTimeout();
                        }
                    }
                );
            options.add(applyTimeout);
            body.add(options, BorderLayout.NORTH);
            body.add(getOptions(), BorderLayout.CENTER);
        }

        GUISystem.centerComponent(this, 10, 10);
        // The device is stored after the panels are built; the listeners read it only when fired,
        // which is after construction.
        this.device = device;
        setModal(true);
        automaticDisposal = true;
        // Nothing is committed on close, so OK is hidden and Cancel becomes Close because each
        // change has already been sent.
        ok.setVisible(false);
        cancel.setText("Close");
        pack();
    }

    /**
     * Maps the clicked control to command 32, whose second value is even when the control ends up
     * selected and odd when it is cleared. For example, ticking LED on TX sends 2 and clearing it
     * sends 3. A new InsteonEngineOps is made per click, and the call runs on the event thread.
     */
    public class CheckBoxListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionevent) {
            InsteonEngineOps ops = new InsteonEngineOps(device);
            if (actionevent.getSource() == pLock)
                ops.sendCommand(address, 32, pLock.isSelected()? 0: 1);
            else if (actionevent.getSource() == ledOnTx)
                ops.sendCommand(address, 32, ledOnTx.isSelected()? 2: 3);
            else if (actionevent.getSource() == inputRelay)
                ops.sendCommand(address, 32, inputRelay.isSelected()? 4: 5);
            else if (actionevent.getSource() == latch) {
                // Latching has no command of its own; choosing it clears all three momentary modes
                // by sending 7, 19 and 21.
                momentaryA(ops, false, false);
                momentaryB(ops, false, false);
                momentaryC(ops, false, false);
            }
            else if (actionevent.getSource() == momentaryA)
                momentaryA(ops, momentaryA.isSelected(), true);
            else if (actionevent.getSource() == momentaryB)
                momentaryB(ops, momentaryB.isSelected(), true);
            else if (actionevent.getSource() == momentaryC)
                momentaryC(ops, momentaryC.isSelected(), true);
            else if (actionevent.getSource() == xSendOnOff)
                ops.sendCommand(address, 32, xSendOnOff.isSelected()? 0x0C: 0x0D);
            else if (actionevent.getSource() == triggOff)
                ops.sendCommand(address, 32, triggOff.isSelected()? 0x0E: 0x0F);
        }
    }

    /**
     * Sends 6 to set momentary A or 7 to clear it. When A is set from a click (unselectOther
     * true), it also clears B and C, and the false flag on those nested calls stops them cascading
     * further.
     */
    private void momentaryA(InsteonEngineOps ops, boolean isSelected, boolean unselectOther) {
        ops.sendCommand(address, 32, isSelected? 6: 7);
        if (isSelected && unselectOther) {
            momentaryB(ops, false, false);
            momentaryC(ops, false, false);
        }
    }

    private void momentaryB(InsteonEngineOps ops, boolean isSelected, boolean unselectOther) {
        ops.sendCommand(address, 32, isSelected? 18: 19);
        if (isSelected && unselectOther) {
            momentaryA(ops, true, false);
            momentaryC(ops, false, false);
        }
    }

    private void momentaryC(InsteonEngineOps ops, boolean isSelected, boolean unselectOther) {
        ops.sendCommand(address, 32, isSelected? 20: 21);
        if (isSelected && unselectOther) {
            momentaryA(ops, true, false);
            momentaryB(ops, true, false);
        }
    }

    /**
     * All nine controls share one CheckBoxListener, and the four radio buttons sit in one
     * ButtonGroup so Swing keeps only one mode selected.
     */
    private JPanel getOptions() {
        CheckBoxListener listener = new CheckBoxListener();
        JPanel options = new JPanel();
        GUISystem.initComponent(options);
        options.setLayout(new GridLayout(5, 1));
        {
            pLock = new JCheckBox("Local programming lockout");
            ledOnTx = new JCheckBox("LED on TX");
            inputRelay = new JCheckBox("Relay Follows Input");
            latch = new JRadioButton("<html>Latching: <font color=\"red\">Continuous</font></html>");
            momentaryA =  new JRadioButton("<html>Momentary A: <font color=\"red\">Triggered by either On or Off</font></html>");
            momentaryB =  new JRadioButton("<html>Momentary B: <font color=\"red\">Triggered by both On and Off</font></html>");
            momentaryC =  new JRadioButton("<html>Momentary C: <font color=\"red\">Trigger based on sensor input</font></html>");
            ButtonGroup bg = new ButtonGroup();
            bg.add(latch); bg.add(momentaryA); bg.add(momentaryB); bg.add(momentaryC);
            xSendOnOff = new JCheckBox("Send X10 Send On (or Off)");
            triggOff = new JCheckBox("Trigger Reverse");

            GUISystem.initComponent(pLock, true); GUISystem.initComponent(ledOnTx, true); GUISystem.initComponent(inputRelay, true);
            GUISystem.initComponent(momentaryA, true); GUISystem.initComponent(momentaryB, true); GUISystem.initComponent(momentaryC, true); GUISystem.initComponent(latch, true);
            GUISystem.initComponent(xSendOnOff, true); GUISystem.initComponent(triggOff, true);
            pLock.addActionListener(listener); ledOnTx.addActionListener(listener); inputRelay.addActionListener(listener);
            latch.addActionListener(listener); momentaryA.addActionListener(listener); momentaryB.addActionListener(listener); momentaryC.addActionListener(listener);
            xSendOnOff.addActionListener(listener); triggOff.addActionListener(listener);

            // GridLayout(5, 1) with nine components resolves to two columns filled row by row, so
            // flags sit on the left, modes on the right, and Trigger Reverse sits alone on the
            // last row.
            options.add(pLock); options.add(latch);
            options.add(ledOnTx); options.add(momentaryA);
            options.add(inputRelay); options.add(momentaryB);
            options.add(xSendOnOff); options.add(momentaryC);
            options.add(triggOff);
        }
        return options;
    }

    /**
     * Decodes the flag byte fetched in init into the controls: bits 1, 2 and 4 drive the first
     * three boxes, 0x20 and 0x40 the last two, and the mode comes from bits 0x08, 0x10 and 0x80.
     */
    private void updateOptions(int flags) {
        pLock.setSelected((flags & 1) == 1);
        ledOnTx.setSelected((flags & 2) == 2);
        inputRelay.setSelected((flags & 4) == 4);
        // The widest mask is tested first because each mode's bits contain the next one's. For
        // example, flags 0x19 fail 0x98 but match 0x18, selecting B with lockout ticked; testing
        // 0x08 first would report A for every B or C value.
        if ((flags & 0x98) == 0x98)
            momentaryC.setSelected(true);
        else if ((flags & 0x18) == 0x18)
            momentaryB.setSelected(true);
        else if ((flags & 0x08) == 0x08)
            momentaryA.setSelected(true);
        else latch.setSelected(true);
        xSendOnOff.setSelected((flags & 0x20) == 0x20);
        triggOff.setSelected((flags & 0x40) == 0x40);
    }

    /*
     * Returns the list of integers needed to send to read the
     * configuration data.
     */
    private ArrayList<Integer> getReadData() {
        // Builds a 14-entry list: 1, 0, then twelve zeros.
        ArrayList<Integer> inData = new ArrayList<Integer>();
        inData.add(1);
        inData.add(0);
        int size = 12;
        for (int i=0; i < size; i++)
            inData.add(0x00);
        return inData;
    }

    /*
     * Returns the list of integers that is needed to send to write the
     * configuration data.
     */
    private ArrayList<Integer> getWriteData(int duration) {
        // Same 14-entry shape as the read list, but with 6 in the second slot and the duration in
        // the third; for example, 30 gives 1, 6, 30 and then eleven zeros.
        ArrayList<Integer> inData = new ArrayList<Integer>();
        inData.add(1);
        inData.add(6);
        inData.add(duration);
        int size = 11;
        for (int i=0; i < size; i++)
            inData.add(0x00);
        return inData;
    }

    /**
     * Must be called after construction with the module address. The modal setVisible blocks until
     * the dialog closes, so the reader thread is started first to fill in the controls while the
     * dialog is showing.
     */
    public void init(String address) {
        this.address = address;
        Thread t = new Thread() {
            @Override
            public void run() {
                InsteonEngineOps ops = new InsteonEngineOps(device);
                // The reply's cmd2 value is decoded by updateOptions as the flag byte.
                InsteonEngineOps.InsteonResponse r = ops.sendCommand(address, 0x1F, 0);
                updateOptions(r.getCmd2());
                ArrayList<Integer> outData = ops.read(address, 51, 0x01);
                // The first value of this read becomes the spinner's timeout.
                timer.setValue(outData.get(0));
            }
        };
        t.start();

        setVisible(true);
    }

    /**
     * Called by Save. It validates the spinner value and, if it is in range, writes it on a new
     * thread with extended command 46 and getWriteData's payload. It returns true once the thread
     * starts, not when the write finishes, and any exception, such as a non-Integer value, yields
     * false.
     */
    public boolean updateTimeout() {

        Integer u = null;
        try {
            u = (Integer) timer.getValue();
            int duration = u.intValue();
            if (duration < IOLINC_MIN_TIMER || duration> IOLINC_MAX_TIMER) {
                // An out-of-range value sends a cancel event to the base dialog's handler before
                // error 600 is shown.
                super.actionPerformed(new ActionEvent(cancel, -1, ""));
                Errors.showError(600, null);
                return false;
            }
            // The ops object and payload are built here so the worker thread only captures
            // effectively final locals.
            InsteonEngineOps db = new InsteonEngineOps(device);
            ArrayList<Integer> inData = getWriteData(u.intValue());
            Thread t = new Thread() {
                @Override
                public void run() {
                    db.sendExtendedCommand(address, 46, 0x00, 0x00, false, inData);
                }
            };
            t.start();
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false because OK is hidden and nothing is committed through it.
     */
    @Override
    public boolean ok() {
        return false;
    }
}
