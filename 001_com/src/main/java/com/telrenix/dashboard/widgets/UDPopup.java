/*
 * Builds a non-modal undecorated dialog whose content goes into a body panel. The body is framed
 * by an optional title strip with help and close buttons, and by a bottom strip with OK and
 * Cancel. OK, Enter, Cancel, Escape and the close button all lead to doOk or doCancel. These tell
 * the registered UDPopupListener objects and then dispose the dialog, subject to the
 * autoDisposeOnOK flag and the default close operation. The add overloads send components to the
 * body, so callers fill it like an ordinary container. The showAt and showAtCenter methods
 * position the dialog on screen, keep it inside its owner's right and bottom edges, and make it
 * visible.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class UDPopup extends UDUndecoratedDialog 
{
	
	/**
	 * Holds the caller's content; it sits in the centre of all, either directly or inside
	 * scrollPane.
	 */
	protected JPanel body = null;
	protected JPanel ops = null;
	/**
	 * Outer panel that carries the title strip, body and button strip; setBorder replaces its
	 * raised bevel border.
	 */
	protected UDPanel all = null;
	protected UDButton ok = null;
	protected UDButton cancel = null;
	/**
	 * These title-strip fields are created only when the constructor gets isTitleBar false;
	 * otherwise they stay null and setTitle does nothing.
	 */
	protected JPanel titlePane = null;
	protected JLabel title = null;
	protected UDButton help = null;
	protected UDButton close = null;
	private ArrayList<UDPopupListener> listeners = null;
	/**
	 * Set to true by doOk before listeners run; doCancel never resets it, and only setOk can clear
	 * it.
	 */
	private boolean isOk = false;
	private boolean autoDisposeOnOK = true;
	private Frame owner = null;
	private String helpId = null;
	private JPanel topOps = null;
	private UDScrollPane scrollPane;
	

	public UDPopup (Frame on) 
	{
		this(on,null,true);
	}
	
	public UDPopup (Frame on, ImageIcon icon)
	{
		this (on, icon, true);
		
	}
	
	public UDPopup (Frame on, ImageIcon icon, boolean isTitleBar)
	{
		this(on,icon,isTitleBar,false);
	}
	
	/**
	 * The title strip with label, help and close buttons is built only when isTitleBar is false.
	 * With hasScrollbar true the body is wrapped in a UDScrollPane fitted with UDScrollBar bars.
	 */
	public UDPopup (Frame on, ImageIcon icon, boolean isTitleBar, boolean hasScrollbar)
	{
		super(on);
		owner = on;
		super.setModal(false);
		super.setUndecorated(true);
		super.setIconImage(null);
		super.setLayout(new BorderLayout());
		listeners = new ArrayList<UDPopupListener> ();
		all = new UDPanel(icon);
		all.setOpaque(false);
		all.setLayout(new BorderLayout());
		
		body = new JPanel();
		body.setOpaque(false);
		
		ops = new JPanel();
		ops.setOpaque(false);
		
		// getHelpId is called from the constructor, so a subclass override runs before that
		// subclass's own field initialisers and must not rely on them. A null result means no help
		// button is created.
		helpId=getHelpId();
		if(helpId != null) {			
			help = UDButton.createHelpButton();
			help.putTextAtBottom();
			// Not focusable, so clicking it does not take keyboard focus away from the body
			// content.
			help.setFocusable(false);
			help.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {					
					HelpPopup.showHelp(owner,getHelpProviderId(), helpId);
				}
			});
		}
		if(!isTitleBar) {
			titlePane = new JPanel();
			titlePane.setOpaque(false);
			titlePane.setLayout(new BorderLayout());
			title = new JLabel(); 
			title.setFont(DbUI.UD_FONT);
			
			titlePane.add(title,BorderLayout.WEST);
			
			close=UDButton.createCloseButton();
			close.setFocusable(false);
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doCancel();
				}
			});
						
			JPanel rightSide = new JPanel();
			rightSide.setLayout(new BorderLayout());
			rightSide.setOpaque(false);

			topOps = new JPanel();
			topOps.setOpaque(false);
			// Must run after help and topOps exist because it adds them to topOps; help is added
			// first, so it sits left of close.
			addDefaultTopButtons(isTitleBar);			
			rightSide.add(topOps,BorderLayout.NORTH);		
			titlePane.add(rightSide,BorderLayout.EAST);
			titlePane.setBorder(BorderFactory.createEtchedBorder(0));
			all.add(titlePane,BorderLayout.NORTH);
		}
		all.setBorder(BorderFactory.createRaisedBevelBorder());
		
		// Both buttons are created and wired here, before addDefaultButtons places them in ops.
		ok = UDButton.createOKButton(null);
		cancel =UDButton.createCancelButton(null);
		
		
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				doOk();
			}});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				doCancel();
			}});
						
		addDefaultButtons(null);
		if(hasScrollbar) {
			scrollPane = new UDScrollPane(body);
			scrollPane.addVerticalScrollBar();
			scrollPane.addHorizontalScrollBar();
			all.add(scrollPane,BorderLayout.CENTER);
		} else {
			all.add(body,BorderLayout.CENTER);
		}
		all.add(ops,BorderLayout.SOUTH);
		
		// super.add is used because this class's own add overloads would put all into body.
		super.add(all, BorderLayout.CENTER);
		
		JRootPane rootPane = getRootPane();
		// Root-pane bindings under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire while focus is anywhere
		// inside the dialog. As a result, Escape cancels and Enter confirms unless the focused
		// component binds that key itself.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put("escape", new AbstractAction() {
		    public void actionPerformed(ActionEvent arg0) {
		        doCancel();				
		    }
		});
		actionMap.put("enter", new AbstractAction() {
		    public void actionPerformed(ActionEvent arg0) {
		        doOk();
		    }
		});		
	}
	
	/**
	 * Sets the label text, not the window title, and only when the title strip exists.
	 */
	public void setTitle (String title)
	{
		if (this.title != null ) {
			this.title.setText(title);
		}
	}
	
	/**
	 * Removing the action leaves the Enter keystroke mapped to a name with no action, so Enter
	 * then does nothing; the OK button still calls doOk.
	 */
	public void removeEnterListener() {
		JRootPane rootPane = getRootPane();
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.remove("enter");
	}
	
	/**
	 * Same as removeEnterListener, but for Escape; Cancel and the close button still reach
	 * doCancel.
	 */
	public void removeEscapeListener() {
		JRootPane rootPane = getRootPane();
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.remove("escape");
	}
	
	
	/**
	 * Listeners run in registration order and already see isOk() as true. With autoDisposeOnOK
	 * false the dialog stays open, and the caller has to dispose it.
	 */
	public void doOk ()
	{
		isOk = true;
		for (UDPopupListener listener : listeners) {
			listener.ok();
		}	
		if (autoDisposeOnOK ) {
			dispose();
		}
	}
	
	public void doCancel()
	{
		// With DO_NOTHING_ON_CLOSE set, every cancel path is ignored: Escape, Cancel, the close
		// button and automatic disposal. No listener is told and the dialog stays open.
		if (super.getDefaultCloseOperation () == WindowConstants.DO_NOTHING_ON_CLOSE) return;
		for (UDPopupListener listener : listeners) {
			listener.cancel();
		}	
		
		dispose();
	}
	
	public void addPopupListener (UDPopupListener listener)
	{
		listeners.add(listener);
	}

	public void removePopupListener (UDPopupListener listener)
	{
		listeners.remove(listener);
	}
	
	public void removePopupListeners()
	{
		listeners.clear();
	}
	
	/**
	 * Returns the list this popup holds, not a copy, so changes made through it change who doOk
	 * and doCancel notify.
	 */
	public ArrayList<UDPopupListener> getPopupListeners() {
		return listeners;
	}
	

	/**
	 * Places the popup 15 px right of and 50 px below the component's top-left corner on screen;
	 * the component must be showing for its screen location to be read.
	 */
	public void showAt (Component posIn)
	{
		Point pos = posIn.getLocationOnScreen();
		showAt(pos.x+15,pos.y+50);
	}

	public void showAt (Component posIn, int x, int y)
	{
		Point pos = posIn.getLocationOnScreen();
		showAt(pos.x+x,pos.y+y);
	}
	
	
	/**
	 * Uses the popup's current size, so it should be packed or sized first. Only the right and
	 * bottom edges are pulled in, to 10 px inside the owner. Example: an owner at x 100 and 800
	 * wide, with a popup 300 wide and x 700, gives 700+300 >= 900, so x becomes 900-310 = 590.
	 * Left and top are not adjusted.
	 */
	public void showAt(int x,int y) {
		Window w=super.getOwner();
		if (w != null) {
			// If the owner's screen position cannot be read, the exception is swallowed and the
			// requested coordinates are used unchanged.
			try {
				Point owner=w.getLocationOnScreen();
				if(x+getWidth() >= owner.x+w.getWidth()) {
					x=owner.x+w.getWidth()-(getWidth()+10);
				}
				if(y+getHeight() >= owner.y+w.getHeight()) {
					y=owner.y+w.getHeight()-(getHeight()+10);
				}
			} catch (Exception e) {
				
			}
		}
		setInitialLocation(x, y);
		setBounds(x, y, getWidth(), getHeight());
		setVisible(true);
	}
	
	/**
	 * Centres on the owner and then shifts by the offsets. For an owner at (100,100) sized
	 * 800x600, a 300x200 popup and zero offsets, the result is (350,300). That point still goes
	 * through showAt's edge clamping. Without an owner, the offsets are used as absolute screen
	 * coordinates.
	 */
	public void showAtCenter(int offsetX, int offsetY) {
		Window w=super.getOwner();
		if (w != null) {
			Point owner=w.getLocationOnScreen();
			showAt(owner.x+(w.getWidth()-getWidth()) /2+offsetX,
					owner.y+(w.getHeight()-getHeight() ) / 2+offsetY);
		} else {
			showAt(offsetX,offsetY);
		}
	}
	
	
	public void setDialogIcon(ImageIcon icon) {
		super.setIconImage(icon.getImage());
	}
	
	public JPanel getBody ()
	{
		return body;
	}
	
	
	/**
	 * These add overloads redirect to body, so calling add fills the body rather than the dialog's
	 * own content pane.
	 */
	public Component add (Component comp)
	{
		return body.add(comp);
	}
	
	public Component add(Component comp, int position)
	{
		return body.add (comp, position);
	}
	
	/**
	 * body.add(Component, Object) returns nothing, so comp is returned directly to keep the
	 * Component-returning signature.
	 */
	public Component add (Component comp, String position)
	{
		body.add(comp,position);
		return comp;
	}
	
	public void setBorder (Border border)
	{
		all.setBorder(border);
	}
	
	public void setBodyBorder (String title)
	{
		body.setBorder(UDBorder.getDefaultTitledBorder(title));
	}
	
	public void setBodyBorder ()
	{
		body.setBorder(UDBorder.getDefaultBorder());
	}
	
	/**
	 * The icon must not be null, because its image is read for the window icon even when there is
	 * no title label.
	 */
	public void setIcon(ImageIcon icon) {
		if(title != null) title.setIcon(icon);
		super.setIconImage(icon.getImage());
	}
	
	public boolean isOk ()
	{
		return isOk;
	}
	
	public void setOk (boolean isOk)
	{
		this.isOk = isOk;
	}
	
	/**
	 * Kept so that setAutomaticDisposal(false) can remove the listener this method installed.
	 */
	MouseListener disposalListener = null;
	public void setAutomaticDisposal (boolean isOn)
	{
		// Turning the feature off removes the last installed listener but leaves the field
		// pointing at it.
		if (isOn == false) {
			if (disposalListener != null) {
				removeMouseListener(disposalListener);
			}
			return;
		}
			
		// After the pointer leaves, a background thread waits 700 ms, then the event thread cancels
		// unless the pointer is back over the popup or an earlier exit has already closed it.
		disposalListener = new MouseListener () {

			@Override
			public void mouseClicked(MouseEvent e) { }
			@Override
			public void mouseEntered(MouseEvent e) { }
			@Override
			public void mouseExited(MouseEvent e) { 
				// The listener is added to the popup itself, so the event source is this dialog.
				final UDPopup pop = (UDPopup) e.getSource();
				
				// An exit seen after the popup is hidden starts no timer.
				if (isVisible() == false) {
					return;
				}
				
				new Thread() {
					public void run() {
						try {
							Thread.sleep(700);
						} catch (InterruptedException e) {
						}
						SwingUtilities.invokeLater(() -> {
							if (isVisible() && DbUI.hasMouseFocus(pop) == false) {
								doCancel();
							}
						});
					}
				}.start();
			}
			@Override
			public void mousePressed(MouseEvent e) { }
			@Override
			public void mouseReleased(MouseEvent e) { }
			
		};
		addMouseListener(disposalListener);
	}
	
	public boolean isAutoDisposeOnOK() {
		return autoDisposeOnOK;
	}

	public void setAutoDisposeOnOK(boolean autoDisposeOnOK) {
		this.autoDisposeOnOK = autoDisposeOnOK;
	}
	
	public Frame getParentFrame() {
		return owner;
	}
	
	/**
	 * Override hook: a non-null id makes the constructor add a help button, which opens HelpPopup
	 * with this id and getHelpProviderId's value.
	 */
	public String getHelpId() {		
		return null;
	}
	
	public String getHelpProviderId() {
		return null;
	}
	
	
	/**
	 * Takes OK and Cancel out of ops only; the 5 px strut between them stays, and Enter and Escape
	 * still call doOk and doCancel.
	 */
	public void removeDefaultButtons() {
		ops.remove(ok);
		ops.remove(cancel);	
	}
	
	/**
	 * Does nothing when isTitleBar is true, because topOps and close then do not exist.
	 */
	public void addDefaultTopButtons(boolean isTitleBar) {
		if(!isTitleBar) {
			if(help != null) {
				topOps.add(help);
			}	
			topOps.add(close);
		}		
	}
	
	/**
	 * close is non-null only when the title strip was built, which is also the only case where
	 * topOps exists.
	 */
	public void removeDefaultTopButtons() {
		if(help != null && topOps != null) {
			topOps.remove(help);
		}
		if (close != null) {
			topOps.remove(close);
		}	
	}
	
	public JPanel getTopOpsPanel() {
		return topOps;
	}
	
	/**
	 * With a panel given, OK and Cancel move there, because a Swing component has one parent and
	 * adding it elsewhere takes it out of ops.
	 */
	public void addDefaultButtons(JPanel optionalPanel) {
		JPanel operations = optionalPanel==null?ops:optionalPanel;
		operations.add(ok);		
		operations.add(Box.createHorizontalStrut(5));
		operations.add(cancel);		
	}
	
	public void setSaving(String tooltip) {
		setSaving(DbNLS.getString("SAVE"),tooltip);
	}

	/**
	 * DbImages.getIcons must return at least three icons, used as normal, pressed and rollover in
	 * that order.
	 */
	public void setSaving(String name, String tooltip) {
		ok.setText(name);
		ok.setToolTipText(tooltip);
		ImageIcon pair[]= DbImages.getIcons("save"); 
		ok.setIcon(pair[0]);
		ok.setPressedIcon(pair[1]);
		ok.setRolloverIcon(pair[2]);		
	}
	
	/**
	 * Null unless the popup was built with hasScrollbar true.
	 */
	public UDScrollPane getScrollPane() {
		return scrollPane;
	}
}
