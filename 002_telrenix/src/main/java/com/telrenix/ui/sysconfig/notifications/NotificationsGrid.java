/*
 * Adapts the NetGrid rule table to notification rules, each made of a name, an email list and an
 * ID. It supplies new rules and notification configurations to the base class, draws rule cells
 * with NotificationRuleRenderer, and lets callers read and replace the selected rule's email list.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRule;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetGrid;
import com.telrenix.ui.modules.net.NetGridModel;

import java.awt.event.MouseListener;

public class NotificationsGrid extends NetGrid 
{
	private static final long serialVersionUID = 15724063439872686L;
	
	public NotificationsGrid(INetGridChangeListener changeListener, MouseListener mouseListener) 
	{
		super(new NotificationsGridModel(),changeListener, mouseListener);
		
		NotificationRuleRenderer renderer = new NotificationRuleRenderer();
		
       super.setDefaultRenderer(NotificationRule.class, renderer);
       
       this.getColumnModel().getColumn(0).setPreferredWidth(100);
       this.getColumnModel().getColumn(1).setPreferredWidth(650);
       this.getColumnModel().getColumn(2).setPreferredWidth(15);
       
	}
	
	@Override
	public NetRule getNewRule()
	{
		// New rules start with an empty email list and a name made of "Name." and the next ID.
		return new NotificationRule("Name."+this.getNextID(), new EmailList(), this.getNextID());
	}	
	
    /**
     * Stores the result of emailList.copy() in the selected rule and writes the rule back through
     * setNetRule.
     */
    public void setEmailList(EmailList emailList)
    {
       NotificationRule rule = (NotificationRule)this.getNetRule();
       rule.setEmails(emailList.copy());
       this.setNetRule(rule);
    }
    /**
     * Returns null when getNetRule gives no rule.
     */
    public EmailList getEmailList() 
    {
    	NotificationRule rule = (NotificationRule)this.getNetRule();
    	if(rule==null) return null;
    	return rule.getEmails();
    }
    
	
	static class NotificationsGridModel extends NetGridModel 
	{
		private static final long serialVersionUID = 5454163861815417124L;

		public NotificationsGridModel() {
			super(NLS.NOTIFICATION_COLUMNS);
		}
		
		/**
		 * Only the name column is edited in place; email lists change through the address book
		 * dialog opened by NotificationsPanel.
		 */
		public boolean isCellEditable(int row, int col) {
		  if(col == 0) return true;
		  return false;
		 }
		
	}

	@Override
	protected NetConfig getNewConfiguration() {
		return new NotificationConfig();
	}

	@Override
	protected String getConfigFilePath() {	
		return NotificationConfig.NOTIFICATION_CONFIG_FILE;
	}

	/**
	 * Decodes the bytes with the platform default charset before parsing.
	 */
	@Override
	protected NetConfig getConfiguration(byte[] bytes) 
	{
		return new NotificationConfig(new String(bytes));
	}

	
}
