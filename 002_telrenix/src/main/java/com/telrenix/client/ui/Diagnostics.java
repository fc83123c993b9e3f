/*
 * Supplies diagnostic menu items and routes diagnostic events to three link-table windows for the
 * PLM, a device and the ISY. The windows sit in static fields and are created on first need, so
 * menu actions and processDiagEvent share one instance of each until cleanUp clears them and the
 * make methods build fresh ones. Device requests from menu actions run on new threads so the menu
 * click returns without waiting for a reply.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class Diagnostics 
{
	/**
	 * Sends G_PLM_INFO to the first device on a background thread; a null reply shows error -1,
	 * otherwise the reply object is shown as the message of an information dialog.
	 */
	public static JMenuItem getPLMStatusMenu()
    {
        JMenuItem item = new JMenuItem("PLM Info/Status");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	new Thread()
    			{
    				public void run()
    				{
                		Object result = UDControlPoint.firstDevice.sendDeviceSpecific("G_PLM_INFO", null, null, (char)1, null);
                		if(result==null) {
                			Errors.showError(-1, null);
                			return ;
                		}
                		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), result, "PLM Info/Status", JOptionPane.INFORMATION_MESSAGE);
    				}
    			}.start();
            }
        });
        return item;
    }
	
/**
 * Created on demand by the make methods, shared by menu actions and incoming events, and set back
 * to null by cleanUp.
 */
protected static InsteonPLMNav plmNav = null;
protected static InsteonDevLinkNav devNav = 	null;
protected static InsteonISYLinkNav isyNav = null;
public static JMenuItem showPLMLinksMenu()
{
    JMenuItem item = new JMenuItem("Show PLM Links Table");
    
    item.addActionListener(new ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
        	Diagnostics.makePLMNav();
    		plmNav.setVisible(true);
        }
    });
    return item;
}	




/**
 * The window is shown on each click, but reading starts only when no read is running, so a click
 * during a read just brings the window up.
 */
public static JMenuItem showDeviceLinksMenu(final UDNode selectedNode)
{
    JMenuItem item = new JMenuItem("Show Device Links Table");
    
    item.addActionListener(new ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
        	Diagnostics.makeDeviceNav();
    		devNav.setVisible(true);
       		if ( devNav.isRunning() )  {
       			return ;
       		}
       		devNav.doStart(selectedNode);

        }
    }
    );
    return item;
}


public static JMenuItem showISYLinksMenu(final UDNode selectedNode)
{
    JMenuItem item = new JMenuItem("Show ISY Links Table");
    
    item.addActionListener(new ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
        	Diagnostics.makeISYNav();
    		isyNav.setVisible(true);
       		if ( isyNav.isRunning() )  {
       			return ;
       		}
       		isyNav.doStart(selectedNode);

        }
    }
    );
    return item;
}

/**
 * A null node makes the action do nothing; otherwise Q_IEO is sent for the node's address and the
 * reply is ignored.
 */
public static JMenuItem queryInsteonEngine(final UDNode node)
{
    JMenuItem item = new JMenuItem("Query Insteon Engine");
    
    item.addActionListener(new ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			new Thread()
			{
				public void run()
				{
					if(node != null)
						UDControlPoint.firstDevice.sendDeviceSpecific("Q_IEO", node.address, null, (char)0, null);
				}
			}.start();
		}
	}
	);
    return item;
}
public static JMenuItem sceneTestMenu(final UDGroup selectedNode)
{
    final JMenuItem item = new JMenuItem("Scene Test");
    
    
    item.addActionListener(new ActionListener() 
    {
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
	    	InsteonTest.SceneTest(selectedNode);
    	}
    }
    );

    return item;
}
/**
 * Dispatches on sid: "1" goes to the PLM window without data, "2" to the device window and "3" to
 * the ISY window with data, and any other sid is ignored. Each target is created first if needed,
 * so events may arrive before any menu was used.
 */
public static void processDiagEvent (UDProxyDevice device, String sid, String data, XMLElement e)
{
	if (sid.equals("1")) {
		Diagnostics.makePLMNav();
		plmNav.addEvent(e, null);
		return ;
	}
	if(sid.equals("2")) {
		Diagnostics.makeDeviceNav();
		devNav.addEvent(e, data);
		return ;
	}
	if(sid.equals("3")) {
		Diagnostics.makeISYNav();
		isyNav.addEvent(e, data);
		return ;
	}
}
public static void makeISYNav() 
{
	if(isyNav ==null) {
		isyNav = new InsteonISYLinkNav();
	}
}
public static void makeDeviceNav() 
{
	if(devNav ==null) {
		devNav = new InsteonDevLinkNav();
	}
}
public static void makePLMNav() 
{
	if(plmNav ==null) {
		plmNav = new InsteonPLMNav();
	}
}
/**
 * Only drops the references; the next make call builds a new window.
 */
public static void cleanUp() 
{
	plmNav = null;
	devNav =null;
	isyNav =null;
}
}
