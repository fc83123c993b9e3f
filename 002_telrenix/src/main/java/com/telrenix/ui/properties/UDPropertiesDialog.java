/*
 * Base modal dialog that turns a collection of UDProperty objects into a scrollable two-column
 * form of bold labels and widgets. startDialog builds the widgets through a factory, lays them out
 * and sizes the window. onOk then compares each widget's value with its property, hands only the
 * changed ones to the subclass's onSave and disposes the dialog. Subclasses may filter properties
 * with onGuiProperty, and overrideButtons, called before startDialog, replaces the default Ok and
 * Cancel buttons.
 */
package com.telrenix.ui.properties;

import com.telrenix.common.UDUtil;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.SpringUtilities;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.properties.UDGuiProperty;
import com.telrenix.common.ui.properties.UDGuiPropertyFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public abstract class UDPropertiesDialog extends JDialog 
	implements ActionListener {
	JButton[] buttons = null;
	JButton cancel = null;
	JButton ok = null;
	
	Vector<UDGuiProperty<?>> guiProps = new Vector<UDGuiProperty<?>>();
	
	public abstract void onSave (Collection<UDProperty<?>> props);
	/**
	 * Filter hook; returning false leaves the property out of the form.
	 */
	public boolean onGuiProperty (UDGuiProperty<?> guiProperty, UDProperty<?> property) {
		return true;
	}
	
	public UDPropertiesDialog () {
		super (GUISystem.getActiveFrame ());
	}
	
	public void overrideButtons (JButton[] buttons) {
		this.buttons = buttons;
	}
	
	public boolean startDialog (String title, String requestText, Collection<UDProperty<?>> properties, UDGuiPropertyFactory guiPropertyFactory  ) {
		
		setTitle(title);
		setModal(true);
		
		for (UDProperty<?> property : properties) {
			UDGuiProperty<?> guiProperty = guiPropertyFactory.create(property);
			
			// Properties for which the factory returns null are dropped.
			if (onGuiProperty(guiProperty, property) && guiProperty != null)
				guiProps.add(guiProperty);
		}


		int len = 0;
		int i = 0;
		
		JPanel panel = new JPanel ();

		panel.setOpaque(true);
		panel.setLayout(new SpringLayout() );

				
		Iterator<UDGuiProperty<?> > it = guiProps.iterator();
		while (it.hasNext()) {
			
			UDGuiProperty<?> gp = it.next ();
			
			JComponent comp = gp.getWidget();
			
			if (comp != null) {
			
				StringBuffer sb = new StringBuffer ();
		
				sb.append ("<html><body><b>").append(gp.getProperty().getLabel()).append("</b></body></html>");
				String s = sb.toString ();
				// Counts only properties that have a widget, so the row count matches the label
				// and widget pairs added.
				i++;

				JLabel l = new JLabel (s,  JLabel.TRAILING); 
				panel.add(l);
				panel.add(comp);
			}
		}
		
		len = i;
		
		// Arranges the pairs in len rows by 2 columns, with 6-pixel gaps and padding.
		SpringUtilities.makeCompactGrid(panel, len, 2, 6, 6, 6, 6);
		
		panel.setMaximumSize(panel.getPreferredSize());
		
		Dimension dim = panel.getPreferredSize();						

		JScrollPane sp = new JScrollPane (panel);
		
		sp.setBorder(null);

		// The visible height is capped at 480 pixels, so taller forms scroll.
		if ( dim.height > 480) {
			dim.height = 480;
		
		}
		
		// The viewport may still shrink down to 32 pixels high.
		Dimension spDim = new Dimension (dim.width,32 );
		((JComponent) sp.getViewport()).setMinimumSize(spDim);
		
		spDim = new Dimension (dim.width,dim.height );
		
		((JComponent) sp.getViewport()).setPreferredSize(spDim);
				
		Container c = getContentPane();
		c.setLayout(new GridBagLayout ());
		GridBagConstraints gbc = new GridBagConstraints ();
		
		
		gbc.gridx = 0; gbc.gridy=0;
		// Rows go from top to bottom: the optional request text, then the form, which takes all
		// extra height, then the buttons.
		gbc.weighty = 0.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.PAGE_START;
		
		if (requestText != null) {
		
			JPanel p = new JPanel ();
			p.setLayout(new FlowLayout ());
			p.add (new JLabel (requestText));
			
			c.add(p, gbc);
		}
		
		gbc.gridy++;
		gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.CENTER;

		c.add(sp, gbc);
		
		gbc.gridy++;
		gbc.weighty = 0.0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.PAGE_END;
		
		
		JPanel p = new JPanel ();
		p.setOpaque(false);
	
		p.setLayout (new FlowLayout ());

		// Custom buttons get no listener here, so their handling is up to the caller.
		if (buttons != null) {		
			for (int b = 0; b < buttons.length; b++) {
				if (buttons[b] != null)
					p.add (buttons[b]);				
			}
		} else {
			cancel = new JButton ("Cancel");
			cancel.setOpaque(false);
			cancel.addActionListener(this);

			ok = new JButton ("Ok");
			ok.setOpaque(false);
			ok.addActionListener(this);

			p.add (ok);
			p.add (cancel);			
		}
		
		c.add (p, gbc);

		dim = sp.getPreferredSize ();
		Dimension bp = c.getPreferredSize();
		Dimension size;
		if ( dim.width > bp.width)
			size = dim;
		else
			size = bp;
		
		// Width is the wider of the scroll pane and the content pane plus 32, and height is the
		// content height plus 40; e.g. widths 400 and 350 with a content height of 300 give 432 by
		// 340.
		size = new Dimension (size.width + 32, bp.height + 40); 
		
		super.setMinimumSize(new Dimension (size.width, 132));
			
		super.setSize(size);
		UDJavaTricks.scrollPaneTop(sp);
		
		return true;
	}
	
	private void closeDialog  () {
		guiProps = null;
		dispose ();	
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Any source other than Ok, including Cancel, is handled as a cancel.
		if (arg0.getSource() == ok) {
			onOk ();
		} else
			onCancel ();
		
	}

	public boolean onCancel () {
		closeDialog ();
		return true;
	}
	
	public boolean onOk () {
		Vector<UDProperty<?>> properties = null; 
		Iterator<UDGuiProperty<?> > it = guiProps.iterator();
		
		while (it.hasNext()) {
			UDGuiProperty<?> gp = it.next ();
			UDProperty<?> p1 = gp.getProperty();
			UDProperty<?> p2 = gp.getPropertyFromWidget();
			
			// Example: with three properties of which only one was edited, onSave receives a
			// one-element vector; if none changed it receives null.
			if (!UDUtil.isEqual(p1, p2)) {
				if (properties == null)
					properties = new Vector<UDProperty<?>> ();
				properties.add(p2);
			}
		}
		
		onSave (properties);
		closeDialog ();
		return true;
	}	
	
	
}
