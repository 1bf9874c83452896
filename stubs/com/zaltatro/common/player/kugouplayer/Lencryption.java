// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.Lencryption (the host app is not part of this project):
// the host's native score codec; here a reversible text encoding (Base64), and null for what it can't decode.
package com.zaltatro.common.player.kugouplayer;

import java.util.Arrays;
import java.util.Base64;

public class Lencryption {
	public static byte[] encode(byte[] bytes, int value) {
		return Base64.getEncoder().encode(Arrays.copyOf(bytes, value));
	}

	public static byte[] decode(byte[] bytes, int value) {
		try {
			return Base64.getDecoder().decode(Arrays.copyOf(bytes, value));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
