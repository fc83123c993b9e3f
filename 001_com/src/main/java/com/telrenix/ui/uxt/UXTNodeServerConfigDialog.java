/*
 * A modal Swing dialog for editing one node-server connection profile of the local, serial or
 * network kind. The constructor looks the profile up by number and picks a Def subclass for it.
 * The Def supplies the form's Entry definitions (each a widget, its grid cell and an optional card
 * panel) and the current values as prefixed "id:value" strings. openDialog lays the widgets out
 * and then loads those strings into them on the Swing event thread. Ok turns the widget values
 * into a connections XML document, passes it to the connection manager, re-reads the saved
 * connection and queues its REST save string; Delete and Upload Profile act on the same profile
 * number.
 */
package com.telrenix.ui.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2LabelledWidget;
import com.telrenix.common.ui.widgets.UD2PasswordFieldWidget;
import com.telrenix.common.ui.widgets.UD2PlaceHolderWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2TextFieldWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.uxt.UXT;
import com.telrenix.uxt.UXTNodeServer;
import com.telrenix.uxt.UXTNodeServerLocal;
import com.telrenix.uxt.UXTNodeServerNetwork;
import com.telrenix.uxt.UXTNodeServerSerial;
import com.telrenix.uxt.UXTProfileUploader;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Allows the user to manage Node Server API  connections. 
 *
 */

public class  UXTNodeServerConfigDialog extends JDialog implements ActionListener {
	 /**
	  * Shared lock that every Def's getEntries synchronizes on while it builds its cached entry
	  * array.
	  */
	 private static Boolean initSyncObj = Boolean.FALSE;
	 final UXT uxt;
	  
	 /**
	  * Entries in the order the Def returns them; this order is also the element order of
	  * getWidgetXml.
	  */
	 Entry[] entries;
	 /**
	  * Lookup by id for entries outside card panels; getEntry consults it only when the id belongs
	  * to no card panel.
	  */
	 Map<String,Entry> entryMap = new TreeMap<String,Entry>();
	 JButton doneButton, saveButton, deleteButton;
	 JButton uploadButton;
	 
	  
	 JScrollPane formScrollPane;
	 /**
	  * Null when the profile has no connection or is of no recognised kind; openDialog then
	  * returns without showing anything.
	  */
	 final Def def;
	 final int curProfileNum;
	 
	 /**
	  * Card bookkeeping filled by buildPanel: panel name to (card value to entry), panel name to
	  * the property that selects its card, entry id to panel name, panel name to its CardLayout
	  * panel, and panel name to the card currently selected.
	  */
	 Map<String,Map<String,Entry>> cardMaps = new TreeMap<String,Map<String,Entry>>();
	 Map<String,String> cardPanelNameToPropMap = new TreeMap<String,String>();
	 Map<String,String> propToCardPanelNameMap = new TreeMap<String,String>();
	 Map<String,JPanel> cardPanelMap = new TreeMap<String,JPanel>();
	 Map<String,String> cardPanelNameToCurCardMap = new TreeMap<String,String>();
	 
	 
	    /**
	     * Encodes one data item as prefix, id, colon and value, where '$' marks text and '#' marks
	     * a number; null leaves the value empty. updateConnectionWidgets parses this format.
	     */
	    private static void addStr(ArrayList<String> list, String id, String val) {
	    	list.add("$" + id + ":" + ((val==null)?"":val));
	    }
	    private static void addInt(ArrayList<String> list, String id, Integer val) {
	    	list.add("#" + id + ":" + ((val==null)?"":val));
	    }
	    private static void addBool(ArrayList<String> list, String id, Boolean val) {
	    	// Booleans get the numeric prefix and become 1 or 0, so the loader parses them as
	    	// integers and treats nonzero as true; for example, "#SSL:1".
	    	list.add("#" + id + ":" + ((val==null)?"":val?"1":"0"));
	    }
	  
	  /**
	   * The dialog is constructed on the caller's thread, and showing it is queued onto the Swing
	   * event thread.
	   */
	  public static void openDialogBox(String profileType, int profileNum) {
	        final UXTNodeServerConfigDialog d = new UXTNodeServerConfigDialog(profileType, profileNum);

	        if (d != null) {
	            SwingUtilities.invokeLater(new Runnable() {
	                    @Override
				public void run() {
	                    		d.openDialog(); 
	                    }
	                });
	        }
	    }  

	  
	/**
	 * The listeners below turn each typed widget value into the string form passed to
	 * onWidgetValueChange: an NCA entry gives its value, an integer its decimal text, and a
	 * boolean "1" or "0".
	 */
	UD2WidgetListener<NCAEntry> ncaListener = new  UD2WidgetListener<NCAEntry>() {
		 @Override
		public 	void onValueChange(UD2Widget<NCAEntry> w, NCAEntry v) {
			onWidgetValueChange(w, v.getValue());
		}
	}; 
	
	UD2WidgetListener<Integer> intListener = new  UD2WidgetListener<Integer>() {
		 @Override
		public 	void onValueChange(UD2Widget<Integer> w, Integer v) {
			onWidgetValueChange(w, v.toString());
		}
	}; 
	UD2WidgetListener<Boolean> boolListener = new  UD2WidgetListener<Boolean>() {
		 @Override
		public 	void onValueChange(UD2Widget<Boolean> w, Boolean v) {
			onWidgetValueChange(w, v?"1":"0");
		}
	}; 
	UD2WidgetListener<String> stringListener = new  UD2WidgetListener<String>() {
		 @Override
		public 	void onValueChange(UD2Widget<String> w, String v) {
			onWidgetValueChange(w, v);
		}
	}; 
	
	/**
	 * Picks the Def. An empty connection has no kind yet, so the type argument decides it: "local"
	 * or "serial" (ignoring case), with any other text giving network, each wrapping a new server
	 * object. A filled connection is classified by its own kind.
	 */
	public UXTNodeServerConfigDialog(String type, int curProfileNum) {
		super(GUISystem.udFrame);
		this.uxt = UXT.getInstance();
		this.curProfileNum = curProfileNum;
    	UXTNodeServer connection = uxt.nodeServerMgr.getConnection(curProfileNum);
    	if (connection == null) {
    		def = null;
    		return;
    	} else if (connection.isEmpty()) {
    		if (type.equalsIgnoreCase("local"))
        		def = new LocalDef(curProfileNum);
    		else if (type.equalsIgnoreCase("serial"))
        		def = new SerialDef(curProfileNum);
			else
        		def = new NetworkDef(curProfileNum);
    	} else if (connection.isLocal()) {
    		def = new LocalDef((UXTNodeServerLocal)connection);
       } else if (connection.isSerial()) {
        		def = new SerialDef((UXTNodeServerSerial)connection);
    	} else if (connection.isNetwork()) {
    		def = new NetworkDef((UXTNodeServerNetwork)connection);
    	} else {
    		def = null;
    		return;
    	}
    			
		
		// Every existing listener is removed first, so each widget reports only to this dialog.
		// The one listener added is chosen by the value class recorded when the entry was built;
		// an entry of any other class gets no listener.
		entries = def.getEntries();
		
		
		for (Entry s:entries) {
			entryMap.put(s.getId(), s);
			s.getWidget().removeAllValueChangeListeners();
			if (s.getPropertyClass() == Boolean.class)
				s.getWidget().addValueChangeListener(boolListener);
			else if (s.getPropertyClass() == String.class)
				s.getWidget().addValueChangeListener(stringListener);
			else if (s.getPropertyClass() == Integer.class)
				s.getWidget().addValueChangeListener(intListener);
			else if (s.getPropertyClass() == NCAEntry.class)
				s.getWidget().addValueChangeListener(ncaListener);
		}
	}
	
	/**
	 * refresh only queues the widget update; it runs while the modal setVisible call keeps the
	 * event queue pumping. That call blocks until closeDialog hides the dialog.
	 */
	void openDialog() {
		if (def == null)
			return;
		
		super.setTitle("Node Server Configuration");
		setModal(true);

		buildPanel(null);
		refresh();
		
		UDJavaTricks.scrollPaneTop(formScrollPane);
		GUISystem.centerComponent(this, 0, 0);
		setVisible(true);
	}
	
	void closeDialog() {
		setVisible(false);
	}
	
	/**
	 * Builds the scrollable form, the button row and the dialog size. The first pass sets up the
	 * card panels; the second pass places ordinary widgets and each card panel. msg, when not
	 * null, adds a label row above the form.
	 */
	void buildPanel(String msg) {

		int minX = 100;
		int maxX = 0;
		int maxY = 0;
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets = new Insets(0, 0, 2, 2);
		
		Set<String> cardsAdded = new TreeSet<String>();
		
		
		// Example: entries e1 and e2 both name panel "P", have card values "a" and "b", and are
		// selected by property "MODE". That gives cardMaps {"P":{"a":e1,"b":e2}}, one CardLayout
		// panel holding both widgets, and "a" as the initial current card because e1 came first.
		for (Entry ds:entries) {
			if (ds.cardPanelName != null) {
				Map<String,Entry> m = cardMaps.get(ds.cardPanelName);
				if (m == null) {
					m = new TreeMap<String,Entry>();
					cardMaps.put(ds.cardPanelName, m);
				}
				m.put(ds.cardVal, ds);
				cardPanelNameToPropMap.put(ds.cardPanelName, ds.cardPropId);
				propToCardPanelNameMap.put(ds.id, ds.cardPanelName);
				JPanel p = cardPanelMap.get(ds.cardPanelName);
				if (p == null) {
					p = new JPanel(new CardLayout());
					cardPanelMap.put(ds.cardPanelName, p);
					cardPanelNameToCurCardMap.put(ds.cardPanelName, ds.cardVal);
					cardsAdded.add(ds.cardPanelName);
				}
				p.add(ds.getWidget(), ds.cardVal);
			}
		}
		

		for (Entry ds:entries) {
			// A negative x given to Entry sets rightJustify, which anchors the widget EAST; a
			// widget spanning more than one column is centred, and any other is anchored at the
			// line start.
			gc.anchor = (ds.rightJustify)?GridBagConstraints.EAST:(ds.xSpan>1)?GridBagConstraints.CENTER:GridBagConstraints.LINE_START;
			gc.gridx = ds.x;
			gc.gridy = ds.y;
			gc.gridwidth = ds.xSpan;
			gc.gridheight = ds.ySpan;
			if (ds.cardPanelName != null) {
				// Removing the name from cardsAdded places each card panel only once, in the cell
				// of the first entry that names it; the later entries of the same panel only
				// update the extents.
				if (cardsAdded.contains(ds.cardPanelName)) {
					cardsAdded.remove(ds.cardPanelName);
					JPanel p = cardPanelMap.get(ds.cardPanelName);
					if (p!=null)
						dataPanel.add(p, gc);
				}
			} else {
				dataPanel.add(ds.getWidget(), gc);
			}
			
			if (ds.x>maxX)
				maxX = ds.x;
			if (ds.x<minX)
				minX = ds.x;
			if (ds.y>maxY)
				maxY = ds.y;
			
		}
		
		Dimension prefDim = dataPanel.getPreferredSize();
		
		formScrollPane = new JScrollPane(dataPanel);
		formScrollPane.setBorder(null);
		// The viewport height is capped at 480 pixels so longer forms scroll, and it may shrink to
		// 32 pixels.
		if (prefDim.height > 480)
			prefDim.height = 480;
		formScrollPane.getViewport().setMinimumSize(new Dimension(prefDim.width,32));
		formScrollPane.getViewport().setPreferredSize(new Dimension(prefDim.width, prefDim.height));

		/*
		 * build buttons
		 */
		JPanel buttonPanel = new JPanel();

		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());
		doneButton = new JButton("Cancel");
		doneButton.setOpaque(false);
		doneButton.addActionListener(this);
		saveButton = new JButton("Ok");
		saveButton.setOpaque(false);
		saveButton.addActionListener(this);
		deleteButton = new JButton("Delete");
		deleteButton.setOpaque(false);
		deleteButton.addActionListener(this);

		uploadButton = new JButton("Upload Profile");
		uploadButton.setOpaque(false);
		uploadButton.addActionListener(this);

		
		buttonPanel.add(saveButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(uploadButton);
		buttonPanel.add(doneButton);

        Container pane = getContentPane();
        // Content rows: the optional message at row 0, the form at row 1 taking all extra height,
        // and the buttons at row 2.
        pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
	
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;	
		c.anchor = GridBagConstraints.PAGE_START;
		
		if (msg != null) {
			JPanel jpTop = new JPanel();
			jpTop.setLayout(new FlowLayout());
			jpTop.add(new JLabel(msg));
			pane.add(jpTop, c);
		}
		
		c.gridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;

		pane.add(formScrollPane, c);
		
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_END;
		
		pane.add(buttonPanel, c);
		
		Dimension prefDim1 = formScrollPane.getPreferredSize();
		Dimension prefDim2 = pane.getPreferredSize();

		// Width is the larger of the scroll pane and content pane widths, but at least 300, plus
		// 32. Height is the pane height plus 40. For example, a pane of 250 by 200 gives 332 by
		// 240, and the minimum size is 332 by 132.
		int X = 300;
		if (prefDim1.width>prefDim2.width)
				X = prefDim1.width;
		else X = prefDim2.width;
		if (X<300) 
			X = 300;
		Dimension d = new Dimension(X+32, prefDim2.height+40);
		super.setMinimumSize(new Dimension(d.width, 132));
		super.setSize(d);
	}
	
	/**
	 * Flips each card panel to the card recorded for it, after the loaded data has chosen those
	 * cards.
	 */
	private void showCurrentCards() {
		for (String cardName:cardPanelNameToCurCardMap.keySet()) {
			JPanel p = cardPanelMap.get(cardName);
			if (p!=null) {
				String curCard = cardPanelNameToCurCardMap.get(cardName);
				CardLayout cardLayout = (CardLayout) p.getLayout();
				cardLayout.show(p, curCard);
			}
		}
	}
	
	 /**
	  * The data is taken from the Def on the calling thread, and the widgets are written later on
	  * the event thread. A null array leaves the widgets untouched.
	  */
	 public void refresh() {

		 final String[] data = def.getData();
		 if (data == null)
			 return;
		
		 SwingUtilities.invokeLater(new Runnable(){
	            @Override
				public void run(){
	        		updateConnectionWidgets(data);
	            }
		 }); 
	 }
	 
		/**
		 * For a property inside a card panel, this returns only the entry of the currently
		 * selected card. One id can therefore belong to several entries, and only the selected one
		 * receives values.
		 */
		Entry getEntry(String id) {
			String cardName = propToCardPanelNameMap.get(id);
			if (cardName == null) {
				return entryMap.get(id);
			} else {
				String card = cardPanelNameToCurCardMap.get(cardName);
				Map<String,Entry> cardMap = cardMaps.get(cardName);
				return cardMap.get(card);
			}
		}
	 
	 /**
	  * Makes two passes. Pass 0 only records card selections from the properties that control card
	  * panels. Pass 1 writes values, so getEntry sees the final selections whatever the order of
	  * the items. An item with neither prefix is skipped, as is a '#' item whose value does not
	  * parse, for example "#PORT:" from a null port.
	  */
	 void updateConnectionWidgets(String[] data) {
		  for (int j=0; j<2;j++) {
		  for (String s : data) {
				String id = s.substring(1,s.indexOf(":"));
				String valStr = s.substring(s.indexOf(":")+1);
				int intVal = 0;
				if (s.startsWith("#")) {
					Integer i = UDUtil.parseInteger(valStr, null);
					if (i == null)
						continue;
					else
						intVal = i;
				} else if (s.startsWith("$")) {
					
				} else
					continue;
				
				// The raw value text becomes the card name, and property ids are matched ignoring
				// case.
				if (j==0) {
					for (String cName:cardPanelNameToPropMap.keySet()) {
						if (cardPanelNameToPropMap.get(cName).equalsIgnoreCase(id)) {
							cardPanelNameToCurCardMap.put(cName,valStr);
						}
					}
					continue;
				}
				
				Entry e = getEntry(id);
				if (e != null) {
					// Reporting is switched off while the value is set programmatically, so
					// loading is not reported as a user change; it is switched back on afterwards.
					e.getWidget().setReportWidgetValueChanges(false);
				
					
					// Text items leave intVal at 0. For example, "#SSL:1" sets a Boolean widget to
					// true, and "$NAME:x" sets a String widget to "x".
					if (e.getPropertyClass() == Integer.class) {
						((UD2Widget<Integer>)e.getWidget()).setValue(intVal);
					} else if (e.getPropertyClass() == Boolean.class) {
						((UD2Widget<Boolean>)e.getWidget()).setValue((intVal!=0));
					} else if (e.getPropertyClass() == String.class) {
						((UD2Widget<String>)e.getWidget()).setValue(valStr);
					} else if (e.getPropertyClass() == NCAEntry.class) {
						UD2Widget<NCAEntry> w = (UD2Widget<NCAEntry>)e.getWidget();
						NCAEntry nca = w.getValue();
						 // Only the value is replaced; the NCA widget keeps its current command,
						 // or uses "IPROPS" when it holds none.
						 w.setValue(NCAEntry.getNCAEntry((nca==null)?"IPROPS":nca.getCmd(), ""+intVal));
					}
				 
					e.getWidget().setReportWidgetValueChanges(true);
				 } // entry found
			  } // for data
		  } // passes
		  showCurrentCards();
	 }
	 
	 void onWidgetValueChange(UD2Widget<?> widget, String newVal) {
		
	 }
	 
	 
	 @Override
	public void actionPerformed(ActionEvent e) {
		 if (e.getSource() == saveButton) onSave();
		 else if (e.getSource() == doneButton) onDone();
		 else if (e.getSource() == deleteButton) onDelete();
		 else if (e.getSource() == uploadButton) onUpload();
		
	}
	
	
	public boolean onDone() {
		closeDialog();
		return true;
	}
	
	public boolean onDelete() {
		if (!UDGuiUtil.verifyAction("Delete this Connection Configuration?", "Confirm"))
			return true;
		
		uxt.nodeServerMgr.removeConnection(this.curProfileNum);
		closeDialog();

		return true;
	}
	
	/**
	 * Any failure in building, parsing or applying the XML is printed, returns false and leaves
	 * the dialog open. The Def then switches to the connection re-read from the manager, which
	 * must be of the Def's own kind, before the REST string is read. The dialog closes only after
	 * every step succeeds.
	 */
	public boolean onSave() {
		try {
			XMLElement x = new XMLElement();
			x.parseString(getWidgetXml());
			uxt.nodeServerMgr.set(x, true);
		}catch ( Exception e) {
			e.printStackTrace();
			return false;
		}
		
		UXTNodeServer c = uxt.nodeServerMgr.getConnection(this.curProfileNum);
		
		if (!def.setNodeServer(c))
			return false;
		final String keyword = def.getKeyword();
		final String q = def.getRestQueryString();
		if (q == null)
    		return false;
		
	 
		SwingUtilities.invokeLater(new Runnable(){
	            @Override
				public void run(){
	        		uxt.rest.setConnection(curProfileNum, keyword, q );
	            }
		 }); 
		

		closeDialog();
		return true;
	}
	
	 /**
	  * Returns the chosen file or directory, or null when the chooser is not approved.
	  */
	 private File uploadDialog() {
		 JFileChooser fc = new JFileChooser();
		 fc.setDragEnabled(false);
		 fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		 fc.setSelectedFile(new File("C:/UD/U7/defs/Test"));
		 fc.setMultiSelectionEnabled(false);
		 
		 int returnVal = fc.showOpenDialog(this);
		 if (returnVal == JFileChooser.APPROVE_OPTION) {
			 return fc.getSelectedFile();
		 } 
		 return null;
	}

	 /**
	  * A directory is uploaded as a whole; any other selection is uploaded as a single file.
	  * Cancelling the chooser does nothing, and the method returns true either way.
	  */
	 public boolean onUpload() {
		File file = uploadDialog();
		if (file != null) {
			UXTProfileUploader upl = new UXTProfileUploader();
			if (file.isDirectory())
				upl.uploadDirectory(curProfileNum, file, null);
			else
				upl.uploadFile(curProfileNum, file, null);
		}
 
		return true;
	}
	 
	 /*
	  * builds the connection XML from the current widget values
	  */
	 String getWidgetXml() {
		 // enabled stays true when the Def has no ENABLED entry, as with local and serial
		 // profiles. Each element tag is the lowercased id, and the empty-id placeholder is
		 // skipped. Example for serial profile 3: <connections all="false"><connection profile="3"
		 // type="serial"
		 // enabled="true"><name>...</name><port>...</port></connection></connections>. Text is
		 // escaped with toXmlText, and a value that is not a String, Boolean or Integer leaves its
		 // element empty.
		 StringBuilder sb = new StringBuilder();
		 boolean enabled = true;
		 for (Entry ds:entries) {
			 if (ds.id.equalsIgnoreCase("enabled"))
				 enabled = (Boolean) ds.widget.getValue();
		 }
		 sb.append("<connections all=\"false\">");
		 sb.append("<connection profile=\"" + curProfileNum + "\" type=\"" + def.getKeyword() + "\"");
		 sb.append(" enabled=\"" + (enabled?"true":"false") + "\">");
		 for (Entry ds:entries) {
			 if (ds.id.equalsIgnoreCase("enabled") || ds.id.length() < 1)
				 continue;
			 String tag = ds.id.toLowerCase();
			 Object val = ds.widget.getValue();
			 sb.append("<" + tag + ">");
			 if (val instanceof String)
				 sb.append(UDUtil.toXmlText(val.toString()));
			 else if (val instanceof Boolean)
				 sb.append(((Boolean)val)?"true":"false");
			 else if (val instanceof Integer)
				 sb.append(((Integer)val).toString());
			 sb.append("</" + tag + ">");
		 }
		 sb.append("</connection></connections>");
		 return sb.toString();
	 }
	 
	/**
	 * A Def ties one connection kind to its form entries, its data strings, its XML type keyword
	 * and its REST save string; setNodeServer must run before getRestQueryString for the result to
	 * reflect a save.
	 */
	private static abstract class  Def {
		 public abstract boolean setNodeServer(UXTNodeServer c);
		 public abstract String getRestQueryString();
		 public abstract Entry[] getEntries();
		 public abstract String[] getData();
		 public abstract String getKeyword();
		 public abstract Boolean isProfileEnabled();
		 
		 /**
		  * These helpers wrap a widget with a label of the given width.
		  */
		 UD2Widget<?>  labInt(String client, int width,  UD2Widget<Integer> comp)  {
			 return new UD2LabelledWidget<Integer>(client, width, comp);
		 }
		 
		 UD2Widget<?>  labStr(String client, int width,  UD2Widget<String> comp)  {
			 return new UD2LabelledWidget<String>(client, width, comp);
		 }
		 
		 UD2Widget<?>  labBool(String client, int width,  UD2Widget<Boolean> comp)  {
			 return new UD2LabelledWidget<Boolean>(client, width, comp);
		 }
		 
	 }
	 
	  /**
	   * One form field, with its id, widget, grid cell and span, and its value class. An entry may
	   * also name a card panel, the property that selects the card, and the card value it appears
	   * under.
	   */
	  public static class Entry {
				String id;
				String title;
				UD2Widget<?> widget;
				final int x, y, xSpan, ySpan;
				final String confirmQuestion;
				final Class<?> propertyClass;
				final boolean closeDialogOnChange;
				final boolean rightJustify;
				
				/**
				 * These three fields are null for ordinary entries, which buildPanel places
				 * directly in the grid.
				 */
				final String cardPanelName;
				final String cardPropId;
				final String cardVal;
				
				
				/**
				 * Card fields are not carried into the copy, so it becomes an ordinary entry.
				 */
				public Entry(Entry s) {
					this(s.id, s.title, s.widget, s.x, s.y, s.xSpan, s.ySpan, s.confirmQuestion, s.closeDialogOnChange);
				}

				public Entry(String id, String title, UD2Widget<?> widget, int x, int y, int xSpan, int ySpan) {
					this(id, title, widget, x, y, xSpan, ySpan, null, false);
				}
				public Entry(String id, String title, UD2Widget<?> widget,  int x, int y, int xSpan, int ySpan, String confirmQuestion, boolean closeDialogOnChange) {
					this(id, title, widget, null, null,null,x, y, xSpan, ySpan, confirmQuestion, closeDialogOnChange);
				}
				public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName, String cardPropId, String cardVal,  int x, int y, int xSpan, int ySpan  ) {
					this(id, title, widget, cardPanelName, cardPropId, cardVal, x, y, xSpan, ySpan, null, false);
				}
				
				public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName, String cardPropId, String cardVal,  int x, int y, int xSpan, int ySpan, String confirmQuestion, boolean closeDialogOnChange) {
					this.setId(id);
					this.setTitle(title);
					this.setWidget(widget);
					// Negative x is a flag: the cell is the absolute value, and the widget is
					// right-justified.
					if (x < 0) {
						this.x = -x;
						rightJustify = true;
					} else {
						this.x = x;
						rightJustify = false;
					}
					this.y = y;
					this.xSpan = xSpan;
					this.ySpan = ySpan;
					this.confirmQuestion = confirmQuestion;
					this.closeDialogOnChange = closeDialogOnChange;
					this.cardPanelName = cardPanelName;
					this.cardPropId = cardPropId;
					this.cardVal = cardVal;
					propertyClass = determinePropertyClass();
				}
				
				/**
				 * A checkbox widget is Boolean. For any other widget, the class comes from the
				 * value it holds when the Entry is built: a labelled text field gives String, a
				 * spinner gives Integer, and the labelled SSL checkbox gives the class of its own
				 * value.
				 */
				private Class<?>  determinePropertyClass() {
					if (widget instanceof UD2CheckBoxWidget)
						return Boolean.class;
					else if (widget instanceof UD2Widget<?>) {
						return widget.getValue().getClass();
					} else
						return Integer.class;
				}
				
			 	Class getPropertyClass() {
					return propertyClass;
				}

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public UD2Widget<?> getWidget() {
					return widget;
				}

				public void setWidget(UD2Widget<?> widget) {
					this.widget = widget;
				}
	}

	 /**
	  * The local kind has one editable field, the profile name.
	  */
	 private class LocalDef extends Def {
		 UXTNodeServerLocal lcl;
		 Entry[] localPropDefs;
		 
		 public LocalDef(int curProfileNum ) {
			 lcl = new UXTNodeServerLocal(null, curProfileNum, true);
		 }
		 
	    public LocalDef(UXTNodeServerLocal lcl) {
	    	this.lcl = lcl;
		}
	    
	    @Override
	    public String getKeyword() {
	    	return "local";
	    }
	    public  Boolean isProfileEnabled() {
	    	return this.lcl.isProfileEnabled();
	    }
	    

		/**
		 * Each Def's setNodeServer adopts the connection saved by onSave so its REST string
		 * reflects the save; it rejects null and connections of another kind.
		 */
		@Override
		public boolean setNodeServer(UXTNodeServer c) {
			if (c == null || !(c instanceof UXTNodeServerLocal))
				return false;
			this.lcl = (UXTNodeServerLocal)c;
			return true;
		}
		

		@Override
		public String getRestQueryString() {
			return lcl.getRestSaveString();	
		}
		@Override
		public Entry[] getEntries() {
			// Entries are built once per Def instance, under the shared lock, and then returned
			// from the cache.
			synchronized (UXTNodeServerConfigDialog.initSyncObj) {
				int xPos = 1;
				int yPos = 1;
				if (localPropDefs != null) {
					return localPropDefs;
				}
				localPropDefs = new Entry[] {
								
						new Entry("NAME", null, labStr("Profile Name",100,new UD2TextFieldWidget(300,1,20)),xPos++, yPos, 1, 1),
			};
				return localPropDefs;
			}

		}
		
		@Override
		public String[] getData() {
			final ArrayList<String> list = new ArrayList<String>();
			addStr(list, "NAME",lcl.getProfileName());
			return list.toArray(new String[list.size()]);
		}
		
	}
	
	private class  NetworkDef extends Def {
    	UXTNodeServerNetwork net;
    	 Entry[] networkPropDefs;
    	 
    	public NetworkDef(int curProfileNum) {
    		net = new UXTNodeServerNetwork(null, curProfileNum, true, false);
    	}
    	public NetworkDef(UXTNodeServerNetwork net) {
    		this.net = net;
    	}
    	
    	@Override
	    public String getKeyword() {
	    	return "network";
	    }
	    public Boolean isProfileEnabled() {
	    	return net.isProfileEnabled();
	    }
	    

		@Override
		public boolean setNodeServer(UXTNodeServer c) {
			if (c == null || !(c instanceof UXTNodeServerNetwork))
				return false;
			this.net = (UXTNodeServerNetwork)c;
			return true;
		}
		@Override
		public Entry[] getEntries() {
			synchronized (UXTNodeServerConfigDialog.initSyncObj) {
				int xPos = 1;
				int yPos = 1;
				int l = 100;
				int w = 300;
				if (networkPropDefs != null) {
					return networkPropDefs;
				}

				// Port and Timeout spinners range from 0 to 65535, and Isy User from 0 to 10; all
				// three start at 0.
				UD2SpinnerWidget<Integer> sp = new UD2SpinnerWidget<Integer>();
				sp.setEditor(new UD2SpinnerIntEditor(sp.getJSpinner(),0,65535,0));
				UDGuiUtil.setMinPreferredWidth(sp,w);
				UD2Widget<?> port = labInt("Port",l,sp);
				
				UD2SpinnerWidget<Integer> sp1 = new UD2SpinnerWidget<Integer>();
				sp1.setEditor(new UD2SpinnerIntEditor(sp1.getJSpinner(),0,65535,0));
				UDGuiUtil.setMinPreferredWidth(sp1,w);
				UD2Widget<?> timeout = labInt("Timeout",l,sp1);
				
				UD2SpinnerWidget<Integer> sp2 = new UD2SpinnerWidget<Integer>();
				sp2.setEditor(new UD2SpinnerIntEditor(sp2.getJSpinner(),0,10,0));
				UDGuiUtil.setMinPreferredWidth(sp2,w);
				UD2Widget<?> isyUNum = labInt("Isy User",l,sp2);
				
				// Every entry sits in column 1, and yPos++ gives each its own row: ENABLED at row
				// 1, the placeholder at row 2, and so on down to ISYUSERNUM at row 11.
				networkPropDefs = new Entry[] {
						new Entry("ENABLED", null, new UD2CheckBoxWidget("Enabled"),xPos, yPos++, 1, 1),
						new Entry("", null, new UD2PlaceHolderWidget(), xPos,yPos++, 1, 1),
								
						new Entry("NAME", null, labStr("Profile Name",l,new UD2TextFieldWidget(w,1,20)),xPos, yPos++, 1, 1),
						new Entry("NSUSER", null, labStr("User ID",l,new UD2TextFieldWidget(w,1,30)),xPos, yPos++, 1, 1),
						new Entry("NSPWD", null, labStr("Password",l,new UD2PasswordFieldWidget(w,1,30)),xPos, yPos++, 1, 1),
						new Entry("BASEURL", null, labStr("Base URL",l,new UD2TextFieldWidget(w,1,32)),xPos, yPos++, 1, 1),
						new Entry("IP", null, labStr("Host Name",l,new UD2TextFieldWidget(w,1,128)),xPos, yPos++, 1, 1),
						new Entry("SSL", null, labBool("",l,new UD2CheckBoxWidget("SSL")),xPos, yPos++, 1, 1),
						new Entry("PORT", null, port,xPos, yPos++, 1, 1),
						new Entry("TIMEOUT", null, timeout,xPos, yPos++, 1, 1),
						new Entry("ISYUSERNUM", null, isyUNum,xPos, yPos++, 1, 1)};
				return networkPropDefs;
			}
		}
		@Override
		public String getRestQueryString() {
			return net.getRestSaveString();	
		}
		/**
		 * The item order here need not match the layout, because updateConnectionWidgets looks
		 * each id up.
		 */
		@Override
		public String[] getData() {
			final ArrayList<String> list = new ArrayList<String>();
			addBool(list, "ENABLED",net.isProfileEnabled());
			addStr(list, "NAME",net.getProfileName());
			addInt(list, "ISYUSERNUM",net.getIsyUserNum());
			addStr(list, "BASEURL",net.getBaseURL());
			addStr(list, "IP",net.getHostName());
			addBool(list, "SSL",net.useSSL());
			addInt(list, "PORT",net.getIpPort());
			addInt(list, "TIMEOUT",net.getTimeout());
			addStr(list, "NSUSER",net.getXtUserId());
			addStr(list, "NSPWD",net.getXtPasswd());
			
			return list.toArray(new String[list.size()]);
		}
	}
	 private class SerialDef extends Def {
	    	UXTNodeServerSerial ser;
	    	 Entry[] serialPropDefs;
	    	 
	    	public SerialDef(int curProfileNum) {
	    		ser = new UXTNodeServerSerial(null, curProfileNum, true);
	    	}
	    	public SerialDef(UXTNodeServerSerial net) {
	    		this.ser = net;
	    	}
	    	
	    	@Override
		    public String getKeyword() {
		    	return "serial";
		    }
		    public Boolean isProfileEnabled() {
		    	return ser.isProfileEnabled();
		    }
		    

			@Override
			public boolean setNodeServer(UXTNodeServer c) {
				if (c == null || !(c instanceof UXTNodeServerSerial))
					return false;
				this.ser = (UXTNodeServerSerial)c;
				return true;
			}
			@Override
			public Entry[] getEntries() {
				synchronized (UXTNodeServerConfigDialog.initSyncObj) {
					int xPos = 1;
					int yPos = 1;
					int l = 100;
					int w = 300;
					if (serialPropDefs != null) {
						return serialPropDefs;
					}
					
					UD2SpinnerWidget<Integer> sp = new UD2SpinnerWidget<Integer>();
					sp.setEditor(new UD2SpinnerIntEditor(sp.getJSpinner(),0,65535,0));
					UDGuiUtil.setMinPreferredWidth(sp,w);
					UD2Widget<?> port = labInt("Port",l,sp);
					// The serial form has two rows: profile name at row 1 and port at row 2.
					serialPropDefs = new Entry[] {
									
							new Entry("NAME", null, labStr("Profile Name",l,new UD2TextFieldWidget(w,1,20)),xPos, yPos++, 1, 1),
							new Entry("PORT", "Port Number", port,xPos, yPos++, 1, 1),
							
							
					};
					return serialPropDefs;
				}
			}
			@Override
			public String getRestQueryString() {
				return ser.getRestSaveString();	
			}
			@Override
			public String[] getData() {
				final ArrayList<String> list = new ArrayList<String>();
				addStr(list, "NAME",ser.getProfileName());
				addInt(list, "PORT",ser.getPort());
				return list.toArray(new String[list.size()]);
			}
		}
}
