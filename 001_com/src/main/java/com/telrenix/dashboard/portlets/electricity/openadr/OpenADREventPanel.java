/*
 * Shows one OpenADR event as labelled values in a fixed-width layout, in either a compact form or
 * an extended form chosen at construction. In compact form it adds a Details button that opens a
 * single OpenADREventDetailsDialog, tracked in detailsDialog and cleared by DetailsListener when
 * the dialog closes. refresh stores the event and updates the border title, status icon, value
 * labels and opt-out button in that order. It also passes the event on to any open details dialog,
 * so both views stay in step. Opt-out posts a REST request to the configured device on a
 * background thread.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.device.model.elec.oadr.EiDuration;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEventSignal;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.ui.modules.electricity.oadr.OpenADRUtil;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OpenADREventPanel extends JPanel implements IOpenADRPanel {	
	/**
	 * Holds the last non-null event given to refresh; it stays null until then, so getId returns
	 * null and both equals overloads return false.
	 */
	private EiEvent event						= null;

	private UDLabel status						= null;	
	private UDLabel startTime					= null; 
	private UDLabel endTime						= null; 	
	private UDLabel priority					= null; 
	private UDLabel disposition					= null; 
	private UDLabel currentValue				= null;
	private UDButton details;
	private UDButton optOut;
	private JCheckBox testEvent					= null;

	private UDLabel requestID					= null;
	private UDLabel createdDateTime				= null;
	private UDLabel responseRequired			= null;
	private UDLabel modificationNumber			= null;
	private UDLabel modificationTime			= null;
	private UDLabel modificationReason			= null;
	private UDLabel vtnComment					= null;
	private UDLabel marketContext				= null;
	private UDLabel eventStartTime				= null;
	private UDLabel notificationTime			= null;
	private UDLabel rampUpTime					= null;
	private UDLabel recoveryTime				= null;
    private UDLabel duration					= null;   
	private UDLabel startBefore					= null;	
	private UDLabel startAfter					= null;

	/**
	 * Fixed at construction; it selects which rows are laid out and the border title format.
	 */
	private boolean extended					= false;

	/**
	 * Holds at most one details dialog per panel; it is non-null only while that dialog is open.
	 */
	private OpenADREventDetailsDialog detailsDialog = null;

	/**
	 * Creates the compact form used in lists.
	 */
	public OpenADREventPanel() {
		this(false);
	}


	public OpenADREventPanel(boolean extended) {
		setOpaque(false);

		this.extended = extended;
		status = new UDLabel();
		status.setForeground(DbUI.VALUE_FOREGROUND);
		
		startTime = new UDLabel();
		startTime.setForeground(DbUI.VALUE_FOREGROUND);
		endTime = new UDLabel();
		endTime.setForeground(DbUI.VALUE_FOREGROUND);
		priority = new UDLabel();
		priority.setForeground(DbUI.VALUE_FOREGROUND);
		disposition = new UDLabel();
		disposition.setForeground(DbUI.VALUE_FOREGROUND);
		currentValue = new UDLabel();
		currentValue.setForeground(DbUI.VALUE_FOREGROUND);
		testEvent = new JCheckBox(DbNLS.getString("OPEN_ADR_TEST_EVENT"));
		testEvent.setOpaque(false);
		requestID = new UDLabel();
		requestID.setForeground(DbUI.VALUE_FOREGROUND);
		createdDateTime = new UDLabel();
		createdDateTime.setForeground(DbUI.VALUE_FOREGROUND);
		responseRequired = new UDLabel();
		responseRequired.setForeground(DbUI.VALUE_FOREGROUND);
		modificationNumber = new UDLabel();
		modificationNumber.setForeground(DbUI.VALUE_FOREGROUND);
		modificationTime = new UDLabel();
		modificationTime.setForeground(DbUI.VALUE_FOREGROUND);
		modificationReason = new UDLabel();
		modificationReason.setForeground(DbUI.VALUE_FOREGROUND);
		vtnComment = new UDLabel();
		vtnComment.setForeground(DbUI.VALUE_FOREGROUND);
		marketContext = new UDLabel();
		marketContext.setForeground(DbUI.VALUE_FOREGROUND);
		eventStartTime = new UDLabel();
		eventStartTime.setForeground(DbUI.VALUE_FOREGROUND);
		notificationTime = new UDLabel();
		notificationTime.setForeground(DbUI.VALUE_FOREGROUND);
		rampUpTime = new UDLabel();
		rampUpTime.setForeground(DbUI.VALUE_FOREGROUND);
		recoveryTime = new UDLabel();
		recoveryTime.setForeground(DbUI.VALUE_FOREGROUND);
        duration = new UDLabel();
        duration.setForeground(DbUI.VALUE_FOREGROUND);		
		startBefore = new UDLabel();
		startBefore.setForeground(DbUI.VALUE_FOREGROUND);
		startAfter = new UDLabel();
		startAfter.setForeground(DbUI.VALUE_FOREGROUND);
		
		optOut = UDButton.createDisableButton(DbNLS.getString("OPEN_ADR_OPT_OUT"));
		optOut.setToolTipText(DbNLS.getString("OPEN_ADR_OPT_OUT_TT"));
		optOut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// false requests an opt-out; the button is disabled so a second click sends
				// nothing until the next refresh calls setOpt.
				processOpt(false);
				optOut.setEnabled(false);
			}
		});		
		
		// Only the compact form gets the Details button and its listener. The field initializer
		// for dl runs before this constructor body, so this assignment is not overwritten.
		if(!extended) {
			dl = new DetailsListener();
			details = new UDButton(DbNLS.getString("OPEN_ADR_EVENT_DETAILS"), DbNLS.getString("SEP_DRLC_LIST_TT"), "list");
			details.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The first click creates the dialog and shows it offset (-10, 20) from the
					// button. Later clicks only focus the open dialog, and both paths then load
					// the current event into it.
					if(detailsDialog == null) {
						detailsDialog = new OpenADREventDetailsDialog(DbUI.getWindow());
						detailsDialog.addPopupListener(dl);
						detailsDialog.showAt(details, -10, 20);
					}
					else {
						detailsDialog.requestFocus();
					}

					detailsDialog.refresh(event);
				}
			});
		}

		// Rows are built by adding components with fixed pixel widths and calling nextLine. The
		// first line, 5 high and empty, gives top spacing before the height is reset.
		UDFixedLayout layout = new UDFixedLayout(this);
		layout.setHeight(5);
		layout.nextLine(this);
		layout.resetHeight();

		JLabel temp = null;

		temp = new JLabel(DbNLS.getString("OPEN_ADR_STATUS"));
		layout.add(temp, 100);
		layout.add(status, 150);

		temp = new JLabel(DbNLS.getString("OPEN_ADR_DISPOSITION"));
		layout.add(temp, 100);
		layout.add(disposition, 150);

		// The first row always holds status and disposition; the extended form appends
		// response-required to it.
		if(extended) {
			temp = new JLabel(DbNLS.getString("OPEN_ADR_RESPONSE_REQ"));
			layout.add(temp, 100);
			layout.add(responseRequired, 150);
		}
		layout.nextLine(this);	

		if(extended) {
			temp = new JLabel(DbNLS.getString("OPEN_ADR_PRIORITY"));
			layout.add(temp, 100);
			layout.add(priority, 150);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_MOD_NUM"));
			layout.add(temp, 100);
			layout.add(modificationNumber, 150);			

			temp = new JLabel(DbNLS.getString("OPEN_ADR_CREATED_TS"));
			layout.add(temp, 100);
			layout.add(createdDateTime, 150);
			layout.nextLine(this);			

			temp = new JLabel(DbNLS.getString("OPEN_ADR_MOD_TIME"));
			layout.add(temp, 100);
			layout.add(modificationTime, 150);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_MOD_REASON"));
			layout.add(temp, 125);
			layout.add(modificationReason, 300);

			layout.nextLine(this);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_NOTIFICATION_TIME"));
			layout.add(temp, 100);
			layout.add(notificationTime, 150);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_RAMP_UP_TIME"));
			layout.add(temp, 100);
			layout.add(rampUpTime, 150);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_RECOVERY_TIME"));
			layout.add(temp, 100);
			layout.add(recoveryTime, 150);

			layout.nextLine(this);
			temp = new JLabel(DbNLS.getString("OPEN_ADR_START_BEFORE"));
			layout.add(temp, 100);
			layout.add(startBefore, 150);
			
			temp = new JLabel(DbNLS.getString("OPEN_ADR_START_AFTER"));
			layout.add(temp, 100);
			layout.add(startAfter, 150);			
			
			temp = new JLabel(DbNLS.getString("OPEN_ADR_DURATION"));
			layout.add(temp, 100);
			layout.add(duration, 150);			
			
			layout.nextLine(this);			
			temp = new JLabel(DbNLS.getString("OPEN_ADR_START_TIME"));
			layout.add(temp, 100);
			layout.add(eventStartTime, 150);
			
			temp = new JLabel(DbNLS.getString("OPEN_ADR_ACTUAL_START_TIME"));
			layout.add(temp, 100);		
			layout.add(startTime, 150);			

			temp = new JLabel(DbNLS.getString("OPEN_ADR_END_TIME"));
			layout.add(temp, 100);			
			layout.add(endTime, 150);			

		} else {	
			temp = new JLabel(DbNLS.getString("OPEN_ADR_CURR_VALUE"));
			layout.add(temp, 100);
			layout.add(currentValue, 150);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_PRIORITY"));
			layout.add(temp, 75);
			layout.add(priority, 50);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_MOD_NUM"));
			layout.add(temp, 75);
			layout.add(modificationNumber, 50);
			layout.nextLine(this);

			temp = new JLabel(DbNLS.getString("OPEN_ADR_START_TIME"));
			layout.add(temp, 100);

			layout.add(startTime, 150);		

			temp = new JLabel(DbNLS.getString("OPEN_ADR_END_TIME"));
			layout.add(temp, 100);

			layout.add(endTime, 150);
		}
		layout.nextLine(this);			

		// The compact form ends with a 45-high row: a 135-pixel spacer followed by the opt-out and
		// Details buttons.
		if(!extended) {
			layout.setHeight(45);
			layout.add(Box.createHorizontalStrut(135), 135);
			layout.add(optOut, 65);
			layout.add(details, 65);
		} else {
			temp = new JLabel(DbNLS.getString("OPEN_ADR_VTN_COMMENT"));
			layout.add(temp, 100);
			layout.add(vtnComment, 400);
			layout.nextLine(this);			

			temp = new JLabel(DbNLS.getString("OPEN_ADR_MARKET_CONTEXT"));
			layout.add(temp, 100);
			layout.add(marketContext, 400);
			
			layout.nextLine(this);
			layout.setHeight(41);
			layout.add(Box.createHorizontalStrut(135), 135);
		}    	
		
		setBorder(UDBorder.getDefaultTitledBorder(""));
		// Width is fixed at 525. Height is the layout total plus 10 (extended) or 60 (compact); a
		// total of 200 gives 210 or 260.
		setPreferredSize(new Dimension(525, layout.getTotalHeight()+((extended)? 10: 60)));
		setMaximumSize(new Dimension(525, layout.getTotalHeight()+((extended)? 10: 60)));
	}
	
	
	/**
	 * Returns null until an event has been loaded.
	 */
	@Override
	public String getId() {
		if(event == null) {
			return null;
		}
		return event.getId();
	}	

	/**
	 * This is an overload, not an override of Object.equals; it compares event ids by delegating
	 * to equals(String).
	 */
	public boolean equals(EiEvent event) {
		if(event == null) {
			return false;
		}
		return this.equals(event.getId());
	}

	/**
	 * Returns false when no event is loaded, when the argument is null or when the stored event
	 * has no id.
	 */
	public boolean equals(String id) {
		if(event == null || id == null) {
			return false;
		}

		if(event.getId() == null) {
			return false;
		}

		return event.getId().equals(id);
	}

	/**
	 * A null event is ignored, so the previous event stays on screen.
	 */
	public void refresh(EiEvent event) {
		if(event == null) {
			return;
		}
		
		this.event = event;
		setTitle();
		setStatus();
		setRoot();
		setOpt();
		
		if(detailsDialog != null) {
			detailsDialog.refresh(event);
		}
	}

	private void setTitle() {
		// The cast relies on the border set in the constructor being a TitledBorder.
		TitledBorder border = (TitledBorder) getBorder();
		if(extended) {
			// An event with id E1 and request R7 gets the title "E1 / R7 " plus the test-event
			// label when isTest holds, and otherwise just a trailing space.
			border.setTitle(String.format("%s / %s %s", 
					event.getId(), 
					event.getRequestID(),
					(event.isTest()) ? DbNLS.getString("OPEN_ADR_TEST_EVENT"): " "));
		} else {
			border.setTitle(String.format("%s / %s", 
					event.getId(), 
					event.getRequestID()));			
		}
	}
	
	private void setStatus() {
		status.setText(event.getStatus());
		
		// Active and pending-cancel events both show the play icon and return before the other
		// checks.
		if(event.isActive() || event.isPendingCancel()) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.play));
			return;
		}
		
		if(event.isCancelled()) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.remove));
		} else if(event.isCompleted()) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.done));
		} else if(event.isPendingCancel()) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.pendingCancel));
		} else {
			status.setIcon(DbImages.getTableRowIcon(DbImages.clock));
		}
	}


	private void setRoot() {
		if(event == null) {
			return;
		}

		createdDateTime.setText(event.getCreatedTime());
		requestID.setText(event.getRequestID());
		responseRequired.setText(event.getResponseRequired());
		modificationNumber.setText(Integer.toString(event.getModificationNumber()));
		modificationTime.setText(event.getModificationTime());
		modificationReason.setText(event.getModificationReason());
		vtnComment.setText(event.getVtnComment());
		marketContext.setText(event.getMarketContext());
		testEvent.setSelected(event.isTest());
		startTime.setText(event.getActivePeriod().getActualStartTime());
		eventStartTime.setText(event.getActivePeriod().getStartTime());
		endTime.setText(event.getActivePeriod().getEndTime());
		rampUpTime.setText(event.getActivePeriod().getRampUpTime());
		recoveryTime.setText(event.getActivePeriod().getRecoveryTime());
		notificationTime.setText(event.getActivePeriod().getNotificationTime());
		currentValue.setText(OpenADRUtil.getCurrValue(event));
		priority.setText(Integer.toString(event.getPriority()));
		
		// An opt id of "0" counts as no opt. Otherwise the opt id is appended in brackets, so
		// status s with id 12 shows "s [12]" with the opt icon.
		if(event.getOptId() != null && !event.getOptId().equals("0")) {
			disposition.setText(String.format("%s [%s]", event.getOptStatus(), event.getOptId()));
			disposition.setIcon(DbImages.getTreeIcon(DbImages.opt));
		} else {
			disposition.setText(event.getOptStatus());
		}
		
		EiDuration startBefore = event.getActivePeriod().getTolerance().getStartBefore();
		
		// A missing start-before tolerance leaves the label's previous text unchanged.
		if(startBefore != null) {
			this.startBefore.setText(String.format("%d (%s)", startBefore.getValue(), startBefore.getUnit()));
		}
		
		EiDuration startAfter = event.getActivePeriod().getTolerance().getStartAfter();
		// Start-after and duration are shown as value then unit; value 30 with unit u gives "30
		// (u)". %d needs getValue to return an integral type.
		this.startAfter.setText(String.format("%d (%s)", startAfter.getValue(), startAfter.getUnit()));
		
		EiDuration duration = event.getActivePeriod().getDuration();
		this.duration.setText(String.format("%d (%s)", duration.getValue(), duration.getUnit()));
	}

    /**
     * Opt-out is enabled only when the first signal exists and the event reports that it can opt
     * out; a null or empty signal list disables it.
     */
    private void setOpt() {
		if(event == null
				|| event.getSignals() == null
				|| event.getSignals().size() == 0) {
			this.optOut.setEnabled(false);
		}
		else {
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
    	final UDProxyDevice device 	= ConfigUtil.getDevice();
        if ( device == null)
            return;
        
    	// The request runs off the UI thread. It reads the event field when the thread runs and
    	// clears the hourglass on both exit paths.
    	new Thread() {
    		@Override
    		public void run(){
    			DbUI.setHourGlass(OpenADREventPanel.this, true);
    		    String optURL = EiEvents.getOptURL(event, opt);
    		    if(optURL == null) {
    		    	DbUI.setHourGlass(OpenADREventPanel.this, false);
    		    	return;
    		    }

    		    device.submitRESTRequest(optURL);

    		    DbUI.setHourGlass(OpenADREventPanel.this, false);
    		}
    	}.start();

    }	
	
	/**
	 * Either way the dialog closes, the panel's reference is cleared, so the next Details click
	 * builds a new dialog.
	 */
	private class DetailsListener implements UDPopupListener {
		@Override
		public void cancel() {
			detailsDialog = null;
		}

		@Override
		public void ok() {
			detailsDialog = null;
		}
	}
	/**
	 * Assigned only in compact mode, where the Details button registers it on each new dialog.
	 */
	private DetailsListener dl = null;
}
