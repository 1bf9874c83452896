/*
 * Screen for a single opus. It reads the opus id, owner, hashes and action flags from its
 * arguments, requests the opus details through OpusInfoProtocol, and passes the result to a set of
 * delegate panels and to three tab fragments (comments, praises, other works) inside a scrollable
 * layout. The panels read shared state back through the PlayOpusHost getters, and signals between
 * panels travel over EventBus. Setup runs in onViewCreated in a fixed order, and a result that
 * arrives before the first start waits in pendingOpusInfo. onNewBundle reuses the same fragment
 * for another opus by resetting its state and reloading.
 */
package com.zaltatro.ktv.android.playopus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.engine.SkinColorProvider;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.check.NetworkAvailability;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.GiftSentEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.helper.KtvBindHelper;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.delegate.BottomPanel;
import com.zaltatro.ktv.android.playopus.delegate.DanmuDelegate;
import com.zaltatro.ktv.android.playopus.delegate.OpusInfoDelegate;
import com.zaltatro.ktv.android.playopus.delegate.OpusSongDetailDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusCompetitionInfoDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusDanmuDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusDownloadHelper;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusPlayDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusPraiseHelper;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusVipDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayerPanel;
import com.zaltatro.ktv.android.playopus.delegate.UserPanel;
import com.zaltatro.ktv.android.playopus.event.BackEvent;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.ExitEvent;
import com.zaltatro.ktv.android.playopus.event.LoadMoreEvent;
import com.zaltatro.ktv.android.playopus.event.OpusNameEvent;
import com.zaltatro.ktv.android.playopus.event.PageIndexEvent;
import com.zaltatro.ktv.android.playopus.event.PermissionStateEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PlayerIdEvent;
import com.zaltatro.ktv.android.playopus.event.RefreshCompleteEvent;
import com.zaltatro.ktv.android.playopus.event.RefreshEvent;
import com.zaltatro.ktv.android.playopus.event.SelectIndexEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.playopus.event.ViewModeEvent;
import com.zaltatro.ktv.android.playopus.gift.ChorusUtils;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusInfoProtocol;
import com.zaltatro.ktv.android.sendgift.presenter.GiftSendPresenter;
import com.zaltatro.ktv.android.zone.model.TimeParams;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the PlayOpusHost for every delegate it creates, since it passes itself in as host. It
 * is also the click listener for its own views and the page-change listener for the tabs.
 */
public class PlayOpusFragment extends KtvBaseTitleFragment implements View.OnClickListener, KtvSwipeDelegate.PageChangeListener, PlayOpusHost {
   
	/**
	 * Each panel field is created once in initDelegates and registered with addDelegate. Each
	 * field holds the delegate of its declared type, whatever the field name suggests.
	 * onDestroyView nulls most of them but leaves statusPanel, controlPanel and menuPanel set.
	 */
	private PlayOpusDownloadHelper statusPanel;
	private BottomPanel bottomPanel;
	private PlayOpusDanmuDelegate headerPanel;
	private PlayOpusPlayDelegate songPanel;
	private UserPanel userPanel;
	private PlayOpusVipDelegate ownerPanel;
	private OpusInfoDelegate actionPanel;
	private PlayerPanel playerPanel;
	private OpusSongDetailDelegate ratingPanel;
	private PlayOpusPraiseHelper controlPanel;
    private DanmuDelegate praisePanel;
    private PlayOpusCompetitionInfoDelegate menuPanel;
    
	/**
	 * Requested action, taken from the arguments or a later bundle. After a load while logged in,
	 * 1 posts RefreshCompleteEvent and 4 posts OpusNameEvent. In onNewBundle, 2 runs
	 * actionPanel.performAction for a logged-in user, and 3 posts a PermissionStateEvent that
	 * leads to the automatic scroll. Other values trigger none of these here.
	 */
	public int playAction = 0;
	/**
	 * Player id from the same bundles, handed to actionPanel together with playAction.
	 */
	private int playerId = 0;
	
	/**
	 * Fixes the size of pages; addPages refuses to run if the array length differs.
	 */
	private final int pageCount = 3;
	/**
	 * Set in onViewCreated and used only to tag log lines.
	 */
	long createTime = 0;
	/**
	 * Set by the outgoing-call branch of networkReceiver; true only while the record service
	 * reports play state 5.
	 */
	private boolean inCall = false;
	// 显示的数据
	private long opusId = 0;
	/**
	 * Empty means the hash is not known yet, and showError empties it again. parseNewBundle and
	 * onOpusInfoLoaded post TYPE_HASH_READY whenever it changes to a non-empty value.
	 */
	private String opusHash = "";
	private int songId = 0;
	private String songHash = "";
	/**
	 * Owner's player id, 0 until known. postInitialState and onUserLoginSuccess act only when it
	 * is positive.
	 */
	private int ownerId = 0;
	/**
	 * Set only when the loaded opus has an inviter with a non-zero id; the solo branch resets it
	 * to 0.
	 */
	private int inviterId = 0;
	/**
	 * True only after a load whose songHash is not the empty string and whose songId is not
	 * negative. onNewBundle and clearOpusData reset it.
	 */
	private boolean hasSong = false;
	/**
	 * Caller type from the arguments. 9 records a statistics event on each load, and 8, 9 or 10
	 * stop global playback in onDestroyView.
	 */
	private int fromType = 0;
	/**
	 * 0 for solo, 1 when an inviter is present, 2 when only a chorus player is present; set in
	 * onOpusInfoLoaded.
	 */
	private int chorusType = 0;
	private int pageFrom = 0;
	
	private PlayOpusCommentFragment commentFragment;
	private PlayOpusPraisedFragment praisedFragment;
	private PlayOpusOtherOpusFragment otherOpusFragment;
	
	/**
	 * Last result handed to onOpusInfoLoaded. It is assigned before validation, so it can hold a
	 * result whose base info is missing or whose status is 0 or -1.
	 */
	private SGetOpusInfo_V3 opusInfo;
	/**
	 * Holds a result that arrived before onFragmentFirstStart had run; onFragmentFirstStart
	 * applies it and clears it.
	 */
	private SGetOpusInfo_V3 pendingOpusInfo;
	/**
	 * Assigned only from a result with a usable status, so null means no valid opus is shown yet.
	 */
	private OpusBaseInfo baseInfo;

	
	// 礼物
	private SendGiftController giftController;
	private RelativeLayout playContainer;
	
	
	private View rootView;
	//header
	private View topView;
	private View actionBar;
	private View tabBar;
	// 本页面元素
	private View contentContainer;
	private View loadingView;
	private View errorView;
	
	/**
	 * Despite its name, it stores the title bar height seen at the last layout change. Together
	 * with anchorTop it sets the scroll position at which the title bar changes style.
	 */
	private int tabBarHeight = 0;
	/**
	 * Last top height passed to applyScrollRange; used only to skip work when the layout has not
	 * changed.
	 */
	private int lastMaxY = 0;
	/**
	 * Top of the tab bar at the last layout change.
	 */
	private int anchorTop = 0;
	
	
	// 多TAB
	private KtvBaseCanScrollFragment pages[];
	private KtvSwipeDelegate swipeDelegate;
	private KtvSwipeDelegate.SwipeTabBuilder swipeTabs;
	private List<CharSequence> tabTitles;
	
	private KtvScrollableLayout scrollableLayout;
	/**
	 * Index of the selected tab; -1 from initPages until initTabs selects 0.
	 */
	private int currentTab;
	private SwipeViewPage viewPager;
	/**
	 * Taken when the fragment object is built, not when its view is created, and passed to
	 * songPanel.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Read from the arguments and never cleared here, so every successful load opens the gift flow
	 * in direct-send mode.
	 */
	private boolean sendGiftImmediately;
	private GiftSendPresenter giftSendPresenter;
	/**
	 * Guards initDelegates so the delegates are built and registered once per fragment instance;
	 * it is never reset here.
	 */
	private boolean initialized = false;
	/**
	 * Latched by PermissionStateEvent: the enabled flag sets this field and the visible flag sets
	 * isSongReady. Neither field is ever reset.
	 */
	private boolean isOpusReady = false;
	private boolean isSongReady = false;

	public PlayOpusFragment() {
	}

	@Override
	public int getPageType() {
		return 0;
	}

	@Override
	public SGetOpusInfo_V3 getOpusInfo() {
		return opusInfo;
	}

	@Override
	public OpusBaseInfo getOpusBaseInfo() {
		return baseInfo;
	}

	@Override
	public boolean isSongAvailable() {
		return hasSong;
	}

	@Override
	public int getChorusType() {
		return chorusType;
	}

	@Override
	public long getOpusId() {
		return opusId;
	}

	@Override
	public String getOpusHash() {
		return opusHash;
	}

	@Override
	public int getSongId() {
		return songId;
	}

	@Override
	public Song getSong() {
		// Null before initDelegates and after onDestroyView, because the song comes from
		// songPanel.
		return songPanel != null ? songPanel.getSong() : null;
	}

	@Override
	public String getSongHash() {
		return songHash;
	}

	@Override
	public int getOwnerId() {
		return ownerId;
	}

	@Override
	public int getInviterId() {
		return inviterId;
	}

	@Override
	public boolean isActionPanelActive() {
		return actionPanel != null && actionPanel.isActive();
	}

	@Override
	public View getPlayView() {
		return songPanel != null ? songPanel.getPlayView() : null;
	}

	@Override
	public RelativeLayout getPlayContainer() {
		return playContainer;
	}

	/**
	 * Builds a fresh ChorusOpusInfo from the loaded opus and returns null until baseInfo is set.
	 * For a solo opus with no chorus player, the owner stands in as chorus player and the opus's
	 * own id as parent id. For example, opus 42 by player 7 gives chorus player 7 and parent id
	 * 42. The vocal size is narrowed to int, and the chorus counts come from the outer opusInfo
	 * rather than the base info.
	 */
	@Override
	public ChorusOpusInfo getChorusOpusInfo() {
		if (getOpusBaseInfo() == null) {
			return null;
		} else {
			SGetOpusInfo_V3 opusInfo = getOpusInfo();
			OpusBaseInfo opusBaseInfo = opusInfo.getBaseInfo();
			
			ChorusOpusInfo chorusOpusInfo = new ChorusOpusInfo();
			chorusOpusInfo.setCreateTime(opusBaseInfo.getCreateTime());
			chorusOpusInfo.setOpusName(opusBaseInfo.getOpusName());
			chorusOpusInfo.setOpusId(opusBaseInfo.getOpusId());
			chorusOpusInfo.setOpusHash(opusBaseInfo.getOpusHash());
			chorusOpusInfo.setVocalOpusHash(opusBaseInfo.getVocalOpusHash());
			chorusOpusInfo.setVocalOpusSize((int) opusBaseInfo.getVocalOpusSize());
			chorusOpusInfo.setSongHash(opusBaseInfo.getSongHash());
			chorusOpusInfo.setSongId(opusBaseInfo.getSongId());
			chorusOpusInfo.setPlayer(opusBaseInfo.getPlayer());
			if (opusBaseInfo.getChorusPlayer() != null) {
				chorusOpusInfo.setChorusPlayer(opusBaseInfo.getChorusPlayer());
				chorusOpusInfo.setOpusParentId(opusBaseInfo.getOpusParentId());
			} else {
				chorusOpusInfo.setChorusPlayer(opusBaseInfo.getPlayer());
				chorusOpusInfo.setOpusParentId(opusBaseInfo.getOpusId());
			}
			chorusOpusInfo.setChorusNum(opusInfo.getChorusNum());
			chorusOpusInfo.setChorusPeopleNum(opusInfo.getChorusPeopleNum());
			chorusOpusInfo.setOpusType(opusBaseInfo.getOpusType());
			chorusOpusInfo.setPitch(opusBaseInfo.getPitch());
			
			return chorusOpusInfo;
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Forwards UI messages only while the fragment is alive. Each of the three delegates may
        // be null before initDelegates or after onDestroyView.
        if (isAlive()) {
        	if (actionPanel != null) {
        		actionPanel.handleUiMessage(msg);
        	}
        	if (playerPanel != null) {
        		playerPanel.handleUiMessage(msg);
        	}
        	if (praisePanel != null) {
        	    praisePanel.handleUiMessage(msg);
        	}
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the APM sample once on creation; onNewBundle records it again for each bundle it
        // receives.
        reportApm(); 
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.l2, container, false);
	}

	/**
	 * Reuses the fragment for the opus in a new bundle. The validity check runs first, on the
	 * current opusId and network state. If it fails, the page exits and the bundle is ignored.
	 */
	@Override
	public void onNewBundle(Bundle bundle) {
		super.onNewBundle(bundle);

		if (!exitIfInvalid()) {
			if (bundle != null) {
				long id = bundle.getLong("PLAY_OPUS_ID_KEY", 0);
				// A zero id keeps the current opus, and only the action and player id below are
				// taken from the bundle. Otherwise the old state is dropped, loading is shown and
				// the new opus is requested before clearOpusData and parseNewBundle run. The
				// request therefore uses the new id together with the fromType from the original
				// arguments, which a new bundle never changes.
				if (id != 0) {
					if (DebugLog.isDebug) {
						DebugLog.info("PlayOpusFragment","onNewBundle newOpusId" + id);
					}

					hasSong = false;

					// 设置opus id
					opusId = id;
					
					// The comment and praise tabs take the whole bundle; the other-works tab only
					// gets the id.
					if(commentFragment!=null){
                        commentFragment.onNewBundle(bundle);
                    }
					if(praisedFragment!=null){
					    praisedFragment.onNewBundle(bundle);
                    }
					if(otherOpusFragment!=null){
					    otherOpusFragment.setOpusId(opusId);
                    }
					if (actionPanel != null) {
						actionPanel.reset();
					}

		            if (praisePanel != null) {
		                praisePanel.clearDanmu();
		            }

					showLoading();
					loadData();
					// Clears both ready flags on songPanel for the new opus.
					if (songPanel != null) {
						songPanel.setSongReady(false);
						songPanel.setOpusReady(false);
					}
					clearOpusData();

					// 解析bundle
					parseNewBundle(bundle);
					KtvBindHelper.onOpusChanged(activity, opusId);
				}
				
				final int newAction = bundle.getInt("PLAY_OPUS_ACTION_KEY", 0);
				playAction = newAction;
				playerId = bundle.getInt("PLAY_OPUS_PLAYER_ID_KEY", 0);
				
                // Action 3 posts a PermissionStateEvent with both flags set. That is the event
                // type the handler below uses to latch both ready flags and schedule the scroll.
                if (newAction == 3) {
                    EventBus.getDefault().post(new PermissionStateEvent(true, true));
                }
                
                if (AccountManager.isLoggedIn()) {
                    // Action 2 runs at once only for a logged-in user and only once the delegates
                    // exist.
                    if (playAction == 2 && actionPanel != null) {
                        actionPanel.setPlayAction(playAction);
                        actionPanel.setPlayerId(playerId);
                        actionPanel.performAction();
                    }
                }
                
                reportApm();
			}

		}
	}

	/**
	 * Builds the page only when the arguments carry a non-zero opus id and the network is
	 * available. Otherwise nothing is set up, and exitIfInvalid closes the page at first start.
	 */
	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		rootView = root;
		createTime = System.currentTimeMillis();
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "onViewCreated()" + createTime);
		}
		
		parseArguments();
		if (opusId != 0 && NetworkAvailability.isAvailable() ) {
			giftSendPresenter = new GiftSendPresenter(uiHandler, activity);
			// 初始化页面元素
			initPages();
			// The order matters. initPages must already have run because initViews reads
			// pages.length. initScrollListener needs the views found here, and postInitialState
			// needs playerPanel and controlPanel from initDelegates.
			initViews(root);
			initDelegates();
			loadData();
			initScrollListener();
			addPages();
			//设置使用多媒体音量键
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			//重置礼物列表
            SendGiftController.allGifts = null;
            // Runs after the shared static gift list has been reset. It starts the loads that need
            // only the argument data.
            postInitialState();
		}
	}

	/**
	 * Announces a hash that was already passed in and asks playerPanel to load the owner when the
	 * owner is known. It also loads the praise state of this opus for the logged-in uid.
	 */
	private void postInitialState() {
		if (!TextUtils.isEmpty(opusHash)) {
			EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.TYPE_HASH_READY));
		}
		if (ownerId > 0) {
			playerPanel.loadPlayer(ownerId);
		}
		if (opusId > 0) {
			controlPanel.loadPraiseState(opusId, AccountManager.getLoginUid());
		}
	}
	
	/**
	 * Applies the owner and hash from a new bundle only when they differ from the current ones. A
	 * hash equal to the current one posts nothing, and a new owner clears playerPanel before
	 * loading it. The praise state is reloaded every time because opusId has just changed.
	 */
	private void parseNewBundle(Bundle bundle) {
        final int newOwner = bundle.getInt("PLAY_OWNER_ID_KEY", 0);
        final String newHash = bundle.getString("PLAY_OPUS_HASH_KEY", "");
        
        if (!TextUtils.isEmpty(newHash) && !newHash.equals(opusHash)) {
            opusHash = newHash;
            EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.TYPE_HASH_READY));
        }

        if (newOwner > 0 && newOwner != ownerId) {
            ownerId = newOwner;
            playerPanel.clear();
            playerPanel.loadPlayer(ownerId);
        }
        
	    controlPanel.loadPraiseState(opusId, AccountManager.getLoginUid());
	}

	
	/**
	 * Each delegate is constructed with this fragment in both roles, bound to rootView with
	 * initView, and registered with addDelegate in this order. menuPanel is the only one with no
	 * initView call. statusPanel takes opusHash as it is at this moment, so a hash learned later
	 * does not reach its constructor.
	 */
	public void initDelegates() {
		if (!initialized) {
			initialized = true;
			
			actionPanel = new OpusInfoDelegate(this, this);
			actionPanel.initView(rootView);
			actionPanel.setPlayAction(playAction);
			actionPanel.setPlayerId(playerId);
			actionPanel.setPageFrom(pageFrom);
			
			addDelegate(actionPanel);
			bottomPanel = new BottomPanel(this, this);
			bottomPanel.initView(rootView);
			addDelegate(bottomPanel);

			headerPanel = new PlayOpusDanmuDelegate(this, this);
			headerPanel.initView(rootView);
			addDelegate(headerPanel);

			userPanel = new UserPanel(this, this);
			userPanel.initView(rootView);
			addDelegate(userPanel);
			
			ownerPanel = new PlayOpusVipDelegate(this, this);
			ownerPanel.initView(rootView);
			addDelegate(ownerPanel);
			
			menuPanel = new PlayOpusCompetitionInfoDelegate(this,this);
			addDelegate(menuPanel);

			playerPanel = new PlayerPanel(this, this);
			playerPanel.initView(rootView);
			addDelegate(playerPanel);
			
			songPanel = new PlayOpusPlayDelegate(this,this);
			songPanel.initView(rootView);
			addDelegate(songPanel);
			songPanel.setStartTime(startTime);
			
			controlPanel = new PlayOpusPraiseHelper(this,this);
			controlPanel.initView(rootView);
			addDelegate(controlPanel);
			
			statusPanel = new PlayOpusDownloadHelper(this, opusHash,this);
			statusPanel.initView(rootView);
			addDelegate(statusPanel);

			ratingPanel = new OpusSongDetailDelegate(this, this);
			ratingPanel.initView(rootView);
			addDelegate(ratingPanel);
			
			//弹幕
			praisePanel = new DanmuDelegate(this, this);
			praisePanel.initView(rootView);
			addDelegate(praisePanel);
			
			//最后设置弹幕状态
			headerPanel.postDanmuState();
		}
	}

	@Override
	public void resetScrollPosition() {
		// Scrolls the selected tab's list to its top; the range check skips the -1 state before
		// tabs exist. The outer layout is reset 100 ms later on uiHandler, whose pending callbacks
		// onDestroyView removes.
		if (currentTab >= 0 && currentTab < pages.length && pages[currentTab] != null) {
			KtvBaseCanScrollFragment fragment = pages[currentTab];
			fragment.scrollListToTop();
		}

		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollableLayout.scrollTo(0, 0);
				
			}
		}, 100);
	}

	public void onPageSelected(int Position) {
		// Selecting the current tab again does nothing. Index 2 is the other-works tab, which also
		// records a statistics event.
		if (currentTab != Position) {
			if (Position == 2) {
				KtvStatistics.onEvent(activity,
						"ktv_click_av_other_works_tab");
			}

			setCurrentTab(Position);
			
			for (int i = 0; i < pages.length; i++) {
				KtvSwipeBaseFragment fragment = pages[i];
				// Only alive pages are told about the change. The selected one also becomes the
				// outer layout's current scrollable container.
				if (fragment != null && fragment.isAlive()) {
					if (Position == i) {
						// 当前层
						fragment.setPageSelected(true);
						if (scrollableLayout != null) {
							scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragment);
						}
					} else {
						fragment.setPageSelected(false);
					}
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onTabClick(int arg0) {
	}

	public void onEventMainThread(PermissionStateEvent event) {
	    // Acts only for playAction 3. The two flags latch across events, so once both are true
	    // every further event schedules the scroll again. After 50 ms the layout scrolls to the
	    // topView height minus the actionBar and title bar heights. For example, 600 - 48 - 72 =
	    // 480.
	    if (playAction == 3) {
	        if (event.getEnabledFlag()) {
	            isOpusReady = true;
	        }
	        if (event.getVisibleFlag()) {
	            isSongReady = true;
	        }
        
	        if (isOpusReady && isSongReady) {
	            uiHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
                        scrollableLayout.scrollTo(0, 
                                topView.getHeight() - actionBar.getHeight() - getTitleDelegate().getTitleBar().getHeight());
	                }
	            }, 50);
    		}
	    }
	}
	
	
	
	
	public void onEventMainThread(LoadMoreEvent event) {
		// Ignored while stopped. With an accompaniment, it first checks that songPanel still has
		// the song, and if not it shows a toast that the accompaniment is gone and stops.
		// Otherwise global playback is paused and startSing is called with the song, or without
		// one when the opus has no accompaniment.
		if(!isStopped){
			if (hasSong && songPanel != null) {
				if (getSong() == null) {
					ToastUtils.showToast(activity, "该伴奏已下架");
					return;
				}

				if (DebugLog.isDebug) {
					DebugLog.info("PlayOpusFragment", "I sing -> stop play");
				}
				KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
				startSing(this, getSong());
			} else {
				KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
				startSing(this);
			}
		}
	}

	public void onEventMainThread(PageIndexEvent event){
		if(!isStopped){
			// The event type becomes the gift mode: 0 opens the gift panel, and any other value
			// sends a gift directly.
			int type = event.type;
			openGiftPanel(type);
		}
	}
	
	public void onEventMainThread(TimeParams timeParams){
		if(!isStopped){
			// Closes the page when the event's timeMillis equals this opus id.
			if(timeParams.timeMillis == opusId){
				finish();
			}
		}
	}

	public void onEventMainThread(GiftSentEvent event){
		if(!isStopped){
			long oupsId = event.getOpusId();
			int num = event.getGiftNum();
			// Only the shown opus's gift count grows, by the number sent. The TypedMessageEvent is
			// reposted for any opus.
			if(baseInfo!=null&&oupsId==baseInfo.getOpusId()){
				opusInfo.setGiftNum(opusInfo.getGiftNum() + num);
			}
			EventBus.getDefault().post(new TypedMessageEvent(event.getType(),event.getContent(),event.getMessage()));
		}
	}
	
	public void onEventMainThread(RefreshEvent event){
        if(!isStopped){
            // Rebuilds the tab titles from the current counts and reselects the current tab
            // without animation. Does nothing while opusInfo is null.
            if(opusInfo!=null){
                swipeDelegate.updateTabTitles(buildTabTitles(opusInfo.getCommentNum(), opusInfo.getPraiseNum()));
                swipeDelegate.setCurrentItem(currentTab, false);
            }
        }
    }

	private void initViews(View root) {
		playContainer = (RelativeLayout) root.findViewById(R.id.b2o);
		contentContainer = root.findViewById(R.id.b2p);
		loadingView = root.findViewById(R.id.lk);
		errorView = root.findViewById(R.id.g2);
		// A click on the error view retries through onClick; showError removes this listener for
		// code 2200.
		errorView.setOnClickListener(this);
		
		topView = root.findViewById(R.id.az7);
		actionBar = root.findViewById(R.id.b2r);
		tabBar = root.findViewById(R.id.b10);
		addIgnoredView(root.findViewById(R.id.b0s));
		
		initTitle(root);
		viewPager = (SwipeViewPage) root.findViewById(R.id.b2s);
		scrollableLayout = (KtvScrollableLayout) root.findViewById(R.id.b2q);
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.initViews(R.id.b2r, R.id.b2s);
		
        swipeDelegate.setPageCount(pages.length);
	}
	
	private void initTitle(View root){
		//设置title
        enableTitleDelegate();
		getTitleDelegate().getTitleBar().setBackgroundResource(R.drawable.a7n);
		getTitleDelegate().setLineVisible(false);
        // The back control routes to onClick, which finishes the page.
        root.findViewById(2131694237).setOnClickListener(this);
	}



	/**
	 * Builds the three tab labels. Each label is a two-character word plus a space (3 characters),
	 * and the count after it gets an 11 dip size span from index 3 to the end. With commentNum 12
	 * the text has 5 characters and the span covers 3..5. With 0 the count is left out and the
	 * span is empty. The third tab has an empty title.
	 */
	private List<CharSequence> buildTabTitles(int commentNum, int praiseNum) {
		List<CharSequence> list = new ArrayList<CharSequence>();

		String strCommentNum = (commentNum == 0) ? "评论 " : "评论 " + commentNum;
		SpannableString commentNumSpan = new SpannableString(strCommentNum);
		commentNumSpan.setSpan(new AbsoluteSizeSpan(11, true), 3, strCommentNum.length(), 33);

		String strPraisedNum = (praiseNum == 0) ? "点赞 " : "点赞 " + praiseNum;
		SpannableString praisedNumSpan = new SpannableString(strPraisedNum);
		praisedNumSpan.setSpan(new AbsoluteSizeSpan(11, true), 3, strPraisedNum.length(), 33);

		list.add(commentNumSpan);
		list.add(praisedNumSpan);
		list.add("");
		return list;
	}

	private void initScrollListener() {
		scrollableLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {

			private int scrollState = 0;

			@Override
			public void onScroll(int currentY, int maxY) {
				// The threshold is anchorTop minus the title bar height, plus 5 px. With anchorTop
				// 500 and tabBarHeight 72 it is 433. Until anchorTop is measured the threshold is
				// not positive, so the drawable background state is kept.
				int topAnchor = anchorTop - tabBarHeight + 5;

				// 状态未变化时不重复设置
				if (currentY >= topAnchor && topAnchor > 0 ? scrollState == 1 : scrollState == 2) {
					return;
				}

				if (currentY >= topAnchor && topAnchor > 0) {
					// State 1 sets the solid skin title colour and posts MODE_TWO; state 2
					// restores the drawable background and posts MODE_ONE. Either ViewModeEvent is
					// posted only on API 14 and up.
					scrollState = 1;
					getTitleDelegate().getTitleBar().setBackgroundColor(
							SkinColorProvider.getInstance().getColor(SkinColorKey.TITLE_BAR_BG));
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_TWO));
                    }

				} else {
					scrollState = 2;
					getTitleDelegate().getTitleBar().setBackgroundResource(R.drawable.a7n);
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_ONE));
                    }
				}
			}
		});
		
	    // Both listeners are made once and reused. onDestroyView removes both, and the layout
	    // listener is also removed when topView detaches.
	    if (layoutListener == null) {
	        layoutListener = new GlobalLayoutListener(this);
        }
        topView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (attachListener == null) {
            attachListener = new AttachStateListener(this);
        }
        topView.addOnAttachStateChangeListener(attachListener);
	}

	private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	    /**
	     * Held by weak reference so the view tree observer does not keep the fragment reachable. A
	     * cleared reference turns the callback into a no-op.
	     */
	    private WeakReference<PlayOpusFragment> fragmentRef;

	    public GlobalLayoutListener(PlayOpusFragment fragment) {
	        fragmentRef = new WeakReference<>(fragment);
	    }

	    @Override
	    public void onGlobalLayout() {
	        PlayOpusFragment fragment = fragmentRef.get();
	        if (fragment != null) {
	            fragment.updateScrollRange();
	        }
	    }
	}

	private GlobalLayoutListener layoutListener;
	private AttachStateListener attachListener;

    private void updateScrollRange() {
	    if (isAlive() && bottomPanel != null) {
	        // Recomputes the scroll range on each layout pass. Example: topView 600, actionBar 48
	        // and half a dip taken as 1 px give topHeight 551. With a 72 px title bar, the
	        // layout's max scroll becomes 479.
	        int availableDiff = NetworkUtils2.dip2px(activity, 0.5f);
	        
	        int topHeight = topView.getHeight() - actionBar.getHeight() - availableDiff;
	        int bottomHeight = getTitleDelegate().getTitleBar().getHeight();
	        int bottomBarHeight = bottomPanel.getBarHeight();
	        int tabBarY = tabBar.getTop();
	        applyScrollRange(topHeight, bottomHeight, bottomBarHeight, tabBarY);
        }
    }

    private void applyScrollRange(final int topHeight, final int bottomHeight, final int bottomBarHeight, int tabBarY) {
        if (topHeight > 0 && bottomHeight > 0) {
            // The max scroll is set on every pass with positive heights. The rest runs only when
            // either height changed, so anchorTop and the pager margin follow real layout changes
            // only.
            scrollableLayout.setMaxY(topHeight - bottomHeight);
            
            if (topHeight == lastMaxY && bottomHeight == tabBarHeight) {
                return;
            }
            
            lastMaxY = topHeight;
            tabBarHeight = bottomHeight;
            anchorTop = tabBarY;
            
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            // Changes the pager's existing layout params. The bottom margin is title bar + bottom
            // bar + status bar + 10, for example 72 + 100 + 50 + 10 = 232 px.
            params.bottomMargin = bottomHeight + bottomBarHeight + DisplayUtils.getStatusBarHeight(activity) + 10;
        }
    }

    private static class AttachStateListener implements View.OnAttachStateChangeListener {

        private WeakReference<PlayOpusFragment> fragmentRef;

        public AttachStateListener(PlayOpusFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach, the global layout listener is removed with the method the API level
            // provides. The attach listener itself stays until onDestroyView.
            PlayOpusFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ViewTreeObserver obs = v.getViewTreeObserver();
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(fragment.layoutListener);
                } else {
                    obs.removeGlobalOnLayoutListener(fragment.layoutListener);
                }
            }
        }
    }

    
	// ============================ 加载与错误页面 ====================================

	private void showLoading() {
        // A NullPointerException from views not found yet, as when onNewBundle runs before
        // initViews, is caught and logged instead of being thrown.
        try {
            loadingView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
	}
	
	private void showContent() {
		if (contentContainer != null) {
			contentContainer.setVisibility(View.VISIBLE);
		}
		
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	private void showError(int error, String string) {
		if (errorView != null) {
			// Code 2200 puts the server message in the error text, drops the opus from global
			// playback, stops the error view from retrying and hides the content. Any other code
			// keeps the content visible behind an error view that retries on click.
			if(error == 2200){
				View message = errorView.findViewById(R.id.ag);
				if (!TextUtils.isEmpty(string) && message != null && message instanceof TextView) {
					((TextView) message).setText(string);
				}

				KtvOpusGlobalPlayDelegate.getInstance(activity).deleteOpus(opusId);
				errorView.setOnClickListener(null);
				errorView.setVisibility(View.VISIBLE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

				if (contentContainer != null) {
					contentContainer.setVisibility(View.GONE);
				}
			}else{
				errorView.setOnClickListener(this);
				errorView.setVisibility(View.VISIBLE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

				if (contentContainer != null) {
					contentContainer.setVisibility(View.VISIBLE);
				}
				
				getTitleDelegate().setTitle("");
				opusHash = "";
				// -11 shows the server's message. Other codes show a generic failure toast and
				// post CommentCountEvent(0).
				if (-11 == error) {
					ToastUtils.showToast(activity, string);
				} else {
					ToastUtils.showToast(activity, "作品信息加载失败");
					EventBus.getDefault().post(new CommentCountEvent(0));
				}
				
				// The tabs still receive the opus and owner ids, and their titles are set with
				// zero counts.
				commentFragment.setOpusAndOwner(opusId, ownerId);
				praisedFragment.setOpusId(opusId);
				otherOpusFragment.setOwnerId(ownerId);
				otherOpusFragment.setOpusId(opusId);

				if (swipeTabs == null) {
					initTabs();
				} else {
					swipeDelegate.updateTabTitles(buildTabTitles(0, 0));
				}

				scrollableLayout.scrollTo(0, 0);
			}
		}
	}

	private void setCurrentTab(int newTabIndex) {
		if (currentTab != newTabIndex) {
			currentTab = newTabIndex;
		}
	}

	// ============================== 处理网络请求 ======================================

	private void loadData() {
		// Each load first tries the KTV login when the account is logged in but KTV is not, then
		// requests the opus. fromType 9 also records a statistics event.
		if (fromType == 9) {
			KtvStatistics.onEvent(getActivity(),
					"ktv_contactnews_information");
		}
		checkKtvLogin();
		requestOpusInfo(opusId);
	}

	private void checkKtvLogin() {
		if (AccountManager.isLoggedIn() && !AccountManager.isKtvLoggedIn()) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				AccountManager.loginKtv(activity);
			}
		}
	}

	private void requestOpusInfo(long opusId) {
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "getOpusInfo");
		}
		OpusInfoProtocol entity = new OpusInfoProtocol(activity);
		// A result is applied only once the fragment has started for the first time; earlier
		// results wait in pendingOpusInfo. A result that arrives after the fragment is no longer
		// alive finishes the page, while a failure in that state is only logged.
		entity.requestOpusInfo(opusId, fromType, new OpusInfoProtocol.OpusInfoCallback() {
			@Override
			public void onSuccess(final SGetOpusInfo_V3 result) {
				if (DebugLog.isDebug) {
					DebugLog.info("PlayOpusFragment", "getOpusInfo success");
				}
				if (!isAlive()) {
					if (DebugLog.isDebug) {
						DebugLog.info("PlayOpusFragment", "isAlive false");
					}
					finish();
				} else {
					KtvStatistics.onEventWithValue(
							activity,
							"",
							chorusType == 0 ? "" : "");

					if (isFragmentFirstStartInvoked()) {
						onOpusInfoLoaded(result);
					} else {
						pendingOpusInfo = result;
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
				if (!isAlive()) {
					if (DebugLog.isDebug) {
						DebugLog.info("PlayOpusFragment", "isAlive false");
					}
				} else {
					if (DebugLog.isDebug) {
						DebugLog.info("PlayOpusFragment", "getOpusInfo fail:" + errorMsg);
					}
					// 获取不到信息的页面
					onOpusInfoFailed(errorCode, errorMsg);
					
					KtvStatistics.onEventWithValue(
							activity,
							"",
							"");
				}
			}
		});
	}

	private void onOpusInfoLoaded(final SGetOpusInfo_V3 result) {
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "getOpusInfo success");
		}

		opusInfo = result;
		
		// A result without base info is still kept in opusInfo, but nothing else changes.
		if (opusInfo == null || opusInfo.getBaseInfo() == null) {
			return;
		}
		
		showContent();

		// The free-gift count loads for any result with base info, before the status check.
		giftSendPresenter.loadFreeGiftNum();
		// Status 0 or -1 ends here with the unavailable dialog, before baseInfo, the owner or the
		// song fields are updated.
		if (opusInfo.getBaseInfo().getStatus() == 0 || opusInfo.getBaseInfo().getStatus() == -1) {
			// 删除的或者被封的都走到这里
			showOpusUnavailableDialog(opusInfo.getBaseInfo().getStatus());
			return;
		}
		baseInfo = opusInfo.getBaseInfo();
		// 获取歌手的ID,有可能为0
		if (baseInfo.getPlayer() != null) {
			// A missing player leaves the previous ownerId.
			ownerId = baseInfo.getPlayer().getPlayerId();
		}
		//获取合作人或合唱类型
		 if (baseInfo.getInviterPlayer() != null && baseInfo.getInviterPlayer().getPlayerId() != 0) {
	            // An inviter with a non-zero id takes precedence over a chorus player. In the
	            // chorus branch, inviterId keeps its previous value.
	            inviterId = baseInfo.getInviterPlayer().getPlayerId();
	            chorusType = 1;
	    }else if (baseInfo.getChorusPlayer() != null
                && baseInfo.getChorusPlayer().getPlayerId() != 0) {
        	chorusType = 2;
        	KtvStatistics.onEvent(activity, "ktv_click_play_chorus_works");
        } else {
            inviterId = 0;
            chorusType = 0;
        }

		songId = baseInfo.getSongId();
		songHash = baseInfo.getSongHash();
		// A changed hash is announced; an empty one shows a failure toast instead.
		if (!opusHash.equals(baseInfo.getOpusHash())) {
			opusHash = baseInfo.getOpusHash();
			if (!TextUtils.isEmpty(opusHash)) {
				EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.TYPE_HASH_READY));
			} else {
				ToastUtils.showToast(activity, "获取作品信息失败!");
			}
		}

		// songHash有值并且songId不为负数时才有伴奏
		if (!"".equals(songHash) && songId >= 0) {
			// Example: a songHash with songId -1 gives no accompaniment. A null songHash passes
			// the check above, because only equality with the empty string is tested.
			hasSong = true;
		} else {
			if (DebugLog.isDebug) {
				DebugLog.info("PlayOpusFragment", "songHash is " + songHash);
			}
			hasSong = false;
		}

		getTitleDelegate().setTitle(baseInfo.getOpusName());

		EventBus.getDefault().post(new CommentCountEvent(1));

		if (baseInfo == null) {
			if (controlPanel != null) {
				controlPanel.setOpusAvailable(false);
			}
		} else {
	        if (controlPanel != null) {
	           controlPanel.setOpusAvailable(true);
	            // Owner mode is on only when the logged-in player owns the opus and ChorusUtils
	            // allows a chorus for it.
	            if (ownerId == AccountManager.getPlayerId() && ChorusUtils.isChorusAvailable(baseInfo)) {
	                controlPanel.setOwnerMode(true);
	            } else {
	                controlPanel.setOwnerMode(false);
	            }
	        }
		}

		// sex defaults to 0 when there is no player.
		int sex = (baseInfo != null && baseInfo.getPlayer() != null) ? baseInfo.getPlayer().getSex() : 0;

		commentFragment.setOpusAndOwner(opusId, ownerId);
		commentFragment.setOpusInfo(opusInfo);

		praisedFragment.setOpusId(opusId);
		praisedFragment.setOpusInfo(opusInfo);
		praisedFragment.setSex(sex);

		otherOpusFragment.setOwnerId(ownerId);
		otherOpusFragment.setSex(sex);
		otherOpusFragment.setOpusId(opusId);
		
		if (AccountManager.isLoggedIn()) {
			if (playAction == 4) {
				EventBus.getDefault().post(new OpusNameEvent(getPageKey()));
			} else if (playAction == 1) {
				EventBus.getDefault().post(new RefreshCompleteEvent());
			}
		} 
		
		if (swipeTabs == null) {
			// Tabs are built on the first load; later loads only refresh their titles.
			initTabs();
		}else {
			swipeDelegate.updateTabTitles(buildTabTitles(opusInfo.getCommentNum(), opusInfo.getPraiseNum()));
		}
		
		// Each load returns the outer layout to the top, then refreshes ratingPanel and loads the
		// danmu.
		scrollableLayout.scrollTo(0, 0);
		if (ratingPanel != null) {
			ratingPanel.refresh();
		}

		if (praisePanel != null) {
		    praisePanel.loadDanmu();
		}
		if (sendGiftImmediately) {
			openGiftPanel(1);
		}

	}

	private void onOpusInfoFailed(int errorCode, String errorMsg) {
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "getOpusInfo fail:" + errorMsg);
		}

		// Drops the loaded opus data before showing the error, so the getters report no opus.
		clearOpusData();
		showError(errorCode, errorMsg);
	}

	private void showOpusUnavailableDialog(int status) {
		String title = "作品被主人狠心的删除啦";
		// Status -1 uses the violation title; any other status keeps the deleted title. Any
		// previous dialog is dismissed first, and confirming finishes the page. The opus is also
		// removed from global playback and announced with PlayerIdEvent.
		if (status == -1) {
			title = "作品违规,被送进小黑屋出不来啦";
		}

		dismissDialog();
		currentDialog = KtvDialogs.showConfirmDialog(activity, title, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		EventBus.getDefault().post(new PlayerIdEvent(opusId));
		KtvOpusGlobalPlayDelegate.getInstance(activity).deleteOpus(opusId);
	}

	// ============================= 网络请求结束
	// ======================================

	// ============================= 其他界面事件
	// ========================================
	@Override
	public void onClick(View v) {
		// Clicks within 800 ms of the previous one are dropped. The numeric id is the back control
		// set in initTitle, and the error view retries with a fresh loading state.
		if (ClickFilter.isFastClick(800)) {
			return;
		}

		switch (v.getId()) {
		case 2131694237: {
			finish();
			break;
		}
		case R.id.g2: {
			showLoading();
			loadData();
			break;
		}
		default:
			break;
		}
	}



	private void openGiftPanel(final int mode) {
		LoginHelper.runWithLogin(activity, new Runnable() {
			@Override
			public void run() {
				// Runs after login. A missing baseInfo triggers a reload, but the panel still
				// opens with the current ids. The controller is rebuilt only when the user, opus
				// or owner id differs from the cached one; onSkinAllChanged also drops it.
				if (!isAlive() || userPanel == null) {
					return;
				}
				if (baseInfo == null) {
					reloadOpusInfo();
				}
				long tempOpusId = getOpusId();
				int tempOwnerId = getOwnerId();
				int tempUserId = userPanel.getUserId();
				
				if (giftController == null 
						|| giftController.getUserId() != tempUserId
						|| giftController.getOpusId() != tempOpusId
						|| giftController.getOwnerId() != tempOwnerId) {
					giftController = new SendGiftController(activity,tempOpusId,tempOwnerId,tempUserId);
				} 
				if (mode == 0) {
					giftController.showGiftPanel(giftController.getGiftType(), giftController.getGiftSource());
				} else {
					giftController.sendGiftDirectly();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
	    if (DebugLog.isDebug) {
	        DebugLog.debug("PlayOpusFragment","onDestroyView "+ createTime);
	    }

	    if (topView != null) {
	        // The listeners are removed before they are nulled. uiHandler callbacks are removed so
	        // the delayed scroll runnables never run against released views.
	        topView.removeOnAttachStateChangeListener(attachListener);
	        topView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
	    attachListener = null;
	    layoutListener = null;

	    uiHandler.removeCallbacksAndMessages(null);
	    if (giftController != null) {
	        // The location callback is cleared only when a gift controller was created.
	        LocationHelper.getInstance(activity).setCallback((LocationResult.PlayerCallback) null);
	    }
	    
	    super.onDestroyView();
	    // 退出该界面停止当前作品播放
	    if (9 == fromType 
	            || 10 == fromType 
	            || 8 == fromType) {
	        // Callers of type 8, 9 or 10 stop global playback when leaving.
	        KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
	    }

	    // releaseDelegates runs before the fields are nulled.
	    releaseDelegates();
	    actionPanel = null;
	    bottomPanel = null;
	    headerPanel = null;
	    songPanel = null;
	    userPanel = null;
	    ownerPanel = null;
	    playerPanel = null;
	    ratingPanel = null;
	    praisePanel = null;
	}

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "userLoginSuccess ");
		}
		// 获取免费礼物信息
		if (AccountManager.isKtvLoggedIn() && ownerId > 0) {
			// After login, the free-gift count reloads and the shared gift list is reset, but only
			// with a KTV login and a known owner.
			giftSendPresenter.loadFreeGiftNum();
			SendGiftController.allGifts = null;
		}
	}

	@Override
	public void onUserLogoutSuccess() {
		super.onUserLogoutSuccess();
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "userLogoutSuccess ");
		}
	}

	private void parseArguments() {
		// The arguments must be present, or this line throws. Missing keys default to 0, the empty
		// string or false.
		Bundle arguments = getArguments();
		opusId = arguments.getLong("PLAY_OPUS_ID_KEY", 0);
		ownerId = arguments.getInt("PLAY_OWNER_ID_KEY", 0);
		opusHash = arguments.getString("PLAY_OPUS_HASH_KEY", "");
		songHash = arguments.getString("PLAY_OPUS_SONG_HASH_KEY", "");

		fromType = arguments.getInt("PLAY_OPUS_FROM_TYPE", 0);
		sendGiftImmediately = arguments.getBoolean(
				"PLAY_OPUS_SEND_GIFT_IMMEDIATELY", false);
		playAction = arguments.getInt("PLAY_OPUS_ACTION_KEY",
				0);
		playerId = arguments.getInt("PLAY_OPUS_PLAYER_ID_KEY", 0);
		pageFrom = arguments.getInt("PLAY_OPUS_PAGE_FROM_FOR_UMS", 0);
	}

	// ================================子Fragment 管理
	// ==================================
	protected void initPages() {
		// Builds the three tab fragments in a fixed order (comments, praises, other works), all
		// tagged with this page key. currentTab -1 means no tab is selected yet.
		pages = new KtvBaseCanScrollFragment[pageCount];
		commentFragment = new PlayOpusCommentFragment();
		praisedFragment = new PlayOpusPraisedFragment();
		otherOpusFragment = new PlayOpusOtherOpusFragment();
		
		commentFragment.setPageKey(getPageKey());
		praisedFragment.setPageKey(getPageKey());
		otherOpusFragment.setPageKey(getPageKey());
		
		pages[0] = commentFragment;
		pages[1] = praisedFragment;
		pages[2] = otherOpusFragment;
		currentTab = -1;
	}

	protected void addPages() {
		// Refuses to run unless initPages built exactly pageCount pages.
		if (pages == null || pages.length != pageCount) {
			return;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		for (int i = 0; i < pages.length; i++) {
			// Invoke during view created
			String tag = null;
			switch (i) {
			case 0:
				tag = "fragment_tag_comment";
				break;
			case 1:
				tag = "fragment_tag_praised";
				break;
			case 2:
				tag = "fragment_tag_opus";
				break;
			default:
				break;
			}

			AbsFrameworkFragment fragment = pages[i];
			if (fragment != null) {
			    if (fragment.getArguments() == null) {
			        // A child without arguments gets a copy of this fragment's arguments.
			        fragment.setArguments(new Bundle(getArguments()));
                }
				transaction.add(R.id.b2s, fragment, tag);
			}
		}
		// Committed with state loss allowed and executed at once, so the children are attached
		// before the method returns.
		transaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onFragmentFirstStart() {
		// Runs the validity check again at first start. If it passes, the first tab becomes the
		// scroll container when none is set, and any result parked by the request callback is
		// applied now.
		super.onFragmentFirstStart();
		if(!exitIfInvalid()){
			if (scrollableLayout != null) {
				ScrollableHelper scrollableHelper = scrollableLayout.getHelper();
				if (!scrollableHelper.hasScrollableView() && pages != null && pages.length > 0) {
					scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) pages[0]);
				}
			}
			
			if (pendingOpusInfo != null) {
				onOpusInfoLoaded(pendingOpusInfo);
				pendingOpusInfo = null;
			}
		}
	}
	
	private boolean exitIfInvalid() {
		// Exits the page when there is no opus id or no network, and returns true so callers skip
		// their work.
		boolean stop = false;
		if (opusId == 0) {
			stop = true;
			exitPage();
		} else if (!NetworkAvailability.isAvailable()) {
			stop = true;
			exitPage();
		}
		return stop;
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "onFragmentStop()" + createTime);
		}
		// Stop, resume and pause are forwarded to each alive child tab after the fragment's own
		// handling. Before initPages nothing is forwarded.
		if (pages == null) {
			return;
		}
		for (AbsFrameworkFragment fragment : pages) {
			if (fragment != null && fragment.isAlive()) {
				fragment.onFragmentStop();
			}
		}
	}

	@Override
	public void onFragmentResume() {
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "onFragmentResume " + createTime);
		}
		super.onFragmentResume();
		if (pages == null) {
			return;
		}
		for (AbsFrameworkFragment fragment : pages) {
			if (fragment != null && fragment.isAlive()) {
				fragment.onFragmentResume();
			}
		}
	}

	@Override
	public void onFragmentPause() {
		if (DebugLog.isDebug) {
			DebugLog.info("PlayOpusFragment", "onFragmentPause:" + createTime);
		}
		super.onFragmentPause();
		if (pages == null) {
			return;
		}
		for (AbsFrameworkFragment fragment : pages) {
			if (fragment != null && fragment.isAlive()) {
				fragment.onFragmentPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DebugLog.isDebug) {
			DebugLog.debug("PlayOpusFragment", "onResume" + createTime);
		}
	}

	// 广播接收器
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		// On reconnect, BackEvent is posted when the record service is in play state 6, and
		// SelectIndexEvent(1) is always posted.
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					if (DebugLog.isDebug) {
						DebugLog.debug("PlayOpusFragment", "");
					}
					if (EventRecordServiceTwo.getInstance().getPlayState() == 6) {
						EventBus.getDefault().post(new BackEvent());
					}
					EventBus.getDefault().post(new SelectIndexEvent(1));
				} else {
					if (DebugLog.isDebug) {
						DebugLog.debug("PlayOpusFragment", "");
					}
				}
			} else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {

				if (DebugLog.isDebug) {
					DebugLog.log("");
				}
			} else if ("com.zaltatro.ktv.action.service_create".endsWith(intent.getAction())) {
				// TYPE_SERVICE_CREATE is posted only while the fragment is not stopped.
				if (!isStopped) {
					EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.TYPE_SERVICE_CREATE));
				}
			} else if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(intent.getAction())) {
				// On an outgoing call while the play state is 5, playback pauses and ExitEvent is
				// posted.
				inCall = EventRecordServiceTwo.getInstance().getPlayState() == 5 ? true : false;
				if (inCall) {
					KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
					EventBus.getDefault().post(new ExitEvent());
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Dropping the controller makes the next gift panel build a new one.
		giftController = null;
	}

	@Override
	public void reloadOpusInfo() {
		// Retries only for a positive id, showing a toast and the loading view. The result goes
		// through the same callback as the first request.
		if(opusId>0){
			ToastUtils.showToast(activity,
					"作品信息未加载成功，正在尝试重新加载");
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
			requestOpusInfo(opusId);
		}
	}
	

	private void initTabs() {
		// Titles use the current counts, or 0 before any load, and the tags match those used in
		// addPages. Selecting tab 0 also moves currentTab from -1.
		tabTitles = buildTabTitles(opusInfo != null ? opusInfo.getCommentNum() : 0,
				opusInfo != null ? opusInfo.getPraiseNum() : 0);
		swipeTabs = new KtvSwipeDelegate.SwipeTabBuilder();
		swipeTabs.addTab(pages[0], tabTitles.get(0), "fragment_tag_comment");
		swipeTabs.addTab(pages[1], tabTitles.get(1), "fragment_tag_praised");
		swipeTabs.addTab(pages[2], tabTitles.get(2), "fragment_tag_opus");
		swipeDelegate.setTabs(swipeTabs);
		swipeDelegate.setCurrentItem(0, false);
		setCurrentTab(0);
	}

	private void clearOpusData() {
		// Clears only the loaded data and the values derived from it; the ids, hashes, ownerId and
		// songId stay.
		opusInfo = null;
		baseInfo = null;
		inviterId = 0;
		hasSong = false;
		chorusType = 0;
	}
	
	
	/**
	 * Records one APM sample for ApmDataEnum.ce with a start, an end and a fixed param. Called
	 * from onCreate and from onNewBundle.
	 */
	private void reportApm() {
		//开始统计
		ApmReporter2.getInstance().startRecord(ApmDataEnum.ce, -2L);
        //结束统计
        ApmReporter2.getInstance().endRecord(ApmDataEnum.ce, -2L);
        //附加值固定传1
        ApmReporter2.getInstance().addParam(ApmDataEnum.ce, "para", "1");
	}
}
