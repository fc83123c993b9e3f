/*
 * A label that highlights while the pointer is over it and reports clicks to registered Listener
 * objects. The button code is 1 for a primary click and 2 for a context-menu request. Which mouse
 * events count as a context request depends on the platform.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

public class UDActionLabel extends UDLabel {
	/**
	 * Adding, removing and dispatching all synchronize on this list.
	 */
	private ArrayList<Listener> listeners;
	
	/**
	 * Read from the skin on the first hover and then shared by every instance.
	 */
	private static Color  hoverBackgroundColor;

	public UDActionLabel() {
		super();
		
		listeners = new ArrayList<UDActionLabel.Listener>();
		
		addMouseListener(new MouseListener() {
			private void runListeners(MouseEvent e, int button) {
				synchronized(listeners) {
					for(Listener listener:listeners) {
						listener.onMouseClick(e, button);
					}
				}				
			}
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					runListeners(e, 1);
				}
			}

			public void mousePressed(MouseEvent e) {
				// Outside Mac and Linux, any non-primary press counts as a context request, and
				// mouseReleased also checks the popup trigger. On Mac and Linux only a press that
				// is the platform popup trigger counts.
				if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX) {
					if (e.getButton()!=MouseEvent.BUTTON1) {
						runListeners(e, 2);
					}
				} else {
					if (e.isPopupTrigger()) {
						runListeners(e, 2);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX) {
					if (e.isPopupTrigger()) {
						runListeners(e, 2);
					}
				}
			}

			public void mouseEntered(MouseEvent arg0) {
				if (hoverBackgroundColor == null) {
					hoverBackgroundColor = UD2Skin.getColor("actionLabel.hoverBgColor", GUISystem.CELL_SELECTED_COLOR);
				}
				setBackground(hoverBackgroundColor);
				// The label must be opaque for the hover background to be painted; mouseExited
				// restores the normal colour and transparency.
				setOpaque(true);
			}

			public void mouseExited(MouseEvent arg0) {
				setBackground(GUISystem.BACKGROUND_COLOR);
				setOpaque(false);
			}
			
		});			
	}
	
	public void addListener(Listener l) {
		synchronized (this.listeners) {
			this.listeners.add(l);
		}
	}
	
	public void removeListener(Listener l) {
		synchronized (this.listeners) {
			this.listeners.remove(l);
		}
	}
	
	public static abstract class Listener {
		public abstract void onMouseClick (MouseEvent e, int button);
	}
}
