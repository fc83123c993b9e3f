/*
 * A modal Swing dialog that collects a node name, a node address and an optional primary node
 * address for one node-server profile, then queues a REST add-node request. The constructor looks
 * up the profile's connection. If there is one, it builds entry definitions through AddNodeDef,
 * indexes them by id, and attaches a typed listener to each widget. openDialog lays the entries
 * out on a GridBag form inside a scroll pane, grouping entries that share a card panel name into
 * one CardLayout panel. On Ok, onSave reads the three values through getEntry and schedules the
 * request on the event thread before hiding the dialog.
 */
package com.telrenix.ui.uxt;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2LabelledWidget;
import com.telrenix.common.ui.widgets.UD2TextFieldWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.uxt.UXT;
import com.telrenix.uxt.UXTNodeServer;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UXTNodeServerAddNodeDialog extends JDialog implements ActionListener
{
    /**
     * Lock for getEntries; because it is static, definition building is serialized across every
     * dialog instance, not just within one.
     */
    private static Boolean initSyncObj = false;
    
	final UXT uxt = UXT.getInstance();

	/**
	 * Filled from def in the constructor and left null when the profile has no connection;
	 * openDialog returns before buildPanel in that case, so buildPanel never sees null here.
	 */
	Entry entries[];
	/**
	 * Keyed by entry id; if two entries share an id, the later one in the array replaces the
	 * earlier.
	 */
	Map<String, Entry> entryMap = new TreeMap<String, Entry>();
	JButton doneButton, saveButton;
    JScrollPane formScrollPane;	
    final Def def;
	final String nodeDefId;
	final int curProfileNum;
	
    /**
     * Card panel name to (card value to Entry); filled by the first pass of buildPanel, so it is
     * empty until the dialog has been opened.
     */
    Map<String, Map<String, Entry>> cardMaps = new TreeMap<String, Map<String, Entry>>();
    Map<String,String> cardPanelNameToPropMap = new TreeMap<String,String>(); // key: Panel name; value: Property ID
    Map<String,String> propToCardPanelNameMap = new TreeMap<String,String>(); // key: Property ID; value: Panel name
    Map<String, JPanel> cardPanelMap = new TreeMap<String, JPanel>(); // Key: Panel name; value: Panel
    Map<String,String> cardPanelNameToCurCardMap = new TreeMap<String,String>(); // Key: Panel name; Value: Current card for this panel
	    
    /**
     * Each of these listeners turns the widget's typed value into a string and forwards it to
     * onWidgetValueChange; this one passes the NCAEntry's own getValue result.
     */
    UD2WidgetListener<NCAEntry> ncaListener = new UD2WidgetListener<NCAEntry>() {
		public void onValueChange(UD2Widget<NCAEntry> widget, NCAEntry v) {
			onWidgetValueChange(widget, v.getValue());
		}
    };
    
    UD2WidgetListener<Integer> intListener = new UD2WidgetListener<Integer>() {
		public void onValueChange(UD2Widget<Integer> widget, Integer v) {
			onWidgetValueChange(widget, v.toString());
		}
    	
    };

    /**
     * Booleans are encoded as "1" or "0", the same form addBool writes.
     */
    UD2WidgetListener<Boolean> boolListener = new UD2WidgetListener<Boolean>() {
    	
    	
		public void onValueChange(UD2Widget<Boolean> widget, Boolean v) {
			onWidgetValueChange(widget, v ? "1" : "0");
		}
    	
    };

    UD2WidgetListener<String> stringListener = new UD2WidgetListener<String>() {
    	
		public void onValueChange(UD2Widget<String> widget, String v) {
			onWidgetValueChange(widget, v);
		}
    	
    };
    
	/**
	 * Supplies a keyword and the entry array for a dialog; the lab helpers wrap a value widget in
	 * a labelled widget whose label has the given pixel width.
	 */
	private abstract static class Def {
		public abstract String getKeyword();
		public abstract Entry[] getEntries();
		
	    UD2Widget<?> labInt(String title, int labelWidth, UD2Widget<Integer> widget) {
	        return new UD2LabelledWidget<Integer>(title,labelWidth,(UD2Widget<Integer>) widget);
	    }

	    UD2Widget<?> labStr(String title,int labelWidth,UD2Widget<String> widget) {
	        return new UD2LabelledWidget<String>(title,labelWidth, (UD2Widget<String>) widget);
	    }
	    
	    UD2Widget<?> labBool(String name,int labelWidth,UD2Widget<Boolean> widget) {
	        return new UD2LabelledWidget<Boolean>(name,labelWidth, (UD2Widget<Boolean>) widget);
	    }
	}

	/**
	 * Layout and card-panel data for one property widget: grid cell (x, y), cell spans, and, for
	 * card members, which panel and card value it belongs to.
	 */
	public static class Entry {
		String id;
		String title;
		UD2Widget<?> widget;
		final int x, y;
		final int xSpan, ySpan;
		final String confirmQuestion;
		final boolean closeDialogOnChange;
		final Class<?> propertyClass;
		final boolean rightJustify;
		final String cardPanelName; // If null, this (sub)property is displayed by itself. If not null, this is a property belonging to a panel with multiple cards.
		final String cardPropId; // If cardPanelName is non-null, this is the property ID for determining which card of the card panel is visible.
		final String cardVal; // If cardPanelName is non-null, this is a cards key for this card that will be displayed with the card layout if the property identified by cardPropId = cardVal.
		
		/**
		 * Copies only the non-card fields, so the copy's card panel name, card property and card
		 * value are null; it reuses the same widget object, and propertyClass is derived again
		 * from that widget.
		 */
		public Entry(Entry e) {
			this(e.id, e.title, e.widget, e.x, e.y, e.xSpan, e.ySpan, e.confirmQuestion, e.closeDialogOnChange);
		}
		
		public Entry(String id,String title,UD2Widget<?> widget,int x,int y,int xSpan,int ySpan){
	    	this(id,title, widget, x, y, xSpan, ySpan, null, false);
	    }

		public Entry(String id,String title,UD2Widget<?> widget,int x,int y,int xSpan,int ySpan,String confirmQuestion,boolean closeDialogOnChange){
	    	this(id,title, widget, null, null, null, x, y, xSpan, ySpan, confirmQuestion, closeDialogOnChange);
	    }

		public Entry(String id,String title,UD2Widget<?> widget,String cardPanelName,String cardPropId,String cardVal, int x,int y,int xSpan,int ySpan){
	    	this(id,title, widget, cardPanelName, cardPropId, cardVal, x, y, xSpan, ySpan, null, false);
	    }
		
	    /**
	     * A negative x is a right-justify flag, not a position: x = -2 stores x = 2 and
	     * rightJustify = true. propertyClass is computed last because determinePropertyClass reads
	     * the widget set at the start.
	     */
	    public Entry(String id,String title,UD2Widget<?> widget,String cardPanelName,String cardPropId,String cardVal, int x,int y,int xSpan,int ySpan,String confirmQuestion,boolean closeDialogOnChange){

	    	setId(id);
	    	setTitle(title);
	    	setWidget(widget);
	        if(x < 0){
	            this.x = -x;
	            this.rightJustify = true;
	        } else {
	            this.x = x;
	            this.rightJustify = false;
	        }
	        this.y = y;
	        this.xSpan = xSpan;
	        this.ySpan = ySpan;
	        this.confirmQuestion = confirmQuestion;
	        this.closeDialogOnChange = closeDialogOnChange;
	        this.cardPanelName = cardPanelName;
	        this.cardPropId = cardPropId;
	        this.cardVal = cardVal;
	        this.propertyClass = determinePropertyClass();
	    }
	    
	    /**
	     * A checkbox maps to Boolean. Any other non-null widget maps to the runtime class of its
	     * current value, so that value must already be non-null here. A null widget fails both
	     * instanceof tests and maps to Integer. The result picks which typed listener the
	     * constructor attaches.
	     */
	    private Class<?> determinePropertyClass() {
	    	if(widget instanceof UD2CheckBoxWidget) {
    			return Boolean.class;
    		} else if(widget instanceof UD2Widget) {
    			return widget.getValue().getClass();
    		} else {
    			return Integer.class;
    		}
	    }
	    
	    Class getPropertyClass() {
	    	return this.propertyClass;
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
	 * Each helper appends one "prefix id:value" token, with a null value written as empty:
	 * addStr(list, "NAME", "a") adds "$NAME:a", and addBool(list, "X", true) adds "#X:1".
	 */
	private static void addStr(ArrayList<String> list,String propId,String val) {
	    list.add("$"+propId+":"+(val == null ? "" : val));
	}

	private static void addInt(ArrayList<String> list,String propId,Integer val) {
	    list.add("#"+propId+":"+(val == null ? "" : val));
	}

	private static void addBool(ArrayList<String> list,String propId,Boolean val) {
	    list.add("#"+propId+":"+(val == null ? "" : (val ? "1" : "0")));
	}
    
	/**
	 * The dialog is constructed on the caller's thread, but openDialog, which blocks because the
	 * dialog is modal, is deferred to the Swing event thread.
	 */
	public static void openDialogBox(int curProfileNum,String nodeDefId) 
	{
        UXTNodeServerAddNodeDialog d = new UXTNodeServerAddNodeDialog(curProfileNum,nodeDefId);
        
        if (d != null)
        {
            final UXTNodeServerAddNodeDialog dAsync = d;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dAsync.openDialog();
                }
            });
        }
    }

	/**
	 * Parented to the shared application frame. When the profile has no connection, def stays null
	 * and the dialog is never shown.
	 */
	public UXTNodeServerAddNodeDialog(int curProfileNum,String nodeDefId)
	{
		super (GUISystem.udFrame);
		
		this.nodeDefId = nodeDefId;
		this.curProfileNum = curProfileNum;

		UXTNodeServer connection = uxt.nodeServerMgr.getConnection(this.curProfileNum);
		
		if (connection == null) {
			def = null;
		} else {
			def = new AddNodeDef(connection);
			this.entries = def.getEntries();
			for(Entry entry : entries) {
				entryMap.put(entry.getId(), entry);
				// Existing listeners are cleared first, so each widget reports only to the typed
				// listener matching its property class. A class outside the four checked below
				// gets no listener at all.
				entry.getWidget().removeAllValueChangeListeners();
		    	if(entry.getPropertyClass() == Boolean.class) {
					entry.getWidget().addValueChangeListener(boolListener);		    		
		    	} else if(entry.getPropertyClass() == String.class) {
		    		entry.getWidget().addValueChangeListener(stringListener);
		    	} else if(entry.getPropertyClass() == Integer.class) {
		    		entry.getWidget().addValueChangeListener(intListener);
		    	} else if(entry.getPropertyClass() == NCAEntry.class) {
		    		entry.getWidget().addValueChangeListener(ncaListener);
		    	}

			}
		}
	}
	
	/**
	 * Does nothing without a connection. Otherwise it builds the form, scrolls it to the top and
	 * centres the dialog; setVisible stays blocked until closeDialog hides it.
	 */
	void openDialog() 
	{
		if (def == null) {
			return;
		}
		super.setTitle("Add Node");
        this.setModal(true);
        
        buildPanel(null);

        UDJavaTricks.scrollPaneTop(formScrollPane);
        
        GUISystem.centerComponent(this, 0, 0);
        
        this.setVisible(true);	// this call is blocking
	}
	
	void closeDialog() 
	{
		this.setVisible(false);
	}
	

	/**
	 * Runs in two passes over entries. The first pass creates one CardLayout panel per card panel
	 * name, adds every member widget as a card named by its cardVal, and makes the first member's
	 * value the initial current card. The second pass places each plain widget at its own cell and
	 * each card panel once, at the cell of its first member in array order.
	 */
	void buildPanel(String panelTitle) 
	{
        int w = 100;
        int xMax = 0;
        int yMax = 0;

    	JPanel formPanel = new JPanel();
    	
        formPanel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.fill = GridBagConstraints.VERTICAL;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.LINE_START;
        gc.insets = new Insets(0,0,2,2);
        
        // Holds panels not yet placed on the form; the second pass removes a name when it places
        // that panel, so later members of the same panel add nothing.
        Set<String> cardPanelsProcessed = new TreeSet<String>();
	    
        for (Entry e : entries) {
        	if(e.cardPanelName != null) {
        		Map<String, Entry> m = cardMaps.get(e.cardPanelName);
        		if(m == null) {
        			m = new TreeMap<String, Entry>();
        			cardMaps.put(e.cardPanelName,m); 
        		}
        		
        		// Add this key/card to the sub-map for this card panel.
        		m.put(e.cardVal,e); 
        		
        		// Add the mapping of card panel -> property that drives the card panel
        		cardPanelNameToPropMap.put(e.cardPanelName, e.cardPropId);
        		
        		// Add mapping of this property -> card panel
        		propToCardPanelNameMap.put(e.id, e.cardPanelName);
        		
        		JPanel panel = cardPanelMap.get(e.cardPanelName);
        		if(panel == null) {
        			panel = new JPanel(new CardLayout());
        			
        			// If this is the first time we created the panel, link to it by the name and set its current card.
            		cardPanelMap.put(e.cardPanelName, panel);
            		cardPanelNameToCurCardMap.put(e.cardPanelName, e.cardVal);
            		cardPanelsProcessed.add(e.cardPanelName);
        		}
        		
        		panel.add(e.getWidget(), e.cardVal);
        	}
        }
        
        for (Entry e : entries) {
            // rightJustify is tested before span, so an entry built with x = -1 and xSpan = 2
            // still anchors EAST; x = 1, xSpan = 2 gives CENTER; x = 1, xSpan = 1 gives
            // LINE_START.
            gc.anchor = e.rightJustify ? GridBagConstraints.EAST : e.xSpan > 1 ? GridBagConstraints.CENTER : GridBagConstraints.LINE_START; // you can't/shouldn't "right justify" a control that is going to span a grid cells
            gc.gridx = e.x;
            gc.gridy = e.y;
            gc.gridwidth = e.xSpan;
            gc.gridheight = e.ySpan;
            
            if(e.cardPanelName != null) {
            	if(cardPanelsProcessed.contains(e.cardPanelName)) {
                	cardPanelsProcessed.remove(e.cardPanelName);
            		JPanel panel = cardPanelMap.get(e.cardPanelName);
            		
            		if(panel != null) {
                		formPanel.add(panel, gc);
            		}
            	}
            } else {
            	formPanel.add(e.getWidget(), gc);
            }

            // keep track of form panel min/max grid x/y values
            if (e.x > xMax)
                xMax = e.x;
            if (e.x < w)
                w = e.x;
            if (e.y > yMax)
                yMax = e.y;
        }

        // build scroll pane for form panel
        Dimension d = formPanel.getPreferredSize();

        formScrollPane = new JScrollPane(formPanel);
        formScrollPane.setBorder(null);

        // Height is capped at 480 so a long form scrolls, while the full preferred width is kept
        // as both minimum and preferred viewport width.
        if (d.height > 480) {
            d.height = 480;
        }

        // set min size of form panel to width of form
        formScrollPane.getViewport().setMinimumSize(new Dimension(d.width, 32));

        // set preferred size to width of form and preferred height
        formScrollPane.getViewport().setPreferredSize(new Dimension(d.width, d.height));

        // build button panel

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new FlowLayout());

        // The Cancel button is kept in doneButton; actionPerformed tells the buttons apart by
        // comparing the event source with these fields.
        doneButton = new JButton("Cancel");
        doneButton.setOpaque(false);
        doneButton.addActionListener(this);
        
        saveButton = new JButton("Ok");
        saveButton.setOpaque(false);
        saveButton.addActionListener(this);
        
        buttonPanel.add(saveButton);
        buttonPanel.add(doneButton);

        // put it all together and draw it
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints cgc = new GridBagConstraints();

        cgc.gridx = 0;
        cgc.gridy = 0;
        cgc.weighty = 0;
        cgc.fill = GridBagConstraints.HORIZONTAL;
        cgc.anchor = GridBagConstraints.PAGE_START;

        // The title row is optional; since gridy is incremented whether or not it is added, the
        // form always sits in row 1 and the buttons in row 2. openDialog passes null.
        if (panelTitle != null) {
            JPanel title = new JPanel();
            title.setLayout(new FlowLayout());	
            title.add(new JLabel(panelTitle));
            contentPane.add(title, cgc);
        }

        cgc.gridy++;
        cgc.weighty = 1;
        cgc.fill = GridBagConstraints.BOTH;
        cgc.anchor = GridBagConstraints.CENTER;
        contentPane.add(formScrollPane, cgc);

        cgc.gridy++;
        cgc.weighty = 0;
        cgc.fill = GridBagConstraints.NONE;
        cgc.anchor = GridBagConstraints.PAGE_END;
        contentPane.add(buttonPanel, cgc);

        Dimension dsp = formScrollPane.getPreferredSize();
        Dimension dcp = contentPane.getPreferredSize();

        // now set preferred size of this dialog box
        int widthMax = dsp.width > dcp.width ? dsp.width : dcp.width;
        // Width is the larger of the scroll pane and content pane preferred widths, with a floor
        // of 300. For example, 450 and 460 give 460, plus 32 makes 492. Height is the content
        // pane's preferred height plus 40, and the minimum height is fixed at 132.
        if (widthMax < 300)
            widthMax = 300;
        
        Dimension dim = new Dimension(widthMax + 32, dcp.height + 40);
        super.setMinimumSize(new Dimension(dim.width, 132));
        super.setSize(dim);
    }

	// Called when one of the widgets in the dialog box is changed.
	void onWidgetValueChange(UD2Widget<?> widget, String value) 
	{
		
	}
	
	/**
	 * Shows the stored current card in each card panel; the loop variable holds a panel name, not
	 * a property id.
	 */
	private void showCurrentCards() {
		for(String propName : this.cardPanelNameToCurCardMap.keySet()) {
			JPanel panel = this.cardPanelMap.get(propName);
			
			if(panel != null) {
				String cardValue = this.cardPanelNameToCurCardMap.get(propName);
				CardLayout l = (CardLayout)panel.getLayout();
				l.show(panel, cardValue);
			}
		}
	}
	
	/**
	 * A property outside any card panel comes from entryMap. A card member instead resolves to the
	 * entry for its panel's current card, which may have a different id from the one asked for.
	 * Before buildPanel fills the card maps, every lookup goes through entryMap.
	 */
	Entry getEntry(String propertyId) {
		String cardPanelName = this.propToCardPanelNameMap.get(propertyId);
		
		if(cardPanelName == null) {
			return this.entryMap.get(propertyId);
		} else {
			String panelVal = this.cardPanelNameToCurCardMap.get(cardPanelName);
			Map<String, Entry> cardMap = this.cardMaps.get(cardPanelName);
			Entry retVal = cardMap.get(panelVal);
			return retVal;
		}
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == saveButton) {
		    this.onSave();
		} else if (e.getSource() == doneButton) {
		    this.onDone();
		}
	}

	/**
	 * Hides the dialog without sending anything, which releases the blocked setVisible call in
	 * openDialog.
	 */
	public boolean onDone() 
	{
		closeDialog();
		return true;
	}

	/**
	 * Requires entries with ids NAME, ADDR and PADDR. Each value is read as text, and an empty
	 * primary address is passed as null. The REST call is queued with invokeLater, so it runs on
	 * the event thread after this handler returns and the dialog is already hidden.
	 */
	public boolean onSave() 
	{
		String name = getEntry("NAME").getWidget().getValue().toString();
		String addr = getEntry("ADDR").getWidget().getValue().toString();
		String paddr = getEntry("PADDR").getWidget().getValue().toString();
		
		final String nodeAddr = addr;
		final String nodeName = name;
		final String pnodeAddr = paddr == null || paddr.length() == 0 ? null : paddr;
				
        SwingUtilities.invokeLater(new Runnable() {
        	
            public void run() {
            	uxt.rest.addNode(curProfileNum, nodeDefId, nodeAddr, nodeName, pnodeAddr);
            }
        });
        closeDialog();
		return true;
	}
	
	/**
	 * Definition for the add-node form: three labelled text fields built against the given
	 * connection.
	 */
	private class AddNodeDef extends Def {
		
		UXTNodeServer ns;
		Entry[] propDefs;
		
		public AddNodeDef(UXTNodeServer ns) {
			this.ns = ns;
		}
		
		@Override
		public String getKeyword() {
			return "add";
		}

		@Override
		public Entry[] getEntries() 
		{
			// propDefs is cached per AddNodeDef instance, so repeated calls return the same array
			// and the same widget objects; each new dialog creates its own AddNodeDef and
			// therefore its own widgets.
			synchronized (initSyncObj) 
	        {
				// return cached copy if we have it
				if (propDefs != null) 
					return propDefs;

		        int labelWidth = 140;
		        int textBoxWidth = 300;

		        // All three fields sit in grid column 1, rows 1 to 3, one cell each, with
		        // 140-pixel labels and 300-pixel text boxes; none of them belongs to a card panel.
		        propDefs = new Entry[] {
		        		new Entry("NAME", null, labStr("Name", labelWidth, new UD2TextFieldWidget(textBoxWidth, 1, 20)), 1, 1, 1, 1),
		        		new Entry("ADDR", null, labStr("Node Address", labelWidth, new UD2TextFieldWidget(textBoxWidth, 1, 30)), 1, 2, 1, 1),
		        		new Entry("PADDR", null, labStr("Primary Node Address", labelWidth, new UD2TextFieldWidget(textBoxWidth, 1, 30)), 1, 3, 1, 1),
		        };
	        }
			
			return propDefs;
		}
		
	}


}
