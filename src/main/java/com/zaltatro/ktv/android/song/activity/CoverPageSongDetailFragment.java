/*
 * Shows a song's detail page: a header bound by DetailHelper and ShareHelper above a scrollable
 * layout that holds swipe tabs of ranking lists. The arguments (or saved state) are parsed first;
 * if they carry no SongInfo, it is fetched through KtvRecordEntrance, and only then do the city
 * lookup and the song detail request start. Tabs are built once, from loadCity, after a city is
 * resolved or the location attempt ends; the cityLoaded and tabsInitialized flags guard this.
 * After a 200 ms delay, the initial tab is picked from entryType and the city is posted on
 * EventBus. Tapping the first tab again opens a popup that switches its list type, and load
 * failures show the empty view plus a dialog.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.statistics.StatisticsHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.activity.MenuStateListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.task.RemoteTaskManager;
import com.zaltatro.ktv.android.common.task.TaskListener;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.city.CityListRequest;
import com.zaltatro.ktv.android.song.SongTabFragment;
import com.zaltatro.ktv.android.song.delegate.SongDetailRequest;
import com.zaltatro.ktv.android.song.helper.DetailHelper;
import com.zaltatro.ktv.android.song.helper.ShareHelper;
import com.zaltatro.ktv.android.song.view.CityPopupWindow;
import com.zaltatro.ktv.android.event.song.CityEvent;
import com.zaltatro.ktv.android.event.song.ScrollToBottomEvent;
import com.zaltatro.ktv.android.event.song.TabChangeEvent;
import com.zaltatro.ktv.android.event.song.TabSelectedEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.MusicPlayerManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

@ModuleVersion(value = 327126863)
public class CoverPageSongDetailFragment extends KtvSwipeFragmentContainer implements  View.OnClickListener,
        MenuStateListener.Callback, DetailHelper.Callback {

    private int songId = 0; // 歌曲id
    private long dataId;
    /**
     * Read from the bundle by parseArguments and written back by onSaveInstanceState; they feed
     * the accompaniment lookup and DetailHelper.bindSong.
     */
    private String songName, singerName, hash, sourcePath, language;
    private long mixId;
    /**
     * Null until it arrives in the arguments or is loaded by loadSongInfo; while it is null,
     * initViews fetches it before starting the city and detail loads.
     */
    private SongInfo songInfo;
    private KtvSwipeTabView swipeTabView;//歌曲详情页下方的tab列表
    private KtvScrollableLayout scrollableLayout;
    private KtvEmptyView emptyView;
    /**
     * The bundle parseArguments reads: the arguments, the saved state when the arguments lack
     * SONG_INFO, or the bundle passed to onNewBundle.
     */
    private Bundle bundle;
    /**
     * Created lazily by loadCity; onResume and the list popup check isFinished together with
     * cityLoaded to retry a lookup that ended without a city.
     */
    private RemoteTaskManager taskManager;
    private View maskView;
    /**
     * Last city posted by showCity; kept so the delayed step in initTabs can post it again after
     * the tabs exist.
     */
    private CityEvent cityEvent;
    /**
     * Title of tab 1; starts as a resource string, and showCity replaces it with the city name
     * plus a suffix.
     */
    private String cityRankTitle;
    /**
     * Loaded once by updateCityIndicator and reused for every later indicator update.
     */
    private Drawable normalDrawable, selectedDrawable;
    /**
     * Label drawn on tab 0, following listType; initTabs sets it and the list popup updates it.
     */
    private String currentTabTitle;
    private View rootView;
    /**
     * The listener setupSwipeViews installed; it is kept so the wrapper in initTabs can check for
     * the popup first and then delegate.
     */
    private SwipeTabView.OnTabSelectedListener tabSelectedListener;
    private View headerBackgroundView;
    private ShareHelper shareHelper;
    private DetailHelper detailHelper;
    private CityPopupWindow cityPopup;

    /**
     * Picks the first tab's list and the initial tab: 1 total, 3 week, 2 selects the city tab, 4
     * the last tab, 7 the second to last; any other value, including -1, gives the month list on
     * tab 0.
     */
    private int entryType = -1;
    private int listType = 0; // 0:月榜   1:总榜   2:地区榜   3:周榜

    /**
     * Read inside the location callbacks before they post to the UI handler, and written on the UI
     * thread.
     */
    public volatile boolean cityLoaded = false; // 已确定城市时为true
    /**
     * Set by initTabs; once true, later loadCity callbacks only update the city and never add the
     * tabs again.
     */
    public volatile boolean tabsInitialized = false;
    /**
     * Holds the global layout listener that sizes the header scroll; onDestroy destroys it.
     */
    private ViewTreeObserverRegister treeObserverRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework attaches the returned view itself.
        return inflater.inflate(AppResources.layout.ktv_cover_page_song_detail, container, false);
    }

    /**
     * Only registers the tab strip and pager ids; the private overload below adds the tabs.
     */
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(AppResources.id.ktv_song_detail_tab, AppResources.id.ktv_song_detail_pager);
    }

    /**
     * Builds the four tabs in a fixed order: list tab 0, city tab 1, recommend tab 2, chorus tab
     * 3. onTabChanged and selectInitialTab depend on these positions, so reordering them changes
     * the statistics and the initial selection. It reveals the scroll layout and hides the empty
     * view and title.
     */
    private void initTabs() {
        initTabs(null);
        tabsInitialized = true;
        getTitleDelegate().getTitleView().setVisibility(View.GONE);
        emptyView.hideAllView();
        scrollableLayout.setVisibility(View.VISIBLE);
        // Each tab gets its own copy of the arguments, so per-tab keys such as LIST_TYPE do not
        // leak into the arguments or into other tabs.
        Bundle bundle = new Bundle(getArguments());
        //先添加月榜、周榜或总榜
        if (entryType == 1) {
            currentTabTitle = getString(AppResources.string.ktv_total_rank);
            listType = 1;
        } else if (entryType == 3) {
            currentTabTitle = getString(AppResources.string.ktv_week_rank);
            listType = 3;
        } else {
            currentTabTitle = getString(AppResources.string.ktv_month_rank);
            listType = 0;
        }
        bundle.putInt("LIST_TYPE", listType);//0 月榜,1 总榜,2 地区榜,3 周榜
        bundle.putInt("comeFrom", 1);
        addTab(currentTabTitle, HotOpusFragment.class, bundle);
        //添加地区榜
        Bundle cityBundle = new Bundle(getArguments());
        cityBundle.putInt("LIST_TYPE", 2);//0 月榜,1 总榜,2 地区榜,3 周榜
        cityBundle.putInt("comeFrom", 1);
        // cityRankTitle is still the resource default unless showCity already ran, as on the
        // direct entryType 2 path.
        addTab(cityRankTitle, HotOpusFragment.class, cityBundle);
        //添加推荐榜
        Bundle rankingBundle = new Bundle(getArguments());
        rankingBundle.putInt("songId", songId);
        rankingBundle.putInt("comeFrom", 1);
        addTab(getString(AppResources.string.ktv_recommend_rank), RecommendRankingFragment.class, rankingBundle);
        //添加合唱榜
        addTab(getString(AppResources.string.ktv_chorus_rank), ChorusRankingFragment.class, bundle);

        // Fragments are created before setupSwipeViews wires them, and the listener read next is
        // the one that call installed.
        initFragmentsInstance();
        setupSwipeViews();
        tabSelectedListener = swipeTabView.getOnTabSelectedListener();
        swipeTabView.setOnTabSelectedListener(new SwipeTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // A second tap on tab 0 while it is current opens the list-type popup; the
                // original listener still runs afterwards.
                if (currentTabIndex == index && currentTabIndex == 0) {
                    showListTypePopup();
                }
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(index);
                }
            }
        });
        swipeTabView.setBottomLineVisible(false);
        // The indicator starts in its selected form with the current list title.
        updateCityIndicator(true, currentTabTitle);
        // Deferred by 200 ms so the selection and the repeated city event come after the tab setup
        // above; cityEvent is non-null only if showCity has run.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectInitialTab();
                if (cityEvent != null) {
                    EventBus.getDefault().post(cityEvent);
                }
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bundle = getArguments();
        // Saved state is used only when the arguments lack SONG_INFO. It holds SONG_FLAG and the
        // names but no SONG_INFO, so songInfo stays null and initViews fetches it again.
        if (savedInstanceState != null && !this.bundle.containsKey(KtvIntent.SONG_INFO)) {
            this.bundle = savedInstanceState;
        }
        parseArguments();
        // Must be set before initViews, because the entryType 2 path in loadCity can build the
        // tabs right there using this title.
        cityRankTitle = getString(AppResources.string.ktv_city_rank);
        initViews(view, savedInstanceState);
        if (!EnvManager.isOnline()) {
            ViewUtils.showOfflineTip(context);
        }
    }

    /**
     * Every key is optional, and an absent key leaves its field unchanged, so onNewBundle
     * overrides only what the new bundle carries. A SongInfo also writes a SONG_FLAG Song holding
     * its id and hash into this.bundle, which may be the arguments themselves.
     */
    private void parseArguments() {
        if (this.bundle != null) {
            if (this.bundle.containsKey(KtvIntent.SONG_INFO)) {
                songInfo = bundle.getParcelable(KtvIntent.SONG_INFO);
                if (null != songInfo) {
                    songId = songInfo.getSongId();
                    Song song = new Song();
                    song.setSongId(songId);
                    song.setHashKey(songInfo.getHashKey());
                    this.bundle.putParcelable("SONG_FLAG", song);
                }
            }
            if (this.bundle.containsKey("songName")) {
                songName = this.bundle.getString("songName");
            }
            if (this.bundle.containsKey("singerName")) {
                singerName = this.bundle.getString("singerName");
            }
            if (this.bundle.containsKey("hash")) {
                hash = this.bundle.getString("hash");
            }
            if (this.bundle.containsKey("sourcePath")) {
                sourcePath = this.bundle.getString("sourcePath");
            }
            if (this.bundle.containsKey("mixId")) {
                mixId = this.bundle.getLong("mixId");
            }
            if (this.bundle.containsKey("language")) {
                language = this.bundle.getString("language");
            }
        }
    }

    /**
     * Only the header is rebound, and only when a song is known; the tabs and city are not
     * reloaded.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        this.bundle = bundle;
        parseArguments();
        if (detailHelper!=null&&songInfo!=null){
            detailHelper.bindSong(songInfo,songName,singerName,hash,sourcePath,mixId,language,this);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (!MusicPlayerManager.isInitialized()) {
            MusicPlayerManager.initialize(null, true);
        }
        KtvStatistics.trackEvent(context, "ktv_music_midpage");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The song id is saved together with the names, hash, path, mix id and language, so the
        // song can be looked up again when the page is recreated.
        if (songId > 0 && null != outState) {
            Song song = new Song();
            song.setSongId(songId);
            outState.putParcelable("SONG_FLAG", song);
        }
        if (null != outState) {
            outState.putString("songName", songName);
            outState.putString("singerName", singerName);
            outState.putString("hash", hash);
            outState.putString("sourcePath", sourcePath);
            outState.putLong("mixId", mixId);
            outState.putString("language", language);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The cast requires every tab fragment to implement ScrollableHelper.ScrollableContainer;
        // its scrollable view decides when the header may collapse.
        if (getCurrentFragment() != null) {
            scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableHelper.ScrollableContainer) getCurrentFragment()).getScrollableView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the location lookup when a previous task finished without a city but the tabs
        // were already built with the default title.
        if (taskManager != null && taskManager.isFinished() && tabsInitialized && !cityLoaded) {
            loadCity();
        }
        if (detailHelper!=null){
            detailHelper.onResume();
        }
    }

    public void loadCityIfNeeded() {
        if (!cityLoaded) {
            loadCity();
        }
    }

    @Override
    public void onTabChanged(int index) {
        super.onTabChanged(index);
        // Only live fragments are touched; the selected one also becomes the layout's scrollable
        // container.
        for (int i = 0; i < swipeFragments.size(); i++) {
            KtvSwipeBaseFragment fragment = swipeFragments.get(i);
            if (fragment != null && fragment.isAlive()) {
                if (index == i) {
                    fragment.setTabSelected(true);
                    scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableHelper.ScrollableContainer) fragment).getScrollableView());
                } else {
                    fragment.setTabSelected(false);
                }
            }
        }
        // Example with four tabs: index 0 logs by listType (listType 2 logs nothing), 1 the city
        // list, 3 (the last) the chorus list, and 2 the remaining event.
        if (index == 0) {
            if (listType == 0) {
                KtvStatistics.trackEvent(context, "ktv_midpage_monthlist_tab");
            } else if (listType == 3){
                KtvStatistics.trackEvent(context, "ktv_midpage_weeklist_tab");
            } else if (listType == 1) {
                KtvStatistics.trackEvent(context, "ktv_midpage_totallist_tab");
            }
        } else if (index == 1) {
            KtvStatistics.trackEvent(context, "ktv_midpage_citylist_tab");
        } else if (index == swipeFragments.size() - 1) {
            KtvStatistics.trackEvent(context, "ktv_midpage_choruslist_tab");
        } else {
            KtvStatistics.trackEvent(context, "ktv_midpage_scorelist_tab");
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Sets up the title, the header helpers and the views, then starts loading. The scroll layout
     * stays hidden behind the loading view until initTabs shows it.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        initTitleDelegate();
        TextView title = getTitleDelegate().getTitleView();
        // Centring is added only when the title sits in a RelativeLayout.
        if (title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        title.setMaxWidth(DisplayUtils.dpToPx(context, 155F));
        title.setText(songName);
        this.rootView = view;
        this.detailHelper = new DetailHelper(this, view);
        addDelegate(detailHelper);
        this.shareHelper = new ShareHelper(this);
        addDelegate(shareHelper);
        this.shareHelper.initView(view);

        maskView = view.findViewById(AppResources.id.ktv_song_detail_mask);
        swipeTabView = (KtvSwipeTabView) view.findViewById(AppResources.id.ktv_song_detail_tab);
        scrollableLayout = (KtvScrollableLayout) view.findViewById(AppResources.id.ktv_song_detail_scroll_layout);
        scrollableLayout.setVisibility(View.GONE);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);

        emptyView.showLoading();
        emptyView.setErrorViewClickListener(this);
        // Without a SongInfo, the city and detail loads wait for onSongInfoLoaded; with one, they
        // and the header binding start at once.
        if (songInfo == null) {
            loadSongInfo();
        } else {
            loadCity();
            loadSongDetail();
            detailHelper.bindSong(songInfo, songName, singerName, hash, sourcePath, mixId, language, this);
        }

        headerBackgroundView = view.findViewById(AppResources.id.ktv_title_background);
        headerBackgroundView.setBackgroundResource(AppResources.drawable.ktv_song_detail_header_bg);
        final View headerContent = view.findViewById(AppResources.id.ktv_song_detail_header);
        treeObserverRegister = new ViewTreeObserverRegister();
        treeObserverRegister.observe(scrollableLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: header content 600 px and title background 150 px give a max scroll of
                // 450 px, so the header collapses until only the title bar height remains. This is
                // recomputed on each global layout.
                int maxScroll = headerContent.getHeight() - headerBackgroundView.getHeight();
                scrollableLayout.setMaxY(maxScroll, true);
            }
        });

        scrollableLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY, int changeY) {
                if (headerBackgroundView != null) {
                    // At or beyond the max, the header counts as collapsed: the title bar takes
                    // the skin colour and the title is shown fully opaque. Below it, the gradient
                    // returns and the title alpha drops to 0, but the title view's visibility is
                    // not reset here.
                    if (currentY >= maxY) {
                        headerBackgroundView.setBackgroundColor(SkinManager.getInstance().getColor("skin_title", AppResources.color.ktv_skin_title_default));
                        getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                        detailHelper.setTitleAlpha(1.0F);
                    } else {
                        headerBackgroundView.setBackgroundResource(AppResources.drawable.ktv_song_detail_header_bg);
                        detailHelper.setTitleAlpha(0.0F);
                    }
                }
            }

            @Override
            public void onAction(MotionEvent event, int x, int y, int diff) {

            }
        });
    }

    /**
     * Requires songInfo; the request uses the best hash and id, is added as a delegate, and binds
     * to the root view before loading.
     */
    private void loadSongDetail() {
        if (null != songInfo) {
            SongDetailRequest request = new SongDetailRequest(this, songInfo.getBestHash(), songId);
            addDelegate(request);
            request.bindView(rootView);
            request.load(1);
        }
    }


    /**
     * Resolves the city by one of two routes. With entryType 2 and a city name or nonzero code in
     * the arguments, it uses them directly; otherwise it starts a location task. Both routes end
     * by building the tabs once.
     */
    private void loadCity() {
        if (cityLoaded) {
            return;
        }
        Bundle data = getArguments();
        String city = data.getString("SONG_LBS_CITY_NAME", "");
        int cityCode = data.getInt("SONG_LBS_CITY_CODE", 0);
        // Example: entryType 2 with an empty name but a nonzero code goes through the city list to
        // find the name; a name alone is shown as is.
        if (entryType == 2 && (!TextUtils.isEmpty(city) || cityCode != 0)) {
            // Set before the async work so repeated calls return early at the top.
            cityLoaded = true;
            if (TextUtils.isEmpty(city)) {
                matchCityFromProvinces(cityCode, city);
            } else {
                showCity(city, cityCode);
            }
            if (!tabsInitialized) {
                initTabs();
            }
        } else {
            if (taskManager == null) {
                taskManager = RemoteTaskManager.getInstance(context);
            }
            TaskListener.Callback callback = new TaskListener.Callback() {
                @Override
                public void onLocated(final TaskListener.Result result, int lbsSource) {
                    if (isAlive() && !cityLoaded) {
                        getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                cityLoaded = true;
                                // An empty located name resets cityLoaded so onResume or the popup
                                // can retry; the tabs are still built, with the default title.
                                if (!TextUtils.isEmpty(result.cityName)) {
                                    CacheUtils.save("song_detail_city",result.cityName);
                                    matchCityFromProvinces(0, result.cityName);
                                } else {
                                    cityLoaded = false;
                                }
                                if (!tabsInitialized) {
                                    initTabs();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    if (isAlive() && !cityLoaded) {
                        getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                cityLoaded = false;
                                if (!tabsInitialized) {
                                    initTabs();
                                }
                            }
                        });
                    }
                }
            };
            // Each call replaces the manager's callback; onDestroy clears it.
            taskManager.setCallback(callback);
            taskManager.start(StatisticsHelper.create("KtvSongDetail"));
        }
    }

    /**
     * An empty name falls back to a fixed label. On the direct path, this runs before initTabs,
     * and the cityRankTitle set here becomes the city tab's title. The event is posted after 200
     * ms.
     */
    private void showCity(String city, int cityCode) {
        if (TextUtils.isEmpty(city)) {
            city = "地区";
        }
        cityEvent = new CityEvent(city, cityCode);
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(cityEvent);
            }
        }, 200);
        cityRankTitle = city + "榜";
        swipeTabView.setTabTitle(1, cityRankTitle);
    }

    /**
     * The first city, in province order, whose code equals cityCode or whose name or view name
     * equals city wins. A located name passes code 0, so it matches by name. An unmatched
     * non-empty list, or a request error, shows the fixed default city; only the unmatched case
     * writes a cache marker. A null or empty list shows nothing, and the tab keeps its title.
     */
    private void matchCityFromProvinces(final int cityCode, final String city) {
        CityListRequest request = new CityListRequest(context);
        request.send(new CityListRequest.CityListCallback() {
            @Override
            public void onSuccess(SLBSProvince province) {
                if (null != province && !CollectionUtils.isEmpty(province.getProvinceList())) {
                    for (LBSProvince lbsProvince : (List<LBSProvince>) (List) province.getProvinceList()) {
                        for (LBSCity lbsCity : (List<LBSCity>) (List) lbsProvince.getCityinfo()) {
                            if (lbsCity.getCityCode() == cityCode || lbsCity.getCityName().equals(city) || lbsCity.getViewCityName().equals(city)) {
                                showCity(lbsCity.getViewCityName(), lbsCity.getCityCode());
                                return;
                            }
                        }
                    }
                    CacheUtils.save("song_detail_city","use default city");
                    showCity("北京", 110100);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError protocolError) {
                showCity("北京", 110100);
            }
        });
    }

    /**
     * Maps entryType to an index and posts a TabChangeEvent for types 0 to 4 and 7 only. Example
     * with four tabs: 4 picks index 3 (chorus) and 7 picks index 2 (recommend).
     */
    private void selectInitialTab() {
        int index = 0;
        switch (entryType) {
            case 0:
            case 1:
            case 3:
                EventBus.getDefault().post(new TabChangeEvent(dataId, entryType));
                break;
            case 2:
                index = 1;
                EventBus.getDefault().post(new TabChangeEvent(dataId, entryType));
                break;
            case 4:
                if (null != swipeFragments && swipeFragments.size() > 1) {
                    index = swipeFragments.size() - 1;
                }
                EventBus.getDefault().post(new TabChangeEvent(dataId, 4));
                break;
            case 7:
                if (null != swipeFragments && swipeFragments.size() > 2) {
                    index = swipeFragments.size() - 2;
                }
                EventBus.getDefault().post(new TabChangeEvent(dataId, 7));
                break;
        }
        // If the target is already current, it is only marked selected instead of switching to it
        // again.
        if (currentTabIndex == index && null != getCurrentFragment()) {
            getCurrentFragment().setTabSelected(true);
        } else {
            switchToTab(index);
        }
        if (getCurrentFragment() != null) {
            scrollableLayout.getHelper().setCurrentScrollableContainer(((ScrollableHelper.ScrollableContainer) getCurrentFragment()).getScrollableView());
        }
    }

    /**
     * 加载走这个接口
     */
    private void loadSongInfo() {
        // Offline: shows the error view and a toast and returns; tapping the error view retries
        // through onClick.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            emptyView.showError();
            scrollableLayout.setVisibility(View.GONE);
            ToastUtils.showText(context, getString(AppResources.string.ktv_no_network));
            return;
        }
        // The title stays visible while loading, since the header is not yet bound.
        getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
        scrollableLayout.setVisibility(View.GONE);
        emptyView.showLoading();
        KtvRecordEntrance.getSingAccompany(context, singerName, songName, hash, sourcePath, true, mixId,language,
                new KtvRecordEntrance.SingAccompanyCallback() {
                    @Override
                    public void onSuccess(SongInfo songInfo) {
                        // Results that arrive after the fragment is gone are dropped.
                        if (isAlive()) {
                            onSongInfoLoaded(songInfo);
                        }
                    }

                    @Override
                    public void onFail(ProtocolError error) {
                        if (isAlive()) {
                            showLoadError(error);
                        }
                    }
                });
    }

    /**
     * The popup is built once and keeps the listType it was created with; later calls only show it
     * again. A selection posts TabSelectedEvent for the list tab, retries an unresolved city, and
     * updates listType and the title.
     */
    private void showListTypePopup() {
        if (cityPopup == null) {
            cityPopup = new CityPopupWindow(context, swipeTabView, 0, listType);
            cityPopup.setOnCitySelectListener(new CityPopupWindow.OnCitySelectListener() {
                @Override
                public void onCitySelected(View anchor, int selectedType, int newCityCode, String tabTitle) {
                    if (null != maskView) {
                        maskView.setVisibility(View.GONE);
                    }
                    if (taskManager != null && taskManager.isFinished() && !cityLoaded) {
                        loadCity();
                    }
                    EventBus.getDefault().post(new TabSelectedEvent(selectedType, true));
                    listType = selectedType;
                    currentTabTitle = tabTitle;
                    if (listType == 0) {
                        KtvStatistics.trackEvent(context, "ktv_midpage_monthlist_tab");
                    } else if (listType == 3) {
                        KtvStatistics.trackEvent(context, "ktv_midpage_weeklist_tab");
                    } else if (listType == 1) {
                        KtvStatistics.trackEvent(context, "ktv_midpage_totallist_tab");
                    }
                }

                @Override
                public void onDismiss() {
                    if (null != maskView) {
                        maskView.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The indicator is drawn unselected while the popup is open.
        updateCityIndicator(false, currentTabTitle);
        int[] location = new int[2];
        swipeTabView.getLocationOnScreen(location);
        // A y of 0 uses a plain drop-down; otherwise the popup is placed 40 dp below the top of
        // the tab strip.
        if (location[1] != 0) {
            cityPopup.showAtLocation(swipeTabView, Gravity.NO_GRAVITY, 0, location[1] + DisplayUtils.dpToPx(context, 40F));
        } else  {
            cityPopup.showAsDropDown(swipeTabView);
        }
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Both drawables are loaded once and mutated so their colour filters do not change other users
     * of the same resource. The selected flag only picks the shape; the colour depends on whether
     * tab 0 is current.
     */
    private void updateCityIndicator(boolean selected, String currentTab) {
        if (null == swipeTabView) {
            return;
        }
        if (normalDrawable == null) {
            normalDrawable = this.getResources().getDrawable(AppResources.drawable.ktv_tab_indicator_normal);
            normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
            normalDrawable.mutate();
        }
        if (selectedDrawable == null) {
            selectedDrawable = this.getResources().getDrawable(AppResources.drawable.ktv_tab_indicator_selected);
            selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight());
            selectedDrawable.mutate();
        }
        Drawable drawableToUse = selected ? selectedDrawable : normalDrawable;
        if (currentTabIndex == 0) {
            drawableToUse.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColorByKey(SkinColorKeys.SELECTED_TAB_COLOR)));
        } else {
            drawableToUse.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColorByKey(SkinColorKeys.NORMAL_TAB_COLOR)));
        }
        swipeTabView.setTabIndicator(0, ViewUtils.dipToPx(context, 5F), drawableToUse, currentTab);
    }

    @Override
    public void onClick(View v) {
        // Only the error view is handled; with a network, it restarts the song lookup.
        if (v.getId() == AppResources.id.ktv_error_view) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showRes(context, AppResources.string.ktv_no_network);
                return;
            }
            loadSongInfo();
        }
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void onKugouLoginSuccess(Intent intent) {
        super.onKugouLoginSuccess(intent);
        UserHelper.onLoginSuccess(context, "SongDetailFragment.kugouLoginSuccess", null);
    }

    @Override
    protected void onTabPageChanged(int newIndex) {
        // Every page change resets the layout to the top, so the header expands again.
        super.onTabPageChanged(newIndex);
        if (scrollableLayout != null) {
            scrollableLayout.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        clearIgnoredViews();
        super.onDestroy();
        if (treeObserverRegister != null) {
            treeObserverRegister.destroy();
            treeObserverRegister = null;
        }
        // Clearing the callback and setting cancelled stops location results arriving after
        // destroy from touching the views.
        if (taskManager != null) {
            taskManager.setCallback(null);
            taskManager.cancelled = true;
        }

        if (detailHelper!=null){
            detailHelper.release();
        }
        getTitleDelegate().setCallback((MenuStateListener.Callback) null);
    }

    public void onEventMainThread(ScrollToBottomEvent event) {
        super.onEvent(event);
        // Scrolls to the max offset, collapsing the header, only while the page is alive and not
        // paused.
        if (isAlive() && !paused && scrollableLayout != null) {
            scrollableLayout.scrollTo(0, scrollableLayout.getMaxY());
        }
    }

    /**
     * Null shows the not-found empty view and reports an APM result. Otherwise it stores the song,
     * puts songId into this.bundle, and rebuilds SONG_FLAG in the arguments with scid, hash, id
     * and tagged name. It then starts the city and detail loads, updates live SongTabFragment tabs
     * and rebinds the header.
     */
    public void onSongInfoLoaded(SongInfo songInfo) {
        if (null == songInfo) {
            String emptyMessage = context.getString(AppResources.string.ktv_song_not_found);
            emptyView.setEmptyMessage(emptyMessage);
            emptyView.showEmpty();
            ApmReporter.reportResult(ApmDataEnum.ACCOMPANY_LOAD, "02", 5, true); // 伴奏加载不到
            return;
        }

        this.songInfo = songInfo;
        songId = songInfo.getSongId();
        if (null != this.bundle) {
            this.bundle.putInt("songId", songId);
        }
        Song song = new Song();
        song.setScid(songInfo.getScid());
        song.setHashKey(songInfo.getHashKey());
        song.setSongId(songInfo.getSongId());
        song.setSongNameWithTag(songInfo.getSongNameWithTag());
        Bundle bundle = getArguments();
        bundle.remove("SONG_FLAG");
        bundle.putParcelable("SONG_FLAG", song);
        loadCity();
        loadSongDetail();

        // Tabs created before the song was known get the song and hash here; tabs created later
        // read SONG_FLAG from the arguments.
        for (int i = 0; i < swipeFragments.size(); i++) {
            KtvSwipeBaseFragment songTabFragment = swipeFragments.get(i);
            if (songTabFragment != null && songTabFragment.isAlive()) {
                //通知已创建的tab拿到了songInfo，刷新数据
                if (songTabFragment instanceof SongTabFragment) {
                    ((SongTabFragment) songTabFragment).setSong(song);
                    ((SongTabFragment) songTabFragment).setHashKey(songInfo.getHashKey());
                }
            }
        }

        if (detailHelper != null) {
            detailHelper.bindSong(this.songInfo, songName, singerName, hash, sourcePath, mixId,language,this);
        }
    }

    /**
     * Example: connected with NOT_FOUND sets the not-found text on the error view and uses it as
     * the dialog title; offline always uses the no-network text.
     */
    public void showLoadError(ProtocolError error) {
        String emptyMessage = "";
        if (!DisplayUtils.isNetworkConnected(context)) {
            emptyMessage = context.getString(AppResources.string.ktv_no_network);
        } else if (error == ProtocolError.NOT_FOUND) {
            emptyMessage = context.getString(AppResources.string.ktv_song_not_found);
        } else if (error == ProtocolError.REQUEST_FAILED) {
            emptyMessage = "获取伴奏信息失败";
        }

        // An unmatched error keeps the error view's existing message, and the dialog falls back to
        // its default title.
        if (!StringUtils.isEmpty(emptyMessage)) {
            emptyView.setErrorMessage(emptyMessage);
        }
        emptyView.showError();
        scrollableLayout.setVisibility(View.GONE);
        showErrorDialog(emptyMessage);
    }

    @Override
    public void onErrorViewClick(View v) {
        // Closes the page, but only while it is alive.
        if (isAlive()) {
            CoverPageSongDetailFragment.this.finish();
        }
    }

    /**
     * An empty message gets a fixed fallback. When connected, a confirm dialog either opens song
     * search with songName or closes the page; offline, a message dialog closes the page.
     */
    private void showErrorDialog(String emptyMessage) {
        if (TextUtils.isEmpty(emptyMessage)) {
            emptyMessage = "找不到这个伴奏";
        }
        if (DisplayUtils.isNetworkConnected(context)) {
            String title = emptyMessage;
            String okBtnTxt = "搜索伴奏";
            String cancelBtnTxt = "取消";
            DialogHelper.showConfirmDialog(context, title, okBtnTxt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("keywork", songName);
                    CoverPageSongDetailFragment.this.replaceFragment(SearchSongFragment.class, bundle);
                }
            }, cancelBtnTxt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CoverPageSongDetailFragment.this.finish();
                }
            });
        } else {
            DialogHelper.showMessageDialog(context, context.getString(AppResources.string.ktv_no_network), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CoverPageSongDetailFragment.this.finish();
                }
            });
        }

    }

}
