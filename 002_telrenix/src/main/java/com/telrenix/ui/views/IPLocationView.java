/*
 * A modal dialog that shows the location found for this machine's IP address. retrieve() does the
 * lookup, fills the fields and shows the dialog, which blocks until it is closed. It then returns
 * null if the lookup failed or the dialog was cancelled. Otherwise it writes the daylight-saving
 * choice back to the location and returns it. All fields except the daylight-saving checkbox are
 * read-only.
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
	
	public IPLocationView () {
		super ("Locate Me");
		addKeyHandlers();
		// The window's close button does nothing; with modal and always-on-top set, setVisible in
		// retrieve blocks until the dialog itself is dismissed.
		setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
		super.automaticDisposal=true;
		this.setModal (true);
		this.setAlwaysOnTop(true);
		
		ip = new JTextField(15);
		latitude = new JTextField(10);
		longitude = new JTextField(10);
		tmzOffset = new JTextField(10);
		city = new JTextField(20);
		state= new JTextField(20);
		zip = new JTextField(10);
		country = new JTextField(20);
		dst=new JCheckBox ("Daylight Saving");
		GUISystem.initComponent (dst);
		dst.setFont (GUISystem.UD_FONT_DELICATE);
	    final GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		body.setLayout(gridbag);
		// Rows are label in column 0 and field in column 1, with gridy stepped once per row; the
		// daylight-saving checkbox sits alone in column 0 of the last row.
		c.gridx = 0;
		c.gridy = 0;
		c.ipadx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("IP Address", true), c);
		c.gridx = 1;
		body.add(ip, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("City?", true), c);
		c.gridx = 1;
		body.add(city, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("State/Region", true), c);
		c.gridx = 1;
		body.add(state, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("Zipcode", true), c);
		c.gridx = 1;
		body.add(zip, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("Country", true), c);
		c.gridx = 1;
		body.add(country, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("Lat", true), c);
		c.gridx = 1;
		body.add(latitude, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("Long", true), c);
		c.gridx = 1;
		body.add(longitude, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(new UDLabel ("Timezone Offset (GMT)", true), c);
		c.gridx = 1;
		body.add(tmzOffset, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		body.add(dst,c);
		
		// Text fields are display-only; the checkbox is the only input the dialog returns.
		ip.setEnabled (false);
		latitude.setEnabled (false);
		longitude.setEnabled (false);
		tmzOffset.setEnabled (false);
		city.setEnabled (false);
		state.setEnabled (false);
		country.setEnabled (false);
		zip.setEnabled(false);

		this.pack();
		GUISystem.centerComponent (this, 100, 100);
	}
	
	
	
	@Override
	public boolean ok() {
		
		return false;
	}



	public static IPLocation retrieve() {
		// The hourglass shows only while getInstance runs, and is cleared before the null check so
		// a failed lookup does not leave it on.
		GUISystem.setHourGlass (true);
		IPLocation locator=IPLocation.getInstance();
		GUISystem.setHourGlass (false);
		if (locator == null)
			return null;
		IPLocationView view=new IPLocationView ();		
		view.ip.setText (locator.getIpAddress());
		view.latitude.setText (locator.getLatitude().toString());
		view.longitude.setText (locator.getLongitude().toString());
		DateTime dateTime=new DateTime ();
		// The offset comes from a local DateTime, not from the lookup: tmzOffset is in seconds, so
		// -18000 shows as "-5.0".
		view.tmzOffset.setText(Double.toString (dateTime.tmzOffset/3600d));
		view.city.setText (locator.getCity());
		view.state.setText (locator.getState());
		view.country.setText (locator.getCountry());
		view.zip.setText (locator.getZip());
		view.dst.setSelected (locator.isDST());
		view.setVisible (true);
		if (view.isCanceled)
			return null;
		// A checked box gives a daylight-saving offset of 1.0, otherwise 0.0.
		locator.setDSTOffset (view.dst.isSelected()?1d:0d);
		return locator;
	}

}
