/*
 * Runs the updater against a test device that records every request and uploaded file. Packages
 * are built as temporary zip files and installed either as upgrades or as restores. The tests
 * check which files are uploaded and in what order, that the device is rebooted, and that a
 * package for another product or an incomplete backup sends nothing. They also cover a certificate
 * install through the updater UI and an automatic update failing when no server answers.
 */
package com.telrenix.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrenix.device.model.ISYConfig;
import com.telrenix.ui.autoupdate.UDUpdaterUI;
import com.telrenix.ui.sysconfig.SysTestDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Upgrades, restores and the certificate install, as UDUpdater puts packages on the device.
 */
public class UDUpdaterTest {

	/**
	 * Entries come as path and content pairs, so zip("A", "x", "B", "y") makes two entries, and an
	 * odd count runs past the array. Content uses the platform default charset.
	 */
	static ZipFile zip(String... entries) throws Exception {
		File f = File.createTempFile("pkg", ".zip");
		f.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry(entries[i]));
				z.write(entries[i + 1].getBytes());
			}
		}
		return new ZipFile(f);
	}

	static SysTestDevice device(int productId) {
		SysTestDevice dev = new SysTestDevice();
		// The product id is set through a minimal configuration, and "Reboot" requests get an
		// empty reply.
		new ISYConfig().init("<configuration><product><id>" + productId + "</id></product></configuration>", dev.getProductInfo());
		dev.answers.put("Reboot", "");
		return dev;
	}

	@Test
	public void manualUpgradeInstallsOnlyAPackageForThisProduct() throws Exception {
		SysTestDevice dev = device(1050);
		String driver = "<configuration><product><id>1050</id></product><app_version>5.1.0</app_version></configuration>";
		assertTrue(UDUpdater.update(dev, zip("WEB/DRIVER.XML", driver, "FW/NEW.img", "image"), false, null));
		// Files are uploaded in package order, the driver before the image, and the last request
		// reboots into the image path.
		assertEquals("[upload 0 /WEB/DRIVER.XML, upload 0 /FW/NEW.img]", dev.sent("upload 0").toString());
		assertEquals("Reboot <code>/FW/NEW.img</code>", dev.requests.get(dev.requests.size() - 1));

		SysTestDevice other = device(1050);
		// A driver naming product 1010 and a package with no driver are both refused before any
		// request is sent.
		assertFalse(UDUpdater.update(other, zip("WEB/DRIVER.XML", driver.replace("1050", "1010"), "FW/NEW.img", "x"), false, null));
		assertFalse(UDUpdater.update(other, zip("FW/NEW.img", "x"), false, null));
		assertTrue(other.requests.isEmpty());
	}

	/** A restore needs the network file of a backup; billing rows get their directory first. */
	@Test
	public void restoreChecksTheBackupAndMakesBillingDirectories() throws Exception {
		SysTestDevice dev = device(1050);
		assertFalse(UDUpdater.update(dev, zip("CONF/MAIL.CFG", "x"), true, null));
		assertTrue(dev.requests.isEmpty());

		assertTrue(UDUpdater.update(dev, zip("CONF/NODES/UN0001.BIN", "n", "CONF/BILLING.CFG", "b", "CONF/BILLING/7/R.DAT", "r"), true, null));
		// The only directory request is for the billing row's directory 7, made before the
		// uploads.
		assertEquals("[upload 3 /CONF/BILLING/7]", dev.sent("upload 3 /CONF").toString());
		assertEquals("[upload 0 /CONF/NODES/UN0001.BIN, upload 0 /CONF/BILLING.CFG, upload 0 /CONF/BILLING/7/R.DAT]",
				dev.sent("upload 0").toString());
	}

	@Test
	public void certificateFileIsInstalled() throws Exception {
		SysTestDevice dev = device(1050);
		File cert = File.createTempFile("cert", ".DCF");
		cert.deleteOnExit();
		java.nio.file.Files.write(cert.toPath(), "certificate".getBytes());
		UDUpdaterUI ui = new UDUpdaterUI();
		assertTrue(ui.update(dev, cert.getPath(), "/CONF/UD.DCF"));
		ui.dispose();
		// The files map of the test device holds what was written to the target path.
		assertEquals("certificate", new String(dev.files.get("/CONF/UD.DCF")));
		assertEquals("[upload 0 /CONF/UD.DCF]", dev.sent("upload").toString());
	}

	@Test
	public void automaticUpgradeFailsWithoutAnUpdateServer() {
		// The update URL property points at a local port so the lookup fails.
		System.setProperty("udi.autoupdate.url", "http://127.0.0.1:9/auto_update/updates_config");
		assertFalse(new UDAutoUpdate().GetUpdates());
	}
}
