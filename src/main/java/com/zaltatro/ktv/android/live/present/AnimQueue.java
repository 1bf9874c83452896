package com.zaltatro.ktv.android.live.present;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gift animations the present view draws, in the order they came. The drawing thread walks
 * the queue while the main thread adds to it, so the list is safe to change while it is read.
 */
public class AnimQueue {

	private static final AnimQueue INSTANCE = new AnimQueue();

	private final List<PresentAnimInfo> queue = new CopyOnWriteArrayList<PresentAnimInfo>();

	private AnimQueue() {
	}

	public static AnimQueue getInstance() {
		return INSTANCE;
	}

	public void addToQueue(PresentAnimInfo info) {
		if (info != null) {
			queue.add(info);
		}
	}

	public void removeFromQueue(PresentAnimInfo info) {
		queue.remove(info);
	}

	public List<PresentAnimInfo> getQueue() {
		return queue;
	}

	public int size() {
		return queue.size();
	}

	public void clear() {
		queue.clear();
	}
}
