/*
 * Shows one organization's header (logo, name, participant count, group) above a paged grid of its
 * newest opus items. The organization comes from the "organization" argument or, failing that, is
 * fetched by id, and updateHeader redraws the header once it arrives. NewestOpusLoader is created
 * and asked for page 1 in initListView. Its results come back through the subscription made in
 * onFragmentFirstStart, which routes them by request type to handleFirstPage, handleNextPage or
 * handleError. The fields pageIndex, requesting and firstLoad are shared by the pull gestures, the
 * retry click and those handlers to drive paging and block overlapping requests.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusItem;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusList;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.NewestOpusAdapter;
import com.zaltatro.ktv.android.audition.loader.NewestOpusLoader;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.delegate.OrganizationHeadDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.audition.OrganizationActivityInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 机构团队信息
 */
public class AuditionOrganizationFragment extends KtvBaseTitleFragment {

    private View rootView;
    private NewestOpusAdapter adapter;
    protected KtvPTRGridListView gridListView;
    private KtvEmptyView emptyView;

    /**
     * Null until it is read from the arguments or built in loadOrganization's success callback;
     * updateHeader and the pull-down handler branch on this.
     */
    private Organization organization;
    private OrganizationHeadDelegate infoDelegate;

    /**
     * Filled from AuditionPreference's getActivityId() and passed as the second argument of every
     * loader request.
     */
    private int userId;
    private int organizationId;
    private NewestOpusLoader presenter;
    private View headerView;
    private ImageViewCompat logoView;
    /**
     * Written on the palette callback thread and then applied on the handler's thread.
     */
    private int themeColor;

    /**
     * Next page to request: starts at 1, is reset to 1 by pull-down, retry and the first-error
     * retry, and is incremented after each non-empty page. Example: the first page returns 18
     * items, so it becomes 2 and the next pull-up asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Stays true until the first page is handled or the first error arrives, so handleError can
     * retry silently just once.
     */
    private boolean firstLoad = true;
    /**
     * Set before each loader request and cleared at the start of each result handler, so pull
     * gestures cannot start a second request while one is pending.
     */
    private boolean requesting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is passed only for layout params; the fragment manager attaches the view
        // itself.
        return inflater.inflate(R.layout.a4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The original arguments are kept across re-creation, so they are always read here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("organization")) {
                organization = bundle.getParcelable("organization");
            }
            // The id is read even when a parcelable is present, but the parcelable's own id takes
            // precedence just below.
            organizationId = bundle.getInt("organization_id", 0);
        }
        if (null != organization) {
            organizationId = organization.getOrganizationId();
        }
        userId = AuditionPreference.getInstance().getActivityId();
        initTitleDelegate();
        // The title bar overlays the content with a transparent background and no divider, so the
        // view beneath it shows through.
        getTitleDelegate().setOverlayMode();
        getTitleDelegate().hideDivider();
        getTitleDelegate().getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        // Must be set before initViews, because initListView and updateHeader look up every view
        // through rootView.
        rootView = view;
        initViews();
        setListeners();
    }

    private void initViews() {
        if (rootView != null) {
            initListView();
            updateHeader();
        }
    }

    private void updateHeader() {
        if (rootView != null) {
            if (null == organization) {
                // With no organization, fetch it by id; on success loadOrganization calls back
                // into this method, which then takes the else branch.
                loadOrganization();
            } else {
                logoView = (ImageViewCompat) rootView.findViewById(R.id.dz);
                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(organization.getOrganizationLogo()))
                        .asBitmap()
                        .placeholder(R.drawable.b11)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its default failure
                                // handling; the placeholder image stays.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The colour actually comes from
                                // BitmapUtil.getDominantColor(bitmap) inside the async callback,
                                // and handler.post moves the background change onto the handler's
                                // thread.
                                Palette.generateAsync(bitmap, 24, new Palette.PaletteAsyncListener() {
                                    public void onGenerated(Palette palette) {
                                        themeColor = BitmapUtil.getDominantColor(bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                rootView.findViewById(R.id.dy).setBackgroundColor(themeColor);
                                            }
                                        });
                                    }
                                });
                                // Returning false lets Glide still put the bitmap into logoView.
                                return false;
                            }
                        })
                        .into(logoView);
                ((TextView) rootView.findViewById(R.id.e1)).setText(organization.getOrganizationName());
                ((TextView) rootView.findViewById(R.id.e3)).setText(organization.getParticipantNum() + "人次参赛");
                ((TextView) rootView.findViewById(R.id.e2)).setText("(" + organization.getGroupName() + ")");
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Releases the loader together with the view; the subscription from
            // onFragmentFirstStart belongs to the loader.
            presenter.release();
        }
        super.onDestroyView();
    }

    public void initListView() {
        gridListView = (KtvPTRGridListView) rootView.findViewById(R.id.ci);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        emptyView.showLoading();
        // Inflated with no parent and added as a grid header; it starts hidden.
        headerView = LayoutInflater.from(context).inflate(R.layout.a2, null);
        headerView.setVisibility(View.GONE);
        // The delegate is registered with the fragment and given the grid list, so it can work
        // with the list and the header.
        infoDelegate = new OrganizationHeadDelegate(this, headerView, 1);
        addDelegate(infoDelegate);
        gridListView.setLoadMoreEnable(true);
        gridListView.addHeaderView(headerView);
        infoDelegate.setGridList(gridListView);
        adapter = new NewestOpusAdapter(context);
        gridListView.setAdapterByDisPlayMode(adapter, 1);
        presenter = new NewestOpusLoader(this);
        // Page 1 is requested here. Its result comes back through the subscription in
        // onFragmentFirstStart.
        presenter.refreshNewestOpus(organizationId, userId, pageIndex);
    }

    protected void setListeners() {

        gridListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // When offline, the refresh animation is ended and nothing else changes:
                // requesting and pageIndex keep their values.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    gridListView.onRefreshComplete();
                    return;
                }
                if (!requesting) {
                    requesting = true;
                    // Pull-down also retries the header fetch if the organization is still
                    // missing.
                    if (null == organization) {
                        loadOrganization();
                    }
                    // With pageIndex at 1, handleNextPage replaces the adapter list instead of
                    // appending to it.
                    pageIndex = 1;
                    presenter.loadNewestOpus(organizationId, userId, pageIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    // When offline, the footer spinner is hidden and the request is skipped.
                    gridListView.hiddenFootLoading();
                    return;
                }
                if (!requesting) {
                    requesting = true;
                    // pageIndex already points at the next unloaded page, because each handled
                    // page increments it.
                    presenter.loadNewestOpus(organizationId, userId, pageIndex);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                    return;
                }
                showLoadingView();
                // The retry click sets requesting without checking it first, and the error view is
                // replaced by the loading view.
                requesting = true;
                pageIndex = 1;
                presenter.loadNewestOpus(organizationId, userId, pageIndex);
            }
        });
        ((KtvGridListView) gridListView.getRefreshableView()).setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrganizationNewestOpusItem entity = adapter.getItemT(position);
                // Items lacking OpusBaseInfo are ignored.
                if (null != entity && null != entity.getOpusBaseInfo()) {

                    // The whole adapter list is handed to the play helper, starting at the tapped
                    // position. After that, PlayOpusFragment opens with the opus id, name and
                    // hash.
                    OpusPlayHelper.playFrom(context, adapter.getItems(),position);
                    KtvStatistics.onEvent(context, "ktv_schoolpk_situation_rankingsong_click");
                    OpusBaseInfo opusBase=entity.getOpusBaseInfo();
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY",opusBase.getOpusId());
                    bundle.putString("PLAY_OPUS_NAME_KEY",opusBase.getOpusName());
                    bundle.putString("PLAY_OPUS_HASH_KEY",opusBase.getOpusHash());
                    startFragment(PlayOpusFragment.class, bundle);
                }
            }
        });
    }

    private void loadOrganization() {
        // An id of 0 means neither argument supplied one, so no request is made and the header
        // stays unfilled.
        if (organizationId != 0) {
            new OrganizationActivityInfoProtocol(context).getOrganizationActivityInfo(organizationId, AuditionPreference.getInstance().getActivityId(), new OrganizationActivityInfoProtocol.OrganizationActivityInfoCallback() {

                @Override
                public void onSuccess(ActivityInfo activityInfo) {
                    if (activityInfo != null) {
                        // An Organization is built from the ActivityInfo fields, then updateHeader
                        // draws it.
                        organization = new Organization();
                        organization.setOrganizationId(activityInfo.getOrganizationId());
                        organization.setParticipantNum(activityInfo.getParticipantsNum());
                        organization.setOrganizationName(activityInfo.getOrganizationName());
                        organization.setOrganizationLogo(activityInfo.getOrganizationLogo());
                        organization.setGroupName(activityInfo.getGroupName());
                        updateHeader();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                    // A failed fetch only shows a toast; the header is left unset until the next
                    // pull-down tries again.
                    ToastUtils.showErrorToast(context, errorMsg);
                }
            });
        }
    }

    /**
     * 处理排行榜数据返回
     */
    private void handleFirstPage(OrganizationNewestOpusList result) {
        // Handles the first-page result: it replaces the adapter contents, updates the header
        // delegate, and ends the first-load phase through refreshList.
        requesting = false;
        hideAllViews();
        // When the result is empty, the empty view is shown and the list is marked refreshed.
        if (result == null || CollectionUtils.isEmpty(result.getOpusList())) {
            showEmptyView();
            refreshList();
            return;
        }
        if (infoDelegate != null) {
            infoDelegate.setOrganization(organization);
            infoDelegate.updateRankData(result);
        }
        ArrayList<OrganizationNewestOpusItem> dataList = result.getOpusList();
        if (CollectionUtils.isNotEmpty(dataList)) {
            gridListView.setVisibility(View.VISIBLE);
            //下拉刷新
            gridListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.setList(dataList);
            // The page size is 18. Fewer items means the last page. Example: 12 items gives
            // loadFinish(true) and load-more stops; 18 gives loadFinish(false), and pageIndex
            // becomes 2.
            gridListView.loadFinish(dataList.size() < 18);
            pageIndex++;
        } else if (adapter != null && adapter.isEmpty()) { //无数据，显示空白页面
            showEmptyView();
        }
        refreshList();
    }

    /**
     * 设置加载后的grid列表
     */
    private void refreshList() {
        // Clearing firstLoad means later errors show the error view or a toast instead of the
        // silent retry.
        firstLoad = false;
        gridListView.onRefreshing();
    }

    /**
     * Handles the result of a pull-down, pull-up or retry request.
     */
    private void handleNextPage(OrganizationNewestOpusList result) {
        requesting = false;
        gridListView.onRefreshComplete();
        hideAllViews();
        if (result == null || CollectionUtils.isEmpty(result.getOpusList())) {
            // The empty view is shown only if nothing has been loaded yet; either way, load-more
            // stops.
            if (adapter == null || adapter.isEmpty()) {
                showEmptyView();
            }
            gridListView.loadFinish(true);
            return;
        }
        if (infoDelegate != null) {
            infoDelegate.setOrganization(organization);
            infoDelegate.updateRankData(result);
        }
        ArrayList<OrganizationNewestOpusItem> dataList = result.getOpusList();
        if (CollectionUtils.isNotEmpty(dataList)) {
            gridListView.setVisibility(View.VISIBLE);
            //下拉刷新
            gridListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Page 1 comes from a pull-down or a retry reset, so the list is replaced; any later
            // page is appended.
            if (pageIndex == 1) {
                adapter.setList(dataList);
            } else {
                adapter.addData(dataList);
            }
            gridListView.loadFinish(dataList.size() < 18);
            pageIndex++;
        } else {
            //hasMore=false
            gridListView.loadFinish(true);
            if (adapter != null && adapter.isEmpty()) {
                //没有数据的话，禁止下拉刷新
                gridListView.setMode(PullToRefreshBase.Mode.DISABLED);
                showEmptyView();
            }
        }
    }

    private void handleError(CommandEvent event) {
        hideAllViews();
        requesting = false;
        // All refresh and load-more indicators are stopped before deciding how to report the
        // error.
        gridListView.loadFinish(false);
        gridListView.onRefreshComplete();
        gridListView.hiddenFootLoading();
        // On the first failure: when offline, show the error view, whose click retries; when
        // online, retry page 1 once right away. firstLoad is already cleared, so this retry is not
        // repeated.
        if (firstLoad) {
            firstLoad = false;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showErrorView();
            } else {
                showLoadingView();
                requesting = true;
                pageIndex = 1;
                presenter.loadNewestOpus(organizationId, userId, pageIndex);
            }
        } else {
            // On later failures, an empty list gets pull disabled and the error view shown.
            // Otherwise the loaded items stay and a toast reports the error.
            if (adapter != null && adapter.isEmpty()) {
                //刷新失败的话，禁止下拉加载
                gridListView.setMode(PullToRefreshBase.Mode.DISABLED);
                showErrorView();
            } else {
                showToast(event.getMessage());
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Success events carrying OrganizationNewestOpusList go to the first- or next-page handler
        // by request type. Any non-success code goes to handleError. Stream errors are only
        // logged.
        presenter.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent commandEvent) {
                if (commandEvent.getCode() == CommandEvent.CODE_SUCCESS) {
                    if (commandEvent.getData() instanceof OrganizationNewestOpusList) {
                        OrganizationNewestOpusList result = (OrganizationNewestOpusList) commandEvent.getData();
                        if (commandEvent.getRequestType() == CommandEvent.TYPE_FIRST_PAGE) {
                            handleFirstPage(result);
                        } else {
                            handleNextPage(result);
                        }
                    }
                } else {
                    handleError(commandEvent);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DebugLog.log("AuditionOrganizationFragment:" + throwable.getMessage());
            }
        });
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Scrolls only when there are items to scroll to.
        if (adapter != null && !adapter.isEmpty()) {
            gridListView.setSelection(0);
        }
    }

    // 显示加载中
    protected void showLoadingView() {
        emptyView.showLoading();
    }

    // 显示无数据提示
    protected void showEmptyView() {
        emptyView.showEmpty();
    }

    // 显示错误提示
    protected void showErrorView() {
        emptyView.showError();
    }

    // 取消显示所有view
    protected void hideAllViews() {
        emptyView.hideAllView();
    }

    protected void showToast(String msg) {
        // When there is no connection, the offline prompt replaces the server message.
        String toastMsg = !NetworkUtils.isNetworkConnected(context) ? "似乎没有网络哦，请刷新重试！" : msg;
        ToastUtils.showToast(context, toastMsg);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }
}
