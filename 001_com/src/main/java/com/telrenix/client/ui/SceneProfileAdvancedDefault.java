/*
 * Scene-profile row offering a combo box of cleanup retry counts. setValues maps the stored retry
 * value to an entry, and shows an extra "(Unsupported Value)" entry only while the stored value
 * has no match. A user selection sends "S_CLNRT_SP" with the entry's number on a background thread
 * unless the profile is "Global". The row layout differs depending on whether the profile is for a
 * controller.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

public class SceneProfileAdvancedDefault extends SceneProfile {


    private UDLabel 			label 	= null ;
    private UD2ComboBoxWidget<MyNV> 	cleanupOptionWidget;
    
    /**
     * Pairs the combo label with its numeric value. strValue is the decimal text sent to the
     * device, and toString supplies the text shown in the combo.
     */
    static class MyNV {
        public final String name;
        public final String strValue;
        public final int value;
        public MyNV(String name, int value) {
            this.name = name;
            this.value = value;
            this.strValue = value + "";
        }
        @Override
        public String toString() { return name; }
    }
    
    private static MyNV unsupportedNV = null;
    
    private static Map<Integer, MyNV> valueMap = new TreeMap<Integer, MyNV>();
    
    private static MyNV[] entries;
    private static MyNV[] entriesAndUnsupported;
    static {
        ArrayList<MyNV> list = new ArrayList<MyNV>();
        
        list.add(new MyNV("No Retries", 0xFF));
        list.add(new MyNV("  1 Retry", 0x01));
        
        for (int i = 2; i < 10; i++) {
            list.add(new MyNV( String.format("%3d %s", i, "Retries"), i ));
        }
        
        for (MyNV nv : list)
            valueMap.put(nv.value, nv);
        
        entries = list.toArray(new MyNV[list.size()]);
        
        unsupportedNV = new MyNV("(Unsupported Value)", 0xFE);
        list.add(unsupportedNV);
        entriesAndUnsupported = list.toArray(new MyNV[list.size()]);
    }
    
    /**
     * Tracks which of the two lists the combo currently holds, so setValues swaps lists only on a
     * transition.
     */
    private boolean usingUnsupported;
    
    public UD2Widget<MyNV> getCleanupOptionWidget() {
        return cleanupOptionWidget;
    }
    
    private boolean isCtl;

	public SceneProfileAdvancedDefault(UDProxyDevice device, AbstractView view, String name, String title)
	{
	    this(device, view, name, title, false);
	}
	public SceneProfileAdvancedDefault(UDProxyDevice device, AbstractView view, String name, String title, boolean isCtl)
	{
		super(device, view, name);
		this.isCtl = isCtl;
		
		// The combo is built with the full list and then narrowed to the supported entries. Eleven
		// visible rows let the list show without scrolling even when the unsupported entry is
		// present.
		cleanupOptionWidget = new UD2ComboBoxWidget<MyNV>(entriesAndUnsupported);
		cleanupOptionWidget.setValues(entries);
		cleanupOptionWidget.getJComboBox().setMaximumRowCount(entries.length + 1);
		
		usingUnsupported = false;

		cleanupOptionWidget.addValueChangeListener(new UD2WidgetListener<MyNV>() {
            @Override
            public void onValueChange(UD2Widget<MyNV> widget, MyNV nv) {
                SceneProfileAdvancedDefault.this.onWidgetValueChange(widget, nv);
            }
		});

		
		// Controller rows use two columns: title, then combo. Other rows use three columns: a red
		// title, a red "Device Communication" label beside the combo, and an empty filler.
		if (isCtl) {
		    setLayout(new GridLayout(1, 2));
            add(new UDLabel(title==null?"":title));            

            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            panel.add(cleanupOptionWidget, gbc);
            
            add(panel);
		} else {
            JPanel confPanel = new JPanel();
            confPanel.setLayout(new GridLayout(1, 2));
            
            UDLabel confLabel = new UDLabel("Device Communication");
            confLabel.setForeground(Color.RED);
            
            confPanel.add(confLabel);
            confPanel.add(cleanupOptionWidget);
            
            setLayout(new GridLayout(1, 3));
            
            UDLabel lbl = new UDLabel(title==null?"":title);
            // In this branch isCtl is false, so the title is always red.
            if (!isCtl)
                lbl.setForeground(Color.RED);
            add(lbl);
    
            add(confPanel);
    
            UDLabel filler = new UDLabel("");
            add(filler);
		}

		reset(device, view, "", name, null);
	}

	public void onReset(UDProxyDevice device, AbstractView view, String oldName, String profName, UDNode node)
	{	
	}

	/**
	 * Raised by setValues so that its own setValue call does not send a command back to the
	 * device.
	 */
	volatile boolean ignoreWidgetChanges = false;

	UD2WidgetListener<MyNV> intListener = new UD2WidgetListener<MyNV>() {
        @Override
        public void onValueChange(UD2Widget<MyNV> widget, MyNV nv) {
            SceneProfileAdvancedDefault.this.onWidgetValueChange(widget, nv);
        }
	};
	
	public void setValues(SceneProfileAttributes profAttrs)
	{		
		UDNode sceneNode = null;
		
		// A profile without a node leaves the combo unchanged.
		if(profAttrs.node == null)
			return;
		
		ignoreWidgetChanges = true;
		
		sceneNode = UDControlPoint.firstDevice.getNode(profAttrs.node);

		// A result with no valueMap entry, for example 12, falls through to unsupportedNV. The
		// placeholder then shows until a supported value is loaded.
		Integer parsedRetries = UDUtil.parseInteger(profAttrs.cleanupRetries, 0xFE);
		MyNV nv = valueMap.get(parsedRetries);
		if (nv == null)
		    nv = unsupportedNV;
		
		
		if (nv == unsupportedNV && !usingUnsupported) {
		    cleanupOptionWidget.setValues(entriesAndUnsupported);
		    usingUnsupported = true;
		} else if (nv != unsupportedNV && usingUnsupported) {
		    cleanupOptionWidget.setValues(entries);
		    usingUnsupported = false;
		}
		
		cleanupOptionWidget.setValue(nv);

		ignoreWidgetChanges = false;
		return;
	}

	/**
	 * Ignores changes made while loading, and never sends the unsupported placeholder.
	 */
	void onWidgetValueChange(UD2Widget<MyNV> widget, MyNV value) {
	    if (ignoreWidgetChanges)
	        return;
	    
	    if (value == unsupportedNV)
	        return;
	    
	    // Values are captured on the calling thread before the worker thread starts.
	    final String command = "S_CLNRT_SP";
        final AbstractView view = getView();
        final UDProxyDevice device = getDevice();
        final String fname = getName();
        final StringBuffer fval = new StringBuffer(value.strValue);

        new Thread() {
            public void run() {
                // For example, choosing "No Retries" sends "255" and "  3 Retries" sends "3".
                // Controller rows pass null and the profile name; other rows pass the profile name
                // and the selected tree node id.
                if(!fname.equals("Global")){
                    if (isCtl)
                        device.sendDeviceSpecific( command, null, fname, (char)0x01, fval );
                    else
                        device.sendDeviceSpecific( command, fname, view.selectedTreeNode.id, (char)0x01, fval );
                }
            }
        }.start();
	}
	
	@Override
	public void setControllerColor(boolean isController)
	{
		if ( label != null )
		{
			label.setForeground(isController ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (isController) {
				if (!label.getText().startsWith(" [Applied Locally]"))
					label.setText (label.getText() + " [Applied Locally]");
			}
		}

	}

	public void widgetChanged(UDWidget widget) {
		//Do nothing
	}
}
