/*
 * Lists the song invites one player has sent, as a pull-to-refresh list paged by a record-id
 * cursor. The tab index from the arguments picks the list filter and the empty message. Tab 0
 * loads as soon as the activity is created, while the other tabs wait for setTabSelected(true).
 * requestPage asks SendInviteSongListProtocol for up to pageSize rows after lastRecordId. The
 * first page replaces the adapter's rows, later pages are appended, and the cursor then moves to
 * the last row's id. Adapter taps open a chat, an accept check or playback depending on the row
 * status. InviteStatusChangeEvent updates one row's status in place.
 */
package com.zaltatro.ktv.android.invitesong;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.invite.InviteCountEvent;
import com.zaltatro.ktv.android.event.invite.InviteStatusChangeEvent;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongRecordAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.SendInviteSongListProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SendInviteSongChildFragment extends KtvSwipeBaseFragment {
	private KtvPullToRefreshListView listView;
	private InviteSongRecordAdapter adapter;
	private EmptyLayout emptyLayout;
	/**
	 * A reply with fewer rows than this marks the list as finished.
	 */
	private int pageSize = 20;
	private int playerId = 0;
	/**
	 * Tab 1 sends filter value 1 to the protocol and every other tab sends 2. Tab 1 also gets its
	 * own empty message.
	 */
	private int currentTab = 0;
	/** 列表中最后一个记录推歌id,加载下一页时需要传输该id **/
	private long lastRecordId = 0;
	/** 是否正在请求 **/
	private boolean loading = false;
	/**
	 * Pull-down resets the cursor and refetches the first page without the loading view. Pull-up
	 * fetches the page after the cursor and shows the loading view.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lastRecordId = 0;
			requestPage(lastRecordId, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadPage(lastRecordId);
		}
	};

	private InviteSongRecordAdapter.InviteSongRecordListener adapterListener = new InviteSongRecordAdapter.InviteSongRecordListener() {
		@Override
		public void onAvatarClick(SendInviteSongInfo recordInfo) {
			// Opens the user's zone only for a non-zero player id. The player base is used without
			// a null check.
			if (recordInfo != null) {
				int userId = recordInfo.getPlayerBase().getPlayerId();
				if (userId != 0)
					openUserHome(userId);
			}
		}

		@Override
		public void onAcceptClick(SendInviteSongInfo recordInfo) {
			// Rapid repeat taps are dropped. Status 1001 opens a chat with the player. 1003 opens
			// PlayOpusCheckAcceptFragment with the opus id and hash and portal "1". 1004 opens
			// PlayOpusFragment, adding the owner id only when a player base exists. Any other
			// status does nothing.
			if (ClickFilter.isFastDoubleClick())
				return;
			int status = recordInfo.getStatus();
			PlayerBase player = recordInfo.getPlayerBase();
			switch (status) {
			case 1001:
				KtvStatistics.onEventWithValue(context, "ktv_send_private_message", "7");
				ChatLauncher.launchChat(player.getHeadImg(), player.getNickname(), player.getPlayerId());
				break;
			case 1003:
				KtvStatistics.onEventWithValue(context, "ktv_click_invitesong_recvsong", "1");
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", recordInfo.getOpusId());
				bundle.putString("PLAY_OPUS_HASH_KEY", recordInfo.getOpusHash());
				bundle.putString("portal", "1");
				
				startFragment(PlayOpusCheckAcceptFragment.class,bundle);
				break;
			case 1004:
				KtvStatistics.onEventWithValue(context, "ktv_click_iinvitesong_goting", "1");
				bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", recordInfo.getOpusId());
				bundle.putString("PLAY_OPUS_HASH_KEY", recordInfo.getOpusHash());
				if(recordInfo.getPlayerBase() != null){
					bundle.putInt("PLAY_OWNER_ID_KEY" , recordInfo.getPlayerBase().getPlayerId());
				}
				startFragment(PlayOpusFragment.class, bundle);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nv, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			playerId = arg.getInt("playerId", 0);
			currentTab = arg.getInt("currentTab");
		}
		// deferLoad comes from the base class. Clearing it for tab 0 lets onActivityCreated load
		// the first page right away.
		if (currentTab == 0) {
			deferLoad = false;
		}
		initViews(view);
		bindScrollListener();
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.bfz);
		listView.setLoadMoreEnable(true);
		adapter = new InviteSongRecordAdapter(this);
		adapter.setListener(adapterListener);
		listView.setAdapter(adapter);
		ListViewUtil.setupListView((ListView) listView.getRefreshableView());

		// Tapping the error view reloads from the first page.
		emptyLayout = new EmptyLayout(context, (AdapterView) listView.getRefreshableView());
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage(0);
			}
		});

		emptyLayout.showLoading();
	}

	private void bindScrollListener() {
		listView.setOnRefreshListener(refreshListener);
		// Only the fling state pauses Glide. Every other scroll state resumes it.
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 快速滑动时暂停图片加载
				if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
					Glide.with(SendInviteSongChildFragment.this).pauseRequests();
				} else {
					Glide.with(SendInviteSongChildFragment.this).resumeRequests();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!deferLoad) {
			loadPage(0);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The cursor is kept, so a pull-up after returning appends the next page to the loaded
		// rows.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * A zero argument also clears the stored cursor, so onSuccess replaces the rows with setList
	 * instead of appending. Any other value keeps the cursor.
	 */
	public void loadPage(long lastRecordId) {
		if (lastRecordId == 0) {
			this.lastRecordId = 0;
		}
		requestPage(lastRecordId, true);
	}

	public void requestPage(long lastRecordId, boolean isRequest) {
		// Calls made while a request is in flight are dropped, including pull-to-refresh. Both
		// callbacks clear the flag.
		if (loading)
			return;
		loading = true;
		if (isRequest) {
			emptyLayout.showLoading();
		}

		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		protocol.sendInviteSongList(playerId, 1, currentTab == 1 ? 1 : 2, lastRecordId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			@Override
			public void onSuccess(SendInviteSongList sendList) {
				loading = false;
				listView.onRefreshComplete();
				// Resetting the mode re-enables pulling after the empty or error state disabled
				// it.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				List<SendInviteSongInfo> list = sendList.getList();
				int successNum = sendList.getSuccessNum();
				// Example: the first page empty (cursor 0) shows the empty state, and an empty
				// later page with rows already listed only ends paging.
				if (CollectionUtils.isEmpty(list)) {
					// An empty page on a later load only ends paging; the empty state is shown
					// when the first page is empty or nothing is listed.
					listView.loadFinish(true);
					if (SendInviteSongChildFragment.this.lastRecordId == 0 || adapter.isEmpty()) {
						showEmptyState();
					}
				} else {
					if (successNum > 0) {
						// successNum is only broadcast when positive.
						EventBus.getDefault().post(new InviteCountEvent(successNum));
					}
					
					// 20 rows leaves more pages to load, while 7 rows marks the list finished.
					listView.loadFinish(list.size() >= pageSize ? false : true);
					if (SendInviteSongChildFragment.this.lastRecordId == 0) {
						adapter.setList(list);
					} else {
						adapter.addData(list);
					}
					// The next pull-up passes this id as its cursor.
					SendInviteSongChildFragment.this.lastRecordId = list.get(list.size() - 1).getRecordId();
					
					emptyLayout.hideAllView();
				}
			}

			@Override
			public void onFail(int arg0, String arg1, ProtocolError arg2) {
				loading = false;
				listView.onRefreshComplete();
				showErrorState();
			}
		});
	}

	private void showErrorState() {
		// The error view is only shown when nothing is listed. Its message depends on network
		// availability.
		if (adapter == null || adapter.isEmpty()) {
			if (NetworkUtils2.isNetworkAvailable(context)) {
				emptyLayout.setErrorMessage(getResources().getString(R.string.zk));
			} else {
				emptyLayout.setErrorMessage(getResources().getString(2131822666));
			}
			emptyLayout.showError();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	private void showEmptyState() {
		// Pulling is disabled, and the empty button opens InviteFriendFragment.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		if (currentTab == 1) {
			emptyLayout.setEmptyMessage(getResources().getString(R.string.l3));
		} else {
			emptyLayout.setEmptyMessage(getResources().getString(R.string.l4));
		}
		Button emptyButton = emptyLayout.getEmptyButton();
		if (null != emptyButton) {
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setText("我要约");
			emptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFragment(InviteFriendFragment.class, null);
				}
			});
		}
		emptyLayout.showEmpty();
	}

	private void openUserHome(int playerId) {
		ZoneNavigator.openZone(playerId);
	}

	@Override
	public void scrollToTop() {
		if (listView != null)
			listView.setSelection(0);
	}

	@Override
	public void setTabSelected(boolean e) {
		// Deselection marks the load as deferred. Each selection reloads from the first page,
		// which resets the cursor.
		deferLoad = !e;
		if (e) {
			loadPage(0);
		}
	}

	/**
	 * Change type -1 or record id 0 is ignored. Types 0, 1 and 2 map to statuses 1005, 1004 and
	 * 1006, and any other type is ignored. The last argument is true only on tab 0. For example,
	 * type 1 on tab 0 calls updateInviteStatus(recordId, sentId, 1004, opusId, true). If the list
	 * is then empty, the empty state is shown.
	 */
	public void onEventMainThread(InviteStatusChangeEvent event) {
		int hasChange = event.getChangeType();
		String sentId = event.getSentId();
		Long recordId = event.getRecordId();
		Long opusId = event.getOpusId();
		if (hasChange == -1 || recordId == 0) {
			return;
		}
		int newStatus;
		if (hasChange == 0) {
			newStatus = 1005;
		} else if (hasChange == 1) {
			newStatus = 1004;
		} else if (hasChange == 2) {
			newStatus = 1006;
		} else {
			return;
		}
		if (currentTab == 0) {
			adapter.updateInviteStatus(recordId, sentId, newStatus, opusId, true);
		} else {
			adapter.updateInviteStatus(recordId, sentId, newStatus, opusId, false);
		}
		if (adapter.isEmpty()) {
			showEmptyState();
		}
	}
}
