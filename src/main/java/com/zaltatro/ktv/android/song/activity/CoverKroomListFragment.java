/*
 * Shows the rooms tied to one song by sending two requests and merging their results in one
 * adapter. The first request is a paged general room list; the second is a song-specific room
 * list, sent only when a songId came in the arguments. Shared flags let the callbacks coordinate:
 * loading allows one list request at a time, and the loaded and error pairs make updateView wait
 * until both requests have answered before it fills the adapter. pageIndex counts the pages shown
 * and decides when load-more is allowed. Tapping a row builds a Room and joins it through a module
 * loaded at run time.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshRecyclerView;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomInfo;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomList;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.request.RoomListRequest;
import com.zaltatro.ktv.android.kroom.request.SongRoomListRequest;
import com.zaltatro.ktv.android.song.adapter.CoverKroomListAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.module.KtvModuleHolder;
import com.zaltatro.ktv.module.KtvModuleLoader;
import com.zaltatro.ktv.module.ModuleErrorAction;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@ModuleVersion(value = 727323722)
public class CoverKroomListFragment extends KtvBaseTitleFragment {

    /**
     * Page size sent with each list request, the cap applied to an oversized response, and the
     * step used to compare pages loaded against the server total.
     */
    private static final int PAGE_SIZE = 50;

    private KtvEmptyView emptyView;

    private KtvPullToRefreshRecyclerView recyclerPullView;

    private CoverKroomListAdapter adapter;

    /**
     * Number of general-list pages already shown; 0 means the first page has not been counted yet,
     * which updateView and the pull-up handler both test. updateView raises it for the first page
     * and onSuccess raises it for each later page.
     */
    private int pageIndex = 0;

    /**
     * Total room count from the last successful list response; it stays 0 until a response
     * succeeds.
     */
    private int totalNum = 0;

    private String songName;

    private int songId;

    /**
     * True while a general-list request is pending; requestRoomList sends nothing while it is set,
     * and both callbacks clear it.
     */
    private boolean loading = false;

    /**
     * Outcome of the latest general-list and song-room requests; updateView shows the full error
     * view only when both failed.
     */
    private boolean listError;
    private boolean roomInfoError;

    /**
     * Set when each request has answered, whether it succeeded or failed; updateView does nothing
     * until both are true. Pull-down resets them.
     */
    private boolean listLoaded;
    private boolean roomInfoLoaded;

    /**
     * Rooms returned for the current song; they last across list pages and change only on a new
     * song-room response.
     */
    private List<MiddlePageRoomInfo> middlePageRooms = new ArrayList<>();

    /**
     * First page of the general list, converted to the song-room type so the adapter receives both
     * lists in one shape.
     */
    private List<MiddlePageRoomInfo> roomInfos = new ArrayList<>();

    /**
     * Built by the last row tap and kept in a field because joinRoomQuickly reads it later, inside
     * the module-loader callback.
     */
    private Room selectedRoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_cover_kroom_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.zaltatro.ktv.statistics.KtvStatistics.onEvent(context, "ktv_kroom_sing_list_page_enter");
        // Without arguments songId stays 0, so refresh never asks for song rooms.
        if (getArguments() != null) {
            songName = getArguments().getString("songName");
            songId = getArguments().getInt("songId");
        }
        initView(view);
        // first = true so the song-room request goes out together with the first list page.
        refresh(true);
        initListeners();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (recyclerPullView != null && recyclerPullView.getRefreshableView() != null) {
            recyclerPullView.getRefreshableView().scrollToPosition(0);
        }
    }

    private void initView(View view) {
        initTitleDelegate();
        getTitleBar().getTitleView().setText("K房");
        recyclerPullView = (KtvPullToRefreshRecyclerView) view.findViewById(AppResources.id.ktv_list_view);
        // Load-more and pull-down both start off; onSuccess turns pull-down on, and load-more is
        // turned on only when the total shows more pages remain.
        recyclerPullView.setLoadMoreEnable(false);
        recyclerPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerPullView.getRefreshableView().setLayoutManager(layoutManager);
        adapter = new CoverKroomListAdapter(context, songName);
        recyclerPullView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);
        // The loading state stays until updateView hides it.
        emptyView.showLoading();
    }

    private void initListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network a retry only shows a toast; otherwise it resends only the
                // general list (first = false) and relies on the song-room result already held.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    refresh(false);
                }
            }
        });

        recyclerPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                    recyclerPullView.onRefreshComplete();
                } else if (loading) {
                    recyclerPullView.onRefreshComplete();
                } else {
                    // Resetting pageIndex and both loaded flags makes the reload behave like a
                    // first load: updateView waits for both new answers and replaces the adapter
                    // data.
                    pageIndex = 0;
                    listLoaded = false;
                    roomInfoLoaded = false;
                    refresh(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                } else {
                    // Load-more runs only after the first page has been counted; while pageIndex
                    // is 0 a pull-up does nothing.
                    if (pageIndex != 0) {
                        refresh(false);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new CoverKroomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CoverKroomListAdapter.RoomItem rowData = adapter.getItem(position);
                // Rows without roomInfo are ignored; only the id, image and mic type are copied
                // into the Room that is joined.
                if (rowData != null && rowData.roomInfo != null) {
                    selectedRoom = new Room();
                    selectedRoom.setId(rowData.roomInfo.getRoom_id());
                    selectedRoom.setImage(rowData.roomInfo.getImage());
                    selectedRoom.mic_type = rowData.roomInfo.getMic_type();
                    // The string is passed unchanged as the source argument of the join call.
                    joinRoomQuickly("23");
                    // The success event's value tells the row types apart: "1" for type 0, "2" for
                    // type 1; any other type logs nothing.
                    if (rowData.type == 0) {
                        com.zaltatro.ktv.statistics.KtvStatistics.onEventWithValue(context, "ktv_kroom_sing_list_enterktv_success", "1");
                    } else if (rowData.type == 1) {
                        com.zaltatro.ktv.statistics.KtvStatistics.onEventWithValue(context, "ktv_kroom_sing_list_enterktv_success", "2");
                    }
                }
            }
        });
    }

    /**
     * 快速加入房间
     *
     * @param source 来源
     */
    private void joinRoomQuickly(final String source) {
        // The join helper is looked up by name and the join runs in its callback; load errors go
        // to ModuleErrorAction.
        KtvModuleLoader.load("FragmentStartHelper:quicklyJoinRoom").subscribe(new Action1<KtvModuleHolder>() {
            @Override
            public void call(KtvModuleHolder startFragmentFunctionEvent) {
                startFragmentFunctionEvent.getKtvTarget().joinRoom(CoverKroomListFragment.this, selectedRoom, -1, source);
            }
        }, new ModuleErrorAction());
    }

    /**
     * 刷新列表
     *
     * @param first 是否同时请求歌曲房间
     */
    private void refresh(boolean first) {
        // The general list is always asked for (the loading guard still applies); song rooms only
        // when a songId exists and first is true.
        requestRoomList();
        if (songId != 0 && first) {
            requestSongRooms(songId);
        }
    }

    /**
     * 请求房间列表
     */
    private void requestRoomList() {
        if (!loading) {
            loading = true;
            RoomListRequest roomListRequest = new RoomListRequest(context);
            roomListRequest.request(roomListCallback, false, pageIndex, PAGE_SIZE);
        }
    }

    /**
     * Later pages are appended straight to the adapter, while the first page is stored in
     * roomInfos for updateView to merge.
     */
    private RoomListRequest.Callback roomListCallback = new RoomListRequest.Callback() {

        boolean enabled = false;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onSuccess(RoomList roomList) {
            loading = false;
            listLoaded = true;
            listError = false;
            // Pull-down becomes available only after the first list response.
            recyclerPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            recyclerPullView.onRefreshComplete();
            recyclerPullView.hiddenFootLoading();
            totalNum = roomList.getTotal_num();
            List<Room> rooms = roomList.getRoom_list();
            if (!CollectionUtils.isEmpty(rooms)) {
                // A response longer than PAGE_SIZE is cut to PAGE_SIZE.
                if (rooms.size() > PAGE_SIZE) {
                    rooms = rooms.subList(0, PAGE_SIZE);
                }
                // First page: replaces roomInfos and scrolls up; updateView shows it only if the
                // song rooms have also answered.
                if (pageIndex == 0) {
                    roomInfos = toMiddlePageInfos(rooms);
                    scrollToTop();
                    updateView("");
                } else {
                    adapter.addRooms(toMiddlePageInfos(rooms));
                    ++pageIndex;
                }
                // Example with totalNum 120: after the first page pageIndex is 1 and 50 < 120, so
                // load-more stays on; after the third page 150 >= 120 ends it. The second test
                // ends load-more when one page covers the total, even before updateView has
                // counted the first page.
                if (pageIndex * PAGE_SIZE >= totalNum || PAGE_SIZE >= totalNum) {
                    recyclerPullView.loadFinish(true);
                    recyclerPullView.setLoadMoreEnable(false);
                } else {
                    recyclerPullView.loadFinish(false);
                    recyclerPullView.setLoadMoreEnable(true);
                }
            } else {
                // An empty first page clears roomInfos; any empty page ends load-more.
                if (pageIndex == 0) {
                    roomInfos = new ArrayList<>();
                }
                recyclerPullView.loadFinish(true);
                updateView("");
            }
        }

        @Override
        public void onFail(int what, String errorMessage, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
            loading = false;
            listLoaded = true;
            listError = true;
            // A first-page failure goes through updateView so the error view can appear; a
            // later-page failure only shows a toast and keeps the rows already shown.
            if (pageIndex == 0) {
                updateView(errorMessage);
            } else {
                ToastUtils.showErrorToast(context, errorMessage);
            }
            recyclerPullView.onRefreshComplete();
            // With no earlier success, totalNum is 0, so 0 >= 0 turns load-more off.
            if (pageIndex * PAGE_SIZE >= totalNum) {
                recyclerPullView.loadFinish(true);
                recyclerPullView.setLoadMoreEnable(false);
            } else {
                recyclerPullView.loadFinish(false);
                recyclerPullView.setLoadMoreEnable(true);
            }
            recyclerPullView.hiddenFootLoading();
        }
    };

    private void requestSongRooms(int songId) {
        SongRoomListRequest request = new SongRoomListRequest(context, 0);
        request.request(new SongRoomListRequest.Callback() {
            @Override
            public void onSuccess(MiddlePageRoomList roomList) {
                roomInfoLoaded = true;
                roomInfoError = false;
                // Cleared first, so a response without rooms leaves an empty list rather than the
                // previous song's rooms; otherwise the response's own list is kept.
                middlePageRooms.clear();
                if (roomList != null && !CollectionUtils.isEmpty(roomList.getRoom_list())) {
                    middlePageRooms = roomList.getRoom_list();
                }
                updateView("");
            }

            @Override
            public void onFail(int what, String errorMessage, com.zaltatro.ktv.android.protocol.base.RequestError error) {
                // A failure still counts as answered, so the general list can be shown without
                // song rooms.
                roomInfoLoaded = true;
                roomInfoError = true;
                updateView(errorMessage);
            }
        }, songId);

    }

    private void updateView(String errorMessage) {
        // Acts only on the first page and only after both requests have answered; later pages do
        // not pass through here.
        if (listLoaded && roomInfoLoaded && pageIndex == 0) {
            emptyView.hideAllView();
            if (!listError && !CollectionUtils.isEmpty(roomInfos)) {
                // pageIndex reaches 1 here only when the first list page succeeded with at least
                // one room.
                ++pageIndex;
            }
            if (adapter != null) {
                adapter.setData(middlePageRooms, roomInfos);
                // When both requests failed, the error view appears only if the adapter holds
                // nothing; otherwise the last failing callback's message is shown as a toast.
                if (listError && roomInfoError) {
                    if (adapter.getItemCount() == 0) {
                        showErrorView();
                    } else {
                        ToastUtils.showToast(context, errorMessage);
                    }
                } else {
                    // pageIndex still 0 here means the list failed or came back empty; an empty
                    // adapter then shows the empty view.
                    if (pageIndex == 0) {
                        if (adapter.isEmpty()) {
                            emptyView.showEmpty();
                        }
                    }
                }
            }
        }
    }

    private void showErrorView() {
        String msgNoNet = getString(AppResources.string.ktv_load_fail);
        // Later checks override earlier ones: offline mode wins over no network, which wins over
        // the generic load-failure text.
        if (!NetworkUtils.isNetworkConnected(context)) {
            msgNoNet = getString(AppResources.string.ktv_no_network);
        }
        if (!com.zaltatro.common.environment.CommonEnvironment.isOnline()) {
            msgNoNet = getResources().getString(AppResources.string.ktv_offline_mode);
        }
        emptyView.setErrorMessage(msgNoNet);
        emptyView.showError();
    }

    /**
     * Null rooms are skipped, so the result can be shorter than the input; the listener count
     * comes from the roommate count.
     */
    private List<MiddlePageRoomInfo> toMiddlePageInfos(List<Room> rooms) {
        List<MiddlePageRoomInfo> middlePageRoomInfos = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            if (room != null) {
                MiddlePageRoomInfo roomInfo = new MiddlePageRoomInfo();
                roomInfo.setImage(room.image);
                roomInfo.setListener_cnt(room.getRoomate_cnt());
                roomInfo.setSong_name(room.song_name);
                roomInfo.setTitle(room.name);
                roomInfo.setRoom_id(room.id);
                roomInfo.setStatus(room.status);
                roomInfo.setMic_type(room.mic_type);
                middlePageRoomInfos.add(roomInfo);
            }
        }
        return middlePageRoomInfos;
    }
}
