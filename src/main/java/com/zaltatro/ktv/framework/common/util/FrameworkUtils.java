package com.zaltatro.ktv.framework.common.util;

/**
 * Switches of how the module's own widgets draw.
 */
public class FrameworkUtils {

	private static volatile boolean skipCompoundCentering;

	/**
	 * Whether buttons leave their text and compound drawables where TextView puts them, instead of
	 * centring the two together.
	 */
	public static boolean skipCompoundCentering() {
		return skipCompoundCentering;
	}

	public static void setSkipCompoundCentering(boolean skip) {
		skipCompoundCentering = skip;
	}
}
