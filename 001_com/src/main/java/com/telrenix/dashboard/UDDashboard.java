/*
 * Builds the dashboard window once, on the first getInstance call, and keeps that one instance.
 * The constructor only assembles the frame, registers the desktop as the portlet container and
 * installs the device driver and portlet templates. The saved states are then read from the device
 * and applied to the window, the window is shown, and load() starts the page manager, fills the
 * page bar and subscribes to model changes. Page events rebuild the page buttons, and model events
 * are passed to the device portlets on the Swing thread. save() writes everything back through
 * UIStateManager and UDPageManager.
 */
package com.telrenix.dashboard;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.config.ClockPanel;
import com.telrenix.dashboard.config.HelpMenu;
import com.telrenix.dashboard.config.NetworkConfigPanel;
import com.telrenix.dashboard.pages.IPageChangedListener;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.portlets.IPortletUIContainer;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.portlets.device.DefaultDeviceDriver;
import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.portlets.device.DevicesPortlet;
import com.telrenix.dashboard.portlets.electricity.openadr.MyOpenADR;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.tools.ToolsMenu;
import com.telrenix.dashboard.tools.UDEventViewer;
import com.telrenix.dashboard.ui.DashboardState;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPanel;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The dashboard window: a top bar (the pages, the portlets, tools, network and help menus and the
 * device clock) above a desktop holding the portlets of the current page. Its own bounds and the
 * layout of every page are kept on the device and restored when it opens (UIStateManager); save()
 * writes them back when the program exits.
 */
@SuppressWarnings("serial")
public class UDDashboard extends UDDashboardBase implements UIStateSerializer, IPageChangedListener,
		IModelChangeListener {

	public static final String DASHBOARD_ID = "UDDashboard";

	/**
	 * Set only inside getInstance, which holds the class lock; save() uses null here to tell that
	 * the dashboard was never opened.
	 */
	private static UDDashboard instance = null;

	/**
	 * The constructor hands this desktop to UDPortletManager, so portlets that the manager adds
	 * later are placed here through addPortletToUI.
	 */
	private PortletDesktop desktop = new PortletDesktop();
	private JPanel pages = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private ClockPanel clock = new ClockPanel();

	/**
	 * The surface the portlets are placed on; it tells the page manager of every move, resize and
	 * show so the page layout follows.
	 */
	private class PortletDesktop extends JDesktopPane implements IPortletUIContainer {
		public void addPortletToUI(UDPortlet portlet) {
			// The background is set before the portlet is added, so it matches the desktop as soon
			// as it is shown.
			portlet.setBackground(DbUI.DEFAULT_BACKGROUND);
			add(portlet);
			portlet.addInternalFrameListener(UDPageManager.getInstance());
			portlet.addChangeListener(UDPageManager.getInstance());
		}
	}

	/**
	 * The serializer is set first so that DbUI can ask this window for its state. The portlet
	 * container, device driver and templates are installed here, before load() starts the page
	 * manager.
	 */
	private UDDashboard() {
		DbUI.setSerializer(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTopPanel(), BorderLayout.NORTH);
		desktop.setBackground(DbUI.DEFAULT_BACKGROUND);
		desktop.setPreferredSize(DbUI.DEFAULT_DESKTOP_SIZE);
		// The desktop has the fixed preferred size DEFAULT_DESKTOP_SIZE, so a smaller window gets
		// scroll bars instead of squeezing the portlets.
		getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
		UDPortletManager.setPortletUIContainer(desktop);
		DeviceManager.setDeviceDriver(new DefaultDeviceDriver());
		DevicesPortlet.registerTemplates();
	}

	private JPanel createTopPanel() {
		UDPanel top = new UDPanel(DbImages.topBackground);
		top.setBackground(DbUI.PORTLET_HEADING_BACKGROUND);
		top.setLayout(new BorderLayout());
		top.setPreferredSize(new Dimension(DbUI.DEFAULT_TOP_PANEL_WIDTH, DbUI.DEFAULT_TOP_PANEL_HEIGHT));

		// The pages panel is transparent so the top background image shows through; showPages()
		// fills it with one toggle per page.
		pages.setOpaque(false);
		final UDButton pageConfig = UDButton.createConfigButton();
		pageConfig.setText(DbNLS.getString("PAGES"));
		pageConfig.setToolTipText(DbNLS.getString("PAGES_TT"));
		pageConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is built for the page that is current at the moment of the click and is
				// anchored to the button.
				UDPageManager.showConfigMenu(UDPageManager.getCurrentPage(), pageConfig);
			}
		});
		JPanel left = new JPanel(new BorderLayout());
		left.setOpaque(false);
		left.add(pageConfig, BorderLayout.WEST);
		left.add(pages, BorderLayout.CENTER);
		top.add(left, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		final UDButton portlets = new UDButton(DbNLS.getString("PORTLETS"), DbNLS.getString("PORTLETS_TT"), "portlets");
		portlets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UDPortletManager.showMenu(portlets);
			}
		});
		final UDButton tools = new UDButton(DbNLS.getString("TOOLS"), DbNLS.getString("TOOLS_TT"), DbImages.tools, DbImages.tools);
		tools.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new menu is built on every click with the device as it is then, and it drops
				// down just below the button (y = button height).
				new ToolsMenu(tools, UDControlPoint.firstDevice).show(tools, 0, tools.getHeight());
			}
		});
		final UDButton network = new UDButton(DbNLS.getString("NET_CONFIG"), DbNLS.getString("NET_CONFIG_TITLE"), DbImages.netConfig,
				DbImages.netConfig);
		network.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is owned by this frame and is modal, so the dashboard waits until it
				// is closed.
				NetworkConfigPanel p = new NetworkConfigPanel(UDDashboard.this, false);
				p.setModal(true);
				p.showAt(network);
			}
		});
		final UDButton help = UDButton.createHelpButton();
		help.setText(DbNLS.getString("HELP"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new HelpMenu(help, UDControlPoint.firstDevice).show(help, 0, help.getHeight());
			}
		});
		// All five top-bar buttons get the same font and the same text placement.
		for (UDButton b : new UDButton[] {pageConfig, portlets, tools, network, help}) {
			b.setFont(DbUI.getConfigInfoButtonFont());
			b.putTextOnRight();
		}
		buttons.add(portlets);
		buttons.add(tools);
		buttons.add(network);
		buttons.add(help);
		buttons.add(clock);
		top.add(buttons, BorderLayout.EAST);
		return top;
	}

	/**
	 * The dashboard, made and loaded from the device on the first call; the OpenADR portlet shows
	 * the given state.
	 */
	public static synchronized UDDashboard getInstance(OpenADRState state) {
		if (instance == null) {
			instance = new UDDashboard();
			// The states are read from the device before restoreDashboard applies them to this
			// window, so the bounds are in place before setVisible.
			UIStateManager.loadDashboardStates(UDControlPoint.firstDevice);
			UIStateManager.restoreDashboard(instance);
			// the progress of the loading shows over the window
			instance.setVisible(true);
			instance.load(state);
		} else {
			// Later calls only hand the new state to the OpenADR portlet; the window is neither
			// rebuilt nor reloaded.
			MyOpenADR.getInstance(state);
		}
		return instance;
	}

	private void load(OpenADRState state) {
		UDProxyDevice device = UDControlPoint.firstDevice;
		// The progress display is started before any step, and the finally block stops it even
		// when a step throws.
		UIStateConfigProgress.getInstance().init(true);
		try {
			UDPageManager.getInstance().init();
			// The listener is added only after the page manager has been initialized, so it
			// receives events only from then on.
			UDPageManager.addPageSelectedListener(this);
			MyOpenADR.getInstance(state);
			showPages();
			UDPageManager.prepareUI();
			// The model listener is registered before the clock is started; later online and
			// offline changes then reach the clock through onDeviceOnLine and onDeviceOffLine.
			UDControlPoint.getInstance().addUDModelChangeListener(this);
			// The clock is started here only when a device exists and can be reached now;
			// otherwise it waits for onDeviceOnLine.
			if (device != null && device.isCommunicatable()) {
				clock.onDeviceOnLine();
			}
		} finally {
			UIStateConfigProgress.stop();
		}
	}

	/**
	 * Writes the dashboard's bounds, the pages and the layout of each page to the device. Does
	 * nothing when the dashboard was never opened; never throws, since the program exits after it.
	 */
	public static synchronized boolean save() {
		if (instance == null) {
			return false;
		}
		try {
			UDProxyDevice device = UDControlPoint.firstDevice;
			// The non-short-circuit & means UDPageManager.save still runs when saving the
			// dashboard states fails; the result is true only if both succeed.
			return UIStateManager.saveDashboardStates(device, instance) & UDPageManager.save(device);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * UIStateSerializer
	 */
	public UIState getCurrentUIState() {
		DashboardState state = new DashboardState();
		state.setId(DASHBOARD_ID);
		state.setX(getX());
		state.setY(getY());
		state.setWidth(getWidth());
		state.setHeight(getHeight());
		// Only the iconified bit is tested. For example, ICONIFIED combined with MAXIMIZED_BOTH
		// still gives true.
		state.setIconified((getExtendedState() & JFrame.ICONIFIED) != 0);
		return state;
	}

	/**
	 * Puts the window where it was; on another screen than the one it was saved on only its size
	 * is kept.
	 */
	public boolean restoreUIState(UIState state) {
		// A zero or negative saved size counts as no usable state, and the window keeps the
		// default size set by the base class.
		if (state.getWidth() <= 0 || state.getHeight() <= 0) {
			return false;
		}
		String screen = getGraphicsConfiguration().getDevice().getIDstring();
		// A saved state without a screen id is treated as belonging to the current screen, and the
		// whole bounds are applied.
		if (state.getScreenId() == null || state.getScreenId().equals(screen)) {
			setBounds(state.getBounds());
		} else {
			setSize(state.getWidth(), state.getHeight());
		}
		return true;
	}

	public String getId() {
		return DASHBOARD_ID;
	}

	/*
	 * IPageChangedListener: one toggle button per page, the current one selected.
	 */
	private void showPages() {
		// The bar is rebuilt from scratch on each call. The new ButtonGroup keeps only one toggle
		// selected, and the selection follows the page manager's current page.
		pages.removeAll();
		ButtonGroup pageButtons = new ButtonGroup();
		for (final UDPage page : UDPages.getSortedPages()) {
			JToggleButton b = new JToggleButton(page.getTitle());
			b.setFont(DbUI.UD_FONT_TOP_PANEL_BUTTON);
			b.setSelected(page == UDPageManager.getCurrentPage());
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UDPageManager.selectPage(page);
				}
			});
			pageButtons.add(b);
			pages.add(b);
		}
		// Revalidate and repaint are needed because the panel is already shown when its buttons
		// are swapped.
		pages.revalidate();
		pages.repaint();
	}

	/**
	 * All four page events rebuild the whole bar rather than patching a single button.
	 */
	public void onPageSelected(UDPage page) {
		showPages();
	}

	public void onPageAdded(UDPage page) {
		showPages();
	}

	public void onPageRenamed(UDPage page) {
		showPages();
	}

	public void onPageRemoved(UDPage page) {
		showPages();
	}

	/*
	 * IModelChangeListener: node changes go to the device portlets, device messages to the event
	 * viewer, and the clock follows the device.
	 */
	private void forEachDevicesPortlet(final UDNode node, final UDControl control, final Object value) {
		// Model callbacks may arrive on any thread, so the portlet updates are queued onto the
		// Swing event thread; the arguments are final so the Runnable can capture them.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The portlets are enumerated when the Runnable runs, not when the event arrived,
				// so portlets added in between are included.
				for (Enumeration<?> e = UDPortletManager.getInstance().getPortlets(); e.hasMoreElements();) {
					Object p = e.nextElement();
					if (p instanceof DevicesPortlet) {
						((DevicesPortlet) p).onNodeChanged(node, control, value);
					}
				}
			}
		});
	}

	public void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode node) {
		// A change that carries no node is not forwarded.
		if (node != null) forEachDevicesPortlet(node, control, value);
	}

	public void onNodeRenamed(UDProxyDevice device, UDNode node) {
		// A null control and null value tell the portlets that the node itself changed rather than
		// one of its control values.
		forEachDevicesPortlet(node, null, null);
	}

	public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean enabled) {
		forEachDevicesPortlet(node, null, null);
	}

	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node) {
		forEachDevicesPortlet(node, null, null);
	}

	public void onTriggerStatus(UDProxyDevice device, String notifyType, XMLElement xml) {
		// Only info-type trigger notifications that carry XML are added to the event viewer; every
		// other type is ignored here.
		if (UD_TRIGGER_EVENT_INFO_STRING.equals(notifyType) && xml != null) {
			UDEventViewer.getInstance().addEvent(xml.getContents());
		}
	}

	public void onDeviceOnLine(UDProxyDevice device) {
		clock.onDeviceOnLine();
	}

	public void onDeviceOffLine(UDProxyDevice device) {
		clock.onDeviceOffLine();
	}
}
