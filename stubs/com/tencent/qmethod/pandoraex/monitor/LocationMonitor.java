// Stand-in for a third-party privacy-monitor SDK class that no registry serves: it passes each call straight to the Android API.
package com.tencent.qmethod.pandoraex.monitor;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class LocationMonitor {
	public static void listen(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}
}
