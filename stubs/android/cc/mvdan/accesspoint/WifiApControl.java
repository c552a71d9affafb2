// Stand-in for the accesspoint library's cc.mvdan.accesspoint.WifiApControl (library not served).
package cc.mvdan.accesspoint;

import android.content.Context;

/**
 * Switches the Wi-Fi access point. The library drove the platform's hidden hotspot calls; this
 * stand-in is the device: it keeps the state it is set to.
 */
public class WifiApControl {
	private static WifiApControl instance;
	private boolean enabled;

	private WifiApControl() {
	}

	public static synchronized WifiApControl getInstance(Context context) {
		if (instance == null) instance = new WifiApControl();
		return instance;
	}

	public boolean enable() {
		enabled = true;
		return true;
	}

	public boolean disable() {
		enabled = false;
		return true;
	}
}
