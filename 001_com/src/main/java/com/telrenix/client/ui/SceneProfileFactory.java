/*
 * Chooses the scene profile subclass for a node. The first matching test wins, so the order of
 * checks decides which panel a node that fits several tests receives, and any node matching none
 * gets the light profile.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

/** Creates and serves SceneProfiles of the requested type.
 * 
 *
 */
public class SceneProfileFactory {
	public static SceneProfile create(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n){
		return create(d, v, t, ad, n, null);
	}
	public static SceneProfile create(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n, String idx) {
		// Groups are tested first and are the only case that receives idx; the five-argument
		// overload passes null for it.
		if (n instanceof UDGroup)
			return new SceneProfileBlank(d, v, t, ad, n, idx);
		else if (InsteonOps.isTempLinc(n)) {
			return new SceneProfileTempLinc(d, v, t, ad, n);
		}
		else if (InsteonOps.isClimateControlDevice(n)) {
			return new SceneProfileClimate(d, v, t, ad, n);
		}
		else if (InsteonOps.isMorningLinc(n)) {
			return new SceneProfileRelay(d, v, t, ad, n);
		}
		else if (InsteonOps.isFanLinc_Fan(n)) {
			return new SceneProfileFanLevel(d, v, t, ad, n);
		}
		else if (InsteonOps.isAlertModule2867(n)) {
			return new SceneProfileAlert(d, v, t, ad, n);
		}

		else
			return new SceneProfileLight(d, v, t, ad, n);
	}
}
