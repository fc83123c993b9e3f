/*
 * Builds and drives the system configuration screen: a tab pane whose first tab stacks a clock
 * panel, a network panel and an options panel, plus a hardware panel when isPolEisy() is true,
 * followed by module tabs for each panel created through an add*Tab call before start(). refresh()
 * starts a worker thread that reads the date/time and SystemOptions from
 * UDControlPoint.firstDevice into the widgets. Editing a field enables the Save button of its
 * group, and Save builds a SystemOptions and sends it back to that device. A ClockUpdater thread
 * advances the shown time every second and reloads it from the device every 3600 ticks. Changing
 * the location runs a modal GeoLocationDialog in a loop until the input passes its checks or the
 * user cancels, then shifts currentDT to the new offset and sends it to every online device.
 */
package com.telrenix.ui.views;

import com.telrenix.common.datetime.DSTRule;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.UDDashboard;
import com.telrenix.dashboard.widgets.list.UDList;
import com.telrenix.dashboard.widgets.list.UDListCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.util.IPLocation;
import com.telrenix.device.model.GeoLocation;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.resources.nls.UDNLS;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.datetime.ScheduleAndTimeConfiguratorDialog;
import com.telrenix.ui.driver.uyb.UYB;
import com.telrenix.ui.driver.uyz.UYZ;
import com.telrenix.ui.driver.uyz.UYZMigrate;
import com.telrenix.ui.elk.UDElkMainConfigPanel;
import com.telrenix.ui.ir.IRConfigPanel;
import com.telrenix.ui.modules.climate.ClimateConfigPanel;
import com.telrenix.ui.modules.electricity.ElectricityModulePanel;
import com.telrenix.ui.modules.electricity.ZigbeeDeviceConfigPanel;
import com.telrenix.ui.modules.gas.GasConfigPanel;
import com.telrenix.ui.modules.net.NetModulePanel;
import com.telrenix.ui.securitysystem.ELKConfigPanel;
import com.telrenix.ui.sysconfig.NetworkConfiguration;
import com.telrenix.ui.sysconfig.notifications.NotificationsTab;
import com.telrenix.ui.sysconfig.portals.PortalConfigPanel;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * 
 * The System --> Configure view, organized in tabs.
 *
 */

@SuppressWarnings("deprecation")
public class SystemConfigurationView extends DeviceView implements ActionListener {
	private static final long serialVersionUID = -5946009896362905663L;
	
	/**
	 * Reads the product type from the first discovered device; with no device yet it reports
	 * false, so hardware-specific rows, buttons and option fields are left out.
	 */
	private boolean isPolEisy() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		if(device==null){
			return false;
		}
		return device.getProductInfo().isPolEisy();
	}
	
	
	/**
	 * Same lookup as isPolEisy() but for the narrower product check; it only picks message texts
	 * and the border title, not which widgets exist.
	 */
	private boolean isEisy() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		if(device==null){
			return false;
		}
		return device.getProductInfo().isEisy();
	}
	
	/**
	 * Created in getDateTimePanel() and shared with every GeoLocationDialog, which shows it in its
	 * scroll pane; its entries are loaded once, on the first refreshClock().
	 */
	GeoLocationsList glocList=null;
	
	/**
	 * Tabs are added in a fixed order and optional ones are skipped when their panel is null, so
	 * index 2 is the IR tab only when addIrTab() ran before start().
	 */
	static final int UDCONFIG_IX_SYS=0;
	static final int UDCONFIG_IX_NOT=1;
	static final int UDCONFIG_IX_IR=2;
	/**
	 * Set from the selected tab index in refreshCurrentTab(); actionPerformed() uses it to route
	 * the bottom bar's Save, Restore Defaults and Reload commands.
	 */
	int			curConfigTab = UDCONFIG_IX_SYS;
	UDListCellRenderer udlc;

	/**
	 * Last date/time read from the device; ClockUpdater advances its ntp field each second and
	 * configureGeoLocationTime() edits it in place before sending it back.
	 */
	DateTime 			currentDT = null;

	ClockUpdater 		clockUpdater = null;
	ELKConfigPanel elkPanel;
	NetworkConfiguration netConfig;

	/**
	 * Constructor
	 * @param name the name of the view
	 */
	public SystemConfigurationView(String name) {
		super(name);
	}
	
	/**
	 * Its text is rewritten by each full updateDT() to carry the current location name in
	 * brackets.
	 */
	JButton changeLocation = null;
	/**
	 * Filled from GeoLocation.dstRules when the location list loads; GeoLocationDialog.refresh()
	 * copies its values into the rule combo.
	 */
	LinkedHashMap<String, DSTRule>dstRulesList;
	

	private JTabbedPane tabs=null;
	private IRConfigPanel irConfig= null;
	/**
	 * Volatile because the tab listener and other callers may read it from different threads; it
	 * makes loadIrConfig() fetch the IR settings only once.
	 */
	volatile boolean irConfigLoaded = false;
	
	private UDElkMainConfigPanel elkConfig = null;
	private PortalConfigPanel portalConfig = null;
	private ElectricityModulePanel electricityConfig = null;
	private ZigbeeDeviceConfigPanel 	 zigbeeDeviceConfig = null;
	private ClimateConfigPanel climateConfig =null;
	private NetModulePanel netModuleConfig = null;
	private NotificationsTab notificationsConfig=null;
	private GasConfigPanel gasConfig;


	private JComboBox msysComboBox=null;
	private JComboBox htmlRole=null;
	private JCheckBox queryOnInit=null;
	private JCheckBox waitBusy=null;
	private JCheckBox compactEmail=null;
	private JCheckBox catchup =null;
	private JCheckBox	insteonSupport=null;
	private JComboBox   zwaveEnabledComboBox=null;
	private JComboBox   zigbeeEnabledComboBox=null;
	private JButton			zwaveZMatterMigrateButton=null;
	private JLabel		zwaveZMatterPlaceholder=null;
	private JSpinner graceMinutes=null;
	private JSpinner graceSeconds=null;
	private JButton savePrograms=null;
	private JButton	setTPMPassword = null;
	private JButton upgradeBIOS = null;
	private JButton installDevPkgs = null;
	
	public IRConfigPanel getIrConfig() {
		return irConfig;
	}
	
	/**
	 * The flag is set before loading, so a load that returns false is not retried here and later
	 * calls return true; irConfig must already exist through addIrTab().
	 */
	public boolean loadIrConfig() {
		if(irConfigLoaded)
			return true;
		irConfigLoaded=true;
		return irConfig.loadConfig();
	}
	
	/**
	 * Each add*Tab method only creates its panel; start() adds a tab for every panel that is
	 * non-null when it runs, so these must be called first.
	 */
	public void addIrTab() {
		irConfig = new IRConfigPanel();
	}
	
	public void addElkTab() {
		elkConfig = new UDElkMainConfigPanel();
	}
	
	public void addPortalTab() {
		portalConfig = new PortalConfigPanel();
	}
	
	public void addElectricityTab() {
		electricityConfig = new ElectricityModulePanel();
	}

	/**
	 * Forwards updated power information to the electricity tab, if any
	 */
	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node) {
		
		if(electricityConfig==null)
			return;
		electricityConfig.updateNodePowerInfo(device, node);
	}

	public void addZigbeeDeviceTab() {
		zigbeeDeviceConfig = new ZigbeeDeviceConfigPanel();
	}

	
	public void addClimateTab() {
		climateConfig= new ClimateConfigPanel();
	}
	
	/**
	 * Returns -1 when no climate panel was created, otherwise the panel's own unit type.
	 */
	public int getClimateUnitType() {
		if(climateConfig==null)
			return -1;
		return climateConfig.getClimateUnitType();
	}
	
	public void addNetModuleTab(){
		netModuleConfig = new NetModulePanel();
	}
	
	public void addNotificationsTab() {
		notificationsConfig  = new NotificationsTab();
	}

	public void addGasMeterPanel() {
		gasConfig = new GasConfigPanel();
	}

	/**
	 * Pairs a display text with the keyword SystemOptions expects; toString() returns the text so
	 * a combo box shows it while setSystemOptions() reads the keyword.
	 */
	class KWMap {
		String name;
		String keyword;

		public KWMap(String name, String keyword) {
			this.name = name;
			this.keyword = keyword;
		}

		@Override
		public String toString() {
			return name;
		}

		public String getKeyword() {
			return keyword;
		}
	}

	
	/**
	 * refreshFromOptions() selects an entry by using the stored Z-Wave or Zigbee setting directly
	 * as the index, so this Auto, On, Off order must match the values those settings take.
	 */
	KWMap [] autoOnOffList = 
			{
			new KWMap("Auto", SystemOptions.ENABLED_AUTO_KEYWORD),
			new KWMap("On", SystemOptions.ENABLED_ON_KEYWORD),
			new KWMap("Off", SystemOptions.ENABLED_OFF_KEYWORD)
			};	
		
	
	/**
	 * Combines the two spinners into seconds, e.g. 2 minutes and 30 seconds give 2*60+30 = 150;
	 * returns 0 while the spinners are not built.
	 */
	private int getGracePeriod(){
		if (graceMinutes == null || graceSeconds == null){
			return 0;
		}
		int mins = (int)graceMinutes.getValue();
		int secs = (int)graceSeconds.getValue();
		return mins*60+secs;
	}
	
	/**
	 * Builds a styled label from the text, then defers to the overload that lays out the pair.
	 */
	private JComponent initLabeledComponent(JComponent component, String labelText, JPanel panel, GridBagConstraints gbc ){
		UDLabel label = new UDLabel(labelText);
		GUISystem.initComponent(label);
		label.setFont(GUISystem.UD_FONT_DELICATE);
		return initLabeledComponent(component, label, panel, gbc);
	}
	
	/**
	 * Puts the label in the current grid cell and the component one column to the right; gridx is
	 * left advanced, so callers reset gridx to 0 and bump gridy before the next row.
	 */
	private JComponent initLabeledComponent(JComponent component, JLabel label, JPanel panel, GridBagConstraints gbc ){
		GUISystem.initComponent(component);
		component.setFont(GUISystem.UD_FONT_DELICATE);
		
		gbc.anchor=GridBagConstraints.LINE_START;
		panel.add(label, gbc);
		
		gbc.ipadx=0;
		gbc.gridx++;
		panel.add(component, gbc);
		return component;
	}
	
	/**
	 * Fills the component column with an empty panel so a lone label still takes a full row;
	 * returns the label so its text can be changed later.
	 */
	private JLabel newLabel(String labelText, JPanel panel, GridBagConstraints gbc ){
		JPanel p = new JPanel();
		UDLabel label = new UDLabel(labelText);
		GUISystem.initComponent(label);
		label.setFont(GUISystem.UD_FONT_DELICATE);
		initLabeledComponent(p, label, panel, gbc );
		
		return label;
	}
	
	/**
	 * A blank label stands in the label column so the button lines up with the other components.
	 */
	private JButton newButton(String labelText, JPanel panel, GridBagConstraints gbc ){
		UDLabel label = new UDLabel(" ");
		GUISystem.initComponent(label);
		label.setFont(GUISystem.UD_FONT_DELICATE);
		return newLabelledButton(labelText, label, panel, gbc);
	}

	
	/**
	 * Every click also enables savePrograms, so savePrograms must be created before any button is
	 * built through here.
	 */
	private JButton newLabelledButton(String buttonText, JLabel label, JPanel panel, GridBagConstraints gbc ){
		
		JButton button = new JButton(buttonText);
		button.addActionListener(new ActionListener() {
			

			@Override
			public void actionPerformed(ActionEvent arg0) {
			
				savePrograms.setEnabled(true); 
			}
		 });
		GUISystem.initComponent(button);
		return (JButton)initLabeledComponent(button, label, panel, gbc);
	}
	

	/**
	 * Any action event from the combo, including a selection made by code, enables savePrograms;
	 * refreshFromOptions() disables that button after it reloads the fields.
	 */
	private JComboBox newComboBox(String label, Object []objs, JPanel panel, GridBagConstraints gbc ){
		JComboBox combo = new JComboBox(objs);
		combo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
			
				savePrograms.setEnabled(true); 
			}
		 });
		return (JComboBox)initLabeledComponent(combo, label, panel, gbc);
	}

	/**
	 * The Save button is passed in rather than read from a field; Swing fires action events only
	 * for user clicks, so setSelected() during a reload does not enable it.
	 */
	private JCheckBox newCheckBox(String label, JPanel panel, GridBagConstraints gbc, JButton saveButton ){
		

		JCheckBox checkbox = new JCheckBox();
		checkbox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
			
				saveButton.setEnabled(true); 
			}
		 });

		return (JCheckBox)initLabeledComponent(checkbox, label, panel, gbc);
	}


	/**
	 * Returns null when the dialog is cancelled or the text exceeds 32 characters; otherwise the
	 * bytes in the platform's default charset are Base64-encoded, e.g. "abc" becomes "YWJj".
	 */
	private String getTPMPassword(){
		
		String password = JOptionPane.showInputDialog(
				"<html>Please enter a strong password (up to 32 characters). "+
				"<br/><strong>IMPORTANT NOTE</strong> <br/>" +
				" If you lose this password, you may not be able to restore any backups.<br/>"+
				"As such, before proceeding, save this password to a file and keep it safe.<br/>"+
				"This operation may take up to 1 minute. Please wait for a beep to restart the Admin Console"+
				"</html>"
				);
		
		if(password == null){
			return null;
		}
		// The limit counts characters, not encoded bytes.
		if(password.length()>32){
			UDGuiUtil.errorDialog("Password cannot be longer than 32 characters!", "Error");
			return null;
		}
		
		byte[] bytes = password.getBytes();
		
		String encoded = Base64.getEncoder().encodeToString(bytes);
		return encoded;
		
	}
	
	
	/**
	 * Builds the row of hardware actions shown when isPolEisy() is true; each action asks for
	 * confirmation and then calls UDControlPoint.firstDevice, so a device must be present when a
	 * button is pressed.
	 */
	private JPanel getTPMPanel(){
		
		JPanel panel = new JPanel();
		
		GUISystem.initComponent(panel);
		panel.setLayout(new GridLayout(1,4));

		JPanel buttonPanel = new JPanel();
		

		buttonPanel.setBackground(GUISystem.BACKGROUND_COLOR);
		buttonPanel.setLayout(new FlowLayout());
		
		// After a confirmed reboot request the console closes itself, since the connection is
		// about to drop.
		JButton reboot = GUISystem.createButton("Reboot");
		reboot.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				int ret =  JOptionPane.showConfirmDialog(
						GUISystem.getActiveFrame() , 
						"<html><b>Are you sure you would like to reboot the system?</b></html>", 
						"Confirm", 
						 JOptionPane.YES_NO_OPTION, 
						 JOptionPane.WARNING_MESSAGE);
			 if(ret!=JOptionPane.YES_OPTION) {
				 return;
			 }
			 UDControlPoint.firstDevice.submitRESTRequest("/rest/reboot-polisy");
			 UPnPClientApplet.closeBrowser(true);
			}
		} );
		buttonPanel.add(reboot);
		
		
		
				
		// Both branches send the same REST request; only the warning differs, depending on whether
		// the device reports an OS upgrade with version numbers.
		JButton packageUpgrade = GUISystem.createButton("Upgrade Packages");
		packageUpgrade.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				if(UDControlPoint.firstDevice.osUpgradeAvailable()){
					Integer currVersion = UDControlPoint.firstDevice.getCurrOSVersion();
					Integer upgradeVersion = UDControlPoint.firstDevice.getUpgradeOSVersion();
					String message= "<html><b>This upgrade will upgrade the OS from CURR_OS_VERSION to UPGRADE_OS_VERSION. <br/>" +
							"This process may take up to 30 minutes during which time your system may reboot.<br/>" +
							"<font color=\"red\">WARNING:</font><br/>" +
							"If you wish to proceed, please take a good backup and make sure you do not unpower/unplug the unit while the operatoin is in progress.</br>" +
							"Do you wish to proceed?</b></html>";
					// Fills in the placeholders, e.g. a current version of 13 and an upgrade
					// version of 14 produce "from 13 to 14".
					message = message.replace("CURR_OS_VERSION",
							currVersion.toString()).replace(
									"UPGRADE_OS_VERSION",
									upgradeVersion.toString());
					int ret =  JOptionPane.showConfirmDialog(
							GUISystem.getActiveFrame() , 
							message, 
							"Confirm", 
							 JOptionPane.YES_NO_OPTION, 
							 JOptionPane.WARNING_MESSAGE);
					if(ret!=JOptionPane.YES_OPTION) {
						return;
					}
					UDControlPoint.firstDevice.submitRESTRequest("/rest/upgrade-polisy");

				}
				else {
					String message;
					if(isEisy())
						message = "<html><b>Are you sure you would like to upgrade all packages?<br/>" +
							"Depending on the size of the upgrade, this process may take up to 30 minutes.</b></html>";
					else
						message = "<html><b>Are you sure you would like to upgrade all packages?<br/>" +
								"The upgrade is complete when you hear 4 beeps sequentially.</b></html>";

					int ret =  JOptionPane.showConfirmDialog(
							GUISystem.getActiveFrame() , 
							message, 
							"Confirm", 
							 JOptionPane.YES_NO_OPTION, 
							 JOptionPane.WARNING_MESSAGE);
					if(ret!=JOptionPane.YES_OPTION) {
						return;
					}
				UDControlPoint.firstDevice.submitRESTRequest("/rest/upgrade-polisy");
				}
			}
		} );
		buttonPanel.add(packageUpgrade);
		
		// Built outside the listener so the anonymous class can capture it as an effectively final
		// local.
		String msg ="<html><b>Are you sure you would like to install development packages?<br/>"+
					"Although some plugins require these packages, up to 4GB of storage will be taken away by these packages.</b></html>";
		installDevPkgs = GUISystem.createButton("Install Dev. Packages");
		installDevPkgs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int ret =  JOptionPane.showConfirmDialog(
						GUISystem.getActiveFrame() , 
						msg, 
						"Confirm", 
						 JOptionPane.YES_NO_OPTION, 
						 JOptionPane.WARNING_MESSAGE);
			 if(ret!=JOptionPane.YES_OPTION) {
				 return;
			 }
			 UDControlPoint.firstDevice.submitRESTRequest("/rest/install.dev.pkgs");
			}
		} 
		);
		buttonPanel.add(installDevPkgs);
		

		// The button text and action command are set by refreshFromOptions() from the TPM status;
		// the command picks the branch, and an unknown command sends nothing.
		setTPMPassword = GUISystem.createButton("Enable TPM");
		setTPMPassword.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				SystemOptions tpmop = null;
				if(evt.getActionCommand().equals("Enable TPM")){
					String  password = getTPMPassword();
					if(password==null)
						return;

					tpmop = new SystemOptions(SystemOptions.TPM_ENABLE,password);
				}
				else if(evt.getActionCommand().equals("Disable TPM")){
					
					if(! UDGuiUtil.verifyAction ("<html>Are you certain you would like to disable TPM?<br/><br/>"+ 
					"By disabling TPM, all your encrypted and sensitive files will be decrypted and your TPM keys will be discarded.<br/>" +
					"Are you certain?</html>", "Disable TPM?")){
						return;
					}
					tpmop = new SystemOptions(SystemOptions.TPM_DISABLE,null);
				}
				else return;
				// The five-second sleep runs on the thread that delivered the click, with the busy
				// flag raised, before the console closes without the argument passed by the reboot
				// buttons.
				UDControlPoint.firstDevice.setSystemOptions(tpmop);
				GUISystem.setBusy(true);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {

				}
				GUISystem.setBusy(false);
				 
				UPnPClientApplet.closeBrowser(false);
				
			}
		} );
		buttonPanel.add(setTPMPassword);
		
		

		// refreshFromOptions() enables this only when biosStatus equals BIOS_INVALID; on the
		// isEisy() hardware the message only explains the steps, yet Yes still sends the upgrade
		// request.
		upgradeBIOS = GUISystem.createButton("Upgrade BIOS");
		upgradeBIOS.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				String message;
				if(isEisy())
					message = "<html><b>BIOS upgrade requires connecting your eisy to an HDMI monitor and booting into the 2nd partition.</br></b></html>";
				else
					message = "<html><b>Are you sure you would like to upgrade the BIOS?<br/>" +
						"<font color=\"red\">WARNING: UPDATING BIOS MAY BRICK YOUR SYSTEM!</font><br/>" +
						"If you wish to proceed, please do make sure you do not unpower/unplug the unit while the operatoin is in progress</br></b></html>";
				int ret =  JOptionPane.showConfirmDialog(
						GUISystem.getActiveFrame() , 
						message, 
						"Confirm", 
						 JOptionPane.YES_NO_OPTION, 
						 JOptionPane.WARNING_MESSAGE);
				if(ret!=JOptionPane.YES_OPTION) {
					return;
				}

				UDControlPoint.firstDevice.submitRESTRequest("/rest/upgrade-polisy-bios");
				UPnPClientApplet.closeBrowser(true);

				
			}
		} );
		buttonPanel.add(upgradeBIOS);
		
		// The border title names the hardware family detected through isEisy().
		TitledBorder b;
		if(isEisy())
			b = BorderFactory.createTitledBorder("eisy System Settings");
		else
			b = BorderFactory.createTitledBorder("Polisy System Settings");

		buttonPanel.setBorder(b);
		return buttonPanel;
	}
	
	/**
	 * Lays out the option rows top to bottom, resetting gridx to 0 and bumping gridy after each;
	 * hardware-specific rows come first and exist only when isPolEisy() is true.
	 */
	private JPanel getProgramsPanel(){
		
		JPanel pr = new JPanel(new GridBagLayout());
		GUISystem.initComponent(pr);

		GridBagConstraints gbc = new GridBagConstraints();
		
		// Created first and disabled because the listeners added by the helper methods below
		// enable it on any edit.
		savePrograms = GUISystem.createButton("Save");
		savePrograms.setEnabled(false); 
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		if(isPolEisy()){
			insteonSupport = newCheckBox("INSTEON Support", pr, gbc, savePrograms);
			gbc.gridx = 0;
			gbc.gridy++;
			
			// The Zigbee row exists only when this flag is set; setSystemOptions() and
			// refreshFromOptions() test the same flag, since the combo stays null otherwise.
			if(UYB.SUPPORT_ZMATTER_ZIGBEE) {
				zigbeeEnabledComboBox = newComboBox("Zigbee Support", autoOnOffList, pr, gbc);
				gbc.gridx = 0;
				gbc.gridy++;
			}
			
			zwaveEnabledComboBox = newComboBox("Z-Wave Support", autoOnOffList, pr, gbc);
			gbc.gridx = 0;
			gbc.gridy++;
			
			// The migration flag is checked first, so when both flags are set the migrate button
			// is the one built; the placeholder label is kept so refreshFromOptions() can hide it
			// with the button.
			if (UYZ.SUPPORT_ZMATTER_ZWAVE_MIGRATION) {
				zwaveZMatterPlaceholder = new UDLabel(" ");
				zwaveZMatterMigrateButton = newLabelledButton("Migrate to ZMatter Z-Wave", zwaveZMatterPlaceholder, pr, gbc);
				zwaveZMatterMigrateButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						UYZ uyz = UYZ.instance();
						UYZMigrate uyzz = new UYZMigrate(uyz);
						uyzz.migrateToZMatter();
					}
				});
				gbc.gridx = 0;
				gbc.gridy++;
			}
			else if (UYZ.SUPPORT_ZMATTER_ZWAVE_NO_MIGRATION) {
				zwaveZMatterPlaceholder = new UDLabel(" ");
				zwaveZMatterMigrateButton = newLabelledButton("Move to ZMatter Z-Wave", zwaveZMatterPlaceholder, pr, gbc);
				zwaveZMatterMigrateButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						UYZ uyz = UYZ.instance();
						UYZMigrate uyzz = new UYZMigrate(uyz);
						uyzz.moveToZMatterNoMigration();
					}
				});
				gbc.gridx = 0;
				gbc.gridy++;
			}
		}

		msysComboBox = newComboBox("Preferred Measurement System", NLS.MEASUREMENT_SYSTEM_LIST, pr, gbc);
		gbc.gridx = 0;
		gbc.gridy++;

		htmlRole = newComboBox("HTML Role", NLS.HTML_ROLE_LIST, pr, gbc);
		gbc.gridx = 0;
		gbc.gridy++;

		queryOnInit = newCheckBox("Query at Restart", pr, gbc, savePrograms);
		gbc.gridx = 0;
		gbc.gridy++;

		waitBusy = newCheckBox("Wait while busy reading", pr, gbc, savePrograms);
		gbc.gridx = 0;
		gbc.gridy++;

		compactEmail = newCheckBox("Send compact notifications", pr, gbc, savePrograms);
		gbc.gridx = 0;
		gbc.gridy++;
		
		catchup = newCheckBox("Catch up schedules at Restart", pr, gbc, savePrograms);
		
		
		// Minutes range 0 to 3600 and seconds 0 to 60; the values are Integers, which
		// getGracePeriod() casts to int.
		SpinnerNumberModel spinnerNum = new SpinnerNumberModel();
		spinnerNum.setMinimum(0);
		spinnerNum.setMaximum(3600);
		
		SpinnerNumberModel spinnerNum2 = new SpinnerNumberModel();
		spinnerNum2.setMinimum(0);
		spinnerNum2.setMaximum(60);
		

		graceMinutes = new JSpinner(spinnerNum);
		graceSeconds = new JSpinner(spinnerNum2);
		
		// One listener serves both spinners: any change enables savePrograms.
		ChangeListener changeListener = new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent arg0) {
				savePrograms.setEnabled(true);
				
			}
		};
		graceMinutes.addChangeListener(changeListener);
		graceSeconds.addChangeListener(changeListener);
		
		gbc.gridx = 0;
		gbc.gridy++;
		
		// Built by hand instead of through initLabeledComponent() because the row needs two
		// components, in columns 1 and 2.
		gbc.anchor=GridBagConstraints.LINE_START;
		UDLabel label = new UDLabel("Missed Schedule Grace Period (m:s)");
		label.setFont(GUISystem.UD_FONT_DELICATE);
		pr.add(label, gbc);
		
		gbc.gridx = 1;
		gbc.ipadx=0;
		gbc.anchor=GridBagConstraints.CENTER;
		pr.add(graceMinutes, gbc);
		
		gbc.gridx = 2;
		
		pr.add(graceSeconds, gbc);

		gbc.gridx = 1;
		gbc.gridy++;
		
		// Saves the dashboard, asks the device to reboot and then closes the console, after a
		// confirmation.
		JButton restartIox = GUISystem.createButton("Restart IoX");
		restartIox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
			
				String message;
				message = "<html><b>Are you sure you would like to reboot IoX?</b></html>";
				int ret =  JOptionPane.showConfirmDialog(
						GUISystem.getActiveFrame() , 
						message, 
						"Confirm", 
						 JOptionPane.YES_NO_OPTION, 
						 JOptionPane.WARNING_MESSAGE);
				if(ret!=JOptionPane.YES_OPTION) {
					return;
				}
				UDDashboard.save(); // while the device can still take it: the reboot marks it off line
				UDControlPoint.firstDevice.reboot(null);
				
				
				// Closes the console with the same argument as the hardware reboot button.
				UPnPClientApplet.closeBrowser(true);
			}
		} );
		pr.add(restartIox, gbc);
		
		
			
		
		gbc.gridx++;
		pr.add(savePrograms, gbc);
		
		// The button is disabled again only when the device accepted the options, so a failed or
		// offline save leaves it enabled for another try.
		savePrograms.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				
					if(setSystemOptions(false)){
						savePrograms.setEnabled(false); 
					}
					
					
			}
		});


		pr.setBorder(BorderFactory.createTitledBorder("System"));
		
		return pr;

	}

	/**
	 * Get the internal DateTime object
	 * @return the current date/time
	 */
	public DateTime getCurrentDateTime() {
		return currentDT;
	}

	JButton synchronize=null;
	JButton saveButton=null;
	JButton configureNTP=null;
	UDLabel lntp=null;
	JButton defaultsButton=null;
	JButton opReload=null;

	/**
	 * Get the name of the current config tab
	 * @return current tab name
	 */
	public String getCurrentTab() {
		// tabs exists only after start() has run; calling this earlier throws a
		// NullPointerException.
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}

	
	/**
	 * Interval in hours, 1 to 999; setSystemOptions() multiplies it by 3600 before sending.
	 */
	JSpinner ntpInterval=null;
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.views.DeviceView#start()
	 */
	public void start() {
		// Order matters here: udlc and sl must be set before getDateTimePanel() builds
		// GeoLocationsList, whose constructor passes them on, and netConfig must exist before it
		// is placed in the layout.
		GUISystem.udTab_ConfigPanel.add(center, BorderLayout.CENTER);
		GUISystem.udTab_ConfigPanel.add(ops, BorderLayout.SOUTH);

		tabs = new JTabbedPane();
		GUISystem.initComponent(tabs);
		GUISystem.initComponent(center);
		tabs.setFont(GUISystem.UD_FONT_DELICATE);
		
		udlc = new UDListCellRenderer();
		sl = new ConfigListener();
		clockUpdater = new ClockUpdater();

		// The panel is created only when the product supports it; refresh() checks elkPanel for
		// null for this reason.
		if(UDControlPoint.firstDevice.getProductInfo().isELKSupported())
			elkPanel = new ELKConfigPanel();

		netConfig = new NetworkConfiguration();

		center.setLayout(new BorderLayout());

		center.add(tabs, BorderLayout.CENTER);

		JPanel left = new JPanel();
		GUISystem.initComponent(left);
		left.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill=GridBagConstraints.VERTICAL;

		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=3;
		gbc.gridheight=1;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.FIRST_LINE_START;


		
		
		// The hardware panel takes the first row spanning three columns; the clock panel then goes
		// in the next row.
		if(isPolEisy()) {
			left.add(getTPMPanel(), gbc);
			gbc.gridx=0;
			gbc.gridy++;
		}
		left.add(getDateTimePanel(), gbc);


		// Network settings and the option panel sit side by side, so the span drops back to one
		// column.
		gbc.gridy++;
		gbc.gridx=0;
		gbc.gridwidth=1;

		gbc.anchor=GridBagConstraints.LINE_START;
		left.add(netConfig, gbc);

		gbc.gridx++;
		left.add(getProgramsPanel(), gbc);
		
		
		gbc.anchor=GridBagConstraints.LINE_START;
		gbc.gridx=0;
		gbc.gridy++;

		// The panel is shown on the first tab only while the feature is supported but not yet
		// enabled.
		if(UDControlPoint.firstDevice.getProductInfo().isELKSupported()) {
			if( ! UDControlPoint.firstDevice.getProductInfo().isElkEnabled()) {
				left.add(elkPanel, gbc);
				gbc.gridx++;
			}
		}
		
		if(isPolEisy()){
			gbc.gridx=0;
			gbc.gridy++;
		}
		
		
		JPanel systemPanel = new JPanel();
		GUISystem.initComponent(systemPanel);
		systemPanel.setLayout(new BorderLayout());

		systemPanel.add(left, BorderLayout.NORTH);
		// setIconAt() needs the index of the tab just added, and skipped optional tabs would shift
		// fixed numbers, so a running counter tracks it.
		int iconIndex = 0;
		tabs.addTab("System", new JScrollPane(systemPanel));
		tabs.setIconAt(iconIndex++, GUISystem.systemIcon);

		 tabs.addTab("Emails/Notifications", notificationsConfig);
		 tabs.setIconAt(iconIndex++, GUISystem.notificationsIcon);
	 

		if (irConfig!=null) {
			tabs.addTab("  IR  ", irConfig);
			tabs.setIconAt(iconIndex++, GUISystem.irIcon);
		}

		if (elkConfig != null) {
			tabs.addTab("Elk  ", elkConfig);
			tabs.setIconAt(iconIndex++, GUISystem.securityIcon);
		}
		
		
		if (electricityConfig != null) {
			tabs.addTab("Electricity", electricityConfig);
			tabs.setIconAt(iconIndex++, GUISystem.electricityIcon);

		}
		
		if(climateConfig != null) {
			tabs.addTab("Climate", climateConfig);
			tabs.setIconAt(iconIndex++, GUISystem.weatherIcon);
		}
		
		if(netModuleConfig != null) {
			tabs.addTab("Networking", netModuleConfig);
			tabs.setIconAt(iconIndex++, GUISystem.networkingIcon);
		}

		if (gasConfig!=null) {
			 tabs.addTab("Gas", gasConfig);
			 tabs.setIconAt(iconIndex++, GUISystem.gasIcon);
		}
		
		if ( portalConfig!=null ) {
			 tabs.addTab("Portals", portalConfig);
			 tabs.setIconAt(iconIndex++, GUISystem.globeIcon);
		}
		
		// The tab listener is registered last, after all tabs exist, so the selection change
		// caused by adding the first tab does not trigger refreshes while the view is still being
		// built.
		getOps();

		clockUpdater.start();


		makeTabChangeListener();

	}

	/**
	 * On each tab switch refreshCurrentTab() runs first to update curConfigTab and the bottom bar,
	 * then the tab's panel is refreshed by title; titles must match the addTab() strings exactly,
	 * padding included, and module tabs refresh only when the device reports the feature.
	 */
	private void makeTabChangeListener() {
		tabs.addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						refreshCurrentTab();
						GUISystem.udTabPane.getSelectedIndex();
						String currentTabName = getCurrentTab();
						if (currentTabName.equals("System"))
							refresh();
						else
						if(currentTabName.equals("Emails/Notifications"))
							notificationsConfig.refresh();
						else
						if(currentTabName.equals("Elk  "))
							elkConfig.refresh();
						else if
						(currentTabName.equals("  IR  ") 								&& UDControlPoint.firstDevice.isIrEnabled())
							loadIrConfig();
						else if
						(currentTabName.equals("Electricity")							&& UDControlPoint.firstDevice.getProductInfo().hasElectricitySupport()) {
							electricityConfig.refresh();
						}
						else if
						(currentTabName.equals("Climate")									&& UDControlPoint.firstDevice.getProductInfo().hasWeatherSupport()) {
							climateConfig.refresh();
						}
						else if
						(currentTabName.equals("Networking")							&& UDControlPoint.firstDevice.getProductInfo().isWebModulesEnabled()) {
							netModuleConfig.refresh();
						}
						else if
						(currentTabName.equals("Gas")											&& UDControlPoint.firstDevice.getProductInfo().isGasMeterEnabled()) {
							gasConfig.refresh();
						}
						else if
						(currentTabName.equals("Portals")									&& UDControlPoint.firstDevice.getProductInfo().isPortalEnabled()) {
							portalConfig.refresh();
						}
								
								

					}
				} 
				);
	}

	
	/**
	 * Interrupting the clock thread ends its loop, and nulling it drops the reference; each module
	 * panel that was created is stopped too.
	 */
	@Override
	public void stop() {
		super.stop();
		if(clockUpdater != null)
			clockUpdater.interrupt();
		clockUpdater=null;
		if(netModuleConfig!=null)
			netModuleConfig.stop();

		if (climateConfig !=null)
			climateConfig.stop();
		
		if(electricityConfig!=null)
			electricityConfig.stop();
		
		if(notificationsConfig !=null)
			notificationsConfig.stop();
		if(gasConfig!=null)
			gasConfig.stop();
		if (portalConfig !=null)
			portalConfig.stop();	
	}
	

	/**
	 * On isPolEisy() hardware the NTP panel is hidden, so the grid has one row instead of two; the
	 * buttons' action commands ADT, HADT, CL and MILITARY are handled in actionPerformed().
	 */
	private JPanel getDateTimePanel() {
		JPanel buttons = new JPanel();
		GUISystem.initComponent(buttons);

		buttons.setLayout(new GridLayout(isPolEisy()?1:2,1));

		JPanel buttons_p = new JPanel();
		
		buttons_p.setBackground(GUISystem.BACKGROUND_COLOR);
		buttons_p.setLayout(new FlowLayout()); 
		
		
		glocList = new GeoLocationsList();
		GUISystem.initComponent(glocList);

		JButton adt = GUISystem.createButton("Manually Adjust the Clock");
		adt.setActionCommand("ADT");
		adt.addActionListener(this);
		// The manual clock buttons are hidden on isPolEisy() hardware, where this view does not
		// set the time.
		adt.setVisible(!isPolEisy());


		JButton adt2 = GUISystem.createButton("Synchronize the Clock with Computer's Time");
		adt2.addActionListener(this);
		adt2.setActionCommand("HADT");
		adt2.setVisible(!isPolEisy());
		
		
		changeLocation = GUISystem.createButton("Change Location");
		changeLocation.addActionListener(this);
		changeLocation.setActionCommand("CL");
		
		dst = new JCheckBox("Daylight Saving");
		militaryFormat = new JCheckBox("24 Hr. Format");
		
		// Display only: updateDT() sets its state and text from the current DST rule.
		dst.setEnabled(false);
		GUISystem.initComponent(dst);

		militaryFormat.addActionListener(this);
		militaryFormat.setActionCommand("MILITARY");
		
		GUISystem.initComponent(militaryFormat);
		
		dst.setFont(GUISystem.UD_FONT_DELICATE);
		militaryFormat.setFont(GUISystem.UD_FONT_DELICATE);

		buttons_p.add(militaryFormat);
		buttons_p.add(dst);
		buttons_p.add(changeLocation);
		buttons_p.add(adt2);
		buttons_p.add(adt);

		buttons.add(buttons_p);
		buttons.add(getNTPPanel());
		buttons.setBorder(BorderFactory.createTitledBorder("Clock"));
		return buttons;
	}
	
	JTextField address=null;
	ConfigListener sl=null;

	JTextField ntpHost = null;
	JCheckBox ntpEnable = null;
	JCheckBox militaryFormat = null;
	JCheckBox dst = null;


	/**
	 * Builds the NTP row: the Enable box turns the host, interval and sync widgets on or off, and
	 * any edit enables this row's Save, which sends only the NTP settings.
	 */
	public  JPanel getNTPPanel() {

		JPanel panel = new JPanel();
		GUISystem.initComponent(panel);

		ntpHost = new JTextField(20);

		// Bounded to 1 through 999 hours; the saved value is converted to seconds.
		SpinnerNumberModel spinnerNum = new SpinnerNumberModel();

		spinnerNum.setMaximum(999);
		spinnerNum.setMinimum(1);
		ntpInterval = new JSpinner(spinnerNum);


		configureNTP=GUISystem.createButton("Save");
		synchronize = GUISystem.createButton("Synchronize Now");
		ntpEnable = new JCheckBox("Enable");



		ntpEnable.addActionListener(new ActionListener (){

			@Override
			public void actionPerformed(ActionEvent evt) {
				ntpHost.setEnabled(ntpEnable.isSelected());
				ntpInterval.setEnabled(ntpEnable.isSelected());
				synchronize.setEnabled(ntpEnable.isSelected());
				configureNTP.setEnabled(true);
			}
		});

		ntpInterval.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent arg0) {
				configureNTP.setEnabled(true);

			}
		});

		configureNTP.setEnabled(false);

		lntp = new UDLabel("NTP Server");
		lntp.setFont(GUISystem.UD_FONT_DELICATE);
		

		final UDLabel label = new UDLabel("Synchronize every (Hour):");  
		label.setFont(GUISystem.UD_FONT_DELICATE);

		JPanel sp = new JPanel();
		GUISystem.initComponent(sp);

		sp.add(label);
		sp.add(ntpInterval);
		sp.setOpaque(false);


		GUISystem.initComponent(ntpEnable);
		ntpEnable.setFont(GUISystem.UD_FONT_DELICATE);


		panel.add(ntpEnable);
		panel.add(lntp);
		panel.add(ntpHost);
		panel.add(sp);
		panel.add(configureNTP);
		panel.add(synchronize);



		// Runs on the thread that delivered the click; the NTP label shows the active icon and the
		// clock is reloaded on success, the error icon on failure, and nothing changes when no
		// device is known.
		synchronize.addActionListener(new ActionListener() {
			    @Override
			    public void actionPerformed(ActionEvent evt) {
			    	
			       	GUISystem.setHourGlass(true);
			    	if (UDControlPoint.firstDevice != null) { 
			    		if (UDControlPoint.firstDevice.synchWithNTS()) {
			    			lntp.setIcon(GUISystem.ntpActiveIcon);
			    			refreshClock();
			    		}
			    		else {
			    			lntp.setIcon(GUISystem.errorIcon);
			    		}
			    	}
			    	GUISystem.setHourGlass(false);
			    }
		 });

		// Every key event, including ones that do not change the text, enables Save.
		ntpHost.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent arg0) {
				configureNTP.setEnabled(true);
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				configureNTP.setEnabled(true);
			}

			@Override
			public void keyTyped(KeyEvent arg0) {
				configureNTP.setEnabled(true);
			}
		});

		// Sends the NTP-only options; Save is disabled whatever the device answered.
		configureNTP.addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						 setSystemOptions(true);
						 configureNTP.setEnabled(false);
					}
				}
		);
		panel.setVisible(!isPolEisy());
		return panel;
	}


	/**
	 * Builds the shared bottom bar; its buttons carry commands AN, DN and RL, and Reload stays
	 * hidden until refreshCurrentTab() shows the bar for the IR tab.
	 */
	public  void getOps() {
		ops.setLayout(new FlowLayout());

		saveButton = GUISystem.createButton("Save");
		saveButton.setActionCommand("AN");

		defaultsButton = GUISystem.createButton("Restore Defaults");
		defaultsButton.setActionCommand("DN");
		
		saveButton.setEnabled(false); 
		defaultsButton.addActionListener(this);
		saveButton.addActionListener(this);

		opReload = GUISystem.createButton("Reload");
		opReload.setActionCommand("RL");
		opReload.setVisible(false);
		opReload.setEnabled(true); 
		opReload.addActionListener(this);

		ops.add(saveButton);
		ops.add(opReload);
		ops.add(defaultsButton);
	}




	/**
	 * Sets the 24-hour flag locally first, then a background thread sends dt to each online device
	 * in turn, pausing one second after each and, on hardware other than isPolEisy(), reloading
	 * the shown clock.
	 */
	private void setSystemDateTime (final DateTime dt) {
		DateTime.setMilitary(militaryFormat.isSelected());
		new Thread() {
			@Override
			public void run() {
				for(Enumeration e= UDControlPoint.devices.elements() ; e.hasMoreElements() ;) {
				UDProxyDevice di=(UDProxyDevice)e.nextElement();

					if (! di.isOnline)
						continue;
		
					di.setSystemDateTime(dt);
					try {
						Thread.sleep(1000);
					} catch (Exception e1) {
	
					}
					if(! isPolEisy())
						refreshClock();
				}
			}
		}.start();
	}
	
	
	/**
	 * Builds one of two SystemOptions forms: NTP-only from the NTP row, or the general options
	 * from the options panel; on isPolEisy() hardware radio settings are added, and the result is
	 * sent only to an online first device, returning false otherwise.
	 */
	private boolean setSystemOptions(boolean ntpOnly){
		
		SystemOptions options=null;
		if(ntpOnly){
			// Falls back to 3600 seconds when the spinner value cannot be read; otherwise hours
			// become seconds, e.g. 24 becomes 86400.
			int interval=3600;

			try {
				interval = ((Integer)ntpInterval.getValue())*3600;
			} catch (Exception e) {

			}

			options = new SystemOptions(ntpHost.getText(), interval, ntpEnable.isSelected() );
		}
		else {
			// The HTML role index is stored one-based, which refreshFromOptions() undoes by
			// subtracting 1; the measurement system index goes through NLS's mapping.
			options = new SystemOptions("n/a", compactEmail.isSelected(), queryOnInit.isSelected(),
					waitBusy.isSelected(), catchup.isSelected(), getGracePeriod(),
							htmlRole.getSelectedIndex()+1,
							NLS.measurementSystemListIxToValue(msysComboBox.getSelectedIndex()));
		}


		if (isPolEisy()) {
			options.insteonSupport = insteonSupport.isSelected();
			KWMap kw =null;
			// With no radio mode selected nothing is sent and false is returned, so the options
			// panel's Save stays enabled.
			kw = (KWMap)UDGuiUtil.getSelected(zwaveEnabledComboBox);
			if(kw == null){
				return false;
			}

			options. zwaveEnabledSetting = options.getAutoOnOffValue(kw.getKeyword());
			if( UYB.SUPPORT_ZMATTER_ZIGBEE ) {
				kw = (KWMap)UDGuiUtil.getSelected(zigbeeEnabledComboBox);
				if(kw == null){
					return false;
				}

				options.zigbeeEnabledSetting = options.getAutoOnOffValue(kw.getKeyword());
			}
		}

		if (UDControlPoint.firstDevice != null &&
			UDControlPoint.firstDevice.isOnline) {
			if(ntpOnly)
				return UDControlPoint.firstDevice.setNTP(options);
			else
				return UDControlPoint.firstDevice.setSystemOptions(options);
		}
		
		return false;

	}

	/**
	 * Raises the hourglass at the start and lowers it at the end; the one early return, on a
	 * cancelled clock dialog, lowers it itself.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		GUISystem.setHourGlass(true);
		
		String actionCommand = evt.getActionCommand();
		
		if (actionCommand.equals("ADT")) {
			ScheduleAndTimeConfiguratorDialog dlg = new ScheduleAndTimeConfiguratorDialog(true);
			dlg.setBounds(GUISystem.TIME_CONFIG_BOUNDS);
			GUISystem.centerComponent(dlg, 50, 50);
			// The location, offset, DST rule and zone id are copied from the device's current
			// value so the dialog changes only the date and time.
			DateTime dt = device.getSystemDateTime();
			
			dlg.refreshFromDateTime(dt);
			dlg.setVisible(true);
			if (dlg.isCanceled) {
				GUISystem.setHourGlass(false);
				return;
			}
			DateTime newDT = dlg.getDateTime(true, (short) 3);
			newDT.latitude = dt.latitude;
			newDT.longitude = dt.longitude;
			newDT.tmzOffset = dt.tmzOffset;
			newDT.dstRuleId = dt.dstRuleId;
			newDT.tzId = dt.tzId;
			setSystemDateTime(newDT);
		} 
		else if (actionCommand.equals("DST")) {
			
		} 
		else if (actionCommand.equals("MILITARY")) {
			// Re-sends the current date/time after setSystemDateTime() has applied the checkbox
			// state to DateTime's 24-hour flag.
			setSystemDateTime(currentDT);
		}
		else if (actionCommand.equals("SNTP")) {
			setSystemDateTime(null);
		}
		else if (actionCommand.equals("HADT")) {
			// Builds a fresh DateTime and copies the location, offset and DST rule from the
			// device's value before sending it.
			DateTime dt = new DateTime();
			DateTime currentDT = device.getSystemDateTime();
			dt.latitude = currentDT.latitude;
			dt.longitude = currentDT.longitude;
			dt.tmzOffset = currentDT.tmzOffset;
			dt.dstRuleId = currentDT.dstRuleId;
			setSystemDateTime(dt);
		}
		else if (actionCommand.equals("AN")) {
			// Only the IR tab has work for Save, Restore Defaults and Reload; the other indices do
			// nothing.
			switch(curConfigTab) {
			case UDCONFIG_IX_IR:
				if(irConfig!=null)
					irConfig.saveConfig();
				break;
			case UDCONFIG_IX_SYS:
				break;
			case UDCONFIG_IX_NOT:
				break;
			}
		} 
		else if (actionCommand.equals("DN")) {
			switch(curConfigTab) {
			case UDCONFIG_IX_IR:
				if(irConfig!=null)
					irConfig.resetConfig();
				break;
			case UDCONFIG_IX_SYS:
				break;
			case UDCONFIG_IX_NOT:
				break;
			}
		} 
		else if (actionCommand.equals("RL")) {
			// Loads the IR settings directly, so it reloads even after loadIrConfig() has set its
			// flag.
			switch(curConfigTab) {
			case UDCONFIG_IX_IR:
				irConfig.loadConfig();
				break;
			case UDCONFIG_IX_SYS:
				break;
			case UDCONFIG_IX_NOT:
				break;
			}
		} 
		else if (actionCommand.equals("CL")) {
			//grab the current date time
			if (currentDT == null)
				refreshClock();
			// currentDT is filled first if the clock was never read, so the dialog opens on the
			// device's present location.
			configureGeoLocationTime(currentDT);
		} 

		GUISystem.setHourGlass(false);
	}
	
	/**
	 * dt only seeds the dialog; the chosen location is applied to currentDT. The dialog is rebuilt
	 * each pass and shown again while ok() reports an error or a changed DST rule is refused;
	 * geoDlg.isInError() is reached only after the first pass because || short-circuits, so geoDlg
	 * is set by then.
	 */
	private void configureGeoLocationTime(DateTime dt) {
		final boolean isPolEisy = isPolEisy();
		GeoLocation gloc = null;
		GeoLocationDialog geoDlg = null;
		boolean firstTime = true;
		
	    while(firstTime || (geoDlg.isInError())){
	    	geoDlg = new GeoLocationDialog(isPolEisy);
			geoDlg.refresh(dt, isPolEisy);
			// The rule is read before the dialog opens so a change can be detected and, if
			// refused, put back.
			DSTRule dstRule = geoDlg.getDstRule();
			geoDlg.setVisible(true);
			if (geoDlg.isCanceled) {
				break;
			}
			if (geoDlg.error) {
				firstTime = false;
				continue;
			}
			gloc = geoDlg.getGeoLocationInfo();
			if(dstRule != geoDlg.getDstRule() 
							&& !validateDSTRule(gloc) ) {
				geoDlg.setError(true);
				geoDlg.setDstRule(dstRule);
			}
			firstTime = false;
	    }
		
		if (geoDlg.isCanceled) {
			GUISystem.setHourGlass(false);
			return;
		}
		
		// The hour offset becomes seconds and the clock is shifted by the difference, e.g. moving
		// from -18000 (-5 h) to -28800 (-8 h) gives -10800, so ntp moves back three hours.
		double tzOfs = gloc.tzOffset*60.0*60.0;
		long tzDiff = (long)(tzOfs - currentDT.tmzOffset);
		long newNTP = currentDT.ntp + tzDiff;
		currentDT.update(newNTP);
		
		currentDT.tmzOffset = tzOfs;
		
		currentDT.latitude = gloc.latitude;
		currentDT.longitude = gloc.longitude;
		currentDT.dstRuleId = gloc.dstRule == null? null : gloc.dstRule.getId();
		currentDT.tzId = gloc.tzid;
		
		setSystemDateTime(currentDT);
	}
	
	/**
	 * Looks up a known location matching gloc; with no match, or with a match whose rule differs,
	 * the user must confirm the chosen rule, and a refusal returns false. Matching rules return
	 * true without asking.
	 */
	private boolean validateDSTRule(GeoLocation gloc) {
		GeoLocation gl = GeoLocation.getGeoLocationMatch(gloc);
		String message;
		if(gl == null){
			message = gloc.dstRule.isOff()? UDNLS.getString("DST_RULE_CUSTOM_OFF")
					:String.format(UDNLS.getString("DST_RULE_CUSTOM"), gloc.dstRule.getRegion(),gloc.dstRule.getDescription());
			int ret =  JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					message, 
					"Confirm", 
					 JOptionPane.YES_NO_OPTION, 
					 JOptionPane.WARNING_MESSAGE);
			if(ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		else if(!gl.dstRule.equals(gloc.dstRule)){
			message = gloc.dstRule.isOff()? UDNLS.getString("DST_RULE_NO_MATCH_OFF")
					:String.format(UDNLS.getString("DST_RULE_NO_MATCH"), gloc.dstRule.getRegion(),gl.dstRule.getRegion(), gloc.dstRule.getDescription());
			int ret =  JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					message, 
					"Confirm", 
					 JOptionPane.YES_NO_OPTION, 
					 JOptionPane.WARNING_MESSAGE);
			if(ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Loads the device's options into every widget: the grace period splits into minutes and
	 * seconds, e.g. 150 becomes 2 and 30, and the NTP interval goes from seconds to hours, e.g.
	 * 86400 becomes 24, while a negative interval is kept as is.
	 */
	private void refreshFromOptions(SystemOptions opts) {

		int ix =  NLS.measurementSystemValueToListIx(opts.measurementSystem);


		if(msysComboBox.getSelectedIndex() != ix) {
			msysComboBox.setSelectedIndex(ix);
		}
		
		ix = opts.htmlRole -1;
		if(htmlRole.getSelectedIndex() != ix) {
			htmlRole.setSelectedIndex(ix);
		}
		
		
		compactEmail.setSelected(opts.compactEmail);
		queryOnInit.setSelected(opts.queryOnInit);
		waitBusy.setSelected(opts.waitBusy);
		catchup.setSelected(opts.programCatchUp);
		
		this.graceMinutes.setValue(opts.programGracePeriod/60);
		this.graceSeconds.setValue(opts.programGracePeriod%60);
		
		ntpEnable.setSelected(opts.ntpEnabled);

		// With NTP enabled the label shows whether the device reports NTP as active; with NTP off
		// it shows the active icon.
		if(opts.ntpEnabled){
			lntp.setIcon( opts.isNTPActive?GUISystem.ntpActiveIcon:GUISystem.errorIcon); 
		}
		else {
			lntp.setIcon(GUISystem.ntpActiveIcon); 
		}
		ntpInterval.setValue(opts.ntpCheckInterval < 0? opts.ntpCheckInterval : opts.ntpCheckInterval / 3600);  

		if(opts.ntpHost!=null){
			ntpHost.setText(opts.ntpHost);
		}

		// The NTP widgets follow the Enable box, and both Save buttons are disabled because the
		// fields now hold the device's values.
		ntpHost.setEnabled(ntpEnable.isSelected());
		ntpInterval.setEnabled(ntpEnable.isSelected());
		synchronize.setEnabled(ntpEnable.isSelected());
		savePrograms.setEnabled(false);
		configureNTP.setEnabled(false);

		if(isPolEisy()){
			insteonSupport.setSelected(opts.insteonSupport);
			if(UYB.SUPPORT_ZMATTER_ZIGBEE)
				zigbeeEnabledComboBox.setSelectedIndex(opts.zigbeeEnabledSetting);
			if(UYZ.SUPPORT_ZMATTER_ZWAVE_MIGRATION ||
			   UYZ.SUPPORT_ZMATTER_ZWAVE_NO_MIGRATION ){
				// The ZMatter button and its placeholder are hidden once the options report that
				// support is already on.
				zwaveZMatterMigrateButton.setVisible(!opts.zwaveZMatterSupport);
				zwaveZMatterPlaceholder.setVisible(!opts.zwaveZMatterSupport);
			}

			zwaveEnabledComboBox.setSelectedIndex(opts.zwaveEnabledSetting);
			
			if(opts.tpmStatus == SystemOptions.TPM_DISABLED){
				setTPMPassword.setText("Enable TPM");
				setTPMPassword.setActionCommand("Enable TPM");
			}
			else if (opts.tpmStatus == SystemOptions.TPM_ENABLED){
				setTPMPassword.setText("Disable TPM");
				setTPMPassword.setActionCommand("Disable TPM");
			}
			setTPMPassword.setEnabled(true);
			upgradeBIOS.setEnabled((opts.biosStatus == SystemOptions.BIOS_INVALID));
		}
	}

	/**
	 * Leaves the widgets untouched when no device or no options are available; the bottom Save is
	 * disabled only while the System tab is current.
	 */
	public void refreshSysOptions() {
		UDProxyDevice d = UDControlPoint.firstDevice;
		if (d == null)
			return;
		SystemOptions opts = d.getSystemOptions();
		if (opts==null)
			return;

		refreshFromOptions(opts);



		if (curConfigTab != UDCONFIG_IX_SYS)
			return;

		saveButton.setEnabled(false);
		repaint();
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.ICategories#refresh()
	 */
	public void refresh() {
		// The device falls back to the first discovered one; clock, options and network settings
		// are read on a new thread, while refreshCurrentTab() runs on the calling thread without
		// waiting for it.
		if(device==null)
			device = UDControlPoint.firstDevice;
		if(elkPanel!=null)
			elkPanel.refresh();

		new Thread() {
			@Override
			public void run() {
				GUISystem.setHourGlass(true);
				refreshClock();
				refreshSysOptions();
				netConfig.refresh();
				if(elkPanel!=null)
					elkPanel.refresh();
				GUISystem.setHourGlass(false);
			}
		}.start();
		refreshCurrentTab();
	}

	/**
	 * Offsets larger than 100 in magnitude are taken as seconds and turned into hours, e.g. -18000
	 * becomes -5.0; small values are already hours. The result is the list's matching entry, or
	 * null.
	 */
	private GeoLocation getGeoLocation(DateTime dt) {
		double tmzofs = dt.tmzOffset;
		if(Math.abs(tmzofs) > 100){
			tmzofs = tmzofs/(60.0*60.0);
		}
		GeoLocation loc = new GeoLocation(dt.latitude, dt.longitude, tmzofs, dt.dstRuleId);
		return (GeoLocation)glocList.contains(loc);
	}

	/**
	 * Gives "Unknown Location" when the list is not built or latitude and longitude are both zero,
	 * "Custom Location" when no list entry matches, else the entry's name.
	 */
	private String getLocation(DateTime dt) {
		if(glocList==null)
			return "Unknown Location";
			
		if(dt.latitude==0 && dt.longitude==0)
			return "Unknown Location";
		GeoLocation loc = getGeoLocation(dt);
		if(loc==null)
			return "Custom Location";
		return loc.name;

	}

	/**
	 * The list that both names the current location and lets the user pick one in
	 * GeoLocationDialog; the constructor passes udlc and sl, which start() must set before it is
	 * built.
	 */
	private class GeoLocationsList extends UDList 
	{
		private static final long serialVersionUID = -5497756526167818227L;
		
		public GeoLocationsList() {
			super(udlc, sl);	
		}

		/**
		 * On isPolEisy() hardware the list is read from a file on the device at the given path,
		 * falling back to the built-in list when the file cannot be read; isRefreshed then stops
		 * later loads.
		 */
		@Override
		public void refresh(String path) {

			ArrayList<GeoLocation> locations = null; 

			if(isPolEisy()){
				String file = UDControlPoint.firstDevice.getFile(new StringBuffer(path));
				if(file==null){
					locations = GeoLocation.getGeoLocations();
				}
				else locations = GeoLocation.getGeoLocations(
				new ByteArrayInputStream(file.getBytes()));
	
			}
			else {
				locations = GeoLocation.getGeoLocations();
			}
				
			for( GeoLocation gLoc  : locations ) {
				insert (gLoc);
			}
			
			dstRulesList = GeoLocation.dstRules;
			repaint();	

			isRefreshed = true;
		}
	}

	/**
	 * Returns the first device's base URL without a trailing slash, e.g. a base ending in "/"
	 * loses only that last character.
	 */
	public static String getDeviceURL() {
		String s = UDControlPoint.firstDevice.getURLBase().toString();
		
		// Drops the trailing slash from the device URL.
		if (s.endsWith("/")) {
			return s.substring(0, s.lastIndexOf('/'));
		}
		else {
			return s;
		}
	}

	/**
	 * Does nothing unless the first device is online and authenticated; the location list is
	 * loaded first so updateDT() can name the location, and the read is done while holding the
	 * device's monitor.
	 */
	public synchronized void refreshClock() {

		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device==null)
			return;

		if (!device.isOnline || ! device.isAuthenticated)
			return;

		refreshGeoLocations();	

		synchronized (UDControlPoint.firstDevice) {
			currentDT = device.getSystemDateTime();

			updateDT(0);
		}
	}

	/**
	 * Loads the list on the calling thread, once per view, since isRefreshed is set after the
	 * first load.
	 */
	public  void refreshGeoLocations() {
		geoLocationsThread();
	}
	
	public  synchronized void geoLocationsThread() {
		if (!glocList.isRefreshed)
			glocList.refresh("/WEB/LATLONG.XML");
	}

	/**
	 * A non-zero argument advances the stored clock by that many seconds and only rewrites the
	 * time text; zero marks a full refresh, which also updates sunrise, sunset, the location
	 * button, the DST box and the 24-hour box.
	 */
	public void updateDT(long elapsedTimeJiffies) {
		if (currentDT==null)
			return;
		
		if (elapsedTimeJiffies!=0) {
			long newNTP = currentDT.ntp + elapsedTimeJiffies;
			currentDT.update(newNTP);
		}
		
		// Produces status text such as "<time>, [Custom Location]".
		StringBuffer loc = new StringBuffer(" [");
		loc.append(getLocation(currentDT));
		loc.append(']');

		StringBuffer buf = new StringBuffer();
		if (currentDT!=null) {
			buf.append(currentDT.toString());
			buf.append(", ");
			buf.append(loc);
		}

		if (buf==null)
			return;

		GUISystem.setTime(buf.toString());
		
		if (elapsedTimeJiffies!=0)
			return;

		//update sunrise and sunset only on a full refresh
		buf = new StringBuffer();
		DateTime dt = new DateTime();
		buf.append(DateTime.FromNTP(currentDT.sunrise_ntp, dt).toLongTimeString());


		GUISystem.setSunrise(buf.toString());
		buf = new StringBuffer();
		buf.append(DateTime.FromNTP(currentDT.sunset_ntp, dt).toLongTimeString());
		GUISystem.setSunset(buf.toString());
		
		changeLocation.setText("Change Location"+loc.toString());
		boolean isDST = currentDT.isDST();

		dst.setSelected( isDST);
		String dstTxt = "Daylight Saving";
		String ttText = null;
		// When DST is on and its rule is known, the region is appended to the checkbox text and
		// the rule's description becomes the tooltip; when DST is off the tooltip reads "Off".
		if(dst.isSelected()){
			if(currentDT.dstRuleId != null) {
				DSTRule rule = GeoLocation.dstRules.get(currentDT.dstRuleId);
				if(rule!=null) {
					dstTxt = String.format("%s [%s]", dstTxt, rule.getRegion());
					ttText = rule.getDescription();
				}
			}
		}
		else {
			ttText = "Off";
		}

		dst.setText(dstTxt);
		dst.setToolTipText(ttText);

		militaryFormat.setSelected(DateTime.isMilitary());
	}

	@Override
	public void widgetChanged(UDWidget widget) {
		return;
	}

	
	/**
	 * Passed to GeoLocationsList; only two events act: a state change enables the bottom Save, and
	 * a mouse press selects all text in address.
	 */
	private class ConfigListener implements ListSelectionListener, ActionListener, MouseListener, ChangeListener {

		
		@Override
		public void valueChanged(ListSelectionEvent arg0) {
			

			
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			


		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			saveButton.setEnabled(true);
			

		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
			

			
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		
			address.selectAll();

			
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {

			
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
			

			
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			

			
		}


	}

	

	@Override
	public void startSpecific() {


	}
	
	/**
	 * Refresh the current tab 
	 */
	@SuppressWarnings("unused")
	public void refreshCurrentTab() {
		
		// Stores the selected index, then shows the bottom bar only for index 2 when the device
		// has IR enabled, with all three buttons visible and enabled; every other tab hides it.
		curConfigTab = tabs.getSelectedIndex();
		
		switch(curConfigTab) {
		case UDCONFIG_IX_SYS:
			ops.setVisible(false);
			break;
			
		case UDCONFIG_IX_IR:
			if (UDControlPoint.firstDevice.isIrEnabled()) {
				ops.setVisible(true);
				if (saveButton!=null) { 
					saveButton.setVisible(true);
					saveButton.setEnabled(true);
				}
				if (defaultsButton!=null) {
					defaultsButton.setVisible(true);
					defaultsButton.setEnabled(true);
				}
				if (opReload!=null) {
					opReload.setVisible(true);
					opReload.setEnabled(true);
				}
			}
			else {
				ops.setVisible(false);
			}
			break;
		default:
			ops.setVisible(false);
		}
	}
	
	public void collapseAll() {
		if(netModuleConfig!=null)
			netModuleConfig.collapseAll();
	}
	
	public void expandAll() {
		if(this.netModuleConfig!=null)
			netModuleConfig.expandAll();
	}

	public void newFolder() {
		if(this.netModuleConfig!=null)
			netModuleConfig.newFolder();
	}


	/**
	 * Keeps the shown time moving between device reads; stop() interrupts it, which ends run()
	 * through the InterruptedException from sleep.
	 */
	private class ClockUpdater extends Thread {
		private long inc=0;

		@Override
		public void run() {


			while (!isInterrupted()) {
				try {
					long start = System.currentTimeMillis();
					Thread.sleep(1000);
					inc++;


					// After 3600 one-second ticks, about an hour, the clock is reloaded from the
					// device instead of advanced.
					if (inc == 3600) { //update from server every hour  
						inc=0;
						refreshClock();

					}
					else {
						// Whole seconds elapsed, truncated, e.g. 1003 ms gives 1.
						updateDT((System.currentTimeMillis()-start)/1000);
					}
				}
				catch (InterruptedException ie) {
					return;
				}
			}   
		}
	}
	
	/**
	 * Modal location picker sharing glocList; it closes only through ok() or cancel() because the
	 * window close button does nothing, and the caller reads its error flag to decide whether to
	 * show it again.
	 */
	private class GeoLocationDialog extends UDDialog implements ListSelectionListener  {
		private static final long serialVersionUID = -1240456141051156226L;
		private JTextField latitude, longitude;
		private JSpinner tmzOffset;
		private JComboBox dstRules;
		private JButton locateMe;
		boolean error = false;
		String tzId;
		private boolean isRefreshing=true;
		private boolean initialized=false;
		
		public GeoLocationDialog(boolean polEisy) {
			super("Choose");
			super.addKeyHandlers();
			super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			automaticDisposal = false;
			
			latitude = new JTextField(10);
			longitude = new JTextField(10);
			
			// Offsets run from -12 to 13 hours in half-hour steps; the spinner is editable only on
			// isPolEisy() hardware, while refresh() enables the rule combo only on other hardware.
			SpinnerNumberModel spinnerNum = new SpinnerNumberModel();
			spinnerNum.setMaximum(13.0);
			spinnerNum.setMinimum(-12.0);
			spinnerNum.setStepSize(0.5);
			spinnerNum.setValue(0.5);
			
			tmzOffset = new JSpinner(spinnerNum);
			tmzOffset.setEnabled(polEisy);
			
			JPanel topPanel = new JPanel();
			topPanel.add(new UDLabel("Daylight Saving Rule"));
			dstRules = new JComboBox();
			GUISystem.initComponent(dstRules);
			
			topPanel.add(dstRules);
			
			topPanel.add(new UDLabel("Timezone Offset (GMT)"));
			topPanel.add(tmzOffset);
			topPanel.add(new UDLabel("Lat"));
			topPanel.add(latitude);
			topPanel.add(new UDLabel("Long"));
			topPanel.add(longitude);
			
			dstRules.addItemListener(
					new ItemListener() {
						public void itemStateChanged(ItemEvent e){
							if(e.getStateChange()==ItemEvent.DESELECTED)
								return;
							DSTRule rule = getDstRule();
							dstRules.setToolTipText(rule .getDescription());
							
						}
					}
			);
			
			setModal(true);
			
			JPanel panel = new JPanel();
			GUISystem.initComponent(panel);
			panel.setLayout(new BorderLayout());
			JScrollPane scroll = new JScrollPane(glocList);
			GUISystem.initComponent(scroll);
			panel.add(scroll, BorderLayout.CENTER);
			
			panel.add(topPanel, BorderLayout.SOUTH);
	
			setSize(new Dimension(GUISystem.getFontFactor(67),GUISystem.getFontFactor(40) ));
			GUISystem.centerComponent(this, 50, 50);
			
			getContentPane().add(panel);
			
			glocList.addListSelectionListener(this);

			locateMe = GUISystem.createButton("Locate Me");

			// Looks up a location from the network address and opens a nested location dialog
			// seeded with its coordinates and the current DST rule.
			locateMe.addActionListener(
						new ActionListener (){
						    @Override
						    public void actionPerformed(ActionEvent evt) {
						    	
						    	IPLocation loc = IPLocationView.retrieve(dst.isSelected());
						       	if(loc != null){
						    		DateTime dt = new DateTime();
						    		dt.dstRuleId = currentDT.dstRuleId;
						    		dt.latitude = loc.getLatitude();
						    		dt.longitude = loc.getLongitude();
						    		configureGeoLocationTime(dt);
						    	}
						    }
					 });
			
			operations.add(locateMe);

			
		}

		/**
		 * Clearing error makes sure the caller's loop ends after a cancel.
		 */
		public boolean cancel() {
			error = false;
			return super.cancel();
		}
		
		/**
		 * Checks offset, then latitude, then longitude, stopping at the first failure, and treats
		 * unparsable text as invalid; it returns true and clears isCanceled in every case, so only
		 * the error flag tells the caller the input was rejected.
		 */
		public boolean ok() {
			if(!tmzIsValid()){
				Errors.showError(Errors.getErrorMessage(8002), "Error", JOptionPane.ERROR_MESSAGE);
				error = true;
			}
			if(!error){
				try{
					if(!latIsValid()){
						Errors.showError(Errors.getErrorMessage(8000), "Error", JOptionPane.ERROR_MESSAGE);
						error = true;
					}
				}
				catch(Exception e) {
					Errors.showError(Errors.getErrorMessage(8000), "Error", JOptionPane.ERROR_MESSAGE);
					error = true;
				}
			}
			if(!error){
				try{
					if(!longIsValid()){
						Errors.showError(Errors.getErrorMessage(8001), "Error", JOptionPane.ERROR_MESSAGE);
						error = true;
					}
				}
				catch(Exception e) {
					Errors.showError(Errors.getErrorMessage(8001), "Error", JOptionPane.ERROR_MESSAGE);
					error = true;
				}
			}
			Errors.resetStatus();
			isCanceled = false;
			return true;
		}

		/**
		 * Selects the entry matching dt, inserting one named "Custom" when none matches, shows
		 * dt's values with the offset turned from seconds to hours, e.g. -18000 becomes -5.0,
		 * fills the rule combo on first use, then calls valueChanged(null) to sync the fields.
		 */
		public void refresh(DateTime dt, boolean polEisy) {
			isRefreshing = true;
			dstRules.setEnabled(!polEisy);
			glocList.setSelectedIndex(0);
			GeoLocation loc = getGeoLocation(dt);
			if (loc==null) {
				loc = new GeoLocation(dt.latitude, dt.longitude, dt.tmzOffset/(3600.0), dt.dstRuleId, dt.tzId);
				loc.name = "Custom";
				glocList.insert(loc);
			}
				
			latitude.setText(Double.toString(dt.latitude));
			longitude.setText(Double.toString(dt.longitude));
			tmzOffset.setValue(dt.tmzOffset/(3600.0));
			tzId = dt.tzId;
			
			glocList.setSelectedValue(loc, true);
			if(dstRules.getItemCount()==0){
				for(DSTRule rule : dstRulesList.values()) {
					dstRules.addItem(rule);
					
				}
			}
			valueChanged(null);
			isRefreshing = false;
		}
		
		/**
		 * Skips events still adjusting; an entry named "Custom Location" only sets the rule from
		 * the device's current one, while a real pick copies its coordinates, offset and zone id
		 * and, for user events, its own rule.
		 */
		public void valueChanged(ListSelectionEvent evt) {
			
			if(evt != null && evt.getValueIsAdjusting())
				return;
			
			GeoLocation loc = (GeoLocation)glocList.getSelectedValue();
			
			String dstId = currentDT.dstRuleId;
			DSTRule rule = dstId==null? null : GeoLocation.dstRules.get(dstId);
			
			if (loc.name.equals("Custom Location")) {
				dstRules.setSelectedItem(rule==null?"OFF" : rule);
				return;
			}
			
			latitude.setText(Double.toString(loc.latitude));
			longitude.setText(Double.toString(loc.longitude));
			tmzOffset.setValue(loc.tzOffset*1.0);
			tzId = loc.tzid;
			rule = evt==null?rule : loc.dstRule;
			dstRules.setSelectedItem(rule==null?"OFF" : rule);
		}

		/**
		 * The spinner may hold a Double or an Integer depending on how its value was last set, so
		 * both are handled.
		 */
		private double getTMZ() {
			if (tmzOffset.getValue() instanceof Double) {
				return  ((Double)tmzOffset.getValue()).doubleValue();
			}
			else
				return  ((Integer)tmzOffset.getValue()).intValue();
		}
		
		/**
		 * Parsing throws on non-numeric text; ok() catches that and reports it as invalid
		 * latitude.
		 */
		private boolean latIsValid(){
			double lat = Double.parseDouble(latitude.getText());

			if(lat <= 90.0 && lat >= -90.0){
				return true;
			}
			return false;
		}

		/**
		 * Besides the ±180 range, the longitude must fall within 25 degrees of a center computed
		 * as the offset times -15, taken modulo 181.
		 */
		private boolean longIsValid(){
			double lon = Double.parseDouble(longitude.getText());

			if(!tmzIsValid()){
				return false;
			}
			double tmz = getTMZ();
			if(!(lon <= 180.0 && lon >= -180.0)){
				return false;
			}
			// the longitude must lie within 25 degrees of the timezone's meridian

			double login = tmz * -1.0 * 15.0 % 181;

			if(!(lon <= login + 25.0 && lon >= login - 25.0))
			{
				return false;
			}
			return true;
		}

		/**
		 * Same -12 to 13 hour bounds as the spinner model.
		 */
		private boolean tmzIsValid(){

			double tmz = getTMZ();

			if(tmz > 13.0 || tmz < -12.0){
				return false;
			}

			return true;
		}
		
		/**
		 * The zone id is included only on isPolEisy() hardware; the text fields are parsed again
		 * here, so this relies on ok() having accepted them.
		 */
		public GeoLocation getGeoLocationInfo() {
			double lat = Double.parseDouble(latitude.getText());
			double lon = Double.parseDouble(longitude.getText());
			double tmz = getTMZ();
			if(!isPolEisy()){
				return new GeoLocation(	lat, lon, tmz, getDstRule());
			}
			return new GeoLocation(lat, lon, tmz, getDstRule(), tzId);
			
		}
		
		/**
		 * Reading the flag clears it, so each pass of the caller's loop starts without a stale
		 * error.
		 */
		public boolean isInError() {
			boolean ret = error;
			error = false;
			return ret;
		}

		public void setError(boolean error) {
			this.error = error;
		}
		
		/**
		 * The combo is filled with DSTRule items in refresh(), which this cast relies on.
		 */
		public DSTRule getDstRule() {
			return (DSTRule)dstRules.getSelectedItem();
		}
		
		public void setDstRule(DSTRule rule) {
			dstRules.setSelectedItem(rule );
		}
	}
}
