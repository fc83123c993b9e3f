/*
 * Read-only HTML pane that shows current weather, a 24-hour forecast and tomorrow's forecast. The
 * constructor creates a ClimateObservations, registers it with the control point as a climate
 * listener and subscribes this pane to its changes. Each change rebuilds the whole document from
 * getObservations and adds a View All link to the address given to setURL. Rows are striped by
 * nextColor, whose counter each build resets. Clicking the link runs the command that GUISystem
 * builds for that address.
 */
package com.telrenix.ui.modules.climate;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UDEditorPane;
import com.telrenix.device.model.UDValue;
import com.telrenix.device.model.climate.ClimateObservations;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDControlPoint;

import javax.swing.BorderFactory;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ClimateObservationsUI extends UDEditorPane implements ClimateObservations.IClimateChangeListener, HyperlinkListener  {

	/**
	 * The observations object belongs to this pane. The url is appended straight into the link's
	 * href, so until setURL is called the href is the text "null".
	 */
	ClimateObservations observations = null;
	String url=null;
	/**
	 * tableRowNum counts rows since the last reset and drives the striping. altRowColor is
	 * recomputed on every build.
	 */
	int tableRowNum = 0;
	String altRowColor;
		
	/**
	 * The pane stays empty until the first climate change or setURL call triggers a render.
	 */
	public ClimateObservationsUI () {
		
		GUISystem.initComponent(this);
		this.setFont(GUISystem.UD_FONT_DELICATE);
		this.setForeground(GUISystem.FOREGROUND_COLOR);
		this.setEditable(false);
		this.setContentType("text/html");

		observations = new ClimateObservations();
		UDControlPoint.getInstance().addClimateListener(observations);
		observations.addChangeListener(this);
		this.setBorder(BorderFactory.createTitledBorder("Status"));		
		addHyperlinkListener(this);
		
	}
	
	/**
	 * Replaces the whole document on every change instead of editing it, so every row reflects the
	 * latest observation values.
	 */
	public void climateChanged () {
		StringBuffer text = new StringBuffer("<html><body>");
		text.append(getObservations());
		text.append("<p><center><a href=\"");
		text.append(url);
		text.append("\">View All</a>");
		text.append("</center></p>");
		text.append("</body></html>");
		this.setText(text);
	}


	/**
	 * Only ACTIVATED events open the link, so hovering does nothing. Any failure, including a null
	 * URL from an href that cannot be parsed, is swallowed.
	 */
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		if( HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
					try {
						Runtime.getRuntime().exec(GUISystem.getExecCommand(hle.getURL().toString()));
					} catch (Exception e) { }		
		}
		
	}

	/**
	 * Renders again at once so the link points to the new address without waiting for fresh data.
	 */
	public void setURL(String url2) {
		this.url = url2;
		climateChanged();
	}

	/**
	 * Post-increment means the colour is chosen from the count before it rises. After a reset to
	 * 0, the calls return altRowColor, null, altRowColor, and so on.
	 */
	private String nextColor() {
		return ((tableRowNum++ % 2) == 0) ? altRowColor : null;
	}

	/**
	 * Synchronized because tableRowNum and altRowColor are instance fields changed during the
	 * build, and two builds at once would mix their stripe counts.
	 */
	public synchronized StringBuffer getObservations() {
		StringBuffer text = new StringBuffer();
		text.append("<table cellpadding=\"0\" cellspacing=\"0\">");
		// Resetting here makes every render start its striping in the same phase.
		tableRowNum = 0;

		// Colours become #RRGGBB hex text. For example, red 255, green 128 and blue 0 give
		// "#FF8000".
		String foregroundColor = String.format("#%02X%02X%02X", 
				(int)GUISystem.FOREGROUND_COLOR.getRed(),
				(int)GUISystem.FOREGROUND_COLOR.getGreen(),
				(int)GUISystem.FOREGROUND_COLOR.getBlue());
		
		altRowColor = String.format("#%02X%02X%02X", 
				(int)GUISystem.EVEN_ROW_COLOR.getRed(),
				(int)GUISystem.EVEN_ROW_COLOR.getGreen(),
				(int)GUISystem.EVEN_ROW_COLOR.getBlue());
		
		// This header row is given altRowColor directly rather than through nextColor, so it does
		// not advance the stripe. The first data row therefore gets altRowColor as well.
		text.append(UDValue.toHtmlTableRow(" ", altRowColor, foregroundColor, "Current Weather", true));
		
			
		
		if ( observations.getLastUpdatedTimestamp() != null ) {
			text.append(UDValue.toHtmlTableRow(observations.getLastUpdatedTimestamp(), nextColor(), foregroundColor, "Last Update Time"));
		}	
		
		// idx is shared by all the coded fields below; each block overwrites it before use.
		int idx;
		// Coded fields are 1-based strings, with 0 meaning no value, and code n shows name n-1.
		// For example, "3" shows index 2. A non-numeric, negative or too-large code throws and the
		// row is left out. Because the array index is evaluated before nextColor, the stripe is
		// not advanced for that row.
		if ( observations.getCoverage() != null ) {
			try {
				int i = Integer.parseInt(observations.getCoverage());
				if ( i!= 0 ) {
					i--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_COVERAGE_NAMES[i], nextColor(), foregroundColor, "Coverage"));
				}				
			} catch (Exception e) {}
		}
		
		if ( observations.getIntensity() != null ) {
			try {
				idx = Integer.parseInt(observations.getIntensity());
				if ( idx != 0 ) {
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_INTENSITY_NAMES[idx], nextColor(), foregroundColor, "Intensity"));
				}
			} catch (Exception e) {}
		}
		
		// Unlike coverage and intensity, a bad condition or cloud code prints its stack trace
		// before the row is dropped.
		if ( observations.getWeatherCondition() != null ) {
			try {
				idx =  Integer.parseInt(observations.getWeatherCondition());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_WEATHER_CONDITION_NAMES[idx], 
							nextColor(), foregroundColor, "Condition"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		if ( observations.getCloudCondition() != null ) {
			try {
				idx =  Integer.parseInt(observations.getCloudCondition());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_CLOUD_CONDITION_NAMES[idx], 
							nextColor(), foregroundColor, "Cloud Condition"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		// Measured values render their own table rows and are added only when present.
		if ( observations.getTemperature() != null ) {
			text.append(observations.getTemperature().toHtmlTableRow(nextColor(), foregroundColor, "Temperature"));
		}
		
		if ( observations.getTemperatureHigh() != null ) {
			text.append(observations.getTemperatureHigh().toHtmlTableRow(nextColor(), foregroundColor, "High Temperature"));
		}
		
		if ( observations.getTemperatureLow() != null ) {
			text.append(observations.getTemperatureLow().toHtmlTableRow(nextColor(), foregroundColor, "Low Temperature"));
		} 
		
		if ( observations.getTemperatureRate() != null ) {
			text.append(observations.getTemperatureRate().toHtmlTableRow(nextColor(), foregroundColor, "Average Temperature"));
		} 
				
		if ( observations.getFeelsLike() != null ) {
			text.append(observations.getFeelsLike().toHtmlTableRow(nextColor(), foregroundColor, "Feels Like"));
		} 
		
		if ( observations.getHumidity() != null ) {
			text.append(observations.getHumidity().toHtmlTableRow(nextColor(), foregroundColor, "Humidity"));
		} 
		
		if ( observations.getPressure() != null ) {
			text.append(observations.getPressure().toHtmlTableRow(nextColor(), foregroundColor, "Pressure"));
		}
		
		if ( observations.getDewPoint() != null ) {
			text.append(observations.getDewPoint().toHtmlTableRow(nextColor(), foregroundColor, "Dew Point"));
		} 
		
		if ( observations.getWindSpeed() != null ) {
			text.append(observations.getWindSpeed().toHtmlTableRow(nextColor(), foregroundColor, "Wind Speed"));
		} 
		
		if ( observations.getWindDirection() != null ) {
			text.append(observations.getWindDirection().toHtmlTableRow(nextColor(), foregroundColor, "Wind Direction"));
		} 
		
		if ( observations.getGustSpeed() != null ) {
			text.append(observations.getGustSpeed().toHtmlTableRow(nextColor(), foregroundColor, "Gust Speed"));
		} 
		
		if ( observations.getGustDirection() != null ) {
			text.append(observations.getGustDirection().toHtmlTableRow(nextColor(), foregroundColor, "Gust Direction"));
		} 
		
		if ( observations.getRainToday() != null ) {
			text.append(observations.getRainToday().toHtmlTableRow(nextColor(), foregroundColor, "Total Rain Today"));
		}
		
		if ( observations.getLight() != null ) {
			text.append(observations.getLight().toHtmlTableRow(nextColor(), foregroundColor, "Light"));
		}
		
		// The irrigation rows also depend on the first device's irrigation flag, which is read
		// again on every build.
		if ( UDControlPoint.firstDevice.getProductInfo().isIrrigationEnabled() ) {
			if ( observations.getEt() != null ) {
				text.append(observations.getEt().toHtmlTableRow(nextColor(), foregroundColor, "Evapotranspiration"));
			}
			if ( observations.getIrrigationRequirement() != null ) {
				text.append(observations.getIrrigationRequirement().toHtmlTableRow(nextColor(), foregroundColor, "Irrigation Requirement"));
			}
			if ( observations.getWaterDeficitYesterday() != null ) {
				text.append( observations.getWaterDeficitYesterday().toHtmlTableRow(nextColor(), foregroundColor, "Yesterday's Water Deficit"));
			}
		} 
		
		// This header goes through nextColor, so unlike the first header it does advance the
		// stripe.
		text.append( UDValue.toHtmlTableRow(" ", nextColor(),foregroundColor, "Forecast for Next 24 Hours", true));
		
		// 24 hour forecast
		if ( observations.getCoverageToday() != null ) {
			// Uses the same 1-based decoding, with 0 skipped, as the current-weather codes.
			try {
				int i = Integer.parseInt(observations.getCoverageToday());
				if ( i!= 0 ) {
					i--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_COVERAGE_NAMES[i], nextColor(), foregroundColor, "24h Coverage"));
				}
			} catch (Exception e) {}
		}
		
		if ( observations.getIntensityToday() != null ) {
			try {
				idx =  Integer.parseInt(observations.getIntensityToday());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_INTENSITY_NAMES[idx], 
							nextColor(), foregroundColor, "24h Intensity"));
				}
			}
			catch (Exception e) {}
		}
		
		if ( observations.getWeatherConditionToday() != null ) {
			try {
				idx =  Integer.parseInt(observations.getWeatherConditionToday());
				if ( idx != 0 ) { 
					// Here the 1-based code is shifted inline as idx-1 instead of by decrementing
					// idx, with the same result.
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_WEATHER_CONDITION_NAMES[idx-1], 
							nextColor(), foregroundColor, "24h Condition"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		if ( observations.getCloudConditionToday() != null ) {
			try {
				idx = Integer.parseInt(observations.getCloudConditionToday());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_CLOUD_CONDITION_NAMES[idx], 
							nextColor(), foregroundColor, "24h Cloud Condition"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		if ( observations.getHighTempToday() != null ) {
			text.append(observations.getHighTempToday().toHtmlTableRow(nextColor(), foregroundColor, "24h High Temperature"));
		}
		
		if ( observations.getLowTempToday() != null ) {
			text.append(observations.getLowTempToday().toHtmlTableRow(nextColor(), foregroundColor, "24h Low Temperature"));
		}
		
		if ( observations.getAverageTempToday() != null ) {
			text.append(observations.getAverageTempToday().toHtmlTableRow(nextColor(), foregroundColor, "24h Average Temperature"));
		}
		
		if ( observations.getForecastHumidityToday() != null ) {
			text.append(observations.getForecastHumidityToday().toHtmlTableRow(nextColor(), foregroundColor, "24h Humidity"));
		}
		
		if ( observations.getForecastRainToday() != null ) {
			text.append(observations.getForecastRainToday().toHtmlTableRow(nextColor(), foregroundColor, "24h Rain"));
		}
		
		if ( observations.getForecastSnowToday() != null ) {
			text.append(observations.getForecastSnowToday().toHtmlTableRow(nextColor(), foregroundColor, "24h Snow"));
		}
		
		// Tomorrow
		
		text.append(UDValue.toHtmlTableRow(" ", nextColor(),foregroundColor,"Forecast for Tomorrow", true));
		
		// Tomorrow's block repeats the decoding and null checks used for the 24-hour forecast.
		if ( observations.getCoverageTomorrow() != null ) {
			try {
				int i=Integer.parseInt(observations.getCoverageTomorrow());
				if ( i!= 0) {
					i--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_COVERAGE_NAMES[i], nextColor(), foregroundColor, "Coverage Tomorrow"));
				}
			} catch (Exception e) {}
		}
		
		if ( observations.getIntensityTomorrow() != null ) {
			try {
				idx = Integer.parseInt(observations.getIntensityTomorrow());
				if ( idx != 0 ) {
					idx--;					
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_INTENSITY_NAMES[idx], nextColor(), foregroundColor, "Intensity Tomorrow"));
				}
			} catch (Exception e) {}
		}
		
		if ( observations.getWeatherConditionTomorrow() != null ) {
			try {
				idx =  Integer.parseInt(observations.getWeatherConditionTomorrow());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_WEATHER_CONDITION_NAMES[idx], 
							nextColor(),foregroundColor, "Condition Tomorrow"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		if ( observations.getCloudConditionTomorrow() != null ) {
			try {
				idx = Integer.parseInt(observations.getCloudConditionTomorrow());
				if ( idx != 0 ) { 
					idx--;
					text.append(UDValue.toHtmlTableRow(NLS.CLIMATE_CLOUD_CONDITION_NAMES[idx],
							nextColor(),foregroundColor,  "Cloud Condition Tomorrow"));
				}
			}
			catch (Exception e) {
				e.printStackTrace(); }
		}
		
		if ( observations.getHighTempTomorrow() != null ) {
			text.append(observations.getHighTempTomorrow().toHtmlTableRow(nextColor(),foregroundColor, "High Temperature Tomorrow"));
		} 
		
		if ( observations.getLowTempTomorrow() != null ) {
			text.append(observations.getLowTempTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Low  Temperature Tomorrow"));
		}
		
		if ( observations.getAverageTempTomorrow() != null ) {
			text.append(observations.getAverageTempTomorrow().toHtmlTableRow(nextColor(),foregroundColor, "Avg. Temperature Tomorrow"));
		}
		
		if ( observations.getHumidityTomorrow() != null ) {
			text.append(observations.getHumidityTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Humidity Tomorrow"));
		}
		
		if ( observations.getWindSpeedTomorrow() != null ) {
			text.append(observations.getWindSpeedTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Wind Speed Tomorrow"));
		}
		
		if ( observations.getGustSpeedTomorrow() != null ) {
			text.append(observations.getGustSpeedTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Gust Speed Tomorrow"));
		}
		
		if ( observations.getRainTomorrow() != null ) {
			text.append(observations.getRainTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Rain Tomorrow"));
		}
		
		if ( observations.getSnowTomorrow() != null ) {
			text.append(observations.getSnowTomorrow().toHtmlTableRow(nextColor(), foregroundColor,"Snow Tomorrow"));
		}
		
		// Only the table is returned; climateChanged wraps it in the html body and adds the link.
		text.append("</table>");
		return text;
		
	}
}
