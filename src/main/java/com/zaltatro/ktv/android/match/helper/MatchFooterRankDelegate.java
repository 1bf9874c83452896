/*
 * Runs the footer of the match home list, which holds two lists and their loading and error
 * states: the season ranks and the best songs, each with its own request. Each request has an
 * in-flight flag that drops overlapping calls, and it retries once before showing an error. Every
 * best-songs response, whether success or final failure, also reloads the ranks through refresh.
 * Clicks in the footer open rank, history, play or song-menu screens, and a rank success posts a
 * MatchStatus event on EventBus.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.activity.JudgeDayRankListFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongMenuFragment;
import com.zaltatro.ktv.android.match.activity.MvpDayListFragment;
import com.zaltatro.ktv.android.match.activity.MvpHistoryMonthFragment;
import com.zaltatro.ktv.android.match.activity.MvpPlayerListFragment;
import com.zaltatro.ktv.android.match.adapter.BestSongAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchRankAdapter;
import com.zaltatro.ktv.android.match.model.MatchStatus;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchBestSongRequest;
import com.zaltatro.ktv.android.protocol.contest.MatchRankRequest;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 独立对战主页脚的榜单代理,负责榜单数据加载与展示
 * 
 */
public class MatchFooterRankDelegate extends BaseDelegate implements
        View.OnClickListener, SkinWidget {
    /**
     * The footer view is removed before it is added, so it ends up attached to the list once even
     * if it was already a footer. Views are bound before listeners, because bindListeners uses the
     * adapters and empty views that bindViews creates.
     */
    public MatchFooterRankDelegate(KtvBaseFragment fragment, View footerView,
            ListView footerList) {
        super(fragment);
        this.footerList = footerList;
        footerList.removeFooterView(footerView);
        footerList.addFooterView(footerView);
        this.footerView = footerView;
        bindViews(footerView);
        bindListeners();
    }

    /**
     * 重载榜单数据
     */
    public void refresh() {
        requestRankData(false);
    }

    // 主页滚动列表
    private ListView footerList;
    private View footerView;
    private LinearListView seasonListView;
    private MatchRankAdapter seasonAdapter;
    /**
     * Server time taken from the last rank result, passed on to the player list screen.
     */
    private long currentTime;
    private boolean loadingRank;

    /**
     * 读取本季榜单数据
     * 
     * @param retry
     *            是否是重试
     */
    public void requestRankData(final boolean retry) {
        // Requests made while one is already running are dropped. The flag is cleared on failure
        // and on success.
        if (!loadingRank) {
            loadingRank = true;
            new MatchRankRequest(context)
                    .requestMatchRank(retry, new MatchRankRequest.MatchRankCallback() {

                        @Override
                        public void onSuccess(MatchRankData result) {
                            // The status event is posted before the null check, so a null result
                            // still reports success. In that case the list and empty view stay as
                            // they were.
                            EventBus.getDefault().post(
                                    new MatchStatus(true, 0, 0));
                            loadingRank = false;
                            if (result != null) {
                                currentTime = result.getCurrentTime();
                                // Old rank rows are cleared before the new three-type data is
                                // added, so a reload does not stack duplicate rows.
                                seasonAdapter.clear();
                                showRankData(result);
                                rankEmptyView.hideAllView();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg,
                                ProtocolError error) {
                            // The flag is cleared before the retry so the guard lets the retry
                            // call through.
                            loadingRank = false;
                            if (!retry) {// 做一次重试
                                requestRankData(true);
                            } else {
                                seasonAdapter.clear();
                                // The message depends on connectivity. When connected, the server
                                // message is shown, or string pw when that message is empty. When
                                // offline, string zm is shown.
                                if (NetworkUtils2.isNetworkConnected(context)) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = context.getResources().getString(
                                                R.string.pw);
                                    }
                                    rankEmptyView.setErrorMessage(msg);
                                } else {
                                    rankEmptyView.setErrorMessage(context
                                            .getResources().getString(
                                                    R.string.zm));
                                }
                                rankEmptyView.showError();
                            }
                        }

                        @Override
                        public void onFailureWithCount(int errorCode,
                                String msg, ProtocolError error, int counts) {
                            EventBus.getDefault().post(
                                    new MatchStatus(false, counts, errorCode));
                            // Posts the count and code in a failure status, then follows the same
                            // retry and error path as a plain failure.
                            onFailure(errorCode, msg, error);
                        }
                    });
        }
    }

    private LinearListView bestSongListView;
    private BestSongAdapter bestSongAdapter;
    private boolean loadingBest;
    private KtvEmptyView rankEmptyView, bestEmptyView;
    private View rankHeader, rankDivider, rankFooter;

    /**
     * 刷新露脸作品数据
     */
    public void refreshBestSongs() {
        requestBestSongs(false);
    }

    /**
     * 请求精彩作品数据
     * 
     * @param retry
     *            是否是重试
     */
    public void requestBestSongs(final boolean retry) {
        // Same guard as the rank request. The flag is cleared on failure and on success.
        if (!loadingBest) {
            loadingBest = true;
            new MatchBestSongRequest(context).loadMatchBestSongs(retry,
                    new MatchBestSongRequest.Callback() {

                        @Override
                        public void onFailure(int errorCode, String msg,
                                ProtocolError error) {
                            loadingBest = false;
                            if (!retry) {// 做一次重试
                                requestBestSongs(true);
                            } else {
                                // Even when best songs fail, the rank list is reloaded.
                                refresh();
                                if (NetworkUtils2.isNetworkConnected(context)) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = context.getResources().getString(
                                                R.string.pw);
                                    }
                                    bestEmptyView.setErrorMessage(msg);
                                } else {
                                    bestEmptyView.setErrorMessage(context
                                            .getResources().getString(
                                                    R.string.zm));
                                }
                                bestSongAdapter.clear();
                                bestEmptyView.showError();
                            }
                        }

                        @Override
                        public void onSuccess(MatchBestSongInfoList result) {
                            // The empty view is hidden and the ranks are reloaded before the
                            // result is checked, so an empty or null result shows no error view.
                            bestEmptyView.hideAllView();
                            refresh();
                            loadingBest = false;
                            if (result != null
                                    && result.getDayMvpList() != null
                                    && !result.getDayMvpList().isEmpty()) {
                                rankHeader.setVisibility(View.VISIBLE);
                                rankDivider.setVisibility(View.VISIBLE);
                                rankFooter.setVisibility(View.VISIBLE);
                                bestSongAdapter.clear();
                                bestSongAdapter.setList(result.getDayMvpList());
                            } else {
                                // With no best songs, the rank header, divider and footer are
                                // hidden until a later load returns best songs.
                                rankHeader.setVisibility(View.GONE);
                                rankDivider.setVisibility(View.GONE);
                                rankFooter.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Both empty views start out showing loading, with string zl preset as their error text until
     * a request fails. The best-song list is horizontal and registered with the fragment as an
     * ignored view.
     */
    private void bindViews(View footerView) {
        if (footerView != null) {
            seasonListView = (LinearListView) footerView
                    .findViewById(R.id.aiy);
            seasonListView.setOrientation(LinearLayout.VERTICAL);

            seasonAdapter = new MatchRankAdapter(context);
            seasonListView.setAdapter(seasonAdapter);
            rankEmptyView = (KtvEmptyView) footerView
                    .findViewById(R.id.ad);
            rankEmptyView.setErrorMessage(context.getResources().getString(
                    R.string.zl));
            rankEmptyView.showLoading();
            bestEmptyView = (KtvEmptyView) footerView
                    .findViewById(R.id.aiw);
            bestEmptyView.setErrorMessage(context.getResources().getString(
                    R.string.zl));
            bestEmptyView.showLoading();

            SkinTextWithDrawable nextListText = (SkinTextWithDrawable) footerView
                    .findViewById(R.id.air);
            nextListText.setSkinColorType(SkinColorKeys.SECONDARY_TEXT_COLOR);
            nextListText.setOnClickListener(this);
            footerView.findViewById(R.id.aiq)
                    .setOnClickListener(this);
            SkinTextWithDrawable moreText = (SkinTextWithDrawable) footerView
                    .findViewById(R.id.a4z);
            moreText.setSkinColorType(SkinColorKeys.SECONDARY_TEXT_COLOR);
            moreText.setOnClickListener(this);

            bestSongListView = (LinearListView) footerView
                    .findViewById(R.id.aiv);
            bestSongListView.setOrientation(LinearLayout.HORIZONTAL);
            bestSongAdapter = new BestSongAdapter(context);
            bestSongListView.setAdapter(bestSongAdapter);
            rankHeader = footerView.findViewById(R.id.ait);
            rankDivider = footerView.findViewById(R.id.ai5);
            rankFooter = footerView.findViewById(R.id.aiu);

            KtvBaseFragment fragment = getFragment();
            if (fragment != null) {
                fragment.addIgnoredView(bestSongListView);
            }
        }
    }

    private void bindListeners() {
        seasonAdapter.setOnRankTypeClickListener(new MatchRankAdapter.OnRankTypeClickListener() {

            @Override
            public void onRankTypeClick(int type) {
                // The types match the three items that showRankData builds, numbered 1 to 3.
                switch (type) {
                case 1:// 选手榜

                    KtvStatistics.onEvent(context,
                            "ktv_pk_click_seasonal_list");
                    Bundle data = new Bundle();
                    data.putLong("currentTime", currentTime);
                    FragmentLauncher.startFragment(MvpPlayerListFragment.class, data);
                    break;
                case 2:// 大众评委榜
                    KtvStatistics.onEvent(context,
                            "ktv_click_pk_homepage_list");
                    FragmentLauncher.startFragment(JudgeDayRankListFragment.class, null);
                    break;
                case 3:
                    KtvStatistics.onEvent(context,
                            "ktv_pk_click_pksong_historylist_jump");
                    Bundle bundle = new Bundle();
                    // yearMonth picks which month's history opens. By default times is -1, and
                    // setting the day to 1 then adding -1 lands on the previous month's last day,
                    // so on any day other than the month's last the previous month is sent. The
                    // last day is found by comparing MM-dd strings.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
                    SimpleDateFormat df2 = new SimpleDateFormat("MM-dd");
                    Calendar jCalendar = Calendar.getInstance();
                    jCalendar.set(Calendar.DAY_OF_MONTH,
                            jCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    String lastDay = df2.format(jCalendar.getTime());
                    // 默认取上个月,月末结果公布后取本月
                    int times = -1;
                    long currTime = System.currentTimeMillis();
                    String currDay = df2.format(currTime);
                    if (currDay.equals(lastDay)) {
                        // times becomes 0 only when both HH:mm values parse and
                        // TimeFormat.isEarlier reports the configured result time before the
                        // current time. Then day 1 plus 0 stays in the current month.
                        String timeStr = MatchTimeConfigs.getResultTime();
                        String sdftime1 = TimeFormat.format(new Date(currTime),
                                "HH:mm");
                        Date date1 = TimeFormat.parse(timeStr, "HH:mm");
                        Date date2 = TimeFormat.parse(sdftime1, "HH:mm");
                        boolean isSmall = date2 != null && date1 != null
                                && TimeFormat.isEarlier(date1.getTime(), date2.getTime());
                        if (isSmall) {
                            times = 0;
                        }
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Calendar.add on DAY_OF_WEEK shifts the date by whole days, so -1 crosses
                    // into the previous month.
                    calendar.add(Calendar.DAY_OF_WEEK, times);
                    bundle.putString("yearMonth", df.format(calendar.getTime()));
                    bundle.putBoolean("flag_new_instance", true);
                    FragmentLauncher
                            .startFragment(MvpHistoryMonthFragment.class, bundle);
                    break;
                default:
                    break;
                }
            }
        });
        rankEmptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rank retry checks the network first and shows a toast when offline. The
                // best-songs retry below has no such check.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else {
                    rankEmptyView.showLoading();
                    refresh();
                }
            }
        });

        bestEmptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bestEmptyView.showLoading();
                refreshBestSongs();
            }
        });
        bestSongListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView parent, View view,
                    int position, long id) {
                KtvStatistics.onEvent(context,
                        "ktv_click_pk_exposeworks_play");
                if (DebugLog.isDebug) {
                    DebugLog.logInfo("MatchFooterRankDelegate",
                            "bestSongListView onItemClick position:" + position);
                }
                MatchBestSongInfo bestSong = null;
                // Guards the position against the adapter count before reading the item.
                if (bestSongAdapter != null
                        && bestSongAdapter.getCount() > position) {
                    bestSong = bestSongAdapter.getItemT(position);
                }
                if (bestSong != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY",
                            bestSong.getOpusId());
                    bundle.putString("PLAY_OPUS_NAME_KEY",
                            bestSong.getSongName());
                    bundle.putString("PLAY_OPUS_HASH_KEY",
                            bestSong.getOpusHash());
                    // The whole best-song list becomes the play queue, starting at the clicked
                    // position.
                    OpusPlayHelper.setPlayList(context,
                            bestSongAdapter.getItems(), position);
                    // The owner id is added only when the song has player info.
                    if (bestSong.getPlayerBase() != null) {
                        bundle.putInt("PLAY_OWNER_ID_KEY",
                                bestSong.getPlayerBase().getPlayerId());
                    }
                    FragmentLauncher.startFragment(PlayOpusFragment.class,
                            bundle);

                }

            }
        });
    }

    /**
     * 更新数据
     */
    private void showRankData(MatchRankData result) {
        // Builds exactly three items, typed 1 to 3, filled from getInfosBy with indexes 0 to 2.
        // The full result goes to the adapter before the items.
        List<MatchRankItem> items = new ArrayList<MatchRankItem>();
        for (int i = 0; i < 3; i++) {
            MatchRankItem item = new MatchRankItem();
            item.setType(i + 1);
            item.setItemRankList(result.getInfosBy(i));
            items.add(item);
        }
        seasonAdapter.setRankData(result);
        seasonAdapter.addData(items);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids open the song menu screen.
        if (id == R.id.air || id == R.id.aiq) {
            // 下期预告
            KtvStatistics.onEvent(context, "ktv_click_pk_nextlist");
            FragmentLauncher.startFragment(MatchSongMenuFragment.class, null);
        } else if (id == R.id.a4z) {
            // 更多
            KtvStatistics.onEvent(context, "ktv_click_pk_exposeworks_more_play");
            FragmentLauncher.startFragment(MvpDayListFragment.class, null);
        }
    }

    @Override
    public void updateSkin() {
        // Resets the adapter and redraws its rows when the skin changes.
        if (bestSongAdapter != null) {
            bestSongAdapter.reset();
            bestSongAdapter.notifyDataSetChanged();
        }
    }
}
