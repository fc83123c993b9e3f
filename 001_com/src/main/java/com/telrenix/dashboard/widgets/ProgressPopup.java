/*
 * Abstract popup that wraps a JProgressBar, with an optional title and message label. The
 * constructor picks one of two layouts. The compact layout is a 300x20 body holding only the bar.
 * The full layout is a 300x75 body with the bar at the top and, when a message is given, a label
 * in the centre. The public methods pass range, value and text settings on to the bar or the
 * label. The message methods do nothing when no label was built.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

public abstract class ProgressPopup extends UDPopup
{
	private static final long serialVersionUID = 6800483221953169099L;
	
	/**
	 * Protected so that subclasses can drive the bar directly as well as through the forwarding
	 * methods.
	 */
	protected JProgressBar progressBar = null;
	private UDLabel msg = null;

	
	/**
	 * @param title popup's title, shown only when not compact
	 * @param message text shown below the progress bar, only when not compact
	 * @param compact when true only the progress bar is shown
	 *
	 */
	public ProgressPopup(Frame parent, String title, String message, boolean compact)
	{
		super(parent, DbImages.getIcon("topBackground"), compact);
		super.setAlwaysOnTop(false);
		ops.setVisible(false);
		progressBar = new JProgressBar();
		progressBar.setOpaque(false);
		progressBar.setStringPainted(true);
		progressBar.setForeground(DbUI.PROGRESS_BAR_FOREGROUND);
		progressBar.setBackground(DbUI.PROGRESS_BAR_BACKGROUND);

		setResizable(false);
		getBody().setLayout(new BorderLayout());

		if(compact) {	
			getBody().setPreferredSize(new Dimension(300,20));
			add(progressBar, BorderLayout.CENTER);
			
		} else {
			super.setTitle(title);
			getBody().setPreferredSize(new Dimension(300,75));
			// When message is null the label is never created, so getMessage returns null and
			// setMessage does nothing.
			if(!compact && message!=null) {
				msg = new UDLabel(message);
				add(msg, BorderLayout.CENTER);
			}				
			add(progressBar, BorderLayout.NORTH );
			
		}
		pack();		
	}
	

	/**
	 * This form always builds the compact layout, so the given title and message are not shown.
	 */
	public ProgressPopup(Frame parent, String title, String message) {
		this(parent,title,message,true);
	}

	public void setMinimum(int n){
		progressBar.setMinimum(n);
	}

	public int getMinimum(){
		return progressBar.getMinimum();
	}

	public void setMaximum(int n){
		progressBar.setMaximum(n);
	}

	public int getMaximum(){
		return progressBar.getMaximum();
	}

	public void setValue(int n){

		progressBar.setValue(n);				
	}

	public int getValue(){
		return progressBar.getValue();
	}
	
	/**
	 * Adds one to the current value; JProgressBar clamps at the maximum, so at 100 of 100 the
	 * value stays 100.
	 */
	public void increment(){
		progressBar.setValue(progressBar.getValue()+1);
	}
	
	public String getMessage(){
		return (msg==null ? null : msg.getText());
	}

	public void setMessage(String msg){
		setMessage(msg, null);
	}

	/**
	 * Either argument may be null to leave that part of the label as it is.
	 */
	public void setMessage(String msgstr, ImageIcon icon){
		if(msg==null) {
			return;
		}
		if(icon!=null)
			msg.setIcon(icon);
		if(msgstr!=null)
			msg.setText(msgstr);
	}


	public void setIndeterminate(boolean ind){
		progressBar.setIndeterminate(ind);

	}
	public void setPainted(boolean val){
		progressBar.setStringPainted(val);
	}

	@Override
	public void setVisible(boolean val) {
		// Hiding resets the message to a single space, so a popup that is shown again does not
		// display the previous text.
		if(!val && msg!=null){
			msg.setText(" ");
		}
		super.setVisible(val);
	}
}
