// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.tencent.qmethod.pandoraex.monitor;

public class LocationMonitor {
	public static void listen(android.telephony.TelephonyManager telephonyManager, android.telephony.PhoneStateListener phoneStateListener, int value) {
	}
}
