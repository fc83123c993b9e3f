/*
 * Abstract location view that fills the major status labels of the selected node with formatted
 * Z-Wave action values. updateAllMainStatus picks and orders the actions and sizes the label grid.
 * It then formats each value through the driver's action formatter and hands it to
 * updateMainStatusLabel. Leftover labels are blanked.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDProductDriverDefaultLocationView;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

/**
 * 
 * Location View
 *
 */
public abstract class ZWaveLocationView extends UDProductDriverDefaultLocationView {
	public static final String NODE_IN_ERROR_FMT_VALUE = "<font color=\"red\">!</font>";
	
	protected final UZW uzw;
	
	public ZWaveLocationView(final UZW uzw, UDProxyDevice device) {
		super("", device);
		this.uzw  = uzw;
	}
	
	/**
	 * With a formatted value, the label shows it either with the unit on a separate line or as one
	 * value-with-unit string. With no value it shows only the title, or blanks, and only when
	 * showAll is set. Otherwise the label is left as it was.
	 */
	public void updateMainStatusLabel(int labelIndex, 
									  ZWaveActionValue.ActValue actVal,
									  boolean showAll,
									  boolean highlight) {
		if (actVal.fmtVal.length() > 0)
			if ( actVal.showUomBelow ) {
				this.setMajorStatusLabel(highlight,
						majorStatusLab[labelIndex], actVal.fmtVal, actVal.title, actVal.fmtUom);				
			} else {
				this.setMajorStatusLabel(highlight, 
						majorStatusLab[labelIndex], actVal.fmtValUom, actVal.title);
			}
		else if (showAll) {
			if ( actVal.title != null && actVal.title.length() > 0 )
				this.setMajorStatusLabel(highlight, majorStatusLab[labelIndex], " ", actVal.title, " ");
			else
				this.setMajorStatusLabel(highlight, majorStatusLab[labelIndex], "", "", "");
		}
	}
	
	public void updateAllMainStatus (String actions0[], boolean showAll, boolean highlight) {
		updateAllMainStatus(actions0, null, null, showAll, highlight);
	}
	
	public void updateAllMainStatus (String actions0[], 
			                         String otherActions[],
			                         String removeActions[], 
			                         boolean showAll, boolean highlight) {
		if ( majorStatusLab == null )
			return;
		
		UDNode n = this.getSelectedNode();
		if ( n == null )
			return;
		
		// otherActions come first, then actions0 minus any already taken. Unless showAll is set,
		// only actions the node reports are kept. Example: other {A}, actions0 {B, A, C} and a
		// node with A and C give [A, C].
		ArrayList<String> actions2 = new ArrayList<String>();
		if ( otherActions != null ) {
			for (String act0  :otherActions) {
				if ( showAll || (act0 != null && n.getAction(act0) != null ) ) {
					actions2.add(act0);
				}				
			}			
		}
		
		if ( actions0 != null ) {
			for (String act0  :actions0) {
				if ( actions2.contains(act0) )
					continue;
				if ( showAll || (act0 != null && n.getAction(act0) != null ) ) {
					actions2.add(act0);
				}				
			}
		}
		if ( removeActions != null ) {
			// Each listed action drops only its first occurrence.
			for (String a : removeActions) {
				if ( actions2.contains(a) )
					actions2.remove(a);
			}
		}
		
		// rows of three labels, rounded up
		this.setNumMajorLabelRows((actions2.size()+2)/3);
		// Labels are filled from index 0. Seven actions give a grid of (7+2)/3 = 3 rows.
		int labelIndex=0;
		
		for ( final String action : actions2 ) {
			// Actions beyond the number of labels are dropped.
			if ( labelIndex >= majorStatusLab.length )
				break;
			final String val = action == null ? null : n.getAction(action);
			
			// formatValue receives a null value whenever the node lacks the action.
			final ZWaveActionValue.ActValue actVal = uzw.actionValue.formatValue(n, action, val);

			// Without showAll, an action whose value is null takes no label, so later actions
			// shift left.
			if (val == null && !showAll )
				continue;
			
			updateMainStatusLabel(labelIndex++, actVal, showAll, highlight);

		}
		
		// Unused labels are cleared so that text from a previously shown node does not remain.
		while(labelIndex < majorStatusLab.length)
			this.setMajorStatusLabel(highlight, majorStatusLab[labelIndex++], "", "", "");
		
		this.center.repaint();
	}


}
