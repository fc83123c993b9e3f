/*
 * Builds a tabbed electricity view whose tabs depend on the first device's product capabilities,
 * and refreshes only the panel behind the selected tab. All shared state is static. init builds
 * the tabs once, and refresh and tab changes both go through refreshTab. stop resets that state so
 * the next refresh rebuilds everything.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.modules.electricity.oadr.OpenADRPanel;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ElectricityModulePanel extends JPanel {
	private static final long serialVersionUID = -7627391299547428458L;

	static ElectricityModulePanel instance = null;

	static boolean isInit = false;

	static JTabbedPane tabs = null;

	static ElectricityConfigPanel eConfigPanel = null;
	static ZigbeeDeviceConfigPanel eMeterConfigPanel = null;
	static PowerManagementPanel powerManagementPanel = null;
	static OpenADRPanel autoDRPanel = null;

	static String ct = null;

	/**
	 * Shared with ElectricityConfigPanel, which places it in its own center panel. stop sets it to
	 * null, and init recreates it.
	 */
	protected static ElectricityDataUI electricityUI = new ElectricityDataUI();

	/** Creates the electricity module panel. */
	public ElectricityModulePanel() {
		super();
		this.setLayout(new BorderLayout());

		instance = this;
	}

	private boolean showTabs = false;

	/** Initializes the panel. */
	public void init() {

		if (isInit) {
			return;
		}
		// Set before building, so later calls return at once until stop clears it.
		isInit = true;
		if (electricityUI == null) {
			electricityUI = new ElectricityDataUI();
		}
		tabs = new JTabbedPane();
		GUISystem.initComponent(tabs);
		tabs.setFont(GUISystem.UD_FONT_DELICATE);

		this.add(tabs, BorderLayout.CENTER);

		UDProxyDevice device = UDControlPoint.firstDevice;

		// Each optional tab is added only when a device is present and its product reports the
		// matching capability. The titles used here are the keys that refreshTab matches, so a
		// renamed tab needs the same change there.
		if(showTabs){

			if (device != null && device.getProductInfo().hasBasicUtilityPricingSupport()) {
				powerManagementPanel = new PowerManagementPanel();
				tabs.addTab("Main", powerManagementPanel);
			}

			if (device != null && device.getProductInfo().isOpenDREnabled()) {
				autoDRPanel = new OpenADRPanel();
				autoDRPanel.setAutoscrolls(true);
				JScrollPane scrollPane = new JScrollPane(autoDRPanel);
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

				tabs.addTab("Open AutoDR", scrollPane);
			}

			if (device != null && device.getProductInfo().isAnySEPDeviceEnabled()) {
				eMeterConfigPanel = new ZigbeeDeviceConfigPanel();
				tabs.addTab("AMI Meter", eMeterConfigPanel);
			}

			if (device != null && device.getProductInfo().hasElectricitySupport()) {
				eConfigPanel = new ElectricityConfigPanel(showTabs);
				tabs.addTab("Modules", eConfigPanel);
			}


		}else{
			JPanel p = new JPanel();
			GUISystem.initComponent(p);

			p.add(new UDLabel("Please use the Dashboard for Electricity Configuration", true));
			tabs.addTab("Main", p);


			// In this branch the Modules tab depends on energy monitoring rather than on general
			// electricity support.
			if (device != null && device.getProductInfo().isEnergyMonitoringEnabled()) {
				eConfigPanel = new ElectricityConfigPanel(showTabs);
				tabs.addTab("Modules", eConfigPanel);
			}

		}

		makeTabsChangeListener();

	}

	public String getCurrentTab() {
		// The title of the selected tab serves as its identity for refreshTab.
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}

	private void refreshTab() {
		ct = getCurrentTab();
		// Only the visible tab is refreshed. The null checks cover panels that were not created
		// for this device.
		if (ct.equals("Modules") && eConfigPanel != null) {
			eConfigPanel.refresh();
		} else if (ct.equals("AMI Meter") && eMeterConfigPanel != null) {
			eMeterConfigPanel.refresh();
		} else if (ct.equals("Main") && powerManagementPanel != null) {
			powerManagementPanel.refresh();
		}
		else if (ct.equals("Open AutoDR") && autoDRPanel != null) {
			autoDRPanel.refresh();
		}
	}

	/** Handles the tab when it changes. */
	private void makeTabsChangeListener() {
		// The listener is registered after all tabs are added, so the selection made while tabs
		// are added triggers no refresh. refresh calls refreshTab itself instead.
		tabs.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				refreshTab();
			}
		});
	}

	public void updateNodePowerInfo(UDProxyDevice device, UDNode node) {
		// Does nothing unless the pricing panel was created in init.
		if (powerManagementPanel == null) {
			return;
		}
		powerManagementPanel.update(device, node);
	}

	/** Updates physically the display of the panel. */
	public boolean refresh() {
		// After the first call init returns at once, so refresh builds lazily and then refreshes
		// the selected tab.
		init();
		this.refreshTab();
		return true;
	}

	public void stop() {
		// ElectricityConfigPanel.stop clears that panel's own static init flag, so it also
		// rebuilds on the next refresh.
		if (eConfigPanel != null)
			eConfigPanel.stop();
		if (eMeterConfigPanel != null)
			eMeterConfigPanel.stop();
		if (powerManagementPanel != null)
			powerManagementPanel.stop();

		isInit = false;
		instance = null;
		tabs = null;
		electricityUI = null;
	}
}
