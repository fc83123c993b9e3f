/*
 * Loads every PNG icon the dashboard uses from the classpath folder
 * com/telrenix/dashboard/resources/images into public static final ImageIcon constants once, when
 * the class is initialized, and hands them out either directly or by field name. String lookups go
 * through getIcon, which finds the name by reflection over this class's declared fields. The
 * sizing helpers then wrap a smoothly rescaled copy in a new ImageIcon, so the shared constants
 * themselves keep their size. getIcons builds button state sets from the naming pattern name,
 * namePressed, nameHovered, and getChooseableIcons turns every declared field into a labelled 24
 * by 24 icon. Because lookups are by name, renaming a constant breaks every caller that passes the
 * old string, and every declared field must stay a static ImageIcon for the reflective code to
 * work.
 */
package com.telrenix.dashboard.resources.images;

import java.awt.Image;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The Class DbImages.
 */
public class DbImages {

	/** The Constant desktopBackground. */
	public static final ImageIcon desktopBackground = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/desktop_background.png"));

	/** The Constant topBackground. */
	public static final ImageIcon topBackground = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/bg_top.png"));

	/** The Constant dialogBackground. */
	public final static ImageIcon dialogBackground = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/dialogBackground.png"));

	/** The Constant frameBackground. */
	public final static ImageIcon frameBackground = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/frameBackground.png"));

	/** The Constant authBackground. */
	public final static ImageIcon authBackground = dialogBackground;

	/** The Constant menuBackground. */
	public final static ImageIcon menuBackground = dialogBackground;

	/** The Constant help. */
	public final static ImageIcon help = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/help.png"));

	/** The Constant helpButton. */
	public final static ImageIcon helpButton = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/helpButton.png"));

	/** The Constant helpButtonPressed. */
	public final static ImageIcon helpButtonPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/helpButtonPressed.png"));

	/** The Constant helpButtonHovered. */
	public final static ImageIcon helpButtonHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/helpButtonHovered.png"));

	/** The Constant about. */
	public final static ImageIcon about = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/about.png"));

	/** The Constant upload. */
	public final static ImageIcon upload = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/upload.png"));

	/** The Constant uploadHovered. */
	public final static ImageIcon uploadHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/uploadHovered.png"));

	/** The Constant uploadPressed. */
	public final static ImageIcon uploadPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/uploadPressed.png"));

	/** The Constant download. */
	public final static ImageIcon download = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/download.png"));

	/** The Constant downloadPressed. */
	public final static ImageIcon downloadPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/downloadPressed.png"));

	/** The Constant downloadHovered. */
	public final static ImageIcon downloadHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/downloadHovered.png"));

	/** The Constant eraser. */
	public final static ImageIcon eraser = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/eraser.png"));

	/** The Constant eraserPressed. */
	public final static ImageIcon eraserPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/eraserPressed.png"));

	/** The Constant eraserHovered. */
	public final static ImageIcon eraserHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/eraserHovered.png"));

	/** The Constant authIcon. */
	public static final ImageIcon authIcon = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/heading-security.png"));

	/** The Constant netConfig. */
	public static final ImageIcon netConfig = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/netConfig.png"));

	/** The Constant onLine. */
	public static final ImageIcon onLine = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/online.png"));

	/** The Constant offLine. */
	public static final ImageIcon offLine = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/offline.png"));

	/** The Constant busy. */
	public static final ImageIcon busy = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/busy.png"));

	/** The Constant search. */
	public static final ImageIcon search = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/search.png"));

	/** The Constant searchPressed. */
	public static final ImageIcon searchPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/searchPressed.png"));

	/** The Constant searchHovered. */
	public static final ImageIcon searchHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/searchHovered.png"));

	/** The Constant scrollUp. */
	public final static ImageIcon scrollUp = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollUp.png"));

	/** The Constant scrollUpPressed. */
	public final static ImageIcon scrollUpPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollUpPressed.png"));

	/** The Constant scrollUpHovered. */
	public final static ImageIcon scrollUpHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollUpHovered.png"));

	/** The Constant scrollDown. */
	public final static ImageIcon scrollDown = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollDown.png"));

	/** The Constant scrollDownPressed. */
	public final static ImageIcon scrollDownPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollDownPressed.png"));

	/** The Constant scrollDownHovered. */
	public final static ImageIcon scrollDownHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollDownHovered.png"));

	/** The Constant scrollLeft. */
	public final static ImageIcon scrollLeft = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollLeft.png"));

	/** The Constant scrollLeftPressed. */
	public final static ImageIcon scrollLeftPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollLeftPressed.png"));

	/** The Constant scrollLeftHovered. */
	public final static ImageIcon scrollLeftHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollLeftHovered.png"));

	/** The Constant scrollRight. */
	public final static ImageIcon scrollRight = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollRight.png"));

	/** The Constant scrollRightPressed. */
	public final static ImageIcon scrollRightPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollRightPressed.png"));

	/** The Constant scrollRightHovered. */
	public final static ImageIcon scrollRightHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/scrollRightHovered.png"));

	/** The Constant root. */
	public static final ImageIcon root = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/isy.png"));

	/** The Constant electricity. */
	public static final ImageIcon electricity = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/electricity.png"));

	/** The Constant openADR. */
	public static final ImageIcon openADR = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/openadr.png"));

	/** The Constant unknown. */
	public static final ImageIcon unknown = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/unknown.png"));

	/** The Constant devError. */
	public static final ImageIcon devError = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/dev-error.png"));

	/** The Constant disabled. */
	public static final ImageIcon disabled = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/disabled.png"));

	/** The Constant edit. */
	public static final ImageIcon edit = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/edit.png"));

	/** The Constant editPressed. */
	public static final ImageIcon editPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/editPressed.png"));

	/** The Constant editHovered. */
	public static final ImageIcon editHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/editHovered.png"));

	/** The Constant remove. */
	public static final ImageIcon remove = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/remove.png"));

	/** The Constant removePressed. */
	public static final ImageIcon removePressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/removePressed.png"));

	/** The Constant removeHovered. */
	public static final ImageIcon removeHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/removeHovered.png"));

	/** The Constant removeAll. */
	public static final ImageIcon removeAll = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/removeAll.png"));

	/** The Constant removeAllPressed. */
	public static final ImageIcon removeAllPressed = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/removeAllPressed.png"));

	/** The Constant removeAllHovered. */
	public static final ImageIcon removeAllHovered = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/removeAllHovered.png"));

	/** The Constant recycle. */
	public static final ImageIcon recycle = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/recycle.png"));

	/** The Constant recyclePressed. */
	public static final ImageIcon recyclePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/recyclePressed.png"));

	/** The Constant recycleHovered. */
	public static final ImageIcon recycleHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/recycleHovered.png"));

	/** The Constant disable. */
	public static final ImageIcon disable = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/disable.png"));

	/** The Constant disablePressed. */
	public static final ImageIcon disablePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/disablePressed.png"));

	/** The Constant disableHovered. */
	public static final ImageIcon disableHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/disableHovered.png"));

	/** The Constant enable. */
	public static final ImageIcon enable = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/enable.png"));

	/** The Constant enablePressed. */
	public static final ImageIcon enablePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/enablePressed.png"));

	/** The Constant enableHovered. */
	public static final ImageIcon enableHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/enableHovered.png"));

	/** The Constant query. */
	public static final ImageIcon query = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/query.png"));

	/** The Constant queryPressed. */
	public static final ImageIcon queryPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/queryPressed.png"));

	/** The Constant queryHovered. */
	public static final ImageIcon queryHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/queryHovered.png"));

	/** The Constant querying. */
	public static final ImageIcon querying = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/querying.png"));

	/** The Constant settings. */
	public static final ImageIcon settings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settings.png"));

	/** The Constant settingsPressed. */
	public static final ImageIcon settingsPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settingsPressed.png"));

	/** The Constant settingsHovered. */
	public static final ImageIcon settingsHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settingsHovered.png"));

	/** The Constant settingsSmall. */
	public static final ImageIcon settingsSmall = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settingsSmall.png"));

	/** The Constant settingsSmallPressed. */
	public static final ImageIcon settingsSmallPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settingsSmallPressed.png"));

	/** The Constant settingsSmallHovered. */
	public static final ImageIcon settingsSmallHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/settingsSmallHovered.png"));

	/** The Constant ok. */
	public static final ImageIcon ok = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/ok.png"));

	/** The Constant okPressed. */
	public static final ImageIcon okPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/okPressed.png"));

	/** The Constant okHovered. */
	public static final ImageIcon okHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/okHovered.png"));

	/** The Constant cancel. */
	public static final ImageIcon cancel = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/cancel.png"));

	/** The Constant cancelPressed. */
	public static final ImageIcon cancelPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/cancelPressed.png"));

	/** The Constant cancelHovered. */
	public static final ImageIcon cancelHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/cancelHovered.png"));

	/** The Constant add. */
	public static final ImageIcon add = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/add.png"));

	/** The Constant addPressed. */
	public static final ImageIcon addPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/addPressed.png"));

	/** The Constant addHovered. */
	public static final ImageIcon addHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/addHovered.png"));

	/** The Constant minimize. */
	public static final ImageIcon minimize = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minimize.png"));

	/** The Constant minimizePressed. */
	public static final ImageIcon minimizePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minimizePressed.png"));

	/** The Constant minimizeHovered. */
	public static final ImageIcon minimizeHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minimizeHovered.png"));

	/** The Constant plus. */
	public static final ImageIcon plus = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/plus.png"));

	/** The Constant plusPressed. */
	public static final ImageIcon plusPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/plusPressed.png"));

	/** The Constant plusHovered. */
	public static final ImageIcon plusHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/plusHovered.png"));

	/** The Constant minus. */
	public static final ImageIcon minus = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minus.png"));

	/** The Constant minusPressed. */
	public static final ImageIcon minusPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minusPressed.png"));

	/** The Constant minusHovered. */
	public static final ImageIcon minusHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/minusHovered.png"));

	/** The Constant close. */
	public static final ImageIcon close = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/close.png"));

	/** The Constant closeHovered. */
	public static final ImageIcon closeHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/closeHovered.png"));

	/** The Constant closePressed. */
	public static final ImageIcon closePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/closePressed.png"));

	/** The Constant save. */
	public static final ImageIcon save = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/save.png"));

	/** The Constant saveHovered. */
	public static final ImageIcon saveHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/saveHovered.png"));

	/** The Constant savePressed. */
	public static final ImageIcon savePressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/savePressed.png"));

	/** The Constant portlets. */
	public static final ImageIcon portlets = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portlets.png"));

	/** The Constant portletsHovered. */
	public static final ImageIcon portletsHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portletsHovered.png"));

	/** The Constant portletsPressed. */
	public static final ImageIcon portletsPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portletsPressed.png"));

	/** The Constant portletConfig. */
	public static final ImageIcon portletConfig = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portletConfig.png"));

	/** The Constant portletConfigHovered. */
	public static final ImageIcon portletConfigHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portletConfigHovered.png"));

	/** The Constant portletConfigPressed. */
	public static final ImageIcon portletConfigPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/portletConfigPressed.png"));

	/** The Constant view. */
	public static final ImageIcon view = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/view.png"));

	/** The Constant viewPressed. */
	public static final ImageIcon viewPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/viewPressed.png"));

	/** The Constant viewHovered. */
	public static final ImageIcon viewHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/viewHovered.png"));

	/** The Constant list. */
	public static final ImageIcon list = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/list.png"));

	/** The Constant listPressed. */
	public static final ImageIcon listPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/listPressed.png"));

	/** The Constant listHovered. */
	public static final ImageIcon listHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/listHovered.png"));

	/** The Constant on. */
	public static final ImageIcon on = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/on.png"));

	/** The Constant onPressed. */
	public static final ImageIcon onPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/onPressed.png"));

	/** The Constant onHovered. */
	public static final ImageIcon onHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/onHovered.png"));

	/** The Constant off. */
	public static final ImageIcon off = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/off.png"));

	/** The Constant offPressed. */
	public static final ImageIcon offPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/offPressed.png"));

	/** The Constant offHovered. */
	public static final ImageIcon offHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/offHovered.png"));

	/** The Constant question. */
	public static final ImageIcon question = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/question.png"));

	/** The Constant info. */
	public static final ImageIcon info = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/info.png"));

	/** The Constant warning. */
	public static final ImageIcon warning = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/warning.png"));

	/** The Constant error. */
	public static final ImageIcon error = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/error.png"));

	/** The Constant confirm. */
	public static final ImageIcon confirm = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/confirm.png"));

	/** The Constant billingSettings. */
	public final static ImageIcon billingSettings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/billingSettings.png"));

	/** The Constant priceSettings. */
	public final static ImageIcon priceSettings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/priceSettings.png"));

	/** The Constant messageSettings. */
	public final static ImageIcon messageSettings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/messageSettings.png"));

	/** The Constant drlcSettings. */
	public final static ImageIcon drlcSettings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/drlcSettings.png"));

	/** The Constant meterSettings. */
	public final static ImageIcon meterSettings = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/meterSettings.png"));

	/** The Constant opt. */
	public final static ImageIcon opt = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/opt.png"));

	/** The Constant play. */
	public final static ImageIcon play = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/play.png"));

	/** The Constant clock. */
	public final static ImageIcon clock = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/clock.png"));

	/** The Constant dateTimeConfig. */
	public final static ImageIcon dateTimeConfig = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/dateTimeConfig.png"));

	/** The Constant done. */
	public final static ImageIcon done = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/done.png"));

	/** The Constant pendingCancel. */
	public final static ImageIcon pendingCancel = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/pendingCancel.png"));

	/** The Constant certificate. */
	public final static ImageIcon certificate = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/certificate.png"));

	/** The Constant certificateButton. */
	public final static ImageIcon certificateButton = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/certificateButton.png"));

	/** The Constant certificateButtonHovered. */
	public final static ImageIcon certificateButtonHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/certificateButtonHovered.png"));

	/** The Constant certificateButtonPressed. */
	public final static ImageIcon certificateButtonPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/certificateButtonPressed.png"));

	/** The Constant selfSignedCert. */
	public final static ImageIcon selfSignedCert = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/selfSignedCert.png"));

	/** The Constant selfSignedCertHovered. */
	public final static ImageIcon selfSignedCertHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/selfSignedCertHovered.png"));

	/** The Constant selfSignedCertPressed. */
	public final static ImageIcon selfSignedCertPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/selfSignedCertPressed.png"));

	/** The Constant csr. */
	public final static ImageIcon csr = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/csr.png"));

	/** The Constant csrButton. */
	public final static ImageIcon csrButton = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/csrButton.png"));

	/** The Constant csrButtonHovered. */
	public final static ImageIcon csrButtonHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/csrButtonHovered.png"));

	/** The Constant csrButtonPressed. */
	public final static ImageIcon csrButtonPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/csrButtonPressed.png"));

	/** The Constant rcvCert. */
	public final static ImageIcon rcvCert = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/rcvCert.png"));

	/** The Constant rcvCertButton. */
	public final static ImageIcon rcvCertButton = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/rcvCertButton.png"));

	/** The Constant rcvCertButtonHovered. */
	public final static ImageIcon rcvCertButtonHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/rcvCertButtonHovered.png"));

	/** The Constant rcvCertButtonPressed. */
	public final static ImageIcon rcvCertButtonPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/rcvCertButtonPressed.png"));

	/** The Constant caCertMgmt. */
	public final static ImageIcon caCertMgmt = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/caCertMgmt.png"));

	/** The Constant caCertButton. */
	public final static ImageIcon caCertButton = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/caCertButton.png"));

	/** The Constant caCertButtonHovered. */
	public final static ImageIcon caCertButtonHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/caCertButtonHovered.png"));

	/** The Constant caCertButtonPressed. */
	public final static ImageIcon caCertButtonPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/caCertButtonPressed.png"));

	/** The Constant chart. */
	public final static ImageIcon chart = new ImageIcon(DbImages.class
			.getResource("/com/telrenix/dashboard/resources/images/chart.png"));

	/** The Constant chartHovered. */
	public final static ImageIcon chartHovered = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/chart.png"));

	/** The Constant chartPressed. */
	public final static ImageIcon chartPressed = new ImageIcon(
			DbImages.class
					.getResource("/com/telrenix/dashboard/resources/images/chart.png"));

	/** The Constant addPage. */
	public final static ImageIcon addPage = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/addPage.png"));

	/** The Constant folderOpened. */
	public final static ImageIcon folderOpened = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/folderOpened.png"));

	/** The Constant folderOpenedPressed. */
	public final static ImageIcon folderOpenedPressed = folderOpened;

	/** The Constant folderOpenedHovered. */
	public final static ImageIcon folderOpenedHovered = folderOpened;

	/** The Constant tools. */
	public final static ImageIcon tools = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/tools.png"));

	/** The Constant filter. */
	public final static ImageIcon filter = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/filter.png"));

	/** The Constant copy. */
	public final static ImageIcon copy = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/copy.png"));

	/** The Constant cut. */
	public final static ImageIcon cut = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/cut.png"));

	/** The Constant paste. */
	public final static ImageIcon paste = new ImageIcon(
			DbImages.class.getResource("/com/telrenix/dashboard/resources/images/paste.png"));

	/** The Constant filterPressed. */
	public final static ImageIcon filterPressed = filter;

	/** The Constant filterHovered. */
	public final static ImageIcon filterHovered = filter;

	/**
	 * Resolves an icon by the exact, case-sensitive name of one of the constants above, so
	 * getIcon("okHovered") returns the same shared instance as the okHovered field. Aliased
	 * constants resolve to the instance they point at: getIcon("authBackground") and
	 * getIcon("dialogBackground") give one object. The result is a shared reference, so a change a
	 * caller makes to it is seen by every other user of that constant, and an unknown, null or
	 * non-icon name yields null rather than an exception.
	 */
	public static ImageIcon getIcon(String iconName) {
		// The try covers the reflective lookup, the read and the cast together, so every failure
		// path ends in the single null return below.
		try {

			// getDeclaredField looks only at fields declared in DbImages itself, and get(null)
			// reads a static field without an instance. A null name makes getDeclaredField throw
			// NullPointerException, and a field holding something other than an ImageIcon would
			// fail the cast with ClassCastException; both land in the catch.
			return (ImageIcon) DbImages.class.getDeclaredField(iconName).get(
					null);
		} catch (Exception ex) {
			// Failure is only reported as a stack trace on standard error and nothing is rethrown,
			// so callers must test for null themselves. A name like "helpPressed" ends here
			// because no such constant exists; the help button states are named helpButtonPressed
			// and helpButtonHovered.
			ex.printStackTrace();
		}
		// Reached only after an exception, since the successful path returns from inside the try.
		return null;
	}

	/**
	 * Returns a new 24 by 24 copy of the named icon. Unlike getMenuIcon(String) it does not test
	 * for null, so the name must match a constant: with an unknown name getIcon returns null and
	 * the getImage call below throws NullPointerException to the caller.
	 */
	public static ImageIcon getDialogIcon(String iconName) {

		// Fetches the shared constant; the scaling below reads its image but leaves the constant
		// unchanged.
		ImageIcon imageIcon = getIcon(iconName);

		// getScaledInstance sets both sides, ignoring the aspect ratio, so a 64 by 32 source is
		// stretched to 24 by 24 and a 16 by 16 source is enlarged to 24 by 24. SCALE_SMOOTH
		// favours quality over speed, and wrapping the result in a new ImageIcon gives each caller
		// its own object.
		return new ImageIcon(imageIcon.getImage().getScaledInstance(24, 24,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Name-based form of the 48 by 48 size. It passes whatever getIcon returns straight to the
	 * ImageIcon overload, so an unknown name reaches getImage as null and throws
	 * NullPointerException.
	 */
	public static ImageIcon getPortletIcon(String iconName) {
		return getPortletIcon(getIcon(iconName));
	}

	/**
	 * Scales to 48 by 48, twice the 24 pixel size used by the dialog, menu, tree, table row and
	 * untitled portlet helpers, and returns a new ImageIcon on each call; the argument must not be
	 * null.
	 */
	public static ImageIcon getPortletIcon(ImageIcon imageIcon) {
		// Both sides are fixed, so a 96 by 48 source becomes 48 by 48 and looks squeezed. Nothing
		// is cached: repeated calls on the same icon redo the scaling and return separate objects
		// with the same picture.
		return new ImageIcon(imageIcon.getImage().getScaledInstance(48, 48,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Smaller form of the portlet size: 24 by 24 instead of 48 by 48, with the same
	 * aspect-ignoring smooth scaling and a new ImageIcon per call. A null argument throws
	 * NullPointerException.
	 */
	public static ImageIcon getNoTitlePortletIcon(ImageIcon imageIcon) {
		return new ImageIcon(imageIcon.getImage().getScaledInstance(24, 24,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Produces the 24 by 24 menu size. getMenuIcon(String) and getChooseableIcons both end here,
	 * so changing this size also changes every entry of the chooser list.
	 */
	public static ImageIcon getMenuIcon(ImageIcon imageIcon) {
		return new ImageIcon(imageIcon.getImage().getScaledInstance(24, 24,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Scales exactly like getMenuIcon(ImageIcon), to 24 by 24, returns a fresh ImageIcon and needs
	 * a non-null argument.
	 */
	public static ImageIcon getTreeIcon(ImageIcon imageIcon) {
		return new ImageIcon(imageIcon.getImage().getScaledInstance(24, 24,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Same 24 by 24 smooth scaling as the other small helpers; the argument must be non-null, and
	 * each call returns a new ImageIcon.
	 */
	public static ImageIcon getTableRowIcon(ImageIcon imageIcon) {
		return new ImageIcon(imageIcon.getImage().getScaledInstance(24, 24,
				Image.SCALE_SMOOTH));
	}

	/**
	 * Name-based menu icon that, unlike getDialogIcon and getPortletIcon(String), tolerates an
	 * unknown name by passing the null from getIcon back instead of failing inside the scaling.
	 */
	public static ImageIcon getMenuIcon(String iconName) {
		ImageIcon tmp = getIcon(iconName);
		// getIcon has already printed the stack trace for a bad name, so this only turns the
		// failure into a null result; without the check getMenuIcon(ImageIcon) would throw
		// NullPointerException on getImage.
		if (tmp == null) {
			return null;
		}
		// For example, getMenuIcon("save") returns a 24 by 24 copy of the save constant while the
		// constant stays full size.
		return getMenuIcon(tmp);
	}

	/**
	 * Builds the three button states for a base name in a fixed order: index 0 is the name itself,
	 * index 1 is name + "Pressed", index 2 is name + "Hovered". getIcons("ok") fills all three
	 * slots. getIcons("help") yields help, null, null because the help button states are named
	 * helpButtonPressed and helpButtonHovered. getIcons("filter") puts the same filter instance in
	 * all three slots, since filterPressed and filterHovered alias it.
	 */
	public static ImageIcon[] getIcons(String name) {
		// The array always has length 3 and its slots start as null, so a state whose lookup fails
		// stays null instead of shifting the other states.
		ImageIcon[] tmp = new ImageIcon[3];
		// Each lookup has its own try, so a failure for one state cannot skip the ones after it.
		try {
			// getIcon catches its own exceptions and returns null, so in practice a missing state
			// shows up as a null slot plus a printed stack trace.
			tmp[0] = getIcon(name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The concatenation does not throw on a null name; it produces "nullPressed", which
			// matches no constant, so this slot is null.
			tmp[1] = getIcon(name + "Pressed");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// For chart this returns chartHovered, which is loaded from the same chart.png file as
			// chart, so the hover state shows the same picture as the normal state.
			tmp[2] = getIcon(name + "Hovered");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Callers receive the array even when all three entries are null, so each slot must be
		// checked before use.
		return tmp;
	}

	/**
	 * A JLabel whose text holds the name of the constant it displays, so getIcon(label.getText())
	 * recovers the full-size constant behind the 24 by 24 preview. The private constructor means
	 * only code inside DbImages can create instances, and getChooseableIcons does so.
	 */
	public static class ChooseableIcon extends JLabel {
		/**
		 * Sets nothing; getChooseableIcons assigns the text and the icon afterwards.
		 */
		private ChooseableIcon() {
		}

		/**
		 * Overload that compares the label's text with a constant name, so equals("ok") is true
		 * for the entry built from the ok field. The compiler picks it when the argument's static
		 * type is String.
		 */
		public boolean equals(String iconName) {
			// A label whose text was never set has null text; returning false here avoids calling
			// equals on null.
			if (getText() == null) {
				return false;
			}
			// Exact, case-sensitive match; a null iconName gives false because String.equals(null)
			// is false.
			return getText().equals(iconName);
		}

		/**
		 * Overrides Object.equals so that a String passed through an Object-typed reference is
		 * still compared by name rather than by the inherited equality.
		 */
		@Override
		public boolean equals(Object obj) {
			// Only String arguments take the name comparison; any other object, including another
			// ChooseableIcon, goes to the inherited equals.
			if (obj instanceof String) {
				return equals((String) obj);
			}

			// Non-String arguments are not compared by text here, so two entries with the same
			// name are not matched against each other by this method.
			return super.equals(obj);
		}
	}

	/**
	 * Lists every field declared in DbImages as a ChooseableIcon whose text is the field name and
	 * whose icon is a 24 by 24 copy, one entry per field. Aliases give separate entries with the
	 * same picture, for example authBackground, menuBackground and dialogBackground, or
	 * folderOpened with folderOpenedPressed and folderOpenedHovered.
	 */
	public static ArrayList<ChooseableIcon> getChooseableIcons() {
		// The list is new on every call and is not cached between calls.
		ArrayList<ChooseableIcon> tmp = new ArrayList<ChooseableIcon>();
		// The try wraps the whole loop, so the first exception stops it. Fields already processed
		// stay in the list and the rest are dropped.
		try {
			// getDeclaredFields returns fields in no guaranteed order, so the entry order need not
			// match the declaration order above; any ordering must come from sorting by getText().
			Field[] fields = DbImages.class.getDeclaredFields();

			// Every declared field is visited, including state variants such as okPressed and
			// okHovered, so the list mixes base icons with their pressed and hovered forms.
			for (Field f : fields) {
				// A fresh label is made for each field, so entries for aliased constants are
				// distinct objects even when they share an image.
				ChooseableIcon ic = new ChooseableIcon();
				ic.setText(f.getName());
				// f.get(null) reads the static value. The cast to ImageIcon relies on every
				// declared field being an ImageIcon, and getMenuIcon(ImageIcon) makes the resized
				// copy, leaving the shared constant at full size.
				ic.setIcon(getMenuIcon((ImageIcon) f.get(null)));
				// The entry is added only after both its text and its icon are set, so a failure
				// on one field never leaves a half-built entry in the list.
				tmp.add(ic);
			}

		} catch (Exception ex) {
			// The caller gets only this stack trace as a sign of failure, along with a list that
			// may be partial or empty.
			ex.printStackTrace();
		}

		// Never null, though it may be partial or empty if the loop stopped early.
		return tmp;
	}

}
