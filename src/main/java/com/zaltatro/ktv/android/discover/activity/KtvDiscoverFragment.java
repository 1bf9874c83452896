/*
 * Shows the discover screen: a header holding up to three entrance tiles above a pager of three
 * tabs, all inside a pull-to-refresh layout whose refreshable view is a KtvScrollableLayout.
 * Entrance data goes from DiscoverEntranceLoader through filterEntrances into showEntrances.
 * showEntrances binds each entry's title, icon and click target to a tile, or falls back to
 * showDefaultEntrances. Once tiles are shown, a global layout listener sets the outer layout's max
 * Y to the header's measured height. The lifecycle hooks and onTabChanged keep scrollableHelper
 * pointed at the current tab's scroll container. A pull-down hands this fragment to that tab as
 * its ScrollableDelegate.
 */
package com.zaltatro.ktv.android.discover.activity;

import rx.functions.Action1;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.discover.DiscoverEntrance;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.activity.MenuStateListener;
import com.zaltatro.ktv.android.common.callback.ScrollableDelegate;
import com.zaltatro.ktv.android.common.callback.ScrollableDelegateOwner;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.PullToRefreshNewScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.discover.data.DiscoverEntranceLoader;
import com.zaltatro.ktv.android.discover.presenter.DiscoverPresenter;
import com.zaltatro.ktv.android.discover.widget.DiscoverEntranceItem;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SingLineFragment;
import com.zaltatro.ktv.android.video.activity.VideoHotListFragment;
import com.zaltatro.ktv.android.video.activity.VideoTeachListFragment;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.framework.common.KtvModule;
import com.zaltatro.ktv.framework.common.KtvModuleLoader;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
@ModuleVersion(id = 115266135)
public class KtvDiscoverFragment extends KtvSwipeFragmentContainer implements ScrollableDelegate {
    /**
     * Read with Bundle.getInt in readArgumentsAndInitTabs; when the key is missing the pager opens
     * at index 0.
     */
    public static String TAB_INDEX_KEY = "TAB_INDEX";
    /** Same key as {@link #TAB_INDEX_KEY}, under the names the task lists use. */
    public static final String tabIndexKey = "TAB_INDEX";
    public static final String KEY_TAB_INDEX = "TAB_INDEX";

    /**
     * Outer pull-to-refresh wrapper around a KtvScrollableLayout; it is only set in initViews, so
     * the methods that can run outside that window check it for null.
     */
    private PullToRefreshNewScrollableLayout refreshLayout;
    /**
     * Non-null only while a header layout listener is waiting; the listener clears it once the
     * entrance group is visible, and onDestroy clears it as well.
     */
    private ViewTreeObserverRegister layoutObserver;
    /**
     * The header view whose measured height becomes the outer layout's max Y.
     */
    private View observedLayoutView;
    /**
     * When true the title bar view is hidden; taken from saved state first, then from arguments.
     */
    private boolean noTitleNav = false;
    /**
     * Visible only while tab index 2 is selected and the record switch is 1; see onTabChanged.
     */
    private View videoRecordEntry;

    /**下面3个是views**/
    private View entranceGroupView;
    /**
     * Tiles are filled in list order: entrance 0 goes to the first tile, entrance 1 to the second,
     * entrance 2 to the third.
     */
    private DiscoverEntranceItem entranceItemFirst;
    private DiscoverEntranceItem entranceItemSecond;
    private DiscoverEntranceItem entranceItemThird;
    private List<DiscoverEntranceItem> entranceItems;/**方便操作*/

    /**加载入口的**/
    private DiscoverEntranceLoader discoverDataLoader;
    /**
     * Kept in a field so the callback can pass itself to the follow-up load(false, ...).
     */
    private DiscoverEntranceLoader.Callback discoverDataCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_discover_fragment, null);
    }

    @Override
    public void readArgumentsAndInitTabs(Bundle savedInstanceState) {
        // Saved state wins over arguments, so a restored fragment keeps the title-bar mode it was
        // saved with.
        if (savedInstanceState != null) {
            noTitleNav = savedInstanceState.getBoolean(SingLineFragment.noTitleNavKey, false);
        } else if (getArguments() != null) {
            noTitleNav = getArguments().getBoolean(SingLineFragment.noTitleNavKey, false);
        }
        registerTablListener(this);
        // View ids are set before any tab is added. The addTab order fixes the indexes used
        // elsewhere: 0 hot rank, 1 recommended works, 2 short video, which onTabChanged tests for
        // the record button.
        setViewIds(AppResources.id.ktv_discover_tab_view, AppResources.id.ktv_discover_tab_pager);
        addTab("排行榜", KtvDiscoverHotRankFragment.class, null);
        addTab("推荐作品", RecommendOpusFragment.class, null);
        addTab("短视频", DiscoverVideoFragment.class, null);

        final Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, so without arguments or without the key the
        // first tab is selected.
        setCurrentTabIndex(arguments != null ? arguments.getInt(TAB_INDEX_KEY) : 0);
    }

    @Override
    public void initTabs(Bundle bundle) {
        // Delegates to readArgumentsAndInitTabs, treating the bundle as saved state.
        readArgumentsAndInitTabs(bundle);
    }

    @Override
    protected boolean lazyLoadEnable() {
        return true;
    }

    @Override
    protected void initKtvSwipeDelegate() {
        // The delegate starts with swiping disabled; onViewCreated later enables touch on it. The
        // 110 dp top offset is converted to pixels for the screen density.
        swipeDelegate = new KtvSwipeDelegate2(this, this);
        swipeDelegate.setSwipeMode(1);
        swipeDelegate.setSwipeEnabled(false);
        swipeDelegate.setTopOffset(DisplayUtils.dip2px(context, 110.0F));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it creates discoverPresenter, refreshLayout, entranceGroupView
        // and the tiles, which loadData and the entrance callbacks then use.
        initViews(view);
        initDiscoverData();
        discoverPresenter.loadData();
        // Posting to uiHandler runs the touch enabling after onViewCreated has returned; the
        // instanceof check skips delegates of another type.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (getSwipeDelegate() instanceof KtvSwipeDelegate2) {
                    ((KtvSwipeDelegate2) getSwipeDelegate()).setTouchEnabled(true);
                }
            }
        });
        KtvStatistics.onEvent(context, "ktv_find_other_tab");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // scrollableHelper is only set in initViews, hence the null check. The current tab becomes
        // the inner scroll target here, and again on first start, on resume and on each tab
        // change.
        if (getCurrentFragment() instanceof ScrollableHelper.ScrollableContainer && scrollableHelper != null) {
            scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) getCurrentFragment());
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (getCurrentFragment() instanceof ScrollableHelper.ScrollableContainer && scrollableHelper != null) {
            scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) getCurrentFragment());
        }
        // On first start the current tab is also told its parent is visible and is un-hidden, and
        // the swipe delegate's tabs are updated.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onParentVisibleChanged(true);
        }

        if (getCurrentFragment() != null) {
            getCurrentFragment().setHidden(false);
        }

        if (getSwipeDelegate() instanceof KtvSwipeDelegate2) {
            ((KtvSwipeDelegate2) getSwipeDelegate()).updateTabs();
        }

    }

    @Override
    protected boolean isNoTitleNavView() {
        return noTitleNav;
    }

    @Override
    protected void onSearchClick() {
        // Logs the search event, then opens song search with KEY_SEARCH_DEFAULT_TAB set to 3.
        super.onSearchClick();
        KtvStatistics.onEvent(context, "ktv_find_enter_search");
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SEARCH_DEFAULT_TAB", 3);
        startFragment(SearchSongFragment.class, bundle);
    }

    private void initViews(View view) {
        if (!noTitleNav) {
            // Here the title bar's back click scrolls the header and the current tab to the top
            // instead of leaving the screen.
            getTitleBar().setTitleBarListener(new MenuStateListener.OnTitleBarListener() {
                @Override
                public void onBackClick() {
                    scrollToTop();
                }
            });
            getTitleBar().setTitle("发现");
            getTitleBar().show();
        } else {
            // With noTitleNav the layout's own title bar view is set to GONE.
            view.findViewById(AppResources.id.ktv_title_bar).setVisibility(View.GONE);
        }

        // Added with addDelegate here; loadData is called in onViewCreated after initViews
        // returns.
        discoverPresenter = new DiscoverPresenter(this, 2);
        discoverPresenter.initView(view);
        addDelegate(discoverPresenter);

        observedLayoutView = view.findViewById(AppResources.id.ktv_discover_header);
        entranceGroupView = view.findViewById(AppResources.id.ktv_discover_entrance_group);

        // Hidden until showEntrances has at least one tile to show, so the header starts without
        // tiles.
        entranceGroupView.setVisibility(View.GONE);

        refreshLayout = (PullToRefreshNewScrollableLayout) view.findViewById(AppResources.id.ktv_scroll_layout);

        // Only pull from the start is enabled, and scrolling stays possible while a refresh runs.
        refreshLayout.setMode(com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        ((KtvScrollableLayout) refreshLayout.getRefreshableView()).setVerticalScrollBarEnabled(false);
        // The helper comes from the inner KtvScrollableLayout; the lifecycle and tab hooks point
        // it at the current tab's scroll container.
        scrollableHelper = ((KtvScrollableLayout) refreshLayout.getRefreshableView()).getHelper();

        entranceItemFirst = new DiscoverEntranceItem(view,
                AppResources.id.ktv_discover_entrance_first, AppResources.id.ktv_discover_entrance_first_icon,
                AppResources.id.ktv_discover_entrance_first_title, AppResources.id.ktv_discover_entrance_first_subtitle);
        entranceItemSecond = new DiscoverEntranceItem(view,
                AppResources.id.ktv_discover_entrance_second, AppResources.id.ktv_discover_entrance_second_icon,
                AppResources.id.ktv_discover_entrance_second_title, AppResources.id.ktv_discover_entrance_second_subtitle);
        entranceItemThird = new DiscoverEntranceItem(view,
                AppResources.id.ktv_discover_entrance_third, AppResources.id.ktv_discover_entrance_third_icon,
                AppResources.id.ktv_discover_entrance_third_title, AppResources.id.ktv_discover_entrance_third_subtitle);
        // Gives showEntrances index access to the tiles; its loop stops once this list is
        // exhausted.
        entranceItems = new ArrayList<DiscoverEntranceItem>();
        entranceItems.add(entranceItemFirst);
        entranceItems.add(entranceItemSecond);
        entranceItems.add(entranceItemThird);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvScrollableLayout>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {

                // The current tab receives this fragment as ScrollableDelegate only if it is a
                // ScrollableDelegateOwner; the hot-rank tab reloads its ranks when it does. The
                // refresh indicator is ended through stopRefreshing.
                if (getCurrentFragment() instanceof ScrollableDelegateOwner) {
                    ((ScrollableDelegateOwner) getCurrentFragment()).setScrollableDelegate(KtvDiscoverFragment.this);
                }
            }

            // Left empty; the mode set above enables pulling from the start only.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {
            }
        });

        videoRecordEntry = view.findViewById(AppResources.id.ktv_discover_video_record);
        videoRecordEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickThrottle.isFastClick(500) reports as too quick are dropped
                // without logging or starting a recording.
                if (!ClickThrottle.isFastClick(500)) {
                    KtvStatistics.onEventWithValue(context, "ktv_click_video_recording", "6");
                    VideoRecordHelper.startRecord(context);
                }
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (getCurrentFragment() instanceof ScrollableHelper.ScrollableContainer && scrollableHelper != null) {
            scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) getCurrentFragment());
        }
    }

    private void initDiscoverData() {
        // The result of the first load(true, ...) decides on a second load(false, ...). A cached
        // success is shown and then reloaded, and a NO_CACHE failure also triggers the reload. Any
        // other failure leaves the built-in tiles in place.
        discoverDataLoader = new DiscoverEntranceLoader(context);
        discoverDataCallback = new DiscoverEntranceLoader.Callback() {

            @Override
            public void onSuccess(DiscoverEntranceList discoverEntranceList, boolean isCache) {
                // Shown at once even when isCache is true, so cached tiles appear before the
                // second load's result replaces them.
                showEntrances(discoverEntranceList);
                if (isCache) {
                    discoverDataLoader.load(false, discoverDataCallback);
                }
            }

            @Override
            public void onFail(int currentPage, String url, ProtocolError errorStatus) {
                // On every failure, NO_CACHE included, showEntrances(null) puts up the built-in
                // tiles; NO_CACHE then also starts the second load.
                showEntrances(null);
                if (errorStatus == ProtocolError.NO_CACHE) {
                    discoverDataLoader.load(false, discoverDataCallback);
                }
            }
        };
        discoverDataLoader.load(true, discoverDataCallback);
    }

    /**
     * Keeps only non-null entries whose entrance code is 1 to 12, in their original order; for
     * example codes [0, 3, null, 13, 12] become [3, 12]. Input that CollectionUtils.isEmpty
     * reports empty is returned as it came. Codes 9 and 11 pass this filter but have no case in
     * showEntrances.
     */
    private List<DiscoverEntrance> filterEntrances(List<DiscoverEntrance> entrances) {
        if (!CollectionUtils.isEmpty(entrances)) {
            List<DiscoverEntrance> filteredEntrances = new ArrayList<DiscoverEntrance>();
            for (DiscoverEntrance discoverEntrance : entrances) {
                if (discoverEntrance == null || discoverEntrance.getEntrance() > 12 ||
                        discoverEntrance.getEntrance() <= 0) {
                    continue;
                }
                filteredEntrances.add(discoverEntrance);
            }
            entrances = filteredEntrances;
        }
        return entrances;
    }

    /**
     * 设置入口
     */
    private void showEntrances(DiscoverEntranceList discoverEntranceList) {
        // A null result from filterEntrances leads to showDefaultEntrances. A list that filters
        // down to zero entries hides the group and returns before adjustScrollMaxHeight.
        List<DiscoverEntrance> entrances = discoverEntranceList != null ? discoverEntranceList.getEntranceList() : null;
        entrances = filterEntrances(entrances);
        if (entrances != null) {
            final int entrancesCount = entrances.size();
            // Tile visibility follows the filtered count, capped at three; for example 2 entrances
            // show the first two tiles and hide the third.
            if (entrancesCount >= 3) {
                entranceItemFirst.setVisible(true);
                entranceItemSecond.setVisible(true);
                entranceItemThird.setVisible(true);

            } else if (entrancesCount == 2) {
                entranceItemFirst.setVisible(true);
                entranceItemSecond.setVisible(true);
                entranceItemThird.setVisible(false);
            } else if (entrancesCount == 1) {
                entranceItemFirst.setVisible(true);
                entranceItemSecond.setVisible(false);
                entranceItemThird.setVisible(false);
            } else {
                entranceGroupView.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < entrancesCount; i++) {
                // Only three tiles exist, so for more than three entrances the loop breaks at i ==
                // 3; for example 5 entrances fill the tiles with entrances 0, 1 and 2.
                if (i >= entranceItems.size()) break;

                final DiscoverEntranceItem entranceItem = entranceItems.get(i);
                final DiscoverEntrance discoverEntrance = entrances.get(i);
                entranceItem.setTitle(discoverEntrance.getTitle());
                entranceItem.setSubTitle(discoverEntrance.getSubTitle());

                // Starting value, so a code with no case (9 or 11) keeps the match icon.
                int iconResId = AppResources.drawable.ktv_discover_icon_match;
                switch (discoverEntrance.getEntrance()) {
                    case 1://擂台赛
                        iconResId = AppResources.drawable.ktv_discover_icon_match;
                        break;
                    case 2://合唱
                        iconResId = AppResources.drawable.ktv_discover_icon_chorus;
                        break;
                    case 3://点歌服务
                        iconResId = AppResources.drawable.ktv_discover_icon_invite_song;
                        break;
                    case 4://大众评委
                        iconResId = AppResources.drawable.ktv_discover_icon_judges;
                        break;
                    case 5://试音
                        iconResId = AppResources.drawable.ktv_discover_icon_audition;
                        break;
                    case 6://ktv直播
                        iconResId = AppResources.drawable.ktv_discover_icon_live;
                        break;
                    case 7://K房间
                        iconResId = AppResources.drawable.ktv_discover_icon_kroom;
                        break;
                    case 8://小视频
                        iconResId = AppResources.drawable.ktv_discover_icon_video;
                        break;
                    case 10://排行榜
                        iconResId = AppResources.drawable.ktv_discover_icon_hot_rank;
                        break;
                    case 12://教学视频
                        iconResId = AppResources.drawable.ktv_discover_icon_teach;
                        break;
                    default:
                        break;
                }


                // A remote icon URL is loaded with Glide, using the local icon as both placeholder
                // and error image. Without a URL the local icon is set directly.
                if (!StringUtils.isEmpty(discoverEntrance.getIcon())) {
                    Glide.with(context).load(discoverEntrance.getIcon()).placeholder(iconResId).error(iconResId).into(entranceItem.getIconView());
                } else {
                    entranceItem.setIcon(iconResId);
                }
                // The listener captures this iteration's final discoverEntrance, so each tile
                // opens the page for its own code; a code with no case does nothing on click.
                entranceItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (discoverEntrance.getEntrance()) {
                            case 1://擂台赛
                                KtvStatistics.onEvent(context, "ktv_click_find_maskedpk");
                                startFragment(MatchMainFragment.class, null);
                                break;
                            case 2://合唱
                                KtvStatistics.onEvent(context, "ktv_click_find_chorus");
                                startFragment(ChorusMainFragment.class, null);
                                break;
                            case 3://点歌服务
                                KtvStatistics.onEvent(context, "ktv_click_find_invitesong");
                                startFragment(InviteSongMainFragment.class, null);
                                break;
                            case 4://大众评委
                                KtvStatistics.onEvent(context, "ktv_click_find_judge");
                                startFragment(JudgesMainFragment.class, null);
                                break;
                            case 5://试音
                                KtvStatistics.onEvent(context, "ktv_click_find_grounppk");
                                // The audition page is guarded by checkLoginAndRun. After that,
                                // the module is loaded asynchronously and the page is started by
                                // its name; load errors go to DefaultErrorAction.
                                UserHelper.checkLoginAndRun(context, "KtvDiscoverFragment.ENTRANCE_AUDITION", new Runnable() {

                                    @Override
                                    public void run() {
                                        KtvModuleLoader.load("KtvDiscoverFragment", context).subscribe(new Action1<KtvModule>() {

                                            @Override
                                            public void call(KtvModule param) {
                                                param.getKtvTarget().startSecondFragment("AuditionMainFragment", null);
                                            }
                                        }, new DefaultErrorAction());
                                    }
                                });
                                break;
                            case 6://ktv直播
                                KtvStatistics.onEvent(context, "ktv_click_find_live");
                                startFragment(LiveRoomListFragment.class, null);
                                break;
                            case 7://K房间
                                KtvStatistics.onEventWithValue(context, "ktv_kroom_enterKTV_click_v130", "7");
                                Bundle bundle = new Bundle();
                                bundle.putString("CENTER_SOURCE", "1");
                                ProfileNavigator.start(bundle, context);
                                break;
                            case 8://小视频
                                KtvStatistics.onEvent(context, "ktv_click_find_video");
                                startFragment(VideoHotListFragment.class, null);
                                break;
                            case 10://排行榜
                                Bundle params = new Bundle();
                                // KtvDiscoverHotRankFragment reads flag_live_come_from and logs it
                                // with its hot-list event. Opened as a tab, it gets no such value
                                // and uses 2.
                                params.putInt("flag_live_come_from", 1);
                                startFragment(KtvDiscoverHotRankFragment.class, params);
                                break;
                            case 12:
                                KtvStatistics.onEventWithValue(context, "ktv_click_video_tap_teach", "2");
                                startFragment(VideoTeachListFragment.class, null);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            // Reached only when filterEntrances returned null; the code after this branch then
            // makes the group visible.
            showDefaultEntrances();
        }
        // Both paths that show tiles end here: the group becomes visible and the header height is
        // measured again.
        entranceGroupView.setVisibility(View.VISIBLE);
        adjustScrollMaxHeight();
    }

    /** The banner above the tabs changed size: the header height is measured again. */
    public void registerLayoutListener() {
        adjustScrollMaxHeight();
    }

    /** The banners were loaded (the header may have grown): the header height is measured again. */
    public void onBannerLoaded() {
        adjustScrollMaxHeight();
    }

    /** The tab's own list goes back to its top. */
    private void scrollTabToTop(int index) {
        KtvSwipeBaseFragment fragment = swipeFragments.get(index);
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    /**
     * 调整滚动最大高度
     */
    public void adjustScrollMaxHeight() {
        if (observedLayoutView != null) {
            if (layoutObserver == null) {
                layoutObserver = new ViewTreeObserverRegister();
            }
            // A global layout listener is registered on the header through the existing
            // layoutObserver, or a new one if the field is null.
            layoutObserver.observe(observedLayoutView, new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (refreshLayout != null) {
                        // While the entrance group is GONE, the max Y is 0 and the observer is
                        // kept, so a later layout is still caught. Once the group is visible, the
                        // header height is applied and the observer is destroyed, so the height is
                        // taken once. For example, a header laid out at 300 px gives setMaxY(300,
                        // true).
                        if (entranceGroupView != null
                                && entranceGroupView.getVisibility() == View.GONE) {
                            ((KtvScrollableLayout) refreshLayout.getRefreshableView()).setMaxY(0, true);
                        } else {
                            ((KtvScrollableLayout) refreshLayout.getRefreshableView()).setMaxY(observedLayoutView.getHeight(), true);
                            layoutObserver.destroy();
                            layoutObserver = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示默认的内容
     */
    private void showDefaultEntrances() {
        // The built-in set fills all three tiles, matching entrance codes 1, 4 and 12 with the
        // same events and pages those codes use in showEntrances.
        entranceItemFirst.setVisible(true);
        entranceItemSecond.setVisible(true);
        entranceItemThird.setVisible(true);
        entranceItemFirst.setTitle("擂台赛");
        entranceItemFirst.setSubTitle("与高手蒙面PK");
        entranceItemFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(context, "ktv_click_find_maskedpk");
                startFragment(MatchMainFragment.class, null);
            }
        });
        entranceItemFirst.setIcon(AppResources.drawable.ktv_discover_icon_match);
        entranceItemSecond.setTitle("大众评委");
        entranceItemSecond.setSubTitle("挑好歌,当星探");
        entranceItemSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(context, "ktv_click_find_judge");
                startFragment(JudgesMainFragment.class, null);
            }
        });
        entranceItemSecond.setIcon(AppResources.drawable.ktv_discover_icon_judges);
        entranceItemThird.setTitle("K歌教学");
        entranceItemThird.setSubTitle("");
        entranceItemThird.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEventWithValue(context, "ktv_click_video_tap_teach", "2");
                startFragment(VideoTeachListFragment.class, null);
            }
        });
        entranceItemThird.setIcon(AppResources.drawable.ktv_discover_icon_teach);
    }

    /**
     * Taken from the inner KtvScrollableLayout in initViews and null before that, so every user
     * checks it first.
     */
    private ScrollableHelper scrollableHelper;
    private DiscoverPresenter discoverPresenter;

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void onTabChanged(int index) {
        // Indexes follow the addTab order. Index 2 is the short-video tab, the only one where the
        // record button can show, and only when getRecordEntrySwitch() returns 1.
        KtvSwipeBaseFragment currentFragment = swipeFragments.get(index);
        if (currentFragment instanceof ScrollableHelper.ScrollableContainer && scrollableHelper != null) {
            scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) currentFragment);
        }
        if (index == 2) {
            if (VideoRecordHelper.getRecordEntrySwitch() == 1) {
                videoRecordEntry.setVisibility(View.VISIBLE);
            } else {
                videoRecordEntry.setVisibility(View.GONE);
            }
        } else {
            videoRecordEntry.setVisibility(View.GONE);
        }
        // The base class is told last, after the scroll target and the record button are set.
        super.onTabChanged(index);
    }

    @Override
    public void stopRefreshing() {
        // Ends the pull-to-refresh indicator; this is the ScrollableDelegate side that a pull-down
        // hands to the current tab.
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the refresh listeners and any header layout observer still waiting.
        if (refreshLayout != null) {
            refreshLayout.cleanAllOnRefreshListener();
        }
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
    }

    @Override
    public void scrollToTop() {
        // The outer layout goes back to 0,0 so the header shows again, then the current tab's own
        // list is scrolled to its top.
        if (refreshLayout != null) {
            ((KtvScrollableLayout) refreshLayout.getRefreshableView()).scrollTo(0, 0);
        }
        scrollTabToTop(currentTabIndex);
    }
}
