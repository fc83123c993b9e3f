package com.telrenix.u7;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;

/**
 * Hooks for custom option and schedule buttons on a node.
 */
public abstract class U7Custom {
    public abstract boolean supportsOptionButton(final UDNode node);
    public abstract boolean supportsScheduleButton(final UDNode node);
    
    public abstract void onOptionButton(UDTreeNode node);
    public abstract void onScheduleButton(UDTreeNode node);
}
