package com.zaltatro.ktv.android.common.util;

import android.content.Context;

/**
 * The module's location under the name some pages use: the shared {@link LocationHelper}.
 */
public class LocationUtils {

	public static LocationHelper getInstance(Context context) {
		return LocationHelper.getInstance(context);
	}
}
