/*
 * Holds SMTP mail settings in public fields, filled either from XML text or from constructor
 * arguments. toDIML writes them back out as an SMTPConfig element. The text constructor keeps the
 * raw text, and equals compares two configs by that text alone.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.util.Vector;

public class SMTPConfig
{
	public String SMTPServer= null;
	/**
	 * 25 for the port and 1000 for the timeout are used when the element is missing or not a
	 * number.
	 */
	public int SMTPPort= 25;
	public String SMTPUID= null;
	public String SMTPPWD= null;
	public String SMTPFrom= null;
	public boolean useDefault;
	public boolean useTLS;
	public int SMTPTimeout=1000;
 	private String conf = null;
	
	public SMTPConfig(String contents)
	{
		super();
		// Null contents keep all defaults and leave conf null.
		if(contents != null)
		{
			conf= contents;
			XMLElement c = new XMLElement();
			try 
			{
				StringReader stringReader = new StringReader(contents);
				c.parseFromReader(stringReader);
				stringReader.close();
			} catch (Exception e)
			{
				Errors.showError(1000,"SMTPConfig");
				// After a parse failure conf already holds the text, but every setting keeps its
				// default.
				return;
			}
			// Under an s:Envelope root the settings sit two levels down, reached by taking the
			// first child each time.
			if(c.getTagName().equals("s:Envelope"))
			{
				c = (XMLElement) c.getChildren().elementAt(0);
				c = (XMLElement) c.getChildren().elementAt(0);
			}
			Vector children = c.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				c = (XMLElement)children.elementAt(i); 
				// Tag names are matched case-sensitively. Flags become true only for "true" in any
				// case; any other text gives false.
				if (c.getTagName().equals("UseDefaultSMTP")) 
				{
					useDefault = c.getContents().equalsIgnoreCase("true");
				}
				else if (c.getTagName().equals("SMTPServer"))
					SMTPServer = c.getContents();
				else if (c.getTagName().equals("SMTPPort"))
				{
					try 
					{
						// Non-numeric text such as "abc" falls back to 25.
						SMTPPort= Integer.parseInt(c.getContents());
					} catch (Exception e) 
					{
						SMTPPort = 25;
					}
				}
				else if (c.getTagName().equals("SMTPUID"))
					SMTPUID= c.getContents();
				else if (c.getTagName().equals("SMTPPWD"))
					SMTPPWD= c.getContents();
				else if (c.getTagName().equals("SMTPFrom"))
					SMTPFrom= c.getContents();
				else if (c.getTagName().equals("UseTLS"))
					useTLS = c.getContents().equalsIgnoreCase("true");
				else if (c.getTagName().equals("SMTPTimeout"))
				{
					try 
					{
						SMTPTimeout= Integer.parseInt(c.getContents());
					} catch (Exception e) 
					{
						SMTPTimeout = 1000;
					}
				}
			}
		}
	}
	
	/**
	 * useDefault stays false and conf stays null, so such a config never equals another.
	 */
	public SMTPConfig(String SMTPServer, int SMTPPort, String SMTPUID, String SMTPPWD, String SMTPFrom, int SMTPTimeout, boolean useTLS)
	{
		super();
		this.SMTPPort= SMTPPort;
		this.SMTPServer= SMTPServer;
		this.SMTPUID= SMTPUID;
		this.SMTPPWD= SMTPPWD;
		this.SMTPFrom= SMTPFrom;
		this.SMTPTimeout = SMTPTimeout;
		this.useTLS = useTLS;
	}

	/**
	 * Null strings become empty elements, such as <SMTPServer></SMTPServer>, and text is passed
	 * through encodeXmlText. useDefault is not written.
	 */
	public StringBuffer toDIML()
	{
		StringBuffer dml = new StringBuffer("<SMTPConfig>");
		dml.append("<SMTPServer>");
		if( SMTPServer != null)
			dml.append(UDUtil.encodeXmlText(SMTPServer, false));
		dml.append("</SMTPServer>");
		dml.append("<SMTPPort>");
		dml.append(SMTPPort);
		dml.append("</SMTPPort>");
		dml.append("<SMTPUID>");
		if( SMTPUID != null)
			dml.append(UDUtil.encodeXmlText(SMTPUID, false));
		dml.append("</SMTPUID>");
		dml.append("<SMTPPWD>");
		if( SMTPPWD != null)
			dml.append(UDUtil.encodeXmlText(SMTPPWD, false));
		dml.append("</SMTPPWD>");
		dml.append("<SMTPFrom>");
		if( SMTPFrom != null)
			dml.append(UDUtil.encodeXmlText(SMTPFrom, false));
		dml.append("</SMTPFrom>");
		dml.append("<SMTPTimeout>");
		dml.append(SMTPTimeout);
		dml.append("</SMTPTimeout>");
		dml.append("<UseTLS>");
		dml.append(useTLS ? "true":"false");
		dml.append("</UseTLS>");
		dml.append("</SMTPConfig>");
		return dml;
	}

	
	/**
	 * This overloads Object.equals rather than overriding it. It is true only when conf2 kept
	 * non-null text equal to this config's text.
	 */
	public boolean equals(SMTPConfig conf2)
	{
		if( conf2.conf != null && conf2.conf.equals(conf))
			return true;
		return false;
	}
	
}
