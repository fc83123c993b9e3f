package com.telrenix.dashboard.widgets;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog that moves when a JPanel area is dragged under the default cursor, and resizes when
 * dragged within cursorArea pixels of an edge or corner.
 */
@SuppressWarnings("serial")
public class UDUndecoratedDialog extends JDialog {
     private Point start_drag, start_loc, precedent_loc; //variables used for drag and drop, and resized
     private int precedent_width,precedent_height;
     Toolkit toolkit = Toolkit.getDefaultToolkit();
     private int minWidth=100;
     private int minHeight=100;
     private Point initialLocation;
     int cursorArea = 5; //the distance from the edge where the cursor should change to one of the resizing cursors
     /**
      * Read once at construction, so later display changes are not seen.
      */
     Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
     private int DIFF_MIN_WIDTH = 30;
     private int DIFF_MIN_HEIGHT = 30;
     private UDUndecoratedDialog instance = null;

    public UDUndecoratedDialog(Frame aMainWindow) {
        super(aMainWindow);
        instance = this;
        UDIFListener l = new UDIFListener();
        this.addMouseMotionListener(l); // To track mouse movement
        this.addMouseListener(l); // To track the case when it enters and exits
                              // the window.
        this.getContentPane().addMouseListener(l);
        // The content pane also listens because events over it do not reach the dialog. Its events
        // are the ones that can move the dialog.
        this.getContentPane().addMouseMotionListener(l);
        
        // Starts at 100x100, then lowers the limits to 70x70 so the dialog can shrink below its
        // first size. Because the check uses <=, 71 is the smallest accepted width.
        this.setSize(minWidth,minHeight);
        minWidth-=DIFF_MIN_WIDTH;
        minHeight-=DIFF_MIN_HEIGHT;    
   }
    
    
    public void setInitialLocation(int x, int y) {
        initialLocation = new Point(x,y);
    }
     
    //Return the absolute mouse location.
    //Event e is the moveMotion event, diag is the undecorated dialog
    public static Point getScreenLocation(MouseEvent e, JDialog diag) {
        Point p = e.getPoint();
        Point window = diag.getLocationOnScreen();
        // Adds the event point to the dialog's on-screen origin. Throws
        // IllegalComponentStateException if the dialog is not showing.
        return new Point((int)(window.getX()+p.getX()), (int)(window.getY()+p.getY()));
    }
    //Move or resize the frame depending of the cursor
    //If the cursor is a move cursor (the cursor is in the panel that serve as title bar, we move the frame)
    //Else it is a resize cursor and we resize the frame instead of moving it
    private void moveOrFullResizeFrame(MouseEvent e) {
        boolean moveLocation = false;
        Object source = e.getSource();
        Point loc = getScreenLocation(e,this);
        // No drag is handled until a press has set start_drag.
        if (loc==null || start_drag==null) return;
        // Displacement since the press, e.g. pressed at (500,300) and now at (520,290) gives
        // (20,-10).
        Point newPoint = new Point((int)(loc.getX()-start_drag.getX()), (int)(loc.getY()-start_drag.getY())); //compute difference
        
        //moving
        if((source instanceof JPanel) && getCursor().equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))){
            // Moves only when the source is a JPanel and the cursor is the default one.
            setLocation((int) (start_loc.getX() + newPoint.getX()), (int) (start_loc.getY() + newPoint.getY()));
        }else if (!(getCursor().equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)))) {//resizing
            int app_loc_x = (int) this.getLocation().getX();
            int app_loc_y = (int) this.getLocation().getY();
            int new_loc_x = (int) (start_loc.getX() + newPoint.getX());
            int new_loc_y = (int) (start_loc.getY() + newPoint.getY());          
            boolean top = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            boolean top_right = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            boolean top_left = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            boolean right = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            boolean left = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            boolean bot = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR)); 
            boolean bot_left = (getCursor()).equals(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            
            // The right and bottom edges follow the pointer position within the source. The
            // bottom-right corner has no flag, so both sizes take these values and the location
            // stays.
            int new_width = e.getX();
            int new_height = e.getY();   
            // Top edges change the height by how far the top moved, with the location moved to
            // match. For example, height 200 with the top moved down 10 gives a new height of 190.
            if(top_right){//if the cursor is in the top right
                new_loc_x = (int) (this.getLocation().getX());
                new_height = this.getHeight() - (new_loc_y - app_loc_y);
                moveLocation = true;
            }else if(right){//if the cursor is in the right
                new_height = this.getHeight();
            }else if(bot){//if the cursor is in the bot
                new_width = this.getWidth();
            }else if(top){//if the cursor is in the top
                moveLocation = true;
                new_loc_x = (int)this.getLocation().getX();
                new_width = this.getWidth();
                new_height = this.getHeight() - (new_loc_y - app_loc_y);
            }else if(top_left){//if the cursor is in the top left
                moveLocation = true;
                new_width = this.getWidth()-(new_loc_x - app_loc_x);
                new_height = this.getHeight() - (new_loc_y - app_loc_y);
            }
            if (top_right){
                new_loc_x = (int) (this.getLocation().getX());
                new_height = this.getHeight() - (new_loc_y - app_loc_y);
            }else if(bot_left){
                moveLocation = true;
                new_width = this.getWidth()-(new_loc_x - app_loc_x);
                new_loc_y = (int) this.getLocation().getY();
            }
            // A left-edge drag keeps the height and y, and moves x by the change in width.
            if (left) {
                moveLocation=true;
                new_width = this.getWidth()-(new_loc_x - app_loc_x);
                new_loc_y = (int) this.getLocation().getY();
                new_height = this.getHeight();
            }
                
            // An out-of-range size on an axis reverts both the size and the position on that axis,
            // so the opposite edge stays put. Width must stay below the screen width and above
            // minWidth; height must stay below the screen height minus 30.
            if (new_width >= (int)toolkit.getScreenSize().getWidth() || new_width <= this.minWidth) {//if the new width exceeds the screen width or falls below the minimum width
                new_loc_x = app_loc_x;//revert the last x movement
                new_width = this.getWidth();//keep the current width
            }
            if (new_height >= (int)toolkit.getScreenSize().getHeight()-30 || new_height <= this.minHeight) {//if the new height exceeds the screen height or falls below the minimum height
                new_loc_y = app_loc_y;//revert the last y movement
                new_height = this.getHeight();//keep the current height
            }

            // Nothing is set unless the size changes, and the location moves only for the top and
            // left edges.
            if (new_width != this.getWidth() || new_height != this.getHeight()) {//if the current height or width need to be modified
                this.setSize(new_width, new_height);//set the size
                if(moveLocation) this.setLocation(new_loc_x, new_loc_y);//move if necessary
            
            }
        }//end resizing  
    }
    //If the title bar have been double clicked while the frame was maximized, restore its previous state
    //If the title bar have been double clicked while the frame was not maximized, maximize it
    private void headerDoubleClickResize() {
        // Counts as maximized when at least the maximum window bounds on both axes. Otherwise fill
        // those bounds and centre on the full screen size. Restore uses the bounds saved at the
        // last press.
        if(this.getWidth()<screen.getWidth() || this.getHeight()<screen.getHeight()){
            this.setSize((int)screen.getWidth(), (int)screen.getHeight());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension windowSize = this.getSize();
            this.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
        }else{
            this.setSize(precedent_width,precedent_height);
            this.setLocation(precedent_loc);
        }    
    }
    
    private class UDIFListener implements MouseMotionListener, MouseListener {
       private boolean pressed = false;
        public void mouseDragged(MouseEvent e) {
            moveOrFullResizeFrame(e);
        }
        //Change cursor according to the position of the mouse
        public void mouseMoved(MouseEvent e) {
            Point p = e.getPoint(); //return the mouse position
            int x = p.x;
            int y = p.y;        
            
            // Edges are tested before corners and exclude the corner squares; a point on both
            // boundaries takes the first match. With cursorArea 5 and width 200, x from 5 to 195
            // near the bottom gives the south cursor.
            if (x >= cursorArea && x <= getWidth()-(cursorArea) && y >= (getHeight()-cursorArea)) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                //bottom
            } else if (x >= getWidth()-(cursorArea) && y >= cursorArea && y <= getHeight()-(cursorArea)) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                //right
            } else if (x <= cursorArea && y >= cursorArea && y <= getHeight()-(cursorArea)) {
                    UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                    //left
            } else if (x >= cursorArea && x <= getWidth()-(cursorArea) && y <= cursorArea) {
                    UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)); 
                    //top
            } else if (x <= cursorArea && y <= cursorArea ) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                //top left
            } else if (x >= getWidth()-(cursorArea) && y <= cursorArea) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                //top right
            } else if (x >= getWidth()-(cursorArea) && y >= getHeight()-(cursorArea)) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)); 
                //bottom right
            } else if (x <= cursorArea && y >= getHeight()-(cursorArea) ) {
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                //bottom left
            } else 
                UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        public void mouseClicked(MouseEvent e) {
            Object source = e.getSource();
            
            // A double click maximizes or restores only from a JPanel under the default cursor,
            // i.e. away from the edges.
            if ((source instanceof JPanel) && e.getClickCount() == 2 && UDUndecoratedDialog.this.getCursor().equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) )
                headerDoubleClickResize();
        }
        public void mouseEntered(MouseEvent e) {
        }
        //Remember the press point and, unless maximized, the current bounds
        public void mousePressed(MouseEvent e){
            // pressed keeps the resize cursor when the pointer leaves during a drag, so the drag
            // keeps resizing.
            pressed = true;
            start_drag=getScreenLocation(e,instance);//sets the press coordinates
            start_loc = UDUndecoratedDialog.this.getLocation();
            // Bounds are saved only while not maximized, so restore returns to the size from
            // before maximizing.
            if (UDUndecoratedDialog.this.getWidth()<screen.getWidth() || UDUndecoratedDialog.this.getHeight()<screen.getHeight()){
                precedent_loc = UDUndecoratedDialog.this.getLocation();
                precedent_width = UDUndecoratedDialog.this.getWidth();
                precedent_height = UDUndecoratedDialog.this.getHeight();
            }
        }
        public void mouseExited(MouseEvent e) {
            if (!pressed) UDUndecoratedDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }  
       
        public void mouseReleased(MouseEvent e) {
            pressed = false;
        }
    }
}
