/*
 * Shows the Zigbee nodes of the first device in a grid and offers four actions on them: find range
 * extenders, refresh signal levels, ping a node, and remove a node. Each action first returns if
 * there is no device or it cannot be reached. Otherwise it sends one REST request on a new thread,
 * waits a fixed time, and then calls refresh. refresh fetches the node list on its own thread and
 * rewrites the grid on the event thread. The Refresh button is disabled while that fetch runs.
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
	   * Rows keep the ZigbeeNode object in the EUID column, so ping and remove act on whatever
	   * getSelectedNode reads back from the current selection.
	   */
	  ZigbeeDiagnosticsGrid	grid			= new ZigbeeDiagnosticsGrid(this);
	  private static ZigbeeDiagnosticsDialog _instance = null;
	  
	  JButton				scanNetwork;
	  JButton				removeNode;
	  JButton				pingNode;
	  JButton				neighborTable;
	
	  /**
	   * The dialog is created on the first call and reused after that, so every caller shares one
	   * grid and one set of buttons.
	   */
	  public static ZigbeeDiagnosticsDialog getInstance() {
		  if(_instance == null) {
			  _instance = new ZigbeeDiagnosticsDialog();
		  }
		  return _instance;
	  }

	  private ZigbeeDiagnosticsDialog() {
		super("Zigbee Diagnostics");

		grid.setPreferredScrollableViewportSize(new Dimension(575, 300));
		GUISystem.centerComponent(this, 0, 0);
		super.setSize(new Dimension(675, 400));
		automaticDisposal = false;
		super.addKeyHandlers();

		body.setLayout(new BorderLayout());
		body.setBackground(GUISystem.BACKGROUND_COLOR);
		JScrollPane scrollPane = new JScrollPane(grid);
		scrollPane.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		body.add(scrollPane, BorderLayout.CENTER);
		
		ok.setText("Refresh");
		cancel.setText("Done");
		
		scanNetwork = GUISystem.createButton("Find Range Extenders");		
		pingNode = GUISystem.createButton("Ping Node");		
		removeNode = GUISystem.createButton("Remove Node");
		neighborTable = GUISystem.createButton("Refresh Signal Levels");

		// Cancel is removed and then added back after the strut, so Done sits last, to the right
		// of the four action buttons.
		operations.remove(cancel);
		
		operations.add(scanNetwork);
		operations.add(neighborTable);
		operations.add(pingNode);
		operations.add(removeNode);
		operations.add(Box.createHorizontalStrut(10));
		operations.add(cancel);
		
		
		scanNetwork.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scanNetwork();				
			}
		});

		neighborTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshSignals();
			}
		});

		
		pingNode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no row selected, getSelectedNode gives null, and pingNode returns without
				// sending anything.
				pingNode(grid.getSelectedNode());				
			}
		});
		
		removeNode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeNode(grid.getSelectedNode());				
			}
		});

		GUISystem.centerComponent(this, 0, -50);
	}

	/**
	 * Returns at once without a device or connection. The grid changes only when the request
	 * succeeds; Refresh is re-enabled either way.
	 */
	public void refresh() {
		final UDProxyDevice dev = UDControlPoint.firstDevice;
		if(dev == null || !dev.isCommunicatable()) {
			return;
		}
		
		new Thread() {
			public void run() {
				// Refresh is disabled during the request to avoid overlapping loads; it is
				// re-enabled whether or not the request succeeded. Both run on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ok.setEnabled(false);
					}
				});

				UDRestResponse response;		
				response  = dev.submitRESTRequest(ZigbeeNetwork.getNodesURL());
								
				// On a failed response the grid keeps the rows from the previous load.
				if(response.isSucceeded()) {
					final ZigbeeNetwork network = new ZigbeeNetwork(response.getBody());
										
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
		}.start();
	}

	
	
	private void scanNetwork() {
		final UDProxyDevice dev = UDControlPoint.firstDevice;
		
		if(dev == null || !dev.isCommunicatable()) {
			return;
		}
		
		new Thread() {
			public void run() {
				scanNetwork.setEnabled(false);
				// On failure it re-enables the button and returns without refreshing. On success
				// it waits 5000 ms before calling refresh, which starts yet another thread for the
				// fetch.
				UDRestResponse response = dev.submitRESTRequest(ZigbeeNetwork.getScanNetworkURL());
				if(!response.isSucceeded()) {
					scanNetwork.setEnabled(true);
					GUISystem.setBusy(false);
					return;
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				GUISystem.setBusy(false);
				scanNetwork.setEnabled(true);
				refresh(); 
			}
		}.start();
	}

	private void pingNode(final ZigbeeNode node) {
		if(node == null) {
			return;
		}
		final UDProxyDevice dev = UDControlPoint.firstDevice;
		if(dev == null || !dev.isCommunicatable()) {
			return;
		}
		
		new Thread() {
			public void run() {
				GUISystem.setBusy(true);

				pingNode.setEnabled(false);
				// A failed ping shows an error naming the node's EUID and id. Unlike
				// refreshSignals and removeNode, it calls refresh whether or not the request
				// succeeded.
				UDRestResponse response = dev.submitRESTRequest(ZigbeeNetwork.getPingNodeURL(node));
				if(response.isSucceeded()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}  else {
					Errors.showError(NLS.getNodeInErrorMessage(node.getEuid(), node.getNodeId()), Errors.getErrorMessage(902), 0); 
					
				}
				refresh();
				pingNode.setEnabled(true);
				GUISystem.setBusy(false);
			}
		}.start();
	}
	
	private void refreshSignals() {
		final UDProxyDevice dev = UDControlPoint.firstDevice;
		if(dev == null || !dev.isCommunicatable()) {
			return;
		}
		
		new Thread() {
			public void run() {
				GUISystem.setBusy(true);
				neighborTable.setEnabled(false);
				UDRestResponse response = dev.submitRESTRequest(ZigbeeNetwork.getNeighborTableURL());
				// The grid is reloaded only after a successful request, 1000 ms later. The button
				// and busy state are reset in both cases.
				if(response.isSucceeded()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					refresh();
				}				
				
				neighborTable.setEnabled(true);
				GUISystem.setBusy(false);
				
			}
		}.start();
	}
	
	private void removeNode(final ZigbeeNode node) {
		if(node == null) {
			return;
		}
		final UDProxyDevice dev = UDControlPoint.firstDevice;
		if(dev == null || !dev.isCommunicatable()) {
			return;
		}
		
		new Thread() {
			public void run() {
				removeNode.setEnabled(false);
				GUISystem.setBusy(true);
				UDRestResponse response = dev.submitRESTRequest(ZigbeeNetwork.getRemoveNodeURL(node));
				// On success it waits 1000 ms and then reloads, so a removed node should be gone
				// from the rows. A failed request leaves the grid as it was.
				if(response.isSucceeded()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					refresh(); 
				}
				removeNode.setEnabled(true);
				GUISystem.setBusy(false);
			}
		}.start();
	}
	
		
	/**
	 * refresh returns as soon as its worker thread starts, so the busy flag set here is cleared
	 * almost at once, not when the fetch finishes.
	 */
	@Override
	public void doOk() {
		new Thread() {
			public void run() {
				GUISystem.setBusy(true);
				refresh();				
				GUISystem.setBusy(false);
			}
		}.start();
	}

	@Override
	public boolean ok() {
		return true;
	}

	/**
	 * The dialog is the grid's mouse listener, but every handler is empty, so clicks only change
	 * the selection.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
}
