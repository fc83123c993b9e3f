package com.telrenix.dashboard;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The frame of the dashboard: its text (initNLS, also used by the dashboard dialogs the main
 * window opens) and its look, which is put in force while the frame is shown and taken back when
 * it is closed, since the look is kept in the global UI defaults.
 */
@SuppressWarnings("serial")
public class UDDashboardBase extends JFrame {
	/**
	 * True while the dashboard look is the one held in the global UI defaults.
	 */
	private boolean lookApplied = false;

	/**
	 * Makes the dashboard text usable; may be called any number of times.
	 */
	public static void initNLS() {
		DbNLS.getInstance();
	}

	protected UDDashboardBase() {
		initNLS();
		// The look is put in force before any component is built, so the components take it on
		// creation.
		applyLook();
		DbUI.setWindow(this);
		setTitle(DbNLS.getString("MY_OPEN_ADR"));
		setIconImage(DbImages.openADR.getImage());
		setSize(DbUI.DEFAULT_DASHBOARD_WIDTH, DbUI.DEFAULT_DASHBOARD_HEIGHT);
		setMinimumSize(new Dimension(DbUI.DEFAULT_DASHBOARD_WIDTH / 2, DbUI.DEFAULT_DASHBOARD_HEIGHT / 2));
		getContentPane().setBackground(DbUI.DEFAULT_BACKGROUND);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private void applyLook() {
		if (lookApplied) return;
		try {
			DbUI.initLookAndFeel(this);
			// Set only on success, so a failed apply is tried again the next time the frame is
			// shown.
			lookApplied = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restoreLook() {
		if (!lookApplied) return;
		DbUI.restoreLookAndFeel(this);
		lookApplied = false;
	}

	public void setVisible(boolean visible) {
		// The components still carry the look restored at hide, so the tree is updated after
		// reapplying.
		if (visible && !lookApplied) {
			applyLook();
			SwingUtilities.updateComponentTreeUI(this);
		} else if (!visible) {
			restoreLook();
		}
		super.setVisible(visible);
	}
}
