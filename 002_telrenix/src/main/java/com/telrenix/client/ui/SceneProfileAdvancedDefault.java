/*
 * Panel with one combo box that shows and sets a node's retry count. A static table of choices is
 * built once and shared. setValues selects the device's value and swaps in a list with an
 * "(Unsupported Value)" entry when that value has no entry in the table. A user choice sends
 * S_CLNRT_SP on a background thread, and isCtl decides which arguments name the target.
 * ignoreWidgetChanges stops programmatic updates from being sent back.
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

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SceneProfileAdvancedDefault extends SceneProfile {
	
	private UDLabel label = null;

	private UD2ComboBoxWidget <MyNV> cleanupOptionWidget;
	private static MyNV unsupportedNV = null;
	/**
	 * Maps each choice's numeric value (255 for no retries, or 1 to 9) to its entry.
	 */
	private static Map<Integer, MyNV> valueMap = new TreeMap<Integer, MyNV>();
	/**
	 * Holds the ten real choices. entriesAndUnsupported adds the 254 sentinel at the end.
	 */
	private static MyNV[] entries;
	private static MyNV[] entriesAndUnsupported;
	private boolean usingUnsupported;
	
	private boolean isCtl = false;
	
	public UD2Widget<MyNV> getCleanupOptionWidget() {
		return cleanupOptionWidget;
	}
	
	static class MyNV {
		public final String name;
		public final int value;
		public final String strValue;
		
		public MyNV(final String name, final int value) {
			super();
			this.name = name;
			this.value = value;
			this.strValue = String.valueOf(value);
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	static {
		final ArrayList<MyNV> tmpList = new ArrayList<SceneProfileAdvancedDefault.MyNV>();
		tmpList.add(new MyNV("No Retries",255));
		tmpList.add(new MyNV("  1 Retry",1));
    	// The %3d width aligns the entries. For example, 2 becomes "  2 Retries", lined up with "
    	// 1 Retry".
    	for (int i=2; i<10; i++){
    		tmpList.add(new MyNV(String.format("%3d %s", i,"Retries"),i));
    	}

    	for (final MyNV nv : tmpList) {
    		valueMap.put(nv.value, nv);
    	}

    	entries = tmpList.toArray(new MyNV[tmpList.size()]);
    	
    	// Created after valueMap is filled, so 254 never resolves through the map.
    	unsupportedNV = new MyNV("(Unsupported Value)",254);

    	tmpList.add(unsupportedNV);
    	entriesAndUnsupported = tmpList.toArray(new MyNV[tmpList.size()]);
	}
	
	volatile boolean ignoreWidgetChanges = false;

	UD2WidgetListener<MyNV> intListener = new UD2WidgetListener<MyNV>() {

		@Override
		public void onValueChange(UD2Widget<MyNV> widget, MyNV value) {
			onWidgetValueChange(widget, value);
		}
	};

	public SceneProfileAdvancedDefault(final UDProxyDevice device, final AbstractView view, final String	nodeAddress, final String label) {
		this(device, view, nodeAddress, label, false);
	}
	
	public SceneProfileAdvancedDefault(final UDProxyDevice device, final AbstractView view, final String	nodeAddress, final String label, boolean isCtl) {
		super(device, view, nodeAddress);
		this.isCtl = isCtl;
		
		// The widget knows every entry, including the sentinel, but shows only the real choices
		// until setValues needs the sentinel.
		cleanupOptionWidget = new UD2ComboBoxWidget<MyNV>(entriesAndUnsupported);
		cleanupOptionWidget.setValues(entries);
		final JComboBox comboBox = cleanupOptionWidget.getJComboBox();
		// One row more than entries, so the list still fits without scrolling when the sentinel is
		// added.
		comboBox.setMaximumRowCount(entries.length+1);
		usingUnsupported = false;

		cleanupOptionWidget.addValueChangeListener(new UD2WidgetListener<SceneProfileAdvancedDefault.MyNV>() {

			@Override
			public void onValueChange(UD2Widget<MyNV> widget, MyNV value) {
				onWidgetValueChange(widget, value);
			}
		});
		
		// A controller gets a two-column row of label and combo box. Otherwise a three-column row
		// is used, with red labels and an empty filler cell.
		if (isCtl) {
			setLayout(new GridLayout(1,2));

			this.add(new UDLabel(label == null ? "" : label));
			
			JPanel cWidgetPanel = new JPanel();
			cWidgetPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			
			cWidgetPanel.add(cleanupOptionWidget,c);
			this.add(cWidgetPanel);
			
		} else {
			JPanel widgetsPanel = new JPanel();
			widgetsPanel.setLayout(new GridLayout(1,2));
			UDLabel label1 = new UDLabel("Device Communication");
			label1.setForeground(Color.RED);
			widgetsPanel.add(label1);
			widgetsPanel.add(cleanupOptionWidget);
			
			setLayout(new GridLayout(1,3));
			UDLabel label2 = new UDLabel(label == null ? "" : label);
			if (!isCtl)		label2.setForeground(Color.RED);
			this.add(label2);
			this.add(widgetsPanel);
			this.add(new UDLabel(""));
		}
		// Sets the component name to nodeAddress, which onWidgetValueChange later reads back as
		// the command target.
		reset(device,view,"",nodeAddress,null);
	}
	

	@Override
	public void onReset(UDProxyDevice device, AbstractView view, String labelStr, String nodeAddress, UDNode node) {

	}

	/**
	 * Does nothing when att.node is null. Any parsed value with no table entry selects the
	 * sentinel. For example, "3" selects "  3 Retries", while "0" selects "(Unsupported Value)".
	 */
	public void setValues(final SceneProfileAttributes att) {
		Object ud = null;
		if( att.node != null ) {
			ignoreWidgetChanges = true;
			ud = (UDNode)UDControlPoint.firstDevice.getNode(att.node);
			MyNV nv = valueMap.get(UDUtil.parseInteger(att.cleanupRetries, 254));
			if(nv == null) nv = unsupportedNV;
			// The shown list is swapped only when the sentinel state changes, so repeated values
			// do not rebuild the list.
			if(nv == unsupportedNV && !usingUnsupported) {
				cleanupOptionWidget.setValues(entriesAndUnsupported);
				usingUnsupported = true;
			} else if(nv != unsupportedNV && usingUnsupported) {
				cleanupOptionWidget.setValues(entries);
				usingUnsupported = false;
			}
			cleanupOptionWidget.setValue(nv);
			ignoreWidgetChanges = false;
		}		
	}

	public void widgetChanged(UDWidget widget) {
	}
	
	
	/**
	 * Skips programmatic updates and the sentinel, and the thread skips a profile named "Global".
	 * A controller sends its name as the third argument with null as the second. Otherwise the
	 * name is the second argument and the view's selected node id is the third. The value is sent
	 * as text, for example "255" for No Retries.
	 */
	void onWidgetValueChange(UD2Widget<MyNV> widget, MyNV value) {
		if (ignoreWidgetChanges) return;

		if(value == unsupportedNV) return;
		
		final String cmd = "S_CLNRT_SP";
		final AbstractView		view = this.getView();
		final UDProxyDevice	device = getDevice();
		final String			fname = getName();
		final StringBuffer		fval = new StringBuffer(value.strValue);

		new Thread() {
			public void run() {
				if( !fname.equals("Global") ) {
					if (isCtl) {
						device.sendDeviceSpecific(cmd, null, fname, (char) 1, fval);
					} else {
						device.sendDeviceSpecific(cmd, fname, view.selectedNode.id, (char) 1, fval);	
					}
					
				}
				
			}
		}.start();
		
	}



	public void setControllerColor(boolean isInScene) {
		if (label != null) {
			label.setForeground(isInScene ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (isInScene && !label.getText().endsWith(" [Applied Locally]")) {
				label.setText(label.getText()+" [Applied Locally]");
			}
		}
	}
}
