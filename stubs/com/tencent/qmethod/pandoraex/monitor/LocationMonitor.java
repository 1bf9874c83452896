// Stand-in for the host app's com.tencent.qmethod.pandoraex.monitor.LocationMonitor (the host app is not part of this project).
package com.tencent.qmethod.pandoraex.monitor;

public class LocationMonitor {
	public static void listen(android.telephony.TelephonyManager telephonyManager, android.telephony.PhoneStateListener phoneStateListener, int value) {
	}
}
