/*
 * Hosts a city's wealth rankings as three swipe tabs of LBSWealthStageRankFragment (stage types 1,
 * 2 and 3) below a scrollable header. The city comes from the fragment arguments, else from the
 * first entry of the saved city history, else a default. It is pushed to RemoteTaskManager and
 * shown in the title. A CityChangedEvent carrying a new code goes through scrollToTop to
 * resetPager, which writes the city into the bundle every tab copies and rebuilds the tabs. A
 * global layout listener keeps the scroll limit at the header height minus the title bar height.
 * The scroll listener switches between a transparent bar and a skinned, titled one.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataTracker;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.manager.RemoteTaskManager;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.event.CityChangedEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 同城财富页
 */
@ModuleVersion(value = 121518127)
public class LBSSameCityWealthFragment extends KtvSwipeFragmentContainer {

    private View topBarView;
    private View headerView;// 顶部显示区域
    private TextView titleView;
    private ImageView avatarView;
    private int titleColor;
    private View tabContainer;
    private KtvScrollableLayout scrollLayout;// 滚动控件
    /**
     * Read from the saved state and from the arguments, and written back in onSaveInstanceState.
     * When both hold a value the arguments win, because initViews reads them after the restore.
     */
    private int recommendType = 0;// 推荐类型

    /**
     * Default city, kept until the arguments, the history or a CityChangedEvent supply another.
     * resetPager copies cityCode and cityName into the tab arguments.
     */
    private int cityCode = 110100;
    private String cityName = "北京";

    /**
     * Title bar height, subtracted from the header height to give the scroll limit. It stays 0
     * until the first layout pass.
     */
    private int headerHeight = 0;
    private FragmentLayoutListener scrollListener;
    /**
     * Created in initViews only if null and destroyed with the view, so each new view registers
     * the listener on its own header.
     */
    private ViewTreeObserverRegister layoutObserver = null;
    private Bundle cityArgs;// 无参数时各TAB复制的城市参数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_same_city_wealth_main_page, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        // 指定TAB
        setViewIds(R.id.ktv_swipe_tab_view, R.id.ktv_fragment_tab_container);
        addStageTab(getString(R.string.ktv_this_week_wealth_rank), 1);
        addStageTab(getString(R.string.ktv_this_week_total_wealth_rank), 2);
        addStageTab(getString(R.string.ktv_this_week_same_city_wealth_rank), 3);

    }

    /**
     * Each tab gets its own copy of the arguments, or of cityArgs when the fragment has none, so
     * its TAG_STAGE_TYPE does not leak into the other tabs. The copy is taken at call time, so the
     * city must already be in the source bundle when initTabs runs.
     */
    private void addStageTab(String titleName, int type) {
        Bundle bundle;
        if (getArguments() == null) {
            bundle = cityArgs == null ? new Bundle() : new Bundle(cityArgs);
        } else {
            bundle = new Bundle(getArguments());
        }
        bundle.putInt("TAG_STAGE_TYPE", type);
        addTabFragment(titleName, LBSWealthStageRankFragment.class, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This restored value survives only when the fragment has no arguments; otherwise
        // initViews overwrites it from them.
        if (savedInstanceState != null) {
            recommendType = savedInstanceState.getInt("RECOMMEND_TYPE");
        }
        ApmDataTracker.getInstance().markStart(ApmDataEnum.LBS_WEALTH_PAGE, -2L);
        initViews(view);
        // Must follow initViews, which enables the title delegate and finds scrollLayout; both are
        // used here.
        bindScrollEvents();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both lets initViews build a fresh observer and listener for a recreated view
        // instead of reusing ones tied to the old header.
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
        scrollListener = null;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // The current tab is bound only if no scrollable view is bound yet. Every tab fragment
        // must implement ScrollableContainer, or the cast throws.
        if (scrollLayout != null && !scrollLayout.getHelper().hasScrollableView() && getCurrentFragment() != null) {
            ScrollableHelper.ScrollableContainer scrollableContainer = (ScrollableHelper.ScrollableContainer) getCurrentFragment();
            scrollLayout.getHelper().setCurrentScrollableContainer(scrollableContainer.getScrollableView());
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void scrollToTop() {
        // Rebuilds the tabs for the current city first, then resets the outer scroll 100 ms later.
        resetPager(getArguments());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout.scrollTo(0, 0);
            }
        }, 100);
    }

    private void bindScrollEvents() {
        scrollLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {

            public void onAction(MotionEvent ev, int act, int y, int yDelta) {

            }

            public void onScroll(int scrollX, int scrollY, int dY) {

                if (topBarView != null && headerView != null) {
                    // Example: scrollX 0 and scrollY 300 give 0 <= 150. While the header is on
                    // screen the bar is then transparent and the delegate title hidden; otherwise
                    // the title shows and the skinned background returns.
                    if (scrollX <= scrollY / 2 && headerView.isShown()) {
                        topBarView.setBackgroundDrawable(null);
                        getTitleDelegate().setTitleBackgroundEnabled(false);
                        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
                    } else {
                        getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                        getTitleDelegate().applySkinBackground();
                        getTitleDelegate().setTitleBackgroundEnabled(true);
                    }
                }
            }
        });

        getTitleDelegate().getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_changecity");
                startFragment(LBSCityListFragment.class,null);
            }
        });
    }

    private void initViews(View view) {

        // Everything after this, including bindScrollEvents and showTitle, calls getTitleDelegate,
        // so the delegate is enabled first.
        enableTitleDelegate();
        getTitleDelegate().setRightText("切换地区");
        getTitleDelegate().showRightText();
        getTitleDelegate().setTitleBackgroundEnabled(false);

        topBarView = view.findViewById(R.id.ktv_title_bar);
        avatarView = (ImageView) view.findViewById(R.id.ktv_title_left_icon_aiv);
        titleView = (TextView) view.findViewById(R.id.ktv_title_txt);
        titleColor = SkinManager.getInstance().getColorByName("skin_title", R.color.ktv_title_color);

        headerView = view.findViewById(R.id.ktv_ranking_header_layout);
        scrollLayout = (KtvScrollableLayout) view.findViewById(R.id.ktv_scrollable_layout);
        tabContainer = view.findViewById(R.id.ktv_fragment_tab_container);// tab容器
        scrollLayout.setVerticalScrollBarEnabled(false);

        // The default cover is shown both while the image loads and if loading fails.
        Glide.with(this)
                .load("http://images.example/v2/sing_img/20180423170450566649.png")
                .placeholder(R.drawable.kg_default_album_avatar_cover)
                .error(R.drawable.kg_default_album_avatar_cover).into(avatarView);


        // The listener holds the fragment only weakly, so the observer on the header does not keep
        // the fragment alive.
        if (scrollListener == null) {
            scrollListener = new FragmentLayoutListener(this);
        }
        if (layoutObserver == null) {
            layoutObserver = new ViewTreeObserverRegister();
        }
        layoutObserver.observe(headerView, scrollListener);

       // Shows the default or previously held city at once; the branches below may overwrite it.
       showTitle(cityName + "富豪榜");
        topBarView.setBackgroundDrawable(null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recommendType = bundle.getInt("RECOMMEND_TYPE", 0);
            // A missing TAG_CITY_NAME leaves cityName null and falls through to the history,
            // though cityCode has already been taken from the arguments. A non-empty name ends the
            // lookup here without a resetPager.
            cityName = bundle.getString("TAG_CITY_NAME");
            cityCode = bundle.getInt("TAG_CITY_CODE", cityCode);
            if (!TextUtils.isEmpty(cityName)) {
                RemoteTaskManager.getInstance(activity).setCityCode(cityCode);
                showTitle(cityName + "富豪榜");
                return;
            }
        }

        // Only the first history entry is used, in the form code_name. For "123_Name", indexOf
        // gives 3, cityName becomes "Name" and cityCode becomes 123.
        List<String> currentCityData = SharedPrefs.getStringList("keySelectCityHistory");

        if (CollectionUtils.isNotEmpty(currentCityData)) {

            String value = currentCityData.get(0);
            int cityname_index = value.indexOf("_");

            cityName = value.substring(cityname_index + 1, value.length());

            cityCode = Integer.valueOf (value.substring(0,cityname_index));

            if (!TextUtils.isEmpty(cityName)) {
                RemoteTaskManager.getInstance(activity).setCityCode(Integer.valueOf (value.substring(0,cityname_index)));
                showTitle(cityName  + "富豪榜");
                // Writes the history city into the arguments, or into cityArgs if there are none,
                // and rebuilds the tabs so they ask for that city.
                resetPager(getArguments());
            }

        }else {
            // With an empty history only the title changes; RemoteTaskManager's city code and the
            // tabs are left as they were.
            cityName = "北京";
            cityCode = 110100;

            //如果缓存是空的   默认定位是北京

            showTitle(cityName + "富豪榜");

        }

    }

    /**
     * Posted to the UI thread so event callbacks can call it. It sets both the header title and
     * the delegate title, and keeps the delegate title hidden until onScroll reveals it.
     */
    private void showTitle(final String title) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
                getTitleDelegate().setTitle(title);
                getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
            }
        });
    }

    public void onEventMainThread(CityChangedEvent event) {

        // Only a code that differs from RemoteTaskManager's current one changes the title and
        // rebuilds the pager. A repeated event for the same city only rewrites cityCode with the
        // same value.
        cityCode = event.getCityCode();
        // 位置有变化
        if (RemoteTaskManager.getInstance(activity).getCityCode() != cityCode) {
            RemoteTaskManager.getInstance(activity).setCityCode(cityCode);
            cityName = event.getCityName();
            showTitle(cityName + "富豪榜");
            scrollToTop();// 切换城市，需要回到顶部
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // On every page switch the header scroll is rebound to the newly selected tab's scrollable
        // view, with the same ScrollableContainer cast as in onFragmentFirstStart.
        if (scrollLayout != null && getCurrentFragment() != null) {
            ScrollableHelper.ScrollableContainer scrollableContainer = (ScrollableHelper.ScrollableContainer) getCurrentFragment();
            scrollLayout.getHelper().setCurrentScrollableContainer(scrollableContainer.getScrollableView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is in the bundle handed back in onViewCreated.
        outState.putInt("RECOMMEND_TYPE", recommendType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The tabs anew with the page's city in the arguments they copy (they read TAG_CITY_CODE and
     * TAG_CITY_NAME there and ask for that city's ranking), back on the tab the arguments name
     * ("RECOMMEND_TYPE", else the first), scrolled to its top. The pager lets go of the old
     * adapter first: given a new adapter while it has one, it drops the new tabs' views until its
     * next layout, and a list answered off screen stays on its loading view.
     */
    private void resetPager(Bundle args) {
        // With no arguments, a fresh bundle is kept in cityArgs, which addStageTab copies from
        // when getArguments is null.
        if (args == null) {
            args = cityArgs = new Bundle();
        }
        if (args != null) {
            args.putInt("TAG_CITY_CODE", cityCode);
            args.putString("TAG_CITY_NAME", cityName);
        }
        swipeDelegate.getViewPager().setAdapter(null);
        resetTab();
        // Re-adds the three tabs; each one copies the bundle that now carries the city.
        initTabs(null);
        initFragmentsInstance();
        setupSwipeViews();
        // RECOMMEND_TYPE acts as the tab index, so 2 selects the third tab. A fresh cityArgs
        // bundle has no such key, so the first tab is shown.
        int tab = args != null ? args.getInt("RECOMMEND_TYPE", 0) : 0;
        setTab(tab);
        if (getCurrentFragment() != null) {
            getCurrentFragment().scrollToTop();
        }
    }

    /**
     * 获取下标
     */
    public int getTab() {
        return swipeDelegate.getCurrentTab();
    }

    /**
     * 设置下标
     */
    public void setTab(int tab) {
        swipeDelegate.setCurrentTab(tab, false);
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    /**
     * Example: a 600 px header and a 150 px title bar give a limit of 450. A height of 0 before
     * layout is ignored.
     */
    private void setScrollMaxY(int maxY) {
        if (maxY > 0 && scrollLayout != null) {
            scrollLayout.setMaxY(maxY - headerHeight, true);
        }
    }

    /**
     * Re-read on every layout pass, because the title bar height can be 0 before it is measured.
     */
    private void updateHeaderHeight() {
        int realHeaderHeight = getTitleDelegate().getTitleBar().getHeight();
        if (realHeaderHeight != headerHeight) {
            headerHeight = realHeaderHeight;
        }
    }

    private void onLayoutReady() {
        // The layout listener can still fire after the fragment has gone; the isAlive check stops
        // the view calls in that case.
        if (isAlive()) {
            updateHeaderHeight();
            setScrollMaxY(headerView.getHeight());
        }
    }

    /**
     * Static and weakly referencing, so the listener registered on the view tree keeps no strong
     * hold on the fragment.
     */
    private static class FragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<LBSSameCityWealthFragment> fragmentRef;

        public FragmentLayoutListener(LBSSameCityWealthFragment fragment) {
            fragmentRef = new WeakReference<LBSSameCityWealthFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            LBSSameCityWealthFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onLayoutReady();
            }
        }
    }
}
