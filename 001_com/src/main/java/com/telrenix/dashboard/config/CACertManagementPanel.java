/*
 * Edits the trusted certificate authority list in memory and writes it to the controller only on
 * OK. The constructor starts with an empty certificate set, and refresh() replaces it with the
 * list read from the device. Import adds each certificate found in a chosen file, and Remove drops
 * the selected names. ok() then deletes the removed files, uploads certificates not yet on the
 * device, and writes the list file last. cancel() changes nothing, so edits stay in the object
 * until the next refresh.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.TLSCertificate;
import com.telrenix.device.model.TLSCertificates;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import sun.security.x509.X500Name;

/**
 * The list of certificate authorities the controller trusts (TLSCertificates.CA_CERTS_FILE, one
 * file per certificate). Certificates are added from PEM or DER files and removed from the list;
 * Save writes the new certificate files, deletes the removed ones and writes the list.
 */
@SuppressWarnings("serial")
public class CACertManagementPanel extends UDPopup implements UDPopupListener {

	/**
	 * Holds the current certificates and the removed ones until ok() sends the changes to the
	 * device.
	 */
	protected TLSCertificates certificates = null;
	private DefaultListModel<String> names = new DefaultListModel<String>();
	private JList<String> list = new JList<String>(names);
	private UDButton add;
	private UDButton remove;

	public CACertManagementPanel(Frame frame) {
		this(frame, DbNLS.getString("CA_CERT_MGMT"));
	}

	public CACertManagementPanel(Frame frame, String title) {
		super(frame, DbImages.getIcon("dialogBackground"), false);
		// The popup reports its own OK and Cancel to itself, which leads to ok() and cancel()
		// below.
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("certificate"));
		setTitle(title);
		certificates = new TLSCertificates(null);

		getBody().setLayout(new BorderLayout());
		list.setOpaque(false);
		UDScrollPane pane = new UDScrollPane(list);
		pane.addVerticalScrollBar();
		pane.setPreferredSize(new Dimension(400, 200));
		getBody().add(pane, BorderLayout.CENTER);

		add = new UDButton(DbNLS.getString("CERT_IMPORT"), DbNLS.getString("CA_CERT_ADD_TT"), "add");
		remove = new UDButton(DbNLS.getString("REMOVE"), DbNLS.getString("CA_CERT_REMOVE_TT"), "remove");
		// Each item is inserted at index 0, so the final order is Import, strut, Remove, strut,
		// and then the buttons the popup already had.
		ops.add(Box.createHorizontalStrut(10), 0);
		ops.add(remove, 0);
		ops.add(Box.createHorizontalStrut(10), 0);
		ops.add(add, 0);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFromFile();
			}
		});
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Several names can be selected; each is removed by name, and the list is redrawn
				// once afterwards.
				for (String name : list.getSelectedValuesList()) {
					certificates.removeCertificate(name);
				}
				showList();
			}
		});
		setSaving(DbNLS.getString("CA_CERT_SAVE_TT"));
		pack();
	}

	/**
	 * Reads the list from the device; without a list file the list starts empty.
	 */
	public void refresh() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) {
			return;
		}
		byte[] b = device.getSystemConfigurationFile(TLSCertificates.CA_CERTS_FILE);
		// The whole set is replaced, which drops any imports or removals that were not saved.
		certificates = new TLSCertificates(b == null ? null : new String(b));
		showList();
	}

	protected void showList() {
		// The names are sorted for display, so the order does not depend on the order in the file.
		ArrayList<String> l = Collections.list(certificates.getCommonNames());
		Collections.sort(l);
		names.clear();
		for (String s : l) {
			names.addElement(s);
		}
	}

	private static String getCommonName(javax.security.auth.x500.X500Principal p) throws Exception {
		return new X500Name(p.getName()).getCommonName();
	}

	/**
	 * Adds the certificate under name, or under its subject's common name when name is null; a
	 * self-issued certificate is a root signer.
	 */
	public boolean importCert(X509Certificate c, String name) {
		try {
			// The subject common name is used when no name is given, while the issuer's common
			// name is always stored with the certificate.
			String cn = name == null ? getCommonName(c.getSubjectX500Principal()) : name;
			String issuer = getCommonName(c.getIssuerX500Principal());
			// A certificate whose subject equals its issuer is treated as a root.
			boolean isRoot = c.getSubjectX500Principal().equals(c.getIssuerX500Principal());
			certificates.addCertificate(cn, issuer, ConfigUtil.toPEM(c), isRoot);
		} catch (Exception e) {
			// If any step throws, for example when a common name cannot be read, the error is
			// shown and false is returned without redrawing the list.
			ConfigUtil.showException(e);
			return false;
		}
		showList();
		return true;
	}

	private void addFromFile() {
		FileDialog fd = new FileDialog(DbUI.getWindow(), DbNLS.getString("CHOOSE_CERT_FILE"), FileDialog.LOAD);
		fd.setVisible(true);
		// A null file name means the dialog was cancelled.
		if (fd.getFile() == null) return;
		try (InputStream in = new FileInputStream(fd.getDirectory() + "/" + fd.getFile())) {
			// generateCertificates returns every certificate in the file, so a PEM bundle adds
			// each one. A certificate that fails to import shows an error, but the loop goes on
			// with the others.
			for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
				importCert((X509Certificate) c, null);
			}
		} catch (Exception e) {
			ConfigUtil.showException(e);
		}
	}

	public void cancel() {
	}

	public void ok() {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) {
			return;
		}
		DbUI.setHourGlass(this, true);
		// Deletions are sent first, and the removed set is cleared after them so that a second OK
		// does not delete the same files again.
		for (TLSCertificate c : certificates.getRemoved()) {
			device.deleteFile(c.getFileName(), null);
		}
		certificates.clearRemoved();
		for (Enumeration<TLSCertificate> e = certificates.element(); e.hasMoreElements();) {
			TLSCertificate c = e.nextElement();
			// Only certificates that are not yet on the device and that have content are uploaded;
			// marking them retrieved keeps a later OK from uploading them again.
			if (!c.isRetrieved() && c.getCertificate() != null) {
				device.saveSystemConfigurationFile(c.getFileName(), c.getCertificate().getBytes());
				c.setRetrieved(true);
			}
		}
		// The list file is written after the certificate files it names.
		device.saveSystemConfigurationFile(TLSCertificates.CA_CERTS_FILE, certificates.toUDML().getBytes());
		DbUI.setHourGlass(this, false);
	}
}
