/*
 * Small helpers for the explosion widgets: a dp-to-pixel conversion based on the system display
 * density, and a routine that picks an icon's visibility and image from a count and a level.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.content.res.Resources;
import android.view.View;

import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;

public class ExplosionUtils {
    /**
     * Dip to px
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel; at a density of 2.0, 2 dp becomes 4 px.
        return Math.round(dp * density);
    }

    /**
     * With a positive count, the icon shows only at level 3. With a count of zero or less, it
     * always shows, using one image for level 3 and another for every other level. updateSkin runs
     * in every case.
     */
    public static void updateIcon(SkinImageView skinLeftIcon, int count, int level) {
        if(count > 0) {
            switch(level) {
                case 3:
                    skinLeftIcon.setVisibility(View.VISIBLE);
                    skinLeftIcon.setImageResource(2130840656);
                    break;
                default:
                    skinLeftIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            skinLeftIcon.setVisibility(View.VISIBLE);
            switch(level) {
                case 3:
                    skinLeftIcon.setImageResource(2130840659);
                    break;
                default:
                    skinLeftIcon.setImageResource(2130840658);
                    break;
            }
        }
        skinLeftIcon.updateSkin();
    }
}
