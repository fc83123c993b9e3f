package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The options of a device that the controller keeps as properties: GETPROPS reads them
 * (&lt;properties&gt;&lt;prop id="ID"&gt;&lt;val&gt;v&lt;/val&gt;&lt;/prop&gt;..), SETPROP writes one (p1 the id,
 * p2 the value), QRYPROPS has the controller read them again from the device. A property is
 * labelled by the field of the same name in the labels of the device's kind (InsteonNLS.DS door
 * sensors, LS leak sensors, IPT i3 devices, BDIM ballast dimmers). The mode "SCHED" opens the
 * thermostat schedule.
 */
public class InsteonPropertiesDialog extends UDDialog {
	private static final long serialVersionUID = -2150360315211871574L;

	public static final String SCHEDULE_MODE = "SCHED";

	/** Properties with a number as value (the others are on/off) */
	static final List<String> NUMERIC = Arrays.asList("LOW_BATT", "HEARTBEAT_INT", "MIN_VOLTS", "MAX_VOLTS", "OL_VOLTS",
			"RAMP_RATE", "MTYPE");
	/** Properties that change the device's mode, confirmed first */
	static final List<String> MODES = Arrays.asList("DIM_MODE", "DUAL_RELAY_MODE");
	static final String RELAY_OPTIONS = "OL_RELAYS";

	final UDTreeNode treeNode;
	final Class<?> labels;
	/** The values read, by property id */
	final Map<String, String> values = new LinkedHashMap<String, String>();
	final Map<String, JComponent> widgets = new LinkedHashMap<String, JComponent>();
	final JPanel props = new JPanel();
	final JButton query;

	public static boolean isSupported(UDNode node) {
		// Needs a loaded driver (version above 0), and either labels for the node's kind or a
		// Venstar thermostat.
		return node != null && InsteonOps.getDriverVersion() > 0
				&& (getLabels(node) != null || InsteonOps.isVenstarThermostat(node));
	}

	public static boolean isScheduleSupported(UDNode node) {
		return isSupported(node) && InsteonOps.isVenstarThermostat(node);
	}

	public static void openDialogBox(String mode, UDTreeNode treeNode) {
		if (treeNode == null || treeNode.device == null)
			return;
		// The schedule is a dialog of its own, so no properties are read for it.
		if (SCHEDULE_MODE.equals(mode)) {
			new VenstarPropertiesDialog().openDialogBox(treeNode);
			return;
		}
		InsteonPropertiesDialog d = new InsteonPropertiesDialog(treeNode);
		// A dialog whose properties could not be read is disposed without ever being shown.
		if (d.refresh())
			d.setVisible(true);
		else
			d.dispose();
	}

	/**
	 * @return the labels of the node's kind, or null when it has none
	 */
	static Class<?> getLabels(UDNode node) {
		// Each test returns on its first match, so a node that fits two kinds gets the labels of
		// the earlier test.
		if (InsteonOps.isHiddenDoorSensor(node) || InsteonOps.isOpenCloseSensor(node))
			return InsteonNLS.DS.class;
		if (InsteonOps.isLeakSensor(node))
			return InsteonNLS.LS.class;
		if (InsteonOps.isI3Paddle(node) || InsteonOps.isI3Keypad(node) || InsteonOps.isI3Dial(node)
				|| InsteonOps.isI3DualOutlet(node))
			return InsteonNLS.IPT.class;
		if (InsteonOps.isBallastDimmer(node))
			return InsteonNLS.BDIM.class;
		return null;
	}

	/**
	 * @return the label of a property: the field of that name in the labels, else the id
	 */
	static Object getLabel(Class<?> labels, String id) {
		if (labels != null) {
			try {
				// A static field: a String labels the row, and a String[] turns it into a choice
				// list. A missing or unreadable field falls back to the id.
				return labels.getField(id).get(null);
			} catch (Exception e) {
			}
		}
		return id;
	}

	InsteonPropertiesDialog(UDTreeNode treeNode) {
		super(treeNode.name);
		this.treeNode = treeNode;
		// The labels are chosen once here; a later refresh reuses them.
		this.labels = getLabels(treeNode.device.getNode(treeNode.id));
		addKeyHandlers();
		setModal(true);
		automaticDisposal = true;
		ok.setText("Save");
		cancel.setText("Close");
		query = GUISystem.createButton("Query");
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The query is followed by a fresh read, so any unsaved changes in the dialog are
				// replaced by the values the device reports.
				InsteonPropertiesDialog.this.treeNode.device.sendDeviceSpecific("QRYPROPS",
						InsteonPropertiesDialog.this.treeNode.id, null, null, null, null);
				refresh();
			}
		});
		operations.add(query, 0);
		GUISystem.initComponent(props);
		body.add(props);
	}

	/**
	 * Reads the properties and shows them; false when the controller gives none
	 */
	boolean refresh() {
		String xml = (String) treeNode.device.sendDeviceSpecific("GETPROPS", treeNode.id, null, null, null, null);
		if (xml == null)
			return false;
		XMLElement res = new XMLElement();
		res.parseString(xml);
		values.clear();
		for (Object o : res.getChildren()) {
			XMLElement prop = (XMLElement) o;
			String id = prop.getProperty("id");
			// A prop with no id, or with no value element, gets no row; the value is its first
			// child.
			if (id == null || prop.getChildren().isEmpty())
				continue;
			values.put(id, ((XMLElement) prop.getChildren().get(0)).getContents());
		}
		widgets.clear();
		props.removeAll();
		// Zero rows means any number of rows, each one a label and its widget.
		props.setLayout(new GridLayout(0, 2));
		for (Map.Entry<String, String> e : values.entrySet())
			addRow(e.getKey(), e.getValue());
		pack();
		GUISystem.centerComponent(this, 10, 10);
		return true;
	}

	void addRow(String id, String value) {
		Object label = getLabel(labels, id);
		// A value that is not a number is shown as 0.
		int v = UDUtil.parseInteger(value, Integer.valueOf(0));
		JComponent w;
		if (label instanceof String[]) {
			JComboBox<String> c = new JComboBox<String>((String[]) label);
			// An index outside the list selects the first choice.
			c.setSelectedIndex(v >= 0 && v < c.getItemCount() ? v : 0);
			w = c;
			// The array is not text, so the id labels the row.
			label = id;
		} else if (NUMERIC.contains(id)) {
			// The range is 0 to 0xffff (65535), in steps of 1.
			w = new JSpinner(new SpinnerNumberModel(v, 0, 0xffff, 1));
		} else {
			JCheckBox c = new JCheckBox();
			// Any nonzero value shows as on.
			c.setSelected(v != 0);
			w = c;
		}
		GUISystem.initComponent(w);
		widgets.put(id, w);
		props.add(new UDLabel(label.toString()));
		props.add(w);
	}

	static String getValue(JComponent w) {
		if (w instanceof JCheckBox)
			return ((JCheckBox) w).isSelected() ? "1" : "0";
		if (w instanceof JComboBox)
			return Integer.toString(((JComboBox<?>) w).getSelectedIndex());
		return ((JSpinner) w).getValue().toString();
	}

	/**
	 * Writes the properties changed
	 */
	@Override
	public boolean ok() {
		for (Map.Entry<String, JComponent> e : widgets.entrySet()) {
			String id = e.getKey();
			String v = getValue(e.getValue());
			// A property is unchanged when its text matches, or when the value read parses to the
			// same number. For example, "05" read and "5" shown is not sent. Text that does not
			// parse gives -1, which no widget produces, so the property is sent.
			if (v.equals(values.get(id)) || UDUtil.parseInteger(values.get(id), Integer.valueOf(-1)).toString().equals(v))
				continue;
			// Declining skips only this property; the other changes are still sent.
			if (MODES.contains(id) && JOptionPane.showConfirmDialog(this, InsteonNLS.DS.CONFIRM_MODE_CHANGE, "Confirm",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				continue;
			treeNode.device.sendDeviceSpecific("SETPROP", treeNode.id, id, v, null, null);
		}
		// True whatever the sends returned.
		return true;
	}
}
