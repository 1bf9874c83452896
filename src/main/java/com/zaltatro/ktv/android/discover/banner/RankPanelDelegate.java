/*
 * Shows two short ranking panels, hot works and daily top singers, each filled by its own loader
 * and capped at three rows. The constructor binds views, creates OpusRankLoader and DayMvpLoader
 * and subscribes to their results. reloadHotRank and reloadPkRank send requests with arguments 1
 * and 3, and each result either fills its adapter or hides its container. Only the hot-works
 * result fires the optional RefreshCallback. Row taps save the panel's list as the play list and
 * open PlayOpusFragment, the two more views open the full hot list or JudgeMaskPicker, and every
 * tap is logged with rankType plus 3 for hot works or 4 for singers.
 */
package com.zaltatro.ktv.android.discover.banner;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.callback.RefreshCallback;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.discover.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.discover.adapter.RespDayMvpAdapter;
import com.zaltatro.ktv.android.discover.activity.HotOpusListFragment;
import com.zaltatro.ktv.android.discover.request.DayMvpLoader;
import com.zaltatro.ktv.android.match.helper.JudgeMaskPicker;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.rank.OpusRankLoader;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.PlayListHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import rx.functions.Action1;

/**
 * 榜单组件
 */
public class RankPanelDelegate extends KtvBaseDelegate implements View.OnClickListener {

    //热门作品相关
    private OpusRankLoader hotRankModel;
    private View hotOpusContainer;
    private LinearListView hotOpusList;
    private View moreHotOpusView;
    private HostOpusAdapter hotOpusAdapter;

    //日热歌手相关
    private DayMvpLoader pkRankModel;
    private View dayMvpContainer;
    private LinearListView dayMvpList;
    private View moreDayMvpView;
    private RespDayMvpAdapter dayMvpAdapter;

    //榜单刷新完成回调
    private RefreshCallback callback;
    /**
     * Sent as the first extra of every click statistic; it stays 0 until setRankType is called.
     */
    private int rankType;
    private KtvBaseFragment fragment;

    /**
     * Views are bound before the loaders are created and observed, so the result handlers always
     * find their containers and adapters.
     */
    public RankPanelDelegate(KtvBaseFragment f, View rootView) {
        super(f);
        this.fragment = f;
        initViews(rootView);
        hotRankModel = new OpusRankLoader(fragment);
        pkRankModel = new DayMvpLoader(fragment);

        hotRankModel.observe(new Action1<ProtocolDataResult>() {
            @Override
            public void call(ProtocolDataResult result) {
                // Fires on every hot-works result, success or not, before the data is applied; the
                // singers loader never calls it.
                if (callback != null) {
                    callback.onRefreshFinish();
                }
                // A success whose data is not an OpusRankInfo leaves the panel as it is, while any
                // non-success status hides it.
                if (result.getStatus() == ProtocolDataResult.STATUS_SUCCESS) {
                    if (result.getData() instanceof OpusRankInfo) {
                        OpusRankInfo data = (OpusRankInfo) result.getData();
                        showHotOpus(data);
                    }
                } else {
                    hotOpusContainer.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable e) {
                // Stream errors are only logged; the panel is not changed and the refresh callback
                // is not called.
                DebugLog.error("mLoadModel:" + e.getMessage());
            }
        });
        pkRankModel.observe(new Action1<ProtocolDataResult>() {
            @Override
            public void call(ProtocolDataResult result) {
                // Same handling as the hot-works panel, except the refresh callback is not called.
                if (result.getStatus() == ProtocolDataResult.STATUS_SUCCESS) {
                    if (result.getData() instanceof RespDayMvpList) {
                        RespDayMvpList data = (RespDayMvpList) result.getData();
                        showDayMvp(data);
                    }
                } else {
                    dayMvpContainer.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable e) {
                DebugLog.error("pkLoadModel:" + e.getMessage());
            }
        });

    }


    /**
     * 重新加载日热歌手
     */
    public void reloadPkRank() {
        // The loader is created on demand if the field is null, then asked for the list with
        // arguments 1 and 3.
        if (null == pkRankModel) {
            pkRankModel = new DayMvpLoader(fragment);
        }
        pkRankModel.requestDayMvpList(1, 3);
    }

    /**
     * 重新加载热门作品
     */
    public void reloadHotRank() {
        // Same on-demand creation as reloadPkRank, for the hot-works loader.
        if (null == hotRankModel) {
            hotRankModel = new OpusRankLoader(fragment);
        }
        hotRankModel.requestOpusRank(1, 3);
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    private void initViews(View rootView) {
        hotOpusContainer = rootView.findViewById(ResourceIds.ViewIds.hotOpusContainer);
        dayMvpContainer = rootView.findViewById(ResourceIds.ViewIds.dayMvpContainer);
        moreHotOpusView = rootView.findViewById(ResourceIds.ViewIds.hotOpusMore);
        moreDayMvpView = rootView.findViewById(ResourceIds.ViewIds.dayMvpMore);
        hotOpusList = (LinearListView) rootView.findViewById(ResourceIds.ViewIds.hotOpusList);
        dayMvpList = (LinearListView) rootView.findViewById(ResourceIds.ViewIds.dayMvpList);
        hotOpusAdapter = new HostOpusAdapter(fragment);
        dayMvpAdapter = new RespDayMvpAdapter(fragment);
        hotOpusList.setAdapter(hotOpusAdapter);
        dayMvpList.setAdapter(dayMvpAdapter);
        moreHotOpusView.setOnClickListener(this);
        moreDayMvpView.setOnClickListener(this);
        // A tap saves the whole adapter list as the play list, then opens the player with the
        // work's id, name, hash, owner id and from type 0.
        hotOpusList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                HostOpus data = hotOpusAdapter.getItemT(position);
                // Rows with no player data are ignored, because the owner id is read from it.
                if (data != null && data.getPlayerBase() != null) {
                    // The extras are rankType and 3, the hot-works panel code; the singers panel
                    // sends 4.
                    KtvStatistics.onEventWithExtra(context, "KTV_RANKDETAIL_CLICK",
                            "" + rankType, "3");
                    PlayListHelper.savePlayList(context, hotOpusAdapter.getItems());
                    Bundle data2 = new Bundle();
                    data2.putLong("PLAY_OPUS_ID_KEY", data.getOpusId());
                    data2.putString("PLAY_OPUS_NAME_KEY", data.getOpusName());
                    data2.putString("PLAY_OPUS_HASH_KEY", data.getOpusHash());
                    data2.putInt("PLAY_OWNER_ID_KEY", data.getPlayerBase().getPlayerId());
                    data2.putInt("PLAY_OPUS_FROM_TYPE", 0);
                    FragmentLauncher.startFragment(PlayOpusFragment.class,
                            data2);
                }
            }
        });

        dayMvpList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                RespDayMvp data = dayMvpAdapter.getItemT(position);
                if (data != null && data.getPlayerBase() != null) {
                    KtvStatistics.onEventWithExtra(context, "KTV_RANKDETAIL_CLICK",
                            "" + rankType, "4");
                    PlayListHelper.savePlayList(context, dayMvpAdapter.getItems());
                    Bundle data2 = new Bundle();
                    data2.putLong("PLAY_OPUS_ID_KEY", data.getOpusId());
                    // Singer rows take the name from getKtvOpusName; otherwise the bundle matches
                    // the hot-works one.
                    data2.putString("PLAY_OPUS_NAME_KEY", data.getKtvOpusName());
                    data2.putString("PLAY_OPUS_HASH_KEY", data.getOpusHash());
                    data2.putInt("PLAY_OWNER_ID_KEY", data.getPlayerBase().getPlayerId());
                    data2.putInt("PLAY_OPUS_FROM_TYPE", 0);
                    FragmentLauncher.startFragment(PlayOpusFragment.class,
                            data2);

                }

            }
        });
    }

    private void showHotOpus(OpusRankInfo infos) {
        if (infos != null && !CollectionUtils.isEmpty(infos.getOpusRank())) {
            hotOpusContainer.setVisibility(View.VISIBLE);
            // Only the first three entries are shown, so a list of 10 yields items 0 to 2; a null
            // info or empty list hides the panel.
            if (infos.getOpusRank().size() > 3) {
                hotOpusAdapter.setList(infos.getOpusRank().subList(0, 3));
            } else {
                hotOpusAdapter.setList(infos.getOpusRank());
            }
        } else {
            hotOpusContainer.setVisibility(View.GONE);
        }
    }

    private void showDayMvp(RespDayMvpList infos) {
        if (infos != null && !CollectionUtils.isEmpty(infos.getDayMvpList())) {
            dayMvpContainer.setVisibility(View.VISIBLE);
            // Same three-row cap as showHotOpus, applied to the singers list.
            if (infos.getDayMvpList().size() > 3) {
                dayMvpAdapter.setList(infos.getDayMvpList().subList(0, 3));
            } else {
                dayMvpAdapter.setList(infos.getDayMvpList());
            }
        } else {
            dayMvpContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置榜单刷新完成回调
     */
    public void setCallback(RefreshCallback callback) {
        // Replaces any earlier callback; null turns notification off, since the hot-works observer
        // checks for it.
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id between the two more views; any other id does nothing.
        int i = v.getId();
        if (i == ResourceIds.ViewIds.hotOpusMore) {
            KtvStatistics.onEventWithExtra(context, "KTV_RANKLIST_CLICK",
                    "" + rankType, "3");
            FragmentLauncher.startFragment(HotOpusListFragment.class,
                    null);

        } else if (i == ResourceIds.ViewIds.dayMvpMore) {
            KtvStatistics.onEventWithExtra(context, "KTV_RANKLIST_CLICK",
                    "" + rankType, "4");
            // The singers more view opens JudgeMaskPicker with 0 and null instead of starting a
            // list fragment.
            JudgeMaskPicker.show(context, 0, null);
        }
    }
}
