package com.zaltatro.ktv.android.sendgift.help;

import android.util.SparseIntArray;

/**
 * Download state of the big gifts' animation packs, by big gift id: -1 not there, 0 downloading,
 * 1 ready.
 */
public class GiftStateManager {
	private static final GiftStateManager INSTANCE = new GiftStateManager();

	private final SparseIntArray states = new SparseIntArray();

	public static GiftStateManager getInstance() {
		return INSTANCE;
	}

	public synchronized int getState(int bigGiftId) {
		return states.get(bigGiftId, -1);
	}

	public synchronized void setState(int bigGiftId, int state) {
		states.put(bigGiftId, state);
	}

	public synchronized void clear() {
		states.clear();
	}
}
