/*
 * Drives vertical swipe switching between live rooms: a swipe up or down on the scroll window
 * picks the neighbouring anchor in a cached slide room list and asks GotoLiveRoomHelper to open
 * that room. The reply either moves to the new room, or, if the room has ended, refreshes the list
 * without it and retries in the same direction. mReentrantLock is taken on the UI thread when a
 * swipe starts and released after the scroll animation. Tasks on the single-thread executor wait
 * on that lock, so the delayed reset or start message is posted only after the animation. The room
 * list also refreshes itself every five minutes.
 */
package com.zaltatro.ktv.android.live.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.enitity.SlideRoom;
import com.zaltatro.ktv.android.live.enitity.SlideRoomList;
import com.zaltatro.ktv.android.live.protocol.GetCreateRoomInfoProtocol;
import com.zaltatro.ktv.android.live.protocol.GetSlideRoomListProtocol;
import com.zaltatro.ktv.android.live.view.VerticalScrollWindowLayoutView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class SwitchRoomDelegate extends BaseLiveDelegate {
    /**
     * Delay in milliseconds before a posted reset or start message is handled, so the switched
     * view stays briefly before the window is reset.
     */
    private final long ROOM_SHOW_DELAY_TIME = 500;
    private final int MESSAGE_SWITCH_ROOM_RESET_VIEW = 291;
    private final int MESSAGE_SWITCH_ROOM_FIRST_START_FRAGMENT = 292;
    private final int MESSAGE_REQUEST_DATA = 293;

    private int mType;
    private int mSex;

    /**
     * Rooms in server order, minus the user's own room and the last ended room; the previous and
     * next lookups walk it as a ring.
     */
    private List<SlideRoom> mSlideRoomList;
    private VerticalScrollWindowLayoutView mVerticalScrollWindowLayoutView;
    private ImageView mTopView;
    private ImageView mBottomView;
    private CommonLoadingView mLoadingView;
    /**
     * Direction of the last swipe: 1 for previous, 2 for next, 0 for a swipe that bounced back;
     * requestData reads it to retry a switch after a refresh.
     */
    private int mCurrentOp;
    /**
     * The one worker thread is where tasks block on mReentrantLock, so the UI thread never waits
     * on it.
     */
    private ExecutorService mExecutorService;//单线程

    /**
     * Player id of a room the server reported as ended; removeUnSafeRoom drops it from the next
     * list, and a successful switch sets it back to 0.
     */
    private int mEndRoomPlayerId;

    /**
     * Mirrors the "keyLiveSwitchGuide" preference; it starts true and turns false for good after
     * the first switch request.
     */
    private boolean mSwitchGuide;

    public SwitchRoomDelegate(KtvBaseFragment fragment) {
        super(fragment);
        initOnCreate();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initView(view);
    }

    private void initOnCreate() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mSlideRoomList = new ArrayList<>();
        mSwitchGuide = SharedPrefs.get("keyLiveSwitchGuide", true);
    }

    /** Finds the switch window's views in the container's view. */
    public void attachView(View view) {
        initView(view);
    }

    public void initView(View view) {
        mVerticalScrollWindowLayoutView = (VerticalScrollWindowLayoutView) view
                .findViewById(R.id.ktv_room_switch_window_layout);
        mTopView = (ImageView) view.findViewById(R.id.ktv_room_switch_top_img);
        mBottomView = (ImageView) view.findViewById(R.id.ktv_room_switch_bottom_img);
        mLoadingView = (CommonLoadingView) view.findViewById(R.id.ktv_room_switch_loading);
        // setUpWindowLayout hands mTopView and mBottomView to the window, so they must be found
        // first.
        setUpWindowLayout();
        // If decoding the matte image runs out of memory, both edge views fall back to plain
        // white.
        try {
            mTopView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ktv_live_matte_img));
            mBottomView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ktv_live_matte_img));

        } catch (OutOfMemoryError outOfMemoryError) {
            mTopView.setImageDrawable(new ColorDrawable(Color.WHITE));
            mBottomView.setImageDrawable(new ColorDrawable(Color.WHITE));

        }

    }

    private void setUpWindowLayout() {
        mVerticalScrollWindowLayoutView.setTopView(mTopView);
        mVerticalScrollWindowLayoutView.setBottomView(mBottomView);
        mVerticalScrollWindowLayoutView.setMode(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mVerticalScrollWindowLayoutView.setNestedScroll(true);
        mVerticalScrollWindowLayoutView.setCallback(new VerticalScrollWindowLayoutView.ICallback() {
            @Override
            public void onPre() {
                mCurrentOp = 1;
                // mCurrentOp is set before the switch so a retry after a list refresh keeps the
                // same direction.
                switchLiveRoom(getPreAnthorId(getAnchorId()), true);
            }

            @Override
            public void onNext() {
                mCurrentOp = 2;
                switchLiveRoom(getNextAnthorId(getAnchorId()), true);
            }

            @Override
            public void onBack() {
                mCurrentOp = 0;
            }

            @Override
            public void onAfterScrollAnimate() {
                // Releases the lock taken in switchLiveRoom, which lets a waiting executor task
                // post its delayed message.
                if (mReentrantLock.isHeldByCurrentThread()) {
                    mReentrantLock.unlock();
                }
            }
        });
    }

    public void resetAllView() {
        mVerticalScrollWindowLayoutView.setForbit(false);
        mVerticalScrollWindowLayoutView.resetView();
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Messages posted from the executor thread are handled on the looper of the thread that built
     * the delegate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SWITCH_ROOM_RESET_VIEW:
                    resetAllView();
                    break;
                case MESSAGE_SWITCH_ROOM_FIRST_START_FRAGMENT:
                    postEvent(339);
                    resetAllView();
                    break;
                case MESSAGE_REQUEST_DATA:
                    // Periodic refresh; false means no switch is retried afterwards.
                    requestData(false);
                    break;
            }
        }
    };

    private ReentrantLock mReentrantLock = new ReentrantLock();

    /**
     * Locks the swipe (when locked is true), blocks further scrolling, shows loading, and either
     * requests the room or schedules a reset.
     */
    private void switchLiveRoom(int playerId, boolean locked) {
        // A zero id (empty list), the current anchor or no network rejects the switch; loading
        // still shows until the scheduled reset.
        if (playerId <= 0 ||
                playerId == getAnchorId() ||
                !canSwitchRoom()) {
            if (locked) {
                mReentrantLock.lock();
            }
            mVerticalScrollWindowLayoutView.setForbit(true);
            mLoadingView.setVisibility(View.VISIBLE);
            sendSwitchRoomResetViewMsg();
            return;
        }
        // locked is false on the retry from requestData, where the lock from the first swipe is
        // still held.
        if (locked) {
            mReentrantLock.lock();
        }

        mVerticalScrollWindowLayoutView.setForbit(true);
        mLoadingView.setVisibility(View.VISIBLE);

        // The outcome arrives in mGetCreateRoomCallback below.
        GotoLiveRoomHelper.switchLiveRoom(playerId, mGetCreateRoomCallback);
        if (mSwitchGuide) {
            SharedPrefs.put("keyLiveSwitchGuide", false);
            mSwitchGuide = false;
        }
    }

    private GetCreateRoomInfoProtocol.Callback mGetCreateRoomCallback = new GetCreateRoomInfoProtocol.Callback() {
        @Override
        public void onSuccess(LiveRoomEntity liveRoomEntity) {
            if (isAlive()) {
                // A non-zero status means the room can be entered; zero means it has ended.
                if (liveRoomEntity.getStatus() != 0) {
                    mEndRoomPlayerId = 0;
                    //如果在这里切房间，那么走个统计
                    KtvStatistics.event(getContext(), "ktv_live_enter_slide");
                    postEvent(341, liveRoomEntity);
                    postEvent(338, liveRoomEntity);
                    // The anchor and room ids move to the new room so the next swipe is measured
                    // from it.
                    setAnchorId(liveRoomEntity.getPlayerBase().getPlayerId());
                    setRoomid(liveRoomEntity.getRoomId());
                    // This task blocks until onAfterScrollAnimate releases the UI thread's lock,
                    // then schedules the start message 500 ms later.
                    mExecutorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mReentrantLock.lock();
                                mHandler.removeMessages(MESSAGE_SWITCH_ROOM_FIRST_START_FRAGMENT);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_SWITCH_ROOM_FIRST_START_FRAGMENT, ROOM_SHOW_DELAY_TIME);
                            } finally {
                                if (mReentrantLock.isLocked()) {
                                    mReentrantLock.unlock();
                                }
                            }
                        }
                    });
                } else {
                    // Remember the ended room and reload the list; requestData(true) removes it
                    // and retries the swipe.
                    mEndRoomPlayerId = liveRoomEntity.getPlayerBase().getPlayerId();
                    requestData(true);
                }
            }
        }

        @Override
        public void onFail(int i, String s, ProtocolError protocolError) {
            // A failed lookup only resets the window after the delay.
            sendSwitchRoomResetViewMsg();
        }
    };


    private void sendSwitchRoomResetViewMsg() {
        // Once onDestroy has shut the executor down, no reset is scheduled.
        if (mExecutorService != null && !mExecutorService.isShutdown() && !mExecutorService.isTerminated())
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        mReentrantLock.lock();
                        mHandler.removeMessages(MESSAGE_SWITCH_ROOM_RESET_VIEW);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_SWITCH_ROOM_RESET_VIEW, ROOM_SHOW_DELAY_TIME);
                    } finally {
                        if (mReentrantLock.isLocked()) {
                            mReentrantLock.unlock();
                        }
                    }
                }
            });
    }

    private boolean canSwitchRoom() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    public boolean isAlive() {
        // True only while a fragment is held and it reports itself alive.
        return fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAlive();
    }

    public void setCondition(int type, int sex) {
        mType = type;
        mSex = sex;
    }

    /**
     * Loads the slide room list for mType and mSex, then re-arms the five-minute refresh;
     * isSwitchLiveRoom true retries the pending swipe.
     */
    public void requestData(final boolean isSwitchLiveRoom) {
        GetSlideRoomListProtocol getSlideRoomListProtocol = new GetSlideRoomListProtocol(getContext());
        getSlideRoomListProtocol.request(mType, mSex,
                new GetSlideRoomListProtocol.Callback() {
                    @Override
                    public void onSuccess(SlideRoomList bean) {
                        if (bean != null && isAlive()) {
                            // The list is replaced wholesale, then filtered.
                            mSlideRoomList.clear();
                            mSlideRoomList.addAll(bean.getRoomlist());
                            removeUnSafeRoom();

                            //当前切房间的操作
                            //再去切房间
                            if (isSwitchLiveRoom) {
                                if (mCurrentOp == 1) {
                                    switchLiveRoom(getPreAnthorId(getAnchorId()), false);
                                } else if (mCurrentOp == 2) {
                                    switchLiveRoom(getNextAnthorId(getAnchorId()), false);
                                }
                            }

                            mHandler.removeMessages(MESSAGE_REQUEST_DATA);
                            // 5 * 60 * 1000 = 300000 ms between refreshes.
                            mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_DATA, 5 * 60 * 1000);
                        }
                    }

                    @Override
                    public void onFail(int statucCode, String errorMessage, ProtocolError error) {
                        // An empty list makes both lookups return 0, so swipes are rejected until
                        // a refresh succeeds.
                        mSlideRoomList.clear();
                        if (isSwitchLiveRoom) {
                            sendSwitchRoomResetViewMsg();
                        }
                        if (isAlive()) {
                            mHandler.removeMessages(MESSAGE_REQUEST_DATA);
                            mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_DATA, 5 * 60 * 1000);
                        }

                    }
                });
    }

    //移除一些不安全的房间
    private void removeUnSafeRoom() {
        // Walks backwards so removing an entry does not shift entries not yet checked.
        for (int i = mSlideRoomList.size() - 1; i >= 0; i--) {
            if (mSlideRoomList.get(i).getPlayerId() == KtvUserState.getUserId()) {
                //如果是自己,移除出去
                mSlideRoomList.remove(i);
            } else if (mSlideRoomList.get(i).getPlayerId() == mEndRoomPlayerId) {
                //如果是下播房间，那么也移除出去
                mSlideRoomList.remove(i);
            }
        }
    }


    /**
     * Returns the room after the anchor's, wrapping to the start; for rooms [A, B, C] and anchor C
     * it gives A.
     */
    public int getPreAnthorId(int anthorId) {
        int valueIndex = 0;
        if (!CollectionUtils.isEmpty(mSlideRoomList)) {
            int index = -1;
            for (int i = 0; i < mSlideRoomList.size(); i++) {
                if (anthorId == mSlideRoomList.get(i).getPlayerId()) {
                    index = i;
                }
            }

            // An anchor missing from the list leaves valueIndex at 0, so the first room is
            // returned.
            if (index >= 0) {
                int preIndex = index + 1;
                if (preIndex > mSlideRoomList.size() - 1) {
                    valueIndex = 0;
                } else {
                    valueIndex = preIndex;
                }
            }
            //拿到valueIndex
            SlideRoom slideRoom = mSlideRoomList.get(valueIndex);
            return slideRoom.getPlayerId();
        }
        // Only reached for an empty list, giving 0, which switchLiveRoom rejects.
        return valueIndex;
    }

    /**
     * Returns the room before the anchor's, wrapping to the end; for [A, B, C] and anchor A it
     * gives C.
     */
    public int getNextAnthorId(int anthorId) {
        int valueIndex = 0;
        if (!CollectionUtils.isEmpty(mSlideRoomList)) {
            int index = -1;
            for (int i = 0; i < mSlideRoomList.size(); i++) {
                if (anthorId == mSlideRoomList.get(i).getPlayerId()) {
                    index = i;
                }
            }

            if (index >= 0) {
                int nextIndex = index - 1;
                if (nextIndex < 0) {
                    valueIndex = mSlideRoomList.size() - 1;
                } else {
                    valueIndex = nextIndex;
                }
            }
            SlideRoom slideRoom = mSlideRoomList.get(valueIndex);
            return slideRoom.getPlayerId();
        }
        return valueIndex;
    }

    public VerticalScrollWindowLayoutView getContainerView() {
        return mVerticalScrollWindowLayoutView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker and drops every pending message, including the periodic refresh, so
        // nothing runs after destroy.
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
