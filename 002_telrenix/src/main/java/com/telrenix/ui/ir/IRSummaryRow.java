/*
 * Holds one table row: an IR code and its receive count.
 */
package com.telrenix.ui.ir;

class IRSummaryRow {
    IRCode irCode;
    int status = 0;
    
    IRSummaryRow (IRCode irCode) {
        this.irCode = irCode;
        status = 0;
    }
    
}
