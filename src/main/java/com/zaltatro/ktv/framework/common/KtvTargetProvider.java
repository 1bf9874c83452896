package com.zaltatro.ktv.framework.common;

import rx.Observable;

/**
 * Hands out the plugin entry a {@link KtvSecondModuleLoader} load gave (this type is how some pages
 * receive it), and loads it for pages by name.
 */
public class KtvTargetProvider implements KtvTargetHolder {
	private final KtvTargetHolder holder;

	public KtvTargetProvider(KtvTargetHolder holder) {
		this.holder = holder;
	}

	@Override
	public KtvFrameworkDelegate getKtvTarget() {
		return holder.getKtvTarget();
	}

	@Override
	public Class getKtvSecondBaseFragmentClass(String className) {
		return holder.getKtvSecondBaseFragmentClass(className);
	}

	/**
	 * Loads the plugin for the page, showing the loading text while it loads.
	 */
	public static Observable<KtvTargetHolder> getTarget(String pageName, String loadingText) {
		return KtvSecondModuleLoader.loadModuleAsync(pageName, loadingText);
	}
}
