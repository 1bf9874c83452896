package com.zaltatro.ktv.android.sendgift.glgift.util;

import android.content.Context;

/**
 * Reads a raw resource (a shader's source) as text.
 */
public class RawResourceReader {

	/** The resource's text, each line ending in '\n'; "" without a context. */
	public static String readTextResource(Context context, int resourceId) {
		return ResourceReader.readRawResource(context, resourceId);
	}
}
