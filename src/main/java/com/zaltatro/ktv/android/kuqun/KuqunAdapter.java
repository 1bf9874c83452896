/*
 * Makes KuqunBridge constructible here by storing the given context and callback in its inherited
 * fields.
 */
package com.zaltatro.ktv.android.kuqun;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunBridge;
import com.zaltatro.android.kuqun.KuqunBridgeCallback;

public class KuqunAdapter extends KuqunBridge {

	public KuqunAdapter(Context context, KuqunBridgeCallback callback) {
		this.context = context;
		this.callback = callback;
	}
}
