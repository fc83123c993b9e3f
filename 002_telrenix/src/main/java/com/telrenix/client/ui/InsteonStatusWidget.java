/*
 * Turns a raw Insteon status string into display text by checking the node's kind in a fixed
 * order: FanLinc fan, MorningLinc, climate device, iMeter Solo, then a generic on-level.
 * setWidgetValue falls back to the widget's name when no label results. It passes the text through
 * GUISystem.getDisplayed before updating the report label.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDReportWidget;

import java.util.regex.Pattern;

import javax.swing.JComponent;

public class InsteonStatusWidget extends UDReportWidget {
	public InsteonStatusWidget(UDControl control, boolean editable) {
		super(control, editable);
	}
	
	@Override
	public void setWidgetValue(Object rval, UDNode node) {
		String label = getLabelForValue(rval, node, (short)0);
		if (label==null) label = this.name;
		label = GUISystem.getDisplayed(label, false);
		this.l.setup(label, label, name);
	}
	
	@Override
	public JComponent getComponent() {
		JComponent c = super.getComponent();
		// Clears the base label's text once the component exists.
		if (label!=null) label.setText("");
		return c;
	}
	
	@Override
	public String getLabelForValue(Object value, UDNode node, short mode) {
		if (value==null) return "N/A";
		
		// "N/A" is passed through before any parsing.
		if (value.equals("N/A")) return (String)value;
		
		String strVal = ((String)value).trim();
		
		if (InsteonOps.isFanLinc_Fan(node)) {
			// Parses the untrimmed value with a default of -1 and hands it to InsteonFanLevel for
			// a name.
			int ilevel = UDUtil.parseInteger((String)value, -1);
			return new InsteonFanLevel().valueToName(ilevel);
		}
		
		if (InsteonOps.isMorningLinc(node)) {
			int ilevel = UDUtil.parseInteger(strVal, -1);
			// A negative or unparsable level shows "--". 0 shows green "Unlocked" and any other
			// level shows red "Locked".
			if (ilevel<0) return "--";
			
			if (ilevel==0) return "<html><font color=\"GREEN\">Unlocked</font></html>";
			return "<html><font color=\"RED\">Locked</font></html>";
		}
		
		if (InsteonOps.isClimateControlDevice(node)) {
			// A controller node maps 0 to Off and 255 to On. Any other number, or text that does
			// not parse, shows "--".
			if (InsteonOps.isClimateControllerNode(node)) {
				try {
					int iMode = Integer.parseInt(strVal);
					
					if (iMode==0) return "Off";
					
					if (iMode==255) return "On";
					
				} catch (Exception e){
				}
				
				return "--";
				
			}
			
			String c = null;
			try {
				int iVal = Integer.parseInt(strVal);

				// The value is counted in half degrees, so "145" gives 72 plus ".5", making
				// "72.5°". Text that does not parse is shown as it is, with the degree sign added.
				int iPart = iVal%2;
				c = Integer.toString((int)(iVal/2));

				if (iPart != 0 ) {
					c+=".5";
				}
			} catch (Exception ex) {
				c = strVal;
			}

			return c+"\u00B0";
		}
		
		
		if (InsteonOps.isIMeterSolo(node)){
			boolean useKw = false;
			int iVal = 0;
			try {
				iVal = Integer.parseInt(strVal);
				// Only values above 1000 switch to kW, so "1500" formats as 1.50 kW and "1000"
				// stays 1000.00 W. Modes 8 and 10 get plain text. Other modes get HTML with a
				// larger unit font.
				useKw = iVal>1000;
			}catch(Exception e) {
				return strVal;
			}
			if (mode==10 || mode==8) {
				return String.format("%-6.2f%s", (useKw)?(Double.valueOf(iVal)/Double.valueOf(1000)):iVal/1d, (useKw)?"kW":"W");
			}
			
			return String.format("<html>%-6.2f <font size=\"6\">%s</font></html>", (useKw)?(Double.valueOf(iVal)/Double.valueOf(1000)):iVal/1d, (useKw)?"kW":"W");
			
			
		}
		 
		// Anything that is not an optionally signed integer is returned verbatim.
		if (!Pattern.matches("-?\\d+", strVal)) {
			return strVal;
		}
		
		int aval = InsteonOps.convertOnLevelToPercent(strVal);
		
		// Mode 10 always shows a percentage. Other modes show 100 as On and 0 as Off.
		if (mode!=10) {
			if (aval==100) return"On";
			
			if (aval==0) return"Off";
		}
		
		return aval+"%";
	}
	
	
}
