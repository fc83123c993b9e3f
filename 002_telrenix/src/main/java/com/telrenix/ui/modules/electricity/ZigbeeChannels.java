/*
 * Builds a panel of sixteen checkboxes for channels 11 to 26, set out six, six and four across
 * three rows, with a fourth row of buttons that select the SEP set, select every channel or clear
 * them all. The listener passed to the constructor is attached to every checkbox and button, so
 * the owner hears each change. getChannels and setChannels convert between the checkboxes and one
 * integer mask in which checkbox i maps to bit i + 10, so the whole selection can be stored and
 * restored as a single number.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ZigbeeChannels extends JPanel {
	private JCheckBox channels[];
	private JButton sep;
	private JButton all;
	private JButton clear;
	
	public ZigbeeChannels(ElectricityConfigChangeListener l) {
		setLayout(new GridLayout(4,1));
		channels = new JCheckBox[16];
		
		JPanel p0 = new JPanel();
		GUISystem.initComponent(p0);
		JPanel p1 = new JPanel();
		GUISystem.initComponent(p1);
		JPanel p2 = new JPanel();
		GUISystem.initComponent(p2);
		
		for (int i=0; i<channels.length; i++) {
			// Index i is shown as channel i + 11, so indexes 0 to 15 carry the labels 11 to 26.
			channels[i] = new JCheckBox(Integer.toString(i+11));
			GUISystem.initComponent(channels[i]);
			channels[i].setFont(GUISystem.UD_FONT_DELICATE);
			channels[i].addActionListener(l);
			if (i >=0 && i<6) {
				p0.add(channels[i]);
			} else if (i >= 6 && i < 12) {
				p1.add(channels[i]);
			} else {
				p2.add(channels[i]);
			}
		}
		
		add(p0);
		add(p1);
		add(p2);
		
		JPanel p3 = new JPanel();
		GUISystem.initComponent(p3);
		sep = GUISystem.createButton("SEP Only");
		sep.addActionListener(l);
		sep.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectSEChannels();
			}
		});
		p3.add(sep);
		
		all = GUISystem.createButton("All");
		all.addActionListener(l);
		all.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAllChannels();
			}
		});
		p3.add(all);
		
		clear = GUISystem.createButton("Clear");
		clear.addActionListener(l);
		clear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearChannels();
			}
		});
		p3.add(clear);
		
		add(p3);
		setBorder(BorderFactory.createTitledBorder(""));
	}
	
	// selects channels 11, 14, 15, 19, 20, 24 and 25
	private void selectSEChannels() {
		// Clearing first makes the result exactly these seven channels rather than adding them to
		// whatever was already checked.
		clearChannels();
		channels[0].setSelected(true);
		channels[3].setSelected(true);
		channels[4].setSelected(true);
		channels[8].setSelected(true);
		channels[9].setSelected(true);
		channels[13].setSelected(true);
		channels[14].setSelected(true);
	}
	
	private void selectAllChannels() {
		for (int i=0; i<channels.length; i++) {
			channels[i].setSelected(true);
		}
	}
	
	private void clearChannels() {
		for (int i=0; i<channels.length; i++) {
			channels[i].setSelected(false);
		}
	}
	
	// checkbox i is stored in bit (i + 10) of the channel mask
	protected int getChannels() {
		// For example, channels 11 and 15 checked give bits 10 and 14, so 1024 + 16384 = 17408;
		// all sixteen checked give 0x3FFFC00.
		int ret = 0;
		int mask;
		for (int i=0; i<channels.length; i++) {
			mask = 1 << (i+10);
			if (channels[i].isSelected()) {
				ret |= mask;
			}
		}
		return ret;
	}
	
	protected void setChannels(int cs) {
		// Clearing first unchecks the channels whose bits are zero; bits below 10 or above 25
		// match no checkbox and are ignored.
		clearChannels();
		int mask;
		for (int i=0; i<channels.length; i++) {
			mask = 1 << (i+10);
			if ((cs & mask) != 0) {
				channels[i].setSelected(true);
			}
		}
	}
	
	protected void setChannels(String cs) {
		// The string is read as a decimal mask; null, non-numeric or out-of-range text makes
		// parseInt throw and leaves every channel unchecked.
		try {
			int c = Integer.parseInt(cs);
			setChannels(c);
		} catch (Exception e) {
			setChannels(0);
		}
	}
	
	public void setEnabled(boolean b) {
		sep.setEnabled(b);
		all.setEnabled(b);
		clear.setEnabled(b);
		for (int i=0; i<channels.length; i++) {
			channels[i].setEnabled(b);
		}
	}
}
