// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.Lencryption (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class Lencryption {
	public static byte[] encode(byte[] bytes, int value) {
		return null;
	}

	public static byte[] decode(byte[] bytes, int value) {
		return null;
	}
}
