package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.UDGuiUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * a combobox widget
 */
public class UD2ComboBoxWidget< E> extends UD2Widget<E> {
	JComboBox jcb;
	Dimension prefSize;
	boolean ignoreWidgetActions=false;
	
	/**
	 * setValues must run first because it creates jcb, which is then added and measured.
	 */
	public UD2ComboBoxWidget (E[]values ) {
		this.setValues(values);
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.removeAll();
		this.add(jcb);
		
		// The size is captured once so setTransparent can keep the panel's layout space when the
		// combo box is hidden.
		prefSize = jcb.getPreferredSize();
		this.setPreferredSize(prefSize);
		
		addListeners();
		
		
	}
	
	public void setValues(E[] values) {
		// Suppresses change notifications while items are cleared and re-added, since those
		// selection changes are not user actions.
		ignoreWidgetActions = true;
		if ( jcb == null)
			jcb = new JComboBox();
		else {
			jcb.removeAllItems();
		}
		
		// A null array throws here and leaves ignoreWidgetActions set to true, silencing later
		// events.
		for ( E v : values ) 
			jcb.addItem(v);
		
		
		ignoreWidgetActions = false;
	}
	
	public JComboBox getJComboBox() {
		return jcb;
	}
	
	@Override
	public void setTransparent(boolean transparent) {
		// Hides only the combo box while keeping the panel visible, so layout does not collapse.
		jcb.setVisible(!transparent);
		this.setVisible(true);
		this.setPreferredSize(prefSize);
		
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		jcb.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.common.ui.widgets.UD2Widget#setValue(java.lang.Object)
	 */
	@Override
	public void setValue ( E value ) {
		UDGuiUtil.setSelected(jcb, value);
	}
	
	public void setIndex ( int index ) {
		UDGuiUtil.setSelectedIndex(jcb, index);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.common.ui.widgets.UD2Widget#getValue()
	 */
	@Override
	public E getValue() {
		return (E) UDGuiUtil.getSelected(jcb);
	}

	
	private void addListeners() {
				
		jcb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				processItemStateChanged(ie);
			}
		});
		
	}
	
	private void processItemStateChanged( ItemEvent ie ) {
		if ( ignoreWidgetActions) return;
		// Only SELECTED events notify listeners; the paired DESELECTED event from a selection
		// change is ignored to avoid double reporting.
		if ( ie.getStateChange() == ItemEvent.SELECTED )
			widgetValueChanged();
	}

	

}
