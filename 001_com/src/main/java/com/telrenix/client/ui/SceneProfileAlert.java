/*
 * Scene-profile row for a siren: a name label plus duration ("OL") and tone ("RR") sliders, each
 * added only if the device exposes that control. setValues loads the sliders from a profile's
 * attributes. widgetChanged sends the new value on a background thread, or for the "Global"
 * profile copies it to all scenes through the view.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

public class SceneProfileAlert extends SceneProfile
{
	private InsteonWidgetAlertDuration onLevel = null;
	private InsteonWidgetAlertTone rampRate 	= null;
	private UDLabel label 						= null ;


	public SceneProfileAlert(UDProxyDevice device, AbstractView view, String oldName, String profName, UDNode node)
	{
		super(device, view, profName);
		setLayout( new GridLayout( 1, 3 ) );

		label = new UDLabel( );
		add( label );

		UDControl control;

		// A missing control leaves its widget null, and every later use checks for null before
		// touching it.
		control = (UDControl) device.controls.get("OL");
		if(control != null)
		{
			onLevel = new InsteonWidgetAlertDuration( control, true);
			add( onLevel.getComponent() );
			onLevel.addWidgetChangeListener(this);
		}

		control = (UDControl) device.controls.get("RR");
		if(control != null)
		{
			rampRate = new InsteonWidgetAlertTone( control, true);
			add( rampRate.getComponent() );
			rampRate.addWidgetChangeListener(this);
		}

		reset(device, view, oldName, profName, node);
	}

	public void onReset(UDProxyDevice device, AbstractView view, String oldName, String profName, UDNode node)
	{
		// The label shows the profile's old name, and the tone slider is re-enabled on every
		// reset.
		label.setText(oldName);
		if(rampRate != null)
			rampRate.setEnabled(true);
	}

	public void setValues(SceneProfileAttributes profAttrs)
	{
		UDNode sceneNode = null;
		
		// A profile without a node leaves both sliders unchanged.
		if(profAttrs.node == null)
			return;
		sceneNode = UDControlPoint.firstDevice.getNode(profAttrs.node);

		if(onLevel != null)
			onLevel.setValue(profAttrs.onLevel, sceneNode);

		if(rampRate != null)
			rampRate.setValue( profAttrs.rampRate, sceneNode);

		return;
	}

	/**
	 * Any widget other than the duration slider is treated as the tone slider. Each branch sends
	 * its value on a new thread so the UI thread is not blocked.
	 */
	public void widgetChanged(UDWidget widget)
	{

		final AbstractView view = getView();
		final UDProxyDevice device = getDevice();
		final String fname = getName();

		if(widget == onLevel)
		{
			final int intVal = onLevel.getIntValue();
			new Thread(){
						public void run() {
							// For "Global", the first argument of copyToAll is true for duration
							// and false for tone. Otherwise "S_OL_SP" is sent with the value read
							// before the thread started.
							if(fname.equals("Global"))
								((InsteonGroupScenesView) view).copyToAll( true, Integer.toString(onLevel.getIntValue()) );
							else
								device.sendDeviceSpecific( "S_OL_SP", fname, view.selectedTreeNode.id, (char)0x01, new StringBuffer( Integer.toString(intVal) ) );

						}
					}.start();
		} else
		{
			final int intVal = rampRate.getIntValue();
			new Thread(){
						public void run() {
							if(fname.equals("Global"))
								((InsteonGroupScenesView) view).copyToAll( false, (String) rampRate.getValue() );
							else
								device.sendDeviceSpecific( "S_RR_SP", fname, view.selectedTreeNode.id, (char)0x01, new StringBuffer( Integer.toString(intVal) ) );

						}
					}.start();
		}
	}

	/**
	 * A controller gets the controller color and a " [Applied Locally]" suffix; otherwise the
	 * label returns to the default foreground color.
	 */
	@Override
	public void setControllerColor(boolean isController)
	{
		if ( label != null )
		{
			label.setForeground(isController ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (isController) {
				if (!label.getText().startsWith(" [Applied Locally]"))
					label.setText (label.getText() + " [Applied Locally]");
			}
		}

	}




}
