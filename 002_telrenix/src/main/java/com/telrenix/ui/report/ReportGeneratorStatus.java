/*
 * Shared counter between ReportGenerator.generate, each ReportThread and ReportGenerator.done;
 * reads are unsynchronized and rely on volatile to see the current value.
 */
package com.telrenix.ui.report;

/**
 * Count of running report workers that done() waits on; updates are synchronized.
 */
public class ReportGeneratorStatus {
    protected static volatile int numRunning = 0;
    public static boolean isRunning() {
        if(numRunning > 0) {
            return true;
        }
        return false;
    }
    public static synchronized void increment () {
        numRunning++;
    }
    
    public static synchronized void decrement () {
        numRunning--;
    }
    
    public static int getNumRunning () {
        return numRunning;
    }
    
    /**
     * ReportGenerator.start resets the count to 0 before each non-quick run.
     */
    public static synchronized void setNumRunning (int num) {
        numRunning = num;
    }
}
