/*
 * Builds a modal dialog that reads and edits a device's option flags and its default countdown
 * timeout through InsteonEngineOps. init stores the target address, starts a background thread
 * that reads the flags (command 31) and the timeout (extended command 46), and then shows the
 * dialog. Each checkbox click sends command 32 straight away, and Save writes the spinner value
 * with extended command 46 on its own thread. Every send uses the address field, which stays null
 * until init runs.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SWLTimerDialog extends UDDialog {

	private static final long serialVersionUID = -4597296813093806380L;

	public static int SWL_MIN_TIMER_MIN = 0;
	public static int SWL_MAX_TIMER_MIN = 59;
	public static int SWL_MIN_TIMER_HOUR = 0;
	public static int SWL_MAX_TIMER_HOUR = 3;
	/**
	 * Upper bound for the spinner model and for the range check in updateTimeout.
	 */
	public static int SWL_DEFAULT_MAX_TIMER_MIN = 255;

	private JSpinner	defaultTimerMin = null;
	private UDProxyDevice device= null;
	/**
	 * Set by init and passed as the target of every command the dialog sends.
	 */
	private String        address = null;
	
	private JCheckBox pLock			= null;
	private JCheckBox ledOnTx		= null;
	private JCheckBox timerEnabled	= null;
	private JCheckBox triggerGroup	= null;
	private JCheckBox ledOn 		= null;
	private JCheckBox oneMinWarningOn = null;
	
		public SWLTimerDialog(final UDProxyDevice device) {
		super("Confirm");
		
        super.addKeyHandlers();

		// The model starts at 1 over the range 0..255 with step 1, and the next line drops it to 0
		// until the device read replaces it.
		defaultTimerMin		= new JSpinner	(new SpinnerNumberModel(1, SWL_MIN_TIMER_MIN , SWL_DEFAULT_MAX_TIMER_MIN , 1));
		defaultTimerMin.setValue(SWL_MIN_TIMER_MIN);
				
		this.setResizable(true);
        body.setLayout(new BorderLayout());
        JPanel timerPanel = new JPanel();
        GUISystem.initComponent(timerPanel);
        timerPanel.add(new UDLabel("Default Timeout (min)"));
        timerPanel.add(defaultTimerMin);
        JButton saveButton = GUISystem.createButton("Save");
        saveButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				updateTimeout();
			}
		});
        timerPanel.add(saveButton);
        
        body.add(timerPanel,BorderLayout.NORTH);
        
        JPanel options = getOptions();
        
        body.add(options,BorderLayout.CENTER);
        
		GUISystem.centerComponent(this,10,10);
        this.device = device;
        setModal(true);
        // Changes reach the device on each checkbox click or Save, so OK is hidden and Cancel only
        // closes the dialog.
        automaticDisposal = true;
        ok.setVisible(false);
        cancel.setText("Close");
        pack();
	}
	
	private JPanel getOptions() {
        
		 CheckBoxListener l = new CheckBoxListener();
    	 
         JPanel options = new JPanel();
         
         
         GUISystem.initComponent(options);
         
         // Six rows, one for each option checkbox, in the order they are added below.
         options.setLayout(new GridLayout(6,1));
    	  
    	  pLock 	= new JCheckBox("Local programming lockout");
    	  ledOnTx 	= new JCheckBox("LED on TX");
    	  timerEnabled 	= new JCheckBox("Countdown Timer Enabled");
    	  triggerGroup = new JCheckBox("Trigger Group");
    	  ledOn			= new JCheckBox("LED On");
    	  oneMinWarningOn = new JCheckBox("1 Minute Warning");
    	  
    	  GUISystem.initComponent(pLock,true);
    	  GUISystem.initComponent(ledOnTx,true);
    	  GUISystem.initComponent(timerEnabled,true);
    	  GUISystem.initComponent(triggerGroup,true);
    	  GUISystem.initComponent(ledOn,true);
    	  GUISystem.initComponent(oneMinWarningOn,true);
    	  
    	  pLock.addActionListener(l);
    	  ledOnTx.addActionListener(l);
    	  timerEnabled.addActionListener(l);
    	  triggerGroup.addActionListener(l);
    	  ledOn.addActionListener(l);
    	  oneMinWarningOn.addActionListener(l);
    	 
    	  options.add(pLock);
    	  options.add(ledOnTx);
    	  options.add(timerEnabled);
    	  options.add(triggerGroup);
    	  options.add(ledOn);
    	  options.add(oneMinWarningOn);
    	  return options;
    	 
         
	}
	
	/**
	 * Maps the clicked checkbox to a command 32 value, with two values per option. pLock and
	 * ledOnTx send the even value when checked (0, 2). The other four send the odd value when
	 * checked (5, 7, 9, 11), matching the inverted bits that updateOptions decodes. A new
	 * InsteonEngineOps is made for each click.
	 */
	public class CheckBoxListener implements ActionListener {
		 
		  public void actionPerformed(ActionEvent e) {
			  InsteonEngineOps db = new InsteonEngineOps(device);
			  
			  if (e.getSource() == pLock) db.sendCommand(address, 32, pLock.isSelected()? 0 : 1);
			  else
			  if (e.getSource() == ledOnTx) db.sendCommand(address, 32, ledOnTx.isSelected()? 2 : 3);
			  else
			  if (e.getSource() == timerEnabled) db.sendCommand(address, 32, timerEnabled.isSelected()? 5 : 4);
			  else
			  if (e.getSource() == triggerGroup) db.sendCommand(address, 32, triggerGroup.isSelected()? 7 : 6);
			  else
			  if (e.getSource() == ledOn)	db.sendCommand(address, 32, ledOn.isSelected()? 9 : 8);
			  else
			  if (e.getSource() == oneMinWarningOn)	db.sendCommand(address, 32, oneMinWarningOn.isSelected()? 11 : 10);
			  
			  
		  }
		}
	
	/**
	 * Decodes the flag byte from the command 31 reply. Bits 0 and 1 check their box when set, and
	 * bits 2 to 5 check their box when clear. For example, 0x05 checks pLock, unchecks ledOnTx and
	 * timerEnabled, and checks the remaining three.
	 */
	private void updateOptions(final int opFlags) {
		boolean isOtions = (opFlags & 1) == 1;
		pLock.setSelected(isOtions ? true : false);
		
		isOtions = (opFlags & 2) == 2;
		ledOnTx.setSelected(isOtions ?  true : false);
		
		// the remaining flags are set when the option is off
		isOtions = (opFlags & 4) == 4;
		timerEnabled.setSelected(isOtions ? false : true);
		
		isOtions = (opFlags & 8) == 8;
		triggerGroup.setSelected(isOtions ? false : true);
		
		isOtions = (opFlags & 0x10) == 0x10;
		ledOn.setSelected(isOtions ? false : true);
		
		isOtions = (opFlags & 0x20) == 0x20;
		oneMinWarningOn.setSelected(isOtions ? false : true);
		
	}
    
    /**
     * Payload for the extended read: 1, 0, then twelve zeros, 14 values in all.
     */
    private ArrayList <Integer> getReadData() {
    	
 	    ArrayList <Integer> l = new ArrayList<Integer>();
 	    
	    l.add(1);
	    l.add(0);	
 	    for (int i=0; i < 12; i++) {
 	    	l.add(0);
 	    }

 	    return l;
    }
    
    /**
     * Payload for the extended write: 1, 6, the minutes, then eleven zeros, 14 values in all. For
     * example, 30 minutes gives [1, 6, 30, 0, ...].
     */
    private ArrayList <Integer> getWriteData(final int minLeft) {
    	
  	    ArrayList <Integer> l = new ArrayList<Integer>();
  	    
 	    l.add(1);
 	    l.add(6);	
  	    l.add(minLeft);
  	    for (int i=0; i < 11; i++) {
 	    	l.add(0);
 	    }

  	   return l;
   }
    
	public void init(final String address) {
		this.address = address;
		// The reads run off the calling thread because the setVisible call below blocks on this
		// modal dialog.
		Thread t = new Thread() {
	    	
			public void run() {
				InsteonEngineOps db = new InsteonEngineOps (device);

					InsteonEngineOps.InsteonResponse result = db.sendCommand(address, 31, 0);
					// Only updateOptions depends on this null check. The extended read below runs
					// whether or not the first reply came back.
					if (result != null)
						updateOptions(result.getCmd2());
						result = db.sendExtendedCommand(address, 46, 0, 1, getReadData());
						if (result != null && result.getData() != null) {
							// The timeout is taken from element 3 of the reply data.
							defaultTimerMin.setValue(result.getData().get(3));
						}
				
			}
		};
		
		t.start();
		// Blocks until the dialog is closed, while the thread fills in the device values.
		setVisible(true);
	}
	/**
	 * Returns true as soon as the write thread has started, not when the device confirms the
	 * write. Returns false if the value is out of range or if any exception occurs, such as a
	 * value that is not an Integer. An out-of-range value first fires a cancel-sourced action at
	 * the UDDialog handler and then shows error 600.
	 */
	public boolean updateTimeout() {
		try {
		    
			Object o = defaultTimerMin.getValue();
			Integer i = (Integer)o;
				
			if (i < SWL_MIN_TIMER_MIN || i > SWL_DEFAULT_MAX_TIMER_MIN) {
				super.actionPerformed(new ActionEvent((cancel), -1, ""));
				Errors.showError(600, null);
				return false;
			}
		
		 
		final InsteonEngineOps db = new InsteonEngineOps (device);
		final ArrayList <Integer> in = getWriteData(i);
			Thread t = new Thread() {
		    	
				public void run() {
						// Uses the sendExtendedCommand overload with an extra boolean, unlike the
						// read in init.
						db.sendExtendedCommand(address, 46, 0, 0, false, in);
				}
			};
			
			t.start();
			
			return true;
		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * Always returns false.
	 */
	public boolean ok() {
		return false;
	}

	
}
