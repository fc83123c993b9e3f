/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telrenix.ui.datetime;

public class NTPSettings {
}
