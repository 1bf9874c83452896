// Stand-in for the host app's network error tip (the host app is not part of this project).
package com.zaltatro.common.tips;

import android.content.Context;
import android.widget.Toast;

public class ErrorTips {

	private final Context context;

	private ErrorTips(Context context) {
		this.context = context;
	}

	public static ErrorTips from(Context context) {
		return new ErrorTips(context);
	}

	public void show() {
		if (context != null) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
