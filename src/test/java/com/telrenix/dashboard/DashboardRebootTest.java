package com.telrenix.dashboard;

import static com.telrenix.ui.Gui.*;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.ui.StandIn;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The console on the stand-in device: a portlet of the dashboard renamed, then the reboot that a
 * configuration update asks for closes the console; the device keeps the rename for the next start.
 */
public class DashboardRebootTest {

	/**
	 * Runs the console against the device, renames a dashboard portlet, answers the reboot
	 * question and waits for the exit. It then checks that the device serves the new title.
	 */
	@Test
	public void layoutKeptWhenARebootClosesTheConsole() throws Exception {
		StandIn device = new StandIn();
		AtomicBoolean exited = new AtomicBoolean();
		try {
			device.startConsole();
			menu(topMenu("OpenADR"), "OpenADR Dashboard");
			// The portlet exists only once the dashboard window has opened it, so it is awaited
			// rather than looked up once.
			UDPortlet portlet = await("portlet", () -> UDPortletManager.getPortlet("MyOpenADR"));
			onEdt(() -> {
				portlet.setTitle("Grid Events"); // as its Rename does
				// Setting the title alone is not enough; the page manager has to hear of the
				// change, as it does after a Rename.
				UDPageManager.getInstance().processPortletEvent(portlet, true);
			});
			stopExit(exited);
			// The question is asked on its own thread, so this thread stays free to find and
			// answer it.
			new Thread(() -> ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer) DbUI.getSerializer(), true)).start();
			// The question is found as a showing MessagePopup, not by a window title.
			click(await("reboot question", () -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof MessagePopup)
						return w;
				return null;
			}), "Yes");
			click(window("Information"), "OK");
			// The device is asked only after the exit. The layout must then already be on the
			// device, not in the closed console.
			await("exit", exited::get);
			await("the rename on the device, back from the reboot",
					() -> device.reply("GetSysConf", "<name>/CONF/root.DBU</name>").contains("<title>Grid Events</title>"));
		} finally {
			// The security manager is cleared even when a step fails, so later tests and the
			// runner can exit normally.
			System.setSecurityManager(null);
			device.stop();
		}
	}
}
