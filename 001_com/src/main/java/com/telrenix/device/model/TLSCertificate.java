/*
 * Describes one trusted certificate by common name, issuer name, file name and body, plus a root
 * flag. It is built either from a certificate XML element, which marks it as retrieved, or from
 * explicit values for a new entry. toUDML writes it back as a certificate element that leaves out
 * the body.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Enumeration;

public class TLSCertificate {
	private String commonName=null;
	private String issuerName=null;
	private String certificate=null;
	private String fileName=null;
	/**
	 * True only for certificates read from the device XML; TLSCertificates uses it to decide
	 * whether a removal must be recorded.
	 */
	private boolean isRetrieved= false;
	private boolean isSigner = false;
	
	
	public TLSCertificate(){
		
	}
	
	public TLSCertificate(XMLElement cert){
		// A missing isRoot attribute ends up in the catch and leaves the flag false, while "true"
		// in any case sets it.
		try {
			isSigner = cert.getProperty("isRoot").equalsIgnoreCase("true");
		} 
		catch (Exception e) { 
			isSigner = false;
		}
		Enumeration<XMLElement> ee = cert.getChildren().elements();
		// Tags are matched ignoring case, and the certificate body is not read from XML, so
		// getCertificate stays null for these objects.
		while(ee.hasMoreElements()){
			XMLElement e = ee.nextElement();
			if(e.getTagName().equalsIgnoreCase("commonName")){
				setCommonName(e.getContents());
			}
			else if(e.getTagName().equalsIgnoreCase("fileName")){
				setFileName(e.getContents());
			}
			else if(e.getTagName().equalsIgnoreCase("issuerName")){
				setIssuerName(e.getContents());
			}
		}
		setRetrieved(true);
	}
	
	public TLSCertificate(String commonName, String issuerName, String certificate, String fileName, boolean isRoot){
		this.commonName = commonName;
		this.issuerName = issuerName;
		this.certificate = certificate;
		this.fileName = fileName;
		this.isSigner = isRoot;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public boolean isRetrieved() {
		return isRetrieved;
	}

	public void setRetrieved(boolean isRetrieved) {
		this.isRetrieved = isRetrieved;
	}

	public boolean isSigner() {
		return isSigner;
	}
	
	/**
	 * True only when the root flag is set and the certificate is self-issued, meaning its common
	 * name equals its issuer name; a null in either name gives false.
	 */
	public boolean isRootSigner(){
		if(commonName == null || issuerName == null)
			return false;
		
		if(isSigner()){
			if(commonName.equals(issuerName))
				return true;
		}
		return false;
	}

	public void setRoot(boolean isSigner) {
		this.isSigner = isSigner;
	}

	/**
	 * Values are XML-escaped, and a null field is written as "null".
	 */
	public String toUDML() {
		// The isRoot attribute comes from the flag alone, not from isRootSigner.
		String s ="<certificate isRoot=\"%s\"><commonName>%s</commonName>" +
				"<issuerName>%s</issuerName><fileName>%s</fileName></certificate>";
		return String.format(s, (isSigner()?"true":"false"), UDUtil.encodeXmlText(String.valueOf(commonName), false), UDUtil.encodeXmlText(String.valueOf(issuerName), false), UDUtil.encodeXmlText(String.valueOf(fileName), false));
		
	}




}
