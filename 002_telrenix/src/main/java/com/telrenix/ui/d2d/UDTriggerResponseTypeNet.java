/*
 * Edits a network response: a Wake On LAN or Resource command plus a rule taken from the device's
 * matching configuration. The rule maps are loaded from device configuration files on first use
 * and cached by rule id in wolRules and resourceRules. Change notifications from NetModulePanel
 * refill those caches and repopulate the boxes. readValues stores the command entry and the
 * selected rule in resp.obj1. getEntries passes that array through resolveParameters, which
 * rewrites slot 1 in place to the NetRule with the same id in the current cache.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.NetRulesChangeListener;
import com.telrenix.device.model.net.ResourceConfig;
import com.telrenix.device.model.net.WOLConfig;
import com.telrenix.ui.modules.net.NetModulePanel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDTriggerResponseTypeNet extends UDTriggerResponseType implements NetRulesChangeListener {

	JComboBox cmdComboBox = new JComboBox();
	JComboBox p1ComboBox = new JComboBox();
	JComboBox p2ComboBox = new JComboBox();
	JComboBox p3ComboBox = new JComboBox();
	
	/**
	 * A null map means not loaded yet or the last load failed; the getters try to load again on
	 * the next call.
	 */
	Map<String, NetRule> wolRules = null;
	Map<String, NetRule> resourceRules = null;
	
	/**
	 * Filled by addCmd but never read here; populateWidgets chooses the parameter source from the
	 * command value instead.
	 */
	Map<NCAEntry, LayoutEntry> layouts = new HashMap<NCAEntry, LayoutEntry>();
	
	private NCAEntry getNcaCmd(String cmdName, int cmd){
		return NCAEntry.create(cmdName, "SYSCMD", new StringBuilder().append(cmd).toString());
	}
	
	private void addCmd(String name, int cmd, final NCAEntry[] p1Choices, final NCAEntry[] p2Choices, final NCAEntry[] p3Choices){
		final NCAEntry cmdEntry = getNcaCmd(name, cmd);
		layouts.put(cmdEntry, new LayoutEntry(cmdEntry, p1Choices, p2Choices, p3Choices) );
		cmdComboBox.addItem(cmdEntry);
	}
	

	/**
	 * Compared as the strings "5" and "6" in resolveParameters and populateWidgets.
	 */
	static final int CMD_WAKE_ON_LAN=5;
	static final int CMD_NETWORK_RESOURCE=6;

	UDTriggerResponseTypeNet(int type, String name) {
		super(type, name);
		addCmd("Wake On LAN", UDTriggerResponseTypeNet.CMD_WAKE_ON_LAN, null, null, null);
		addCmd("Resource", UDTriggerResponseTypeNet.CMD_NETWORK_RESOURCE, null, null, null);
		// Registers this instance so that rule edits made elsewhere call wolRulesChanged and
		// resourceRulesChanged on it.
		NetModulePanel.addNetChangeListener(this);
	}

	/**
	 * Uses each object's toString. For example, {Wake On LAN, rule} gives "Wake On LAN 'rule'",
	 * and a missing command gives " <unknown>" with a leading space.
	 */
	public String toString(UDTriggerResponse resp) {
		final StringBuffer ret = new StringBuffer();
		final Object []entries = getEntries(resp.obj1);
		
		if(entries[0]!=null) {
			ret.append(entries[0]); 
			if(entries[1]!=null){
				ret.append(" '").append(entries[1]).append("'");
			} 
		} else {
			ret.append(" <unknown>");
		}
		
		return ret.toString();
	}
	
	
	/**
	 * Rewrites slot 1 in place. For example, {Resource entry with value "6", "abc"} becomes
	 * {Resource, resourceRules.get("abc")}, which is null when no rule has id "abc". Returns false
	 * for a null array or when slot 1 ends up as a non-null non-String, which includes a
	 * successfully resolved rule; getEntries ignores the result.
	 */
	private boolean resolveParameters(Object [] entries) {
		if(entries==null) {
			return false;
		}
		if(entries[1] instanceof NetRule) {
			// Reducing a rule to its id first means the lookup below picks the matching rule from
			// the latest cache rather than keeping the old object.
			entries[1] = ((NetRule)entries[1]).getId();
		}
		if((entries[1] instanceof String) && (entries[0] instanceof NCAEntry)) {
			String id = (String) entries[1];
			NCAEntry entry = (NCAEntry) entries[0];
			if(entry.getValue().equals("5")){
				Map<String, NetRule>rules = this.getWOLRules();
				// If the rules cannot be loaded, slot 1 keeps the id string.
				if(rules!=null) {
					entries[1] = rules.get(id);
				}
				
			} else if(entry.getValue().equals("6")) {
				Map<String, NetRule>rules = this.getResourceRules();
				if(rules!=null) {
					entries[1] = rules.get(id);
				}
			}
		}
		if(entries[1]!=null && !(entries[1] instanceof String)) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Casts without a type check and resolves the caller's array itself, so resp.obj1 ends up
	 * holding the resolved rule.
	 */
	private Object [] getEntries(Object o) {
		if(o == null) return null;
		final Object [] entries = (Object [])o;
		resolveParameters(entries);
		
		return entries;
	}

	/**
	 * For example, a Wake On LAN response with rule id "pc1" gives
	 * <net><cmd>5</cmd><parm>pc1</parm></net>.
	 */
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse resp) {
		
		final Object []entry = getEntries(resp.obj1);
		sb.append("<net>");
		if(entry[0]!=null) {
			sb.append("<cmd>").append(((NCAEntry) entry[0]).getValue()).append("</cmd>");
			if(entry[1]!=null){
				// Slot 1 is a NetRule when getEntries resolved it, or still the id string otherwise.
				final String parmId = (entry[1] instanceof NetRule) ? ((NetRule) entry[1]).getId() : entry[1].toString();
				sb.append("<parm>").append(parmId).append("</parm>");
			}
		} 
		sb.append("</net>");
		
		return sb;
	}
	

	/**
	 * The map is assigned before parsing. If building the config or reading its rules throws, the
	 * field is reset to null and null is returned, so the next call reloads. When two rules share
	 * an id, the later one wins. The bytes are decoded with the platform default charset.
	 */
	public Map<String, NetRule>  getWOLRules(){
		if(wolRules!=null) 	return wolRules;
		
		wolRules = new HashMap<String, NetRule> ();
		
		final byte [] bytes = UDControlPoint.firstDevice.getSystemConfigurationFile(WOLConfig.WOL_CONFIG_FILE);
		
		try {
			final WOLConfig cfg = new WOLConfig(new String(bytes));
			Vector<NetRule> rules = cfg.getRules();
			for(Enumeration<NetRule> e = rules.elements(); e.hasMoreElements();) {
				final NetRule nrule = e.nextElement();
				wolRules.put(nrule.getId(), nrule);
			}
			
			return wolRules;
		} catch(Exception e) {
			wolRules = null;
			return null;
		}
	}
	
	public Map<String, NetRule> getResourceRules(){
		if(resourceRules!=null) 	return resourceRules;
		
		resourceRules = new HashMap<String, NetRule> ();
		
		// Same loading scheme as getWOLRules, applied to the resource configuration file.
		final byte [] bytes = UDControlPoint.firstDevice.getSystemConfigurationFile("/CONF/NET/RES.CFG");
		
		try {
			final ResourceConfig cfg = new ResourceConfig(new String(bytes));
			Vector<NetRule> rules = cfg.getRules();
			for(Enumeration<NetRule> e = rules.elements(); e.hasMoreElements();) {
				final NetRule nrule = e.nextElement();
				resourceRules.put(nrule.getId(), nrule);
			} 
			
			return resourceRules;
		} catch(Exception e) {
			resourceRules = null;
			return null;
		}
	}
	
	
	/**
	 * Hides the box when the rules cannot be loaded. Otherwise the rules are listed sorted by
	 * their natural order and the previous selection is restored only if there was one.
	 */
	private void populateAndShowWOL(final JComboBox cb) {
		final Map<String, NetRule> rulesMap = getWOLRules();
		
		if(rulesMap == null) {
			cb.setVisible(false);
			return;
		}
		// Copying the values into a list allows sorting, since HashMap iteration order is
		// unspecified.
		final ArrayList<NetRule> rules = new ArrayList<NetRule>(rulesMap.values());
		Collections.sort(rules);
		cb.setVisible(true);

		Object saveText = cb.getSelectedItem();
		cb.removeAllItems();
		
		for(final NetRule nrule : rules){
			p1ComboBox.addItem(nrule);
		}
		if(saveText!=null) setSelected(cb, saveText);
	} 
	
	/**
	 * Same as populateAndShowWOL, but uses the resource rules.
	 */
	private void populateAndShowResources(final JComboBox cb) {
		final Map<String, NetRule> rulesMap = getResourceRules();
		
		if(rulesMap == null) {
			cb.setVisible(false);
			return;
		}
		final ArrayList<NetRule> rules = new ArrayList<NetRule>(rulesMap.values());
		Collections.sort(rules);
		cb.setVisible(true);

		Object saveText = cb.getSelectedItem();
		cb.removeAllItems();
		
		for(final NetRule nrule : rules){
			p1ComboBox.addItem(nrule);
		}
		if(saveText!=null) setSelected(cb, saveText);
	}

	@Override
	public void populateWidgets() {
		// Falls back to the first command, Wake On LAN, when nothing is selected.
		if(cmdComboBox.getSelectedIndex()<0) {
			cmdComboBox.setSelectedIndex(0);
		}
		
		final NCAEntry cmdEntry = (NCAEntry) cmdComboBox.getSelectedItem();
		
		// A command whose value is neither "5" nor "6" leaves p1ComboBox unchanged.
		if(cmdEntry.getValue().equals(Integer.toString(CMD_WAKE_ON_LAN))) {
			populateAndShowWOL(p1ComboBox);
		} else if(cmdEntry.getValue().equals(Integer.toString(CMD_NETWORK_RESOURCE))) {
			populateAndShowResources(p1ComboBox);
		}
		
	}
	
	@Override
	public void setWidgets(UDTriggerResponse resp) {
		
		// getEntries has already turned slot 1 into a NetRule, so the value selected in p1ComboBox
		// has the same type as the combo's items.
		final Object []entries = getEntries(resp.obj1);
		if(entries==null) return;
		
		setSelected(cmdComboBox, entries[0]);
		populateWidgets();
		setSelected(p1ComboBox, entries[1]);
		
	}

	public void readValues(UDTriggerResponse resp) {
		// Slot 1 holds the NetRule object itself; later calls to getEntries reduce it to an id and
		// look it up again.
		final Object []entries = new Object [4];
		
		entries [0] = cmdComboBox.getSelectedItem();
		entries [1] = p1ComboBox.getSelectedItem();
		entries [2] = null;
		entries [3] = null;
		
		resp.obj1 = entries;
	}

	private void initComboBox(JComboBox cb, boolean forCmd) {
		cb.setMaximumRowCount(20);
		cb.setMaximumSize(new Dimension(250, 22));
		if(forCmd) {
	        cb.addActionListener (new ActionListener () {
	        	public void actionPerformed(ActionEvent e) {
	        		populateWidgets();
	        	}
	        });
		}
	}
	
	@Override
	public void populatePanel(JPanel panel) {
		final JComboBox cmdComboBox = this.cmdComboBox;
		final JComboBox p1ComboBox = this.p1ComboBox;
		final JComboBox p2ComboBox = this.p2ComboBox;
		final JComboBox p3ComboBox = this.p3ComboBox;

		initComboBox(cmdComboBox, true);
		initComboBox(p1ComboBox, false);
		// Fills p1ComboBox before the layout is built, so it shows the rules of the default
		// command from the start.
		populateWidgets();
		
		
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(cmdComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(p1ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(p2ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(p3ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(324, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cmdComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.add(p1ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.add(p2ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.add(p3ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(61, Short.MAX_VALUE))
		);
		// p2 and p3 are laid out but hidden, because no command here uses them.
		p2ComboBox.setVisible(false);
		p3ComboBox.setVisible(false);
		
	}
	
	static class LayoutEntry
	{
		NCAEntry cmd;
		NCAEntry[] p1;
		NCAEntry[] p2;
		NCAEntry[] p3;
		
		LayoutEntry(NCAEntry cmd, NCAEntry []p1, NCAEntry []p2, NCAEntry []p3) {
			this.cmd = cmd;
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}
		
	}

	/**
	 * Clears and refills the existing map instance, or creates one if none exists, then
	 * repopulates. A later call to getResourceRules then returns these rules without reading the
	 * file.
	 */
	public void resourceRulesChanged(Vector<NetRule> newRules) {
		if(resourceRules==null) resourceRules = new HashMap<String, NetRule>();
		resourceRules.clear();
		for(Enumeration<NetRule> e = newRules.elements(); e.hasMoreElements();) {
			final NetRule nr = e.nextElement();
			resourceRules.put(nr.getId(), nr);
		}
		populateWidgets();
	}

	/**
	 * Same as resourceRulesChanged, applied to the Wake On LAN rules.
	 */
	public void wolRulesChanged(Vector<NetRule> newRules) {
		if(wolRules==null) wolRules = new HashMap<String, NetRule>();
		wolRules.clear();
		for(Enumeration<NetRule> e = newRules.elements(); e.hasMoreElements();) {
			final NetRule nr = e.nextElement();
			wolRules.put(nr.getId(), nr);
		}
		populateWidgets();
	}
	
	
}
