/*
 * Fetches the location derived from the machine's IP address and shows it in a modal, read-only
 * dialog for the user to accept or cancel. The static retrieve methods drive everything: they
 * fetch the location, build the dialog, fill its fields, then block on the modal display. A
 * canceled dialog yields null; otherwise the same location object is returned, with its DST offset
 * set only when a DST value was passed in. The constructor only lays out the fields; it never
 * fills them itself.
 */
package com.telrenix.ui.views;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.util.IPLocation;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class IPLocationView extends UDDialog {
	private JTextField ip;
	private JTextField latitude;
	private JTextField longitude;
	private JTextField tmzOffset;
	private JTextField city;
	private JTextField state;
	private JTextField country;
	private JTextField zip;
	private JCheckBox dst;

	public IPLocationView() {
		super("Locate Me");
		
		addKeyHandlers();
		// Closing from the window frame does nothing by default in Swing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		automaticDisposal=true;

		
		setModal(true);
		setAlwaysOnTop(true);	

		ip = new JTextField(15);
		latitude = new JTextField(10);
		longitude = new JTextField(10);
		tmzOffset = new JTextField(10);
		city = new JTextField(20);
		state = new JTextField(20);
		zip = new JTextField(10);
		country = new JTextField(20);
		dst = new JCheckBox("Daylight Saving");
		GUISystem.initComponent(dst);
		dst.setFont(GUISystem.UD_FONT_DELICATE);

		// Each row puts a label in column 0 and its field in column 1, with gridy advanced once
		// per row; the DST checkbox sits alone in column 0 of the last row.
		body.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("IP Address", true), gbc);
		gbc.gridx = 1;
		body.add(ip, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("City?", true), gbc);
		gbc.gridx = 1;
		body.add(city, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("State/Region", true), gbc);
		gbc.gridx = 1;
		body.add(state, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("Zipcode", true), gbc);
		gbc.gridx = 1;
		body.add(zip, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("Country", true), gbc);
		gbc.gridx = 1;
		body.add(country, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("Lat", true), gbc);
		gbc.gridx = 1;
		body.add(latitude, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("Long", true), gbc);
		gbc.gridx = 1;
		body.add(longitude, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel("Timezone Offset (GMT)", true), gbc);
		gbc.gridx = 1;
		body.add(tmzOffset, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.LINE_START;
		body.add(dst, gbc);		

		// Every text field is display-only; the DST checkbox is disabled later, in retrieve.
		ip.setEnabled(false);
		latitude.setEnabled(false);
		longitude.setEnabled(false);
		tmzOffset.setEnabled(false);
		city.setEnabled(false);
		state.setEnabled(false);
		zip.setEnabled(false);
		country.setEnabled(false);
		
		
		// Packed before centering so the dialog's final size is known when it is positioned.
		pack();

		GUISystem.centerComponent(this, 100, 100);
	}

	
	public boolean ok()
	{
		return false;
	}

	public static IPLocation retrieve() {
		// Without a DST value the checkbox stays hidden and the location's DST offset is left
		// untouched.
		return retrieve(null);
	}

	public static IPLocation retrieve(Boolean a_dst) {
		GUISystem.setHourGlass(true);
		IPLocation loc = IPLocation.getInstance();
		GUISystem.setHourGlass(false);
		
		// No dialog is shown when no location could be obtained.
		if (loc == null)
			return null;		

		IPLocationView view = new IPLocationView();

		view.ip.setText(loc.getIpAddress());
		view.latitude.setText(loc.getLatitude().toString());
		view.longitude.setText(loc.getLongitude().toString());

		DateTime now = new DateTime();
		// The offset comes from the local clock, not from the located address; treating it as
		// seconds, -18000 shows as "-5.0".
		view.tmzOffset.setText(Double.toString(now.tmzOffset
				/ 3600.0));

		view.city.setText(loc.getCity());
		view.state.setText(loc.getState());
		view.country.setText(loc.getCountry());
		view.zip.setText(loc.getZip());
		
		view.dst.setVisible(a_dst != null);		
		view.dst.setEnabled(false);
		
		if ( a_dst != null ) {					
			view.dst.setSelected(a_dst);
		}
		
		// Modal, so this call blocks until the dialog is dismissed.
		view.setVisible(true);
		
		if (view.isCanceled)
			return null;
		
		if ( a_dst != null ) {					
			// The checkbox is disabled, so this is 1 when a_dst was true and 0 when it was false.
			loc.setDSTOffset(view.dst.isSelected()?1d:0d);
		}

		return loc;
	}

}
