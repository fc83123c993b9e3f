/*
 * Shows current climate readings as a read-only HTML status panel. The constructor creates a
 * ClimateObservations model, registers it with the shared UDControlPoint as a climate listener,
 * and subscribes this pane to that model's change notifications. Each notification rebuilds the
 * whole HTML from the readings that are present, followed by a link to the stored url. Calling
 * setURL also triggers a rebuild, and clicking the link hands its URL to a command built by
 * GUISystem.
 */
package com.telrenix.ui.modules.gas;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UDEditorPane;
import com.telrenix.device.model.climate.ClimateObservations;
import com.telrenix.upnp.UDControlPoint;

import javax.swing.BorderFactory;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class GasObservationsUI extends UDEditorPane implements ClimateObservations.IClimateChangeListener, HyperlinkListener {
	/**
	 * Owned by this pane but filled by the control point; this class only reads it.
	 */
	ClimateObservations observations=null;
	/**
	 * Stays null until setURL is called, so a rebuild before that writes the text "null" into the
	 * href.
	 */
	String url=null;
	
	public GasObservationsUI() {
		GUISystem.initComponent(this);
		setFont(GUISystem.UD_FONT_DELICATE);
		setForeground(GUISystem.FOREGROUND_COLOR);
		setEditable(false);
		// HTML content, together with the non-editable setting above, lets setText render markup
		// and lets the link raise hyperlink events.
		setContentType("text/html");

		observations = new ClimateObservations();
		UDControlPoint.getInstance().addClimateListener(observations);
		observations.addChangeListener(this);

		setBorder(BorderFactory.createTitledBorder("Status"));
		addHyperlinkListener(this);
	}

	@Override
	public void climateChanged() {
		// Replaces the whole document on every call rather than appending, so all readings and the
		// link sit in one paragraph.
		StringBuffer buffer = new StringBuffer("<html><body><p>");
		buffer.append(getObservations());
		buffer.append("<a href=\"");
		buffer.append(url);
		buffer.append("\">WeatherBug™ RSS</a>");
		buffer.append("</p></body></html>");
		setText(buffer.toString());
	}


	/* (non-Javadoc)
	 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only a click acts; hover enter and exit events fall through and are ignored.
		if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// Any exception is swallowed, including a null URL from an href that could not be
				// parsed, so a click can end with nothing happening.
				Runtime.getRuntime().exec(GUISystem.getExecCommand(e.getURL().toString()));
			} catch (Exception ex) {}
		}
	}
	

	public void setURL(String url) {
		this.url = url;
		// Rebuilds at once so the new link shows without waiting for the next climate change.
		climateChanged();
	}
	
	/**
	 * Builds only the readings fragment, in the fixed order below, with each value formatted in
	 * red by its own toString(colour, label); readings that are null are skipped, so with no data
	 * the result is empty.
	 */
	public StringBuffer getObservations() {
		StringBuffer buffer = new StringBuffer();
		/* Printing out names and values of all the observations */

		if(observations.getTemperature() != null) {
			buffer.append(observations.getTemperature().toString("red", "Temperature"));
		}
		if(observations.getTemperatureHigh() != null) {
			buffer.append(observations.getTemperatureHigh().toString("red","High Temperature"));

		}
		if(observations.getTemperatureLow() != null) {
			buffer.append(observations.getTemperatureLow().toString("red","Low Temperature"));

		}
		if(observations.getFeelsLike() != null) {
			buffer.append(observations.getFeelsLike().toString("red","Feels Like"));

		}
		if(observations.getTemperatureRate() != null) {
			buffer.append(observations.getTemperatureRate().toString("red","Temperature Rate"));

		}
		if(observations.getHumidity() != null) {
			buffer.append(observations.getHumidity().toString("red","Humidity"));

		}
		if(observations.getHumidityRate() != null) {
			buffer.append(observations.getHumidityRate().toString("red","Humidity Rate"));

		}
		if(observations.getPressure() != null) {
			buffer.append(observations.getPressure().toString("red","Pressure"));

		}
		if(observations.getPressureRate() != null) {
			buffer.append(observations.getPressureRate().toString("red","Pressure Rate"));

		}
		if(observations.getDewPoint() != null) {
			buffer.append(observations.getDewPoint().toString("red","Dew Point"));

		}
		if(observations.getWindSpeed() != null) {
			buffer.append(observations.getWindSpeed().toString("red","Wind Speed"));

		}
		if(observations.getAvgWindSpeed() != null) {
			buffer.append(observations.getAvgWindSpeed().toString("red","Average Wind Speed"));

		}
		if(observations.getWindDirection() != null) {
			buffer.append(observations.getWindDirection().toString("red","Wind Direction"));

		}
		if(observations.getAvgWindDirection() != null) {
			buffer.append(observations.getAvgWindDirection().toString("red","Average Wind Direction"));

		}
		if(observations.getGustSpeed() != null) {
			buffer.append(observations.getGustSpeed().toString("red","Gust Speed"));

		}
		if(observations.getGustDirection() != null) {
			buffer.append(observations.getGustDirection().toString("red","Gust Direction"));

		}
		
		// The rain and light readings follow the same skip-if-null pattern as the temperature and
		// wind readings above.
		if(observations.getRainToday() != null) {
			buffer.append(observations.getRainToday().toString("red","Rain Today"));
		}
		if(observations.getRainRate() != null) {
			buffer.append(observations.getRainRate().toString("red","Rain Rate"));

		}
		if(observations.getMaxRainRate() != null) {
			buffer.append(observations.getMaxRainRate().toString("red","Max Rain Rate"));

		}
		if(observations.getLight() != null) {
			buffer.append(observations.getLight().toString("red","Light"));

		}
		if(observations.getLightRate() != null) {
			buffer.append(observations.getLightRate().toString("red","Light Rate"));

		}
		return buffer;
	}
}
