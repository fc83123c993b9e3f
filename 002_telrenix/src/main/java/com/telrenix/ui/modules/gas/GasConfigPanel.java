package com.telrenix.ui.modules.gas;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Gas tab: the readings the device reports (GasObservationsUI).
 */
public class GasConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean isInit = false;

	public GasConfigPanel() {
		setLayout(new BorderLayout());
		GUISystem.initComponent(this);
	}

	public boolean refresh() {
		if (!isInit) {
			add(new JScrollPane(new GasObservationsUI()), BorderLayout.CENTER);
			isInit = true;
		}
		return true;
	}

	public void stop() {
		removeAll();
		isInit = false;
	}
}
