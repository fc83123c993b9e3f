/*
 * Builds and reads PKCS#10 certificate signing requests with Bouncy Castle. generateRequest takes
 * the subject from a KeyStoreParams' issuer details plus an e-mail address, adds a
 * subject-alternative-name extension request and signs with the key store's private key.
 * parseCertificateRequest reads a PEM request back to its subject name, and toPEM hands the
 * request to ConfigUtil for PEM output.
 */
package com.telrenix.dashboard.config;

import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.openssl.PEMReader;

public class CertRequest  extends PKCS10CertificationRequest implements KeyStore.Entry {
    public CertRequest(String signatureAlgorithm, X509Name subject, PublicKey key,
            ASN1Set attributes, PrivateKey signingKey)
            throws NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeyException, SignatureException {
      // Signing uses the SunRsaSign provider, so the signing key must be an RSA key.
      super(signatureAlgorithm, subject, key, attributes, signingKey, "SunRsaSign");
    }

	
	/**
	 * Any failed step is shown and null is returned, so callers must check for null.
	 */
	public static CertRequest generateRequest(KeyStoreParams keystore, String vtnEmail) {
		try {
			
		
		// The alternative name is an rfc822 (e-mail) name holding the issuer details' common name,
		// not the vtnEmail argument.
		GeneralNames subjectAltName = new GeneralNames(
                new GeneralName(GeneralName.rfc822Name, keystore.getIssuerDetails().getCommonName()  ));
				
		Vector oids = new Vector();
        Vector values = new Vector();

		// Hashtable.put throws NullPointerException on a null value, so any missing detail or a
		// null e-mail ends in the catch and gives null.
		Hashtable attrs = new Hashtable();
		attrs.put(X509Principal.CN, keystore.getIssuerDetails().getCommonName());
		attrs.put(X509Principal.EmailAddress, vtnEmail);
		attrs.put(X509Principal.O, keystore.getIssuerDetails().getOrganization());
		attrs.put(X509Principal.L, keystore.getIssuerDetails().getLocality());
		attrs.put(X509Principal.ST, keystore.getIssuerDetails().getState());
		attrs.put(X509Principal.OU, keystore.getIssuerDetails().getOrganizationalUnit());
		attrs.put(X509Principal.C, keystore.getIssuerDetails().getCountry());
		
        oids.add(X509Extensions.SubjectAlternativeName);
        values.add(new X509Extension(false, new DEROctetString(subjectAltName)));

        X509Extensions subjectExtensions = new X509Extensions(oids, values);
        
        // The extensions are wrapped in a pkcs-9 extensionRequest attribute, the standard way a
        // request asks for extensions in the issued certificate.
        org.bouncycastle.asn1.pkcs.Attribute attribute = new org.bouncycastle.asn1.pkcs.Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(subjectExtensions));

        // Both the public key placed in the request and the private key that signs it come from
        // keystore, so they must form a pair.
        CertRequest request = new CertRequest("SHA1withRSA", new X509Principal(attrs), keystore.getPublicKey(),
        		new DERSet(attribute), keystore.getPrivateKey());
        return request;
		}
		catch(Exception e) {
			ConfigUtil.showException(e);
		}
		return null;
	}
	
	public static X509Name parseCertificateRequest(String psw) {
		// Only the first PEM object in the string is read.
		PEMReader pemRdr = new PEMReader(new StringReader(psw));
		try {
			// Whatever PEMReader returns is cast to PKCS10CertificationRequest. Any other object type throws
			// here, the error is shown and null is returned.
			PKCS10CertificationRequest req = (PKCS10CertificationRequest) pemRdr.readObject();
	        X509Name name = req.getCertificationRequestInfo().getSubject();
	        return name;
		}
		catch(Exception e) {
			ConfigUtil.showException(e);
		}
		return null;
	}

public String toPEM() {
	return ConfigUtil.toPEM(this);
}

}
