package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.widgets.UDComboBoxWidget;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDReportWidget;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InsteonLocationView extends LocationView {

	private static final long serialVersionUID = -2973060859282653595L;

	private LightActions actions;	
	
	private InsteonOnLevelWidget ol;
	private InsteonRampRateWidget rr;
	private InsteonOnLevelWidget currStatus;
	private UDReportWidget statusWidget;
	private UDLabel oll;
	private UDLabel rrl;
	
	private JPanel preset1Panel;
	private JPanel preset2Panel;
	private JPanel viewPanel;
	
	private RemoteLinc2LocationPanel rl2Panel;
	private FanLincLocationPanel fanLincPanel;
	private CardLayout viewHandler;
	private CardLayout preset1ViewHandler;
	private CardLayout preset2ViewHandler;
	
	private JPanel topPanel;	
	
	private static String INSTEON_CLIMATE_VIEW = "CLV";
	private static String INSTEON_OTHER_VIEW = "OV";
	private static String INSTEON_POWER_VIEW = "PWR";
	private static String INSTEON_RL2_VIEW = "RL2";
	private static String INSTEON_FANLINC_VIEW = "FANLINC";
	private static String INSTEON_EDISP_VIEW = "EDISP";

	
	private InsteonSetpointWidget hSetpoint;
	private InsteonSetpointWidget cSetpoint;
	private InsteonThermostatModeWidget tMode;
	
	private UDLabel hls;
	private UDLabel cls;
	private UDLabel hll;
	private UDLabel cll;
	
	// set while the mode widget is refreshed so its change events are not submitted
	boolean ignoreModeWidget = false;
	
	@Override
	public boolean addDefaultButtons() {
		return false;
	}

	public InsteonLocationView( String friendlyName, UDProxyDevice device) {
		super (friendlyName);
		this.device = device;

		this.actions = new LightActions();
		
	}	
	
	private void makeOtherView() {
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		p.setLayout(new GridLayout(5, 1));
		p.setBorder(BorderFactory.createTitledBorder("Properties"));
		
		
		final UDControl controlST =this.device.controls.get("ST");
		if (controlST!= null) {
			this.currStatus = new InsteonOnLevelWidget( controlST, true);
			p.add(this.currStatus.getComponent());
			this.currStatus.setLabelText("Current State");	
			this.currStatus.addWidgetChangeListener(this);
			
		} 		
		
		
		final UDControl controlOL =this.device.controls.get("OL");
		if (controlOL != null) {			
			
			this.ol = new InsteonOnLevelWidget ( controlOL, true);
			p.add(this.ol.getComponent());
			this.ol.setLabelText(this.ol.getLabelText() + " [Applied Locally]");
			
			registerDefaultWidget(this.ol);
		}
		
		final UDControl controlRR =this.device.controls.get("RR");
		if (controlRR != null) {
			this.rr = new InsteonRampRateWidget( controlRR, true);
			
			p.add(rr.getComponent());
			this.rr.setLabelText(this.rr.getLabelText() + " [Applied Locally]");
			
			registerDefaultWidget(this.rr);
		}
		
		
		
		this.viewPanel.add(INSTEON_OTHER_VIEW, p);
		
	}
	private void makeClimateView() {
		JPanel p = new JPanel();
		UDWidget w;
		GUISystem.initComponent(p);
		p.setLayout(new GridLayout(5, 1));
		p.setBorder(BorderFactory.createTitledBorder("Properties"));
		
		JPanel uPanel = new JPanel();
		GUISystem.initComponent(uPanel);		
		final UDControl control =this.device.controls.get("CLISPH");
		if (control!= null) {
			this.hSetpoint = new InsteonSetpointWidget( control, true);			
			uPanel.add(hSetpoint.getComponent());
			registerDefaultWidget(this.hSetpoint);
		} 		
		final UDControl controlCoolSetpoint =this.device.controls.get("CLISPC");
		if (controlCoolSetpoint!= null) {
			this.cSetpoint = new InsteonSetpointWidget( controlCoolSetpoint, true);			
			uPanel.add(cSetpoint.getComponent());
			registerDefaultWidget(cSetpoint);
		}
		p.add(uPanel);
		
		final UDControl controlMode =this.device.controls.get("CLIMD");
		if (controlMode != null) {			
			this.tMode = new InsteonThermostatModeWidget ( controlMode, true, false);
			p.add(this.tMode.getComponent());
			registerDefaultWidget(this.tMode);
		}		
		
		final UDControl controlFSMode =this.device.controls.get("CLIFS");
		if (controlFSMode != null) {
			w = new UDComboBoxWidget( controlFSMode, true);
			p.add(w.getComponent());
			registerDefaultWidget(w);
		}		
		
		//IHCS
		final UDControl controlHCS =this.device.controls.get("CLIHCS");
		if (controlHCS != null) {
			final UDReportWidget hcsWidget = new UDReportWidget( controlHCS, true);
			hcsWidget.getComponent().setOpaque(true);
			hcsWidget.getWidgetComponent().setForeground(Color.RED);
			
			p.add(hcsWidget.getComponent());
			registerDefaultWidget(hcsWidget);
		}		
		this.viewPanel.add(INSTEON_CLIMATE_VIEW, p);
	}	
	
	private void makeOtherPreset1() {		
		
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		p.setLayout(new BorderLayout());
		
		this.oll = new UDLabel("", JLabel.CENTER);
		p.add(this.oll, BorderLayout.CENTER);
		
		p.setBorder(BorderFactory.createTitledBorder("On Level"));
		this.preset1Panel.add(INSTEON_OTHER_VIEW, p);
	}
	
	
	private void makeClimatePreset1() {
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		
		p.setBorder(BorderFactory.createTitledBorder("Setpoint"));
		this.preset1Panel.add(INSTEON_CLIMATE_VIEW, p);
		
		this.hls = new UDLabel("", JLabel.LEFT);
		p.add(this.hls);
		
		this.hll = new UDLabel("Heat  ");
		this.hll.setForeground(Color.RED);
		
		this.cll = new UDLabel("Cool  ");
		p.add(this.hll);
		this.cls = new UDLabel("", JLabel.RIGHT);
		p.add(this.cls);
		
		p.add(this.cll);
		
	}

	private void makeAPowerPreset1() {
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		
		p.setBorder(BorderFactory.createTitledBorder("Accumulated Power"));
		this.preset1Panel.add(INSTEON_POWER_VIEW, p);
		
		final UDControl control =this.device.controls.get("TPW");
		if (control != null) {
			final InsteonAPowerWidget w = new InsteonAPowerWidget( control, false);
			w.getComponent().setOpaque(true);
			w.getWidgetComponent().setForeground(Color.RED);
			
			p.add(w.getComponent());
			registerDefaultWidget(w);
		}
	}	
	
	private void makeOtherPreset2() {		
		
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		p.setLayout(new BorderLayout());
		
		this.rrl = new UDLabel("", JLabel.CENTER);
		p.add(this.rrl, BorderLayout.CENTER);
				
		p.setBorder(BorderFactory.createTitledBorder("Ramp Rate"));
		this.preset2Panel.add(INSTEON_OTHER_VIEW, p);
	}
	private void makeClimatePreset2() {
		JPanel p = new JPanel();
		GUISystem.initComponent(p);
		p.setLayout(new BorderLayout());
		
		final UDControl control =this.device.controls.get("CLIHUM");
		if (control != null) {
			final InsteonHumidityWidget w = new InsteonHumidityWidget( control, false);
			w.getWidgetComponent().setForeground(InsteonGUI.INSTEON_LIGHT_COLOR);
			w.getWidgetComponent().setFont(GUISystem.UD_FONT);
					
			p.setBorder(BorderFactory.createTitledBorder("Humidity"));
			p.add(w.getComponent(), BorderLayout.CENTER);
			registerDefaultWidget(w);
			this.preset2Panel.add(INSTEON_CLIMATE_VIEW, p);
		}
	}
	@Override
	public void startSpecific() {
		this.topPanel = new JPanel();
		this.topPanel .setBackground(GUISystem.BACKGROUND_COLOR);
		this.topPanel.setLayout(new GridLayout(1, 3));

			JPanel p = new JPanel();
			
			p.setBackground(GUISystem.BACKGROUND_COLOR);
			p.setLayout(new BorderLayout());
			p.setBorder(BorderFactory.createTitledBorder("Current State"));
			
			final UDControl controlST =this.device.controls.get("ST");
			if (controlST!= null) {
				this.statusWidget = new InsteonStatusWidget( controlST, true);
				this.statusWidget.getWidgetComponent().setForeground(InsteonGUI.INSTEON_LIGHT_COLOR);
				this.statusWidget.getWidgetComponent().setFont(GUISystem.UD_FONT);
				p.add(this.statusWidget.getComponent(), BorderLayout.CENTER);

				registerDefaultWidget(this.statusWidget);
			}
			final JPanel statusHolder =new JPanel();
			GUISystem.initComponent(statusHolder);
			statusHolder.setLayout( new GridLayout(1, 1));
			statusHolder.add(p);
			this.topPanel.add(statusHolder);
			
			
		this.preset1Panel =new JPanel();
		this.preset1Panel.setLayout(new CardLayout());
		GUISystem.initComponent(this.preset1Panel);
		makeOtherPreset1();
		makeClimatePreset1();
		makeAPowerPreset1();		
		this.preset1ViewHandler =(CardLayout)this.preset1Panel.getLayout();
		
		
			final JPanel preset1Holder = new JPanel();
			GUISystem.initComponent(preset1Holder);
			preset1Holder.setLayout( new GridLayout(1, 1));
			preset1Holder.add(this.preset1Panel);
			this.topPanel.add(preset1Holder);
		
		this.preset2Panel = new JPanel();
		this.preset2Panel.setLayout(new CardLayout());
		GUISystem.initComponent(this.preset2Panel);
		makeOtherPreset2();
		makeClimatePreset2();		
		this.preset2ViewHandler =(CardLayout)this.preset2Panel.getLayout();

			final JPanel preset2Holder = new JPanel();
			preset2Holder.setLayout( new GridLayout(1, 1));
			GUISystem.initComponent(preset2Holder);
			preset2Holder.add(this.preset2Panel);
			
		this.topPanel.add(preset2Holder);

		this.center.add(this.topPanel, BorderLayout.NORTH);
		
		this.viewPanel = new JPanel();
		GUISystem.initComponent(this.viewPanel);
		this.viewPanel.setLayout(new CardLayout());

		makeOtherView();
		makeClimateView();

		this.rl2Panel = new RemoteLinc2LocationPanel();
		this.viewPanel.add(INSTEON_RL2_VIEW, this.rl2Panel);
		
		this.fanLincPanel = new FanLincLocationPanel(this.device);
		this.viewPanel.add(INSTEON_FANLINC_VIEW, this.fanLincPanel);
		
		final JPanel eDispPanel = new JPanel();
		GUISystem.initComponent(eDispPanel);
		this.viewPanel.add(INSTEON_EDISP_VIEW, eDispPanel);
		
		this.viewHandler =(CardLayout) this.viewPanel.getLayout();
		
		this.center.add(this.viewPanel, BorderLayout.CENTER);
		
		InsteonGUI.makeInsteonButtons(this.ops, this.actions, false);
		

		
	}
	
	public void refreshFanLincView(UDTreeNode selectedNode) {		
		this.fanLincPanel.refresh(selectedNode);
		this.viewPanel.setVisible(true);
		this.preset2Panel.setVisible(false);
		this.preset1Panel.setVisible(false);
		this.viewHandler.show(this.viewPanel, INSTEON_FANLINC_VIEW);
	}

	
	public void refreshRemoteLinc2View(UDTreeNode selectedNode) {		
		this.rl2Panel.refresh(selectedNode);
		this.viewPanel.setVisible(true);
		this.preset2Panel.setVisible(false);
		this.preset1Panel.setVisible(false);
		this.viewHandler.show(this.viewPanel, INSTEON_RL2_VIEW);
	}
	
	public void refreshEnergyDisplayView(UDTreeNode selectedNode) {		
		this.viewPanel.setVisible(true);
		this.preset2Panel.setVisible(false);
		this.preset1Panel.setVisible(false);
		this.viewHandler.show(this.viewPanel, INSTEON_EDISP_VIEW);
	}
	
	public void refreshClimateDevice(UDNode node) {
		final boolean displayable=InsteonGUI.isDisplayable(node);		
		
		ignoreModeWidget = true;
		this.tMode.refreshActions(InsteonOps.isTempLinc(node));
		ignoreModeWidget = false;
		
		this.viewPanel.setVisible(displayable);			
		this.preset2Panel.setVisible(displayable);
		this.preset1Panel.setVisible(displayable);
		this.viewHandler.show(this.viewPanel, INSTEON_CLIMATE_VIEW);
		this.preset1ViewHandler.show(this.preset1Panel, INSTEON_CLIMATE_VIEW);
		this.preset2ViewHandler.show(this.preset2Panel, INSTEON_CLIMATE_VIEW);
		
		updateSetpoints();
	}
	private void updateIMeterSolo () {
		this.viewPanel.setVisible(false);
		this.preset1ViewHandler.show(this.preset1Panel, INSTEON_POWER_VIEW);
		this.preset2Panel.setVisible(false);
		this.preset1Panel.setVisible(true);
	}
	private void updateSetpoints() {
		int mode = UDUtil.parseInteger((String) tMode.getValue(), 0);

		//Heat and Cool setpoints
		this.hls.setText(GUISystem.getDisplayed(this.hSetpoint.getFormattedValue(), false));
		this.cls.setText(GUISystem.getDisplayed(this.cSetpoint.getFormattedValue(), false));

		boolean isAuto = mode == 5 || mode == 6 || mode == 7;
		boolean h = mode == 5 ||  mode == 6||mode == 3 || mode == 1;
		boolean c = mode == 5 ||  mode == 7||mode == 3 || mode == 2;
		
		this.cSetpoint.setVisible(c && isAuto==false);
		this.hSetpoint.setVisible(h && isAuto==false);
		this.hls.setVisible(h);
		this.hll.setVisible(h);
		this.cls.setVisible(c);
		this.cll.setVisible(c);
		
	}
	
	public void refresh() {
		super.refresh();

		UDNode node = this.device.getNode(this.selectedTreeNode.id);
		
		InsteonGUI.setApplicableButtons(this.ops, node);
		
		if (InsteonOps.isFanLinc_Fan(node)) {
			refreshFanLincView(this.selectedTreeNode);
			return;
		}
		if (InsteonOps.isRemoteLinc2(node)) {
			refreshRemoteLinc2View(this.selectedTreeNode);
			return;
		}
		if (InsteonOps.isEnergyDisplay(node)) {
			refreshEnergyDisplayView(this.selectedTreeNode);
			return;
		}
		if (InsteonOps.isClimateControlDevice(node)) {
			refreshClimateDevice(node);
			return;
		}						
		if (InsteonOps.isIMeterSolo(node)) {
			updateIMeterSolo();
			return;
		}		
        this.preset1ViewHandler.show(this.preset1Panel, INSTEON_OTHER_VIEW);
        this.preset2ViewHandler.show(this.preset2Panel, INSTEON_OTHER_VIEW);
		this.viewHandler.show(this.viewPanel, INSTEON_OTHER_VIEW);
		if (InsteonOps.isBallastDimmerController(node)) {
			this.preset1Panel.setVisible(false);			
			this.preset2Panel.setVisible(false);			
			this.viewPanel.setVisible(false);
			return;			
		} 
		if (InsteonOps.isIOInput(node)) {
			this.preset1Panel.setVisible(false);			
			this.preset2Panel.setVisible(false);			
			this.viewPanel.setVisible(false);
			return;			
		} 	
		if (InsteonOps.isSynchroLinc(node)) {
			this.preset1Panel.setVisible(false);			
			this.preset2Panel.setVisible(false);			
			this.viewPanel.setVisible(false);
			return;			
		} 		
		if (InsteonOps.isIrrigationDevice(node)) {
			this.preset1Panel.setVisible(false);			
			this.preset2Panel.setVisible(false);			
			this.viewPanel.setVisible(false);
			return;			
		} 				
		// default
		if (InsteonGUI.isDisplayable(node)) {
			
			if (InsteonOps.isSwitchedDevice(node)) {
				this.preset1Panel.setVisible(false);			
				this.preset2Panel.setVisible(false);			
				this.viewPanel.setVisible(false);
				return;
				
			} 
			this.preset1Panel.setVisible(true);		
			this.preset2Panel.setVisible(true);			
			this.viewPanel.setVisible(true);
			updateOnLevelAndRampRate(node);
			
			updateCurrentLevel(node, node.getAction("ST"));	
				
			
		}
		else {
			this.preset1Panel.setVisible(false);			
			this.preset2Panel.setVisible(false);			
			this.viewPanel.setVisible(false);
		}
	}
	
	private void updateOnLevelAndRampRate(UDNode d) {
		
		this.oll.setText(GUISystem.getDisplayed(this.ol.getLabelForValue((String)this.ol.getValue(), d, (short)0), false));		
		this.rrl.setText(GUISystem.getDisplayed(this.rr.getLabelForValue((String)this.rr.getValue(), d, (short)0), false));		
		
	}
	public void updateCurrentLevel( UDNode node, Object value ) {
		if (InsteonOps.isFanLinc_Fan(node)) {
			this.fanLincPanel.updateCurrentLevel();
		}
		else if (InsteonOps.isDimmable(node)) {
			this.currStatus.setVisible(true);
			this.currStatus.setWidgetValue(value, node);
		}
		else {
			this.currStatus.setVisible(false);
		}
	}	
	
	public class LightActions  implements ActionListener, MouseListener
	{

		public void performAction(ActionEvent e) {
			if (e.getActionCommand().equals("DON") ||
					e.getActionCommand().equals("DFON")){
				device.submitRequest(e.getActionCommand(), null, selectedTreeNode.id);						
			}
			else if (e.getActionCommand().equals("BUTG")) {
				if (selectedTreeNode == null || selectedTreeNode.device == null) return;
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				
				if (node ==null || InsteonOps.isKeypadLinc(node) == false) return;
				new InsteonButtonGroups(node, selectedTreeNode.device, '\u0001').setVisible(true);
			}
			else if (e.getActionCommand().equals("BT"))	{
				if (selectedTreeNode == null || selectedTreeNode.device == null) return;
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				
				if (node ==null || InsteonOps.isKeypadLinc(node) == false) return;
				Object xml = device.sendDeviceSpecific("G_BT", selectedTreeNode.id, null, '\0', null);
				
				if (xml == null) return;
				
				InsteonButtonToggleDialog dialog;
				try {
					dialog= new InsteonButtonToggleDialog((String) xml, node);
				} catch (Exception ex) {
					return;
				}
				

				dialog.setVisible(true);
			}
			else if (e.getActionCommand().equals("S_SCHED")) {
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				if (node == null) return;
				
				if (InsteonOps.getDriverVersion() >0 && InsteonPropertiesDialog.isSupported(node)) {
					InsteonPropertiesDialog.openDialogBox("SCHED",selectedTreeNode);
					return;
				} 				
			}								
			else if (e.getActionCommand().equals("S_TV")) {
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				if (node == null) return;
				
				if (InsteonOps.getDriverVersion() >0 && InsteonPropertiesDialog.isSupported(node)) {
					InsteonPropertiesDialog.openDialogBox(null,selectedTreeNode);
					return;
				} 
				if (InsteonOps.isIrrigationDevice(node)) {
					new EZRainTimerDialog(device).init(selectedTreeNode.id);
					return;
				}			
				if (InsteonOps.isIOLinc(node)) {	
					if (InsteonOps.getDriverVersion() > 0){
						new IOLincOptionsDialog(device, selectedTreeNode);
					} else {
						new IOLincDurationDialog(device).init(selectedTreeNode.id);
					}
					return;
				}							
				if (InsteonOps.isSwitchLincTimer(node)) {
					new SWLTimerDialog(device).init(selectedTreeNode.id);
					return;
				}			
				if (InsteonOps.isMotionSensor(node)) {	
					if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
				            "<html><b>One or more of your battery powered devices need to be put in communications mode<br>" +
				            		"to complete this operation.</b><br><br>" +
				            		"<b>Door Sensor<br>" +
				            		"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>" +
				            		"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br>" +
				            		"<b>RemoteLinc 2<br>" +
				            		"&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>" +
				            		"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>" +
				            		"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br>" +
				            		"<b>RemoteLinc<br>" +
				            		"&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>" +
				            		"&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br><br>" +
				            		"<b>Motion Sensor or Open/Close Sensor<br>" +
				            		"&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br><br>" +
				            		"<b>Click <font color=\"red\">Ok</font> when complete</html>", "Confirm", JOptionPane.OK_CANCEL_OPTION) ==JOptionPane.OK_OPTION) {			
						new MotionSensorOptionsDialog(device).init(selectedTreeNode.id);
					}
					return;
				}				
				
				if (InsteonOps.isSynchroLinc(node)) {
					new SynchroLincOptionsDialog(device).init(selectedTreeNode.id);
					return;
				}							

				if (InsteonOps.isClimateControlDevice(node)) {
					new ThermostatOptionsDialog(device).init(selectedTreeNode.id);
					return;
				}					
			}
			else if (e.getActionCommand().equals("BLL")) {
				
				if (selectedTreeNode == null || selectedTreeNode.device == null) return;
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				
				if (node ==null) return;
				
				
				if (InsteonOps.isKeypadLinc(node)) {
					final InsteonKPLBacklightDialog dialog;				
					try {
						dialog = new InsteonKPLBacklightDialog();
						dialog.refresh(selectedTreeNode.id);

						dialog.setVisible(true);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else {	
					final InsteonSWLBacklightDialog dialog;				
					try {
						dialog = new InsteonSWLBacklightDialog();
						dialog.refresh(selectedTreeNode.id);

						dialog.setVisible(true);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			else if (e.getActionCommand().equals("RESET")) {
				
				UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
				if (node == null) return;
				
				if (InsteonOps.isMicroOpenClose(node)) {
					new MicroOnOffTimerDialog(device).init(selectedTreeNode.id);
				}
				
			}
			else {				
				device.submitRequest (e.getActionCommand(), null, selectedTreeNode.id);				
			}									
		}
		
		public void actionPerformed(final ActionEvent e) {
			new Thread() {
				public void run() {
					performAction(e);
				}
			}.start();
		}//actionPerformed(
		

		public void mouseClicked(MouseEvent e) {			
		}

		public void mouseEntered(MouseEvent e) {		
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			if (e.getSource() instanceof JButton) {
				JButton b = (JButton) e.getSource();
				device.submitRequest ("BMAN", b.getActionCommand(), selectedTreeNode.id);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.getSource() instanceof JButton) {
				device.submitRequest ("SMAN", null, selectedTreeNode.id);
			}
		}
		
	}
	
	@Override
	public void widgetChanged(UDWidget widget) {
		if ((widget == this.ol || widget == this.currStatus) )
		{
			(new Thread() {

				public void run() {
					String action = "DON";				
					String value = widget == ol? (String) ol.getValue() : (String) currStatus.getValue();
					if (value.equals("0"))
						action = "DOF";
					device.submitRequest(action, action.equals("DON")? value:null, selectedTreeNode.id);
					if (widget == ol)
						device.submitRequest("OL", value, selectedTreeNode.id);					
				}

			}).start();

		}
		else if (widget == this.rr) {
			(new Thread() {
				public void run() {
					String value = (String) rr.getValue();
					device.submitRequest("RR", value, selectedTreeNode.id);
				}
			}).start();
		}
		else if (widget.control.name.equals("CLIFS") ||
				widget.control.name.equals("CLIMD") ||
				widget.control.name.equals("CLISPH") ||
				widget.control.name.equals("CLISPC"))		 {
			if (widget==this.tMode) { 
				if (this.ignoreModeWidget) return;
			}
	            
            (new Thread() {
				public void run() {
					if (device.submitRequest(widget.control.name, (String) widget.getValue(), selectedTreeNode.id)==false) {
						UDNode node = device.getNode(selectedTreeNode.id);
						if (node != null) {
							widget.setValueSilent(node.getAction(widget.control.name), node);
						}
					}
				}
			}).start();								
		}
	
	}

	@Override
	public boolean updateView(UDProxyDevice device, UDControl control, Object value, UDNode node) {
		if (super.updateView(device, control, value, node) == false ) return false;
		
		if (this.device == device && this.selectedTreeNode.id.equals(node.address)) {
			
			if (InsteonOps.isIMeterSolo(node)) {
				updateIMeterSolo();
				return true;				
			}
			if (InsteonOps.isClimateControlDevice(node)) {
				updateSetpoints();
				return true;
			}
			updateOnLevelAndRampRate(node);
			if (control.name.equals("ST")) {										
				updateCurrentLevel(node, value);	
			}
			
			return true;
		}
		return false;
	}	

}
