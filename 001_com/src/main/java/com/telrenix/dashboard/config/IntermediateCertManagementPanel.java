/*
 * Certificate dialog that keeps one given certificate and builds a chain from an in-memory
 * TLSCertificates set. refresh() resets the set to just that certificate, and refresh(chain) then
 * adds the given certificates after it. The two getter methods pass the set to ConfigUtil, either
 * as an issuer chain from the certificate or as a plain list.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.TLSCertificates;

import java.awt.Frame;
import java.security.cert.X509Certificate;

/**
 * This is a custom UI to manage intermediate certificates on the controller.
 */

@SuppressWarnings("serial")
public class IntermediateCertManagementPanel extends CACertManagementPanel {
	private X509Certificate certificate = null;
	public IntermediateCertManagementPanel(Frame frame,	X509Certificate c) {
		super(frame, DbNLS.getString("INT_CERT_MGMT"));
		this.certificate = c;
	}
	
	public void refresh(X509Certificate[] chain) {
		refresh();
		for (X509Certificate ic : chain)
		{
			super.importCert(ic, null);
		}
	}
				
					
	@Override
	public void refresh() {
		certificates = new TLSCertificates(null);
		if (certificate != null)
		{
			super.importCert(certificate, null);
		}
	}

	@Override
	public void ok() {
		
	}
	
	public X509Certificate[] getCertificateChain()
	{
		// Null unless walking issuers from the kept certificate reaches an entry flagged as root
		// signer.
		return ConfigUtil.getCertificateChain(this.certificates, this.certificate);
	}
	
	public X509Certificate[] getCertificateChainNoCert()
	{
		return ConfigUtil.getCertificateChain(this.certificates);
	}

}
