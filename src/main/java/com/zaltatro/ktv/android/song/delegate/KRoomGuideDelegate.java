/*
 * Shows a K room guide panel under a song, with a five-cell grid that cannot scroll. initViews
 * picks the own-song or other-song sub-view from isOwnSong, wires the profile-center entry, and
 * fills the grid with five placeholder cells. loadKRoomList runs only when MusicPlayerHelper
 * reports ready. In that case it loads a module asynchronously and asks its target for the room
 * list, which replaces the placeholders with at most five items. An empty list always hides the
 * panel. A failure hides it only for someone else's song, and each hide is reported to a hosting
 * SongDetailFragment.
 */
package com.zaltatro.ktv.android.song.delegate;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.event.DynamicKRoomFocus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.KRoomListProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.KRoomFocusAdapter;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.MusicPlayerHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class KRoomGuideDelegate extends BaseDelegate {

    private Song song;
    private boolean isOwnSong;
    private View guideView;
    /**
     * Passed unchanged to getKroomList. Note that loadKRoomList receives it as a parameter that
     * shadows this field.
     */
    private int sourceType;

    private KRoomFocusAdapter adapter;

    public KRoomGuideDelegate(KtvBaseFragment fragment, int sourceType,
                              Song song, boolean isOwnSong) {
        super(fragment);
        this.sourceType = sourceType;
        this.song = song;
        this.isOwnSong = isOwnSong;
    }

    @Override
    public void onViewCreated(View parentView) {
        super.onViewCreated(parentView);
        initViews(parentView);
        loadKRoomList(sourceType);
    }

    private void initViews(View parentView) {
        guideView = parentView.findViewById(ResourceIds.ViewIds.kroom_guide_layout);
        guideView.setVisibility(View.VISIBLE);
        if (isOwnSong) {
            guideView.findViewById(ResourceIds.ViewIds.kroom_guide_other_song_view).setVisibility(View.GONE);

        } else {
            guideView.findViewById(ResourceIds.ViewIds.kroom_guide_own_song_view).setVisibility(View.GONE);
        }
        parentView.findViewById(ResourceIds.ViewIds.kroom_guide_center_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The profile center is told "4" when the song is the user's own and "5"
                // otherwise.
                bundle.putString("CENTER_SOURCE", isOwnSong ? "4" : "5");
                ProfileNavigator.openProfileCenter(bundle, context);
            }
        });
        // The same empty DynamicKRoomFocus instance fills all five cells, so the grid has a full
        // row before real data arrives. These placeholders are what clearData later removes.
        List<DynamicKRoomFocus> list = new ArrayList<>();
        DynamicKRoomFocus focus = new DynamicKRoomFocus();
        for (int i = 0; i < 5; i++) {
            list.add(focus);
        }
        KgDataRecylerView krommList = (KgDataRecylerView) parentView.findViewById(ResourceIds.ViewIds.kroom_guide_list);
        adapter = new KRoomFocusAdapter(getFragment(), context, ResourceIds.LayoutIds.ktv_kroom_focus_item, list, isOwnSong);
        // A span count of 5 together with disabled scrolling in both directions keeps the grid a
        // fixed block that scrolls with its parent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        krommList.setLayoutManager(gridLayoutManager);
        krommList.setAdapter(adapter);
        krommList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted once from 4dp when the decoration is created, then reused for every item.
            int margin = DisplayUtils.dip2px(context, 4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                // Positions 0, 5, 10 and so on satisfy the modulo test, so only the first cell of
                // each row of five gets the bottom margin.
                if (parent.getChildLayoutPosition(view) % 5 == 0) {
                    outRect.bottom = margin;
                }
            }
        });
        // This overrides the VISIBLE set at the start of initViews, so the panel starts hidden
        // whenever the player is not ready.
        if (MusicPlayerHelper.isReady()) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    private void loadKRoomList(int sourceType) {
        if (!MusicPlayerHelper.isReady()) {
            // In the not-ready case, this call only prepares the player and requests no list. The
            // panel stays hidden as set in initViews.
            MusicPlayerHelper.prepare(null, true);
        } else {
            KtvSecondModuleLoader.loadModuleAsync("KroomGuideDelegate", "")
                    .subscribe(new Action1<KtvTargetHolder>() {
                        @Override
                        public void call(KtvTargetHolder holder) {
                            holder.getKtvTarget().getKroomList(context, sourceType, song, isOwnSong, new KRoomListProtocol.Callback() {
                                @Override
                                public void onSuccess(List<DynamicKRoomFocus> dataList) {
                                    // Results that arrive after the delegate is released, or
                                    // before the adapter exists, are dropped.
                                    if (!released && adapter != null) {
                                        if (CollectionUtils.isNotEmpty(dataList)) {
                                            guideView.setVisibility(View.VISIBLE);
                                            // The list is copied before being trimmed, so the
                                            // caller's list is left untouched. For example, 8
                                            // results become a list of the first 5.
                                            List<DynamicKRoomFocus> list = new ArrayList<>(dataList);
                                            if (dataList.size() > 5) {
                                                list = list.subList(0, 5);
                                            }
                                            adapter.clearData();
                                            adapter.addData(list);
                                            if (guideView != null) {
                                                guideView.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            hideView(true);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg, ProtocolError err) {
                                    // A non-forced hide, so for the user's own song the panel
                                    // stays visible with whatever cells it already has.
                                    hideView(false);
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideView(false);
                        }
                    });
        }
    }

    /**
     * With force false, the panel is hidden only when the song is not the user's own. Hiding needs
     * guideView, which exists only after initViews. The fragment is notified only when it is a
     * SongDetailFragment.
     */
    private void hideView(boolean force) {
        if (force || !isOwnSong) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
                if (getFragment() instanceof SongDetailFragment) {
                    ((SongDetailFragment) getFragment()).onGuideViewHidden();
                }
            }
        }
    }

    public View getGuideView() {
        return guideView;
    }
}
