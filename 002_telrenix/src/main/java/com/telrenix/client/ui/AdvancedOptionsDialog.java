/*
 * Modal dialog that lets the user pick one of three INSTEON messaging modes for a device. On open,
 * init disables OK and a background thread asks the device for its current mode (G_IEO) and
 * selects the matching radio button. ok() sends the chosen mode back (S_IEO) on another thread.
 * The field current holds the last accepted choice, so a declined confirmation can roll the
 * selection back.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class AdvancedOptionsDialog extends UDDialog
{
	private static final long serialVersionUID		= -4597296813093806380L;
	private JRadioButton	i1Only			= null;
	private JRadioButton	calibrated			= null;
	private JRadioButton	engine			= null;
	private JRadioButton	current			= null;
	
	private UDProxyDevice	device			= null;
	
	/**
	 * Mode codes shared with the device: they are sent as the single char option of S_IEO and read
	 * back as integers from the G_IEO reply.
	 */
	public static final char INSTEON_USE_I1_ONLY				= 1;
	public static final char INSTEON_USE_CALIBRATED			=	2;
	public static final char INSTEON_USE_ENGINE_REPORTED		=	4;
	
	public AdvancedOptionsDialog(UDProxyDevice device)
	{
		super("Confirm");
		super.addKeyHandlers();
		setSize(new Dimension(450, 200));
		final ButtonGroup bg = new ButtonGroup();

		i1Only = new JRadioButton("<html><b>i1 Only</b>: ISY uses i1 messaging option</html>");

		i1Only.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				ok.setEnabled(true); // enable the OK button
				if (i1Only.isSelected())
				{
					int ret = JOptionPane.showConfirmDialog( GUISystem.getActiveFrame(), InsteonNLS.getI1OnlyMessage(),
							"Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// On any answer but Yes the selection reverts, either to the previously
					// accepted button or, if there is none, by clearing the group and disabling OK
					// again, since no valid choice remains.
					if (ret != JOptionPane.YES_OPTION) {
						if (current != null) {
							current.setSelected(true);
						} else {
							bg.clearSelection();
							ok.setEnabled(false);
						}
						return;
					} 
					// Only a confirmed i1 choice becomes the new accepted selection.
					current = (JRadioButton) evt.getSource();
				}
			}
		});
		GUISystem.initComponent(i1Only);

		calibrated = new JRadioButton("<html><b>Automatic</b>: ISY tries to find the most suitable messaging option</html>");

		calibrated.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				ok.setEnabled(true); // enable the OK button
				current = (JRadioButton) evt.getSource();
			}
		});

		engine = new JRadioButton("<html><b>Device Reported</b>: ISY uses the device reported messaging option</html>");

		engine.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				ok.setEnabled(true); // enable the OK button
				current = (JRadioButton) evt.getSource();
			}
		});

		GUISystem.initComponent(calibrated);
		GUISystem.initComponent(engine);

		TitledBorder tb = BorderFactory.createTitledBorder("Configure INSTEON Messaging:");
		body.setBorder(tb);

		calibrated.setFont(GUISystem.UD_FONT_DELICATE);
		engine.setFont(GUISystem.UD_FONT_DELICATE);
		i1Only.setFont(GUISystem.UD_FONT_DELICATE);

		body.add(calibrated);
		body.add(engine);
		body.add(i1Only);

		bg.add(engine);
		bg.add(i1Only);
		bg.add(calibrated);

		body.setLayout(new GridLayout(3,1));
		GUISystem.centerComponent(this, 10, 10);

		this.device = device;
		setModal(true);
		this.automaticDisposal = true;
		init();
	}

	public void init() {
		ok.setEnabled(false);

		new Thread() {
			public void run() {
				Object response = AdvancedOptionsDialog.this.device.sendDeviceSpecific("G_IEO", null, null, (char)0, null);
				XMLElement xml = new XMLElement();

				// With no reply the thread ends without selecting anything, and OK stays disabled
				// until the user clicks a button.
				if (response == null) return;
				try {
					xml.parseString((String)response);
					// The reply element's content is parsed as the mode code; a code outside the
					// three known ones falls back to Automatic, so 3 selects calibrated.
					int option = Integer.parseInt(xml.getContents());
					switch(option) {
					case INSTEON_USE_CALIBRATED: current = AdvancedOptionsDialog.this.calibrated; break;
					case INSTEON_USE_ENGINE_REPORTED: current = AdvancedOptionsDialog.this.engine; break;
					case INSTEON_USE_I1_ONLY: current = AdvancedOptionsDialog.this.i1Only; break;
					default: current = AdvancedOptionsDialog.this.calibrated; break;
					}
				}
				catch(Exception e) {
				}

				// setSelected does not fire the action listeners, so the loaded mode is shown but
				// OK stays disabled until the user clicks a button.
				current.setSelected(true);

			}
		}.start();
	}

	/**
	 * Returns true as soon as the save thread starts; the result of the device call is neither
	 * awaited nor reported.
	 */
	public boolean ok() {
		// save the selection
		try {
			new Thread() {
				public void run() {
					// Automatic is used if no button is selected.
					char option = INSTEON_USE_CALIBRATED;

					if (i1Only.isSelected()) {
						option = INSTEON_USE_I1_ONLY;
					} else if (AdvancedOptionsDialog.this.calibrated.isSelected()) {
						option = INSTEON_USE_CALIBRATED;
					} else if (AdvancedOptionsDialog.this.engine.isSelected()) {
						option = INSTEON_USE_ENGINE_REPORTED;
					}
					AdvancedOptionsDialog.this.device.sendDeviceSpecific("S_IEO", null, null, option, null);
				}
			}.start();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
