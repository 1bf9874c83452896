/*
 * Ties the KTV background service to the application's lifecycle. initKtvService creates the
 * record, cache and temp directories and, in the foreground process with the plugin dex loaded,
 * binds the service and stores the bind result in hasInited. onKtvCreate binds only while that
 * flag is false. onAppRelease and onLowMemory unbind or stop the service and clear the flag, while
 * onKtvServiceRelease unbinds without clearing it.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.service.ServiceHelper;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import net.jaltador.small.a.f;
import net.jaltador.small.g;

public class LifecycleInitiation implements IApplicationLifecycle {

	public static boolean hasInited = false;

	@Override
	public void onAppCreate(Context cxt) {
		if (DebugLog.isEnabled) {
			DebugLog.debug("KTV", "LifecycleInitiation onAppCreate");
		}
	}

	@Override
	public void onLowMemory() {
		LifecycleInitiation.onAppRelease();
		System.gc();
	}

	public static void onKtvCreate() {
		if (!hasInited) {
			initKtvService();
		}
	}

	public static void onAppRelease() {
		try {
			// Service teardown runs only in the foreground process. In any process the flag is
			// then cleared and the account manager released, unless an earlier step throws,
			// because exceptions are swallowed here.
			if (KGCommonApplication.isForeProcess()) {
				final Context cxt = KGCommonApplication.getContext();
				ServiceManager.getInstance(cxt).release();
				ServiceHelper.getInstance(cxt).clear();
				KtvServiceUtil.setExited(true);
				if(!KtvServiceUtil.unbindFromService(cxt)) {
					KtvServiceUtil.stopService(cxt);
				}
			}
			hasInited = false;
			AccountManager.release();
		} catch (final Exception e) {

		}
	}

	/**
	 * hasInited stays as it was, so onKtvCreate will not bind again while it is true;
	 * onKtvServiceInit binds regardless.
	 */
	public static void onKtvServiceRelease() {
		if(KGCommonApplication.isForeProcess()) {
			final Context cxt = KGCommonApplication.getContext();
			KtvServiceUtil.setExited(true);
			if(!KtvServiceUtil.unbindFromService(cxt)) {
				KtvServiceUtil.stopService(cxt);
			}
		}
	}
	
	public static void onKtvServiceInit() {
		initKtvService();
	}
	
	private static void initKtvService() {
		try {
			FileUtils.ensureDirectory(AppConstants.KTV_RECORD_PATH, 1);
			FileUtils.ensureDirectory(AppConstants.KTV_CACHE_PATH, 1);
			FileUtils.ensureDirectory(AppConstants.KTV_TEMP_PATH, 1);
			final Context cxt = KGCommonApplication.getContext();
			if (KGCommonApplication.isForeProcess() && isDexLoaded(cxt)) {
				KtvServiceUtil.setExited(false);
				hasInited = KtvServiceUtil.bindToService(cxt);
			}
		} catch (final Exception e) {
			// Any failure, directory creation included, leaves the flag false.
			hasInited = false;
		}
	}

	// Checks through the plugin framework whether the KTV bundle's dex is loaded
	private static boolean isDexLoaded(Context context) {
		return f.a(context).a(g.d);
	}

}
