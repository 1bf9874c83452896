package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.icon.IconManager;

/**
 * Helpers of the opus page's rank entry, and the form icon of an opus row.
 */
public class OpusImageLoader {

	/**
	 * The song detail page's rank tab for the rank an opus holds in its area: both use the server's
	 * rank type codes, so the code carries over; a negative (unknown) type opens the first tab.
	 */
	public static int convertRankType(int areaRankType) {
		return areaRankType < 0 ? 0 : areaRankType;
	}

	/**
	 * Shows an opus row's form icon, the first that fits: type 3, type 10, an invited opus, a
	 * snippet, an opus in an activity (status 0 or 1); else the icon keeps its slot, invisible.
	 */
	public static void load(Context context, OpusBaseInfo opus, ImageView iconView) {
		int iconId = 0;
		if (opus.getOpusType() == 3) {
			iconId = 196642;
		} else if (opus.getOpusType() == 10) {
			iconId = 196644;
		} else if (opus.getInviterPlayer() != null) {
			iconId = 196643;
		} else if (opus.getIsSnippet() == 1) {
			iconId = 196645;
		} else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
			iconId = 196641;
		}
		if (iconId == 0) {
			iconView.setVisibility(View.INVISIBLE);
			return;
		}
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(IconManager.getInstance().getIcon(context, iconId));
	}
}
