/*
 * Hosts a tab bar and a view pager whose pages are KtvSwipeBaseFragment children, kept in maps
 * keyed by tab index. Subclasses register tabs in initTabs through addTab or addTabFragment, which
 * store a class, a title and an optional Bundle per index. onViewCreated then builds those
 * fragments, or finds them by tag after recreation, and setupSwipeViews adds or attaches each
 * child and hands the tabs to a KtvSwipeDelegate. Page changes reach switchToTab through
 * onPageSelected, which updates currentTabIndex and each tab's selected flag. Lifecycle, skin and
 * new-Bundle calls go to every live tab, while key events go only to the current one.
 */
package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class KtvSwipeFragmentContainer extends KtvBaseTitleFragment
        implements KtvSwipeDelegate.PageChangeListener{

    /**
     * Key of the current tab index in both the arguments and the saved state.
     */
    public static final String KTV_SWIPE_TAB_CURRENT_INDEX = "ktvSwipeTabCurrentIndex";

    /**
     * Bundle key of the saved tab count
     */
    private static final String FLAG_TAB = "KtvSwipeTotalTab";

    /**
     * Prefix of the child fragment tags
     */
    private static final String SWIPE_FRAGMENT_TAG = "KtvSwipeFragmentTag_";

    protected KtvSwipeDelegate swipeDelegate;

    /**
     * Bundles given per tab index. The map is created on the first non-null Bundle and stays null
     * until then.
     */
    private Map<Integer, Bundle> tabArguments;

    /**
     * Titles per tab index. They label the tabs and are used by the duplicate-title check in
     * addTabFragment.
     */
    private Map<Integer, CharSequence> tabTitles = new LinkedHashMap<Integer, CharSequence>();

    /**
     * Built tab fragments per index, filled in onViewCreated. Every map here is a LinkedHashMap,
     * so iteration follows registration order.
     */
    protected Map<Integer, KtvSwipeBaseFragment> swipeFragments = new LinkedHashMap<Integer, KtvSwipeBaseFragment>();
    /** The tabs' fragments under their other name; the same map as swipeFragments. */
    protected final Map<Integer, KtvSwipeBaseFragment> fragmentMap = swipeFragments;

    /**
     * Classes registered per tab index. onViewCreated turns them into fragments when there is no
     * saved state.
     */
    private Map<Integer, Class<? extends KtvSwipeBaseFragment>> tabFragmentClasses =
            new LinkedHashMap<Integer, Class<? extends KtvSwipeBaseFragment>>();

    /**
     * Next index that addTabFragment hands out. It is saved as FLAG_TAB so a recreated screen
     * knows how many tags to look up.
     */
    private int tabCount=0;

    private int tabViewId = 0;

    private int viewPagerId = 0;
    /**
     * Set from arguments, saved state, onNewBundle or a page change, and read when the tabs are
     * shown and activated.
     */
    protected int currentTabIndex = 0;

    private static final String TAG = "KtvSwipeFragmentContainer";

    /**
     * Must register the tabs through addTab or addTabFragment. It runs on every onViewCreated,
     * before any fragment is built or found.
     */
    public abstract void initTabs(final Bundle bundle);

    protected void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    /**
     * Given to each tab in setupSwipeViews, so it must be set before onViewCreated to have any
     * effect.
     */
    private KtvBaseFragment hostFragment;

    public void setHostFragment(KtvBaseFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    /**
     * Subclasses must set the ids of the tab view and the view pager
     * before onViewCreated, otherwise a RuntimeException is thrown.
     */
    protected void setViewIds(int tabViewId,int viewPagerId){
        this.tabViewId=tabViewId;
        this.viewPagerId=viewPagerId;
    }

    private View tabView;

    public View getTabView(){
        return tabView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化tab对象，必须在这里初始化tab对象，里面包括了tab名称、对应的fragment对象
        if (tabFragmentClasses.isEmpty()) {
            // onDestroyView clears the class map but not tabCount, so resetting the count here
            // makes a re-run of initTabs number its tabs from 0 again.
            tabCount = 0;
        }
        initTabs(savedInstanceState);

        //Fragment重新创建的处理
        if (savedInstanceState != null) {
            // On recreation the child fragment manager has already restored the tabs under tags
            // KtvSwipeFragmentTag_0..n-1. They are reused instead of being built anew, and a tag
            // that is not found leaves a gap in the map.
            currentTabIndex = savedInstanceState.getInt(KTV_SWIPE_TAB_CURRENT_INDEX);
            int totalTabCount = savedInstanceState.getInt(FLAG_TAB);
            for (int i = 0; i < totalTabCount; i++) {
                String tag = SWIPE_FRAGMENT_TAG + i;
                KtvSwipeBaseFragment swipeFragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag(tag);
                if (swipeFragment != null) {
                    swipeFragments.put(i, swipeFragment);
                }
            }
        }else{
            initFragmentsInstance();
        }

        // The ids are checked only after initTabs and fragment creation, so setViewIds may also be
        // called inside initTabs.
        if (tabViewId == 0 || viewPagerId == 0) {
            throw new RuntimeException("Your content must have a SwipeTabView whose id attribute is " +
                                               "'R.id.ktv_tab_view' and SwipeViewPage whose id attribute is " +
                                               "'R.id.ktv_swipe_viewpage'");
        }

        findTabView(view);
        setupSwipeViews();
        initDelegates();

        // The current tab is activated only once the title delegate reports it is ready, not
        // straight after the pager is set up.
        getTitleDelegate().setReadyCallback(new TitleDelegate.ReadyCallback() {
            @Override
            public void onReady() {
                //tab准备就绪之后，激活tab对应的fragment
                activateFragment(currentTabIndex);
            }
        });
    }

    /**
     * 初始化fragment对象
     */
    protected void initFragmentsInstance(){
        // Needs non-null arguments. An index in the arguments overrides currentTabIndex; otherwise
        // the current value is kept.
        currentTabIndex=getArguments().getInt(KTV_SWIPE_TAB_CURRENT_INDEX,currentTabIndex);

        for (Map.Entry<Integer, Class<? extends KtvSwipeBaseFragment>> entry : tabFragmentClasses.entrySet()) {
            int key = entry.getKey();
            Class<? extends KtvSwipeBaseFragment> ktvSwipeBaseFragmenClass = entry.getValue();
            KtvSwipeBaseFragment ktvSwipeBaseFragment=null;
            try {
                // Needs an accessible no-arg constructor. Any exception leaves the fragment null,
                // which then ends in the RuntimeException below.
                ktvSwipeBaseFragment = ktvSwipeBaseFragmenClass.newInstance();

                swipeFragments.put(key,ktvSwipeBaseFragment);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(ktvSwipeBaseFragment==null){
                throw new RuntimeException("fragmentClass param in addFragment method must extends KtvSwipeBaseFragment");
            }
        }
    }

    private void findTabView(View view) {
        tabView = view.findViewById(tabViewId);
    }

    /** The tab fragment shown now, or null. */
    public KtvSwipeBaseFragment getCurrentFragment() {
        return getSelectedFragment();
    }

    public KtvSwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    protected KtvSwipeBaseFragment getSelectedFragment() {

        // Gives null for an index that has no fragment, for example a gap left by a tag that was
        // not restored.
        if (swipeFragments != null && swipeFragments.containsKey(currentTabIndex)) {
            return swipeFragments.get(currentTabIndex);
        }

        return null;
    }


    /**
     * Does nothing when no fragments exist, which leaves swipeDelegate null, so selectTab,
     * scrollTabTo and onNewBundle then skip the pager.
     */
    protected void setupSwipeViews() {
        if (swipeFragments == null || swipeFragments.size() == 0) {
            return;
        }

        swipeDelegate = new KtvSwipeDelegate(this,this);

        swipeDelegate.setViewIds(tabViewId,viewPagerId);

        // The page count is the number of built fragments, which after a partial restore can be
        // lower than tabCount.
        swipeDelegate.setPageCount(swipeFragments.size());

        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        KtvSwipeDelegate.SwipeTabBuilder tabBuilder = new KtvSwipeDelegate.SwipeTabBuilder();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {

            final KtvSwipeBaseFragment fragment = entry.getValue();

            if (fragment == null) {
                return;
            }
            int key = entry.getKey();
            final String fragmentTag = SWIPE_FRAGMENT_TAG + key;

            // Arguments already on the fragment win, then the Bundle registered for its index, and
            // otherwise a copy of the container's arguments.
            if (fragment.getArguments() == null) {
                if (tabArguments != null && tabArguments.get(key) != null) {
                    fragment.setArguments(tabArguments.get(key));
                } else {
                    fragment.setArguments(new Bundle(getArguments()));
                }
            }

            // A fragment still held by the child manager under this tag is re-attached, so it is
            // not added a second time.
            final KtvSwipeBaseFragment fragmentCache = (KtvSwipeBaseFragment) getChildFragmentManager()
                    .findFragmentByTag(fragmentTag);

            if (fragmentCache != null) {
                //如果该fragment已经被add到fragmentmanger中了，那么就做一个attach功能，显示xml里面对应viewpager的那个view
                fragmentTransaction.attach(fragmentCache);
            } else {
                //如果不存在，做一个add功能，add到xml里面对应viewpager的那个view
                fragmentTransaction.add(viewPagerId, fragment, fragmentTag);
            }
            if(hostFragment!=null){
                fragment.setHostFragment(hostFragment);
            }
            if (tabListener != null) {
                fragment.onFragmentAttached(tabListener);
            }
            //保存该tab对应的fragment对象、fragment tag以及其显示的文本等属性
            tabBuilder.addTab(fragment, tabTitles.get(key), fragmentTag);

        }

        // All adds and attaches are run at once, so the fragments are in the manager before the
        // delegate receives the tabs and selects the current item.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        swipeDelegate.setTabs(tabBuilder);


        // Selects the saved or argument index without animation.
        swipeDelegate.setCurrentItem(currentTabIndex,false);
    }

    protected void selectTab(int index) {
        if (swipeDelegate != null) {
            swipeDelegate.setCurrentItem(index,false);
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        //解决了新收到bundle的时候，fragment是否初始化成功的逻辑

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onNewBundle(arguments);
        }


        if(getArguments()!=null&&getArguments().containsKey(KTV_SWIPE_TAB_CURRENT_INDEX)){
            currentTabIndex = getArguments().getInt(KTV_SWIPE_TAB_CURRENT_INDEX, currentTabIndex);
        }

        if(swipeDelegate != null){
            swipeDelegate.setCurrentItem(currentTabIndex, false);
        }
    }

    protected void scrollTabTo(int index, boolean smoothScroll, int delayMillis) {
        if (swipeDelegate != null) {
            swipeDelegate.scrollToTab(index, smoothScroll, delayMillis);
        }
    }

    /** The same tabs by their other names: the tab bar and pager views, and the tabs. */
    protected void setTabWidgets(int tabViewId, int viewPagerId) {
        setViewIds(tabViewId, viewPagerId);
    }

    protected void addTab(CharSequence tabTitle, Class<? extends KtvBaseFragment> fragmentClass) {
        addTab(tabTitle, fragmentClass, null);
    }

    /**
     * A tab of any module screen: a KtvSwipeBaseFragment is the tab itself, any other screen is
     * shown inside a {@link KtvTabFragmentHolder}.
     */
    @SuppressWarnings("unchecked")
    protected void addTab(CharSequence tabTitle, Class<? extends KtvBaseFragment> fragmentClass, Bundle arg) {
        // A KtvSwipeBaseFragment subclass becomes a tab directly. Any other class is wrapped in a
        // KtvTabFragmentHolder that gets the class name under KEY_TAB_CLASS.
        if (KtvSwipeBaseFragment.class.isAssignableFrom(fragmentClass)) {
            addTabFragment(tabTitle, (Class<? extends KtvSwipeBaseFragment>) fragmentClass, arg);
            return;
        }
        // The class name is written into the caller's own Bundle when one is given. Otherwise it
        // goes into a copy of the container's arguments, or into a new Bundle when there are none.
        Bundle holderArgs = arg != null ? arg : (getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        holderArgs.putString(KtvTabFragmentHolder.KEY_TAB_CLASS, fragmentClass.getName());
        addTabFragment(tabTitle, KtvTabFragmentHolder.class, holderArgs);
    }

    /** The statistics source the screen's pages report under. */
    protected int sourceType;

    protected void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** A screen that every tab gets through onFragmentAttached when the tabs are set up. */
    private KtvBaseFragment tabListener;

    /**
     * Only tabs set up after this call receive the listener through onFragmentAttached in
     * setupSwipeViews.
     */
    protected void registerTablListener(KtvBaseFragment listener) {
        this.tabListener = listener;
    }

    protected void addTabFragment(CharSequence tabTitle, Class<? extends KtvSwipeBaseFragment> fragmentClass
    ) {
        addTabFragment(tabTitle, fragmentClass, null);
    }

    protected void addTabFragment(CharSequence tabTitle, Class<? extends KtvSwipeBaseFragment> fragmentClass,
                                  Bundle arg
    ) {
        if (DebugLog.isDebug) {
            DebugLog.log(TAG, " addTabFragment:" + tabCount);
        }

        // Titles are compared with equals; a null tabTitle is never treated as a duplicate.
        // A repeated title is dropped before its class and Bundle are stored.
        for (CharSequence title : tabTitles.values()) {
            if (title != null && title.equals(tabTitle)) return;
        }

        // For example, addTabFragment("A"), then ("B", b), then ("A") gives indexes 0 and 1 and
        // tabArguments {1: b}, drops the third call, and leaves tabCount at 2.
        tabFragmentClasses.put(tabCount,fragmentClass);

        if (arg != null) {
            if (tabArguments == null) {
                tabArguments = new LinkedHashMap<Integer, Bundle>();
            }

            tabArguments.put(tabCount, arg);
        }

        tabTitles.put(tabCount, tabTitle);
        tabCount++;
    }


    /**
     * 激活指定序号的tab对应的fragment
     *
     * @param position tab的序号
     */
    protected void activateFragment(int position) {

        // Unknown or empty indexes are ignored, so this is safe to call before the tabs exist.
        if (swipeFragments == null || !swipeFragments.containsKey(position)) {
            return;
        }

        KtvSwipeBaseFragment fragment = swipeFragments.get(position);
        if (fragment == null) {
            return;
        }

        fragment.activate();
    }

    /**
     * 切换到指定tab
     */
    public void switchToTab(int position){
        // Re-selecting the current index does nothing. An index with no entry deselects every tab
        // and leaves currentTabIndex unchanged.
        if(currentTabIndex!=position){
            Iterator<Map.Entry<Integer, KtvSwipeBaseFragment>> iterator = swipeFragments.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Integer, KtvSwipeBaseFragment> entry = iterator.next();
                KtvSwipeBaseFragment fragment = entry.getValue();
                if(position==entry.getKey()){
                    fragment.setTabSelected(true);
                    currentTabIndex=position;
                }else{
                    fragment.setTabSelected(false);
                }
            }
        }
    }

    /**
     * Until the container view has been laid out, the change is posted to the view's queue so
     * onTabChanged and onTabPageChanged run after set-up. Either way they run in that order.
     */
    public void onPageSelected(final int position) {
        if (getView() != null && !android.support.v4.view.ViewCompat.isLaidOut(getView())) {
            // the pager picks the first tab while the screen is still setting up its views (in its
            // onViewCreated): the tab change is told once that set-up is done
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onTabChanged(position);
                    onTabPageChanged(position);
                }
            });
            return;
        }
        onTabChanged(position);
        onTabPageChanged(position);
    }

    /** The pager settled on the page at position (after onTabChanged). */
    protected void onTabPageChanged(int position) {
    }

    /** The id of the view the tab pages are shown in, when the screen names one (0: the pager). */
    protected int contentId;

    protected void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /** The pager moved to the tab at index. */
    public void onTabChanged(int index) {
        // Subclasses that override this should call super, or currentTabIndex and the tabs'
        // selected flags stop following the pager.
        switchToTab(index);
    }

    /** A tab's list was scrolled to its bottom; screens with a collapsing header follow it. */
    public void onEvent(com.zaltatro.ktv.android.event.song.ScrollToBottomEvent event) {
    }

    /** Screens that read their arguments while registering tabs do both here (see initTabs). */
    public void readArgumentsAndInitTabs(Bundle savedInstanceState) {
    }

    /** Whether tabs load their data only when first shown. */
    protected boolean lazyLoadEnable() {
        return false;
    }

    /** Screens with a swipe delegate of their own create it here. */
    protected void initKtvSwipeDelegate() {
    }

    /** Whether the screen is shown without its title bar. */
    protected boolean isNoTitleNavView() {
        return false;
    }

    /** Shows the current tab in the tab views (after the screen set up its own swipe delegate). */
    protected void initSwipeView() {
        selectTab(currentTabIndex);
    }

    /** Activates the current tab so it loads its data. */
    protected void initSwipeData() {
        activateFragment(currentTabIndex);
    }

    /** The tab that takes the title bar's search: the current one (null before the tabs exist). */
    public KtvSwipeBaseFragment getSearchView() {
        return getCurrentFragment();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }




    /**
     * This and the lifecycle overrides below call super first, then pass the same call to every
     * tab that exists and is still alive.
     */
    @Override
    public void setInvokeFragmentFirstStartBySelf(){
        super.setInvokeFragmentFirstStartBySelf();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.setInvokeFragmentFirstStartBySelf();
        }
    }

    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.setFragmentFirstStartInvoked();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onFragmentFirstStart();
        }
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onFragmentRestart();
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onFragmentStop();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onFragmentPause();
        }
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);

        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }
            value.onScreenStateChanged(state);
        }
    }

    /**
     * 返回当前可见的Fragment
     */
    public KtvSwipeBaseFragment getActiveFragment() {
        if(swipeFragments != null&&swipeFragments.containsKey(currentTabIndex)){
            return swipeFragments.get(currentTabIndex);
        }else {
            return null;
        }
    }

    /**
     * The current live tab gets the key first; the container's own handling runs only when the tab
     * returns false. The next three methods work the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AbsFrameworkFragment activeFragment = getActiveFragment();
        if (activeFragment != null && activeFragment.isAlive()) {
            if (activeFragment.onKeyDown(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment activeFragment = getActiveFragment();
        if (activeFragment != null && activeFragment.isAlive()) {
            if (activeFragment.onKeyLongPress(keyCode, event))
                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment activeFragment = getActiveFragment();
        if (activeFragment != null && activeFragment.isAlive()) {
            if (activeFragment.onKeyMultiple(keyCode, repeatCount, event))
                return true;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment activeFragment = getActiveFragment();
        if (activeFragment != null && activeFragment.isAlive()) {
            if (activeFragment.onKeyUp(keyCode, event))
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            KtvSwipeBaseFragment value = entry.getValue();
            if (value == null || !value.isAlive()) {
                continue;
            }

            value.updateSkin();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // tabCount is saved rather than the map size, so onViewCreated probes one tag per
        // registered index when it restores.
        outState.putInt(KTV_SWIPE_TAB_CURRENT_INDEX, currentTabIndex);
        outState.putInt(FLAG_TAB, tabCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * tabArguments and tabCount are kept here. tabCount is reset by onViewCreated when the class
     * map is found empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(tabFragmentClasses != null){
            tabFragmentClasses.clear();
        }

        if (swipeFragments != null) {
            swipeFragments.clear();
        }

        if (tabTitles != null) {
            tabTitles.clear();
        }
    }

    /**
     * Removes each child tagged 0..size-1, each in its own transaction run at once, then clears
     * all maps and the count, so tabs added afterwards start again at index 0.
     */
    public void resetTab(){
        this.tabCount = 0;

        int size = tabFragmentClasses != null ? tabFragmentClasses.size() : 0;
        for(int i = 0; i < size; i++){
            final String fragmentTag = SWIPE_FRAGMENT_TAG + i;
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            KtvSwipeBaseFragment fragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
            if(fragment != null){
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        if (tabFragmentClasses != null) {
            tabFragmentClasses.clear();
        }

        if (swipeFragments != null) {
            swipeFragments.clear();
        }

        if (tabTitles != null) {
            tabTitles.clear();
        }

        if (tabArguments != null) {
            tabArguments.clear();
        }
    }
}
