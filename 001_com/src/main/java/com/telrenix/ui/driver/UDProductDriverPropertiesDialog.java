package com.telrenix.ui.driver;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDDebugLevel;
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
 * Default Dialog for UD Driven Devices
 * 
 * 
 * GETPROPS queries the properties and supplies the reply to a dialog
 * SETPROP is called when a property dialog field is changed to update it
 */
public class UDProductDriverPropertiesDialog extends JDialog implements ActionListener
{
   public static class Entry
   {
      /**
       * Create an entry based on another entry
       * @param entry - the entry
       */
      public Entry(Entry entry)
      {
         this( entry.id, entry.title, entry.widget, entry.x, entry.y, entry.xSpan, entry.ySpan, entry.confirmQuestion, entry.closeDialogOnChange);
      }
      
      /**
       * Create an entry representing a dialog item.
       * 
       * @param id -  the id corresponding to the ID UD sends if the item chnages
       * @param title - the title appears before the widget
       * @param widget - the widget for the item
       * @param x - the x location
       * @param y - the y location
       * @param xSpan - the span in the X direction
       * @param ySpan - the span in the y direction (might not always be 1, no matter what it seems like at first)
       */
      public Entry(String id, String title, UD2Widget<?> widget, int x, int y, int xSpan, int ySpan)
      {
         this(id,title, widget, x, y, xSpan, ySpan, null, false);
      }
      
      /**
       * Create an entry representing a dialog item.
       * @param id -  the id corresponding to the ID UD sends if the item chnages
       * @param title - the title appears before the widget
       * @param widget - the widget for the item
       * @param x - the x location
       * @param y - the y location
       * @param xSpan - the span in the X direction
       * @param ySpan - the span in the y direction(might not always be 1, no matter what it seems like at first)
       * @param confirmQuestion - the question to ask, if non- null, before sending this widgets command when it changes
       * @param closeDialogOnChange - true if the dialog should be closed prior to issuing the response, false if not.
       */
      public Entry(String id, String title, UD2Widget<?> widget, int x, int y, int xSpan, int ySpan, String confirmQuestion, boolean closeDialogOnChange)
      {
         this(id, title, widget, null, null, null, x, y, xSpan, ySpan, confirmQuestion, closeDialogOnChange);
      } 
      
      
      /**
       * Create an entry representing a dialog item.
       * 
       * @param id -  the id corresponding to the ID UD sends if the item chnages
       * @param title - the title appears before the widget
       * @param widget - the widget for the item
       * @param cardPanelName - the name of the card panel holding this widget (null means no card panel)
       * @param cardPropId - the id of the coresponding ID UD sens when the card selection changes
       * @param cardVal - the value corresponding to the card to be displayed (null means no card panel)
       * @param x - the x location
       * @param y - the y location
       * @param xSpan - the span in the X direction
       * @param ySpan - the span in the y direction (might not always be 1, no matter what it seems like at first)
       */
      public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName, String cardPropId, String cardVal, int x, int y, int xSpan, int ySpan)
      {
         this(id,title, widget, cardPanelName, cardPropId, cardVal, x, y, xSpan, ySpan, null, false);
      }
      
      /**
       * Create an entry representing a dialog item. A negative x means the widget is right justified.
       * @param id -  the id corresponding to the ID UD sends if the item chnages
       * @param title - the title appears before the widget
       * @param widget - the widget for the item
       * @param cardPanelName - the optional name of the card panel holding this widget. null means no panel.
       * @param cardPropId - the id of the coresponding ID UD sens when the card selection changes
       * @param cardVal - the value corresponding to the card to be displayed (null means no card panel)
       * @param x - the x location
       * @param y - the y location
       * @param xSpan - the span in the X direction
       * @param ySpan - the span in the y direction(might not always be 1, no matter what it seems like at first)
       * @param confirmQuestion - the question to ask, if non- null, before sending this widgets command when it changes
       * @param closeDialogOnChange - true if the dialog should be closed prior to issuing the response, false if not.
       */
      public Entry(String id, String title, UD2Widget<?> widget, String cardPanelName, String cardPropId, String cardVal, int x, int y, int xSpan, int ySpan, String confirmQuestion, boolean closeDialogOnChange)
      {
         // A negative x marks the widget as right justified and is stored as its absolute column,
         // so x = -2 puts the widget in column 2 anchored EAST. Column 0 cannot be right justified
         // because -0 is 0.
         setId(id);
         setTitle(title);
         setWidget(widget);
         if (x<0)
         {
            rightJustify=true;
            this.x = (-x);
         }
         else
         {
            rightJustify=false;
            this.x = x;
         }
         this.y = y;
         this.xSpan = xSpan;
         this.ySpan = ySpan;
         this.confirmQuestion = confirmQuestion;
         this.closeDialogOnChange=closeDialogOnChange;
         this.cardPanelName=cardPanelName;
         this.cardPropId=cardPropId;
         this.cardVal=cardVal;
         // This must run after setWidget, since the class is taken from the widget's value at
         // construction time.
         this.propertyClass = determinePropertyClass();
      }
      
      /**
       * Based on the component, determine the property type. A checkbox gives a boolean,
       * any other widget gives the class of its current value, and no widget gives an int.
       * @return the correct property class
       */
      private Class<?> determinePropertyClass()
      {
         if (widget instanceof UD2CheckBoxWidget) return Boolean.class;
         // For a non-checkbox widget the class comes from its current value, so that value must be
         // non-null here or getClass() throws. A widget whose value class is not Integer, Boolean
         // or NCAEntry gets no change listener and is never updated from the device.
         if (widget instanceof UD2Widget)
            return widget.getValue().getClass();
         return Integer.class;
      }
      
      Class getPropertyClass()
      {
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

      String id;
      String title;
      UD2Widget<?> widget; 
      final int x;
      final int y;
      final int xSpan;
      final int ySpan;
      final String confirmQuestion;
      final Class<?> propertyClass;
      final boolean closeDialogOnChange;
      final boolean rightJustify;
      final String cardPanelName;
      final String cardPropId;
      final String cardVal;
   }
   
   Entry[] entries;
   Map<String, Entry> entryMap=new TreeMap<String, Entry>();
   
   JButton doneButton;
   JButton queryButton;
   JScrollPane formScrollPane;
   UDTreeNode curNode;
   boolean bGetIsQuery=false;
   
   final boolean bFastGetProperties;
   final boolean bShowBatteryPoweredDevicePopup;
   
   public UDProductDriverPropertiesDialog(Entry[] entries)
   {
      this(entries, false);
   }
   
   public UDProductDriverPropertiesDialog(Entry[] entries, boolean bShowBatteryPoweredDevicePopup)
   {
      this(  entries, bShowBatteryPoweredDevicePopup, true);
   }
   
   public UDProductDriverPropertiesDialog(Entry[] entries, boolean bShowBatteryPoweredDevicePopup, boolean bFastGetProperties)
   {
      super(GUISystem.udFrame); 
      this.bFastGetProperties = bFastGetProperties;
      this.bShowBatteryPoweredDevicePopup = bShowBatteryPoweredDevicePopup;
      this.entries=entries;
      for (Entry entry: entries)
      {
         // With duplicate ids, the last entry wins in entryMap. Entries inside card panels are
         // resolved through getEntry instead.
         entryMap.put(entry.getId(), entry);
         // Existing listeners are dropped first, so a widget instance reused across dialogs
         // reports only to this dialog and not to an earlier one.
         entry.getWidget().removeAllValueChangeListeners();
         if (entry.getPropertyClass()==Boolean.class)
            entry.getWidget().addValueChangeListener(boolListener);
         else if (entry.getPropertyClass()==Integer.class)
            entry.getWidget().addValueChangeListener(intListener);
         else if (entry.getPropertyClass()==NCAEntry.class)
            entry.getWidget().addValueChangeListener(ncaListener);
      }
   }
   
   /**
    * Opens this dialog
    */
   public void openDialog(UDTreeNode node)
   {
      super.setTitle("Device Options for " + node.name);
      super.setModal(true);
      
      //this call is necessary to build the panel prior to centering the component
      buildPanel(null);
      
      refresh(node);
   
      UDJavaTricks.scrollPaneTop(this.formScrollPane);
      GUISystem.centerComponent(this, 0, 0);
      
      // The dialog is modal, so this blocks until closeDialog hides it. Refresh updates queued
      // with invokeLater still run meanwhile.
      super.setVisible(true);
   }
   
   /**
    * Closes this dialog
    */
   public void closeDialog()
   {
      super.setVisible(false);
   }
   
   /**
    * Notes that getting the properties already queries the device, so the Query button
    * does not send a separate query request before refreshing.
    * @param bGetIsQuery
    */
   public void setGetIsQuery(boolean bGetIsQuery)
   {
      this.bGetIsQuery=bGetIsQuery;
   }

   /**
    * Constructs the property panel
    */
   void buildPanel(String groupName)
   {
      int minX=100;
      int maxX=0;
      int maxY=0;
      
      JPanel occupied = new JPanel();
      occupied.setLayout(new GridBagLayout());
      
      GridBagConstraints gridConstraints = new GridBagConstraints();
      gridConstraints.fill = GridBagConstraints.VERTICAL;
      gridConstraints.weightx = 0;
      gridConstraints.weighty = 0;
      gridConstraints.gridx = 0;
      gridConstraints.gridy = 0;
      gridConstraints.anchor = GridBagConstraints.LINE_START;
      gridConstraints.insets = new Insets(0, 0 , 5, 5);
      
      Set<String> builtCardPanels = new TreeSet<String>();

      //building maps and card panels
      for (Entry entry : entries) {
         if (entry.cardPanelName != null) {
            Map<String, Entry> entryOfCard = cardMaps.get(entry.cardPanelName);
            if (entryOfCard == null) {
               entryOfCard = new TreeMap<String, Entry>();
               cardMaps.put(entry.cardPanelName, entryOfCard);
            }
            entryOfCard.put(entry.cardVal, entry);
            cardPanelNameToPropMap.put(entry.cardPanelName, entry.cardPropId);
            propToCardPanelNameMap.put(entry.id, entry.cardPanelName);

            JPanel cardPanel = cardPanelMap.get(entry.cardPanelName);
            if (cardPanel == null) {
               cardPanel = new JPanel(new CardLayout());
               cardPanelMap.put(entry.cardPanelName, cardPanel);
               cardPanelNameToCurCardMap.put(entry.cardPanelName, entry.cardVal);
               builtCardPanels.add(entry.cardPanelName);
            }
            cardPanel.add(entry.getWidget(), entry.cardVal);
         }
      }
      
      for (Entry entry : entries) {
         gridConstraints.anchor =
            (entry.rightJustify) ? GridBagConstraints.EAST : ((entry.xSpan > 1) ? GridBagConstraints.CENTER : GridBagConstraints.LINE_START);
         gridConstraints.gridx = entry.x;
         gridConstraints.gridy = entry.y;
         gridConstraints.gridwidth = entry.xSpan;
         gridConstraints.gridheight = entry.ySpan;
         if (entry.cardPanelName != null) {
            // A card panel is placed only once, at the grid position, span and anchor of its first
            // entry. Later entries of the same panel do not affect layout.
            if (builtCardPanels.contains(entry.cardPanelName)) {
               builtCardPanels.remove(entry.cardPanelName);

               final JPanel cardPanel = cardPanelMap.get(entry.cardPanelName);
               if (cardPanel != null) {
                  occupied.add(cardPanel, gridConstraints);
               }
            }
         } else {
            occupied.add(entry.getWidget(), gridConstraints);
         }
         
         if (entry.x>maxX) maxX=entry.x;
         if (entry.x<minX) minX=entry.x;
         if (entry.y>maxY) maxY=entry.y;
      }
      
      
      Dimension dim=occupied.getPreferredSize();
      formScrollPane= new JScrollPane(occupied);
      formScrollPane.setBorder(null);
      // The visible form is capped at 480 pixels high, and taller forms scroll. The viewport's
      // minimum height of 32 lets the dialog shrink to about one row.
      if (dim.height>480)
         dim.height=480;
      formScrollPane.getViewport().setMinimumSize(new Dimension(dim.width, 32));
      formScrollPane.getViewport().setPreferredSize(new Dimension(dim.width, dim.height));
      
      JPanel buttonPanel=new JPanel();
      buttonPanel.setOpaque(false);
      buttonPanel.setLayout(new FlowLayout());
      
      queryButton=new JButton("Query");
      queryButton.setOpaque(false);
      queryButton.addActionListener(this);
      doneButton=new JButton("Done");
      doneButton.setOpaque(false);
      doneButton.addActionListener(this);
      
      buttonPanel.add(queryButton);
      buttonPanel.add(doneButton);
      
      Container dlgPane = this.getContentPane();
      dlgPane.setLayout(new GridBagLayout());
      
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.PAGE_START;
      
      if (groupName!=null)
      {
         JPanel groupNamePanel=new JPanel();
         groupNamePanel.setLayout(new FlowLayout());
         groupNamePanel.add(new JLabel(groupName));
         dlgPane.add(groupNamePanel, constraints);
      }
      constraints.gridy++;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.CENTER;
      dlgPane.add(formScrollPane, constraints);

      constraints.gridy++;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.PAGE_END;
      dlgPane.add(buttonPanel, constraints);
      
      Dimension prefSize = this.formScrollPane.getPreferredSize();
      Dimension dlgprefsize = dlgPane.getPreferredSize();
      // The dialog is at least 300 pixels wide plus 32 for borders. For example, a preferred width
      // of 250 gives a width of 332, and 410 gives 442. The height adds 40 to the content's
      // preferred height.
      int prefWidth = ( prefSize.width > dlgprefsize.width ) ? prefSize.width : dlgprefsize.width;
      if ( prefWidth < 300 ) prefWidth = 300;
      dlgprefsize = new Dimension( prefWidth + 32, dlgprefsize.height + 40 );
      
      super.setMinimumSize(new Dimension(dlgprefsize.width, 132));
      super.setSize(dlgprefsize);
    }
   
   /**
    * Display the current panels present in the cardPanelNameToCurCardMap, so each card of each panel is shown correctly.
    */
   private void showCurrentCards() {
      for (String cardPanelName : cardPanelNameToCurCardMap.keySet()) {
         JPanel cardPanel = cardPanelMap.get(cardPanelName);
         if (cardPanel != null) {
            String curCard = cardPanelNameToCurCardMap.get(cardPanelName);
            CardLayout ly = (CardLayout) cardPanel.getLayout();
            ly.show(cardPanel, curCard);
         }
      }
   }
   
   /**
    * Refresh this dialog, asking for refreshed values based on the current node
    * 
    * @param node - the current node
    */
   public void refresh(UDTreeNode node)
   {
      refresh(node, null);
   }
   
   private final String DEVICE_SPECIFIC_SET_PROPERTY = "SETPROP";
   private final String DEVICE_SPECIFIC_GET_PROPERTIES = "GETPROPS";
   private final String DEVICE_SPECIFIC_QUERY_PROPERTIES = "QRYPROPS";
   
   /**
    * Refresh a particular property ID for a dialog. If the property ID is null, refresh all of them.
    * 
    * @param node - the current node
    * @param id - the unique ID corresponding to the property we're looking for
    */
   public void refresh(UDTreeNode node, String id)
   {
      this.curNode = node;
      // The device request runs on the calling thread. A null reply leaves all widgets unchanged.
      // Only applying the reply is handed to the Swing event thread.
      final String xml = (String)node.device.sendDeviceSpecific(DEVICE_SPECIFIC_GET_PROPERTIES, node.id, id, null, null, null);
      if (xml==null) return;
      
      if (UDDebugLevel.debug_UDProductDriverPropertiesDialog)
      {
         System.out.println("--- PropertiesDialog Refresh ---\n" + xml + "\n------");
      }
      
      SwingUtilities.invokeLater( 
          new Runnable() {
               public void run() {
                  updatePropertyWidgets(xml);
               }
            } );
   }
   
   /**
    * Get an entry based on an id which might be based on a Card Vaule. Depending on the value
    * returned from the card name property, this could refer to a different entry.
    * @param id The id to use
    * @return the entry based on id
    */
   Entry getEntry(String id) {
      // Ids belonging to a card panel can be shared by several entries, one per card. The current
      // card value of that panel selects which entry is meant.
      String cardPanelName = propToCardPanelNameMap.get(id);
      if (cardPanelName == null) {
         return entryMap.get(id);   
      } else{
         String cardVal = cardPanelNameToCurCardMap.get(cardPanelName);
         Entry entry = cardMaps.get(cardPanelName).get(cardVal);
         return entry;
      }
   }
   
   /**
    * Update the property widgets from the XML reply. Each child element of the root carries
    * the property id as its "id" attribute, and its first child holds the integer value.
    * 
    * @param xml The XML reply
    */
   void updatePropertyWidgets(String xml)
   {      
      /* Two passes: the first selects the current card of each card panel, the second sets the widget values */
      for (int pass = 0; pass < 2; pass++)
      {
         XMLElement root = new XMLElement();
         
         root.parseString(xml);
         if( (pass == 0) && (UDDebugLevel.debug_UDProductDriverPropertiesDialog)) System.out.println("--- updatePropertyWidgets ---\n" + root.toString() + "\n------");

         Vector<?> children = root.getChildren();

         for (Iterator<?> iter = children.iterator(); iter.hasNext(); ) {
            XMLElement child = (XMLElement) iter.next();

            String id = child.getProperty("id");

            Vector<?> grandChildren = child.getChildren();

            // Elements without children, and values that do not parse as integers, are skipped in
            // both passes.
            if (grandChildren.isEmpty()) continue;

            XMLElement xchild = (XMLElement)grandChildren.get(0);

            String s = xchild.getContents();
            
            Integer iVal = UDUtil.parseInteger( s, null);
            if (iVal==null) continue;
            
            int val = iVal.intValue();
            
            if (pass == 0) {
               for (String cardPanelName : cardPanelNameToPropMap.keySet()) {
                  // The card is selected by the raw reply text, so a card is only found if its
                  // cardVal has exactly that text. Property ids here are compared without regard
                  // to case.
                  if (cardPanelNameToPropMap.get(cardPanelName).equalsIgnoreCase(id))
                     cardPanelNameToCurCardMap.put(cardPanelName, s);
               }
            } else {
               Entry entry = getEntry(id);
               if (entry==null) continue;
               
               // Reporting is turned off while the value is set, so updating from the device does
               // not fire a listener and send SETPROP back. It is turned on again afterwards.
               entry.getWidget().setReportWidgetValueChanges( false );
               
               if (entry.getPropertyClass()==Integer.class)
               {
                  ((UD2Widget<Integer>)entry.getWidget()).setValue(val);
               }
               else if (entry.getPropertyClass()==Boolean.class)
               {
                  ((UD2Widget<Boolean>)entry.getWidget()).setValue(val!=0);
               }
               else if (entry.getPropertyClass()==NCAEntry.class)
               {
                  UD2Widget<NCAEntry> ncaWidget = (UD2Widget<NCAEntry>)entry.getWidget();
                  NCAEntry ncaEntry = ncaWidget.getValue();
                  // The widget keeps its current command and only the value is replaced. "IPROPS"
                  // is used when it holds no entry yet.
                  ncaWidget.setValue(NCAEntry.getNCAEntry(ncaEntry==null? "IPROPS" : ncaEntry.getCmd(), ""+val));
               }
               entry.getWidget().setReportWidgetValueChanges(true);
            }
         }
      }
      // The cards are shown only after both passes, so each panel displays the card chosen from
      // this reply.
      showCurrentCards();
   }
   
   /**
    * Handle action events
    * @param e - the action event
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource()==this.queryButton)
         onQuery();
      else if (e.getSource()==doneButton)
         onDone();
   }
   
   /**
    * Close the dialog
    */
   public boolean onDone()
   {
      closeDialog();
      return true;
   }
   
   /**
    * Query the device if needed, then refresh the current node
    */
   public boolean onQuery()
   {
      final UDTreeNode treeNode=this.curNode;
      // The device calls run off the event thread so the modal dialog stays responsive. When
      // getting properties already queries the device, QRYPROPS is skipped and only GETPROPS is
      // sent.
      new Thread()
      {
         public void run()
         {
            if (!bGetIsQuery)
            {
               treeNode.device.sendDeviceSpecific(DEVICE_SPECIFIC_QUERY_PROPERTIES, treeNode.id, null, null, null, null);
            }
            refresh(treeNode);  
         }
      }.start();
      return true;
   }
   
   /**
    * Confirm and send if necessary a Widget value change
    * @param widget - the widget
    * @param value - the new property value
    */
   void onWidgetValueChange(UD2Widget<?> widget, String value)
   {
      final UDTreeNode treeNode=this.curNode;
      // A change is ignored if the node no longer exists on the device.
      if (treeNode.device.getNode(treeNode.id)==null)
         return;
            
      // The widget is matched by identity, so only the first entry holding this widget instance is
      // used.
      for (final Entry e: entries)
      {
         if (e.widget==widget)
         {
            boolean doIt=true;
            if (e.confirmQuestion!=null)
            {
               doIt = UDGuiUtil.verifyAction(e.confirmQuestion, "Confirm");
            }
            // If the user declines, the device values are fetched again so the widget goes back to
            // the current property value instead of keeping the unsent change.
            if (!doIt)
            {
               refresh(treeNode);  
               return;
            }
            // The dialog is closed before the command is sent. No refresh follows, because the
            // widgets are no longer shown.
            if (e.closeDialogOnChange)
            {
               closeDialog();
            }
            
            final String propVal = value;
            final boolean doRefresh = !e.closeDialogOnChange;
            
            new Thread( new Runnable()
            {
               public void run()
               {
                  // The new value is sent as text. Booleans go as "1" or "0", integers in decimal
                  // form, and NCA entries as their value string.
                  treeNode.device.sendDeviceSpecific(DEVICE_SPECIFIC_SET_PROPERTY, treeNode.id, e.id, propVal, null, null);  
                  if (doRefresh)
                     refresh(treeNode, bFastGetProperties?null: e.id);
                  
               }
            }).start();
            return;
         }   
      }
   }
   
   //value change listeners
   UD2WidgetListener<NCAEntry> ncaListener=new UD2WidgetListener<NCAEntry>()
   {
      public void onValueChange(UD2Widget<NCAEntry> w, NCAEntry newValue)
      {
         onWidgetValueChange(w, newValue.getValue());  
      }
   };
   
   UD2WidgetListener<Integer> intListener=new UD2WidgetListener<Integer>()
   {
      public void onValueChange(UD2Widget<Integer> w, Integer newValue)
      {
         onWidgetValueChange(w, newValue.toString());  
      }
   };
     
   UD2WidgetListener<Boolean> boolListener=new UD2WidgetListener<Boolean>()
   {
      public void onValueChange(UD2Widget<Boolean> w, Boolean newVal)
      {
         onWidgetValueChange(w, newVal? "1" : "0");  
      }
   };
   
   //card panels
   Map<String, Map<String, Entry>> cardMaps = new TreeMap<String, Map<String, Entry>>();
   /**
    * Maps a card panel name to the property id whose value selects its card.
    */
   Map<String, String> cardPanelNameToPropMap = new TreeMap<String, String>();
   /**
    * Maps each entry id inside a card panel to that panel's name. getEntry uses this to tell card
    * ids from plain ids.
    */
   Map<String, String> propToCardPanelNameMap = new TreeMap<String, String>();
   Map<String, JPanel> cardPanelMap = new TreeMap<String, JPanel>();
   /**
    * Holds the current card value of each card panel. It starts at the first entry's cardVal and
    * is replaced by pass 0 of updatePropertyWidgets.
    */
   Map<String, String> cardPanelNameToCurCardMap = new TreeMap<String, String>();
}
