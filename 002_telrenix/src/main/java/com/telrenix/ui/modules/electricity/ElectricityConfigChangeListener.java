/*
 * One type for handlers that take action, key and change events from Swing widgets.
 */
package com.telrenix.ui.modules.electricity;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeListener;

public interface ElectricityConfigChangeListener extends ActionListener, KeyListener, ChangeListener {}
