package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.common.log.H5Launcher;

/**
 * The exclusive expressions come with the KTV app: they can be used once it is installed.
 */
public class KtvExclusiveExpressionUtil {

	public static boolean isKtvAppInstalled() {
		return H5Launcher.getInstance().isAvailable(KGCommonApplication.getContext());
	}
}
