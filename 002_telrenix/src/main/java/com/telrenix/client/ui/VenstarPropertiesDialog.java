/*
 * Edits a thermostat schedule in a modal dialog that holds one prebuilt layout per schedule style,
 * stacked in a card panel. openDialogBox builds all three layouts. refresh then fetches the device
 * properties, picks the style from the STYLE entry, shows that card, and copies each number of the
 * SCHED text into the matching widget. Each style keeps its widgets in a cached WidgetDef, in the
 * same order that getPropertiesPanel lays them out, refresh fills them and onSave reads them back.
 * Save and Query each send a request and then call refresh on a background thread, and the dialog
 * closes at once.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.ui.tree.UDTreeNode;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VenstarPropertiesDialog extends JDialog implements ActionListener {

	/**
	 * The values 2 to 4 are also the card names used in buildPanel and the only styles refresh
	 * accepts.
	 */
	static class Style {
		public static final int UNKNOWN = 0;
		public static final int NONE = 1;
		public static final int ONE_DAY_RESIDENTIAL = 2;
		public static final int SEVEN_DAY_RESIDENTIAL = 3;
		public static final int SEVEN_DAY_COMMERCIAL = 4;
	}

	/**
	 * Holds one style's widgets in schedule order. Each day has exactly 12 widgets: 4 periods of a
	 * time and two degrees, or, for commercial, 3 periods of two times and two degrees plus one
	 * checkbox per period.
	 */
	static class WidgetDef {
		public ArrayList<UD2Widget<?>> widgets = new ArrayList<UD2Widget<?>>(91);
		public ArrayList<JCheckBox> checkBoxes  = new ArrayList<JCheckBox>();
		public int days = 0;
		public boolean commercial = false;
	}

	WidgetDef oneDayResidential = new WidgetDef();
	WidgetDef sevenDayResidential = new WidgetDef();
	WidgetDef sevenDayCommercial = new WidgetDef();

	/**
	 * The WidgetDef of the style currently shown; refresh fills its widgets and onSave reads them.
	 */
	WidgetDef wdef;


	JPanel cardPanel;


	/**
	 * 96 quarter-hour labels. A combo index is hour*4 + quarter, plus 48 for PM, so index 53 reads
	 * 01:15 PM.
	 */
	private static final String []timeStrs = new String[96];
	static {
		int cnt = 0;
		for(int p =0;p<2;++p) {
			String pstr = p == 0 ? "AM" : "PM";
			for(int h=0;h<12;++h) {
				for(int m=0;m<4;++m) {
					timeStrs[cnt++] = String.format("%02d:%02d %s", h, m*15, pstr);
				}
			}
		}
		// Only slot 0 is relabelled, as 12:00 AM.
		timeStrs[0] = String.format("12:00 AM");
	}


	JButton cancelButton;
	JButton saveButton;
	JButton queryButton;


	public UD2Widget<?> getNewTimeWidget() {
		// Each time widget is a combo over timeStrs, so its value travels as an index from 0 to
		// 95.
		UD2Widget<?> comboBox = new UD2ComboBoxWidget<String>(timeStrs);
		UDGuiUtil.setMinPreferredWidth(comboBox, comboBox.getPreferredSize().width+10, true);
		return comboBox;
	}

	public UD2Widget<?> getNewDegreeWidget() {
		UD2SpinnerWidget<Integer> spinner = new UD2SpinnerWidget<Integer>();
		spinner.setEditor(new UD2SpinnerIntEditor(spinner.getJSpinner(), 1, 99, 0));
		// New degree spinners start at 70 until refresh sets them.
		spinner.setValue(70);
		UDGuiUtil.setMinPreferredWidth(spinner, spinner.getPreferredSize().width+15, true);
		return spinner;
	}

	public JCheckBox getNewCheckBox() {
		JCheckBox cb = new JCheckBox();
		GUISystem.initComponent(cb);
		return cb;
	}


	/**
	 * Builds a style's widgets on the first call and returns the cached WidgetDef afterwards,
	 * detected by a non-empty widget list. Any style other than 2, 3 or 4 gives null. One day
	 * residential yields 12 widgets, seven day residential 84, and seven day commercial 84 widgets
	 * and 21 checkboxes.
	 */
	public WidgetDef getWidgets(int style) { 
		int days;
		boolean commercial;
		if ( style == VenstarPropertiesDialog.Style.ONE_DAY_RESIDENTIAL) {
			days = 1;
			commercial = false;
			WidgetDef wdef = oneDayResidential;
			if (!wdef.widgets.isEmpty()) return wdef;

			wdef.days = days;
			wdef.commercial = commercial;
			ArrayList<UD2Widget<?>> widgets = wdef.widgets;

			ArrayList<JCheckBox> checkBoxes = wdef.checkBoxes;
			for (int i=0; i<days; i++) {
				if (commercial) {
					for (int j=0;j<3; j++) {
						checkBoxes.add(getNewCheckBox());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				} else {
					for (int j=0;j<4; j++) {
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				}


			}

			return wdef;
		}  else if ( style == VenstarPropertiesDialog.Style.SEVEN_DAY_RESIDENTIAL) {
			WidgetDef wdef = sevenDayResidential;
			if (!wdef.widgets.isEmpty()) return wdef;
			days = 7;
			commercial = false;
			wdef.days = days;
			wdef.commercial = commercial;
			ArrayList<UD2Widget<?>> widgets = wdef.widgets;
			ArrayList<JCheckBox> checkBoxes = wdef.checkBoxes;
			for (int i=0; i<days; i++) {
				if (commercial) {
					for (int j=0;j<3; j++) {
						checkBoxes.add(getNewCheckBox());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				} else {
					for (int j=0;j<4; j++) {
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				}


			}

			return wdef;
		}  else if ( style == VenstarPropertiesDialog.Style.SEVEN_DAY_COMMERCIAL) {
			WidgetDef wdef = sevenDayCommercial;
			if (!wdef.widgets.isEmpty()) return wdef;

			days = 7;
			commercial = true;
			wdef.days = days;
			wdef.commercial = commercial;
			ArrayList<UD2Widget<?>> widgets = wdef.widgets;
			ArrayList<JCheckBox> checkBoxes = wdef.checkBoxes;
			for (int i=0; i<days; i++) {
				if (commercial) {
					for (int j=0;j<3; j++) {
						checkBoxes.add(getNewCheckBox());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				} else {
					for (int j=0;j<4; j++) {
						widgets.add(getNewTimeWidget());
						widgets.add(getNewDegreeWidget());
						widgets.add(getNewDegreeWidget());
					}
				}


			}

			return wdef;
		} else {
			return null;
		}

	}

	/**
	 * Lays out one panel per day from the cached widgets, walking k through the widget list and l
	 * through the checkboxes in the same order getWidgets created them.
	 */
	public JPanel getPropertiesPanel(int style) {
		String []days = new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

		wdef = getWidgets(style);

		JPanel panel = new JPanel();

		// Seven days fit a 3 by 3 grid with two cells left empty; one day uses a single cell.
		if ( wdef.days > 1) {
			GridLayout layout = new GridLayout(3,3);
			layout.setHgap(10);						
			panel.setLayout(layout);
		} else {
			panel.setLayout(new GridLayout(1,1));
		}

		int k = 0;
		int l = 0;

		String []times = new String[4];
		if (wdef.commercial) {
			times[0] = "Morning";
			times[1] = "Daytime";
			times[2] = "Evening";
			times[3] =  "Night";
		} else {
			times[0] = "Morning";
			times[1] = "Daytime";
			times[2] = "Evening";
			times[3] = "Night";
		}

		for (int i=0; i<wdef.days; i++) {

			JPanel dayPanel = new JPanel();
			dayPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(0,0,5,5);
			gbc.gridx = 0; // column
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.PAGE_START;
			// The day title spans five grid columns starting at column 0, above the period rows
			// whose widgets start at column 1.
			gbc.gridwidth = 5;
			JPanel titlePanel = new JPanel();
			titlePanel.setLayout(new FlowLayout());
			String dayName = (wdef.days == 1)  ? "Daily" : days[i];
			String header = String.format("<html><h2>%s</h2>", dayName);
			titlePanel.add(new JLabel(header));
			dayPanel.add(titlePanel, gbc);
			gbc.gridwidth = 1;
			++gbc.gridy;
			gbc.gridx = 2;
			dayPanel.add(new JLabel("Start"), gbc);
			++gbc.gridx;
			if (wdef.commercial) {
				dayPanel.add(new JLabel("Stop"), gbc);
				++gbc.gridx;
			}
			dayPanel.add(new JLabel("Heat \u00B0"), gbc);
			++gbc.gridx;
			dayPanel.add(new JLabel("Cool \u00B0"), gbc);
			// Commercial days have three periods and residential days four, and both add up to 12
			// widgets a day.
			for (int j=0;j<(wdef.commercial ? 3 : 4); ++j) {
				gbc.gridx=1;
				++gbc.gridy;
				if (wdef.commercial) {
					final JCheckBox cb = wdef.checkBoxes.get(l++);

					dayPanel.add(cb, gbc);
					// Each period's checkbox enables or disables its four widgets (start, stop and
					// both degrees), which are captured here before k moves on.
					final UD2Widget<?> wsFinal[] = new UD2Widget<?> [4];
					for(int m=0;m<4;++m) {
						wsFinal[m] = wdef.widgets.get(k+m);
					}
					cb.addChangeListener(new ChangeListener() {

						@Override
						public void stateChanged(ChangeEvent event) {
							boolean isSelected = cb.isSelected();
							for(UD2Widget<?> w : wsFinal)
								w.setEnabled(isSelected);

						}
					});
				} else {
					dayPanel.add(new JLabel(times[j]), gbc);
				}
				++gbc.gridx;
				dayPanel.add(wdef.widgets.get(k++), gbc);
				++gbc.gridx;
				if (wdef.commercial)
				{
					dayPanel.add(wdef.widgets.get(k++), gbc);
					++gbc.gridx;
				}
				// The later degree widget goes under Heat and the earlier under Cool, so within
				// each period the list, and the schedule text, hold cool before heat; k then skips
				// past both.
				dayPanel.add(wdef.widgets.get(k+1), gbc);
				++gbc.gridx;
				dayPanel.add(wdef.widgets.get(k), gbc);
				k += 2;
			}
			panel.add(dayPanel);
		}
		return panel;
	}


	public VenstarPropertiesDialog() {
		super(GUISystem.udFrame);
	}

	/**
	 * Builds the layouts, and shows the dialog centred only when refresh succeeds.
	 */
	public void openDialogBox(UDTreeNode treeNode) {
		super.setTitle("Schedule for "+treeNode.name);
		setModal(true);
		buildPanel(null);
		if(refresh(treeNode)) {
			GUISystem.centerComponent(this,0,0);
			setVisible(true);
		}
	}

	void closeDialog() {
		this.setVisible(false);
	}

	/**
	 * Builds the three style cards, keyed by their Style value, plus the Query, Save and Cancel
	 * buttons; a non-null topLabel adds a line above the cards.
	 */
	void buildPanel(String topLabel) {
		JPanel propsPanel = new JPanel();
		propsPanel.setLayout(new CardLayout());

		propsPanel.add(getPropertiesPanel(Style.ONE_DAY_RESIDENTIAL), "2");
		propsPanel.add(getPropertiesPanel(Style.SEVEN_DAY_RESIDENTIAL), "3");
		propsPanel.add(getPropertiesPanel(Style.SEVEN_DAY_COMMERCIAL), "4");
		cardPanel = propsPanel;

		JPanel centerPanel = propsPanel;
		centerPanel.getPreferredSize();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());

		queryButton = new JButton("Query");
		queryButton.setOpaque(false);
		queryButton.addActionListener(this);

		saveButton = new JButton("Save");
		saveButton.setOpaque(false);
		saveButton.addActionListener(this);


		cancelButton = new JButton("Cancel");
		cancelButton.setOpaque(false);
		cancelButton.addActionListener(this);

		buttonPanel.add(queryButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		Container content = getContentPane();

		content.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;


		c.gridy = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		if (topLabel != null) {
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout());
			panel.add(new JLabel(topLabel));
			content.add(panel,c);
		}
		c.gridy++;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		content.add(centerPanel, c);
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_END;

		content.add(buttonPanel, c);

		Dimension dim = centerPanel.getPreferredSize();
		Dimension contentDim = content.getPreferredSize();

		// The width is the wider of the cards and the whole content, at least 300, plus 32. The
		// height is the content's plus 40, with a minimum height of 132.
		int width = dim.width > contentDim.width ? dim.width : contentDim.width;

		if (width < 300) {
			width = 300;
		}
		
		dim = new Dimension(width + 32, contentDim.height + 40);

		super.setMinimumSize(new Dimension(dim.width, 132));

		super.setSize(dim);
	}

	private void setCurrentStyle(int style) {
		wdef = getWidgets(style);		
		CardLayout c = (CardLayout) cardPanel.getLayout();
		// Card names equal the Style values, so a style of 3 shows the seven day residential card.
		c.show(cardPanel, Integer.toString(style));
	}

	UDTreeNode curNode;

	/**
	 * Returns false if there is no reply, no SCHED entry, or a style outside 2 to 4. In that case
	 * openDialogBox does not show the dialog.
	 */
	public boolean refresh(final UDTreeNode treeNode) {
		curNode = treeNode;
		String props = (String) treeNode.device.sendDeviceSpecific("GETPROPS", treeNode.id, null, null, "SCHED", null);
		if(props == null) return false;
		int style = Style.UNKNOWN;
		String sched = null;
		XMLElement root = new XMLElement();
		root.parseString(props);
		Vector<XMLElement> nodes = root.getChildren();
		for(XMLElement node : nodes) {
			String id = node.getProperty("id");
			Vector<XMLElement> children = node.getChildren();
			// Each property's value is the contents of its first child element; properties with no
			// children or no id are skipped.
			if(children.isEmpty()) continue;
			if(id == null) continue;
			if(id.equalsIgnoreCase("STYLE")) {
				String str = children.get(0).getContents();
				Integer val = UDUtil.parseInteger(str, null);
				if(val != null) style = val;
			} else if(id.equalsIgnoreCase("SCHED")) {
				sched = children.get(0).getContents();
			}
		}
		if(sched == null || style < Style.ONE_DAY_RESIDENTIAL || style > Style.SEVEN_DAY_COMMERCIAL) return false;
		setCurrentStyle(style);

		// OK now parse the sched
		int val;
		int k = 0;
		int l = 0;
		// Rows are split on each single whitespace character and columns on commas. Widgets are
		// filled in list order across all rows, and l advances three checkboxes per commercial
		// row.
		String rows[] = sched.split("[\n\r\t ]");
		for(String row : rows) {
			int i = 0;
			String cols[] = row.split(",");
			for(String col : cols) {
				++i;
				val = UDUtil.parseInteger(col,-1);
				// A column that fails to parse or is negative stops the refresh with false,
				// leaving the widgets filled so far in place.
				if(val < 0) return false;
				// The 13th column is the row's checkbox mask, and anything after it is ignored.
				if (i == 13) {
					if (wdef.commercial) {
						if (i == 13) {
							int bitMask = 1;
							for (int j=0;j<3;j++) {
								JCheckBox cb = wdef.checkBoxes.get(l+j);
								boolean r;
								// The two setSelected calls together leave a box checked when its
								// bit is set. For example, a mask of 5 (binary 101) checks the
								// first and third periods.
								r = (val & bitMask) == 0 ? true : false;
								cb.setSelected(r);
								cb.setSelected(!cb.isSelected());
								bitMask = bitMask << 1;
							}
						}
					}

					break;

				}

				UD2Widget<?> c = wdef.widgets.get(k++);
				// Time combos take the value as an index into timeStrs; degree spinners take it as
				// the value itself.
				if(c instanceof UD2ComboBoxWidget<?>) {
					UD2ComboBoxWidget<?> b = (UD2ComboBoxWidget<?>) c;
					b.setIndex(val);
				} else {
					@SuppressWarnings("unchecked")
					UD2Widget<Integer> cc = (UD2Widget<Integer>) c;
					cc.setValue(val);
				}
			}
			if (wdef.commercial) {
				l += 3;
			}	
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches on which of the three buttons fired; any other source is ignored.
		if(e.getSource() == queryButton) {
			onQuery();
		} else if(e.getSource() == saveButton) {
			onSave();
		} else if(e.getSource() == cancelButton) {
			onCancel();
		}
	}



	public boolean onCancel() {
		closeDialog();
		return true;
	}

	/**
	 * Writes each day as 12 comma-separated widget values, then the checkbox mask (or 0 for
	 * residential), then a newline: the same text refresh parses. Returns false without closing if
	 * the device no longer has the node.
	 */
	public boolean onSave() {
		final UDTreeNode treeNode = curNode;
		Object node = treeNode.device.getNode(treeNode.id);
		if (node == null) {
			return false;
		}

		StringBuffer buff = new StringBuffer();


		int l = 0;
		int k = 0;
		for (int i = 0; i < wdef.days; i++) {			
			for (int j = 0; j<12; j++) {
				UD2Widget<?> widget = wdef.widgets.get(l++);
				if (widget instanceof UD2ComboBoxWidget<?>) {
					@SuppressWarnings("unchecked")
					UD2ComboBoxWidget<String> w1 = (UD2ComboBoxWidget<String>) widget;
					JComboBox cb = w1.getJComboBox();
					// Uses the combo's index, the same number refresh passes to setIndex.
					int s = UDGuiUtil.getSelectedIndex(cb, 0);
					buff.append(""+s);					
				} else {
					buff.append(""+widget.getValue());
				}
				buff.append(",");
			}

			if (wdef.commercial) {
				// Checkbox j adds bit j, so with the first and second boxes checked the mask is 3.
				int bitMask=1;
				int r = 0;
				for (int j=0;j<3;j++) {
					JCheckBox cb = wdef.checkBoxes.get(k++);
					if (cb.isSelected()) {
						r|=bitMask;
					}

					bitMask=bitMask << 1;
				}
				buff.append(""+r);
			} else {
				buff.append("0");
			}

			buff.append("\n");


		}
		final String propVal = buff.toString();
		// The send and the re-read run on another thread, and the dialog closes without waiting
		// for them.
		Runnable r = new Runnable () {
			@Override
			public void run() {
				treeNode.device.sendDeviceSpecific("SETPROP", treeNode.id, "SCHED", propVal, "SCHED", null);
				refresh(treeNode);
			}
		};

		new Thread(r).start();


		return onCancel();

	}

	/**
	 * Asks the device to query its properties, then calls refresh on a background thread, closing
	 * the dialog right away rather than waiting.
	 */
	public boolean onQuery() {
		final UDTreeNode treeNode = curNode;

		Runnable r = new Runnable () {
			@Override
			public void run() {
				treeNode.device.sendDeviceSpecific("QRYPROPS", treeNode.id, null, null, "SCHED", null);
				refresh(treeNode);
			}
		};

		new Thread(r).start();

		return onCancel();
	}
}
