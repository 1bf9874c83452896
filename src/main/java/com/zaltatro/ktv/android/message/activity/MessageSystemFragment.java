/*
 * Shows the system message list for the "kassi" message-center channel and supports paging back
 * through older messages, deleting a message and opening the screen each message points to.
 * Loading and deleting run on a worker looper through FragmentHandler, which calls
 * MsgCenterManager and then posts results to uiHandler, which updates the list views. The two
 * threads share lastMsgId, sysMessages and fetchedPageSize: the worker writes the latest page and
 * the UI thread renders it. On long press a delete menu opens, and the chosen item is captured on
 * the UI thread before the worker deletes it. When a page holds a type-8 message, a list of nearby
 * players is fetched once and handed to the adapter.
 */
package com.zaltatro.ktv.android.message.activity;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.contact.ContactCache;
import com.zaltatro.common.msgcenter.entity.ContactFriend;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.message.SysInvitePlayerAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyMainFragment;
import com.zaltatro.ktv.android.playopus.ChorusOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.LbsInvitePlayerProtocol;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.UrlNavigator;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSystemFragment extends BaseMsgCenterFragment {
	private static final String TAG = "MessageSystemFragment";
	/**
	 * The same codes mean different things on each handler. On workHandler, WHAT_FETCH loads a
	 * page and WHAT_DELETE deletes an item. On uiHandler, WHAT_FETCH renders the loaded page,
	 * WHAT_DELETE shows the no-data state and WHAT_ON_DELETED removes a deleted row.
	 */
	private static final int WHAT_FETCH = 1;
	private static final int WHAT_ON_DELETED = 2;
	private static final int WHAT_DELETE = 3;

	private Handler uiHandler;
	private FragmentHandler workHandler;
	private MessageObserver msgCenterListener;

	private MsgListView msgListView;
	private SysInvitePlayerAdapter adapter;
	private Dialog deleteDialog;
	private View loadingView;
	private View emptyView;
	/**
	 * -1 requests the newest page. Any other value is the msgid of the top (oldest) row, and the
	 * next page is loaded from that point.
	 */
	private long lastMsgId = -1;
	/**
	 * Blocks a second nearby-player request while one is in flight. Both callbacks reset it to
	 * false.
	 */
	private boolean isFetchingRecommend = false;
	/**
	 * Holds only the most recently loaded page, in display order. loadMessages replaces it on the
	 * worker thread, and refreshList reads it on the UI thread.
	 */
	private List<SysMessage> sysMessages = new ArrayList<SysMessage>();
	/**
	 * Raw entity count of the last page, taken before convertMessages drops null or unparseable
	 * entries. Only a count of exactly 20, the page size, allows another pull.
	 */
	private int fetchedPageSize = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.j6, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The trace key -2L must match the endTrace call in loadMessages.
		ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_ASSISTANT_MSG, -2L);

		bindViews(view);
		initContent();
		setupItemClick();
		registerMsgListener();
	}

	private void bindViews(View view) {
		msgListView = (MsgListView) view.findViewById(R.id.ng);
		// Message-center calls run on the work looper. uiHandler uses the no-argument Handler
		// constructor, so it binds to the looper of the thread running onViewCreated, which is the
		// main thread.
		workHandler = new FragmentHandler(getWorkLooper(), this);
		uiHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case WHAT_FETCH:
					refreshList();
					break;

				case WHAT_ON_DELETED:
					// msg.obj is the item reference captured in requestDelete. If a reload
					// replaced the rows, indexOf returns -1 and removeItemAt drops the request.
					removeItemAt(adapter.getItems().indexOf(msg.obj));
					Intent intent = new Intent();
					intent.setAction("local_broadcasr_action");
					BroadcastHelper.sendBroadcast(intent);
					break;

				case WHAT_DELETE:
					// This branch serves both a null result and an empty or invalid page, so there
					// is nothing more to pull.
					msgListView.disablePullRefresh();
					// The empty view appears only for the first page. A failed older-page load
					// keeps the rows already shown.
					if (lastMsgId == -1)
						emptyView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		};
	}

	private void initContent() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("K歌助手");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setShareVisible(false);
		getTitleDelegate().setRightIconVisible(false);
		setupScrollListener();
		ListViewUtil.setup(msgListView);
		adapter = new SysInvitePlayerAdapter(getActivity());
		msgListView.setAdapter(adapter);
		msgListView.setMsgListViewListener(refreshListener);
		msgListView.setOnItemLongClickListener(itemLongClickListener);
		msgListView.disablePullRefresh();//初始没有更多数据
		loadingView = findViewById(R.id.arw);
		emptyView = findViewById(R.id.ha);
		((TextView) emptyView.findViewById(R.id.ag)).setText("还没有K歌助手消息");
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		// Removing before sending leaves at most one pending fetch, so repeated triggers collapse
		// into one load.
		workHandler.removeMessages(WHAT_FETCH);
		workHandler.sendEmptyMessage(WHAT_FETCH);
	}

	private void requestDelete(int position) {
		deleteDialog = KtvDialogs.showLoading(getActivity(), "正在删除...");
		Message msg = Message.obtain();
		// The item is resolved here on the UI thread so the worker never touches the adapter. An
		// out-of-range position sends null, which makes the worker take its failure path.
		msg.obj = position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
		msg.what = WHAT_DELETE;
		workHandler.removeMessages(WHAT_DELETE);
		workHandler.sendMessage(msg);
	}

	private void registerMsgListener() {
		msgCenterListener = new MessageObserver(this);
		// The "kassi" listener stays registered until onDestroyView unregisters it with the same
		// key.
		MsgCenterManager.registerListener("kassi", msgCenterListener);
	}

	private void loadMessages(long msgId) {
		// Asks for up to 20 messages before msgId, or the newest 20 when msgId is -1.
		MsgListEntity listEntity = MsgCenterManager.getMsgList("kassi", msgId, 20);
		if (listEntity == null) {
			if (DebugLog.isDebug)
				DebugLog.log(TAG, "listEntity is null");

			ApmReporter.reportFail(ApmDataEnum.KTV_ASSISTANT_MSG, "00",
					0, true);
			uiHandler.removeMessages(WHAT_DELETE);
			uiHandler.sendEmptyMessage(WHAT_DELETE);
		} else {
			if (listEntity.status == MsgListEntity.STATUS_SUCCESS) {
				ApmReporter.reportSuccess(ApmDataEnum.KTV_ASSISTANT_MSG, "00", 0, true);
			}
			else if (listEntity.status == MsgListEntity.STATUS_FAILED) {
				ApmReporter.reportFail(ApmDataEnum.KTV_ASSISTANT_MSG, "00", 0, true);
			}

			List<MsgEntity> dataList = listEntity.msgList;
			if (listEntity.isValid() && CollectionUtils.isNotEmpty(dataList)) {
				// Only the first page marks the channel read, up to the msgid of its first entity.
				if (msgId == -1) {
					MsgCenterManager.markRead("kassi", dataList.get(0).msgid);
				}


				fetchedPageSize = dataList.size();
				// sysMessages is replaced rather than appended to. The adapter keeps the earlier
				// pages.
				sysMessages = convertMessages(dataList);
				uiHandler.removeMessages(WHAT_FETCH);
				uiHandler.sendEmptyMessage(WHAT_FETCH);
			} else {
				uiHandler.removeMessages(WHAT_DELETE);
				uiHandler.sendEmptyMessage(WHAT_DELETE);
			}
			// Reached for every non-null result, whatever its status, so the trace is closed as
			// successful once a list entity exists.
			ApmReporter2.getInstance().setResult(ApmDataEnum.KTV_ASSISTANT_MSG, true);
			ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_ASSISTANT_MSG, -2L);
		}
	}

	private void refreshList() {
		// If every entity was null or bad JSON, the adapter and the loading view are left
		// untouched.
		if (sysMessages.isEmpty()) {
			return;
		}

		List<SysInvitePlayerMessage> dataList = new ArrayList<SysInvitePlayerMessage>();
		boolean hasLbsInvitation = false;
		for (SysMessage item : sysMessages) {
			SysInvitePlayerMessage data = new SysInvitePlayerMessage();
			data.setSysMessage(item);
			dataList.add(data);
			// One type-8 message is enough to trigger the nearby-player fetch after rendering.
			if (item.ktvType == 8) {
				hasLbsInvitation = true;
			}
		}

		DebugLog.log(TAG, "dataList.size():" + sysMessages.size());

		// For example, a page of 13 means the store has no older messages, so pulling is turned
		// off; a page of exactly 20 may have more.
		if (fetchedPageSize < 20) {
			msgListView.disablePullRefresh();
		} else {
			msgListView.enablePullRefresh();
		}

		// Older pages are prepended at index 0 because they belong above the rows already shown.
		if (lastMsgId == -1) {
			adapter.setList(dataList);
		} else {
			adapter.addData(0, dataList);
		}

		adapter.notifyDataSetChanged();
		loadingView.setVisibility(View.GONE);
		// The first page scrolls to the bottom, where the newest row is. After prepending, say, 20
		// older rows, selecting position 20 keeps the row that was previously on top in view.
		if (lastMsgId == -1) {
			msgListView.setMySelection(adapter.getCount());
		} else {
			msgListView.setMySelection(sysMessages.size());
		}
		fetchRecommendIfNeeded(sysMessages, hasLbsInvitation);
	}

	private MsgListView.MsgListViewListener refreshListener = new MsgListView.MsgListViewListener() {
		@Override
		public void onRefresh() {
			if (DebugLog.isDebug) DebugLog.log(TAG, "onRefresh");
			// lastMsgId comes from adapter row 0, the oldest loaded message, so the next fetch
			// continues from just before it.
			if (sysMessages != null && fetchedPageSize == 20) {
				lastMsgId = adapter.getItem(0).getSysMessage().msgid;
				workHandler.removeMessages(WHAT_FETCH);
				workHandler.sendEmptyMessage(WHAT_FETCH);
			} else {
				msgListView.disablePullRefresh();
				showToast("没有更多数据...");
			}
		}
	};

	private void setupScrollListener() {
		msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
					// Image loading pauses during a fling and resumes for any other scroll state.
					Glide.with(MessageSystemFragment.this).pauseRequests();
				} else {
					Glide.with(MessageSystemFragment.this).resumeRequests();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			DeleteMenuDialog deleteMenuDialog = new DeleteMenuDialog(getActivity());
			deleteMenuDialog
					.setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
						@Override
						public void onDelete() {
							requestDelete(position);
						}
					}).showDialog();

			// Returning true consumes the long press so it is not also handled as a normal click.
			return true;
		}
	};

	private void removeItemAt(int position) {
		// The deleted row may be gone by the time this runs on the UI thread (a reload), so a
		// missing position is dropped after the loading dialog opened in requestDelete is closed.
		deleteDialog.dismiss();
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}

		SysInvitePlayerMessage camelMessage = adapter.getItem(position);
		adapter.removeItem(camelMessage);
		ToastUtils.show(getActivity(), "删除成功！");
		// Deleting the last remaining row brings back the empty view.
		if (adapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing both queues stops queued loads or deletes from touching views after
		// destruction.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		MsgCenterManager.unregisterListener("kassi", msgCenterListener);
	}

	/**
	 * Holds the fragment weakly so the message center's registration does not keep a destroyed
	 * fragment alive.
	 */
	private static class MessageObserver extends MsgListenerStub {
		private WeakReference<MessageSystemFragment> fragmentRef;

		public MessageObserver(MessageSystemFragment fragment) {
			fragmentRef = new WeakReference<MessageSystemFragment>(fragment);
		}

		@Override
		public int resolveTarget(MsgEntity[] msgs, boolean uiAlive, int fbState)
				throws RemoteException {
			MessageSystemFragment fragment = fragmentRef.get();
			if (fragment == null) return 0;
			// Returns 0 once the fragment has been collected, 3 while getCurrentFragment() is a
			// MessageSystemFragment, and 1 otherwise.
			return (fragment.getCurrentFragment() instanceof MessageSystemFragment) ? 3 : 1;

		}
	}

	/**
	 * Runs on getWorkLooper(), not the UI thread. It reads lastMsgId straight from
	 * the outer instance, and only the fragment reference is weak.
	 */
	private class FragmentHandler extends Handler {
		private final WeakReference<MessageSystemFragment> fragmentRef;

		public FragmentHandler(Looper looper, MessageSystemFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MessageSystemFragment>(fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			MessageSystemFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			switch (msg.what) {
			case WHAT_FETCH:
				fragment.loadMessages(lastMsgId);
				break;

			// Uses the item looked up on the UI thread in requestDelete. Any exception, including
			// a bad position, dismisses the loading dialog on the UI thread, and then
			// WHAT_ON_DELETED is never sent.
			case WHAT_DELETE:
				try {
					// A null msg.obj throws here and goes to the catch, so no WHAT_ON_DELETED is
					// sent.
					SysMessage sysMessage = ((SysInvitePlayerMessage) msg.obj)
							.getSysMessage();
					MsgCenterManager.deleteMsg(sysMessage.myuid, sysMessage.tag, sysMessage.msgid);
					// Only the newest deletion confirmation is kept pending.
					fragment.uiHandler.removeMessages(WHAT_ON_DELETED);
					Message tmp = Message.obtain();
					tmp.obj = msg.obj;
					tmp.what = WHAT_ON_DELETED;
					fragment.uiHandler.sendMessage(tmp);
				} catch (Exception e) {
					e.printStackTrace();
					final MessageSystemFragment target = fragment;
					// The dialog and the toast are handled on the UI thread, which is why the
					// failure is posted.
					target.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							target.deleteDialog.dismiss();
							ToastUtils.show(target.getActivity(), "删除失败！");
						}
					});
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Copies the envelope fields and parses the JSON payload of each entity. Entities that are
	 * null or whose payload fails to parse are skipped. Each message is inserted at index 0, which
	 * reverses the order: entities [A, B, C] become [C, B, A].
	 */
	private List<SysMessage> convertMessages(List<MsgEntity> dataList) {
		List<SysMessage> sysMessageList = new ArrayList<SysMessage>();
		SysMessage message;
		MsgEntity msg;
		int size = dataList.size();
		for (int index = 0; index < size; index++) {
			msg = dataList.get(index);
			if (msg != null) {
				message = new SysMessage();
				message.msgid = msg.msgid;
				message.tag = msg.tag;
				message.myuid = msg.myuid;
				message.addtime = msg.addtime;
				message.isDelete = msg.isDelete;
				message.isLast = msg.isLast;
				message.sendState = msg.sendState;
				message.type = msg.type;
				message.message = msg.message;
				String content = msg.message;
				try {
					JSONObject jsonObj = new JSONObject(content);
					// The opt* getters return 0 or "" for missing keys, so absent fields end up as
					// zero or an empty string instead of failing.
					message.ktvMsgtype = jsonObj.optInt("msgtype");
					PlayerBase player = new PlayerBase();
					JSONObject jsonPlayer = jsonObj.optJSONObject("playerBase");
					// Without a "playerBase" object, an empty PlayerBase is still attached, so
					// playerBase is never null for parsed messages.
					if (jsonPlayer != null) {
						player.setPlayerId(jsonPlayer.optInt("playerId"));
						player.setHeadImg(jsonPlayer.optString("headImg"));
						player.setSex(jsonPlayer.optInt("sex"));
						player.setNickname(jsonPlayer.optString("nickname"));
						player.setIsFx(jsonPlayer.optInt("isFx"));
						player.setIsStar(jsonPlayer.optInt("isStar"));
						player.setShowFxIcon(jsonPlayer.optInt("showFxIcon"));
						player.setAuthExplain(jsonPlayer.optString("authExplain"));
					}
					message.playerBase = player;
					message.alert = jsonObj.optString("alert");
					// K歌助手的 613 类消息由本地拼接内容
					if (TextUtils.equals("kassi", message.tag) && msg.msgtype == 613) {
						message.content = buildContent(jsonObj);
					} else {
						message.content = jsonObj.optString("content");
					}
					message.ktvType = jsonObj.optInt("type");
					message.platForm = jsonObj.optInt("platForm");
					message.opusId = jsonObj.optInt("opusId");
					message.playerId = jsonObj.optInt("playerId");
					message.jumpType = jsonObj.optInt("jumpType");
					message.buttonText = jsonObj.optString("buttonText");
					message.sendUrl = jsonObj.optString("sendUrl");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				sysMessageList.add(0, message);
			}
		}

		return sysMessageList;
	}

	/**
	 * Builds the message text from the local contact list. If "playerId" matches a cached contact
	 * with a nickname, it returns a sentence naming that contact and "opusName". Otherwise,
	 * including when playerId is 0 or negative or the contact cache is null, it returns the JSON
	 * "alert" text.
	 */
	private String buildContent(JSONObject json) {
		String content;
		String localNickName = "";
		int userId;

		userId = json.optInt("playerId");
		if (userId > 0) {
			String opusName = json.optString("opusName");
			ArrayList<ContactFriend> list = ContactCache.getContacts();
			if (list != null) {
				for (ContactFriend item : list) {
					// Ids are compared through their decimal strings, so user id 42 matches
					// playerId 42. The first match wins.
					if (item != null && String.valueOf(item.getUserId()).equals(String.valueOf(userId))) {
						localNickName = item.getNickName();
						break;
					}
				}
			}
			// A matched contact with an empty nickname still falls back to the alert text.
			if (!TextUtils.isEmpty(localNickName)) {
				content = "您的通讯录好友" + localNickName + "发布了新作品《" + opusName + "》，快去看看吧！";
			} else {
				content = json.optString("alert");
			}
		} else {
			content = json.optString("alert");
		}

		return content;
	}

	private void setupItemClick() {
		adapter.setItemClickListener(new SysInvitePlayerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// Positions outside the adapter are ignored, so a click that arrives after the
				// list has changed does nothing.
				if (position < 0 || position >= adapter.getCount()) {
					return;
				}

				try {
					SysInvitePlayerMessage item = adapter.getItem(position);
					int viewId = view.getId();
					// These are the fragment's own arguments. Several branches add keys to this
					// shared Bundle before passing it on.
					Bundle args = getArguments();
					if (viewId == R.id.bi2) {
						KtvStatistics.onEvent(getActivity(), "ktv_click_message_system_more");
						startFragment(WholeInviteSongFragment.class, args);
					} else if (viewId == R.id.bi4) {
						KtvStatistics.onEvent(getActivity(), "ktv_click_message_system_nearbyuser");
						// For the avatar views, the view tag holds the player id as an Integer.
						ZoneNavigator.openZone((Integer) view.getTag());
					} else if (viewId == R.id.bi7) {
						KtvStatistics.onEvent(getActivity(), "ktv_click_message_system_nearbyuser");
						ZoneNavigator.openZone((Integer) view.getTag());
					} else if (viewId == R.id.bi_) {
						KtvStatistics.onEvent(getActivity(), "ktv_click_message_system_nearbyuser");
						ZoneNavigator.openZone((Integer) view.getTag());
					} else if (viewId == R.id.b4q || viewId == R.id.bic) {
						if (item == null || item.getSysMessage() == null) {
							return;
						}
						int ktvType = item.getSysMessage().ktvType;
						int opusId = item.getSysMessage().opusId;
						if (ktvType == 13) {
							// 类型 13 点击不做处理
						} else if (ktvType == 12) {
							if (opusId > 0) {
								KtvStatistics.onEventWithValue(getActivity(), "ktv_click_chorus_avplay", "6");
								args.putParcelable("CHORUS_INFO", buildChorusInfo(item, opusId));
								startFragment(ChorusOpusFragment.class, args);
							}
						} else if (ktvType == 17) {
							Bundle bundle = new Bundle();
							bundle.putInt(KtvIntent.KEY_CHORUS_TAB, 1);
							startFragment(ChorusMainFragment.class, bundle);
						} else if (ktvType == 18) { // 作品被跟唱
							KtvStatistics.onEvent(getActivity(), "ktv_chorusadopted_check");
							Bundle bundle = new Bundle();
							bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
							startFragment(PlayOpusFragment.class, bundle);
						} else if (ktvType == 23) {// 23=比赛提醒
							int count = MsgCenterManager.getUnreadCount(
									"kcompetition");
							// For example, with 2 unread "kcompetition" messages, position 1 opens
							// the match main tab, while position 3 or no unread messages opens the
							// current player's result list.
							if (count > 0 && position < count) {
								args.putInt("ktvSwipeTabCurrentIndex", 0);
								args.putInt("type", 1);
								startFragment(MatchMainFragment.class, args);
							} else {
								args.putInt("user_player_id", AccountManager.getPlayerId());
								startFragment(MatchResultListFragment.class, args);
							}
						} else if (ktvType == 15) {//新系统消息，按 jumpType 跳转
							handleJump(item);
						} else if (ktvType == 25) {
							KtvStatistics.onEvent(getActivity(), "ktv_contactnews_detail");
							Bundle bundle = new Bundle();
							bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
							bundle.putLong("PLAY_OPUS_FROM_TYPE", 8L);
							startFragment(PlayOpusFragment.class, bundle);
						} else if (ktvType == 19) {
							Bundle bundle = new Bundle();
							bundle.putInt("ktvSwipeTabCurrentIndex", 0);
							bundle.putLong("key_tangId", opusId);
							startFragment(LBSNearbyMainFragment.class, bundle);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles type-15 messages by routing on jumpType 1 to 7 to an opus, a chorus, a match screen,
	 * a URL or a user zone. Unknown values do nothing. Each call logs a statistics event with the
	 * msgid before routing.
	 */
	private void handleJump(SysInvitePlayerMessage item) {
		if (item == null || item.getSysMessage() == null) {
			return;
		}
		KtvStatistics.onEventWithValue(getContext(), "ktv_info_click_ktvassistant_gotosee",
				String.valueOf(item.getSysMessage().msgid));
		SysMessage sysMessage = item.getSysMessage();
		int jumpType = sysMessage.jumpType;
		Bundle bundle = new Bundle();
		switch (jumpType) {
		case 1:
			if (sysMessage.opusId > 0) {
				bundle.putLong("PLAY_OPUS_ID_KEY", sysMessage.opusId);
				startFragment(PlayOpusFragment.class, bundle);
			}
			break;
		case 2:
			bundle.putInt("ktvSwipeTabCurrentIndex", 0);
			bundle.putInt("type", 1);
			startFragment(MatchMainFragment.class, bundle);
			break;
		case 3:
			// Types 3 and 4 need a logged-in account, and the navigation runs only after
			// runAfterLogin invokes the Runnable.
			LoginHelper.runAfterLogin(getContext(), new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("user_player_id", AccountManager.getPlayerId());
					startFragment(MatchResultListFragment.class, bundle);
				}
			});
			break;
		case 4:
			LoginHelper.runAfterLogin(getContext(), new Runnable() {
				@Override
				public void run() {
					startFragment(JudgesCourseFragment.class, null);
				}
			});
			break;
		case 5:
			if (sysMessage.opusId > 0) {
				bundle.putParcelable("CHORUS_INFO", buildChorusInfo(item, sysMessage.opusId));
				startFragment(ChorusOpusFragment.class, bundle);
			}
			break;
		case 6:
			// Without a URL, type 6 does nothing.
			if (!TextUtils.isEmpty(sysMessage.sendUrl)) {
				UrlNavigator.open(sysMessage.sendUrl);
			}
			break;
		case 7:
			ZoneNavigator.openZone(sysMessage.playerId);
			break;
		default:
			break;
		}
	}

	private ChorusOpusInfo buildChorusInfo(SysInvitePlayerMessage item,
			int opusId) {
		// Builds a ChorusOpusInfo from the message. The opus id is used as both the id and the
		// parent id.
		ChorusOpusInfo chorusInfo = new ChorusOpusInfo();
		PlayerBase base = item.getSysMessage().playerBase;
		PlayerBase player = new PlayerBase();
		// The player id comes from the message's top-level "playerId", not from playerBase. The
		// other profile fields are copied only when playerBase exists.
		player.setPlayerId(item.getSysMessage().playerId);
		if (base != null) {
			player.setHeadImg(base.getHeadImg());
			player.setSex(base.getSex());
			player.setNickname(base.getNickname());
			player.setIsFx(base.getIsFx());
			player.setIsStar(base.getIsStar());
			player.setShowFxIcon(base.getShowFxIcon());
			player.setAuthExplain(base.getAuthExplain());
		}

		chorusInfo.setOpusId(opusId);
		chorusInfo.setOpusParentId(opusId);
		chorusInfo.setChorusPlayer(player);

		return chorusInfo;
	}

	private void fetchRecommendIfNeeded(List<SysMessage> dataList, boolean hasLbsInvitation) {
		// The fetch runs only when the page has a type-8 message, no request is in flight and the
		// adapter has no player pool yet, so a loaded pool is never refreshed.
		if (!hasLbsInvitation || isFetchingRecommend || adapter.getPlayerPool() != null) {
			return;
		}
		isFetchingRecommend = true;

		float lat = LocationHelper.getInstance(getActivity()).getLatitude();
		float lng = LocationHelper.getInstance(getActivity()).getLongitude();
		// Requests page 1 with 10 players near the last known latitude and longitude for the
		// current player.
		new LbsInvitePlayerProtocol(getActivity()).loadLbsInvitePlayers(AccountManager.getPlayerId(),1, 10, lat, lng,
				new LbsInvitePlayerProtocol.LbsInvitePlayerCallback() {
			@Override
			public void onSuccess(List<LBSInvitePlayer> list) {
				isFetchingRecommend = false;
				if (list != null) {
					adapter.setPlayerPool(list);
					adapter.notifyDataSetChanged();
				}
				// The selection is reapplied in the same way as in refreshList, because changing
				// the adapter data can move the list.
				if (lastMsgId == -1) {
					msgListView.setMySelection(adapter.getCount());
				} else {
					msgListView.setMySelection(sysMessages.size());
				}
			}

			@Override
			public void onFail(int i, String s, ProtocolError protocolError) {
				// Clearing the flag lets a later page with a type-8 message retry the fetch.
				isFetchingRecommend = false;
				ToastUtils.show(getActivity(), s);
				if (lastMsgId == -1) {
					msgListView.setMySelection(adapter.getCount());
				} else {
					msgListView.setMySelection(sysMessages.size());
				}
			}
		});
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// adapter is assigned only in initContent, so a skin change that arrives before then is
		// skipped.
		if (adapter != null) {
			adapter.updateSkin();
		}
	}
}
