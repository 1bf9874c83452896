/*
 * Shows a text entrance in a container for a limited time and hides it with a delayed task on the
 * main looper. showEntry stores the room and pre ids, creates the view once and starts the
 * countdown. pause stops the task and keeps the time left, resume posts it again for that rest,
 * and release removes the view and any pending hide.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The gift message entrance of the video page: shown for players with fan authority over the
 * container for cacheTime seconds, then hidden. The countdown stops while the page is paused.
 */
public class GiftEntryHelper {
	private final Activity activity;
	private final RelativeLayout container;
	private final String pageSource;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView entryView;
	private String roomId;
	private int preId;
	private long remainingMs;
	private long shownAt;
	private boolean paused;

	/**
	 * Setting remainingMs to zero first keeps a later pause or resume from posting the hide again.
	 */
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			remainingMs = 0;
			if (entryView != null) {
				entryView.setVisibility(View.GONE);
			}
		}
	};

	public GiftEntryHelper(Activity activity, RelativeLayout container, String pageSource) {
		this.activity = activity;
		this.container = container;
		this.pageSource = pageSource;
	}

	/**
	 * Shows the entrance when fanAuthority is above 0, for cacheTime seconds (0: until released).
	 */
	public void showEntry(int fanAuthority, String fxRoomId, int cacheTime, int preId) {
		this.roomId = fxRoomId;
		this.preId = preId;
		handler.removeCallbacks(hideTask);
		// Without authority, a container or an activity, the entrance is hidden at once through
		// the same task.
		if (fanAuthority <= 0 || container == null || activity == null) {
			hideTask.run();
			return;
		}
		if (entryView == null) {
			entryView = new TextView(activity);
			container.addView(entryView);
		}
		entryView.setVisibility(View.VISIBLE);
		// For example, cacheTime 30 gives 30000 ms. Zero or less gives 0, which startCountdown
		// never posts, so the entrance stays until release.
		remainingMs = cacheTime > 0 ? cacheTime * 1000L : 0;
		startCountdown();
	}

	private void startCountdown() {
		// While paused nothing is posted; resume later posts the stored rest.
		if (remainingMs > 0 && !paused) {
			shownAt = System.currentTimeMillis();
			handler.postDelayed(hideTask, remainingMs);
		}
	}

	public void pause() {
		if (paused) {
			return;
		}
		paused = true;
		if (remainingMs > 0) {
			handler.removeCallbacks(hideTask);
			// Example: 30000 ms is posted and the page pauses after 12000 ms, leaving 18000. The
			// floor of 1 ms keeps an expired rest positive, so resume still posts the hide.
			remainingMs = Math.max(1, remainingMs - (System.currentTimeMillis() - shownAt));
		}
	}

	public void resume() {
		if (!paused) {
			return;
		}
		paused = false;
		startCountdown();
	}

	public void release() {
		handler.removeCallbacks(hideTask);
		if (entryView != null && container != null) {
			container.removeView(entryView);
		}
		// Clearing the reference makes the next showEntry create and add a new view.
		entryView = null;
	}

	public String getRoomId() {
		return roomId;
	}

	public int getPreId() {
		return preId;
	}

	public String getPageSource() {
		return pageSource;
	}
}
