/*
 * Builds the same bold-label and widget form as UDPropertiesDialog but returns it as a component
 * for embedding. createPanel makes one GUI property per input property and lays out those with
 * widgets in a two-column SpringLayout grid. createScrollPane wraps that panel in a scroll pane of
 * limited height.
 */
package com.telrenix.ui.properties;

import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.SpringUtilities;
import com.telrenix.common.ui.UDJavaTricks;
import com.telrenix.common.ui.properties.UDGuiProperty;
import com.telrenix.common.ui.properties.UDGuiPropertyFactory;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class UDPropertiesPanel {
	
	Vector<UDGuiProperty<?>> guiProps = new Vector<UDGuiProperty<?>>();
	
	public boolean onGuiProperty (UDGuiProperty<?> guiProperty, UDProperty<?> property) {
		return true;
	}

	public JComponent createScrollPane ( 
			JScrollPane n, 
			Collection<UDProperty<?>> properties, UDGuiPropertyFactory guiPropertyFactory) {
		
		// Null is passed as the target, so a fresh JPanel is created.
		JComponent panel = createPanel ( null, properties, guiPropertyFactory  );
		if (panel == null)
			return null;
		
		panel.setMaximumSize(panel.getPreferredSize());
		
		Dimension dim = panel.getPreferredSize();						

		JScrollPane sp = new JScrollPane (panel);
		sp.setBorder(null);

		// As in the dialog, the visible height is capped at 480 pixels, but here the viewport's
		// minimum height is 128.
		if ( dim.height > 480) {
			dim.height = 480;		
		}
		
		Dimension spDim = new Dimension (dim.width,128 );
		
		sp.getViewport().setMinimumSize(spDim);
		
		spDim = new Dimension (dim.width,dim.height );
		
		sp.getViewport().setPreferredSize(spDim);
					
		UDJavaTricks.scrollPaneTop(sp);				
		
		return sp;
	}

	
	/**
	 * When p is given, its layout is replaced by SpringLayout and the rows are appended to it.
	 */
	public JComponent createPanel (JComponent p, Collection<UDProperty<?>> properties, UDGuiPropertyFactory guiPropertyFactory  ) {
		
		for (UDProperty<?> property : properties) {
			UDGuiProperty<?> guiProperty = guiPropertyFactory.create(property);
			
			// Properties rejected by onGuiProperty, or for which the factory returns null, are
			// skipped.
			if (onGuiProperty(guiProperty, property) && guiProperty != null)
				guiProps.add(guiProperty);
		}


		int len = 0;
		int i = 0;
		
		JComponent panel = (p == null)?new JPanel () : p; 

		
		panel.setLayout(new SpringLayout() );
		panel.setOpaque(true);

				
		Iterator<UDGuiProperty<?> > it = guiProps.iterator();
		while (it.hasNext()) {
			
			UDGuiProperty<?> gp = it.next ();
			
			JComponent comp = gp.getWidget();
			
			if (comp != null) {
			
				StringBuffer sb = new StringBuffer ();
		
				sb.append ("<html><body><b>").append(gp.getProperty().getLabel()).append("</b></body></html>");
				String s = sb.toString ();
				// Counts only the rows actually added, so the grid's row count matches the
				// component pairs.
				i++;

				JLabel l = new JLabel (s,  JLabel.TRAILING); 
				panel.add(l);
				panel.add(comp);
			}
		}
		
		len = i;
		
		SpringUtilities.makeCompactGrid(panel, len, 2, 6, 6, 6, 6);
		
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
}
