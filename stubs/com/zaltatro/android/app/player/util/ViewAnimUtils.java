// Stand-in for the host app's com.zaltatro.android.app.player.util.ViewAnimUtils (the host app is not part of this project).
package com.zaltatro.android.app.player.util;

public class ViewAnimUtils {
	public static void showViews(java.lang.Object obj, android.widget.ImageView imageView, java.lang.Object obj2) {
	}

	public static void hideViews(com.airbnb.lottie.LottieAnimationView lottieAnimationView, android.widget.ImageView imageView, com.zaltatro.framework.lyric3.KtvBaseLyricView ktvBaseLyricView, com.airbnb.lottie.LottieAnimationView lottieAnimationView2) {
	}
}
