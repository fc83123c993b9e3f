/*
 * Coordinates a device activity report that is drawn as a time-series chart. start opens
 * GUISystem.UD_REPORT_FILE and writes its header unless the file is under 10 seconds old. generate
 * then starts one ReportThread per device and counts each one in ReportGeneratorStatus; the
 * threads append rows through the shared stream s. In non-quick mode, stop runs done on a new
 * thread, which waits for the count to reach zero, closes s and opens the chart or the log view.
 * Chart categories and transformations are built once and reused after that.
 */
package com.telrenix.ui.report;

import com.telrenix.chart.TimeSeriesChart;
import com.telrenix.chart.UDChartCategory;
import com.telrenix.chart.UDTransformation;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class ReportGenerator {

    /**
     * Report output shared with ReportThread, which writes rows to it; start sets it, and done
     * closes it and sets it back to null.
     */
    protected static FileOutputStream s=null;
    private static ArrayList<UDTransformation> transformations = null;
    private static Hashtable<String, UDChartCategory> categories = null;
    
    /**
     * False when start found a recent report, in which case generate starts no threads.
     */
    private static boolean refresh = true;
    public static boolean start (boolean quick) {
        refresh = true;
        try {
            UPnPClientApplet.setEnableStatusMonitor(false);
            GUISystem.setBusy(true);
            // Quick mode only marks the UI busy; the file and the worker count are left alone.
            if(quick) {
                return true;
            }
            // Clears the worker count before this run's workers are started.
            ReportGeneratorStatus.setNumRunning(0);
            File file = new File(GUISystem.UD_REPORT_FILE);
            if(!file.exists()) {
                file.createNewFile();
                refresh = true;
            } else {
                java.util.Calendar c = java.util.Calendar.getInstance();
                // A report written less than 10000 ms ago is reused: start returns true with
                // refresh false and s left unopened.
                long rate = c.getTimeInMillis() - file.lastModified();
                //if the file is older than 10 secs, regenerate it
            
            refresh = rate > 10000;
            }
            if(!refresh){
                return true;
            }
            s = new FileOutputStream(file);
            // The six header columns match the six fields that ReportThread writes per row; the
            // first is titled with the client's node label.
            StringBuffer buffer = new StringBuffer(UPnPClientApplet.client.getNodeLabel());
            buffer.append('\t');
            buffer.append("Control");
            buffer.append('\t');
            buffer.append("Value");
            buffer.append('\t');
            buffer.append("Time");      
            buffer.append('\t');
            buffer.append("User");
            buffer.append('\t');
            buffer.append("Log Type");
            
            buffer.append('\n');
            s.write(buffer.toString().getBytes());
            
        } catch (Exception e) {
            // Any failure while creating or writing the file shows error 1002 and returns false.
            Errors.showError(1002, GUISystem.UD_REPORT_FILE);
            return false;
        }
        return true;
    }
    public static void stop (boolean quick, final boolean isLog) {
        if(quick) {
            GUISystem.setBusy(false);
            UPnPClientApplet.setEnableStatusMonitor(true);            
        } else {
            // Non-quick stop hands off to a new thread so the caller does not block while done
            // waits for the workers.
            new Thread() {
                
                public void run() {
                    done(isLog);
                }
                
            }.start();
        }
    }
    
    private synchronized static void done (boolean isLog) {
        try {
            
            // Polls every 10 ms until each ReportThread started by generate has decremented the
            // count. generate increments before it starts a thread, so a worker that is not yet
            // running still holds done here.
            while(ReportGeneratorStatus.isRunning()) {
                Thread.sleep(10);
            }
            // s is null when start reused a recent report, so then nothing is closed.
            if(s != null) {
                s.flush();
                s.close();
                s = null;
            }
            
            TimeSeriesChart.nodePath = new NodePathGenerator();
            // Passing null installs the default transformations on the first call; later calls
            // keep the existing list.
            setChartTransformations(null);
            // Categories come from the first device only and are built just once.
            makeChartCategories(UDControlPoint.firstDevice);

            TimeSeriesChart chart = new TimeSeriesChart(UDControlPoint.firstDevice);
            // Nodes and groups are copied into fresh tables before they are handed to
            // TimeSeriesChart.
            Hashtable tmp = new Hashtable ();
            
            Enumeration e = UDControlPoint.firstDevice.nodes.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                tmp.put(key, UDControlPoint.firstDevice.nodes.get(key));
            }
            TimeSeriesChart.setNodes(tmp);
            tmp = new Hashtable ();
            e  = UDControlPoint.groups.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                tmp.put(key, UDControlPoint.groups.get(key));
            }
            TimeSeriesChart.setGroups(tmp);
            chart.setConstraints(categories, transformations);
            chart.pack();
            
            // These lines run only after the chart is built; an exception skips them and shows
            // error 1500.
            GUISystem.setBusy (false); 
            UPnPClientApplet.setEnableStatusMonitor(true);
            System.gc();
            // isLog chooses the log view over the chart window.
            if(isLog) {                
                chart.showLog();
            } else {
                chart.setVisible(true);
            }          

            GUISystem.setHourGlass(false); 
            
            
        } catch (Exception e) {
            Errors.showError(1500, null);
        }
        
        
    }
    
    private static void makeChartCategories (UDProxyDevice device) {
        if(categories != null) {
            return;
        }
        
        categories = new Hashtable<String, UDChartCategory>();
        Enumeration en = device.controls.elements();
        while(en.hasMoreElements()) {
            UDControl control = (UDControl)en.nextElement();
            // Only numeric controls get a category, keyed by control label, so a later control
            // with the same label replaces an earlier one.
            if(!control.isNumeric) {
                continue;
            }
            String unit = control.numericUnit;
            if(unit != null) {
                // A unit of the form udml:Name refers to another control. The first node with an
                // action for Name supplies an action key, and that action's label in control Name
                // becomes the unit; if no node has such an action, the unit is a blank.
                if(unit.indexOf("udml:") == 0 ) {
                    
                    Enumeration en1 = device.nodes.elements();
                    String numericUnit = null;
                    String udmlName = null;
                    while(en1.hasMoreElements()) {
                        UDNode node = (UDNode)en1.nextElement();
                        udmlName = unit.substring(unit.indexOf(':')+1);
                       numericUnit = node.getAction(udmlName);
                       if(numericUnit != null) {
                           unit = (device.controls.get(udmlName)).actions.get(numericUnit).label;
                           break;
                       }
                        
                    }
                    if(numericUnit == null) {
                        unit = " ";
                    }
                } else {
                    unit = control.numericUnit;
                }
            } else {
                // A control with no unit gets a blank unit.
                unit = " ";
            }
            categories.put(control.label, new UDChartCategory(control.label, unit));
        }
    }
    
    private static void setChartTransformations (ArrayList<UDTransformation> chartTransformations) {
        // The list is set only once.
        if(transformations != null) return;
        
        if(chartTransformations == null) {
            transformations = new ArrayList<UDTransformation>();
            // The defaults map the unit text F, the degree sign, kWh, W and % to a blank, a dash
            // to 0, and NC, NA and N/A to -1.
            transformations.add(new UDTransformation("F", " ") );
            transformations.add(new UDTransformation("\u00b0", " ") );
            transformations.add(new UDTransformation("kWh", " ") );   
            transformations.add(new UDTransformation("W", " ") );
            transformations.add(new UDTransformation("%", " ") );
            transformations.add(new UDTransformation("-", "0") );
            transformations.add(new UDTransformation("NC", "-1") );
            transformations.add(new UDTransformation("NA", "-1") );
            transformations.add(new UDTransformation("N/A", "-1") );

        } else {
            transformations = chartTransformations;
        }
    }
    

    
    public static void generate (UDProxyDevice device){
        // Increments before starting the thread, so done cannot see a zero count while this worker
        // is still pending; nothing starts when start reused a recent report.
        if(refresh) {
            ReportGeneratorStatus.increment();               
            new ReportThread(device).start();
        }
    }
    
}
