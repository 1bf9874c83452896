// Stand-in for the host app's NetworkAvailability (the host app is not part of this project).
package com.zaltatro.common.utils.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.app.KGCommonApplication;

/** Network state of the device, read from the ConnectivityManager. */
public class NetworkAvailability {

	public static boolean isAvailable() {
		Context context = KGCommonApplication.getContext();
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
