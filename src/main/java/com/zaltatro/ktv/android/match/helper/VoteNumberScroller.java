/*
 * Animates a MultiScrollNumber from a start value to a target. scrollTo resets the view and posts
 * a start after 500 ms. A large drop first jumps to 50 above the target, then ScrollHandler
 * messages step it down every 3 s through dispatchMessage and scheduleScroll. Other cases go
 * straight from start to target. Message code 100 is the only one used, and onDestroy removes it.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 滚动数据
 */
public class VoteNumberScroller extends BaseDelegate {
	private int startValue;
	private int targetValue;
	private MultiScrollNumber scrollNumber;
	protected Handler handler;
	/**
	 * Value last sent to the view, used as the from value of the next step.
	 */
	private int currentValue = 0;
	private Random random = new Random();
	/**
	 * Kept so that a new scrollTo can cancel a start that has not run yet.
	 */
	private Runnable pendingRun;

	public VoteNumberScroller(KtvBaseFragment fragment) {
		super(fragment);
		if (handler == null) {
			handler = new ScrollHandler(this);
		}
		currentValue = 0;
	}

	public void scrollTo(final MultiScrollNumber view, final int start, final int target) {
		if (handler != null) {
			handler.removeMessages(100);
		}
		if (scrollNumber != null && pendingRun != null) {
			scrollNumber.removeCallbacks(pendingRun);
		}
		this.scrollNumber = view;
		this.startValue = start;
		this.targetValue = target;
		view.setNumber(start, start);

		pendingRun = new Runnable() {
			@Override
			public void run() {
				if (getFragment() != null && !getFragment().isAlive())
					return;

				// Example: start 500, target 200 shows 500→250, then steps down 1 to 3 every 3 s
				// until it reaches 200.
				if (target >= 100 && target <= start - 50) {
					currentValue = start;
					scheduleScroll(target + 50, target + 50);
				} else {
					view.setNumber(start, target);
				}
			}
		};
		view.postDelayed(pendingRun, 500);

	}

	void dispatchMessage(Message m) {
		if (m == null) {
			return;
		}
		scheduleScroll(m.arg1, m.arg2);
	}

	private void scheduleScroll(int start, int target) {
		if (!isAttached)
			return;

		Message m = handler.obtainMessage(100);
		// While paused the view is not updated, yet currentValue still moves, so the next visible
		// step starts from the skipped value.
		if (!isPaused)
			scrollNumber.setNumber(currentValue, target);
		currentValue = target;
		// arg1 keeps the first target, which is the original target plus 50, so stepping stops
		// once the shown value is 50 below it. Math.max keeps a step of 1 to 3 from passing the
		// original target.
		if (target <= start - 50) {
			return;
		}
		m.what = 100;
		m.arg1 = start;
		m.arg2 = Math.max(start - 50, target - (random.nextInt(3) + 1));
		handler.removeMessages(100);
		handler.sendMessageDelayed(m, 3000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(100);
		}
	}

	/**
	 * Holds the scroller weakly so a queued message does not keep it alive, and passes each
	 * message to dispatchMessage.
	 */
	class ScrollHandler extends Handler {
		private WeakReference<VoteNumberScroller> owner;

		public ScrollHandler(VoteNumberScroller delegate) {
			owner = new WeakReference<VoteNumberScroller>(delegate);
		}

		@Override
		public void handleMessage(Message msg) {
			if (owner.get() != null) {
				owner.get().dispatchMessage(msg);
			}
		}
	}

}
