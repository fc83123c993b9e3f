/*
 * Holds one TLS identity on the device: a Java KeyStore with its password and alias, the RSA key
 * pair and X.509 certificate inside it, and the device paths for the keystore, certificate PEM and
 * private-key PEM. load() must run first. It picks the client or server and plain or OpenADR file
 * set, fetches the keystore from the device, and asks the user whether to reuse it and for its
 * password. It then fills the key, certificate and name fields. The save methods write keystore
 * bytes or PEM text back through saveSystemConfigurationFile, with an hourglass while waiting and
 * an error popup naming the path on failure.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.PasswordPopup;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.openssl.PEMWriter;

import sun.net.util.IPAddressUtil;
import sun.security.x509.X500Name;

public class KeyStoreParams {
	private KeyStore keyStore = null;
	private char[] password = null;
	private String filePath = null;
	private String certFilePath = null;
	private String pkeyFilePath = null;
	private String alias = null;
	private RSAPublicKey publicKey = null;
	private RSAPrivateKey privateKey = null;
	private X509Certificate certificate = null;
	private X500Name issuerDetails = null;
	private X500Name subjectDetails = null;
	/**
	 * True when the device has no keystore or the user chose not to reuse it; the keystore is then
	 * loaded empty.
	 */
	private boolean isNew = false;
	/**
	 * Bits of the RSA modulus; 512 until a public key is set or loaded, e.g. a 2048-bit modulus
	 * gives 2048.
	 */
	private int keyStrength = 512;
	/**
	 * Lowercase hex SHA-256 of the certificate's DER encoding, set by retrieveCertDetails.
	 */
	private String fingerprint = null;
	private boolean bOpenADR = false;
	
	
	public KeyStore getKeyStore() {
		return keyStore;
	}
	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}
	public char[] getPassword() {
		return password;
	}
	public void setPassword(char[] password) {
		this.password = password;
	}
	public KeyStore.PasswordProtection getPasswordProtection() {
		return new KeyStore.PasswordProtection(getPassword());
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public RSAPublicKey getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(RSAPublicKey publicKey) {
		this.publicKey = publicKey;
		// Also derives the key strength from the modulus, so publicKey must not be null.
		this.keyStrength = publicKey.getModulus().bitLength();
	}
	public RSAPrivateKey getPrivateKey() {
		return privateKey;
	}
	public void setPrivateKey(RSAPrivateKey privateKey) {
		this.privateKey = privateKey;
	}
	public X509Certificate getCertificate() {
		return certificate;
	}
	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}
	
	public int getKeyStrength() {
		return keyStrength;
	}
	public void setKeyStrength(int keyStrength) {
		this.keyStrength = keyStrength;
	}
	
	public Certificate[] getCertificateChain()
	{
		// The certificate only gates the call; the chain itself is read by alias.
		if (keyStore == null || this.certificate == null || this.alias == null)
		{
			return null;
		}
		try {
			return keyStore.getCertificateChain(this.alias);
			
		} catch (KeyStoreException e) {
			ConfigUtil.showException(e);
			return null;
		}
	}
	/**
	 * PEM encoded certificate chain
	 */
	public String getRawCertificate()
	{
		if (certificate == null)
		{
			return null;
		}
		try {
			// KeyStore chains start with the entry's own certificate, so the PEM blocks run from
			// leaf towards root.
			Certificate[] chain =  ConfigUtil.getCertificateChain(keyStore, alias);
			if (chain== null)
			{
				return null;
			}
	
			String pem = null;
			StringWriter sw = new StringWriter();
			PEMWriter pemWriter = new PEMWriter(sw);
			for (Certificate c : chain)
			{
				pemWriter.writeObject(c);
			}
			pemWriter.flush();
			pemWriter.close();
			pem = sw.toString();
			System.out.println(pem);
			// Rejects output with no END CERTIFICATE marker, and also a marker at index 0.
			if (isValidPEM(pem))
			{
				return pem;			
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			ConfigUtil.showException(e);
			return null;
		}
	}

	public String getRawPrivateKey()
	{
		if (privateKey == null)
		{
			return null;
		}
		StringWriter sw = new StringWriter();
		PEMWriter pemWriter = new PEMWriter(sw);
		String pem = null;
		try {
			pemWriter.writeObject(privateKey);
			pemWriter.flush();
			// Text is taken after flush and before close, so an IOException from close still
			// returns it; a failed write returns null.
			pem = sw.toString();
			pemWriter.close();
		} catch (IOException e) {
			ConfigUtil.showException(e);
		}
		return pem;
	}

	public boolean saveKeyStore(Component comp)
	{
		if (getKeyStore() == null || this.password == null || this.filePath == null)
		{
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Serialized in memory first, so a store failure stops before the device is contacted.
			keyStore.store(baos, this.password);
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		} 
		
		UDProxyDevice pd = ConfigUtil.getDevice();
		if (pd == null)
			return false;
		
		DbUI.setHourGlass(comp, true);
		boolean bResult = pd.saveSystemConfigurationFile(this.filePath, baos.toByteArray());
		DbUI.setHourGlass(comp, false);
		try
		{
			baos.close();
		}
		catch (Exception e)
		{
		}
		if (!bResult)
		{
			MessagePopup.showError(DbUI.getWindow(), this.filePath, true);
		}
		
		return bResult;
	}
	
	public boolean retrieveCertDetails()
	{
		if (this.certificate == null)
		{
			return false;
		}
		
		X500Principal issuer = this.certificate.getIssuerX500Principal();
		X500Principal subject = this.certificate.getSubjectX500Principal();
		// Fingerprint is computed before the names are parsed, so it is set even when parsing
		// fails.
		this.fingerprint = computeFingerprint("SHA-256");

		try {
			// X500Principal.getName() gives the RFC 2253 form, which X500Name parses.
			this.issuerDetails = new X500Name(issuer.getName());
			this.subjectDetails = new X500Name(subject.getName());
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
		return true;
	}
	
	
	
	public boolean createIssuerDetails(String country, String locality, String organization, String organizationUnit, String state,String commonName)
	{
		try {
			// X500Name takes its parts in the order CN, OU, O, L, ST, C, the reverse of this
			// method's parameters.
			this.issuerDetails = new X500Name(commonName, organizationUnit, organization, locality, state, country);
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
		return true;
	}
	
	public X500Name getIssuerDetails()
	{
		return this.issuerDetails;
	}
	
	public X500Name getSubjectDetails()
	{
		return this.subjectDetails;
	}

	public boolean saveCertificate(Component comp)
	{
		if (this.certFilePath == null)
		{
			return false;
		}
		
		UDProxyDevice pd = ConfigUtil.getDevice();
		if (pd == null)
			return false;
		
		// Null when no certificate is set or the alias has no chain in the keystore, so nothing is
		// sent.
		String pem = getRawCertificate();
		if (pem == null)
		{
			return false;
		}
		DbUI.setHourGlass(comp, true);
		boolean bResult = pd.saveSystemConfigurationFile(this.certFilePath, pem.getBytes());
		DbUI.setHourGlass(comp, false);

		if (!bResult)
		{
			MessagePopup.showError(DbUI.getWindow(), this.certFilePath, true);
		}
		return bResult;
	}
	
	public boolean savePrivateKey(Component comp)
	{
		if (this.pkeyFilePath == null)
		{
			return false;
		}
		
		UDProxyDevice pd = ConfigUtil.getDevice();
		if (pd == null)
			return false;
		
		String pem = getRawPrivateKey();
		if (pem == null)
		{
			return false;
		}

		DbUI.setHourGlass(comp, true);
		boolean bResult = pd.saveSystemConfigurationFile(this.pkeyFilePath, pem.getBytes());
		DbUI.setHourGlass(comp, false);
		if (!bResult)
		{
			MessagePopup.showError(DbUI.getWindow(), this.pkeyFilePath, true);
		}
		return bResult;
	}
	
	public boolean isOpenADR()
	{
		return this.bOpenADR;
	}
	
	public void setOpenADR(boolean bOpenADR)
	{
		this.bOpenADR = bOpenADR;
	}

	public boolean load(Component comp, boolean bClient, boolean bOpenADR) {
		
		UDProxyDevice pd = ConfigUtil.getDevice();
		if (pd == null)
			return false;
		
		// Example: client and not OpenADR gives /CONF/ISYCLIC.PEM, /CONF/ISYCLIK.PEM, keystore
		// /CONF/ISYKS.CLI and alias isy.cli.alias.
		this.certFilePath = bClient ? (bOpenADR ? "/CONF/OADR/ISYCLIC.PEM" : "/CONF/ISYCLIC.PEM") : (bOpenADR ? "/CONF/OADR/ISYSERVC.PEM" : "/CONF/ISYSERVC.PEM");
		this.pkeyFilePath = bClient ? (bOpenADR ? "/CONF/OADR/ISYCLIK.PEM" : "/CONF/ISYCLIK.PEM") : (bOpenADR ? "/CONF/OADR/ISYSERVK.PEM" : "/CONF/ISYSERVK.PEM");
		setFilePath(bClient ? (bOpenADR ?"/CONF/OADR/ISYKS.CLI":"/CONF/ISYKS.CLI"): (bOpenADR ? "/CONF/OADR/ISYKS.SRV":"/CONF/ISYKS.SRV"));
		setAlias(bClient ? "isy.cli.alias" : "isy.srv.alias");
		try {
			setKeyStore(KeyStore.getInstance(KeyStore.getDefaultType()));
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
		DbUI.setHourGlass(comp, true);
		byte[] keyStore = pd.getSystemConfigurationFile(getFilePath());
		DbUI.setHourGlass(comp, false);
		ByteArrayInputStream bais = null;
		if (keyStore != null)
		{
			// Answering yes reuses the device's keystore; otherwise bais stays null and an empty
			// keystore is created.
			isNew = !InputPopup.showConfirm(DbUI.getWindow(),DbNLS.getString("HAVE_KEYSTORE_QUESTION"),100, true);
			if(!isNew) {
				bais = new ByteArrayInputStream(keyStore);
			}			
		}
		else
		{
			isNew = true;
		}		

		// Asked in both cases; a new keystore does not need it to load but keeps it for saving
		// later.
		char[] password = getPassword(comp, DbNLS.getString("KEYSTORE_PASSWORD"));
		if (password == null)
		{
			return false;
		}
		setPassword(password);
		try {
			// KeyStore.load with a null stream creates an empty keystore; a wrong password on an
			// existing one throws and ends here with false.
			this.keyStore.load(bais, isNew ? null : getPassword());
		} catch (Exception e) {
			MessagePopup.showError(DbUI.getWindow(), e.getMessage(), true);
			return false;
		}
		
		if (!isNew)
		{
			try
			{
				this.certificate = (X509Certificate) this.keyStore.getCertificate(alias);			
				if (this.certificate == null)
				{
					return false;
				}
				if (this.retrieveCertDetails() == false)
				{
					return false;
				}
				this.publicKey = (RSAPublicKey) this.certificate.getPublicKey();
				// The private key is recovered with the keystore's own password, and both keys are
				// assumed to be RSA.
				this.privateKey = (RSAPrivateKey) this.keyStore.getKey(alias, password);
				this.keyStrength = this.publicKey.getModulus().bitLength();
				
			}
			catch(Exception e)
			{
				ConfigUtil.showException(e);
				return false;
			}
				
		}
		
		return true;
	}

	public String getFingerprint()
	{
		// Valid only after retrieveCertDetails has set the fingerprint.
		return fingerprint.toUpperCase();
	}

	public static char[] getPassword(Component comp, String str)
	{
		PasswordPopup pwp = new PasswordPopup(DbUI.getWindow(), str);
		pwp.showAtCenter(0, 0);
		if (!pwp.isOk())
		{
			return null;
		}
		// Null when the dialog is not confirmed.
		return pwp.getPassword();
	}
	
	public static boolean isValidIPAddress(String ip)
	{
		
		// Only literal IPv4 or IPv6 addresses pass; host names return false.
		if (IPAddressUtil.isIPv4LiteralAddress(ip) || IPAddressUtil.isIPv6LiteralAddress(ip))

		{
			return true;
		}
		return false;
	}
	
	private boolean isValidPEM(String pem)
	{
		if (pem == null)	
		{
			return false;
		}
		if (pem.indexOf("-----END CERTIFICATE-----") <= 0)
		{
			return false;
		}
		return true;
	}
	
	private String computeFingerprint(String alg)
	{
		if (this.certificate == null)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance(alg);
			md.update(this.certificate.getEncoded());
			byte[] bytes = md.digest();
			return hexify(bytes);
			
		} catch (Exception e) {
			// Any digest or encoding failure gives a null fingerprint with no popup.
			return null;
		}
	}
	
	public static String hexify (byte bytes[]) {
		 
	     char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
	                         '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	 
	     StringBuffer buf = new StringBuffer(bytes.length * 2);
	 
	     for (int i = 0; i < bytes.length; ++i) {
	         // Masking stops sign extension: byte 0xAB (-85) gives (0xAB & 0xF0) >> 4 = 10, so
	         // 'a', then 0x0B gives 'b'; each byte yields two characters, high nibble first.
	         buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
	         buf.append(hexDigits[bytes[i] & 0x0f]);
	     }
	 
	     return buf.toString();
	 }

}
