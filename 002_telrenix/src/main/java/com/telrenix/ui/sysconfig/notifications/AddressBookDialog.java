/*
 * Wraps an AddressBook table in a modal recipients dialog with a provider combo and Add, Delete
 * and Remove All buttons. One ConfigListener receives the buttons' actions, the table's mouse
 * clicks and its model's change events. It keeps the buttons and OK enabled according to whether
 * the addresses pass validation. Callers load addresses with refresh, show the dialog, then read
 * them back with getEmailList.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.NotificationProvider;
import com.telrenix.dialog.UDDialog;
import com.telrenix.model.notifications.EmailList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AddressBookDialog extends UDDialog {
	private static final long serialVersionUID = -660802843952925254L;
	AddressBook to = null;
	JButton remove = null;
	JButton removeAll = null;
	JButton add = null;
	JComboBox providers = null;

	ConfigListener listener = null;

	private class ConfigListener implements MouseListener, ActionListener,
	TableModelListener {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// After a delete, Delete stays enabled only while rows remain, and Add and OK are
			// enabled only if every remaining address validates; validateAll reports the first
			// invalid one.
			if (ae.getSource() == remove) {
				to.removeSelected();
				remove.setEnabled(to.getRowCount()!=0);
				boolean enable = to.validateAll();
				add.setEnabled(enable);
				ok.setEnabled(enable);
			} else if (ae.getSource() == removeAll) {
				to.clear();
				remove.setEnabled(false);
				removeAll.setEnabled(false);
				add.setEnabled(true);
				ok.setEnabled(true);
			} else if (ae.getSource() == add) {
				NotificationProvider np = (NotificationProvider) providers.getSelectedItem();
				String str = String.format("%s@%s", np.instructions, (np.domain==null)?"domain.com":np.domain);
				to.newRow(str);
				add.setEnabled(false);
			}
		}

		@Override
		public void mouseClicked(MouseEvent me) {
			// Delete and Remove All start disabled and are enabled by a click on the table.
			if (me.getSource() == to) {
				remove.setEnabled(true);
				removeAll.setEnabled(true);
			}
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
		public void tableChanged(TableModelEvent tme) {
			// Only cell updates are checked. A failing address disables Add and OK, keeps Delete
			// enabled so the row can be dropped, and requests focus for the dialog.
			if (tme.getType() == TableModelEvent.UPDATE) {
				String inputtedEmail = (String) to.getValueAt(tme.getFirstRow(), tme.getColumn());
				boolean enable = to.validateEmailAddress(inputtedEmail);

				if (enable) {
					add.setEnabled(true);
					ok.setEnabled(true);
				} else {
					add.setEnabled(false);
					remove.setEnabled(true);
					ok.setEnabled(false);
					requestFocus();
				}
			}
		}
	}


	public AddressBookDialog() {
		super("Add/Edit/Remove Recipients");
		super.addKeyHandlers();
		this.setModal(true);
		automaticDisposal=false;

		listener = new ConfigListener();
		to = new AddressBook(listener);
		// Listening on the model routes every committed cell edit through tableChanged for
		// validation.
		to.getModel().addTableModelListener(listener);
		to.setBorder(GUISystem.UD_THIN_BORDER);
		to.setPreferredScrollableViewportSize(new Dimension(300, 200));
		body.setBackground(GUISystem.BACKGROUND_COLOR);
		body.setLayout(new GridLayout(1,1));
		to.setAutoscrolls(true);
		JScrollPane sp = new JScrollPane(to);
		sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		body.add(sp);
		this.setBounds(0, 0, 400, 350);

		GUISystem.centerComponent(this, 100,-100);

		providers = new JComboBox(NotificationsPanel.pList.toArray());
		GUISystem.initComponent(providers, true);
		add = GUISystem.createButton("Add");

		add.addActionListener(listener);
		remove = GUISystem.createButton("Delete");
		remove.addActionListener(listener);
		remove.setEnabled(false);
		removeAll = GUISystem.createButton("Remove All");
		removeAll.addActionListener(listener);
		removeAll.setEnabled(false);

		JPanel bottom = new JPanel();
		GUISystem.initComponent(bottom);
		JPanel lPanel = new JPanel();
		GUISystem.initComponent(lPanel);
		bottom.setLayout(new GridLayout(2,1));
		// The inherited operations panel is taken off the content pane and re-added as the second
		// row of the bottom panel, below the provider combo and Add, with Delete and Remove All
		// appended to it.
		getContentPane().remove(operations);
		lPanel.add(providers);
		lPanel.add(add);
		operations.add(new JLabel("    "));
		operations.add(remove);
		operations.add(removeAll);
		bottom.add(lPanel);
		bottom.add(operations);

		getContentPane().add(bottom, BorderLayout.SOUTH);
		this.pack();

		// Closing the window counts as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});
	}

	public EmailList getEmailList() {
		return to.getList();
	}

	public void refresh(EmailList emails) {
		to.refresh(emails);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		to.selectRow(0,0);
	}

	@Override
	public boolean ok() {
		// Commits any cell still being edited, so the typed value reaches the model and passes
		// through tableChanged before returning.
		if (to.getCellEditor()!=null)
			to.getCellEditor().stopCellEditing();
		return false;
	}
}
