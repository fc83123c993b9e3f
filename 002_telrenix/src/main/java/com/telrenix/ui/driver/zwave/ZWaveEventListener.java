/*
 * Implements IZWaveEventListener on top of UDIEventListener with an empty body for every callback,
 * covering discovery, connection, enabled, dongle, status and error events. A subclass that
 * overrides only some callbacks gets no action for the rest, and an instance used as-is receives
 * each event and ignores it. No state is kept and the callbacks need no particular call order.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Registering this class directly receives every Z-Wave event and does nothing with any of them.
 */
public class ZWaveEventListener extends UDIEventListener implements IZWaveEventListener
{

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onDiscoveryStatus(com.telrenix.upnp.UDProxyDevice, java.lang.String)
   */
  public void onDiscoveryStatus(UDProxyDevice proxy, String status){

  }

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onConnectionEvent(com.telrenix.upnp.UDProxyDevice, boolean)
   */
  public void onConnectionEvent(final UDProxyDevice proxy, final boolean connected){

  }

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onEnabledEvent(com.telrenix.upnp.UDProxyDevice, boolean)
   */
  public void onEnabledEvent(final UDProxyDevice proxy, final boolean enabled){
    
  }

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onDongleUpdated(com.telrenix.upnp.UDProxyDevice, com.telrenix.ui.driver.zwave.ZWaveValues.Dongle)
   */
  public void onDongleUpdated(final UDProxyDevice proxy, final ZWaveValues.Dongle dongle){
    
  }

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onGeneralStatus(com.telrenix.upnp.UDProxyDevice, java.lang.String, java.lang.String)
   */
  public void onGeneralStatus(UDProxyDevice proxy, String name, String status){
    
  }

  /* (non-Javadoc)
   * @see com.telrenix.ui.driver.zwave.IZWaveEventListener#onGeneralError(com.telrenix.upnp.UDProxyDevice, java.lang.String, java.lang.String)
   */
  public void onGeneralError(UDProxyDevice proxy, String name, String status){
   
  }


 
}
