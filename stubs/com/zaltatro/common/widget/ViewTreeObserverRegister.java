// Stand-in for the host app's ViewTreeObserverRegister (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ViewTreeObserverRegister {

	public void a() {
		
	}

	public Object a(android.view.View view, Object obj) {
		return null;
	}

	public void destroy() {
		
	}

	public void observe(Object obj, Object obj2) {
		
	}

	public Object register(Object obj, Object obj2) {
		return null;
	}

	public void unregister() {
		
	}
}
