/*
 * Non-modal popup that collects event packets in a grid list and lets the user clear, save and
 * choose the device debug level. Callers feed text through addEvent, which drops packets that
 * match no substring in the optional filter and stamps lastEventTimestamp; that timestamp drives
 * auto-scroll and isProcessing. The level combo and the EventViewerInfo cache are kept in step
 * with the device: showing the viewer reads the level and raises it to at least 1, while ok() and
 * cancel() set the device back to 0 without touching the combo. One instance is shared through
 * getInstance.
 */
package com.telrenix.dashboard.tools;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.dashboard.widgets.grid.UDGridList;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class UDEventViewer extends UDPopup implements ListSelectionListener, ActionListener, UDPopupListener
{
	private static final long serialVersionUID = 1L;
	private static UDEventViewer _instance = null;

	UDGridList events = null;
	UDScrollPane sp = null;
	UDButton save = null; 
	JComboBox levels = null;
	JCheckBox alot = null;
	JCheckBox autoScrollCheckbox = null;


	/**
	 * Null accepts every packet; otherwise a packet is kept only if it contains at least one
	 * listed substring.
	 */
	ArrayList<String> filter = null;
	/**
	 * Caches the level options and the current level parsed from the device's debug-level XML
	 * reply; currentLevel -1 means no level has been read yet.
	 */
	private class EventViewerInfo {

		private ArrayList<Integer> options = new ArrayList<Integer>();
		private int currentLevel = -1;

		public EventViewerInfo() {}

		@SuppressWarnings("rawtypes")
		public void refresh(String xml) {
			// Options are cleared before parsing, so a null or unparsable reply leaves an empty
			// list, while currentLevel keeps its previous value.
			options.clear();
			if (xml == null) {
				return;
			}

			try {
				XMLElement xmls = new XMLElement();
				StringReader sr = new StringReader(xml);
				xmls.parseFromReader(sr); 

				// A SOAP envelope is unwrapped to its first child and then that child's first
				// child, so the loop below reads the response element's children either way.
				if( xmls.getTagName().equals("s:Envelope")) {
					Vector v = xmls.getChildren();
					xmls =  (XMLElement) v.elementAt(0);
					if ( xmls != null ) {
						v = xmls.getChildren();
						xmls =  (XMLElement) v.elementAt(0);
					}
				}

				Vector v = xmls.getChildren();
				for (Enumeration e1 = v.elements(); e1.hasMoreElements();) {
					XMLElement x = (XMLElement) e1.nextElement();
					if (x.getTagName().equalsIgnoreCase("options")) {
						Vector v1 = x.getChildren();
						for (Enumeration e2 = v1.elements(); e2.hasMoreElements();) {
							XMLElement x1 = (XMLElement) e2.nextElement();
							if (x1.getTagName().equalsIgnoreCase("option"))
							{
							}
							// Contents are parsed as integers; a non-numeric value throws and ends
							// the parse in the catch below, keeping the options added so far.
							options.add(new Integer(x1.getContents()));
						}
					} else if (x.getTagName().equalsIgnoreCase("current")) {
						currentLevel = Integer.parseInt(x.getContents());
					}
				}
			} catch(Exception e) {

			}

		}
	}
	EventViewerInfo evi = new EventViewerInfo();


	/**
	 * Lazily creates the single shared viewer; the creation is unsynchronized.
	 */
	public static UDEventViewer getInstance() {
		if (_instance == null) _instance = new UDEventViewer();
		return _instance;
	}


	/**
	 * Milliseconds of the last accepted event or the last setVisible(int) call; it stays 0 until
	 * then.
	 */
	long lastEventTimestamp = 0;
	/**
	 * Combo labels whose index is the level number sent to the device, from 0 (none) to 3.
	 */
	private static String eventLevels[] =
	{
		DbNLS.getString("DEBUG_NONE"),
		DbNLS.getString("DEBUG_LEVEL_1"),
		DbNLS.getString("DEBUG_LEVEL_2"),
		DbNLS.getString("DEBUG_LEVEL_3")

	};

	@SuppressWarnings("unchecked")
	private UDEventViewer() {
		super (DbUI.getWindow(), DbImages.getIcon("dialogBackground"), false, true);

		this.setTitle(DbNLS.getString("TOOLS_EVENT_VIEWER"));
		this.setIcon(DbImages.getDialogIcon("list"));
		this.addPopupListener(this);
		this.setBodyBorder(null);
		getBody().setAutoscrolls(true);

		super.setAlwaysOnTop(false);
		super.setModal(false);

		save = UDButton.createSaveButton();
		levels = new JComboBox(eventLevels);
		alot = new JCheckBox(DbNLS.getString("ALWAYS_ON_TOP_LABEL"));
		autoScrollCheckbox = new JCheckBox(DbNLS.getString("AUTO_SCROLL"));
		autoScrollCheckbox.setOpaque(false);
		autoScrollCheckbox.setSelected(true);
		JLabel levelLabel = new JLabel(DbNLS.getString("DEBUG_LEVEL"));
		// The cancel button is taken out of the button row, and the ok button is repurposed below
		// as Clear.
		ops.remove(this.cancel);
		 
        ok.setIcons("eraser");
		ok.setText(DbNLS.getString("CLEAR"));
		ok.putTextOnLeft();
		// Removes the first listener already on the ok button, so pressing it now only clears the
		// grid.
		if (ok.getActionListeners() != null) ok.removeActionListener(ok.getActionListeners()[0]);
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				events.clear();	
			} });
		ops.add(levelLabel);
		ops.add(levels);
		ops.add(save);
		ops.add(autoScrollCheckbox);
		save.addActionListener(this);
		levels.addActionListener(this);
		alot.addActionListener(this);

		//grid
		events = new UDGridList() {
			private static final long serialVersionUID = -4666106779204080289L;
			@Override
			public void refresh(String filter) { }};
		//scroll pane
		sp = new UDScrollPane(events);
		sp.setPreferredSize(new Dimension(650, 300));
		sp.addVerticalScrollBar();
		sp.addHorizontalScrollBar();

		//layout the body
		body.setLayout(new GridLayout(1,1));
		body.add(sp);

		this.pack();

		// On each scrollbar adjustment, if auto-scroll is on and an event arrived in the last 500
		// ms, the bar snaps to the bottom. Example: event at 1000 ms, adjustment at 1300 ms snaps;
		// at 1600 ms the user's position is kept.
		sp.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(final AdjustmentEvent e)
			{
				if(autoScrollCheckbox.isSelected())
					if ((lastEventTimestamp > (Calendar.getInstance().getTimeInMillis() - 500 )) ){
						e.getAdjustable().setValue(e.getAdjustable().getMaximum());
					}
			}
		});
		// Turning auto-scroll on jumps to the bottom at once.
		autoScrollCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(autoScrollCheckbox.isSelected())
					sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
			}
		});
	}

	@Override
	public void ok() {
		// Level 0 is sent with ui false, so the combo keeps its selection.
		setDebugLevel(0, false);
	}


	/**
	 * Writes each non-null entry as one line to the chosen file; a cancelled file dialog returns,
	 * and any error is only printed.
	 */
	public void save() {

		Object devices[] = null;
		try
		{
			File f = FileUtils.getFile(
					DbUI.getWindow(),
					GUISystem.getDefaultFile("ISY-Events-Log", "txt"),
					DbNLS.getString("SAVE_FILE_TO"));

			if (f == null) return;
			FileWriter fw = new FileWriter(f);
			for (int i = 0; i < events.listSize(); i++)
			{
				String ev = (String) events.elementAt(i);
				if (ev != null) {
					fw.write(ev);
					fw.write('\n');
				}

			}

			fw.flush();
			fw.close();
			FileUtils.showFilePath(f);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Reads the device level first if none is cached, does nothing when the combo already matches,
	 * and otherwise pushes the selection, caching it when setDebugLevel reports success. Every
	 * path returns true.
	 */
	private boolean changeLevel()
	{
		if (evi.currentLevel < 0) {
			getDebugLevel();
		}
		if (evi.currentLevel == levels.getSelectedIndex()) {
			return true;
		}
		if (setDebugLevel(levels.getSelectedIndex(), true)) {
			evi.currentLevel = levels.getSelectedIndex();
		}

		return true;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == cancel) {
			setVisible(false);
		} else if(e.getSource()==ok) {
			ok();
		} else if(e.getSource()==save) {
			save();
		} else if(e.getSource()==levels) {
			changeLevel();
		} else if(e.getSource()==alot) {
			setAlwaysOnTop(alot.isSelected());
		}
	}

	/**
	 * Synchronized so that concurrent callers add entries and set the timestamp one at a time.
	 */
	public synchronized void addEvent(String packet) {
		if (packet == null) return;
		if (filter != null) {
			boolean found = false;
			Iterator<String> i = filter.iterator();
			while(i.hasNext()) {
				String f = (String) i.next();
				if (packet.contains(f)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return;
			}

		}

		events.addEntry(packet);
		lastEventTimestamp = Calendar.getInstance().getTimeInMillis();

	}
	@Override
	public void valueChanged(ListSelectionEvent e) {

	}
	/**
	 * Returns -1 when no device is configured; otherwise it parses the reply into evi and returns
	 * the cached level, which keeps its prior value (initially -1) if the reply has no current
	 * element.
	 */
	public int  getDebugLevel() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) return -1;

		String xml = UDControlPoint.firstDevice.getDebugLevel();
		evi.refresh(xml);

		return evi.currentLevel;
	}
	/**
	 * With ui true, the combo is moved to the new level once the device accepts it; false is
	 * returned only when there is no device.
	 */
	public boolean setDebugLevel(int level, boolean ui) {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) return false;

		boolean ok = device.setDebugLevel(level);
		if (ok && ui) {
			updateDebugLevel(level);
		}
		return true;
	}

	@Override
	public void setVisible(boolean tf) {
		// A level below 1, including the unknown value -1, is set to 1 on the device before the
		// combo is synced and the window shown.
		if (tf) {
			int debugLevel = getDebugLevel();
			if (debugLevel < 1) {
				debugLevel = 1;
				setDebugLevel(debugLevel, true);
			}
			updateDebugLevel(debugLevel);
		}
		super.setVisible(tf);

	}

	/**
	 * Clears the grid and shows the window through super, skipping the level check above, then
	 * sets the requested level; stamping the time makes isProcessing report activity from this
	 * moment.
	 */
	public void setVisible(int debugLevel) {
		events.clear();
		if (!isVisible()) {
			super.setVisible(true);
		}
		setDebugLevel(debugLevel, true);

		lastEventTimestamp = Calendar.getInstance().getTimeInMillis();

	}

	public void applyFilter(ArrayList<String> filter) {
		this.filter = filter;

	}
	public void removeFilter() {
		filter = null;

	}

	/**
	 * Example: last event at 10 000 ms, now 10 300 ms, timeout 500 gives true.
	 */
	public boolean isProcessing(int timeoutInMilliSeconds) {
		if (Calendar.getInstance().getTimeInMillis() - lastEventTimestamp < timeoutInMilliSeconds) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the entries into a new list; the local name hides the field, hence this.events.
	 */
	public ArrayList<String> getEvents() {
		ArrayList<String> events = new ArrayList<String>();
		for (int i = 0; i < this.events.listSize(); i++)
		{
			String ev = (String) this.events.elementAt(i);
			events.add(ev);

		}

		return events;
	}

	/**
	 * The listener is detached while selecting so the programmatic change does not fire
	 * changeLevel and send the level back to the device; out-of-range values such as -1 are
	 * ignored.
	 */
	private void updateDebugLevel(int level) {
		if (level >=0 && level < eventLevels.length) {
			levels.removeActionListener(this);
			levels.setSelectedIndex(level);
			levels.addActionListener(this);
		}
	}
	@Override
	public void cancel() {
		// Like ok(), sets the device level to 0 without updating the combo.
		setDebugLevel(0, false);

	}
}
