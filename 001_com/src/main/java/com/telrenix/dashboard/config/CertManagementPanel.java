/*
 * Builds a popup that shows the subject and issuer of the certificate held in a KeyStoreParams and
 * lets the user import a PKCS#12 file, edit the intermediate chain, add CA certificates or write a
 * signing request. refresh loads or re-reads keyStore and copies its details into the form. Each
 * action button runs its work on a new thread, and an action that changes the key entry saves the
 * key store, certificate and private key in that order before asking the reboot question. All
 * actions share the one keyStore field, so refresh(true) must run before any button is used.
 */
package com.telrenix.dashboard.config;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bouncycastle.openssl.PEMWriter;

import sun.security.x509.X500Name;

public class CertManagementPanel extends UDPopup implements UDPopupListener {

	private static int MAX_CERT_GEN_RETRIES = 5;
	
	/**
	 * Set only by refresh(true); every action reads and changes this one instance.
	 */
	KeyStoreParams keyStore = null;
	UDTextField commonName = null;
	UDTextField issuerName = null;
	UDTextField email = null;
	UDTextField organization = null;
	UDTextField orgUnit = null;
	UDTextField locality = null;
	UDTextField state = null;
	UDTextField country = null;
	UDTextField fingerprint = null;
	/**
	 * refresh selects items with Integer.toString and makeRSAKeyPair casts the selected item to
	 * String, so the list entries are expected to be strings.
	 */
	JComboBox keyStrength = null;
	JComboBox<Integer> strength = null;
	boolean bOpenADR = false;

	NetworkConfigChangeListener nc = null;
	boolean isClient = false;
	Component parent = null;
	UDButton importCert;
	UDButton addCA;
	UDButton intCerts;
	UDButton csr;
	
	public CertManagementPanel(Frame w, boolean isClient, boolean bOpenADR, Component parent) {
		super(w, DbImages.getIcon("dialogBackground"), false);
		Frame hourGlassComponent = DbUI.getWindow();

		this.isClient = isClient;
		this.parent = parent;
		this.bOpenADR = bOpenADR;
		
		addPopupListener(this);

		setIcon(DbImages.getDialogIcon("certificate"));
		setTitle(DbNLS.getString("CERT_MGMT_TITLE"));
		UDFixedLayout layout = new UDFixedLayout(getBody(), 25, 5, 5, 10, 1);
		getBody().setPreferredSize(new Dimension(445, 300));

		nc = new NetworkConfigChangeListener ();

		commonName = new UDTextField(30);
		commonName.addKeyListener(nc);
		issuerName = new UDTextField(30);
		issuerName.addKeyListener(nc);
		issuerName.setEnabled(false); // this is always set based on the issuer name

		email = new UDTextField(30);
		email.addKeyListener(nc);
		organization = new UDTextField(30);
		organization.addKeyListener(nc);
		orgUnit = new UDTextField(30);
		orgUnit.addKeyListener(nc);
		locality = new UDTextField(30);
		locality.addKeyListener(nc);
		state = new UDTextField(30);
		state.addKeyListener(nc);
		country = new UDTextField(30);
		country.addKeyListener(nc);
		fingerprint = new UDTextField(30);

		keyStrength = new JComboBox(DbNLSLists.SUPPORTED_RSA_KEY_LENGTHS);
		keyStrength.addActionListener(nc);

		// Each row is a 75-wide label and a 375-wide field, then nextLine; the last row holds the
		// key length and the chain button with no nextLine after it.
		layout.nextLine(getBody());
		JLabel l = new JLabel(DbNLS.getString("CERT_ISSUER_NAME"));
		l.setToolTipText(DbNLS.getString("CERT_ISSUER_NAME_TT"));
		layout.add(l, 75);
		layout.add(issuerName, 375);
		layout.nextLine(getBody());

		
		l = new JLabel(DbNLS.getString("CERT_COMMON_NAME"));
		l.setToolTipText(DbNLS.getString("CERT_COMMON_NAME_TT"));
		layout.add(l, 75);
		layout.add(commonName, 375);
		layout.nextLine(getBody());
		
		l = new JLabel(DbNLS.getString("CERT_EMAIL"));
		l.setToolTipText(DbNLS.getString("CERT_EMAIL_TT"));
		layout.add(l, 75);
		layout.add(email, 375);
		layout.nextLine(getBody());

		l = new JLabel(DbNLS.getString("CERT_ORG"));
		l.setToolTipText(DbNLS.getString("CERT_ORG_TT"));
		layout.add(l, 75);
		layout.add(organization, 375);
		layout.nextLine(getBody());

		l = new JLabel(DbNLS.getString("CERT_ORG_UNIT"));
		l.setToolTipText(DbNLS.getString("CERT_ORG_UNIT_TT"));
		layout.add(l, 75);
		layout.add(orgUnit, 375);
		layout.nextLine(getBody());

		l = new JLabel(DbNLS.getString("CERT_LOCALITY"));
		l.setToolTipText(DbNLS.getString("CERT_LOCALITY_TT"));
		layout.add(l, 75);
		layout.add(locality, 375);
		layout.nextLine(getBody());

		l = new JLabel(DbNLS.getString("CERT_STATE"));
		l.setToolTipText(DbNLS.getString("CERT_STATE_TT"));
		layout.add(l, 75);
		layout.add(state, 375);
		layout.nextLine(getBody());
		
		l = new JLabel(DbNLS.getString("CERT_COUNTRY"));
		l.setToolTipText(DbNLS.getString("CERT_COUNTRY_TT"));
		layout.add(l, 75);
		layout.add(country, 375);
		layout.nextLine(getBody());
		
		l = new JLabel(DbNLS.getString("CERT_FINGERPRINT"));
		l.setToolTipText(DbNLS.getString("CERT_FINGERPRINT_TT"));
		layout.add(l, 75);
		layout.add(fingerprint, 375);
		layout.nextLine(getBody());
		
		l = new JLabel(DbNLS.getString("RSA_KEY_STRENGTH"));
		l.setToolTipText(DbNLS.getString("RSA_KEY_STRENGTH_TT"));
		layout.add(l, 75);
		layout.add(keyStrength, 75);
		
		intCerts  = new UDButton(DbNLS.getString("INT_CERT_MGMT"),
				DbNLS.getString("INT_CERT_MGMT_TT"),
						"caCertButton");
		intCerts.putTextOnLeft();
		layout.add(intCerts, 225);

		intCerts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Work runs on a new thread, so the modal panels and the saves happen off the
				// event dispatch thread.
				new Thread()
				{
					@Override
					public void run()
					{
						if(showIntermediateCerts(intCerts)) {
							DbUI.setHourGlass(true);
							// The three saves short-circuit: a failed key store save skips the
							// certificate and key saves and the reboot question.
							if(keyStore.saveKeyStore(parent) &&
									keyStore.saveCertificate(parent) &&
									keyStore.savePrivateKey(parent))
								ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer)DbUI.getSerializer(), true);
							DbUI.setHourGlass(false);
						}
					}
				}.start();
			}
		});

		importCert = new UDButton(DbNLS.getString("CERT_IMPORT"), DbNLS.getString("CERT_IMPORT_TT"), "upload");
		ops.add(Box.createHorizontalStrut(10));
		ops.add(importCert);
		importCert.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new Thread()
				{
					@Override
					public void run()
					 {
						// importCert returns true only after the new entry is stored and the user
						// confirms it, and only then is anything saved; the hourglass is cleared
						// in both cases.
						if(importCert(hourGlassComponent))
						{
							DbUI.setHourGlass(true);
							if(keyStore.saveKeyStore(parent) &&
									keyStore.saveCertificate(parent) &&
									keyStore.savePrivateKey(parent))
								ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer)DbUI.getSerializer(), true);
						}
						DbUI.setHourGlass(false);
					 }
				}.start();
			}
		});

		addCA = new UDButton("Add CA Certs", "Add CA certs for the VTN including intermediate/root", "caCertButton");
		ops.add(Box.createHorizontalStrut(10));
		ops.add(addCA);
		addCA.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new Thread()
				{
					@Override
					public void run()
					 {
						// Nothing is written unless the panel returns PEM text, a device is
						// connected and the panel is in OpenADR mode; isClient picks the client or
						// the server CA file.
						String cas = addCAs(hourGlassComponent);
						if(cas == null) return;
						
						UDProxyDevice device = ConfigUtil.getDevice();
						if(device == null) return;
						
						DbUI.setHourGlass(parent, true);
						
						if(isOpenADR()) {
							if(isClient) {
								device.saveSystemConfigurationFile("/CONF/OADR/ISYCLICA.PEM", cas);
							}
							else {
								device.saveSystemConfigurationFile("/CONF/OADR/ISYSERVCA.PEM", cas);
							}
						}
						DbUI.setHourGlass(parent, false);

					 }
				}.start();
			}
		});

		csr = new UDButton(DbNLS.getString("CERT_REQUEST"), DbNLS.getString("CERT_REQUEST_TT"), "csrButton");
		ops.add(Box.createHorizontalStrut(10));
		ops.add(csr);
		csr.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new Thread()
				{
					@Override
					public void run()
					{
						saveCertRequest();
					}
				}.start();
			}
		});

		// OK is taken out of the button row because each action saves on its own, so ok() and
		// cancel() have nothing to apply.
		ops.remove(ok);

		getBody().setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("CERT_INFO")));
		pack();
	}

	public void updateButtons(boolean bEnabled) {
		ok.setEnabled(bEnabled);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void ok() {
	}
	
	boolean isOpenADR() {
		return bOpenADR;
	}
	
	public boolean refresh(boolean bReload) {
		// Disables OK until the user edits a field again, which NetworkConfigChangeListener
		// detects.
		updateButtons(false);

		// With bReload false the existing keyStore is reused, so an earlier refresh(true) must
		// have set it.
		if(bReload) {
			keyStore = new KeyStoreParams();

			if(keyStore.load(parent, isClient, isOpenADR()) == false) {
				return false;
			}
		}

		// The issuer only fills the read-only issuer field; the subject fills all other fields
		// plus fingerprint and key length. With no subject those fields keep their previous text.
		X500Name subject = keyStore.getIssuerDetails();
		X500Name owner = keyStore.getSubjectDetails();
		try {
			if(owner != null)
			{
				commonName.setText(owner.getCommonName());
				organization.setText(owner.getOrganization());
				orgUnit.setText(owner.getOrganizationalUnit());
				locality.setText(owner.getLocality());
				state.setText(owner.getState());
				country.setText(owner.getCountry());
				
				fingerprint.setText(keyStore.getFingerprint());
				keyStrength.setSelectedItem(Integer.toString(keyStore.getKeyStrength()));
			}

			if(subject != null) issuerName.setText(subject.getCommonName());

			return true;
		}
		catch(Exception e) {
			// Any failure reading the names is shown to the user and reported as false.
			ConfigUtil.showException(e);
			return false;
		}
	}

	public boolean showIntermediateCerts(Component parent) {
		Certificate [] ch = keyStore.getCertificateChain();
		// With no chain there is nothing to edit, so false is returned.
		if(ch == null)
		{
			return false;
		}
		
		X509Certificate [] chx = new X509Certificate[ch.length];
		int i =0;
		// Each chain entry is cast to X509Certificate; any other type throws ClassCastException
		// out of this method.
		for(Certificate c : ch)
		{
			chx[i++] = (X509Certificate)c;
		}

		if(chx != null)
		{
			IntermediateCertManagementPanel panel =
					(new IntermediateCertManagementPanel(DbUI.getWindow(),
							this.keyStore.getCertificate()));
			panel.setModal(true);
			panel.refresh(chx);
			panel.showAt(parent);
			// Only an accepted panel with a non-null chain replaces the key entry, keeping the
			// same alias, private key and password and swapping in the edited chain. True means
			// the in-memory key store changed and still needs saving.
			if(panel.isOk() == true)
			{
				X509Certificate [] cchain =panel.getCertificateChain();
				if(cchain == null)
				{
					return false;
				}

				try {
					keyStore.getKeyStore().setKeyEntry(keyStore.getAlias(),
							keyStore.getPrivateKey(),
							keyStore.getPassword(),
							cchain);	
					return true;
				} catch (Exception e) {
					ConfigUtil.showException(e);
				}
			}
		}
		return false;
	}

	@Override
	public String getHelpId() {
		return "CERT_CONFIG";
	}


	/**
	 * Generates an RSA key pair whose length is the selected combo item, using a SHA1PRNG source
	 * from the SUN provider, and stores both halves in keyStore. Any failure, such as a missing
	 * algorithm or a non-numeric item, is shown and gives false.
	 */
	private boolean makeRSAKeyPair() {		

		try {
			KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA");
			SecureRandom srand = SecureRandom.getInstance("SHA1PRNG", "SUN");
			kpGen.initialize(Integer.parseInt((String)keyStrength.getSelectedItem()), srand);

			KeyPair kp = kpGen.generateKeyPair();
			keyStore.setPublicKey((RSAPublicKey) kp.getPublic());
			keyStore.setPrivateKey((RSAPrivateKey) kp.getPrivate());
			return true;
		} catch (Exception e) {
			ConfigUtil.showException(e);
		}
		return false;
	}

	/**
	 * Makes a new key pair of the chosen length and writes a certificate signing request (PKCS#10,
	 * PEM) for the subject in the form to a file the user picks.
	 */
	private boolean saveCertRequest() {
		// Checks only that a common name is present and that the user confirms; false stops before
		// any key is made.
		if (!verifyInput(false)) return false;
		// The current key and certificate are kept so the key store can be put back after the
		// request is signed with a fresh key pair.
		RSAPrivateKey oldKey = keyStore.getPrivateKey();
		Certificate oldCert = keyStore.getCertificate();
		// The issuer details are rebuilt from the form, and generateRequest reads them as the
		// request subject.
		if (!keyStore.createIssuerDetails(country.getText(), locality.getText(), organization.getText(),
				orgUnit.getText(), state.getText(), commonName.getText()) || !makeRSAKeyPair()) return false;
		CertRequest request = CertRequest.generateRequest(keyStore, email.getText());
		// The new private key is not kept: the old one is restored, and the public key comes back
		// from the old certificate when there is one, otherwise the new public key stays.
		keyStore.setPrivateKey(oldKey);
		if (oldCert != null) keyStore.setPublicKey((RSAPublicKey) oldCert.getPublicKey());
		if (request == null) return false;
		File f = FileUtils.getFile(DbUI.getWindow(), GUISystem.getStdFileName("-Cert-Request", "csr"),
				DbNLS.getString("SAVE_FILE_TO"));
		// A null file means the user cancelled the save dialog.
		if (f == null) return false;
		try (FileWriter w = new FileWriter(f)) {
			w.write(request.toPEM());
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
		FileUtils.showFilePath(f);
		return true;
	}

	/**
	 * Reads a password-protected PKCS#12 file the user chooses and makes one of its entries the
	 * key store's certificate, private key and public key, optionally letting the user replace the
	 * chain. Returns true only when the entry is stored and verifyInput(true) is confirmed.
	 */
	private boolean importCert(Component parent) {

		FileDialog fd = new FileDialog(DbUI.getWindow(), DbNLS.getString("CHOOSE_CERT_FILE"), FileDialog.LOAD);
		fd.setVisible(true);
		if(fd.getFile() == null) return false;

		char []passwd = KeyStoreParams.getPassword(parent, DbNLS.getString("CERTIFICATE_PASSWORD"));
		if(passwd == null) return false;

		PKCS12 p12 = PKCS12.read(fd.getDirectory() + "/" + fd.getFile(), passwd);
		if(p12 == null) return false;

		Hashtable entries = p12.getEntries();
		if(entries.size() <= 0) return false;

		// Hashtable enumeration order is not defined, so when the file holds several entries,
		// which single one is taken is not fixed.
		PKCS12.PKCS12Entry e = (PKCS12.PKCS12Entry) entries.elements().nextElement();
		if(e == null) return false;

		try {
			RSAPrivateKey k  = (RSAPrivateKey) e.getKey();
			// Element 0 of the chain is taken as the certificate whose public key is stored.
			X509Certificate x509 = (X509Certificate) e.getChain()[0];

			keyStore.setCertificate(x509);
			keyStore.setPrivateKey((RSAPrivateKey) e.getKey());
			keyStore.setPublicKey((RSAPublicKey) x509.getPublicKey());

			keyStore.retrieveCertDetails();
			// Redraws the form from the imported certificate before the chain question is asked.
			refresh(false);

			// If the user declines the question or does not accept the panel, the chain from the
			// file is kept.
			Certificate [] cchain = e.getChain();
			if(importIntermediateQuestion())
			{
				IntermediateCertManagementPanel panel =
						(new IntermediateCertManagementPanel(DbUI.getWindow(), x509));
				panel.setModal(true);
				panel.refresh();
				panel.showAt(intCerts);
				if(panel.isOk() == true)
				{
					cchain =panel.getCertificateChain();
					if(cchain == null)
					{
						// Returning here leaves the imported key and certificate already set in
						// keyStore.
						return false;
					}
				}
			}	

			keyStore.getKeyStore().setKeyEntry(keyStore.getAlias(),
					e.getKey(),
					keyStore.getPassword(),
					cchain);	
			refresh(false);
			// The common name must be non-empty and the user must confirm; this result decides
			// whether the caller saves.
			return verifyInput(true);		

		} catch (KeyStoreException kse) {
			ConfigUtil.showException(kse);
		}

		return false;
	}
	
	/**
	 * Shows the chain panel with no certificate and returns the chosen certificates as consecutive
	 * PEM blocks in one string, or null on cancel, a null chain or any write error.
	 */
	private String addCAs(Component parent) {
		IntermediateCertManagementPanel panel =
				(new IntermediateCertManagementPanel(DbUI.getWindow(), null));
		panel.setModal(true);
		panel.refresh();
		panel.showAt(intCerts);
		if(panel.isOk() == true)
		{
			X509Certificate [] cchain =panel.getCertificateChainNoCert();
			if(cchain == null)
			{
				return null;
			}
			try {
				PEMWriter pemWrt = null;
				StringWriter sw = new StringWriter();
				pemWrt = new PEMWriter(sw);

				for(X509Certificate cx509 : cchain)
				{
					pemWrt.writeObject(cx509);
				}
				pemWrt.flush();
			    pemWrt.close();

			    String caCerts = sw.toString();
			    sw.close();
			    return caCerts;			
			}
			catch(Exception e) {
			}
		}
		return null;
	}


	/**
	 * bImport only selects which confirmation text is shown.
	 */
	private boolean verifyInput(boolean bImport) {
		String s = this.commonName.getText();
		if (s == null || s.length() < 1) {
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("CERT_MISSING_INFO"), true);
			return false;
		}

		return MessagePopup.showConfirm(DbUI.getWindow(),
						bImport ?
								DbNLS.getString("CERT_IMPORT_VALID_QUESTION")  :
						DbNLS.getString("CERT_INFO_VALID_QUESTION"),
						100, true);
	}

	private boolean importIntermediateQuestion()
	{
		return MessagePopup.showConfirm(DbUI.getWindow(),
				DbNLS.getString("INT_CERT_UPDATE"),
				100, true);
	}

	/**
	 * Any key press or typed key, combo action or change event enables OK; keyReleased is left
	 * empty because keyPressed already covers the key.
	 */
	private class NetworkConfigChangeListener
	implements KeyListener, ChangeListener, ActionListener
	{
		public void actionPerformed(ActionEvent e) {CertManagementPanel.this.updateButtons(true);}
		public void keyPressed(KeyEvent e) { CertManagementPanel.this.updateButtons(true); }
		public void keyReleased(KeyEvent e) { }
		public void keyTyped(KeyEvent e) {CertManagementPanel.this.updateButtons(true); }
		public void stateChanged(ChangeEvent e) {CertManagementPanel.this.updateButtons(true);}
	}

}
