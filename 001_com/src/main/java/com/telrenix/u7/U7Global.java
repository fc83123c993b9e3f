package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

/**
 * Process-wide holder of the UOM manager, registry and global NLS bundle.
 */
public class U7Global
{
    public U7UomMgr uomMgr;
    public U7Registry registry;
    
    public U7Nls.RawNls nlsRaw;
    public U7RestProcessor rest;
    /** The checks that need no family (profile numbers, names). */
    public final U7Util util = new U7Util(null);
    
    /** The id of the default family's node def that scenes use for their commands. */
    public static final String GROUP_NODE_DEF_ID = "Group";
    
    private boolean staticProfilesLoaded = false;
    private final ArrayList<U7SystemEditorChangeListener> systemEditorListeners = new ArrayList<U7SystemEditorChangeListener>();
    private final ArrayList<U7NodeDefChangeListener> nodeDefListeners = new ArrayList<U7NodeDefChangeListener>();
    
    //
    // Singleton to access the global object (used after the global
    // has been created)
    
    private static volatile U7Global globalInstance;
    // the instance init() is still filling: given by inst() only to the creating thread (U7UomMgr)
    private static U7Global creating;
    /**
     * Lock object for creation; both init and the null check run under it so only one instance is
     * built.
     */
    private static Boolean syncObj = true;
        
    public static U7Global inst()
    {
        if ( creating!=null && Thread.holdsLock(syncObj) ) return creating;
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
                // The instance is published only after init() completes, so other threads never
                // get an object whose fields are still null.
                U7Global created = new U7Global();
                creating = created;
                created.init();
                creating = null;
                globalInstance = created;
            }
        }
    }
    
    private void init()
    {
        registry = new U7Registry();        
        rest = new U7RestProcessor(this);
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

    /**
     * True once the node definitions that ship with the client (default family and product
     * drivers) are registered; they are registered once per run, not at every login.
     */
    public boolean staticProfilesLoaded()
    {
        return staticProfilesLoaded;
    }
    
    public void setStaticProfilesLoaded(boolean loaded)
    {
        staticProfilesLoaded = loaded;
    }
    
    public void addNodeDefChangeListener(U7NodeDefChangeListener listener)
    {
        synchronized (nodeDefListeners)
        {
            nodeDefListeners.add(listener);
        }
    }
    
    /**
     * Adds or replaces the node definitions of a <nodeDefs> document (as a driver reads them from
     * the device) in u7 and tells each node def change listener. A node given without a node def
     * id takes the id of the first definition. False when the XML or an entry is not valid.
     */
    public boolean replaceNodeDef(U7 u7, String nodeDefXml, final UDNode node)
    {
        final ArrayList<U7NodeDefChangeListener> listeners;
        synchronized (nodeDefListeners)
        {
            listeners = new ArrayList<U7NodeDefChangeListener>(nodeDefListeners);
        }
        return u7.nodeDefs.addNodeDefs(nodeDefXml, new U7NodeDefChangeListener()
        {
            public void nodeDefReplaced(U7NodeDef oldNodeDef, U7NodeDef newNodeDef)
            {
                if ( node != null && node.getNodeDefId() == null ) node.setNodeDefId(newNodeDef.getId());
                for ( U7NodeDefChangeListener listener : listeners )
                    listener.nodeDefReplaced(oldNodeDef, newNodeDef);
            }
        });
    }
    
    public void addSystemEditorChangeListener(U7SystemEditorChangeListener listener)
    {
        synchronized (systemEditorListeners)
        {
            systemEditorListeners.add(listener);
        }
    }
    
    /**
     * Reads the system editors (the _sys_* editors, whose ranges the device fills, e.g. with its
     * notification contents) and hands each to the listeners, as built for the U7 of each listener.
     * Benign listeners, which only keep a copy of the editor, are told only when includeBenign.
     */
    public void updateSystemEditors(boolean includeBenign)
    {
        XMLElement editors = rest.getSystemEditor(null);
        if ( editors == null ) return;
        
        ArrayList<U7SystemEditorChangeListener> listeners;
        synchronized (systemEditorListeners)
        {
            listeners = new ArrayList<U7SystemEditorChangeListener>(systemEditorListeners);
        }
        for ( Object obj : editors.getChildren() )
        {
            XMLElement xml = (XMLElement)obj;
            for ( U7SystemEditorChangeListener listener : listeners )
            {
                if ( listener.isBenign() && !includeBenign ) continue;
                U7 u7 = registry.getInstanceByKey(listener.getU7Key());
                if ( u7 == null ) continue;
                try
                {
                    listener.systemEditorChanged(new U7Editor(u7, xml));
                }
                catch (IllegalArgumentException e)
                {
                    System.err.println("System editor not valid: " + xml.toString());
                }
            }
        }
    }

    /**
     * Control conditions and sent commands take parameters, as commands do.
     */
    public static boolean allowControlCondParms()
    {
        return true;
    }
    
    /**
     * @return the node def of scenes (GROUP_NODE_DEF_ID of the default family), null when not loaded
     */
    public U7NodeDef getGroupNodeDef()
    {
        U7 u7 = registry.getInstance(String.valueOf((Object) null), "1");
        return u7 == null ? null : u7.nodeDefs.get(GROUP_NODE_DEF_ID);
    }

    public boolean loadGlobalNls(String bundleName)
    {
        nlsRaw = new U7Nls.RawNls(bundleName, null);
        if ( nlsRaw==null ) return false;
        return true;
    }
}
