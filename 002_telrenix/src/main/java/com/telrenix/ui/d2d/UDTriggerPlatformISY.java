/*
 * Loads programs from the device held in UDControlPoint.firstDevice and sends saves and commands
 * to it. Each call carries a key string. The device fills in that key during a load, and
 * sendNewKeySoapCommand can replace it. loadTriggers does the real work on a background thread:
 * clear the tree, show a progress dialog, load and parse, store the key, refresh status and
 * rebuild the tree. The volatile loadingTriggers flag lets other threads see when that work is
 * still running.
 */
package com.telrenix.ui.d2d;

import com.telrenix.upnp.UDControlPoint;

public class UDTriggerPlatformISY extends UDTriggerPlatform {

    private static final long serialVersionUID = -206960127L;
    /**
     * Low 16 bits of the creation-time clock. This is the fixed suffix after the dot in every new
     * key this instance generates.
     */
    private int randomExt = (int)(System.currentTimeMillis()& 0x0FFFF);
	private String			key;
	private volatile boolean loadingTriggers;

	@Override
	public boolean loadTriggers(){
	    d2d.refresh27Compliant();
	    Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                loadTriggers_Internal();
            }
        });
	    
	    // Set before the thread starts, so isLoadingTriggers already reports true when this method
	    // returns.
	    loadingTriggers = true;
	    t.start();
	    // Returns at once without waiting for the load, so a caller learns nothing about its
	    // success.
	    return true;
	}
	

	@Override
	public boolean isLoadingTriggers(){
	 return loadingTriggers;   
	}
	private boolean loadTriggers_Internal(){
		UDTriggerParser	p = new UDTriggerParser(d2d.tm);
        StringBuffer keyBuffer = new StringBuffer();
        d2d.tt.clearTree();
        
        UDTriggerProgressBar bar = new UDTriggerProgressBar("Load Programs","Loading ...");
        
        try{
            loadingTriggers = true;
            bar.setIndeterminate(true);
            bar.open();
            // The device call writes the key into keyBuffer and feeds the program data to the
            // parser.
            boolean ok = UDControlPoint.firstDevice.loadTriggers(keyBuffer,p);
    	    d2d.tm.tc = null;
    	    d2d.tt.replaceRootNode(null);
    	    this.key = keyBuffer.toString();
    	    // The key must be stored first because the status query uses it. If the load failed,
    	    // the short-circuit skips the refresh.
    	    ok = ok && refreshTriggerStatus();
    	    d2d.tt.buildTreeFromMap();
    	    return ok;
        }
        finally{
            // Runs even when loading throws, so the flag is cleared and the modal dialog is
            // closed.
            loadingTriggers = false;
            bar.close();   
        }
	}
	@Override
	public boolean reloadTriggers(String k){

		// Reloads when either key is unknown or the keys differ. A matching key returns true
		// without touching the device.
		if( k==null || this.key==null || this.key.equals(k)==false ){
			return loadTriggers();
		}
		else return true;
	}
	@Override
	public boolean refreshTriggerStatus(){
		boolean ok =  UDControlPoint.firstDevice.getAllTriggerStatus(this.key,d2d.tm.triggerStatusParser );
		d2d.tsm.valuesUpdate();
		return ok;
	}
	@Override
	public boolean saveTrigger(int ixTrigger, StringBuffer buffer){
		return UDControlPoint.firstDevice.saveTrigger(this.key, ixTrigger, buffer);
	}
	@Override
	public boolean sendSoapCommand(String cmd, int ixTrigger){
		return UDControlPoint.firstDevice.sendD2DCommand(this.key, cmd, ixTrigger);
	}
	@Override
	public boolean sendSoapCommand(String cmd, String extra){
		return UDControlPoint.firstDevice.sendD2DCommand(this.key, cmd, extra);
	}
    @Override
    public boolean sendSoapCommandLongTimeout(String cmd, String extra){
        return UDControlPoint.firstDevice.sendD2DCommandLongTimeout(this.key, cmd, extra);
    }
    @Override
    public boolean sendNewKeySoapCommand(boolean broadcast){
        // Example: if the clock's low 32 bits are 0x1A2B3C4D and randomExt is 0xFF, the key is
        // "1A2B3C4D.00FF".
        String newKey = String.format("%X.%04X", System.currentTimeMillis()&0xFFFFFFFFl ,randomExt );
        StringBuffer b= new StringBuffer();
        if( broadcast ) b.append("<broadcast />");
        b.append("<setKey>").append(newKey).append("</setKey>");
        // The setKey command is sent under the previous key. The local key switches before the
        // send, and the send's result is ignored.
        String oldKey = key;
        key = newKey;
		UDControlPoint.firstDevice.sendD2DCommand(oldKey, b.toString(),0);
        return true;
    }

}
