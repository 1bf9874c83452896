// Stand-in for the host app's com.zaltatro.android.kuqun.KuqunBridgeCallback (the host app is not part of this project).
package com.zaltatro.android.kuqun;

public interface KuqunBridgeCallback {
}
