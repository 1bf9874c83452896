/*
 * playAnimate adds a notice to the waiting list under its lock, drops the oldest past the limit
 * and calls playNext. playNext starts one notice only when nothing is playing. The notice slides
 * in over 300 ms, waits 2000 ms, then fades out over 300 ms. When the fade ends, the view is
 * removed, playing is cleared and the next notice starts. initAnimate must run first; until then
 * notices only wait.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.live.enitity.MobileGiftSendMsg;

import java.util.LinkedList;

/**
 * Plays the gift notices of the live room one after the other: each notice slides in over the
 * animation area, stays a moment and fades out before the next one starts. At most 200 notices
 * wait; older ones are dropped.
 */
public class GiftAnimateQueue {
	private static final int MAX_WAITING = 200;
	private static final long SHOW_TIME = 2000;

	private final LinkedList<MobileGiftSendMsg> waiting = new LinkedList<MobileGiftSendMsg>();
	private KtvBaseFragment fragment;
	private RelativeLayout animationView;
	private ViewGroup parent;
	private boolean playing;
	/**
	 * Raised by clear so that fade-end callbacks of notices started before the clear do nothing.
	 */
	private int generation;

	public void initAnimate(KtvBaseFragment fragment, RelativeLayout animationView, ViewGroup parent) {
		this.fragment = fragment;
		this.animationView = animationView;
		this.parent = parent;
	}

	public void playAnimate(MobileGiftSendMsg msg) {
		if (msg == null) {
			return;
		}
		synchronized (waiting) {
			waiting.add(msg);
			// With 200 waiting, a new notice makes 201 and the oldest is removed, leaving 200.
			while (waiting.size() > MAX_WAITING) {
				waiting.removeFirst();
			}
		}
		playNext();
	}

	private void playNext() {
		// A dead fragment leaves the notices waiting; nothing resumes them until the next
		// playAnimate.
		if (playing || animationView == null || fragment == null || !fragment.isAlive()) {
			return;
		}
		final MobileGiftSendMsg msg;
		synchronized (waiting) {
			msg = waiting.poll();
		}
		if (msg == null) {
			return;
		}
		playing = true;
		// Captured so the fade-end callback can tell whether a clear happened while this notice
		// was showing.
		final int gen = generation;
		final TextView notice = new TextView(animationView.getContext());
		notice.setText(msg.getNickname() + " x" + msg.getGiftNum());
		animationView.addView(notice);
		animationView.setVisibility(View.VISIBLE);
		// Starts one full view width to the left, off-screen, and slides to its place.
		ObjectAnimator in = ObjectAnimator.ofFloat(notice, "translationX", -animationView.getWidth(), 0);
		in.setDuration(300);
		in.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator out = ObjectAnimator.ofFloat(notice, "alpha", 1f, 0f);
				out.setStartDelay(SHOW_TIME);
				out.setDuration(300);
				out.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// A stale callback must not remove views or restart the queue after clear.
						if (gen != generation) {
							return;
						}
						if (animationView != null) {
							animationView.removeView(notice);
						}
						playing = false;
						playNext();
					}
				});
				out.start();
			}
		});
		in.start();
	}

	public void clear() {
		synchronized (waiting) {
			waiting.clear();
		}
		if (animationView != null) {
			animationView.removeAllViews();
		}
		generation++;
		// Reset here because the stale callback never resets it, so the next playAnimate can start
		// at once.
		playing = false;
	}
}
