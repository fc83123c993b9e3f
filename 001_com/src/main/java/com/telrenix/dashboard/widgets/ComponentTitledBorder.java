/*
 * Wraps another border and paints a component, such as a button, in its top-right corner, with the
 * wrapped border shifted down to make room. The painted component is not a child of the container,
 * so this class listens to the container's mouse events and re-dispatches them to it. paintBorder
 * computes the hit rectangle and offsets that dispatchEvent later uses.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ComponentTitledBorder implements Border, MouseListener, 
                MouseMotionListener, SwingConstants {
  Component comp;
  JComponent container;
  int x_offset=0;
  int y_offset=0;
  Rectangle rect;
  Border border;
  /**
   * True while the last forwarded event fell inside rect; it makes a move that leaves rect produce
   * one MOUSE_EXITED.
   */
  private boolean inside = false;

  public ComponentTitledBorder(Component comp, JComponent container, 
                               Border border) {
    this.comp = comp;
    this.container = container;
    this.border = border;
    container.addMouseListener(this);
    container.addMouseMotionListener(this);
  }

  public boolean isBorderOpaque() { return true; }

  public void paintBorder(Component c, Graphics g, int x, int y, 
                          int w, int h) {
    Insets borderInsets = border.getBorderInsets(c);
    Insets insets = getBorderInsets(c);
    // This is half the extra top inset the component adds. For example, a wrapped top inset of 2
    // and a component height of 20 give an inset of 20 and temp 9, so the border starts 9 pixels
    // lower.
    int temp = (insets.top-borderInsets.top)/2;
    border.paintBorder(c, g, x, y+temp, w, h-temp);
    Dimension size = comp.getPreferredSize();

    // With w of 300 and a component 40 wide, x_offset is 257, leaving a 3-pixel right margin.
    x_offset = w - (size.width + 3) ;
    y_offset = size.height - 4;
    rect = new Rectangle(x_offset,y_offset,size.width,size.height);
  SwingUtilities.paintComponent(g, comp, (Container)c, rect );
  }

  public Insets getBorderInsets(Component c) {
    Dimension size = comp.getPreferredSize();
    Insets insets = border.getBorderInsets(c);
    // The top inset grows to at least the component's height so the component has room.
    insets.top = Math.max(insets.top, size.height);
    return insets;
  }

  // forwards container mouse events to the title component, synthesizing enter/exit
  private void dispatchEvent(MouseEvent evt) {
    int id = evt.getID();
    
    if(rect != null && rect.contains( evt.getX(), evt.getY())) {
      // Every move inside rect becomes MOUSE_ENTERED, not only the first one.
      if (id == MouseEvent.MOUSE_MOVED) id = MouseEvent.MOUSE_ENTERED; 
      inside = true;
    } else if (inside && id == MouseEvent.MOUSE_MOVED) {
      id = MouseEvent.MOUSE_EXITED; 
      inside = false; 
    }
    
    Point pt = evt.getPoint();
    // Container coordinates become component coordinates. Events outside rect are still forwarded,
    // with coordinates outside the component.
    pt.translate(-x_offset, -y_offset);
    // The component gets rect as its bounds so it has a size while handling the event. Before the
    // first paint, rect is null and the bounds are left alone.
    if(rect != null) comp.setBounds(rect);
    comp.dispatchEvent(new MouseEvent(comp, id, evt.getWhen(),
                                      evt.getModifiers(), pt.x, pt.y, 
                                      evt.getClickCount(), 
                                      evt.isPopupTrigger(),evt.getButton()));
    // Repaints the container so changes caused by the event show up.
    if(!comp.isValid()) container.repaint();
  }

  public void mouseClicked  (MouseEvent evt) { dispatchEvent(evt); }
  public void mouseEntered  (MouseEvent evt) { 
  }
  public void mouseExited   (MouseEvent evt) {
  }
  public void mousePressed  (MouseEvent evt) { dispatchEvent(evt); }
  public void mouseReleased (MouseEvent evt) { dispatchEvent(evt); }
  public void mouseDragged  (MouseEvent evt) { 
  }
  public void mouseMoved    (MouseEvent evt) { dispatchEvent(evt); }
}
