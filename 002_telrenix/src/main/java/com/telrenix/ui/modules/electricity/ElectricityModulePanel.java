/*
 * Shows the electricity module as a tabbed pane whose tabs and child panels live in static fields,
 * so all instances share one set. init builds the tabs once, until stop clears its flag: with
 * showTabs set it adds a tab for each feature the first device reports, otherwise it adds one
 * placeholder tab. refresh and every tab switch go through refreshTab, which picks the child panel
 * to refresh by the selected tab's title. updateNodePowerInfo forwards node changes to the power
 * panel, and stop shuts the child panels down and releases the shared state.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ElectricityModulePanel extends JPanel {
	private static final long serialVersionUID = -7627391299547428458L;
	static ElectricityModulePanel instance = null;
	/**
	 * Guards init so that repeated refresh calls build the tabs only once; stop resets it.
	 */
	static boolean isInit = false;
	static JTabbedPane	 tabs = null;
	/**
	 * A child panel stays null when its tab is not built, so each user of these fields checks for
	 * null first.
	 */
	static ElectricityConfigPanel eConfigPanel = null;
	static ZigbeeDeviceConfigPanel eMeterConfigPanel = null;
	static PowerManagementPanel  powerManagementPanel = null;
	static OpenADRPanel autoDRPanel = null;	
	/**
	 * Title of the tab that was selected at the last refreshTab.
	 */
	static String ct=null;
	
	protected static ElectricityDataUI electricityUI = new ElectricityDataUI();
    private boolean showTabs = false;
	
	public ElectricityModulePanel() {
		setLayout(new BorderLayout());
		instance = this;
	}
	
	public void init() {
		if(isInit) return;
		isInit = true;
		tabs = new JTabbedPane();
        GUISystem.initComponent(tabs);
        tabs.setFont(GUISystem.UD_FONT_DELICATE);
        add(tabs, BorderLayout.CENTER);
	
		// Tabs are added in the order Main, Open AutoDR, AMI Meter, Modules, each only when a
		// first device exists and its product info reports that feature.
		UDProxyDevice currentDevice = UDControlPoint.firstDevice;
		if(showTabs) {
		    if(currentDevice!=null && currentDevice.getProductInfo().hasBasicUtilityPricingSupport()) {
	            powerManagementPanel = new PowerManagementPanel();
	            tabs.addTab("Main", powerManagementPanel);
	        }
		    
		    if(currentDevice!=null && currentDevice.getProductInfo().isOpenDREnabled()) {
		        autoDRPanel = new OpenADRPanel();
                autoDRPanel.setAutoscrolls(true);
                JScrollPane drPanelScrollPane = new JScrollPane(autoDRPanel);
                drPanelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                drPanelScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                tabs.addTab("Open AutoDR", drPanelScrollPane);            
            }		    
		    
		    if(currentDevice!=null && currentDevice.getProductInfo().isAnySEPDeviceEnabled()) {
		        eMeterConfigPanel = new ZigbeeDeviceConfigPanel();
		        tabs.addTab("AMI Meter", eMeterConfigPanel);
		    }
		    
		    if(currentDevice!=null && currentDevice.getProductInfo().hasElectricitySupport() ){
		        eConfigPanel = new ElectricityConfigPanel();
		        tabs.addTab("Modules", eConfigPanel);
		    }    
		} else {
		    JPanel dummyPanel = new JPanel();
		    GUISystem.initComponent(dummyPanel);
		    dummyPanel.add(new UDLabel("Please use the Dashboard for Electricity Configuration", true));
		    tabs.addTab("Main", dummyPanel);		    
		}

		// Registered after the tabs are added, so selecting the first tab during init refreshes
		// nothing; refresh() performs that step itself.
		makeTabsChangeListener();
		
	}
	
	public String getCurrentTab() {
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}
	
	private void refreshTab() {
		
		ct = getCurrentTab();
		// These titles must match the ones given to addTab in init; a title whose panel was not
		// built is skipped.
		if(ct.equals("Modules") && eConfigPanel!=null) {
			eConfigPanel.refresh();
		} else if(ct.equals("AMI Meter") && eMeterConfigPanel!=null) {
			eMeterConfigPanel.refresh();
		} else if(ct.equals("Main") && powerManagementPanel!=null) {
			powerManagementPanel.refresh();
		} else if(ct.equals("Open AutoDR") && autoDRPanel!=null) {
            autoDRPanel.refresh();
        }
	}

	private void makeTabsChangeListener() {
		ChangeListener changeListener = new ChangeListener() {
		  public void stateChanged(ChangeEvent changeEvent) {
			  refreshTab();
		  }
		};
		tabs.addChangeListener(changeListener);
		
	}

	public void updateNodePowerInfo(UDProxyDevice device, UDNode node) {
		
		// Does nothing unless the Main power panel was built.
		if(powerManagementPanel== null) {
			return;
		}
		
		powerManagementPanel.update(device, node);
		
	}
	

	public boolean refresh() {
		// init runs first, so a refresh on a new panel builds the tabs before any of them is
		// refreshed.
		init();	
		refreshTab();
		return true;
	}

	public void stop() {
		if(eConfigPanel!=null)
			eConfigPanel.stop();
		if(eMeterConfigPanel!=null)
			eMeterConfigPanel.stop();
		if(powerManagementPanel!=null)
			powerManagementPanel.stop();
		
		// Clearing the flag and the shared pane lets the next init build a fresh set of tabs.
		isInit = false;
		instance = null;
		tabs = null;
		electricityUI = null;
	}
}
