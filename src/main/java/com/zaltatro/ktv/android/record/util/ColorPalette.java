/*
 * Holds two shared color lists and, when the skin supplies a nonzero widget color that
 * Color.parseColor accepts, overwrites every entry of both lists with that color's hex string. The
 * arrays are public and mutable, so code reading them after applySkinColor sees the skin color; a
 * failed conversion or parse leaves them unchanged.
 */
package com.zaltatro.ktv.android.record.util;

import android.graphics.Color;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;

public class ColorPalette {
	public static String mainColors[] = { "#30dddf", "#ffae61", "#0090ff", "#eb046b" ,"#c142d6","#c142d6"};
	public static String altColors[] = { "#30dddf", "#feb54e", "#00b9c1", "#6c80ef" ,"#30dddf","#30dddf","#4072f1","#fd5960","#36b1ff","#6359e7"};

	public static void applySkinColor() {
		int skinId = SkinManager.getInstance().getColor(SkinColorKeys.COMMON_WIDGET);
		// A zero color from the skin means no override, so the arrays keep their literal values.
		if (skinId != 0) {
			String selectColor = null;
			try {
				selectColor = ColorUtil.toHexString(skinId);
				if (DebugLog.isDebugEnabled()) {
					DebugLog.log("dev selectColor:" + selectColor);
				}
			} catch (Exception e) {
				DebugLog.logError(e);
			}
			if (!StringUtils.isEmpty(selectColor) && mainColors != null && altColors != null) {
				boolean canParse = false;
				try {
					// The flag is set before parsing, so it stays true only when parseColor
					// returns without throwing.
					canParse = true;
					Color.parseColor(selectColor);
				} catch (IllegalArgumentException e) {
					canParse = false;
					DebugLog.logError(e);
				} catch (Exception e) {
					canParse = false;
					DebugLog.logError(e);
				}
				if (canParse) {
					for (int i = 0; i < mainColors.length; i++) {
						mainColors[i] = selectColor;
					}
					for (int i = 0; i < altColors.length; i++) {
						altColors[i] = selectColor;
					}
				}
			}
		}
	}
}
