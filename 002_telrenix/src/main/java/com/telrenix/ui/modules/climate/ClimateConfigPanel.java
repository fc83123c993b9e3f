package com.telrenix.ui.modules.climate;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.IrrigationZonesConfig.IrrigationZone;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultCaret;

/**
 * The Climate tab: the climate settings of the device (the unit of the readings, the irrigation
 * zone worked out with the irrigation calculator; ClimateConfig.CLIMATE_CONFIG_FILE) above the
 * weather the device reports.
 */
public class ClimateConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean isInit = false;

	private ClimateConfig config = null;

	private JComboBox<String> unitType = null;

	private UDLabel irrigation = null;

	private JButton save = null;

	public ClimateConfigPanel() {
		setLayout(new BorderLayout());
		GUISystem.initComponent(this);
	}

	private void init() {
		if (isInit)
			return;
		GUISystem.setHourGlass(true);
		JPanel p = new JPanel(new GridBagLayout());
		GUISystem.initComponent(p);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		p.add(new UDLabel("Units", true), c);
		unitType = new JComboBox<String>(NLS.MEASUREMENT_SYSTEM_LIST);
		unitType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save.setEnabled(true);
			}
		});
		c.gridx = 1;
		p.add(unitType, c);

		if (UDControlPoint.firstDevice.getProductInfo().isIrrigationEnabled()) {
			c.gridx = 0;
			c.gridy++;
			p.add(new UDLabel("Irrigation", true), c);
			irrigation = new UDLabel(" ", true);
			c.gridx = 1;
			p.add(irrigation, c);
			JButton calculator = GUISystem.createButton("Irrigation Calculator");
			calculator.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					calculate();
				}
			});
			c.gridx = 2;
			p.add(calculator, c);
		}

		save = GUISystem.createButton("Save");
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		c.gridx = 0;
		c.gridy++;
		p.add(save, c);
		p.setBorder(BorderFactory.createTitledBorder("Climate Settings"));

		add(p, BorderLayout.NORTH);
		ClimateObservationsUI observations = new ClimateObservationsUI();
		// each report rewrites the page: the view stays where the user scrolled it
		((DefaultCaret) observations.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		add(new JScrollPane(observations), BorderLayout.CENTER);
		isInit = true;
		GUISystem.setHourGlass(false);
	}

	/**
	 * Reads the climate settings from the device; without a file the defaults stay.
	 */
	private void load() {
		byte[] b = UDControlPoint.firstDevice.getSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE);
		config = b == null ? new ClimateConfig() : new ClimateConfig(new String(b));
	}

	public boolean refresh() {
		init();
		load();
		unitType.setSelectedIndex(config.UnitType == 1 ? 1 : 0);
		showIrrigation(null);
		save.setEnabled(false);
		return true;
	}

	private void showIrrigation(Double allowableDepletion) {
		if (irrigation == null)
			return;
		if (config.IrrigationZonesConfig.getZones().size() == 0) {
			irrigation.setText("Not set");
			return;
		}
		IrrigationZone z = config.IrrigationZonesConfig.getZones().get(0);
		String unit = config.UnitType == 0 ? "inches" : "mm";
		String s = String.format("Soil %.2f, Root Depth %.2f %s, Managed Allowable Depletion %.0f%%", z.getSoilType(),
				z.getRootDepth(), unit, z.getMad());
		if (allowableDepletion != null)
			s += String.format(", Allowable Depletion %.2f %s", allowableDepletion, unit);
		irrigation.setText(s);
	}

	/**
	 * Opens the irrigation calculator on the settings as shown (unit included); its zone replaces
	 * the one of the settings unless it is cancelled.
	 */
	private void calculate() {
		config.UnitType = unitType.getSelectedIndex();
		IrrigationCalculator calculator = new IrrigationCalculator(config);
		calculator.setVisible(true);
		if (!calculator.isCanceled) {
			config.IrrigationZonesConfig = calculator.getZonesConfig();
			showIrrigation(calculator.getCalculatedValue());
			save.setEnabled(true);
		}
		calculator.dispose();
	}

	private void save() {
		GUISystem.setHourGlass(true);
		config.UnitType = unitType.getSelectedIndex();
		if (UDControlPoint.firstDevice.saveSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE,
				config.toDIML().toString(), '\u0001'))
			save.setEnabled(false);
		GUISystem.setHourGlass(false);
	}

	/**
	 * @return the unit of the climate readings: 0 U.S., 1 metric (NLS.CLIMATE_UNIT_TYPES_SYMBOLS)
	 */
	public int getClimateUnitType() {
		if (config == null)
			load();
		return config.UnitType;
	}

	public void stop() {
		removeAll();
		isInit = false;
	}
}
