package com.telrenix.common.properties;

import java.util.Objects;

/**
 * One device property of a node (as the node's device property list gives it): an id, the label
 * shown beside its widget, and a value. Two properties are equal when id and value are, which is
 * how a properties dialog finds the ones the user changed.
 */
public class UDProperty<T> {

	private final String id;
	private final String label;
	private final T value;

	public UDProperty(String id, String label, T value) {
		this.id = id;
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UDProperty))
			return false;
		UDProperty<?> p = (UDProperty<?>) o;
		// The label is left out, so a relabelled property with the same id and value counts as
		// unchanged. Two null fields compare equal.
		return Objects.equals(id, p.id) && Objects.equals(value, p.value);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, as hash-based collections require.
		return Objects.hash(id, value);
	}
}
