/*
 * Abstract hooks for per-node buttons. For each button, a supports method checks a device-model
 * node and an on method handles the press, given the UI tree node. Only anti-theft unlock has
 * default bodies, so subclasses need not override it.
 */
package com.telrenix.u7;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;

public abstract class U7Custom {
    public abstract boolean supportsOptionButton(final UDNode node);
    public abstract boolean supportsScheduleButton(final UDNode node);
    
    public abstract void onOptionButton(UDTreeNode node);
    public abstract void onScheduleButton(UDTreeNode node);
    
    public abstract boolean supportsButtonToggleModeButton(final UDNode node);
    public abstract boolean supportsButtonGroupButton(final UDNode node);
    public abstract boolean supportsButtonBacklightButton(final UDNode node);
    public abstract boolean supportsUsersButton(final UDNode node);
    
    public abstract void onButtonToggleModeButton(UDTreeNode node);
    public abstract void onButtonGroupButton(UDTreeNode node);
    public abstract void onButtonBacklightButton(UDTreeNode node);
    public abstract void onUsersButton(UDTreeNode node);
    
    /** Only devices with an anti-theft lock have the button. */
    public boolean supportsAntiTheftUnlockButton(final UDNode node) {
        // By default no node reports support, for subclasses that leave this alone.
        return false;
    }
    
    /**
     * Empty default, so the press does nothing unless overridden.
     */
    public void onAntiTheftUnlockButton(UDTreeNode node) {
    }
}
