package com.telrenix.ui.driver.gemon;

import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the HTML text for eMonitor status labels and readable value strings.
 */
public class EMonValueFormatter {
    
    /**
     * Sets the major status label with the given parameters.
     *  
     * @param clearIfSame Clears the major label if the new value is the same
     * @param l The label
     * @param s The new value
     * @param title The title
     * @param unit The unit
     * @param c If non-zero, the value is shown divided by 100
     * @return <code>l</code> if not <code>null</code>, or a new <code>JLabel</code>.
     */
    public static JLabel setMajorStatusLabel (boolean clearIfSame, JLabel l, String s, String title, String unit, double c) {
        String majorStyle = UD2Skin.getString("nodeMainPanelMajorValueStyle", "color:white;font-weight:bold;font-size:28;;"); //$NON-NLS-1$ //$NON-NLS-2$
        String minorStyle = UD2Skin.getString("nodeMainPanelMajorLabelStyle", "color:white;font-size:14;;"); //$NON-NLS-1$ //$NON-NLS-2$
        StringBuilder sb = new StringBuilder();
        sb.append("<html><center><font style=\"").append(majorStyle).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
        
        
        // Raw values are integers in hundredths, e.g. "12345" shows as "  123.45"; a non-integer s
        // throws NumberFormatException.
        if (c != 0) {
            sb.append(s!=null?String.format("%8.2f", Integer.parseInt(s)/100.0):"&nbsp;"); //$NON-NLS-1$
        } else {
            sb.append(s!=null?s:"&nbsp;"); //$NON-NLS-1$
        }
        // Degree and percent units go right after the number in the large font; any other unit
        // goes on a second line in the smaller style.
        boolean isTemp = (unit != null && (unit.equals("\u00B0") || unit.equals("%"))); //$NON-NLS-1$ //$NON-NLS-2$
        if (isTemp) {
            sb.append(unit).append("</font><br>"); //$NON-NLS-1$
        } else {
            sb.append("</font><br><font style=\"").append(minorStyle).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append(unit!=null?unit:"&nbsp").append("</font>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        sb.append("</center></html>"); //$NON-NLS-1$
        
        JLabel l2=l;
        if (l2 == null) {
            l2 = new JLabel();
        }
        // Assumes the parent is a JPanel; any other parent type throws ClassCastException.
        if (l2.getParent() != null)
            ((JPanel)l2.getParent()).setBorder(BorderFactory.createTitledBorder(title));
        
        // Setting a blank text first forces the label to register a change even when the new HTML
        // equals the old.
        if (clearIfSame && l2.getText()!=null && l2.getText().equals(sb.toString()))
            l2.setText(" "); //$NON-NLS-1$
        
        l2.setText(sb.toString());
        l2.setOpaque(false);
        l2.repaint();
        
        return l2;
    }
    
    /**
     * Sets the major status label.
     *  
     * @param clearIfSame Clears the major label if the new value is the same
     * @param l The label
     * @param s The new value
     * @param title The title
     * @param unit The unit
     * @return <code>l</code> if not <code>null</code>, or a new <code>JLabel</code>.
     */
    public static JLabel setMajorStatusLabel (boolean clearIfSame, JLabel l, String s, String title, String unit) {
        // Defaults to the scaled display, so s must be an integer string in hundredths.
        return setMajorStatusLabel(clearIfSame, l, s, title, unit, 100);
    }
    
    static public String getLabel (UDNode node, UDControl control, Object valueOriginal) {
        String value = null;
        if (valueOriginal == null)
            value = null;
        else
            value = valueOriginal.toString();
        
        // A null or empty value gives an empty label.
        if (value==null || value.length()==0)
            return ""; //$NON-NLS-1$ 
        
        String ret = value;
        // All listed controls carry values in hundredths, e.g. "250" becomes "2.50" plus the unit;
        // trim removes the padding from the %8.2f width. Other controls return the value
        // unchanged.
        if (control.name.equals(EMonConstants.TOTAL_POWER)) {
            ret=String.format("%8.2f %s", Integer.parseInt(value)/100.0, UDDriversNLS.getString("KWH")).trim(); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (control.name.equals(EMonConstants.STATUS) || control.name.equals(EMonConstants.POLARIZED_POWER)) {
            ret=String.format("%8.2f %s", Integer.parseInt(value)/100.0, UDDriversNLS.getString("WATTS")).trim(); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (control.name.equals(EMonConstants.CURR_VOLTAGE)) {
            ret=String.format("%8.2f %s", Integer.parseInt(value)/100.0, UDDriversNLS.getString("VOLTS")).trim(); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (control.name.equals(EMonConstants.CURR_CURRENT)) {
            ret=String.format("%8.2f %s", Integer.parseInt(value)/100.0, UDDriversNLS.getString("AMPS")).trim();            //$NON-NLS-1$ //$NON-NLS-2$
        } else if (control.name.equals(EMonConstants.POWER_FACTOR)) {
            ret=String.format("%8.2f%s", Integer.parseInt(value)/100.0, " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return ret;
    }
}
