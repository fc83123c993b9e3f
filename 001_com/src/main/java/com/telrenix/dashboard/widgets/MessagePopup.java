/*
 * Popup showing a text label with an icon and up to two buttons. The constructor maps a
 * button-layout code and an icon code onto the inherited ok and cancel buttons and the label, then
 * packs. Each static helper builds a new popup, applies the modality, shows it centered, and the
 * question helpers return isOk.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Frame;

public class MessagePopup extends UDPopup {
	
	//icons
	public static final int QUESTION_MESSAGE = 1;
	public static final int WARNING_MESSAGE = 2;
	public static final int CONFIRM_MESSAGE = 3;	
	public static final int INFORMATION_MESSAGE = 4;
	public static final int HELP_MESSAGE = 5;
	public static final int ERROR_MESSAGE = 6;
	
	//confirms 
	public static final int YES_NO_TYPE = 100;
	public static final int OK_CANCEL_TYPE = 101;
	public static final int OK_TYPE = 102;
	public static final int CANCEL_TYPE = 103;
	public static final int NO_BUTTON_TYPE = 104;
	
	protected UDLabel message;
	
	public MessagePopup(Frame parentFrame, String message, int type, int messageType) {
		// The short constructor hides the title bar.
		this(parentFrame, message, type, messageType, true);
	}
	
	public MessagePopup(Frame parentFrame, String message, int type, int messageType, boolean hideTitle) {
		super(parentFrame, DbImages.menuBackground, hideTitle);
		this.message = new UDLabel();
		this.message.putTextOnRight();
		// The message may be null, as HelpPopup passes, leaving the label empty.
		this.message.setText(message);
		add(this.message);
				
		if (type == YES_NO_TYPE) setYesNo();
		else if (type == OK_CANCEL_TYPE) setOkCancel();
		else if (type == OK_TYPE) setOk();
		else if (type == CANCEL_TYPE) setCancel();
		else if (type == NO_BUTTON_TYPE) setNoButtons();
		
		switch (messageType) {
			case QUESTION_MESSAGE:
				setQuestion();
				break;
			case WARNING_MESSAGE:
				setWarning();
				break;
			case CONFIRM_MESSAGE:
				setConfirm();
				break;
			case INFORMATION_MESSAGE:
				setInformation();
				break;
			case HELP_MESSAGE:
				setHelp();
				break;
			case ERROR_MESSAGE:
				setError();
				break;
			default:
				setInformation();
				break;
		}
		pack();
	
	}
	
	public void setYesNo() {
		ok.setText(DbNLS.getString("YES"));
		cancel.setText(DbNLS.getString("NO"));
	}
	
	public void setOkCancel() {
		ok.setText(DbNLS.getString("OK"));
		cancel.setText(DbNLS.getString("CANCEL"));
	}
	
	public void setOk() {
		ok.setText(DbNLS.getString("OK"));
		cancel.setVisible(false);
	}
	
	public void setCancel() {
		cancel.setText(DbNLS.getString("CANCEL"));
		ok.setVisible(false);
	}
	
	public void setNoButtons() {
		ok.setVisible(false);
		cancel.setVisible(false);
	} 
	
	public void setQuestion() {
		message.setIcon(DbImages.getIcon("question"));
	}
	
	public void setConfirm() {
		message.setIcon(DbImages.getIcon("confirm"));
	}
	
	public void setInformation() {
		message.setIcon(DbImages.getIcon("info"));
	}
	
	public void setHelp() {
		// Unlike the other icon setters, this colours the title and sets the popup's own icon,
		// leaving the label without one.
		title.setForeground(DbUI.HELP_TITLE_FOREGROUND);
		setIcon(DbImages.getIcon("help"));
	}
	
	public void setError() {
		// Error and warning also change the label's colour and font, not just its icon.
		message.setIcon(DbImages.error);
		message.setForeground(DbUI.ERROR_MESSAGE_COLOR);
		message.setFont(DbUI.UD_FONT_ERROR);
	}
	
	public void setWarning() {
		message.setIcon(DbImages.warning);
		message.setForeground(DbUI.WARNING_MESSAGE_COLOR);
		message.setFont(DbUI.UD_FONT_WARNING);
	}
	
	public void setMessage(String text) {
		message.setText(text);		
	}

	public static void showError(Frame parent, String msg, boolean modal) {
		MessagePopup popup = new MessagePopup(parent, msg, MessagePopup.OK_TYPE, MessagePopup.ERROR_MESSAGE);
		popup.setModal(modal);
		popup.showAtCenter(0,0);
	}
	
	public static boolean showWarning(Frame parent, String msg, int type, boolean modal) {
		MessagePopup popup = new MessagePopup(parent, msg, type, MessagePopup.WARNING_MESSAGE);
		popup.setModal(modal);
		popup.showAtCenter(0,0);
		return popup.isOk();
	}
	
	public static boolean showConfirm(Frame parent, String msg, int type, boolean modal) {
		MessagePopup popup = new MessagePopup(parent, msg, type, MessagePopup.CONFIRM_MESSAGE);
		popup.setModal(modal);
		popup.showAtCenter(0,0);
		return popup.isOk();
	}

	public static void showInfo(Frame parent, String msg, boolean modal) {
		MessagePopup popup = new MessagePopup(parent, msg, MessagePopup.OK_TYPE, MessagePopup.INFORMATION_MESSAGE);
		popup.setModal(modal);
		popup.showAtCenter(0,0);
	}
	
	public static boolean showWarning(Frame parent, String msg, boolean modal) {
		// Uses OK/Cancel buttons by default.
		return showWarning(parent, msg, MessagePopup.OK_CANCEL_TYPE, modal);
	}
	
	public static void rebootMessage(Frame parent) {
		MessagePopup popup = new MessagePopup(parent, 
				DbNLS.getString("REBOOT_MSG"), OK_TYPE, WARNING_MESSAGE);
		popup.setModal(true);
		popup.showAtCenter(0,0);
	}
	
	public static boolean rebootQuestion(Frame parent) {
		// The Yes text sits on the ok button, so the returned isOk stands for Yes.
		MessagePopup mgr = new MessagePopup(parent, 
				DbNLS.getString("REBOOT_QUESTION"), YES_NO_TYPE, QUESTION_MESSAGE);
		mgr.setModal(true);
		mgr.showAtCenter(0,0);
		return mgr.isOk();
	}
	
	
	public static boolean rebootQuestionConfigUpdate(Frame parent) {
		MessagePopup mgr = new MessagePopup(parent, 
				DbNLS.getString("REBOOT_QUESTION_CONFIG_UPDATE"), YES_NO_TYPE, QUESTION_MESSAGE);
		mgr.setModal(true);
		mgr.showAtCenter(0,0);
		return mgr.isOk();
	}
	
	public static boolean showRemoveConfirm(Frame parent, String uiName) {
		
		// The localized prefix is joined with the name and a question mark; a name "Kitchen" gives
		// the prefix followed by "Kitchen?".
		MessagePopup mgr = new MessagePopup(parent, DbNLS.getString("RM_CONFIRM") + uiName + "?", YES_NO_TYPE, WARNING_MESSAGE);
		mgr.setModal(true);
		mgr.showAtCenter(0,0);
		return mgr.isOk();
		
	}
}
