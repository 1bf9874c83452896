/*
 * Shows a ranking screen with one swipeable tab per group, after loading the group list for an
 * activity. onViewCreated reads the tab, activity and title from saved state, or from the
 * arguments on first creation, and then calls loadData. The loaded list comes back to
 * handleMessage as message 48025. handleMessage runs createFragments and then initTabs, which
 * build a page for each non-null group, attach the pages to the child fragment manager and hand
 * them to a KtvSlideSwipeDelegate. The lifecycle, visibility and scroll calls this fragment
 * receives are then passed on to its pages, and currentTab tracks the selected page throughout.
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

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.audition.GroupInfo;
import com.zaltatro.dto.sing.audition.GroupList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.audition.GroupListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvSlideSwipeDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级排行主Fragment
 */
public class AuditionSecondRankMainFragment extends KtvBaseTitleFragment implements
        KtvSlideSwipeDelegate.OnSwipeTabSelectedListener {
    /**
     * Holds one page per non-null group, in list order; it stays null until a non-empty list
     * arrives, so every forwarding method checks it first.
     */
    private KtvSwipeBaseFragment[] fragments;
    /**
     * Tab titles come from the non-null groups only, as the pages do, so both have the same
     * length; loops over both stop at the shorter length.
     */
    private List<CharSequence> titles;
    /**
     * Created only in initTabs, so it exists only after a non-empty group list has been shown.
     */
    private KtvSlideSwipeDelegate slideDelegate;
    private KtvEmptyView emptyView;
    private GroupList groupList;
    /**
     * Id of the group whose tab should open first; 0 means none, and createFragments then keeps
     * currentTab unchanged.
     */
    private int groupId;
    private String title;
    /**
     * Read only from the arguments and copied unchanged into each page's arguments as RANK_TYPE.
     */
    private boolean rankType = false;
    /**
     * Index into fragments and titles; it comes from saved state or the arguments, may be replaced
     * by createFragments, follows page selection and is saved in onSaveInstanceState.
     */
    private int currentTab = 0;

    /**
     * Set while a request is in flight so repeated loadData calls, such as retry clicks, start no
     * second request; both callbacks clear it.
     */
    private boolean loading = false;

    /**
     * 0 means no activity was given; onViewCreated then takes the id stored in AuditionPreference.
     */
    private int activityId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate exists only if tabs were built, so a view destroyed before loading finished
        // has nothing to release.
        if (slideDelegate != null) {
            slideDelegate.onDestroy();
        }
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
        // Saved state wins over the arguments; groupId and rankType are read only from the
        // arguments.
        if(savedInstanceState!=null){
            this.currentTab = savedInstanceState.getInt("Current_Tab", 0);
            activityId = savedInstanceState.getInt("activity_Id",0);
            title = savedInstanceState.getString("audition_title");
        }
        else{
            Bundle bd = getArguments();
            if (bd != null) {
                this.currentTab = bd.getInt("Current_Tab", 0);
                rankType = bd.getBoolean("RANK_TYPE", false);
                this.groupId = bd.getInt("cur_group_id", 0);
                activityId = bd.getInt("activity_Id",0);
                title = bd.getString("audition_title");
            }
        }
        showLoadingView();
        getTitleBar().setTitle(title);
        getTitleBar().showTitleBar();
        if(activityId==0){
            activityId = AuditionPreference.getInstance().getActivityId();
        }
        emptyView = (KtvEmptyView) view.findViewById(R.id.ha);
        emptyView.showLoading();
        // Tapping the error view retries the request; the loading flag drops taps made while a
        // request is still running.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();
    }

    /**
     * 搜索按钮
     */
    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        Bundle bundle = new Bundle();
        // The search page is opened with fixed origin values in its bundle.
        bundle.putInt("key_page_from", 2);
        bundle.putInt("from_section", 1);
        FragmentLauncher.startFragment(OrganizationSearchFragment.class, bundle);
    }

    private void loadData() {
        if (!loading) {
            loading = true;
            new GroupListProtocol(context).loadGroupList(activityId,new GroupListProtocol.GroupListCallback() {

                @Override
                public void onSuccess(GroupList groups) {
                    loading = false;
                    // The result is not applied in the callback; it is posted as message 48025
                    // through sendMessageExcuteAfterFirstStart, and handleMessage builds the tabs
                    // from it.
                    Message msg = getHandler().obtainMessage();
                    msg.what = 48025;
                    msg.obj = groups;
                    sendMessageExcuteAfterFirstStart(getHandler(), msg);
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ProtocolError se) {
                    // A failure only shows the error view, whose click listener calls loadData
                    // again.
                    loading = false;
                    emptyView.showError();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(slideDelegate!=null){
            slideDelegate.setUserVisibleHint(isVisibleToUser);
        }
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // If the list has not loaded yet there is no delegate, and first start is not passed on.
        if(slideDelegate!=null){
            slideDelegate.onViewShowFinish();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only pages that exist and report isAlive get the resume call; the same filter is used
        // for pause and restart.
        if(fragments!=null){
            for(KtvSwipeBaseFragment fragment : fragments){
                if(fragment!=null && fragment.isAlive()){
                    fragment.onFragmentResume();
                }
            }
        }
    }
    
    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if(fragments!=null){
            // Unlike the resume and pause forwarders, this marks every non-null page, alive or
            // not.
            for(AbsFrameworkFragment fragment : fragments){
                if(fragment!=null){
                    fragment.setFragmentFirstStartInvoked();
                }
            }
        }
    }
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if(fragments!=null){
            for(KtvSwipeBaseFragment fragment : fragments){
                if(fragment!=null && fragment.isAlive()){
                    fragment.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        if(fragments!=null){
            for(KtvSwipeBaseFragment fragment : fragments){
                if(fragment!=null && fragment.isAlive()){
                    fragment.onPersistentFragmentRestart();
                }
            }
        }
    }

    @Override
    public void scrollToTop() {
        // Before the first successful load there are no pages to scroll.
        if(fragments==null){
            return;
        }
        KtvSwipeBaseFragment fragment = fragments[currentTab];
        if(fragment!=null && fragment.isAlive()){
            fragment.scrollToTop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The title is saved only when present, so a restore without it reads null back.
        if(title != null){
            outState.putString("audition_title", title);
        }
        outState.putInt("Current_Tab", currentTab);
        outState.putInt("activity_Id",activityId);
        super.onSaveInstanceState(outState);
    }

    private void initTabs() {
        // A missing or empty list builds no tabs.
        if (groupList == null || CollectionUtils.isEmpty(groupList.getGroupList())) {
            return;
        }
        List<GroupInfo> groups = groupList.getGroupList();
        titles = new ArrayList<CharSequence>();
        for(GroupInfo group : groups){
            if(group != null){//防止数据错误,导致空指针问题
                titles.add(group.getGroupName());
            }
        }
        // Pages without arguments get a copy of this fragment's arguments instead.
        for(KtvSwipeBaseFragment fragment : fragments){
            if(fragment!=null && fragment.getArguments()==null){
                fragment.setArguments(new Bundle(getArguments()));
            }
        }
        // Attaching first lets restored pages replace their entries in fragments, so the delegate
        // receives the instances that are really in the fragment manager.
        attachFragments();
        slideDelegate = new KtvSlideSwipeDelegate(this,this);
        slideDelegate.init(R.id.h9, R.id.h_);
        // The limit equals the page count, so every tab's page is kept alive; with 4 groups the
        // limit is 4.
        slideDelegate.setOffscreenPageLimit(fragments.length);
        KtvSlideSwipeDelegate.SwipeDelegateInfo delegateInfo = new KtvSlideSwipeDelegate.SwipeDelegateInfo();
        for(int i=0;i<fragments.length&&i<titles.size();i++){
            // Each title is also the tag that attachFragments used for that page.
            delegateInfo.addFragment(fragments[i], titles.get(i), titles.get(i).toString());
        }
        slideDelegate.initData(delegateInfo);
        
        // onPageSelected ignores a position equal to currentTab, so the first page is shown and
        // marked visible here directly, without animation.
        KtvSwipeBaseFragment fragment = fragments[currentTab];
        slideDelegate.setCurrentItem(currentTab, false);
        if(fragment!=null){
            fragment.setHidden(false);
            fragment.onVisibilityChanged(true);
        }
    }

    /**
     * 创建选项卡依赖的页面对象
     */
    private void createFragments() {
        if (groupList == null || CollectionUtils.isEmpty(groupList.getGroupList())) {
            return;
        }
        // Null groups are dropped here as well as in initTabs, so page index i and title index i
        // refer to the same group.
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        for(GroupInfo group : groupList.getGroupList()){
            if(group != null){
                groups.add(group);
            }
        }
        fragments = new KtvSwipeBaseFragment[groups.size()];
        for(int i=0;i<fragments.length;i++){
            fragments[i] = new AuditionSecondRankFragment();
            GroupInfo group = groups.get(i);
            if(group!=null){
                // For example, if groupId is 12 and the third non-null group has id 12, currentTab
                // becomes 2; when groupId is 0 nothing matches.
                if (group.getGroupId() == (this.groupId) && (this.groupId != 0)) {
                    currentTab = i;
                }
                // Each page gets its own group id and name, plus the screen's rank type and
                // activity id.
                Bundle bd = new Bundle();
                bd.putInt("groupId", groups.get(i).getGroupId());
                bd.putString("groupName", groups.get(i).getGroupName());
                bd.putBoolean("RANK_TYPE", rankType);
                bd.putInt("activity_Id",activityId);
                fragments[i].setArguments(bd);
            }
        }
    }
    
    private void attachFragments(){
        if(fragments!=null){
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String fragmentTag;
            Fragment restoredFragment;
            for(int i=0;i<fragments.length&&i<titles.size();i++){
                fragmentTag = titles.get(i).toString();
                // A page restored under the same tag (the group name) is reused in place of the
                // new instance and set back to first-load, and it is attached; otherwise the new
                // page is added to container R.id.h_ under that tag.
                restoredFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if(restoredFragment!=null && restoredFragment instanceof AuditionSecondRankFragment){//fragment状态恢复
                    DebugLog.log("auditionRankMainFragment::restoreFragment");
                    AuditionSecondRankFragment restoredFragmentRef = (AuditionSecondRankFragment)restoredFragment;
                    fragments[i] = restoredFragmentRef;
                    restoredFragmentRef.setFirstLoad(true);
                    transaction.attach(restoredFragmentRef);
                } else {
                    transaction.add(R.id.h_, fragments[i], fragmentTag);
                }
            }
            // commitAllowingStateLoss lets the commit go ahead even after state has been saved,
            // and executePendingTransactions applies it at once, so the pages are in the manager
            // before the delegate is built.
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current tab does nothing; otherwise a statistics event is logged, the
        // chosen alive page is marked visible and the rest hidden, and currentTab moves only if
        // the chosen page is alive.
        if(currentTab != position){
            KtvStatistics.onEvent(context, "ktv_schoolpk_situation_zone");// 切换标签
            for(int i=0;i<fragments.length;i++){
                KtvSwipeBaseFragment fragment = fragments[i];
                if(fragment!=null && fragment.isAlive()){
                    if(position==i){
                        fragment.onVisibilityChanged(true);
                        currentTab = position;
                    } else {
                        fragment.onVisibilityChanged(false);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing here
    }

    @Override
    public void onPageSelectedAfterAnimation(int position) {
        // Records the settled position as currentTab, but only when the page at that position is
        // alive.
        for(int i=0;i<fragments.length;i++){
            KtvSwipeBaseFragment fragment = fragments[i];
            if(fragment!=null && fragment.isAlive()){
                if(position==i){
                    currentTab = position;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      //do nothing here
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
    
    public int getTab() {
        // Reads the delegate's current page, which exists only after initTabs has run.
        return slideDelegate.getCurItem();
    }
    
    public void setTab(int tab) {
        slideDelegate.setCurrentItem(tab, false);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The isAlive check drops a result that arrives after this fragment is gone.
        if (msg != null && msg.what == 48025 && msg.obj instanceof GroupList && isAlive()) {
            GroupList groups = (GroupList) msg.obj;
            this.groupList = groups;
            // createFragments must run first: initTabs iterates the pages and uses the
            // currentTab it chose. A list without groups leaves no pages and shows the empty view.
            createFragments();
            // createFragments leaves fragments null for an empty list and empty when every group
            // is null; in both cases the empty view is shown.
            if (groups != null && fragments != null && fragments.length > 0) {
                emptyView.hideAllView();
                initTabs();
            } else {
                emptyView.showEmpty();
            }
        }
    }

    private void showLoadingView() {
        // emptyView is set only in onViewCreated, so the call does nothing before that.
        if (emptyView != null) {
            emptyView.showLoading();
        }
    }
}
