/*
 * Answers capability and security questions about a node by testing single bits of its custom node
 * flags. A null node reads as every flag clear.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.device.model.UDNode;

public class UYZDeviceInfo {

    public boolean supportsCustomButtonPress(UDNode node) {
        return checkFlag(node, 0x200);
    }

    public boolean supportsMultichannel(UDNode node) {
        return checkFlag(node, 0x100);
    }

    public boolean supportsBasic(UDNode node) {
        return checkFlag(node, 0x80);
    }

    public boolean supportsOTA(UDNode node) {
        return checkFlag(node, 0x40);
    }



    public boolean isS0(UDNode node) {
        return checkFlag(node, 0x04);
    }

    public boolean isS2Unauth(UDNode node) {
        return checkFlag(node, 0x08);
    }

    public boolean isS2Auth(UDNode node) {
        return checkFlag(node, 0x10);
    }

    public boolean isS2Access(UDNode node) {
        return checkFlag(node, 0x20);
    }

    /**
     * True if any of the three S2 bits (0x08, 0x10 or 0x20) is set. For example, flags 0x0C give
     * true here and also from isS0.
     */
    public boolean isS2Any(UDNode node) {
        return checkFlag(node, 0x08) || checkFlag(node, 0x10) || checkFlag(node, 0x20);
    }


    private boolean checkFlag(UDNode node, int mask) {
        if(node == null)
            return false;
        // Any nonzero overlap counts. For example, flags 0x140 match both 0x100 (multichannel) and
        // 0x40 (OTA).
        return (node.getCustomNodeFlags() & mask) != 0;
    }
}
