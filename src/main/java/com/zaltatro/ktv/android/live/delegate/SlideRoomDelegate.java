/*
 * Lets the viewer swipe vertically from one live room to the next through a cached list of rooms.
 * loadSlideRooms fills slideRooms one page at a time and refreshes it every five minutes. A swipe
 * picks the neighbouring player, wrapping around the list, and requests that player's room through
 * RoomEntityRequest. While a switch is under way the scroll is blocked and a loading view is
 * shown; a single-thread executor and a ReentrantLock hold back the reset or switch message until
 * the slide ends, and the Handler then frees the scroll. A room whose status is 0 is dropped, the
 * list is reloaded and the switch is retried in the same direction.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.enitity.SlideRoom;
import com.zaltatro.ktv.android.live.enitity.SlideRoomList;
import com.zaltatro.ktv.android.live.protocol.RoomEntityRequest;
import com.zaltatro.ktv.android.live.protocol.SlideRoomRequest;
import com.zaltatro.ktv.android.live.view.VerticalScrollWindowLayoutView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class SlideRoomDelegate extends LiveBaseDelegate {
    private VerticalScrollWindowLayoutView slideWindowLayout;
    private ImageView topImageView;
    private ImageView bottomImageView;
    private CommonLoadingView loadingView;


    private ExecutorService executor;
    private List<SlideRoom> slideRooms;
    private int pageNumber;
    private int pageSize;
    /**
     * 1 after a swipe to the next room, 2 after a swipe to the previous one, 0 after a cancel;
     * loadSlideRooms reads it to retry a switch.
     */
    private int slideDirection;

    /**
     * 房间状态为0的用户，刷新列表时从列表中移除
     */
    private int currentPlayerId;
    /**
     * Mirrors the keyLiveSwitchGuide preference; both are cleared on the first switch that reaches
     * the room request.
     */
    private boolean showGuide;

    /**
     * Delay in milliseconds before a reset or switch message is handled.
     */
    private final long messageDelay = 500;
    private final int msgReset = 291;
    private final int msgSwitch = 292;
    private final int msgRefresh = 293;

    /**
     * msgSwitch sends event 339 before the reset; msgRefresh reloads the list with execute false,
     * so no switch is retried.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgReset:
                    resetView();
                    break;
                case  msgSwitch:
                    sendSimpleEvent(339);
                    resetView();
                    break;
                case msgRefresh:
                    loadSlideRooms(false);
                    break;
            }
        }
    };
    /**
     * Taken by a swipe in switchToRoom and released in onSlideEnd; the executor tasks block on it,
     * so their delayed messages are queued only once the swipe has let go.
     */
    private ReentrantLock lock = new ReentrantLock();
    private RoomEntityRequest roomRequester = new RoomEntityRequest(activity);
    private RoomEntityRequest.Callback loadCallback = new RoomEntityRequest.Callback() {
        @Override
        public void success(Object o) {
            handleRoomEntity((LiveRoomEntity) o);
        }

        public void handleRoomEntity(final LiveRoomEntity liveRoomEntity) {
            if (isActivityAlive()) {
                // Status 0 marks a room to skip: its player id is kept in currentPlayerId and the
                // list is reloaded with execute set, so the room is removed and the next neighbour
                // in the same direction is tried.
                if (liveRoomEntity.getStatus() != 0) {
                    // Cleared on a good room so the next reload does not drop that player.
                    currentPlayerId = 0;
                    KtvStatistics.onSimpleEvent(activity, "ktv_live_enter_slide");
                    // Events 341 and 338 both carry the room entity; the player and room ids are
                    // updated afterwards, so getPlayerId points at the new room for the next
                    // swipe.
                    sendEvent(341, new Object[] {liveRoomEntity});
                    sendEvent(338, new Object[]{liveRoomEntity});
                    setPlayerId(liveRoomEntity.getPlayerBase().getPlayerId());
                    setRoomId(liveRoomEntity.getRoomId());
                    // Going through the executor makes the msgSwitch message wait for the lock;
                    // any earlier msgSwitch still pending is removed, so only the latest one is
                    // delivered.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lock.lock();
                                handler.removeMessages(msgSwitch);
                                handler.sendEmptyMessageDelayed(msgSwitch, messageDelay);
                            } finally {
                                if (lock.isLocked()) {
                                    lock.unlock();
                                }
                            }
                        }
                    });
                } else {
                    currentPlayerId = liveRoomEntity.getPlayerBase().getPlayerId();
                    loadSlideRooms(true);
                }
            }
        }

        @Override
        public void fail(int errorCode, String errorMessage, ProtocolError errorData) {
            // A failed room request only schedules a reset, which frees the scroll and leaves the
            // viewer in the current room.
            scheduleReset();
        }
    };

    public SlideRoomDelegate(KtvBaseFragment fragment) {
        super(fragment);
        initState();
    }

    @Override
    public void onViewCreated(final View contentView) {
        super.onViewCreated(contentView);
        bindViews(contentView);
    }

    private void initState() {
        executor = Executors.newSingleThreadExecutor();
        slideRooms = new ArrayList<>();
        showGuide = KtvPreferences.getBoolean("keyLiveSwitchGuide", true);
    }

    public void bindViews(View container) {
        slideWindowLayout = (VerticalScrollWindowLayoutView) container.findViewById(ViewIds.live_slide_window);
        topImageView = (ImageView) container.findViewById(ViewIds.live_slide_top_image);
        bottomImageView = (ImageView) container.findViewById(ViewIds.live_slide_bottom_image);
        loadingView = (CommonLoadingView) container.findViewById(ViewIds.live_slide_loading);
        setupScrollCallback();

        try {
            // Both edge images show the same drawable; if decoding runs out of memory, a plain
            // ColorDrawable is used instead so binding still completes.
            topImageView.setImageDrawable(getActivity().getResources().getDrawable(DrawableIds.live_slide_background));
            bottomImageView.setImageDrawable(getActivity().getResources().getDrawable(DrawableIds.live_slide_background));
        } catch (OutOfMemoryError error) {
            topImageView.setImageDrawable(new ColorDrawable(0xffffffff));
            bottomImageView.setImageDrawable(new ColorDrawable(0xffffffff));
        }
    }

    private void setupScrollCallback() {
        slideWindowLayout.setTopView(topImageView);
        slideWindowLayout.setBottomView(bottomImageView);
        slideWindowLayout.setMode(17);
        slideWindowLayout.setNestedScroll(true);
        slideWindowLayout.setCallback(new VerticalScrollWindowLayoutView.Callback() {
            @Override
            public void onSlideNext() {
                slideDirection = 1;
                // The target is the neighbour of the current player in slideRooms; an empty list
                // gives 0, which switchToRoom rejects.
                switchToRoom(getNextPlayerId(getPlayerId()), true);
            }

            @Override
            public void onSlidePrevious() {
                slideDirection = 2;
                switchToRoom(getPreviousPlayerId(getPlayerId()), true);
            }

            @Override
            public void onSlideCancel() {
                slideDirection = 0;
            }

            @Override
            public void onSlideEnd() {
                // Unlocks only when this thread holds the lock, so a slide that took no lock
                // leaves it untouched.
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
            }
        });
    }

    public void resetView() {
        slideWindowLayout.setForbit(false);
        slideWindowLayout.resetScroll();
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void switchToRoom(int playerId, boolean locking) {

        // A rejected target still takes the lock and shows the loading view, so it goes through
        // the same blocked-then-reset cycle as a real switch. Example: a list holding only the
        // current player returns that same id, so only a reset follows.
        if (playerId <= 0 || playerId == getPlayerId() || !isNetworkAvailable()) {
            if (locking) {
                lock.lock();
            }
            slideWindowLayout.setForbit(true);
            loadingView.setVisibility(View.VISIBLE);
            scheduleReset();
            return;
        }

        // Retries from loadSlideRooms pass false and take no further lock.
        if (locking){
            lock.lock();
        }
        slideWindowLayout.setForbit(true);
        loadingView.setVisibility(View.VISIBLE);
        roomRequester.request(playerId, loadCallback);

        if (showGuide) {
            KtvPreferences.putBoolean("keyLiveSwitchGuide", false);
            showGuide = false;
        }
    }

    private void scheduleReset() {
        // Once onDestroy has shut the executor down, no reset is queued.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    handler.removeMessages(msgReset);
                    handler.sendEmptyMessageDelayed(msgReset, messageDelay);
                } finally {
                    if (lock.isLocked()) {
                        lock.unlock();
                    }
                }
            }
        });
    }
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    private boolean isActivityAlive() {
        return fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAlive();
    }

    public void setPagination(int page, int size) {
        // Must be set before loadSlideRooms; both values default to 0.
        pageNumber = page;
        pageSize = size;
    }

    public void loadSlideRooms(final boolean execute) {
        new SlideRoomRequest(this.activity).request(pageNumber, pageSize, new SlideRoomRequest.Callback() {
            @Override
            public void success(Object o) {
                handleRoomList((SlideRoomList) o);
            }

            public void handleRoomList(SlideRoomList slideRoomList) {
                if (slideRoomList == null || !isActivityAlive()) {
                    return;
                }
                // Each successful page replaces the list rather than being merged into it.
                slideRooms.clear();
                slideRooms.addAll(slideRoomList.getRoomlist());
                // Runs before the retry below, so neither the skipped player nor the viewer's own
                // room can be picked.
                removeCurrentPlayerRooms();

                if (execute) {
                    if (slideDirection == 1) {
                        switchToRoom(getNextPlayerId(getPlayerId()), false);
                    } else if (slideDirection == 2) {
                        switchToRoom(getPreviousPlayerId(getPlayerId()), false);
                    }
                }
                handler.removeMessages(msgRefresh);
                // Reloads the list every 300000 ms, five minutes; a pending refresh is dropped
                // first so only one is queued. A failed load queues no further refresh.
                handler.sendEmptyMessageDelayed(msgRefresh, 300000L);
            }

            @Override
            public void fail(int i, String s, ProtocolError protocolError) {
                // With the list empty, both neighbour lookups return 0 until the next successful
                // load.
                slideRooms.clear();
                if (execute) {
                    scheduleReset();
                }
            }
        });
    }

    private void removeCurrentPlayerRooms() {
        // Walking from the end keeps the indices of entries not yet visited valid while entries
        // are removed.
        for (int i = slideRooms.size() - 1; i >= 0; i--) {
            if (slideRooms.get(i).getPlayerId() ==UserInfoHelper.getMyPlayerId()) {
                slideRooms.remove(i);
            } else if (slideRooms.get(i).getPlayerId() == currentPlayerId){
                slideRooms.remove(i);
            }
        }
    }

    /**
     * The loop keeps the last index whose id matches; a player not in the list maps to index 0.
     * Example: with ids 7, 9, 12 and current 12 the index is 2, which wraps to 0 and returns 7;
     * current 5 also returns 7.
     */
    public int getNextPlayerId(int currentPlayerId) {
        int playerId = 0;
        if (!CollectionUtils.isEmpty(slideRooms)) {
            int currentIndex = -1;
            for (int i = 0; i < slideRooms.size(); i++) {
                if (currentPlayerId == slideRooms.get(i).getPlayerId()) {
                    currentIndex = i;
                }
            }

            if (currentIndex >= 0) {
                if (currentIndex + 1 <= slideRooms.size() - 1) {
                    currentIndex = currentIndex + 1;
                } else {
                    currentIndex = 0;
                }
            } else {
                currentIndex = 0;
            }
            playerId = slideRooms.get(currentIndex).getPlayerId();
        }
        return playerId;
    }

    /**
     * Mirrors getNextPlayerId but wraps from the first entry to the last. Example: with ids 7, 9,
     * 12 and current 7 the index is 0, which wraps to 2 and returns 12; an unknown player still
     * returns the first entry, 7.
     */
    public int getPreviousPlayerId(int currentPlayerId) {
        int playerId = 0;
        if (!CollectionUtils.isEmpty(slideRooms)) {
            int currentIndex = -1;
            for (int i = 0; i < slideRooms.size(); i++) {
                if (currentPlayerId == slideRooms.get(i).getPlayerId()) {
                    currentIndex = i;
                }
            }

            if (currentIndex >= 0) {
                if (currentIndex - 1 >= 0) {
                    currentIndex = currentIndex - 1;
                } else {
                    currentIndex = slideRooms.size() - 1;
                }
            } else {
                currentIndex = 0;
            }
            playerId = slideRooms.get(currentIndex).getPlayerId();
        }
        return playerId;
    }

    public VerticalScrollWindowLayoutView getSlideWindowLayout() {
        return slideWindowLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown lets already queued tasks finish; removing every Handler message drops any
        // pending reset, switch and five-minute refresh.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
