package com.miradex.yoapp.utility;

import android.content.Context;

import com.miradex.yoapp.architecture.data.manager.wifi.WifiAPController;

/**
 * Toggles the Wi-Fi hotspot from its constructor: an open hotspot is closed, a closed one is opened
 * as an open network with the given name. The call can block for some seconds, so callers run it
 * off the UI thread where they can.
 */
public class YoHotspotCreate {

	public YoHotspotCreate(Context context, String hotspotName) {
		boolean isOpen = YoCommonUtility.getInstance().isHotspotOpen(context);
		new WifiAPController(context, hotspotName).toggleWifiApState(!isOpen);
	}
}
