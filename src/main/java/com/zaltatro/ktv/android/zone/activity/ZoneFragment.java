/*
 * Shows one player's personal zone: a header with profile, distance, achievements and albums,
 * three swipe tabs, and a bottom bar for visitors. The role is HOST when the zone's player id
 * equals the logged-in user id and GUEST otherwise; it decides the title, the tab pager's bottom
 * margin and whether the bottom bar shows. Every resume reloads user info, home info and albums,
 * and the distance request starts only after user info arrives. A global layout listener, added on
 * resume and removed on pause, feeds the header height into the scroll layout's maximum scroll.
 * The bottom bar runs on a worker HandlerThread that is created lazily and quit when the view is
 * destroyed.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.common.userCenter.UserCenterInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.env.EnvChecker;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.player.DistanceInfo;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeViewPage;
import com.zaltatro.ktv.android.common.ui.ImmersiveHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshScrollView;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.common.widget.scrollable.ScrollableLayout;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.helper.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.DistanceProtocol;
import com.zaltatro.ktv.android.protocol.player.HomeInfoProtocol;
import com.zaltatro.ktv.android.protocol.player.PlayerAlbumProtocol;
import com.zaltatro.ktv.android.zone.event.ChorusScrollEvent;
import com.zaltatro.ktv.android.zone.event.ChorusSwitchEvent;
import com.zaltatro.ktv.android.zone.event.FloatPlayerController;
import com.zaltatro.ktv.android.zone.event.PlayerInfoEvent;
import com.zaltatro.ktv.android.zone.event.PlayingOpusEvent;
import com.zaltatro.ktv.android.zone.helper.AlbumHelper;
import com.zaltatro.ktv.android.zone.helper.FloatDelegate;
import com.zaltatro.ktv.android.zone.helper.UserInfoLoader;
import com.zaltatro.ktv.android.zone.helper.ZoneHelper;
import com.zaltatro.ktv.android.zone.utils.ZonePhotoHelper;
import com.zaltatro.ktv.android.zone.utils.ZoneUtils;
import com.zaltatro.ktv.framework.common.util.DensityUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 个人空间主页，区分主人与访客两种视图
 */
public class ZoneFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {
    /**
     * Header view passed to ZoneHelper and AlbumHelper; its measured height becomes the scroll
     * range.
     */
    private View topLayout;
    private PullToRefreshScrollView scrollView;

    private ZoneHelper zoneHelper;
    private AlbumHelper albumHelper;
    /**
     * One FloatPlayBar shared by every tab fragment that implements FloatDelegate.
     */
    private FloatPlayBar headerHelper;
    
    private KtvSwipeViewPage tabPager;
    private GuestPageBottomBar bottomBar;
    private KtvPlayerInfoEntity playerInfo;

    private View spacerView;
    /**
     * Selected tab index: taken from saved state or arguments, updated in onPageSelected and sent
     * with ChorusSwitchEvent on pull-down.
     */
    private int currentTab = 0;
    /**
     * Read from the "zone_player_id" argument; a missing argument gives 0, and
     * onFragmentFirstStart finishes on any id of 0 or less.
     */
    private int playerId = 0;
    private ZoneRole role = ZoneRole.HOST;
    private boolean replaceOpenFragment = false;
    /**
     * Last header height applied; starting at 0 means the first positive height is always applied.
     */
    private int maxScrollY = 0;
    private int backgroundColor;
    protected HandlerThread workerThread;

    public enum ZoneRole {
    	HOST,
    	GUEST
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        return inflater.inflate(R.layout.ktv_zone_fragment_new, null);
    }

    @Override
    public void onCreateTabs(Bundle savedInstanceState) {
        // Tab order fixes the page indices (0 opus, 1 invite, 2 dynamic); onPageSelected depends
        // on index 1 being the invite tab.
        setTabIds(R.id.ktv_zone_tab, R.id.ktv_zone_tab_container);
        addTab(this.mContext.getString(R.string.ktv_zone_tab_opus), ZoneOpusFragment.class);
        addTab(this.mContext.getString(R.string.ktv_invite_title), ZoneInviteOpusFragment.class);
        addTab(this.mContext.getString(R.string.ktv_zone_tab_dynamic), ZoneDynamicFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImmersiveHelper.apply(mContext);
    	super.onViewCreated(view, savedInstanceState);
        if (!EnvChecker.isAvailable()) finish();
        // Saved state takes priority over arguments, so a recreated fragment keeps its tab; the
        // argument defaults to tab 0.
        if (savedInstanceState != null) {
        	currentTab = savedInstanceState.getInt("current_tab_index");
        } else {
        	currentTab = getArguments().getInt("current_tab_index", 0);
        }
        playerId = getArguments().getInt("zone_player_id");
        backgroundColor = SkinResourceManager.getInstance().getColor(SkinColorKey.BOTTOM_BAR_BACKGROUND);
        // playerId must already be read, because bindViews creates the bottom bar with it.
        bindViews(view);
        // Starts holding only the id; applyUserInfo fills in the profile fields later.
        playerInfo = new KtvPlayerInfoEntity();
        playerInfo.playerId = playerId;
        replaceOpenFragment = getArguments().getBoolean("replace_open_fragment", false);
        // Must run after bindViews, since it calls setRole on the zoneHelper that bindViews
        // creates.
        updateRole();
        
        setTitle(getResources().getString(R.string.ktv_zone_my_title));
        addIgnoredView(albumHelper.getView());
        initScrollBehavior();
    }
    
    /**
     * Only FloatDelegate fragments are attached; headerHelper is created here only if bindViews
     * has not made it yet.
     */
    protected void attachFragmentHelper(View parentView,
            KtvBaseFragment fragment) {
        
        if (fragment instanceof FloatDelegate) {
            if (headerHelper == null) {
                headerHelper = new FloatPlayBar(mContext, parentView);
            }
            FloatDelegate delegate = (FloatDelegate) fragment;
            delegate.attach(headerHelper);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (playerId <= 0) finish();
        checkAccount();
        // Resume also issues these same loads; with this flag they are issued on the first start
        // as well.
        if (replaceOpenFragment) {
            loadUserInfo();
            loadHomeInfo();
            loadAlbumsIfValid(mContext, playerId);
        }
    }

    @Override
    protected void onPageReset(int position) {
        super.onPageReset(position);
        // Scrolls the layout back to the top 100 ms after the reset, through the fragment's
        // handler.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                ((ScrollableLayout) scrollView.getRefreshableView()).scrollTo(0, 0);
            }
        }, 100);
        
    }

    /**
     * Only tab values 3 and 2 are handled: that tab is selected and the same index is passed on in
     * a ChorusScrollEvent; any other value is ignored.
     */
    public void onEventMainThread(PlayingOpusEvent event) {
        if(event.tab == 3) {
            selectTab(3);
            EventBus.getDefault().post(new ChorusScrollEvent(3));
        } else if(event.tab == 2) {
            selectTab(2);
            EventBus.getDefault().post(new ChorusScrollEvent(2));
        }
    }

    public void onEventMainThread(FloatPlayerController eventClass) {
        // This is the only place that ends the pull-to-refresh started by onPullDownToRefresh.
        if(scrollView != null) scrollView.onRefreshComplete();
    }

    @Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Paired with the removal in onFragmentPause, so the header is measured only while the
		// fragment is resumed.
		if (topLayout != null) {
			topLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
        // Reloads on every resume so that changes made on other screens appear.
        loadUserInfo();
        loadHomeInfo();
        loadAlbumsIfValid(mContext, playerId);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (topLayout != null) {
			// removeOnGlobalLayoutListener exists from API 16; older devices use the deprecated
			// removeGlobalOnLayoutListener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			} else {
				topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			}
		}
	}
	
    private void checkAccount() {
    	// Loads only when a user is logged in and the account is not yet loaded; both callbacks
    	// are empty, so the result is not used here.
    	if (UserManager.isLogin() && !UserManager.isAccountLoaded()) {
            loadAccount();
    	}
    }

    private void loadAccount() {
        UserManager.loadAccount(mContext, new UserManager.Callback() {
            
            @Override
            public void onSuccess() {
            }
            
            @Override
            public void onFailed(String result) {
            }
        });
    }

    private void bindViews(View view) {
        topLayout = view.findViewById(R.id.ktv_zone_top_layout);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ktv_zone_scrollable);
        tabPager = (KtvSwipeViewPage) view.findViewById(R.id.ktv_zone_tab_container);
        zoneHelper = new ZoneHelper(this, topLayout);
        zoneHelper.setMode(ZoneHelper.MODE_ZONE);

        RelativeLayout bottomBarLayout = (RelativeLayout) view.findViewById(R.id.ktv_zone_bottom_bar_info);
        // Calling getWorkerLooper here starts the worker thread as soon as the view is bound.
        bottomBar = GuestPageBottomBar.create(playerId, 2, this, getWorkerLooper());
        bottomBarLayout.addView(bottomBar);
        bottomBar.setShowKsong(true);
        bottomBar.setBackgroundColor(backgroundColor);
        
        bottomBar.setInviteClickListener(new GuestPageBottomBar.OnInviteClickListener() {
        });
        // Created unconditionally, replacing any instance made earlier by attachFragmentHelper.
        headerHelper = new FloatPlayBar(mContext, view);
        createSpacer();
        
        // Attaches the bar to the tab fragments that already exist when the view is bound.
        for(KtvSwipeBaseFragment fragment : mFragments.values()) {
        	if (fragment != null) {
        		attachFragmentHelper(view, fragment);
        	}
        }
    }

    private void updateRole() {
    	// Also logs a statistics event on each call, so every login or logout counts it again.
    	if (playerId == UserManager.getUserId()) {
    		KtvStatistics.onEvent(mContext, "ktv_self_information");
    		role = ZoneRole.HOST;
    	} else {
            KtvStatistics.onEvent(mContext, "ktv_theirs_information");
    		role = ZoneRole.GUEST;
    	}
    	zoneHelper.setRole(role);
    }

    /**
     * Pull-down only posts the current tab in a ChorusSwitchEvent; pull-up does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollableLayout> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollableLayout>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollableLayout> refreshView) {
            EventBus.getDefault().post(new ChorusSwitchEvent(currentTab));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollableLayout> refreshView) {
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Runs on every layout pass; isAlive guards late callbacks, and updateHeaderHeight ignores
        // heights it has already applied.
        @Override
        public void onGlobalLayout() {
            if (isAlive()) {
                updateHeaderHeight(topLayout.getHeight());
            }
        }
    };

    private void initScrollBehavior() {
        ((ScrollableLayout) scrollView.getRefreshableView()).setDraggableView(getDraggableView());
        ((ScrollableLayout) scrollView.getRefreshableView())
                .setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

                    @Override
                    public boolean canScrollVertically(int direction) {
                        // Scrolling is allowed only if the current tab fragment implements the
                        // delegate and reports it can scroll; otherwise the result is false.
                        KtvSwipeBaseFragment fragment = getCurrentFragment();
                        if (fragment instanceof CanScrollVerticallyDelegate) {
                            return currentTab >= 0 && fragment != null
                                    && ((CanScrollVerticallyDelegate) fragment).canScrollVertically(direction);
                        }
                        return false;
                    }
                });
        scrollView.setOnRefreshListener(refreshListener);
    }

    // 头部高度变化时同步最大滚动距离，并按主人/访客调整底部留白
    private void updateHeaderHeight(int height) {
        // Zero and repeated heights are skipped. For example, a 600 px header sets maxScrollY to
        // 600; a guest then gets a 100 dp margin and a visible bar, and a host gets 50 dp and a
        // hidden bar.
        if (height > 0 && height != maxScrollY) {
            maxScrollY = height;
            ((ScrollableLayout) scrollView.getRefreshableView()).setMaxScrollY(height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabPager.getLayoutParams();
            if (role == ZoneRole.HOST) {
        			lp.bottomMargin = NetworkUtil.dip2px(mContext, 50);
        			bottomBar.setVisibility(View.GONE);
        	} else {
        			lp.bottomMargin = NetworkUtil.dip2px(mContext, 100);
                	bottomBar.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    public Looper getWorkerLooper() {
        // Lazily starts a background-priority HandlerThread; getLooper waits until the thread's
        // looper is ready.
        if (workerThread == null) {
            workerThread = new HandlerThread("ZoneFragment", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentTab = position;
        // Index 1 receives the shared playerInfo, which may still hold only the id if user info
        // has not loaded.
        if (currentTab == 1 && playerInfo != null) {
            EventBus.getDefault().post(new PlayerInfoEvent(playerInfo));
        }
        
        KtvSwipeBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentSelected();
        }
    }

    private void setTitleError(String error) {
        if (isAlive() && !mDetached && !DensityUtils.isNetworkAvailable(mContext)) {
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Reads the skin color again, because the value cached in onViewCreated is stale after a
        // skin change.
        backgroundColor = SkinResourceManager.getInstance().getColor(SkinColorKey.BOTTOM_BAR_BACKGROUND);
        bottomBar.setBackgroundColor(backgroundColor);
        if (zoneHelper != null) zoneHelper.updateSkin();
        if (albumHelper != null) albumHelper.updateSkin();
    }

    /**
     * Used for the first full display; refreshPlayerInfo only updates. A guest sees the nickname
     * as title, while a host keeps the title already set.
     */
    private void applyPlayerInfo(KtvPlayerInfoEntity info) {
        zoneHelper.showPlayerInfo(info);
        if (role == ZoneRole.GUEST) {
        	getTitleBar().setTitle(info.nickname);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null lets a recreated view start a fresh thread through
        // getWorkerLooper.
        if (workerThread != null) workerThread.quit();
        workerThread = null;
        if (zoneHelper != null) zoneHelper.release();
    }

    private void setTitle(String title) {
    	getTitleBar().setTitle(title);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Requests a photo only after login, and only when the zone belongs to another player,
        // passing that player's gender from playerInfo.
        if (i == R.id.ktv_zone_photo_wall_empty_btn) {
            LoginHelper.runAfterLogin(mContext, new Runnable() {
                
                @Override
                public void run() {
                    if (playerId != UserManager.getUserId()) {
                        ZonePhotoHelper.requestPhoto(playerId, playerInfo.gender, 8, mContext);
                    }
                }
            });
        } else if (i == R.id.ktv_buttonEmpty) {
            // On your own zone the empty-list button opens friend invitation; on someone else's it
            // sends them an invite.
            if (playerId == UserManager.getUserId()) {
                this.startFragment(InviteFriendFragment.class, null);
            } else {
                sendInvite();
            }
        }
    }

    /**
     * Time of the last accepted invite tap; starting at 0 lets the first tap through.
     */
    long lastInviteTime = 0;
    /**
     * Refreshes from UserManager's player info, which is the logged-in user's data and not the
     * viewed player's.
     */
    ZoneUtils.PlayerInfoListener playerInfoListener = new ZoneUtils.PlayerInfoListener() {

        @Override
        public void onPlayerInfoChanged() {
            KtvPlayerInfoEntity entity = UserManager.getPlayerInfo();
            refreshPlayerInfo(entity);
        }
    };

    private void sendInvite() {
        // Taps within 3000 ms are rejected, and a rejected tap does not move the window. Example:
        // taps at 10000 and 12000 differ by 2000, so the second is rejected; a tap at 13000 is
        // allowed.
        if (System.currentTimeMillis() - lastInviteTime < 3000) {
            ToastUtil.show(mContext, "点的太频繁啦");
            return;
        }
        // The time is stored before the login check, so a tap that only opens the login prompt
        // still starts the throttle window.
        lastInviteTime = System.currentTimeMillis();
        LoginHelper.runAfterLogin(mContext, new Runnable() {
            
            @Override
            public void run() {
                if (playerInfo != null) {
                    InviteSongHelper.invite(mContext, UserManager.getUserId(), playerInfo.playerId, playerInfo.gender, playerInfo.nickname, "", null);

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back or menu key-down returns false without calling super, so this fragment does not
        // consume it.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshPlayerInfo(KtvPlayerInfoEntity info) {
        zoneHelper.updatePlayerInfo(info);
        if (role == ZoneRole.GUEST) getTitleBar().setTitle(info.nickname);
    }

    @Override
    public void onAccountLogin() {
        super.onAccountLogin();
        // The logged-in identity has changed, so the role is worked out again and albums reload to
        // pick up the new role.
        updateRole();
        loadAlbumsIfValid(mContext, playerId);
        // After login the title becomes the stored nickname, which is still empty if user info has
        // not loaded yet.
        if (playerInfo != null) setTitle(playerInfo.nickname);
    }

    @Override
    public void onAccountLogout() {
        super.onAccountLogout();
        updateRole();
        loadAlbumsIfValid(mContext, playerId);
        // Only a host gets the default title back; a guest keeps the nickname title.
        if (role == ZoneRole.HOST) setTitle(getResources().getString(R.string.ktv_zone_my_title));
    }

    private void loadAlbumsIfValid(Context context, int playerId) {
        // The parameter shadows the field; requests are made only for positive ids.
        if (playerId > 0) requestAlbumList(context, playerId);
    }
    
    public void loadDistance() {
        DistanceProtocol helper = new DistanceProtocol(getActivity());
        // Failures are ignored; only a non-null result reaches the header.
        helper.request(playerId, new DistanceProtocol.Callback() {
            
            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
            }
            
            @Override
            public void onSuccess(DistanceInfo result) {
                if(result != null) {
                    applyDistance(result);
                }
            }
        });
    }
    
    public void applyDistance(DistanceInfo distanceInfo) {
        if(zoneHelper != null) {
            zoneHelper.setDistance(distanceInfo);
        }
    }
    
    private void applyUserInfo(UserCenterInfo data) {
        // Falls back to the user name when the nickname is empty; the bottom bar below still
        // receives the raw nickname.
        if (StringUtils.isEmpty(data.getNickName())) {
            playerInfo.nickname = data.getUserName();
        } else {
            playerInfo.nickname = data.getNickName();
        }
        playerInfo.headImg = data.getIconUrl();
        playerInfo.gender = data.getGender();
        playerInfo.province = data.getProvince();
        playerInfo.city = data.getCity();
        playerInfo.vipType = data.getVipType();
        playerInfo.age = data.getAge();
        playerInfo.starLevel = data.getStarLevel();
        playerInfo.singerLevel = data.getSingerLevel();
        // Sets the id again so the shared entity keeps the zone's id, whatever the copied data
        // holds.
        playerInfo.playerId = playerId;
        applyPlayerInfo(playerInfo);
        applyFollowInfo(data);
        
        if (albumHelper != null) {
            // AlbumHelper captured the gender when it was created, so it is updated here once the
            // real gender is known.
            albumHelper.setGender(playerInfo.gender);
        }
        if (zoneHelper != null) {
            // Only constellation, description and birthday are passed on to the header detail.
            SPlayerInfoDetail info = new SPlayerInfoDetail();
            info.setConstellation(data.getConstellation());
            info.setDescr(data.getDescr());
            info.setBirthday(data.getBirthday());
            zoneHelper.setPlayerDetail(info);
        }
        bottomBar.setFollowStatus(data.getFollowStatus());
        bottomBar.setmIconUrl(data.getIconUrl());
        bottomBar.setmNickName(data.getNickName());

    }
    
    public void applyFollowInfo(UserCenterInfo result) {
        // Null-safe, unlike applyUserInfo, which expects non-null data.
        if (result != null) {
            bottomBar.setFollowStatus(result.getFollowStatus());
            bottomBar.setmIconUrl(result.getIconUrl());
            bottomBar.setmNickName(result.getNickName());
        }
    }
    
    public void loadUserInfo() {
        UserInfoLoader loader = new UserInfoLoader(playerId, new UserInfoLoader.Callback() {
            
            @Override
            public void onLoaded(UserCenterInfo data) {
                // The distance request starts before the data is applied, so each user info load
                // also triggers one distance load.
                loadDistance();
                applyUserInfo(data);
            }

            @Override
            public void onFailed(String message) {
                // Failures go to setTitleError.
                setTitleError(message);
            }
        });
        loader.load();
    }
    
    public void loadHomeInfo() {
        HomeInfoProtocol helper = new HomeInfoProtocol(getActivity());
        helper.request(playerId, new HomeInfoProtocol.Callback() {
            
            @Override
            public void onSuccess(MyHomeInfoEntity result) {
                if (result != null) {
                    // Only the achievement count is used from the home info.
                    zoneHelper.setAchievementNum(result.getAchievementNum());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
                // Shows the server's message, or a default text when it is empty.
                ToastUtil.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "获取用户信息失败" : errorMessage);
            }
        });
    }
    
    private void requestAlbumList(Context context, int playerId) {
        PlayerAlbumProtocol helper = new PlayerAlbumProtocol(context);
        // Requested with the fixed arguments 0 and 9.
        helper.request(playerId, 0, 9, new PlayerAlbumProtocol.Callback() {

            @Override
            public void onSuccess(SGetPlayerAlbum result) {
                applyAlbum(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
                DebugLog.debug("ZoneFragment", "getPlayerAlbumList msg:" + errorMessage + " type:" + errorType);
                // Shows the album failure state.
                resetAlbums();
                ToastUtil.show(mContext, "");
            }
        });
    }

    private void applyAlbum(SGetPlayerAlbum album) {
        // Created lazily with the current role and gender; gender keeps its default until user
        // info arrives.
        if (albumHelper == null) {
            albumHelper = new AlbumHelper(this, playerId, playerInfo.gender, role, topLayout);
        }
        // The role is set again on each load, so role changes after login or logout reach the
        // album view.
        albumHelper.setRole(role);
        albumHelper.setAlbums(album.getAlbumInfo());
    }

    private void resetAlbums() {
        // Created lazily here too, so the failure state can show even if no album load has
        // succeeded.
        if (albumHelper == null) {
            albumHelper = new AlbumHelper(this, playerId, playerInfo.gender, role, topLayout);
        }
        albumHelper.showLoadFailed();
    }

    private void createSpacer() {
        spacerView = new View(mContext);
        // Starts at zero height.
        setSpacerHeight(0);
    }

    private void setSpacerHeight(int height) {
        // Width -1 is MATCH_PARENT, and negative heights are clamped, so -20 becomes 0.
        spacerView.setLayoutParams(new AbsListView.LayoutParams(-1, height < 0 ? 0 : height));
        spacerView.invalidate();
    }
}
