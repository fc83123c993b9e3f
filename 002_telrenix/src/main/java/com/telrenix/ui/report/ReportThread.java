/*
 * Converts one device's raw activity log into readable tab-separated rows and appends them to
 * ReportGenerator.s. Each nonempty line is split on tabs into node, control, value, time, user and
 * log-type fields. Each field is mapped to display text, and one row per line is written. When the
 * thread finishes it decrements ReportGeneratorStatus, so ReportGenerator.done can close the
 * stream.
 */
package com.telrenix.ui.report;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.StringTokenizer;

public class ReportThread extends Thread {

    private UDProxyDevice device;
    public ReportThread (UDProxyDevice device) {
        this.device = device;
    }
    public void run()  {
        // The hourglass is cleared here only when there is no log; otherwise ReportGenerator.done
        // clears it later.
        GUISystem.setHourGlass(true);
        String log = device.getLog();
        if(log == null) {
            ReportGeneratorStatus.decrement();
            GUISystem.setHourGlass(false);
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(log,"\n");
        int start;

        // Shared by the switch cases of each line: column 0 sets node, column 1 sets ctrl, and
        // column 2 reads both together with that line's driver.
        UDNode  node = null;
        UDControl ctrl = null;
        DateTime dateTime = new DateTime();
        while(tokenizer.hasMoreTokens()) {                   
            String val = tokenizer.nextToken();
            // Strips leading NUL characters; a line that is empty afterwards is skipped.
            for (start=0; (start < val.length())&&(val.charAt(start)==(char)0);start++);
            val = val.substring(start);
            if(val.length() == 0) {
                continue;
            }
            // A space goes before a leading tab so the empty node field still counts as column 0,
            // because StringTokenizer skips empty tokens.
            if(val.charAt(0) == '\t') {
                val = " " + val;
            }
            StringTokenizer tokenizer1 = new StringTokenizer(val,"\t");

            int  index = 0;
            StringBuffer buffer = null;
            
            UDProductDriver driver = null;
            
            while(tokenizer1.hasMoreTokens()) {
               String prop = tokenizer1.nextToken();
               if(prop==null||prop.equals("")||prop.equals(" ")) {
                   prop= " ";
               }
               switch (index) {
                case 0:
                   try {
                       boolean isScene = false;
                       
                       
                       // The node id is looked up first among the device's nodes and then among
                       // UDControlPoint.groups. A group gets the prefix Scene: and no driver, and
                       // an id found in neither is written as it is.
                       node = device.nodes.get(prop);
                       
                       if(node != null) {
                           prop = ViewUtil.getNodePath(node);
                           driver = UDProductDrivers.getInstance().getDriver(node);
                       } else {
                           node = UDControlPoint.groups.get(prop);
                           if(node != null) {
                               isScene = true;
                               prop = ViewUtil.getNodePath(node);
                           }
                           
                           driver = null;
                       }
                       if(isScene) {
                           StringBuffer tmp = new StringBuffer("Scene");
                           tmp.append(":");
                           tmp.append(prop);
                           prop = tmp.toString();
                       }
                   } catch (Exception e) {
                       prop = " ";
                   }
                   
                   break;
                   
               case 1:
                   ctrl = device.controls.get(prop);
                   // Column 1 holds a control id; it is shown by the control's label when the
                   // control is known and has one.
                   prop =  ctrl == null ? prop: (ctrl.label == null ? prop :  ctrl.label);
                   break;
                   
                case 2:               
                    // With an unknown control, the raw value is written unchanged.
                    if(ctrl != null) {
                        if (driver == null || driver.getLabel(node, ctrl, prop) == null) { // no label of its own: the value as other nodes show it
                            // The fallback is the control's first widget, which maps the raw value
                            // to a label for this node; when there is no widget or no label, the
                            // raw value is used.
                            UDWidget widget = ctrl.getFirstWidget();
                            String stringValue = null;
                            if(widget != null){
                               stringValue =  widget.getLabelForValue(prop, node,(short)10);
                            }                        
                            if(stringValue == null) {
                                stringValue = prop;
                            }
                            // The widget's marker string is shown as N/A.
                            prop = stringValue.equals("@#$&") ? "N/A" : stringValue;
                        } else {
                            prop = driver.getLabel(node, ctrl, prop);
                        }
                    }
                    break;
           
                case 3:
                    if(prop==null||prop.equals(" ")) {
                        prop= "?";
                    } else {
                        try {
                            // The time is a number of NTP seconds whose whole part is formatted;
                            // unparsable text gives NTP time 0, and a blank field gives ?.
                            double time = new Double(prop).doubleValue();
                            DateTime t = DateTime.FromNTP((((long)time)), dateTime);
                            prop = t.toLongInternationalDateTimeString();
                        } catch(Exception e) {
                            DateTime t = DateTime.FromNTP(0, dateTime);
                            prop = t.toLongInternationalDateTimeString();
                        }                        
                    }
                    break;
                    
                case 4:
                    try {  
                        // The user field indexes NLS.log_uids and falls back to entry 0.
                        prop = NLS.log_uids[Integer.parseInt(prop)];
                    } catch (Exception e) {
                        prop = NLS.log_uids[0];
                    }
                    break;
                    
                case 5:
                    try {
                        // Codes 1 to 5 become Start, Stop, Warning, Info and Log; other integers
                        // stay as digits, and non-integers become Unknown.
                        int code= Integer.parseInt(prop);
                        if(code == 1) {
                            prop = "Start";
                        } else if (code == 2) {
                            prop = "Stop";
                        } else if (code == 3) {
                            prop = "Warning";
                        } else if (code == 4) {
                            prop = "Info";
                        } else if (code == 5) {
                            prop = "Log";
                        }

                        
                    } catch (Exception e) {
                        prop = "Unknown";
                    }
                    
                   
                    break;
               }
 
                index++;
                
                if(buffer == null) {
                    buffer = new StringBuffer(prop);
                } else{
                    buffer.append(prop);
                }
                // Every field, the last included, ends with a tab, so each row has one trailing
                // tab before its newline.
                buffer.append('\t');
            }
           
            try {
                buffer.append('\n');
                // All device threads share this stream, and each row goes out in a single write
                // call.
                ReportGenerator.s.write(buffer.toString().getBytes());
            } catch (Exception e) {
                // The row is skipped; the count is decremented once, at the end.
                continue;
            }                
        }
        
        ReportGeneratorStatus.decrement();
    }
}
