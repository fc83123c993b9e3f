package com.telrenix.ui.report;

/**
 * Count of running report workers that done() waits on; updates are not synchronized.
 */
public class ReportGeneratorStatus {
    protected static int numRunning = 0;
    public static boolean isRunning() {
        if(numRunning > 0) {
            return true;
        }
        return false;
    }
    public static void increment () {
        numRunning++;
    }
    
    public static void decrement () {
        numRunning--;
    }
    
    public static int getNumRunning () {
        return numRunning;
    }
    
    public static void setNumRunning (int num) {
        numRunning = num;
    }
}
