/*
 * Runs the footer of a match list: it attaches a footer view to a host ListView, sets up a
 * vertical rank list and a horizontal best-song strip inside it, and fills the strip from a
 * best-song query. The constructor must run initViews before bindListeners, because the listeners
 * are set on the adapters and empty views that initViews creates. The loading flag lets only one
 * query run at a time, and a failed first query is retried once with the flag set before an error
 * is shown. Clicks on rank entries, best-song items and the "more" links log a statistics event
 * and then open another page.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.base.BaseListAdapter.OnItemClickListener;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.activity.MatchSongMenuFragment;
import com.zaltatro.ktv.android.match.adapter.BestSongAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchRankAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchRankAdapter.OnRankClickListener;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.BestSongProtocol;
import com.zaltatro.ktv.android.protocol.match.BestSongProtocol.BestSongCallback;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import rx.functions.Action1;

public class MatchFooterDelegate extends BaseDelegate implements View.OnClickListener, SkinUpdatable {
    /**
     * Sent as "currentTime" in the bundle that opens the seasonal rank list.
     */
    private long currentTime;
    private ListView hostListView;
    private View footerView;
    private LinearListView rankListView;
    private KtvEmptyView rankEmptyView;
    private KtvEmptyView bestSongEmptyView;
    private BestSongAdapter bestSongAdapter;
    private MatchRankAdapter rankAdapter;
    private HScrollFixRecyclerView bestSongRecyclerView;
    private View bestSongHeaderView;
    private View rankTitleView;
    /**
     * True while a best-song query is in flight; loadData ignores calls until a callback clears
     * it.
     */
    private boolean loading;

    public MatchFooterDelegate(KtvBaseFragment fragment, View footerView, ListView parentHostListView) {
        super(fragment);
        this.hostListView = parentHostListView;
        // Removing the footer before adding it keeps the same view from being attached twice if
        // this delegate is built again for the same list.
        parentHostListView.removeFooterView(footerView);
        parentHostListView.addFooterView(footerView);
        this.footerView = footerView;
        // initViews must come first: bindListeners dereferences rankAdapter, rankEmptyView,
        // bestSongEmptyView and bestSongAdapter, which are only assigned here.
        this.initViews(footerView);
        this.bindListeners();
    }

    /**
     * A plain reload always starts with the flag off, so a failure still gets its one retry with
     * the flag on.
     */
    public void reload() {
        this.loadData(false);
    }

    /**
     * A call made while a query is running is dropped, not queued.
     */
    public void loadData(final boolean inserted) {
        if (!this.loading) {
            this.loading = true;
            (new BestSongProtocol(this.context)).queryBestSongs(inserted, new BestSongCallback() {
                @Override
                public void onSuccess(MatchBestSongInfoList bestSongInfo) {
                    bestSongEmptyView.hideAllView();
                    MatchFooterDelegate.this.clearState();
                    // A null list, a missing day list or an empty one all take the branch below,
                    // which hides the header, the rank title and the strip together.
                    if (bestSongInfo != null && bestSongInfo.getDayMvpList() != null && !bestSongInfo.getDayMvpList().isEmpty()) {
                        bestSongRecyclerView.setVisibility(View.VISIBLE);
                        bestSongHeaderView.setVisibility(View.VISIBLE);
                        rankTitleView.setVisibility(View.VISIBLE);
                        loading = false;
                        // Clearing before adding replaces the strip's items rather than appending
                        // to them on each reload.
                        bestSongAdapter.clearData();
                        bestSongAdapter.addData(bestSongInfo.getDayMvpList());
                    } else {
                        bestSongHeaderView.setVisibility(View.GONE);
                        rankTitleView.setVisibility(View.GONE);
                        bestSongRecyclerView.setVisibility(View.GONE);
                        loading = false;
                    }

                }

                @Override
                public void onFail(int statusCode, String statusMessage, ProtocolError error) {
                    // The flag is reset before the retry below; otherwise the nested loadData call
                    // would see loading still true and return without querying.
                    loading = false;
                    // The first failure is retried once with the flag set
                    if (!inserted) {
                        loadData(true);
                    } else {
                        MatchFooterDelegate.this.clearState();
                        // A connected device shows the server's message, or a default text when
                        // that message is empty; a device with no network always shows the
                        // network-unavailable text.
                        if (DisplayUtils.isNetworkConnected(context)) {
                            if (TextUtils.isEmpty(statusMessage)) {
                                statusMessage = context.getResources().getString(ResourceIds.KtvStringResource.request_failed_default);
                            }

                            bestSongEmptyView.setErrorMessage(statusMessage);
                        } else {
                            bestSongEmptyView.setErrorMessage(context.getResources().getString(ResourceIds.KtvStringResource.network_unavailable));
                        }

                        // Emptying the adapter keeps old items from staying on screen behind the
                        // error view.
                        bestSongAdapter.clearData();
                        bestSongEmptyView.showError();
                    }

                }
            });
        }

    }

    /**
     * A null view skips all setup and leaves every view field null, so bindListeners would then
     * fail on rankAdapter.
     */
    private void initViews(View view) {
        if (view != null) {
            this.rankListView = (LinearListView) view.findViewById(ResourceIds.ViewIds.match_rank_list);
            this.rankListView.setOrientation(1);
            this.rankAdapter = new MatchRankAdapter(this.context);
            this.rankListView.setAdapter(this.rankAdapter);
            this.rankEmptyView = (KtvEmptyView) view.findViewById(ResourceIds.ViewIds.rank_empty_view);
            this.rankEmptyView.setErrorMessage(this.context.getResources().getString(ResourceIds.KtvStringResource.empty_view_error));
            this.rankEmptyView.hideAllView();
            this.bestSongEmptyView = (KtvEmptyView) view.findViewById(ResourceIds.ViewIds.best_song_empty_view);
            this.bestSongEmptyView.setErrorMessage(this.context.getResources().getString(ResourceIds.KtvStringResource.empty_view_error));
            this.bestSongEmptyView.hideAllView();
            // The "more" link and the whole song menu layout share this delegate as click
            // listener; onClick sends both to the same page.
            SkinTextWithDrawable stwRank = (SkinTextWithDrawable) view.findViewById(ResourceIds.ViewIds.song_menu_more);
            stwRank.setSkinColorType(SkinColorKeys2.TITLE_TEXT);
            stwRank.setOnClickListener(this);
            view.findViewById(ResourceIds.ViewIds.song_menu_layout).setOnClickListener(this);
            SkinTextWithDrawable stwMore = (SkinTextWithDrawable) view.findViewById(ResourceIds.ViewIds.best_song_more);
            stwMore.setSkinColorType(SkinColorKeys2.TITLE_TEXT);
            stwMore.setOnClickListener(this);
            this.bestSongRecyclerView = (HScrollFixRecyclerView) view.findViewById(ResourceIds.ViewIds.best_song_recycler);
            this.bestSongRecyclerView.setDisallowIntercept(true);
            LinearLayoutManager manager = new LinearLayoutManager(this.context);
            // 0 is LinearLayoutManager.HORIZONTAL, so the best songs scroll sideways inside the
            // vertically scrolling host list.
            manager.setOrientation(0);
            this.bestSongRecyclerView.setLayoutManager(manager);
            this.bestSongRecyclerView.setHorizontalFadingEdgeEnabled(true);
            this.bestSongRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            this.bestSongAdapter = new BestSongAdapter(this.context);
            this.bestSongRecyclerView.setAdapter(this.bestSongAdapter);
            this.bestSongHeaderView = view.findViewById(ResourceIds.ViewIds.best_song_header);
            this.rankTitleView = view.findViewById(ResourceIds.ViewIds.rank_title);
            // The strip is registered with the host fragment's ignored views only when a host
            // fragment is present.
            KtvBaseFragment fragment = this.getHostFragment();
            if (fragment != null) {
                fragment.addIgnoredView(this.bestSongRecyclerView);
            }

        }
    }

    private void bindListeners() {
        this.rankAdapter.setOnRankClickListener(new OnRankClickListener() {
            @Override
            public void onRankClick(int rankType) {
                // Types 1 to 3 each log their own event before navigating; any other value does
                // nothing.
                switch (rankType) {
                    case 1:
                        KtvStatistics.onEvent(MatchFooterDelegate.this.context, "ktv_pk_click_seasonal_list");
                        Bundle seasonRankbundle = new Bundle();
                        seasonRankbundle.putLong("currentTime", currentTime);
                        JudgeUtils.openList(MatchFooterDelegate.this.context, 1, seasonRankbundle);
                        break;
                    case 2:
                        KtvStatistics.onEvent(MatchFooterDelegate.this.context, "ktv_click_pk_homepage_list");
                        // The day rank page lives in a module that is loaded asynchronously; the
                        // fragment starts only once loading succeeds, and errors go to
                        // DefaultErrorAction.
                        KtvSecondModuleLoader.load("MatchFooterRankDelegate", MatchFooterDelegate.this.getActivity()).subscribe(new Action1<KtvTargetHolder>() {
                            public void call(KtvTargetHolder ktvSingTargetHolder) {
                                ktvSingTargetHolder.getKtvTarget().startSecondFragment("JudgeDayRankListFragment", (Bundle) null);
                            }
                        }, new DefaultErrorAction());
                        break;
                    case 3:
                        KtvStatistics.onEvent(MatchFooterDelegate.this.context, "ktv_pk_click_pksong_historylist_jump");
                        JudgeUtils.openList(MatchFooterDelegate.this.context, 2, (Bundle) null);
                }

            }
        });
        this.rankEmptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a toast is shown and the error view stays as it is; otherwise
                // the view switches to its loading state.
                if (!NetworkUtils.isNetworkAvailable(MatchFooterDelegate.this.context)) {
                    ToastUtils.show(MatchFooterDelegate.this.context, "\u4f3c\u4e4e\u6ca1\u6709\u7f51\u7edc\u54e6");
                } else {
                    MatchFooterDelegate.this.rankEmptyView.showLoading();
                    MatchFooterDelegate.this.clearState();
                }

            }
        });
        this.bestSongEmptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before reload so the error view does not stay visible
                // while the query runs.
                MatchFooterDelegate.this.bestSongEmptyView.showLoading();
                MatchFooterDelegate.this.reload();
            }
        });
        this.bestSongAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                KtvStatistics.onEvent(MatchFooterDelegate.this.context, "ktv_click_pk_exposeworks_play");
                KtvStatistics.onEvent(MatchFooterDelegate.this.context, "ktv_pk_click_pksong_list_jump");
                if (LogUtils.isDebug) {
                    LogUtils.debug("MatchFooterRankDelegate", "bestSongListView onItemClick position:" + position);
                }

                MatchBestSongInfo item = null;
                // The position is checked against the item count, so a stale click after the data
                // shrank opens nothing.
                if (MatchFooterDelegate.this.bestSongAdapter != null && MatchFooterDelegate.this.bestSongAdapter.getItemCount() > position) {
                    item = (MatchBestSongInfo) MatchFooterDelegate.this.bestSongAdapter.getItem(position);
                }

                if (item != null) {
                    Bundle data = new Bundle();
                    data.putLong("PLAY_OPUS_ID_KEY", item.getOpusId());
                    data.putString("PLAY_OPUS_NAME_KEY", item.getSongName());
                    data.putString("PLAY_OPUS_HASH_KEY", item.getOpusHash());
                    // The whole strip becomes the playlist with the tapped position as its start,
                    // so playback can move on to neighbouring songs.
                    OpusPlaybackHelper.setPlayList(MatchFooterDelegate.this.context, MatchFooterDelegate.this.bestSongAdapter.getDatas(), position);
                    // The owner id is added only when the item carries player info; the play page
                    // gets the id, name and hash in every case.
                    if (item.getPlayerBase() != null) {
                        data.putLong("PLAY_OWNER_ID_KEY", item.getPlayerBase().getPlayerId());
                    }

                    FragmentLauncher.start(PlayOpusFragment.class, data);
                }

            }

            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void clearState() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both song menu ids open the song menu page; best_song_more opens list 0; clicks from any
        // other view are ignored.
        if (id != ResourceIds.ViewIds.song_menu_more && id != ResourceIds.ViewIds.song_menu_layout) {
            if (id == ResourceIds.ViewIds.best_song_more) {
                KtvStatistics.onEvent(this.context, "ktv_click_pk_exposeworks_more_play");
                JudgeUtils.openList(this.context, 0, (Bundle) null);
            }
        } else {
            KtvStatistics.onEvent(this.context, "ktv_click_pk_nextlist");
            FragmentLauncher.start(MatchSongMenuFragment.class, (Bundle) null);
        }

    }

    /**
     * Rebinding every visible item lets the rows pick up the current skin colours.
     */
    public void updateSkin() {
        if (this.bestSongAdapter != null) {
            this.bestSongAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        // The adapter's observer is released after the base cleanup, and only if initViews created
        // the adapter.
        super.onDestroy();
        if (this.bestSongAdapter != null) {
            this.bestSongAdapter.releaseObserver();
        }

    }
}
