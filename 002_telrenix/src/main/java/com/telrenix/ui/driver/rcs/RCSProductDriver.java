/*
 * Product driver for family "3" nodes. It classifies each node by readable type through
 * RCSDeviceInfo and answers the UI's questions about icon, description, label and view. The
 * constructor fills the type table, addAllViews creates one thermostat view and one relay view
 * shared by all nodes of those types, and getLocationView returns one of them. Device menu
 * commands start or cancel discovery of RCS Zigbee thermostats and load controllers.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.common.UDUtil;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class RCSProductDriver extends UDProductDriver
{
    final static String myFamilyId = "3";
 
    final static String thermostatViewName = "RCS Thermostat";
    final static String relayViewName = "RCS Load Controller"; 
    RCSLocationView thermostatView;
    RCSLocationView relayView;

    RCSTriggerCatalog triggerCat;
 
    public RCSProductDriver()
    {
        super(myFamilyId);
        // Must run before any lookup, or every node resolves to the default entry and gets no
        // view.
        RCSDeviceInfo.initialize();
     }


    @Override
    public boolean isModuleSupported()
    {
          return UDControlPoint.firstDevice.getProductInfo().isZigbeeRCSEnabled();
    } 
   
    @Override
    public void loadTriggerCatalog()
    {  
    	triggerCat = new RCSTriggerCatalog();
    }

    @Override
    public String getFormattedDeviceAddress(UDNode node)
    {
        return node == null ? "" : node.address;
    }
    
    @Override
    public synchronized AbstractView getLocationView(UDNode node)
    {
        // Groups and unknown types get no view. Thermostat and relay nodes also get null until
        // addAllViews has created the views.
        if (node instanceof UDGroup)
            return null;

        RCSDeviceInfo.Entry entry= RCSDeviceInfo.getEntry( node );
        if (entry == null)
            return null;

        if (entry.isThermostat())
            return this.thermostatView;
        else if (entry.isLoadControl())
        {
            return this.relayView;        
        }  
        
        return null;

    }
  
    @Override
    public String getProductType(UDNode node)
    {
        return null;
    }
    
    @Override
    public String getReadableProductType(UDNode node)
    {
        return null;
    }
    
    @Override
    public String getStatus(UDNode node)
    {
        return null;
    }
 
    @Override
    public boolean isController(UDNode node)
    {
        return false;
    }
    
    @Override
    public boolean isResponder(UDNode node)
    {
        return false;
    }

    @Override
    public ImageIcon getNodeIcon(UDNode node, Component comp)
    {
        // Unknown nodes get the default entry, whose icon is null.
        return RCSDeviceInfo.getEntryDef(node).icon;
    }


    @Override
    public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device)
    {
        // Each view is created once, bound to the device passed on the first call; later calls
        // only put the same views into the table again.
        if (this.thermostatView == null)
        	this.thermostatView = new RCSLocationViewThermostat(thermostatViewName, device);
        
        if (this.relayView == null)
        	this.relayView = new RCSLocationViewRelay(relayViewName, device);

        views.put(this.thermostatView.getName(), this.thermostatView);
        views.put(this.relayView.getName(), this.relayView);
    }
    
 
   
    @Override
    public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
    {
        // triggerCat stays null until loadTriggerCatalog runs.
        return triggerCat.getCatalogEntry(node);
   
    }

    @Override
    public UDTriggerCatalog getTriggerCatalog(UDNode node)
    {
        return triggerCat;
    }

    @Override
    public String getDeviceDescription(UDNode node)
    {
        // Unknown nodes get the default entry, whose name is null.
        RCSDeviceInfo.Entry entry = RCSDeviceInfo.getEntryDef(node);
        return entry.name;
    }
  
  
    @Override
    public String getLabel(UDNode node, UDControl control, Object value)
    {
        // Null or empty values give an empty label. Thermostat values get a degree sign, e.g. "68"
        // becomes "68°". Load-control integers map 0 to Off, 100 or more to On, and 1 to 99 to a
        // percent, e.g. "40" gives "40%". Values below zero, or that fall back to the -1 default,
        // are returned as they are, as are values of other types.
        String ret = (value == null) ? null : value.toString();
        if (ret == null || ret.length() == 0)
            return "";

        RCSDeviceInfo.Entry entry = RCSDeviceInfo.getEntryDef(node);
        
        if (entry.isThermostat())
            return (ret += "\u00B0");
        
        else if (entry.isLoadControl())
        {
            int i = UDUtil.parseInteger(ret, Integer.valueOf(-1));
            
            if (i < 0) 
                return ret;
            else
            {
                if (i == 0 )
                    return UDDriversNLS.getString("OFF");
                else if (i >= 100 )
                    return UDDriversNLS.getString("ON");
                else
                    return (ret += "%");
            }
        }
        else
        {
            return ret;
        }
    }
    
    @Override
    public UDPropertyFactory getPropertyFactory(UDNode node) 
    {
        return null;
    }
        
    @Override
    public JMenu getDeviceMenu()
    {
        return null;
    }

    @Override
    public void refreshDeviceMenuItems(UDMenuSystem menuSystem)
    {
        return;
    }
    
    @Override
    public boolean onDeviceMenuAction( String actionCommand, UDMenuSystem menuSystem)
    {
            // Returns true after handling one of the three link commands, and false for any other
            // command.
            if( actionCommand.equals( "RCS:LINK:TSTAT") )
            {
                UDControlPoint.firstDevice.discoverNodes("TSTAT", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE); 
            }   
            else if( actionCommand.equals( "RCS:LINK:LC" ) )
            {
                UDControlPoint.firstDevice.discoverNodes("LC", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE); 
            }
            else if( actionCommand.equals( "RCS:LINK:STOP" ) )
            {
                UDControlPoint.firstDevice.cancelNodesDiscovery(UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE); 
            }
            else
            {
                return false;
            } 
        return true;
    }


}
