/*
 * Hosts a two-tab page under a title bar: the latest-works child at index 0 and the followed child
 * at index 1. Its children are created fresh or recovered from the child fragment manager,
 * attached under fixed tags and handed to a KtvSwipeDelegate. The shared state is currentTabIndex,
 * which is saved and restored with the instance state and changed by selectTab. New bundles, title
 * clicks and key events go to the child it points at. Framework lifecycle, screen and skin
 * callbacks are forwarded to every child that is alive. Most methods rely on fields that
 * onViewCreated fills in, so they assume it has already run.
 */
package com.zaltatro.ktv.android.dynamic;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dexload.DexLoader2;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.KtvTitleDelegate;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.push.KtvMessagePush;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友主界面 包含最新作品和关注两个子页面
 */
public class FriendMainFragment extends KtvBaseTitleFragment implements
        KtvSwipeDelegate.OnSwipeListener {
    /** 记录当前的tabIndex */
    private int currentTabIndex = 0;
    /** 子页面fragment列表 */
    private KtvSwipeBaseFragment[] fragments;
    /** slidingtab对应的title */
    private List<CharSequence> titles;
    /**
     * Built in onViewCreated; onNewBundle, showPendingTip, updateAttentionCount and selectTab use
     * it without a null check.
     */
    private KtvSwipeDelegate swipeDelegate;
    /**
     * When true, the next onFragmentShown opens ZoneSettingFragment once and then clears the flag.
     */
    private boolean shouldOpenZoneSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bs,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar(view);

        // On recreation the saved tab index is read back, and the children that the child fragment
        // manager recreated are looked up by tag instead of being built again.
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt("key_current_tab_index");
            restoreFragments();
        } else {
            initFragments();
        }
        // A child that has no arguments gets a copy of this fragment's arguments; restored
        // children keep the ones they already had.
        for (int i = 0; i < fragments.length; i++) {
            AbsFrameworkFragment f = fragments[i];
            if (f != null && f.getArguments() == null) {
                f.setArguments(new Bundle(getArguments()));
            }
        }
        // Children are attached or added before the tabs are built, so the tab list refers to
        // instances that are already in the fragment manager.
        commitFragments();

        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        titles = new ArrayList<CharSequence>();
        titles.add("最新作品");
        titles.add("关注");

        // Tab order, array index and tag must agree: index 0 is "fragment_opus" and index 1 is
        // "fragment_friend", here and also in commitFragments and restoreFragments.
        swipeDelegate = new KtvSwipeDelegate(this, this);
        swipeDelegate.setViewIds(R.id.k8, R.id.k9);
        swipeDelegate.setTabCount(fragments.length);
        KtvSwipeDelegate.TabInfoList tabs = new KtvSwipeDelegate.TabInfoList();
        tabs.addTab(fragments[0], titles.get(0), "fragment_opus");
        tabs.addTab(fragments[1], titles.get(1), "fragment_friend");
        swipeDelegate.setTabs(tabs);
        // Reselects the saved tab, or tab 0 on a fresh start.
        swipeDelegate.setCurrentTab(currentTabIndex, false);

        // Tapping the title calls onTabActivated on whichever child is currently selected.
        getTitleDelegate().setOnTitleClickListener(new KtvTitleDelegate.OnTitleClickListener() {
            public void onTitleClick() {
                activateFragment(currentTabIndex);
            }
        });
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each time this page is shown, the pending new-dynamic flag is cleared.
        KtvMessagePush.getInstance(activity).setHasNewDynamic(false);
        if (shouldOpenZoneSetting) {
            startFragment(ZoneSettingFragment.class, null);
            shouldOpenZoneSetting = false;
        }
    }

    private void initTitleBar(final View titleBarContent) {
        initTitleDelegate();
        getTitleDelegate().setTitle("动态");
        getTitleDelegate().setBackButtonVisible(false);
        getTitleDelegate().setRightIcon(R.drawable.adn);
        getTitleDelegate().showRightButton();
        getTitleDelegate().enableRightClick();
    }

    @Override
    protected void openAddFriend() {
        super.openAddFriend();
        // Without a login only a toast appears. With a login the target fragment class is loaded
        // by name and started with source 2. Any exception along the way, such as the class not
        // being found, shows the loader's error instead.
        if (!UserSession.isLogin()) {
            ToastUtil.showToast(activity, "请先登录");
        } else {
            try {

                Class<?> clazz = Class
                        .forName("com.zaltatro.android.userCenter.invite.addfriend.AddFriendFragment");

                Bundle args = new Bundle();
                args.putInt("source", 2);
                startFragment(clazz, args);
            } catch (Exception e) {
                DexLoader2.getInstance(getActivity()).showLoadError();
            }
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // Only the current tab is reselected, and the bundle goes to that child alone; any index
        // other than 0 or 1 forwards nothing. The red-dot check runs in every case.
        switch (currentTabIndex) {
            case 0:
                swipeDelegate.setCurrentTab(0, false);
                fragments[0].onNewBundle(args);
                break;
            case 1:
                swipeDelegate.setCurrentTab(1, false);
                fragments[1].onNewBundle(args);
                break;
            default:
                break;
        }
        showPendingTip();

    }

    /** 是否显示推送的红点提示 */
    private void showPendingTip() {
        // The push flag is consumed here and turned into a red dot on tab 0; selectTab removes the
        // dot once tab 0 is chosen.
        KtvMessagePush push = KtvMessagePush.getInstance(activity);
        if (push.getHasNewDynamic()) {
            push.setHasNewDynamic(false);
            swipeDelegate.showTabRedDot(0, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onViewCreated.
        outState.putInt("key_current_tab_index", currentTabIndex);
        super.onSaveInstanceState(outState);
    }

    /** 初始化所有fragment */
    private void initFragments() {
        fragments = new KtvSwipeBaseFragment[2];
        fragments[0] = new DynamicFriendsFragment();
        fragments[1] = new FriendAttentionListFragment();
    }

    @SuppressWarnings("unused")
    private void restoreFragments() {
        // The friend slot falls back to a new instance when its tag is not found, while the opus
        // slot keeps whatever the lookup returned.
        fragments = new KtvSwipeBaseFragment[2];
        KtvSwipeBaseFragment opus = (KtvSwipeBaseFragment) getChildFragmentManager()
                .findFragmentByTag("fragment_opus");
        KtvSwipeBaseFragment friend = (KtvSwipeBaseFragment) getChildFragmentManager()
                .findFragmentByTag("fragment_friend");
        fragments[0] = opus;
        fragments[1] = friend != null ? friend : new FriendAttentionListFragment();
    }

    public void onEventMainThread(com.zaltatro.ktv.android.event.friend.AttentionCountEvent event) {
        updateAttentionCount(event.getCount());
    }

    /**
     * A count of zero or less leaves the label as it is. Numbers above 99 are capped, for example
     * 150 gives "关注 99+". The span starts at index 3, right after the two characters and the
     * space, so only the number is shown at 12dp: for 7 the text is "关注 7" and the span covers
     * [3,4).
     */
    private void updateAttentionCount(int count) {
        if (count <= 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("关注 ");
        if (count > 99) {
            sb.append("99+");
        } else {
            sb.append(count);
        }
        TextView countTxv = (TextView) swipeDelegate.getTabView(1).findViewById(
                R.id.b_p);
        SpannableString sb2 = new SpannableString(sb);
        sb2.setSpan(new AbsoluteSizeSpan(12, true), 3, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countTxv.setText(sb2);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    private void clearViews() {
    }

    /** 提交所有fragment，已存在的attach，不存在的添加，然后commit */
    private void commitFragments() {
        // The tags are in array order. For each one, a fragment already held by the manager under
        // that tag is re-attached, otherwise the array's instance is added into container k9.
        // Nothing happens unless exactly two children exist.
        String[] tags = { "fragment_opus", "fragment_friend" };
        if (fragments != null && fragments.length == 2) {
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                String tag = tags[i];
                Fragment f = fm.findFragmentByTag(tag);
                if (f != null)
                    t.attach(f);
                else
                    t.add(R.id.k9, fragments[i], tag);
            }
            // Committing while allowing state loss means it can run after the state is saved, and
            // executePendingTransactions applies it right away instead of posting it.
            t.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /** 激活标签页 */
    private void activateFragment(int mCurrentTabIndex) {
        // Any index other than 0 or 1 is ignored.
        if (mCurrentTabIndex == 0) {
            fragments[0].onTabActivated();
        } else if (mCurrentTabIndex == 1) {
            fragments[1].onTabActivated();
        }
    }

    /**
     * Page-scroll callbacks from the swipe listener do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Each forwarding method below follows the same pattern: it calls the child's callback only
     * for entries that are non-null and alive, and does nothing before the array exists.
     */
    @Override
    public void setInvokeFragmentFirstStartBySelf() {
        super.setInvokeFragmentFirstStartBySelf();
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.setInvokeFragmentFirstStartBySelf();
                }
            }
        }

    }

    @Override
    public synchronized void setFragmentFirstStartInvoked() {
        super.setFragmentFirstStartInvoked();
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.setFragmentFirstStartInvoked();
                }
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onFragmentFirstStart();
                }
            }
        }
    }

    @Override
    public void onFragmentRestart() {
        // Only the live children receive restart; this method makes no super call.
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onFragmentRestart();
                }
            }
        }
    }

    @Override
    public void onFragmentStop() {
        // Only the live children receive stop; this method makes no super call.
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onFragmentStop();
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onFragmentResume();
                }
            }
        }

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        // Only the live children receive this restart; this method makes no super call.
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onPersistentFragmentRestart();
                }
            }
        }
    }

    /**
     * The screen state goes to this fragment first and then to each live child.
     */
    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        if (this.fragments != null) {
            AbsFrameworkFragment[] array = this.fragments;
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                AbsFrameworkFragment f = array[i];
                if (f != null && f.isAlive()) {
                    f.onScreenStateChanged(state);
                }
            }
        }

    }

    /**
     * Because && binds tighter than ||, the key goes first to the current live child. The parent
     * handles it when there is no such child or when the child returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = this.getCurrentFragment();
        return f != null && f.isAlive() && f.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = this.getCurrentFragment();
        return f != null && f.isAlive() && f.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment f = this.getCurrentFragment();
        return f != null && f.isAlive() && f.onKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment f = this.getCurrentFragment();
        return f != null && f.isAlive() && f.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Returns null while the array is unset or when the index is out of its range.
     */
    public AbsFrameworkFragment getCurrentFragment() {
        return this.fragments != null && this.currentTabIndex >= 0 && this.currentTabIndex < this.fragments.length ? this.fragments[this.currentTabIndex] : null;
    }
    @Override
    protected void onSkinAllChanged() {

        super.onSkinAllChanged();

        // Each live child is told to refresh its skin after this fragment has done so.
        for (KtvSwipeBaseFragment f : fragments) {
            if (f != null && f.isAlive()) {
                f.onSkinChanged();
            }
        }
    }

    @Override
    public void selectTab(int tabIndex) {
        if (currentTabIndex != tabIndex) {
            for (int i = 0; i < fragments.length; i++) {
                KtvSwipeBaseFragment f = fragments[i];
                if (f != null && f.isAlive()) {
                    if (tabIndex == i) {
                        f.setTabSelected(true);
                        currentTabIndex = tabIndex;
                        if (i == 0) {
                            swipeDelegate.showTabRedDot(i, false);
                        }
                    } else {
                        f.setTabSelected(false);
                    }
                }
            }
            KtvStatistics.onEvent(activity, "ktv_follow_feed",
                    (tabIndex + 1) + "");
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
