// Stand-in for the host app's com.zaltatro.android.kuqun.KuqunBridge (the host app is not part of this project).
package com.zaltatro.android.kuqun;

public class KuqunBridge {
	public java.lang.Object context;
	public java.lang.Object callback;

	public KuqunBridge() {
	}
}
