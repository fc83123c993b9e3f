package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * What the device is and may do: its product id, the switches of its configuration and the
 * features (modules) it lists in <features><feature><id>n</id><desc>text</desc><isInstalled>true</isInstalled></feature>...</features>.
 * A feature that is listed but not installed can be bought; only an installed one enables its screens.
 * <p>
 * Product ids: 1010-1049 the 26 series, 1050 and up the 99 series (ISYConfig gives two old platforms
 * 1010 and 1050), 1060 and up the Pro models, 1100-1199 the P models and
 * 1200-1299 the E models.
 */
public class ProductInfo
{
	public static final int FEATURE_INSTEON_A10 = 21010;
	public static final int FEATURE_ELECTRICITY = 21020;
	public static final int FEATURE_ENERGY_MONITOR = 21030;
	public static final int FEATURE_OPEN_ADR = 21040;
	public static final int FEATURE_ZIGBEE_SEP = 21050;
	public static final int FEATURE_CURRENT_COST = 21060;
	public static final int FEATURE_WEATHER = 21070;
	public static final int FEATURE_IRRIGATION = 21080;
	public static final int FEATURE_GAS_METER = 21090;
	public static final int FEATURE_NETWORKING = 21100;
	public static final int FEATURE_SECURITY_PANEL = 21110;
	public static final int FEATURE_PORTAL = 21120;
	/**
	 * Either portal variant also turns isPortalEnabled on.
	 */
	public static final int FEATURE_PORTAL_SECURITY = 21121;
	public static final int FEATURE_PORTAL_NORTH_WRITE = 21122;
	public static final int FEATURE_ZWAVE = 21130;
	public static final int FEATURE_ZIGBEE_RCS = 21140;
	public static final int FEATURE_ZIGBEE_COORDINATOR = 21150;
	public static final int FEATURE_IR = 21160;
	public static final int FEATURE_NODE_SERVERS = 21170;

	public static class ProductFeature
	{
		public int fid;
		public String desc;
		public boolean isInstalled;
	}

	private int productId = 0;
	private boolean d2dEnabled = false;
	private boolean variablesEnabled = false;
	private ISYConfig isyConfig = null;
	private final ArrayList<ProductFeature> features = new ArrayList<ProductFeature>();

	public ProductInfo()
	{
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setISYConfig(ISYConfig config)
	{
		this.isyConfig = config;
	}

	public ISYConfig getISYConfig()
	{
		return isyConfig;
	}

	public void setD2dEnabled(boolean enabled)
	{
		this.d2dEnabled = enabled;
	}

	public boolean isD2dEnabled()
	{
		return d2dEnabled;
	}

	public void setVariablesEnabled(boolean enabled)
	{
		this.variablesEnabled = enabled;
	}

	public boolean isVariablesEnabled()
	{
		return variablesEnabled;
	}

	/**
	 * Replaces the features with the <feature> children of the element; one without a numeric id
	 * is skipped.
	 */
	public void processFeatures(XMLElement e)
	{
		// Cleared and refilled under the lock, so getFeatures never copies a half-built list.
		synchronized (features) {
			features.clear();
			for (Object o : e.getChildren()) {
				XMLElement f = (XMLElement) o;
				if (!f.getTagName().equals("feature"))
					continue;
				ProductFeature pf = new ProductFeature();
				boolean hasId = false;
				for (Object c : f.getChildren()) {
					XMLElement x = (XMLElement) c;
					// An empty element reads as "", so it is not installed and as an id it fails
					// to parse.
					String v = x.getContents() == null ? "" : x.getContents().trim();
					if (x.getTagName().equals("id")) {
						try {
							pf.fid = Integer.parseInt(v);
							hasId = true;
						} catch (NumberFormatException ex) {
						}
					} else if (x.getTagName().equals("desc")) {
						pf.desc = v;
					} else if (x.getTagName().equals("isInstalled")) {
						// Only "true", in any case, counts as installed.
						pf.isInstalled = v.equalsIgnoreCase("true");
					}
				}
				// Duplicate ids are all kept; lookups find the first.
				if (hasId)
					features.add(pf);
			}
		}
	}

	public ArrayList<ProductFeature> getFeatures()
	{
		synchronized (features) {
			// A copy, so callers may iterate while processFeatures runs; the feature objects
			// themselves are shared.
			return new ArrayList<ProductFeature>(features);
		}
	}

	private ProductFeature getFeature(int fid)
	{
		for (ProductFeature f : getFeatures()) {
			if (f.fid == fid)
				return f;
		}
		return null;
	}

	private boolean isInstalled(int fid)
	{
		ProductFeature f = getFeature(fid);
		return f != null && f.isInstalled;
	}

	/**
	 * The product description: the model the configuration names, else the product series.
	 */
	public String getDesc()
	{
		// The series checks go from the narrowest range up because the ranges overlap: 1210 also
		// passes isISY99 and isISYPro but is an E Series.
		if (isyConfig != null && isyConfig.getModel() != null)
			return isyConfig.getModel();
		if (isEisy())
			return "E Series Controller";
		if (isPolisy())
			return "P Series Controller";
		if (isISYPro())
			return "99 Series Pro Controller";
		if (isISY99())
			return "99 Series Controller";
		if (isISY26())
			return "26 Series Controller";
		return "Controller";
	}

	public boolean isISY26()
	{
		return productId >= 1010 && productId < 1050;
	}

	public boolean isISY99()
	{
		// Open-ended: the Pro, P and E ids count too.
		return productId >= 1050;
	}

	public boolean isISYPro()
	{
		// Also true for the P and E ids.
		return productId >= 1060;
	}

	public boolean isPolisy()
	{
		return productId >= 1100 && productId < 1200;
	}

	public boolean isEisy()
	{
		return productId >= 1200 && productId < 1300;
	}

	public boolean isPolEisy()
	{
		return isPolisy() || isEisy();
	}

	public boolean isU7Supported()
	{
		return isyConfig != null && isyConfig.supportsU7();
	}

	public boolean isInsteonA10Enabled()
	{
		return isInstalled(FEATURE_INSTEON_A10);
	}

	public boolean hasElectricitySupport()
	{
		return isInstalled(FEATURE_ELECTRICITY);
	}

	public boolean isFlexYourPowerEnabled()
	{
		// These three share the electricity feature.
		return hasElectricitySupport();
	}

	public boolean hasBasicUtilityPricingSupport()
	{
		return hasElectricitySupport();
	}

	public boolean supportsPowerManagement()
	{
		return hasElectricitySupport();
	}

	public boolean isEnergyMonitoringEnabled()
	{
		return isInstalled(FEATURE_ENERGY_MONITOR);
	}

	public boolean isElectricityMeterEnabled()
	{
		return isEnergyMonitoringEnabled();
	}

	public boolean isOpenDREnabled()
	{
		return isInstalled(FEATURE_OPEN_ADR);
	}

	public boolean isZigbeeSEPDeviceEnabled()
	{
		return isInstalled(FEATURE_ZIGBEE_SEP);
	}

	public boolean isAnySEPDeviceEnabled()
	{
		return isZigbeeSEPDeviceEnabled();
	}

	public boolean isCurrentCostEnabled()
	{
		return isInstalled(FEATURE_CURRENT_COST);
	}

	public boolean isWeatherEnabled()
	{
		return isInstalled(FEATURE_WEATHER);
	}

	public boolean isIrrigationEnabled()
	{
		return isInstalled(FEATURE_IRRIGATION);
	}

	/**
	 * The climate screens show weather and irrigation.
	 */
	public boolean hasWeatherSupport()
	{
		return isWeatherEnabled() || isIrrigationEnabled();
	}

	public boolean isGasMeterEnabled()
	{
		return isInstalled(FEATURE_GAS_METER);
	}

	public boolean isWebModulesEnabled()
	{
		return isInstalled(FEATURE_NETWORKING);
	}

	/**
	 * The device can take the security panel module (it lists it), bought or not.
	 */
	public boolean isELKSupported()
	{
		// Listed is enough here; isElkEnabled also needs it installed.
		return getFeature(FEATURE_SECURITY_PANEL) != null;
	}

	public boolean isElkEnabled()
	{
		return isInstalled(FEATURE_SECURITY_PANEL);
	}

	public boolean isPortalSecurityEnabled()
	{
		return isInstalled(FEATURE_PORTAL_SECURITY);
	}

	public boolean isNorthWriteEnabled()
	{
		return isInstalled(FEATURE_PORTAL_NORTH_WRITE);
	}

	public boolean isPortalEnabled()
	{
		// Any of the three portal features counts.
		return isInstalled(FEATURE_PORTAL) || isPortalSecurityEnabled() || isNorthWriteEnabled();
	}

	/**
	 * The description of the installed portal feature, or null.
	 */
	public String getPortalName()
	{
		// The plain portal is tried first, then security, then north write.
		for (int fid : new int[] { FEATURE_PORTAL, FEATURE_PORTAL_SECURITY, FEATURE_PORTAL_NORTH_WRITE }) {
			ProductFeature f = getFeature(fid);
			if (f != null && f.isInstalled)
				return f.desc;
		}
		return null;
	}

	public boolean isZWaveEnabled()
	{
		return isInstalled(FEATURE_ZWAVE);
	}

	public boolean isZigbeeRCSEnabled()
	{
		return isInstalled(FEATURE_ZIGBEE_RCS);
	}

	public boolean isZigbeeCoordinator()
	{
		return isInstalled(FEATURE_ZIGBEE_COORDINATOR);
	}

	public boolean isIrEnabled()
	{
		return isInstalled(FEATURE_IR);
	}

	public boolean isUXTEnabled()
	{
		return isInstalled(FEATURE_NODE_SERVERS);
	}

	/**
	 * Where to ask for an SSL certificate for this product: the vendor's certificate page, given as
	 * the licence agreement's address is (a skin setting, oem.sslrequest.url, can name another).
	 */
	public String getSSLCertificateURL()
	{
		return "https://www.vendor.example/ssl-certificate-request";
	}

	/**
	 * Checks the WEB/DRIVER.XML of an update package: a configuration document like the device's
	 * own, whose product (its product id, or the id its platform stands for) must be this one.
	 *
	 * @param is the DRIVER.XML entry of the package
	 * @param len its length, or -1 when not known
	 * @return true only when the package is made for this product
	 */
	public boolean verifyUpdatePackage(InputStream is, long len)
	{
		// An unset product id of 0 matches no package.
		if (is == null || productId == 0)
			return false;
		String version = Constants.CURR_APP_VERSION;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until len bytes are in or the stream ends; with len -1 it reads to the end.
			while ((len < 0 || bytes.size() < len) && (n = is.read(buf)) > 0)
				bytes.write(buf, 0, n);
			// A stream shorter than len is a cut package and is refused.
			if (len >= 0 && bytes.size() < len)
				return false;
			ProductInfo pkg = new ProductInfo();
			// init fills the package's product id into pkg; a document it refuses fails the check.
			if (!new ISYConfig().init(bytes.toString("UTF-8"), pkg))
				return false;
			return pkg.getProductId() == productId;
		} catch (Exception e) {
			return false;
		} finally {
			// reading the package's configuration must not change the running version
			Constants.CURR_APP_VERSION = version;
		}
	}
}
