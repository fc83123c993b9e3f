package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.elec.ElectricityConfig;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BillingInfo extends UDPopup implements UDPopupListener,
		ChangeListener, KeyListener, ActionListener {
	private UDSpinner basePrice;
	private JComboBox<String> provider;
	private JComboBox<String> billingCycleStart;


	public BillingInfo(Frame owner) {
		super(owner, DbImages.getIcon("topBackground"), false);
		setTitle(DbNLS.getString("ELECT_BILLING_SETTINGS"));
		setIcon(DbImages.getDialogIcon("billingSettings"));
		setSaving(DbNLS.getString("SAVE"));
		addPopupListener(this);
		super.setBodyBorder(null);
		super.setAutoDisposeOnOK(false);
		makeGUI();
		getBody().setPreferredSize(new Dimension(235, 135));
		pack();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void makeGUI() {
		SpinnerNumberModel basePriceSpinnerModel = new SpinnerNumberModel();
		basePriceSpinnerModel.setValue(0.01);
		basePriceSpinnerModel.setStepSize(0.01);
		basePriceSpinnerModel.setMinimum(0.01);
		basePriceSpinnerModel.setMaximum(100.0);
		basePrice = new UDSpinner(basePriceSpinnerModel);
		basePrice.setEditor(new JSpinner.NumberEditor(basePrice,
				"#0.00"));
		
		SpinnerNumberModel billingCycleSpinnerModel = new SpinnerNumberModel();
		billingCycleSpinnerModel.setValue(0);
		billingCycleSpinnerModel.setStepSize(1);
		billingCycleSpinnerModel.setMinimum(0);
		billingCycleSpinnerModel.setMaximum(255);

		UDFixedLayout layout = new UDFixedLayout(getBody());
		layout.add(new JLabel(DbNLS.getString("ELECT_BASE_PRICE")), 100);
		layout.add(basePrice, 75);

		provider = new JComboBox(DbNLSLists.ELECTRICITY_PROVIDER_IDS);
		layout.nextLine(getBody());
		layout.add(new JLabel(DbNLS.getString("ELECT_PROVIDER")), 100);
		layout.add(provider, 75);

		billingCycleStart = new JComboBox(DbNLSLists.BILLING_CYCLE_START_DAYS);
		
		layout.nextLine(getBody());
		layout.add(new JLabel(DbNLS.getString("ELECT_BILLING_CYCLE_START")),
				100);
		layout.add(billingCycleStart, 75);

		basePrice.addKeyListener(this);
		basePrice.addChangeListener(this);
		provider.addKeyListener(this);
		provider.addActionListener(this);
		billingCycleStart.addActionListener(this);
		ok.setEnabled(false);
	}

	public void refresh() {
		final UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) {
			return;
		}
		new Thread() {
			public void run() {
				byte[] b = device
						.getSystemConfigurationFile(ElectricityConfig.ELECTRICITY_CONFIG_FILE);
				if (b == null) {
					return;
				}
				ElectricityConfig config = new ElectricityConfig(new String(b));
				if (config == null) {
					return;
				}
				try {
					basePrice.setValue(((double) config.BasePrice) / 100.0);
				} catch (Exception e) {
					basePrice.setValue(0);
				}
				if (config.ProviderId == null) {
					provider.setSelectedIndex(0);
				} else {
					provider.setSelectedItem(config.ProviderId);
				}
				
				billingCycleStart.setSelectedIndex(config.BillingCycleStart);
				ok.setEnabled(false);
			}
		}.start();
	}

	@Override
	public void cancel() {
	}

	@Override
	public void ok() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) {
			return;
		}

		DbUI.setHourGlass(this, true);
		Double val = ((Double)basePrice.getValue())*100;
		ElectricityConfig cfg = new ElectricityConfig(new Integer((int) Math.round(val)), null, (String)provider.getSelectedItem(), billingCycleStart.getSelectedIndex());
		device.saveSystemConfigurationFile(
				ElectricityConfig.ELECTRICITY_CONFIG_FILE, cfg.toDIML()
						.toString(), '\u0001');
		DbUI.setHourGlass(this, false);
		ok.setEnabled(false);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		ok.setEnabled(true);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		ok.setEnabled(true);
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
		ok.setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ok.setEnabled(true);
	}
}
