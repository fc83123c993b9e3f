/*
 * Loads a PKCS#12 key store file and collects each key entry, with its certificate chain, into a
 * table keyed by alias. read checks that the file is readable, registers the BouncyCastle and
 * SunJCE providers, loads the store with the given password and then walks its aliases. The same
 * password also unlocks each key. An unreadable file shows an error popup, and any exception shows
 * the exception; both return null.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PKCS12 {
	
	private KeyStore keyStore = null;
	private Hashtable<String, PKCS12Entry> entries = null;
	
	/**
	 * Private, so instances come only from read, which pairs the loaded store with an empty entry
	 * table.
	 */
	private PKCS12(KeyStore keyStore) {
		
		this.keyStore = keyStore;
		this.entries = new Hashtable<String, PKCS12Entry>();
	}
	
	public KeyStore getKeyStore()
	{
		return this.keyStore;
	}
	
	public Hashtable<String, PKCS12Entry> getEntries()
	{
		return this.entries;
	}	
	
	public void addEntry(PKCS12Entry entry)
	{
		// Entries are keyed by alias, so adding an entry whose alias already exists replaces the
		// older one.
		this.entries.put(entry.getAlias(), entry);
	}
		
	public static PKCS12 read(String sourceFile, char[] keyStorePass) {
		
		File f = new File(sourceFile);
		// canRead is also false when the file does not exist, so a missing path gets the same
		// error popup.
		if(false==f.canRead()) {
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("CERT_IMPORT_BAD_FILE"), true);
			return null;
		}
		
    	SunJCE jceProvider = new SunJCE();
    	PKCS12 result = null;    	
    	BouncyCastleProvider bcProvider = new BouncyCastleProvider();

    	try {
        	Security.addProvider(bcProvider);
        	Security.addProvider(jceProvider);
        	result = new PKCS12(KeyStore.getInstance("pkcs12"));
        	result.getKeyStore().load(new FileInputStream(f), keyStorePass);
        	
        	Enumeration<String> aliases = result.getKeyStore().aliases();
        	
        	int count = 0;
        	
            while(aliases.hasMoreElements()) {
            	String alias = aliases.nextElement();
            	System.err.println("Alias " + (count++) + ": " + alias);
        		 
                 // Only key entries are kept; certificate-only entries are listed on stderr but
                 // not added.
                 if (result.getKeyStore().isKeyEntry(alias)) {
                	 System.err.println("Adding key for alias " + alias);
                	 // The key is read with the store password, so a key protected by a different
                	 // password throws, and the whole read then fails.
                	 Key key = result.getKeyStore().getKey(alias, keyStorePass);
                	 Certificate[] chain = result.getKeyStore().getCertificateChain(alias); 
                	 result.addEntry(new PKCS12Entry(alias, key, chain));
                 }            	
            	
            }
        	
        } catch (Exception e) {
        	ConfigUtil.showException(e);
        	// Reset so that callers never get a partly filled result after a failure.
        	result = null;
        }    	
		return result;
	}
	
	public static class PKCS12Entry
	{
		private String alias = null;
		private Certificate[] chain = null;
		private Key key = null;
				
		public PKCS12Entry(String alias, Key key, Certificate[] chain) {
			super();
			this.alias = alias;
			this.key = key;
			this.chain = chain;
		}
		
		public String getAlias() {
			return alias;
		}
		public void setAlias(String alias) {
			this.alias = alias;
		}
		public Certificate[] getChain() {
			return this.chain;
		}
		public void setChain(Certificate[] chain) {
			this.chain = chain;
		}
		public Key getKey() {
			return key;
		}	
		public void setKey(Key key) {
			this.key = key;
		}					
	}	
}
