/*
 * Loads a page's plugin module asynchronously and turns each loaded holder into a
 * KtvTargetManager, which callers receive by subscribing to the returned Observable.
 */
package com.zaltatro.ktv.target;

import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the KTV second plugin for a page (see {@link KtvSecondModuleLoader}).
 */
public class KtvTargetLoader {
	/**
	 * Only the static load is used; no instances are made.
	 */
	private KtvTargetLoader() {
	}

	public static Observable<KtvTargetManager> load(String pageName) {
		return KtvSecondModuleLoader.loadModuleAsyncWithTip(pageName).map(new Func1<KtvTargetHolder, KtvTargetManager>() {
			@Override
			public KtvTargetManager call(KtvTargetHolder holder) {
				// A new manager wraps each holder the loader emits.
				return new KtvTargetManager(holder);
			}
		});
	}
}
