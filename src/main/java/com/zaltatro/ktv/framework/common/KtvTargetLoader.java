package com.zaltatro.ktv.framework.common;

import android.content.Context;

import rx.Observable;

/**
 * Loads the KTV second plugin for a page (see {@link KtvSecondModuleLoader}).
 */
public class KtvTargetLoader {
	private KtvTargetLoader() {
	}

	public static Observable<KtvTargetHolder> load(String pageName, Context context) {
		return KtvSecondModuleLoader.loadModuleAsyncWithContext(pageName, context);
	}
}
