/*
 * Singleton that runs page operations and caches one portlet layout state per page. Its static
 * methods change the page list in UDPages and then notify the registered listeners; selecting a
 * page restores that page's layout. As an internal frame and mouse motion listener, it records the
 * current page's layout when a portlet is activated, deactivated, iconified, deiconified or
 * dragged. init loads the pages from the first device once. save writes the page list and then the
 * cached state of each page that still exists.
 */
package com.telrenix.dashboard.pages;

import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.ui.UDPages;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.widgets.UDInternalFrameUI;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class UDPageManager implements InternalFrameListener, MouseMotionListener 
{
	/**
	 * Filled only by getPageUIState and never emptied here, so states of removed pages stay
	 * cached.
	 */
	private Hashtable<UDPage, PageUIState> portletStates = null;
	private ArrayList<IPageChangedListener> pageChangedListeners = null;
	private boolean isInit = false;
	
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static UDPageManager instance = null;

	private UDPageManager()
	{
		this.pageChangedListeners = new ArrayList<IPageChangedListener>();
		this.portletStates = new Hashtable<UDPage, PageUIState>();
	}

	public static UDPageManager getInstance()
	{
		if (UDPageManager.instance == null) {
			UDPageManager.instance = new UDPageManager();
		}
		return UDPageManager.instance;
	}

	public void init()
	{
		// Later calls return early, so pages are loaded and progress is counted only once.
		if(this.isInit) return;
		UIStateConfigProgress.increment(DbNLS.getString("PREP_MY_PAGES"));
		UDPages.load(UDControlPoint.firstDevice);		
		this.isInit=true;
	}
	
	public static void prepareUI() 
	{
		// Reselecting the current page restores its layout and fires the select callbacks.
		selectPage(getCurrentPage());
	}


	public static synchronized void selectPage(UDPage page) {
		
		UDPages.setCurrentPage(page);
		// Creates and caches the state if the page has none yet, then applies it to the portlets.
		getInstance().getPageUIState(page).restorePortletsStates();
		getInstance().notifyPageSelectedListeners(page);
	}
	
	public static UDPage getCurrentPage() {
		return UDPages.getCurrentPage();
	}
	
	public static void addPage(String title) {
		UDPage page = new UDPage(getInstance().getUniquePageID(), title);
		UDPages.addPage(page);
		
		// Called for its side effect: the new page gets a cached state before listeners run and
		// before it is selected.
		getInstance().getPageUIState(page);		
		getInstance().notifyPageAddedListeners(page);
		selectPage(page);
	}
	
	public static void renamePage(UDPage page, String title) {
		if(UDPages.renamePage(page, title))
		{
			getInstance().notifyPageRenamedListeners(page);
		}			
	}
	
	public static void removePage(UDPage page) {
		if(UDPages.removePage(page))
		{
			getInstance().notifyPageRemovedListeners(page);
		}			
		// The root page is selected even when removal failed.
		selectPage(UDPages.getPage("root"));
	}
	
	public static boolean save(UDProxyDevice dev)
	{
		
		UIStateConfigProgress.increment(DbNLS.getString("SAVING_MY_PAGES"));
		
		boolean out = UDPages.save(dev);
		
		for(Enumeration<PageUIState> i = getInstance().portletStates.elements(); i.hasMoreElements();)
		{
			PageUIState pageState = i.nextElement();
			// Skips cached states of pages that no longer exist in UDPages.
			if(UDPages.getPage(pageState.getId())==null) continue; 			
			// Once out is false, the && short-circuits, so a failed page list save or a failed
			// state save stops every later state from being saved.
			out = out && pageState.save(UDPages.getPage(pageState.getId()).getTitle());			
		}		
		return out;
	}
	
	public static void addPageSelectedListener(IPageChangedListener listener)
	{
		getInstance().pageChangedListeners.add(listener);
	}

	public static void removeFolderSelectedListener(IPageChangedListener listener)
	{
		getInstance().pageChangedListeners.remove(listener);
	}

	public static void removeAllFolderSelectedListeners()
	{
		getInstance().pageChangedListeners.clear();
	}

	public static ArrayList<IPageChangedListener> getFolderSelectedListeners()
	{
		// Returns the live list, so changes made by the caller affect which listeners are
		// notified.
		return getInstance().pageChangedListeners;
	}


	
	public static void showConfigMenu(UDPage page,JComponent source)
	{
		new PageConfigMenu(page, source).show(source, 10, 25);
	}	
	
	
	private void notifyPageSelectedListeners(UDPage page)
	{
		// A null page fires no callbacks; the same guard is in each notify method.
		if(page == null) return;

		for (IPageChangedListener listener : this.pageChangedListeners)
		{
			listener.onPageSelected(page);
		}
	}

	private void notifyPageAddedListeners(UDPage page)
	{
		if(page == null) return;

		for (IPageChangedListener listener : this.pageChangedListeners)
		{
			listener.onPageAdded(page);
		}
	}
	
	private void notifyPageRenamedListeners(UDPage page)
	{
		if(page == null) return;

		for (IPageChangedListener listener : this.pageChangedListeners)
		{
			listener.onPageRenamed(page);
		}
	}

	
	private void notifyPageRemovedListeners(UDPage page)
	{
		if(page == null) return;

		for (IPageChangedListener listener : this.pageChangedListeners)
		{
			listener.onPageRemoved(page);
		}
	}	
	
	private String getUniquePageID() {
		// Takes a random int in 0 to 999999 modulo 65536. For example, 123456 % 65536 = 57920
		// gives the id "57920", so ids fall in 0 to 65535.
		String out = (new Integer((new Double(Math.random()*1000000)).intValue()%65536)).toString();
		for(Enumeration<UDPage> pages=portletStates.keys();pages.hasMoreElements() ;) {
			UDPage page = pages.nextElement();
			if(false==page.getId().equals(out)) break;	
			out = (new Integer((new Double(Math.random()*1000000)).intValue()%65536)).toString();	
		}
		return out;
	}
	
	private void processFrameEvent(InternalFrameEvent evt)
	{
		UDPortlet portlet = (UDPortlet) evt.getSource(); 
		processPortletEvent(portlet, false);
	}

	private void processMouseEvent(MouseEvent evt)
	{
		Object source = evt.getSource();
		// A drag on a frame's title pane is traced to its frame, so the portlet itself is
		// processed.
		if(source instanceof UDInternalFrameUI.UDBasicInternalFrameTitlePane)
		{
			source = ((UDInternalFrameUI.UDBasicInternalFrameTitlePane)source).getFrame();
		}
		// Mouse events pass force=true, because a drag moves a portlet without changing its
		// visibility.
		processPortletEvent((UDPortlet) source, true);
	}
	
	public void processPortletEvent(UDPortlet portlet, boolean force) {
		// Without force, only a change in visibility since the last event counts; the visibility
		// is then stored for the next comparison.
		if (portlet.getPreviousVisibility() == portlet.isVisible() && force==false) return;
		portlet.setPreviousVisibility(portlet.isVisible());
		
		UDPage page = getCurrentPage();
		if(page==null) return;
		
		PageUIState pageState = getPageUIState(page);
		// The stored state is left alone while it reports loading or when it already matches the
		// current layout.
		if(pageState.isLoading() || pageState.isIdenticalToCurrent()) return;			
		pageState.replaceWithCurrentState();
		
	}
	
    /**
     * Looks up the cache first. On a miss it loads the saved state, and falls back to capturing
     * the current layout when nothing is saved or the saved state has no portlets. The result is
     * then cached, so each page is loaded at most once.
     */
    private PageUIState getPageUIState(UDPage page) {

        PageUIState pageState = (PageUIState) this.portletStates.get(page);
        boolean put = false;

        if (pageState == null) {

            pageState = PageUIState.load(page);

            // nothing saved for this page: start from the current layout
            if (pageState == null || pageState.getPortletStates().size() == 0) {
                pageState = PageUIState.getCurrent(page);
            }
            put = true;
        }
       
        if (put)  {
            this.portletStates.put(page, pageState);
        }
        return pageState;
    }

	public static void removePortlet(UDPortlet portlet)
	{
		for(Enumeration<UDPage> i = UDPages.getPages(); i.hasMoreElements() ;)
		{
			UDPage page = i.nextElement();
			
			PageUIState pageState = getInstance().portletStates.get(page);
			if(pageState==null) continue;
			// Only pages whose state actually held the portlet are marked modified.
			if(!pageState.removePortletState(portlet.getId())) continue;
			
			pageState.setModified(true);			
		}		
	}

	public void internalFrameActivated(InternalFrameEvent e)	{processFrameEvent(e);}
	/**
	 * Open, closing and closed events do not change the recorded layout.
	 */
	public void internalFrameClosed(InternalFrameEvent e){}
	public void internalFrameClosing(InternalFrameEvent e){}
	public void internalFrameDeactivated(InternalFrameEvent e)	{processFrameEvent(e);}
	public void internalFrameDeiconified(InternalFrameEvent e)	{processFrameEvent(e);}
	public void internalFrameIconified(InternalFrameEvent e)	{processFrameEvent(e);}
	public void internalFrameOpened(InternalFrameEvent e){}
	public void mouseDragged(MouseEvent e){processMouseEvent(e);}
	/**
	 * Plain mouse moves are ignored; only drags are processed.
	 */
	public void mouseMoved(MouseEvent e){}

}
