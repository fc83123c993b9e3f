package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.UDGuiUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * a combobox widget
 */
public class UD2ComboBoxWidget< E> extends UD2Widget<E> {
	JComboBox jcb;
	Dimension prefSize;
	boolean ignoreWidgetActions=false;
	
	public UD2ComboBoxWidget (E[]values ) {
		this(values, true);
	}

	/**
	 * setValues must run first because it creates jcb, which is then added and measured.
	 * @param fixedSize keep the size the items give now; false for a combo box filled later
	 */
	public UD2ComboBoxWidget (E[]values, boolean fixedSize ) {
		this.setValues(values);
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.removeAll();
		this.add(jcb);
		
		// The size is captured once so setTransparent can keep the panel's layout space when the
		// combo box is hidden.
		if (fixedSize) {
			prefSize = jcb.getPreferredSize();
			this.setPreferredSize(prefSize);
		}
		
		addListeners();
		
		
	}

	/**
	 * @param maximumRowCount the most items the list shows without scrolling
	 */
	public UD2ComboBoxWidget (E[]values, boolean fixedSize, int maximumRowCount ) {
		this(values, fixedSize);
		jcb.setMaximumRowCount(maximumRowCount);
	}

	@SuppressWarnings("unchecked")
	public UD2ComboBoxWidget (Collection<E> values, boolean fixedSize ) {
		this((E[]) values.toArray(), fixedSize);
	}

	@SuppressWarnings("unchecked")
	public UD2ComboBoxWidget (Collection<E> values, boolean fixedSize, int maximumRowCount ) {
		this((E[]) values.toArray(), fixedSize, maximumRowCount);
	}

	/**
	 * An empty combo box, to be filled later.
	 */
	@SuppressWarnings("unchecked")
	public UD2ComboBoxWidget (boolean fixedSize ) {
		this((E[]) new Object[0], fixedSize);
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
