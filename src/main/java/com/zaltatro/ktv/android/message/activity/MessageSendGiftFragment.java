/*
 * Lists the message-center entries stored under the "kgift" tag as SendGiftMsg rows, loading them
 * in pages of 20 on a worker looper and drawing them on the UI thread. A load posts what 0x01 with
 * a msgid cursor to workHandler; loadMessages stores the query result in msgListEntity and
 * msgList, then uiHandler's 0x01 runs refreshGiftList, which converts the JSON bodies and fills
 * the adapter. Those two fields are written on the worker thread and read on the UI thread. A
 * delete follows the same route: 0x03 to the worker, then 0x02 back to uiHandler. Row taps open a
 * profile, play an opus or send a reply.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.DelegateHelper;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.GiftMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteMenuDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties together the paged list, two handlers on different threads and a message-center listener
 * for the "kgift" tag.
 */
public class MessageSendGiftFragment extends BaseMsgCenterFragment{
	
	//消息分页列表
	private KtvPageListView pageListView;
	//赠送礼物信息列表
	private List<SendGiftMsg> giftList = new ArrayList<SendGiftMsg>();
	//礼物信息Adapter
	private GiftMessageAdapter giftAdapter;
	/**
	 * Holds the latest page read by loadMessages; it is updated only when the query returns an
	 * entity.
	 */
	private List<MsgEntity> msgList;
	//消息列表查询结果
	private MsgListEntity msgListEntity;
	/**
	 * Kept as a field so onDestroyView can remove the same instance it registered.
	 */
	private FragmentMsgListener msgListener;
	//回复评论输入框
	private CommentInputFragment commentInputFragment;
	/**
	 * Shown by deleteMessage and dismissed by onDeleteSuccess.
	 */
	private Dialog loadingDialog;
	
	/**
	 * Runs message-center queries and deletes off the UI thread; it handles what 0x01 (load) and
	 * 0x03 (delete).
	 */
	private MessageHandler workHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView must run before initViews, because initViews uses pageListView and workHandler.
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initViews();
		registerMsgListener();
	}
	
	private void initView(View view) {
		pageListView = (KtvPageListView) view.findViewById(R.id.ng);
		workHandler = new MessageHandler(getWorkLooper(), this);		
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The adapter is null until onViewCreated has run, so a resume before that does nothing.
		if (giftAdapter != null) {
			giftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Saves the addtime of the row at position 0 under the "kgift" config key; onPause repeats
		// the same write.
		if (giftAdapter != null && !giftAdapter.isEmpty()) {
			ConfigManager.put("kgift", ((SendGiftMsg) giftAdapter.getItem(0)).addtime);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (giftAdapter != null && !giftAdapter.isEmpty()) {
			ConfigManager.put("kgift", ((SendGiftMsg) giftAdapter.getItem(0)).addtime);
		}
	}
	
	private void initViews() {
		enableTitleDelegate();
		initDelegates();
		//设置title
		getTitleDelegate().setTitle(R.string.st);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setShareVisible(false);
		getTitleDelegate().setLogoVisible(false);
		getTitleDelegate().setMenuVisible(false);

		//监听scroll事件，加载图片
		initScrollListener();
		
		// The first page is requested with cursor -1L. It must be a Long because the worker casts
		// msg.obj to Long. If uiHandler runs on this thread, refreshGiftList cannot run before
		// initViews returns, so the adapter created below already exists.
		pageListView.getEmptyLayout().showLoading();
		// Drops any queued load so that only the newest request runs.
		workHandler.removeMessages(0x01);
		Message message = Message.obtain();
		message.obj = -1L;
		message.what = 0x01;
		workHandler.sendMessage(message);
		
		giftAdapter = new GiftMessageAdapter(this);		
		pageListView.setLoadMoreEnable(true);
		pageListView.setAdapter(giftAdapter);
		// Matches the 20 rows that loadMessages asks for per query.
		pageListView.setPageSize(20);
		pageListView.getEmptyLayout().setEmptyMessage("还没有人送礼");
		
		pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

			@Override
			public void reset() {
				giftList.clear();
			}

			@Override
			public void loadNext() {
				// Uses the msgid of the last row as the cursor. For example, a list ending in
				// msgid 1234 queries getMsgList("kgift", 1234, 20). During a reset, getLastMsgId
				// returns -1, so the first page is reloaded instead.
				workHandler.removeMessages(0x01);
				Message message = Message.obtain();
				message.obj = getLastMsgId();
				message.what = 0x01;
				workHandler.sendMessage(message);
			}
		});
		
		((ListView)pageListView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
		giftAdapter.setListener(new GiftMessageAdapter.ActionListener() {
			@Override
			public void onAction(int index, int action) {
				handleItemAction(index, action);
			}
		});
		getTitleDelegate().setOnTitleClickListener(new DelegateHelper.TitleClickListener() {
			@Override
			public void onTitleClick(View view) {
				// Tapping the title scrolls to the top, but only when the list has rows.
				if (pageListView != null && pageListView.getAdapter().getCount() > 0) {	
					pageListView.setSelection(0);
				}
			}
		});
	}
	
	private void handleItemAction(int index, int action) {
		// Action codes come from GiftMessageAdapter: 1 opens a profile, 2 plays and 4 replies; any
		// other code is ignored.
		if (1 == action) {
			//打开个人空间
			KtvStatistics.onEvent(getActivity(), "ktv_message_click_photo");
			openPlayerSpace(index);
			
		} else if (2 == action) {
			//播放
			playOpus(index);
			
		} else if (4 == action) {
			//回复评论
			showCommentInput(index);
		}
	}
	
	private void openPlayerSpace(int index) {
		SendGiftMsg item = (SendGiftMsg) giftAdapter.getItem(index);
		if (item != null && item.playerBase != null) {
			ZoneNavigator.openZone(item.playerBase.getPlayerId());
		}
	}

	private void playOpus(int index) {
		SendGiftMsg item = (SendGiftMsg) giftAdapter.getItem(index);
		// Only rows with msgtype 612 carry an opus to play.
		if (item == null || item.ktvMsgtype != 612) {
			//该条消息类型不支持播放
			return;
		}
		long opusId = item.opusId;
		String opusName = item.opusName;
		KtvStatistics.onEvent(getActivity(), "ktv_message_play");
		// The fragment's own arguments bundle gets the opus keys and is handed to
		// PlayOpusFragment.
		Bundle args = getArguments();
		args.putLong("PLAY_OPUS_ID_KEY", opusId);
		args.putString("PLAY_OPUS_NAME_KEY", opusName);
		startFragment(PlayOpusFragment.class, args);
	}

	private void showCommentInput(final int index) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {
			// The listener captures index, so the reply goes to whichever row sits at that
			// position when Send is pressed.
			commentInputFragment = CommentInputFragment.newInstance(getActivity(), new CommentInputDialog.CommentInputListener() {				
				@Override
				public void onSend(View inputView, String text) {
					sendReply(index, text);
				}
				@Override
				public void onCancel() { }
				@Override
				public void onDismiss(int action) { }
			});
			SendGiftMsg item = (SendGiftMsg) giftAdapter.getItem(index);
			commentInputFragment.setHint(getString(R.string.yf, item.playerBase.getNickname()));
			commentInputFragment.show(fragmentManager);
		}
	}
	
	private void sendReply(final int index, String text) {
		// Null, empty or whitespace-only text shows a toast and leaves the input open; the input
		// is dismissed only once real text is sent.
		if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
			ToastUtils.show(getActivity(), getString(R.string.zi));
			return;
		}		
		commentInputFragment.dismissAllowingStateLoss();

		final SendGiftMsg msg = (SendGiftMsg) giftAdapter.getItem(index);
		if (msg == null) {
			return;
		}
		// Non-612 rows send -1 as the opus id.
		long opusId = -1;
		if (msg.ktvMsgtype == 612) {
			opusId = msg.opusId;
		}

		AddCommentProtocol protocol = new AddCommentProtocol(getActivity());
		protocol.setStatisticsKey("ktv_message_comment");
		protocol.request(msg.playerBase.getPlayerId(), opusId, text, 0L, AccountManager.getUserId(), msg.playerBase.getPlayerId(), 2, 1,
		    new AddCommentProtocol.CommentRequestCallback() {

			@Override
			public void onSuccess(SAddOpusComment data) {
				ToastUtils.show(getActivity(), "回复成功");
				// On success, the row's addtime (not its msgid) is appended to "replyMessageIds"
				// and passed to markReplied, so addtime is the key for the replied state.
				String msgidStr = String.valueOf(msg.addtime);
				ConfigManager.appendValue("replyMessageIds", msgidStr);
				giftAdapter.markReplied(msg.addtime);
			}

			@Override
			public void onFail(int statusCode, String errorMessage, ProtocolError error) {
				ToastUtils.show(getActivity(), errorMessage);
			}
		});
	}
	
	//礼物信息的长按事件，目前是删除长按信息
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// position is final so that the dialog deletes the row that was long-pressed.
			// Returning true consumes the long press.
			new DeleteMenuDialog(getActivity()).setOnDeleteListener(new DeleteMenuDialog.OnDeleteListener() {
				@Override
				public void onDelete() {
					deleteMessage(position);
				}
			}).showDialog();
			return true;
		}
	};

	private void deleteMessage(int position) {
		loadingDialog = KtvDialogs.showLoadingDialog(getActivity(), "正在删除...");
		
		Message message = Message.obtain();
		// The row is looked up here on the UI thread; the worker deletes it and the UI handler
		// removes that same message.
		message.obj = giftAdapter.getItem(position);
		message.what = 0x03;
		// Cancels a queued delete that has not started yet, so only the newest one runs.
		workHandler.removeMessages(0x03);
		workHandler.sendMessage(message);
	}
	
	private long getLastMsgId() {
		// Returns -1 when the adapter is empty or the list is resetting; both the loader and
		// refreshGiftList read -1 as "first page".
		if (!giftAdapter.getItems().isEmpty() && !pageListView.isReset()) {
			int lastIndex = giftAdapter.getCount() - 1;
			SendGiftMsg lastGiftMessage = (SendGiftMsg) giftAdapter.getItem(lastIndex);
			return lastGiftMessage.msgid;
		}
		return -1;
	}
	
	/**
	 * 注册消息通知
	 */
	private void registerMsgListener(){
		// The listener holds the fragment only weakly, so registering it does not keep the
		// fragment alive.
		msgListener = new FragmentMsgListener(this);
		MsgCenterManager.addMsgListener("kgift", msgListener);
	}
	
	/**
	 * 加载数据库中的消息
	 */
	private void loadMessages(long lastId) {
		msgListEntity = MsgCenterManager.getMsgList("kgift", lastId, 20);
		if (msgListEntity != null) {
			msgList = msgListEntity.list;
			if (msgListEntity.isSuccess() && CollectionUtils.isNotEmpty(msgList)) {
				// Passes the msgid of the first returned entry to markAsRead, but only when the
				// query succeeded with rows.
				MsgCenterManager.markAsRead("kgift", msgList.get(0).msgid);
			}
		}
	}
	
	private void refreshGiftList() {
		// An error is shown only when no rows came back and the query either failed or returned no
		// entity. For example, a null entity gives error(-14, ...), while a successful empty query
		// falls through.
		if (CollectionUtils.isEmpty(msgList)) {
			if (msgListEntity == null || !msgListEntity.isSuccess()) {
				int errorCode = msgListEntity == null ? -14 : msgListEntity.errorCode;
				pageListView.error(errorCode, "加载数据失败，点击重试", null);
				return;
			}
		}
		
		// Read before setList or addData changes the rows: -1 replaces the whole list, and any
		// other value appends the new page.
		long lastMsgId = getLastMsgId();

		// convertToGiftMsgs cannot accept a null msgList, which a successful query with no list
		// reaches here.
		giftList = convertToGiftMsgs(msgList);
		if (lastMsgId == -1) {
			giftAdapter.setList(giftList);

		} else {
			giftAdapter.addData(giftList);
		}
		// Reports how many rows this page produced, for example 20 for a full page or fewer on the
		// last one.
		pageListView.finishLoadData(giftList.size());
	}
	
	private void initScrollListener() {
		pageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// User is scrolling fast so don't request for the image.
					Glide.with(MessageSendGiftFragment.this).pauseRequests();
				} else {
					// We are either idle or scrolling slowly.
					Glide.with(MessageSendGiftFragment.this).resumeRequests();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) { }
		});
	}
	
	/**
	 * Created without a looper, so it runs on the thread that built the fragment. It handles 0x01
	 * (refresh) and 0x02 (delete finished).
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01: {
				//刷新消息列表
				refreshGiftList();
				break;
			}
			case 0x02: {
				//删除成功
				onDeleteSuccess((SendGiftMsg) msg.obj);
				// 发送本地广播
				Intent intent = new Intent();
				// Announces the deletion through BroadcastHelper after the row is removed.
				intent.setAction("local_broadcasr_action");
				BroadcastHelper.sendBroadcast(intent);
				break;
			}
			}
		};
	};
	
	private void onDeleteSuccess(SendGiftMsg msg) {
		loadingDialog.dismiss();
		giftAdapter.removeItem(msg);
	    ToastUtils.show(getActivity(), "删除成功！");
		// Shows the empty state once the last row is gone.
		if (giftAdapter.isEmpty()) {
			pageListView.getEmptyLayout().showEmpty();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears pending work on both handlers so that no queued callback reaches a destroyed
		// view, then unregisters the listener.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		MsgCenterManager.removeMsgListener("kgift", msgListener); 
	}
	
	//将消息体转化为SendGiftMsg类型
	private List<SendGiftMsg> convertToGiftMsgs(List<MsgEntity> msgEntities) {
		List<SendGiftMsg> msgs = new ArrayList<SendGiftMsg>();
		// Builds one SendGiftMsg per entity, in the same order, copying the stored fields and then
		// parsing the JSON body.
		for (int i = 0, size = msgEntities.size(); i < size; i++) {
			SendGiftMsg msg = new SendGiftMsg();
			msg.msgid = msgEntities.get(i).msgid;
			msg.tag = msgEntities.get(i).tag;
			msg.myuid = msgEntities.get(i).myuid;
			msg.addtime = msgEntities.get(i).addtime;
			msg.isDelete = msgEntities.get(i).isDelete;
			msg.isLast = msgEntities.get(i).isLast;
			msg.sendState = msgEntities.get(i).sendState;
			msg.type = msgEntities.get(i).type;
			msg.message = msgEntities.get(i).message;
			
			String content = msgEntities.get(i).message;
			try {
				JSONObject jsonObject = new JSONObject(content);
				// optInt and optString return 0 or "" for missing keys instead of throwing, so
				// only a malformed body reaches the catch.
				msg.ktvMsgtype = jsonObject.optInt("msgtype");
				PlayerBase player = new PlayerBase();
				JSONObject playerObject = jsonObject.optJSONObject("playerBase");
				// playerBase stays unset when the body has no "playerBase" object.
				if (playerObject != null) {
					player.setPlayerId(playerObject.optInt("playerId"));
					player.setHeadImg(playerObject.optString("headImg"));
					player.setSex(playerObject.optInt("sex"));
					player.setNickname(playerObject.optString("nickname"));
					player.setIsFx(playerObject.optInt("isFx"));
					player.setIsStar(playerObject.optInt("isStar"));
					player.setShowFxIcon(playerObject.optInt("showFxIcon"));
					player.setAuthExplain(playerObject.optString("authExplain"));
					msg.playerBase = player;
				}
				msg.alert = jsonObject.optString("alert");
				msg.content = jsonObject.optString("content");
				msg.giftCount = jsonObject.optInt("giftCount");
				msg.imageUrl = jsonObject.optString("imageUrl");
				msg.opusHash = jsonObject.optString("opusHash");
				msg.opusName = jsonObject.optString("opusName");
				msg.opusSinger = jsonObject.optString("opusSinger");
				msg.opusId = jsonObject.optInt("opusId");
				msg.withdrawContent = jsonObject.optString("withdrawContent");
				msg.content = mergeContent(msg.content, msg.withdrawContent);
			} catch (JSONException e) {
				// A body that is not JSON keeps its row with msgtype 0, shown as an unsupported one.
			}
			msgs.add(msg);
		}
		return msgs;
	}
	
	private static class FragmentMsgListener extends MsgListenerStub {
		private WeakReference<MessageSendGiftFragment> fragmentRef;
		public FragmentMsgListener(MessageSendGiftFragment fragment) {
			fragmentRef = new WeakReference<MessageSendGiftFragment>(fragment);
		}
		@Override
		public int checkFragmentState(MsgEntity[] msgs, boolean autoNotify, int type) throws RemoteException {
			// Returns 0 once the fragment has been collected, 3 when the current fragment is a
			// MessageSendGiftFragment, and 1 otherwise.
			MessageSendGiftFragment fragment = fragmentRef.get();
			if (fragment == null){
				return 0;
			} else if (fragment.getCurrentFragment() instanceof MessageSendGiftFragment) {
				return 3;
			}
			return 1;
		}
	}

	/**
	 * Cuts content from its first "(" when it ends with ")" and the "(" is not at index 0, then
	 * joins it to withdrawContent with a comma. For example, "gift(x)" and "w" give "gift,w". A
	 * null content becomes "", and an empty withdrawContent returns the trimmed content alone.
	 */
	private String mergeContent(String content, String withdrawContent) {
		if (TextUtils.isEmpty(content)) {
			content = "";
		} else {
			if (content.endsWith(")")) {
				int left = content.indexOf("(");
				if (left > 0 && left < content.length()) {
					content = content.substring(0, left);
				}
			}
		}
		if (!TextUtils.isEmpty(withdrawContent)) {
			if (!TextUtils.isEmpty(content)) {
				withdrawContent = content + "," + withdrawContent;
			}
		} else {
			withdrawContent = content;
		}
		
		return withdrawContent;
	}
	/**
	 * Runs on the looper from getWorkLooper() and ignores messages once the fragment has been
	 * collected.
	 */
	private class MessageHandler extends Handler {
		private final WeakReference<MessageSendGiftFragment> fragmentRef;

		public MessageHandler(Looper looper, MessageSendGiftFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MessageSendGiftFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			MessageSendGiftFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case 0x01: {
				 //加载数据
				long lastMsgId = (Long) msg.obj;
				loadMessages(lastMsgId);
				// Replaces any pending refresh, so at most one 0x01 waits on uiHandler.
				uiHandler.removeMessages(0x01);
				uiHandler.sendEmptyMessage(0x01);
				break;
			}
			case 0x03: {
				//删除一条消息
				SendGiftMsg msgEntity = (SendGiftMsg) msg.obj;
				// When the position mapped to no row, no success message is sent.
				if (msgEntity == null) {
					return;
				}
				// Deletes the row by myuid, tag and msgid, then forwards the same object so that
				// onDeleteSuccess removes exactly that row from the adapter.
				MsgCenterManager.deleteMsg(msgEntity.myuid, msgEntity.tag, msgEntity.msgid);
				uiHandler.removeMessages(0x02);
				Message message = Message.obtain();
				message.obj = msg.obj;
				message.what = 0x02;
				uiHandler.sendMessage(message);				
				break;
			}
			}
		}
	}

}
