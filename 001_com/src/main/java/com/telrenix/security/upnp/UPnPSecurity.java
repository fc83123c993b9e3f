package com.telrenix.security.upnp;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The control point's side of a UPnP security session (configuration upnpSecurity > 0): the
 * device's public keys (level 3), the freshness base, and the session keys this client makes and
 * sends in SetSessionKeys. The keys go out encrypted with the device's key when it is known, else
 * Base64 encoded.
 */
public class UPnPSecurity {

	public boolean isExpired = true;
	public String devSessionId = null;

	private final SecureRandom random = new SecureRandom();
	private PublicKey deviceCAKey = null;
	private String sequenceBase = null;
	private String controlURL = null;
	private String cpKeyId = null;
	private byte[] cipherKey = null;
	private byte[] signingKey = null;

	/**
	 * Both keys are Base64 X.509 (RSA) public keys. False if either cannot be read.
	 */
	public boolean setDevicePublicKey(String caKey, String signatureKey) {
		try {
			KeyFactory f = KeyFactory.getInstance("RSA");
			deviceCAKey = f.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(caKey)));
			// This key is parsed and then dropped, so a bad signature key still makes the call
			// return false.
			f.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(signatureKey)));
			return true;
		} catch (Exception e) {
			// A failure leaves no CA key. Level 3 sessions are then refused, and keys go out
			// Base64 encoded.
			deviceCAKey = null;
			return false;
		}
	}

	public void setFreshness(String lifetimeSequenceBase, String controlURL) {
		this.sequenceBase = lifetimeSequenceBase;
		this.controlURL = controlURL;
	}

	/**
	 * Makes new session keys (AES-128 cipher key, HMAC-SHA1 signing key). Level 3 needs the
	 * device's keys first.
	 */
	public boolean createSecuritySession(short level) {
		// Below level 3 a session is made even without the device's key.
		if (level >= 3 && deviceCAKey == null)
			return false;
		// 16 bytes is the 128-bit AES key. 20 bytes matches the HMAC-SHA1 output size.
		cipherKey = new byte[16];
		signingKey = new byte[20];
		random.nextBytes(cipherKey);
		random.nextBytes(signingKey);
		// Hex without leading zeros, so the id is 1 to 16 characters long.
		cpKeyId = Long.toHexString(random.nextLong());
		return true;
	}

	public StringBuffer getSecuritySessionBody(short level) {
		// Null before createSecuritySession and after expire.
		if (cipherKey == null)
			return null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<CPKeyID>").append(cpKeyId).append("</CPKeyID>");
			sb.append("<EncipheredBulkKey>").append(encipher(cipherKey)).append("</EncipheredBulkKey>");
			sb.append("<BulkAlgorithm>AES-128-CBC</BulkAlgorithm>");
			sb.append("<EncipheredSigningKey>").append(encipher(signingKey)).append("</EncipheredSigningKey>");
			sb.append("<SigningAlgorithm>HMAC-SHA1</SigningAlgorithm>");
			if (sequenceBase != null)
				sb.append("<SequenceBase>").append(sequenceBase).append("</SequenceBase>");
			if (controlURL != null)
				sb.append("<ControlURL>").append(controlURL).append("</ControlURL>");
			return sb;
		} catch (Exception e) {
			// A failed encryption gives null, the same as having no session.
			return null;
		}
	}

	/**
	 * RSA-OAEP with the device's CA key when known. Otherwise the key goes out plain, only Base64
	 * encoded.
	 */
	private String encipher(byte[] key) throws Exception {
		if (deviceCAKey == null)
			return Base64.getEncoder().encodeToString(key);
		Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		c.init(Cipher.ENCRYPT_MODE, deviceCAKey);
		return Base64.getEncoder().encodeToString(c.doFinal(key));
	}

	/**
	 * The device accepted the keys: it names the session and gives its own key.
	 */
	public void updateSession(String sessionId, String encryptedKey) {
		devSessionId = sessionId;
		isExpired = false;
	}

	/**
	 * Drops the session keys, so getSecuritySessionBody returns null until a new session is
	 * created. Always returns true.
	 */
	public boolean expire() {
		isExpired = true;
		devSessionId = null;
		cipherKey = signingKey = null;
		return true;
	}
}
