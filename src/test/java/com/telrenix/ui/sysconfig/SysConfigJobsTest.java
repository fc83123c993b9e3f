/*
 * Exercises the Configuration tab's panels and the device calls behind them, mostly against a
 * SysTestDevice: its answers map holds the reply to each request, its files map holds the device's
 * files, and sent returns the recorded requests the asserts compare. Each test makes its own
 * device first; the panels take no device and work with the one just made. A few tests start a
 * StandIn device instead and talk to it over HTTP, stopping it in finally. Saves are checked by
 * parsing what reached the device's files back into model objects and comparing them with what was
 * entered.
 */
package com.telrenix.ui.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telrenix.ui.Gui.await;
import static com.telrenix.ui.Gui.button;
import static com.telrenix.ui.Gui.find;
import static com.telrenix.ui.Gui.onEdt;
import static com.telrenix.ui.Gui.type;
import static com.telrenix.ui.Gui.window;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.GeoLocation;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.portals.IPortalStateListener;
import com.telrenix.device.model.portals.PortalAccounts;
import com.telrenix.device.model.portals.PortalRestProcessor;
import com.telrenix.device.model.portals.PortalStatus;
import com.telrenix.device.model.zigbee.ZigbeeCoordinatorConfig;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRule;
import com.telrenix.resources.nls.UDPortalsNLS;
import com.telrenix.ui.StandIn;
import com.telrenix.ui.sysconfig.notifications.NotificationContentGrid;
import com.telrenix.ui.sysconfig.notifications.NotificationProvidersList;
import com.telrenix.ui.sysconfig.notifications.NotificationsContentPanel;
import com.telrenix.ui.sysconfig.notifications.NotificationsGrid;
import com.telrenix.ui.sysconfig.notifications.NotificationsPanel;
import com.telrenix.ui.sysconfig.notifications.SMTPPanel;
import com.telrenix.ui.sysconfig.portals.PortalAccountsPanel;
import com.telrenix.ui.sysconfig.portals.PortalConfigPanel;
import com.telrenix.ui.sysconfig.zigbee.ZigbeeConfigPanel;
import com.telrenix.ui.views.SystemConfigurationView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Configuration tab's jobs, each through its own screen, against a device that records what
 * they send.
 */
public class SysConfigJobsTest {

	@BeforeClass
	public static void fonts() {
		GUISystem.setDefaultFontSize(12); // as the program does at start
	}

	@Test
	public void networkSettingsAreReadAndSavedBack() {
		SysTestDevice dev = new SysTestDevice();
		// The device starts with a static IP, UPnP on and chunked encoding off (chunked="0").
		dev.answers.put("GetNetworkConfig", "<NetworkConfig><Interface isDHCP=\"false\" isUPnP=\"true\"><ip>10.0.0.5</ip>"
				+ "<mask>255.255.255.0</mask><gateway>10.0.0.1</gateway><dns>10.0.0.2</dns></Interface><WebServer><httpPort>8080"
				+ "</httpPort><httpsPort>8443</httpsPort></WebServer><Options chunked=\"0\" polisySwitch=\"0\"/></NetworkConfig>");
		NetworkConfiguration panel = new NetworkConfiguration();
		panel.refresh();
		find(panel, JComboBox.class, c -> true).setSelectedIndex(1); // chunked encoding on: no reboot needed
		button(panel, "Save").doClick();

		// Saving writes the whole configuration file in one upload and, as only chunked encoding
		// changed, sends no Reboot.
		assertEquals("[upload 1 /CONF/NETWORK.CFG]", dev.sent("upload").toString());
		assertTrue(dev.sent("Reboot").isEmpty());
		NetworkConfig saved = new NetworkConfig(new String(dev.files.get("/CONF/NETWORK.CFG")), false);
		NetworkConfig read = dev.getNetworkConfig();
		// The saved and read configurations differ only in the chunked option: setting it to 1 on
		// the read copy makes them equal.
		assertFalse(saved.equals(read));
		read.setChunkedOption(1);
		assertTrue(saved.equals(read));
		assertEquals("10.0.0.2", saved.dns);
		assertTrue(saved.isUPnP);
	}

	@Test
	public void smtpSettingsAreShownAndSaved() {
		SysTestDevice dev = new SysTestDevice();
		dev.answers.put("GetSMTPConfig", "<SMTPConfig><UseDefaultSMTP>false</UseDefaultSMTP><SMTPServer>mail.lan</SMTPServer>"
				+ "<SMTPPort>587</SMTPPort><SMTPUID>u</SMTPUID><SMTPPWD>p</SMTPPWD><SMTPFrom>hub@lan</SMTPFrom>"
				+ "<SMTPTimeout>2000</SMTPTimeout><UseTLS>true</UseTLS></SMTPConfig>");
		dev.answers.put("SetSMTPConfig", "");
		SMTPPanel panel = new SMTPPanel();
		panel.refresh();
		// The server field is found by the value loaded from the device, which shows the panel was
		// filled in from GetSMTPConfig.
		find(panel, JTextField.class, t -> "mail.lan".equals(t.getText())).setText("smtp.lan");
		find(panel, JCheckBox.class, b -> b.getText().isEmpty()).doClick(); // TLS off
		button(panel, "Save").doClick();

		// The sent configuration carries the edited server and TLS off, keeps the other values as
		// read, and has no UseDefaultSMTP element.
		assertEquals("[SetSMTPConfig <SMTPConfig><SMTPServer>smtp.lan</SMTPServer><SMTPPort>587</SMTPPort><SMTPUID>u</SMTPUID>"
				+ "<SMTPPWD>p</SMTPPWD><SMTPFrom>hub@lan</SMTPFrom><SMTPTimeout>2000</SMTPTimeout><UseTLS>false</UseTLS></SMTPConfig>]",
				dev.sent("SetSMTPConfig").toString());
	}

	@Test
	public void notificationGroupsAreSavedThenTestedByEmail() {
		SysTestDevice dev = new SysTestDevice();
		dev.files.put(NotificationConfig.NOTIFICATION_CONFIG_FILE,
				"<NetConfig><NetRule><id>1</id><name>Family</name><email>a@home.lan</email></NetRule></NetConfig>".getBytes());
		dev.answers.put("SendTestEmail", "");
		NotificationsPanel panel = new NotificationsPanel();
		panel.refresh();
		NotificationsGrid grid = find(panel, NotificationsGrid.class, g -> true);
		// The device's file starts with one group, so Add makes row 1, which is saved with ID 2.
		assertEquals(1, grid.getRowCount());
		button(panel, "Add").doClick();
		grid.selectRow(1, 0);
		EmailList to = new EmailList();
		to.add("b@home.lan");
		to.add("c@home.lan");
		// Setting the list on the selected row does what picking two addresses in the dialog
		// would.
		grid.setEmailList(to);
		button(panel, "Test").doClick(); // saves the groups first

		// The groups file is parsed back from what Test uploaded before sending the mail.
		NotificationConfig saved = new NotificationConfig(new String(dev.files.get(NotificationConfig.NOTIFICATION_CONFIG_FILE)));
		assertEquals(2, saved.getRules().size());
		NotificationRule added = (NotificationRule) saved.getRules().get(1);
		assertEquals("2", added.getId());
		// The addresses are saved as one comma-separated list, in the order they were added.
		assertEquals("b@home.lan,c@home.lan", added.getEmails().toString());
		// The test mail names the group by its ID only.
		assertEquals("[SendTestEmail <id>2</id>]", dev.sent("SendTestEmail").toString());
	}

	@Test
	public void textMessageCarriersAreReadFromTheDevice() throws Exception {
		StandIn device = new StandIn();
		try {
			URL base = new URL("http://127.0.0.1:" + device.port + "/");
			// Made only for its effect: with getURLBase pointing at the StandIn device,
			// getDeviceURL below yields that address.
			new SysTestDevice() {
				@Override
				public URL getURLBase() {
					return base;
				}
			};
			NotificationProvidersList carriers = new NotificationProvidersList();
			carriers.refresh(SystemConfigurationView.getDeviceURL() + "/WEB/MAILTO.XML"); // as NotificationsPanel asks
			// The list holds the two carriers the device serves, then Other.
			assertEquals("[Example Mobile, Sample Wireless, Other]", carriers.toString());
		} finally {
			device.stop();
		}
	}

	/** The Customizations panel on a device whose list holds one notification, "Alarm". */
	private static NotificationsContentPanel contentPanel(SysTestDevice dev) {
		// The list is written to the device's file before the panel refreshes, so the panel reads
		// it from there.
		UDContentList list = new UDContentList();
		list.setType("NOTIFICATION");
		list.addEntry(new UDContentListEntry(1, "Alarm"));
		dev.files.put("/CONF/NOTLIST.CFG", list.toXml().getBytes());
		NotificationsContentPanel panel = new NotificationsContentPanel();
		panel.refresh();
		return panel;
	}

	@Test
	public void customNotificationContentIsSaved() {
		SysTestDevice dev = new SysTestDevice();
		NotificationsContentPanel panel = contentPanel(dev);
		NotificationContentGrid grid = find(panel, NotificationContentGrid.class, g -> true);
		button(panel, "Add").doClick();
		// Add makes row 1 after Alarm; the entry set on it has ID 2 and a subject whose
		// ${sys.date} variable must be kept as typed.
		grid.selectRow(1, 0);
		UDContentListEntry e = new UDContentListEntry(2, "Name.2");
		e.addValue(new UDContentListValue(UDContentListValue.Notification.SUBJECT, "Door ${sys.date}"));
		grid.setEntry(e);
		button(panel, "Save").doClick();

		UDContentList saved = new UDContentList(new String(dev.files.get("/CONF/NOTLIST.CFG")));
		assertEquals(2, saved.size());
		assertEquals("Door ${sys.date}", saved.getEntry(2).getValue(UDContentListValue.Notification.SUBJECT).getValue());
		// The existing entry 1 survives the save unchanged.
		assertEquals("Alarm", saved.getEntry(1).getName());
	}

	/** The content dialog closed with the window's close control is cancelled, as Cancel is. */
	@Test
	public void closedContentDialogChangesNothing() {
		NotificationsContentPanel panel = contentPanel(new SysTestDevice());
		NotificationContentGrid grid = find(panel, NotificationContentGrid.class, g -> true);
		grid.selectRow(0, 1); // the Content cell
		// The click opens a modal dialog, so it is queued instead of being run and waited for.
		SwingUtilities.invokeLater(() -> grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		Window dialog = window("Custom Notification");
		type(find(dialog, JTextArea.class, t -> true), "Door"); // the subject
		// The close control is a WINDOW_CLOSING event sent to the dialog, not a click on Cancel.
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		onEdt(() -> {}); // the cancel that the close started has run
		// Save stays disabled and the subject stays unset: the typed text never reached the entry.
		assertFalse(button(panel, "Save").isEnabled());
		assertNull(grid.getEntry().getValue(UDContentListValue.Notification.SUBJECT));
	}

	/** Groups saved after the panel was stopped and opened again still reach the listeners (the program editors). */
	@Test
	public void groupsSavedAfterTheTabStoppedReachTheListeners() throws Exception {
		SysTestDevice dev = new SysTestDevice();
		dev.files.put(NotificationConfig.NOTIFICATION_CONFIG_FILE, "<NetConfig/>".getBytes());
		BlockingQueue<Vector<NetRule>> told = new LinkedBlockingQueue<Vector<NetRule>>();
		// told::add queues each rule list the panel announces; the listener is added on the class,
		// not on one panel, so it outlives the panel's stop.
		NotificationsPanel.addNotificationChangeListener(told::add); // as a program editor does when built
		NotificationsPanel panel = new NotificationsPanel();
		panel.refresh();
		// Stopping and refreshing again is the case under test: the announcement must still go out
		// afterwards.
		panel.stop();
		panel.refresh();
		button(panel, "Add").doClick();
		panel.save(); // as Save does
		// Waits up to 10 seconds; null means nothing was announced and counts as zero rules, so
		// the assertion reports a count rather than failing on null.
		Vector<NetRule> rules = told.poll(10, TimeUnit.SECONDS);
		assertEquals(1, rules == null ? 0 : rules.size());
	}

	/** The Zigbee settings show the power the device keeps, and saving another change keeps it. */
	@Test
	public void zigbeeSettingsKeepTheStoredPower() {
		SysTestDevice dev = new SysTestDevice();
		XMLElement features = new XMLElement();
		// Marks the Zigbee coordinator feature installed in the device's product info before the
		// panel is built.
		features.parseString("<features><feature><id>" + ProductInfo.FEATURE_ZIGBEE_COORDINATOR + "</id><isInstalled>true</isInstalled></feature></features>");
		dev.getProductInfo().processFeatures(features);
		dev.files.put(ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE,
				"<ZigbeeConfig><Enabled>true</Enabled><RFChannels>2048</RFChannels><Power>-20</Power></ZigbeeConfig>".getBytes());
		// getInstance returns a shared panel; refresh loads it from this device's file.
		ZigbeeConfigPanel panel = ZigbeeConfigPanel.getInstance();
		panel.refresh();
		JSpinner power = find(panel, JSpinner.class, s -> true);
		// The spinner's value is awaited rather than read at once.
		await("the stored power", () -> Integer.valueOf(-20).equals(power.getValue()));
		JCheckBox enabled = find(panel, JCheckBox.class, b -> "Enabled".equals(b.getText()));
		// Clicking Enabled twice leaves it as it was while giving the panel a change to save.
		enabled.doClick();
		enabled.doClick();
		button(panel, "Save").doClick();
		// The stored power of -20 must come back from the saved file although the power field was
		// never touched.
		assertEquals(-20, new ZigbeeCoordinatorConfig(new String(dev.files.get(ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE))).power);
	}

	@Test
	public void portalStatusAndApprovingARequest() throws Exception {
		SysTestDevice dev = new SysTestDevice();
		// Each REST path maps to the XML the device returns for it.
		dev.answers.put("/rest/portal/status", "<portal><connected>true</connected><registered>false</registered></portal>");
		dev.answers.put("/rest/portal-server/requests",
				"<accounts><account><id>bob</id><name>Bob</name><status>pending</status></account></accounts>");
		dev.answers.put("/rest/portal-server/approve/bob", "<RestResponse succeeded=\"true\"><status>200</status></RestResponse>");
		PortalStatus status = PortalRestProcessor.getStatus();
		assertTrue(status.isConnected());
		assertFalse(status.isRegistered());

		PortalAccountsPanel requests = new PortalAccountsPanel();
		// The requests list holds one pending account, bob, so the approve button acts on it.
		requests.refresh(PortalRestProcessor.getRequests(), true);
		button(requests, UDPortalsNLS.getString("PORTAL_APPROVE_ACCOUNT")).doClick();
		// Polls up to 50 × 100 ms = 5 s for the approve request to be recorded before asserting on
		// it.
		for (int i = 0; i < 50 && dev.sent("rest /rest/portal-server/approve").isEmpty(); i++)
			Thread.sleep(100);
		// The account ID is appended to the approve path.
		assertEquals("[rest /rest/portal-server/approve/bob]", dev.sent("rest /rest/portal-server/approve").toString());
	}

	/** A shown account list refreshed (on the event thread, as the Portals tab does) lays out the rows it gains. */
	@Test
	public void refreshedAccountListShowsItsNewRows() throws Exception {
		PortalAccountsPanel requests = new PortalAccountsPanel();
		JFrame frame = new JFrame("Portals");
		// The panel is shown in a frame on the event thread, so layout gives its rows real sizes.
		onEdt(() -> {
			frame.add(requests);
			frame.setSize(500, 300);
			frame.setVisible(true);
		});
		try {
			XMLElement one = new XMLElement(), two = new XMLElement();
			one.parseString("<accounts><account><id>bob</id><name>Bob</name></account></accounts>");
			two.parseString("<accounts><account><id>bob</id><name>Bob</name></account><account><id>carol</id><name>Carol</name></account></accounts>");
			onEdt(() -> requests.refresh(new PortalAccounts(one), true));
			// The second list adds Carol to a panel already showing Bob; both refreshes run on the
			// event thread in order.
			onEdt(() -> requests.refresh(new PortalAccounts(two), true));
			JLabel carol = find(requests, JLabel.class, l -> "Carol".equals(l.getText()));
			// A height above zero means Carol's row was laid out, not only added.
			await("Carol's row laid out", () -> carol.getHeight() > 0);
		} finally {
			// Disposed even on failure so the frame does not stay open for later tests.
			onEdt(frame::dispose);
		}
	}

	/** A portal change the device tells (its portal state event) refreshes the Portals tab without Refresh. */
	@Test
	public void portalStateEventRefreshesThePortalsTab() throws Exception {
		SysTestDevice dev = new SysTestDevice();
		List<String> refreshed = new ArrayList<String>();
		// Its refresh is overridden to record each call, so the list shows how many refreshes the
		// event caused.
		new PortalConfigPanel() { // registers with the control point
			@Override
			public void refresh() {
				refreshed.add("refresh");
			}
		};
		XMLElement status = new XMLElement();
		status.parseString("<eventInfo><connected>true</connected><registered>true</registered></eventInfo>");
		// The event reaches the control point as if from the device, with the portal state as its
		// XML payload.
		UDControlPoint.getInstance().deviceStateChanged(dev, null, IPortalStateListener.PORTAL_STATE_EVENT, "1", null, status, false);
		// Exactly one refresh for one event.
		assertEquals("[refresh]", refreshed.toString());
	}

	/**
	 * The system options, the NTP options and the location (Paris) are kept by the stand-in device
	 * and read back as the System tab reads them: the offset in whole seconds, the DST rule, the place
	 * found in the console's locations, the sunrise and sunset of that place.
	 */
	@Test
	public void systemSettingsAreKeptByTheDevice() throws Exception {
		StandIn device = new StandIn();
		try {
			// A proxy to the StandIn device over HTTP, configured and logged in as the console
			// does.
			UDProxyDevice dev = new UDProxyDevice(StandIn.UUID, "http://127.0.0.1:" + device.port + "/desc", null);
			assertTrue(dev.configure() && dev.authenticate("admin", "admin"));
			assertTrue(dev.setSystemOptions(new SystemOptions("n/a", false, true, false, true, 180, 2, 2)));
			assertTrue(dev.setNTP(new SystemOptions("127.0.0.1", 7200, true)));
			assertTrue(dev.synchWithNTS());
			SystemOptions o = dev.getSystemOptions();
			// Nine fields are joined in one string so a failure shows them all at once.
			assertEquals("2 2 true 180 127.0.0.1 true 7200 true true", o.measurementSystem + " " + o.htmlRole + " " + o.queryOnInit
					+ " " + o.programGracePeriod + " " + o.ntpHost + " " + o.ntpEnabled + " " + o.ntpCheckInterval + " " + o.isNTPActive
					+ " " + o.insteonSupport);

			GeoLocation paris = GeoLocation.getGeoLocations().stream().filter(l -> l.name.startsWith("Paris")).findFirst().get();
			DateTime dt = new DateTime();
			// Hours to seconds: Paris's offset of 1 hour becomes 3600, the value read back below.
			dt.tmzOffset = paris.tzOffset * 60.0 * 60.0; // as the location dialog's choice is sent
			dt.latitude = paris.latitude;
			dt.longitude = paris.longitude;
			dt.dstRuleId = paris.dstRule.getId();
			assertTrue(dev.setSystemDateTime(dt));
			DateTime read = dev.getSystemDateTime();
			assertEquals(3600, read.tmzOffset, 0);
			assertEquals("EU", read.dstRuleId);
			// Matching the read coordinates and DST rule against the console's locations must find
			// Paris again.
			assertEquals(paris, GeoLocation.getGeoLocationMatch(new GeoLocation(read.latitude, read.longitude, 1, read.dstRuleId, null)));
			// The remainder after whole days is the time of day in seconds: 5 h to 9 h is 18000 to
			// 32400, and 16 h to 22 h is 57600 to 79200.
			long sunrise = read.sunrise_ntp % DateTime.SEC_IN_DAY, sunset = read.sunset_ntp % DateTime.SEC_IN_DAY;
			assertTrue(sunrise + " " + sunset, sunrise > 5 * 3600 && sunrise < 9 * 3600 && sunset > 16 * 3600 && sunset < 22 * 3600);
		} finally {
			device.stop();
		}
	}

	/** TPM is enabled with a password holding the characters XML marks (as any password may). */
	@Test
	public void tpmIsEnabledWithAnyPassword() throws Exception {
		StandIn device = new StandIn();
		try {
			UDProxyDevice dev = new UDProxyDevice(StandIn.UUID, "http://127.0.0.1:" + device.port + "/desc", null);
			assertTrue(dev.configure() && dev.authenticate("admin", "admin"));
			// The password holds &, < and >, which must be escaped in XML; enabling must still
			// succeed.
			assertTrue(dev.setSystemOptions(new SystemOptions(SystemOptions.TPM_ENABLE, "R&D<2>")));
			assertEquals(SystemOptions.TPM_ENABLED, dev.getSystemOptions().tpmStatus);
		} finally {
			device.stop();
		}
	}

	/**
	 * The backup holds each file under its path on the device, and restores onto it: every file is
	 * uploaded back, then the device reboots.
	 */
	@Test
	public void backupZipHoldsTheDeviceFilesAndRestores() throws Exception {
		SysTestDevice dev = new SysTestDevice();
		// The files are listed relative to /CONF, one of them in a subfolder.
		dev.answers.put("GetSysConfFiles", "<files name=\"/CONF\"><entry>MAIL.CFG</entry><entry>NODES/UN0001.BIN</entry></files>");
		dev.files.put("/CONF/MAIL.CFG", "<NetConfig/>".getBytes());
		dev.files.put("/CONF/NODES/UN0001.BIN", "<nodes/>".getBytes());
		// save builds the backup as zip bytes from the files the device lists.
		byte[] zip = new SystemConfiguration().save(dev);

		List<String> entries = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// readAllBytes on a ZipInputStream reads only the current entry, up to its end.
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			entries.add(e.getName() + "=" + new String(in.readAllBytes()));
		// Each entry name is the full device path: /CONF joined with the listed name.
		assertEquals("[/CONF/MAIL.CFG=<NetConfig/>, /CONF/NODES/UN0001.BIN=<nodes/>]", entries.toString());

		File f = File.createTempFile("backup", ".zip");
		f.deleteOnExit();
		Files.write(f.toPath(), zip);
		SysTestDevice target = new SysTestDevice();
		target.answers.put("Reboot", "");
		assertTrue(UDUpdater.update(target, new ZipFile(f), true, null));
		// Each file goes back to its own path, in zip order, and the device's last request is
		// Reboot.
		assertEquals("[upload 0 /CONF/MAIL.CFG, upload 0 /CONF/NODES/UN0001.BIN]", target.sent("upload 0").toString());
		assertEquals("Reboot ", target.requests.get(target.requests.size() - 1));
	}

	/** A backup of two devices restores the second device's configuration onto that device, not onto the first. */
	@Test
	public void restoreOfAMultiDeviceBackupReachesTheDeviceItCameFrom() throws Exception {
		SysTestDevice other = new SysTestDevice();
		other.uuid = "uuid:other";
		SysTestDevice first = new SysTestDevice(); // the first device from here on
		first.uuid = "uuid:first";
		for (SysTestDevice d : new SysTestDevice[] { first, other }) {
			d.answers.put("ClearConfiguration", "");
			// Both devices answer ClearConfiguration and are registered with the control point
			// under their UUIDs.
			UDControlPoint.devices.put(d.uuid, d);
		}
		try {
			File f = File.createTempFile("backup", ".zip");
			f.deleteOnExit();
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
			zip.putNextEntry(new ZipEntry("uuid.other.zip")); // as a backup names the other device's part
			// The inner zip is written into the outer entry; finish ends it without closing the
			// outer stream, which zip.close then completes.
			ZipOutputStream part = new ZipOutputStream(zip);
			part.putNextEntry(new ZipEntry("/CONF/MAIL.CFG"));
			part.write("<NetConfig/>".getBytes());
			part.finish();
			zip.close();

			// The restore runs on its own thread because it opens a modal file chooser that this
			// thread answers.
			Thread restore = new Thread(SystemConfiguration::loadSysConfiguration);
			restore.start();
			JFileChooser fc = find(window("Choose"), JFileChooser.class, c -> true);
			onEdt(() -> {
				fc.setSelectedFile(f);
				fc.approveSelection();
			});
			// Joined for at most 20 seconds.
			restore.join(20000);
			// Only the device named by the inner zip's entry is cleared.
			assertEquals("[ClearConfiguration ]", other.sent("ClearConfiguration").toString());
			assertTrue(first.sent("ClearConfiguration").isEmpty());
		} finally {
			// Unregistered in finally so later tests do not find these devices.
			UDControlPoint.devices.remove(first.uuid);
			UDControlPoint.devices.remove(other.uuid);
		}
	}
}
