package com.telrenix.ui.modules.gas;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultCaret;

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
		// The view is built only once until stop(), so repeated refreshes add nothing.
		if (!isInit) {
			GasObservationsUI observations = new GasObservationsUI();
			// each report rewrites the page: the view stays where the user scrolled it
			((DefaultCaret) observations.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
			add(new JScrollPane(observations), BorderLayout.CENTER);
			isInit = true;
		}
		// This always returns true.
		return true;
	}

	public void stop() {
		// Dropping the view here makes the next refresh build a new one.
		removeAll();
		isInit = false;
	}
}
