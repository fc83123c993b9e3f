/*
 * Base for response types: each keeps a row index, whose string form is also its card name, and a
 * display name. Subclasses fill, read and render widgets for one response. updateReference,
 * getWidget and populatePanel have do-nothing defaults.
 */
package com.telrenix.ui.d2d;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class UDTriggerResponseType {
    
    private String responseTypeName;
    private int ixResponse;
    
    UDTriggerResponseType(int row, String name) {
        ixResponse = row;
        setName(name);
    }
        
    /**
     * Returns null for an empty list instead of asking the list.
     */
    public Object getSelected(JComboBox c) {
        if (c.getItemCount()<=0){
            return null;
        }
        
        return c.getSelectedItem();
    }
    
    /**
     * An empty list is left alone; data is applied only when it differs by reference from the
     * current item, and if nothing ends up selected the first item is chosen.
     */
    public void setSelected(JComboBox comboBox, Object data) {
        if (comboBox.getItemCount()<=0) {
            return;
        }
        if (data!=null && comboBox.getSelectedItem()!=data) {
            comboBox.setSelectedItem(data);
        }
        if(comboBox.getSelectedIndex()<0) {
            comboBox.setSelectedIndex(0);
        }
    }

    public void setName(String name) {
        // A null name is stored as an empty string.
        responseTypeName = (name==null?"":name);
    }
    
    public String getName() {
        return responseTypeName;
    }

    public int getResponseIx() {
        return ixResponse;
    }

    public String getCardName() {
        return ixResponse+"";
    }    

    public abstract void populateWidgets();
    public abstract void readValues(UDTriggerResponse response);
    public abstract void setWidgets(UDTriggerResponse response);
    public abstract StringBuffer appendXml(StringBuffer sb, UDTriggerResponse e);
    public abstract String toString(UDTriggerResponse response);
    
    public boolean updateReference(UDTriggerResponse response, AbstractReferenceUpdater upr) {
        return false;
    }

    public JComponent getWidget() {
        return null;
    }
    
    public void populatePanel(JPanel panel) {
    }
}
