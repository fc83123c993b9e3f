/*
 * Shows three network tabs, Wake On LAN, Network Resources and Web Server, in a tabbed pane that
 * is built the first time init or refresh runs. The pane, the three panels and the listener list
 * are kept in static fields, so the static notify methods can reach them without an instance. When
 * the user switches tabs, the panel first offers to save unsaved edits on the tab being left and
 * then refreshes the tab just selected. stop tears the panels down and resets the static state, so
 * a later init builds fresh panels. Each rule-change notification goes to the registered listeners
 * on its own new thread.
 */
package com.telrenix.ui.modules.net;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.NetRulesChangeListener;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.modules.net.resource.ResourcePanel;
import com.telrenix.ui.modules.net.web.WebModulePanel;
import com.telrenix.ui.modules.net.wol.WOLPanel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetModulePanel extends JPanel
{
	private static final long serialVersionUID = -7627391299547428458L;
	
	/**
	 * Set by the constructor and cleared by stop, so it refers to the most recently constructed
	 * panel that has not been stopped.
	 */
	static NetModulePanel instance = null;
	/**
	 * Makes init run once; stop sets it back to false so that the tabs can be rebuilt.
	 */
	static boolean isInit = false;
	static JTabbedPane tabs = null;
	static WebModulePanel webModuleConfig = null;
	static WOLPanel wolPanel = null;
	static ResourcePanel resourcePanel = null;
	
    /**
     * A Vector, so add, remove and elements are synchronized and the notifier threads can use it
     * alongside the UI thread; stop removes every listener and then sets the field to null.
     */
    static Vector<NetRulesChangeListener> netChangeListeners = new Vector<NetRulesChangeListener>();
	/**
	 * Create the panel.
	 */
	public NetModulePanel()
	{
		java.awt.BorderLayout borderLayout2 = new java.awt.BorderLayout();
		this.setLayout(borderLayout2);
		instance = this;
	}	
	
	public void init()
	{
		// Repeated calls to init or refresh return here and do not add the tabs a second time.
		if (isInit) return;
		
		isInit = true;
		tabs = new JTabbedPane();	
		GUISystem.initComponent(tabs);
		tabs.setFont(GUISystem.UD_FONT_DELICATE);
		add(tabs, java.awt.BorderLayout.CENTER);
		
		
		wolPanel = new WOLPanel();
		tabs.addTab("Wake On LAN", wolPanel);
		resourcePanel = new ResourcePanel();
		tabs.addTab("Network Resources", resourcePanel);
		
		webModuleConfig = new WebModulePanel();
		tabs.addTab("Web Server", webModuleConfig);
		
		// Registered only after all three tabs are added, so building the tabs does not run the
		// save prompts or refreshTab.
		makeTabsChangeListener();		
	}

	public String getCurrentTab()
	{
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}
	
	/**
	 * Holds the title of the tab that refreshTab last saw; the change listener reads it before
	 * calling refreshTab, so at that point it still names the tab being left.
	 */
	String currentTab = null;
	private void refreshTab()
	{
		// When the device's product info does not enable web modules, nothing is refreshed and
		// currentTab stays unchanged; if it is still null, tab switches never prompt to save.
		if (!UDControlPoint.firstDevice.getProductInfo().isWebModulesEnabled()) return;
		currentTab = getCurrentTab();
		// Compared with the literal titles passed to addTab in init, so a tab renamed in one place
		// must be renamed in the other.
		if (currentTab.equals("Web Server"))
		    webModuleConfig.refresh();
		else if (currentTab.equals("Wake On LAN"))
			wolPanel.refresh();
		else if (currentTab.equals("Network Resources"))
			resourcePanel.refresh();
	}
	
	
	private void makeTabsChangeListener()
	{
	    // Create a change listener
		tabs.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent e) 
			{
				// currentTab is null until the first refreshTab, so no save prompt can appear
				// before that. The Web Server tab has no unsaved-data check here.
				if (currentTab!=null)
				{
					if (currentTab.equals("Wake On LAN"))
					{
						if (wolPanel.isChanged())
						{
							// Only Yes saves the panel; No or closing the dialog lets the switch
							// go on without saving.
							int a = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), NLS.getUnsavedData(currentTab),"Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); 
							if (a==JOptionPane.YES_OPTION)
								wolPanel.save();
						}						
					}					
					else if (currentTab.equals("Network Resources"))
					{
						if (resourcePanel.isChanged())
						{
							int a = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), NLS.getUnsavedData(currentTab),"Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); 
							if (a==JOptionPane.YES_OPTION)
								resourcePanel.save();
						}						
					}
				}
				// Refreshes the newly selected tab and records it in currentTab for the next
				// switch.
				refreshTab();
			}
		});		
	}
	
	public boolean refresh()
	{
		// init returns at once after the first call, so refresh can be the first call made on a
		// new panel.
		init();
        refreshTab();
        return true;
	}	
	
	public void stop()
	{
	    // The null checks let stop run before init or a second time without failing.
	    if (webModuleConfig!=null)
	        webModuleConfig.stop();
	    if (wolPanel!=null)
	        wolPanel.stop();
	    if (resourcePanel!=null)
	        resourcePanel.stop();
	    if (netChangeListeners!=null)
	        netChangeListeners.removeAllElements();
	    webModuleConfig = null;
	    wolPanel = null;
	    resourcePanel = null;
	    netChangeListeners = null;
	    isInit = false;
	    instance = null;
	    // Removes the tabbed pane from this panel; because isInit is now false, a later init adds
	    // a new pane.
	    removeAll();
	    tabs = null;
	}	
	
	public void collapseAll()
	{
		if (webModuleConfig!=null)
			webModuleConfig.collapseAll();		
	}
	
	public void expandAll()
	{
		if (webModuleConfig!=null)
			webModuleConfig.expandAll();
	}

	public void newFolder()
	{
		// JTabbedPane hides the components of tabs that are not selected, so this only acts while
		// the Web Server tab is showing.
		if (webModuleConfig!=null && webModuleConfig.isVisible())
			webModuleConfig.newFolder();
	}
	
    public static void addNetChangeListener(NetRulesChangeListener l)
    {
        netChangeListeners.add(l);
    }
    
    public static void removeNetChangeListener(NetRulesChangeListener l)
    {
        netChangeListeners.remove(l);
    }

    /**
     * Returns at once. A new thread calls resourceRulesChanged on each listener in the order they
     * were added, off the Swing event thread, and every listener gets the same rules Vector.
     */
    public static void notifyResourceRulesChanged(final Vector<NetRule> rules)
    {
        new Thread()
        {
            public void run()
            {
                for(Enumeration<NetRulesChangeListener> e = netChangeListeners.elements(); e.hasMoreElements();)
                {
                    NetRulesChangeListener l = e.nextElement();
                    l.resourceRulesChanged(rules);
                }
            }
        }.start();
    }
    
    /**
     * Works like notifyResourceRulesChanged, but calls wolRulesChanged on each listener.
     */
    public static void notifyWOLRulesChanged(final Vector<NetRule> rules)
    {
        new Thread()
        {
            public void run()
            {
                for(Enumeration<NetRulesChangeListener> e = netChangeListeners.elements(); e.hasMoreElements();)
                {
                    NetRulesChangeListener l = e.nextElement();
                    l.wolRulesChanged(rules);
                }
            }
        }.start();
    }
    
}
