package com.telrenix.ui.driver.gemon;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonUtil;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;

/**
 * Static helpers that send eMonitor commands as REST requests on a new thread, so the calling UI
 * thread never waits on the device.
 */
public class EMonRequestProcessor  {
    /**
     * Sets a configuration option and submit the request to eMonitor
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param type The type of the option to set
     * @param value The new option value
     */
    public static void setOption (final Component c, final UDProxyDevice device, final UDNode node, final int type, final int value) {
        // Nothing is sent and no thread is started when the node or device is missing or the
        // device cannot be reached; the caller gets no signal of this.
        if (node==null || device == null || !device.isCommunicatable())
            return;
            
        // Each call starts its own thread, so two quick calls may reach the device in either
        // order.
        new Thread () {
            public void run() {
                // The hourglass is set from the worker thread and only cleared after the request
                // returns; if submitRESTRequest throws, the hourglass stays on.
                GUISystem.setHourGlass(c, true);
                device.submitRESTRequest(EMonitorCommands.getSetOptionCommand(node, type, value));
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Reboots eMonitor
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to reboot
     */
    public static void reboot (final Component c, final UDProxyDevice device, final UDNode node) {
        if (node==null || device == null || !device.isCommunicatable())
            return;
            

        new Thread () {
            public void run() {
                GUISystem.setHourGlass(c, true);
                // The second argument to the reboot command is always 0 here.
                device.submitRESTRequest(EMonitorCommands.getRebootCommand(node, 0));
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Resets the given type on the node; same guards and threading as the other requests.
     */
    public static void reset (final Component c, final UDProxyDevice device, final UDNode node, final int type) {
        if (node==null || device == null || !device.isCommunicatable())
            return;
            

        new Thread () {
            public void run() {
                GUISystem.setHourGlass(c, true);
                device.submitRESTRequest(EMonitorCommands.getResetCommand(node, type));
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Sends either the stop or the start real-time command, picked by isStop.
     */
    public static void stopStartRT (final Component c, final boolean isStop, final UDProxyDevice device, final UDNode node) {
        if (node==null || device == null || !device.isCommunicatable())
            return;
            

        new Thread () {
            public void run() {
                GUISystem.setHourGlass(c, true);
                if (isStop)
                	device.submitRESTRequest(EMonitorCommands.getStopRTCmd(node));
                else
                	device.submitRESTRequest(EMonitorCommands.getStartRTCmd(node));
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Set the CT or PT values
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param isCT <code>true</code> if we are setting the CT or <code>false</code> otherwise
     * @param index the index
     * @param type the type value
     * @param range the range value
     */
    private static void setCTPT (final Component c, final UDProxyDevice device, final UDNode node, final boolean isCT, final int index, final String type, final String range) {
        // The command goes to the node found at the address built from node and index, not to the
        // node passed in.
        String address = EMonUtil.makeNodeAddress(node, index);
        if (address==null || device == null)
            return;
        
        // The target node must already be in the device's node table; an unknown address returns
        // silently.
        final UDNode node2=device.nodes.get(address);
        if (node2==null)
        	return;
        //Convert strings
        final int typeInt = Integer.parseInt(type);
        // Both strings are parsed on the caller's thread, so non-numeric text throws
        // NumberFormatException there before any thread starts.
        final int rangeInt = Integer.parseInt(range);
         
        new Thread () {
            public void run() {
            	String cmd = null;
                // Unlike the other methods, reachability is checked inside the thread, just before
                // sending.
                if (device == null || !device.isCommunicatable())
                	return;
                if (isCT) 
                	cmd = EMonitorCommands.getSetCTCommand(node2, typeInt, rangeInt);
                else
                	cmd = EMonitorCommands.getSetPTCommand(node2, typeInt, rangeInt);
                // The hourglass is only set once a command has been built, so an unreachable
                // device never shows it.
                GUISystem.setHourGlass(c, true);
                device.submitRESTRequest(cmd);
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Set the Clamp values
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param index the index
     * @param type the type value
     * @param range the range value
     */
    public static void setCT (final Component c, final UDProxyDevice device, final UDNode node, final int index, final String type, final String range) {
        setCTPT(c, device, node, true, index,  type,  range);
    }
    
    /**
     * Set the Probe values
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param index the index
     * @param type the type value
     * @param range the range value
     */
    public static void setPT (final Component c, final UDProxyDevice device, final UDNode node, final int index, final String type, final String range) {
        setCTPT(c, device, node, false, index,  type,  range);
    }
    
    /**
     * Sends a new interval of the given interval type; same guards and threading as setOption.
     */
    public static void setInterval (final Component c, final UDProxyDevice device, final UDNode node, final int intervalType, final int interval) {
        if (node==null || device == null || !device.isCommunicatable())
            return;
            

        new Thread () {
            public void run() {
                GUISystem.setHourGlass(c, true);
                device.submitRESTRequest(EMonitorCommands.getSetIntervalCommand(node, intervalType, interval)); 
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    /**
     * Sends a trigger value to the node; same guards and threading as setOption.
     */
    public static void setTrigger (final Component c, final UDProxyDevice device, final UDNode node, final int trigger) {
        if (node==null || device == null || !device.isCommunicatable())
            return;
            

        new Thread () {
            public void run() {
                GUISystem.setHourGlass(c, true);
                device.submitRESTRequest(EMonitorCommands.getSetTriggerCommand(node, trigger));  
                GUISystem.setHourGlass(c, false);
            }
        }.start();        
    }
    
    public static void stopRT (final Component c, final UDProxyDevice device, final UDNode node) {
        stopStartRT(c, true,  device, node);
    }
    
    public static void startRT (final Component c, final UDProxyDevice device, final UDNode node) {
        stopStartRT(c, false,  device, node);
    }
    
    /**
     * Enables or disables debug
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param enabled <code>true</code> if we are enabling debug, or <code>false</code> otherwise.
     */
    public static void setDebug (final Component c, final UDProxyDevice device, final UDNode node, final boolean enabled) {
        // Option type 2 takes 1 for enabled and 0 for disabled.
        setOption(c, device, node, 2, enabled?1:0);
    }
    
    /**
     * Enables or disables KYZ pulse
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param enabled <code>true</code> if we are enabling KYZ pulse, or <code>false</code> otherwise.
     */
    public static void setKYZMode (final Component c, final UDProxyDevice device, final UDNode node, final boolean enabled) {
        // Option type 3 takes 1 for enabled and 0 for disabled.
        setOption(c, device, node, 3, enabled?1:0);
    }
    
    /**
     * Sets temperature units on eMonitor
     * 
     * @param c The UI Component to set to hourglass, if any
     * @param device The eMonitor device
     * @param node The node to set
     * @param unit "c" if Celsius and "f" otherwise
     */
    public static void setTempUnit (final Component c, final UDProxyDevice device, final UDNode node, final String unit) {
        // Option type 1 takes 4 for "c" in any case and 0 for anything else; a null unit throws
        // NullPointerException.
        setOption(c, device, node, 1, unit.equalsIgnoreCase("c")?4:0);
    }
}
