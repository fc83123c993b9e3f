/*
 * Receives electricity, meter, OpenADR and system-alert callbacks for the GUI. OpenADR status and
 * peak-demand alerts go to the GUI price display. Meter messages become dialogs, with an optional
 * confirmation sent back through the SEP processor. Network, price, time, format and metering
 * attribute updates are cached in public fields for other code to read. The remaining callbacks
 * are accepted and ignored.
 */
package com.telrenix.ui;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.ISystemAlertsListener;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterTime;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.elec.IEMonitorListener;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.SEPServiceProcessor;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.upnp.UDControlPoint;

import java.util.Hashtable;

import javax.swing.JOptionPane;

public class SystemEventsHandler implements IElectricityListener, ISystemAlertsListener, IEMeterListener, IEMonitorListener {
	/**
	 * Latest values delivered by the meter callbacks; each stays null until its first event
	 * arrives.
	 */
	public EMeterTime time = null;
	public EMeterNetwork network = null;
	public EMeterFormat format = null;
	public EMeterPrice price = null;
	/**
	 * Metering attributes keyed by attribute name; a later update for the same name replaces the
	 * earlier one.
	 */
	public Hashtable<String, EMeterAttribute> attributes = new Hashtable<String, EMeterAttribute>();

	public void onOpenADRError() {
		// Passes no status or mode, zero prices, no alert, and true as the final flag, which the
		// status path always passes as false.
		GUISystem.setADRPrice(null, null, 0, 0, false, true);
	}

	public void onOpenADRStatus(OpenADRState state) {
		// A missing state or status is ignored rather than cleared.
		if (state == null || state.status == null) {
			return;
		}
		
		// Only an "Active" status, in any letter case, asks for an alert.
		boolean displayAlert = state.status.equalsIgnoreCase("Active");
		GUISystem.setADRPrice(state.status, state.mode, state.basePrice, state.currentPrice, displayAlert, false);
	}

	public void onElectricityMaxUtilizedAlert(int maxUtilized) {
	}

	public void onElectricityPeakDemandAlert(int maxUtilized, int curUtilized) {
		// Reuses the price display, passing maximum and current utilization in the two price slots
		// with the alert flag set.
		GUISystem.setADRPrice(null, null,  maxUtilized, curUtilized, true, false);
	}

	public void onGasMaxUtilizedAlert(int maxUtilized) {
	}

	public void onWaterMaxUtilizedAlert(int maxUtilized) {
	}

	
	public void onElectricityChannelChange(float kwh0) {
	}

	public void onElectricityUtilizationChange(int curUtilized, int maxUtilized, float peakKW, String units) {
	}

	public void onElectricityTotalChange(int curTOU, float curKW, String units) {
		
	}

	public void onElectricityVoltageChange(int min, float max, String units) {
		
	}

	public void onElectricityPolarizedChange(int min, float max, String units) {
		
	}

	public void onElectricityCurrentChange(int min, float max, String units) {
		
	}

	public void onElectricityRawPacketChange(String pkt) {
		
	}
	
	public void onFYPError() {
		
	}

	public void onFYPStatus(boolean active) {
		
	}

	public void onDRLCStart(EMeterDRLC drlc) {

	}

	public void onDRLCStop(EMeterDRLC drlc) {

	}

	/**
	 * Builds an HTML dialog naming the first device; start time, duration and message text are
	 * added only when the message is active, so an inactive message shows just its priority.
	 */
	public void onMessageStart(EMeterMessage msg) {
		DateTime dt = null;
		// dt is created only for active messages and is read only under the same check.
		if (msg.isActive()) {
			dt = new DateTime(msg.startTime);
		}

		StringBuffer messageBuffer = new StringBuffer("<html>Message from <font color=\"red\">");
		messageBuffer.append(UDControlPoint.firstDevice.getFriendlyName());
		messageBuffer.append(String.format("</font>:<br><b>%s</b>: %s<br>", "Priority", msg.priority));
		if (msg.isActive()) {
			messageBuffer.append(String.format("<b>%s</b>: %s<br><b>%s</b>: %s %s<br><br>", "Start Time", dt.toShortDateTimeString(), "Duration", msg.duration, "Minutes"));
		}
		
		if (msg.isActive()) {
			messageBuffer.append(msg.message);
		}


		// An already confirmed message is only shown; an unconfirmed one is confirmed back by id
		// only if OK is pressed, and a message that needs no confirmation is just shown.
		if (msg.requiresConfirmation) {
			if (msg.isConfirmed()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), messageBuffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
			} else {
				boolean ok = (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), messageBuffer.toString(), "Confirm", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION);

				if (ok) {
					SEPServiceProcessor.getInstance().sendSEMessageConfirmation(msg.id);
				}
			}
		} else {
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), messageBuffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Shows the cancellation with priority and text whether or not the message was active.
	 */
	public void onMessageStop(EMeterMessage msg) {
		StringBuffer messageBuffer = new StringBuffer(
		"<html><font color=\"red\">CANCELED</font> Message from <font color=\"red\">");
		messageBuffer.append(UDControlPoint.firstDevice.getFriendlyName());
		messageBuffer.append("</font><br><b>Priority: </b>: ");
		messageBuffer.append(msg.priority);
		messageBuffer.append("<br><br>");
		messageBuffer.append(msg.message);

		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), messageBuffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
	}

	public void onMeteringChange(EMeterAttribute attr) {
		attributes.put(attr.attribute, attr);
	}
	
	public void onNetworkStatusChange(EMeterNetwork n) {
		this.network = n;
	}

	/**
	 * Start and stop both store the event, so price holds whichever arrived last.
	 */
	public void onPriceStart(EMeterPrice d) {
		this.price = d;
	}

	public void onPriceStop(EMeterPrice d) {
		this.price = d;
	}

	public void onTimeChange(EMeterTime d) {
		this.time = d;
	}

	public void onMeteringFormatChange(EMeterFormat m) {
		this.format = m;
	}

	public void onDRLCScheduled(EMeterDRLC drlc) {
	}

	public void onMessageScheduled(EMeterMessage msg) {
	}

	public void onPriceScheduled(EMeterPrice p) {
	}

	public void onOADRRegistrationChanged(OADRRegistrationEvent registration) {}

	public void onOADRReportChanged(OADRReport report) {}

	public void onOADROptChanged(OADROpt optState) {}

	public void onMeteringFastPollState(boolean fastPoll) {}
}
