/*
 * Fragment that shows the players the user follows as a paged list, with a button on each row to
 * follow or unfollow. The first page loads on first start through FocusLiveProtocol, and later
 * pages are requested with pageIndex, pageSize and lastFocusTime as a cursor. The loading flag
 * keeps only one list request running at a time. Follow and unfollow calls run as RxJava jobs on
 * the io scheduler, and their results come back on the main thread to flip the row's focus flag or
 * show a toast. Both subscriptions are dropped in onDestroyView.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.live.adapter.LiveFocusAdapter;
import com.zaltatro.ktv.android.live.enitity.FocusLiveInfo;
import com.zaltatro.ktv.android.live.enitity.FocusLiveListInfo;
import com.zaltatro.ktv.android.live.event.FocusRefreshEvent;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.FocusLiveProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ModuleVersion(version = 591524935)
public class LiveFocusListFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView listView;
	private LiveFocusAdapter adapter;
	private View headerView;
	/**
	 * Guards addHeaderView so the header is attached at most once across reloads.
	 */
	private boolean headerAdded;

	private KtvEmptyView emptyView;

	/**
	 * Set in loadFocusList and cleared only in onFocusListLoaded or onFocusListError.
	 */
	private boolean loading;

	/**
	 * A page that comes back with exactly this many items means more may exist, so load-more stays
	 * enabled.
	 */
	private int pageSize = 30;
	/**
	 * 1-based page number, advanced only after a non-empty page; while it is 1 a result replaces
	 * the adapter's list instead of appending.
	 */
	private int pageIndex = 1;
	/**
	 * Focus time of the last item in the previous non-empty page, sent with the next request; 0
	 * before any page has loaded.
	 */
	private long lastFocusTime = 0;

	protected Subscription followSubscription;
	protected Subscription unfollowSubscription;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApmManager.getInstance().record(ApmDataEnum.LIVE_FOCUS_LIST, -2L);
        initViews(view);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_live_focus_list_fragment, container, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Only the first start loads; onFragmentResume adds nothing, so coming back to the
		// fragment does not refetch.
		loadFocusList();
	}

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribing stops a pending follow or unfollow result from reaching the adapter or
		// toasts after the view is gone.
		unsubscribeAll();
		followSubscription=null;
		unfollowSubscription=null;
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	private void unsubscribeAll() {
		if (followSubscription != null && !followSubscription.isUnsubscribed()){
			followSubscription.unsubscribe();
		}
		if (unfollowSubscription != null && !unfollowSubscription.isUnsubscribed()) {
			unfollowSubscription.unsubscribe();
		}
	}

	private void initViews(View v) {
		initTitleDelegate();
		getTitleBar().setTitle("我关注的主播");
		listView = (KtvPullToRefreshListView) v
				.findViewById(AppResources.id.ktv_focus_list_view);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new LiveFocusAdapter(mContext, this);
		listView.setAdapter(adapter);
		// Inflated up front but added to the list only when the first page comes back with type 2.
		headerView = View.inflate(mContext, AppResources.layout.ktv_live_focus_list_header, null);

		emptyView = (KtvEmptyView) v.findViewById(AppResources.id.ktv_empty_view);
		// The empty view shows a spinner until the first response replaces it with the list, the
		// empty state or the error state.
		emptyView.hideAllView();
		emptyView.showLoading();

		initListeners();
	}

	private void initListeners() {
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the retry only shows a toast and leaves the error view in
				// place.
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(mContext,getString(AppResources.string.ktv_no_network));
					return;
				}
				// Resetting to page 1 makes the reloaded result replace the adapter list rather
				// than append to it.
				pageIndex = 1;
				loadFocusList();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) loadFocusList();
			}
		});

		adapter.setActionListener(new LiveFocusAdapter.FocusActionListener() {

			@Override
			public void onFollowClick(int position) {
				// getItemT can yield null, and a row without a player cannot be followed, so both
				// cases are ignored.
				FocusLiveInfo item = adapter.getItemT(position);
				if (item == null || item.getPlayer() == null) {
					return;
				}
				// The row's current focus flag picks the direction: a followed player is
				// unfollowed, anyone else is followed.
				if (item.isFocus()) {
					KtvStatistics.onEvent(mContext, "ktv_live_myfollow_follow_cancel");
					unfollowPlayer(position,item.getPlayer());
				} else {
					KtvStatistics.onEvent(mContext, "ktv_live_myfollow_follow");
					followPlayer(position,item.getPlayer());
				}
				
			}

			@Override
			public void onItemClick(int targetId, int type) {
				// A non-positive id cannot be opened, so only a toast is shown.
				if (targetId <= 0) {
					ToastUtils.showToast(mContext, "直播间信息错误");
					return;
				}
				// Type 1 opens the live room, and any other type opens the profile for the same
				// id.
				if (type == 1) {
					KtvStatistics.onEvent(mContext, "ktv_live_follow_enter_live");
					GotoLiveRoomHelper.startLiveRoomFragment(mContext, 0, targetId, 13);
				} else {
					KtvStatistics.onEvent(mContext, "ktv_live_follow_enter_space");
					ProfileNavigator.navigate(targetId);
				}
			}
		});
	}

	private void loadFocusList() {
		// Returning early while a request is in flight keeps pages from being fetched twice or out
		// of order.
		if (loading) return;
		loading = true;
		FocusLiveProtocol protocol = new FocusLiveProtocol(mContext);
		FocusLiveProtocol.FocusListCallback callback = new FocusLiveProtocol.FocusListCallback() {
			@Override
			public void onSuccess(FocusLiveListInfo result) {
				// FocusRefreshEvent is posted on every success, even when the result turns out to
				// be null.
				EventBus.getDefault().post(new FocusRefreshEvent(0));
				// A null result is handled as a failure, so loading is cleared and the retry view
				// shows.
				if (result == null) {
					onFocusListError(ProtocolError.EMPTY_DATA.getMessage());
					return;
				}
				onFocusListLoaded(result);
			}

			@Override
			public void onFail(int currentId, String errorMsg,ProtocolError error) {
				onFocusListError(errorMsg);
			}
		};
		protocol.requestFocusList(pageIndex, pageSize, lastFocusTime,
				callback);
	}

	/**
	 * Applies a successful page. An empty page shows the empty state only if nothing is listed
	 * yet, marks loading finished and leaves pageIndex as it is. A type-2 first page adds the
	 * header and turns off further loading. Otherwise load-more follows page fullness: with
	 * pageSize 30, a page of 30 keeps it on and unfinished, while a page of 12 turns it off and
	 * marks it finished.
	 */
	private void onFocusListLoaded(FocusLiveListInfo result) {
		loading = false;
		listView.onRefreshComplete();
		emptyView.hideAllView();
		List<FocusLiveInfo> list = result.getPlayerBaseList();
		if (CollectionUtils.isEmpty(list)) {// data is empty
			if (adapter!=null && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
			listView.loadFinish(true);// 没有更多了
		} else {
			if (result.getType() == 2 && pageIndex == 1) {
				if (!headerAdded) {
					listView.addHeaderView(headerView);
					headerAdded = true;
				}
				listView.setLoadMoreEnable(false);
				listView.loadFinish(true);
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listView.setLoadMoreEnable(list.size() == pageSize);
				listView.loadFinish(list.size() != pageSize);
			}
			adapter.setType(result.getType());
			// The cursor comes from the last item as the server sent it, before the current user
			// is removed below, so dropping that row does not shift the next request.
			lastFocusTime = list.get(list.size() -1).getFocusTime();

			// the current user is not shown in the list
			Iterator<FocusLiveInfo> it = list.iterator();
			while (it.hasNext()) {
				FocusLiveInfo info = it.next();
				if (info != null && info.getPlayer() != null && info.getPlayer().getPlayerId() == KtvUserState.getUserId()) {
					it.remove();
				}
			}
			
			// Page 1 replaces the adapter data and later pages append, then the page number moves
			// on for the next request.
			if (pageIndex == 1) {
				adapter.setList(list);
			} else {
				adapter.addData(list);
			}
			pageIndex++;
		}
	}

	/**
	 * Clears the loading flag and calls loadFinish(false), so load-more can fire again. The full
	 * error view is used only when the list is empty; over existing rows the message shows as a
	 * toast.
	 */
	private void onFocusListError(String errorMsg) {
		loading = false;
		listView.loadFinish(false);
		listView.onRefreshComplete();
		listView.hiddenFootLoading();
		emptyView.hideAllView();
		if (adapter.isEmpty()) {
			// The network-unavailable text is set only when there is no connection; otherwise the
			// error view keeps the message it already has.
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				emptyView.setErrorMessage(getString(AppResources.string.ktv_network_unavailable));
			}
			emptyView.showError();
		} else {
			ToastUtils.showMessage(getActivity(), errorMsg);
		}
	}
	
	protected void followPlayer(final int position,final PlayerBase player) {
		// The request runs on the io scheduler and the result is delivered on the main thread; the
		// subscription is kept so unsubscribeAll can cancel it.
		followSubscription = Observable.just(player.getPlayerId()).subscribeOn(Schedulers.io()).map(new Func1<Integer, FollowResult>() {
			@Override
			public FollowResult call(Integer playerId) {
				return requestFollow(playerId);
			}
			
			public FollowResult requestFollow(Integer playerId) {
				FollowProtocol followJobController = new FollowProtocol();
				return followJobController.request(13, playerId);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowResult>() {
			@Override
			public void call(FollowResult result) {
				onFollowResult(result);
			}
			public void onFollowResult(FollowResult result) {
				// On success the row is marked followed. For statuses other than 1 and 3, error
				// codes map to specific toasts with a generic follow-failure fallback. Statuses 1
				// and 3 go to the last branch, which shows either the busy-network or the
				// unfollow-failure text.
				if (result.isSuccess()) {
					updateFocusState(position,true);
				} else if (result.getStatus() != 1 && result.getStatus() != 3) {
					if (result.getErrorCode() == 31701) {
						ToastUtils.showToast(mContext, "由于对方设置，你无法对ta进行关注");
					} else if (result.getErrorCode() == 31704) {
						ToastUtils.showToast(mContext, "你已经拉黑ta了，无法再关注");
					} else if (result.getErrorCode() == 31703) {
						ToastUtils.showToast(mContext, "你关注的用户数已超过上限");
					} else if (result.getErrorCode() == 31712) {
						ToastUtils.showToast(mContext, "对方的粉丝数已超过上限");
					} else if (result.getErrorCode() == 20001) {
						ToastUtils.showToast(mContext, "网络繁忙, 请重试");
					} else if (result.getErrorCode() == 31702) {
						ToastUtils.showToast(mContext, "你已关注ta了，不需要再关注");
					} else {
						ToastUtils.showToast(mContext, "关注失败");
					}
				} else {
					if (result.getErrorCode() == 20001) {
						ToastUtils.showToast(mContext, "网络繁忙, 请重试");
					} else {
						ToastUtils.showToast(mContext, "取消关注失败");
					}
				}
			}

		});
	}

	/**
	 * Position is the one captured at click time, so it is looked up in whatever list the adapter
	 * holds when the result arrives; notifyDataSetChanged then redraws the row's button.
	 */
	private void updateFocusState(int position, boolean isFocus) {
		if (adapter != null) {
			FocusLiveInfo info = adapter.getItemT(position);
			info.setFocus(isFocus);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void unfollowPlayer(final int position,final PlayerBase player) {
		// Same threading as followPlayer, but with UnfollowProtocol and its own subscription
		// field.
		unfollowSubscription = Observable.just(player.getPlayerId()).subscribeOn(Schedulers.io()).map(new Func1<Integer, FollowResult>() {
			@Override
			public FollowResult call(Integer playerId) {
				return requestUnfollow(playerId);
			}
			
			public FollowResult requestUnfollow(Integer playerId) {
				UnfollowProtocol followJobController = new UnfollowProtocol();
				return followJobController.request(13, playerId);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowResult>() {
			@Override
			public void call(FollowResult result) {
				onUnfollowResult(result);
			}
			
			public void onUnfollowResult(FollowResult result) {
				// Success clears the row's focus flag; error code 31702 gets its own message and
				// every other failure a generic one.
				if (result.isSuccess()) {
					updateFocusState(position,false);
				} else {
					if (result.getErrorCode() == 31702) {
						ToastUtils.showToast(mContext, "您已经关注对方了");
					} else {
						ToastUtils.showToast(mContext, "取消关注失败");
					}
				}
			}
		});
	}

}
