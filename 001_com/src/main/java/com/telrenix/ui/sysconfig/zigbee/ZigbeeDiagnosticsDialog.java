/*
 * Shows the Zigbee network of the first controller device in a grid, and lets the user refresh it,
 * scan for range extenders, refresh signal levels, and ping or remove the node selected in the
 * grid. Each action first checks that UDControlPoint.firstDevice exists and can communicate, then
 * sends its REST request from a new background thread. A successful scan, signal, ping or remove
 * request leads to a refresh. A refresh fetches the node list and hands the parsed ZigbeeNetwork
 * to the grid on the event thread. Each action's button is disabled while its request runs and is
 * enabled again afterwards.
 */
package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.zigbee.ZigbeeNetwork;
import com.telrenix.device.model.zigbee.ZigbeeNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ZigbeeDiagnosticsDialog extends UDDialog implements MouseListener {
	/**
	 * The grid receives this dialog and supplies the selected node that the ping and remove
	 * buttons act on.
	 */
	ZigbeeDiagnosticsGrid grid = new ZigbeeDiagnosticsGrid(this);
	private static ZigbeeDiagnosticsDialog _instance=null;
	JButton scanNetwork, removeNode, pingNode, neighborTable;

	/**
	 * Creates the single shared dialog on the first call and returns that same instance on every
	 * later call.
	 */
	public static ZigbeeDiagnosticsDialog getInstance() {

		if (_instance==null) {
			_instance=new ZigbeeDiagnosticsDialog();

		}
		return _instance;
	}


	private ZigbeeDiagnosticsDialog() {
		super("Zigbee Diagnostics");
		grid.setPreferredScrollableViewportSize(new Dimension(575,300));

		GUISystem.centerComponent(this,  0,  0);
		super.setSize(new Dimension(675, 400));

		automaticDisposal=false;
		super.addKeyHandlers();	

		body.setLayout(new BorderLayout());
		body.setBackground(GUISystem.BACKGROUND_COLOR);
		JScrollPane scrollPane = new JScrollPane(grid);
		scrollPane.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		body.add(scrollPane,BorderLayout.CENTER);

		// The inherited ok button becomes Refresh and is handled by doOk; cancel becomes Done.
		ok.setText("Refresh");
		cancel.setText("Done");
		scanNetwork = GUISystem.createButton("Find Range Extenders");
		pingNode = GUISystem.createButton("Ping Node");
		removeNode = GUISystem.createButton("Remove Node");
		neighborTable = GUISystem.createButton("Refresh Signal Levels");
		
		// Cancel is removed and added back after the strut, so Done ends up last, 10 pixels away
		// from the four new buttons.
		operations.remove(cancel);
		operations.add(scanNetwork);
		operations.add(neighborTable);
		operations.add(pingNode);
		operations.add(removeNode);
		operations.add(Box.createHorizontalStrut(10));
		operations.add(cancel);
		
		scanNetwork.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scanNetwork();				
			}		
		});
		
		neighborTable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshSignals();				
			}		
		});
	
		pingNode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pingNode(grid.getSelectedNode());				
			}		
		});
		
		removeNode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeNode(grid.getSelectedNode());				
			}		
		});
		
		// Centering is repeated now that the dialog is sized and filled, so this second call
		// decides the final position.
		GUISystem.centerComponent(this,  0,  -50);
	}

	public void refresh() {
		// With no device, or one that cannot communicate, the method returns at once and the grid
		// keeps its current rows.
		final UDProxyDevice dev=UDControlPoint.firstDevice;	
		if (dev==null || dev.isCommunicatable()==false)		
			return;
		
		Thread t = new Thread () {
			public void run() {	
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ok.setEnabled(false);
					}
				});
				// Whether or not this request succeeds, the Refresh button is enabled again at the
				// end of the thread.
				UDRestResponse resp = dev.submitRESTRequest(ZigbeeNetwork.getNodesURL());
				// A failed request leaves the grid unchanged; only a successful body is parsed and
				// shown.
				if (resp.isSucceeded()) {
					final ZigbeeNetwork network = new ZigbeeNetwork(resp.getBody());
					// The rows are rewritten on the event thread, one load after another.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							grid.refresh(network);
						}
					});
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ok.setEnabled(true);
					}
				});
			}
		};
		t.start();
	}
	
	private void scanNetwork() {
		final UDProxyDevice dev=UDControlPoint.firstDevice;	
		if (dev==null || dev.isCommunicatable()==false)		
			return;
		
		Thread t = new Thread () {
			public void run() {	
					scanNetwork.setEnabled(false);
				UDRestResponse resp = dev.submitRESTRequest(ZigbeeNetwork.getScanNetworkURL());
				// On failure the button is re-enabled and no refresh follows.
				if (!resp.isSucceeded()) {
					scanNetwork.setEnabled(true);
					GUISystem.setBusy(false);
					return;	
				}
				//wait here
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
						e.printStackTrace();
				}
				GUISystem.setBusy(false);
				scanNetwork.setEnabled(true);
				refresh();
			}
		};
		t.start();
	}
	
	private void pingNode(final ZigbeeNode node) {
		// Does nothing when no row is selected in the grid.
		if (node==null)
			return;
		
		final UDProxyDevice dev=UDControlPoint.firstDevice;	
		if (dev==null || dev.isCommunicatable()==false)		
			return;
		
		Thread t = new Thread () {
			public void run() {	
				
				try {
					GUISystem.setBusy(true);
					pingNode.setEnabled(false);
					UDRestResponse resp = dev.submitRESTRequest(ZigbeeNetwork.getPingNodeURL(node));
					if (resp.isSucceeded()) {							
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
					} else {
						// A failed ping reports error 902, naming the node by its getEuid and
						// getNodeId values; the grid is refreshed in either case.
						String description = NLS.getNodeInErrorMessage(node.getEuid(), node.getNodeId());
						Errors.showError(description, Errors.getErrorMessage(902),0);						
					}
					refresh();
				} finally {
					// The finally block restores the button and the busy state even if the request
					// or the refresh throws.
					pingNode.setEnabled(true);				
					GUISystem.setBusy(false);
				}
			}						
		};
		t.start();
	}
	
	private void refreshSignals() {
		
		final UDProxyDevice dev=UDControlPoint.firstDevice;	
		if (dev==null || dev.isCommunicatable()==false)		
			return;
				
		Thread t = new Thread () {
			public void run() {	
				try {
					GUISystem.setBusy(true);
					neighborTable.setEnabled(false);					
					UDRestResponse resp= dev.submitRESTRequest(ZigbeeNetwork.getNeighborTableURL());
					// Only a successful neighbor table request leads, after one second, to a
					// refresh; a failure shows no message.
					if (resp.isSucceeded()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		
						refresh();
					} 
				} finally {
					neighborTable.setEnabled(true);
					GUISystem.setBusy(false);					
				}
			}						
		};
		t.start();
	}
	
	private void removeNode(final ZigbeeNode node) {
		if (node==null)
			return;
				
		final UDProxyDevice dev=UDControlPoint.firstDevice;	
		if (dev==null || dev.isCommunicatable()==false)		
			return;
		
		Thread t = new Thread () {
			public void run() {					
					try {
						removeNode.setEnabled(false);
						GUISystem.setBusy(true);
						UDRestResponse resp = dev.submitRESTRequest(ZigbeeNetwork.getRemoveNodeURL(node));
						// A successful remove is followed by a one-second wait and a refresh of
						// the grid; a failure shows no message.
						if (resp.isSucceeded()) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}		
							refresh();
						} 
					} finally {
						removeNode.setEnabled(true);
						GUISystem.setBusy(false);					
					}
				}						
		};
		t.start();
	}
	
	/**
	 * Mouse events reaching this listener are ignored, because all five methods are empty.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {	
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}


	@Override
	public void doOk() {
		// Runs refresh from a separate thread with busy set around the call; refresh starts its
		// own worker thread and returns right away.
		Thread t = new Thread() {
			public void run() {
				try {
					GUISystem.setBusy(true);
					refresh();
				} finally {
					GUISystem.setBusy(false);
				}
			}
		};
		
		t.start();
	}


	@Override
	public boolean ok() {
		return true;
	}
}
