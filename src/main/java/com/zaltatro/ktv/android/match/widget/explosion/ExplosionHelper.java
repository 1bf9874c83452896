package com.zaltatro.ktv.android.match.widget.explosion;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;

/**
 * The badge a song row shows beside its name. A song with lyrics (krcId above 0) shows one only
 * when it is of type 3; a song without lyrics always shows one, the type-3 picture or the plain
 * one.
 */
public class ExplosionHelper {

    /**
     * The badge drawable, or 0 when no badge is shown.
     */
    public static int getBadgeResId(int krcId, int fromType) {
        if (krcId > 0) {
            return fromType == 3 ? R.drawable.oe : 0;
        }
        return fromType == 3 ? R.drawable.of : R.drawable.og;
    }

    public static void setExplosionIcon(ImageView badgeView, int krcId, int fromType) {
        if (badgeView == null) {
            return;
        }
        int resId = getBadgeResId(krcId, fromType);
        if (resId == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setImageResource(resId);
        }
        if (badgeView instanceof SkinImageView) {
            ((SkinImageView) badgeView).updateSkin();
        }
    }
}
