/*
 * Describes one dashboard page: its id, title, template, icons, mode and a page number used for
 * ordering. A page is created directly or read from a DbPage XML element, written back with
 * toUDML, and sorted by page number through compareTo.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Enumeration;

public class UDPage implements Comparable {
	/**
	 * This is the sort key used by getSortedPages. The value -1 marks an unparsable number read
	 * from XML.
	 */
	private int pageNum = 0;
	public static int UD_PAGE_MODE_NONE = 0;
	
	private String id = null;
	private String title = null;
	private String templateId = null;
	private String icons = null;
	private int mode = UD_PAGE_MODE_NONE;
	
	public UDPage (String id, String title) {
		this.id = id;
		this.title = title;
	}

	/**
	 * Unknown child tags are ignored. A title whose text is null in any letter case becomes a null
	 * title, and an unparsable mode keeps UD_PAGE_MODE_NONE. An unparsable pageNum becomes -1, and
	 * a missing pageNum stays 0.
	 */
	@SuppressWarnings("unchecked")
	public UDPage(XMLElement e) {
		for (Enumeration<XMLElement> children = e.getChildren().elements(); children.hasMoreElements();) {
			XMLElement child = children.nextElement();
			if (child.getTagName().equals("id")) {
				id = child.getContents();
			} else if (child.getTagName().equals("title")) {
				title = child.getContents();
				if (title == null || title.equalsIgnoreCase("null") ) title = null;
		    } else if (child.getTagName().equals("templateId")) {
		        	templateId = child.getContents();
		    } else if (child.getTagName().equals("icons")) {
		        	icons = child.getContents();
		    } else if (child.getTagName().equals("mode")) {
		    	try { mode = Integer.parseInt(child.getContents()); } catch (Exception ex) { }
			} else if (child.getTagName().equals("pageNum")) {
				try { pageNum = Integer.parseInt(child.getContents()); } catch (Exception ex) { pageNum = -1; }
			} 
			
		}		
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public String getIcons() {
		return icons;
	}

	public void setIcons(String icons) {
		this.icons = icons;
	}

	

	/**
	 * id, title, mode and pageNum are always written. templateId and icons are written only when
	 * set, and without entity encoding.
	 */
	public StringBuffer toUDML() {
		StringBuffer buf = new StringBuffer ("<DbPage>");
		
		buf.append(String.format("<id>%s</id>", UDUtil.encodeXmlText(id, false)));
		// Markup characters in a title or id are written as XML entities.
		buf.append(String.format("<title>%s</title>", UDUtil.encodeXmlText(title, false)));
		if (templateId!=null) buf.append(String.format("<templateId>%s</templateId>", templateId));
		if (icons!=null) buf.append(String.format("<icons>%s</icons>", icons));
		buf.append(String.format("<mode>%d</mode>", mode));
		buf.append(String.format("<pageNum>%d</pageNum>", pageNum));
		
		

		
		//close DbPage tag
		buf.append("</DbPage>");
		
		return buf;
	}



	/**
	 * Orders by page number, so pages 2 and 5 give -1. An argument that is not a UDPage compares
	 * as equal.
	 */
	@Override
	public int compareTo(Object o) {
		if (! (o instanceof UDPage)) return 0;
		UDPage page = (UDPage)o;
		return Integer.valueOf(getPageNum()).compareTo(Integer.valueOf(page.getPageNum()));
		
	}
	
}
