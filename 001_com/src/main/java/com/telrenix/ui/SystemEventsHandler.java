/*
 * Receives electricity, metering, OpenADR and system-alert callbacks and turns a few of them into
 * UI updates. OpenADR status, OpenADR errors and peak-demand alerts go to the global ADR price
 * display, and meter messages become dialogs. Time, network, format, price and metering attribute
 * updates are cached in fields for other code to read. The latest OpenADR state is kept so a later
 * error can be flagged on it. The remaining callbacks do nothing.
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
	 * This holds the latest value from onTimeChange and stays null until the first one arrives;
	 * network, format and price follow the same pattern.
	 */
	public EMeterTime time = null;
	
	public EMeterNetwork network = null;
	
	public EMeterFormat format = null;
	
	public EMeterPrice price = null;
	
	OpenADRState oadrState = null;

	/**
	 * Keyed by attribute name, so a new reading for the same name replaces the previous one.
	 * Hashtable methods are synchronized.
	 */
	public Hashtable<String, EMeterAttribute> attributes = new Hashtable<String, EMeterAttribute>();

	/**
	 * Flags the last known state as erroneous, if one exists. It then clears the display with null
	 * status and mode, zero values, disabled, and the error flag set.
	 */
	@Override
	public void onOpenADRError() {
		if(oadrState!=null) {
			oadrState.setError(true);
		}
		GUISystem.setADRPrice(null, null, 0, 0, false, true);
	}
	
	public OpenADRState getOpenADRState() {
		return oadrState;
	}
	
	/**
	 * A state without a status is ignored, so the cached state stays. A valid state replaces the
	 * cache and clears any earlier error flag. The display is enabled only when the status equals
	 * "Active" ignoring case: "active" enables it, while "Inactive" does not.
	 */
	@Override
	public void onOpenADRStatus(OpenADRState state) {
		if(state==null || state.status==null) {
			return;
		}
		oadrState = state;
		oadrState.setError(false);
		boolean enabled = state.status.equalsIgnoreCase("Active");
		GUISystem.setADRPrice(state.status, state.mode, state.basePrice, state.currentPrice, enabled, false);

	}

	@Override
	public void onElectricityMaxUtilizedAlert(int utilization) {
		
	}

	@Override
	public void onElectricityPeakDemandAlert(int number, int currentDemand) {
		
		// Demand figures reuse the two numeric slots that onOpenADRStatus fills with base and
		// current price, and the display is marked enabled without error.
		GUISystem.setADRPrice(null, null, number, currentDemand, true, false);

	}

	@Override
	public void onGasMaxUtilizedAlert(int utilization) {
		
	}

	@Override
	public void onWaterMaxUtilizedAlert(int utilization) {
		
	}

	@Override
	public void onElectricityChannelChange(float channel) {
		
	}

	@Override
	public void onElectricityUtilizationChange(int channel, int utilization, float ratePerUnitTimeInUSD, String mUnit) {
		
	}

	@Override
	public void onElectricityTotalChange(int utilization, float costInUSD, String mUnit) {
		
	}

	
	@Override
	public void onOADRRegistrationChanged(OADRRegistrationEvent drlc) {
		
	}

	@Override
	public void onOADRReportChanged(OADRReport drlc) {
		
	}

	@Override
	public void onOADROptChanged(OADROpt drlc) {
		
	}

	@Override
	public void onElectricityVoltageChange(int channel, float voltage, String mUnit) {
		
	}

	@Override
	public void onElectricityPolarizedChange(int channel, float polarized, String mUnit) {
		
	}

	@Override
	public void onElectricityCurrentChange(int channel, float ampere, String mUnit) {
		
	}

	@Override
	public void onElectricityRawPacketChange(String packet) {
		
	}

	@Override
	public void onFYPError() {
		
	}

	@Override
	public void onFYPStatus(boolean status) {
		
	}
	@Override
	public void onDRLCStart(EMeterDRLC drlc) {
		
	}

	@Override
	public void onDRLCStop(EMeterDRLC drlc) {
		
	}

	@Override
	public void onMessageStart(EMeterMessage message) {

		// dt is created only for an active message and is read only under the same check below, so
		// inactive messages never dereference it.
		DateTime dt = null;
		if(message.isActive()) {
			dt = new DateTime(message.startTime);
		}
		
		// The header with device name and priority is always included. Start time, duration in
		// minutes and message text are added only for active messages.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html>Message from <font color=\"red\">");
		buffer.append(UDControlPoint.firstDevice.getFriendlyName());
		buffer.append(String.format("</font>:<br><b>%s</b>: %s<br>", "Priority", message.priority));
		if(message.isActive()) {
			buffer.append(String.format("<b>%s</b>: %s<br><b>%s</b>: %s %s<br><br>", "Start Time", dt.toShortDateTimeString(), "Duration", message.duration, "Minutes"));
		}
		if(message.isActive()) {
			buffer.append(message.message);
		}
	
		
		// An unconfirmed message that needs confirmation gets an OK/Cancel dialog, and only OK
		// sends the confirmation by message id. Every other case gets a plain information dialog.
		// All of these dialogs block the calling thread until dismissed.
		if(message.requiresConfirmation) {
			if(!message.isConfirmed()) {
				int res = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), buffer.toString(), "Confirm", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if(res == JOptionPane.OK_OPTION) {
					SEPServiceProcessor.getInstance().sendSEMessageConfirmation(message.id);
				}
			} else {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), buffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
			}
			
		} else {
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), buffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	public void onMessageScheduled(EMeterMessage message) {
		
	}
	
	@Override
	public void onMessageStop(EMeterMessage message) {
		// Unlike onMessageStart, the canceled notice always includes the message text and no time
		// details.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><font color=\"red\">CANCELED</font> Message from <font color=\"red\">");
		buffer.append(UDControlPoint.firstDevice.getFriendlyName());
		buffer.append("</font><br><b>Priority: </b>: ");
		buffer.append(message.priority);
		buffer.append("<br><br>");
		buffer.append(message.message);
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), buffer.toString(), "Confirm", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onMeteringChange(EMeterAttribute attr) {
		// Hashtable rejects null keys, so an attribute with a null name throws
		// NullPointerException here.
		attributes.put(attr.attribute, attr);
	}

	@Override
	public void onNetworkStatusChange(EMeterNetwork network) {
		this.network = network;
	}

	@Override
	public void onPriceStart(EMeterPrice price) {
		this.price = price;
	}

	@Override
	public void onPriceStop(EMeterPrice price) {
		// price holds whichever price event arrived last, whether a start or a stop.
		this.price = price;
		
	}

	@Override
	public void onTimeChange(EMeterTime time) {
		this.time = time;
	}
	
	@Override
	public void onMeteringFastPollState(boolean enabled) {
	}
	
	@Override
	public void onMeteringFormatChange(EMeterFormat format) {
		this.format = format;
	}

	@Override
	public void onDRLCScheduled(EMeterDRLC drlc) {
		
	}

	@Override
	public void onPriceScheduled(EMeterPrice price) {
		
	}
}
