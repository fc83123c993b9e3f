package com.telrenix.chart;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The window of the device's log (the report file GUISystem.UD_REPORT_FILE, one tab separated row
 * a line: node, control, value, time, user, log type, under a header line): as a trend chart of
 * the numeric controls of the known nodes and scenes, one series a node and control, or as a
 * table (showLog).
 */
public class TimeSeriesChart extends JFrame {
	private static final long serialVersionUID = 4313279911420640715L;

	/**
	 * Needed by setConstraints whenever nodes or groups is non-empty, as knownPaths calls it for
	 * every entry.
	 */
	public static NodePath nodePath = null;
	/**
	 * Empty until set; with both tables empty no row is known and the chart has no series.
	 */
	private static Hashtable<?, ?> nodes = new Hashtable<Object, Object>();
	private static Hashtable<?, ?> groups = new Hashtable<Object, Object>();

	private final Vector<String> header = new Vector<String>();
	private final Vector<Vector<String>> rows = new Vector<Vector<String>>();
	private Map<String, TimeSeries> series = new TreeMap<String, TimeSeries>();
	private final TimeSeriesCollection dataset = new TimeSeriesCollection();

	public TimeSeriesChart(UDProxyDevice device) {
		super("Trend");
		getContentPane().setBackground(GUISystem.BACKGROUND_COLOR);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(1000, 600));
	}

	public static void setNodes(Hashtable<?, ?> n) {
		nodes = n;
	}

	public static void setGroups(Hashtable<?, ?> g) {
		groups = g;
	}

	/**
	 * The names under which the log shows the known nodes and scenes.
	 */
	private static Set<String> knownPaths() {
		Set<String> paths = new HashSet<String>();
		for (Enumeration<?> e = nodes.elements(); e.hasMoreElements();)
			paths.add(nodePath.getNodePath(e.nextElement()));
		for (Enumeration<?> e = groups.elements(); e.hasMoreElements();)
			paths.add("Scene:" + nodePath.getNodePath(e.nextElement()));
		return paths;
	}

	/**
	 * Reads the report file and builds the series of the values of the given categories (control
	 * labels), each value rewritten by the transformations before it is read as a number.
	 */
	public void setConstraints(Hashtable<String, UDChartCategory> categories, ArrayList<UDTransformation> transformations) {
		// A read error leaves header and rows holding what was read so far, and the chart is built
		// from that.
		try (Reader r = new InputStreamReader(new FileInputStream(GUISystem.UD_REPORT_FILE))) {
			readRows(r, header, rows);
		} catch (IOException e) {
			e.printStackTrace();
		}
		series = makeSeries(rows, categories, transformations, knownPaths());

		// The series map is a TreeMap, so the list is sorted by "node - control".
		final JList<String> list = new JList<String>(series.keySet().toArray(new String[0]));
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setFont(GUISystem.UD_FONT_DELICATE);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(null, "Time", "Value", dataset, true, true, false);
		chart.getXYPlot().setRenderer(new XYStepRenderer());
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Acts only on the final event of a selection change, not on each step of a drag.
				if (e.getValueIsAdjusting())
					return;
				// Rebuilt from the whole selection, so deselected series drop out.
				dataset.removeAllSeries();
				for (String key : list.getSelectedValuesList())
					dataset.addSeries(series.get(key));
			}
		});
		// The listener is already attached, so this selects and shows the first series when the
		// window opens.
		if (!series.isEmpty())
			list.setSelectedIndex(0);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new ChartPanel(chart));
		split.setDividerLocation(250);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
	}

	/**
	 * Shows the log as a table instead of the chart.
	 */
	public void showLog() {
		setTitle("Log");
		// Uses the rows read by setConstraints; calling showLog before it shows an empty table.
		JTable table = new JTable(rows, header);
		table.setAutoCreateRowSorter(true);
		table.setFont(GUISystem.UD_FONT_DELICATE);
		getContentPane().removeAll();
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		pack();
		setVisible(true);
	}

	/**
	 * The first line gives the header, each other line a row (of as many cells as the header).
	 */
	static void readRows(Reader r, Vector<String> header, Vector<Vector<String>> rows) throws IOException {
		BufferedReader in = new BufferedReader(r);
		String line = in.readLine();
		// An empty file leaves header and rows empty.
		if (line == null)
			return;
		for (String h : line.split("\t"))
			header.add(h);
		while ((line = in.readLine()) != null) {
			// Blank lines are skipped rather than kept as empty rows.
			if (line.trim().length() == 0)
				continue;
			// split drops trailing empty cells ("a\tb\t\t" gives 2); the padding below restores
			// them as "", and cells beyond the header are dropped.
			String[] cells = line.split("\t");
			Vector<String> row = new Vector<String>();
			for (int i = 0; i < header.size(); i++)
				row.add(i < cells.length ? cells[i] : "");
			rows.add(row);
		}
	}

	/**
	 * One series a node and control ("node - control"), of the rows of a known node whose control
	 * is one of the categories and whose value, transformed, is a number. Rows whose time cannot
	 * be read are left out.
	 */
	static Map<String, TimeSeries> makeSeries(List<Vector<String>> rows, Map<String, UDChartCategory> categories,
			List<UDTransformation> transformations, Set<String> paths) {
		Map<String, TimeSeries> map = new TreeMap<String, TimeSeries>();
		for (Vector<String> row : rows) {
			// Needs node, control, value and time; rows of unknown nodes, or of controls outside
			// the categories, are skipped.
			if (row.size() < 4 || !paths.contains(row.get(0)) || categories.get(row.get(1)) == null)
				continue;
			String value = row.get(2);
			// Applied in list order, each to the previous result.
			for (UDTransformation t : transformations)
				value = t.apply(value);
			double v;
			Date time;
			try {
				// A value that is not a number, or a time that cannot be read, skips the row.
				v = Double.parseDouble(value.trim());
				time = parseTime(row.get(3));
			} catch (Exception e) {
				continue;
			}
			UDChartCategory c = categories.get(row.get(1));
			String key = row.get(0) + " - " + row.get(1);
			TimeSeries s = map.get(key);
			if (s == null) {
				s = new TimeSeries(key);
				// The unit comes from the category of the first row under this key.
				s.setRangeDescription(c.getUnit());
				map.put(key, s);
			}
			// Second truncates to whole seconds; of two values within one second, the later row
			// wins.
			s.addOrUpdate(new Second(time), v);
		}
		return map;
	}

	/**
	 * A time as the log writes it (DateTime's long international form, 12 or 24 hour).
	 */
	private static Date parseTime(String s) throws ParseException {
		try {
			// The international format is tried first, then the military one; if both fail, the
			// exception skips the row.
			return new SimpleDateFormat(DateTime.UD_INTERNATIONAL_LONG_DATE_TIME_FORMAT).parse(s);
		} catch (ParseException e) {
			return new SimpleDateFormat(DateTime.UD_MILITARY_INTERNATIONAL_LONG_DATE_TIME_FORMAT).parse(s);
		}
	}
}
