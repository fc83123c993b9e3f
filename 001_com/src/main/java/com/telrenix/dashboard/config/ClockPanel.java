/*
 * Shows the device's date and time in a right-aligned label, with a blinking new-firmware notice
 * below it. When the device comes online the panel copies the device's system time into currentDT
 * and formats it. It then starts a background thread that advances that copy each second and
 * re-reads it from the device every hour. refreshClock and updateDT both write the shared
 * currentDT, and refreshClock can run on the updater thread or from onDeviceOnLine.
 */
package com.telrenix.dashboard.config;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ClockPanel extends JPanel {
	/**
	 * The panel's own copy of the device time, which only this panel advances; null until a
	 * refresh succeeds, and updateDT does nothing while it is null.
	 */
	DateTime currentDT = null;
	UDLabel time = null;
	UDLabel firmware = null;
	/**
	 * Background ticker; onDeviceOnLine replaces it only when it is absent or has ended, so a
	 * repeated online event while it runs starts no second one.
	 */
	ClockUpdater clockUpdater = null;
	public ClockPanel()
	{
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		time = new UDLabel();
		time.setFont(DbUI.getTimeFont());
		time.setForeground(DbUI.getTimeForeground());
		time.putTextOnRight();
		time.setHorizontalAlignment(SwingConstants.RIGHT);
		add(time, BorderLayout.CENTER);
		
		firmware = new UDLabel();
		firmware.setFont(DbUI.getFirmwareAvailableFont());
		firmware.setForeground(DbUI.getFirmwareAvailableColor());
		firmware.putTextOnRight();
		firmware.setHorizontalAlignment(SwingConstants.RIGHT);
		
		add(firmware, BorderLayout.SOUTH);
		firmware.setVisible(false);
		
	}

	public DateTime getCurrentDateTime()
	{
		return currentDT;
	}
	//synchronized: called both by the clock updater thread and when the device comes online
	public synchronized void refreshClock()
	{
		// Uses the popup form of getDevice, so an offline device shows the not-online error,
		// including on the hourly refresh from the updater thread.
		UDProxyDevice pd = ConfigUtil.getDevice();
		if (pd == null)
		{
			return;
		}
		synchronized (UDControlPoint.firstDevice)
		{
			// A copy of its own: the device hands the same object to the main window's clock,
			// which advances it too.
			DateTime dt = pd.getSystemDateTime();
			currentDT = dt == null ? null : new DateTime(dt.ntp);
			// A zero diff only reformats the freshly copied time into the label, without advancing
			// it.
			updateDT(0);
		}
	}
	
	public void updateDT(long diff)
	{
		if (currentDT == null)
		{
			return;
		}
		
		if (diff != 0)
		{
			long newMS = currentDT.ntp + diff;
			currentDT.update(newMS);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(currentDT.toLongInternationalDateTimeString());
		if (sb != null)
		{
			time.setText(sb.toString());
		}
		if (diff != 0)
		{
			return;
		}
	}
	
	public void onDeviceOnLine()
	{
		refreshClock();
		time.setEnabled(true);
		if (clockUpdater == null || clockUpdater.isAlive() == false)
		{
			clockUpdater = new ClockUpdater();
			clockUpdater.start();
		}
		
	}
	
	
	public void onDeviceOffLine()
	{
		time.setEnabled(false);
	}
	
	public void onNewFirmware(String version)
	{
		String str = String.format("%s: %s",DbNLS.getString("SYS_NEW_FIRMWARE"), version);
		firmware.setText(str);
		// Blinks the notice forever: visible for one second, hidden for half a second; exceptions
		// are swallowed so the loop keeps going.
		new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						firmware.setVisible(true);
						Thread.sleep(1000);
						firmware.setVisible(false);
						Thread.sleep(500);
					}
					catch (Exception e)
					{
					}
				}
			}
		}.start();
		
	}
	
	private class ClockUpdater extends Thread
	{
		/**
		 * Seconds counted since the last device read; at 3600 the clock is re-read instead of
		 * advanced, and the count restarts.
		 */
		private long inc = 0;
		public void run()
		{
			while (!this.isInterrupted())
			{
				try {
					long startMilli = System.currentTimeMillis();
					// every second..
					Thread.sleep(1000);
					this.inc ++;
					if (this.inc == 60*60)
					{
						/* once every hour, read the time from the system */
						refreshClock();
						this.inc = 0;
						continue;
					}
					// Whole seconds actually elapsed around the sleep, normally 1; a late wake-up
					// after 2.3 s passes 2.
					long secsDiff = (System.currentTimeMillis() - startMilli)/1000;
					updateDT(secsDiff);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

}
