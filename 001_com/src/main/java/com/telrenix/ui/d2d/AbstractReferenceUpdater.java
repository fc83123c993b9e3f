package com.telrenix.ui.d2d;

/* Abstract class for Node, Scene and Program reference update
 */
public abstract class AbstractReferenceUpdater {

	/**
	 * Overwrite this to handle the conditions when the reference is used
	 * in a condition statement. IF this returns true, reference update
	 * continues. Otherwise change is resented (and your visitor must
	 * handle that somehow)
	 */
	public boolean validateChange() {
		// Default accepts every change, so the reference update always continues.
		return true;
	}
	
	/**
	 * Overwrite this, depending on whether you need to update the reference itself
	 */
	public Object getNewReference(Object reference) {
		// Default keeps the reference unchanged; subclasses return a replacement object.
		return reference;
	}
	
	/* Overwrite this, depending on whether you need to update a trigger or not
	 * 
	 * @param trigger trigger to be replaced
	 * @param referenceType the type of the reference
	 * 
	 * @return a new trigger
	 */
	public Object getNewTriggerReference(UDTrigger trigger, int referenceType) {
		// Default returns the same trigger, ignoring referenceType.
		return trigger;
	}
}
