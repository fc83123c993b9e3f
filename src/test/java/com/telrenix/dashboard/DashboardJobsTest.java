/*
 * Drives the dashboard's jobs end to end against an in-process device subclass. The device keeps
 * uploaded files in a map and logs every command, REST path and power setting it is sent. All
 * tests share that one device and the dashboard state it feeds. The methods run in name order, so
 * later tests see the pages, portlets and files left behind by earlier ones. Asynchronous work is
 * awaited by polling the logged commands or the UI state.
 */
package com.telrenix.dashboard;

import static com.telrenix.ui.Gui.all;
import static com.telrenix.ui.Gui.find;
import static com.telrenix.ui.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.config.CACertManagementPanel;
import com.telrenix.dashboard.config.CertRequest;
import com.telrenix.dashboard.config.ClockPanel;
import com.telrenix.dashboard.config.KeyStoreParams;
import com.telrenix.dashboard.config.NetworkConfigPanel;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.portlets.device.DefaultDeviceProperties;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.DevicesPortlet;
import com.telrenix.dashboard.portlets.electricity.openadr.MyOpenADR;
import com.telrenix.dashboard.portlets.electricity.openadr.OpenADREventDetailsDialog;
import com.telrenix.dashboard.tools.UDEventViewer;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Rectangle;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The dashboard's jobs through its own classes, on a device that keeps the files it is sent and
 * records the commands (the test's fake of the controller).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DashboardJobsTest {

	/**
	 * Overrides just enough of the proxy device for the dashboard to run without a controller:
	 * files live in files, and each outgoing request is appended to sent as text that the tests
	 * search for.
	 */
	static class Device extends UDProxyDevice {
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final List<String> sent = new ArrayList<String>();

		Device() {
			// Built without a connection; the two nodes and the installed feature added here are
			// what the portlet and OpenADR checks rely on later.
			super(null);
			nodes.put("1A 2B 3C 1", new UDNode("1A 2B 3C 1", "Porch"));
			nodes.put("2C 4D 5E 1", new UDNode("2C 4D 5E 1", "Kitchen"));
			getProductInfo().processFeatures(xml("<features><feature><id>21040</id><isInstalled>true</isInstalled></feature></features>"));
		}

		public boolean isCommunicatable() {
			return true;
		}

		public boolean isTLSSupported() {
			return true;
		}

		public String getFriendlyName() {
			return "Home";
		}

		public byte[] getSystemConfigurationFile(String name) {
			return files.get(name);
		}

		public boolean uploadFile(String name, byte[] data, char flags, IUpdaterClient client) {
			// A flag value of 2 marks a delete, and the log entry makes the same distinction so
			// tests can look for "delete" or "upload" followed by the path.
			if (flags == 2) files.remove(name);
			else files.put(name, data);
			sent.add((flags == 2 ? "delete " : "upload ") + name);
			return true;
		}

		public boolean submitUDMLRequest(String control, String command, String params, String node, char flags) {
			// Only the control and the node are logged, for example "DON 1A 2B 3C 1" for the
			// button click in test c.
			sent.add(control + " " + node);
			return true;
		}

		public boolean setNodePowerInfo(String node, int deviceClass, int wattage, int dcPeriod, int start, int end) {
			sent.add(String.format("power %s %d %d %d %d %d", node, deviceClass, wattage, dcPeriod, start, end));
			return true;
		}

		public UDRestResponse submitRESTRequest(String path) {
			sent.add(path);
			// The /rest/oadr path returns the single EVENT so the OpenADR portlet has something to
			// show; every other path gets a success response.
			return new UDRestResponse(path.equals("/rest/oadr") ? "<events>" + EVENT + "</events>"
					: "<RestResponse succeeded=\"true\"><status>200</status></RestResponse>");
		}

		public DateTime getSystemDateTime() {
			// The device clock reads epoch time, so the clock panel text is predictable.
			return new DateTime(new Date(0));
		}

		/**
		 * Polls up to 50 times at 100 ms each, about five seconds, for a command that is sent
		 * asynchronously.
		 */
		synchronized boolean waitFor(String s) throws InterruptedException {
			for (int i = 0; i < 50 && !sent.contains(s); i++) wait(100);
			return sent.contains(s);
		}
	}

	/**
	 * One active, opted-in event EV-1 targeted at VEN-1, with a single level-2 interval of 60
	 * minutes; test d expects it both as a panel and as one table row.
	 */
	static final String EVENT = "<event><id>EV-1</id><status>active</status><optStatus>optIn</optStatus>"
			+ "<activePeriod><duration><value>60</value><unit>min</unit></duration><tolerance><startBefore><value>5</value>"
			+ "<unit>min</unit></startBefore><startAfter><value>5</value><unit>min</unit></startAfter></tolerance></activePeriod>"
			+ "<signal><id>S1</id><name>SIMPLE</name><type>level</type><interval><id>0</id>"
			+ "<duration><value>60</value><unit>min</unit></duration><value type=\"level\">2</value></interval></signal>"
			+ "<target><type>venID</type><id>VEN-1</id></target></event>";

	static Device device;

	static XMLElement xml(String s) {
		XMLElement e = new XMLElement();
		e.parseString(s);
		return e;
	}

	@BeforeClass
	public static void connect() {
		device = new Device();
		// Published as the control point's first device; every test reaches the device through
		// this static field.
		UDControlPoint.firstDevice = device;
	}

	@Test
	public void a_dashboardOpensWithItsSavedLayoutAndSavesItAtExit() {
		// Before the dashboard exists, save returns false and writes nothing.
		assertFalse(UDDashboard.save());
		assertTrue(device.files.isEmpty());

		// The saved layout must be in place before getInstance, which reads it to set the window
		// bounds.
		device.files.put("/CONF/DBUSTATE.CFG", ("<UIState><DashboardState><x>40</x><y>30</y><width>900</width>"
				+ "<height>700</height></DashboardState></UIState>").getBytes());
		UDDashboard dashboard = UDDashboard.getInstance(null);
		assertEquals(new Rectangle(40, 30, 900, 700), dashboard.getBounds());
		assertEquals("Home", UDPageManager.getCurrentPage().getTitle());
		assertTrue(UDPortletManager.isVisible("MyOpenADR"));

		dashboard.setLocation(60, 30);
		// Moving the window is enough for save to write the new coordinates into the same file.
		assertTrue(UDDashboard.save());
		assertTrue(new String(device.files.get("/CONF/DBUSTATE.CFG")).contains("<x>60</x>"));
	}

	@Test
	public void b_pagesAreAddedRenamedAndRemoved() {
		UDDashboard.getInstance(null);
		UDPageManager.addPage("Lights");
		UDPage page = UDPageManager.getCurrentPage();
		assertEquals("Lights", page.getTitle());
		UDPageManager.renamePage(page, "Lamps");
		assertEquals("Lamps", UDPages.getPage(page.getId()).getTitle());
		UDPageManager.removePage(page);
		assertNull(UDPages.getPage(page.getId()));
		// Removing a page deletes that page's own DBU file on the device, named after the page id.
		assertTrue(device.sent.contains("delete /CONF/" + page.getId() + ".DBU"));
		// After the removal, the root page is current again.
		assertEquals("root", UDPageManager.getCurrentPage().getId());
		assertTrue(UDDashboard.save());
		String pages = new String(device.files.get("/CONF/PAGES.DBU"));
		assertTrue(pages, pages.contains("<id>root</id>") && !pages.contains(page.getId() + "</id>"));
	}

	@Test
	public void c_devicePortletIsAddedConfiguredAndControlsANode() {
		UDDashboard.getInstance(null);
		PortletState state = new PortletState("100");
		state.setTitle("Devices");
		state.setType(PortletTypes.PORTLET_TYPE_DEVICES);
		// Restoring a state is how a new portlet is added, and the portlet should list both of the
		// device's nodes as rows.
		UDPortletManager.getInstance().restorePortletState(state);
		DevicesPortlet portlet = (DevicesPortlet) UDPortletManager.getPortlet("100");
		assertTrue(portlet.isVisible());
		assertEquals(2, Collections.list(portlet.getRows()).size());

		UDButton on = find(portlet.getPanel("1A 2B 3C 1"), UDOpsButton.class, c -> true);
		on.doClick();
		UDNode meter = device.nodes.get("2C 4D 5E 1");
		// The meter's state is changed and the model-change event is raised by hand, as the device
		// would report them.
		meter.updateState(new UDIEventProcessor.Info("73", 2, "860.50 Watts"), "ST", "86050");
		UDControl st = new UDControl();
		st.name = "ST";
		UDDashboard.getInstance(null).onModelChanged(device, st, "86050", meter);
		// An empty task on the event thread lets the queued panel update finish before the check.
		onEdt(() -> {});
		assertEquals("860.50 Watts", ((DevicePanel) portlet.getPanel("2C 4D 5E 1")).getState());
		// After switching to the scenes type, the portlet shows no rows.
		portlet.setPortletType(PortletTypes.PORTLET_TYPE_SCENES, true);
		assertEquals(0, Collections.list(portlet.getRows()).size());
		// The click's command is awaited in the log rather than checked at once.
		assertTrue(waitSent("DON 1A 2B 3C 1"));
	}

	/**
	 * An interruption counts as the command not having been sent.
	 */
	static boolean waitSent(String s) {
		try {
			return device.waitFor(s);
		} catch (InterruptedException e) {
			return false;
		}
	}

	@Test
	public void d_openADRPortletShowsTheDeviceEventsAndOptsOut() throws Exception {
		OpenADRState state = new OpenADRState();
		state.status = "Active";
		state.profile = 1;
		UDDashboard.getInstance(state);
		MyOpenADR openADR = MyOpenADR.getInstance(null);
		// Polls for up to about five seconds until the portlet shows a panel for EV-1.
		for (int i = 0; i < 50 && openADR.getPanel("EV-1") == null; i++)
			Thread.sleep(100);
		assertTrue(openADR.getPanel("EV-1") != null);

		OpenADREventDetailsDialog details = new OpenADREventDetailsDialog(null);
		// The details dialog is filled directly from the EVENT document, and its table shows the
		// single interval.
		details.refresh(new EiEvent(xml(EVENT)));
		assertEquals(1, find(details.getContentPane(), JTable.class, c -> true).getRowCount());
		UDButton optOut = null;
		for (UDButton b : all(details.getContentPane(), UDButton.class, x -> true))
			if ("Opt Out".equals(b.getText())) optOut = b;
		optOut.doClick();
		assertTrue(waitSent("/rest/oadr/opt/out/EV-1"));
	}

	@Test
	public void e_powerManagementOfANodeIsSavedToTheDevice() {
		UDNode node = device.nodes.get("2C 4D 5E 1");
		node.wattage = 60;
		node.dcPeriod = 300;
		node.startDelay = 5;
		node.endDelay = 7;
		DefaultDeviceProperties properties = new DefaultDeviceProperties(null, node);
		assertTrue(properties.savePowerInfo(device));
		// The deviceClass is read back from the properties' node rather than fixed, so only the
		// other five values are pinned.
		assertTrue(device.sent.contains("power 2C 4D 5E 1 " + properties.getNode().deviceClass + " 60 300 5 7"));
	}

	@Test
	public void f_clockAndNetworkPanelsShowAndSaveTheDeviceSettings() throws Exception {
		ClockPanel clock = new ClockPanel();
		clock.refreshClock();
		// The device clock is at epoch, so the first label must show that instant in the long
		// international format.
		assertEquals(new DateTime(new Date(0)).toLongInternationalDateTimeString(),
				((JLabel) clock.getComponent(0)).getText());

		device.files.put("/CONF/OADR/SEC.CFG", ("<NetworkConfig><Interface isDHCP=\"true\"/><WebServer><httpPort>80</httpPort></WebServer><ClientSecurity><protocol>3.2</protocol><strength>1</strength>"
				+ "<verifyPeer>true</verifyPeer></ClientSecurity><ServerSecurity><protocol>3.2</protocol><strength>1</strength>"
				+ "<verifyPeer>false</verifyPeer></ServerSecurity></NetworkConfig>").getBytes());
		NetworkConfigPanel network = new NetworkConfigPanel(null, true);
		// This pause lets the panel finish loading SEC.CFG before OK saves it.
		Thread.sleep(500);
		network.doOk();
		String saved = new String(device.files.get("/CONF/OADR/SEC.CFG"));
		// After OK, the client settings are expected as protocol 3.4 and strength 3, not the 3.2
		// and 1 read from the file.
		assertTrue(saved, saved.contains("<ClientSecurity><protocol>3.4</protocol><strength>3</strength><verifyPeer>true</verifyPeer>"));
	}

	@Test
	public void g_certificateRequestAndTrustedCertificatesAreMade() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		KeyStoreParams keys = new KeyStoreParams();
		assertTrue(keys.createIssuerDetails("US", "Springfield", "Home", "Lab", "IL", "console.local"));
		keys.setPublicKey((RSAPublicKey) kp.getPublic());
		keys.setPrivateKey((RSAPrivateKey) kp.getPrivate());
		// The request is signed with the generated key pair and exported as PEM.
		String pem = CertRequest.generateRequest(keys, "me@home.local").toPEM();
		assertTrue(pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));

		// Builds a self-signed CA certificate, with issuer and subject both CN=Home CA, valid from
		// epoch until one day (86400000 ms) from now.
		X509V3CertificateGenerator cg = new X509V3CertificateGenerator();
		X500Principal ca = new X500Principal("CN=Home CA");
		cg.setSerialNumber(BigInteger.ONE);
		cg.setIssuerDN(ca);
		cg.setSubjectDN(ca);
		cg.setNotBefore(new Date(0));
		cg.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		cg.setPublicKey(kp.getPublic());
		cg.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate cert = cg.generate(kp.getPrivate());
		CACertManagementPanel trusted = new CACertManagementPanel(null);
		trusted.refresh();
		// Importing and then pressing OK stores the list in CACERTS.CFG and the certificate itself
		// in PEM form as CACERT.1.
		assertTrue(trusted.importCert(cert, null));
		trusted.doOk();
		String list = new String(device.files.get("/CONF/CACERTS.CFG"));
		assertTrue(list, list.contains("<certificate isRoot=\"true\"><commonName>Home CA</commonName>"));
		assertTrue(new String(device.files.get("/CONF/CACERT.1")).startsWith("-----BEGIN CERTIFICATE-----"));
	}

	@Test
	public void g_trustedCertificateNamedWithAnAmpersandIsKeptWhenSaved() {
		// The name is entity-escaped in the file, and after a save and reload the list must still
		// show it as R&D CA.
		device.files.put("/CONF/CACERTS.CFG", ("<Certificates count=\"1\"><certificate isRoot=\"true\"><commonName>R&amp;D CA</commonName>"
				+ "<issuerName>R&amp;D CA</issuerName><fileName>/CONF/CACERT.1</fileName></certificate></Certificates>").getBytes());
		CACertManagementPanel trusted = new CACertManagementPanel(null);
		trusted.refresh();
		trusted.doOk();
		trusted.refresh();
		ListModel<?> names = find(trusted, JList.class, c -> true).getModel();
		assertEquals(1, names.getSize());
		assertEquals("R&D CA", names.getElementAt(0));
	}

	@Test
	public void h_eventViewerShowsTheDeviceMessages() {
		// A trigger status of "3" with an eventInfo body is expected to show up in the event
		// viewer's list.
		UDDashboard.getInstance(null).onTriggerStatus(device, "3", xml("<eventInfo>Node 1A 2B 3C 1 on</eventInfo>"));
		assertTrue(UDEventViewer.getInstance().getEvents().contains("Node 1A 2B 3C 1 on"));
	}

	@Test
	public void i_portletEditedOnAPageLoadedFromTheDeviceIsSavedAtExit() {
		UDDashboard.getInstance(null);
		PortletState lights = new PortletState("300");
		lights.setTitle("Lights");
		lights.setType(PortletTypes.PORTLET_TYPE_DEVICES);
		UDPortletManager.getInstance().restorePortletState(lights);
		// the page as the device keeps it: the portlets as they are, this one further right
		StringBuilder saved = new StringBuilder("<UIState>");
		// Each current portlet is written out as the device would store it, with portlet 300 moved
		// 40 pixels right and switched to devices and scenes.
		for (PortletState s : UIStateManager.getCurrentPortletsStates()) {
			if (s.getId().equals("300")) {
				s.setX(s.getX() + 40);
				s.setType(PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES);
			}
			saved.append(s.toUDML());
		}
		// The file is named after page id 301, matching the page created next.
		device.files.put("/CONF/301.DBU", saved.append("</UIState>").toString().getBytes());
		UDPage page = new UDPage("301", "Saved");
		UDPages.addPage(page);
		// Scene group 50 is added so that the devices-and-scenes type on this page has a scene to
		// show.
		UDControlPoint.addGroup(new UDGroup(xml("<group><address>50</address><name>Evening</name></group>"), device), device);
		UDPageManager.selectPage(page);

		UDPortlet portlet = UDPortletManager.getPortlet("300");
		assertNotNull(((DevicesPortlet) portlet).getPanel("50")); // the scene, on the page whose type has scenes
		UDPageManager.selectPage(UDPages.getPage("root"));
		// On the root page the portlet returns to its devices-only state, so the scene panel
		// disappears; each page keeps its own portlet state.
		assertNull(((DevicesPortlet) portlet).getPanel("50"));
		UDPageManager.selectPage(page);
		portlet.setTitle("Lamps"); // as its Rename does
		// Marking the portlet as changed is what makes save write this page's file.
		UDPageManager.getInstance().processPortletEvent(portlet, true);
		assertTrue(UDDashboard.save());
		assertTrue(new String(device.files.get("/CONF/301.DBU")).contains("<title>Lamps</title>"));
	}

	@Test
	public void j_pageRenamedWithAnAmpersandLoadsBackFromTheDevice() {
		UDDashboard.getInstance(null);
		UDPageManager.renamePage(UDPages.getPage("root"), "Lights & Fans");
		assertTrue(UDDashboard.save());
		assertTrue(UDPages.load(device));
		// The ampersand in the title must survive saving PAGES.DBU and loading it back.
		assertEquals("Lights & Fans", UDPages.getPage("root").getTitle());
	}
}
