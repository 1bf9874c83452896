/*
 * Shows a paged list of recommended friends for the logged-in user, with an optional invite header
 * above it inside a scrollable layout. After the view is created, a user who is not logged in gets
 * a toast and the fragment closes. Otherwise the views, a ResultDispatcher and the listeners are
 * set up and page 1 is requested. Each RecommendFriendProtocol response is pushed into the
 * dispatcher, whose subscriber, registered in onFragmentFirstStart, passes it to showRecommendList
 * or showLoadError. The loading flag allows one request at a time, and pageIndex advances only
 * after a page with entries, so a retry asks for the same page again.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.DynamicRecommendList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.title.OnTitleMenuClickListener;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.result.ResultDispatcher;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.friend.RecommendFriendProtocol;
import com.zaltatro.ktv.android.song.helper.ListPlayHelper;
import com.zaltatro.ktv.android.zone.adapter.AddFriendAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.List;

import rx.functions.Action1;

@ModuleVersion(version = 277257218)
public class KtvAddFriendListFragment extends KtvBaseTitleFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {

    private KtvPullToRefreshListView listView;//下拉刷新
    private AddFriendAdapter adapter;
    private KtvEmptyView emptyView;
    /**
     * Receives request results from loadNextPage and relays them to the subscriber set in
     * onFragmentFirstStart; released in onDestroyView.
     */
    private ResultDispatcher<DynamicRecommendList> dataLoader;
    /**
     * Given to the fragment and the adapter so list rows reflect playback state; refreshed after
     * each page with entries and on resume.
     */
    private ListPlayHelper listHelper;
    private KtvScrollableLayout scrollLayout;
    private View inviteView;//邀请好友
    /**
     * One-shot listener on the invite view's layout; cleared once it fires or when the view is
     * destroyed.
     */
    ViewTreeObserverRegister layoutObserver;//全局布局监听

    private final int pageSize = 20;
    /**
     * Set when a request starts and cleared in either callback, so pull-up and retry cannot start
     * a second request.
     */
    private boolean loading = false;//是否正在加载列表
    /**
     * Next page to request, starting at 1; incremented in showRecommendList only when a page has
     * entries.
     */
    private int pageIndex = 1;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_add_friend_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener, releases the dispatcher and removes the layout listener if
        // it has not yet fired, all before the base class tears down the view.
        if (listView != null) {
            listView.setOnScrollListener(null);//销毁滑动监听
        }
        if (dataLoader != null) {//销毁数据加载器
            dataLoader.release();
        }
        //销毁全局布局监听
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!KtvUserState.isLogin()) {//未登录
            ToastUtils.showToast(context, "请先登录账号");
            finishFragment();
        } else {//已登录时
            // Order matters: loadNextPage uses the adapter and empty view from initViews, and its
            // callbacks use the dispatcher from createDataLoader.
            initViews(view);
            createDataLoader();
            bindListeners();
            loadNextPage();//加载第一页数据
        }
    }

    private void createDataLoader() {
        dataLoader = new ResultDispatcher<>(this);
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        if (!loading) {
            loading = true;
            // The loading indicator appears only while the adapter is empty, so later pages load
            // without covering the list.
            if (adapter != null && adapter.isEmpty()) {//首次加载,没数据时显示加载动画
                emptyView.showLoading();
            }
            // Requests page pageIndex of 20 entries for the current user; both callbacks clear
            // loading before handing the result to the dispatcher.
            new RecommendFriendProtocol(context).request(KtvUserState.getUserId(), pageIndex, pageSize, new RecommendFriendProtocol.Callback() {
                @Override
                public void onSuccess(DynamicRecommendList data) {
                    loading = false;
                    dataLoader.dispatchData(data, ApiResult.SOURCE_NET);
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    loading = false;
                    dataLoader.dispatchError(errorCode, errorMessage, error);
                }
            });
        }
    }


    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle("添加好友");
        getTitleDelegate().showMenuButton();
        Drawable menuDrawable = getResources().getDrawable(AppResources.drawable.ktv_title_search_icon);
        menuDrawable
                .setColorFilter(
                        SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.TITLE_ICON)));
        getTitleDelegate().getMenuButton().setImageDrawable(menuDrawable);
        getTitleDelegate().setOnMenuClickListener(new OnTitleMenuClickListener() {

            @Override
            public void onMenuClick() {
                try {
                    // The search screen is opened by class name; a failed lookup or start is
                    // logged and the tap does nothing else.
                    FragmentNavigator.startFragment(Class.forName("com.zaltatro.android.userCenter.SearchFriendFragment"), new Bundle());
                } catch (Exception e) {
                    CacheUtils.e(e);
                }
            }
        });
        scrollLayout = (KtvScrollableLayout) view.findViewById(AppResources.id.ktv_scroll_layout);
        inviteView = view.findViewById(AppResources.id.ktv_invite_layout);
        contentView = view.findViewById(AppResources.id.ktv_content_layout);
        listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.ktv_friend_list);
        ListViewUtils.setFadingEdge((ListView) listView.getRefreshableView());//ListView上下渐变效果
        // Pull-down is turned off, and load-more stays off until showRecommendList gets a page
        // that reports more data.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);
        scrollLayout.getHelper().setCurrentScrollableContainer(this);
        // showRecommendList enables scrolling when a page with entries arrives.
        scrollLayout.setDisableScroll(true);//初始情况下，禁止滚动
        adapter = new AddFriendAdapter(context);
        listView.setAdapter(adapter);

        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);

        //初始化帮助类
        listHelper = new ListPlayHelper(this, adapter);
        addHelper(listHelper);//绑定列表帮助类
        adapter.setPlayHelper(listHelper);

        //控制邀请是否显示
        if (ConfigManager.getInstance().getInt(ConfigKeys.KTV_INVITE_CONTACT_ENABLE) == 0) {
            inviteView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        inviteView.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新,屏蔽

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
                // Load-more is refused with a toast when offline; otherwise it requests the next
                // page unless one is already in flight.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else if (!loading) {
                    loadNextPage();
                }
            }
        });

        //设置空view的加载错误点击事件
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else {
                    // A retry after an error requests the same pageIndex again, since it was not
                    // advanced on failure.
                    loadNextPage();
                }
            }
        });

        //全局布局监听,影响最大滑动高度
        layoutObserver = new ViewTreeObserverRegister();
        layoutObserver.observe(inviteView, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Caps the outer layout's scroll at the invite header height measured on this
                // layout pass, then unregisters so this runs once.
                scrollLayout.setMaxY(inviteView.getHeight());//影响最大滑动高度
                layoutObserver.destroy();
                layoutObserver = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.ktv_invite_layout) {//点击了"邀请好友"
            try {
                // Opens the contact invite screen by class name with a page_source_type argument;
                // failures are logged.
                Class<?> clz = Class.forName("com.zaltatro.android.userCenter.invite.contact.InviteContactFragment");
                Bundle args = new Bundle();
                args.putInt("page_source_type", 2);
                FragmentNavigator.startFragment(clz, args);
            } catch (Exception e) {
                CacheUtils.e(e);
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Resets both the inner list position and the outer layout scroll.
            listView.setSelection(0);
        }
        if (scrollLayout != null) {
            scrollLayout.scrollTo(0, 0);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (dataLoader != null) {
            dataLoader.subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult t) {
                    // Success data goes to showRecommendList; any other state shows the error with
                    // the server message.
                    if (t.getState() == ApiResult.STATE_SUCCESS) {//调用成功
                        DynamicRecommendList data = (DynamicRecommendList) t.getData();
                        showRecommendList(data);
                    } else {
                        showLoadError(t.getErrorMessage());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable t) {//技术错误,显示加载错误
                    // An empty message makes showLoadError fall back to the default load-error
                    // text.
                    showLoadError("");
                }
            });
        }
    }

    private void showRecommendList(DynamicRecommendList data) {
        emptyView.setVisibility(View.GONE);
        listView.onRefreshComplete();

        List list = null;
        if (data != null) {
            list = data.getPlayerBaseList();
        }
        // An empty page hides the list only if nothing was loaded before; either way load-more is
        // switched off, which ends paging.
        if (data == null || CollectionUtils.isEmpty(list)) {//无数据
            if (adapter.isEmpty()) {
                listView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }
            listView.loadFinish(true);
            listView.setLoadMoreEnable(false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            scrollLayout.setDisableScroll(false);
            // Page 1 replaces the adapter contents and later pages are appended. Example: page 1
            // with isNext 1 sets pageIndex to 2 and leaves load-more on, so the next pull-up asks
            // for page 2. Any other isNext marks loading finished and disables load-more.
            if (pageIndex == 1) {
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }
            pageIndex++;
            listView.loadFinish(data.getIsNext() != 1);
            listView.setLoadMoreEnable(data.getIsNext() == 1);
            // Refreshes play state so newly added rows show the current playback.
            listHelper.refreshPlayState();
        }
    }

    private void showLoadError(String errorMessage) {
        // Any error stops the refresh and turns off load-more.
        listView.onRefreshComplete();
        listView.loadFinish(true);
        listView.setLoadMoreEnable(false);
        // With at most one item in the adapter, the full-screen error with its retry click is
        // shown. Otherwise the list stays, and a toast shows the server message or the default
        // tip.
        if (adapter == null || adapter.getCount() <= 1) {
            //无缓存的情况下，显示空view加载错误提示
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showError();
        } else {
            if (!StringUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(getActivity(), errorMessage);
            } else {
                ToastUtils.showToast(getActivity(), this.context.getResources().getString(AppResources.string.ktv_load_error_tip));
            }

            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public android.widget.AbsListView getScrollableView() {
        // Gives the scrollable layout the inner ListView; returns null before the views are bound.
        return listView != null ? listView.getRefreshableView() : null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (listHelper != null) {
            // Re-syncs row play state each time the fragment resumes.
            listHelper.refreshPlayState();
        }
    }

}
