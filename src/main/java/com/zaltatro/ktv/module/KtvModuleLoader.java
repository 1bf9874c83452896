/*
 * Turns the framework's asynchronous plugin load into a stream of KtvModuleHolder for the named
 * page.
 */
package com.zaltatro.ktv.module;

import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the KTV second plugin for a page (see {@link KtvSecondModuleLoader}).
 */
public class KtvModuleLoader {
	private KtvModuleLoader() {
	}

	public static Observable<KtvModuleHolder> load(String pageName) {
		// map wraps each emitted KtvTargetHolder in a new KtvModuleHolder; an error from the load
		// reaches the subscriber unchanged.
		return KtvSecondModuleLoader.loadModuleAsyncWithTip(pageName).map(new Func1<KtvTargetHolder, KtvModuleHolder>() {
			@Override
			public KtvModuleHolder call(KtvTargetHolder holder) {
				return new KtvModuleHolder(holder);
			}
		});
	}
}
