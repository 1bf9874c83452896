// Stand-in for the R class an app build generates for the Lottie library's package (this build runs
// aapt for the module's package only): it points at the attributes declared in res/values/hand.xml,
// so a LottieAnimationView inflates from a layout.
package com.airbnb.lottie;

public final class R {
	private R() {
	}

	public static final class styleable {
		public static int[] LottieAnimationView = com.zaltatro.ktv.R.styleable.LottieAnimationView;
		public static int LottieAnimationView_lottie_autoPlay = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_autoPlay;
		public static int LottieAnimationView_lottie_colorFilter = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_colorFilter;
		public static int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove;
		public static int LottieAnimationView_lottie_fileName = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_fileName;
		public static int LottieAnimationView_lottie_imageAssetsFolder = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_imageAssetsFolder;
		public static int LottieAnimationView_lottie_loop = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_loop;
		public static int LottieAnimationView_lottie_progress = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_progress;
		public static int LottieAnimationView_lottie_rawRes = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_rawRes;
		public static int LottieAnimationView_lottie_repeatCount = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_repeatCount;
		public static int LottieAnimationView_lottie_repeatMode = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_repeatMode;
		public static int LottieAnimationView_lottie_scale = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_scale;
		public static int LottieAnimationView_lottie_url = com.zaltatro.ktv.R.styleable.LottieAnimationView_lottie_url;
	}
}
