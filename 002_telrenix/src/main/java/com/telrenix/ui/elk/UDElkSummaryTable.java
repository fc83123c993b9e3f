/*
 * Declares an empty public class with no fields or methods.
 */
package com.telrenix.ui.elk;

public class UDElkSummaryTable{

}
