package com.telrenix.ui.widgets;

/**
  * The interface that listens to widget change events.
  * 
  */
public interface WidgetChangeListener {

  /**
  * The widget has changed. 
  * @param widget that has changed.
  */
 public void widgetChanged ( UDWidget widget );
 
}
