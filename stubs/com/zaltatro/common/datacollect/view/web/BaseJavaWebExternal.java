// Stand-in for the host app's com.zaltatro.common.datacollect.view.web.BaseJavaWebExternal: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect.view.web;

public class BaseJavaWebExternal {
	public BaseJavaWebExternal() {
	}

	public java.lang.String superCall(int value, java.lang.String text) {
		return "";
	}
}
