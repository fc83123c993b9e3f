/*
 * Adapts ViewUtil.getNodePath to the NodePath interface by casting each object to UDNode.
 */
package com.telrenix.ui.report;

import com.telrenix.chart.NodePath;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.ViewUtil;

public class NodePathGenerator
implements NodePath {
    public String getNodePath (Object obj) {
        return ViewUtil.getNodePath ((UDNode)obj);
    }
    
    
}
