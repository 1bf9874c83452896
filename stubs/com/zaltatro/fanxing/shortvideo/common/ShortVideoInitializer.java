// Stand-in for the host app's com.zaltatro.fanxing.shortvideo.common.ShortVideoInitializer (the host app is not part of this project).
package com.zaltatro.fanxing.shortvideo.common;

public class ShortVideoInitializer {
	public static void init() {
	}
}
