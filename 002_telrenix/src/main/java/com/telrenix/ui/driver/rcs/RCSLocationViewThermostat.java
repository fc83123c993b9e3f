/*
 * Thermostat view. Its two rows of status labels show temperature, both setpoints, the heating or
 * cooling state and the fan state. Its body holds setpoint, mode, schedule-mode and fan widgets
 * for whichever of those controls the device defines. buildViewPane creates and registers the
 * widgets, and updateMainStatus later copies the node's current values into both the labels and
 * the widgets. A query button sends a status request, and a schedule button opens a schedule
 * dialog for nodes of family "3".
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDComboBoxWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class RCSLocationViewThermostat extends RCSLocationView
{
    private final boolean SUPPORT_THERMOSTAT_SCHEDULE = true;
    @Override
    public boolean addDefaultButtons()
    {
        return false;
    }

    public RCSLocationViewThermostat(String id, UDProxyDevice device)
    {
        super(id, device);
    }
    
    @Override
    public void buildViewPane()
    {
        Actions actions = new Actions();
        
        createButton(UDDriversNLS.getString ("QUERY"),       "ST",              actions, ops);
        createButton(UDDriversNLS.getString("SCHEDULE"), "SetSchedule", scheduleListener, ops);

        JPanel panel = getViewBody();
        // Five rows hold at most four components: the setpoint panel, then the mode, schedule-mode
        // and fan widgets. Each widget is added only if the device has that control.
        panel.setLayout(new GridLayout( 5, 1));
        
        
        JPanel pPanel = new JPanel();        
        GUISystem.initComponent( pPanel );
        // Both setpoint widgets sit side by side in one panel that fills the first grid row.
        UDControl control = this.device.controls.get(RCSConstants.TSTAT_HEAT_SETPOINT);
        if (control != null)  
        {
            this.hSetpoint = new RCSSetpointWidget(true, control, true);
            pPanel.add(hSetpoint.getComponent());
            registerWidget(hSetpoint);
        }
        control = this.device.controls.get(RCSConstants.TSTAT_COOL_SETPOINT);
        if (control != null)
        {
            cSetpoint = new RCSSetpointWidget(false, control, true);
            pPanel.add(cSetpoint.getComponent());
            registerWidget(cSetpoint);
        } 
        panel.add(pPanel);
        
        control = this.device.controls.get(RCSConstants.TSTAT_MODE);        
        if (control != null)
        {
            tMode = new RCSModeWidget(control, true);
            panel.add(tMode.getComponent());
            registerWidget(tMode);
        }        
        control = this.device.controls.get(RCSConstants.TSTAT_SCHEDULE_MODE);
        if (control != null)
        {
            schedMode = new RCSModeWidget(control, true);
            panel.add(schedMode.getComponent());
            registerWidget(schedMode);
        }
        control = this.device.controls.get(RCSConstants.TSTAT_FAN_STATE);
        if (control != null )
        {
            fanState = new RCSFanStateWidget(control, true);
            panel.add(fanState.getComponent());
            registerWidget(fanState);
        }
    }
    
    @Override
    public int getNumMajorStatusRows()
    {
        // Two rows give six labels; updateMainStatus fills five and leaves the last one blank.
        return 2;
    }
    
    @Override
    public void updateMainStatus(boolean reset)
    {
        UDNode node = getSelectedNode();
        if (node == null)
            return;

        String state = null;
        // Heating/cooling state code: "0" idle, "1" heating, "2" cooling; any other or missing
        // value leaves the label empty.
        String s = node.getAction("CLIHCS");
        if( s != null )
        {
            if( s.equals("0") )
                state = "IDLE";
            else if( s.equals("1") )
                state = "HEATING";
            else if( s.equals("2") )
                state = "COOLING";
        }
        
        String hvac = state == null ? "" : UDDriversNLS.getString(state);

        String fstate = null;
        // Fan run state: "0" off, "1" on; any other or missing value leaves the label empty.
        s = node.getAction("CLIFRS");
        if (s != null)
        {
            if (s.equals("0"))
                fstate = "OFF";
            else if( s.equals("1"))
                fstate = "ON";
        }       
	    String fan = (fstate == null) ? "" : UDDriversNLS.getString(fstate);
	    
        // Temperature and setpoints show the node's raw value with a degree sign, e.g. "72" shows
        // as "72°".
        setMajorStatusLabel (reset, majorStatusLab[0], node.getAction(RCSConstants.TSTAT_TEMPERATURE) + "\u00B0" , UDDriversNLS.getString("TEMP") );
        setMajorStatusLabel (reset, majorStatusLab[1], node.getAction(RCSConstants.TSTAT_HEAT_SETPOINT) + "\u00B0", UDDriversNLS.getString("HEAT_SP")  );
        setMajorStatusLabel (reset, majorStatusLab[2], node.getAction(RCSConstants.TSTAT_COOL_SETPOINT) + "\u00B0", UDDriversNLS.getString("COOL_SP") );
        setMajorStatusLabel (reset, majorStatusLab[3], hvac, UDDriversNLS.getString("DC_CLIHCS_NAME") );
        setMajorStatusLabel (reset, majorStatusLab[4], fan, UDDriversNLS.getString("DC_CLIFRS_NAME") );
        
        // Each widget is synced to the node only if buildViewPane created it; the fields stay null
        // for controls the device lacks.
        if (this.hSetpoint != null)            
            hSetpoint.setValueSilent( node.getAction(RCSConstants.TSTAT_HEAT_SETPOINT),  node );
        if (this.cSetpoint != null)
            cSetpoint.setValueSilent( node.getAction(RCSConstants.TSTAT_COOL_SETPOINT), node  );
    
        if (this.tMode != null )
            tMode.setValueSilent( node.getAction(RCSConstants.TSTAT_MODE), node  );
            
        if (this.schedMode != null)
            schedMode.setValueSilent( node.getAction(RCSConstants.TSTAT_SCHEDULE_MODE), node  );
        
        if (this.fanState != null)
            fanState.setValueSilent( node.getAction(RCSConstants.TSTAT_FAN_STATE), node);

        this.center.repaint();
    }
    
    

    public class Actions implements ActionListener
    {
        public Actions()
        {}
        
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            new Thread()
            { 
                @Override
                public void run( )
                {   
                    // For the Query button this sends "ST" as the command with no value, on its
                    // own thread.
                    device.submitRequest(e.getActionCommand(), null,  selectedTreeNode.id);
                }
            }.start();

        }
    }
    
    // widget
    private RCSSetpointWidget hSetpoint = null;
    /**
     * Set only in buildViewPane; updateMainStatus checks each one for null before use.
     */
    private RCSSetpointWidget cSetpoint = null;    
    private UDComboBoxWidget tMode = null;
    private UDComboBoxWidget schedMode = null;
    private UDComboBoxWidget fanState = null;
    
    /**
     * buildViewPane must run after construction, because this listener and the widget fields are
     * set by field initializers that run only after the super constructor returns.
     */
    private ActionListener scheduleListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            UDNode node = selectedTreeNode.device.getNode(selectedTreeNode.id);
            // Opens the dialog only for a found node of family "3", the id the RCS driver
            // registers with; other nodes are ignored.
            if (node == null || !(node.getFamilyId().equals("3"))) return;

            // create RCS Thermostat Schedule Dialog
            new RCSThermostatScheduleDialog().openDialogBox( selectedTreeNode );
        }
    };
    
    
}
