/*
 * Builds the notification configuration from XML text. Each top-level child not tagged Deleted
 * becomes a NotificationRule appended to the inherited rules. Static helpers build a rule's file
 * path from the notifications directory, its id and an extension.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.util.Enumeration;

public class NotificationConfig extends NetConfig
{

	public NotificationConfig()
	{
		super();		
	}

	public String getConfigFilePath()
	{
		return NOTIFICATION_CONFIG_FILE;
	}
	
	/**
	 * Any failure, including null contents, which makes StringReader throw, is reported as error
	 * 1000. Rules added before the failure are kept.
	 */
	public NotificationConfig(String contents)
	{
		super();
        XMLElement c = new XMLElement();
        try 
        {
            StringReader stringReader = new StringReader(contents);
            c.parseFromReader(stringReader);
            stringReader.close();

            Enumeration children = c.getChildren().elements();

            while(children.hasMoreElements())
            {  
                XMLElement child = (XMLElement) children.nextElement();
                // The tag match is case-sensitive, so "deleted" would be parsed as a rule.
                if(child.getTagName().equals("Deleted"))
                    continue;
                rules.add(new NotificationRule(child));
            }		
        } catch (Exception e) 
        {
            Errors.showError(1000,"Notification Config");
        }     
	}
	
    public static String getNotificationRulePath(String id)
    {
        // For id "7" this gives NOTIFICATIONS_CONFIG_PATH, "/7" and then NOTIFICATION_FILE_EXT.
        return String.format("%s/%s%s",NOTIFICATIONS_CONFIG_PATH, id, NOTIFICATION_FILE_EXT);
    }
    
    public static String getNotificationCustomizationPath(String id)
    {
        return String.format("%s/%s%s",NOTIFICATIONS_CONFIG_PATH, id, NOTIFICATION_CUSTOMIZATION_FILE_EXT);
    }
    public final static String DEFAULT_RULE_FILE = "1";
	
}
