package com.telrenix.device.model.net;

import java.util.Vector;

/**
 * Told of the full rule set after the network rules are saved.
 */
public interface NetRulesChangeListener
{
	public void resourceRulesChanged(Vector<NetRule> rules);

	public void wolRulesChanged(Vector<NetRule> rules);
}
