/*
 * Shows a non-modal dialog that collects event text lines pushed in through addEvent into a grid
 * list. Its buttons clear the list, save it to a text file, copy it to the clipboard, or pick a
 * debug level. The level combo box is kept in step with the first device known to UDControlPoint:
 * getDebugLevel parses that device's XML reply into EventViewerInfo, and setDebugLevel sends a new
 * level and then moves the combo box without firing its listener. An optional list of substrings
 * filters incoming lines. The time of the last accepted line drives both auto-scrolling and
 * isProcessing.
 */
package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.widgets.grid.UDGridList;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDClipboard;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.UDNLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UDEventViewer extends UDDialog implements ListSelectionListener {
	private static final long serialVersionUID = 1L;
	UDGridList events = null;
    JScrollPane sp = null;
    JButton save = null;
    JButton clipboardButton = null;
    JComboBox levels = null;
    JCheckBox alot = null;
    JCheckBox autoScrollCheckbox = null;
    /**
     * When non-null, only entries containing at least one of these substrings are kept, and null
     * accepts every entry. An empty list rejects every entry, because the loop never sets add.
     */
    ArrayList<String> filter = null;
    EventViewerInfo evi = new EventViewerInfo();
    /**
     * Wall-clock milliseconds of the last accepted entry or of the last setVisible(int) call. It
     * stays 0 until then, so the 500 ms auto-scroll test fails at start.
     */
    long lastEventTimestamp =0;
    /**
     * The combo box index is the debug level number sent to the device: index 0 is none and 1 to 3
     * are the levels, which is the range updateDebugLevel accepts.
     */
    private static String[] eventLevels = {
          UDNLS.getString("DEBUG_NONE"),
          UDNLS.getString("DEBUG_LEVEL_1"),
          UDNLS.getString("DEBUG_LEVEL_2"),
          UDNLS.getString("DEBUG_LEVEL_3")
    };

    public UDEventViewer() {
        super("Event Viewer");

        if (GUISystem.isJava6OrHigher()) {
            super.setIconImage(GUISystem.getActiveFrame().getIconImage());
        }

        super.addKeyHandlers();
        super.setAlwaysOnTop(false);
        super.setModal(false);

        super.setBounds(0, 0, 500, 400);

        // Re-adding body with the CENTER constraint of the content pane's BorderLayout lets it
        // take the extra space when the dialog is resized.
        getContentPane().remove(body);
        getContentPane().add(body, BorderLayout.CENTER);
        // The inherited ok and cancel buttons are reused as Clear and Close, and removing them
        // first lets them be added back in the order below.
        operations.remove(cancel);
        operations.remove(ok);
        cancel.setText("Close");
        ok.setText("Clear");
        save = GUISystem.createButton("Save Log To ...");
        JButton cb = new JButton(GUISystem.clipboardIcon);
        cb.setBackground(GUISystem.BACKGROUND_COLOR);
        cb.setToolTipText("Copy to clipboard");
        cb.setOpaque(false);
        clipboardButton = cb;
        levels  = new JComboBox(UDEventViewer.eventLevels);
        GUISystem.initComponent(levels, true);
        alot = new JCheckBox("Always On Top");
        autoScrollCheckbox = new JCheckBox("Automatically Scroll");
        GUISystem.initComponent(autoScrollCheckbox, true);
        autoScrollCheckbox.setSelected(true);
        GUISystem.initComponent(alot);
        
        operations.add(ok);
        UDLabel xx = new UDLabel("Level", true);
        operations.add(xx);
        operations.add(levels);
        operations.add(save);
        operations.add(clipboardButton);
        operations.add(cancel);
        operations.add(autoScrollCheckbox);

        save.addActionListener(this);
        clipboardButton.addActionListener(this);
        levels.addActionListener(this);
        alot.addActionListener(this);
        // refresh is left empty because rows arrive only through addEvent.
        events = new UDGridList() {
			private static final long serialVersionUID = -4666106779204080289L;

			@Override
            public void refresh(String criteria) {
            }
        };

        sp = new JScrollPane(events);
        sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
        sp.setBackground(GUISystem.BACKGROUND_COLOR);

        body.setOpaque(true);
        sp.setOpaque(true);
        sp.setPreferredSize(new Dimension(650, 300));
        body.setLayout(new GridLayout(1,1));
        body.add(sp);
        pack();
        
        // While auto-scroll is on, any scroll-bar change pins the bar to its maximum only if an
        // entry arrived within the last 500 ms, so scrolling while the log is quiet is not pulled
        // back. Example: last entry at t, adjustment at t+300 pins, but at t+700 it does not.
        sp.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener(){

			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (autoScrollCheckbox.isSelected()) {
					long now = Calendar.getInstance().getTimeInMillis();
					if (lastEventTimestamp>now-500) {
						e.getAdjustable().setValue(e.getAdjustable().getMaximum());
					}
				}
					
			}
       	
        	
        });
        
        // Ticking the box jumps to the bottom at once instead of waiting for the next entry.
        autoScrollCheckbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
        		if (autoScrollCheckbox.isSelected()) {
        			sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
        		}
        			
            }
        });

    }

    @Override
    public boolean ok() {
        events.clear();
        return true;
    }

    /**
     * Writes each non-null entry plus a newline to a file the user picks, starting from a default
     * ISY-Events-Log txt location. Cancelling the chooser writes nothing, and exceptions are
     * printed.
     */
    public void save() {
        FileWriter fw = null;

        File file = null;

        try {
            File f = GUISystem.getDefaultFile("ISY-Events-Log", "txt");
            file = FileUtils.getFile(f, "Save File To ...");

            if (file == null) {
                return;
            }

            fw = new FileWriter(file);

            for (int i = 0; i < events.listSize(); i++) {
                String entry = (String) events.elementAt(i);

                if (entry == null) {
                	continue;
                }
                fw.write(entry);
                fw.write('\n');
            }

            fw.flush();
            fw.close();
            FileUtils.showFilePath(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike save, it adds a newline only when an entry does not already end with one, so entries
     * carrying their own newline are not doubled. It does nothing when GUISystem has no clipboard.
     */
    public void saveToClipboard() {
    	
    	UDClipboard clipboard = GUISystem.getClipboard();
    	if (clipboard==null) {
    		return;
    	}
    	
    	// The initial capacity assumes about 50 characters per entry, and the builder still grows
    	// past that.
    	StringBuilder b = new StringBuilder(events.listSize()*50);
        for (int i = 0; i < events.listSize(); i++) {
            String entry = (String) events.elementAt(i);

            if (entry == null) {
            	continue;
            }
            b.append(entry);
            if (entry.isEmpty() || entry.charAt(entry.length()-1)!='\n') {
            	b.append('\n');
            }
        }
        
        clipboard.setClipboardContents(b.toString());
    	
    }

    /**
     * Runs when the combo box selection changes. A negative cached level means no device reply has
     * been read yet, so one is fetched first. The level is sent only when the selection differs
     * from the cache, and the cache then takes the selected index.
     */
    private boolean changeLevel() {
        if (evi.currentLevel<0) {
           getDebugLevel();
        }

        if (evi.currentLevel!=levels.getSelectedIndex()) {
           if (setDebugLevel(levels.getSelectedIndex(), true)) {
              evi.currentLevel = levels.getSelectedIndex();
           }
        }
        return true;
     }

    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == cancel) {
            this.setVisible(false);
        } else if (e.getSource() == ok) {
            this.ok();
        } else if (e.getSource() == save) {
            this.save();
        } else if (e.getSource() == clipboardButton) {
        	this.saveToClipboard();
        } else if (e.getSource() == levels) {
            this.changeLevel();
        } else if (e.getSource() == alot) {
           this.setAlwaysOnTop(alot.isSelected());
        } 
    }

    /**
     * Synchronized so that calls from several threads are filtered and appended one at a time, and
     * null is ignored. Example: with filter ["ERR"], "x ERR y" is added and "x ok" is dropped.
     */
    public synchronized void addEvent(String entry) {
        if (entry == null) {
        	return;
        }
        
        if (filter != null) {
            boolean add = false;

            for (String f : filter) {
                if (entry.contains(f)) {
                    add = true;
                    break;
                }
            }

            if (add == false) {
                return;
            }
        }
        events.addEntry(entry);
        
        // Updated only for accepted entries, which feeds the auto-scroll test and isProcessing.
        lastEventTimestamp = Calendar.getInstance().getTimeInMillis();

    }

    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Returns -1 without touching the cache when there is no first device or it is not
     * communicatable. Otherwise it parses the device's reply into evi and returns its current
     * level, which keeps its previous value if the reply lacks a current element.
     */
    public int getDebugLevel() {
        // update configuration from the first device
        if (UDControlPoint.firstDevice==null || 
            UDControlPoint.firstDevice.isCommunicatable()==false) {
        	return -1;
        }
        
        evi.refresh(UDControlPoint.firstDevice.getDebugLevel()); 
        return  evi.currentLevel;
    }
    
    /**
     * Returns true on every path, including when there is no device. The combo box is moved only
     * when the device accepts the level and update is true.
     */
    public boolean setDebugLevel(int level, boolean update) {
    	if (UDControlPoint.firstDevice==null || 
    	    UDControlPoint.firstDevice.isCommunicatable()==false) {
    	        	return true;
    	}
    	if (UDControlPoint.firstDevice.setDebugLevel(level)) {
    	   if (update) 
    	      updateDebugLevel(level);
    	}
        return  true;
    }

    /**
     * On showing, a level below 1, including -1 for no reachable device, becomes 1 and is sent, so
     * the combo box opens at level 1 or higher.
     */
    public void setVisible(boolean b) {
    	if (b) {
            int level = getDebugLevel();
            if (level<1) {
               level=1;
               setDebugLevel(level, true);
            }
            updateDebugLevel(level);
    	}
        super.setVisible(b);
    }
    
    /**
     * Calls super.setVisible directly, which skips the level-raising override, then applies the
     * given level and restarts the timestamp so auto-scroll and isProcessing count from now.
     */
    public void setVisible(int level) {
        events.clear();
        
        if (this.isVisible()==false) 
        	super.setVisible(true);
        
        this.setDebugLevel(level, true);
        lastEventTimestamp = Calendar.getInstance().getTimeInMillis();

    }

    public void applyFilter(ArrayList<String>xfilter) {
        this.filter = xfilter;
    }

    public void removeFilter() {
        this.filter = null;
    }
    
    /**
     * Example: last entry at 1000 ms, now 1400 ms and timeInMillis 500 give 400 < 500, so the
     * result is true.
     */
    public boolean isProcessing(int timeInMillis) {
    	long now = Calendar.getInstance().getTimeInMillis();
    	if ((now - lastEventTimestamp)<timeInMillis)
    		return true;
    	return false;
    }
    
    
    /**
     * Copies entries into a new list in display order, and unlike save it keeps null entries.
     */
    public ArrayList<String> getEvents() {
    	ArrayList<String> e = new ArrayList<String>();
        for (int i = 0; i < events.listSize(); i++) {
            String entry = (String) events.elementAt(i);
            e.add(entry);
        }
    	return e;
    }

    /**
     * Holds the last parsed device reply: the offered option values and the current level, which
     * is -1 until a reply with a current element is read.
     */
    private class EventViewerInfo {
       private ArrayList<Integer> options = new ArrayList<Integer>();
       private int currentLevel = -1;

       public EventViewerInfo() {
       }

       /**
        * Clears options, then reads the XML. A root named s:Envelope is replaced by the first
        * child of its first child. From there, every child of an options element adds its integer
        * contents and a current element sets currentLevel, with tag names matched ignoring case. A
        * parse or number error stops reading and keeps whatever was gathered.
        */
       public void refresh(String xml) {
          options.clear();

          if (xml==null) {
             return;
          }

          try {
             XMLElement x = new XMLElement();
             x.parseFromReader(new StringReader(xml));

             if (x.getTagName().equals("s:Envelope")) {
                x = (XMLElement) 
                       ((XMLElement)(x.getChildren().elementAt(0))).getChildren().elementAt(0);
             }
             
             Enumeration e = x.getChildren().elements();
             while (e.hasMoreElements()) {
                XMLElement element = (XMLElement) e.nextElement();
                if (element.getTagName().equalsIgnoreCase("options")) {
                   Enumeration f = element.getChildren().elements();
                   while (f.hasMoreElements()) {
                      XMLElement option = (XMLElement) f.nextElement();
                      if (option.getTagName().equalsIgnoreCase("option")) {
                      }
                      Integer value = new Integer(option.getContents());
                      options.add(value);
                   }
                } else if (element.getTagName().equalsIgnoreCase("current")) {
                   currentLevel = Integer.parseInt(element.getContents());
                }
             }
          } catch (Exception e) {
          }
       }
    }
    
    
	/**
	 * Values outside the combo box range are ignored. The listener is detached while the index is
	 * set so the change does not reach actionPerformed and changeLevel, which would send the level
	 * to the device again.
	 */
	private void updateDebugLevel(int level) {
		if (level<0 || level>=UDEventViewer.eventLevels.length) {
			return;
		}
		
		// get rid of recursive problems
		levels.removeActionListener(this);
		levels.setSelectedIndex(level);
		levels.addActionListener(this);

	}
}
