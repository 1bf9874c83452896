// Stand-in for the host app's toast maker (the host app is not part of this project).
package com.zaltatro.common.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
