package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * Rows of the followed anchors' live rooms. The page hears the follow button and a row's tap through
 * {@link FocusActionListener}; type 2 shows the rows as recommendations.
 */
public class LiveFocusAdapter extends FocusLiveAdapter {

	public interface FocusActionListener {
		void onFollowClick(int position);

		/** A row's anchor: type 1 is live (opens the room), any other its profile. */
		void onItemClick(int targetId, int type);
	}

	public LiveFocusAdapter(Context context, AbsFrameworkFragment fragment) {
		super(context, fragment);
	}

	public void setActionListener(final FocusActionListener listener) {
		setListener(listener == null ? null : new FocusLiveListener() {
			@Override
			public void onFollowClick(int position) {
				listener.onFollowClick(position);
			}

			@Override
			public void onLiveClick(long playerId, int isLive) {
				listener.onItemClick((int) playerId, isLive);
			}
		});
	}

	public void setType(int type) {
		setMode(type);
	}
}
