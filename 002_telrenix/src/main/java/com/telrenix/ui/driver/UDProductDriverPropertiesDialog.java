/*
 * Shows a modal dialog of device option widgets for one tree node. Each Entry is placed on a grid
 * by its position and span, and entries that share a card panel name are stacked in a CardLayout
 * whose visible card is chosen by a device property. Opening the dialog builds the panel, then
 * refresh asks the node's device for its properties as XML and applies them to the widgets on the
 * event thread. Widget value changes reach onWidgetValueChange through a per-type listener, which
 * sends the new value to the device on a background thread and refreshes again.
 */
package com.telrenix.ui.driver;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.tree.UDTreeNode;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 *
 * A properties dialog for a product driver.
 *
 */
public class UDProductDriverPropertiesDialog extends JDialog implements ActionListener 
{
    /**
     * Command names passed to the device's sendDeviceSpecific call to set one property, read
     * properties as XML, and ask the device to query its configuration.
     */
    private final String DEVICE_SPECIFIC_SET_PROPERTY = "SETPROP";
    private final String DEVICE_SPECIFIC_GET_PROPERTIES = "GETPROPS";
    private final String DEVICE_SPECIFIC_QUERY_PROPERTIES = "QRYPROPS";
	/**
	 * Entries in array order. This order decides the grid add order, which entry's cell a card
	 * panel takes, and which entry matches a widget first in onWidgetValueChange.
	 */
	Entry [] entries;
	/**
	 * Entries by id for lookups outside card panels; a later entry with a duplicate id replaces
	 * the earlier one.
	 */
	Map<String, Entry> entryMap = new TreeMap<String, Entry>();
	JButton doneButton;
	JButton queryButton;
	JScrollPane formScrollPane;
	/**
	 * Node set by refresh and read by the query and change handlers, which copy it into a local
	 * before starting their threads.
	 */
	UDTreeNode curNode;

	/**
	 * When true, the refresh after a property change reloads all properties; when false, it
	 * reloads only the changed one.
	 */
	final boolean bFastGetProperties;
	final boolean bShowBatteryPoweredDevicePopup;
	
	/**
	 * Card panel name to a map from card value to the entry shown on that card; filled by
	 * buildPanel.
	 */
	Map <String, Map<String, Entry> > cardMaps = new TreeMap<String, Map<String, Entry> >();
	/**
	 * Card panel name to the id of the device property whose value selects the visible card.
	 */
	Map <String, String> cardPanelNameToPropMap = new TreeMap<String, String>();
	/**
	 * Entry id to its card panel name; ids absent here belong to plain grid entries.
	 */
	Map <String, String> propToCardPanelNameMap = new TreeMap<String, String>();
	/**
	 * Card panel name to its JPanel with a CardLayout, in which each card is named by the entry's
	 * cardVal.
	 */
	Map<String, JPanel> cardPanelMap = new TreeMap<String, JPanel>();
	/**
	 * Card panel name to the card value now shown. It starts at the first entry's cardVal and is
	 * updated from the device XML in updatePropertyWidgets.
	 */
	Map<String, String> cardPanelNameToCurCardMap = new TreeMap<String, String>(); 

	/**
     * A single entry in the properties dialog.
	 */
	public static class Entry
	{
	    /** id is the id in the properties properties dialog. */
		String id;
		
		/** title is the title in the dialog. */
		String title;
		
		/** widget is the UI widget for the Entry. */
		UD2Widget<?> widget;
		
		/**
		 * Grid cell and span in GridBagLayout units; x is stored as a non-negative column, and its
		 * sign is moved into rightJustify.
		 */
		final int x, y, xSpan, ySpan;
		final String confirmQuestion;
		/**
		 * Value type the widget edits, fixed at construction. It picks both the listener wired in
		 * the dialog constructor and how an integer from the device is converted.
		 */
		final Class<?> propertyClass;
		final boolean closeDialogOnChange;	
		final boolean rightJustify;
		/**
		 * The card fields are null for plain entries. When set, the entry's widget becomes the
		 * card named cardVal inside the panel cardPanelName, selected by the property cardPropId.
		 */
		final String cardPanelName;
		final String cardPropId;
		final String cardVal;
		
		/**
		 * Copies the id, title, widget, position, spans, question and close flag. The card fields
		 * of the copy are null, and the widget instance is shared.
		 */
		public Entry(Entry e)
		{
		    this(e.id, e.title, e.widget, e.x, e.y, e.xSpan, e.ySpan, e.confirmQuestion, e.closeDialogOnChange);
		}

		/**
		 * Plain grid entry with no confirmation and no closing on change.
		 */
		public Entry(String id, String title, UD2Widget<?> widget, int x, int y, int xSpan, int ySpan)
		{
			this(id, title, widget, x, y, xSpan, ySpan, null, false);
		}

		/**
		 * A non-null confirmQuestion is asked before a change is sent; closeDialogOnChange hides
		 * the dialog and skips the follow-up refresh.
		 */
		public Entry(String id, String title, UD2Widget<?> widget, int x, int y, int xSpan, int ySpan,
				String confirmQuestion, boolean closeDialogOnChange)
		{
			this(id, title, widget, null, null, null, x, y, xSpan, ySpan, confirmQuestion, closeDialogOnChange);
		}

		/**
		 * Card entry with no confirmation and no closing on change.
		 */
		public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName,
		        String cardPropId, String cardVal, int x, int y, int xSpan, int ySpan)
		{
		    this(id, title, widget, cardPanelName, cardPropId, cardVal, x, y, xSpan, ySpan, null, false);
		}
		
		public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName,
		        String cardPropId, String cardVal, int x, int y, int xSpan, int ySpan,
		        String confirmQuestion, boolean closeDialogOnChange)
		{
			this.setId(id);
			this.setTitle(title);
			this.setWidget(widget);
			
			// A negative x means right-justify in column -x; for example, x = -2 places the entry
			// in column 2 anchored EAST. Column 0 cannot be right-justified this way.
			if (x < 0)
			{
				this.x = -x;
				rightJustify = true;
			}
			else
			{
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
			// Runs last because it reads the widget set above.
			propertyClass = determinePropertyClass();
		}

		private Class<?> determinePropertyClass()
		{
			// Check boxes map to Boolean before the general case. Any other non-null widget yields
			// the runtime class of its current value, and a null widget falls back to Integer.
			if (widget instanceof UD2CheckBoxWidget) 
			{
				return Boolean.class;
			}
			
			if (widget instanceof UD2Widget<?>)
			{
				return widget.getValue().getClass();
			}
			
			return Integer.class;
		}
		
		Class getPropertyClass() 
		{
			return propertyClass;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public UD2Widget<?> getWidget()
		{
			return widget;
		}

		public void setWidget(UD2Widget<?> widget)
		{
			this.widget = widget;
		}

	}

	/**
	 * Defaults: the battery popup flag is off and fast refresh is on.
	 */
	public UDProductDriverPropertiesDialog(Entry[] entries)
	{
	    this(entries, false);
	}
	
    public UDProductDriverPropertiesDialog(Entry[] entries, boolean bShowBatteryPoweredDevicePopup) 
    {
        this(entries,bShowBatteryPoweredDevicePopup,true);
    }

    public UDProductDriverPropertiesDialog(Entry[] entries, boolean bShowBatteryPoweredDevicePopup, 
                                           boolean bFastGetProperties) 
    {
        // The main application frame owns the dialog.
        super(GUISystem.udFrame);
        this.bFastGetProperties = bFastGetProperties;
        this.bShowBatteryPoweredDevicePopup = bShowBatteryPoweredDevicePopup;
        this.entries = entries;
        // Field initializers, including the three listeners, run before this body, so the
        // listeners are non-null here.
        for (Entry e : entries) 
        {
            entryMap.put(e.getId(), e);
            
            // Clears listeners left by any earlier dialog that used the same widget, so changes
            // report only to this one. Widgets whose value type is none of Boolean, Integer or
            // NCAEntry get no listener, so their changes are not sent.
            e.getWidget().removeAllValueChangeListeners();
            if (e.getPropertyClass() == Boolean.class) 
            {
                e.getWidget().addValueChangeListener(boolListener);
            } else if (e.getPropertyClass() == Integer.class) 
            {
                e.getWidget().addValueChangeListener(intListener);
            } else if (e.getPropertyClass() == NCAEntry.class) 
            {
                e.getWidget().addValueChangeListener(ncaListener);
            }
        }
    }

    /**
     * Open the dialog for a particular tree node.
     */
    void openDialog(UDTreeNode curNode) 
    {
        // The dialog is built with no title row, loaded, then shown modally, so setVisible returns
        // only after closeDialog hides it.
        super.setTitle("Device Options for " + curNode.name);		
        setModal(true);
        buildPanel(null);
        refresh(curNode);
        UDJavaTricks.scrollPaneTop(formScrollPane);
        GUISystem.centerComponent(this, 0, 0);
        setVisible(true);
    }

    void closeDialog() 
    {
        setVisible(false);
    }

    /**
     * Build the inner JPanel that goes into the scrol pane.
     */
    void buildPanel(String title) 
    {
        // Lays out the entries on a GridBagLayout panel in two passes. The first groups card
        // entries into one CardLayout panel per card panel name; the second places plain widgets
        // and each card panel in its cell.
        int maxX = 0, minX = 100, maxY = 0;
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(0, 0, 5, 5);
        
        Set<String> cardPanelNames = new TreeSet<String>();
        
        for (Entry entry : entries) 
        {
        	
        	if (entry.cardPanelName != null)
        	{
        		Map<String, Entry> cardMap = cardMaps.get(entry.cardPanelName);
        		if (cardMap == null)
        		{
        			cardMap = new TreeMap<String, Entry>();
        			cardMaps.put(entry.cardPanelName, cardMap);
        		}
        		
        		cardMap.put(entry.cardVal, entry);
        		// The last entry of a panel decides which property selects its card.
        		cardPanelNameToPropMap.put(entry.cardPanelName, entry.cardPropId);
        		propToCardPanelNameMap.put(entry.id, entry.cardPanelName);
        		
        		JPanel cardPanel = cardPanelMap.get(entry.cardPanelName);
        		if (cardPanel == null)
        		{
        			cardPanel = new JPanel(new CardLayout());
        			cardPanelMap.put(entry.cardPanelName, cardPanel);
        			// The first entry of each panel, in array order, gives its initial card.
        			cardPanelNameToCurCardMap.put(entry.cardPanelName, entry.cardVal);
        		}
        		cardPanelNames.add(entry.cardPanelName);
        		cardPanel.add(entry.getWidget(), entry.cardVal);
        	}
        }
        
        for (Entry entry : entries) 
        {
        	// Right-justified entries anchor EAST, spanning entries CENTER and others LINE_START;
        	// for example, x 1 with xSpan 2 centres the widget across columns 1 and 2.
        	gbc.anchor = 
        		entry.rightJustify ? GridBagConstraints.EAST 
        				: (entry.xSpan > 1 ? GridBagConstraints.CENTER 
        						: GridBagConstraints.LINE_START);
            gbc.gridx = entry.x;
            gbc.gridy = entry.y;
            gbc.gridwidth = entry.xSpan;
            gbc.gridheight = entry.ySpan;
            
            if (entry.cardPanelName != null)
            {
            	// The card panel is added once, at the cell and anchor of its first entry in array
            	// order. Removing the name makes later entries of that panel add nothing.
            	if (cardPanelNames.contains(entry.cardPanelName))
            	{
            		cardPanelNames.remove(entry.cardPanelName);
            		JPanel cardPane = cardPanelMap.get(entry.cardPanelName);
            		if (cardPane != null)
            		{
            			panel.add(cardPane, gbc);
            		}
            	}
            }
            else
            {
            	panel.add(entry.getWidget(), gbc);
            }
            if (entry.x > maxX)
            {
            	maxX = entry.x;
            }
            if (entry.x < minX)
            {
            	minX = entry.x;
            }
            if (entry.y > maxY)
            {
            	maxY = entry.y;
            }
        }
        
        Dimension panelD = panel.getPreferredSize();
        formScrollPane = new JScrollPane(panel);
        formScrollPane.setBorder(null);
        // The viewport's preferred height is capped at 480 pixels, so longer forms scroll.
        if (panelD.height > 480)
        {
        	panelD.height = 480;
        }
        formScrollPane.getViewport().setMinimumSize(new Dimension(panelD.width,32));
        formScrollPane.getViewport().setPreferredSize(new Dimension(panelD.width,panelD.height));

        // third build the buttons panel
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(new FlowLayout());
        // Buttons are recreated on each build, and actionPerformed compares event sources to these
        // fields, so the fields must hold the buttons added below.
        queryButton = new JButton("Query");    
        queryButton.setOpaque(false);
        queryButton.addActionListener(this);
        doneButton = new JButton("Done");
        doneButton.setOpaque(false);
        doneButton.addActionListener(this);
        buttonsPanel.add(queryButton);
        buttonsPanel.add(doneButton);

        // finally put it all together - build local panels first
        // then add the modal 	
        Container cp = getContentPane();
        // Clears a previous build so that building again does not stack components.
        cp.removeAll();
        GridBagLayout gridbag = new GridBagLayout();
        cp.setLayout(gridbag);		
        GridBagConstraints dialogConstraints = new GridBagConstraints();
        dialogConstraints.gridx = 0;
        dialogConstraints.gridy = 0;
        dialogConstraints.weighty = 0;
        dialogConstraints.fill = GridBagConstraints.HORIZONTAL;
        dialogConstraints.anchor = GridBagConstraints.PAGE_START;      
        if (title != null) 
        {
            JPanel titlePanel = new JPanel();
            titlePanel.setLayout(new FlowLayout());
            titlePanel.add(new JLabel(title));
            cp.add(titlePanel, dialogConstraints);
        }
        // gridy advances even with no title, so the form always sits in row 1 and the buttons in
        // row 2.
        dialogConstraints.gridy++;
        dialogConstraints.weighty = 1.0;
        // Only the form row has vertical weight, so resizing the dialog gives the extra height to
        // the scroll pane.
        dialogConstraints.fill = GridBagConstraints.BOTH;
        dialogConstraints.anchor = GridBagConstraints.CENTER;
        cp.add(formScrollPane, dialogConstraints);
        dialogConstraints.gridy++;
        dialogConstraints.weighty = 0;
        dialogConstraints.fill = GridBagConstraints.NONE;
        dialogConstraints.anchor = GridBagConstraints.PAGE_END;
        cp.add(buttonsPanel, dialogConstraints);

        Dimension scrollPaneDimension = formScrollPane.getPreferredSize();
        Dimension contentPaneDimension = cp.getPreferredSize();

        // Width is the larger preferred width, at least 300, plus 32; height is the content's
        // preferred height plus 40. For example, widths 250 and 280 become 300, giving a
        // 332-pixel-wide dialog.
        int width = scrollPaneDimension.width > contentPaneDimension.width ? scrollPaneDimension.width : contentPaneDimension.width;
        
        if (width < 300)
        {
        	width = 300;
        }

        Dimension dlgDimension = new Dimension(width+32, contentPaneDimension.height+40);
        // The minimum keeps the full width but lets the height shrink to 132.
        super.setMinimumSize(new Dimension(dlgDimension.width, 132));    	
        super.setSize(dlgDimension);
    }
    
    /**
     * Shows, for each card panel, the card recorded in cardPanelNameToCurCardMap; CardLayout.show
     * does nothing if no card has that name.
     */
    private void showCurrentCards()
    {
    	
    	for (String cardPanelName : cardPanelNameToCurCardMap.keySet())
        {
        	JPanel cardPanel = cardPanelMap.get(cardPanelName);
        	if (cardPanel != null)
        	{
        		String cardVal = cardPanelNameToCurCardMap.get(cardPanelName);
        		CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        		cardLayout.show(cardPanel, cardVal);
        	}

        }
    }
    

    /**
     * Reloads every property.
     */
    public void refresh(UDTreeNode curNode) 
    {
    	refresh(curNode, null);
    }
    
    /**
     * Fetches properties on the calling thread, then hands the XML to the event thread for the
     * widget updates. A null reply leaves the widgets unchanged, and a non-null onlyThisProp is
     * passed on to the device request.
     */
    public void refresh(UDTreeNode curNode, String onlyThisProp)
    {
        this.curNode = curNode;
        String xml = 
            (String)curNode.device.sendDeviceSpecific(
                    DEVICE_SPECIFIC_GET_PROPERTIES,  
                    curNode.id,
                    onlyThisProp,null,null,null);
        if (xml == null)
        {
            return;
        }

        SwingUtilities.invokeLater(new Runnable() 
        {

            @Override
            public void run() 
            {
                updatePropertyWidgets(xml);
            }
        });
    }
    
    /**
     * Resolves a property id to the entry to update. Plain ids come from entryMap, while an id on
     * a card panel resolves to the entry of that panel's current card, whatever id it carries. For
     * example, panel P with cards "1" and "2" and current card "2" returns the card-2 entry.
     */
    Entry getEntry(String prop)
    {
    	String cardPanelName = propToCardPanelNameMap.get(prop);
    	if (cardPanelName == null)
    	{
    		return entryMap.get(prop);
    	}
    	
    	String curCard = cardPanelNameToCurCardMap.get(cardPanelName);
    	Map<String, Entry> cardMap = cardMaps.get(cardPanelName);
    	return cardMap.get(curCard);
    }

    /**
     * Go through each widget that corresponds to an entry and
     * make sure it is consistent with the settings from the device.
     */
    void updatePropertyWidgets(String xml) 
    {
    	
    	// Reads the same XML twice. Pass 0 only records, for each card panel whose selecting
    	// property appears, the value text as its current card. Pass 1 then writes values into the
    	// widgets, so card entries resolve against the cards chosen in pass 0. Each child element
    	// carries an id attribute and its value as the text of its first child. Children with no
    	// child or a non-integer value are skipped in both passes.
    	for (int pass = 0; pass < 2; pass++)
    	{
	        XMLElement valuesElement = new XMLElement();
	        valuesElement.parseString(xml);
	
	        Vector kids = valuesElement.getChildren();
	        for (Iterator e = kids.iterator(); e.hasNext();) 
	        {
	            XMLElement thisOne = (XMLElement) e.next();
	            String id = thisOne.getProperty("id");
	            Vector innerKids = thisOne.getChildren();
	            if (innerKids.isEmpty())
	            {
	            	continue;
	            }
	            String valS = ((XMLElement)innerKids.get(0)).getContents();
	            Integer valI = UDUtil.parseInteger(valS, null);
	            if (valI == null)
	            {
	            	continue;
	            }
	            int val = valI;
	            
	            if (pass == 0)
	            {
	            	for (String cardPanelName : cardPanelNameToPropMap.keySet())
	            	{
	            		// Matching ignores case, and the card name is the raw text; for example,
	            		// id "mode" with text "2" selects card "2" on the panel whose cardPropId
	            		// is "MODE".
	            		if (cardPanelNameToPropMap.get(cardPanelName).equalsIgnoreCase(id))
	            		{
	            			cardPanelNameToCurCardMap.put(cardPanelName, valS);
	            		}
	            	}
	            	
	            	continue;
	            	
	            }

	            Entry en = getEntry(id);
	            if (en == null) {
	                continue;
	            }
	
	            // Change reports are off while the value is set, so loading device values does not
	            // fire the listeners and send the values back as SETPROP commands.
	            en.getWidget().setReportWidgetValueChanges(false);
	
	            if (en.getPropertyClass() == Integer.class) 
	            {
	                @SuppressWarnings("unchecked")
	                UD2Widget<Integer> w = (UD2Widget<Integer>) en.getWidget();
	                w.setValue(val);
	            } else if (en.getPropertyClass() == Boolean.class) 
	            {
	                @SuppressWarnings("unchecked")
	                UD2Widget<Boolean> w = (UD2Widget<Boolean>) en.getWidget();
	                // Any non-zero value means true.
	                w.setValue(val != 0);
	            } else if (en.getPropertyClass() == NCAEntry.class) 
	            {
	                @SuppressWarnings("unchecked")
	                UD2Widget<NCAEntry> w = (UD2Widget<NCAEntry>) en.getWidget();
	                NCAEntry oldVal = w.getValue();
	                // Keeps the widget's current command, or IPROPS when it has no value, and
	                // pairs it with the new number as text.
	                w.setValue(NCAEntry.getNCAEntry(oldVal == null ? "IPROPS" : oldVal.getCmd(), valI + ""));
	            }
	
	            en.getWidget().setReportWidgetValueChanges(true);
	        }
    	}
    	// Cards switch only after all values are loaded.
    	showCurrentCards();
    }

    @Override	
    public void actionPerformed(ActionEvent e) 
    {
        // Dispatches by source to the two buttons created in buildPanel.
        if (e.getSource() == queryButton)
        {
            onQuery();
        }
        else if (e.getSource() == doneButton)
        {
            onDone();
        }
    }
    
    /**
     * Close the dialog.
     */
    public  boolean onDone() 
    {
        closeDialog();
        return true; // let the parent class know the action was successful
    }

    /**
     * Query all configuration parameters on a separate thread, then refresh.
     */
    public  boolean onQuery() 
    {
        // The device query and the reload both block, so they run on a new thread; refresh then
        // posts the widget update back to the event thread.
        final UDTreeNode _curNode = curNode;
        
        // runs outside of the AWT thread
        Thread t = new Thread()
        {
            public void run()
            {
                _curNode.device.sendDeviceSpecific(DEVICE_SPECIFIC_QUERY_PROPERTIES, _curNode.id,null,null,null,null);   
                refresh(_curNode);
            }
        };
        
        t.start();
        return true; // let the parent class know the action was successful
    }

    void onWidgetValueChange(UD2Widget<?> widget, String newVal)
    {
        final UDTreeNode _curNode = curNode;
        // Ignores changes once the device no longer knows this node.
        if(_curNode.device.getNode(_curNode.id) == null) 
        {
            return;
        }
        
        for (final Entry e : entries)
        {
            // Matches by widget identity, and only the first matching entry is handled.
            if (e.widget == widget)
            {
                final String propVal = newVal;
                boolean okay = true;
                if (e.confirmQuestion != null)
                {
                    okay = UDGuiUtil.verifyAction(e.confirmQuestion, "Confirm");
                }
                if (!okay)
                {
                    // Declining the confirmation reloads the device values, so the widget shows
                    // the unchanged setting again.
                    refresh(_curNode);
                    return;
                }
               
                //If required, hide the dialog before call the refresh action...
                if (e.closeDialogOnChange) 
                {
                    closeDialog();
                }
                
                // A dialog closed on change is not refreshed.
                final boolean doRefresh = !e.closeDialogOnChange;
                Thread t = new Thread(new Runnable() 
                {   
                    @Override
                    public void run() 
                    {
                        _curNode.device.sendDeviceSpecific(DEVICE_SPECIFIC_SET_PROPERTY, _curNode.id, e.id, propVal,null,null);
                        
                        if (doRefresh) 
                        {
                            // With bFastGetProperties true, all properties are reloaded; otherwise
                            // only the changed id is reloaded.
                            refresh(_curNode,bFastGetProperties ? null : e.id);
                        }
                    }
                });
                t.start();
                break;
            }                
        }

    }

    
    /**
     * Each listener turns its typed value into the string sent with SETPROP: NCAEntry uses its
     * value, Integer its decimal text, and Boolean "1" or "0".
     */
    @SuppressWarnings("rawtypes")
    UD2WidgetListener <NCAEntry> ncaListener = new UD2WidgetListener<NCAEntry>() {
        @Override
        public void onValueChange(UD2Widget<NCAEntry> widget, NCAEntry value) {
            onWidgetValueChange(widget, value.getValue());
        }
    };
    @SuppressWarnings("rawtypes")
    UD2WidgetListener <Integer> intListener = new UD2WidgetListener<Integer>() {
        @Override
        public void onValueChange(UD2Widget<Integer> widget, Integer value) {
            onWidgetValueChange(widget, value.toString());
        }
    };
    
    @SuppressWarnings("rawtypes")
    UD2WidgetListener <Boolean> boolListener = new UD2WidgetListener<Boolean>() {
        @Override
        public void onValueChange(UD2Widget<Boolean> widget, Boolean value) {
            onWidgetValueChange(widget, value ? "1" : "0");
        }
    };
    

    
}
