package com.zaltatro.ktv.android.common.log;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.icon.IconManager;

/**
 * The small icon beside an opus in a list that tells its form. The first match wins: chorus
 * (type 3), type 10, invited (has an inviter), snippet, then an activity opus (status 0 or 1);
 * any other opus shows no icon.
 */
public class OpusPageTypeHelper {

	private OpusPageTypeHelper() {
	}

	/** Shows the form icon, or hides the view (GONE) for a plain opus. */
	public static void setPageTypeIcon(Context context, OpusBaseInfo opus, ImageView view) {
		apply(context, opus, view, View.GONE);
	}

	/** Shows the form icon, or hides the view keeping its place (INVISIBLE) for a plain opus. */
	public static void setPageType(Context context, OpusBaseInfo opus, ImageView view) {
		apply(context, opus, view, View.INVISIBLE);
	}

	private static void apply(Context context, OpusBaseInfo opus, ImageView view, int hiddenVisibility) {
		if (view == null) {
			return;
		}
		int iconId = opus == null ? 0 : iconIdOf(opus);
		if (iconId == 0) {
			view.setVisibility(hiddenVisibility);
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setImageDrawable(IconManager.getInstance().getIcon(context, iconId));
	}

	private static int iconIdOf(OpusBaseInfo opus) {
		if (opus.getOpusType() == 3) {
			return 196642;
		} else if (opus.getOpusType() == 10) {
			return 196644;
		} else if (opus.getInviterPlayer() != null && opus.getInviterPlayer().getPlayerId() != 0) {
			return 196643;
		} else if (opus.getIsSnippet() == 1) {
			return 196645;
		} else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
			return 196641;
		}
		return 0;
	}
}
