/*
 * Shows a player's personal zone page: a header of profile data, a title bar that fades in as the
 * page scrolls, and three swipeable tabs for works, forwards and album, each titled with its item
 * count. Setup must create the child fragments before the views and tabs are built. Loading starts
 * once a player id is known, whether from the arguments, the logged-in account or a later login.
 * Presenter subscriptions, network requests and EventBus events write into shared fields such as
 * the counts and user info. Those fields are pushed to the header delegate and rebuilt into tab
 * titles. Whether the page is the viewer's own (host) or another player's (guest) decides what is
 * loaded and what the more button does.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.main.KtvMainKNum;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ZoneRole;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator2;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.ZoneNewFlagEvent;
import com.zaltatro.ktv.android.event.album.AlbumAddedEvent;
import com.zaltatro.ktv.android.event.album.AlbumChangedEvent;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.knum.KNumRequest;
import com.zaltatro.ktv.android.protocol.player.MyZoneHomeRequest;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.UserAttachPresenter;
import com.zaltatro.ktv.android.zone.UserInfoPresenter;
import com.zaltatro.ktv.android.zone.helper.AlbumDataManager;
import com.zaltatro.ktv.android.zone.helper.ZoneHomeDelegate;
import com.zaltatro.ktv.android.zone.helper.ZoneMoreMenu;
import com.zaltatro.ktv.android.zone.model.PageParams;
import com.zaltatro.ktv.android.zone.model.TimeParams;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 个人主页
 */
public class ZoneHomeFragment extends KtvBaseTitleFragment implements View.OnClickListener,
        KtvSwipeDelegate.PageChangeListener {
    /**
     * Created lazily by showProgressDialog and reused afterwards, so the cancelable flag passed on
     * the first call is the one that sticks.
     */
    private KGProgressDialog progressDialog;
    /** 是否正在登录 */
    private boolean loggingIn = false;

    /**
     * Current title bar opacity in the range 0 to 1, set from the scroll offset and reapplied when
     * the skin changes.
     */
    private float alphaFactor = 0;
    /**
     * Measured title bar height in pixels, refreshed on each global layout; it is used as the fade
     * distance, the content's bottom margin and the amount taken off the maximum scroll.
     */
    private int titleHeight = 0;

    /**
     * 默认的所属：自己的空间
     */
    private ZoneRole zoneRole = ZoneRole.HOST;

    /**
     * Index of the shown tab: 0 works, 1 forwards, 2 album, matching the order in scrollFragments
     * and the tab builder.
     */
    private int selectedTab = 0;

    private KtvSwipeDelegate swipeDelegate;
    /**
     * 相册数据
     */
    AlbumDataManager zoneDataHelper;

    /**
     * Both listeners hold this fragment only through weak references and are dropped in
     * onDestroyView.
     */
    private ViewDetachListener attachListener;
    private GlobalLayoutListener layoutListener;

    /**
     * Holds the three tab fragments in tab order; it must be filled by createFragments before
     * initViews or addFragments run.
     */
    private KtvBaseCanScrollFragment[] scrollFragments;
    private KtvBaseCanScrollFragment opusFragment;
    private KtvBaseCanScrollFragment forwardFragment;
    private KtvBaseCanScrollFragment albumFragment;

    /**
     * Started on demand by getWorkerLooper for the guest more menu and quit in onDestroyView.
     */
    protected HandlerThread workerThread;

    private List<CharSequence> tabTitles;

    /**
     * Number of tabs; addFragments adds nothing unless scrollFragments has exactly this length.
     */
    private final int tabCount = 3;
    //作品条目数
    private int opusCount = 0;
    //转发条目数
    private int forwardCount = 0;
    //相册条目数
    private int albumCount = 0;
    //送歌数量
    private int receivedSongCount = 0;
    //发起邀请数量
    private int sendInviteCount = 0;
    //收藏数量
    private int bookmarkCount = 0;

    /**
     * The K-coin tip popup; onFragmentPause dismisses it if it is still showing.
     */
    private PopupWindow popupWindow;
    private View emptyView;
    private ImageView avatarView;
    private Button loginButton;
    private Button localSongButton;
    /**
     * Zero until a player is known; any value above zero enables loading, and it is compared with
     * the account's player id to decide host or guest.
     */
    private int playerId;
    /**
     * Profile fields gathered from the latest UserInfo and pushed to the header as one entity.
     */
    private KtvPlayerInfoEntity playerInfoEntity;
    /**
     * Latest profile from the player info presenter; the guest more menu reads it when first
     * built.
     */
    private UserInfo userInfo;
    private View tabHeaderView;
    private View contentContainer;
    private View contentView;
    private KtvScrollableLayout scrollLayout;
    /**
     * 更多按钮
     */
    private View moreButton;

    private ZoneMoreMenu moreMenu;

    /**
     * 个人主页用户信息block
     */
    private ZoneHomeDelegate headerHelper;

    private UserAttachPresenter additionalInfoModel;
    private UserInfoPresenter playerInfoModel;

    /**
     * Read from the arguments; when true, onFragmentFirstStart sets skipNextResume so the first
     * onFragmentResume already reloads data.
     */
    private boolean replaceOpenFragment = false;

    /**
     * 个人主页的打开来源
     */
    private int comeFrom;

    //第一次onFragmentResume不刷新，之后每次都刷新
    private boolean skipNextResume;

    /**
     * Skin title color, redrawn with alphaFactor as its alpha whenever the page scrolls or the
     * skin changes.
     */
    private int titleSkinColor;

    /**
     * 用于避免重复加载k币
     */
    private boolean isloadingKNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the start of opening the zone page for performance reporting.
        ApmReporter2.getInstance().record(ApmDataEnum.ZONE_HOME_OPEN, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        return inflater.inflate(R.layout.qc, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvProgressHelper.init(activity);
        // comeFrom 1 only logs a statistics event here, while comeFrom 2 changes the back behavior
        // and disables sliding.
        comeFrom = getArguments().getInt("comeFrom", 0);
        if (comeFrom == 1) {
            KtvStatistics.onEvent(activity, "ktv_outside_frd_sing");
        }

        playerId = getArguments().getInt("zone_player_id");
        selectedTab = getArguments().getInt("key_selected_tab", 0);
        replaceOpenFragment = getArguments().getBoolean("replace_open_fragment", false);
        // Read before any scroll so the first fade frame uses the current skin color.
        titleSkinColor = SkinManager.getInstance().getColor("skin_title", 2131559045);

        // The presenters are created here but subscribed only in onFragmentFirstStart, where their
        // results are handled.
        additionalInfoModel = new UserAttachPresenter(this);
        playerInfoModel = new UserInfoPresenter(this);

        // Player id 0 means no explicit zone was requested; the logged-in account's player id is
        // used when known, otherwise data is loaded only after login supplies it.
        if (playerId == 0 && AccountManager.getUserId() != 0) {
            playerId = AccountManager.getPlayerId();
        }
        // A stranger's page or a logged-in user's own page starts loading at once; with no player
        // id, loading waits for onLoginSuccess.
        if (playerId > 0) {
            reloadPlayer();
        }
        // The order matters: initViews sizes the tabs from scrollFragments and casts
        // albumFragment, so both would fail on null if the fragments were not created and added
        // first.
        createFragments();
        addFragments();

        initViews(view);

        // The entity keeps the player id from here on; onPlayerInfo sets it again when filling in
        // the other fields.
        playerInfoEntity = new KtvPlayerInfoEntity();
        playerInfoEntity.playerId = playerId;

        tabTitles = buildTabTitles();

        // 生成 Tab
        KtvSwipeDelegate.SwipeTabBuilder tabBuilder = new KtvSwipeDelegate.SwipeTabBuilder();
        // Tags match those used in addFragments, so each tab is tied to the child fragment already
        // added under that tag.
        tabBuilder.addTab(scrollFragments[0], tabTitles.get(0), "fragment_tag_opus");
        tabBuilder.addTab(scrollFragments[1], tabTitles.get(1), "fragment_tag_forward");
        tabBuilder.addTab(scrollFragments[2], tabTitles.get(2), "fragment_tag_album");
        swipeDelegate.setTabs(tabBuilder);

        initHeader();
        // Decides host or guest before the listeners are bound and before the guest statistics
        // check below.
        updateZoneRole();
        bindListeners();

        // Switches without animation so the page opens directly on the requested tab, which
        // defaults to the works tab.
        swipeDelegate.switchToTab(selectedTab, false);
        final KtvBaseCanScrollFragment fragment = scrollFragments[selectedTab];
        if (fragment != null) {
            // The tabs make their views only after this page's own setup (they were added while
            // it is being created), so the shown tab is told once that is done.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.setTabSelected(true);
                }
            });
        }

        if (zoneRole == ZoneRole.GUEST) {
            KtvStatistics.onEvent(activity, "ktv_theirs_information");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that the arguments use for the starting tab.
        outState.putInt("key_selected_tab", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        // Only re-selects the current tab when the view is still alive and the tab exists, so a
        // bundle arriving after teardown does nothing.
        if (isAlive() && swipeDelegate.getTab(selectedTab) != null) {
            swipeDelegate.switchToTab(selectedTab, false);
        }
    }

    /**
     * 滑动到最顶部
     */
    @Override
    public void scrollToTop() {
        // The bounds check keeps an out-of-range index from reaching the array; the inner list
        // scrolls first.
        if (selectedTab >= 0 && selectedTab < scrollFragments.length) {
            if (scrollFragments[selectedTab] != null) {
                scrollFragments[selectedTab].scrollContentToTop();
            }
        }
        // The outer scroll layout is reset 100 ms later, after the inner content has been
        // scrolled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * Does nothing when the target is already selected; otherwise every live tab fragment is told
     * whether it is shown.
     */
    public void selectTab(int targetTab) {
        if(selectedTab != targetTab){
            setSelectedTab(targetTab);
            for (int i = 0; i < scrollFragments.length; i++) {
                KtvSwipeBaseFragment fragment = scrollFragments[i];
                if(fragment != null && fragment.isAlive()){
                    if(targetTab == i){
                        fragment.setTabSelected(true);
                        // Points the outer scroll layout at the newly shown tab's scrollable view,
                        // so header collapsing follows that list; each tab fragment must implement
                        // ScrollableContainer for this cast.
                        scrollLayout.getHelper().setCurrentScrollableContainer(
                                ((ScrollableHelper.ScrollableContainer) fragment).getScrollableView());
                    }else {
                        fragment.setTabSelected(false);
                    }
                }
            }
        }
    }

    private void initViews(View containerView) {
        // 标题栏
        setupTitleBar(containerView);

        if (getArguments() != null) {
            // Reads the starting tab again from the arguments, so that value wins over anything
            // set before this call.
            selectedTab = getArguments().getInt("key_selected_tab", 0);
        }

        emptyView = containerView.findViewById(R.id.ass);
        avatarView = (ImageView) containerView.findViewById(R.id.ast);
        loginButton = (Button) containerView.findViewById(R.id.asv);
        localSongButton = (Button) containerView.findViewById(R.id.br1);

        // Tab 头部容器
        tabHeaderView = containerView.findViewById(R.id.bqq);
        // 头部 Tab 下方的容器，用于添加被切换的 Fragment
        contentContainer = containerView.findViewById(R.id.bqr);
        scrollLayout = (KtvScrollableLayout) containerView.findViewById(R.id.bpy);
        contentView = containerView.findViewById(R.id.bpz);

        // With neither a requested player nor a logged-in user there is nothing to show, so only
        // the empty view appears; otherwise the content is shown with a loading dialog until data
        // arrives.
        if(playerId == 0 && AccountManager.getUserId() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
            showLoadingDialog();
        }

        // The tab count comes from scrollFragments, so createFragments must already have run.
        swipeDelegate = new KtvSwipeDelegate(this, this);
        swipeDelegate.initTabViews(R.id.bqq, R.id.bqr);
        swipeDelegate.setTabCount(scrollFragments.length);
        ((ZoneHomeAlbumFragment) albumFragment).setParentFragment(ZoneHomeFragment.this);
        // Gives each child a link back to this page; the album tab uses its own setter and so
        // needs the concrete type cast.
        forwardFragment.setHostFragment(ZoneHomeFragment.this);
        opusFragment.setHostFragment(ZoneHomeFragment.this);
        moreButton = containerView.findViewById(R.id.ar);
    }

    /**
     * 初始化并实例化Fragment
     */
    private void createFragments() {
        // Always builds exactly tabCount fragments in the fixed order works, forwards, album.
        scrollFragments = new KtvBaseCanScrollFragment[tabCount];
        opusFragment = new ZoneHomeOpusFragment();
        forwardFragment = new ZoneHomeForwardFragement();
        albumFragment = new ZoneHomeAlbumFragment();
        scrollFragments[0] = opusFragment;
        scrollFragments[1] = forwardFragment;
        scrollFragments[2] = albumFragment;
    }

    protected void addFragments() {
        // Guards against being called before createFragments or with a resized array.
        if (scrollFragments == null || scrollFragments.length != tabCount) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        for (int i = 0; i < scrollFragments.length; i++) {
            String tag = null;
            switch (i) {
                case 0:
                    tag = "fragment_tag_opus";
                    break;
                case 1:
                    tag = "fragment_tag_forward";
                    break;
                case 2:
                    tag = "fragment_tag_album";
                default:
                    break;
            }
            KtvBaseCanScrollFragment fragment = scrollFragments[i];
            if (fragment != null) {
                if (fragment.getArguments() == null) {
                    // Each child gets its own copy of this page's arguments, so it sees the same
                    // player id and flags without sharing the Bundle object.
                    fragment.setArguments(new Bundle(getArguments()));
                }

                fragmentTransaction.add(R.id.bqr, fragment, tag);
            }
        }
        // Allowing state loss lets the add go through even after state has been saved. Executing
        // the pending transactions at once attaches the children before the tabs are built over
        // them.
        fragmentTransaction.commitAllowingStateLoss();
        childFragmentManager.executePendingTransactions();
    }

    private void setSelectedTab(int index) {
        if (index != selectedTab) {
            selectedTab = index;
        }
    }

    private void initHeader() {

        // The header delegate is registered so it takes part in this fragment's delegate handling;
        // other code reaches the header only after this point.
        headerHelper = new ZoneHomeDelegate(this, contentView);
        addDelegate(headerHelper);

        if (layoutListener == null) {
            layoutListener = new GlobalLayoutListener(this);
        }
        // Every global layout of the content view calls onLayoutChanged, which keeps the title
        // height and maximum scroll in step with the measured views.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (attachListener == null) {
            attachListener = new ViewDetachListener(this);
        }
        // On detach from the window, this listener removes the global layout listener again.
        contentView.addOnAttachStateChangeListener(attachListener);
    }

    private void setupTitleBar(View containerView) {
        initTitleDelegate();
        getTitleDelegate().getTitleBarView().setBackgroundResource(R.drawable.a7n);
        getTitleDelegate().setShowBack(false);

        // The title bar's own back view goes through handleBack, the same path as the hardware
        // back key.
        containerView.findViewById(2131694237).setOnClickListener(this);
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        localSongButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        scrollLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Opacity is the scrolled distance divided by the title height, capped at 1. For
                // example, a scroll of 60 px with a 120 px title gives 0.5, and 240 px gives 2,
                // which is clamped to 1.
                alphaFactor = Math.abs(-currentY * 1.0f / titleHeight);
                if (alphaFactor > 1.0f) {
                    alphaFactor = 1.0f;
                }
                getTitleDelegate().getTitleContentView().setAlpha(alphaFactor);
                // The background keeps the skin color and only its alpha changes, so the bar goes
                // from clear to solid as the header scrolls away.
                getTitleDelegate().getTitleBarView().setBackgroundColor(
                        ColorUtil.withAlpha(titleSkinColor, alphaFactor));
            }
        });
    }

    /**
     * 拿到主页id以后重新刷新Fragment
     */
    private void refreshFragments() {
        ((ZoneHomeOpusFragment) opusFragment).setUserId(playerId);
        ((ZoneHomeForwardFragement) forwardFragment).setUserId(playerId);
        ((ZoneHomeAlbumFragment) albumFragment).setPlayerId(playerId);
    }

    /**
     * One handler covers login, more, back and local songs. The more button opens a report-style
     * menu for guests and, after login, the settings page for hosts.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.asv) {// 前往登录
            LoginHelper.runAfterLogin(activity, null);
        } else if (id == R.id.ar) {// 更多
            if (zoneRole == ZoneRole.GUEST) {
                // Built once and reused. If the profile has not loaded yet, the menu starts
                // without player info and updateSubModules fills it in later.
                if (moreMenu == null) {
                    moreMenu = new ZoneMoreMenu(activity, ZoneHomeFragment.this, getWorkerLooper());
                    if (userInfo != null) {
                        moreMenu.setPlayerInfo(playerId,
                                userInfo.getSex(), userInfo.getNickName());
                        moreMenu.setUserId(userInfo.getUserId());
                    }
                }
                moreMenu.show(moreButton);
            } else {
                KtvStatistics.onEvent(activity, "ktv_userhomepage_more");
                LoginHelper.runAfterLogin(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Passes the counts last received from loadZoneHomeInfo; they stay 0 if
                        // that request has not succeeded.
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_sendinvitesong_num", sendInviteCount);
                        bundle.putInt("key_receivedsong_num", receivedSongCount);
                        bundle.putInt("key_bookmark_num", bookmarkCount);
                        startFragment(ZoneSettingFragment.class, bundle);
                    }
                });
            }
        } else if (id == 2131694237) {
            handleBack();
        } else if (id == R.id.br1) {
            startFragment(LocalSongTitleFragment.class, null);
        }
    }

    private void handleBack() {
        // comeFrom 2 means the page lives inside the main zone tab, so back returns to that tab
        // instead of closing the page.
        if (comeFrom == 2) {
            ZoneNavigator2.showZoneTab(getMainFragmentContainer());
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so handleBack decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentFirstStart() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("ZoneHomeFragment", "onFragmentFirstStart");
        }

        super.onFragmentFirstStart();

        // An account that exists but is not logged in triggers a login attempt before data is
        // loaded.
        checkPendingLogin();

        // If no tab has yet given its scrollable view to the outer layout, the selected tab's view
        // is used so header collapsing works from the start.
        if (!scrollLayout.getHelper().hasScrollableView() && scrollFragments != null
                && scrollFragments.length > selectedTab) {
            ScrollableHelper.ScrollableContainer container = (ScrollableHelper.ScrollableContainer)
                    scrollFragments[selectedTab];
            scrollLayout.getHelper().setCurrentScrollableContainer(container.getScrollableView());
        }

        if (playerId > 0) {
            refreshFragments();
            // 相册
            if (zoneDataHelper == null) {
                // The album manager is fetched and loaded once per page; onLoginSuccess and
                // onAdditionalInfo reuse it if it already exists.
                zoneDataHelper = AlbumDataManager.getInstance(playerId);
                zoneDataHelper.load();
                ApmReporter2.getInstance().record(ApmDataEnum.ZONE_ALBUM_LOAD, -2L);
            }

            if (replaceOpenFragment) {
                // When the page was opened by replacing another fragment, the flag is set now so
                // the first resume reloads instead of being skipped.
                skipNextResume = true;
            }

            loadKNumIfNeeded();
            refreshZoneData();
        }

        playerInfoModel.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent event) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("ZoneHomeFragment", "onFragmentFirstStart.mPlayerInfoModel.call");
                }
                // A success without data changes nothing. Any other state falls back to
                // loadAlbumCount, which for a host shows the account's own profile.
                if (event.getState() == CommandEvent.STATE_SUCCESS) {
                    if (event.getData() != null) {
                        onPlayerInfo((UserInfo) event.getData());
                        // The loading dialog closes when either presenter delivers data or fails,
                        // whichever comes first.
                        dismissProgressDialog();
                    }
                } else {
                    loadAlbumCount();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DebugLog.error("mPlayerInfoModel:" + throwable.getMessage());
                dismissProgressDialog();
            }
        });


        additionalInfoModel.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent event) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("ZoneHomeFragment", "onFragmentFirstStart.mAdditionalInfoModel.call");
                }
                if (event.getState() == CommandEvent.STATE_SUCCESS) {
                    if (event.getData() != null) {
                        // Feeds tab counts and header extras; only a success with data is handled,
                        // and other states are ignored.
                        onAdditionalInfo((UserAttachInfo) event.getData());
                        dismissProgressDialog();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DebugLog.error("mAdditionalInfoModel:" + throwable.getMessage());
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onFragmentResume() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("ZoneHomeFragment", "onFragmentResume");
        }
        super.onFragmentResume();

        if (playerId > 0) {
            // The first resume after start is skipped because onFragmentFirstStart has just
            // loaded. It only sets the flag, so every later resume reloads profile, zone data and
            // K-coins.
            if (skipNextResume) {
                reloadPlayer();
                refreshZoneData();
                loadKNumIfNeeded();
            } else {
                skipNextResume = true;
            }
        }

        if (scrollFragments != null) {
            // Resume is forwarded to every live tab fragment, since they are children of this
            // page.
            for (KtvBaseCanScrollFragment fragment : scrollFragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        // Closes the K-coin tip so it does not stay on screen while the page is paused.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onFragmentPause();
    }

    @Override
    public void onLogout() {
        super.onLogout();

        // A logout can turn this page from host to guest, so the role is recomputed and the header
        // is redrawn.
        updateZoneRole();
        if (headerHelper != null) {
            headerHelper.refresh();
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Only a page opened without a player adopts the new account's id. The reload is posted so
        // it runs after the login callbacks return.
        if (playerId == 0) {
            playerId = AccountManager.getPlayerId();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reloadPlayer();
                    refreshZoneData();
                    loadKNumIfNeeded();
                }
            });
        }

        // The album manager is created if first start did not make one, which happens when
        // playerId was 0 at that time.
        if (zoneDataHelper == null) {
            zoneDataHelper = AlbumDataManager.getInstance(playerId);
            ApmReporter2.getInstance().record(ApmDataEnum.ZONE_ALBUM_LOAD, -2L);
            zoneDataHelper.load();
        }
        updateZoneRole();
        // The login prompt is no longer needed, so the content is shown in its place.
        emptyView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkPendingLogin();
    }

    private void checkPendingLogin() {
        // Logs in only when an account is saved but the session is not active.
        if (AccountManager.hasAccount() && !AccountManager.isLoggedIn()) {
            startLogin();
        }
    }

    private void startLogin() {
        boolean hasInternet = NetworkUtils.isNetworkAvailable(activity);
        // Without a network only a toast is shown and loggingIn stays false.
        if (!hasInternet) {
            ToastUtils.showToast(activity, 2131820752);
            return;
        } else {
            showLoggingInText();
            // The flag is set before the request and cleared by either callback.
            loggingIn = true;
            AccountManager.login(activity,
                    new AccountManager.LoginCallback() {

                        @Override
                        public void onSuccess() {
                            loggingIn = false;
                        }

                        public void onFail(String failReason) {
                            loggingIn = false;
                        }
                    });
        }
    }

    private void showLoggingInText() {
        loginButton.setText("登录中...");
    }

    /**
     * Both results come back through the subscriptions set in onFragmentFirstStart and not through
     * a return value.
     */
    public void reloadPlayer() {

        additionalInfoModel.requestAttachInfo(playerId);
        playerInfoModel.requestUserInfo(playerId);
    }

    private void refreshZoneData() {
        // The zone home info holds the owner's own counts, so it is only requested on a host page,
        // while the song counts below are always refreshed.
        if (zoneRole == ZoneRole.HOST) {
            loadZoneHomeInfo();
        }

        refreshSongCount();
        loadLocalSongCount();
    }

    private void loadKNumIfNeeded() {
        // Skips a new request while one is still pending; both callbacks clear the flag.
        if (isloadingKNum) {
            return;
        }
        // The stored value is the last create time seen for this player. It is compared with the
        // current year and month, so a K-coin result that was already stored for this month is not
        // fetched again.
        String config = ConfigManager.getString(
                "keyZoneGetKNumDate" + playerId, "");
        String date = TimeFormat.format(new Date(), "yyyy-MM");

        if (TextUtils.isEmpty(config) || !config.contains(date)) {
            isloadingKNum = true;
            new KNumRequest(activity)
                    .request(playerId,
                            new KNumRequest.KNumCallback() {

                                @Override
                                public void onSuccess(KtvMainKNum kNum) {
                                    isloadingKNum = false;
                                    // The page may have closed while the request ran, so nothing
                                    // is shown unless it is still alive and not destroyed.
                                    if (kNum != null && isAlive()
                                            && !destroyed) {

                                        View headerView = headerHelper.getKNumAnchorView();
                                        // The popup needs the header's anchor view and a result
                                        // that KNumRequest accepts as valid.
                                        if (headerView != null && kNum != null && KNumRequest.isValid(kNum)) {
                                            if (!TextUtils.isEmpty(kNum.getCreateTime())) {
                                                // The create time is saved under both the zone key
                                                // and the main page key for this player, so neither
                                                // place asks again within the same month.
                                                ConfigManager
                                                        .putString("keyZoneGetKNumDate"
                                                                + playerId,
                                                                kNum.getCreateTime());
                                                ConfigManager
                                                        .putString("keyMainGetKNumDate"
                                                                + playerId,
                                                                kNum.getCreateTime());
                                            }
                                            showKNumPopup(headerView,
                                                    String.valueOf(KNumRequest
                                                            .getAmount(kNum)));
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errCode,
                                              String errMsg, ProtocolError protocolError) {
                                    isloadingKNum = false;
                                }
                            });
        }
    }

    /**
     * Builds the K-coin tip: a bubble tinted orange with the amount quoted and followed by the
     * currency unit.
     */
    private void showKNumPopup(View anchor, String kNum) {
        View contentView = activity.getLayoutInflater()
                .inflate(R.layout.qh, null);
        View tipsBubble = contentView.findViewById(R.id.brw);

        Drawable bubble = getResources().getDrawable(R.drawable.a8j);
        bubble.setColorFilter(Color.parseColor("#FFAA24"), PorterDuff.Mode.SRC_IN);
        tipsBubble.setBackgroundDrawable(bubble);

        TextView messageView = (TextView) contentView
                .findViewById(R.id.brx);
        messageView.setText("“" + kNum + "元”");
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // A background drawable together with focusable and outside-touchable settings lets a tap
        // outside close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Drops below the anchor, shifted 17 dp left and 3 dp down, with density conversion done
        // by dip2px.
        popupWindow.showAsDropDown(anchor,
                -NetworkUtils2.dip2px(activity, 17.0F), NetworkUtils2.dip2px(activity, 3.0F));
    }

    /**
     * 统计全部歌曲与已下载合唱作品的总个数
     */
    private void refreshSongCount() {
        // The total is all songs plus downloaded chorus works, and a null list counts as 0; for
        // example, 5 songs and 2 chorus works give 7.
        int count = 0;
        List list = BackgroundServiceUtil.queryAllSong();
        List chorusOpusList = BackgroundServiceUtil.queryDownloadedChorusOpusList();
        // The lists are queried even when there is no header, but the count is only computed and
        // shown when the header exists.
        if (headerHelper != null) {
            int songCount = list != null ? list.size() : 0;
            count = songCount + (chorusOpusList != null ? chorusOpusList.size() : 0);
            headerHelper.setReceivedSongText(count);
        }
    }

    private void loadLocalSongCount() {
        // The local song query runs on an io thread and the count is delivered on the main thread,
        // where the header can be updated.
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> kSubscriber) {
                LocalSongDao dao = new LocalSongDao(ZoneHomeFragment.this.getActivity());
                List<LocalSongInfo> list = null;
                try {
                    // Running out of memory while reading the list is caught, and the count is
                    // then reported as 0.
                    list = dao.getLocalSongList(AccountManager.getUserId());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                kSubscriber.onNext(list == null ? 0 : list.size());
                kSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Any error shows 0 instead of leaving the previous text.
                    @Override
                    public void onError(Throwable e) {
                        if (headerHelper != null) {
                            headerHelper.setInitiateSongText(0);
                        }
                    }

                    @Override
                    public void onNext(Integer localSongCount) {
                        if (headerHelper != null) {
                            headerHelper.setInitiateSongText(localSongCount);
                        }
                    }

                });
    }

    /**
     * On a host page this pushes the account's own profile to the header; on a guest page it does
     * nothing.
     */
    public void loadAlbumCount() {
        if (zoneRole == ZoneRole.HOST) {
            pushPlayerInfo(AccountManager.getUserInfo());
        }
    }

    private void onAdditionalInfo(UserAttachInfo info) {
        if (headerHelper != null) {
            headerHelper.setAttachInfo(info);
        }
        // The album count is taken from this result only while it is still 0, so counts already
        // set by events are not overwritten. The forward count, in contrast, is always replaced.
        if (albumCount == 0) {
            albumCount = info.getAlbumNum();
        }
        if (zoneDataHelper == null) {
            zoneDataHelper = AlbumDataManager.getInstance(playerId);
        }

        // Shares the album count with the album data manager, which the album events later read
        // back.
        zoneDataHelper.setAlbumCount(albumCount);
        forwardCount = info.getForwardNum();

        // 刷新 Tab 标题
        swipeDelegate.updateTabTitles(buildTabTitles());
    }

    private void onPlayerInfo(UserInfo info) {
        if (info != null) {
            userInfo = info;
            if (albumFragment != null) {
                ((ZoneHomeAlbumFragment) albumFragment).setSex(info.getSex());
            }

            // An empty nickname falls back to the user name, so the header always gets some
            // display name.
            if (StringUtils.isEmpty(info.getNickName())) {
                playerInfoEntity.nickName = info.getUserName();
            } else {
                playerInfoEntity.nickName = info.getNickName();
            }

            playerInfoEntity.headImg = info.getPic();
            playerInfoEntity.sex = info.getSex();
            playerInfoEntity.province = info.getProvince();
            playerInfoEntity.city = info.getCity();
            playerInfoEntity.birthday = info.getBirthday();
            playerInfoEntity.signature = info.getSignature();
            playerInfoEntity.vipType = info.getVipType();
            playerInfoEntity.musicPackType = info.getMusicPackType();
            playerInfoEntity.followCount = info.getFollowCount();
            playerInfoEntity.fansCount = info.getFansCount();

            // The player id set on the entity is this page's id, not a value from the response.
            playerInfoEntity.playerId = playerId;
            pushPlayerInfo(playerInfoEntity);

            // Passes the new profile to the header's user block and follow buttons, and to the
            // more menu if it exists.
            updateSubModules(info);
        }
    }

    private void updateSubModules(UserInfo info) {
        if (info != null && headerHelper != null) {
            headerHelper.setUserInfo(info.getUserId(), info.getPic(), info.getNickName());
            headerHelper.setFollowButtons(info.getFollowStatus(), info.getPic(), info.getNickName());
        }
        if (info != null && moreMenu != null) {
            moreMenu.setPlayerInfo(playerId, info.getSex(),
                    info.getNickName());
            moreMenu.setUserId(info.getUserId());
        }
    }

    private void pushPlayerInfo(KtvPlayerInfoEntity info) {
        if (headerHelper != null) {
            headerHelper.setPlayerInfo(info);
        }
    }

    private void updateZoneRole() {
        // A player id of 0 or the account's own player id makes this a host page. Fragments get
        // the id only when it is above 0, while a guest page always refreshes them.
        if (playerId == 0 || playerId == AccountManager
                .getPlayerId()) {
            zoneRole = ZoneRole.HOST;
            if (playerId > 0) {
                refreshFragments();
            }
        } else {
            zoneRole = ZoneRole.GUEST;
            refreshFragments();
        }

        // The header is told the role so it can show the host or guest layout.
        if (headerHelper != null) {
            headerHelper.setUserRole(zoneRole);
        }
    }

    public void loadZoneHomeInfo() {
        // Posts ZoneNewFlagEvent while the stored flag is true, and it defaults to true when the
        // flag was never stored.
        if (ConfigManager.getBoolean("keyMainPageZoneNewFlag", true)) {
            EventBus.getDefault().post(new ZoneNewFlagEvent());
        }

        new MyZoneHomeRequest(activity)
                .requestMyZoneHome(playerId, new MyZoneHomeRequest.MyZoneHomeCallback() {

                    @Override
                    public void onSuccess(MyZoneHomeInfoEntity infoEntity) {
                        if (infoEntity != null && headerHelper != null) {
                            headerHelper.setHomeInfo(infoEntity);
                            // The received, initiated and bookmarked counts are kept for the
                            // settings page opened from the more button.
                            receivedSongCount = infoEntity.getReceivedSong();
                            sendInviteCount = infoEntity.getInitiateSong();
                            bookmarkCount = infoEntity.getFavOpusNum();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                        // Uses the server's message when there is one and a generic failure text
                        // otherwise.
                        ToastUtils.showToast(getActivity(), TextUtils.isEmpty(errMsg) ? "获取用户信息失败" : errMsg);
                    }
                });
    }

    /**
     * The loading dialog cannot be canceled by touching outside it.
     */
    public void showLoadingDialog() {
        showProgressDialog(false);
    }

    /**
     * Each TimeParams event lowers the works count by one, never below 0, on any page that is not
     * a guest page.
     */
    public void onEventMainThread(TimeParams params) {
        if (params != null && isAlive()
                && zoneRole != ZoneRole.GUEST) {
            if (opusCount > 0) {
                opusCount--;
            }
            swipeDelegate.updateTabTitles(buildTabTitles());
        }
    }

    public void onEventMainThread(PageParams params) {
        if (params != null && isAlive()) {
            // Only events whose totalCount equals this page's player id are used. pageIndex picks
            // the tab (0 works, 1 forwards, 2 album) and pageSize becomes that tab's count.
            if (params.totalCount == playerId) {
                if (params.pageIndex == 0) {
                    opusCount = params.pageSize;
                }

                if (params.pageIndex == 2) {
                    albumCount = params.pageSize;
                }

                if (params.pageIndex == 1) {
                    forwardCount = params.pageSize;
                }

                swipeDelegate.updateTabTitles(buildTabTitles());
            }
        }
    }

    public void onEventMainThread(AlbumPhotoRegistry event) {
        if (isAlive()) {
            // Titles are rebuilt only when the album manager's count differs from the shown one.
            if (albumCount != zoneDataHelper.getAlbumCount()) {
                albumCount = zoneDataHelper.getAlbumCount();
                swipeDelegate.updateTabTitles(buildTabTitles());
            }
        }
    }

    public void onEventMainThread(AlbumChangedEvent event) {
        if (event != null && isAlive()
                && zoneRole == ZoneRole.HOST) {
            // Only a host page follows album changes, and it rebuilds the titles each time.
            albumCount = zoneDataHelper.getAlbumCount();
            swipeDelegate.updateTabTitles(buildTabTitles());
        }
    }

    public void onEventMainThread(AlbumAddedEvent event) {
        if (isAlive()) {
            // Stores the new count without rebuilding the titles, so the album title changes at
            // the next rebuild.
            albumCount = zoneDataHelper.getAlbumCount();
        }
    }

    public boolean canSlide() {
        // Sliding is disabled when the page is embedded in the main zone tab.
        return comeFrom != 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册
        if (albumFragment != null) {
            // Results are passed on to the album tab, which handles the photo-related requests.
            albumFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onLayoutChanged() {
        // Layout callbacks that arrive after the fragment is gone are ignored.
        if (!isAlive()) {
            return;
        }
        updateTitleHeight();
        updateMaxScroll(contentView.getHeight());
    }

    private void updateMaxScroll(int viewHeight) {
        // A height of 0 means the view has not been measured yet, so the previous maximum is kept.
        if (viewHeight > 0) {
            // The outer layout can scroll the header until only the title bar is left; for
            // example, a 600 px header with a 120 px title allows 480 px of scroll.
            scrollLayout.setMaxY(viewHeight - titleHeight);
        }
    }

    private void applyBottomMargin() {
        if (contentContainer != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer
                        .getLayoutParams();
                // The bottom margin equals the title height, so the title bar's overlap at the top
                // is made up at the bottom of the tab content.
                layoutParams.bottomMargin = titleHeight;
                contentContainer.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only reacts to a real change in height, so the margin is not reset on every layout pass.
     */
    private void updateTitleHeight() {
        if (headerHelper != null) {
            int height = getTitleDelegate().getTitleBarView().getHeight();
            if (height != titleHeight) {
                titleHeight = height;
                applyBottomMargin();
            }
        }
    }

    /**
     * Titles follow the tab order 0 to 2, with each count formatted by CountFormatter and shown in
     * brackets.
     */
    private List<CharSequence> buildTabTitles() {
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        String opusTitle = "作品 (" + CountFormatter.format(opusCount) + ")";
        String forwardTitle = "转发 ("
                + CountFormatter.format(forwardCount) + ")";
        String albumTitle = "相册 (" + CountFormatter.format(albumCount) + ")";
        titles.add(opusTitle);
        titles.add(forwardTitle);
        titles.add(albumTitle);
        return titles;
    }

    /**
     * Holds the fragment weakly, so the view tree observer does not keep it reachable after it is
     * gone.
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<ZoneHomeFragment> fragmentRef;

        public GlobalLayoutListener(ZoneHomeFragment fragment) {
            fragmentRef = new WeakReference<ZoneHomeFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            ZoneHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onLayoutChanged();
            }
        }
    }

    private static class ViewDetachListener implements View.OnAttachStateChangeListener {
        private WeakReference<ZoneHomeFragment> fragmentRef;

        public ViewDetachListener(ZoneHomeFragment fragment) {
            fragmentRef = new WeakReference<ZoneHomeFragment>(fragment);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Removes the layout listener on detach, using the method name that matches the
            // running API level.
            ZoneHomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ViewTreeObserver treeObserver = v.getViewTreeObserver();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    treeObserver.removeOnGlobalLayoutListener(fragment.layoutListener);
                } else {
                    treeObserver.removeGlobalOnLayoutListener(fragment.layoutListener);
                }
            }
        }
    }

    /**
     * Starts the background thread on first use; after onDestroyView quits it, the next call
     * starts a new one.
     */
    public Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("ZoneHomeFragment",
                    Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        // Only shows the dialog while the fragment is alive and the dialog is not already showing.
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // An exception from dismiss, for example when the window is already gone, is
                // caught and only logged in debug builds.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    if (DebugLog.DEBUG) {
                        DebugLog.debug("ZoneHomeFragment",
                                "zone dismissProgressDialog exception");
                    }
                }
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Re-reads the skin title color and reapplies the current opacity, so a skin change does
        // not reset the fade.
        titleSkinColor = SkinManager.getInstance().getColor("skin_title", 2131559045);
        getTitleDelegate().getTitleBarView().setBackgroundColor(
                ColorUtil.withAlpha(titleSkinColor, alphaFactor));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dismissProgressDialog();
        // Stops layout callbacks from reaching this fragment once its view is destroyed, then
        // drops both listeners.
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        attachListener = null;
        layoutListener = null;

        // The more menu is released and the worker thread quit, so neither outlives the view.
        if (moreMenu != null) {
            moreMenu.release();
            moreMenu = null;
        }

        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }
}
