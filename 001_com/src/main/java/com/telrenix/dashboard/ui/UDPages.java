/*
 * Keeps the process-wide set of dashboard pages keyed by id, along with the current page, a
 * modified flag and the highest page number seen. load fills the map from the pages configuration
 * that UIStateManager returns. The add, rename and remove methods change the map and set the
 * modified flag, and toUDML serializes it with the current page as an attribute. getCurrentPage,
 * setCurrentPage and addPage read the instance field directly, so getInstance or load must run
 * first.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class UDPages {
	public static final String ROOT_PAGE_INIT_STATE_FILE = "/com/telrenix/dashboard/ui/root.dbu";
	
	public static final String ROOT_PAGE_ID = "root";
	public static final String PAGES_FILE = "/CONF/PAGES.DBU";
	public static final String PAGES_INIT_FILE = "/com/telrenix/dashboard/ui/pages.dbu";
	
	private Hashtable<String,UDPage> pages = null;
	private UDPage  currentPage = null;
	
	private static UDPages instance = null;
	
	private boolean isModified = false;
	
	private int  maxPageNum = 0;
	
	
	private UDPages() {
		pages = new Hashtable<String,UDPage>();
	}
	
	public static UDPages getInstance() {
		if (instance == null) {
			instance = new UDPages();
		}
		return instance;
	}
	
	public static void setModified(boolean isModified) {
		getInstance().isModified = isModified;
	}
	
	public static boolean isModified() {
		return getInstance().isModified;
	}
	

	public static UDPage getCurrentPage() {
		return instance.currentPage;		
	}
	
	
	/**
	 * Selecting the same page object again leaves the modified flag unchanged.
	 */
	public static void setCurrentPage(UDPage currentPage) {
		if (instance.currentPage == currentPage) return;
		instance.currentPage = currentPage;
		instance.isModified = true;
	}
	
	public static UDPage getPage(String id) {
		return getInstance().pages.get(id);
	}
	
	public static boolean renamePage(UDPage page, String newName) {
		UDPage pageToRename = getPage(page.getId());
		if (pageToRename == null) return false;
		pageToRename.setTitle(newName);
		setModified(true);
		return true;
	}
	
	/**
	 * The page is looked up by id, so any object with a matching id works. It is dropped from both
	 * the map and device storage while the hourglass cursor shows.
	 */
	public static boolean removePage(UDPage page) {
		UDPage pageToRemove = getPage(page.getId());
		if (pageToRemove == null) return false;
		DbUI.setHourGlass(true);
		getInstance().pages.remove(pageToRemove.getId());
		UIStateManager.removePage(UDControlPoint.firstDevice, page.getId());
		setModified(true);
		DbUI.setHourGlass(false);
		return true;
	}

	/**
	 * Returns false when no configuration is available or when parsing throws. A page with the
	 * same id replaces an earlier one, and an untitled page takes the device's friendly name. The
	 * current page comes from the currentPage attribute, or else from the root page; an id that is
	 * not in the map leaves no current page.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static boolean load(UDProxyDevice device) {
		
	
		String pages = UIStateManager.getPagesConfig(device);
		if (pages == null) {
			return false;
		}
		
		XMLElement root = new XMLElement();
		String currentPageId = null;
		
		
		try {
			root.parseFromReader(new StringReader(pages));
			try {
				currentPageId = root.getProperty("currentPage");
			} catch(Exception ex) {
				//don't know current page
			}				
			for (Enumeration<XMLElement> childNodes = root.getChildren().elements(); childNodes.hasMoreElements();) {
				XMLElement e = childNodes.nextElement();
				if (e.getTagName().equals("DbPage")) {
					UDPage page = new UDPage(e);
					if (page.getTitle()==null) page.setTitle(device.getFriendlyName());
					if (page.getPageNum()>getInstance().maxPageNum) getInstance().maxPageNum = page.getPageNum();
					getInstance().pages.put(page.getId(), page);						
				}
			}
			
			if (currentPageId!=null) {
				instance.currentPage = instance.pages.get(currentPageId);
				return true;
			}
			instance.currentPage = instance.pages.get(ROOT_PAGE_ID);
			return true;
		} catch (Exception e) {
		}
		
		return false;
	}
	
	/**
	 * The page takes the counter's value before the counter advances, so with maxPageNum at 4 the
	 * page gets 4 and the counter becomes 5.
	 */
	public static void addPage(UDPage page) {
		page.setPageNum(instance.maxPageNum++);
		getInstance().pages.put(page.getId(), page);
		setModified(true);
	}
	
	public static boolean save (UDProxyDevice device) {
		return UIStateManager.savePages(device);
	}
	
	public static Enumeration<UDPage> getPages() {
		return getInstance().pages.elements();
	}
	
	/**
	 * Copies the map into a new list sorted by page number, because Hashtable enumeration order is
	 * unspecified.
	 */
	public static ArrayList<UDPage> getSortedPages() {
		ArrayList<UDPage> list = new ArrayList<UDPage> ();
		for (Enumeration<UDPage> pages = getInstance().pages.elements(); pages.hasMoreElements();)
			list.add(pages.nextElement());
		
		Collections.sort(list);
		return list;
	}
	
	/**
	 * Pages are written in map order, not sorted.
	 */
	public static StringBuffer toUDML() {
		UDPage page = null;
		
		StringBuffer buf;
		if (instance.currentPage == null)
			buf = new StringBuffer ("<DbPages>");
		else 
			buf = new StringBuffer (String.format("<DbPages currentPage=\"%s\">",instance.currentPage.getId()));
		
		for (Enumeration<UDPage> pages = getInstance().pages.elements(); pages.hasMoreElements();) {
			page = pages.nextElement();
			buf.append(page.toUDML());
		}
		
		//close DbPages tag
		buf.append("</DbPages>");
		return buf;
	}
	
	/**
	 * A null page id maps to the root page.
	 */
	public static String getPageNodeId(String pageId) {
		return pageId == null ? ROOT_PAGE_ID : pageId;
	}
	
	
}
