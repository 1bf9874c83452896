package com.zaltatro.ktv.android.common.log;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the binary files written by the native audio engine (pitch and time-code files), whose
 * numbers are in the device's little-endian order.
 */
public class SetUtils {

	/** One little-endian 32-bit float. */
	public static float readFloat(DataInputStream in) throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		int b3 = in.readUnsignedByte();
		return Float.intBitsToFloat(b0 | (b1 << 8) | (b2 << 16) | (b3 << 24));
	}
}
