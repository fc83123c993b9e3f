/*
 * Panel for notification settings: SMTPPanel on top, a NotificationsGrid of recipient groups in
 * the centre, and Add, Copy, Delete, Reload, Save and Test buttons below. Controls are built on
 * the first refresh, which also starts loading the static provider list on a background thread.
 * Clicking the rule column opens AddressBookDialog on the selected rule's email list. The enabled
 * state of Save is the unsaved-changes flag, and each save sends the saved rules to the registered
 * NotificationRulesChangeListener objects on a separate thread.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.model.notifications.NotificationRulesChangeListener;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.views.SystemConfigurationView;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NotificationsPanel extends JPanel implements MouseListener, INetGridChangeListener 
{
	private static final long serialVersionUID = 3212609514359926459L;
	
	private boolean isInit = false;

	private NotificationsGrid grid = null;
	
	private JPanel ops = null;
	private JButton save = null;
	private JButton add = null;
	private JButton remove = null;
	private JButton reload = null;
	private JButton test = null;
	private JButton duplicate = null;
	private AddressBookDialog abk = null;
	private SMTPPanel smtpSettings = null;
	
	/**
	 * Replaced on each init and set to null by stop; it is filled on a background thread after
	 * init returns.
	 */
	public static NotificationProvidersList pList = null;
	/**
	 * Static, so the listeners are shared by every instance of the panel.
	 */
	static Vector<NotificationRulesChangeListener> notChangeListeners = new Vector<>();
	
	  

    /**
     * Creates the dialog once and returns null when no rule is selected. Otherwise it loads the
     * rule's list and resets isCanceled, so a cancel from an earlier opening is not read as this
     * one's.
     */
    private AddressBookDialog getAddressBook() 
    {
       if(abk==null)
       {
       	abk = new AddressBookDialog();
       }
       EmailList emailList  = grid.getEmailList();
       if( emailList==null) return null;		
       add.setEnabled(true);
       abk.refresh(emailList);
       abk.isCanceled = false;
       return abk;
    }

	private void init() 
	{
		if (isInit)
			return;
		isInit = true;
		
		pList = new NotificationProvidersList();
		// The provider request runs off the calling thread, so building the panel does not wait
		// for the device.
		new Thread() {
			@Override
			public void run() 
			{	
				pList.refresh(SystemConfigurationView.getDeviceURL()+
						"/WEB/MAILTO.XML");
			}
		}.start();
			        
		smtpSettings = new SMTPPanel();
		grid = new NotificationsGrid(this, this);
		
		JScrollPane gridScroll = new JScrollPane(grid);
		GUISystem.initComponent(gridScroll);
		gridScroll.setBorder(BorderFactory.createTitledBorder("Groups"));
		gridScroll.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);

		this.add(smtpSettings, BorderLayout.NORTH);
		this.add(gridScroll, BorderLayout.CENTER);

		ops = new JPanel();
		ops.setBorder(GUISystem.UD_BORDER);
		GUISystem.initComponent(ops);

		save = GUISystem.createButton("Save");
		add = GUISystem.createButton("Add");
		remove = GUISystem.createButton("Delete");
		reload = GUISystem.createButton("Reload");
		test = GUISystem.createButton("Test");
		duplicate = GUISystem.createButton("Copy");


		ops.add(add);
		ops.add(duplicate);
		ops.add(remove);
		ops.add(reload);
		ops.add(new JLabel("     "));
		ops.add(save);
		ops.add(new JLabel("     "));
		ops.add(test);
		this.add(ops, BorderLayout.SOUTH);
		save.setEnabled(false);

		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.addNewRule();
				save.setEnabled(true);
				duplicate.setEnabled(grid.getRowCount() != 0);
			}
		});

		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.removeSelectedRow();
				save.setEnabled(true);
				duplicate.setEnabled(grid.getRowCount() != 0);
			}
		});

		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});

		reload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.refresh();
				save.setEnabled(false);
			}
		});

		test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				GUISystem.setHourGlass(true);
				// Unsaved changes are saved first so the test uses the current groups; the test is
				// then sent for the selected row's resource ID.
				if(save.isEnabled()) save();
				UDControlPoint.firstDevice.sendTestEmail(grid.getResourceID());
				GUISystem.setHourGlass(false);
			}
		});

		duplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.duplicateRule();
				save.setEnabled(true);
			}
		});
	}

	public NotificationsPanel() {
		GUISystem.initComponent(this);
		setLayout(new BorderLayout());
	}

	/**
	 * Reloads the SMTP settings and the grid, then disables Save, so a refresh clears the
	 * unsaved-changes flag.
	 */
	public boolean refresh() {
		init();
		smtpSettings.refresh();
		grid.refresh();
		duplicate.setEnabled(grid.getRowCount() != 0);
		grid.requestFocus();
		save.setEnabled(false);
		return true;
	}

	/**
	 * Keeps the static listeners: the program editors register them once and are told of later
	 * saves whether or not this panel was stopped in between.
	 */
	public void stop() {
		isInit = false;
		smtpSettings = null;
		pList = null;
		abk = null;
	}

	/**
	 * Listeners are told only when grid.save() returns rules; Save is disabled whether or not it
	 * did.
	 */
	public void save() {
       GUISystem.setHourGlass(true);		
		Vector<NetRule> notRules = grid.save();
		GUISystem.setHourGlass(false);
		if(notRules!=null) {	
			notifyNotificationRulesChanged(notRules);
		}
		save.setEnabled(false);

	}

	/**
	 * Only clicks in the rule column open the address book. After OK, the chosen list goes into
	 * the selected rule and Save is enabled. Every click that passes the dialog checks enables
	 * Copy.
	 */
	public void mouseClicked(MouseEvent evt) 
	{
		int column = grid.getSelectedColumn();
		grid.getSelectedRow();

		if(column == grid.getRuleColumn() && evt != null) 		
		{
		    AddressBookDialog nrc = getAddressBook();
		    if(nrc==null)
		    {
		    	return;
		    }
		    nrc.setVisible(true);
			
			if (nrc.isCanceled ) 
			{
				return;
			}
		    grid.setEmailList(nrc.getEmailList());
		    save.setEnabled(true);
		}
		duplicate.setEnabled(true);
	}
	
	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public boolean isChanged()
	{
		 return save.isEnabled();
	}

	 public static void addNotificationChangeListener(NotificationRulesChangeListener notChangeListener) {
	    	notChangeListeners.add(notChangeListener);
	    }
	 
	 public static void removeNotificationChangeListener(NotificationRulesChangeListener notChangeListener) {
	    	notChangeListeners.remove(notChangeListener);
	    }
	 
	    /**
	     * Runs the listeners on a new thread in registration order, so they do not hold up the
	     * saving thread. Each listener gets the same rule vector.
	     */
	    public static void notifyNotificationRulesChanged(Vector<NetRule> notRules) {
	    	new Thread() {
	    		@Override
	    		public void run() 
				{	
		    	   Enumeration i = notChangeListeners.elements();
		    	   while(i.hasMoreElements()) {
		    		   NotificationRulesChangeListener notChangeListener  = (NotificationRulesChangeListener) i.nextElement();
		    		   notChangeListener.notificationRulesChanged(notRules);
		    	   }
	    		}
	    	}.start();
	    }	
	    
		/**
		 * Marks the panel changed whenever the grid reports an edit.
		 */
		@Override
		public void netGridChanged(int row, int column) 
		{	
			save.setEnabled(true);			
		}
}
