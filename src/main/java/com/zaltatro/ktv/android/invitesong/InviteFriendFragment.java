/*
 * Shows the players the current user can invite to sing. It combines two server responses that are
 * loaded independently into one InviteListAdapter: the invite candidates (favorite and recent
 * players, plus optional lottery info) and the paged follow list. onFragmentFirstStart starts both
 * requests together, so favorites are added by whichever response arrives last, and only once the
 * follow list has been paged to its end. The shared fields inviteListLoaded, noMoreData and
 * totalCount decide what updateEmptyView shows. Tapping a player opens an InviteFriendDialog,
 * which is shown again on resume after handleMessage receives that dialog's message.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.findfriend.dialog.InviteFriendDialog;
import com.zaltatro.ktv.android.invitesong.dialog.LotteryPrizeDialog;
import com.zaltatro.ktv.android.invitesong.dialog.NoticeDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.friend.CanInviteUsersRequest;
import com.zaltatro.ktv.android.protocol.friend.FocusListRequest;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.song.adapter.InviteListAdapter;

import java.util.List;

/**
 * 选择邀请的玩家
 */
public class InviteFriendFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	
	private InviteListAdapter friendAdapter;
	private KtvPTRPinnedHeaderListView listView; 
	private KtvEmptyView emptyView; //没数据界面
	private NoticeDialog lotteryTipDialog;
	private LotteryPrizeDialog lotteryGiftDialog;
	private List<InviteFavoriteInfo> favoriteList; //常玩
	private List<InviteFavoriteInfo> recentList; //最近玩过
	private InviteFriendDialog invitePlayerDialog;
	
	/**
	 * Rows requested per follow-list page; pageIndex starts at 1 and moves up by one after each
	 * page that does not complete the list.
	 */
	private final int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Stays -1 until a follow-list response arrives. If there is also no invite data,
	 * updateEmptyView treats this as a failure and shows the error view.
	 */
	private int totalCount = -1; //总人数
	/**
	 * Set while a follow-list request is in flight. It is also left true after the last page, so
	 * pull-up cannot request more pages.
	 */
	private boolean loading = false;
	/**
	 * Becomes true when the follow list is complete or its request failed. It decides when
	 * favorites are added and when the empty message may show.
	 */
	private boolean noMoreData = false;
	/**
	 * Set by both outcomes of the invite-candidate request; until then updateEmptyView does
	 * nothing and the loading view stays.
	 */
	private boolean inviteListLoaded = false;
	/**
	 * Set by handleMessage and cleared in onFragmentResume, which then shows the invite dialog
	 * again.
	 */
	private boolean pendingInviteDialog = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ed, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The two callbacks can arrive in either order. handleInviteUsers and handleFollowList
		// both check noMoreData, so favorites are added after whichever finishes last.
		loadInviteList(AccountManager.getUserId());
		loadFollowList();
	}
	
	
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
	
	@Override
	public void onUserLogin() {
		super.onUserLogin();
		
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View view) {
		initDelegates();
		this.getTitleDelegate().enableBackButton();
		this.getTitleDelegate().setTitle(this.getString(R.string.kb));
		friendAdapter = new InviteListAdapter(this);
		listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.xd);
		listView.setAdapter(friendAdapter);
		listView.setLoadMoreEnable(true);
		// Load-more starts out marked finished; handleFollowList sets it again from noMoreData
		// after each page.
		listView.setLoadMoreFinish(true);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		// The loading view stays until the invite-candidate request returns and updateEmptyView
		// runs.
		emptyView.showLoading();
		setupPullToRefresh(view);
		friendAdapter.setOnPlayerClickListener(playerSelectListener);
	}
	

	@Override
	public void onClick(View v) {
		
	}

	
	private void setupPullToRefresh(View view) {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// Pull-down restarts paging at page 1 and clears loading, which the last page had
				// left true. Invite candidates are not requested again, so the stored favoriteList
				// is added back once paging completes.
				friendAdapter.clearPlayers();
				friendAdapter.clearFavorites();
				loading = false;
				pageIndex = 1;
				loadFollowList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// Ignored while a page is in flight or after the final page.
				if(!loading){
					loadFollowList();
				}
			}
		});
	}
	

	
	/**
	 * 获取关注好友列表
	 */
	private void loadFollowList() {
		// Set before the request so repeated pull-up gestures do not send duplicate page requests.
		loading = true;
		int userId = AccountManager.getUserId();
		FocusListRequest focusListRequest = new FocusListRequest(context);
		focusListRequest.requestFocusList(userId, pageIndex, pageSize, new FocusListRequest.FocusListListener() {
			
			@Override
			public void onSuccess(SFocusList focusList) {
				loading = false;
				handleFollowList(focusList);
				if(DebugLog.isDebug)DebugLog.trace("InviteFriendFragment", "getMyFollowList success!");
			}
			
			@Override
			public void onFail(int errorCode, String msg, ProtocolError errorType) {
				// On failure, paging stops but pageIndex is kept. Because noMoreData becomes true,
				// an invite-candidate response that arrives later will still add the favorites.
				loading = false;
				noMoreData = true;
				listView.onRefreshComplete();
				listView.setLoadMoreFinish(true);
				if(DebugLog.isDebug)DebugLog.trace("InviteFriendFragment", "getMyFollowList fail msg:" + msg + " type:" + errorType);
			}
		});
	}
	

	private InviteListAdapter.OnPlayerClickListener playerSelectListener = new InviteListAdapter.OnPlayerClickListener() {

		@Override
		public void onPlayerClick(PlayerBase player) {
			// A new dialog is built for each click; the field keeps the latest one so
			// onFragmentResume can show it again.
			invitePlayerDialog = new InviteFriendDialog(InviteFriendFragment.this.context,InviteFriendFragment.this);
			invitePlayerDialog.setPlayer(player);
			invitePlayerDialog.reload();
			invitePlayerDialog.show();
		}
	};
	
	/**
	 * 获取邀请玩家列表
	 */
	private void loadInviteList(int userId) {
		new CanInviteUsersRequest(context).requestCanInviteUsers(userId, new CanInviteUsersRequest.CanInviteListener() {
			
			@Override
			public void onSuccess(CanInviteUsers canInviteUsers) {
				handleInviteUsers(canInviteUsers);
				if(DebugLog.isDebug)DebugLog.trace("InviteFriendFragment", "getInviteList success!");
			}
			
			@Override
			public void onFail(int errorCode, String msg, ProtocolError errorType) {							
				// A failure still counts as loaded, so the empty view can leave its loading state.
				inviteListLoaded = true;
				updateEmptyView();
				if(DebugLog.isDebug)DebugLog.trace("InviteFriendFragment", "getInviteList fail msg:" + msg + " type:" + errorType);
			}
		});
	}
	
	protected void handleInviteUsers(CanInviteUsers canInviteUsers) {
		inviteListLoaded = true;
		favoriteList = canInviteUsers.getFavorite();
		recentList = canInviteUsers.getRecent();
		// If the follow list is not finished yet, handleFollowList adds the favorites after its
		// last page instead.
		if(noMoreData){
			friendAdapter.setFavoriteList(favoriteList);
		}
		friendAdapter.setInviteInfos(recentList);
		updateEmptyView();
		// The lottery tip appears only when the info has a positive gift id; dismissing the tip
		// opens the prize dialog.
		if(canInviteUsers.getLotteryInfo() != null && canInviteUsers.getLotteryInfo().getGiftId() > 0){
			showLotteryTip(canInviteUsers.getLotteryInfo());
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is not shown again here; that waits until the fragment resumes.
		if(msg.what == InviteFriendDialog.messageWhat){
			pendingInviteDialog = true;
		}
	}

	@Override
	public void onFragmentResume() {
			// Reuses the dialog from the last player click and reloads its data before showing it.
			if(pendingInviteDialog){
				pendingInviteDialog = false;
				invitePlayerDialog.reload();
				invitePlayerDialog.show();
				
			}
		super.onFragmentResume();
	}

	protected void handleFollowList(SFocusList focusList) {
		loading = false;
		listView.onRefreshComplete();
		totalCount = focusList.getCount();
		friendAdapter.setTotalCount(totalCount);
		// Page 1 replaces the adapter's players; later pages are appended.
		if(pageIndex == 1){
			friendAdapter.setPlayerList(focusList.getPlayer());
		}else{
			friendAdapter.addPlayers(focusList.getPlayer());
		}
		// Completion compares the rows gathered so far with the server total. For example, with a
		// total of 23 and pages of 10, the counts after each page are 10, 20 and 23; the third
		// page sets noMoreData.
		int existSize = friendAdapter.getPlayerCount();
		if(focusList.getPlayer() != null){
			if(existSize == totalCount){ //完整加载后显示常唱
				noMoreData = true;
			}else{
				noMoreData = false;
			}
		}else{
			// A page with no player list ends paging, whatever the count says.
			noMoreData = true;
		}
		updateEmptyView();
		if(noMoreData){
			// Left true so that pull-up cannot start another request until pull-down resets it.
			loading = true;
			friendAdapter.setFavoriteList(favoriteList);
		}else{
			// Only pages that did not complete the list move pageIndex forward.
			pageIndex ++;
		}
		listView.setLoadMoreFinish(noMoreData);
	}

	private void showLotteryTip(final LotteryInfo info) {
		// The tip dialog is created once, but its dismiss listener is replaced on each call so it
		// carries the current info.
		if(lotteryTipDialog == null){
			lotteryTipDialog = new NoticeDialog(context);
		}
		lotteryTipDialog.setDismissListener(new NoticeDialog.DismissCallback() {
			
			@Override
			public void onDismissed() {
				showLotteryGift(info);
			}
		});
		lotteryTipDialog.show();
	}
	
	private void showLotteryGift(LotteryInfo info){
		// The prize dialog and its confirm callback, which opens gift storage, are created once;
		// showPrize updates the content on every call.
		if(lotteryGiftDialog == null){
			lotteryGiftDialog = new LotteryPrizeDialog(context);
			lotteryGiftDialog.setCallback(new LotteryPrizeDialog.LotteryCallback() {
				
				@Override
				public void onConfirm() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}
		lotteryGiftDialog.showPrize(info);
		lotteryGiftDialog.show();
	}

	private void updateEmptyView() {
		// Until the invite-candidate request returns, nothing changes and the loading view
		// remains.
		if(inviteListLoaded){
			// The empty message shows only when the follow list finished with zero people and
			// neither candidate list was delivered. Non-null lists, even empty ones, hide all
			// views instead.
			if(noMoreData && totalCount == 0){ //没数据
				if(favoriteList == null && recentList == null){
					emptyView.setEmptyMessage("这里空空的");
					emptyView.showEmpty();
				}else{
					emptyView.hideAllView();
				}
			}else if(totalCount > 0 || favoriteList != null || recentList != null){
				emptyView.hideAllView();
			}else{
				emptyView.showError();
			}
		}
		
	}

}
