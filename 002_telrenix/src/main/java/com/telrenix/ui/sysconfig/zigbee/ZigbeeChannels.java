/*
 * Lets the user pick Zigbee channels 11 to 26 with sixteen checkboxes and converts the picks to
 * and from an int bit mask. The checkboxes sit in rows of six, six and four above Compatibility,
 * All and Clear buttons, and each checkbox and button also notifies the listener passed to the
 * constructor. All and Clear set every box and re-enable the four outer channels, while
 * Compatibility selects the rest and disables those four.
 */
package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.common.ui.GUISystem;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ZigbeeChannels extends JPanel {

	/**
	 * Index i holds channel i+11 and maps to mask bit i+10.
	 */
	private JCheckBox[] channels;
	
	private JButton all;
	private JButton compat;
	private JButton clear;
	
	public ZigbeeChannels(ZigbeeConfigChangeListener cl) {
		
		setLayout(new GridLayout(4,1));
		this.channels = new JCheckBox[16];
		JPanel p1 = new JPanel();
		GUISystem.initComponent(p1);
		JPanel p2 = new JPanel();
		GUISystem.initComponent(p2);
		JPanel p3 = new JPanel();
		GUISystem.initComponent(p3);
		for (int i = 0; i < 16; i++) {
			this.channels[i] = new JCheckBox(Integer.toString(i+11));
			GUISystem.initComponent(this.channels[i]);
			this.channels[i].setFont(GUISystem.UD_FONT_DELICATE);
			this.channels[i].addActionListener(cl);
			// Indices 0-5 (channels 11-16) go to the first row, 6-11 (17-22) to the second and
			// 12-15 (23-26) to the third.
			if (i >=0 && i < 6) {
				p1.add(this.channels[i]);
			} else if (i >=6 && i < 12) {
				p2.add(this.channels[i]);
			}else {
				p3.add(this.channels[i]);
			}
			
		}		
		
		
		add(p1);
		add(p2);
		add(p3);
		JPanel button = new JPanel();
		GUISystem.initComponent(button);
		this.all = GUISystem.createButton("All");
		this.all.addActionListener(cl);
		this.all.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				selectAllChannels();
				
			}
			
		});
		this.clear = GUISystem.createButton("Clear");
		this.clear.addActionListener(cl);
		this.clear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				clearChannels();
				
			}
			
		});
		this.compat = GUISystem.createButton("Compatibility");
		this.compat.addActionListener(cl);
		this.compat.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				selectAllChannels();
				disableOutOfRange();
				
			}
			
		});
		
		button.add(this.compat);
		button.add(this.all);
		button.add(this.clear);
		add(button);
		
		setBorder(BorderFactory.createTitledBorder(""));
	}
	private void selectAllChannels() {
		for (int i = 0; i < 16; i++) {
			channels[i].setSelected(true);
		}
		
		enableOutOfRange();
		
		
	}
	
	private void clearChannels() {
		for (int i = 0; i < 16; i++) {
			channels[i].setSelected(false);
		}

		enableOutOfRange();
		
	}
	
	/**
	 * Only channels 11 and 12 selected gives 1<<10 | 1<<11 = 3072; after Compatibility the mask
	 * holds bits 11 through 22, 0x7FF800.
	 */
	public int getChannels() {
		int channelMask = 0;
		for (int i = 0; i < 16; i++) {
			int channel = 1 << (i +10);
			if (channels[i].isSelected()) channelMask |= channel;
		}
		return channelMask;
	}
	
	protected void setChannels(int channelMask) {
		// Clearing first deselects boxes whose bits are absent from the mask and re-enables the
		// outer channels; bits outside 10 to 25 are ignored.
		clearChannels();
		for (int i = 0; i < 16; i++) {
			int channel = 1 << (i +10);
			if ((channelMask & channel) != 0) channels[i].setSelected(true);
		}
	}
	
	protected void setChannels(String cm) {
		try {
			// Parsed as decimal; null, empty or non-numeric text falls back to mask 0, which
			// deselects every channel.
			int channelMask = Integer.parseInt(cm);
			setChannels(channelMask);
		} catch (Exception e) {
			setChannels(0x0);
		}
	}
	
	/**
	 * Disables and deselects channels 11, 24, 25 and 26 for compatibility mode.
	 */
	private void disableOutOfRange() {
		this.channels[0].setEnabled(false);
		this.channels[0].setSelected(false);
		this.channels[13].setEnabled(false);
		this.channels[13].setSelected(false);
		this.channels[14].setEnabled(false);
		this.channels[14].setSelected(false);
		this.channels[15].setEnabled(false);
		this.channels[15].setSelected(false);
	}
	/**
	 * Re-enables channels 11, 24, 25 and 26.
	 */
	private void enableOutOfRange() {
		this.channels[0].setEnabled(true);
		this.channels[13].setEnabled(true);
		this.channels[14].setEnabled(true);
		this.channels[15].setEnabled(true);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enabling also re-enables the channels that Compatibility disabled.
		this.all.setEnabled(enabled);
		this.clear.setEnabled(enabled);
		this.compat.setEnabled(enabled);
		for (int i = 0; i < 16; i++) this.channels[i].setEnabled(enabled);
	}
}
