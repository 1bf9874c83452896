package com.zaltatro.ktv.android.common.log;

import android.widget.ImageView;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.helper.HonorIconHelper;

/**
 * The tag icon beside a player's name in ranking and opus rows: the player's top honour, hidden
 * when there is none.
 */
public class PlayerTagHelper {

	public static void showTag(ImageView tagView, PlayerBase player, int style) {
		HonorIconHelper.bind(tagView, player, style);
	}

	/** The player's level icon in the view, in the given style. */
	public static void setLevelIcon(ImageView levelView, PlayerBase player, int style) {
		showTag(levelView, player, style);
	}
}
