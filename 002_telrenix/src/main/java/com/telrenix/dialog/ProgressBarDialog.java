/*
 * Shows a dialog with a progress bar, an optional centred caption and a message line, stacked in a
 * three-row grid. The Cancel button is hidden and closing the window does nothing, so the calling
 * code must close it. Range, value, indeterminate mode and painted text are passed straight
 * through to the JProgressBar. Hiding the dialog clears the message so the next showing starts
 * blank.
 */
package com.telrenix.dialog;

import com.telrenix.common.ui.GUISystem;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public abstract class ProgressBarDialog extends UDDialog
{

	private static final long serialVersionUID = 6800483221953169099L;

	protected JProgressBar progressBar = null;
	   
    // message panel
    private JLabel msg = null;
	private JLabel lab = null;

	public ProgressBarDialog(String title, String label)
	{
		super(title);
		super.setAlwaysOnTop(false);
		// With Cancel hidden and DO_NOTHING_ON_CLOSE set below, the user cannot dismiss the
		// dialog; only the calling code can.
		cancel.setVisible(false);
		// When label is null only two components are added, so the third grid row stays empty.
		body.setLayout(new GridLayout(3,1));
		progressBar= new JProgressBar();
		body.add(progressBar);
		
		
        if(label != null)
        {
            lab = new JLabel(label, JLabel.CENTER);
            GUISystem.initComponent(lab);
            lab.setFont(GUISystem.UD_FONT_DELICATE);
            body.add(lab);
        }
        msg = new JLabel();
        GUISystem.initComponent(msg);
        msg.setFont(GUISystem.UD_FONT_SMALL);
        msg.setOpaque(true);
        body.add(msg);

        progressBar.setStringPainted(true);

		
        this.setResizable(false);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	public void setMinimum(int miniumum)
	{
	    progressBar.setMinimum(miniumum);
	}
	
	public int getMinimum()
	{
	    return progressBar.getMinimum();
	}
	
	public void setMaximum(int maximum)
	{
	    progressBar.setMaximum(maximum);
	}
	
	public int getMaximum()
	{
	    return progressBar.getMaximum();
	}
	
	public void setValue(int value)
	{
	    progressBar.setValue(value);
	}
	
	public int getValue()
	{
	    return progressBar.getValue();
	}
	
	public void increment()
	{
        // Steps one past the current value; JProgressBar's model clamps it to the maximum, so at
        // value 100 of 100 it stays 100.
        progressBar.setValue(progressBar.getValue()+1);
	}
	
    public String getMessage()
    {
        return msg.getText();
    }
	
    public void setMessage( String message )
    {
        // the label is optional
        if (lab != null)
            msg.setPreferredSize(lab.getPreferredSize());
        msg.setText( message );
    }
    
    public void setIndeterminate(boolean b)
    {
        progressBar.setIndeterminate(b);
    }
    
       public void setPainted(boolean b)
    {
        progressBar.setStringPainted(b);
    }
    
    public void setVisible(boolean b)
    {
        // Blanks the old message before hiding, writing a single space rather than nothing.
        if (b == false)
            msg.setText(" ");
        super.setVisible(b);
    }
    
}
