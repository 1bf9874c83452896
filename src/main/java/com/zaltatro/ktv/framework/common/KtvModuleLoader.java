/*
 * Turns the asynchronous plugin load of KtvSecondModuleLoader into Observables. load wraps each
 * loaded entry in a KtvModule, while wrapTargetCallback passes the same load's entry through
 * unwrapped.
 */
package com.zaltatro.ktv.framework.common;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the KTV second plugin for a page (see {@link KtvSecondModuleLoader}).
 */
public class KtvModuleLoader {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private KtvModuleLoader() {
	}

	public static Observable<KtvModule> load(String pageName, Context context) {
		return KtvSecondModuleLoader.loadModuleAsyncWithContext(pageName, context)
				.map(new Func1<KtvTargetHolder, KtvModule>() {
					@Override
					public KtvModule call(KtvTargetHolder holder) {
						return new KtvModule(holder);
					}
				});
	}

	public static Observable<KtvTargetHolder> wrapTargetCallback(String pageName, Context context) {
		return KtvSecondModuleLoader.loadModuleAsyncWithContext(pageName, context);
	}
}
