/*
 * Holds the web server's homepage setting, read from and written back as a small XML document. The
 * no-argument constructor leaves the homepage at "DEFAULT", and so does a document that fails to
 * parse.
 */
package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Enumeration;

/**
 * The device's web server settings (/CONF/WEB.CFG): <WebServer><homepage>path</homepage></WebServer>.
 * The homepage "DEFAULT" is the device's own page.
 */
public class WebserverConfig
{
	private String homepage = "DEFAULT";

	public WebserverConfig()
	{
	}

	public WebserverConfig(String contents)
	{
		XMLElement x = new XMLElement();
		try {
			x.parseString(contents);
		} catch (Exception e) {
			return;
		}
		// Only the root's direct children are scanned, and tag names match in any case. If several
		// homepage tags occur, the last one wins.
		for (Enumeration<?> e = x.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			if (c.getTagName().equalsIgnoreCase("homepage"))
				homepage = c.getContents();
		}
	}

	public String getHomepage()
	{
		return homepage;
	}

	public void setHomepage(String homepage)
	{
		this.homepage = homepage;
	}

	public StringBuffer toUDML()
	{
		return new StringBuffer("<WebServer><homepage>").append(UDUtil.toXmlText(homepage)).append("</homepage></WebServer>");
	}
}
