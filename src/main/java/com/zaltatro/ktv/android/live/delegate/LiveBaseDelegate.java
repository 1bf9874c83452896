package com.zaltatro.ktv.android.live.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of the panels of the live room: it knows the room, its anchor and whether the user is the
 * anchor (the host), binds its views once the page's view exists and posts room events
 * ({@link KtvLiveRoomEvent}) that carry the room id.
 */
public class LiveBaseDelegate extends BaseDelegate {

	/** The page's activity (the panels use it as their context). */
	protected Activity emptyView2;

	private int roomId;
	private int anchorId;
	private boolean host;

	public LiveBaseDelegate(KtvBaseFragment fragment) {
		super(fragment);
		this.emptyView2 = fragment == null ? null : fragment.getActivity();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		if (emptyView2 == null && fragment != null) {
			emptyView2 = fragment.getActivity();
		}
	}

	/** Finds the panel's views under the given parent. */
	public void bindViews(View parentView) {
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(int anchorId) {
		this.anchorId = anchorId;
	}

	/** Whether the user is the anchor of this room. */
	public boolean isHost() {
		return host;
	}

	public void setHost(boolean host) {
		this.host = host;
	}

	public boolean isRoomAnchor() {
		return host;
	}

	public void setRoomInfo(int roomId, int anchorId, boolean host) {
		this.roomId = roomId;
		this.anchorId = anchorId;
		this.host = host;
	}

	public void sendEvent(int type) {
		KtvLiveRoomEvent event = new KtvLiveRoomEvent(type);
		event.setRoomId(roomId);
		EventBus.getDefault().post(event);
	}

	public void sendEvent(int type, Object[] data) {
		dispatchEvent(type, data);
	}

	/**
	 * One value goes in as the event's object, more as its objects.
	 */
	public void dispatchEvent(int type, Object[] data) {
		KtvLiveRoomEvent event = new KtvLiveRoomEvent(type);
		if (data != null) {
			if (data.length == 1) {
				event.setObj(data[0]);
			} else if (data.length > 1) {
				event.setObjs(data);
			}
		}
		event.setRoomId(roomId);
		EventBus.getDefault().post(event);
	}
}
