// Stand-in for the host app's com.zaltatro.android.common.utils.KGSystemUtil (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class KGSystemUtil {
	public static void startLoginFragment(java.lang.Object obj, boolean flag, java.lang.String text) {
	}

	public static void jumpToCommentDetailFragmentFromKtv(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.Object obj4, java.lang.Object obj5, java.lang.String text) {
	}
}
