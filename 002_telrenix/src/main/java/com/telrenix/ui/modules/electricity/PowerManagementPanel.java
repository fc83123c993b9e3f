/*
 * Panel for the Main tab with two parts: common electricity settings read from and written to a
 * configuration file on the first device, and, when that device supports power management, the
 * per-node grid. Each part has its own Save button, which changes enable and which is disabled
 * again once values are loaded or saved. refresh reloads the common settings and then the grid,
 * and update passes single-node changes to the grid. Grid saves run on a worker thread, while the
 * common save runs on the event thread.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.ElectricityConfig;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PowerManagementPanel extends JPanel implements ActionListener,TableModelListener {
    /**
     * Null unless the device supports power management; every use checks it first.
     */
    private PowerManagementGrid pwGrid = null;
    private JButton apply = null;
    private JSpinner commonBasePrice = null;
    private JComboBox commonProvider = null;
    private JSpinner enrollmentGroup = null;
    private JButton commonApply = null;


    //
    // Public
    //
    public PowerManagementPanel() {
        GUISystem.initComponent(this);
        setLayout(new BorderLayout());
        JPanel commonContainer = new JPanel();
        GUISystem.initComponent(commonContainer);
        commonContainer.add(getCommonPanel());
        add(commonContainer,BorderLayout.NORTH);
        if(UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.getProductInfo().supportsPowerManagement()) {
            JPanel pwPanel = new JPanel();
            GUISystem.initComponent(pwPanel);
            pwPanel.setLayout(new BorderLayout());
            // The panel acts as the grid's table listener, so user edits reach tableChanged.
            pwGrid = new PowerManagementGrid(this);
            
            JScrollPane jScrollPane_power = new JScrollPane(pwGrid);
            jScrollPane_power.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
            pwPanel.add(jScrollPane_power,BorderLayout.CENTER);
            pwPanel.setBorder(BorderFactory.createTitledBorder("Power Management Settings"));
            
            add(pwPanel,BorderLayout.CENTER);
            JPanel buttonsContainer = new JPanel();
            GUISystem.initComponent(buttonsContainer);
            apply = GUISystem.createButton("Save");
            // This panel's own actionPerformed is empty; the listener added below does the saving.
            apply.addActionListener(this);
            buttonsContainer.add(apply);
            pwPanel.add(buttonsContainer,BorderLayout.SOUTH);
            // Save stays disabled until tableChanged reports the first user edit.
            apply.setEnabled(false);
            // The save runs on a separate thread so the waiting loop in saveAll() does not block
            // the event thread. Save is disabled while it runs, and enabled again if any row fails.
            apply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if(pwGrid != null) {
                        apply.setEnabled(false);
                        Thread t = new Thread() {
                            public void run() {
                                // Swing state is changed on the event thread through invokeLater,
                                // not from this worker thread.
                                if(!pwGrid.saveAll()) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            apply.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        };
                        t.start();
                    }
                }
            });
        }	
    }
    
    public void init() {
    }
    /**
     * The common settings load first, and then the grid refreshes through its own refresh.
     */
    public void refresh() {
        refreshCommonSettings();
        if(pwGrid != null) {
            pwGrid.refresh();
        }
    }
    
	public void update(UDProxyDevice currentDevice, UDNode node) {
		if(pwGrid != null) {
			pwGrid.update(currentDevice,node);
		}
	}    
	
    /**
     * Builds the common settings form; one listener on all three inputs enables its Save button,
     * and CommonSaver writes the values.
     */
    private JPanel getCommonPanel() {
        CommonSaver saver = new CommonSaver();
        CommonChangeListener listener = new CommonChangeListener();
        SpinnerNumberModel basePriceNumModel = new SpinnerNumberModel();
        basePriceNumModel.setMinimum(Integer.valueOf(1));
        basePriceNumModel.setMaximum(Integer.valueOf(65536));
        basePriceNumModel.setValue(Integer.valueOf(0));
        // Listeners are added after the starting value is set, so building the form enables
        // nothing; later setValue calls do fire them.
        basePriceNumModel.addChangeListener(listener);
        commonBasePrice = new JSpinner(basePriceNumModel);
        
        SpinnerNumberModel enrolmentNumModel = new SpinnerNumberModel();
        enrolmentNumModel.setMinimum(Integer.valueOf(0));
        enrolmentNumModel.setMaximum(Integer.valueOf(255));
        enrolmentNumModel.setValue(Integer.valueOf(0));
        enrolmentNumModel.addChangeListener(listener);
        enrollmentGroup = new JSpinner(enrolmentNumModel);        
        
        commonApply = GUISystem.createButton("Save");
        commonApply.addActionListener(saver);
        
        
        // Provider choices come from NLS.ELECTRICITY_PROVIDER_IDS, and the first one is the
        // fallback in refreshCommonSettings.
        commonProvider = new JComboBox(NLS.ELECTRICITY_PROVIDER_IDS);
        commonProvider.addActionListener(listener);

        JPanel panel = new JPanel();
        GUISystem.initComponent(panel);
     	GridBagConstraints c = new GridBagConstraints();
     	panel.setLayout(new GridBagLayout());
     	
    	// Rows 0 to 2 each place a label in column 0 and its input in column 1.
    	c.gridx = 0;
     	c.gridy = 0;
     	c.anchor = GridBagConstraints.LINE_START;
     	
     	c.fill = GridBagConstraints.HORIZONTAL;

     	panel.add(new UDLabel("Base Price (cent)",true),c);
     	c.gridx = 1;
     	panel.add(commonBasePrice,c); 
     	
     	c.gridx = 0;
     	c.gridy++;
     	panel.add(new UDLabel("Enrollment Group",true),c);
     	c.gridx = 1;
     	panel.add(enrollmentGroup,c);     	
     	c.gridx = 0;
     	c.gridy++;     	
     	panel.add(new UDLabel("Provider",true),c);
     	c.gridx = 1;
     	panel.add(commonProvider,c);     	
     	
     	JPanel container = new JPanel();
     	GUISystem.initComponent(container);
     	
     	JPanel buttonsContainer = new JPanel();
     	GUISystem.initComponent(buttonsContainer);
     	
     	buttonsContainer.add(commonApply);
     	container.setLayout(new BorderLayout());
     	container.add(panel,BorderLayout.CENTER);
     	container.add(buttonsContainer,BorderLayout.SOUTH);
     	container.setBorder(BorderFactory.createTitledBorder("Common Settings"));
     	commonApply.setEnabled(false);
     	
        return container;
    }
    
    private void refreshCommonSettings() {
        byte[] data = UDControlPoint.firstDevice.getSystemConfigurationFile(ElectricityConfig.ELECTRICITY_CONFIG_FILE);
        // If the device returns no file, the controls keep their current values.
        if(data == null) {
            return;
        }
        
        // The bytes are decoded with the platform's default charset.
        ElectricityConfig config = new ElectricityConfig(new String(data));
        if(config == null) {
            return;
        }
        try {
            // A value the spinner rejects, such as null, falls back to 0.
            commonBasePrice.setValue(config.BasePrice);
        } catch (Exception e1) {
            commonBasePrice.setValue(Integer.valueOf(0));
        }
        try {
            enrollmentGroup.setValue(config.EnrollmentGroup);
        } catch (Exception e1) {
            enrollmentGroup.setValue(Integer.valueOf(0));
        }
        
        if(config.ProviderId==null) {
            commonProvider.setSelectedIndex(0);
        } else {
            // An id that is not among the combo's items leaves the selection as it was.
            commonProvider.setSelectedItem(config.ProviderId);
        }
        // Comes last because the setValue and selection calls above fire the change listener,
        // which enables Save.
        commonApply.setEnabled(false);
    }
    
    public void stop() {
    }
    public void actionPerformed(ActionEvent ae) {

    }
    
    /**
     * Fired by user edits and by the class editor's default writes; the event's first row is
     * marked for saveAll.
     */
    public void tableChanged(TableModelEvent tme) {
        if(pwGrid != null) {
            apply.setEnabled(true);
            pwGrid.setChanged(tme.getFirstRow(), tme.getColumn());
        }
    }
    /**
     * Any action or spinner change on a common input enables the common Save button.
     */
    private class CommonChangeListener implements ActionListener, KeyListener, ChangeListener {
        public void actionPerformed(ActionEvent ae) {
            commonApply.setEnabled(true);
        }
        public void keyReleased(KeyEvent arg0) {
        }
        public void keyTyped(KeyEvent arg0) {
            commonApply.setEnabled(true);
        }
        public void keyPressed(KeyEvent arg0) {
            
        }
        public void stateChanged(ChangeEvent arg0) {
            commonApply.setEnabled(true);
        }        
    }
    
    private class CommonSaver implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Builds the config from the three inputs, sends it to the device as DIML text, and
            // then disables Save.
            ElectricityConfig config = new ElectricityConfig(commonBasePrice.getValue(),enrollmentGroup.getValue(),(String)commonProvider.getSelectedItem());
            UDControlPoint.firstDevice.saveSystemConfigurationFile(ElectricityConfig.ELECTRICITY_CONFIG_FILE, config.toDIML().toString(),(char) 1);
            commonApply.setEnabled(false);
        }
    }
    
}
