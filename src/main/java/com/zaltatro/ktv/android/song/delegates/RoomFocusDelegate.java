/*
 * Fills a horizontal list of followed rooms. Placeholder items show at once; then, if the module
 * is initialized, a target is fetched and asked for the room list, and the placeholders are
 * replaced by one blank leading item followed by the results. isSelf chooses which header view is
 * hidden and whether a failure keeps the container: on a failure the own page keeps its
 * placeholders and other pages hide. An empty result hides the container in both cases and
 * notifies a hosting SongDetailFragment.
 */
package com.zaltatro.ktv.android.song.delegates;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.dto.sing.event.DynamicKRoomFocus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.KroomListProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.KRoomFocusAdapter;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvModuleUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * KRoom 关注
 *
 */
public class RoomFocusDelegate extends KtvBaseDelegate {

    private View container;
    private KRoomFocusAdapter focusAdapter;
    private int roomType;
    private boolean isSelf;//初始状态，是自己而且没有数据，那么就继续显示自己

    public RoomFocusDelegate(KtvBaseFragment fragment,  int roomType, boolean isSelf) {
        super(fragment);
        this.roomType = roomType;
        this.isSelf = isSelf;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        initViews(rootView);
        loadFocusList(roomType);
    }

    private void initViews(View rootView) {
        container = rootView.findViewById(R.id.kroom_focus_container);
        // The own page hides the add view, and other pages hide the advert view.
        if(isSelf) {
            container.findViewById(R.id.kroom_focus_add).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.kroom_focus_advert).setVisibility(View.GONE);
        }
        // One fresh item comes first, then the same default instance is added six times, for 7
        // placeholders in all.
        List<DynamicKRoomFocus> cacheList = new ArrayList<DynamicKRoomFocus>();
        cacheList.add(new DynamicKRoomFocus());
        DynamicKRoomFocus defaultTu = new DynamicKRoomFocus();
        for (int i = 0; i < 6; i++) {
            cacheList.add(defaultTu);
        }
        KgDataRecylerView focusRecyclerView = (KgDataRecylerView) rootView.findViewById(R.id.kroom_focus_recycler);
        focusAdapter = new KRoomFocusAdapter(getFragment(), context, R.layout.ktv_kroom_focus_item, cacheList, isSelf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        focusRecyclerView.setLayoutManager(layoutManager);
        focusRecyclerView.setAdapter(focusAdapter);

        // Without an initialized module the container starts hidden, which matches loadFocusList
        // returning early.
        if(KtvModuleUtils.isInitialized()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

    }

    private void loadFocusList(final int roomType) {
        // Starts module initialization and returns; this call makes no request, so the
        // placeholders stay in a hidden container.
        if(!KtvModuleUtils.isInitialized()) {
            KtvModuleUtils.initialize(null,true);
            return;
        }
        // The first action handles the resolved target, and the second treats a resolve error like
        // a request failure.
        KtvTargetProvider.getTarget("KroomGuideDelegate", "").subscribe(new Action1<KtvTargetHolder>() {

            @Override
            public void call(KtvTargetHolder holder) {
                onTargetReady(holder);
            }

            public void onTargetReady(KtvTargetHolder holder) {
                // isSelf is forwarded to the request along with the room type.
                holder.getKtvTarget().getKroomList(context, roomType, null, isSelf, new KroomListProtocol.Callback() {

                    @Override
                    public void success(Object data) {
                        // The reply is cast to a room list without a check.
                        applyFocusList((List<DynamicKRoomFocus>) data);
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage, ProtocolError error) {
                        hideContainer(false);
                    }

                    private void applyFocusList(List<DynamicKRoomFocus> dataList) {
                        // Returns when the delegate is detached or the adapter is null.
                        if (!attached || focusAdapter == null) {
                            return;
                        }

                        if (CollectionUtils.isNotEmpty(dataList)) {
                            container.setVisibility(View.VISIBLE);
                            // Keeps the placeholder shape of a leading blank item: 3 rooms become
                            // 4 adapter items.
                            focusAdapter.clear();
                            focusAdapter.addItem(new DynamicKRoomFocus());
                            focusAdapter.addData(dataList);
                            if(container != null) {
                                container.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty successful reply hides the container even on the own page.
                            hideContainer(true);
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                onTargetError(throwable);
            }

            public void onTargetError(Throwable throwable) {
                hideContainer(false);
            }
        });
    }

    private void hideContainer(boolean isSuccess) {
        // Hides when isSuccess is true (an empty reply) or when the page is not the user's own; a
        // failure on the own page leaves the placeholders visible.
        if(isSuccess||!isSelf) {
            if(container != null) {
                container.setVisibility(View.GONE);
                //隐藏新增布局
                if(getFragment() instanceof  SongDetailFragment) {
                    ((SongDetailFragment)getFragment()).onFocusContainerHidden();
                }
            }
        }
    }

    /**
     * Null until onViewCreated has run.
     */
    public View getContainer() {
        return container;
    }
}
