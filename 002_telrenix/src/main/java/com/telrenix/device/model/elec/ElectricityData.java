package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.climate.Observation;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.upnp.UDControlPoint;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The readings of an energy monitor, kept from the device's energy monitor events: control
 * EMONITOR_EVENT, the action one of the *_ACTION codes below (one for each IEMonitorListener call),
 * the event info <channel>n</channel><value>v</value><rate>cost</rate><unit>u</unit> (rate is the
 * cost per hour for a utilization, the cost for a total; the raw packet is the event info text).
 * Channels are numbered from 1; a total belongs to the channel the last channel event named. The
 * Flex Your Power state and the prices come from the demand response events (IElectricityListener).
 * The control point keeps the instances that listen (addEMonitorListener) and hands each energy
 * monitor event to them.
 */
public class ElectricityData implements IEMonitorListener, IElectricityListener {

	/**
	 * These are the case labels of the switch in processEvent, so they must remain constant String
	 * expressions.
	 */
	public static final String EMONITOR_EVENT = "_9";
	public static final String CHANNEL_ACTION = "1";
	public static final String UTILIZATION_ACTION = "2";
	public static final String TOTAL_ACTION = "3";
	public static final String VOLTAGE_ACTION = "4";
	public static final String POLARIZED_ACTION = "5";
	public static final String CURRENT_ACTION = "6";
	public static final String RAW_PACKET_ACTION = "7";

	/**
	 * Told after each change of the readings.
	 */
	public interface IElectricityChangeListener {
		public void electricityChanged();
	}

	private final Vector<IElectricityChangeListener> listeners = new Vector<IElectricityChangeListener>();
	/**
	 * Channel number to reading; a channel with no reading yet gets null from the getters.
	 */
	private final Hashtable<Integer, Observation> utilization = new Hashtable<Integer, Observation>();
	private final Hashtable<Integer, Observation> total = new Hashtable<Integer, Observation>();
	private final Hashtable<Integer, Observation> polarized = new Hashtable<Integer, Observation>();
	private final Hashtable<Integer, Observation> current = new Hashtable<Integer, Observation>();
	/**
	 * One voltage for the whole monitor; the last reading wins.
	 */
	private Observation voltage = null;
	private Observation basePrice = null;
	private Observation currentPrice = null;
	private int numChannels = 0;
	/**
	 * Starts at 1 because channels are numbered from 1, so totals that arrive before any channel
	 * event go to channel 1.
	 */
	private int channel = 1;
	private boolean fypActive = false;
	private boolean fypError = false;

	/**
	 * The energy monitor events come through the listener that adds this object
	 * (UDControlPoint.addEMonitorListener); the demand response ones it asks for itself.
	 */
	public ElectricityData() {
		// Registers with the control point singleton for the demand response events.
		UDControlPoint.getInstance().addElectricityListener(this);
	}

	public void addChangeListener(IElectricityChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Decodes one energy monitor event into the IEMonitorListener call it stands for.
	 */
	public void processEvent(String action, XMLElement eventInfo) {
		if (action == null || eventInfo == null)
			return;
		// A missing or unparsable number reads as 0, so an event without <channel> lands on
		// channel 0.
		int ch = (int) number(eventInfo, "channel");
		float value = number(eventInfo, "value");
		String unit = text(eventInfo, "unit");
		// Unknown actions fall through and are ignored.
		switch (action) {
		case CHANNEL_ACTION:
			// The new channel number arrives in <value>, not in <channel>.
			onElectricityChannelChange(value);
			break;
		case UTILIZATION_ACTION:
			// The utilization is truncated, e.g. 1534.9 gives 1534.
			onElectricityUtilizationChange(ch, (int) value, number(eventInfo, "rate"), unit);
			break;
		case TOTAL_ACTION:
			// Totals carry no channel of their own, so they go to the one the last channel event
			// set.
			onElectricityTotalChange((int) value, number(eventInfo, "rate"), unit);
			break;
		case VOLTAGE_ACTION:
			onElectricityVoltageChange(ch, value, unit);
			break;
		case POLARIZED_ACTION:
			onElectricityPolarizedChange(ch, value, unit);
			break;
		case CURRENT_ACTION:
			onElectricityCurrentChange(ch, value, unit);
			break;
		case RAW_PACKET_ACTION:
			onElectricityRawPacketChange(eventInfo.getContents());
			break;
		}
	}

	private static String text(XMLElement e, String tag) {
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals(tag))
				return ((XMLElement) o).getContents().trim();
		}
		return null;
	}

	private static float number(XMLElement e, String tag) {
		try {
			// Float.parseFloat throws on null or non-numeric text, and the catch returns 0.
			return Float.parseFloat(text(e, tag));
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Tells the listeners on the event dispatch thread, where the status pane may read and show the
	 * readings.
	 */
	private void changed() {
		// Each change queues its own notice, so listeners run later on the event dispatch thread,
		// once per change.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Iterates over a copy, so a listener added while others are being told does not
				// disturb the loop.
				for (IElectricityChangeListener l : listeners.toArray(new IElectricityChangeListener[0]))
					l.electricityChanged();
			}
		});
	}

	/**
	 * A reading of a channel also makes the channel count at least its number.
	 */
	private void put(Hashtable<Integer, Observation> readings, int channel, String value, String unit) {
		// E.g. a reading for channel 4 when the count is 2 raises the count to 4.
		numChannels = Math.max(numChannels, channel);
		readings.put(channel, new Observation(value, unit));
		changed();
	}

	private static String format(float f) {
		// Whole numbers print without decimals, e.g. 120.0 gives "120" and 119.456 gives "119.46".
		return f == (long) f ? Long.toString((long) f) : String.format("%.2f", f);
	}

	/**
	 * This is the highest channel number seen, not a count of the channels with readings.
	 */
	public int getNumChannels() {
		return numChannels;
	}

	public boolean isFYPError() {
		return fypError;
	}

	public boolean isFYPActive() {
		return fypActive;
	}

	public Observation getBasePrice() {
		return basePrice;
	}

	public Observation getCurrentPrice() {
		return currentPrice;
	}

	public Observation getCurrentVoltage() {
		return voltage;
	}

	public Observation getCurrentCurrent(int channel) {
		return current.get(channel);
	}

	public Observation getPolarizedUtilization(int channel) {
		return polarized.get(channel);
	}

	public Observation getCurrentUtilization(int channel) {
		return utilization.get(channel);
	}

	public Observation getTotalUtilization(int channel) {
		return total.get(channel);
	}

	/*
	 * IEMonitorListener
	 */

	@Override
	public void onElectricityChannelChange(float channel) {
		this.channel = (int) channel;
		numChannels = Math.max(numChannels, this.channel);
		changed();
	}

	@Override
	public void onElectricityUtilizationChange(int channel, int utilization, float ratePerUnitTimeInUSD, String mUnit) {
		// The unit is already in the text, hence null, e.g. 1500, "W", 0.18 gives "1500 W
		// ($0.18/h)".
		put(this.utilization, channel, String.format("%d %s ($%.2f/h)", utilization, mUnit, ratePerUnitTimeInUSD), null);
	}

	@Override
	public void onElectricityTotalChange(int utilization, float costInUSD, String mUnit) {
		put(total, channel, String.format("%d %s ($%.2f)", utilization, mUnit, costInUSD), null);
	}

	@Override
	public void onElectricityVoltageChange(int channel, float voltage, String mUnit) {
		// The channel is ignored; voltage is not stored per channel.
		this.voltage = new Observation(format(voltage), mUnit);
		changed();
	}

	@Override
	public void onElectricityPolarizedChange(int channel, float polarized, String mUnit) {
		put(this.polarized, channel, format(polarized), mUnit);
	}

	@Override
	public void onElectricityCurrentChange(int channel, float ampere, String mUnit) {
		put(current, channel, format(ampere), mUnit);
	}

	@Override
	public void onElectricityRawPacketChange(String packet) {
	}

	/*
	 * IElectricityListener
	 */

	@Override
	public void onFYPError() {
		// The error flag stays set until the next status arrives.
		fypError = true;
		changed();
	}

	@Override
	public void onFYPStatus(boolean status) {
		fypError = false;
		fypActive = status;
		changed();
	}

	@Override
	public void onOpenADRError() {
	}

	@Override
	public void onOpenADRStatus(OpenADRState state) {
		// Divided by 100 for dollars, e.g. 1250 gives $12.50.
		basePrice = new Observation(String.format("$%.2f", state.basePrice / 100.0), null);
		currentPrice = new Observation(String.format("$%.2f", state.currentPrice / 100.0), null);
		changed();
	}

	@Override
	public void onOADRRegistrationChanged(OADRRegistrationEvent event) {
	}

	@Override
	public void onOADRReportChanged(OADRReport report) {
	}

	@Override
	public void onOADROptChanged(OADROpt opt) {
	}
}
