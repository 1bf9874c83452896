/*
 * add queues a gift and calls showNext, which takes the oldest waiting gift only when no banner is
 * on screen, adds a text banner to the float container and posts a runnable that removes it after
 * SHOW_TIME and tries the next one. init must come first, since a null context or float container
 * makes showNext return at once; the showing and paused flags gate the chain.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.android.live.enitity.SendGiftMsg;

import java.util.LinkedList;

/**
 * The floating gift banners of the live room: gifts wait in order and one banner at a time is
 * shown in the float container, each for a few seconds. Pausing keeps the waiting gifts; release
 * drops them and the banner.
 */
public class GiftQueue {
	private static final long SHOW_TIME = 3000;
	/**
	 * Past 200 waiting gifts the oldest are dropped, so a burst of 250 keeps the newest 200.
	 */
	private static final int MAX_WAITING = 200;

	private final LinkedList<SendGiftMsg> waiting = new LinkedList<SendGiftMsg>();
	private Context context;
	private RelativeLayout giftContainer;
	private RelativeLayout floatContainer;
	private Handler handler;
	private boolean paused;
	private boolean showing;

	public void init(Context context, RelativeLayout giftContainer, RelativeLayout floatContainer, Handler handler) {
		this.context = context;
		this.giftContainer = giftContainer;
		this.floatContainer = floatContainer;
		// The fallback Handler binds to the calling thread's looper, so without a handler init
		// must run on a thread that has one, such as the main thread.
		this.handler = handler == null ? new Handler() : handler;
	}

	public void add(SendGiftMsg msg) {
		if (msg == null) {
			return;
		}
		synchronized (waiting) {
			waiting.add(msg);
			while (waiting.size() > MAX_WAITING) {
				waiting.removeFirst();
			}
		}
		showNext();
	}

	private void showNext() {
		if (paused || showing || floatContainer == null || context == null) {
			return;
		}
		SendGiftMsg msg;
		synchronized (waiting) {
			msg = waiting.poll();
		}
		if (msg == null) {
			return;
		}
		showing = true;
		final TextView banner = new TextView(context);
		banner.setText(msg.getNickname() + " x" + msg.getGiftNum());
		floatContainer.addView(banner);
		floatContainer.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (floatContainer != null) {
					floatContainer.removeView(banner);
				}
				// Clearing showing before showNext lets the chain go on; after release context is
				// null, so the chain stops there.
				showing = false;
				showNext();
			}
		}, SHOW_TIME);
	}

	/**
	 * A banner already on screen stays until its timer ends; pausing only keeps the next one from
	 * starting.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		showNext();
	}

	public void release() {
		synchronized (waiting) {
			waiting.clear();
		}
		if (floatContainer != null) {
			floatContainer.removeAllViews();
		}
		if (giftContainer != null) {
			giftContainer.removeAllViews();
		}
		showing = false;
		context = null;
	}
}
