// Stand-in for the host app's toast with an icon (the host app is not part of this project).
package com.zaltatro.common.toast;

import android.content.Context;
import android.widget.Toast;

/** A toast of the text; the icon id (or -1 for none) is not drawn by the stand-in. */
public class IconToast {

	public static Toast make(Context context, int iconId, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int iconId, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
