/*
 * Holds the demand response settings as public fields whose names are the element names of the
 * configuration file, since ConfigFields matches tags to fields by reflection; renaming a field
 * drops it from the file and leaves its old element unread. The string constructor loads a file,
 * the long constructors build settings from user input, setProfile2Settings and setPushURLBase add
 * the rest, and toDIML writes everything back. A field the file lacks keeps its initializer value.
 */
package com.telrenix.device.model.elec.oadr;

import com.telrenix.device.model.elec.ConfigFields;

/**
 * The settings of the device's demand response (OpenADR) client: the server, how it is asked, the
 * pending times (far, near, very near: seconds before an event), and for each mode (normal,
 * moderate, high, special) the setpoint offset, duty cycle and load adjustment; profile 2 adds the
 * ids the server knows the device by. registrationID is set by the device.
 */
public class AutoDRConfig {

	public static final String AUTO_DR_CONFIG_FILE = "/CONF/OADR/OADR.CFG";

	public boolean Enabled = false;
	/** 0 profile 1, 1 profile 2 (NLS.AUTO_DR_PROFILES) */
	public int profile = 0;
	public String URL = null;
	public String confirmURL = null;
	/** seconds */
	public int PollingInterval = 60;
	public int EvaluationInterval = 3;
	/** 0 pull, 1 push */
	public int vtnInteractionMode = 0;
	public String UserID = null;
	/**
	 * Written to the file by toDIML like any other non-null string.
	 */
	public String Password = null;
	/**
	 * Defaults in seconds: far is 12 * 3600 = 43200 (12 hours), near 3600 (1 hour), veryNear 600
	 * (10 minutes).
	 */
	public int far = 12 * 3600;
	public int near = 3600;
	public int veryNear = 600;
	public int normalSetpointOffset = 0;
	public int moderateSetpointOffset = 0;
	public int highSetpointOffset = 0;
	public int specialSetpointOffset = 0;
	public int normalDC = 0;
	public int moderateDC = 0;
	public int highDC = 0;
	public int specialDC = 0;
	public int normalLA = 0;
	public int moderateLA = 0;
	public int highLA = 0;
	public int specialLA = 0;
	public boolean revert = false;
	public int controlStyle = 0;
	/** hundredths of a degree or percent */
	public int coolSetpointBaseline = 0;
	public int heatSetpointBaseline = 0;
	public int dimmerLevelBaseline = 0;
	public String vtnID = null;
	public String venID = null;
	public String partyID = null;
	public String groupID = null;
	public String resourceID = null;
	public String marketContext = null;
	/** 0 level A, 1 level B */
	public int complianceLevel = 0;
	/**
	 * Neither constructor nor setter sets this; it is filled only when a loaded file has a
	 * registrationID element, and stays out of toDIML while null.
	 */
	public String registrationID = null;
	public boolean useXmlSig = false;
	public boolean autoReg = false;
	public String pushURLBase = null;

	public AutoDRConfig(String diml) {
		ConfigFields.parse(diml, this);
	}

	/**
	 * Sets the profile 1 settings; the special mode fields, profile 2 ids, controlStyle and
	 * baselines keep their defaults.
	 */
	public AutoDRConfig(String url, String confirmURL, int pollingInterval, String userId, String password, int far,
			int near, int veryNear, int normalOffset, int moderateOffset, int highOffset, int normalDC, int moderateDC,
			int highDC, int normalLA, int moderateLA, int highLA, boolean revert, boolean enabled, int profile) {
		this.URL = url;
		this.confirmURL = confirmURL;
		this.PollingInterval = pollingInterval;
		this.UserID = userId;
		this.Password = password;
		this.far = far;
		this.near = near;
		this.veryNear = veryNear;
		this.normalSetpointOffset = normalOffset;
		this.moderateSetpointOffset = moderateOffset;
		this.highSetpointOffset = highOffset;
		this.normalDC = normalDC;
		this.moderateDC = moderateDC;
		this.highDC = highDC;
		this.normalLA = normalLA;
		this.moderateLA = moderateLA;
		this.highLA = highLA;
		this.revert = revert;
		this.Enabled = enabled;
		this.profile = profile;
	}

	public AutoDRConfig(String url, String confirmURL, int pollingInterval, String userId, String password, int far,
			int near, int veryNear, int normalOffset, int moderateOffset, int highOffset, int normalDC, int moderateDC,
			int highDC, int normalLA, int moderateLA, int highLA, boolean revert, boolean enabled, int profile,
			int controlStyle, int coolSetpointBaseline, int heatSetpointBaseline, int dimmerLevelBaseline) {
		this(url, confirmURL, pollingInterval, userId, password, far, near, veryNear, normalOffset, moderateOffset,
				highOffset, normalDC, moderateDC, highDC, normalLA, moderateLA, highLA, revert, enabled, profile);
		// Only these four differ from the shorter constructor; everything else goes through it.
		this.controlStyle = controlStyle;
		this.coolSetpointBaseline = coolSetpointBaseline;
		this.heatSetpointBaseline = heatSetpointBaseline;
		this.dimmerLevelBaseline = dimmerLevelBaseline;
	}

	/**
	 * EvaluationInterval and vtnInteractionMode are set only here or from a file.
	 */
	public void setProfile2Settings(int complianceLevel, int vtnInteractionMode, int evaluationInterval, String vtnID,
			String venID, String partyID, String groupID, String resourceID, String marketContext, int specialOffset,
			int specialDC, int specialLA, boolean useXmlSig, boolean autoReg) {
		this.complianceLevel = complianceLevel;
		this.vtnInteractionMode = vtnInteractionMode;
		this.EvaluationInterval = evaluationInterval;
		this.vtnID = vtnID;
		this.venID = venID;
		this.partyID = partyID;
		this.groupID = groupID;
		this.resourceID = resourceID;
		this.marketContext = marketContext;
		this.specialSetpointOffset = specialOffset;
		this.specialDC = specialDC;
		this.specialLA = specialLA;
		this.useXmlSig = useXmlSig;
		this.autoReg = autoReg;
	}

	public void setPushURLBase(String pushURLBase) {
		this.pushURLBase = pushURLBase;
	}

	/**
	 * Only 1 counts as profile 2; any other value, such as 5, reads as profile 1.
	 */
	public boolean isProfile2() {
		return profile == 1;
	}

	/**
	 * Only 0 is level A; any other value is treated as not A.
	 */
	public boolean isComplianceA() {
		return complianceLevel == 0;
	}

	/**
	 * Null strings are left out; element order follows Class.getFields, which Java does not
	 * promise to match the declaration order.
	 */
	public StringBuffer toDIML() {
		return ConfigFields.toDIML("AutoDR", this);
	}
}
