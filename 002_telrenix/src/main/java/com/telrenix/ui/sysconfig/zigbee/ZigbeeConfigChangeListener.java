/*
 * Bundles action, key and change listening into one type; ZigbeeChannels registers it on each
 * checkbox and button.
 */
package com.telrenix.ui.sysconfig.zigbee;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeListener;

public interface ZigbeeConfigChangeListener extends ActionListener, KeyListener, ChangeListener {

}
