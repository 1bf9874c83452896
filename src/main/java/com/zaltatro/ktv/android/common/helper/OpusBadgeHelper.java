package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.icon.IconManager;

/**
 * The corner badge of an opus row: the opus form (types 3 and 10, invited, snippet, activity) as
 * the first matching icon; the view is hidden when none matches.
 */
public class OpusBadgeHelper {

	private static final int ICON_ACTIVITY = 196641;
	private static final int ICON_TYPE_3 = 196642;
	private static final int ICON_INVITED = 196643;
	private static final int ICON_TYPE_10 = 196644;
	private static final int ICON_SNIPPET = 196645;

	/** The icon id of the opus's badge, 0 when it has none. */
	public static int getBadgeIconId(OpusBaseInfo opus) {
		if (opus == null) {
			return 0;
		}
		if (opus.getOpusType() == 3) {
			return ICON_TYPE_3;
		} else if (opus.getOpusType() == 10) {
			return ICON_TYPE_10;
		} else if (opus.getInviterPlayer() != null) {
			return ICON_INVITED;
		} else if (opus.getIsSnippet() == 1) {
			return ICON_SNIPPET;
		} else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
			return ICON_ACTIVITY;
		}
		return 0;
	}

	public static void bindBadge(Context context, OpusBaseInfo opus, ImageView badgeView) {
		bind(context, opus, badgeView, View.GONE);
	}

	/** As bindBadge, for rows whose badge keeps its slot when hidden. */
	public static void bindSmallBadge(Context context, OpusBaseInfo opus, ImageView badgeView) {
		bind(context, opus, badgeView, View.INVISIBLE);
	}

	private static void bind(Context context, OpusBaseInfo opus, ImageView badgeView, int hiddenVisibility) {
		if (badgeView == null) {
			return;
		}
		int iconId = getBadgeIconId(opus);
		Drawable icon = iconId == 0 || context == null ? null : IconManager.getInstance().getIcon(context, iconId);
		if (icon == null) {
			badgeView.setImageDrawable(null);
			badgeView.setVisibility(hiddenVisibility);
		} else {
			badgeView.setImageDrawable(icon);
			badgeView.setVisibility(View.VISIBLE);
		}
	}
}
