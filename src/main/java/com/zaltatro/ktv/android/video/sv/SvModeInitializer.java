package com.zaltatro.ktv.android.video.sv;

public class SvModeInitializer {
	public static void prepare() {
	}
}
