/*
 * Static entry points to the plugin load. loadAsync delegates to loadModuleAsyncWithTip with the
 * page name alone. load runs the context-based load and wraps each emitted entry in a plain
 * KtvTargetProvider.
 */
package com.zaltatro.ktv.framework.common;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the KTV second plugin for a page (see {@link KtvSecondModuleLoader}).
 */
public class KtvSecondLoader {
	private KtvSecondLoader() {
	}

	public static Observable<KtvTargetHolder> loadAsync(String pageName) {
		return KtvSecondModuleLoader.loadModuleAsyncWithTip(pageName);
	}

	public static Observable<KtvTargetProvider> load(String pageName, Context context) {
		return KtvSecondModuleLoader.loadModuleAsyncWithContext(pageName, context)
				.map(new Func1<KtvTargetHolder, KtvTargetProvider>() {
					@Override
					public KtvTargetProvider call(KtvTargetHolder holder) {
						return new KtvTargetProvider(holder);
					}
				});
	}
}
