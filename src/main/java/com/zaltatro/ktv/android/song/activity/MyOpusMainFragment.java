/*
 * Shows a two-tab screen, a feed tab and the current user's works tab, plus a singing-app
 * promotion bar whose behaviour comes from a server config. onViewCreated reports entry
 * statistics, creates an ApkDownloadHelper for a companion app package, requests the
 * CoverBarConfig and then wires the views. The config callback sets the promotion layout's
 * visibility and reads the install state into installType. The shared click listener and the
 * download dialog branch on coverBarConfig, installType and enterType. Event-bus handlers keep
 * opusNum and the install and download flags current, and the tab titles are rebuilt from opusNum.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.tabting.x.view.KGXRecCornerTextView;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.base.ktvplayingbar.KGCommonCircularImageView;
import com.zaltatro.common.base.ktvplayingbar.KtvProgressView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.download.ApkDownloadHelper;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.dynamic.DynamicFriendsFragment;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.config.CoverBarConfigRequest;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeOpusFragment;
import com.zaltatro.ktv.framework.common.utils.NumberFormatUtils;
import com.zaltatro.ktv.support.KtvStatistics;
import com.zaltatro.ktv.support.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

@ModuleVersion(id = 310593218)
public class MyOpusMainFragment extends KtvSwipeFragmentContainer {
    private View miniBar;
    private RelativeLayout ksongLayout;
    private FrameLayout miniBarContainer;
    private KtvProgressView progressView;
    private KGCommonCircularImageView circularAvatar;
    /**
     * Install state of the companion app, taken from downloadManager.getInstallState() or from an
     * ApkInstallEvent; 3 means installed. It is refreshed on config success, onResume and
     * onFragmentResume.
     */
    private int installType;
    private View ksongButton;
    /**
     * Null until the config request succeeds; while null, every promotion click falls back to
     * opening SongMainFragment.
     */
    private CoverBarConfig coverBarConfig;
    private KGXRecCornerTextView opusTab;
    private KGXRecCornerTextView dynamicTab;
    /**
     * Works count shown in the tab titles; it starts from the arguments and is then changed by
     * count and delete events and reset on login.
     */
    private int opusNum;
    private ApkDownloadHelper downloadManager;
    private com.zaltatro.ktv.android.main.helper.BottomBarHelper bottomBarHelper;
    private View ksongPanel;
    private View ksongBar;
    private View uninstallPanel;
    /**
     * Read from the arguments. The value 1 selects the layout with a title bar and ksong panel or
     * bar; any other value hides the title bars and uses the custom tab buttons and the mini bar.
     */
    private int enterType;
    /**
     * Blocks a second config request while one is pending; both callbacks clear it, so a failed
     * request can be retried.
     */
    private boolean isRequestingConfig;
    /**
     * Makes the download dialog show a toast instead of opening again; set when a download starts
     * and cleared by cancel or by install events.
     */
    private boolean isDownloading;
    private View tabContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prompts for login when needed; the runnable passed here only writes a log entry.
        if (KtvUserState.needLogin()) {
            UserHelper.login(context, "MyOpusMainFragment.onCreate", new Runnable() {
                @Override
                public void run() {
                    CacheUtils.log("MyOpusMainFragment", "唱登录失败");
                }
            }, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_opus_main_fragment, null);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setTitle(R.id.opus_title_bar, R.id.opus_title_text);
        registerEvents(this);
        // Copies the arguments so each tab gets its own bundle. Both tabs receive KEY_OPUS_TYPE 1,
        // and only the works tab also receives the current player id. Added in this order, the
        // feed tab is index 0 and the works tab is index 1, which bindTabClicks relies on.
        Bundle bundle = new Bundle(getArguments());
        bundle.putInt("KEY_OPUS_TYPE", 1);
        addTab("动态", DynamicFriendsFragment.class, bundle);
        Bundle homeOpusBundle = new Bundle(getArguments());
        homeOpusBundle.putInt("KEY_OPUS_TYPE", 1);
        homeOpusBundle.putInt("zone_player_id", KtvUserState.getPlayerId());
        addTab("作品", ZoneHomeOpusFragment.class, homeOpusBundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Calls getInt on the arguments directly, so the fragment must be started with arguments.
        enterType = args.getInt("KEY_ENTER_K_CIRCLE_TYPE");
        opusNum = args.getInt("KEY_OPUS_NUM", 0);
        // The red-point flag defaults to 1. The statistic parameter is "<redPoint>#2" when opusNum
        // is nonzero and "<redPoint>#1" otherwise; for example, red point 1 with five works
        // reports "1#2".
        int redPoint = args.getInt("KEY_MY_WORK_WITH_RED_POINT", 1);
        if (opusNum != 0) {
            KtvStatistics.reportWithParam(context, "ktv_myworks_into", String.valueOf(redPoint) + "#2");
        } else {
            KtvStatistics.reportWithParam(context, "ktv_myworks_into", String.valueOf(redPoint) + "#1");
        }
        //监听进度
        downloadManager = new ApkDownloadHelper(this, "com.zaltatro.android.ktvapp");
        downloadManager.attachView(view);
        downloadManager.setProgressListener(new ApkDownloadHelper.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Negative progress values are dropped and never reach the progress view.
                if (progress >= 0) {
                    updateProgress(progress);
                }
            }
        });
        requestCoverBarConfig();
        initViews(view);
        RelativeLayout playingBar = view.findViewById(R.id.bottom_bar_placeholder);//底部播放栏占位符
        bottomBarHelper = new com.zaltatro.ktv.android.main.helper.BottomBarHelper(this, playingBar);
        addDelegate(bottomBarHelper);
        bottomBarHelper.setShowCondition(new com.zaltatro.ktv.android.main.helper.BottomBarHelper.ShowCondition() {
            @Override
            public boolean shouldShow() {
                // && binds tighter than ||, so the bar shows whenever enterType is nonzero, or
                // when enterType is 0 and the main container is on tab 3.
                return enterType == 0 && getMainFragmentContainer().getTab() == 3
                        || enterType != 0;
            }
        });
        if (getKtvMiniBar() != null) getKtvMiniBar().setHidden(false);
    }

    private void initViews(View view) {
        initDelegates();
        ksongButton = view.findViewById(R.id.ksong_button);
        ksongBar = view.findViewById(R.id.ksong_bar);
        ksongPanel = view.findViewById(R.id.ksong_panel);
        uninstallPanel = view.findViewById(R.id.uninstall_panel);
        // One listener serves the ksong button, the ksong bar, the mini bar and its container. The
        // first statistic field records the action taken (1 opens the song page, 2 shows the
        // download dialog, 3 opens the app), the second is "1" if installed and "2" if not, and
        // the third is "1" only for enterType 1. For example, an installed app with installGoType
        // 1 reports "3#1".
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 500 ms of the previous one are ignored, so a double tap cannot
                // open two pages or two dialogs.
                if (!ClickThrottle.isFastClick(500)) {
                    String installType = MyOpusMainFragment.this.installType == 3 ? "1" : "2";//3：已安装 1/2：未安装
                    String enterType = MyOpusMainFragment.this.enterType == 1 ? "1" : "2";
                    // Without a config or a download helper nothing is known about the app, so the
                    // click always goes to the in-app song page.
                    if (coverBarConfig == null || downloadManager == null) {
                        KtvStatistics.reportWithParams(context, "ktv_myworks_click_ksong", "1#" + installType, enterType);
                        startFragment(SongMainFragment.class, null);
                    } else {
                        if (MyOpusMainFragment.this.installType == 3) {
                            //唱唱已安装
                            if (coverBarConfig.getInstallGoType() == 1) {
                                KtvStatistics.reportWithParams(context, "ktv_myworks_click_ksong", "3#" + installType, enterType);
                                downloadManager.openApp(context);
                            } else {
                                KtvStatistics.reportWithParams(context, "ktv_myworks_click_ksong", "1#" + installType, enterType);
                                startFragment(SongMainFragment.class, null);
                            }
                        } else {
                            //唱唱未安装
                            if (coverBarConfig.getUninstallToastType() == 1) {
                                KtvStatistics.reportWithParams(context, "ktv_myworks_click_ksong", "2#" + installType, enterType);
                                showDownloadDialog(MyOpusMainFragment.this.installType);
                            } else {
                                KtvStatistics.reportWithParams(context, "ktv_myworks_click_ksong", "1#" + installType, enterType);
                                startFragment(SongMainFragment.class, null);
                            }
                        }
                    }
                }
            }
        };
        ksongButton.setOnClickListener(onClickListener);
        ksongBar.setOnClickListener(onClickListener);
        // The container's own tab view gets the spannable titles, while the custom buttons below
        // get plain titles from refreshTabTitles.
        tabView.setTabTitles(buildTabTitles());
        tabContainer = view.findViewById(R.id.tab_container);
        dynamicTab = view.findViewById(R.id.dynamic_tab);
        opusTab = view.findViewById(R.id.opus_tab);
        refreshTabTitles();
        // The feed button starts selected, matching the first tab added in initTabs.
        dynamicTab.setIsSelected(true);
        bindTabClicks(dynamicTab, opusTab);
        ksongLayout = view.findViewById(R.id.ksong_layout);
        miniBar = view.findViewById(R.id.mini_bar);
        circularAvatar = view.findViewById(R.id.circular_avatar);
        progressView = view.findViewById(R.id.progress_view);
        miniBarContainer = view.findViewById(R.id.mini_bar_container);
        // The inner ring is the primary skin colour at 30% alpha and the outer ring is the same
        // colour at full strength.
        int color1 = SkinColorUtils.getAlphaColor(
                SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY), 0.3f);
        progressView.setInnerCircleColor(color1);
        progressView.setOutCircleColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY));
        progressView.setNeedDrawText(true);
        miniBar.setOnClickListener(onClickListener);
        miniBarContainer.setOnClickListener(onClickListener);
        // enterType 1 hides the custom tab row and the ksong layout and shows a title bar instead.
        if (enterType == 1) {
            tabContainer.setVisibility(View.GONE);
            getTitleDelegate().setTitle("K歌圈");
            ksongLayout.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            view.findViewById(R.id.common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.opus_title_bar).setVisibility(View.GONE);
            // Because enterType is not 1 here, this hides the ksong bar, the ksong layout and the
            // mini bar container until the config callback decides otherwise.
            updateLayoutVisibility(View.GONE, View.GONE);
            int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
            // The ksong layout is lifted above the tab area by 40 dp plus the indicator height; at
            // density 2 with a 6 px indicator that gives 80 + 6 = 86 px.
            int margin = ViewUtils.dip2px(context, 40f) + indicatorHeight;
            if (ksongLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) ksongLayout.getLayoutParams()).bottomMargin = margin;
            }
            // The stock tab view is hidden because the custom buttons drive tab switching in this
            // mode.
            tabView.hide();
            reportShowEvent();
        }
    }

    /**
     * Each button switches the container to its tab index (0 for the feed, 1 for the works) and
     * keeps exactly one of the two buttons marked as selected.
     */
    private void bindTabClicks(final KGXRecCornerTextView dynamicTab, final KGXRecCornerTextView opusTab) {
        dynamicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabView.setCurrentTab(0, true);
                dynamicTab.setIsSelected(true);
                opusTab.setIsSelected(false);
            }
        });
        opusTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabView.setCurrentTab(1, true);
                dynamicTab.setIsSelected(false);
                opusTab.setIsSelected(true);
            }
        });
    }

    /**
     * Swaps the plain mini bar for its container; the null check covers calls that arrive before
     * initViews or after the views are gone.
     */
    private void showProgressView() {
        if (miniBar != null && miniBarContainer != null) {
            miniBar.setVisibility(View.GONE);
            miniBarContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomBar() {
        if (miniBar != null && miniBarContainer != null) {
            miniBar.setVisibility(View.VISIBLE);
            miniBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Progress arrives as a percentage and the view takes a fraction, so 45 becomes 0.45. At 100
     * or more the view is finished and the container is swapped in.
     */
    private void updateProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress / 100f);
            progressView.refresh();
            if (progress >= 100) {
                //进度更新完毕，迷你唱将出现在底部
                showProgressView();
                progressView.finish();
            }
        }
    }

    /**
     * Only dynamicTab is null-checked because initViews assigns both tabs together. A positive
     * count is appended formatted, for example "作品(12)"; zero or less shows the bare label.
     */
    private void refreshTabTitles() {
        if (dynamicTab != null) {
            String opusTitle;
            if (opusNum > 0) {
                opusTitle = "作品" + "(" + NumberFormatUtils.formatCount(opusNum) + ")";
            } else {
                opusTitle = "作品";
            }
            dynamicTab.setText("动态");
            opusTab.setText(opusTitle);
        }
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Only events for the logged-in player are handled. The count is copied only for type 0, but
     * the titles are rebuilt for every type.
     */
    public void onEventMainThread(com.zaltatro.ktv.android.zone.event.OpusCountEvent event) {
        if (event != null && isAlive() && event.playerId == KtvUserState.getPlayerId()) {
            if (event.type == 0) {
                if (opusNum != event.count) {
                    opusNum = event.count;
                }
            }
            tabView.setTabTitles(buildTabTitles());
            refreshTabTitles();
        }
    }

    /**
     * Lowers the count by one, never below zero.
     */
    public void onEventMainThread(com.zaltatro.ktv.android.zone.event.OpusDeleteEvent event) {
        if (event != null && isAlive()) {
            if (opusNum > 0) {
                opusNum--;
            }
        }
    }

    @Override
    public boolean isKGFragmentLifeCycleDelay() {
        return true;
    }

    /**
     * The second title is the two-character label, a slash and the formatted count. The span from
     * index 2 to the end shrinks the slash and the count to 70%; for a count of 12 the string is
     * "作品/12" and the span covers "/12".
     */
    private List<CharSequence> buildTabTitles() {
        List<CharSequence> result = new ArrayList<CharSequence>();
        String tabTitle = "作品" + "/" + NumberFormatUtils.formatCount(opusNum);
        int length = tabTitle.length();
        SpannableString ss = new SpannableString(tabTitle);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        ss.setSpan(sizeSpan, 2, length, 0);
        result.add("动态");
        result.add(ss);
        return result;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Each child fragment is cast to KtvSwipeBaseFragment, so every tab class added in
        // initTabs must extend it.
        if (childFragments != null) {
            for (int i = 0; i < childFragments.size(); i++) {
                ((KtvSwipeBaseFragment) childFragments.get(i)).refresh();
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        // Reports a different statistic for position 0 and for every other position.
        if (position == 0) {
            KtvStatistics.report(context, "ktv_myworks_tab_works");
        } else {
            KtvStatistics.report(context, "ktv_myworks_tab_dynamic");
        }
    }

    /**
     * With enterType 1 the panel and the bar are set independently. In every other mode the bar is
     * always hidden, the panel visibility applies to the ksong layout and the mini bar container,
     * and the plain mini bar is hidden whenever they are shown.
     */
    private void updateLayoutVisibility(int panelVisibility, int barVisibility) {
        if (enterType == 1) {
            ksongPanel.setVisibility(panelVisibility);
            ksongBar.setVisibility(barVisibility);
        } else {
            ksongBar.setVisibility(View.GONE);
            ksongLayout.setVisibility(panelVisibility);
            miniBarContainer.setVisibility(panelVisibility);
            if (panelVisibility == View.VISIBLE) miniBar.setVisibility(View.GONE);
        }
    }

    private void requestCoverBarConfig() {
        if (!isRequestingConfig) {
            isRequestingConfig = true;
            CoverBarConfigRequest coverBarConfigRequest = new CoverBarConfigRequest(context);
            // Asks for config type 1; on success the result is stored even if it is null, and on
            // failure only the pending flag is cleared.
            coverBarConfigRequest.request(1, new CoverBarConfigRequest.Callback() {
                @Override
                public void onSuccess(CoverBarConfig result) {
                    isRequestingConfig = false;
                    coverBarConfig = result;
                    if (coverBarConfig != null && downloadManager != null) {
                        //修改ksong layout 相关控件显示隐藏（服务器下发）
                        if (coverBarConfig.getKsongLayoutType() == 0) {
                            updateLayoutVisibility(View.GONE, View.GONE);
                        } else if (coverBarConfig.getKsongLayoutType() == 1) {
                            updateLayoutVisibility(View.VISIBLE, View.GONE);
                        } else if (coverBarConfig.getKsongLayoutType() == 2) {
                            updateLayoutVisibility(View.GONE, View.VISIBLE);
                        }
                        downloadManager.setApkUrl(coverBarConfig.getApkUrl());
                        // The install state is read only after the APK URL is set on the helper.
                        installType = downloadManager.getInstallState();
                        String DeviceModel = ViewUtils.getDeviceModel();
                        //R11手机过滤
                        if (coverBarConfig.getIsR11Filter() == 1 &&
                                (DeviceModel == null || DeviceModel.toUpperCase().contains("OPPO R11"))
                                || (TextUtils.isEmpty(coverBarConfig.getApkUrl()) && installType == 1)) {
                            coverBarConfig.setIsNewUser(0);
                            coverBarConfig.setIsGoChangChang(0);
                            coverBarConfig.setInstallGoType(0);
                            coverBarConfig.setUninstallToastType(0);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    isRequestingConfig = false;
                }
            });
        }
    }

    /**
     * Nothing happens when the app is installed (3). A running download only shows a toast.
     * installType 2 switches the title and button text from download to install.
     */
    private void showDownloadDialog(final int installType) {
        if (installType == 3) {
            return;
        }
        if (isDownloading) {
            ToastUtils.show(context, "正在下载...");
            return;
        }
        DialogHelper.show(context,
                installType == 2 ? "安装酷狗唱唱APP" : "下载酷狗唱唱APP",
                context.getString(R.string.download_dialog_message),
                installType == 2 ? "现在安装" : "现在下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KtvStatistics.report(context, "ktv_singcircle_newusers_popup_download");
                        if (downloadManager != null) {
                            // installType 2 installs from the helper's APK path without
                            // downloading. Otherwise a download starts and the UI changes:
                            // enterType 1 replaces the ksong button with the uninstall panel, and
                            // other modes swap the mini bar back in.
                            if (installType == 2) {
                                com.zaltatro.ktv.android.song.helper.ApkInstallHelper.install(context,
                                        com.zaltatro.ktv.android.song.helper.ApkInstallHelper.getApkPath());
                            } else {
                                downloadManager.startDownload();
                                if (enterType == 1) {
                                    ksongButton.setVisibility(View.GONE);
                                    uninstallPanel.setVisibility(View.VISIBLE);
                                } else {
                                    showBottomBar();
                                }

                                isDownloading = true;
                            }
                        }
                        dialog.dismiss();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling clears the flag even though no download was started by this
                        // dialog.
                        isDownloading = false;
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The install state is always copied from the event. Download state 0 or 1 clears the
     * downloading flag and 2 sets it. Reaching state 3 restores the ksong button (enterType 1) or
     * swaps in the mini bar container, and clears the flag in every case.
     */
    public void onEventMainThread(com.zaltatro.ktv.android.song.ApkInstallEvent event) {//安装状态刷新
        if (event != null && isAlive()) {
            installType = event.installState;
            if (event.downloadState == 0) {
                isDownloading = false;
            } else if (event.downloadState == 1) {
                isDownloading = false;
            } else if (event.downloadState == 2) {
                isDownloading = true;
            }
            if (installType == 3) {
                if (enterType == 1) {
                    ksongButton.setVisibility(View.VISIBLE);
                    uninstallPanel.setVisibility(View.GONE);
                } else {
                    showProgressView();
                }
                isDownloading = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper when the view goes away; onResume and the event handlers check it
        // for null but not whether it has been released.
        if (downloadManager != null) downloadManager.release();
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // A new login drops the previous user's count to 0 until a count event for the new player
        // arrives.
        opusNum = 0;
        if (tabView != null) tabView.setTabTitles(buildTabTitles());
        refreshTabTitles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the install state when the page comes back, which catches installs or
        // uninstalls made outside the app.
        if (downloadManager != null) installType = downloadManager.getInstallState();//安装状态刷新
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshes the install state and reports a show event only when the fragment is
        // user-visible and either the main container is on module 4 or enterType is 1.
        if (getUserVisibleHint() && (getMainFragmentContainer().getCurrentModule() == 4 || enterType == 1)) {
            if (downloadManager != null) installType = downloadManager.getInstallState();//安装状态刷新
            reportShowEvent();
        }
    }

    /**
     * enterType 0 reports "2" and enterType 1 reports "1"; any other value reports nothing.
     */
    private void reportShowEvent() {
        if (enterType == 0) {
            KtvStatistics.reportWithParam(context, "ktv_singcircle_show", "2");
        } else if (enterType == 1) {
            KtvStatistics.reportWithParam(context, "ktv_singcircle_show", "1");
        }
    }
}
