/*
 * Modal options dialog for an energy-monitor node. It shows CT1, CT2 and PT type/range panels, a
 * publish-interval spinner, a trigger spinner, and buttons that stop or start real-time reporting
 * and reset counters. Each Save or action button sends only its own setting to
 * EMonRequestProcessor, along with this dialog, the device and the node; nothing is sent on close.
 * init must run after construction: it decides whether the node is a GEM, enables the controls to
 * match, and for other nodes fills the fields from the device's current config.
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
	 * Spinner bounds: both spinners accept whole numbers from 1 to 255 in steps of 1.
	 */
	public static int BRULTECH_MIN_TIMER = 1;
	public static int BRULTECH_MAX_TIMER = 255;
	public static int BRULTECH_MIN_TRIGGER = 1;
	public static int BRULTECH_MAX_TRIGGER = 255;
	private JSpinner timer = null;
	private JSpinner trigger = null;
	private UDProxyDevice device = null;

	private JTextField ct1Type;
	private JTextField ct1Range;
	private JTextField ct2Type;
	private JTextField ct2Range;
	private JTextField ptType;
	private JTextField ptRange;
	private final UDNode node;
	private JButton reset;
	private JButton ct1Save;
	private JButton ct2Save;
	private JButton tSave;
	private JPanel ct1;
	private JPanel ct2;
	/**
	 * Self reference passed to the request processor from the anonymous listeners, where this
	 * names the listener instead.
	 */
	private final BrultechOptionDialog dialog;
	
	/**
	 * Set only by init. The reset listener reads it at click time, so before init runs, reset
	 * always sends code 1.
	 */
	private boolean isGEM = false;

	public BrultechOptionDialog(UDProxyDevice device, UDNode node) {
		super(UDDriversNLS.getString("SET_OPTIONS"));
		this.dialog = this;
		super.addKeyHandlers();

		// Starts at the minimum; init overwrites it with the device's interval when the config
		// loads.
		this.timer = new JSpinner(new SpinnerNumberModel(1, BrultechOptionDialog.BRULTECH_MIN_TIMER, BrultechOptionDialog.BRULTECH_MAX_TIMER, 1));
		this.timer.setValue(BrultechOptionDialog.BRULTECH_MIN_TIMER);
		
		this.trigger = new JSpinner(new SpinnerNumberModel(1, BrultechOptionDialog.BRULTECH_MIN_TRIGGER, BrultechOptionDialog.BRULTECH_MAX_TRIGGER, 1));
		this.trigger.setValue(BrultechOptionDialog.BRULTECH_MIN_TRIGGER);

		this.setResizable(true);
		this.body.setLayout(new BorderLayout());

		JPanel p1 = new JPanel();
		GUISystem.initComponent(p1);
		p1.setLayout(new GridLayout(3, 1));

		this.ct1 = new JPanel();
		GUISystem.initComponent(this.ct1);
		this.ct1.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("CT1_LABEL")));
		this.ct1Type = new JTextField(20);
		this.ct1Range = new JTextField(20);
		this.ct1.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
		this.ct1.add(this.ct1Type);
		this.ct1.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
		this.ct1.add(this.ct1Range);
		this.ct1Save = GUISystem.createButton("Save");
		// The listener captures the constructor's device and node parameters, not the fields. It
		// reads the text fields at click time and passes the text as typed, unparsed.
		this.ct1Save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EMonRequestProcessor.setCT(dialog, device, node, 1, ct1Type.getText(), ct1Range.getText());
			}
		});
		this.ct1.add(this.ct1Save);

		this.ct2 = new JPanel();
		GUISystem.initComponent(this.ct2);
		this.ct2.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("CT2_LABEL")));
		this.ct2Type = new JTextField(20);
		this.ct2Range = new JTextField(20);
		this.ct2.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
		this.ct2.add(this.ct2Type);
		this.ct2.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
		this.ct2.add(this.ct2Range);
		this.ct2Save = GUISystem.createButton("Save");
		this.ct2Save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EMonRequestProcessor.setCT(dialog, device, node, 2, ct2Type.getText(), ct2Range.getText());
			}
		});
		this.ct2.add(this.ct2Save);

		JPanel pt = new JPanel();
		GUISystem.initComponent(pt);
		pt.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("PT_SETTINGS")));
		this.ptType = new JTextField(20);
		this.ptRange = new JTextField(20);
		pt.add(new UDLabel(UDDriversNLS.getString("TYPE_LABEL"), true));
		pt.add(this.ptType);
		pt.add(new UDLabel(UDDriversNLS.getString("RANGE_LABEL"), true));
		pt.add(this.ptRange);
		JButton ptSave = GUISystem.createButton("Save");
		ptSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The PT settings are always sent with index 1.
				EMonRequestProcessor.setPT(dialog,device, node, 1, ptType.getText(), ptRange.getText());
			}
		});
		pt.add(ptSave);

		p1.add(this.ct1);
		p1.add(this.ct2);
		p1.add(pt);

		this.body.add(p1, BorderLayout.NORTH);

		JPanel p2 = new JPanel();
		GUISystem.initComponent(p2);
		p2.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("MISC_SETTINGS")));
		p2.add(new UDLabel(UDDriversNLS.getString("PUBLISH_INTERVAL"), true));
		p2.add(this.timer);
		JButton save = GUISystem.createButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Sends the spinner's current Integer value, which the model keeps within 1 to
				// 255.
				EMonRequestProcessor.setInterval(dialog,device, node, 1, (Integer)timer.getValue());
			}
		});
		p2.add(save);
		p2.add(new UDLabel(UDDriversNLS.getString("TRIGGER_LABEL"), true));
		p2.add(this.trigger);
		this.tSave = GUISystem.createButton("Save");
		this.tSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EMonRequestProcessor.setTrigger(dialog, device, node, (Integer)trigger.getValue());
			}
		});
		p2.add(this.tSave);
		this.body.add(p2, BorderLayout.CENTER);

		JPanel p3 = new JPanel();
		GUISystem.initComponent(p3);

		JButton stop = GUISystem.createButton(UDDriversNLS.getString("STOP_RT"));
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EMonRequestProcessor.stopRT(dialog,device,node);
			}
		});

		JButton start = GUISystem.createButton(UDDriversNLS.getString("START_RT"));
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EMonRequestProcessor.startRT(dialog, device, node);
			}
		});

		this.reset = GUISystem.createButton(UDDriversNLS.getString("RESET_COUNTERS"));
		this.reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				// A GEM gets a choice of eight reset actions; any other node resets with code 1.
				if(isGEM) {
					String [] choices = {
						UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_1"),
						UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_2"),
						UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_3"),
						UDDriversNLS.getString("GEM_RESET_PULSE_COUNTER_4"),
						UDDriversNLS.getString("GEM_RESET_ALL_PULSE_COUNTERS"),
						UDDriversNLS.getString("GEM_RESET_ALL_COUNTERS"),
						UDDriversNLS.getString("GEM_RESET_ALL_SECONDS_COUNTERS"),
						UDDriversNLS.getString("GEM_RESET_CH_SECONDS_COUNTERS")};
					String s = (String)JOptionPane.showInputDialog(
						GUISystem.getActiveFrame(),
						UDDriversNLS.getString("RESET_COUNTER_QUESTION"),
						UDDriversNLS.getString("RESET_COUNTERS"),
						JOptionPane.QUESTION_MESSAGE,
						GUISystem.refreshIcon,
						choices,
						UDDriversNLS.getString("GEM_RESET_ALL_COUNTERS"));
					
					// Cancelling the chooser returns null and sends nothing.
					if(s==null) return;
					int i=0;
					for(i=0; i<choices.length; i++) {
						if(s.equals(choices[i])) break;
					}
					// The code sent is the choice's 1-based position: picking
					// GEM_RESET_ALL_COUNTERS, at index 5, sends 6. A string that matches no choice
					// leaves i at 8, and nothing is sent.
					if(i==choices.length) return;
					EMonRequestProcessor.reset(dialog,device, node, i+1);
				} else {
					EMonRequestProcessor.reset(dialog,device, node, 1);					
				}
			}
		});
		
		p3.add(stop);
		p3.add(start);
		p3.add(this.reset);
		this.body.add(p3, BorderLayout.SOUTH);

		GUISystem.centerComponent(this, 10, 10);

		this.device = device;

		// OK is hidden and Cancel becomes Close; settings are saved only through the per-setting
		// buttons.
		this.setModal(true);
		this.automaticDisposal=true;

		this.ok.setVisible(false);
		this.cancel.setText("Close");

		this.node = node;
		this.pack();
	}

	/**
	 * Always returns false; with OK hidden, the dialog has no combined save step.
	 */
	@Override
	public boolean ok() {
		return false;
	}

	/**
	 * Does nothing when there is no device or it cannot communicate, which leaves every control
	 * enabled with its default. For a GEM, the CT fields, CT saves and trigger controls are
	 * disabled and no config is fetched; the PT fields and the interval stay enabled.
	 */
	public void init() {
		if(this.device == null || !this.device.isCommunicatable()) return;
		
		this.isGEM = BrultechDeviceInfo.isGEM(this.node);
		
		this.timer.setEnabled(true);

		this.ct1Type.setEnabled(!this.isGEM);
		this.ct1Range.setEnabled(!this.isGEM);
		this.ct2Type.setEnabled(!this.isGEM);
		this.ct2Range.setEnabled(!this.isGEM);
		this.ptType.setEnabled(true);
		this.ptRange.setEnabled(true);
		this.ct1Save.setEnabled(!this.isGEM);
		this.ct2Save.setEnabled(!this.isGEM);
		this.trigger.setEnabled(!this.isGEM);
		this.tSave.setEnabled(!this.isGEM);
		
		if(this.isGEM) return;

		// Reads the current config over REST; a missing or failed response leaves the fields as
		// they were.
		UDRestResponse resp = this.device.submitRESTRequest(EMonitorCommands.getConfigCommand(this.node));

		if(resp == null || !resp.isSucceeded())
			return;

		// A parse failure is swallowed. Fields set before the failure keep their new values, and
		// later ones stay unchanged.
		try {
			BrultechConfig config = new BrultechConfig(resp.getBody());
			this.timer.setValue(new Integer(config.getRealTimeInterval()));
			this.trigger.setValue(new Integer(config.getTrigger()));
			// Each sensor block is optional in the config; an absent one leaves its fields as they
			// were.
			if(config.getCt1() != null) {
				this.ct1Type.setText(Integer.toString(config.getCt1().getType()));
				this.ct1Range.setText(Integer.toString(config.getCt1().getRange()));
			}

			if(config.getCt2() != null) {
				this.ct2Type.setText(Integer.toString(config.getCt2().getType()));
				this.ct2Range.setText(Integer.toString(config.getCt2().getRange()));
			}

			if(config.getPt() != null) {
				this.ptType.setText(Integer.toString(config.getPt().getType()));
				this.ptRange.setText(Integer.toString(config.getPt().getRange()));
			}

		} catch (Exception e) {

		}
	}

}
