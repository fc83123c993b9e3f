/*
 * Shows progress in a modal dialog whose OK and Cancel buttons are hidden, with a default range of
 * 0 to 100. open disables the applet's status monitor and shows the dialog on a new thread. close
 * waits for the dialog to appear, hides it and enables the monitor again. Calls are expected in
 * the order open, then close.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.ui.UPnPClientApplet;

import javax.swing.JProgressBar;

public class UDTriggerProgressBar {
     
     ProgressBar pbar;
     
     /**
      * The flag goes straight to setEnableStatusMonitor, so false turns the monitor off despite
      * the parameter's name.
      */
     void setGlobalStatusMonitor(boolean stop){
	 UPnPClientApplet.setEnableStatusMonitor(stop);
     }
     
     private static class ProgressBar extends ProgressBarDialog {
	 public ProgressBar(String title, String label)
	 {
	     super(title,label);
	     this.setAlwaysOnTop(false);
	     GUISystem.centerComponent(this, 0, 0);
	     this.setModal(true);
	     ok.setVisible(false);
	     cancel.setVisible(false);
	 }
	 
	 @Override
	 public boolean ok() {
	     // The OK action is overridden to do nothing and report false.
	     return false; // dont do anything
	 }	
	 JProgressBar getJProgressBar(){
	     return progressBar;
	     
	 }
     
     }
    public UDTriggerProgressBar(String title, String label){

          pbar =new ProgressBar(title, label);
          pbar.setValue(0);
          pbar.setMinimum(0);
          pbar.setMaximum(100);
    }
    public void setMaximum(int m){
	pbar.setMaximum(m);
    }
    public void setValue(int n){
	pbar.setValue(n);
    }
    public void increment(){
 	this.setValue(pbar.getValue()+1);
    }
    public void setIndeterminate(boolean b){
	pbar.getJProgressBar().setIndeterminate(b);
	// The percentage text is painted only in determinate mode.
	pbar.getJProgressBar().setStringPainted(!b);
    }
    public void setStatus(String title){
	pbar.setTitle(title);
    }     
    public void open() {
	setGlobalStatusMonitor(false);
        // Showing a modal dialog blocks the calling thread until the dialog is hidden, so it is
        // shown on a separate thread.
        new Thread(new Runnable(){
           
            @Override
            public void run() {
                pbar.setVisible(true);
                
            }
        }).start();
     
   }
    
    public void close() {
    // maximum 10s
	for(int i=0;i< 50;i++){
	     // Waits until the open thread has actually shown the dialog. Without this, a quick close
	     // could run first and leave the dialog showing afterwards.
	     if( pbar.isVisible()) break;
             try {
                 Thread.sleep(200);
             } catch (InterruptedException e) {
            }
         }
         pbar.setVisible(false);
	 setGlobalStatusMonitor(true);
     }
}
