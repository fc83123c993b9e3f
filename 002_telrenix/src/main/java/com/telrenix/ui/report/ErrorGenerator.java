/*
 * Builds a readable error-log report for one device on a background thread and then offers to copy
 * it elsewhere. run checks the device and uses the report file's age to decide whether to rebuild
 * it. To rebuild, generate fetches the raw log, writes a tab-separated header and one row per log
 * entry to GUISystem.UD_ERROR_LOG_FILE, closes the file and calls save. save asks the user for a
 * target file and copies the report there. The hourglass cursor stays on from the age check until
 * run ends.
 */
package com.telrenix.ui.report;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDProxyDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.StringTokenizer;

public class ErrorGenerator 
extends Thread {
    /**
     * Device whose error log is reported; run returns at once, before the hourglass is set, when
     * it is null or not communicatable.
     */
    UDProxyDevice device = null;    
    public ErrorGenerator (UDProxyDevice device) {
        this.device= device;        
    }
    
    @Override
    public void run () {
        boolean regenerate = true;
        
        if(device == null || !device.isCommunicatable()) {
            return;
        }
        try {
            GUISystem.setHourGlass(true);
            File file = new File(GUISystem.UD_ERROR_LOG_FILE);
            // A missing report file is created empty and always rebuilt.
            if (!file.exists()) {
                file.createNewFile();
                regenerate = true;
            } else {
                java.util.Calendar c = java.util.Calendar.getInstance();
                // Age in milliseconds since the last write. A file written 4 seconds ago gives
                // 4000, which is not over 10000, so the existing report is kept and neither
                // generate nor the save prompt runs.
                long rate = c.getTimeInMillis() - file.lastModified();
                //if the file is older than 10 secs, regenerate it
                regenerate = rate > 10000;
            }
            
            if(regenerate) {
                generate(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both success and a caught exception, so the hourglass set above is cleared
        // either way.
        GUISystem.setHourGlass(false);                
    }
    
    private void generate (File file) { 
        // A null log leaves the report file as it is and skips the save prompt.
        String log = device.getErrorLog();
        if(log == null) {
            return;
        }
        
        try {
            // Opening the stream truncates the existing report before the header and body are
            // written.
            FileOutputStream s = new FileOutputStream(file);
            generateHeader(s);
            generateBody(s, log);
            s.flush();
            s.close();
            // save copies UD_ERROR_LOG_FILE by name, so it comes after the flush and close above.
            save();     
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    private void generateHeader (FileOutputStream s) {
        try {
            StringBuffer buffer = new StringBuffer("Time");
            // The sample timestamp literal is 26 characters long, so Time gets 22 spaces and its
            // column lines up with a formatted time; User is padded with 5 spaces to 9 characters.
            int diffLength = "Thu 2010/06/10 02:04:23 AM".length() - "Time".length();
            for(int i=0; i<diffLength; i++){
                buffer.append(' ');
            }
            buffer.append('\t');
            
            buffer.append("User");
            for(int i=0; i<5; i++) {
                buffer.append(' ');
            }
            buffer.append('\t');
            
            buffer.append("Code");
            buffer.append('\t');
            
            buffer.append("Message");
            
            buffer.append('\n');
            s.write(buffer.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void generateBody (FileOutputStream s, String log) {
        try {
            // Splits the log into lines; StringTokenizer skips empty lines between consecutive
            // newlines.
            StringTokenizer tokenizer = new StringTokenizer(log,"\n");
            int start;
            DateTime dateTime = new DateTime();
            // the next line to process is read ahead while collecting continuation lines
            String val = tokenizer.nextToken();
            boolean pending;
            // Each pass turns one entry into one output row. pending is set only when a further
            // line has already been read into val, so the loop ends once the tokenizer is
            // exhausted.
            do {
                pending = false;

                // Strips leading NUL characters before parsing.
                for (start=0; (start < val.length())&&(val.charAt(start)==(char)0);start++);
                
                val = val.substring(start);
                // A line that is empty after stripping produces no row; continue jumps to the
                // while test, which repeats only if the next line was fetched.
                if(val.length() == 0) {
                    if(tokenizer.hasMoreTokens()) {
                        val = tokenizer.nextToken();
                        pending = true;
                    }
                    continue;
                }
                // StringTokenizer drops a leading empty field, so a space is put before a leading
                // tab to keep columns in place: a line of tab, 5, tab, 1 yields the fields blank,
                // 5 and 1, and the blank time becomes ?.
                if(val.charAt(0) == '\t') {
                    val = " " + val;
                }
                StringTokenizer tokenizer1 = new StringTokenizer(val,"\t");
                
                int  index = 0;
                StringBuffer buffer = null;
               
                
                while(tokenizer1.hasMoreTokens()) {
                   String prop = tokenizer1.nextToken();
                   if(prop==null||prop.equals("")||prop.equals(" ")) {
                       prop= " ";
                   }
                   // Column 0 is the time, column 1 the user and column 2 the code; any further
                   // columns are copied unchanged.
                   switch (index) {
                   
                    case 0:
                        if(prop==null||prop.equals(" ")) {
                            prop= "?";
                        } else {
                            try {
                                // The time is parsed as a number and its whole part is passed to
                                // DateTime.FromNTP with the shared dateTime; an unparsable value
                                // falls back to NTP time 0.
                                double time = new Double(prop).doubleValue();
                                DateTime t = DateTime.FromNTP((((long)time)), dateTime);
                                prop = t.toLongInternationalDateTimeString();
                            } catch(Exception e) {
                                DateTime t = DateTime.FromNTP(0, dateTime);
                                prop = t.toLongInternationalDateTimeString();
                            }                        
                        }
                        break;
                        
                    case 1:
                        try {  
                            // The user field indexes NLS.log_uids; a non-number or an out-of-range
                            // index uses entry 0.
                            prop = NLS.log_uids[Integer.parseInt(prop)];
                            
                        } catch (Exception e) {
                            prop = NLS.log_uids[0];
                        }
                        break;
                        
                    case 2:
                        try {
                            // Codes 1 to 5 become names, any other integer is written as its
                            // digits, and a non-integer becomes Unknown.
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
                    
                    // Every field, the last included, is followed by a tab.
                    if(buffer == null) {
                        buffer = new StringBuffer(prop);
                    } else{
                        buffer.append(prop);
                    }
                    buffer.append('\t');
                }
                // append continuation lines until the next entry (starting with a number) is found
                while(tokenizer.hasMoreTokens()) {
                    // A following line whose first five characters parse as a number, such as
                    // 12345.6, starts the next entry: it is kept in val and the outer loop runs
                    // again. A line shorter than five characters throws here and counts as
                    // continuation text.
                    String tmp = tokenizer.nextToken();                    
                    try {
                        new Double(tmp.substring(0, 5));
                        val = tmp;
                        pending = true;
                        break;                            
                    } catch (Exception e) {
                        if(!tokenizer.hasMoreTokens()) {
                            break;
                        }
                        // Continuation text is appended to the current row with no separator.
                        buffer.append(tmp);
                        val = tmp;
                    }
                }
                buffer.append('\n');
                s.write(buffer.toString().getBytes());
            } while(pending);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void save () {
        FileOutputStream fos;
        // The user picks the destination in a dialog seeded with a default file name; a null
        // result ends save without copying or showing a path.
        File file = FileUtils.getFile(GUISystem.getDefaultFile("ISY Error Log", "txt"), "Save Log To ...");
        if(file == null) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(GUISystem.UD_ERROR_LOG_FILE);
            fos = new FileOutputStream(file);
            byte buf[] = new byte[1024];        
	        int len;
            // Copies the report in 1024-byte chunks until read returns no more data.
            while ((len = fis.read(buf)) > 0) {
	            fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
                      
        }        
        // Runs even when the copy above threw, because exceptions there are ignored.
        FileUtils.showFilePath(file);                
    }    
    
}
