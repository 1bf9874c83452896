/*
 * Runs the enter and leave animations of the record page's KTV mode. open and close store the mode
 * in a flag and pass the direction to run. run builds one 300 ms animator set that slides the
 * lyric panel down by its own height while fading it, and fades the bottom bar, title and score
 * container. Any view that is null is skipped. Only the listener given to setAnimatorListener
 * hears when each run ends.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Opens and closes the KTV (MV) mode of the record page: the lyric and score panels slide away
 * and the bottom bar fades so the video shows, and come back on close.
 */
public class LyricPanelAnimator {

    /**
     * One duration for every animator in the set, since setDuration on an AnimatorSet overrides
     * the durations of its children.
     */
    private static final long DURATION = 300;

    private final Context context;
    private final Object scoreHelper;
    private final Object lyricController;
    private final View lyricPanel;
    private final View bottomBar;
    private final View titleView;
    private final View scoreContainer;
    private AnimatorListenerAdapter animatorListener;
    private boolean opened;

    public LyricPanelAnimator(Context context, Object scoreHelper, Object lyricController, View lyricPanel,
                              View bottomBar, View titleView, View scoreContainer) {
        this.context = context;
        this.scoreHelper = scoreHelper;
        this.lyricController = lyricController;
        this.lyricPanel = lyricPanel;
        this.bottomBar = bottomBar;
        this.titleView = titleView;
        this.scoreContainer = scoreContainer;
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        this.animatorListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /** KTV mode on: panels move out. */
    public void open() {
        opened = true;
        run(true);
    }

    /** KTV mode off: panels come back. */
    public void close() {
        opened = false;
        run(false);
    }

    /** Moves the lyric panel out at once, without touching the rest. */
    public void slideOutPanel() {
        if (lyricPanel != null) {
            // getHeight is 0 until the panel has been laid out, so a call that early only makes
            // the panel transparent.
            lyricPanel.setTranslationY(lyricPanel.getHeight());
            lyricPanel.setAlpha(0f);
        }
    }

    private void run(final boolean out) {
        AnimatorSet set = new AnimatorSet();
        // The first animator added becomes the one the others play with. It stays null until then,
        // so if the lyric panel is null, the first non-null faded view anchors the set.
        AnimatorSet.Builder builder = null;
        View[] fading = {bottomBar, titleView, scoreContainer};
        if (lyricPanel != null) {
            float height = lyricPanel.getHeight();
            // With one target value the animator starts from the current translation, so a 400 px
            // panel moves from 0 to 400 on open and back to 0 on close.
            builder = set.play(ObjectAnimator.ofFloat(lyricPanel, "translationY", out ? height : 0f));
            builder.with(ObjectAnimator.ofFloat(lyricPanel, "alpha", out ? 0f : 1f));
        }
        for (View view : fading) {
            if (view == null) {
                continue;
            }
            ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", out ? 0f : 1f);
            if (builder == null) {
                builder = set.play(fade);
            } else {
                builder.with(fade);
            }
        }
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is read when the set ends, so the listener set at that moment is the
                // one that is told.
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
        set.start();
    }
}
