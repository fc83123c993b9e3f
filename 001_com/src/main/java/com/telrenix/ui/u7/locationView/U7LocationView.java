/*
 * Fills a grid of major status labels with the selected node's status parameters.
 * updateAllMainStatus looks up the node's instance and definition, sizes the label rows from a
 * count of visible parameters, then hands each parameter's mapped value to updateMainStatusLabel
 * in order. It then blanks the leftover labels and repaints. updateMainStatusLabel prefers raw
 * text, then the formatted value, with the unit optionally shown below.
 */
package com.telrenix.ui.u7.locationView;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7FmtValue;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7Parm;
import com.telrenix.u7.U7Value;
import com.telrenix.ui.driver.UDProductDriverDefaultLocationView;
import com.telrenix.upnp.UDProxyDevice;

public abstract class U7LocationView extends UDProductDriverDefaultLocationView {
	public static final String NODE_IN_ERROR_FMT_VALUE = "<font color=\"red\">!</font>";
	public U7LocationView(UDProxyDevice dev) {
		super("", dev);
	}	
	/**
	 * Precedence is text if non-null, else fmtValue when fmtVal is non-empty, else a
	 * non-breaking-space placeholder only if updateOnEmpty. fmtValue must be non-null whenever
	 * text is null.
	 */
	public void updateMainStatusLabel(int majorStatusLabelIndex, String name, String text,  U7FmtValue fmtValue, boolean updateOnEmpty, boolean error) {
		if (text != null) {
			setMajorStatusLabel(error, majorStatusLab[majorStatusLabelIndex], text, name);
		} else if (fmtValue.fmtVal.length() > 0) {
			if (fmtValue.showUomBelow) {
				setMajorStatusLabel(error, majorStatusLab[majorStatusLabelIndex], fmtValue.fmtVal, name,fmtValue.fmtUom);
			} else {
				setMajorStatusLabel(error, majorStatusLab[majorStatusLabelIndex], fmtValue.fmtValUom, name);
			}
		} else {
			if (updateOnEmpty) {
				if (name!=null && name.length()>0)
					setMajorStatusLabel(error, majorStatusLab[majorStatusLabelIndex], "&nbsp;", name, "&nbsp;");
				else
					setMajorStatusLabel(error, majorStatusLab[majorStatusLabelIndex], "&nbsp;", "","&nbsp;");
			}
		}
	}
	public void updateAllMainStatus(boolean updateOnEmpty, boolean inError) {

		// Any missing lookup returns early and leaves the labels as they were.
		if (!isStarted() || U7Global.inst()==null) {
			return;
		}
		UDNode node = getSelectedNode();
		if (node==null)
			return;
		U7 metrix=U7Global.inst().getInstance(node);
		if (metrix==null)
			return;
		U7Global global = metrix.global;
		U7NodeDef nodeDef=U7Global.inst().getNodeDef(node);
		if (nodeDef==null)
			return;
		U7DriverControl statusControl = nodeDef.getStatus();

		if (statusControl==null)
			return;

		// Optional status parameters are shown only when they have values, so empty ones add
		// neither rows nor labels.
		if (nodeDef.isStatusOptional()) updateOnEmpty = false;

			int count=0;


			// Counts labels needed: each non-hidden parameter when updateOnEmpty, otherwise only
			// those whose action info holds a value.
			for (U7Parm parm : statusControl.getParameters()) {
				if (parm.isHidden()) continue;
				UDNode.ActionInfo action =  node.getActionInfo(parm.getId());
				if (updateOnEmpty || (action!=null && action.getValue()!=null)) {
					count++;			
				}
			}
			// three labels per row, rounded up
			setNumMajorLabelRows((count + 2)/3);

			// For example, 4 counted parameters give (4+2)/3 = 2 rows. count is reset and now
			// indexes majorStatusLab.
			count=0;

			for (U7Parm parm : statusControl.getParameters()) {
				if (parm.isHidden()) continue;
				String stParm = metrix.nls.getSTStatusName(nodeDef,parm.getId());

				U7Value val=metrix.util.toMappedValue(node,parm.getId());			
				if (val == null ) {

					if (updateOnEmpty) {						
						updateMainStatusLabel(count++, stParm, null, U7FmtValue.getBlankValue(),  updateOnEmpty, inError);
					}
				} else
					updateMainStatusLabel(count++, stParm, val.getValueText(), val.getFormattedValue(), updateOnEmpty, inError);
			}
			// Clears every label past the last one filled, so earlier text does not remain.
			while (count < majorStatusLab.length ) {

				setMajorStatusLabel(inError, majorStatusLab[count++], "", "","");
			}
			center.repaint();
	}
}
