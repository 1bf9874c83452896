/*
 * Lists friends' chorus works in a pull-to-refresh pinned-header list, paged by pageIndex and
 * pageSize, and shows a login prompt when the user is logged out. requestData guards against
 * overlapping requests with isLoading; results go to handleResult and failures to handleError. The
 * first load is two requests: requestFirst for page 1, then, once it succeeds, a normal request
 * for page 1 again, after which pageIndex advances for load-more. If the first request fails, the
 * error is hidden and requestFirstLoad retries page 1 with the normal request. A chorus tap is
 * routed through the parent container's play helper before recording starts.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.FriendChorusOpus;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.delegate.ModuleLoginDelegate;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chorus.ChorusProtocol;
import com.zaltatro.ktv.android.record.helper.ChorusRecordHelper;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.song.adapter.ChorusOpusAdapter;
import com.zaltatro.ktv.android.song.helper.ChorusPlayHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@ModuleVersion(414943918)
public class ChorusFriendFragment extends KtvSwipeBaseFragment implements View.OnClickListener {

    private KtvPTRPinnedHeaderListView listView;
    private KtvEmptyView emptyView;
    private ChorusOpusAdapter adapter;
    /**
     * Set before each request and cleared at the start of handleResult and handleError, so pulls
     * and taps made while a request is in flight are ignored.
     */
    private boolean isLoading;
    private final int pageSize = 20;
    /**
     * One-based page to request next; reset to 1 on pull-down and retry so the result replaces the
     * list instead of being appended.
     */
    private int pageIndex = 1;
    private ModuleLoginDelegate delegate;
    private boolean needRefresh;
    private ChorusRecordHelper recordHelper;
    private boolean isStarted = false;
    /**
     * True until the first result or error has been handled; it selects requestFirst over request
     * and stops pageIndex from advancing.
     */
    private boolean firstLoad = true;
    private View emptyLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDelegate(view);
    }

    private void initDelegate(View view) {
        delegate = new ModuleLoginDelegate(this, view);
        delegate.setTipImage(AppResources.drawable.ktv_login_tip_image);
        delegate.setTipText("此模块内容需登录后显示");
        addDelegate(delegate);
        // When logged out, the login prompt covers the list and pulling is disabled until
        // onLoginSuccess.
        if (!KtvUserState.isLogin()) {
            delegate.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            emptyView.hideAllView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_chorus_friend_fragment, container, false);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData();
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onSelectedChanged(boolean refreshOnly) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.ktv_empty_view) {
            // Tapping the empty or error view retries from the first page.
            pageIndex = 1;
            loadData();
        } else if (id == AppResources.id.ktv_go_sing_button) {
            startFragmentFromRecent(SongMainFragment.class, null);
        }
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(AppResources.id.ktv_chorus_empty_layout);
        SkinButtonCornerView goBtn = (SkinButtonCornerView) emptyLayout.findViewById(AppResources.id.ktv_go_sing_button);
        goBtn.setCorner(DisplayUtils.dipToPx(context, 17f));
        goBtn.setOnClickListener(this);
        // Hidden until showEmptyState finds the adapter empty after a result.
        emptyLayout.setVisibility(View.GONE);

        listView = (KtvPTRPinnedHeaderListView) view.findViewById(AppResources.id.ktv_chorus_list_view);
        adapter = new ChorusOpusAdapter(this);
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);
        emptyView.setEmptyMessage("暂时还没有可被合唱的作品哦");
        initListeners();
    }

    private void initListeners() {
        emptyView.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Pull-down restarts at page 1, so handleResult calls setData and replaces the
                // list.
                if (!isLoading) {
                    needRefresh = true;
                    pageIndex = 1;
                    requestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Pull-up requests the current pageIndex, which handleResult appends with addData.
                if (!isLoading) {
                    requestData();
                }
            }
        });
        adapter.setListener(new ChorusOpusAdapter.Listener() {
            @Override
            public void onOpusClick(ChorusOpusInfo opusInfo) {
                openPlayer(opusInfo);
            }

            @Override
            public void onChorusClick(ChorusOpusInfo opusInfo, int pos) {
                // Fills in defaults before recording: the chorus partner falls back to the work's
                // owner, and a parent id of 0 falls back to the work's own id.
                if (opusInfo.getChorusPlayer() == null) {
                    opusInfo.setChorusPlayer(opusInfo.getPlayer());
                }
                if (opusInfo.getOpusParentId() == 0) {
                    opusInfo.setOpusParentId(opusInfo.getOpusId());
                }
                // Created once and reused; position and source are updated on every tap.
                if (recordHelper == null) {
                    recordHelper = new ChorusRecordHelper(true);
                }
                recordHelper.setPosition(pos);
                recordHelper.setSource(RecordType.FRIEND_CHORUS);
                // With a play helper from the parent, an ongoing process of type 1 shows its
                // progress and a waiting state is handled instead of recording; any other process
                // type still falls through to startChorus.
                if (getParentFragment() instanceof ChorusContainer) {
                    ChorusPlayHelper playHelper = ((ChorusContainer) getParentFragment()).getChorusPlayHelper();
                    if (playHelper != null) {
                        playHelper.setOpusInfo(opusInfo);
                        playHelper.setFrom("3");
                        playHelper.prepare();
                        playHelper.setRecordHelper(recordHelper);
                        if (playHelper.isProcessing()) {
                            if (playHelper.getProcessType() == 1) {
                                playHelper.showProcessing();
                                return;
                            }
                        } else if (playHelper.isWaiting()) {
                            playHelper.handleWaiting();
                            return;
                        }
                    }
                }
                recordHelper.startChorus(context, ChorusFriendFragment.this, opusInfo);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        delegate.setVisibility(View.GONE);
        loadData();
    }

    private void openPlayer(ChorusOpusInfo opus) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opus.getOpusId());
        bundle.putString("PLAY_OPUS_NAME_KEY", opus.getOpusName());
        bundle.putString("PLAY_OPUS_HASH_KEY", opus.getOpusHash());
        if (opus.getPlayer() != null) {
            // The owner id is added only when the work has a player.
            bundle.putInt("PLAY_OWNER_ID_KEY", opus.getPlayer().getPlayerId());
        }
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void loadData() {
        requestData();
    }

    private void requestData() {
        if (KtvUserState.isLogin()) {
            if (!isLoading) {
                isLoading = true;
                // The loading indicator is shown only over an empty list, so existing rows stay
                // visible while later pages load.
                if (adapter != null && adapter.isEmpty()) {
                    emptyView.showLoading();
                }
                ChorusProtocol chorusProtocol = new ChorusProtocol(context);
                ChorusProtocol.Callback callback = new ChorusProtocol.Callback() {
                    @Override
                    public void success(final FriendChorusOpus result) {
                        handleResult(result);
                    }

                    @Override
                    public void fail(int requestType, String errorMsg, ProtocolError errorType) {
                        handleError(errorMsg);
                        if (CacheUtils.isDebug) {
                            CacheUtils.log("ChorusRecommendListFragment", "getFirendsChorus fail msg:" + errorMsg + " type:" + errorType);
                        }
                    }
                };
                if (firstLoad) {
                    chorusProtocol.requestFirst(KtvUserState.getUserId(), pageIndex, pageSize, callback);
                } else {
                    chorusProtocol.request(KtvUserState.getUserId(), pageIndex, pageSize, callback);
                }
            }
        } else {
            // A logged-out user gets the login prompt instead of a request.
            delegate.setVisibility(View.VISIBLE);
            emptyView.hideAllView();
        }
    }

    /**
     * Runs after an error; only on a first-load failure does it clear firstLoad and retry page 1
     * with the normal request.
     */
    private void requestFirstLoad() {
        if (firstLoad && !isLoading) {
            this.firstLoad = false;
            needRefresh = true;
            pageIndex = 1;
            requestData();
        }
    }

    /**
     * Runs after a first-load success. isLoading is already false, so loadData sends the normal
     * request for page 1 again, e.g. requestFirst page 1, then request page 1 with pageIndex
     * advanced to 2, then pull-up fetches page 2.
     */
    private void finishFirstLoad() {
        if (firstLoad && !isLoading) {
            this.firstLoad = false;
            loadData();
        }
    }

    private void showEmptyState() {
        // Disables pulling and swaps the list for the empty layout with its remote image.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.hideAllView();
        emptyLayout.setVisibility(View.VISIBLE);

        ImageView recommendImg = (ImageView) emptyLayout.findViewById(AppResources.id.ktv_recommend_image);
        String url = "http://cdn.example/v2/sing_img/20180424105045490644.png";
        Glide.with(this).load(url).into(recommendImg);
    }

    private void handleResult(FriendChorusOpus result) {
        // Cleared first so finishFirstLoad and later pulls are not blocked.
        isLoading = false;
        listView.onRefreshComplete();
        List<ChorusOpusInfo> opusInfos = result.getOpusInfos();
        // Chorus infos are passed to the adapter separately from the opus list on every result.
        adapter.setChorusInfos(result.getChorusOpusInfos());

        emptyView.hideAllView();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyLayout.setVisibility(View.GONE);
        // A null or empty opus list becomes an empty list before setData or addData.
        if (CollectionUtils.isEmpty((Collection<?>) opusInfos)) {
            opusInfos = new ArrayList<>();
        }
        // An isNext of 0 marks load-more as finished; any other value keeps it open.
        listView.setLoadMoreFinish(result.getIsNext() == 0 ? true : false);

        if (pageIndex == 1) {
            adapter.setData(opusInfos);
        } else {
            adapter.addData(opusInfos);
        }
        // Checked after merging, so an empty later page does not empty a list that already has
        // rows.
        if (adapter.isEmpty()) {
            showEmptyState();
        }
        // During the first load pageIndex stays at 1, so the follow-up request fetches page 1
        // again.
        if (!firstLoad) {
            pageIndex++;
        }
        finishFirstLoad();
    }

    private void handleError(String message) {

        isLoading = false;
        // Leaves load-more open so the same page can be tried again.
        listView.setLoadMoreFinish(false);
        listView.onRefreshComplete();
        // Once past the first load, an empty list shows the error view, with a network message if
        // offline, while a list with rows keeps them and shows a toast; first-load errors are
        // hidden because requestFirstLoad retries.
        if (!this.firstLoad) {
            if (adapter.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    emptyView.setErrorMessage(getString(AppResources.string.ktv_network_error));
                }
                emptyView.showError();
            } else {
                ToastUtils.show(this.getActivity(), message);
            }
        } else {
            emptyView.hideAllView();
        }
        requestFirstLoad();
    }
}
