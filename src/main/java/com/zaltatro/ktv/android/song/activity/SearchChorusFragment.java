/*
 * Searches chorus works by keyword and shows them, 20 per page, in an expandable list with a
 * correction header above it. search decides whether to restart from page 1. requestPage sends one
 * ChorusSearchRequest at a time and tags it with a sequence number so that replies to older
 * requests are dropped. onResultLoaded or onLoadError then update the adapter, the page counter,
 * the load-more switch and the visible state view, and pass a state code to getHandler(). Clicks
 * on the adapter's rows open a profile, play a work, or start a chorus either through the parent's
 * ToSingHelper or through an ItemInfo.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zaltatro.common.base.BaseAnnotations.ModuleVersion;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.Environment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRExpandableListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.search.ChorusSearchRequest;
import com.zaltatro.ktv.android.record.helper.ItemInfo;
import com.zaltatro.ktv.android.record.helper.PlaySource;
import com.zaltatro.ktv.android.song.LocalEntryBase;
import com.zaltatro.ktv.android.song.helper.ToSingHelper;
import com.zaltatro.ktv.android.song.source.ChorusResultAdapter;
import com.zaltatro.ktv.android.song.view.ChorusStateView;
import com.zaltatro.ktv.android.song.view.CorrectionHeader;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ModuleVersion(value = 641273474)
public class SearchChorusFragment extends KtvSwipeBaseFragment implements View.OnClickListener, LocalEntryBase {

    private KtvPTRExpandableListView chorusListView;
    private ChorusResultAdapter chorusAdapter;
    private KtvEmptyView emptyView;
    /**
     * Sent as the page size with every request; hasMore compares the server total against pageSize
     * times pageIndex.
     */
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1. It is incremented after each non-empty page, and a
     * value of 1 when a reply arrives makes that reply replace the list instead of appending.
     */
    private int pageIndex = 1;
    /**
     * Keyword whose results are in the list. search restarts paging only when a new keyword
     * differs from it or a refresh is forced, and load-more and retries reuse it.
     */
    private String lastKeyword;
    /**
     * Latest keyword handed in by search or reportSearch. It is kept even before the views exist
     * so onViewCreated and onVisibilityChanged can replay it.
     */
    private String searchKeyword;
    private boolean forceRefresh;
    /**
     * Set in requestPage and cleared by either result handler or by a reset in search, so that at
     * most one page request is in flight.
     */
    private boolean loading = false;
    /**
     * Incremented for each request; callbacks carrying an older number are ignored, so a late
     * reply for a replaced keyword cannot overwrite newer results.
     */
    private int requestSeq;
    private CorrectionHeader headerView;
    /**
     * Sort order forwarded to the request; it changes only when search resets paging.
     */
    private int sortType;
    private ChorusStateView chorusHelper;
    /**
     * Held weakly; once the parent is cleared, get() returns null, the instanceof check fails and
     * getHandler falls back to the base handler.
     */
    private WeakReference<KtvBaseFragment> parentFragmentRef;
    
    /**
     * Turns a search hit into the ChorusOpusInfo used to start a chorus. One PlayerBase, built
     * from the hit's owner id cast to int, its nickname and its head image, is set as both chorus
     * player and player, and the parent opus id is the hit's own opus id.
     */
    public static ChorusOpusInfo toChorusInfo(SearchOpusResultList.SearchOpusEntity entity){
        ChorusOpusInfo info = new ChorusOpusInfo();
        PlayerBase player = new PlayerBase();
        player.setPlayerId((int)entity.getKugouId());
        player.setNickname(entity.getNickName());
        player.setHeadImg(entity.getHeadUrl());
        info.setOpusId(entity.getOpusId());
        info.setChorusPlayer(player);
        info.setOpusParentId(entity.getOpusId());
        info.setCreateTime(entity.getCreateTime());
        info.setOpusName(entity.getSongName());
        info.setOpusHash(entity.getOpusHash());
        info.setSongHash(entity.getSongHash());
        info.setSongId(entity.getSongId());
        info.setPlayer(player);
        return info;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        searchKeyword(searchKeyword, true);
        forceRefresh = false;
        KtvStatistics.reportEvent(context, "ktv_click_search_chorus", "2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_chorus_fragment, container, false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void scrollToTop() {
        if (chorusListView != null) {
            chorusListView.setSelection(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            searchKeyword(searchKeyword, forceRefresh);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Turns off pull modes, adds the correction header (whose clicks reach onClick), attaches the
     * adapter, starts in the loading state and removes the expandable list's default dividers and
     * indicators.
     */
    private void initViews(View view) {
        this.chorusListView = (KtvPTRExpandableListView) view.findViewById(R.id.ktv_search_list);
        view.findViewById(R.id.ktv_search_extra_view).setVisibility(View.GONE);
        this.chorusListView.setMode(PullToRefreshBase.Mode.DISABLED);
        headerView = new CorrectionHeader(context);
        headerView.setCallback(this);
        this.chorusListView.addHeaderView(headerView.getView());
        this.chorusAdapter = new ChorusResultAdapter(SearchChorusFragment.this, true, chorusListView.getRefreshableView());
        this.chorusListView.setExpandAdapter(chorusAdapter);
        this.emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        this.emptyView.hideAllView();
        this.emptyView.showLoading();
        this.chorusHelper = new ChorusStateView(this, view);
        this.chorusHelper.reset();
        chorusListView.getRefreshableView().setChildDivider(null);
        chorusListView.getRefreshableView().setDividerHeight(0);
        chorusListView.getRefreshableView().setGroupIndicator(null);
        chorusListView.getRefreshableView().setChildIndicator(null);
        
        bindListeners();
    }

    /**
     * Pull-up loads the current pageIndex for lastKeyword only while no request is in flight; the
     * error view's retry requests the same page.
     */
    private void bindListeners() {
        this.chorusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                //不处理下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!loading) {
                    requestPage(lastKeyword, pageIndex);
                }
            }
        });
        this.chorusAdapter.setListener(new ChorusResultAdapter.OnItemClickListener() {
            @Override
            public void onProfileClick(int ownerId) {
                openUserProfile(ownerId);
            }

            @Override
            public void onPlayClick(SearchOpusResultList.SearchOpusEntity entity) {
                playOpus(entity);
            }

            // When the parent fragment provides a ToSingHelper, the helper is configured first. If
            // it is ready with state 1 it starts singing, and if it is not ready but paused it
            // resumes; both cases return early. In every other case, including ready with another
            // state, the helper logs the "1" event and control falls through to
            // opusPlayHelper.startChorus; with no helper, control goes straight there.
            @Override
            public void onChorusClick(SearchOpusResultList.SearchOpusEntity entity, int position) {
                ChorusOpusInfo chorusOpus = toChorusInfo(entity);
                // Falls back to the opus id when the parent id is zero.
                if (chorusOpus.getOpusParentId() == 0) {
                    chorusOpus.setOpusParentId(chorusOpus.getOpusId());
                }
                if (opusPlayHelper == null) {
                    opusPlayHelper = new ItemInfo(true);
                }
                // The play source follows SearchSongFragment.isChorusMode, and the position is the
                // clicked row.
                opusPlayHelper.setFrom(SearchSongFragment.isChorusMode ? PlaySource.SEARCH_CHORUS : PlaySource.SEARCH);
                opusPlayHelper.setPosition(position);
                if (getParentFragment() instanceof ToSingHelperHost) {
                    ToSingHelper toSingHelper = ((ToSingHelperHost) getParentFragment()).getToSingHelper();
                    if (toSingHelper != null) {
                        toSingHelper.setChorusInfo(chorusOpus);
                        toSingHelper.prepare();
                        toSingHelper.setRecordInfo(opusPlayHelper);
                        toSingHelper.setEntrance("18");
                        if (toSingHelper.isSingReady()) {
                            if (toSingHelper.getState() == 1) {
                                toSingHelper.trackEvent("ktv_tosing_search_chorus_click", "3");
                                toSingHelper.startSing();
                                return ;
                            }
                        } else if (toSingHelper.isPaused()) {
                            toSingHelper.trackEvent("ktv_tosing_search_chorus_click", "2");
                            toSingHelper.resumeSing();
                            return;
                        }

                        toSingHelper.trackEvent("ktv_tosing_search_chorus_click", "1");
                    }
                }

                opusPlayHelper.startChorus(context, SearchChorusFragment.this, chorusOpus);
            }
        });

        this.emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPage(lastKeyword, pageIndex);
            }
        });
    }

    /**
     * Created on the first chorus click and reused afterwards; each click overwrites its source
     * and position.
     */
    private ItemInfo opusPlayHelper;

    /**
     * Ids of zero or below are ignored. The signed-in user's own id opens ZoneHomeFragment with a
     * new-instance flag, and any other id goes through FragmentLauncher.openProfile.
     */
    protected void openUserProfile(int profileId) {
        if (profileId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("zone_player_id", profileId);
            if (profileId == KtvUserState.getCurrentUserId()) {
                bundle.putBoolean("flag_new_instance", true);
                startFragment(ZoneHomeFragment.class, bundle);
            } else {
                FragmentLauncher.openProfile(profileId, 3, true);
            }
        }
    }

    /**
     * Opens PlayOpusFragment for the hit with its opus id, song name, opus hash and owner id cast
     * to int.
     */
    private void playOpus(SearchOpusResultList.SearchOpusEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", entity.getOpusId());
        bundle.putString("PLAY_OPUS_NAME_KEY", entity.getSongName());
        bundle.putString("PLAY_OPUS_HASH_KEY", entity.getOpusHash());
        bundle.putInt("PLAY_OWNER_ID_KEY", (int) entity.getKugouId());
        startFragment(PlayOpusFragment.class, bundle);
    }

    @Override
    public void search(String keyword, String tag, int position, int tab, int sortType, boolean forceRefresh) {
        this.searchKeyword = keyword;
        this.forceRefresh = forceRefresh;
        if (chorusListView == null || chorusAdapter == null) {
            return;
        }
        if (!ViewUtils.hasConnection(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_connection));
            showState(ERROR);
            return;
        }

        if (!Environment.isOnline()) {
            ViewUtils.showNetworkTip(context);
            return;
        }

        if (forceRefresh || !keyword.equals(lastKeyword)) {
            this.lastKeyword = keyword;
            this.sortType = sortType;
            // Clearing the guard lets the new page-1 request through even while an older one is in
            // flight; the older reply is then discarded by the sequence check.
            loading = false;
            pageIndex = 1;
            showState(LOADING);
            chorusAdapter.clear();
            requestPage(keyword, pageIndex);
        }
    }
    
    @Override
    public void reportSearch(String keyword, String tag, int position, int tab, boolean forceRefresh) {
        this.searchKeyword = keyword;
        this.forceRefresh = forceRefresh;
        KtvStatistics.reportClick(context, "ktv_click_search_chorus");
    }

    /**
     * Uses sort type 1; the correction click in onClick uses 0 instead.
     */
    public void searchKeyword(String searchKeyword, boolean forceRefresh) {
        search(searchKeyword, "", 0, 0, 1, forceRefresh);
    }

    /**
     * The same numbers double as message codes for sendStateMessage: 1 after an empty first page,
     * 2 after results are shown, and INVALID after a failure with an empty list.
     */
    private static final int NO_DATA = 1;
    private static final int ERROR = 2;
    private static final int INVALID = 5;
    private static final int LOADING = 3;

    /**
     * Hides everything first so that at most one of the list, the no-result view, the error view
     * or the spinner is visible. Code 0 shows the list, unknown codes leave all hidden, and
     * nothing happens before initViews sets emptyView.
     */
    private void showState(int state) {
        if (emptyView != null) {
            emptyView.hideAllView();
            chorusListView.setVisibility(View.GONE);
            chorusHelper.reset();
            switch (state) {
                case 0:
                    chorusListView.setVisibility(View.VISIBLE);
                    break;
                case NO_DATA:
                    chorusHelper.showNoResult();
                    break;
                case ERROR:
                    emptyView.showError();
                    break;
                case LOADING:
                    emptyView.showLoading();
                    break;
            }
        }
    }

    /**
     * Returns at once while a request is in flight; the spinner appears only for page 1. The
     * argument is what gets sent, but the reply handlers read the field pageIndex to choose
     * between replacing and appending.
     */
    private void requestPage(String keyword, int pageIndex) {
        if (loading) {
            return;
        }
        if (pageIndex == 1) {
            emptyView.showLoading();
        }
        loading = true;
        // Captured for this request; each callback compares it with requestSeq and checks isAlive,
        // dropping replies that arrive after the fragment died or after a newer request.
        final int seq = ++requestSeq;
        ChorusSearchRequest request = new ChorusSearchRequest(context);
        request.execute(keyword, pageIndex, pageSize, sortType, 1, new ChorusSearchRequest.Callback() {
            @Override
            public void onSuccess(SearchOpusResultList chorusList) {
                if (!isAlive() || seq != requestSeq) {
                    return;
                }
                onResultLoaded(chorusList);
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError error) {
                if (!isAlive() || seq != requestSeq) {
                    return;
                }
                onLoadError(msg);
            }
        });
    }

    /**
     * loading is cleared before the null check so that later requests are never blocked. hasMore
     * is checked with pageIndex before the increment. Example: with a total of 45, page 2 gives 45
     * > 40, so load-more stays on and pageIndex becomes 3; page 3 gives 45 > 60, false, and
     * load-more ends.
     */
    private void onResultLoaded(SearchOpusResultList resultList) {
        loading = false;
        if (chorusListView == null || chorusAdapter == null) {
            return;
        }
        emptyView.hideAllView();
        chorusListView.onRefreshComplete();

        if (pageIndex == 1) {
            chorusAdapter.clear();
        }

        ArrayList<SearchOpusResultList.SearchOpusEntity> dataList = resultList.getKSongEntities();
        // An empty first page shows the no-result view, reports the keyword and sends 1; an empty
        // later page only ends load-more.
        if (CollectionUtils.isEmpty(dataList)) {
            if (pageIndex == 1) {
                KtvStatistics.reportEvent(context, "ktv_enter_search_chorus_nothing", "1#" + lastKeyword);
                showState(NO_DATA);
                sendStateMessage(1);
            } else {
                chorusListView.setLoadMoreEnable(false);
                chorusListView.loadFinish(true);
            }
        } else {
            if (pageIndex == 1) {
                chorusAdapter.setEntities(dataList);
                (chorusListView.getRefreshableView()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        (chorusListView.getRefreshableView()).setSelection(0);
                    }
                }, 100);

                if (headerView != null) {
                    // The tip is shown only when correctionforce is 1 and the tip is non-empty;
                    // otherwise the header is cleared with empty strings.
                    if (resultList.getCorrectionforce() == 1 && !StringUtils.isEmpty(resultList.getCorrectiontip())) {
                        headerView.showCorrection(resultList.getCorrectiontip(), lastKeyword);
                    } else {
                        headerView.showCorrection("", "");
                    }
                }
            } else {
                chorusAdapter.appendEntities(dataList);
            }
            boolean hasMore = hasMore(resultList.getTotalCount());
            chorusListView.setLoadMoreEnable(hasMore);
            chorusListView.loadFinish(!hasMore);
            pageIndex++;
            showState(0);
            sendStateMessage(2);
        }
    }

    /**
     * Example: with a total of 20 and pageIndex 1, 20 > 20 is false, so no second page is offered.
     */
    protected boolean hasMore(int totalNum) {
        return totalNum > pageSize * pageIndex;
    }

    /**
     * Any failure turns load-more off. With an empty list it sends INVALID and shows the error
     * state, using the no-network text when the network is down. With rows present it keeps them
     * and shows a toast with the server message or a default.
     */
    private void onLoadError(String msg) {
        loading = false;
        if (chorusListView == null || chorusAdapter == null) {
            return;
        }

        chorusListView.setLoadMoreEnable(false);
        chorusListView.loadFinish(true);
        chorusListView.onRefreshComplete();
        if (chorusAdapter.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyView.setErrorMessage(getString(R.string.ktv_load_fail_no_network));
            }
            sendStateMessage(INVALID);
            showState(ERROR);
        } else {
            emptyView.hideAllView();
            // Moves pageIndex past 1 so the next reply is not taken as a first page, which would
            // clear the rows already shown.
            if (pageIndex == 1) {
                pageIndex++;
            }
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShort(getActivity(), getString(R.string.ktv_load_fail));
            } else {
                ToastUtils.showShort(getActivity(), msg);
            }
        }
    }

    /**
     * Calls handleMessage directly, so the code is handled at once on the calling thread instead
     * of being queued; nothing happens without a handler.
     */
    private void sendStateMessage(int what) {
        if (getHandler() == null) {
            return;
        }
        Message message = new Message();
        message.what = what;
        getHandler().handleMessage(message);
    }

    @Override
    public Handler getHandler() {
        if (parentFragmentRef != null && parentFragmentRef.get() instanceof SearchSongFragment) {
            return ((SearchSongFragment) parentFragmentRef.get()).getSearchHandler();
        }
        return super.getHandler();
    }

    @Override
    public void setParentFragment(KtvBaseFragment searchSongFragment) {
        parentFragmentRef = new WeakReference<>(searchSongFragment);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ktv_error_view) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, context.getString(R.string.ktv_retry_no_network));
            } else {
                if (!TextUtils.isEmpty(lastKeyword)) {
                    requestPage(lastKeyword, 1);
                }
            }
        } else if(viewId == R.id.ktv_search_correction) {
            search(lastKeyword, "", 0, 0, 0, true);
        }
    }
}
