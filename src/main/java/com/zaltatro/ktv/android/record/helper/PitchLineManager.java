package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;

/**
 * The pitch line of the record page: shown or hidden, normal or expanded, and the short bounce of
 * the score line after each scored row.
 */
public class PitchLineManager {

	private static final long SCORE_ANIMATION_MS = 300;

	private final SongPointView songPointView;
	private final View pitchLineView;
	private final View controlBar;
	private final View headerBar;

	private boolean pitchLineVisible = true;
	private boolean expanded;
	private String scoreInfo;

	public PitchLineManager(SongPointView songPointView, View pitchLineView, View controlBar, View headerBar) {
		this.songPointView = songPointView;
		this.pitchLineView = pitchLineView;
		this.controlBar = controlBar;
		this.headerBar = headerBar;
	}

	/** The score text shown on the line; null clears it. */
	public void setScoreInfo(String scoreInfo) {
		this.scoreInfo = scoreInfo;
		if (scoreInfo == null && songPointView != null) {
			songPointView.setTotalScore(0, "", false);
		}
	}

	/**
	 * A scored row: the score line bounces (higher for more perfect words) and the listener hears
	 * the end, when the total is refreshed. lineType is the tone of the row.
	 */
	public void animateScore(int score, int lineType, int perfectCount, Animator.AnimatorListener listener) {
		View target = songPointView != null ? songPointView : pitchLineView;
		if (target == null) {
			return;
		}
		float scale = 1f + Math.min(Math.max(perfectCount, 0), 5) * 0.02f;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(target, "scaleY", 1f, scale, 1f));
		set.setDuration(SCORE_ANIMATION_MS);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public void showPitchLine() {
		pitchLineVisible = true;
		setVisible(pitchLineView, View.VISIBLE);
		setVisible(songPointView, View.VISIBLE);
	}

	public void hidePitchLine() {
		pitchLineVisible = false;
		setVisible(pitchLineView, View.INVISIBLE);
		setVisible(songPointView, View.INVISIBLE);
	}

	public boolean isPitchLineVisible() {
		return pitchLineVisible;
	}

	/** The expanded line takes the top of the page; the bars stay where they are. */
	public void expand() {
		expanded = true;
	}

	public void collapse() {
		expanded = false;
	}

	public boolean isExpanded() {
		return expanded;
	}

	private static void setVisible(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
