/*
 * Swing panel that shows one OpenADR profile-1 state: a status with an icon, start and end times,
 * mode and price. The constructor lays out labelled value fields in rows with UDFixedLayout.
 * refresh updates the border title and the field values from an OpenADRState. Its ID is a fixed
 * constant, so the portlet holding it keeps a single row for it.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.oadr.OpenADRState;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OpenADR1EventPanel extends JPanel implements IOpenADRPanel{
	private UDLabel status=null;
	private UDLabel mode=null;
	private UDLabel startTime=null;
	private UDLabel endTime=null;
	private UDLabel price=null;
	/**
	 * Row key shared by every instance; getId returns it, and MyOpenADR looks the panel up by it.
	 */
	public static String OPEN_ADR_1_ID="OpenADR_1_ID";
	
	/**
	 * Shown only in the border title, next to the row ID.
	 */
	public static String OPEN_ADR_1_REQ_ID="OpenADR_1_Request_ID";
	
	
	public OpenADR1EventPanel() {
		super();
		setOpaque(false);

		status = new UDLabel();
		status.setForeground(DbUI.VALUE_FOREGROUND);
		mode = new UDLabel();
		mode.setForeground(DbUI.VALUE_FOREGROUND);
		startTime = new UDLabel();
		startTime.setForeground(DbUI.VALUE_FOREGROUND);
		endTime = new UDLabel();
		endTime.setForeground(DbUI.VALUE_FOREGROUND);
		
		price = new UDLabel();
		price.setForeground(DbUI.VALUE_FOREGROUND);
		
		UDFixedLayout layout = new UDFixedLayout(this);
		
		// A 5-pixel line opens the panel, above the first labelled row.
		layout.setHeight(5);
		layout.nextLine(this);
		layout.resetHeight();
		
		JLabel empty=null;
		
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_STATUS")), 100);
		layout.add(status, 100);
		layout.nextLine(this);
		
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_START_TIME")), 100);
		layout.add(startTime, 200);
		layout.nextLine(this);
		
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_END_TIME")), 100);
		layout.add(endTime, 200);
		layout.nextLine(this);
		
		// Mode and price share the final line instead of taking a line each.
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_MODE")), 100);
		layout.add(mode, 75);
		
		layout.add(new JLabel(DbNLS.getString("OPEN_ADR_PRICE")), 75);
		layout.add(price, 75);
		
		setBorder(UDBorder.getDefaultTitledBorder(""));
		// Both sizes use the layout's total height plus 60 pixels; the preferred width is 475
		// while the maximum width is 450.
		this.setPreferredSize(new Dimension(475, layout.getTotalHeight()+60));

		this.setMaximumSize(new Dimension(450, layout.getTotalHeight()+60));
	}

	


	@Override
	public String getId() {
		return OpenADR1EventPanel.OPEN_ADR_1_ID;
	}
	
	public String getRequestId() {
		return OpenADR1EventPanel.OPEN_ADR_1_REQ_ID;
	}
	

	
	
	
	public void refresh(OpenADRState state) {
		setTitle();
		setStatus(state);
	}
	
	
	/**
	 * The cast depends on the constructor having installed a TitledBorder. The title reads
	 * OpenADR_1_ID / OpenADR_1_Request_ID.
	 */
	private void setTitle() {
		((TitledBorder) getBorder()).setTitle(String.format("%s / %s", getId(), getRequestId()));
	}
	private void setStatus(OpenADRState state) {
		// A state with no status leaves every label unchanged, including mode and price.
		if(state.status == null) {
			return;
		}
		status.setText(state.status);
		// Exact, case-sensitive matches pick the remove or play icon; any other status text gets
		// the clock icon.
		if(state.status.equals("Inactive")) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.remove));
		}else if(state.status.equals("Active")) {
			status.setIcon(DbImages.getTableRowIcon(DbImages.play));
		}else {
			status.setIcon(DbImages.getTableRowIcon(DbImages.clock));
		}
		mode.setText(state.mode);
		
		// currentPrice is in hundredths: 1234 gives 1234 / 100.0 = 12.34, shown as $12.34.
		price.setText(String.format("$%2.2f", (double)state.currentPrice/100.0 ));
		
		// Unlike the icon test, this one ignores case, so an inactive state keeps whatever start
		// and end times were shown before.
		if(state.status.equalsIgnoreCase("Inactive")) {
			return;
		}
		// Each time is parsed with the device's default time format. A value that fails to parse
		// shows Error in its own label without affecting the other label.
		try {
			DateTime dt = new DateTime(state.startTime, DateTime.getISYDefaultTimeString());
			startTime.setText(dt.toLongInternationalDateTimeString());
		}catch(Exception e) {
			startTime.setText("Error");
		}
		
		try {
			DateTime dt = new DateTime(state.endTime, DateTime.getISYDefaultTimeString());
			endTime.setText(dt.toLongInternationalDateTimeString());
		}catch(Exception e) {
			endTime.setText("Error");
		}
	}
	
}
