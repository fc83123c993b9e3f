/*
 * Declares a public class with no fields, methods or explicit constructors.
 */
package com.telrenix.ui.u7;

public class U7CmdButton {
}
