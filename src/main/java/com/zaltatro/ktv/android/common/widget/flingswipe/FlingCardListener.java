/*
 * Drags the top card of a SwipeFlingAdapterView with the finger, tilting it as it goes, and on
 * release either flies it out to the side it was dragged to or animates it back. The parent's
 * flags decide whether touches are taken, whether vertical movement counts and whether a card may
 * leave at all. Drag progress is reported to the parent while moving. The parent is told before an
 * exit, after it ends, and after a return. A view from getFrameChild() follows the card's
 * translation throughout.
 */
package com.zaltatro.ktv.android.common.widget.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the top card of a {@link SwipeFlingAdapterView} with the finger and lets it go: dragged
 * past a quarter of its width it leaves to that side, else it goes back in place.
 * {@link #selectLeft()} and {@link #selectRight()} send it out without a drag.
 */
public class FlingCardListener implements View.OnTouchListener {

	/**
	 * Durations are in milliseconds; MAX_ROTATION is the tilt in degrees at full drag progress
	 * either way.
	 */
	private static final long EXIT_DURATION = 300;
	private static final long RESET_DURATION = 200;
	private static final float MAX_ROTATION = 15f;

	private final SwipeFlingAdapterView parent;
	private final View card;
	private final Object dataObject;
	private float downX;
	private float downY;
	private boolean dragging;
	/**
	 * Set once by exit() and never cleared here, so after a card starts leaving every touch is
	 * refused and a second selectLeft or selectRight does nothing.
	 */
	private boolean exiting;

	public FlingCardListener(SwipeFlingAdapterView parent, View card, Object dataObject) {
		this.parent = parent;
		this.card = card;
		this.dataObject = dataObject;
	}

	public Object getDataObject() {
		return dataObject;
	}

	/** Sends the card out to the left. */
	public void selectLeft() {
		exit(true);
	}

	/** Sends the card out to the right. */
	public void selectRight() {
		exit(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (exiting || !parent.isHaveMoveCard()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				dragging = true;
				if (v.getParent() != null) {
					// Keeps an enclosing scrolling view from taking over the gesture once the
					// finger is down on the card.
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					return false;
				}
				// Raw screen coordinates are measured against the down point, so the card's own
				// translation does not skew the distance.
				float dx = event.getRawX() - downX;
				float dy = parent.isEnableUpDownSwipe() ? event.getRawY() - downY : 0f;
				moveTo(dx, dy);
				parent.onCardScroll(progress(dx));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				float moved = card.getTranslationX();
				// A card 400 px wide must be dragged more than 100 px either way to leave; a
				// negative translation sends it to the left.
				if (parent.isCanSwipeOut() && Math.abs(moved) > card.getWidth() / 4f) {
					exit(moved < 0);
				} else {
					reset();
				}
				return true;
			default:
				return false;
		}
	}

	private void moveTo(float dx, float dy) {
		card.setTranslationX(dx);
		card.setTranslationY(dy);
		card.setRotation(MAX_ROTATION * progress(dx));
		View frame = parent.getFrameChild();
		if (frame != null) {
			frame.setTranslationX(dx);
			frame.setTranslationY(dy);
		}
	}

	/**
	 * Drag as a fraction of card width, clamped to -1..1; the width is at least 1, so an
	 * unmeasured card causes no division by zero. With width 400 and dx 200 the result is 0.5,
	 * which tilts the card 7.5 degrees.
	 */
	private float progress(float dx) {
		int width = Math.max(1, card.getWidth());
		return Math.max(-1f, Math.min(1f, dx / width));
	}

	private void reset() {
		card.animate().translationX(0).translationY(0).rotation(0).setDuration(RESET_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						parent.onCardScroll(0f);
						parent.onCardReset();
					}
				}).start();
		View frame = parent.getFrameChild();
		if (frame != null) {
			frame.animate().translationX(0).translationY(0).setDuration(RESET_DURATION).start();
		}
	}

	private void exit(final boolean toLeft) {
		if (exiting) {
			return;
		}
		exiting = true;
		parent.onCardExitBefore(toLeft);
		// 1.5 times the wider of card and parent puts the card fully off screen: with 400 px it
		// ends at -600 or 600.
		float width = Math.max(card.getWidth(), parent.getWidth());
		float target = (toLeft ? -1.5f : 1.5f) * width;
		card.animate().translationX(target).rotation(toLeft ? -MAX_ROTATION : MAX_ROTATION).setDuration(EXIT_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// A view's property animator keeps its listener, so it is cleared first to
						// stop later animations on this view from reporting the exit again.
						card.animate().setListener(null);
						parent.onCardExited(toLeft, dataObject);
					}
				}).start();
		View frame = parent.getFrameChild();
		if (frame != null) {
			// Only a right exit with the parent's flag set takes the frame child along; otherwise
			// the frame child slides back to its place.
			if (!toLeft && parent.isRightSwipeUseFrameChild()) {
				frame.animate().translationX(target).setDuration(EXIT_DURATION).start();
			} else {
				frame.animate().translationX(0).translationY(0).setDuration(RESET_DURATION).start();
			}
		}
	}
}
