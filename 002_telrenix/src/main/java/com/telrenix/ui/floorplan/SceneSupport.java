/*
 * Builds and manages the floor-plan window. The constructor creates a new UDFloorPlan panel, puts
 * it in a scroll pane inside a hidden, always-on-top frame, publishes that frame through the
 * static field and GUISystem.flplFrame, and keeps the panel's scene. init must be called
 * afterwards to title the frame, load the panel from the model, register the scene as a tree
 * listener and show the window. Closing the window goes through windowClosing, which asks whether
 * to save and then tears the frame down, clearing both static references.
 */
package com.telrenix.ui.floorplan;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.floorplan.FloorPlanConstants;
import com.telrenix.floorplan.UDAbstractFloorPlanScene;
import com.telrenix.ui.IVisualLibrary;
import com.telrenix.ui.UPnPClientApplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class SceneSupport implements WindowListener, IVisualLibrary {
	/**
	 * UDFloorPlan.createLocation uses this frame as the parent of its dialog; after disposeFrame
	 * it is null again.
	 */
	public static JFrame frame;
	private UDAbstractFloorPlanScene scene;
	private UDFloorPlan floorPlan;

	public SceneSupport() {
		int width = 800;
		int height = 600;
		frame = new JFrame();
		// The frame stays hidden until init has filled the scene from the model.
		frame.setVisible(false);
		this.floorPlan = new UDFloorPlan();

		// Keeps a reference to the scene owned by the floor plan panel.
		this.scene = this.floorPlan.getScene();

		// Adds the scene (actually, floor plan panel to it) to a
		// space and adds the latter to a frame.
		final JScrollPane sceneScrollPane = new JScrollPane(this.floorPlan);
		// Each arrow click scrolls 32 pixels and each page click 256, on both axes.
		sceneScrollPane.getHorizontalScrollBar().setUnitIncrement(32);
		sceneScrollPane.getHorizontalScrollBar().setBlockIncrement(256);
		sceneScrollPane.getVerticalScrollBar().setUnitIncrement(32);
		sceneScrollPane.getVerticalScrollBar().setBlockIncrement(256);

		frame.setIconImage(FloorPlanConstants.DEFAULT_FRAME_IMAGE);
		frame.add(sceneScrollPane, BorderLayout.CENTER);

		// The window never closes by itself; only windowClosing decides, so choosing Cancel leaves
		// it open.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The offsets are computed from 800x600, but the frame is sized 900x570; on a 1920x1080
		// screen it lands at x=(1920-800)/2+10=570, y=(1080-600)/2-10=230.
		frame.setBounds((screen.width - width) / 2 + 10, (screen.height - height)
				/ 2 - 10, width + 100, height - 30);
		frame.setAlwaysOnTop(true);
		frame.addWindowListener(this);
		GUISystem.flplFrame = frame;
	}
	/* (non-Javadoc)
	 * @see com.telrenix.ui.IVisualLibrary#init(java.lang.String)
	 */
	@Override
	public void init(String sceneName) {
		// Produces a title such as "Home : Floor Plan" for sceneName "Home".
		StringBuffer sb = new StringBuffer(sceneName);
		sb.append(" : ");
		sb.append("Floor Plan");
		frame.setTitle(sb.toString());
		// Loads the saved plan and current names and states before the window becomes visible.
		this.floorPlan.refreshFromModel();
		UPnPClientApplet.client.addUDTreeListener(floorPlan.getScene());
		frame.setVisible(true);
	}
	
	private void disposeFrame() {
		// The scene is told first, while the frame still exists; then both static references are
		// cleared so no caller keeps a disposed frame.
		scene.libraryClosed();
		frame.dispose();
		frame = null;
		GUISystem.flplFrame = null;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowActivated(WindowEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		// Yes saves then disposes, No or dismissing the dialog disposes without saving, and Cancel
		// does nothing.
		int n = JOptionPane.showConfirmDialog(frame, "Save Changes?",
				"Please Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
		if(n==JOptionPane.YES_OPTION) {
			scene.saveScene();
			disposeFrame();
		} else if(n==JOptionPane.NO_OPTION || n==JOptionPane.CLOSED_OPTION) {
			disposeFrame();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeactivated(WindowEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowIconified(WindowEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent event) {
	}
}
