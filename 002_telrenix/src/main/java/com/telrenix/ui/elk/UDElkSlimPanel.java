/*
 * Shows a one-row ELK security bar: a combo box of named areas, armed-state and status labels, Arm
 * Stay, Arm Away and Disarm buttons, and a button that opens the ELK console. A card layout
 * switches between the control row (card "1") and a not-connected message (card "0") by connection
 * state, and panel visibility follows the enabled flag. The values listener sends topology and
 * area changes into updateAreaChanges. That method selects the area in the combo, makes it curArea
 * and redraws the labels from it. Arm commands run on a new thread so the web call does not block
 * the Swing thread.
 */
package com.telrenix.ui.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.elk.UDElkNls;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.device.model.elk.UDElkWebServiceProcessor;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UDElkSlimPanel extends JPanel {

	/**
	 * Rebuilt on every topology change and holds only areas whose trimmed name is non-empty.
	 */
	Vector <NCAEntry>areaEntries=new Vector<NCAEntry>();

	JComboBox 
	areaNameComboBox= new JComboBox ();;
	UDLabel
	areaNameLabel= new UDLabel(" ", true),
	statusLabel= new UDLabel("  ", true),
	armedStateLabel= new UDLabel("  ", true),
	armUpStateLabel= new UDLabel("  ", true),
	alarmStateLabel= new UDLabel("  ", true);

	UDElkValues.Area curArea;
	/**
	 * Set while the combo contents are replaced, so the combo's action listener ignores that
	 * programmatic change.
	 */
	boolean ignoreWidgetUpdates;
	JButton armAwayButton, armStayButton, disarmButton;
	JButton loginToElkButton;

	final UDElkValuesListener elkListener = new UDElkValuesListener() {
		@Override
		public void onAreaChanged(UDElkValues.Area newStatus, UDElkValues.Area oldStatus) {
			UDElkValues.getInstance().ensureTopology();
			if(newStatus==null)
				return;
			UDElkValues.Area sa = getSelectedArea();
			// The arm-up state as text, or empty when it is null. The old state is handled the
			// same way, including a null old status.
			String as = newStatus.armUpState==null?"":newStatus.armUpState.toString();
			String oas = oldStatus==null || oldStatus.armUpState==null?"":oldStatus.armUpState.toString();
			// bypass is true when both the old and new arm-up states are "0" or "1", e.g. old "0"
			// and new "1". Such a change is dropped for any area that is not the selected one.
			boolean bypass =false;
			if((as.equals("1")||as.equals("0")) && (oas.equals("1") || oas.equals("0")))
					bypass=true;
			
			if(bypass	&& sa!=null && newStatus!=sa)
				return;
			// Otherwise the change is shown when nothing is selected, when it is the selected
			// area, when it is a full alarm, or when the selected area has no active alarm.
			// Because updateAreaChanges switches the selection, an alarm in another area moves the
			// bar to that area.
			if(sa==null || newStatus==sa || newStatus.isFullAlarm() || sa.isNoAlarmActive() )			
				updateAreaChanges(newStatus);
		}

		@Override
		public void onTopologyChanged() {
			SortedSet <UDElkValues.Area> a = UDElkValues.getInstance().getAreas();
			areaEntries.removeAllElements();
			for(UDElkValues.Area aa: a) {
				if(aa.name!=null && aa.name.trim().length()>0)
					areaEntries.add(getNCA(aa));
			}
			ignoreWidgetUpdates = true;
			UDGuiUtil.replaceAll(areaNameComboBox, areaEntries.toArray());
			ignoreWidgetUpdates = false;

			// When the rebuilt combo has no selection, the first entry is selected. Otherwise the
			// still-selected area is redrawn.
			if(areaNameComboBox.getSelectedIndex()<0)
				UDGuiUtil.setSelectedIndex(areaNameComboBox, 0);
			else
				updateAreaChanges(getSelectedArea());
		}

		@Override
		public void onEnabledEvent(boolean enabled) {
			updatePanel();
		}
		
		@Override
		public void onConnectionEvent(boolean connected) {
			// On connect, topology is requested before the card is switched.
			if(connected)
				UDElkValues.getInstance().ensureTopology();
			updatePanel();
		}

	};

	final ActionListener buttonListener = new ActionListener() { 
		@Override
		public void actionPerformed(ActionEvent e) {	
			// With no current area, every button, including the console button, does nothing.
			if(curArea==null)
				return;

			if(e.getSource()==loginToElkButton) {				
				loginToElkSystem();
				return;
				
			}else {			
				// Each arm button maps to the code string passed to armArea. Any other source
				// returns without sending.
				final String fArmType;
				if(e.getSource() == armAwayButton) {
					fArmType = "1";
				}else if(e.getSource() == armStayButton) {
					fArmType="2";
				}else if(e.getSource() == disarmButton) {
					fArmType="0";
				}else {
					return;
				}
				new Thread() {
					public void run() {
						UDElkWebServiceProcessor.getInstance().armArea(curArea.id, fArmType);
					}
				}.start();
			}
		}
	};

	private JButton createThinButton(String label) {
		JButton cb = new JButton();
		cb = (JButton)GUISystem.createButton(label);
		cb.setFont(GUISystem.UD_FONT_SMALL);
		cb.addActionListener(buttonListener);
		Dimension d = cb.getPreferredSize();
		//enforce a minimum width
		if(d.width<100)d.width = 100;
		d.height=17;
		cb.setPreferredSize(d);
		return cb;
	}
	
	public UDElkSlimPanel() {
		super();
		
		GUISystem.initComponent(areaNameComboBox, true);
		UDGuiUtil.setMinPreferredWidth(areaNameComboBox, 120, true);

		//create UI components
		armStayButton = createThinButton("Arm Stay");
		armAwayButton = createThinButton("Arm Away");
		disarmButton = createThinButton("Disarm");
		loginToElkButton = createThinButton("Go to ELK Console");
	

		// Stays hidden until updatePanel or updateAreaChanges sets visibility.
		setVisible(false);
		setLayout(new CardLayout());
		JPanel mp = new JPanel();
		mp.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 0;
		g.weighty = 0;
		g.gridx =0;
		g.gridy =0;
		g.anchor=GridBagConstraints.LINE_START;
		// Gives a 15-pixel gap to the right of every control in the row.
		g.insets = new Insets(0,0,0,15);
		
		mp.add(armedStateLabel, g);
		g.gridx++;
		mp.add(statusLabel, g);
		g.gridx++;
		mp.add(areaNameComboBox, g);
		g.gridx++;
		mp.add(armStayButton, g);
		g.gridx++;
		mp.add(armAwayButton, g);
		g.gridx++;
		mp.add(disarmButton, g);
		g.gridx++;
		mp.add(loginToElkButton, g);
		g.gridx++;
		// The trailing filler label takes all extra width, so the controls stay packed at the
		// left.
		g.weightx = 1;
		mp.add(new UDLabel(" "), g);
		add(mp, "1");

		mp = new JPanel();
		UDLabel l = new UDLabel("Not connected to the Elk Security System");
		l.setIcon(GUISystem.elkDisconnectedIcon);
		mp.add(l);
		add(mp, "0");
		UDElkValues.getInstance().addEventListener(elkListener);

		areaNameComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(ignoreWidgetUpdates)
					return;
				updateAreaChanges(getSelectedArea());
			}
		});
		// If the system is already connected, the connection event is replayed to load topology
		// and pick the card. Otherwise any selected area is drawn.
		if(UDElkValues.getInstance().isConnected()) {
			elkListener.onConnectionEvent(true);
		} else {
			updateAreaChanges(getSelectedArea());
		}
	}

	/**
	 * The entry value is the area id as text, which getSelectedArea parses back to find the area.
	 */
	NCAEntry getNCA(UDElkValues.Area a) {
		String name = a.name;
		if(name==null || name.length()==0)
			name = "Area "+a.id;
		return NCAEntry.create(a.name, "ELK_SLIM_A", a.id+"");

	}

	/**
	 * Returns null when the combo has no selection.
	 */
	UDElkValues.Area getSelectedArea() {
		NCAEntry nca = (NCAEntry)UDGuiUtil.getSelected(areaNameComboBox);
		if(nca==null)
			return null;
		return UDElkValues.getInstance().getArea(Integer.parseInt(nca.getValue()));
	}

	void updateAreaChanges(UDElkValues.Area a) {
		if(a==null)
			return;
		// When a different area arrives, it is selected in the combo. It becomes curArea only if
		// the combo then reports it as selected, so an area missing from the list is ignored.
		if(curArea==null || curArea!=a) {
			UDGuiUtil.setSelected(areaNameComboBox, getNCA(a));
			if(getSelectedArea()!=a)
				return;
			curArea = a;
		}


		String as = UDElkNls.areaArmedStateNames.get(curArea.armedState);
		// Armed states and arm-up states with no name in the lookup tables get a generic text.
		if(as==null) as = "Unknown Armed State";

		String aus = UDElkNls.areaArmUpStateNames.get(curArea.armUpState);		
		if(aus==null) aus = "Unknown Arm Up State";
		
		// A null alarm state shows as empty. A state with no mapped name shows its raw toString.
		String alrs = (curArea.alarmState==null)?"":UDElkNls.areaAlarmStateNames.get(curArea.alarmState);
		if(alrs==null) alrs = curArea.alarmState.toString();
		
		// No icon is shown when the disarmed state is unknown (null).
		Icon icon = (curArea.isDisarmed()==null)?null:(curArea.isDisarmed()==true)?GUISystem.disarmedIcon:GUISystem.armedIcon;
		armedStateLabel.setIcon(icon);
		armedStateLabel.setText(as);
	
		
		// With no active alarm, the status label shows the arm-up state. Otherwise it shows the
		// alarm state.
		if(curArea.isNoAlarmActive()) {
			statusLabel.setIcon(UDElkGui.areaArmUpStateIcons.get(curArea.armUpState));
			statusLabel.setText(aus);
		}else {
			statusLabel.setIcon(UDElkGui.areaAlarmStateIcons.get(curArea.alarmState));
			statusLabel.setText(alrs);
		}
		setVisible(true);
		updatePanel();
	
	}

	void updatePanel() {
		setVisible(UDElkValues.getInstance().isEnabled());
		((CardLayout)getLayout()).show(this,UDElkValues.getInstance().isConnected()?"1":"0");
	}
	
	/**
	 * Reads the ELK URLs from the first device as XML, picks an internal or external address, and
	 * launches the platform open command for it.
	 */
	public void loginToElkSystem() {
		String url = UDControlPoint.firstDevice.getSecuritySystemURLs("ELK");		
		URL internalUrl=null;
		URL externalUrl=null;
		try {
			if(url!=null) {
				XMLElement xml = new XMLElement();
				xml.parseString(url);
				// Descends through first children until it reaches the "urls" element.
				while(xml.getTagName().equals("urls")==false) {
					xml = (XMLElement)xml.getChildren().get(0);
				}
				Enumeration <XMLElement>e = xml.getChildren().elements();
				while(e.hasMoreElements() ) {
					xml = e.nextElement();
					if(xml.getTagName().equals("internal")) {
						internalUrl=new URL(xml.getContents());						
					}  else if(xml.getTagName().equals("external")) {
						String s = xml.getContents();
						// An external entry is used only if its text is longer than one character.
						if(s!=null && s.length()>1)
							externalUrl=new URL(s);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(internalUrl==null && externalUrl==null)
			return;
		// Internal is the default. External is used when it is the only one present.
		String startSite = (internalUrl==null)?externalUrl.toString():internalUrl.toString();
		if(externalUrl!=null) {
			// When an external URL exists, the user picks it with Yes. No falls back to internal
			// if present, and otherwise keeps external.
			if(JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
					"<html><b>Are you trying to access ELK RM remotely (from the internet)?</b></html>", 
					"Confirm",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
					startSite=externalUrl.toString();
			}else if(internalUrl!=null) {
				startSite=internalUrl.toString();
			}
		}
		
		try {
			Runtime.getRuntime().exec((GUISystem.getExecCommand(startSite)));
		} catch (Exception e) {
			// If launching fails, the URL is shown in a dialog instead.
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), startSite);
		}
		
	}	
}
