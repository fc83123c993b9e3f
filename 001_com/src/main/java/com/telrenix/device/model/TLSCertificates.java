/*
 * Keeps the set of trusted certificates keyed by common name, loaded from the certificate list XML
 * and written back with toUDML. Removing a certificate that came from the device records it in a
 * deleted list, so a caller can send those removals and then call clearRemoved. Each new
 * certificate gets a file name built from CA_CERT_FILE_PREFIX and the next free number from
 * getUniqueId.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TLSCertificates {
	private static String CA_CERT_FILE_PREFIX = "/CONF/CACERT";
	
	/// <summary>
	/// The default file name for the trusted certificate file name
	/// </summary>
	public static String CA_CERTS_FILE = "/CONF/CACERTS.CFG";

	private ArrayList<TLSCertificate> deleted = null;
	
    /**
     * Because entries are keyed by common name, a second certificate with the same name replaces
     * the first.
     */
    Hashtable<String, TLSCertificate> certificates = null;
    
	public TLSCertificates(String xml){
		certificates = new Hashtable<String, TLSCertificate>();
		deleted = new ArrayList<TLSCertificate>();
		if(xml == null){
			return;
		}
		XMLElement root = new XMLElement();
    	try {
			root.parseFromReader(new StringReader(xml));
			// The envelope check ignores case, and the body level is skipped only when it is named
			// s:body. Parse errors are printed, and loading continues with whatever root then
			// holds.
			if(root.getTagName().equalsIgnoreCase("s:envelope")){	//envelope tag		 //$NON-NLS-1$
				root = (XMLElement)root.getChildren().elementAt(0);	// body tag		
				if(root.getTagName().equalsIgnoreCase("s:body")){
					// first child is the only child				 	
					root = (XMLElement)root.getChildren().elementAt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Enumeration<XMLElement> ee = root.getChildren().elements();
		while(ee.hasMoreElements()){
			XMLElement sibling = ee.nextElement();
			if(sibling.getTagName().equalsIgnoreCase("certificate")){						 //$NON-NLS-1$
				addCertificate(sibling);
			}
		}
	}

	private void addCertificate(XMLElement cert){
		TLSCertificate certificate = new TLSCertificate(cert);
		// Hashtable rejects null keys, so a certificate without a commonName element is kept under
		// an empty name (skipping it would drop it from the list saved back).
		certificates.put(certificate.getCommonName() == null ? "" : certificate.getCommonName(), certificate);
	}

	public void addCertificate(String commonName, String issuerName, String body, boolean isRoot){
			// Example: with existing files /CONF/CACERT.1 and /CONF/CACERT.3, the new file name is
			// /CONF/CACERT.4.
			String fileName = String.format("%s.%d", CA_CERT_FILE_PREFIX, getUniqueId());
			TLSCertificate certificate = new TLSCertificate(commonName, issuerName, body, fileName, isRoot);
			certificates.put(certificate.getCommonName(), certificate);		
	}
	
	public boolean removeCertificate(String commonName){
		TLSCertificate certificate = certificates.get(commonName);
		if(certificate == null){
			return false;
		}
		// Certificates added locally and never saved are dropped without being recorded as
		// deleted.
		if(certificate.isRetrieved()){
			deleted.add(certificate);
		}
		certificates.remove(commonName);
		return true;
	}
	
	public TLSCertificate getCertificate(String commonName){
		return certificates.get(commonName);
	}
	
	public Enumeration<String> getCommonNames(){
		return certificates.keys();
	}

	/**
	 * Returns the live list, not a copy, and the list keeps growing until clearRemoved is called.
	 */
	public ArrayList<TLSCertificate> getRemoved() {
		return deleted;
	}
	

	public void clearRemoved(){
		deleted.clear();
	}
	
	public int getCount(){
		return certificates.size();
	}
	
	/**
	 * Takes the number after the single dot in each file name and returns the largest plus one, or
	 * 1 when no name qualifies. Names with no dot, several dots or a non-numeric suffix, such as
	 * /CONF/CACERTS.CFG, are skipped.
	 */
	public int getUniqueId(){
		int max = 0;
		Enumeration<TLSCertificate> ee = certificates.elements();
		while(ee.hasMoreElements()){
			TLSCertificate cert = ee.nextElement();
			String fileNamePart = cert.getFileName();
			if(fileNamePart == null){
				continue;
			}
			StringTokenizer st = new StringTokenizer(fileNamePart, ".");
			if(st.countTokens()!=2){
				continue;
			}
			st.nextToken();
			try{
				int valueS = Integer.parseInt(st.nextToken());
				if(valueS > max){
					max = valueS;
				}
			}catch(Exception e){
				;
			}
		}
		return max+1;
	}
	
	public Enumeration<TLSCertificate> element(){
		return certificates.elements();
	}

	public String toUDML() {
		StringBuffer sb = new StringBuffer();
		// The count attribute equals the number of entries. Hashtable enumeration order means
		// certificates are not written in the order they were added.
		sb.append(String.format("<Certificates count=\"%d\">", getCount()));
		Enumeration<TLSCertificate> ee = certificates.elements();
		while(ee.hasMoreElements()){
			TLSCertificate cert = ee.nextElement();
			sb.append(cert.toUDML());
		}
		sb.append("</Certificates>");
		return sb.toString();
		
	}	
}
