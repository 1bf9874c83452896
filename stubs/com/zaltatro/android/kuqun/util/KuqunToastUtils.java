// Stand-in for the host app's com.zaltatro.android.kuqun.util.KuqunToastUtils (the host app is not part of this project).
package com.zaltatro.android.kuqun.util;

public class KuqunToastUtils {
	/** Shows the text as a short toast (as the host's toast helper does). */
	public static void show(java.lang.String text) {
		com.zaltatro.common.utils.ToastUtils.show(com.zaltatro.common.app.KGCommonApplication.getContext(), text);
	}
}
