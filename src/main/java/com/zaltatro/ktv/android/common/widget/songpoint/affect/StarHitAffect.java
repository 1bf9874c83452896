/*
 * Manages a list of flying star animations that share one lock, because stars are added and
 * cleared in calls that can overlap with drawing. Each addAnimation builds a StarAnimation from
 * the area size given to initAnimation and an index that cycles 0 to 3. On each frame,
 * playAnimation asks every star for its matrix and alpha at the given time, draws it through the
 * renderer, and drops stars that have finished. hasCurrentAnimation stays true until the last star
 * has played its final frame.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zaltatro.ktv.android.common.widget.songpoint.affect.animation.StarAnimation;
import com.zaltatro.ktv.android.record.view.ScoreAffectRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 星星播放的管理类
 *
 */
public class StarHitAffect implements IAffect {
	/**
	 * The listener is not stored, so this effect never reports an animation end.
	 */
	public void addAnimationListener(Animation.AnimationListener listener) {
	}

	/**
	 * Index passed to the next star; it picks which third of the height the star aims for, so
	 * consecutive stars spread vertically.
	 */
	private int num = 0;

	private float width;
	private float height;

	/**
	 * Lock held by play, add and clear around every change to or walk over animationList.
	 */
	private Object key = new Object();

	/**
	 * One Transformation reused for every star on every frame.
	 */
	Transformation outTransformation = new Transformation();
	private List<StarAnimation> animationList = new ArrayList<StarAnimation>();
	private Random random = new Random();

	public void playAnimation(Canvas canvas, long time, ScoreAffectRenderer Renderer) {

		// This first check is made without the lock so that empty frames skip locking; the size is
		// checked again once the lock is held.
		if (animationList.size() != 0) {
			synchronized (key) {
				if (animationList.size() != 0) {
					// Walking backwards lets remove(i) drop a finished star without shifting the
					// stars still to be visited.
					for (int i = animationList.size() - 1; i >= 0; --i) {
						StarAnimation starAnimation = animationList.get(i);

						// Clearing resets the matrix to identity and alpha to 1, which matters
						// because StarAnimation posts its translation onto the matrix it is given.
						outTransformation.clear();
						boolean more = starAnimation
								.getTransformation(time, outTransformation);

						// draw with interpolate
						canvas.save();
						canvas.concat(outTransformation.getMatrix());
						Renderer.drawStar(canvas, starAnimation.x, starAnimation.y,
								outTransformation.getAlpha(),
								starAnimation.star_index);
						canvas.restore();

						// A star is still drawn on the frame where it reports finished, then
						// removed.
						if (!more)
							animationList.remove(i);
					}
				}
			}

		}
	}

	/** 星星音符 update */
	public void addAnimation(float x, float y, boolean bMiddle) {
		// The add is done under key, so it is guarded against a concurrent clear or play.
		StarAnimation musicNoteAnimation = new StarAnimation(x, y, width,
				height, num, bMiddle);
		synchronized (key) {
			animationList.add(musicNoteAnimation);
		}
		// Counts 0, 1, 2, 3, then wraps to 0 on the fifth call.
		num++;
		if (num >= 4) {
			num = 0;
		}
	}

	public void initAnimation(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void clearAnimation() {
		synchronized (key) {
			if (animationList != null) {
				animationList.clear();
			}
		}
	}

	@Override
	public boolean hasCurrentAnimation() {
		// Read without the lock, so the answer can be one frame stale.
		return animationList.size() > 0;
	}

	public void release() {

	}

}
