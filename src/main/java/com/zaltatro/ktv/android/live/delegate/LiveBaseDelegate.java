package com.zaltatro.ktv.android.live.delegate;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of the panels of the live room: it knows the room, its anchor and whether the user is the
 * anchor (the host), binds its views once the page's view exists and posts room events
 * ({@link KtvLiveRoomEvent}) that carry the room id.
 */
public class LiveBaseDelegate extends BaseDelegate {

	/** The page's activity (the panels use it as their context). */
	protected Activity hostActivity;
	/** The page, held weakly (both names are used by the panels). */
	protected WeakReference<KtvBaseFragment> emptyView;
	protected WeakReference<KtvBaseFragment> fragmentRef;
	/** The page's view once it exists. */
	protected View rootView;
	/** Whether the panel is attached to a living page view. */
	protected boolean attached;
	/** Whether the room's pulse animations run. */
	protected boolean pulseOn = true;

	private int roomId;
	private int anchorId;
	private int playerId;
	private boolean host;
	private boolean fullMode;

	public LiveBaseDelegate(KtvBaseFragment fragment) {
		super(fragment);
		this.hostActivity = fragment == null ? null : fragment.getActivity();
		this.emptyView = new WeakReference<KtvBaseFragment>(fragment);
		this.fragmentRef = emptyView;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		rootView = view;
		attached = true;
		if (hostActivity == null && fragment != null) {
			hostActivity = fragment.getActivity();
		}
	}

	@Override
	public void onDestroyView() {
		attached = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		attached = false;
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private android.os.Handler messageHandler;

	/** A main-thread handler whose messages go to {@link #onHandleMessage}. */
	@Override
	public android.os.Handler getHandler() {
		if (messageHandler == null) {
			messageHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					onHandleMessage(msg);
				}
			};
		}
		return messageHandler;
	}

	/** The delegate's own messages, sent through {@link #getHandler()}. */
	public void onHandleMessage(android.os.Message msg) {
	}

	/** The page's view, or null before it exists. */
	public View getContentView() {
		return rootView;
	}

	/** Finds the panel's views under the given parent. */
	public void bindViews(View parentView) {
	}

	/** The panel was shown. */
	public void onShown() {
	}

	/** The room's wallpaper, for the panels that offer it. */
	public void setWallPaper(WallPaper wallPaper) {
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

	/** The anchor whose room this is (he is shown in it). */
	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	/** The id the room's song lists are kept under: the anchor's. */
	public int getOpusId() {
		return anchorId;
	}

	/** Whether the room shows its panels full screen. */
	public boolean isFullMode() {
		return fullMode;
	}

	public void setFullMode(boolean fullMode) {
		this.fullMode = fullMode;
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

	public void notifyEvent(int type) {
		sendEvent(type);
	}

	public void sendSimpleEvent(int type) {
		sendEvent(type);
	}

	public void notifyEventWithArgs(int type, Object[] data) {
		dispatchEvent(type, data);
	}

	public void handleEvent(int type, Object[] data) {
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
