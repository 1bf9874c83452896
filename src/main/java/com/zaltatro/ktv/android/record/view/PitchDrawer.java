package com.zaltatro.ktv.android.record.view;

import android.graphics.Canvas;

/**
 * Draws what the pitch view's effects animate: a star of a hit, and the score text.
 */
public interface PitchDrawer {

    void drawStar(Canvas canvas, float x, float y, float alpha, int type);

    void drawScore(Canvas canvas);
}
