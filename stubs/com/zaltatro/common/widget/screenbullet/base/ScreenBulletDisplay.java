// Stand-in for the host app's ScreenBulletDisplay (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.base;

import com.zaltatro.common.widget.screenbullet.bullet.AbsScreenBulletItem;
import com.zaltatro.common.widget.screenbullet.widget.ScreenBulletNormalView;

/**
 * Runs bullets across a bullet view on a few tracks: a track is busy from the moment a bullet is
 * added until the bullet has crossed the view (about 16 ms per frame at the bullet's speed). The
 * stand-in draws nothing.
 */
public class ScreenBulletDisplay implements IBulletDrawer {

	private static final int TRACK_COUNT = 3;
	private static final long FRAME_MS = 16;

	private final ScreenBulletNormalView view;
	private final AbsScreenBulletItem[] tracks = new AbsScreenBulletItem[TRACK_COUNT];

	public ScreenBulletDisplay(ScreenBulletNormalView view) {
		this.view = view;
	}

	@Override
	public void add(Object obj) {
		if (!(obj instanceof AbsScreenBulletItem)) {
			return;
		}
		final AbsScreenBulletItem item = (AbsScreenBulletItem) obj;
		int track = item.trackIndex >= 0 && item.trackIndex < TRACK_COUNT ? item.trackIndex : getFreeTrack();
		if (track < 0) {
			return;
		}
		item.trackIndex = track;
		synchronized (tracks) {
			tracks[track] = item;
		}
		int distance = (view != null ? view.getWidth() : 0) + item.getDrawWidth();
		long duration = Math.max(1, distance / Math.max(1, item.speed)) * FRAME_MS;
		if (view != null) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					synchronized (tracks) {
						if (tracks[item.trackIndex] == item) {
							tracks[item.trackIndex] = null;
						}
					}
				}
			}, duration);
		}
	}

	@Override
	public void clear() {
		synchronized (tracks) {
			for (int i = 0; i < TRACK_COUNT; i++) {
				tracks[i] = null;
			}
		}
	}

	@Override
	public int getFreeTrack() {
		synchronized (tracks) {
			for (int i = 0; i < TRACK_COUNT; i++) {
				if (tracks[i] == null) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isEmpty() {
		synchronized (tracks) {
			for (AbsScreenBulletItem item : tracks) {
				if (item != null) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isReady() {
		return view != null;
	}
}
