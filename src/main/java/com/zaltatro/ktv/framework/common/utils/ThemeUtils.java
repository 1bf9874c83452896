package com.zaltatro.ktv.framework.common.utils;

import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * What the current skin gives the pages.
 */
public class ThemeUtils {

	/** Whether the skin draws a background behind the title bar. */
	public static boolean hasTitleBackground() {
		return SkinManager.getInstance().getTitleBackground() != null;
	}
}
