/*
 * Callback receiving the old and new node definition when one is replaced.
 */
package com.telrenix.u7;

public abstract class U7NodeDefChangeListener {
public abstract  void nodeDefReplaced(U7NodeDef oldNodeDef, U7NodeDef newNodeDef);
}
