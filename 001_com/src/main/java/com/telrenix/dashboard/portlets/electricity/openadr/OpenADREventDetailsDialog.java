/*
 * Shows a popup with the full details of one OpenADR event. It stacks an extended event panel, a
 * signals panel and a targets panel vertically and adds an opt-out button. Each call to refresh
 * passes the event to all three panels and stores it. It then enables opt-out only when the event
 * has a non-null first signal and reports that it can opt out. A click sends the opt request on a
 * background thread and disables the button until a later refresh evaluates it again.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEventSignal;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;

public class OpenADREventDetailsDialog extends UDPopup implements UDPopupListener {
	private static int DEFAULT_PANEL_WIDTH = 775;
	/**
	 * The dialog is 5 pixels wider than a panel, so 780 by default.
	 */
	private static int DEFAULT_DIALOG_WIDTH = OpenADREventDetailsDialog.DEFAULT_PANEL_WIDTH + 5;

	private OpenADREventPanel eventPanel = null;
	private OpenADRSignalsPanel signalsPanel = null;
	private OpenADRTargetsPanel targetsPanel = null;

    private UDButton optOut;

	/**
	 * Set only by refresh; both setOpt and the opt-out worker thread read it from here.
	 */
	EiEvent event;

	public OpenADREventDetailsDialog(Frame frame) {
	    super(frame, DbImages.getIcon("dialogBackground"), false, true);

	    setTitle(DbNLS.getString("OPEN_ADR_EVENT_DETAILS_TITLE"));       
	    setIcon(DbImages.getDialogIcon("openADR"));
	    addPopupListener(this);
	    setBodyBorder(null);
	    getBody().setAutoscrolls(true);	    

	    // OK is hidden because the dialog has nothing to confirm; ok() and cancel() are
	    // deliberately empty.
	    ok.setVisible(false);
	    eventPanel = new OpenADREventPanel(true);
	    signalsPanel = new OpenADRSignalsPanel();
	    targetsPanel = new OpenADRTargetsPanel();

	    getBody().setLayout(new BorderLayout());

	    getBody().add(eventPanel, BorderLayout.NORTH);
	    getBody().add(signalsPanel, BorderLayout.CENTER);
	    getBody().add(targetsPanel, BorderLayout.SOUTH);

	    // The viewport is 775 + 5 + 50 = 830 pixels wide and fixed at 620 high, so taller content
	    // scrolls inside the body.
	    getScrollPane().getViewport().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH+50, 620));

	    optOut = UDButton.createDisableButton(DbNLS.getString("OPEN_ADR_OPT_OUT"));	    
	    optOut.setToolTipText(DbNLS.getString("OPEN_ADR_OPT_OUT_TT"));
	    optOut.addActionListener(new ActionListener() {
	    	@Override
	    	public void actionPerformed(ActionEvent e) {
	    		// Passing false asks for an opt-out; disabling the button at once stops further
	    		// clicks from sending another request before the next refresh.
	    		processOpt(false);	        	
	    		optOut.setEnabled(false);
	    	}
	    });		
	    ops.add(Box.createHorizontalStrut(20));
	    ops.add(optOut);

	    pack();
	}

	@Override
	public void cancel() { }
	@Override
	public void ok() { }

	public void refresh(final EiEvent event) {
		eventPanel.refresh(event);
		signalsPanel.refresh(event);
		targetsPanel.refresh(event);

		// The event is stored after the panels are updated but before setOpt, which reads this
		// field.
		this.event = event;
		setOpt();
	}

	private void setOpt() {
		if(event == null
				|| event.getSignals() == null
				|| event.getSignals().size() == 0) {
			this.optOut.setEnabled(false);
		}
		else {
			// Only the first signal decides; the signals after it are never examined here.
			EiEventSignal signal = (EiEventSignal) event.getSignals().get(0);

			if(signal == null) {
				this.optOut.setEnabled(false);
				return;
			}

			optOut.setEnabled(event.canOptOut());
		}
	}

    // Sends the opt request for the current event to the device in the background.
    private void processOpt(final boolean opt) {
    	// With no device configured, the click does nothing except leave the button disabled.
    	final UDProxyDevice device 	= ConfigUtil.getDevice();
        if ( device == null)
            return;
        
    	new Thread() {
    		@Override
    		public void run(){
    			// The hourglass is turned off again on both exit paths, the missing-URL return and
    			// the normal end.
    			DbUI.setHourGlass(OpenADREventDetailsDialog.this, true);
    		    String optURL = EiEvents.getOptURL(event, opt);
    		    if(optURL == null) {
    		    	DbUI.setHourGlass(OpenADREventDetailsDialog.this, false);
    		    	return;
    		    }

    		    device.submitRESTRequest(optURL);

    		    DbUI.setHourGlass(OpenADREventDetailsDialog.this, false);
    		}
    	}.start();

    }	
}
