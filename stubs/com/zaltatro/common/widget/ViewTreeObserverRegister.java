// Stand-in for the host app's ViewTreeObserverRegister (the host app is not part of this project).
package com.zaltatro.common.widget;

/**
 * Puts one listener (a global-layout or pre-draw listener) on a view's tree observer; the register forms put it
 * there (in place of the one before), the others take it off.
 */
public class ViewTreeObserverRegister {

	private android.view.View view;
	private Object listener;

	public void a() {
		unregister();
	}

	public void a(android.view.View view, Object obj) {
		register(view, obj);
	}

	public void destroy() {
		unregister();
	}

	public void observe(Object obj, Object obj2) {
		register(obj, obj2);
	}

	public void register(Object obj, Object obj2) {
		unregister();
		view = (android.view.View) obj;
		listener = obj2;
		android.view.ViewTreeObserver observer = view.getViewTreeObserver();
		if (listener instanceof android.view.ViewTreeObserver.OnGlobalLayoutListener) {
			observer.addOnGlobalLayoutListener((android.view.ViewTreeObserver.OnGlobalLayoutListener) listener);
		}
		if (listener instanceof android.view.ViewTreeObserver.OnPreDrawListener) {
			observer.addOnPreDrawListener((android.view.ViewTreeObserver.OnPreDrawListener) listener);
		}
	}

	public void unregister() {
		if (view == null) {
			return;
		}
		android.view.ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer.isAlive()) {
			if (listener instanceof android.view.ViewTreeObserver.OnGlobalLayoutListener) {
				observer.removeOnGlobalLayoutListener((android.view.ViewTreeObserver.OnGlobalLayoutListener) listener);
			}
			if (listener instanceof android.view.ViewTreeObserver.OnPreDrawListener) {
				observer.removeOnPreDrawListener((android.view.ViewTreeObserver.OnPreDrawListener) listener);
			}
		}
		view = null;
		listener = null;
	}
}
