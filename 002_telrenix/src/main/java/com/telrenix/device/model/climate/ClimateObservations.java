package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The weather the device reports, kept from its climate events: control CLIMATE_EVENT, action
 * OBSERVATIONS_ACTION, and in the event info one element for each reading that changed, named as
 * its getter without "get", the unit in the attribute uom, e.g. <Temperature uom="°F">72.5</Temperature>.
 * The coded readings (Coverage, Intensity, WeatherCondition, CloudCondition and their Today and
 * Tomorrow forecasts) are numbers, 1 based (0 none), into the NLS CLIMATE_..._NAMES lists. A reading
 * not reported yet is null. The control point keeps the instances that listen (addClimateListener)
 * and hands each climate event to them.
 */
public class ClimateObservations {

	public static final String CLIMATE_EVENT = "_8";
	public static final String OBSERVATIONS_ACTION = "1";

	/**
	 * Told after each climate event.
	 */
	public interface IClimateChangeListener {
		public void climateChanged();
	}

	/**
	 * Keyed by element name, which is case-sensitive. An event replaces only the readings it
	 * lists; the others keep their last values.
	 */
	private final Hashtable<String, Observation> readings = new Hashtable<String, Observation>();
	/**
	 * Listeners may be added from any thread.
	 */
	private final Vector<IClimateChangeListener> listeners = new Vector<IClimateChangeListener>();

	public void addChangeListener(IClimateChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Keeps the readings of one climate event, then tells the listeners.
	 */
	public void processEvent(String action, XMLElement eventInfo) {
		// Other actions and events without info are ignored, and the listeners are not told.
		if (!OBSERVATIONS_ACTION.equals(action) || eventInfo == null)
			return;
		for (Object o : eventInfo.getChildren()) {
			XMLElement e = (XMLElement) o;
			// Without a uom attribute the unit is null.
			readings.put(e.getTagName(), new Observation(e.getContents().trim(), e.getProperty("uom")));
		}
		// on the event dispatch thread, where the status panes read and show the readings
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A copy is walked, so a listener added during the loop causes no
				// ConcurrentModificationException; it is told from the next event on.
				for (IClimateChangeListener l : listeners.toArray(new IClimateChangeListener[0]))
					l.climateChanged();
			}
		});
	}

	/**
	 * The text getters drop the unit; they suit the coded readings and the timestamp.
	 */
	private String text(String name) {
		Observation o = readings.get(name);
		return o == null ? null : o.getValue();
	}

	public String getLastUpdatedTimestamp() {
		// As the device sends it; it is not parsed.
		return text("LastUpdatedTimestamp");
	}

	public String getCoverage() {
		// The code number as text, e.g. "3"; parse it and subtract 1 to index the list, and "0"
		// means none.
		return text("Coverage");
	}

	public String getIntensity() {
		return text("Intensity");
	}

	public String getWeatherCondition() {
		return text("WeatherCondition");
	}

	public String getCloudCondition() {
		return text("CloudCondition");
	}

	public String getCoverageToday() {
		return text("CoverageToday");
	}

	public String getIntensityToday() {
		return text("IntensityToday");
	}

	public String getWeatherConditionToday() {
		return text("WeatherConditionToday");
	}

	public String getCloudConditionToday() {
		return text("CloudConditionToday");
	}

	public String getCoverageTomorrow() {
		return text("CoverageTomorrow");
	}

	public String getIntensityTomorrow() {
		return text("IntensityTomorrow");
	}

	public String getWeatherConditionTomorrow() {
		return text("WeatherConditionTomorrow");
	}

	public String getCloudConditionTomorrow() {
		return text("CloudConditionTomorrow");
	}

	/**
	 * The getters below return the whole reading, value and unit, or null. The key must match the
	 * element name exactly.
	 */
	public Observation getTemperature() {
		return readings.get("Temperature");
	}

	public Observation getTemperatureHigh() {
		return readings.get("TemperatureHigh");
	}

	public Observation getTemperatureLow() {
		return readings.get("TemperatureLow");
	}

	public Observation getTemperatureRate() {
		return readings.get("TemperatureRate");
	}

	public Observation getFeelsLike() {
		return readings.get("FeelsLike");
	}

	public Observation getHumidity() {
		return readings.get("Humidity");
	}

	public Observation getHumidityRate() {
		return readings.get("HumidityRate");
	}

	public Observation getPressure() {
		return readings.get("Pressure");
	}

	public Observation getPressureRate() {
		return readings.get("PressureRate");
	}

	public Observation getDewPoint() {
		return readings.get("DewPoint");
	}

	public Observation getWindSpeed() {
		return readings.get("WindSpeed");
	}

	public Observation getAvgWindSpeed() {
		return readings.get("AvgWindSpeed");
	}

	public Observation getWindDirection() {
		return readings.get("WindDirection");
	}

	public Observation getAvgWindDirection() {
		return readings.get("AvgWindDirection");
	}

	public Observation getGustSpeed() {
		return readings.get("GustSpeed");
	}

	public Observation getGustDirection() {
		return readings.get("GustDirection");
	}

	public Observation getRainToday() {
		return readings.get("RainToday");
	}

	public Observation getRainRate() {
		return readings.get("RainRate");
	}

	public Observation getMaxRainRate() {
		return readings.get("MaxRainRate");
	}

	public Observation getLight() {
		return readings.get("Light");
	}

	public Observation getLightRate() {
		return readings.get("LightRate");
	}

	public Observation getEt() {
		return readings.get("Et");
	}

	public Observation getIrrigationRequirement() {
		return readings.get("IrrigationRequirement");
	}

	public Observation getWaterDeficitYesterday() {
		return readings.get("WaterDeficitYesterday");
	}

	public Observation getHighTempToday() {
		return readings.get("HighTempToday");
	}

	public Observation getLowTempToday() {
		return readings.get("LowTempToday");
	}

	public Observation getAverageTempToday() {
		return readings.get("AverageTempToday");
	}

	public Observation getForecastHumidityToday() {
		return readings.get("ForecastHumidityToday");
	}

	public Observation getForecastRainToday() {
		return readings.get("ForecastRainToday");
	}

	public Observation getForecastSnowToday() {
		return readings.get("ForecastSnowToday");
	}

	public Observation getHighTempTomorrow() {
		return readings.get("HighTempTomorrow");
	}

	public Observation getLowTempTomorrow() {
		return readings.get("LowTempTomorrow");
	}

	public Observation getAverageTempTomorrow() {
		return readings.get("AverageTempTomorrow");
	}

	public Observation getHumidityTomorrow() {
		return readings.get("HumidityTomorrow");
	}

	public Observation getWindSpeedTomorrow() {
		return readings.get("WindSpeedTomorrow");
	}

	public Observation getGustSpeedTomorrow() {
		return readings.get("GustSpeedTomorrow");
	}

	public Observation getRainTomorrow() {
		return readings.get("RainTomorrow");
	}

	public Observation getSnowTomorrow() {
		return readings.get("SnowTomorrow");
	}
}
