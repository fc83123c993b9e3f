/*
 * Callback that is handed a vector of NetRule objects.
 */
package com.telrenix.model.notifications;

import com.telrenix.device.model.net.NetRule;

import java.util.Vector;

public interface NotificationRulesChangeListener
{
	public void notificationRulesChanged(Vector<NetRule> rules);
}
