/*
 * Declares callbacks that draw a total score, and each indexed star at a given position and size,
 * onto a Canvas.
 */
package com.zaltatro.ktv.android.record.view;

import android.graphics.Canvas;

public interface StarScoreDrawCallback {
    void doingTotalScoreDraw(Canvas canvas);

    void doingStarDraw(Canvas canvas, float x, float y, float size, int index);
}
