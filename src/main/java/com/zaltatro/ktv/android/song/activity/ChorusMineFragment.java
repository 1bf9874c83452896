/*
 * Shows the signed-in user's chorus list with a login prompt, pull-to-refresh paging, playback and
 * a per-row action sent as ChorusDeleteRequest. Loads start from onFragmentFirstStart,
 * onUserLogin, onNewIntent, the login button and the empty view. requestList sends requestFirst
 * while firstPage is true and requestMore otherwise. onListLoaded or onListError then call
 * loadNextPage or loadFirstPage, which clear firstPage and ask for page 1 again through
 * requestMore. The flags requesting, page, pageBeforeRefresh and firstPage are shared by these
 * calls and the refresh listeners, while loggingIn and the button label track a pending login.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.ResponseResult;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.user.KtvUserState.LoginCallback;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.event.OpusDeletedEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ChorusDeleteRequest;
import com.zaltatro.ktv.android.protocol.opus.ChorusMineRequest;
import com.zaltatro.ktv.android.song.adapter.ChorusMineAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.PlayQueueHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的合唱
 */
@ModuleVersion(614958491)
public class ChorusMineFragment extends KtvBaseTitleFragment implements OnClickListener {

	private RelativeLayout loginPrompt;       //登录提示
	private KtvPullToRefreshListView listView;      //列表
	private Button loginButton;     //登录按钮

	private ChorusMineAdapter adapter;    //适配器
	private KtvEmptyView emptyView;      

	/**
	 * Set when requestList sends a request and cleared by both reply handlers; refreshes and the
	 * first/next-page loaders don't start a new request while it is set.
	 */
	private boolean requesting = false;    //正在请求列表
	private boolean loggingIn = false;    //正在登录中
	/**
	 * Sent with every request as the number of rows per page.
	 */
	private int pageSize = 100;     //分页大小
	/**
	 * 1-based page passed to requestList; refreshes reset it to 1, and onListLoaded advances it
	 * only when the server reports more rows and the first-page stage is over.
	 */
	private int page = 1;    //页号
	/**
	 * Page held when a refresh reset page to 1, restored by onListError when that refresh fails
	 * with rows still listed.
	 */
	private int pageBeforeRefresh = 1;    //下拉刷新前的页号
	/**
	 * True until the first reply, success or error, arrives; it selects requestFirst over
	 * requestMore and makes the reply handlers fire one follow-up requestMore for page 1.
	 */
	private boolean firstPage = true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_chorus_mine_fragment, parent, false);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// requestList does nothing until the KTV login is complete, so a signed-out user only sees
		// the prompt.
		requestList();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the empty or error view retries from page 1.
		if (id == AppResources.id.ktv_empty_view) {
			page = 1;
			requestList();
			
		} else if (id == AppResources.id.ktv_btn_login) {
			// Taps are ignored while a login started by login() is still pending.
			if (loggingIn) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.toast(context, AppResources.string.ktv_no_network);
				return;
			}
			// With an account already signed in, refreshContent either reloads the list or
			// completes the KTV login; otherwise the login screen opens.
			if(KtvUserState.isLoggedIn()){
				refreshContent();
			}else{
				UserHelper.startLogin(context, "ChorusMineFragment.ktv_btn_login", null);
			}
			
		} 
	}
	
	/**
	 * 显示空状态
	 */
	private void showEmptyState() {
		// Disabling the pull modes stops pull-down and pull-up on an empty list; onListLoaded
		// restores PULL_FROM_START.
		this.listView.setMode(Mode.DISABLED);
		this.emptyView.showEmpty();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshContent();
	}
	
	/**
	 * 刷新内容
	 */
	private void refreshContent() {
		// There are three cases. If the KTV login is done, page 1 is reloaded, or only the loading
		// view is shown while a request is in flight. If the account is signed in without the KTV
		// login, login() runs. If fully signed out, nothing happens.
		if (KtvUserState.isKtvLoggedIn()) {
			updateLoadingState();
			if (!requesting) {
				pageBeforeRefresh = page;
				page = 1;
				requestList();
			}
		} else if (KtvUserState.isLoggedIn() && !KtvUserState.isKtvLoggedIn()) {
			login();
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Without a network the call returns silently, leaving loggingIn false so the button can
		// be tapped again.
		if (NetworkUtils.isNetworkAvailable(context)) {
			setLoggingInText();
			loggingIn = true;
			KtvUserState.login(context, "ChorusMineFragment.doLoginAction", new LoginCallback() {
				
				@Override
				public void onLoginSuccess() {
					// Both callbacks clear loggingIn; only a failure restores the button label.
					updateLoadingState();
					loggingIn = false;
				}
				
				@Override
				public void onLoginFail(String errorMsg) {
					loggingIn = false;
					setLoginText();
				}
			});
		}
	}
	
	/**
	 * 设置为登录
	 */
	private void setLoginText() {
		this.loginButton.setText("登录");
	}
	
	/**
	 * 设置为正在登录
	 */
	private void setLoggingInText() {
		this.loginButton.setText("登录中...");
	}
	
	/**
	 * 更新加载状态
	 */
	private void updateLoadingState() {
		// The loading view shows only with the KTV login complete, since requestList sends nothing
		// otherwise.
		if (KtvUserState.isKtvLoggedIn()) {
			this.emptyView.showLoading();
			
		} else {
			emptyView.hideAllView();
		}
	}

	@Override
	public void onUserLogin() {
		super.onUserLogin();
		updateLoadingState();
		loginPrompt.setVisibility(View.GONE);
		requestList();
	}
	
	@Override
	public void onUserLogout() {
		super.onUserLogout();
		// Logout empties the list and resets page to 1; firstPage keeps its value, so later loads
		// go through requestMore.
		if(adapter.getCount() > 0){
			adapter.clear();
		}
		page = 1;
		setLoginText();
		loginPrompt.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle("与我合唱");
		
		initLoginViews(view);

		listView = view.findViewById(AppResources.id.ktv_chorus_mine_list);
		adapter = new ChorusMineAdapter(this, context);
		listView.setAdapter(adapter);
		
		emptyView = (KtvEmptyView)view.findViewById(AppResources.id.ktv_empty_view);
		emptyView.setEmptyMessage("还没有歌友与你合唱");
		emptyView.hideAllView();
		
		setListeners();

	}
	
	private void initLoginViews(View view) {
		loginPrompt = view.findViewById(AppResources.id.ktv_login_prompt);
		loginButton = view.findViewById(AppResources.id.ktv_btn_login);
		
		// The prompt follows the KTV login state, not just the account sign-in.
		if(KtvUserState.isKtvLoggedIn()){
			loginPrompt.setVisibility(View.GONE);
		}else{			
			loginPrompt.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		
		emptyView.setOnClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down during a request only ends the refresh animation; otherwise page 1
				// is reloaded with the previous page kept in pageBeforeRefresh.
				if (!requesting) { 
					pageBeforeRefresh = page;
					page = 1;
					requestList();
					
				} else {
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the current page, which onListLoaded already moved past the
				// last loaded one.
				if (!requesting) {
					requestList();
				}
			}
			
		});
		
		adapter.setOnDeleteListener(new ChorusMineAdapter.OnDeleteListener() {
			
			@Override
			public void onDelete(final ChorusOpusInfo info, final int position) {
				if (info != null) {
					KtvStatistics.onEvent(context, "ktv_mychorus_adopt");
					deleteOpus(info, position);
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				// The whole adapter list becomes the play queue, starting at the tapped position,
				// before the play page opens.
				PlayQueueHelper.setQueue(context,adapter.mList,position);
				ChorusOpusInfo opusInfo = adapter.getItemT(position);
				if(opusInfo != null){
					openPlayPage(opusInfo);
				}
			}
		});
			
		loginButton.setOnClickListener(this);
		loginPrompt.setOnClickListener(this);
	}
	
	public boolean hasKtvMiniBar() {
		return true;
		}
	/**
	 * 请求列表
	 */
	private void requestList() {
		// Nothing is sent, and requesting stays false, unless the KTV login is complete.
		if (KtvUserState.isKtvLoggedIn()) {
			// The loading view shows only over an empty list; with rows shown, the pull-to-refresh
			// indicators show progress.
			if (adapter.isEmpty()) {
				emptyView.showLoading();
			}
			requesting = true;
			ChorusMineRequest request = new ChorusMineRequest(context);
			ChorusMineRequest.Callback callback = new ChorusMineRequest.Callback() {

				@Override
				public void onSuccess(ChorusOpus result) {
					onListLoaded(result);
				}

				@Override
				public void onError(int errorCode, String errorMessage,
						ProtocolError protocolError) {
					onListError(errorMessage);
				}
				
			};
			// firstPage picks the call: requestFirst for the initial load and requestMore for
			// every later one, both with the same page and pageSize.
			if (firstPage) {
				request.requestFirst(KtvUserState.getUserId(), page, pageSize, callback);
				
			} else {
				request.requestMore(KtvUserState.getUserId(), page, pageSize, callback);
			}
		}
	}
	
	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		// Runs after a failed first request: it clears firstPage and retries page 1 through
		// requestMore.
		if (firstPage && !requesting) {
			firstPage = false;
			page = 1;
			requestList();
		}
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		// Runs after the first successful reply: it clears firstPage and requests the same page,
		// still 1, through requestMore, whose reply replaces those rows because page is 1.
		if (firstPage && !requesting) {
			firstPage = false;
			requestList();
		}
	}

	/**
	 * 列表加载成功
	 */
	private void onListLoaded(ChorusOpus chorusHistory) {
		requesting = false;
		listView.setMode(Mode.PULL_FROM_START);
		// Page 1 replies replace the list; later pages append.
		if (page == 1) {
			adapter.clear();
		}
		// Example: after the requestMore reply for page 1 with isNext 1, page becomes 2 and the
		// next pull-up asks for page 2; the requestFirst reply never advances page.
		if (chorusHistory.getIsNext() == 1 && !firstPage) {
			page++;
		}
		listView.onRefreshComplete();
		emptyView.hideAllView();
		List<ChorusOpusInfo> songList = chorusHistory.getOpusInfo();
		// A null or empty row list becomes an empty list, so addData always receives a list.
		if (CollectionUtils.isEmpty(songList)) {
			songList = new ArrayList<ChorusOpusInfo>();
		}
		// An isNext of 0 turns off pull-up loading and marks the list finished.
		listView.setLoadMoreEnable(chorusHistory.getIsNext() != 0);
		listView.loadFinish(chorusHistory.getIsNext() != 0 ? false : true);
		adapter.addData(songList);
		if(adapter.isEmpty()){
			showEmptyState();
		}
		
		loadNextPage();
	}
	
	/**
	 * 列表加载失败
	 */
	private void onListError(String msg) {
		requesting = false;
		emptyView.hideAllView();
		listView.setLoadMoreEnable(true);
		listView.onRefreshComplete();
		if (adapter.isEmpty()) {
			// The error view appears only once the first-page stage is over; a failing
			// requestFirst shows the empty state, and loadFirstPage retries.
			if (!firstPage) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					this.emptyView.setErrorMessage(getString(AppResources.string.ktv_network_error));
				}
				this.emptyView.showError();
				
			} else {
				showEmptyState();
			}
		} else {
			this.emptyView.hideAllView();
			if (!firstPage) {
				// After a failure with rows already listed, page moves from 1 back to the page
				// held before the refresh (at least 2) so the next pull-up does not ask for
				// listed pages again.
				if (page == 1) {
					page = Math.max(pageBeforeRefresh, 2);
				}
				ToastUtils.showToast(getActivity(), msg);
			}
		}
		
		loadFirstPage();
	}
	
	/**
	 * 打开播放界面
	 */
	private void openPlayPage(ChorusOpusInfo info) {
		KtvStatistics.onEvent(context, "ktv_mychorus_listen");
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
		bundle.putString("PLAY_OPUS_NAME_KEY", info.getOpusName());
		bundle.putString("PLAY_OPUS_HASH_KEY", info.getOpusHash());
		// The owner id is added only when the opus carries a player.
		if(info.getPlayer() != null){
			bundle.putInt("PLAY_OWNER_ID_KEY", info.getPlayer().getPlayerId());
		}
		startFragment(PlayOpusFragment.class, bundle);
	}
	
	/**
	 * 收录作品
	 */
	private void deleteOpus(final ChorusOpusInfo info, final int position) {
		// Only signed-in users reach the request; otherwise the tap has no effect.
		if (KtvUserState.isLoggedIn()) {
			if (info != null) {
				ChorusDeleteRequest request = new ChorusDeleteRequest(context);
				request.delete(KtvUserState.getUserId(), info.getOpusId(), 
						new ChorusDeleteRequest.Callback() {
					
					@Override
					public void onSuccess(ResponseResult result) {
						ToastUtils.showToast(context, "该作品已收录到空间");
						// The item is removed by the opus captured when delete was tapped, so rows
						// shifting before the reply arrives do not affect which row goes.
						adapter.removeItem(info);
						if( adapter.getCount() == 0){
							showEmptyState();
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMessage,
							ProtocolError protocolError) {
						// An error with no message shows nothing and keeps the row.
						if (!TextUtils.isEmpty(errorMessage)) {
							// Codes 2200 and 2202 remove the row as success does, with the
							// already-deleted toast instead.
							if (errorCode == 2200 || errorCode == 2202) {
								ToastUtils.showToast(context, "该作品已被删除");
								adapter.removeItem(info);							
								if (adapter.getCount() == 0) {
									showEmptyState();
								}
							} else {
								ToastUtils.showToast(context, errorMessage);
							}
						}
					}
				});	
			}
		}
	}
	
	public void onEventMainThread(OpusDeletedEvent event) {
		// An event id of 0 is ignored; otherwise the first row with that opus id is removed and
		// the loop stops, so any later duplicate stays.
		if (event != null && event.opusId != 0) {
			long opusIdDeleted = event.opusId;
			Iterator<ChorusOpusInfo> iterator = adapter.getItems().iterator();
			while (iterator.hasNext()) {
				ChorusOpusInfo info = iterator.next();
				if (info != null && info.getOpusId() == opusIdDeleted) {
					adapter.removeItem(info);	
					if (adapter.getCount() == 0) {
						showEmptyState();
					}
					break;
				}
			}
		}
	}
	
}
