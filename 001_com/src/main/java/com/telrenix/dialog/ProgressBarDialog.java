/*
 * Provides a base dialog showing a progress bar, an optional fixed message under it and a
 * changeable status line at the bottom. Its range, value and status text are driven from outside
 * through thin wrappers around the bar and labels. It starts not closable: the window close button
 * does nothing until setCloseable enables it. When a Listener is supplied, the close button leaves
 * the window open and calls the listener instead, through the window listener added in the
 * constructor.
 */
package com.telrenix.dialog;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public abstract class ProgressBarDialog extends UDDialog {
	
    private static final long serialVersionUID = 6800483221953169099L;

    protected JProgressBar progressBar = null;
    private JLabel msg = null;
    private JLabel lab = null;
    /**
     * Set only by setCloseable; null means the close button triggers no callback.
     */
    private Listener listener;
    
    public abstract static class Listener {
    	public abstract void onClose();
    }
    
    public ProgressBarDialog(String title, String message) {
    	super(title);
    	super.setAlwaysOnTop(false);
    	// The inherited cancel button is hidden.
    	cancel.setVisible(false);
    	body.setLayout(new BorderLayout());
    	progressBar = new JProgressBar();
    	body.add(progressBar,BorderLayout.NORTH);
    	if(message!=null ) {
    		lab = new JLabel(message, SwingConstants.CENTER);
    		GUISystem.initComponent(lab);
    		lab.setFont(GUISystem.UD_FONT_DELICATE);
    		body.add(lab,BorderLayout.CENTER);
    	}
    	msg = new JLabel();
    	GUISystem.initComponent(msg);
    	msg.setFont(GUISystem.UD_FONT_SMALL);
    	msg.setOpaque(true);
    	body.add(msg,BorderLayout.SOUTH);
    	progressBar.setStringPainted(true);
    	setResizable(false);
    	setCloseable(false, null);
    	
    	// Spaces give the empty status label a real size when pack measures the dialog, so the
    	// bottom row keeps a visible height.
    	msg.setText("              ");
    	pack();
    	
    	addWindowListener(new WindowListener() {

            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // The source check limits the callback to this dialog's own close events; with no
                // listener, closing is left to the default close operation.
                if( listener != null && e.getSource() == ProgressBarDialog.this) {
                    listener.onClose();
                }
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowOpened(WindowEvent e) {
            }
    	    
    	});

    }
    
    /********************** Public Utility Functions *************************/
    
    
    public void setCloseable(boolean value) {
    	setCloseable(value,null);
    }

    /**
     * With a listener the close operation is always do-nothing, whatever value says, so the
     * listener decides whether to hide or dispose the dialog. Without one, value chooses between
     * dispose on close and do nothing. Passing null also clears any earlier listener.
     */
    public void setCloseable(boolean value, Listener l) {
    	listener = l;
    	if(l==null) {
        	setDefaultCloseOperation(value? JFrame.DISPOSE_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE);    		
    	} else {
    		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    	}
    }
    
    public void setMinimum(int n) {
    	progressBar.setMinimum(n);
    }
    
    public int getMinimum() {
    	return progressBar.getMinimum();
    }
    
    public void setMaximum(int n) {
    	progressBar.setMaximum(n);
    }
    
    public int getMaximum() {
    	return progressBar.getMaximum();
    }
 
    public void setValue(int n) {
    	progressBar.setValue(n);
    }
    
    public int getValue() {
    	return progressBar.getValue();
    }
    
    /**
     * Adds one to the current value; the bar's model keeps the result within its minimum and
     * maximum.
     */
    public void increment() {
    	progressBar.setValue(progressBar.getValue()+1);
    }
    
    public String getMessage() {
    	return msg.getText();
    }
    
    public void setMessage(String message) {
    	// the label only exists when the dialog was created with a message
    	if(lab!=null) {
    		// Copies the fixed label's preferred size onto the status line, so the layout asks the
    		// same size for both rows.
    		msg.setPreferredSize(lab.getPreferredSize());
    	}
    	msg.setText(message);
    }
    
    public void setIndeterminate(boolean value) {
    	progressBar.setIndeterminate(value);
    }
    
    public void setPainted(boolean value) {
    	progressBar.setStringPainted(value);
    }
    
    @Override
    public void setVisible(boolean value) {
    	if(!value) {
    		// Clearing the status text on hide keeps a reused dialog from showing the previous
    		// run's message when it is shown again. A single space rather than an empty string
    		// keeps the label's height.
    		msg.setText(" ");
    	}
    	super.setVisible(value);
    }
}
