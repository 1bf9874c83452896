/*
 * Shows two tabs, the recommended chorus list and the chorus-with-me list, under a chorus title.
 * The starting tab comes from the KEY_TAB_INDEX argument on first creation. When the fragment
 * starts on tab 0, or resumes on tab 0, it asks for the logged-in user's unread chorus count and
 * passes a positive count to scrollTabTo for tab 1. Pausing, or switching to tab 1, passes zero
 * instead. A guide banner linking to a how-to page stays visible until it has been clicked twice,
 * counted in a persisted setting. showGuide only starts an automatic login.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.config.RemoteConfig;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.opus.JoinMeChorusUnReadData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.UnreadChorusProtocol;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.KtvWebLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 合唱
 */
public class ChorusMainFragment extends KtvSwipeFragmentContainer {
    /**
     * Index of the tab to open first, 0 unless the arguments say otherwise; onFragmentFirstStart
     * reads it to decide whether to check for unread choruses.
     */
    private int entryType = 0;
    /**
     * In-memory copy of the persisted count of guide banner clicks.
     */
    private int freeStyleEnterNum;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b6, container, false);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.ju, R.id.jv);
        // The order of these calls sets the indices: recommended is 0 and with-me is 1, which are
        // the values used below.
        addTabFragment("推荐合唱", ChorusRecommendListFragment.class);
        addTabFragment("与我合唱", MyChorusFragment.class);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findTabView(view);
        // Only on fresh creation; after recreation the argument is not applied again and entryType
        // stays 0. getArguments() must not be null here.
        if (savedInstanceState == null) {
            entryType = getArguments().getInt(KtvIntent.KEY_TAB_INDEX, entryType);
            selectTab(entryType);
        }
        showGuide();
    }

    private void findTabView(View view) {
        getTitleDelegate().setTitle("合唱");
        final View guideView = view.findViewById(R.id.js);
        SkinTextWithDrawable skinTextWithDrawable = (SkinTextWithDrawable)view.findViewById(R.id.jt);
        skinTextWithDrawable.setSkinColorType(SkinColorType.GUIDE_TEXT);
        freeStyleEnterNum = ConfigManager.getInt("keyChorusFreeStyleEnterNum", 0);
        // Example: a stored count of 0 or 1 shows the banner, and 2 or more hides it.
        if (freeStyleEnterNum < 2) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isFastClick()) {
                    KtvStatistics.onEventWithValue(context, "ktv_click_how_to_chorus", "1");
                    String defaultUrl = ConfigKeyHelper.getDefaultValue(UrlConfigKeys.staticChorus);
                    String url = RemoteConfig.getInstance().getString(UrlConfigKeys.staticChorus);
                    // The remotely configured URL is used when it is not empty; otherwise the
                    // built-in default is used.
                    KtvWebLauncher.openUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
                    // The count is stored before the check, so the banner is hidden 1500ms after
                    // the second click, and stays hidden on later visits.
                    ConfigManager.putInt("keyChorusFreeStyleEnterNum", (++freeStyleEnterNum));
                    if (freeStyleEnterNum >= 2) {
                        getUiHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                guideView.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Only a start on the recommended tab looks for unread choruses.
        if (entryType == 0) {
            checkUnreadChorus();
        }
    }

    private void checkUnreadChorus() {
        // Requires a logged-in user with a positive id; otherwise no request is made.
        if (AccountManager.isLogin() && AccountManager.getCurrentUserId() > 0) {
            new UnreadChorusProtocol(context).loadUnreadChorus(AccountManager.getCurrentUserId(),
                    new UnreadChorusProtocol.Callback() {
                        @Override
                        public void onSuccess(JoinMeChorusUnReadData joinMeChorusUnReadData) {
                            // The callback may arrive after the fragment has gone, so the tab is
                            // updated only while it is still alive.
                            if (joinMeChorusUnReadData != null && isAlive()) {
                                int UnreadCount = joinMeChorusUnReadData.getUnreadcount();
                                if (UnreadCount > 0) {
                                    scrollTabTo(1, true, UnreadCount);
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg, ProtocolError error) {

                        }
                    });
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (currentTabIndex == 0 && isAlive()) {
            // The check is posted so it runs after the resume has finished, and only when tab 0 is
            // current.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    checkUnreadChorus();
                }
            });
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // Passes zero for tab 1 when the page pauses.
                scrollTabTo(1, false, 0);
            }
        });
    }

    private void showGuide() {
        // Tries to log in automatically only when that is possible, nobody is logged in and the
        // network is connected.
        if (AccountManager.canAutoLogin() && !AccountManager.isLogin() && NetworkUtils.isConnected(context)) {
            AccountManager.autoLogin(context);
        }
    }


    @Override
    public void switchToTab(int index) {
        super.switchToTab(index);
        if (index == 1) {
            KtvStatistics.onEvent(context, "ktv_click_join_starchorus_tab");
            // Opening the with-me tab logs a statistics event and passes zero for that tab.
            scrollTabTo(1, false, 0);
        }
    }
}
