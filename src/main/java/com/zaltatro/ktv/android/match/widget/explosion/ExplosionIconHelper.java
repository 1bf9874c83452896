package com.zaltatro.ktv.android.match.widget.explosion;

import android.widget.ImageView;

/**
 * Sets a song row's badge by the rule of {@link ExplosionHelper}.
 */
public class ExplosionIconHelper {

    public static void bindIcon(ImageView badgeView, int krcId, int fromType) {
        ExplosionHelper.setExplosionIcon(badgeView, krcId, fromType);
    }
}
