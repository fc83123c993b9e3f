/*
 * Static helpers for the configuration screens. They find the online device, report exceptions in
 * an error popup, and turn certificates and keys into PEM text and back through Bouncy Castle.
 * They also build X.509 certificate arrays from a TLSCertificates set or a KeyStore. Most failure
 * paths show the error to the user and return null instead of throwing.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.util.StringOutputStream;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.device.model.TLSCertificate;
import com.telrenix.device.model.TLSCertificates;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

public class ConfigUtil {
	
	/**
	 * Returns the first device only when it can communicate; otherwise null, with the not-online
	 * error popup when bPopup is true.
	 */
	public static UDProxyDevice getDevice(boolean bPopup)
	{
		UDProxyDevice pd = UDControlPoint.firstDevice;
		if (pd == null || !pd.isCommunicatable())
		{
			if (bPopup)
				MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("DEV_NOT_ONLINE"), true);
			return null;
		}
		return pd;
	}
	
	public static UDProxyDevice getDevice()
	{
		return getDevice(true);
	}
	
	public static void showException(Exception e)
	{
		MessagePopup.showError(DbUI.getWindow(), e.getMessage(), true);
		e.printStackTrace();
	}

	public static void reboot(UIStateSerializer stateSerializer, boolean sendToDevice) {
	}
	
	public static void rebootQuestion(UIStateSerializer stateSerializer, boolean sendToDevice)
	{
	}
	
	/**
	 * Asks whether to reboot for the updated configuration; yes reboots the device as the console's
	 * other configuration screens do (Network, IR, modules).
	 */
	public static void rebootQuestionConfigUpdate(UIStateSerializer stateSerializer, boolean sendToDevice)
	{
		// The question is asked first in every case; the reboot follows only on yes with
		// sendToDevice true.
		if (MessagePopup.rebootQuestionConfigUpdate(DbUI.getWindow()) && sendToDevice)
			UPnPClientApplet.rebootISY();
	}

	
	public static String toPEM(Object x509)
	{
		if (x509 == null)
		{
			return null;
		}
		// Closing the PEMWriter flushes its text into the in-memory stream, so sos is read only
		// after close.
		StringOutputStream sos = new StringOutputStream();
		PEMWriter pem = new PEMWriter(new OutputStreamWriter(sos));
		try
		{
			pem.writeObject(x509);
			pem.close();
		}
		catch (Exception e)
		{
			showException(e);
			return null;
		}
		
		return sos.toString();
		
	}
	
	public static Object fromPEM(String x509)
	{
	    SunJCE jce = new SunJCE();
	    // Providers are registered on every call, before the null check; Security.addProvider
	    // skips a provider whose name is already installed, so repeated calls add no duplicates.
	    Security.addProvider(new BouncyCastleProvider());
	    Security.addProvider(jce);

		if (x509 == null)
		{
			return null;
		}	
		PEMReader pem = null;
		Object result = null;
		try
		{
			StringReader sr = new StringReader(x509);
			pem = new PEMReader(sr);
			// The type of the result follows the PEM block, so callers cast it, for example to
			// X509Certificate.
			result = pem.readObject();
			pem.close();
		}
		catch (Exception e)
		{
			showException(e);
			return null;
		}
		
		return result;
	}
	

	public static X509Certificate[] getCertificateChain(TLSCertificates certs, X509Certificate c)
	{
		ArrayList<X509Certificate>list = new ArrayList<X509Certificate>();
		list.add(c);
		boolean bFound = false;
		
		//start from the client certificate
		X509Certificate cc = c;
		int depth = 5;
		while (!bFound && depth >= 0)
		{
			for (Enumeration<?> e = certs.element(); e.hasMoreElements(); )
			{
				TLSCertificate crt = (TLSCertificate) e.nextElement();
				X509Certificate icc = (X509Certificate) fromPEM(crt.getCertificate());
				if (icc != null && cc.getIssuerX500Principal().equals(icc.getSubjectX500Principal()))
				{
					list.add(icc);
					cc = icc;//keep looking for other certificates
					bFound = crt.isRootSigner();
				}
			}
			depth --;
		}

		X509Certificate[] ic = new X509Certificate[list.size()];

		if (bFound)
		{
			X509Certificate[] chain = list.toArray(ic);			
			return chain;
		}
		else
		{
			return null;
		}
	}
	
	public static X509Certificate[] getCertificateChain(TLSCertificates certs)
	{
		ArrayList<X509Certificate>list = new ArrayList<X509Certificate>();
		
		// Every certificate that parses is returned in the set's order, with no issuer matching or
		// root check.
		for (Enumeration<?> e = certs.element(); e.hasMoreElements(); )
		{
			TLSCertificate crt = (TLSCertificate) e.nextElement();
			X509Certificate icc = (X509Certificate) fromPEM(crt.getCertificate());
			if (icc != null)
			{
				list.add(icc);

			}
		}
		

		X509Certificate[] ic = new X509Certificate[list.size()];
		X509Certificate[] chain = list.toArray(ic);			
		return chain;
	}
	
	public static X509Certificate[] getCertificateChain(KeyStore ks, String alias)
	{
		if (ks ==null || alias == null)
		{
			return null;
		}
		try {
			// KeyStore returns null for an unknown alias, and throws KeyStoreException if the
			// keystore was never loaded; each element is then cast to X509Certificate.
			java.security.cert.Certificate[] chain = ks.getCertificateChain(alias);
			if (chain== null)
			{
				return null;
			}
			ArrayList<X509Certificate>list = new ArrayList<X509Certificate>();
			for (java.security.cert.Certificate c : chain)
			{
				list.add((X509Certificate) c);
			}
			X509Certificate[] ic = new X509Certificate[list.size()];
			return (X509Certificate[]) list.toArray(ic);

		} catch (KeyStoreException e) {
			showException(e);
			return null;
		}
		
	}


}
