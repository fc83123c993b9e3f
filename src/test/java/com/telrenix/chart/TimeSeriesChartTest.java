/*
 * Reads a tab-separated report into a header vector and row vectors, then builds one chart series
 * per node and control. makeSeries keeps only rows of known nodes, controls that appear in the
 * category map, and values the transformations leave numeric.
 */
package com.telrenix.chart;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.jfree.data.time.TimeSeries;
import org.junit.Test;

/**
 * The log, as the report file holds it, read into chart series.
 */
public class TimeSeriesChartTest {

	@Test
	public void logRowsOfKnownNodesAndNumericControlsBecomeSeries() throws Exception {
		// Six header columns; each data row ends with a tab but still counts as one row, giving 7
		// rows.
		String report = "Node\tControl\tValue\tTime\tUser\tLog Type\n"
				+ "Kitchen Light\tStatus\t40%\tMon 2024/01/01 10:00:00 AM\tAdmin\tLog\t\n"
				+ "Kitchen Light\tStatus\tNA\tMon 2024/01/01 10:05:00 AM\tAdmin\tLog\t\n"
				+ "Kitchen Light\tStatus\tOn\tMon 2024/01/01 10:06:00 AM\tAdmin\tLog\t\n"
				+ "Kitchen Light\tOn\t100%\tMon 2024/01/01 10:07:00 AM\tAdmin\tLog\t\n"
				+ "Scene:Evening\tStatus\t-5\tMon 2024/01/01 13:00:00\tAdmin\tLog\t\n"
				+ "Removed Lamp\tStatus\t20%\tMon 2024/01/01 10:00:00 AM\tAdmin\tLog\t\n"
				+ "Kitchen Light\tStatus\t30%\tyesterday\tAdmin\tLog\t\n";
		Vector<String> header = new Vector<String>();
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		TimeSeriesChart.readRows(new StringReader(report), header, rows);
		assertEquals(6, header.size());
		assertEquals(7, rows.size());

		Hashtable<String, UDChartCategory> categories = new Hashtable<String, UDChartCategory>();
		categories.put("Status", new UDChartCategory("Status", "%"));
		Map<String, TimeSeries> series = TimeSeriesChart.makeSeries(rows, categories,
				Arrays.asList(new UDTransformation("%", " "), new UDTransformation("-", "0"), new UDTransformation("NA", "-1")),
				new HashSet<String>(Arrays.asList("Kitchen Light", "Scene:Evening")));
		assertEquals("[Kitchen Light - Status, Scene:Evening - Status]", series.keySet().toString());
		TimeSeries light = series.get("Kitchen Light - Status");
		// Of the five Kitchen Light rows, the "On" control has no category, the "On" value is not
		// numeric, and the "yesterday" time cannot be read. That leaves "40%" read as 40 and "NA"
		// mapped to -1.
		assertEquals(2, light.getItemCount());
		assertEquals(40.0, light.getValue(0).doubleValue(), 0);
		assertEquals(-1.0, light.getValue(1).doubleValue(), 0);
		assertEquals(-5.0, series.get("Scene:Evening - Status").getValue(0).doubleValue(), 0);
		// A time without AM or PM reads as a 24-hour clock, so 13:00 stays hour 13.
		assertEquals(13, series.get("Scene:Evening - Status").getTimePeriod(0).getStart().getHours());
	}
}
