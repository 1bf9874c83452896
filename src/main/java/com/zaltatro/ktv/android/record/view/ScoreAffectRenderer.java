package com.zaltatro.ktv.android.record.view;

import android.graphics.Canvas;

/**
 * Draws what the score affects animate: a star of a hit, and the total score.
 */
public interface ScoreAffectRenderer {

    void drawStar(Canvas canvas, float x, float y, float alpha, int index);

    void drawTotalScore(Canvas canvas);
}
