/*
 * Builds a three-tab screen: a top bar over a swipeable pager holding the hot-songs list, the
 * square and the user's own page. onActivityCreated sets up the title bar, builds the pager with
 * setupViewPager, attaches a message badge to one top-bar tab and raises the karaoke guide. Tab
 * taps and swipes both end in onPageSelected, which updates currentTab. currentTab then decides
 * which child receives onFragmentPause and onFragmentResume. Children live in tabFragments,
 * indexed like tabTags, and are found again by tag after a state restore.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.utils.StatusBarHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.base.MainFragmentViewPage;
import com.zaltatro.common.base.RightAreaClickEvent;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.flutter.bridge.FlutterVisibleEvent;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.flutter.helper.FlutterGuideFlags;
import com.zaltatro.common.flutter.helper.PageDurationTracker;
import com.zaltatro.common.msgcenter.badge.MsgBadgeHelper;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceKey;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.setting.operator.SettingPrefs;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.elder.ktv.view.KtvMainTopBar;
import com.zaltatro.ktv.android.elder.ktv.view.KtvTabView;
import com.zaltatro.ktv.android.record.activity.KtvSearchLauncher;
import com.zaltatro.ktv.android.song.delegates.PlaySongDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/* 老人模式ktv主界面 */
public class ElderKtvMainFragment extends DelegateFragment implements MainFragmentContainer.GuideVisibilityListener {

    /**
     * Keeps dotShown in step with the badge: showing a dot or a number sets it, and hideBadge
     * clears it.
     */
    private static final class MineDotBadge extends MsgBadgeHelper.BadgeCallback {
        private boolean dotShown = false;

        public MineDotBadge(ImageView dot, TextView dotNum) {
            super(dot, dotNum);
        }

        @Override
        public void hideBadge() {
            super.hideBadge();
            this.dotShown = false;
        }

        @Override
        public void showDot(int count) {
            super.showDot(count);
            this.dotShown = true;
        }

        @Override
        public void showNumber(int showNum) {
            super.showNumber(showNum);
            this.dotShown = true;
        }
    }

    private KtvMainTopBar topBar;
    private SwipeDelegate.ViewPageAdapter pageAdapter;
    private MainFragmentViewPage viewPager;

    /**
     * Index of the selected page, from 0 to 2; it starts on the hot tab and changes only in
     * onPageSelected.
     */
    private int currentTab = 0;

    /**
     * tabTitleIds, tabTags and tabFragments share indexes: 0 is the hot list, 1 the square and 2
     * the user's own page.
     */
    private final int[] tabTitleIds = new int[]{
            ResourceIds.StringIds.elder_ktv_tab_hot,
            ResourceIds.StringIds.elder_ktv_tab_square,
            ResourceIds.StringIds.elder_ktv_tab_my
    };

    private final String[] tabTags = new String[]{
            "elder_ktv_main_hot", "elder_ktv_main_square", "elder_ktv_main_my"};

    private AbsFrameworkFragment[] tabFragments = new AbsFrameworkFragment[tabTags.length];

    /**
     * Measures time on this screen; it is started and stopped from both the fragment-level and the
     * Android resume and pause callbacks.
     */
    private PageDurationTracker pageTracker = new PageDurationTracker();

    private MineDotBadge mineDotBadge;
    private MsgBadgeHelper msgBadgeHelper;

    public boolean hasPlayingBar() {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.elder_ktv_main_fragment, container, false);
        // On SDK 19 and up the top padding grows by the status bar height. Example: a 24px status
        // bar and no layout padding gives 24px. The bottom always gains
        // elder_ktv_main_bottom_padding.
        int topPadding = 0;
        if (DensityUtils.getSdkInt() >= 19) {
            topPadding = 0 + DensityUtils.getStatusBarHeight();
        }
        view.setPadding(view.getPaddingLeft(), topPadding + view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + getResources().getDimensionPixelSize(ResourceIds.DimenIds.elder_ktv_main_bottom_padding));
        this.topBar = (KtvMainTopBar) view.findViewById(ResourceIds.ViewIds.ktv_main_top_bar);
        this.viewPager = (MainFragmentViewPage) view.findViewById(ResourceIds.ViewIds.ktv_main_view_pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setOnSearchClickListener(new TitleDelegate.OnSearchClickListener() {
            public void onSearchClick(View v) {
                // When a Flutter guide page is showing, it is hidden first through an event and
                // the shared flags. Search then opens with search_tab set to 10.
                if (FlutterGuideFlags.pageShowing) {
                    EventBus.getDefault().post(new FlutterVisibleEvent(false));
                    FlutterGuideFlags.pageShowing = false;
                    FlutterGuideFlags.pageHidden = true;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("search_tab", 10);
                KtvSearchLauncher.startSearch("主页/唱歌", bundle);
            }
        });
        getTitleDelegate().setTitle(getContext().getString(ResourceIds.StringIds.elder_ktv_title));
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            public void onTitleClick(View v) {
            }
        });
        getTitleDelegate().getBackView().setVisibility(View.GONE);
        // setupViewPager uses topBar, which onCreateView found. The badge is built afterwards from
        // the top bar's mine tab and stays registered until onDestroyView.
        setupViewPager(savedInstanceState, this.currentTab);
        KtvTabView tab = this.topBar.getMineTab();
        this.mineDotBadge = new MineDotBadge(tab.getDot(), tab.getDotNum());
        this.msgBadgeHelper = new MsgBadgeHelper(getActivity(), this.mineDotBadge);
        this.msgBadgeHelper.register();
        showGuides();
    }

    private void setupViewPager(Bundle savedInstanceState, int currentFragIndex) {
        // The Mine, Ting and Kan clicks select pages 0, 1 and 2 in that order. The pager's
        // onPageSelected then moves currentTab.
        this.topBar.setCallback(new KtvMainTopBar.OnTopBarClickListener() {
            @Override
            public void onRightAreaClick(View view) {
                EventBus.getDefault().post(new RightAreaClickEvent(0, view));
            }

            @Override
            public void onMineTabClick(View view) {
                ElderKtvMainFragment.this.topBar.setSelectTab(0);
                ElderKtvMainFragment.this.selectTab(0);
            }

            @Override
            public void onTingTabClick(View view) {
                ElderKtvMainFragment.this.topBar.setSelectTab(1);
                ElderKtvMainFragment.this.selectTab(1);
                FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_SQUARE_TAB_CLICK));
            }

            @Override
            public void onKanTabClick(View view) {
                ElderKtvMainFragment.this.topBar.setSelectTab(2);
                ElderKtvMainFragment.this.selectTab(2);
            }
        });
        this.viewPager.setAdapter(this.pageAdapter = new SwipeDelegate.ViewPageAdapter(getApplicationContext(),
                getChildFragmentManager()));
        // Fragments are kept and up to 3 offscreen pages are allowed, so all three tabs stay
        // created while swiping.
        this.pageAdapter.setKeepFragments(true);
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setOnPageChangeListener(new ViewPager.e() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                topBar.moveIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position, boolean fromUser) {
                // Only a real change of page pauses the previous child and resumes the new one, so
                // reselecting the same page sends no extra callbacks. Landing on page 1 also hides
                // the karaoke guide.
                if (currentTab != position) {
                    if (tabFragments[currentTab] != null) {
                        tabFragments[currentTab].onFragmentPause();
                    }
                    currentTab = position;
                    if (tabFragments[currentTab] != null) {
                        tabFragments[currentTab].onFragmentResume();
                    }
                    topBar.setSelectTab(position);
                    if (position == 1) {
                        hideGuides();
                    }
                }
            }

            @Override
            public void onPageSelectedAfterAnimation(int currentPosition) {
                pageAdapter.notifyPageSelected(currentPosition);
            }
        });
        SwipeDelegate.PageBuilder mainPageBuilder = new SwipeDelegate.PageBuilder();
        // Each create call fills tabFragments at its index, and setFragments reads the whole
        // array, so all three calls must come first.
        mainPageBuilder.addPage(createHotFragment(0, savedInstanceState), getString(this.tabTitleIds[0]), this.tabTags[0]);
        mainPageBuilder.addPage(createSquareFragment(1, savedInstanceState), getString(this.tabTitleIds[1]), this.tabTags[1]);
        mainPageBuilder.addPage(createMyFragment(2, savedInstanceState), getString(this.tabTitleIds[2]), this.tabTags[2]);
        this.pageAdapter.setFragments(new ArrayList(Arrays.asList(this.tabFragments)), new ArrayList(Arrays.asList(this.tabTags)), this.currentTab);
        this.viewPager.setScrollChecker(new MainFragmentViewPage.ScrollChecker() {
            // Left swipes are allowed only when a tab before the current one exists.
            public boolean canScrollLeft() {
                return ElderKtvMainFragment.this.currentTab > 0;
            }

            public boolean canScrollRight() {
                return ElderKtvMainFragment.this.currentTab < 3;
            }

            public void onEdgeReached() {
            }
        });
        this.topBar.setSelectTab(this.currentTab);
    }

    private void selectTab(int index) {
        // Does nothing before the pager exists. Otherwise it notifies the adapter, switches to the
        // page with animation and closes the soft keyboard.
        if (this.viewPager != null) {
            this.pageAdapter.notifyPageSelected(index);
            this.viewPager.switchToPage(index, true);
            DensityUtils.hideSoftInput(getActivity());
        }
    }

    private AbsFrameworkFragment createSquareFragment(int tabIndex, Bundle savedInstanceState) {
        // After a restore, the copy the fragment manager holds under this tab's tag is reused. A
        // new instance is made only when none is found, and it receives this fragment's own
        // arguments.
        if (savedInstanceState != null) {
            this.tabFragments[tabIndex] = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag(this.tabTags[tabIndex]);
        }
        if (this.tabFragments[tabIndex] == null) {
            this.tabFragments[tabIndex] = new ElderKtvSquareFragment();
            this.tabFragments[tabIndex].setArguments(getArguments());
        }
        return this.tabFragments[tabIndex];
    }

    private AbsFrameworkFragment createHotFragment(int tabIndex, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same reuse-by-tag rule as createSquareFragment; a restored fragment under
            // this tag is cast to ElderKtvChildBaseFragment.
            this.tabFragments[tabIndex] = (ElderKtvChildBaseFragment) getChildFragmentManager().findFragmentByTag(this.tabTags[tabIndex]);
        }
        if (this.tabFragments[tabIndex] == null) {
            this.tabFragments[tabIndex] = new ElderKtvHotMusicFragment();
            this.tabFragments[tabIndex].setArguments(getArguments());
        }
        return this.tabFragments[tabIndex];
    }

    private AbsFrameworkFragment createMyFragment(int tabIndex, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.tabFragments[tabIndex] = (ElderKtvChildBaseFragment) getChildFragmentManager().findFragmentByTag(this.tabTags[tabIndex]);
        }
        // A new fragment for this tab gets its own arguments: not standalone, the current user id,
        // source 2 and a source path, not this fragment's arguments.
        if (this.tabFragments[tabIndex] == null) {
            this.tabFragments[tabIndex] = new ElderKtvMyFragment();
            Bundle args = new Bundle();
            args.putBoolean("extra_standalone", false);
            args.putInt("extra_user_id", CommonEnv.getUserId());
            args.putInt("source", 2);
            args.putString("KEY_SOURCE_PATH", "/首页/唱歌/我的");
            this.tabFragments[tabIndex].setArguments(args);
        }
        return this.tabFragments[tabIndex];
    }

    public void onGuideVisibilityChanged(boolean isShowing) {
        if (isShowing) {
            showGuides();
        } else {
            hideGuides();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    @Override
    public void onFragmentPause() {
        // Stops tracking, stops playback in the background, hides the guide and forwards the pause
        // to the current child only.
        super.onFragmentPause();
        this.pageTracker.stop();
        PlaySongDelegate.getInstance(getActivity()).stopInBackground();
        hideGuides();
        if (this.tabFragments[this.currentTab] != null) {
            this.tabFragments[this.currentTab].onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.pageTracker.start();
        StatusBarHelper.setLightStatusBar(getActivity(), true);
        // Only the current child is resumed; the other pages stay paused until selected.
        if (this.tabFragments[this.currentTab] != null) {
            this.tabFragments[this.currentTab].onFragmentResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking starts here only when this fragment is the current one, so resuming under
        // another screen is not timed.
        if (getCurrentFragment() instanceof ElderKtvMainFragment) {
            this.pageTracker.start();
        }
    }

    private void showGuides() {
        // Closes the home guide if its flag is set. The karaoke guide is then raised, with its
        // flag set, only while settings say it has not been shown.
        if (FlutterGuideFlags.homeGuideShowing) {
            FlutterGuideFlags.homeGuideShowing = false;
            EventBus.getDefault().post(new com.zaltatro.android.app.guide.GuideEvent(6, false));
        }
        if (!SettingPrefs.getInstance().isKtvGuideShown()) {
            FlutterGuideFlags.ktvGuideShowing = true;
            EventBus.getDefault().post(new com.zaltatro.android.app.guide.GuideEvent(7, true));
        }
    }

    private void hideGuides() {
        // The hide event is posted only while the flag is set, and the flag is cleared first, so
        // repeated calls post it once.
        if (FlutterGuideFlags.ktvGuideShowing) {
            FlutterGuideFlags.ktvGuideShowing = false;
            EventBus.getDefault().post(new com.zaltatro.android.app.guide.GuideEvent(7, false));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentFragment() instanceof ElderKtvMainFragment) {
            this.pageTracker.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unregistering so a second onDestroyView does not unregister again.
        if (this.msgBadgeHelper != null) {
            this.msgBadgeHelper.unregister();
            this.msgBadgeHelper = null;
        }
    }

    @Override
    public String getIdentifier() {
        String identifier = super.getIdentifier();
        // Falls back to a fixed identifier whenever the base class returns an empty one.
        return TextUtils.isEmpty(identifier) ? "唱歌" : identifier;
    }
}
