/*
 * Abstract portlet that stacks row components vertically in its center panel and also keeps each
 * row in a table keyed by a string id. addRow and removeRow update both the panel and the table,
 * clear empties both, and getPanel and getRows read from the table. The scroller shows a
 * horizontal bar when rows are wider than the view.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.widgets.UDScrollPane;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public abstract class UDGridPortlet 
	extends UDPortlet
{
      /**
       * Hashtable, so a null id or row is rejected; adding again under an existing id replaces the
       * table entry while the earlier component stays in the panel.
       */
      protected Hashtable<String, JComponent> rows = null;
      
      public UDGridPortlet( 
    		  String title, String type, ImageIcon fIcon, ImageIcon pIcon, String tooltip, String helpFile)
	

	   {
          super( title, type,  fIcon, pIcon, tooltip, helpFile);
          rows = new Hashtable<String, JComponent>();
          this.center.setLayout(new BoxLayout(this.center, BoxLayout.Y_AXIS));
          this.center.setOpaque(false);
          this.scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          ((UDScrollPane)this.scroller).addHorizontalScrollBar();
       }         
      
      public void clear()
      {
    	  JComponent tmp;
    	  // Removes only the components tracked in the table from the center panel, then empties
    	  // the table.
    	  Enumeration<JComponent> enumeration = this.rows.elements();
    	  while (enumeration.hasMoreElements()) {
    		  tmp = enumeration.nextElement();
    		  this.center.remove(tmp);
    	  }
    	  this.center.invalidate();
    	  this.rows.clear();
      }
      
      public void removeRow(JComponent row, String id)
      {
    	  // The component and the id are removed independently, so the caller must pass a matching
    	  // pair.
    	  this.center.remove(row);
    	  this.rows.remove(id);
    	  this.repaintPortlet();
      }
      
      public void addRow(String id, final JComponent row, final boolean scroll)
      {
        this.rows.put(id, row);
        this.center.add(row);

        // Give the layout time to settle before repainting and scrolling to the new row
        new Thread() {
          public void run() 
          {
        	  try {
					// An interruption only prints the stack trace; the repaint and the optional
					// scroll still run afterwards.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	  center.repaint();
        	  if (scroll) {
        		  scrollToNewComponent(row);
        	  }
          }
        }.start();
      }
      
      
      public JComponent getPanel(String id)
      {
        // Guards the lookup because a Hashtable get with a null key throws.
        if (this.rows == null || id == null)
        {
          return null;
        }
        
        return (JComponent)this.rows.get(id);
      }
      
      public Enumeration<JComponent> getRows()
      {
    	  // Iterates the table's values, whose order is the table's own order and not the order in
    	  // which rows were added.
    	  return this.rows.elements();
      }
      
      public void repaintPortlet()
      {
    	  center.repaint();
      }
      
}
