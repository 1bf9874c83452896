/*
 * Scales, fades and shifts the pivot of ViewPager pages by their offset from the centred page.
 * Pages to the left shrink toward minScale and pages to the right toward sideScale, and both fade
 * toward minAlpha as they move a full page away.
 */
package com.zaltatro.ktv.android.song.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {

    //默认最小缩放比例
    private float minScale = 0.84f;
    //两侧最小缩放比例
    private float sideScale = 0.87f;
    //默认最小透明度
    private float minAlpha = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // These centre pivots are only a starting point: every branch below overrides pivotX,
        // while pivotY stays at half the height (integer division).
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);
            page.setAlpha(minAlpha);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // At position -0.5 the scale is 0.84 + 0.16 * 0.5 = 0.92, pivotX is 0.75 * width
                // and alpha is 0.75; at -1 these meet the far-left values exactly.
                float scaleFactor = minScale + (1 - minScale) * (1 + position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
                page.setAlpha(minAlpha + (1 - minAlpha) * (1 + position));

            } else {
                float scaleFactor = sideScale + (1 - sideScale) * (1 - position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // At position 0.5 the scale is 0.87 + 0.13 * 0.5 = 0.935, and pivotX is width *
                // 0.25 - (width / 2) * 0.03, about 0.235 * width.
                float scaleUp = sideScale - minScale;
                page.setPivotX(pageWidth * (0.5f - (0.5f * position)) - (pageWidth / 2) * scaleUp);
                page.setAlpha(minAlpha + (1 - minAlpha) * (1 - position));
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setPivotX(0);
            page.setScaleX(sideScale);
            page.setScaleY(sideScale);
            page.setAlpha(minAlpha);
        }
    }
}
