/*
 * Hosts a swipe-tab screen with one AuditionRankFragment per group returned by GroupListProtocol
 * for the current activity. onViewCreated takes tab, title and activity from saved state, or from
 * arguments, which also give the group to preselect, and then requests the groups. A successful
 * reply is posted to the UI handler as message 48025. handleMessage then runs createFragments, and
 * setupTabs attaches the tabs to the child fragment manager and wires KtvSlideSwipeDelegate.
 * Lifecycle and first-start signals are forwarded to every tab. Page selection keeps currentTab in
 * step and tells tabs when they become visible, which starts each tab's first load.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.audition.GroupInfo;
import com.zaltatro.dto.sing.audition.GroupList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.audition.GroupListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvSlideSwipeDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class AuditionRankMainFragment extends KtvBaseTitleFragment implements
        KtvSlideSwipeDelegate.OnSwipeTabSelectedListener {

    /**
     * Group names in group-list order, skipping null entries; they serve both as tab labels and as
     * child fragment tags.
     */
    private List<CharSequence> titles;

    /**
     * One tab per group entry; null until the group list has been handled.
     */
    private KtvSwipeBaseFragment[] fragments;

    private KtvSlideSwipeDelegate swipeDelegate;

    private KtvEmptyView emptyView;

    private GroupList groupList;
    /**
     * Index of the selected tab; it is saved across recreation and clamped in setupTabs.
     */
    private int currentTab = 0;
    /**
     * Group to preselect, where 0 means none; it is read only from arguments, so a recreated
     * instance starts with 0.
     */
    private int groupId;
    private String title;
    /**
     * Prevents overlapping group requests; a retry tap during a pending request only shows the
     * loading state.
     */
    private boolean requesting = false;
    private int activityId = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeDelegate != null) {
            swipeDelegate.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ao, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleDelegate();
        // Saved state takes precedence over arguments, since it holds the tab the user last had
        // selected.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("Current_Tab", 0);
            title = savedInstanceState.getString("audition_title");
            activityId = savedInstanceState.getInt("activity_Id", 0);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                currentTab = args.getInt("Current_Tab", 0);
                groupId = args.getInt("cur_group_id", 0);
                title = args.getString("audition_title");
                activityId = args.getInt("activity_Id", 0);
            }
        }
        // The fallback is resolved once here, and the resolved value is passed to every tab
        // through its arguments.
        if (activityId == 0) {
            activityId = AuditionPreference.getInstance().getActivityId();
        }
        getTitleDelegate().setTitle(title);
        getTitleDelegate().enableSearch();
        emptyView = (KtvEmptyView) view.findViewById(R.id.ha);
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                requestGroups();
            }
        });
        requestGroups();
    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        Bundle bundle = new Bundle();
        bundle.putInt("key_page_from", 2);
        bundle.putInt("from_section", 0);
        FragmentLauncher.start(OrganizationSearchFragment.class, bundle);
    }

    /**
     * On success the list is handed to handleMessage through the UI handler instead of being
     * applied here. On failure the callback hides the tabs and shows the error view directly.
     */
    private void requestGroups() {
        if (!requesting) {
            requesting = true;
            new GroupListProtocol(context).loadGroupList(activityId,
                    new GroupListProtocol.GroupListCallback() {

                        @Override
                        public void onSuccess(GroupList list) {
                            requesting = false;
                            Message msg = getUiHandler().obtainMessage();
                            // group list loaded
                            msg.what = 48025;
                            msg.obj = list;
                            sendMessageExcuteAfterFirstStart(getUiHandler(), msg);

                        }

                        @Override
                        public void onFail(int what, String message,
                                      ProtocolError error) {
                            requesting = false;
                            setTabVisibility(View.GONE);
                            emptyView.showError();

                        }
                    });
        }

    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            // Handles the message posted by requestGroups; if the fragment is no longer alive, the
            // views are left untouched.
            if (msg.what == 48025) {
                if (msg.obj instanceof GroupList) {
                    if (isAlive()) {
                        GroupList glist = (GroupList) msg.obj;
                        // An empty list shows the empty view, because createFragments and
                        // setupTabs both build nothing for it.
                        if (!CollectionUtils.isEmpty(glist.getGroupList())) {
                            setTabVisibility(View.VISIBLE);
                            emptyView.hideAllView();
                            groupList = glist;
                            createFragments();
                            setupTabs();
                        } else {
                            emptyView.showEmpty();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
    }

    /**
     * Does nothing until setupTabs has created swipeDelegate, so a failure before the first
     * successful load cannot hide the tabs.
     */
    private void setTabVisibility(int visibility) {
        if (swipeDelegate != null &&
                swipeDelegate.getmSwipeTabView() != null) {
            swipeDelegate.getmSwipeTabView().setVisibility(visibility);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (swipeDelegate != null) {
            swipeDelegate.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (swipeDelegate != null) {
            swipeDelegate.onViewShowFinish();
        }
    }

    /**
     * Propagates this flag to every existing tab so their first-start handling matches this
     * fragment's.
     */
    @Override
    public void setInvokeFragmentFirstStartBySelf() {
        super.setInvokeFragmentFirstStartBySelf();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.setInvokeFragmentFirstStartBySelf();
                }
            }
        }
    }

    /**
     * Marks first start as done for this fragment and for every existing tab.
     */
    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.setFragmentFirstStartInvoked();
                }
            }
        }
    }

    /**
     * Only live tabs receive resume, pause and restart callbacks; null slots are skipped.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onPersistentFragmentRestart();
                }
            }
        }
    }

    @Override
    public void scrollCurrentToTop() {
        if (fragments == null) {
            return;
        }
        // Relies on currentTab being in range, which setupTabs ensures after clamping.
        KtvSwipeBaseFragment fragment = fragments[currentTab];
        if (fragment != null && fragment.isAlive()) {
            fragment.scrollToTop();
        }
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    public boolean canSlide() {
        return false;
    }

    /**
     * groupId is not saved, so after recreation the tab comes from Current_Tab alone.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("activity_Id", activityId);
        outState.putInt("Current_Tab", currentTab);
        if (title != null) {
            outState.putString("audition_title", title);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Must follow createFragments because it reads fragments. It builds titles, gives
     * argument-less tabs a copy of this fragment's arguments, and attaches the tabs, which may
     * swap in restored instances. It then builds the delegate, clamps and selects currentTab, and
     * marks the selected tab visible.
     */
    private void setupTabs() {
        if (groupList != null && !CollectionUtils.isEmpty(groupList.getGroupList())) {
            List<GroupInfo> grouplist = groupList.getGroupList();
            titles = new ArrayList<CharSequence>();
            for (GroupInfo info : grouplist) {
                if (info != null) {
                    titles.add(info.getGroupName());
                }
            }

            for (KtvSwipeBaseFragment fragment : fragments) {
                // A tab whose GroupInfo was null got no arguments in createFragments.
                if (fragment != null && fragment.getArguments() == null) {
                    Bundle mArgs = new Bundle(getArguments());
                    fragment.setArguments(mArgs);

                }
            }

            // Attaching first lets restored instances replace array entries before they are handed
            // to the delegate.
            attachFragments();

            swipeDelegate = new KtvSlideSwipeDelegate(this, this);
            swipeDelegate.init(R.id.h9, R.id.h_);
            // Setting the limit to the tab count keeps every tab's page alive offscreen.
            swipeDelegate.setOffscreenPageLimit(fragments.length);

            KtvSlideSwipeDelegate.SwipeDelegateInfo tabInfos = new KtvSlideSwipeDelegate.SwipeDelegateInfo();
            for (int index = 0; index < fragments.length && index < titles.size(); index++) {
                tabInfos.addFragment(fragments[index], titles.get(index), titles.get(index).toString());
            }
            swipeDelegate.initData(tabInfos);

            // Example: a saved tab index of 5 with 3 groups falls back to tab 0.
            if (currentTab < 0 || currentTab >= fragments.length) {
                currentTab = 0;
            }
            KtvSwipeBaseFragment fragment = fragments[currentTab];
            swipeDelegate.setCurrentItem(currentTab, false);

            if (fragment != null) {

                fragment.setHidden(false);
                // onPageSelected only reacts to a change of position, so this call is what starts
                // the first load for the initially selected tab.
                fragment.onVisibilityChanged(true);
            }

        }

    }

    /**
     * Creates a fresh AuditionRankFragment per group entry and moves currentTab to the entry
     * matching a nonzero groupId. Example: groupId 7 at index 2 gives currentTab 2. If several
     * entries match, the last one wins.
     */
    private void createFragments() {
        if (groupList != null && !CollectionUtils.isEmpty(groupList.getGroupList())) {
            List<GroupInfo> list = groupList.getGroupList();
            fragments = new KtvSwipeBaseFragment[groupList.getGroupList().size()];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = new AuditionRankFragment();
                GroupInfo info = list.get(i);
                if (info != null) {
                    if (info.getGroupId() == groupId && groupId != 0) {
                        currentTab = i;
                    }
                    Bundle args = new Bundle();
                    args.putInt("groupId", list.get(i).getGroupId());
                    args.putString("groupName", list.get(i).getGroupName());
                    args.putInt("activity_Id", activityId);
                    fragments[i].setArguments(args);
                }
            }
        }

    }

    /**
     * Tags are group names. Children that the fragment manager restored under the same tag are
     * reattached and reused, and their needLoad is set to true; other tabs are added as new.
     */
    private void attachFragments() {
        if (fragments != null) {
            Fragment tabFragment;
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            for (int index = 0; index < fragments.length && index < titles.size(); index++) {
                String tag = titles.get(index).toString();
                tabFragment = manager.findFragmentByTag(tag);
                // reuse a tab fragment restored by the fragment manager
                if (tabFragment != null && tabFragment instanceof AuditionRankFragment) {
                    DebugLog.log("auditionRankMainFragment::restoreFragment");
                    AuditionRankFragment restoredFragment = (AuditionRankFragment) tabFragment;
                    restoredFragment.setNeedLoad(true);
                    fragments[index] = restoredFragment;
                    ft.attach(restoredFragment);
                } else {
                    ft.add(R.id.h_, fragments[index], tag);
                }
            }
            // Pending transactions are executed immediately so that all tabs are attached before
            // the delegate is initialized.
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs only when the position changes. Each live tab is told whether it is now visible, and
     * currentTab moves only if the target tab is alive.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentTab != position) {
            KtvStatistics.onEvent(context, "ktv_schoolpk_situation_zone");
            for (int index = 0; index < fragments.length; index++) {
                KtvSwipeBaseFragment fragment = fragments[index];
                if (fragment != null && fragment.isAlive()) {
                    if (position == index) {
                        fragment.onVisibilityChanged(true);
                        currentTab = position;
                    } else {
                        fragment.onVisibilityChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Updates currentTab after the page animation ends, provided the target tab is alive.
     */
    @Override
    public void onPageSelectedAfterAnimation(int position) {
        for (int index = 0; index < fragments.length; index++) {
            KtvSwipeBaseFragment fragment = fragments[index];
            if (fragment != null && fragment.isAlive()) {
                if (position == index) {
                    currentTab = position;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * getTab and setTab dereference swipeDelegate, so they may only be called after the group list
     * has loaded.
     */
    public int getTab() {
        return swipeDelegate.getCurItem();
    }

    public void setTab(int tab) {
        swipeDelegate.setCurrentItem(tab, false);
    }
}
