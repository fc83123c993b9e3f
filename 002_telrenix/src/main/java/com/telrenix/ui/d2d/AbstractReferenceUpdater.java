/*
 * Base hooks that map an old trigger or reference to a new one; both default implementations
 * return the argument unchanged.
 */
package com.telrenix.ui.d2d;

abstract class AbstractReferenceUpdater {
	Object getNewTriggerReference(UDTrigger oldTrigger, int oldProgramId) {
		return oldTrigger;
	}

	Object getNewReference(Object oldTrigger ) {
		return oldTrigger;
	}
}
