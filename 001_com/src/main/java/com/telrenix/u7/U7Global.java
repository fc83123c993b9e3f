package com.telrenix.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

/**
 * Process-wide holder of the UOM manager, registry and global NLS bundle.
 */
public class U7Global
{
    public U7UomMgr uomMgr;
    public U7Registry registry;
    
    public U7Nls.RawNls nlsRaw;
    
    //
    // Singleton to access the global object (used after the global
    // has been created)
    
    private static U7Global globalInstance;
    /**
     * Lock object for creation; both init and the null check run under it so only one instance is
     * built.
     */
    private static Boolean syncObj = true;
        
    public static U7Global inst()
    {
        int trials = 0;
        // Waits up to two half-second sleeps for another thread to create the instance, then
        // returns whatever is set, possibly null.
        while ( globalInstance==null && trials<2)
        {
            UDUtil.sleep(500);
            trials++;
        }
        return globalInstance;
    }
    
    public static void stopAll()
    {
        // Clears the reference only; callers of inst() then wait and may get null until it is
        // created again.
        globalInstance = null;
    }
    
    public static void createGlobalInstance()
    {
        synchronized(syncObj)
        {
            if ( globalInstance == null )
            {
                // The instance is published before init() completes, so inst() can briefly return
                // an object whose fields are still null.
                globalInstance = new U7Global();
                globalInstance.init();                       
            }
        }
    }
    
    private void init()
    {
        registry = new U7Registry();        
        // Global NLS is loaded before the UOM manager is created.
        loadGlobalNls("com.telrenix.resources.nls.U7Global");
        uomMgr = new U7UomMgr();
    }
    
    public U7Custom getCustomInstance(UDNode node)
    {
        if ( node==null ) return null;        
        return registry.getCustomInstance(node);
    } 
    
    public UDNode getNode(String id)
    {
        return UDControlPoint.firstDevice.getNode(id);
    }
    
    public U7 getInstance(UDNode node)
    {
        if ( node==null ) return null;        
        return registry.getInstance(node);
    }    

    public boolean isU7(UDNode node)
    {
        // A node counts as U7 only when its registered instance has a node definition for it.
        return node!=null && getNodeDef(node)!=null;
        
    }        
    
    public U7NodeDef getNodeDef(UDNode node)
    {
        if ( node==null ) return null;        
        U7 u7 = getInstance(node);
        return u7==null?null:u7.nodeDefs.get(node);
    }

    public boolean loadGlobalNls(String bundleName)
    {
        nlsRaw = new U7Nls.RawNls(bundleName, null);
        if ( nlsRaw==null ) return false;
        return true;
    }
}
