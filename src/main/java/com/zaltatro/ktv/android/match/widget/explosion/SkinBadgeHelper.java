package com.zaltatro.ktv.android.match.widget.explosion;

import android.widget.ImageView;

/**
 * Sets a song row's badge by the rule of {@link ExplosionHelper}.
 */
public class SkinBadgeHelper {

    public static void updateSkinBadge(ImageView badgeView, int krcId, int fromType) {
        ExplosionHelper.setExplosionIcon(badgeView, krcId, fromType);
    }
}
