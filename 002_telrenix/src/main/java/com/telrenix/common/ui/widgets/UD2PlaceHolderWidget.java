package com.telrenix.common.ui.widgets;

/**
 * An empty widget that fills a place in a grid of widgets. It shows nothing and keeps the value
 * it is given.
 */
public class UD2PlaceHolderWidget extends UD2Widget<Boolean> {

	private Boolean value;

	public UD2PlaceHolderWidget() {
		this(false);
	}

	public UD2PlaceHolderWidget(boolean value) {
		this.value = value;
	}

	@Override
	public void setValue(Boolean value) {
		// Only stored; listeners are not told.
		this.value = value;
	}

	@Override
	public Boolean getValue() {
		return value;
	}

	@Override
	public void setTransparent(boolean transparent) {
	}
}
