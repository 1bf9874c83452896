/*
 * Builds a city page with two swipeable tabs backed by two KtvBaseLbsFragment children and a label
 * showing the chosen city. onViewCreated first creates the children, or reuses those the child
 * fragment manager restored under fixed tags. initViews then gives them arguments, attaches them,
 * hands them to a KtvSwipeDelegate2 and selects the tab in currentTemplate. The city shown comes
 * from the arguments, else the newest saved city history entry, else built-in defaults, and later
 * CityChangeEvent updates replace it. currentTemplate is shared by the tab callbacks, scrollToTop
 * and onSaveInstanceState, so the selected tab survives recreation.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近同城的首页
 *
 */
public class LBSSameCityFragment extends KtvBaseTitleFragment
        implements android.view.View.OnClickListener, KtvSwipeDelegate.PageChangeListener {
    /** 标题区域，连续点击两次回到顶部 */
    private View mTitle;
    /** 选择切换的城市 */
    private MarqueeTextView cityName;
    /**
     * Always two entries: index 0 is the opus list and 1 the wealth tab, the same order used by
     * the tags in attachTabFragments and by the addTab calls in initViews.
     */
    private KtvBaseLbsFragment[] fragments;
    /**
     * Tab titles in the same order as fragments, filled in initViews.
     */
    private List<CharSequence> titles;

    // 子Fragment的tag
    private final String OPUS_FRAGMENT = "opus_fragment";
    /**
     * The same constant is used for findFragmentByTag, for the add in attachTabFragments and for
     * addTab, so a restored child is found under the tag it was added with.
     */
    private final String WEATH_FRAGMENT = "wealth_fragment";
    /**
     * Index into fragments of the selected tab, so only 0 or 1. Restored in onViewCreated, can be
     * overridden by arguments in initViews, updated by selectTab and notifyTabSelected, and read
     * by scrollToTop.
     */
    private int currentTemplate = 0;
    /**判断连续两次点击事件的间隔*/
    private long lastClickTime;
    //LBS定位的城市code
    private int cityCode = 110100;
    //LBS定位的城市name
    private String cityNameStr = "北京";

    /**
     * Null until initViews runs. setUserVisibleHint and onNewBundle check for that, while
     * onFragmentFirstStart, getTab and setTab assume the view has already been created.
     */
    private KtvSwipeDelegate2 swipeDelegate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ge, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved tab is read before the fragments are built so that initViews can select it.
        if(savedInstanceState != null){
            currentTemplate = savedInstanceState.getInt("RECOMMEND_TYPE");
        }
        // After recreation, the child fragment manager may already hold the children under their
        // tags, so they are looked up instead of creating duplicates.
        if(savedInstanceState != null){
            createTabFragments();
        } else {
            createDefaultFragments();
        }
        // initViews needs the fragments array filled above, and initEvents needs mTitle and
        // cityName, which initViews finds.
        initViews(view);
        initEvents();
    }

    @Override
    public boolean hasMenu() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onViewCreated, so it is only forwarded once the
        // delegate exists.
        if (swipeDelegate != null) {
            swipeDelegate.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        swipeDelegate.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        // Jumps back to the first tab only while this fragment is alive and the delegate already
        // holds a fragment at index 0.
        if (isAlive() && swipeDelegate != null && swipeDelegate.getFragment(0) != null) {
            swipeDelegate.setCurrentTab(0, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.b2e) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_changecity");
            startFragment(LBSCityListFragment.class, null);
        } else if (id == R.id.b2c) {
            long time = System.currentTimeMillis();
            // Two title clicks less than 1000 ms apart scroll to the top. lastClickTime is zeroed
            // so a third quick click doesn't trigger again.
            if (time - lastClickTime < 1000) {
                lastClickTime = 0;
                scrollToTop();
            } else {
                lastClickTime = time;
            }
        }

    }

    @Override
    public void scrollToTop() {
        // Delegates to the child of the selected tab, so it relies on currentTemplate matching the
        // visible tab.
        fragments[currentTemplate].backToTop();
    }

    private void initEvents() {
        mTitle.setOnClickListener(this);
        cityName.setOnClickListener(this);
    }

    private void createTabFragments() {
        // Any tag that is not found yields a new instance, which attachTabFragments then adds
        // under that tag.
        fragments = new KtvBaseLbsFragment[2];
        KtvBaseLbsFragment opusFragment = (KtvBaseLbsFragment)getChildFragmentManager().findFragmentByTag(OPUS_FRAGMENT);
        KtvBaseLbsFragment wealthFragment = (KtvBaseLbsFragment)getChildFragmentManager().findFragmentByTag(WEATH_FRAGMENT);
        fragments[0] = opusFragment == null ? new SameCityOpusListFragment() : opusFragment;
        fragments[1] = wealthFragment == null ? new SameCityWealthFragment() : wealthFragment;
    }

    private void initViews(View parent) {
        initDelegates();
        mTitle = parent.findViewById(R.id.b2c);
        cityName = (MarqueeTextView)parent.findViewById(R.id.b2e);
        Bundle args = getArguments();
        if (args != null) {
            // The argument overrides the saved tab, and the current tab is kept when the key is absent.
            currentTemplate = args.getInt("RECOMMEND_TYPE", currentTemplate);
        }
        // Each child without arguments gets its own copy of this fragment's arguments, or an empty
        // Bundle, so the two children never share one Bundle. Restored children that already have
        // arguments keep them.
        for(int i = 0; i < fragments.length; i++){
            KtvBaseLbsFragment fragment = fragments[i];
            if (fragment != null && fragment.getArguments() == null) {
                fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
            }
        }
        // Executes immediately, so the children are in the child fragment manager before the swipe
        // delegate is set up with them.
        attachTabFragments();
        titles = new ArrayList<CharSequence>();
        titles.add(getString(R.string.nz));
        titles.add(getString(R.string.o7));
        swipeDelegate = new KtvSwipeDelegate2(this, this);
        swipeDelegate.setViewIds(R.id.aau, R.id.aav);
        swipeDelegate.setTabCount(fragments.length);
        KtvSwipeDelegate.SwipeTabBuilder builder = new KtvSwipeDelegate.SwipeTabBuilder();
        builder.addTab(fragments[0],titles.get(0),OPUS_FRAGMENT);
        builder.addTab(fragments[1],titles.get(1),WEATH_FRAGMENT);
        swipeDelegate.setTabs(builder);
        swipeDelegate.setCurrentTab(currentTemplate, false);
        if (fragments[currentTemplate] != null) {
            fragments[currentTemplate].setVisible(false);
        }

        if (args != null) {
            // A non-empty name from the arguments wins: its code, defaulting to the current
            // cityCode, goes to LocationHelper, and the method returns before the history is read.
            cityNameStr = args.getString("TAG_CITY_NAME");
            cityCode = args.getInt("TAG_CITY_CODE",cityCode);
            if (!TextUtils.isEmpty(cityNameStr)) {
                LocationHelper.getInstance(activity).setCityCode(cityCode);
                cityName.setText(cityNameStr);
                return;
            }
        }
        // 未传入城市时取最近选择的城市，格式为"code_name"
        List<String> cityHistory = ConfigManager.getList("keySelectCityHistory");
        if (CollectionUtils.isNotEmpty(cityHistory)) {
            String firstCity = cityHistory.get(0);
            // For "123_Abc", the index is 3, so the name becomes "Abc" and the code becomes 123.
            int unscoreIndex = firstCity.indexOf("_");
            cityNameStr = firstCity.substring(unscoreIndex+1, firstCity.length());
            cityCode = Integer.valueOf(firstCity.substring(0, unscoreIndex));
            if (!TextUtils.isEmpty(cityNameStr)) {
                LocationHelper.getInstance(activity).setCityCode(Integer.valueOf(firstCity.substring(0,unscoreIndex)));
                cityName.setText(cityNameStr);
            }
        } else {
            // With no history, the default name and code are used, and unlike the other two
            // branches LocationHelper is not updated.
            cityNameStr = "北京";
            cityCode = 110100;
            cityName.setText(cityNameStr);
        }
    }

    private void attachTabFragments(){
        String[] fragmentTags = {OPUS_FRAGMENT,WEATH_FRAGMENT};
        // The length check matches fragmentTags, which has exactly two entries.
        if(fragments != null && fragments.length== 2){
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for(int i = 0; i < fragments.length; i++ ){
                String tag = fragmentTags[i];
                Fragment fragment = fm.findFragmentByTag(tag);
                // A fragment already under the tag is re-attached rather than added again, so the
                // tag never holds two instances. A missing one is added into container R.id.aav.
                if(fragment != null){
                    transaction.attach(fragment);
                } else {
                    transaction.add(R.id.aav, fragments[i], tag);
                }
            }
            // The commit is allowed even after state was saved, and executing pending transactions
            // makes the children present right away instead of on a later loop pass.
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void createDefaultFragments(){
        fragments = new KtvBaseLbsFragment[2];
        fragments[0] = new SameCityOpusListFragment();
        fragments[1] = new SameCityWealthFragment();
    }

    private void updateCityName(final String cityName) {
        // Posts the label change to the UI thread of the host activity.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LBSSameCityFragment.this.cityName.setText(cityName);
            }
        });

    }

    public void onEventMainThread(CityChangeEvent event){
        // cityCode always takes the event's value, but LocationHelper and the label change only
        // when that code differs from LocationHelper's current one, so an event with an unchanged
        // code leaves the name as it was.
        cityCode = event.getCityCode();
        if (LocationHelper.getInstance(activity).getCityCode() != cityCode) {
            LocationHelper.getInstance(activity).setCityCode(cityCode);
            cityNameStr = event.getCityName();
            updateCityName(cityNameStr);
        }

    }

    /**
     * 切换tab时统计点击，并通知各子页面选中状态
     * @param is 选中的tab
     */
    public void selectTab(int is) {

        // Selecting the tab that is already current records no statistic and notifies no child.
        if (currentTemplate != is) {
            if (is == 0) {
                KtvStatistics.onEvent(activity, "ktv_click_lbscity_works_tab");
            } else if (is == 1) {
                KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_tab");
            }
            for (int i = 0; i < fragments.length; i++) {
                KtvBaseLbsFragment fragment = fragments[i];
                // Only alive children are told their state. currentTemplate moves only when the
                // newly selected child is alive.
                if(fragment != null && fragment.isAlive()){
                    if (is == i) {
                        fragment.setTabSelected(true);
                        currentTemplate = is;
                    } else {
                        fragment.setTabSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void notifyTabSelected(int position) {
        // Same pattern as selectTab, but the selected child gets setLocationRequired(true) and
        // every other alive child gets false. This runs even when the position did not change.
        for (int i = 0; i < fragments.length; i++) {
            KtvBaseLbsFragment fragment = fragments[i];
            if(fragment != null && fragment.isAlive()){
                if (position == i) {
                    fragment.setLocationRequired(true);
                    currentTemplate = position;
                } else {
                    fragment.setLocationRequired(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewCreated when the fragment is recreated.
        outState.putInt("RECOMMEND_TYPE", currentTemplate);
        super.onSaveInstanceState(outState);
    }

    /** 获取当前所在tab页
     * @return
     */
    public int getTab() {
        return swipeDelegate.getCurrentTab();
    }

    /** 设置当前所在tab页
     * @param index
     */
    public void setTab(int index) {
        swipeDelegate.setCurrentTab(index, false);
    }

}
